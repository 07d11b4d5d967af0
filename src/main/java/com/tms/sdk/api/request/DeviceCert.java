/*
 * Runs device certification against deviceCert.m and applies the reply: stores ids, keys and
 * feature flags, starts or stops the MQTT service, resends pending read and click reports, and
 * triggers log collection. Before the call, request wipes the local DB when the customer id
 * differs from the one saved by the last successful reply, and it makes sure a UUID exists for
 * getParam. requiredResultProc runs only for a "000" code and always before the caller's listener,
 * so listeners see the stored state. The Callback overloads wrap the raw code and JSON into an
 * APIResult.
 */
package com.tms.sdk.api.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.tms.sdk.TMS;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DeviceInfoUtil;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DateUtil;
import com.tms.sdk.common.util.StringUtil;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.push.mqtt.MQTTService;
import com.tms.sdk.push.mqtt.RestartReceiver;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 단말인증 API 
 * </pre>
 */
public class DeviceCert extends BaseRequest {
	
	/**
	 * <pre>
	 * DeviceCert callback interface
	 * </pre>
	 */
	public interface Callback {
		public void response(APIResult result);
	}

	/**
	 * <pre>
	 * DeviceCert constructor
	 * </pre>
	 * @param context 어플리케이션 컨텍스트
	 */
	public DeviceCert(Context context) {
		super(context);
	}

	/**
	 * <pre>
	 * Network Response proc 
	 * </pre>
	 * @param response 응답 데이타
	 * @return result true/false
	 */
	@SuppressLint("DefaultLocale")
	private boolean requiredResultProc(JSONObject response){
		// Required fields are read with getString, so a missing appUserId, encKey,
		// collectApiLogFlag or collectPrivateLogFlag (or, with MQTT on, privateFlag or
		// privateProtocol) throws, returns false and skips every later step; optional flags are
		// guarded with has().
		try{
			TMSUtil.setAppUserId(mContext, response.getString("appUserId"));
			TMSUtil.setEncKey(mContext, response.getString("encKey"));
			
			if(response.has( "license")){
				TMSUtil.setLicenseFlag(mContext, response.getString("license"));
				// License "E" or "P" stops the MQTT service without returning, so the private push
				// step below may start it again.
				if( "E".equals(TMSUtil.getLicenseFlag(mContext)) || "P".equals(TMSUtil.getLicenseFlag(mContext))){
					mContext.stopService(new Intent(mContext, MQTTService.class));
				}
			}
			
			if(response.has( "sdkHalt")){
				TMSUtil.setSdkHaltFlag(mContext, response.getString("sdkHalt"));
				if( "Y".equals(TMSUtil.getSdkHaltFlag(mContext)))
					mContext.stopService(new Intent(mContext, MQTTService.class));
			}
		
			DataKeyUtil.setDBKey(mContext, "api_log_flag", response.getString("collectApiLogFlag"));
			DataKeyUtil.setDBKey(mContext, "private_log_flag", response.getString("collectPrivateLogFlag"));
			// 이전 로그인 데이터 정보 있는지
			if(!StringUtil.isEmpty(TMSUtil.getCustId(mContext)))
				DataKeyUtil.setDBKey(mContext, "logined_cust_id", TMSUtil.getCustId(mContext));
			
			if(response.has("msgFlag")){		
				String msgFlag = response.getString("msgFlag");
				DataKeyUtil.setDBKey(mContext, "msg_flag", msgFlag);
			}
			if(response.has("notiFlag")){
				String notiFlag = response.getString("notiFlag");
				DataKeyUtil.setDBKey(mContext, "noti_flag", notiFlag);
			}
			if(response.has("mktFlag")){
				String mktFlag = response.getString("mktFlag");
				DataKeyUtil.setDBKey(mContext, "mkt_flag", mktFlag);
			}
			if(response.has("nightFlag")){
				String nightFlag = response.getString("nightFlag");
				DataKeyUtil.setDBKey(mContext, "night_flag", nightFlag);
			}
			
			//resend message
			JSONArray dbArray = TMSUtil.getReadMsgResendList(mContext);
			// The scheduler receiver is told to start resending only when the stored list has
			// entries.
			if(dbArray != null && dbArray.length() > 0){
				Intent intent = new Intent(mContext, ReadMsgResendScheduler.class);
				intent.setAction("ACTION_RESEND_START_FROM_DEVICECERT");	//ACTION SET
				mContext.sendBroadcast(intent);		
			}
			
			//send click msg
			JSONArray clickArray = TMSUtil.getJsonArrayPref(mContext, "click_list");
			// Pending clicks go out in one ClickMsg call; the stored list is cleared only on a
			// "000" reply, so a failed send is retried at the next certification.
			if(clickArray.length() > 0){
				ClickMsg clickMsg = new ClickMsg(mContext);				
				clickMsg.request(clickArray, new APIManager.APICallback() {
					@Override
					public void response(String code, JSONObject json) {
						if ("000".equals(code)) {
							mPrefs.putString("click_list", "");
						}
					}
				});
			} else {
				CLog.i("clickArray is null");
			}
			
			
			//only private push.
			if("Y".equals(TMSUtil.getMqttFlag(mContext))){
				// Protocol "T" maps to scheme "tcp" and "S" to "ssl"; the service starts only if
				// that scheme matches the configured MQTT server URL, and any other value stops
				// it. The protocol is stored in every case.
				String privateFlag = response.getString("privateFlag");
				DataKeyUtil.setDBKey(mContext, "private_flag", privateFlag);
				if("Y".equals(privateFlag)){ 
					String privateProtocol = response.getString("privateProtocol");
					String savedProtocol = "";
					try{
						// new URI(null) throws NullPointerException, so with no server URL the
						// protocol is stored and the service is neither started nor stopped; a
						// malformed URL throws URISyntaxException, which the outer catch turns
						// into false.
						URI uri = new URI(TMSUtil.getMqttServerUrl(mContext));
						if("T".equals(privateProtocol))
							savedProtocol = privateProtocol.toLowerCase() + "cp";
						else if("S".equals(privateProtocol))
							savedProtocol = privateProtocol.toLowerCase() + "sl";
						if(savedProtocol.equals(uri.getScheme())){
							DataKeyUtil.setDBKey(mContext, "private_protocol", privateProtocol);
							// Private push on: RestartReceiver connects to the broker (as the older SDK's cert did), and
							// the service holds the wake lock meanwhile.
							mContext.sendBroadcast(new Intent(mContext, RestartReceiver.class).setAction(ACTION_START));
							mContext.startService(new Intent(mContext, MQTTService.class).putExtra("intentAction", ACTION_START));
						}else{
							DataKeyUtil.setDBKey(mContext, "private_protocol", privateProtocol);
							mContext.stopService(new Intent(mContext, MQTTService.class));
						}
					}catch(NullPointerException e){
						DataKeyUtil.setDBKey(mContext, "private_protocol", privateProtocol);
					}
				}else{
					try{
						mContext.stopService(new Intent(mContext, MQTTService.class));
					}catch (Exception e) {
					}
				}
			}
			
			// 로그 수집 API, 파일로깅 사용 여부
			if(!"N".equals(DataKeyUtil.getDBKey(mContext, "api_log_flag")) || !"N".equals(DataKeyUtil.getDBKey(mContext, "private_log_flag"))){
				setCollectLog();
			}
			
			return true;
		}catch (Exception ex){
			return false;
		}
	}
	
	/**
	 * <pre>
	 * 디바이스 정보를 바탕으로 파라미터 데이터 생성 
	 * </pre>
	 * @return result 파라미터
	 */
	public JSONObject getParam(){
		return getParam(null);
	}

	/**
	 * <pre>
	 * 단말인증 API 요청 
	 * </pre>
	 * @param listener APICallback
	 */
	public void request(final APIManager.APICallback listener){
		request(null, listener);
	}
	
	/**
	 * <pre>
	 * 단말인증 API 파라미터 생성 
	 * </pre>
	 * @param userData 사용자 데이타
	 * @return result 파라미터
	 */
	public JSONObject getParam(JSONObject userData){
		try {
			JSONObject json = new JSONObject();
			json.put("appKey", TMSUtil.getAppKey(mContext));
			json.put("uuid", TMSUtil.getUUID(mContext));
			json.put("pushToken", TMSUtil.getGCMToken(mContext));
			json.put("appVer", DeviceInfoUtil.getAppVersion(mContext));
			json.put("custId", TMSUtil.getCustId(mContext));
			json.put("sdkVer", "3.9.28");
			json.put("os", "A");
			json.put("osVer", DeviceInfoUtil.getOsVersion());
			json.put("device", DeviceInfoUtil.getDeviceName());
			json.put("sessCnt", "1");
			json.put("naCode", DeviceInfoUtil.getNationCode(mContext));
			json.put("langCode", DeviceInfoUtil.getLanguageCode(mContext));
			
			if(userData != null)
				json.put("userData", userData);
			
			return json;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * <pre>
	 * 단말인증 API 요청 
	 * </pre>
	 * @param callback callback
	 */
	public void request(final Callback callback) {
		request(null, callback);
	}
	
	/**
	 * <pre>
	 * 단말인증 API 요청 
	 * </pre>
	 * @param userData 즉시인증 시 활용되는 데이터
	 * @param listener APICallback
	 */
	public void request(JSONObject userData, final APIManager.APICallback listener){
		// The badge is cleared only when both badge and auto-clear are enabled.
		if (TMSUtil.isBadgeEnabled(mContext) && TMSUtil.isBadgeAutoClear(mContext)){
			TMS.getInstance(mContext).clearLauncherBadgeValue(false);
		}
		
		// logined_cust_id is written from the customer id after each successful reply, so a
		// different id here wipes all local data before certifying the new user.
		if(!TMSUtil.getCustId(mContext).equals(DataKeyUtil.getDBKey(mContext, "logined_cust_id"))){
			CLog.i("DeviceCert:new user");
			mDB.deleteAll();
		}
		
		// Runs before getParam so that the request carries a UUID.
		boolean isNew = DeviceInfoUtil.initUUID(mContext);
		CLog.i("Device Cert request get UUID : "+ (isNew?"Created": "Exists"));

		try {
			mApiManager.call("deviceCert.m", getParam(userData), new APIManager.APICallback(){
				@Override
				public void response(String code, JSONObject json) {
					// The cert status is marked complete before the reply is processed; any other
					// code leaves the status and stored flags unchanged and only reaches the
					// listener.
					if ("000".equals(code)) {
						TMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
						requiredResultProc(json);
					}
					if (listener != null){
						listener.response(code,json);						
					}
				}
	        });
		} catch (Exception e) {
			CLog.i(e.toString());
		}
	}
	
	/**
	 * <pre>
	 * 단말인증 API 요청 
	 * </pre>
	 * @param userData 즉시인증 시 활용되는 데이터
	 * @param callback callback
	 */
	public void request(JSONObject userData, final Callback callback) {
		DeviceCert.this.request(userData, new APIManager.APICallback() {
			@Override
			public void response(String code, JSONObject json) {
				// A null callback only logs a warning; the request and its side effects still
				// happen.
				if (callback == null) {
					CLog.w("callback is null");
					return;
				}
				APIResult result = new APIResult(code, parseResponseMsg(json), json);
				callback.response(result);
			}
		});
	}
	
	/**
	 * <pre>
	 * 로그 수집 API 호출 
	 * </pre>
	 */
	private void setCollectLog() {
		// This stored date is the start of the pending log range, which CollectLog advances after
		// each upload.
		String devicecert_yesterday = DataKeyUtil.getDBKey(mContext, "yesterday");
		String datetime = DateUtil.getNowDateMo();
		boolean diff = false;
		try {
			// If isDateAfter throws, diff stays false and the stored oneday_log alone decides
			// whether collection runs.
			diff = DateUtil.isDateAfter(devicecert_yesterday, datetime);
		} catch (Exception e) {
		}
		
		// Resetting oneday_log to "N" allows one more collection once isDateAfter reports true for
		// the stored date against today.
		if(diff == true){
			DataKeyUtil.setDBKey(mContext, "oneday_log", "N");
		}
		
		// "Y" skips collection; CollectLog sets it to "Y" after a "000" upload.
		if("Y".equals(DataKeyUtil.getDBKey(mContext, "oneday_log"))){
			
		}else{
			// With no stored date the range starts today, and that date is saved so that
			// CollectLog's cleanup reads the same start.
			if(devicecert_yesterday.equals("")){
				devicecert_yesterday = DateUtil.getNowDateMo();
				DataKeyUtil.setDBKey(mContext, "yesterday", devicecert_yesterday);
			}
			CollectLog log = new CollectLog(mContext);				
			// No listener is passed; only CollectLog's own processing uses the reply.
			log.request(devicecert_yesterday, null);
		}
	}
}
