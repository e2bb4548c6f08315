// Stand-in for the Google Analytics EasyTracker, which no registry serves.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker sInstance = new EasyTracker();

	public static EasyTracker getInstance() {
		return sInstance;
	}

	public static EasyTracker getTracker() {
		return sInstance;
	}

	public void setContext(Context context) {
	}

	/**
	 * Empty here; the library's EasyTracker sends the Activity's screen view.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public void sendView(String appScreen) {
	}

	public void sendEvent(String category, String action, String label, Long value) {
	}
}
