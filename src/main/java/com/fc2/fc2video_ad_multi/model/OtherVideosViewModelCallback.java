/*
 * Receives OtherVideosViewModel results: one success method for each request kind, each given the
 * converted video list or detail data, and one error method given a server code or a locally
 * assigned code.
 */
package com.fc2.fc2video_ad_multi.model;

import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;

import java.util.ArrayList;

public interface OtherVideosViewModelCallback {
	
	void succeedProcGetOtherVideos(ArrayList<NormalVideoData> list_result);
	void succeedProcGetSearchCategoryVideos(ArrayList<NormalVideoData> list_result);
	void succeedProcGetSearchKeywordVideos(ArrayList<NormalVideoData> list_result);
	void succeedProcGetVideoDetailData(VideoDetailData videoDetailData);
	void errorProcOtherVideoViewModel(int errorCode);
	
}
