/*
 * Lets the user create a new album or edit an existing one by entering a title, a description and
 * one of four visibility codes. The arguments decide the mode: in edit mode the form is filled
 * from them and the album id is kept. Save checks the fields and the network, reads the account
 * key from the LoginPref preferences, and asks AlbumEditModel to create or edit while a loading
 * dialog is shown. The model answers through the callback methods below; a success result notifies
 * the album list fragment and pops this fragment off the back stack. The model exists from
 * onCreate until onDestroy releases it.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.AppDefinitions.DispPage;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.model.AlbumEditModel;
import com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * <p>
 * アルバム追加、編集用クラス。
 * </p>
 *
 */
public class AlbumOperationViewFragment extends Fragment implements AlbumEditModelCallback, ProcessCancelInterface {

    /**
     * アルバムの公開、非公開用コード
     */
    private final int VISIBLE_PRIVATE = 0;
    /**
     * The four codes run from 0 to 3 with no gaps; checkRequiredField accepts only values between
     * VISIBLE_PRIVATE and VISIBLE_MEMBERS, so a new code must stay inside that range or widen the
     * check.
     */
    private final int VISIBLE_OPEN = 1;
    private final int VISIBLE_FRIENDS = 2;
    private final int VISIBLE_MEMBERS = 3;

    /**
     * アルバム一覧への通知用Interface定義
     */
    public interface OnAlbumListEditedListener {
        /**
         * finishFragment calls this with true after a successful create or edit, and with false
         * when the cancel button closes the screen without saving.
         */
        public void onAlbumEdited(boolean isAlbumEdited);
    }

    /**
     * アルバムの公開ステータス
     */
    private int mVisiblity = VISIBLE_PRIVATE;

    /**
     * アルバムのタイトル入力EditText
     */
    private EditText mTitleText;
    /**
     * アルバムの説明文入力EditText
     */
    private EditText mDescriptionText;
    /**
     * アルバムの公開ステータス用RadioGroup
     */
    private RadioGroup mAlbumVisiblityRadioGroup;
    /**
     * アルバム追加、編集キャンセルボタン
     */
    private Button mCancelButton;
    /**
     * アルバム追加、編集決定ボタン
     */
    private Button mSaveButton;

    /**
     * アルバム編集モードであることを示すフラグ
     */
    private boolean mIsAlbumEdit;

    /**
     * 編集対象のアルバムID
     */
    private String mTargetAlbumId;

    /**
     * アルバム一覧Fragmentに対して、アルバム一覧に関わる処理が行われた際に通知を行うI/F
     */
    private OnAlbumListEditedListener mAlbumListEditedListener = null;

    /**
     * アルバム一覧Fragmentを通知先として設定
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentManager manager = getFragmentManager();
        // Only a fragment registered under the FUNCVIEW_ALBUM_LIST tag that also implements the
        // listener is notified; if none is found the field stays null and finishFragment only pops
        // the back stack.
        Fragment parentCutomfrag = manager.findFragmentByTag(DispPage.FUNCVIEW_ALBUM_LIST.name());
        if (parentCutomfrag != null && parentCutomfrag instanceof OnAlbumListEditedListener) {
            mAlbumListEditedListener = (OnAlbumListEditedListener) parentCutomfrag;
        }
    }

    /**
     * Modelインスタンスを作成
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model reports results back through the AlbumEditModelCallback methods of this
        // fragment; onDestroy calls releaseParentRefer and clears this field, which the save click
        // and cancelProcess depend on.
        mModel = new AlbumEditModel(this);
    }

    /**
     * View生成
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.album_operation_view, container, false);
        // The widgets are bound and filled from the arguments here, so mIsAlbumEdit is already
        // decided when onResume reads it.
        createAlbumOperationView(currentView);
        return currentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * GoogleAnalyticsへの画面遷移通知
     */
    @Override
    public void onResume() {
        super.onResume();
        String screenName = "";
        // Edit and create screens are reported to the tracker under separate names, chosen by the
        // flag set in createAlbumOperationView.
        if (mIsAlbumEdit) {
            screenName = DispPage.FUNCVIEW_ALBUM_EDIT.name();
        } else {
            screenName = DispPage.FUNCVIEW_ALBUM_CREATE.name();
        }
        EasyTracker.getTracker().sendView(screenName);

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
        FragmentActivity activity = this.getActivity();
        // The soft keyboard is hidden before super.onDestroyView, so a keyboard opened for the
        // title or description field does not stay on screen after this view is gone.
        View rootview = CommonUtils.getRootCurrentFocus(activity);
        CommonUtils.hideSoftInputKeyboard(activity, rootview);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The model's reference to this fragment is dropped and the field cleared; cancelProcess
        // checks for null, so a cancel arriving after destroy does nothing.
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

    /*
     * アルバム追加、編集View作成
     */
    private void createAlbumOperationView(View view) {

        mTitleText = (EditText) view.findViewById(R.id.album_operation_view_title_edit);
        mDescriptionText = (EditText) view.findViewById(R.id.album_operation_view_description_edit);
        mAlbumVisiblityRadioGroup = (RadioGroup) view.findViewById(R.id.album_operation_view_visiblity_private_linear);
        mCancelButton = (Button) view.findViewById(R.id.album_operation_view_cancel_button);
        mSaveButton = (Button) view.findViewById(R.id.album_operation_view_upload_button);

        /*
         * 閉じるボタン用リスナー設定
         */
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing without saving reports false to the album list and sends no request.
                finishFragment(false);
            }
        });

        /*
         * アップロードボタン用リスナー設定
         */
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The save flow stops early with an alert, first when the title is empty or the
                // visibility is out of range, then when there is no network; only after both
                // checks is a request sent.
                FragmentActivity activity = getActivity();
                // 必須項目のチェック
                if (!checkRequiredField()) {
                    // 必須情報不足を通知する
                    CommonUtils.showAlertDialog(getString(R.string.album_operation_view_alert_albuminfo_dismiss), activity);
                    return;
                }

                //ネット接続チェック
                if (!CommonUtils.isNetworkConnected(activity)) {
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), activity);
                    return;
                }

                // アカウント情報の取得
                SharedPreferences sharedPref = activity.getSharedPreferences("LoginPref",
                        Context.MODE_PRIVATE);
                // When no HashKey is stored, an empty string is passed to the model as the account
                // key.
                String HashKey = sharedPref.getString("HashKey", "");
                String title = mTitleText.getText().toString();
                String description = mDescriptionText.getText().toString();

                // The model's return value picks the dialog: true shows a loading dialog whose
                // cancel calls cancelProcess on this fragment, false shows the canceling dialog
                // instead.
                if (mIsAlbumEdit) {
                    // アルバム編集
                    if (mModel.editAlbumData(HashKey, title, description, mVisiblity, mTargetAlbumId)) {
                        CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity,
                                AlbumOperationViewFragment.this);
                    } else {
                        CommonUtils.showCancelingDialog(getString(R.string.common_utils_loading_str), activity);
                    }
                } else {
                    // アルバム新規作成
                    if (mModel.createAlbumData(HashKey, title, description, mVisiblity)) {
                        CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity,
                                AlbumOperationViewFragment.this);
                    } else {
                        CommonUtils.showCancelingDialog(getString(R.string.common_utils_loading_str), activity);
                    }
                }
            }
        });

        // アルバム更新情報取得
        Bundle arg = getArguments();

        // 設定がない場合は編集モードではない
        if (arg != null && arg.getBoolean(AlbumEditKey.EXTRA_IS_ALBUMEDIT)) {
            // Edit mode is chosen only when arguments exist and EXTRA_IS_ALBUMEDIT is true;
            // missing arguments or a false flag lead to create mode.
            mIsAlbumEdit = true;
        } else {
            // 公開ステータスの初期設定
            mVisiblity = VISIBLE_PRIVATE;
            // Create mode starts as private and checks the private radio before the listener is
            // attached, so this initial check does not go through the listener; returning here
            // leaves the text fields empty and mTargetAlbumId null.
            mAlbumVisiblityRadioGroup.check(R.id.album_operation_view_private_radio);
            mRadioButtonChangeListener = new VisiblityConponentClicker();
            mAlbumVisiblityRadioGroup.setOnCheckedChangeListener(mRadioButtonChangeListener);
            return;
        }

        TextView ViewTitle = (TextView) view.findViewById(R.id.album_operation_view_func_title);
        // Only edit mode replaces the screen heading; create mode keeps the text the layout
        // defines.
        ViewTitle.setText(getString(R.string.album_operation_view_func_title_str));

        // 説明文とタイトルは設定
        mTitleText.setText(arg.getString(AlbumEditKey.EXTRA_ALBUM_TITLE));
        mDescriptionText.setText(arg.getString(AlbumEditKey.EXTRA_ALBUM_DESC));

        // IDも取得
        mTargetAlbumId = arg.getString(AlbumEditKey.EXTRA_AID);
        // VisiblityCode
        mVisiblity = arg.getInt(AlbumEditKey.EXTRA_VISIBLITYCODE);

        switch (mVisiblity) {
        case VISIBLE_PRIVATE:
            mAlbumVisiblityRadioGroup.check(R.id.album_operation_view_private_radio);
            break;
        case VISIBLE_OPEN:
            mAlbumVisiblityRadioGroup.check(R.id.album_operation_view_open_radio);
            break;
        case VISIBLE_FRIENDS:
            mAlbumVisiblityRadioGroup.check(R.id.album_operation_view_friendsonly_radio);
            break;
        case VISIBLE_MEMBERS:
            mAlbumVisiblityRadioGroup.check(R.id.album_operation_view_membersonly_radio);
            break;
        default:
        }
        // The listener is attached after the saved value is checked, so filling the form does not
        // fire it; from here on each user selection updates mVisiblity.
        mRadioButtonChangeListener = new VisiblityConponentClicker();
        mAlbumVisiblityRadioGroup.setOnCheckedChangeListener(mRadioButtonChangeListener);
    }

    /**
     * 必須項目のチェック結果を返却
     */
    private boolean checkRequiredField() {
        // Example: title "abc" with mVisiblity 2 passes; an empty title or mVisiblity 4 returns
        // false and the save click shows the missing-info alert. The title is not trimmed, so a
        // title of only spaces counts as filled.
        String titleCheck = mTitleText.getText().toString();
        if (titleCheck == null || titleCheck.equals("") || mVisiblity < VISIBLE_PRIVATE
                || mVisiblity > VISIBLE_MEMBERS) {
            return false;
        }
        return true;
    }

    /**
     * アルバムの選択項目変更リスナー
     */
    private VisiblityConponentClicker mRadioButtonChangeListener;

    /**
     * アルバムの公開ステータス選択リスナー
     */
    private class VisiblityConponentClicker implements RadioGroup.OnCheckedChangeListener {
        /**
         * RadioButton選択時のコールバック
         */
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 親ビューでクリックされたか確認
            if (group == mAlbumVisiblityRadioGroup) {
                // Each known radio id maps to its code; an id not listed leaves mVisiblity
                // unchanged.
                switch (checkedId) {
                case R.id.album_operation_view_private_radio:
                    mVisiblity = VISIBLE_PRIVATE;
                    break;
                case R.id.album_operation_view_open_radio:
                    mVisiblity = VISIBLE_OPEN;
                    break;
                case R.id.album_operation_view_friendsonly_radio:
                    mVisiblity = VISIBLE_FRIENDS;
                    break;
                case R.id.album_operation_view_membersonly_radio:
                    mVisiblity = VISIBLE_MEMBERS;
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * アルバム一覧にFragmentが終了した旨通知　且つBackStackから自身を削除（表示を解除）する
     *
     */
    private void finishFragment(boolean isAlbumEdited) {

        // アルバム一覧にFragmentが終了した旨通知
        if (mAlbumListEditedListener != null) {
            // The list is notified before the pop, while this fragment still holds the listener
            // reference.
            mAlbumListEditedListener.onAlbumEdited(isAlbumEdited);
        }

        // BackStackから自身を削除
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // The pop happens only when the back stack has entries; with an empty stack this method
        // removes nothing.
        int backStackCount = manager.getBackStackEntryCount();
        if (backStackCount > 0) {
            manager.popBackStack();
        }
    }

    /***************************** キャンセル通知I/F実装 *******************************/
    /**
     * Modelインスタンス
     */
    private AlbumEditModel mModel;

    /**
     * 処理のキャンセル
     *
     */
    @Override
    public void cancelProcess() {
        // The canceling dialog appears only when the model exists and its cancelProcess returns
        // true; otherwise nothing is shown.
        if (mModel != null && this.mModel.cancelProcess()) {
            // キャンセル中ポップアップ表示
            CommonUtils.showCancelingDialog(this.getString(R.string.common_utils_loading_str), this.getActivity());
        }

    }

    /***************************** AlbumEditModel通知I/F実装 *******************************/
    /**
     * エラー時のコールバック
     */
    @Override
    public void errorProcAlbumListCallback(int errorCode) {
        FragmentActivity activity = AlbumOperationViewFragment.this.getActivity();

        // Most codes dismiss the loading dialog before their alert; 9999 dismisses the canceling
        // dialog instead, and 888 and 999 show their alert without dismissing any dialog. Any code
        // not listed gets the generic message.
        switch (errorCode) {
        case 9999: // キャンセル後の場合
            // ダイアログ閉じる
            CommonUtils.dismissCancelingDialog(activity, true);
            // シャットダウン注意喚起アラート
            CommonUtils.showAlertDialogWithTitle(getString(R.string.post_video_view_upload_caution_title_str),
                    getString(R.string.common_utils_after_canceling_str), activity);
            break;
        case 9903:
            CommonUtils.dismissLoadingDialog(activity, true);
            // サーバー接続エラー
            CommonUtils.showAlertDialog(getString(R.string.common_utils_9903_error_message), activity);
            break;
        case 9904:
            CommonUtils.dismissLoadingDialog(activity, true);
            // JSON解析エラー
            CommonUtils.showAlertDialog(getString(R.string.common_utils_9904_error_message), activity);
            break;
        case 9906:
            CommonUtils.dismissLoadingDialog(activity, true);
            // アカウントエラー
            SharedPreferences sharedPref = activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
            // The account error message defaults to the 9902 text and switches to the 9906 text
            // only when isDomainChange is true in LoginPref.
            String errMessage = getString(R.string.common_utils_9902_error_message);
            if (sharedPref.getBoolean("isDomainChange", false)) {
                errMessage = getString(R.string.common_utils_9906_error_message);
            }
            CommonUtils.showAlertDialog(errMessage, activity);
            break;

        // アルバムの上限数に達していた場合
        case 331:
            CommonUtils.dismissLoadingDialog(activity, true);
            // アラートダイアログ表示
            CommonUtils.showAlertDialog(this.getString(R.string.common_utils_album_max_err_message), activity);
            break;

        // アップロードの上限数に達していた場合
        case 332:
            CommonUtils.dismissLoadingDialog(activity, true);
            // アラートダイアログ表示
            String errMessage332 = getString(R.string.common_utils_332_error_message);
            SharedPreferences shared = activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
            // When dueStatus is true, a plain warning is shown. Otherwise the message is extended
            // with the payment text, formatted with PAYMENT_MAX_CONTENTS, and a dialog that leads to payment is
            // shown.
            if (shared.getBoolean("dueStatus", false)) {
                CommonUtils.showAlertDialogWithTitle(this.getString(R.string.common_dlg_Title_Report_warning),
                        errMessage332, activity);
            } else {
                // 決済フロー
                String mappedString = String.format(this.getString(R.string.common_utils_332_error_message_not_payUser),
                        AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS);
                // The plain 332 text and the formatted payment text are joined with
                // AppDefinitions.BR between them.
                CommonUtils.showAlertDialogWithPaymentLeading(errMessage332 + AppDefinitions.BR + mappedString,
                        activity);
            }
            break;

        case 888:
            CommonUtils.showAlertDialog(getString(R.string.common_utils_888_error_message), activity);
            break;

        case 999:
            //ダウンロードページを表示
            CommonUtils.showAlertDialogWithDownloadPage(activity);
            break;

        // アルバム作成制限
        case 321:
            CommonUtils.dismissLoadingDialog(activity, true);
            // アラートダイアログ表示
            CommonUtils.showAlertDialog(this.getString(R.string.common_utils_321_error_message), activity);
            break;

        // 認証エラー
        case 104:
            CommonUtils.dismissLoadingDialog(activity, true);
            // アラートダイアログ表示
            CommonUtils.showAlertDialog(this.getString(R.string.common_utils_104_error_message), activity);
            break;

        // 入力情報エラー
        case 322:
            CommonUtils.dismissLoadingDialog(activity, true);
            // アラートダイアログ表示
            CommonUtils.showAlertDialog(this.getString(R.string.common_utils_322_error_message), activity);
            break;

        // その他Mediaエラー
        case 323:
        // Codes 323 to 326 all show the same message.
        case 324:
        case 325:
        case 326:
            CommonUtils.dismissLoadingDialog(activity, true);
            // アラートダイアログ表示
            CommonUtils.showAlertDialog(this.getString(R.string.common_utils_323_error_message), activity);
            break;

        default:
            CommonUtils.dismissLoadingDialog(activity, true);
            // その他エラー
            CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), activity);
            break;
        }
    }

    /**
     * アルバムリストのデータ取得完了後のコールバック
     */
    @Override
    public void retAlbumListCallback(int resultCode) {
    }

    @Override
    public void retAlbumAddCallback(int resultCode) {
        // アラートがある場合は除去
        FragmentActivity activity = AlbumOperationViewFragment.this.getActivity();
        CommonUtils.dismissLoadingDialog(activity, true);
        // Only resultCode 1 reports true to the list and closes the screen; any other code just
        // removes the loading dialog and leaves the form open for another try.
        if (resultCode == 1) {
            finishFragment(true);
        }
    }

    @Override
    public void retAlbumEditCallback(int resultCode) {
        // アラートがある場合は除去
        FragmentActivity activity = AlbumOperationViewFragment.this.getActivity();
        CommonUtils.dismissLoadingDialog(activity, true);
        // An edit result follows the same rule as an add result: 1 closes the screen, anything
        // else keeps the form.
        if (resultCode == 1) {
            finishFragment(true);
        }
    }

    /**
     * The delete, detail, video and move callbacks of the model interface do nothing on this
     * screen.
     */
    @Override
    public void retAlbumDeleteCallback(int resultCode) {

    }

    @Override
    public void retAlbumDetailCallback(int resultCode) {

    }

    @Override
    public void retVideoDetailDataCallback(int resultCode) {

    }

    @Override
    public void retDeleteVideoDataCallback(int resultCode) {

    }

    @Override
    public void retMoveToOherAlbumCallback(int resultCode) {

    }

    /**
     * Extra のキー情報
     */
    public class AlbumEditKey {
        // アルバムの編集モードを示す情報のキー
        public static final String EXTRA_IS_ALBUMEDIT = "isAlbumEdit";

        // アルバムのタイトルを示す情報のキー
        public static final String EXTRA_ALBUM_TITLE = "albumTitle";

        // アルバムの説明文を示す情報のキー
        public static final String EXTRA_ALBUM_DESC = "albumdesc";

        // アルバムの公開情報を示す情報のキー
        public static final String EXTRA_VISIBLITYCODE = "visiblityCode";

        // アルバムのIDを示す情報のキー
        public static final String EXTRA_AID = "aid";
    }
}
