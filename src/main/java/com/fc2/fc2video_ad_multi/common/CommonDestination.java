/*
 * Builds the URLs the app calls or opens, from a small set of shared static domain names.
 * setDomain picks either the default domain set or an alternate set (locale country CN with the
 * flag on), then replaces urlList. UrlList has two kinds of getters: some return strings fixed
 * when that UrlList was constructed, others read the static domains at call time and add a
 * language path taken from the configuration locale. Call setDomain before reading urlList so both
 * kinds agree.
 */
package com.fc2.fc2video_ad_multi.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fc2.fc2video_ad_multi.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 各種APIへの接続先を生成するクラス
 */
public final class CommonDestination {
	/** Domainセット */
	private static String domainVideo = DomainDefinition.VIDEO_DEFAULT;
	/**
	 * These start on the default set and setDomain always overwrites all of them together; in the
	 * default set the upload domain equals the video domain.
	 */
	private static String domainVideoUpload = DomainDefinition.VIDEO_DEFAULT;
	private static String domainIdFc2 = DomainDefinition.IDFC2_DEFAULT;
	private static String domainApps = DomainDefinition.APPSFC2_DEFAULT;
	private static String domainHelp = DomainDefinition.HELP_DEFAULT;


	public static CommonDestination.UrlList urlList = new UrlList();

	/**
	 * domainのセット
	 *
	 * @param curlocale
	 *            Locale
	 * @param domainEnable
	 *            video.fc2cn.com に固定するかどうか
	 * @param videoDomain
	 *            video.fc2cn.com 固定された場合のvideoドメイン
	 */
	public static void setDomain(Locale curlocale, boolean domainEnable, String videoDomain) {

		// Both conditions must hold. Any other country, or a false flag, restores every default,
		// so repeated calls never leave a mix of the two sets.
		if ("CN".equalsIgnoreCase(curlocale.getCountry()) && domainEnable) {
			domainVideo = videoDomain;
			// 末尾の言語パスを取り除く
			Pattern p = Pattern.compile("/[A-Za-z]{2,}/?$");
			// Strips a final path segment of two or more letters, with or without a trailing
			// slash: a value ending in "/ja/" or "/en" loses that segment, while a one-letter
			// segment such as "/a" is kept.
			Matcher matcher = p.matcher(domainVideo);
			if (matcher.find()) {
				domainVideo = matcher.replaceFirst("");
			}
			domainVideoUpload = "video." + domainVideo;
			domainIdFc2 = DomainDefinition.IDFC2_CN;
			domainApps  = DomainDefinition.APPS_CN;
			domainHelp  = DomainDefinition.HELP_CN;
		}
		else {
			domainVideo = DomainDefinition.VIDEO_DEFAULT;
			domainVideoUpload = DomainDefinition.VIDEO_DEFAULT;
			domainIdFc2 = DomainDefinition.IDFC2_DEFAULT;
			domainApps  = DomainDefinition.APPSFC2_DEFAULT;
			domainHelp  = DomainDefinition.HELP_DEFAULT;
		}

		// UrlList fields are final strings concatenated from the domains at construction, so the
		// list must be rebuilt after the domains change; a reference obtained before this call
		// keeps the old strings.
		urlList = new UrlList();
	}

	/**
	 * domainVideo がデフォルト(video.fc2.com)以外かどうか確認
	 *
	 * @return true デフォルト以外
	 */
	public static boolean isChinaDomain(){
		// True whenever setDomain last took the alternate branch with a video domain that differs
		// from the default, whatever the locale is now.
		if(!DomainDefinition.VIDEO_DEFAULT.equals(domainVideo)){
			return true;
		}else{
			return false;
		}
	}


	/**
	 * URLs built from the current static domains; field values are frozen at construction, while
	 * the Uri.Builder getters read the domains on every call.
	 */
	public static class UrlList {
		// http://converter.video.fc2.com/android_api.php
		private final String videoUpload = "http://converter." + domainVideoUpload + "/android_api.php";
		private final String PAYMENT_FILE_COMMON = "payment_easy.php";
		private final String contentMarket = "http://contents.fc2.com/";
		private final String appBinSmaPho = "http://" + domainApps + "/fc2video/?type=smartphone&dl_mode=update";
		private final String appBinUpdate = "http://" + domainApps + "/fc2video/?dl_mode=update";
		private final String forgotFc2Id = "http://" + domainIdFc2 + "/remind.php?switch_language=";
		private final String newVideoId = "http://" + domainVideo + "/api.php?";
		private final String flashFree = "http://" + domainVideo + "/flv2_android_test.swf";

		public UrlList() {
		}

		/**
		 * 動画のAPIRoot
		 *
		 * @return api Root
		 */
		public String getVideoApi() {
			// encodedAuthority inserts the domain without escaping, so a domain containing a port
			// passes through unchanged.
			return new Uri.Builder().scheme("http").encodedAuthority(domainVideo).appendPath("android_api.php")
					.build().toString();
		}

		/**
		 * 動画アップロード用のサイトROOT
		 *
		 * @return root url
		 */
		public String getVideoUpload() {
			return videoUpload;
		}

		/**
		 * 支払いAPIのURL
		 *
		 * @return 支払APIのURL
		 */
		public Uri getPaymentUrl(Context context) {
			// Stays null when the video domain is not the default, so the path starts directly
			// with the payment file and carries no language segment.
			String setLangPath = null;
			//動画の場合は国・言語選択を反映する
			if (DomainDefinition.VIDEO_DEFAULT.equals(domainVideo)) {
				//Locale.getDefaultは端末の国/言語設定そのものを取得できない可能性がある
				final Locale locale = (context.getResources().getConfiguration()).locale;
				final String getLanguage = locale.getLanguage();
				// Example: locale zh_TW on the default domain gives setLangPath "tw" and the path
				// /tw/payment_easy.php?action=register&type=plan&nlog=androidapp.
				if (getLanguage.equals("zh")) {
					final String getCountry = locale.getCountry();
					if("CN".equalsIgnoreCase(getCountry)){
						setLangPath = "cn";
					}else{
						setLangPath = "tw";
					}
				}else if(getLanguage.equals("ja") || getLanguage.equals("ko")){
					setLangPath = getLanguage;
				}else{
					setLangPath = "en";
				}
			}

			final Uri.Builder builder = new Uri.Builder();
			builder.scheme("http");
			builder.authority(domainVideo);
			builder.path(setLangPath);
			builder.appendPath(PAYMENT_FILE_COMMON).appendQueryParameter("action", "register")
						.appendQueryParameter("type", "plan").appendQueryParameter("nlog", "androidapp");
			return builder.build();
		}

		/**
		 * 値段表
		 *
		 * @return 値段表
		 */
		public String getContentMarket() {
			return contentMarket;
		}

		/**
		 * appブログのURL
		 */
		public Uri getAppBlog(Context context) {
			// Only a default locale exactly equal to Locale.CHINA (zh_CN) adds lang=CN; plain zh
			// or zh_TW leave the query empty.
			final Uri.Builder builder = new Uri.Builder().scheme("http").authority(domainApps).path("blog/");
			final Locale locale = Locale.getDefault();
			if (locale.equals(Locale.CHINA)) {
				builder.appendQueryParameter("lang", "CN");
			}
			return builder.build();
		}

		public String getAppBinSmaPho() {
			return appBinSmaPho;
		}

		public String getAppBinUpdate() {
			return appBinUpdate;
		}

		public String getForgotFc2Id(Context context) {

			String intentUrl = "";
			// Locale.getDefaultは端末の国/言語設定そのものを取得できない可能性がある
			final Locale locale = (context.getResources().getConfiguration()).locale;
			// Eight languages pass through as is; zh splits by country into cn or tw; in and id
			// both give id because older Java versions report Indonesian as "in"; everything else
			// falls back to en, so a language value is always appended to the prefix.
			final String getLanguage = locale.getLanguage();
			// switch_languageが以下の場合のみにURLを変える
			if (getLanguage.equals("ja") || getLanguage.equals("ru") || getLanguage.equals("fr")
					|| getLanguage.equals("ko") || getLanguage.equals("es") || getLanguage.equals("de")
					|| getLanguage.equals("pt") || getLanguage.equals("vi")) {
				intentUrl = forgotFc2Id + getLanguage;
			} else if (getLanguage.equals("zh")) {
				final String getCountry = locale.getCountry();
				intentUrl = forgotFc2Id + ("CN".equalsIgnoreCase(getCountry) ? "cn" : "tw");
			}
			else if (getLanguage.equals("in") || getLanguage.equals("id")) {
				intentUrl = forgotFc2Id + "id";
			}
			else {
				intentUrl = forgotFc2Id + "en";
			}
			return intentUrl;
		}


		public Uri getTermsOfUse(Context context) {
			final Uri.Builder builder = new Uri.Builder();

			// Locale.getDefaultは端末の国/言語設定そのものを取得できない可能性がある
			final Locale locale = (context.getResources().getConfiguration()).locale;
			final String getLanguage = locale.getLanguage();
			// Adds th to the forgot-ID language list. Only zh with country CN switches the host to
			// the alternate help domain; every other branch uses the default help host, giving
			// paths such as video/tos/de with fragment service_video.
			if (getLanguage.equals("ja") || getLanguage.equals("ru") || getLanguage.equals("fr")
					|| getLanguage.equals("ko") || getLanguage.equals("es") || getLanguage.equals("de")
					|| getLanguage.equals("pt") || getLanguage.equals("vi") || getLanguage.equals("th")) {
				builder
				.scheme("http")
				.authority(DomainDefinition.HELP_DEFAULT)
				.path("video/tos/" + getLanguage)
				.fragment("service_video");
			} else if (getLanguage.equals("zh")) {
				final String getCountry = locale.getCountry();
				if("CN".equalsIgnoreCase(getCountry)){
					builder
					.scheme("http")
					.authority(DomainDefinition.HELP_CN)
					.path("video/tos/cn")
					.fragment("service_video");
				}else{
					builder
					.scheme("http")
					.authority(DomainDefinition.HELP_DEFAULT)
					.path("video/tos/tw")
					.fragment("service_video");
				}
			}
			else if (getLanguage.equals("in") || getLanguage.equals("id")) {
				builder
				.scheme("http")
				.authority(DomainDefinition.HELP_DEFAULT)
				.path("video/tos/id")
				.fragment("service_video");
			}
			else {
				builder
				.scheme("http")
				.authority(DomainDefinition.HELP_DEFAULT)
				.path("video/tos/en")
				.fragment("service_video");
			}
			return builder.build();
		}

		public Uri getCopyrightGuideline(Context context) {
			final Uri.Builder builder = new Uri.Builder();

			// Locale.getDefaultは端末の国/言語設定そのものを取得できない可能性がある
			final Locale locale = (context.getResources().getConfiguration()).locale;
			final String getLanguage = locale.getLanguage();
			if (getLanguage.equals("ja") || getLanguage.equals("fr")
					|| getLanguage.equals("ko") || getLanguage.equals("es") || getLanguage.equals("de")
					|| getLanguage.equals("pt") || getLanguage.equals("vi")) {
				builder
				.scheme("http")
				.authority(DomainDefinition.HELP_DEFAULT)
				.path("copyrights/tos/")
				.appendPath(getLanguage);
			} else if (getLanguage.equals("zh")) {
				final String getCountry = locale.getCountry();
				if("CN".equalsIgnoreCase(getCountry)){
					builder
					.scheme("http")
					.authority(DomainDefinition.HELP_CN)
					.path("copyrights/tos/")
					.appendPath("cn");
				}else{
					builder
					.scheme("http")
					.authority(DomainDefinition.HELP_DEFAULT)
					.path("copyrights/tos/")
					.appendPath("tw");
				}
			}
			else {
				builder
				.scheme("http")
				.authority(DomainDefinition.HELP_DEFAULT)
				.path("copyrights/tos/")
				.appendPath("en");
			}
			return builder.build();
		}

		/**
		 * ID取得時--画像URLのAPI
		 */
		public String getGetX_ImgCode() {
			// Image-code and ID-creation requests share one https endpoint without the forced
			// port.
			return getSslSignupApi(false).toString();
		}

		/**
		 * ID取得時--ID作成API
		 */
		public String getNewFc2Id() {
			return getSslSignupApi(false).toString();
		}

		public String getNewFc2Id_SSL() {
			return getSslSignupApi(true).toString();
		}

		/**
		 * SSL通信の為のhttpsのurl作成
		 *
		 * @param usePort
		 *            443を強制で指定するかどうか
		 */
		private Uri getSslSignupApi(boolean usePort) {
			final Uri.Builder builder = new Uri.Builder();
			builder.scheme("https");
			if (usePort) {
				// 443 is the https default port, so both forms reach the same port;
				// encodedAuthority keeps the colon unescaped.
				builder.encodedAuthority("secure." + domainIdFc2 + ":443");
			} else {
				builder.encodedAuthority("secure." + domainIdFc2);
			}
			builder.appendPath("signup_api.php");
			return builder.build();
		}

		public String getNewVideoId() {
			return newVideoId;
		}

		public String getIntroduceVideo(Context context, String videoId) {
			// videoId goes into an encoded query parameter, and the language segment is always
			// present here, unlike in getBlogVideoTag.
			final Uri.Builder builder = new Uri.Builder().scheme("http").authority(domainVideo)
					.path(getLangForVideoBrowser(context)).appendPath("content.php")
					.appendQueryParameter("kobj_up_id", videoId);
			return builder.build().toString();
		}

		public String getBlogVideoScriptSrc() {
			final Uri.Builder builder = new Uri.Builder();
			builder.scheme("http");
			// The static host follows the live video domain: any non-default domain selects the
			// alternate static host.
			if (DomainDefinition.VIDEO_DEFAULT.equals(domainVideo)) {
				builder.authority("static.fc2.com");
			} else {
				builder.authority("static.fc2cn.com");
			}
			builder.path("video");
			builder.appendPath("js");
			builder.appendPath("outerplayer.min.js");
			return builder.build().toString();
		}

		public String getBlogVideoTag(Context context, String videoId, boolean isAdult) {

			String setLangPath = null;
			//動画の場合は国・言語選択を反映する
			if (DomainDefinition.VIDEO_DEFAULT.equals(domainVideo)) {
				// Outside the default domain no language segment is added, matching getPaymentUrl.
				setLangPath = getLangForVideoBrowser(context);
			}

			final Uri.Builder builder = new Uri.Builder();
			builder.scheme("http");
			builder.authority(domainVideo);
			builder.path(setLangPath);
			// Example: Japanese locale on the default domain with isAdult true gives the path
			// /ja/a/content/{videoId}.
			if (isAdult) {
				builder.appendPath("a");
			}
			builder.appendPath("content");
			builder.appendPath(videoId);
			return builder.build().toString();
		}

		public Uri getVideoContent(Context context, String videoId) {
			final Uri.Builder builder = new Uri.Builder().scheme("http").authority(domainVideo)
					.path(getLangForVideoBrowser(context)).appendPath("content").appendPath(videoId);
			return builder.build();
		}

		public Uri getFC2Blog(Context context) {
			final String packageName = context.getPackageName();

			//Version Code
			int versionCode = 0;
			// versionCode stays 0 when the lookup fails. The referrer value is pre-encoded (%3D
			// for '=', %26 for '&'), so utm_medium stays inside the referrer parameter instead of
			// becoming a top-level one.
			try {
				final PackageInfo pi = (context.getPackageManager()).getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				versionCode = pi.versionCode;
			} catch (final PackageManager.NameNotFoundException e) {
				/* Ignore */
			}

			final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
					+ context.getString(R.string.packagename_fc2blog)
					+ "&referrer=utm_source%3Dcom.fc2.android.fc2video.v" + versionCode + "%26utm_medium%3Dreferral");

			return uri;
		}

		public Uri getFC2BlogTopics(Context context) {
			final String packageName = context.getPackageName();

			//Version Code
			int versionCode = 0;
			// Same as getFC2Blog except for the package-name resource placed in the id parameter.
			try {
				final PackageInfo pi = (context.getPackageManager()).getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				versionCode = pi.versionCode;
			} catch (final PackageManager.NameNotFoundException e) {
				/* Ignore */
			}

			final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
					+ context.getString(R.string.packagename_fc2blog_viewer)
					+ "&referrer=utm_source%3Dcom.fc2.android.fc2video.v" + versionCode + "%26utm_medium%3Dreferral");

			return uri;
		}

		public static Uri getDefaultBannerTalk(Context context) {
			final String packageName = context.getPackageName();

			// Uses this app's package name as the utm_source, with no version code. Being static,
			// it does not depend on the current domains.
			final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
					+ context.getString(R.string.packagename_fc2talk)
					+ "&referrer=utm_source%3D" + packageName + "%26utm_medium%3Dreferral");

			return uri;
		}

		public static Uri getDefaultBannerNovel(Context context) {
			// A fixed address that depends neither on the domains nor on the locale.
			return Uri.parse("http://novel.fc2.com/");
		}

		public String getFlashFree() {
			return flashFree;
		}

		private String getLangForVideoBrowser(Context context) {
			// The en default covers every language not matched below; the mapping matches
			// getForgotFc2Id.
			String retLang = "en";

			//Locale.getDefaultは端末の国/言語設定そのものを取得できない可能性がある
			final Locale locale = (context.getResources().getConfiguration()).locale;
			final String getLanguage = locale.getLanguage();
			if( getLanguage.equals("ja")
					|| getLanguage.equals("ko")
					|| getLanguage.equals("de")
					|| getLanguage.equals("es")
					|| getLanguage.equals("fr")
					|| getLanguage.equals("ru")
					|| getLanguage.equals("pt")
					|| getLanguage.equals("vi") ) {
				retLang = getLanguage;
			}
			else if (getLanguage.equals("in") || getLanguage.equals("id")) {
				retLang = "id";
			}
			else if (getLanguage.equals("zh")) {
				final String getCountry = locale.getCountry();
				if ("CN".equalsIgnoreCase(getCountry)) {
					retLang = "cn";
				} else {
					retLang = "tw";
				}
			}

			return retLang;
		}
	}

	/**
	 * Two sets of host names: the defaults, and the alternate set that setDomain uses for the CN
	 * case. The class is inner but not static, which is allowed here because its static members
	 * are compile-time constant strings.
	 */
	private class DomainDefinition {
		private static final String VIDEO_DEFAULT = "video.fc2.com";
		private static final String IDFC2_DEFAULT = "id.fc2.com";
		private static final String APPSFC2_DEFAULT = "apps.fc2.com";
		private static final String HELP_DEFAULT = "help.fc2.com";

		private static final String APPS_CN = "fc2apps.net";
		private static final String HELP_CN = "help.fc2cn.com";
		private static final String IDFC2_CN = "id.fc2cn.com";
	}


	/**
	 * The private constructor keeps the class static-only.
	 */
	private CommonDestination(){
	}
}
