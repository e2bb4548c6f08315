/*
 * Contract a host activity implements so fragments can ask it to add or replace a fragment by tag,
 * with an addedStack flag.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.support.v4.app.Fragment;

public interface OnParentForFragmentsListener {

	public void onAddFragment(Fragment fragment, String tag, boolean addedStack);
	public void onReplaceFragment(Fragment fragment, String tag, boolean addedStack);
	
}
