/*
 * Serializable wrapper that stores and returns a list of video URL strings by reference, without
 * copying.
 */
package com.fc2.fc2video_ad_multi.controller.data;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoUrls implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setVideoUrls is called.
	 */
	private ArrayList<String> mVideoUrls;

	public void setVideoUrls(ArrayList<String> videoUrls)
	{
		mVideoUrls = videoUrls;
	}

	public ArrayList<String> getVideoUrls()
	{
		return mVideoUrls;
	}
}
