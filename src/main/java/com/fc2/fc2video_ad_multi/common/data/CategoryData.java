/*
 * Holds one category's id, name and adult setting, filled through setters; toString returns the
 * name, so the object shows as its label wherever it is turned into a string.
 */
package com.fc2.fc2video_ad_multi.common.data;

public class CategoryData {
    private int mCategoryId;
    private String mCategoryName;
    private int mAdultSetting;

    public void setCategoryId(int _category_id) {
        mCategoryId = _category_id;
    }
    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryName(String _category_name) {
        mCategoryName = _category_name;
    }
    public String getCategoryName() {
        return mCategoryName;
    }

    public void setAdultSetting(int _adult_setting) {
        mAdultSetting = _adult_setting;
    }
    public int getAdultSetting() {
        return mAdultSetting;
    }


    @Override
    public String toString() {
        // Returns null if no name was set.
        return getCategoryName();
    }

}
