/*
 * Fetches the category list from the video API and, when the server rejects the hash with code
 * 103, refreshes the login hash and replays the request. mMethodMode records which request is in
 * flight, so succeedProc knows how to parse each XML reply. httpConnection acts as a busy flag and
 * is cleared first in every HTTP callback. To refresh, it logs in with stored credentials
 * encrypted under a saved public key; if encryption fails or login returns 102, it fetches and
 * saves a new key and tries again, with a retry counter as the bound. Results reach the caller
 * through AuthentificationModelCallback, but only while its Activity, or its Fragment's Activity,
 * is alive.
 */
package com.fc2.fc2video_ad_multi.model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.EncryptionModule;
import com.fc2.fc2video_ad_multi.common.HttpConnectionCallback;
import com.fc2.fc2video_ad_multi.common.HttpConnectionMod;
import com.fc2.fc2video_ad_multi.common.XmlDataParser;
import com.fc2.fc2video_ad_multi.common.data.CategoryData;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthentificationModel implements HttpConnectionCallback{

	/**
	 * Tags the request in flight; NONE means a reply is ignored.
	 */
	private enum METHOD_MODE{
		NONE,
		GET_CATEGORY_LIST,
		GET_PUBLICKEY,
		GET_HASHKEY,
		VOTE_VIDEO}

	/**
	 * Also serves as the context source; once it is null, getCallbackContext returns null and no
	 * result or error is delivered.
	 */
	private AuthentificationModelCallback mCallBack;
	private METHOD_MODE mMethodMode = METHOD_MODE.NONE;
	/**
	 * Holds the map from the most recently parsed reply, whatever request it came from.
	 */
	private HashMap<String, Object> mParseData = null;
	private ArrayList<CategoryData> mCategoryDataList = null;

	/**
	 * Non-null while a request is pending; downloadCategoryList starts nothing until it is
	 * cleared.
	 */
	private HttpConnectionMod httpConnection;

	/**
	 * Copy of the original request's parameters and mode, kept so it can be replayed with a
	 * refreshed hash after login succeeds.
	 */
	private HashMap<String, Object> tempParams;
	private METHOD_MODE tempMethodMode;

	/**
	 * Refresh attempts since the last downloadCategoryList; exceeding NetworkRetryMax.HASH reports
	 * 9904.
	 */
	private int refreshChallengeCount = 0;

	/**
	 * コンストラクタ
	 */
	public AuthentificationModel(AuthentificationModelCallback callBack){
		mCallBack = callBack;
	}

	/**
	 * mCallBackのコンテキストを取得.mCallBackのコンテキストがnullまたはアプリ落ちの時
	 * はnullを返す
	 */
	private Activity getCallbackContext(AuthentificationModelCallback parent){
		Activity activity;

		if(parent == null){
			activity = null;
		}else if((parent instanceof Activity) && !((Activity) parent).isFinishing()){
			activity = (Activity) parent;
		}else if(parent instanceof Fragment){
			Fragment fragment = (Fragment) parent;
			activity = fragment.getActivity();
			// A Fragment counts only while attached and its Activity exists and is not finishing.
			if(fragment.isDetached() || activity == null || activity.isFinishing()){
				activity =  null;
			}
		}else{
			activity = null;
		}

		return activity;
	}

	/**
	 * カテゴリーリスト取得のHTTP通信
	 * @param hashkey	ハッシュキー.nullでも可
	 * @return	通信を開始した時はtrue.通信中の時はfalse
	 */
	public boolean downloadCategoryList(String hashkey){
		boolean started = false;

		final String srcMethod = "category_list";

		// While a request is pending, returns false and leaves all state unchanged.
		if(httpConnection == null){
			mMethodMode = METHOD_MODE.GET_CATEGORY_LIST;

			HashMap<String, Object> params = new HashMap<String, Object>();
			// A null or empty hash is left out of the parameters entirely.
			if(hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}

			params.put("adult", 9);
			params.put("lang", CommonUtils.getLangCode(getCallbackContext(mCallBack)));

			// Saved before sending so a 103 reply can be retried with the same parameters.
			tempParams = params;
			tempMethodMode = mMethodMode;

			// Each new download gets a fresh refresh budget.
			refreshChallengeCount = 0;
			httpConnection = new HttpConnectionMod(this);
			httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			httpConnection.execute();
			started =true;
		}
		return started;
	}

	/**
	 * public_key, FC2ID, passwordを使ってHashKeyをリフレッシュし、リフレッシュしたTokenで処理を続行する
	 * @param publicKey
	 */
	private void refreshHashKey(String publicKey, String FC2Id, String Password){
		final String srcMethod ="login";
		HashMap<String, Object> params = new HashMap<String, Object>();

		Activity context = getCallbackContext(mCallBack);

		// Without a live context nothing is sent and no error is reported.
		if(context != null){
			// Pre-increment: if HASH were 3, attempts 1 to 3 proceed and the fourth reports 9904
			// and resets the count.
			if(++refreshChallengeCount > AppDefinitions.NetworkRetryMax.HASH){
				refreshChallengeCount = 0;
				mCallBack.errorProcAuth(9904);
			}else{
				EncryptionModule encryptmod = new EncryptionModule();
				String sendStr = encryptmod.encryptUserInfo(publicKey, FC2Id, Password);
				if(sendStr==null){
					// Missing credentials give 104; otherwise a new public key is fetched, and its
					// success path calls back into this method.
					if(FC2Id==null || FC2Id.equals("") || Password==null || Password.equals("")){
						mCallBack.errorProcAuth(104);
					}else{
						downloadPublicKey();
					}
				}else{
					params.put("data", sendStr);
					// Set before sending so succeedProc parses the reply as a login result.
					mMethodMode = METHOD_MODE.GET_HASHKEY;

					httpConnection = new HttpConnectionMod(this);
					httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
					httpConnection.execute();
				}
			}
		}
	}

	/**
	 * HashKeyのリフレッシュに使うpublic_keyを取得する
	 */
	private void downloadPublicKey(){
		final String srcMethod ="get_public_key";

		// No parameters are sent; the reply is parsed in the GET_PUBLICKEY branch.
		mMethodMode = METHOD_MODE.GET_PUBLICKEY;
		httpConnection = new HttpConnectionMod(this);
		httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, null);
		httpConnection.execute();
	}

	@Override
	public void cancelHttpCallback() {
		// Clears the busy flag so a new download can start.
		httpConnection = null;
		Activity context = getCallbackContext(mCallBack);
		if(context != null){
			mCallBack.errorProcAuth(9999);
		}
	}

	@Override
	public void errorProc(int errorCode) {
		httpConnection = null;
		Activity context = getCallbackContext(mCallBack);
		if(context!=null){
			// A failed public-key fetch is reported as 104 rather than the transport's code.
			if(mMethodMode == METHOD_MODE.GET_PUBLICKEY){
				mCallBack.errorProcAuth(104);
			}else{
				mCallBack.errorProcAuth(errorCode);
			}
		}
	}

	@Override
	public void succeedProc(String respXml) {
		// Cleared first so a request started within this callback can set it again.
		httpConnection = null;
		String status;
		Activity parentContext;
		SharedPreferences pref;

		if(mMethodMode == METHOD_MODE.GET_PUBLICKEY){
			// Each branch resets the mode before acting, so any chained request sets its own mode.
			mMethodMode = METHOD_MODE.NONE;

			XmlDataParser parser = new XmlDataParser();
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.GET_PUB_KEY);
			status = parser.getStatus(mParseData);

			parentContext = getCallbackContext(mCallBack);

			 if(parentContext != null){
				// A reply with no status gives 9903; status "0" carries a numeric error code in
				// "code".
				if(status == null){
					mCallBack.errorProcAuth(9903);
				}else if(status.equals("0")){
					int errorCode = Integer.parseInt((String)mParseData.get("code"));
					mCallBack.errorProcAuth(errorCode);
				}else{
					String publicKey = (String)mParseData.get("public_key");

					// The key is saved before login so later refreshes after code 103 can reuse
					// it.
					pref = parentContext.getSharedPreferences("LoginPref", 0);
					pref.edit().putString("publicKey", publicKey).commit();

					refreshHashKey(publicKey, pref.getString("FC2ID", ""),
							pref.getString("password", ""));
				}
			 }
		}else if(mMethodMode == METHOD_MODE.GET_CATEGORY_LIST){
			mMethodMode = METHOD_MODE.NONE;

			XmlDataParser parser = new XmlDataParser();
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.CATEGORY_LIST);
			status = parser.getStatus(mParseData);

			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if(status == null){
					mCallBack.errorProcAuth(9903);
				}else if(status.equals("0")){
					int RetErrorCode = Integer.parseInt((String)mParseData.get("code"));
					// 103 triggers a hash refresh with the stored key and credentials; other codes
					// go to the caller.
					if(RetErrorCode == 103){
						pref = parentContext.getSharedPreferences("LoginPref", 0);
						refreshHashKey(pref.getString("publicKey","" ),
								pref.getString("FC2ID",""),
								pref.getString("password", ""));
					}else{
						mCallBack.errorProcAuth(RetErrorCode);
					}
				}else{
					ArrayList<HashMap<String, Object>> categoryList = (ArrayList<HashMap<String,Object>>) mParseData.get("category");
					// A success reply without a category element is also treated as 9903.
					if(categoryList == null){
						mCallBack.errorProcAuth(9903);
					}else{
						mCategoryDataList = parser.convertCategoryData(categoryList);
						mCallBack.succeedProcGetCategoryList(1);
					}
				}
			}
		}else if(mMethodMode == METHOD_MODE.VOTE_VIDEO){
			mMethodMode = METHOD_MODE.NONE;

			XmlDataParser parser = new XmlDataParser();
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.VOTE);
			status = parser.getStatus(mParseData);

			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if(status == null){
					mCallBack.errorProcAuth(9903);
				}else if(status.equals("0")){
					int RetErrorCode = Integer.parseInt((String)mParseData.get("code"));
					if(RetErrorCode == 103){
						pref = parentContext.getSharedPreferences("LoginPref", 0);
						refreshHashKey(pref.getString("publicKey","" ),
								pref.getString("FC2ID",""),
								pref.getString("password", ""));
					}else{
						mCallBack.errorProcAuth(RetErrorCode);
					}
				}else{
					mCallBack.succeedProcVoteVideo(1);
				}
			}
		}else if(mMethodMode == METHOD_MODE.GET_HASHKEY){
			mMethodMode = METHOD_MODE.NONE;

			XmlDataParser parser = new XmlDataParser();
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.LOGIN);
			status = parser.getStatus(mParseData);

			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if(status == null){
					mCallBack.errorProcAuth(9903);
				}else if(status.equals("0")){
					int errorCode = Integer.parseInt((String)mParseData.get("code"));
					// 102 fetches a new public key, whose success path retries the login.
					if(errorCode == 102){
						downloadPublicKey();
					}else{
						mCallBack.errorProcAuth(errorCode);
					}
				}else{
					String refreshHashkey = (String)mParseData.get("hash");
					String refreshMemberId = (String)mParseData.get("mid");
					String refreshPayState = (String)mParseData.get("payment");
					// Stores the new hash, member id and payment state in login preferences before
					// replaying.
					CommonUtils.refreshLoginPref(parentContext,refreshHashkey,refreshMemberId,refreshPayState);

					//リフレッシュしたハッシュキーを引数に詰めなおす
					tempParams.put("hash", refreshHashkey);

					//プロセスを再起動する
					mMethodMode = tempMethodMode;
					// Modes without a known method name keep an empty method string.
					String srcMethod = "";
					switch (mMethodMode){
					case GET_CATEGORY_LIST:
						srcMethod = "category_list";
						break;
					case VOTE_VIDEO:
						srcMethod = "vote";
					case NONE:
					default:
						break;
					}
					httpConnection = new HttpConnectionMod(this);
					httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, tempParams);
					httpConnection.execute();
				}
			}
		}else{
			mMethodMode = METHOD_MODE.NONE;
		}
	}

	/**
	 * 取得したpublic_keyを返す
	 */
	public String getPublickey(){
		// Reads from whichever reply was parsed last, so it only yields the key right after a
		// public-key reply.
		return (String)mParseData.get("public_key");
	}

	/**
	 * 取得したカテゴリーリストをArrayList<CategoryData>で返す
	 */

	public ArrayList<CategoryData> getCategoryDataList(){
		// Null until the first successful category reply; later failures do not clear it.
		return mCategoryDataList;
	}

	/**
	 * 処理終了要求。モデルに対してのみの通知
	 * @return	キャンセルした時はtrue
	 */
	public boolean cancelProcess(){
		boolean isCancelProcess = false;

		// While the CALLBACK_PROCESSING bit is set, nothing is cancelled and false is returned.
		if(CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING)){
			//コールバック処理中はキャンセルしない
		}else if(httpConnection != null){
			isCancelProcess = true;
			// Only flags the connection; httpConnection stays set until a callback clears it.
			httpConnection.changeStateToCancel();
		}
		return isCancelProcess;
	}

	/**
	 * コールバックへの参照を開放する
	 */
	public void releaseParentRefer(){
		// After this, a pending request still completes, but its results and errors are dropped.
		if(mCallBack != null){
			mCallBack = null;
		}
	}
}
