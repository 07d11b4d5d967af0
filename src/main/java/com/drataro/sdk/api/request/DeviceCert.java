/*
 * Registers the device with the server and applies its reply. requestCert ensures a uuid, clears
 * the local database when the customer id differs from the one last recorded, refreshes the FCM
 * token, then posts buildCertParams to deviceCert.m. On result code "000" saveCertResult stores
 * ids, keys and flags, resends queued read and click lists, and matches the MQTT service to the
 * server's private push settings. It then starts the daily log upload unless both log flags are
 * "N".
 */
package com.drataro.sdk.api.request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DateUtil;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.DeviceInfoUtil;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.common.util.StringUtil;
import com.tms.sdk.db.TMSDB;
import com.drataro.sdk.push.FCMRequestToken;
import com.drataro.sdk.push.mqtt.MQTTService;
import com.drataro.sdk.push.mqtt.RestartReceiver;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use devicecert API.
 */
public class DeviceCert implements IPMSConsts {
	private Context context;
	private APIManager apiManager;
	private Prefs prefs;
	private PMSDB pmsdb;

	public DeviceCert(Context ctx) {
		this.context = ctx;
		this.apiManager = APIManager.getInstance(ctx);
		this.prefs = apiManager.getPrefs();
		this.pmsdb = apiManager.getTmsDb();
	}

	/**
	 * Parsing returns and process.
	 *
	 * @param result
	 */
	private boolean saveCertResult(JSONObject result) {
		// A missing key makes getString throw; the outer catch returns false, keeping the values
		// already written and skipping all later steps.
		try {
			TMSUtil.setAppUserId(this.context, result.getString("appUserId"));
			TMSUtil.setEncKey(this.context, result.getString("encKey"));
			this.prefs.putString("api_log_flag", result.getString("collectApiLogFlag"));
			this.prefs.putString("private_log_flag", result.getString("collectPrivateLogFlag"));

			// Lets the next requestCert tell whether a different customer has signed in and the
			// database must be cleared.
			if (!StringUtil.isEmpty(TMSUtil.getCustId(context))) {
				this.prefs.putString("logined_cust_id", TMSUtil.getCustId(context));
			}

			// setting flag.
			this.prefs.putString("msg_flag", result.getString("msgFlag"));
			this.prefs.putString("noti_flag", result.getString("notiFlag"));

			// read, click msg send.
			final JSONArray readList = TMSUtil.getJsonArrayPref(context, "read_list");
			// Queued reads are cleared only on "000", so failed sends stay queued for the next
			// certification.
			if (readList.length() > 0) {

				new ReadMsg(this.context).sendRead(readList, new APIManager.APICallback() {
					@Override
					public void response(String resultCode, JSONObject data) {

						if ("000".equals(resultCode)) {
							prefs.putString("read_list", "");
						}

						// on result 104, plain entries are turned into message objects and sent again
						if ("104".equals(resultCode)) {
							for (int i = 0; i < readList.length(); i++) {
								try {
									if (!(readList.get(i) instanceof JSONObject)) {
										// Converts plain entries in place, so the retry sends the
										// same array; an entry that fails to convert is logged and
										// kept as it was.
										readList.put(i, TMSUtil.getReadParam(readList.getString(i)));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							new ReadMsg(context).sendRead(readList, new APIManager.APICallback() {
								@Override
								public void response(String resultCode, JSONObject data) {
									if ("000".equals(resultCode)) {
										prefs.putString("read_list", "");
									}
								}
							});
						}
					}
				});
			} else {
				CLog.info("readArray is null");
			}

			final JSONArray clickList = TMSUtil.getJsonArrayPref(context, "click_list");
			// Same rule for clicks: cleared on "000" only, with no retry.
			if (clickList.length() > 0) {
				new ClickMsg(this.context).send(clickList, new APIManager.APICallback() {
					@Override
					public void response(String resultCode, JSONObject data) {
						if ("000".equals(resultCode)) {
							prefs.putString("click_list", "");
						}
					}
				});
			} else {
				CLog.info("clickArray is null");
			}


			//mqtt
			if ("Y".equals(TMSUtil.getMqttFlag(context))) {
				String privateFlag = result.getString("privateFlag");
				this.prefs.putString("private_flag", privateFlag);

				if ("Y".equals(privateFlag)) {
					String protocol = result.getString("privateProtocol");
					String currentProtocol = "";
					try {
						URI uri = new URI(TMSUtil.getMqttServerUrl(context));
						// Example: "T" gives "tcp" and "S" gives "ssl"; any other letter leaves it
						// empty, so a URL with a scheme never matches and MQTTService is stopped.
						if (protocol.equals("T")) {
							currentProtocol = protocol.toLowerCase() + "cp";
						} else if (protocol.equals("S")) {
							currentProtocol = protocol.toLowerCase() + "sl";
						}

						// Both branches store the protocol; a scheme mismatch, such as "tcp"
						// against an "ssl" URL, also stops MQTTService.
						if (uri.getScheme().equals(currentProtocol)) {
							this.prefs.putString("private_protocol", protocol);
						} else {
							this.prefs.putString("private_protocol", protocol);
							this.context.stopService(new Intent(this.context, MQTTService.class));
						}
					} catch (NullPointerException e) {
						this.prefs.putString("private_protocol", protocol);
					}


					int osVersion = Build.VERSION.SDK_INT;
					CLog.debug("Device build version: " + osVersion + ", Release version: " + Build.VERSION.RELEASE);
					// Only below Android M (API 23) is MQTT started here, by broadcast to
					// RestartReceiver.
					if (osVersion < Build.VERSION_CODES.M && osVersion < Build.VERSION_CODES.M) {
						Intent i = new Intent(this.context, RestartReceiver.class);
						i.setAction("MQTT.START");
						this.context.sendBroadcast(i);
					}
				} else {
					this.context.stopService(new Intent(this.context, MQTTService.class));
				}
			}

			//log collect.
			boolean bCollect = "N".equals(prefs.getString("api_log_flag")) && "N".equals(prefs.getString("private_log_flag"));
			if (!bCollect) {
				collectDailyLog();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void collectDailyLog() {
		final String prefDate = prefs.getString("pref_yesterday");
		String today = DateUtil.getNowDateMo();

		boolean bNew = false;
		try {
			// A date that cannot be compared leaves bNew false, so the once-a-day flag is not
			// reset.
			bNew = DateUtil.isDateAfter(prefDate, today);
		} catch (Exception e) {
		}

		//이전 시간보다 현재 시간이 크면 오늘 날짜 처음으로 실행됨
		if (bNew)
			prefs.putBoolean("pref_oneday_log", false);

		//하루에 한번 수행된다
		if (!prefs.getBoolean("pref_oneday_log")) {
			// With no stored date, today's date is stored and sent; otherwise CollectLog receives
			// the stored date rather than today.
			String date = prefDate;
			if (date.equals("")) {
				date = DateUtil.getNowDateMo();
				prefs.putString("pref_yesterday", date);
			}

			new CollectLog(context).send(date, null);
		}
	}

	/**
	 * Returns null if a put fails; userData is added only when given.
	 */
	public JSONObject buildCertParams(JSONObject userData) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("appKey", TMSUtil.getAppKey(context));
			jo.put("uuid", TMSUtil.getUuid(context));
			jo.put("pushToken", TMSUtil.getGCMToken(context));
			jo.put("custId", TMSUtil.getCustId(context));
			jo.put("appVer", DeviceInfoUtil.getAppVersionName(context));
			jo.put("os", "A");
			jo.put("osVer", DeviceInfoUtil.getOsVersion());
			jo.put("device", DeviceInfoUtil.getDeviceModel());
			jo.put("sessCnt", "1");

			if (userData != null) {
				jo.put("userData", userData);
			}

			return jo;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void requestCert(final JSONObject userData, final APIManager.APICallback callback) {

		// Runs first so the uuid exists before the request body is built.
		boolean bUpdate = DeviceInfoUtil.updateUuid(this.context);
		CLog.info("Device Cert request get UUID : " + (bUpdate ? "Created" : "Exists"));

		//다른 사용자 아이디가 넘어오면 db는 삭제한다
		if (!TMSUtil.getCustId(this.context).equals(this.prefs.getString("logined_cust_id"))) {
			CLog.info("DeviceCert:new user");
			pmsdb.deleteAll();
		}

		//requestToken을 갱신한다.
		new FCMRequestToken(this.context, TMSUtil.getGcmProjectId(this.context), new FCMRequestToken.Callback() {
			@Override
			public void onResult(boolean isSuccess, String message) {
				CLog.info("FCMRequestToken isSuccess? " + isSuccess + " message : " + message);

				//requestToken이 실패했을 경우 noToken으로 request
				if (StringUtil.isEmpty(TMSUtil.getGCMToken(context)) || "noToken".equals(TMSUtil.getGCMToken(context))) {
					prefs.putString("registration_id", "noToken");
				}

				try {
					// The caller's callback runs only on "000" after results are saved, or with
					// "999" if the call itself throws; other result codes never reach it.
					apiManager.call("deviceCert.m", buildCertParams(userData), new APIManager.APICallback() {
						@Override
						public void response(String resultCode, JSONObject data) {
							if ("000".equals(resultCode)) {
								TMSUtil.setDeviceCertStatus(context, "devicecert_complete");
								saveCertResult(data);
								if (callback != null) {
									callback.response(resultCode, data);
								}
							}
						}
					});
				} catch (Exception e) {
					CLog.error(e.getMessage());

					if (callback != null) {
						callback.response("999", null);
					}
				}
			}
		}).execute();
	}
}
