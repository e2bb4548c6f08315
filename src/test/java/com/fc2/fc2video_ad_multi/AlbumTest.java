/*
 * Checks the album screens of the Function tab against the StandInServer store: albums() logs
 * alice in and opens the album list, album() looks a stored album up by title, and chooseItem taps
 * a row of the latest list dialog. The list shows alice's two stored albums plus a last row that
 * starts a new album, so a count of 3 means two albums. Each test asserts both what the screens
 * show and what the store holds afterwards.
 */
package com.fc2.fc2video_ad_multi;

import static com.fc2.fc2video_ad_multi.FunctionTest.answer;
import static com.fc2.fc2video_ad_multi.FunctionTest.function;
import static com.fc2.fc2video_ad_multi.FunctionTest.row;
import static com.fc2.fc2video_ad_multi.FunctionTest.tap;
import static com.fc2.fc2video_ad_multi.host.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fc2.fc2video_ad_multi.controller.FunctionViewController;
import com.fc2.fc2video_ad_multi.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;
import standin.Store;

/** Function tab, albums: list, contents and play, create, edit, delete, remove and move videos. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	/**
	 * Function tab activity set by albums(); the tests also read later screens from it.
	 */
	private FunctionViewController fn;

	@Before
	public void boot() {
		Device.boot();
	}

	private ListView albums() {
		fn = function("alice@example.com", "alice-pass");
		tap(fn.findViewById(R.id.function_view_func_album));
		return fn.findViewById(R.id.album_view_list);
	}

	/**
	 * Returns the first stored album with exactly that title, or null, which the tests use to
	 * prove an album is gone.
	 */
	private static Store.Album album(String title) {
		for (Store.Album a : StandInServer.store().albums.values()) {
			if (a.title.equals(title)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * In the edit button's dialog, item 0 leads to the album form and item 1 to the video editor;
	 * in the move dialog, item 0 is the target album.
	 */
	private static void chooseItem(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
		Device.settle();
	}

	@Test
	public void albumOpensItsContentsWhichPlay() {
		ListView list = albums();
		assertEquals(3, list.getCount());
		FunctionTest.play(list, 0);
		assertTrue(Device.texts(fn.findViewById(R.id.history_view_title)).get(0).contains("Favourites"));
		ListView videos = fn.findViewById(R.id.history_view_list);
		assertEquals(3, videos.getCount());
		FunctionTest.play(videos, 1);
		assertEquals("20240205RamenTou", FunctionTest.played());
	}

	@Test
	public void albumIsCreatedThenEdited() {
		ListView list = albums();
		tap(row(list, 2));
		// An upload with the title still empty brings up the album-info dialog instead of creating
		// an album.
		tap(fn.findViewById(R.id.album_operation_view_upload_button));
		assertTrue(Device.dialogTexts().contains(text(R.string.album_operation_view_alert_albuminfo_dismiss)));
		((EditText) fn.findViewById(R.id.album_operation_view_title_edit)).setText("Trips");
		tap(fn.findViewById(R.id.album_operation_view_open_radio));
		tap(fn.findViewById(R.id.album_operation_view_upload_button));
		Store.Album trips = album("Trips");
		assertEquals(1, trips.open);
		list = fn.findViewById(R.id.album_view_list);
		assertEquals(4, list.getCount());

		// The new album lands at row 2 and pushes the create row to 3, so row 2's edit button
		// edits Trips.
		tap(row(list, 2).findViewById(R.id.album_list_edit_button));
		chooseItem(0);
		EditText title = fn.findViewById(R.id.album_operation_view_title_edit);
		assertEquals("Trips", title.getText().toString());
		title.setText("Holidays");
		tap(fn.findViewById(R.id.album_operation_view_upload_button));
		assertEquals("Holidays", trips.title);
		assertEquals(1, trips.open);
	}

	@Test
	public void freeMembersStopAtFiveAlbumsMembersWhoPaidSinceDoNot() {
		// Three extra albums under alice's member id bring her to five, so the create row moves to
		// index 5.
		for (int i = 0; i < 3; i++) {
			Store.Album a = new Store.Album();
			a.aid = 2000 + i;
			a.mid = "10000001";
			a.title = "More " + i;
			a.update = "20240101000000";
			StandInServer.store().albums.put(a.aid, a);
		}
		ListView list = albums();
		tap(row(list, 5));
		String shown = Device.dialogTexts().toString();
		assertTrue(shown.contains(text(R.string.common_utils_album_max_err_message)));
		assertTrue(shown.contains(text(R.string.common_utils_album_max_err_guide_not_payUser, 30)));
		assertNull(fn.findViewById(R.id.album_operation_view_title_edit));

		ShadowDialog.getLatestDialog().dismiss();
		// Alice is made a paying member and her session is expired; reopening the list must then
		// let the create row through to the form.
		StandInServer.store().member("alice@example.com").payment = "1";
		StandInServer.store().expireSessions();
		FunctionTest.back(fn);
		tap(fn.findViewById(R.id.function_view_func_album));
		tap(row((ListView) fn.findViewById(R.id.album_view_list), 5));
		assertTrue(fn.findViewById(R.id.album_operation_view_title_edit).isShown());
		FunctionTest.back(fn);
		FunctionTest.back(fn);
		assertEquals(View.GONE, fn.findViewById(R.id.function_view_layout_member).getVisibility());
	}

	@Test
	public void serverRefusalKeepsTheAlbumForm() {
		// Error code 331 on album_add is answered with the album-limit message, and the form must
		// stay open with nothing stored.
		StandInServer.store().errors.put("album_add", 331);
		tap(row(albums(), 2));
		((EditText) fn.findViewById(R.id.album_operation_view_title_edit)).setText("Trips");
		tap(fn.findViewById(R.id.album_operation_view_upload_button));
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_album_max_err_message)));
		assertTrue(fn.findViewById(R.id.album_operation_view_title_edit).isShown());
		assertNull(album("Trips"));
	}

	@Test
	public void albumIsDeletedOnlyAfterConfirmation() {
		ListView list = albums();
		tap(row(list, 1).findViewById(R.id.album_list_delete_button));
		assertTrue(Device.dialogTexts().contains(text(R.string.function_view_album_delete_confirm_message_text, "Music")));
		// Declining keeps both stored albums; accepting removes Music and drops the list from
		// three rows to two.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, StandInServer.store().albums.size());
		tap(row(list, 1).findViewById(R.id.album_list_delete_button));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(album("Music"));
		assertEquals(2, ((ListView) fn.findViewById(R.id.album_view_list)).getCount());
	}

	@Test
	public void videosAreRemovedFromAnAlbumAndMovedToAnother() {
		ListView list = albums();
		tap(row(list, 0).findViewById(R.id.album_list_edit_button));
		chooseItem(1);
		ListView videos = fn.findViewById(R.id.album_data_edit_video_view_list);
		assertEquals(3, videos.getCount());
		// Deleting row 0 and confirming must leave only 20240205RamenTou stored in Favourites.
		tap(row(videos, 0).findViewById(R.id.edit_video_list_icon_delete));
		answer(DialogInterface.BUTTON_POSITIVE);
		Store.Album favourites = album("Favourites");
		assertEquals(List.of("20240205RamenTou"), favourites.vids);

		tap(row(videos, 0).findViewById(R.id.edit_video_list_icon_edit));
		// Moving the last video picks item 0, Music, the only other album, and puts the video
		// ahead of Music's own one.
		chooseItem(0);
		assertTrue(favourites.vids.isEmpty());
		assertEquals(List.of("20240205RamenTou", "20240125GuitarJm"), album("Music").vids);
	}

	@Test
	public void moveWithoutAnotherAlbumSaysSo() {
		// Removing album 1002 leaves Favourites with no other album to move to, so move shows a
		// notice and keeps both videos.
		StandInServer.store().albums.remove(1002);
		tap(row(albums(), 0).findViewById(R.id.album_list_edit_button));
		chooseItem(1);
		tap(row((ListView) fn.findViewById(R.id.album_data_edit_video_view_list), 0).findViewById(R.id.edit_video_list_icon_edit));
		assertTrue(Device.dialogTexts().contains(text(R.string.album_data_edit_view_empty_album)));
		assertEquals(2, album("Favourites").vids.size());
	}
}
