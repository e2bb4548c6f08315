/*
 * Builds requests for another member's published videos, category or keyword searches and a single
 * video's details, runs each one in a background HTTP task, and hands the parsed XML replies to an
 * Activity or Fragment callback. A public download method is refused while an earlier request is
 * still in flight. It records the request kind in mMethodMode and keeps its parameter map for a
 * possible replay. When a reply carries error code 103, the class logs in again with the stored
 * credentials, fetching a new public key first if needed. It then resends the saved map with the
 * new hash. The paging getters read whatever reply was parsed last.
 */
package com.fc2.fc2video_ad_multi.model;

import android.app.Activity;
import android.content.Context;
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
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply callbacks are dropped, not queued, whenever getCallbackContext finds no live Activity.
 */
public class OtherVideosViewModel implements HttpConnectionCallback {
	
	// メソッドのモード（即ち、APIリクエストの種類）を保存
	private enum METHOD_MODE {
		/**
		 * NONE means idle: a reply that arrives in this mode is parsed by nothing and ignored.
		 */
		NONE,
		GET_OTHER_VIDEOS,
		GET_SEARCH_CATEGORY_VIDEOS,
		GET_SEARCH_KEYWORD_VIDEOS,
		GET_VIDEO_DETAIL_DATA,
		/**
		 * The two REFRESH modes are set only by refreshHashKey and refreshPublicKey, never by a
		 * public method.
		 */
		REFRESH_HASHKEY,
		REFRESH_PUBLICKEY
	};
	
	//======================================================
	// 変数宣言
	private final int TAKE_PERPAGE = 8;
	/**
	 * Set to null by releaseParentRefer, after which getCallbackContext returns null and every
	 * later reply is silently discarded.
	 */
	private OtherVideosViewModelCallback mCallBack = null;
	/**
	 * Non-null while a request is in flight; the download methods use this as their busy flag, and
	 * each HttpConnectionCallback method clears it first.
	 */
	private HttpConnectionMod httpConnection = null;
	private METHOD_MODE mMethodMode = METHOD_MODE.NONE;
	/**
	 * Overwritten by every parsed reply, including login and public-key replies, so the paging
	 * getters reflect the most recent reply of any kind.
	 */
	private HashMap<String,Object> mParseData = null;
	// ハッシュキー更新チャレンジのための退避スペース
	private HashMap<String,Object> tempParams = null;	// APIリクエストの引数群格納用
	private METHOD_MODE tempMethodMode = METHOD_MODE.NONE;	// リクエストモード格納用
	/**
	 * Reset to 0 only by the public download methods, so retries chained through the key and login
	 * refreshes all count against one limit.
	 */
	private int refreshChallengeCount = 0;	// ハッシュキー更新チャレンジ試行数
	// 外部サービス用URL（ビデオ詳細取得の際に、エラーコード309の時に入力される）
	private String mExtServiceUrl = null;
	
	// コンストラクタ
	public OtherVideosViewModel(OtherVideosViewModelCallback callBack){
		mCallBack = callBack;
	}
	
	/**
	 * Returns the Activity that can still receive results: either the callback itself if it is a
	 * non-finishing Activity, or the host of an attached Fragment whose Activity exists and is not
	 * finishing. Null input, a detached Fragment, a finishing Activity or any other callback type
	 * all give null.
	 */
	private Activity getCallbackContext(OtherVideosViewModelCallback parent){
		if (parent==null){
			return null;
		}else if ((parent instanceof Activity) && (!((Activity)parent).isFinishing()) ){
			return (Activity)parent;
		}else if ((parent instanceof Fragment)){
			Fragment fragment = (Fragment)parent;
			Activity tempActivity = fragment.getActivity();
			if(fragment.isDetached() || tempActivity==null || tempActivity.isFinishing()){
				return null;
			} else {
				return tempActivity;
			}
		} else {
			return null;
		}
	}
	
	//=============================================================================
	// HttpConnectionへリクエストをかけるメソッド群
	
	// httpConnectionでバックグランドタスクを開始する共通メソッド
	private HttpConnectionMod sendHttpConnection(String url, String method, HashMap<String,Object> srcParams){
		// A fresh task is built for every request, with this object as its callback, and execute()
		// starts it in the background.
		HttpConnectionMod sendObj = new HttpConnectionMod(this);
		sendObj.setSendParams(url, method, srcParams);
		sendObj.execute();
		return sendObj;
	}
	
	//他のユーザの公開済みビデオリストを取得する
	public boolean downloadOtherVideoDataList(String hashkey,
												int adult,
												String targetMemberId,
												int perpage,
												int page){
		boolean reqStarted = false;
		// A second call while a request is pending returns false and leaves the current state
		// untouched.
		if (httpConnection == null){
			mMethodMode = METHOD_MODE.GET_OTHER_VIDEOS;
			String srcMethod = "content_search";
			HashMap<String,Object> params = new HashMap<String,Object>();
			// 以下設定項目
			// 登録済ログイン済ユーザの場合
			if (hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}
			// adult値を設定
			params.put("adult", adult);
			// mid(ターゲットのmember_id)を入力
			params.put("mid", targetMemberId);
			// リクエストするページ数を設定
			params.put("page", page);
			// 取得するアイテムの数を設定
			params.put("perpage", perpage);
			
			// ハッシュキー更新用退避
			tempParams = params;
			// Saving the mode and parameters lets succeedProc replay this exact request after a
			// hash refresh.
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			
			this.httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			reqStarted = true;
		}
		
		return reqStarted;
	}
	
	//講読検索用にカテゴリーIDを指定して、動画リストを取得する
	public boolean downloadSearchVideoCategoryList(String hashkey,
													boolean isAdult,
													int categoryId,
													int categoryType,		// 0:top/1:rank_b/2:member のいずれかを設定
													int reqPage){
		boolean reqStarted = false;
		if (httpConnection == null){
			mMethodMode = METHOD_MODE.GET_SEARCH_CATEGORY_VIDEOS;
			String srcMethod = "content_search";
			HashMap<String,Object> params = new HashMap<String,Object>();
			// 以下設定項目
			// 登録済ログイン済ユーザの場合
			if (hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}
			// adult値を設定
			if (isAdult){
				params.put("adult", 1);
			}else{
				params.put("adult", 0);
			}
			// cate Id を設定
			params.put("cid", categoryId);
			// 特殊ソートを設定
			switch(categoryType){
			case 0:
				params.put("sort", "top");
				break;
			case 1:
				params.put("sort", "rank_b");
				break;
			case 2:
				params.put("sort", "member");
				break;
			}
			// リクエストするページ数を設定
			params.put("page", reqPage);
			
			// ハッシュキー更新用退避
			tempParams = params;
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			
			this.httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			reqStarted = true;
		}
		
		return reqStarted;
	}
	
	//講読検索用に文字列を指定して、動画リストを取得する
	public boolean downloadSearchVideoKeywordList(String hashkey,
													boolean isAdult,
													String keyword,
													int reqPage){
		boolean reqStarted = false;
		if (httpConnection == null){
			mMethodMode = METHOD_MODE.GET_SEARCH_KEYWORD_VIDEOS;
			String srcMethod = "content_search";
			HashMap<String,Object> params = new HashMap<String,Object>();
			// 以下設定項目
			// keyworkの設定
			params.put("keyword", keyword);
			// 登録済ログイン済ユーザの場合
			if (hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}
			// adult値を設定
			if (isAdult){
				params.put("adult", 1);
			}else{
				params.put("adult", 0);
			}
			// リクエストするページ数を設定
			params.put("page", reqPage);
			
			// ハッシュキー更新用退避
			tempParams = params;
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			
			this.httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			reqStarted = true;
		}
		
		return reqStarted;
	}
	
	// 選択されたビデオのビデオデータをサーバに問い合わせる
	public boolean downloadVideoDetailData(String hashkey, String targetVideoId, AppDefinitions.VIDEO_TYPE vtype){
		boolean reqStarted = false;
		if (httpConnection == null){
			mMethodMode = METHOD_MODE.GET_VIDEO_DETAIL_DATA;
			String srcMethod = "content";
			HashMap<String,Object> params = new HashMap<String,Object>();
			// 以下設定項目
			// 登録済ログイン済ユーザの場合
			if (hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}
			// vidを入力
			params.put("vid", targetVideoId);
			// vtypeの設定を行う
			switch (vtype){
			case VTYPE_FLV:
				params.put("vtype", "flv");
				break;
			case VTYPE_LOW_BITRATE:
				params.put("vtype", "mp4s");
				break;
			case VTYPE_HIGH_QUALITY:
				params.put("vtype", "mp4");
				break;
			default:
				params.put("vtype", "3gp");
				break;
			}
			// ロケライズ指定
			params.put("localize", "true");
			// ロケライズAdult指定
			params.put("localizeadult", "true");
			// 言語コード設定
			params.put("lang", CommonUtils.getLangCode(getCallbackContext(mCallBack)));
			
			// ハッシュキー更新用退避
			tempParams = params;
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			
			this.httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			reqStarted = true;
		}
		return reqStarted;
	}
	
	// ================================================================
	// ハッシュキーの更新メソッド
	private void refreshHashKey(String publicKey, String FC2Id, String Password){
		// ハッシュキーを再度取得するメソッド
		String srcMethod = "login";
		HashMap<String,Object> params = new HashMap<String,Object>();
		
		// If the callback is gone, nothing is sent and the refresh chain stops quietly.
		if (getCallbackContext(mCallBack) != null){
			// リトライ回数が3回を超えたらエラーコールバックされて終了する
			if (++refreshChallengeCount > AppDefinitions.NetworkRetryMax.HASH){
				refreshChallengeCount = 0;
				mCallBack.errorProcOtherVideoViewModel(9904);
			}else{
				
				EncryptionModule encryptmod = new EncryptionModule();
				String sendStr = encryptmod.encryptUserInfo(publicKey, FC2Id, Password);
				// A null result from the encryption means no login can be sent, so the code either
				// reports 104 or refreshes the public key.
				if (sendStr == null){
					// 暗号化に失敗した場合
					if (FC2Id == null || FC2Id.equals("") ||
							Password == null || Password.equals("")){
						// FC2ID(or パスワード)が存在しない場合は、そのままエラーメソッドを返す
						mCallBack.errorProcOtherVideoViewModel(104);
					}else{
						// 公開鍵を更新しに行く
						refreshPublicKey();
					}
				}else{
					
					params.put("data", sendStr);
					
					// The mode must be set before sending so that succeedProc parses the reply as
					// a login result.
					mMethodMode = METHOD_MODE.REFRESH_HASHKEY;
					this.httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
					
				}
				
			}
		}
	}
	
	// 公開鍵を再度取得するメソッド
	private void refreshPublicKey(){
		mMethodMode = METHOD_MODE.REFRESH_PUBLICKEY;
		String srcMethod = "get_public_key";
		// This request takes no parameters.
		this.httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, null);
	}
	
	// GET系
	// サーバからの総動画取得可能コンテンツの件数を取得する
	public int getAllCount(){
		// Returns 0 when nothing has been parsed yet (a NullPointerException), when "total" is
		// missing, or when it is not numeric; RuntimeException covers all three cases.
		int allCount = 0;
		try{
			allCount = Integer.parseInt(mParseData.get("total").toString());
		}catch(RuntimeException ex){
		}
		return allCount;
	}
	
	// サーバからの1ページあたりの動画数を取得する
	public int getPerPage(){
		// Falls back to TAKE_PERPAGE (8) when the reply is absent or its "perpage" value cannot be
		// read as a number.
		int perpage = this.TAKE_PERPAGE;
		try{
			perpage = Integer.parseInt((String)mParseData.get("perpage"));
		}catch(RuntimeException ex){
		}
		return perpage;
	}
	
	// 現在のページ数を調べる
	public int getNowPageNo(){
		int nowPageNo = 0;
		try{
			nowPageNo = Integer.parseInt((String)mParseData.get("page"));
		}catch(RuntimeException ex){
		}
		return nowPageNo;
	}
	
	// 外部サービス用のURLを提供する
	public String getContentMarketUrl(){
		// A 309 redirect URL, if one was stored, takes priority over the fixed market address.
		if (mExtServiceUrl == null || mExtServiceUrl.equals("")){
			return CommonDestination.urlList.getContentMarket();
		}else{
			return mExtServiceUrl;
		}
	}
	
	// =======================================================
	// HttpConnectionのコールバックメソッドをオーバーライドするメソッド
	
	// 独自の中断コールバック
	@Override
	public void cancelHttpCallback(){
		// Clearing both fields lets the next download start right away.
		this.httpConnection = null;
		mMethodMode = METHOD_MODE.NONE;
		
		if (getCallbackContext(mCallBack) != null){
			// エラーコード9999を返却する（独自コード・中断の意味）
			mCallBack.errorProcOtherVideoViewModel(9999);
		}
	}
	
	@Override
	public void errorProc(int errorCode) {
		this.httpConnection = null;
		mMethodMode = METHOD_MODE.NONE;
		
		if (getCallbackContext(mCallBack) != null){
			mCallBack.errorProcOtherVideoViewModel(errorCode);
		}
	}

	@Override
	public void succeedProc(String respStr) {
		// Cleared before dispatch so that a callback, or the refresh path below, can start a new
		// request from inside this method.
		this.httpConnection = null;
		XmlDataParser parser = new XmlDataParser();
		ArrayList<NormalVideoData> tempNormalVideoDataHolder;
		String status;
		Activity tempActivity;
		SharedPreferences pref;
		
		switch(this.mMethodMode){
		case NONE:	// nothingの場合は何もしない
			break;
			
		default:
			this.mMethodMode = METHOD_MODE.NONE;
			break;
			
		case GET_OTHER_VIDEOS:
			// The mode is reset before any follow-up call, so refreshHashKey can set its own mode
			// without it being overwritten.
			this.mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respStr, AppDefinitions.PARSE_TYPE.CONTENT_SEARCH);
			status = parser.getStatus(mParseData);
			
			tempActivity = getCallbackContext(mCallBack);
			if(tempActivity != null){
				// A null status means the reply could not be parsed into a status, and the caller
				// receives 9903.
				if (status == null){
					mCallBack.errorProcOtherVideoViewModel(9903);
				}else if (status.equals("0")){
					// Status "0" marks a server-side failure whose reason is in "code"; any other
					// status is treated as success.
					int errorCode = Integer.parseInt((String)mParseData.get("code"));
					
					// ハッシュキー失効時
					if (errorCode == 103){
						// Credentials come from the "LoginPref" file; missing values become "",
						// which refreshHashKey handles.
						pref = tempActivity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), 
										pref.getString("FC2ID", ""), 
										pref.getString("password", ""));
					}else{
						mCallBack.errorProcOtherVideoViewModel(errorCode);
					}
				}else{
					// The raw "video" list is converted into NormalVideoData objects before it is
					// handed to the callback.
					tempNormalVideoDataHolder = parser.videoDataListConvert((ArrayList)mParseData.get("video"), AppDefinitions.PARSE_TYPE.CONTENT_SEARCH);
					mCallBack.succeedProcGetOtherVideos(tempNormalVideoDataHolder);
				}
			}
			break;
			
		// Same flow as GET_OTHER_VIDEOS; only the success callback differs.
		case GET_SEARCH_CATEGORY_VIDEOS:
			this.mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respStr, AppDefinitions.PARSE_TYPE.CONTENT_SEARCH);
			status = parser.getStatus(mParseData);
			
			tempActivity = getCallbackContext(mCallBack);
			if(tempActivity != null){
				if (status == null){
					mCallBack.errorProcOtherVideoViewModel(9903);
				}else if (status.equals("0")){
					int errorCode = Integer.parseInt((String)mParseData.get("code"));
					
					// ハッシュキー失効時
					if (errorCode == 103){
						pref = tempActivity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), 
										pref.getString("FC2ID", ""), 
										pref.getString("password", ""));
					}else{
						mCallBack.errorProcOtherVideoViewModel(errorCode);
					}
				}else{
					tempNormalVideoDataHolder = parser.videoDataListConvert((ArrayList)mParseData.get("video"), AppDefinitions.PARSE_TYPE.CONTENT_SEARCH);
					mCallBack.succeedProcGetSearchCategoryVideos(tempNormalVideoDataHolder);
				}
			}
			break;
			
			
		// Same flow again, ending in the keyword-search callback.
		case GET_SEARCH_KEYWORD_VIDEOS:
			this.mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respStr, AppDefinitions.PARSE_TYPE.CONTENT_SEARCH);
			status = parser.getStatus(mParseData);
			
			tempActivity = getCallbackContext(mCallBack);
			if(tempActivity != null){
				if (status == null){
					mCallBack.errorProcOtherVideoViewModel(9903);
				}else if (status.equals("0")){
					int errorCode = Integer.parseInt((String)mParseData.get("code"));
					
					// ハッシュキー失効時
					if (errorCode == 103){
						pref = tempActivity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), 
										pref.getString("FC2ID", ""), 
										pref.getString("password", ""));
					}else{
						mCallBack.errorProcOtherVideoViewModel(errorCode);
					}
				}else{
					tempNormalVideoDataHolder = parser.videoDataListConvert((ArrayList)mParseData.get("video"), AppDefinitions.PARSE_TYPE.CONTENT_SEARCH);
					mCallBack.succeedProcGetSearchKeywordVideos(tempNormalVideoDataHolder);
				}
			}
			break;
			
		case GET_VIDEO_DETAIL_DATA:
			this.mMethodMode = METHOD_MODE.NONE;
			// Parsed with the CONTENT type instead of CONTENT_SEARCH, and converted as a single
			// detail record rather than a list.
			mParseData = parser.parseXmlString(respStr, AppDefinitions.PARSE_TYPE.CONTENT);	// typeはcontentでいい
			status = parser.getStatus(mParseData);
			
			tempActivity = getCallbackContext(mCallBack);
			if(tempActivity != null){
				if (status == null){
					mCallBack.errorProcOtherVideoViewModel(9903);
				}else if (status.equals("0")){
					int errorCode = Integer.parseInt((String)mParseData.get("code"));
					
					// ハッシュキー失効時
					if (errorCode == 103){
						pref = tempActivity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), 
										pref.getString("FC2ID", ""), 
										pref.getString("password", ""));
					}else{
						// 外部サービスのURLが提供される場合は代入しておく
						if (errorCode == 309){
							// Kept for getContentMarketUrl before the error is reported, so the
							// callback can read it inside its error handler.
							this.mExtServiceUrl = (String)mParseData.get("redirect_url");
						}
						mCallBack.errorProcOtherVideoViewModel(errorCode);
					}
				}else{
					mCallBack.succeedProcGetVideoDetailData(parser.convertVideoDetailData(mParseData));
				}
			}
			break;
			
		// ハッシュキーの更新コールバック
		case REFRESH_HASHKEY:
			this.mMethodMode = METHOD_MODE.NONE;
			// The login reply replaces mParseData; the replayed request's reply replaces it again
			// once that reply arrives.
			mParseData = parser.parseXmlString(respStr, AppDefinitions.PARSE_TYPE.LOGIN);
			status = parser.getStatus(mParseData);
			
			tempActivity = getCallbackContext(mCallBack);
			if(tempActivity != null){
				if (status == null){
					mCallBack.errorProcOtherVideoViewModel(9903);
				}else if (status.equals("0")){
					int errorCode = Integer.parseInt((String)mParseData.get("code"));
					
					// 公開鍵失効時
					if (errorCode == 102){
						refreshPublicKey();
					}else{
						mCallBack.errorProcOtherVideoViewModel(errorCode);
					}
				}else{
					String refreshHashkey = (String)mParseData.get("hash");
					String refreshMemberId = (String)mParseData.get("mid");
					String refreshPayState = (String)mParseData.get("payment");
					
					// 該当HashkeyとmemberIdとペイメントフラグをCommonUtilsに渡し、
					// 共通のSharedPreferenceを書き換えてもらう
					CommonUtils.refreshLoginPref(tempActivity, 
													refreshHashkey,
													refreshMemberId,
													refreshPayState);
					
					// 当ファイル内に格納したAPIリクエストの引数群を抜き出し、更新hashkeyを設定しなおす
					tempParams.put("hash", refreshHashkey);
					// メソッドモードを戻す
					mMethodMode = tempMethodMode;
					
					String srcMethod = "";	// 復活させるAPIのタイプ名
					
					// 付属情報の復活
					switch (mMethodMode){
					case GET_OTHER_VIDEOS:
					case GET_SEARCH_CATEGORY_VIDEOS:
					case GET_SEARCH_KEYWORD_VIDEOS:
						srcMethod = "content_search";
						break;
					case GET_VIDEO_DETAIL_DATA:
						srcMethod = "content";
						break;
					default:
						break;
					}
					
					// refreshChallengeCount is not reset here, so a request that keeps failing
					// with 103 is still bounded by the retry limit.
					this.httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, tempParams);
				}
			}
			break;
			
		// 公開鍵の更新コールバック
		case REFRESH_PUBLICKEY:
			this.mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respStr, AppDefinitions.PARSE_TYPE.GET_PUB_KEY);
			status = parser.getStatus(mParseData);
			
			tempActivity = getCallbackContext(mCallBack);
			if(tempActivity != null){
				if (status == null){
					mCallBack.errorProcOtherVideoViewModel(9903);
				}else if (status.equals("0")){
					// A failure to fetch the key is reported directly, with no retry.
					int errorCode = Integer.parseInt((String)mParseData.get("code"));
					mCallBack.errorProcOtherVideoViewModel(errorCode);
				}else{
					String publicKey = (String)mParseData.get("public_key");
					// 取得した公開鍵をSharedPreferencesに保存する。
					pref = tempActivity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
					// commit() writes synchronously, so the new key is already stored if a later
					// 103 reads "publicKey" back from preferences.
					pref.edit().putString("publicKey", publicKey).commit(); // 同期的に反応させる。
					// ハッシュキーの再取得処理に飛ぶ(ハッシュキーの再取得メソッドが着信回数をみて最大3回でフェイルするので
					// 再帰ループに陥る心配はない）
					refreshHashKey(publicKey, pref.getString("FC2ID", ""), pref.getString("password", ""));
				}
			}
			break;
		}
	}
	
	// コールバック中はこのメソッドによるキャンセルを禁止して、アクティビティのfinishに処理できるまで待つ
	public boolean cancelProcess(){
		boolean isCancelProcess = false;
		
		// While the app-wide CALLBACK_PROCESSING flag is set, the method returns false and leaves
		// the request running.
		if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING)){
			// コールバック中は一切処理しない（こっちでは中断処理に待つ）
		}else{
			if (this.httpConnection != null){
				isCancelProcess = true;
				// Returns true only when a request was in flight and the cancel was requested.
				this.httpConnection.changeStateToCancel();
			}
		}
		
		return isCancelProcess;
	}
	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	// Activity又はFragmentのコールバック先がfinishしそうなタイミングで、
	// 確実に参照を明示的に切断する為の明示的メソッド
	public void releaseParentRefer(){
		// After this, every pending or future reply finds no callback context and is dropped.
		if (this.mCallBack != null){
			this.mCallBack = null;
		}
	}

}
