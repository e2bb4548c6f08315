/*
 * Wraps android.util.Log with a tag made from the calling file name and line. Because LOG_ENABLE
 * is a compile-time false constant, every method here does nothing and getTag never runs.
 */
package com.fc2.support;

import android.util.Log;

/**
 * サポートフォーム用ログ出力クラス
 * 
 */
public class Logger {

	public static final String TAG = "SupportMailForm";
	public static final boolean LOG_ENABLE = false;

	/**
	 * ログ出力用タグ
	 * 
	 * @return
	 */
	private static final String getTag() {
		StringBuilder sb = new StringBuilder();

		// Index 0 is getTag, 1 is the v/d/i/w/e wrapper, and 2 is the code that called the
		// wrapper, so the tag reads like "SupportMailForm # SupportForm.java : 42".
		StackTraceElement ste = new Throwable().getStackTrace()[2];
		sb.append(TAG).append(" # ").append(ste.getFileName()).append(" : ")
				.append(ste.getLineNumber());

		return sb.toString();
	}

	public static final void v(String message) {
		if (LOG_ENABLE) {
			Log.v(getTag(), message);
		}
	}

	public static final void d(String message) {
		if (LOG_ENABLE) {
			Log.d(getTag(), message);
		}
	}

	public static final void i(String message) {
		if (LOG_ENABLE) {
			Log.i(getTag(), message);
		}
	}

	public static final void w(String message) {
		if (LOG_ENABLE) {
			Log.w(getTag(), message);
		}
	}

	public static final void e(String message) {
		if (LOG_ENABLE) {
			Log.e(getTag(), message);
		}
	}

	public static final void e(String message, Throwable tr) {
		if (LOG_ENABLE) {
			Log.e(getTag(), message, tr);
		}
	}
}
