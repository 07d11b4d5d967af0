package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.ITMSConsts;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.db.TMSDB;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest implements ITMSConsts{

	protected APIManager		mApiManager		= null;
	protected Context 			mContext 		= null;
	protected Prefs				mPrefs			= null;
	protected TMSDB				mDB				= null;

	/**
	 * <pre>
	 * BaseRequest constructor
	 * </pre>
	 * @param context 어플리케이션 컨텍스트
	 */
	public BaseRequest(Context context){
		// All request classes take the APIManager singleton for this context, so prefs and DB are
		// the same instances it holds; subclasses use these fields directly.
		mContext = context;
		mApiManager = APIManager.getInstance(context);		
		mPrefs = mApiManager.getPrefs();
		mDB = mApiManager.getTmsDb();
	}

	/**
	 * <pre>
	 * API 결과 메시지 파싱
	 * </pre>
	 * @param json 응답 데이타
	 * @return 메시지
	 */
	protected String parseResponseMsg(JSONObject json) {
		// A missing "msg" key gives an empty string rather than an exception.
		String msg = "";
		try {
			msg = json.getString("msg");
		} catch (JSONException e1) {
		}
		return msg;
	}
}
