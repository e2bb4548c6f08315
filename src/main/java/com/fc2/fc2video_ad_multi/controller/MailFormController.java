/*
 * Runs a support contact form: the user fills in name, address and body, plus an optional
 * problem-video note and a play-type choice, and the form is sent through SupportForm in two
 * network steps. sendForm validates and decorates the fields, checks connectivity, sets
 * mRequesting, locks the editors and calls preview on a new SupportForm. onPreviewFinished either
 * opens a send-confirmation dialog, whose positive button calls post on the same mForm, or shows
 * an error. onPostFinished then shows a success dialog that closes the activity. Callback UI work
 * is posted through mHandler, and mRequesting blocks a second send until the form is back in
 * editing.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.controller.fragments.HelpVideoDialogFragment;
import com.fc2.support.AbstractResponse;
import com.fc2.support.PostCallback;
import com.fc2.support.PostResponse;
import com.fc2.support.PreviewCallback;
import com.fc2.support.PreviewResponse;
import com.fc2.support.SupportForm;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class MailFormController extends FragmentActivity
        implements View.OnClickListener, PreviewCallback, PostCallback {

    public static final String EXTRA_NAME = "name";

    /**
     * When this extra is present it fills the address field; otherwise the stored "FC2ID" login
     * preference is used.
     */
    public static final String EXTRA_ADDRESS = "address";

    public static final String EXTRA_BODY = "body";

    public static final String EXTRA_PERMANENT_NAME = "p_name";

    /**
     * When non-null, this text is appended to every sent body after three newlines.
     */
    public static final String EXTRA_PERMANENT_BODY = "p_body";

    /**
     * The array order sets the validation order in sendForm: name, then address, then body,
     * stopping at the first failure.
     */
    private static final int sEditTextIds[] = {
        R.id.field_name,
        R.id.field_address,
        R.id.field_body
    };

    /**
     * Spinner labels in display order; index 0 is the "unknown" label, which onCreate selects and
     * addNgPlayValue treats as no choice.
     */
    private static final int sPlayTypesIds[] = {
        R.string.common_data_unknown,
        R.string.setting_view_playtype_default_use,
        R.string.setting_view_playtype_flash,
        R.string.setting_view_playtype_lowbitrate_use,
        R.string.setting_view_playtype_highquality_use
    };
    
    /**
     * Modes understood by switchViews; any other value leaves the views unchanged.
     */
    private static final int VIEW_MODE_NORMAL = 0;

    private static final int VIEW_MODE_REQUESTING = 1;

    private Handler mHandler = new Handler();

    /**
     * Set before preview and kept while the confirmation dialog is open, so a second confirm tap
     * does nothing; it is cleared when the form returns to editing.
     */
    private boolean mRequesting = false;

    /**
     * A new instance is made on each send; the preview, the later post and backToEditor all act on
     * that same instance.
     */
    private SupportForm mForm;

    private String mPermanentName, mPermanentBody;
    
    /**
     * Ids for showDialog; the platform builds each dialog once in onCreateDialog and reuses it on
     * later calls.
     */
    private static final int DIALOG_SEND_CONFIRM = 0;

    private static final int DIALOG_SEND_SUCCESS = 1;

    private static final int DIALOG_FINISH_CONFIRM = 2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_form);

        TextView toHelpText = (TextView) findViewById(R.id.contactus_toHelp_text);
        toHelpText.setOnClickListener(this);

        // Missing keys fall back to an empty string, so the address field is then left blank.
        SharedPreferences pref = getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
        Intent intent = getIntent();
        EditText mailView = (EditText) findViewById(R.id.field_address);
        String addrStr = intent.getStringExtra(EXTRA_ADDRESS);
        if (addrStr != null) {
            mailView.setText(addrStr);
        } else {
            mailView.setText(pref.getString("FC2ID", ""));
        }

        mPermanentName = intent.getStringExtra(EXTRA_PERMANENT_NAME);
        mPermanentBody = intent.getStringExtra(EXTRA_PERMANENT_BODY);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (int id : sPlayTypesIds) {
            adapter.add(getString(id));
        }

        Spinner spinner = (Spinner)findViewById(R.id.contactus_view_ngplay_spinner);
        spinner.setAdapter(adapter);
        // Starts on the "unknown" label so that nothing is appended to the body unless the user
        // picks a play type.
        spinner.setSelection(0);

        Button confirmButton = (Button) findViewById(R.id.contactus_confirm_button);
        confirmButton.setOnClickListener(this);
        
        // Starts unlocked with the progress bar hidden.
        switchViews(VIEW_MODE_NORMAL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so the analytics session matches the visible
        // lifetime.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        switch (vid) {
            case R.id.contactus_confirm_button:
                sendForm();
                break;
            case R.id.contactus_toHelp_text:
                showHelpVideoDialog();
                break;
            default:
                break;
        }
    }

    /**
     * On back-key down with any text field non-empty, the exit confirmation is shown and the key
     * is consumed by returning true; all other events go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            final String name = getFieldValue(R.id.field_name);
            final String mail = getFieldValue(R.id.field_address);
            final String body = getFieldValue(R.id.field_body);
            if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(mail) 
                    || !TextUtils.isEmpty(body)
                    || !TextUtils.isEmpty(getFieldValue(R.id.contactus_view_ngplay_body))) {
                showDialog(DIALOG_FINISH_CONFIRM);
                return ret;
            }
        }

        // An exception from the superclass is swallowed and the event is reported as handled,
        // because ret is still true.
        try {
            ret = super.dispatchKeyEvent(event);
        } catch (Exception e) {
            // ignore
        }

        return ret;
    }

    /**
     * On success mRequesting stays true until the confirmation dialog is answered; on failure the
     * form is reset right away on the callback thread and only the view update is posted.
     */
    @Override
    public void onPreviewFinished(AbstractResponse response) {
        final PreviewResponse pr = (PreviewResponse) response;
        if (pr != null && pr.getState() == AbstractResponse.RESULT_OK) {
            mHandler.post(new Runnable() {
                public void run() {
                    switchViews(VIEW_MODE_NORMAL);
                    showDialog(DIALOG_SEND_CONFIRM);
                }
            });
        } else { // preview is failed
            String tdError = (pr == null) ? null: pr.getErrorMessage();
            final String dispMessage;
            // A null error message gets the generic error text and any non-null one gets the
            // availability-check text; the server's message itself is never shown.
            if (tdError == null) {
                dispMessage = getString(R.string.common_utils_9901_error_message);
            } else {
                dispMessage = getString(R.string.common_utils_send_avail_check_fail_str);
            }

            mForm.backToEditor();
            mRequesting = false;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switchViews(VIEW_MODE_NORMAL);

                    CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Error), dispMessage, MailFormController.this);

                }
            });
        }
    }

    /**
     * Either outcome posts a view reset and a dialog, and the form is returned to editing and
     * unlocked after the Runnable is scheduled.
     */
    @Override
    public void onPostFinished(AbstractResponse response) {
        PostResponse pr = (PostResponse) response;
        if (pr != null && pr.getState() == AbstractResponse.RESULT_OK) {
            mHandler.post(new Runnable() {
                public void run() {
                    switchViews(VIEW_MODE_NORMAL);
                    showDialog(DIALOG_SEND_SUCCESS);
                }
            });
        } else {
            String tdError = (pr == null) ? null : pr.getErrorMessage();
            // The failure dialog always uses the generic error text, whatever the response holds.
            final String dispMessage = getString(R.string.common_utils_9901_error_message);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switchViews(VIEW_MODE_NORMAL);
                    CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Error), dispMessage, MailFormController.this);
                }
            });

        }
        mForm.backToEditor();
        mRequesting = false;
    }

    /**
     * All four flags are toggled together so a locked field cannot be focused or edited by touch
     * or keys.
     */
    private void enableEditText(EditText eText, boolean enable) {
        if(enable) {
            eText.setEnabled(true);
            eText.setClickable(true);
            eText.setFocusable(true);
            eText.setFocusableInTouchMode(true);
         }
        else {
            eText.setEnabled(false);
            eText.setClickable(false);
            eText.setFocusable(false);
            eText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Only the name, address and body fields are locked; the problem-video note field and the
     * spinner stay editable during a request.
     */
    private void switchViews(int mode) {

        EditText name = (EditText) findViewById(R.id.field_name);
        EditText mail = (EditText) findViewById(R.id.field_address);
        EditText body = (EditText) findViewById(R.id.field_body);
        View progress = findViewById(R.id.progress_bar);
        View confirmButton = findViewById(R.id.contactus_confirm_button);

        switch (mode) {
            case VIEW_MODE_NORMAL:
                enableEditText(name, true);
                enableEditText(mail, true);
                enableEditText(body, true);

                progress.setVisibility(View.INVISIBLE);
                confirmButton.setEnabled(true);
                break;
            case VIEW_MODE_REQUESTING:
                
                enableEditText(name, false);
                enableEditText(mail, false);
                enableEditText(body, false);

                progress.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Ignored while a request or confirmation is pending.
     */
    private void sendForm() {
        if (mRequesting) {
            return;
        }

        SharedPreferences pref = getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
        
        String name = null, mail = null, body = null;
        
        for (int resId : sEditTextIds) {
            // Each field's old error is cleared just before that field is checked, so a return
            // leaves any later field's earlier error in place.
            showErrorMessage(resId, null);
            switch (resId) {
                case R.id.field_name:
                    name = getFieldValue(R.id.field_name);
                    if (!isValidName(name)) {
                        return;
                    }
                    // The stored "mid" value is appended to the name, e.g. "Taro" with mid "123"
                    // becomes "Taro(VideoUser ID : 123)", and with no mid it becomes
                    // "Taro(VideoUser ID : None)".
                    String mid = pref.getString("mid", null);
                    StringBuilder nameBuilder = new StringBuilder(name);
                    nameBuilder.append("(VideoUser ID : ").append(mid == null ? "None" : mid).append(")");
                    name = nameBuilder.toString();
                    break;
                case R.id.field_address:
                    mail = getFieldValue(R.id.field_address);
                    if (!isValidAddress(mail)) {
                        return;
                    }
                    break;
                case R.id.field_body:
                    body = getFieldValue(R.id.field_body);
                    if (!isValidText(body)) {
                        return;
                    }

                    // Problem-video details go right after the user's text and before the
                    // permanent body, so the order is user text, video note, play type, then the
                    // extra body.
                    body = addNgPlayValue(body);

                    if (mPermanentBody != null) {
                        StringBuilder bodyBuilder = new StringBuilder(body);
                        bodyBuilder.append("\n\n\n").append(mPermanentBody);
                        body = bodyBuilder.toString();
                    }
                    break;
            }
        }

        // Checked only after every field is valid; on failure mRequesting stays false so the user
        // can retry.
        if (!CommonUtils.isNetworkConnected(MailFormController.this)) {
            CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning),
                    getString(R.string.common_utils_network_unavailable_str), this);
            return;
        }
        // The flag and the view lock are set before preview so that a tap arriving before the
        // callback is ignored.
        mRequesting = true;
        switchViews(VIEW_MODE_REQUESTING);

        String device = SupportForm.getDeviceInfo();
        String app = SupportForm.getVersionName(this);
        mForm = SupportForm.newInstance(getApplicationContext());
        mForm.preview(this, name, mail, body, device, app);
    }

    /**
     * Only emptiness is checked; on failure the field gets a red error and takes focus.
     */
    private boolean isValidName(String name) {
        boolean ret = true;
        if (TextUtils.isEmpty(name)) {
            showErrorMessage(R.id.field_name, R.string.common_utils_data_no_exist);
            ret = false;
        }
        return ret;
    }

    /**
     * Only emptiness is checked, and the address format is not validated.
     */
    private boolean isValidAddress(String mail) {
        boolean ret = true;
        if (TextUtils.isEmpty(mail)) {
            showErrorMessage(R.id.field_address, R.string.common_utils_data_no_exist);
            ret = false;
        }
        return ret;
    }

    private boolean isValidText(String body) {
        boolean ret = true;
        if (TextUtils.isEmpty(body)) {
            showErrorMessage(R.id.field_body, R.string.common_utils_data_no_exist);
            ret = false;
        }
        return ret;
    }
    
    /**
     * Expects resId to name an EditText in the current layout.
     */
    private String getFieldValue(int resId) {
        EditText et = (EditText) findViewById(resId);
        return et.getText().toString();
    }

    /**
     * Example: with note "stops at 1:00" and type label X, the body gets a line break, the
     * video-title label in 【】 with the note, then a line break, the type label in 【】 and X.
     */
    private String addNgPlayValue(String mainBody) {

        final StringBuilder body = new StringBuilder(mainBody);

        EditText et = (EditText) findViewById(R.id.contactus_view_ngplay_body);
        String ngplayBody = et.getText().toString();
        if (!TextUtils.isEmpty(ngplayBody)) {
            body.append(AppDefinitions.BR);
            body.append("【" + getString(R.string.contactus_ngplay_video_title) + "】");
            body.append(ngplayBody);
        }

        Spinner spinner = (Spinner) findViewById(R.id.contactus_view_ngplay_spinner);

        String type = (String) spinner.getSelectedItem();
        String SPINNER_DEFALT = getString(R.string.common_data_unknown);
        // The selection is matched by its label string, so it relies on the "unknown" label
        // differing from every other spinner label.
        if(!SPINNER_DEFALT.equals(type)) {

            body.append(AppDefinitions.BR);
            body.append("【" + getString(R.string.contactus_ngplay_video_type) + "】");
            body.append(type);
        }

        return body.toString();
    }


    private void showErrorMessage(int resId, int msgId) {
        String error = getString(msgId);
        showErrorMessage(resId, error);
    }

    /**
     * A null error clears the field's error; otherwise the whole message is colored red and focus
     * moves to the field. A missing view is skipped.
     */
    private void showErrorMessage(int resId, String error) {
        EditText et = (EditText) findViewById(resId);
        if (et != null) {
            if (error == null) {
                et.setError(null);
            } else {
                ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources().getColor(R.color.red));
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
                ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
                et.setError(ssbuilder);
                et.requestFocus();
            }
        }
    }
    
    /**
     * Any dialog already tagged "vh_dialog" is removed in the same transaction, so only one help
     * dialog exists at a time.
     */
    private void showHelpVideoDialog() {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final Fragment prev = fm.findFragmentByTag("vh_dialog");
        
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets the back key pop the dialog transaction.
        ft.addToBackStack(null);
        
        HelpVideoDialogFragment.newInstance(
                new HelpVideoDialogFragment.OnClickButtonListener() {
                    @Override
                    public void onPause(FragmentActivity activity) {
                    }
                    @Override
                    public void onClickButton(FragmentActivity activity) {
                    }
                }
                ,-1)
                .show(ft, "vh_dialog");
        
    }

    /**
     * Returns null for unknown ids; each built dialog gets this activity as its owner.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case DIALOG_SEND_CONFIRM:
                dialog = builder
                        .setTitle(R.string.common_dlg_Title_Confirmation)
                        .setMessage(R.string.contactus_send_confirm)
                        .setPositiveButton(R.string.common_send_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The view is locked again because the preview callback unlocked
                                // it before showing this dialog.
                                switchViews(VIEW_MODE_REQUESTING);
                                mRequesting = true;
                                mForm.post(MailFormController.this);
                            }
                        })
                        .setNegativeButton(R.string.common_negative_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining or cancelling returns the form to editing and clears
                                // the flag, so a new send starts a new preview.
                                mForm.backToEditor();
                                mRequesting = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mForm.backToEditor();
                                mRequesting = false;
                            }
                        })
                        .create();
                break;
            case DIALOG_SEND_SUCCESS:
                StringBuilder messageBuilder = new StringBuilder(getString(R.string.contactus_send_success));
                // Japanese locales get an extra paragraph; because the dialog is cached, the
                // message is fixed when it is first built.
                if (getResources().getConfiguration().locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
                    messageBuilder.append(AppDefinitions.BR + AppDefinitions.BR + getString(R.string.contactus_send_success_sub_jp));
                }
                dialog = builder
                        .setTitle(R.string.common_dlg_Title_Confirmation)
                        .setMessage(messageBuilder.toString())
                        .setPositiveButton(R.string.common_positive_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both the button and a cancel close the screen, so the user never
                                // returns to a form that was already sent.
                                MailFormController.this.finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                MailFormController.this.finish();
                            }
                        })
                        .create();
                break;
            case DIALOG_FINISH_CONFIRM:
            	dialog = builder
                .setTitle(R.string.common_dlg_Title_Confirmation)
                .setMessage(getString(R.string.common_dlg_Msg_confirm_to_exit))
                .setPositiveButton(getString(R.string.common_yes_button), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MailFormController.this.finish();
                        }
                    })
                .setNegativeButton(getString(R.string.common_no_button), null)
                .create();
            	
                break;
            default:
                break;
        }
        
        if (dialog != null) {
            dialog.setOwnerActivity(this);
        }

        return dialog;
    }
}
