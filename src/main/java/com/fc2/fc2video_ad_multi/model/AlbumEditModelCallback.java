/*
 * Callback contract for album operations: listing, adding, deleting, details, video deletion,
 * editing, moving to another album and video details. Each reports an int result, plus a separate
 * error-code callback.
 */
package com.fc2.fc2video_ad_multi.model;

public interface AlbumEditModelCallback {

	public abstract void retAlbumListCallback(int result);

	public abstract void retAlbumAddCallback(int result);

	public abstract void retAlbumDeleteCallback(int result);

	public abstract void retAlbumDetailCallback(int result);

	public abstract void retDeleteVideoDataCallback(int result);

	public abstract void retAlbumEditCallback(int result);

	public abstract void errorProcAlbumListCallback(int errorCode);

	public abstract void retMoveToOherAlbumCallback(int result);
	
	public abstract void retVideoDetailDataCallback(int result);

}
