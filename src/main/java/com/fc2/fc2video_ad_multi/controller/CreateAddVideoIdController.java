/*
 * Shows the add-video part of the shared createid layout, where the user types a mail address, a
 * password and an optional nickname and sends them through CreateIdModel. On send, the click
 * listener checks the two required fields and the network, strips whitespace from the mail address
 * and nickname, calls send_loginid and then shows a loading dialog. The model answers through the
 * CreateIdModelCallback methods. A success for session 1 hands the sent mail address and password
 * back to the caller with RESULT_OK and closes the screen. errorProcCreateId turns an error code
 * into a dialog message and, for validation errors, fills the per-field error views. While any
 * field holds text, the back key asks before leaving.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.data.CreateIdRegistErrData;
import com.fc2.fc2video_ad_multi.model.CreateIdModel;
import com.fc2.fc2video_ad_multi.model.CreateIdModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing ProcessCancelInterface lets a cancel request reach cancelProcess, which passes it
 * on to the model.
 */
public class CreateAddVideoIdController extends Activity implements
		CreateIdModelCallback, ProcessCancelInterface {

	/**
	 * Held for the inner listener classes, where a bare this would mean the listener rather than
	 * the activity.
	 */
	private CreateAddVideoIdController mAct = this;

	/**
	 * Created in onCreate and released by releaseParentRefer in finish or onDestroy, whichever
	 * runs first; setting it to null there keeps the other one from releasing it again.
	 */
	private CreateIdModel mModel = null;

	// Field Item
	private EditText addvideo_edit_MailAddress = null; // mail
	private EditText addvideo_edit_Password = null; // Password
	/**
	 * Clicking this checkbox switches the password field between masked and visible text through
	 * showPasswordField.
	 */
	private CheckBox addvideo_check_Password = null;
	private Button addvideo_btn_forgot_Password = null; // Forget Password button

	private EditText addvideo_edit_VideoNickName = null; // Nickname of video
	// transmission
	private Button addvideo_btn_send = null; // Button for sending

	/**
	 * Holds messages for codes that belong to no listed field; only the first such message is
	 * kept.
	 */
	private TextView addvideo_errT_top = null; // top of error messages
	/**
	 * Collects mail-related messages joined by AppDefinitions.BR, unless an exclusive code
	 * replaces everything with a single message.
	 */
	private TextView addvideo_errT_MailAddress = null; // e-Mail address
	private TextView addvideo_errT_Password = null; // Password
	private TextView addvideo_errT_VideoNickName = null; // Nickname of video
	// transmission

	// =============================================
	// ==== Area of member
	// =============================================

	// Definitions of the dialog
	private final static int DIALOG_ID_EDITING_FINISH = 1;

	// Listener of clicking &スクロール
	private Click_Touch_Listener createvideoIdListener = null;

	// Language code
	private String langCode;

	// Values sent for registration
	private String sendMailAddress = null;
	/**
	 * Set together with sendMailAddress just before send_loginid, so succeedProcAddVideo returns
	 * the values that were actually sent rather than what the fields hold when the reply arrives.
	 */
	private String sendPass = null;

	// =============================================
	// ==== Overriding method
	// =============================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The model gets this activity as its callback target and must exist before the send
		// button can call send_loginid.
		mModel = new CreateIdModel(this);

		// get language code
		langCode = CommonUtils.getLangCode(this);

		// Built before dispAddVideoMember runs, because that method attaches this listener to the
		// checkbox, the forgot-password button and the send button.
		createvideoIdListener = new Click_Touch_Listener();

		// Display the add video member form
		dispAddVideoMember();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Google Analytics
		EasyTracker.getInstance().activityStart(this); // Add
		// activityStart to
		// all activities you
		// want to measure.
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Google Analytics
		EasyTracker.getInstance().activityStop(this); // Add
		// activityStop to
		// all activities you
		// want to measure.
	}

	// =============================================
	// ==== Private mothed
	// =============================================
	private void dispAddVideoMember() {
		// Specify View
		setContentView(R.layout.createid);

		// Hide new ID form
		findViewById(R.id.newid_linear).setVisibility(View.GONE);

		// Show add video form
		findViewById(R.id.addvideo_linear).setVisibility(View.VISIBLE);

		// Address
		addvideo_edit_MailAddress = (EditText) findViewById(R.id.addvideo_edit_MailAddress);

		// Password
		addvideo_edit_Password = (EditText) findViewById(R.id.addvideo_edit_Password);
		// To fix to bug in android, specify Fonts in EditText.
		addvideo_edit_Password.setTypeface(Typeface.DEFAULT);

		// Display Password
		addvideo_check_Password = (CheckBox) findViewById(R.id.addvideo_check_password_show);
		// No checked-change listener is registered; visibility is switched from onClick, so
		// isChecked already holds the new state when it is read.
		addvideo_check_Password.setOnClickListener(createvideoIdListener);

		// Forget Password
		addvideo_btn_forgot_Password = (Button) findViewById(R.id.addvideo_forgot_button);
		addvideo_btn_forgot_Password.setOnClickListener(createvideoIdListener);

		// Video transmission nickname
		addvideo_edit_VideoNickName = (EditText) findViewById(R.id.createid_edit_VideoNickName);

		// Send
		addvideo_btn_send = (Button) findViewById(R.id.createid_btn_send);
		// The nickname field, the send button and the nickname error view use createid_ ids from
		// the same layout, while the other views use addvideo_ ids.
		addvideo_btn_send.setOnClickListener(createvideoIdListener);

		// Error messages
		addvideo_errT_top = (TextView) findViewById(R.id.addvideo_errT_top);
		addvideo_errT_MailAddress = (TextView) findViewById(R.id.addvideo_errT_MailAddress);
		addvideo_errT_Password = (TextView) findViewById(R.id.addvideo_errT_Password);
		addvideo_errT_VideoNickName = (TextView) findViewById(R.id.createid_errT_VideoNickName);

		// Keep the soft keyboard hidden
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Only back-key presses are intercepted; every other event goes to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Returning true marks the key as consumed, so the activity is not closed.
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:

				// While the progress dialog or the canceling dialog is showing, back is swallowed
				// and the screen stays open.
				if (CommonUtils.isProgressDialogShow()) {
					return ret;
				}

				if (CommonUtils.isCancelingDialogShow()) {
					return ret;
				}

				// Example: with only a nickname typed, checkEditAll is true, so the confirm dialog
				// opens and the activity stays; with all three fields empty, the code breaks out
				// and super handles back, closing normally.
				if (checkEditAll()) {
					showDialog(DIALOG_ID_EDITING_FINISH);
					return ret;
				}
				break;

			default:
				break;
			}
		}
		ret = super.dispatchKeyEvent(event);

		return ret;
	}

	/**
	 * Returns true when at least one of the three fields is not empty; the text is compared as it
	 * is, so a field holding only spaces counts as edited.
	 */
	private boolean checkEditAll() {

		if ((!addvideo_edit_MailAddress.getText().toString().equals(""))
				|| !addvideo_edit_Password.getText().toString().equals("")
				|| !addvideo_edit_VideoNickName.getText().toString().equals(""))
			return true;

		return false;
	}

	/**
	 * Each time the activity leaves the foreground, it dismisses the loading, canceling and alert
	 * dialogs shown through CommonUtils.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// dialog delete
		CommonUtils.dismissLoadingDialog(this, true);
		CommonUtils.dismissCancelingDialog(this, true);
		CommonUtils.dismissAlertDialog(this);

	}

	/**
	 * Releases the model as soon as the screen starts closing, not only on destroy.
	 */
	@Override
	public void finish() {

		if (mModel != null) {
			mModel.releaseParentRefer();
			mModel = null;
		}

		super.finish();
	}

	@Override
	protected void onDestroy() {

		if (mModel != null) {
			mModel.releaseParentRefer();
			mModel = null;
		}

		super.onDestroy();
	}

	/**
	 * Builds the input type from TYPE_CLASS_TEXT plus a password variation, then sets the typeface
	 * again after the change, as dispAddVideoMember does.
	 */
	private void showPasswordField(boolean isShow) {

		if (addvideo_edit_Password != null) {

			// Safety check of Null(sec)
			int inputType = InputType.TYPE_CLASS_TEXT;

			// Example: checked gives CLASS_TEXT|VISIBLE_PASSWORD and the characters show;
			// unchecked gives CLASS_TEXT|PASSWORD and they are masked.
			if (isShow)
				inputType |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			else
				inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;

			// Password input field
			addvideo_edit_Password.setInputType(inputType);

			// To fix to bug in android, specify Fonts in EditText
			addvideo_edit_Password.setTypeface(Typeface.DEFAULT);

			// Safety check of Null(end)
		}
	}

	// Check that the required fields are filled
	private int verifyYourEntry() {

		// MailAdress,Password are not empty
		if (addvideo_edit_MailAddress.getText().toString().equals("")
				|| addvideo_edit_Password.getText().toString().equals(""))
			return R.string.newid_NotRequiredField;

		// -1 means the entry is acceptable; any other value is a string resource id that the send
		// handler shows. The nickname is optional and not checked here.
		return -1;
	}

	// Remove all whitespace
	private String deleteSpace(EditText edit) {

		// Generate pattern
		Pattern p = Pattern.compile("[\\s]");

		// EditText value
		String tmp = edit.getText().toString();

		// Determination of Collation
		Matcher matcher = p.matcher(tmp);

		// Delete all whitespace and write the result back
		if (matcher.find()) {
			// \s matches spaces, tabs and line breaks, and replaceAll removes every match.
			// Example: "a b@x" becomes "ab@x" and is written back into the field.
			tmp = matcher.replaceAll("");
			// The field is rewritten only when something was removed, so text without whitespace
			// leaves the field untouched.
			edit.setText(tmp);
		}

		// Returns the cleaned text, or the original text when it held no whitespace.
		return tmp;
	}

	// =============================================
	// ==== Override mothed (Ctrl→Model)
	// =============================================
	/************************************************
	 * Create Dialog
	 * 
	 * @param id
	 *            dialog id
	 ************************************************/
	@Override
	protected Dialog onCreateDialog(int id) {

		// Built for showDialog(DIALOG_ID_EDITING_FINISH) from the back key. Yes finishes the
		// activity; No and cancelling only close the dialog and keep the typed text.
		AlertDialog dialog = null;
		switch (id) {
		case DIALOG_ID_EDITING_FINISH:
			dialog = new AlertDialog.Builder(this)
					// Title
					.setTitle(getString(R.string.common_dlg_Title_Confirmation))
					// Message
					.setMessage(R.string.common_dlg_Msg_confirm_to_exit)
					// ok button
					.setPositiveButton(R.string.common_yes_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									finish();
								}
							})
					// cancel button
					.setNegativeButton(R.string.common_no_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// No Process
								}
							})
					// Processing when back key is pressing
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// No Process
						}
					}).create();
			break;
		default:
			// An unknown id gets no dialog.
			dialog = null;
			break;
		}
		return dialog;
	}

	// =============================================
	// ==== Override mothed(Model→Ctrl)
	// =============================================
	@Override
	public void succeedProcGetImgCode(int sessionId) {
		// Only the loading dialog is closed; this screen takes no other action for this step.
		CommonUtils.dismissLoadingDialog(this, true);
	}

	@Override
	public void succeedProcAuthImgCode(int sessionId) {
		CommonUtils.dismissLoadingDialog(this, true);
	}

	@Override
	public void succeedProcRegistService(int sessionId) {
		CommonUtils.dismissLoadingDialog(this, true);

	}

	@Override
	public void succeedProcAddVideo(int sessionId) {

		CommonUtils.dismissLoadingDialog(this, true);

		// Only session id 1 ends the screen; any other id just leaves the loading dialog
		// dismissed.
		switch (sessionId) {
		case 1:

			// The caller receives the "mailaddress" and "pass" extras with the values captured
			// when sending.
			Intent intent = new Intent();
			intent.putExtra("mailaddress",
					sendMailAddress);
			intent.putExtra("pass", sendPass);

			setResult(RESULT_OK, intent);

			// Hide keyboard
			CommonUtils
					.hideSoftInputKeyboard(this, this.getCurrentFocus());

			// The soft keyboard is hidden first, while the focused view still exists, and then the
			// activity closes.
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	public void succeedProcCommon(int sessionId) {

		// dialog dismiss
		CommonUtils.dismissLoadingDialog(this, true);
	}

	/**
	 * Every path ends in an error dialog; codes not listed fall to default and show the 9901
	 * message.
	 */
	@Override
	public void errorProcCreateId(int retErrorCode) {
		String errDlgMsg = null;

		// Loading Dialog hide
		CommonUtils.dismissLoadingDialog(this, true);

		switch (retErrorCode) {
		case 1:

			errDlgMsg = getString(R.string.common_utils_001_error_message);

			break;

		case 104:

			errDlgMsg = getString(R.string.common_utils_104_error_message);
			break;

		case 201:

			errDlgMsg = getString(R.string.common_utils_201_error_message);
			break;

		case 9902:

			errDlgMsg = getString(R.string.common_utils_9902_error_message);
			break;

		case 9903:

			errDlgMsg = getString(R.string.common_utils_9903_error_message);
			break;

		case 9906:

			// The "isDomainChange" flag in the private "LoginPref" preferences chooses the
			// message; when it is false or missing, the 9902 text is shown.
			SharedPreferences sharedPref = getSharedPreferences(
					"LoginPref", Activity.MODE_PRIVATE);

			if (sharedPref.getBoolean(
					"isDomainChange", false)) {
				errDlgMsg = getString(R.string.common_utils_9906_error_message);
			} else {
				errDlgMsg = getString(R.string.common_utils_9902_error_message);
			}
			break;

		case 4: // Validation Error

			// Clears the field errors of an earlier attempt so that new messages do not append to
			// them.
			clearErrMassage();

			ArrayList<CreateIdRegistErrData> list = mModel.getmErrList();
			int listCnt = list.size();

			// Each code is turned into text and shown by its field, and the first message becomes
			// the dialog text. Example: [10301, 80101, 10101] shows the password message, then
			// 80101 clears everything and returns false, so the loop stops before 10101 while the
			// dialog keeps the 10301 text.
			for (int cnt = 0; cnt < listCnt; cnt++) {

				CreateIdRegistErrData errData = list.get(cnt);

				// Get error code
				int errCode = errData.getCode();

				// Replace to message of error code
				String dispMessage = replaceErrMessage(errCode);

				// Show message on the screen
				boolean isMsgShow = setErrMassage(errCode, dispMessage);

				// Set Message
				if (null == errDlgMsg)
					errDlgMsg = dispMessage;

				// setErrMassage returns false only for the exclusive codes, which have already
				// cleared the screen and shown their own message.
				if (isMsgShow == false)
					break;
			}

			// Unknown error
			if (errDlgMsg == null)
				errDlgMsg = getString(R.string.newid_FC2VIDEOAddServiceFail)
						+ AppDefinitions.BR
						+ getString(R.string.createId_dlg_errMsg_unknown);

			break;

		default:
			errDlgMsg = getString(R.string.common_utils_9901_error_message);
			break;
		}

		// Display Error Dialog
		CommonUtils.showAlertDialogWithTitle(
				getString(R.string.common_dlg_Title_Error), errDlgMsg, this);
	}

	/**
	 * The model has finished cancelling, so the canceling dialog is replaced by a warning that the
	 * request was cancelled.
	 */
	@Override
	public void cancelProcByModel() {

		// dialog dismiss
		CommonUtils.dismissCancelingDialog(this, true);

		CommonUtils.showAlertDialogWithTitle(
				getString(R.string.common_dlg_Title_Report_warning),
				getString(R.string.common_utils_after_canceling_str), this);
	}

	@Override
	public void cancelProcess() {
		// With no model nothing happens; the canceling dialog appears only when the model's
		// cancelProcess returns true.
		if (mModel != null) {
			boolean ret = mModel.cancelProcess();

			if (ret) {
				CommonUtils.showCancelingDialog(
						getString(R.string.common_utils_canceling_str), this);
			}
		}
	}

	// =============================================
	// ==== private method
	// =============================================
	private void clearErrMassage() {

		// Both text and visibility are reset, because setErrMassage checks for empty text to
		// decide between starting a message and appending to one.
		addvideo_errT_top.setText("");
		addvideo_errT_top.setVisibility(View.GONE);

		addvideo_errT_MailAddress.setText("");
		addvideo_errT_MailAddress.setVisibility(View.GONE);

		addvideo_errT_Password.setText("");
		addvideo_errT_Password.setVisibility(View.GONE);

		addvideo_errT_VideoNickName.setText("");
		addvideo_errT_VideoNickName.setVisibility(View.GONE);
	}

	// Show error message on the screen
	private boolean setErrMassage(int _code, String _mes) {

		// Stays false and is returned only by the exclusive-code branch; every other branch
		// returns true so the caller keeps looping.
		boolean isMsgShow = false; // return value

		String dispMes; // display message

		switch (_code) {
		// Email Address
		case 10101:
		case 10102:
		case 10103:
		case 10104:

			// Transfer error message
			if (addvideo_errT_MailAddress.getText().toString().equals(""))
				dispMes = _mes;
			else {
				// Example: the field holds "A" and the new message is "B", giving "A" + BR + "B".
				dispMes = addvideo_errT_MailAddress.getText().toString()
						+ AppDefinitions.BR + _mes;
			}

			addvideo_errT_MailAddress.setText(dispMes);
			addvideo_errT_MailAddress.setVisibility(View.VISIBLE);
			break;

		// These codes clear all four error views, including messages shown earlier in the same
		// loop, and then show only this message under the mail address.
		case 10105:
		case 10106:
		case 30206:
		case 30207:
		case 40101:
		case 80101:
			// Clear previous error message
			clearErrMassage();

			// Display only this error message
			addvideo_errT_MailAddress.setText(_mes);
			addvideo_errT_MailAddress.setVisibility(View.VISIBLE);

			return isMsgShow;

		// Password
		case 10301:
		// Password codes not listed here, such as 10302 and 10307, reach default and go to the top
		// area.
		case 10303:
		case 10304:
		case 10305:
		case 10306:
		case 10308:

		case 80102: // Password error

			if (addvideo_errT_Password.getText().toString().equals("")) {
				dispMes = _mes;
			} else {
				dispMes = addvideo_errT_Password.getText().toString()
						+ AppDefinitions.BR + _mes;
			}

			addvideo_errT_Password.setText(dispMes);
			addvideo_errT_Password.setVisibility(View.VISIBLE);
			break;

		// Other
		default:
			// If Message is already displayed, is not added.
			if (addvideo_errT_top.getText().toString().equals("")) {
				addvideo_errT_top.setText(_mes);
				addvideo_errT_top.setVisibility(View.VISIBLE);
			}

			break;
		}

		return true;
	}

	// Change error code to error message
	private String replaceErrMessage(int code) {
		// Each known code maps to its own string resource; any other code gets the add-service
		// failure text and the unknown-error text joined by BR.
		String retString = "";

		switch (code) {
		// an e-Mail address
		case 10101:
			retString = getString(R.string.createId_dlg_errMsg_10101);
			break;
		case 10102:
			retString = getString(R.string.createId_dlg_errMsg_10102);
			break;
		case 10103:
			retString = getString(R.string.createId_dlg_errMsg_10103);
			break;
		case 10104:
			retString = getString(R.string.createId_dlg_errMsg_10104);
			break;
		case 10105:
			retString = getString(R.string.createId_dlg_errMsg_10105);
			break;
		case 10106:
			retString = getString(R.string.createId_dlg_errMsg_10106);
			break;

		// Password for initial registration
		case 10201:
			retString = getString(R.string.createId_dlg_errMsg_10201);
			break;
		case 10202:
			retString = getString(R.string.createId_dlg_errMsg_10202);
			break;
		case 10203:
			retString = getString(R.string.createId_dlg_errMsg_10203);
			break;
		case 10204:
			retString = getString(R.string.createId_dlg_errMsg_10204);
			break;
		case 10205:
			retString = getString(R.string.createId_dlg_errMsg_10205);
			break;

		// Password
		case 10301:
			retString = getString(R.string.createId_dlg_errMsg_10301);
			break;
		case 10302:
			retString = getString(R.string.createId_dlg_errMsg_10302);
			break;
		case 10303:
			retString = getString(R.string.createId_dlg_errMsg_10303);
			break;
		case 10304:
			retString = getString(R.string.createId_dlg_errMsg_10304);
			break;
		case 10305:
			retString = getString(R.string.createId_dlg_errMsg_10305);
			break;
		case 10306:
			retString = getString(R.string.createId_dlg_errMsg_10306);
			break;
		case 10307:
			retString = getString(R.string.createId_dlg_errMsg_10307);
			break;
		case 10308:
			retString = getString(R.string.createId_dlg_errMsg_10308);
			break;

		// Confirmation Password
		case 10401:
			retString = getString(R.string.createId_dlg_errMsg_10401);
			break;

		// Fc2 Password
		case 10501:
			retString = getString(R.string.createId_dlg_errMsg_10501);
			break;

		// Video Title
		case 10601:
			retString = getString(R.string.createId_dlg_errMsg_10601);
			break;
		case 10602:
			retString = getString(R.string.createId_dlg_errMsg_10602);
			break;
		case 10603:
			retString = getString(R.string.createId_dlg_errMsg_10603);
			break;

		// Security
		case 10701:
			retString = getString(R.string.createId_dlg_errMsg_10701);
			break;
		case 10702:
			retString = getString(R.string.createId_dlg_errMsg_10702);
			break;

		// age
		case 10801:
			retString = getString(R.string.createId_dlg_errMsg_10801);
			break;

		case 40101: // FC2 Password during regist
			// Uses the _for_user variant of the 40101 message rather than a plain 40101 resource.
			retString = getString(R.string.createId_dlg_errMsg_40101_for_user);
			break;

		case 80101: // Email authentication error 80101
			retString = getString(R.string.createId_dlg_errMsg_80101);
			break;

		case 80102: // Password error 80102
			retString = getString(R.string.createId_dlg_errMsg_80102);
			break;

		default:
			retString = getString(R.string.newid_FC2VIDEOAddServiceFail)
					+ AppDefinitions.BR
					+ getString(R.string.createId_dlg_errMsg_unknown);
			break;
		}

		return retString;
	}

	// =============================================
	// ==== sub-class
	// =============================================
	/************************************************
	 * Touch event Processing(Generic)
	 ************************************************/
	private class Click_Touch_Listener implements View.OnClickListener,
			View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

		@Override
		public void onClick(View v) {

			// Dispatches by comparing the clicked view with the stored widgets, so each view must
			// be the same instance assigned in dispAddVideoMember.
			if (v == addvideo_check_Password) { // Display Password

				showPasswordField(addvideo_check_Password.isChecked());
			}

			else if (v == addvideo_btn_forgot_Password) { // Forget Password

				// Display URL for password reset.
				Intent intentWeb = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(CommonDestination.urlList
								.getForgotFc2Id(mAct)));

				// Check whether the implicit intent is available or not
				if (CommonUtils.checkImplicitIntent(mAct, intentWeb)) {

					// Call application which display page.
					mAct.startActivity(intentWeb);
				}
				// Error display when intent isn't available
				else {

					// Warning
					CommonUtils
							.showAlertDialogWithTitle(
									mAct.getString(R.string.common_dlg_Title_Error),
									mAct.getString(R.string.common_utils_failure_app_launch),
									mAct);
				}
			}

			else if (v == addvideo_btn_send) { // Send

				// Check whether iniput value is available or not
				int result = verifyYourEntry();

				// Checks run in order: required fields first, then network state, and only then
				// the request.
				if (result != -1) {
					// Error
					CommonUtils.showAlertDialogWithTitle(
							getString(R.string.common_dlg_Title_Error),
							getString(result), mAct);
				}

				// Valid
				else {
					// Network check
					boolean networkState = false;

					networkState = CommonUtils.isNetworkConnected(mAct);

					// None Network
					if (!networkState) {

						// Error dialog
						CommonUtils.showAlertDialogWithTitle(
								mAct.getString(R.string.common_dlg_Title_Error),
								mAct.getString(R.string.common_utils_network_unavailable_str),
								mAct);
					}

					else {
						// Set Video transmission ID
						sendMailAddress = deleteSpace(addvideo_edit_MailAddress);
						// The password is sent as typed; unlike the mail address and nickname, its
						// whitespace is kept.
						sendPass = addvideo_edit_Password.getText().toString();

						// The nickname is cleaned and written back at the same moment. A false
						// result means the model started no request, so the warning is shown
						// instead of the loading dialog.
						boolean isSuccess = mModel.send_loginid(
								sendMailAddress,
								sendPass, langCode,
								deleteSpace(addvideo_edit_VideoNickName),
								"0");
						// Start communication
						if (isSuccess) {
							// loading Dialog display
							CommonUtils
									.showLoadingDialogForActivity(
											getString(R.string.common_utils_communicating_str),
											mAct);
						}
						// Communicated on the way
						else {
							// Warning
							CommonUtils
									.showAlertDialogWithTitle(
											getString(R.string.common_dlg_Title_Report_warning),
											getString(R.string.common_utils_network_last_not_completed_str),
											mAct);
						}
					}
				}
			}

		}

		@Override
		public boolean onTouch(View v, MotionEvent motion) {

			// Returning false leaves touch events unconsumed, so views handle them normally.
			return false;
		}

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		}
	}

	// Soft keyboard hide processing
	private class KeybordFocusChangeListener implements
			View.OnFocusChangeListener {

		/**
		 * Hides the soft keyboard when the view gaining focus is the window's current focus.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v == getCurrentFocus()) {
					IBinder windowToken = getCurrentFocus().getWindowToken();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager
							.hideSoftInputFromWindow(windowToken, 0);
				}
			}
		}
	}

	// Process that editing field changes
	private class EditTextWatcherListener implements TextWatcher {

		/**
		 * All callbacks are empty, so attaching this watcher changes nothing.
		 */
		public EditTextWatcherListener() {
			super();
		}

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
}
