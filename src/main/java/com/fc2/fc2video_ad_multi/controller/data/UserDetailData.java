/*
 * Plain mutable holder for one user's profile values, a thumbnail kept both as a URL and as a
 * decoded Bitmap, and one page of that user's videos with its paging values. Each setter stores
 * the reference it is given and each getter returns it, so the lists and the Bitmap are shared
 * with the caller rather than copied. Nothing is validated.
 */
package com.fc2.fc2video_ad_multi.controller.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class UserDetailData
{
	private String mUserId;
	
	private String mNickName;
	
	private int mSex;
	
	private String mBirthDay;
	
	private String mDescription;
	
	/**
	 * Null until setLinkWord is called, so callers must check before iterating.
	 */
	private ArrayList<String> mLinkWord;
	
	private int mFavoCount;
	
	private String mThumbUrl;
	
	/**
	 * Independent of mThumbUrl: setThumbUrl neither loads nor clears this Bitmap, so the two can
	 * disagree until both are set.
	 */
	private Bitmap mThumbImage;
	
	/**
	 * Explicitly starts at 0; the other int fields also default to 0, so an unset count cannot be
	 * told apart from a real zero.
	 */
	private int mContentCount = 0;
	
	private int mContentPage;
	
	private int mContentPerPage;
	
	/**
	 * Null until setContentList is called; no code here checks its size against the count or
	 * paging values.
	 */
	private ArrayList<NormalVideoData> mContentList;
	
	public void setUserId(String userId)
	{
		mUserId = userId;
	}
	
	public String getUserId()
	{
		return mUserId;
	}
	
	public void setNickName(String nickName)
	{
		mNickName = nickName;
	}
	
	public String getNickName()
	{
		return mNickName;
	}
	
	public void setSex(int sex)
	{
		mSex = sex;
	}
	
	public int getSex()
	{
		return mSex;
	}
	
	public void setBirthDay(String birthDay)
	{
		mBirthDay = birthDay;
	}
	
	public String getBirthDay()
	{
		return mBirthDay;
	}
	
	public void setDescription(String description)
	{
		mDescription = description;
	}
	
	public String getDescription()
	{
		return mDescription;
	}
	
	public void setLinkWord(ArrayList<String> linkWord)
	{
		mLinkWord = linkWord;
	}
	
	public ArrayList<String> getLinkWord()
	{
		return mLinkWord;
	}
	
	public void setFavoCount(int favoCount)
	{
		mFavoCount = favoCount;
	}
	
	public int getFavoCount()
	{
		return mFavoCount;
	}
	
	public void setThumbUrl(String thumbUrl)
	{
		mThumbUrl = thumbUrl;
	}
	
	public String getThumbUrl()
	{
		return mThumbUrl;
	}
	
	public void setContentCount(int contentCount)
	{
		mContentCount = contentCount;
	}
	
	public int getContentCount()
	{
		return mContentCount;
	}
	
	public void setContentPage(int contentPage)
	{
		mContentPage = contentPage;
	}
	
	public int getContentPage()
	{
		return mContentPage;
	}
	
	public void setContentPerPage(int contentPerPage)
	{
		mContentPerPage = contentPerPage;
	}
	
	public int getContentPerPage()
	{
		return mContentPerPage;
	}
	
	public void setContentList(ArrayList<NormalVideoData> contentVideoData)
	{
		mContentList = contentVideoData;
	}
	
	public ArrayList<NormalVideoData> getContentList()
	{
		return mContentList;
	}
	
	public void setThumbImage(Bitmap bitmap)
	{
		mThumbImage = bitmap;
	}
	
	public Bitmap getThumbImage()
	{
		return mThumbImage;
	}
}
