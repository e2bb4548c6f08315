package com.fc2.fc2video_ad_multi;

import static com.fc2.fc2video_ad_multi.host.Device.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.data.MemberUserData;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.host.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.Store;

/** The search panel: keyword search for videos and users (a user's detail and videos), category search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Runs before every test and ahead of any store edits the test makes, so those edits are in
	 * place before the app starts.
	 */
	@Before
	public void boot() {
		Device.boot();
	}

	/** Types the keyword in the search panel and searches, from whatever tab shows. */
	private static Activity search(MainTabController tabs, String keyword, boolean users) {
		// Opens the keyword part of the panel before its fields are filled. The toggle's checked
		// state picks a user search (true) or a video search (false).
		tabs.findViewById(R.id.category_title_video_user_Linear).performClick();
		((EditText) tabs.findViewById(R.id.search_view_keyword_edit)).setText(keyword);
		((ToggleButton) tabs.findViewById(R.id.search_view_toggle_button)).setChecked(users);
		// The request starts only with this click. settle lets it finish before the current
		// activity is read.
		tabs.findViewById(R.id.serch_view_serch_Button).performClick();
		Device.settle();
		// On a refused search this is still the starting tab. Otherwise it is the result screen,
		// and callers read the result list from it.
		return tabs.getCurrentActivity();
	}

	/**
	 * Walks every adapter position of the list with the given id, in adapter order. A video item
	 * gives its title, a member item gives its member name, and any other item type is skipped.
	 * Only data rows end up in the result, and a list with no data rows gives an empty list.
	 */
	private static List<String> rows(Activity a, int id) {
		ListView lv = a.findViewById(id);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (o instanceof NormalVideoData) {
				out.add(((NormalVideoData) o).getTitle());
			} else if (o instanceof MemberUserData) {
				out.add(((MemberUserData) o).getMemberName());
			}
		}
		return out;
	}

	/**
	 * Clicks the item at the given 0-based index in the most recently shown AlertDialog, then
	 * settles. Callers must settle after tapping the button that opens the dialog, so the dialog
	 * exists first.
	 */
	private static void pick(int index) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		Device.settle();
	}



	@Test
	public void keywordSearchListsTheMatchingVideos() {
		MainTabController tabs = Device.startApp();
		// Moves to tab 0 first, so the search is shown to work from a tab other than the starting
		// one.
		tabs.getTabHost().setCurrentTab(0);
		Device.settle();
		Activity w = search(tabs, "music", false);
		// The search-video title string must appear somewhere in the result screen's view tree.
		// The three matches must then appear in exactly this order.
		assertTrue(Device.texts(w.getWindow().getDecorView()).contains(text(R.string.target_watch_view_searchvideo_title)));
		assertEquals(List.of("Drum cover", "Guitar jam session", "Piano solo in C"), rows(w, R.id.target_watch_view_list));
	}

	@Test
	public void emptyKeywordIsRefused() {
		MainTabController tabs = Device.startApp();
		// An empty keyword starts no request. The warning dialog shows and the tab index stays at
		// 2.
		search(tabs, "", false);
		assertTrue(Device.dialogTexts().contains(text(R.string.common_dlg_Msg_insert_keyword)));
		assertEquals(2, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void keywordWithoutMatchesSaysThereIsNoData() {
		Activity w = search(Device.startApp(), "nothing-like-this", false);
		// A keyword with no matches still reaches the result screen. The list there is empty, and
		// the no-data dialog is shown on top of it.
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_data_no_exist)));
		assertEquals(List.of(), rows(w, R.id.target_watch_view_list));
	}

	@Test
	public void userSearchOpensTheUserDetailAndBackRestoresTheList() {
		MainTabController tabs = Device.startApp();
		// Passing true selects a user search. The keyword matches one member, so the list holds
		// exactly one row.
		Activity w = search(tabs, "carol", true);
		assertEquals(List.of("Carol"), rows(w, R.id.target_watch_view_list));
		ListView users = w.findViewById(R.id.target_watch_view_list);
		// performItemClick is given the first child view, so the list must already have laid out
		// its first row.
		users.performItemClick(users.getChildAt(0), 0, 0);
		Device.settle();
		List<String> shown = Device.texts(w.getWindow().getDecorView());
		// The detail screen shows a title built from the member's name, the birthday, the
		// interests joined by a newline, and the introduction. Its own list holds that member's
		// videos in this order.
		assertTrue(shown.containsAll(List.of("Carol's profile", "1992/03/15", "travel\nfood", "Carol travels and eats.")));
		assertEquals(List.of("Members-only travel film", "City marathon", "Football highlights", "Ramen tour in Tokyo",
				"Walking in Kyoto"), rows(w, R.id.user_information_videos_list));

		// Any later member_search request now fails with 201, and that failure would show a
		// dialog. The empty dialog list checked below therefore proves the earlier rows come back
		// without a new request.
		StandInServer.store().errors.put("member_search", 201); // Back must not ask again
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.settle();
		assertEquals(List.of("Carol"), rows(w, R.id.target_watch_view_list));
		assertTrue(Device.dialogTexts().isEmpty());
	}

	@Test
	public void userDetailTitleKeepsADollarSignInTheName() {
		// The name is changed in the store before the app starts, so the search returns it. The
		// title must then show the dollar sign and the text after it unchanged.
		StandInServer.store().member("carol@example.com").name = "Carol $5";
		Activity w = search(Device.startApp(), "carol", true);
		ListView users = w.findViewById(R.id.target_watch_view_list);
		users.performItemClick(users.getChildAt(0), 0, 0);
		Device.settle();
		assertTrue(Device.texts(w.getWindow().getDecorView()).contains("Carol $5's profile"));
	}

	@Test
	@Config(qualifiers = "h800dp") // room for the video list under the profile
	public void userDetailLoadsTheNextPageOfVideosOnScroll() {
		// Adds 12 public videos under member id 10000001, the same mid SettingsTest sees after
		// logging in with the alice account. Their ids run from 20230101Alice000 to
		// 20230101Alice011, so that member's list has more than one page.
		for (int i = 0; i < 12; i++) {
			Store.Video v = new Store.Video();
			v.vid = String.format("20230101Alice%03d", i);
			v.mid = "10000001";
			v.open = 1;
			v.title = "Alice extra " + i;
			v.upload = "20230101000000";
			StandInServer.store().videos.put(v.vid, v);
		}
		Activity w = search(Device.startApp(), "alice", true);
		ListView users = w.findViewById(R.id.target_watch_view_list);
		users.performItemClick(users.getChildAt(0), 0, 0);
		Device.settle();
		ListView videos = w.findViewById(R.id.user_information_videos_list);
		// The detail list holds 8 rows before scrolling. Selecting the last position, idling 100
		// ms and settling loads the next page, bringing the count to 16.
		assertEquals(8, rows(w, R.id.user_information_videos_list).size());
		videos.setSelection(videos.getCount() - 1);
		Device.idleFor(100);
		Device.settle();
		assertEquals(16, rows(w, R.id.user_information_videos_list).size());
	}

	@Test
	public void categorySearchListsNormalCategoriesAndSortsByPopularity() {
		MainTabController tabs = Device.startApp();
		// Switches the panel to category mode. The genre button then opens a dialog whose texts
		// are its title followed by the genres.
		tabs.findViewById(R.id.category_title_category_Linear).performClick();
		tabs.findViewById(R.id.category_button_Genre).performClick();
		Device.settle();
		assertEquals(List.of("Category", "Animals", "Music", "Games", "Travel", "Sports"), Device.dialogTexts());
		// Indexes count from the first genre, not from the dialog title. Index 1 is Music here,
		// and index 3 is Travel in the next test.
		pick(1);
		tabs.findViewById(R.id.category_button_Type).performClick();
		pick(1); // Popular
		tabs.findViewById(R.id.serch_view_category_Button).performClick();
		Device.settle();
		Activity w = tabs.getCurrentActivity();
		assertTrue(Device.texts(w.getWindow().getDecorView()).contains("Music"));
		// Sorting by popularity gives a different order for the same three videos than the keyword
		// search did.
		assertEquals(List.of("Piano solo in C", "Drum cover", "Guitar jam session"), rows(w, R.id.target_watch_view_list));
	}

	@Test
	public void membersOnlyCategoryTypeListsOnlyMembersVideos() {
		MainTabController tabs = Device.startApp();
		tabs.findViewById(R.id.category_title_category_Linear).performClick();
		tabs.findViewById(R.id.category_button_Genre).performClick();
		Device.settle();
		// Travel is combined with the members-only type, so exactly one video is listed.
		pick(3); // Travel
		tabs.findViewById(R.id.category_button_Type).performClick();
		pick(2); // Members only
		tabs.findViewById(R.id.serch_view_category_Button).performClick();
		Device.settle();
		assertEquals(List.of("Members-only travel film"), rows(tabs.getCurrentActivity(), R.id.target_watch_view_list));
	}

	@Test
	public void categorySearchWithoutAGenreIsRefused() {
		MainTabController tabs = Device.startApp();
		tabs.findViewById(R.id.category_title_category_Linear).performClick();
		// With no genre chosen, the search is refused before any request. No settle is needed, and
		// the tab stays at 2.
		tabs.findViewById(R.id.serch_view_category_Button).performClick();
		assertTrue(Device.dialogTexts().contains(text(R.string.categorysearch_dlg_Msg_choseCategory)));
		assertEquals(2, tabs.getTabHost().getCurrentTab());
	}
}
