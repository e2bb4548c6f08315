/*
 * Builds the function menu screen and routes each menu tap to the host activity. The host is
 * captured in onAttach as an OnParentForFragmentsListener and cleared in onDetach. onCreateView
 * inflates the layout and createFunctionViewInit attaches one shared FunctionViewClicker to the
 * rows. On each tap the clicker reads login values from the "LoginPref" preferences, then either
 * asks the host to replace the current fragment or shows a not-logged-in alert. The friend and
 * favorite-member rows are hidden, and the membership section is hidden when "dueStatus" is true.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions.DispPage;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Person Page
 * 
 */
public class FunctionViewFragment extends Fragment {

	/**
	 * Stays null if the host activity does not implement the listener; every display method checks
	 * it, so in that case taps that pass the login check do nothing.
	 */
	private OnParentForFragmentsListener mCallback = null;

	/*********************************************************************
	 * 基本処理
	 ********************************************************************/

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A ClassCastException is caught and ignored, so a host of any other type leaves
			// mCallback null instead of failing the attach.
			mCallback = (OnParentForFragmentsListener) activity;
		}
		catch (ClassCastException e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.functionview_init,
				container, false);
		// Listeners and row visibility are set on the new view before it is returned, so the
		// screen is complete when first shown.
		createFunctionViewInit(contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// The view is reported to Google Analytics on every resume, using the enum constant's name
		// as the screen name, so returning from a child screen counts again.
		super.onResume();
		/* Google Analytics */
		EasyTracker.getTracker().sendView(DispPage.FUNCVIEW_INIT.name());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Activity activity = getActivity();
		// Hides the soft keyboard for whichever view has focus in the activity before the view
		// hierarchy goes away.
		CommonUtils.hideSoftInputKeyboard(activity,
				CommonUtils.getRootCurrentFocus(activity));
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		if (mCallback != null)
			mCallback = null;
		super.onDetach();
	}

	/*********************************************************************
	 * クリック処理
	 ********************************************************************/

	private class FunctionViewClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Login values are read on every tap rather than once at view creation, so a login or
			// logout made after the screen was built is taken into account.
			int viewId = v.getId();
			/* ログイン判定 */
			Context activity = getActivity();
			SharedPreferences pref = activity.getSharedPreferences(
					"LoginPref", Context.MODE_PRIVATE);
			String pubkey = pref.getString("publicKey", null);
			String id = pref.getString("FC2ID", null);
			String pass = pref.getString("password", null);
			String mid = pref.getString("mid", null);
			switch (viewId) {
			/* マイフレンド */
			case R.id.function_view_text_myfriend:
				// Friends, favorite members and my page need all four stored values. History and
				// album need only pubkey, id and password. For example, with those three set and
				// "mid" missing, history opens but my page shows the alert.
				if (pubkey != null && id != null && pass != null && mid != null)
					displayMyFriendsView();
				else {
					CommonUtils.showAlertDialog(
							getString(R.string.common_utils_not_login_function_str), 
							activity);
				}
				break;

			/* お気に入り会員 */
			case R.id.function_view_text_favorite_members:
				if (pubkey != null && id != null && pass != null && mid != null)
					displayFavoriteMembersView();
				else {
					CommonUtils.showAlertDialog(
							getString(R.string.common_utils_not_login_function_str), 
							activity);
				}
				break;

			/* 再生履歴 */
			case R.id.function_view_func_history:
				if (pubkey != null && id != null && pass != null) {
					displayHistoryView();
				}
				else {
					CommonUtils.showAlertDialog(
							getString(R.string.common_utils_not_login_function_str), 
							activity);
				}
				break;

			/* アルバム */
			case R.id.function_view_func_album:
				if (pubkey != null && id != null && pass != null)
					displayAlbumListView();
				else {
					CommonUtils.showAlertDialog(
							getString(R.string.common_utils_not_login_function_str), 
							activity);
				}
				break;

			/* マイページ */
			case R.id.function_view_func_mypage:
				if (pubkey != null && id != null && pass != null && mid != null)
					displayMyPageView();
				else {
					CommonUtils.showAlertDialog(
							getString(R.string.common_utils_not_login_function_str), 
							activity);
				}
				break;

			case R.id.function_user_membership_button:
				// No login check here; the membership view gets the button id's resource entry
				// name, the string "function_user_membership_button".
				CommonUtils.displayMembershipView(activity,
                        getResources().getResourceEntryName(viewId));			
                break;

			default:
				break;

			}
		}

	}

	/*********************************************************************
	 * レイアウト処理
	 ********************************************************************/

	private void createFunctionViewInit(View viewBase) {

		/* sp取得 */
		SharedPreferences pref = getActivity().getSharedPreferences(
				"LoginPref", Context.MODE_PRIVATE);

		FunctionViewClicker functionViewClicker = new FunctionViewClicker();

		/* マイフレンド */
		/* MEMO:画面上は機能を提供していない場合、表示をさせないようにする */
		TextView myFriendRow = (TextView) viewBase
				.findViewById(R.id.function_view_text_myfriend);
		// The flag is a fixed false, so the else branch runs. The row and its divider are set to
		// GONE and no listener is attached; the same holds for the favorite row below.
		boolean myFriend = false;
		if (myFriend) {
			myFriendRow.setOnClickListener(functionViewClicker);
		} else {
			viewBase.findViewById(R.id.function_view_func_myfriend_RowDivider)
					.setVisibility(View.GONE);
			myFriendRow.setVisibility(View.GONE);
		}

		/* お気に入り会員 */
		/* MEMO:画面上は機能を提供していない場合、表示をさせないようにする */
		TextView myFavoriteRow = (TextView) viewBase
				.findViewById(R.id.function_view_text_favorite_members);
		boolean myFavorite = false;
		if (myFavorite) {
			myFavoriteRow.setOnClickListener(functionViewClicker);
		} else {
			viewBase.findViewById(R.id.function_view_func_favorite_members_divider)
					.setVisibility(View.GONE);
			myFavoriteRow.setVisibility(View.GONE);
		}

		/* 再生履歴 */
		View historyRow = viewBase.findViewById(R.id.function_view_func_history);
		historyRow.setOnClickListener(functionViewClicker);

		/* アルバム */
		View albumRow = viewBase.findViewById(R.id.function_view_func_album);
		albumRow.setOnClickListener(functionViewClicker);

		/* マイページ */
		View myPageRow = viewBase.findViewById(R.id.function_view_func_mypage);
		myPageRow.setOnClickListener(functionViewClicker);

		/* ■月額会員区切り */
		/* 会員 */
		if (pref.getBoolean("dueStatus", false)) {
			// "dueStatus" defaults to false when absent, so the member section is shown unless the
			// stored flag is true.
			viewBase.findViewById(R.id.function_view_layout_member).setVisibility(
					View.GONE);
		} 
		
		/* 会員登録ボタンへのリスナー設定 */
		Button mMembershipButton = (Button) viewBase.findViewById(
				R.id.function_user_membership_button);
		// The button listener is set even when the member section is hidden.
		mMembershipButton.setOnClickListener(functionViewClicker);
	}

	/*********************************************************************
	 * 画面遷移
	 ********************************************************************/

	private void displayMyFriendsView() {
		if (mCallback != null) {
			// TODO
		}
	}

	private void displayFavoriteMembersView() {
		if (mCallback != null) {
			// TODO
		}
	}

	/**
	 * Passes the page enum's name as the fragment tag and true for addedStack; the two methods
	 * below follow the same pattern.
	 */
	private void displayHistoryView() {
		if (mCallback != null) {
			mCallback.onReplaceFragment(new HistoryViewFragment(),
					DispPage.FUNCVIEW_HISTORY.name(), true);
		}
	}

	private void displayAlbumListView() {
		if (mCallback != null) {
			mCallback.onReplaceFragment(new AlbumListViewFragment(),
					DispPage.FUNCVIEW_ALBUM_LIST.name(), true);
		}
	}

	private void displayMyPageView() {
		if (mCallback != null) {
			mCallback.onReplaceFragment(new MyPageViewFragment(),
					DispPage.FUNCVIEW_MYPAGE.name(), true);
		}
	}

}
