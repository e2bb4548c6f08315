package com.fc2.fc2video_ad_multi.model;

/**
 * コールバック.
 *
 */
public abstract interface FunctionViewModelCallback {
	
	//1 動画詳細.
	/** 共通の成功時データ取得時 **/
	abstract void retCommonVideoDetailDataCallback(int retCode);

	//2 お気に入り.
	/** 成功時データ取得時 **/
	abstract void retGetMyContents(int retCode);

	//3 視聴履歴.
	/** 成功時データ取得時 **/
	abstract void succeedProcHistoryView(int retCode);
	/** 視聴履歴削除API **/
	abstract void retHistoryDeleterCallback(int retCode);
	/** 全視聴履歴削除API **/
	abstract void retHistoryDeleteAllCallback(int retCode);

	//4 アルバム.
	/** アルバム一覧取得API **/
	abstract void retAlbumListCallback(int retCode);
	/** アルバム詳細取得API **/
	abstract void retAlbumDetailCallback(int retCode);
	/** アルバム新規作成API **/
	abstract void retAlbumAddCallback(int retCode);

	//5 オリジナルアルバム.
	/** アルバム削除 **/
	abstract void retAlbumDeleteCallback(int retCode);
	/** アルバム編集 **/
	abstract void retAlbumEditCallback(int retCode);
	
	//6会員情報.
	/** ログイン可否をチェックするコールバック **/
	abstract void retGetMemberInformation(final int retCode);
	
	//公開動画削除.
	/** 動画削除 **/
	abstract void retDeleteVideoCallback(final int retCode);
	
	//ワンクリックアルバム消去.
	/** ワンクリックアルバム動画削除 **/
	abstract void retDeleteVideoDataCallback(final int retCode);
	
	//ワンクリックアルバム移動.
	/** ワンクリックアルバム移動 **/
	abstract void retMoveToOherAlbumCallback(final int retCode);

	//共通の失敗時データ取得時コールバック.
	abstract void errorProcCommonCallback(final int retCode);

}
