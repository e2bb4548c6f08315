/*
 * Runs a two-page screen for creating an account: first an image-code check, then a form for mail
 * address, password, password confirmation and video nickname. Each request goes through
 * CreateIdModel and shows a loading dialog, which the CreateIdModelCallback methods (succeedProc*,
 * errorProcCreateId, cancelProcByModel) dismiss when they report the outcome. A successful image
 * check switches to the form through dispCreateId, and a registration reported with reason 1 ends
 * the activity with RESULT_OK. mNowDisplayPage and the view fields are shared state, and each view
 * field is valid only for the layout inflated last. Error codes the server returns for single
 * fields are spread into per-field error TextViews by setErrMassage.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.data.CreateIdRegistErrData;
import com.fc2.fc2video_ad_multi.model.CreateIdModel;
import com.fc2.fc2video_ad_multi.model.CreateIdModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateFC2IdController extends Activity implements CreateIdModelCallback,ProcessCancelInterface {
	
	/**
	 * Tracks which layout is inflated. Only CREATE_FC2ID changes behaviour, in dispatchKeyEvent.
	 */
	private enum DISP_PAGE {
		NONE,
		IMAGE_AUTH,			//画像認証画面
		CREATE_FC2ID,		//FC2IDの作成
	}
	/**
	 * Stays NONE until onCreate calls dispImageAuth. It is set again at the start of each disp*
	 * method, before that method inflates its layout.
	 */
	private DISP_PAGE mNowDisplayPage = DISP_PAGE.NONE;			//!<現在のページ

	/**
	 * Kept so the inner listener classes can pass the activity as a Context without writing
	 * CreateFC2IdController.this.
	 */
	private CreateFC2IdController mAct = this;
	//
	//サービスモデル
	//
	private CreateIdModel mModel = null;
	
	/**
	 * Read once in onCreate and passed to every image-code request and the registration request.
	 */
	private String langCode;
	
	private EditText imgAuth_edit = null;								//!<画像認証EditText
	private ImageView imgAuth_image = null;							//!<画像認証
	private Button imgAuth_button_ImgChange = null;			//!画像変更ボタン
	private Button imgAuth_button_Auth = null;				//!画像認証ボタン
	private EditText newid_edit_MailAddress = null;				//!<メールアドレスEditText
	private EditText newid_edit_Password = null;						//!<パスワードEditText
	private EditText newid_edit_PasswordConfirm = null;     //!<パスワード確認EditText
	private EditText createid_edit_VideoNickName = null;    //!<ビデオニックネームEditText
	private Button createid_btn_send = null;				//!<FC2ID作成ボタン

	private TextView newid_errT_top = null;    //!<ビデオID作成画面下部　エラーメッセージTextView
	private TextView newid_errT_MailAddress = null;    //!<メールアドレスText項目　右カラム　エラーメッセージTextView
	private TextView newid_errT_Password = null;    //!<パスワードText項目　右カラム　エラーメッセージTextView
	private TextView newid_errT_PasswordConfirm = null;    //!<パスワード再入力Text項目　右カラム　エラーメッセージTextView
	private TextView createid_errT_VideoNickName = null;    //!<ビデオニックネームText項目　右カラム　エラーメッセージTextView
	
	/**
	 * One instance is shared by every button on both pages. onClick tells the buttons apart by
	 * comparing the view against the fields above.
	 */
	private Click_Touch_Listener createIdListener = null;				//!<クリック時のリスナー

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// The model takes this activity as its callback target. finish() breaks that link through
		// releaseParentRefer.
		mModel = new CreateIdModel(this);

		langCode = CommonUtils.getLangCode(this);

		//リスナー作成
		createIdListener = new Click_Touch_Listener();
		//画像認証画面を表示
		dispImageAuth();
	}
	  
	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with activityStop in onStop so the analytics tracker sees each visible period of
	    // the activity.
	    EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this); 
	}

	/**
	 * 画像認証画面の表示
	 */
	private void dispImageAuth() {
		// Set before inflating, so a back press during the image step never triggers the
		// unsaved-input check, which reads the create-page fields.
		mNowDisplayPage = DISP_PAGE.IMAGE_AUTH;
		
		//コンテント
		setContentView(R.layout.createid_imgauth);
		
		//
        //画像認証入力項目
        //
		imgAuth_edit = (EditText)findViewById(R.id.newid_edit_imgAuth);
		imgAuth_image = (ImageView)findViewById(R.id.newid_image_imgAuth);
        //
        //画像変更ボタン
        //
		imgAuth_button_ImgChange = (Button)findViewById(R.id.newid_button_imgAuthChange);
		// Both buttons on this page share createIdListener. Its onClick compares the clicked view
		// with these fields.
		imgAuth_button_ImgChange.setOnClickListener(createIdListener);
		//
		//画像認証ボタン
		//
		imgAuth_button_Auth = (Button)findViewById(R.id.newid_button_imgAuth);
		imgAuth_button_Auth.setOnClickListener(createIdListener);

		//ネットワークが接続されているか調べる。
		if (CommonUtils.isNetworkConnected(mAct) == false) {
			CommonUtils.showAlertDialogWithTitle(mAct.getString(R.string.common_dlg_Title_Error), 
												 mAct.getString(R.string.common_utils_network_unavailable_str),
							 					 mAct 
												 );
		}
		//ネットワーク接続中か調べる
		else if (mModel.getImgCode(langCode)) {
			//画像認証コードを取得し、表示する
			CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_communicating_str), mAct);
		}
		else {
			CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning), 
								 				 getString(R.string.common_utils_network_last_not_completed_str), 
											 	 mAct 
											 	 );
		}
		// Keeps the soft keyboard hidden when the page first appears, so the captcha image is not
		// covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
	}
	/**
	 * FC2ID作成画面の表示
	 */
	private void dispCreateId() {
		//キーボードを閉じる
		CommonUtils.hideSoftInputKeyboard(this, getCurrentFocus());
		
		// From here on, back presses go through the unsaved-input check in dispatchKeyEvent.
		mNowDisplayPage = DISP_PAGE.CREATE_FC2ID;

		//コンテント
		setContentView(R.layout.createid);

		// The createid layout holds two sections. Only the new-ID section is shown on this screen,
		// and the add-video section is hidden.
		findViewById(R.id.newid_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.addvideo_linear).setVisibility(View.GONE);

		//
        //メールアドレス入力項目
        //
		newid_edit_MailAddress = (EditText)findViewById(R.id.newid_edit_MailAddress);


		//
        //パスワード入力項目
        //
		newid_edit_Password = (EditText)findViewById(R.id.newid_edit_Password);
		//パスワードはEditTextのテキストが半角
		newid_edit_Password.setTypeface(Typeface.DEFAULT);
		// The Typeface is reset before masking so the dots use the default font. The confirm field
		// below gets the same two steps.
		newid_edit_Password.setTransformationMethod(new PasswordTransformationMethod());
		//
		//パスワード再入力項目
		//
		newid_edit_PasswordConfirm = (EditText)findViewById(R.id.newid_edit_PasswordConfirm);
		newid_edit_PasswordConfirm.setTypeface(Typeface.DEFAULT);
		newid_edit_PasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
		//
		//ビデオニックネーム入力項目
		//
		createid_edit_VideoNickName = (EditText)findViewById(R.id.createid_edit_VideoNickName);

		//
		//FC2ID作成ボタン
		createid_btn_send = (Button)findViewById(R.id.createid_btn_send);
		// Only the send button gets a listener on this page. The text fields keep their default
		// behaviour.
		createid_btn_send.setOnClickListener(createIdListener);
		//
		//ビデオID作成画面下部　エラーメッセージTextView
		//
		newid_errT_top = (TextView)findViewById(R.id.newid_errT_top);
		//
		//メールアドレスText項目　右カラム　エラーメッセージTextView
		//
		newid_errT_MailAddress = (TextView)findViewById(R.id.newid_errT_MailAddress);
		//
		//パスワードText項目　右カラム　エラーメッセージTextView
		//
		newid_errT_Password = (TextView)findViewById(R.id.newid_errT_Password);
		//
		//パスワード再入力Text項目　右カラム　エラーメッセージTextView
		//
		newid_errT_PasswordConfirm = (TextView)findViewById(R.id.newid_errT_PasswordConfirm);
		//
		//ビデオニックネームText項目　右カラム　エラーメッセージTextView
		//
		createid_errT_VideoNickName = (TextView)findViewById(R.id.createid_errT_VideoNickName);

	}	
	/**
	 * Catches the back key before normal handling. Returning true consumes the press, so the
	 * activity stays open.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//キー押下時
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:  
					//ProgressDialog表示時
					if(CommonUtils.isProgressDialogShow() || CommonUtils.isCancelingDialogShow()){
						return true;
					}
					//ユーザ登録画面の場合
					if (mNowDisplayPage == DISP_PAGE.CREATE_FC2ID) {
						//入力済みのデータがある場合は終了確認ダイアログを表示する
						if( mModel.isImageTokenExist() || checkEditAll()){
							 showDialog(DIALOG_ID_EDITING_FINISH);
							 return true;
						}
					}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 入力されたデータがあるかチェックする
	 * @return true:データがある false:データがない
	 */
	private boolean checkEditAll(){
		// True as soon as any one of the four create-page fields is non-empty. Whitespace counts
		// as input, so a field holding only " " returns true. Requires the views assigned in
		// dispCreateId.
		if( !newid_edit_MailAddress.getText().toString().equals("") ||
			!newid_edit_Password.getText().toString().equals("") ||
			!newid_edit_PasswordConfirm.getText().toString().equals("") ||
			!createid_edit_VideoNickName.getText().toString().equals("")
			)
		{
			return true;			
		}
		else {
			return false;
		}
	}
	/**
	 * Dismisses every loading, canceling and alert dialog each time the activity leaves the
	 * foreground, so none stays attached to a paused window.
	 */
	protected void onPause() {
		super.onPause();
		CommonUtils.dismissLoadingDialog(this, true);
		CommonUtils.dismissCancelingDialog(this, true);
		CommonUtils.dismissAlertDialog(this);
	}

	@Override
	public void finish() {
		//
		//サービスモデルを終了する
		//
		if ( mModel != null ) {
			// Detaches the model from this activity before finishing, then drops it. cancelProcess
			// checks for null and does nothing afterwards.
			mModel.releaseParentRefer();
			mModel = null;
		}
		super.finish();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 4 is handled, with a data-missing error dialog. The requestCode and
		// every other result code are ignored.
		switch (resultCode) {
			case 4:
				CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Error), getString(R.string.common_utils_data_no_exist), mAct);
				break;
		}
		
	}
	//
	//各情報の入力が正しいかチェックする
	//
	private int verifyYourEntry() {
		// -1 means every check passed. Any other return value is a string resource id for the
		// error dialog in onClick.
		int errNo = -1;

		//画像認証が完了しているか調べる
		if (mModel.isImageTokenExist() == false ) {
			return R.string.newid_authimg_dlg_Msg_DoAuthImg;
		}
		//全ての入力項目がされているか
		else if (((newid_edit_MailAddress.getText().toString().equals("")) ||
			      (newid_edit_Password.getText().toString().equals("")) ||
				  (newid_edit_PasswordConfirm.getText().toString().equals(""))))
		{
			return R.string.newid_NotRequiredField;
		}
		//パスワードとパスワード再入力が等しいか調べる
		else if (newid_edit_Password.getText().toString().equals(newid_edit_PasswordConfirm.getText().toString()) == false) {
			return R.string.createId_dlg_errMsg_10307;
		}
		return errNo;
	}
	
	/**
	 * 文字列から空白文字を削除する
	 * @param edit 余分なスペースを削除するEdit
	 * @return 余分なスペースを削除した文字列
	 */
	private String deleteSpace(EditText edit){
	   // [\s] matches every whitespace character, including inner ones. " a b " becomes "ab", not
	   // "a b".
	   Pattern p = Pattern.compile("[\\s]");
	   String tmp = edit.getText().toString();
	   Matcher matcher = p.matcher(tmp);
	   // The field is rewritten only when something was removed, so the user sees the cleaned
	   // value that was sent. Untouched fields keep their cursor position.
	   if (matcher.find()) {
		   tmp = matcher.replaceAll("");
		   edit.setText(tmp);
	   }
	   
	   return tmp;
	}
	
	/**
	 * The id that dispatchKeyEvent passes to showDialog. onCreateDialog builds the matching dialog
	 * under case 1.
	 */
	private final int DIALOG_ID_EDITING_FINISH = 1;
	protected Dialog onCreateDialog(int id) {
		 Dialog dialog = null;
		 switch(id) {
		 case 1:
			// The confirm-exit dialog. Yes calls finish(), which also releases the model. No and
			// cancel only close the dialog and leave the form as it was.
			dialog = new AlertDialog.Builder(this)
		                .setTitle(getString(R.string.common_dlg_Title_Confirmation))
		                .setMessage(R.string.common_dlg_Msg_confirm_to_exit)
		                .setPositiveButton(R.string.common_yes_button, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	finish();
		                    }
		                })
		                .setNegativeButton(R.string.common_no_button, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    }
		                })
		                .setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						})
		                .create();
			break;
		}
		 
    	return dialog;
	}
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	/**
	 * CreateIdModelCallbackの関数
	 * 画像認証コードを取得する
	 */
	public void succeedProcGetImgCode(int reason) {
		// Replaces the captcha with the newly fetched bitmap and clears any code typed for the
		// previous image.
		CommonUtils.dismissLoadingDialog(this, true);

		//画像を設定する
		imgAuth_image.setImageBitmap(mModel.getImgAuthentication());
		imgAuth_edit.setText("");
	}

	/**
	 * CreateIdModelCallbackの関数
	 * 画像認証する
	 */
	public void succeedProcAuthImgCode(int reason) {
		// Dismisses the loading dialog, shows a success report, then inflates the form page. After
		// dispCreateId, the image-page view fields no longer belong to the visible layout.
		CommonUtils.dismissLoadingDialog(this, true);
		//認証が成功した場合
		String msg = getString(R.string.newid_authimg_dlg_Msg_authSuccess) + AppDefinitions.BR + getString(R.string.newid_authimg_dlg_Msg_authSuccessNewId);
		CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report), msg, this);
		//FC2IDの作成画面を表示
		dispCreateId();
	}

	/**
	 * CreateIdModelCallbackの関数
	 * FC2IDを作成する
	 */
	public void succeedProcRegistService(int reason) {
		CommonUtils.dismissLoadingDialog(this, true);
		// Only reason 1 closes the activity, setting RESULT_OK first so the caller can see the
		// account was created. Any other reason just leaves the form open with the loading dialog
		// gone.
		switch (reason) {
		case 1:
			setResult(Activity.RESULT_OK);
			//キーボードを閉じる
			CommonUtils.hideSoftInputKeyboard(this, getCurrentFocus());
			//アクティビティを閉じる
			finish();
			break;
		default:
		}
	}

	/**
	 * CreateIdModelCallbackの関数
	 * AddVideoする
	 */
	@Override
	public void succeedProcAddVideo(int reason) {
		CommonUtils.dismissLoadingDialog(this, true);
	}

	/**
	 * CreateIdModelCallbackの関数
	 * 共通処理する
	 */
	public void succeedProcCommon(int reason) {
		CommonUtils.dismissLoadingDialog(this, true);
	}

	/**
	 * Maps the model's error code to one dialog message. Case 4 also fills the per-field error
	 * views on the form page. Unlisted codes fall back to the message used for 9901.
	 */
	@Override
	public void errorProcCreateId(int retErrorCode) {
		CommonUtils.dismissLoadingDialog(this, true);

		String errDlgMsg = null;

		switch (retErrorCode) {
			case -101:
				errDlgMsg = getString(R.string.newid_authimg_dlg_Msg_authFailure);
				break;
			case -100:
				errDlgMsg = getString(R.string.newid_authimg_dlg_Msg_getimgFailure);
				break;
			case 1:
				errDlgMsg = getString(R.string.common_utils_001_error_message);
				break;
			case 201:
				errDlgMsg = getString(R.string.common_utils_201_error_message);
				break;
			case 9901:
				errDlgMsg = getString(R.string.common_utils_9901_error_message);
				break;
			case 9902:
				errDlgMsg = getString(R.string.common_utils_9902_error_message);
				break;
			case 9903:
				errDlgMsg = getString(R.string.common_utils_9903_error_message);
				break;
			case 9906:
				// For 9906, the message depends on the isDomainChange flag in the LoginPref
				// preferences. When the flag is missing or false, the 9902 message is used.
				SharedPreferences pref = getSharedPreferences("LoginPref", MODE_PRIVATE);
				if (pref.getBoolean("isDomainChange", false))
					errDlgMsg = getString(R.string.common_utils_9906_error_message);
				else
					errDlgMsg = getString(R.string.common_utils_9902_error_message);
				break;
			case 104:
				errDlgMsg = getString(R.string.common_utils_104_error_message);
				break;
			case 4:
				//公式から取得したエラーをエラー表示させる
				clearErrMassage();
				ArrayList<CreateIdRegistErrData> errList = mModel.getmErrList();
				int errCount = errList.size();
				// The first message in the list becomes the dialog text. The loop stops early when
				// setErrMassage returns false. For example, [10101, 10301] puts one message under
				// mail and one under password, and the dialog shows the 10101 text. With [40101,
				// 10301], only the 40101 message is placed.
				for (int i = 0; i < errCount; i++) {
					CreateIdRegistErrData err = errList.get(i);
					int errCode = err.getCode();
					String errMsg = replaceErrMessage(errCode);
					boolean ret = setErrMassage(errCode, errMsg);
					if (errDlgMsg == null)
						errDlgMsg = errMsg;
					if (ret == false)
						break;
				}
				// An empty error list leaves errDlgMsg null, so the generic registration-failure
				// text is shown instead.
				if (errDlgMsg == null)
					errDlgMsg = getString(R.string.newid_FC2IDRegistFailString) + AppDefinitions.BR + getString(R.string.createId_dlg_errMsg_unknown);
				break;
			default:
				errDlgMsg = getString(R.string.common_utils_9901_error_message);
				break;
		}//End of switch (retErrorCode) {
		CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Error), errDlgMsg, this);
	}

	//
	//Modelでキャンセルが完了した時の処理
	//
	public void cancelProcByModel() {
		// Called when the model confirms that a cancel finished. It closes the canceling dialog
		// opened by cancelProcess and tells the user the operation was cancelled.
		CommonUtils.dismissCancelingDialog(this, true);

		CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning), 
											 getString(R.string.common_utils_after_canceling_str), 
											 this
											 );
	}

	public void cancelProcess(){
		//
		//キャンセル可能処理
		//
		if (mModel != null) {
			// The canceling dialog appears only if the model accepts the cancel request. If there
			// is nothing to cancel, or after finish() cleared mModel, nothing is shown.
			if (mModel.cancelProcess() == true) {
				CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), this);
			}
		}
	}

	/**
	 * エラーメッセージをクリアする
	 */
	private void clearErrMassage(){
		//ビデオID作成画面下部　エラーメッセージTextView
		newid_errT_top.setText("");
		// Each error view is both emptied and hidden. setErrMassage treats empty text as "nothing
		// shown yet" when deciding whether to append.
		newid_errT_top.setVisibility(View.GONE);
		//メールアドレスText項目　右カラム　エラーメッセージTextView
		newid_errT_MailAddress.setText("");
		newid_errT_MailAddress.setVisibility(View.GONE);
		//パスワードText項目　右カラム　エラーメッセージTextView
		newid_errT_Password.setText("");
		newid_errT_Password.setVisibility(View.GONE);
		//パスワード再入力Text項目　右カラム　エラーメッセージTextView
		newid_errT_PasswordConfirm.setText("");
		newid_errT_PasswordConfirm.setVisibility(View.GONE);
		//ビデオニックネームText項目　右カラム　エラーメッセージTextView
		createid_errT_VideoNickName.setText("");
		createid_errT_VideoNickName.setVisibility(View.GONE);
	}
	/**
	 * エラーメッセージを表示する
	 * @param _code エラーコード
	 * @param _mes  エラーメッセージ格納先
	 * @return true:続けて他のエラーを表示する false:他のエラーは表示しない
	 */
	private boolean setErrMassage(int _code, String _mes){
		// Three kinds of code behave differently. Some are appended to an existing message in a
		// field's error view. Some clear everything and stand alone, making the caller stop. Any
		// other code goes to the top view only if that view is still empty. Returns false only for
		// the stand-alone group.
		boolean result = false;
		switch (_code) {
		//メールアドレス　右カラム　以下のエラーメッセージを追記
		case 10101:
		case 10102:
		case 10103:
		case 10104:
		case 80101:
			String dispMes = "";
			// Appending joins messages with AppDefinitions.BR. For example, 10101 then 10102 shows
			// the 10101 text, a break, then the 10102 text under the mail field.
			if (newid_errT_MailAddress.getText().toString().equals("")) {
				dispMes = _mes;
			}
			else {
				dispMes = newid_errT_MailAddress.getText().toString() + AppDefinitions.BR;
				dispMes = dispMes + _mes;
			}
			newid_errT_MailAddress.setText(dispMes);
			newid_errT_MailAddress.setVisibility(View.VISIBLE);
			break;
		//以下のエラーの場合は、表示中のエラーを消して新たに表示する
		case 10105:
		case 10106:
		case 30206:
		case 30207:
		case 40101:
				// These codes wipe every error shown so far and place their own message under the
				// mail field. The false return makes the caller's loop skip any later codes.
				clearErrMassage();				//エラーメッセージを初期化する
				newid_errT_MailAddress.setText(_mes);
				newid_errT_MailAddress.setVisibility(View.VISIBLE);
				//該当するエラーが1つ存在するため他のエラーコードについては無視する
				return result;
		//パスワード　右カラム　以下のエラーメッセージを追記
		case 10301:
		case 10303:
		case 10304:
		case 10305:
		case 10306:
		case 10308:
		case 80102:
			String dispMes2 = "";
			// Same append rule as the mail column, applied to the password field's error view.
			if (newid_errT_Password.getText().toString().equals("")) {
				dispMes2 = _mes;
			}
			else {
				dispMes2 = newid_errT_Password.getText().toString() + AppDefinitions.BR;
				dispMes2 = dispMes2 + _mes;
			}
			newid_errT_Password.setText(dispMes2);
			newid_errT_Password.setVisibility(View.VISIBLE);
			break;
		//パスワード確認　右カラム　以下のエラーメッセージを追記
		case 10302:
		case 10307:
			String dispMes3 = "";
			// Same append rule, applied to the password-confirmation error view.
			if (newid_errT_PasswordConfirm.getText().toString().equals("")) {
				dispMes3 = _mes;
			}
			else {
				dispMes3 = newid_errT_PasswordConfirm.getText().toString() + AppDefinitions.BR;
				dispMes3 = dispMes3 + _mes;
			}
			newid_errT_PasswordConfirm.setText(dispMes3);
			newid_errT_PasswordConfirm.setVisibility(View.VISIBLE);
			break;
		// ビデオID作成画面下部　エラーメッセージTextView 未表示の場合のみ表示
		default:
			// Codes without a field of their own, such as 10201, show only the first such message
			// at the top. Later ones are dropped from the view, but the caller may still use them
			// for the dialog.
			if (newid_errT_top.getText().toString().equals("")) {
				newid_errT_top.setText(_mes);
				newid_errT_top.setVisibility(View.VISIBLE);
			}
			break;
		}
		return true;
	}
	
	private String replaceErrMessage(int code){
		// Maps each known server code to its own string resource. Any other code gets the two-line
		// generic failure text, the same text errorProcCreateId uses for an empty error list.
		String result = "";
		switch (code) {
			case 10101:result = getString(R.string.createId_dlg_errMsg_10101); break;
			case 10102:result = getString(R.string.createId_dlg_errMsg_10102); break;
			case 10103:result = getString(R.string.createId_dlg_errMsg_10103); break;
			case 10104:result = getString(R.string.createId_dlg_errMsg_10104); break;
			case 10105:result = getString(R.string.createId_dlg_errMsg_10105); break;
			case 10106:result = getString(R.string.createId_dlg_errMsg_10106); break;
			case 10201:result = getString(R.string.createId_dlg_errMsg_10201); break;
			case 10202:result = getString(R.string.createId_dlg_errMsg_10202); break;
			case 10203:result = getString(R.string.createId_dlg_errMsg_10203); break;
			case 10204:result = getString(R.string.createId_dlg_errMsg_10204); break;
			case 10205:result = getString(R.string.createId_dlg_errMsg_10205); break;
			case 10301:result = getString(R.string.createId_dlg_errMsg_10301); break;
			case 10302:result = getString(R.string.createId_dlg_errMsg_10302); break;
			case 10303:result = getString(R.string.createId_dlg_errMsg_10303); break;
			case 10304:result = getString(R.string.createId_dlg_errMsg_10304); break;
			case 10305:result = getString(R.string.createId_dlg_errMsg_10305); break;
			case 10306:result = getString(R.string.createId_dlg_errMsg_10306); break;
			case 10307:result = getString(R.string.createId_dlg_errMsg_10307); break;
			case 10308:result = getString(R.string.createId_dlg_errMsg_10308); break;
			case 10401:result = getString(R.string.createId_dlg_errMsg_10401); break;
			case 10501:result = getString(R.string.createId_dlg_errMsg_10501); break;
			case 10601:result = getString(R.string.createId_dlg_errMsg_10601); break;
			case 10602:result = getString(R.string.createId_dlg_errMsg_10602); break;
			case 10603:result = getString(R.string.createId_dlg_errMsg_10603); break;
			case 10701:result = getString(R.string.createId_dlg_errMsg_10701); break;
			case 10702:result = getString(R.string.createId_dlg_errMsg_10702); break;
			case 10801:result = getString(R.string.createId_dlg_errMsg_10801); break;
			case 40101:result = getString(R.string.createId_dlg_errMsg_40101); break;
			case 80101:result = getString(R.string.createId_dlg_errMsg_80101); break;
			case 80102:result = getString(R.string.createId_dlg_errMsg_80102); break;
			default   :result = getString(R.string.newid_FC2IDRegistFailString) +
								AppDefinitions.BR +
								getString(R.string.createId_dlg_errMsg_unknown);
		}
		return result;
	}
	
	/**
	 * フォーカスが移動した際リスナー
	 */
	private class KeybordFocusChangeListener implements View.OnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus){
			if(hasFocus){
				// Hides the keyboard only when the view gaining focus is the activity's current
				// focus, using that view's window token.
				if (v == getCurrentFocus()) {
					IBinder binder = getCurrentFocus().getWindowToken();
		            InputMethodManager inputMM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputMM.hideSoftInputFromWindow(binder, 0);
				}
			}
		}
	}
	/**
	 * テキスト入力中にテキストエリアの値を調べる
	 */
	private class EditTextWatcherListener implements TextWatcher{

		/**
		 * All three TextWatcher callbacks are empty, so attaching this watcher does not change or
		 * inspect input.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	/**
	 * クリック及びタッチ時にに呼ばれるリスナー
	 *
	 */
	private class Click_Touch_Listener implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener{
		
		@Override
		public void onClick(View v) {
			//画像変更ボタンの場合
			if (v == imgAuth_button_ImgChange) {
				//ネットワークが接続されているか調べる。
				if (CommonUtils.isNetworkConnected(mAct) == false) {
					CommonUtils.showAlertDialogWithTitle(mAct.getString(R.string.common_dlg_Title_Error), 
														 mAct.getString(R.string.common_utils_network_unavailable_str),
										 				 mAct 
														 );
				}
				//ネットワーク接続中か調べる
				else if (mModel.getImgCode(langCode)) {
					//画像認証コードを取得し、表示する
					CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_communicating_str), mAct);
				}
				else {
					CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning), 
										 				 getString(R.string.common_utils_network_last_not_completed_str), 
													 	 mAct 
													 	 );
				}
			}
			//画像認証ボタンの場合
			else if (v == imgAuth_button_Auth) {
				// Checks run in order: a captcha image must have been fetched, the typed code must
				// be non-empty, and the network must be up. Only then is authImgCode called, which
				// starts the loading dialog.
				String passcode = imgAuth_edit.getText().toString();
				//画像認証コードが存在するか
				if (mModel.isImageCodeExist() == false) {
					CommonUtils.showAlertDialogWithTitle(mAct.getString(R.string.common_dlg_Title_Error), 
														 mAct.getString(R.string.newid_authimg_dlg_Msg_getimgNoExists),
										 				 mAct 
														 );
				}
				//画像認証コードがブランクでないことを確認
				else if (passcode.equals("")) {
					CommonUtils.showAlertDialogWithTitle(mAct.getString(R.string.common_dlg_Title_Error), 
														 mAct.getString(R.string.newid_authimg_dlg_Msg_insertNo),
										 				 mAct 
														 );
				}
				//ネットワークが接続されているか調べる。
				else if (CommonUtils.isNetworkConnected(mAct) == false) {
					CommonUtils.showAlertDialogWithTitle(mAct.getString(R.string.common_dlg_Title_Error), 
														 mAct.getString(R.string.common_utils_network_unavailable_str),
										 				 mAct 
														 );
				}
				//画像認証する
				else if (mModel.authImgCode(passcode)) {
					CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_communicating_str), mAct);
				}
				else {
					CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning), 
										 				 getString(R.string.common_utils_network_last_not_completed_str), 
													 	 mAct 
													 	 );
				}
			}
			else if (v == createid_btn_send) {
				// Local validation runs before the network check, so input errors are reported
				// even while offline.
				int resId = verifyYourEntry();		//ここで入力エラーの場合はダイアログを表示して次の処理ができない
				if (resId != -1) {
					CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Error), 
							 							getString(resId), 
							 							mAct 
							 							);
				}
				else {
					//ネットワークが接続されているか調べる。
					if (CommonUtils.isNetworkConnected(mAct) == false) {
						CommonUtils.showAlertDialogWithTitle(mAct.getString(R.string.common_dlg_Title_Error), 
															mAct.getString(R.string.common_utils_network_unavailable_str),
										 					mAct 
															);
					}
					//FC2IDを作成する
					else if (mModel.send_regist_service(langCode, //言語
														deleteSpace(newid_edit_MailAddress), //メールアドレス
														null,
														newid_edit_Password.getText().toString(), //パスワード
														newid_edit_PasswordConfirm.getText().toString(), //パスワード確認
														null,
														deleteSpace(createid_edit_VideoNickName) //希望ビデオニックネーム
														)) {
						CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_communicating_str), mAct);
					}
					else {
						CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning), 
												 			 getString(R.string.common_utils_network_last_not_completed_str), 
															 mAct 
														 	 );
					}
				}
			}

		}


		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the event unconsumed, so the normal click handling still
			// runs.
			return false;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}

	}
}
