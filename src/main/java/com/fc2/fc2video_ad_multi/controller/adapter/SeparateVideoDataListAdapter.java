/*
 * Shows one row per SeparateVideoData, with a thumbnail and a label "prefix ( n/total )", where
 * total is the list size at construction. Thumbnails load as in the ranking list. getView starts
 * one download per row when the item has no bitmap, is not mid-download and is under the retry
 * limit. succeedProcThumbDL redraws only when that row is visible. isSameItemList lets callers
 * compare a fresh list with the one given at construction.
 */
package com.fc2.fc2video_ad_multi.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.VideoThumbImageDownLoaderCallback;
import com.fc2.fc2video_ad_multi.common.VideoThumbImageDownloderIndividual;
import com.fc2.fc2video_ad_multi.controller.data.SeparateVideoData;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class SeparateVideoDataListAdapter extends ArrayAdapter<SeparateVideoData> implements VideoThumbImageDownLoaderCallback {

	private ListView mListView = null;

	//取得リスト
	private List<SeparateVideoData> listItems ;
	/**
	 * Fixed at construction; items added or removed afterwards do not change the total shown in
	 * each row's label.
	 */
	private int SeparateDataCount = 0;

	// No Image用ビットマップ
	private Bitmap mCacheBmpNoImage = null ;

	public SeparateVideoDataListAdapter(Context context, List<SeparateVideoData> objects, ListView listView) {
		super(context, 0, objects);
		mContext = context;
		listItems = objects;
		SeparateDataCount = objects.size();
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
		mCacheBmpNoImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.noimage);
	}

	public boolean isSameItemList(List<SeparateVideoData> targetItems){
		// List.equals compares sizes and then each pair in order through SeparateVideoData.equals,
		// that is, by data number and thumbnail URL. The same items in a different order count as
		// a different list.
		return listItems.equals(targetItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = convertView;
		ViewHolder holder;

		// Inflates and caches the two child views only for a fresh row; a recycled row brings its
		// ViewHolder in its tag.
		if (retView == null) {
			retView = mInflater.inflate(R.layout.separatevideodatalist, null);
			//Viewを取得し、ViewHolderに設定
			holder = new ViewHolder();

			holder.mThumbImage = (ImageView)retView.findViewById(R.id.separate_video_data_list_thumb_image);
			holder.mDataNumberText = (TextView)retView.findViewById(R.id.separate_video_data_list_count_str);

			//Tagに格納する
			retView.setTag(holder);
		} else {
			//既存のViewを再利用
			holder = (ViewHolder)retView.getTag();
		}

		SeparateVideoData targetData = getItem(position);

		// Example: an item with data number 3, in a list that held 10 items at construction, gets
		// the label prefix + " ( 3/10 )".
		if (targetData != null) {

			//サムネイル画像取得タスク設定
			//Viewの再利用対策の位置を保持
			holder.mThumbImage.setTag(position);
			//Data側にthumbImageが存在する場合
			Bitmap setBitmap = targetData.getThumbnailImage();
			if(setBitmap == null){
				//Logo取得前はキャッシュ済No Imageを設定
				holder.mThumbImage.setImageBitmap(mCacheBmpNoImage);

				//通信起動判定
				if( (holder.task == null || holder.task.getStatus() == AsyncTask.Status.FINISHED)
						&& targetData.isNetwork() == false
						&& targetData.getNetworkRetryCnt() < AppDefinitions.NetworkRetryMax.THUMBNAIL ){
					holder.task = new VideoThumbImageDownloderIndividual(mContext, this, targetData, holder.mThumbImage, false);
					try {
						// The item's thumbnail URL is the task's argument. The in-flight flag and
						// retry count change only after execute is accepted, so a rejected task
						// can be retried on a later getView.
						holder.task.execute(targetData.getmThumbnailURL());
						targetData.setNetwork(true);
						targetData.incNetworkRetryCnt();
					}
					catch (java.util.concurrent.RejectedExecutionException e) {
						//exec error
					}
				}
			}
			else{
				//logo取得を通過した場合
				holder.mThumbImage.setImageBitmap(setBitmap);
			}
			//データ番号表示
			holder.mDataNumberText.setText(mContext.getString(R.string.separate_video_data_list_track_number_prefix) + " ( " + targetData.getDataNumber() + "/" + SeparateDataCount + " )");
		}
		return retView;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	//ViewHolder
	private static class ViewHolder {
		ImageView mThumbImage;
		TextView mDataNumberText;
		//サムネイル取得タスク
		VideoThumbImageDownloderIndividual task;
	}

	/*******************
	 * ImgDL処理コールバック
	 * ******************/
	@Override
	public void cancelThumbImageCallback() {
	}
	@Override
	public void succeedProcThumbDL(int pos) {
		// Only a row inside the visible range triggers notifyDataSetChanged, which rebinds the
		// visible rows.
		int firstPos = mListView.getFirstVisiblePosition();
		int lastPos = mListView.getLastVisiblePosition();

		if(pos < firstPos || lastPos < pos){
			return;
		}
		else{
			notifyDataSetChanged();
		}
	}
	@Override
	public void errorProcThumbDL(int errorType) {
	}
	@Override
	public void succeedProcThumbDLBmp(Bitmap bmp){
	}
}
