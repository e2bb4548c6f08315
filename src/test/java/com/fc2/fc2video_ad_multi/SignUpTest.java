/*
 * Robolectric tests of the New account dialog on the Settings tab. boot starts the app on tab 2
 * and keeps the tab host and the Settings screen in fields. open taps the button, presses a dialog
 * button and follows to the screen it starts. The positive button leads to the captcha sign-up
 * screen and the neutral button to the video-service screen. back delivers the finished screen's
 * result code and intent to Settings with request code 100 after sign-up and 101 after the video
 * service. passCaptcha reads the passcode from the store's lastPasscode, so the image must be
 * fetched before the passcode is typed.
 */
package com.fc2.fc2video_ad_multi;

import static com.fc2.fc2video_ad_multi.host.Device.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.controller.CreateAddVideoIdController;
import com.fc2.fc2video_ad_multi.controller.CreateFC2IdController;
import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.SettingViewController;
import com.fc2.fc2video_ad_multi.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Settings' New account dialog: sign-up with the captcha, and the video service for an existing account. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	private MainTabController tabs;
	private SettingViewController settings;

	@Before
	public void boot() {
		Device.boot();
		tabs = Device.startApp();
		tabs.getTabHost().setCurrentTab(2);
		Device.settle();
		settings = (SettingViewController) tabs.getCurrentActivity();
	}


	private static void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Device.settle();
	}

	/** Opens the New account dialog and picks one of its buttons. */
	private Activity open(int button) {
		click(settings, R.id.setting_view_NewAccountButton);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Device.settle();
		return Device.follow();
	}

	/** Hands the finished screen's result to Settings through the tab host, as Android does. */
	private void back(Activity done, int request) {
		// The screen must already be finishing, so its result is final.
		assertTrue(done.isFinishing());
		// Calls the tab host's dispatchActivityResult through reflection with Settings' private
		// mEmbeddedID. This routes the result to the embedded Settings screen and not to the tab
		// host. The null caller and the ACTIVITY_RESULT reason only fill the method's remaining
		// parameters.
		ReflectionHelpers.callInstanceMethod(tabs, "dispatchActivityResult",
				from(String.class, ReflectionHelpers.getField(settings, "mEmbeddedID")), from(int.class, request),
				from(int.class, shadowOf(done).getResultCode()), from(Intent.class, shadowOf(done).getResultIntent()),
				from(ComponentCaller.class, null), from(String.class, "ACTIVITY_RESULT"));
		Device.settle();
	}

	/** The captcha screen: the image from getimgcode, then authimgcode with the passcode it shows. */
	private CreateFC2IdController passCaptcha() {
		CreateFC2IdController create = (CreateFC2IdController) open(AlertDialog.BUTTON_POSITIVE);
		// The image must be shown first, because the passcode typed below is read from the store
		// after the image request.
		assertNotNull(((ImageView) create.findViewById(R.id.newid_image_imgAuth)).getDrawable());
		set(create, R.id.newid_edit_imgAuth, StandInServer.store().lastPasscode);
		click(create, R.id.newid_button_imgAuth);
		return create;
	}

	private static void form(Activity a, String mail, String pass, String confirm) {
		set(a, R.id.newid_edit_MailAddress, mail);
		set(a, R.id.newid_edit_Password, pass);
		set(a, R.id.newid_edit_PasswordConfirm, confirm);
		click(a, R.id.createid_btn_send);
	}

	private void assertLogsIn(String id, String pass) {
		Device.logIn(tabs, id, pass);
		assertEquals(text(R.string.setting_view_deregist_button),
				((Button) settings.findViewById(R.id.setting_view_login_button)).getText().toString());
	}

	@Test
	public void signUpWithCaptchaMakesAnAccountThatLogsIn() {
		CreateFC2IdController create = passCaptcha();
		// dialogTexts is turned into one string here, so the message matches even when it is only
		// part of a dialog's text.
		assertTrue(Device.dialogTexts().toString().contains(text(R.string.newid_authimg_dlg_Msg_authSuccess)));
		form(create, "erin@example.com", "erin-pass", "erin-pass");
		// The sign-up result reaches Settings with request code 100, and Settings then shows the
		// success message.
		back(create, 100);
		assertTrue(Device.dialogTexts().toString().contains(text(R.string.newid_RegistSuccessString)));
		assertLogsIn("erin@example.com", "erin-pass");
	}

	@Test
	public void captchaNeedsThePasscodeOfTheImageShown() {
		CreateFC2IdController create = (CreateFC2IdController) open(AlertDialog.BUTTON_POSITIVE);
		// Sending with the field empty gives the empty-field message. A wrong code gives the
		// failure message, and the mail field does not exist until the captcha passes.
		click(create, R.id.newid_button_imgAuth);
		assertTrue(Device.dialogTexts().contains(text(R.string.newid_authimg_dlg_Msg_insertNo)));
		set(create, R.id.newid_edit_imgAuth, "0");
		click(create, R.id.newid_button_imgAuth);
		assertTrue(Device.dialogTexts().contains(text(R.string.newid_authimg_dlg_Msg_authFailure)));
		assertNull(create.findViewById(R.id.newid_edit_MailAddress));
		// Asks for a new image, which replaces the store's lastPasscode, so the passcode must be
		// read after this click.
		click(create, R.id.newid_button_imgAuthChange);
		set(create, R.id.newid_edit_imgAuth, StandInServer.store().lastPasscode);
		click(create, R.id.newid_button_imgAuth);
		assertNotNull(create.findViewById(R.id.newid_edit_MailAddress));
	}

	@Test
	public void signUpFormRefusesEmptyFieldsDifferentPasswordsAndAUsedAddress() {
		CreateFC2IdController create = passCaptcha();
		// Each call resends the same form. The checks run in order: empty passwords, then
		// passwords that differ, then an address the store already has. That last error also shows
		// under the mail field.
		form(create, "erin@example.com", "", "");
		assertTrue(Device.dialogTexts().contains(text(R.string.newid_NotRequiredField)));
		form(create, "erin@example.com", "one-pass", "two-pass");
		assertTrue(Device.dialogTexts().contains(text(R.string.createId_dlg_errMsg_10307)));
		form(create, "alice@example.com", "one-pass", "one-pass");
		assertTrue(Device.dialogTexts().contains(text(R.string.createId_dlg_errMsg_10105)));
		assertEquals(text(R.string.createId_dlg_errMsg_10105),
				((TextView) create.findViewById(R.id.newid_errT_MailAddress)).getText().toString());
	}

	@Test
	public void videoServiceForAnExistingAccountFillsSettingsWhichLogsIn() {
		Activity add = open(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(add instanceof CreateAddVideoIdController);
		set(add, R.id.addvideo_edit_MailAddress, " dave@example.com");
		set(add, R.id.addvideo_edit_Password, "dave-pass");
		click(add, R.id.createid_btn_send);
		// With request code 101, Settings fills its id field from the result. After that, a plain
		// tap on the login button logs in.
		back(add, 101);
		assertTrue(Device.dialogTexts().contains(text(R.string.newid_AddVideoServiceSuccess)));
		assertEquals("dave@example.com",
				((EditText) settings.findViewById(R.id.setting_view_edittext_fc2id)).getText().toString());
		click(settings, R.id.setting_view_login_button);
		assertEquals(text(R.string.setting_view_deregist_button),
				((Button) settings.findViewById(R.id.setting_view_login_button)).getText().toString());
	}

	@Test
	public void videoServiceNeedsTheAccountPassword() {
		Activity add = open(AlertDialog.BUTTON_NEUTRAL);
		set(add, R.id.addvideo_edit_MailAddress, "dave@example.com");
		set(add, R.id.addvideo_edit_Password, "wrong");
		click(add, R.id.createid_btn_send);
		// A wrong account password shows the error both in a dialog and under the password field.
		assertTrue(Device.dialogTexts().contains(text(R.string.createId_dlg_errMsg_80102)));
		assertEquals(text(R.string.createId_dlg_errMsg_80102),
				((TextView) add.findViewById(R.id.addvideo_errT_Password)).getText().toString());
	}
}
