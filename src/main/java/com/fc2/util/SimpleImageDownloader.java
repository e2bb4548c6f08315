/*
 * Fetches one image off the UI thread and reports the outcome to a callback. doInBackground reads
 * and decodes the first URL passed to execute. onPostExecute then runs on the UI thread and passes
 * the bitmap to succeedProcGetBitmap, or calls errorProcGetBitmap.
 */
package com.fc2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleImageDownloader extends AsyncTask<String, Void, Bitmap> {

	private SimpleImageDownloaderCallBack mCallBack;

	public SimpleImageDownloader(SimpleImageDownloaderCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			try {
				// decodeStream yields null for bytes that are not an image, which ends in
				// errorProcGetBitmap just as an IOException does.
				return BitmapFactory.decodeStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		if (bmp != null) {
			mCallBack.succeedProcGetBitmap(bmp);
		} else {
			mCallBack.errorProcGetBitmap();
		}
	}

	public interface SimpleImageDownloaderCallBack {
		public void succeedProcGetBitmap(Bitmap bmp);

		public void errorProcGetBitmap();
	}
}
