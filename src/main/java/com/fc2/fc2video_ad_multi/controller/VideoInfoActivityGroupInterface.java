package com.fc2.fc2video_ad_multi.controller;

import android.content.Intent;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;

/**
 * ビデオ関係の情報画面群のActivityGroupInterface
 *
 */
public interface VideoInfoActivityGroupInterface {
    /**
     * 子Activityの画面遷移
     * ビデオ情報画面
     */
    public void showVideoInformation();

    /**
     * 子Activityの画面遷移
     * 他の動画一覧画面へ
     */
    public void showOtherVideos();

    /**
     * 検索を行う
     * カテゴリ別
     * @param cId カテゴリのID
     * @param cName 名前
     */
    public void showCategoryVideos(int cId, String cName);

    /**
     * 検索を行う
     * キーワード
     * @param keyword キーワードの文字列
     */
    public void showKeywordVideos(String keyword);

    /**
     * 動画の再生
     * @param playVideoPlayPos 再生位置
     */
    public void playVideo(int playVideoPlayPos);

    /**
     * ビデオの設定をし、その動画を再生し始める
     * 既に開いている画面は終了させる
     * @param videoDetail ビデオ情報
     * @param vtype ビデオタイプ
     */
    public void setAndPlayNewVideo(VideoDetailData videoDetail, AppDefinitions.VIDEO_TYPE vtype);

    /**
     * ビデオ選択時のインターフェース
     * @param resIntent resIntent
     */
    public void pickedVideo(Intent resIntent);
}
