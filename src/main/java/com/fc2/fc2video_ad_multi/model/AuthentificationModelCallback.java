/*
 * Results and error codes of AuthentificationModel's requests, delivered to the screen that owns
 * it.
 */
package com.fc2.fc2video_ad_multi.model;

public interface AuthentificationModelCallback{

	public abstract void succeedProcGetHashKey();
	public abstract void succeedProcGetPublicKey(int mode);
	public abstract void succeedProcGetCategoryList(int mode);
	public abstract void succeedProcVoteVideo(int mode);
	public abstract void errorProcAuth(int errorCode);

}
