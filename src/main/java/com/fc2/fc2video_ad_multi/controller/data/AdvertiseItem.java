/*
 * Lets an item carry an advertisement kind, UN_USED, GENERAL or ADULT, through a setter and getter
 * pair.
 */
package com.fc2.fc2video_ad_multi.controller.data;

/**
 * 広告関連インターフェース
 */
public interface AdvertiseItem {

	public enum AdvertiseType{
		UN_USED,
		GENERAL,
		ADULT,
	}
	/**
	 * 広告種別のセッター
	 * @param advertiseType
	 */
	void setAdvertiseType(AdvertiseType advertiseType);
	
	/**
	 * 広告種別のゲッター
	 * @return
	 */
	AdvertiseType getAdvertiseType();
}
