/*
 * Shows the videos of one album in an editable, paged list and lets the user delete a video, move
 * it to another of their albums, or open it for playback. Every server request goes through
 * AlbumEditModel, which reports back asynchronously through the callback methods here. When a
 * request starts, the fragment shows a loading dialog and records the request in mMethodMode; the
 * matching callback or errorProcAlbumListCallback dismisses the dialog and resets the mode. Paging
 * works on two levels: the server returns pages of PERPAGE items, the list appends further pages
 * on request, and the footer buttons jump between blocks of MAX_LIST_PERPAGE pages. A move is an
 * add to the chosen album followed by a delete from this one, both driven by target fields set
 * before the first request.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.VideoInfoActivityGroupController;
import com.fc2.fc2video_ad_multi.controller.adapter.EditListAdapterInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.EditVideoListAlbumAdapter;
import com.fc2.fc2video_ad_multi.controller.data.AlbumListData;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.model.AlbumEditModel;
import com.fc2.fc2video_ad_multi.model.AlbumEditModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * Serves as the model's callback receiver, as the list adapter's EditListAdapterInterface for
 * append, delete and move requests, and as the cancel handler handed to the loading dialog.
 */
public class AlbumDataEditViewFragment extends Fragment
    implements AlbumEditModelCallback, EditListAdapterInterface, ProcessCancelInterface
{
    /**
     * Bundle keys read in onCreate. The album id is required: without it onCreateView shows an
     * error and creates no view.
     */
    public static final String EXTRA_ALBUM_EDIT_ID = "albumId";
    public static final String EXTRA_ALBUM_EDIT_TITLE = "albumname";
    
    /**
     * Records which asynchronous request is in flight. cancelProcess and the 9999 branch of
     * errorProcAlbumListCallback read it to treat delete and move cancellations differently from
     * list, album-list and detail requests.
     */
    private static enum METHOD_MODE {
        NONE,
        ALBUM_DATA_LIST,
        DATA_DELETE,
        DATA_MOVE,
        ALBUM_LIST,
        VIDEO_DETAIL_DATA
    }
    
    /**
     * Items per server page. One display block is MAX_LIST_PERPAGE pages, so MAX_LIST_ITEMS equals
     * 8 × 15 = 120 items. The block arithmetic in changePagerInformation,
     * retDeleteVideoDataCallback and the click handlers uses both values separately, so they must
     * stay consistent with that product.
     */
    private final int PERPAGE = 8;
    private final int MAX_LIST_ITEMS = 120;
    private final int MAX_LIST_PERPAGE = 15;

    private AlbumEditModel mModel;                    // アルバム編集用モデル
    private String mAlbumId;                                    // アルバムの識別ID
    private String mAlbumName;                                    // アルバムの名前
    private ListView mListView = null;                            // ListView
    /**
     * Total item count of the album as last reported by the model on a replace load; it drives the
     * footer text and mMaxDispPage.
     */
    private int mAllDataCount = 0;
    private int mNowDispPage = 0;                                // 現在の表示ページ（サイト側と同期）
    private int mMaxDispPage = 0;                                // 全表示ページ（サイト側と同期）
    private boolean mIsListDataAdd = false;                        // ListViewに追加かどうか（FALSE時はページの切り替え）
    private int mTargetListPos = -1;                            // 削除又は移動する対象データのList上の位置、移動完了に削除を呼ぶ為使用
    private String mTargetVideoId;                                // 削除又は移動する対象データの動画ID、移動完了後に削除を呼ぶ為使用
    private String mTargetAlbumId;                                // 移動後のアルバムのID
    private ArrayList<AlbumListData> mMoveToAlbumList  = null;    // 移動時に対象アルバム以外のリスト
    /**
     * Playback format chosen on item click, sent with the detail request and passed on to the
     * player activity; reset to NONE after each detail callback.
     */
    private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.NONE;
    
    /**
     * Set as the ListView's empty view when a load fails, so the user can retry through
     * ReloadButtonClicker.
     */
    private Button mReloadButton = null;
    /**
     * Kept so its text can be refreshed after each load and so a footer from an earlier view can
     * be removed when the view is rebuilt.
     */
    private View mFooter;
    /**
     * Stays null when the hosting activity does not implement OnParentForFragmentsListener;
     * cleared again in onDetach.
     */
    private OnParentForFragmentsListener mCallback = null;
    private METHOD_MODE mMethodMode = METHOD_MODE.NONE;
    
    @Override
    public void onAttach(Activity activity)
    {        
        super.onAttach(activity);
        
        try 
        {
            // A failed cast is swallowed, so attachment continues with mCallback left null.
            mCallback = (OnParentForFragmentsListener)activity;
        } 
        catch (ClassCastException e) {
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments may be absent; the id then stays null and onCreateView reports the missing
        // album.
        Bundle bundle = getArguments();

        if(bundle != null)
        {
            mAlbumId = bundle.getString(EXTRA_ALBUM_EDIT_ID);
            mAlbumName = bundle.getString(EXTRA_ALBUM_EDIT_TITLE);
        }

        // The model is created once per fragment instance, so it survives view recreation;
        // onDestroy releases it.
        mModel = new AlbumEditModel(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View myFragmentView = null;
        
        // Without an album id no request can be built, so an error dialog is shown and null is
        // returned, leaving the fragment without a view.
        if(TextUtils.isEmpty(mAlbumId))
        {
            CommonAlertDialog.newInstance().showAlertDialog(
                    this,
                    getString(R.string.common_dlg_Title_Error),
                    getString(R.string.album_data_edit_view_ID_not_exist),
                    android.R.drawable.ic_dialog_alert);
        }
        else
        {
            myFragmentView = inflater.inflate(R.layout.album_data_edit_view, container, false);
            this.createAlbumDetailEditView(myFragmentView, mAlbumId, mAlbumName);
        }
        
        return myFragmentView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState )
    {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Each time the screen becomes visible, a page view is reported to Google Analytics.
        EasyTracker tracker = EasyTracker.getTracker();
        tracker.sendView(AppDefinitions.DispPage.FUNCVIEW_ALBUM_DETAIL_EDIT.name());
    }
    
    @Override
    public void onPause() 
    {
        super.onPause();
    }
    
    @Override
    public void onStop() 
    {
        super.onStop();
    }
    
    @Override
    public void onDestroyView() 
    {        
        Activity activity = getActivity();
        
        // Hide the soft keyboard before the view goes away.
        CommonUtils.hideSoftInputKeyboard(activity, CommonUtils.getRootCurrentFocus(activity));
        
        // Dropping the adapter and the ListView reference makes the callbacks that check mListView
        // ignore results that arrive after the view is gone.
        if(mListView != null)
        {
            mListView.setAdapter(null);
            mListView = null;
        }
        
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {        
        // Asks the model to drop its reference to this fragment before the model itself is
        // dropped; cancelProcess checks mModel for null afterwards.
        if(mModel != null)
        {
            mModel.releaseParentRefer();
            mModel = null;
        }

        super.onDestroy();
    }
    
    @Override
    public void onDetach()
    {
        if (mCallback != null)
        {
            mCallback = null;
        }

        super.onDetach();
    }
    
    /**
     * ListViewに設定されている動画リストのアダプタを取得<br>
     * 
     * @param listView
     * @return EditVideoListAlbumAdapter
     */
    private EditVideoListAlbumAdapter getEditVideoListAdapter(ListView listView)
    {
        EditVideoListAlbumAdapter adapter;
        
        // Once a footer is added, the ListView wraps the adapter in a WrapperListAdapter, so the
        // real EditVideoListAlbumAdapter is unwrapped here. A plain adapter is cast directly, and
        // any other adapter type would fail the cast.
        if (listView.getAdapter() instanceof WrapperListAdapter) 
        {
            adapter = (EditVideoListAlbumAdapter)((WrapperListAdapter) listView.getAdapter()).getWrappedAdapter();
        } 
        else
        {
            adapter = (EditVideoListAlbumAdapter)listView.getAdapter();
        }
        
        return adapter;
    }
    
    /**
     * アルバム詳細編集画面の生成<br>
     * 
     * @param parentView
     * @param albumId
     * @param albumTitle
     */
    private void createAlbumDetailEditView(View parentView, String albumId, String albumTitle)
    {
        Activity activity = getActivity();

        TextView tAlbumTitle = (TextView)parentView.findViewById(R.id.album_data_edit_album_name);
        tAlbumTitle.setText(albumTitle);
   
        //ListViewの表示と設定
        mListView = (ListView)parentView.findViewById(R.id.album_data_edit_video_view_list);
        // No empty view is set while the first load is pending, so the reload button stays hidden
        // until a load fails.
        mListView.setEmptyView(null);    
        
        mReloadButton = (Button)parentView.findViewById(R.id.dataReloadButton_common);
        mReloadButton.setOnClickListener(new ReloadButtonClicker());
        
        // Removes a footer left over from an earlier view of this fragment; on the first call
        // mFooter is still null.
        mListView.removeFooterView(mFooter);
        
        // The adapter starts empty and receives this fragment as its EditListAdapterInterface.
        EditVideoListAlbumAdapter adapter = new EditVideoListAlbumAdapter(this, activity, new ArrayList<NormalVideoData>(), mListView);
        // The footer is built before any data arrives, so its first text shows only the count,
        // which is still 0.
        mFooter = this.createFooterView(adapter);

        // Added before setAdapter, which is why the list ends up holding a wrapped adapter.
        mListView.addFooterView(mFooter);
    
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new ListDataForVideoPlayClicker());
        
        // Loads page 1 as a replace rather than an append. If the request could not start, the
        // reload button becomes the empty view at once.
        if(!this.changePage(1, false))
        {
            mListView.setEmptyView(mReloadButton);
        }
    }
    
    /**
     * アルバムの指定ページのデータ取得（１) <br>
     * 
     * @param reqPageNumber
     * @param isListAdd
     * @return true | false
     */
    private boolean changePage(int reqPageNumber, boolean isListAdd)
    {
        // Returns true only when the model accepted the request. A detached fragment, no network
        // (which shows a warning) or a refused request all give false. Unlike addAlbumData and
        // deleteAlbumData, a refusal here shows no dialog; createAlbumDetailEditView is the only
        // caller that uses the result.
        boolean result = false;
        boolean started = false;
        
        if(!this.isDetached())
        {
            Activity activity = getActivity();
 
            SharedPreferences pref = activity.getSharedPreferences("LoginPref",Context.MODE_PRIVATE);
            // The stored login hash key goes with every request; an empty string is passed when
            // none is stored.
            String hashkey = pref.getString("HashKey", "");
            
            if(!CommonUtils.isNetworkConnected(activity))
            {
                CommonUtils.showAlertDialogWithTitle(                                                                   // ネットワークエラーを表示
                        getString(R.string.common_dlg_Title_Report_warning),
                        getString(R.string.common_utils_network_unavailable_str),
                        activity);
            }
            else if(mModel.downloadAlbumDetailData(hashkey, mAlbumId, reqPageNumber, PERPAGE))                    // アルバム詳細データ取得開始
            {
                mMethodMode = METHOD_MODE.ALBUM_DATA_LIST;
                // Kept until the detail callback, which appends to the list when true, or replaces
                // it and recomputes the totals when false.
                mIsListDataAdd = isListAdd;
                // The loading dialog gets this fragment as its ProcessCancelInterface, so
                // cancelling it reaches cancelProcess.
                CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, this);      // ダウロード成功時、ダイアログを表示
            
                started = true;
            }
            
            result = started;
        }
        
        return result;
    }
    
    /**
     * アルバムへの動画追加 <br>
     * 
     * @param targetAlbumId
     * @param targetVideoId
     * @return true | false
     */
    private boolean addAlbumData(String targetAlbumId, String targetVideoId)
    {
        // First half of a move: asks the model to add the video to the chosen album. The move
        // continues in retMoveToOherAlbumCallback, which deletes the video from this album.
        // Returns whether the request started.
        boolean result = false;
        boolean started = false;
        
        if(!this.isDetached())
        {
            Activity activity = getActivity();
 
            SharedPreferences pref = activity.getSharedPreferences("LoginPref",Context.MODE_PRIVATE);
            String hashkey = pref.getString("HashKey", "");
            
            if(!CommonUtils.isNetworkConnected(activity))
            {
                CommonUtils.showAlertDialogWithTitle(                                                                   // ネットワークエラーを表示
                        getString(R.string.common_dlg_Title_Report_warning),
                        getString(R.string.common_utils_network_unavailable_str),
                        activity);
            }
            else if(mModel.addDataFromAlbum(hashkey, targetAlbumId, targetVideoId))                   // アルバムへの動画追加開始
            {
                mMethodMode = METHOD_MODE.DATA_MOVE;
                CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, this);      // ダウロード成功時、ダイアログを表示
            
                started = true;
            }
            else
            {
                // A request the model refuses gets a different warning from the offline case.
                CommonUtils.showAlertDialogWithTitle(                                                                   // ネットワーク状態エラー（正常終了でない）を表示
                        getString(R.string.common_dlg_Title_Report_warning),
                        getString(R.string.common_utils_network_last_not_completed_str),
                        activity);
            }
            
            result = started;
        }
        
        return result;
    }
    
    /**
     * アルバム動画の削除実行 <br>
     * 
     * @param targetAlbumId
     * @param targetVideoId
     * @return true | false
     */
    private boolean deleteAlbumData(String targetAlbumId, String targetVideoId)
    {
        // Removes the video from the album on the server. It is used both for a confirmed delete
        // and as the second half of a move. Returns whether the request started, which the delete
        // dialog uses to decide whether to record the target.
        boolean result = false;
        boolean started = false;
                
        if(!this.isDetached())
        {
            Activity activity = getActivity();
 
            SharedPreferences pref = activity.getSharedPreferences("LoginPref",Context.MODE_PRIVATE);
            String hashkey = pref.getString("HashKey", "");
            
            if(!CommonUtils.isNetworkConnected(activity))
            {
                CommonUtils.showAlertDialogWithTitle(                                                                   // ネットワークエラーを表示
                        getString(R.string.common_dlg_Title_Report_warning),
                        getString(R.string.common_utils_network_unavailable_str),
                        activity);
            }
            else if(mModel.deleteDataFromAlbum(hashkey, targetAlbumId, targetVideoId))               // アルバムからの動画削除開始
            {
                mMethodMode = METHOD_MODE.DATA_DELETE;
                CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, this);      // ダウロード成功時、ダイアログを表示
            
                started = true;
            }
            else
            {
                CommonUtils.showAlertDialogWithTitle(                                                                   // ネットワーク状態エラー（正常終了でない）を表示
                        getString(R.string.common_dlg_Title_Report_warning),
                        getString(R.string.common_utils_network_last_not_completed_str),
                        activity);
            }
            
            result = started;
        }
        
        return result;
    }
    
    /**
     * 非同期実行エラー共通処理 <br>
     * 
     * @param retCode
     */
    @Override
    public void errorProcAlbumListCallback(int retCode)
    {
        // Common failure path for every request type. It dismisses the loading dialog, clears the
        // append flag, makes the reload button the empty view, maps retCode to a message and
        // finally resets mMethodMode. Nothing happens when the fragment is detached or its view is
        // gone.
        Activity activity = getActivity();
        
        if(!this.isDetached() && mListView != null)
        {
            CommonUtils.dismissLoadingDialog(activity, true);
            
            if(mIsListDataAdd)
            {
                mIsListDataAdd = false;
            }
            
            // The empty view only appears while the list has no rows, so the reload button shows
            // just when nothing is listed.
            if(mListView.getEmptyView() == null)
            {
                mListView.setEmptyView(mReloadButton);    //リスト空時に表示するビューをセット
            }
            
            // エラー処理
            switch(retCode) 
            {
                case 1:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_001_error_message), activity);
                    break;
                // 共通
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
                // ログイン関係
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
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_204_error_message), activity);
                    break;
                // 動画取得・詳細・検索
                case 301:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_301_error_message), activity);
                    break;
                case 302:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_302_error_message), activity);
                    break;
                case 303:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_303_error_message), activity);
                    break;
                case 304:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_304_error_message), activity);
                    break;
                case 305:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_305_error_message), activity);
                    break;
                case 306:
                    // 306 uses the dialog variant that leads to payment instead of a plain alert.
                    CommonUtils.showAlertDialogWithPaymentLeading(getString(R.string.common_utils_306_error_message), activity);
                    break;
                case 307:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_307_error_message), activity);
                    break;
                case 308:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_308_error_message), activity);
                    break;
                case 309:
                {
                    // 309 adds a link button to the model's content market URL only for users
                    // whose isDomainChange flag is false; domain-changed users get a plain alert.
                    SharedPreferences pref = activity.getSharedPreferences("LoginPref",Context.MODE_PRIVATE);
                    boolean domainChanged = pref.getBoolean("isDomainChange", false);
                    if(domainChanged)
                    {
                        CommonUtils.showAlertDialog(getString(R.string.common_utils_309_error_message), activity);
                    }
                    else
                    {
                        CommonUtils.showAlertDialogCommonLink(
                                getString(R.string.common_utils_309_error_message),
                                getString(R.string.common_utils_external_video_button),
                                mModel.getContentMarketUrl(),
                                activity);
                    }
                }
                    break;
                case 311:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_311_error_message), activity);
                    break;
                case 312:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_312_error_message), activity);
                    break;
                // メモリアルバム
                case 321:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_321_error_message), activity);
                    break;
                case 322:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_322_error_message), activity);
                    break;
                case 323:
                case 324:
                case 325:
                case 326:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_323_error_message), activity);
                    break;
                case 331:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_album_max_err_message), activity);
                    break;
                case 332:
                {
                    String message = getString(R.string.common_utils_332_error_message);
                    
                    SharedPreferences prefs = activity.getSharedPreferences("LoginPref",Context.MODE_PRIVATE);
                    // Users whose dueStatus flag is set see only a titled warning. Others get an
                    // extra line formatted with PAYMENT_MAX_CONTENTS, shown in the payment-leading
                    // dialog.
                    boolean dueStatus = prefs.getBoolean("dueStatus", false);

                    if(dueStatus)
                    {
                        CommonUtils.showAlertDialogWithTitle(
                                getString(R.string.common_dlg_Title_Report_warning),
                                message,
                                activity);
                    }
                    else
                    {
                        String subMes = String.format(getString(R.string.common_utils_332_error_message_not_payUser), AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS);
                        CommonUtils.showAlertDialogWithPaymentLeading(message+AppDefinitions.BR+subMes, activity);
                    }
                }    
                    break;
                case 333:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_333_error_message), activity);
                    break;
                // サーバーシステムエラー
                case 888:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_888_error_message), activity);
                    break;
                case 999:
                    CommonUtils.showAlertDialogWithDownloadPage(activity);
                    break;
                // アプリ内部エラー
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
                case 9999:
                    // 9999 is the cancel result: the canceling dialog opened by cancelProcess is
                    // closed. Only a cancelled delete or move gets a follow-up message; a
                    // cancelled list load, album list or detail request ends silently.
                    CommonUtils.dismissCancelingDialog(activity, true);
                    
                    // キャンセルは削除と移動のみ時のみメッセージを表示
                    if((mMethodMode == METHOD_MODE.DATA_DELETE) || (mMethodMode == METHOD_MODE.DATA_MOVE))
                    {
                        CommonUtils.showAlertDialogWithTitle(
                            getString(R.string.common_dlg_Title_Report_warning),
                            getString(R.string.common_utils_after_canceling_str),
                            activity);
                    }
                    break;
                case 9906:
                {
                    SharedPreferences prefs = activity.getSharedPreferences("LoginPref",Context.MODE_PRIVATE);
                    // 9906 shows its own message only for domain-changed users; everyone else sees
                    // the 9902 message.
                    boolean domainChanged = prefs.getBoolean("isDomainChange", false);
                    // ドメインを変更しているユーザの場合
                    if(domainChanged)
                    {
                        CommonUtils.showAlertDialog(getString(R.string.common_utils_9906_error_message), activity);
                    }
                    else
                    {
                        CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), activity);
                    }
                }
                    break;
                // 例外処理
                default:
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), activity);
                    break;            
            }

            // Reset last, after the 9999 branch has read the mode.
            mMethodMode = METHOD_MODE.NONE;
        }
    }

    /**
     * 移動先アルバムリスト取得コールバック <br>
     * 
     */
    @Override
    public void retAlbumListCallback(int retCode)
    {
        // Builds the move targets by copying the model's album list and dropping the album being
        // edited. It then opens the move dialog for the video remembered in confirmMoveListData. A
        // null list from the model is treated as empty, which leads to the no-album report.
        Activity activity = getActivity();
        
        if(!this.isDetached())
        {
            CommonUtils.dismissLoadingDialog(activity, true);

            ArrayList<AlbumListData> albumListData = mModel.getAlbumListData();

            if(albumListData == null)
            {
                albumListData = new ArrayList<AlbumListData>();
            }
            
            mMoveToAlbumList = new ArrayList<AlbumListData>(albumListData);
            
            // Only the first entry with a matching id is removed. Iterating the original while
            // removing from the copy avoids changing the list being iterated.
            for(AlbumListData targetData:albumListData)
            {
                if(mAlbumId.equals(targetData.getAlbumId()))
                {
                    mMoveToAlbumList.remove(targetData);
                    break;
                }
            }

            this.showDialogConfirmAlbumDataMove(mTargetVideoId, mTargetListPos);
        }
    }
    
    /**
     * アルバムのコンテンツリスト取得 <br>
     * 
     */
    @Override
    public void retAlbumDetailCallback(int retCode)
    {
        // Applies a loaded page when retCode is 1. A replace load clears the adapter and
        // recomputes mAllDataCount and mMaxDispPage; an append keeps the existing rows. Either way
        // the new rows are added, the current page number is taken from the model and the footer
        // text is refreshed. Any other retCode only closes the dialog and resets the mode.
        Activity activity = getActivity();
        
        if(!this.isDetached() && mListView != null)
        {
            // Data has arrived, so the reload button is no longer needed as the empty view.
            if(mListView.getEmptyView() != null)
            {
                mListView.setEmptyView(null);    //空時に表示するViewをヌル
            }
            
            mMethodMode = METHOD_MODE.NONE;
            
            CommonUtils.dismissLoadingDialog(activity, true);
            
            if(retCode == 1)                                                // 成功
            {    
                ArrayList<NormalVideoData> getNewData = mModel.getAlbumDataList();
                
                // An empty result still continues with an empty list, so a replace load still
                // clears the old rows.
                if((getNewData == null) || (getNewData.size() == 0))
                {
                    getNewData = new ArrayList<NormalVideoData>();
                    CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), activity);
                }

                EditVideoListAlbumAdapter albumEditAdapter = getEditVideoListAdapter(mListView);
                
                if(!mIsListDataAdd)
                {
                    mAllDataCount = mModel.getAlbumDataCount();
                    // For example, 20 items give ceil(20 / 8) = 3 pages, and 0 items give 0 pages.
                    mMaxDispPage = (int) Math.ceil( (double)mAllDataCount / (double)PERPAGE ); 
                    albumEditAdapter.clear();                               // 全データ削除
                }
                else
                {
                    mIsListDataAdd = false;                            // フラグをリセット
                }
                
                int newDataSize = getNewData.size();
                
                for(int i = 0; i < newDataSize; i++)                    // ListViewに入られたデータを追加
                { 
                    albumEditAdapter.add(getNewData.get(i));
                }

                // The page number comes from the model, not from the request;
                // getAdditionalDataList counts onward from this value.
                mNowDispPage = mModel.getAlbumDataPage();                   // 現在の表示ページを取得
                
                if(mNowDispPage <= 0)
                {
                    // 取得ページダブルチェク、ありえないことだけど
                }
                
                this.changePagerInformation(mFooter, albumEditAdapter);
            }
        }
    }

    @Override
    public void retAlbumAddCallback(int retCode)
    {
        // 未定
    }
    
    @Override
    public void retAlbumDeleteCallback(int retCode)
    {
        // 未定
    }

    /**
     * 他アルバムへの動画追加コールバック、完了後に元アルバムから削除 <br>
     * 
     */
    @Override
    public void retMoveToOherAlbumCallback(int retCode)
    {
        // It does not read retCode. After closing the dialog it starts the delete half of the move
        // with the album and video stored earlier. The row is later removed in
        // retDeleteVideoDataCallback, using the position saved in confirmMoveListData.
        CommonUtils.dismissLoadingDialog(getActivity(), true);
        
        this.deleteAlbumData(mAlbumId, mTargetVideoId);
    }
    
    /**
     * アルバムからの動画削除コールバック <br>
     * 
     */
    @Override
    public void retDeleteVideoDataCallback(int retCode)
    {
        // Removes the deleted row locally, then reloads the block that should now hold the items
        // around it. Example: at page 17 (block 2) with 15 rows left, newTotalItem = 120 + 15 =
        // 135, which is page ceil(135 / 8) = 17 in block 2, so page 16 is requested. With no rows
        // left in block 2, the 120 items end on page 15 in block 1, so page 1 is requested.
        if(!this.isDetached() && mListView != null)
        {
            mMethodMode = METHOD_MODE.NONE;

            EditVideoListAlbumAdapter adapter = getEditVideoListAdapter(mListView);
            // This is a ListView position, and the footer comes after the rows, so it matches the
            // adapter index. It is cleared right after use.
            NormalVideoData item = (NormalVideoData)this.mListView.getItemAtPosition(mTargetListPos);
            mTargetListPos = -1;
            adapter.remove(item);
            
            // Page 1 is used when no page has been loaded yet or when the album has become empty.
            int reqPage = 1;
            
            if(mNowDispPage > 0)
            {
                int preDisp = (int)Math.ceil( (double)mNowDispPage / (double)MAX_LIST_PERPAGE);
                int newTotalItem = (preDisp - 1) * MAX_LIST_ITEMS + adapter.getCount();
                
                if(newTotalItem > 0)
                {
                    int newPageNo = (int)Math.ceil( (double)newTotalItem / (double)PERPAGE);
          
                    int newDisp = (int)Math.ceil( (double)newPageNo / (double)MAX_LIST_PERPAGE);
                    reqPage = (newDisp - 1) * MAX_LIST_PERPAGE + 1;
                }
            }
            
            this.changePage(reqPage, false);
        }
    }

    /**
     * ビデオの詳細取得コールバック処理<br>
     * 
     */
    @Override
    public void retVideoDetailDataCallback( int retCode )
    {
        // On a detail result, opens the player activity group with the detail and the chosen
        // format, using request code VIDEO_MANAGER. It also reports a play event whose action
        // separates adult videos (getIsAdult() == 1) from general ones. A null detail shows a
        // cannot-play message instead.
        FragmentActivity activity = getActivity();
        
        if(!this.isDetached())
        {
            CommonUtils.dismissLoadingDialog(activity, true);
            
            VideoDetailData videoDetail = mModel.getDetailVideoData();
            
            if(videoDetail == null)
            {
                // エラー処理
                CommonUtils.showAlertDialog(getString(R.string.common_utils_can_not_play_this_video), activity);
            }
            else
            {
                Intent videoDetailIntent = new Intent(activity, VideoInfoActivityGroupController.class); 
                videoDetailIntent.putExtra("VideoDetailData", videoDetail);
                videoDetailIntent.putExtra("vtype", mVtype);
                activity.startActivityFromFragment(this, videoDetailIntent, AppDefinitions.ActivityRequest.VIDEO_MANAGER);

                //////////////// ②Google Analytics ////////////////
                EasyTracker tracker = EasyTracker.getTracker();
                
                String playedType = "PLAYED_GEN";
                
                if(videoDetail.getIsAdult() == 1)
                {
                    playedType = "PLAYED_ADULT";
                }
                tracker.sendEvent(getString(R.string.analytics_cate_play), playedType, mVtype.toString(), 0L);
            }    

            // Both are reset whether or not playback started.
            mVtype = AppDefinitions.VIDEO_TYPE.NONE;
            mMethodMode = METHOD_MODE.NONE;
        }
    }
    
    /**
     * AlbumEditModelCallback - アルバム編集コールバック（未使用）<br>
     * 
     */
    @Override
    public void retAlbumEditCallback( int retCode )
    {
        // Dummy
    }
    
    /**
     * インターフェイス EditListAdapterInterface 追加 <br>
     * 
     */
    @Override
    public void getAdditionalDataList()
    {
        // Requests the page after the current one as an append, but only while it does not pass
        // mMaxDispPage. For example, with 3 pages in total, page 3 is the last one asked for.
        int tempReqNumber;

        tempReqNumber = mNowDispPage + 1;

        if(tempReqNumber <= mMaxDispPage)
        {
            this.changePage(tempReqNumber, true);
        }
    }

    /**
     * インターフェイス EditListAdapterInterface Edit編集 <br>
     * 
     */
    @Override
    public void confirmEditListData(String targetEditId, int listPos)
    {
        // 未定
    }

    /**
     * インターフェイス EditListAdapterInterface 削除確認 <br>
     * 
     */
    @Override
    public void confirmDeleteListData(String targetVideoId, int listPos)
    {
        // Only opens the confirmation; the delete itself starts from the dialog's Yes button.
        this.showDialogConfirmAlbumDataDel(targetVideoId, listPos);
    }

    /**
     * インターフェイス EditListAdapterInterface 移動確認 <br>
     * 
     */
    @Override
    public void confirmMoveListData(String targetVideoId, int listPos)
    {
        // The target id and position are stored before any request, because the album-list
        // callback, the add and the final delete all read them later.
        mTargetVideoId = targetVideoId;
        mTargetListPos = listPos;

        // The album list is fetched only on the first move; later moves reuse mMoveToAlbumList
        // directly.
        if(mMoveToAlbumList == null)
        {
            Activity activity = getActivity();
            SharedPreferences pref = activity.getSharedPreferences("LoginPref",Context.MODE_PRIVATE);
            String hashkey = pref.getString("HashKey", "");
            
            if(!CommonUtils.isNetworkConnected(activity))
            {
                CommonUtils.showAlertDialogWithTitle(                                                                   // ネットワークエラーを表示
                        getString(R.string.common_dlg_Title_Report_warning),
                        getString(R.string.common_utils_network_unavailable_str),
                        activity);
            }
            else if(mModel.downloadAlbumList(hashkey, null))                                                                     // 自分のアルバムリスト取得開始
            {
                mMethodMode = METHOD_MODE.ALBUM_LIST;
                CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, this);      // ダウロード成功時、ダイアログを表示
            }
            else
            {
                CommonUtils.showAlertDialogWithTitle(                                                                   // ネットワーク状態エラー（正常終了でない）を表示
                        getString(R.string.common_dlg_Title_Report_warning),
                        getString(R.string.common_utils_network_last_not_completed_str),
                        activity);
            }
        }
        else
        {
            this.showDialogConfirmAlbumDataMove(mTargetVideoId, mTargetListPos);
        }
    }

    /**
     * インターフェイス ProcessCancelInterface　キャンセル <br>
     * 
     */
    @Override
    public void cancelProcess()
    {
        // Called from the loading dialog. When the model accepts the cancel, a canceling dialog is
        // shown, which the 9999 branch of errorProcAlbumListCallback closes. Delete and move show
        // the loading text in it; other requests show the canceling text.
        if(mModel != null)
        {
            if(mModel.cancelProcess())
            {
                Activity activity = getActivity();

                if((mMethodMode == METHOD_MODE.DATA_DELETE) || (mMethodMode == METHOD_MODE.DATA_MOVE))
                {
                    CommonUtils.showCancelingDialog(getString(R.string.common_utils_loading_str), activity);
                }
                else
                {
                    CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), activity);
                }
            }
        }
    }

    /**
     * ListViewフッター作成 <br>
     * 
     * @param sizeAdapter
     * @return フッタービュー
     */
    private View createFooterView(EditVideoListAlbumAdapter sizeAdapter)
    {
        // Inflates the shared pager layout, fills its text and wires both arrows to one
        // FooterClicker, which tells them apart by view id.
        final View footerView = View.inflate(getActivity(), R.layout.common_pager, null);
   
        LinearLayout leftButton = (LinearLayout)footerView.findViewById(R.id.common_pager_left_linear_button);
        LinearLayout rightButton = (LinearLayout)footerView.findViewById(R.id.common_pager_right_linear_button);

        this.changePagerInformation(footerView, sizeAdapter);
       
        View.OnClickListener clicker = new FooterClicker();
       
        leftButton.setOnClickListener(clicker);
        rightButton.setOnClickListener(clicker);
        
        return footerView;
    }
    
    /**
     * ListViewフッター詳細データ表示変更 <br>
     * 
     * @param footerView
     * @param sizeAdapter
     */
    private void changePagerInformation(View footerView, EditVideoListAlbumAdapter sizeAdapter)
    {
        // Builds the count text and, once a page has loaded, the range shown in the current block.
        // Example: page 17 lies in block ceil(17 / 15) = 2, so the first row is item 121, and 30
        // rows give (121-150).
        TextView changeView = (TextView)footerView.findViewById(R.id.common_pager_str_page);
        String targetStr = this.getString(R.string.common_pager_str_count_headder)  + " " + mAllDataCount + " " + this.getString(R.string.common_pager_str_count_footer);

        int nowDisp = (int)Math.ceil( (double)mNowDispPage / (double)MAX_LIST_PERPAGE);
        
        if(nowDisp > 0)
        {
            int topItem = (nowDisp - 1) * MAX_LIST_ITEMS;
            int lastItem = topItem + sizeAdapter.getCount();
            targetStr += " (" + (topItem + 1) + "-" + lastItem+ ")";
        }   
        
        changeView.setText(targetStr);
    }

    /**
     * アルバムから動画削除確認ダイアログを表示 <br>
     * 
     * @param targetVideoId
     * @param position
     */
    private void showDialogConfirmAlbumDataDel(final String targetVideoId, final int position)
    {
        // The row's title goes into the confirmation message, so position must be a valid adapter
        // index.
        EditVideoListAlbumAdapter adapter = getEditVideoListAdapter(mListView);
        NormalVideoData data = adapter.getItem(position);
        
        String title = getString(R.string.album_data_edit_view_delete_confirm_str);
        String message = getString(R.string.album_data_edit_view_delete_message_text_dyna, data.getTitle());
        
        AlertDialogFragment adf = AlertDialogFragment.newInstance(title, message, -1);
        adf.setPositiveButton(R.string.common_yes_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The target id and position are stored only when the request really started, so
                // retDeleteVideoDataCallback knows which row to remove.
                if(deleteAlbumData(mAlbumId, targetVideoId))
                {
                    mTargetVideoId = targetVideoId;
                    mTargetListPos = position;
                }
            }
        });
        adf.setNegativeButton(R.string.common_no_button, null);
        adf.show(this.getFragmentManager(), "delete");
    }
    
    /**
     * アルバムから動画移動ダイアログを表示 <br>
     * 
     * @param targetVideoId
     * @param position
     * 
     */
    private void showDialogConfirmAlbumDataMove(final String targetVideoId, final int position)
    {
        // When there is no other album to move into, an information dialog is shown instead of the
        // picker.
        if((mMoveToAlbumList != null) && (mMoveToAlbumList.size() > 0))
        {
            String title = getString(R.string.album_data_edit_view_select_album_str);
            
            // ArrayAdapter labels each album with its toString value.
            ArrayAdapter<AlbumListData> adapter = new ArrayAdapter<AlbumListData>(getActivity(), android.R.layout.simple_list_item_1, mMoveToAlbumList);

            AlertDialogFragment adf = AlertDialogFragment.newInstance(title, null, -1);
            adf.setAdapter(adapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes mMoveToAlbumList, the same list the adapter shows.
                    mTargetAlbumId = mMoveToAlbumList.get(which).getAlbumId();
                    addAlbumData(mTargetAlbumId, targetVideoId);
                }
            });
            adf.setNegativeButton(R.string.album_data_edit_view_delete_confirm_Cancel_button, null);
            adf.show(this.getFragmentManager(), "move");
        }
        else
        {
            CommonAlertDialog.newInstance().showAlertDialog(this,
                getString(R.string.common_dlg_Title_Report),
                getString(R.string.album_data_edit_view_empty_album),
                -1);
        }
    }
    
    /**
     * リロード ボタンClickerClass<br>
     *  
     */
    private class ReloadButtonClicker implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Reloads from the first page of the current block. Page 17 is in block 2, so page 16
            // is requested; before any page has loaded, page 1 is requested.
            int nowDisp = (int)Math.ceil( (double)mNowDispPage / (double)MAX_LIST_PERPAGE);
            
            int reqPageNum = 1;
            if(nowDisp > 0)
            {
                reqPageNum = (nowDisp - 1) * MAX_LIST_PERPAGE + 1;
            }
            changePage(reqPageNum, false);
        }
    }
    
    /**
     * ListView 動画再生 OnItemClickListener<br>
     *  
     */
    private class ListDataForVideoPlayClicker implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) 
        {
            Activity activity = getActivity();
            if(!CommonUtils.isNetworkConnected(activity))                                                                                       // ネットワーク未接続時、エラーを表示。
            {
                CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), activity);
            }
            else
            {
                ListView listView = (ListView)parent;
                    
                NormalVideoData videoData = (NormalVideoData)listView.getItemAtPosition(position);
                String videoId = videoData.getVideoId();
                
                SharedPreferences pref = activity.getSharedPreferences("LoginPref",Context.MODE_PRIVATE);
                
                // 3GP is the default. The stored playType preference can switch to low bitrate or
                // high quality, and to FLV only on API levels 8 to 15; otherwise 3GP stays.
                mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_3GP;     //03Gp

                String playType = pref.getString("playType", null);
                
                if(playType != null)
                {
                    if(playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE.name()))
                    {
                        mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE;
                    }    
                    else if(playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY.name()))
                    {
                        mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY;
                    }    
                    else if(playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_FLV.name()))
                    {
                        /* API 8以上16未満のみフラッシュ動画を再生可能 */
                        int sdkVer = Build.VERSION.SDK_INT;
                        if(sdkVer >= 8 && sdkVer < 16)
                        {
                            mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_FLV;
                        }
                    }
                }
             
                // The detail request carries the chosen format; retVideoDetailDataCallback starts
                // playback once it completes.
                if(mModel.downloadVideoDetailData(pref.getString("HashKey", ""), videoId, mVtype))
                {
                    mMethodMode = METHOD_MODE.VIDEO_DETAIL_DATA;
                    CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, AlbumDataEditViewFragment.this);      //ダウロード成功時、ダイアログを表示
                }
                else
                {
                    CommonUtils.showAlertDialogWithTitle(                                                                   // ネットワーク状態エラー（正常終了でない）を表示
                            getString(R.string.common_dlg_Title_Report_warning),
                            getString(R.string.common_utils_network_last_not_completed_str),
                            activity);
                }
            }
        }
    
    }

    /** 
     * フッタークリックイベント ClickerClass
     */
    private class FooterClicker implements View.OnClickListener
    {
        @Override
        public void onClick(View v) 
        {
            int viewId = v.getId();

            // Left goes to the first page of the previous block, right to the first page of the
            // next. Example with mMaxDispPage 20: maxDisp is ceil(20 / 15) = 2, so from block 1
            // right requests page 16, and from block 2 left requests page 1. At either end a
            // no-more-data message is shown.
            int nowDisp = (int)Math.ceil( (double)mNowDispPage / (double)MAX_LIST_PERPAGE);
            int maxDisp = (int)Math.ceil( (double)mMaxDispPage / (double)MAX_LIST_PERPAGE);

            int tempReqPageNumber;
            
            switch(viewId)
            {
                case R.id.common_pager_left_linear_button:

                    if(nowDisp >= 2)
                    {
                        tempReqPageNumber = ((nowDisp - 2) * MAX_LIST_PERPAGE + 1);
                        changePage(tempReqPageNumber, false);
                    }
                    else
                    {
                        CommonUtils.showAlertDialog(getString(R.string.common_utils_list_footer_previous_no_data), getActivity());    
                    }
                    break;
                    
                case R.id.common_pager_right_linear_button:
                    if(nowDisp < maxDisp)
                    {
                        tempReqPageNumber = (nowDisp * MAX_LIST_PERPAGE + 1);
                        changePage(tempReqPageNumber, false);
                    }
                    else
                    {
                        CommonUtils.showAlertDialog(getString(R.string.common_utils_list_footer_next_no_data), getActivity());
                    }
                    
                    break;
            }

        }
    
    }
    
    
}
