/*
 * Robolectric tests that drive the function tab the way a user does: they tap views, scroll and
 * touch list rows, press dialog buttons and send the BACK key. Afterwards they check what is on
 * screen, the last activity the app started, and the records in StandInServer.store(). Every user
 * action in the helpers is followed by Device.settle() or Device.idleFor() before any assertion.
 * function() puts the test on tab 3, optionally after logging in. The other helpers take the view
 * or list it returns.
 */
package com.fc2.fc2video_ad_multi;

import static com.fc2.fc2video_ad_multi.host.Device.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fc2.fc2video_ad_multi.controller.FunctionViewController;
import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.VideoInfoActivityGroupController;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;
import standin.Store;

/** Function tab: the menu, my page (my videos, play, edit, delete) and the play history. */
@RunWith(RobolectricTestRunner.class)
public class FunctionTest {

	/**
	 * Runs before each test, so every test starts from Device.boot() rather than from whatever an
	 * earlier test left behind.
	 */
	@Before
	public void boot() {
		Device.boot();
	}

	/**
	 * A null id skips logging in. The cast throws ClassCastException if tab 3 is not hosting a
	 * FunctionViewController.
	 */
	static FunctionViewController function(String id, String password) {
		MainTabController tabs = Device.startApp();
		if (id != null) {
			Device.logIn(tabs, id, password);
		}
		tabs.getTabHost().setCurrentTab(3);
		Device.settle();
		return (FunctionViewController) tabs.getCurrentActivity();
	}

	static void tap(View v) {
		v.performClick();
		Device.settle();
	}

	/** Scrolls the list to the row as a user does and returns the row's view. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		Device.settle();
		// Child indexes count from the first visible row: if position 7 is selected and row 5 is
		// the first one shown, this returns child 2, and it returns null if that row is not laid
		// out.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger tap near the top left corner of a row (beside its buttons). */
	static void touch(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		// The down and up events share one point, one pixel inside the row's left and top edges,
		// and are 50 ms apart with no movement between them, so the list treats them as a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, row.getTop() + 1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, row.getTop() + 1, 0));
		Device.idleFor(500);
	}

	static void play(ListView list, int position) {
		touch(list, row(list, position));
	}

	/**
	 * button is a DialogInterface constant such as BUTTON_POSITIVE; the cast throws if the latest
	 * dialog is not an AlertDialog.
	 */
	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Device.settle();
	}

	/** The BACK key, as the system hands it to the window on top (the tabs). */
	static void back(FunctionViewController fn) {
		View top = fn.getParent().getWindow().getDecorView();
		// A down and an up event together make one full key press.
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.settle();
	}


	/** The app's last start request: VideoInfo with the video and the play type. */
	static String played() {
		// getNextStartedActivity removes the intent it returns from the queue, so each call needs
		// a new start; when nothing was started it returns null, and next.getComponent() then
		// throws.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoInfoActivityGroupController.class.getName(), next.getComponent().getClassName());
		assertEquals(AppDefinitions.VIDEO_TYPE.VTYPE_3GP, next.getSerializableExtra("vtype"));
		return ((VideoDetailData) next.getSerializableExtra("VideoDetailData")).getVideoId();
	}

	@Test
	public void menuAsksForLoginFirst() {
		FunctionViewController fn = function(null, null);
		// Each entry is tested in turn, and its dialog is dismissed before the next tap so the
		// next check finds the new dialog.
		for (int id : new int[] { R.id.function_view_func_history, R.id.function_view_func_album, R.id.function_view_func_mypage }) {
			tap(fn.findViewById(id));
			assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_not_login_function_str)));
			ShadowDialog.getLatestDialog().dismiss();
		}
		// No history page was added, so the login prompt is all that the taps produced.
		assertNull(fn.getSupportFragmentManager().findFragmentByTag(AppDefinitions.DispPage.FUNCVIEW_HISTORY.name()));
	}

	@Test
	public void membershipButtonOpensThePaymentPage() {
		FunctionViewController fn = function("alice@example.com", "alice-pass");
		tap(fn.findViewById(R.id.function_user_membership_button));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().contains("payment_easy.php"));
	}

	@Test
	public void historyListsPlaysAndDeletes() {
		FunctionViewController fn = function("alice@example.com", "alice-pass");
		tap(fn.findViewById(R.id.function_view_func_history));
		ListView list = fn.findViewById(R.id.history_view_list);
		// The list has one more position than the history has entries: after one delete it shows 3
		// positions while the store holds 2. The last position is the footer used in a later test.
		assertEquals(4, list.getCount());
		play(list, 0);
		assertEquals("20240215KittenPl", played());

		tap(row(list, 1).findViewById(R.id.history_view_delete_button_image));
		answer(DialogInterface.BUTTON_POSITIVE);
		Store.Member alice = StandInServer.store().member("alice@example.com");
		assertFalse(alice.history.containsKey("20240115KyotoWlk"));
		assertEquals(3, list.getCount());

		tap(fn.findViewById(R.id.histroyview_all_delete_button));
		// Answering negative must leave the store unchanged, which the size check proves before
		// the positive answer clears it.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, alice.history.size());
		tap(fn.findViewById(R.id.histroyview_all_delete_button));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(alice.history.isEmpty());
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_data_no_exist)));
	}

	@Test
	public void failedListOffersItsReloadButton() {
		// The "history" request fails with code 104 until the map is cleared, which happens before
		// the reload so that the reload succeeds.
		StandInServer.store().errors.put("history", 104);
		FunctionViewController fn = function("alice@example.com", "alice-pass");
		tap(fn.findViewById(R.id.function_view_func_history));
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_104_error_message)));
		ShadowDialog.getLatestDialog().dismiss();
		StandInServer.store().errors.clear();
		assertTrue(fn.findViewById(R.id.dataReloadButton_common).isShown());
		tap(fn.findViewById(R.id.dataReloadButton_common));
		assertEquals(4, ((ListView) fn.findViewById(R.id.history_view_list)).getCount());
		assertFalse(fn.findViewById(R.id.dataReloadButton_common).isShown());
	}

	@Test
	public void myPageShowsProfileAndPagesMyVideos() {
		Store store = StandInServer.store();
		// Three more videos are stored under the same mid, each with its own upload time, so the
		// member's list is long enough to need another page.
		for (int i = 0; i < 3; i++) {
			Store.Video v = new Store.Video();
			v.vid = "20230101Extra0" + i;
			v.mid = "10000001";
			v.title = "Extra " + i;
			v.upload = "2023010" + (i + 1) + "000000";
			store.videos.put(v.vid, v);
		}
		FunctionViewController fn = function("alice@example.com", "alice-pass");
		tap(fn.findViewById(R.id.function_view_func_mypage));
		assertEquals(List.of("Alice", text(R.string.user_detail_info_sex_unknown_str), "1990/01/01", "10", "cats\nmusic",
				"Alice posts cats and piano."), Device.texts((View) fn.findViewById(R.id.user_detail_info_nickname_text).getParent()));
		ListView list = fn.findViewById(R.id.user_detail_info_video_list_view);
		assertEquals(9, list.getCount());
		// Scrolling to position 7 makes the list grow from 9 to 11 positions, which shows that a
		// further page was loaded near the end.
		row(list, 7);
		assertEquals(11, list.getCount());
		play(list, 1);
		assertEquals("20240310DraftCut", played());
	}

	@Test
	public void myVideoIsEditedAndDeleted() {
		FunctionViewController fn = function("alice@example.com", "alice-pass");
		tap(fn.findViewById(R.id.function_view_func_mypage));
		ListView list = fn.findViewById(R.id.user_detail_info_video_list_view);
		// Row 1 is the draft video, so its title fills the edit field; the send is confirmed
		// before the store is checked.
		tap(row(list, 1).findViewById(R.id.edit_mycontents_icon_edit));
		EditText title = fn.findViewById(R.id.postvideo_edit_view_title_edit);
		assertEquals("Private draft", title.getText().toString());
		title.setText("Final cut");
		tap(fn.findViewById(R.id.postvideo_edit_view_send_button));
		answer(DialogInterface.BUTTON_POSITIVE);
		Store.Video draft = StandInServer.store().videos.get("20240310DraftCut");
		assertEquals("Final cut", draft.title);
		// The cid and open values are checked along with the new title after the send.
		assertEquals(2, draft.cid);
		assertEquals(0, draft.open);

		list = fn.findViewById(R.id.user_detail_info_video_list_view);
		// The delete prompt must name the title as it is after the edit, not the old one.
		tap(row(list, 1).findViewById(R.id.edit_mycontents_icon_delete));
		assertTrue(Device.dialogTexts().contains(text(R.string.postvideo_edit_delete_confirm_message, "Final cut")));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(StandInServer.store().videos.containsKey("20240310DraftCut"));
		assertEquals(7, list.getCount());
	}

	@Test
	@Config(qualifiers = "w800dp-h600dp-land")
	public void tapOnTheListFooterBesideItsButtonsPlaysNothing() {
		FunctionViewController fn = function("alice@example.com", "alice-pass");
		// The qualifiers give a wide landscape screen for this test.
		tap(fn.findViewById(R.id.function_view_func_history));
		ListView list = fn.findViewById(R.id.history_view_list);
		list.performItemClick(null, list.getCount() - 1, 0); // chosen with the keypad, as its buttons fill it
		back(fn);
		tap(fn.findViewById(R.id.function_view_func_mypage));
		list = fn.findViewById(R.id.user_detail_info_video_list_view);
		play(list, list.getCount() - 1);
		// Null means that neither the keypad choice nor the touch on the last position started an
		// activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void backOnTheEditScreenStaysForItsConfirmation() {
		FunctionViewController fn = function("alice@example.com", "alice-pass");
		tap(fn.findViewById(R.id.function_view_func_mypage));
		tap(row(fn.findViewById(R.id.user_detail_info_video_list_view), 1).findViewById(R.id.edit_mycontents_icon_edit));
		// BACK alone leaves the edit screen open; only cancelling and confirming closes it, after
		// which its field is gone.
		back(fn);
		assertTrue(fn.findViewById(R.id.postvideo_edit_view_title_edit).isShown());
		tap(fn.findViewById(R.id.postvideo_edit_view_cancel_button));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(fn.findViewById(R.id.postvideo_edit_view_title_edit));
	}

	@Test
	public void deleteQuestionIsNotBroughtBackWithoutItsAnswer() {
		FunctionViewController fn = function("alice@example.com", "alice-pass");
		tap(fn.findViewById(R.id.function_view_func_history));
		tap(row(fn.findViewById(R.id.history_view_list), 1).findViewById(R.id.history_view_delete_button_image));
		Bundle state = new Bundle();
		// The state is saved while the row's delete question is open, and then a new activity is
		// built from that Bundle.
		new Instrumentation().callActivityOnSaveInstanceState(fn, state);
		// The system brings the screen back from its saved state, as after a language change.
		FunctionViewController restored = Robolectric.buildActivity(FunctionViewController.class).setup(state).get();
		Device.settle();
		// No fragment tagged "delete" is found, so the restored screen does not show the question
		// again.
		assertNull(restored.getSupportFragmentManager().findFragmentByTag("delete"));
	}
}
