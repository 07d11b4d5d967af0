/*
 * Settings view for autoplay that makes three layouts act like radio buttons. A tap selects one
 * option, deselects the other two and stores 1 (Wi-Fi only), 2 (always) or 3 (off) under the
 * preference key "auto_play". refreshSelection redraws the selection from the stored value and can
 * be called again after the preference changes elsewhere.
 */
package com.velravio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velravio.R;
import com.velravio.util.AppPreferences;

/**
 * 설정메뉴 > 자동재생여부 변경  커스텀뷰
 */
public class AutoplaySettingView extends LinearLayout {

    private LinearLayout wifiOption;
    private LinearLayout allOption;
    private LinearLayout noOption;

    public AutoplaySettingView(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this view so the option layouts exist before initViews looks them up.
        inflater.inflate(R.layout.autoplay_setting, this,true);

        initViews();
    }

    /**
     * 뷰 초기화
     */
    private void initViews(){
        wifiOption = (LinearLayout) findViewById(R.id.auto_wifi);
        allOption = (LinearLayout)  findViewById(R.id.auto_all);
        noOption = (LinearLayout)  findViewById(R.id.auto_no);

        // clickListener is a field initializer, so it is already set when the constructor body
        // calls initViews.
        wifiOption.setOnClickListener(clickListener);
        allOption.setOnClickListener(clickListener);
        noOption.setOnClickListener(clickListener);

        refreshSelection();
    }

    // 자동재생 설정값 - 1: 와이파이에서만, 2: 항상, 3: 사용안함
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case clears both other options itself; adding a fourth option means updating
            // every case and refreshSelection.
            switch (v.getId()){
                case R.id.auto_wifi:
                    v.setSelected(true);
                    allOption.setSelected(false);
                    noOption.setSelected(false);
                    AppPreferences.getInstance().putInt("auto_play", 1);
                    break;
                case R.id.auto_all:
                    v.setSelected(true);
                    wifiOption.setSelected(false);
                    noOption.setSelected(false);
                    AppPreferences.getInstance().putInt("auto_play" , 2);
                    break;
                case R.id.auto_no:
                    v.setSelected(true);
                    wifiOption.setSelected(false);
                    allOption.setSelected(false);
                    AppPreferences.getInstance().putInt("auto_play", 3);
                    break;
            }
        }
    };

    public void refreshSelection(){
        // Falls back to 1 (Wi-Fi only) when nothing is stored; a stored value outside 1–3 leaves
        // all options unselected.
        int autoSetting = AppPreferences.getInstance().getInt("auto_play", 1);
        wifiOption.setSelected(autoSetting == 1);
        allOption.setSelected(autoSetting == 2);
        noOption.setSelected(autoSetting == 3);
    }
}
