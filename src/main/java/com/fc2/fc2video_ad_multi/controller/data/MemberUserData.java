/*
 * Holds one member's profile: id, name, sex code, birthday, description, link words, thumbnail URL
 * and content and favorite counts. It inherits the thumbnail bitmap, in-flight flag and retry
 * counter from CommonThumbTaskData. Every field is set and read through plain accessors that do no
 * checks.
 */
package com.fc2.fc2video_ad_multi.controller.data;

import java.util.ArrayList;

public class MemberUserData extends CommonThumbTaskData{

	private String mMemberId;
	private String mMemberName;
	private int mSex;
	private String mBirthDay;
	private String mDescription;
	private ArrayList<String> mLinkWordList;
	/**
	 * The thumbnail source URL; the bitmap it yields is kept in the inherited thumbnail field.
	 */
	private String mThumbUrl;
	private int mContentCount;
	private int mfavoriteCount;
	
	
	/**
	 * All fields start as null or 0 until their setters are called.
	 */
	public MemberUserData() {
	}
	
	public void setMemberId(String memberId){
		this.mMemberId = memberId;
	}
	public String getMemberId(){
		return mMemberId;
	}
	
	public void setMemberName(String memberName){
		this.mMemberName = memberName;
	}
	public String getMemberName(){
		return mMemberName;
	}
	
	public void setSex(int sex){
		this.mSex = sex;
	}
	public int getSex(){
		return mSex;
	}
	
	public void setBirthDay(String birthday){
		this.mBirthDay = birthday;
	}
	public String getBirthDay(){
		return mBirthDay;
	}
	
	public void setDescription(String description){
		this.mDescription = description;
	}
	public String getDescription(){
		return mDescription;
	}
	
	/**
	 * Stores the given list itself, so later changes the caller makes to it show through
	 * getLinkWordList.
	 */
	public void setLinkWordList(ArrayList<String> linkword){
		this.mLinkWordList = linkword;
	}
	public ArrayList<String> getLinkWordList(){
		return mLinkWordList;
	}
	
	public void setContentCount(int contentCount){
		this.mContentCount = contentCount;
	}
	public int getContentCount(){
		return mContentCount;
	}
	
	public void setFavoriteCount(int mfavoriteCount){
		this.mfavoriteCount = mfavoriteCount;
	}
	public int getFavoriteCount(){
		return mfavoriteCount;
	}
	
	public void setThumbUrl(String thumbUrl){
		this.mThumbUrl = thumbUrl;
	}
	public String getThumbUrl(){
		return mThumbUrl;
	}
}
