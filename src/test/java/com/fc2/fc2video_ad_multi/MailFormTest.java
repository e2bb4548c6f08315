/*
 * Exercises the contact form reached from Settings. open follows the contact button into
 * MailFormController, and fill types the three fields and presses confirm. The tests read the
 * mails that reached the StandInServer store.
 */
package com.fc2.fc2video_ad_multi;

import static com.fc2.fc2video_ad_multi.host.Device.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.fc2.fc2video_ad_multi.controller.MailFormController;
import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.fragments.HelpVideoDialogFragment;
import com.fc2.fc2video_ad_multi.host.Device;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Contact us: the support mail form from the Settings tab, its preview, confirm and post. */
@RunWith(RobolectricTestRunner.class)
public class MailFormTest {

	private MailFormController form;

	@Before
	public void open() {
		Device.boot();
		MainTabController tabs = Device.startApp();
		// Tab 2 holds the settings screen with the contact button.
		tabs.getTabHost().setCurrentTab(2);
		Device.settle();
		tabs.getCurrentActivity().findViewById(R.id.setting_view_contact_us_button).performClick();
		form = (MailFormController) Device.follow();
	}


	private void fill(String name, String mail, String body) {
		((EditText) form.findViewById(R.id.field_name)).setText(name);
		((EditText) form.findViewById(R.id.field_address)).setText(mail);
		((EditText) form.findViewById(R.id.field_body)).setText(body);
		form.findViewById(R.id.contactus_confirm_button).performClick();
	}

	/**
	 * Waits with Device.until for a shown dialog that carries the string with the given id, and
	 * reports whether one appeared.
	 */
	private static boolean dialogSays(int id) {
		return Device.until(() -> Device.dialogTexts().contains(text(id)));
	}

	@Test
	public void previewConfirmAndPostSendTheMail() {
		fill("Taro", "taro@example.com", "It stops.");
		assertTrue(dialogSays(R.string.contactus_send_confirm));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(dialogSays(R.string.contactus_send_success));
		assertEquals(1, StandInServer.store().mails.size());
		Map<String, String> mail = StandInServer.store().mails.get(0);
		// With no member logged in, the name is sent with "(VideoUser ID : None)" added.
		assertEquals("Taro(VideoUser ID : None)", mail.get("name"));
		assertEquals("taro@example.com", mail.get("mail"));
		// The body is followed by three line breaks and device details that begin with an IME
		// line.
		assertTrue(mail.get("body").startsWith("It stops.\n\n\n【IME】："));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the success dialog must finish the form.
		Device.settle();
		assertTrue(form.isFinishing());
	}

	@Test
	public void emptyFieldIsMarkedAndNothingIsSent() {
		// An empty body puts an error on the body field, and nothing is sent.
		fill("Taro", "taro@example.com", "");
		Device.settle();
		assertEquals(text(R.string.common_utils_data_no_exist),
				((EditText) form.findViewById(R.id.field_body)).getError().toString());
		assertTrue(StandInServer.store().mails.isEmpty());
	}

	@Test
	public void previewErrorShowsTheCheckFailure() {
		// An invalid address makes the preview fail, which shows the check-failure message, and no
		// mail is stored.
		fill("Taro", "not-an-address", "It stops.");
		assertTrue(dialogSays(R.string.common_utils_send_avail_check_fail_str));
		assertTrue(StandInServer.store().mails.isEmpty());
	}

	@Test
	public void helpLinkOpensTheHelpVideo() {
		form.findViewById(R.id.contactus_toHelp_text).performClick();
		Device.settle();
		// The help link opens HelpVideoDialogFragment under its tag, with the help video URL
		// loaded in its WebView.
		HelpVideoDialogFragment help = (HelpVideoDialogFragment) form.getSupportFragmentManager()
				.findFragmentByTag(HelpVideoDialogFragment.HELPVIDEO_DIALOG);
		assertTrue(help.getDialog().isShowing());
		assertEquals(form.getString(R.string.uri_help_video),
				((WebView) help.getView().findViewById(R.id.help_video_body)).getUrl());
	}
}
