package com.fc2.fc2video_ad_multi.common;

/**
 * Receives the outcome of a text HTTP request; exactly one of these methods is expected per
 * request.
 */
public interface HttpConnectionCallback {

	/**
	 * Cancel the http callback
	 */
	void cancelHttpCallback();
	
	/**
	 * Process and parse succeeded request.
	 * @param responseData
	 * 				HTTP response data.
	 */
	void succeedProc(String responseData);
	
	/**
	 * Process error response.
	 * @param internalErrorCode 
	 * 				Internal error code.
	 */
	void errorProc(int internalErrorCode);
}
