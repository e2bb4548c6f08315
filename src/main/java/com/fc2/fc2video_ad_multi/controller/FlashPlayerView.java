/*
 * Opens a web page in a WebView for one video part. The URL joins the flash-free base address with
 * the encoded vid and the chosen part URL, plus any extra parameters, and a playback cookie is set
 * for that URL first.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.controller.data.VideoUrls;

public class FlashPlayerView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_player_view);

		Intent intent = getIntent();
		VideoUrls videoUrls = (VideoUrls) intent.getSerializableExtra("VideoUrls");
		// reqpage picks which entry of VideoUrls to play, and is 0 when the extra is absent.
		String url = CommonDestination.urlList.getFlashFree()
				+ "?vid=" + Uri.encode(intent.getStringExtra("vid"))
				+ "&url=" + Uri.encode(videoUrls.getVideoUrls().get(intent.getIntExtra("reqpage", 0)));
		String flashParam = intent.getStringExtra("flashparam");
		if (flashParam != null) {
			// flashparam is appended as it is, so it must already be an encoded query fragment.
			url += "&" + flashParam;
		}

		String cookie = CommonUtils.getCookieForFLVPlay();
		if (cookie != null) {
			CookieManager.getInstance().setCookie(url, cookie);
		}

		WebView webView = (WebView) findViewById(R.id.flash_webView);
		webView.loadUrl(url);
	}
}
