/*
 * Activity that lists another member's videos page by page and starts playback of a tapped one
 * inside a parent activity group. List requests go through updateOtherVideosView to
 * OtherVideosViewModel, which reports back through the succeedProc and errorProc callbacks. Those
 * callbacks read state that the requester set beforehand: the append flag, the page counters and
 * the chosen video type. isForeGround, set in onResume and cleared in onPause, decides whether a
 * callback may show or dismiss dialogs or start playback. Paging happens three ways: footer
 * buttons that jump between blocks of pages, page-by-page appends through getAdditionalDataList,
 * and a reload button that restarts at page 1.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.CommonListAdapterInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.NormalVideoListAdapter;
import com.fc2.fc2video_ad_multi.controller.data.AdvertiseItem;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.model.OtherVideosViewModel;
import com.fc2.fc2video_ad_multi.model.OtherVideosViewModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class OtherVideosViewController extends Activity implements OtherVideosViewModelCallback,CommonListAdapterInterface,
	ProcessCancelInterface, VideoInfoActivityChildInterface {
	/**
	 * Items requested per page. It also sets the page ceiling in getAdditionalDataList, while the
	 * list callbacks use the model's own getPerPage for mAllPageCount.
	 */
	private final int PERPAGE = 8;
	private final int MAX_LIST_ITEMS = 120;
	/**
	 * Number of request pages grouped into one footer block; the footer buttons jump to the first
	 * page of the previous or next block.
	 */
	private final int MAX_LIST_PERPAGE = 15;
	
	//初期化時受け取り
	private String targetMemberId = null;
	/**
	 * Member id and display name from the launching Intent; the id is sent with each list request
	 * and the name fills the title.
	 */
	private String targetMemberName = null;
	private TextView titleText;
	
	/**
	 * mListView gets a footer and its adapter once, in displayOtherVideosView; mReloadButton
	 * becomes its empty view after the first failed request or the first callback.
	 */
	private ListView mListView;
	private Button mReloadButton;
	/**
	 * Page number the model last reported as shown; stays 0 until a non-empty result carries a
	 * positive page number.
	 */
	private int mDispPageNumber = 0;
	/**
	 * Total item count and the page count derived from it; both are refreshed only when a result
	 * replaces the list rather than appending to it.
	 */
	private int mAllCount;
	private int mAllPageCount;
	/**
	 * Page of the request in flight, set when the model accepts a request and reset to 0 after a
	 * list result.
	 */
	private int mReqPageNumber = 0;
	//追加時の処理
	private boolean isAddData = false;
	/**
	 * True only between onResume and onPause; callbacks that arrive while false skip dialogs and
	 * playback.
	 */
	private boolean isForeGround = false;
	/**
	 * Created in onCreate with this activity as its callback target, and released and nulled in
	 * finish.
	 */
	private OtherVideosViewModel mOtherVideosModel;
	
	/**
	 * Quality chosen at the last list tap; it is kept so that succeedProcGetVideoDetailData can
	 * pass the same type on to playback.
	 */
	private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.NONE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both extras are read without a null check on the Bundle, so the launcher must supply
		// "mid" and "membername".
		Bundle extras = getIntent().getExtras();
		targetMemberId = extras.getString("mid");
		targetMemberName = extras.getString("membername");
		
		mOtherVideosModel = new OtherVideosViewModel(this);
		
		// Builds the views and sends the request for page 1, so loading begins as soon as the
		// activity is created.
		displayOtherVideosView();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
		
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	protected void onNewRestart() {
		super.onRestart();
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
		//必ずactivityCreated後にコールされるので
		//Viewを利用できる
		if(titleText != null) {
			titleText.requestFocus();
		}
		
		if(mListView != null) {
			// Redraws the visible rows on return so they pick up any state changes made while the
			// activity was hidden.
			mListView.invalidateViews();
		}
		// Set before super.onResume, so callbacks arriving from here on may show dialogs.
		isForeGround = true;
		super.onResume();
		
	    EasyTracker.getTracker().sendView(AppDefinitions.DispPage.OTHERVIDEOS_DEFAULT.toString());
	}
	
	@Override
	protected void onPause() {
		// Dismisses every dialog before going to the background, because callbacks that arrive
		// while paused skip dialog work.
		CommonUtils.dismissLoadingDialog(this, true);
		
		CommonUtils.dismissCancelingDialog(this, true);
		
		CommonUtils.dismissAlertDialog(this);
		
		isForeGround = false;
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		isForeGround = false;
		super.onStop();
	}
	
	@Override
	public void finish() {
		if(mOtherVideosModel != null) {
			// Drops the model's reference back to this activity so that a late callback cannot
			// reach a finishing activity.
			mOtherVideosModel.releaseParentRefer();
			mOtherVideosModel = null;
		}
		super.finish();
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}
	
	/**
	 * バックキー押下時はビデオ情報画面に戻る。
	 * 
	 * @see Activity#dispatchKeyEvent(KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				
				// Back is consumed but ignored while a loading or canceling dialog is visible, so
				// the user cannot leave in the middle of a request.
				if ((CommonUtils.isProgressDialogShow()) || (CommonUtils.isCancelingDialogShow())) {
					return true;
				}
				
				//ビデオ情報画面に戻る
				backToVideoInfo();
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
	
	private void backToVideoInfo() {
		// The activity runs inside an activity group; navigation happens only when that parent
		// implements VideoInfoActivityGroupInterface, otherwise Back does nothing.
		Activity parent = (Activity)getParent();
		if(parent instanceof VideoInfoActivityGroupInterface) {
			((VideoInfoActivityGroupInterface)parent).showVideoInformation();
		}
	}
	
	/**
	 * ViewのXMLデータを参照し、Viewの部品であるListViewには、自動的にListIteamの配置パターンを設定する。
	 * また、各リストにリスナを割り当てることで、各リストがクリックされた時のイベントを検知できるようにする。
	 */
	private void displayOtherVideosView() {
		setContentView(R.layout.select_video_detail_other_videos);
		titleText = (TextView)findViewById(R.id.select_video_detail_other_title_text);
		// The title resource is a format string filled with the member name.
		String setTitleName = String.format((String)getResources().getText(R.string.select_video_detail_other_title_string),
				targetMemberName);
		titleText.setText(setTitleName);
		
		mListView = (ListView)findViewById(R.id.select_video_detail_other_videos_list);
		mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
		mReloadButton.setOnClickListener(new ReloadButtonClicker());
		   
		// The footer is added before setAdapter, which older Android versions require. Because of
		// it, the ListView wraps the adapter, and the list callback has to unwrap it.
		mListView.addFooterView(createListFooterView());
		// The adapter starts empty and receives this activity as its CommonListAdapterInterface,
		// through which it can call getAdditionalDataList.
		mListView.setAdapter(new NormalVideoListAdapter(OtherVideosViewController.this, 
		                               new ArrayList<NormalVideoData>(), mListView));
		mListView.setOnItemClickListener(new ListViewOnItemClick());
		
		// Requests page 1 in replace mode; the return value is true only if the model accepted the
		// request.
		boolean sendRet = updateOtherVideosView(1, false);
		//更新要求を送れなかった場合は、空のリストの代わりに再読み込みボタンを表示する
		if((sendRet == false) && (mListView.getEmptyView() == null)) {
			mListView.setEmptyView(mReloadButton);
		}
	}
	
	private boolean updateOtherVideosView(int reqPageNumber, boolean islistAdd) {
		boolean ret = false;
		SharedPreferences pref;	
		pref = getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
		
		int srcAdult;
		
		/* 成人向け表示可否設定読み込み */
		boolean dispAdultFlg = pref.getBoolean("dispAdult", false);
		// The adult-display preference maps to 1 or 0 for the request.
		if(dispAdultFlg == true) {
			srcAdult = 1;
		} else {
			srcAdult = 0;
		}
		// With no network, an alert is shown and false is returned without changing any paging
		// state.
		if(CommonUtils.isNetworkConnected(this) != true) {
			CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str), this);
		} else {
			// Sends the stored hash key (empty if none), the adult flag, the member id, PERPAGE
			// and the page number; false here means the model did not start a download.
			if(mOtherVideosModel.downloadOtherVideoDataList(
					pref.getString("HashKey",""), srcAdult, targetMemberId, PERPAGE, reqPageNumber) != false) {
				// The page and append flag are recorded only after the model accepts the request,
				// because succeedProcGetOtherVideos reads isAddData to decide between clearing and
				// appending.
				mReqPageNumber = reqPageNumber;
				isAddData = islistAdd;
				CommonUtils.showLoadingDialogForActivity(getString(R.string.common_utils_loading_str), this);
				ret = true;
			}
		}
		
		return ret;
	}
	/**
	 * listView用フッタービューの作成処理
	 * @return View
	 */
	private View createListFooterView() {
			
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		   
		View ListfooterView = inflater.inflate(R.layout.common_move_footer, null);
		   
		View leftButton = ListfooterView.findViewById(R.id.common_move_button_table_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			   
            @Override
            public void onClick(View v) {
               
            	// nowDisp is the block that holds the shown page, for example mDispPageNumber 20
            	// gives ceil(20/15) = 2.
            	int nowDisp = (int)Math.ceil((double)mDispPageNumber / (double)MAX_LIST_PERPAGE);
            	int maxDisp = (int)Math.ceil((double)mAllPageCount / (double)MAX_LIST_PERPAGE);
				// From block 2 this requests ((2-2)*15)+1 = page 1, the first page of the previous
				// block; in block 1 it alerts that there is no earlier data.
				if (nowDisp > 1) {
				   int tempReqPageNumber = ((nowDisp - 2) * MAX_LIST_PERPAGE) + 1;
				   updateOtherVideosView(tempReqPageNumber, false);
				} else {
				   CommonUtils.showAlertDialog(getString(R.string.common_utils_list_footer_previous_no_data),
                		   OtherVideosViewController.this);
				}
            }
		   
        });
		      
		View rightButton = ListfooterView.findViewById(R.id.common_move_button_table_right);
		rightButton.setOnClickListener(new View.OnClickListener() {
			   
            @Override
            public void onClick(View v) {
            
            	// maxDisp is the block count, for example mAllPageCount 40 gives ceil(40/15) = 3.
            	int nowDisp = (int)Math.ceil((double)mDispPageNumber / (double)MAX_LIST_PERPAGE);
            	int maxDisp = (int)Math.ceil((double)mAllPageCount / (double)MAX_LIST_PERPAGE);
            	 
            	if (nowDisp < maxDisp) { 
            		// From block 2 of 3 this requests (2*15)+1 = page 31, the first page of the
            		// next block; in the last block it alerts that there is no later data instead.
            		int tempReqPageNumber = (nowDisp * MAX_LIST_PERPAGE) + 1;
            		updateOtherVideosView(tempReqPageNumber, false);
            	} else {
        			CommonUtils.showAlertDialog(getString(R.string.common_utils_list_footer_next_no_data), 
        					OtherVideosViewController.this);
            	}
            }
		   
        });
		      
		return ListfooterView;
	}

	@Override
	public void succeedProcGetVideoDetailData(VideoDetailData srcData) {
		
		// The parent is cast to VideoInfoActivityGroupInterface without a check; this callback
		// needs the activity-group host.
		VideoInfoActivityGroupInterface parent = (VideoInfoActivityGroupInterface)getParent();
		
		// When the activity is in the background the detail result is dropped and nothing plays.
		if(isForeGround) {
			CommonUtils.dismissLoadingDialog(this, true);
			///再生処理の開始
			parent.setAndPlayNewVideo(srcData, mVtype);
			
			// The analytics event records adult or general content from getIsAdult, and the
			// quality chosen at tap time as its label.
			final String PlayerType = 
			       srcData.getIsAdult() == 1? "PLAYED_ADULT" : "PLAYED_GEN";
			EasyTracker.getTracker().sendEvent(getString(R.string.analytics_cate_play), 
					PlayerType, mVtype.toString(), 0L);
		}
	}
	
	@Override
	public void errorProcOtherVideoViewModel(int retCode) {
		// An error ends any append in progress, so the next result replaces the list.
		if(isAddData == true) {
			isAddData = false;
		}
		
		//listViewにもRetry画面へ遷移できる状態にする
		if(mListView.getEmptyView() == null) {
			// After the first error an empty list shows the reload button, so the user can retry.
			mListView.setEmptyView(mReloadButton);
		}
		
		// Error dialogs appear only while in the foreground; in the background the error has no
		// effect beyond the state changes above.
		if(isForeGround) {
			CommonUtils.dismissLoadingDialog(this, true);
			
			switch(retCode) {
				case 1:
				    CommonUtils.showAlertDialog(getString(R.string.common_utils_001_error_message),
						 this);
					break;
				case 101:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_101_error_message),
							 this);
					break;
				case 102:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_102_error_message),
							 this);
					break;
				case 103:
					 CommonUtils.showAlertDialog(getString(R.string.common_utils_103_error_message),
							 this);
					break;
				case 104:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_104_error_message),
							 this);
					break;	
				case 201:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_201_error_message),
							 this);
					break;
				case 202:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_202_error_message),
							 this);
					break;
				case 203:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_203_error_message),
							 this);
					break;
				case 204:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_204_error_message),
							 this);
					break;
				case 301:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_301_error_message),
							 this);
					break;
				case 302:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_302_error_message),
							 this);
					break;	
				case 303:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_303_error_message),
							 this);
					break;	
				case 304:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_304_error_message),
							 this);
					break;
				case 305:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_305_error_message),
							 this);
					break;
				case 306:
					CommonUtils.showAlertDialogWithPaymentLeading(getString(R.string.common_utils_306_error_message),
							 this);
					break;
				case 307:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_307_error_message),
							 this);
					break;
				case 308:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_308_error_message),
							 this);
					break;
				case 309:
					// For 309, when the isDomainChange preference is set only the message is
					// shown; otherwise the dialog also links to the model's content market URL.
					if(getSharedPreferences("LoginPref", Activity.MODE_PRIVATE).getBoolean("isDomainChange", false) == true) {
						CommonUtils.showAlertDialog(getString(R.string.common_utils_309_error_message),
								 this);	
					} else {
						CommonUtils.showAlertDialogCommonLink(getString(R.string.common_utils_309_error_message),
								 getString(R.string.common_utils_external_video_button),
								 mOtherVideosModel.getContentMarketUrl(), this);
					}
					break;
				case 311:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_311_error_message),
							 this);
					break;
				case 312:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_312_error_message),
							 this);
					break;								
				case 321:
					 CommonUtils.showAlertDialog(getString(R.string.common_utils_321_error_message),
							 this);
					break;	
				case 322:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_322_error_message),
							 this);
					break;
				// Codes 323 to 326 all share the 323 message.
				case 323:
				case 324:
				case 325:
				case 326:				
					CommonUtils.showAlertDialog(getString(R.string.common_utils_323_error_message),
							 this);
					break;
					
				case 331://お気に入り登録不可能
					CommonUtils.showAlertDialog(getString(R.string.common_utils_album_max_err_message),
							 this);
					break;
					
				case 332:
					// For 332, users whose dueStatus preference is set get a titled warning.
					// Others get the message plus a line built from PAYMENT_MAX_CONTENTS, in a
					// dialog that leads to payment.
					String message = getString(R.string.common_utils_332_error_message);
					if(getSharedPreferences("LoginPref",
							 Activity.MODE_PRIVATE).getBoolean("dueStatus", false)) {
						CommonUtils.showAlertDialogWithTitle(getString(R.string.common_dlg_Title_Report_warning),
								message, this);
					} else {
						String subMes = String.format(getString(R.string.common_utils_332_error_message_not_payUser),
								AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS);
						message += AppDefinitions.BR;
						message += subMes;
						CommonUtils.showAlertDialogWithPaymentLeading(message, 
								 this);
					}
					break;
					
				case 888:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_888_error_message),
							 this);
					break;
					
				case 999:
					CommonUtils.showAlertDialogWithDownloadPage(this);
					
					break;
				case 9901:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message),
							 this);
					break;
				case 9902:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message),
							 this);
					break;
				case 9903:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_9903_error_message),
							 this);
					break;
				case 9904:
					CommonUtils.showAlertDialog(getString(R.string.common_utils_9904_error_message),
							 this);
					break;
					
				case 9906:
					// For 9906 the 9906 text is shown only when isDomainChange is set; otherwise
					// the 9902 text is shown.
					if(getSharedPreferences("LoginPref", Activity.MODE_PRIVATE).getBoolean("isDomainChange", false) == true) {
						CommonUtils.showAlertDialog(getString(R.string.common_utils_9906_error_message),
								 this);	
					} else {
						CommonUtils.showAlertDialog(getString(R.string.common_utils_9902_error_message),
								 this);
					}
					break;
				case 9999:
					// 9999 shows no alert; it only dismisses the canceling dialog, the one that
					// cancelProcess and a refused detail request put up.
					CommonUtils.dismissCancelingDialog(this, true);
					break;
				default:
					//未定義のエラーコードは9901と同じメッセージを表示する
					CommonUtils.showAlertDialog(getString(R.string.common_utils_9901_error_message),
							 this);
					break;
			}
		}
	}

	@Override
	public void succeedProcGetOtherVideos(ArrayList<NormalVideoData> getNewData) {
		
		// The loading dialog is dismissed only in the foreground; onPause has already dismissed it
		// otherwise.
		if(isForeGround) {
			CommonUtils.dismissLoadingDialog(this, true);
		}
		
		//listViewにもRetry画面へ遷移できる状態にする
		if(mListView.getEmptyView() == null) {
			mListView.setEmptyView(mReloadButton);
		}
		
		NormalVideoListAdapter normalAdapter;
		
		// An empty or null result alerts the user and refreshes the totals, but leaves the list
		// rows and mDispPageNumber as they are.
		if(getNewData == null || getNewData.size() == 0) {
			ArrayList<NormalVideoData> nodata = new ArrayList<NormalVideoData>();
			
			if(isForeGround) {
				CommonUtils.showAlertDialog(getString(R.string.common_utils_data_no_exist), this);
			}
			
			// For example, 100 items at 8 per page gives ceil(100/8) = 13 pages.
			mAllCount = mOtherVideosModel.getAllCount();
			mAllPageCount = (int)Math.ceil((double)mAllCount / (double)mOtherVideosModel.getPerPage());
			
		} else {
			//現在のビューから既存のリストデータを取得
			if (mListView.getAdapter() instanceof WrapperListAdapter) {
				// addFooterView makes the ListView wrap the adapter, so the NormalVideoListAdapter
				// is taken from the wrapper when one is present.
				normalAdapter = (NormalVideoListAdapter) 
				((WrapperListAdapter)mListView.getAdapter()).getWrappedAdapter();
			} else {
				normalAdapter = (NormalVideoListAdapter)mListView.getAdapter();
			}
			
			//追加オプションがなければ
			if(isAddData == false) {
				//リストの総数を更新
				mAllCount = mOtherVideosModel.getAllCount();
				// In replace mode the totals are refreshed and the old rows are removed before the
				// new ones are added; in append mode the new rows follow the existing ones.
				mAllPageCount = (int)Math.ceil((double)mAllCount / (double)mOtherVideosModel.getPerPage());
				
				//アダプターの削除
				normalAdapter.clear();
				normalAdapter.notifyDataSetChanged();
			}
			
			for(NormalVideoData data : getNewData) {
				normalAdapter.add(data);
			}
			
			//表示中のページ番号を更新
			int nowPage = mOtherVideosModel.getNowPageNo();
			// A page number of 0 or less from the model leaves the shown page unchanged.
			if(nowPage > 0) {
				mDispPageNumber = nowPage;
			}
		}
		// Resets the request state whatever the outcome, so a later error or result starts from
		// replace mode.
		mReqPageNumber = 0;
		isAddData = false;
	}


	@Override
	public void succeedProcGetSearchKeywordVideos(
			ArrayList<NormalVideoData> seachKeyVideoList) {
		//nullとして処理しているが、何も処理する必要なし
	}

	@Override
	public void succeedProcGetSearchCategoryVideos(
			ArrayList<NormalVideoData> seachCateVideoList) {
		//nullとして処理しているが、何も処理する必要なし
	}

	@Override
	public void getAdditionalDataList() {	
		// Asks only for the page after the one shown. For example, with 20 items the limit is
		// ceil(20/8) = 3, so from page 3 no request is sent.
		int nextPage = mDispPageNumber + 1;
		//総件数から求めた最大ページ数
		int pageMax = (int)Math.ceil((double)mAllCount / (double)PERPAGE);
		// The request runs in append mode, so its rows are added after the current ones instead of
		// replacing them.
		if (nextPage <= pageMax) {
			updateOtherVideosView(nextPage, true);
		}
	}
	
	@Override
	public void cancelProcess() {
		//まず下位モデルのキャンセル処理
		if(mOtherVideosModel != null) {
			// The canceling dialog is shown only if the model reports that it started a cancel.
			if(mOtherVideosModel.cancelProcess()) {
				//下位モデルのキャンセル処理が発行されたらキャンセルダイアログを表示する
				CommonUtils.showCancelingDialog(getString(R.string.common_utils_canceling_str),
						 this);
			}
		}
	}
	
	@Override
	public String IdentifyChildActivityInfoStr() {
		// The activity group uses this member id to tell whether a child already exists for this
		// member; the int variant always returns 0.
		return targetMemberId;
	}

	@Override
	public int IdentifyChildActivityInt() {
		return 0;
	}
	
	private class ReloadButtonClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reload always restarts at page 1 in replace mode.
			updateOtherVideosView(1, false);
		}
	}
	/**
	 * 一覧から動画をクリックしたときの処理
	 */
	private class ListViewOnItemClick implements AdapterView.OnItemClickListener {
	
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1,
				int position, long id) {
			
			ListView listView = (ListView)parent;
			// The footer row has no data item, so a tap on it yields null and is ignored.
			NormalVideoData videoData = (NormalVideoData) listView.getItemAtPosition(position);
			if(videoData == null) {
				return;
			}
			
			//広告アイテムの場合、未使用の広告でない場合は再生させない
			if(videoData instanceof AdvertiseItem) {
				// Advertising rows lead to playback only when their type is UN_USED.
				AdvertiseItem.AdvertiseType type = ((AdvertiseItem) videoData).getAdvertiseType();
				
				if(type != AdvertiseItem.AdvertiseType.UN_USED) {
					//タイプが特殊である場合そのまま処理終了
					return;
				}
			}
			
			String targetVideoId = videoData.getVideoId();
			
			Activity activity = OtherVideosViewController.this;
			SharedPreferences pref;	
			pref = activity.getSharedPreferences("LoginPref", Activity.MODE_PRIVATE);
			
			// 3GP is the default quality; the playType preference holds an enum name and overrides
			// it only on an exact match.
			mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_3GP;
			
			String playType = pref.getString("playType", null);
			
			if(playType != null) {
				if(playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE.name())) {
					mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE;
				} else if(playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY.name())) {
					mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY;
				} else if(playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_FLV.name())) {
					//Android 2.2以上4.1未満でのみ有効
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && 
						       Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						// FLV is used only on API levels from FROYO up to but not including
						// JELLY_BEAN; elsewhere the choice stays 3GP.
						mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_FLV;
					}
				}
			}
			
			//通信関連の処理の開始
			if(CommonUtils.isNetworkConnected(activity) != true) {
				CommonUtils.showAlertDialog(activity.getString(R.string.common_utils_network_unavailable_str),
					    activity);
			} else {
				// If the model does not start the detail download, a canceling dialog is shown
				// instead of the loading dialog; case 9999 in errorProcOtherVideoViewModel
				// dismisses it.
				if(mOtherVideosModel.downloadVideoDetailData(pref.getString("HashKey", ""), 
						targetVideoId, mVtype) != false) {
					//正常にダウンロード処理が開始されたらローディングダイアログを表示させる
					CommonUtils.showLoadingDialogForActivity(activity.getString(R.string.common_utils_loading_str),
							 activity);
				} else {
					//キャンセル処理
					CommonUtils.showCancelingDialog(activity.getString(R.string.common_utils_canceling_str),
							 activity);
				}
			}
		}
	}
}
