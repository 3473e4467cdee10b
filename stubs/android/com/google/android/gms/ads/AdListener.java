// Stand-in for the ad SDK's ad listener (Google Mobile Ads). No ad is ever shown, so it is never
// called.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
