package com.fc2.fc2video_ad_multi.controller.fragments;

/**
 * バックキー押下時のFragment毎の挙動を切り替えるための対応I/F
 *
 */
public interface BackPressedInterface {
	/**
	 * バックキー処理制御メソッド
	 * @return バックキーで戻ってよければTrue
	 */
	public boolean allowBackPressed();
}
