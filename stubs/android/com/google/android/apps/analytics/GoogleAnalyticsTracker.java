// Stand-in for the analytics SDK's tracker (Google Analytics for Android): it logs each hit and
// sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * The context is ignored in this stub, while the real tracker uses it to store and send its
	 * hits.
	 */
	public void startNewSession(String accountId, Context context) {
		Log.d(TAG, "startNewSession " + accountId);
	}

	public void setCustomVar(int index, String name, String value) {
		Log.d(TAG, "setCustomVar " + index + " " + name + "=" + value);
	}

	public void trackPageView(String page) {
		Log.d(TAG, "trackPageView " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
	}

	public void dispatch() {
		Log.d(TAG, "dispatch");
	}

	public void stopSession() {
		Log.d(TAG, "stopSession");
	}
}
