/*
 * Shows one task's progress counters and lets the user start that task. onCreate reads a task id
 * and a completed flag from the launching intent, binds the views, wires the start button and then
 * calls loadTaskDetails. loadTaskDetails POSTs the session contact and the task id, stores the
 * click time in the session, and copies completed and total impressions, clicks and installs into
 * six text views. The start button opens FullScreenActivity for the same task. Both the back key
 * and the menu image finish the screen with RESULT_OK.
 */
package com.project.masterapp.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.onlinetrading.system.online.R;
import com.project.masterapp.Utill.AppLog;
import com.project.masterapp.Utill.AppUtils;
import com.project.masterapp.Utill.BannerAds;
import com.project.masterapp.Utill.InitAPI;
import com.project.masterapp.Utill.RequestManager;
import com.project.masterapp.Utill.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsAactivity extends AppCompatActivity {

    static {
        // Runs once when the class is first initialized, so the library is loaded before
        // TaskInfoJNI can be called; if the library cannot be found, the UnsatisfiedLinkError is
        // thrown at class initialization.
        System.loadLibrary("native-lib"); // Load native library at runtime
    }

    /**
     * Returns a JSON string whose "Info" array holds the two POST parameter names that getParams
     * reads.
     */
    public static native String TaskInfoJNI();
    Context context;
    /**
     * Set by loadTaskDetails before the request is queued, and hidden again by both the success
     * listener and the error listener.
     */
    private Dialog progressDialog = null;
    Button startButton;
    TextView titleView;
    ImageView menuImage;
    private SessionManager session;
    /**
     * Read from the intent's "isCompleted" extra in onCreate; bindViews reads it to hide the start
     * button, so it must be set first.
     */
    boolean isCompleted;
    private String taskId;
    public TextView completeImpressionView;
    public TextView totalImpressionView;
    public TextView completeClickView;
    public TextView totalClickView;
    public TextView totalInstallView;
    public TextView completeInstallView;
    /**
     * Must run after context is assigned, because the button's typeface comes from it, and before
     * setupStartButton, which dereferences startButton.
     */
    private void bindViews() {
        completeImpressionView = (TextView) findViewById(R.id.tv_complete_Impression);
        totalImpressionView = (TextView) findViewById(R.id.tv_total_Impression);
        completeClickView = (TextView) findViewById(R.id.tv_complete_clk);
        totalClickView = (TextView) findViewById(R.id.tv_total_clk);
        totalInstallView = (TextView) findViewById(R.id.tv_total_install);
        completeInstallView = (TextView) findViewById(R.id.tv_complete_install);

        startButton = (Button) findViewById(R.id.btnStart);
        startButton.setTypeface(AppUtils.getTypeface(context));
        // A completed task hides the button entirely (GONE, taking no space), while the default
        // false from onCreate shows it.
        startButton.setVisibility(isCompleted == true ? View.GONE : View.VISIBLE);
    }

    /**
     * Each click launches FullScreenActivity with this task's id under the "TAB" extra; nothing is
     * sent to the server here.
     */
    private void setupStartButton() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FullScreenActivity.class);
                intent.putExtra("TAB", taskId);
                startActivity(intent);
            }
        });
    }


    /**
     * POSTs to taskInfoUrl and fills the six counter views from the response's "data" object. With
     * no network, nothing is sent and only a toast is shown.
     */
    public void loadTaskDetails(Context context, final String taskId) {
        if (AppUtils.isOnline(context)) {
            progressDialog = AppUtils.showProgress(context);

            StringRequest request = new StringRequest(Request.Method.POST,
                    InitAPI.taskInfoUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    AppUtils.hideProgress(progressDialog);
                    AppLog.debug("TaskDetailsAactivity", s);
                    // Only a non-null response is parsed; text that is not valid JSON, or that
                    // lacks "status" or "message", ends in the outer catch and the counters keep
                    // their text.
                    if (s != null && s != "") {
                        try {
                            JSONObject mainJson = new JSONObject(s.toString());
                            String status = mainJson.getString("status");
                            String message = mainJson.getString("message");
                            // Because && binds tighter than ||, this branch needs a "false" status
                            // together with the "completed task" message. Traced: status "false"
                            // with message "completed task" fills the counters here; status
                            // "false" with any other message does nothing in the else; any other
                            // status fills the counters in the inner else.
                            if (status == "false" || status.equalsIgnoreCase("false") && message.equalsIgnoreCase("completed task")) {
                                // A missing key in "data" is caught right here, so the views keep
                                // their old text and the outer catch is not reached.
                                try {
                                    JSONObject c1 = mainJson.getJSONObject("data");
                                    String currentMessage = c1.getString("CURRENT_MESSAGE");
                                    String levelAmount = c1.getString("LEVEL_AMOUNT");
                                    String completeImpression = c1.getString("COMPLETE_IMPRESSION");
                                    String completeClick = c1.getString("COMPLETE_CLICK");
                                    String completeDownload = c1.getString("COMPLETE_DOWNLOAD");
                                    String todayTaskComplete = c1.getString("TODAY_TASK_COMPLETE");
                                    String impression = c1.getString("IMPRESSION");
                                    String click = c1.getString("CLICK");
                                    String download = c1.getString("DOWNLOAD");
                                    String timeImpression = c1.getString("TIME_IMPRESSION");
                                    String timeClick = c1.getString("TIME_CLICK");
                                    String impressionAmount = c1.getString("IMPRESSION_AMT");
                                    String clickAmount = c1.getString("CLICK_AMT");
                                    String downloadAmount = c1.getString("DOWNLOAD_AMT");

                                    // Of all the fields read above, only TIME_CLICK is kept beyond
                                    // this call, in the session, and only the six counters reach
                                    // the screen.
                                    session.setClickTime(timeClick);

                                    // Completed and total values are paired per kind:
                                    // COMPLETE_DOWNLOAD and DOWNLOAD feed the install views,
                                    // COMPLETE_CLICK and CLICK feed the click views, and
                                    // COMPLETE_IMPRESSION and IMPRESSION feed the impression
                                    // views.
                                    completeInstallView.setText(completeDownload);
                                    totalInstallView.setText(download);
                                    completeClickView.setText(completeClick);
                                    totalClickView.setText(click);
                                    completeImpressionView.setText(completeImpression);
                                    totalImpressionView.setText(impression);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A "false" status without the "completed task" message leaves the
                                // screen untouched and shows no message.
                                if (status == "false" || status.equalsIgnoreCase("false")) {

                                } else {
                                    // Same extraction as the branch above, but without its own
                                    // catch, so a missing key here throws a JSONException that the
                                    // outer catch handles.
                                    JSONObject c1 = mainJson.getJSONObject("data");
                                    String currentMessage = c1.getString("CURRENT_MESSAGE");
                                    String levelAmount = c1.getString("LEVEL_AMOUNT");
                                    String completeImpression = c1.getString("COMPLETE_IMPRESSION");
                                    String completeClick = c1.getString("COMPLETE_CLICK");
                                    String completeDownload = c1.getString("COMPLETE_DOWNLOAD");
                                    String todayTaskComplete = c1.getString("TODAY_TASK_COMPLETE");
                                    String impression = c1.getString("IMPRESSION");
                                    String click = c1.getString("CLICK");
                                    String download = c1.getString("DOWNLOAD");
                                    String timeImpression = c1.getString("TIME_IMPRESSION");
                                    String timeClick = c1.getString("TIME_CLICK");
                                    String impressionAmount = c1.getString("IMPRESSION_AMT");
                                    String clickAmount = c1.getString("CLICK_AMT");
                                    String downloadAmount = c1.getString("DOWNLOAD_AMT");


                                    session.setClickTime(timeClick);

                                    completeInstallView.setText(completeDownload);
                                    totalInstallView.setText(download);
                                    completeClickView.setText(completeClick);
                                    totalClickView.setText(click);
                                    completeImpressionView.setText(completeImpression);
                                    totalImpressionView.setText(impression);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only dismisses the dialog; the counters keep whatever text
                    // they already had.
                    AppUtils.hideProgress(progressDialog);
                }
            }) {


                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    // The session's auth token goes in the "Xfirefoken" header, and no other
                    // header is sent.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Xfirefoken", session.getAuthToken());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    JSONArray jsonArray = null;
                    try {

                        // Element 0 names the session-contact parameter and element 1 names the
                        // task id parameter. Both names are read before either is put, so if the
                        // JSON is unparsable or has fewer than two entries, the request goes out
                        // with no parameters.
                        String result = TaskInfoJNI();
                        JSONObject jsonObject = new JSONObject(result);
                        jsonArray = jsonObject.getJSONArray("Info");
                        String contactParam = jsonArray.get(0).toString();
                        String taskIdParam = jsonArray.get(1).toString();
                        params.put(contactParam, session.getContact());
                        params.put(taskIdParam, taskId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return params;
                }

            };

            // Adding request to request queue
            RequestManager.getInstance(context).addToRequestQueue(request, "AsyncCallShowAppList");

        } else {
            AppUtils.hideProgress(progressDialog);
            AppUtils.showToast("Please check your internet connection");
        }
    }


    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before finishing, so the caller gets the same result whether the user
        // leaves with the back key or with the menu image.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.task_details_activity);
        context = this;
        // The session must exist before loadTaskDetails, because the request's header and
        // parameter methods read the auth token and the contact from it.
        session = new SessionManager(context);
        // A missing "task_id" extra leaves taskId null, and the title then reads "Task null".
        taskId = getIntent().getStringExtra("task_id");
        isCompleted = getIntent().getBooleanExtra("isCompleted", false);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_banner);
        // The task id is passed to the banner loader, whereas the two fragments pass an empty
        // string.
        BannerAds.loadBanner(context, linearLayout, taskId);

        bindViews();
        setupStartButton();

        // Runs after bindViews, so the views that the response listener writes to are already
        // assigned.
        loadTaskDetails(context, taskId);

        titleView = (TextView) findViewById(R.id.tv_task_titlee);
        menuImage = (ImageView) findViewById(R.id.img_menu);
        // For a task id of "7" the title reads "Task 7".
        titleView.setText("Task " + taskId);

        // Finishes with RESULT_OK like onBackPressed, but without calling super.onBackPressed.
        menuImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    public void onResume() {

        super.onResume();

    }
}
