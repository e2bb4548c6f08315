/*
 * Sends a multipart/form-data POST over HTTPS on a background thread, reads the whole response
 * body into memory and decodes it as a Bitmap, and captures the X-IMG-CODE response header when
 * the method field is "getimgcode". setSendParams must be called before execute, because
 * doInBackground reads the URL it stores. changeStateToCancel sets a flag that the worker checks
 * between steps. onPostExecute reports exactly one outcome to the parent, checked in this order:
 * cancel, unknown host (9906), missing header (9902), no bitmap (-100), or success (1).
 */
package com.fc2.fc2video_ad_multi.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.model.CreateIdModel;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpConnectionModImage extends AsyncTask<Void, Void, Bitmap> {

	// 親クラスインスタンス
	private HttpConnectionImgCallback mParent;

	// キャンセル状態を示す(true:キャンセル発生)
	private boolean isCancelState = false;
	// 送信先URL
	private String mPostUrl;
	// 送信パラメータ
	private HashMap<String, Object> mParams;
	/**
	 * Sent as the "method" form part; the value "getimgcode" also turns on capture of the
	 * X-IMG-CODE header.
	 */
	private String mCallMethod;

	// 読み込み成功時
	private Bitmap imageAuthentication; // 認証画像の保持

	// UnknownHostExceptionが発生しているか判定(true:発生)
	private boolean isUnknownHost = false; // エラー発生

	// 退避用
	private String x_img_code_str = null;
	/**
	 * Null until a request has read the response headers, and also null when the server sent no
	 * X-IMG-CODE header.
	 */
	public String getX_ImgCodeForCreateFc2Id() {
		return x_img_code_str;
	}
	/**
	 * Set only in the success branch of onPostExecute.
	 */
	public Bitmap getImageAuthentication() {
		return imageAuthentication;
	}

	// 親のセット
	public HttpConnectionModImage(CreateIdModel mObj) {
		// The parent receives every outcome callback from onPostExecute.
		mParent = mObj;
	}
	/**
	 * 送信するパラメータをセットするメソッド
	 * 
	 * @param dstUrl		URL
	 * @param srcMethod		method
	 * @param params		送信パラメータ
	 */
	public void setSendParams(String dstUrl, String srcMethod, HashMap<String, Object> params) {
		mPostUrl = dstUrl;
		mCallMethod = srcMethod;
		mParams = params;
	}
	@Override
	protected Bitmap doInBackground(Void... params) {
		// Only https URLs are sent. For any other URL the result is null and the header is never
		// captured, so onPostExecute reports 9902.
		if (mPostUrl.startsWith("https://")) {
			return sendPostMessage_SSL(mPostUrl, mCallMethod, mParams);
		} else {
			return null;
		}
	}

	private Bitmap sendPostMessage_SSL(String urlString, String srcMethod, HashMap<String, Object> params) {

		Bitmap bitmapdata = null;

		HttpsURLConnection connSsl = null;

		try {
			URL url = new URL(urlString);
			// Makes at most two attempts. A non-200 response or an exception while reading the
			// body opens a fresh connection. A 200 response whose body was read, or a cancel,
			// leaves the loop.
			for (int iRetry = 0; iRetry < 2; iRetry++) {
				connSsl = (HttpsURLConnection) url.openConnection();

				// --- データの送信 (POST) ---
				connSsl.setDoOutput(true);
				connSsl.setDoInput(true);

				connSsl.setUseCaches(false);
				connSsl.setRequestMethod("POST");
				connSsl.setConnectTimeout(10000);
				connSsl.setReadTimeout(20000);

				// The same literal must appear in the Content-Type header and in every delimiter.
				String boudary = "textboudary";
				String CRLF = "\r\n", twoHyphens = "--";

				// 境界線の送信 (boudary(境界線)を発行)
				connSsl.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boudary);
				// getOutputStream opens the connection, so a cancel seen just after it exits
				// before any body is written, with a null result.
				DataOutputStream os = new DataOutputStream(connSsl.getOutputStream());

				// キャンセル
				if (isCancelState == true) {
					break;
				}

				// A null or empty method omits the method part entirely.
				if ((srcMethod != null) && (!(srcMethod.equals("")))) {
					// method情報のセット
					os.writeBytes(CRLF + twoHyphens + boudary + CRLF);
					os.writeBytes("Content-Disposition: form-data; name=\"method\"" + CRLF);
					os.writeBytes("Content-Type: text/plain;charset=utf8" + CRLF + CRLF);
					// writeBytes keeps only the low 8 bits of each char, so only ASCII method
					// names go out intact; parameter values are UTF-8 encoded further down.
					os.writeBytes(srcMethod);
				}

				// 入れるデータがある場合にセット
				if (params != null) {
					// パラメータのセット
					Set<String> keyset = params.keySet();
					Iterator<String> keyIte = keyset.iterator();
					Object key;
					Object value;
					// Parts follow HashMap iteration order, which is not fixed.
					while (keyIte.hasNext()) {
						key = keyIte.next();
						value = params.get(key);

						// CRLF + "--" + boundary 送信 WriteTo
						os.writeBytes(CRLF + twoHyphens + boudary + CRLF);
						String writeFieldStr = "Content-Disposition: form-data; name=\""+key.toString()+"\"";
						writeFieldStr += CRLF;
						os.writeBytes(writeFieldStr);

						// コンテントタイプ
						os.writeBytes("Content-Type: text/plain;charset=utf8" + CRLF + CRLF);
						if (value==null) {
							// A null value is sent as an empty part rather than skipped.
							value="";
						}
						byte[] src = value.toString().getBytes("UTF-8");
						os.write(src);
					}
				}

				// 終端線の送信 (boudary(境界線)を発行)
				os.writeBytes(CRLF + twoHyphens + boudary + twoHyphens + CRLF);
				os.flush();
				os.close();

				// getimgcodeの場合、X-IMG-CODEをレスポンスヘッダから取得
				if ("getimgcode".equals(srcMethod)) {
					// Read before the response code; getHeaderField sends the request and reads
					// the headers. On a second attempt the value is overwritten.
					x_img_code_str = connSsl.getHeaderField("X-IMG-CODE");
				}

				int responceCode = connSsl.getResponseCode();

				// Any other status falls through to the next attempt.
				if (responceCode == HttpURLConnection.HTTP_OK) {
					// まず、すべてのデータを取得します。
					InputStream in = null;

					try {
						in = connSsl.getInputStream();
						ByteArrayOutputStream srcOS = new ByteArrayOutputStream();
						byte[] tempByteArray = new byte[4096];
						int readSize;
						while (true) {
							// キャンセル
							if (isCancelState == true) {
								srcOS.close();
								in.close();
								break;
							}
							if ((readSize = in.read(tempByteArray)) > 0) {
								srcOS.write(tempByteArray, 0, readSize);
							} else {
								byte[] decodeByte = srcOS.toByteArray();
								srcOS.close();
								in.close();
								// Returns null if the bytes are not a decodable image; the loop
								// still exits, with no retry.
								bitmapdata = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
								break;
							}
						}
						// Drops the bitmap if cancel was set while reading or decoding.
						if (isCancelState == true) {
							bitmapdata = null;
						}
						break;
					} catch (Exception e) {
						try {
							if (in != null) { in.close(); }
						} catch (Exception res) {
							// 処理なし
						}
						// 処理なし
					}
				}
			}
		} catch (UnknownHostException e) {
			// onPostExecute reports 9906 from this flag. Other IOExceptions just leave the result
			// null.
			isUnknownHost = true;
		} catch (MalformedURLException e) {
			// 処理なし
		} catch (IOException e) {
			// 処理なし
		} finally {
			try {
				// 接続は必ず切断
				if (connSsl != null) {
					// Runs on every exit path, including cancel and exceptions.
					connSsl.disconnect();
				}

			} catch (Exception res) {
				// 処理なし
			}
		}
		return bitmapdata;
	}

	/**
	 * ダウンロード完了時に通知が届くメソッドです.
	 */
	@Override
	protected void onPostExecute(Bitmap result) {

		//アプリ状態を「コールバック処理中(画面更新含む)」にセット
		CommonUtilsAppState.setAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING);

		// キャンセルの処理
		if (isCancelState == true) {
			// Cancel outranks every error, and an unknown host outranks a missing header.
			mParent.cancelGetImgCodeCallback();
			isCancelState = false;
		} else {
			if (isUnknownHost == true) {
				// エラー時
				mParent.errorProcGetImgCode(9906);
				isUnknownHost = false; // エラー判定をクリア
			} else {
				// X-IMG-CODEの取得確認
				if (x_img_code_str == null) {
					// A missing header is an error even when a bitmap was decoded.
					mParent.errorProcGetImgCode(9902);
				} else {
					// 画像(bitmap)を取得
					if (result == null) {

						// The header arrived but no image could be decoded.
						mParent.errorProcGetImgCode(-100);
					} else {
						// 取得したbitmapデータを保持
						imageAuthentication = result;
						// imageAuthentication is stored first, so the parent can read it through
						// getImageAuthentication inside this callback.
						mParent.suceedProcGetImgCode(1);
					} // if
				} // if
			} // if
		} // if

		// アプリ状態の「コールバック処理中(画面更新含む)」フラグをクリア
		CommonUtilsAppState.clearAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING);

	}

	/**
	 * キャンセルが押された時に呼び出されます
	 */
	public void changeStateToCancel() {

		// キャンセルを立てる
		isCancelState = true;
	}
}
