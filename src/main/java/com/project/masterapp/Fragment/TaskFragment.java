/*
 * Lists the user's tasks from taskUrl. A task's details screen opens only when the previous task
 * is completed, and the list reloads when that screen returns RESULT_OK. onCreateView only
 * inflates the layout and turns on the options menu; onViewCreated sets up the context, session
 * and recycler view and starts loadTasks. The POST has one parameter, named by Task1JNI, carrying
 * the user id, plus the auth token header. On status "true" each "data" element becomes a
 * TaskModel and a new TaskAdapter replaces the old one. Request code 101 links the adapter's
 * startActivityForResult to onActivityResult.
 */
package com.project.masterapp.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.onlinetrading.system.online.R;
import com.project.masterapp.Activity.TaskDetailsAactivity;
import com.project.masterapp.Utill.AppLog;
import com.project.masterapp.Utill.AppUtils;
import com.project.masterapp.Utill.BannerAds;
import com.project.masterapp.Utill.InitAPI;
import com.project.masterapp.Utill.RequestManager;
import com.project.masterapp.Utill.SessionManager;
import com.project.masterapp.model.TaskModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment   extends Fragment{

    static {
        // Loaded when the class is initialised so Task1JNI can be resolved by the time getParams
        // calls it.
        System.loadLibrary("native-lib");
    }

     /**
      * Its return value is used as the only POST parameter name.
      */
     public native String Task1JNI();
    RecyclerView recyclerView;
    /**
     * Replaced by a new list on every successful response; each adapter keeps the list it was
     * built with.
     */
    ArrayList<TaskModel> tasks;
    TaskAdapter adapter;
    SessionManager session;
    Context appContext;
    Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.taskfragment, container, false);
        // Required for onPrepareOptionsMenu to be called on this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.log("TaskFragment : "," request Code : "+requestCode+" result code : "+resultCode);
        // Reload the list when the task details screen returns RESULT_OK
        if (requestCode==101 && resultCode==Activity.RESULT_OK) {
            AppLog.log("TaskFragment : ",""+data);
            // Fetches the whole list again so the new completion state is shown.
            loadTasks();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the settings item while this fragment prepares the menu.
        menu.findItem(R.id.action_settings).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appContext=getContext();
        session = new SessionManager(appContext);

        // Starts empty so the field is never null before the first reply.
        tasks=new ArrayList<TaskModel>();

        // Called before recyclerView is looked up. This works because Volley runs onResponse later
        // on the main thread, after onViewCreated has returned.
        loadTasks();

        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
        LinearLayout adLayout=(LinearLayout)view.findViewById(R.id.linear_banner);
        BannerAds.loadBanner(appContext,adLayout,"");
        LinearLayoutManager manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

    }

    private void loadTasks() {

            if (AppUtils.isOnline(appContext)) {

                // Shown on every online call, without the progressEnabled check.
                progressDialog = AppUtils.showProgress(appContext);

                StringRequest postRequest = new StringRequest(Request.Method.POST, InitAPI.taskUrl,

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String ServerResponse) {

                                AppLog.log("task_activity" , ServerResponse);
                                AppUtils.hideProgress(progressDialog);

                                // A null or empty reply returns once the dialog is hidden, leaving
                                // the current list in place.
                                if(ServerResponse==null || ServerResponse == "")
                                { return;}

                                try {

                                    JSONObject jResponse=new JSONObject(ServerResponse);

                                    String status = jResponse.getString("status");
                                    String message = jResponse.getString("message");

                                    // Only "true", in any case, rebuilds the list; "false" and any
                                    // other status leave it unchanged.
                                    if (status.equalsIgnoreCase("true")) {

                                        JSONArray jArray = jResponse.getJSONArray("data");

                                        tasks=new ArrayList<TaskModel>();

                                        // Each element needs "id", "name" and a boolean
                                        // "completed". A missing key throws partway, after tasks
                                        // already points at the partial list, but the old adapter
                                        // keeps its own list, so the screen does not change.
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject taskObj = jArray.getJSONObject(i);
                                            TaskModel task = new TaskModel();

                                            task.setId(taskObj.getString("id"));
                                            task.setName(taskObj.getString("name"));
                                            task.setCompleted(taskObj.getBoolean("completed"));

                                            tasks.add(task);
                                        }
                                        if (tasks != null) {
                                            // A new adapter each time, so a reload from
                                            // onActivityResult swaps in fresh data.
                                            adapter = new TaskAdapter(appContext,tasks);
                                            recyclerView.setAdapter(adapter);
                                        }
                                    }
                                    else if(status.equalsIgnoreCase("false"))
                                    {
                                        return;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Errors only hide the dialog and are logged; the current list
                                // stays.
                                AppUtils.hideProgress(progressDialog);
                                AppLog.log("VolleyError123", volleyError + "");
                            }
                        }) {

                    /**
                     * Passing some request headers
                     * */

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Xfirefoken", session.getAuthToken());
                        return headers;
                    }


                    // Request parameters; the key name comes from the native library
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        String Task_1 = Task1JNI();
                        // Only the session user id is sent; unlike the wallet requests, no API key
                        // parameter is added.
                        params.put(Task_1, session.getUserId());

                        return params;
                    }


                };
                // Uses the same tag string as the other fragments' requests.
                RequestManager.getInstance(appContext).addToRequestQueue(postRequest, "AsyncCallShowAppList");
            } else {

                // Offline: any earlier dialog is hidden and a toast is shown.
                AppUtils.hideProgress(progressDialog);
                AppUtils.showToast("Please check your internet connection");

            }


    }

    /**
     * An inner class, so it can call the fragment's startActivityForResult and the result comes
     * back to this fragment's onActivityResult.
     */
    public class TaskAdapter extends RecyclerView.Adapter {

        /**
         * Hides the fragment's field of the same name; it keeps the list passed at construction.
         */
        ArrayList<TaskModel> tasks;
        public Context context;

        public TaskAdapter(Context context, ArrayList<TaskModel> tasks) {
            this.tasks=tasks;
            this.context=context;
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        public TaskViewHolder createItemView(ViewGroup parent, int viewType) {


            // Inflated with attachToRoot false; RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.get_tast_datalist, parent, false);

            return new TaskViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only produces TaskViewHolder through
            // createItemView.
            bindTaskView((TaskViewHolder) holder, position);
        }

        public void bindTaskView(TaskViewHolder holder, final int position) {

            // position is captured when the row is bound. For example, with tasks [done, not done,
            // not done], tapping index 1 opens it because index 0 is done, while tapping index 2
            // does nothing because index 1 is not.
            holder.card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A task opens only when the one before it is completed
                    if (position == 0) {

                        Intent intentListener = new Intent(context, TaskDetailsAactivity.class);
                        intentListener.putExtra("task_id", tasks.get(position).getId());
                        // Sends the task id and its completion flag to the details screen.
                        intentListener.putExtra("isCompleted", tasks.get(position).isCompleted());

                        // 101 must match the request code checked in onActivityResult, or
                        // finishing the details screen will not reload the list.
                        startActivityForResult(intentListener, 101);

                    } else if (tasks.get(position - 1).isCompleted()) {

                        AppLog.log("TaskFragment : ", "" + tasks.get(position-1).isCompleted());

                        Intent intentListener = new Intent(context, TaskDetailsAactivity.class);
                        intentListener.putExtra("task_id", tasks.get(position).getId());
                        intentListener.putExtra("isCompleted", tasks.get(position).isCompleted());

                        startActivityForResult(intentListener, 101);

                    }

                }
            });
            // The label shows the task id, not the row index.
            holder.positionText.setText(tasks.get(position).getId());

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            return createItemView(parent, viewType);
        }


        public class TaskViewHolder extends RecyclerView.ViewHolder {


            TextView positionText;
            CardView card;

            public TaskViewHolder(View view) {
                super(view);

                card = (CardView) view.findViewById(R.id.card_task);

                positionText = (TextView) view.findViewById(R.id.tv_task_pos);
            }
        }

    }

    @Override
    public void onResume() {
        // Only calls super; the list is not reloaded on resume, only after a RESULT_OK from the
        // details screen.
        super.onResume();
    }

}
