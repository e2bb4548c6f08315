/*
 * Sends requests to the video API for new arrivals, rankings, video and member searches, member
 * details and video details, then parses each XML reply in succeedProc and passes the result to a
 * WatchViewModelCallback. Only one request runs at a time: each public download method returns
 * false while httpConnection is set. mMethodMode records which reply is expected, so succeedProc
 * knows how to parse it. Each request's parameters and mode are also kept in tempParams and
 * tempMethodMode. When the server answers with code 103, the model logs in again (refreshHashKey,
 * possibly after refreshPublicKey) and resends the same request with the new hash.
 * downloadBothVideoList chains two requests, content_search and then ranking, and reports to the
 * callback only after both succeed.
 */
package com.fc2.fc2video_ad_multi.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.AppDefinitions.AppBitStatus;
import com.fc2.fc2video_ad_multi.AppDefinitions.PARSE_TYPE;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.EncryptionModule;
import com.fc2.fc2video_ad_multi.common.HttpConnectionCallback;
import com.fc2.fc2video_ad_multi.common.HttpConnectionMod;
import com.fc2.fc2video_ad_multi.common.XmlDataParser;
import com.fc2.fc2video_ad_multi.controller.data.MemberUserData;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.model.WatchViewModelCallback.VideoDetailCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * HttpConnectionMod is built with this object as its callback, so replies come back through
 * succeedProc, errorProc or cancelHttpCallback below.
 */
public class WatchViewModel implements HttpConnectionCallback{
	/**
	 * Page size sent only by downloadBothVideoList; it is also the fallback wherever a reply lacks
	 * a usable perpage or total.
	 */
	private final int TAKE_PERPAGE = 8;
	/**
	 * Reported as the ranking total after the second step of the combined download, whatever the
	 * reply says; with TAKE_PERPAGE of 8 that gives 10 pages.
	 */
	private final int RANKING_MAX = 80;
	/**
	 * Receives results and error codes; once releaseParentRefer clears it, getCallbackContext
	 * returns null and replies are no longer delivered.
	 */
	private WatchViewModelCallback mCallBack = null;

	private ArrayList<NormalVideoData> mNewArrivalList = null;
	private ArrayList<NormalVideoData> mPopularVideoList = null;
	private ArrayList<NormalVideoData> mSearchVideoList = null;
	private ArrayList<MemberUserData> mSearchUserDataList = null;

	/**
	 * Tells succeedProc how to handle the next reply; each handled case resets it to NONE before
	 * doing anything else.
	 */
	private METHOD_MODE mMethodMode = METHOD_MODE.NONE;
	/**
	 * The request in flight; a non-null value acts as the busy flag for the public download
	 * methods, and every callback path clears it.
	 */
	private HttpConnectionMod httpConnection = null;
	/**
	 * The last parsed reply of any kind, including login and public key replies; getAllCount,
	 * getNowPageNo and getPerPage read from it.
	 */
	private HashMap<String,Object> mParseData = null;

	/**
	 * tempHashKey and tempIsAdult are set only by downloadBothVideoList for its second step;
	 * tempHashKey is also replaced with the fresh hash after a successful login refresh.
	 */
	private String tempHashKey;
	private Boolean tempIsAdult;
	/**
	 * Snapshot of the latest request, kept so that REFRESH_HASHKEY can resend it with a new hash;
	 * tempMethodMode never holds a REFRESH mode.
	 */
	private HashMap<String, Object> tempParams;
	private METHOD_MODE tempMethodMode;
	/**
	 * Counts login attempts made for one request; new requests and successful replies reset it,
	 * and refreshHashKey gives up after three attempts.
	 */
	private int refreshChallengeCount = 0;

	/**
	 * These four counts are set only by the combined download, not by the single-list methods.
	 */
	private int mRankingAllCount = 0;
	private int mRankingPerPage = 0;
	private int mArrivalAllCount = 0;
	private int mArrivalPerPage = 0;

	/**
	 * The redirect_url taken from a 309 error on a video detail request; it overrides the default
	 * content market URL.
	 */
	private String mExtServiceUrl = null;

	public WatchViewModel(WatchViewModelCallback callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * Returns an Activity only if the callback is a live Activity, or an attached Fragment whose
	 * Activity exists and is not finishing; otherwise it returns null. Callers treat null as
	 * "screen gone" and skip delivery. A finishing Activity matches neither branch, so it yields
	 * null.
	 */
	private Activity getCallbackContext(WatchViewModelCallback parent){
		Activity activity = null;
		if (parent != null){
			if ((parent instanceof Activity) && !((Activity)parent).isFinishing()){
				activity = (Activity)parent;
			}
			else if (parent instanceof Fragment){
				Fragment fragment = (Fragment)parent;
				activity = fragment.getActivity();
				if ( fragment.isDetached() || activity == null || activity.isFinishing()){
					activity = null;
				}
			}
		}
		return activity;
	}

	/**
	 * Creates a fresh connection for each call, with this object as its callback, gives it the
	 * URL, API method and parameters, and starts it; the caller stores the result as the busy
	 * flag.
	 */
	private HttpConnectionMod sendHttpConnection(String url, String method,HashMap<String, Object> srcParams) {
		HttpConnectionMod sendObj = new HttpConnectionMod(this);
		sendObj.setSendParams( url, method, srcParams);
		sendObj.execute();
		return sendObj;

	}

	/**
	 * Starts the first step (content_search, page 1, TAKE_PERPAGE items) of the two-step download;
	 * the BOTH_LIST reply then triggers the ranking step. Returns false and sends nothing while
	 * another request is in flight. isAdult is unboxed, so a null value throws
	 * NullPointerException.
	 */
	public boolean downloadBothVideoList(String hashkey,Boolean isAdult) {
		boolean isSucceed = false;
		if (httpConnection == null ){
			mMethodMode = METHOD_MODE.BOTH_LIST;
			String srcMethod = "content_search";
			HashMap<String, Object> params = new HashMap<String, Object>();
			if (hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}

			if (isAdult){
				params.put("adult", 1);
			}
			else {
				params.put("adult", 0);
			}

			//新着
			params.put("page", 1 );
			params.put("perpage", TAKE_PERPAGE);

			// Saved so that downloadBothVideoListAfter can reuse them once this reply arrives.
			tempHashKey = hashkey;
			tempIsAdult = isAdult;
			tempParams = params;
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			isSucceed = true;
		}
		return isSucceed;
	}

	//次のリスト取得メソッド
	private void downloadBothVideoListAfter(String hashkey,Boolean isAdult) {
		// Second step, called only from the BOTH_LIST success branch after httpConnection has been
		// cleared, so it does no busy check; it fetches ranking page 1 without a perpage value.
		mMethodMode = METHOD_MODE.BOTH_LIST_AFTER;
		String srcMethod = "ranking";
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (hashkey != null && !hashkey.equals("")){
			params.put("hash", hashkey);
		}
		params.put("page", 1 );
		if (isAdult){
			params.put("adult", 1);
		}
		else {
			params.put("adult", 0);
		}

		// tempParams now holds the ranking request, so a login refresh during this step replays
		// the ranking call, not the first one.
		tempParams = params;
		tempMethodMode = mMethodMode;
		refreshChallengeCount = 0;
		httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
	}

	/**
	 * Single new-arrivals page chosen by the caller; no perpage is sent, so the server decides the
	 * page size, and mArrivalAllCount and mArrivalPerPage are left unchanged.
	 */
	public boolean downloadNewArrivalList(String hashkey,boolean isAdult, int page){
		boolean isSucceed = false;
		if (httpConnection == null){
			mMethodMode = METHOD_MODE.NEW_ARRIVAL;
			String srcMethod = "content_search";
			HashMap<String, Object> params = new HashMap<String, Object>();
			if (hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}

			if (isAdult){
				params.put("adult", 1);
			}
			else {
				params.put("adult", 0);
			}

			//新着
			params.put("page", page );

			tempParams = params;
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			isSucceed = true;
		}
		return isSucceed;
	}

	/**
	 * Ranking page chosen by the caller; the reply goes to succeedProcDownloadRankingList, and the
	 * ranking counts are left unchanged.
	 */
	public boolean downloadRankingList(String hashkey,boolean isAdult, int page) {
		boolean isSucceed = false;
		if (httpConnection == null) {
			mMethodMode = METHOD_MODE.RANKING;
			String srcMethod = "ranking";
			HashMap<String, Object> params = new HashMap<String, Object>();
			if (hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}
			params.put("page", page );
			if (isAdult){
				params.put("adult", 1);
			}
			else {
				params.put("adult", 0);
			}
			tempParams = params;
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			isSucceed = true;
		}
		return isSucceed;
	}

	/**
	 * A negative categoryId means keyword search. Otherwise the keyword is ignored and cid is
	 * sent, with sort chosen by categoryType (0 top, 1 rank_b, 2 member; any other value sends no
	 * sort). For example, categoryId 5 and categoryType 1 give cid=5, sort=rank_b. The old list is
	 * cleared first, so getSearchVideoList returns null until this reply succeeds.
	 */
	public boolean downloadSearchVideoList(String hashkey,boolean isAdult, String keyword, int reqPage,int categoryId,int categoryType) {
		boolean isSucceed = false;
		if (httpConnection == null) {
			mMethodMode = METHOD_MODE.SEARCH_VIDEOS;
			mSearchVideoList = null;
			String srcMethod = "content_search";
			HashMap<String, Object> params = new HashMap<String, Object>();
			if (hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}
			if (isAdult){
				params.put("adult", 1);
			}
			else {
				params.put("adult", 0);
			}

			if (categoryId < 0){
				params.put("keyword", keyword);
			}
			else if (categoryId >= 0){
				params.put("cid", categoryId );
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
			}
			params.put("page", reqPage );
			tempParams = params;
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			isSucceed = true;
		}
		return isSucceed;
	}

	/**
	 * Member search sends no adult flag; the keyword is put in even when null, and the previous
	 * result list is cleared first.
	 */
	public boolean downloadSearchUserList(String hashkey,String keyword,int reqPage){
		boolean isSucceed = false;
		if (httpConnection == null) {
			mMethodMode = METHOD_MODE.SEARCH_USERS;
			mSearchUserDataList = null;
			String srcMethod = "member_search";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("keyword", keyword);
			if (hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}
			params.put("page", reqPage );
			tempParams = params;
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			isSucceed = true;
		}
		return isSucceed;
	}

	/**
	 * Fetches one member's data, with the member's content listed by contentPage and
	 * contentPerPage; the reply is converted by convertUserDetailData.
	 */
	public boolean downloadUserDetailData(String hashkey,String mid,boolean isAdult,int contentPage,int contentPerPage){
		boolean isSucceed = false;
		if (httpConnection == null){
			mMethodMode = METHOD_MODE.USER_DETAIL_DATA;
			String srcMethod = "member";
			HashMap<String, Object> params = new HashMap<String, Object>();
			if (hashkey != null && !hashkey.equals("")){
				params.put("hash", hashkey);
			}
			params.put("mid", mid);
			if (isAdult){
				params.put("adult", 1);
			}
			else {
				params.put("adult", 0);
			}
			params.put("content_page",contentPage);
			params.put("content_perpage",contentPerPage);
			tempParams = params;
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			isSucceed = true;
		}
		return isSucceed;
	}

	/**
	 * URLSCHEME selects a separate mode, so the reply is passed back tagged URLSCHEME rather than
	 * NORMAL. vtype maps low bitrate to mp4s, FLV to flv, high quality to mp4, and any other type
	 * to 3gp.
	 */
	public boolean downloadVideoDetailData(VideoDetailCallBack methodMode,String hashkey, String vId,AppDefinitions.VIDEO_TYPE vtype) {
		boolean isSucceed = false;
		if (httpConnection == null){
				if(methodMode == VideoDetailCallBack.URLSCHEME){
					mMethodMode = METHOD_MODE.VIDEO_DETAIL_DATA_URLSCHEME;
				}else{
					mMethodMode = METHOD_MODE.VIDEO_DETAIL_DATA;
				}
			String srcMethod = "content";
			HashMap<String, Object> params = new HashMap<String, Object>();
			if(!TextUtils.isEmpty(hashkey)){
				params.put("hash", hashkey);
			}
			params.put("vid", vId);
			switch(vtype){
			case VTYPE_LOW_BITRATE:
				params.put("vtype", "mp4s");
				break;
			case VTYPE_FLV:
				params.put("vtype", "flv");
				break;
			case VTYPE_HIGH_QUALITY:
				params.put("vtype", "mp4");
				break;
			default:
				params.put("vtype", "3gp");
				break;
			}
			params.put("localize", "true");
			params.put("localizeadult", "true");
			// The language comes from the callback's Activity, which may be null if the screen is
			// already finishing.
			params.put("lang", CommonUtils.getLangCode(getCallbackContext(mCallBack)));
			tempParams = params;
			tempMethodMode = mMethodMode;
			refreshChallengeCount = 0;
			httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
			isSucceed = true;
		}
		return isSucceed;
	}

	/**
	 * Encrypts the stored credentials with the public key and sends a login request. Calls 1 to 3
	 * proceed; the fourth reports 9904 and resets the count. If encryption returns null, empty
	 * credentials report 104; otherwise a new public key is fetched, whose reply calls this method
	 * again. Nothing happens when there is no live context, which leaves the model idle.
	 */
	private void refreshHashKey(String publicKey, String FC2Id, String Password) {
		String srcMethod = "login";
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (getCallbackContext(mCallBack) != null){
			// Pre-increment: with the count at 3 before the call, it becomes 4, and this branch
			// fires.
			if (++refreshChallengeCount > 3){
				refreshChallengeCount = 0;
				mCallBack.errorProc(9904);
			}
			else {
				EncryptionModule encryptmod = new EncryptionModule();
				String sendStr = encryptmod.encryptUserInfo(publicKey, FC2Id,Password);
				if ( sendStr == null ){
					if (FC2Id == null || FC2Id.equals("") || Password == null || Password.equals("")){
						mCallBack.errorProc(104);
					}
					else {
						refreshPublicKey();
					}
				}
				else {
					params.put("data", sendStr);
					// The mode is set before sending so the login reply is routed to
					// REFRESH_HASHKEY, while tempMethodMode still remembers the request to replay.
					mMethodMode = METHOD_MODE.REFRESH_HASHKEY;

					httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
				}
			}
		}
	}

	/**
	 * Sent without parameters; the REFRESH_PUBLICKEY branch stores the new key and calls
	 * refreshHashKey again, which counts against the same three-attempt limit.
	 */
	private void refreshPublicKey() {
		mMethodMode = METHOD_MODE.REFRESH_PUBLICKEY;
		String srcMethod = "get_public_key";
		httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, null);
	}

	/**
	 * These lists are null before their first successful reply, and the search lists are also null
	 * while a new search is pending.
	 */
	public ArrayList<NormalVideoData> getNewArrivalList() {
		return mNewArrivalList;
	}

	public ArrayList<NormalVideoData> getPopularVideoList() {
		return mPopularVideoList;
	}

	public ArrayList<NormalVideoData> getSearchVideoList() {
		return mSearchVideoList;
	}

	public ArrayList<MemberUserData> getUserDataList() {
		return mSearchUserDataList;
	}

	/**
	 * Throws when no reply has been parsed yet. A missing or non-numeric total is caught, and the
	 * method returns TAKE_PERPAGE: a total of "123" gives 123, no total gives 8.
	 */
	public int getAllCount() throws NullPointerException {
		if (mParseData == null) {
			throw new NullPointerException();
		}
		int returnValue = TAKE_PERPAGE;
		try {
			returnValue = Integer.parseInt(mParseData.get("total").toString());		// 全件数
		}
		catch(RuntimeException e){
			//例外発生時は、変更しない
		}
		return returnValue;
	}

	/**
	 * Throws if no reply exists, if page is missing (NumberFormatException on null) or if page is
	 * not a String.
	 */
	public int getNowPageNo() throws RuntimeException {
		return Integer.parseInt((String)mParseData.get("page"));			// 現在のページ
	}

	/**
	 * Returns 8 when perpage is absent or "0"; a non-numeric value throws NumberFormatException,
	 * and a null mParseData throws NullPointerException.
	 */
	public int getPerPage() {
		int returnValue = TAKE_PERPAGE;									// ページの全件数
		if(mParseData.get("perpage") != null){
			String perpageString = mParseData.get("perpage").toString();
			if(perpageString != null && !perpageString.equals("0")){
				returnValue = Integer.parseInt(perpageString);
			}
		}

		return returnValue;
	}

	public int getRankingAllCount() {
		return mRankingAllCount;
	}

	public int getRankingPerpage() {
		return mRankingPerPage;
	}

	public int getNewArrivalAllCount() {
		return mArrivalAllCount;
	}

	public int getNewArrivalPerPage() {
		return mArrivalPerPage;
	}

	/**
	 * Prefers the redirect URL saved from the latest 309 error; otherwise it returns the default
	 * content market address.
	 */
	public String getContentMarketUrl(){
		String urlStr = CommonDestination.urlList.getContentMarket();
		if(mExtServiceUrl != null && !mExtServiceUrl.equals("")){
			urlStr = mExtServiceUrl;
		}
		return urlStr;
	}

	/**
	 * Clears the busy state so new requests are accepted, then reports 9999 if the screen is still
	 * alive.
	 */
	@Override
	public void cancelHttpCallback() {
		refreshChallengeCount = 0;
		httpConnection = null;
		mMethodMode = METHOD_MODE.NONE;
		if(getCallbackContext(mCallBack) != null){
			mCallBack.errorProc(9999);
		}
	}

	/**
	 * Failure path for a request: resets the same state as a cancel and forwards the connection's
	 * error code.
	 */
	@Override
	public void errorProc(int errorCode) {
		refreshChallengeCount = 0;
		httpConnection = null;
		mMethodMode = METHOD_MODE.NONE;
		if(getCallbackContext(mCallBack) != null){
			mCallBack.errorProc(errorCode);
		}
	}

	@Override
	public void succeedProc(String respXml) {
		// Cleared first so that the chained or replayed sends below can store their own
		// connection, and so public methods accept requests afterwards.
		httpConnection = null;
		XmlDataParser parser = new XmlDataParser();
		String status;
		Activity parentContext;
		SharedPreferences pref;
		VideoDetailData videoDetailData;
		switch (mMethodMode) {
		case BOTH_LIST:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = null;
			mParseData = parser.parseXmlString(respXml, PARSE_TYPE.CONTENT_SEARCH);
			status = parser.getStatus(mParseData);

			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if (status == null) {
					mCallBack.errorProc(9903);
				}
				else if (status.equals("0")) {
					int errorCode = Integer.parseInt((String)mParseData.get("code"));
					if (errorCode == 103){
						// Stored key and credentials are read from LoginPref, with empty strings
						// when absent; empty credentials end in error 104 inside refreshHashKey.
						pref = parentContext.getSharedPreferences("LoginPref",
								Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProc(errorCode);
					}
				}
				else {
					// The new-arrival list and counts are stored now, but the callback is not told
					// until the ranking step also succeeds.
					refreshChallengeCount = 0;
					mNewArrivalList = null;
					mNewArrivalList = parser.videoDataListConvert((ArrayList<HashMap<String,Object>>)mParseData.get("video"),PARSE_TYPE.CONTENT_SEARCH);

					mArrivalAllCount = 0;
					if((String)mParseData.get("total") != null){
						mArrivalAllCount = Integer.parseInt((String)mParseData.get("total"));
					}

					// A perpage value is present whenever the server sends one, since
					// downloadBothVideoList asked for TAKE_PERPAGE.
					if(mParseData.get("perpage") == null){
						mArrivalPerPage = TAKE_PERPAGE;
					}else{
						mArrivalPerPage	= Integer.parseInt((String)mParseData.get("perpage"));
					}
					// tempHashKey may already hold a refreshed hash if a login refresh happened
					// during the first step.
					downloadBothVideoListAfter(tempHashKey,tempIsAdult);
				}
			}
			break;
		case NEW_ARRIVAL:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = null;
			mParseData = parser.parseXmlString(respXml, PARSE_TYPE.CONTENT_SEARCH);
			status = parser.getStatus(mParseData);

			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if (status == null) {
					mCallBack.errorProc(9903);
				} else if (status.equals("0")) {
					int errorCode = Integer.parseInt((String) mParseData
							.get("code"));
					if (errorCode == 103) {
						pref = parentContext.getSharedPreferences(
								"LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""),
								pref.getString("FC2ID", ""),
								pref.getString("password", ""));
					} else {
						mCallBack.errorProc(errorCode);
					}
				} else {
					// Unlike BOTH_LIST, this branch leaves the arrival counts untouched; callers
					// can read getAllCount and getPerPage from this reply instead.
					refreshChallengeCount = 0;
					mNewArrivalList = parser
							.videoDataListConvert(
									(ArrayList<HashMap<String, Object>>) mParseData
											.get("video"),
									PARSE_TYPE.CONTENT_SEARCH);
					mCallBack.succeedProcDownloadNewArrivalList(mNewArrivalList);
				}
			}
			break;

		case SEARCH_VIDEOS:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = null;
			mParseData = parser.parseXmlString(respXml, PARSE_TYPE.CONTENT_SEARCH);
			status = parser.getStatus(mParseData);
			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if (status == null) {
					mCallBack.errorProc(9903);
				} else if (status.equals("0")) {
					int errorCode = Integer.parseInt((String) mParseData.get("code"));
					if(errorCode == 103) {
						pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProc(errorCode);
					}
				}
				else {
					refreshChallengeCount = 0;
					mSearchVideoList = parser.videoDataListConvert((ArrayList<HashMap<String,Object>>)mParseData.get("video"), PARSE_TYPE.CONTENT_SEARCH);
					mCallBack.succeedProcDownloadSearchVideoList(mSearchVideoList);
				}
			}
			break;

		case RANKING:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = null;
			mParseData = parser.parseXmlString(respXml, PARSE_TYPE.RANKING);
			status = parser.getStatus(mParseData);
			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if (status == null) {
					mCallBack.errorProc(9903);
				} else if (status.equals("0")) {
					int errorCode = Integer.parseInt((String) mParseData.get("code"));
					if (errorCode == 103) {
						pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProc(errorCode);
					}
				}
				else {
					refreshChallengeCount = 0;
					mPopularVideoList = parser.videoDataListConvert((ArrayList<HashMap<String,Object>>)mParseData.get("video"), PARSE_TYPE.RANKING);
					mCallBack.succeedProcDownloadRankingList(mPopularVideoList);
				}
			}
			break;
		case BOTH_LIST_AFTER:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = null;
			mParseData = parser.parseXmlString(respXml, PARSE_TYPE.RANKING);
			status = parser.getStatus(mParseData);
			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if(status == null) {
					mCallBack.errorProc(9903);
				}
				else if(status.equals("0")) {
					int errorCode = Integer.parseInt((String) mParseData.get("code"));
					if(errorCode == 103){
						pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else{
						mCallBack.errorProc(errorCode);
					}
				}
				else {
					refreshChallengeCount = 0;
					mPopularVideoList = null;
					mPopularVideoList = parser.videoDataListConvert((ArrayList<HashMap<String,Object>>)mParseData.get("video"), PARSE_TYPE.RANKING);
					// Ranking totals are fixed values here rather than read from the reply; the
					// callback then receives the constant 1.
					mRankingAllCount = RANKING_MAX;
					mRankingPerPage = TAKE_PERPAGE;
					mCallBack.succeedProcDownloadBothList(1);
				}
			}
			break;
		case SEARCH_USERS:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = null;
			mParseData = parser.parseXmlString(respXml, PARSE_TYPE.MEMBER_SEARCH);
			status = parser.getStatus(mParseData);
			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if (status == null) {
					mCallBack.errorProc(9903);
				} else if (status.equals("0")) {
					int errorCode = Integer.parseInt((String) mParseData.get("code"));
					if (errorCode == 103) {
						pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProc(errorCode);
					}
				}
				else {
					refreshChallengeCount = 0;
					mSearchUserDataList = parser.convertMemberUserData((ArrayList<HashMap<String,Object>>)mParseData.get("member"));
					mCallBack.succeedProcDownloadSearchUserList(mSearchUserDataList);
				}
			}
			break;
		case VIDEO_DETAIL_DATA:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = null;
			mParseData = parser.parseXmlString(respXml, PARSE_TYPE.CONTENT);
			status = parser.getStatus(mParseData);
			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if (status == null) {
					mCallBack.errorProc(9903);
				} else if (status.equals("0")) {
					int errorCode = Integer.parseInt((String) mParseData.get("code"));
					if (errorCode == 103) {
						pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						// The redirect URL is saved before the error is forwarded, so the callback
						// can read it through getContentMarketUrl.
						if(errorCode == 309){
							mExtServiceUrl = (String)mParseData.get("redirect_url");
						}
						mCallBack.errorProc(errorCode);
					}
				}
				else {
					refreshChallengeCount = 0;
					videoDetailData = parser.convertVideoDetailData(mParseData);
					mCallBack.succeedProcDownloadVideoDetailData(videoDetailData,VideoDetailCallBack.NORMAL);
				}
			}
	 		break;
	 	case VIDEO_DETAIL_DATA_URLSCHEME:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = null;
			mParseData = parser.parseXmlString(respXml, PARSE_TYPE.CONTENT);
			status = parser.getStatus(mParseData);
			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if (status == null) {
					mCallBack.errorProc(9903);
				} else if (status.equals("0")) {
					int errorCode = Integer.parseInt((String) mParseData.get("code"));
					if (errorCode == 103) {
						pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						if(errorCode == 309){
							mExtServiceUrl = (String)mParseData.get("redirect_url");
						}
						mCallBack.errorProc(errorCode);
					}
				}
				else {
					refreshChallengeCount = 0;
					videoDetailData = parser.convertVideoDetailData(mParseData);
					mCallBack.succeedProcDownloadVideoDetailData(videoDetailData,VideoDetailCallBack.URLSCHEME);
				}
			}
	 		break;
		case USER_DETAIL_DATA:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = null;
			mParseData = parser.parseXmlString(respXml,PARSE_TYPE.MEMBER);
			status = parser.getStatus(mParseData);
			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if (status == null) {
					mCallBack.errorProc(9903);
				} else if (status.equals("0")) {
					int errorCode = Integer.parseInt((String) mParseData.get("code"));
					if (errorCode == 103) {
						pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
						refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
					}
					else {
						mCallBack.errorProc(errorCode);
					}
				}
				else {
					refreshChallengeCount = 0;
					mCallBack.succeedProcDownloadUserDetailData(parser.convertUserDetailData(mParseData));
				}
			}
			break;
		// A reply that arrives with no pending mode, for example after a cancel, is ignored.
		case NONE:
			break;
		// The login reply: on success the original request is resent with the new hash, and on 102
		// a fresh public key is fetched first.
		case REFRESH_HASHKEY:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respXml, PARSE_TYPE.LOGIN);
			status = parser.getStatus(mParseData);
			parentContext = getCallbackContext(mCallBack);

			if (parentContext != null) {
				if (status == null) {
					mCallBack.errorProc(9903);
				} else if (status.equals("0")) {
					int errorCode = Integer.parseInt((String) mParseData.get("code"));
					if (errorCode == 102) {
						// The attempt counter is not reset here, so key refreshes and login
						// retries together stop after three attempts.
						refreshPublicKey();
					}
					else {
						mCallBack.errorProc(errorCode);
					}
				}
				else {
					// The new hash, member id and payment state are saved to the login
					// preferences, and the hash replaces the old "hash" entry in tempParams.
					tempHashKey = (String)mParseData.get("hash");
					String refreshMemberId = (String) mParseData.get("mid");
					String refreshPayState = (String) mParseData.get("payment");
					CommonUtils.refreshLoginPref(parentContext, tempHashKey, refreshMemberId, refreshPayState);

					tempParams.put("hash", tempHashKey);
					// Restores the original mode so that the replayed reply is handled as the
					// first one would have been; the API method is chosen exactly as in the
					// matching download method.
					mMethodMode = tempMethodMode;
					String srcMethod = "";
					switch(mMethodMode){
					case BOTH_LIST:
					case NEW_ARRIVAL:
					case SEARCH_VIDEOS:
						srcMethod = "content_search";
						break;
					case RANKING:
					case BOTH_LIST_AFTER:
						srcMethod = "ranking";
						break;
					case SEARCH_USERS:
						srcMethod = "member_search";
						break;
					case VIDEO_DETAIL_DATA:
					case VIDEO_DETAIL_DATA_URLSCHEME:
						srcMethod = "content";
						break;
					case USER_DETAIL_DATA:
						srcMethod = "member";
						break;
					default:
						break;
					}
					// For example, a NEW_ARRIVAL request rejected with 103 leads to a login (count
					// 1) and then a content_search replay with the new hash; success resets the
					// count to 0.
					httpConnection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, tempParams);
				}
			}
			break;
		// Any error code here is forwarded without a retry; on success the key is committed to
		// LoginPref before the login is retried.
		case REFRESH_PUBLICKEY:
			mMethodMode = METHOD_MODE.NONE;
			mParseData = parser.parseXmlString(respXml,PARSE_TYPE.GET_PUB_KEY);
			status = parser.getStatus(mParseData);
			parentContext = getCallbackContext(mCallBack);
			if(parentContext != null){
				if (status == null) {
					mCallBack.errorProc(9903);
				} else if (status.equals("0")) {
					int errorCode = Integer.parseInt((String)mParseData.get("code"));
					mCallBack.errorProc(errorCode);
				}
				else {
					String publicKey = (String)mParseData.get("public_key");
					pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
					pref.edit().putString("publicKey", publicKey).commit();
					refreshHashKey(publicKey, pref.getString("FC2ID", ""), pref.getString("password", ""));
				}
			}
			break;
		default:
			mMethodMode = METHOD_MODE.NONE;
			break;
		}
	}

	/**
	 * Returns false while the app status has CALLBACK_PROCESSING set, or when nothing is in
	 * flight. Otherwise it asks the connection to cancel and returns true; httpConnection stays
	 * set until one of the callbacks clears it.
	 */
	public boolean cancelProcess(){
		boolean isCancelProcess = false;
		if(CommonUtilsAppState.checkAppStatus(AppBitStatus.CALLBACK_PROCESSING) == true){
			isCancelProcess = false;
		}else{
			if(httpConnection != null){
				isCancelProcess = true;
				httpConnection.changeStateToCancel();
			}
		}
		return isCancelProcess;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Drops the callback reference without cancelling a pending request; later replies still
	 * update fields but reach no screen.
	 */
	public void releaseParentRefer(){
		if(mCallBack != null){
			mCallBack = null;
		}
	}

	/**
	 * One value per kind of request, plus the two internal login steps and NONE for the idle
	 * state.
	 */
	private enum METHOD_MODE {
		NONE, BOTH_LIST, BOTH_LIST_AFTER, NEW_ARRIVAL, RANKING, SEARCH_VIDEOS, SEARCH_USERS, USER_DETAIL_DATA, VIDEO_DETAIL_DATA,VIDEO_DETAIL_DATA_URLSCHEME, REFRESH_HASHKEY, REFRESH_PUBLICKEY
	}

}
