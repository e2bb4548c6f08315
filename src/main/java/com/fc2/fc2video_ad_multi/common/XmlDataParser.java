/*
 * Turns XML response text into nested HashMaps with Android's XmlPullParser, then converts those
 * maps into the app's data objects. parseXmlString picks one of several pull-event loops by parse
 * type. Each loop tracks the current element name and the map being written to, stores text under
 * the element name, and collects repeated items (video, album, member, category, content, friend,
 * error) into lists of their own maps. Most loops read the mTargetData field rather than their
 * argument, so they must be reached through parseXmlString, which sets it first. The convert
 * methods read those maps by key, casting values and parsing numbers with per-field fallbacks.
 */
package com.fc2.fc2video_ad_multi.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.common.data.CategoryData;
import com.fc2.fc2video_ad_multi.controller.data.AlbumListData;
import com.fc2.fc2video_ad_multi.controller.data.CreateIdRegistErrData;
import com.fc2.fc2video_ad_multi.controller.data.MemberUserData;
import com.fc2.fc2video_ad_multi.controller.data.NormalVideoData;
import com.fc2.fc2video_ad_multi.controller.data.UserDetailData;
import com.fc2.fc2video_ad_multi.controller.data.VideoDetailData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlDataParser {
	/**
	 * Element names compared against parser.getName(); VIDEO_URL and ADS_LINK both hold "url", the
	 * first as a tag inside content data and the second as a key in the advertise map.
	 */
	private static final String VIDEO_DATA = "video";
	private static final String VIDEO_THUMB_URL = "thumb_url";
	private static final String VIDEO_URL = "url";
	private static final String VIDEO_ERROR_PARAM = "param";
	private static final String MEMBER_DATA = "member";
	private static final String LINK_WORD = "link_word";
	private static final String ALBUM = "album";
	private static final String CATEGORY = "category";
	/**
	 * The ADS_* names are the keys adsVideoDataConvertToPref reads from an advertise map built by
	 * parseForGetVersion.
	 */
	private static final String ADS_ENABLE = "enable";
	private static final String ADS_TITLE = "title";
	private static final String ADS_COUNTER = "counter";
	private static final String ADS_LINK = "url";
	/**
	 * parseForGetVersion files path elements under the literal "path", which is the same key read
	 * back through this constant.
	 */
	private static final String ADS_PATH = "path";
	
	/*ターゲットとなるXMLデータを入れておくString変数。*/
	private String mTargetData = null;

	/**
	 * XMLParseメインメソッド
	 * @param targetData ターゲットとなるXMLデータ
	 * @param parseType 何のデータをパースするのか選択する
	 * @return パースデータをHashMap<String, Object>形式に落として返す。失敗時はnull
	 */
	public HashMap<String, Object> parseXmlString(String targetData, AppDefinitions.PARSE_TYPE parseType) {
		// parseNormal, parseWithDataList, parseAlbumListData, parseWithUrlList,
		// parseWithMemberData and parseWithAlbumDataList parse this field, not their targetData
		// argument, so it must be set before the switch runs.
		mTargetData = targetData;	//後続メソッドに使うのでフィールドに突っ込んどく
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		
		try {
			// A parse type with no case here leaves retMap empty, and that empty map is returned,
			// not null.
			switch (parseType) {
			case LOGIN:
			case GET_PUB_KEY:
			case ALBUM_ADD:
			case ALBUM_DELETE:
			case ALBUM_EDIT:
			case TO_ALBUM:
			case FROM_ALBUM:
			case VOTE:
			case MEMBER_EDIT:
			case HISTORY_DELETE:
			case HISTORY_DELETE_ALL:
			case HISTORY_ADD:
			case UPLOAD:
			case VIDEO_EDIT:
			case VIDEO_DELETE:
				parseNormal(targetData, retMap);
				break;
			case GET_VERSION:
				parseForGetVersion(targetData, retMap);
				break;
			case CONTENT_SEARCH:
			case MEMBER_SEARCH:
			case HISTORY:
			case RANKING:
			case CATEGORY_LIST:
			case MY_CONTENTS:
				parseWithDataList(targetData, retMap);
				break;
			case ALBUM_LIST:
				parseAlbumListData(targetData, retMap);
				break;
			case CONTENT:
				parseWithUrlList(targetData, retMap);
				break;
			case MEMBER:
				parseWithMemberData(targetData, retMap);
				break;
			case ALBUM:
				parseWithAlbumDataList(targetData, retMap);
				break;
			case NEWID_AUTHIMGCODE:
			case NEWID_REGIST_SERVICE:
			case NEWID_LOGINID:
			case NEWID_ADD_VIDEO:
				parseWithNewFC2Id(targetData, retMap);
				break;
			}
		} catch (Exception e) {	//パース中の例外はすべてここでまとめて処理する
			// Any exception ends up here, including a NullPointerException or ClassCastException
			// from a document whose shape a loop does not expect, so callers must treat null as
			// the only failure signal.
			retMap = null;	//nullを返すことで呼び出し先から失敗したことがわかるようにする
		}
		
		return retMap;
	}
	
	/**
	 * 汎用パース<br>
	 * ネストしていないXMLデータをパースするためのメソッド<br>
	 * 基本はこのメソッドを使うが、パースエラーが発生したときは素直に処理を分けよう
	 * @param targetData
	 * @param retMap
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseNormal(String targetData, HashMap<String, Object> retMap) throws XmlPullParserException, IOException {
		// Flat parse: every element except the root becomes one String entry in retMap, keyed by
		// its name. For example, a root holding status "0" and msg "ok" gives {status:"0",
		// msg:"ok"}; a repeated name keeps only its last text.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(mTargetData.getBytes());
		boolean isFinish = false;
		String objectKey = null;
		try{
			parser.setInput(is, "UTF-8");	//inputにStringでなくstreamをそのまま入れる。
			int eventType = parser.getEventType();	//はじめのイベントタイプ

			//XMLドキュメントが取得できなくなるまで実行
			while (eventType != XmlPullParser.END_DOCUMENT 
					&& !isFinish) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					//Documentの全てが始まっていないいのでとくに何もなし
					break;
				case XmlPullParser.START_TAG:
					//タグが始まったらそのタグ種類を取得してタグ内のテキストを取得する準備をする
					//とりあえずタグの名前がfc2か否かだけ確認する。それだけでやる事たいていわかるから。
					String parserName = parser.getName();
					// The root element leaves objectKey untouched (null at the start), so text
					// directly inside it is not stored under the root's name.
					if (!parserName.equalsIgnoreCase("fc2")) {
						objectKey = parserName;
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing the key on every end tag stops the text between one element's close
					// and the next element's open from being written over the value just stored.
					objectKey = null;
					break;
				case XmlPullParser.TEXT:
					//objectがnullなことがあるのは初期状態or要素外の空白or改行文字をとってる場合のみなのでbreakしとく
					String registObject = parser.getText();
					if(null != objectKey){
						if(null != registObject){
							// An element with no text content produces no TEXT event, so its key
							// is absent from the map rather than mapped to an empty string.
							retMap.put(objectKey, registObject);
						}else{
							retMap.put(objectKey, "");
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw e;	//ここのcatchは親に丸投げする。
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * ArrayListを持つタイプのデータをパース<br>
	 * 検索結果データ、ランキングデータ、履歴データ、カテゴリ別のリストなど<br>
	 * 
	 * @param targetData
	 * @param retMap
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseWithDataList(String targetData, HashMap<String, Object> retMap) throws XmlPullParserException, IOException {
		// Parses list responses: top-level fields go straight into retMap, and each video, member,
		// album or category element gets its own map. The finished list is stored under that item
		// element's name. Example: a root holding total "2" and two video elements gives
		// {total:"2", video:[{...},{...}]}.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(mTargetData.getBytes());
		boolean isFinish = false;
		String objectKey = null;
		
		//Arrayを格納するための変数
		ArrayList<HashMap<String, Object>> dataList = null;
		// Points at retMap between items and at the current item's map inside one; text is always
		// written through this reference.
		HashMap<String, Object> registTargetMap = null;	//使うのはlink_wordとvideoとmemberのとき
		
		//Arrayデータタグ名を格納するための変数
		String tempTagStr = null;

		//以下はmemberデータをパースするとき限定
		ArrayList<String> linkWordList = null;	//link_word格納用
		
		try{
			parser.setInput(is, "UTF-8");	//inputにStringでなくstreamをそのまま入れる。
			int eventType = parser.getEventType();	//はじめのイベントタイプ

			//XMLドキュメントが取得できなくなるまで実行
			while (eventType != XmlPullParser.END_DOCUMENT 
					&& !isFinish) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					//Documentの全てが始まっていないいのでとくに何もなし
					break;
				case XmlPullParser.START_TAG:
					//タグが始まったらそのタグ種類を取得してタグ内のテキストを取得する準備をする
					String parserName = parser.getName();
					//最初のタグだった場合はリストデータの保持クラス
					if (parserName.equalsIgnoreCase("fc2")) {
						// The list exists only once the root element has been seen; an item end
						// tag without it throws, and parseXmlString then returns null.
						dataList = new ArrayList<HashMap<String, Object>>();
						registTargetMap = retMap;	//これはヤな予感
						//videoだった場合はビデオパース用
					}else if(parserName.equals(VIDEO_DATA)
							|| parserName.equals(MEMBER_DATA)
							|| parserName.equals(ALBUM)
							|| parserName.equals(CATEGORY)){
						// Records the last item element's name; with no item at all it stays null,
						// and the empty list is stored under a null key.
						tempTagStr = parserName;
						//新規にmapを作り、終了タグで格納する
						HashMap<String, Object> subDataMap = new HashMap<String, Object>();
						registTargetMap = subDataMap;
					}
					//ここで初めてキーがlink_wordのときにlink_word用のListを初期化する
					else if(parserName.equals(LINK_WORD)) {
						// The link-word list is created lazily at the first link_word in a member
						// and cleared at that member's end, so each member's words do not leak
						// into the next.
						if(null == linkWordList){
							linkWordList = new ArrayList<String>();
						}
						objectKey = parserName;
					}
					//どれにも当てはまらないときはとりあえずここ。
					else {
						objectKey = parserName;
					}
					break;
				case XmlPullParser.END_TAG:
					parserName = parser.getName();	//解析処理で使いまわすのでここに置いとくことにシフトチェンジ
					//videoまたはアルバムが終わったとき
					if(parserName.equals(VIDEO_DATA)
							|| parserName.equals(ALBUM)
							|| parserName.equals(CATEGORY)){
						// Closing a video, album or category moves its map into the list and sends
						// later writes back to retMap.
						dataList.add(registTargetMap);
						registTargetMap = retMap;
					}
					//memberが終わったとき
					else if(parserName.equals(MEMBER_DATA)){
						// The link-word list is stored even when null, so a member with no
						// link_word elements still has the key, mapped to null.
						registTargetMap.put(LINK_WORD, linkWordList);	//その他名前のデータは一旦ここでまとめて入れ込みを行う
						dataList.add(registTargetMap);
						registTargetMap = retMap;
						linkWordList = null;	//忘れずclearする
					}
					//それ以外の場合
					else{
						// Item start tags do not touch objectKey, so this reset on every other end
						// tag is what keeps text between items from being stored.
						objectKey = null;
					}
					break;
				case XmlPullParser.TEXT:
					//objectがnullなことがあるのは初期状態or要素外の空白or改行文字をとってる場合のみなのでbreakしとく
					String registObject = parser.getText();
					if(null != objectKey){
						if(objectKey.equals(LINK_WORD)){
							// Each link_word text is appended rather than keyed, so repeated words
							// are all kept in document order.
							linkWordList.add(registObject);
						}else if(!objectKey.equals("")){
							if(null != registObject){
								registTargetMap.put(objectKey, registObject);
							}else{
								registTargetMap.put(objectKey, "");
							}
						}
					}
					break;
				}
				eventType = parser.next();
			}
			retMap.put(tempTagStr, dataList);	//Mapに格納する前にGETタグ名を使いやすい状態にしておく。以上が終わったら丸ごと収納。
		} catch (XmlPullParserException e) {
			throw e;	//ここのcatchは親に丸投げする。
		} catch (IOException e) {
			throw e;
		}
	}
	
	/**
	 * アルバムリスト用のもの<br>
	 * 
	 * @param targetData
	 * @param retMap
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseAlbumListData(String targetData, HashMap<String, Object> retMap) throws XmlPullParserException, IOException {
		// Like parseWithDataList, but only album elements become list items, and video, vid and
		// any name ending in thumb_url are dropped. Example: an album holding aid "3" and a video
		// with vid "9" gives {album:[{aid:"3"}]}.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(mTargetData.getBytes());
		boolean isFinish = false;
		// parserName is shared between start and end events, so the TEXT branch filters on
		// whichever tag was seen last, opened or closed.
		String parserName = null;
		String objectKey = null;
		//Arrayを格納するための変数
		ArrayList<HashMap<String, Object>> dataList = null;
		HashMap<String, Object> registTargetMap = null;
		
		//Arrayデータタグ名を格納するための変数
		String tempTagStr = null;

		try{
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();	//はじめのイベントタイプ

			//XMLドキュメントが取得できなくなるまで実行
			while (eventType != XmlPullParser.END_DOCUMENT 
					&& !isFinish) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					//Documentの全てが始まっていないいのでとくに何もなし
					break;
				case XmlPullParser.START_TAG:
					//タグが始まったらそのタグ種類を取得してタグ内のテキストを取得する準備をする
					parserName = parser.getName();
					//最初のタグだった場合はリストデータの保持クラス
					if (parserName.equalsIgnoreCase("fc2")) {
						dataList = new ArrayList<HashMap<String, Object>>();
						// Top-level fields outside any album are written directly into retMap.
						registTargetMap = retMap;	//これはヤな予感
					}else if(parserName.equals(ALBUM)){
						tempTagStr = parserName;
						//新規にmapを作り、終了タグで格納する
						HashMap<String, Object> subDataMap = new HashMap<String, Object>();
						registTargetMap = subDataMap;
					}
					//ビデオタグ系を無視する
					else if(parserName.equals(VIDEO_DATA) || parserName.equals("vid")){
					}else if(parserName.endsWith(VIDEO_THUMB_URL)){
						//サムネイルURLも無視する
					}else{
						objectKey = parserName;
					}
					break;
				case XmlPullParser.END_TAG:
					parserName = parser.getName();	//解析処理で使いまわすのでここに置いとくことにシフトチェンジ
					// Each album end moves that album's map into the list and sends writes back to
					// retMap.
					if(parserName.equals(ALBUM)) {
						dataList.add(registTargetMap);
						registTargetMap = retMap;
						break;
					}else {
						objectKey = null;
						break;
					}
				case XmlPullParser.TEXT:
					//objectがnullなことがあるのは初期状態or要素外の空白or改行文字をとってる場合のみなのでbreakしとく
					String registObject = parser.getText();
					//videoのタグを無視する
					if(!parserName.equals(VIDEO_DATA) 
							&& !parserName.equals("vid")){
						// endsWith matches both thumb_url and any longer name with that suffix, so
						// all such elements are ignored.
						if(!parserName.endsWith(VIDEO_THUMB_URL)){
							if(null != objectKey){
								if(null != registObject){
									registTargetMap.put(objectKey, registObject);
								}else{
									registTargetMap.put(objectKey, "");
								}
							}
						}
					}
					break;
				}
				eventType = parser.next();
			}
			retMap.put(tempTagStr, dataList);	//Mapに格納する前にGETタグ名を使いやすい状態にしておく。以上が終わったら丸ごと収納。
		} catch (XmlPullParserException e) {
			throw e;	//ここのcatchは親に丸投げする。
		} catch (IOException e) {
			throw e;
		}
	}
	
	/**
	 * 動画コンテンツを取得するためのコンテンツ用<br>
	 * @param targetData
	 * @param retMap
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseWithUrlList(String targetData, HashMap<String, Object> retMap) throws XmlPullParserException, IOException {
		// Parses a single content response: scalar elements are stored flat in retMap, while url
		// and thumb_url elements are gathered into two ordered lists attached when the video
		// element closes. Example: a video with vid "a" and two url elements gives {vid:"a",
		// url:["u1","u2"], thumb_url:null}.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(mTargetData.getBytes());
		ArrayList<String> urlStrings = null;
		ArrayList<String> thumbUrlStrings = null;

		try{
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();	//はじめのイベントタイプ

			//XMLドキュメントが取得できなくなるまで実行
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String registKey;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					//Documentの全てが始まっていないいのでとくに何もなし
					break;
				case XmlPullParser.START_TAG:
					//タグが始まったらそのタグ種類を取得してタグ内のテキストを取得する準備をする
					String tag = parser.getName();
					registKey = null;
					//グループの最初or動画データだったり、
					//paramタグのときはregisterKeyをnullにして下でputしない
					if(tag.equalsIgnoreCase("fc2") 
							|| tag.equals(VIDEO_DATA)
							|| tag.equals(VIDEO_ERROR_PARAM)){
						registKey = null;
					}else if(tag.equals(VIDEO_URL)) {
						if(null == urlStrings){
							urlStrings = new ArrayList<String>();
						}
						// nextText reads the text and leaves the parser on this element's end tag,
						// so the loop's next() moves past it and the END_TAG case never sees it.
						urlStrings.add(parser.nextText());
					} else if(tag.equals(VIDEO_THUMB_URL)){
						if(null == thumbUrlStrings){
							thumbUrlStrings = new ArrayList<String>();
						}
						thumbUrlStrings.add(parser.nextText());
					}else{
						registKey = tag;
					}
					if(null != registKey){
						// Because nextText is used for every other tag, any element not listed
						// above must contain only text; one with child elements makes nextText
						// throw, and the whole parse returns null.
						String registValue = parser.nextText();
						if(null == registValue){
							registValue = "";
						}
						retMap.put(registKey, registValue);
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
					// Both lists are stored only when a video element closes; each stays null if
					// its kind of element never appeared, and convertVideoDetailData reads them as
					// ArrayLists.
					if(endTag.equals(VIDEO_DATA)){
						retMap.put(VIDEO_URL, urlStrings);
						retMap.put(VIDEO_THUMB_URL, thumbUrlStrings);
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw e;	//ここのcatchは親に丸投げする。
		} catch (IOException e) {
			throw e;
		}
	}
	
	/**
	 * GetVersion用<br>
	 * 
	 * @param targetData
	 * @param retMap
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @throws Exception
	 */
	private void parseForGetVersion(String targetData, HashMap<String, Object> retMap) throws XmlPullParserException, IOException, Exception {
		// Parses the version response, the only loop besides parseWithNewFC2Id that reads its
		// argument rather than the field. Root-level fields go into retMap, and an advertise
		// element becomes a sub-map stored under "advertise". Example: version "3" plus an
		// advertise with enable "true" and one path "a" gives {version:"3",
		// advertise:{enable:"true", path:["a"]}}.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(targetData.getBytes());
		HashMap<String, Object> registTargetMap = null;
		HashMap<String, Object> subMap = null;
		// Created once per parse and not reset at each advertise element, so all path texts in the
		// document accumulate in this one list.
		ArrayList<String> adsUrls = new ArrayList<String>();

		try {
			parser.setInput(is, "UTF-8"); // inputにStringでなくstreamをそのまま入れる。
			int eventType = parser.getEventType(); // はじめのイベントタイプ

			// XMLドキュメントが取得できなくなるまで実行
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag;
				String registKey;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Documentの全てが始まっていないいのでとくに何もなし
					break;
				case XmlPullParser.START_TAG:
					// タグが始まったらそのタグ種類を取得してタグ内のテキストを取得する準備をする
					tag = parser.getName();
					registKey = null;
					//fc2タグが来た場合は、retMapに書き込む
					if ("fc2".equalsIgnoreCase(tag)) {
						// Writes go to retMap until an advertise element opens.
						registTargetMap = retMap;
					}else if ("advertise".equals(tag)) {
						//advertiseタグが来た場合、adsにつかうhashmapを作成する
						subMap = new HashMap<String, Object>();
						//このmapに書き込む
						registTargetMap = subMap;
						
					}else{
						//advertiseタグ配下のデータの場合
						if(null != subMap){
							// subMap is non-null only between an advertise start and its end, so
							// path elements are collected into the list only there; outside
							// advertise, a path element is stored as an ordinary key.
							if("path".equals(tag)){
								//pathタグの場合はURLリストに追加する
								adsUrls.add(parser.nextText());
							}else{
								registKey = tag;	
							}
						}else{
							registKey = tag;
						}
					}
					//キーが存在する場合値を格納していく
					if (!TextUtils.isEmpty(registKey)) {
						String registObject = parser.nextText();
						if (registObject == null) {
							registObject = "";
						}
							registTargetMap.put(registKey, registObject);
						
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					//advertiseタグが閉じたらpathリストを格納してmapに埋め込み
					if("advertise".equals(tag)){
						// Closing advertise attaches the path list and stores the sub-map in
						// retMap; resetting subMap sends later elements back to the root-level
						// branch.
						subMap.put("path", adsUrls);
						registTargetMap = retMap;
						registTargetMap.put(tag, subMap);
						subMap = null;
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw e; // ここのcatchは親に丸投げする。
		} catch (IOException e) {
			throw e;
		} catch (Exception e1) {
			throw e1;
		}
	}
	
	/**
	 * memberデータ用パース
	 * @param targetData
	 * @param retMap
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseWithMemberData(String targetData, HashMap<String, Object> retMap) throws XmlPullParserException, IOException {
		// Parses a member profile: top-level fields go into retMap, and each content, album or
		// friend element gets its own map, collected into lists. When the member element closes,
		// the three lists and any link words are stored in retMap under "content", "album",
		// "friend" and "link_word"; convertUserDetailData reads that shape.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(mTargetData.getBytes());
		String objectKey = null;
		
		//移すものは一旦ここに一時保持する。最終的に大元のmapに移し替える
		HashMap<String, Object> targetMap = null;
		ArrayList<HashMap<String, Object>> contentArray = null;
		ArrayList<HashMap<String, Object>> albumArray = null;
		ArrayList<HashMap<String, Object>> friendArray = null;
		HashMap<String, Object> contentMap = null;
		HashMap<String, Object> albumMap = null;
		HashMap<String, Object> friendMap = null;
		ArrayList<String> linkWordArray = null;
		
		try{
			parser.setInput(is, "UTF-8");	//inputにStringでなくstreamをそのまま入れる。
			int eventType = parser.getEventType();	//はじめのイベントタイプ

			//XMLドキュメントが取得できなくなるまで実行
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					//書き込み先を大元のmapにしておく
					targetMap = retMap;
					break;
				case XmlPullParser.START_TAG:
					//タグが始まったらそのタグ種類を取得してタグ内のテキストを取得する準備をする
					String parserName = parser.getName();
					// Item start tags switch the target map without touching objectKey; other
					// container tags, such as member itself, set objectKey, so text directly after
					// their opening tag is stored under their own name.
					if(parserName.equals("content")){
						contentMap = new HashMap<String, Object>();
						targetMap = contentMap;
					}else if(parserName.equals("album")){
						albumMap = new HashMap<String, Object>();
						targetMap = albumMap;
					}else if(parserName.equals("friend")){
						friendMap = new HashMap<String, Object>();
						targetMap = friendMap;
					}
					else if(parserName.equals(LINK_WORD)){
						// The link-word list is created on the first link_word and never reset,
						// since one document holds one member.
						if(null == linkWordArray){
							linkWordArray = new ArrayList<String>();
						}
						objectKey = parserName;
					}
					else {
						objectKey = parserName;
					}
					break;
				case XmlPullParser.END_TAG:
					parserName = parser.getName();	//解析処理で使いまわすのでここに置いとくことにシフトチェンジ
					// Each item list is created on its first closing item; a list whose item kind
					// never appears stays null and is stored as null.
					if(parserName.equals("content")){
						if(null == contentArray){
							contentArray = new ArrayList<HashMap<String, Object>>();;
						}
						contentArray.add(contentMap);
						targetMap = retMap;
					}else if(parserName.equals("album")){
						if(null == albumArray){
							albumArray = new ArrayList<HashMap<String, Object>>();;
						}
						albumArray.add(albumMap);
						targetMap = retMap;
					}else if(parserName.equals("friend")){
						if(null == friendArray){
							friendArray = new ArrayList<HashMap<String, Object>>();;
						}
						friendArray.add(friendMap);
						targetMap = retMap;
					}else if(parserName.equals(MEMBER_DATA)){
						retMap.put("content", contentArray);
						retMap.put("album", albumArray);
						retMap.put("friend", friendArray);
						if(null != linkWordArray){
							retMap.put(LINK_WORD, linkWordArray);
						}
					}else{
						objectKey = null;
					}
					break;
				case XmlPullParser.TEXT:
					//objectがnullなことがあるのは初期状態or要素外の空白or改行文字をとってる場合のみなのでbreakしとく
					String registObject = parser.getText();
					if(null != objectKey){
						//ただのnull値の場合と\n文字の場合がある
						if(objectKey.equals("")){
							;
						}else if(objectKey.equals(LINK_WORD)){
							// Link words are appended in document order instead of being keyed.
							linkWordArray.add(registObject);
						}else{
							if(null != registObject){
								targetMap.put(objectKey, registObject);
							}else{
								targetMap.put(objectKey, "");
							}
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw e;	//ここのcatchは親に丸投げする。
		} catch (IOException e) {
			throw e;
		}
	}
	
	/**
	 * ALBUMのコンテンツ用<br>
	 * 
	 * @param targetData
	 * @param retMap
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseWithAlbumDataList(String targetData, HashMap<String, Object> retMap) throws XmlPullParserException, IOException {
		// Parses one album with its videos: album fields go into an album map, and each video
		// element gets its own map collected into a list. On album close the list is stored in the
		// album map under "video" and the album map in retMap under "album". Example: an album
		// with aid "5" holding one video with vid "9" gives {album:{aid:"5", video:[{vid:"9"}]}}.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(mTargetData.getBytes());
		String objectKey = null;
		//Arrayを格納するための変数
		HashMap<String, Object> albumDataMap = null;
		ArrayList<HashMap<String, Object>> VideoList = null;
		//構築に必要なリスト管理Map
		HashMap<String, Object> registTargetMap = null;
		
		try{
			parser.setInput(is, "UTF-8");	//inputにStringでなくstreamをそのまま入れる。
			int eventType = parser.getEventType();	//はじめのイベントタイプ

			//XMLドキュメントが取得できなくなるまで実行
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					//Documentの全てが始まっていないいのでとくに何もなし
					break;
				case XmlPullParser.START_TAG:
					//タグが始まったらそのタグ種類を取得してタグ内のテキストを取得する準備をする
					String parserName = parser.getName();
					//最初のタグだった場合はリストデータの保持クラス
					if (parserName.equalsIgnoreCase("fc2")) {
						//アルバムデータ作成
						albumDataMap = new HashMap<String, Object>();
						// Both the album map and the video list are created at the root element,
						// so an album or video tag arriving before it would write through a null
						// reference and fail the parse.
						VideoList = new ArrayList<HashMap<String, Object>>();
						registTargetMap = retMap;	//これはヤな予感
					}else if(parserName.equals("album")){
						//アルバムに変更
						registTargetMap = albumDataMap;
					}else if(parserName.equals("video")) {
						//videoタグに遷移
						HashMap<String, Object> videoDataMap = new HashMap<String, Object>();
						registTargetMap = videoDataMap;
					}
					else {
						objectKey = parserName;
					}
					break;
				case XmlPullParser.END_TAG:
					parserName = parser.getName();	//解析処理で使いまわすのでここに置いとくことにシフトチェンジ
					if(parserName.equals("album")){
						// At this point the target is the album map again, because each video end
						// tag restores it.
						registTargetMap.put("video", VideoList);;
						retMap.put("album", registTargetMap);
						objectKey = null;
						registTargetMap = retMap;
					}else if(parserName.equals("video")) {
						// Closing a video appends its map and sends later fields back to the album
						// map.
						VideoList.add(registTargetMap);	//videoTagが閉じられたのでvideoListにmapが追加される
						registTargetMap = albumDataMap;
					}else{
						objectKey = null;
					}
					break;
				case XmlPullParser.TEXT:
					//objectがnullなことがあるのは初期状態or要素外の空白or改行文字をとってる場合のみなのでbreakしとく
					String registObject = parser.getText();
					if(null != objectKey){
						if(null != registObject){
							registTargetMap.put(objectKey, registObject);
						}else{
							registTargetMap.put(objectKey, "");
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw e;	//ここのcatchは親に丸投げする。
		} catch (IOException e) {
			throw e;
		}
	}
	
	/**
	 * 新FC2ID取得用<br>
	 * 
	 * @param targetData
	 * @param retMap
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @throws Exception
	 */
	private void parseWithNewFC2Id(String targetData, HashMap<String, Object> retMap) throws XmlPullParserException, IOException, Exception {
		// Parses account-creation responses: scalar fields go into retMap, and each error element
		// becomes a map holding only its code and msg. Those maps are stored as a list under
		// "error". Example: errorcount "1" and one error with code "10" and msg "m" give
		// {errorcount:"1", error:[{code:"10", msg:"m"}]}.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(targetData.getBytes());
		String objectKey = null;
		HashMap<String, Object> registTargetMap = retMap;
		String tempSubTag = null;
		
		//エラーデータ用
		ArrayList<HashMap<String, Object>> subList = null;
		HashMap<String, Object> subMap = null;

		try {
			parser.setInput(is, "UTF-8");	//inputにStringでなくstreamをそのまま入れる。
			int eventType = parser.getEventType();	//はじめのイベントタイプ
			//XMLドキュメントが取得できなくなるまで実行
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					//Documentの全てが始まっていないいのでとくに何もなし
					break;
				case XmlPullParser.START_TAG:
					//タグが始まったらそのタグ種類を取得してタグ内のテキストを取得する準備をする
					tag = parser.getName();
					objectKey = null;
					
					// The response and errorcount tags match ignoring case, while error, code and
					// msg match case-sensitively.
					if(tag.equalsIgnoreCase("response")){
						registTargetMap = retMap;
					}else if(tag.equalsIgnoreCase("errorcount")){
						registTargetMap = retMap;
						objectKey = tag;
						// The error list is created only when errorcount appears, so an error
						// element without an earlier errorcount hits a null list at its end tag
						// and the parse returns null.
						subList = new ArrayList<HashMap<String, Object>>();
					}else if(tag.equals("error")){
						tempSubTag = tag;
						subMap = new HashMap<String, Object>();
						registTargetMap = subMap;
					}else{
						//errorタグ配下ではcodeとmsgのみ格納する
						if(null != subMap) {
							// Inside an error element, tags other than code and msg leave
							// objectKey null, so their text is never read.
							if(tag.equals("code") || tag.equals("msg")){
								objectKey = tag;
							}
						}else{
							objectKey = tag;
						}
					}
					if (null != objectKey){
						if(!objectKey.equals("")){
							// Every element given a key is read with nextText, so it must contain
							// only text; one with children makes nextText throw and fails the
							// whole parse.
							String registObject = parser.nextText();
							if (registObject == null) {
								registObject = "";
							}
							registTargetMap.put(objectKey, registObject);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if(tag.equals("error")){
						subList.add(subMap);
						subMap = null;
						registTargetMap = retMap;
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}
				eventType = parser.next();
			}
			// The list is stored only if at least one error element was seen and errorcount
			// created the list, so a success response has no "error" key at all.
			if(null != tempSubTag){
				if(null != subList){
					retMap.put(tempSubTag, subList);
				}
			}
		} catch (XmlPullParserException e) {
			throw e;	//ここのcatchは親に丸投げする。
		} catch (IOException e) {
			throw e;
		} catch (Exception e1) {
			throw e1;
		}
	}
	
	/**
	 * パースされたArrayDataをArrayList<VideoData>の形式に落としこむ<br>
	 * @param dataList
	 * @param parseType どの項目からの動画リストか？（パラメータ欠損の有無だけで十分）
	 * @return
	 */
	public ArrayList<NormalVideoData> videoDataListConvert(ArrayList<HashMap<String, Object>> dataList, AppDefinitions.PARSE_TYPE parseType){
		//戻り値リスト初期化
		ArrayList<NormalVideoData> retDataList = new ArrayList<NormalVideoData>();
		
		// A null list gives an empty result, never null.
		if(null != dataList){
			//次項以降で使用するローカル変数
			String tempString = "";
			// These temporaries carry over between fields and items; fields whose setter sits
			// inside the try (adult, convert, frozen, public) keep the object's default when
			// parsing fails.
			int tempInt = 0;
			float tempFloat = 0.0f;
			
			for(int i = 0; i < dataList.size(); i++){
				NormalVideoData destData = new NormalVideoData();
				HashMap<String, Object> srcData = dataList.get(i);
				//1項目の処理を行う
				try{tempString = (String) srcData.get("mid");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setMemberId(tempString);
				try{tempString = (String) srcData.get("mname");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setPosterName(tempString);
				try{tempString = (String) srcData.get("vid");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setVideoId(tempString);
				try{tempString = (String) srcData.get("title");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setTitle(tempString);
				// Integer.parseInt(null) throws NumberFormatException and Float.parseFloat(null)
				// throws NullPointerException; both are RuntimeExceptions, so a missing number
				// takes the fallback.
				try{tempFloat = Float.parseFloat((String) srcData.get("duration"));}catch(RuntimeException e){tempFloat = 0.0f;}	//例外が起きたら0をここにセットしてしまう
				destData.setDuration(tempFloat);
				try{tempInt = Integer.parseInt((String) srcData.get("adult"));destData.setIsAdult(tempInt);}catch(RuntimeException e){}
				// convertとfrozenはMY_CONTENTSのときのみチェック
				if(parseType == AppDefinitions.PARSE_TYPE.MY_CONTENTS){
					try{tempInt = Integer.parseInt((String) srcData.get("convert"));destData.setConverting(tempInt);}catch(RuntimeException e){}
					try{tempInt = Integer.parseInt((String) srcData.get("frozen"));destData.setfrozen(tempInt);}catch(RuntimeException e){}
				}
				try{tempInt = Integer.parseInt((String) srcData.get("public"));destData.setPublicOutside(tempInt);;}catch(RuntimeException e){}
				try{tempInt = Integer.parseInt((String) srcData.get("open"));}catch(RuntimeException e){tempInt = 0;}	//例外が起きたら0をここにセットしてしまう
				destData.setVisibility(tempInt);
				try{tempFloat = Float.parseFloat((String) srcData.get("rating_avg"));}catch(RuntimeException e){tempFloat = 0.0f;}	//例外が起きたら0をここにセットしてしまう
				destData.setEvaluationAvelage(tempFloat);
				try{tempInt = Integer.parseInt((String) srcData.get("rating_count"));}catch(RuntimeException e){tempInt = 0;}	//例外が起きたら0をここにセットしてしまう
				destData.setEvaluationCount(tempInt);
				try{tempString = (String) srcData.get("description");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setDescription(tempString);
				try{tempInt = Integer.parseInt((String) srcData.get("view_count"));}catch(RuntimeException e){tempInt = 0;}
				destData.setPlayCount(tempInt);
				try{tempInt = Integer.parseInt((String) srcData.get("favo_count"));}catch(RuntimeException e){tempInt = 0;}
				destData.setAddAlbumCount(tempInt);
				try{tempString = (String) srcData.get("upload");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setUploadDate(tempString);
				try{tempString = (String) srcData.get("vkeyword");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setVKeyWord(tempString);
				// This cast is outside any try, so a non-String cid ends the method with a
				// ClassCastException. Examples: "12" gives 12, while "" or a missing key gives -1,
				// as does "x" after the parse fails.
				String cId = (String) srcData.get("cid");
				if(null != cId && !cId.equals("")){
					try{tempInt = Integer.parseInt((String) srcData.get("cid"));}catch(RuntimeException e){tempInt = -1;}
				}else{
					tempInt = -1;
				}
				destData.setCategoryId(tempInt);
				try{tempString = (String) srcData.get("thumb_url");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setThumbnailData(tempString);
				
				//リストを追加
				retDataList.add(destData);
			}
		}
		return retDataList;
	}
	
	/**
	 * マップ形式で投げられたデータをリスト化する。<br>
	 * リスト化するといっても形式を変換させるだけだが。<br>
	 * 
	 * @param dataList
	 * @return 空またはnullの場合はnull
	 */
	public ArrayList<MemberUserData> convertMemberUserData(ArrayList<HashMap<String, Object>> dataList) {
		
		// Unlike videoDataListConvert and convertAlbumListData, this returns null for a null or
		// empty list rather than an empty list.
		ArrayList<MemberUserData> retDataList = new ArrayList<MemberUserData>();
		
		if(null != dataList && dataList.size() != 0) {
			String tempString = "";
			int tempInt = 0;
			for(int i = 0; i < dataList.size(); i++){
				MemberUserData destData = new MemberUserData();
				HashMap<String, Object> srcData = dataList.get(i);
				try{tempString = (String) srcData.get("mid");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setMemberId(tempString);
				try{tempString = (String) srcData.get("mname");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setMemberName(tempString);
				try{tempString = (String) srcData.get("description");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setDescription(tempString);
				try{tempString = (String) srcData.get("birthday");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setBirthDay(tempString);
				// sex falls back to 9 when it is missing, empty or not a number; this cast is also
				// outside any try.
				String sex = (String) srcData.get("sex");
				if(null != sex && !sex.equals("")){
					try{tempInt = Integer.parseInt(sex);}catch(RuntimeException e){tempInt = 9;}
				}else{
					tempInt = 9;
				}
				destData.setSex(tempInt);
				// The unchecked cast passes through the null that parseWithDataList stores for a
				// member with no link words.
				try{destData.setLinkWordList((ArrayList<String>) srcData.get("link_word"));}catch(RuntimeException e){}
				try{tempString = (String) srcData.get("thumb_url");}catch(RuntimeException e){tempString = "";}	//例外が起きたら空文字列をセット
				destData.setThumbUrl(tempString);
				// The favorite and content counts are set only when they parse, otherwise the
				// object's defaults remain.
				try{tempInt = Integer.parseInt((String) srcData.get("favo_count"));destData.setFavoriteCount(tempInt);;}catch(RuntimeException e){}
				try{tempInt = Integer.parseInt((String) srcData.get("content_count"));destData.setContentCount(tempInt);}catch(RuntimeException e){}
				
				retDataList.add(destData);
			}
		}else{
			retDataList = null;
		}
		
		return retDataList;
	}
	
	/**
	 * ALBUMDataのリスト化<br>
	 * 
	 * @param dataList
	 * @return
	 */
	public ArrayList<AlbumListData> convertAlbumListData(ArrayList<HashMap<String, Object>> dataList) {
		
		// A null list gives an empty result. Each setter is inside its own try, so a non-String
		// value skips only that field, while a missing key passes null to the setter.
		ArrayList<AlbumListData> retDataList = new ArrayList<AlbumListData>();
		
		int dataListSize = 0;
		if(dataList == null) {
			dataListSize = 0;
		}else{
			dataListSize = dataList.size();
		}
		for(int i = 0 ; i < dataListSize; i++) {
			
			AlbumListData destData = new AlbumListData();
			HashMap<String, Object> srcData = dataList.get(i);
			try{destData.setAlbumId((String) srcData.get("aid"));}catch(RuntimeException e){}
			try{destData.setTitle((String) srcData.get("title"));}catch(RuntimeException e){}
			try{destData.setOpenRange((String) srcData.get("open"));}catch(RuntimeException e){}
			try{destData.setDescription((String) srcData.get("description"));}catch(RuntimeException e){}
			try{destData.setUpdateDate((String) srcData.get("update"));}catch(RuntimeException e){}
			
			retDataList.add(destData);
			
		}
		
		return retDataList;
	}
	

	/**
	 * パースした動画広告データをShardPreferenceに格納<br>
	 * 
	 * @param targetData
	 */
	public void adsVideoDataConvertToPref(Context context, HashMap<String, Object> targetData){
		// Settings go into the private "LoginPref" preferences; every field is either written or
		// removed, so an earlier response's values never survive a later one.
		SharedPreferences pref = context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		String tempStr = "";

		//enableフラグ
		tempStr = (String) targetData.get(ADS_ENABLE);
		// Only the text "true", in any case, enables the flag; anything else, including a missing
		// key, removes it rather than storing false.
		if(null != tempStr && tempStr.equalsIgnoreCase("true")){	//enableタグがあり、trueだった場合のみフラグを立てる
			editor.putBoolean("enableServerAdsVideo", true);
		}else{	//enableタグが無いか、trueでないときはShardPrefから削除する
			editor.remove("enableServerAdsVideo");
		}
			
		tempStr = (String) targetData.get(ADS_TITLE);
		if(!TextUtils.isEmpty(tempStr)){
			editor.putString("AdsVideoTitle", tempStr);
		}else{
			editor.remove("AdsVideoTitle");
		}
		
		tempStr = (String) targetData.get(ADS_COUNTER);
		if(!TextUtils.isEmpty(tempStr)){
			editor.putString("AdsVideoCounter", tempStr);
		}else{
			editor.remove("AdsVideoCounter");
		}	
		
		tempStr = (String) targetData.get(ADS_LINK);
		if(!TextUtils.isEmpty(tempStr)){
			editor.putString("AdsVideoLink", tempStr);
		}else{
			editor.remove("AdsVideoLink");
		}	
		
		// The path list is passed with the same editor before commit, so anything written to that
		// editor lands in this one synchronous commit.
		List<String> lists = (List<String>) targetData.get(ADS_PATH);
		CommonUtils.setAdsPathToPref(editor, lists);
		editor.commit();
	}
	
	/**
	 * get.content用、videoのパース
	 * @param targetData パース済みの動画詳細データ
	 * @return
	 */
	public VideoDetailData convertVideoDetailData(HashMap<String, Object> targetData){

		// Builds a detail object from the map parseWithUrlList produces; a null map returns an
		// object with only defaults.
		VideoDetailData retData = new VideoDetailData();
		String tempString = "";
		float tempFloat = 0.0f;
		int tempInt = 0;
		
		if(null != targetData) {
			//ここから
			try{retData.setMemberId((String) targetData.get("mid"));}catch(RuntimeException e){}
			try{retData.setPosterName((String) targetData.get("mname"));}catch(RuntimeException e){}
			try{retData.setVideoId((String) targetData.get("vid"));}catch(RuntimeException e){}
			try{retData.setTitle((String) targetData.get("title"));}catch(RuntimeException e){}
			try{tempFloat = Float.parseFloat((String) targetData.get("duration"));}catch(RuntimeException e){tempFloat = 0.0f;}
			retData.setDuration(tempFloat);
			try{tempInt = Integer.parseInt((String) targetData.get("adult"));}catch(RuntimeException e){tempInt = 0;}
			retData.setIsAdult(tempInt);
			try{tempInt = Integer.parseInt((String) targetData.get("public"));}catch(RuntimeException e){tempInt = 0;}
			retData.setPublicOutside(tempInt);
			// The fallbacks differ by field: open falls back to 1 and rating_avg to 1.0, while the
			// other numbers fall back to 0. Example: a missing open makes parseInt(null) throw,
			// which gives 1.
			try{tempInt = Integer.parseInt((String) targetData.get("open"));}catch(RuntimeException e){tempInt = 1;}
			retData.setVisibility(tempInt);
			try{tempFloat = Float.parseFloat((String) targetData.get("rating_avg"));}catch(RuntimeException e){tempFloat = 1.0f;}
			retData.setEvaluationAvelage(tempFloat);
			try{tempInt = Integer.parseInt((String) targetData.get("rating_count"));}catch(RuntimeException e){tempInt = 0;}
			retData.setEvaluationCount(tempInt);
			try{tempString = (String) targetData.get("description");}catch(RuntimeException e){tempString = "";}
			retData.setDescription(tempString);
			try{tempInt = Integer.parseInt((String) targetData.get("view_count"));}catch(RuntimeException e){tempInt = 0;}
			retData.setPlayCount(tempInt);
			try{tempInt = Integer.parseInt((String) targetData.get("favo_count"));}catch(RuntimeException e){tempInt = 0;}
			retData.setAddAlbumCount(tempInt);
			// The fallback date applies only when upload is not a String; a missing key yields
			// null.
			try{tempString = (String) targetData.get("upload");}catch(RuntimeException e){tempString = "20000101000000";}
			retData.setUploadDate(tempString);
			try{tempInt = Integer.parseInt((String) targetData.get("comment_count"));}catch(RuntimeException e){tempInt = 0;}
			retData.setCommentCount(tempInt);
			try{tempString = (String) targetData.get("vkeyword");}catch(RuntimeException e){tempString = "";}
			retData.setVKeyWord(tempString);
			try{tempString = (String) targetData.get("mykeyword");}catch(RuntimeException e){tempString = "";}
			retData.setMyKeyWord(tempString);
			// A missing or non-numeric cid gives -1.
			try{tempInt = Integer.parseInt((String) targetData.get("cid"));}catch(RuntimeException e){tempInt = -1;}
			retData.setCategoryId(tempInt);
			// These are the lists parseWithUrlList attaches when the video element closes; each
			// may be null.
			try{retData.setVideoUrlList((ArrayList<String>) targetData.get("url"));}catch(RuntimeException e){}
			try{retData.setThumbnailData((ArrayList<String>) targetData.get("thumb_url"));}catch(RuntimeException e){}
			// This cast is outside any try; the flash parameters are set only for a non-empty
			// string, otherwise the object's default stays.
			tempString = (String) targetData.get("player_param");
			if(null != tempString && !tempString.equals("")){
				retData.setFlashParameters(tempString);
			}
			try{tempString = (String) targetData.get("server_no");}catch(RuntimeException e){tempString = "";}
			retData.setServerParam(tempString);
		}
		
		return retData;
	}

	
	/**
	 * HashMap形式のマップを受け取り、データ値をCategoryData型の配列にして返す
	 * @param targetData パースしたカテゴリデータ
	 * @return CategoryData型のArrayList
	 */
	public ArrayList<CategoryData> convertCategoryData(ArrayList<HashMap<String, Object>> targetData){
		// Expects a non-null list; a missing or empty cname is shown as "----".
		ArrayList<CategoryData> retDataList = new ArrayList<CategoryData>();
		String tempStr = "";
		int tempInt = 0;
		
		for(int i = 0; i < targetData.size(); i++){
			CategoryData destData = new CategoryData();
			HashMap<String, Object> srcData = targetData.get(i);
			
			try {
				tempStr = (String) srcData.get("cname");
				if(null == tempStr || tempStr.equals("")){
					//カテゴリ名が無い場合は直接文字列を指定
					tempStr = "----";
				}
				destData.setCategoryName(tempStr);
			} catch (RuntimeException e) {
				;
			}
			// The category id and adult setting are set only when they parse, otherwise the
			// object's defaults remain.
			try{tempInt = Integer.parseInt((String) srcData.get("cid"));destData.setCategoryId(tempInt);}catch(RuntimeException e){}
			try{tempInt = Integer.parseInt((String) srcData.get("adult"));destData.setAdultSetting(tempInt);}catch(RuntimeException e){}
			
			retDataList.add(destData);
		}
		
		return retDataList;
	}
	
	/**
	 * Builds a user detail from the map parseWithMemberData produces; the map must be non-null.
	 * String fields are set only when present, and the content list is converted item by item.
	 */
	public UserDetailData convertUserDetailData(HashMap<String, Object> targetData){
		UserDetailData retData = new UserDetailData();
		
		String tempStr = "";
		int tempInt = 0;
		
		tempStr = (String) targetData.get("mid");
		if(null != tempStr){
			retData.setUserId(tempStr);
		}
		
		tempStr = (String) targetData.get("mname");
		if(null != tempStr){
			retData.setNickName(tempStr);
		}
		
		tempStr = (String) targetData.get("sex");
		if(null != tempStr && !tempStr.equals("")){
			// A missing, empty or non-numeric sex gives 9.
			try{tempInt = Integer.parseInt(tempStr);}catch(RuntimeException e){tempInt = 9;}
		}else{
			tempInt = 9;
		}
		retData.setSex(tempInt);
		
		tempStr = (String) targetData.get("birthday");
		if(null != tempStr){
			retData.setBirthDay(tempStr);
		}
		
		tempStr = (String) targetData.get("description");
		if(null != tempStr){
			retData.setDescription(tempStr);
		}
		
		ArrayList<String> retArray = (ArrayList<String>) targetData.get("link_word");
		if(null != retArray){
			retData.setLinkWord(retArray);
		}
		
		// Counts and paging fall back to 0 when missing or not numeric.
		try{tempInt = Integer.parseInt((String) targetData.get("favo_count"));}catch(RuntimeException e){tempInt = 0;}
		retData.setFavoCount(tempInt);
		
		tempStr = (String) targetData.get("thumb_url");
		if(null != tempStr){
			retData.setThumbUrl(tempStr);
		}
		
		try{tempInt = Integer.parseInt((String) targetData.get("content_count"));}catch(RuntimeException e){tempInt = 0;}
		retData.setContentCount(tempInt);

		try{tempInt = Integer.parseInt((String) targetData.get("content_page"));}catch(RuntimeException e){tempInt = 0;}
		retData.setContentPage(tempInt);
		try{tempInt = Integer.parseInt((String) targetData.get("content_perpage"));}catch(RuntimeException e){tempInt = 0;}
		retData.setContentPerPage(tempInt);
		
		// The content list is null when the member had no content elements, in which case the loop
		// is skipped.
		ArrayList<HashMap<String, Object>> contentsArray = (ArrayList<HashMap<String, Object>>) targetData.get("content");
		ArrayList<NormalVideoData> setArray = new ArrayList<NormalVideoData>();
		if(null != contentsArray){
			for(HashMap<String, Object> setDataMap : contentsArray){
				NormalVideoData setData = new NormalVideoData();
				
				tempStr = (String) setDataMap.get("mid");
				if(null != tempStr){
					setData.setMemberId(tempStr);
				}
				
				tempStr = (String) setDataMap.get("mname");
				if(null != tempStr){
					setData.setPosterName(tempStr);
				}
				
				tempStr = (String) setDataMap.get("vid");
				if(null != tempStr){
					setData.setVideoId(tempStr);
				}
				
				tempStr = (String) setDataMap.get("title");
				if(null != tempStr){
					setData.setTitle(tempStr);
				}
				
				float tempFloat = 0.0f;
				try {
					tempFloat = Float.parseFloat((String) setDataMap.get("duration"));
				} catch (RuntimeException e) {
					;
				}
				setData.setDuration(tempFloat);
				// tempInt still holds the previous value (content_perpage or the last item's
				// open), so it is reset to make 1 the fallback for a missing or bad open.
				tempInt = 1;
				try {
					tempInt = Integer.parseInt((String) setDataMap.get("open"));
				} catch (RuntimeException e) {
					;
				}
				setData.setVisibility(tempInt);
				
				// rating_avg is set only on a successful parse, unlike duration, which is always
				// set and falls back to 0.0.
				try {
					tempFloat = Float.parseFloat((String) setDataMap.get("rating_avg"));
					setData.setEvaluationAvelage(tempFloat);
				} catch (RuntimeException e) {
					;
				}
				
				try {
					setData.setEvaluationCount(Integer.parseInt((String) setDataMap.get("rating_count")));
				} catch (RuntimeException e) {
					;
				}
				
				tempStr = (String) setDataMap.get("description");
				if(null != tempStr){
					setData.setDescription(tempStr);
				}
				
				try {
					setData.setPlayCount(Integer.parseInt((String) setDataMap.get("view_count")));
				} catch (RuntimeException e) {
					;
				}
				
				try {
					setData.setFavoriteCount(Integer.parseInt((String) setDataMap.get("favo_count")));
				} catch (RuntimeException e) {
					;
				}
				
				// upload is passed through without a null check, so a missing key sets null.
				setData.setUploadDate((String) setDataMap.get("upload"));
				
				try {
					setData.setCommentCount(Integer.parseInt((String) setDataMap.get("comment_count")));
				} catch (RuntimeException e) {
					;
				}
				
				String cidStr = (String) setDataMap.get("cid");
				if(null != cidStr){
					try {
						setData.setCategoryId(Integer.parseInt(cidStr));
					} catch (RuntimeException e) {
						;
					}
				}
				
				tempStr = (String) setDataMap.get("thumb_url");
				if(null != tempStr){
					setData.setThumbnailData(tempStr);
				}
				
				setArray.add(setData);
			}//for
			// The content list is attached only if at least one item was converted, so an empty
			// list leaves the object's default.
			if(setArray.size() > 0){
				retData.setContentList(setArray);
			}
		}
		
		return retData;
	}

	/***************************************
	 * 新ID取得のエラーデータマップをリストにして返す
	 * 
	 */
	public ArrayList<CreateIdRegistErrData> convertErrDataList(HashMap<String, Object> targetData) {
		// Reads the error list that parseWithNewFC2Id stores; if the map has no "error" list,
		// iterating it throws.
		ArrayList<CreateIdRegistErrData> regList = new ArrayList<CreateIdRegistErrData>();
		ArrayList<HashMap<String, Object>> errList = (ArrayList<HashMap<String, Object>>) targetData.get("error");
		for(HashMap<String, Object> mErr : errList){
			// Integer.valueOf throws NumberFormatException for a missing or non-numeric code, and
			// that exception leaves the method.
			int code = Integer.valueOf((String) mErr.get("code"));
			String msg = (String) mErr.get("msg");
			CreateIdRegistErrData obj = new CreateIdRegistErrData(code, msg);
			// contains compares with equals, so a repeated error is dropped only as far as
			// CreateIdRegistErrData's equals treats the two as equal; the first occurrence keeps
			// its place.
			if(!regList.contains(obj)){
				regList.add(obj);
			}
		}
		return regList;
	}

	/***************************************
	 * HashMap形式のレスポンスに何かしのステータスを返してくるタイプのレスポンスを処理する。
	 * 
	 */
	public String getStatus(HashMap<String, Object> targetData) {
		// Returns null for a null map, a missing status (toString on null throws and is caught) or
		// an empty one. Example: {status:"0"} gives "0"; toString also turns a non-String value
		// into text.
		if(null != targetData){
			 String status;
			try {
				status = targetData.get("status").toString();
				if(null != status && !status.equals(""))
					return status;
			} catch (Exception e) {
			}
		}
		return null;
	}
}
