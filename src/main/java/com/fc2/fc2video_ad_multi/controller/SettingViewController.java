/*
 * Settings screen activity that logs an account in and out and edits the playback type, start
 * screen, adult-content flag and an optional custom domain, all kept in the "LoginPref" shared
 * preferences. onCreate restores each control from those preferences. Most listeners either write
 * a preference at once or ask SettingViewModel for a server request; in that case they show a
 * loading dialog and record the request in mState. The model answers through succeedProc,
 * succeedProcAplVersion or errorProc, which dismiss the loading dialog, reset mState and commit
 * the confirmed value. The login button's label doubles as the logged-in flag, and controls that
 * need the server are reverted first and set again only on success.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.model.SettingViewModel;
import com.fc2.fc2video_ad_multi.model.SettingViewModelCallback;
import com.fc2.support.SupportForm;
import com.fc2.util.SimpleEncrypter;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the model's callback target: the model reports back through succeedProc,
 * succeedProcAplVersion and errorProc, and the cancel button of the loading dialog reaches
 * cancelProcess.
 */
public class SettingViewController extends Activity implements SettingViewModelCallback,ProcessCancelInterface {

	/**
	 * Ids passed to showDialog; onCreateDialog switches on them to build the matching dialog.
	 */
	private static final int DIALOG_DELETE_CHECK = 0;
	private static final int DIALOG_APL_NEWVERSION = 1;
	private static final int DIALOG_NEWACCOUNT = 2;

    /**
     * Records which server request is outstanding. It is set when a request is sent and reset to
     * NONE by every success, error and cancel path.
     */
    private enum REQ_STATE {
        NONE ,
    	GET_HASH ,
    	MEMBER_EDIT ,
        IS_PAYMENT_USER,
        CHECK_APLVERSION,
    }

    private EditText mFc2Id = null;
    private EditText mPassword = null;
    private RelativeLayout mPasswordShowLayout = null;
    private CheckBox mPasswordShowCheck = null;
    private Button mLoginButton = null;
    private Button mForgotButton = null;
    private Button mNewAccountButton = null;
    private Button mReSendNewIdButton = null;
    private Button mContactUsButton = null;
    private EditText mDomainName = null;
    private CheckBox mDomainCheck = null;
    private CheckBox mAdultCheck = null;
    private Button mAplversion_updateBtn = null;
    private TextView mAplversion_text = null;
    private RadioGroup mPlayTypeRadioGroup = null;
    private RadioGroup mFirstViewRadioGroup = null;
    private Button mTermsOfUseBtn = null;
    private Button mCopyrightGuidelinesBtn = null;
    private RadioButtonChangeListener mRadioButtonChangeListener = null;

    private SettingViewModel mModel = null;
    private REQ_STATE mState = REQ_STATE.NONE;
    /**
     * Adult-content value the user asked for, saved when the request is sent so that succeedProc
     * case 6 can apply it once the server accepts it.
     */
    private boolean mSettingChange = false;
    /**
     * Radio id currently shown as checked in the play type group, or -1 before onCreate restores
     * it; the listener reverts to this id when a paid type needs checking.
     */
    private int mActivePlayTypeBtn = -1;
    /**
     * Radio id waiting on the payment check. It is applied in succeedProc case 8, then reset to
     * -1.
     */
    private int mReqPlayTypeBtn = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model is given this activity so it can call back into the SettingViewModelCallback
        // methods.
        mModel = new SettingViewModel(this);

        this.setContentView(R.layout.settingview);

        SettingViewClickListener tempClickListener = new SettingViewClickListener();

		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String country = locale.getCountry();

        mFc2Id = (EditText)this.findViewById(R.id.setting_view_edittext_fc2id);

        mPassword = (EditText)this.findViewById(R.id.setting_view_edittext_password);
        // Setting the typeface explicitly keeps the password field in the same font as the other
        // fields instead of the platform's password typeface.
        mPassword.setTypeface(Typeface.DEFAULT);
        mPasswordShowLayout = (RelativeLayout)this.findViewById(R.id.setting_view_password_show_layout);
        mPasswordShowCheck = (CheckBox)this.findViewById(R.id.setting_view_password_show_check);
        mPasswordShowCheck.setOnClickListener(tempClickListener);

        mLoginButton = (Button)this.findViewById(R.id.setting_view_login_button);
        mLoginButton.setOnClickListener(tempClickListener);

        // Every setting on this screen is read from and written to this one private preferences
        // file.
        SharedPreferences pref = this.getSharedPreferences("LoginPref",
                MODE_PRIVATE);
        String savePreId = pref.getString("FC2ID", "");
        String savePrePass = pref.getString("password", "");
        String hashKey = pref.getString("HashKey", "");
        // The user counts as logged in only when ID, password and hash key are all non-empty. The
        // button label set here is later compared against the string resources to decide register
        // versus deregister, to decide whether to fill fields from a result, and for the contact
        // form.
        if( savePreId.equals("") || savePrePass.equals("") || hashKey.equals("")){
            mLoginButton.setText(getString(R.string.setting_view_regist_button));
        } else{
            mFc2Id.setText(savePreId);
            // When logged in, the stored credentials are shown read-only and the show-password row
            // is hidden; they become editable again only after deregistering.
            editTextLock(mFc2Id);
            mPassword.setText(savePrePass);
            editTextLock(mPassword);
            mPasswordShowLayout.setVisibility(View.GONE);
            mLoginButton.setText(getString(R.string.setting_view_deregist_button));
        }

        mForgotButton = (Button)this.findViewById(R.id.setting_view_forgot_button);
        mForgotButton.setOnClickListener(tempClickListener);

        mNewAccountButton = (Button)this.findViewById(R.id.setting_view_NewAccountButton);
        mNewAccountButton.setOnClickListener(tempClickListener);

        mReSendNewIdButton = (Button)this.findViewById(R.id.setting_view_ReSendNewIdButton);
        mReSendNewIdButton.setOnClickListener(tempClickListener);
        // The resend-ID row stays visible only when the device language is Japanese.
        if(!lang.equals("ja")){
        	findViewById(R.id.setting_view_ReSendNewId_layout).setVisibility(View.GONE);
        }
        mContactUsButton = (Button)this.findViewById(R.id.setting_view_contact_us_button);
        mContactUsButton.setOnClickListener(tempClickListener);

        mDomainName = (EditText)this.findViewById(R.id.setting_view_edittext_domain_setting);
        mDomainCheck = (CheckBox)this.findViewById(R.id.setting_view_checkbox_domain_setting);
        String lastDomainName = pref.getString("domainName", "");
        mDomainName.setText(lastDomainName);
        boolean isDomainChange = pref.getBoolean("isDomainChange", false);
        mDomainCheck.setChecked(isDomainChange);
        if(isDomainChange){
        	editTextLock(mDomainName);
        }
        mDomainCheck.setOnClickListener(new DomainChangeClicker());
        // The custom domain row is shown only when the device country is CN, compared without
        // regard to case.
        if("CN".equalsIgnoreCase(country)){
			findViewById(R.id.setting_view_layout_domain_setting).setVisibility(View.VISIBLE);
        } else {
			findViewById(R.id.setting_view_layout_domain_setting).setVisibility(View.GONE);
        }

        mRadioButtonChangeListener = new RadioButtonChangeListener();
        mPlayTypeRadioGroup = (RadioGroup)this.findViewById(R.id.setting_view_playtype_radiogroup);
        {
        	View flashBtn = findViewById(R.id.setting_view_playtype_radiobutton_flash);
	        // The flash option is visible only for SDK levels 8 through 15 inclusive; for example,
	        // level 16 hides it.
	        int sdkVer = Build.VERSION.SDK_INT;
	        if (sdkVer >= 8 && sdkVer < 16) {
        		flashBtn.setVisibility(View.VISIBLE);
	        } else {
        		flashBtn.setVisibility(View.GONE);
	        }
        }
        // The saved playType name is mapped back to its radio id; a missing or unrecognised name,
        // including the 3GP name written for the default button, leaves the default button
        // checked.
        int checkedRadio = R.id.setting_view_playtype_radiobutton_default;
        String type = pref.getString("playType", null);
        if(type!=null){
            if (type.equals(AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE.name())) {
            	checkedRadio = R.id.setting_view_playtype_radiobutton_lowbitrate;
            } else
            if (type.equals(AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY.name())) {
            	checkedRadio = R.id.setting_view_playtype_radiobutton_highguality;
            } else
            if (type.equals(AppDefinitions.VIDEO_TYPE.VTYPE_FLV.name())) {
            	checkedRadio = R.id.setting_view_playtype_radiobutton_flash;
            }
        }
        // Going through clickPlayTypeRadio restores the choice without firing the listener, which
        // would otherwise start a payment check or rewrite the preference.
        clickPlayTypeRadio(checkedRadio);

        mFirstViewRadioGroup = (RadioGroup)this.findViewById(R.id.setting_view_firstview_radiogroup);
        checkedRadio = R.id.setting_view_firstview_radio_default;
        // firstView is stored as 1 for new arrivals, 2 for popular, and anything else falls back
        // to the default radio.
        switch(pref.getInt("firstView", 0)){
        case 1:
            checkedRadio = R.id.setting_view_firstview_radio_newarrival;
        	break;
        case 2:
            checkedRadio = R.id.setting_view_firstview_radio_popular;
        	break;
        }
        mFirstViewRadioGroup.check(checkedRadio);
        // The listener is attached only after the restore, so checking the saved button does not
        // write the value straight back.
        mFirstViewRadioGroup.setOnCheckedChangeListener(mRadioButtonChangeListener);

        mAdultCheck = (CheckBox)this.findViewById(R.id.setting_view_adult_setting_checkbox);
        boolean enaAdult = pref.getBoolean("arrowAdultContents", false);
        mAdultCheck.setChecked(enaAdult);
        mAdultCheck.setOnClickListener(tempClickListener);

        mAplversion_text = (TextView)this.findViewById(R.id.setting_view_aplversion_text);

        // The shown version name is later compared with the server's version in
        // succeedProcAplVersion. If the package lookup fails, a fallback string resource is shown
        // instead.
        PackageInfo packageInfo;
		try {
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
	        mAplversion_text.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
	        mAplversion_text.setText(R.string.member_user_data_sex_unknown);
		}

        mAplversion_updateBtn = (Button)this.findViewById(R.id.setting_view_aplversion_updateBtn);
        mAplversion_updateBtn.setOnClickListener(tempClickListener);

        mTermsOfUseBtn = (Button)this.findViewById(R.id.setting_view_terms_of_use_button);
        mTermsOfUseBtn.setOnClickListener(tempClickListener);

        mCopyrightGuidelinesBtn = (Button)this.findViewById(R.id.setting_view_copyright_guide_button);
        mCopyrightGuidelinesBtn.setOnClickListener(tempClickListener);
    }


    @Override
    protected void onStart() {
		super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    	EasyTracker.getTracker().sendView(AppDefinitions.DispPage.SettingView.toString());
    }


    @Override
    protected void onPause() {
        // Loading, canceling and alert dialogs are dismissed whenever the screen leaves the
        // foreground.
        super.onPause();
        CommonUtils.dismissLoadingDialog(this,true);
        CommonUtils.dismissCancelingDialog(this,true);
        CommonUtils.dismissAlertDialog(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The model drops its reference to this activity unless the app status shows a callback
        // still running. The activity's own reference is cleared in either case.
        if(mModel != null){
            if( !CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING) ){
                mModel.releaseParentRefer();
            }
            mModel = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only RESULT_OK results act; a cancelled child activity changes nothing.
    	switch (resultCode) {
    	case RESULT_OK:
    		if (requestCode == AppDefinitions.ActivityRequest.NEW_FC2ID) {
    			String message = getString(R.string.newid_RegistSuccessString)
								+ AppDefinitions.BR
								+ getString(R.string.newid_RegistSuccessString_sub);
    			CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report),
    					message
    					, this);
    		} else
    		if (requestCode == AppDefinitions.ActivityRequest.ADD_VIDEOSERVICE) {
    			// The returned "mailaddress" and "pass" extras are copied into the fields only
    			// while the button shows the register label, so stored, locked credentials are
    			// never overwritten.
    			if (mLoginButton.getText().toString().equals(getString(R.string.setting_view_regist_button))) {
    				mFc2Id.setText(data.getStringExtra("mailaddress"));
    				mPassword.setText(data.getStringExtra("pass"));
    			}
    			CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report),
    					getString(R.string.newid_AddVideoServiceSuccess)
    					, this);
    		}
    		break;
    	case RESULT_CANCELED:
    		break;
    	}
    }

    /**
     * Builds the input type as the text class (1) ORed with a password variation. For example,
     * hidden gives 0x1|0x80 = 0x81 and visible gives 0x1|0x90 = 0x91.
     */
    private void showPasswordField(boolean showFlag){
        if(mPassword!=null){
            int inputType = 1;
            if(showFlag){
                inputType |= EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            } else {
                inputType |= EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
            }
            mPassword.setInputType(inputType);
            // The typeface is reapplied because changing the input type can switch the field back
            // to the password typeface.
            mPassword.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Returns true only when both the ID and the password text are non-empty; whitespace-only text
     * still counts as filled.
     */
    private boolean checkEnterFields(){
    	if(!mFc2Id.getText().toString().equals("") &&
    			!mPassword.getText().toString().equals("")){
    		return true;
    	}

    	return false;
    }

    /**
     * All four flags are cleared so the field can be neither edited nor focused by key or touch;
     * editTextUnLock sets the same four back.
     */
    private void editTextLock(EditText eText){
    	eText.setEnabled(false);
    	eText.setClickable(false);
    	eText.setFocusable(false);
    	eText.setFocusableInTouchMode(false);
    }

    private void editTextUnLock(EditText eText){
    	eText.setEnabled(true);
    	eText.setClickable(true);
    	eText.setFocusable(true);
    	eText.setFocusableInTouchMode(true);
    }

    /**
     * Validates and sends the login request. publicKey may be null when none was stored.
     */
    private void sendRegistration() {
        SharedPreferences pref = this.getSharedPreferences("LoginPref",
                MODE_PRIVATE);
        String publicKey = pref.getString("publicKey", null);


        // Every whitespace character in the ID is removed and the cleaned text is written back to
        // the field; for example " a b " becomes "ab". The password is sent exactly as typed.
        Pattern p = Pattern.compile("[\\s]");

        String tmp = new String(mFc2Id.getText().toString());
        Matcher matcher = p.matcher(tmp);
        if(matcher.find()){
            tmp = matcher.replaceAll("");
            mFc2Id.setText(tmp);
        }

        // With no network, only a warning is shown and no request or state change happens.
        if(!CommonUtils.isNetworkConnected(this)){
            CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning), getString(R.string.common_utils_network_unavailable_str), this );
            return;
        }

    	// A false return from the model leads to the "last request not completed" warning and
    	// leaves mState untouched; on true, the loading dialog stays up until a callback dismisses
    	// it.
    	if (mModel.sendRegistInformation(publicKey,tmp,mPassword.getText().toString())){
    		mState = REQ_STATE.GET_HASH;
    		CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), this );
    	} else {
            CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning), getString(R.string.common_utils_network_last_not_completed_str), this );
    	}
    }

    // Checks the play type button without triggering the change listener.
    private void clickPlayTypeRadio(int checkedId){
        // The listener is detached while checking so that only user clicks reach
        // RadioButtonChangeListener. mActivePlayTypeBtn is updated here because the listener's
        // revert path depends on it.
        mPlayTypeRadioGroup.setOnCheckedChangeListener(null);
        mPlayTypeRadioGroup.check(checkedId);
        mActivePlayTypeBtn = checkedId;
        mPlayTypeRadioGroup.setOnCheckedChangeListener(mRadioButtonChangeListener);
    }

    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
			case DIALOG_DELETE_CHECK:
				dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.setting_view_deregist_check_dialog)
					.setPositiveButton(getString(R.string.common_yes_button), new DialogInterface.OnClickListener() {
						// Deregistration: login, payment and play settings are removed from
						// LoginPref, and the fields, button label, play type and adult box are
						// reset to logged-out defaults.
						public void onClick(DialogInterface dialog, int which) {
							Intent act = new Intent();
							act.setAction("com.fc2.fc2video_ad_multi.APPINIT");
							SharedPreferences pref = SettingViewController.this.getSharedPreferences("LoginPref", MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							editor.remove("HashKey");
							editor.remove("FC2ID");
							editor.remove("password");
							editor.remove("arrowAdultContents");
		                    // dispAdult is read before the commit while it still holds its stored
		                    // value, so it can travel with the broadcast after the key is removed.
		                    if(pref.getBoolean("dispAdult", false)){
		                    	act.putExtra("dispAdult",true);
		                    }
							editor.remove("dispAdult");
							editor.remove("mid");
							editor.remove("dueStatus");
							editor.remove("playType");
							editor.remove("dispPaymentSetting");
							editor.remove("dispOutOfPayMember");
							editor.remove("dispOutOfPayMemberUserSetting");
							editor.remove("enableUserAdsVideo");
							editor.commit();

			                // Shared search category parameters are reset along with the account
			                // data.
			                CommonUtils.searchComponetState.initCategoryParams();

							editTextUnLock(mFc2Id);
							mPassword.setText("");
							editTextUnLock(mPassword);
							mPasswordShowLayout.setVisibility(View.VISIBLE);
							mLoginButton.setText(getString(R.string.setting_view_regist_button));
				            // Resets the play type radio to default without starting a payment
				            // check. Unlike the listener path, this does not write playType, which
				            // was removed above.
				            clickPlayTypeRadio(R.id.setting_view_playtype_radiobutton_default);
				            mAdultCheck.setChecked(false);
							// The sticky APPINIT broadcast is sent only after the commit, so
							// receivers read the cleared preferences.
							getApplicationContext().sendStickyBroadcast(act);
						}
					})
					.setNegativeButton(getString(R.string.common_no_button), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create();
				break;
			case DIALOG_APL_NEWVERSION:
				// A TextView is used as the custom title so its padding, size and white colour can
				// be set.
				TextView titleUpdate = new TextView(this);
				titleUpdate.setPadding(15, 5, 5, 5);
				titleUpdate.setTextSize(20);
				titleUpdate.setTextColor(getResources().getColor(R.color.white));
				titleUpdate.setText(getString(R.string.common_dlg_Title_Report));

				dialog = new AlertDialog.Builder(this).setCustomTitle(titleUpdate)
					.setMessage(R.string.setting_view_Aplversion_update_exist)
					.setPositiveButton(R.string.setting_view_Aplversion_btn_detail_info,
							new DialogInterface.OnClickListener() {
			    		@Override
						public void onClick(DialogInterface dialog, int which) {
			    			Intent intentWeb = new Intent(
			    					Intent.ACTION_VIEW,
			    					Uri.parse(CommonDestination.urlList.getAppBinUpdate()));

			    			// The update URL is opened only if an activity can handle the intent;
			    			// otherwise an error alert is shown.
			    			if (!CommonUtils.checkImplicitIntent( SettingViewController.this ,intentWeb)) {
			    				CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Error), getString(R.string.common_utils_failure_app_launch),SettingViewController.this);
			    			} else {
                            startActivity(intentWeb);
			    			}
			    		}
			    	})
					.setNegativeButton(R.string.common_negative_button, null)
					.create();
				break;
			case DIALOG_NEWACCOUNT:
				builder = new AlertDialog.Builder(this);
				TextView titleNewAccount = new TextView(this);
				titleNewAccount.setPadding(15, 7, 5, 0);
				titleNewAccount.setTextSize(20);
				titleNewAccount.setTextColor(getResources().getColor(R.color.white));
				titleNewAccount.setText(getString(R.string.common_dlg_Title_Confirmation));
				// Fills the message format with the two button titles so the text names the same
				// choices as the buttons.
				String msg = String.format(
						getString(R.string.setting_view_ChooseMessageCreateAccount),
						getString(R.string.setting_view_FC2IdRegistrationTitle),
						getString(R.string.setting_view_AddVideoViewTitle));
				dialog = builder
					.setCustomTitle(titleNewAccount)
					.setMessage(msg)
					.setPositiveButton(
							getString(R.string.setting_view_FC2IdRegistrationTitle),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getApplicationContext(),
															   CreateFC2IdController.class);
									// Both choices start a child activity for a result;
									// onActivityResult handles NEW_FC2ID and ADD_VIDEOSERVICE.
									startActivityForResult(intent, AppDefinitions.ActivityRequest.NEW_FC2ID);
								}
							})
					.setNeutralButton(
							getString(R.string.setting_view_AddVideoViewTitle),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getApplicationContext(),
															   CreateAddVideoIdController.class);
									startActivityForResult(intent, AppDefinitions.ActivityRequest.ADD_VIDEOSERVICE);
								}
							})
					.setOnCancelListener(null)
	    			.create();
				break;
		}

		return dialog;
	}


    @Override
    public void succeedProc(int RetSuccessCode) {
        // Any success first clears the request state and the loading dialog, then branches on the
        // code. Codes not listed only do that.
        mState = REQ_STATE.NONE;
        CommonUtils.dismissLoadingDialog(this,true);
        switch(RetSuccessCode){
        case 3:
        {
        	// Case 3: saves the ID and password from the fields, together with the hash key,
        	// member id and pay state from the model, then switches the screen to logged in.
        	String registHashKey = mModel.loadHashKeyCode();
        	String registMemberId = mModel.loadMemberId();
        	String registPayState = mModel.loadPayState();



            SharedPreferences pref = this.getSharedPreferences("LoginPref",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("FC2ID",
                    mFc2Id.getText().toString());
            editor.putString("password",
                    mPassword.getText().toString());
            editor.putString("HashKey", registHashKey);
            editor.putString("mid", registMemberId);

            // A pay state of "1" sets dueStatus and clears both out-of-payment flags. Any other
            // value, including null, clears dueStatus, and "2" also sets dispOutOfPayMember.
            if( "1".equals(registPayState) ){
                editor.putBoolean("dueStatus", true);
                editor.remove("dispOutOfPayMember");
                editor.remove("dispOutOfPayMemberUserSetting");
            } else{
                editor.putBoolean("dueStatus", false);
                if ("2".equals(registPayState)){
                    editor.putBoolean("dispOutOfPayMember", true);
                }
            }
            editor.commit();

            settingViewInfoSettingComp();

            CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report),getString(R.string.common_utils_regist_success), this);

        }
        break;
        case 6:
        	// Case 6: the adult box and arrowAdultContents take the value saved in mSettingChange
        	// when the request was sent.
        	mAdultCheck.setChecked(mSettingChange);

            SharedPreferences pref = this.getSharedPreferences("LoginPref", MODE_PRIVATE);
            SharedPreferences.Editor prefEdit = pref.edit();
            prefEdit.putBoolean("arrowAdultContents", mSettingChange).commit();

            break;
        // pref and prefEdit are declared in case 6 and reused here; a switch body is a single
        // scope, so wrapping case 6 in braces would break this case.
        case 8:
            pref = this.getSharedPreferences("LoginPref", MODE_PRIVATE);

            // Without dueStatus the requested paid type is dropped and a payment prompt is shown;
            // the radio keeps the previous selection restored by the listener.
            boolean check = pref.getBoolean("dueStatus", false);
            if( !check ){
                CommonUtils.showAlertDialogWithPaymentLeading(
                		getString(R.string.Setting_view_alert_dialog_not_payment_user), this);
         	} else {
                prefEdit = pref.edit();
				// Only the three named ids store a playType; any other id falls to default, which
				// writes nothing before the commit.
				switch(mReqPlayTypeBtn){
				case R.id.setting_view_playtype_radiobutton_flash:
		            prefEdit.putString("playType", AppDefinitions.VIDEO_TYPE.VTYPE_FLV.name());
					break;
				case R.id.setting_view_playtype_radiobutton_lowbitrate:
		            prefEdit.putString("playType", AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE.name());
					break;
				case R.id.setting_view_playtype_radiobutton_highguality:
		            prefEdit.putString("playType", AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY.name());
					break;
				default:
		            break;
				}
				prefEdit.commit();

                // The radio is checked only after the preference is saved, and without firing the
                // listener again.
                clickPlayTypeRadio(mReqPlayTypeBtn);
            }
            // Cleared in both branches so a later success cannot apply a stale request.
            mReqPlayTypeBtn = -1;

        	break;
        }
    }

	@Override
	public void succeedProcAplVersion(String newVer) {
    	CommonUtils.dismissLoadingDialog(this,true);
		mState = REQ_STATE.NONE;

    	if( CommonUtils.isAplVersionCheck( newVer, mAplversion_text.getText().toString()) ) {

		    	showDialog(DIALOG_APL_NEWVERSION);
    	} else {
            CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report), getString(R.string.setting_view_Aplversion_update_none), this);
    	}
	}

    /**
     * One listener serves every button and the two checkboxes wired in onCreate, dispatching on
     * the clicked view's id.
     */
    private class SettingViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Activity act = SettingViewController.this;
            switch(id){
            case R.id.setting_view_password_show_check:
                CheckBox cb = (CheckBox)findViewById(id);
                SettingViewController.this.showPasswordField(cb.isChecked());
            	break;
            case R.id.setting_view_login_button:
            	// Empty fields give a warning. Otherwise the button's label decides between
            	// confirming deregistration and sending a registration.
            	if(SettingViewController.this.checkEnterFields()){
            		if( SettingViewController.this.mLoginButton.getText().toString().equals(
							getString(R.string.setting_view_deregist_button)
							)) {
            			SettingViewController.this.showDialog(DIALOG_DELETE_CHECK);
            		 } else {
            		    SettingViewController.this.sendRegistration();
            		 }
            	} else {
                    CommonUtils.showAlertDialog(getString(R.string.setting_view_logininfo_miss_alert), SettingViewController.this);
            	}
            	break;
            case R.id.setting_view_forgot_button:
    			Intent tempIntentWeb = new Intent(Intent.ACTION_VIEW,
    											  Uri.parse(CommonDestination.urlList.getForgotFc2Id(act)));
    			if( !CommonUtils.checkImplicitIntent(act, tempIntentWeb )){
		            CommonUtils.showAlertDialogWithTitle(
		            		act.getString(R.string.common_dlg_Title_Error),
		            		act.getString(R.string.common_utils_failure_app_launch), act);
    			} else {
    				act.startActivity(tempIntentWeb);
    			}
            	break;
            case R.id.setting_view_NewAccountButton:
            	showDialog(DIALOG_NEWACCOUNT);
            	break;

            case R.id.setting_view_contact_us_button:
            	Intent procMailForm = new Intent(getApplicationContext(),
							    				 MailFormController.class);
            	// Only while logged out, the typed ID is passed as p_name, and the body carries
            	// IME info plus a SimpleEncrypter.encrypt of "ID/password".
            	if (mLoginButton.getText().toString().equals(getString(R.string.setting_view_regist_button))) {
		            String fc2Id = mFc2Id.getText().toString();
		            String password = mPassword.getText().toString();
		            String tempUUID = SimpleEncrypter.encrypt(fc2Id
									                        + "/"
									                        + password );
		            procMailForm.putExtra("p_name", fc2Id);
		            String devInfo = "【IME】：" + SupportForm.getImeInfo(getApplicationContext())
		            				+ "\n【UUID】：" + tempUUID;
		            procMailForm.putExtra("p_body", devInfo);
            	}
            	startActivity(procMailForm);
            	break;

            case R.id.setting_view_adult_setting_checkbox:
            	// On click the checkbox already shows the new state, so isChecked is the value the
            	// user requested.
            	boolean isCheckAdult = mAdultCheck.isChecked();

                SharedPreferences tempPref = act.getSharedPreferences("LoginPref", MODE_PRIVATE);
                String loginHashKey = tempPref.getString("HashKey", null);

            	// Without a stored hash key the box is forced off and a not-logged-in alert is
            	// shown.
            	if(loginHashKey==null){
                    mAdultCheck.setChecked(false);
                    CommonUtils.showAlertDialog(
                    		act.getString(R.string.common_utils_not_logined), act);
                    break;
                }
            	// For example, ticking the box gives isCheckAdult true and a value of 1; the box
            	// is unticked again, mSettingChange becomes true, and succeedProc case 6 ticks it
            	// once the server agrees.
            	int valueSetAdult=0;
            	if( isCheckAdult ) {
            		valueSetAdult = 1;
            	}
            	// Revert the checkbox until the server confirms the change.
            	mAdultCheck.setChecked( !isCheckAdult );

                // If no request starts, because of no network or a false model return, the box
                // stays at its old value and mSettingChange is left unchanged.
                if(!CommonUtils.isNetworkConnected(act)){
                	CommonUtils.showAlertDialog(act.getString(R.string.common_utils_network_unavailable_str), act);
                } else if( mModel.editArrowAdultContents(loginHashKey,
		                							tempPref.getString("FC2ID", null),
		                							tempPref.getString("password", null), valueSetAdult)){
                	CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), act);
		            mState = REQ_STATE.MEMBER_EDIT;
		            mSettingChange = isCheckAdult;
                } else {
                    CommonUtils.showAlertDialogWithTitle(act.getString(R.string.common_dlg_Title_Report_warning), act.getString(R.string.common_utils_network_last_not_completed_str), act);
                }
                break;

            case R.id.setting_view_aplversion_updateBtn:
                // Asks the model for the latest version; the answer arrives in
                // succeedProcAplVersion or errorProc.
                if(!CommonUtils.isNetworkConnected(act)){
                    CommonUtils.showAlertDialog(act.getString(R.string.common_utils_network_unavailable_str), act);
                } else if(mModel.sendLatestVersion()){
                	CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), act);
					mState = REQ_STATE.CHECK_APLVERSION;
                } else {
                	CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning), getString(R.string.common_utils_network_last_not_completed_str), act);
                }
                break;

            case R.id.setting_view_terms_of_use_button:
    			Intent tempIntentTermsOfUse = new Intent(Intent.ACTION_VIEW,
    											  CommonDestination.urlList.getTermsOfUse(act));
    			if( !CommonUtils.checkImplicitIntent(act, tempIntentTermsOfUse )){
		            CommonUtils.showAlertDialogWithTitle(
		            		act.getString(R.string.common_dlg_Title_Error),
		            		act.getString(R.string.common_utils_failure_app_launch), act);
    			} else {
    				act.startActivity(tempIntentTermsOfUse);
    			}
            	break;

            case R.id.setting_view_copyright_guide_button:
    			Intent tempIntentCopyrightGuideline = new Intent(Intent.ACTION_VIEW,
    											  CommonDestination.urlList.getCopyrightGuideline(act));
    			if( !CommonUtils.checkImplicitIntent(act, tempIntentCopyrightGuideline )){
		            CommonUtils.showAlertDialogWithTitle(
		            		act.getString(R.string.common_dlg_Title_Error),
		            		act.getString(R.string.common_utils_failure_app_launch), act);
    			} else {
    				act.startActivity(tempIntentCopyrightGuideline);
    			}
            	break;

            }
        }
    }

    /**
     * Handles both radio groups. Play type changes may need a server payment check, while
     * first-view changes are saved at once.
     */
    private class RadioButtonChangeListener implements RadioGroup.OnCheckedChangeListener{
    	public void onCheckedChanged(RadioGroup group, int checkedId) {
    		Activity act = SettingViewController.this;
            SharedPreferences tempPref = act.getSharedPreferences("LoginPref", MODE_PRIVATE);
            if( group == SettingViewController.this.mPlayTypeRadioGroup ){
                // The previous selection is captured before being overwritten, so the paid-type
                // branch can put it back.
                int activeBtn = SettingViewController.this.mActivePlayTypeBtn;
                SettingViewController.this.mActivePlayTypeBtn = checkedId;
                switch(checkedId){
                // Flash is saved immediately after a warning, with no login or payment check.
                case R.id.setting_view_playtype_radiobutton_flash:
                    CommonUtils.showAlertDialogWithTitle(
                    		getString(R.string.alert_need_flash_player_title),
                    		getString(R.string.caution_flash_set_ad_multi), act);
                    tempPref.edit().putString(
	                        "playType",
	                        AppDefinitions.VIDEO_TYPE.VTYPE_FLV.name()).commit();
                    break;

                case R.id.setting_view_playtype_radiobutton_lowbitrate:
                case R.id.setting_view_playtype_radiobutton_highguality:
                    // Keep the previous selection until the payment check succeeds.
                    clickPlayTypeRadio(activeBtn);
		            String fc2id = tempPref.getString("FC2ID", null);
		            String fcpass = tempPref.getString("password", null);
		            String publicKey = tempPref.getString("publicKey", null);
		            // Only the ID and password must be stored; a missing publicKey is passed to
		            // the model as null.
		            if( fc2id == null || fcpass == null) {
                        CommonUtils.showAlertDialog(act.getString(R.string.common_utils_not_logined), act);
		            } else {
		                if(!CommonUtils.isNetworkConnected(act)){
		                    CommonUtils.showAlertDialog(act.getString(R.string.common_utils_network_unavailable_str), act);
		                } else if(mModel.checkPaymentRefreshHashKey(publicKey, fc2id, fcpass)){
		                	CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), act);
		    				mState = REQ_STATE.IS_PAYMENT_USER;
		    				// The requested id is kept so that succeedProc case 8 can save and
		    				// check it after the server answers.
		    				mReqPlayTypeBtn = checkedId;
		                } else {
                			CommonUtils.showAlertDialogWithTitle(
                					getString(R.string.common_dlg_Title_Report_warning),
                            		getString(R.string.common_utils_network_last_not_completed_str),
                            		act );
		                }
		            }
                    break;
                // Any other button, in practice the default one, stores the 3GP type, which
                // onCreate maps back to the default radio.
                default:
                    tempPref.edit().putString(
	                        "playType",
	                        AppDefinitions.VIDEO_TYPE.VTYPE_3GP.name()).commit();
                    break;
                }
            } else
            if( group == SettingViewController.this.mFirstViewRadioGroup ){
                // Uses the same 0/1/2 encoding that onCreate reads back.
                switch(checkedId){
                case R.id.setting_view_firstview_radio_newarrival:
                    tempPref.edit().putInt("firstView", 1).commit();
                    break;
                case R.id.setting_view_firstview_radio_popular:
                    tempPref.edit().putInt("firstView", 2).commit();
                    break;
                default:
                    tempPref.edit().putInt("firstView", 0).commit();
                    break;
                }
            }
    	}
    }

	@Override
	public void errorProc(int RetErrorCode) {
    	CommonUtils.dismissLoadingDialog(this,true);
        mState = REQ_STATE.NONE;
        switch(RetErrorCode){
        case 1:
        case 101:
        case 201:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_201_error_message), SettingViewController.this);
            break;
        case 102:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_9904_error_message), SettingViewController.this);
                break;
        case 103:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), SettingViewController.this);
                break;
        case 104:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_104_error_message), SettingViewController.this);
                break;
        case 311:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_311_error_message), SettingViewController.this);
            break;
        case 312:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_312_error_message), SettingViewController.this);
            break;
       	case 9902:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), SettingViewController.this);
            break;
       	case 9903:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_9903_error_message), SettingViewController.this);
            break;
       	case 9904:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_9904_error_message), SettingViewController.this);
            break;
       	case 9905:
			CommonUtils.showAlertDialogWithPaymentLeading(
					getString(R.string.Setting_view_alert_dialog_not_payment_user),
					SettingViewController.this);
	        break;

       	case 9906:
       		// The message depends on whether a custom domain is currently active.
       		SharedPreferences prefLogin = this.getSharedPreferences("LoginPref", MODE_PRIVATE);
       		if( prefLogin.getBoolean("isDomainChange", false)){
       			CommonUtils.showAlertDialog(getString(R.string.common_utils_9906_error_message),SettingViewController.this );
       		} else {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), SettingViewController.this);
       		}
       		break;
       	case 9999:
       		// Shows no alert; it only closes the canceling dialog opened by cancelProcess.
       		CommonUtils.dismissCancelingDialog(this,true);
       		break;
       default:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), SettingViewController.this);
                break;
    	}
	}


	/**
	 * Runs after the checkbox has toggled, so isChecked gives the state the user asked for.
	 */
	private class DomainChangeClicker implements View.OnClickListener{
		@Override
		public void onClick(View v) {

			String dialogMsg = "";

			SharedPreferences prefLogin = SettingViewController.this.getSharedPreferences("LoginPref", MODE_PRIVATE);

			if( mDomainCheck.isChecked() ){
				// Whitespace is removed from the typed domain before validation.
				Pattern tempPattern = Pattern.compile("[\\s]");
				String tempStr = new String( mDomainName.getText().toString());
				Matcher spaceMatcher = tempPattern.matcher(tempStr);
				String domainName = null;
				if(spaceMatcher.find()){
					domainName = spaceMatcher.replaceAll("");
				} else {
					domainName = tempStr;
				}
				Pattern pattern = Pattern.compile("^(?:https?://)?([a-z0-9_-]+\\.[a-z0-9_-]+)/?$");
				Matcher matcher = pattern.matcher(domainName);
	            if (! matcher.find()) {
	            	mDomainCheck.setChecked(false);
	                dialogMsg = getString(R.string.setting_view_dlg_msg_Domain_unused);

	            } else {
	            	domainName = matcher.group(1);
	            	SharedPreferences.Editor editor = prefLogin.edit();
	            	editor.putBoolean("isDomainChange", true);
	            	editor.putString("domainName",domainName);
	            	editor.commit();
            		// The new domain is applied to CommonDestination immediately, then the field
            		// is locked to show the cleaned value.
            		CommonDestination.setDomain(Locale.getDefault(), true, domainName);
            		mDomainName.setText(domainName);
            		editTextLock(mDomainName);
    				View curView = SettingViewController.this.getCurrentFocus();
    				if(curView!=null){
    					CommonUtils.hideSoftInputKeyboard(SettingViewController.this, curView);
    				}
					dialogMsg = getString(R.string.setting_view_dlg_msg_Domain_enabled);
	            }

			}
			else {
            	// Unticking removes both keys and resets CommonDestination to no custom domain; no
            	// validation is needed.
            	SharedPreferences.Editor editor = prefLogin.edit();
            	editor.remove("isDomainChange");
            	editor.remove("domainName");
            	editor.commit();
        		CommonDestination.setDomain(Locale.getDefault(), false, null);
        		editTextUnLock(mDomainName);

	            dialogMsg = getString(R.string.setting_view_dlg_msg_Domain_disabled);
			}

			CommonUtils.showAlertDialog(dialogMsg, SettingViewController.this);
		}
	}



    /**
     * Switches the screen to the logged-in look: deregister label, locked fields, password hidden
     * with its toggle row gone, keyboard closed.
     */
    private void settingViewInfoSettingComp(){
    	mLoginButton.setText(getString(R.string.setting_view_deregist_button));

        editTextLock(mFc2Id);
        editTextLock(mPassword);
        mPasswordShowCheck.setChecked(false);
        showPasswordField(false);
        mPasswordShowLayout.setVisibility(View.GONE);
		CommonUtils.hideSoftInputKeyboard(this, getCurrentFocus());

	    // Sets an app status bit after login; other screens can read it.
	    CommonUtilsAppState.setAppStatus(AppDefinitions.AppBitStatus.TAB_FUNCTIONVIEW_INIT);
    }

	@Override
	public void cancelProcess() {
        mState = REQ_STATE.NONE;
        if(mModel!=null){
            if(mModel.cancelProcess()){
                CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), SettingViewController.this );
            }
        }
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			// While a progress or canceling dialog is showing, back key presses are consumed so
			// the screen cannot be left mid-request; every other key goes to the default handling.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if(CommonUtils.isProgressDialogShow()|| CommonUtils.isCancelingDialogShow()){
					return true;
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}


}
