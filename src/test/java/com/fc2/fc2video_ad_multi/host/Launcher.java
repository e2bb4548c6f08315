package com.fc2.fc2video_ad_multi.host;

import android.app.Activity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: `mvn test -Dtest=Launcher` runs the launcher Activity as Android would and prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		Device.boot();
		Activity splash = Device.splash();
		show(splash);
		// Two seconds of device time pass before follow(); when it gives null, only the splash is
		// printed.
		Device.idleFor(2000);
		Activity next = Device.follow();
		if (next != null) {
			show(next);
		}
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		System.out.println("   texts: " + Device.texts(activity.getWindow().getDecorView()));
		System.out.println("   dialog: " + Device.dialogTexts());
	}
}
