package com.fc2.fc2video_ad_multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.controller.InputDomainActivity;
import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.SettingViewController;
import com.fc2.fc2video_ad_multi.host.Device;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/** The Settings tab: log in and out, adult setting, play type, first view, version check, links; domain entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The Settings screen under test. It is null until open assigns it.
	 */
	private SettingViewController s;

	@Before
	public void boot() {
		Device.boot();
	}

	@After
	public void restore() {
		Locale.setDefault(Locale.US);
		// Rebuilds the destination URLs for the US locale with no entered domain, undoing the
		// domain the China test saves.
		CommonDestination.setDomain(Locale.US, false, null);
	}

	/** Starts the app and opens the Settings tab; with an id, logs in there. */
	private void open(String id, String password) {
		MainTabController tabs = Device.startApp();
		// With an id, the Settings screen comes back from Device.logIn. Without one, the test only
		// switches to tab 2 and takes the current activity.
		if (id != null) {
			s = Device.logIn(tabs, id, password);
		} else {
			tabs.getTabHost().setCurrentTab(2);
			Device.settle();
			s = (SettingViewController) tabs.getCurrentActivity();
		}
	}

	/** Taps a view and waits until the request it starts has ended. */
	private void click(int id) {
		s.findViewById(id).performClick();
		Device.settle();
	}

	/**
	 * True when any shown dialog contains the text of the given string resource.
	 */
	private static boolean says(int id) {
		return Device.dialogTexts().contains(Device.text(id));
	}

	/**
	 * The preference file that holds the login state. Tests read it by key, so the key names here
	 * must match the ones the app writes.
	 */
	private static SharedPreferences pref() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
	}

	private static Store store() {
		return StandInServer.store();
	}

	private String loginLabel() {
		return ((Button) s.findViewById(R.id.setting_view_login_button)).getText().toString();
	}

	@Test
	public void logInKeepsHashMidAndPaymentAndShowsLoggedIn() {
		open("alice@example.com", "alice-pass");
		assertTrue(says(R.string.common_utils_regist_success));
		// The stored HashKey must be a live session in the store that belongs to this account.
		assertEquals("alice@example.com", store().session(pref().getString("HashKey", null)).id);
		assertEquals("10000001", pref().getString("mid", null));
		// The default passed here is true, so reading false proves the app stored false after
		// login.
		assertFalse(pref().getBoolean("dueStatus", true));
		assertEquals(s.getString(R.string.setting_view_deregist_button), loginLabel());
		// Once logged in, the id field is disabled.
		assertFalse(s.findViewById(R.id.setting_view_edittext_fc2id).isEnabled());
	}

	@Test
	public void wrongPasswordAndEmptyFieldShowTheirMessages() {
		open("alice@example.com", "wrong");
		// The server's 201 message covers the wrong password. The next attempt with an empty
		// password is refused locally with a different message, and no HashKey is ever stored.
		assertTrue(says(R.string.common_utils_201_error_message));
		((EditText) s.findViewById(R.id.setting_view_edittext_password)).setText("");
		click(R.id.setting_view_login_button);
		assertTrue(says(R.string.setting_view_logininfo_miss_alert));
		assertFalse(pref().contains("HashKey"));
	}

	@Test
	public void logOutClearsPrefsAndResetsTabs() {
		open("alice@example.com", "alice-pass");
		// Clears the watch-tab init bit first, so finding it set after logout proves logout set
		// it.
		CommonUtilsAppState.clearAppStatus(AppDefinitions.AppBitStatus.TAB_WATCHVIEW_INIT);
		click(R.id.setting_view_login_button);
		assertTrue(says(R.string.setting_view_deregist_check_dialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertFalse(pref().contains("HashKey") || pref().contains("FC2ID") || pref().contains("mid"));
		assertEquals(s.getString(R.string.setting_view_regist_button), loginLabel());
		assertTrue(CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.TAB_WATCHVIEW_INIT));
	}

	@Test
	public void adultSettingIsSavedOnTheServer() {
		open("alice@example.com", "alice-pass");
		// The store is set to false after login, so the member can only become true through the
		// checkbox's request.
		store().member("alice@example.com").allowAdult = false;
		click(R.id.setting_view_adult_setting_checkbox);
		assertTrue(store().member("alice@example.com").allowAdult);
		assertTrue(pref().getBoolean("arrowAdultContents", false));
	}

	@Test
	public void expiredHashLogsInAgainAndResendsTheEdit() {
		open("alice@example.com", "alice-pass");
		String old = pref().getString("HashKey", null);
		// Invalidates the sessions, so the checkbox's edit meets an expired hash. The app logs in
		// again and resends the edit. The new HashKey differs from the old one, belongs to the
		// same account, and the edit still lands.
		store().expireSessions();
		click(R.id.setting_view_adult_setting_checkbox);
		assertNotEquals(old, pref().getString("HashKey", null));
		assertEquals("alice@example.com", store().session(pref().getString("HashKey", null)).id);
		assertTrue(pref().getBoolean("arrowAdultContents", false));
	}

	@Test
	public void adultSettingNeedsLogin() {
		open(null, null);
		// Without a login the checkbox is refused, and the pref keeps its false default.
		click(R.id.setting_view_adult_setting_checkbox);
		assertTrue(says(R.string.common_utils_not_logined));
		assertFalse(pref().getBoolean("arrowAdultContents", false));
	}

	@Test
	public void paidPlayTypeAndFirstViewAreSaved() {
		// Payment is set before login, so the login reads the member as paid.
		store().member("alice@example.com").payment = "1";
		open("alice@example.com", "alice-pass");
		click(R.id.setting_view_playtype_radiobutton_highguality);
		// The high-quality play type is saved as the string VTYPE_HIGH_QUALITY. The popular first
		// view is saved as the int 2.
		assertEquals("VTYPE_HIGH_QUALITY", pref().getString("playType", null));
		click(R.id.setting_view_firstview_radio_popular);
		assertEquals(2, pref().getInt("firstView", 0));
	}

	@Test
	public void unpaidMemberIsLedToPaymentForPlayType() {
		open("alice@example.com", "alice-pass");
		// For an unpaid member the play-type choice leads to the payment dialog, and no playType
		// key is written.
		click(R.id.setting_view_playtype_radiobutton_lowbitrate);
		assertTrue(says(R.string.Setting_view_alert_dialog_not_payment_user));
		assertFalse(pref().contains("playType"));
	}

	@Test
	public void versionCheckTellsWhetherAnUpdateExists() {
		open(null, null);
		click(R.id.setting_view_aplversion_updateBtn);
		assertTrue(says(R.string.setting_view_Aplversion_update_none));
		// The first check needs the store's default version to be no newer than the app. Raising
		// it to 9.0.0 makes the same button report an update.
		store().version = "9.0.0";
		click(R.id.setting_view_aplversion_updateBtn);
		assertTrue(says(R.string.setting_view_Aplversion_update_exist));
	}

	@Test
	public void linksOpenTheirPagesInTheBrowser() {
		// Registers a browser activity with an http VIEW filter before the app starts, so the link
		// buttons' intents have an activity to resolve to.
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("http");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
		open(null, null);
		int[] buttons = { R.id.setting_view_terms_of_use_button, R.id.setting_view_copyright_guide_button,
				R.id.setting_view_forgot_button };
		String[] pages = { "http://help.fc2.com/video/tos/en#service_video", "http://help.fc2.com/copyrights/tos/en",
				"http://id.fc2.com/remind.php?switch_language=en" };
		// Each button must start exactly one VIEW intent. getNextStartedActivity consumes them in
		// order, and each intent's data must equal the matching entry in pages.
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(pages[i], page.getDataString());
		}
	}

	@Test
	public void domainEnteredInChinaIsSavedAndUsed() {
		// With the China locale and a 104 error on get_version, the splash starts the domain
		// screen for a result. That intent is kept so the result can be delivered back to the
		// splash by hand.
		Locale.setDefault(Locale.CHINA);
		store().errors.put("get_version", 104);
		Activity splash = Device.splash();
		Intent asked = shadowOf(splash).peekNextStartedActivityForResult().intent;
		InputDomainActivity entry = (InputDomainActivity) Device.follow();
		((EditText) entry.findViewById(R.id.domain_setting_edittext)).setText(" http://fc2cn.com/ ");
		entry.findViewById(R.id.domain_setting_checkbox).performClick();
		assertEquals(entry.getString(R.string.setting_view_dlg_msg_Domain_enabled), ShadowToast.getTextOfLatestToast());
		assertEquals("fc2cn.com", pref().getString("domainName", null));
		assertEquals("http://fc2cn.com/android_api.php", CommonDestination.urlList.getVideoApi());
		// Clears the error before confirming, so the version check that follows succeeds.
		store().errors.clear();
		entry.findViewById(R.id.domain_setting_positive_button).performClick();
		// Passes the entry screen's result code to the splash by hand. Idling 2000 ms then lets
		// the splash go on to the tab host.
		shadowOf(splash).receiveResult(asked, shadowOf(entry).getResultCode(), null);
		Device.idleFor(2000);
		assertTrue(Device.follow() instanceof MainTabController);
	}
}
