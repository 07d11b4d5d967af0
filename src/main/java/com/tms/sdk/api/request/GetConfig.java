/*
 * Posts the same device parameters as DeviceCert, without userData, to deviceCert.m. From a "000"
 * reply it keeps only the notification, marketing and private push flags plus appUserId and
 * encKey. requiredResultProc fills the three instance fields before the listener runs, and the
 * Callback overload passes them on after clearing them first, so a failed call reports empty
 * strings.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DeviceInfoUtil;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 단말설정 버전정보 체크
 * </pre>
 */
public class GetConfig extends BaseRequest {
	/**
	 * These hold the last reply's flags between requiredResultProc and the Callback overload; they
	 * are instance state shared by every call on the same object.
	 */
	private String mNotiFlag = "";
	private String mMktFlag = "";
	private String mPrivateFlag = "";

	/**
	 * <pre>
	 * 콜백 인터페이스
	 * </pre>
	 */
	public interface Callback {
		public void response(APIResult result, String notiFlag, String mktFlag, String privateFlag);
	}

	/**
	 * @param context apllication context
	 */
	public GetConfig(Context context) {
		super(context);
	}
	
	/**
	 * 파라미터 생성 
	 * @return result 파라미터 json
	 */
	public JSONObject getParam(){
		try {
			JSONObject json = new JSONObject();
			json.put("appKey", TMSUtil.getAppKey(mContext));
			json.put("uuid", TMSUtil.getUUID(mContext));
			json.put("pushToken", TMSUtil.getGCMToken(mContext));
			json.put("appVer", DeviceInfoUtil.getAppVersion(mContext));
			json.put("custId", TMSUtil.getCustId(mContext));
			json.put("sdkVer", "3.9.28" );
			json.put("os", "A");
			json.put("osVer", DeviceInfoUtil.getOsVersion());
			json.put("device", DeviceInfoUtil.getDeviceName());
			json.put("sessCnt", "1");
			json.put("naCode", DeviceInfoUtil.getNationCode(mContext));
			json.put("langCode", DeviceInfoUtil.getLanguageCode(mContext));
			
			return json;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * <pre>
	 * 단말설정 요청  
	 * </pre>
	 * @param listener APICallback 
	 */
	public void request(final APIManager.APICallback listener){
		try {
			mApiManager.call("deviceCert.m", getParam(), new APIManager.APICallback(){
				@Override
				public void response(String code, JSONObject json) {
					// Unlike DeviceCert, this path neither marks the cert status nor starts
					// services, log collection or resends.
					if ("000".equals(code)) {
						requiredResultProc(json);
					}
					if (listener != null)
						listener.response(code,json);						
				}
	        });
		} catch (Exception e) {
			CLog.i(e.toString());
		}
	}
	
	/**
	 * <pre>
	 * 단말설정 요청  
	 * </pre>
	 * @param callback callback
	 */
	public void request(final Callback callback) {
		mNotiFlag = "";
		mMktFlag = "";
		mPrivateFlag = "";
		this.request(new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject json) {
				if (callback == null) {
					CLog.w("callback is null");
					return;
				}
				APIResult result = new APIResult(code, parseResponseMsg(json), json);
				callback.response(result, mNotiFlag, mMktFlag, mPrivateFlag);
			}
		});
	}

	/**
	 * <pre>
	 * Network Response proc 
	 * </pre>
	 * @param response response data
	 */
	private void requiredResultProc(JSONObject response) {
		// Flags are assigned as they are read, so a missing mktFlag leaves mNotiFlag set and the
		// rest empty. DB writes begin only after all three flags are read, and a missing appUserId
		// or encKey still leaves the flags stored, since the exception is swallowed.
		try{
			mNotiFlag = response.getString("notiFlag");
			mMktFlag = response.getString("mktFlag");
			mPrivateFlag = response.getString("privateFlag");
			DataKeyUtil.setDBKey(mContext, "noti_flag", mNotiFlag);
			DataKeyUtil.setDBKey(mContext, "mkt_flag", mMktFlag);
			DataKeyUtil.setDBKey(mContext, "private_flag", mPrivateFlag);
			TMSUtil.setAppUserId(mContext, response.getString("appUserId"));			
			TMSUtil.setEncKey(mContext, response.getString("encKey"));			
		}catch (JSONException ex){
		}
	}
}
