package com.fc2.support;

/**
 * 送信完了画面の通信結果
 * 
 */
public interface PostCallback {
	/**
	 * 送信完了
	 * 
	 * @param response
	 */
	void onPostFinished(AbstractResponse response);
}
