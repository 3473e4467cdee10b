// Stand-in for the ad SDK's banner view (Google Mobile Ads): an empty FrameLayout that the layouts
// hold. It loads and shows no ad, so like an ad container with no ad it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Empty here; the real view pauses, resumes and frees its ad loading.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
