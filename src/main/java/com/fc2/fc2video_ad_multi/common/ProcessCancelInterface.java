/*
 * Single-method contract for objects whose running process can be stopped through cancelProcess.
 */
package com.fc2.fc2video_ad_multi.common;

public interface ProcessCancelInterface {
	public abstract void cancelProcess();
}
