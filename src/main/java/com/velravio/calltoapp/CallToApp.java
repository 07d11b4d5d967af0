/*
 * Keeps call-to-app settings in the "call_to_app_pref" shared preferences, places outgoing calls,
 * plays a notification sound and reports network state. One instance is shared through
 * getInstance. The setters write the target numbers, the activity to open after an intercepted
 * call and the on/off switch, and the phone-state receiver reads these back from the same file.
 * callTargetNumber marks the next matching call to pass through. playSound replaces the single
 * SoundPool each time, and stopSound frees it.
 */
package com.velravio.calltoapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class CallToApp {

	/**
	 * Set on the first getInstance call and reused afterwards, so later calls ignore their context
	 * argument.
	 */
	private static CallToApp instance = null;
	private String logTag = "CallToApp";
	private Context context;

	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	/**
	 * Static, so it is shared by every caller; the receiver sets it true just before opening the
	 * after-call activity.
	 */
	private static boolean startCallToAppCheck = false;

	/**
	 * Intent extra key under which the receiver passes the intercepted number to the after-call
	 * activity.
	 */
	public static final String CHECKED_CALL_NUMBER = "checkedCallNumber";

	private SoundPool soundPool;
	/**
	 * Maps a sound resource id to the sample id returned by SoundPool.load; it is rebuilt on every
	 * playSound call.
	 */
	private HashMap soundIdMap;

	private AudioManager audioManager;

	private int streamId;

	/**
	 * True between a successful play and the next stop or release, so stopSound calls stop only
	 * when a stream was started.
	 */
	private boolean soundPlaying;

	private CallToApp(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences("call_to_app_pref", Context.MODE_PRIVATE);
		this.preferencesEditor = this.preferences.edit();
	}

	public static CallToApp getInstance(Context context) {
		if (instance != null) {
			return instance;
		}

		instance = new CallToApp(context);
		return instance;
	}

	/**
	 * Joins the numbers with "^" separators and saves them as one string; the receiver splits on
	 * "^" and compares each piece to the dialed number as an exact string.
	 */
	public void setTargetCallNumbers(HashSet<String> targetCallNumbers) {
		Log.d(this.logTag, "콜투앱 대상 전화번호 설정");
		Log.d(this.logTag, "설정값 -----------------------------------------");
		for (String item : targetCallNumbers) {
			Log.d(this.logTag, item);
		}
		Log.d(this.logTag, "------------------------------------------------");

		String value = "";
		for (String item : targetCallNumbers) {
			value += (item + "^");
		}
		if (value.length() > 0)
			value.substring(0, value.length() - 1);

		this.preferencesEditor.putString("targetCallNumbers", value);
		this.preferencesEditor.commit();
	}

	/**
	 * Must be a fully qualified class name, because the receiver passes it to Class.forName.
	 */
	public void setOnCallEndActivityClassName(String value) {
		Log.d(this.logTag, "콜투앱 전화 종료 후 실행 액티비티 설정");
		Log.d(this.logTag, "설정값 -----------------------------------------");
		Log.d(this.logTag, value);
		Log.d(this.logTag, "------------------------------------------------");

		this.preferencesEditor.putString("onCallEndActivityClassName", value);
		this.preferencesEditor.commit();
	}

	/**
	 * Writes onCallEndYn "N" before dialing, so if this number is a target the receiver lets this
	 * one call through and resets the flag to "Y".
	 */
	public void callTargetNumber(String targetNumber) {
		try {
			this.preferencesEditor.putString("onCallEndYn", "N");
			this.preferencesEditor.commit();

			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + targetNumber));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(this.logTag, "콜투앱 전화발신 실패. (ActivityNotFoundException)");
			Toast.makeText(this.context, "콜투앱 전화발신 실패. (ActivityNotFoundException)", Toast.LENGTH_LONG).show();
		}
	}

	public static void SetStartCallToAppCheck(boolean value) {
		startCallToAppCheck = value;
	}

	/**
	 * get CallToAppCheck
	 */
	public boolean GetStartCalltoAppCheck() {
		return startCallToAppCheck;
	}

	/**
	 * Releases any earlier pool, loads the resource and plays it only after the asynchronous load
	 * completes. Volume is the system stream level over its maximum: 3 of 7 gives about 0.43 on
	 * both channels.
	 */
	public void playSound(final int soundId) {
		if (this.soundPool != null) {
			this.soundPool.release();
			this.soundPlaying = false;
		}
		this.soundPool = new SoundPool(0, 1, 0);
		this.soundIdMap = new HashMap();
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		this.soundIdMap.put(soundId, soundPool.load(this.context, soundId, 1));

		final float volume = (float) this.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
				/ this.audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// In normal ringer mode the sample plays once, in vibrate mode the device vibrates
				// for 1000 ms instead, and in silent mode nothing happens.
				if (CallToApp.this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					streamId = CallToApp.this.soundPool.play((Integer) soundIdMap.get(soundId), volume, volume, 1, 0, 1f);
					soundPlaying = true;
				} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					if (v != null)
						v.vibrate(1000);
				}
			};
		});
	}

	public void stopSound() {
		try {
			if (soundPlaying) {
				soundPool.stop(streamId);
				soundPlaying = false;
			}
			if (soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
		} catch (Exception e) {
			Log.e(this.logTag, "stopSound fail!!!");
		}
	}

	/**
	 * Runs playSound on the timer's own thread after delayTime milliseconds; cancelling in finally
	 * ends that thread after the single run, even when playSound throws.
	 */
	public void callToAppSoundTimer(final int soundId, int delayTime) {

		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					playSound(soundId);
				} catch (Exception e) {
					Log.e(logTag, "CallToApp Sound Timer Fail!!!");
				} finally {
					timer.cancel();
				}
			}
		};
		timer.schedule(timerTask, delayTime);

	}

	/**
	 * Whether there is an Internet connection
	 */
	public static boolean getConnectivityStatus(Context context) {
		// Returns true only for an active Wi-Fi or mobile network; no active network or any other
		// type gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return true;

			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return true;
		}
		return false;
	}

	/**
	 * Matches only "on"/"ON" or "off"/"OFF", case-sensitively; any other value leaves the setting
	 * as it is and just returns it, true if it was never set. A null value throws
	 * NullPointerException.
	 */
	public boolean startCallToAppEnable(String value) {

		if (value.equals("on") || value.equals("ON")) {
			this.preferencesEditor.putBoolean("call_to_app_pref_onoff", true);
			this.preferencesEditor.commit();
		} else if (value.equals("off") || value.equals("OFF")) {
			this.preferencesEditor.putBoolean("call_to_app_pref_onoff", false);
			this.preferencesEditor.commit();
		}

		return this.preferences.getBoolean("call_to_app_pref_onoff", true);
	}
}
