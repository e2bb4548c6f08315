package com.fc2.fc2video_ad_multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.host.Device;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Crash report: written on an uncaught exception, offered on the next start, sent or deleted. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	private final String ASK = RuntimeEnvironment.getApplication().getString(R.string.nora_appstart_dlg_bug_message);
	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
	private final File report = RuntimeEnvironment.getApplication().getFileStreamPath("CrashReport.txt");

	/** Runs the app, lets it crash on a thread of its own, then starts it again up to the splash's question. */
	@Before
	public void crashThenStartAgain() throws InterruptedException {
		Device.boot();
		// Put back from before after each test, so later tests keep the runner's own handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { }); // the platform's handler
		start();
		// Crashing on another thread keeps the exception off the test thread; join waits until the
		// report has been written.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom in com.fc2.fc2video_ad_multi");
		});
		crash.start();
		crash.join();
		assertTrue(report.exists());
		start();
		assertTrue(Device.dialogTexts().contains(ASK));
	}

	/** Starts the splash and lets it run until it asks for the tabs or asks about a report. */
	private void start() {
		Device.splash();
		// Gives the splash two seconds to reach its question.
		Device.idleFor(2000);
		Device.follow();
	}

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	private static MainTabController press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		Device.settle();
		return (MainTabController) Device.follow();
	}

	@Test
	public void sendPostsTheReportThenShowsTheTabs() {
		assertTrue(press(AlertDialog.BUTTON_POSITIVE) != null);
		// The report file is deleted asynchronously, so this polls.
		assertTrue(Device.until(() -> !report.exists()));
		assertEquals(1, StandInServer.store().reports.size());
		Map<String, String> sent = StandInServer.store().reports.get(0);
		assertEquals("1.0.0", sent.get("version"));
		// Dots in the cause arrive as underscores, as the expected text shows.
		assertTrue(sent.get("message").contains("CAUSE : boom in com_fc2_fc2video_ad_multi\r\n"));
		// The stack trace, which names this test's lambda, is sent as well.
		assertTrue(sent.get("message").contains("CrashReportTest#lambda$"));
	}

	@Test
	public void cancelDeletesTheReport() {
		assertTrue(press(AlertDialog.BUTTON_NEGATIVE) != null);
		assertFalse(report.exists());
		assertTrue(StandInServer.store().reports.isEmpty());
	}
}
