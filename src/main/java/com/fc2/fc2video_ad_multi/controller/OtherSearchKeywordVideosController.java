/*
 * Shows the videos that match a keyword passed in the launching intent, as a child screen inside a
 * parent activity group. onCreate checks the keyword, builds the model and the layout, and asks
 * for page 1 through updateSearchKeywordView. The model answers by calling back
 * succeedProcGetSearchKeywordVideos or errorProcOtherVideoViewModel. The fields mReqPageNumber and
 * isAddData carry the pending request's intent from the call to the callback. Footer buttons jump
 * between blocks of 15 pages, and getAdditionalDataList appends the next page. Tapping a row
 * requests its detail data, which succeedProcGetVideoDetailData hands to the parent group to play.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.CommonListAdapterInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.NormalVideoListAdapter;
import com.fc2.fc2video_ad_multi.controller.data.AdvertiseItem;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.model.OtherVideosViewModel;
import com.fc2.fc2video_ad_multi.model.OtherVideosViewModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * The model reports results through the callback interface, the list adapter asks for more rows
 * through getAdditionalDataList, and the parent group identifies this child through
 * IdentifyChildActivityInfoStr and IdentifyChildActivityInt.
 */
public class OtherSearchKeywordVideosController extends Activity implements
		OtherVideosViewModelCallback, CommonListAdapterInterface,
		ProcessCancelInterface, VideoInfoActivityChildInterface {

	/**
	 * Page size used only by getAdditionalDataList to find the last page; for example, mAllCount
	 * 50 gives ceil(50/8) = 7 pages.
	 */
	private final int PERPAGE = 8;
	private final int MAX_LIST_ITEMS = 120; // 120 Items
	/**
	 * Size of one footer navigation block, in pages; the previous and next buttons move a whole
	 * block at a time.
	 */
	private final int MAX_LIST_PERPAGE = 15; // 15 pages

	/**
	 * Read from the "keyword" extra; the screen is built only when it is non-null and non-empty.
	 * It is also returned as this child's identifying string.
	 */
	private String targetKeyword = null;
	private TextView titleText;
	private ListView mListView;

	/**
	 * Last page number the model reported after a non-empty result; it stays 0 until the first
	 * rows arrive, and the footer and append logic count from it.
	 */
	private int mDispPageNumber = 0;

	/**
	 * Set only when the model accepts a request, and reset to 0 once a keyword result has been
	 * handled.
	 */
	private int mReqPageNumber = 0;

	/**
	 * True while the pending result should be appended to the list rather than replace it; both
	 * the success and error callbacks clear it.
	 */
	private boolean isAddData = false;

	private OtherVideosViewModel mOtherVideosModel;

	/**
	 * Total hit count and page count, refreshed from the model on replacing loads and on empty
	 * results, but not on appends.
	 */
	private int mAllCount;
	private int mAllPageCount;
	private Button mReloadButton;

	/**
	 * True between onResume and onPause; model callbacks show or dismiss dialogs only while it is
	 * set, because they can arrive while the screen is hidden.
	 */
	private boolean isForeGround = false;

	/**
	 * Playback format picked when a row is tapped; succeedProcGetVideoDetailData reuses it to play
	 * the video and to tag analytics, so it must hold between the request and the callback.
	 */
	private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.NONE;

	/**
	 * Dialog ids shared by showDialog and onCreateDialog.
	 */
	private class DLG_CODE {
		static final int ERROR_INVALID_DATA = 0;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isLaunchSuccessful = false;
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// パラメータあればセットする。
			targetKeyword = extras.getString("keyword");

			// A missing or empty keyword builds neither the model nor the layout, so mListView
			// stays null and only the error dialog appears.
			if (targetKeyword != null && !(targetKeyword.equals(""))) {
				mOtherVideosModel = new OtherVideosViewModel(this);
				// 正しく起動できたので画面をロード
				displaySearchKeywordView();
				isLaunchSuccessful = true;
			}
		}

		// 正しく起動できなかった場合
		if (!isLaunchSuccessful) {
			// showDialog with this id leads to onCreateDialog, which builds the invalid-data
			// alert.
			showDialog(DLG_CODE.ERROR_INVALID_DATA);
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	protected void onNewRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {

		// The check is needed because mListView is null when launch failed; when present, the
		// visible rows are redrawn on each return to the screen.
		if (mListView != null) {
			mListView.invalidateViews();
		}
		isForeGround = true;

		super.onResume();

		// A screen-view hit is sent to analytics on every resume, not only the first.
		String dataStr = AppDefinitions.DispPage.OTHERVIDEOS_SEARCH_KEYWORD
				.toString();
		EasyTracker.getTracker().sendView(dataStr);

	}

	@Override
	protected void onPause() {
		// Open loading, canceling and alert dialogs are closed before the screen is hidden.
		// Clearing isForeGround makes later callbacks skip their dialog work.
		CommonUtils.dismissLoadingDialog(this, true);
		CommonUtils.dismissCancelingDialog(this, true);
		CommonUtils.dismissAlertDialog(this);

		isForeGround = false;

		super.onPause();
	}

	@Override
	protected void onStop() {
		isForeGround = false;
		super.onStop();
	}

	@Override
	public void finish() {
		// The model is told to release its reference to this activity and then dropped;
		// cancelProcess checks for null, so it does nothing after this.
		if (mOtherVideosModel != null) {
			mOtherVideosModel.releaseParentRefer();
			mOtherVideosModel = null;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	// override Hardkey push Event
	// -----------------------------------------------------------------------------------------------------------
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// skip call onBackPressed()
		boolean ret = true;

		// Action = Down 以外の処理を飛ばす。
		if (event.getAction() != KeyEvent.ACTION_DOWN)
			return super.dispatchKeyEvent(event);

		// Action = Down のみの処理
		switch (event.getKeyCode()) {
		// KEYCODE_BACKの時に処理をする。
		case KeyEvent.KEYCODE_BACK:
			// 表示のため待機している時は戻れないようにする。
			if (CommonUtils.isProgressDialogShow()
					|| CommonUtils.isCancelingDialogShow()) {
				// Returning true consumes the back press while a loading or canceling dialog is
				// up, so the user cannot leave in the middle of a request.
				return ret;
			}
			// Back shows the parent group's video information instead of finishing this activity,
			// and because ret stays true the default back handling never runs.
			backToVideoInfo();
			break;
		default:
			ret = super.dispatchKeyEvent(event);
			break;
		}
		return ret;

	}

	/**
	 * Does nothing unless the hosting parent implements the group interface.
	 */
	private void backToVideoInfo() {
		Activity aGroup = this.getParent();
		if (aGroup instanceof VideoInfoActivityGroupInterface) {
			VideoInfoActivityGroupInterface videoInfoGroup = (VideoInfoActivityGroupInterface) aGroup;
			videoInfoGroup.showVideoInformation();
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------

	// キーワード検索結果画面を表示する
	private void displaySearchKeywordView() {
		setContentView(R.layout.select_video_detail_other_videos);

		// 　Title部
		titleText = (TextView) findViewById(R.id.select_video_detail_other_title_text);
		// The keyword is formatted into the title string resource.
		String titleKeyword = String.format((String) getResources().getText(
				R.string.select_video_detail_search_keyword_title),
				targetKeyword);
		titleText.setText(titleKeyword);

		// リスト部分のレイアウトセット
		mListView = (ListView) findViewById(R.id.select_video_detail_other_videos_list);

		// 再読み込みボタン
		mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
		// Reload always requests page 1 in replace mode.
		mReloadButton.setOnClickListener(new ReloadButtonClicker());

		// リストのフッター部分(「次ページ」等）を設定
		mListView.addFooterView(this.createListFooterView());

		// NormalVideoListAdapterの設定。
		// 第1引数：親Activity
		// 第2引数：設定するデータ（ここでは空のリスト）
		mListView.setAdapter(new NormalVideoListAdapter(this,
				new ArrayList<NormalVideoData>(), mListView));

		// リストに対するリスナ
		mListView.setOnItemClickListener(new ListViewOnItemClick());

		// データセット
		boolean sendRet = updateSearchKeywordView(1, false);

		// 戻り値がNoの場合はEmptyViewをセットし直す
		if (!sendRet && mListView.getEmptyView() == null) {
			// When the first request is not sent, because there is no network or the model refused
			// it, the reload button becomes the empty view so the user can retry. The null check
			// keeps it from being set twice.
			mListView.setEmptyView(mReloadButton);
		}
	}

	// 画面情報の変更・更新 並びにライブラリへのデータリクエスト
	private boolean updateSearchKeywordView(int reqPageNumber, boolean islistAdd) {
		// Returns true only when the network is up and the model accepted the request. Only then
		// are the request fields updated and the loading dialog shown.
		boolean ret = false;

		// ログインデータ設定
		SharedPreferences pref = getSharedPreferences(
				"LoginPref", Activity.MODE_PRIVATE);

		// 通信可能状態でなければアラートを表示する。
		if (!CommonUtils.isNetworkConnected(this)) {
			CommonUtils.showAlertDialog(
					getString(R.string.common_utils_network_unavailable_str),
					this);
		} else {
			// A missing hash key is sent as an empty string, and the adult flag defaults to false.
			if (mOtherVideosModel.downloadSearchVideoKeywordList(pref
					.getString("HashKey", ""),
					pref.getBoolean(
							"dispAdult",
							false), targetKeyword, reqPageNumber)) {

				// These are stored only after the model accepts, so a refused request leaves the
				// previous pending state alone.
				mReqPageNumber = reqPageNumber;
				isAddData = islistAdd;

				// ライブラリの取得に成功した場合、ステータスを変更しプログレスダイアログ表示を
				// CommonLoadingDialogクラスで実施
				CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str),
						this);
				ret = true;
			}
		}
		return ret;
	}

	// ListViewのフッター部分を作成
	private View createListFooterView() {

		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View ListfooterView = inflater.inflate(R.layout.common_move_footer,
				null);

		// The left button moves to the previous block of 15 pages.
		View left = ListfooterView.findViewById(R.id.common_move_button_table_left);

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mDispPageNumber 15でわって、切り上げ計算
				int nowDisp = (int) Math.ceil((double) mDispPageNumber
						/ (double) MAX_LIST_PERPAGE);
				int i = (int) Math.ceil((double) mAllPageCount
						/ (double) MAX_LIST_PERPAGE);
				// nowDisp is the block holding the shown page. For page 20, ceil(20/15) = 2, and
				// the request goes to (2-2)*15+1 = page 1. Pages 1 to 15, or 0 before any data,
				// give 1 or less, so the alert is shown instead.
				if (nowDisp > 1) {
					// #######リクエストするのはページではなく、ラベル####
					int tempReqPageNumber = ((nowDisp - 2) * MAX_LIST_PERPAGE)
							+ 1;

					// Block jumps replace the list rather than append to it.
					updateSearchKeywordView(tempReqPageNumber, false);
				} else {
					// 前に戻れない時の処理
					CommonUtils
							.showAlertDialog(
									getString(R.string.common_utils_list_footer_previous_no_data),
									OtherSearchKeywordVideosController.this);
				}
			}
		});

		View right = ListfooterView
				.findViewById(R.id.common_move_button_table_right);

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// mDispPageNumber 15でわって、切り上げ計算
				int nowDisp = (int) Math.ceil((double) mDispPageNumber
						/ (double) MAX_LIST_PERPAGE);
				// For page 20 of 40 pages, nowDisp is 2 and maxDisp is ceil(40/15) = 3, so the
				// request goes to 2*15+1 = page 31. In the last block, the alert is shown instead.
				int maxDisp = (int) Math.ceil((double) mAllPageCount
						/ (double) MAX_LIST_PERPAGE);

				if (nowDisp < maxDisp) {
					// #######リクエストするのはページではなく、ラベル####
					int tempReqPageNumber = (nowDisp * MAX_LIST_PERPAGE)
							+ 1;
					updateSearchKeywordView(tempReqPageNumber, false);
				} else {
					// 次へ進めない時の処理
					CommonUtils
							.showAlertDialog(
									getString(R.string.common_utils_list_footer_next_no_data),
									OtherSearchKeywordVideosController.this);
				}
			}
		});

		return ListfooterView;
	}

	/**
	 * Re-requests page 1 in replace mode, whether it was reached through the button's click or its
	 * role as the empty view.
	 */
	private class ReloadButtonClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			updateSearchKeywordView(1, false);
		}

	}

	// ListView上のデータ　イベントリスナ
	private class ListViewOnItemClick implements
			AdapterView.OnItemClickListener {

		// データリストのItemがクリックされた場合のイベント
		// @param … 押されたNormalVideoListAdapter内のViewデータ
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long id) {

			// 渡ってくるパラメータからListViewを生成
			ListView listView = (ListView) parent;

			// ViewItemに対応したデータを取得
			NormalVideoData tempVideo = (NormalVideoData) listView
					.getItemAtPosition(position);
			// The footer row was added without data, so tapping it yields null here and is
			// ignored.
			if (tempVideo == null) {
				return;
			}

			// 広告タイプだった場合の処理
			if (tempVideo instanceof AdvertiseItem) {
				// 広告の場合、「利用なし」以外は動画処理を行わない
				AdvertiseItem.AdvertiseType type = tempVideo.getAdvertiseType();
				// Advertisement rows open a video only when their type is UN_USED.
				if (type != AdvertiseItem.AdvertiseType.UN_USED) {
					return;
				}
			}

			// 対象動画ID取得
			String targetVideoId = tempVideo.getVideoId();

			// ログインデータ設定
			Activity activity = OtherSearchKeywordVideosController.this;
			SharedPreferences pref = getSharedPreferences(
					"LoginPref", Activity.MODE_PRIVATE);

			// 初期値は3gp動画
			mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_3GP;
			// 再生タイプ（設定）を取得
			// OSバージョンによりflv再生は非対応
			String playType = pref
					.getString(
							"playType",
							null);
			if (playType != null) {
				if (playType
						.equals(AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE
								.name())) {
					mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE;
				} else if (playType
						.equals(AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY
								.name())) {
					mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY;
				} else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_FLV
						.name())) {
					// flv再生可能なバージョンの確認
					int sdkVer = Build.VERSION.SDK_INT;
					if (sdkVer >= Build.VERSION_CODES.FROYO
							&& sdkVer < Build.VERSION_CODES.JELLY_BEAN) {
						mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_FLV;
					}
				}
			}

			// 通信可能状態でなければアラートを表示する。
			if (!CommonUtils.isNetworkConnected(activity)) {
				CommonUtils.showAlertDialog(activity
						.getString(R.string.common_utils_network_unavailable_str),
						activity);
			} else {
				// 正常に処理されたらプログレスダイアログを表示させておく
				if (mOtherVideosModel.downloadVideoDetailData(pref.getString(
						"HashKey", ""),
						targetVideoId, mVtype)) {
					CommonUtils.showLoadingDialogForActivity(activity.getString(R.string.common_utils_loading_str),
							activity);

				} else {
					// キャンセル中ダイアログを表示
					CommonUtils.showCancelingDialog(activity
							.getString(R.string.common_utils_canceling_str),
							activity);
				}
			}

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than ERROR_INVALID_DATA return whatever the superclass builds.
		Dialog dialog = super.onCreateDialog(id);
		switch (id) {
		// 不正なデータを受けとってきた場合
		case DLG_CODE.ERROR_INVALID_DATA:
			// A null listener on the positive button just dismisses the alert.
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.common_dlg_Title_Error).setMessage(
					getString(R.string.common_utils_204_error_message))
					.setPositiveButton(
							getString(R.string.common_positive_button), null)
					.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	// エラー発生時の処理
	public void errorProcOtherVideoViewModel(int retCode) {

		// The append flag is cleared so the next result replaces the list. The reload button is
		// set as the empty view even when the screen is hidden, while dialogs change only in the
		// foreground.
		if (isAddData) {
			isAddData = false;
		}
		// 画面にViewのエラー処理を実施
		if (mListView.getEmptyView() == null) {
			mListView.setEmptyView(mReloadButton);
		}

		if (isForeGround) {
			// プログレスダイアログを閉じる
			CommonUtils.dismissLoadingDialog(this, true);

			// エラーダイアログ表示
			switch (retCode) {
			// Each listed code shows its own string resource; codes not listed fall to the default
			// branch, which uses the 9901 message.
			case 1:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_001_error_message),
						this);
				break;
			// HashKeyハッシュキーエラー
			case 101:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_101_error_message),
						this);
				break;
			// ユーザー存在エラー
			case 102:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_102_error_message),
						this);
				break;
			// ログイン失効エラー
			case 103:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_103_error_message),
						this);
				break;
			// ログイン要求中
			case 104:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_104_error_message),
						this);
				break;
			// プロフィール＆あだ友照会エラー
			case 201:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_201_error_message),
						this);
				break;
			// あなたの動画リスト取得エラー
			case 202:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_202_error_message),
						this);
				break;
			// 他人の動画リスト取得エラー
			case 203:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_203_error_message),
						this);
				break;
			// 他人の動画リスト取得エラー　データなし
			case 204:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_204_error_message),
						this);
				break;
			// フォルダ移動エラー
			// フォルダ移動対象の動画ファイルリスト取得エラー
			case 301:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_301_error_message),
						this);
				break;
			// フォルダ削除エラー
			case 302:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_302_error_message),
						this);
				break;
			// 動画アップロードエラー
			case 303:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_303_error_message),
						this);
				break;
			// 動画URLを含むメール取得エラー
			case 304:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_304_error_message),
						this);
				break;
			// 動画URLから動画ID取得エラー
			case 305:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_305_error_message),
						this);
				break;
			// 動画URLから動画ID取得時、自分の動画だった時
			case 306:
				CommonUtils
						.showAlertDialogWithPaymentLeading(
								getString(R.string.common_utils_306_error_message),
								this);
				break;
			// 動画視聴エラー
			case 307:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_307_error_message),
						this);
				break;
			// あだ友登録エラー
			case 308:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_308_error_message),
						this);
				break;
			// お気に入り登録エラー
			case 309:
				// With the "isDomainChange" preference set, a plain alert is shown; otherwise the
				// alert carries a button linked to the model's content market URL.
				if (this.getSharedPreferences(
						"LoginPref",
						Activity.MODE_PRIVATE).getBoolean(
						"isDomainChange", false)) {
					CommonUtils.showAlertDialog(
							getString(R.string.common_utils_309_error_message),
							this);
				} else {
					CommonUtils.showAlertDialogCommonLink(
							getString(R.string.common_utils_309_error_message),
							getString(R.string.common_utils_external_video_button),
							mOtherVideosModel.getContentMarketUrl(), this);
				}
				break;
			// 動画削除エラー
			case 311:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_311_error_message),
						this);
				break;
			// 動画カテゴリ変更エラー
			case 312:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_312_error_message),
						this);
				break;
			// 留守番機能設定エラー
			case 321:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_321_error_message),
						this);
				break;
			// 伝言録音エラー
			case 322:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_322_error_message),
						this);
				break;
			// 録音済み伝言追加エラー // テンプレ伝言取得エラー // テンプレ伝言削除エラー // テンプレ伝言追加エラー
			case 323:
			// Codes 323 to 326 share one message.
			case 324:
			case 325:
			case 326:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_323_error_message),
						this);
				break;
			// アルバム登録数が上限になっていた場合
			case 331:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_album_max_err_message),
						this);
				break;
			// エロライブ視聴ロック
			case 332:

				String message = getString(R.string.common_utils_332_error_message);
				// With "dueStatus" set, a titled warning is shown. Otherwise, a line formatted
				// with PAYMENT_MAX_CONTENTS is appended and the payment-leading dialog is used.
				if (this.getSharedPreferences(
						"LoginPref",
						Activity.MODE_PRIVATE).getBoolean(
						"dueStatus", false)) {
					CommonUtils.showAlertDialogWithTitle(
							getString(R.string.common_dlg_Title_Report_warning),
							message, this);

				} else {
					String subMes = String.format(
							getString(R.string.common_utils_332_error_message_not_payUser),
							Integer.valueOf(AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS));
					CommonUtils.showAlertDialogWithPaymentLeading(message
							+ AppDefinitions.BR + subMes, this);
				}
				break;
			// プロファイルアップデートエラー
			case 888:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_888_error_message),
						this);
				break;
			// ダウンロードページ誘導ダイアログ表示
			case 999:
				CommonUtils.showAlertDialogWithDownloadPage(this);
				break;
			// アプリ設定エラー
			case 9901:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_9901_error_message),
						this);
				break;
			// モバファイルエラー
			case 9902:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_9902_error_message),
						this);
				break;
			// モバ便数取得対象端末エラー
			case 9903:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_9903_error_message),
						this);
				break;
			// モバ便利アプリDL誘導画面
			case 9904:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_9904_error_message),
						this);
				break;
			// キャリアエラー
			case 9906:
				// The "isDomainChange" preference picks between the 9906 message and the 9902
				// message.
				if (this.getSharedPreferences(
						"LoginPref",
						Activity.MODE_PRIVATE).getBoolean(
						"isDomainChange", false)) {
					CommonUtils.showAlertDialog(
							getString(R.string.common_utils_9906_error_message),
							this);
				} else {
					CommonUtils.showAlertDialog(
							getString(R.string.common_utils_9902_error_message),
							this);
				}
				break;
			// 内部キャンセル中フラグで中断された時のダイアログ
			case 9999:
				//プログレスを外す・キャンセルの場合は何もStopしない。（そのまま受け取る）
				CommonUtils.dismissCancelingDialog(this, true);
				break;
			default:
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_9901_error_message),
						this);
				break;
			}
		}
	}

	// ListViewへのデータセット
	public void succeedProcGetOtherVideos(ArrayList<NormalVideoData> getNewData) {

	}

	// ListViewへのデータセット
	public void succeedProcGetSearchCategoryVideos(
			ArrayList<NormalVideoData> seachCateVideoList) {

	}

	/**
	 * Fills the list when a keyword search result arrives, replacing or appending according to
	 * isAddData, then clears the pending request state.
	 */
	@Override
	public void succeedProcGetSearchKeywordVideos(
			ArrayList<NormalVideoData> getNewData) {

		// プログレスダイアログを閉じる
		if (isForeGround) {
			// プログレスダイアログを閉じる
			CommonUtils.dismissLoadingDialog(this, true);
		}

		// テキストデータのコントロール
		if (mListView.getEmptyView() == null) {
			mListView.setEmptyView(mReloadButton);
		}
		// The footer makes the ListView wrap the adapter, so the NormalVideoListAdapter is taken
		// from the wrapper when one is present.
		NormalVideoListAdapter normalAdapter = null;
		// *****ListViewにデータをセットする*******

		if (getNewData != null
				&& getNewData.size() != 0) {
			// WrapperListAdapterに変表示を追加する処理が入っているかどうかを判定します。
			if (mListView.getAdapter() instanceof WrapperListAdapter) {
				// mListViewにセットしているAdapterは、WrapperListAdapterですのでキャストを行います。
				normalAdapter = (NormalVideoListAdapter) ((WrapperListAdapter) mListView
						.getAdapter()).getWrappedAdapter();
			} else {
				// mListViewにセットしているAdapterは、そのままのAdapterです。
				normalAdapter = (NormalVideoListAdapter) mListView.getAdapter();
			}

			// Addでなければクリアして、データセットをリセットする。
			if (isAddData != true) {
				// カウントと、ページ数をセット
				mAllCount = mOtherVideosModel.getAllCount();
				// On a replacing load, totals are refreshed before clearing. For example, 100 hits
				// with 8 per page give ceil(12.5) = 13 pages.
				mAllPageCount = (int) Math.ceil((double) mAllCount
						/ (double) mOtherVideosModel.getPerPage());
				normalAdapter.clear();
				normalAdapter.notifyDataSetChanged();
			}

			// データを追加して累積する
			for (NormalVideoData normalVideoData : getNewData) {
				// New rows are appended after any rows already held, which is how appended pages
				// build up.
				normalAdapter.add(normalVideoData);
			}

			// データ表示ページ位置を格納
			int nowPage = mOtherVideosModel.getNowPageNo();
			// Only a positive page number from the model overwrites the shown page.
			if (nowPage > 0) {
				mDispPageNumber = nowPage;
			}

		}
		// 0件の場合
		else {
			// An empty or null result leaves the list rows untouched but still refreshes the
			// totals, whether or not this was an append.
			getNewData = new ArrayList<NormalVideoData>();

			if (isForeGround) {
				// データがない場合、メッセージを表示
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_data_no_exist), this);
			}
			// カウントと、ページ数をセット
			mAllCount = mOtherVideosModel.getAllCount();
			mAllPageCount = (int) Math.ceil((double) mAllCount
					/ (double) mOtherVideosModel.getPerPage());
		}

		// 初期化
		mReqPageNumber = 0;
		// Clearing this here means a later error or success starts from replace mode.
		isAddData = false;
	}

	/**
	 * Hands fetched detail data and the chosen format to the parent group for playback; when the
	 * screen is hidden, the result is not used.
	 */
	public void succeedProcGetVideoDetailData(VideoDetailData srcData) {
		// 動画の詳細データが取得できた時にツリーに帰って参照できる動画データとしてセットする
		VideoInfoActivityGroupInterface videoGroup = (VideoInfoActivityGroupInterface) this.getParent();

		if (isForeGround) {
			// プログレスダイアログを閉じる
			CommonUtils.dismissLoadingDialog(this, true);
			// VideoGroupの設定処理を行う。
			videoGroup.setAndPlayNewVideo(srcData, mVtype);

			// アナリティクス処理
			String thisActionId;
			// An adult flag of 1 gives the adult action id; any other value counts as general.
			if (srcData.getIsAdult() == 1) {
				thisActionId = "PLAYED_ADULT";
			} else {
				thisActionId = "PLAYED_GEN";
			}

			String videoFormat = mVtype.toString();
			String tempCate = this.getString(R.string.analytics_cate_play);
			// The event value is always 0; the format name is sent as the label.
			EasyTracker.getTracker().sendEvent(tempCate, thisActionId,
					videoFormat, (long) 0.0);
		}
	}

	/**
	 * Requests the page after the shown one in append mode. With mDispPageNumber 3 and mAllCount
	 * 50, pageMax is 7 and page 4 is requested; at page 7, page 8 exceeds pageMax and nothing is
	 * sent.
	 */
	@Override
	public void getAdditionalDataList() {
		// mDispPageNumber はラベル番号をさす。
		int tempInt = mDispPageNumber + 1;
		int pageMax = (int) Math.ceil((double) mAllCount / (double) PERPAGE);

		if (tempInt <= pageMax) {
			// #######リクエストするのはページではなく、ラベル####
			updateSearchKeywordView(tempInt, true);
		}
	}

	@Override
	public void cancelProcess() {
		if (this.mOtherVideosModel != null) {
			// The canceling dialog appears only when the model reports that it started a cancel.
			if (this.mOtherVideosModel.cancelProcess()) {
				// キャンセルで閉じている場合以外ならキャンセルダイアログ処理
				CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), this);
			}

		}// end if (this.mOtherVideosModel != null)
	}

	@Override
	public String IdentifyChildActivityInfoStr() {
		// The search keyword identifies this child to the parent group.
		return targetKeyword;
	}

	@Override
	public int IdentifyChildActivityInt() {
		return 0;
	}


}
