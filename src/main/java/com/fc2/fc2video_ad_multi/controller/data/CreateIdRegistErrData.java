/*
 * Pairs an error code with its message, where the code alone decides equality.
 */
package com.fc2.fc2video_ad_multi.controller.data;

public class CreateIdRegistErrData {
	private int code = -1;
	private String msg;
	
	public CreateIdRegistErrData(int _code, String _msg){
		code = _code;
		msg = _msg;
	}
	
	public int getCode(){
		return code;
	}
	public String getMsg(){
		return msg;
	}

	/**
	 * 重複データ排除用
	 * (エラー値の種類をチェック)
	 */
	public boolean equals(Object obj){
		// Only the code is compared and the message is ignored: two errors with code 5 and
		// different messages are equal, so a duplicate check keeps one of each code.
		boolean retValue = false;
		if(obj != null && obj instanceof CreateIdRegistErrData){
			CreateIdRegistErrData target = (CreateIdRegistErrData)obj;
			if(target.code == code){
				retValue = true;
			}
		}
		return retValue;
	}
}
