/*
 * Gives the Robolectric test classes one shared backend and helpers to drive the app. startBackend
 * creates the server once and points masterapp.base_url at it before any request is sent. Later
 * tests reuse the server but reload its data and sign in again, so no state carries over between
 * tests. The helpers pump the main looper, because Volley delivers responses through it, and read
 * what the screens show.
 */
package com.project.masterapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.onlinetrading.system.online.R;
import com.project.masterapp.Activity.MainActivity;
import com.project.masterapp.Utill.SessionManager;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendServer;

/**
 * Runs the app against the backend stand-in: one server for all tests, its data reloaded and user
 * 1 of stubs/backend/backend.data signed in before each test.
 */
public abstract class BackendTest {

    protected static BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through port() to build the
        // base URL.
        if (backend == null) {
            backend = new BackendServer(0, Paths.get("stubs/backend/backend.data"));
            System.setProperty("masterapp.base_url", "http://127.0.0.1:" + backend.port() + "/");
        }
        // Reloading before every test undoes changes made by earlier tests, such as submitted
        // reports or a replaced data file.
        backend.load(Paths.get("stubs/backend/backend.data"));
        signIn("1", "asha@example.com", "9876500001", "tok-asha");
    }

    /** What a sign-in stores. */
    protected static void signIn(String userId, String contact, String mobile, String token) {
        // commit writes synchronously, unlike apply, so the activity started next already sees the
        // session.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionManager.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("contact", contact).putString("mobile", mobile)
                .putString("token", token).putString("referral_code", "REF-" + userId).commit();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            // Idling delivers Volley responses posted to the main thread, and the sleep gives the
            // network thread time to finish the request.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the launcher and switches it to the screen of a menu item. */
    protected static MainActivity open(int menuItemId) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(menuItemId);
        // Idling runs the fragment transaction that the menu click committed.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of a view in each row that a list shows. */
    protected static List<String> rows(ViewGroup list, int textViewId) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textViewId)).getText().toString());
        }
        return texts;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Fragment screen(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
