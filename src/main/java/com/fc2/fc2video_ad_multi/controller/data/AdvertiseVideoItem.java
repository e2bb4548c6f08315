package com.fc2.fc2video_ad_multi.controller.data;

/***
 * 広告ビデオ
 */
public interface AdvertiseVideoItem extends AdvertiseItem {
	
	/**
	 * Videoのリンク先URLセッター
	 * @param url
	 */
	void setVideoLinkUrl(String url);
	/**
	 * Videoのリンク先URLゲッター
	 * @return
	 */
	String getVideoLinkUrl();
	
	/**
	 * Videoタイトルセッター
	 * @param title
	 */
	void setVideoTitle(String title);
	/**
	 * Videoタイトルゲッター
	 * @return
	 */
	String getVideoTitle();
}
