/*
 * Shows a title-less dialog holding a WebView that loads the help-video URL from a string
 * resource, plus one button. Callers build it through newInstance, which stores the listener and
 * an optional button label resource id. A button tap notifies the listener, then dismisses the
 * dialog. onPause forwards the pause to the listener. onDestroy detaches the WebView from its
 * container and destroys it.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.R;

/**
 * ヘルプ動画ダイアログフラグメント
 */
public class HelpVideoDialogFragment extends DialogFragment implements
		View.OnClickListener {

	// Dialog識別子
	public static final String HELPVIDEO_DIALOG = "vh_dialog";

	// Reference Activity
	private OnClickButtonListener listener = null;

	// Inject Resource
	private WebView mWebView;

	// Attach Keys
	private static final String BUTTON_STRING_ID = "button_string_id";

	public static HelpVideoDialogFragment newInstance(
			OnClickButtonListener listener) {
		// Passing 0 means no label id is stored, so the button keeps the text set in the layout.
		return newInstance(listener, 0);
	}

	public static HelpVideoDialogFragment newInstance(
			OnClickButtonListener listener, int button_str) {
		HelpVideoDialogFragment fragment = new HelpVideoDialogFragment();

		// callback initialize
		try {
			// The listener is kept in an instance field, not in the arguments Bundle.
			fragment.listener = listener;
		} catch (Exception e) {
		}

		Bundle args = new Bundle();
		// Only positive ids are stored, since 0 or less means no override.
		if (button_str > 0) {
			args.putInt(BUTTON_STRING_ID, button_str);
		}
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View parent = inflater.inflate(R.layout.help_video, null);

		// helpvideo(webview)表示
		mWebView = (WebView) parent.findViewById(R.id.help_video_body);
		mWebView.loadUrl(getString(R.string.uri_help_video));

		// button action
		parent.findViewById(R.id.button_agree).setOnClickListener(this);

		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 for a missing key, so the default case and an explicit 0 both skip
			// setText.
			int str_id = args.getInt(BUTTON_STRING_ID);
			if (str_id > 0) {
				((TextView) parent.findViewById(R.id.button_agree))
						.setText(str_id);
			}
		}

		return parent;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (listener != null) {
			listener.onPause(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		View root = getView();
		if (root != null) {

			// The WebView is removed from its parent before removeAllViews and destroy are called.
			ViewGroup parent = (ViewGroup) root
					.findViewById(R.id.container_help_video);
			if (parent != null && mWebView != null) {
				parent.removeView(mWebView);
				mWebView.removeAllViews();
				mWebView.destroy();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The listener is called before dismiss, so the activity it receives is still the one
		// showing the dialog.
		if (listener != null) {
			listener.onClickButton(getActivity());
		}
		dismiss();
	}

	public interface OnClickButtonListener {
		public abstract void onClickButton(FragmentActivity activity);

		public abstract void onPause(FragmentActivity activity);
	}
}
