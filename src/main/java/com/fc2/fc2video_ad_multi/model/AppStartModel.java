/*
 * Checks the latest app version by sending a "get_version" request with localize=true to the video
 * API through HttpConnectionMod. The model registers itself as the HTTP callback and records the
 * request mode so succeedProc knows how to read the reply. mHttpConnection blocks a second send
 * while a request is pending, and every completion path clears it. Each outcome goes to
 * AppStartModelCallback as a version string or an error code. Outcomes are dropped when
 * getCallbackContext finds no live activity behind the callback.
 */
package com.fc2.fc2video_ad_multi.model;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.HttpConnectionCallback;
import com.fc2.fc2video_ad_multi.common.HttpConnectionMod;
import com.fc2.fc2video_ad_multi.common.XmlDataParser;

import java.util.HashMap;

/**
 * AppStartModel
 * 
 */
public class AppStartModel implements HttpConnectionCallback {

	/**
	 * Set to null by releaseParentRefer; after that getCallbackContext returns null and every
	 * response is dropped.
	 */
	private AppStartModelCallback mCallBack = null;
	/**
	 * Non-null only while a request is pending; cancelHttpCallback, errorProc and succeedProc each
	 * set it to null first, so sendLatestVersion can send again.
	 */
	private HttpConnectionMod mHttpConnection = null;
	private REQ_MODE mReq = REQ_MODE.NONE;

	private enum REQ_MODE {
		NONE,
		CHECK_APLVERSION
	};

	/**
	 * コンストラクタ
	 */
	public AppStartModel(AppStartModelCallback callBack) {
		mCallBack = callBack;
	}

	/**
	 * 親コンテキスト取得
	 * @return 親コンテキスト
	 */
	private Activity getCallbackContext(AppStartModelCallback parent) {
		// A callback that is an Activity is used only if it is not finishing; a Fragment must be
		// attached with a non-finishing activity. Any other callback type also yields null, so
		// such a callback gets no results.
		Activity activity = null;
		if (parent == null) {
			return null;
		}
		if (parent instanceof Activity) {
			if (!((Activity) parent).isFinishing()) {
				activity = (Activity) parent;
			}
		}
		else if (parent instanceof Fragment) {
			Fragment fragment = (Fragment) parent;
			activity = fragment.getActivity();
			if (fragment.isDetached() || activity == null || activity.isFinishing()) {
				activity = null;
			}
		}

		return activity;
	}

	/* [SWITCH] HttpConnection送信時のメソッド
	 * @param strUrl          送信先URL
	 * @param method          送信パラメーター値
	 * @param srcParams       送信ハッシュマップ
	 * @param reqMode         通信モード
	 */
	private HttpConnectionMod sendHttpConnection(String strUrl, String method,
			HashMap<String, Object> srcParams, REQ_MODE reqMode) {
		HttpConnectionMod sendObj = new HttpConnectionMod(this);
		sendObj.setSendParams(strUrl, method, srcParams);
		sendObj.execute();
		mReq = reqMode;
		return sendObj;
	}

	/**
	 * 最新アプリバージョンを取得して確認する
	 * @return メソッドの実行可否
	 */
	public boolean sendLatestVersion() {
		boolean isExecuted = true;
		// Returns false and sends nothing while an earlier request is still pending.
		if (mHttpConnection != null) {
			isExecuted = false;
		}
		else {
			// レスポンス時メソッド判断に使用
			REQ_MODE useMethodMode = REQ_MODE.CHECK_APLVERSION;
			String srcMethod = "get_version";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("localize", "true");

			// 送信
			mHttpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod,
					params, useMethodMode);
		}
		return isExecuted;
	}
	

	/*
	 * =========================================================
	 * HttpConnectionインプリメント処理
	 * =========================================================
	 */

	/**
	 * HttpConnection処理中断時動作内容
	 * @return なし(void)
	 */
	@Override
	public void cancelHttpCallback() {
		// A cancelled request is reported as error code 9999.
		mHttpConnection = null;
		Activity parentContext = getCallbackContext(mCallBack);
		if (parentContext == null) {
			return;
		}
		mCallBack.errorProcAppStart(9999);
		mReq = REQ_MODE.NONE;
		return;
	}

	/**
	 * HttpConnectionエラー発生時動作内容
	 * @param errorCode エラーコード
	 * @return なし(void)
	 */
	@Override
	public void errorProc(int errorCode) {
		mHttpConnection = null;
		Activity parentContext = getCallbackContext(mCallBack);
		if (parentContext == null) {
			return;
		}
		mCallBack.errorProcAppStart(errorCode);
		mReq = REQ_MODE.NONE;
		return;
	}

	/**
	 * HttpConnection成功時動作内容
	 * @param respXml レスポンスXMLデータ
	 * @return なし(void)
	 */
	@Override
	public void succeedProc(String respXml) {
		mHttpConnection = null;
		XmlDataParser parser = new XmlDataParser();
		switch (mReq) {
		// *****************************************
		// 最新アプリバージョンの確認処理
		// *****************************************
		case CHECK_APLVERSION:
			// The mode is reset before the liveness check, so a response arriving after the host
			// has gone still leaves the model ready for the next request.
			mReq = REQ_MODE.NONE;
			Activity parentContext = getCallbackContext(mCallBack);
			if (parentContext == null) {
				return;
			}
			HashMap<String, Object> parseData = parser.
					parseXmlString(respXml, AppDefinitions.PARSE_TYPE.GET_VERSION);
			String status = parser.getStatus(parseData);
			// A reply with no status is reported as error 9902.
			if (status == null) {
				mCallBack.errorProcAppStart(9902);
				return;
			}
			// ステータス=0の場合
			if (status.equals("0")) {
				// Status "0" means the server reported an error; its "code" field is parsed as an
				// int and passed on.
				int errorCode = Integer.parseInt((String)parseData.get("code"));
				mCallBack.errorProcAppStart(errorCode);
				return;
			}
			// ステータス=1の場合は取得結果の格納
			else if (status.equals("1")) {
				// force_update_requireが存在し、値が1の場合は起動不可エラー
				String unBootAble = (String)parseData.get("force_update_require");
				// force_update_require "1" is reported as error 9907 and returns at once, so the
				// version and ad data are skipped.
				if (unBootAble != null && unBootAble.equals("1")) {
					mCallBack.errorProcAppStart(9907);
					return;
				}
				// アプリバージョンの取得
				String newVersion = (String)parseData.get("version");
				// With status "1", a present version goes to succeedProcAplVersion and a missing
				// one becomes error 9902. Either way the ad data below is still stored. A status
				// other than "0" or "1" triggers no callback at all.
				if (newVersion != null) {
					// 取得したバージョンを通知する
					mCallBack.succeedProcAplVersion(newVersion);
				}
				else {
					mCallBack.errorProcAppStart(9902);
				}
				// プリファレンスに取得した広告データを格納する
				HashMap<String, Object> adsData =
						(HashMap<String, Object>)parseData.get("advertise");
				// Ad data is written to preferences through the host activity only after the
				// version result has been reported.
				if (adsData != null) {
					parser.adsVideoDataConvertToPref(parentContext, adsData);
				}
			}
			break;
		// *****************************************
		// 不明リクエストの場合(基本的に到達しない)
		// *****************************************
		default :
			// Any other mode, including NONE, ignores the response.
			mReq = REQ_MODE.NONE;
			return;
		}
		return;
	}

	/**
	 * parent用インスタンス参照の解放
	 * @return なし(void)
	 */
	public void releaseParentRefer() {
		// Calling this while a request is pending makes its eventual result be dropped, because
		// the callback is null.
		if (mCallBack != null) {
			mCallBack = null;
		}
	}

	/**
	 * ファイナライズ
	 * @return なし(void)
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
