/*
 * Runs a tab screen that switches among list layouts: a first view with new-arrival and popular
 * tabs, full new-arrival and popular lists, keyword and category video search, user search, a user
 * detail page with that user's videos, and URL-scheme playback. Lifecycle calls, the back key,
 * buttons, list taps and adapter scroll-end calls all funnel into changeView. changeView maps
 * negative request ids onto a view id, rebuilds the layout when needed and asks WatchViewModel for
 * data. The model answers through the errorProc and succeedProc callbacks, which ignore responses
 * for a view no longer shown and update the shared paging fields.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.CommonListAdapterInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.MemberListAdapter;
import com.fc2.fc2video_ad_multi.controller.adapter.NormalVideoListAdapter;
import com.fc2.fc2video_ad_multi.controller.adapter.RankingVideoListAdapter;
import com.fc2.fc2video_ad_multi.controller.data.AdvertiseItem;
import com.fc2.fc2video_ad_multi.controller.data.MemberUserData;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.UserDetailData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.model.WatchViewModel;
import com.fc2.fc2video_ad_multi.model.WatchViewModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * ブラウジングユースケースのコントローラ機能を提供
 * 
 */
public class WatchViewController extends Activity implements WatchViewModelCallback, CommonListAdapterInterface, ProcessCancelInterface {
	/**
	 * Default rows per page. It seeds perPage, is the page size sent with user-detail requests,
	 * and divides the content count in displayUserDetailView, so 17 contents make ceil(17 / 8) = 3
	 * pages.
	 */
	private final int PERPAGE = 8; 				// ページデータのView表示数
	private final int MAX_LIST_ITEMS = 120;		// 画面一覧系のデータ最大数
	/**
	 * Pages per footer group. The footer arrows jump whole groups, so page 17 sits in group
	 * ceil(17 / 15) = 2, whose first page is 16.
	 */
	private final int MAX_LIST_PERPAGE = 15;	// フッターのページグループあたりのページ数
	
	/**
	 * Id of the view now on screen, using the 0–7 numbering listed at changeView. Every
	 * succeedProc handler compares against it and drops a response meant for another view, and it
	 * also names the page sent to analytics. onCreate seeds it from the firstView preference
	 * before any layout exists.
	 */
	private int mDispViewId = 0;	// 最後に表示したViewのId(初期値：FirstView)
	
	/**
	 * First-page lists of the first view. Back refills them from the cache. When a replacing
	 * response for page 2 arrives, the matching list is put ahead of the new rows, so the full
	 * list starts with the page already seen.
	 */
	private ArrayList<NormalVideoData> mNewArrivalList = null; 		// 新着動画一覧
	private ArrayList<NormalVideoData> mPopularVideoList = null; 	// 人気動画一覧
	
	/**
	 * Member picked in the user search list. UserListDataClicker sets it before changeView(5, 1),
	 * and view 5 refuses to draw without it.
	 */
	private MemberUserData mMemberUserData = null; 		// ロードするユーザー情報
	private ListView mListView = null; 					// ロードする動画一覧ViewのListView
	/**
	 * Content list of the user detail view. While it is non-null, a rebuild of view 5 copies its
	 * rows and scroll offset into the new layout, so paths that want a fresh download (Back, new
	 * searches, initialization, advertisement reload) set it to null first.
	 */
	private ListView mListViewUserContents = null; 		// ユーザーの所有するコンテンツの動画一覧ViewのListView
	/**
	 * Page-group footer of the current list. A new one is inflated each time a list layout is
	 * rebuilt.
	 */
	private View mListFooterView = null;

	// リストページングコントロール用プロパティ
	private int mAllCount = 0;		// 一覧総件数
	/**
	 * Pages in the current list, computed as ceil(mAllCount / perPage). The footer groups and view
	 * 5's paging test read it.
	 */
	private int mAllPageCount = 0;	// 一覧総ページ数
	/**
	 * Page last confirmed by a response. Appending asks for mDispPageNumber + 1.
	 */
	private int mDispPageNumber = 0;// 一覧表示ページ
	/**
	 * Page of the request in flight, 0 once its response has been handled. Handlers fall back to
	 * it when the model gives no page, and a replacing response with value 2 triggers prepending
	 * of the first-view rows.
	 */
	private int mReqPageNumber = 0;	// リクエストページ
	/**
	 * Rows per page for the list on screen. It is replaced by the model's value on each replacing
	 * response, and getAdditionalDataList uses it to find the last page.
	 */
	private int perPage = PERPAGE;	// ページデータのView表示数

	// ユーザー検索一覧からユーザー詳細へ遷移した際の、一覧へもどる時の復元用情報
	private TempViewInfo tempSearchUserInfo = null;
	
	/**
	 * Created in onCreate with this activity as its callback, then released and nulled in
	 * onDestroy.
	 */
	private WatchViewModel mModel = null;
	
	/**
	 * Holds, from the moment a request is sent until its response arrives, whether the rows should
	 * be appended (true) or replace the list (false). Handlers and errorProc set it back to false.
	 */
	private boolean isListDataAdd = false;

	// 表示 First View 一覧スイッチング系
	private LinearLayout mTabNewArrival = null;
	private LinearLayout mTabPopular = null;
	private ImageView mImageViewNewarrayval = null;
	private ImageView mImageViewPopular = null;
	/**
	 * Selected first-view tab: 0 for new arrivals, 1 for popular. It decides which cache is shown
	 * and which full list the more button opens.
	 */
	private int mFirstViewListId = 1;	// 初期値は人気の動画一覧になる
	/**
	 * Copies of the last complete first-view download. They are reused only when both are
	 * non-empty (isCacheUseFirstView). Initialization and advertisement reloads clear them, so
	 * those redraw from the network.
	 */
	private ArrayList<NormalVideoData> mFirstViewCacheListNewArrayval = null; 	// First View Cache (新着動画一覧)
	private ArrayList<NormalVideoData> mFirstViewCacheListPopular = null; 		// First View Cache (人気動画一覧)
	
	// 特化機能ロード
	private Button mReloadButton = null;
	/**
	 * Single listener shared by every reload button. Each rebuilt layout has a new button, so the
	 * listener is reattached after every setContentView.
	 */
	private ReloadButtonClicker mReloadButtonClicker = null;

	/**
	 * Playback format chosen by getVideoDetail from preferences. It is passed to the detail
	 * activity and reset to NONE after each launch.
	 */
	private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.NONE;	// 動画再生の種別形式

	
	public WatchViewController() {
		super();
	}
	
	/**
	 * タブからの表示選択時の外からの呼び出し
	 */
	public void updateWatchView() {
		// Checks the pending tab flags in a fixed order and acts on only the first one set. All
		// six are cleared afterwards, so a lower-ranked flag raised at the same time is discarded
		// rather than handled on the next resume.
		if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.TAB_WATCHVIEW_INIT)) { // Watchviewタブ初期化処理
			// 全消しされているのでもう一度リロードから開始
			changeView(-1, 1);
		} else if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.TAB_WATCHVIEW_PLAY_URLSCHEME)) { // URLスキームからの再生
			// Shows the URL-scheme view. The video id is read inside changeView and cleared when
			// the detail activity returns.
			changeView(7, 0); 	//　7 : URLSchemeからの再生開始
		} else if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.TAB_WATCHVIEW_SEARCH_KEYWORD)) { // 検索キーワード発生
			// A new search drops any saved user-list state, so Back from a later user detail
			// cannot restore results from the old keyword.
			tempSearchUserInfo = null; mMemberUserData = null; mListViewUserContents = null;
			if (CommonUtils.searchComponetState.getIsKeywordUser()) {
				changeView(4, 1); // 4 : 検索キーワード：ユーザー
			} else {
				changeView(3, 1); // 3 : 検索キーワード：動画
			}
		} else if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.TAB_WATCHVIEW_SEARCH_CATEGORY)) { // 検索カテゴリ発生
			tempSearchUserInfo = null; mMemberUserData = null; mListViewUserContents = null;
			changeView(6, 1); 	// 6 : 動画カテゴリ検索
		} else if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.TAB_WATCHVIEW_AD_CHANGE)) { // Advertisement　Changed
			// 全消しされているのでカレントの表示をリロード
			changeView(-2, 1);
		} else if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.TAB_WATCHVIEW_ROTATE)) { // 画面Rotate発生
			// Rotation keeps the current page. changeView(-6) rebuilds only the user detail view
			// and leaves other views as they are.
			changeView(-6, mDispPageNumber); // ページ数は保持
		}
		// 集中クリア
		CommonUtilsAppState.clearAppStatus(AppDefinitions.AppBitStatus.TAB_WATCHVIEW_INIT
				, AppDefinitions.AppBitStatus.TAB_WATCHVIEW_AD_CHANGE
				, AppDefinitions.AppBitStatus.TAB_WATCHVIEW_SEARCH_KEYWORD
				, AppDefinitions.AppBitStatus.TAB_WATCHVIEW_SEARCH_CATEGORY
				, AppDefinitions.AppBitStatus.TAB_WATCHVIEW_PLAY_URLSCHEME
				, AppDefinitions.AppBitStatus.TAB_WATCHVIEW_ROTATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		// 当該タブのActivityの初回表示利用時の遷移項目
		mDispViewId = pref.getInt("firstView", 0);
		// A stored firstView of 1 (the new-arrival list id) preselects the new-arrival tab. Any
		// other value leaves the popular tab selected.
		if (mDispViewId == 1) { // 初回表示が新着動画一覧の場合は新着側を選択状態にする
			mFirstViewListId = 0;
		}
		
		// モデルのセットアップ
		mModel = new WatchViewModel(this);
		
		// ReloadButtonClicker
		mReloadButtonClicker = new ReloadButtonClicker();

		// softキーボード初期表示抑止
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case AppDefinitions.ActivityRequest.VIDEO_MANAGER: // 通常の動画詳細からの戻り
			// The returned intent is handed to the parent only in video-pick mode, only on
			// RESULT_OK, and only if the parent implements VideoPickerCallback. Otherwise the
			// result is ignored.
			if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.MODE_VIDEO_PICK)
					&& resultCode == RESULT_OK) {
				Activity parent = getParent();
				if (parent != null && parent instanceof VideoPickerCallback) {
					((VideoPickerCallback) parent).succeedVideoPick(data);
				}
			}
			break;
		case AppDefinitions.ActivityRequest.VIDEO_MANAGER_URLSCHEME:
			// URLスキーム遷移の終了なので
			CommonUtils.setVideoIdUrlScheme(null);
			// Marks the tab for reinitialization, so the following onResume runs changeView(-1, 1)
			// and returns to the preferred start view.
			CommonUtilsAppState.setAppStatus(AppDefinitions.AppBitStatus.TAB_WATCHVIEW_INIT);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// Tab flags are processed before super.onResume, so the layout for the pending change is
		// in place when the activity shows. The analytics view is then sent for whatever view that
		// left on screen.
		updateWatchView();
		
		super.onResume();

		// ---- ANALYTICS
		// Viewの表示
		EasyTracker.getTracker().sendView(AppDefinitions.DispPage.valueOf(mDispViewId).toString());
	}

	@Override
	protected void onPause() {
		// Any loading, canceling or alert dialog is closed when the activity pauses.
		super.onPause();
		// ダイアログの中断
		CommonUtils.dismissLoadingDialog(this, true);
		CommonUtils.dismissCancelingDialog(this, true);
		CommonUtils.dismissAlertDialog(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		// モデルの解放
		if (mModel != null) {
			// releaseParentRefer is called before the reference is dropped. cancelProcess checks
			// mModel for null, so it does nothing after destruction.
			mModel.releaseParentRefer(); mModel = null;
		}
		
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back is handled here, on key down only, before the framework sees it. Returning true
			// consumes the key.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {	// Backキー
				// ProgressDialogの表示中は処理せず
				if (CommonUtils.isProgressDialogShow()
						|| CommonUtils.isCancelingDialogShow()) {
					// While a loading or canceling dialog is up, Back is swallowed and the screen
					// does not change.
					return true;
				}
				// From user detail, Back returns to the user search list. tempSearchUserInfo is
				// kept, so case 4 of changeView reinstalls the saved adapter, paging and scroll
				// position instead of searching again.
				if (mDispViewId == 5) { // 5=ユーザー情報の詳細表示
					// 4=ユーザー一覧へもどる
					mMemberUserData = null; mListViewUserContents = null;
					changeView(4, 1);
					return true;
				}
				// Any other non-first view returns to the first view. With a usable cache, copies
				// of it seed mNewArrivalList and mPopularVideoList for later page-2 prepending.
				// Without one they are cleared and changeView(0, 1) downloads both lists. Back on
				// the first view falls through to the framework.
				if (mDispViewId != 0) { // 0=FirstView以外
					// 0=FirstViewへもどる
					// キャッシュの有無により分岐
					if (isCacheUseFirstView()) {
						mNewArrivalList = new ArrayList<NormalVideoData>(mFirstViewCacheListNewArrayval);
						mPopularVideoList = new ArrayList<NormalVideoData>(mFirstViewCacheListPopular);
					} else {
						mNewArrivalList = null;
						mPopularVideoList = null;
					}
					changeView(0, 1);
					return true;
				}
			}
		}
		
		// Exceptions thrown by the framework's dispatch are swallowed, and the event is reported
		// as handled (true).
		boolean ret = true;
		try {
			ret = super.dispatchKeyEvent(event);
		} catch (Exception e) {
			// 例外時は処理済みとして扱う
		}
		
		return ret;
	}
	
	
	/**
	 * 表示ビューの切り替え
	 * 
	 * @param reqChangeViewId
	 * @param reqPage
	 */
	private void changeView(
			int reqChangeViewId, 		// リクエスト対象表示View形態(0:FirstView 1:新着動画一覧View 2:人気動画一覧View 3:検索一覧 4:検索ユーザー一覧 5:ユーザー情報展開 6:動画カテゴリ検索 7:URLスキームからの再生)
			int reqPage
	) {
		// ページ指定が無効な追加/ページ移動/リロード要求は処理しない
		if (reqPage <= 0
				&& (reqChangeViewId == -3
						|| reqChangeViewId == -4
						|| reqChangeViewId == -5)) {
			// Append, page jump and reload (-3, -4, -5) need a page of at least 1. For such
			// requests with 0 or less, nothing changes.
			return;
		}
		
		// 表示するView(Layout)の更新
		SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		// isNewCreate makes the target case call setContentView and rebuild list, footer and
		// adapter; otherwise the existing layout is refilled. isAddData makes the pending response
		// append instead of replace.
		boolean isNewCreate = false;	// レイアウトを作り直すか
		boolean isAddData = false;		// 一覧の末尾に追加するか
		// 内部要求IDの振り分け
		if (reqChangeViewId == -1) { 		// 初期化
			// 完全クリアして初期ページから初期表示
			isNewCreate = true;
			// Initialization (-1) drops every cached list, the chosen user and the saved user-list
			// state. The preferred start view from the firstView preference is then built from
			// scratch.
			mNewArrivalList = null;
			mPopularVideoList = null;
			mMemberUserData = null;
			mListViewUserContents = null;
			tempSearchUserInfo = null;
			mFirstViewCacheListNewArrayval = null;
			mFirstViewCacheListPopular = null;
			// 今のビューに関わらず初期ページから初期表示
			reqChangeViewId = pref.getInt("firstView", 0);
		} else if (reqChangeViewId == -2) { // 広告変更によるリロード
			// Advertisement change (-2) rebuilds the layout and drops the first-view cache, so the
			// lists are downloaded again.
			isNewCreate = true; // リロードによるデータ更新のためあえて全消し
			mFirstViewCacheListNewArrayval = null;
			mFirstViewCacheListPopular = null;
			switch (mDispViewId) {
			case 4: 	// ユーザー検索結果一覧画面は再表示しない
				// Integer.MIN_VALUE matches no case in the switch below, so the user search list
				// stays as it is.
				reqChangeViewId = Integer.MIN_VALUE;
				break;
			case 5: 	// ユーザー詳細画面
				// Clearing the content list stops case 5 from reusing its rows, so the user's
				// videos are downloaded again from page 1.
				mListViewUserContents = null; // コンテンツ一覧はクリア
				reqChangeViewId = mDispViewId;
				break;
			case 6: 	// カテゴリ検索はFirstViewへ
				// Category search results are not redrawn; the first view is shown instead.
				reqChangeViewId = 0;
				break;
			default:
				reqChangeViewId = mDispViewId;
				break;
			}
		} else if (reqChangeViewId == -3) { 	// 動画一覧スクロール限界時の追加表示
			// -3 appends the next page (reqPage) to the current view without rebuilding it.
			isAddData = true;
			reqChangeViewId = mDispViewId;
		} else if (reqChangeViewId == -4 || reqChangeViewId == -5) { 	// ページ移動又はリロードボタン
			// -4 (footer page jump) and -5 (reload button) refill the current view in place,
			// replacing its rows with page reqPage.
			reqChangeViewId = mDispViewId;
		} else if (reqChangeViewId == -6) { 	// 画面回転
			// -6 (rotation) rebuilds only the user detail view, whose footer layout depends on
			// orientation in createListFooterView. Other views get Integer.MIN_VALUE and stay as
			// they are.
			if (mDispViewId == 5) { // ユーザー詳細画面のみ作り直す
				isNewCreate = true;
				reqChangeViewId = mDispViewId;
			} else {
				reqChangeViewId = Integer.MIN_VALUE;
			}
		} else {
			// Asking again for the view already shown rebuilds only the search lists (3, 4, 6),
			// which restart at the first page for a new keyword or category. Views 0, 1, 2, 5 and
			// 7 keep their layout and just refill.
			if (reqChangeViewId == mDispViewId) { // 同じ画面の場合
				switch (mDispViewId) {
				case 3: 	// 動画検索一覧画面はリセットして最初のページ表示
				case 4: 	// ユーザー一覧画面はリセットして最初のページ表示
				case 6: 	// 動画カテゴリ検索一覧画面はリセットして最初のページ表示
					isNewCreate = true; break;
				default:
					break;
				}
			} else { 	// 違う画面の場合
				// Moving to a different view always rebuilds the layout.
				isNewCreate = true;
			}
		}
		
		switch (reqChangeViewId) {
		case 0:	// FirstView (新着動画一覧・人気動画一覧のクイック表示)
			// The more-button footer is added here only when arriving from another view with a
			// cache. Otherwise succeedProcDownloadBothList adds it once the lists arrive, and tab
			// switches within the first view keep the footer already present.
			boolean isSetAdapterBuffer = false;
			if (mDispViewId != 0) { // 他画面からの遷移時はフッターを追加
				isSetAdapterBuffer = true;
			}
			mDispViewId = reqChangeViewId;
			if (isNewCreate) {
				setContentView(R.layout.watchview);
				// ---- ANALYTICS
				// Viewの表示
				EasyTracker.getTracker().sendView(AppDefinitions.DispPage.valueOf(mDispViewId).toString());
				
				mListView = (ListView) findViewById(R.id.Watch_FirstListView); // ロードするViewのListView
				
				mTabNewArrival = (LinearLayout) findViewById(R.id.first_view_title_newarrival_Linear);
				mTabPopular = (LinearLayout) findViewById(R.id.first_view_title_popular_Linear);
				mImageViewNewarrayval = (ImageView) findViewById(R.id.first_view_image_newarrival);
				mImageViewPopular = (ImageView) findViewById(R.id.first_view_image_popular);
				TextView text_view_new = (TextView) findViewById(R.id.first_view_title_newarrival);
				TextView text_view_popular = (TextView) findViewById(R.id.first_view_title_popular);
				// Tab captions are entries 0 and 1 of the parent_title string array, new arrivals
				// first.
				text_view_new.setText(getResources().getStringArray(R.array.parent_title)[0]);
				text_view_popular.setText(getResources().getStringArray(R.array.parent_title)[1]);
				FirstViewBothClicker first_view_both_clicker = new FirstViewBothClicker();
				mTabNewArrival.setOnClickListener(first_view_both_clicker);
				mTabPopular.setOnClickListener(first_view_both_clicker);
				// The highlight follows mFirstViewListId. Each in call is paired with the other
				// tab's out, so exactly one tab looks selected.
				if (mFirstViewListId == 0) {
					inFirstViewNewArrival(); outFirstViewPopular();
				} else if (mFirstViewListId == 1) {
					inFirstViewPopular(); outFirstViewNewArrival();
				}
				
				// 特化機能ロード
				mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
				mReloadButton.setOnClickListener(mReloadButtonClicker);
			}
			
			// The first view has one page only; its more footer opens the full list from page 2.
			mDispPageNumber = 1; // FirstViewは先頭ページ固定
			if (isCacheUseFirstView()) { 	// キャッシュがある場合
				if (isSetAdapterBuffer) {
					// The footer goes in before setAdapter, because older ListView versions
					// require footers to be added before the adapter is set.
					mListView.addFooterView(createMoreFooterView());
				}
				// キャッシュを表示
				if (mFirstViewListId == 0) {
					// Cached rows are shown directly without a network request:
					// NormalVideoListAdapter for new arrivals, RankingVideoListAdapter for
					// popular.
					mListView.setAdapter(new NormalVideoListAdapter(this, mFirstViewCacheListNewArrayval, mListView));
					mListView.setOnItemClickListener(new VideoListDataClicker());
				} else if (mFirstViewListId == 1) {
					mListView.setAdapter(new RankingVideoListAdapter(this, mFirstViewCacheListPopular, mListView));
					mListView.setOnItemClickListener(new VideoListDataClicker());
				}
			} else { 						// キャッシュがない場合
				// With no cache, both lists are requested and succeedProcDownloadBothList fills
				// the view. If sending fails, the reload button becomes the list's empty view
				// unless one is already set.
				if (!getDefaultView() && mListView.getEmptyView() == null) { // 失敗したらリロード
					mListView.setEmptyView(mReloadButton);
				}
			}
			break;
		case 1: // newarrival View
			mDispViewId = reqChangeViewId;
			if (isNewCreate) {
				setContentView(R.layout.targetedwatchview);
				// ---- ANALYTICS
				// Viewの表示
				EasyTracker.getTracker().sendView(AppDefinitions.DispPage.valueOf(mDispViewId).toString());
				
				TextView targetTitleText = (TextView) findViewById(R.id.target_watch_view_func_title);
				targetTitleText.setText(R.string.target_watch_view_newarrival_title);
				// 特化動画一覧をロードする
				mListView = (ListView) findViewById(R.id.target_watch_view_list); // ロードするViewのListView
				// 特化機能ロード
				mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
				mReloadButton.setOnClickListener(mReloadButtonClicker);
				
				// The page-group footer is added before the empty adapter. Rows arrive later in
				// succeedProcDownloadNewArrivalList, which expects a NormalVideoListAdapter behind
				// the footer wrapper.
				mListFooterView = createListFooterView();
				mListView.addFooterView(mListFooterView);
				// 特化Adapterのセット
				mListView.setAdapter(new NormalVideoListAdapter(this, new ArrayList<NormalVideoData>(), mListView));
				// クリックハンドラーをセット
				mListView.setOnItemClickListener(new VideoListDataClicker());
			}
			
			// データ取得
			if (!getNewArrivalView(isAddData, reqPage) && mListView.getEmptyView() == null) { // 失敗したらリロード
				// Reached when the request could not be sent (no network, or the model refused
				// it). The reload button then shows in place of the empty list.
				mListView.setEmptyView(mReloadButton);
			}
			break;
		case 2: // popular View
			// Same flow as the new-arrival list, but with RankingVideoListAdapter, which
			// succeedProcDownloadRankingList casts back to.
			mDispViewId = reqChangeViewId;
			if (isNewCreate) {
				setContentView(R.layout.targetedwatchview);
				// ---- ANALYTICS
				// Viewの表示
				EasyTracker.getTracker().sendView(AppDefinitions.DispPage.valueOf(mDispViewId).toString());
				
				TextView targetTitleText = (TextView) findViewById(R.id.target_watch_view_func_title);
				targetTitleText.setText(R.string.target_watch_view_popular_title);
				// 特化動画一覧をロードする
				mListView = (ListView) findViewById(R.id.target_watch_view_list); // ロードするViewのListView
				// 特化機能ロード
				mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
				mReloadButton.setOnClickListener(mReloadButtonClicker);
				
				mListFooterView = createListFooterView();
				mListView.addFooterView(mListFooterView);
				// 特化Adapterのセット
				mListView.setAdapter(new RankingVideoListAdapter(this, new ArrayList<NormalVideoData>(), mListView));
				// クリックハンドラーをセット
				mListView.setOnItemClickListener(new VideoListDataClicker());
			}

			// データ取得
			if (!getPopularVideoView(isAddData, reqPage) && mListView.getEmptyView() == null) { // 失敗したらリロード
				mListView.setEmptyView(mReloadButton);
			}
			break;
		case 3: 	// 検索画面の動画一覧表示
			mDispViewId = reqChangeViewId;
			if (isNewCreate) {
				setContentView(R.layout.targetedwatchview);
				// ---- ANALYTICS
				// Viewの表示
				EasyTracker.getTracker().sendView(AppDefinitions.DispPage.valueOf(mDispViewId).toString());
				
				TextView targetTitleText = (TextView) findViewById(R.id.target_watch_view_func_title);
				targetTitleText.setText(R.string.target_watch_view_searchvideo_title);
				// 特化動画一覧をロードする
				mListView = (ListView) findViewById(R.id.target_watch_view_list); // ロードするViewのListView
				// 特化機能ロード
				mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
				mReloadButton.setOnClickListener(mReloadButtonClicker);
				
				mListFooterView = createListFooterView();
				mListView.addFooterView(mListFooterView);
				// 特化Adapterのセット
				mListView.setAdapter(new NormalVideoListAdapter(this, new ArrayList<NormalVideoData>(), mListView));
				// クリックハンドラーをセット
				mListView.setOnItemClickListener(new VideoListDataClicker());
			}
			
			// Keyword search sends its request inline, with category id and type both -1. Paging
			// state and isListDataAdd are recorded only when the model accepts the request,
			// because the success handler reads them.
			boolean sendVideoRet = false;			
			if ( !CommonUtils.isNetworkConnected(this) ) {
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Report_warning)
						, getString(R.string.common_utils_network_unavailable_str), this);
			} else {
				// キーワードでデータ取得(カテゴリ指定なし：-1, -1)
				if (mModel.downloadSearchVideoList(
						pref.getString("HashKey", "")
						, pref.getBoolean("dispAdult", false)
						, CommonUtils.searchComponetState.getKeyword(), reqPage
						, -1, -1)) {
					mReqPageNumber = reqPage;
					isListDataAdd = isAddData;
					CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), this);
					sendVideoRet = true;
				}
			}

			if (!sendVideoRet && mListView.getEmptyView() == null) { // 失敗したらリロード
				mListView.setEmptyView(mReloadButton);
			}
			break;
		case 4: // ユーザー検索画面のユーザー一覧表示
			mDispViewId = reqChangeViewId;
			if (isNewCreate) {
				setContentView(R.layout.targetedwatchview);
				// ---- ANALYTICS
				// Viewの表示
				EasyTracker.getTracker().sendView(AppDefinitions.DispPage.valueOf(mDispViewId).toString());
				
				TextView targetTitleText = (TextView) findViewById(R.id.target_watch_view_func_title);
				targetTitleText.setText(R.string.target_watch_view_searchuser_title);
				// 特化動画一覧をロードする
				mListView = (ListView) findViewById(R.id.target_watch_view_list); // ロードするViewのListView
				// 特化機能ロード
				mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
				mReloadButton.setOnClickListener(mReloadButtonClicker);
				
				mListFooterView = createListFooterView();
				mListView.addFooterView(mListFooterView);
				// 特化Adapterのセット(ユーザー一覧をTemp情報よりロードする場合はここでAdapterとTemp情報を設置)
				if (tempSearchUserInfo != null) {
					if (tempSearchUserInfo.tmpAdapter != null &&
							tempSearchUserInfo.tmpAdapter instanceof MemberListAdapter) {
						MemberListAdapter memberListAdapter = (MemberListAdapter)tempSearchUserInfo.tmpAdapter;
						// TempViewInfo内のページング情報をセット
						mDispPageNumber = tempSearchUserInfo.tmpDispPageNumber;
						mAllCount = tempSearchUserInfo.tmpAllCount;
						mAllPageCount = tempSearchUserInfo.tmpAllPageCount;
						perPage = tempSearchUserInfo.tmpPerPage;
						// Layoutにセット
						mListView.setAdapter(memberListAdapter);
						// スクロール位置を復元
						mListView.setSelectionFromTop(tempSearchUserInfo.tmpTopPosition, tempSearchUserInfo.tmpTopPositionY);
						mListView.setEmptyView(mReloadButton);
						// クリックハンドラーをセット
						mListView.setOnItemClickListener(new UserListDataClicker());
					}
					tempSearchUserInfo = null;
					// 一覧を復元したので再取得しない
					break;
				} else {
					// On a fresh entry, an empty MemberListAdapter waits for
					// succeedProcDownloadSearchUserList, which casts back to that type.
					mListView.setAdapter(new MemberListAdapter(this, new ArrayList<MemberUserData>(), mListView));
					// クリックハンドラーをセット
					mListView.setOnItemClickListener(new UserListDataClicker());
				}
			}
			
			boolean sendUserRet = false;			
			if ( !CommonUtils.isNetworkConnected(this) ) {
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Report_warning)
						, getString(R.string.common_utils_network_unavailable_str), this);
			} else {
				// User search sends only the HashKey, the keyword and the page; the adult
				// preference is not part of this request.
				if (mModel.downloadSearchUserList(
						pref.getString("HashKey", "")
						, CommonUtils.searchComponetState.getKeyword(), reqPage)) {
					mReqPageNumber = reqPage;
					isListDataAdd = isAddData;
					CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), this);
					sendUserRet = true;
				}
			}
			
			if (!sendUserRet && mListView.getEmptyView() == null) { // 失敗したらリロード
				mListView.setEmptyView(mReloadButton);
			}
			break;
		case 5: // User Information View
			// ユーザーデータ取得は済ませた前提でここは利用
			if (mMemberUserData == null) {
				CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), this);
				break;
			}
			mDispViewId = reqChangeViewId;
			
			boolean isSetReloadBtn = false;
			// The member's content count decides whether a content list, footer and download exist
			// at all.
			int contentTotal = mMemberUserData.getContentCount();
			if (isNewCreate) {
				// 既存のコンテンツ一覧と表示位置を保持
				List<NormalVideoData> cacheItems = null;
				int topPosition = 0, topPositionY = 0;
				// Before the layout is replaced, the rows and scroll position of an existing
				// content list are kept, for example after rotation.
				if (mListViewUserContents != null
						&& contentTotal > 0) {
					ListAdapter listAdapter = mListViewUserContents.getAdapter();
					if (listAdapter != null) {
						NormalVideoListAdapter myContentListAdapter;
						// A ListView with a footer wraps its adapter in a WrapperListAdapter, so
						// the real NormalVideoListAdapter is unwrapped before its rows are read.
						if (listAdapter instanceof WrapperListAdapter) {
							myContentListAdapter = (NormalVideoListAdapter)((WrapperListAdapter)listAdapter).getWrappedAdapter();
						} else {
							myContentListAdapter = (NormalVideoListAdapter)listAdapter;
						}
						
						if (myContentListAdapter.getCount() > 0) {
							// ユーザーコンテンツ一覧を取得してキャッシュ
							cacheItems = myContentListAdapter.getAllItems();
							// TopPosition
							topPosition = mListViewUserContents.getFirstVisiblePosition();
							// The first child's top gives the pixel offset of the partly scrolled
							// row, so setSelectionFromTop later restores the exact position and
							// not only the row.
							View topView = mListViewUserContents.getChildAt(0);
							if (topView != null) {
								topPositionY = topView.getTop();
							}
						}
					}
				}
				
				// displayUserDetailView replaces the layout and also sets mAllCount and
				// mAllPageCount from the member's content count, using PERPAGE.
				displayUserDetailView(mMemberUserData);
				// ---- ANALYTICS
				// Viewの表示
				EasyTracker.getTracker().sendView(AppDefinitions.DispPage.valueOf(mDispViewId).toString());
				
				// ユーザー保有コンテンツ一覧表示用Layoutロード
				mListViewUserContents = (ListView) findViewById(R.id.user_information_videos_list);
				// 特化機能ロード
				mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
				mReloadButton.setOnClickListener(mReloadButtonClicker);
				
				// Created after mDispViewId became 5, so in landscape createListFooterView picks
				// the image-only footer.
				mListFooterView = createListFooterView();
				if (contentTotal > 0) {
					mListViewUserContents.addFooterView(mListFooterView);
					// Reusing kept rows needs no download. isSetReloadBtn is set only to attach
					// the reload button as the empty view.
					if (cacheItems != null && cacheItems.size() > 0) {
						// キャッシュを表示
						mListViewUserContents.setAdapter(new NormalVideoListAdapter(this, cacheItems, mListViewUserContents));
						isSetReloadBtn = true;
					} else {
						// 特化Adapterのセット
						mListViewUserContents.setAdapter(new NormalVideoListAdapter(this, new ArrayList<NormalVideoData>(), mListViewUserContents));
						// データ取得展開
						mDispPageNumber = 0;
						if (!getUserDetailDataView(false, 1)) { // 失敗したらリロード
							isSetReloadBtn = true;
					    }
					}
					// クリックハンドラーをセット
					mListViewUserContents.setOnItemClickListener(new VideoListDataClicker());
					
					// スクロール位置を復元
					mListViewUserContents.setSelectionFromTop(topPosition, topPositionY);
				} else {
					// A user with no content gets no adapter, no footer and page 0.
					mDispPageNumber = 0; // コンテンツ0件なのでページ0
				}
			} else {
				// データ取得.ページ取得
				if (contentTotal > 0 && mDispPageNumber < mAllPageCount) {
					if (!getUserDetailDataView(isAddData, reqPage)) { // 失敗したらリロード
						isSetReloadBtn = true;
					}
				}
			}
			// The empty view is set once; an existing one is left in place.
			if (isSetReloadBtn
					&& mListViewUserContents != null
					&& mListViewUserContents.getEmptyView() == null) { // 失敗したらリロード
				mListViewUserContents.setEmptyView(mReloadButton);
			}
			break;
		case 6: // 動画カテゴリ検索の一覧表示
			mDispViewId = reqChangeViewId;
			if (isNewCreate) {
				setContentView(R.layout.targetedwatchview);
				// ---- ANALYTICS
				// Viewの表示
				EasyTracker.getTracker().sendView(AppDefinitions.DispPage.valueOf(mDispViewId).toString());
				
				// 特化動画一覧をロードする
				mListView = (ListView) findViewById(R.id.target_watch_view_list); // ロードするViewのListView
				// 特化機能ロード
				mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
				mReloadButton.setOnClickListener(mReloadButtonClicker);
				
				mListFooterView = createListFooterView();
				mListView.addFooterView(mListFooterView);
				// 特化Adapterのセット
				mListView.setAdapter(new NormalVideoListAdapter(this, new ArrayList<NormalVideoData>(), mListView));
				// クリックハンドラーをセット
				mListView.setOnItemClickListener(new VideoListDataClicker());
			}
			// カテゴリ名をタイトルに表示
			TextView targetTitleText = (TextView) findViewById(R.id.target_watch_view_func_title);
			// Unlike the other list views, the title is set on every pass, including refills, from
			// the current category name.
			targetTitleText.setText(CommonUtils.searchComponetState.getCategoryName());
			
			boolean sendCategoryRet = false;
			if ( !CommonUtils.isNetworkConnected(this) ) {
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Report_warning)
						, getString(R.string.common_utils_network_unavailable_str), this);
			} else {
				// カテゴリ指定でデータ取得
				if (mModel.downloadSearchVideoList(
						pref.getString("HashKey", "")
						, pref.getBoolean("dispAdult", false)
						, ""	// 動画名検索時のキーワード
						, reqPage
						, CommonUtils.searchComponetState.getCategoryId()
						, CommonUtils.searchComponetState.getCategoryType())) {
					mReqPageNumber = reqPage;
					isListDataAdd = isAddData;
					CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), this);
					sendCategoryRet = true;
				}
			}

			if (!sendCategoryRet && mListView.getEmptyView() == null) { // 失敗したらリロード
				mListView.setEmptyView(mReloadButton);
			}
			break;
		case 7:
			// URLスキームからの再生
			mDispViewId = reqChangeViewId;
			if (isNewCreate) {
				setContentView(R.layout.targetedwatchview);
				// ---- ANALYTICS
				// Viewの表示
				EasyTracker.getTracker().sendView(AppDefinitions.DispPage.valueOf(mDispViewId).toString());
				
				TextView titleView = (TextView) findViewById(R.id.target_watch_view_func_title);
				titleView.setText(R.string.watch_view_title);
				// listは使用しないので非表示
				mListView = (ListView) findViewById(R.id.target_watch_view_list); // ロードするViewのListView
				// The list is hidden because this view shows no rows. It still receives the reload
				// button as its empty view when the request fails.
				mListView.setVisibility(View.INVISIBLE);
				// 特化機能ロード
				mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
				mReloadButton.setOnClickListener(mReloadButtonClicker);
			}
			// URLスキームで指定された動画IDの詳細を取得
			if (!getVideoDetail(
					VideoDetailCallBack.URLSCHEME, CommonUtils.getVideoIdUrlScheme()) && mListView.getEmptyView() == null) { // 失敗したらリロード
				// The request uses URLSCHEME mode, so the success handler applies the adult checks
				// and launches with VIDEO_MANAGER_URLSCHEME.
				mListView.setEmptyView(mReloadButton);
			}
			break;
		default:
			break;
		}
		
	}
	
	/*
	 * FirstViewの利用リロードデータ取得
	 */
	private boolean getDefaultView() {
		
		// Returns true only when the combined download was accepted and the loading dialog shown.
		// Offline and refused requests each show their own warning and return false.
		boolean ret = false;
		
		// SharedPreferencesを取得
		SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		if ( !CommonUtils.isNetworkConnected(this) ) {
			CommonUtils.showAlertDialogWithTitle(
					getString(R.string.common_dlg_Title_Report_warning)
					, getString(R.string.common_utils_network_unavailable_str), this);
		} else {
			if (!mModel.downloadBothVideoList(pref.getString("HashKey", "")
					, pref.getBoolean("dispAdult", false))) {
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Report_warning)
						, getString(R.string.common_utils_network_last_not_completed_str), this);
			} else {
				// ダイアログ生成
				CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), this);
				ret = true;
			}
		}
		
		return ret;
	}

	/*
	 * 新着動画一覧データ取得
	 */
	private boolean getNewArrivalView(boolean isListAdd, int reqPageNum) {
		
		// Records the requested page and append flag only after the model accepts the request,
		// since the success handler reads both. Returns whether the request was sent.
		boolean ret = false;
		
		// SharedPreferencesを取得
		SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		if ( !CommonUtils.isNetworkConnected(this) ) {
			CommonUtils.showAlertDialogWithTitle(
					getString(R.string.common_dlg_Title_Report_warning)
					, getString(R.string.common_utils_network_unavailable_str), this);
		} else {
			if (mModel.downloadNewArrivalList(pref.getString("HashKey", null)
					, pref.getBoolean("dispAdult", false), reqPageNum)) {
				mReqPageNumber = reqPageNum;
				isListDataAdd = isListAdd;
				CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), this);
				ret = true;
			}
		}
		
		return ret;
	}
	
	/*
	 * 人気ランキング一覧データ取得
	 */
	private boolean getPopularVideoView(boolean isListAdd, int reqPageNum) {
		
		// Mirrors getNewArrivalView for the ranking list; its response goes to
		// succeedProcDownloadRankingList.
		boolean ret = false;
		
		// SharedPreferencesを取得
		SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		if ( !CommonUtils.isNetworkConnected(this) ) {
			CommonUtils.showAlertDialogWithTitle(
					getString(R.string.common_dlg_Title_Report_warning)
					, getString(R.string.common_utils_network_unavailable_str), this);
		} else {
			if (mModel.downloadRankingList(pref.getString("HashKey", null)
					, pref.getBoolean("dispAdult", false), reqPageNum)) {
				mReqPageNumber = reqPageNum;
				isListDataAdd = isListAdd;
				CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), this);
				ret = true;
			}
		}

		return ret;
	}

	/*
	 * ユーザーの詳細の項目表示
	 */
	private void displayUserDetailView(MemberUserData memberUserData) {
		// 一覧からの遷移時のキーボード消去
		CommonUtils.hideSoftInputKeyboard(this, getCurrentFocus());
		
		// The layout is replaced first, so the lookups below resolve in the user detail layout.
		setContentView(R.layout.user_information);
		
		String tempString = memberUserData.getMemberName();
		TextView funcTitle = (TextView) findViewById(R.id.user_information_view_func_title);
		// The member name replaces the #NAME# marker. quoteReplacement keeps a $ or backslash in
		// the name from being read as a replacement group.
		funcTitle.setText(getString(R.string.user_detail_info_view_func_title_label).replaceFirst("#NAME#", Matcher.quoteReplacement(tempString)));
		funcTitle.requestFocus();
		
		TextView nickName = (TextView) findViewById(R.id.user_information_nickname_text);
		nickName.setText(tempString);
		
		TextView sex = (TextView) findViewById(R.id.user_information_sex_text);
		int sexInt = memberUserData.getSex();
		// Sex code 0 shows the male label, 1 the female label, and anything else the unknown
		// label.
		if (sexInt == 0) { // 男性
			tempString = getString(R.string.user_detail_info_sex_male_str);
		} else if (sexInt == 1) { // 女性
			tempString = getString(R.string.user_detail_info_sex_female_str);
		} else {
			tempString = getString(R.string.user_detail_info_sex_unknown_str);
		}
		sex.setText(tempString);
		
		TextView birthday = (TextView) findViewById(R.id.user_information_birthday_text);
		tempString = memberUserData.getBirthDay();
		// yyyyMMdd形式の場合のみyyyy/MM/ddで表示
		String setTempString = "";
		// Only an 8-character value is reformatted, by inserting slashes after characters 4 and 6,
		// so abcdefgh becomes abcd/ef/gh. A null or other-length value shows an empty field.
		if (tempString != null
				&& tempString.length() == 8) {
			setTempString = tempString.substring(0, 4) + "/"
					+ tempString.substring(4, 6) + "/"
					+ tempString.substring(6);			
		}
		birthday.setText(setTempString);
		
		mAllCount = memberUserData.getContentCount();
		// The page count uses the fixed PERPAGE: 17 contents give ceil(17 / 8.0) = 3 pages. It
		// matches the page size that getUserDetailDataView sends.
		mAllPageCount = (int) Math.ceil( (double)mAllCount / (double)PERPAGE );
		TextView postVideos = (TextView) findViewById(R.id.user_information_contents_text);
		postVideos.setText(mAllCount+"");
		
		TextView linkWord = (TextView) findViewById(R.id.user_information_linkword_text);
		tempString = "";
		ArrayList<String> setLinkWord = memberUserData.getLinkWordList();
		if (setLinkWord != null) {
			int linkwordSize = setLinkWord.size();
			// Link words are joined with the platform line separator and none after the last, so
			// three words give three lines and no trailing break. A null list shows an empty
			// field.
			String endCode = System.getProperty("line.separator");
			for (int i = 0; i < linkwordSize; i++) {
				if (i >= (linkwordSize -1)) {
					endCode = "";
				}
				tempString += (setLinkWord.get(i)+endCode);
			}
		}
		linkWord.setText(tempString);
		
		TextView description = (TextView) findViewById(R.id.user_information_description_text);
		description.setText(memberUserData.getDescription());
	}
	
	/*
	 * ユーザー詳細情報取得
	 */
	private boolean getUserDetailDataView(boolean isListAdd, int reqPageNum) {
		
		// Requests one page of the chosen member's contents with PERPAGE rows; mMemberUserData
		// must be non-null when called. Paging state is stored only once the model accepts.
		boolean ret = false;
		
		// SharedPreferencesを取得
		SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		if ( !CommonUtils.isNetworkConnected(this) ) {
			CommonUtils.showAlertDialogWithTitle(
					getString(R.string.common_dlg_Title_Report_warning)
					, getString(R.string.common_utils_network_unavailable_str), this);
		} else {
			if (mModel.downloadUserDetailData(pref.getString("HashKey", null), mMemberUserData.getMemberId()
					, pref.getBoolean("dispAdult", false)
					, reqPageNum, PERPAGE)) {
				mReqPageNumber = reqPageNum;
				isListDataAdd = isListAdd;
				CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), this);
				ret = true;
			}
		}

		return ret;
	}
	
	/*
	 * 再生用の動画の詳細情報取得
	 */
	private boolean getVideoDetail(VideoDetailCallBack callBack, String vId) {
		
		boolean ret = false;
		
		SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

		// 再生方式種別の取得
		mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_3GP; 	// 初期値(3Gp)
		String playType = pref.getString("playType", null);	// Preferenceの再生方式種別
		if (playType != null) {
			if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE.name())) { // 低ビットレートmp4
				mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE;
			} else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY.name())) { // 高画質mp4
				mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY;
			} else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_FLV.name())) { // FLV
				int sdkVer = Build.VERSION.SDK_INT;
				// FLV is honored only on API levels 8 through 15; on other levels the 3GP default
				// stays.
				if (sdkVer >= 8 && sdkVer < 16) { // API 8以上16未満のみFLVを利用
					mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_FLV;
				}
			}
		}
		
		// Unlike the list helpers, failures here show alerts without a title.
		if ( !CommonUtils.isNetworkConnected(this) ) {
			CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), this);
		} else {
			if (!mModel.downloadVideoDetailData(callBack, pref.getString("HashKey", null), vId, mVtype)) {
				CommonUtils.showAlertDialog(getString(R.string.common_utils_network_last_not_completed_str), this);
			} else {
				// ダイアログ生成
				CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), this);
				ret = true;
			}
		}
		
		return ret;
	}
	
	
	/*
	 * [WatchViewModelCallback Override]非同期処理時のエラーハンドラ
	 */
	@Override
	public void errorProc(int RetCode) {
		
		// ダイアログを消す
		CommonUtils.dismissLoadingDialog(this, true);

		// Any pending append is cancelled, so the next response replaces the list.
		if (isListDataAdd) {
			isListDataAdd = false;
		}
		
		// 表示中の一覧にリロードボタンをセット
		AdapterView<? extends Object> dispLayout = null;
		// The reload button goes on the list of the current view: the content list for user
		// detail, the main list for the others.
		if (mDispViewId == 0
				|| mDispViewId == 1
				|| mDispViewId == 2
				|| mDispViewId == 3
				|| mDispViewId == 6
				|| mDispViewId == 4
				|| mDispViewId == 7) {
			dispLayout = mListView;
		} else if (mDispViewId == 5) {
			dispLayout = mListViewUserContents;
		}
		if (dispLayout != null
				&& dispLayout.getEmptyView() == null) { // 失敗したらリロード
			dispLayout.setEmptyView(mReloadButton);
		}

		// アラートダイアログ表示
		switch (RetCode) {
		// Each known code shows its own message string. Codes 323–326 share one message, 9999 only
		// closes the canceling dialog, and unknown codes fall back to the 9901 message.
		case 1:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_001_error_message), this);
			break;
		case 101:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_101_error_message), this);
			break;
		case 102:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_102_error_message), this);
			break;
		case 103:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_103_error_message), this);
			break;
		case 104:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_104_error_message), this);
			break;
		case 201:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_201_error_message), this);
			break;
		case 202:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_202_error_message), this);
			break;
		case 203:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_203_error_message), this);
			break;
		case 204:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_204_error_message), this);
			break;
		case 301:
			// アラートのタイトル表示
			CommonUtils.showAlertDialogWithTitle(
					getString(R.string.common_dlg_Title_Error)
					, getString(R.string.common_utils_301_error_message), this);
			break;
		case 302:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_302_error_message), this);
			break;
		case 303:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_303_error_message), this);
			break;
		case 304:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_304_error_message), this);
			break;
		case 305:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_305_error_message), this);
			break;
		case 306:
			CommonUtils.showAlertDialogWithPaymentLeading(getString(R.string.common_utils_306_error_message), this);
			break;
		case 307:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_307_error_message), this);
			break;
		case 308:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_308_error_message), this);
			break;
		case 309:
		{
			// For 309, the isDomainChange preference decides between a plain alert and one with a
			// button that opens the model's content market URL.
			SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
			boolean isDomainChange = pref.getBoolean("isDomainChange", false);
			if (isDomainChange) {
				CommonUtils.showAlertDialog(getString(R.string.common_utils_309_error_message), this);
			} else {
				CommonUtils.showAlertDialogCommonLink(getString(R.string.common_utils_309_error_message)
						, getString(R.string.common_utils_external_video_button)
						, mModel.getContentMarketUrl(), this);
			}
			break;
		}
		case 311:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_311_error_message), this);
			break;
		case 312:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_312_error_message), this);
			break;
		case 321:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_321_error_message), this);
			break;
		case 322:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_322_error_message), this);
			break;
		case 323:
		case 324:
		case 325:
		case 326:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_323_error_message), this);
			break;
		case 331:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_album_max_err_message), this);
			break;
		case 332:
		{
			// For 332, users whose dueStatus preference is false get an extra sentence formatted
			// with PAYMENT_MAX_CONTENTS, shown in a payment-leading dialog. Others get a titled
			// warning.
			String message = getString(R.string.common_utils_332_error_message);
			SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
			boolean dueStatus = pref.getBoolean("dueStatus", false);
			if (dueStatus) {
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Report_warning)
						, message, this);
			} else {
				// 有料会員でない場合は案内文を追加
				String subMes = String.format(getString(R.string.common_utils_332_error_message_not_payUser), Integer.valueOf(AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS));
				CommonUtils.showAlertDialogWithPaymentLeading(message + AppDefinitions.BR + subMes, this);
			}
			break;
		}
		case 888:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_888_error_message), this);
			break;
		case 999:
			CommonUtils.showAlertDialogWithDownloadPage(this);
			break;
		case 9901:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), this);
			break;
		case 9902:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), this);
			break;
		case 9903:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9903_error_message), this);
			break;
		case 9904:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9904_error_message), this);
			break;
		case 9906:
		{
			// 9906 shows its own message only when isDomainChange is true; otherwise the 9902
			// message is reused.
			SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
			boolean isDomainChange = pref.getBoolean("isDomainChange", false);
			if (isDomainChange) {
				CommonUtils.showAlertDialog(getString(R.string.common_utils_9906_error_message), this);
			} else {
				CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), this);
			}
			break;
		}
		case 9999:
			// キャンセル
			CommonUtils.dismissCancelingDialog(this, true);
			break;
		default:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), this);
			break;
		}

	}
	
	/*
	 * [WatchViewModelCallback Override]連携処理後の成功ハンドラ（FirstView用）
	 */
	@Override
	public void succeedProcDownloadBothList(int retCode) {
		// FirstView表示中以外は処理しない
		if (mDispViewId != 0) {
			// A response that arrives after the user left the first view is dropped, and its lists
			// are not cached.
			return;
		}
		
		if (mListView.getEmptyView() == null) { // 失敗したらリロード
			mListView.setEmptyView(mReloadButton);
		}
		
		// ダイアログを消す
		CommonUtils.dismissLoadingDialog(this, true);
		
		// The lists are read from the model rather than passed in. Both must be non-null to be
		// cached and shown.
		mNewArrivalList = mModel.getNewArrivalList();
		mPopularVideoList = mModel.getPopularVideoList();

		if (mNewArrivalList != null && mPopularVideoList != null) {
			// 新しいキャッシュをセット(両方一覧が作れたことが前提)
			mFirstViewCacheListNewArrayval = new ArrayList<NormalVideoData>(mNewArrivalList);
			mFirstViewCacheListPopular = new ArrayList<NormalVideoData>(mPopularVideoList);
			// 選択一覧のキャッシュを表示
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(createMoreFooterView());
			}
			if (mFirstViewListId == 0) {
				mListView.setAdapter(new NormalVideoListAdapter(this, mFirstViewCacheListNewArrayval, mListView));
				mListView.setOnItemClickListener(new VideoListDataClicker());
			} else if (mFirstViewListId == 1) {
				mListView.setAdapter(new RankingVideoListAdapter(this, mFirstViewCacheListPopular, mListView));
				mListView.setOnItemClickListener(new VideoListDataClicker());
			}
			// 初回ロード
			mDispPageNumber = 1;
			// Marks the first view as showing page 1 with no request pending.
			mReqPageNumber = 0;
		} else {
			// A missing list shows the generic error and leaves any old cache untouched.
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), this);
		}
	}

	/*
	 * [WatchViewModelCallback Override]連携処理後の成功ハンドラ（新着動画一覧用）
	 */
	@Override
	public void succeedProcDownloadNewArrivalList(ArrayList<NormalVideoData> newArrivalList) {
		// Responses for a view no longer shown are dropped without touching the list.
		if (mDispViewId != 1) {
			return;
		}
		
		if (mListView.getEmptyView() == null) { // 失敗したらリロード
			mListView.setEmptyView(mReloadButton);
		}
		
		// ダイアログを消す
		CommonUtils.dismissLoadingDialog(this, true);
		
		if (newArrivalList != null && newArrivalList.size() != 0) {
			// 再利用項目ではAdapterはセットされてるはずなので
			NormalVideoListAdapter normalAdapter;
			// The footer makes getAdapter return a WrapperListAdapter, so the
			// NormalVideoListAdapter set in changeView is unwrapped.
			if (mListView.getAdapter() instanceof WrapperListAdapter) {
				normalAdapter = (NormalVideoListAdapter) ((WrapperListAdapter) mListView.getAdapter()).getWrappedAdapter();
			} else {
				normalAdapter = (NormalVideoListAdapter) mListView.getAdapter();
			}
			
			if (!isListDataAdd) { // 追加でなければ一覧をリセット
				normalAdapter.clear();
				normalAdapter.notifyDataSetChanged();
				// For a replacing request of page 2, the first view's first page is put back at
				// the top, so the full list reads page 1 then page 2. An Error thrown while adding
				// a row is swallowed and that row is skipped.
				if (mReqPageNumber == 2 && mNewArrivalList != null) {
					// FirstViewから遷移した場合は1ページ目のデータを先に追加
					for (NormalVideoData data : mNewArrivalList) {
						try {
							normalAdapter.add(data);
						} catch (Error e) {
							// nothing
						}
					}
				}
				// Total count and page size are refreshed only on replacing loads; 45 items with a
				// page size of 20 give ceil(2.25) = 3 pages. A RuntimeException from the model
				// counts as 0 items.
				try {
					mAllCount = mModel.getAllCount();
				} catch (RuntimeException re) {
					mAllCount = 0;
				}
				perPage = mModel.getPerPage();
				mAllPageCount = (int)Math.ceil( (double)mAllCount / (double)perPage );
			} else {
				// An append keeps the totals from the first load and just consumes the flag.
				isListDataAdd = false;
			}
			int newDataSize = newArrivalList.size();
			for (int i = 0; i < newDataSize; i++) {
				normalAdapter.add(newArrivalList.get(i));
			}
			try {
				// The page reported by the model wins; if reading it throws, the requested page is
				// assumed. mReqPageNumber then returns to 0, meaning nothing is pending.
				mDispPageNumber = mModel.getNowPageNo();
			} catch (Exception e) {
				mDispPageNumber = mReqPageNumber;
			}
			mReqPageNumber = 0;
		} else {
			// An empty or null result keeps the rows on screen, shows a no-data alert and still
			// refreshes the totals.
			ArrayList<NormalVideoData> emptyList = new ArrayList<NormalVideoData>();
			CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), this);

			try {
				mAllCount = mModel.getAllCount();
			} catch (RuntimeException re) {
				mAllCount = 0;
			}
			perPage = mModel.getPerPage();
			mAllPageCount = (int)Math.ceil( (double)mAllCount / (double)perPage );
			mReqPageNumber = 0;
		}
		
	}

	/*
	 * [WatchViewModelCallback Override]連携処理後の成功ハンドラ（人気動画一覧用）
	 */
	@Override
	public void succeedProcDownloadRankingList(ArrayList<NormalVideoData> rankingList) {
		// Same handling as the new-arrival response, using the ranking adapter and
		// mPopularVideoList as the page-1 rows to prepend.
		if (mDispViewId != 2) {
			return;
		}
		
		if (mListView.getEmptyView() == null) { // 失敗したらリロード
			mListView.setEmptyView(mReloadButton);
		}
		
		// ダイアログを消す
		CommonUtils.dismissLoadingDialog(this, true);
		
		if (rankingList != null && rankingList.size() != 0) {
			// 再利用項目ではAdapterはセットされてるはずなので
			RankingVideoListAdapter rankingAdapter;
			if (mListView.getAdapter() instanceof WrapperListAdapter) {
				rankingAdapter = (RankingVideoListAdapter) ((WrapperListAdapter) mListView.getAdapter()).getWrappedAdapter();
			} else {
				rankingAdapter = (RankingVideoListAdapter) mListView.getAdapter();
			}
			
			if (!isListDataAdd) { // 追加でなければ一覧をリセット
				rankingAdapter.clear();
				rankingAdapter.notifyDataSetChanged();
				if (mReqPageNumber == 2 && mPopularVideoList != null) {
					// FirstViewから遷移した場合は1ページ目のデータを先に追加
					for (NormalVideoData data : mPopularVideoList) {
						try {
							rankingAdapter.add(data);
						} catch (Error e) {
							// nothing
						}
					}
				}
				try {
					mAllCount = mModel.getAllCount();
				} catch (RuntimeException re) {
					mAllCount = 0;
				}
				perPage = mModel.getPerPage();
				mAllPageCount = (int)Math.ceil( (double)mAllCount / (double)perPage );
			} else {
				isListDataAdd = false;
			}
			int newDataSize = rankingList.size();
			for (int i = 0; i < newDataSize; i++) {
				rankingAdapter.add(rankingList.get(i));
			}
			try {
				mDispPageNumber = mModel.getNowPageNo();
			} catch (Exception e) {
				mDispPageNumber = mReqPageNumber;
			}
			mReqPageNumber = 0;
		} else {
			ArrayList<NormalVideoData> emptyList = new ArrayList<NormalVideoData>();
			CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), this);

			try {
				mAllCount = mModel.getAllCount();
			} catch (RuntimeException re) {
				mAllCount = 0;
			}
			perPage = mModel.getPerPage();
			mAllPageCount = (int)Math.ceil( (double)mAllCount / (double)perPage );
			mReqPageNumber = 0;
		}
		
	}

	/*
	 * [WatchViewModelCallback Override]連携処理後の成功ハンドラ（検索ユーザー一覧用）
	 */
	@Override
	public void succeedProcDownloadSearchUserList(ArrayList<MemberUserData> searchUserList) {
		// Unlike the other handlers, a dropped response here also clears mReqPageNumber.
		if (mDispViewId != 4) {
			mReqPageNumber = 0;
			return;
		}
		
		if (mListView.getEmptyView() == null) { // 失敗したらリロード
			mListView.setEmptyView(mReloadButton);
		}
		
		// ダイアログを消す
		CommonUtils.dismissLoadingDialog(this, true);
		
		if (searchUserList != null && searchUserList.size() != 0) {
			// 再利用項目ではAdapterはセットされてるはずなので
			MemberListAdapter memberListAdapter;
			if (mListView.getAdapter() instanceof WrapperListAdapter) {
				memberListAdapter = (MemberListAdapter) ((WrapperListAdapter) mListView.getAdapter()).getWrappedAdapter();
			} else {
				memberListAdapter = (MemberListAdapter) mListView.getAdapter();
			}
			
			// Replacing loads read the totals before clearing; the user list does not prepend
			// anything.
			if (!isListDataAdd) { // 追加でなければ一覧をリセット
				try {
					mAllCount = mModel.getAllCount();
				} catch (RuntimeException re) {
					mAllCount = 0;
				}
				perPage = mModel.getPerPage();
				mAllPageCount = (int)Math.ceil( (double)mAllCount / (double)perPage );
				memberListAdapter.clear();
			} else {
				isListDataAdd = false;
			}
			int newDataSize = searchUserList.size();
			for (int i = 0; i < newDataSize; i++) {
				memberListAdapter.add(searchUserList.get(i));
			}
			try {
				mDispPageNumber = mModel.getNowPageNo();
			} catch (Exception e) {
				mDispPageNumber = mReqPageNumber;
			}
			mReqPageNumber = 0;
		} else {
			ArrayList<MemberUserData> emptyList = new ArrayList<MemberUserData>();
			CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), this);

			try {
				mAllCount = mModel.getAllCount();
			} catch (RuntimeException re) {
				mAllCount = 0;
			}
			perPage = mModel.getPerPage();
			mAllPageCount = (int)Math.ceil( (double)mAllCount / (double)perPage );
			mReqPageNumber = 0;
		}
	}

	/*
	 * [WatchViewModelCallback Override]連携処理後の成功ハンドラ（検索ビデオ一覧用）
	 */
	@Override
	public void succeedProcDownloadSearchVideoList(ArrayList<NormalVideoData> getNewData) {
		// Serves both keyword (3) and category (6) searches, which share the
		// NormalVideoListAdapter layout.
		if ((mDispViewId != 3)
				&& (mDispViewId != 6)) {
			return;
		}
		
		if (mListView.getEmptyView() == null) { // 失敗したらリロード
			mListView.setEmptyView(mReloadButton);
		}
		
		// ダイアログを消す
		CommonUtils.dismissLoadingDialog(this, true);
		
		if (getNewData != null && getNewData.size() != 0) {
			// 再利用項目ではAdapterはセットされてるはずなので
			NormalVideoListAdapter normalAdapter;
			if (mListView.getAdapter() instanceof WrapperListAdapter) {
				normalAdapter = (NormalVideoListAdapter) ((WrapperListAdapter) mListView.getAdapter()).getWrappedAdapter();
			} else {
				normalAdapter = (NormalVideoListAdapter) mListView.getAdapter();
			}

			if (!isListDataAdd) { // 追加でなければ一覧をリセット
				try {
					mAllCount = mModel.getAllCount();
				} catch (RuntimeException re) {
					mAllCount = 0;
				}
				perPage = mModel.getPerPage();
				mAllPageCount = (int)Math.ceil( (double)mAllCount / (double)perPage );
				normalAdapter.clear();
				normalAdapter.notifyDataSetChanged();
			} else {
				isListDataAdd = false;
			}
			int newDataSize = getNewData.size();
			for (int i = 0; i < newDataSize; i++) {
				normalAdapter.add(getNewData.get(i));
			}
			
			try {
				mDispPageNumber = mModel.getNowPageNo();
			} catch (Exception e) {
				mDispPageNumber = mReqPageNumber;
			}
			mReqPageNumber = 0;
		} else {
			ArrayList<NormalVideoData> emptyList = new ArrayList<NormalVideoData>();
			CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), this);

			try {
				mAllCount = mModel.getAllCount();
			} catch (RuntimeException re) {
				mAllCount = 0;
			}
			perPage = mModel.getPerPage();
			mAllPageCount = (int)Math.ceil( (double)mAllCount / (double)perPage );
			mReqPageNumber = 0;
		}
	}
	
	/*
	 * [WatchViewModelCallback Override]連携処理後の成功ハンドラ（ユーザー保有コンテンツ一覧用）
	 */
	@Override
	public void succeedProcDownloadUserDetailData(UserDetailData userDetailData) {
		// Only view 5 takes this response, and the rows go into the user content list. Its totals
		// were set from the member data in displayUserDetailView, so no totals are read here.
		if (mDispViewId != 5) {
			return;
		}
		
		if (mListViewUserContents.getEmptyView() == null) { // 失敗したらリロード
			mListViewUserContents.setEmptyView(mReloadButton);
		}
		
		// ダイアログを消す
		CommonUtils.dismissLoadingDialog(this, true);
		
		ArrayList<NormalVideoData> getNewData = userDetailData.getContentList();
		if (getNewData != null && getNewData.size() != 0) {
			// 再利用項目ではAdapterはセットされてるはずなので
			NormalVideoListAdapter userContentListAdapter;
			if (mListViewUserContents.getAdapter() instanceof WrapperListAdapter) {
				userContentListAdapter = (NormalVideoListAdapter) ((WrapperListAdapter) mListViewUserContents.getAdapter()).getWrappedAdapter();
			} else {
				userContentListAdapter = (NormalVideoListAdapter) mListViewUserContents.getAdapter();
			}
			
			if (!isListDataAdd) { // 追加でなければ一覧をリセット
				userContentListAdapter.clear();
			} else {
				isListDataAdd = false;
			}
			// 各アイテム処理
			int newDataSize = getNewData.size();
			for (int i = 0; i < newDataSize; i++) {
				userContentListAdapter.add(getNewData.get(i));
			}
			// The page comes from the response; 0 or less falls back to the requested page.
			mDispPageNumber = userDetailData.getContentPage();
			if (mDispPageNumber <= 0) {
				mDispPageNumber = mReqPageNumber;
			}
			mReqPageNumber = 0;
		} else {
			// An empty page shows a no-data alert and clears both the append flag and the pending
			// page.
			CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), this);
			isListDataAdd = false;
			mReqPageNumber = 0;
		}
		
	}
	
	/*
	 * [WatchViewModelCallback Override]連携処理後の成功ハンドラ（ビデオ詳細情報）
	 */
	@Override
	public void succeedProcDownloadVideoDetailData(VideoDetailData videoDetail, VideoDetailCallBack mode) {
		
		boolean isAdult = true;
		
		// ダイアログを消す
		CommonUtils.dismissLoadingDialog(this, true);
		
		// A null detail only shows an alert. Otherwise the detail activity is launched, a play
		// event carrying the adult flag and the mVtype name is sent, and mVtype returns to NONE
		// for the next request.
		if (videoDetail == null) {
			CommonUtils.showAlertDialog(getString(R.string.watch_view_video_detail_get_error), this);
		} else {
			// 動画の成人指定区分を取得
			isAdult = !(videoDetail.getIsAdult() != 1);
			
			// 呼び出し元によりAdult/Normalチェックを制御
			if (mode == VideoDetailCallBack.URLSCHEME) { // URLスキームからの呼び出し成人制御
				// SharedPreferencesを取得
				SharedPreferences pref = getSharedPreferences("LoginPref",
						Context.MODE_PRIVATE);
				// isAdult is true only when getIsAdult returns 1. URL-scheme playback of an adult
				// video needs a HashKey and both arrowAdultContents and dispAdult set; a non-adult
				// video needs dispAdult off. Each refusal alerts, attaches the reload button and
				// returns before launching, so no event is sent and mVtype keeps its value.
				if (isAdult) { // 成人動画
					if (pref.getString("HashKey", null) == null) { // ログインしていない場合のチェック
						// ログイン促す
						CommonUtils.showAlertDialog(getString(R.string.common_utils_not_login_function_str), this);
						mListView.setEmptyView(mReloadButton);
						return;
					}
					// 成人コンテンツ閲覧の設定状態をチェック
					if (!pref.getBoolean("arrowAdultContents", false)) {
						CommonUtils.showAlertDialog(getString(R.string.common_utils_adult_set_is_off_str), this);
						mListView.setEmptyView(mReloadButton);
						return;
					}
					// 成人表示への切り替えを促す
					if (!pref.getBoolean("dispAdult", false)) {
						CommonUtils.showAlertDialog(getString(R.string.dispchange_switch_adult), this);
						mListView.setEmptyView(mReloadButton);
						return;
					}
				} else { // 非成人動画
					// 通常表示への切り替えを促す
					if (pref.getBoolean("dispAdult", false)) {
						CommonUtils.showAlertDialog(getString(R.string.dispchange_switch_normal), this);
						mListView.setEmptyView(mReloadButton);
						return;
					}
				}
				Intent videoDetailIntent = new Intent(this.getApplicationContext(), VideoInfoActivityGroupController.class);
				videoDetailIntent.putExtra("VideoDetailData", videoDetail);
				videoDetailIntent.putExtra("vtype", mVtype);
				// Request code VIDEO_MANAGER_URLSCHEME makes onActivityResult clear the URL-scheme video id and
				// reinitialize the tab.
				startActivityForResult(videoDetailIntent, AppDefinitions.ActivityRequest.VIDEO_MANAGER_URLSCHEME);
			} else { // 通常遷移は成人チェックなし
				// A detail opened from a list skips the adult checks. Both launches pass the
				// detail and the chosen format as extras.
				Intent videoDetailIntent = new Intent(this.getApplicationContext(), VideoInfoActivityGroupController.class);
				videoDetailIntent.putExtra("VideoDetailData", videoDetail);
				videoDetailIntent.putExtra("vtype", mVtype);
				// Request code VIDEO_MANAGER lets onActivityResult pass the result up in video-pick mode.
				startActivityForResult(videoDetailIntent, AppDefinitions.ActivityRequest.VIDEO_MANAGER);
			}
			
			// ---- ANALYTICS
			// Eventの登録
			EasyTracker.getTracker().sendEvent(getString(R.string.analytics_cate_play)
					, isAdult? "PLAYED_ADULT" : "PLAYED_GEN", mVtype.name(), 0L);

			// 呼び出してから再度呼び出しに備えて初期化
			mVtype = AppDefinitions.VIDEO_TYPE.NONE;
		}
		
	}

	/*
	 * [CommonListAdapterInterface Override] 追加データ取得コール(List一覧の最下部到達時に呼び出し)
	 */
	@Override
	public void getAdditionalDataList() {
		// Called by an adapter when its list reaches the bottom; the first view never pages.
		if (mDispViewId != 0) { // FirstViewでは追加取得しない
			// 最終ページ検出
			int nextPage = mDispPageNumber + 1;
			// pageMax is the ceiling of mAllCount / perPage in integer math: 45 items at 20 per
			// page give 2, plus 1 for the remainder, so 3 pages. From page 2 this requests page 3;
			// from page 3, or with no items, nothing happens.
			int modCount = mAllCount % perPage;
			int pageMax = mAllCount / perPage;
			if (modCount != 0) {
				pageMax++;
			}
			
			if (nextPage <= pageMax) {
				changeView(-3, nextPage);
			}
		}
	}

	/*
	 * [ProcessCancelInterface Override] 処理をキャンセルする
	 */
	@Override
	public void cancelProcess() {
		// The canceling dialog appears only if the model says a cancel started. errorProc closes
		// it when the model reports code 9999.
		if (mModel != null) {
			if (mModel.cancelProcess()) {
				// ProgressDialogのキャンセル表示
				CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), this);
			}
		}

	}
	
	/*
	 *  FirstViewの一覧の一番下に表示するView
	 */
	private View createMoreFooterView() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the caller attaches it with addFooterView.
		View footerView = inflater.inflate(R.layout.more_data, null);
		Button moreDataButton = (Button) footerView.findViewById(R.id.more_data_button);
		moreDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 特化ビューへ切替(2ページ目から取得)
				if (mFirstViewListId == 0) { // 新着動画一覧View
					// Opens the full list of the selected tab from page 2. Page 1 is already on
					// screen, and it is prepended from mNewArrivalList or mPopularVideoList when
					// the page-2 response arrives.
					changeView(1, 2);
				} else if (mFirstViewListId == 1) { // 人気動画一覧View
					changeView(2, 2);
				}
			}
		});
        return footerView;
    }
	
	/*
	 *  一覧(ユーザー/動画)の一番下に表示するページ移動View
	 */
	private View createListFooterView() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The image-only layout is used only for the user detail view in landscape. It is searched
		// for the same two arrow ids below.
		int layoutResource = R.layout.common_move_footer;
		// 横画面のユーザ詳細のみ画像だけのフッター
		if (this.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE
				&& mDispViewId == 5) {
			layoutResource = R.layout.common_move_footer_imgonly;
		}
		View ListfooterView = inflater.inflate(layoutResource, null);
		View leftButton = ListfooterView.findViewById(R.id.common_move_button_table_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 前のページグループを表示
				int nowDisp = (int) Math.ceil(mDispPageNumber / (double)MAX_LIST_PERPAGE); 	// 表示ページグループ
				int maxDisp = (int) Math.ceil(mAllPageCount / (double)MAX_LIST_PERPAGE); 			// 表示ページグループ数
				if (nowDisp > 1) { //表示ページグループ > 1
					// 前ページグループの先頭ページ
					int tempReqPageNumber = ((nowDisp - 2) * MAX_LIST_PERPAGE) + 1;
					// -4 replaces the list with the requested page in the current view.
					changeView(-4, tempReqPageNumber);
				} else {
					// 前ページグループが無い
					CommonUtils.showAlertDialog(
							getString(R.string.common_utils_list_footer_previous_no_data), WatchViewController.this);
				}
			}
		});
		View rightButton = ListfooterView.findViewById(R.id.common_move_button_table_right);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 次のページグループを表示
				int nowDisp = (int) Math.ceil(mDispPageNumber / (double)MAX_LIST_PERPAGE); 	// 表示ページグループ
				int maxDisp = (int) Math.ceil(mAllPageCount / (double)MAX_LIST_PERPAGE); 	// 表示ページグループ数
				// From page 20 with 40 pages, the position is group 2 of 3, so the right arrow
				// requests 2 * 15 + 1 = 31. In the last group an alert is shown. With page 0 the
				// group is 0, so any non-empty list jumps to page 1.
				if (nowDisp < maxDisp) { // 次のグループがある場合
					// 次ページグループの先頭ページ
					int tempReqPageNumber = (nowDisp * MAX_LIST_PERPAGE) + 1;
					changeView(-4, tempReqPageNumber);
				} else {
					// 次ページグループが無い
					CommonUtils.showAlertDialog(
							getString(R.string.common_utils_list_footer_next_no_data), WatchViewController.this);
				}
			}
		});
		return ListfooterView;
    }

	/* First View 　新着系一覧選択 */
	private void inFirstViewNewArrival() {
		// The selected look is the on background, focus and the down arrow. outFirstViewNewArrival
		// restores the off background and the right arrow.
		mTabNewArrival.setBackgroundResource(R.drawable.first_view_bg_select_on);
		mTabNewArrival.requestFocus();
		mImageViewNewarrayval.setBackgroundResource(R.drawable.arrow_bottom);
	}
	
	/* First View 　新着系一覧選択解除 */
	private void outFirstViewNewArrival() {
		mTabNewArrival.setBackgroundResource(R.drawable.first_view_bg_select_off);
		mImageViewNewarrayval.setBackgroundResource(R.drawable.arrow_right);
	}
	
	/* First View 　人気系一覧選択 */
	private void inFirstViewPopular() {
		// Popular-tab counterpart of inFirstViewNewArrival; outFirstViewPopular undoes it.
		mTabPopular.setBackgroundResource(R.drawable.first_view_bg_select_on);
		mTabPopular.requestFocus();
		mImageViewPopular.setBackgroundResource(R.drawable.arrow_bottom);
	}
	
	/* First View 　人気系一覧選択解除 */
	private void outFirstViewPopular() {
		mTabPopular.setBackgroundResource(R.drawable.first_view_bg_select_off);
		mImageViewPopular.setBackgroundResource(R.drawable.arrow_right);
	}

	/*
	 * First View キャッシュ再利用可否の検出
	 */
	private boolean isCacheUseFirstView() {
		// The cache counts only when both lists exist and are non-empty; a single empty list
		// forces a fresh download of both.
		boolean isUse = false;
		if (mFirstViewCacheListNewArrayval != null
				&& mFirstViewCacheListPopular != null
				&& mFirstViewCacheListNewArrayval.size() > 0
				&& mFirstViewCacheListPopular.size() > 0) {
			isUse = true;
		}
		return isUse;
	}
	
	/**
	 * First View 一覧切り替えボタンのクリックイベント
	 * 
	 */
	private class FirstViewBothClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Taps on the tab already selected, or on a tab not shown, are ignored. Otherwise the
			// highlight switches, mFirstViewListId changes, and changeView(0, 1) refills the same
			// layout from the cache or by downloading both lists.
			int id = v.getId();
			switch (id) {
			case R.id.first_view_title_newarrival_Linear:
				if (mTabNewArrival.isShown() && mFirstViewListId != 0) {
					// 新着動画一覧View
					inFirstViewNewArrival(); outFirstViewPopular();
					mFirstViewListId = 0;
					changeView(0, 1);
				}
				break;
			case R.id.first_view_title_popular_Linear:
				if (mTabPopular.isShown() && mFirstViewListId != 1) {
					// 人気動画一覧View
					inFirstViewPopular(); outFirstViewNewArrival();
					mFirstViewListId = 1;
					changeView(0, 1);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 各一覧のリロード用ボタンクリックハンドラー
	 * 
	 */
	private class ReloadButtonClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reload refetches page 1 of the current view, replacing its rows. On the first view
			// it redraws from the cache if one is present, otherwise it downloads both lists.
			changeView(-5, 1);
		}
		
	}
	
	/**
	 * 検索結果一覧から詳細へ遷移する際の、元の一覧もどり用保持情報
	 * 
	 */
	private class TempViewInfo {
		/**
		 * The adapter object itself is kept, so its rows survive setContentView and are reattached
		 * when Back returns to the user list.
		 */
		ArrayAdapter<? extends Object> tmpAdapter;
		int tmpDispPageNumber = 0;	// 一覧表示ページ番号
		int tmpAllCount = 0;		// 一覧総件数
		int tmpAllPageCount = 0;	// 一覧総ページ数 (総件数/一覧perPage総数)
		int tmpPerPage = PERPAGE;
		// ListViewの一番上に表示されているアイテムの位置とオフセット
		int tmpTopPosition = 0;
        int tmpTopPositionY = 0;
	}
	
	/**
	 * ユーザー検索一覧からユーザー詳細表示へ遷移する項目タップイベント
	 * 
	 */
	private class UserListDataClicker implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
			// ListViewをキャスト
			ListView listView = (ListView) parent;
			// Records the tapped member, then saves the user list's adapter, paging fields and
			// scroll position into a new TempViewInfo before opening user detail on page 1.
			mMemberUserData = (MemberUserData) listView.getItemAtPosition(position);
			// ユーザー詳細ビューから一覧へもどる際に利用
			tempSearchUserInfo = new TempViewInfo();
			tempSearchUserInfo.tmpDispPageNumber = mDispPageNumber;
			tempSearchUserInfo.tmpAllCount = mAllCount;
			tempSearchUserInfo.tmpAllPageCount = mAllPageCount;
			tempSearchUserInfo.tmpPerPage = perPage;
			MemberListAdapter memberListAdapter;
			if (listView.getAdapter() instanceof WrapperListAdapter) {
				memberListAdapter = (MemberListAdapter) ((WrapperListAdapter) listView.getAdapter()).getWrappedAdapter();
			} else {
				memberListAdapter = (MemberListAdapter) listView.getAdapter();
			}
			tempSearchUserInfo.tmpAdapter = memberListAdapter;
			// 選択時点のスクロール位置を保持
			tempSearchUserInfo.tmpTopPosition = listView.getFirstVisiblePosition();
			// getChildAt(0) is the first visible row; its top is the pixel offset that
			// setSelectionFromTop restores.
			tempSearchUserInfo.tmpTopPositionY = listView.getChildAt(0).getTop();
			
			changeView(5, 1);
		}
		
	}
	
	/**
	 * ビデオ一覧の動画項目タップイベント
	 * 
	 */
	private class VideoListDataClicker implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long id) {
			// ListViewをキャスト
			ListView listView = (ListView) parent;
			// 選択した動画データを取得
			NormalVideoData videoData = (NormalVideoData) listView.getItemAtPosition(position);
			// The footer row returns null and is ignored.
			if (videoData != null) { // フッター行はデータを持たない
				// 広告項目は未使用のもの以外は遷移しない
				if (videoData instanceof AdvertiseItem) {
					// Advertisement rows go on only when their type is UN_USED; other
					// advertisement types do nothing here. Remaining rows fetch their detail
					// through getVideoDetail in NORMAL mode.
					AdvertiseItem.AdvertiseType type = videoData.getAdvertiseType();
					if (type != AdvertiseItem.AdvertiseType.UN_USED) {
						return;
					}
				}
				// 選択した動画のデータを読み込む
				getVideoDetail(VideoDetailCallBack.NORMAL, videoData.getVideoId());
			}
		}
		
	}

}
