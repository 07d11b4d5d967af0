/*
 * Intercepts outgoing calls to the configured target numbers, ends them once the call goes
 * off-hook and opens the configured activity with the dialed number. onReceive checks the network
 * and the on/off switch and compares the dialed number with the stored targets. On a match it
 * registers a PhoneStateListener, which does the hang-up and the launch on the first off-hook
 * state and then unregisters itself. The onCallEndYn flag written by CallToApp.callTargetNumber
 * lets one call placed by the app pass through.
 */
package com.velravio.calltoapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velravio.calltoapp.CallToApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneStateReceiver extends BroadcastReceiver {

	private final String logTag = "PhoneStateReceiver";
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	Context context;
	PhoneStateListener phoneStateListener;
	TelephonyManager telephonyManager;
	/**
	 * Target that the dialed number matched; the listener reads it when it builds the after-call
	 * intent.
	 */
	String matchedNumber;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		preferences = context.getSharedPreferences("call_to_app_pref", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();

		try {

			// Each check falls through to the end when false, so with no Wi-Fi or mobile network,
			// or with the switch off, no call is intercepted.
			boolean isCallToAppOn = CallToApp.getConnectivityStatus(context);
			Log.d(logTag, "Network Conneted? =" + isCallToAppOn);

			if (isCallToAppOn) {
				isCallToAppOn = this.preferences.getBoolean("call_to_app_pref_onoff", true);
				Log.d(logTag, "calltoapponoff? =" + isCallToAppOn);

				if (isCallToAppOn) {
					// An empty preference splits into one empty entry, which matches no dialed
					// number.
					String[] targetCallNumbers = this.preferences.getString("targetCallNumbers", "").split("\\^");

					String action = intent.getAction();
					// The number is compared exactly as dialed, so "0212345678" does not match a
					// target stored as "02-1234-5678".
					String incomingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

					Log.d(logTag, action + " > " + incomingNumber);

					// 착신번호 검사 -------------------------------------
					if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
						Log.d(this.logTag, "콜투앱 대상 번호와 발신 번호가 동일한지 검사 중");
						boolean isMyCallNumberChecked = false;
						// Every target is checked with no early exit; duplicate targets just set
						// matchedNumber again to the same value.
						for (String targetCallNumber : targetCallNumbers) {
							if (targetCallNumber.equals(incomingNumber)) {
								matchedNumber = incomingNumber;
								isMyCallNumberChecked = true;
								Log.d(this.logTag, "targetCallNumber : " + targetCallNumber + "  ==  incomingNumber : " + incomingNumber);
							} else {
								Log.d(this.logTag, "targetCallNumber : " + targetCallNumber + "  !=  incomingNumber : " + incomingNumber);
							}
						}

						if (isMyCallNumberChecked) {

							Log.d(this.logTag, "onCallEndYn : " + this.preferences.getString("onCallEndYn", "Y"));
							// "N" means CallToApp.callTargetNumber placed this call; the flag is
							// consumed and reset to "Y", so only that one call skips interception.
							// The default "Y" applies when the flag was never written.
							if ("N".equals(this.preferences.getString("onCallEndYn", "Y"))) {
								Log.d(this.logTag, "동일한 번호를 감지했으나, 예외처리.");
								this.preferencesEditor.putString("onCallEndYn", "Y");
								this.preferencesEditor.commit();
								return;
							}

							// Ending the call waits for the off-hook state. telephonyManager also
							// acts as a guard: it is nulled after the first handling, so later
							// off-hook callbacks do nothing.
							phoneStateListener = new PhoneStateListener() {
								@Override
								public void onCallStateChanged(int state, String incomingNumber) {

									if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
										Log.d(logTag, "TelephonyManager.CALL_STATE_OFFHOOK");

										if (telephonyManager != null) {
											Log.d(logTag, "동일한 번호가 감지되어 바로 통화를 종료");
											Log.d(logTag, "매칭된 번호 : " + matchedNumber);
											Log.d(logTag, "해당 번호는 전화종료 액티비티의 파라미터에 'checkedNumber' 키로 전달.");

											try {
												// Get the getITelephony() method
												Class classTelephony = Class.forName(telephonyManager.getClass().getName());
												Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");

												// Ignore that the method is supposed to be private
												methodGetITelephony.setAccessible(true);

												// Invoke getITelephony() to get the ITelephony interface
												Object telephonyInterface = methodGetITelephony.invoke(telephonyManager);

												// Get the endCall method from ITelephony
												Class telephonyInterfaceClass = Class.forName(telephonyInterface.getClass().getName());
												Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");

												// Invoke endCall()
												methodEndCall.setAccessible(true);
												methodEndCall.invoke(telephonyInterface);
											} catch (NoSuchMethodException e) {
												e.printStackTrace();
											} catch (ClassNotFoundException e) {
												e.printStackTrace();
											} catch (IllegalArgumentException e) {
												e.printStackTrace();
											} catch (IllegalAccessException e) {
												e.printStackTrace();
											} catch (InvocationTargetException e) {
												e.printStackTrace();
											}

											// 전화 종료 후 실행될 액티비티 세팅
											Intent activityIntent = null;
											try {
												// If the class name is missing or unknown, the error
												// is logged and nothing is started. In that case the
												// listener is unregistered without starting anything.
												activityIntent = new Intent(context, Class.forName(preferences.getString("onCallEndActivityClassName", "")));
											} catch (ClassNotFoundException e) {
												Log.e(logTag, "전화 종료 후 실행할 액티비티 미설정 (ClassNotFoundException)");
											}

											if (activityIntent == null) {
												Log.e(logTag, "전화 종료 후 액티비티 실행 실패 (intent is null)");
												telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
												telephonyManager = null;
												return;
											}

											// Set before launching so
											// CallToApp.GetStartCalltoAppCheck already returns
											// true when the activity starts.
											CallToApp.SetStartCallToAppCheck(true);
											// Needed because the activity is started from a
											// non-activity context.
											activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											activityIntent.putExtra(CallToApp.CHECKED_CALL_NUMBER, matchedNumber);
											context.startActivity(activityIntent);

											// Unregistering stops further call-state callbacks for
											// this listener.
											telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
											telephonyManager = null;
										}
									}

									if (state == TelephonyManager.CALL_STATE_IDLE) {
										Log.d(logTag, "TelephonyManager.CALL_STATE_IDLE");
									}

								}
							};

							// From this registration on, the listener receives call-state changes.
							telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
							telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

						}
					}
				}

			}
		} catch (Exception e) {
			// Any failure above is logged and swallowed, so the broadcast still completes.
			Log.e(logTag, "Receiver Start Fail!!!!");
		}
	}
}
