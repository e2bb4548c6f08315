package com.fc2.fc2video_ad_multi.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.IPackageManager;
import android.widget.TabHost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: what Android itself does for the app's embedded Activities (TabActivity,
 * ActivityGroup and LocalActivityManager) and media playback, given back to Robolectric.
 */
public final class Host {

	private Host() {
	}

	/** Lets LocalActivityManager start child Activities, and gives every played URL some media. */
	public static void install(Application app) {
		Context base = ((ContextWrapper) app).getBaseContext();
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", base);
		final IPackageManager original = ActivityThread.getPackageManager();
		IPackageManager proxy = (IPackageManager) Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
				new Class<?>[] { IPackageManager.class }, (p, method, args) -> {
					if ("getSdkSandboxPackageName".equals(method.getName())) {
						return "com.android.sdksandbox";
					}
					try {
						return method.invoke(original, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
		ReflectionHelpers.setStaticField(ActivityThread.class, "sPackageManager", proxy);
		ReflectionHelpers.setField(base.getPackageManager(), "mPM", proxy);
		ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
	}

	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		return new ShadowMediaPlayer.MediaInfo(3000, 0);
	}

	/** Activity.getParent() as on a device: the real parent. */
	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	/** ActivityGroup.getCurrentActivity() as on a device. */
	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
		@RealObject
		private ActivityGroup real;

		@Implementation
		protected Activity getCurrentActivity() {
			return real.getLocalActivityManager().getCurrentActivity();
		}
	}

	/** TabActivity.getTabHost() as on a device. */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
		@RealObject
		private TabActivity real;

		@Implementation
		protected TabHost getTabHost() {
			return ReflectionHelpers.getField(real, "mTabHost");
		}
	}

	/** The real TabHost. */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	/** The real TabHost.TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}
}
