/*
 * Drives the Post tab, tab 1 of MainTabController, from picking a file through upload and clearing
 * the form. Media is registered as the provider for the media authority and answers every query
 * with one row for a temporary file. answer() feeds the picker result back through the tab host as
 * Android would, so chooseFile can run the whole pick flow. The tests then check dialogs, field
 * errors and the videos the StandInServer store received.
 */
package com.fc2.fc2video_ad_multi;

import static com.fc2.fc2video_ad_multi.host.Device.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.controller.FunctionViewController;
import com.fc2.fc2video_ad_multi.controller.MainTabController;
import com.fc2.fc2video_ad_multi.controller.PostVideoViewController;
import com.fc2.fc2video_ad_multi.controller.SettingViewController;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.host.Device;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.Store;

/** The Post tab: pick a video, fill the form, choose a category, upload; clear and leave. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

	/** The media store as a picker answers it: one row naming the file the test made. */
	public static class Media extends ContentProvider {
		/**
		 * Temporary file that boot creates and that every query describes.
		 */
		static File file;

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, projection and selection and always returns one row with the file's
		 * size, path and name.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_size", "_data", "_display_name" });
			c.addRow(new Object[] { file.length(), file.getPath(), file.getName() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports as an mp4 video.
			return "video/mp4";
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private MainTabController tabs;

	@Before
	public void boot() throws Exception {
		Device.boot();
		Media.file = File.createTempFile("cat", ".mp4");
		// 4096 zero bytes give the file a nonzero size.
		Files.write(Media.file.toPath(), new byte[4096]);
		Robolectric.setupContentProvider(Media.class, "media");
		tabs = Device.startApp();
	}

	/**
	 * Switches to tab 1 and returns the Post activity the tab host is showing.
	 */
	private PostVideoViewController post() {
		tabs.getTabHost().setCurrentTab(1);
		Device.settle();
		return (PostVideoViewController) tabs.getCurrentActivity();
	}


	/** Taps an item of the dialog that shows last. */
	private static void tapItem(int which) {
		// Clicks the given list item of the latest dialog, passing its child view, then settles.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(d.getListView().getChildAt(which), which, which);
		Device.settle();
	}

	/** Answers the request the Post tab made through its tab host, as Android does. */
	private void answer(Activity child, int request, Uri uri) {
		// The request was started through the tab host, so the result goes to tabs'
		// dispatchActivityResult with the child's mEmbeddedID, which routes it to the embedded
		// Post activity. The code is RESULT_OK and the data is the given URI.
		ReflectionHelpers.callInstanceMethod(tabs, "dispatchActivityResult",
				from(String.class, ReflectionHelpers.getField(child, "mEmbeddedID")), from(int.class, request),
				from(int.class, Activity.RESULT_OK), from(Intent.class, new Intent().setData(uri)),
				from(ComponentCaller.class, null), from(String.class, "ACTIVITY_RESULT"));
		Device.settle();
	}

	private static void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String get(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view, then settles so that handlers and dialogs are in place before the next
	 * check.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Device.settle();
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Device.settle();
	}

	/** Picks (item 1) or records (item 0) a video; the picker answers with the test's file. */
	private void chooseFile(PostVideoViewController post, int item, String action) {
		// Request codes are 100 plus the item, so recording answers 100 and picking answers 101.
		click(post, R.id.postvideo_view_file_button);
		tapItem(item);
		// The intent was started by the tab host, not by the child, so its action is read from
		// tabs.
		assertEquals(action, shadowOf((Activity) tabs).getNextStartedActivityForResult().intent.getAction());
		answer(post, 100 + item, Uri.parse("content://media/external/video/media/7"));
		// The filename field must then show the temporary file's name as Media reported it.
		assertEquals(Media.file.getName(), get(post, R.id.postvideo_view_filename));
	}

	private static void chooseCategory(PostVideoViewController post, int row) {
		click(post, R.id.postvideo_view_category_edit);
		tapItem(row);
	}

	@Test
	public void pickedVideoIsUploadedAsTheMembersNewVideo() {
		Device.logIn(tabs, "alice@example.com", "alice-pass");
		PostVideoViewController post = post();
		set(post, R.id.postvideo_view_title_edit, "My new cat");
		set(post, R.id.postvideo_view_description_edit, "Fresh upload");
		set(post, R.id.postvideo_view_keyword_edit, "cat new");
		post.findViewById(R.id.postvideo_view_open_radio).performClick();
		// Category row 1 is Music, which is stored as cid 2 on upload.
		chooseCategory(post, 1);
		assertEquals("Music", get(post, R.id.postvideo_view_category_edit));
		chooseFile(post, 1, Intent.ACTION_PICK);
		// Error 401 on upload makes the first attempt fail after the caution dialog and show the
		// 401 message; the second attempt, with errors cleared, succeeds.
		StandInServer.store().errors.put("upload", 401);
		click(post, R.id.postvideo_view_upload_button);
		assertTrue(Device.dialogTexts().contains(text(R.string.post_video_view_upload_caution_title_str)));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_401_error_message)));
		StandInServer.store().errors.clear();
		click(post, R.id.postvideo_view_upload_button);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_upload_success_string)));
		Store.Video v = StandInServer.store().videos.values().stream().filter(x -> x.title.equals("My new cat"))
				.findFirst().get();
		// The joined fields read mid 10000001 for alice, cid 2 for Music, open 1 from the open
		// radio, then the description and keywords.
		assertEquals("10000001 2 1 Fresh upload cat new", v.mid + " " + v.cid + " " + v.open + " " + v.description
				+ " " + v.keywords);
		// A successful upload empties the title field.
		assertEquals("", get(post, R.id.postvideo_view_title_edit));
		tabs.getTabHost().setCurrentTab(3);
		Device.settle();
		FunctionViewController fn = (FunctionViewController) tabs.getCurrentActivity();
		// Alice's page on the Function tab, tab 3, must list the new video first.
		click(fn, R.id.function_view_func_mypage);
		ListView list = fn.findViewById(R.id.user_detail_info_video_list_view);
		assertEquals("My new cat", ((NormalVideoData) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void recordedVideoIsClearedWithTheFormAndLeavingAsksFirst() {
		PostVideoViewController post = post();
		chooseFile(post, 0, MediaStore.ACTION_VIDEO_CAPTURE);
		set(post, R.id.postvideo_view_title_edit, "Draft");
		// Cancel asks first; confirming empties both title and filename, so the joined text is
		// empty.
		click(post, R.id.postvideo_view_cancel_button);
		assertTrue(Device.dialogTexts().contains(text(R.string.post_video_view_delete_dialog_confirm_text)));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", get(post, R.id.postvideo_view_title_edit) + get(post, R.id.postvideo_view_filename));
		set(post, R.id.postvideo_view_title_edit, "Draft");
		// Back pressed on the tab host with a draft present asks before leaving, and only the
		// positive answer finishes it.
		tabs.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.settle();
		assertTrue(Device.dialogTexts().contains(text(R.string.postvideo_view_confirm_to_exit)));
		assertFalse(tabs.isFinishing());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void uploadNeedsLogin() {
		PostVideoViewController post = post();
		set(post, R.id.postvideo_view_title_edit, "Draft");
		// Without a login, upload stops with the login-needed message.
		click(post, R.id.postvideo_view_upload_button);
		assertTrue(Device.dialogTexts().contains(text(R.string.common_utils_not_login_function_str)));
	}

	@Test
	public void uploadChecksTitleThenFile() {
		Device.logIn(tabs, "alice@example.com", "alice-pass");
		PostVideoViewController post = post();
		EditText title = post.findViewById(R.id.postvideo_view_title_edit);
		click(post, R.id.postvideo_view_upload_button);
		// An empty title gets the check-failure error.
		assertEquals(text(R.string.common_utils_send_avail_check_fail_str), title.getError().toString());
		// 101 characters exceed the limit and 100 pass, so the next failure is the missing file,
		// which is reported once a category is chosen.
		title.setText("x".repeat(101));
		click(post, R.id.postvideo_view_upload_button);
		assertEquals(text(R.string.postvideo_edit_title_maxlength), title.getError().toString());
		title.setText("x".repeat(100));
		chooseCategory(post, 0);
		click(post, R.id.postvideo_view_upload_button);
		assertTrue(Device.dialogTexts().contains(text(R.string.common_error_wrong_input_data,
				text(R.string.postvideo_view_filename_label))));
	}

	@Test
	public void categoryStaysRequiredAfterTheScreenIsRecreated() {
		Device.logIn(tabs, "alice@example.com", "alice-pass");
		// A Post screen built on its own and recreated must still require a category before
		// upload.
		ActivityController<PostVideoViewController> screen = Robolectric.buildActivity(PostVideoViewController.class)
				.setup();
		set(screen.get(), R.id.postvideo_view_title_edit, "Draft");
		PostVideoViewController post = screen.recreate().get();
		click(post, R.id.postvideo_view_upload_button);
		assertTrue(Device.dialogTexts().contains(text(R.string.common_error_wrong_input_data,
				text(R.string.postvideo_view_category_label))));
	}

	@Test
	public void categoriesFollowTheAdultSettingWhichClearsTheChoice() {
		SettingViewController settings = Device.logIn(tabs, "alice@example.com", "alice-pass");
		// Toggling the adult setting on the Settings screen changes the category list the Post tab
		// offers.
		click(settings, R.id.setting_view_adult_setting_checkbox);
		tabs.getTabHost().setCurrentTab(4);
		Device.settle();
		PostVideoViewController post = post();
		click(post, R.id.postvideo_view_category_edit);
		ListAdapter rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		// Two rows with Adult Videos first, joined into one string so count and first item are
		// checked together.
		assertEquals("2 Adult Videos", rows.getCount() + " " + rows.getItem(0));
		tapItem(0);
		assertEquals("Adult Videos", get(post, R.id.postvideo_view_category_edit));
		// Going to tab 4 and back to Post empties the chosen category.
		tabs.getTabHost().setCurrentTab(4);
		Device.settle();
		assertEquals("", get(post(), R.id.postvideo_view_category_edit));
	}
}
