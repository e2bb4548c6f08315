package com.fc2.fc2video_ad_multi.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.appstart;
import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.SettingViewController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/** Plays Android's part for a run: starts the stand-in server, the host fixes and the app's Activities. */
public final class Device {

	/** The app's AsyncTasks that are queued or running. */
	private static final AtomicInteger running = new AtomicInteger();

	private Device() {
	}

	/** Call once per test, before the first Activity: the device is in touch mode, as a phone being tapped. */
	public static Application boot() {
		// reset after start makes every test begin from the store's initial data.
		StandInServer.start();
		StandInServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		Host.install(app);
		// Touch mode, as on a phone being tapped.
		new Instrumentation().setInTouchMode(true);
		// Every AsyncTask goes through here: counted when queued, then run one at a time off the
		// main thread.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					// In finally, so a task that throws still counts down and settle can end.
					running.decrementAndGet();
				}
			});
		});
		return app;
	}

	/** Runs the app from its launcher Activity to the tabs, as a user starts it. */
	public static MainTabController startApp() {
		splash();
		idleFor(2000);
		return (MainTabController) follow();
	}

	/** Starts the launcher Activity, the splash, as the app icon does. */
	public static Activity splash() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), appstart.class));
	}

	/** Logs in on the Settings tab with the Login button, as a user does. */
	public static SettingViewController logIn(MainTabController tabs, String id, String password) {
		tabs.getTabHost().setCurrentTab(2);
		settle();
		SettingViewController settings = (SettingViewController) tabs.getCurrentActivity();
		((EditText) settings.findViewById(R.id.setting_view_edittext_fc2id)).setText(id);
		((EditText) settings.findViewById(R.id.setting_view_edittext_password)).setText(password);
		settings.findViewById(R.id.setting_view_login_button).performClick();
		settle();
		return settings;
	}

	/** Starts an Activity the way Android starts it for this intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// The intent must name its component; an implicit one fails here.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup takes the Activity through create, start and resume and makes it visible.
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the Activity that the app asked for last, or returns null when it asked for none. */
	public static Activity follow() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent with no component, such as a chooser, is not started.
		return next == null || next.getComponent() == null ? null : launch(next);
	}

	/** Lets background requests finish and runs the main looper until both are quiet. */
	public static void settle() {
		// Gives up after 20 seconds without an error.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Needs three quiet passes in a row, since a finished task can post work that starts
			// another.
			quiet = running.get() == 0 ? quiet + 1 : 0;
			// 15 ms lets background threads run between passes.
			pause();
		}
	}

	/** Settles, lets time pass on the main looper (timers, delayed posts), then settles again. */
	public static void idleFor(long millis) {
		// Settling first runs pending work before the clock moves; settling after finishes tasks
		// the timers started.
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** Settles until the condition holds, for at most 20 seconds. */
	public static boolean until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// Times out with false instead of throwing; the caller decides whether that fails.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			settle();
		}
		return true;
	}

	private static void pause() {
		try {
			Thread.sleep(15);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The app's string, formatted with the arguments. */
	public static String text(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** The texts that show in a view tree. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	/** The texts of the dialog that shows last, or an empty list. */
	public static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as no dialog.
		return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> out) {
		// A hidden or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
