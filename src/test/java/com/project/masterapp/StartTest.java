/*
 * Walks the launcher through every menu item and checks three things for each one: the fragment
 * class the container holds, a view unique to that screen, and an AdView as the banner layout's
 * first child. Before every choice it rebuilds the options menu the way the window would. It then
 * checks that the item leading back to the task list is visible only while another screen is
 * shown.
 */
package com.project.masterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

import com.onlinetrading.system.online.R;
import com.project.masterapp.Activity.MainActivity;
import com.project.masterapp.Fragment.GroupFragment;
import com.project.masterapp.Fragment.HistoryFragment;
import com.project.masterapp.Fragment.NotifyFragment;
import com.project.masterapp.Fragment.RequestFragment;
import com.project.masterapp.Fragment.ShareFragment;
import com.project.masterapp.Fragment.TaskFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdView;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    @Test
    public void launcherOpensOnTasksAndItsMenuShowsEachScreenWithABanner() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each row holds a menu item id, the expected fragment class and a view id that only that
        // screen inflates. action_settings comes last so the loop ends back on the task list.
        Object[][] screens = {
                {R.id.action_team, GroupFragment.class, R.id.listview_team},
                {R.id.action_history, HistoryFragment.class, R.id.lvData},
                {R.id.action_notifications, NotifyFragment.class, R.id.recycler_view},
                {R.id.action_wallet, RequestFragment.class, R.id.edAmount},
                {R.id.action_share, ShareFragment.class, R.id.cvShare},
                {R.id.action_settings, TaskFragment.class, R.id.recycler_view},
        };
        assertEquals(TaskFragment.class, screen(activity).getClass());
        for (Object[] item : screens) {
            Menu menu = optionsMenu(activity);
            boolean onTasks = screen(activity) instanceof TaskFragment;
            assertEquals(!onTasks, menu.findItem(R.id.action_settings).isVisible());
            // Selecting through the options panel takes the same path as a real tap and reaches
            // MainActivity.onOptionsItemSelected.
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem((Integer) item[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(item[1], screen(activity).getClass());
            assertNotNull(activity.findViewById((Integer) item[2]));
            ViewGroup banner = activity.findViewById(R.id.linear_banner);
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
        assertFalse(optionsMenu(activity).findItem(R.id.action_settings).isVisible());
    }

    /** The options menu as the window builds it. */
    private static Menu optionsMenu(MainActivity activity) {
        Menu menu = new MenuBuilder(activity);
        // onPreparePanel runs onPrepareOptionsMenu, where the shown screen can change item
        // visibility, so the checks see the final menu.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }
}
