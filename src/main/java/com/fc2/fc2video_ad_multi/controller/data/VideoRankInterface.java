/*
 * Contract for objects that store an integer rank through a setter and return it through a getter.
 */
package com.fc2.fc2video_ad_multi.controller.data;

public interface VideoRankInterface
{

	public abstract void setVideoRank(int videoRank);

	public abstract int getVideoRank();

}
