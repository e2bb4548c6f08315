/*
 * Shows the signed-in user's albums as a paged list that is downloaded through FunctionViewModel
 * eight rows per request, with a reload button as the empty view and a footer that opens album
 * creation. Every download starts in updateAlbumListView, which records the requested page and
 * whether rows should be appended, shows a loading dialog, and then waits for the model to call
 * retAlbumListCallback or errorProcCommonCallback. Before it hands the screen to a detail, edit or
 * create fragment, it saves the rows, page counters and scroll offset into a ViewCache, and
 * createAlbumView restores from that snapshot on the next onCreateView instead of downloading
 * again. A finished delete, or an edit reported through onAlbumEdited, discards the snapshot so
 * the list is fetched again from page 1.
 */
package com.fc2.fc2video_ad_multi.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.AppDefinitions.DispPage;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.FunctionViewController.PROCESS_NAME;
import com.fc2.fc2video_ad_multi.controller.adapter.AlbumDataListAdapter;
import com.fc2.fc2video_ad_multi.controller.adapter.EditListAdapterInterface;
import com.fc2.fc2video_ad_multi.controller.data.AlbumListData;
import com.fc2.fc2video_ad_multi.model.FunctionViewModel;
import com.fc2.fc2video_ad_multi.model.FunctionViewModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * Passed as this to the model, to every AlbumDataListAdapter and to the loading dialog, so
 * results, paging requests, edit/delete confirmations and cancels all come back to this one
 * instance.
 */
public class AlbumListViewFragment extends Fragment implements FunctionViewModelCallback, EditListAdapterInterface, ProcessCancelInterface, AlbumOperationViewFragment.OnAlbumListEditedListener {
	/* ---------------------------------------------------------------------- */
	/*	 variable                                                             */
	/* ---------------------------------------------------------------------- */
	/*
	 * [CONST]
	 */
	private final int PERPAGE = 8;
	/**
	 * Works out to 8 * 15 = 120 rows, that is, 15 pages of PERPAGE.
	 */
	private final int MAX_LIST_ITEMS = PERPAGE * 15;
	/**
	 * Groups pages into blocks of 15; ReloadButtonClicker uses it to pick the first page of the
	 * current block.
	 */
	private final int MAX_LIST_PERPAGE = 15;
	/*
	 * [private]
	 */
	private int mAlbumListServerMax = 0;
	/**
	 * Last page number the model reported as loaded, 0 before any success; getAdditionalDataList
	 * asks for this plus one.
	 */
	private int mNowScrollPageNumber = 0;
	/**
	 * Page of the request in flight; it is set only once the model accepts a request and goes back
	 * to 0 when a list result arrives.
	 */
	private int mReqScrollPageNumber = 0;
	/**
	 * Computed as ceil(server total / PERPAGE), so a total of 17 albums gives 3 pages.
	 */
	private int mAllScrollPageCount = 0;
	/**
	 * True while the pending request should append rows rather than replace them; it is cleared
	 * once its result or error has been handled.
	 */
	private boolean isListDataAdd = false;
	private int mSelectPosition = 0;
	/**
	 * Non-null only from createAlbumCache until the next createAlbumView consumes it, or until an
	 * edit or delete result drops it.
	 */
	private ViewCache mAlbumListCache = null;
	private ListView mListView = null;
	/**
	 * Also used as the list's empty view, so it shows only while the adapter has no rows.
	 */
	private Button mReloadButton = null;
	/**
	 * Kept so createAlbumView can remove the previous footer before adding a new one on a rebuild.
	 */
	private View mListFooter = null;
	/*
	 * [RefData]
	 */
	private OnParentForFragmentsListener mCallback = null;
	private FunctionViewModel mModel = null;
	/**
	 * Which network operation is running; cancelProcess and the error code 9999 branch read it to
	 * choose their messages, and every result or error handler resets it to NONE.
	 */
	private PROCESS_NAME mNowProcess = PROCESS_NAME.NONE;

	/* ------------------------------------------------------------------------ */
	/* Life cycle methods
	/* ------------------------------------------------------------------------ */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement OnParentForFragmentsListener, the cast fails and
		// mCallback stays null, and then the display methods do nothing.
		try{
			mCallback = (OnParentForFragmentsListener)activity;
			
		}catch (ClassCastException e){
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
   		// The model receives this fragment as its callback target; onDestroy releases it and sets
   		// the field to null.
   		mModel = new FunctionViewModel(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.albumlistview, container, false);
		// Either restores the saved list or starts the page 1 download; see createAlbumView.
		createAlbumView(view);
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
		// Sends the screen view on every resume, including a return from a child fragment.
		EasyTracker.getTracker().sendView(DispPage.FUNCVIEW_ALBUM_LIST.name());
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
		Activity curActivity = getActivity();
        // The keyboard is hidden while the activity and its focused view can still be read.
        CommonUtils.hideSoftInputKeyboard(curActivity, CommonUtils.getRootCurrentFocus(curActivity));
        
        if (mListView != null){
    		// Detaching the adapter and nulling the field makes the result and error callbacks
    		// skip their list updates while no view exists.
    		mListView.setAdapter(null);
    		mListView = null;
        }
        super.onDestroyView();
	}

	@Override
	public void onDestroy() {
        // After this the field is null, so cancelProcess does nothing once the fragment is
        // destroyed.
        if(mModel != null){
			mModel.releaseParentRefer();
			mModel = null;
        }
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		if (mCallback != null){
			// With the listener gone, later navigation requests do nothing instead of reaching a
			// detached activity.
			mCallback = null;
		}
		super.onDetach();
	}

	/* ------------------------------------------------------------------------ */
	/* Data
	/* ------------------------------------------------------------------------ */
	private class ViewCache{
		int allItemCount = 0;
		int scrollPageNumber = 0;
		int scrollMaxNumber = 0;
		/**
		 * Adapter position of the first visible row.
		 */
		int topPosition = 0;
		/**
		 * Pixel top of that row, negative when it is partly scrolled off; setSelectionFromTop uses
		 * it to restore the exact offset.
		 */
		int topPositionY = 0;
		ArrayList<AlbumListData> listData;
	}

	/* ------------------------------------------------------------------------ */
	/* private
	/* ------------------------------------------------------------------------ */
	private AlbumDataListAdapter getAlbumDataListAdapter(ListView listView){
		AlbumDataListAdapter albumAdapter = null;
		
		// Once a footer is added, ListView wraps the real adapter in a WrapperListAdapter, so the
		// album adapter has to be unwrapped before it can be cast.
		if (listView.getAdapter() instanceof WrapperListAdapter){
			albumAdapter = (AlbumDataListAdapter)((WrapperListAdapter)listView.getAdapter()).getWrappedAdapter();

		}else{
			albumAdapter = (AlbumDataListAdapter)listView.getAdapter();
		}
		return albumAdapter;
	}
    
    /**
     * Captures the server total, page counters, all loaded rows and the scroll position so the
     * list can be rebuilt without downloading when this fragment's view is created again.
     */
    private void createAlbumCache(){
    	if (mListView != null){
    		mAlbumListCache = new ViewCache();
    		mAlbumListCache.allItemCount = mAlbumListServerMax;
    		mAlbumListCache.scrollPageNumber = mNowScrollPageNumber;
    		mAlbumListCache.scrollMaxNumber = mAllScrollPageCount;
    		
    		AlbumDataListAdapter albumAdapter = getAlbumDataListAdapter(mListView);
    		mAlbumListCache.listData = (ArrayList<AlbumListData>) albumAdapter.getAllItems();
    		
    		mAlbumListCache.topPosition = mListView.getFirstVisiblePosition();
        	mAlbumListCache.topPositionY = mListView.getChildAt(0).getTop();
    	}
    }
	
	/**
	 * Counters are reset first; a present cache then overwrites them, and without one the list
	 * starts empty and page 1 is requested.
	 */
	private void createAlbumView(View parentView){
		Activity activity = getActivity();
		
		mNowScrollPageNumber = 0;
		mAllScrollPageCount = 0;

		mListView = (ListView)parentView.findViewById(R.id.album_view_list);

        /* ----------------------------------------------------------------------- */
		/* Reload Button
        /* ----------------------------------------------------------------------- */
		mReloadButton = (Button)parentView.findViewById(R.id.dataReloadButton_common);
		mReloadButton.setOnClickListener(new ReloadButtonClicker());
		
		// The reload button stays visible while the adapter is empty; the result callback removes
		// this link and the error callback puts it back.
		mListView.setEmptyView(mReloadButton);
		
		// On a rebuild after a delete the same ListView still holds the old footer, so it is
		// removed first; without this two footers would show.
		mListView.removeFooterView(mListFooter);
		mListFooter = createAlbumListFooter();
		mListView.addFooterView(mListFooter);
		
		if (mAlbumListCache != null){
			mAlbumListServerMax = mAlbumListCache.allItemCount;
			mNowScrollPageNumber = mAlbumListCache.scrollPageNumber;
			mAllScrollPageCount = mAlbumListCache.scrollMaxNumber;
			
			ArrayList<AlbumListData> albumList = mAlbumListCache.listData;
			// The cached rows become the backing list of a new adapter, because the old adapter
			// was detached in onDestroyView.
			mListView.setAdapter(new AlbumDataListAdapter(this, activity, albumList));
            mListView.setSelectionFromTop(mAlbumListCache.topPosition, mAlbumListCache.topPositionY);
	        mListView.setOnItemClickListener(new AlbumListDataClicker());
	        
	        // The snapshot is used only once; a later rebuild with no new snapshot downloads
	        // again.
	        mAlbumListCache = null;
        
		}else{
			mListView.setAdapter(new AlbumDataListAdapter(this, activity, new ArrayList<AlbumListData>()));
	        mListView.setOnItemClickListener(new AlbumListDataClicker());

	        // Fresh start: page 1 in replace mode.
	        updateAlbumListView(1, false);
		}
	}

	/**
	 * Returns true only when the model accepted the request; with no network it shows a warning
	 * and changes no state. The session hash is read from LoginPref "HashKey", defaulting to an
	 * empty string.
	 */
	private boolean updateAlbumListView(int reqPageNumber, boolean islistAdd){
		boolean result = false;
		
		if (!isDetached()){
			Activity activity = getActivity();
			boolean ret = false;
			String hashkey = activity.getSharedPreferences(
					"LoginPref",
					activity.MODE_PRIVATE)
					.getString(
							"HashKey", "");
			if (!CommonUtils.isNetworkConnected(activity)) {
				CommonUtils.showAlertDialogWithTitle(
						getString(R.string.common_dlg_Title_Report_warning),
						getString(R.string.common_utils_network_unavailable_str),
						activity);
		
			} else {
				// A false return means no download started, so no dialog is shown and the paging
				// fields keep their values.
				ret = mModel.downloadAlbumList(hashkey, null, reqPageNumber, PERPAGE);
				if (ret) {
					mNowProcess = PROCESS_NAME.DOWNLOAD_ALBUMLIST;

					// These fields are set only after the model accepts, so a refused request
					// leaves the previous page and append mode in place.
					mReqScrollPageNumber = reqPageNumber;
					
					/* set a list add flag */
					isListDataAdd = islistAdd;
					result = true;
					
					// This fragment is passed as the dialog's cancel handler, so cancelling the
					// dialog reaches cancelProcess.
					CommonUtils.showLoadingDialog(
							getString(R.string.common_utils_loading_str), activity, this);
				}
			}
		}
		return result;
	}

	/**
	 * Returns true only when the model accepted the delete; if the model refuses, a warning is
	 * shown instead. The rebuild happens later in retAlbumDeleteCallback.
	 */
	private boolean deleteAlbumListData(String targetAlbumId, int pos){
		Activity activity = getActivity();
		boolean ret = false;
		String hashkey = activity.getSharedPreferences(
				"LoginPref",
				activity.MODE_PRIVATE).getString(
				"HashKey", "");
		if (!CommonUtils.isNetworkConnected(activity)){
			CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), activity);
		}else{
			if(mModel.deleteAlbumData(hashkey, targetAlbumId)){
				ret = true;
				mNowProcess = PROCESS_NAME.DELETE_ALBUM_DATA;
				CommonUtils.showLoadingDialog(getString(R.string.common_utils_loading_str), activity, this);
			}else{
				CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning), getString(R.string.common_utils_network_last_not_completed_str), activity);
			}
		}
		
		return ret;
	}

	private void displayAlbumDetailView(String albumId, String albumTitle){
		if (mCallback != null){
	     	// Snapshot first, because replacing this fragment destroys its view and the list is
	     	// rebuilt from the cache on return.
	     	createAlbumCache();

			AlbumDetailViewFragment fragment = new AlbumDetailViewFragment();
			Bundle args = new Bundle();
			// The argument keys must match the ones each target fragment reads; the edit view
			// below uses "albumname" where this one uses "albumTitle".
			args.putString("albumId", albumId);
			args.putString("albumTitle", albumTitle);
			fragment.setArguments(args);
			mCallback.onReplaceFragment(fragment, DispPage.FUNCVIEW_ALBUM_DATA.name(), true);
		}
	}
	private void displayAlbumDataEditView(String albumId, String albumTitle){
		if (mCallback != null){
	     	createAlbumCache();

	     	AlbumDataEditViewFragment fragment = new AlbumDataEditViewFragment();
			Bundle args = new Bundle();
			args.putString("albumId", albumId);
			args.putString("albumname", albumTitle);
			fragment.setArguments(args);
			
			mCallback.onReplaceFragment(fragment, DispPage.FUNCVIEW_ALBUM_DETAIL_EDIT.name(), true);
		}
	}
	
	/**
	 * Create mode passes only isAlbumEdit=false; edit mode also passes the current title,
	 * description, visibility code and album id from the selected row.
	 */
	private void displayAlbumCreateOrEditView(boolean isAlbumEdit, String targetAlbumId, AlbumListData albumListData){
		if (mCallback != null){
			createAlbumCache();
			AlbumOperationViewFragment fragment = new AlbumOperationViewFragment();
			Bundle args = new Bundle();
			String tag;
			
			if(isAlbumEdit){
				tag = DispPage.FUNCVIEW_ALBUM_EDIT.name();
				args.putBoolean("isAlbumEdit", true);
				args.putString("albumTitle", albumListData.getTitle());
				args.putString("albumdesc", albumListData.getDescription());
				// getOpenRange returns a String; parseInt throws NumberFormatException if it is
				// not numeric, before the fragment is shown.
				args.putInt("visiblityCode", Integer.parseInt(albumListData.getOpenRange()));
				args.putString("aid", targetAlbumId);
				
			}else{
				tag = DispPage.FUNCVIEW_ALBUM_CREATE.name();
				args.putBoolean("isAlbumEdit", false);
			}
			
			fragment.setArguments(args);
			
			mCallback.onReplaceFragment(fragment, tag, true);
		}
	}

    /* ------------------------------------------------------------------------ */
    /* FunctionViewModelCallback method
    /* ------------------------------------------------------------------------ */
	@Override
	public void succeedProcHistoryView(int RetSuccessCode) {
	}

	@Override
	public void retHistoryDeleterCallback(int retCode) {
	}

	@Override
	public void retHistoryDeleteAllCallback(int retCode) {
	}

	/**
	 * Handles the end of a list download: it closes the loading dialog, then either reports that
	 * there are no rows or merges the rows into the adapter according to isListDataAdd.
	 */
	@Override
	public void retAlbumListCallback(int retCode) {
		Activity activity = getActivity();
		
		if (!isDetached()){
			if (mListView != null){
				if (mListView.getEmptyView() != null){
					// Detaching the reload button here keeps it from appearing while rows are
					// being applied; errorProcCommonCallback attaches it again.
					mListView.setEmptyView(null);
				}
				
				/* reset the loading status */
				mNowProcess = PROCESS_NAME.NONE;
				CommonUtils.dismissLoadingDialog(activity, true);

				ArrayList<AlbumListData> albumData = mModel.getAlbumListData();
				// A null list from the model counts as zero rows.
				int albumNum = (albumData == null) ? 0 : albumData.size();
				
				// Zero rows keeps whatever the adapter already holds, shows the 321 message, and
				// only refreshes the total and page count from the model.
				if (albumNum == 0){
					CommonUtils.showAlertDialog(getString(R.string.common_utils_321_error_message), activity);
					
					mAlbumListServerMax = mModel.getAlbumListCount();
		    		// Example: a count of 17 gives ceil(17 / 8.0) = ceil(2.125) = 3 pages.
		    		mAllScrollPageCount = (int)Math.ceil( (double)mAlbumListServerMax / (double)PERPAGE );
					
					mReqScrollPageNumber = 0;
					isListDataAdd = false;

				}else{
		    		/* data set to view */
					AlbumDataListAdapter albumAdapter = getAlbumDataListAdapter(mListView);

					// In replace mode the total is refreshed and old rows are cleared; in append
					// mode the total from the first page is kept and the flag is just consumed.
					if (isListDataAdd == false){
			    		mAlbumListServerMax = mModel.getAlbumListCount();
			    		mAllScrollPageCount = (int)Math.ceil( (double)mAlbumListServerMax / (double)PERPAGE );

						/* data clear */
						albumAdapter.clear();
						
					}else{
						isListDataAdd = false;
					}
					
					for(int cnt = 0 ; cnt < albumNum; cnt++){
						albumAdapter.add(albumData.get(cnt));
					}

					/* reset data number */
					mNowScrollPageNumber = mModel.getAlbumListPage();
					mReqScrollPageNumber = 0;
				}
			}
		}
	}

	@Override
	public void retAlbumDetailCallback(int retCode) {
	}

	@Override
	public void retAlbumAddCallback(int retCode) {
	}

	/**
	 * retCode is not read; any delete result closes the dialog and rebuilds the list.
	 */
	@Override
	public void retAlbumDeleteCallback(int retCode) {
		Activity activity = getActivity();
		
		if (!isDetached()){
			/* reset the loading status */
			mNowProcess = PROCESS_NAME.NONE;
			CommonUtils.dismissLoadingDialog(activity, true);

			/* rebuild the list after deletion */
			View view = getView();
			if (view != null){
				// With no snapshot held, createAlbumView starts again from page 1, which drops the
				// deleted album from the list.
				createAlbumView(view);
			}else{
				// No view now: drop the saved rows so that onCreateView reloads from the server.
				mAlbumListCache = null;
			}
			
		}
	}

	@Override
    public void retMoveToOherAlbumCallback(int retCode){
    }
	
	@Override
    public void retDeleteVideoDataCallback(int retCode){
    }

	@Override
    public void retAlbumEditCallback(int retCode){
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

	@Override
	public void retCommonVideoDetailDataCallback(int retCode) {
	}

	/**
	 * Closes the loading dialog, leaves append mode, offers the reload button again, shows a
	 * message chosen by retCode, and then marks that no operation is running.
	 */
	@Override
	public void errorProcCommonCallback(int retCode) {
		Activity activity = getActivity();
		
		if (!isDetached()){
			if (mListView != null){
				/* reset the loading status */
				CommonUtils.dismissLoadingDialog(activity, true);
				
				if (isListDataAdd){
					isListDataAdd = false;
				}
				// An empty list shows the reload button again, so the user can retry after a
				// failed download.
				if (mListView.getEmptyView() == null){
					mListView.setEmptyView(mReloadButton);
				}
				
				// Most codes map to a string of the same number; 323 to 326 share one message, and
				// unknown codes fall back to the 9901 message.
				switch(retCode)
		        {
		            case -1001:
		            	CommonUtils.showAlertDialog(getString(R.string.common_utils_not_login_function_str), activity);
		            	break;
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
    	                CommonUtils.showAlertDialog(getString(R.string.common_utils_204_error_message), activity);
    	                break;
            			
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
                        // 306 uses the payment-leading dialog rather than a plain alert.
                        CommonUtils.showAlertDialogWithPaymentLeading(getString(R.string.common_utils_306_error_message), activity);
                        break;
                    case 307:
                        CommonUtils.showAlertDialog(getString(R.string.common_utils_307_error_message), activity);
                        break;
                    case 308:
                        CommonUtils.showAlertDialog(getString(R.string.common_utils_308_error_message), activity);
                        break;
                    case 309:
                        // 309 adds a button that uses the URL the model supplies.
                        CommonUtils.showAlertDialogCommonLink(
                        		getString(R.string.common_utils_309_error_message),
                        		getString(R.string.common_utils_external_video_button), 
                        		mModel.getContentMarketUrl(),
                        		activity);
                        break;
                        
                    case 311:
                        CommonUtils.showAlertDialog(getString(R.string.common_utils_311_error_message), activity);
                        break;
                    case 312:
                        CommonUtils.showAlertDialog(getString(R.string.common_utils_312_error_message), activity);
                        break;
                        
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
                        // As in the footer, users whose "dueStatus" is true get a titled warning,
                        // and the others get the payment dialog with the contents limit formatted
                        // in.
                        String message = getString(R.string.common_utils_332_error_message);
                    	if (activity.getSharedPreferences(
                    			"LoginPref", activity.MODE_PRIVATE)
                    			.getBoolean("dueStatus", false)){
	            			CommonUtils.showAlertDialogWithTitle(
	            					getString(R.string.common_dlg_Title_Report_warning), 
	            					message, activity);
                    	}else{
                    		String subMes = String.format(getString(R.string.common_utils_332_error_message_not_payUser), AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS);
	            			CommonUtils.showAlertDialogWithPaymentLeading(
	            					message + AppDefinitions.BR + subMes, activity);
                    	}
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
        				// LoginPref "isDomainChange" chooses between the 9906 message and the 9902
        				// message.
        				boolean isDomainChanged = activity
        						.getSharedPreferences(
        								"LoginPref",
        								Activity.MODE_PRIVATE)
        						.getBoolean(
        								"isDomainChange",
        								false);
        				if (isDomainChanged) {
        					// Alert session expiration ( The ID has been changed )
        					CommonUtils.showAlertDialog(
        							getString(R.string.common_utils_9906_error_message),
        							activity);
        				} else {
        					// Alert session cut off
		                	CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message), activity);
        				}
                        break;
    	            case 9999:
    	            	// Closes the dialog that cancelProcess opened; the extra warning appears
    	            	// only if the cancelled operation was a delete.
    	            	CommonUtils.dismissCancelingDialog(activity, true);
    	            	if (mNowProcess == PROCESS_NAME.DELETE_ALBUM_DATA){
	                        CommonUtils.showAlertDialogWithTitle(
	                        		getString(R.string.common_dlg_Title_Report_warning), 
	                        		getString(R.string.common_utils_after_canceling_str), activity);
    	            	}
                        break;
    	            default:
		            	CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message), activity);
		            	break;
		        }
				
				/* Network related process is finished */
				mNowProcess = PROCESS_NAME.NONE;
			}
		}
		
	}
	
	/**
	 * Requests the next page in append mode unless every page is already loaded. Example: total
	 * 17, page 3 loaded: 4 > ceil(17 / 8.0) = 3, so it returns; with a total of 0 the limit is 0
	 * and page 1 is never re-requested.
	 */
	@Override
	public void getAdditionalDataList(){
		int tempReqNumber = mNowScrollPageNumber +1;
		int pageMax = (int)Math.ceil((double)mAlbumListServerMax / (double)PERPAGE);
		
		/* All data is already getting */
		if ((tempReqNumber > pageMax)){
			return;
		}
		
		updateAlbumListView(tempReqNumber, true);
	}

	/**
	 * Opens a two-choice dialog for the row at position.
	 */
	public void confirmEditListData(String targetAlbumId, int position){
		
		showDialogConfirmAlbumEdit(targetAlbumId, position);
		
	}
	
	/**
	 * Opens a yes/no dialog naming the album before anything is deleted.
	 */
	public void confirmDeleteListData(String targetAlbumId, int position){

        showDialogConfirmAlbumDel(targetAlbumId, position);
		
	}
    
	public void confirmMoveListData(String targetMoveId, int listPos){
	}

	/**
	 * A canceling dialog appears only when the model reports that the cancel took effect; during a
	 * delete it shows the loading text instead of the canceling text, and error code 9999 later
	 * closes it.
	 */
	public void cancelProcess(){
		if (mModel != null){
			if (mModel.cancelProcess()){
				Activity activity = getActivity();

				if (mNowProcess == PROCESS_NAME.DELETE_ALBUM_DATA){
					CommonUtils.showCancelingDialog(getString(R.string.common_utils_loading_str), activity);
				}else{
					CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str), activity);
				}
			}
		}
	}
	
	/* ------------------------------------------------------------------------ */
	/* Interface method
	/* ------------------------------------------------------------------------ */
	@Override
	public void onAlbumEdited(boolean isEdited) {
		// A true flag discards the snapshot so the list is downloaded again with the edited
		// values; false keeps the cached rows.
		if (isEdited){
			mAlbumListCache = null;
		}
	}
    
	/* ------------------------------------------------------------------------ */
	/* Inner class method
	/* ------------------------------------------------------------------------ */
	private class ReloadButtonClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
	    	// Reloads from the first page of the current 15-page block. Example: page 17 loaded
	    	// gives ceil(17 / 15.0) = 2, so it asks for (2 - 1) * 15 + 1 = 16; with page 0 or page
	    	// 15 loaded it asks for page 1.
	    	int nowDisp = (int)Math.ceil( (double)mNowScrollPageNumber / (double)MAX_LIST_PERPAGE );
	    	int reqPageNum = 1;
	    	
	    	if (nowDisp > 0){
	    		reqPageNum = (nowDisp-1)*MAX_LIST_PERPAGE +1;
	    	}
	    	updateAlbumListView(reqPageNum, false);
		}
	}
	
    private class AlbumListDataClicker implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1,
				int position, long id) {
			
			ListView listView = (ListView)parent;
			
			// The footer row yields null here, so the null check skips it; the footer has its own
			// click listener.
			AlbumListData albumData = (AlbumListData)listView.getItemAtPosition(position);
			if (albumData != null){
				String albumId = albumData.getAlbumId();
				String albumTitle = albumData.getTitle();
				
				// A row without an album id shows an error instead of opening the detail view.
				if (albumId == null){
					CommonUtils.showAlertDialogWithTitle(
							getString(R.string.common_dlg_Title_Error),
							getString(R.string.common_utils_invalid_selection),
							getActivity());
				}else{
					displayAlbumDetailView(albumId, albumTitle);
				}
			}
		}

    }

    private View createAlbumListFooter(){
    	LayoutInflater inflater = 
        		(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View albumListFooter = inflater.inflate(R.layout.album_list_footerview, null);
    	
    	albumListFooter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				boolean payUser = activity.getSharedPreferences(
						"LoginPref", 
						activity.MODE_PRIVATE)
						.getBoolean(
								"dueStatus", false);
    			
                // Limit check, then either the create screen or a message: users whose "dueStatus"
                // is true get a titled warning, and the others get a payment dialog with the
                // PAYMENT_MAX_ALBUM figure formatted in.
                AlbumDataListAdapter albumAdapter = getAlbumDataListAdapter(mListView);
				
                // Album limit by account type: PAYMENT_MAX_ALBUM when "dueStatus" is true, otherwise
                // NO_PAYMENT_MAX_ALBUM. The check compares against the server total, not against the
                // rows loaded so far.
                int MAX_ALBUM = 
            			(payUser) ? AppDefinitions.MyAlbumInfo.PAYMENT_MAX_ALBUM : AppDefinitions.MyAlbumInfo.NO_PAYMENT_MAX_ALBUM;
            			
                if (mAlbumListServerMax < MAX_ALBUM) {
                    displayAlbumCreateOrEditView(false, null, null);
                }else{
                	String message = getString(R.string.common_utils_album_max_err_message);
        			if (payUser){
            			CommonUtils.showAlertDialogWithTitle(
            					getString(R.string.common_dlg_Title_Report_warning), 
            					message, activity);
        			}else{
        	        	// The PAYMENT_MAX_ALBUM here matches the limit for users whose "dueStatus" is true.
        	        	String subMes = String.format(
        	        			(String)getResources().getText(R.string.common_utils_album_max_err_guide_not_payUser),
        	        			AppDefinitions.MyAlbumInfo.PAYMENT_MAX_ALBUM);
            			CommonUtils.showAlertDialogWithPaymentLeading(
            					message + AppDefinitions.BR + subMes, activity);
        			}
                }
			}
		});
    	
    	return albumListFooter;
    }
    
    private void showDialogConfirmAlbumEdit(final String targetAlbumId, final int position){
        
		AlertDialogFragment adf = AlertDialogFragment.newInstance(
				getString(R.string.function_view_album_edit_confirm_title_text), null, -1);
		// Choice 0 opens the information editor and choice 1 opens the video editor; any other
		// index does nothing.
		adf.setItems(R.array.album_edit_mode, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
	
				AlbumDataListAdapter albumAdapter = getAlbumDataListAdapter(mListView);
				// The row is looked up when the user chooses, using the position captured when the
				// dialog opened.
				AlbumListData targetAlbum = albumAdapter.getItem(position);
						
				switch(which){
				case 0: // Information edit
					displayAlbumCreateOrEditView(true, targetAlbumId, targetAlbum);
					break;
				case 1: // Change the album videos
					displayAlbumDataEditView(targetAlbumId, targetAlbum.getTitle());
					break;
				}
			}
		});
		adf.setNegativeButton(R.string.function_view_album_edit_confirm_Cancel_button, null);
		adf.show(getFragmentManager(), "edit");

    }
    
    /**
     * The row is read before the dialog is built, because its title is part of the confirmation
     * message.
     */
    private void showDialogConfirmAlbumDel(final String targetAlbumId, final int position){
		AlbumDataListAdapter adapter = getAlbumDataListAdapter(mListView);
		AlbumListData data = adapter.getItem(position);
		
		String title = getString(R.string.function_view_album_delete_confirm_title_text);
		String message = getString(R.string.function_view_album_delete_confirm_message_text, data.getTitle());
		
		AlertDialogFragment adf 
		    = AlertDialogFragment.newInstance(title, message, android.R.drawable.ic_dialog_alert);
		adf.setPositiveButton(R.string.common_yes_button, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
                // The result is not used; deleteAlbumListData already shows either the loading
                // dialog or a warning.
                if (deleteAlbumListData(targetAlbumId, position)){
                }
			}
			
		});
		adf.setNegativeButton(R.string.common_no_button, null);
		adf.show(getFragmentManager(), "delete");

    }

}
