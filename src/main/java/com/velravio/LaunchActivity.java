/*
 * Shows the splash screen at startup, using an image path saved in shared preferences when that
 * file exists. It records the start time in Global.launchActivityStartTime, which finishLaunch
 * later uses to report the load time in milliseconds. A handler finishes the screen after 5
 * seconds if nothing else has, and the back key is swallowed so the user cannot leave the splash.
 */
package com.velravio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.io.File;
import java.util.Date;
import java.util.Random;

public class LaunchActivity extends Activity {

	public static LaunchActivity launchActivity;

	private Handler finishHandler;

	private static long launchStartTime = 0;
	private static long splashDuration = 1500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unused")
		Random random = new Random();
		launchStartTime = System.currentTimeMillis();

		LaunchActivity.launchActivity = this;
		setContentView(R.layout.activity_launch);

		ImageView splashImage = (ImageView) findViewById(R.id.launchImage);

		// 저장된 스플래시 이미지가 있으면 표시
		try {
			// Any failure while reading the preference or decoding the file is ignored, and the
			// layout's own launch image stays.
			SharedPreferences mPrefs = getSharedPreferences("VelraVio_Prefs", 0);
			String splashPath = mPrefs.getString("splashImagePath", "");
			if (!splashPath.equals("")) {
				File file = new File(splashPath);
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(splashPath);
					splashImage.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {

		}

		Global.launchActivityStartTime = new Date();

		// 5초 후 자동 종료
		finishHandler = new Handler() {
			public void handleMessage(Message msg) {

				// The check avoids finishing a second time when finishLaunch has already closed
				// the screen.
				if (LaunchActivity.launchActivity != null && !LaunchActivity.launchActivity.isFinishing()) {

					finish();

					Date endDate = new Date();
				}

			};
		};

		finishHandler.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Returning true consumes the back key; every other key falls through to the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:

				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the elapsed milliseconds as text, e.g. a start at 10:00:00.000 and a finish at
	 * 10:00:01.200 gives "1200"; returns an empty string when there is no splash or it is already
	 * finishing. It relies on Global.launchActivityStartTime, which onCreate sets and
	 * Global.destroy resets to null.
	 */
	public static String finishLaunch() {

		String result = "";

		if (LaunchActivity.launchActivity != null && !LaunchActivity.launchActivity.isFinishing()) {
			launchActivity.finish();

			Date endDate = new Date();
			Log.d("LaunchActivity", "start Time:" + Global.launchActivityStartTime.toString() + " end Time:" + endDate.toString() + " load Time:" + (endDate.getTime() - Global.launchActivityStartTime.getTime()));
			result = (endDate.getTime() - Global.launchActivityStartTime.getTime()) + "";

		}

		return result;
	}

}
