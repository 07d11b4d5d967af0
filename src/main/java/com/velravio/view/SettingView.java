/*
 * Settings panel that inflates its own layout and, on each refresh(), repaints every row from
 * AppPreferences and the MainApplication singleton: update status, alarm summary, app version,
 * login id, auto-login, biometric toggle, autoplay and cache rows. refresh() runs the separate
 * update methods in a fixed order, and each one can also be called alone when a single setting
 * changes. resetLoginState() paints the logged-out look without reading any state. The hosting
 * Context must be a MainActivity, because refresh() casts it to reach the alarm label.
 */
package com.velravio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravio.MainActivity;
import com.velravio.MainApplication;
import com.velravio.R;
import com.velravio.biometric.BiometricChecker;
import com.velravio.util.AppPreferences;
import com.velravio.util.DeviceState;
import com.velravio.util.TextUtil;

import java.net.URLDecoder;

public class SettingView extends LinearLayout {
	/**
	 * Taken from getContext() in initViews; used for string lookups and cast to MainActivity in
	 * refresh().
	 */
	private Context context;
	
	private TextView userIdText;
	private Button loginButton;
	private TextView versionDescriptText;
	private Button updateButton;
	private TextView versionText;
	private TextView autoStatusText;

	/**
	 * Default color of the auto-login label, saved before any setTextColor call so the red "on"
	 * color can be undone.
	 */
	private int defaultTextColor;
	
	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.setting, this, true);
		// Must follow inflate, because initViews looks up the inflated children by id.
		initViews();
	}

	private void initViews() {
		context = getContext();
		userIdText = (TextView) findViewById(R.id.setting_user_id);
		versionDescriptText = (TextView) findViewById(R.id.setting_version_descript);
		loginButton = (Button) findViewById(R.id.setting_login);
		updateButton = (Button) findViewById(R.id.setting_update);
		versionText = (TextView) findViewById(R.id.setting_version_text);
		autoStatusText = (TextView) findViewById(R.id.setting_auto_status);
		defaultTextColor = autoStatusText.getTextColors().getDefaultColor();
	}

	/**
	 * When logged in, the stored mem_id is URL-decoded as UTF-8 and then formatted; any exception
	 * while reading, decoding or formatting leaves the id blank while the button still reads
	 * logout.
	 */
	private void updateLoginState() {
		
		if(MainApplication.getInstance().isLoggedIn) {
			loginButton.setText(context.getString(R.string.setting_logout));
			String memId;
			try {
				memId = AppPreferences.getInstance().getString("mem_id");
				userIdText.setText(TextUtil.formatUserId(URLDecoder.decode(memId, "UTF-8")));
			} catch (Exception e) {
				userIdText.setText("");
				return;
			}
		} else {
			loginButton.setText(context.getString(R.string.setting_login));
			userIdText.setText("");
		}
	}

	public void updateAutoStatus() {
		if (MainApplication.getInstance().isAutoLogin) {
			autoStatusText.setText(context.getString(R.string.setting_auto_on));
			autoStatusText.setTextColor(Color.RED);
		} else {
			autoStatusText.setText(context.getString(R.string.setting_auto_off));
			autoStatusText.setTextColor(defaultTextColor);
		}
	}


	/**
	 * The whole biometric row is hidden when BiometricChecker reports it unavailable. Otherwise
	 * the toggle shows on only when logged in, biometric login is enabled, and the stored cust_No
	 * is non-null and equal to bio_custno. The selected state and the background always change
	 * together.
	 */
	public void updateBioLoginState() {

		if (!BiometricChecker.isAvailable(context)) {
			findViewById(R.id.bio_login_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bio_login_layout).setVisibility(View.VISIBLE);
			if (MainApplication.getInstance().isLoggedIn) {
				String bioCustNo = AppPreferences.getInstance().getString("bio_custno");
				String custNo = AppPreferences.getInstance().getString("cust_No");
				if (!AppPreferences.getInstance().isBioLoginEnabled() || custNo == null || !custNo.equals(bioCustNo)) {
					findViewById(R.id.setting_bio_status).setSelected(false);
					findViewById(R.id.setting_bio_status).setBackgroundResource(R.drawable.bio_toggle_off);
				} else {
					findViewById(R.id.setting_bio_status).setSelected(true);
					findViewById(R.id.setting_bio_status).setBackgroundResource(R.drawable.bio_toggle_on);
				}
			} else {
				findViewById(R.id.setting_bio_status).setSelected(false);
				findViewById(R.id.setting_bio_status).setBackgroundResource(R.drawable.bio_toggle_off);
			}
		}
	}
	
	/**
	 * Sets the login, biometric and auto-login widgets to their logged-out look directly, without
	 * reading MainApplication or preferences.
	 */
	public void resetLoginState() {
		loginButton.setText(context.getString(R.string.setting_login));
		userIdText.setText("");
		findViewById(R.id.setting_bio_status).setSelected(false);
		findViewById(R.id.setting_bio_status).setBackgroundResource(R.drawable.bio_toggle_off);
		autoStatusText.setText(context.getString(R.string.setting_auto_off));
		autoStatusText.setTextColor(defaultTextColor);
	}
	
	
	public void refresh() {
		AppPreferences prefs = AppPreferences.getInstance();
		// A missing preference counts as not latest, so the update button shows by default.
		boolean isLastVersion = prefs.getBoolean("app_recent_version_yn", false);
		
		if(isLastVersion) {
			versionDescriptText.setText(context.getString(R.string.setting_app_version_lastest));
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			updateButton.setVisibility(View.INVISIBLE);
		}else{
			versionDescriptText.setText(context.getString(R.string.setting_app_updateable));
			updateButton.setVisibility(View.VISIBLE);			
		}
		
		boolean isEventAlarm = prefs.getBoolean("buy_info", false);
		boolean isAdAlarm = prefs.getBoolean("event_info", false);
		// The alarm summary reads yes when either alarm preference is true; both default to false.
		if(isEventAlarm || isAdAlarm) {				
			((MainActivity)context).glideRequestManager().setText(context.getString(R.string.alarm_use_yes));
		} else {
			((MainActivity)context).glideRequestManager().setText(context.getString(R.string.alarm_use_no));
		}

		String version = "v" +DeviceState.getAppVersion(context);
		versionText.setText(version);
		// The remaining rows are handled by the per-setting updaters, which read MainApplication
		// state at call time.
		updateLoginState();
		updateAutoStatus();
		updateBioLoginState();
		updateAutoPlayVisibility();

		// A null app setting counts as cache allowed, so the cache row shows.
		if(MainApplication.getInstance().getAppSetting() != null && MainApplication.getInstance().getAppSetting().useNoCacheMode() ) {
			findViewById(R.id.layout_cache).setVisibility(View.GONE);
		}else{
			findViewById(R.id.layout_cache).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The autoplay row shows only when the video setting exists and allows autoplay. Its label
	 * comes from auto_play: 1 (also the default when unset) and 2 each have their own label, and
	 * every other value shares a third.
	 */
	public void updateAutoPlayVisibility() {
		if(MainApplication.getInstance().getVideoSetting() != null && MainApplication.getInstance().getVideoSetting().autoPlay){
			findViewById(R.id.setting_autoplay).setVisibility(View.VISIBLE);
			int val = AppPreferences.getInstance().getInt("auto_play", 1);
			if(val == 1){
				((TextView)findViewById(R.id.auto_paly_state)).setText("WI-FI 환경에서만 사용");
			}else if(val == 2){
				((TextView)findViewById(R.id.auto_paly_state)).setText("항상 사용");
			}else{
				((TextView)findViewById(R.id.auto_paly_state)).setText("사용 안함");
			}
		}else{
			findViewById(R.id.setting_autoplay).setVisibility(View.GONE);
		}
	}
}
