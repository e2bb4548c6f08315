/*
 * Judges the reply to the confirmation request: a page with an error table cell fails, and that
 * cell's text becomes the error message; any other page succeeds.
 */
package com.fc2.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 確認画面の通信結果レスポンス
 * 
 */
public class PreviewResponse extends AbstractResponse {

	private static final String NG_MESSAGE = "<td class='td-error'>(.+?)</td>";
	private String errorMessage;

	/**
	 * コンストラクタ：通信エラーなし
	 */
	public PreviewResponse() {
		super();
	}

	/**
	 * コンストラクタ：通信エラーあり
	 * 
	 * @param e
	 */
	public PreviewResponse(Exception e) {
		super(e);
	}

	/**
	 * コンストラクタ：正常実行
	 * 
	 * @param html
	 */
	public PreviewResponse(String html) {
		super(html);
	}

	/**
	 * 確認画面ページの正常判定
	 */
	@Override
	public int getState() {
		int state = AbstractResponse.RESULT_FAILED;

		String html = this.getHtml();
		if (html != null) {
			// 入力エラー時はエラーHTMLが返ってくるので、NG_MESSAGEを検索する
			Pattern pattern = Pattern.compile(NG_MESSAGE);
			Matcher matcher = pattern.matcher(html);
			if (matcher.find()) {
				// This is the only place errorMessage is set, so getErrorMessage stays null until
				// getState has run on a page with an error cell; (.+?) captures the first such
				// cell's text.
				errorMessage = matcher.group(1);
			} else {
				state = AbstractResponse.RESULT_OK;
			}
		}

		return state;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
