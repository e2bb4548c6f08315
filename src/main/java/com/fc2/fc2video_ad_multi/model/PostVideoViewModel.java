/*
 * Runs the post-video screen's server calls (fetching the category list, uploading a new video,
 * and editing or deleting an existing one) and reports each outcome through a callback interface.
 * Each public request saves its parameters and mode in tempParams and tempMethodMode, then sends
 * one request at a time; a non-null mHttpMod or mVideoMod marks the model as busy. succeedProc
 * dispatches on mMethodMode. Every upload, and any category, edit or delete answered with code
 * 103, first logs in with credentials read from LoginPref and encrypted with the saved public key;
 * on success the new hash goes into the saved parameters and the saved request is replayed. A
 * failed encryption or a login code of 102 detours through fetching a new public key, and
 * refreshChallengeCount bounds how many logins one request may trigger.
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
import com.fc2.fc2video_ad_multi.common.VideoUploadMod;
import com.fc2.fc2video_ad_multi.common.XmlDataParser;
import com.fc2.fc2video_ad_multi.common.data.CategoryData;

import java.util.ArrayList;
import java.util.HashMap;

public class PostVideoViewModel implements HttpConnectionCallback {
    /**
     * Receives every result and error. releaseParentRefer sets it to null, after which
     * getCallbackContext returns null and all reporting stops.
     */
    private PostVideoViewCallback mCallBack = null;

    /**
     * Names the response succeedProc expects. GET_HASHKEY and REFRESH_PUBLICKEY are internal
     * re-login steps; only the other four are ever saved in tempMethodMode for replay.
     */
    private enum REQ_MODE {
        NONE, GET_CATEGORY, SEND_VIDEO, EDIT_VIDEO, DELETE_VIDEO, GET_HASHKEY, REFRESH_PUBLICKEY
    };
    /** メソッド呼び出しで実行しているモード確認 */
    private REQ_MODE mMethodMode = REQ_MODE.NONE;
    /** ビデオモジュールインスタンス */
    private VideoUploadMod mVideoMod = null;
    /** HTTP通信クラスインスタンス */
    private HttpConnectionMod mHttpMod = null;
    /** パース後データ */
    private HashMap<String,Object> mParseData = null;
    /** カテゴリデータリスト */
    private ArrayList<CategoryData> mCategoryDataList = null;
    /** ファイルURL退避用 */
    private String mMovieUrl = null;
    private String mFileName = "";
    /** 送信用データ */
    private HashMap<String,Object> tempParams = null;
    /** 直前の送信モード */
    private REQ_MODE tempMethodMode = null;
    /** ログインチャレンジ実行回数 */
    private int refreshChallengeCount = 0;

    // コンストラクタ
    public PostVideoViewModel(PostVideoViewCallback callBack) {
        // コールバックインターフェース接続
        mCallBack = callBack;
    }

    /** コンテキストを取得 */
    private Activity getCallbackContext(PostVideoViewCallback parent){
        Activity mContext;

        // The result is usable only while the UI is alive. An Activity callback must not be
        // finishing. A Fragment callback yields its host Activity unless the fragment is detached,
        // has no Activity, or that Activity is finishing. A null callback or any other type yields
        // null. Callers skip reporting on null, so responses that arrive after the screen closes
        // are dropped silently.
        if (null == parent){
            // コールバック設定されていない場合はコンテキスト取得不能
            mContext = null;
        } else if (parent instanceof Activity && !((Activity)parent).isFinishing()){
            // コンテキスト判定(Activityの場合)
            mContext = (Activity)parent;
        } else if (parent instanceof Fragment){
            // コンテキスト判定(Fragmentの場合)
            mContext = ((Fragment)parent).getActivity();
            Fragment baseFragment = (Fragment)parent;
            // 無効Activityの場合nullを返す
            if(baseFragment.isDetached() || null == mContext || mContext.isFinishing()){
                mContext = null;
            }
        } else {
            // 取得失敗
            mContext = null;
        }
        return mContext;
    }

    /** HttpConnectionを送信 */
    private HttpConnectionMod sendHttpConnection(String url, String method, HashMap<String,Object> srcParams) {
        // Each request gets its own connection object with this model as its callback. Callers
        // store the returned handle in mHttpMod, and a non-null mHttpMod is what the public
        // methods read as "a request is in flight".
        HttpConnectionMod sendObj = new HttpConnectionMod(this);
        sendObj.setSendParams(url, method, srcParams);
        sendObj.execute();
        return sendObj;
    }

    /**
     * Stays null until a category list response succeeds; each later success replaces it with a
     * new list.
     */
    public  ArrayList<CategoryData> getCategoryList(){
        return mCategoryDataList;
    }

    /**
     * カテゴリリスト取得設定
     * @param hashkey ハッシュキー
     * @return true:処理可能 false:処理中
     */
    public boolean downloadCategoryList(String hashkey) {
        boolean isStartDownload = false;

        // Only the HTTP handle is checked, so an upload running in mVideoMod does not block this
        // call.
        if (null == mHttpMod) {
            final String srcMethod = "category_list";
            isStartDownload = true;

            mMethodMode = REQ_MODE.GET_CATEGORY;
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("adult", 9);
            params.put("lang", CommonUtils.getLangCode(getCallbackContext(mCallBack)));
            // Saving the parameters and mode lets succeedProc replay this exact request after a
            // re-login. Resetting the counter gives each new request its full quota of login
            // attempts.
            tempParams = params;
            tempMethodMode = mMethodMode;
            refreshChallengeCount = 0;

            mHttpMod = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        }

        return  isStartDownload;
    }

    /**
     * 動画ファイルアップロード
     * @param title 動画タイトル
     * @param open 公開範囲
     * @param description 動画説明
     * @param keyword 検索キーワード
     * @param category カテゴリ
     * @param use_outside 外部利用
     * @param send_mail 登録完了メール受信
     * @param movieUrl 動画url
     * @param fileName ファイル名
     */
    public boolean uploadVideoData(String title, String open, String description, String keyword, int category, String use_outside, String send_mail, String movieUrl, String fileName) {
        boolean isStartUpload = false;
        Activity mContext = getCallbackContext(mCallBack);

        // The call is refused and returns false, sending nothing, when the screen is gone or when
        // either an HTTP request or an upload is already running.
        if (null == mContext) {
            /**< コンテキスト取得失敗時 */
            isStartUpload = false;
        } else if (null != mHttpMod || null != mVideoMod) {
            // 処理中
            isStartUpload = false;
        } else {
            // The movie location is kept for the GET_HASHKEY replay, which hands it to the upload
            // module.
            mMovieUrl = movieUrl;
            mFileName = fileName;
            mMethodMode = REQ_MODE.SEND_VIDEO;
            HashMap<String, Object> params = new HashMap<String, Object>();
            isStartUpload = true;

            // Unlike edit, empty title, keyword and option strings are still sent here. Only
            // description is left out when it is null or empty, and category is always included.
            params.put("title", title);
            if (null != description && !description.equals(""))
                params.put("description", description);
            params.put("open", open);
            params.put("keyword", keyword);
            params.put("category", category);
            params.put("use_outside", use_outside);
            params.put("semd_mail", send_mail);
            // These parameters carry no hash yet; the GET_HASHKEY success branch adds it before
            // the upload starts.
            tempParams = params;
            tempMethodMode = mMethodMode;

            refreshChallengeCount = 0;

            // An upload always begins with a fresh login, using the saved public key, user ID and
            // password, each defaulting to an empty string. sendRegistInformation then moves
            // mMethodMode to a login step, while tempMethodMode keeps SEND_VIDEO for the replay.
            SharedPreferences pref = mContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
            // ハッシュキー再取得
            sendRegistInformation(pref.getString("publicKey", ""), pref.getString("FC2ID", ""),
                    pref.getString("password", ""));
        }

        return isStartUpload;
    }

    /**
     * ビデオ編集
     * @param hashkey ハッシュキー
     * @param videoId 動画ID
     * @param title タイトル
     * @param description 動画説明
     * @param open 公開範囲
     * @param vkeyword キーワード
     * @param category カテゴリ
     * @param upIsPublicOutref 外部参照公開
     * @param commentReceive コメント受付
     * @return true:処理可能 false:処理中
     */
    public boolean editVideoData(String hashkey, String videoId, String title, String description,
                              String open, String vkeyword, int category,
                              String upIsPublicOutref, String commentReceive) {
        boolean isStartEdit = false;

        // Same single-request guard as the category download: only mHttpMod is checked.
        if (null == mHttpMod) {
            mMethodMode = REQ_MODE.EDIT_VIDEO;
            final String srcMethod = "content_edit";
            HashMap<String,Object> params = new HashMap<String,Object>();
            isStartEdit = true;

            // hash and vid are always sent. Each optional field below is added only when
            // non-empty, and category only when positive; for example, category 0 leaves cid out
            // of the request.
            params.put("hash", hashkey);
            params.put("vid", videoId);
            if (!TextUtils.isEmpty(title))
                params.put("title", title);
            if (!TextUtils.isEmpty(description))
                params.put("description", description);
            if (!TextUtils.isEmpty(open))
                params.put("open", open);
            if (!TextUtils.isEmpty(vkeyword))
                params.put("vkeyword", vkeyword);
            if (category > 0)
                params.put("cid", category);
            if(!TextUtils.isEmpty(upIsPublicOutref))
                params.put("up_is_public_outref", upIsPublicOutref);
            if(!TextUtils.isEmpty(commentReceive))
                params.put("is_comment_receive", commentReceive);
            tempParams = params;
            tempMethodMode = mMethodMode;

            refreshChallengeCount = 0;

            // If the server answers with code 103, succeedProc logs in again and replays these
            // saved parameters, with the fresh hash in place of the one given here.
            mHttpMod = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        }

        return isStartEdit;
    }

    /**
     * ビデオ削除
     * @param hashkey ハッシュキー
     * @param videoId 動画ID
     * @return true:処理可能 false:処理中
     */
    public boolean deleteVideoData(String hashkey, String videoId) {
        boolean isStartDel = false;

        if (null == mHttpMod) {
            mMethodMode = REQ_MODE.DELETE_VIDEO;
            final String srcMethod = "content_delete";
            HashMap<String,Object> params = new HashMap<String,Object>();
            isStartDel = true;

            // If a re-login replays this delete, the "hash" entry in tempParams is overwritten
            // with the new hash.
            params.put("hash", hashkey);
            params.put("vid", videoId);
            tempParams = params;
            tempMethodMode = mMethodMode;

            refreshChallengeCount = 0;

            mHttpMod = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
        }

        return isStartDel;
    }

    /**
     * ログイン情報をサーバ送信してハッシュキー取得
     * @param publicKey 暗号化公開鍵
     * @param FC2Id ユーザーID
     * @param Password パスワード
     */
    private void sendRegistInformation(String publicKey, String FC2Id, String Password){
        final String  srcMethod = "login";
        HashMap<String,Object> params = new HashMap<String,Object>();
        String sendStr;
        Activity mContext = getCallbackContext(mCallBack);

        // Without a context nothing happens. Every call counts one attempt, including repeats
        // through the public-key path. Assuming a limit of 3, the fourth call within one request
        // resets the counter and reports error 9904 instead of logging in, which ends a login and
        // public-key cycle that would otherwise repeat.
        if (null == mContext) {
            /**< コンテキスト取得失敗時 */
        } else if(++refreshChallengeCount > AppDefinitions.NetworkRetryMax.HASH) {
            // ログイン無限ループ時処理
            refreshChallengeCount = 0;
            //コールバックエラー処理
            mCallBack.errorProcPostVideoView(9904, null);
        }else {
            // A null result branches two ways. A missing ID or password reports error 104 with no
            // network traffic. With both present, encryption failed with the current key, so a new
            // key is fetched and login is retried from that response.
            EncryptionModule encryptmod = new EncryptionModule();
            sendStr = encryptmod.encryptUserInfo(publicKey, FC2Id, Password);

            if (null == sendStr ){
                // 接続情報チェック
                if(null == FC2Id || FC2Id.equals("") || null == Password || Password.equals(""))
                {
                    //コールバックエラー処理
                    mCallBack.errorProcPostVideoView(104, null);
                }else{
                    //暗号化失敗時は公開鍵取得処理
                    getPublicKey();
                }

            } else {
                // Only the encrypted data is sent. mMethodMode becomes GET_HASHKEY while
                // tempMethodMode keeps the request to replay.
                params.put("data", sendStr);
                mMethodMode = REQ_MODE.GET_HASHKEY;
                mHttpMod = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, params);
            }
        }
    }
    /** 公開鍵取得 */
    private void getPublicKey() {
        final String  srcMethod = "get_public_key";
        // Sent with no parameters. On success the REFRESH_PUBLICKEY case saves the key and calls
        // sendRegistInformation again, which counts as another login attempt.
        mMethodMode = REQ_MODE.REFRESH_PUBLICKEY;
        mHttpMod = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, null);
    }



    // HTTPConnectionCallback
    /** キャンセル通知 */
    @Override
    public void cancelHttpCallback() {
        // Clearing both handles and the mode lets new requests start. The error is reported only
        // if the screen is still alive.
        mHttpMod = null;
        mVideoMod = null;
        mMethodMode = REQ_MODE.NONE;

        if (null != getCallbackContext(mCallBack)){
            mCallBack.errorProcPostVideoView(9999, null);
        }
    }
    /** 一般エラー */
    @Override
    public void errorProc(int errorCode) {
        // Same reset as cancellation, but the connection's own error code is passed through.
        mHttpMod = null;
        mVideoMod = null;
        mMethodMode = REQ_MODE.NONE;

        if (null != getCallbackContext(mCallBack)) {
            mCallBack.errorProcPostVideoView(errorCode, null);
        }
    }

    /** Http送信成功時処理 */
    @Override
    public void succeedProc(String respXml) {
        String status = "";
        XmlDataParser parser = new XmlDataParser();

        // Each case first resets mMethodMode to NONE and clears its handle. A follow-up request
        // started inside the case (re-login, public key or replay) can then set them again without
        // being overwritten afterwards.
        switch (mMethodMode) {
            case SEND_VIDEO: {
                mMethodMode = REQ_MODE.NONE;
                mVideoMod = null;
                // Upload results never trigger re-login: a status of 0 is reported with its server
                // code, and a null status as 9903.
                mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.UPLOAD);
                status = parser.getStatus(mParseData);

                if (null != getCallbackContext(mCallBack)) {
                    if (null == status) {
                        mCallBack.errorProcPostVideoView(9903, null);
                    }else if (status.equals("0")) {
                        final int errorCode = Integer.parseInt((String) mParseData.get("code"));
                        mCallBack.errorProcPostVideoView(errorCode, null);

                    } else {
                        mCallBack.succeedProcUploadVideo(1);

                    }
                }
                break;
            }
            case GET_CATEGORY: {
                mMethodMode = REQ_MODE.NONE;
                mHttpMod = null;
                mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.CATEGORY_LIST);
                status = parser.getStatus(mParseData);
                Activity mContext = getCallbackContext(mCallBack);
                SharedPreferences pref;

                if (null == mContext) {
                    /**< コンテキスト取得失敗時 */
                } else if (null == status) {
                    mCallBack.errorProcPostVideoView(9903, null);
                } else if (status.equals("0")) {
                    final int errorCode = Integer.parseInt((String) mParseData.get("code"));

                    // Code 103 leaves tempParams and tempMethodMode as saved, so the login that
                    // follows replays the category request. Any other code goes straight to the
                    // callback.
                    if(errorCode == 103){
                        pref = mContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

                        // ハッシュキー再取得
                        sendRegistInformation(pref.getString("publicKey", ""), pref.getString("FC2ID", ""),
                                pref.getString("password", ""));
                    }else {
                        mCallBack.errorProcPostVideoView(errorCode, null);
                    }

                } else {
                    // Success also needs a "category" list in the parsed data; a missing list is
                    // reported with the same 9903 as a missing status.
                    final ArrayList<HashMap<String, Object>> categoryList = (ArrayList<HashMap<String, Object>>)mParseData.get("category");

                    if (null == categoryList) {
                        mCallBack.errorProcPostVideoView(9903, null);
                    } else {
                        // The list is stored before the callback, so the screen can read it
                        // through getCategoryList inside succeedProcGetCategoryList.
                        mCategoryDataList = parser.convertCategoryData(categoryList);
                        mCallBack.succeedProcGetCategoryList(1);
                    }
                }
                break;
            }
            case EDIT_VIDEO: {
                mMethodMode = REQ_MODE.NONE;
                mHttpMod = null;
                mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.VIDEO_EDIT);
                status = parser.getStatus(mParseData);
                Activity mContext = getCallbackContext(mCallBack);
                SharedPreferences pref;

                if (null == mContext) {
                    /**< コンテキスト取得失敗時 */
                } else if (null == status) {
                    mCallBack.errorProcPostVideoView(9903, null);
                } else if (status.equals("0")) {
                    final int errorCode = Integer.parseInt((String) mParseData.get("code"));
                    // Only the edit case forwards the server's msg text along with the error code.
                    String errorMsg = (String)mParseData.get("msg");

                    if(errorCode == 103){
                        pref = mContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

                        // ハッシュキー再取得
                        sendRegistInformation(pref.getString("publicKey", ""), pref.getString("FC2ID", ""),
                                pref.getString("password", ""));
                    }else {
                        mCallBack.errorProcPostVideoView(errorCode, errorMsg);
                    }

                } else {
                    mCallBack.succeedProcEditVideo(1);
                }
                break;
            }
            case DELETE_VIDEO: {
                mMethodMode = REQ_MODE.NONE;
                mHttpMod = null;
                mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.VIDEO_DELETE);
                status = parser.getStatus(mParseData);
                Activity mContext = getCallbackContext(mCallBack);
                SharedPreferences pref;

                if (null == mContext) {
                    /**< コンテキスト取得失敗時 */
                } else if (null == status) {
                    mCallBack.errorProcPostVideoView(9903, null);
                } else if (status.equals("0")) {
                    final int errorCode = Integer.parseInt((String) mParseData.get("code"));

                    // Same 103 re-login and replay path as the category and edit cases.
                    if(errorCode == 103){
                        pref = mContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

                        // ハッシュキー再取得
                        sendRegistInformation(pref.getString("publicKey", ""), pref.getString("FC2ID", ""),
                                pref.getString("password", ""));
                    }else {
                        mCallBack.errorProcPostVideoView(errorCode, null);

                    }
                } else {
                    mCallBack.succeedProcDeleteVideo(1);
                }
                break;
            }
            case GET_HASHKEY :{
                mMethodMode = REQ_MODE.NONE;
                mHttpMod = null;
                mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.LOGIN);
                status = parser.getStatus(mParseData);
                Activity mContext = getCallbackContext(mCallBack);

                if (null == mContext) {
                    /**< コンテキスト取得失敗時 */
                } else if (null == status) {
                    mCallBack.errorProcPostVideoView(9903, null);
                } else if (status.equals("0")) {
                    final int errorCode = Integer.parseInt((String) mParseData.get("code"));
                    // Code 102 fetches a new public key and then tries login again. Any other code
                    // ends the request with an error, and the saved request is not replayed.
                    if (errorCode == 102) {
                        //接続情報が不正な場合は再度公開鍵をとってくる
                        getPublicKey();
                    } else {
                        mCallBack.errorProcPostVideoView(errorCode, null);
                    }
                } else {
                    // hash, mid and payment are written through CommonUtils.refreshLoginPref
                    // before the replay starts.
                    String refreshHashkey = (String) mParseData.get("hash");
                    String refreshMemberId = (String) mParseData.get("mid");
                    String refreshPayState = (String) mParseData.get("payment");
                    // 取得したハッシュキーをもとにCommonUtilsのステータス更新
                    CommonUtils.refreshLoginPref(mContext, refreshHashkey, refreshMemberId, refreshPayState);

                    String srcMethod;
                    // The new hash goes into the saved parameters. It replaces the hash passed to
                    // edit or delete, and adds one to the category and upload parameters, which
                    // had none.
                    tempParams.put("hash", refreshHashkey);
                    // Restoring the saved mode makes the replayed request's response land in its
                    // own case above.
                    mMethodMode = tempMethodMode;
                    // ハッシュキーチェックを行ったメソッドを再実行
                    switch (mMethodMode) {
                        case SEND_VIDEO: {
                            // The upload goes through the upload module rather than mHttpMod,
                            // using the movie location saved in uploadVideoData. Its result is
                            // handled by the SEND_VIDEO case.
                            mVideoMod = new VideoUploadMod(this);
                            mVideoMod.setSendParams(CommonDestination.urlList.getVideoUpload(), tempParams, mMovieUrl);
                            mVideoMod.execute();
                            break;
                        }
                        case GET_CATEGORY: {
                            srcMethod = "category_list";
                            mHttpMod = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, tempParams);
                            break;
                        }
                        case EDIT_VIDEO: {
                            srcMethod = "content_edit";
                            mHttpMod = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, tempParams);
                            break;
                        }
                        case DELETE_VIDEO: {
                            srcMethod = "content_delete";
                            mHttpMod = sendHttpConnection(CommonDestination.urlList.getVideoApi(), srcMethod, tempParams);
                            break;
                        }
                    }
                }
                break;
            }
            case REFRESH_PUBLICKEY:{
                mMethodMode = REQ_MODE.NONE;
                mHttpMod = null;

                mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.GET_PUB_KEY);
                status = parser.getStatus(mParseData);
                Activity mContext = getCallbackContext(mCallBack);
                SharedPreferences pref;

                if (null == mContext) {
                    /**< コンテキスト取得失敗時 */
                } else if (null == status) {
                    mCallBack.errorProcPostVideoView(9903, null);
                } else if (status.equals("0")) {
                    final int errorCode = Integer.parseInt((String) mParseData.get("code"));
                    mCallBack.errorProcPostVideoView(errorCode, null);
                } else {
                    // The new key is committed synchronously to LoginPref before login is retried,
                    // so uploadVideoData and the 103 paths read it next time.
                    String publicKey = (String)mParseData.get("public_key");
                    pref = mContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                    // 公開鍵保存
                    pref.edit().putString("publicKey", publicKey).commit();

                    //再び登録情報取得処理
                    sendRegistInformation(publicKey, pref.getString("FC2ID", ""), pref.getString("password", ""));
                }
                break;
            }
            // A response that arrives with mode NONE or any unexpected mode is ignored.
            default:
                mMethodMode = REQ_MODE.NONE;
                break;
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 送信キャンセル
     * @return ture:解除 false:キャンセル不可
     */
    public boolean cancelProcess() {
        boolean isCancelProcess = false;

        // While the app-wide callback-processing flag is set, cancellation is refused and false is
        // returned.
        if(CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING)){
            //コールバック呼び出し中でないかをチェック
            isCancelProcess = false;
        }else {
            // 動画アップロード処理
            if (null != mVideoMod) {
                // This only flags the modules; the fields stay set here. The model therefore
                // remains busy until succeedProc, errorProc or cancelHttpCallback clears them. The
                // return value is true when at least one module was running.
                isCancelProcess = true;
                mVideoMod.changeStateToCancel();
            }

            // HTTP通信処理
            if (null != mHttpMod) {
                isCancelProcess = true;
                mHttpMod.changeStateToCancel();
            }
        }

        return isCancelProcess;
    }
    /** 親Activity参照解放 */
    public void releaseParentRefer() {
        // Afterwards getCallbackContext returns null, so later responses still update state but
        // report nothing.
        if (null != mCallBack)
            mCallBack = null;
    }
}
