package com.fc2.support;

/**
 * 通信結果コールバック
 * 
 */
public interface PreviewCallback {
	/**
	 * 確認ページの遷移完了
	 * 
	 * @param response
	 */
	void onPreviewFinished(AbstractResponse response);
}
