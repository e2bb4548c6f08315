/*
 * Shows the profile of the user whose login key is stored, plus a paged list of that user's
 * uploaded videos, which can be played, edited or deleted. The screen is built in two asynchronous
 * steps. createMyPageView asks FunctionViewModel for member information, and
 * retGetMemberInformation then fills in the profile and builds the list. The list asks for pages
 * through updateMyPageView and is filled in retGetMyContents. Each request records its kind in
 * mNowProcess and shows a cancelable loading dialog, which a result callback or
 * errorProcCommonCallback later dismisses. A ViewCache snapshot keeps the list contents and scroll
 * position across a view rebuild on resume or a trip to the edit screen.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.FunctionViewController;
import com.fc2.fc2video_ad_multi.controller.VideoInfoActivityGroupController;
import com.fc2.fc2video_ad_multi.controller.adapter.EditListAdapterInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.MyContentsListAdapter;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.UserDetailData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.model.FunctionViewModel;
import com.fc2.fc2video_ad_multi.model.FunctionViewModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class MyPageViewFragment extends Fragment implements
		FunctionViewModelCallback, EditListAdapterInterface,
		ProcessCancelInterface, PostVideoEditFragment.OnPostVideoEditedListener{
	/**
	 * Number of items the server returns per page; it is passed to downloadMyContents and used to
	 * turn the item count into a page count.
	 */
	private final int PERPAGE = 8;
	/**
	 * Items in one block of pages: 15 pages of 8 items each, so 120. Used when recomputing the
	 * block after a delete.
	 */
	private final int MAX_LIST_ITEMS = 120;
	/**
	 * Number of server pages in one display block. The footer buttons and reloads jump between
	 * blocks of this many pages, for example pages 1, 16, 31.
	 */
	private final int MAX_LIST_PERPAGE = 15;

	/**
	 * Total number of uploaded videos reported by the model. The list, its footer and its
	 * listeners are set up only when this is above zero.
	 */
	private int mMyContentsCount = 0;
	/**
	 * Last page actually loaded. mReqScrollPageNumber holds the page requested while a download is
	 * in flight and is reset to 0 when it completes.
	 */
	private int mNowScrollPageNumber = 0;
	private int mReqScrollPageNumber = 0;
	private int mAllScrollPageCount = 0;

	/**
	 * True while an in-flight request should append to the adapter instead of replacing its
	 * contents.
	 */
	private boolean mIsListDataAdd = false;
	/**
	 * List position of the item the user confirmed for deletion, or -1. retDeleteVideoCallback
	 * removes that item once the server replies.
	 */
	private int mSelectedPosition = -1;

	private ViewCache mMyContentsListCache = null;

	private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.NONE;
	private UserDetailData mMyInformation = null;
	private ListView mListView = null;
	private Button mReloadButton = null;

	/**
	 * Stays null if the host activity does not implement the listener; the edit screen then cannot
	 * be opened.
	 */
	private OnParentForFragmentsListener mCallback = null;
	private FunctionViewModel mModel = null;
	/**
	 * Kind of request currently in flight. cancelProcess and the cancel branch of
	 * errorProcCommonCallback use it to choose dialog text.
	 */
	private FunctionViewController.PROCESS_NAME mNowProcess =
			FunctionViewController.PROCESS_NAME.NONE;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A failed cast leaves mCallback null rather than failing the attach.
			mCallback = (OnParentForFragmentsListener) activity;
		} catch (ClassCastException e) {
			// nothing to do.
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The model reports results back through this fragment's FunctionViewModelCallback
		// methods; onDestroy releases that reference.
		mModel = new FunctionViewModel(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View userDetailView =
				inflater.inflate(R.layout.user_detail_view, container, false);
		createMyPageView(userDetailView);
		// A freshly built view needs no rebuild, so the renew flag is cleared here; otherwise the
		// first onResume would rebuild it again.
		CommonUtilsAppState.clearAppStatus(AppDefinitions.AppBitStatus.MYCONTENT_VIEW_RENEW);
		return userDetailView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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
		super.onResume();

		// The renew flag is set outside this class. When it is set, the current list is
		// snapshotted, the layout is inflated again, and it replaces all children of the root
		// view, so that createMyPageView restores the list from the cache instead of downloading
		// it.
		if (CommonUtilsAppState.
				checkAppStatus(AppDefinitions.AppBitStatus.MYCONTENT_VIEW_RENEW)) {
			CommonUtilsAppState.clearAppStatus(AppDefinitions.AppBitStatus.MYCONTENT_VIEW_RENEW);

			createMyContentsCache();

			LayoutInflater inflater =
					(LayoutInflater) getActivity().
							getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View newView = inflater.inflate(R.layout.user_detail_view, null);

			ViewGroup rootView = (ViewGroup) getView();
			rootView.removeAllViews();
			rootView.addView(newView);

			createMyPageView(newView);
		}

		// for Analytics(Screen)
		EasyTracker.getTracker().sendView(AppDefinitions.DispPage.FUNCVIEW_MYPAGE.name());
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
		// Hides any open keyboard before the view goes. Detaching the adapter and dropping
		// mListView makes later callbacks, which check mListView for null, skip list updates.
		Activity activity = getActivity();
		CommonUtils.hideSoftInputKeyboard
				(activity, CommonUtils.getRootCurrentFocus(activity));
		if (mListView != null) {
			mListView.setAdapter(null);
			mListView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Stops the model from calling back into a fragment that is being destroyed.
		if (mModel != null) {
			mModel.releaseParentRefer();
			mModel = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {

		if (mCallback != null) {
			mCallback = null;
		}

		super.onDetach();
	}

	/**
	 * addFooterView makes ListView wrap the adapter in a WrapperListAdapter, so the
	 * MyContentsListAdapter has to be unwrapped before its items can be read or changed.
	 */
	private MyContentsListAdapter getMyContentListAdapter(ListView listView) {
		MyContentsListAdapter adapter;
		if (listView.getAdapter() instanceof WrapperListAdapter) {
			WrapperListAdapter wAdapter = (WrapperListAdapter) listView.getAdapter();
			adapter = (MyContentsListAdapter) wAdapter.getWrappedAdapter();
		} else {
			adapter = (MyContentsListAdapter) listView.getAdapter();
		}
		return adapter;
	}

	/**
	 * Saves the loaded items, page state, first visible position and pixel offset of the top row.
	 * Nothing is saved when there are no contents or no list; topPositionY stays 0 when the list
	 * has no child views.
	 */
	private void createMyContentsCache() {
		if (mMyContentsCount > 0 && mListView != null) {
			MyContentsListAdapter contentsAdapter = getMyContentListAdapter(mListView);
			if (contentsAdapter != null) {
				mMyContentsListCache = new ViewCache();
				mMyContentsListCache.allItemCount = mMyContentsCount;
				mMyContentsListCache.scrollPageNumber = mNowScrollPageNumber;
				mMyContentsListCache.scrollMaxNumber = mAllScrollPageCount;
				mMyContentsListCache.listData =
						(ArrayList<NormalVideoData>) contentsAdapter.getAllItems();

				mMyContentsListCache.topPosition = mListView.getFirstVisiblePosition();
				mMyContentsListCache.topPositionY = 0;
				if (mListView.getChildCount() > 0) {
					mMyContentsListCache.topPositionY = mListView.getChildAt(0).getTop();
				}
			}
		}
	}

	/**
	 * When no member information is held yet, only the download starts here, and
	 * retGetMemberInformation finishes the build later. Otherwise both parts are drawn at once
	 * from the held data.
	 */
	private void createMyPageView(View parentView) {

		if (mMyInformation == null) {
			getMyInformation();
		} else {
			displayMyInformation(parentView, mMyInformation);
			createMyContentsList(parentView);
		}
	}

	/**
	 * Derives the total page count by rounding up: 17 items at 8 per page give ceil(17/8) = 3
	 * pages. The label is updated only when a view is given.
	 */
	private void dispMyContentsCount(View parent, int size) {
		mMyContentsCount = size;
		mAllScrollPageCount =
				(int) Math.ceil(mMyContentsCount / (double) PERPAGE);

		// set Label
		if (parent != null) {
			TextView postVideos = (TextView) parent.findViewById
				(R.id.user_detail_info_postedvideo_text);
			postVideos.setText(String.valueOf(mMyContentsCount));
		}
	}

	private void displayMyInformation(View parentView, UserDetailData userInformation) {
		TextView NickName = (TextView) parentView.findViewById(R.id.user_detail_info_nickname_text);
		NickName.setText(userInformation.getNickName());

		TextView sex = (TextView) parentView.findViewById(R.id.user_detail_info_sex_text);
		String tempString = "";
		// Gender code 0 and 1 map to their own strings; any other value shows the unknown string.
		int sexInt = userInformation.getSex();
		if (sexInt == 0) {
			tempString = getString(R.string.user_detail_info_sex_male_str);
		} else if (sexInt == 1) {
			tempString = getString(R.string.user_detail_info_sex_female_str);
		} else {
			tempString = getString(R.string.user_detail_info_sex_unknown_str);
		}
		sex.setText(tempString);

		TextView birthday = (TextView) parentView.findViewById(R.id.user_detail_info_birthday_text);
		tempString = userInformation.getBirthDay();
		String setTempString = "";
		// Assumes at least six characters and splits them 4/2/rest with slashes: "ABCDEFGH"
		// becomes "ABCD/EF/GH". Null or empty text leaves the field blank.
		if (tempString != null && tempString.length() != 0) {
			setTempString = tempString.substring(0, 4) + "/" + tempString.substring(4, 6) + "/"
					+ tempString.substring(6);
		}
		birthday.setText(setTempString);

		dispMyContentsCount(parentView, mMyContentsCount);

		TextView linkWord =
			(TextView) parentView.findViewById(R.id.user_detail_info_linkword_text);
		tempString = "";
		ArrayList<String> setLinkWord = userInformation.getLinkWord();
		if (setLinkWord != null) {
			int linkwordSize = setLinkWord.size();
			String endCode = AppDefinitions.BR;
			// Joins the link words with AppDefinitions.BR between items and nothing after the last
			// one, so ["a","b","c"] gives a, BR, b, BR, c.
			for (int i = 0; i < linkwordSize; i++) {
				if (i >= linkwordSize - 1) {
					endCode = "";
				}
				tempString += (setLinkWord.get(i) + endCode);
			}
		}
		linkWord.setText(tempString);

		TextView description =
			(TextView) parentView.findViewById(R.id.user_detail_info_description_text);
		description.setText(userInformation.getDescription());
	}

	/**
	 * Does nothing to the list when the user has no contents: the footer, adapter, item listener
	 * and empty view are all skipped.
	 */
	private void createMyContentsList(View parentView) {
		mListView = (ListView)
				parentView.findViewById(R.id.user_detail_info_video_list_view);

		boolean isSetReloadBtn = true;
		mReloadButton =
				(Button)parentView.findViewById(R.id.dataReloadButton_common);
		mReloadButton.setOnClickListener(new ReloadButtonClicker());

		// List View add Item And Button
		if (mMyContentsCount > 0) {
			// footer with the page move buttons
			mListView.addFooterView(createListFooterView());

			// A saved snapshot restores the list without a network request. The cache is cleared
			// after use, so a later rebuild downloads fresh data.
			if (mMyContentsListCache != null) {
				mMyContentsCount = mMyContentsListCache.allItemCount;
				mNowScrollPageNumber = mMyContentsListCache.scrollPageNumber;
				mAllScrollPageCount = mMyContentsListCache.scrollMaxNumber;

				ArrayList<NormalVideoData> contentsList = mMyContentsListCache.listData;
				mListView.setAdapter(new MyContentsListAdapter
						(this, getActivity(), contentsList, mListView));

				mListView.setSelectionFromTop(mMyContentsListCache.topPosition,
						mMyContentsListCache.topPositionY);
				mMyContentsListCache = null;
			} else {
				// Starts with an empty adapter and requests the first page of the current block.
				// While that request runs, the reload button is not made the empty view, so it
				// does not show during loading; the result callbacks set it later.
				mListView.setAdapter(new MyContentsListAdapter
						(this, getActivity(), new ArrayList<NormalVideoData>(), mListView));

				int reqPage = getReloadReqPage(mNowScrollPageNumber);
				if (updateMyPageView(reqPage, false)) {
					isSetReloadBtn = false;
				}
			}

			// Set listeners
			mListView.setOnItemClickListener(new ListDataForVideoPlayClicker());

			// For ListView Empty
			if (isSetReloadBtn) {
				mListView.setEmptyView(mReloadButton);
			}
		}
	}


	/**
	 * Reads the login key and member id from the LoginPref preferences, using empty strings when
	 * absent, and starts the member information download. Returns true only when the request was
	 * started and the loading dialog shown.
	 */
	private boolean getMyInformation() {
		boolean ret = false;
		Activity activity = getActivity();
		SharedPreferences pref =
				activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

		String hashkey =
				pref.getString("HashKey", "");

		String mid =
				pref.getString("mid", "");

		if (!CommonUtils.isNetworkConnected(activity)) {
			CommonUtils.showAlertDialogWithTitle(
					getString(R.string.common_dlg_Title_Report_warning),
					getString(R.string.common_utils_network_unavailable_str),
					activity);
		} else {
			if (mModel.downloadMemebrInformation(hashkey, mid)) {
				mNowProcess = FunctionViewController.PROCESS_NAME.DOWNLOAD_MEMBERINFORMATION;
				CommonUtils.showLoadingDialog
						(getString(R.string.common_utils_loading_str), activity, this);

				ret = true;
			} else {
				CommonUtils.showAlertDialogWithTitle
						(getString(R.string.common_dlg_Title_Report_warning),
								getString(R.string.common_utils_network_last_not_completed_str),
								activity);
			}
		}
		return ret;
	}

	/**
	 * Maps a page to the first page of its 15-page block: page 20 gives ceil(20/15) = 2, so 16;
	 * page 0 gives 1.
	 */
	private int getReloadReqPage(int nowScrollPage) {
		int reqPage = 1;
		int nowDisp = (int)Math.ceil(nowScrollPage / (double)MAX_LIST_PERPAGE);
		if (nowDisp > 0) {
			reqPage = (nowDisp - 1) * MAX_LIST_PERPAGE + 1;
		}
		return reqPage;
	}

	/**
	 * Returns false without a message when the fragment is detached or the model declines the
	 * request, and with an alert when offline. The requested page and the append flag are stored
	 * only once the request has started, because retGetMyContents reads them.
	 */
	private boolean updateMyPageView(int reqPageNumber, boolean isListAdd) {
		boolean ret = false;

		if (!isDetached()) {
			// process Initialize
			Activity activity = getActivity();
			SharedPreferences pref =
					activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

			String hashkey =
					pref.getString("HashKey", "");

			if (!CommonUtils.isNetworkConnected(activity)) {
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Report_warning),
						getString(R.string.common_utils_network_unavailable_str),
						activity);
			} else {
				if (mModel.downloadMyContents(hashkey, reqPageNumber, PERPAGE)) {
					mNowProcess = FunctionViewController.PROCESS_NAME.DOWNLOAD_MYCONTENTS;
					mReqScrollPageNumber = reqPageNumber;
					mIsListDataAdd = isListAdd;
					CommonUtils.showLoadingDialog
							(getString(R.string.common_utils_loading_str), activity, this);
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * Starts the server-side delete of one video. The caller records the position only when this
	 * returns true, so retDeleteVideoCallback knows which row to drop.
	 */
	private boolean deleteMyContentsData(String videoId, int pos) {
		boolean ret = false;
		Activity activity = getActivity();
		SharedPreferences pref =
				activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		String hashkey =
				pref.getString("HashKey", "");

		if (!CommonUtils.isNetworkConnected(activity)) {
			CommonUtils.showAlertDialog
					(getString(R.string.common_utils_network_unavailable_str), activity);
		} else {
			if (mModel.deleteMyContent(hashkey, videoId)) {
				mNowProcess = FunctionViewController.PROCESS_NAME.DELETE_MYCONTENT_DATA;
				CommonUtils.showLoadingDialog
						(getString(R.string.common_utils_loading_str), activity, this);

				ret = true;
			} else {
				CommonUtils.showAlertDialogWithTitle
						(getString(R.string.common_dlg_Title_Report_warning),
								getString(R.string.common_utils_network_last_not_completed_str),
								activity);
			}
		}
		return ret;
	}

	private class ReloadButtonClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reloads from the start of the current block rather than the exact page.
			int reqPageNum = getReloadReqPage(mNowScrollPageNumber);
			updateMyPageView(reqPageNum, false);
		}
	}

	private class ListDataForVideoPlayClicker implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
			Activity activity = getActivity();

			if (!CommonUtils.isNetworkConnected(activity)) {
				CommonUtils.showAlertDialog
					(getString(R.string.common_utils_network_unavailable_str), activity);
			} else if (parent.getItemAtPosition(position) != null) {
				ListView listView = (ListView)parent;
				NormalVideoData videoData =
					(NormalVideoData)listView.getItemAtPosition(position);
				String videoId = videoData.getVideoId();

				// get hashKey
				SharedPreferences pref =
					activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

				// The play type defaults to 3GP. A stored preference can select low bitrate or
				// high quality. FLV is taken only on SDK levels 8 to 15; on other levels it falls
				// back to 3GP.
				mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_3GP;
				String playType = pref.getString("playType", null);
				if (playType != null) {
					if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE.name())) {
						mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE;
					} else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY.name())) {
						mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY;
					} else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_FLV.name())) {
						// API 8 to 15 only
						int     sdkVer = Build.VERSION.SDK_INT;
						if (sdkVer >= 8 && sdkVer < 16) {
							mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_FLV;
						}
					}
				}

				if (mModel.downloadCommonVideoDetailData
					(pref.getString("HashKey", ""), videoId, mVtype)) {
					mNowProcess = FunctionViewController.PROCESS_NAME.DOWNLOAD_COMMON_VIDEO_DETAIL_DATA;
					CommonUtils.showLoadingDialog
						(getString(R.string.common_utils_loading_str), activity, MyPageViewFragment.this);
				} else {
					CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Report_warning),
						getString(R.string.common_utils_network_last_not_completed_str), activity);
				}
			}
		}
	}

	/**
	 * The landscape orientation uses the image-only footer layout; any other orientation uses the
	 * standard one.
	 */
	private View createListFooterView() {
		Activity activity = getActivity();
		int layoutResource;
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutResource = R.layout.common_move_footer_imgonly;
		} else {
			layoutResource = R.layout.common_move_footer;
		}
		View ListfooterView = View.inflate(activity, layoutResource, null);

		// for Previous. it moves the list to the previous block of pages
		View leftButton = ListfooterView.findViewById(R.id.common_move_button_table_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 15 pages per block, page 20 is in block 2, so Previous requests page
				// (2-2)*15+1 = 1. In block 1 the no-data alert is shown instead.
				int nowDisp = (int)Math.ceil((double)mNowScrollPageNumber / (double)MAX_LIST_PERPAGE);
				int maxDisp = (int)Math.ceil((double)mAllScrollPageCount / (double)MAX_LIST_PERPAGE);

				if (nowDisp > 1) {
					int tempReqPageNumber = (nowDisp - 2) * MAX_LIST_PERPAGE + 1;
					updateMyPageView(tempReqPageNumber, false);
				} else {
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_list_footer_previous_no_data),
									getActivity());
				}
			}
		});

		// for Next. it moves the list to the next block of pages
		View rightButton = ListfooterView.findViewById(R.id.common_move_button_table_right);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With page 5 of 20 pages in total, the current block is 1 and the last block is
				// 2, so Next requests page 1*15+1 = 16. In the last block the no-data alert is
				// shown.
				int nowDisp = (int)Math.ceil((double)mNowScrollPageNumber / (MAX_LIST_PERPAGE));
				int maxDisp = (int)Math.ceil((double)mAllScrollPageCount / MAX_LIST_PERPAGE);

				if (nowDisp < maxDisp) {
					int tempReqPageNumber = nowDisp * MAX_LIST_PERPAGE + 1;
					updateMyPageView(tempReqPageNumber, false);
				} else {
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_list_footer_next_no_data),
									getActivity());
				}
			}
		});

		return ListfooterView;
	}

	// Error Handling Method
	@Override
	public void errorProcCommonCallback(int retCode) {
		Activity activity = getActivity();
		// The loading dialog is dismissed and a pending append is cancelled before any message is
		// shown, so that the next request starts from a clean state.
		if (!isDetached()) {
			CommonUtils.dismissLoadingDialog(activity, true);
			if (mIsListDataAdd) {
				mIsListDataAdd = false;
			}

			// Ensures a failed first load leaves the reload button visible as the empty view.
			if (mMyContentsCount > 0 && mListView != null) {
				if (mListView.getEmptyView() == null)  {
					mListView.setEmptyView(mReloadButton);
				}
			}

			switch (retCode) {
				case -1001 : // not logged in
					CommonUtils.showAlertDialog
						(getString(R.string.common_utils_not_login_function_str), activity);
					break;

				case 1 :
					CommonUtils.showAlertDialog
						(getString(R.string.common_utils_001_error_message), activity);
					break;
				case 101 :
					CommonUtils.showAlertDialog
						(getString(R.string.common_utils_101_error_message), activity);
					break;
				case 102 :
					CommonUtils.showAlertDialog
						(getString(R.string.common_utils_102_error_message), activity);
					break;
				case 103 :
					CommonUtils.showAlertDialog
						(getString(R.string.common_utils_103_error_message), activity);
					break;
				case 104 :
					CommonUtils.showAlertDialog
						(getString(R.string.common_utils_104_error_message), activity);
					break;

				case 201 :
					CommonUtils.showAlertDialog
						(getString(R.string.common_utils_201_error_message), activity);
					break;
				case 202:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_202_error_message), activity);
					break;
				case 203 :
					CommonUtils.showAlertDialog
						(getString(R.string.common_utils_203_error_message), activity);
					break;
				case 204 :
					CommonUtils.showAlertDialog
						(getString(R.string.common_utils_204_error_message), activity);
					break;

				case 301:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_301_error_message), activity);
					break;
				case 302:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_302_error_message), activity);
					break;
				case 303:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_303_error_message), activity);
					break;
				case 304:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_304_error_message), activity);
					break;
				case 305:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_305_error_message), activity);
					break;
				case 306:
					CommonUtils.showAlertDialogWithPaymentLeading
							(getString(R.string.common_utils_306_error_message), activity);
					break;
				case 307:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_307_error_message), activity);
					break;
				case 308:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_308_error_message), activity);
					break;
				case 309:
					// What code 309 shows depends on the stored isDomainChange flag: a plain alert
					// when it is set, otherwise an alert with a link button to the model's content
					// market URL.
					SharedPreferences pref =
						activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
					boolean isDomainChange = pref.getBoolean
						("isDomainChange", false);
					if (isDomainChange) {
						CommonUtils.showAlertDialog
								(getString(R.string.common_utils_309_error_message), activity);
					} else {
						int btnStrId = R.string.common_utils_external_video_button;
						CommonUtils.showAlertDialogCommonLink
								(getString(R.string.common_utils_309_error_message),
										getString(btnStrId), mModel.getContentMarketUrl(), activity);
					}
					break;
				case 310:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_310_error_message), activity);
					break;
				case 311:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_311_error_message), activity);
					break;
				case 312:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_312_error_message), activity);
					break;

				case 888:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_888_error_message), activity);
					break;

				case 9901:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_9901_error_message), activity);
					break;

				case 9902:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_9902_error_message), activity);
					break;


				case 9903:
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_9903_error_message), activity);
					break;

				case 9904 :
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_9904_error_message), activity);
					break;
				case 9906:
					SharedPreferences domainPref =
							activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

					// When the isDomainChange flag is not set, code 9906 reuses the 9902 message.
					boolean isChangeDomain = domainPref.getBoolean
							("isDomainChange", false);
					if (isChangeDomain) {
						CommonUtils.showAlertDialog
								(getString(R.string.common_utils_9906_error_message), activity);
					} else {
						CommonUtils.showAlertDialog
								(getString(R.string.common_utils_9902_error_message), activity);

					}
					break;

				case 999:
					CommonUtils.showAlertDialogWithDownloadPage(activity);
					break;

				case 9999:  // cancel download
					// Cancel closes the canceling dialog. Only a cancelled delete adds a warning,
					// since the server may already have acted on it.
					CommonUtils.dismissCancelingDialog(activity, true);
					if (mNowProcess == FunctionViewController.PROCESS_NAME.DELETE_MYCONTENT_DATA) {
						CommonUtils.showAlertDialogWithTitle
								(getString(R.string.common_dlg_Title_Report_warning),
										getString(R.string.common_utils_after_canceling_str), activity);
					}
					break;

				// Codes without their own case show the 9901 message.
				default :
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_9901_error_message), activity);
					break;
			}
			// Resetting here makes every handled error end the in-flight request state.
			mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
		}
	}

	@Override
	public void  succeedProcHistoryView(int RetSuccessCode) {
		// nothing to do.
	}

	@Override
	public void  retHistoryDeleterCallback(int retCode) {
		// nothing to do.
	}

	@Override
	public void  retHistoryDeleteAllCallback(int retCode) {
		// nothing to do.
	}

	// Album Callback
	@Override
	public void retAlbumListCallback(int retCode) {
	// nothing to do.
	}
	// Album Detail Callback
	@Override
	public void retAlbumDetailCallback(int retCode) {
		// nothing to do.
	}
	// Album Add Callback
	@Override
	public void retAlbumAddCallback(int retCode) {
		// nothing to do.
	}
	// Album Delete Callback
	@Override
	public void retAlbumDeleteCallback(int retCode) {
		// nothing to do.
	}
	// Move To Other Album Callback
	@Override
	public void retMoveToOherAlbumCallback(int retCode) {
		// nothing to do.
	}

	@Override
	public void retDeleteVideoDataCallback(int retCode) {
		// nothing to do.
	}

	@Override
	public void retAlbumEditCallback(int retCode) {
		// nothing to do.
	}

	@Override
	public void retGetMemberInformation(int retCode) {
		// Does not check retCode: it always takes the model's user data and content count, then
		// builds the profile and the list. A detached fragment or a view that no longer exists
		// skips the update.
		View parentView = getView();
		if (!isDetached() && parentView != null) {
			mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
			CommonUtils.dismissLoadingDialog(getActivity(), true);

			mMyInformation = mModel.getUserDetailData();
			mMyContentsCount = mModel.getMyContentsCount();
			displayMyInformation(parentView, mMyInformation);
			createMyContentsList(parentView);
		}
	}

	@Override
	public void retGetMyContents(int retCode) {
		Activity activity = getActivity();

		if (!isDetached() && mListView != null) {
			if (mListView.getEmptyView() == null) {
				mListView.setEmptyView(mReloadButton);
			}

			mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
			CommonUtils.dismissLoadingDialog(activity, true);

			// Only retCode 1 changes the list; other codes just dismiss the dialog.
			if (retCode == 1) {
				ArrayList<NormalVideoData> getNewData = mModel.getMyContentsList();

				// An empty or null result still goes through the update as an empty list, so a
				// replace load clears the old rows.
				if (getNewData == null || getNewData.size() == 0) {
					getNewData = new ArrayList<NormalVideoData>();
					CommonUtils.showAlertDialog
							(getString(R.string.common_utils_data_no_exist), activity);
				}

				MyContentsListAdapter myContentAdapter = getMyContentListAdapter(mListView);

				// A replace load refreshes the count label, because a delete or update may have
				// changed it, and empties the adapter. An append load keeps the rows and just
				// clears the flag.
				if (mIsListDataAdd == false) {
					// set count value again.(if count is zero after delete or update.)
					dispMyContentsCount(getView(), mModel.getMyContentsCount());
					myContentAdapter.clear();
				} else {
					mIsListDataAdd = false;
				}

				// notify data
				int newDataSize = getNewData.size();

				for (int i = 0; i < newDataSize ; i++) {
					myContentAdapter.add(getNewData.get(i));
				}

				// When the model reports page 0, the requested page is used as the current page.
				mNowScrollPageNumber = mModel.getMyContentsPage();
				if (mNowScrollPageNumber  == 0) {
					mNowScrollPageNumber  = mReqScrollPageNumber;
				}
				mReqScrollPageNumber = 0;
			}

		}
	}

	/**
	 * After removing the deleted row locally, the method works out which block still holds the
	 * user's place and reloads it from its first page.
	 */
	@Override
	public void retDeleteVideoCallback(int retCode) {
		if (!isDetached() && mListView != null) {
			mNowProcess = FunctionViewController.PROCESS_NAME.NONE;

			MyContentsListAdapter adapter = getMyContentListAdapter(mListView);
			if (mSelectedPosition >= 0) {
				NormalVideoData item = (NormalVideoData)mListView.getItemAtPosition(mSelectedPosition);
				mSelectedPosition = -1;
				adapter.remove(item);
			}

			int reqPage = 1;
			if (mNowScrollPageNumber > 0) {
				int preDisp = (int)Math.ceil((double)mNowScrollPageNumber
						/ (double)MAX_LIST_PERPAGE);
				// Rebuilds the item total from earlier blocks plus the rows left. Page 17 is in
				// block 2, and with 7 rows left that is 120+7 = 127 items, ceil(127/8) = 16 pages,
				// block 2, so page 16 is requested. With no items the request falls back to page
				// 1.
				int newTotalItem = (preDisp - 1) * MAX_LIST_ITEMS + adapter.getCount();

				if (newTotalItem > 0) {
					int newPageNo = (int)Math.ceil((double)newTotalItem / (double)PERPAGE);
					int newDisp = (int)Math.ceil((double)newPageNo / (double)MAX_LIST_PERPAGE);

					reqPage = (newDisp - 1) * MAX_LIST_PERPAGE + 1;
				}
			}
			updateMyPageView(reqPage, false);
		}
	}

	@Override
	public void retCommonVideoDetailDataCallback(int retCode) {
		FragmentActivity activity = getActivity();

		if (!isDetached()) {
			CommonUtils.dismissLoadingDialog(activity, true);

			// A null detail result means the video cannot be played, and only an alert is shown.
			VideoDetailData videoDetail = mModel.getVideoDetailData();
			if (videoDetail == null) {
				CommonUtils.showAlertDialog
					(getString(R.string.common_utils_can_not_play_this_video), activity);
			} else {
				Intent videoDetailIntent = new Intent(activity, VideoInfoActivityGroupController.class);
				videoDetailIntent.putExtra("VideoDetailData", videoDetail);
				videoDetailIntent.putExtra("vtype", mVtype);

				// Request code VIDEO_MANAGER identifies this start. The chosen video type travels with the
				// intent before mVtype is reset below.
				activity.startActivityFromFragment(this, videoDetailIntent, AppDefinitions.ActivityRequest.VIDEO_MANAGER);

				// The analytics action depends on the video's adult flag, which is compared with
				// 1; the chosen play type is sent as the label.
				String action =
					videoDetail.getIsAdult() == 1 ?
						"PLAYED_ADULT" : "PLAYED_GEN";
				// Analytics(Played Video)
				EasyTracker.getTracker().sendEvent
						(getString(R.string.analytics_cate_play), action, mVtype.name(), (long) 0);
			}
			// Clearing the type and process afterwards keeps a later tap from reusing them.
			mVtype = AppDefinitions.VIDEO_TYPE.NONE;
			mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
		}
	}

	/**
	 * Called by the adapter to load the next page and append it. With 20 items the last page is
	 * ceil(20/8) = 3, so no request is made at page 3.
	 */
	@Override
	public void getAdditionalDataList() {
		int tempReqNumber = mNowScrollPageNumber + 1;

		int pageMax =
				(int)Math.ceil(mMyContentsCount / (double)PERPAGE);
		if (tempReqNumber <= pageMax) {
			updateMyPageView(tempReqNumber, true);
		}
	}

	/**
	 * A null item at the given position opens nothing.
	 */
	@Override
	public void confirmEditListData(String videoId, int position) {
		MyContentsListAdapter myContentsAdapter = getMyContentListAdapter(mListView);

		NormalVideoData data = myContentsAdapter.getItem(position);
		if (data != null) {
			displayVideoEditView(true, videoId, data);
		}
	}

	/**
	 * The list is cached before the edit fragment replaces this one, so that returning restores it
	 * without a download. Only the edit branch does anything, and nothing happens when the host
	 * listener is missing.
	 */
	private void displayVideoEditView(boolean isVideoEdit, String videoId, NormalVideoData videoData) {
		if (null != mCallback) {
			// キャッシュを保存しておく
			createMyContentsCache();

			PostVideoEditFragment fragment = new PostVideoEditFragment();
			Bundle args = new Bundle();

			if (isVideoEdit) {
				String tag = AppDefinitions.DispPage.FUNCVIEW_POSTVIDEO_EDIT.name();

				args.putBoolean("isVideoEdit", true);
				args.putString("vId", videoId);
				args.putString("registDate", videoData.getUploadDate());
				args.putString("title", videoData.getTitle());
				args.putString("desc", videoData.getDescription());

				// The visibility, keyword, category and outside-public values are passed as they
				// are so that the edit screen starts from the stored settings.
				args.putInt("open", videoData.getVisiblity());
				args.putString("keyword", videoData.getVKeyWord());
				args.putInt("cId", videoData.getCategoryId());
				args.putInt("isPublic", videoData.getPublicOutside());

				fragment.setArguments(args);

				mCallback.onReplaceFragment(fragment, tag, true);
			}
		}
	}

	/**
	 * After a real edit the cache is dropped, so the next list build downloads current data
	 * instead of the stale snapshot.
	 */
	@Override
	public void onPostVideoEdited(boolean isEdited) {
		// キャッシュを破棄する
		if (isEdited) {
			mMyContentsListCache = null;
		}
	}

	@Override
	public void confirmDeleteListData(String targetVideoId, int position) {
		MyContentsListAdapter myContentsAdapter = getMyContentListAdapter(mListView);

		NormalVideoData data = myContentsAdapter.getItem(position);
		showDialogConfirmPostVideoDel(targetVideoId, position, data);
	}

	@Override
	public void confirmMoveListData(String targetMoveId, int listPos) {
		// do nothing.
	}

	/**
	 * The confirmation dialog names the video by its title. The "No" button has no handler and
	 * just closes the dialog.
	 */
	private void showDialogConfirmPostVideoDel(final String targetVideoId,
		final int position, final NormalVideoData data) {
		String title = getString(R.string.postvideo_edit_delete_confirm_title);
		String message = getString(R.string.postvideo_edit_delete_confirm_message, data.getTitle());
		AlertDialogFragment adf = AlertDialogFragment.newInstance(
				title, message, android.R.drawable.ic_dialog_alert);

		adf.setPositiveButton(R.string.common_yes_button,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The position is kept only when the delete request actually started;
					// otherwise a later result callback could remove the wrong row.
					if (deleteMyContentsData(targetVideoId, position)) {
						mSelectedPosition = position;
					}
				}
			});

		adf.setNegativeButton(R.string.common_no_button, null);
		adf.show(getFragmentManager(), "delete");
	}

	/**
	 * Invoked from the loading dialog, which takes this fragment as its ProcessCancelInterface.
	 * The canceling dialog appears only when the model accepts the cancel, and a pending delete
	 * shows the loading text instead of the canceling text.
	 */
	@Override
	public void cancelProcess() {
		if (mModel != null) {
			if (mModel.cancelProcess()) {
				Activity activity = getActivity();
				if (mNowProcess == FunctionViewController.PROCESS_NAME.DELETE_MYCONTENT_DATA) {
					CommonUtils.showCancelingDialog
							(getString(R.string.common_utils_loading_str), activity);
				} else {
					CommonUtils.showCancelingDialog
							(getString(R.string.common_utils_canceling_str), activity);
				}
			}
		}
	}

	// ホームビューなどのリスト項目のロード位置を想定している
	private class ViewCache {
		/**
		 * Holds the list items, total count, current and last page, and the first visible row with
		 * its pixel offset, so that createMyContentsList can restore them once with
		 * setSelectionFromTop.
		 */
		ArrayList<NormalVideoData> listData;
		int allItemCount = 0;
		int scrollPageNumber = 0;
		int scrollMaxNumber = 0;
		int topPosition = 0;
		int topPositionY = 0;
	}
}
