/*
 * Receives Play Store install-referrer broadcasts and push broadcasts. A referrer intent carrying
 * a referrer extra is handed unchanged to two tracking receivers. Push intents are processed only
 * after the user agrees to event push. In that case the PMS instance gets a large icon chosen by
 * day of month, and the extras are re-broadcast under the library's own action.
 */
package com.velravio;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.fsn.cauly.tracker.InstallReceiver;
import com.velravio.util.SettingUserPreference;
import com.drataro.sdk.PMS;

import java.util.Date;

import kr.co.cyviro.insight.receiver.InsightReceiver;

public class CwareBroadcastReceiver extends WakefulBroadcastReceiver {	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			//referrer 정보를 가진 구글플레이스토어의 인텐트 수신 확인

			String referrer = intent.getStringExtra("referrer");

			// Without a referrer extra, the intent is ignored.
			if (referrer != null) {
				// 설치 추적 리시버로 전달
				try{
					new InstallReceiver().onReceive(context, intent);
					new InsightReceiver().onReceive(context, intent); 
				}catch(Exception e){
					// Tracker failures are logged, not rethrown, so the broadcast still completes.
					Log.e("CwareBroadcastReceiver","!!!!!!!!!!!["+ "Exception" + "]["+ e.getMessage() + "]!!!!!!!!!!!!!");
				}
			}
		}else if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")
				|| intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION") 
				|| intent.getAction().equals("org.mosquitto.android.mqtt.MSGRECVD")){
			/*************************************
			 * 전달받은 메시지가 푸쉬 메시지일 경우.
			 *************************************/
			
			// 일단 이벤트 푸쉬처리
			boolean isEventAgreed = SettingUserPreference.getInstance(context).getUserPreferenceBoolean("event_info", false);
			// None of the three push actions is processed while event_info is false or absent.
			if (isEventAgreed) {
				PMS pms = PMS.getInstance(context, Constants.PROJECT_ID);
				
				// 날짜(홀짝)에 따라 푸시 메세지의 큰 아이콘 변경
				int currentDate = new Date().getDate();
				// getDate returns the day of the month, so the 14th picks the first icon and the
				// 15th the other.
				if( (currentDate%2) == 0 ){
					pms.setLargeNotiIcon(R.drawable.b_push_cheerleaders_p);
				}else{
					pms.setLargeNotiIcon(R.drawable.b_push_feather_p);
				}
				
				//메시지 수신extra가 null이 아닌 경우.
				if (intent.getExtras() != null) {
									
					// Only RECEIVE and MQTT messages are forwarded, each with all its original
					// extras; a REGISTRATION intent only sets the icon.
					if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
						
						//Broadcast to receive notifications PMS
						//PMS의 메시지 수신 브로드케스트
						context.sendBroadcast(new Intent("com.drataro.gcm.RECEIVE").putExtras(intent.getExtras()));
						
			        }else if(intent.getAction().equals("org.mosquitto.android.mqtt.MSGRECVD")){
			        	    	
			        	// mqtt 푸쉬처리인 경우
						context.sendBroadcast(new Intent("com.drataro.mqtt.RECEIVE").putExtras(intent.getExtras()));
			        }
				}
		    }
		}
	}

}
