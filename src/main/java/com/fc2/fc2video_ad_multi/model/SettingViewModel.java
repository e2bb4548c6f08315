/*
 * Drives the login, member-edit and version-check requests against the video API and reports their
 * outcome to a SettingViewModelCallback. Each public entry point refuses to start while a
 * connection is in flight. Otherwise it stores its request mode, parameters and credentials in the
 * temporary fields and then sends. The reply arrives in succeedProc, which dispatches on mReq.
 * When a login reply carries code 102 or a member edit carries 103, the class gets a public key
 * (fetched or saved), logs in again with the re-encrypted credentials and then resumes the stored
 * request with the new hash. These login attempts are capped by
 * AppDefinitions.NetworkRetryMax.HASH.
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

import java.util.HashMap;

public class SettingViewModel implements HttpConnectionCallback {
	
	private SettingViewModelCallback mParent = null;
	
	private HttpConnectionMod mHttpConnection = null;
	
	/**
	 * Identifies which request is outstanding. succeedProc switches on it, so it must be set
	 * before a reply is handled and reset to NONE once consumed. REFRESH_PUBLICKEY is handled
	 * exactly like GET_PUBKEY.
	 */
	private enum REQ_MODE { NONE, GET_PUBKEY, REFRESH_PUBLICKEY, SEND_USERINFO, REFRESH_HASHKEY, MEMBER_EDIT, IS_PAYMENT_REFRESH_HASHKEY, CHECK_APLVERSION};
	
	private REQ_MODE mReq = REQ_MODE.NONE;
	
	/**
	 * Results of the last successful login, exposed through the load methods; they stay null until
	 * a login succeeds.
	 */
	private String mHash = null;
	private String mPublic_key = null;
	private String mMemberId = null;
	private String mPayState = null;
	
	/* 一時データ保持領域 */
	private REQ_MODE mTempMethodMode = null;		//一時的に保持するリクエストモード
	/**
	 * Parameters of the request that started the chain. After a hash refresh, the new hash is put
	 * in under "hash" and the map is sent again.
	 */
	private HashMap<String,Object> mTempParams = null; 	//一時的にパラメータを保存する
	private String mTempFc2Id = null;				//FC2 ID
	private String mTempPass = null;				//パスワード
	/**
	 * Counts getHashKey attempts since the last public entry point; reset to 0 there and when the
	 * limit is exceeded.
	 */
	private int mRefreshChallengeCount = 0;			//ハッシュ更新処理のチャレンジ回数 
	
	public SettingViewModel(SettingViewModelCallback obj) {
		
		this.mParent = obj;
		
	}
	/**
	 * Returns the Activity to report to, or null in several cases: the parent is null, a finishing
	 * Activity, a detached Fragment, a Fragment whose Activity is missing or finishing, or neither
	 * type. Callers skip their callbacks on null.
	 */
	private Activity getCallbackContext(SettingViewModelCallback parentObj) {
		
		
		Activity returnContext = null;
		
		if(parentObj == null) {
			returnContext = null;
			
		} else if( (parentObj instanceof Activity) ) {
			if( ((Activity)parentObj).isFinishing() == false ) {
				returnContext = (Activity)parentObj;
			}
		} else if( (parentObj instanceof Fragment) ) {
			if( ((Fragment)parentObj).isDetached() == false ) {
				returnContext = ((Fragment)parentObj).getActivity();
				if(returnContext != null) {
					if(returnContext.isFinishing() == true) {
						returnContext = null;
					}
				}
			}
		}
		
		return returnContext;
	}
	
	/**
	 * Starts a request with this object as its callback and records mode in mReq, which
	 * succeedProc later reads to choose the parser and the next step. Callers keep the returned
	 * connection in mHttpConnection, which marks the model as busy.
	 */
	private HttpConnectionMod sendHttpConnection(String basePath,
								  String methodName,
								  HashMap<String, Object> paramList,
								  REQ_MODE mode) {
		/*
		 * HTTP通信処理を行う
		 */
		
		HttpConnectionMod returnObj = new HttpConnectionMod(this);
		returnObj.setSendParams(basePath, methodName, paramList);
		returnObj.execute();
		
		/* 何を送ったかを保存 */
		mReq = mode;
		
		return returnObj;
		
	}
	private void getPublicKey() {
		
		/*
		 * パスワード暗号化キーを取得する
		 */
		
		/* 送信データ作成 */
		String srcMethod = "get_public_key";
		
		// The reply is handled under GET_PUBKEY, whose success continues with a refresh login
		// using the stored credentials.
		mHttpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, null,REQ_MODE.GET_PUBKEY );
		
		return;
	}
	/**
	 * Starts a login with the given key and credentials, and returns false without doing anything
	 * while another request is running. The credentials are kept so a later key or hash refresh
	 * can resend them.
	 */
	public boolean sendRegistInformation(String inputPublicKey,String inputFc2Id,String inputPass) {
		
		/*
		 * 暗号化処理の後に送信するデータを実際に用意するフェーズに進める処理を含む
		 * 
		 * */
		
		boolean returnCode = false;
		
		if(mHttpConnection == null) {
			
			mTempMethodMode = REQ_MODE.SEND_USERINFO;
			mTempParams = new HashMap<String, Object>();
			mRefreshChallengeCount = 0;	//初回起動でカウントは0
			mTempFc2Id = inputFc2Id;
			mTempPass = inputPass;
			
			getHashKey(inputPublicKey,inputFc2Id,inputPass,false);
			
			returnCode = true;
		}
		
		return returnCode;
	}
	/**
	 * Same login request as a first attempt, but tagged REFRESH_HASHKEY so the reply resumes
	 * mTempMethodMode.
	 */
	private void refreshHashKey(String inputPublicKey,String mTempFc2Id,String mTempPass) {
		getHashKey(inputPublicKey,mTempFc2Id,mTempPass,true);
		
	}
	private void getHashKey(String inputPublicKey,String FC2Id,String Password,boolean duringUpdateHashProcessFlg) {
		
		/*
		 * ハッシュキーを取得する
		 */
		
		String srcMethod = "login";
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		Activity callbackContext = getCallbackContext(mParent);
		if(callbackContext != null) {
			
			// Every call counts as an attempt, including the first. Once the count passes
			// NetworkRetryMax.HASH, error 9904 is reported and the counter reset instead of
			// sending.
			mRefreshChallengeCount++;
			if(mRefreshChallengeCount > AppDefinitions.NetworkRetryMax.HASH) {
				mParent.errorProc(9904);
				mReq = REQ_MODE.NONE;
				mRefreshChallengeCount = 0;
			} else {

				/* encryption Module */
				EncryptionModule encryptmod = new EncryptionModule();
				String sendStr = encryptmod.encryptUserInfo(inputPublicKey,FC2Id,Password);
				
				// A null result with filled-in credentials leads to a fresh public key request.
				// With an empty or null id or password, error 104 is reported and nothing is sent.
				if(sendStr == null) {
					
					if( (FC2Id == null) 	||
						(FC2Id.equals("")) 	||
						(Password == null) 	||
						(Password.equals("")) ) {
						/* ユーザー情報未入力エラー */
						mParent.errorProc(104);
						
					} else {
						getPublicKey();
					}
					
				} else {
					
					params.put("data", sendStr);
					
					REQ_MODE reqMode;
					// The flag decides whether the reply is treated as a first login or as a
					// refresh that resumes the stored request.
					if(duringUpdateHashProcessFlg == false) {
						reqMode = REQ_MODE.SEND_USERINFO;
					} else {
						reqMode = REQ_MODE.REFRESH_HASHKEY;
					}

					mHttpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params,reqMode );
				}
			}
		} else {
			//呼び出し元にコンテキストがNULL
		}
		
		return;
	}
	/**
	 * Sends member_edit with the given hash and allow_adult value, and returns false while busy.
	 * fc2Id and password are not sent; they are kept for the hash refresh that error 103 triggers.
	 */
	public boolean editArrowAdultContents(String hashkey,String fc2Id,String password,int allowNum) {
		
		boolean returnCode = false;
		
		if(mHttpConnection == null) {
			
			final REQ_MODE useMethodMode = REQ_MODE.MEMBER_EDIT;
			final String srcMethod = "member_edit";
			final HashMap<String, Object> params = new HashMap<String, Object>();
			
			params.put("hash", hashkey);
			params.put("allow_adult", allowNum);
			
			mTempMethodMode = useMethodMode;
			mTempParams = params;
			mRefreshChallengeCount = 0;	//初回起動でカウントは0
			mTempFc2Id = fc2Id;
			mTempPass = password;
			
			mHttpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params,useMethodMode );
			
			returnCode = true;
		}
		return returnCode;
	}
	/**
	 * Logs in directly in refresh mode with IS_PAYMENT_REFRESH_HASHKEY stored. A successful reply
	 * therefore updates the login preferences and reports success mode 8. Returns false while
	 * busy.
	 */
	public boolean checkPaymentRefreshHashKey(String inputPublicKey,String FC2Id,String Password) {
		
		/*
		 * 有料動画でハッシュキーを取得する処理
		 */
		
		boolean returnCode = false;
		
		if(mHttpConnection == null) {
			
			mTempMethodMode = REQ_MODE.IS_PAYMENT_REFRESH_HASHKEY;
			mTempParams = new HashMap<String, Object>();
			mRefreshChallengeCount = 0;	//初回起動でカウントは0
			mTempFc2Id = FC2Id;
			mTempPass = Password;
			
			getHashKey(inputPublicKey,FC2Id,Password,true);
			returnCode = true;
		}
		
		return returnCode;
		
	}
	/**
	 * Requests get_version with localize=true; returns false while busy.
	 */
	public boolean sendLatestVersion() {
		
		boolean returnCode = false;
		
		if(mHttpConnection == null) {
			
			final REQ_MODE useMethodMode = REQ_MODE.CHECK_APLVERSION;
			final String srcMethod = "get_version";
			final HashMap<String, Object> params = new HashMap<String, Object>();
			
			params.put("localize", "true");
			
			mTempMethodMode = useMethodMode;
			mTempParams = params;
			mRefreshChallengeCount = 0;	//初回起動でカウントは0
			
			mHttpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params, useMethodMode );
			
			returnCode = true;
			
		}
		
		return returnCode;
		
	}

	/**
	 * Clears the busy state so new requests can start, then reports 9999 if the parent can still
	 * receive it.
	 */
	@Override
	public void cancelHttpCallback() {
		/*
		 * HTTP通信処理のキャンセル時に呼び出されるCallBackメソッド
		 * */
		
		mHttpConnection = null;
		mReq = REQ_MODE.NONE;
		
		Activity activity = getCallbackContext(mParent);
		if(activity != null) {
			mParent.errorProc(9999);
		}
		
		return;
	}

	/**
	 * Clears the busy state and forwards the connection's error code unchanged.
	 */
	@Override
	public void errorProc(int errCode) {
		mHttpConnection = null;
		mReq = REQ_MODE.NONE;
		
		Activity activity = getCallbackContext(mParent);
		if(activity != null) {
			mParent.errorProc(errCode);
		}
		
		return;
	}

	/**
	 * Clears mHttpConnection first so a follow-up request can be sent from within this handler.
	 * Replies that arrive after the parent is gone are dropped.
	 */
	@Override
	public void succeedProc(String strRecieveData) {
		
		/*
		 * HTTPリクエストが正常に帰ってきた場合メソッド
		 * */
		
		mHttpConnection = null;
		
		/* context取得 */
		Activity activity = getCallbackContext(mParent);
		if(activity == null) {
			mReq = REQ_MODE.NONE;
		} else {
			/* データパーサーを取り出す */
			XmlDataParser xmlParser = new XmlDataParser();
			// Version replies use their own parse type and skip the status check that the other
			// modes go through.
			if(mReq == REQ_MODE.CHECK_APLVERSION) {
				mReq = REQ_MODE.NONE;
				/* バージョン情報を返す */
				final HashMap<String, Object> parsedObj = xmlParser.parseXmlString(strRecieveData, AppDefinitions.PARSE_TYPE.GET_VERSION);
				
				if(parsedObj == null) {
					mParent.errorProc(9903);
				} else {
					//通常のバージョン情報を渡す
					final String newVersion = (String)parsedObj.get("version");
					// A missing version gives error 9902, but the advertise block is still stored
					// when present.
					if(newVersion != null) {
						mParent.succeedProcAplVersion(newVersion);
					} else {
						mParent.errorProc(9902);
					}
					
					//広告データも取得できているようなので、きちんとprefファイルにtsdataつきで保存する
					final HashMap<String, Object> advertiseMap = (HashMap<String, Object>)parsedObj.get("advertise");
					if(advertiseMap != null) {
						xmlParser.adsVideoDataConvertToPref(activity,advertiseMap);
					}
				}

			} else {
				
				final HashMap<String, Object> parsedObj = xmlParser.parseXmlString(strRecieveData, AppDefinitions.PARSE_TYPE.LOGIN);
				final String resultStatus = xmlParser.getStatus(parsedObj);
				
				// No readable status means error 9903, whatever request was outstanding.
				if(resultStatus == null) {
					
					mParent.errorProc(9903);
					mReq = REQ_MODE.NONE;
					
				} else {
					
					// Each case resets mReq to NONE before any follow-up call, because
					// getPublicKey and refreshHashKey set it again through sendHttpConnection.
					switch(mReq) {
					case GET_PUBKEY:
					case REFRESH_PUBLICKEY:
						
						mReq = REQ_MODE.NONE;
						
						/* 取得結果をハッシュキーに記録保存する */
						if(resultStatus.equals("0")) {
							/* 取得時エラー */
							final int errCode = Integer.parseInt((String)parsedObj.get("code")); 
							mParent.errorProc(errCode);

						} else {
							mPublic_key = (String)parsedObj.get("public_key"); 
							
							/* Preference に進捗保存 */
							SharedPreferences sharedPref = activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

							// The key is saved so a later member_edit error 103 can refresh the
							// hash without fetching a key again.
							sharedPref.edit().putString("publicKey", mPublic_key).commit();
							
							/* 基本的に次はログイン側の処理になる */
							refreshHashKey(mPublic_key,mTempFc2Id,mTempPass);
						}
						
						break;
					case SEND_USERINFO:
						
						mReq = REQ_MODE.NONE;
						
						/* 取得結果をハッシュキーに記録保存する */
						if(resultStatus.equals("0")) {
							/* 取得時エラー */
							
							/* エラーコードを確認して分ける */
							final int errCode = Integer.parseInt((String)parsedObj.get("code"));
							// Code 102 leads through getPublicKey and then a refresh login; any
							// other code goes to the parent.
							if(errCode == 102) {
								/* ハッシュキーを更新できる可能性があるのでもう1回やる */
								getPublicKey();
								
							} else {
								
								mParent.errorProc(errCode);
								
							}

						} else {
							/* 処理が成功した場合 */
							/* 呼び出し先の変数に値を保存する */
							mHash = (String)parsedObj.get("hash");
							mMemberId = (String)parsedObj.get("mid");
							mPayState = (String)parsedObj.get("payment");

							// The parent reads the results through loadHashKeyCode, loadMemberId
							// and loadPayState.
							mParent.succeedProc(3);
						}
						
						break;
					case MEMBER_EDIT:
						
						mReq = REQ_MODE.NONE;
						if(resultStatus.equals("0")) {
							
							final int errCode = Integer.parseInt((String)parsedObj.get("code"));
							if(errCode == 103) {
								
								/* エラーコードが103の場合は、ここでHashKeyの更新を行う */
								/* 保存済みのパブリックキーを使う */
								SharedPreferences sharedPref = activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

								// Uses the key saved after the last public key fetch; if none was
								// saved, getHashKey gets a null key.
								final String publicKey = sharedPref.getString("publicKey", null);
								refreshHashKey(publicKey,mTempFc2Id,mTempPass);
								
							} else {
								
								mParent.errorProc(errCode);
							}
							
						} else {
							
							/* 処理が成功した場合 */
							mParent.succeedProc(6);
							
						}
						
						break;
					case REFRESH_HASHKEY:
						
						mReq = REQ_MODE.NONE;
						
						/* ハッシュキー更新 */
						if(resultStatus.equals("0")) {
							
							final int errCode = Integer.parseInt((String)parsedObj.get("code")); 
							
							/* 取得時エラー */
							// 102の場合パブリックキーを更新しに行く

							if(errCode == 102) {
								
								/* ハッシュキーを更新できる可能性があるのでもう1回やる */
								getPublicKey();
							} else {
								mParent.errorProc(errCode);
							}

						} else {
							/* 処理が成功した場合 */
							mHash = (String)parsedObj.get("hash");
							mMemberId = (String)parsedObj.get("mid");
							mPayState = (String)parsedObj.get("payment");
							
							/* メインのpref情報を更新する */
							CommonUtils.refreshLoginPref(activity,mHash,mMemberId,mPayState);
							
							if(mTempParams == null) {
								mTempParams = new HashMap<String,Object>();
							}
							mTempParams.put("hash", mHash);
							
							/* mTempParams に hash を設定し、挙動を最初の処理に戻す */
							
							/* 次にやる処理を分ける */
							mReq = mTempMethodMode;
							
							String srcMethod = "";
							
							switch(mReq) {
							case MEMBER_EDIT:
								srcMethod = "member_edit";
								break;
							case CHECK_APLVERSION:
								srcMethod = "get_version";
								break;
							case IS_PAYMENT_REFRESH_HASHKEY:
								
								mParent.succeedProc(8);
								return ;
							case SEND_USERINFO:
								mParent.succeedProc(3);
								return ;
							}
							
							// Any other stored mode leaves srcMethod empty and ends with error
							// 9904.
							if(srcMethod.equals("") == false) {
								mHttpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, mTempParams,mReq );	
							} else {
								mParent.errorProc(9904);
								mReq = REQ_MODE.NONE;
							}
						}
						
						break;
					default:
						/* 何も動いてない場合 */
						mReq = REQ_MODE.NONE;

						break;
					}

				}
			
			}
			
		}
		return;
	}
	public String loadHashKeyCode() {
		/*
		 * 成功時に取得したハッシュキーを返す
		 * */
		return mHash;
	}
	public String loadMemberId() {
		/*
		 * 成功時に取得したMemberIDを返す
		 * */
		return mMemberId;
	}
	public String loadPayState() {
		/*
		 * 成功時に取得したPayStateを返す
		 * */
		return mPayState;
	}
	/**
	 * After this, getCallbackContext returns null, so pending replies are dropped and getHashKey
	 * sends nothing.
	 */
	public void releaseParentRefer() {
		if(mParent != null) {
			mParent = null;
		}
		return;
	}
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	}
	/**
	 * Returns true only if a running request was told to cancel. Nothing is cancelled while the
	 * app status has CALLBACK_PROCESSING set.
	 */
	public boolean cancelProcess() {
		
		/* 処理をキャンセルする */
		
		boolean isCancelProcess = false;
		
		if(CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING) == true) {
			return false;
		}
		
		if(mHttpConnection != null) {
			isCancelProcess = true;
			mHttpConnection.changeStateToCancel();
		}
		
		return isCancelProcess;
	}

}
