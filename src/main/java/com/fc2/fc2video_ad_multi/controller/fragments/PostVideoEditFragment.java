/*
 * Shows a form for changing an uploaded video's title, description, keywords, visibility, category
 * and two profile/comment flags, filled in from the fragment's argument bundle. Network work goes
 * through PostVideoViewModel, which answers through the PostVideoViewCallback methods here, and
 * mNowProcess records which request is pending so those callbacks and cancelProcess can pick their
 * dialogs. The category spinner is filled from the shared cached list, or after a download when no
 * list is cached. Send runs the login and video-id checks, then field validation, then a
 * confirmation dialog, then editVideoData and a cancellable loading dialog. The flow ends in
 * succeedProcEditVideo or errorProcPostVideoView, and a result code of 1 notifies the page
 * listener and pops the back stack.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.common.data.CategoryData;
import com.fc2.fc2video_ad_multi.controller.adapter.CategorySpinnerAdapter;
import com.fc2.fc2video_ad_multi.model.PostVideoViewCallback;
import com.fc2.fc2video_ad_multi.model.PostVideoViewModel;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PostVideoEditFragment extends Fragment implements PostVideoViewCallback, ProcessCancelInterface, BackPressedInterface {
    /**
     * Receives the outcome when this screen closes: true only after an edit request reports result
     * code 1, false when the user confirms Cancel.
     */
    public static interface OnPostVideoEditedListener {
        void onPostVideoEdited(boolean isEdited);
    }

    //アクティビティに渡されるIntentオブジェクトに設定するパラメータのキー名定義
    public class PostVideoEditKey {
        /**
         * Keys read from getArguments() in createPostVideoEditView; the other keys are read only
         * when EXTRA_IS_VIDEOEDIT is true, and the int keys fall back to UNKNOWN_VALUE when
         * absent.
         */
        public static final String EXTRA_IS_VIDEOEDIT     = "isVideoEdit";
        public static final String EXTRA_VID              = "vId";
        public static final String EXTRA_OPEN             = "open";
        public static final String EXTRA_REG_DATE         = "registDate";
        public static final String EXTRA_C_ID             = "cId";
        public static final String EXTRA_TITLE            = "title";
        public static final String EXTRA_DESC             = "desc";
        public static final String EXTRA_KEYWORD          = "keyword";
        public static final String EXTRA_PUBLIC           = "isPublic";
        public static final String EXTRA_ADMIT_COMMENT    = "isAdmitComment";
    }

    /**
     * All five visibility radio ids; used only to disable every choice when the video arrives with
     * the blog-magazine visibility, so that value cannot be changed here.
     */
    private static final int[] sVisiblityRadioIds = {
        R.id.postvideo_edit_view_private_radio,
        R.id.postvideo_edit_view_friendsonly_radio,
        R.id.postvideo_edit_view_membersonly_radio,
        R.id.postvideo_edit_view_blomaga_radio,
        R.id.postvideo_edit_view_open_radio,
    };

    /**
     * Kind of model request in flight; NONE means idle, and the value decides the cancel and
     * error-9999 dialogs.
     */
    enum ProcessVideoEdit {
        NONE,
        DOWNLOAD_CATEGORY_LIST,
        EDIT_VIDEO,
        DELETE_VIDEO,
    }

    /** Video情報修正用に可視範囲設定定数を定義 */
    private final int VISIBLITY_PRIVATE   = 0;
    /**
     * Visibility codes that the bundle's EXTRA_OPEN value is matched against and that
     * checkSendAvailable derives from the checked radio; the chosen code is sent as its decimal
     * string in the edit request.
     */
    private final int VISIBLITY_PUBLIC    = 1;
    private final int VISIBLITY_FRIENDS   = 2;
    private final int VISIBLITY_MEMBER    = 3;
    private final int VISIBLITY_BLOMAGA   = 4;

    /**
     * Marks "not given": the default for absent bundle ints, the id of the spinner's placeholder
     * first item, and the flag value that makes the edit request pass null instead of a number.
     */
    private final int UNKNOWN_VALUE       = -1;

    /**
     * Limit in bytes of the encoded title, not in characters; see checkSendAvailable.
     */
    private final int MAX_TITLE_LENGTH    = 100;


    /**
     * Created in onCreate with this fragment as its callback, and released and nulled in
     * onDestroy.
     */
    private PostVideoViewModel mModel;

    private EditText mTitleEdit;          // Title編集
    private EditText mDescription;        // コメント
    private EditText mSearchKeyword;      // 検索キーワード

    private RadioGroup mVisiblityRadioGroup;  // 公開範囲
    private Spinner mCategorySpinner;         // カテゴリ
    private CheckBox mDenyPublicCheck;        // プロフィールにアップロード履歴を表示させない
    private CheckBox mDenyCommentCheck;       // コメントを拒否

    /**
     * Starts empty; renewCategoryAdapter refills it with a placeholder item followed by the
     * categories.
     */
    private ArrayAdapter<CategoryData> mCategoryAdapter;

    private Button mCancelButton;   // キャンセルボタン
    private Button mSendButton;     // 送信ボタン

    /** "Cancel"、"Send"ボタン処理用クリックイベントリスナ */
    private class EditVideoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener instance serves both buttons and both checkboxes, so it dispatches on
            // the clicked view's id.
            final int resid = v.getId();
            Activity activity = getActivity();

            switch (resid) {
            case R.id.postvideo_edit_view_cancel_button:  //"Cancel"ボタン
                //Cancelを確認するダイアログを表示
                showDialogConfirmCancelEdit();
                break;

            case R.id.postvideo_edit_view_send_button:    //"Send"ボタン
            {
                //まずLoginしているか、動画IDが存在しない場合は処理は行わない
                SharedPreferences preferences = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
                // The login check needs all three stored entries to be non-null, and the video-id
                // check comes next; field validation and the confirmation dialog run only when
                // both pass.
                String publicKey    = preferences.getString("publicKey", null);
                String userId       = preferences.getString("FC2ID", null);
                String userPassword = preferences.getString("password", null);

                if (publicKey == null || userId == null || userPassword == null) {
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_not_login_function_str), activity);
                }
                else if (TextUtils.isEmpty(mVideoId)) {
                    CommonUtils.showAlertDialog(
                            getString(R.string.common_utils_invalid_function), activity);
                }
                else {
                    if (checkSendAvailable() == true) {
                        showDialogConfirmVideoEdit();
                    }
                }
                break;
            }
            case R.id.postvideo_edit_isNotPublic_checkbox:
                // The checkboxes ask to deny, while the fields store permission, so checked gives
                // 0 and unchecked gives 1.
                mPublicOutref = (!mDenyPublicCheck.isChecked()) ? 1 : 0;
                break;

            case R.id.postvideo_edit_denyComment_checkbox:
                mAdmitComment = (!mDenyCommentCheck.isChecked()) ? 1 : 0;
                break;

            default:
                break;
            }
        }
    }

    /**
     * Never set to false in the shown code; onResume uses it to pick the analytics screen name.
     */
    private boolean mIsVideoEdit      = true;    // VideoEditの表示ならtrue
    /**
     * Video id from EXTRA_VID; an empty or null value makes Send show an error instead of editing.
     */
    private String  mVideoId          = null;

    /** 以下、動作の可否が不明のため現時点はdefaultで設定 **/
    private int     mOpenVisiblity    = UNKNOWN_VALUE;    // 公開範囲
    /**
     * Set from the bundle, then overwritten each time the spinner reports a selection;
     * UNKNOWN_VALUE here makes checkSendAvailable refuse to send.
     */
    private int     mCategoryId       = UNKNOWN_VALUE;    // カテゴリ
    /**
     * 1 shows the upload in the profile history and 0 hides it; UNKNOWN_VALUE stays only if the
     * bundle lacked it and the checkbox was never clicked.
     */
    private int     mPublicOutref     = UNKNOWN_VALUE;    // プロフィールにアップロード履歴を表示させない
    private int     mAdmitComment     = UNKNOWN_VALUE;    // コメントを拒否

    /**
     * Stays null unless onAttach finds the page fragment and it implements the interface, so
     * finishFragment must check for null.
     */
    private OnPostVideoEditedListener  mPostVideoEditedListener = null;

    /**
     * Set only after the model accepts a request and reset to NONE when a success or error
     * callback arrives.
     */
    private ProcessVideoEdit mNowProcess = ProcessVideoEdit.NONE;

    public PostVideoEditFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        // The parent is looked up by the page enum's name as fragment tag; any other tag or a
        // non-implementing fragment leaves the listener unset.
        super.onAttach(activity);

        //呼び出し元Fragmentとのコネクション設定
        Fragment parent = getFragmentManager().findFragmentByTag(AppDefinitions.DispPage.FUNCVIEW_MYPAGE.name());
        if (parent != null && parent instanceof OnPostVideoEditedListener) {
            mPostVideoEditedListener = (OnPostVideoEditedListener)parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Made before onCreateView runs, because createPostVideoEditView may start a category
        // download through it.
        mModel = new PostVideoViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.postvideo_edit, container, false);

        // Wires all views and applies the argument bundle; the stored fields keep the initial
        // values only after this call.
        createPostVideoEditView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Google Analyticsを送信
        String screenMode;
        // Sends the edit screen name to Google Analytics each time the fragment resumes, and
        // NONE's name if the flag is false.
        if (mIsVideoEdit)
            screenMode = AppDefinitions.DispPage.FUNCVIEW_POSTVIDEO_EDIT.name();
        else
            screenMode = AppDefinitions.DispPage.NONE.name();

        EasyTracker.getTracker().sendView(screenMode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        //まずフォーカスがあるViewを取得して、ソフトウェアキーボードを隠す
        Activity activity = getActivity();
        // Hides the keyboard before super.onDestroyView, while the focused view is still attached
        // to the window.
        CommonUtils.hideSoftInputKeyboard(activity, CommonUtils.getRootCurrentFocus(activity));

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops the model's reference back to this fragment so a late callback cannot reach a
        // destroyed fragment through it.
        if (mModel != null) {
            mModel.releaseParentRefer();
            mModel = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /** 編集画面の各Viewを初期化する */
    private void createPostVideoEditView(View parent) {
        // Finds the views, attaches listeners, then copies the bundle values into both the fields
        // and the widgets, and chooses whether the category list comes from the cache or a
        // download.
        Activity activity = getActivity();

        //Create date
        TextView regist_date = (TextView)parent.findViewById(R.id.postvideo_edit_view_regist_date_text);
        // Title
        mTitleEdit = (EditText)parent.findViewById(R.id.postvideo_edit_view_title_edit);
        // Description
        mDescription = (EditText)parent.findViewById(R.id.postvideo_edit_view_description_edit);
        // Keyword
        mSearchKeyword = (EditText)parent.findViewById(R.id.postvideo_edit_view_keyword_edit);
        // Visiblity
        mVisiblityRadioGroup = (RadioGroup)parent.findViewById(R.id.postvideo_edit_view_visiblity_radio);
        // Category
        mCategorySpinner = (Spinner)parent.findViewById(R.id.postvideo_edit_view_category_spinner);
        // Filled later by renewCategoryAdapter, either right below from the cache or from
        // succeedProcGetCategoryList after a download.
        mCategoryAdapter = new CategorySpinnerAdapter(activity, new LinkedList<CategoryData>());
        mCategoryAdapter.setDropDownViewResource(R.layout.category_spinner);
        mCategorySpinner.setAdapter(mCategoryAdapter);
        mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                Spinner spinner = (Spinner)parent;
                CategoryData data = (CategoryData)spinner.getSelectedItem();
                // Every selection, the placeholder included, copies the item's id into
                // mCategoryId, so picking the first item sets it back to UNKNOWN_VALUE.
                mCategoryId = data.getCategoryId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }
        });

        mDenyPublicCheck = (CheckBox)parent.findViewById(R.id.postvideo_edit_isNotPublic_checkbox);
        mDenyCommentCheck = (CheckBox)parent.findViewById(R.id.postvideo_edit_denyComment_checkbox);

        /** コメント拒否の行は非表示にする */
        parent.findViewById(R.id.postvideo_edit_view_denyComment_row).setVisibility(View.GONE);

        // ボタン
        mCancelButton = (Button)parent.findViewById(R.id.postvideo_edit_view_cancel_button);
        mSendButton = (Button)parent.findViewById(R.id.postvideo_edit_view_send_button);

        // The same listener is added to the checkboxes at the end of this method.
        EditVideoClickListener clickl = new EditVideoClickListener();
        mCancelButton.setOnClickListener(clickl);
        mSendButton.setOnClickListener(clickl);

        //呼び出し元Intentからのパラメータを用いて、各フィールドに初期値を設定
        Bundle bundle = getArguments();

        // A missing bundle or a false EXTRA_IS_VIDEOEDIT skips all prefill and only selects
        // Private.
        if (bundle != null && bundle.getBoolean(PostVideoEditKey.EXTRA_IS_VIDEOEDIT)) {
            mIsVideoEdit = true;
            mVideoId     = bundle.getString(PostVideoEditKey.EXTRA_VID);

            // Absent ints read as UNKNOWN_VALUE, which the visibility switch sends to clearCheck
            // and the checkboxes read as unchecked.
            mOpenVisiblity    = bundle.getInt(PostVideoEditKey.EXTRA_OPEN, UNKNOWN_VALUE);
            mCategoryId       = bundle.getInt(PostVideoEditKey.EXTRA_C_ID, UNKNOWN_VALUE);
            mPublicOutref     = bundle.getInt(PostVideoEditKey.EXTRA_PUBLIC, UNKNOWN_VALUE);
            mAdmitComment     = bundle.getInt(PostVideoEditKey.EXTRA_ADMIT_COMMENT, UNKNOWN_VALUE);

            String registDateStr = bundle.getString(PostVideoEditKey.EXTRA_REG_DATE);
            // Turns the compact 14-digit yyyyMMddHHmmss value into a slash-and-colon form; a null
            // or malformed value throws, the exception is swallowed and the text keeps its layout
            // content.
            try {
                Locale locale = Locale.getDefault();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", locale);
                Date date = sdf.parse(registDateStr);

                //新しい形式でセット
                sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale);
                regist_date.setText(sdf.format(date));
            }
            catch (Exception e) {
                //do nothing
            }

            mTitleEdit.setText(bundle.getString(PostVideoEditKey.EXTRA_TITLE));

            mDescription.setText(bundle.getString(PostVideoEditKey.EXTRA_DESC));
            mSearchKeyword.setText(bundle.getString(PostVideoEditKey.EXTRA_KEYWORD));

            //公開範囲から選択Radioボタンの設定
            switch (mOpenVisiblity) {
            // The case labels compare the bundle's code with the visibility constants; the radio
            // ids themselves do not encode these numbers.
            case VISIBLITY_PRIVATE:
                mVisiblityRadioGroup.check(R.id.postvideo_edit_view_private_radio);
                break;

            case VISIBLITY_FRIENDS:
                mVisiblityRadioGroup.check(R.id.postvideo_edit_view_friendsonly_radio);
                break;

            case VISIBLITY_MEMBER:
                mVisiblityRadioGroup.check(R.id.postvideo_edit_view_membersonly_radio);
                break;

            // Blog-magazine visibility checks its radio and then disables all five radios, so
            // checkSendAvailable keeps reading it as the chosen value.
            case VISIBLITY_BLOMAGA:
                mVisiblityRadioGroup.check(R.id.postvideo_edit_view_blomaga_radio);
                //ブロマガの場合は選択自体を不可とする
                for (int radioId : sVisiblityRadioIds) {
                    View radioButton = parent.findViewById(radioId);
                    radioButton.setEnabled(false);
                }
                break;

            case VISIBLITY_PUBLIC:
                mVisiblityRadioGroup.check(R.id.postvideo_edit_view_open_radio);
                break;

            // An unknown or missing code leaves no radio checked, and Send then shows the
            // visibility input error until the user picks one.
            default:
                mVisiblityRadioGroup.clearCheck();
                break;
            }

            //カテゴリリストの取得の場合、リストが存在しなければ取得処理から
            ArrayList<CategoryData> categoryList = CommonUtils.getCategoryList();
            // A null cache means no list has been stored yet, so a download starts and fills the
            // spinner when it succeeds.
            if (categoryList == null) {
                getCategory(activity, ProcessVideoEdit.DOWNLOAD_CATEGORY_LIST);
            }
            else {
                renewCategoryAdapter(categoryList);
            }

            //プロフィールにアップロード履歴を表示させない場合のチェックボックス設定
            boolean isChecked = (mPublicOutref == 0) ? true : false;
            // Only an explicit 0 checks the box; 1 and UNKNOWN_VALUE both leave it unchecked.
            mDenyPublicCheck.setChecked(isChecked);

            //コメントを拒否チェックボックスの設定
            isChecked = (mAdmitComment == 0) ? true : false;
            mDenyCommentCheck.setChecked(isChecked);
        }
        else {
            // Without edit arguments the visibility defaults to Private both in the field and on
            // the radio group.
            mOpenVisiblity = VISIBLITY_PRIVATE;
            mVisiblityRadioGroup.check(R.id.postvideo_edit_view_private_radio);
        }

        //動画情報修正専用
        mDenyPublicCheck.setOnClickListener(clickl);
        // These click handlers update the flag fields only on user clicks; the setChecked calls
        // above do not fire OnClickListener.
        mDenyCommentCheck.setOnClickListener(clickl);
    }

    /* カテゴリリストを取得する */
    private void getCategory(Activity activity, ProcessVideoEdit callbackMode) {
        SharedPreferences pref = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
        // An absent hash key is passed as an empty string; the model's response decides what
        // happens then.
        String hashKey = pref.getString("HashKey", "");

        // With no network an alert is shown and no request starts, so the spinner stays empty.
        if (!CommonUtils.isNetworkConnected(activity)) {
            CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), activity);
        }
        else if (mModel.downloadCategoryList(hashKey)){
            // The pending process is recorded only when the model reports the download started, so
            // a refused start leaves mNowProcess unchanged.
            mNowProcess = callbackMode;
        }
    }

    /** Category ListデータをAdapterに設定
     *
     * @param categoryList
     * カテゴリリスト
     */
    private void renewCategoryAdapter(List<CategoryData> categoryList) {
        // Copies the given list so inserting the placeholder does not change the cached shared
        // list.
        LinkedList<CategoryData> list = new LinkedList<CategoryData>(categoryList);

        CategoryData newData = new CategoryData();

        /** 最初の項目を無効設定(自動設定)にする */
        newData.setAdultSetting(-1);
        // The placeholder's id equals UNKNOWN_VALUE, so an unset mCategoryId selects it and
        // selecting it keeps the send check failing.
        newData.setCategoryId(UNKNOWN_VALUE);
        newData.setCategoryName(getString(R.string.common_data_unknown));
        list.addFirst(newData);

        // Index of the last item whose id equals mCategoryId; for ids [10, 20, 30] and mCategoryId
        // 20 the list becomes [-1, 10, 20, 30] and the index is 2, and with no match it stays 0 on
        // the placeholder.
        int initialSelectionIdx = 0;
        mCategoryAdapter.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            CategoryData data = list.get(i);
            mCategoryAdapter.add(data);

            //編集時など、Init時にIDが指定されているときは、それで選択
            if (mCategoryId == data.getCategoryId())
                initialSelectionIdx = i;
        }
        // When the spinner reports this selection, its listener writes the same item's id back
        // into mCategoryId.
        mCategorySpinner.setSelection(initialSelectionIdx);
    }

    /** 文字列入力項目の送信可能チェック */
    private boolean checkSendAvailable() {
        // Runs every check without stopping at the first failure, so the title error and the
        // category and visibility alerts can all show for one tap; it also stores the checked
        // radio into mOpenVisiblity.
        boolean ret = true;

        //前回のエラー表示をクリア
        showErrorMessage(mTitleEdit, null);

        // The title is validated as typed, so a title of only spaces passes the empty check.
        String tempString = mTitleEdit.getText().toString();
        if (TextUtils.isEmpty(tempString)) {
            showErrorMessage(
                    mTitleEdit, getString(R.string.common_utils_send_avail_check_fail_str));
            ret = false;
        }
        else if (tempString.getBytes().length > MAX_TITLE_LENGTH) {
            // Byte length uses the platform default charset, UTF-8 on Android, so 34 characters of
            // three bytes each make 102 bytes and fail, while 100 ASCII characters pass.
            showErrorMessage(mTitleEdit,
                    getString(R.string.postvideo_edit_title_maxlength));
            ret = false;
        }

        // Unset when the placeholder is selected or no list was loaded, for example after a failed
        // download.
        if (mCategoryId == UNKNOWN_VALUE) {
            CommonAlertDialog.newInstance().showAlertDialog(
                    this, getString(R.string.common_dlg_Title_Error),
                    getString(R.string.common_error_wrong_input_data,
                            getString(R.string.postvideo_view_category_label)),
                            android.R.drawable.ic_dialog_alert);

            ret = false;
        }

        // Returns -1 when nothing is checked, which reaches the default branch and its error
        // alert.
        int checkedId = mVisiblityRadioGroup.getCheckedRadioButtonId();
        switch (checkedId) {
        case R.id.postvideo_edit_view_open_radio:
            mOpenVisiblity = VISIBLITY_PUBLIC;
            break;
        case R.id.postvideo_edit_view_private_radio:
            mOpenVisiblity = VISIBLITY_PRIVATE;
            break;
        case R.id.postvideo_edit_view_blomaga_radio:
            mOpenVisiblity = VISIBLITY_BLOMAGA;
            break;
        case R.id.postvideo_edit_view_friendsonly_radio:
            mOpenVisiblity = VISIBLITY_FRIENDS;
            break;
        case R.id.postvideo_edit_view_membersonly_radio:
            mOpenVisiblity = VISIBLITY_MEMBER;
            break;
        default:
            CommonAlertDialog.newInstance().showAlertDialog(
                    this, getString(R.string.common_dlg_Title_Error),
                    getString(R.string.common_error_wrong_input_data,
                            getString(R.string.postvideo_view_visiblity_label)),
                            android.R.drawable.ic_dialog_alert);
            ret = false;
            break;
        }

        return ret;
    }

    /** EditTextなど個々のViewに対してエラーメッセージを設定する
     * @param tView
     * エラーメッセージ表示対象のView
     * @param error
     * エラーメッセージ本文
     */
    private void showErrorMessage(TextView tView, String error) {
        // A null error clears any previous marker; a text error is shown in red on the field,
        // which then takes focus so the last failing field is focused.
        if (tView != null) {
            if (error == null) {
                tView.setError(null);
            }
            else {
                // The span covers the whole message, from 0 to its length.
                ForegroundColorSpan fgcspan= new ForegroundColorSpan(
                        getResources().getColor(R.color.red));
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
                ssbuilder.setSpan(fgcspan, 0, error.length(), 0);

                tView.setError(ssbuilder);
                //エラー項目にフォーカスを移動
                tView.requestFocus();
            }
        }
    }

    /** Video編集/アップロード画面の終了 */
    private void finishFragment(boolean isVideoEdited) {
        // Notifies the page before popping so it gets the result while this fragment is still on
        // the stack.
        if (mPostVideoEditedListener != null)
            mPostVideoEditedListener.onPostVideoEdited(isVideoEdited);

        // Uses the hosting activity's support manager; with an empty back stack nothing is popped
        // and this fragment stays shown.
        FragmentManager fm = getActivity().getSupportFragmentManager();

        //バックスタック情報がある場合、Popで一つ前に戻る
        //無い場合はバックスタックの数は０で何もしない
        int backCount = fm.getBackStackEntryCount();
        // Pops one entry only, returning to whatever was shown before this screen was added.
        if (backCount > 0) {
            fm.popBackStack();
        }
    }

    /** Video編集/アップロード画面関連の処理エラー
     */
    @Override
    public void errorProcPostVideoView(int retCode, String detailMsg) {
        // Called by the model for any failed request, including a cancelled one.
        Activity activity = getActivity();

        //Attachが外れるタイミングでActivityがnullとなる場合あり
        if (isDetached() == false) {
            // Dialogs are touched only while attached, since the activity can be null at detach; a
            // detached fragment also keeps its mNowProcess.
            CommonUtils.dismissLoadingDialog(activity, true);

            // Maps each known result code to its own message; codes 204 and 205 use a titled error
            // dialog, 999 offers the download page, and unknown codes fall back to the 9901
            // message.
            switch (retCode) {
            case 1:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_001_error_message), activity);
                break;
            case 101:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_101_error_message), activity);
                break;
            case 102:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_102_error_message), activity);
                break;
            case 103:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_103_error_message), activity);
                break;
            case 104:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_104_error_message), activity);
                break;
            case 201:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_201_error_message), activity);
                break;
            case 202:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_202_error_message), activity);
                break;
            case 203:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_203_error_message), activity);
                break;
            case 204:
                // A detail text containing "keyword over the 5." switches to the keyword-count
                // message; a null detail uses the general 204 message.
                if (detailMsg != null && detailMsg.contains("keyword over the 5.")) {
                    CommonUtils.showAlertDialogWithTitle(
                            getString(R.string.common_dlg_Title_Error),
                            getString(R.string.common_utils_204_error_over_keyword),
                            activity);
                }
                else {
                    CommonUtils.showAlertDialogWithTitle(
                            getString(R.string.common_dlg_Title_Error),
                            getString(R.string.common_utils_204_error_message),
                            activity);
                }
                break;
            case 205:
                CommonUtils.showAlertDialogWithTitle(
                        getString(R.string.common_dlg_Title_Error),
                        getString(R.string.common_utils_205_error_message),
                        activity);
                break;
            case 301:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_301_error_message), activity);
                break;
            case 302:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_302_error_message), activity);
                break;
            case 308:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_308_error_message), activity);
                break;
            case 309:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_309_error_message), activity);
                break;
            case 310:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_310_error_message), activity);
                break;
            case 311:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_311_error_message), activity);
                break;
            case 312:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_312_error_message), activity);
                break;
            case 401:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_401_error_message), activity);
                break;
            case 888:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_888_error_message), activity);
                break;
            case 999:
                CommonUtils.showAlertDialogWithDownloadPage(activity);
                break;
            case 9901:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), activity);
                break;
            case 9902:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), activity);
                break;
            case 9903:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_9903_error_message), activity);
                break;
            case 9904:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_9904_error_message), activity);
                break;
            case 9906:
                SharedPreferences pref = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
                // Uses the 9906 message only when the stored isDomainChange flag is true,
                // otherwise the 9902 message.
                boolean changeDomain = pref.getBoolean("isDomainChange", false);
                if (changeDomain)
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_9906_error_message), activity);
                else
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), activity);
                break;
            case 9999:
                // 9999 replaces the canceling dialog; only a cancelled edit or delete gets a
                // follow-up warning, and a cancelled category download ends silently.
                CommonUtils.dismissCancelingDialog(activity, true);
                if (mNowProcess == ProcessVideoEdit.EDIT_VIDEO
                        || mNowProcess == ProcessVideoEdit.DELETE_VIDEO) { //こちらのみ別メッセージ
                    CommonUtils.showAlertDialogWithTitle(
                            getString(R.string.common_dlg_Title_Report_warning),
                            getString(R.string.common_utils_after_canceling_str), activity);
                }
                break;
            default:
                CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), activity);
                break;
            }

            // Any handled error ends the pending process, so a later cancel shows the generic
            // canceling text.
            mNowProcess = ProcessVideoEdit.NONE;
        }
    }

    @Override
    public void succeedProcGetCategoryList(int retCode) {
        // Uses the list the model now holds; a null or empty list shows an alert and leaves the
        // cache and spinner unchanged.
        FragmentActivity activity = getActivity();

        CommonUtils.dismissLoadingDialog(activity, true);

        ArrayList<CategoryData> categoryList = mModel.getCategoryList();

        if (categoryList == null || categoryList.isEmpty()) {
            CommonUtils.showAlertDialog(getString(R.string.common_utils_categorylist_not_exist), activity);
        }
        else {
            //カテゴリリストの保持
            CommonUtils.setCategoryList(categoryList);

            //Spinner更新
            switch (mNowProcess) {
            case DOWNLOAD_CATEGORY_LIST:
            default:
                // Every process value, including NONE, refreshes the spinner, so the result is
                // shown even if mNowProcess was not recorded.
                renewCategoryAdapter(categoryList);
                break;
            }
        }

        //Process終了
        mNowProcess = ProcessVideoEdit.NONE;
    }

    @Override
    public void succeedProcUploadVideo(int retCode) {
        //UploadVideo処理として利用しないため、実装しない
    }

    @Override
    public void succeedProcEditVideo(int retCode){
        FragmentActivity activity = getActivity();

        // Cleared before the result code is checked, so any code ends the pending edit.
        mNowProcess = ProcessVideoEdit.NONE;

        CommonUtils.dismissLoadingDialog(activity, true);

        // Only code 1 closes the screen and reports true; other codes dismiss the loading dialog
        // and leave the form open for another try.
        if(retCode==1){
            finishFragment(true);
        }
    }

    @Override
    public void succeedProcDeleteVideo(int retCode) {
        //VideoEditでは本処理は行わない
    }

    /** Video編集/アップロード画面の処理をキャンセル
     */
    @Override
    public void cancelProcess() {
        // The canceling dialog appears only when the model reports a request it could cancel; the
        // result then arrives as error code 9999.
        if (mModel != null && mModel.cancelProcess()) {
            Activity activity = getActivity();

            // An edit or delete in flight shows the loading text instead of the canceling text.
            switch (mNowProcess) {
            case EDIT_VIDEO:
            case DELETE_VIDEO:
                CommonUtils.showCancelingDialog(getString(R.string.common_utils_loading_str), activity);
                break;
            default:
                CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), activity);
                break;
            }
        }
    }

    /** BackKey無効 */
    @Override
    public boolean allowBackPressed() {
        // Always false, so this screen reports that back presses are not allowed; the Cancel
        // button's confirmation is what calls finishFragment(false).
        return false;
    }


    /** このFragmentからの終了要求時にダイアログを出す */
    private void showDialogConfirmCancelEdit() {
        // Yes closes the screen with false and sends no request; No only closes the dialog.
        String title   = getString(R.string.common_dlg_Title_Confirmation);
        String message = getString(R.string.common_dlg_Msg_confirm_to_exit);

        AlertDialogFragment adf = AlertDialogFragment.newInstance(title, message, -1);
        adf.setPositiveButton(R.string.common_yes_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishFragment(false);
            }
        });
        adf.setNegativeButton(R.string.common_no_button, null);

        adf.show(getFragmentManager(), "finish");
    }


    /** 動画情報の修正確認ダイアログ表示 */
    private void showDialogConfirmVideoEdit() {
        // The send flow reaches here only after checkSendAvailable passed, so title, category and
        // visibility are already set.
        String title   = getString(R.string.common_dlg_Title_Confirmation);
        String message = getString(R.string.postvideo_edit_send_confirm);

        AlertDialogFragment adf = AlertDialogFragment.newInstance(title, message, -1);
        adf.setPositiveButton(R.string.common_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = getActivity();
                // Network state is checked again on confirm, since it can change while the dialog
                // is open.
                if (!CommonUtils.isNetworkConnected(activity)) {
                    CommonUtils.showAlertDialog(
                            getString(R.string.common_utils_network_unavailable_str),
                            activity);
                }
                else {
                    SharedPreferences pref = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
                    // Flags still at UNKNOWN_VALUE go as null; visibility goes as its decimal
                    // string and the category as the raw int.
                    boolean isSuccess =
                            mModel.editVideoData(
                                    pref.getString("HashKey", ""),
                                    mVideoId,
                                    mTitleEdit.getText().toString(),
                                    mDescription.getText().toString(),
                                    String.valueOf(mOpenVisiblity),
                                    mSearchKeyword.getText().toString(),
                                    mCategoryId,
                                    (mPublicOutref == UNKNOWN_VALUE) ? null : String.valueOf(mPublicOutref),
                                    (mAdmitComment == UNKNOWN_VALUE) ? null : String.valueOf(mAdmitComment));

                    // On an accepted request the loading dialog gets this fragment as its cancel
                    // handler, which reaches cancelProcess.
                    if (isSuccess) {
                        mNowProcess = ProcessVideoEdit.EDIT_VIDEO;

                        //処理のキャンセルは可能とする
                        CommonUtils.showLoadingDialog(
                                getString(R.string.common_utils_loading_str), activity, PostVideoEditFragment.this);
                    }
                    else {
                        // A refused request shows the canceling dialog with the loading text, and
                        // mNowProcess stays unchanged.
                        CommonUtils.showCancelingDialog(getString(R.string.common_utils_loading_str), activity);
                    }
                }
            }
        });
        adf.setNegativeButton(R.string.common_negative_button, null);

        adf.show(getFragmentManager(), "edit");
    }
}
