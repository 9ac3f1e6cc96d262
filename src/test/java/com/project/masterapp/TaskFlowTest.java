/*
 * Follows a task from the list through its details screen, the full-screen ad and an install,
 * checking each step against the counters the backend keeps. The list opens a task only when the
 * task before it is completed, and it reloads when details return a result. Details show done and
 * total counts of impressions, clicks and installs, and hide Start for a completed task. Reports
 * are counted through the backend's request count, and their effect is read back through a fresh
 * details screen.
 */
package com.project.masterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.onlinetrading.system.online.R;
import com.project.masterapp.Activity.FullScreenActivity;
import com.project.masterapp.Activity.MainActivity;
import com.project.masterapp.Activity.TaskDetailsAactivity;
import com.project.masterapp.BroadcastReceiver.InstallAppReceiver;
import com.project.masterapp.Utill.API;
import com.project.masterapp.Utill.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskFlowTest extends BackendTest {

    @Test
    public void aTaskOpensWhenThePreviousIsCompletedAndTheListReloadsOnReturn() throws Exception {
        MainActivity activity = open(R.id.action_settings);
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        // The third task is locked while the second is still open, so no activity is started.
        list.getChildAt(2).findViewById(R.id.card_task).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(1).findViewById(R.id.card_task).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskDetailsAactivity.class.getName(), details.getComponent().getClassName());
        // Details learn which task to load, and whether it is completed, from the task_id and
        // isCompleted extras.
        assertEquals("2", details.getStringExtra("task_id"));
        assertFalse(details.getBooleanExtra("isCompleted", true));

        Context context = RuntimeEnvironment.getApplication();
        final int before = backend.requestCount();
        // Submitting an impression, a click and a download for task 2 completes it on the backend,
        // which is what unlocks task 3 after the reload.
        for (String type : new String[]{"imp", "clk", "dwn"}) {
            API.submitTask(context, type, "2", "30");
        }
        waitFor(() -> backend.requestCount() == before + 3);
        // Keeping the current adapter lets the wait below detect that the list was rebuilt rather
        // than merely still showing.
        final RecyclerView.Adapter shown = list.getAdapter();
        // Delivering RESULT_OK for the details intent makes the task list reload.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter() != shown && list.getChildCount() == 3);
        list.getChildAt(2).findViewById(R.id.card_task).performClick();
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("task_id"));
    }

    @Test
    public void detailsShowTheCountersAndStartOnlyForAnOpenTask() throws Exception {
        TaskDetailsAactivity open = details("2", false);
        assertEquals("Task 2", text(open, R.id.tv_task_titlee));
        waitFor(() -> text(open, R.id.tv_total_Impression).length() > 0);
        // Counters go done then total for impressions, clicks and installs: task 2 starts at 1 of
        // 2 impressions, 0 of 1 clicks and 0 of 1 installs.
        assertCounters(open, "1", "2", "0", "1", "0", "1");
        open.findViewById(R.id.btnStart).performClick();
        Intent work = shadowOf(open).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), work.getComponent().getClassName());
        // The work screen takes the task id under the extra TAB, which FullScreenActivity reads.
        assertEquals("2", work.getStringExtra("TAB"));
        // The menu image closes details with RESULT_OK, the same result that Back gives below.
        open.findViewById(R.id.img_menu).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());
        assertTrue(open.isFinishing());

        TaskDetailsAactivity completed = details("1", true);
        assertEquals(View.GONE, completed.findViewById(R.id.btnStart).getVisibility());
        waitFor(() -> text(completed, R.id.tv_total_Impression).length() > 0);
        assertCounters(completed, "2", "2", "1", "1", "1", "1");
        completed.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(completed).getResultCode());
    }

    @Test
    public void fullScreenAdCountsAnImpressionAndAClickThatLeavesAnInstallPending() throws Exception {
        final int before = backend.requestCount();
        FullScreenActivity work = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent().putExtra("TAB", "2")).setup().get();
        // Creating the activity is enough to send the impression report.
        waitFor(() -> backend.requestCount() == before + 1);
        work.findViewById(R.id.full_screen_ad).performClick();
        waitFor(() -> backend.requestCount() == before + 2);
        SessionManager session = new SessionManager(work);
        // The click leaves task 2 pending, ready for the install receiver to credit.
        assertTrue(session.isDownloadPending());
        assertEquals("2", session.getDownloadTaskId());

        TaskDetailsAactivity details = details("2", false);
        waitFor(() -> text(details, R.id.tv_total_Impression).length() > 0);
        // Against the starting done counts of 1, 0 and 0, one impression and one click were added
        // while installs stayed at 0.
        assertCounters(details, "2", "2", "1", "1", "0", "1");
    }

    @Test
    public void anInstallSubmitsThePendingDownloadOnceAndAnUpdateNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        installed.applicationInfo = context.getApplicationInfo();
        shadowOf(context.getPackageManager()).installPackage(installed);
        SessionManager session = new SessionManager(context);
        session.setDownloadTaskId("2");
        session.setDownloadPending(true);

        // EXTRA_REPLACING marks an update of an already installed package, which must not submit
        // the pending download.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
                .setClass(context, InstallAppReceiver.class).putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.isDownloadPending());

        final int before = backend.requestCount();
        // Two fresh installs are sent, yet only one request may follow, because the first one
        // clears the pending flag.
        for (int i = 0; i < 2; i++) {
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
                    .setClass(context, InstallAppReceiver.class));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(session.isDownloadPending());
        waitFor(() -> backend.requestCount() == before + 1);
        TaskDetailsAactivity details = details("2", false);
        waitFor(() -> text(details, R.id.tv_total_Impression).length() > 0);
        assertEquals("1", text(details, R.id.tv_complete_install));
        // The second request counted is the details screen's own load of the task info.
        assertEquals(before + 2, backend.requestCount());
    }

    private static TaskDetailsAactivity details(String taskId, boolean completed) {
        Intent intent = new Intent().putExtra("task_id", taskId).putExtra("isCompleted", completed);
        return Robolectric.buildActivity(TaskDetailsAactivity.class, intent).setup().get();
    }

    /** Done and total of impressions, clicks and installs. */
    private static void assertCounters(Activity details, String... counters) {
        int[] ids = {R.id.tv_complete_Impression, R.id.tv_total_Impression, R.id.tv_complete_clk,
                R.id.tv_total_clk, R.id.tv_complete_install, R.id.tv_total_install};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(counters[i], text(details, ids[i]));
        }
    }
}
