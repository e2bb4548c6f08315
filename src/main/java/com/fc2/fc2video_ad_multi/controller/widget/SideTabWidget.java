/*
 * TabWidget whose three constructors all switch to vertical orientation, so tabs stack top to
 * bottom. addView gives any child without layout params full width, zero height and weight 1.0, so
 * such children split the height equally. For example, three tabs each get one third.
 */
package com.fc2.fc2video_ad_multi.controller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

public class SideTabWidget extends TabWidget {

	/*
	 * ========================================================= 
	 * コンストラクタ（縦向きに設定）
	 * =========================================================
	 */

	public SideTabWidget(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public SideTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public SideTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}

	/*
	 * ========================================================= 
	 * 子ビュー追加処理
	 * / レイアウトパラメーター未指定の場合、幅match_parent・高さ均等割りを設定する
	 * =========================================================
	 */

	@Override
	public void addView(View child) {
		// Children that already carry layout params keep them unchanged; only bare children get
		// the equal-share params.
		if (child.getLayoutParams() == null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 1.0f);
			params.setMargins(0, 0, 0, 0);
			child.setLayoutParams(params);
		}

		super.addView(child);
	}

}
