/*
 * Fills a ranking list with one row per NormalVideoData: a rank label, a crown icon for the top
 * three rows of page 1, the title, rating, play count, visibility and thumbnail. getView starts a
 * background thumbnail download for a row whose data has no bitmap yet. That download is guarded
 * by the data item's in-flight flag and retry counter. The task reports back through
 * succeedProcThumbDL, which redraws the list only when the finished row is on screen. When the
 * last loaded row is drawn, getView may ask the callback for more rows.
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

public class RankingVideoListAdapter extends ArrayAdapter<NormalVideoData> implements VideoThumbImageDownLoaderCallback {

    private int _MAX_SERVER_ITEM = 80;
    private int _MAX_ITEM_OF_PAGE = AppDefinitions.ListViewDefinition.MAX_RANKING_ITEMS;

    /**
     * Read only by succeedProcThumbDL, to find which rows are currently on screen.
     */
    private ListView mListView = null;

    // No Image用ビットマップ
    private Bitmap mCacheBmpNoImage = null;

    // 追加データ要求用コールバック
    private CommonListAdapterInterface mAdapterCallBack;

    /**
     * The page number starts at 1 and no method here changes it, so every rank comes out as
     * position + 1 and the crown branch always runs. The No Image bitmap is decoded once here and
     * shared by every row that has no thumbnail yet.
     */
    public RankingVideoListAdapter(CommonListAdapterInterface adapterCallBack, Context context, List<NormalVideoData> objects, ListView listView) {
        super(context, 0, objects);
        mAdapterCallBack = adapterCallBack;
        mContext = context;
        mDispPageNumber = 1;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListView = listView;
        mCacheBmpNoImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.noimage);
    }

    public RankingVideoListAdapter(Context context, List<NormalVideoData> objects, ListView listView) {
        // If the context implements CommonListAdapterInterface, it becomes the callback. Otherwise
        // the callback is null, and getView never requests more data.
        this(context instanceof CommonListAdapterInterface ? (CommonListAdapterInterface) context : null, context, objects, listView);
    }

    public void setMaxServerItem(int maxItem){
        _MAX_SERVER_ITEM = maxItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rankingView = convertView;
        ViewHolder holder;

        // The ListView hands back an old row as convertView, and its ViewHolder tag is reused.
        // findViewById therefore runs only when a row is first inflated.
        if (rankingView == null) {
            rankingView = mInflater.inflate(R.layout.rankingvideolist, null);
            // Viewを取得し、ViewHolderに設定
            holder = new ViewHolder();
            holder.mRanking = (TextView) rankingView.findViewById(R.id.Ranking_video_list_rank_title);
            holder.mTitle = (TextView) rankingView.findViewById(R.id.ranking_video_list_title);
            holder.mEvaluationRate = (RatingBar) rankingView.findViewById(R.id.ranking_video_list_small_ratingbar);
            holder.mPlayCount = (TextView) rankingView.findViewById(R.id.ranking_video_list_playcount);
            holder.mVisiblity = (TextView) rankingView.findViewById(R.id.ranking_video_list_visiblity);
            holder.mThumbnailImage = (ImageView) rankingView.findViewById(R.id.ranking_video_list_thumb_image);
            // Tagに格納する
            rankingView.setTag(holder);
        } else {
            // 既存のViewを再利用
            holder = (ViewHolder) rankingView.getTag();
        }

        // A null element skips all binding, so a recycled row keeps its previous contents, but the
        // more-data check below still runs.
        NormalVideoData targetData = getItem(position);

        if (targetData != null) {
            // 1ページ目の上位3件に王冠アイコンを表示
            if(mDispPageNumber == 1){
                // Each branch sets or clears the left drawable explicitly, because a recycled row
                // may still carry a crown from another position.
                if(position == 0){
                    holder.mRanking.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_crown01,0,0,0);
                }
                else if(position == 1){
                    holder.mRanking.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_crown02,0,0,0);
                }
                else if(position == 2){
                    holder.mRanking.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_crown03,0,0,0);
                }
                else{
                    holder.mRanking.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
            }
            else{
                holder.mRanking.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
            // Example: on page 1, position 0 gives rank 1 and position 9 gives rank 10; each later
            // page would add PERPAGE ranks per page.
            int rank = (mDispPageNumber - 1) * AppDefinitions.ListViewDefinition.PERPAGE + (position + 1);
            String rankingStr = mContext.getString(R.string.ranking_video_list_ranking_header) + rank + mContext.getString(R.string.ranking_video_list_ranking_footer);
            holder.mRanking.setText(rankingStr);

            holder.mTitle.setText(targetData.getTitle());
            // 評価
            holder.mEvaluationRate.setRating(targetData.getEvaluationAvelage());

            // プレイカウント
            String playcountStr = mContext.getString(R.string.ranking_video_list_playcount_string).replaceAll("XXXX", String.valueOf(targetData.getPlayCount()));
            // The play count replaces every "XXXX" in the resource string. replaceAll reads its
            // first argument as a regex, which here matches only that literal text.
            holder.mPlayCount.setText(playcountStr);

            // 公開範囲
            switch (targetData.getVisiblity()) {
                // Codes outside 0 to 3 leave the TextView's current text unchanged, which on a
                // recycled row is the previous item's label.
                case 0:
                    holder.mVisiblity.setText(mContext.getString(R.string.ranking_video_list_visiblity_private));
                    break;
                case 1:
                    holder.mVisiblity.setText(mContext.getString(R.string.ranking_video_list_visiblity_evryone));
                    break;
                case 2:
                    holder.mVisiblity.setText(mContext.getString(R.string.ranking_video_list_visiblity_friends));
                    break;
                case 3:
                    holder.mVisiblity.setText(mContext.getString(R.string.ranking_video_list_visiblity_members));
                    break;
                default:
                    break;
            }


            // サムネイル画像取得タスク設定
            holder.mThumbnailImage.setTag(position);

            Bitmap setBitmap = targetData.getThumbnailImage();
            // The No Image bitmap is set before any download, so a recycled row never shows
            // another item's thumbnail while this one loads.
            if (setBitmap == null) {
                //Logo取得前はキャッシュ済No Imageを設定
                holder.mThumbnailImage.setImageBitmap(mCacheBmpNoImage);

                //通信起動判定
                if ((holder.task == null || holder.task.getStatus() == AsyncTask.Status.FINISHED)
                        && targetData.isNetwork() == false
                        && targetData.getNetworkRetryCnt() < AppDefinitions.NetworkRetryMax.THUMBNAIL) {
                    // A new task is built each time because an AsyncTask can be executed only
                    // once; the holder keeps just the latest task for this row.
                    holder.task = new VideoThumbImageDownloderIndividual(mContext, this, targetData, holder.mThumbnailImage, false);
                    try {
                        holder.task.execute(targetData.getThumbnailData());
                        // The in-flight flag and retry count change only after execute is
                        // accepted. If the executor rejects the task, both stay as they were and a
                        // later getView can try again.
                        targetData.setNetwork(true);
                        targetData.incNetworkRetryCnt();
                    } catch (java.util.concurrent.RejectedExecutionException e) {
                        //exec error
                    }
                }
            } else {
                //logo取得を通過した場合
                holder.mThumbnailImage.setImageBitmap(setBitmap);
            }
        }

        //リスト表示終盤で差分data要求callback
        int listSize = getCount();
        // Asks for more data when the last loaded row is drawn and fewer than 80 items are held.
        // The limit is MAX_RANKING_ITEMS, not _MAX_SERVER_ITEM, so setMaxServerItem does not change
        // it.
        if (position == listSize - 1 && listSize < AppDefinitions.ListViewDefinition.MAX_RANKING_ITEMS && mAdapterCallBack != null) {
            mAdapterCallBack.getAdditionalDataList();
        }

        return rankingView;
    }

    /**
     * Assigned only in the constructor; getView reads it for the crown icons and the rank.
     */
    private int mDispPageNumber;
    private Context mContext;
    private LayoutInflater mInflater;

    // ViewHolder
    private static class ViewHolder {
        TextView mRanking;
        TextView mTitle;
        TextView mAlbumAddCount;
        RatingBar mEvaluationRate;
        TextView mPlayCount;
        TextView mPosterName;
        TextView mVisiblity;
        ImageView mThumbnailImage;
        // サムネイル取得タスク
        VideoThumbImageDownloderIndividual task;
    }

    /**
     * ****************
     * ImgDL処理コールバック
     * *****************
     */
    @Override
    public void cancelThumbImageCallback() {
    }

    @Override
    public void succeedProcThumbDL(int pos) {
        // pos is compared with the ListView's visible range, and a download for an off-screen row
        // causes no redraw. notifyDataSetChanged makes getView run again for the visible rows,
        // which then show whatever bitmap their data items hold.
        int firstPos = mListView.getFirstVisiblePosition();
        int lastPos = mListView.getLastVisiblePosition();

        if (pos < firstPos || lastPos < pos) {
            return;
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void errorProcThumbDL(int errorType) {
    }

    @Override
    public void succeedProcThumbDLBmp(Bitmap bmp) {
    }
}
