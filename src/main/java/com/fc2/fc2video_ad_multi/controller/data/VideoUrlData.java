/*
 * Holds one playable video URL plus optional advertisement details, namely a type, title, link URL
 * and play-count URL. The single-argument constructor sets the type to AdvertiseType.UN_USED and
 * leaves the other three values null, so callers must null-check them.
 */
package com.fc2.fc2video_ad_multi.controller.data;

public class VideoUrlData implements AdvertiseVideoItem
{
	private String mVideoUrl;

	/**
	 * The constructor always overwrites this default through setAdvertiseType, so passing null as
	 * adsType leaves the type null.
	 */
	private AdvertiseType mAdvertiseType = AdvertiseType.UN_USED;

	private String mVideoTitle;

	private String mVideoLinkUrl;

	private String mPlayCountUrl;

	/**
	 * Every value goes through its setter, so a subclass overriding a setter also affects
	 * construction.
	 */
	public VideoUrlData(String videoUrl, AdvertiseType adsType, String title, String linkUrl, String playCountUrl)
	{
		setVideoUrl(videoUrl);
		setAdvertiseType(adsType);
		setVideoTitle(title);
		setVideoLinkUrl(linkUrl);
		setVideoPlayCountUrl(playCountUrl);
	}

	public VideoUrlData(String videoUrl)
	{
		this(videoUrl, AdvertiseType.UN_USED, null, null, null);
	}

	public void setVideoUrl(String videoUrl)
	{
		mVideoUrl = videoUrl;
	}

	public String getVideoUrl()
	{
		return mVideoUrl;
	}

	@Override
	public void setAdvertiseType(AdvertiseType advertiseType)
	{
		mAdvertiseType = advertiseType;
	}

	@Override
	public AdvertiseType getAdvertiseType()
	{
		return mAdvertiseType;
	}

	@Override
	public void setVideoTitle(String title)
	{
		mVideoTitle = title;
	}

	@Override
	public String getVideoTitle()
	{
		return mVideoTitle;
	}

	@Override
	public void setVideoLinkUrl(String videoLinkUrl)
	{
		mVideoLinkUrl = videoLinkUrl;
	}

	@Override
	public String getVideoLinkUrl()
	{
		return mVideoLinkUrl;
	}

	public void setVideoPlayCountUrl(String videoPlayCountUrl)
	{
		mPlayCountUrl = videoPlayCountUrl;
	}

	public String getVideoPlayCountUrl()
	{
		return mPlayCountUrl;
	}
}
