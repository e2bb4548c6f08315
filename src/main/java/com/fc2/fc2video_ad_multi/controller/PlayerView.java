/*
 * Plays an ordered list of video URLs taken from the launching intent, sometimes with an ad clip
 * inserted at the front of the list. onCreate builds the list and either plays the requested entry
 * at once or first registers a view history through PlayerViewModel, whose success callback starts
 * it. playNextVideo picks an ad or normal strategy for each entry; the strategy builds the layout,
 * seeks and starts on prepare, and on completion releases the view and asks judgePlayNextVideo
 * whether to continue. judgePlayNextVideo may finish the activity, show a login alert, or show a
 * payment dialog that advances by itself after five seconds. mNowPlay, mResumePosMsec and
 * mVideoView are shared by the listeners, the strategies and the lifecycle methods, which save the
 * position on pause for the next prepare to seek to.
 */
package com.fc2.fc2video_ad_multi.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.R;
import com.fc2.fc2video_ad_multi.common.CommonUtils;
import com.fc2.fc2video_ad_multi.common.ProcessCancelInterface;
import com.fc2.fc2video_ad_multi.controller.data.AdvertiseItem;
import com.fc2.fc2video_ad_multi.controller.data.VideoUrlData;
import com.fc2.fc2video_ad_multi.controller.data.VideoUrls;
import com.fc2.fc2video_ad_multi.model.PlayerViewModel;
import com.fc2.fc2video_ad_multi.model.PlayerViewModelCallback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

/**
 * コンテンツ再生Viewクラス<br>
 * <br>
 * [機能概要]<br>
 * 動画コンテンツの再生画面を表示する<br>
 * 
 * @see PlayerViewModel
 * @see PlayerViewModelCallback
 * @see ProcessCancelInterface
 */
public class PlayerView extends Activity implements PlayerViewModelCallback,
		ProcessCancelInterface {
	/**
	 * 定数情報(ダイアログコード)
	 */
	public class DialogCode {
		/**
		 * ダイアログコード(未ログイン警告)
		 */
		public static final int NOT_LOGINED_ALERT = 0;
		/**
		 * ダイアログコード(不正な呼び出し)
		 */
		public static final int IREGAL_VIDEO_DATA = 1;
		/**
		 * ダイアログコード(有料会員案内)
		 */
		public static final int DISP_PAYING_MEMBERS = 2;
	}

	/**
	 * 定数情報(ExtraキーValue)
	 */
	public class ExtraPlayKey {
		/**
		 * エクストラキー
		 */
		public static final String VIDEO_URLS = "VideoUrls";
		/**
		 * エクストラキー(動画ID)
		 */
		public static final String VIDEO_ID = "vid";
		/**
		 * エクストラキー(再生動画要求ページ)
		 */
		public static final String REQ_PAGE = "reqpage";
		/**
		 * エクストラキー(動画種別)
		 */
		public static final String VIDEO_TYPE = "vtype";
		/**
		 * エクストラキー(アダルト動画識別)
		 */
		public static final String ADULT = "adult";
	}

	/**
	 * 動画プレイーヤーView
	 */
	private VideoView mVideoView = null;

	/**
	 * Model Instance
	 */
	private PlayerViewModel mModel = null;

	/**
	 * 動画ID
	 */
	private String vId = null;

	/**
	 * 動画情報URLリスト
	 */
	private LinkedList<VideoUrlData> mUrlLinkedList = null;

	/**
	 * 指定ページ(再生動画要求ページ)
	 */
	private int mReqPlayPage = 0;

	/**
	 * 動画種別
	 * 
	 * @see AppDefinitions
	 */
	private AppDefinitions.VIDEO_TYPE mVtype = AppDefinitions.VIDEO_TYPE.VTYPE_3GP;

	/**
	 * アダルト有無
	 */
	private boolean mIsAdult = false;

	/**
	 * 現在再生中のURLインデックス(VideoUrlsから)
	 */
	private int mNowPlay = 0;

	/**
	 * 再生中断箇所(ミリ秒)
	 */
	private int mResumePosMsec = 0;

	/**
	 * 広告再生Layout
	 */
	private RelativeLayout mAdslayout;

	/**
	 * AdsOnControlListener Instance
	 */
	private AdsOnControlListener mAdsOnClickListener;

	/**
	 * 広告スキップガイド
	 */
	private TextView mAdsSkipGuide;

	/**
	 * 広告再生時間
	 */
	private TextView mAdsTime;

	/**
	 * タイトル
	 */
	private TextView mAdsTitle;

	/**
	 * Handler
	 */
	private TickHandler mTickHandler;

	/**
	 * メディアコントローラ
	 */
	private MediaController mMediaController;

	/**
	 * ログイン済み
	 */
	private boolean mIsLogined = false;

	/**
	 * 有料会員促進ダイアログ表示時間(定数)
	 * 
	 * 5(秒)
	 */
	private final long INTERVAL_PAY_DIALOG_MILLS = 5000L;

	/**
	 * 有料会員促進ダイアログ表示有無
	 */
	private boolean mIsDispAlertDlg = false;

	/**
	 * 有料会員促進ダイアログ
	 */
	private AlertDialog mPaymentDialog = null;

	/**
	 * 有料会員促進ダイアログHandler
	 */
	private Handler mPaymentDialogHandler;

	/**
	 * 有料会員促進ダイアログ一時停止中
	 */
	private boolean mPaymentDialogPaused = false;

	/**
	 * 有料会員促進ダイアログHandler(待ち受け中)
	 */
	private Runnable mPaymentDialogRunnable = new Runnable() {
		// Posted with a 5000 ms delay by judgePlayNextVideo and onResume, and removed by every
		// button and cancel path of the payment dialog, so it acts only when the user has not
		// responded.
		@Override
		public void run() {
			// The runnable advances only while the dialog is still showing. If a button or cancel
			// has already moved on, the timer does nothing and the next video does not start twice.
			if ((null != mPaymentDialog) && (mPaymentDialog.isShowing())) {
				mPaymentDialog.dismiss();
				playNextVideo(mNowPlay + 1);
			}
		}
	};

	/**
	 * 広告最小再生時間ミリ秒
	 */
	private final int MIN_ADS_PLAY_MILLS = 1000 * 5;

	/**
	 * 広告再生間隔ミリ秒
	 */
	private final int INTERVAL_ADS_MILLS = 1000;

	/**
	 * 広告Activityによる一時停止フラグ
	 */
	private boolean mClickedAdvertise = false;

	/**
	 * 再生不可時イベントListener
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Codes are formatted as eight-digit hex for the analytics label, e.g. what = 1 gives
			// "0x00000001".
			String errWhat = String.format("0x%08x", what);
			String errExtra = String.format("0x%08x", extra);
			// The UI reaction is skipped while the activity is finishing, but the analytics event
			// below is still sent.
			if (!CommonUtils.isCheckActivityFinishingEx(PlayerView.this)) {
				if (null == mVideoView) {
					// コンテキストが既に破壊済みの可能性あり
				} else {
					CommonUtils.dismissLoadingDialog(PlayerView.this, true);
					// The strategy reacts before the alert: the ad strategy turns off ad playback
					// for later launches and drops the overlay, while the normal one does nothing.
					mPlayStrategy.onErrorPlayerView(what, extra);
					showDialog(DialogCode.IREGAL_VIDEO_DATA);
				}
			}

			// The analytics category depends on whether the failing entry was played by the ad
			// strategy.
			String eventCat = mPlayStrategy instanceof PlayAdvertiseStrategy ? getString(R.string.analytics_cate_playErrAds)
					: getString(R.string.analytics_cate_playErr);
			EasyTracker.getTracker().sendEvent(eventCat, "errWhat:" + errWhat,
					"errExtra:" + errExtra, 0L);
			// Returning true tells MediaPlayer the error was handled, so the completion listener
			// is not also called for this failure.
			return true;
		}
	};

	/**
	 * 再生準備完了イベントListener
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (!CommonUtils.isCheckActivityFinishingEx(PlayerView.this)) {
				if (null == mVideoView) {
					// コンテキストが既に破壊済みの可能性あり
				} else {
					// Closes the loading dialog that playNextVideo or onResume opened while the
					// URI was preparing.
					CommonUtils.dismissLoadingDialog(PlayerView.this, true);
					int duration = mVideoView.getDuration();
					int curPos = mVideoView.getCurrentPosition(); // SeekTo移動前位置
					// The data of the current entry mNowPlay is passed so the ad strategy can read
					// its title, link and counter URL.
					mPlayStrategy.onPreparedPlayerView(duration, curPos,
							mUrlLinkedList.get(mNowPlay));
				}
			}
		}
	};

	/**
	 * 再生完了イベントListener
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (!CommonUtils.isCheckActivityFinishingEx(PlayerView.this)) {
				if (null == mVideoView) {
					// コンテキストが既に破壊済みの可能性あり
				} else {
					// Completion is left to the strategy, which releases the view and decides
					// whether and what to play next.
					mPlayStrategy.onCompletionPlayerView();
				}
			}
		}
	};

	/** ------------------------------------------------------------------------ */
	/** 動画再生(Advertise) */
	/** 動画再生(Normal) */
	/** ------------------------------------------------------------------------ */

	/**
	 * 動画再生Interface
	 */
	private interface PlayAdsStrategy {
		/**
		 * Sets the layout and assigns mVideoView with its three listeners; playNextVideo calls it
		 * before setting the URI, which needs that view.
		 */
		public void createPlayerView();

		/**
		 * Called from the error listener before the invalid-data dialog is shown.
		 */
		public void onErrorPlayerView(int what, int extra);

		/**
		 * Called once the URI is prepared; must seek, consume mResumePosMsec and start playback.
		 */
		public void onPreparedPlayerView(int durationMills, int curPos,
				VideoUrlData vData);

		/**
		 * Called on natural completion and, for ads, from the skip guide; responsible for
		 * advancing the list.
		 */
		public void onCompletionPlayerView();

		public void startHandler();

		public void killHandler();

		/**
		 * Called by each TickHandler message with the live duration and position.
		 */
		public void onUpdateAdvertiseView(int durationMills, int curPos);

		/**
		 * Called from onPause; must leave the strategy able to show the view again on the next
		 * prepare.
		 */
		public void stopAdvertiseView();

		/**
		 * Called from finish and from the ad error and completion paths; drops overlay references
		 * for good.
		 */
		public void finishAdvertiseView();
	}

	/**
	 * 広告再生
	 */
	private class PlayAdvertiseStrategy implements PlayAdsStrategy {
		@Override
		public void createPlayerView() {
			setContentView(R.layout.video_player_view);

			// VideoViewをセットアップ
			mVideoView = (VideoView) findViewById(R.id.videoView_main);
			mVideoView.requestFocus();
			mVideoView.setOnErrorListener(mOnErrorListener);
			mVideoView.setOnPreparedListener(mOnPreparedListener);
			mVideoView.setOnCompletionListener(mOnCompletionListener);

			// 広告領域の初期化
			mAdslayout = (RelativeLayout) findViewById(R.id.videoView_ads_layout);
			mAdsTitle = (TextView) findViewById(R.id.videoView_ads_title);
			mAdsSkipGuide = (TextView) findViewById(R.id.videoView_ads_countdown_guide);
			mAdsTime = (TextView) findViewById(R.id.videoView_ads_countdown_time);
			// The ad overlay stays hidden until the clip is prepared, so no countdown is drawn
			// before a duration is known.
			mAdslayout.setVisibility(View.GONE);

			// One listener instance serves both the overlay click and the skip guide click, told
			// apart by view id.
			mAdsOnClickListener = new AdsOnControlListener();
		}

		@Override
		public void onErrorPlayerView(int what, int extra) {
			// 広告再生を無効化
			SharedPreferences pref = getSharedPreferences("LoginPref",
					MODE_PRIVATE);
			// onCreate reads this flag with a default of true, so writing false keeps the ad from
			// being inserted on later launches; commit writes it before the next line runs.
			pref.edit().putBoolean("enableUserAdsVideo", false).commit();
			finishAdvertiseView();
		}

		@Override
		public void onPreparedPlayerView(int durationMills, int curPos,
				VideoUrlData vData) {
			try {
				// 再生ポジション設定
				int seekPos = (mResumePosMsec > 0) ? mResumePosMsec : 1;
				mVideoView.seekTo(seekPos);
				mResumePosMsec = 0;

				// 広告情報セットアップ
				if (null != mAdslayout) {
					mAdslayout.setVisibility(View.VISIBLE);

					String link = vData.getVideoLinkUrl();
					// The overlay becomes clickable only when the ad has a link URL, since the
					// click opens that link.
					if (null != link) {
						mAdslayout.setOnClickListener(mAdsOnClickListener);
					}

					// 広告のTitleセットアップ
					String title = vData.getVideoTitle();
					if (null != title) {
						mAdsTitle.setText(title);
					} else {
						mAdsTitle
								.setText(getString(R.string.videoplay_advertise_guide_title));
					}

					// ガイドのセットアップ
					updateAdvertiseView(mAdslayout, durationMills, seekPos);

					// Handler起動
					startHandler();
				}

				// 再生開始
				mVideoView.start();

				// When a counter URL is stored, the model fetches it; the returned status is not
				// acted on here.
				String cntUrl = vData.getVideoPlayCountUrl();
				if (null != cntUrl) {
					// 広告カウンタ画像を取得
					if (!(mModel.getAdsCounterImg(cntUrl))) {
					}
				}
			} catch (Exception e) {
				// Any failure during setup shows the invalid-data dialog, whose OK and cancel both
				// finish the activity.
				showDialog(DialogCode.IREGAL_VIDEO_DATA);
			}
		}

		@Override
		public void onCompletionPlayerView() {
			// 広告再生を無効化
			SharedPreferences pref = getSharedPreferences("LoginPref",
					MODE_PRIVATE);
			pref.edit().putBoolean("enableUserAdsVideo", false).commit();
			// Turning off ad playback and dropping the overlay comes first, so later ticks find no
			// overlay to update.
			finishAdvertiseView();

			// VideoViewを停止＆解放＆破棄
			mVideoView.stopPlayback();
			try {
				mVideoView.setVideoURI(null);
			} catch (Exception e) {
			}
			// Nulling mVideoView tells the listeners, onPause and finish that there is no live
			// player until playNextVideo creates one.
			mVideoView = null;

			int nextUrl = mNowPlay + 1;
			// When judgePlayNextVideo returns false it has already finished the activity or shown
			// a dialog, and the payment dialog advances on its own.
			if (judgePlayNextVideo(nextUrl)) {
				playNextVideo(nextUrl);
			}
		}

		@Override
		public void startHandler() {
			// Only one tick handler is created, so repeated prepares do not start parallel tick
			// loops; the first tick is sent with no delay.
			if (null == mTickHandler) {
				mTickHandler = new TickHandler();
				mTickHandler.sleep(0);
			}
		}

		@Override
		public void killHandler() {
			// Only the field is cleared: a message already queued runs once more, sees the field
			// null and stops rescheduling.
			mTickHandler = null;
		}

		@Override
		public void onUpdateAdvertiseView(int durationMills, int curPos) {
			// 再生時間、スキップ案内の表示制御
			if (null != mAdslayout
					&& mAdslayout.getVisibility() == View.VISIBLE) {
				updateAdvertiseView(mAdslayout, durationMills, curPos);
			}
		}

		/**
		 * 広告表示を停止
		 */
		public void stopAdvertiseView() {
			killHandler();
			if (null != mAdslayout) {
				// onPause hides the overlay; the next prepare shows it again and restarts the
				// tick.
				mAdslayout.setVisibility(View.GONE);
			}
		}

		/**
		 * 広告Viewを破棄
		 */
		public void finishAdvertiseView() {
			stopAdvertiseView();

			// After these fields are null, onUpdateAdvertiseView's mAdslayout check keeps the
			// ticks from touching the released text views.
			mAdsTitle = null;
			mAdsSkipGuide = null;
			mAdsTime = null;
			mAdslayout = null;
		}

	}

	/**
	 * 通常動画再生
	 */
	private class PlayNormalVideoStrategy implements PlayAdsStrategy {
		@Override
		public void createPlayerView() {
			// The controller is created before the layout and kept hidden until the video is
			// prepared and started.
			mMediaController = new MediaController(PlayerView.this);
			mMediaController.hide();

			setContentView(R.layout.video_player_view);

			// VideoViewをセットアップ
			mVideoView = (VideoView) findViewById(R.id.videoView_main);
			mVideoView.requestFocus();
			mVideoView.setOnErrorListener(mOnErrorListener);
			mVideoView.setOnPreparedListener(mOnPreparedListener);
			mVideoView.setOnCompletionListener(mOnCompletionListener);
		}

		@Override
		public void onErrorPlayerView(int what, int extra) {
			// 処理なし
		}

		@Override
		public void onPreparedPlayerView(int durationMills, int curPos,
				VideoUrlData vData) {
			try {
				// Viewのセットアップ
				mVideoView.setMediaController(mMediaController);

				// 再生ポジション設定
				int seekPos = (mResumePosMsec > 0) ? mResumePosMsec : 1;
				// Same resume rule as the ad strategy: a saved position wins, otherwise 1 ms, and
				// the saved value is consumed.
				mVideoView.seekTo(seekPos);
				mResumePosMsec = 0;

				// 再生開始
				mVideoView.start();

				// コントローラー開始
				mMediaController.show();
			} catch (Exception e) {
				showDialog(DialogCode.IREGAL_VIDEO_DATA);
			}
		}

		@Override
		public void onCompletionPlayerView() {
			// 画面の後片付け
			mMediaController.hide();
			// A new controller is built by createPlayerView for the next entry, so this one is
			// dropped.
			mMediaController = null;

			// VideoViewを停止＆解放＆破棄
			mVideoView.stopPlayback();
			try {
				mVideoView.setVideoURI(null);
			} catch (Exception e) {
			}
			mVideoView = null;

			// Continues with the next list index under the same checks as the ad strategy.
			int nextUrl = mNowPlay + 1;
			if (judgePlayNextVideo(nextUrl)) {
				playNextVideo(nextUrl);
			}
		}

		/**
		 * Normal videos have no overlay, so this and the remaining hooks do nothing.
		 */
		@Override
		public void startHandler() {
			// 処理なし
		}

		@Override
		public void killHandler() {
			// 処理なし
		}

		@Override
		public void onUpdateAdvertiseView(int durationMills, int curPos) {
			// 処理なし
		}

		/**
		 * 広告表示を停止
		 */
		public void stopAdvertiseView() {
			// 処理なし
		}

		/**
		 * 広告Viewを破棄
		 */
		public void finishAdvertiseView() {
			// 処理なし
		}
	}

	/**
	 * 動画再生処理ストラテジー
	 */
	private PlayAdsStrategy mPlayStrategy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Missing extras, or a requested page beyond the URL list, end in the invalid-data dialog,
		// which finishes the activity.
		super.onCreate(savedInstanceState);

		// 動画再生元のINTENTで受け取ったデータを処理
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();

		if (null == extra) {
			showDialog(DialogCode.IREGAL_VIDEO_DATA);
		} else {
			// 動画URLデータ設定
			VideoUrls videurl = (VideoUrls) extra
					.getSerializable(ExtraPlayKey.VIDEO_URLS);
			// The URL order from the intent is kept; each entry is wrapped in a VideoUrlData built
			// from the URL alone.
			ArrayList<String> urlArray = videurl.getVideoUrls();
			mUrlLinkedList = new LinkedList<VideoUrlData>();
			for (String url : urlArray) {
				mUrlLinkedList.add(new VideoUrlData(url));
			}
			// 動画ID設定
			vId = extra.getString(ExtraPlayKey.VIDEO_ID);
			// 要求ページ、動画種別設定
			mReqPlayPage = extra.getInt(ExtraPlayKey.REQ_PAGE);
			// The video type is read back as the enum object placed in the extras.
			mVtype = (AppDefinitions.VIDEO_TYPE) extra.get(ExtraPlayKey.VIDEO_TYPE);
			// アダルトフラグ設定
			if (1 == extra.getInt(ExtraPlayKey.ADULT)) {
				mIsAdult = true;
			} else {
				mIsAdult = false;
			}
			// Checked before any ad is inserted, so the page is compared with the intent's URL
			// count; e.g. two URLs accept pages 0 and 1.
			if (mReqPlayPage >= mUrlLinkedList.size()) {
				showDialog(DialogCode.IREGAL_VIDEO_DATA);
			} else {
				SharedPreferences pref = getSharedPreferences("LoginPref",
						MODE_PRIVATE);

				// 以下広告情報を保持
				boolean payingMember = pref.getBoolean("dueStatus", false);
				// Server ads default to off and the user setting defaults to on, so an ad is
				// inserted only after the server flag has been stored as true.
				boolean enableServerAds = pref.getBoolean(
						"enableServerAdsVideo", false);
				boolean enableUserAds = pref.getBoolean("enableUserAdsVideo",
						true);
				// 以下条件を満たせり広告動画を先頭に挿入
				// 有料会員でない。
				// 広告がサーバー側から有効になっている。
				// ユーザー設定で無効になっていない。
				// 3gpである。
				// 現状の再生ページが0ページ目である。
				if (!payingMember && enableServerAds && enableUserAds
						&& mVtype == AppDefinitions.VIDEO_TYPE.VTYPE_3GP
						&& mReqPlayPage == 0) {
					// URLを取得
					String videoUrl = CommonUtils
							.getAdsPathFromPref(PlayerView.this);
					// When an ad is inserted at page 0, playback starts with the ad and each
					// intent URL moves up one index; three URLs become indices 1 to 3.
					if (null != videoUrl) {
						AdvertiseItem.AdvertiseType nowState = mIsAdult ? AdvertiseItem.AdvertiseType.ADULT
								: AdvertiseItem.AdvertiseType.GENERAL;
						String title = pref.getString("AdsVideoTitle", null);
						String linkUrl = pref.getString("AdsVideoLink", null);
						String countUrl = pref.getString("AdsVideoCounter",
								null);
						// 先頭に動画データを挿入
						mUrlLinkedList.addFirst(new VideoUrlData(videoUrl,
								nowState, title, linkUrl, countUrl));
					}
				}
				// 有料会員促進ダイアログ表示有無
				mIsDispAlertDlg = (payingMember) ? false : true;

				// スクリーンを設定
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Only the starting orientation is applied here; later rotations are handled
					// by onConfigurationChanged.
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

				// Model作成(コールバック含む)
				mModel = new PlayerViewModel(PlayerView.this);

				// Missing keys default to the empty string, so all three stored values must be
				// non-empty to count as logged in.
				String id = pref.getString("FC2ID", "");
				String pass = pref.getString("password", "");
				String hashkey = pref.getString("HashKey", "");

				// 以下の場合、ログイン済みとみなして、履歴登録後に再生
				// ・ログイン情報がSharedPreferencesに保持されていること
				if (!id.equals("") && !pass.equals("") && !hashkey.equals("")) {
					// Playback waits for the history registration: succeedProcHistoryAdd starts
					// mReqPlayPage, while errorProcPlayerViewModel only shows an alert and starts
					// no video.
					mIsLogined = true;
					// 履歴登録後、動画再生
					mModel.addViewHistory(hashkey, vId);
				} else {
					playNextVideo(mReqPlayPage);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape adds full screen and portrait removes it; any other orientation leaves the
		// flag as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with activityStop in onStop to mark the screen visit for analytics.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A payment dialog that onPause closed is shown again with a fresh five-second timer,
		// since the earlier timer was removed.
		if (mPaymentDialogPaused) {
			mPaymentDialogPaused = false;
			showDialog(DialogCode.DISP_PAYING_MEMBERS);
			mPaymentDialogHandler.postDelayed(mPaymentDialogRunnable,
					INTERVAL_PAY_DIALOG_MILLS);
		}

		// Only after an ad click opened the browser: the ad is padded to at least 5000 ms, so the
		// skip guide is available when it resumes; e.g. leaving at 2300 ms resumes at 5000 ms.
		if (null != mVideoView && mClickedAdvertise) {
			mClickedAdvertise = false;

			// 広告押下時にはとりあえず最小表示時間分は再生させる。
			if (mResumePosMsec < MIN_ADS_PLAY_MILLS) {
				mResumePosMsec = MIN_ADS_PLAY_MILLS;
			}

			// ローディングを表示
			CommonUtils.showLoadingDialogForActivity(
					getString(R.string.common_utils_preparing_str),
					PlayerView.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		CommonUtils.dismissLoadingDialog(PlayerView.this, true);
		CommonUtils.dismissCancelingDialog(PlayerView.this, true);
		CommonUtils.dismissAlertDialog(PlayerView.this);
		// dismiss does not fire the cancel listener, so closing the dialog here does not advance
		// playback; the timer is removed and the dialog is marked to reappear on resume.
		if ((null != mPaymentDialog) && mPaymentDialog.isShowing()) {
			mPaymentDialogHandler.removeCallbacks(mPaymentDialogRunnable);
			mPaymentDialog.dismiss();
			mPaymentDialogPaused = true;
		}

		if (null != mPlayStrategy) {
			// Stops the tick and hides the overlay while in the background.
			mPlayStrategy.stopAdvertiseView();
		}

		// 再生停止
		mResumePosMsec = 0;
		if (null != mVideoView) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			}

			// The saved position is applied by the next prepare; with no view it stays 0.
			mResumePosMsec = mVideoView.getCurrentPosition();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void finish() {
		if (null != mPlayStrategy) {
			// Overlay and tick are released first, then the player is stopped and its URI cleared,
			// ignoring any exception.
			mPlayStrategy.finishAdvertiseView();
		}
		if (null != mVideoView) {
			try {
				mVideoView.stopPlayback();
				mVideoView.setVideoURI(null);
			} catch (Exception e) {

			}

			mVideoView = null;
		}
		if (null != mModel) {
			// Releases the model's reference to this activity so later model callbacks have no
			// activity to reach.
			mModel.releaseParentRefer();
			mModel = null;
		}

		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (CommonUtils.isProgressDialogShow()) {
					break;
				}
			}
		}
		boolean ret = true;
		try {
			// Exceptions from normal key dispatch are swallowed and the event is then reported as
			// handled.
			ret = super.dispatchKeyEvent(event);
		} catch (Exception e) {
			;
		}
		return ret;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		// Both alert dialogs finish the activity on OK and on cancel, so they end the screen.
		if (DialogCode.NOT_LOGINED_ALERT == id) {
			dialog = new AlertDialog.Builder(this)
					.setMessage(
							getString(R.string.common_utils_not_login_play_video))
					.setPositiveButton(getString(R.string.common_positive_button),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					}).create();
		} else if (DialogCode.IREGAL_VIDEO_DATA == id) {
			dialog = new AlertDialog.Builder(this)
					.setMessage(
							getString(R.string.common_utils_can_not_play_this_video))
					.setPositiveButton(getString(R.string.common_positive_button),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					}).create();
		} else if (DialogCode.DISP_PAYING_MEMBERS == id) {
			LayoutInflater inflater = LayoutInflater
					.from(PlayerView.this);
			// The dialog body reuses the flash-usage layout with its layout_hide section removed.
			View layout = inflater.inflate(R.layout.dialog_flash_usage,
					(ViewGroup) findViewById(R.id.layout_dialog_flash));

			String message = getString(R.string.alert_videotype_usage,
					getString(R.string.common_utils_payment_button));
			TextView textview = (TextView) layout
					.findViewById(R.id.dialog_flash_textview_message);
			textview.setText(message);

			layout.findViewById(R.id.layout_hide).setVisibility(View.GONE);

			// 有料会員促進ダイアログ表示
			mPaymentDialogHandler = new Handler();
			mPaymentDialog = new AlertDialog.Builder(PlayerView.this)
					.setView(layout)
					.setPositiveButton(R.string.common_utils_payment_button,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Each path removes the timer first so the runnable cannot
									// advance a second time.
									mPaymentDialogHandler
											.removeCallbacks(mPaymentDialogRunnable);
									dialog.dismiss();

									// 課金ページに遷移
									CommonUtils
											.displayMembershipView(
													PlayerView.this,
													"PlayerView payment dialog");
									// Moving to the membership view ends playback.
									finish();
								}
							})
					.setNegativeButton(
							R.string.common_dlg_Btn_install_negative,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mPaymentDialogHandler
											.removeCallbacks(mPaymentDialogRunnable);
									// The button has already closed the dialog, so the runnable's
									// isShowing guard also holds if it fires late.
									playNextVideo(mNowPlay + 1);
								}
							})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									mPaymentDialogHandler
											.removeCallbacks(mPaymentDialogRunnable);
									// Back-key cancel is treated like the negative button and
									// continues with the next entry.
									playNextVideo(mNowPlay + 1);
								}
							}).create();
			dialog = mPaymentDialog;
		}

		return dialog;
	}

	/**
	 * 次の動画を再生可能か判定する。
	 * <p>
	 * [機能概要]
	 * <ul>
	 * <li>次のURLが存在しない(最後まで再生完了している)場合には、画面を終了する
	 * <li>未ログインで規定回数再生済みの場合は、未ログイン警告ダイアログを表示する
	 * <li>有料会員でない場合は、有料会員促進ダイアログを表示する
	 * </ul>
	 * 
	 * @param nextPos
	 *            次に再生するURLのリストインデックス
	 * @return true: 再生可, false: 再生不可(結果)
	 */
	private boolean judgePlayNextVideo(int nextPos) {
		// Worked case with an ad and three URLs: size 4, indices 0 to 3; a logged-out user reaches
		// index 3 and gets the login alert, and index 4 finishes.
		int maxUrl = mUrlLinkedList.size();
		boolean ret = false;

		// The order of the checks sets priority: end of list, then the logged-out limit, then the
		// payment dialog for non-paying users.
		if (nextPos >= maxUrl) {
			// URLリスト再生完了の場合、画面を終了
			finish();
		} else if (nextPos >= 3 && !mIsLogined) {
			// ログインしていない3回以上の再生は、ログインか無料会員登録の促進させる
			showDialog(DialogCode.NOT_LOGINED_ALERT);
		} else if (mIsDispAlertDlg) {
			// 有料会員促進するダイアログを表示
			showDialog(DialogCode.DISP_PAYING_MEMBERS);

			// 5秒後に、件ダイアログを非表示
			mPaymentDialogHandler.postDelayed(mPaymentDialogRunnable,
					INTERVAL_PAY_DIALOG_MILLS);
		} else {
			// Only paying members who are logged in or below index 3 get true and go straight on.
			ret = true;
		}

		return ret;
	}

	/**
	 * 動画再生を次の動画に遷移する
	 * 
	 * @param nextPos
	 *            次に再生する動画のURLリストインデックス
	 */
	private void playNextVideo(int nextPos) {
		// アクティビティが終了済みの場合には、処理しない。
		if (!isFinishing()) {
			// The index must lie inside the list; callers reach it from the requested page or from
			// judgePlayNextVideo and the payment dialog paths.
			VideoUrlData vData = mUrlLinkedList.get(nextPos);

			// 再生対象URLを取得＆再生ストラテジー設定
			AdvertiseItem.AdvertiseType adsType = vData.getAdvertiseType();
			String url = vData.getVideoUrl();
			// GENERAL and ADULT ad types get the ad strategy; every other type gets the normal
			// video strategy.
			switch (adsType) {
			case GENERAL:
			case ADULT:
				mPlayStrategy = new PlayAdvertiseStrategy();
				break;
			default:
				mPlayStrategy = new PlayNormalVideoStrategy();
				break;
			}

			// Must run before setVideoURI, because it replaces the layout and assigns mVideoView.
			mPlayStrategy.createPlayerView();

			// 再生
			try {
				mVideoView.setVideoURI(Uri.parse(url));
				// mNowPlay changes only after setVideoURI succeeds; the listeners then read this
				// entry's data.
				mNowPlay = nextPos;
				CommonUtils.showLoadingDialogForActivity(
						getString(R.string.common_utils_preparing_str),
						PlayerView.this);
			} catch (Exception e) {
				showDialog(DialogCode.IREGAL_VIDEO_DATA);
			}
		}
	}

	/** ------------------------------------------------------------------------ */
	/** 以下IF定義 */
	/** ------------------------------------------------------------------------ */

	/**
	 * 処理失敗Callback(PlayerViewModelからCall)
	 * 
	 * @param errCode
	 *            エラーコード(PlayerViewModel参照)
	 * @see PlayerViewModel
	 */
	@Override
	public void errorProcPlayerViewModel(int errCode) {
		// Each known model error code maps to its own message; 9906 picks between two messages by
		// the stored isDomainChange flag. No video is started here.
		switch (errCode) {
		case 9904:
			CommonUtils.showAlertDialog(
					getString(R.string.common_utils_9904_error_message),
					PlayerView.this);
			break;
		case 9906:
			SharedPreferences pref = getSharedPreferences("LoginPref",
					MODE_PRIVATE);
			boolean isDomainChange = pref.getBoolean("isDomainChange", false);
			if (isDomainChange) {
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_9906_error_message),
						PlayerView.this);
			} else {
				CommonUtils.showAlertDialog(
						getString(R.string.common_utils_9902_error_message),
						PlayerView.this);
			}
			break;
		case 104:
			CommonUtils.showAlertDialog(
					getString(R.string.common_utils_104_error_message),
					PlayerView.this);
			break;
		default:
			CommonUtils.showAlertDialog(
					getString(R.string.common_utils_player_view_hist_cant_regist),
					PlayerView.this);
			break;
		}
	}

	@Override
	public void succeedProcAdsCountImg(int statusCode) {
		// 処理無し
	}

	/**
	 * 動画閲覧履歴登録時処理成功Callback登録処理(PlayerViewModelからCall)
	 */
	@Override
	public void succeedProcHistoryAdd(int vCode) {
		// Playback begins only after history is registered; with an inserted ad the requested page
		// 0 plays the ad first.
		playNextVideo(mReqPlayPage);
	}

	@Override
	public void cancelProcess() {
		// A cancelled model process ends the screen.
		finish();
	}

	/**
	 * Handler実装クラス
	 */
	public class TickHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 再生時間、スキップ案内の表示制御
			if (null != mPlayStrategy && null != mVideoView) {
				// Each tick passes the live duration and position to the strategy; only the ad
				// strategy draws them.
				mPlayStrategy.onUpdateAdvertiseView(mVideoView.getDuration(),
						mVideoView.getCurrentPosition());
			}

			if (null != mTickHandler) {
				// Reschedules itself every 1000 ms until killHandler clears the field.
				mTickHandler.sleep(INTERVAL_ADS_MILLS);
			}
		}

		public void sleep(long delayMills) {
			// Removing pending messages first keeps at most one tick queued on this handler.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}
	}

	/**
	 * 広告ボタン処理
	 * 
	 * <pre>
	 * ・広告クリック押下時
	 * </pre>
	 */
	private class AdsOnControlListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 広告情報押下時、指定のURLをブラウザで表示
			case R.id.videoView_ads_layout:
				Context context = PlayerView.this;
				// Opens the link of the entry now playing; the overlay gets this listener only
				// when that link is non-null.
				Intent intentWeb = new Intent(
						"android.intent.action.VIEW",
						Uri.parse(mUrlLinkedList.get(mNowPlay)
								.getVideoLinkUrl()));
				if (CommonUtils.checkImplicitIntent(context, intentWeb)) {
					// The flag is set before starting the browser so the following onResume pads
					// the ad position and shows the loading dialog.
					mClickedAdvertise = true;
					startActivity(intentWeb);

					// ブラウザ起動が成立するときに、解析ログ送信
					EasyTracker
							.getTracker()
							.sendEvent(getString(R.string.analytics_cate_default),
									getString(R.string.analytics_action_clicked),
									"advertiseVideo", 0L);
				} else {
					CommonUtils.showAlertDialogWithTitle(
							getString(R.string.common_dlg_Title_Error),
							getString(R.string.common_utils_failure_browser_launch),
							context);
				}
				break;
			// スキップ案内押下時
			case R.id.videoView_ads_countdown_guide:
				if (null != mPlayStrategy) {
					// Skipping is handled as a finished ad: ads are turned off, the view is
					// released and the list advances.
					mPlayStrategy.onCompletionPlayerView();
				}
				break;
			}
		}
	}

	private void updateAdvertiseView(ViewGroup viewGroup, int durationMills,
			int curPos) {
		// Integer division drops the milliseconds, e.g. curPos 2300 gives 2 seconds.
		int curPosSec = curPos / 1000;
		int durationSec = durationMills / 1000;

		// 再生時間、スキップ案内の表示制御
		int restTime = MIN_ADS_PLAY_MILLS / 1000 - curPosSec;
		if (restTime > 0) {
			mAdsSkipGuide.setText(getString(
					R.string.videoplay_advertise_guide_5sec_until, restTime));
			mAdsSkipGuide.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			final String str = getString(R.string.videoplay_advertise_guide_5sec_over);
			// Comparing the text makes the skip icon and click listener be set once instead of on
			// every tick.
			if (!mAdsSkipGuide.getText().toString().equals(str)) {
				mAdsSkipGuide.setText(str);
				mAdsSkipGuide
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								android.R.drawable.ic_media_ff, 0);
				mAdsSkipGuide.setOnClickListener(mAdsOnClickListener);
			}
		}

		// 再生時間の表示制御
		StringBuilder builder = new StringBuilder();
		try {
			// Formats as minutes and two-digit seconds with the minutes padded to width 2; 75 s
			// out of 30 s gives " 1:15 /  0:30".
			builder.append(String.format(Locale.getDefault(), "%2d:%02d",
					curPosSec / 60, curPosSec % 60));
			builder.append(" / ");
			builder.append(String.format(Locale.getDefault(), "%2d:%02d",
					durationSec / 60, durationSec % 60));
		} catch (Exception e) {
		}
		mAdsTime.setText(new String(builder));
	}
}
