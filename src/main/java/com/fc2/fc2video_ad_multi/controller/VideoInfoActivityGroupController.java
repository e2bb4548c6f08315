/*
 * Hosts a set of video-related child screens (video details, the poster's other videos, category
 * search, keyword search) inside one FrameLayout, and starts the player activities. onCreate reads
 * a VideoDetailData and video type from the launching intent, and setVideoInformation validates
 * them into mVideoInfo. The group then either shows the details screen (pick mode) or starts
 * playback. Each show method compares the key of any child already running under its id with the
 * new key, reusing that child on a match and recreating it otherwise. mVideoInfo is read without a
 * null check, so a successful setVideoInformation must come before any show or play call.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.controller.data.VideoUrls;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ビデオ関係の情報画面群のActivityGroup
 *
 */
public class VideoInfoActivityGroupController extends ActivityGroup
    implements VideoInfoActivityGroupInterface {

    /** ビデオ情報 */
    private VideoInformation mVideoInfo = null;

    /** Dialog */
    private final int DLG_CODE_IREGAL_VIDEO_DATA = 2;
    /**
     * Dialog id used when the video data is unusable but the group should stay open; its OK button
     * has no listener.
     */
    private final int DLG_CODE_IREGAL_VIDEO_DATA_NOFINISH = 3;
    /**
     * Dialog id shown by showOtherVideos when the poster's member id or name is null or empty.
     */
    private final int DLG_CODE_IREGAL_USER_DATA = 4;

    /** 画面回転発生 */
    boolean isRotationOccurred = false;

    /** ChildActivity Parent View */
    private FrameLayout childContainer;

    /**
     * 子Activityの画面遷移
     * ビデオ情報画面
     */
    @Override
    public void showVideoInformation() {
        // The video id is the key that tells whether the running details child already shows this
        // video.
        String didpVideoId = mVideoInfo.getmVideoDetail().getVideoId();
        Intent intent = new Intent(this, VideoInformationViewController.class);
        intent.putExtra(ExtraVideoKey.VIDEODETAIL_DATA, mVideoInfo.getmVideoDetail());
        intent.putExtra(ExtraVideoKey.V_TYPE, mVideoInfo.getVtype());

        // Null when no details child has been started yet, which always leads to the CLEAR_TOP
        // branch.
        VideoInfoActivityChildInterface childAct = getVideoInfoActivityChildInterface(ChildActivityId.VIDEO_INFO);
        if((childAct != null)
                && (childAct.IdentifyChildActivityInfoStr().equals(didpVideoId))) {
            // After a rotation the same child is kept and receives the intent as a new intent with
            // isRotate set, so it can redo its layout without losing its state.
            if(isRotationOccurred != false) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("isRotate", true);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        } else {
            // A different video, or no child yet, so the child under VIDEO_INFO is started fresh
            // with the new detail extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        showChildActivity(ChildActivityId.VIDEO_INFO, intent);
        // Resetting the flag here means only the first details display after a rotation takes the
        // SINGLE_TOP path; later calls fall back to REORDER_TO_FRONT.
        isRotationOccurred = false;
    }

    /**
     * 子Activityの画面遷移
     * 他の動画一覧画面へ
     */
    @Override
    public void showOtherVideos() {
        String memberId = mVideoInfo.getmVideoDetail().getMemberId();
        String posterName = mVideoInfo.getmVideoDetail().getPosterName();

        // A null or empty value in either field stops the transition, because the other-videos
        // screen is keyed by member id and titled with the poster name.
        if((memberId == null) || (memberId.equals(""))
            || (posterName == null) || (posterName.equals(""))) {
            //投稿者のIDが存在しない場合は処理しない
            showDialog(DLG_CODE_IREGAL_USER_DATA);
        } else {
            Intent intentOtherView = new Intent(this, OtherVideosViewController.class);
            intentOtherView.putExtra("mid", memberId);
            intentOtherView.putExtra("membername", posterName);

            VideoInfoActivityChildInterface childAct = getVideoInfoActivityChildInterface(ChildActivityId.OTHER);
            // memberId is known to be non-empty here, so calling equals on it also handles a child
            // that reports a null key.
            if((childAct != null)
                    && (memberId.equals(childAct.IdentifyChildActivityInfoStr()))) {
                intentOtherView.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else {
                intentOtherView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            showChildActivity(ChildActivityId.OTHER, intentOtherView);
        }
    }

    /**
     * 検索を行う
     * カテゴリ別
     * @param cId カテゴリのID
     * @param cName 名前
     */
    @Override
    public void showCategoryVideos(int cId, String cName) {
        Intent intent = new Intent(this, OtherSearchCategoryVideosController.class);
        intent.putExtra("categoryId", cId);
        intent.putExtra("categoryName", cName);

        VideoInfoActivityChildInterface childAct = getVideoInfoActivityChildInterface(ChildActivityId.VIDEO_CATEGORY);
        // Category children are matched on the int id, not the name, so the same id with a
        // different name still reuses the existing child.
        if((childAct != null)
                && (childAct.IdentifyChildActivityInt() == cId)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        showChildActivity(ChildActivityId.VIDEO_CATEGORY, intent);
    }

    /**
     * 検索を行う
     * キーワード
     * @param keyword キーワードの文字列
     */
    @Override
    public void showKeywordVideos(String keyword) {
        Intent intent = new Intent(this, OtherSearchKeywordVideosController.class);
        intent.putExtra("keyword", keyword);

        VideoInfoActivityChildInterface childAct = getVideoInfoActivityChildInterface(ChildActivityId.VIDEO_KEYWORD);
        // Keyword children are matched on the exact keyword string; "cat" and "Cat" give separate,
        // recreated screens.
        if((childAct != null)
                && (keyword.equals(childAct.IdentifyChildActivityInfoStr()))) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        showChildActivity(ChildActivityId.VIDEO_KEYWORD, intent);
    }

    /**
     * PlayerViewへの遷移・動画の再生
     */
    @Override
    public void playVideo(final int playPos) {
        // Login state is read from the private LoginPref file; a user counts as logged in only
        // when both FC2ID and password are stored.
        SharedPreferences pref = getSharedPreferences("LoginPref", 0);
        final VideoDetailData videoDetail = mVideoInfo.getmVideoDetail();
        VideoUrls destVideoUrl = mVideoInfo.getDestVideoUrl();

        // destVideoUrl is set by setVideoInformation; without it there is nothing to play, so an
        // alert is shown and no activity starts.
        if(destVideoUrl == null) {
            CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), this);
            return;
        }
        ArrayList<String> videoUrls = destVideoUrl.getVideoUrls();
        if(videoUrls == null || videoUrls.size() == 0) {
            CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), this);
            return;
        }

        // 未ログインかつplayPosが3以上の場合は処理しない
        if((!(pref.getString("FC2ID", null) != null
                        && pref.getString("password", null) != null)
                && playPos >= 3)) {
            // Example: with no stored password, playPos 2 passes but playPos 3 stops here; with
            // both values stored, any playPos passes.
            CommonUtils.showAlertDialog(getString(R.string.common_utils_not_login_play_video), this);
            return;
        }

        //動画の再生判定
        if(!CommonUtils.isNetworkConnected(this)) {
            // The network is checked last, after the data and login checks, so those alerts take
            // priority over the offline alert.
            CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), this);
            return;
        }

        Intent playerViewIntent = null;
        // PLAY_DEFAULT remains only for types other than FLV, low bitrate and high quality;
        // onActivityResult treats PLAY_DEFAULT to PLAY_MP4 alike.
        int requestCode = AppDefinitions.ActivityRequest.PLAY_DEFAULT;
        AppDefinitions.VIDEO_TYPE vtype = mVideoInfo.getVtype();

        // FlashPlayerView
        if(vtype == AppDefinitions.VIDEO_TYPE.VTYPE_FLV) {
            // The FLV branch builds a FlashPlayerView intent only when the URL list has entries.
            if (videoUrls.size() > 0) {
                // FC2VideoのflvファイルURLのときは、FlashPlayerView開く
                playerViewIntent = new Intent(getApplicationContext(), FlashPlayerView.class);
                playerViewIntent.putExtra("VideoUrls", destVideoUrl);
                playerViewIntent.putExtra("vid", videoDetail.getVideoId());
                // Flash playback always starts at page 0, whatever playPos was requested; only the
                // mp4 branch passes playPos through.
                playerViewIntent.putExtra("reqpage", 0);
                playerViewIntent.putExtra("flashparam", videoDetail.getFlashParameters());
                requestCode = AppDefinitions.ActivityRequest.PLAY_FLASH;
            }
        }
        // PlayerView（mp4）
        else {
            playerViewIntent = new Intent(getApplicationContext(), PlayerView.class);
            playerViewIntent.putExtra("VideoUrls", destVideoUrl);
            playerViewIntent.putExtra("vid", videoDetail.getVideoId());
            playerViewIntent.putExtra("reqpage", playPos);
            // vtype and the adult flag go to PlayerView so it can handle low-bitrate, high-quality
            // and 3GP sources on its own.
            playerViewIntent.putExtra("vtype", vtype);
            playerViewIntent.putExtra("adult", videoDetail.getIsAdult());
            // Low bitrate maps to PLAY_MP4S and high quality to PLAY_MP4; any other non-FLV type
            // such as 3GP keeps PLAY_DEFAULT.
            if(vtype == AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE) {
                requestCode = AppDefinitions.ActivityRequest.PLAY_MP4S;
            } else if(vtype == AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY){
                requestCode = AppDefinitions.ActivityRequest.PLAY_MP4;
            }
        }

        if(playerViewIntent != null) {
            // The request code only brings control back to onActivityResult, which treats all four
            // play codes alike and redisplays the details screen.
            startActivityForResult(playerViewIntent, requestCode);
        } else {
            showDialog(DLG_CODE_IREGAL_VIDEO_DATA_NOFINISH);
        }
    }

    /**
     * ビデオの設定をし、その動画を再生し始める
     * @param videoDetail ビデオ情報
     * @param vtype ビデオタイプ
     */
    @Override
    public void setAndPlayNewVideo(VideoDetailData videoDetail, AppDefinitions.VIDEO_TYPE vtype){
        // On failure mVideoInfo keeps the previous video, or stays null on first launch, and only
        // the no-finish dialog is shown.
        if(setVideoInformation(videoDetail, vtype)) {
            //別の動画を表示している子Activityは破棄する
            VideoInfoActivityChildInterface childAct = getVideoInfoActivityChildInterface(ChildActivityId.VIDEO_INFO);
            // Destroying a details child that shows another video id makes the next
            // showVideoInformation start it fresh instead of reusing stale content.
            if((childAct != null)
                    && (!(childAct.IdentifyChildActivityInfoStr().equals(mVideoInfo.getmVideoDetail().getVideoId())))) {
                killChildActivity(ChildActivityId.VIDEO_INFO);
            }

            childAct = getVideoInfoActivityChildInterface(ChildActivityId.OTHER);
            // The other-videos child is dropped when it belongs to a different poster, since its
            // key is the member id.
            if((childAct != null)
                    && (!(childAct.IdentifyChildActivityInfoStr().equals(mVideoInfo.getmVideoDetail().getMemberId())))) {
                killChildActivity(ChildActivityId.OTHER);
            }

            // In video pick mode the user sees the details screen, presumably to choose the video
            // there, instead of starting playback.
            if(CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.MODE_VIDEO_PICK)) {
                //VideoPick Mode
                showVideoInformation();
            } else {
                // A new video always starts from position 0, which the login check in playVideo
                // allows.
                playVideo(0);
            }
        } else {
            showDialog(DLG_CODE_IREGAL_VIDEO_DATA_NOFINISH);
        }
    }

    /**
     * ビデオの設定をし、動画選択画面へ
     * ビデオを選択した場合に処理を呼び出す
     * @param resIntent Intent
     */
    @Override
    public void pickedVideo(Intent resIntent) {
        setResult(Activity.RESULT_OK, resIntent);
        finish();
    }

    /**
     * ビデオ情報を設定し、成功したかを返す
     * @return true:成功 false:失敗
     */
    private boolean setVideoInformation(VideoDetailData videoDetail, AppDefinitions.VIDEO_TYPE vtype) {
        // Each failure path returns before mVideoInfo is replaced, so a rejected video never
        // overwrites the current one.
        boolean ret = false;
        if(videoDetail == null) {
            return ret;
        }

        ArrayList<String> videoUrls = videoDetail.getVideoUrlList();
        if(videoUrls == null || videoUrls.size() == 0) {
            return ret;
        }

        if(vtype == null) {
            return ret;
        }

        ret = true;
        mVideoInfo = new VideoInformation();
        mVideoInfo.setVideoDetail(videoDetail);
        // A new VideoUrls wraps the same URL list object that the detail data returned.
        VideoUrls tVideoUrl = new VideoUrls();
        tVideoUrl.setVideoUrls(videoUrls);
        mVideoInfo.setDestVideoUrl(tVideoUrl);

        if(vtype != AppDefinitions.VIDEO_TYPE.VTYPE_3GP) {
            // Only the first URL is checked, and whitespace is removed first, so "clip .3Gp?k=1"
            // becomes "clip.3Gp?k=1" and matches, turning any non-3GP type into VTYPE_3GP.
            String checkString = videoUrls.get(0).replaceAll("\\s", "");
            Pattern p = Pattern.compile("\\.3[Gg][Pp][?]?");
            Matcher m = p.matcher(checkString);
            if(m.find() == true) {
                //.3gpが含まれている
                vtype = AppDefinitions.VIDEO_TYPE.VTYPE_3GP;
            }
        }
        mVideoInfo.setVtype(vtype);

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // childContainer must be found before setAndPlayNewVideo runs, because in pick mode that
        // call goes straight into showChildActivity, which uses the container.
        setContentView(R.layout.select_video_detail_parent);
        childContainer = (FrameLayout)findViewById(R.id.select_video_detail_child);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null for that argument, so setVideoInformation fails and the
            // no-finish dialog appears, leaving the empty group open.
            setAndPlayNewVideo((VideoDetailData) extras.getSerializable(ExtraVideoKey.VIDEODETAIL_DATA), (AppDefinitions.VIDEO_TYPE) extras.get(ExtraVideoKey.V_TYPE));
        } else {
            // This dialog finishes the group whether the user presses OK or cancels it.
            showDialog(DLG_CODE_IREGAL_VIDEO_DATA);  // 表示データが無い場合はダイアログを表示して終了する
        }
    }

    /**
     * 画面回転を検知する
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is consumed only by showVideoInformation; if another child is showing, it stays
        // true until the details screen is next displayed.
        isRotationOccurred = true;

        Activity currentAct = getCurrentActivity();
        // Only the details child is re-sent on rotation; other children handle the configuration
        // change themselves.
        if (currentAct instanceof VideoInformationViewController) {
            //ビデオ情報画面
            this.showVideoInformation();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        // After the activity is recreated, the API domain setting is restored from LoginPref,
        // using the given defaults when the keys are absent.
        SharedPreferences pref = getSharedPreferences("LoginPref", 0);
        CommonDestination.setDomain(Locale.getDefault(),
                pref.getBoolean("isDomainChange", false), //ドメイン変更があるか
                pref.getString("domainName", "")); //ドメインの値
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Viewにてキーが押された場合の処理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                break;
            }
        }
        boolean ret = true;
        // If the superclass dispatch throws, the exception is swallowed and true is returned, so
        // the event is reported as consumed.
        try {
            ret = super.dispatchKeyEvent(event);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Intentによる処理から戻ってきたときの処理。
     * ビデオ再生から戻ってきた場合は再生直前の画面に戻るようにする
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every playback request code returns the user to the details screen of the current video,
        // whatever the result code.
        switch (requestCode) {
        case AppDefinitions.ActivityRequest.PLAY_DEFAULT:
        case AppDefinitions.ActivityRequest.PLAY_FLASH:
        case AppDefinitions.ActivityRequest.PLAY_MP4S:
        case AppDefinitions.ActivityRequest.PLAY_MP4:
            //ビデオ再生から戻ってきた場合
            showVideoInformation();
            break;
        default:
            break;
        }
    }

    /**
     * ダイアログ
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // An unrecognised id returns null, so no dialog is created for it.
        AlertDialog dialog = null;
        if (id == DLG_CODE_IREGAL_VIDEO_DATA) {
            //不正データダイアログを表示後に閉じる場合
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.common_dlg_Title_Error)
                .setMessage(getString(R.string.common_utils_can_not_play_this_video))
                .setPositiveButton(getString(R.string.common_positive_button), 
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both OK and back-cancel finish the group, because it has no
                                // valid video to show.
                                finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .create();
        } else if (id == DLG_CODE_IREGAL_VIDEO_DATA_NOFINISH) {
            //不正データダイアログを表示後に残る場合
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.common_dlg_Title_Error)
                .setMessage(getString(R.string.common_utils_can_not_play_this_video))
                .setPositiveButton(getString(R.string.common_positive_button),
                        null)
                        .create();

        } else if (id == DLG_CODE_IREGAL_USER_DATA) {
            //不正ユーザデータダイアログ
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.common_dlg_Title_Error)
                .setMessage(getString(R.string.common_utils_data_no_exist))
                .setPositiveButton(getString(R.string.common_positive_button),
                        null)
                        .create();
        }
        return dialog;
    }

    /**
     * 子Activityの表示
     */
    private void showChildActivity(String childId, Intent intent) {
        LocalActivityManager manager = getLocalActivityManager();
        // Only one child view is ever attached, so the previous child's view is removed before the
        // new window is added.
        childContainer.removeAllViews();
        // The child id is the LocalActivityManager key, so each ChildActivityId slot holds at most
        // one activity, and the intent flags decide whether it is reused or restarted.
        Window childActivity = manager.startActivity(childId, intent);

        if(childActivity != null) {
            View decorView = childActivity.getDecorView();
            // Focus goes to the new child's decor view so that key events reach the visible
            // screen.
            decorView.requestFocus();
            childContainer.addView(decorView);
        }
    }

    /**
     * 子Activityの破棄
     */
    private void killChildActivity(String killChildId) {
        LocalActivityManager manager = getLocalActivityManager();
        String currentId = manager.getCurrentId();
        // The container is cleared only when the destroyed child is the visible one; destroying a
        // hidden child leaves the current screen in place.
        if((killChildId.equals(currentId))) {
            childContainer.removeAllViews();
        }
        // Passing true finishes the child activity as well as removing its LocalActivityManager
        // record, so a later start under this id creates a new instance.
        manager.destroyActivity(killChildId, true);
    }

    /**
     * 子Activityからのインターフェースを受け取る
     * @param childId 子ActivityのID
     * @return VideoInfoActivityChildInterface or null
     */
    private VideoInfoActivityChildInterface getVideoInfoActivityChildInterface(String childId) {
        VideoInfoActivityChildInterface childAct = null;
        // Returns null when nothing is registered under the id or the activity does not implement
        // the child interface, and callers treat either case as "no child to reuse".
        Activity actvity = getLocalActivityManager().getActivity(childId);
        if(actvity instanceof VideoInfoActivityChildInterface) {
            childAct = (VideoInfoActivityChildInterface)actvity;
        }
        return childAct;
    }

    /**
     * ピック処理から遷移されるときに関連するデータセット
     *
     */
    public class ExtraVideoKey {
        /** VideoDetailData */
        public static final String VIDEODETAIL_DATA = "VideoDetailData";
        /** vtype */
        public static final String V_TYPE = "vtype";
    }

    /**
     * ChildActivityID
     *
     */
    private class ChildActivityId {
        /**
         * These strings are only keys for LocalActivityManager slots; the class each slot runs is
         * chosen by the intent passed in.
         */
        private static final String VIDEO_INFO = "VideoInformationViewController";
        private static final String OTHER = "OtherVideosViewController";
        private static final String VIDEO_CATEGORY = "OtherSearchCategoryVideosController";
        private static final String VIDEO_KEYWORD = "OtherSearchKeywordVideosController";
    }

    /**
     * ビデオ情報
     * ビデオ情報を保持するクラス
     */
    private class VideoInformation {
        private VideoDetailData mVideoDetail = null;
        /**
         * Starts as NONE and is replaced by the validated type in setVideoInformation.
         */
        private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.NONE;
        private VideoUrls mDestVideoUrl = null;

        public void setVideoDetail(VideoDetailData videoDetail) {
            mVideoDetail = videoDetail;
        }
        public void setVtype(AppDefinitions.VIDEO_TYPE vtype) {
            mVtype = vtype;
        }
        public void setDestVideoUrl(VideoUrls destVideoUrl) {
            mDestVideoUrl = destVideoUrl;
        }
        public VideoDetailData getmVideoDetail() {return mVideoDetail;}
        public AppDefinitions.VIDEO_TYPE getVtype() {return mVtype;}
        public VideoUrls getDestVideoUrl() {return mDestVideoUrl;}
    }
}
