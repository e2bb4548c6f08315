/*
 * Activity that only forwards onCreate to its superclass; it sets no layout and holds no state.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.os.Bundle;

/**
 * 画面切替えコントローラクラス
 */
public class DispChangeViewController extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
