/*
 * Callback contract through which results are handed to the implementer: an error number, lists of
 * videos or member users, user or video detail data, or a mode after both lists have loaded.
 */
package com.fc2.fc2video_ad_multi.model;

import com.fc2.fc2video_ad_multi.controller.data.MemberUserData;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.UserDetailData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;

import java.util.ArrayList;

public interface WatchViewModelCallback {
	
	/* call back */
	void errorProc(int errorNum);
	
	void succeedProcDownloadRankingList(ArrayList<NormalVideoData> result);
	
	void succeedProcDownloadNewArrivalList(ArrayList<NormalVideoData> result);
	
	void succeedProcDownloadBothList(int mode);
	
	void succeedProcDownloadSearchVideoList(ArrayList<NormalVideoData> result);
	
	void succeedProcDownloadSearchUserList(ArrayList<MemberUserData> result);
	
	void succeedProcDownloadUserDetailData(UserDetailData result);
	
	void succeedProcDownloadVideoDetailData(VideoDetailData result,VideoDetailCallBack mode);
	
	/* request mode */
	enum VideoDetailCallBack {
		NORMAL,
		URLSCHEME,
	}
	
}
