/*
 * Declares the callbacks for video-posting work: one error method with a code and a message, and
 * one success method each for the category list, upload, edit and delete, each with an int result.
 */
package com.fc2.fc2video_ad_multi.model;

public interface PostVideoViewCallback {
    //-----------------------------
    //
    // Error callback
    //
    //-----------------------------
    public void errorProcPostVideoView(int errorCode, String errorMessage);

    //-----------------------------
    //
    // Normal callback
    //
    //-----------------------------
    public void succeedProcGetCategoryList(int Result);
    public void succeedProcUploadVideo(int Result);
    public void succeedProcEditVideo(int Result);
    public void succeedProcDeleteVideo(int Result);
}
