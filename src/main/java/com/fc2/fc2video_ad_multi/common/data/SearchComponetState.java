/*
 * Holds the current search inputs: a keyword with a flag stored beside it, and a category id, type
 * and name. The fields start as an empty keyword, false, -1, 0 and null. destructor and
 * initCategoryParams put them back to those starting values, so the same object can be reused for
 * a new search.
 */
package com.fc2.fc2video_ad_multi.common.data;

public class SearchComponetState {
    // キーワード
    private String mKeyword = "";
    private boolean mIsKeywordUser = false;
    // 検索カテゴリ
    private int mCategoryId = -1;   // カテゴリID
    private int mCategoryType = 0;
    private String mCategoryName = null;

    /**
     * Resets the keyword and the category fields, but the object itself stays usable.
     */
    public void destructor() {
        setKeywordAll ( "", false );
        initCategoryParams();
    }

    // getter/setter
    public void setKeyword ( String key )       { mKeyword = key; }
    public void setIsKeywordUser ( boolean _user ) { mIsKeywordUser = _user; }
    public void setKeywordAll ( String key, boolean _user )  { mKeyword = key; mIsKeywordUser = _user; }
    public void setCategoryId ( int _id )       { mCategoryId = _id; }
    public void setCategroyType ( int _type )   { mCategoryType = _type; }
    public void setCategoryName ( String _name ){ mCategoryName = _name; }
    /**
     * Sets only the id and type; mCategoryName keeps its previous value.
     */
    public void setCategoryAll ( int _id, int _type ) { mCategoryId = _id; mCategoryType = _type; }
    /**
     * Puts the category fields back to their initial values without touching the keyword.
     */
    public void initCategoryParams() {
        mCategoryId = -1;
        mCategoryType = 0;
        mCategoryName = null;
    }

    public String getKeyword()      {  return mKeyword; }
    public boolean getIsKeywordUser()  { return mIsKeywordUser; }
    public int getCategoryId()      { return mCategoryId; }
    public int getCategoryType()    { return mCategoryType; }
    public String getCategoryName() { return mCategoryName; }
}
