/*
 * Shows a notification popup through one shared PMSPopupUtil and, when the detail button is
 * pressed, records the message as read and forwards the launching intent's extras as a broadcast.
 * getInstance stores the title, message and default flag in static fields, then builds a single
 * instance whose constructor creates the two button listeners and calls initialize. When the
 * default flag is set, initialize applies a fixed look through applyDefaults, which ends by
 * calling show. The other setters pass each value straight to the helper.
 */
package com.drataro.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSPopupUtil;
import com.drataro.sdk.common.util.PMSPopupUtil.btnEventListener;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.Prefs;

import java.io.Serializable;

import org.json.JSONObject;

public class PMSPopup
   implements IPMSConsts, Serializable
{
   /**
    * Created once by getInstance and returned on every later call.
    */
   private static PMSPopup instance;
   private static String titleText;
   public PMSPopupUtil popupUtil;
   private static Boolean showDefault;
   private static String messageText;
   private btnEventListener closeListener;
   private btnEventListener detailListener;

   /**
    * Gives initialize an empty title and message and a false flag, so the default layout is
    * skipped when the constructor is called without getInstance.
    */
   static
   {
      PMSPopup.titleText = "";
      PMSPopup.messageText = "";
      PMSPopup.showDefault = Boolean.FALSE;
   }

   public PMSPopup(final Context context) {
      this.popupUtil = null;
      this.closeListener = new btnEventListener() {
         @Override
         public void onClick() {
            // The close listener only finishes the popup activity.
            PMSPopup.this.getActivity().finish();
         }
      };
      this.detailListener = new btnEventListener() {
         @Override
         public void onClick() {
            PMSPopup.this.markReadAndOpen();
            PMSPopup.this.getActivity().finish();
         }
      };
      // Must run after both listeners are assigned, because initialize may call applyDefaults,
      // which registers them with the helper; in the other order it would register nulls.
      this.initialize(context);
   }
   
   private void initialize(final Context context) {
      this.popupUtil = new PMSPopupUtil();
      this.popupUtil.initialize(context);
      // The title passed to getInstance is handed to the helper as its package name.
      this.popupUtil.setPackageName(PMSPopup.titleText);
      if (PMSPopup.showDefault) {
         // With showDefault true, this passes false to the helper's flag before the fixed layout
         // is applied.
         this.setXmlAndDefaultFlag(!PMSPopup.showDefault);
         this.applyDefaults();
      }
   }
   
   /**
    * The static fields are overwritten on every call, but the constructor runs only on the first,
    * so later calls reach the existing popup only through values read afterwards, such as
    * messageText in applyDefaults.
    */
   public static PMSPopup getInstance(final Context context, final String titleText, final Boolean showDefault, final String messageText) {
      PMSPopup.showDefault = showDefault;
      PMSPopup.titleText = titleText;
      PMSPopup.messageText = messageText;
      if (PMSPopup.instance == null) {
         PMSPopup.instance = new PMSPopup(context);
      }
      return PMSPopup.instance;
   }
   
   /**
    * Called at the end of markReadAndOpen to remove the notification posted under this fixed id.
    */
   private void cancelNotification(final Context context) {
      ((NotificationManager)context.getSystemService("notification")).cancel(2438256);
   }
   
   public void show() {
      this.popupUtil.save();
   }
   
   public Activity getActivity() {
      return this.popupUtil.getPopupActivity();
   }
   
   public void setButtonTexts(final String... buttonTexts) {
      this.popupUtil.setBottomBtnTextNames(buttonTexts);
   }
   
   public void setBottomRichBtnCount(final int bottomRichBtnCount) {
      this.popupUtil.setBottomRichBtnCount(bottomRichBtnCount);
   }
   
   public void setBottomTextBtnCount(final int bottomTextBtnCount) {
      this.popupUtil.setBottomTextBtnCount(bottomTextBtnCount);
   }
   
   public void setBottomBtnTextState(final Boolean bottomBtnTextState) {
      this.popupUtil.setBottomBtnTextState(bottomBtnTextState);
   }
   
   public void setMessageColor(final int red, final int green, final int blue) {
      this.popupUtil.setContentTextColor(red, green, blue);
   }
   
   /**
    * Applies a fixed look: a grey background at alpha 200 of 255, white title and message text,
    * the stored message as the title, two text buttons and one rich button. show is called last,
    * so the helper is saved with all these settings in place.
    */
   public void applyDefaults() {
      this.setBackgroundColor(128, 128, 128, 200);
      this.setTitleVisible(Boolean.TRUE);
      this.setTopTitleType("text");
      this.setTitleColor(255, 255, 255);
      this.setTopTitleText(PMSPopup.messageText);
      this.setMessageColor(255, 255, 255);
      this.setBottomTextBtnCount(2);
      this.setBottomRichBtnCount(1);
      this.setBottomBtnTextState(Boolean.FALSE);
      this.setButtonTexts("닫기", "자세히 보기");
      // The listeners follow the label order, close first and detail second; the rich button is
      // also given the close listener.
      this.setButtonListeners(this.closeListener, this.detailListener);
      this.setCloseListeners(this.closeListener);
      this.show();
   }
   
   public void setRichLayoutResName(final String richLayoutResName) {
      this.popupUtil.setRichLayoutResName(richLayoutResName);
   }
   
   public void setTextLayoutResName(final String textLayoutResName) {
      this.popupUtil.setTextLayoutResName(textLayoutResName);
   }
   
   public void setBackgroundColor(final int red, final int green, final int blue, final int alpha) {
      this.popupUtil.setPopupBackgroundColor(red, green, blue, alpha);
   }
   
   /**
    * Despite the name, this registers listeners for the rich bottom buttons, not the text ones.
    */
   public void setCloseListeners(final btnEventListener... array) {
      this.popupUtil.setBottomBtnRichClickListeners(array);
   }
   
   public void setButtonListeners(final btnEventListener... array) {
      this.popupUtil.setBottomBtnTextClickListeners(array);
   }
   
   public void setTitleVisible(final Boolean topLayoutFlag) {
      this.popupUtil.setTopLayoutFlag(topLayoutFlag);
   }
   
   public void setTopTitleText(final String topTitleText) {
      this.popupUtil.setTopTitleText(topTitleText);
   }
   
   public void setTitleColor(final int red, final int green, final int blue) {
      this.popupUtil.setTopTextColor(red, green, blue);
   }
   
   public void setTopTitleType(final String topTitleType) {
      this.popupUtil.setTopTitleType(topTitleType);
   }
   
   public void setXmlAndDefaultFlag(final Boolean xmlAndDefaultFlag) {
      this.popupUtil.setXmlAndDefaultFlag(xmlAndDefaultFlag);
   }
   
   /**
    * Relies on the popup activity being available, since its context, package and intent extras
    * are used throughout.
    */
   public void markReadAndOpen() {
      final JSONObject jsonObject = new JSONObject();
      // If a put fails, the exception is only printed and the object is still stored with whatever
      // fields it already holds.
      try {
         jsonObject.put("msgId", this.popupUtil.getReadList());
         jsonObject.put("workday", DateUtil.getNowDate());
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
      CLog.info(String.format("msgId:%s", this.popupUtil.getReadList()));
      // Each call adds one entry to the JSON array kept under the read_list preference.
      TMSUtil.appendToJsonArrayPref(this.getActivity(), "read_list", jsonObject);
      final Prefs prefs = new Prefs(this.getActivity());
      Intent putExtras = null;
      final String string = prefs.getString("noti_receiver_class");
      String str = prefs.getString("noti_receiver");
      // Without a stored action, this default action string is used for both the explicit and the
      // broadcast intent.
      if (str == null) {
         str = "com.drataro.sdk.notification";
      }
      // An explicit intent to the stored receiver class is tried first. If no class is stored, or
      // it isn't found, a broadcast with the action, limited to this app's package, is sent instead.
      if (string != null) {
         try {
            final Class<?> forName = Class.forName(string);
            final Context applicationContext = this.getActivity().getApplicationContext();
            putExtras = new Intent(applicationContext, forName).putExtras(this.getActivity().getIntent().getExtras());
            putExtras.setAction(str);
         }
         catch (ClassNotFoundException ex2) {
            CLog.error(ex2.getMessage());
         }
      }
      if (putExtras == null) {
         CLog.info("innerIntent == null");
         putExtras = new Intent(str).putExtras(this.getActivity().getIntent().getExtras());
         putExtras.setPackage(this.getActivity().getPackageName());
      }
      putExtras.putExtras(this.getActivity().getIntent().getExtras());
      this.getActivity().sendBroadcast(putExtras);
      // Runs after the broadcast is sent, whichever of the two intents was used.
      this.cancelNotification(this.getActivity());
   }
}
