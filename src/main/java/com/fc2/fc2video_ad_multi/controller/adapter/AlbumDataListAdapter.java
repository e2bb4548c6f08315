/*
 * Binds album records to list rows showing title, description, a reformatted update time and a
 * visibility label. Each row's edit and delete buttons report to an EditListAdapterInterface
 * callback, which comes from the caller or, in the shorter constructor, from a Context that
 * implements it. Rows are recycled through a ViewHolder kept in each view's tag. Binding the last
 * row while fewer than 30 items are loaded asks the callback for more data.
 */
package com.fc2.fc2video_ad_multi.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.controller.data.AlbumListData;

import java.util.List;

public class AlbumDataListAdapter extends ArrayAdapter<AlbumListData> {

    private final int PRIVATE = 0; // 非公開
    private final int PUBLIC = 1; // 公開
    private final int FRIENDSONLY = 2; // 友人限定
    private final int MEMBERSONLY = 3; // 会員限定

    private int mMaxItemOfPage = 120;

private Context mContext;
private EditListAdapterInterface mAdapterCallBack;
private LayoutInflater mInflater;
private List<AlbumListData> mDataList;

/**
 * Keeps the row's child views in the row's tag, so a recycled row is rebound without repeated
 * findViewById lookups.
 */
private static class ViewHolder {
    TextView mTitle;
    TextView mDescription;
    TextView mUpdateDate;
    TextView mAlbumVisiblity;
    TextView mEditButton;
    TextView mDeleteButton;
}

public AlbumDataListAdapter(EditListAdapterInterface callback, Context context, List<AlbumListData> objects) {
    super(context, 0, objects);
    mAdapterCallBack = callback;
    mContext = context;
    mDataList = objects;
    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

public AlbumDataListAdapter(Context context, List<AlbumListData> objects) {
    // When the Context does not implement EditListAdapterInterface, the callback is null, so
    // buttons get no listeners and no more data is ever requested.
    this((context instanceof EditListAdapterInterface ? (EditListAdapterInterface)context : null), context, objects);
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    View retView = convertView;
    ViewHolder holder = null;

    if (retView == null) {
        retView = mInflater.inflate(R.layout.albumdatalist, null);
        holder = new ViewHolder();
        holder.mTitle = (TextView)retView.findViewById(R.id.album_list_data_title);
        holder.mDescription = (TextView)retView.findViewById(R.id.album_list_description_text);
        holder.mUpdateDate = (TextView)retView.findViewById(R.id.album_list_up_date_text);
        holder.mAlbumVisiblity = (TextView)retView.findViewById(R.id.album_list_visiblity_text);
        holder.mEditButton = (TextView)retView.findViewById(R.id.album_list_edit_button);
        holder.mDeleteButton = (TextView)retView.findViewById(R.id.album_list_delete_button);
        retView.setTag(holder);
    } else {
        holder = (ViewHolder)retView.getTag();
    }
    
    AlbumListData targetData = getItem(position);
    if (targetData != null) {
        holder.mTitle.setText(targetData.getTitle());
        holder.mDescription.setText(targetData.getDescription());

        // yyyymmddhhmmss の形式で来るのを yyyy/mm/dd hh:mm:ss の形に直す
        String longStr = targetData.getUpdateDate();
        // Expects at least 12 characters, or substring throws StringIndexOutOfBoundsException. For
        // example "12345678901234" becomes "1234/56/78 90:12:34", and everything from index 12 on
        // is kept as the seconds.
        String shortStr = longStr.substring(0, 4) + "/" + longStr.substring(4, 6) + '/' + longStr.subSequence(6, 8) + " " + longStr.substring(8, 10) + ":" + longStr.substring(10, 12) + ":" + longStr.substring(12);
        holder.mUpdateDate.setText(shortStr);

        // open_rangeを見て、どういった公開設定なのかをテキストで表す
        int openRange = Integer.parseInt(targetData.getOpenRange());
        String setStr = null;
        // The open range must be numeric text, or Integer.parseInt above throws
        // NumberFormatException; values outside 0 to 3 fall to default and leave setStr null.
        switch (openRange) {
            case PRIVATE:
                setStr = mContext.getString(R.string.postvideo_view_visiblity_private);
                break;
            case PUBLIC:
                setStr = mContext.getString(R.string.postvideo_view_visiblity_open);
                break;
            case FRIENDSONLY:
                setStr = mContext.getString(R.string.postvideo_view_visiblity_friends);
                break;
            case MEMBERSONLY:
                setStr = mContext.getString(R.string.postvideo_view_visiblity_members);
                break;
            default:
                break;
        }
        holder.mAlbumVisiblity.setText(setStr);

        // Listeners are replaced on every bind, so a recycled row's buttons act on the album it
        // now shows.
        if (mAdapterCallBack != null) {
            holder.mEditButton.setOnClickListener(new EditClicker(targetData.getAlbumId(), position, mAdapterCallBack));
            holder.mDeleteButton.setOnClickListener(new DeleteClicker(targetData.getAlbumId(), position, mAdapterCallBack));
        }
    }

    // 末尾まで表示したら次のデータがあるかを確認する
    int listSize = getCount();
    // Runs on every bind of the last row while the list is short. With 20 items, binding position
    // 19 calls getAdditionalDataList; at 30 or more items it never does.
    if ((position == listSize - 1)
        && listSize < 30) {
        if (mAdapterCallBack != null){
            mAdapterCallBack.getAdditionalDataList();
        }
    }

    return retView;
}

/**
 * Captures the album id and the row position at bind time and hands both to confirmEditListData on
 * click.
 */
private class EditClicker implements View.OnClickListener {
    private String targetAlbumId;
    private int mPosition;
    private EditListAdapterInterface mCallBack;

    public EditClicker(String targetId, int position, EditListAdapterInterface callback)
    {
        targetAlbumId = targetId;
        mPosition = position;
        mCallBack = callback;
    }

    @Override
    public void onClick(View v) {
        mCallBack.confirmEditListData(targetAlbumId, mPosition);
    }
}

/**
 * Same as EditClicker, but forwards to confirmDeleteListData.
 */
private class DeleteClicker implements View.OnClickListener {
    private String targetAlbumId;
    private int mPosition;
    private EditListAdapterInterface mCallBack;

    public DeleteClicker(String targetId, int position, EditListAdapterInterface callback)
    {
        targetAlbumId = targetId;
        mPosition = position;
        mCallBack = callback;
    }

    @Override
    public void onClick(View v) {
        mCallBack.confirmDeleteListData(targetAlbumId, mPosition);
    }
}

// Listの件数を取得(全部)
public int getAllCount() {
    // Reads the constructor's list directly instead of going through getCount.
    return mDataList.size();
}

// Listをすべて取得する
public List<AlbumListData> getAllItems() {
    // Returns the adapter's own list, not a copy, so changes made through it show only after
    // notifyDataSetChanged.
    return mDataList;
}


}
