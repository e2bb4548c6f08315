/*
 * Fills each row of a member list from MemberUserData: the name, a sex label, the birthday, a
 * description, link words, and post and favorite counts. Thumbnails load in the background.
 * getView starts at most one VideoThumbImageDownloderIndividual task per row holder, and only for
 * items with no bitmap, no download in progress and fewer than two attempts so far. The task
 * reports back through succeedProcThumbDL, which redraws the list only when that row is on screen.
 * When the last row is drawn and the list is still below the page cap, getView asks the callback
 * for more data.
 */
package com.fc2.fc2video_ad_multi.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.VideoThumbImageDownLoaderCallback;
import com.fc2.fc2video_ad_multi.common.VideoThumbImageDownloderIndividual;
import com.fc2.fc2video_ad_multi.controller.data.MemberUserData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 
 * @name        MemberListAdapter
 * @category    Adapter
 * @desc        Adapter utilized with Member Information Control
 * 
 */
public class MemberListAdapter extends ArrayAdapter<MemberUserData> implements VideoThumbImageDownLoaderCallback
{
    // Retrieve from server first, set the highest value retrievable from server
    private int mMaxServerItem = 0;
    /**
     * Cap on list size for paging: more data is requested only while getCount() is below this, so
     * once 120 rows are loaded, reaching the bottom requests nothing further.
     */
    private int mMaxItemOfPage = 120;
    private List<MemberUserData>    mDataList = null;
    private ListView                mListView = null;
    /**
     * File name checked against the end of a thumbnail URL, after whitespace is removed, to decide
     * the no-image flag passed to the download task.
     */
    private final String            mNoImage = "no_image.jpg";

    /**
     * Receives the request for more rows; when null, the list never pages.
     */
    private CommonListAdapterInterface mAdapterCallBack;
    private LayoutInflater  mInflater =  null;
    private Context         mContext = null;

    /**
     * @name  MemberListAdapter
     * @desc Constructor Definition
     */
    public MemberListAdapter(CommonListAdapterInterface callback, Context context, List<MemberUserData> objects, ListView listView) {
        super(context, 0, objects);
        this.mAdapterCallBack = callback;
        this.mContext = context;
        this.mDataList = objects;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListView = listView;
    }

    /**
     * @name  MemberListAdapter
     * @desc Constructor Definition; the context is used as callback when it implements CommonListAdapterInterface
     */
    public MemberListAdapter(Context context, List<MemberUserData> objects, ListView listView) {
        // The context doubles as the paging callback only if it implements
        // CommonListAdapterInterface; otherwise null is passed and no extra pages are ever
        // requested.
        this((context instanceof CommonListAdapterInterface) ? (CommonListAdapterInterface)context : null, context, objects, listView);
    }
    
    public void setMaxServerItem(int maxItem){
        this.mMaxServerItem = maxItem;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View             memberInfoView = convertView;
        ViewHolder       holder;
        MemberUserData   targetData;

        // Child views are looked up once per inflated row and kept in a ViewHolder in the view's
        // tag, so a recycled convertView reuses them without calling findViewById again.
        if (memberInfoView == null) {
            memberInfoView = mInflater.inflate(R.layout.member_user_list, null);
            holder = new ViewHolder();
            holder.mMemberNameView = (TextView)memberInfoView.findViewById(R.id.user_member_list_name);
            holder.mSexView = (TextView)memberInfoView.findViewById(R.id.member_info_detail_sex_text);
            holder.mBirthdayView = (TextView)memberInfoView.findViewById(R.id.member_info_detail_birthday_text);
            holder.mDescription = (TextView)memberInfoView.findViewById(R.id.member_info_detail_description_str);
            holder.mLinkWordView = (TextView)memberInfoView.findViewById(R.id.member_info_detail_linkword_text);
            holder.mPostCountView = (TextView)memberInfoView.findViewById(R.id.member_info_detail_post_count_text);
            holder.mFavoCountView = (TextView)memberInfoView.findViewById(R.id.member_info_detail_favo_count_text);
            holder.mThumbImageView = (ImageView)memberInfoView.findViewById(R.id.user_member_list_thumb_image);
            memberInfoView.setTag(holder);
        }else{
            holder = (ViewHolder)memberInfoView.getTag();
        }

        // Extracted data from setting data
        targetData = getItem(position);
        if (targetData != null) {
            holder.mMemberNameView.setText(targetData.getMemberName());
            // Sex is coded as 0 for male and 1 for female; any other value shows the unknown
            // label.
            int sexInt = targetData.getSex();
            if( sexInt == 0 ){
                holder.mSexView.setText(mContext.getString(R.string.member_user_data_sex_male));
            }else if( sexInt == 1 ){
                holder.mSexView.setText(mContext.getString(R.string.member_user_data_sex_female));
            }else{
                holder.mSexView.setText(mContext.getString(R.string.member_user_data_sex_unknown));
            }
            String dateString = targetData.getBirthDay();
            // Only an 8-character value is split as yyyyMMdd, so "19900315" shows as "1990/03/15";
            // null or any other length is shown as it is.
            if( dateString != null && dateString.length() == 8 ){
                String setDateString = dateString.substring(0,4) + "/" + dateString.substring(4,6) + "/" +  dateString.substring(6);
                holder.mBirthdayView.setText(setDateString);
            }else{
                holder.mBirthdayView.setText(dateString);
            }
            holder.mDescription.setText(targetData.getDescription());
            
            // Link words are joined with single spaces and no trailing space, so ["a","b","c"]
            // becomes "a b c"; a null list leaves the field empty.
            String setString = "";
            ArrayList<String> destString;
            destString = targetData.getLinkWordList();
            if( destString != null ){
                String endCode = " ";
                int linkwordSize = destString.size();
                for( int i = 0; i < linkwordSize; i++ ){
                    if( i >= linkwordSize-1 ){
                        endCode = "";
                    }
                    setString += destString.get(i) + endCode;
                }
            }
            holder.mLinkWordView.setText(setString);
            
            holder.mPostCountView.setText(String.valueOf(targetData.getContentCount()));
            holder.mFavoCountView.setText(String.valueOf(targetData.getFavoriteCount()));
            
            // Stores this row's position on the image view, which is handed to the download task
            // together with the view.
            holder.mThumbImageView.setTag(Integer.valueOf(position));
            Bitmap setBitmap = targetData.getThumbnailImage();
            if( setBitmap == null ){
                // Clears the image first so a recycled row does not keep showing the previous
                // member's thumbnail while this one loads.
                holder.mThumbImageView.setImageBitmap(null);
                String  thumUrl = targetData.getThumbUrl();
                if( thumUrl != null ) {
                    boolean isNoImage = false;
                    String str = thumUrl.replaceAll("[\\s]", "");
                    if (str.endsWith("/" + mNoImage)) {
                        isNoImage = true;
                    }
                    
                    // ///////////
                    // Operation Check
                    // ///////////
                    if ((holder.task == null || holder.task.getStatus() == AsyncTask.Status.FINISHED) &&  // No running task, not downloading, retries left
                            (targetData.isNetwork() == false) && 
                            (targetData.getNetworkRetryCnt() < 2)) 
                    {
                        // Create tasks
                        holder.task = new VideoThumbImageDownloderIndividual(mContext, this, targetData, holder.mThumbImageView, isNoImage);
                        // setNetwork and incNetworkRetryCnt come after execute inside the try, so
                        // a rejected task leaves the item unmarked and it can try again on the
                        // next getView.
                        try {
                            holder.task.execute(new String[] { thumUrl });  // Thumbnail URL
                            targetData.setNetwork(true);
                            targetData.incNetworkRetryCnt();
                        }
                        catch (RejectedExecutionException e) {
                            // Executor rejection is ignored; the row keeps its cleared image until
                            // it is drawn again.
                            ;
                        }
                    }
                }
               
            }else{
                holder.mThumbImageView.setImageBitmap(setBitmap);
            }
        }

        // When you need to display after the last list data, display the next data. ( 1 page maximum 120 )
        int listSize = this.getCount();
        // Paging fires only when the last row is drawn and fewer than mMaxItemOfPage rows exist:
        // with 40 rows, drawing position 39 calls getAdditionalDataList, while with 120 rows
        // nothing is requested.
        if (position == ((listSize) - 1) && (listSize < mMaxItemOfPage)) {
            if (mAdapterCallBack != null) {
                mAdapterCallBack.getAdditionalDataList();
            }
        }

        return memberInfoView;
    }
    
    public void cancelThumbImageCallback() {
        
    }

    /**
     * Redraws the whole list only if the finished row lies between the first and last visible
     * positions; off-screen rows pick up their bitmap from the data item when they are next bound.
     */
    public void succeedProcThumbDL(int position) {
        int fastPos = mListView.getFirstVisiblePosition();
        int lastPos = mListView.getLastVisiblePosition();
        if( fastPos <= position && position <= lastPos ){
            this.notifyDataSetChanged();
        }
    }

    public void succeedProcThumbDLBmp(Bitmap bmp) {
        
    }

    public void errorProcThumbDL(int retCode) {
        
    }
    
    /**
     * Keeps a row's child views and the last thumbnail task started through this row; because rows
     * are recycled, a task still running for an earlier item blocks a new download for the item
     * now shown.
     */
    private static class ViewHolder{
        TextView mMemberNameView = null;
        TextView mSexView = null;
        TextView mBirthdayView = null;
        TextView mDescription = null;
        TextView mLinkWordView = null;
        TextView mPostCountView = null;
        TextView mFavoCountView = null;
        ImageView mThumbImageView = null;
        VideoThumbImageDownloderIndividual task;
    }
}
