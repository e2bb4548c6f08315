/*
 * Secret-question picker started with a "SecretQuestions" extra. It builds a fixed list of seven
 * questions, each pairing a numeric id with localized text, shows them in a list, and sends the
 * tapped entry back to the caller. Without that extra it sets result code 4 and closes before any
 * layout is set. A tap returns RESULT_OK with a HashMap under "SecretQuestion" holding "no" and
 * "Question".
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateIdChooseList extends ListActivity {

	/**
	 * none stays set unless the "SecretQuestions" extra is present; both onCreate and
	 * onListItemClick switch on this mode.
	 */
	private enum DISPLAY_MODE {
		none,
		secretQuestions,
	}

	// Status of the mode
	DISPLAY_MODE dispMode = DISPLAY_MODE.none;

	// Count of the list
	private int totalCnt = 0;

	// =============================================
	// ==== Area of member
	// =============================================
	// List of secret Questions
	private ArrayList<SelectQuestionData> secretQuestionList = null;

	// =============================================
	// ==== Overriding method
	// =============================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keep the soft keyboard hidden
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Intent data
		Bundle extras = getIntent().getExtras();

		// if extras are present
		if (extras != null) {

			// Only the presence of the extra matters; its string value is never used.
			if (extras.getString("SecretQuestions") != null) {
				dispMode = DISPLAY_MODE.secretQuestions;

				secretQuestionList = new ArrayList<SelectQuestionData>();
				secretQuestionList.add(new SelectQuestionData(11,
						getString(R.string.newid_UserQuestion_11)));
				secretQuestionList.add(new SelectQuestionData(12,
						getString(R.string.newid_UserQuestion_12)));
				secretQuestionList.add(new SelectQuestionData(20,
						getString(R.string.newid_UserQuestion_20)));
				secretQuestionList.add(new SelectQuestionData(30,
						getString(R.string.newid_UserQuestion_30)));
				secretQuestionList.add(new SelectQuestionData(40,
						getString(R.string.newid_UserQuestion_40)));
				secretQuestionList.add(new SelectQuestionData(101,
						getString(R.string.newid_UserQuestion_101)));
				secretQuestionList.add(new SelectQuestionData(102,
						getString(R.string.newid_UserQuestion_102)));

				// Seven entries are added just above, so totalCnt is 7 whenever this mode is
				// chosen.
				totalCnt = secretQuestionList.size();
			}
		}

		// Without the extra, or with an empty list, the caller gets result code 4 and this screen
		// never shows.
		if (dispMode == DISPLAY_MODE.none || totalCnt <= 0) {

			// Error
			setResult(4);

			// Exit the screen
			finish();

		} else {

			// Specify View
			setContentView(R.layout.common_list);

			// Title
			TextView title_center_txt = (TextView) findViewById(R.id.common_list_title_normal_center_txt);

			String title_txt = "";
			switch (dispMode) {
			case secretQuestions:
				title_txt = getString(R.string.newid_UserQuestion_ALL);
				break;
			default:
				break;
			}

			title_center_txt.setText(title_txt);

			// Data of the list adapter
			ListAdapter dataAdapter = null;

			switch (dispMode) {
			case secretQuestions:

				// ArrayAdapter fills each row from the item's toString, which returns the question
				// text.
				dataAdapter = new ArrayAdapter<SelectQuestionData>(this,
						R.layout.common_list_data_textonly,
						R.id.common_list_data_textname, secretQuestionList);

				break;
			default:
				break;
			}

			// display
			setListAdapter(dataAdapter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// dialog delete
		CommonUtils.dismissLoadingDialog(this, true);
		CommonUtils.dismissCancelingDialog(this, true);
		CommonUtils.dismissAlertDialog(this);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	// =============================================
	// ==== Override method
	// =============================================
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		Intent backIntent = new Intent();

		HashMap<String, Object> retData = new HashMap<String, Object>();

		switch (dispMode) {
		case secretQuestions:

			SelectQuestionData quizData = (SelectQuestionData) getListAdapter()
					.getItem(position);
			// The HashMap goes in as a Serializable extra; the caller reads "no" as an Integer and
			// "Question" as a String.
			retData.put("no",
					quizData.getNo());
			retData.put("Question",
					quizData.getQuestion());

			backIntent.putExtra("SecretQuestion",
					retData);

			break;

		default:
			break;
		}

		// The list is shown only in secretQuestions mode, so every tap reaching here carries the
		// "SecretQuestion" extra.
		setResult(RESULT_OK, backIntent);
		finish();
	}

	// =============================================
	// ==== sub-class
	// =============================================
	private class SelectQuestionData {
		// No
		private int no = -1;

		// question
		private String question = "";

		// Constructor
		public SelectQuestionData(int _no, String _question) {
			this.no = _no;
			this.question = _question;
		}

		public int getNo() {
			return no;
		}

		public String getQuestion() {
			return question;
		}

		/**
		 * Gives ArrayAdapter the text shown in each row.
		 */
		@Override
		public String toString() {
			return question;
		}
	}
}
