package com.fc2.fc2video_ad_multi;

import static com.fc2.fc2video_ad_multi.host.Device.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.VideoInfoActivityGroupController;
import com.fc2.fc2video_ad_multi.controller.WatchViewController;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.host.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.Store;

/** The Watch tab: first view, new arrivals and ranking with paging, the adult/normal toggle, opening a video. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	@Before
	public void boot() {
		Device.boot();
	}

	/**
	 * Selecting tab 0 creates the Watch activity inside the tab host; settling before the cast
	 * lets its first requests finish so callers see a loaded screen.
	 */
	private static WatchViewController watch(MainTabController tabs) {
		tabs.getTabHost().setCurrentTab(0);
		Device.settle();
		return (WatchViewController) tabs.getCurrentActivity();
	}

	/**
	 * Settles first so a list that is still loading has its rows before it is returned.
	 */
	private static ListView list(Activity a, int id) {
		Device.settle();
		return a.findViewById(id);
	}

	/**
	 * Counts only items that are NormalVideoData, so rows carrying other data, such as a footer,
	 * never show up in the titles or in size checks.
	 */
	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (o instanceof NormalVideoData) {
				out.add(((NormalVideoData) o).getTitle());
			}
		}
		return out;
	}

	/**
	 * Selecting the last row triggers the list's end-of-scroll paging; idleFor lets the delayed
	 * scroll callbacks run, then settling lets the next page's request land.
	 */
	private static void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		Device.idleFor(100);
		Device.settle();
	}



	@Test
	public void firstViewShowsRankingWithThumbnailsThenSwitchesAndOpensMore() {
		WatchViewController w = watch(Device.startApp());
		ListView lv = list(w, R.id.Watch_FirstListView);
		assertEquals(8, titles(lv).size());
		assertEquals("Kitten playing with yarn", titles(lv).get(0));
		assertTrue(Device.texts(lv.getChildAt(0)).contains("No.1"));
		ImageView thumb = lv.getChildAt(0).findViewById(R.id.ranking_video_list_thumb_image);
		// Thumbnails load in the background, so the bitmap width is polled until it reaches 120 or
		// Device.until gives up after 20 seconds.
		assertTrue(Device.until(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120));

		w.findViewById(R.id.first_view_title_newarrival_Linear).performClick();
		Device.settle();
		// Tapping the new-arrival header swaps the same first-view list in place, so lv is reused
		// rather than looked up again.
		assertEquals("Members-only travel film", titles(lv).get(0));
		w.findViewById(R.id.more_data_button).performClick();
		ListView more = list(w, R.id.target_watch_view_list);
		assertTrue(Device.texts(w.getWindow().getDecorView()).contains(text(R.string.target_watch_view_newarrival_title)));
		assertEquals(14, titles(more).size());
		assertEquals("Cat takes a nap", titles(more).get(13));
	}

	@Test
	public void rankingMoreContinuesTheRanksOnPageTwo() {
		WatchViewController w = watch(Device.startApp());
		list(w, R.id.Watch_FirstListView);
		w.findViewById(R.id.more_data_button).performClick();
		ListView lv = list(w, R.id.target_watch_view_list);
		assertEquals(14, titles(lv).size());
		// Row 8 is the first row of the second page of eight, so its rank label must read No.9 and
		// not restart at No.1.
		lv.setSelection(8);
		Device.idleFor(100);
		Device.settle();
		assertTrue(Device.texts(lv).contains("No.9"));
	}

	@Test
	public void newArrivalsPageOnScrollAndJumpFifteenPagesWithTheFooter() {
		Map<String, Store.Video> videos = StandInServer.store().videos;
		// 130 extras are enough for a page 16 at eight per page, which needs at least 121 videos.
		for (int i = 0; i < 130; i++) {
			Store.Video v = new Store.Video();
			v.vid = String.format("20230101Extr%04d", i);
			v.mid = "10000002";
			v.open = 1;
			v.title = String.format("Extra %03d", i);
			// Upload stamps count down as i grows and all have the same length, so under the
			// server's newest-first string order Extra 000 is the newest extra and Extra 129 the
			// oldest.
			v.upload = String.format("2023%010d", 9999999 - i);
			videos.put(v.vid, v);
		}
		WatchViewController w = watch(Device.startApp());
		list(w, R.id.Watch_FirstListView);
		w.findViewById(R.id.first_view_title_newarrival_Linear).performClick();
		Device.settle();
		w.findViewById(R.id.more_data_button).performClick();
		ListView lv = list(w, R.id.target_watch_view_list);
		assertEquals(16, titles(lv).size());
		// One scroll to the end loads one more page, taking the list from 16 to 24 titles.
		scrollToEnd(lv);
		assertEquals(24, titles(lv).size());

		w.findViewById(R.id.common_move_button_table_right).performClick();
		Device.settle();
		assertEquals("Extra 106", titles(lv).get(0)); // page 16 starts at the 121st video
		w.findViewById(R.id.common_move_button_table_left).performClick();
		Device.settle();
		assertEquals("Members-only travel film", titles(lv).get(0));
		w.findViewById(R.id.common_move_button_table_left).performClick();
		// The list is already on page 1, so this press finds no earlier page and shows the
		// no-previous-data dialog instead of loading.
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_list_footer_previous_no_data)));
	}

	@Test
	public void adultToggleMakesTheListsShowAdultVideos() {
		MainTabController tabs = Device.startApp();
		Device.logIn(tabs, "alice@example.com", "alice-pass");
		// logIn left the Settings tab current, so this clicks its adult checkbox; the server's
		// adult switch needs the session made by the login.
		tabs.getCurrentActivity().findViewById(R.id.setting_view_adult_setting_checkbox).performClick();
		Device.settle();
		WatchViewController w = watch(tabs);
		list(w, R.id.Watch_FirstListView);
		// Tab 4 acts as a toggle rather than a page: the current tab stays 0, its label changes to
		// the adult-set text and the lists reload with adult videos only.
		tabs.getTabHost().setCurrentTab(4);
		Device.settle();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(Device.texts(tabs.getTabHost().getTabWidget()).contains(text(R.string.maintab_controll_name_adult_set)));
		ListView lv = list(w, R.id.Watch_FirstListView);
		assertEquals(List.of("Adult members-only", "Adult sample one", "Adult sample two", "Adult sample three"), titles(lv));
	}

	@Test
	public void adultToggleIsRefusedWhileAdultContentIsOff() {
		MainTabController tabs = Device.startApp();
		ListView lv = list(watch(tabs), R.id.Watch_FirstListView);
		// Without a login that allows adult content the same toggle is refused with a dialog, and
		// the list keeps its normal first row.
		tabs.getTabHost().setCurrentTab(4);
		Device.settle();
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_adult_set_is_off_str)));
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals("Kitten playing with yarn", titles(lv).get(0));
	}

	@Test
	public void tappingAVideoFetchesItsDetailAndOpensTheVideoScreen() {
		ListView lv = list(watch(Device.startApp()), R.id.Watch_FirstListView);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Device.settle();
		// peekNextStartedActivity leaves the intent queued, so Device.follow below can still
		// launch it.
		Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		VideoDetailData detail = (VideoDetailData) next.getSerializableExtra("VideoDetailData");
		assertEquals("20240215KittenPl", detail.getVideoId());
		assertEquals(1, detail.getVideoUrlList().size());
		assertEquals(AppDefinitions.VIDEO_TYPE.VTYPE_3GP, next.getSerializableExtra("vtype"));
		assertTrue(Device.follow() instanceof VideoInfoActivityGroupController);
	}

	@Test
	public void membersOnlyVideoLeadsAnUnpaidViewerToPayment() {
		ListView lv = list(watch(Device.startApp()), R.id.Watch_FirstListView);
		// Position 2 is tapped with no row view; the paid-member check rejects it, so a dialog
		// shows and no activity is started, leaving follow() with nothing to launch.
		lv.performItemClick(null, 2, 0); // "Members-only travel film"
		Device.settle();
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_306_error_message)));
		assertNull(Device.follow());
	}

	@Test
	public void reloadAfterAnEmptyFirstViewKeepsOneMoreFooter() {
		Store store = StandInServer.store();
		// The videos are copied before clearing so the same entries, in the same order, can be put
		// back for the reload.
		Map<String, Store.Video> all = new java.util.LinkedHashMap<>(store.videos);
		store.videos.clear();
		WatchViewController w = watch(Device.startApp());
		ListView lv = w.findViewById(R.id.Watch_FirstListView);
		assertTrue(w.findViewById(R.id.dataReloadButton_common).isShown());
		store.videos.putAll(all);
		w.findViewById(R.id.dataReloadButton_common).performClick();
		Device.settle();
		assertEquals(8, titles(lv).size());
		// After the reload exactly one footer is attached, so an earlier empty load must not leave
		// a second one behind.
		assertEquals(1, lv.getFooterViewsCount());
	}

	@Test
	public void serverErrorShowsItsMessageAndTheReloadButton() {
		StandInServer.store().errors.put("ranking", 201);
		WatchViewController w = watch(Device.startApp());
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_201_error_message)));
		assertTrue(w.findViewById(R.id.dataReloadButton_common).isShown());
	}

	@Test
	public void expiredSessionLogsInAgainAndLoadsTheList() {
		MainTabController tabs = Device.startApp();
		Device.logIn(tabs, "bob@example.com", "bob-pass");
		// Sessions expire after login, so the list load must log in again on its own: eight titles
		// and no error dialog.
		StandInServer.store().expireSessions();
		ListView lv = list(watch(tabs), R.id.Watch_FirstListView);
		assertEquals(8, titles(lv).size());
		assertTrue(Device.dialogTexts().isEmpty());
	}
}
