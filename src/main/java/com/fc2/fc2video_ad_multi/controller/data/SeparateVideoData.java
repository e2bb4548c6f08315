/*
 * Holds one entry of a split video list: its display number, its thumbnail URL and the inherited
 * thumbnail download state. Two entries are equal when both the number and the URL match, and
 * SeparateVideoDataListAdapter.isSameItemList relies on that equality.
 */
package com.fc2.fc2video_ad_multi.controller.data;

public class SeparateVideoData extends CommonThumbTaskData {
	
	//データナンバー(リスト表示順)
	private int mDataNumber;
	//サムネイルデータの元となるUri
	private String mThumbnailURL;

	public SeparateVideoData(int mDataNumber, String mThumbnailURL) {
		this.mDataNumber = mDataNumber;
		this.mThumbnailURL = mThumbnailURL;
	}
	
	public void setmThumbnailURL(String _mThumbnailURL){
		this.mThumbnailURL = _mThumbnailURL;
	}
	public String getmThumbnailURL(){
		return mThumbnailURL;
	}
	
	public void setDataNumber(int _mDataNumber){
		this.mDataNumber = _mDataNumber;
	}
	public int getDataNumber(){
		return mDataNumber;
	}

	@Override
	public boolean equals(Object o) {
		SeparateVideoData target = (SeparateVideoData)o;
		// Both the data number and the thumbnail URL must match; the inherited bitmap and download
		// state are not compared.
		return mDataNumber == target.getDataNumber() && mThumbnailURL.equals(target.getmThumbnailURL());
	}

}
