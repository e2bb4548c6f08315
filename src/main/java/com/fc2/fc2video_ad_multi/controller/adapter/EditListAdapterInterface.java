/*
 * Adds the edit, delete and move confirmations that adapters send, each carrying an id and a row
 * position.
 */
package com.fc2.fc2video_ad_multi.controller.adapter;

public interface EditListAdapterInterface extends CommonListAdapterInterface{
    public void confirmEditListData(String videoId, int position);
    public void confirmDeleteListData(String videoId, int position);
    public void confirmMoveListData(String videoId, int position);
}
