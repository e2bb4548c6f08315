/*
 * Hosts the function-selection screen as a FragmentActivity whose fragments live in the
 * R.id.function_view_fragment container. Fragments ask it to add or replace children through the
 * OnParentForFragmentsListener methods, optionally recording each on the back stack under its tag.
 * On resume, when the shared app-status flag TAB_FUNCTIONVIEW_INIT is set, it clears the flag and
 * either shows the initial FunctionViewFragment or pops every back-stack entry. BACK is swallowed
 * while a progress or canceling dialog shows, or when the top back-stack fragment refuses it. In
 * video-pick mode, video manager results are forwarded to a parent activity implementing
 * VideoPickerCallback.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.controller.fragments.BackPressedInterface;
import com.fc2.fc2video_ad_multi.controller.fragments.FunctionViewFragment;
import com.fc2.fc2video_ad_multi.controller.fragments.OnParentForFragmentsListener;

/**
 * 機能選択画面 コントローラクラス
 */
public class FunctionViewController extends FragmentActivity implements OnParentForFragmentsListener {
	
	/** プロセス名 */
	public static enum PROCESS_NAME {
		/** 処理なし */
		NONE,
		/** 履歴データダウンロード */
		DOWNLOAD_HISTORYDATA,
		/** アルバムリストダウンロード */
		DOWNLOAD_ALBUMLIST,
		/** アルバム詳細ダウンロード */
		DOWNLOAD_ALBUMDETAILDATA,
		/** ユーザー情報ダウンロード */
		DOWNLOAD_MEMBERINFORMATION,
		/** マイコンテンツダウンロード */
		DOWNLOAD_MYCONTENTS,
		/** アルバムデータ削除 */
		DELETE_ALBUM_DATA,
		/** 履歴データ削除 */
		DELETE_HISTORY_DATA,
		/** 履歴一括削除 */
		DELETE_HISOTRY_ALL_DATA,
		/** マイコンテンツデータ削除 */
		DELETE_MYCONTENT_DATA,
		/** 汎用動画情報ダウンロード */
		DOWNLOAD_COMMON_VIDEO_DETAIL_DATA,
	}
	
	
	/**
	 * Fragment間の通信用メソッド
	 * 
	 * Fragmentから呼び出す際は、getActivityメソッドを使用する。
	 */
	@Override
	public void onAddFragment(Fragment newFragment, String newTag, boolean isBack) {
		// FragmentManagerを取得する
		FragmentManager fmgr = this.getSupportFragmentManager();
		
		// add keeps the fragments already in the container and stacks newFragment over them,
		// unlike replace below.
		FragmentTransaction transaction = fmgr.beginTransaction();
		
		transaction.add(R.id.function_view_fragment, newFragment, newTag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if (isBack) {
			// The back-stack entry name equals the fragment tag; getCurrentFragment relies on this
			// to look up the top fragment by entry name.
			transaction.addToBackStack(newTag);
		}
		
		// commit schedules the transaction to run later on the main thread rather than applying it
		// immediately.
		transaction.commit();
	}
	
	/**
	 * Fragment間の通信用メソッド
	 * 
	 * Fragmentから呼び出す際は、getActivityメソッドを使用する。
	 */
	@Override
	public void onReplaceFragment(Fragment newFragment, String newTag,
			boolean isBack) {
		
		FragmentManager fmgr = this.getSupportFragmentManager();
		
		FragmentTransaction transaction = fmgr.beginTransaction();
		
		// replace removes every fragment currently in the container before adding newFragment.
		transaction.replace(R.id.function_view_fragment, newFragment, newTag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if (isBack) {
			transaction.addToBackStack(newTag);
		}
		
		transaction.commit();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must contain the function_view_fragment container used by every transaction
        // here.
        setContentView(R.layout.functionview);
    }
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is handled; cancelled or custom result codes reach only the superclass.
		switch (resultCode) {
		case RESULT_OK :
			// 下位16ビットのリクエストコードで動画選択画面からの結果か判定する
			if ((requestCode & 0xffff) == AppDefinitions.ActivityRequest.VIDEO_MANAGER) {
				if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.MODE_VIDEO_PICK)) {
					// 動画選択画面 正常時の処理を実施
					Activity parent = this.getParent();
					if (parent != null && parent instanceof VideoPickerCallback) {
						((VideoPickerCallback)parent).succeedVideoPick(data);
					}
				}
			}
			break;
		}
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
		// The flag is cleared as soon as it is seen, so the reset below runs once per time the
		// flag is set.
		if (CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.TAB_FUNCTIONVIEW_INIT)) {
			CommonUtilsAppState.clearAppStatus(AppDefinitions.AppBitStatus.TAB_FUNCTIONVIEW_INIT);
			
			// FragmentManagerを取得する
			FragmentManager fmgr = this.getSupportFragmentManager();
			// バックスタックを取得する
			int count = fmgr.getBackStackEntryCount();
			
			// Empty stack means nothing has been shown yet, so the base screen is created;
			// otherwise a null name with POP_BACK_STACK_INCLUSIVE pops all entries, e.g. two
			// stacked entries are both undone, leaving the fragment committed without a back-stack
			// entry.
			if (count == 0) {
				this.displayFunctionListView();
			} else {
				fmgr.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
		
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// All three shared dialogs are dismissed so none stays attached once this activity leaves
		// the foreground.
		CommonUtils.dismissLoadingDialog(this, true);
		
		CommonUtils.dismissCancelingDialog(this, true);
		
		CommonUtils.dismissAlertDialog(this);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * キー押下時の処理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is inspected; the matching ACTION_UP goes straight to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// ダイアログ表示中は「戻る」ボタンを無効にする
				if (CommonUtils.isProgressDialogShow() || CommonUtils.isCancelingDialogShow()) {
					return true;
				}
				// 現在のフラグメントが「戻る」操作を処理した場合はイベントを消費する
				Fragment fragment = this.getCurrentFragment();
				// The base fragment has no back-stack entry, so on the base screen
				// getCurrentFragment returns null, this test fails and BACK is handled normally.
				if (fragment instanceof BackPressedInterface) {
					// A false return from allowBackPressed means the fragment blocks BACK and the
					// event stops here.
					if (!((BackPressedInterface)fragment).allowBackPressed()) return true;
				}
				// Falling through to super gives default BACK handling: pop the back stack, or
				// finish when it is empty.
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	
	/**
	 * 機能選択画面の表示
	 */
	private void displayFunctionListView() {
		FunctionViewFragment fragment = new FunctionViewFragment();
		// isBack is false so this base fragment is never on the back stack and cannot be popped by
		// BACK.
		this.onReplaceFragment(fragment, AppDefinitions.DispPage.FUNCVIEW_INIT.name(), false);
	}
	
	
	/**
	 * 現在のフラグメントを取得する
	 * @return　現在のフラグメント
	 */
	private Fragment getCurrentFragment() {
		// FragmentManagerを取得する
		FragmentManager fmgr = this.getSupportFragmentManager();
		// バックスタックの最上位のフラグメントを取得する
		int count = fmgr.getBackStackEntryCount();
		FragmentManager.BackStackEntry entry = null;
		String tag = null;
		Fragment retFragment = null;
		// With an empty back stack the method returns null.
		if (count > 0) {
			entry = fmgr.getBackStackEntryAt(count - 1);
			// The entry name is the tag passed to addToBackStack in onAddFragment or
			// onReplaceFragment.
			tag = entry.getName();
			retFragment = fmgr.findFragmentByTag(tag);
		}
		return retFragment;
	}
	
}
