/*
 * Declares the one callback a list adapter uses to ask for more data.
 */
package com.fc2.fc2video_ad_multi.controller.adapter;

public interface CommonListAdapterInterface {
    public void getAdditionalDataList();
}
