/*
 * Gives Robolectric the Android behaviour that the app's tab and activity-group screens need.
 * Device.boot calls install() before any Activity starts; it points ActivityThread's system
 * context and package manager at the test application so LocalActivityManager can start child
 * Activities. The shadows are chained TabActivity over ActivityGroup over Activity, so each
 * subclass shadow inherits the parent lookup, the finish routing and the dialog preparation
 * defined on the Activity shadow.
 */
package com.fc2.fc2video_ad_multi.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.IPackageManager;
import android.os.Bundle;
import android.widget.TabHost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part: what Android itself does for the app's Activities (TabActivity, ActivityGroup,
 * LocalActivityManager, managed dialogs), given back to Robolectric.
 */
public final class Host {

	private Host() {
	}

	/** Lets LocalActivityManager start child Activities. */
	public static void install(Application app) {
		// The application's base context becomes the system context, which child-activity startup
		// reads through ActivityThread.
		Context base = ((ContextWrapper) app).getBaseContext();
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", base);
		final IPackageManager original = ActivityThread.getPackageManager();
		// A dynamic proxy over the package manager answers getSdkSandboxPackageName with a fixed
		// name and forwards every other call unchanged.
		IPackageManager proxy = (IPackageManager) Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
				new Class<?>[] { IPackageManager.class }, (p, method, args) -> {
					if ("getSdkSandboxPackageName".equals(method.getName())) {
						return "com.android.sdksandbox";
					}
					try {
						return method.invoke(original, args);
					} catch (InvocationTargetException e) {
						// Rethrowing the cause lets callers see the package manager's own
						// exception rather than the reflection wrapper.
						throw e.getCause();
					}
				});
		// The proxy is set both as ActivityThread's static package manager and inside the
		// application's package manager, so both lookup paths reach it.
		ReflectionHelpers.setStaticField(ActivityThread.class, "sPackageManager", proxy);
		ReflectionHelpers.setField(base.getPackageManager(), "mPM", proxy);
	}

	/** Activity as on a device: the real parent, which a child's finish() goes to, and dialogs prepared at every show. */
	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			// The parent is read straight from the mParent field that an activity group sets on
			// its children.
			return ReflectionHelpers.getField(real, "mParent");
		}

		@Implementation
		protected void finish() {
			// A child inside an activity group reports its finish to the parent through
			// finishFromChild; only a top-level Activity finishes itself.
			if (getParent() == null) {
				super.finish();
			} else {
				getParent().finishFromChild(real);
			}
		}

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// A dialog kept from an earlier show gets onPrepareDialog with the new arguments
			// before the superclass shows it again.
			Dialog shown = getDialogById(id);
			if (shown != null) {
				ReflectionHelpers.callInstanceMethod(Activity.class, real, "onPrepareDialog",
						ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, shown),
						ClassParameter.from(Bundle.class, args));
			}
			return super.showDialog(id, args);
		}
	}

	/** ActivityGroup.getCurrentActivity() as on a device. */
	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
		@RealObject
		private ActivityGroup real;

		@Implementation
		protected Activity getCurrentActivity() {
			// Asks the group's LocalActivityManager for the current child.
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
			// The tab host is read from TabActivity's mTabHost field.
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
