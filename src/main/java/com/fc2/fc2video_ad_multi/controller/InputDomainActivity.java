/*
 * Screen for overriding the app's domain, kept in the "LoginPref" preferences under
 * "isDomainChange" and "domainName". onCreate loads those values into an EditText and a CheckBox
 * and locks the text field while the override is enabled. Checking the box validates the typed
 * text, saves the extracted host, passes it to CommonDestination.setDomain and locks the field.
 * Unchecking removes both keys, clears the override and unlocks the field. The OK and cancel
 * buttons only finish with RESULT_OK or RESULT_CANCELED; saving happens on the checkbox click
 * alone.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputDomainActivity extends Activity {
	/**
	 * Both views are assigned in onCreate and read by the click listener.
	 */
	private EditText mDomainEdit = null;
	private CheckBox mDomainCheck = null;
	/* オンクリックリスナをセット */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.domain_setting_positive_button:
				// ドメイン変更画面を終了
				setResult(RESULT_OK);
				finish();
				break;
				
			case R.id.domain_setting_cancel_button:
				// ドメイン変更画面を終了
				setResult(RESULT_CANCELED);
				finish();
				break;
				
			case R.id.domain_setting_checkbox:
				// Same preference file and keys that onCreate reads.
				SharedPreferences pref = getSharedPreferences("LoginPref",Activity.MODE_PRIVATE);
				String displayMessage = "";
				// A CheckBox toggles before its click listener runs, so isChecked here is the new
				// state the user just chose.
				if(mDomainCheck.isChecked()) {
					String rawInputString = mDomainEdit.getText().toString();
					// Removes every whitespace character, inner ones too, e.g. " example .com "
					// becomes "example.com".
					String inputString = rawInputString.replaceAll("[\\s]","");
					final String INPUT_URL_REGEX = "^(?:https?://)?([a-z0-9_-]+\\.[a-z0-9_-]+)/?$";
					Pattern mPattern = Pattern.compile(INPUT_URL_REGEX);
					Matcher matcher = mPattern.matcher(inputString);
					// The ^ and $ anchors make find succeed only when the whole string matches.
					if(matcher.find()) {
						// エントリポイントとするURLはドメインができてればよい
						inputString = matcher.group(1);
						boolean isDomainChange = true;
						SharedPreferences.Editor e = pref.edit();
						e.putBoolean("isDomainChange", isDomainChange);
						e.putString("domainName", inputString);
						// commit writes synchronously, so the stored values exist before setDomain
						// is called.
						e.commit();
						CommonDestination.setDomain(Locale.getDefault(), isDomainChange, inputString);
						// Shows the normalised host, without scheme or slash, in the field.
						mDomainEdit.setText(inputString);
						editTextLock(R.id.domain_setting_edittext, isDomainChange);
						//ソフトウェアキーボード非常駐
						View currentView = getCurrentFocus();
						if(currentView != null){
							CommonUtils.hideSoftInputKeyboard(getApplicationContext(), currentView);
						}
						displayMessage = getString(R.string.setting_view_dlg_msg_Domain_enabled);
					} else {
						// setChecked does not fire the click listener, so the stored keys are left
						// as they were.
						mDomainCheck.setChecked(false);
						displayMessage = getString(R.string.setting_view_dlg_msg_Domain_unused);
					}
				} else {
					boolean isDomainChange = false;
					SharedPreferences.Editor e = pref.edit();
					// Removing the keys makes the next onCreate fall back to "" and false.
					e.remove("isDomainChange");
					e.remove("domainName");
					e.commit();
					CommonDestination.setDomain(Locale.getDefault(), isDomainChange, null);
					editTextLock(R.id.domain_setting_edittext, isDomainChange);
					displayMessage = getString(R.string.setting_view_dlg_msg_Domain_disabled);
				}
				// Every checkbox click ends in one toast describing the outcome.
				Toast.makeText(getApplicationContext(), displayMessage, Toast.LENGTH_LONG).show();
				break;
				
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_domain);
        // Stretches the window to the full width and height of the screen.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        SharedPreferences pref = getSharedPreferences("LoginPref",Activity.MODE_PRIVATE);
        // アクティビティ内のパーツにアクセスするために必要
        mDomainEdit  = (EditText) findViewById(R.id.domain_setting_edittext);
        mDomainCheck = (CheckBox) findViewById(R.id.domain_setting_checkbox);
        Button cancelButton = (Button) findViewById(R.id.domain_setting_cancel_button);
        Button okButton   = (Button) findViewById(R.id.domain_setting_positive_button);
        // プリファレンスより読み込み
        mDomainEdit.setText(pref.getString("domainName",""));
        boolean domainEnable = pref.getBoolean("isDomainChange", false);
		mDomainCheck.setChecked(domainEnable);
		// The field is editable by default, so it only needs locking when the override is on.
		if(domainEnable) {
			editTextLock(R.id.domain_setting_edittext, true);
		}
		//各コンポーネントにリスナを設定
		mDomainCheck.setOnClickListener(mOnClickListener);
		cancelButton.setOnClickListener(mOnClickListener);
		okButton.setOnClickListener(mOnClickListener);
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees when this screen starts and
		// stops.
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
    protected void onDestroy() {
    	super.onDestroy();
    }
    /***
     * checkboxに連動して編集状態をロックする
     * @param ViewId 対象ビューのID
     * @param lock ロックする場合はtrue
     */
	private void editTextLock(int ViewId, boolean lock) {
		// An id absent from the layout yields null, and the method then does nothing.
		View eText = findViewById(ViewId);
		if(eText != null) {
			// Both branches set the same four properties to opposite values, so locking then
			// unlocking restores the field's editable state.
			if(lock) {
				eText.setEnabled(false);
				eText.setClickable(false);
				eText.setFocusable(false);
				eText.setFocusableInTouchMode(false);
			} else {
				eText.setEnabled(true);
				eText.setClickable(true);
				eText.setFocusable(true);
				eText.setFocusableInTouchMode(true);
			}
		}
	}
}
