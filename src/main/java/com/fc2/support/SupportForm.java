/*
 * Submits a support inquiry to a web form in two HTTP steps: preview posts the packed fields to
 * the form URL for a confirmation page, and post resends the same stored fields with the send
 * button. Each request starts a new RequestThread, which reads the singleton's fields when it
 * runs, wraps the HTML or exception in a PreviewResponse or PostResponse, and passes it to the
 * stored callback on that worker thread. newInstance must come first because it sets the Context
 * used for resource strings; post relies on the URL and params left by an earlier preview.
 */
package com.fc2.support;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * サポートメール送信用フォームクラス
 * 
 */
public class SupportForm {

	/**
	 * Button values are sent exactly as written, including the full-width space; RequestThread.run
	 * picks which ones to add from the request type.
	 */
	public static final String FORM_VALUE_PREVIEW = "確　認";
	public static final String FORM_VALUE_POST = "送　信";
	public static final String FORM_VALUE_RETURN = "戻　る";
	public static final String FORM_VALUE_ANTI_VIRUS = "None";

	public static final String FORM_KEY_PREVIEW = "Submit1";
	public static final String FORM_KEY_POST = "Submit2";
	public static final String FORM_KEY_RETURN = "return";

	private static final int REQUEST_TYPE_PREVIEW = 0;
	private static final int REQUEST_TYPE_POST = 1;

	/**
	 * Every newInstance call replaces this, so strings are resolved against the most recent
	 * Context passed in.
	 */
	private static Context sContext;

	/**
	 * シングルトンオブジェクト格納用
	 */
	private static SupportForm sSupportForm;

	/**
	 * Request state shared with RequestThread: each preview or post call overwrites it, and the
	 * thread reads it when run executes, so it sends whatever these fields hold at that moment.
	 */
	private int mRequestType;
	private String mRequestUrl;
	private Map<String, Object> mPostParams;
	private PreviewCallback mPreviewCallback;
	private PostCallback mPostCallback;

	/**
	 * コンストラクタ
	 */
	private SupportForm() {
		// シングルトンとするためprivate
	}

	/**
	 * サポートフォームのインスタンス取得
	 * 
	 * @param context
	 * @return
	 */
	public static SupportForm newInstance(Context context) {
		if (sSupportForm == null) {
			sSupportForm = new SupportForm();
		}
		sContext = context;
		return sSupportForm;
	}

	/**
	 * 確認画面の遷移リクエスト
	 * 
	 * @param callback
	 *            通信結果を受け取るオブジェクト
	 * @param name
	 *            名前
	 * @param mail
	 *            メールアドレス
	 * @param body
	 *            本文
	 * @param device
	 *            デバイス名
	 * @param app
	 *            アプリ名
	 */
	public void preview(PreviewCallback callback, String name, String mail,
			String body, String device, String app) {
		// For example, preview(cb, name, mail, body, "Pixel", "MyApp") packs up to eleven fields,
		// with "MyApp" used for both the browser and the service keys.
		Map<String, Object> params = packParams(name, mail, body, device, app);
		this.preview(callback, params);
	}

	/**
	 * 確認画面の遷移リクエスト
	 * 
	 * @param callback 通信結果を受け取るオブジェクト
	 * @param params 送信するパラメータ
	 */
	public void preview(PreviewCallback callback, Map<String, Object> params) {

		mPreviewCallback = callback;
		mPostParams = params;
		// The URL is read from resources on each preview; post does not set it and reuses this
		// value.
		mRequestUrl = sContext.getString(R.string.form_url);
		mRequestType = REQUEST_TYPE_PREVIEW;

		// スレッドを開始
		RequestThread requestThread = new RequestThread();
		requestThread.start();
	}

	/**
	 * 各フォームの値を渡してMapを作成する
	 */
	public Map<String, Object> packParams(String name, String mail,
			String body, String device, String app) {

		String keyName = sContext.getString(R.string.key_name);
		String keyMailaddress = sContext
				.getString(R.string.key_mail_address);
		String keyFc2Id = sContext.getString(R.string.key_fc2_id);
		String keyCountry = sContext.getString(R.string.key_country);
		String keyDevice = sContext.getString(R.string.key_device);
		String keyOs = sContext.getString(R.string.key_os);
		String keyaAntiVirus = sContext.getString(R.string.key_anti_virus);
		String keyUrl = sContext.getString(R.string.key_url);
		String keyService = sContext.getString(R.string.key_service);
		String keyBrowser = sContext.getString(R.string.key_browser);
		String keyTextBody = sContext.getString(R.string.key_text_body);

		Map<String, Object> postParams = new HashMap<String, Object>();
		// Each call adds the pair unless the resource key is null or "-", so defining a key as "-"
		// leaves that field out of the request.
		postParams = appendParams(postParams, keyName, name);
		postParams = appendParams(postParams, keyMailaddress, mail);
		postParams = appendParams(postParams, keyFc2Id, mail);
		postParams = appendParams(postParams, keyCountry, Locale.getDefault()
				.getDisplayName());
		postParams = appendParams(postParams, keyDevice, device);
		postParams = appendParams(postParams, keyOs, getSoftwareInfo());
		postParams = appendParams(postParams, keyBrowser, app);
		postParams = appendParams(postParams, keyaAntiVirus,
				FORM_VALUE_ANTI_VIRUS);
		postParams = appendParams(postParams, keyUrl, "");
		postParams = appendParams(postParams, keyService, app);
		postParams = appendParams(postParams, keyTextBody, body);
		return postParams;
	}

	private Map<String, Object> appendParams(
			final Map<String, Object> params, String key, Object value) {
		// The map is changed in place and returned only so calls can be chained by assignment; a
		// repeated key overwrites the earlier value.
		if (key != null && !key.equals("-")) {
			params.put(key, value);
		}
		return params;
	}

	/**
	 * 送信パラメータと確認画面のコールバックを破棄する
	 */
	public void backToEditor() {
		// With the preview callback cleared, a preview still running delivers nothing; with the
		// params cleared, a new preview must run before post.
		mPostParams = null;
		mPreviewCallback = null;
	}

	/**
	 * 送信完了画面の遷移リクエスト
	 * 
	 * @param callback
	 *            通信結果を受け取るオブジェクト
	 */
	public void post(PostCallback callback) {
		mPostCallback = callback;
		// Only the callback and the type change here; the URL and params stay as the last preview
		// left them, which is how the confirmed fields are sent again.
		mRequestType = REQUEST_TYPE_POST;

		// スレッドを開始
		RequestThread requestThread = new RequestThread();
		requestThread.start();
	}

	/**
	 * RequestTypeに合わせたErrorResponseを作成する
	 * 
	 * @param e
	 * @return
	 */
	private AbstractResponse createErrorResponse(Exception e) {
		AbstractResponse response;
		// Any type other than POST, including the field's initial 0, which equals
		// REQUEST_TYPE_PREVIEW, yields a PreviewResponse.
		if (mRequestType == REQUEST_TYPE_POST) {
			response = new PostResponse(e);
		} else {
			response = new PreviewResponse(e);
		}
		return response;
	}

	/**
	 * バージョン情報、ハードウェア情報、言語設定をString型に格納して返すメソッド
	 * 
	 * @return
	 */
	public static String getDeviceInfo() {

		StringBuilder deviceInfo = new StringBuilder();
		// The result has the shape "Android <release>(<incremental>) /  API Level <sdk> -
		// <manufacturer> <model>(<id>, <board>, <product>, <device>) by <brand> / locale : en_US".
		deviceInfo.append(getSoftwareInfo()).append(" - ")
				.append(getHardwareInfo()).append(" / locale : ")
				.append(Locale.getDefault().toString());

		return deviceInfo.toString();
	}

	/**
	 * バージョン情報をString型に格納して返すメソッド
	 * 
	 * @return
	 */
	public static String getSoftwareInfo() {

		StringBuilder softwareInfo = new StringBuilder();
		softwareInfo.append("Android ").append(Build.VERSION.RELEASE)
				.append("(").append(Build.VERSION.INCREMENTAL).append(")")
				.append(" /  API Level ").append(Build.VERSION.SDK_INT);

		return softwareInfo.toString();
	}

	/**
	 * ハードウェア情報をString型に格納して返すメソッド
	 * 
	 * @return
	 */
	public static String getHardwareInfo() {

		StringBuilder hardwareInfo = new StringBuilder();
		hardwareInfo.append(Build.MANUFACTURER).append(" ")
				.append(Build.MODEL).append("(").append(Build.ID)
				.append(", ").append(Build.BOARD).append(", ")
				.append(Build.PRODUCT).append(", ").append(Build.DEVICE)
				.append(") by ").append(Build.BRAND);

		return hardwareInfo.toString();
	}

	/**
	 * アプリケーション名と、バージョン情報をString型に格納して返すメソッド
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {

		StringBuilder version = new StringBuilder();

		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = context.getApplicationInfo();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);

			// This produces "<label>：<versionName>(<versionCode>)" with a full-width colon; if the
			// package is not found, the result is just "unknown".
			version.append(ai.loadLabel(pm)).append("：")
					.append(pi.versionName).append("(").append(pi.versionCode)
					.append(")");

		} catch (PackageManager.NameNotFoundException e) {
			version.append("unknown");
		}

		return version.toString();
	}

	/**
	 * 入力方式を返すメソッド
	 * 
	 * @param context
	 * @return
	 */
	public static String getImeInfo(Context context) {

		String result;
		if (context == null) {
			result = "unknown";
		} else {
			ContentResolver resolver = context.getContentResolver();
			// Returns the id of the default input method from secure settings; that value may
			// itself be null, and only a null context gives "unknown".
			String setInputMethodId = Settings.Secure.getString(resolver,
					Settings.Secure.DEFAULT_INPUT_METHOD);
			result = setInputMethodId;
		}

		return result;
	}

	/**
	 * 標準の証明書検証を行うTLS用SocketFactory
	 */
	private class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Each factory instance creates its own context, and the two overridden createSocket
		 * methods take their sockets from it instead of from the parent.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			// The parent is built with the empty keystore, while init with three nulls makes
			// sslContext use the platform's default key managers, trust managers and random
			// source.
			super(truststore);

			// 端末標準のTrustManagerで証明書を検証する
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			Logger.d("createSocket(Socket socket, String host, int port, boolean autoClose) called");
			// Wraps an already connected socket in TLS for the given host and port; autoClose
			// decides whether closing the TLS socket also closes the underlying one.
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			Logger.d("createSocket() called");
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * 通信用内部クラス
	 */
	class RequestThread extends Thread {
		private DefaultHttpClient getNewHttpClient() {
			DefaultHttpClient result;
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				trustStore.load(null, null);

				SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
				// ホスト名の検証を行う設定
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				// HTTPプロトコル
				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
				// SchemeRegistry設定
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				// Plain http uses port 80, and https uses sf on port 443;
				// ThreadSafeClientConnManager gives the client a pooled, thread-safe connection
				// manager.
				registry.register(new Scheme("https", sf, 443));

				ClientConnectionManager ccm = new ThreadSafeClientConnManager(
						params, registry);

				result = new DefaultHttpClient(ccm, params);
			} catch (Exception e) {
				Logger.e(e.getLocalizedMessage());
				// Any failure while building the TLS setup falls back to a default client, so the
				// request still runs; the error is logged only if Logger is enabled.
				result = new DefaultHttpClient();
			}
			return result;
		}

		@Override
		public void run() {
			DefaultHttpClient httpClient = getNewHttpClient();
			AbstractResponse response;
			try {
				HttpPost httpPost = new HttpPost(mRequestUrl);
				httpPost.setHeader("Content-Type",
						"application/x-www-form-urlencoded");

				// パラメータ取り出し
				Set<String> keys = mPostParams.keySet();

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Fields go in by HashMap iteration order, which is not insertion order, and the
				// button pairs added below always come after them.
				for (String key : keys) {
					// A null value in the map is sent as an empty field.
					Object rawValue = mPostParams.get(key);
					String value = rawValue == null ? "" : rawValue.toString();
					params.add(new BasicNameValuePair(key, value));
				}

				// 値を設定
				if (mRequestType == REQUEST_TYPE_POST) {
					params.add(new BasicNameValuePair(FORM_KEY_POST,
							FORM_VALUE_POST));
					params.add(new BasicNameValuePair(FORM_KEY_RETURN,
							FORM_VALUE_RETURN));
				} else {
					params.add(new BasicNameValuePair(FORM_KEY_PREVIEW,
							FORM_VALUE_PREVIEW));
				}
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

				HttpResponse httpResponse = httpClient.execute(httpPost);
				// Only status 200 is read as a page. Any other status, for example 302 or 500,
				// becomes an IOException carrying the status line, which the catch blocks turn
				// into an error response.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String html = EntityUtils.toString(httpResponse
							.getEntity(), HTTP.UTF_8);
					if (mRequestType == REQUEST_TYPE_POST) {
						response = new PostResponse(html);
					} else {
						response = new PreviewResponse(html);
					}
				} else {
					throw new IOException(httpResponse.getStatusLine()
							.toString());
				}
			} catch (UnsupportedEncodingException e) {
				// UnsupportedEncodingException and ClientProtocolException are subclasses of
				// IOException and are handled the same way: each becomes an error response of the
				// current type, so the callback still gets a result.
				e.printStackTrace();
				response = createErrorResponse(e);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				response = createErrorResponse(e);
			} catch (IOException e) {
				e.printStackTrace();
				response = createErrorResponse(e);
			}

			// レスポンスをコールバック先に渡す
			if (mRequestType == REQUEST_TYPE_PREVIEW && mPreviewCallback != null) {
				mPreviewCallback.onPreviewFinished(response);
			} else if (mRequestType == REQUEST_TYPE_POST && mPostCallback != null) {
				mPostCallback.onPostFinished(response);
			}

		}
	}
}
