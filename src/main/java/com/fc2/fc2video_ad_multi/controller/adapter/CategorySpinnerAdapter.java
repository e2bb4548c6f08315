/*
 * Shows a list of CategoryData in a spinner using the category_spinner layout; ArrayAdapter fills
 * each row from the item's toString text.
 */
package com.fc2.fc2video_ad_multi.controller.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.data.CategoryData;

import java.util.List;

public class CategorySpinnerAdapter extends ArrayAdapter<CategoryData> {

	public CategorySpinnerAdapter(Context context, List<CategoryData> objects) {
		super(context, R.layout.category_spinner, objects);
	}
}
