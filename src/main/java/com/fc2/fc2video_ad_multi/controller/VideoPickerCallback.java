package com.fc2.fc2video_ad_multi.controller;

import android.content.Intent;

/**
 * ビデオ選択遷移の戻るコールバック
 *
 */
public interface VideoPickerCallback {
    /**
     * 成功
     * @param resIntent Intent
     */
    public void succeedVideoPick(Intent resIntent);
}
