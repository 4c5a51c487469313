package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;

import net.pelrolix.intro.Intro;
import net.pelrolix.util.CLog;

/**
 * 앱 재시작: 메모리의 교육/미션 정보가 사라졌을 때 (프로세스가 다시 만들어진 경우) Intro 부터 다시 시작한다.
 */
public class RestartActivity {

    public static void doRestart(Activity activity) {
        CLog.d("ijk", "RestartActivity.doRestart() from " + activity.getClass().getSimpleName());
        Intent intent = new Intent(activity.getApplicationContext(), Intro.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
