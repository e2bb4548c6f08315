/*
 * Robolectric tests of the video screens reached from the Watch tab. open waits until the popular
 * list holds a video, taps its row and follows to the video group. The group starts a player
 * first, so info hands the player's end back to the group by hand, and the group then shows the
 * information screen. From there tests tap buttons, spans in linked text and list rows, page
 * through lists with scrollAll, and read started intents from the application shadow, where each
 * read consumes one. boot gives the piano video 9000 views, and the popular orderings asserted
 * below depend on that.
 */
package com.fc2.fc2video_ad_multi;

import static com.fc2.fc2video_ad_multi.host.Device.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.VideoInfoActivityGroupController;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.host.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInServer;
import standin.Store;

/** Video screens: information, add to album, the poster's, keyword and category lists, share, pick. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Video id most tests open. The store must already hold it, because boot reads it before
	 * anything else.
	 */
	static final String PIANO = "20240105PianoSol";

	@Before
	public void boot() {
		Device.boot();
		StandInServer.store().videos.get(PIANO).views = 9000; // first in the Watch tab's popular list
		// auto-rotate on, so the information screen shows no rotation hint
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
	}


	/**
	 * Gives the ShadowActivity that the tests use to deliver results and read result codes and
	 * intents.
	 */
	static ShadowActivity sa(Activity a) {
		return (ShadowActivity) Shadow.extract(a);
	}

	/** Taps the video's row in the Watch tab's first view and follows to the video group. */
	static VideoInfoActivityGroupController open(MainTabController tabs, String vid) {
		tabs.getTabHost().setCurrentTab(0);
		Device.settle();
		ListView list = tabs.getCurrentActivity().findViewById(R.id.Watch_FirstListView);
		// The list fills after the tab opens, so the test waits until the id appears. The loop
		// below has no end condition of its own and relies on that wait.
		Device.until(() -> vids(list).contains(vid));
		for (int i = 0; ; i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof NormalVideoData && vid.equals(((NormalVideoData) o).getVideoId())) {
				tapRow(list, i);
				break;
			}
		}
		// The tapped row started the video group, and follow returns it.
		return (VideoInfoActivityGroupController) Device.follow();
	}

	static ShadowVideoView video(Activity player) {
		return shadowOf((VideoView) player.findViewById(R.id.videoView_main));
	}

	/** Plays the part on screen to its end, as the media player does. */
	static void playToEnd(Activity player) {
		ShadowVideoView v = video(player);
		// Calls the registered listeners in a media player's order, prepared and then completion,
		// passing null for the player.
		v.getOnPreparedListener().onPrepared(null);
		v.getOnCompletionListener().onCompletion(null);
		Device.settle();
	}

	/** Hands the player's end back to the group, as Android does, and returns the screen it shows. */
	static Activity returnFrom(VideoInfoActivityGroupController group, Activity player) {
		// Finishes the player and delivers RESULT_CANCELED with the player's own intent to the
		// group. The test does this itself, and the group then moves to its next screen.
		player.finish();
		sa(group).receiveResult(player.getIntent(), Activity.RESULT_CANCELED, null);
		Device.settle();
		return group.getCurrentActivity();
	}

	/** The information screen after the first playback ends. */
	static Activity info(VideoInfoActivityGroupController group) {
		return returnFrom(group, Device.follow());
	}

	/**
	 * Collects the video id of each video item in adapter order, skipping any other row, such as
	 * the footer.
	 */
	static List<String> vids(ListView l) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getCount(); i++) {
			Object o = l.getItemAtPosition(i);
			if (o instanceof NormalVideoData) {
				out.add(((NormalVideoData) o).getVideoId());
			}
		}
		return out;
	}

	static void tapRow(ListView l, int i) {
		// Clicks by position with a null row view, so rows need not be laid out. The id passed is
		// the position too.
		l.performItemClick(null, i, i);
		Device.settle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		Device.settle();
	}

	static void tapLink(Activity info, int id) {
		TextView tv = info.findViewById(id);
		Spanned s = (Spanned) tv.getText();
		ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
		// Clicks the last ClickableSpan in the text. The link a test wants must therefore be the
		// last span.
		spans[spans.length - 1].onClick(tv);
		Device.settle();
	}

	static Intent started() {
		// Returns the next started intent and removes it, or null when nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Twelve more of Alice's music videos, so her, the keyword's and the category's lists have pages. */
	static void moreVideos() {
		// n runs from 10 to 21, giving twelve ids from 20230110Extra010 to 20230121Extra021 with
		// matching upload days. All are public, category 2, member id 10000001, with keywords that
		// include music.
		for (int n = 10; n < 22; n++) {
			Store.Video v = new Store.Video();
			v.vid = "202301" + n + "Extra0" + n;
			v.mid = "10000001";
			v.cid = 2;
			v.open = 1;
			v.upload = "202301" + n + "120000";
			v.title = "Extra " + n;
			v.description = "Extra";
			v.keywords = "extra music";
			StandInServer.store().videos.put(v.vid, v);
		}
	}

	/** Scrolls to the list's end until no more pages come. */
	static List<String> scrollAll(ListView l) {
		// n starts at -1 so the body runs at least once. The loop ends when selecting the last row
		// and idling 100 ms adds no rows.
		for (int n = -1; n != l.getCount(); ) {
			n = l.getCount();
			l.setSelection(n - 1);
			Device.idleFor(100);
		}
		return vids(l);
	}

	@Test
	public void infoScreenShowsDetailsAndLinksAndItsRowsPlayTheirPart() {
		MainTabController tabs = Device.startApp();
		Activity info = info(open(tabs, PIANO));
		List<String> texts = Device.texts(info.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("Video by Alice", "Piano solo in C", "9000",
				"A piano piece in four parts.", "Music", "piano music")));
		ListView parts = info.findViewById(R.id.select_video_detail_info_video_list_view);
		// The video has 4 parts. Tapping position 2 starts a player with reqpage 2 that plays the
		// file ending in _3, so rows count from 0 and file parts from 1.
		assertEquals(4, parts.getCount());
		tapRow(parts, 2);
		Activity player = Device.follow();
		assertEquals(2, player.getIntent().getIntExtra("reqpage", -1));
		assertEquals("http://video.fc2.com/file/" + PIANO + "_3.3gp", video(player).getVideoURIString());
	}

	@Test
	public void addToAlbumListsTheUsersAlbumsAndAddsTheVideoToTheChosenOne() {
		MainTabController tabs = Device.startApp();
		Device.logIn(tabs, "alice@example.com", "alice-pass");
		Activity info = info(open(tabs, PIANO));
		info.findViewById(R.id.select_video_info_button_addalbum).performClick();
		Device.settle();
		assertTrue(Device.dialogTexts().containsAll(Arrays.asList("Favourites", "Music")));
		// Row 1 of the album dialog picks album 1002, which then holds the piano id followed by
		// the video it already had. Adding the same video again gives the 333 message.
		tapRow(dialog().getListView(), 1);
		assertEquals(Arrays.asList(PIANO, "20240125GuitarJm"), StandInServer.store().albums.get(1002).vids);
		assertTrue(Device.dialogTexts().contains(text(R.string.select_Video_detail_view_addalbum_success_str)));
		info.findViewById(R.id.select_video_info_button_addalbum).performClick();
		tapRow(dialog().getListView(), 1);
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_333_error_message)));
	}

	@Test
	public void addToAlbumAsksForLoginFirstAndTellsWhenThereAreNoAlbums() {
		MainTabController tabs = Device.startApp();
		Activity info = info(open(tabs, PIANO));
		info.findViewById(R.id.select_video_info_button_addalbum).performClick();
		Device.settle();
		// Before login, the button shows the login-needed message. After logging in with an
		// account that has no albums, it shows the empty-album message.
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_not_login_function_str)));
		Device.logIn(tabs, "bob@example.com", "bob-pass");
		info.findViewById(R.id.select_video_info_button_addalbum).performClick();
		Device.settle();
		assertTrue(Device.dialogTexts().contains(text(R.string.album_data_edit_view_empty_album)));
	}

	@Test
	public void postersVideosPageOnScrollAndOpenTheTappedVideo() {
		moreVideos();
		MainTabController tabs = Device.startApp();
		VideoInfoActivityGroupController group = open(tabs, PIANO);
		Activity info = info(group);
		info.findViewById(R.id.selelct_video_detail_under_other_button).performClick();
		Device.settle();
		Activity other = group.getCurrentActivity();
		assertTrue(Device.texts(other.getWindow().getDecorView()).contains("Videos by Alice"));
		ListView l = other.findViewById(R.id.select_video_detail_other_videos_list);
		List<String> all = scrollAll(l);
		// All pages give 17 videos, the 12 added plus 5 from the store. They are listed newest
		// first by the date each id begins with.
		assertEquals(17, all.size());
		assertEquals(Arrays.asList("20240301BirdSong", "20240215KittenPl", "20240120DogPark1", PIANO), all.subList(0, 4));
		other.findViewById(R.id.common_move_button_table_right).performClick();
		// Once every page is loaded, the next-page button reports that there is no more data.
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_list_footer_next_no_data)));
		tapRow(l, l.getCount() - 1); // the footer row beside its buttons
		tapRow(l, 0);
		assertEquals("20240301BirdSong", Device.follow().getIntent().getStringExtra("vid"));
	}

	@Test
	public void keywordAndCategoryLinksListMatchingVideosWithPagesAndSorts() {
		moreVideos();
		MainTabController tabs = Device.startApp();
		VideoInfoActivityGroupController group = open(tabs, PIANO);
		Activity info = info(group);
		tapLink(info, R.id.select_video_detail_info_keyword_text);
		Activity kw = group.getCurrentActivity();
		assertTrue(Device.texts(kw.getWindow().getDecorView()).contains("Keyword: music"));
		ListView kwList = kw.findViewById(R.id.select_video_detail_other_videos_list);
		List<String> found = scrollAll(kwList);
		// Tapping the footer row must start no activity.
		tapRow(kwList, kwList.getCount() - 1);
		assertNull(started());
		// 15 videos carry the music keyword. The first three are listed in descending order of
		// their id dates.
		assertEquals(15, found.size());
		assertEquals(Arrays.asList("20240220DrumCove", "20240125GuitarJm", PIANO), found.subList(0, 3));
		// Back from the keyword list returns the group to the same information screen object.
		kw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.settle();
		assertEquals(info, group.getCurrentActivity());
		tapLink(info, R.id.select_video_detail_info_video_category_text);
		Activity cat = group.getCurrentActivity();
		assertTrue(Device.texts(cat.getWindow().getDecorView()).contains("Category: Music"));
		ListView l = cat.findViewById(R.id.select_video_detail_other_videos_list);
		assertEquals(15, scrollAll(l).size());
		// The title button opens a sort dialog. Row 1 reorders the loaded list so that the
		// 9000-view video comes first.
		cat.findViewById(R.id.select_video_detail_other_title_button).performClick();
		tapRow(dialog().getListView(), 1);
		assertEquals(Arrays.asList(PIANO, "20240220DrumCove", "20240125GuitarJm"), vids(l).subList(0, 3));
		// Taps the footer first, then row 1, which opens the drum video.
		tapRow(l, l.getCount() - 1);
		tapRow(l, 1);
		assertEquals("20240220DrumCove", Device.follow().getIntent().getStringExtra("vid"));
	}

	@Test
	public void membersOnlyVideoFromTheCategoryAsksAFreeUserToPay() {
		MainTabController tabs = Device.startApp();
		VideoInfoActivityGroupController group = open(tabs, "20240205RamenTou");
		tapLink(info(group), R.id.select_video_detail_info_video_category_text);
		Activity cat = group.getCurrentActivity();
		cat.findViewById(R.id.select_video_detail_other_title_button).performClick();
		// Row 2 of the sort dialog leaves only the members-only video. A user who is not logged in
		// gets no player, only the payment dialog.
		tapRow(dialog().getListView(), 2);
		ListView l = cat.findViewById(R.id.select_video_detail_other_videos_list);
		assertEquals(Arrays.asList("20240305PremiumL"), vids(l));
		tapRow(l, 0);
		assertNull(started());
		assertTrue(Device.dialogTexts().containsAll(Arrays.asList(text(R.string.common_utils_306_error_message),
				text(R.string.common_utils_payment_button))));
	}

	@Test
	public void shareAndBlogSendTheVideoToOtherApps() throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registers a chooser activity for ACTION_CHOOSER and a blog activity for the NEW_ENTRY
		// action with text/plain. Both filters carry the default category, so the app's intents
		// resolve.
		ComponentName chooser = new ComponentName("android", "android.Chooser");
		ComponentName blog = new ComponentName("com.fc2.blog", "com.fc2.blog.Entry");
		IntentFilter send = new IntentFilter(Intent.ACTION_CHOOSER);
		IntentFilter entry = new IntentFilter("com.fc2.fc2blog.NEW_ENTRY");
		entry.addDataType("text/plain");
		for (IntentFilter f : new IntentFilter[] { send, entry }) {
			f.addCategory(Intent.CATEGORY_DEFAULT);
			ComponentName c = f == send ? chooser : blog;
			pm.addActivityIfNotPresent(c);
			pm.addIntentFilterForActivity(c, f);
		}
		MainTabController tabs = Device.startApp();
		Activity info = info(open(tabs, PIANO));
		info.findViewById(R.id.selelct_video_info_button_toSns).performClick();
		// The share button starts a chooser. Its EXTRA_INTENT is a SEND intent whose text is the
		// title and the page link on two lines.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Piano solo in C\nhttp://video.fc2.com/en/content.php?kobj_up_id=" + PIANO,
				share.getStringExtra(Intent.EXTRA_TEXT));
		info.findViewById(R.id.selelct_video_info_button_toBlog).performClick();
		// The blog button asks for confirmation first. Its positive button starts the entry intent
		// with the video page and a length of 300.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent post = started();
		assertEquals("com.fc2.fc2blog.NEW_ENTRY", post.getAction());
		assertEquals("http://video.fc2.com/en/content/" + PIANO, post.getStringExtra("video_url"));
		assertEquals(300, post.getIntExtra("video_length", 0));
	}

	@Test
	public void pickModeReturnsTheChosenVideoToTheCallingApp() {
		// Launching with the pick action puts the app in pick mode. Opening a video then starts no
		// player, the blog button is disabled and a share confirmation dialog is shown.
		MainTabController tabs = Device.launch(new Intent("com.fc2.video.ACTION_PICK")
				.setClass(RuntimeEnvironment.getApplication(), MainTabController.class));
		VideoInfoActivityGroupController group = open(tabs, PIANO);
		Activity watch = tabs.getCurrentActivity();
		assertNull(started());
		assertFalse(group.getCurrentActivity().findViewById(R.id.selelct_video_info_button_toBlog).isEnabled());
		assertTrue(Device.dialogTexts().contains(text(R.string.select_video_detail_dlg_msg_confirm_share)));
		// Confirming finishes the group with a result. The test passes that result by hand to the
		// Watch screen, and the tab host then finishes with RESULT_OK, the video page and the
		// title.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(group.isFinishing());
		sa(watch).receiveResult(group.getIntent(), sa(group).getResultCode(), sa(group).getResultIntent());
		Device.settle();
		assertTrue(tabs.isFinishing());
		assertEquals(Activity.RESULT_OK, sa(tabs).getResultCode());
		Intent picked = sa(tabs).getResultIntent();
		assertEquals("http://video.fc2.com/en/content/" + PIANO, picked.getStringExtra("video_url"));
		assertEquals("Piano solo in C", picked.getStringExtra("video_title"));
	}

	@Test
	public void pickModeRefusesAVideoNotOpenToOtherSites() {
		// With publicOutside set to 0, the pick-mode dialog refuses the video, and confirming it
		// leaves the group open.
		StandInServer.store().videos.get(PIANO).publicOutside = 0;
		MainTabController tabs = Device.launch(new Intent("com.fc2.video.ACTION_PICK")
				.setClass(RuntimeEnvironment.getApplication(), MainTabController.class));
		VideoInfoActivityGroupController group = open(tabs, PIANO);
		assertTrue(Device.dialogTexts().contains(text(R.string.select_video_detail_failure_blog_no_public)));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(group.isFinishing());
	}
}
