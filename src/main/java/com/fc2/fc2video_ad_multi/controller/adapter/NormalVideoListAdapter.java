/*
 * Shows a general video list from NormalVideoData, with title, rating, visibility, duration and
 * poster name in each row. Thumbnails load through VideoThumbImageDownloderIndividual, with at
 * most one task per row holder and a shared placeholder shown meanwhile. The task calls
 * succeedProcThumbDL, which redraws the list only if that row is visible. When the last row is
 * drawn and the list is below AppDefinitions.ListViewDefinition.MAX_ITEMS, getView asks the
 * callback for another page.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.VideoThumbImageDownLoaderCallback;
import com.fc2.fc2video_ad_multi.common.VideoThumbImageDownloderIndividual;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

public class NormalVideoListAdapter extends ArrayAdapter<NormalVideoData> implements VideoThumbImageDownLoaderCallback
{
    // Retrieve from server first, set the highest value retrievable from server
    private int mMaxServerItem = 0;
    /**
     * Paging cap: additional data is requested only while getCount() is below this value.
     */
    private int mMaxItemOfPage = AppDefinitions.ListViewDefinition.MAX_ITEMS;
    private ListView            mListView = null;
    /**
     * Decoded once in the constructor and reused as the placeholder for every row without a
     * thumbnail.
     */
    private Bitmap mCacheBmpNoImage = null;
    
    private List<NormalVideoData>    mDataList;
    /**
     * Receives paging requests; when null, the list never loads more.
     */
    private CommonListAdapterInterface mAdapterCallBack;
    private LayoutInflater  mInflater;
    private Context         mContext;


    /**
     * @name  NormalVideoListAdapter
     * @desc Constructor Definition
     * @param callback
     * @param context
     * @param objects
     * @param listView
     */
    public NormalVideoListAdapter(CommonListAdapterInterface callback, Context context, List<NormalVideoData> objects, ListView listView) {
        super(context, 0, objects);
        this.mAdapterCallBack = callback;
        this.mContext = context;
        this.mDataList = objects;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListView = listView;
        this.mCacheBmpNoImage = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.noimage);
    }

    /**
     * @name  NormalVideoListAdapter
     * @desc Constructor Definition
     * @param context
     * @param objects
     * @param listView
     */
    public NormalVideoListAdapter(Context context, List<NormalVideoData> objects, ListView listView) {
        // Uses the context as the callback when it implements CommonListAdapterInterface, and
        // otherwise passes null, which disables paging.
        this((context instanceof CommonListAdapterInterface) ? (CommonListAdapterInterface)context : null, context, objects, listView);
    }
    
    public void setMaxServerItem(int maxItem){
        this.mMaxServerItem = maxItem;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View             normalView = convertView;
        ViewHolder       holder;
        NormalVideoData  targetData;

        // Inflates and caches child views only for a new row; recycled rows read their ViewHolder
        // back from the tag.
        if (normalView == null) {
            normalView = mInflater.inflate(R.layout.normalvideolist, null);
            holder = new ViewHolder();
            holder.mThumbnailImage = (ImageView)normalView.findViewById(R.id.normal_video_list_thumb_image);
            holder.mTitle = (TextView)normalView.findViewById(R.id.normal_video_list_title);
            holder.mEvaluationRate = (RatingBar)normalView.findViewById(R.id.normal_video_list_small_ratingbar);
            holder.mVisiblity = (TextView)normalView.findViewById(R.id.normal_video_list_visiblity);
            holder.mDuration = (TextView)normalView.findViewById(R.id.normal_video_list_duration);
            holder.mPosterName = (TextView)normalView.findViewById(R.id.normal_video_list_postername);
            normalView.setTag(holder);
        }else{
            holder = (ViewHolder)normalView.getTag();
        }

        // Extracted data from setting data
        targetData = getItem(position);
        if (targetData != null) {
            holder.mTitle.setText(targetData.getTitle());
            holder.mEvaluationRate.setRating(targetData.getEvaluationAvelage());
            // Codes 0 to 3 map to private, everyone, friends and members; other values leave the
            // text as it was.
            switch(targetData.getVisiblity())
            {
                case 0:
                    holder.mVisiblity.setText(mContext.getString(R.string.normal_video_list_visiblity_private));
                    break;
                case 1:
                    holder.mVisiblity.setText(mContext.getString(R.string.normal_video_list_visiblity_evryone));
                    break;
                case 2:
                    holder.mVisiblity.setText(mContext.getString(R.string.normal_video_list_visiblity_friends));
                    break;
                case 3:
                    holder.mVisiblity.setText(mContext.getString(R.string.normal_video_list_visiblity_members));
                    break;
                default:
                    break;
            }
            // Remains "0" if the duration cannot be read or formatted.
            String tempDurationStr = "0";
            try {
                float time = targetData.getDuration();
                // The duration value is split by 60 into a whole quotient and remainder: 125.5
                // gives 2 and 5.
                int hour = (int) (time / 60);
                int min = (int) (time % 60);

                // The first field is space-padded and the second zero-padded, so 2 and 5 render as
                // " 2:05".
                tempDurationStr = String.format(Locale.getDefault(), "%2d:%02d", hour, min);
            } catch (Exception e) {
            }
            holder.mDuration.setText(mContext.getString(R.string.normal_video_list_duration_time) + " " + tempDurationStr);
            // The poster label and name are joined with one space.
            String posterNameStr = mContext.getString(R.string.normal_video_list_postername_string) + " " + targetData.getPosterName();
            holder.mPosterName.setText(posterNameStr);
            
            // Thumbnail image creation
            holder.mThumbnailImage.setTag(Integer.valueOf(position));
            Bitmap setBitmap = targetData.getThumbnailImage();
            if( setBitmap == null )
            {
                // Shows the shared placeholder first, so a recycled row drops the previous video's
                // image.
                holder.mThumbnailImage.setImageBitmap(mCacheBmpNoImage);

                // ///////////
                // Operation Check
                // ///////////
                if ((holder.task == null || holder.task.getStatus() == AsyncTask.Status.FINISHED) &&          // No running task, not downloading, retries left
                    (targetData.isNetwork() == false) && 
                    (targetData.getNetworkRetryCnt() < AppDefinitions.NetworkRetryMax.THUMBNAIL)) 
                {
                    // Create tasks
                    holder.task = new VideoThumbImageDownloderIndividual(mContext, this, targetData, holder.mThumbnailImage, false);
                    // The item is flagged as downloading and its attempt counted only after
                    // execute returns, so a rejected task does not use up a retry.
                    try {
                        holder.task.execute(new String[] { targetData.getThumbnailData() });  // Thumbnail URL
                        targetData.setNetwork(true);
                        targetData.incNetworkRetryCnt();
                    }
                    catch (RejectedExecutionException e) {
                        ;
                    }
                }
            }else{
                holder.mThumbnailImage.setImageBitmap(setBitmap);
            }

        }
        
        // When you need to display after the last list data, display the next data. ( 1 page maximum 120 )
        int listSize = this.getCount();
        // Paging: when the last position is drawn and the count is under mMaxItemOfPage,
        // getAdditionalDataList is called.
        if (position == ((listSize) - 1) && (listSize < mMaxItemOfPage)) {
            if (mAdapterCallBack != null) {
                mAdapterCallBack.getAdditionalDataList();
            }
        }
        
        return normalView;
    }

    /**
     * Returns the list reference passed to the constructor.
     */
    public List<NormalVideoData> getAllItems ()
    {
        return mDataList;
    }
    
    /**
     * Holds cached child views and the last thumbnail task for this row; while that task runs, no
     * new download starts through this holder.
     */
    private static class ViewHolder{
        ImageView mThumbnailImage;
        TextView mTitle;
        RatingBar mEvaluationRate;
        TextView mVisiblity;
        TextView mDuration;
        TextView mPlayCount;
        TextView mAlbumAddCount;
        TextView mPosterName;
        VideoThumbImageDownloderIndividual task;
    }
    
    @Override
    public void cancelThumbImageCallback() {
    }

    @Override
    public void succeedProcThumbDL(int position) {
        // Refreshes the list only for a finished position inside the visible range; rows off
        // screen show their bitmap when they are bound again.
        int fastPos = mListView.getFirstVisiblePosition();
        int lastPos = mListView.getLastVisiblePosition();
        if( fastPos <= position && position <= lastPos ){
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void succeedProcThumbDLBmp(Bitmap bmp) {
        
    }

    @Override
    public void errorProcThumbDL(int retCode) {
        
    }


}
