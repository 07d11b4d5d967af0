package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.common.util.CLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * 메시지 클릭 응답 API 
 * </pre>
 */
public class ClickMsg extends BaseRequest {
	
	/**
	 * <pre>
	 * Callback interface
	 * </pre>
	 */
	public interface Callback {
		public void response(APIResult result);
	}
	
	/**
	 * <pre>
	 * ClickMsg constructor
	 * </pre>
	 * @param context context
	 */
	public ClickMsg(Context context) {
		super(context);
	}

	/**
	 * <pre>
	 * Network Response proc 
	 * </pre>
	 * @param response response data
	 * @return result
	 */
	private boolean requiredResultProc(JSONObject response){
		return true;
	}
	
	/**
	 * <pre>
	 * 파라미터 생성 
	 * </pre>
	 * @param clicks 메시지 clicks
	 * @return result 파라미터
	 */
	public JSONObject getParam(JSONArray clicks){
        // Produces {"clicks": [...]}; on any exception it returns null, and request() passes that
        // null to the call as is.
        try {
        	JSONObject json = new JSONObject();
        	json.put("clicks", clicks);
        	return json;
        } catch (Exception e) {
            return null;
        }
	}

	/**
	 * <pre>
	 * 메시지 클릭 응답 API 요청 
	 * </pre>
	 * @param clicks 메시지 clicks
	 * @param listener APICallback
	 */
	public void request(JSONArray clicks, final APIManager.APICallback listener){
		// Exceptions thrown by the call are swallowed, so in that case the listener is never
		// invoked.
		try{
			mApiManager.call("clickMsg.m", getParam(clicks), new APIManager.APICallback(){
				@Override
				public void response(String code, JSONObject json) {
					// Only code "000" runs result processing; the listener is told every code.
					if ("000".equals(code)) {
						requiredResultProc(json);
					}
					if (listener != null){
						listener.response(code, json);						
					}
				}
			});
		}catch (Exception e){
		}
	}
	
	/**
	 * <pre>
	 * 메시지 클릭 응답 API 요청 
	 * </pre>
	 * @param clicks 메시지 clicks
	 * @param callback callback
	 */
	public void request(JSONArray clicks, final Callback callback) {
		// A null callback still sends the request; the response is then only logged.
		this.request(clicks, new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject json) {
				if (callback == null) {
					CLog.w("callback is null");
					return;
				}
				APIResult result = new APIResult(code, parseResponseMsg(json), json);
				callback.response(result);
			}
		});
	}
}
