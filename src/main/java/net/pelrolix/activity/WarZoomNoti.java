/*
 * Shows a static notice with two buttons, and either button simply closes the screen. Nothing is
 * stored or sent to a caller.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.pelrolix.R;

public class WarZoomNoti extends Activity {
    private Button btn_war_mission_approve, btn_war_mission_back;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.war_zoom_noti);
        // Portrait is forced on every API level except 26, where the orientation request is
        // skipped.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Not use setRequestedOrientation() for only Android 8.0 (API level 26).
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        btn_war_mission_approve = (Button) findViewById(R.id.btn_war_mission_approve);
        // Approve and back behave the same; each only calls finish().
        btn_war_mission_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarZoomNoti.this.finish();
            }
        });
        
        btn_war_mission_back = (Button) findViewById(R.id.btn_war_mission_back);
        btn_war_mission_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarZoomNoti.this.finish();
            }
        });
    }
}
