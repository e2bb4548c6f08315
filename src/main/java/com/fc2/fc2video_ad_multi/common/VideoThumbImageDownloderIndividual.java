/*
 * Downloads one thumbnail by HTTP GET on a background thread and downsamples it toward 96x54. It
 * stores the result in the shared CommonThumbTaskData and sets it on the ImageView only if the
 * view's tag still equals the position captured at construction. If the tag changed, an adapter
 * that implements VideoThumbImageDownLoaderCallback gets succeedProcThumbDL with the original
 * position. For a MemberListAdapter with isNoImage, a static bitmap shared by all instances serves
 * as a cache, so a cache hit skips the network. onPostExecute clears the thumb data's network flag
 * at its end whether or not a bitmap was shown.
 */
package com.fc2.fc2video_ad_multi.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.fc2.fc2video_ad_multi.controller.adapter.MemberListAdapter;
import com.fc2.fc2video_ad_multi.controller.data.CommonThumbTaskData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class VideoThumbImageDownloderIndividual extends AsyncTask<String, Void, Bitmap>
{
	/**
	 * Filled only by the first successful no-image member decode, and never cleared in this class.
	 */
	private static Bitmap mCacheBmpMemberUser = null; // メンバーユーザサムネイルのキャッシュ(テーブルに紐づかないもの)

	/**
	 * Together with TARGETHEIGHT, this is the minimum size the downsampling keeps on each side.
	 */
	private final int TARGETWIDTH = 96;
	private final int TARGETHEIGHT = 54;

	// 処理範囲
	private Context mActivity = null;

	// 親のインスタンス
	private BaseAdapter mAdapter = null;
	private BaseExpandableListAdapter mExpandableListAdapter = null;
	// 処理結果を保持
	private CommonThumbTaskData mCommonThumbData = null;
	// 対応しているImageView
	private ImageView mImageView = null;
	// ImageViewのタグ(リスト位置)
	private int mTagMyListPos = -1;
	private String debugPos = null;
	// メンバー;ユーザ;サムネイルがない場合
	private boolean mIsNoImage = false;

	// キャンセル時
	private boolean mIsCancelState = false;

	public VideoThumbImageDownloderIndividual(Context myAcitivity
			, BaseAdapter myParent, CommonThumbTaskData commonThumbData, ImageView imagev, boolean isNoImage) {
		mActivity = myAcitivity;
		mAdapter = myParent;
		mCommonThumbData = commonThumbData;
		mImageView = imagev;
		// The tag must be an integer string; a null tag or a non-numeric tag throws here.
		mTagMyListPos = Integer.valueOf(imagev.getTag().toString());

		// ThumbnailImage(メンバーユーザ)がない場合
		mIsNoImage = isNoImage;
		debugPos = "["+mTagMyListPos+"] ";
	}

	public VideoThumbImageDownloderIndividual(Context myAcitivity
			, BaseExpandableListAdapter myParent, CommonThumbTaskData commonThumbData, ImageView imagev) {
		mActivity = myAcitivity;
		mExpandableListAdapter = myParent;
		mCommonThumbData = commonThumbData;
		mImageView = imagev;
		mTagMyListPos = Integer.valueOf(imagev.getTag().toString());
		debugPos = "["+mTagMyListPos+"] ";
	}

	@Override
	protected Bitmap doInBackground(String... data)
	{
		if (mActivity == null) {
			return null;
		}
		// A finishing activity gives a null result, so onPostExecute skips display.
		if (CommonUtils.isCheckActivityFinishingEx(mActivity) == true) {
    		return null;
    	}

		if (mAdapter instanceof MemberListAdapter) {
			//メンバーユーザサムネイルの場合のみ共有変数を使う(プロファイルサムネイル)
			if ((mIsNoImage == true) && (mCacheBmpMemberUser != null)) {
				// A cache hit returns without a network check or download; onPostExecute then
				// stores it in the thumb data.
				return mCacheBmpMemberUser;
			}
		}

		if (CommonUtils.isNetworkConnected(mActivity) == false) {
			return null;
		}
		// Only the first argument is used, so execute needs at least one URL.
		return this.getImageFromURL(data[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bmp)
	{

		// The callback path runs only when the activity is alive and a bitmap exists.
		boolean doCallback = true;

		if (mActivity == null) {
			doCallback = false;
		} else {
			if (CommonUtils.isCheckActivityFinishingEx(mActivity) == true) {
	    		doCallback = false;
	    	} else {
		    	if (bmp == null) {
		    		doCallback = false;
		    	}
	    	}
		}

		if (doCallback) {

			if (mAdapter instanceof MemberListAdapter) {
				//メンバーユーザサムネイルの場合のみ共有変数を使う
				if (mIsNoImage == true) {
					// Needed for cache hits, which bypass getImageFromURL; for a download it
					// stores the same bitmap again.
					mCommonThumbData.setThumbnailImage(bmp);	//cacheなしも設定
				}
			}

			if (mImageView != null) {
				// If another task retagged this view since construction, this result no longer
				// belongs to it.
				int nowPos = Integer.valueOf(mImageView.getTag().toString());
				if (mTagMyListPos == nowPos) {
					mImageView.setImageBitmap(bmp);
				} else {
					// 同じイメージビューにImageViewが設定された
					// 今回のImageViewは何か違うので、再度サムネイル表示　メンバーユーザーの画像とサムネイルが未設定の場合に備えてmTagMyListPosを渡す
					if ((mAdapter != null) && (mAdapter instanceof VideoThumbImageDownLoaderCallback))
					{
						((VideoThumbImageDownLoaderCallback)mAdapter).succeedProcThumbDL(mTagMyListPos);
					}
					else if ((mExpandableListAdapter != null) && (mExpandableListAdapter instanceof VideoThumbImageDownLoaderCallback))
					{
						((VideoThumbImageDownLoaderCallback)mExpandableListAdapter).succeedProcThumbDL(mTagMyListPos);
					}
				}

			}
		}
		//サムネイル終了(常にリセット)
		mCommonThumbData.setNetwork(false);
	}

	// URLから画像を取得するメソッド
	@SuppressWarnings("finally")
	private Bitmap getImageFromURL(String url) {
		InputStream in = null;
		HttpURLConnection http = null;

		// 作成されたイメージ
		Bitmap bm = null;

		try {
			URL imageUrl = new URL(url);
			http = (HttpURLConnection) imageUrl.openConnection();
			http.setConnectTimeout(3 * 1000);
			http.setReadTimeout(4 * 1000);
			http.setRequestMethod("GET");
			http.connect();

			in = http.getInputStream();

			ByteArrayOutputStream srcOS = new ByteArrayOutputStream();
			byte[] tempByteArray = new byte[4096];
			int readSize;
			while (true) {
				if ((readSize = in.read(tempByteArray)) > 0) {
					srcOS.write(tempByteArray, 0, readSize);
				} else {
					byte[] decodeByte = srcOS.toByteArray();

					// 表示用に縮小させる処理
					BitmapFactory.Options bm_opt = new BitmapFactory.Options();
					bm_opt.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, this pass only fills outWidth and outHeight, so
					// bm stays null.
					bm = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length, bm_opt);
					// 縮小率
					int zoomx = (int) Math.floor(bm_opt.outWidth / (double) TARGETWIDTH);
					int zoomy = (int) Math.floor(bm_opt.outHeight / (double) TARGETHEIGHT);
					bm_opt.inJustDecodeBounds = false;
					// 小さい方の縮小率に合わせることで
					// どちらの辺も表示サイズを下回らない
					bm_opt.inSampleSize = Math.min(zoomx, zoomy);
					bm_opt.inPreferredConfig = Bitmap.Config.RGB_565;
					bm_opt.inPurgeable = true;
					bm = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length, bm_opt);
					if (bm != null) {
						if (mAdapter instanceof MemberListAdapter) {
							//メンバーユーザサムネイルの場合のみ共有変数を使う
							if ((mIsNoImage == true) && (mCacheBmpMemberUser == null)) {
								// Only the first successful decode fills the shared cache.
								mCacheBmpMemberUser = bm;	//cacheを設定
							}
						}
						mCommonThumbData.setThumbnailImage(bm);	//cacheなしも設定
					}

					srcOS.close();
					break;
				}
			}
		} catch (RuntimeException e) {
			// 処理なし
		} catch (UnknownHostException e) {
			// 処理なし
		} catch (Exception e) {
			// 処理なし
		} catch (OutOfMemoryError er) {
			// Every failure is swallowed; the method returns bm as it stood, which is null if the
			// decode never finished.
			System.gc();
		} finally {
			// ここの処理は
			// try で return された後に実行されます。
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception res) {
				// 処理なし
			}
			try {
				if (http != null) {
					http.disconnect();
				}
			} catch (Exception res) {
				// 処理なし
			}
		}
		return bm;
	}
	/**
	 * キャンセルが押された時に呼び出されます
	 */
	public void changeStateToCancel() {

		// キャンセルを立てる
		mIsCancelState = true;
	}
}
