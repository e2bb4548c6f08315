/*
 * Runs album-related API requests (album list, album detail, create, edit and delete an album, add
 * or remove a video, video detail) one at a time through HttpConnectionMod, parses each XML
 * response and reports the outcome to an AlbumEditModelCallback. Only one request can be in
 * flight, because every public start method requires httpConnection to be null and every HTTP
 * callback sets it back to null. mMethodMode records which request is pending, so succeedProc can
 * choose the parse type, the fields to fill and the callback to call. When the server answers with
 * code 103, the model logs in again with credentials from the "LoginPref" preferences, fetching a
 * new public key first if needed. It then resends the saved tempParams with the fresh hash under
 * the saved tempMethodMode. Callers read results through the getters after the matching
 * ret...Callback fires.
 */
package com.fc2.fc2video_ad_multi.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.EncryptionModule;
import com.fc2.fc2video_ad_multi.common.HttpConnectionCallback;
import com.fc2.fc2video_ad_multi.common.HttpConnectionMod;
import com.fc2.fc2video_ad_multi.common.XmlDataParser;
import com.fc2.fc2video_ad_multi.controller.data.AlbumListData;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * アルバム関係処理モデル
 */
public class AlbumEditModel implements HttpConnectionCallback {

	// http通信モジュールへの処理状況通知
	private enum METHOD_MODE {
		/**
		 * NONE means no response is expected. Every other value tells succeedProc how to parse and
		 * which callback to use, and the two REFRESH values mark the internal re-login chain.
		 */
		NONE,
		ALBUM_LIST,
		ALBUM_DETAIL,
		ALBUM_ADD,
		ALBUM_DELETE,
		ALBUM_EDIT,
		TO_ALBUM,				// アルバムへ動画追加
		FROM_ALBUM,
		ALBUM_VIDEO_DATA,
		REFRESH_HASHKEY,		// リフレッシュ時のログイン試行時
		REFRESH_PUBLICKEY,
	}

	// 自身への処理状況通知
	private METHOD_MODE tempMethodMode;
	/**
	 * Parameters of the last request started by a public method, kept with tempMethodMode so the
	 * request can be replayed after a re-login. Only the "hash" entry is overwritten, with the new
	 * key.
	 */
	private HashMap<String, Object> tempParams;
	
	/**
	 * Receiver of all results. It becomes null after releaseParentRefer, and getCallbackContext
	 * then returns null, so every later response is parsed but reported to no one.
	 */
	private AlbumEditModelCallback mCallBack = null;
	/**
	 * Non-null while a request is in flight and used as the busy flag. Each HTTP callback clears
	 * it first, so a follow-up request can be created inside that callback.
	 */
	private HttpConnectionMod httpConnection = null;
	/**
	 * Set before each execute and reset to NONE at the top of each succeedProc case. errorProc and
	 * cancelHttpCallback leave it unchanged until the next start method overwrites it.
	 */
	private METHOD_MODE mMethodMode = METHOD_MODE.NONE;

	/**
	 * Map from the most recent parse. It is overwritten by every response, including the re-login
	 * and key responses.
	 */
	private HashMap<String, Object> mParseData = null;

	/**
	 * Filled only by a successful ALBUM_DETAIL response. The page falls back to 0 when the server
	 * value is missing or not numeric.
	 */
	private int mAlbumDataCount;
	private int mAlbumDataPage;

	// アルバムデータリスト
	private ArrayList<NormalVideoData> mAlbumDataList;
	// アルバムリスト
	private ArrayList<AlbumListData> mAlbumList;
	// 詳細動画情報
	private VideoDetailData mDetailVideoData = null;

	/**
	 * Number of re-login attempts for the current request. Each public start method resets it to
	 * 0, and a replay after a successful login does not, so repeated 103 answers to the same
	 * request add up toward the limit.
	 */
	private int refreshChallengeCount = 0;

	// 外部サービス用アクセス先URL
	private String mExtServiceUrl = null;

	/**
	 * コンテキストを取得する
	 * @param parent コールバック先
	 * @return 有効なActivity、無効な場合はnull
	 */
	private Activity getCallbackContext(AlbumEditModelCallback parent) {
		// Returns the Activity behind the callback only while results can still be delivered. A
		// non-finishing Activity is returned as is, and a finishing Activity falls through to null
		// because it is not a Fragment. A Fragment yields its host Activity unless the Fragment is
		// detached or the host is missing or finishing. A callback of any other type always gives
		// null, so no result is ever delivered to it.
		Activity callbackContext = null;

		if (parent == null) { callbackContext = null; }
		else if (parent instanceof Activity && !((Activity)parent).isFinishing()) { callbackContext = ((Activity)parent); }
		else if (parent instanceof Fragment) {
			callbackContext = ((Fragment)parent).getActivity();
			// getActivity is read before the checks so that a null host and a finishing host both
			// end in null rather than a crash later.
			if (((Fragment)parent).isDetached() || callbackContext == null || callbackContext.isFinishing()) {
				callbackContext = null;
			}
		}

		return callbackContext;
	}

	// -----------------------------------------------------
	// Public Method
	// -----------------------------------------------------
	/**
	 * コンストラクタ
	 * @param callBack コールバック
	 */
	public AlbumEditModel(AlbumEditModelCallback callBack) {
		// The callback is held until releaseParentRefer, and no HTTP work starts here.
		mCallBack = callBack;
	}

	/**
	 * アルバム情報リストを取得する
	 * @return アルバム情報リスト
	 */
	public ArrayList<AlbumListData> getAlbumListData() {
		// Returns the field itself, which is null until an ALBUM_LIST request succeeds and is
		// replaced by each later success.
		return mAlbumList;
	}
	
	/**
	 * アルバム表示用動画詳細情報を取得する
	 * @return 動画詳細情報
	 */
	public VideoDetailData getDetailVideoData() {
		// Null until an ALBUM_VIDEO_DATA request succeeds. A failed request leaves the previous
		// value in place.
		return mDetailVideoData;
	}
	
	/**
	 * 表示アルバム内の動画数を取得する
	 * @return 動画数
	 */
	public int getAlbumDataCount() {
		return mAlbumDataCount;
	}
	
	/**
	 * 表示アルバム内の動画取得時の動画のページング数を取得する
	 * @return ページング数
	 */
	public int getAlbumDataPage() {
		return mAlbumDataPage;
	}
	
	/**
	 * 表示アルバム内の動画一覧情報を取得する
	 * @return アルバム内動画情報
	 */
	public ArrayList<NormalVideoData> getAlbumDataList() {
		// Set only by a successful ALBUM_DETAIL response, and null before that.
		return mAlbumDataList;
	}


	/**
	 * 各サービス用対応アクセス先URLを取得する
	 * @return アクセス先URL
	 */
	public String getContentMarketUrl() {
		// Prefers the redirect URL stored from a 309 answer to a video detail request, otherwise
		// the default content market URL. Nothing in this class clears the stored URL, so it is
		// kept until a later 309 answer replaces it.
		String retUrl = null;

		if (mExtServiceUrl == null || mExtServiceUrl.equals("")) {
			retUrl = CommonDestination.urlList.getContentMarket();
		}
		else { retUrl = mExtServiceUrl; }

		return retUrl;
	}

	/**
	 * 動画情報を取得する
	 * @param hashkey ハッシュキー
	 * @param videoID 動画ID
	 * @param vtype videoType 動画タイプ
	 * @return true/false 取得処理の開始結果
	 */
	public boolean downloadVideoDetailData(String hashkey, String videoID, AppDefinitions.VIDEO_TYPE vtype) {
		// Returns false and sends nothing while another request is pending. It returns true once
		// the request has been handed to HttpConnectionMod, before any response arrives.
		boolean retRes = false;

		if (httpConnection == null) {
			mMethodMode = METHOD_MODE.ALBUM_VIDEO_DATA;

			// 動画詳細情報の取得
			String srcMethod = "content";
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The hash is sent only when present. If the server then answers 103, the re-login
			// step adds a "hash" entry to the saved params before the replay.
			if (!TextUtils.isEmpty(hashkey)) {
				params.put("hash", hashkey);
			}
			params.put("vid", videoID);
			// Each listed type maps to its API string, and every other VIDEO_TYPE value falls to
			// the default, sending "3gp".
			switch (vtype) {
			case VTYPE_FLV:// video type flv
				params.put("vtype", "flv");
				break;
			case VTYPE_LOW_BITRATE:// video type low bitrate
				params.put("vtype", "mp4s");
				break;
			case VTYPE_HIGH_QUALITY:// video type high quality
				params.put("vtype", "mp4");
				break;
			default:// video type mobile
				params.put("vtype", "3gp");
				break;
			}
			params.put("localize", "true");
			params.put("localizeadult", "true");
			// The language comes from the live callback context, which getCallbackContext may
			// return as null at this point.
			params.put("lang", CommonUtils.getLangCode(getCallbackContext(mCallBack)));

			// 一時通信パラメータ保管
			tempParams = params;
			// Saved before execute so that the REFRESH_HASHKEY branch can resend this same request
			// under this same mode after a fresh login.
			tempMethodMode = mMethodMode;

			// Gives each new request the full re-login budget, whatever earlier requests used.
			refreshChallengeCount = 0;

			// A new module is made for each request, and its outcome comes back through
			// cancelHttpCallback, errorProc or succeedProc on this object.
			httpConnection = new HttpConnectionMod(this);
			httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			httpConnection.execute();

			retRes = true;
		}

		return retRes;
	}


	/**
	 * ユーザアルバムリストを取得する
	 * @param hashkey ハッシュキー
	 * @param mId ユーザID
	 * @return true/false 取得処理の開始結果
	 */
	public boolean downloadAlbumList(String hashkey, String mId) {
		// Same start pattern as the other requests: refused with false while busy, otherwise saved
		// for replay and sent.
		boolean retRes = false;

		if (httpConnection == null) {
			mMethodMode = METHOD_MODE.ALBUM_LIST;

			String srcMethod = "album_list";
			HashMap<String, Object> params = new HashMap<>();
			params.put("hash", hashkey);
			// "mid" is sent only for a non-null, non-empty id. Page size is fixed at 30 as a
			// string.
			if (mId != null && !mId.equals("")) { params.put("mid", mId); }
			params.put("perpage", String.valueOf(30));
			// 一時通信パラメータ保管
			tempParams = params;
			tempMethodMode = mMethodMode;

			refreshChallengeCount = 0;

			httpConnection = new HttpConnectionMod(this);
			httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			httpConnection.execute();

			retRes = true;
		}
		else { retRes = false; }
		
		return retRes;
	}

	/**
	 * アルバムの作成
	 * @param hashkey ハッシュキー
	 * @param title アルバムタイトル
	 * @param description アルバム説明文
	 * @param open	表示設定
	 * @return true/false 取得処理の開始結果
	 */
	public boolean createAlbumData(String hashkey, String title, String description, int open) {
		// "open" is stored as an Integer object, since the params map holds Object values.
		boolean retRes = false;

		if (httpConnection == null) {
			String srcMethod = "album_add";
			mMethodMode = METHOD_MODE.ALBUM_ADD;
			HashMap<String, Object> params = new HashMap<>();
			params.put("hash", hashkey);
			params.put("title", title);
			params.put("description", description);
			params.put("open", open);

			// 一時通信パラメータ保管
			tempParams = params;
			tempMethodMode = mMethodMode;

			refreshChallengeCount = 0;

			httpConnection = new HttpConnectionMod(this);
			httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			httpConnection.execute();
			
			retRes = true;
		} else {
			retRes = false;
		}
		
		return retRes;
	}

	/**
	 * アルバムの削除
	 * @param hashkey ハッシュキー
	 * @param albumID アルバムID
	 * @return true/false 取得処理の開始結果
	 */
	public boolean deleteAlbumData(String hashkey, String albumID) {
		// Sends album_delete for one album id, and the result arrives through
		// retAlbumDeleteCallback or errorProcAlbumListCallback.
		boolean retRes = false;

		if (httpConnection == null) {
			String srcMethod = "album_delete";
			mMethodMode = METHOD_MODE.ALBUM_DELETE;
			HashMap<String, Object> params = new HashMap<>();
			params.put("hash", hashkey);
			params.put("aid", albumID);

			// 一時通信パラメータ保管
			tempParams = params;
			tempMethodMode = mMethodMode;

			refreshChallengeCount = 0;

			httpConnection = new HttpConnectionMod(this);
			httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			httpConnection.execute();
			
			retRes = true;
		} else {
			retRes = false;
		}
		
		return retRes;
	}

	/**
	 * アルバム情報の編集
	 * @param hashKey ハッシュキー
	 * @param titleStr アルバムタイトル
	 * @param contentStr アルバム説明文
	 * @param visiblity	表示設定
	 * @param mTargetAlbumId	対象アルバムID
	 * @return true/false 取得処理の開始結果
	 */
	public boolean editAlbumData(String hashKey, String titleStr, String contentStr, int visiblity, String mTargetAlbumId) {
		// Sends the id of the album being changed as "aid" along with its new title, description
		// and visibility.
		boolean retRes = false;
		
		if (httpConnection == null) {
			String srcMethod = "album_edit";
			mMethodMode = METHOD_MODE.ALBUM_EDIT;
			HashMap<String, Object> params = new HashMap<>();
			params.put("hash", hashKey);
			params.put("aid", mTargetAlbumId);
			params.put("title", titleStr);
			params.put("description", contentStr);
			params.put("open", visiblity);

			// 一時通信パラメータ保管
			tempParams = params;
			tempMethodMode = mMethodMode;

			refreshChallengeCount = 0;

			httpConnection = new HttpConnectionMod(this);
			httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			httpConnection.execute();
			
			retRes = true;
		} else {
			retRes = false;
		}
		
		return retRes;
	}

	/**
	 * ユーザアルバム詳細データを取得する
	 * @param hashkey ハッシュキー
	 * @param aid アルバムID
	 * @param page ページング読み込み数
	 * @param perPage ページング読み込み/ページ
	 * @return true/false 取得処理の開始結果
	 */
	public boolean downloadAlbumDetailData(String hashkey, String aid, int page, int perPage) {
		// page and perPage are stored as Integer values, unlike the string perpage used by
		// downloadAlbumList.
		boolean retRes = false;

		if (httpConnection == null) {
			String srcMethod = "album";
			mMethodMode = METHOD_MODE.ALBUM_DETAIL;
			HashMap<String, Object> params = new HashMap<>();
			params.put("hash", hashkey);
			params.put("aid", aid);
			params.put("page", page);
			params.put("perpage", perPage);
			
			// 一時通信パラメータ保管
			tempParams = params;
			tempMethodMode = mMethodMode;

			refreshChallengeCount = 0;
			
			httpConnection = new HttpConnectionMod(this);
			httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			httpConnection.execute();
			
			retRes = true;
		} else { retRes = false; }
		
		return retRes;
	}

	/**
	 * アルバムデータを削除する
	 * @param hashkey ハッシュキー
	 * @param aId アルバムID
	 * @param targetVId 動画ID
	 * @return true/false 取得処理の開始結果
	 */
	public boolean deleteDataFromAlbum(String hashkey, String aId, String targetVId) {
		// Removes one video from an album using the "from_album" API method, and success is
		// reported through retDeleteVideoDataCallback.
		boolean retRes = false;

		if (httpConnection == null) {
			String srcMethod = "from_album";
			mMethodMode = METHOD_MODE.FROM_ALBUM;

			HashMap<String, Object> params = new HashMap<>();
			params.put("hash", hashkey);
			params.put("aid", aId);
			params.put("vid", targetVId);

			// 一時通信パラメータ保管
			tempParams = params;
			tempMethodMode = mMethodMode;

			refreshChallengeCount = 0;

			httpConnection = new HttpConnectionMod(this);
			httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			httpConnection.execute();
			
			retRes = true;
		} else { retRes = false; }
		
		
		return retRes;
	}

	/**
	 * 他のアルバムへのデータの登録
	 * @param hashkey ハッシュキー
	 * @param aId アルバムID
	 * @param targetVideoId 動画ID
	 * @return true/false 取得処理の開始結果
	 */
	public boolean addDataFromAlbum(String hashkey, String aId, String targetVideoId) {
		// Despite its name, this sends the "to_album" method in TO_ALBUM mode, and success is
		// reported through retMoveToOherAlbumCallback.
		boolean retRes = false;

		if (httpConnection == null) {
			String srcMethod = "to_album";
			mMethodMode = METHOD_MODE.TO_ALBUM;

			HashMap<String, Object> params = new HashMap<>();
			params.put("hash", hashkey);
			params.put("aid", aId);
			params.put("vid", targetVideoId);

			// 一時通信パラメータ保管
			tempParams = params;
			tempMethodMode = mMethodMode;

			refreshChallengeCount = 0;

			httpConnection = new HttpConnectionMod(this);
			httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			httpConnection.execute();
			
			retRes = true;
		} else { retRes = false; }
		
		return retRes;
	}

	/**
	 * ハッシュキーの再取得
	 * @param publicKey 公開鍵
	 * @param fc2id FC2ID
	 * @param password パスワード
	 */
	private void refreshHashKey(String publicKey, String fc2id, String password) {
		// Does nothing, not even counting, when the callback context is gone. It does not check
		// httpConnection, because it is called only from succeedProc after the flag has been
		// cleared.
		String srcMethod = "login";
		HashMap<String, Object> params = new HashMap<String, Object>();

		if (getCallbackContext(mCallBack) != null) {
			refreshChallengeCount++;
			// 再試行は3回まで
			if (refreshChallengeCount > AppDefinitions.NetworkRetryMax.HASH) {
				refreshChallengeCount = 0;
				mCallBack.errorProcAlbumListCallback(9904);
			}
			else {
				String sendStr;
				EncryptionModule encryptmod = new EncryptionModule();

				// When encryption yields null, missing credentials are reported as 104. Otherwise
				// a new public key is fetched, and its success path calls back here, which counts
				// as another attempt.
				sendStr = encryptmod.encryptUserInfo(publicKey, fc2id, password);
				if (sendStr == null) {
					// ログイン情報が無い場合はエラー通知
					if (fc2id == null || fc2id.equals("") || password == null || password.equals("")) {
						mCallBack.errorProcAlbumListCallback(104);
					} else {
						// 公開鍵の再取得
						refreshPublicKey();
					}
				} else {
					// 正しく暗号化でき且つ途中失敗の場合は下記処理を辿る
					params.put("data", sendStr);

					// The mode is switched so the login response is handled as REFRESH_HASHKEY,
					// while tempMethodMode keeps the request to be resumed.
					mMethodMode = METHOD_MODE.REFRESH_HASHKEY;
					httpConnection = new HttpConnectionMod(this);
					httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
					httpConnection.execute();
				}
			}
		}
	}

	/**
	 * 公開鍵の再取得
	 */
	private void refreshPublicKey() {
		// Sends no parameters. Success stores the new key and calls refreshHashKey again.
		mMethodMode = METHOD_MODE.REFRESH_PUBLICKEY;
		String srcMethod = "get_public_key";
		httpConnection = new HttpConnectionMod(this);
		httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, null);
		httpConnection.execute();
	}

	// -----------------------------------------------------
	// Callback
	// -----------------------------------------------------
	/**
	 * タスクキャンセル通知時の処理実行
	 */
	@Override
	public void cancelHttpCallback() {
		// The busy flag is cleared before the context check, so a new request can start even when
		// no one is told about the cancel.
		httpConnection = null;
		// メインスレッドへの処理依頼（キャンセルの場合）
		if (getCallbackContext(mCallBack) != null) {
			mCallBack.errorProcAlbumListCallback(9999);
		}
	}

	/**
	 * エラー時処理
	 * @param errorCode エラーコード
	 */
	@Override
	public void errorProc(int errorCode) {
		// The server or network error code is passed through unchanged, and no re-login is tried
		// on this path.
		httpConnection = null;
		// メインスレッドへの処理依頼（エラー発生の場合）
		if (getCallbackContext(mCallBack) != null) {
			mCallBack.errorProcAlbumListCallback(errorCode);
		}
	}

	/**
	 * 処理実行成功時の処理
	 * @param respXml レスポンス
	 */
	@Override
	public void succeedProc(String respXml) {
		// The flag is cleared first so that refreshHashKey, refreshPublicKey or the replay below
		// can create a new connection.
		httpConnection = null;
		String status;
		XmlDataParser parser = new XmlDataParser();
		SharedPreferences pref;
		int retErrorCode;
		int errorCode;

		// Each case sets the mode to NONE before parsing. Chained steps such as re-login set it
		// again, so a response arriving in NONE hits the default case and is ignored.
		switch (mMethodMode) {
		case ALBUM_LIST:// アルバム一覧取得完了
			mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.ALBUM_LIST);
			status = parser.getStatus(mParseData);
			
			// When the context is gone, the response is parsed into mParseData but no field is
			// filled and no callback fires. A null status is reported as 9903.
			if (getCallbackContext(mCallBack) != null) {
				if (status == null) {
					// メインスレッドへの処理依頼（statusチェック）
					mCallBack.errorProcAlbumListCallback(9903);
				}
				else if (status.equals("0")) {
					// FC2エラー値の判定
					retErrorCode = Integer.parseInt((String)mParseData.get("code"));
					// Integer.parseInt throws NumberFormatException out of succeedProc if "code"
					// is missing or not numeric. Missing preferences are passed to the re-login as
					// empty strings.
					if (retErrorCode == 103) { // ログイン切れ
						pref = getCallbackContext(mCallBack).getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProcAlbumListCallback(retErrorCode);
					}
				}
				else {
					// メインスレッドへの処理依頼（アルバム取得処理完了）
					ArrayList<HashMap<String, Object>> albumArray = (ArrayList<HashMap<String, Object>>)mParseData.get("album");
					// The list is replaced only on success, so a failed reload keeps the previous
					// list visible to getAlbumListData.
					mAlbumList = parser.convertAlbumListData(albumArray);
					// Called after mAlbumList is set, so the receiver can read the new list inside
					// the callback.
					mCallBack.retAlbumListCallback(1);
				}
			}
			break;
		case ALBUM_DETAIL:// アルバムデータの取得完了
			mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.ALBUM);
			status = parser.getStatus(mParseData);

			if (getCallbackContext(mCallBack) != null) {
				if (status == null) {
					// メインスレッドへの処理依頼（statusチェック）
					mCallBack.errorProcAlbumListCallback(9903);
				}
				else if (status.equals("0")) {
					// FC2エラー値の判定
					retErrorCode = Integer.parseInt((String)mParseData.get("code"));
					if (retErrorCode == 103) { // ログイン切れ
						pref = getCallbackContext(mCallBack).getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProcAlbumListCallback(retErrorCode);
					}
				}
				else {
					HashMap<String, Object> targetAlbumData = (HashMap<String, Object>)mParseData.get("album");
					// "total" is parsed without a guard, but "page" is guarded. For example, an
					// empty or missing page value throws a RuntimeException and mAlbumDataPage
					// becomes 0.
					mAlbumDataCount = Integer.parseInt((String)targetAlbumData.get("total"));
					try {
						mAlbumDataPage = Integer.parseInt((String)targetAlbumData.get("page"));
					} catch (RuntimeException e) {
						mAlbumDataPage = 0;
					}
					// The video entries are converted with the same ALBUM parse type used for the
					// whole response.
					mAlbumDataList = parser.videoDataListConvert((ArrayList<HashMap<String,Object>>)targetAlbumData.get("video"), AppDefinitions.PARSE_TYPE.ALBUM);

					// メインスレッドへの処理依頼（取得処理完了）
					mCallBack.retAlbumDetailCallback(1);
				}
			}
			break;

		case ALBUM_ADD:// アルバムの作成完了
			mMethodMode = METHOD_MODE.NONE;
			// On success only the callback fires, and nothing from the response body is kept apart
			// from mParseData.
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.ALBUM_ADD);
			status = parser.getStatus(mParseData);

			if (getCallbackContext(mCallBack) != null) {
				if (status == null) {
					// メインスレッドへの処理依頼（statusチェック）
					mCallBack.errorProcAlbumListCallback(9903);
				}
				else if (status.equals("0")) {
					// FC2エラー値の判定
					retErrorCode = Integer.parseInt((String)mParseData.get("code"));
					if (retErrorCode == 103) { // ログイン切れ
						pref = getCallbackContext(mCallBack).getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProcAlbumListCallback(retErrorCode);
					}
				}
				else {
					// メインスレッドへの処理依頼（取得処理完了）
					mCallBack.retAlbumAddCallback(1);
				}
			}
			break;
			
		case ALBUM_DELETE:// アルバムの削除完了
			mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.ALBUM_DELETE);
			status = parser.getStatus(mParseData);

			if (getCallbackContext(mCallBack) != null) {
				if (status == null) {
					// メインスレッドへの処理依頼（statusチェック）
					mCallBack.errorProcAlbumListCallback(9903);
				}
				else if (status.equals("0")) {
					// FC2エラー値の判定
					retErrorCode = Integer.parseInt((String)mParseData.get("code"));
					if (retErrorCode == 103) { // ログイン切れ
						pref = getCallbackContext(mCallBack).getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProcAlbumListCallback(retErrorCode);
					}
				}
				else {
					// メインスレッドへの処理依頼（取得処理完了）
					mCallBack.retAlbumDeleteCallback(1);
				}
			}
			break;
			
		case ALBUM_EDIT:// アルバムの編集完了
			mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.ALBUM_EDIT);
			status = parser.getStatus(mParseData);

			if (getCallbackContext(mCallBack) != null) {
				if (status == null) {
					// メインスレッドへの処理依頼（statusチェック）
					mCallBack.errorProcAlbumListCallback(9903);
				}
				else if (status.equals("0")) {
					// FC2エラー値の判定
					retErrorCode = Integer.parseInt((String)mParseData.get("code"));
					if (retErrorCode == 103) { // ログイン切れ
						pref = getCallbackContext(mCallBack).getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProcAlbumListCallback(retErrorCode);
					}
				}
				else {
					// メインスレッドへの処理依頼（取得処理完了）
					mCallBack.retAlbumEditCallback(1);
				}
			}
			break;

		case TO_ALBUM:// アルバムへの追加完了
			mMethodMode = METHOD_MODE.NONE;
			// Uses the FROM_ALBUM parse type, the same as the removal case below.
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.FROM_ALBUM);
			status = parser.getStatus(mParseData);

			if (getCallbackContext(mCallBack) != null) {
				if (status == null) {
					// メインスレッドへの処理依頼（statusチェック）
					mCallBack.errorProcAlbumListCallback(9903);
				}
				else if (status.equals("0")) {
					// FC2エラー値の判定
					retErrorCode = Integer.parseInt((String)mParseData.get("code"));
					if (retErrorCode == 103) { // ログイン切れ
						pref = getCallbackContext(mCallBack).getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProcAlbumListCallback(retErrorCode);
					}
				}
				else {
					// The callback fires only after the status check passes, and the response body
					// is not read beyond mParseData.
					mCallBack.retMoveToOherAlbumCallback(1);
				}
			}
			break;
			
		case FROM_ALBUM:// アルバムからの削除完了
			mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.FROM_ALBUM);
			status = parser.getStatus(mParseData);

			if (getCallbackContext(mCallBack) != null) {
				if (status == null) {
					// メインスレッドへの処理依頼（statusチェック）
					mCallBack.errorProcAlbumListCallback(9903);
				}
				else if (status.equals("0")) {
					// FC2エラー値の判定
					retErrorCode = Integer.parseInt((String)mParseData.get("code"));
					if (retErrorCode == 103) { // ログイン切れ
						pref = getCallbackContext(mCallBack).getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProcAlbumListCallback(retErrorCode);
					}
				}
				else {
					// On success nothing is stored in fields, so the caller must reload album
					// detail itself to see the change.
					mCallBack.retDeleteVideoDataCallback(1);
				}
			}
			break;
			
		case ALBUM_VIDEO_DATA:
			mMethodMode = METHOD_MODE.NONE;
			// パースデータの一時保管
			mParseData = null;
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.CONTENT);
			status = parser.getStatus(mParseData);
			
			if (getCallbackContext(mCallBack) != null) {
				if (status == null) {
					// メインスレッドへの処理依頼（statusチェック）
					mCallBack.errorProcAlbumListCallback(9903);
				}
				else if (status.equals("0")) {
					// FC2エラー値の判定
					retErrorCode = Integer.parseInt((String)mParseData.get("code"));
					if (retErrorCode == 103) { // ログイン切れ
						pref = getCallbackContext(mCallBack).getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						// 外部サービスでの再生対象の場合はアクセス先URLを保持
						if (retErrorCode == 309) {
							// The URL is stored before the error callback so the receiver can read
							// it through getContentMarketUrl while handling code 309.
							mExtServiceUrl = (String)mParseData.get("redirect_url");
						}
						mCallBack.errorProcAlbumListCallback(retErrorCode);
					}
				}
				else {
					// The detail object is built from the whole parsed map and replaces any
					// earlier one before the callback runs.
					mDetailVideoData = parser.convertVideoDetailData(mParseData);
					mCallBack.retVideoDetailDataCallback(1);
				}
			}
			break;
			
		case REFRESH_HASHKEY:// ログイン情報（ハッシュキー）を再取得します。
			// Response to the login sent by refreshHashKey.
			mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.LOGIN);
			status = parser.getStatus(mParseData);
			
			if (getCallbackContext(mCallBack) != null) {
				if (status == null) { 
					// メインスレッドへの処理依頼(statusチェック)
					mCallBack.errorProcAlbumListCallback(9903);
				}
				else if (status.equals("0")) {
					// FC2エラー値の判定
					errorCode = Integer.parseInt((String)mParseData.get("code"));
					// Code 102 leads to a key refetch without counting an attempt here. The count
					// rises when refreshHashKey runs again after the key arrives.
					if (errorCode == 102) { // 公開鍵が古い
						// 公開鍵を取得
						refreshPublicKey();						
					}
					else {
						mCallBack.errorProcAlbumListCallback(errorCode);
					}
				}
				else {
					// ログイン時の処理
					String mPrefHashkey = (String)mParseData.get("hash");
					String mPrefMemberId = (String)mParseData.get("mid");
					String mPrefPayState = (String)mParseData.get("payment");
					// The new login data is saved through CommonUtils before the replay, so later
					// requests can use the new key.
					CommonUtils.refreshLoginPref(getCallbackContext(mCallBack), mPrefHashkey, mPrefMemberId, mPrefPayState);
					// ログイン情報のリフレッシュ
					tempParams.put("hash", mPrefHashkey);
					// メソッドモードのリフレッシュ
					mMethodMode = tempMethodMode;
					// 各処理の再開
					String srcMethod = "";
					// Maps the restored mode back to the API method name used by its start method,
					// so the two must stay in step. For example, a delete that got 103 is resent
					// as "album_delete" and its answer is handled by the ALBUM_DELETE case. Modes
					// with no entry leave srcMethod empty.
					switch (mMethodMode) {
					case ALBUM_LIST:
						srcMethod = "album_list";
						break;
						
					case ALBUM_DETAIL:
						srcMethod = "album";
						break;
						
					case ALBUM_ADD:
						srcMethod = "album_add";
						break;
						
					case ALBUM_DELETE:
						srcMethod = "album_delete";
						break;
						
					case ALBUM_EDIT:
						srcMethod = "album_edit";
						break;

					case TO_ALBUM:
						srcMethod = "to_album";
						break;
						
					case FROM_ALBUM:
						srcMethod = "from_album";
						break;
						
					case ALBUM_VIDEO_DATA:
						srcMethod = "content";
						break;
						
					default:
						break;
					}
				
					// The replay does not reset refreshChallengeCount, so another 103 answer
					// continues the same attempt count.
					httpConnection = new HttpConnectionMod(this);
					httpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, tempParams);
					httpConnection.execute();					
				}
			}
			break;
			
		case REFRESH_PUBLICKEY:// 公開鍵（パブリックキー）を再取得
			mMethodMode = METHOD_MODE.NONE;
			// Response to the key request sent by refreshPublicKey.
			mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.GET_PUB_KEY);
			status = parser.getStatus(mParseData);
			
			if (getCallbackContext(mCallBack) != null) {
				if (status == null) { 
					// メインスレッドへの処理依頼(statusチェック)
					mCallBack.errorProcAlbumListCallback(9903);
				}
				else if (status.equals("0")) {
					// FC2エラー値の判定
					errorCode = Integer.parseInt((String)mParseData.get("code"));
					// Any failure to get a key is reported directly, with no retry.
					mCallBack.errorProcAlbumListCallback(errorCode);
				}
				else {
					// パブリックキーの取得
					String mPrefPublicKey = (String)mParseData.get("public_key");
					// パブリックキーのみ保存
					pref = getCallbackContext(mCallBack).getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
					// commit writes the key to the preferences before refreshHashKey reads FC2ID
					// and password from the same preferences.
					pref.edit().putString("publicKey", mPrefPublicKey).commit();
					// ログイン再処理
					refreshHashKey(mPrefPublicKey, pref.getString("FC2ID", ""), pref.getString("password", ""));			
				}
			}
			break;

		default:
			// Reached when no request is pending, and the response is dropped.
			mMethodMode = METHOD_MODE.NONE;
			break;
		}

	}

	// -----------------------------------------------------
	// ComponentProccessStatusShortCutMethod
	// -----------------------------------------------------
	/**
	 * 処理のキャンセル
	 * @return true/false 処理結果
	 */
	public boolean cancelProcess() {
		// Refuses while the CALLBACK_PROCESSING app bit is set. It returns true only when a
		// request was pending and changeStateToCancel was asked. httpConnection stays set until
		// one of the HTTP callbacks clears it.
		boolean retRes = false;

		if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING)) {
			// コールバック処理中の場合、中断させない
			retRes = false;
		}
		else {
			if (httpConnection != null) {
				retRes = true;
				httpConnection.changeStateToCancel();
			}
		}

		return retRes;
	}

	/**
	 * 呼び出し元への参照を解除
	 */
	public void releaseParentRefer() {
		// After this, pending responses are still parsed but getCallbackContext returns null, so
		// no callback fires and no re-login or replay starts.
		if (mCallBack != null) { mCallBack = null; }
	}
}
