/*
 * Lists the user's own uploaded videos from NormalVideoData. Each row shows the title, rating,
 * visibility, conversion state and duration, plus edit and delete icons. For each row, getView
 * builds an EditListClicker that passes the video id and position to the EditListAdapterInterface
 * callback. Thumbnails download in the background through VideoThumbImageDownloderIndividual, at
 * most one task per row holder, with a shared placeholder bitmap shown until succeedProcThumbDL
 * triggers a redraw of the visible rows. Reaching the last row while the list is below the page
 * cap asks the callback for more data.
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

public class MyContentsListAdapter extends ArrayAdapter<NormalVideoData> implements VideoThumbImageDownLoaderCallback
{
    // Retrieve from server first, set the highest value retrievable from server
    private int mMaxServerItem = 0;
    /**
     * Paging cap: more data is requested only while getCount() stays below 120.
     */
    private int mMaxItemOfPage = 120;
    private ListView            mListView = null;
    /**
     * Placeholder decoded once in the constructor and shared by every row that has no thumbnail
     * yet.
     */
    private Bitmap mCacheBmpNoImage = null;
    
    /**
     * Same list passed to the ArrayAdapter constructor; getAllItems returns this reference.
     */
    private List<NormalVideoData>    mDataList;
    /**
     * Handles paging and the edit and delete confirmations; when null, no additional pages are
     * requested.
     */
    private EditListAdapterInterface mAdapterCallBack;
    private LayoutInflater  mInflater;
    private Context         mContext;


    /**
     * @name  MyContentsListAdapter
     * @desc Constructor Definition
     * @param callback
     * @param context
     * @param objects
     * @param listView
     */
    public MyContentsListAdapter(EditListAdapterInterface callback, Context context, List<NormalVideoData> objects, ListView listView) {
        super(context, 0, objects);
        this.mAdapterCallBack = callback;
        this.mContext = context;
        this.mDataList = objects;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListView = listView;
        // Decoding here rather than in getView avoids creating a placeholder bitmap on every bind.
        this.mCacheBmpNoImage = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.noimage);
    }
    
    public void setMaxServerItem(int maxItem){
        this.mMaxServerItem = maxItem;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View             editView = convertView;
        ViewHolder       holder;
        NormalVideoData  targetData;

        // Views are looked up once per inflated row and cached in the tag's ViewHolder for reuse
        // when the row is recycled.
        if (editView == null) {
            editView = mInflater.inflate(R.layout.edit_mycontentslist, null);
            holder = new ViewHolder();
            holder.mThumbnailImage = (ImageView)editView.findViewById(R.id.edit_mycontents_thumb_image);
            holder.mTitle = (TextView)editView.findViewById(R.id.edit_mycontents_title);
            holder.mEvaluationRate = (RatingBar)editView.findViewById(R.id.edit_mycontents_small_ratingbar);
            holder.mVisiblity = (TextView)editView.findViewById(R.id.edit_mycontents_visiblity);
            holder.mVideoState = (TextView)editView.findViewById(R.id.edit_mycontents_video_state);
            holder.mDuration = (TextView)editView.findViewById(R.id.edit_mycontents_duration);
            holder.editButton = (ImageView)editView.findViewById(R.id.edit_mycontents_icon_edit);
            holder.deleteButton = (ImageView)editView.findViewById(R.id.edit_mycontents_icon_delete);
            editView.setTag(holder);
        }else{
            holder = (ViewHolder)editView.getTag();
        }

        // Extracted data from setting data
        targetData = getItem(position);
        if (targetData != null) {
            holder.mTitle.setText(targetData.getTitle());
            holder.mEvaluationRate.setRating(targetData.getEvaluationAvelage());
            // Visibility codes 0 to 3 map to private, everyone, friends and members; any other
            // value leaves the text unchanged.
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
            // Stays "0" if reading or formatting the duration throws.
            String tempDurationStr = "0";
            try {
                float time = targetData.getDuration();
                // Duration is in seconds and is shown as zero-padded minutes and seconds: 125.5
                // gives 2 minutes and 5 seconds, shown as "02:05".
                int minutes = (int) (time / 60);
                int seconds = (int) (time % 60);
                tempDurationStr = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            } catch (Exception e) {
            }
            holder.mDuration.setText(mContext.getString(R.string.normal_video_list_duration_time) + " " + tempDurationStr);
            
            String targetVideoId = targetData.getVideoId();
            // A new clicker is made on every bind, so the id and position it reports always match
            // the item currently in the row, even after recycling.
            EditListClicker clicker = new EditListClicker(targetVideoId,mAdapterCallBack,position);

            // Conversion state 1 means finished and is the only case where the edit icon is
            // visible and clickable; 0 (converting) and unknown values hide it and clear its
            // listener.
            int convert = targetData.getConverting();
            switch (convert)
            {
                case 0:// Convert state
                    holder.mVideoState.setText(mContext.getString(R.string.postvideo_state_convert_now));
                    holder.editButton.setVisibility(View.INVISIBLE);
                    holder.editButton.setOnClickListener(null);
                    break;
                    
                case 1:// Convert end
                    holder.mVideoState.setText(mContext.getString(R.string.postvideo_state_convert_end));
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.editButton.setOnClickListener(clicker);
                    break;

                default:
                    holder.mVideoState.setText(mContext.getString(R.string.postvideo_state_convert_unknown));
                    holder.editButton.setVisibility(View.INVISIBLE);
                    holder.editButton.setOnClickListener(null);
                    break;
            }
            // Delete is wired in every conversion state, unlike edit.
            holder.deleteButton.setOnClickListener(clicker);
            
            // Thumbnail image creation
            holder.mThumbnailImage.setTag(Integer.valueOf(position));
            Bitmap setBitmap = targetData.getThumbnailImage();
            if( setBitmap == null ){
                // The placeholder is set before any download starts, so a recycled row never shows
                // another video's thumbnail.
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
                    // Marking the item as downloading and counting the attempt happen only after
                    // execute succeeds, so a rejected task leaves it eligible next time.
                    try {
                        holder.task.execute(new String[] { targetData.getThumbnailData() });  // Thumbnail URL
                        targetData.setNetwork(true);
                        targetData.incNetworkRetryCnt();
                    }
                    catch (RejectedExecutionException e) {
                        // A rejected task is dropped silently; the placeholder stays until the row
                        // is bound again.
                        ;
                    }
                }
            }else{
                holder.mThumbnailImage.setImageBitmap(setBitmap);
            }

        }
        
        // When you need to display after the last list data, display the next data. ( 1 page maximum 120 )
        int listSize = this.getCount();
        // Paging trigger: for example, with 60 rows, drawing position 59 requests more, but at 120
        // rows it stops.
        if (position == ((listSize) - 1) && (listSize < mMaxItemOfPage)) {
            if (mAdapterCallBack != null) {
                mAdapterCallBack.getAdditionalDataList();
            }
        }
        
        return editView;
    }

    /**
     * Returns the list given to the constructor, the same reference the adapter was built on.
     */
    public List<NormalVideoData> getAllItems ()
    {
        return mDataList;
    }
    
    /**
     * Holds a row's child views and the last thumbnail task started through it; a task still
     * running blocks a new download in this row.
     */
    private static class ViewHolder{
        ImageView mThumbnailImage;
        TextView mTitle;
        RatingBar mEvaluationRate;
        TextView mVisiblity;
        TextView mVideoState;
        TextView mDuration;
        ImageView editButton;
        ImageView deleteButton;
        VideoThumbImageDownloderIndividual task;
    }
    
    /**
     * Row click handler that tells edit from delete by the clicked view's id and forwards the
     * video id and row position.
     */
    private class EditListClicker implements View.OnClickListener{

        private String mTargetVideoId;
        private EditListAdapterInterface mCallBack;
        private int mPosition;
        
        public EditListClicker( String targetVideoId, EditListAdapterInterface callback, int pos ) {
            this.mTargetVideoId = targetVideoId;
            this.mCallBack = callback;
            this.mPosition = pos;
        }

        @Override
        public void onClick(View v) {
            // Only the edit and delete icon ids are handled; clicks from any other view do
            // nothing.
            int resId = v.getId();
            switch(resId)
            {
                case R.id.edit_mycontents_icon_edit:
                    mCallBack.confirmEditListData(mTargetVideoId,mPosition);
                    break;
                    
                case R.id.edit_mycontents_icon_delete:
                    mCallBack.confirmDeleteListData(mTargetVideoId,mPosition);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void cancelThumbImageCallback() {
    }

    @Override
    public void succeedProcThumbDL(int position) {
        // notifyDataSetChanged is called only when the finished position is between the first and
        // last visible rows; otherwise the bitmap waits on the data item until the row is bound.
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
