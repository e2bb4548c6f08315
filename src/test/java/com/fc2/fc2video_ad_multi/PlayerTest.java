/*
 * Plays the PIANO video through VideoTest's helpers and checks part order, play history and the
 * limits for each kind of user. PIANO has four parts named 1.3gp to 4.3gp. After each part a free
 * member sees a payment prompt and the next part starts after a wait, a paying member goes
 * straight on, and a logged-out user is stopped after the third part.
 */
package com.fc2.fc2video_ad_multi;

import static com.fc2.fc2video_ad_multi.VideoTest.PIANO;
import static com.fc2.fc2video_ad_multi.VideoTest.info;
import static com.fc2.fc2video_ad_multi.VideoTest.open;
import static com.fc2.fc2video_ad_multi.VideoTest.playToEnd;
import static com.fc2.fc2video_ad_multi.VideoTest.press;
import static com.fc2.fc2video_ad_multi.VideoTest.returnFrom;
import static com.fc2.fc2video_ad_multi.VideoTest.started;
import static com.fc2.fc2video_ad_multi.VideoTest.tapRow;
import static com.fc2.fc2video_ad_multi.host.Device.text;
import static com.fc2.fc2video_ad_multi.VideoTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.PlayerView;
import com.fc2.fc2video_ad_multi.controller.VideoInformationViewController;
import com.fc2.fc2video_ad_multi.controller.VideoInfoActivityGroupController;
import com.fc2.fc2video_ad_multi.host.Device;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.StandInServer;

/** Playback: parts in sequence, play history, and the limits for free and logged-out users. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Before
	public void boot() {
		// Runs VideoTest's setup so that PIANO and the shared helpers are ready.
		new VideoTest().boot();
	}

	/**
	 * Returns the text after the last underscore of the player's video URI, so a URI ending in
	 * _2.3gp gives 2.3gp.
	 */
	private static String part(Activity player) {
		String uri = video(player).getVideoURIString();
		return uri.substring(uri.lastIndexOf('_') + 1);
	}

	/**
	 * Alice's stored play history; the tests check whether PIANO is one of its keys.
	 */
	private static Map<String, String> history() {
		return StandInServer.store().member("alice@example.com").history;
	}

	@Test
	public void loggedInUserAddsHistoryThenPlaysThePartsInSequence() {
		MainTabController tabs = Device.startApp();
		Device.logIn(tabs, "alice@example.com", "alice-pass");
		VideoInfoActivityGroupController group = open(tabs, PIANO);
		// History is added only when the player starts, not when the video page opens.
		assertFalse(history().containsKey(PIANO));
		Activity player = Device.follow();
		assertTrue(history().containsKey(PIANO));
		for (int n = 1; n <= 3; n++) {
			assertEquals(n + ".3gp", part(player));
			playToEnd(player);
			assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_payment_button)));
			// Five seconds of idle time after the prompt lets the next part begin.
			Device.idleFor(5000);
		}
		assertEquals("4.3gp", part(player));
		playToEnd(player);
		// The end of the fourth part finishes the player and returns the group to the information
		// view.
		assertTrue(player.isFinishing());
		assertTrue(returnFrom(group, player) instanceof VideoInformationViewController);
	}

	@Test
	public void payingMemberGetsTheNextPartWithoutThePaymentPrompt() {
		StandInServer.store().member("alice@example.com").payment = "1";
		MainTabController tabs = Device.startApp();
		Device.logIn(tabs, "alice@example.com", "alice-pass");
		open(tabs, PIANO);
		Activity player = Device.follow();
		playToEnd(player);
		assertEquals("2.3gp", part(player));
		// A paying member gets the preparing dialog for part 2 instead of the payment prompt.
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_preparing_str)));
	}

	@Test
	public void paymentPromptLeftAndReturnedToStillLeadsToTheNextPart() {
		MainTabController tabs = Device.startApp();
		Device.logIn(tabs, "alice@example.com", "alice-pass");
		open(tabs, PIANO);
		Activity player = Device.follow();
		playToEnd(player);
		// Pausing and resuming the player while the prompt is up must keep the prompt and still
		// lead to part 2.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(player);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(player);
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_payment_button)));
		Device.idleFor(5000);
		assertEquals("2.3gp", part(player));
	}

	@Test
	public void loggedOutUserIsStoppedBeforeTheFourthPart() {
		MainTabController tabs = Device.startApp();
		VideoInfoActivityGroupController group = open(tabs, PIANO);
		Activity player = Device.follow();
		for (int n = 1; n <= 2; n++) {
			playToEnd(player);
			// The negative button dismisses the prompt and moves on to the next part.
			press(DialogInterface.BUTTON_NEGATIVE);
		}
		assertEquals("3.3gp", part(player));
		playToEnd(player);
		// After part 3 a logged-out user gets the login-needed message, and its positive button
		// closes the player.
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_not_login_play_video)));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(player.isFinishing());
		Activity info = returnFrom(group, player);
		// Row 3 of the part list, the fourth part, starts nothing and repeats the message.
		tapRow((ListView) info.findViewById(R.id.select_video_detail_info_video_list_view), 3);
		assertNull(started());
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_not_login_play_video)));
	}

	@Test
	public void expiredSessionLogsInAgainAndThenPlays() {
		MainTabController tabs = Device.startApp();
		Device.logIn(tabs, "alice@example.com", "alice-pass");
		open(tabs, PIANO);
		// Sessions expire between opening the page and starting the player, so history must still
		// be added after logging in again.
		StandInServer.store().expireSessions();
		Activity player = Device.follow();
		assertTrue(history().containsKey(PIANO));
		assertEquals("1.3gp", part(player));
	}

	@Test
	public void historyErrorShowsItsMessageAndPlaysNothing() {
		MainTabController tabs = Device.startApp();
		Device.logIn(tabs, "alice@example.com", "alice-pass");
		// Error 301 on history_add shows its message and leaves the player without a video view.
		StandInServer.store().errors.put("history_add", 301);
		open(tabs, PIANO);
		PlayerView player = (PlayerView) Device.follow();
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_player_view_hist_cant_regist)));
		assertNull(player.findViewById(R.id.videoView_main));
	}
}
