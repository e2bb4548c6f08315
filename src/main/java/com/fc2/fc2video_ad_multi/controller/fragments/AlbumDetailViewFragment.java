/*
 * Shows the videos of one album as a paged list, fetching each page through FunctionViewModel,
 * which reports back through the callback methods here. onCreate reads the album id and title from
 * the arguments and creates the model, and onCreateView builds the list with a footer and requests
 * page 1. updateAlbumDetailView starts a download and records the requested page and whether the
 * results should be appended, and retAlbumDetailCallback then replaces or extends the adapter
 * contents, while errorProcCommonCallback turns failure codes into dialogs. getAdditionalDataList
 * appends the next page, the footer buttons jump between blocks of 15 pages by replacing the list,
 * and tapping an item fetches its video detail and opens the detail screen.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.FunctionViewController;
import com.fc2.fc2video_ad_multi.controller.VideoInfoActivityGroupController;
import com.fc2.fc2video_ad_multi.controller.adapter.CommonListAdapterInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.NormalVideoListAdapter;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.model.FunctionViewModel;
import com.fc2.fc2video_ad_multi.model.FunctionViewModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class AlbumDetailViewFragment extends Fragment implements FunctionViewModelCallback,
		CommonListAdapterInterface, ProcessCancelInterface {
	// 定数
	private final int PERPAGE = 8;
	private final int MAX_LIST_ITEMS = 120;
	/**
	 * Pages are grouped into blocks of this size for the footer and reload buttons: pages 1–15 are
	 * block 1, pages 16–30 are block 2, and so on.
	 */
	private final int MAX_LIST_PERPAGE = 15; // フッターの1ブロックあたりのページ数

	// メンバ変数
	private int mAlbumVideoServerMax = 0; // アルバム内の動画総数
	// 以下のPageNumberは1～とする「表示位置」を表す
	private int mNowScrollPageNumber = 0; // 現在の最後の(追加済みの)リストの位置
	/**
	 * Set only once a download has really started; used as the current page when the model reports
	 * page 0, and reset to 0 after a successful load.
	 */
	private int mReqScrollPageNumber = 0; // 要求中のページ番号
	/**
	 * Recomputed only on a successful non-append load as ceil(count / PERPAGE), e.g. 20 videos
	 * give ceil(2.5) = 3 pages; it stays 0 until then.
	 */
	private int mAllScrollPageCount = 0; // 動画総数から算出した総ページ数

	/**
	 * True while the pending download should be added after the current items instead of replacing
	 * them; cleared by both the success and the error callback.
	 */
	private boolean mIsListDataAdd = false;
	private int mSelectPosition = 0;

	// フィールド変数
	private String mAlbumId = null;
	private String mAlbumTitle = null;
	// 動画詳細データ取得時に指定する動画タイプ
	private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.NONE;

	private ListView mListView = null;
	private Button mReloadButton = null;
	/**
	 * The footer view created for the current list, kept so it can be removed before a new one is
	 * attached.
	 */
	private View mListFooter = null;
	private OnParentForFragmentsListener mCallback = null;
	private FunctionViewModel mModel = null;
	/**
	 * Tracks which model request is in flight; set when a download starts and set back to NONE
	 * when its callback finishes.
	 */
	private FunctionViewController.PROCESS_NAME mNowProcess = FunctionViewController.PROCESS_NAME.NONE;

	/**
	 * Argument keys read in onCreate; the title is formatted into the screen heading and the id is
	 * sent with every album download.
	 */
	public final static String EXTRA_ALBUM_ID = "albumId";
	public final static String EXTRA_ALBUM_TITLE = "albumTitle";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnParentForFragmentsListener) activity;
		} catch (ClassCastException e) {
			// 親がリスナーを実装していない場合はコールバックなしで続行する
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mAlbumId = bundle.getString(EXTRA_ALBUM_ID);
			mAlbumTitle = bundle.getString(EXTRA_ALBUM_TITLE);
		}
		// The model gets this fragment as its callback target, and that link is released again in
		// onDestroy.
		mModel = new FunctionViewModel(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The history screen's layout is reused, which is why the title, delete-all button and
		// list are looked up by history ids.
		View view = inflater.inflate(R.layout.historyview, container, false);
		createAlbumDetailView(view, mAlbumId, mAlbumTitle);
		return view;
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
		// Sends an analytics page view each time the fragment resumes, not just on first display.
		EasyTracker.getTracker().sendView(AppDefinitions.DispPage.FUNCVIEW_ALBUM_DATA.name());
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
		// Hides the soft keyboard for the current focus before the view hierarchy is torn down.
		CommonUtils.hideSoftInputKeyboard(activity, CommonUtils.getRootCurrentFocus(activity));
		if (mListView != null) {
			// Detaching the adapter and nulling mListView makes the later download callbacks
			// return early, because both check mListView for null.
			mListView.setAdapter(null);
			mListView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (mModel != null) {
			// The model drops its reference to this fragment; cancelProcess checks for the
			// resulting null before using it.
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
	 * アルバム詳細のアダプターを返すヘルパーメソッド
	 */
	private NormalVideoListAdapter getAlbumDetailListAdapter(ListView listView) {
		NormalVideoListAdapter normalAdapter;
		// With a footer attached, the ListView wraps the real adapter in a WrapperListAdapter, so
		// it is unwrapped here to reach the NormalVideoListAdapter.
		if (listView.getAdapter() instanceof WrapperListAdapter)
			normalAdapter = (NormalVideoListAdapter) ((WrapperListAdapter) listView.getAdapter()).getWrappedAdapter();
		else
			normalAdapter = (NormalVideoListAdapter) listView.getAdapter();
		return normalAdapter;
	}

	/**
	 * 画面の生成
	 */
	private void createAlbumDetailView(View parentView, String albumId, String albumTitle) {
		Activity activity = getActivity();
		// タイトルの設定
		TextView historyViewTitleTextView = (TextView) parentView.findViewById(R.id.history_view_title);
		// The album title passed in the arguments is formatted into the dynamic title string.
		historyViewTitleTextView.setText(getString(R.string.album_detail_view_title_string_dynamic, albumTitle));

		// 全削除ボタンは非表示とする
		Button delAllButton = (Button) parentView.findViewById(R.id.histroyview_all_delete_button);
		delAllButton.setVisibility(View.GONE);

		// Listviewの設定
		mListView = (ListView) parentView.findViewById(R.id.history_view_list);
		// 空の場合に表示するViewを取得。この場合は再読み込みボタン
		mListView.setEmptyView(null);
		mReloadButton = (Button) parentView.findViewById(R.id.dataReloadButton_common);
		mReloadButton.setOnClickListener(new ReloadButtonClicker());
		// ListViewにfooterを追加
		mListView.removeFooterView(mListFooter);
		mListFooter = createListFooterView();
		// The footer is added before setAdapter, so the list wraps the adapter, which
		// getAlbumDetailListAdapter later unwraps.
		mListView.addFooterView(mListFooter);
		// Adapterの設定
		NormalVideoListAdapter adapter = new NormalVideoListAdapter(this, activity, new ArrayList<NormalVideoData>(),
				mListView);
		mListView.setAdapter(adapter);
		// ItemClickListenerの設定
		mListView.setOnItemClickListener(new ListDataForVideoPlayClicker());

		// 1ページ目のデータ取得
		mNowScrollPageNumber = 1;
		// A false result means no download began, whether because the device is offline or the
		// model refused, so the reload button becomes the empty view at once.
		if (!updateAlbumDetailView(mNowScrollPageNumber, false)) {
			mListView.setEmptyView(mReloadButton);
		}
	}

	/**
	 * 指定ページのアルバム詳細データの取得を開始する
	 * 
	 * @param reqPageNumber
	 *            取得するページ番号(1開始)
	 * @param isListAdd
	 *            動画一覧を取得するのみか、追加ページとして取得するかの判断
	 * @return 取得処理を開始できた場合はtrue
	 */
	private boolean updateAlbumDetailView(int reqPageNumber, boolean isListAdd) {
		Activity activity = getActivity();
		boolean ret = false;
		// The activity is needed for preferences and dialogs, so nothing is attempted once the
		// fragment is detached.
		if (!isDetached()) {
			SharedPreferences pref = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
			// The login hash key is read from the LoginPref preferences, with an empty string used
			// when none is stored.
			String hashkey = pref.getString("HashKey", "");
			if (!CommonUtils.isNetworkConnected(activity)) {
				CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning),
						getString(R.string.common_utils_network_unavailable_str), activity);
			} else if (mModel.downloadAlbumDetailData(hashkey, mAlbumId, reqPageNumber, PERPAGE)) {
				mNowProcess = FunctionViewController.PROCESS_NAME.DOWNLOAD_ALBUMDETAILDATA;
				// These fields are written only after the download starts, so the callbacks know
				// which page was asked for and whether to append.
				mReqScrollPageNumber = reqPageNumber;
				mIsListDataAdd = isListAdd;
				// Passing this fragment as the cancel handler lets the loading dialog call
				// cancelProcess.
				CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, this);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * エラーコードを見て適切なメッセージを出す
	 * 
	 * @param retCode
	 *            エラーコード
	 */
	@Override
	public void errorProcCommonCallback(int retCode) {
		Activity activity = getActivity();
		// Returns quietly once the view has been destroyed, since onDestroyView nulls mListView.
		if (isDetached() || mListView == null)
			return;
		CommonUtils.dismissLoadingDialog(activity, true);
		if (mIsListDataAdd)
			mIsListDataAdd = false;
		// After a failure the reload button is shown whenever the list has no items.
		if (mListView.getEmptyView() == null)
			mListView.setEmptyView(mReloadButton);
		// Maps the code to a message; for example 323 to 326 share one message, and any code not
		// listed falls back to the 9901 message.
		switch (retCode) {
		case 1:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_001_error_message), activity);
			break;
		case -1001:
			// ログインエラー
			CommonUtils.showAlertDialog(getString(R.string.common_utils_not_login_function_str), activity);
			break;
		case 101:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_101_error_message), activity);
			break;
		case 102:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_102_error_message), activity);
			break;
		case 103:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_103_error_message), activity);
			break;
		case 104:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_104_error_message), activity);
			break;
		case 201:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_201_error_message), activity);
			break;
		case 202:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_202_error_message), activity);
			break;
		case 203:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_203_error_message), activity);
			break;
		case 204:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_204_error_message), activity);
			break;
		case 301:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_301_error_message), activity);
			break;
		case 302:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_302_error_message), activity);
			break;
		case 303:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_303_error_message), activity);
			break;
		case 304:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_304_error_message), activity);
			break;
		case 305:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_305_error_message), activity);
			break;
		case 306:
			// 有料会員登録へ誘導する
			CommonUtils.showAlertDialogWithPaymentLeading(getString(R.string.common_utils_306_error_message), activity);
			break;
		case 307:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_307_error_message), activity);
			break;
		case 308:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_308_error_message), activity);
			break;
		case 309:
			// ドメイン変更済みでなければ外部リンク付きで表示する
			SharedPreferences pref = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
			boolean isDomainChange = pref.getBoolean("isDomainChange", false);
			if (isDomainChange) {
				CommonUtils.showAlertDialog(getString(R.string.common_utils_309_error_message), activity);
			} else {
				CommonUtils.showAlertDialogCommonLink(getString(R.string.common_utils_309_error_message),
						getString(R.string.common_utils_external_video_button), mModel.getContentMarketUrl(), activity);
			}
			break;
		case 311:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_311_error_message), activity);
			break;
		case 312:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_312_error_message), activity);
			break;
		case 321:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_321_error_message), activity);
			break;
		case 322:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_322_error_message), activity);
			break;
		case 323:
		case 324:
		case 325:
		case 326:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_323_error_message), activity);
			break;
		case 331:
			// アルバムの作成可能数の上限を超えている
			CommonUtils.showAlertDialog(getString(R.string.common_utils_album_max_err_message), activity);
			break;
		case 332:
			// 未払い状態でなければ有料会員登録へ誘導する
			String errMes332 = getString(R.string.common_utils_332_error_message);
			// A true dueStatus shows a plain warning; otherwise the subscription text is appended
			// and the dialog leads to paid registration.
			boolean dueStatus = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE).getBoolean(
					"dueStatus", false);
			if (dueStatus) {
				CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning), errMes332,
						activity);
			} else {
				String format = getString(R.string.common_utils_332_error_message_not_payUser);
				// The number PAYMENT_MAX_CONTENTS is formatted into the message text for users who are not paying
				// members.
				String besubscribe = String.format(format, AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS);
				CommonUtils.showAlertDialogWithPaymentLeading(errMes332 + AppDefinitions.BR + besubscribe, activity);
			}
			break;
		case 888:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_888_error_message), activity);
			break;
		case 999:
			// Code 999 shows the dialog that leads to the download page instead of a text message.
			CommonUtils.showAlertDialogWithDownloadPage(activity);
			break;
		case 9901:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), activity);
			break;
		case 9902:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), activity);
			break;
		case 9903:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9903_error_message), activity);
			break;
		case 9904:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9904_error_message), activity);
			break;
		case 9906:
			// Code 9906 shows its own message only when the domain-change flag is set, and
			// otherwise reuses the 9902 message.
			boolean isDomain = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE).getBoolean(
					"isDomainChange", false);
			if (isDomain) {
				CommonUtils.showAlertDialog(getString(R.string.common_utils_9906_error_message), activity);
			} else {
				CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), activity);
			}
			break;
		case 9999:
			// ダイアログキャンセル
			CommonUtils.dismissCancelingDialog(activity, true);
			break;
		default:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), activity);
			break;
		}
		// Every code path ends here, so the in-flight marker is always cleared.
		mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
	}

	/**
	 * 正常終了コールバック
	 * 
	 * @param RetSuccessCode
	 *            正常コード
	 */
	@Override
	public void succeedProcHistoryView(int RetSuccessCode) {
	}

	/**
	 * 履歴記録削除の結果コールバック
	 * 
	 * @param retCode
	 *            エラーコード
	 */
	@Override
	public void retHistoryDeleterCallback(int retCode) {
	}

	/**
	 * 履歴記録全て削除の結果コールバック
	 */
	@Override
	public void retHistoryDeleteAllCallback(int retCode) {
	}

	/**
	 * アルバム一覧の結果コールバック
	 * 
	 * @param retCode
	 *            エラーコード
	 */
	@Override
	public void retAlbumListCallback(int retCode) {
	}

	/**
	 * アルバム詳細の結果コールバック
	 * 
	 * @param retCode
	 */
	@Override
	public void retAlbumDetailCallback(int retCode) {
		Activity activity = getActivity();
		// The same guard as in the error callback keeps a destroyed view from being touched.
		if(isDetached() || mListView == null)
			return;
		// Once any result arrives, an empty list shows the reload button.
		if (mListView.getEmptyView() == null)
			mListView.setEmptyView(mReloadButton);
		mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
		CommonUtils.dismissLoadingDialog(activity, true);
		// Only code 1 changes the list; any other code just dismisses the loading dialog and
		// leaves the list as it was.
		if (retCode == 1) {
			// 通信正常完了時
			ArrayList<NormalVideoData> getNewData = mModel.getAlbumDataList();
			// A null or empty result becomes an empty list plus a message; on a replace load this
			// still clears the adapter.
			if (getNewData == null || getNewData.size() == 0) {
				getNewData = new ArrayList<NormalVideoData>();
				// ArrayListがnullの場合を考慮
				CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), activity);
			}
			NormalVideoListAdapter albumNormalAdapter = getAlbumDetailListAdapter(mListView);
			// Replace loads recompute the total and clear the adapter, e.g. 40 videos give
			// ceil(40/8) = 5 pages; append loads keep existing items and just clear the flag.
			if (!mIsListDataAdd) {
				mAlbumVideoServerMax = mModel.getAlbumDataCount();
				// サーバーの動画件数をもとに最大ページ番号を算出する
				mAllScrollPageCount = (int) Math.ceil(((double) mAlbumVideoServerMax) / PERPAGE);
				// ページ単位としてクリアする
				albumNormalAdapter.clear();
			} else {
				mIsListDataAdd = false;
			}
			int newDataSize = getNewData.size();
			for (int i = 0; i < newDataSize; i++) {
				albumNormalAdapter.add(getNewData.get(i));
			}
			// The page number reported by the model is preferred, and the requested page is used
			// only when the model reports 0.
			mNowScrollPageNumber = mModel.getAlbumDataPage();
			// 未設定の場合はこちらでセットしたのをセット
			if(mNowScrollPageNumber == 0)
				mNowScrollPageNumber = mReqScrollPageNumber;
			// フィールド値をデフォルトに戻す
			mReqScrollPageNumber = 0;
		}
	}

	/**
	 * アルバム追加の結果コールバック
	 */
	@Override
	public void retAlbumAddCallback(int retCode) {
	}

	/**
	 * アルバム削除の結果コールバック
	 * 
	 * @param retCode
	 *            エラーコード
	 */
	@Override
	public void retAlbumDeleteCallback(int retCode) {
	}

	/**
	 * 他のアルバムへ移動の結果コールバック
	 * 
	 * @param retCode
	 */
	@Override
	public void retMoveToOherAlbumCallback(int retCode) {
	}

	/**
	 * アルバムから動画を削除の結果コールバック
	 * 
	 * @param retCode
	 *            エラーコード
	 */
	@Override
	public void retDeleteVideoDataCallback(int retCode) {
	}

	/**
	 * アルバム編集の結果コールバック
	 * 
	 * @param retCode
	 */
	@Override
	public void retAlbumEditCallback(int retCode) {
	}

	/**
	 * 会員情報取得の結果コールバック
	 */
	@Override
	public void retGetMemberInformation(int retCode) {
	}

	/**
	 * MY動画すべて取得の結果コールバック
	 * 
	 * @param retCode
	 *            エラーコード
	 */
	@Override
	public void retGetMyContents(int retCode) {
	}

	/**
	 * マイビデオを削除の結果コールバック
	 * 
	 * @param retCode
	 *            エラーコード
	 */
	@Override
	public void retDeleteVideoCallback(int retCode) {
	}

	/**
	 * 視聴履歴、アルバム詳細など共通の動画詳細データ取得後処理
	 * 
	 * @param retCode
	 */
	@Override
	public void retCommonVideoDetailDataCallback(int retCode) {
		FragmentActivity activity = getActivity();
		// Unlike the album callback, this one checks only isDetached, not mListView.
		if (isDetached())
			return;
		CommonUtils.dismissLoadingDialog(activity, true);
		// 取得した動画詳細データ
		VideoDetailData videoDetail = mModel.getVideoDetailData();
		// A null detail means the fetch failed, so the user is told the video cannot be played.
		if (videoDetail == null) {
			// 詳細データ取得に失敗
			CommonUtils.showAlertDialog(getString(R.string.common_utils_can_not_play_this_video), activity);
		} else {
			// グループ化した方のインテントを取得
			Intent videoDetailIntent = new Intent(activity, VideoInfoActivityGroupController.class);
			// The detail screen receives the fetched detail and the video type chosen when the
			// item was tapped.
			videoDetailIntent.putExtra("VideoDetailData", videoDetail);
			videoDetailIntent.putExtra("vtype", mVtype);
			// The detail screen is started with request code VIDEO_MANAGER, and the result is routed back to
			// this fragment.
			activity.startActivityFromFragment(this, videoDetailIntent, AppDefinitions.ActivityRequest.VIDEO_MANAGER);

			// 分析データの送信
			String label = (videoDetail.getIsAdult() == 1) ? "PLAYED_ADULT" : "PLAYED_GEN";
			// The event label separates adult from general videos based on getIsAdult, and the
			// chosen video type is sent with it.
			EasyTracker.getTracker().sendEvent(getString(R.string.analytics_cate_play), label, mVtype.toString(), 0L);
		}
		// The type is reset so the next tap starts again from the preference lookup.
		mVtype = AppDefinitions.VIDEO_TYPE.NONE;
		mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
	}

	/**
	 * 次ページがあるならセットしたリスナーからページをプラス1
	 */
	@Override
	public void getAdditionalDataList() {
		// 動画件数から総ページ数を計算しなおし、追加ページがあるかを判断する
		int tempReqNumber = (mNowScrollPageNumber + 1);
		int pageMax = (int) Math.ceil(((double) mAlbumVideoServerMax) / PERPAGE);
		// The page total is recomputed from the server count, e.g. with 20 videos (3 pages) page 2
		// requests page 3, while on page 3 the request for page 4 is dropped and nothing happens.
		if (tempReqNumber <= pageMax) {
			// Loaded in append mode, so the new page's items are added after the current ones.
			updateAlbumDetailView(tempReqNumber, true);
		}
	}

	/**
	 * 処理中断
	 */
	@Override
	public void cancelProcess() {
		boolean isCancel = false;
		if (mModel != null) {
			// The canceling dialog is shown only when the model reports that it accepted the
			// cancel.
			isCancel = mModel.cancelProcess();
		}
		if (isCancel) {
			CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), getActivity());
		}
	}

	/**
	 * アルバム詳細画面ListView Footerの生成
	 */
	private View createListFooterView() {
		View ListfooterView = View.inflate(getActivity(), R.layout.common_move_footer, null);
		// 前ページの取得
		View leftButton = ListfooterView.findViewById(R.id.common_move_button_table_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finds the block holding the current page, e.g. page 16 gives ceil(16/15) = 2.
				int nowDisp = (int) Math.ceil(mNowScrollPageNumber / ((double) MAX_LIST_PERPAGE));
				double maxDispDouble = ((double) mAllScrollPageCount) / MAX_LIST_PERPAGE;
				int maxDisp = (int) Math.ceil(maxDispDouble); // MaxLimitは計算には使わない(参考)
				if (nowDisp > 1) {
					// Asks for the first page of the previous block, e.g. block 3 gives (3-2)*15+1
					// = 16, replacing the list; from block 1, or before any page is known, the
					// no-previous message is shown.
					int tempReqPageNumber = ((nowDisp - 2) * MAX_LIST_PERPAGE) + 1;
					updateAlbumDetailView(tempReqPageNumber, false);
				} else {
					// 現在のページがMinLimit該当時
					CommonUtils.showAlertDialog(getString(R.string.common_utils_list_footer_previous_no_data),
							getActivity());
				}
			}
		});
		// 次ページの取得
		View rightButton = ListfooterView.findViewById(R.id.common_move_button_table_right);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nowDisp = (int) Math.ceil(mNowScrollPageNumber / ((double) MAX_LIST_PERPAGE));
				double maxDispDouble = ((double) mAllScrollPageCount) / MAX_LIST_PERPAGE;
				int maxDisp = ((int) Math.ceil(maxDispDouble));
				// The total block count comes from mAllScrollPageCount, so before the first
				// successful load it is 0 and only the no-next message appears.
				if (nowDisp < maxDisp) {
					// Asks for the first page of the next block, e.g. block 1 of 40 pages (3
					// blocks) gives 1*15+1 = 16, replacing the list.
					int tempReqPageNumber = (nowDisp) * MAX_LIST_PERPAGE + 1;
					updateAlbumDetailView(tempReqPageNumber, false);
				} else {
					CommonUtils.showAlertDialog(getString(R.string.common_utils_list_footer_next_no_data),
							getActivity());
				}
			}
		});
		return ListfooterView;
	}

	// 内部クラス

	/**
	 * データ取得失敗時に表示される再読み込みボタンのリスナー
	 * 現在のページブロックの先頭ページを再取得する
	 */
	private class ReloadButtonClicker implements View.OnClickListener {

		/**
		 * リロードボタンをクリックしてデータ取得
		 */
		@Override
		public void onClick(View v) {
			// Reloads the first page of the current block, e.g. page 20 gives block 2 and then
			// page 16; with no page yet, block 0 falls back to page 1.
			int nowDisp = (int) Math.ceil(mNowScrollPageNumber / ((double) MAX_LIST_PERPAGE));
			int reqPageNum = 1; // 0の場合のデフォルト設定
			if (nowDisp > 0) {
				reqPageNum = (nowDisp - 1) * MAX_LIST_PERPAGE + 1;
			}
			updateAlbumDetailView(reqPageNum, false);
		}
	}

	/**
	 * 動画一覧からItem選択時に動画詳細情報を取得してきて動画詳細画面を表示する Listでアイテムを選択したときのリスナー
	 */
	private class ListDataForVideoPlayClicker implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
			Activity activity = getActivity();
			if (!CommonUtils.isNetworkConnected(activity)) {
				CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), activity);
			} else {
				ListView listView = (ListView) parent;
				NormalVideoData videoData = (NormalVideoData) listView.getItemAtPosition(position);
				String videoId = videoData.getVideoId();
				SharedPreferences pref = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
				// 通信クラスに渡すタイプ
				mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_3GP;
				String playType = pref.getString("playType", null);
				if (playType != null) {
					if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE.name()))
						mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE;
					else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY.name()))
						mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY;
					else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_FLV.name())) {
						// ユーザの動画設定が「フラッシュ」の場合のみ
						// SDK 8以上16未満の場合のみflvで再生する
						int sdkVer = Build.VERSION.SDK_INT;
						// FLV is used only on SDK 8 to 15; on any other version the 3GP default
						// stays.
						if (sdkVer >= 8 && sdkVer < 16) {
							mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_FLV;
						}
					}
				}
				// The result arrives in retCommonVideoDetailDataCallback, which opens the detail
				// screen or reports the failure.
				if (mModel.downloadCommonVideoDetailData(pref.getString("HashKey", ""), videoId, mVtype)) {
					mNowProcess = FunctionViewController.PROCESS_NAME.DOWNLOAD_COMMON_VIDEO_DETAIL_DATA;
					CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity,
							AlbumDetailViewFragment.this);
				} else {
					// The model refused to start a new request, so the user sees the message that
					// the last request has not completed.
					CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning),
							getString(R.string.common_utils_network_last_not_completed_str), activity);
				}
			}
		}
	}
}
