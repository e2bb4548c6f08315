/*
 * Robolectric tests of the app start. startApp runs the splash through to the tab host, which
 * opens on the Settings tab. splash followed by 2000 ms of idle time stops at the version check,
 * so the dialog it raises can be read. In those cases a null from follow shows that the splash
 * started no further screen.
 */
package com.fc2.fc2video_ad_multi;

import static com.fc2.fc2video_ad_multi.host.Device.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.fc2.fc2video_ad_multi.controller.FunctionViewController;
import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.PostVideoViewController;
import com.fc2.fc2video_ad_multi.controller.SettingViewController;
import com.fc2.fc2video_ad_multi.controller.WatchViewController;
import com.fc2.fc2video_ad_multi.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The start: splash, version check and its dialogs, then the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void boot() {
		Device.boot();
	}


	@Test
	public void splashChecksVersionThenShowsTabsThatOpenTheirScreens() {
		MainTabController tabs = Device.startApp();
		TabHost host = tabs.getTabHost();
		// Five tabs exist, but only the first four are opened here. Each is checked by switching
		// to it and comparing the current activity's class.
		assertEquals(5, host.getTabWidget().getTabCount());
		assertTrue(tabs.getCurrentActivity() instanceof SettingViewController);
		Class<?>[] screens = { WatchViewController.class, PostVideoViewController.class,
				SettingViewController.class, FunctionViewController.class };
		for (int i = 0; i < screens.length; i++) {
			host.setCurrentTab(i);
			Device.settle();
			assertEquals(screens[i], tabs.getCurrentActivity().getClass());
		}
	}

	@Test
	public void newerVersionOffersTheUpdate() {
		StandInServer.store().version = "2.0.0";
		Device.splash();
		Device.idleFor(2000);
		assertTrue(Device.dialogTexts().contains(text(R.string.setting_view_Aplversion_update_exist)));
		// The update dialog holds the start, so no tab screen was launched.
		assertNull(Device.follow());
	}

	@Test
	public void forcedUpdateCannotBeDismissed() {
		StandInServer.store().forceUpdate = "1";
		Device.splash();
		Device.idleFor(2000);
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_9907_error_message)));
		// A back press must leave the forced-update dialog showing.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(Device.follow());
	}

	@Test
	public void errorCodeShowsItsMessage() {
		// The store answers get_version with error 104, so the splash shows that code's message
		// and goes no further.
		StandInServer.store().errors.put("get_version", 104);
		Device.splash();
		Device.idleFor(2000);
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_104_error_message)));
		assertFalse(Device.dialogTexts().isEmpty());
		assertNull(Device.follow());
	}
}
