/*
 * Runs the steps that create an account and add a video membership, each as an HTTP request, and
 * reports each outcome to a CreateIdModelCallback. Account creation goes in order: getImgCode
 * fetches a captcha code and image, authImgCode sends the code with the user's passcode and keeps
 * the returned token, and send_regist_service registers using that token. The other path is
 * send_loginid, whose successful reply starts send_addvmem from inside succeedProc. The captcha
 * fetch runs on its own connection and callbacks. The other requests share httpConnection as a
 * busy flag and req_Mode to pick how succeedProc parses the reply.
 */
package com.fc2.fc2video_ad_multi.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.fc2.fc2video_ad_multi.AppDefinitions;
import com.fc2.fc2video_ad_multi.common.CommonDestination;
import com.fc2.fc2video_ad_multi.common.CommonUtilsAppState;
import com.fc2.fc2video_ad_multi.common.HttpConnectionCallback;
import com.fc2.fc2video_ad_multi.common.HttpConnectionImgCallback;
import com.fc2.fc2video_ad_multi.common.HttpConnectionMod;
import com.fc2.fc2video_ad_multi.common.HttpConnectionModImage;
import com.fc2.fc2video_ad_multi.common.XmlDataParser;
import com.fc2.fc2video_ad_multi.controller.data.CreateIdRegistErrData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Fc2ID作成処理Model.
 *
 */
public class CreateIdModel implements HttpConnectionCallback,HttpConnectionImgCallback{

	// 各通信処理のモード情報.
	private enum REQ_MODE {
		NONE,				// なし.
		GET_IMG_CODE,		// 画像コード取得.
		AUTH_IMG_CODE,		// 認証画像コード認証.
		REGIST_SERVICE,		// 新規登録処理.
		LOGINID,			// loginid処理.
		ADD_VIDEO,			// addvmem処理.

	}
	/**
	 * Set just before each send on httpConnection and reset to NONE after every reply, error or
	 * cancel on that connection, so succeedProc knows which parse type and which callback to use.
	 */
	private REQ_MODE req_Mode = REQ_MODE.NONE;

	/**
	 * Every callback method checks this through getCallbackContext before calling it;
	 * releaseParentRefer sets it to null.
	 */
	private CreateIdModelCallback mCallBack = null;	// CreateIdModel用CallBack.

	/**
	 * Non-null while an auth, register, login or addvmem request is pending; the public senders
	 * refuse to start while it is set, so only one of these runs at a time.
	 */
	private HttpConnectionMod httpConnection = null;					// HttpConnectionMod.
	/**
	 * Non-null while a captcha fetch is pending; suceedProcGetImgCode also reads the fetched code
	 * and bitmap from it before clearing it.
	 */
	private HttpConnectionModImage httpConnectionImg = null;			// HttpConnectionModImage.

	/**
	 * Saved by send_loginid; only lang is read again, when the login reply starts addvmem.
	 */
	private String lang = null;		// 言語情報(追加処理用).
	private String email = null;	// メールアドレス(追加処理用).
	private String pass = null;		// パスワード(追加処理用).

	/**
	 * Saved by send_loginid and passed to send_addvmem once the login reply arrives.
	 */
	private String video_name = null;		// VideoID表記名(追加処理用).
	private String is_adult = null;			// 年齢制限(追加処理用).
	
	/**
	 * Filled by a successful image fetch and sent as "imgcode" by authImgCode, so the fetch must
	 * finish first.
	 */
	private String imgcode = null;			// 認証画像コード.
	private Bitmap imgAuthentication = null;// 認証画像イメージ(変換後).
	
	/**
	 * Taken from a successful auth reply and sent as "token" by both registration methods; no
	 * shown code clears it.
	 */
	private String registServiceToken = null;// registServiceToken

	/**
	 * Filled from the reply's error data when a register, login or addvmem reply has status "0".
	 */
	private ArrayList<CreateIdRegistErrData> mErrList = null;

	public CreateIdModel(CreateIdModelCallback callBack){
		mCallBack = callBack;
	}
	
	/**
	 * 認証画像コードの存在チェック.
	 */
	public boolean isImageCodeExist(){

		// Null and the empty string both count as no code.
		if(imgcode != null && !imgcode.equals("")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 認証画像イメージの取得.
	 */
	public Bitmap getImgAuthentication(){
		return imgAuthentication;
	}
	
	/**
	 * registServiceToken存在チェック.
	 */
	public boolean isImageTokenExist(){

		if(registServiceToken != null && !registServiceToken.equals("")){
			return true;
		}else{
			return false;
		}
	}

	public void setmErrList(ArrayList<CreateIdRegistErrData> _data){
		this.mErrList = _data;
	}

	public ArrayList<CreateIdRegistErrData> getmErrList(){
		
		return this.mErrList;
	}

	/**
	 * コールバックパラメータの取得.
	 */
	private Activity getCallbackContext(CreateIdModelCallback parent){

		// Stays null unless the parent is a live Activity, or an attached Fragment whose Activity
		// is live; any other parent type also gives null, and callers then skip the callback.
		Activity proc_activity = null;
		
		if(parent == null){
			return null;		
		}else if(parent instanceof Activity){

			Activity activeParent = (Activity)parent;

			if(!activeParent.isFinishing()){
				proc_activity = activeParent;
			}

		}else if(parent instanceof Fragment){

			Fragment targetFragment = (Fragment)parent;
			Activity activeParent = targetFragment.getActivity();

			if(!targetFragment.isDetached() && activeParent != null && !activeParent.isFinishing()){
				proc_activity = activeParent;
			}
		}

		return proc_activity;

	}

	/**
	 * HTTPパケット送信.
	 *
	 * @param url	送信先URL.
	 * @param method	処理種別.
	 * @param srcParams 送信パラメータ.
	 *
	 */
	private HttpConnectionMod CreateIdSendByModel(final String url,final String method,final HashMap<String, Object> srcParams){

		// A new connection per request, with this model as its callback, so replies arrive in
		// cancelHttpCallback, errorProc or succeedProc; the returned object is stored as the busy
		// flag.
		HttpConnectionMod	sendObj = new HttpConnectionMod(this);

	
			sendObj.setSendParams(url, method, srcParams);
			sendObj.execute();

		return sendObj;
	}

	/**
	 * HTTPパケット送信(画像コード取得用).
	 *
	 * @param url	送信先URL.
	 * @param method	処理種別.
	 * @param srcParams 送信パラメータ.
	 *
	 */
	private HttpConnectionModImage GetImgCodeSendByModel(final String url,final String method,final HashMap<String, Object> srcParams){

		// Same as the general sender, but replies arrive in the image-specific callbacks.
		HttpConnectionModImage	sendObj = new HttpConnectionModImage(this);



			sendObj.setSendParams(url, method, srcParams);
			sendObj.execute();

		return sendObj;
	}
	
	/**
	 * 認証画像取得パラメータの変換.
	 */
	private String getImgCodeMultiLang(final String _language){
		
		// Starts at "2", so null or unlisted codes map the same as "en"; calling equals on the
		// literal keeps null input from throwing. Example: "fr" gives "10", "id" and "in" both
		// give "11", "xx" gives "2".
		String rang = "2";
		
		if("ja".equals(_language)){
			rang = "1";	
		}else if("en".equals(_language)){
			rang = "2";
		}else if("tw".equals(_language)){
			rang = "3";
		}else if("cn".equals(_language)){
			rang = "4";
		}else if("th".equals(_language)){
			rang = "5";
		}else if("de".equals(_language)){
			rang = "6";
		}else if("es".equals(_language)){
			rang = "7";
		}else if("ko".equals(_language)){
			rang = "8";
		}else if("ru".equals(_language)){
			rang = "9";
		}else if("fr".equals(_language)){
			rang = "10";	
		}else if("id".equals(_language) || "in".equals(_language)){
			rang = "11";
			
		}else if("pt".equals(_language)){
			rang = "12";		
			
		}
		
		return rang;
	}
	
	/**
	 * 認証画像コードの取得
	 *
	 * @param _language	言語.

	 * @return ture:画像コード取得を実行 / false:取得処理中に再度の取得実行不可とする.
	 */
	public boolean getImgCode(final String _language){
		boolean ret = false;

		// The image fetch has its own connection field and guard. It can therefore run while an
		// auth, register, login or addvmem request is pending on httpConnection, and the reverse
		// is also true. Its replies come through its own callbacks, so it leaves req_Mode, which
		// parses the replies on httpConnection, alone.
		if(httpConnectionImg != null){
			//既に処理中の場合
			return false;
		}

		// LinkedHashMap keeps the parameters in the order they are put.
		HashMap<String , Object> params = new LinkedHashMap<String, Object>();
					
		//パラメータセット
		params.put("mode", "getimgcode");
		params.put("language", getImgCodeMultiLang(_language));
		ret = true;
		
		{
			// The same endpoint serves the fetch and the auth step; they differ only in the "mode"
			// parameter.
			final String url = CommonDestination.urlList.getGetX_ImgCode();
			final String method = "getimgcode";

			this.httpConnectionImg = this.GetImgCodeSendByModel(url, method, params);
			
		}
		
		return ret;
	}

	/**
	 * 認証画像コードの認証
	 *
	 * @param _passcode	認証パスコード.

	 * @return ture:画像認証を実行 / false:取得処理中に再度の認証実行不可とする.
	 */
	public boolean authImgCode(final String _passcode){
		boolean ret = false;

		// Only this connection is checked, so auth can run while a captcha fetch is pending.
		if(httpConnection != null){
			//既に処理中の場合
			return false;
		}

		HashMap<String , Object> params = new LinkedHashMap<String, Object>();
					
		//パラメータセット
		params.put("mode", "authimgcode");
		// The code from the last fetch; if no fetch has succeeded this is null.
		params.put("imgcode", imgcode);
		params.put("passcode", _passcode);
		ret = true;
		
		{
			final String url = CommonDestination.urlList.getGetX_ImgCode();
			final String method = "authimgcode";
			// Set before sending so the reply is parsed as an auth result.
			this.req_Mode = REQ_MODE.AUTH_IMG_CODE;

			this.httpConnection = this.CreateIdSendByModel(url, method, params);
			
		}
		
		return ret;
	}
	
	/**
	 * 新規ID情報の登録処理(対象者情報有).
	 *
	 * @param _lang	言語.
	 * @param _email	メールアドレス.
	 * @param _nickname	ニックネーム.
	 * @param _pass1	パスワード1.
	 * @param _pass2	パスワード2(確認用).
	 * @param _sex	性別.
	 * @param _select_question	秘密の質問.
	 * @param _answer	秘密の質問の回答.
	 * @param _birthday_yy	誕生日(年).
	 * @param _birthday_mm	誕生日(月).
	 * @param _birthday_dd	誕生日(日).
	 * @param _zip	郵便番号.
	 * @param _video_name	VideoID表記名.
	 * @param _is_adult	年齢制限の有無（登録したのが１８歳以上の場合）.
	 * 
	 * @return ture:新規登録を実行 / false:取得処理中に再度の新規登録処理実行不可とする.
	 */
	public boolean send_regist_service(final String _lang,
							final String _email,
							final String _nickname,
							final String _pass1,
							final String _pass2,
							final String _sex,
							final String _select_question,
							final String _answer,
							final String _birthday_yy,
							final String _birthday_mm,
							final String _birthday_dd,
							final String _zip,
							final String _video_name,
							final String _is_adult
							){
		boolean ret = false;

		//既に処理中の場合
		if(httpConnection != null){
			return false;
		}
		
		HashMap<String , Object> params = new LinkedHashMap<String, Object>();
		
		// Full-data variant: optional fields are left out when null or empty. The three birthday
		// parts go together or not at all; for example yy "1990", mm "", dd "1" sends no birthday
		// keys.
		params.put("ref", "app_and");
		params.put("mode", "regist_service");
		params.put("lang", _lang);
		params.put("email", _email);
		params.put("nickname", _nickname);
		params.put("pass1", _pass1);	
		params.put("pass2", _pass2);
		params.put("sex", _sex);
		
		if(_select_question != null && !_select_question.equals("")){
			params.put("select_question", _select_question);
		}
		if(_answer != null && !_answer.equals("")){
			params.put("answer", _answer);
		}
		
		if(_birthday_yy != null && !_birthday_yy.equals("")
		&& _birthday_mm != null && !_birthday_mm.equals("")
		&& _birthday_dd != null && !_birthday_dd.equals(""))
		{
			params.put("birthday_yy", _birthday_yy);
			params.put("birthday_mm", _birthday_mm);
			params.put("birthday_dd", _birthday_dd);
		}
		if(_zip != null && !_zip.equals("")){
			params.put("zip", _zip);
		}
		// Requires a prior successful authImgCode; otherwise the token sent is null.
		params.put("token", this.registServiceToken);
		params.put("service", "video");
		if(_video_name != null && !_video_name.equals("")){
			params.put("video_nickname", _video_name);
		}
		
		// Sent as given, even when null or empty, unlike the optional fields above.
		params.put("is_adult", _is_adult);

		ret = true;
		
		{
			final String url = CommonDestination.urlList.getNewFc2Id();
			final String method = "regist_service";
			this.req_Mode = REQ_MODE.REGIST_SERVICE;
			this.httpConnection = this.CreateIdSendByModel(url, method, params);
		}
		
		return ret;
	}
	
	/**
	 * 新規ID情報の登録処理(対象者情報無).
	 *
	 * @param _lang	言語.
	 * @param _email	メールアドレス.
	 * @param _nickname	ニックネーム.
	 * @param _pass1	パスワード1.
	 * @param _pass2	パスワード2(確認用).
	 * @param _sex	性別.
	 * @param _video_name	VideoID表記名.
	 * @return ture:新規登録を実行 / false:取得処理中に再度の新規登録処理実行不可とする.
	 */
	public boolean send_regist_service(final String _lang,
								final String _email,
								final String _nickname,
								final String _pass1,
								final String _pass2,
								final String _sex,
								final String _video_name
	
								){
					
		boolean ret = false;

		//既に処理中の場合
		if(httpConnection != null){
			return false;
		}
				
		HashMap<String , Object> params = new LinkedHashMap<String, Object>();
				
		// This short variant adds version "2", makes nickname and sex optional, and always sends
		// is_adult "0".
		params.put("version", "2");
		params.put("ref", "app_and");
		params.put("mode", "regist_service");
		params.put("lang", _lang);
		params.put("email", _email);
		
		if(_nickname != null && !_nickname.equals("")){
			params.put("nickname", _nickname);
		}
		
		params.put("pass1", _pass1);	
		params.put("pass2", _pass2);
		
		if(_sex != null && !_sex.equals("")){
			params.put("sex", _sex);
		}
		
		params.put("token", this.registServiceToken);
		params.put("service", "video");	
		if(_video_name != null && !_video_name.equals("")){
			params.put("video_nickname", _video_name);
		}
		
		params.put("is_adult", "0");
		
		ret = true;
				
		{
			final String url = CommonDestination.urlList.getNewFc2Id();
			final String method = "regist_service";
			this.req_Mode = REQ_MODE.REGIST_SERVICE;
			this.httpConnection = this.CreateIdSendByModel(url, method, params);
		}
				
		return ret;

	}
	
	/**
	 * loginid処理.
	 * 
	 * @param _email	メールアドレス.
	 * @param _pass	パスワード.
	 * @param _lang	言語.
	 * @param _video_name	VideoID表記名.
	 * @param _is_adult	年齢制限の有無.
	 * @return ture:loginidを実行 / false:取得処理中に再度のloginid処理実行不可とする.
	 */
	public boolean send_loginid(final String _email,
								final String _pass,
								final String _lang,
								final String _video_name,
								final String _is_adult){

		boolean ret = false;

		//既に処理中の場合
		if(httpConnection != null){
			return false;
		}
		
		// Kept because the addvmem step starts later from succeedProc, after these arguments are
		// gone.
		this.email = _email;
		this.pass = _pass;
		this.lang = _lang;
		
		this.video_name = _video_name;
		this.is_adult = _is_adult;

		LinkedHashMap<String , Object> params = new LinkedHashMap<String, Object>();
		params.put("ref", "app_and");
		params.put("service", "video");
		params.put("mode", "loginid");
		params.put("email", _email);
		params.put("pass", _pass);
		params.put("lang", _lang);
		
		ret = true;
		
		{
			// Login uses a different endpoint getter from registration.
			final String url = CommonDestination.urlList.getNewFc2Id_SSL();
			final String method = "loginid";
			this.req_Mode = REQ_MODE.LOGINID;
			this.httpConnection = this.CreateIdSendByModel(url, method, params);

		}
		
		return ret;
	}
	
	/**
	 * addvmem処理.
	 * 
	 * @param _fid	Fc2ID.
	 * @param _lang	言語.
	 * @param _is_adult	年齢制限の有無.
	 * @param _nickname	表記名.
	 * @param _mcc	mcc.
	 * 
	 * @return ture:addvmem処理を実行 / false:取得処理中に再度のaddvmem処理実行不可とする.
	 */
	private boolean send_addvmem(final String _fid,
								final String _lang,
								final String _is_adult,
								final String _nickname,
								final String _mcc){

		// Private and called only from succeedProc after a login reply with status "1", once
		// httpConnection has been cleared.
		boolean ret = false;

		//既に処理中の場合
		if(httpConnection != null){
			return false;
		}

		final LinkedHashMap<String , Object> params = new LinkedHashMap<String, Object>();
		// fid and mcc come from the login reply, and nickname is the saved video name, sent only
		// when non-empty.
		params.put("mode", "out");
		params.put("fid", _fid);
		params.put("lang", _lang);
		params.put("is_adult", _is_adult);
		if(_nickname != null && !_nickname.equals("")){
			params.put("nickname", _nickname);
		}
		params.put("fmt", "id");
		params.put("mcc", _mcc);

		ret = true;
		
		{
			final String url = CommonDestination.urlList.getNewVideoId();
			final String method = "addvmem";
			this.req_Mode = REQ_MODE.ADD_VIDEO;
			httpConnection = CreateIdSendByModel(url, method, params);

		}
		
		return ret;
	}
	
	//****************************************************************************************************************
	//					     コールバック処理                                                                       *
	//****************************************************************************************************************

	/**
	 * 処理キャンセル時のコールバック.
	 *
	 */
	@Override
	public void cancelHttpCallback() {

		// The parent is told only if it is still live; the state reset below runs either way.
		if(this.getCallbackContext(mCallBack)!= null){
			mCallBack.cancelProcByModel();
		}
		
		this.httpConnection = null;
		this.req_Mode = REQ_MODE.NONE;
	}

	/**
	 * 処理異常時のコールバック.
	 *
	 * @param errorCode	エラーコード.
	 */
	@Override
	public void errorProc(int errorCode) {

		if(this.getCallbackContext(mCallBack) != null){
			// Every mode, including NONE, reports the same error code through one callback.
			switch(this.req_Mode){

		
			case NONE:		// 不正状態.
			case GET_IMG_CODE: 	// 画像コード取得.
			case AUTH_IMG_CODE:	// 認証画像コード認証.
			case REGIST_SERVICE: 	// 新規登録処理.
			case LOGINID: 		// loginid処理.
			case ADD_VIDEO:		// addvmem処理.
			default:
				mCallBack.errorProcCreateId(errorCode);
				break;
			}
		}
		
		// Runs even with no live parent, so a later request is not blocked.
		this.httpConnection = null;
		this.req_Mode = REQ_MODE.NONE;
	}

	/**
	 * 処理成功時のコールバック.
	 * 現在のモードに応じて応答XMLを解析し、結果を返す.
	 *
	 * @param respXml	取得したXMLデータ.
	 */
	@Override
	public void succeedProc(String respXml) {

		Activity parentContext = this.getCallbackContext(mCallBack);

		if(parentContext != null){
			// Only read by the NONE branch.
			int retCode = 1;

			HashMap<String, Object> mParseData = null;
			
			XmlDataParser parser = new XmlDataParser();
			
			switch(this.req_Mode){
			
			case NONE:				// 不正処理.
				retCode = 9903;
				mCallBack.errorProcCreateId(retCode);
			
				break;
				
			case AUTH_IMG_CODE: 	// 認証画像コード認証.

				// Parse type follows req_Mode; a status other than "1" or "0" triggers no
				// callback, but the state is still reset at the end.
				mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.NEWID_AUTHIMGCODE);

				String status = parser.getStatus(mParseData);

				if(status == null){
					//正しく取れていないことを返す.
					mCallBack.errorProcCreateId(9903);

				}else if(status.equals("1")){
					
					// Stored even when empty, but only a non-empty token counts as authenticated
					// and reaches succeedProcAuthImgCode.
					registServiceToken = (String) mParseData.get("token");
					if(registServiceToken != null && !registServiceToken.equals("")){
						//認証されたことを返す.
						mCallBack.succeedProcAuthImgCode(1);
					}else{
    					//正しく取れていないことを返す.
						mCallBack.errorProcCreateId(-101);
					}
					
				}else if(status.equals("0")){
					//エラーを返す.
					mCallBack.errorProcCreateId(-101);
				}

				break;

			case REGIST_SERVICE: 	// 新規登録処理.
				
				// Status "1" reports success; status "0" stores the error list and reports code 4.
				mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.NEWID_REGIST_SERVICE);

				String status_cd = parser.getStatus(mParseData);

				if(status_cd == null){
					mCallBack.errorProcCreateId(9903);

				}else if(status_cd.equals("1")){
					//登録が成功した事を返す.
					mCallBack.succeedProcRegistService(1);
					
				}else if(status_cd.equals("0")){
					// The list is stored before the callback, so the callback can read it through
					// getmErrList.
					mErrList = parser.convertErrDataList(mParseData);
					mCallBack.errorProcCreateId(4);
				}
				break;
				
			case LOGINID: 			// loginid処理.
				
				mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.NEWID_LOGINID);
				status = parser.getStatus(mParseData);

				if(status == null){
					//正しく取れていないことを返す.
					mCallBack.errorProcCreateId(9903);

				}else if(status.equals("1")){
					//正しく取れているので登録処理へ進む.
					
					final String fid = (String)mParseData.get("id");		// FID
					// Login ID and mcc from the reply feed the addvmem request along with the
					// saved lang, is_adult and video name.
					final String mcc = (String)mParseData.get("mcc");		// mcc

					// Clears the busy flag so send_addvmem's guard passes; send_addvmem then sets
					// req_Mode to ADD_VIDEO.
					this.req_Mode = null;
					this.httpConnection = null;

					if(!this.send_addvmem(fid,this.lang,this.is_adult,this.video_name,mcc)){
						//エラーが返されたことを返す.
						mCallBack.errorProcCreateId(9902);
					}else{
						// Returning here skips the reset at the end, which would otherwise wipe
						// the new addvmem connection and mode.
						return;
					}
				}else if(status.equals("0")){
					mErrList = parser.convertErrDataList(mParseData);
					//エラーを返す.
					mCallBack.errorProcCreateId(4);
				}

				break;

			case ADD_VIDEO: 		// addvmem処理.
				
				mParseData = parser.parseXmlString(respXml, AppDefinitions.PARSE_TYPE.NEWID_ADD_VIDEO);
				
				String status_code = parser.getStatus(mParseData);
				
				if(status_code == null){
					//正しく取れていないことを返す.
					mCallBack.errorProcCreateId(9903);
					
				}else if(status_code.equals("1")){
					//addvmemでの登録処理が成功したことを返す.
					mCallBack.succeedProcAddVideo(1);
					
				}else if(status_code.equals("0")){
					// As with registration, the error list is stored before error code 4 is
					// reported.
					mErrList = parser.convertErrDataList(mParseData);
					mCallBack.errorProcCreateId(4);
				
				}

				break;
				
			default:
				mCallBack.errorProcCreateId(9903);
				break;
			}

		}

		// Runs even when the parent is gone, so the model is ready for the next request.
		this.httpConnection = null;
		this.req_Mode = REQ_MODE.NONE;
		
		return;
		
	}

	
	/**
	 * 処理のキャンセル.
	 *
	 * @return ture:キャンセル実行 / false:キャンセル不可.
	 */
	public boolean cancelProcess(){

		// No cancellation while the app-wide callback-processing status bit is set.
		if(CommonUtilsAppState.checkAppStatus(AppDefinitions.AppBitStatus.CALLBACK_PROCESSING)){
			return false;
		}

		// The general connection is checked first, so a call cancels at most one request; a
		// pending captcha fetch needs a second call.
		if(httpConnection != null){
			httpConnection.changeStateToCancel();
			return true;
		}else if(httpConnectionImg != null){
			httpConnectionImg.changeStateToCancel();
			return true;
		}
		
		return false;
	}

	@Override
	public void suceedProcGetImgCode(int retCode) {
		
		// The code and bitmap are copied from httpConnectionImg before it is set to null below; a
		// retCode other than 1 stores nothing and triggers no callback.
		if(this.getCallbackContext(mCallBack)!=null){			
			 
			if(retCode == 1){
				
				//画像認証コード.
				this.imgcode = this.httpConnectionImg.getX_ImgCodeForCreateFc2Id();
				//画像認証データ(bitmap).
				this.imgAuthentication = this.httpConnectionImg.getImageAuthentication();
				//取得処理が成功したことを返す.
				mCallBack.succeedProcGetImgCode(1);
			}
		}
		
		this.httpConnectionImg = null;
	}

	@Override
	public void errorProcGetImgCode(int retCode) {

		if(this.getCallbackContext(mCallBack) != null){
			// Image fetch errors go to the same error callback as the other requests, with the
			// code passed on unchanged.
			mCallBack.errorProcCreateId(retCode);
		}
		
		this.httpConnectionImg = null;
		
	}

	@Override
	public void cancelGetImgCodeCallback() {

		if(this.getCallbackContext(mCallBack)!= null){
			mCallBack.cancelProcByModel();
		}
		
		this.httpConnectionImg = null;
	}

	/**
	 * 親へのリファレンス解放.
	 */
	public void releaseParentRefer(){

		// After this, every callback sees a null parent, getCallbackContext returns null, and
		// replies only reset state.
		if(this.mCallBack != null){
			this.mCallBack = null;
		}

	}

}
