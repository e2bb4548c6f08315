/*
 * Startup activity that picks the server domain from saved login preferences, reads the installed
 * version name and, on each resume, asks AppStartModel for the latest app version. The model
 * reports back through succeedProcAplVersion or errorProcAppStart. Success leads to an update
 * dialog, an out-of-membership dialog, a crash-report dialog, or a delayed launch of
 * MainTabController, and this activity then finishes. An error shows a message and, for a China
 * locale, opens domain entry, whose OK result repeats the check. The visible progress bar doubles
 * as the "request in flight" flag that stops onResume from sending a second request.
 */
package com.fc2.fc2video_ad_multi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ErrorClashExceptionHandler;
import com.fc2.fc2video_ad_multi.controller.InputDomainActivity;
import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.model.AppStartModel;
import com.fc2.fc2video_ad_multi.model.AppStartModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class appstart extends Activity implements AppStartModelCallback {
	
	/**
	 * Delay in milliseconds before the main screen opens when no dialog intervenes; 2000L is two
	 * seconds.
	 */
	private static final long TIMER_SPLASH = 2000L;
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog; each id
	 * must stay distinct.
	 */
	private final int DIALOG_OUTOF_PAYINGMEMBERS = 0;
	private final int DIALOG_CONFIRM_SENDCRASH = 1;
	private final int DIALOG_APL_NEWVERSION = 2;
	private final int DIALOG_FORCE_UPDATE = 3;
	
	/**
	 * Title and message for DIALOG_APL_ERROR_STARTTAB, set just before showDialog and copied into
	 * the dialog by onPrepareDialog.
	 */
	private String alertDialogTitle;
	private String alertDialogMessage;
	private final int DIALOG_APL_ERROR_STARTTAB = 10;
	
	private String mVersionName = null;
	/**
	 * Captured once when the activity object is built, so a locale change while it lives is not
	 * seen by the "ja" and "CN" checks.
	 */
	private Locale mLocale = Locale.getDefault();
	
	private AppStartModel mModel = null;
	
	/**
	 * When true, startSplashTimer shows the out-of-membership dialog instead of moving on; the
	 * dialog's checkbox can clear it.
	 */
	private boolean mIsDispOutOfMember = false;
	
	private enum ViewMode {
		NORMAL,
		REQUESTING
	};
	
	private Handler mHandler = null;
	/**
	 * Posted through mHandler by startSplashTimer and removed in onPause, so leaving the screen
	 * during the splash delay cancels the move to the main screen.
	 */
	private Runnable mNextActivityTask = new Runnable() {	
		@Override
		public void run() {
			startMainTabController();
		}
	};
	
	/* ---------------
	 *  Public methods
	 * ---------------*/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Installed first so that crashes anywhere in the process go to this handler; its crash
		// file is later checked in startSplashTimer.
		Thread.setDefaultUncaughtExceptionHandler(new ErrorClashExceptionHandler(
				getApplicationContext()));
		
		SharedPreferences pref = getSharedPreferences("LoginPref", MODE_PRIVATE);
		
		/* domain setup */
		CommonDestination.setDomain(mLocale, pref.getBoolean("isDomainChange", false), pref.getString("domainName", ""));
		
		/* intent */
		getIntent();
		
		/* member user setting */
		mIsDispOutOfMember =
				pref.getBoolean("dispOutOfPayMember", false) &
				pref.getBoolean("dispOutOfPayMemberUserSetting", true);
		
		/* obtain apl version from app manifest */
		PackageManager pm = getPackageManager();
		// If the package lookup fails, mVersionName stays null and that null is what reaches
		// isAplVersionCheck.
		try {
			PackageInfo pkg = pm.getPackageInfo(this.getPackageName(), 0);
			mVersionName = pkg.versionName;
		} catch (NameNotFoundException e) {
			;
		}

		setContentView(R.layout.main);
		
		// The model holds this activity as its callback, and onDestroy releases that reference.
		mModel = new AppStartModel(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request INPUT_DOMAIN comes from InputDomainActivity. A result of OK retries the version check,
		// presumably with the newly entered domain. Any other result closes the app.
		switch (requestCode) {
		case AppDefinitions.ActivityRequest.INPUT_DOMAIN:
			switch (resultCode) {
			case RESULT_OK:
				checkLatestVersion();
				break;
			case RESULT_CANCELED:
			default:
				finish();
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		/* does not move beyond here if language is J */
		if ("ja".equals(mLocale.getLanguage())) {
			CommonUtils.showAlertDialog("本アプリは日本国内では使用出来ません。", this);
		} else if (!isProgressing()) {
			checkLatestVersion();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Posted navigation is removed and the handler dropped. The progress bar was already
		// hidden before the timer started, so the next onResume runs checkLatestVersion again and
		// restarts the flow.
		CommonUtils.dismissAlertDialog(this);
		if (mHandler != null) {
			mHandler.removeCallbacks(mNextActivityTask);
			mHandler = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		/* destruction */
		if (null != mModel) {
			mModel.releaseParentRefer();
			mModel = null;
		}
		
		super.onDestroy();
	}
	
	/* --------------
	 *  Callbacks
	 * --------------*/
	
	@Override
	public void errorProcAppStart(int retCode) {
		// Once the activity is finishing, no view or dialog work is done, including the China
		// domain-entry launch below.
		if (!isFinishing()) {
			switchViews(ViewMode.NORMAL);
			switch (retCode) {
			// Codes 1, 101 and 201–203 share one generic message; 102, 103 and unknown codes reuse
			// the 9904 and 9901 messages.
			case 1:
			case 101:
			case 201:
			case 202:
			case 203:
				/*
				 * 101, 202, 203ではリトライなど出来る行動が無いので、
				 * 汎用のネットにつながらないよメッセージを出す
				 */
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Error),
						getString(R.string.common_utils_201_error_message),
						this);
				break;
			case 104:
				/*
				 * メンテナンス中 / invalid response
				*/
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Error),
						getString(R.string.common_utils_104_error_message),
						this);
				break;
			case 311:
				/*
				 * ログインにおけるpaying_type 未設定を拒絶とみなす
				*/
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Error),
						getString(R.string.common_utils_311_error_message),
						this);
				break;
			case 312:
				/*
				 * admin会員(paying_type = 9)の場合 アプリを起動しない(ログインしない)
				*/
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Error),
						getString(R.string.common_utils_312_error_message),
						this);
				break;
			case 9901:
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Error),
						getString(R.string.common_utils_9901_error_message),
						this);
				break;
			case 9902:
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Error),
						getString(R.string.common_utils_9902_error_message),
						this);
				break;
			case 9903:
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Error),
						getString(R.string.common_utils_9903_error_message),
						this);
				break;
			case 9904:
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Error),
						getString(R.string.common_utils_9904_error_message),
						this);
				break;
			case 9905:
			// No message is shown for these codes, but the China redirect below still runs.
			case 9999:
				//未対応
				break;
			case 9906:
				// Reads the same isDomainChange flag used in onCreate. A user-entered domain gets
				// its own message, while the default domain reuses the 9902 message.
				SharedPreferences pref = getSharedPreferences("LoginPref", MODE_PRIVATE);
				
				if (pref.getBoolean("isDomainChange", false)) {
					/*
					 * 検証用入力ドメイン(公開ページ)がメンテナンス中
					 */
					CommonUtils.showAlertDialogWithTitle(
							getString(R.string.common_dlg_Title_Error),
							getString(R.string.common_utils_9906_error_message),
							this);
				} else {
					/*
					 * サーバ内部のエラー. url関連
					 */
					CommonUtils.showAlertDialogWithTitle(
							getString(R.string.common_dlg_Title_Error),
							getString(R.string.common_utils_9902_error_message),
							this);
				}
				break;
			case 9907:
				// The forced-update dialog cannot be cancelled and offers no path into the app.
				showDialog(DIALOG_FORCE_UPDATE);
				break;
			case 10:
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Error),
						getString(R.string.common_utils_010_error_message),
						this);
				break;
			case 11:
				/* Base64 */
			    CommonUtils.showAlertDialogWithTitle(
			    		getString(R.string.common_dlg_Title_Error),
			    		getString(R.string.common_utils_011_error_message),
			    		this);
			    break;
			case 102:
			    CommonUtils.showAlertDialogWithTitle(
			    		getString(R.string.common_dlg_Title_Error),
			    		getString(R.string.common_utils_9904_error_message),
			    		this);
			    break;
			case 103:
			    CommonUtils.showAlertDialogWithTitle(
			    		getString(R.string.common_dlg_Title_Error),
			    		getString(R.string.common_utils_9901_error_message),
			    		this);
			    break;
			default:
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Error),
						getString(R.string.common_utils_9901_error_message),
						this);
				break;
			}
			
			/* is china */
			if ("CN".equalsIgnoreCase(mLocale.getCountry())) {
				/* show input domain view */
				Intent it = new Intent();
				it.setClass(this, InputDomainActivity.class);
				startActivityForResult(it, AppDefinitions.ActivityRequest.INPUT_DOMAIN);
			}
		}
	}

	@Override
	public void succeedProcAplVersion(String newVersion) {
		switchViews(ViewMode.NORMAL);
		// A true result from comparing the server version with mVersionName shows the update
		// prompt; otherwise the normal start path continues.
		if (CommonUtils.isAplVersionCheck(newVersion, mVersionName)) {
			showDialog(DIALOG_APL_NEWVERSION);
		} else {
			startSplashTimer(TIMER_SPLASH);	
		}
	}
	
	/* --------------
	 *  Subroutines
	 * --------------*/
	
	private void checkLatestVersion() {
		// Without a connection, nothing is sent and the progress bar stays hidden, so the next
		// resume tries again.
		if (CommonUtils.isNetworkConnected(this) == false) {
			CommonUtils.showAlertDialogWithTitle(
					getString(R.string.common_dlg_Title_Report_warning),
					getString(R.string.common_utils_network_unavailable_str),
					this);
		} else {
			// A false return is treated as an earlier request still running. The progress bar is
			// shown only when a request actually went out.
			if (mModel.sendLatestVersion()) {
				switchViews(ViewMode.REQUESTING);
			} else {
				/* 通信中のケースのメッセージ */
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_network_last_not_completed_str),
						this);
			}
		}
	}
	
	private boolean isProgressing() {
		boolean isProgress = false;
		// Returns false when finishing or when no progress view exists, so callers then treat
		// nothing as pending.
		if (!isFinishing()) {
			View progressView = findViewById(R.id.progress_bar);
			if (progressView != null) {
				isProgress = progressView.isShown();
			}
		}
		return isProgress;
	}

	private void switchViews(ViewMode mode) {
		if (!isFinishing()) {
			// Visibility of this view is the state that isProgressing reads, so both error and
			// success callbacks reset it to NORMAL first.
			View progressView = findViewById(R.id.progress_bar);
			switch (mode) {
			case REQUESTING:
				progressView.setVisibility(View.VISIBLE);
				break;
			case NORMAL:
				progressView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	private void startSplashTimer(long splashTime) {
		/*
		* 画面遷移用タイマーセット
		*/
		if (mIsDispOutOfMember == true) {
			//! TODO: 会員機能実装後は、isPayingMember が false || 非会員時にここに来るようにする
			showDialog(DIALOG_OUTOF_PAYINGMEMBERS);
		} else if (ErrorClashExceptionHandler.checkCrashFileExist()) {
			showDialog(DIALOG_CONFIRM_SENDCRASH);
		} else {
			mHandler = new Handler();
			mHandler.postDelayed(mNextActivityTask, splashTime);
		}
	}
	
	/*
	 * start MainTabController
	 */
	private void startMainTabController() {
		Intent inittabIntent = new Intent();
		inittabIntent.setClass(this, MainTabController.class);
		startActivity(inittabIntent);
		// Finishing removes the splash screen from the back stack once the main screen starts.
		finish();
	}
	
	/**
	 * 
	 * @param id Dialogを識別するためのID。このIDでShowされるダイアログを分ける
	 * @see onPrepareDialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework calls this once per id and reuses the dialog on later showDialog calls.
		// Per-show content therefore belongs in onPrepareDialog, and a null return leaves an
		// unknown id with no dialog.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id){
			case DIALOG_OUTOF_PAYINGMEMBERS:
				/*
				  ・非会員の場合に一度選択したらもう出ないようにするという実装を含む
				*/
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View alertButtonFlashDlg = layoutInflater.inflate(
						R.layout.dialog_flash_usage, 
						(ViewGroup)findViewById(R.id.layout_dialog_flash));
				
				/* メッセージ */
				TextView flashFlalashusageTextView = (TextView)alertButtonFlashDlg.findViewById(R.id.dialog_flash_textview_message);
				flashFlalashusageTextView.setText(
						getString(R.string.alert_flash_dlg_textview_outofmember));
				
				/* 会員登録から動画を選択 */
				TextView flashUsageHideMsg = (TextView)alertButtonFlashDlg.findViewById(R.id.c_alert_flash_usage_hide_guide_text);
				flashUsageHideMsg.setText(
						getString(
								R.string.alert_flash_usage_hide_press_btn_dynamic, 
								getString(R.string.common_dlg_Btn_install_negative))
						);
				
				/* チェックボックスの状態を取得 */
				final CheckBox checkHideMember = (CheckBox)alertButtonFlashDlg.findViewById(R.id.c_alert_flash_usage_hide);
				// The preference is written only by the negative button, so ticking the box and
				// then pressing the payment button or cancelling leaves the stored setting
				// unchanged.
				checkHideMember.setChecked(false);
				checkHideMember.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view){
						/* チェックボックスの状態に応じての表示/非表示 */
						mIsDispOutOfMember = !(checkHideMember.isChecked());
					}
				});
				
				dialog = builder
						.setTitle(getString(R.string.common_dlg_Title_Report))
						.setView(alertButtonFlashDlg)
						.setPositiveButton(R.string.common_utils_payment_button,
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
									// Unlike the other buttons, this path opens the membership
									// view and does not start MainTabController.
									CommonUtils.displayMembershipView(appstart.this, "Out of Membership Dialog");
								}
							})
						.setNegativeButton(R.string.common_dlg_Btn_install_negative,
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									/* flash利用fc2外でオプションから利用する場合を考慮する */
									SharedPreferences.Editor e = getSharedPreferences("LoginPref", MODE_PRIVATE).edit();
									// The key read in onCreate as the user setting; commit writes
									// it synchronously before the main screen opens.
									e.putBoolean("dispOutOfPayMemberUserSetting", mIsDispOutOfMember).commit();
										
									dialog.dismiss();
									startMainTabController();	
								}
							})
						.setOnCancelListener(
							new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									startMainTabController();
								}
							})
							.create();
				break;
			case DIALOG_CONFIRM_SENDCRASH:
				dialog = builder
						.setTitle(getString(R.string.nora_appstart_dlg_bug_title))
						.setMessage(getString(R.string.nora_appstart_dlg_bug_message))
						.setPositiveButton(getString(R.string.nora_appstart_dlg_bug_send_btn),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Both send and decline paths, plus cancel, end at
										// startMainTabController, so the crash dialog never blocks
										// startup.
										ErrorClashExceptionHandler.postBugReportInBackground();
										dialog.dismiss();
										startMainTabController();
									}
								})
						.setNegativeButton(getString(R.string.nora_appstart_dlg_bug_cancel_btn),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Declining and cancelling both call
										// ErrorClashExceptionHandler.finish, while the send path
										// calls postBugReportInBackground.
										ErrorClashExceptionHandler.finish();
										dialog.dismiss();
										startMainTabController();
									}
								})
						.setOnCancelListener(
							new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									ErrorClashExceptionHandler.finish();
									startMainTabController();
								}
							})
						.create();
				break;
			case DIALOG_APL_NEWVERSION:
				TextView titleUpdate = new TextView(this);
				titleUpdate.setPadding(15, 5, 5, 5);
				titleUpdate.setTextSize(20);
				titleUpdate.setTextColor(getResources().getColor(R.color.white));
				titleUpdate.setText(
						getString(R.string.common_dlg_Title_Report));
				
				dialog = builder
						.setCustomTitle(titleUpdate)
						.setMessage(R.string.setting_view_Aplversion_update_exist)
						.setPositiveButton(R.string.setting_view_Aplversion_btn_detail_info,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();	
										/* WEBから最新版のアプリのDLを促す	*/
										Intent intentWeb = new Intent(Intent.ACTION_VIEW,
											Uri.parse(CommonDestination.urlList.getAppBinUpdate()));
										// The update URL is opened only when some app can handle
										// the view intent; otherwise the error dialog is shown
										// with the title and message stored just above.
										if (CommonUtils.checkImplicitIntent(appstart.this, intentWeb)) {
											// This optional-update path does not finish the
											// activity, so returning from the browser resumes the
											// splash and runs the version check again.
											startActivity(intentWeb);
										} else {
											alertDialogTitle = getString(R.string.common_dlg_Title_Error);
											alertDialogMessage = getString(R.string.common_utils_failure_app_launch);
											showDialog(DIALOG_APL_ERROR_STARTTAB);
										}
									}
								})
						.setNegativeButton(R.string.common_negative_button,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										startMainTabController();	
									}
								})
						.setOnCancelListener(
							new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									startMainTabController();
								}
							})
						.create();
				break;
				
			case DIALOG_FORCE_UPDATE:
				dialog = builder
						.setTitle(R.string.common_dlg_Title_Report)
						.setMessage(
								R.string.common_utils_9907_error_message)
						.setCancelable(false)
						.setPositiveButton(R.string.common_go_to_dlpage,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										/* WEBから最新版のアプリのDLを促す */
										Intent intentWeb = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(CommonDestination.urlList.getAppBinUpdate()));
										if (CommonUtils.checkImplicitIntent(appstart.this, intentWeb)) {
											startActivity(intentWeb);
											// The forced update finishes the splash after opening
											// the download page, so the app does not continue from
											// here.
											finish();
										} else {
											alertDialogTitle = getString(R.string.common_dlg_Title_Error);
											alertDialogMessage = getString(R.string.common_utils_failure_app_launch);
											showDialog(DIALOG_APL_ERROR_STARTTAB);
										}
									}
								}).create();
				break;
				
			case DIALOG_APL_ERROR_STARTTAB:
				/* 遷移先が無かったパターン */
				dialog = builder
						.setTitle(getString(R.string.common_dlg_Title_Confirmation))
						.setMessage("")
						.setCancelable(false)
						.setPositiveButton(getString(R.string.common_positive_button),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// This error dialog is not cancellable, and its only
										// button closes the activity.
										finish();
									}
								}).create();
				break;
			default:
				break;
		}
		if (dialog != null) {
			// Ties each created dialog to this activity as its owner.
			dialog.setOwnerActivity(this);
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		switch (id) {
		// Runs on every showDialog for this id, so the cached dialog shows the latest stored title
		// and message.
		case DIALOG_APL_ERROR_STARTTAB:
			AlertDialog ad = (AlertDialog)dialog;
			ad.setTitle(alertDialogTitle);
			ad.setMessage(alertDialogMessage);
			break;
		default:
			break;
		}
	}
	
}
