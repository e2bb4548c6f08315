/*
 * Supplies the three category search list types shown to the user, each with an id and a localized
 * name. Ids 0 to 2 equal their positions in the list. The constructor is private, so instances
 * come only from getSearchGenreList, and toString returns the display name so each entry can be
 * shown as its label.
 */
package com.fc2.fc2video_ad_multi.common.data;

import android.content.Context;

import com.fc2.fc2video_ad_multi.R;

import java.util.ArrayList;

public class CategorySearchTypeData {
    private int mCategorySearchListId;
    private String mCategorySearchListName;

    /**
     * Builds a new list on each call, with names taken from the resources of the given Context.
     */
    public static ArrayList<CategorySearchTypeData> getSearchGenreList(Context context){
        ArrayList<CategorySearchTypeData> genreList = new ArrayList<CategorySearchTypeData>();
        genreList.add(new CategorySearchTypeData(0,context.getString(R.string.categorysearch_list_new)));//0
        genreList.add(new CategorySearchTypeData(1,context.getString(R.string.categorysearch_list_popular)));//1
        genreList.add(new CategorySearchTypeData(2,context.getString(R.string.categorysearch_list_member_only)));//2
        return genreList;
    }

    /**
     * Private: getSearchGenreList is the only place that creates instances.
     */
    private CategorySearchTypeData(int search_list_data_id, String search_list_name){
        setCategorySearchListId(search_list_data_id);
        setCategorySearchListName(search_list_name);
    }

    public void setCategorySearchListId(int search_list_id){
        mCategorySearchListId = search_list_id;
    }
    public void setCategorySearchListName(String search_list_name){
        mCategorySearchListName = search_list_name;
    }

    public int getCategorySearchListId(){
        return mCategorySearchListId;
    }
    public String getCategorySearchListName(){
        return mCategorySearchListName;
    }

    @Override
    public String toString() {
        return getCategorySearchListName();
    }

}
