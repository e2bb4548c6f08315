/*
 * Declares the callbacks a thumbnail downloader's owner implements. The shown downloader calls
 * only succeedProcThumbDL, passing the list position whose ImageView was given another tag.
 */
package com.fc2.fc2video_ad_multi.common;

import android.graphics.Bitmap;

/**
 * サムネイルダウンロードのコールバック(キャンセル、成功終了、エラー終了)
 */
public interface VideoThumbImageDownLoaderCallback {
	public abstract void cancelThumbImageCallback();
	public abstract void succeedProcThumbDL(int attentionPosId);
	public abstract void errorProcThumbDL(int resutCode);
	//プロフィール用のbitmap取得コールバック
	public abstract void succeedProcThumbDLBmp(Bitmap resultbitmapData);
}
