package com.fc2.fc2video_ad_multi.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.data.CategoryData;
import com.fc2.fc2video_ad_multi.common.data.SearchComponetState;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Common Utilities for Dialog Operation.
 * 
 */
public class CommonUtils {

	/**
	 * Set of split character for Preference. See also {@link #setAdsPathToPref(Editor, List)}
	 */
	private static final String SPLIT_CHAR_PREFADS  = ",";
	/** Load now Dialog. */
	private static ProgressDialog Progressdialog = null;
	/** Unload now Dialog. */
	private static ProgressDialog CancelingDialog = null;
	/** Information or Confirm Dialog (with Cancel Button). */
	private static AlertDialog AlertDialog = null;
	/** Category List for Genesis Search. */
	private static ArrayList<CategoryData> categoryList = null;
	/** Activity for showing Dialog. */
	private static Context mParent = null;
	/** SearchComponetState Object for Genesis Search Activity. */
	public static final SearchComponetState searchComponetState = new SearchComponetState();
	/** URL String for Application DeepLink. */
	private static String	sVideoIdUrlScheme = null;
	/** Cookie String for FLV Play. */
	private static String  cookieString = null;

	/**
	 * Disable Constructor.
	 */
	private CommonUtils() {}

	/**
	 * Set URL String for Application DeepLink Wrapper Class.
	 * 
	 * @param videoId A URL String.
	 */
	public static void setVideoIdUrlScheme(String videoId) {
		sVideoIdUrlScheme = videoId;
	}
	
	/**
	 * Get URL String for Application DeepLink Wrapper Class.
	 * 
	 * @return Saved URL String.
	 */
	public static String getVideoIdUrlScheme() {
		return sVideoIdUrlScheme;
	}

	
	/**
	 * Set Cookie String for FLV Video Playing.
	 * (when Global Cookie is useless)
	 * 
	 * @param cookie Cookie String.
	 */
	public static void setCookieForFLVPlay(String cookie) {
		cookieString = cookie;
	}
	
	/**
	 * Get Cookie String for FLV Video Playing.
	 * (when Global Cookie is useless)
	 * 
	 * @return Cookie String.
	 */
	public static String getCookieForFLVPlay() {
		return cookieString;
	}

	
	/**
	 * Utility for Check Afterimage of Closed Activities.
	 * 
	 * @param obj Object to Check Finishing.
	 * @return true -- Activity is Finished. (without Activity)
	 * @return false -- Activity is Alive. (with Activity)
	 */
	public static boolean isCheckActivityFinishingEx(Context obj) {
		boolean ret = false;

		/* check the finishing of Activity */
		if ((obj instanceof Activity) && ((Activity)obj).isFinishing()) {
			ret = true;
		}

		return ret;
	}



	/******************************
	 * LoadingDialog operation
	 *****************************/

	/**
	 * Reset all of Dialog Object (not Dismiss) for Activity Destroy.
	 */
	public static void setNullDialog(){
		Progressdialog = null;
		CancelingDialog = null;
		AlertDialog = null;
	}

	/**
	 * Display Loading Dialog.
	 *
	 * @param mes_str    Dialog Folder Message.
	 * @param activity Parent Activity. 
	 * 
	 * @deprecated use {@link #showLoadingDialog(String, Activity, ProcessCancelInterface)}
	 */
	@Deprecated
	public static void showLoadingDialogForActivity(String mes_str, Activity activity) {
		// Forwards the activity as the cancel callback only when it implements
		// ProcessCancelInterface; otherwise a cancel runs no callback.
		showLoadingDialog(mes_str,  activity, ((activity instanceof ProcessCancelInterface) ? ((ProcessCancelInterface) activity) : null));
	}

	/**
	 * Show Cancelable Loading Dialog.
	 * 
	 * @param mes_str     Dialog Folder Message.
	 * @param activity  Parent Activity.
	 * @param cancelCB  Callback Interface when Cancel.
	 */
	public static void showLoadingDialog(String mes_str, Activity activity, final ProcessCancelInterface cancelCB) {
		
		// dismiss already showing Dialog.
		if (isProgressDialogShow()){
			// Only the dialog is dismissed here; the field is overwritten below, so the previous
			// instance is dropped without going through dismissLoadingDialog.
			Progressdialog.dismiss();
		}
		
		// return with Showing Activity is Closed.
		if ((activity==null) || isCheckActivityFinishingEx(activity)){
			// Checked after dismissing, so a request for a closed activity still removes any
			// dialog left from before.
			return;
		}
		
		// mParent is shared with the canceling dialog, so the cancel listeners act on whichever
		// activity opened a dialog last.
		mParent = activity;
		Progressdialog = new ProgressDialog(activity);
		Progressdialog.setOwnerActivity(activity);
		Progressdialog.setMessage(mes_str);
		Progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		Progressdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				/* Interface Callback when CANCELABLE, if Background is NOT PROCESSING */
				if (!CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING)) {
					if (cancelCB!=null) {
						cancelCB.cancelProcess();
					}
					
				}
				
				// Rotation stays locked while the canceling dialog is still shown, so the lock
				// lasts until that dialog ends too.
				if (!isCancelingDialogShow()) {
					enableRotation((Activity) mParent);	
				}
			}
		});
		// Touches outside do not cancel; the back key still can, because setCancelable is left at
		// its default.
		Progressdialog.setCanceledOnTouchOutside(false);
		
		// Locks rotation before show so a turn of the device cannot recreate the activity while
		// the dialog is up.
		disableRotation((Activity) mParent);
		
		Progressdialog.show();
	}
	
	/**
	 * Dismiss and Discard Progress Dialog Object.
	 * 
	 * @param act     Parent Activty.
	 * @param isLock  Unlock Screen turn if true.
	 */
	public static void dismissLoadingDialog(Activity act, boolean isLock) {
		if(Progressdialog != null) {
			if(Progressdialog.isShowing()) {
				Progressdialog.dismiss();
			}
			// Cleared even when the dialog was not showing, so isProgressDialogShow is false
			// afterwards.
			Progressdialog = null;
		}
		// for Activity Screen is NOT Locking.
		if ((act!=null) && !isCheckActivityFinishingEx(act)){
			// Rotation is released only when the caller asks; a caller that chains into another
			// dialog can pass false to keep it locked.
			if (isLock)	{
				enableRotation(act);
			}
		}
	}
	
	/**
	 * Check status of Progress Dialog Object.
	 * 
	 * @return true If Dialog is Showing.
	 */
	public static boolean isProgressDialogShow() {
		return ((Progressdialog!=null) && Progressdialog.isShowing());
	}


	/******************************
	 * For Canceling Activity dialog.
	 *****************************/

	/**
	 * Display Canceling Dialog.
	 * 
	 * @param message_str  Dialog Folder Message String.
	 * @param context     Parent Context. 
	 */
	public static void showCancelingDialog(String message_str, Context context){
		if (isCancelingDialogShow()){
			CancelingDialog.dismiss();
		}
		if ((context==null) || isCheckActivityFinishingEx(context)){
			return;
		}

		// Overwrites the owner that the loading dialog's cancel listener uses.
		mParent = context;
		CancelingDialog = new ProgressDialog(context);
		// The cast throws ClassCastException for a Context that is not an Activity; the same holds
		// for every alert below.
		CancelingDialog.setOwnerActivity((Activity) context);
		CancelingDialog.setMessage(message_str);
		CancelingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		CancelingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				enableRotation((Activity) mParent);
				// Cleared after a cancel so isCancelingDialogShow is false even though
				// dismissCancelingDialog was not called.
				CancelingDialog = null;
			}
		});
		CancelingDialog.setCanceledOnTouchOutside(false);
		CancelingDialog.show();
	}

	/**
	 * Dismiss and Discard Canceling Dialog. 
	 * 
	 * @param act     Parent Activty.
	 * @param isLock  Unlock Screen turn if true.
	 */
	public static void dismissCancelingDialog(Activity act, boolean isLock){
		if (CancelingDialog!=null) {
			if (CancelingDialog.isShowing()){
				CancelingDialog.dismiss();
			}
			CancelingDialog = null;
		}

		// for Activity Screen is NOT Locking.
		if ((act!=null) && !isCheckActivityFinishingEx(act)){
			if (isLock)	{
				enableRotation(act);
			}
		}
	}

	/**
	 * Check status of Canceling Dialog Object.
	 * 
	 * @return true If Dialog is Showing.
	 */
	public static boolean isCancelingDialogShow() {
		return ((CancelingDialog!=null) && CancelingDialog.isShowing());
	}


	/******************************
	 * Alert (Information or Confirm Dialog) operation
	 *****************************/

	/**
	 * AlertDialog 表示前処理(NEGATIVE Button表示無し版))
	 * 
	 * @param message_str   Dialog表示メッセージ文字列
	 * @param context     呼び出し元Context。
	 */
	public static void showAlertDialog(String message_str, Context context){
		if ((context==null) || isCheckActivityFinishingEx(context)){
			return;
		}

		// Replaces the shared AlertDialog field without dismissing the one before, so only the
		// latest dialog can be closed through dismissAlertDialog.
		AlertDialog = new AlertDialog.Builder(context)
		.setTitle("")
		.setMessage(message_str)
		.setPositiveButton(context.getString(R.string.common_positive_button),null)
		.create();
		AlertDialog.setOwnerActivity((Activity) context);
		AlertDialog.show();
	}
	
	/**
	 * Show Alert Dialog with Title (without negative button).
	 * 
	 * @param title_str Dialog Title.
	 * @param message_str   Dialog Folder Message String.
	 * @param context     Parent Context.
	 */
	public static void showAlertDialogWithTitle(String title_str, String message_str, Context context){
		if ((context==null) || isCheckActivityFinishingEx(context)){
			return;
		}

		AlertDialog = new AlertDialog.Builder(context)
		.setTitle(title_str)
		.setMessage(message_str)
		.setPositiveButton(context.getString(R.string.common_positive_button),null)
		.create();
		AlertDialog.setOwnerActivity((Activity) context);
		AlertDialog.show();
	}
	
	/**
	 * Show Alert Dialog for Payment Leading.
	 * 
	 * @param messsage_str  Dialog Folder Message String.
	 * @param context     Parent Context.
	 */
	public static void showAlertDialogWithPaymentLeading(String messsage_str ,final Context context) {

		if ((context==null) || isCheckActivityFinishingEx(context)){
			return;
		}

		// The simple class name of the calling context is captured now and sent as the analytics
		// label when the payment button is pressed.
		final String cause = context.getClass().getSimpleName();
		
		AlertDialog = new AlertDialog.Builder(context)
		.setMessage(messsage_str)
		.setPositiveButton(context.getString(R.string.common_positive_button),null)
		.setNegativeButton(context.getString(R.string.common_utils_payment_button),new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				displayMembershipView(context, cause);
			}
		})
		.create();
		AlertDialog.setOwnerActivity((Activity) context);
		AlertDialog.show();
	}
	
	/**
	 * Show Alert Dialog with Expanded Button.
	 * Expanded Button is given by link text and URL.
	 * 
	 * @param dlgMes     Dialog Folder Message String.
	 * @param linkButton Expanded Button string.
	 * @param url        URL String for Expanded Button Link.
	 * @param context    Parent Context.
	 */
	public static void showAlertDialogCommonLink(String dlgMes, String linkButton, final String url, final Context context) {
		if ((context==null) || isCheckActivityFinishingEx(context)){
			return;
		}
		AlertDialog = new AlertDialog.Builder(context)
		.setTitle(context.getText(R.string.common_dlg_Title_Report))
		.setMessage(dlgMes)
		.setPositiveButton(linkButton, new OnClickListener () {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				displayBrowser(context, Uri.parse(url));
			}
		})
		.setNeutralButton(R.string.common_negative_button, null)
		.create();
		AlertDialog.setOwnerActivity((Activity) context);
		AlertDialog.show();
	}


	/**
	 * Dismiss and Discard Alert Dialog.
	 * 
	 * @param activity Calling Activity.
	 */
	public static void dismissAlertDialog(Activity activity) {
		// Does nothing when the activity is finishing, so a dialog on a closing activity is left
		// to close with its window.
		if ((activity!=null) && !isCheckActivityFinishingEx(activity) && (AlertDialog!=null) && AlertDialog.isShowing()){
			Activity parent = AlertDialog.getOwnerActivity();
			// Dismisses only a dialog owned by this activity, so one activity cannot close
			// another's alert.
			if (parent.equals(activity)) {
				AlertDialog.dismiss();
				AlertDialog = null;
			}
		}
	}


	/**
	 * Display MembershipView for Leading Payment.
	 * 
	 * @param context Parent Context.
	 * @param cause   Calling class name for memo in GoogleAnalytics tracking.
	 */
	public static void displayMembershipView(Context context, String cause){
		displayBrowser(context, CommonDestination.urlList.getPaymentUrl(context));

		/* CV style  /  Adult activity status. */
		SharedPreferences pref = context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		// Reads the same "LoginPref" file that refreshLoginPref writes; the event action is
		// "ADULT" or "GEN".
		String CVStyle = pref.getBoolean("dispAdult", false) ? "ADULT" : "GEN";
		/* Transmit Analytics Event. */
		EasyTracker.getTracker().sendEvent(context.getString(R.string.analytics_cate_toMemberShip), CVStyle, cause, 0L);
	}


	/**
	 * Display General outer Web Browser for arbitraly page.
	 * { and warp-up of Intent.ACTION_VIEW }
	 * 
	 * @param context  Calling activity.
	 * @param uri Specify URL.
	 */
	public static void displayBrowser(Context context, Uri uri){
		Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);					
		// Checked before startActivity, which would otherwise throw when no app handles the URI;
		// the user gets an error dialog instead.
		if(!checkImplicitIntent(context, intentWeb)){
			showAlertDialogWithTitle(context.getString(R.string.common_dlg_Title_Error), context.getString(R.string.common_utils_failure_app_launch), context);
		} else {
			context.startActivity(intentWeb);
		}
	}


	/**
	 * Transition to download page of Market and confirmation dialog for new app need.
	 * 
	 * @param context context of activity.
	 * @param packageName package name of new app.
	 */
	public static void showAlertDialogWithNewAppInstall(final Context context, final String packageName) {
		// Unlike the other alerts, there is no null or finishing check and the dialog is not
		// stored, so dismissAlertDialog cannot close it.
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.common_dlg_Title_Confirmation))
		.setMessage(context.getString(R.string.common_need_new_app_str))
		.setPositiveButton(context.getString(R.string.common_go_to_AndroMarket), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				if(!checkImplicitIntent(context, intentWeb)){
					showAlertDialogWithTitle(context.getString(R.string.common_dlg_Title_Error), context.getString(R.string.common_utils_failure_app_launch), context);
				} else {
					context.startActivity(intentWeb);
				}
			}
		})
		.setNegativeButton(context.getString(R.string.common_negative_button) , null)
		.create();

		dialog.show();
	}


	/**
	 * Load and rewrite Shared Preference when Member Status changed.
	 * 
	 * @param context    Parent context for Activity.
	 * @param hash       HashKey String.
	 * @param mid        Member ID String.
	 * @param pay_status Member Payment Status.
	 */
	public static void refreshLoginPref(Context context, String hash, String mid, String pay_status){
		SharedPreferences sp = context.getSharedPreferences("LoginPref",Context.MODE_PRIVATE);
		SharedPreferences.Editor se = sp.edit();
		se.putString("HashKey", hash);
		se.putString("mid", mid);
		// "1" marks a paid member and clears both expired flags; "2" sets the expired flag; any
		// other value, null included, only clears dueStatus.
		if ("1".equals(pay_status)) {
			se.putBoolean("dueStatus", true);
			se.remove("dispOutOfPayMember"); /* Remove Expired Status Flag by after payment. */
			se.remove("dispOutOfPayMemberUserSetting"); /* Remove Expired Status Check Flag at Payment. */
		}else {
			se.putBoolean("dueStatus", false);
			if("2".equals(pay_status)) {
				se.putBoolean("dispOutOfPayMember", true); /* Record Expired Status Flag at Payment. */
			}
		}
		// commit writes synchronously, so the new values are on disk when this returns.
		se.commit();
	}

	/**
	 * Load and rewrite Shared Preference about URL for Ads.
	 *  
	 * @param preditor Editor Object of Shared Preference.
	 * @param adsFile List of string for Ads.
	 */
	public static void setAdsPathToPref(Editor preditor, List<String> adsFile){
		String adsPath;
		
		if(adsFile != null && (!adsFile.isEmpty())){
			StringBuilder sb = new StringBuilder();
			Iterator<String> it = adsFile.iterator();
			while(it.hasNext()){
				sb.append(it.next()).append(SPLIT_CHAR_PREFADS);
			}
			// Drops the trailing separator; for ["a","b"] the builder holds "a,b," and "a,b" is
			// stored.
			adsPath = sb.substring(0, sb.length() - 1);
			preditor.putString("AdsVideoLists", adsPath);
		}else{
			// An empty or null list removes the key, which makes getAdsPathFromPref return null.
			preditor.remove("AdsVideoLists");
		}
		preditor.commit();

	}

	/**
	 * Get Path for a Ad File registerd in SharedPreference.
	 * 
	 * @param context Context for Activity.
	 * @return Path of a randomly chosen Ad video, or null if none is registered.
	 */
	public static String getAdsPathFromPref(Context context){
		String retPath = null;
		
		String adsPath;
		SharedPreferences pref = context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		adsPath = pref.getString("AdsVideoLists", null);
		
		if(adsPath != null && adsPath.length() > 0){
			// A path that itself contains a comma would be split into two entries, since the same
			// separator joins them.
			String[] adsPathList = adsPath.split(SPLIT_CHAR_PREFADS);
			int sizeOfList = adsPathList.length;
			// Math.random is below 1.0, so the index is between 0 and length-1; with 3 entries,
			// 0.99*3 gives index 2.
			int randomFlv = (int)(Math.random() * sizeOfList);
			retPath = adsPathList[randomFlv];
		}
		return retPath;
	}
	
	/**
	 * Disable Screen Rotation.
	 * 
	 * @param activity Parent Activity.
	 */
	private static void disableRotation(Activity activity) {
		// If API level <= 8 (Android2.2) hasn't fixed.
		int orientation = activity.getResources().getConfiguration().orientation;
		// Display rotation separates normal from reverse orientation, which the configuration
		// orientation alone cannot do.
		int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();
		int sdkVer = android.os.Build.VERSION.SDK_INT;
		int SCREEN_ORIENTATION_REVERSE_LANDSCAPE  = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		int SCREEN_ORIENTATION_REVERSE_PORTRAIT   = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		
		// On API 8 and below the reverse constants fall back to the plain ones, so the lock keeps
		// the same axis but can turn the screen over.
		if (sdkVer <=8){
			SCREEN_ORIENTATION_REVERSE_LANDSCAPE  = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			SCREEN_ORIENTATION_REVERSE_PORTRAIT   = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;			
		}
		switch (orientation) { 
			case Configuration.ORIENTATION_LANDSCAPE:
				if (sdkVer<8){
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else{
					// Landscape reached through ROTATION_0 or ROTATION_90 counts as normal
					// landscape; any other rotation is taken as reverse.
					if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_90)) { 
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
					} else { 
						activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE); 
					}					
				}
				break; 
			case Configuration.ORIENTATION_PORTRAIT: 
				if (sdkVer<8){
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else{
					// Portrait uses ROTATION_0 and ROTATION_270 as normal, the mirror of the
					// landscape test, because the rotation of the natural orientation differs.
					if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_270)) { 
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
					} else { 
						activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT); 
					}					
				}
				break; 
			default:
				/* do nothing */
				break;
		} 
	}

	/**
	 * Enable Screen Rotation.
	 * 
	 * @param activity Parent Activity.
	 */
	private static void enableRotation(Activity activity) {
		// UNSPECIFIED returns the choice to the system and undoes any lock set by disableRotation.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	/**
	 * Get Stacktrace for Caller in format of [FileName#MethodName:LineNum].
	 * 
	 * @return Stacktrace String 
	 */
	private static String whoCalledDialog() {
		StackTraceElement stacks[];
		StackTraceElement currentStack;
		
		stacks = Thread.currentThread().getStackTrace();
		// Index 4 skips getStackTrace, this method and its direct caller, so it names whoever
		// called that caller; a shallower stack throws ArrayIndexOutOfBoundsException.
		currentStack = stacks[4];
		
		return (currentStack.getFileName() + "#" + currentStack.getMethodName() + ":" + currentStack.getLineNumber());
	}
	
	/** 
	 * Show Alert Dialog for Download Page.
	 * 
	 * @param context Parent Context. 
	 */
	public static void showAlertDialogWithDownloadPage(final Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle("")
			.setMessage(context.getString(R.string.common_utils_999_error_message))
			.setPositiveButton(context.getString(R.string.common_go_to_dlpage), 
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// This path starts the intent without checkImplicitIntent, so it
							// throws if no app can open the URL.
							Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonDestination.urlList.getAppBinSmaPho()));
							context.startActivity(intentWeb);
						}
				    }
			)
			.setNegativeButton(context.getString(R.string.common_negative_button) , null)
			.create();
		dialog.show();
	}
	
	
	/**
	 * @hide
	 * Placeholder for encrypting user information; always returns null.
	 * @param id		: A string containing the User ID
	 * @param password	: A string containing the Password
	 * @return					: null
	 */
	public static byte[] encryptUserInfo( String id, String password ) {
		return null;
	}

	/**
	 * Set Category List (for Genesis Search) Object to now Interface.
	 * 
	 * @param catList The list as for Category.
	 */
	public static void setCategoryList(ArrayList<CategoryData> catList){
		categoryList = catList;
	}
	
	/**
	 * Return Category List (for Genesis Search) Object from Interface.
	 * 
	 * @return The list as for Category.
	 */
	public static ArrayList<CategoryData> getCategoryList(){
		return categoryList;
	}


	/**
	 * Check Network Status, and return false when the active network
	 * is not connected.
	 * 
	 * @param context Calling content.
	 * @return true means Terminal is connected to Network.
	 * @return false means NOT connected to valid Network.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo        info = manager.getActiveNetworkInfo();
		if (info!=null){
			// Any connected network returns true; the WIFI and MOBILE branches give the same
			// result as the final check.
			if(info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
				return true;
			}else if ( info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
				return true;
			}else {
				return info.isConnected();
			}
		}
		return false;
	}
	
	/**
	 * Get Focused View by current Top Activity.
	 * 
	 * @param current Parent Activity, and judged as Top Activity.
	 * @return Application View, or null if none is focused.
	 */
	public static View getRootCurrentFocus(Activity current){
		Activity act = current;
		
		// Walks up to the outermost parent, since focus is held by the top-level activity window,
		// not an embedded child.
		while(act.getParent() != null){
			act = act.getParent();
		}
		
		return act.getCurrentFocus();
	}
	
	/**
	 * Hide Keyboard for Edit Focused view.
	 * 
	 * @param con      Calling context, such as Activity.
	 * @param editView Text Edit View Object.
	 */
	public static void hideSoftInputKeyboard(Context con, View editView){
		if (editView != null){
			InputMethodManager imm = (InputMethodManager)con.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The token comes from the view, so a view that is not attached gives a null token and
			// nothing is hidden.
			imm.hideSoftInputFromWindow(editView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Check whether Target Application is exist.
	 * 
	 * @param arg_context     Context for Parent Activity.
	 * @param package_name App Package Name for check.
	 *
	 * @return result true if Exist, False if NOT.
	 */
	public static boolean isExistApplication(Context arg_context, String package_name){
	    boolean result = false;
	    
	    PackageManager mgr = arg_context.getPackageManager();
	    // Absence is reported only through NameNotFoundException, which here means false.
	    try {
	        mgr.getApplicationInfo(package_name, 0);
	        result = true;
	    } catch(NameNotFoundException e) {
	        
	    }
	    
	    return result;
	}
	
	/**
	 * Check whether the device has an outer app
	 * compatible for the intent.
	 * @param context Activity
	 * @param i : Intent to be confirmed for its compatibility
	 * @return true : When the outer app can handle the intent<br>
	 * 		   false: When the outer app cannot handle it
	 */
	public static boolean checkImplicitIntent(Context context, Intent i){
		boolean ret = false;
		
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(i, 0);
		if( activities.size() > 0 ){
			ret = true;
		}
		
	    return ret;
	}
	
	/**
	 * Get two-character language identifier from Device Locale.
	 * For this app, the identifier is one of pattern as below.
	 * "en", "ja", "ko", "de", "es", "fr", "ru", "th", "pt", "vi", "id", "cn", or "tw".
	 * If other language identifier are originated,
	 *     this is general-purpose edition which have been treated as English.
	 * If Chinese Locale is Simplified Chinese, return with "cn".
	 * If Traditional Chinese is Used, return with "tw" (other Chinese-family countries are all compatible)
	 * 
	 * This function return "en" as default.
	 * 
	 * @param context for Invoking Activity.
	 * @return language identifier string.
	 */
	public static String getLangCode(Context context){
		String getLanguage = null;
		String getCountry;
		String retCode = "en";
		Locale locale = context.getResources().getConfiguration().locale;
		
		getLanguage = locale.getLanguage();
		if(getLanguage.equals("ja")){
			retCode = "ja";
		}else if(getLanguage.equals("ko")
				|| getLanguage.equals("de")
				|| getLanguage.equals("es")
				|| getLanguage.equals("fr")
				|| getLanguage.equals("ru")
				|| getLanguage.equals("th")
				|| getLanguage.equals("pt")
				|| getLanguage.equals("vi")
				){
			retCode = getLanguage;
		}else if(getLanguage.equals("in") || getLanguage.equals("id") ){
			retCode = "id";
		}else if(getLanguage.equals("zh")){
			getCountry = locale.getCountry();
			// Only the CN country maps to "cn"; zh with any other country or none gives "tw".
			if("CN".equalsIgnoreCase(getCountry)){
				retCode = "cn";
			}else{
				retCode = "tw";
			}
		}else{
			retCode = "en";
		}
		return retCode;
	}
	
	/**
	 * Get Bitmap Object converted Format for OpenGL Texture Support.
	 *
	 * @param srcBmp    Original Bitmap for conversion.
	 * @param format Format for Converted Bitmap.
	 * @return Converted Bitmap when success, or the Original Bitmap when Failed.
	 */
	public static Bitmap encodeBitmap(Bitmap srcBmp, Config format){
		Bitmap dstBmp = null;
		
		// copy returns null when the format cannot be produced, and the source is returned in that
		// case; the result is immutable.
		dstBmp = srcBmp.copy(format, false);

		return (dstBmp!=null) ? dstBmp : srcBmp;
	}
	
	/**
	 * Decode Resource ID to Bitmap.
	 * 
	 * @param context   Parent Context.
	 * @param resId     Resource ID to Decode.
	 * @param config    Bitmap Format to Encode.
	 * @return          Bitmap Object.
	 */
	public static Bitmap decodeBitmapRes(Context context, int resId, Config config){
		Resources r = context.getResources();
		Options opt = new Options();
		
		/* Set encode configuration.  */
		opt.inPreferredConfig = config;
		
		return BitmapFactory.decodeResource(r, resId, opt);
	}
	
	/**
	 * Divide Version String with point delimiter.
	 * 
	 * @param version Version String.
	 * @return Segmented version String (List).
	 */
	private static ArrayList<String> divideVersionStrings(String version){
		int index = 0;
		ArrayList<String> strList = new ArrayList<String>();
		int index_num;
		boolean isFinish = false;
		
		/* Parse from Left to Right. */
		while(isFinish != true){
			// Searching from index+1 steps over the dot that ends the previous segment; the dot
			// stays at the start of the next segment and is stripped below.
			index_num = version.indexOf(".", index + 1);
			
			if(index_num < 0){
				/* detect final point */
				index_num = version.length();
				isFinish = true;
			}
			
			String str = "";
			for(int counter = index ; counter < index_num ; counter++){
				str += version.charAt(counter);
			}
			// For "1.10.2" the segments are "1", "10" and "2"; an empty segment comes from ".." or
			// a trailing dot.
			strList.add(str.replaceAll("\\.", ""));
			
			index = index_num;
		}
		
		return strList;
	}
	
	/**
	 * Check version of APL Software whether newer then Src than Dest or NOT.
	 * Use Dest to Compare Source Version, Newer than Dest returns True.
	 * 
	 * @param srcString Source Version name String. 
	 * @param dstString Dest Version name String.
	 * @return true   -- SrcVersion is Newer than Destination.
	 * @return false  -- SrcVersion is Destination or NOT newer.
	 */
	public static boolean isAplVersionCheck(String srcString, String dstString){
		
		ArrayList<String>src = divideVersionStrings(srcString);
		ArrayList<String>dst = divideVersionStrings(dstString);
		
		// Missing segments count as 0, so "1.0" and "1" compare equal and return false.
		int loop_num = Math.max(src.size(), dst.size());
		
		int src_num, dst_num;
		boolean isVersionUp = false;
		
		/* Compare Versions. */
		for(int i = 0 ; i < loop_num ; ++i){
			try {
				if (i < src.size()) {
					// Compared as integers, so "1.10" is newer than "1.9".
					src_num = Integer.valueOf(src.get(i));
				}else {
					src_num = 0;
				}

				if (i < dst.size()) {
					dst_num = Integer.valueOf(dst.get(i));
				}else {
					dst_num = 0;
				}
				
				if (src_num > dst_num) {
					isVersionUp = true;
					break;
				}else if (src_num < dst_num) {
					isVersionUp = false;
					break;
				}
			} catch(NumberFormatException e) {
				// A segment that is not a number, including an empty one, ends the comparison with
				// false.
				isVersionUp = false;
				break;
			}
		}
		
		return isVersionUp;
	}
}
