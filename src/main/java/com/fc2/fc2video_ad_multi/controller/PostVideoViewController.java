/*
 * Runs the video posting screen: the user picks or records a video, fills in title, description,
 * keywords, visibility and category, and sends the upload through PostVideoViewModel. The model
 * reports back through the PostVideoViewCallback methods here, and mNowProcess records which
 * request (category download or upload) is running so errors and cancels can be told apart. The
 * category list is cached in CommonUtils and is fetched only when that cache is null. Dialogs use
 * the managed showDialog scheme: onCreateDialog builds each one once, and onPrepareDialog refills
 * the category list every time it is shown.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.common.data.CategoryData;
import com.fc2.fc2video_ad_multi.model.PostVideoViewCallback;
import com.fc2.fc2video_ad_multi.model.PostVideoViewModel;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * 動画投稿画面(View)Activity
 * 
 */
public class PostVideoViewController extends Activity implements 
PostVideoViewCallback ,
ProcessCancelInterface
{	
	/**
	 * Visibility codes sent to the server as text through String.valueOf, so choosing public sends
	 * "1"; VisiblityComponentClicker maps each radio button to one of them.
	 */
	private final int VISIBLITY_PRIVATE 				= 0;
	private final int VISIBLITY_PUBLIC 					= 1;
	private final int VISIBLITY_FRIENDS 				= 2;
	private final int VISIBLITY_MEMBER 					= 3;


	private TextView mTargetFileNameText = null;
	private Button	mChooseFileButton = null;
	private Button	mCancelButton = null;
	private Button	mSendButton = null;
	private EditText mTitleEdit = null;
	private EditText mDescription = null;
	private EditText mSearchKeyword = null;
	private RadioGroup mVisiblityRadioGroup = null;
	private EditText mCategoryEdit = null;


	/**
	 * Ids passed to showDialog; each must match a case in onCreateDialog, or that method returns
	 * null and no dialog appears.
	 */
	private final int DLG_CODE_DELETE_CONFIRM = 0;
	private final int DLG_CODE_CATEGORY_LIST = 1;
	private final int DLG_CODE_UPLOAD_CAUTION = 2;
	private final int DLG_CODE_FILE_INVALID = 3;
	private final int DLG_CODE_FILESIZE_INVALID = 4;
	private final int DLG_CODE_FILESIZE_EXCEED = 5;
	private final int DLG_CODE_FILESIZE_EXCEED_OS21 = 6;
	private final int DLG_CODE_CHOSE_VIDEOMODE = 7;
	private final int DLG_CODE_FINISH_CONFIRM = 8;

	/**
	 * These two values are the same as the literal "0" and "1" arguments passed to uploadVideoData
	 * in the upload caution dialog.
	 */
	private final String USE_OUTSIDE = "0";

	private final String SEND_MAIL = "1";

	/**
	 * Compared with the title's byte count, not its character count; see checkSendAvailable.
	 */
	private final int MAX_TITLE_LENGTH = 100;
	/**
	 * Request codes that let onActivityResult tell a camera recording from a gallery pick; results
	 * with any other code are ignored.
	 */
	private final int INTENT_REQ_VIDEO_CAPTURE = 100;
	private final int INTENT_REQ_VIDEO_CHOOSE = 101;
	/**
	 * Set together by setPostFileName only after the size check and both column reads succeed;
	 * checkSendAvailable refuses to send while either one is null.
	 */
	private Uri targetDataUri = null;
	private String targetFilePath = null;

	/**
	 * Created once in onCreateDialog and refilled in onPrepareDialog, so it is only usable after
	 * the category dialog has been shown at least once.
	 */
	private ArrayAdapter<CategoryData> mCategoryAdapter;

	/**
	 * Starts as private to match the radio button checked in onCreate, because that initial check
	 * happens before the listener is attached and does not update this field.
	 */
	private int mVisiblity = VISIBLITY_PRIVATE;
	private PostVideoViewModel mModel = null;

	/**
	 * -1 means no category is chosen; checkSendAvailable blocks sending on it, and it survives
	 * recreation through onSaveInstanceState.
	 */
	private int mCategoryId = -1;

	/**
	 * Says which model request is in flight, so errorProcPostVideoView and cancelProcess can word
	 * their messages for an upload.
	 */
	private enum PROCESS_NAME{
		NONE, DOWNLOAD_CATEGORY_LIST, UPLOAD_VIDEO;
	}

	/**
	 * Set just before a request starts and put back to NONE by every callback, success or error.
	 */
	private PROCESS_NAME mNowProcess = PROCESS_NAME.NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postvideview);

		// The model gets this Activity as its callback target, so its results come back through
		// errorProcPostVideoView and the succeedProc methods.
		mModel = new PostVideoViewModel(this);
		mTitleEdit = (EditText)findViewById(R.id.postvideo_view_title_edit);
		mDescription = (EditText)findViewById(R.id.postvideo_view_description_edit);
		mSearchKeyword = (EditText)findViewById(R.id.postvideo_view_keyword_edit);
		mVisiblityRadioGroup = (RadioGroup)findViewById(R.id.postvideo_view_visiblity_radio);
		mCategoryEdit = (EditText)findViewById(R.id.postvideo_view_category_edit);
		mTargetFileNameText = (TextView)findViewById(R.id.postvideo_view_filename);	
		mChooseFileButton = (Button)findViewById(R.id.postvideo_view_file_button);

		mCancelButton = (Button)findViewById(R.id.postvideo_view_cancel_button);
		mSendButton = (Button)findViewById(R.id.postvideo_view_upload_button);

		//　投稿種別ボタンの初期化
		mVisiblityRadioGroup.check(R.id.postvideo_view_private_radio);
		// Attached after the initial check so that check does not fire the listener; later check
		// calls such as the one in resetAllEnterInformations do fire it.
		mVisiblityRadioGroup.setOnCheckedChangeListener(new VisiblityComponentClicker());

		// ファイル選択ボタン押下時の処理
		mChooseFileButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						// ファイルの選択元を選択
						showDialog(DLG_CODE_CHOSE_VIDEOMODE);

					}
				});

		// 投稿ボタン押下時の処理
		mSendButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Sending needs all three stored login values; if any is missing, a
						// not-logged-in alert is shown and nothing else happens.
						SharedPreferences pref = PostVideoViewController.this.getSharedPreferences("LoginPref",MODE_PRIVATE);
						String pubkey =  pref.getString("publicKey", null);
						String id =  pref.getString("FC2ID", null);
						String pass =  pref.getString("password", null);
						if(pubkey == null || id == null || pass == null){
							CommonUtils.showAlertDialog(getString(R.string.common_utils_not_login_function_str), PostVideoViewController.this);
							return;
						}

						// Only when every input check passes is the caution dialog shown, and the
						// upload itself starts from that dialog's positive button.
						if(checkSendAvailable()){
							// アップロードの警告・注意事項表示のDlg表示
							showDialog(DLG_CODE_UPLOAD_CAUTION);
						}
					}
				});

		// 取消ボタン押下時の処理
		mCancelButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// 入力内容を取り消すかの確認ダイアログを表示
						showDialog(DLG_CODE_DELETE_CONFIRM);
					}
				});

		mCategoryEdit.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Activity mAct = PostVideoViewController.this;
						// ソフトウェアキーボードが出現している場合は、強制的に隠す
						CommonUtils.hideSoftInputKeyboard(mAct, mCategoryEdit);

						// A non-null cached list opens the dialog at once with no network call; a
						// null cache leads to the login and network checks below and then a
						// download.
						ArrayList<CategoryData> categoryList = CommonUtils.getCategoryList();
						if(categoryList != null){
							showDialog(DLG_CODE_CATEGORY_LIST);
						}else{
							SharedPreferences pref = mAct.getSharedPreferences("LoginPref",MODE_PRIVATE);
							String publicKey =  pref.getString("publicKey", null);
							String id =  pref.getString("FC2ID", null);
							String pass =  pref.getString("password", null);
							//未ログイン
							if(publicKey == null || id == null || pass == null){
								CommonUtils.showAlertDialog(mAct.getString(R.string.common_utils_not_login_function_str), mAct);
								return ;
							}

							if(!CommonUtils.isNetworkConnected(mAct)){
								CommonUtils.showAlertDialog(mAct.getString(R.string.common_utils_network_unavailable_str), mAct);
							}else{
								if(mModel == null){
									mModel = new PostVideoViewModel(PostVideoViewController.this);
								}
								SharedPreferences pref_win = mAct.getSharedPreferences("LoginPref",MODE_PRIVATE);
								// A missing hash key is passed as an empty string rather than
								// stopping the request.
								String hashkey = pref_win.getString("HashKey", "");
								CommonUtils.showLoadingDialogForActivity(mAct.getString(R.string.common_utils_loading_str), mAct);
								// Set before the request so that an error or cancel arriving for
								// this download is matched to it; succeedProcGetCategoryList
								// caches the result and opens the dialog.
								mNowProcess = PROCESS_NAME.DOWNLOAD_CATEGORY_LIST;
								mModel.downloadCategoryList(hashkey);
							}
						}
					}
				});
		// Only the category id is restored here; the other inputs are not put back by this method.
		if( savedInstanceState!=null){
			mCategoryId = savedInstanceState.getInt("categoryId", -1);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
        //MultiTab適用　広告切り替り状態のflagをチェックし、フラグが立っていれば、
        //　カテゴリの値をリセットする
        if(CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.TAB_POSTVIDEO_AD_CHANGE)){
        	// The flag is cleared before the category is reset, so the reset happens only once for
        	// each time the flag is raised.
        	CommonUtilsAppState.clearAppStatus(AppDefinitions.AppBitStatus.TAB_POSTVIDEO_AD_CHANGE);
        	mCategoryEdit.setText("");
        	mCategoryId = -1;
        }
  	    EasyTracker.getTracker().sendView(AppDefinitions.DispPage.PostVideoView.toString());

	}

	@Override
	protected void onPause() {
		// Progress, canceling and alert dialogs are dismissed whenever the screen leaves the
		// foreground.
		super.onPause();
        // プログレスダイアログを消す
        CommonUtils.dismissLoadingDialog(this,true);
        // キャンセルダイアログを消す
        CommonUtils.dismissCancelingDialog(this,true);
        // 一般メッセージダイアログを消す
        CommonUtils.dismissAlertDialog(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// モデルのControllerへの参照を終了する（コールバック処理中の場合は例外）
		if(!CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING)){
			// While the app flag shows a callback is still running, the model keeps its reference
			// to this Activity; in both cases the field is dropped.
			mModel.releaseParentRefer();
		}
		mModel = null;
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Defaults to consumed; only the paths that call super can return false.
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			switch (event.getKeyCode()) {
			// バックボタン押下で終了確認のポップアップ画面を開く
			case KeyEvent.KEYCODE_BACK:
				// While a loading or canceling dialog is showing, Back is swallowed, so the screen
				// cannot be left in the middle of a request.
				if(CommonUtils.isProgressDialogShow()){
					// ローディング時は何もしない
				}else if(CommonUtils.isCancelingDialogShow()){
					// キャンセリング時は何もしない
				}else {
					// ローディング等で無い場合で、かつ入力が何もされていない場合はダイアログは表示しない
					if(!mTitleEdit.getText().toString().equals("")
							||!mDescription.getText().toString().equals("")
							||!mSearchKeyword.getText().toString().equals("")
							||mVisiblity != VISIBLITY_PRIVATE
							||!mCategoryEdit.getText().toString().equals("")
							||!mTargetFileNameText.getText().toString().equals("") ){
						// Any typed text, a non-private visibility, a chosen category or a chosen
						// file counts as input; the key-down is consumed and the confirm dialog
						// decides whether to finish.
						showDialog(DLG_CODE_FINISH_CONFIRM);
					}else{
						// With no input at all, Back gets the normal handling and leaves the
						// screen.
						ret = super.dispatchKeyEvent(event);
					}
				}
				break;
			default:
				ret = super.dispatchKeyEvent(event);
				break;
			}
		}else{
			// Key-up and other actions always go to the default handling.
			ret = super.dispatchKeyEvent(event);
		}
		// 本クラスで処理しないキーはシスデフの処理を行う
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK and any other code except RESULT_CANCELED are handled; a cancel does nothing.
		if( resultCode != Activity.RESULT_CANCELED ){

			Uri getUri = null;

			// A recording with no Intent or no data URI shows the recording-failed alert instead
			// of setting a file.
			if( requestCode == INTENT_REQ_VIDEO_CAPTURE ){	

				if( data!=null ){

					getUri = data.getData();
					if(getUri != null){
						setPostFileName(getUri);
						return;
					}

				}
				CommonUtils.showAlertDialog(
						getString(R.string.postvideo_view_file_recordvideo_fault),
						this );
				return;

			}else if( requestCode == INTENT_REQ_VIDEO_CHOOSE ){

				// A pick with no Intent or no data URI shows a general alert instead of setting a
				// file.
				if( data!=null ){

					getUri = data.getData();
					if(getUri != null){
						setPostFileName(getUri);
						return;
					}

				}
				CommonUtils.showAlertDialog(
						getString(R.string.common_Utils_ranking_data_get_error),
						this );
				return;
			}


		}

	}

	/**
	 * Reads the media row behind uri and accepts it only if its size is within the limit for the
	 * running OS and its path and display name can be read; each failure shows its own dialog,
	 * closes the cursor and leaves the earlier selection as it was.
	 */
	private void setPostFileName(Uri uri){
		Cursor cur = null;
		try{
			// 選択した動画のファイルサイズを取得する
			cur = getContentResolver().query(uri, null, null, null, null);
			// A query error, or a null cursor making this call throw, leads to the file-invalid
			// dialog. An empty result does not throw here; it fails at the size read below
			// instead.
			cur.moveToFirst();
		}catch (RuntimeException e) {
			// 選択した動画のファイルが存在しない場合、エラーダイアログを表示して終了
			showDialog(DLG_CODE_FILE_INVALID);
			if(cur != null)
				cur.close();
			return;
		}
		// Size is read as a string and parsed to int: a missing row, null text or a value above
		// Integer.MAX_VALUE throws and shows the size-invalid dialog.
		int dataSize;
		try {
			String dataSizeStr = cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
			dataSize = Integer.parseInt( dataSizeStr );
		}catch (RuntimeException e) {
			// 選択した動画のファイルサイズが取得できない場合、エラーダイアログを表示して終了
			showDialog(DLG_CODE_FILESIZE_INVALID);
			cur.close();
			return;
		}	

		// SDK levels below 8 get the lower limit: a 20000000-byte file goes over 10240000 and
		// shows the OS21 dialog, while on level 8 or above a 150000000-byte file goes over
		// 102400000 and shows the normal exceed dialog.
		if(Build.VERSION.SDK_INT < 8){
			// OSが2.1以下の場合、10240000バイトを越えたところで処理を中断
			int maxDataSize = 10240000; 
			if( dataSize > maxDataSize ){
				showDialog(DLG_CODE_FILESIZE_EXCEED_OS21);
				cur.close();
				return;
			}
		}else{
			// OSが2.2以上の場合は、102400000バイトを越えたところで処理を中断
			int maxDataSize = 102400000;
			if( dataSize > maxDataSize ){
				showDialog(DLG_CODE_FILESIZE_EXCEED);
				cur.close();
				return;
			}
		}
		// The file path is sent to the upload, and the display name both labels the file on screen
		// and is passed as the file name.
		String filePath;
		String tempString;
		try {
			filePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			tempString = cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
		}catch (RuntimeException e) {
			showDialog(DLG_CODE_FILE_INVALID);
			cur.close();
			return;
		}
		// Fields are updated only after every read has succeeded, so a failed pick keeps the
		// previous file.
		targetDataUri = uri;
		targetFilePath = filePath;
		mTargetFileNameText.setText(tempString);
		cur.close();
	}




	/**
	 * Puts every input back to its starting state; used after a confirmed cancel and after a
	 * successful upload.
	 */
	private void resetAllEnterInformations(){				
		mTitleEdit.setText("");
		mDescription.setText("");
		mSearchKeyword.setText("");
		mVisiblityRadioGroup.check(R.id.postvideo_view_private_radio);
		mCategoryEdit.setText("");
		mCategoryId = -1;
		mTargetFileNameText.setText("");
		mVisiblity = VISIBLITY_PRIVATE;
		targetDataUri = null;
		targetFilePath = null;
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: title empty, title too
	 * long, no category, then no file.
	 */
	private boolean checkSendAvailable(){
		boolean checkResult = true;
		// Clears any earlier error mark on the title so a corrected title does not keep showing
		// it.
		showErrorMessage(mTitleEdit,null);
		String tempString = mTitleEdit.getText().toString();
		if(TextUtils.isEmpty(tempString)){
			showErrorMessage(mTitleEdit,getString(R.string.common_utils_send_avail_check_fail_str));
			checkResult = false;
		}
		else if(tempString.getBytes().length > MAX_TITLE_LENGTH){
			showErrorMessage(mTitleEdit,getString(R.string.postvideo_edit_title_maxlength));
			checkResult = false;
		}else if(mCategoryId == -1){
			// Category and file failures appear as an alert dialog, not as an error mark on a
			// field.
			CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Error),
					getString(R.string.common_error_wrong_input_data,getString(R.string.postvideo_view_category_label)), this);
			checkResult = false;
		}else if(targetDataUri == null || targetFilePath == null){
			CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Error),
					getString(R.string.common_error_wrong_input_data,getString(R.string.postvideo_view_filename_label)), this);
			checkResult = false;
		}
		return checkResult;
	}

	/**
	 * A null error clears the field's mark; any other text is set as a red error mark and focus
	 * moves to the field.
	 */
	private void showErrorMessage(TextView tView, String error){
		if(tView != null){
			if(error == null){
				tView.setError(null);
			}else{
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources().getColor(R.color.red));
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
				ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
				tView.setError(ssbuilder);
				tView.requestFocus();
			}	
		}		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){

		//--------------------------------------------
		// 取消確認ダイアログ ユーザインタフェースイベント
		case DLG_CODE_DELETE_CONFIRM:

			// The positive button wipes all inputs; the negative button only closes the dialog.
			dialog = new AlertDialog.Builder(this)
			.setMessage(R.string.post_video_view_delete_dialog_confirm_text)
			.setPositiveButton(getString(R.string.post_video_view_delete_positive_button_text),
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					resetAllEnterInformations();
				}})
				.setNegativeButton(getString(R.string.post_video_view_delete_negative_button_text),
						new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}})
					.create();

			return dialog;

			//--------------------------------------------
			// カテゴリ選択ダイアログ ユーザインタフェースイベント
		case DLG_CODE_CATEGORY_LIST:

			dialog = null;
			// A plain TextView serves as the custom title so its padding, size and white color can
			// be set.
			TextView titleCate = new TextView(this);
			titleCate.setPadding(15, 5, 5, 5);
			titleCate.setTextSize(20);
			titleCate.setTextColor(getResources().getColor(R.color.white));
			titleCate.setText(getString(R.string.post_video_view_category_list_dialog_text));

			//カテゴリ表示領域
			mCategoryAdapter = new ArrayAdapter<CategoryData>(this,
					R.layout.common_list_data_textonly, R.id.common_list_data_textname,
					new ArrayList<CategoryData>());

			// The adapter starts empty here; onPrepareDialog fills it before each showing.
			dialog = new AlertDialog.Builder(this)
			.setCustomTitle(titleCate)
			.setAdapter(mCategoryAdapter, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// 選択したカテゴリを設定する（区切り行は選択不可）
					CategoryData item = mCategoryAdapter.getItem(which);
					// Entries named "----" only separate groups, so choosing one shows an alert
					// and leaves the current category as it was.
					if ("----".equals(item.getCategoryName())){
						CommonUtils.showAlertDialog(getString(R.string.common_utils_invalid_selection), PostVideoViewController.this);
						return;
					}
					// The id is what gets sent; the name is only shown in the field.
					mCategoryId = item.getCategoryId();
					String cateName = item.getCategoryName();
					mCategoryEdit.setText(cateName);
				}})
				.create();

			break;

			//--------------------------------------------
			// 警告・注意事項ダイアログ ユーザインタフェースイベント
		case DLG_CODE_UPLOAD_CAUTION:

			// The caution dialog uses a shared layout with a red title and two message lines.
			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_common_no_button, null);
			TextView title = (TextView)dialogView.findViewById(R.id.dialogCommon_Textview_title);
			title.setTextColor(getResources().getColor(R.color.red));
			title.setText(getString(R.string.post_video_view_upload_caution_title_str));
			TextView message1 = (TextView)dialogView.findViewById(R.id.dialogCommon_Textview_message1);
			message1.setText(R.string.post_video_view_upload_caution_message_str_main);
			TextView message2 = (TextView)dialogView.findViewById(R.id.dialogCommon_Textview_message2);
			message2.setText(R.string.post_video_view_upload_caution_message_str_subadd);

			dialog = new AlertDialog.Builder(this)
			.setView(dialogView)
			.setPositiveButton(getString(R.string.post_video_view_upload_caution_positive_button),
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// The model is rebuilt if onDestroy has already cleared it while this dialog
					// could still be answered.
					if(mModel == null){
						mModel = new PostVideoViewModel(PostVideoViewController.this);
					}
					// Network is checked here, at confirmation time, not when Send was pressed.
					if(!CommonUtils.isNetworkConnected(PostVideoViewController.this)){
						CommonUtils.showAlertDialog(
								getString(R.string.common_utils_network_unavailable_str)
								, PostVideoViewController.this);
					}else{
						// A false return means the upload did not start, so the error alert is
						// shown and no loading dialog or process state is set.
						if(!mModel.uploadVideoData(mTitleEdit.getText().toString(), String.valueOf(mVisiblity)
								,mDescription.getText().toString() ,mSearchKeyword.getText().toString()
								,mCategoryId,"0","1",targetFilePath,mTargetFileNameText.getText().toString())){
							CommonUtils.showAlertDialog(
									getString(R.string.common_utils_9901_error_message)
									, PostVideoViewController.this);
						}else{
							CommonUtils.showLoadingDialogForActivity(
									getString(R.string.common_utils_loading_str)
									, PostVideoViewController.this);
							// Set only after the upload has started, so a cancel or error can show
							// the upload-specific messages.
							mNowProcess = PROCESS_NAME.UPLOAD_VIDEO;
						}
					} // end else
				}
			})
			.setNegativeButton(getString(R.string.post_video_view_upload_caution_negative_button),
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create();
			break;

			//--------------------------------------------
			// 動画ファイル存在せず、エラーダイアログ
		case DLG_CODE_FILE_INVALID:
		// Both a missing file and an unreadable size show the same error dialog.
		case DLG_CODE_FILESIZE_INVALID:
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.common_dlg_Title_Error)
			.setMessage(R.string.upload_filesize_Invalid)
			.setPositiveButton(getString(R.string.common_positive_button),null)
			.create();
			break;

			//--------------------------------------------
			// 動画ファイルサイズが大きい場合
		case DLG_CODE_FILESIZE_EXCEED:
			dialog = new AlertDialog.Builder(this)
			.setMessage(R.string.upload_filesize_exceed)
			.setPositiveButton(getString(R.string.post_video_view_delete_positive_button_text),
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}})
				.create();
			break;

			//--------------------------------------------
			// 動画ファイルサイズが大きい場合（OSが2.1の場合の警告）
		case DLG_CODE_FILESIZE_EXCEED_OS21:
			dialog = new AlertDialog.Builder(this)
			.setMessage(R.string.upload_filesize_exceed_OS21)
			.setPositiveButton(getString(R.string.post_video_view_delete_positive_button_text),
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}})
				.create();
			break;

		case DLG_CODE_CHOSE_VIDEOMODE:

			TextView titleVidChoose = new TextView(this);
			titleVidChoose.setPadding(15, 5, 5, 5);
			titleVidChoose.setTextSize(20);
			titleVidChoose.setTextColor(getResources().getColor(R.color.white));
			titleVidChoose.setText(getString(R.string.postvideo_view_file_choose_title));

			// Item 0 records a new video and item 1 picks one from storage; the indexes must stay
			// in step with the switch below.
			final String[] chooseItems = {getString(R.string.postvideo_view_file_recordvideo),
					getString(R.string.postvideo_view_file_choosevideo)};

			dialog = new AlertDialog.Builder(this)
			.setCustomTitle(titleVidChoose)
			.setItems(chooseItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					switch(which){
					case 0:

						// 動画撮影モードでの起動のIntentを生成
						try{
							// A failure to start the recording app is caught and shown as an alert
							// instead of ending the screen.
							Intent intentCapture = new android.content.Intent(
									MediaStore.ACTION_VIDEO_CAPTURE);
							PostVideoViewController.this.startActivityForResult(intentCapture,INTENT_REQ_VIDEO_CAPTURE);
						}catch(RuntimeException e){
							CommonUtils.showAlertDialog(getString(R.string.common_utils_failure_app_launch), PostVideoViewController.this);
						}
						break;

					case 1:
						// カメラロール（ストレージの動画）の起動のIntentを生成

						try{
							// Picking is limited to video MIME types.
							Intent intentPick = new Intent(Intent.ACTION_PICK);
							intentPick.setType("video/*");
							PostVideoViewController.this.startActivityForResult(intentPick,INTENT_REQ_VIDEO_CHOOSE);
						}catch(RuntimeException e){
							CommonUtils.showAlertDialog(getString(R.string.common_utils_failure_app_launch), PostVideoViewController.this);
						}
						break;

					default:
						break;
					}
				}
			})
			.setNegativeButton(getString(R.string.postvideo_view_cancel_button_label),
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
				}
			})
			.create();


			break;


		case DLG_CODE_FINISH_CONFIRM:
			// Reached from the Back key when input exists; the positive button finishes the
			// Activity and drops the input.
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.postvideo_view_confirm_title_text)
			.setMessage(getString(R.string.postvideo_view_confirm_to_exit))
			.setPositiveButton(getString(R.string.post_video_view_delete_positive_button_text),
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					PostVideoViewController.this.finish();
				}})
				.setNegativeButton(getString(R.string.post_video_view_delete_negative_button_text),
						new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					}})
					.create();
			break;
		}

		return dialog;
	}

	/**
	 * Managed dialogs are created only once, so the category list is rebuilt here before every
	 * showing to pick up cache and setting changes.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id){
		case DLG_CODE_CATEGORY_LIST:
			// カテゴリ表示領域のデータを入れ替える
			ArrayList<CategoryData> categoryList = CommonUtils.getCategoryList();
			// A null cache leaves the size at 0, so the dialog shows an empty list instead of
			// failing.
			int categorySize = 0 ;
			if(categoryList != null)
				categorySize = categoryList.size();

			SharedPreferences pref = getSharedPreferences("LoginPref",MODE_PRIVATE);

			// アダルト表示設定に合ったカテゴリのみ表示する
			boolean isUpAdultDetail = pref.getBoolean("dispAdult", false);
			// Only categories whose adult setting equals this value are listed: with dispAdult off
			// only entries with setting 0 appear, and with it on only entries with setting 1.
			int adultType = isUpAdultDetail ? 1:0;
			mCategoryAdapter.clear();
			for(int i = 0 ; i < categorySize ; i++){
				if(categoryList.get(i).getAdultSetting() == adultType){
					mCategoryAdapter.add(categoryList.get(i));
				}
			}
			mCategoryAdapter.notifyDataSetChanged();

			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}



	/** （ＵＩコンポーネント事象処理）
	 * 処理：投稿種別のOn/Off設定をする
	 */ 
	private class VisiblityComponentClicker implements RadioGroup.OnCheckedChangeListener {  
		/**
		 * Other radio ids and other groups leave mVisiblity unchanged.
		 */
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(group == mVisiblityRadioGroup){
				switch(checkedId){
				case R.id.postvideo_view_private_radio:
					mVisiblity = VISIBLITY_PRIVATE;
					break;
				case R.id.postvideo_view_open_radio:
					mVisiblity = VISIBLITY_PUBLIC;
					break;
				case R.id.postvideo_view_friendsonly_radio:
					mVisiblity = VISIBLITY_FRIENDS;
					break;
				case R.id.postvideo_view_membersonly_radio:
					mVisiblity = VISIBLITY_MEMBER;
					break;
				default:
					break;
				}; 
			} // end if
		}  
	}  

	/**
	 * Called by the model on failure: the loading dialog is closed, the return code is turned into
	 * a message and the process state is set back to NONE.
	 */
	@Override
	public void errorProcPostVideoView(int retCode, String msg) {

		// プログレスダイアログを消す
		CommonUtils.dismissLoadingDialog(this,true);

		// Codes with no case fall to default and show the 9901 message.
		switch(retCode)
		{

		// 共通のエラーコード
		case 1:
			// 公開鍵が不正な場合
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

		case 202:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_202_error_message), this);
			break;
		case 203:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_203_error_message), this);
			break;
		case 204:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_204_error_message), this);
			break;
		case 205:	
			CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Error)
					,getString(R.string.common_utils_205_error_message), this);
			break;

		case 201:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_201_error_message), this);
			break;

		case 301:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_301_error_message), this);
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
			// エラー番号：306（決済への誘導付き）
			CommonUtils.showAlertDialogWithPaymentLeading(getString(R.string.common_utils_306_error_message), this);
			break;
		case 307:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_307_error_message), this);
			break;
		case 308:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_308_error_message), this);
			break;
		case 309:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_309_error_message), this);	
			break;	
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
		// Codes 323 to 326 all share one message.
		case 324:
		case 325:
		case 326:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_323_error_message), this);
			break;	
			//動画アルバムエラー
		case 331:
			//　最大許容量を超えている
			CommonUtils.showAlertDialog(getString(R.string.common_utils_album_max_err_message), this);
			break;	
		case 332:
			// Users with dueStatus set get a warning title; others get an extra line showing the
			// paid-plan limit and a prompt leading to payment.
			String message = getString(R.string.common_utils_332_error_message);
			SharedPreferences pref = getSharedPreferences("LoginPref",MODE_PRIVATE);
			boolean isDue = pref.getBoolean("dueStatus", false);
			if(isDue){
				CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning),message, this);
			}else{
				String subMes = String.format(getString(R.string.common_utils_332_error_message_not_payUser)
						,AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS);
				message += AppDefinitions.BR+subMes;
				CommonUtils.showAlertDialogWithPaymentLeading(message, this);
			}
			break;	
			//COMMON AREA
		case 401:
			CommonUtils.showAlertDialog(getString(R.string.common_utils_401_error_message), this);
			break;
		case 9901:
			// エラー番号：9901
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
			// Shows the 9906 message only when the stored domain-change flag is set; otherwise the
			// 9902 message.
			SharedPreferences pref_win = this.getSharedPreferences("LoginPref",MODE_PRIVATE);
			boolean isDomainChange = pref_win.getBoolean("isDomainChange",false);
			//　ドメインが切り替わっている場合はエラーメッセージをあげる
			if(isDomainChange){
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9906_error_message), this);
			}
			else{
				CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), this);
			}
			break;	
		// The cancel result closes the canceling dialog, and a message is shown only when the
		// cancelled request was the upload.
		case 9999:
			// 処理をキャンセルした場合
			CommonUtils.dismissCancelingDialog(this,true);
			// 動画のアップロードをキャンセルした場合
			if(mNowProcess == PROCESS_NAME.UPLOAD_VIDEO){
				// 動画アップロードキャンセルのメッセージを表示
				CommonUtils.showAlertDialogWithTitle(getString(R.string.post_video_view_upload_caution_title_str)
						,getString(R.string.common_utils_upload_canceling_str), this);
			}
			break;
		default:
			// その他ステータスコードが不明の場合、エラー番号：9901
			CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), this);
			break;
		}
		// Reset for every code, so a later cancel or error is not matched to this request.
		mNowProcess = PROCESS_NAME.NONE;
	}

	@Override
	public void succeedProcGetCategoryList(int retCode) {
		mNowProcess = PROCESS_NAME.NONE;
		CommonUtils.dismissLoadingDialog(this,true);
		// An empty or null result shows an alert and leaves the cache unset, so the next tap on
		// the category field downloads again.
		ArrayList<CategoryData> categoryList = mModel.getCategoryList();
		if(categoryList == null || categoryList.size() == 0){
			CommonUtils.showAlertDialog(getString(R.string.common_utils_categorylist_not_exist),this);
			return;
		}
		// Caching the list lets later taps open the dialog with no download.
		CommonUtils.setCategoryList(categoryList);
		showDialog(DLG_CODE_CATEGORY_LIST);
	}

	@Override
	public void succeedProcUploadVideo(int retCode) {
		// On success the inputs are cleared so the same video is not sent twice by mistake.
		mNowProcess = PROCESS_NAME.NONE;
		CommonUtils.dismissLoadingDialog(this,true);
		CommonUtils.showAlertDialog(getString(R.string.common_utils_upload_success_string),this);
		resetAllEnterInformations();
	}

	/**
	 * The callback interface requires these; this screen does not edit or delete videos.
	 */
	@Override
	public void succeedProcEditVideo(int retCode) {}
	@Override
	public void succeedProcDeleteVideo(int retCode) {}

	@Override
	public void cancelProcess() {
		if(mModel != null){
			// キャンセル実施時のダイアログ表示
			if( mModel.cancelProcess() ){
				if(mNowProcess == PROCESS_NAME.UPLOAD_VIDEO){
					CommonUtils.showCancelingDialog(getString(R.string.common_utils_loading_str), this);
				}else{
					CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), this);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The id is stored only when a category is chosen; onCreate falls back to -1 when the key
		// is absent.
		if( mCategoryId!=-1 ){
			outState.putInt("categoryId", mCategoryId);
		}
    }
}
