/*
 * Holds one album's id, title, open range, description and update date as plain strings, set and
 * read through accessors with no checks.
 */
package com.fc2.fc2video_ad_multi.controller.data;

public class AlbumListData {
	private String mAlbumId;
	private String mTitle;
	private String mOpenRange;
	private String mDescription;
	private String mUpdateDate;
	
	public void setAlbumId(String albumId){
		mAlbumId = albumId;
	}
	public String getAlbumId(){
		return mAlbumId;
	}
	
	public void setTitle(String title){
		mTitle = title;
	}
	public String getTitle(){
		return mTitle;
	}
	
	public void setOpenRange(String openRange){
		mOpenRange = openRange;
	}
	public String getOpenRange(){
		return mOpenRange;
	}
	
	public void setDescription(String description){
		mDescription = description;
	}
	public String getDescription(){
		return mDescription;
	}
	
	public void setUpdateDate(String updateDate){
		mUpdateDate = updateDate;
	}
	public String getUpdateDate(){
		return mUpdateDate;
	}

	/**
	 * Code that prints this object, such as a default ArrayAdapter row, shows the album title, or
	 * null before setTitle is called.
	 */
	public String toString(){
		return mTitle;
	}

}
