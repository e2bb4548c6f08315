/*
 * Binds video records to editable rows that show a thumbnail, rating, title, visibility label and
 * poster name, with a move button (the edit icon) and a delete button reporting to an
 * EditListAdapterInterface. A row without a thumbnail shows a placeholder decoded once in the
 * constructor while a per-row asynchronous download runs. When a download reports success for a
 * row inside the ListView's visible range, the adapter redraws, and getView shows whatever bitmap
 * the record then holds. Binding the last row while fewer than mMaxItemOfPage items are loaded
 * asks the callback for more.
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
import java.util.concurrent.RejectedExecutionException;

public class EditVideoListAlbumAdapter extends ArrayAdapter<NormalVideoData> implements VideoThumbImageDownLoaderCallback {
    private Context mContext;
    private EditListAdapterInterface mAdapterCallBack;
    private LayoutInflater mInflater;
    private int mMaxServerItem = 0;

    // 1ページあたりの最大件数
    private int mMaxItemOfPage = 120;

    // 表示範囲の確認に使うListView
    private ListView mListView = null;
    private Bitmap mCacheBmpNoImage = null; //NoImage画像だけ保存しておく

    /**
     * Besides the views, holds the download task last started for this row; the reference travels
     * with the recycled view, so a busy row never starts a second download.
     */
    private static class ViewHolder {
        ImageView mThumbnailImage;
        RatingBar mEvaluationRate;
        TextView mTitle;
        TextView mVisiblity;
        TextView mPosterName;
        View editButton;
        View deleteButton;
        VideoThumbImageDownloderIndividual task; //現在動いている非同期の情報を持っておく
    }


    /**
     * The ListView is used only to read the visible range in succeedProcThumbDL. Decoding noimage
     * here lets every row without a thumbnail share one bitmap.
     */
    public EditVideoListAlbumAdapter(EditListAdapterInterface callback, Context context, List<NormalVideoData> objects, ListView listView) {
        super(context, 0, objects);
        mAdapterCallBack = callback;
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mListView = listView;

        mCacheBmpNoImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.noimage);
    }

    public EditVideoListAlbumAdapter(Context context, List<NormalVideoData> objects, ListView listView) {
        // If the Context does not implement the interface, the callback is null, so buttons get no
        // listeners and more data is never requested.
        this((context instanceof EditListAdapterInterface ? (EditListAdapterInterface)context : null), context, objects, listView);
    }

    public void setMaxServerItem(int maxItem) {
        mMaxServerItem = maxItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View editView = convertView;
        ViewHolder holder = null;

        if (editView == null) {
            editView = mInflater.inflate(R.layout.edit_videolist, null);
            holder = new ViewHolder();
            holder.mThumbnailImage = (ImageView)editView.findViewById(R.id.edit_video_list_thumb_image);
            holder.mTitle = (TextView)editView.findViewById(R.id.edit_video_list_title);
            holder.mEvaluationRate = (RatingBar)editView.findViewById(R.id.edit_video_list_small_ratingbar);
            holder.mVisiblity = (TextView)editView.findViewById(R.id.edit_video_list_visiblity);
            holder.mPosterName = (TextView)editView.findViewById(R.id.edit_video_list_postername);
            holder.editButton = editView.findViewById(R.id.edit_video_list_icon_edit);
            holder.deleteButton = editView.findViewById(R.id.edit_video_list_icon_delete);
            editView.setTag(holder);
        } else {
            holder = (ViewHolder)editView.getTag();
        }

        NormalVideoData targetData = getItem(position);
        if (targetData != null) {
            holder.mTitle.setText(targetData.getTitle());
            holder.mEvaluationRate.setRating(targetData.getEvaluationAvelage());
            // Codes 0 to 3 map to labels; any other value sets nothing and leaves the text the
            // recycled row last showed.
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

            String tempPosterName = mContext.getString(R.string.normal_video_list_postername_string) + " " +  targetData.getPosterName(); //" "は自然に空けるため
            holder.mPosterName.setText(tempPosterName);

            if (mAdapterCallBack != null) {
                String targetVideoId = targetData.getVideoId();
                // The edit icon gets a MoveClicker, so tapping it confirms a move rather than an
                // edit.
                holder.editButton.setOnClickListener(new MoveClicker(targetVideoId, mAdapterCallBack, position));
                holder.deleteButton.setOnClickListener(new DeleteClicker(targetVideoId, mAdapterCallBack, position));
            }

            // 非同期でサムネイル画像読み込み
            holder.mThumbnailImage.setTag(position);
            // The line above stores the current position in the image view's tag on each bind, so
            // a recycled view's tag names the row it now shows.
            Bitmap setBitmap = targetData.getThumbnailImage();
            if (setBitmap == null) {
                holder.mThumbnailImage.setImageBitmap(mCacheBmpNoImage);

                // A download starts only when this row has no unfinished task, the record is not
                // flagged as downloading, and its retry count is below the thumbnail limit. This
                // caps the number of attempts for each record.
                if ( (holder.task == null || holder.task.getStatus() == AsyncTask.Status.FINISHED)
                    && !(targetData.isNetwork())
                    && targetData.getNetworkRetryCnt() < AppDefinitions.NetworkRetryMax.THUMBNAIL) { //リトライ回数
                    holder.task = new VideoThumbImageDownloderIndividual(
                        mContext,  //コンテキスト
                        this,   //コールバック先指定
                        targetData,    //ダウンロードするデータ
                        holder.mThumbnailImage, //対象のビュー(positionから取得すると時間かかるかも)
                        false); //VideoInformationを使うかどうか
                    // The flag and retry count change only after execute is accepted; a
                    // RejectedExecutionException leaves both untouched, so a later bind can try
                    // again without spending an attempt.
                    try {
                        holder.task.execute(targetData.getThumbnailData());
                        targetData.setNetwork(true);            // ネット接続中フラグ
                        targetData.incNetworkRetryCnt();        // リトライ回数加算
                    } catch (RejectedExecutionException e) {
                        //taskが追加できなかった
                    }
                }
            } else {
                // A bitmap already on the record is shown directly, with no network request.
                holder.mThumbnailImage.setImageBitmap(setBitmap);
            }
        }

        // 末尾まで表示したら次のデータがあるかを確認する
        int listSize = getCount();
        // Runs on every bind of the last row. With 50 items, binding position 49 calls
        // getAdditionalDataList; once 120 are loaded it stops.
        if ((position == listSize - 1)
            && listSize < mMaxItemOfPage) {
            if (mAdapterCallBack != null){
                mAdapterCallBack.getAdditionalDataList();
            }
        }

        return editView;
    }

    /**
     * Forwards the video id and the position captured at bind time to confirmMoveListData.
     */
    private class MoveClicker implements View.OnClickListener {
        private String mTargetVideoId;
        private EditListAdapterInterface mCallBack;
        private int mPosition;

        public MoveClicker (String targetVideoId, EditListAdapterInterface callback, int pos) {
            mTargetVideoId = targetVideoId;
            mCallBack = callback;
            mPosition = pos;
        }

        @Override
        public void onClick(View v) {
            mCallBack.confirmMoveListData(mTargetVideoId, mPosition);
        }
    }

    /**
     * Forwards the same captured pair to confirmDeleteListData.
     */
    private class DeleteClicker implements View.OnClickListener {
        private String mTargetVideoId;
        private EditListAdapterInterface mCallBack;
        private int mPosition;

        public DeleteClicker (String targetVideoId, EditListAdapterInterface callback, int pos) {
            mTargetVideoId = targetVideoId;
            mCallBack = callback;
            mPosition = pos;
        }

        @Override
        public void onClick(View v) {
            mCallBack.confirmDeleteListData(mTargetVideoId, mPosition);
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
        // Only a position within the visible rows triggers a redraw. With rows 10 to 17 on screen,
        // position 12 refreshes the list and 20 does not; an off-screen row picks up its bitmap
        // when it is next bound.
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
