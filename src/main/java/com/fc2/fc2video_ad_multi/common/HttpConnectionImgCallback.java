package com.fc2.fc2video_ad_multi.common;

/**
 * Receives the outcome of an image code request, reported as an integer code or an internal error
 * code.
 */
public interface HttpConnectionImgCallback {

	/**
	 * Cancel the http callback for image code requests.
	 */
	void cancelGetImgCodeCallback();
	
	/**
	 * Process for succeeded image code request.
	 * @param imgCode 	Image code.
	 */
	void suceedProcGetImgCode(int imgCode);
	
	/**
	 * Process for error case of image code request.
	 * @param internalErrorCode 
	 * 					Internal error code.
	 */
	
	void errorProcGetImgCode(int internalErrorCode);
	
}
