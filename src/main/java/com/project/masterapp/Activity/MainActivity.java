/*
 * Hosts every screen of the app as a fragment in one container and routes options-menu choices to
 * them. onCreate shows the task list only on a fresh start. Each menu choice builds a new fragment
 * instance and replaces whatever the container holds, so screens keep no state across switches.
 */
package com.project.masterapp.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.onlinetrading.system.online.R;
import com.project.masterapp.Fragment.GroupFragment;
import com.project.masterapp.Fragment.HistoryFragment;
import com.project.masterapp.Fragment.NotifyFragment;
import com.project.masterapp.Fragment.RequestFragment;
import com.project.masterapp.Fragment.ShareFragment;
import com.project.masterapp.Fragment.TaskFragment;

/**
 * The launcher: opens on the task list and switches its one container between the screens from
 * the options menu. action_settings leads back to the task list, which hides it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the previous fragment, and replacing it here
        // would throw that screen away for a new task list.
        if (savedInstanceState == null) {
            showScreen(new TaskFragment());
        }
    }

    /**
     * The transaction is not added to the back stack, so Back leaves the activity instead of
     * returning to the previous screen.
     */
    private void showScreen(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every handled item reaches the return true below. Unknown ids go to the superclass and
        // return its answer.
        if (id == R.id.action_settings) {
            showScreen(new TaskFragment());
        } else if (id == R.id.action_team) {
            showScreen(new GroupFragment());
        } else if (id == R.id.action_history) {
            showScreen(new HistoryFragment());
        } else if (id == R.id.action_notifications) {
            showScreen(new NotifyFragment());
        } else if (id == R.id.action_wallet) {
            showScreen(new RequestFragment());
        } else if (id == R.id.action_share) {
            showScreen(new ShareFragment());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
