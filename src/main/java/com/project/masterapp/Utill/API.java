/*
 * Sends task progress reports to the backend as form POSTs through the shared Volley queue. Each
 * request carries the session token as a header. Its body mixes the type and time fields with two
 * parameters whose names are read, at send time, from the JSON that
 * TaskDetailsAactivity.TaskInfoJNI returns. Responses and errors are only logged, so callers get
 * no result and nothing is retried here.
 */
package com.project.masterapp.Utill;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.project.masterapp.Activity.TaskDetailsAactivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports work on a task to the backend.
 */
public class API {

    /**
     * POSTs one unit of work on a task: type is "imp", "clk" or "dwn", seconds the time since the
     * task was opened. The user and the task go under the same parameter names as the task info.
     */
    public static void submitTask(Context context, final String type, final String taskId, final String seconds) {
        // getHeaders and getParams read this session when Volley builds the request on its network
        // thread, so they send the values stored at that moment.
        final SessionManager session = new SessionManager(context);
        StringRequest request = new StringRequest(Request.Method.POST, InitAPI.submitTaskUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppLog.debug("submitTask", response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.error("submitTask", error + "");
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Xfirefoken", session.getAuthToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    // Entry 0 of the Info array names the user parameter and entry 1 names the
                    // task parameter. If parsing fails, the body goes out with only type and time.
                    JSONArray keys = new JSONObject(TaskDetailsAactivity.TaskInfoJNI()).getJSONArray("Info");
                    params.put(keys.getString(0), session.getContact());
                    params.put(keys.getString(1), taskId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("type", type);
                params.put("time", seconds);
                return params;
            }
        };
        RequestManager.getInstance(context).addToRequestQueue(request, "submitTask");
    }
}
