package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 서명키 정보를 요청하는 API 
 * </pre>
 */
public class GetSignKey extends BaseRequest {

	/**
	 * <pre>
	 * GetSignKey constructor
	 * </pre>
	 * @param context conetext
	 */
	public GetSignKey(Context context) {
		super(context);
	}

	/**
	 * <pre>
	 * 네트워크 응답 
	 * </pre>
	 * @param response JSONObject
	 * @return result
	 */
	private boolean requiredResultProc(JSONObject response){
		try {
			// signKey is stored before signPw is read; a missing signPw keeps the new key with the
			// old password.
			DataKeyUtil.setDBKey(mContext, "ssl_sign_key", response.getString("signKey"));
			DataKeyUtil.setDBKey(mContext, "ssl_sign_pass", response.getString("signPw"));
		}catch (JSONException e) {
		}
		// Returns true even when a key is missing.
		return true;
	}
	
	/**
	 * <pre>
	 * 파라미터 생성 
	 * </pre>
	 * @return result 파라미터
	 */
	public JSONObject getParam(){
        // The body is appKey plus the configured private server URL; exceptions give null.
        try {
        	JSONObject json = new JSONObject();
        	json.put("appKey", TMSUtil.getAppKey(mContext));
        	json.put("pUrl", TMSUtil.getMqttServerUrl(mContext));
        	return json;
        } catch (Exception e) {
            return null;
        }
	}

	/**
	 * <pre>
	 * API 요청 
	 * </pre>
	 * @param listener APICallback
	 */
	public void request(final APIManager.APICallback listener){
		try{
			// Only "000" stores the sign data. Exceptions from the call are dropped, and the
			// listener is then not called.
			mApiManager.call("getSignKey.m", getParam(), new APIManager.APICallback(){
				@Override
				public void response(String code, JSONObject json) {
					if ("000".equals(code)) {
						requiredResultProc(json);
					}
					if (listener != null){
						listener.response(code,json);						
					}
				}
			});
		}catch (Exception e){
		}
	}
	
	/**
	 * <pre>
	 * 파라미터 생성 
	 * </pre>
	 * @param pUrl pUrl String
	 * @return result JSONObject
	 */
	public JSONObject getParam(String pUrl){
        try {
        	JSONObject json = new JSONObject();
        	json.put("appKey", TMSUtil.getAppKey(mContext));
        	json.put("pUrl", pUrl);
        	return json;
        } catch (Exception e) {
            return null;
        }
	}

	/**
	 * <pre>
	 * API 요청 
	 * </pre>
	 * @param pUrl pUrl String
	 * @param listener APICallback
	 */
	public void request(String pUrl, final APIManager.APICallback listener){
		try{
			mApiManager.call("getSignKey.m", getParam(pUrl), new APIManager.APICallback(){
				@Override
				public void response(String code, JSONObject json) {
					if ("000".equals(code)) {
						requiredResultProc(json);
					}
					if (listener != null){
						listener.response(code,json);						
					}
				}
			});
		}catch (Exception e){
		}
	}
}
