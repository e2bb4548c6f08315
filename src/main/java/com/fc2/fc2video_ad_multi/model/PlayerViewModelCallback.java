/*
 * Declares what PlayerViewModel reports to its owner: an error code, or success of history_add or
 * of the ad counter image, each passed 1.
 */
package com.fc2.fc2video_ad_multi.model;

public interface PlayerViewModelCallback {
    //-----------------------------
    //
    // Error callback
    //
    //-----------------------------
    public void errorProcPlayerViewModel(int errorCode);

    //-----------------------------
    //
    // Normal callback
    //
    //-----------------------------

    public void succeedProcHistoryAdd(int Result);
    public void succeedProcAdsCountImg(int Result);
}
