/*
 * Holds one video's listing data, such as ids, title, poster, counts, rating, flags and thumbnail
 * URL. It also carries a rank number and an advertisement kind through VideoRankInterface and
 * AdvertiseItem. The thumbnail bitmap, in-flight flag and retry counter come from
 * CommonThumbTaskData. RankingVideoListAdapter reads the title, rating, play count, visibility and
 * thumbnail URL to fill a row, and uses the inherited state to decide when to download.
 */
package com.fc2.fc2video_ad_multi.controller.data;

public class NormalVideoData extends CommonThumbTaskData implements VideoRankInterface, AdvertiseItem
{
	private int mCategoryId;
	private String mVideoId;
	private String mTitle;
	private String mPosterName;
	private String mUploadDate;
	private String mDescription;
	private String mMemberId;
	private float mDuration;
	/**
	 * Given straight to RatingBar.setRating by the ranking list.
	 */
	private float mEvaluationAvelage;
	private int mEvaluationCount;
	/**
	 * Set through setThumbnailData. The ranking list passes it as the thumbnail download task's
	 * argument when no bitmap is stored yet.
	 */
	private String mThumbnailURL;
	private int mCommentCount;
	/**
	 * Substituted for "XXXX" in the ranking list's play count string.
	 */
	private int mPlayCount;
	private int mAddAlbumCount;
	private String mVKeyWord;
	private int mIsAdult;
	private int mConverting;
	/**
	 * The ranking list maps 0, 1, 2 and 3 to the private, everyone, friends and members labels;
	 * any other code shows no new label.
	 */
	private int mVisiblity;
	private int mFaveCount;
	private int mfrozen;
	
	private int mPublicOutside;

    //動画ランク
    private int mVideoRank = 0;

    //広告種別 初期値は未使用
    private AdvertiseItem.AdvertiseType mAdvertiseType = AdvertiseType.UN_USED;
	
	/**
	 * Every field other than the rank and the advertisement kind starts as null or 0.
	 */
	public NormalVideoData()
	{
	}

	/**
	 * CategoryIdの設定
	 * @param categoryID
	 */
	public void setCategoryId(int categoryID){
		this.mCategoryId = categoryID;
	}
	public int getCategoryId(){
		return mCategoryId;
	}
	
	/**
	 * thumbnailデータの設定
	 * @param thumbnailURL
	 */
	public void setThumbnailData(String thumbnailURL){
		mThumbnailURL = thumbnailURL;
	}
	public String getThumbnailData(){
		return mThumbnailURL;
	}

	
	/**
	 * uploadDateの登録
	 * @param uploadDate
	 */
	public void setUploadDate(String uploadDate){
		this.mUploadDate = uploadDate;
	}
	public String getUploadDate(){
		return mUploadDate;
	}
	
	/**
	 * commentcountの登録
	 * @param count
	 */
	public void setCommentCount(int count){
		this.mCommentCount = count;
	}
	public int getCommentCount(){
		return mCommentCount;
	}
	
	
	public void setVKeyWord(String vKeyWord){
		this.mVKeyWord = vKeyWord;
	}
	public String getVKeyWord(){
		return mVKeyWord;
	}
	
	
	public void setFavoriteCount(int count){
		this.mFaveCount = count;
	}
	public int getFavoriteCount(){
		return mFaveCount;
	}
	
	
	/**ユーザーIDの登録
	 * 
	 * @param id
	 */
	public void setMemberId(String id){
		this.mMemberId = id;
	}
	public String getMemberId(){
		return mMemberId;
	}
	
	/**
	 * 再生時間のデータ登録
	 * @param _duration
	 */
	public void setDuration(float _duration){
		this.mDuration = _duration;
	}
	public float getDuration(){
		return mDuration;
	}
	
	/**
	 * Video概要の登録
	 * @param description
	 */
	public void setDescription(String description){
		this.mDescription = description;
	}
	public String getDescription(){
		return mDescription;
	}
	
	/**
	 * VideoIdの設定
	 * @param videoID
	 */
	public void setVideoId(String videoID){
		this.mVideoId = videoID;
	}
	public String getVideoId(){
		return mVideoId;
	}
	
	
	/**
	 * videoTitleの設定
	 * @param title
	 */
	public void setTitle(String title){
		this.mTitle = title;
	}
	public String getTitle(){
		return mTitle;
	}
	
	/**
	 * PosterNameの設定
	 * @param name
	 */
	public void setPosterName(String name){
		this.mPosterName = name;
	}
	public String getPosterName(){
		return mPosterName;
	}
	
	/**
	 * videoPlayCountの設定
	 * @param playCount
	 */
	public void setPlayCount(int playCount){
		this.mPlayCount = playCount;
	}
	public int getPlayCount(){
		return mPlayCount;
	}

	/**
	 * AddAlbumCountの設定
	 * @param albumCount
	 */
	public void setAddAlbumCount(int albumCount){
		this.mAddAlbumCount = albumCount;
	}
	public int getAddAlbumCcount(){
		return mAddAlbumCount;
	}
	
	/**
	 * EvaluationAvelageの設定
	 * @param evaluationAve
	 */
	public void setEvaluationAvelage(float evaluationAve){
		this.mEvaluationAvelage = evaluationAve;
	}
	public float getEvaluationAvelage(){
		return mEvaluationAvelage;
	}

	/**
	 * EvaluationCountの設定
	 * @param evaluationCount
	 */
	public void setEvaluationCount(int evaluationCount){
		this.mEvaluationCount = evaluationCount;
	}
	public int getEvaluationCount(){
		return mEvaluationCount;
	}
	
	/**
	 * isAdultContetntの設定
	 * @param isAdult
	 */
	public void setIsAdult(int isAdult){
		this.mIsAdult = isAdult;
	}
	public int getIsAdult(){
		return mIsAdult;
	}

	/**
	 * Convertingの設定
	 * @param converting
	 */
	public void setConverting(int converting){
		this.mConverting = converting;
	}
	public int getConverting(){
		return mConverting;
	}
	
	/**
	 * Frozenの設定
	 * @param frozen
	 */
	public void setfrozen(int frozen){
		this.mfrozen = frozen;
	}
	public int getfrozen(){
		return mfrozen;
	}
	
	
	/**
	 * PublicOutsideの設定
	 * @param publicOutside
	 */
	public void setPublicOutside(int publicOutside){
		this.mPublicOutside = publicOutside;
	}
	public int getPublicOutside(){
		return mPublicOutside;
	}
	/**
	 * visibilyの設定
	 * @param visiblityCode
	 */
	public void setVisibility(int visiblityCode){
		// Written here and read back through getVisiblity; the setter and getter names differ.
		this.mVisiblity = visiblityCode;
	}
	public int getVisiblity(){
		return mVisiblity;
	}


	/*************************
	 * VideoRankInterface実装
	 * ***********************/
	/**
	 * ランク番号設定
	 *
	 */
	@Override
	public void setVideoRank(int videoRank) {
		mVideoRank = videoRank;
	}
	/**
	 * ランクゲッター
	 */
	@Override
	public int getVideoRank() {
		return mVideoRank;
	}


	/*************************
	 * 広告インターフェース実装
	 ************************/
	/**
	 * 広告種別のセッター
	 * @param advertiseType
	 */
	@Override
	public void setAdvertiseType(AdvertiseType advertiseType) {
		// Stores the value as given, so passing null replaces the UN_USED default with null.
		mAdvertiseType = advertiseType;
	}
	/**
	 * 広告種別のゲッター
	 * @return
	 */
	@Override
	public AdvertiseType getAdvertiseType() {
		return mAdvertiseType;
	}
}
