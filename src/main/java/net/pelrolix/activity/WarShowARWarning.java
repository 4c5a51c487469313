/*
 * Shows a warning screen with one agreement checkbox and saves whether it was ticked when the
 * screen closes. Both buttons go through finishWithCheck, which writes the checkbox state to the
 * default SharedPreferences under "is_show_ar_warning" and then finishes. Tapping the surrounding
 * row layout toggles the checkbox, so the user can tick it from anywhere in that row.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import net.pelrolix.R;

public class WarShowARWarning extends Activity {
    
    private Button btn_war_mission_approve, btn_war_mission_back;
    private CheckBox cb_agree_01;
    private LinearLayout rl_war_approve_checkbox;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.war_show_ar_warning);
        // The portrait lock is skipped only when the device runs API level 26; every other level
        // gets SCREEN_ORIENTATION_PORTRAIT.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Not use setRequestedOrientation() for only Android 8.0 (API level 26).
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        btn_war_mission_approve = (Button) findViewById(R.id.btn_war_mission_approve);
        // Approve and back share finishWithCheck, so the preference is written whichever button
        // closes the screen.
        btn_war_mission_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarShowARWarning.this.finishWithCheck();
            }
        });
        
        btn_war_mission_back = (Button) findViewById(R.id.btn_war_mission_back);
        btn_war_mission_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarShowARWarning.this.finishWithCheck();
            }
        });
        
        cb_agree_01 = (CheckBox) findViewById(R.id.cb_agree_01);
        
        rl_war_approve_checkbox = (LinearLayout) findViewById(R.id.rl_war_approve_checkbox);
        // The row flips the current state, so two taps leave the checkbox as it started.
        rl_war_approve_checkbox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (cb_agree_01.isChecked()) {
                    cb_agree_01.setChecked(false);
                } else {
                    cb_agree_01.setChecked(true);
                }
            }
        });
    }
    
    /**
     * Both branches store exactly cb_agree_01.isChecked(), so leaving it unticked writes false and
     * replaces any earlier true.
     */
    private void finishWithCheck() {
        boolean is_show_ar_warning = false;
        // 동의 팝업 SharedPreference 저장 처리
        if (cb_agree_01.isChecked()) {
            is_show_ar_warning = true;
            setARWarningPopupState(is_show_ar_warning);
        } else {
            is_show_ar_warning = false;
            setARWarningPopupState(is_show_ar_warning);
        }
        finish();
    }
    
    private void setARWarningPopupState(boolean state) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_show_ar_warning", state);
        // commit() writes synchronously, so the value is stored before finishWithCheck calls
        // finish().
        editor.commit();
    }
}
