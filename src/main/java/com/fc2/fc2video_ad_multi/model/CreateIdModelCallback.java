package com.fc2.fc2video_ad_multi.model;

/**
 * コールバック.
 *
 */
public abstract interface CreateIdModelCallback {

	/**AuthIMGCode成功時**/
	abstract void succeedProcAuthImgCode(int retCode);
	
	/**RegisterService成功時**/
	abstract void succeedProcRegistService(int retCode);
	
	/**AddVideo成功時**/
	abstract void succeedProcAddVideo(int retCode);
	
	/** 共通の成功時データ取得時(保留 **/
	abstract void succeedProcCommon(int retCode);

	/** 処理エラー発生時 **/
	abstract void errorProcCreateId(int retCode);

	/**処理のキャンセル時**/
	abstract void cancelProcByModel();
	
	/**GetX_ImgCode成功時**/
	abstract void succeedProcGetImgCode(int retCode);
	
}
