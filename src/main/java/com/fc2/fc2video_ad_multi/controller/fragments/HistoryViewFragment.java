/*
 * Shows the user's viewing history as a paged list, deletes single or all entries, and opens a
 * tapped video's detail screen, using the HashKey stored in the LoginPref preferences for each
 * request. Every request goes through FunctionViewModel, which answers through the
 * FunctionViewModelCallback methods here. Starting a request records mNowProcess and shows a
 * cancelable loading dialog, and the callbacks close that dialog and reset mNowProcess. Entries
 * come in server pages of 8: scrolling appends the next page, while the footer and reload buttons
 * jump between groups of 15 pages and replace the list. The list callbacks return early once
 * onDestroyView has nulled mListView.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.FunctionViewController;
import com.fc2.fc2video_ad_multi.controller.VideoInfoActivityGroupController;
import com.fc2.fc2video_ad_multi.controller.adapter.EditListAdapterInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.HistoryVideoListAdapter;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.model.FunctionViewModel;
import com.fc2.fc2video_ad_multi.model.FunctionViewModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/***********
 * Class HistoryViewFragment extends Fragment implements
 * FunctionViewModelCallback, EditListAdapterInterface, ProcessCancelInterface.
 */
public class HistoryViewFragment extends Fragment implements
        FunctionViewModelCallback, EditListAdapterInterface, ProcessCancelInterface {

    /***********
     * Property Constants.
     */
    private final int PERPAGE = 8;
    private final int MAX_LIST_ITEMS = 120;
    /**
     * Fifteen server pages of 8 entries form one display group for the footer and reload buttons;
     * group n starts at page (n - 1) * 15 + 1, so group 2 begins at page 16.
     */
    private final int MAX_LIST_PERPAGE = 15;

    /***********
     * Property.
     */
    private int mHistoryAllCount = 0;
    /**
     * Last server page merged into the list, 1-based. createHistoryView sets it to 1 before the
     * first load; after that only a successful download changes it, so a failed request leaves the
     * previous page current.
     */
    private int mNowScrollPageNumber = 0;
    /**
     * Page number of the download in progress; succeedProcHistoryView copies it into
     * mNowScrollPageNumber and then zeroes it.
     */
    private int mReqScrollPageNumber = 0;
    /**
     * Total server pages, ceil(mHistoryAllCount / 8), recomputed only on loads that replace the
     * list; the right footer button uses it to find the last display group.
     */
    private int mAllScrollPageCount = 0;
    /**
     * Whether the download in progress appends to the current rows instead of replacing them; both
     * the success and the error callbacks clear it.
     */
    private boolean mIsListDataAdd = false;
    /**
     * List position of the entry whose deletion was requested; it is set only when the delete
     * request starts, read by retHistoryDeleterCallback, and then set to -1.
     */
    private int mSelectPosition = 0;

    /**
     * Quality chosen when a row is tapped. It is sent with the detail request, passed to the
     * detail activity and used as the analytics label, then reset to NONE.
     */
    private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.NONE;

    /**
     * Nulled in onDestroyView; the list callbacks test it so that responses arriving after the
     * view is gone do nothing.
     */
    private ListView mListView = null;
    /**
     * Installed as the list's empty view, so an empty or failed history offers a retry.
     */
    private Button mReloadButton = null;

    /**
     * Kept so that a rebuild in createHistoryView can remove the footer it added earlier before
     * adding a new one.
     */
    private View mListFooter = null;
    /**
     * Passed as the order argument of every history download.
     */
    private final int ORDER = 0;

    /**
     * Holds the activity only when it implements OnParentForFragmentsListener; onDetach clears it.
     */
    private OnParentForFragmentsListener mCallback = null;
    /**
     * Created in onCreate with this fragment as its callback receiver, and released in onDestroy.
     */
    private FunctionViewModel mModel = null;

    /**
     * Which request is outstanding. cancelProcess and the 9999 error branch choose their messages
     * from it, and the callbacks set it back to NONE.
     */
    private FunctionViewController.PROCESS_NAME mNowProcess = FunctionViewController.PROCESS_NAME.NONE;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, the ClassCastException is swallowed
        // and mCallback stays null.
        try {
            // Let's get a reference of parent activity for callback.
            mCallback = (OnParentForFragmentsListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is built here so it exists before onCreateView, where createHistoryView
        // immediately starts the first download through it.
        mModel = new FunctionViewModel(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate layout for this fragment.
        View view = inflater.inflate(R.layout.historyview, container, false);
        // Let's create history list.
        createHistoryView(view);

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
        // A screen view is reported to Google Analytics on every resume, so returning from the
        // detail screen counts again.
        EasyTracker.getTracker().sendView(AppDefinitions.DispPage.FUNCVIEW_HISTORY.name());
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
        Activity activity = getActivity();
        // Hides any soft keyboard still shown for the activity's focused view before the views go
        // away.
        CommonUtils.hideSoftInputKeyboard(activity, CommonUtils.getRootCurrentFocus(activity));

        if (mListView != null) {
            // Detaching the adapter and nulling mListView make later model callbacks return early
            // instead of touching a dead view.
            mListView.setAdapter(null);
            mListView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            // Asks the model to drop its reference back to this fragment. mModel is null
            // afterwards, and cancelProcess checks for that null.
            mModel.releaseParentRefer();
            mModel = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (mCallback != null) {
            // Reset the parent Activity.
            mCallback = null;
        }
        super.onDetach();
    }

    /**
     * Returns the HistoryVideoListAdapter behind the list. A footer is added before setAdapter, so
     * ListView wraps the adapter in a WrapperListAdapter, and that wrapper is unwrapped here. The
     * cast throws ClassCastException if any other adapter type is set.
     */
    private HistoryVideoListAdapter getHistoryVideoListAdapter(ListView listView) {
        HistoryVideoListAdapter adapter;

        if (listView.getAdapter() instanceof WrapperListAdapter) {
            WrapperListAdapter wrapperAdapter = (WrapperListAdapter) listView.getAdapter();
            adapter = (HistoryVideoListAdapter) wrapperAdapter.getWrappedAdapter();
        } else {
            adapter = (HistoryVideoListAdapter) listView.getAdapter();
        }
        return adapter;
    }

    /**
     * Builds or rebuilds the list: it wires the delete-all button, the footer, a new empty
     * adapter, row taps and the reload button, then requests page 1. retHistoryDeleteAllCallback
     * also calls it after a successful delete-all, which is why the old footer is removed and the
     * adapter is replaced.
     */
    private void createHistoryView(View parentView) {
        final Activity activity = getActivity();

        Button historyAllDeleteButton = (Button) parentView.findViewById(R.id.histroyview_all_delete_button);
        historyAllDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    final HistoryVideoListAdapter adapter = getHistoryVideoListAdapter(mListView);
                    int listSize = adapter.getCount();
                    // The delete-all confirmation is offered only when the list holds at least one
                    // row. The count comes from the unwrapped adapter, so the footer is not
                    // counted.
                    if (listSize > 0) {
                        showDialogConfirmHistoryDelAll();
                    }
                }
            }
        });

        // Create adapters for list view.
        mListView = (ListView) parentView.findViewById(R.id.history_view_list);
        // Clearing the empty view keeps the reload button hidden while the first page loads into
        // the empty adapter; the callbacks or the failure branch below install it later.
        mListView.setEmptyView(null);

        // Create reload button.
        mReloadButton = (Button) parentView.findViewById(R.id.dataReloadButton_common);
        mReloadButton.setOnClickListener(new ReloadButtonClicker());

        // Replace list footer.
        mListView.removeFooterView(mListFooter);
        // mListFooter is still null on the first call, so only a rebuild has an old footer to
        // remove; a new footer with new click listeners is created each time.
        mListFooter = createListFooterView();
        // The footer must be added before setAdapter, which makes ListView wrap the adapter;
        // getHistoryVideoListAdapter handles that wrapper.
        mListView.addFooterView(mListFooter);

        // Create adapter
        final HistoryVideoListAdapter adapter = new HistoryVideoListAdapter(this, activity, new ArrayList<NormalVideoData>(), mListView);
        // Set adapter to listView.
        mListView.setAdapter(adapter);
        // Set clicker for the data row.
        mListView.setOnItemClickListener(new ListDataForVideoPlayClicker());

        // Page 1 is recorded before the request, so if this first download fails the reload button
        // still works out page 1 from it.
        mNowScrollPageNumber = 1;

        if (!updateHistoryView(mNowScrollPageNumber, false)) {
            // The reload button is shown straight away only when the request could not start;
            // otherwise the callbacks install it.
            mListView.setEmptyView(mReloadButton);
        }
    }

    /***********
     * Start update history list data with Internet.
     *
     * @param reqPageNumber Requested page number.
     * @param isListAdd <code>true</code> to append the result to the current list.
     * @return <code>true</code> if action has started.
     */
    private boolean updateHistoryView(int reqPageNumber, boolean isListAdd) {
        boolean ret = false;
        // A detached fragment starts nothing and returns false.
        if (!isDetached()) {
            Activity activity = getActivity();
            // The session key is read from LoginPref under HashKey, with an empty default. When
            // the model refuses the request, false is returned with no message, unlike the delete
            // methods.
            SharedPreferences preference = activity.getSharedPreferences(
                    "LoginPref", 0);
            String hashkey = preference.getString("HashKey",
                    "");
            if (!CommonUtils.isNetworkConnected(activity)) {
                CommonUtils
                        .showAlertDialogWithTitle(
                                getString(R.string.common_dlg_Title_Report_warning),
                                getString(R.string.common_utils_network_unavailable_str),
                                activity);
            } else if (mModel.donwloadHistoryData(hashkey, reqPageNumber,
                    PERPAGE, ORDER)) {
                // This state is recorded only after the model accepts the request, so the success
                // callback knows which page arrived and whether to append it.
                mNowProcess = FunctionViewController.PROCESS_NAME.DOWNLOAD_HISTORYDATA;
                mReqScrollPageNumber = reqPageNumber;
                mIsListDataAdd = isListAdd;
                // The dialog gets this fragment as its ProcessCancelInterface, so cancelling the
                // dialog calls cancelProcess.
                CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, this);
                ret = true;
            }
        }
        return ret;
    }

    /***********
     * If the last network operation has been done without error status, start
     * delete history data with Internet.
     *
     * @param delVideoId Target id for delete.
     * @param position Target position.
     * @return <code>true</code> if action has started.
     */
    public boolean deleteHistoryData(String delVideoId, int position) {
        boolean ret = false;
        Activity activity = getActivity();
        SharedPreferences preference = activity
                .getSharedPreferences("LoginPref", 0);
        String hashkey = preference.getString("HashKey", "");
        // With no network only an alert is shown. If the model refuses, the user is told the
        // previous operation has not finished. A true result, meaning the request started, is what
        // lets the confirm dialog record mSelectPosition.
        if (!CommonUtils.isNetworkConnected(activity)) {
            CommonUtils
                    .showAlertDialog(
                            getString(R.string.common_utils_network_unavailable_str),
                            activity);
        } else if (mModel.deleteHistoryData(hashkey, delVideoId)) {
            mNowProcess = FunctionViewController.PROCESS_NAME.DELETE_HISTORY_DATA;
            CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, this);
            ret = true;
        } else {
            CommonUtils
                    .showAlertDialogWithTitle(
                            getString(R.string.common_dlg_Title_Report_warning),
                            getString(R.string.common_utils_network_last_not_completed_str),
                            activity);
        }
        return ret;
    }

    /***********
     * If the last network operation has been done without error status, start
     * delete all history data with Internet.
     */
    public boolean deleteAllHistoryData() {
        boolean ret = false;
        Activity activity = getActivity();
        // Activity.MODE_PRIVATE is 0, so this opens LoginPref the same way the other methods do.
        SharedPreferences preference = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
        String hashkey = preference.getString("HashKey", "");
        if (!CommonUtils.isNetworkConnected(activity)) {
            CommonUtils
                    .showAlertDialog(
                            getString(R.string.common_utils_network_unavailable_str),
                            activity);
        } else if (mModel.deleteHistoryAllData(hashkey)) {
            // On a retCode of 1, retHistoryDeleteAllCallback rebuilds the whole view. If this
            // request is cancelled, cancelProcess shows the loading text rather than the canceling
            // text.
            mNowProcess = FunctionViewController.PROCESS_NAME.DELETE_HISOTRY_ALL_DATA;
            CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, this);
            ret = true;
        } else {
            CommonUtils
                    .showAlertDialogWithTitle(
                            getString(R.string.common_dlg_Title_Report_warning),
                            getString(R.string.common_utils_network_last_not_completed_str),
                            activity);
        }
        return ret;
    }

    /***********
     * Implements of FunctionViewModel callbacks.
     */

    /***********
     * The callback of network error.
     *
     * @param retCode Return code from server.
     */
    @Override
    public void errorProcCommonCallback(int retCode) {
        // Handles every failed request. It returns early when the fragment is detached or the view
        // is gone. Otherwise it closes the loading dialog, drops any pending append, and makes the
        // reload button the empty view before showing a message chosen by retCode.
        final Activity activity = getActivity();
        if (isDetached() || mListView == null) {
            return;
        }
        String titleWarning = getString(R.string.common_dlg_Title_Report_warning);
        CommonUtils.dismissLoadingDialog(activity, true);
        if (mIsListDataAdd) {
            mIsListDataAdd = false;
        }
        if (mListView.getEmptyView() == null) {
            // Set reload button to view if empty.
            mListView.setEmptyView(mReloadButton);
        }

        // Each server code maps to its own message resource. Codes 323 to 326 share one message,
        // and any code not listed falls back to the 9901 message.
        switch (retCode) {
            case -1001: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_not_login_function_str), activity);
                break;
            }
            case 1: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_001_error_message),
                        activity);
                break;
            }
            case 101: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_101_error_message),
                        activity);
                break;
            }
            case 102: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_102_error_message),
                        activity);
                break;
            }
            case 103: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_103_error_message),
                        activity);
                break;
            }
            case 104: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_104_error_message),
                        activity);
                break;
            }
            case 201: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_201_error_message),
                        activity);
                break;
            }
            case 202: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_202_error_message),
                        activity);
                break;
            }
            case 203: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_203_error_message),
                        activity);
                break;
            }
            case 204: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_204_error_message),
                        activity);
                break;
            }
            case 301: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_301_error_message),
                        activity);
                break;
            }
            case 302: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_302_error_message),
                        activity);
                break;
            }
            case 303: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_303_error_message),
                        activity);
                break;
            }
            case 304: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_304_error_message),
                        activity);
                break;
            }
            case 305: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_305_error_message),
                        activity);
                break;
            }
            case 306: {
                // Code 306 uses the alert variant with a payment prompt instead of a plain alert.
                CommonUtils.showAlertDialogWithPaymentLeading(
                        getString(R.string.common_utils_306_error_message),
                        activity);
                break;
            }
            case 307: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_307_error_message),
                        activity);
                break;
            }
            case 308: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_308_error_message),
                        activity);
                break;
            }
            case 309: {
                SharedPreferences preference = activity
                        .getSharedPreferences("LoginPref", 0);
                Boolean isDomainChange = preference.getBoolean(
                        "isDomainChange", false);
                // When isDomainChange is false, code 309 adds a button linking to the model's
                // content market URL; when it is true, only the plain message appears.
                if (isDomainChange) {
                    CommonUtils.showAlertDialog(
                            getString(R.string.common_utils_309_error_message),
                            activity);
                } else {
                    CommonUtils
                            .showAlertDialogCommonLink(
                                    getString(R.string.common_utils_309_error_message),
                                    getString(R.string.common_utils_external_video_button),
                                    mModel.getContentMarketUrl(), activity);
                }
                break;
            }
            case 311: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_311_error_message),
                        activity);
                break;
            }
            case 312: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_312_error_message),
                        activity);
                break;
            }
            case 321: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_321_error_message),
                        activity);
                break;
            }
            case 322: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_322_error_message),
                        activity);
                break;
            }
            case 323:
            case 324:
            case 325:
            case 326: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_323_error_message),
                        activity);
                break;
            }
            case 331: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_album_max_err_message),
                        activity);
                break;
            }
            case 332: {
                String message = getString(R.string.common_utils_332_error_message);
                SharedPreferences preference = activity
                        .getSharedPreferences("LoginPref", 0);
                // Users with dueStatus set get a warning title. Others get the message plus a
                // payment prompt built from the not-pay-user format with PAYMENT_MAX_CONTENTS.
                Boolean dueStatus = preference.getBoolean("dueStatus", false);
                if (dueStatus) {
                    CommonUtils.showAlertDialogWithTitle(
                            titleWarning, message, activity);
                } else {
                    String subMes = String.format(getString(R.string.common_utils_332_error_message_not_payUser),
                            AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS);
                    CommonUtils.showAlertDialogWithPaymentLeading(message + AppDefinitions.BR + subMes, activity);
                }
                break;
            }
            case 888: {
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_888_error_message),
                        activity);
                break;
            }
            case 999: {
                // Code 999 shows a dialog pointing to the download page instead of a text message.
                CommonUtils.showAlertDialogWithDownloadPage(activity);
                break;
            }
            case 9901: {
                CommonUtils
                        .showAlertDialog(
                                getString(R.string.common_utils_9901_error_message),
                                activity);
                break;
            }
            case 9902: {
                CommonUtils
                        .showAlertDialog(
                                getString(R.string.common_utils_9902_error_message),
                                activity);
                break;
            }
            case 9903: {
                CommonUtils
                        .showAlertDialog(
                                getString(R.string.common_utils_9903_error_message),
                                activity);
                break;
            }
            case 9904: {
                CommonUtils
                        .showAlertDialog(
                                getString(R.string.common_utils_9904_error_message),
                                activity);
                break;
            }
            case 9906: {
                SharedPreferences preference = activity
                        .getSharedPreferences("LoginPref", 0);
                Boolean isDomainChange = preference.getBoolean(
                        "isDomainChange", false);
                // Code 9906 shows its own message only when isDomainChange is true; otherwise it
                // reuses the 9902 message.
                if (isDomainChange) {
                    CommonUtils
                            .showAlertDialog(
                                    getString(R.string.common_utils_9906_error_message),
                                    activity);
                } else {
                    CommonUtils
                            .showAlertDialog(
                                    getString(R.string.common_utils_9902_error_message),
                                    activity);
                }
                break;
            }
            case 9999: {
                // Code 9999 marks a cancelled request. The canceling dialog opened by
                // cancelProcess is closed here, and only cancelled deletions get an extra warning.
                CommonUtils.dismissCancelingDialog(activity, true);
                if (mNowProcess == FunctionViewController.PROCESS_NAME.DELETE_HISTORY_DATA
                        || mNowProcess == FunctionViewController.PROCESS_NAME.DELETE_HISOTRY_ALL_DATA) {
                    CommonUtils.showAlertDialogWithTitle(titleWarning,
                            getString(R.string.common_utils_after_canceling_str),
                            activity);
                }
                break;
            }
            default: {
                CommonUtils
                        .showAlertDialog(
                                getString(R.string.common_utils_9901_error_message),
                                activity);
                break;
            }
        }
        // This reset runs after every branch, including the cancel branch that read mNowProcess
        // above.
        mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
    }

    /**
     * Only a retCode of 1 touches the list. Any other code just closes the dialog and clears
     * mNowProcess, leaving mIsListDataAdd and mReqScrollPageNumber as they were.
     */
    @Override
    public void succeedProcHistoryView(int retCode) {
        Activity activity = getActivity();
        if (isDetached() || mListView == null) {
            return;
        }
        if (mListView.getEmptyView() == null) {
            // Set reload button to view if empty.
            mListView.setEmptyView(mReloadButton);
        }
        mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
        CommonUtils.dismissLoadingDialog(activity, true);
        if (retCode == 1) {
            ArrayList<NormalVideoData> getNewData = mModel.getHistoryData();
            // A null or empty result still goes through the merge below as an empty list, so a
            // replacing load clears the rows and the empty view appears.
            if (getNewData == null || getNewData.size() == 0) {
                getNewData = new ArrayList<NormalVideoData>();
                CommonUtils.showAlertDialog(
                        getString(R.string.common_utils_data_no_exist),
                        activity);
            }

            HistoryVideoListAdapter historyAdapter = getHistoryVideoListAdapter(mListView);

            if (!mIsListDataAdd) {
                mHistoryAllCount = mModel.getHistoryAllCount();
                // Worked example: a mHistoryAllCount of 17 gives ceil(17 / 8.0) = 3 pages. The
                // total is taken only on replacing loads, so appended pages keep the count from
                // the first load.
                mAllScrollPageCount = (int) Math
                        .ceil(((double) mHistoryAllCount / (double) PERPAGE));
                // A replacing load clears the adapter first; an append keeps the rows and only
                // drops the flag.
                historyAdapter.clear();
            } else {
                mIsListDataAdd = false;
            }

            int newDataSize = getNewData.size();
            for (int i = 0; i < newDataSize; i++) {
                historyAdapter.add(getNewData.get(i));
            }

            // The requested page becomes current only here, once its data has arrived.
            mNowScrollPageNumber = mReqScrollPageNumber;
            mReqScrollPageNumber = 0;
        }
    }

    /**
     * The row at mSelectPosition is removed locally whatever retCode is, then the first page of
     * the current 15-page group is requested again to refill the list. A position past the end of
     * the list just clears the selection.
     */
    @Override
    public void retHistoryDeleterCallback(int retCode) {
        Activity activity = getActivity();
        if (isDetached() || mListView == null) {
            return;
        }
        mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
        CommonUtils.dismissLoadingDialog(activity, true);

        HistoryVideoListAdapter historyAdapter = getHistoryVideoListAdapter(mListView);
        int adapterCount = historyAdapter.getCount();
        if (mSelectPosition >= adapterCount) {
            mSelectPosition = -1;
        } else {
            NormalVideoData item = historyAdapter.getItem(mSelectPosition);
            mSelectPosition = -1;
            historyAdapter.remove(item);

            // Check page number.
            int nowDisp = (int) Math.ceil((double) mNowScrollPageNumber
                    / (double) MAX_LIST_PERPAGE);
            // Worked example: a current page of 20 gives nowDisp ceil(20 / 15.0) = 2 and reqPage
            // 16. A current page of 0 gives nowDisp 0 and reqPage -14, so no reload is made.
            int reqPage = ((nowDisp - 1) * MAX_LIST_PERPAGE) + 1;
            if (reqPage > 0) {
                updateHistoryView(reqPage, false);
            }
        }
    }

    /**
     * Only a retCode of 1 rebuilds the view through createHistoryView, which installs a new empty
     * adapter and requests page 1. This callback checks getView() rather than mListView.
     */
    @Override
    public void retHistoryDeleteAllCallback(int retCode) {
        Activity activity = getActivity();
        if (isDetached() || getView() == null) {
            return;
        }
        mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
        CommonUtils.dismissLoadingDialog(activity, true);
        if (retCode == 1) {
            createHistoryView(getView());
        }
    }

    /**
     * The album, member, content and video-deletion callbacks below are part of the shared
     * callback interface and are empty here.
     */
    @Override
    public void retAlbumListCallback(int retCode) {
    }

    @Override
    public void retAlbumDetailCallback(int retCode) {
    }

    @Override
    public void retAlbumAddCallback(int retCode) {
    }

    @Override
    public void retAlbumDeleteCallback(int retCode) {
    }

    @Override
    public void retMoveToOherAlbumCallback(int retCode) {
    }

    @Override
    public void retDeleteVideoDataCallback(int retCode) {

    }

    @Override
    public void retAlbumEditCallback(int retCode) {
    }

    @Override
    public void retGetMemberInformation(int retCode) {
    }

    @Override
    public void retGetMyContents(int retCode) {
    }

    @Override
    public void retDeleteVideoCallback(int retCode) {
    }

    /**
     * Receives the result of a row tap. A null detail means the video cannot be played. Otherwise
     * the detail activity is started with the detail and the chosen quality, and a play event is
     * sent. Unlike the list callbacks, this one checks only isDetached.
     */
    @Override
    public void retCommonVideoDetailDataCallback(int retCode) {
        FragmentActivity activity = getActivity();
        if (isDetached()) {
            return;
        }
        CommonUtils.dismissLoadingDialog(activity, true);

        String playedType;

        VideoDetailData videoDetail = mModel.getVideoDetailData();
        if (videoDetail == null) {
            CommonUtils.showAlertDialog(getString(R.string.common_utils_can_not_play_this_video), activity);
        } else {
            Intent videoDetailIntent = new Intent(activity, VideoInfoActivityGroupController.class);
            videoDetailIntent.putExtra("VideoDetailData", videoDetail);
            videoDetailIntent.putExtra("vtype", mVtype);
            // Request code VIDEO_MANAGER routes the result back through this fragment's onActivityResult.
            activity.startActivityFromFragment(this, videoDetailIntent, AppDefinitions.ActivityRequest.VIDEO_MANAGER);
            // The event action is PLAYED_ADULT when getIsAdult() returns 1 and PLAYED_GEN for any
            // other value; the label is mVtype, read before the reset below.
            if (videoDetail.getIsAdult() == 1) {
                playedType = "PLAYED_ADULT";
            } else {
                playedType = "PLAYED_GEN";
            }
            EasyTracker.getTracker().sendEvent(getString(R.string.analytics_cate_play), playedType, mVtype.toString(), 0L);
        }
        mVtype = AppDefinitions.VIDEO_TYPE.NONE;
        mNowProcess = FunctionViewController.PROCESS_NAME.NONE;
    }

    /***********
     * Implements of EditListAdapterInterface callbacks
     */
    @Override
    public void getAdditionalDataList() {
        // Requests the page after the current one and appends it unless that page is past the last
        // one. Worked example: 20 entries give pageMax 3, so at page 3 no request is made. The
        // limit is the total page count, not the end of the 15-page group.
        int tempReqNumber = mNowScrollPageNumber + 1;
        // Check page number.
        int pageMax = (int) Math
                .ceil((double) mHistoryAllCount / (double) PERPAGE);
        if (tempReqNumber <= pageMax) {
            updateHistoryView(tempReqNumber, true);
        }
    }

    /**
     * confirmEditListData not use in this class.
     *
     * @param targetEditId target id for editing.
     */
    @Override
    public void confirmEditListData(String targetEditId, final int listPos) {
    }

    /**
     * confirmMoveListData not use in this class.
     *
     * @param targetMoveId target id for moving.
     */
    @Override
    public void confirmMoveListData(String targetMoveId, final int listPos) {
    }

    @Override
    public void confirmDeleteListData(String targetVideoId, final int position) {
        // Shows a confirmation; only its OK button starts the deletion.
        showDialogConfirmHistoryDel(targetVideoId, position);
    }

    /***********
     * Implements of ProcessCancelInterface callbacks
     */
    @Override
    public void cancelProcess() {
        // Runs when the loading dialog is cancelled, and shows a canceling dialog only if the
        // model accepted the cancel. Deletions show the loading text and any other process shows
        // the canceling text. The 9999 branch of errorProcCommonCallback closes that dialog.
        if (mModel != null && mModel.cancelProcess()) {
            Activity activity = getActivity();
            if (mNowProcess == FunctionViewController.PROCESS_NAME.DELETE_HISOTRY_ALL_DATA
                    || mNowProcess == FunctionViewController.PROCESS_NAME.DELETE_HISTORY_DATA) {
                CommonUtils.showCancelingDialog(getString(R.string.common_utils_loading_str), activity);
            } else {
                CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), activity);
            }
        }
    }

    /***********
     * Create footer view.
     */
    private View createListFooterView() {
        // Builds the footer, whose left and right buttons move one 15-page group back or forward,
        // replacing the list each time.
        View ListfooterView = View.inflate(getActivity(), R.layout.common_move_footer, null);

        View leftButton = ListfooterView
                .findViewById(R.id.common_move_button_table_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked example: page 17 gives nowDisp 2, so the left button requests page (2 -
                // 2) * 15 + 1 = 1. From group 1, an alert says there is no earlier data.
                int nowDisp = (int) Math.ceil(((double) mNowScrollPageNumber / (double) MAX_LIST_PERPAGE));
                // maxDisp is not used.
                int maxDisp = (int) Math.ceil((double) mAllScrollPageCount / (double) MAX_LIST_PERPAGE);
                if (nowDisp > 1) {
                    int tempReqPageNumber = ((nowDisp - 2) * MAX_LIST_PERPAGE) + 1;
                    updateHistoryView(tempReqPageNumber, false);
                } else {
                    CommonUtils.showAlertDialog(
                            getString(R.string.common_utils_list_footer_previous_no_data),
                            getActivity());
                }
            }
        });

        View rightButton = ListfooterView.findViewById(R.id.common_move_button_table_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nowDisp = (int) Math.ceil(((double) mNowScrollPageNumber / (double) MAX_LIST_PERPAGE));
                int maxDisp = (int) Math.ceil((double) mAllScrollPageCount / (double) MAX_LIST_PERPAGE);
                // Worked example: 200 entries give 25 pages and a maxDisp of 2. From page 5
                // (nowDisp 1), the right button requests page 16; from group 2, an alert says
                // there is nothing further.
                if (nowDisp < maxDisp) {
                    int tempReqPageNumber = (nowDisp * MAX_LIST_PERPAGE) + 1;
                    updateHistoryView(tempReqPageNumber, false);
                } else {
                    CommonUtils.showAlertDialog(
                            getString(R.string.common_utils_list_footer_next_no_data),
                            getActivity());
                }
            }
        });

        return ListfooterView;
    }

    private void showDialogConfirmHistoryDel(final String targetVideoId, final int position) {
        String title = getString(R.string.function_view_history_delete_confirm_title_text);
        String message = getString(R.string.function_view_history_delete_confirm_message_text);
        AlertDialogFragment adf = AlertDialogFragment.newInstance(title, message, android.R.drawable.ic_dialog_alert);
        adf.setPositiveButton(R.string.function_view_history_delete_confirm_OK_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mSelectPosition is recorded only when the request actually started, so an
                // offline or refused delete leaves it unchanged.
                if (deleteHistoryData(targetVideoId, position)) {
                    mSelectPosition = position;
                }
            }
        });
        // With a null listener, the Cancel button only closes the dialog.
        adf.setNegativeButton(R.string.function_view_history_delete_confirm_Cancel_button, null);
        adf.show(getFragmentManager(), "delete");
    }

    private void showDialogConfirmHistoryDelAll() {
        String title = getString(R.string.function_view_history_all_delete_confirm_title_text);
        String message = getString(R.string.function_view_history_all_delete_confirm_message_text);
        AlertDialogFragment adf = AlertDialogFragment.newInstance(title, message, android.R.drawable.ic_dialog_alert);
        adf.setPositiveButton(R.string.function_view_history_delete_confirm_OK_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The returned flag is ignored here; deleteAllHistoryData already shows its own
                // alerts when the request cannot start.
                deleteAllHistoryData();
            }
        });
        adf.setNegativeButton(R.string.function_view_history_delete_confirm_Cancel_button, null);
        adf.show(getFragmentManager(), "deleteAll");
    }

    /***********
     * Classes extend for UI.
     */
    private class ReloadButtonClicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reloads the first page of the current group, replacing the list. Worked example:
            // page 20 gives nowDisp 2 and page 16, while page 0 gives nowDisp 0 and falls back to
            // page 1.
            int nowDisp = (int) Math.ceil(((double) mNowScrollPageNumber / (double) MAX_LIST_PERPAGE));
            int reqPageNum = 1;
            if (nowDisp > 0) {
                reqPageNum = ((nowDisp - 1) * MAX_LIST_PERPAGE) + 1;
            }
            updateHistoryView(reqPageNum, false);
        }

    }

    /**
     * Starts a detail download for the tapped row; the result comes back in
     * retCommonVideoDetailDataCallback.
     */
    private class ListDataForVideoPlayClicker implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapter, View arg1, int position,
                                long id) {

            Activity activity = getActivity();
            if (!CommonUtils.isNetworkConnected(activity)) {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), activity);
            } else {
                ListView listView = (ListView) adapter;
                NormalVideoData videoData = (NormalVideoData) listView.getItemAtPosition(position);
                // The footer was added without data, so tapping it yields null here and does
                // nothing.
                if (videoData == null) {
                    return;
                }
                String videoId = videoData.getVideoId();

                SharedPreferences preference = activity.getSharedPreferences("LoginPref", 0);
                // 3GP is the default. The playType preference can pick another quality by its enum
                // name, but a FLV choice on API 16 or later keeps 3GP.
                mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_3GP;

                String playType = preference.getString("playType", null);
                if (playType != null) {
                    if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE.name())) {
                        mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE;
                    } else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY.name())) {
                        mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY;
                    } else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_FLV.name())) {
                        // FLV is only used on API levels 8 to 15.
                        int sdkVer = Build.VERSION.SDK_INT;
                        if (sdkVer >= 8 && sdkVer < 16) {
                            mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_FLV;
                        }
                    }
                }

                String hashkey = preference.getString("HashKey", "");
                // If the model refuses, the user is told the previous operation has not finished,
                // and mVtype keeps the quality chosen above.
                if (mModel.downloadCommonVideoDetailData(hashkey, videoId, mVtype)) {
                    mNowProcess = FunctionViewController.PROCESS_NAME.DOWNLOAD_COMMON_VIDEO_DETAIL_DATA;
                    CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, HistoryViewFragment.this);
                } else {
                    CommonUtils
                            .showAlertDialogWithTitle(
                                    getString(R.string.common_dlg_Title_Report_warning),
                                    getString(R.string.common_utils_network_last_not_completed_str),
                                    activity);
                }
            }
        }
    }
}
