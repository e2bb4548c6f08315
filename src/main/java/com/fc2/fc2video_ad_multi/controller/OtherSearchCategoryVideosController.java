/*
 * Lists the videos of one category, whose id and name arrive as intent extras, inside a parent
 * activity group, filtered by a search type the user picks from a dialog. onCreate builds an
 * OtherVideosViewModel and calls displaySearchCategoryView, which lays out the screen and asks for
 * page 1 through updateSearchCategoryView. The view model answers asynchronously through the
 * callback methods, which fill or clear the list adapter, update the paging fields, or show an
 * error and the reload button. Tapping a video asks the model for its details, and
 * succeedProcGetVideoDetailData passes them to the parent group to play. The footer buttons jump
 * between groups of 15 pages, and getAdditionalDataList appends the next page, all driven by the
 * shared fields mDispPageNumber, mAllCount, mAllPageCount and isAddData, while isForeGround
 * decides whether callbacks may touch dialogs.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.common.data.CategorySearchTypeData;
import com.fc2.fc2video_ad_multi.controller.adapter.CommonListAdapterInterface;
import com.fc2.fc2video_ad_multi.controller.adapter.NormalVideoListAdapter;
import com.fc2.fc2video_ad_multi.controller.data.AdvertiseItem;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;
import com.fc2.fc2video_ad_multi.model.OtherVideosViewModel;
import com.fc2.fc2video_ad_multi.model.OtherVideosViewModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

/**
 * 
 * 仮想カテゴリーの動画一覧のActivity Class
 *	指定されたカテゴリIDとカテゴリタイプの動画群を管理する
 */
public class OtherSearchCategoryVideosController extends Activity implements 
	OtherVideosViewModelCallback,ProcessCancelInterface,VideoInfoActivityChildInterface,CommonListAdapterInterface{
	
	// アクティビティ、ModelのViewクラス
	private TextView titleText;
	/**
	 * Holds a footer view and a NormalVideoListAdapter, so getAdapter returns a wrapping adapter
	 * rather than the NormalVideoListAdapter itself.
	 */
	private ListView mListView;
	/**
	 * Becomes the list's empty view, so it is shown only while the list has no rows, letting the
	 * user repeat the page 1 request.
	 */
	private Button mReloadButton;
	/**
	 * Shows the name of the selected search type and opens the type selection dialog when tapped.
	 */
	private Button mTitleButton;
	
	// ModelのViewModelクラス
	private OtherVideosViewModel mOtherVideosModel;
	
	//動画一覧データ関連
	//１ページ当たりのデータ数
	private final int PERPAGE = 8;
	//一覧データの最大表示可能個数（１５ページ分）
	private final int MAX_LIST_ITEMS = PERPAGE * 15;
	//一覧データのページ最大表示可能数
	private final int MAX_LIST_PERPAGE = 15;
	//子受け渡し用のCategoryID
	private final int CATEGORY_ID_NONE = -1;
	//カテゴリID
	private int targetCategoryId = CATEGORY_ID_NONE;	
	//カテゴリタイプ
	private int targetCategoryType;	
	//カテゴリの動画リスト取得の際のタイプ一覧を表示するリストデータ
	private ArrayList<CategorySearchTypeData> mCategoryTypeList;
	//カテゴリ名
	private String targetCategoryName = null;
	
	//カテゴリの動画リスト取得の現在の表示ページ
	private int mDispPageNumber = 0;
	//カテゴリの動画リスト取得の現在の要求ページ
	private int mReqPageNumber = 0;
	//カテゴリの動画リスト取得のデータ全件数
	private int mAllCount;
	//カテゴリの動画リスト取得のページ全件数
	private int mAllPageCount;
	//追加データかどうかの有無
	private boolean isAddData = false;
	//フォアグラウンドならtrue
	private boolean isForeGround = false;
	
	//再生フラグ
	private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.NONE;
	
	// ダイアログの種別やエラーコード用
	private class DLG_CODE{
		/**
		 * Used both as the showDialog id and as the case label in onCreateDialog, so each value
		 * must stay unique.
		 */
		static final int ERROR_INVALID_DATA = 0;
		static final int CATEGORY_LIST_TYPE = 1;
	}
	
	// 各ActivityのOverride用メソッド
	
	/** 
   * Activity起動時に呼ばれるメソッド
   **/
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // Stays false when the intent has no extras or no categoryId, and in that case only the
        // error dialog is shown.
        boolean isLaunchSuccessful = false;
        
        Bundle getInstanceBundle = getIntent().getExtras();  
        if(getInstanceBundle != null){
        	// A missing key yields CATEGORY_ID_NONE, which is treated the same as having no
        	// extras.
        	targetCategoryId = getInstanceBundle.getInt("categoryId", CATEGORY_ID_NONE);
        	if(targetCategoryId != CATEGORY_ID_NONE){
		        // ViewModelクラスを初期化
		    	mOtherVideosModel = new OtherVideosViewModel(this);
		    	
		    	//selected virtual categoryの名前を取得
		    	targetCategoryName = getInstanceBundle.getString("categoryName");
		    	
		    	//カテゴリの動画リスト取得の際のタイプ一覧を取得
		    	mCategoryTypeList = CategorySearchTypeData.getSearchGenreList(this);
		    	
		    	//初期表示のカテゴリタイプは0とする
		    	targetCategoryType = 0;
		    	
		    	// 仮想カテゴリーの動画一覧画面表示
		    	displaySearchCategoryView();
		    	// Reached only after the layout and the first page request were set up, even if
		    	// that request itself was refused.
		    	isLaunchSuccessful = true;
        	}
        }
        
		// On failure no layout is set and mOtherVideosModel stays null, so mListView is also null
		// and no model callback can arrive.
		if(!isLaunchSuccessful){
			//エラーダイアログを表示
			showDialog(DLG_CODE.ERROR_INVALID_DATA);
		}
    }
	
	
	/** 
   * スクリーンが回転等でコンフィグが切り替わったときに呼ばれるメソッド
   **/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/** 
   * 新しいIntentを受け取った時に呼ばれるメソッド
   **/
	@Override
    protected void onNewIntent(Intent intent) 
	{
        super.onNewIntent(intent);
    }
    
	/** 
   * 親クラスのonRestartを呼び出すメソッド
   **/
    protected void onNewRestart() 
	{
        // Not a lifecycle override; calling it runs the base class restart handling directly.
        super.onRestart();
    }
    
    /** 
   * Activity再開時に呼ばれるメソッド
   **/
    @Override
    protected void onRestart() 
	{
        super.onRestart();
    }
    
	/** 
   * Activity開始時に呼ばれるメソッド
   **/
    @Override
    protected void onStart() 
	{
        super.onStart();
    }
    
    /** 
   * Activityが前面に表示される時に呼ばれるメソッド
   **/
    @Override
    protected void onResume() {
        // mListView is null when launch failed; otherwise rows are redrawn so that state changed
        // while away is shown again.
        if(mListView != null)
        	mListView.invalidateViews();
        // Set before any callback may show a dialog; the model callbacks check it before touching
        // dialogs.
        isForeGround = true;
        super.onResume();
    	// Reports this screen to the analytics tracker each time it comes to the front.
    	EasyTracker.getTracker().sendView(AppDefinitions.DispPage.OTHERVIDEOS_SEARCH_CATEGORY.toString());
    }
	
    
    /** 
   * Activityが一時停止する時に呼ばれるメソッド
   **/
	@Override
    protected void onPause() {
		//プログレスダイアログが表示されていればキャンセル
		CommonUtils.dismissLoadingDialog(this,true);
		// Dialogs are closed on pause so none stays attached to a paused activity; callbacks
		// arriving later skip dialogs because isForeGround is false.
		CommonUtils.dismissCancelingDialog(this,true);
		CommonUtils.dismissAlertDialog(this);
    	isForeGround = false;
    	super.onPause();
    }
    
    /** 
   * Activity停止時に呼ばれるメソッド
   **/
    @Override
    protected void onStop() 
	{
		// Cleared again on stop in case onPause was bypassed.
		isForeGround = false;
        super.onStop();
    }
    
    /**
     * Drops the view model before finishing so it no longer refers to this activity; cancelProcess
     * checks for null afterwards.
     */
    @Override
    public void finish() 
	{
    	//ViewModelのフィールドにリファレンスが有る場合は削除。
    	if(mOtherVideosModel != null){
    		// Must run before mOtherVideosModel is nulled, since it is the only remaining
    		// reference to the model here.
    		mOtherVideosModel.releaseParentRefer();
    		mOtherVideosModel = null;
    	}
        super.finish();
	}
    
	/** 
   * Activity破棄時に呼ばれるメソッド
   **/
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * キーイベント用リスナ　引数はキーイベントの詳細
     **/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Only the key down of BACK is consumed; its key up and every other key go to the base
        // dispatcher.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:{
                	//バックキー検知
                	if((!(CommonUtils.isProgressDialogShow())) && 
                			(!(CommonUtils.isCancelingDialogShow()))){
                		// BACK is ignored while the loading or canceling dialog is up, yet still
                		// consumed, so this activity never finishes itself on BACK.
                		backToVideoInfo();
                	}
                    return true;
                }
            }
        }
        // Unhandled events keep the default behaviour.
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * 各画面からの親Activityへの戻る事象の実体処理
     */
    private void backToVideoInfo() {

        // getParent is non-null only when hosted in an activity group; if the parent does not
        // implement the interface, BACK does nothing.
        Activity parent = getParent();
        if (parent instanceof VideoInfoActivityGroupInterface) {
            VideoInfoActivityGroupInterface childInterface = (VideoInfoActivityGroupInterface) parent;
            childInterface.showVideoInformation();
        }
    }
    
    //以下developerの実装コードを宣言
    
    /** 
     * 仮想カテゴリーの動画一覧画面表示処理(初期化含む)
     * */
	private void displaySearchCategoryView(){
		//目的のレイアウトを読み込み
		setContentView(R.layout.select_video_detail_other_videos);
		
		// The category name from the intent is formatted into the title string resource.
		titleText = (TextView)findViewById(R.id.select_video_detail_other_title_text);
		String titleCategory = String.format((String)getResources().getText(R.string.select_video_detail_search_category_title),targetCategoryName);
		titleText.setText(titleCategory);
		mTitleButton = (Button)findViewById(R.id.select_video_detail_other_title_button);
		mTitleButton.setVisibility(Button.VISIBLE);
		
		// Picks the entry whose id equals targetCategoryType, which is 0 at launch; if none
		// matches, the button keeps its layout text.
		for(CategorySearchTypeData selectedTypeData:mCategoryTypeList){
			if(selectedTypeData.getCategorySearchListId() == targetCategoryType){
				mTitleButton.setText(selectedTypeData.getCategorySearchListName());
				break;
			}
		}
		// Puts the arrow drawable on the right side of the button, leaving the other sides empty.
		mTitleButton.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, R.drawable.spinner_botton_arrow, 0);
		
		mTitleButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//　ListViewの種類選択
						showDialog(DLG_CODE.CATEGORY_LIST_TYPE);
					}
				});
		
		// The footer is added before setAdapter, which older ListView versions require; it also
		// makes the list wrap the adapter, which succeedProcGetSearchCategoryVideos unwraps.
		mListView = (ListView) findViewById(R.id.select_video_detail_other_videos_list);
		//データ取得ボタンのOnClickListener
		mReloadButton = (Button) findViewById(R.id.dataReloadButton_common);
		// Reload requests page 1 of the current type.
		mReloadButton.setOnClickListener(new ReloadButtonClicker());

		//ListViewのFooter部分をセット
		mListView.addFooterView(createListFooterView());

		//リストビューにアダプターをセット
		mListView.setAdapter(new NormalVideoListAdapter(this,
				new ArrayList<NormalVideoData>(),mListView));

		// リストビューアイテムのクリックイベント
		mListView.setOnItemClickListener(new ListViewOnItemClick());

		// A false result means no network or the model refused the request, so no callback will
		// come and the reload button is shown as the empty view at once.
		boolean sendRet = updateSearchCategoryView(targetCategoryId,targetCategoryType,1,false);
		if (sendRet == false) {
			// データを取得できなかった場合のビューを設定
			// リストビューの表示（EmptyView）の設定
			if (mListView.getEmptyView() == null) {
				mListView.setEmptyView(mReloadButton);
			}
		}
	}
	
	/**
	 * Returns true only when the network is up and the model accepts the request; only then are
	 * mReqPageNumber and isAddData recorded and the loading dialog shown, so a refused request
	 * leaves the previous paging state intact.
	 */
	private boolean updateSearchCategoryView(int categoryId,int categoryType,int reqPageNumber,boolean islistAdd) {
		boolean ret = false;
		// The request uses the stored HashKey, defaulting to an empty string, and the dispAdult
		// flag, defaulting to false.
		SharedPreferences pref = getSharedPreferences("LoginPref", MODE_PRIVATE);
		if (!CommonUtils.isNetworkConnected(this)) {
			CommonUtils.showAlertDialog(getString(R.string.common_utils_network_unavailable_str),
					this);
		} else {
			// The result arrives later through succeedProcGetSearchCategoryVideos or
			// errorProcOtherVideoViewModel.
			boolean loadRet = mOtherVideosModel.downloadSearchVideoCategoryList(pref.getString("HashKey",""),
					pref.getBoolean("dispAdult", false),categoryId,categoryType,reqPageNumber);
			if(loadRet){
				//リクエストページがエラー処理に必要
	        	mReqPageNumber = reqPageNumber;
	        	this.isAddData = islistAdd;
	        	// ロード中ダイアログを表示
				CommonUtils.showLoadingDialogForActivity(
						getString(R.string.common_utils_loading_str), this);	
				// Callers use this result to decide whether to commit a new type or show the
				// reload button.
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * ListFooterにセットするLayoutViewを生成
	 * @return 生成されたView
	 */
	private View createListFooterView(){
        
		//	ListviewのFooter部分にデータ数とページ説明用及びボタンView追加
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the ListView attaches it as a footer.
        View ListfooterView = inflater.inflate(R.layout.common_move_footer, null);

        //リスナ設定
      //フッター前へボタン
      View leftButton = ListfooterView.findViewById(R.id.common_move_button_table_left);
      // nowDisp is the 1-based group of 15 pages that holds the displayed page; e.g. page 20 gives
      // ceil(20/15)=2, and the request goes to 15*(2-2)+1=1, the first page of the previous group.
      leftButton.setOnClickListener(new View.OnClickListener(){

      	@Override
      	//引数のviewはフッターに被せているレイアウトなのでonClickのイベントとしては使わない
      	public void onClick(View view) {
          //カテゴリの現在の表示ページを規定ページ数で割り切りページ群の番号を算出
          int nowDisp = (int)Math.ceil((double)mDispPageNumber/(double)MAX_LIST_PERPAGE);
          //カテゴリの全ページ数を規定ページ数で割り切りページ群の数を算出
          int maxDisp = (int)Math.ceil((double)mAllPageCount/(double)MAX_LIST_PERPAGE);

  			// Page 35 gives group 3 and a request for page 16; pages 1 to 15, or 0 before anything
  			// was shown, give a group of at most 1 and only an alert.
  			if (nowDisp > 1) {
  				//一覧データ取得
  				int tempReqPageNumber = MAX_LIST_PERPAGE * (nowDisp-2) + 1;
  				// false makes the result replace the list instead of appending to it.
  				updateSearchCategoryView(targetCategoryId,targetCategoryType,tempReqPageNumber,false);
  			} else {
  				//すでに最初のページなのでエラー表示
  				CommonUtils.showAlertDialog(getString(
  						R.string.common_utils_list_footer_previous_no_data),
  						OtherSearchCategoryVideosController.this);
  			}
      	}
      });
      
      //フッター次へボタン
      View rightButton = ListfooterView.findViewById(R.id.common_move_button_table_right);
      // Moves to the first page of the next 15-page group, bounded by the group count of
      // mAllPageCount.
      rightButton.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View view) {
          	//カテゴリの現在の表示ページを規定ページ数で割り切りページ群の番号を算出
          	int nowDisp = (int)Math.ceil((double)mDispPageNumber/(double)MAX_LIST_PERPAGE);
          	//カテゴリの全ページ数を規定ページ数で割り切りページ群の数を算出
          	int maxDisp = (int)Math.ceil((double)mAllPageCount/(double)MAX_LIST_PERPAGE);

      			// With mAllPageCount 40 there are ceil(40/15)=3 groups; on page 20 (group 2) the
      			// request goes to 15*2+1=31, while on page 31 or later the last-page alert
      			// appears.
      			if (nowDisp < maxDisp) {
                  	//一覧データ取得
      				int tempReqPageNumber = MAX_LIST_PERPAGE * nowDisp + 1;
      				updateSearchCategoryView(targetCategoryId,targetCategoryType,tempReqPageNumber,false);
      			} else {
      				//すでに最後のページなのでエラー表示
      				CommonUtils.showAlertDialog(getString(
      						R.string.common_utils_list_footer_next_no_data),
      						OtherSearchCategoryVideosController.this);

      			}
          }
      });
      // Returned view is added by displaySearchCategoryView before the adapter is set.
      return ListfooterView;
	}
	
	/* (非 Javadoc)
	 *  仮想カテゴリー用　ListView Item選択リスナクラス
	 */
	private class ListViewOnItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition,
				long itemId) {
			
			// The footer was added without a data object, so tapping it yields null here and is
			// ignored.
			ListView useListView = (ListView) adapterView;
			NormalVideoData nowData = (NormalVideoData) useListView.getItemAtPosition(itemPosition);
			if(nowData == null){
				return;
			}
			
			// Advertisement rows act like videos only when their type is UN_USED; every other type
			// swallows the tap.
			if(nowData instanceof AdvertiseItem){				
				AdvertiseItem nowAdvertiseData = (AdvertiseItem)nowData;				
				//UN_USEDでなければ、クリックを抑制
				if(nowAdvertiseData.getAdvertiseType() != AdvertiseItem.AdvertiseType.UN_USED){					
					return;
				}
			}	
			
			
			String targetVideoId = nowData.getVideoId();
			Activity activity = OtherSearchCategoryVideosController.this;
	        SharedPreferences pref = activity.getSharedPreferences("LoginPref", MODE_PRIVATE);
	        
	        //再生種別判定  デフォルト3GPとする
	        mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_3GP;
	        // The stored playType is compared with the enum names; null or an unknown value keeps
	        // 3GP, and FLV is used only on SDK 8 to 15, so on SDK 16 it stays 3GP.
	        String playType = pref.getString("playType", null);
	        if (playType != null) {
				if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE.name())) {
					mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_LOW_BITRATE;
				} else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY.name())) {
					mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_HIGH_QUALITY;
				} else if (playType.equals(AppDefinitions.VIDEO_TYPE.VTYPE_FLV.name())) {
					//高速再生FLV再生
					if(Build.VERSION.SDK_INT >= 8 &&
							Build.VERSION.SDK_INT < 16){
						mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_FLV;
					}
				}
			}
	        
	        // mVtype is kept in the field because succeedProcGetVideoDetailData reuses it when
	        // handing the video to the parent.
	        if (!CommonUtils.isNetworkConnected(activity)) {
				CommonUtils.showAlertDialog(activity.getString(R.string.common_utils_network_unavailable_str),
						activity);
			} else {					
				// On acceptance the details arrive later through succeedProcGetVideoDetailData.
				if (mOtherVideosModel.downloadVideoDetailData(
						pref.getString("HashKey",""), targetVideoId,mVtype)) {
					// 動画詳細を取得
					// ロード中ダイアログを表示
					CommonUtils.showLoadingDialogForActivity(
							activity.getString(R.string.common_utils_loading_str), activity);
				}else{
					//取得を失敗したらキャンセルを表示して同時操作を抑制
					CommonUtils.showCancelingDialog(
							activity.getString(R.string.common_utils_canceling_str), activity);
				}
			}
		}
	}
	
	/*
	 * データ再取得ボタンクリック時の処理
	 */
	private class ReloadButtonClicker implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Always page 1 with replacement, using the current category and type.
			updateSearchCategoryView(targetCategoryId,targetCategoryType,1,false);
		}
	}
	
	/*
	 * Dialog形式

	 */
	@Override
	protected Dialog onCreateDialog(int id){
		// The base call returns null for ids it does not know, so the default case returns null;
		// managed dialogs are created once per id and reused, so the adapter is built from
		// mCategoryTypeList at first use.
		Dialog dialog = super.onCreateDialog(id);
		AlertDialog.Builder builder;
		switch(id){
			// 共通エラーダイアログの表示
			case DLG_CODE.ERROR_INVALID_DATA:
				dialog = new AlertDialog.Builder(this)
										.setTitle(R.string.common_dlg_Title_Error)
										.setMessage(getString(R.string.common_utils_204_error_message))
										.setPositiveButton(getString(R.string.common_positive_button), null)
										.create();
			break;
			case DLG_CODE.CATEGORY_LIST_TYPE:{
				// Each CategorySearchTypeData is shown in the text view named here using the
				// adapter's default text, its toString.
				ArrayAdapter<CategorySearchTypeData> categoryListAdapter = new ArrayAdapter<CategorySearchTypeData>(
						this,R.layout.common_list_data_textonly, R.id.common_list_data_textname,
						mCategoryTypeList);

				builder = new AlertDialog.Builder(this)
						.setAdapter(categoryListAdapter,
								new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
				                        //選択された項目からカテゴリタイプを取得
				                        CategorySearchTypeData selectedCategoryList = mCategoryTypeList.get(which);
				                        // which is the row index, and the adapter shows
				                        // mCategoryTypeList in order, so the same index picks the
				                        // tapped entry.
				                        int newType = selectedCategoryList.getCategorySearchListId();
				                        //表示されたタイプが現在選択のタイプと同じなのであれば処理しない
				                        if (targetCategoryType == newType) {
											// Picking the current type sends no request and leaves
											// the list as it is.
											return;
										}
				            			// The type and button text change only when the request is
				            			// accepted, so a refused request leaves the previous
				            			// selection in place.
				            			boolean sendRet = updateSearchCategoryView(targetCategoryId,newType,1,false);
				            			if (sendRet) {
				                        	//要求できたらカテゴリタイプまで変化させる
				            				targetCategoryType = newType;
				            				//ボタンのテキストも変化させる
				            				mTitleButton.setText(selectedCategoryList.getCategorySearchListName());
				            			}

									}
								})
						.setNegativeButton(R.string.common_negative_button, null);

						// The negative button just closes the dialog without changing the type.
						dialog = builder.create();

				}
			break;
			default:
		}

		// Returns the created dialog, or the base class result for unknown ids.
		return dialog;
	}
	
	/**
	 * 外部で定義した「OtherVideosViewModel」用Callback構造体に対する
	 * 内部実装を宣言する　エラー発生時の処理
	 * エラーコード種別を引数とする
	 */
	@Override
	public void errorProcOtherVideoViewModel(int retCode) {
		// ListViewにデータ再取得ボタン表示
		//リストビューの表示（EmptyView）の設定
		if(isAddData){
			// Cleared so the next successful result replaces the list instead of appending.
			isAddData = false;
		}
		
		// Set on first error so an empty list shows the reload button.
		if (mListView.getEmptyView() == null) {
			mListView.setEmptyView(mReloadButton);
		}
		
		// In the background nothing is shown, because onPause has already closed the dialogs.
		if (isForeGround) {
			CommonUtils.dismissLoadingDialog(this,true);
	
			// エラーダイアログの表示
			switch(retCode){
			// Each known code shows the alert built from its matching string resource; the cases
			// below differ only where noted.
			case 1:
				// 通信エラーダイアログ
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_001_error_message),
						this);
				break;
	
			case 101:
				// 内部エラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_101_error_message), this);
				break;
	
			case 102:
				// 内部エラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_102_error_message), this);
				break;
	
				
			case 103:
				// 通信エラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_103_error_message), this);
				break;
	
				
			case 104:
				// 内部エラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_104_error_message), this);
				break;
	
			case 201:
				// 内部エラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_201_error_message), this);
				break;
	
			case 202:
				// 内部エラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_202_error_message), this);
				break;
	
			case 203:
				// 内部エラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_203_error_message), this);
				break;
				
			case 204:
				// 内部エラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_204_error_message), this);
				break;
	
			case 301:
				// 通信状態エラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_301_error_message), this);
	
				break;
	
			case 302:			
					CommonUtils.showAlertDialog(getString(
							R.string.common_utils_302_error_message), this);
					break;
				
			case 303:			
					CommonUtils.showAlertDialog(getString(
							R.string.common_utils_303_error_message), this);
					break;
				
			case 304:			
					CommonUtils.showAlertDialog(getString(
							R.string.common_utils_304_error_message), this);
					break;
				
			case 305:			
					CommonUtils.showAlertDialog(getString(
							R.string.common_utils_305_error_message), this);
					break;
				
			// Uses the alert variant that leads to payment instead of the plain alert.
			case 306:			
					CommonUtils.showAlertDialogWithPaymentLeading(getString(
							R.string.common_utils_306_error_message), this);
					break;
				
			case 307:
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_307_error_message), this);
				break;
				
			case 308:
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_308_error_message), this);
				break;
	
			case 309:
				//ドメイン変更ユーザーでエラーの場合
				SharedPreferences pref = OtherSearchCategoryVideosController.this.
						getSharedPreferences("LoginPref", MODE_PRIVATE);
				// With isDomainChange true a plain alert is shown; otherwise the alert gets a link
				// button opening the model's content market URL.
				boolean isDomainChange = pref.getBoolean("isDomainChange",false);
				if(isDomainChange){
					CommonUtils.showAlertDialog(getString(
							R.string.common_utils_309_error_message), this);					
				}else{
					CommonUtils.showAlertDialogCommonLink(
							getString(R.string.common_utils_309_error_message),
							getString(R.string.common_utils_external_video_button),
							mOtherVideosModel.getContentMarketUrl(), this);					
				}
				break;
	
			case 311:
				// ロール権限ダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_311_error_message), this);	
				break;
				
			case 312:
				// ロール権限ダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_312_error_message), this);	
				break;
				
			case 321:
				// リストアップ権限ダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_321_error_message),this);
				break;
				
			case 322:
				// リストアップ権限ダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_322_error_message),this);
				break;
				
			// Codes 323 to 326 share the 323 message.
			case 323:
			case 324:
			case 325:
			case 326:
				// リストアップ表示権限ダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_323_error_message),this);
				break;
				
			case 331:
				// アルバム権限ダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_album_max_err_message),this);
				break;
					
			case 332:
				// 通報中動画ダイアログ
		    	String reportingErrorMessage = getString(R.string.common_utils_332_error_message);
		    	SharedPreferences preferences =
		    			getSharedPreferences("LoginPref", OtherSearchCategoryVideosController.this.MODE_PRIVATE);
				// dueStatus true shows a titled warning; otherwise a second message, formatted
				// with PAYMENT_MAX_CONTENTS, is joined after the first with AppDefinitions.BR and
				// shown in the payment-leading alert.
				boolean isMember = preferences.getBoolean("dueStatus", false);
				if(isMember){
					//有料会員の場合
					CommonUtils.showAlertDialogWithTitle(getString(
							R.string.common_dlg_Title_Report_warning), reportingErrorMessage,this);					
				}else{
					//無料会員の場合
					String leadingMessage = String.format(
							getString(R.string.common_utils_332_error_message_not_payUser),
							Integer.valueOf(AppDefinitions.MyAlbumInfo.PAYMENT_MAX_CONTENTS));
					CommonUtils.showAlertDialogWithPaymentLeading(
							reportingErrorMessage + AppDefinitions.BR + leadingMessage, this);
				}
				break;
			case 888:
				// その他のエラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_888_error_message), this);
				break;
				
			case 9901:
				// その他のエラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_9901_error_message), this);	
				break;
				
			case 9902:
				// その他のエラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_9902_error_message), this);
				break;	
	
			case 9903:
				// その他のエラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_9903_error_message), this);	
				break;
				
			case 9904:
				// その他のエラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_9904_error_message), this);	
				break;
				
			case 9906:
				// ドメイン変更ユーザーからの時のみ
				SharedPreferences pref9906 = OtherSearchCategoryVideosController.this.
						getSharedPreferences("LoginPref", MODE_PRIVATE);
				// With isDomainChange true the 9906 message is shown; otherwise the 9902 message
				// is reused.
				boolean isDomainChange9906 = pref9906.getBoolean("isDomainChange",false);
				if(isDomainChange9906){
					CommonUtils.showAlertDialog(getString(
							R.string.common_utils_9906_error_message), this);
				}else{
					CommonUtils.showAlertDialog(getString(
							R.string.common_utils_9902_error_message), this);
				}
				break;
			// Shows the dialog that leads to the download page instead of a message.
			case 999:
				// ダウンロード済動画確認で使用
				CommonUtils.showAlertDialogWithDownloadPage(this);
				break;
				
			// Only closes the canceling dialog; no alert is shown.
			case 9999:
				// ユーザによるキャンセル
				CommonUtils.dismissCancelingDialog(this, true);
				break;
	
				
			// Codes not listed fall back to the 9901 message.
			default:
				// 想定外のコードのエラーダイアログ
				CommonUtils.showAlertDialog(getString(
						R.string.common_utils_9901_error_message), this);	
				break;
			}
		}
	}
	
	/**
	 * Empty because this screen only requests category lists and video details.
	 */
	@Override
	public void succeedProcGetOtherVideos(ArrayList<NormalVideoData> getNewData){
		//何もしない
	}
	
	@Override
	public void succeedProcGetSearchCategoryVideos(ArrayList<NormalVideoData> getNewData){
		// The loading dialog is closed only in the foreground; otherwise onPause has already
		// closed it.
		if (isForeGround) {
	    	//ProgressDialogを閉じる
			CommonUtils.dismissLoadingDialog(this,true);
		}
		// データを取得できなかった場合のビューを設定
		// リストビューの表示（EmptyView）の設定
		if (mListView.getEmptyView() == null) {
			// From the first result on, an empty list shows the reload button.
			mListView.setEmptyView(mReloadButton);
		}

		// Null or empty results leave the adapter untouched, so rows from earlier pages stay
		// visible.
		if (getNewData == null || getNewData.size() == 0) {
			// データを取得できなかった場合の処理

			// エラーダイアログを表示
			getNewData = new ArrayList<NormalVideoData>();
			if (isForeGround) {
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_data_no_exist), this);
			}
			//このときに取得ページ数と全件数を初期化
			this.mAllCount = mOtherVideosModel.getAllCount();
			// Page count is the total divided by the model's page size, rounded up; e.g. 50 items
			// at 8 per page give 7 pages.
			this.mAllPageCount = (int) Math.ceil((double) (this.mAllCount)
					/ (double) (mOtherVideosModel.getPerPage()));
		} else {
			// データを取得できた場合の処理
			NormalVideoListAdapter normalAdapter = null;
			// The footer makes the list wrap the adapter, so the NormalVideoListAdapter is fetched
			// from the wrapper.
			if(mListView.getAdapter() instanceof WrapperListAdapter){
				normalAdapter = (NormalVideoListAdapter) ((WrapperListAdapter)mListView.getAdapter()).getWrappedAdapter();
			} else{
				normalAdapter = (NormalVideoListAdapter) mListView.getAdapter();
			}
			//追加データでない場合は一度リストアップアダプタのクリアを行う
			if(!isAddData){
				//このときに取得ページ数と全件数を初期化
				this.mAllCount = mOtherVideosModel.getAllCount();
				this.mAllPageCount = (int) Math.ceil((double) (this.mAllCount)
						/ (double) (mOtherVideosModel.getPerPage()));
				// Totals are refreshed only on replacement; appended pages keep the totals from
				// the first page.
				normalAdapter.clear();
				normalAdapter.notifyDataSetChanged();
			}
			//取得データをアダプタに足していく
			for(NormalVideoData addData:getNewData){
				// Rows are appended after any existing rows, in the order the model returned them.
				normalAdapter.add(addData);
			}
			int nowPage = mOtherVideosModel.getNowPageNo();
            // mDispPageNumber changes only when the model reports a positive page, so after an
            // append it points at the appended page and getAdditionalDataList moves on from there.
            if (nowPage > 0) {
           	 this.mDispPageNumber = nowPage;
            }
		}

	// Reset after both branches so the next request starts with no pending page or append flag.
	this.mReqPageNumber = 0;
	this.isAddData = false;
	}
	
	@Override
	public void succeedProcGetSearchKeywordVideos(ArrayList<NormalVideoData> getNewData){
		//何もしない
	}

	/**
	 * The parent is cast to the group interface, so this activity must be hosted by such a group.
	 */
	@Override
	public void succeedProcGetVideoDetailData(VideoDetailData srcData) {

		//VideoInfoTabActivityGroupをセット
		VideoInfoActivityGroupInterface parent = 
				(VideoInfoActivityGroupInterface)getParent();

		// In the background the details are dropped and nothing plays.
		if (isForeGround) {
			//動画情報の読み込みが完了したのでダイアログを消して読み込みを開始する。
			CommonUtils.dismissLoadingDialog(this,true);
			// 動画情報をセットさせる
			// 動画情報は動画再生、動画コメント、動画情報の親Activityが保持
			parent.setAndPlayNewVideo(srcData, mVtype);	
			
			String videoPlayClass = null;
			// An adult flag of 1 tags the analytics play event PLAYED_ADULT, anything else
			// PLAYED_GEN, with the video type as label and a value of 0.
			if (srcData.getIsAdult() == 1) {				
	        	videoPlayClass = "PLAYED_ADULT";
			} else {
	        	videoPlayClass = "PLAYED_GEN";
			}
	    	// VIDEO_TYPE
			EasyTracker.getTracker().sendEvent(getString(R.string.analytics_cate_play),
					videoPlayClass, mVtype.toString(), 0L);
	        
		}
	}
	
	
	// 各Modelの共通Interface用メソッド
	
	@Override
	public void getAdditionalDataList(){

		//次のページを計算
		int nextPage = this.mDispPageNumber + 1;
		
		//最終ページを計算
		int pageMax = (int) Math.ceil((double) this.mAllCount/(double) this.PERPAGE);
		
		//現在のページからの次にあたるページのデータ一覧を要求
		if(nextPage <= pageMax){
			// nextPage is one past the displayed page, and the last page is mAllCount/8 rounded
			// up; e.g. 50 items give 7 pages, so on page 7 nothing is requested, and true makes
			// the result append.
			updateSearchCategoryView(targetCategoryId,targetCategoryType,nextPage,true);		
		}	
	}
	
	@Override
	public void cancelProcess() {
		//キャンセル動きがある場合のみ
		if(mOtherVideosModel != null && mOtherVideosModel.cancelProcess()){
        	// キャンセル中ダイアログを表示
			CommonUtils.showCancelingDialog(
					getString(R.string.common_utils_canceling_str), this);	
		}	
	}
	
	
	// 各ChildActivityのInterface用メソッド

	@Override
	public String IdentifyChildActivityInfoStr() {
		// This screen provides no identifying string.
		return null;
	}


	/**
	 * Returns the category id from the intent, or CATEGORY_ID_NONE when launch failed.
	 */
	@Override
	public int IdentifyChildActivityInt() {
		//仮想カテゴリーのIDを返す
		return targetCategoryId;
	}

}
