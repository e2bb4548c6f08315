/*
 * Receives the outcome of the app-start version check: the latest version string or an error code.
 */
package com.fc2.fc2video_ad_multi.model;

public interface AppStartModelCallback {

	public abstract void errorProcAppStart(int errorCode);
	public abstract void succeedProcAplVersion(String newVersion);
	
}
