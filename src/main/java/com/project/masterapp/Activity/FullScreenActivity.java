/*
 * Opens the work screen for one task and reports an impression as soon as it is created. When the
 * full-screen ad is tapped, it reports a click. Both reports go through API.submitTask with the
 * whole seconds since AppUtils.taskStartTime, which onCreate resets first. The click also stores
 * the task id and a pending flag in SessionManager, so a later install can be credited to this
 * task.
 */
package com.project.masterapp.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.onlinetrading.system.online.R;
import com.project.masterapp.Utill.API;
import com.project.masterapp.Utill.AppUtils;
import com.project.masterapp.Utill.SessionManager;

/**
 * Works on the task given in the "TAB" extra: shows its full-screen ad, which counts an
 * impression; a tap on the ad counts a click and leaves the task waiting for an install.
 */
public class FullScreenActivity extends AppCompatActivity {

    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_activity);
        taskId = getIntent().getStringExtra("TAB");
        AppUtils.taskStartTime = System.currentTimeMillis();
        final SessionManager session = new SessionManager(this);

        submit("imp");
        findViewById(R.id.full_screen_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are stored before the click is reported, so the pending install
                // stays recorded whatever the asynchronous report does.
                session.setDownloadTaskId(taskId);
                session.setDownloadPending(true);
                submit("clk");
            }
        });
    }

    private void submit(String type) {
        // The millisecond difference is cast to int before dividing, so 30500 ms since start gives
        // 30 seconds, truncated toward zero.
        int seconds = (int) (System.currentTimeMillis() - AppUtils.taskStartTime) / 1000;
        API.submitTask(this, type, taskId, String.valueOf(seconds));
    }
}
