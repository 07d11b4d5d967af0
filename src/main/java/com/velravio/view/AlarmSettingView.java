/*
 * Settings screen for push alarms, built from four switches whose tags double as preference keys.
 * A change the user makes by touch is written to AppPreferences under that tag. Event and
 * advertising-consent changes then show their dialogs, which may flip related switches. The three
 * consent flags are then sent to the server through NetworkUtil.updatePushSetting, and on success
 * a label in MainActivity is updated. applySavedSettings works the other way, pushing values
 * received from outside into the switches and preferences. Changes made in code are ignored by the
 * listener. The view must be inflated inside a MainActivity, because initViews casts its context
 * to one.
 */
package com.velravio.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.velravio.MainActivity;
import com.velravio.R;
import com.velravio.api.ApiCallback;
import com.velravio.api.NetworkUtil;
import com.velravio.util.AlertDialogFactory;
import com.velravio.util.AppPreferences;
import com.kyleduo.switchbutton.SwitchButton;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.common.util.StringUtil;

/**
 * 설정 > 알림설정 커스텀뷰
 */
public class AlarmSettingView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

    private Context context;
    /**
     * Set by casting getContext(), so inflating this view in any other context throws
     * ClassCastException during construction.
     */
    private MainActivity mainActivity;                          /* 현재 메인엑티비티                      */
    private AppPreferences settings;                            /* 어플리케이션 설정정보                  */

    /**
     * The four switch tags set in initViews ("buy_info", "event_info", "push_etiquette_info",
     * "push_sound") are the preference keys each switch reads and writes.
     */
    private SwitchButton buyInfoSwitch;                         /* 설정변경시 구매정보 스위치            */
    private SwitchButton eventSwitch;                           /* 설정변경시 이벤트 및 혜택알림정보 스위치 */
    private SwitchButton etiquetteSwitch;                       /* 설정변경시 광고성정보 스위치          */
    private SwitchButton soundOffSwitch;                        /* 설정변경시 무음 스위치               */

    public AlarmSettingView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public AlarmSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated switches become children of this view; this has to
        // happen before initViews, whose findViewById calls would otherwise return null.
        inflater.inflate(R.layout.alarm_setting_v2, this,true);

        initViews();
    }

    /**
     * 뷰 초기화
     */
    private void initViews(){
        context = getContext();
        mainActivity = (MainActivity) getContext();
        settings = AppPreferences.getInstance();
        buyInfoSwitch = (SwitchButton) findViewById(R.id.alarm_buy_info);
        eventSwitch = (SwitchButton)  findViewById(R.id.alarm_event);
        etiquetteSwitch = (SwitchButton)  findViewById(R.id.alarm_etiquette);
        soundOffSwitch = (SwitchButton) findViewById(R.id.alarm_sound_off);

        // These tag strings are also the case labels in handleSwitchChange and the keys read by
        // updateAlarmSettings, so renaming one breaks both places.
        buyInfoSwitch.setTag("buy_info");
        eventSwitch.setTag("event_info");
        etiquetteSwitch.setTag("push_etiquette_info");
        soundOffSwitch.setTag("push_sound");

        buyInfoSwitch.setOnCheckedChangeListener(this);
        eventSwitch.setOnCheckedChangeListener(this);
        etiquetteSwitch.setOnCheckedChangeListener(this);
        soundOffSwitch.setOnCheckedChangeListener(this);
    }

    /* # OnCheckedChangeListener */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only presses by the user get through. The setChecked calls in toggleSwitch,
        // uncheckEtiquette, showEtiquetteDialog and applySavedSettings also fire this listener,
        // and without this check they would re-open dialogs and re-send settings.
        if(buttonView.isPressed()){
            handleSwitchChange(buttonView, isChecked);
        }
    }

    public void handleSwitchChange(CompoundButton button, boolean isChecked){
        if(StringUtil.b(button.getTag().toString())) return;
        String tag = button.getTag().toString();

        // Written before the dispatch, so the dialogs and updateAlarmSettings already see the new
        // value; turning events off stores event_info=false before showPushConfirmDialog runs.
        settings.putBoolean(tag,isChecked);
        switch (tag){
            case "buy_info":
                break;
            case "event_info":
                showPushConfirmDialog(button, isChecked);
                break;
            case "push_etiquette_info":
                showEtiquetteDialog(button, isChecked);
                break;
            // The silent-mode flag is stored and passed to the activity, but updateAlarmSettings
            // never sends it to the server.
            case "push_sound":
                if(mainActivity != null){
                    mainActivity.setPushEnabled(isChecked);
                }
                break;
        }
        // Runs right after a dialog is shown, not after it is answered, so the server first gets
        // the state as the user just set it; the dialog buttons that change switches call it
        // again.
        updateAlarmSettings();
    }

    /**
     * 혜택 및 이벤트 알림 스위치 변경 처리
     *
     * 해제하면 수신거부 확인 팝업 출력
     *   '동의' 클릭시 스위치를 다시 'on' 처리
     *   '취소' 클릭시 광고성정보 스위치 'off' 처리
     * 설정하면 수신동의 안내 팝업 출력
     * @param switchButton
     * @param isChecked
     */
    private void showPushConfirmDialog(final CompoundButton switchButton, boolean isChecked){
        // No dialog can be shown while the activity is finishing, so the switch is flipped back
        // and its preference restored to match.
        if(mainActivity.isFinishing()){
            toggleSwitch(switchButton);
            return;
        }
        final String title = context.getString(R.string.alert_push_yes)
                +AlertDialogFactory.formatToday("yyyy.MM.dd")  +")";

        final String closeTitle = context.getString(R.string.alert_push_no)
                +AlertDialogFactory.formatToday("yyyy.MM.dd")+")";

        // Advertising consent is captured before any button runs, because the cancel path clears
        // it and still has to pick its message from the state when the dialog opened.
        final boolean checked = etiquetteSwitch.isChecked();
        final String eff_date_desc = String.format(context.getString(R.string.alert_push_event_etiquette_msg), isChecked ? context.getString(R.string.reception_yes) : context.getString(R.string.reception_no) )
                                        +AlertDialogFactory.formatToday("yyyy.MM.dd") +")";
        // Turning events off asks for confirmation. "approval" sits in the negative slot and turns
        // events back on; "cancel" sits in the positive slot and keeps them off while also
        // clearing advertising consent.
        if(!isChecked){
            AlertDialogFactory.createBuilder(context)
                    .setMessage(R.string.alert_push_ask)
                    .setNegativeButton(R.string.approval, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mainActivity.isFinishing()) return;

                            // Re-consent path: records the agreement, sends tag 3 as "Y", then
                            // toggleSwitch flips the event switch back on and stores true before
                            // the settings are re-sent.
                            settings.updateEventAgreement();
                            mainActivity.sendPmsTag(3, "Y");
                            toggleSwitch(switchButton);
                            updateAlarmSettings();
                            AlertDialogFactory.createBuilder(context)
                                    .setMessage(title)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    })
                    .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mainActivity.isFinishing()) return;

                            // Opting out of events also withdraws advertising consent, both on the
                            // switch and in preferences.
                            uncheckEtiquette();
                            updateAlarmSettings();
                            AlertDialogFactory.createBuilder(context)
                                    .setMessage(checked ? eff_date_desc : closeTitle)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The "N" tag is sent only when this follow-up message
                                            // is confirmed, not when cancel is tapped.
                                            mainActivity.sendPmsTag(3, "N");
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        }else{
            // Turning events on: the preference is already true, and tag 3 "Y" plus the agreement
            // record are sent only when the notice is confirmed.
            AlertDialogFactory.createBuilder(context)
                    .setMessage(title)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mainActivity.sendPmsTag(3, "Y");
                            settings.updateEventAgreement();
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * 알림정보 동의 여부 처리
     *
     * 구매정보, 이벤트 등의 알림 스위치가 모두 'off' 상태이면
     * 알림기능 사용 안함으로 처리
     */
    public void updateAlarmSettings(){
        // Re-fetches the preferences if they are still unset, since this public method may be
        // called from outside the view.
        if(settings == null) settings = AppPreferences.getInstance();
        String reg_id = TMSUtil.n(getContext());
        String mem_id = settings.getString("mem_id");
        // Each flag becomes "1" or "0", and a missing key counts as "0".
        String buy_info = settings.getBoolean("buy_info", false) ? "1":"0";
        String push_etiquette_info = settings.getBoolean("push_etiquette_info", false) ? "1":"0";
        String event_info = settings.getBoolean("event_info", false) ? "1":"0";
        // OS version code, OS version name and manufacturer are always sent empty.
        String dind_os_ver_cd = "";
        String dind_os_ver_nm = "";
        String manu_nm = "";

        // The callback uses these copies, so the label reflects exactly what was sent even if
        // preferences change before the response.
        String finalEvent_info = event_info;
        String finalBuy_info = buy_info;
        NetworkUtil.updatePushSetting(reg_id, "android", mem_id, buy_info, push_etiquette_info, event_info, dind_os_ver_cd, dind_os_ver_nm, manu_nm, new ApiCallback(){

            @Override
            public void onSuccess(Object data) {
                // The label shows "in use" when purchase or event alarms are on; advertising
                // consent alone does not count, so buy "0", event "1" gives alarm_use_yes.
                setSettingAlarmUseText((finalBuy_info.equals("1") || finalEvent_info.equals("1")));
            }

            @Override
            public void onFail() {
            }
        });
    }


    /**
     * 구매정보 또는 이벤트 알림 동의여부에 따라
     * 알림 사용중/사용안함 문구 표시
     */
    private void setSettingAlarmUseText(boolean is_alarmUse){
        String useText = is_alarmUse ? context.getString(R.string.alarm_use_yes) : context.getString(R.string.alarm_use_no);
        // Needs the host activity to expose a non-null alarm-use TextView.
        mainActivity.getAlarmUseTextView().setText(useText);
    }

    /**
     * 전달받은 동의여부에 따른 각 스위치 처리
     * 4가지 정보에 대한 셋팅처리
     */
    public void applySavedSettings(String event_info, String buy_info, String push_etiquette_info){
        if(settings == null) settings = AppPreferences.getInstance();
        // 구매 알림
        boolean buyInfoChecked = !StringUtil.b(buy_info) && buy_info.equals("1") ? true : false;
        // Set in code, so onCheckedChanged ignores it and no dialog or server update follows.
        buyInfoSwitch.setChecked(buyInfoChecked);
        settings.putBoolean("buy_info", buyInfoChecked);

        // 혜택 및 이벤트 알림
        boolean eventInfoChecked = !StringUtil.b(event_info) && event_info.equals("1") ? true : false;
        eventSwitch.setChecked(eventInfoChecked );
        settings.putBoolean("event_info", eventInfoChecked);

        // 광고성 정보 수신동의
        boolean etiquetteChecked = !StringUtil.b(push_etiquette_info) && push_etiquette_info.equals("1") ? true : false;
        etiquetteSwitch.setChecked(etiquetteChecked);
        settings.putBoolean("push_etiquette_info", etiquetteChecked);

        // 무음 처리
        boolean pushSoundChecked = settings.getBoolean("push_sound", false);
        soundOffSwitch.setChecked(pushSoundChecked);

        // Same rule as the onSuccess label in updateAlarmSettings: purchase or event on means "in
        // use".
        setSettingAlarmUseText(buyInfoChecked || eventInfoChecked ? true : false);
    }

    /**
     * Reverts or re-applies a switch in code and stores the flipped value under its tag, so the
     * preference matches what is shown.
     */
    private void toggleSwitch(CompoundButton compoundButton){
        boolean isChecked = !compoundButton.isChecked();
        String tag = compoundButton.getTag().toString();
        compoundButton.setChecked(isChecked);

        if(StringUtil.b(tag)) return;

        settings.putBoolean(tag, isChecked);
    }

    private void uncheckEtiquette(){
        // Writes false under the switch's own tag key, "push_etiquette_info".
        if (etiquetteSwitch != null) {
            etiquetteSwitch.setChecked(false);
            settings.putBoolean(etiquetteSwitch.getTag().toString(), false);
        }
    }

    /**
     * 광고성정보 스위치 변경 처리
     *
     * 설정하면 구매정보 및 혜택/이벤트 스위치도 'on' 처리 후
     * 수신동의 안내 팝업 출력
     */
    private void showEtiquetteDialog(CompoundButton compoundButton, boolean isChecked){
        // Event state is read before the on-branch forces it on, so the message below depends on
        // the earlier state.
        boolean checked = eventSwitch.isChecked();
        String title = new StringBuilder()
                .append(String.format(context.getString(R.string.alert_push_etiquette_msg), isChecked ? context.getString(R.string.reception_yes) : context.getString(R.string.reception_no) ))
                .append(AlertDialogFactory.formatToday("yyyy.MM.dd")).append(")").toString();
        String eff_date_desc = new StringBuilder()
                .append(String.format(context.getString(R.string.alert_push_event_etiquette_msg), context.getString(R.string.reception_yes) ))
                .append(AlertDialogFactory.formatToday("yyyy.MM.dd")).append(")").toString();

        // Granting advertising consent also turns on purchase and event alarms, both switches and
        // preferences; withdrawing it leaves them alone. The updateAlarmSettings call that follows
        // then sends all three as "1".
        if(isChecked){
            buyInfoSwitch.setChecked(isChecked);
            eventSwitch.setChecked(isChecked);

            settings.putBoolean(buyInfoSwitch.getTag().toString(), isChecked);
            settings.putBoolean(eventSwitch.getTag().toString(), isChecked);
        }

        // eff_date_desc appears only when consent is granted while events were off; for example,
        // events on with consent granted, or consent withdrawn, shows title.
        AlertDialogFactory.createBuilder(context)
                .setMessage(checked || !isChecked ? title : eff_date_desc)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

}
