/*
 * Judges the reply to the final send request: it counts as sent only when the HTML contains the
 * redirect meta tag described by SUCCESS_PATTERN, and no error text is ever extracted.
 */
package com.fc2.support;

import java.util.regex.Pattern;

/**
 * 送信完了画面の通信結果レスポンス
 * 
 */
public class PostResponse extends AbstractResponse {

	private static final String SUCCESS_PATTERN = "<meta http-equiv='refresh' content='0;url=sended.php\\?id=[0-9]{6}'>";

	/**
	 * コンストラクタ：通信エラーなし
	 */
	public PostResponse() {
		super();
	}

	/**
	 * コンストラクタ：通信エラーあり
	 * 
	 * @param e
	 */
	public PostResponse(Exception e) {
		super(e);
	}

	/**
	 * コンストラクタ：正常実行
	 * 
	 * @param html
	 */
	public PostResponse(String html) {
		super(html);
	}

	/**
	 * 送信完了画面の正常判定
	 */
	@Override
	public int getState() {
		int state;

		String html = this.getHtml();
		Pattern pattern = Pattern.compile(SUCCESS_PATTERN);
		// find() accepts the tag anywhere in the page; a null body, as built by the exception
		// constructor, gives RESULT_FAILED.
		if (html != null && pattern.matcher(html).find()) {
			state = AbstractResponse.RESULT_OK;
		} else {
			state = AbstractResponse.RESULT_FAILED;
		}

		return state;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}
}
