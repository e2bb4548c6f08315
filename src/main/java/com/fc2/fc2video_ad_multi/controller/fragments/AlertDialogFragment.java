/*
 * Builds an AlertDialog from two stores: plain values (title, message, icon, button and item
 * resource ids, outside-touch flag) kept in the argument Bundle, and listeners and an adapter kept
 * only in fields. newInstance creates the Bundle, and the chained setters write into that same
 * Bundle, so they must be called on an instance from newInstance and before the dialog is created.
 * onCreateDialog reads the Bundle back and adds only the parts that were set. onCreate closes any
 * instance re-created from saved state.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListAdapter;

public class AlertDialogFragment extends DialogFragment {

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	/**
	 * Holds the icon resource id; the key strings only need to differ from one another within the
	 * Bundle.
	 */
	private static final String ICON = "requestCode";
	private static final String POSITIVE_TEXT = "positive_text";
	private static final String NEGATIVE_TEXT = "negative_text";
	private static final String ITEMS = "items";
	private static final String CANCELED_ON_TOUCH_OUTSIDE = "canceled_on_touch_outside";

	/**
	 * These four are kept in memory only, so the system does not restore them with the arguments.
	 */
	private DialogInterface.OnClickListener mPositiveListener;
	private DialogInterface.OnClickListener mNegativeListener;
	private DialogInterface.OnClickListener mItemListener;
	private ListAdapter mAdapter;

	public static AlertDialogFragment newInstance(String title, String message, int icon) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		args.putInt(ICON, icon);
		args.putBoolean(CANCELED_ON_TOUCH_OUTSIDE, true);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A textId of 0 adds no button, because onCreateDialog skips a zero id; returning this lets
	 * calls be chained after newInstance.
	 */
	public AlertDialogFragment setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		getArguments().putInt(POSITIVE_TEXT, textId);
		mPositiveListener = listener;
		return this;
	}

	public AlertDialogFragment setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		getArguments().putInt(NEGATIVE_TEXT, textId);
		mNegativeListener = listener;
		return this;
	}

	/**
	 * Shares mItemListener with setAdapter, so whichever of the two is called last sets the
	 * listener for both.
	 */
	public AlertDialogFragment setItems(int itemsId, DialogInterface.OnClickListener listener) {
		getArguments().putInt(ITEMS, itemsId);
		mItemListener = listener;
		return this;
	}

	public AlertDialogFragment setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
		mAdapter = adapter;
		mItemListener = listener;
		return this;
	}

	/**
	 * Returns void, so it must come last in a chain; it only affects dialogs created after the
	 * call.
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		getArguments().putBoolean(CANCELED_ON_TOUCH_OUTSIDE, cancel);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listeners and the adapter are not saved, so a dialog restored by the system is closed
		// rather than shown with buttons that do nothing.
		if (savedInstanceState != null) {
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(args.getString(TITLE));
		if (args.getString(MESSAGE) != null) {
			builder.setMessage(args.getString(MESSAGE));
		}
		// A missing key reads as 0, so no icon is set unless newInstance got a positive id.
		if (args.getInt(ICON) > 0) {
			builder.setIcon(args.getInt(ICON));
		}
		// Buttons that were never set read as 0 and are left out of the dialog.
		if (args.getInt(POSITIVE_TEXT) != 0) {
			builder.setPositiveButton(args.getInt(POSITIVE_TEXT), mPositiveListener);
		}
		if (args.getInt(NEGATIVE_TEXT) != 0) {
			builder.setNegativeButton(args.getInt(NEGATIVE_TEXT), mNegativeListener);
		}
		if (args.getInt(ITEMS) != 0) {
			builder.setItems(args.getInt(ITEMS), mItemListener);
		}
		// If setItems and setAdapter were both called, both are passed to the builder in this
		// order.
		if (mAdapter != null) {
			builder.setAdapter(mAdapter, mItemListener);
		}
		AlertDialog dialog = builder.create();
		// Applied to the created dialog because AlertDialog.Builder has no setter for it;
		// newInstance makes it true by default.
		dialog.setCanceledOnTouchOutside(args.getBoolean(CANCELED_ON_TOUCH_OUTSIDE));
		return dialog;
	}
}
