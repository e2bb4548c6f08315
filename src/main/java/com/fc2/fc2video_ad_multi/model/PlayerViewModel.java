/*
 * Runs two background jobs for a player screen and reports their results through a
 * PlayerViewModelCallback: downloading an ad counter image and posting a view-history entry to the
 * video API. A single mMethodMode field records which request is outstanding, and the shared HTTP
 * and image callbacks switch on it to decide how to handle the reply. When history_add fails with
 * code 103, a recovery chain starts. It logs in again with stored credentials encrypted by the
 * public key, fetches a new public key first when login returns 102 or encryption fails, and then
 * resends the saved request with the new hash. The owner only gets callbacks while its Activity or
 * Fragment is still alive, so releaseParentRefer silences everything.
 */
package com.fc2.fc2video_ad_multi.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.EncryptionModule;
import com.fc2.fc2video_ad_multi.common.HttpConnectionCallback;
import com.fc2.fc2video_ad_multi.common.HttpConnectionMod;
import com.fc2.fc2video_ad_multi.common.XmlDataParser;
import com.fc2.util.SimpleImageDownloader;

import java.util.HashMap;

public class PlayerViewModel implements HttpConnectionCallback, SimpleImageDownloader.SimpleImageDownloaderCallBack {

    /**
     * Says which request is in flight; succeedProc and succeedProcGetBitmap branch on it, so it
     * must be set before each execute.
     */
    private static enum METHOD_MODE {NONE, ADS_COUNTER_IMG, HISTORY_ADD, REFRESH_PUBLICKEY, REFRESH_HASHKEY};
    private METHOD_MODE mMethodMode = null;
    private PlayerViewModelCallback mCallBack = null;
    private HttpConnectionMod mHttpConnection = null;
    private SimpleImageDownloader mImgDownloader = null;
    /**
     * The last parsed reply, read by tag keys such as "code", "hash", "mid", "payment" and
     * "public_key".
     */
    private HashMap<String, Object> mParseData = null;
    /**
     * Parameters and mode of the last addViewHistory call, kept so the request can be resent with
     * a fresh hash once the login refresh succeeds.
     */
    private HashMap<String, Object> tempParams = null;
    private METHOD_MODE tempMethodMode = METHOD_MODE.NONE;
    /**
     * Number of login attempts since the last addViewHistory; only addViewHistory and the
     * over-limit branch reset it.
     */
    private int refreshChallengeCount = 0;

    public PlayerViewModel(PlayerViewModelCallback callBack) {
        super();
        mCallBack = callBack;
    }

    /**
     * Returns an Activity only when the owner can still take callbacks: an unfinished Activity, or
     * a Fragment that is not detached and whose Activity exists and is unfinished. Callers treat
     * null as "skip the callback".
     */
    private Activity getCallbackContext(PlayerViewModelCallback parent) {
        Activity activity = null;

        if(parent == null) {
            // do nothing
        } else if ( (parent instanceof Activity) && !((Activity)parent).isFinishing() ) {
            activity = (Activity)parent;
        } else if (parent instanceof Fragment) {
            final Fragment fragment = (Fragment)parent;
            activity = fragment.getActivity();
            if (fragment.isDetached() || activity == null || activity.isFinishing()) {
                activity = null;
            }
        }

        return activity;
    }

    /**
     * Starts a download only when none is running and returns true; while an earlier download
     * still holds mImgDownloader it does nothing and returns false. Both image callbacks clear the
     * reference.
     */
    public boolean getAdsCounterImg(String url) {
        boolean ret = false;

        if(mImgDownloader == null) {
            mMethodMode = METHOD_MODE.ADS_COUNTER_IMG;
            mImgDownloader = new SimpleImageDownloader(this);
            mImgDownloader.execute(url);
            ret = true;
        }

        return ret;
    }

    /**
     * Saves the parameters and mode before sending, so a 103 reply can lead to a login refresh and
     * then a resend. Resetting the counter gives each new history call the full retry budget.
     */
    public void addViewHistory(String hashkey, String vId) {
        String srcMethod = "history_add";
        HashMap<String, Object> params = new HashMap<String, Object>();

        mMethodMode = METHOD_MODE.HISTORY_ADD;
        params.put("hash",hashkey);
        params.put("vid",vId);
        tempParams = params;
        tempMethodMode = mMethodMode;
        refreshChallengeCount = 0;

        mHttpConnection = new HttpConnectionMod(this);
        mHttpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod , params);
        mHttpConnection.execute();
    }

    //--------------------------------------------
    //
    // task
    //
    //--------------------------------------------
    private void refreshPublicKey() {
        // Sends get_public_key with no parameters; the REFRESH_PUBLICKEY branch of succeedProc
        // stores the key and continues into refreshHashKey.
        String srcMethod = "get_public_key";

        mMethodMode = METHOD_MODE.REFRESH_PUBLICKEY;

        mHttpConnection = new HttpConnectionMod(this);
        mHttpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod , null);
        mHttpConnection.execute();
    }

    /**
     * Logs in again to get a new hash, or returns silently if the owner is gone. Each call raises
     * the counter, and this bounds the loop between public-key and login refreshes. With a limit
     * of 3, the fourth call in one chain reports 9904 and resets the counter.
     */
    private void refreshHashKey(String publicKey, String FC2Id, String Password) {
        String srcMethod = "login";
        HashMap<String, Object> params = new HashMap<String, Object>();

        Activity parentContext = getCallbackContext(mCallBack);
        if(parentContext == null) {
            return;
        }

        if(++refreshChallengeCount > AppDefinitions.NetworkRetryMax.HASH) {
            // 本メソッドからの連続呼び出しが3回を超える事の無いようエラーにする
            refreshChallengeCount = 0; // 状態をリセットする
            mCallBack.errorProcPlayerViewModel(9904);
        } else {

            // 取得した公開鍵でユーザ情報を暗号化する。
            EncryptionModule encryptmod = new EncryptionModule();
            String sendStr = encryptmod.encryptUserInfo(publicKey, FC2Id, Password);
            // The counter above still applies when refreshPublicKey leads back here, so a key that
            // never encrypts cannot loop forever.
            if (sendStr == null) {
                if (FC2Id != null && !FC2Id.equals("") && Password != null && !Password.equals("")) {
                    // 公開鍵の再取得からやり直し
                    refreshPublicKey();
                } else {
                    mCallBack.errorProcPlayerViewModel(104); // 104エラー：ユーザ名もしくはパスワードが未入力
                }
            } else {
                // APIごとの値をpostする
                params.put("data", sendStr);

                // HTTP接続開始
                mMethodMode = METHOD_MODE.REFRESH_HASHKEY;
                // The mode was set just above, so succeedProc parses the reply as a login
                // response.
                mHttpConnection = new HttpConnectionMod(this);
                mHttpConnection.setSendParams(CommonDestination.urlList.getVideoApi(), srcMethod, params);
                mHttpConnection.execute();
            }
        }
    }

    //---------------------------------------------
    //
    // task callback
    //
    //---------------------------------------------
    @Override
    public void cancelHttpCallback() {
        // HTTP接続参照を無効化
        mHttpConnection = null;

        // 画面が健在なら、コールバック
        Activity parentContext = getCallbackContext(mCallBack);
        // Cancellation reaches the owner as error 9999, through the same method as other failures.
        if(parentContext != null)
            mCallBack.errorProcPlayerViewModel(9999);

        mMethodMode = METHOD_MODE.NONE;

    }
    /**
     * A connection-level failure passes its code through unchanged. Resetting the mode makes a
     * later stray reply fall into succeedProc's default branch.
     */
    @Override
    public void errorProc(int errorCode) {
        // HTTP接続参照を無効化
        mHttpConnection = null;

        // 画面が健在なら、コールバック
        Activity parentContext = getCallbackContext(mCallBack);
        if(parentContext != null)
            mCallBack.errorProcPlayerViewModel(errorCode);

        mMethodMode = METHOD_MODE.NONE;
    }
    /**
     * Each branch resets the mode to NONE before it parses. A request started inside the branch (a
     * refresh or a resend) then sets its own mode. A null status reports 9903, "0" reports or
     * handles the numeric "code", and any other status counts as success.
     */
    @Override
    public void succeedProc(String respXml) {
        // HTTP接続参照を無効化
        mHttpConnection = null;
        XmlDataParser parser = new XmlDataParser();
        String status;
        Activity parentContext;

        switch(mMethodMode) {
            case HISTORY_ADD:

                // モード戻し
                mMethodMode = METHOD_MODE.NONE;

                // パース
                mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.HISTORY_ADD);

                status = parser.getStatus(mParseData);
                // 画面が健在なら、コールバック
                parentContext = getCallbackContext(mCallBack);
                if(parentContext != null) {
                    // logicよりErrorFlgを取得( 1維持 0エラー )
                    if(status == null) {
                        // エラー
                        mCallBack.errorProcPlayerViewModel(9903);
                    } else{
                        // A status of "0" means failure, and the reason is the numeric "code" tag.
                        if(status.equals("0")) {
                            // エラーコードを取得
                            int RetErrorCode = Integer.parseInt( (String)mParseData.get("code") );
                            // Hashkey refresh?
                            if(RetErrorCode == 103) {
                                // HashKeyのリフレッシュを開始
                                SharedPreferences pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                                // Reads the saved public key, FC2 ID and password from
                                // "LoginPref", using "" for missing entries. If encryption then
                                // returns null with an empty ID or password, the chain ends with
                                // error 104.
                                refreshHashKey(pref.getString("publicKey","") , pref.getString("FC2ID","") , pref.getString("password","") );
                            } else{
                                // 他のエラー
                                mCallBack.errorProcPlayerViewModel(RetErrorCode);
                            }
                        } else{
                            // OK
                            mCallBack.succeedProcHistoryAdd(1);
                        }
                    }
                }
                break;

            // ログイン情報更新フロー
            case REFRESH_HASHKEY:

                // モード戻し
                mMethodMode = METHOD_MODE.NONE;

                // パース
                mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.LOGIN);
                status = parser.getStatus(mParseData);

                // 画面が健在なら、コールバック
                parentContext = getCallbackContext(mCallBack);
                if(parentContext != null) {
                    // logicよりErrorFlgを取得( 1維持 0エラー )
                    if(status == null) {
                        // エラー
                        mCallBack.errorProcPlayerViewModel(9903);
                    } else{
                        // Code 102 from login fetches a new public key, which calls refreshHashKey
                        // again with the counter still running.
                        if(status.equals("0")) {
                            // エラーコードを取得
                            int errorCode = Integer.parseInt( (String)mParseData.get("code") );
                            // Publickey refresh?
                            if(errorCode == 102) {
                                // PublicKeyのリフレッシュを開始
                                refreshPublicKey();
                            } else{
                                // 他のエラー
                                mCallBack.errorProcPlayerViewModel(errorCode);
                            }
                        } else{
                            // OK

                            // hashkey・mid・payの更新（共通のセッティング処理を呼び出し）
                            String refreshHashkey = (String)mParseData.get("hash");
                            // The new hash, member id and payment state are stored before the
                            // resend, so later requests use them.
                            String refreshMemberId = (String)mParseData.get("mid");
                            String refreshPayState = (String)mParseData.get("payment");
                            CommonUtils.refreshLoginPref(parentContext, refreshHashkey, refreshMemberId, refreshPayState);

                            // 各個別処理フローへ分岐
                            tempParams.put("hash", refreshHashkey);
                            // Restores the mode saved by addViewHistory and resends its parameters
                            // with the new hash. srcMethod stays "" for any mode other than
                            // HISTORY_ADD.
                            mMethodMode = tempMethodMode;
                            String srcMethod = "";

                            switch (mMethodMode) {
                                case HISTORY_ADD:
                                    srcMethod = "history_add";
                                    break;
                            }

                            // The resend is handled as a normal HISTORY_ADD reply. Another 103
                            // restarts the refresh, and the counter is not reset by it.
                            mHttpConnection = new HttpConnectionMod(this);
                            mHttpConnection.setSendParams(CommonDestination.urlList.getVideoApi(),srcMethod,tempParams);
                            mHttpConnection.execute();
                        }
                    }
                }
                break;

            // 公開鍵取得
            case REFRESH_PUBLICKEY:

                // モード戻し
                mMethodMode = METHOD_MODE.NONE;

                // パース
                mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.GET_PUB_KEY);
                status = parser.getStatus(mParseData);

                // 画面が健在なら、コールバック
                parentContext = getCallbackContext(mCallBack);
                if(parentContext != null) {
                    // logicよりErrorFlgを取得( 1維持 0エラー )
                    if(status == null) {
                        // エラー
                        mCallBack.errorProcPlayerViewModel(9903);
                    } else{
                        // Any failure code from get_public_key goes straight to the owner, with no
                        // retry.
                        if(status.equals("0")) {
                            // エラーコードを取得
                            int errorCode = Integer.parseInt( (String)mParseData.get("code") );
                            // エラー
                            mCallBack.errorProcPlayerViewModel(errorCode);
                        } else{
                            // OK
                            // 公開鍵を取得し保存
                            String publicKey = (String)mParseData.get("public_key");
                            SharedPreferences pref = parentContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                            // commit() writes the key synchronously before the login, so later
                            // refreshes started from a history reply read the new key.
                            pref.edit().putString("publicKey", publicKey).commit();
                            refreshHashKey(publicKey , pref.getString("FC2ID","") , pref.getString("password","") );
                        }
                    }
                }
                break;


            // Covers NONE and ADS_COUNTER_IMG, where no HTTP reply is expected; the reply is
            // dropped.
            default:
                mMethodMode = METHOD_MODE.NONE;
                break;
        }

    }


    /**
     * The Bitmap itself is not passed on; the owner only gets 1. mImgDownloader is cleared first,
     * so a new download can start even when the owner is gone.
     */
    @Override
    public void succeedProcGetBitmap(Bitmap bmp) {

        // ImageDownloader参照を無効化
        mImgDownloader = null;

        switch(mMethodMode) {
            case ADS_COUNTER_IMG:
                mMethodMode = METHOD_MODE.NONE;
                Activity parentContext = getCallbackContext(mCallBack);
                if(parentContext != null) {
                    mCallBack.succeedProcAdsCountImg(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A failed download is not reported to the owner. Only the downloader reference and the mode
     * are cleared.
     */
    @Override
    public void errorProcGetBitmap() {

        // ImageDownloader参照を無効化
        mImgDownloader = null;

        // 画面が健在なら、コールバック
        Activity parentContext = getCallbackContext(mCallBack);
        if(parentContext != null) {
            if(mMethodMode == METHOD_MODE.ADS_COUNTER_IMG) {
                // エラーは何もしない
            }
        }

        mMethodMode = METHOD_MODE.NONE;
    }

    //--------------------------------------------
    //
    // IF for control
    //
    //--------------------------------------------
    public boolean cancelProcess() {
        // Returns true only when an HTTP request exists and is told to cancel. It does nothing
        // while the CALLBACK_PROCESSING app-status bit is set, and image downloads are never
        // cancelled here.
        boolean isCancelProcess = false;

        //　コールバック待受状態
        if(CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING)) {

            // コールバック中は何もしない

        } else if(mHttpConnection != null) {

            isCancelProcess = true;
            mHttpConnection.changeStateToCancel();

        }

        return isCancelProcess;
    }

    /**
     * After this, getCallbackContext returns null, so every callback is skipped. Requests already
     * in flight still finish and update the fields.
     */
    public void releaseParentRefer() {

        if(mCallBack != null) {
            mCallBack = null;
        }
    }
}
