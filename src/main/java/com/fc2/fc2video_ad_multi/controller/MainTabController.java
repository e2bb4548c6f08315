/*
 * Hosts the app's five-tab main screen with a two-panel search bar above it. Keyword and category
 * searches are written into the shared search state in CommonUtils and the status bits in
 * CommonUtilsAppState, which the Watch tab reads; the fifth tab toggles the adult display setting.
 * onCreate reads preferences and the launch intent (a pick action, or a URL carrying a
 * 16-character video id) to set status bits, then builds the layout with setMainTabLayout. A
 * configuration change rebuilds the same layout through changeMainTabLayout and keeps the search
 * input, the open panel and the focus. Category lists are cached in CommonUtils; when none is
 * cached, an AuthentificationModel downloads one and its callback reopens the category dialog.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fc2.fc2video_ad_multi.AppDefinitions.AppBitStatus;
import com.fc2.fc2video_ad_multi.AppDefinitions.VIDEO_TYPE;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.CommonVideoCategory;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.common.data.CategoryData;
import com.fc2.fc2video_ad_multi.common.data.CategorySearchTypeData;
import com.fc2.fc2video_ad_multi.model.AuthentificationModel;
import com.fc2.fc2video_ad_multi.model.AuthentificationModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Besides being the tab host, this activity receives the authentication model's callbacks, cancel
 * requests from the canceling dialog, and the video-pick result from child tabs.
 */
public class MainTabController extends TabActivity
		implements AuthentificationModelCallback, ProcessCancelInterface, VideoPickerCallback {

	/**
	 * Managed-dialog ids for showDialog; both category-list ids share one builder in
	 * onCreateDialog and differ only in how onPrepareDialog filters the list.
	 */
	private final int DLG_CODE_CATEGORY_LIST_ADULT_NONE = 0;
	private final int DLG_CODE_CATEGORY_LIST_ADULT = 1;
	private final int DLG_CODE_CATEGORY_LIST_TYPE = 2;

	/**
	 * Created and registered anew in each onResume and unregistered in onPause, so it exists only
	 * while the activity is in the foreground.
	 */
	private BroadcastReceiver brRecv;

	/**
	 * Index of the selected tab, one of the TabInfo indices; it stays INDEX_NONE only until the
	 * first setTabLayout, and it is kept across layout rebuilds so the same tab is restored.
	 */
	private int mActiveTab = TabInfo.INDEX_NONE;

	private LinearLayout mSearchLayout = null;

	private View mLayoutSearchLinerVideoUser = null;
	private View mLayoutSearchTextCategory = null;

	private LinearLayout mLayoutSearchVideoUser = null;
	private Button mSearchButton = null;
	private EditText mSearchTextView = null;
	private ToggleButton mSearchTGLButton = null;

	private LinearLayout mLayoutSearchCategory = null;
	private Button mSearchCategoryButton = null;
	private Button mSearchCategoryTypeButton = null;
	private Button mSearchCategoryButtonStart = null;

	private ArrayList<CategoryData> mCategoryDispList = null;
	private ArrayList<CategorySearchTypeData> mCategoryTypeList = null;

	/**
	 * -1 means no category has been chosen yet, which makes the category search button show an
	 * alert instead of searching; it is set only from CategoryListClicker.
	 */
	private int mCategoryId = -1;
	/**
	 * Category search type id from CategorySearchTypeData; it starts at 0, so the type check in
	 * the search button passes before any type is picked.
	 */
	private int mCategoryType = 0;

	/**
	 * Created lazily on the first category download and released in onDestroy, where its reference
	 * back to this activity is dropped.
	 */
	private AuthentificationModel mAuthModel = null;

	/**
	 * Tab tags and positions; every INDEX_ value must equal the position at which setTabLayout
	 * adds that tab, because the tab listener and getChildTabViewAt compare by position.
	 */
	private class TabInfo {
		private static final String LABEL_WATCH = "Watch";
		private static final String LABEL_POSTS = "Posts";
		private static final String LABEL_SETTING = "Setting";
		private static final String LABEL_FUNCTION = "Function";
		private static final String LABEL_DISPSET = "DispSet";

		private static final int INDEX_NONE = -1;
		private static final int INDEX_WATCH = 0;
		private static final int INDEX_POSTVIDEO = 1;
		private static final int INDEX_SETTING = 2;
		private static final int INDEX_FUNCTION = 3;
		private static final int INDEX_DISPSETCHANGE = 4;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API level 8, switch the play type to FLV once the flash play flag is set
		final SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		// The flag is consumed once: it is removed even when the SDK check below does not apply,
		// so the FLV switch happens at most once.
		if (pref.getBoolean("arrowflashplay", false)) {
			final SharedPreferences.Editor editor = pref.edit();

			editor.remove("arrowflashplay").commit();

			if (Build.VERSION.SDK_INT == 8) {
				editor.putString("playType", VIDEO_TYPE.VTYPE_FLV.name()).commit();
			}
		}

		// Domain check
		CommonDestination.setDomain(
				Locale.getDefault(), pref.getBoolean("isDomainChange", false),
				pref.getString("domainName", ""));

		// Initialize

		// clear all application status
		CommonUtilsAppState.clearAppStatus();

		// setting the Watch view initialize, and Function View initialize
		CommonUtilsAppState.setAppStatus(
				AppBitStatus.TAB_WATCHVIEW_INIT, AppBitStatus.TAB_FUNCTIONVIEW_INIT);

		final Intent intent = this.getIntent();
		final String action = intent.getAction();

		// Pick mode makes the Watch tab the default in setTabLayout, and a finished pick returns
		// through succeedVideoPick.
		if ("com.fc2.video.ACTION_PICK".equals(action)) {
			CommonUtilsAppState.setAppStatus(AppBitStatus.MODE_VIDEO_PICK);
			// show message of video pick start
			Toast toast = Toast.makeText(this,
					R.string.common_dlg_Msg_pick_videodata, Toast.LENGTH_LONG);
			toast.show();
		} else {
			Uri uri = intent.getData();
			if (uri != null) {
				String patternString;
				String videoId = null;

				// Only URIs with a path segment exactly "content" or "content.php" are scanned,
				// and the loop stops at the first such segment whether or not an id is found.
				List<String> pathSegments = uri.getPathSegments();

				for (String segment : pathSegments) {
					if (segment.equals("content") || segment.equals("content.php")) {
						// Matches a slash or equals sign followed by 8 digits and 8 word
						// characters, e.g. "/content/12345678abcdefgh/" gives videoId
						// "12345678abcdefgh"; the whole URI string is searched, so a query form
						// such as "content.php?i=12345678abcdefgh" matches too.
						patternString = "[/=]([0-9]{8}\\w{8})/?";
						Pattern pattern = Pattern.compile(patternString);
						Matcher matcher = pattern.matcher(uri.toString());
						if (matcher.find()) {
							videoId = matcher.group(1);
						}
						break;
					}
				}

				if (videoId != null) {
					CommonUtils.setVideoIdUrlScheme(videoId);
					// clear appstatus before making Play status
					CommonUtilsAppState.clearAppStatus(AppBitStatus.TAB_WATCHVIEW_INIT);
					CommonUtilsAppState.setAppStatus(AppBitStatus.TAB_WATCHVIEW_PLAY_URLSCHEME);
				}
			}
		}

		setMainTabLayout(pref);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Receiver for the app initialize broadcast
		this.brRecv = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent != null) {
					final String action = intent.getAction();
					TabHost tabs = getTabHost();

					// The extras are checked only for this action; any intent the receiver gets is
					// removed as sticky below.
					if (action.equals("com.fc2.fc2video_ad_multi.APPINIT")) {
						// intent of sticky message
						if (intent.getBooleanExtra("dispAdult", false)) {
							// change the disp of Disp Change Tab
							setTabItem(
									tabs.getTabWidget().getChildTabViewAt(TabInfo.INDEX_DISPSETCHANGE),
									R.drawable.selector_icon_disp_normal,
									getString(R.string.maintab_controll_name_normal_set));

							CommonUtilsAppState.setAppStatus(AppBitStatus.TAB_POSTVIDEO_AD_CHANGE);
						}

						// Set the initialize parameter for category
						initializeCategoryParams();

						// clear the watch view status
						CommonUtilsAppState.clearAppStatus(AppBitStatus.TAB_WATCHVIEW_INIT,
								AppBitStatus.TAB_WATCHVIEW_AD_CHANGE,
								AppBitStatus.TAB_WATCHVIEW_SEARCH_KEYWORD,
								AppBitStatus.TAB_WATCHVIEW_SEARCH_CATEGORY,
								AppBitStatus.TAB_WATCHVIEW_PLAY_URLSCHEME,
								AppBitStatus.TAB_WATCHVIEW_ROTATE);
						// setting the Watch view initialize, and Function View initialize
						CommonUtilsAppState.setAppStatus(AppBitStatus.TAB_WATCHVIEW_INIT,
								AppBitStatus.TAB_FUNCTIONVIEW_INIT);
					}

					// The broadcast is sticky and the receiver is registered again on every
					// onResume, so without removal the same init would be delivered again each
					// time.
					removeStickyBroadcast(intent);
				}
			}
		};

		// Set only one IntentFilter
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.fc2.fc2video_ad_multi.APPINIT");

		registerReceiver(this.brRecv, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// dismiss all displayed dialogs
		CommonUtils.dismissLoadingDialog(this, true);
		CommonUtils.dismissCancelingDialog(this, true);
		CommonUtils.dismissAlertDialog(this);
		try {
			// Any RuntimeException from unregistering is swallowed, and the receiver field is not
			// cleared.
			unregisterReceiver(this.brRecv);
		} catch (final RuntimeException e) {};
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// release the model's reference to this activity
		if (this.mAuthModel != null) {
			this.mAuthModel.releaseParentRefer();
			this.mAuthModel = null;
		}

		// Clears the shared static state in CommonUtils (cached category list, URL-scheme video
		// id, cookie, dialog reference), so the next launch starts without data from this one.
		CommonUtils.setCategoryList(null);
		CommonUtils.setVideoIdUrlScheme(null);
		CommonUtils.setCookieForFLVPlay(null);
		CommonUtils.setNullDialog();

		// clear all application status
		CommonUtilsAppState.clearAppStatus();

		// Search Step Structure Clear
		CommonUtils.searchComponetState.destructor();

		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// for domain change
		super.onRestoreInstanceState(savedInstanceState);

		// The domain is set again from the same preferences and locale as in onCreate.
		final SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

		CommonDestination.setDomain(
				Locale.getDefault(),
				pref.getBoolean("isDomainChange", false),
				pref.getString("domainName", ""));
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Both bits are set before the rebuild so that the Watch view and my-content view can tell
		// the change came from rotation.
		CommonUtilsAppState.setAppStatus(
				AppBitStatus.TAB_WATCHVIEW_ROTATE, AppBitStatus.MYCONTENT_VIEW_RENEW
				);

		changeMainTabLayout(this.getSharedPreferences("LoginPref", Context.MODE_PRIVATE));
	}


	/** Override the key to the dispatch key event.	*/
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Only back-key presses are intercepted. An open search panel is closed and the key
		// consumed, keyword panel first; otherwise, when the current tab activity has no focused
		// view, the first focusable view of that activity gets focus before normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Activity nowAct = getCurrentActivity();
			if (this.mLayoutSearchVideoUser.isShown()) {
				outSearchViewVideoUser();
				return true;
			} else if (this.mLayoutSearchCategory.isShown()) {
				outSearchViewCategory();
				return true;
			} else {
				View focusView = nowAct.getWindow().getCurrentFocus();
				if (focusView == null) {
					ArrayList<View> list = nowAct.getWindow().getDecorView().getFocusables(
							View.FOCUS_FORWARD
							);
					// set focus when the back key push & focus view is null
					list.get(0).requestFocus();
				}
			}
		}

		// If the framework dispatch throws, the exception is dropped and the key counts as
		// handled.
		boolean ret = true;
		try {
			ret = super.dispatchKeyEvent(event);
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Saves the search panel state, the toggle, both category button labels and the id of the
	 * focused view, rebuilds the whole layout, then restores them. The rebuild calls
	 * setContentView again, so every search view field points to a new view afterwards and the
	 * saved values have to be copied back.
	 */
	private void changeMainTabLayout(final SharedPreferences pref) {
		boolean tempIsKeywordOpen = this.mLayoutSearchVideoUser.isShown();
		String tempSearchText = this.mSearchTextView.getText().toString();
		boolean tempIsSearchUser = this.mSearchTGLButton.isChecked();
		boolean tempIsCategoryOpen = this.mLayoutSearchCategory.isShown();
		String tempSearchCategoryText = this.mSearchCategoryButton.getText().toString();
		String tempSearchCategoryTypeText = this.mSearchCategoryTypeButton.getText().toString();
		TabHost tabs = getTabHost();

		// A focused view without an id also reports -1 (View.NO_ID), so in that case focus goes to
		// the decor view as well.
		int focusViewId = -1;
		ArrayList<View> list = getCurrentActivity().getWindow().getDecorView().getFocusables(
				View.FOCUS_FORWARD
				);
		for (View listView : list) {
			if (listView.isFocused()) {
				focusViewId = listView.getId();
				break;
			}
		}

		CommonUtils.hideSoftInputKeyboard(this, getCurrentFocus());
		// The old tabs are hidden and removed before setMainTabLayout adds all five again;
		// mActiveTab is left as it is, so setTabLayout reselects the same tab.
		tabs.setVisibility(View.GONE);
		tabs.clearAllTabs();

		setMainTabLayout(pref);

		View dView = getCurrentActivity().getWindow().getDecorView();
		if (focusViewId == -1) {
			dView.requestFocus();
		} else {
			dView.findViewById(focusViewId).requestFocus();
		}

		this.mSearchTextView.setText(tempSearchText);
		this.mSearchTGLButton.setChecked(tempIsSearchUser);
		this.mSearchCategoryButton.setText(tempSearchCategoryText);
		this.mSearchCategoryTypeButton.setText(tempSearchCategoryTypeText);

		// The keyword panel wins if both were open, which matches the click listeners, because
		// they close one panel whenever they open the other.
		if (tempIsKeywordOpen) {
			inSearchViewVideoUser();
		} else if (tempIsCategoryOpen) {
			inSearchViewCategory();
		}
	}

	/**
	 * Order matters: the search views must be looked up after setContentView and before the tabs
	 * are added, since later calls use those fields.
	 */
	private void setMainTabLayout(final SharedPreferences pref) {
		// set layout of the search view on top of MainTab

		// set main tab layout
		setContentView(R.layout.tab_main);

		setSearchViewLayout();

		// set layout of the tab in MainTab
		setTabLayout(pref);
	}

	private void setTabLayout(final SharedPreferences pref) {
		TabHost tabs = getTabHost();

		// number index 0
		tabs.addTab(this.createTabSpec(
				tabs,
				TabInfo.LABEL_WATCH,
				R.drawable.selector_icon_watch,
				getString(R.string.maintab_controll_name_watch),
				R.layout.tab_item,
				WatchViewController.class));

		// number index 1
		tabs.addTab(this.createTabSpec(
				tabs,
				TabInfo.LABEL_POSTS,
				R.drawable.selector_icon_post,
				getString(R.string.maintab_controll_name_post_video),
				R.layout.tab_item,
				PostVideoViewController.class));

		// number index 2
		tabs.addTab(this.createTabSpec(
				tabs,
				TabInfo.LABEL_SETTING,
				R.drawable.selector_icon_setting,
				getString(R.string.maintab_controll_name_setting),
				R.layout.tab_item, SettingViewController.class));

		// number index 3
		tabs.addTab(this.createTabSpec(
				tabs,
				TabInfo.LABEL_FUNCTION,
				R.drawable.selector_icon_function,
				getString(R.string.maintab_controll_name_other_function),
				R.layout.tab_item,
				FunctionViewController.class));

		// number index 4
		int dispIcon = R.drawable.selector_icon_disp_normal;
		String dispStr = getString(R.string.maintab_controll_name_normal_set);

		// The adult label is used only when dispAdult, arrowAdultContents and a language code
		// other than "id" all hold; if dispAdult is stored but adult content is not allowed, the
		// preference is reset to false here.
		if (isAdult()) {
			final boolean arrowAdult = pref.getBoolean("arrowAdultContents", false);
			if (arrowAdult && !"id".equals(CommonUtils.getLangCode(this))) {
				dispIcon = R.drawable.selector_icon_disp_adult;
				dispStr = getString(R.string.maintab_controll_name_adult_set);
			} else {
				pref.edit().putBoolean("dispAdult", false).commit();
			}
		}

		tabs.addTab(this.createTabSpec(tabs,
				TabInfo.LABEL_DISPSET,
				dispIcon,
				dispStr,
				R.layout.tab_item,
				DispChangeViewController.class));

		// The default tab is chosen only on the first build: Watch when a login is stored or in
		// pick or URL-scheme mode, otherwise Setting.
		if (this.mActiveTab == TabInfo.INDEX_NONE) {
			if (checkLogined()
					|| CommonUtilsAppState.checkAppStatus(AppBitStatus.MODE_VIDEO_PICK)
					|| CommonUtilsAppState.checkAppStatus(AppBitStatus.TAB_WATCHVIEW_PLAY_URLSCHEME)) {
				// default disp tab is position 0 tab
				this.mActiveTab = TabInfo.INDEX_WATCH;
			} else {
				// default disp tab is position 2 tab
				this.mActiveTab = TabInfo.INDEX_SETTING;
			}
		}

		// set default tab
		tabs.setCurrentTab(this.mActiveTab);

		// set listener tab clicking
		tabs.setOnTabChangedListener(new TabHostClickEvent());
	}

	/**
	 * Each tab's content is an intent for its controller activity with FLAG_ACTIVITY_SINGLE_TOP;
	 * the indicator is a custom view inflated from layout.
	 */
	private TabHost.TabSpec createTabSpec(final TabHost host,
			final String tabStr,
			final int icon,
			final String strIndicator,
			final int layout,
			final Class<? extends Activity> cls) {
		TabHost.TabSpec spec = host.newTabSpec(tabStr);
		View v = createTabView(host, icon, strIndicator, layout);
		spec.setIndicator(v);
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		spec.setContent(intent);
		return spec;
	}

	private View createTabView(final TabHost host,
			final int icon,
			final String strIndicator,
			final int layout) {
		View v = LayoutInflater.from(this).inflate(layout, null);
		return setTabItem(v, icon, strIndicator);
	}

	/**
	 * Also used to relabel an existing indicator later (broadcast receiver, tab listener), so the
	 * view must contain tab_item_icon and tab_item_text.
	 */
	private View setTabItem(final View rootView, final int icon, final String strIndicator) {
		ImageView image = (ImageView) rootView.findViewById(R.id.tab_item_icon);
		image.setImageResource(icon);
		TextView text = (TextView) rootView.findViewById(R.id.tab_item_text);
		text.setText(strIndicator);
		return rootView;
	}

	/**
	 * Initialize setSearchViewLayout
	 */
	private void setSearchViewLayout() {
		this.mLayoutSearchLinerVideoUser = findViewById(R.id.category_title_video_user_Linear);
		this.mLayoutSearchVideoUser = (LinearLayout) findViewById(R.id.search_view_func_video_user_linear);

		this.mSearchTextView = (EditText) findViewById(R.id.search_view_keyword_edit);
		this.mSearchTGLButton = (ToggleButton) findViewById(R.id.search_view_toggle_button);
		this.mSearchButton = (Button) findViewById(R.id.serch_view_serch_Button);


		this.mLayoutSearchTextCategory = findViewById(R.id.category_title_category_Linear);
		this.mLayoutSearchCategory = (LinearLayout) findViewById(R.id.search_view_func_category_linear);
		this.mSearchCategoryButton = (Button) findViewById(R.id.category_button_Genre);
		this.mSearchCategoryTypeButton = (Button) findViewById(R.id.category_button_Type);
		this.mSearchCategoryButtonStart = (Button) findViewById(R.id.serch_view_category_Button);

		// Opening the category panel closes the keyword panel and the reverse, so at most one
		// panel is open after a click.
		OnClickListener categorySearchListener = new OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (!MainTabController.this.mLayoutSearchCategory.isShown()) {
					inSearchViewCategory();
					outSearchViewVideoUser();
				} else {
					outSearchViewCategory();
				}
			}
		};

		OnClickListener videoVsUserSearchListener = new OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (!MainTabController.this.mLayoutSearchVideoUser.isShown()) {
					inSearchViewVideoUser();
					outSearchViewCategory();
				} else {
					outSearchViewVideoUser();
				}
			}
		};

		OnEditorActionListener embededSearchListener = new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				// An IME action arrives with a null event; for a hardware Enter only ACTION_UP
				// searches, so the key's down and up do not start two searches. The action is
				// always consumed.
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					startSearchKeyword(MainTabController.this.mSearchTextView, MainTabController.this.mSearchTGLButton);
				}
				return true;
			}
		};

		OnClickListener buttonSearchKeywordListener = new OnClickListener() {
			@Override
			public void onClick(final View view) {
				startSearchKeyword(MainTabController.this.mSearchTextView, MainTabController.this.mSearchTGLButton);
			}
		};

		OnClickListener dialogListenerCategory = new OnClickListener() {
			@Override
			public void onClick(final View view) {
				startDialogCategory();
			}
		};

		OnClickListener dialogListenerType = new OnClickListener() {
			@Override
			public void onClick(final View view) {
				showDialog(DLG_CODE_CATEGORY_LIST_TYPE);
			}
		};

		OnClickListener categorySearchButtonListener = new OnClickListener() {
			@Override
			public void onClick(final View view) {
				// A category search needs a chosen category id; otherwise an alert asks for one.
				// After a successful search an analytics event with the category type and name is
				// sent.
				if (MainTabController.this.mCategoryId >= 0 && MainTabController.this.mCategoryType >= 0) {
					startSearchCategory();
					// GoogleAnalytics Tracking
					EasyTracker.getTracker().sendEvent(
							getString(R.string.analytics_cate_select_cate),
							CommonVideoCategory.getCategoryType(MainTabController.this.mCategoryType),
							CommonVideoCategory.getCategoryName(MainTabController.this.mCategoryId), (long) 0);
				} else {
					Context con = MainTabController.this;
					CommonUtils.showAlertDialog(con.getString(R.string.categorysearch_dlg_Msg_choseCategory), con);
				}
			}
		};


		this.mLayoutSearchLinerVideoUser.setOnClickListener(videoVsUserSearchListener);
		this.mSearchTextView.setOnEditorActionListener(embededSearchListener);
		this.mSearchButton.setOnClickListener(buttonSearchKeywordListener);

		this.mLayoutSearchTextCategory.setOnClickListener(categorySearchListener);
		this.mSearchCategoryButton.setOnClickListener(dialogListenerCategory);
		this.mSearchCategoryTypeButton.setOnClickListener(dialogListenerType);
		this.mSearchCategoryButtonStart.setOnClickListener(categorySearchButtonListener);
	}

	/**
	 * Resets the chosen category and type and the labels of both category buttons to their
	 * defaults; the null checks let it run before setSearchViewLayout has assigned the buttons.
	 */
	private void initializeCategoryParams() {
		this.mCategoryId = -1;
		this.mCategoryType = 0;

		CommonUtils.searchComponetState.initCategoryParams();

		if (this.mSearchCategoryButton != null) {
			this.mSearchCategoryButton.setText(R.string.categorysearch_text_category);
		}

		if (this.mSearchCategoryTypeButton != null) {
			this.mSearchCategoryTypeButton.setText(R.string.categorysearch_list_new);
		}
	}

	/**
	 * True only when both the stored user id and the password are non-empty; it decides the
	 * default tab in setTabLayout.
	 */
	private boolean checkLogined() {
		SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		String UserId = pref.getString("FC2ID", "");
		String Password = pref.getString("password", "");
		boolean returnValue = false;
		if ((UserId != null && !UserId.equals("")) && (Password != null && !Password.equals("")))
			returnValue = true;
		return returnValue;
	}

	private boolean isAdult() {
		final SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		return pref.getBoolean("dispAdult", false);
	}

	/**
	 * An empty keyword shows an alert and changes nothing. Otherwise any category choice is
	 * cleared, the keyword and the user toggle go into the shared search state, and the Watch
	 * status bits are reset so that only the keyword bit is set.
	 */
	private void startSearchKeyword(final EditText editSearch, final ToggleButton tgb) {
		String keyword = editSearch.getText().toString();

		//검색문자열이 공백이면 패스
		if (keyword.equals("")) {
			CommonUtils.showAlertDialog(getString(R.string.common_dlg_Msg_insert_keyword), this);
		} else {
			// Set the initialize parameter for category
			initializeCategoryParams();

			CommonUtils.searchComponetState.setKeyword(keyword);
			CommonUtils.searchComponetState.setIsKeywordUser(tgb.isChecked());

			CommonUtilsAppState.clearAppStatus(
					AppBitStatus.TAB_WATCHVIEW_INIT, AppBitStatus.TAB_WATCHVIEW_AD_CHANGE,
					AppBitStatus.TAB_WATCHVIEW_SEARCH_KEYWORD, AppBitStatus.TAB_WATCHVIEW_SEARCH_CATEGORY,
					AppBitStatus.TAB_WATCHVIEW_PLAY_URLSCHEME, AppBitStatus.TAB_WATCHVIEW_ROTATE);
			CommonUtilsAppState.setAppStatus(AppBitStatus.TAB_WATCHVIEW_SEARCH_KEYWORD);
			CommonUtils.hideSoftInputKeyboard(this, getCurrentFocus());
			outSearchViewCategory();
			outSearchViewVideoUser();

			TabHost tabHost = getTabHost();
			// Selecting the tab that is already current does not switch tabs, so when Watch is
			// showing its view is refreshed directly; from any other tab, switching to Watch makes
			// it read the new state.
			if (tabHost.getCurrentTab() == TabInfo.INDEX_WATCH) {
				WatchViewController watchViewCtrl = (WatchViewController) getCurrentActivity();
				watchViewCtrl.updateWatchView();
			} else {
				tabHost.setCurrentTab(TabInfo.INDEX_WATCH);
			}
		}
	}

	/**
	 * Mirrors startSearchKeyword for categories: the keyword is cleared, the id and type go into
	 * the shared search state, and only the category-search Watch bit is left set.
	 */
	private void startSearchCategory() {
		// Set initial value for keyword search
		CommonUtils.searchComponetState.setKeywordAll("", false);

		// set category id
		CommonUtils.searchComponetState.setCategoryId(this.mCategoryId);

		//set category type
		CommonUtils.searchComponetState.setCategroyType(this.mCategoryType);

		CommonUtilsAppState.clearAppStatus(AppBitStatus.TAB_WATCHVIEW_INIT, AppBitStatus.TAB_WATCHVIEW_AD_CHANGE,
				AppBitStatus.TAB_WATCHVIEW_SEARCH_KEYWORD, AppBitStatus.TAB_WATCHVIEW_SEARCH_CATEGORY,
				AppBitStatus.TAB_WATCHVIEW_PLAY_URLSCHEME, AppBitStatus.TAB_WATCHVIEW_ROTATE);
		CommonUtilsAppState.setAppStatus(AppBitStatus.TAB_WATCHVIEW_SEARCH_CATEGORY);
		CommonUtils.hideSoftInputKeyboard(this, getCurrentFocus());
		outSearchViewCategory();
		outSearchViewVideoUser();

		TabHost tabHost = getTabHost();
		if (tabHost.getCurrentTab() == TabInfo.INDEX_WATCH) {
			WatchViewController watchViewCtrl = (WatchViewController) getCurrentActivity();
			watchViewCtrl.updateWatchView();
		} else {
			tabHost.setCurrentTab(TabInfo.INDEX_WATCH);
		}
	}

	private void inSearchViewVideoUser() {
		// 検索部
		this.mLayoutSearchLinerVideoUser.setBackgroundResource(R.drawable.search_tab_layout_on);
		this.mLayoutSearchVideoUser.setVisibility(View.VISIBLE);
	}

	private void outSearchViewVideoUser() {
		// Unlike the category panel, closing the keyword panel also hides the soft keyboard, since
		// only this panel has a text field.
		CommonUtils.hideSoftInputKeyboard(getApplicationContext(), getCurrentFocus());
		this.mLayoutSearchLinerVideoUser.setBackgroundResource(R.drawable.search_tab_layout_off);
		this.mLayoutSearchVideoUser.setVisibility(View.GONE);
	}

	private void inSearchViewCategory() {
		// 検索部
		this.mLayoutSearchTextCategory.setBackgroundResource(R.drawable.search_tab_layout_on);
		this.mLayoutSearchCategory.setVisibility(View.VISIBLE);
	}

	private void outSearchViewCategory() {
		this.mLayoutSearchTextCategory.setBackgroundResource(R.drawable.search_tab_layout_off);
		this.mLayoutSearchCategory.setVisibility(View.GONE);
	}

	/**
	 * With a cached list this opens the adult or the normal category dialog, based on the
	 * dispAdult preference. Without one it starts an asynchronous download;
	 * succeedProcGetCategoryList caches the result and calls this method again, which then takes
	 * the cached branch.
	 */
	private void startDialogCategory() {
		final SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		boolean isAdult = pref.getBoolean("dispAdult", false);

		ArrayList<CategoryData> categoryList = CommonUtils.getCategoryList();
		if (categoryList != null) {
			if (isAdult) {
				showDialog(DLG_CODE_CATEGORY_LIST_ADULT);
			} else {
				showDialog(DLG_CODE_CATEGORY_LIST_ADULT_NONE);
			}
		} else {
			if (this.mAuthModel == null) {
				this.mAuthModel = new AuthentificationModel(this);
			}

			final String hashkey = pref.getString("HashKey", "");
			if (!CommonUtils.isNetworkConnected(this)) {
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Report_warning),
						getString(R.string.common_utils_network_unavailable_str), this);
			} else if (!this.mAuthModel.downloadCategoryList(hashkey)) {
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Report_warning),
						getString(R.string.common_utils_network_last_not_completed_str), this);
			} else {
				CommonUtils.showLoadingDialogForActivity(
						getString(R.string.common_utils_loading_str), this);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		switch (id) {
		case DLG_CODE_CATEGORY_LIST_ADULT_NONE:
		case DLG_CODE_CATEGORY_LIST_ADULT:
			// Each category dialog's adapter is backed by the list created here; onPrepareDialog
			// refills the list in place before every display, so the dialog is built once per id.
			this.mCategoryDispList = new ArrayList<CategoryData>();
			dialog = new AlertDialog.Builder(this)
			.setTitle(this.getString(R.string.categorysearch_text_category))
			.setAdapter(
					new ArrayAdapter<CategoryData>(this,
							R.layout.common_list_data_textonly,
							R.id.common_list_data_textname,
							this.mCategoryDispList),
							new CategoryListClicker()
					).create();
			break;
		case DLG_CODE_CATEGORY_LIST_TYPE:
			// The type list is built once, when this dialog is first created, and
			// CategoryTypeListClicker indexes into it by position.
			this.mCategoryTypeList = CategorySearchTypeData.getSearchGenreList(this);
			dialog = new AlertDialog.Builder(this)
			.setAdapter(
					new ArrayAdapter<CategorySearchTypeData>(this,
							R.layout.common_list_data_textonly,
							R.id.common_list_data_textname,
							this.mCategoryTypeList),
							new CategoryTypeListClicker()
					).create();
			break;

		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		// A null cached list leaves categorySize at 0, so the display list is only cleared.
		ArrayList<CategoryData> categoryList = CommonUtils.getCategoryList();
		int categorySize = 0;
		if (categoryList != null) {
			categorySize = categoryList.size();
		}

		switch (id) {
		// The normal dialog keeps entries whose adult setting is 0, the adult dialog those whose
		// setting is 1; entries with other values appear in neither.
		case DLG_CODE_CATEGORY_LIST_ADULT_NONE:
			this.mCategoryDispList.clear();
			for (int i = 0; i < categorySize; ++i) {
				if (categoryList.get(i).getAdultSetting() == 0) {
					this.mCategoryDispList.add(categoryList.get(i));
				}
			}
			break;
		case DLG_CODE_CATEGORY_LIST_ADULT:
			this.mCategoryDispList.clear();
			for (int i = 0; i < categorySize; ++i) {
				if (categoryList.get(i).getAdultSetting() == 1) {
					this.mCategoryDispList.add(categoryList.get(i));
				}
			}
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	private class CategoryListClicker implements DialogInterface.OnClickListener {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			CategoryData item = MainTabController.this.mCategoryDispList.get(which);
			// Entries named "----" or with a negative id cannot be chosen; an alert is shown and
			// the current choice stays as it was.
			if ("----".equals(item.getCategoryName())
					|| item.getCategoryId() < 0) {
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_invalid_selection),
						MainTabController.this);
			} else {
				MainTabController.this.mCategoryId = item.getCategoryId();
				String cateName = item.getCategoryName();
				MainTabController.this.mSearchCategoryButton.setText(cateName);
				// setting to the parameter of category for display
				CommonUtils.searchComponetState.setCategoryName(cateName);
			}
		}
	}

	private class CategoryTypeListClicker implements DialogInterface.OnClickListener {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			CategorySearchTypeData item = MainTabController.this.mCategoryTypeList.get(which);
			MainTabController.this.mCategoryType = item.getCategorySearchListId();
			MainTabController.this.mSearchCategoryTypeButton.setText(item.getCategorySearchListName());
		}
	}


	/* Handles tab changes; the disp change tab toggles the adult setting and returns to the previous tab. */
	private class TabHostClickEvent implements OnTabChangeListener {
		@Override
		public void onTabChanged(final String tabId) {
			// mActiveTab is updated before the switch, so a reverting setCurrentTab below
			// re-enters this listener with previousTab as both old and new tab, which takes the
			// default branch.
			Context context = MainTabController.this;
			TabHost tabHost = MainTabController.this.getTabHost();
			int previousTab = MainTabController.this.mActiveTab;
			MainTabController.this.mActiveTab = tabHost.getCurrentTab();
			View dispView = tabHost.getTabWidget().getChildTabViewAt(MainTabController.this.mActiveTab);

			switch (MainTabController.this.mActiveTab) {
			case TabInfo.INDEX_DISPSETCHANGE:
				// SharedPreferences to check whether to disp adult
				final SharedPreferences pref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = pref.edit();

				boolean isDisabledAdult = false;
				String dlgMessage = "";
				int tabIcon = R.drawable.selector_icon_disp_normal;
				String strIndicator = getString(R.string.maintab_controll_name_normal_set);

				// If adult display is on, it is turned off. If it is off, it is turned on only
				// when arrowAdultContents is set and the language code is not "id"; otherwise the
				// reason is shown and nothing changes.
				if (pref.getBoolean("dispAdult", false)) {
					// set to disp normal
					editor.putBoolean("dispAdult", false);
					dlgMessage = getString(R.string.dispchange_string_normal);
				} else {
					if (!pref.getBoolean("arrowAdultContents", false)) {
						isDisabledAdult = true;
						dlgMessage = getString(R.string.common_utils_adult_set_is_off_str);
					} else if ("id".equals(CommonUtils.getLangCode(context))) {
						// check ban of the Indonesian adult
						isDisabledAdult = true;
						dlgMessage = getString(R.string.common_utils_adult_set_is_off_LangRestriction);
					}

					if (isDisabledAdult) {
						// show the reason and go back to the previous tab without changing the setting
						CommonUtils.showAlertDialog(dlgMessage, context);

						// Returns before the commit, so an uncommitted editor is simply dropped
						// and no status bits change.
						MainTabController.this.mActiveTab = previousTab;
						tabHost.setCurrentTab(previousTab);
						return;
					} else {
						editor.putBoolean("dispAdult", true);
						dlgMessage = getString(R.string.dispchange_string_adult);
						tabIcon = R.drawable.selector_icon_disp_adult;
						strIndicator = getString(R.string.maintab_controll_name_adult_set);
					}
				}
				// After a committed toggle the category choice is reset, the Watch bits are
				// cleared, and both the Watch and post video tabs are marked for an ad change.
				editor.commit();

				// Set the initialize parameter for category
				initializeCategoryParams();

				// clear the watch view status
				CommonUtilsAppState.clearAppStatus(AppBitStatus.TAB_WATCHVIEW_INIT,
						AppBitStatus.TAB_WATCHVIEW_AD_CHANGE,
						AppBitStatus.TAB_WATCHVIEW_SEARCH_KEYWORD,
						AppBitStatus.TAB_WATCHVIEW_SEARCH_CATEGORY,
						AppBitStatus.TAB_WATCHVIEW_PLAY_URLSCHEME,
						AppBitStatus.TAB_WATCHVIEW_ROTATE);

				// flag the ad change for the watch and post video tabs
				CommonUtilsAppState.setAppStatus(AppBitStatus.TAB_WATCHVIEW_AD_CHANGE,
						AppBitStatus.TAB_POSTVIDEO_AD_CHANGE);

				// set the icon and char of the disp change tab
				setTabItem(dispView, tabIcon, strIndicator);

				// The confirmation message is shown only if the user came from a tab other than
				// Watch.
				if (previousTab != TabInfo.INDEX_WATCH) {
					CommonUtils.showAlertDialog(dlgMessage, context);
				}

				// The display-change tab never stays selected: after toggling, the previous tab is
				// selected again.
				MainTabController.this.mActiveTab = previousTab;
				tabHost.setCurrentTab(previousTab);
				break;
			default:
				// reset the text of the selected tab
				TextView dispText = (TextView) dispView.findViewById(R.id.tab_item_text);
				// Any other tab only has its label set again to the same text.
				dispText.setText(dispText.getText());
			}

			// hide SoftInputKeyboard
			CommonUtils.hideSoftInputKeyboard(
					getApplicationContext(), getCurrentFocus());
		}
	}

	@Override
	public void succeedProcGetCategoryList(final int retCode) {
		// A callback after onDestroy has released the model finds mAuthModel null and does
		// nothing.
		if (this.mAuthModel != null) {
			CommonUtils.dismissLoadingDialog(this, true);

			ArrayList<CategoryData> categoryList = this.mAuthModel.getCategoryDataList();
			// An empty or null result is not cached, so the next tap on the category button tries
			// the download again.
			if (categoryList == null || categoryList.size() == 0) {
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_categorylist_not_exist), this);
			} else {
				CommonUtils.setCategoryList(categoryList);

				startDialogCategory();	
			}
		}
	}

	@Override
	public void succeedProcGetHashKey() {}

	@Override
	public void succeedProcGetPublicKey(final int retCode) {}

	@Override
	public void succeedProcVoteVideo(final int retCode) {}

	@Override
	public void errorProcAuth(final int retCode) {
		// Code 9999 only dismisses the canceling dialog that cancelProcess showed, with no
		// message. 9903, 9904 and 104 each show their own message, and every other code shows the
		// 9901 message.
		if (retCode == 9999) {
			CommonUtils.dismissCancelingDialog(this, true);
		} else if (retCode == 9903) {
			CommonUtils.dismissLoadingDialog(this, true);

			CommonUtils.showAlertDialog(getString(R.string.common_utils_9903_error_message), this);
		} else if (retCode == 9904) {
			CommonUtils.dismissLoadingDialog(this, true);

			CommonUtils.showAlertDialog(getString(R.string.common_utils_9904_error_message), this);
		} else if (retCode == 104) {
			CommonUtils.dismissLoadingDialog(this, true);

			CommonUtils.showAlertDialog(getString(R.string.common_utils_104_error_message), this);
		} else {
			CommonUtils.dismissLoadingDialog(this, true);

			CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), this);
		}
	}

	@Override
	public void cancelProcess() {
		if (this.mAuthModel != null) {
			// The canceling dialog appears only when the model accepts the cancel request;
			// errorProcAuth dismisses it when the code is 9999.
			if (this.mAuthModel.cancelProcess()) {
				CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), this);
			}
		}
	}

	@Override
	public void succeedVideoPick(final Intent resIntent) {
		// In pick mode the chosen video's intent goes back to the calling activity as RESULT_OK,
		// and the whole tab screen closes.
		setResult(RESULT_OK, resIntent);
		finish();
	}
}
