/*
 * Binds viewing-history video records to rows that show a thumbnail, rating, title, visibility
 * label, poster name and a formatted duration, plus a delete button reporting to an
 * EditListAdapterInterface. Missing thumbnails get a shared placeholder decoded in the constructor
 * and a per-row asynchronous download. A download success inside the ListView's visible range
 * triggers a redraw, and getView then uses any bitmap the record holds. Binding the last row while
 * fewer than mMaxItemOfPage items are loaded asks the callback for more.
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

public class HistoryVideoListAdapter extends ArrayAdapter<NormalVideoData> implements VideoThumbImageDownLoaderCallback{
    private Context mContext;
    private EditListAdapterInterface mAdapterCallBack;
    private LayoutInflater mInflater;
    private int mMaxServerItem = 0;

    // 1ページあたりの最大件数
    private int mMaxItemOfPage = 120;

    // 表示範囲の確認に使うListView
    private ListView mListView = null;
    private Bitmap mCacheBmpNoImage = null; //NoImage画像だけ保存しておく
    private List<NormalVideoData> mDataList;


    /**
     * Besides the views, holds the download task last started for this row, so a recycled row with
     * an unfinished task does not start another.
     */
    private static class ViewHolder {
        TextView mTitle;
        RatingBar mEvaluationRate;
        TextView mVisiblity;
        TextView mPosterName;
        TextView mDeleteButton;
        ImageView mThumbnailImage;
        VideoThumbImageDownloderIndividual task; //現在動いている非同期の情報を持っておく

        TextView mDuration;
        TextView mPlayCount;
        TextView mAlbumAddCount;
    }


    /**
     * mDataList refers to the same list handed to ArrayAdapter, and the ListView is read only for
     * its visible range.
     */
    public HistoryVideoListAdapter(EditListAdapterInterface callback, Context context, List<NormalVideoData> objects, ListView listView) {
        super(context, 0, objects);
        mAdapterCallBack = callback;
        mContext = context;
        mDataList = objects;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mListView = listView;

        mCacheBmpNoImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.noimage);
    }

    public HistoryVideoListAdapter(Context context, List<NormalVideoData> objects, ListView listView) {
        // A Context that does not implement the interface yields a null callback: deletes are then
        // ignored on click and more data is never requested.
        this((context instanceof EditListAdapterInterface ? (EditListAdapterInterface)context : null), context, objects, listView);
    }

    public void setMaxServerItem(int maxItem) {
        mMaxServerItem = maxItem;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View normalView = convertView;
        ViewHolder holder = null;

        if (normalView == null) {
            normalView = mInflater.inflate(R.layout.historyvideolist, null);
            holder = new ViewHolder();
            holder.mTitle = (TextView)normalView.findViewById(R.id.history_video_list_title);
            holder.mEvaluationRate = (RatingBar)normalView.findViewById(R.id.history_video_list_small_ratingbar);
            holder.mVisiblity = (TextView)normalView.findViewById(R.id.history_video_list_visiblity);
            holder.mDeleteButton = (TextView)normalView.findViewById(R.id.history_view_delete_button_image);
            holder.mDuration = (TextView)normalView.findViewById(R.id.history_video_list_duration);
            holder.mPosterName = (TextView)normalView.findViewById(R.id.history_video_list_postername);
            holder.mThumbnailImage = (ImageView)normalView.findViewById(R.id.history_video_list_thumb_image);
            normalView.setTag(holder);
        } else {
            holder = (ViewHolder)normalView.getTag();
        }

        NormalVideoData targetData = getItem(position);
        if (targetData != null) {
            holder.mTitle.setText(targetData.getTitle());
            holder.mEvaluationRate.setRating(targetData.getEvaluationAvelage());
            // Codes 0 to 3 map to labels; other values set nothing and keep the recycled row's
            // previous text.
            switch (targetData.getVisiblity()) {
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
            }

            // Set on every bind, even without a callback; DeleteClickListener checks for null when
            // clicked.
            holder.mDeleteButton.setOnClickListener(new DeleteClickListener(targetData.getVideoId(), position, mAdapterCallBack));

            // 60で割った商と余りを「%2d:%02d」の形で表示
            float time = targetData.getDuration();
            // For a duration of 125.7, minutes is 2 and seconds is 5 (from 5.7), so the format
            // gives " 2:05"; %2d pads single-digit minutes with a space.
            int minutes = (int) (time / 60);
            int seconds = (int) (time % 60);
            String tempDurationStr = String.format(Locale.getDefault(), "%2d:%02d", minutes, seconds);
            holder.mDuration.setText(mContext.getString(R.string.normal_video_list_duration_time) + " " + tempDurationStr);

            String tempPosterName = mContext.getString(R.string.normal_video_list_postername_string) + " " +  targetData.getPosterName(); //" "は自然に空けるため
            holder.mPosterName.setText(tempPosterName);

            // 非同期でサムネイル画像読み込み
            holder.mThumbnailImage.setTag(position);
            // The line above stores the current position in the image view's tag on each bind, so
            // the recycled view always names its current row.
            Bitmap setBitmap = targetData.getThumbnailImage();
            if (setBitmap == null) {
                holder.mThumbnailImage.setImageBitmap(mCacheBmpNoImage);

                // A download starts only with no unfinished task on this row, no downloading flag
                // on the record, and a retry count below the thumbnail limit.
                if ( (holder.task == null || holder.task.getStatus() == AsyncTask.Status.FINISHED)
                    && !(targetData.isNetwork())
                    && targetData.getNetworkRetryCnt() < AppDefinitions.NetworkRetryMax.THUMBNAIL) { //リトライ回数
                    holder.task = new VideoThumbImageDownloderIndividual(
                        mContext,  //コンテキスト
                        this,   //コールバック先指定
                        targetData,    //ダウンロードするデータ
                        holder.mThumbnailImage, //対象のビュー(positionから取得すると時間かかるかも)
                        false); //VideoInformationを使うかどうか
                    // The flag and retry count change only once execute is accepted; a rejected
                    // task leaves both as they were, so a later bind can retry.
                    try {
                        holder.task.execute(targetData.getThumbnailData());
                        targetData.setNetwork(true);            // ネット接続中フラグ
                        targetData.incNetworkRetryCnt();        // リトライ回数加算
                    } catch (RejectedExecutionException e) {
                        //taskが追加できなかった
                    }
                }

            } else {
                holder.mThumbnailImage.setImageBitmap(setBitmap);
            }
        }

        // 末尾まで表示したら次のデータがあるかを確認する
        int listSize = getCount();
        // Runs on every bind of the last row. With 50 items, position 49 requests more data; at
        // 120 items it stops.
        if ((position == listSize - 1)
            && listSize < mMaxItemOfPage) {
            if (mAdapterCallBack != null){
                mAdapterCallBack.getAdditionalDataList();
            }
        }

        return normalView;
    }

    /**
     * Captures the video id and bind-time position, and skips the callback when it is null.
     */
    private class DeleteClickListener implements View.OnClickListener {
        private String mTargetVideoId;
        private int mPosition;
        private EditListAdapterInterface mCallBack;

        public DeleteClickListener(String targetVideoId, int position, EditListAdapterInterface callback) {
            mTargetVideoId = targetVideoId;
            mPosition = position;
            mCallBack = callback;
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                mCallBack.confirmDeleteListData(mTargetVideoId, mPosition);
            }
        }
    }


    //----------------------------------------------------------------------------------------------
    // 画像非同期読み込みコールバック
    //----------------------------------------------------------------------------------------------
    @Override
    public void succeedProcThumbDLBmp(Bitmap bmp) {
    }

    @Override
    public void succeedProcThumbDL(int position) {
        // Redraws only when the finished position lies between the first and last visible rows;
        // off-screen rows update when they are next bound.
        int fastPos = mListView.getFirstVisiblePosition();
        int lastPos = mListView.getLastVisiblePosition();
        if (fastPos <= position && position <= lastPos) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void errorProcThumbDL(int retCode) {
    }

    @Override
    public void cancelThumbImageCallback(){
    }
}
