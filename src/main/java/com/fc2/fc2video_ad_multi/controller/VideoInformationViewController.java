/*
 * Shows the details of one video handed over in the launching intent's extras and turns the
 * screen's buttons, keyword and category links and thumbnail list into actions. onCreate reads the
 * VideoDetailData and video type, initContentView binds the views, and setDisplayComponent fills
 * them and attaches listeners; rotateScreen repeats those two steps when a new intent asks for it,
 * then restores the list's scroll position. Playback, other-video lists, category and keyword
 * searches and the picked-video result are handed to the parent activity, and only when it
 * implements VideoInfoActivityGroupInterface. Network work runs through AuthentificationModel
 * (category list) and AlbumEditModel (album list and adding to an album), which report back
 * through the callback methods here. isForeGround keeps those callbacks from showing or dismissing
 * dialogs while the screen is paused.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.common.data.CategoryData;
import com.fc2.fc2video_ad_multi.controller.adapter.SeparateVideoDataListAdapter;
import com.fc2.fc2video_ad_multi.controller.data.AlbumListData;
import com.fc2.fc2video_ad_multi.controller.data.SeparateVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.model.AlbumEditModel;
import com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback;
import com.fc2.fc2video_ad_multi.model.AuthentificationModel;
import com.fc2.fc2video_ad_multi.model.AuthentificationModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * 動画情報表示のActivityクラス
 */
public class VideoInformationViewController extends Activity implements AuthentificationModelCallback, AlbumEditModelCallback, ProcessCancelInterface, VideoInfoActivityChildInterface {

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog. Activity creates a dialog
     * once per id and then reuses it, so each id must stay distinct and a dialog's content is
     * fixed when it is first built.
     */
    private final int DLG_CODE_ALBUM_SELECT = 0;
    private final int DLG_CODE_INTRODUCE_BLOG = 2;
    private final int DLG_CODE_INTRODUCE_OTHER_APP = 3;
    private final int DLG_CODE_VIDEO_VOTE = 4;
    private final int DLG_CODE_TO_SET_ROTATION = 5;

    /**
     * Sentinel for "no category", compared with the video's category id and used as the default id
     * of a keyword span.
     */
    private final int CATEGORY_ID_NONE = -1;
    /**
     * Set from the intent extras in onCreate and read by almost every method afterwards, so it
     * must be present before any view work happens.
     */
    private VideoDetailData mVideoDetail = null;
    private String mVid = null;
    /**
     * Read in onResume, where an FLV video suppresses the auto-rotate hint.
     */
    private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.NONE;
    /**
     * Kept so rotateScreen can rebuild the list adapter without converting the thumbnail URLs
     * again.
     */
    private ArrayList<SeparateVideoData> mThumbImages = null;
    /**
     * Filled from the shared CommonUtils cache, or by the category download. While it is null the
     * category text stays unlinked.
     */
    private ArrayList<CategoryData> mCategoryList = null;
    /**
     * Null until an album list download returns success. While it is null, the add-album button
     * starts a download; once it is set, the button opens the album selection dialog directly.
     */
    private ArrayList<AlbumListData> mAlbumList = null;
    /**
     * Album and video chosen in the selection dialog, passed to addDataFromAlbum.
     */
    private String mTargetAlbumId = null;
    private String mTargetVideoId = null;


    //UIコンポーネント
    private boolean isForeGround = false;
    private TextView mFuncTitle = null;
    private TextView mTitleText = null;
    private TextView mPlayCount = null;
    private TextView mAddedAlbumCount = null;
    private TextView mCategorytext = null;
    private TextView mKeywordText = null;
    private TextView mDescription = null;
    private Button mOtherVideosButton = null;
    private ImageButton mPlayButton = null;
    private ImageButton mAddAlbumButton = null;
    private ImageButton mToSnsButton = null;
    private ImageButton mToBlogButton = null;
    private ImageButton mReportButton = null;
    private ListView mVideoListView = null;
    /**
     * Created lazily by getCategoryList and released in onDestroy. cancelProcess also consults it.
     */
    private AuthentificationModel mAuthModel = null;
    /**
     * Created lazily when an album request starts. The album list and move callbacks drop it
     * again, so each later request builds a fresh model.
     */
    private AlbumEditModel mAlbumModel = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();

        //動画詳細情報の取得
        mVideoDetail = (VideoDetailData) bundle.getSerializable("VideoDetailData");
        // The video id is cached separately, because the share intent and
        // IdentifyChildActivityInfoStr use it.
        mVid = mVideoDetail.getVideoId();
        // getExtras() is dereferenced without a check, so the launching intent must carry both
        // "VideoDetailData" and "vtype".
        mVtype = (AppDefinitions.VIDEO_TYPE) bundle.getSerializable("vtype");

        //コンテントビューの初期化
        initContentView();

        //各パーツの表示
        mThumbImages = makeThumbUrlList(mVideoDetail.getThumbnailData());
        // false keeps the thumbnail list visible. Only a true argument would hide it.
        setDisplayComponent(mThumbImages, false);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only forwards to super. The views are rebuilt by rotateScreen, which is reached through
        // onNewIntent and not through this callback.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The flag defaults to false, so a new intent without "isRotate" leaves the current layout
        // untouched.
        boolean isRotate = intent.getBooleanExtra("isRotate", false);

        if(isRotate){
            rotateScreen();
        }
    }

    protected void onNewRestart() {
        // Not an Activity lifecycle override, so the framework never calls it. It only forwards to
        // super.onRestart.
        super.onRestart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Undoes the GONE set in onStop, so the list reappears when the activity comes back.
        if(mVideoListView != null){
            mVideoListView.setVisibility(ListView.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Gives focus to the title, ahead of the keyword and category text views that
        // setLinkTextView makes focusable.
        if(mFuncTitle != null){
            mFuncTitle.requestFocus();
        }

        if(mVideoListView != null){
            // Forces the list rows to redraw after returning to the screen.
            mVideoListView.invalidateViews();
        }

        //Blog紹介動画の場合
        if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.MODE_VIDEO_PICK)) {
            //外部公開されている動画かチェックする
            if (mVideoDetail.getPublicOutside() == 1) {
                // In pick mode this runs on every resume. An externally public video (flag 1) gets
                // the share confirmation; any other value gets a warning instead.
                this.showDialog(DLG_CODE_INTRODUCE_OTHER_APP);
            } else {

                CommonUtils.showAlertDialogWithTitle(
                        getString(R.string.common_dlg_Title_Report_warning),
                        getString(R.string.select_video_detail_failure_blog_no_public),
                        this);
            }
        } else {

            ContentResolver cr = getContentResolver();
            // Reads the system auto-rotate setting. It falls back to 0, meaning off, when the
            // setting cannot be read.
            int sysAutoRotate = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);

            // The rotation hint appears only when auto-rotate is off, the video is not FLV, and
            // the user has not ticked "never show" in the rotation dialog.
            if (sysAutoRotate == 0
                    && mVtype != AppDefinitions.VIDEO_TYPE.VTYPE_FLV
                    && !getSharedPreferences("LoginPref", 0).getBoolean("neverDispToSetRotation", false)) {
                showDialog(DLG_CODE_TO_SET_ROTATION);
            }
        }

        //カテゴリリストの取得
        getCategoryList();
        // Set before super.onResume, so callbacks that arrive from here on may show dialogs.
        isForeGround = true;
        super.onResume();
        // Google Analyticsに画面表示を送信
        EasyTracker.getTracker().sendView(AppDefinitions.DispPage.VIDEOINFO_VIEW.toString());
    }

    @Override
    protected void onPause() {
        // Closes any loading, canceling or alert dialog before the screen leaves the foreground,
        // so none of them outlives the visible activity.
        CommonUtils.dismissLoadingDialog(this, true);
        CommonUtils.dismissCancelingDialog(this, true);
        CommonUtils.dismissAlertDialog(this);
        isForeGround = false;
        super.onPause();

    }

    @Override
    protected void onStop() {
        // Hidden here and shown again in onRestart.
        if(mVideoListView != null){
            mVideoListView.setVisibility(ListView.GONE);
        }
        isForeGround = false;

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Each model gets its reference to this activity dropped before destruction. Nulling the
        // fields means any later use would create new models.
        if(mAuthModel != null){
            mAuthModel.releaseParentRefer();
            mAuthModel = null;
        }
        if(mAlbumModel != null){
            mAlbumModel.releaseParentRefer();
            mAlbumModel = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Starts true, so a Back press while a progress or canceling dialog is showing is reported
        // as handled and goes no further.
        boolean isProcessed = true;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        //処理中のアラートダイアログが出ている場合には、Backキーをスルーする
                        if(CommonUtils.isProgressDialogShow() || CommonUtils.isCancelingDialogShow()){
                        	return isProcessed;
                        }
                        break;
                }
        }
    	try{
    		// Any exception thrown by the default dispatch is swallowed, and the key then counts
    		// as handled.
    		isProcessed = super.dispatchKeyEvent(event);
    	}catch(Exception e){
    		
    	}

        return isProcessed;
    }

    private void rotateScreen(){
        // Saves the first visible row's index and its pixel offset before the views are replaced.
        // For example, index 3 with a top of -40 is restored as setSelectionFromTop(3, -40), which
        // puts row 3 forty pixels above the list's top edge, as before.
        int topPosition = mVideoListView.getFirstVisiblePosition();
        int topPositionY = 0;
        // Child 0 is the first row currently on screen. It is null when the list has no rows, and
        // the offset then stays 0.
        View topView = mVideoListView.getChildAt(0);
        if(topView != null){
            topPositionY = topView.getTop();
        }

        // setContentView replaces every view, so all fields must be bound again before
        // setDisplayComponent fills them. The scroll restore has to come after both steps.
        initContentView();
        setDisplayComponent(mThumbImages, false);
        mVideoListView.setSelectionFromTop(topPosition, topPositionY);

    }

    /**
     * Uses the shared cache when it holds a list. Otherwise it starts a download with the saved
     * HashKey, or an empty string if none is saved, and the result arrives in
     * succeedProcGetCategoryList or errorProcAuth.
     */
    private void getCategoryList(){
        mCategoryList = CommonUtils.getCategoryList();
        if(mCategoryList == null){
            if(mAuthModel == null){
                mAuthModel = new AuthentificationModel(this);
            }

            SharedPreferences pref = this.getSharedPreferences("LoginPref", 0);
            String hashKey = pref.getString("HashKey", "");
            mAuthModel.downloadCategoryList(hashKey);
        }
    }

    /**
     * Wraps each URL with a number counted from 1. For example, ["a","b"] becomes (1,"a"),
     * (2,"b"). A null input yields an empty list, so the adapter always receives a list.
     */
    private ArrayList<SeparateVideoData> makeThumbUrlList(ArrayList<String> targetData){

        ArrayList<SeparateVideoData> thumbList = new ArrayList<SeparateVideoData>();

        if(targetData != null){
            int limit = targetData.size();
            for(int i = 0; i < limit; i++){
                String url = targetData.get(i);
                SeparateVideoData setData = new SeparateVideoData(i+1, url);
                thumbList.add(setData);
            }
        }
        return thumbList;
    }

    /**
     * With true, builds an action intent (default category, text/plain) to launch the blog app.
     * With false, builds a bare intent that carries only the extras, handed to the parent as the
     * picked-video result. Both get the same five extras.
     */
    private Intent createIntentVideoTag(boolean isInitFc2Blog){

        Intent intent ;
        if(isInitFc2Blog){
            intent = new Intent(VideoShareKey.EXTRA_BLOG_ACTION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("text/plain");
        }else{
            intent = new Intent();
        }

        intent.putExtra(VideoShareKey.EXTRA_VIDEO_SCRIPT, CommonDestination.urlList.getBlogVideoScriptSrc());
        String url = CommonDestination.urlList.getBlogVideoTag(this
                ,mVideoDetail.getVideoId()
                ,(mVideoDetail.getIsAdult() == 1) ? true : false);
        intent.putExtra(VideoShareKey.EXTRA_VIDEO_URL, url);
        intent.putExtra(VideoShareKey.EXTRA_VIDEO_TITLE, mVideoDetail.getTitle());
        intent.putExtra(VideoShareKey.EXTRA_SERVER,  mVideoDetail.getServerParam());
        // The duration is cast to int, which drops any fractional part.
        intent.putExtra(VideoShareKey.EXTRA_VIDEO_LENGTH, (int)mVideoDetail.getDuration());

        return intent;
    }

    /**
     * Shared by onCreate and rotateScreen. It binds views only; setDisplayComponent must run
     * afterwards to fill them.
     */
    private void initContentView(){
        /*
         * 縦表示／横表示共に共通なので、一つのレイアウトファイルのみでOKとする
         */
        setContentView(R.layout.select_video_detail_view);

        mFuncTitle = (TextView)findViewById(R.id.select_video_detail_title_with_username);
        mTitleText = (TextView)findViewById(R.id.select_video_detail_info_video_title_text);
        mPlayCount = (TextView)findViewById(R.id.select_video_detail_info_play_count_text);
        mAddedAlbumCount = (TextView)findViewById(R.id.select_video_detail_info_addalbumcount_text);
        mCategorytext = (TextView)findViewById(R.id.select_video_detail_info_video_category_text);
        mKeywordText = (TextView)findViewById(R.id.select_video_detail_info_keyword_text);
        mDescription = (TextView)findViewById(R.id.select_video_detail_info_description_text);
        mVideoListView = (ListView)findViewById(R.id.select_video_detail_info_video_list_view);
        mPlayButton = (ImageButton)findViewById(R.id.select_vide_info_button_play);
        mAddAlbumButton = (ImageButton)findViewById(R.id.select_video_info_button_addalbum);
        mToSnsButton = (ImageButton)findViewById(R.id.selelct_video_info_button_toSns);
        mToBlogButton = (ImageButton)findViewById(R.id.selelct_video_info_button_toBlog);
        // The blog button is disabled for videos that are not externally public and in pick mode.
        // The click handler still checks the public flag again.
        if(mVideoDetail.getPublicOutside() != 1
                || CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.MODE_VIDEO_PICK)){
            mToBlogButton.setEnabled(false);
        }
        mReportButton = (ImageButton)findViewById(R.id.selelct_video_info_button_report);
        mOtherVideosButton = (Button)findViewById(R.id.selelct_video_detail_under_other_button);
    }

    /**
     * Fills every text view from mVideoDetail and attaches all click listeners. It runs again
     * after each rotation on freshly inflated views, so listeners and the adapter are always
     * attached anew.
     */
    private void setDisplayComponent(ArrayList<SeparateVideoData> thumbList, boolean isHideList){

        // Inserts the poster name in place of the first "#NAME#" in the title template.
        mFuncTitle.setText(getString(R.string.select_video_detail_title_string).replaceFirst("#NAME#", mVideoDetail.getPosterName()));
        mTitleText.setText(mVideoDetail.getTitle());

        String getLanguage = getResources().getConfiguration().locale.getLanguage();
        // In French, the separate labels are blanked and each count is put into a whole sentence
        // in place of "XXXX". Other languages show the bare number next to its label.
        if(getLanguage.equals("fr"))
        {
            //get view
            TextView playCountLabel = (TextView)findViewById(R.id.select_vide_detail_info_play_count_label); 	
            TextView addAlbumCountLabel = (TextView)findViewById(R.id.select_vide_detail_info_addalbumcount_label);	
            playCountLabel.setText("");
            addAlbumCountLabel.setText("");

            String tempString;
            tempString = this.getString(R.string.select_video_detail_play_count_str);
            mPlayCount.setText(tempString.replaceFirst("XXXX", "" + mVideoDetail.getPlayCount()));
            tempString = this.getString(R.string.select_video_detail_addalbumcount_str);
            mAddedAlbumCount.setText(tempString.replaceFirst("XXXX", "" + mVideoDetail.getAddAlbumCcount()));
        }else
        {
            mPlayCount.setText("" + mVideoDetail.getPlayCount());
            mAddedAlbumCount.setText("" + mVideoDetail.getAddAlbumCcount());
        }

        //カテゴリーのセット
        setCategoryWidget(mCategorytext);

        //キーワードのセット
        String vKeyWord = mVideoDetail.getVKeyWord();

        // With no keywords, the keyword view keeps the text it had in the layout.
        if(vKeyWord != null && !vKeyWord.equals(""))
        {
            // Runs of whitespace collapse to one space, so indexOf can find each word in order.
            // For example, "cat  dog\tcat" becomes "cat dog cat", and the spans cover 0–3, 4–7 and
            // 8–11, with the repeated word getting its own span because the search resumes at
            // lastPos.
            vKeyWord = vKeyWord.replaceAll("\\s+", " ");
            String[] linkKeywordAry = vKeyWord.split(" ");
            int lastPos = 0;
            SpannableString spannable = new SpannableString(vKeyWord);

            for(String keyword : linkKeywordAry)
            {
                // A leading space makes split produce an empty first word. indexOf("") returns
                // lastPos, which gives a zero-length span with an empty keyword that onClick
                // ignores.
                int start = vKeyWord.indexOf(keyword, lastPos);
                if(start != -1)
                {
                    lastPos = start + keyword.length();
                    LinkClickableSpan linkClickableSpan = new LinkClickableSpan(keyword);
                    spannable.setSpan(linkClickableSpan, start, lastPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            setLinkTextView(mKeywordText, getSettingTextSize(R.dimen.videoinfo_font_link_sp), spannable);
        }

        mDescription.setText(mVideoDetail.getDescription());

        // A new adapter is made on every call, because rotateScreen inflates a new ListView.
        mVideoListView.setAdapter(new SeparateVideoDataListAdapter(this, thumbList, mVideoListView));
        // Row clicks pass the row position on to the parent as the index of the video to play.
        mVideoListView.setOnItemClickListener(new VideoListDataClicker());
        if(isHideList){
            mVideoListView.setVisibility(ListView.GONE);
        }

        //▷ボタンを押すと親Activityー＞VideoViewerActivity
        mPlayButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The play button always asks for index 0, the same index as a click on the first
                // list row.
                Activity parent = VideoInformationViewController.this.getParent();
                if(parent instanceof VideoInfoActivityGroupInterface){
                    ((VideoInfoActivityGroupInterface)parent).playVideo(0);
                }
            }
        });

        //アルバムに追加する
        mAddAlbumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no cached album list, it checks login and network and then downloads the
                // list. retAlbumListCallback opens the selection dialog when the download
                // succeeds.
                if(mAlbumList == null){
                    SharedPreferences pref = VideoInformationViewController.this.getSharedPreferences("LoginPref", 0);
                    // Both the stored ID and the password must be present. If either is missing, a
                    // not-logged-in alert is shown and no request is made.
                    if(pref.getString("FC2ID", null) == null
                            || pref.getString("password", null) == null){

                        CommonUtils.showAlertDialogWithTitle(getString(R.string.select_video_detail_addalbum_button_str),
                                getString(R.string.common_utils_not_login_function_str),
                                VideoInformationViewController.this);
                    }
                    else{
                        if(CommonUtils.isNetworkConnected(VideoInformationViewController.this)){
                            if(mAlbumModel == null){
                                mAlbumModel = new AlbumEditModel(VideoInformationViewController.this);
                            }
                            String hashkey = pref.getString("HashKey", "");
                            // A true return shows the loading dialog and a false return shows the
                            // canceling dialog. The callbacks later dismiss the loading dialog.
                            if(mAlbumModel.downloadAlbumList(hashkey, null) == true){
                                CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), VideoInformationViewController.this);
                            }
                            else{
                                CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), VideoInformationViewController.this);
                            }
                        }else{
                            CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), VideoInformationViewController.this);
                        }
                    }
                }else{
                    // A cached list skips the download. Because Activity reuses the dialog for
                    // this id, it keeps the album names from when it was first built.
                    showDialog(DLG_CODE_ALBUM_SELECT);
                }
            }
        });

        //SNSで共有する
        mToSnsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.select_video_detail_mail_title));
                // The shared text is the video title, a line break, then the introduction URL for
                // this video id.
                String body = mVideoDetail.getTitle() + AppDefinitions.BR +CommonDestination.urlList.getIntroduceVideo(getApplicationContext(), mVid);
                i.putExtra(Intent.EXTRA_TEXT, body);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // 共有先リスト選択ダイアログ
                Intent chooser = Intent.createChooser(i, getString(R.string.select_video_detail_dlg_title_toSns));
                
                // The chooser is launched only when checkImplicitIntent accepts it. Otherwise an
                // error alert is shown.
                if(CommonUtils.checkImplicitIntent(VideoInformationViewController.this, chooser) == false){
                    CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Error),
                            getString(R.string.common_utils_failure_app_launch),
                            VideoInformationViewController.this);
                }else{
                    startActivity(chooser);
                }
            }
        });

        //fc2blogに貼る
        mToBlogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //外部公開されている動画かチェックする
                if(mVideoDetail.getPublicOutside() == 1){
                    showDialog(DLG_CODE_INTRODUCE_BLOG);
                }else{
                    CommonUtils.showAlertDialogWithTitle(getString(R.string.select_video_detail_dlg_title_toBlog),
                            getString(R.string.select_video_detail_failure_blog_no_public),
                            VideoInformationViewController.this);
                }
            }
        });

        //動画を通報する
        mReportButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opens a confirmation dialog. Confirming it opens the video page in a browser;
                // nothing here calls a report request.
                showDialog(DLG_CODE_VIDEO_VOTE);
            }
        });

        mOtherVideosButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Clears the pressed highlight before the parent switches to the other-videos
                // view.
                mOtherVideosButton.setPressed(false);
                Activity parent = VideoInformationViewController.this.getParent();
                if(parent instanceof VideoInfoActivityGroupInterface){
                    ((VideoInfoActivityGroupInterface)parent).showOtherVideos();
                }
            }
        });

    }

    /**
     * Reads the shared category cache again, so it works both on first display and after the
     * download callback. The first list entry whose id equals the video's category id turns the
     * whole name into a category link. If no entry matches, or the id is CATEGORY_ID_NONE, the
     * view is left unchanged.
     */
    private void setCategoryWidget(TextView categoryView)
    {
    	if(categoryView != null)
    	{
	        mCategoryList = CommonUtils.getCategoryList();
	
	        if(mCategoryList != null)
	        {
	            int category_id = mVideoDetail.getCategoryId();
	
	            if(category_id != CATEGORY_ID_NONE)
	            {
	            	//各リストのカテゴリIDとマッチングし、名前を取得
	                for(CategoryData srcData : mCategoryList)
	                {
	                	int listCategoryId = srcData.getCategoryId();
	
	                	if(category_id == listCategoryId)
	                	{
	                		String category_name = srcData.getCategoryName();
	                		SpannableString spannable = new SpannableString(category_name);
	
	                		LinkClickableSpan linkClickableSpan = new LinkClickableSpan(listCategoryId, category_name);
	                		spannable.setSpan(linkClickableSpan, 0, category_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	
	                		setLinkTextView(categoryView, getSettingTextSize(R.dimen.videoinfo_font_midium_sp), spannable);
	
	                		break;
	                	}
	                }
	            }
	        }
    	}
    }

    /**
     * getDimension returns pixels, while setTextSize(float) expects sp. Dividing by scaledDensity
     * converts back, so a dimension of 18sp on a display with scaledDensity 2.0 gives 36px / 2.0 =
     * 18.0.
     */
    private float getSettingTextSize(int id)
    {
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	float actualTextSize = getResources().getDimension(id);

    	return actualTextSize / metrics.scaledDensity;
    }

    private void setLinkTextView(TextView textView, float textSize, Spannable spannable)
    {
		// LinkMovementMethod routes touches to the ClickableSpans. Without it the links would show
		// but not react. BufferType.SPANNABLE keeps the spans attached to the text.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(spannable, TextView.BufferType.SPANNABLE);
		textView.setTextSize(textSize);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(true);
    }

    /**
     * Item listener for the thumbnail list. It forwards the clicked position to the parent's
     * playVideo, and clicks do nothing when the parent lacks the interface.
     */
    private class VideoListDataClicker implements AdapterView.OnItemClickListener{

        public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
            Activity parent = VideoInformationViewController.this.getParent();
            if(parent instanceof VideoInfoActivityGroupInterface){
                ((VideoInfoActivityGroupInterface)parent).playVideo(position);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // The builder is shared by most branches. Each id builds exactly one dialog, and an
        // unknown id returns null.
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(id == DLG_CODE_ALBUM_SELECT){
            int dataCount = 0;
            if(mAlbumList != null){
                dataCount = mAlbumList.size();
            }
            // A missing or empty album list gives a plain notice. It returns early, so this dialog
            // never gets setOwnerActivity at the end.
            if(dataCount <= 0){
                dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.common_dlg_Title_Report))
                .setMessage(getString(R.string.album_data_edit_view_empty_album))
                .setPositiveButton(getString(R.string.album_data_edit_view_delete_confirm_OK_button), null)
                .create();
                return dialog;

            }else{
                // Album names keep mAlbumList's order, so the clicked item index `which` maps
                // straight to an album.
                String[] albumNameArray = new String[dataCount];
                for(int i = 0; i < dataCount; i++ ){
                    albumNameArray[i] = mAlbumList.get(i).getTitle();
                }

                //単一選択だとモード状態が表示されないので、独自のタイトルビューを使用する
                LayoutInflater factory = LayoutInflater.from(this);
                View titleView = factory.inflate(R.layout.dialog_common_titleview, null);
                TextView title = (TextView)titleView.findViewById(R.id.dialogCommonTitleView_title);
                title.setText(getString(R.string.select_video_detail_addalbum_button_str));
                // Clears any drawable the shared title layout shows next to the title text.
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                TextView mes1 = (TextView)titleView.findViewById(R.id.dialogCommonTitleView_message1);
                mes1.setText(R.string.select_video_detail_view_select_album_str);

                dialog = builder.setCustomTitle(titleView)
                .setItems(albumNameArray, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if(CommonUtils.isNetworkConnected(VideoInformationViewController.this)){

                            // The index lookup is guarded. If it fails, an error alert is shown
                            // and no request is sent.
                            try{
                                mTargetAlbumId = mAlbumList.get(which).getAlbumId();
                            }catch(Exception e){
                                CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), VideoInformationViewController.this);
                                return;
                            }
                            mTargetVideoId = mVideoDetail.getVideoId();

                            if(mAlbumModel == null){
                                mAlbumModel = new AlbumEditModel(VideoInformationViewController.this);
                            }

                            SharedPreferences pref = VideoInformationViewController.this.getSharedPreferences("LoginPref", 0);
                            String hashkey = pref.getString("HashKey", "");

                            // Same pattern as the list download: a true return shows the loading
                            // dialog, a false return shows the canceling dialog.
                            if(mAlbumModel.addDataFromAlbum(hashkey, mTargetAlbumId, mTargetVideoId) == true){
                                CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), VideoInformationViewController.this);
                            }
                            else{
                                CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), VideoInformationViewController.this);
                            }

                        }else{
                            CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), VideoInformationViewController.this);
                        }
                    }

                })
                .setNegativeButton(getString(R.string.select_video_detail_view_select_album_cancel_button_str), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        return; //キャンセル選択
                    }
                })
                .create();
            }

        //Blogへリンク
        }else if(id == DLG_CODE_INTRODUCE_BLOG){
            dialog = builder.setTitle(getString(R.string.select_video_detail_dlg_title_toBlog))
                    .setMessage(getString(R.string.select_video_detail_dlg_msg_toBlog))
                    .setPositiveButton(R.string.common_yes_button, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            Context context = VideoInformationViewController.this;
                            Intent intent = createIntentVideoTag(true);

                            // When no app accepts the blog intent, the saved "isDomainChange" flag
                            // decides the fallback. If it is true, an alert links to the app blog
                            // page; if it is false, the browser opens the blog site.
                            if (!CommonUtils.checkImplicitIntent(context, intent)) {
                            	SharedPreferences pre = VideoInformationViewController.this.getSharedPreferences("LoginPref", 0);
                            	boolean isDomainChanged = pre.getBoolean("isDomainChange", false);
                            	
                            	if(isDomainChanged)
                            	{
                            		CommonUtils.showAlertDialogCommonLink(getString(R.string.common_need_new_app_browser), 
                            				getString(R.string.common_movie_to_guide), 
                            				CommonDestination.urlList.getAppBlog(context).toString(), 
                            				context);
                            	}else
                            	{
		                            CommonUtils.displayBrowser(context, CommonDestination.urlList.getFC2Blog(context));
                            	}
                            }
                            else {
                                startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton(R.string.common_no_button, null)
                    .create();

        //動画選択用
        }else if(id == DLG_CODE_INTRODUCE_OTHER_APP){

            dialog = builder.setTitle(getString(R.string.common_dlg_Title_Confirmation))
                    .setMessage(getString(R.string.select_video_detail_dlg_msg_confirm_share))
                    .setPositiveButton(R.string.common_yes_button, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            // In pick mode the bare intent with the video extras is handed to the
                            // parent through pickedVideo. Nothing happens if the parent lacks the
                            // interface.
                            Intent intent = createIntentVideoTag(false);

                            Activity parent = VideoInformationViewController.this.getParent();
                            if(parent != null && parent instanceof VideoInfoActivityGroupInterface){
                                ((VideoInfoActivityGroupInterface)parent).pickedVideo(intent);
                            }
                        }
                    })
                    .setNegativeButton(R.string.common_no_button, null)
                    .create();

          //動画詳細（通報ボタン）
        }else if(id == DLG_CODE_VIDEO_VOTE){
            dialog = builder.setTitle(getString(R.string.select_video_detail_report_button_str))
                    .setMessage(getString(R.string.select_video_detail_view_vote_confirm_title_str))
                    .setPositiveButton(R.string.select_video_detail_view_vote_confirm_OK_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            Context context = VideoInformationViewController.this;

                            // Checks the network before building the browser intent, so an offline
                            // device gets an alert instead of a chooser.
                            if(CommonUtils.isNetworkConnected(context) == false){
                                CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), context);
                            }else
                            {
                                String videoId = mVideoDetail.getVideoId();
                                Intent intentWeb = new Intent(Intent.ACTION_VIEW, CommonDestination.urlList.getVideoContent(context, videoId));
                                // The browser opens in a new task and clears any activities above
                                // an existing instance of the target.
                                intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                if(CommonUtils.checkImplicitIntent(context, intentWeb)){
                                    Intent chooserIntent = Intent.createChooser(intentWeb, getString(R.string.common_dlg_Title_choseBrowser));
                                    startActivity(chooserIntent);

                                }else{
                                    CommonUtils.showAlertDialogWithTitle(
                                            getString(R.string.common_dlg_Title_Error),
                                            getString(R.string.common_utils_failure_browser_launch),
                                            context);
                                }
                            }

                        }
                    })
                    .setNegativeButton(R.string.common_negative_button, null)
                    .create();

        }else if (id == DLG_CODE_TO_SET_ROTATION) {

             LayoutInflater inflater = LayoutInflater.from(this);
         	// Reuses the FLV usage dialog layout, filling in the rotation message and the "never
         	// show" footer.
         	final View toSetRotation = inflater.inflate(R.layout.dialog_flash_usage,
         			(ViewGroup) findViewById(R.id.layout_dialog_flash));

         	// The message includes the settings screen's accelerometer title, so it matches the
         	// option the user must find.
         	String msg = getString(R.string.select_video_detail_confirm_autoscreen,
         			getString(R.string.settings_accelerometer_title));
         	((TextView) toSetRotation.findViewById(R.id.dialog_flash_textview_message)).setText(msg);

         	/**
         	 * メッセージフッター
         	 */
         	TextView guideNeverShow = (TextView) toSetRotation.findViewById(
         			R.id.c_alert_flash_usage_hide_guide_text);
         	guideNeverShow.setText(getString(
         			R.string.alert_flash_usage_hide_press_btn_dynamic,
         			getString(R.string.common_dlg_Btn_install_negative)));
         	/**
         	 * ダイアログチェックボックス
         	 */
         	final CheckBox checkNeverShow = (CheckBox) toSetRotation.findViewById(
         			R.id.c_alert_flash_usage_hide);
         	// The checkbox starts unchecked. Because the dialog is reused for this id, its state
         	// carries over to later shows in the same activity.
         	checkNeverShow.setChecked(false);
         	dialog =  builder
         			.setIcon(android.R.drawable.ic_dialog_info)
         			.setTitle(R.string.common_dlg_Title_Confirmation)
         			.setView(toSetRotation)
         			.setPositiveButton(R.string.common_dlg_Btn_to_setting, new DialogInterface.OnClickListener() {
         				public void onClick(DialogInterface dialog, int which) {
         					// Opens the system display settings, where auto-rotate can be turned
         					// on. Nothing is saved here.
         					Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
                             startActivity(intent);
         				}
         			})
         			.setNegativeButton(R.string.common_dlg_Btn_install_negative, new DialogInterface.OnClickListener() {
         				public void onClick(DialogInterface dialog, int which) {
         					// The "never show" choice is saved only when the negative button is
         					// pressed with the box ticked. setCancelable(false) makes the user
         					// choose one of the two buttons.
         					if (checkNeverShow.isChecked()) {
         						// 次回から表示しないフラグをtrueにして保存
         			        	SharedPreferences pref = VideoInformationViewController.this.getSharedPreferences("LoginPref", 0);
         		           		// commit writes synchronously, so the next onResume already sees
         		           		// the flag.
         		           		pref.edit().putBoolean("neverDispToSetRotation", true).commit();
         					}
         				}
         			})
         			.setCancelable(false)
         			.create();
        }


        // Ties each created dialog to this activity. The empty-album branch returns before this
        // line.
        if (dialog != null) dialog.setOwnerActivity(this);
        return dialog;
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AuthentificationModelCallback#errorProcAuth(int)
     */
    public void errorProcAuth(int retCode) {
        // Does nothing in the background. In the foreground it always dismisses the loading
        // dialog. Code 9999 then only dismisses the canceling dialog, each other listed code shows
        // its own message (9906 chosen by the isDomainChange flag), and unlisted codes show
        // nothing more.
        if(isForeGround){
            CommonUtils.dismissLoadingDialog(this, true);

            if (retCode == 9999) {
                CommonUtils.dismissCancelingDialog(this, true);
            }else if (retCode == 9903) {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_9903_error_message), this);
            }else if (retCode == 9904) {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_9904_error_message), this);
            }else if (retCode == 9906) {
            	SharedPreferences pre = getSharedPreferences("LoginPref", 0);
            	boolean isDomainChanged = pre.getBoolean("isDomainChange", false);
            	
            	if(isDomainChanged)
            	{
            		CommonUtils.showAlertDialog(getString(R.string.common_utils_9906_error_message), this);
            	}else
            	{
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), this);
            	}
            }else if (retCode == 104) {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_104_error_message), this);
            }else if (retCode == 302) {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_302_error_message), this);
            }
        }
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AuthentificationModelCallback#succeedProcGetCategoryList(int)
     */
    public void succeedProcGetCategoryList(int nonUser) {
        // Stores the downloaded list in the shared cache, so later visits skip the download, then
        // links the category text. The nonUser argument is not used.
        if(mAuthModel != null){
            mCategoryList = mAuthModel.getCategoryDataList();
            CommonUtils.setCategoryList(mCategoryList);
            setCategoryWidget(mCategorytext);
        }
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AuthentificationModelCallback#succeedProcGetHashKey()
     */
    public void succeedProcGetHashKey() {
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AuthentificationModelCallback#succeedProcGetPublicKey(int)
     */
    public void succeedProcGetPublicKey(int nonUser) {
    }

    /**
     * Only a return code of 1 shows the success message. Every other code just closes the loading
     * dialog.
     */
    public void succeedProcVoteVideo(int retCode){
        if(isForeGround){
            CommonUtils.dismissLoadingDialog(this, true);

            if(retCode == 1){
                CommonUtils.showAlertDialog(getString(R.string.select_video_detail_view_vote_success_str), this);
            }
            else {
                //報告なのでエラーの場合は何も表示しない
            }
        }
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback#errorProcAlbumListCallback(int)
     */
    public void errorProcAlbumListCallback(int retCode) {
        // Same dispatch as errorProcAuth, plus codes 333 and 332. Unlike errorProcAuth, any
        // unlisted code shows a generic error. mAlbumModel is kept here, so the next request
        // reuses it.
        if(isForeGround){
            CommonUtils.dismissLoadingDialog(this, true);

            if (retCode == 9999) {
                CommonUtils.dismissCancelingDialog(this, true);
            }else if (retCode == 9903) {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_9903_error_message), this);
            }else if (retCode == 9904) {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_9904_error_message), this);
            }else if (retCode == 9906) {
            	SharedPreferences pre = getSharedPreferences("LoginPref", 0);
            	boolean isDomainChanged = pre.getBoolean("isDomainChange", false);
            	
            	if(isDomainChanged)
            	{
            		CommonUtils.showAlertDialog(getString(R.string.common_utils_9906_error_message), this);
            	}else
            	{
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), this);
            	}
            }else if (retCode == 104) {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_104_error_message), this);
            }else if (retCode == 333) {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_333_error_message), this);
            }else if (retCode == 332) {
                String message = getString(R.string.common_utils_332_error_message);

                // For code 332, a true "dueStatus" flag gets a plain warning. Otherwise a note
                // with the PAYMENT_MAX_CONTENTS limit is added and a payment lead is offered.
                if(getSharedPreferences("LoginPref", 0).getBoolean("dueStatus", false)){

                    CommonUtils.showAlertDialogWithTitle(
                            getString(R.string.common_dlg_Title_Report_warning),
                            message,
                            this);
                }
                else{
                    String subMes = String.format(getString(R.string.common_utils_332_error_message_not_payUser), Integer.valueOf(AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS));
                    CommonUtils.showAlertDialogWithPaymentLeading(message + AppDefinitions.BR + subMes, this);
                }
            }else {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_001_error_message), this);
            }
        }
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback#retAlbumAddCallback(int)
     */
    public void retAlbumAddCallback(int retCode) {
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback#retAlbumDeleteCallback(int)
     */
    public void retAlbumDeleteCallback(int retCode) {
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback#retAlbumDetailCallback(int)
     */
    public void retAlbumDetailCallback(int retCode) {
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback#retAlbumEditCallback(int)
     */
    public void retAlbumEditCallback(int retCode) {
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback#retAlbumListCallback(int)
     */
    public void retAlbumListCallback(int retCode) {
        // The list is stored even when the screen is in the background, but the dialog opens only
        // in the foreground. Either way the model is dropped at the end, so a later click with a
        // cached list opens the dialog without a new download.
        if(isForeGround){
            CommonUtils.dismissLoadingDialog(this, true);
        }

        if(retCode == 1){
            mAlbumList = mAlbumModel.getAlbumListData();
            if(isForeGround){
                showDialog(DLG_CODE_ALBUM_SELECT);
            }
        }
        else {
            //特に処理なし
        }
        mAlbumModel = null;
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback#retDeleteVideoDataCallback(int)
     */
    public void retDeleteVideoDataCallback(int retCode) {
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback#retMoveToOherAlbumCallback(int)
     */
    public void retMoveToOherAlbumCallback(int retCode) {
        // Shows the add-to-album success message when the code is 1 and the screen is in the
        // foreground. The model is dropped in every case.
        if(isForeGround){
            CommonUtils.dismissLoadingDialog(this, true);

            if(retCode == 1){
                CommonUtils.showAlertDialog(getString(R.string.select_Video_detail_view_addalbum_success_str), this);
            }
        }
        mAlbumModel = null;
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback#retVideoDetailDataCallback(int)
     */
    public void retVideoDetailDataCallback(int retCode) {
    }

    /**
     * Asks each existing model to cancel. When both exist, the album model's answer overrides the
     * auth model's in deciding whether the canceling dialog appears.
     */
    public void cancelProcess() {
        boolean isCancelDialogDisp = false;

        if(mAuthModel != null){
            isCancelDialogDisp = mAuthModel.cancelProcess();
        }

        if(mAlbumModel != null){
            isCancelDialogDisp = mAlbumModel.cancelProcess();
        }

        if(isCancelDialogDisp == true){
            CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), this);
        }
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.controller.VideoInfoActivityChildInterface#IdentifyChildActivityInfoStr()
     */
    public String IdentifyChildActivityInfoStr() {
        // The parent identifies this child screen by the video id.
        return mVid;
    }

    /* (非 Javadoc)
     * @see com.fc2.fc2video_ad_multi.controller.VideoInfoActivityChildInterface#IdentifyChildActivityInt()
     */
    public int IdentifyChildActivityInt() {
        // Always 0. Only the string identifier varies between instances.
        return 0;
    }

    /*
     * リンク付き文字列クラス
     */
	public class LinkClickableSpan extends ClickableSpan
	{
        /**
         * An id of CATEGORY_ID_NONE marks a keyword span. Only a span with an id other than
         * CATEGORY_ID_NONE opens the category view; otherwise a keyword other than empty opens the
         * keyword search.
         */
        private int mCategoryId = CATEGORY_ID_NONE;
        /**
         * Defaults stay in place for whichever fields the chosen constructor leaves out.
         */
        private String mCategoryName = "";
        private String mKeyword = "";

        //カテゴリー用
        public LinkClickableSpan(int categoryId, String categoryName) {
            // A category span leaves the keyword empty. Its id differs from CATEGORY_ID_NONE,
            // because setCategoryWidget only builds spans for ids that are not the sentinel.
            mCategoryId = categoryId;
            mCategoryName = categoryName;
        }

        //キーワード用
        public LinkClickableSpan(String keyword) {
            // A keyword span keeps CATEGORY_ID_NONE, so onClick takes the keyword branch.
            mKeyword = keyword;
        }

        @Override
        public void onClick(View widget) {
        	// Clicks are ignored unless the parent activity implements
        	// VideoInfoActivityGroupInterface.
        	Activity activity = VideoInformationViewController.this.getParent();
        	if(activity instanceof VideoInfoActivityGroupInterface)
        	{
        		VideoInfoActivityGroupInterface parent = (VideoInfoActivityGroupInterface)activity;

        		//カテゴリー用処理
            	if(mCategoryId != CATEGORY_ID_NONE)
            	{
            		parent.showCategoryVideos(mCategoryId, mCategoryName);
            	//キーワード用処理
            	}else{
            		// Skips the empty keyword that a leading space in the keyword text produces.
            		if(!mKeyword.equals(""))
            		{
            			parent.showKeywordVideos(mKeyword);
            		}
            	}
        	}
        }
    }

	/**
	 * IntentのExtra共有用KEY
	 *
	 */
	public class VideoShareKey {
	    /**
	     * Action string used by createIntentVideoTag(true) to start the blog app's new-entry
	     * screen.
	     */
	    public static final String EXTRA_BLOG_ACTION = "com.fc2.fc2blog.NEW_ENTRY";		// ACTIONを呼び出す。

	    /**
	     * Extra names that createIntentVideoTag fills. Any receiver must read the same strings.
	     */
	    public static final String EXTRA_VIDEO_SCRIPT = "video_script_src";		// ScriptのSrc
	    public static final String EXTRA_VIDEO_URL = "video_url";				// 動画のurl
	    public static final String EXTRA_VIDEO_TITLE = "video_title";			// 動画タイトル
	    public static final String EXTRA_SERVER = "server";						// server uri
	    public static final String EXTRA_VIDEO_LENGTH = "video_length";			// 動画の再生時間
	}
}
