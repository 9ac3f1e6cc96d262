/*
 * Checks each list and form screen against the data the backend holds for user 1. It also checks
 * what the same screen shows for user 2, or for data that lacks its records. Each test opens a
 * screen through the launcher's menu, waits until rows appear, then compares the texts in each
 * row. The offline test checks that every screen, the task list included, only shows a toast and
 * sends no request.
 */
package com.project.masterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;

import com.onlinetrading.system.online.R;
import com.project.masterapp.Activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends BackendTest {

    @Test
    public void taskListShowsTheUsersTaskIds() throws Exception {
        final RecyclerView list = open(R.id.action_settings).findViewById(R.id.recycler_view);
        // The wait is needed because rows appear only after the asynchronous task list request
        // returns, and user 1 has three tasks.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("1", "2", "3"), rows(list, R.id.tv_task_pos));
    }

    @Test
    public void teamListsMembersNumberedFromOneOrShowsTheEmptyView() throws Exception {
        MainActivity activity = open(R.id.action_team);
        final ListView list = activity.findViewById(R.id.listview_team);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("ravi@example.com", "meena@example.com"), rows(list, R.id.tvName));
        // The joining column holds each member's position counted from one, not a value from the
        // backend.
        assertEquals(Arrays.asList("1", "2"), rows(list, R.id.tvJoining));
        assertFalse(shown(activity.findViewById(R.id.llError)));

        // Signing in as user 2, who has no team members, must switch the same screen to its empty
        // view.
        signIn("2", "ravi@example.com", "9876500002", "tok-ravi");
        activity = open(R.id.action_team);
        final ListView empty = activity.findViewById(R.id.listview_team);
        // A set adapter shows the response was handled even though no rows appear.
        waitFor(() -> empty.getAdapter() != null);
        assertTrue(shown(activity.findViewById(R.id.llError)));
    }

    @Test
    public void historyShowsRowsOrTheErrorViewOnStatusFalse() throws Exception {
        MainActivity activity = open(R.id.action_history);
        final RecyclerView list = activity.findViewById(R.id.lvData);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("9876500001"), rows(list, R.id.tvMobile));
        // The amount is shown with the rupee sign and a space in front of it.
        assertEquals(Arrays.asList("\u20b9 500"), rows(list, R.id.tvAmount));
        assertEquals(Arrays.asList("2026-11-30"), rows(list, R.id.tvDate));
        assertEquals(Arrays.asList("paid"), rows(list, R.id.tvStatus));

        signIn("2", "ravi@example.com", "9876500002", "tok-ravi");
        final MainActivity other = open(R.id.action_history);
        waitFor(() -> shown(other.findViewById(R.id.llError)));
        assertFalse(shown(other.findViewById(R.id.lvData)));
    }

    @Test
    public void notificationsShowTheirTextsOrTheErrorViewOnStatusFalse() throws Exception {
        MainActivity activity = open(R.id.action_notifications);
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Welcome to Master App", "Transfers are paid within 3 days"), rows(list, R.id.txtMsg));

        // A data file holding only the api key line leaves the backend without notifications, so
        // the screen must fall back to its error view.
        File data = File.createTempFile("backend", ".data");
        Files.write(data.toPath(), "apikey|mk-local-key\n".getBytes("UTF-8"));
        backend.load(data.toPath());
        final MainActivity other = open(R.id.action_notifications);
        waitFor(() -> shown(other.findViewById(R.id.llError)));
        assertFalse(shown(other.findViewById(R.id.recycler_view)));
    }

    @Test
    public void walletShowsMobileBalancesAndTheTransferAmount() throws Exception {
        final MainActivity activity = open(R.id.action_wallet);
        waitFor(() -> text(activity, R.id.tv_transfer_amount).length() > 0);
        assertEquals("Request Transfer amount is Rs. 500", text(activity, R.id.tv_transfer_amount));
        assertEquals("9876500001", text(activity, R.id.tvMobile));
        assertEquals("1150", text(activity, R.id.tvTotalBalance));
        assertEquals("650", text(activity, R.id.tvcurrent_bal));
        assertEquals("1000", text(activity, R.id.tvIncome_self));
        assertEquals("100", text(activity, R.id.tvRefrence_bal));
    }

    @Test
    public void offlineEveryScreenToastsAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes AppUtils.isOnline return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Counting requests before launch lets the last assertion prove that no screen reached the
        // backend.
        int before = backend.requestCount();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int item : new int[]{R.id.action_team, R.id.action_history, R.id.action_notifications,
                R.id.action_wallet, R.id.action_settings}) {
            // The first pass checks the toast from the task list shown on launch. Each later pass
            // checks the screen opened by the previous click, and the reset keeps an old toast
            // from passing the check.
            assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(item);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This last check covers the task list opened by the final item, action_settings.
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.requestCount());
    }
}
