package com.fc2.fc2video_ad_multi.controller;

/**
 * 動画情報の閲覧に対する一連の処理を行う Activity が実装するインターフェース
 */
public interface VideoInfoActivityChildInterface {
	
	/**
	 * 対象のActivityeが既に存在しているかの引数を取得する
	 * @return 取得文字列
	 */
	public String IdentifyChildActivityInfoStr();
	
	/**
	 * 対象のActivityeが既に存在しているかの引数を取得する
	 * @return int引数
	 */
	public int IdentifyChildActivityInt();
}
