/*
 * Sends the logged-in video API requests for history, albums, member status, the user's own
 * contents and video details, one request at a time, and returns parsed results to a
 * FunctionViewModelCallback. Each public request method refuses to start while connection is
 * non-null, records its mode and parameters, and sends them through HttpConnectionMod. The
 * connection later calls back into cancelHttpCallback, errorProc or succeedProc. succeedProc
 * parses the XML for the recorded mode, stores the results in fields that the getters expose, and
 * then notifies the callback. A response with error code 103 starts a login refresh with the
 * stored credentials, and the saved request is then sent again with the new hash.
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
import com.fc2.fc2video_ad_multi.controller.data.UserDetailData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;

import java.util.ArrayList;
import java.util.HashMap;

public class FunctionViewModel implements HttpConnectionCallback {

    /**
     * The mode records which request is in flight, so succeedProc knows how to parse the next
     * response. It is reset to NONE at the start of every handled case. The two REFRESH modes are
     * set only by the private login-refresh helpers, never by the public request methods.
     * ALBUM_ADD, ALBUM_EDIT, TO_ALBUM and FROM_ALBUM only reset the mode when a response arrives,
     * but the resend mapping after a refresh still knows their API method names.
     */
    private enum METHOD_MODE {
        // システム関連
        NONE, //!< なにもせず

        // 共通関連
        GET_HISTORY_DATA, //!< 履歴データの取得
        HISTORY_DELETE, //!< 個別データの削除
        HISTORY_DELETE_ALL, //!< 履歴の全削除

        // アルバム関連
        ALBUM_LIST, //!< アルバム一覧の取得
        ALBUM_DETAIL, //!< アルバム詳細の取得
        ALBUM_ADD, //!< アルバムの追加
        ALBUM_DELETE, //!< アルバムの削除
        ALBUM_EDIT, //!< アルバムの編集
        TO_ALBUM, //!< 対象コンテンツをアルバムに追加
        FROM_ALBUM, //!< アルバムから対象コンテンツを削除

        // 管理者関連
        MEMBER, //!< 管理者のステータス
        MY_CONTENTS, //!< マイコンテンツの取得
        DELETE_VIDEO, //!< 動画削除

        // 動画情報取得関連
        GET_HISTORY_DATA_DETAIL, //!< 履歴の個別データ取得
        ALBUM_VIDEO_DATA, //!< アルバムの個別動画の取得
        COMMON_VIDEO_DATA, //!< 共通部分の動画情報取得

        // ログイン/ログアウトなど
        REFRESH_PUBLICKEY, //!< ハッシュキーの更新(1段階目)
        REFRESH_HASHKEY, //!< ハッシュキーの更新(2段階目)
    }

    /**
     * The receiver of every result and error notification. It is reached only through
     * getCallbackContext checks, so it gets nothing once its Activity or Fragment is finishing or
     * detached, or after releaseParentRefer has cleared it.
     */
    private FunctionViewModelCallback mCallBack = null;
    /**
     * Non-null while a request is outstanding, and it acts as the busy flag for the public request
     * methods. Every HttpConnectionCallback entry point clears it first, so a follow-up request
     * started from inside succeedProc is not blocked.
     */
    private HttpConnectionMod connection = null;
    private METHOD_MODE useMethodMode = METHOD_MODE.NONE;
    private VideoDetailData mDetailVideoData = null;
    /**
     * History results, album lists, member data, my contents and video detail fields are all
     * filled in succeedProc before the matching callback fires. Callers should read them through
     * the getters only after that notification.
     */
    private ArrayList<NormalVideoData> historyData = null;
    /**
     * Parsed from the response's "total". It falls back to 0 when that value is missing or not
     * numeric, because the try block sets 0 before parsing.
     */
    private int historyDataCount = 0;
    private int mAlbumListCount; //!< アルバム一覧の合計数
    private int mAlbumListPage = 0;
    private ArrayList<AlbumListData> mAlbumList;
    private int mAlbumDataCount;
    private int mAlbumDataPage = 0;
    private ArrayList<NormalVideoData> mAlbumDataList;
    private UserDetailData mUserDetailData = null;
    /**
     * myContentsCount is written by two paths. A MEMBER response sets it from the user detail's
     * content count, and a MY_CONTENTS response overwrites it with that response's "total", so it
     * holds whichever of the two arrived last.
     */
    private ArrayList<NormalVideoData> mMyContentsList = null;
    private int myContentsCount = 0;
    private int mContentsPage = 0;
    /**
     * Counts login attempts within one refresh sequence. Every public request method resets it to
     * 0, and refreshHashKey increments it before each attempt, so at most three login requests are
     * sent before error 9904 is reported.
     */
    private int refreshChallengeCount = 0;
    /**
     * Set only from a content response that fails with code 309, using its "redirect_url". It
     * stays until a later 309 response replaces it, and getContentMarketUrl prefers it over the
     * default market URL when it is non-empty.
     */
    private String mExtServiceUrl = null;

    // ログインアカウントの再接続処理で利用するガード、使いまわし
    private HashMap<String, Object> tempParams;
    /**
     * The mode and parameter map of the last public request. After a successful re-login, the
     * map's "hash" is overwritten in place and the same map is resent under this mode.
     */
    private METHOD_MODE tempMethodMode;

    // コンストラクタ
    public FunctionViewModel(FunctionViewModelCallback callBack) {
        mCallBack = callBack;
    }

    /**
     * Returns an Activity only when the callback is still usable. That means an Activity that is
     * not finishing, or a Fragment that is not detached and whose host Activity exists and is not
     * finishing. Any other callback type, including one that is neither an Activity nor a
     * Fragment, yields null, and every notification path then stays silent.
     */
    private Activity getCallbackContext(FunctionViewModelCallback parent) {
        if (parent == null) {
            return null;
        }

        if (parent instanceof Activity) {
            if (((Activity) parent).isFinishing() == false) {
                return (Activity) parent;
            }
        }

        if (parent instanceof Fragment) {
            Fragment tempFrag = (Fragment) parent;
            Activity ret = tempFrag.getActivity();

            if ((tempFrag.isDetached() == false) && (ret != null) && (ret.isFinishing() == false)) {
                return ret;
            }
        }

        return null;
    }

    // 通信開始
    private HttpConnectionMod sendHttpConnection(String url, String method, HashMap<String, Object> srcParams) {
        // A fresh HttpConnectionMod is created for each request with this object as its callback.
        // execute() starts it on its own thread, so the result arrives later through the
        // HttpConnectionCallback methods rather than as a return value.
        HttpConnectionMod sendObj = new HttpConnectionMod(this);
        sendObj.setSendParams(url, method, srcParams);
        // ****************************** Thread Exec
        sendObj.execute();

        return sendObj;
    }


    // ** 履歴系統 **

    /**
     * 履歴の取得
     *
     * @param hashkey：ハッシュキー、targetPage：対象ページ、perpage：要求ページ數
     * @return 処理に問題あるかの判定
     */
    public boolean donwloadHistoryData(String hashkey, int targetPage, int perpage, int order) {
        // Only one request may be outstanding. If a previous connection has not yet finished,
        // failed or been cancelled, the call is refused with false and no state changes. A true
        // return means the request was started, not that it succeeded.
        if (connection != null) {
            return false;
        }

        String srcMethod = "";
        useMethodMode = METHOD_MODE.GET_HISTORY_DATA;
        srcMethod = "history";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hashkey);
        params.put("page", targetPage);
        params.put("perpage", perpage);
        params.put("order", order);

        // The parameters and mode are saved so that an error 103 response can replay this exact
        // request after a new hash is obtained. Resetting refreshChallengeCount gives this request
        // its own full set of login attempts.
        tempParams = params;
        tempMethodMode = useMethodMode;
        refreshChallengeCount = 0;
        // Storing the returned connection marks the object busy until one of the callback entry
        // points clears it.
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        return true;
    }

    /**
     * 履歴の個別データの削除
     *
     * @param hashkey：ハッシュキー、vId：動画ID
     * @return 処理に問題あるかの判定
     */
    public boolean deleteHistoryData(String hashkey, String vId) {
        if (connection != null) {
            return false;
        }

        String srcMethod = "";
        useMethodMode = METHOD_MODE.HISTORY_DELETE;
        srcMethod = "history_delete";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hashkey);
        params.put("vid", vId);

        tempParams = params;
        tempMethodMode = useMethodMode;
        refreshChallengeCount = 0;
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        return true;
    }

    /**
     * 履歴の全データの削除
     *
     * @param hashkey：ハッシュキー
     * @return 処理に問題あるかの判定
     */
    public boolean deleteHistoryAllData(String hashkey) {
        if (connection != null) {
            return false;
        }

        String srcMethod = "";
        useMethodMode = METHOD_MODE.HISTORY_DELETE_ALL;
        srcMethod = "history_delete_all";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hashkey);

        tempParams = params;
        tempMethodMode = useMethodMode;
        refreshChallengeCount = 0;
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        return true;
    }


    // ** アルバム関連 **

    /**
     * アルバム一覧の取得
     *
     * @param hashkey:ハッシュキー
     * @param mId：所有している会員ID
     * @param targetPage：対象ページNo
     * @param perpage：取得件数
     * @return 処理に問題あるかの判定
     */
    public boolean downloadAlbumList(String hashkey, String mId, int targetPage, int perpage) {
        if (connection != null) {
            return false;
        }

        String srcMethod = "";
        useMethodMode = METHOD_MODE.ALBUM_LIST;
        srcMethod = "album_list";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hashkey);
        // The member ID is optional: a null or empty mId omits the "mid" key entirely instead of
        // sending an empty value.
        if (!TextUtils.isEmpty(mId)) {
            params.put("mid", mId);
        }

        // Unlike the other requests, which put raw Integer values, this one converts page and
        // perpage to Strings before sending. The map holds Object values, so both kinds are
        // accepted here.
        params.put("page", String.valueOf(targetPage));
        params.put("perpage", String.valueOf(perpage));

        tempParams = params;
        tempMethodMode = useMethodMode;
        refreshChallengeCount = 0;
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        return true;
    }

    /**
     * アルバム情報の取得
     *
     * @param hashkey：ハッシュキー、aid：アルバムID、page：現在の対象ページ、perpage：要求ページ數
     * @return 処理に問題あるかの判定
     */
    public boolean downloadAlbumDetailData(String hashkey, String aid, int page, int perpage) {
        if (connection != null) {
            return false;
        }

        String srcMethod = "";
        useMethodMode = METHOD_MODE.ALBUM_DETAIL;
        srcMethod = "album";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hashkey);
        params.put("aid", aid);
        params.put("page", page);
        params.put("perpage", perpage);

        tempParams = params;
        tempMethodMode = useMethodMode;
        refreshChallengeCount = 0;
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        return true;
    }

    /**
     * アルバム削除
     *
     * @param hashkey：ハッシュキー、albumId：アルバムID
     * @return 処理に問題あるかの判定
     */
    public boolean deleteAlbumData(String hashkey, String albumId) {
        if (connection != null) {
            return false;
        }

        String srcMethod = "";
        useMethodMode = METHOD_MODE.ALBUM_DELETE;
        srcMethod = "album_delete";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hashkey);
        params.put("aid", albumId);

        tempParams = params;
        tempMethodMode = useMethodMode;
        refreshChallengeCount = 0;
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        return true;
    }


    // ** ログインユーザーの動画を管理しているかのステータス **

    /**
     * 会員情報の取得
     *
     * @param hash：ハッシュキー、mid：会員ID
     * @return 処理に問題あるかの判定
     */
    public boolean downloadMemebrInformation(String hash, String mid) {
        if (connection != null) {
            return false;
        }

        String srcMethod = "";
        useMethodMode = METHOD_MODE.MEMBER;
        srcMethod = "member";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hash);
        params.put("mid", mid);

        tempParams = params;
        tempMethodMode = useMethodMode;
        refreshChallengeCount = 0;
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        return true;
    }

    // マイコンテンツ取得
    public boolean downloadMyContents(String hash, int reqPage, int perPage) {
        if (connection != null) {
            return false;
        }

        String srcMethod = "";
        useMethodMode = METHOD_MODE.MY_CONTENTS;
        srcMethod = "my_contents";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hash);
        params.put("page", reqPage);
        // Only the hash, the page and a fixed include_converting flag of "1" are sent. The perPage
        // argument is not added to the map.
        params.put("include_converting", "1");

        tempParams = params;
        tempMethodMode = useMethodMode;
        refreshChallengeCount = 0;
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        return true;
    }


    // ** 動画関連の処理 **

    // 動画削除
    public boolean deleteMyContent(String hashkey, String videoId) {
        if (connection != null) {
            return false;
        }

        String srcMethod = "";
        useMethodMode = METHOD_MODE.DELETE_VIDEO;
        srcMethod = "content_delete";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hashkey);
        params.put("vid", videoId);

        tempParams = params;
        tempMethodMode = useMethodMode;
        refreshChallengeCount = 0;
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        return true;
    }

    /**
     * コンテンツの取得
     *
     * @param hashkey：ハッシュキー、videoId：videoID（v以降）、vtype：動画ソース
     * @return 処理に問題あるかの判定
     */
    public boolean downloadCommonVideoDetailData(String hashkey, String videoId, AppDefinitions.VIDEO_TYPE vtype) {
        if (connection != null) {
            return false;
        }

        String srcMethod = "";
        useMethodMode = METHOD_MODE.COMMON_VIDEO_DATA;
        srcMethod = "content";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hash", hashkey);
        params.put("vid", videoId);
        // The enum value chooses the "vtype" string. For example, VTYPE_LOW_BITRATE sends "mp4s"
        // and VTYPE_HIGH_QUALITY sends "mp4". Any value not listed, including any video type added
        // later, falls through to "3gp".
        switch (vtype) {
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
        params.put("localize", "true");
        params.put("localizeadult", "true");
        // The language code is derived from the callback's current Activity, which
        // getCallbackContext returns as null when the screen is finishing or detached.
        params.put("lang", CommonUtils.getLangCode(getCallbackContext(mCallBack)));

        tempParams = params;
        tempMethodMode = useMethodMode;
        refreshChallengeCount = 0;
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        return true;
    }

    /**
     * The first stage of the login refresh. It does not check the busy guard or save tempParams,
     * because it runs only from succeedProc after connection has already been cleared. The request
     * carries no parameters.
     */
    private void refreshPublicKey() {
        useMethodMode = METHOD_MODE.REFRESH_PUBLICKEY;

        String srcMethod = "get_public_key";
        connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, null);
    }

    /**
     * The second stage of the login refresh. It encrypts the ID and password with the public key
     * and sends them to "login". If the encryption returns null and both credentials are
     * non-empty, it loops back to refreshPublicKey to get a fresh key. Empty credentials report
     * error 104 instead.
     */
    private void refreshHashKey(String publicKey, String FC2Id, String Password) {
        String srcMethod = "login";

        HashMap<String, Object> params = new HashMap<String, Object>();

        // With no usable callback screen, it returns without sending anything or notifying anyone,
        // so the original request simply ends here.
        if (getCallbackContext(mCallBack) == null) {
            return;
        }

        // Worked count: the first 103 gives 1, a key refetch and retry gives 2, then 3. The fourth
        // entry gives 4, which is over 3, so error 9904 is reported and the counter is reset to 0
        // for the next sequence.
        if (++refreshChallengeCount > 3) {
            refreshChallengeCount = 0;
            mCallBack.errorProcCommonCallback(9904);
        }
        else {
            EncryptionModule encryptmod = new EncryptionModule();
            String sendStr = encryptmod.encryptUserInfo(publicKey, FC2Id, Password);
            if (sendStr == null) {
                // A null or empty stored credential cannot produce a login, so asking for a new
                // key would not help. The call reports 104 instead of looping.
                if ((FC2Id == null) || (FC2Id.equals("")) || (Password == null) || (Password.equals(""))) {
                    mCallBack.errorProcCommonCallback(104);
                }
                else {
                    refreshPublicKey();
                }
            }
            else {
                params.put("data", sendStr);

                // The mode is switched to REFRESH_HASHKEY only when a login request is actually
                // sent, so succeedProc parses the reply as a login response.
                useMethodMode = METHOD_MODE.REFRESH_HASHKEY;
                connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
            }
        }
    }

    /**
     * 履歴のトータル数の取得
     *
     * @return 履歴トータル数
     */
    public int getHistoryAllCount() {
        return historyDataCount;
    }

    public ArrayList<NormalVideoData> getHistoryData() {
        return historyData;
    }

    public VideoDetailData getVideoDetailData() {
        return mDetailVideoData;
    }

    /**
     * A null or empty redirect URL, whether never set or missing from the 309 response, falls back
     * to the default content market URL.
     */
    public String getContentMarketUrl() {
        if ((mExtServiceUrl == null) || (mExtServiceUrl.equals(""))) {
            return CommonDestination.urlList.getContentMarket();
        }
        else {
            return mExtServiceUrl;
        }
    }

    public int getAlbumListCount() {
        return mAlbumListCount;
    }

    public int getAlbumListPage() {
        return mAlbumListPage;
    }

    public ArrayList<AlbumListData> getAlbumListData() {
        return mAlbumList;
    }

    public int getAlbumDataCount() {
        return mAlbumDataCount;
    }

    public int getAlbumDataPage() {
        return mAlbumDataPage;
    }

    public ArrayList<NormalVideoData> getAlbumDataList() {
        return mAlbumDataList;
    }

    public UserDetailData getUserDetailData() {
        return mUserDetailData;
    }

    // マイコンテンツのデータ取得
    public ArrayList<NormalVideoData> getMyContentsList() {
        return mMyContentsList;
    }

    public int getMyContentsCount() {
        return myContentsCount;
    }

    public int getMyContentsPage() { return mContentsPage; }


    // *************** HttpConnectionCallback ***************************
    @Override
    public void cancelHttpCallback() {
        // Cancellation is reported to the callback as error code 9999, but only when the
        // callback's screen is still usable. The busy flag is cleared in either case.
        connection = null;

        if (getCallbackContext(mCallBack) != null) {
            mCallBack.errorProcCommonCallback(9999);
        }
    }

    /**
     * Network or connection errors arrive here. The busy flag is cleared before forwarding the
     * error code, so the callback can start a new request right away. Nothing is reported if the
     * screen is gone.
     */
    @Override
    public void errorProc(int errorCode) {
        connection = null;

        if (getCallbackContext(mCallBack) != null) {
            mCallBack.errorProcCommonCallback(errorCode);
        }
    }

    /**
     * Handles every successful HTTP response. The shared pattern for each case is to reset the
     * mode, parse the XML with the mode's PARSE_TYPE, and stop silently if the screen is gone.
     * Otherwise, a missing status reports 9903 and status "0" reports the server's code. Any other
     * status stores the results and calls the matching callback with 1.
     */
    @Override
    public void succeedProc(String respXml) {
        // Clearing the busy flag first is needed because several branches below send a follow-up
        // request, such as a login refresh or a replay. The cleared flag also lets the callback
        // start a new request from inside its own notification.
        connection = null;
        XmlDataParser parser = new XmlDataParser();

        HashMap<String, Object> parseData;
        String status;
        Activity parentContext;
        int RetErrorCode;
        SharedPreferences pref;

        // The switch chooses its branch from the mode recorded when the request was sent, not from
        // the response content. A response for a mode with no parsing branch is therefore dropped
        // after the mode is reset.
        switch (useMethodMode) {
            case NONE: {
                useMethodMode = METHOD_MODE.NONE;
                break;
            }

            // 履歴関連
            case GET_HISTORY_DATA: {
                // Resetting the mode before parsing means a later stray response falls into the
                // NONE case. Any branch that sends a follow-up request sets a new mode itself.
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.CONTENT_SEARCH);
                status = parser.getStatus(parseData);

                // The screen check comes after parsing, so a response that arrives after the
                // screen has closed is still parsed and its mode cleared, but no result is stored
                // and no callback fires.
                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    RetErrorCode = Integer.parseInt((String) parseData.get("code"));
                    // Code 103 does not reach the callback. It reads the saved public key, ID and
                    // password from the private "LoginPref" preferences and starts the login
                    // refresh, which ends by replaying the saved history request. Any other code
                    // is forwarded unchanged.
                    if (RetErrorCode == 103) {
                        pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                        refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
                    }
                    else {
                        mCallBack.errorProcCommonCallback(RetErrorCode);
                    }
                    break;
                }
                else {
                    // The history list is replaced before the count is parsed. The count defaults
                    // to 0 if "total" is missing or not numeric, so the callback always sees a
                    // freshly stored list.
                    historyData = parser.videoDataListConvert((ArrayList<HashMap<String, Object>>) parseData.get("video"), AppDefinitions.PARSE_TYPE.CONTENT_SEARCH);
                    try {
                        historyDataCount = 0;
                        historyDataCount = Integer.parseInt((String) parseData.get("total"));
                    } catch (RuntimeException e) {
                        // 0でエラーつぶす
                    }

                    // The argument 1 is the value every success notification in this class passes.
                    mCallBack.succeedProcHistoryView(1);
                }

                break;
            }
            case HISTORY_DELETE: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.HISTORY_DELETE);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    RetErrorCode = Integer.parseInt((String) parseData.get("code"));
                    if (RetErrorCode == 103) {
                        pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                        refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
                    }
                    else {
                        mCallBack.errorProcCommonCallback(RetErrorCode);
                    }
                    break;
                }
                else {
                    mCallBack.retHistoryDeleterCallback(1);
                }

                break;
            }
            case HISTORY_DELETE_ALL: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.HISTORY_DELETE_ALL);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    RetErrorCode = Integer.parseInt((String) parseData.get("code"));
                    if (RetErrorCode == 103) {
                        pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                        refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
                    }
                    else {
                        mCallBack.errorProcCommonCallback(RetErrorCode);
                    }
                    break;
                }
                else {
                    mCallBack.retHistoryDeleteAllCallback(1);
                }

                break;
            }

            // アルバム関連
            case ALBUM_LIST: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.ALBUM_LIST);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    RetErrorCode = Integer.parseInt((String) parseData.get("code"));
                    if (RetErrorCode == 103) {
                        pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                        refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
                    }
                    else {
                        mCallBack.errorProcCommonCallback(RetErrorCode);
                    }
                    break;
                }
                else {
                    // Like the page below, a missing or non-numeric "total" leaves the count at 0.
                    try {
                        mAlbumListCount = 0;
                        mAlbumListCount = Integer.parseInt((String) parseData.get("total"));
                    }
                    catch (RuntimeException e) {
                        // 0でエラーつぶす
                    }

                    // The page number is parsed separately from the total, so a bad page value
                    // resets only the page to 0 and keeps a valid total.
                    try {
                        mAlbumListPage = 0;
                        mAlbumListPage = Integer.parseInt((String) parseData.get("page"));
                    }
                    catch (RuntimeException e) {
                        // 0でエラーつぶす
                    }

                    // The album list is replaced only after both numbers are set, so the callback
                    // sees the list and its counters from the same response.
                    mAlbumList = parser.convertAlbumListData((ArrayList<HashMap<String, Object>>) parseData.get("album"));

                    mCallBack.retAlbumListCallback(1);
                }

                break;
            }
            case ALBUM_DETAIL: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.ALBUM);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    RetErrorCode = Integer.parseInt((String) parseData.get("code"));
                    if (RetErrorCode == 103) {
                        pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                        refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
                    }
                    else {
                        mCallBack.errorProcCommonCallback(RetErrorCode);
                    }
                    break;
                }
                else {
                    // An album detail response nests its total, page and video list inside the
                    // "album" map, unlike the history and my-contents responses, which keep them
                    // at the top level.
                    HashMap<String, Object> targetAlbumData = (HashMap<String, Object>) parseData.get("album");

                    mAlbumDataCount = Integer.parseInt((String) targetAlbumData.get("total"));

                    try {
                        mAlbumDataPage = 0;
                        mAlbumDataPage = Integer.parseInt((String) targetAlbumData.get("page"));
                    }
                    catch (RuntimeException e) {
                        // 0でエラーつぶす
                    }

                    mAlbumDataList = parser.videoDataListConvert((ArrayList<HashMap<String, Object>>) targetAlbumData.get("video"), AppDefinitions.PARSE_TYPE.ALBUM);

                    mCallBack.retAlbumDetailCallback(1);
                }

                break;
            }
            // These four modes have no parsing branch. A response for them only resets the mode
            // and sends no callback.
            case ALBUM_ADD: {
                useMethodMode = METHOD_MODE.NONE;
                break;
            }
            case ALBUM_DELETE: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.ALBUM_DELETE);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    RetErrorCode = Integer.parseInt((String) parseData.get("code"));
                    if (RetErrorCode == 103) {
                        pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                        refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
                    }
                    else {
                        mCallBack.errorProcCommonCallback(RetErrorCode);
                    }
                    break;
                }
                else {
                    mCallBack.retAlbumDeleteCallback(1);
                }

                break;
            }
            case ALBUM_EDIT: {
                useMethodMode = METHOD_MODE.NONE;
                break;
            }
            case TO_ALBUM: {
                useMethodMode = METHOD_MODE.NONE;
                break;
            }
            case FROM_ALBUM: {
                useMethodMode = METHOD_MODE.NONE;
                break;
            }

            // 管理者情報関連
            case MEMBER: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.MEMBER);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    RetErrorCode = Integer.parseInt((String) parseData.get("code"));
                    if (RetErrorCode == 103) {
                        pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                        refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
                    }
                    else {
                        mCallBack.errorProcCommonCallback(RetErrorCode);
                    }
                    break;
                }
                else {
                    mUserDetailData = parser.convertUserDetailData(parseData);
                    // A status that is not "0" can still fail conversion. That case is reported as
                    // error code 1, and no member callback is sent.
                    if (mUserDetailData == null) {
                        // 会員情報の変換に失敗
                        mCallBack.errorProcCommonCallback(1);
                        break;
                    }
                    // The member data's content count seeds myContentsCount before any my-contents
                    // page is loaded.
                    myContentsCount = mUserDetailData.getContentCount();

                    mCallBack.retGetMemberInformation(1);
                }

                break;
            }
            case MY_CONTENTS: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.MY_CONTENTS);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    RetErrorCode = Integer.parseInt((String) parseData.get("code"));
                    if (RetErrorCode == 103) {
                        pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                        refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
                    }
                    else {
                        mCallBack.errorProcCommonCallback(RetErrorCode);
                    }
                    break;
                }
                else {
                    mMyContentsList = parser.videoDataListConvert((ArrayList<HashMap<String, Object>>) parseData.get("video"), AppDefinitions.PARSE_TYPE.MY_CONTENTS);
                    try {
                        myContentsCount = 0;
                        // toString() is used here instead of a String cast. A missing "total"
                        // throws NullPointerException, which the catch turns into a count of 0.
                        myContentsCount = Integer.parseInt(parseData.get("total").toString());
                    } catch (RuntimeException e) {
                        // 0でエラーつぶす
                    }
                    try {
                        mContentsPage = 0;
                        mContentsPage = Integer.parseInt(parseData.get("page").toString());
                    } catch (RuntimeException e) {
                        // 0でエラーつぶす
                    }

                    mCallBack.retGetMyContents(1);
                }

                break;
            }

            // 動画処理関連
            case DELETE_VIDEO: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.VIDEO_DELETE);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    int errorCode = Integer.parseInt((String) parseData.get("code"));
                    // The video delete branch uses its own local errorCode, but it follows the
                    // same 103 refresh and forward rule as the other request types.
                    if (errorCode == 103) {
                        pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                        refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
                    }
                    else {
                        mCallBack.errorProcCommonCallback(errorCode);
                    }
                    break;
                }
                else {
                    mCallBack.retDeleteVideoCallback(1);
                }

                break;
            }

            // All three content modes share one parser and one callback. Only COMMON_VIDEO_DATA is
            // set by a public method shown in this class.
            case GET_HISTORY_DATA_DETAIL:
            case ALBUM_VIDEO_DATA:
            case COMMON_VIDEO_DATA: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.CONTENT);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    RetErrorCode = Integer.parseInt((String) parseData.get("code"));
                    if (RetErrorCode == 103) {
                        pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                        refreshHashKey(pref.getString("publicKey", ""), pref.getString("FC2ID", ""), pref.getString("password", ""));
                    }
                    else {
                        // 外部サービスへのリダイレクトURLを保持
                        if (RetErrorCode == 309) {
                            mExtServiceUrl = (String) parseData.get("redirect_url");
                        }
                        mCallBack.errorProcCommonCallback(RetErrorCode);
                    }
                    break;
                }
                else {
                    // The detail data is replaced even when conversion yields nothing usable, and
                    // the callback is notified either way.
                    mDetailVideoData = parser.convertVideoDetailData(parseData);
                    mCallBack.retCommonVideoDetailDataCallback(1);
                }

                break;
            }

            // ログイン関係
            case REFRESH_PUBLICKEY: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.GET_PUB_KEY);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    int errorCode = Integer.parseInt((String) parseData.get("code"));
                    mCallBack.errorProcCommonCallback(errorCode);
                    break;
                }
                else {
                    // ログイン再リクエスト
                    String publicKey = (String) parseData.get("public_key");

                    // The new public key is committed to "LoginPref" synchronously before the
                    // login attempt, so later refreshes start from the latest key.
                    pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                    pref.edit().putString("publicKey", publicKey).commit();

                    // This passes the freshly received key directly instead of rereading it from
                    // preferences. The attempt counter keeps counting from where the sequence left
                    // off.
                    refreshHashKey(publicKey, pref.getString("FC2ID", ""), pref.getString("password", ""));
                }

                break;
            }
            case REFRESH_HASHKEY: {
                useMethodMode = METHOD_MODE.NONE;

                parseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.LOGIN);
                status = parser.getStatus(parseData);

                parentContext = getCallbackContext(mCallBack);
                if (parentContext == null) {
                    break;
                }

                if (status == null) {
                    // 変な返しの値が来た
                    mCallBack.errorProcCommonCallback(9903);
                    break;
                }
                else if (status.equals("0")) {
                    // ステータスエラーが出ている
                    int errorCode = Integer.parseInt((String) parseData.get("code"));
                    // Code 102 from the login request triggers a new public key fetch and a retry.
                    // Every other code is forwarded. The loop is bounded by refreshChallengeCount
                    // in refreshHashKey.
                    if (errorCode == 102) {
                        refreshPublicKey();
                    }
                    else {
                        mCallBack.errorProcCommonCallback(errorCode);
                    }
                    break;
                }
                else {
                    String refreshHashkey = (String) parseData.get("hash");
                    String refreshMemberId = (String) parseData.get("mid");
                    String refreshPayState = (String) parseData.get("payment");

                    // The new hash, member ID and payment state are persisted before the replay,
                    // so other screens reading the login preferences see the refreshed values.
                    CommonUtils.refreshLoginPref(parentContext, refreshHashkey, refreshMemberId, refreshPayState);

                    // リフレッシュした内容を組み込んで再要求
                    tempParams.put("hash", refreshHashkey);

                    // Restoring the saved mode makes the replayed response go through the original
                    // request's parsing branch and callback, as if the first attempt had
                    // succeeded.
                    useMethodMode = tempMethodMode;
                    String srcMethod = "";

                    // The API method names here must match the ones used by the public request
                    // methods. A mode that maps to nothing would resend with an empty method name.
                    // The saved map already contains that request's other parameters.
                    switch (useMethodMode) {
                        // 履歴関連
                        case GET_HISTORY_DATA: {
                            srcMethod = "history";
                            break;
                        }
                        case HISTORY_DELETE: {
                            srcMethod = "history_delete";
                            break;
                        }
                        case HISTORY_DELETE_ALL: {
                            srcMethod = "history_delete_all";
                            break;
                        }
                        case ALBUM_LIST: {
                            srcMethod = "album_list";
                            break;
                        }
                        case ALBUM_DETAIL: {
                            srcMethod = "album";
                            break;
                        }
                        case ALBUM_ADD: {
                            srcMethod = "album_add";
                            break;
                        }
                        case ALBUM_DELETE: {
                            srcMethod = "album_delete";
                            break;
                        }
                        case ALBUM_EDIT: {
                            srcMethod = "album_edit";
                            break;
                        }
                        case TO_ALBUM: {
                            srcMethod = "to_album";
                            break;
                        }
                        case FROM_ALBUM: {
                            srcMethod = "from_album";
                            break;
                        }
                        // 管理者関連
                        case MEMBER: {
                            srcMethod = "member";
                            break;
                        }
                        case MY_CONTENTS: {
                            srcMethod = "my_contents";
                            break;
                        }
                        // 動画処理関連
                        case DELETE_VIDEO: {
                            srcMethod = "content_delete";
                            break;
                        }
                        // コンテンツ取得
                        case GET_HISTORY_DATA_DETAIL:
                        case ALBUM_VIDEO_DATA:
                        case COMMON_VIDEO_DATA: {
                            srcMethod = "content";
                            break;
                        }
                    }

                    // The replay is sent with the same parameter map object, now holding the
                    // refreshed hash. refreshChallengeCount is not reset here, so another 103 on
                    // the replay continues the same bounded sequence.
                    connection = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, tempParams);
                }

                break;
            }
        }
    }


    // *************** Activtyの寿命処理 ***************************

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns true only when a request was outstanding and was told to cancel. It returns false
     * when nothing is in flight, or when the app-wide CALLBACK_PROCESSING status bit is set. In
     * that case an active connection is left running.
     */
    public boolean cancelProcess() {
        boolean isCancelProcess = false;

        if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING)) {
            return isCancelProcess;
        }
        else if (connection != null) {
            isCancelProcess = true;
            // connection is not cleared here. It stays set until the connection calls back,
            // typically through cancelHttpCallback, so new requests remain refused until then.
            connection.changeStateToCancel();
        }

        return isCancelProcess;
    }

    /**
     * After this, getCallbackContext returns null for every later callback, so responses still in
     * flight are parsed but produce no notification. The busy flag and stored results are left
     * unchanged.
     */
    public void releaseParentRefer() {
        if (mCallBack != null) {
            mCallBack = null;
        }
    }
}
