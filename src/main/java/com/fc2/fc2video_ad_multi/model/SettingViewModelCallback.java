/*
 * Receives SettingViewModel outcomes: an error code, a numeric success mode, or version.
 */
package com.fc2.fc2video_ad_multi.model;

public interface SettingViewModelCallback {
	
	/* call back */
	void errorProc(int errorNum);
	
	void succeedProc(int returnMode);
	
	void succeedProcAplVersion(String version);
	
}
