package com.fc2.support;

/**
 * 確認画面／送信完了画面の抽象的なレスポンス
 * 
 */
abstract public class AbstractResponse {

	/**
	 * Callers compare getState() against these two values; no other value is ever returned by the
	 * subclasses shown.
	 */
	public static final int RESULT_OK = 1;
	public static final int RESULT_FAILED = 2;

	/**
	 * Null means no transport error; a response holds either an exception or HTML, never both
	 * through the constructors.
	 */
	private Exception mException;
	private String mHtml;

	/**
	 * コンストラクタ：通信エラーなし
	 */
	public AbstractResponse() {
		mException = null;
		mHtml = null;
	}

	/**
	 * コンストラクタ：通信エラーあり
	 * 
	 * @param e
	 */
	public AbstractResponse(Exception e) {
		mException = e;
		mHtml = null;
	}

	/**
	 * コンストラクタ：正常実行
	 * 
	 * @param html
	 */
	public AbstractResponse(String html) {
		mException = null;
		mHtml = html;
	}

	/**
	 * 通信エラーがあるかどうか
	 * 
	 * @return
	 */
	public boolean hasException() {
		return mException != null;
	}

	/**
	 * 通信エラーをセット
	 * 
	 * @param e
	 */
	public void setException(final Exception e) {
		mException = e;
	}

	/**
	 * 通信エラーを取り出す
	 * 
	 * @return
	 */
	public Exception getException() {
		return mException;
	}

	/**
	 * 実行結果のHTMLを取り出す
	 * 
	 * @return
	 */
	public String getHtml() {
		return mHtml;
	}

	/**
	 * 実行結果表示用の文字列
	 */
	@Override
	public String toString() {
		String result;
		// HTML wins over the exception, so a response carrying both prints the page body.
		if (mHtml != null) {
			result = mHtml;
		} else if (mException != null) {
			result = mException.getLocalizedMessage();
		} else {
			result = super.toString();
		}
		return result;
	}

	/**
	 * 実行結果のステータスを取得する <br/>
	 * {@link AbstractResponse#RESULT_OK} または {@link AbstractResponse#RESULT_FAILED}
	 * 
	 * @return
	 */
	abstract public int getState();

	/**
	 * エラーメッセージを取る <br />
	 * 通信エラーが原因の場合は null が返却される
	 * 
	 * @return
	 */
	abstract public String getErrorMessage();
}
