/*
 * Shows alert dialogs through one lazily created instance and a static reference to the last
 * dialog built. Each show method builds a new AlertDialogFragment only when the stored one is
 * neither added nor resumed. It then shows it under the tag "alert" only if the fragment manager
 * holds no fragment with that tag, so a second alert does not stack on a visible one.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.fc2.fc2video_ad_multi.R;

public class CommonAlertDialog {
	private static final String TAG_ALERT_DIALOG = "alert";

	private static AlertDialogFragment sAlertDialogFragment;
	private static CommonAlertDialog sErrorHandler;

	private CommonAlertDialog() {
	};

	public static CommonAlertDialog newInstance() {
		// The instance is created on first use; the show methods are synchronized on it, so
		// concurrent calls run one after another.
		if (sErrorHandler == null) {
			sErrorHandler = new CommonAlertDialog();
		}

		return sErrorHandler;
	}

	private String whoCalledDialog() {
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
		return caller.getFileName() + "#" + caller.getMethodName() + ":" + caller.getLineNumber();
	}

	public synchronized void showAlertDialog(Context context, String title, String message, int icon) {
		// While the stored dialog is still added or resumed, every later call to this overload does nothing.
		// A dismissed dialog is replaced by a new one.
		if (context != null && (sAlertDialogFragment == null
				|| (!(sAlertDialogFragment.isAdded() || sAlertDialogFragment.isResumed())))) {
			sAlertDialogFragment = createErrorDialogFragment(title, message, icon);
			FragmentManager manager = null;
			// Only a FragmentActivity supplies a support fragment manager; for any other Context
			// the new dialog is stored but never shown.
			if ((context instanceof FragmentActivity)) {
				manager = ((FragmentActivity) context).getSupportFragmentManager();
			}

			if (manager != null) {
				Fragment alreadyFrag = manager.findFragmentByTag(TAG_ALERT_DIALOG);
				if (alreadyFrag == null) {
                    sAlertDialogFragment.show(manager, TAG_ALERT_DIALOG);
                }

			}
		}
	}

	public synchronized void showAlertDialog(Fragment fragment, String title, String message, int icon) {
		showAlertDialog(fragment, title, message, icon, false);
	}

	public synchronized void showAlertDialog(final Fragment fragment, String title, String message, int icon,
			boolean isFinishByPositiveButton) {
		// Like the Context overload, this one replaces the stored dialog once the old one is
		// neither added nor resumed. A dismissed dialog therefore does not block new ones.
		if (sAlertDialogFragment == null || (!(sAlertDialogFragment.isAdded() || sAlertDialogFragment.isResumed()))) {
			sAlertDialogFragment = createErrorDialogFragment(title, message, icon);
			// With isFinishByPositiveButton the default button is replaced by one that finishes
			// the host activity, and touches outside the dialog no longer dismiss it.
			if (isFinishByPositiveButton) {
				sAlertDialogFragment.setPositiveButton(R.string.common_positive_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Activity activity = fragment.getActivity();
								if (activity != null) {
									activity.finish();
								}
							}
						}).setCanceledOnTouchOutside(false);
			}
			FragmentManager manager = fragment.getFragmentManager();

			Fragment alreadyFrag = manager.findFragmentByTag(TAG_ALERT_DIALOG);
            if (alreadyFrag != null) {
                return;
            }

			if (fragment != null && !fragment.isDetached()
					&& (fragment.getActivity() != null && !fragment.getActivity().isFinishing())) {
                sAlertDialogFragment.show(manager, TAG_ALERT_DIALOG);
            }
		}
	}

	private AlertDialogFragment createErrorDialogFragment(String title, String message, int icon) {
		AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(title, message, icon);
		// Every dialog gets the common positive button with a null listener, which the Fragment
		// overload may replace.
		alertDialogFragment.setPositiveButton(R.string.common_positive_button, null);
		return alertDialogFragment;
	}

}
