/*
 * Mutable record of one video's details: identifiers, text, counts, rating values, int-coded
 * flags, keyword strings, and URL lists for thumbnails and video sources. Each setter assigns its
 * argument directly and each getter returns the stored reference, so the ArrayLists and the Bitmap
 * array are shared with callers. Several accessor pairs use names that differ from each other or
 * from their fields, so search for both spellings when renaming.
 */
package com.fc2.fc2video_ad_multi.controller.data;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable; the Bitmap array field is marked transient, so images are not serialized and
 * are null after deserialization.
 */
public class VideoDetailData implements Serializable
{
	/**
	 * Kept fixed so that adding fields stays compatible with already serialized instances; fields
	 * missing from an older stream load with their default values.
	 */
	private static final long serialVersionUID = 1L;

	private String mServerParam;

	private String mFlashParameters;

	private int mCategoryId;

	/**
	 * Read and written through setThumbnailData and getThumbnailData, not through methods named
	 * after the field.
	 */
	private ArrayList<String> mThumbnailURL;

	private String mUploadDate;

	private int mCommentCount;

	private int mFaveCount;

	private String mMemberId;

	private float mDuration;

	private String mDescription;

	private String mVideoId;

	private String mTitle;

	private String mPosterName;

	private int mPlayCount;

	private int mAddAlbumCount;

	/**
	 * No code here keeps this array aligned with mThumbnailURL by index; callers must keep the two
	 * in step.
	 */
	private transient Bitmap[] mThumbnailImage;

	private float mEvaluationAvelage;

	private int mEvaluationCount;

	private int mPublicOutside;

	private int mVisiblity;

	private String mVKeyWord;

	private String mMyKeyWord;
	
	private int mIsAdult;
	
	private ArrayList<String> mVideoURLList;

	public void setServerParam(String id)
	{
		mServerParam = id;
	}

	public String getServerParam()
	{
		return mServerParam;
	}

	public void setFlashParameters(String parameters)
	{
		mFlashParameters = parameters;
	}

	public String getFlashParameters()
	{
		return mFlashParameters;
	}

	public void setCategoryId(int id)
	{
		mCategoryId = id;
	}

	public int getCategoryId()
	{
		return mCategoryId;
	}

	/**
	 * The list is kept by reference, so later changes by the caller show up here and are included
	 * when this object is serialized.
	 */
	public void setThumbnailData(ArrayList<String> thumbnail)
	{
		mThumbnailURL = thumbnail;
	}

	public ArrayList<String> getThumbnailData()
	{
		return mThumbnailURL;
	}

	public void setUploadDate(String date)
	{
		mUploadDate = date;
	}

	public String getUploadDate()
	{
		return mUploadDate;
	}

	public void setCommentCount(int count)
	{
		mCommentCount = count;
	}

	public int getCommentCount()
	{
		return mCommentCount;
	}

	public void setFavoriteCount(int count)
	{
		mFaveCount = count;
	}

	public int getFavoriteCount()
	{
		return mFaveCount;
	}

	public void setMemberId(String id)
	{
		mMemberId = id;
	}

	public String getMemberId()
	{
		return mMemberId;
	}

	public void setDuration(float _duration)
	{
		mDuration = _duration;
	}

	public float getDuration()
	{
		return mDuration;
	}

	public void setDescription(String description)
	{
		mDescription = description;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setVideoId(String id)
	{
		mVideoId = id;
	}

	public String getVideoId()
	{
		return mVideoId;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setPosterName(String name)
	{
		mPosterName = name;
	}

	public String getPosterName()
	{
		return mPosterName;
	}

	public void setPlayCount(int playCount)
	{
		mPlayCount = playCount;
	}

	public int getPlayCount()
	{
		return mPlayCount;
	}

	public void setAddAlbumCount(int albumCount)
	{
		mAddAlbumCount = albumCount;
	}

	/**
	 * Paired with setAddAlbumCount despite the different spelling.
	 */
	public int getAddAlbumCcount()
	{
		return mAddAlbumCount;
	}

	public void setThumbnailImage(Bitmap[] image)
	{
		mThumbnailImage = image;
	}

	public Bitmap[] getThumbnailImage()
	{
		return mThumbnailImage;
	}

	public void setEvaluationAvelage(float evaluationAve)
	{
		mEvaluationAvelage = evaluationAve;
	}

	public float getEvaluationAvelage()
	{
		return mEvaluationAvelage;
	}

	public void setEvaluationCount(int evaluationCount)
	{
		mEvaluationCount = evaluationCount;
	}

	public int getEvaluationCount()
	{
		return mEvaluationCount;
	}

	public void setPublicOutside(int publicOutside)
	{
		mPublicOutside = publicOutside;
	}

	public int getPublicOutside()
	{
		return mPublicOutside;
	}

	/**
	 * Paired with getVisiblity, which uses a different spelling.
	 */
	public void setVisibility(int visiblityCode)
	{
		mVisiblity = visiblityCode;
	}

	public int getVisiblity()
	{
		return mVisiblity;
	}

	/**
	 * The parameter shadows the field, so the this qualifier is what makes the assignment reach
	 * the field; setMyKeyWord and setIsAdult rely on the same pattern.
	 */
	public void setVKeyWord(String mVKeyWord)
	{
		this.mVKeyWord = mVKeyWord;
	}

	public String getVKeyWord()
	{
		return mVKeyWord;
	}

	public void setMyKeyWord(String mMyKeyWord)
	{
		this.mMyKeyWord = mMyKeyWord;
	}

	public String getMyKeyWord()
	{
		return mMyKeyWord;
	}

	public void setIsAdult(int mIsAdult)
	{
		this.mIsAdult = mIsAdult;
	}
	
	public int getIsAdult()
	{
		return mIsAdult;
	}
	
	public void setVideoUrlList(ArrayList<String> videoUrlList)
	{
		mVideoURLList = videoUrlList;
	}
	
	public ArrayList<String> getVideoUrlList()
	{
		return mVideoURLList;
	}
}
