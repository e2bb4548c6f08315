/*
 * Base state for any item whose thumbnail is downloaded in the background: the bitmap, an
 * in-flight flag and a retry counter. The list adapters start a download only when the flag is
 * false and the counter is below NetworkRetryMax.THUMBNAIL. After starting one, they set the flag
 * and increment the counter.
 */
package com.fc2.fc2video_ad_multi.controller.data;

import android.graphics.Bitmap;

import com.fc2.fc2video_ad_multi.AppDefinitions;

public class CommonThumbTaskData {
    // サムネイル用Bitmap
    private Bitmap mThumbnailImage;

    // ネットワークリトライカウンタ
    private int mNetrowkRetryCnt = 0;

    // 通信中フラグ
    private boolean mIsNetworking = false;

    public void setThumbnailImage(Bitmap image) {
        mThumbnailImage = image;
    }

    public Bitmap getThumbnailImage() {
        return mThumbnailImage;
    }

    public int getNetworkRetryCnt() {
        return mNetrowkRetryCnt;
    }

    public void setNetworkRetryCnt(int nRetryCnt) {
        mNetrowkRetryCnt = nRetryCnt;
    }

    /**
     * The counter stops at 2, matching the adapters' check of "< NetworkRetryMax.THUMBNAIL", so
     * after two attempts no further download is started.
     */
    public void incNetworkRetryCnt() {
        // The increment is capped at NetworkRetryMax.THUMBNAIL, so extra calls cannot push the
        // count past the limit that the adapters test.
        if (mNetrowkRetryCnt < AppDefinitions.NetworkRetryMax.THUMBNAIL) {
            ++mNetrowkRetryCnt;
        }
    }

    public void decNetworkRetryCnt() {
        // Floors at 0, so extra decrements never make the count negative.
        if (mNetrowkRetryCnt > 0) {
            --mNetrowkRetryCnt;
        }
    }

    public void setNetwork(boolean isNetwork) {
        mIsNetworking = isNetwork;
    }

    public boolean isNetwork() {
        return mIsNetworking;
    }
}
