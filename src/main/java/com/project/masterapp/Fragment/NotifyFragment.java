/*
 * Fetches the user's notifications with one Volley POST and renders them in a RecyclerView,
 * switching between the list and the error layout. onCreateView inflates the layout, caches the
 * context and both views, loads a banner and then calls loadNotifications, which needs
 * recyclerView and errorLayout set because its callbacks change their visibility. The request body
 * has a single parameter whose name comes from FragNotificationJNI and whose value is
 * InitAPI.apiKey. On success each element of "data" becomes a NotificationModel, and the list goes
 * to NotifyAdapter, which writes only infoText into each row.
 */
package com.project.masterapp.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.onlinetrading.system.online.R;
import com.project.masterapp.Utill.AppLog;
import com.project.masterapp.Utill.AppUtils;
import com.project.masterapp.Utill.BannerAds;
import com.project.masterapp.Utill.InitAPI;
import com.project.masterapp.Utill.RequestManager;
import com.project.masterapp.Utill.SessionManager;
import com.project.masterapp.model.NotificationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the notification list from notificationUrl, or the error layout when the server reports
 * status "false" or the request fails.
 */
public class NotifyFragment extends Fragment {
    static {
        // Runs when the class is initialised, so the native FragNotificationJNI can be resolved by
        // the time getParams calls it.
        System.loadLibrary("native-lib");
    }

    /**
     * Captured in onCreateView; the connectivity check, progress dialog, request queue and layout
     * manager all use it.
     */
    Context appContext;
    /**
     * Holds the dialog from the latest showProgress call; it stays null when
     * AppUtils.progressEnabled is false, and every path through loadNotifications passes it to
     * hideProgress.
     */
    Dialog progressDialog = null;
    RecyclerView recyclerView;
    View errorLayout;
    /**
     * Its return value is used unchanged as the single POST parameter name.
     */
    public native String FragNotificationJNI();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notify, container, false);
        appContext = getContext();

        // Both views are looked up before loadNotifications runs, because the response and error
        // callbacks toggle them.
        errorLayout = view.findViewById(R.id.llError);
        LinearLayout adLayout=(LinearLayout)view.findViewById(R.id.linear_banner);
        BannerAds.loadBanner(appContext,adLayout,"");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A new request goes out every time the view is created; no earlier list is kept.
        loadNotifications();
        return view;
    }


    public void loadNotifications(){

        if (AppUtils.isOnline(appContext)){
            if(AppUtils.progressEnabled){
                // When progress is disabled no dialog is shown, and progressDialog keeps its
                // previous value (null on the first load).
                progressDialog = AppUtils.showProgress(appContext);
            }
            final SessionManager session=new SessionManager(appContext);
            // A fresh list is filled inside onResponse, so each load starts empty; the adapter
            // keeps this same list rather than a copy.
            final ArrayList<NotificationModel>  notifications=new ArrayList<NotificationModel>();
            StringRequest postRequest = new StringRequest(Request.Method.POST, InitAPI.notificationUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Hidden before parsing so the spinner goes away even when the JSON
                            // turns out to be invalid.
                            AppUtils.hideProgress(progressDialog);
                            if(response==null)
                            {
                                return;
                            }
                            try {
                                // A missing "status" or "message" throws JSONException, which the
                                // catch below only prints, leaving both views as they were.
                                JSONObject jResponse=new JSONObject(response.toString());
                                String status = jResponse.getString("status");
                                String message = jResponse.getString("message");
                                // The match ignores case, so "FALSE" also shows the error layout;
                                // any other value takes the list branch.
                                if (status == "false" || status.equalsIgnoreCase("false")) {
                                    errorLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                                else
                                {
                                    // Every element needs all six keys. A missing key throws
                                    // before the adapter is set, so no partial list is shown.
                                    JSONArray notiArray=jResponse.getJSONArray("data");
                                    // For example, a "data" array of three objects gives three
                                    // NotificationModels in server order, then three rows.
                                    for(int i=0; i < notiArray.length(); i++) {
                                        NotificationModel notification=new NotificationModel();
                                        notification.id = notiArray.getJSONObject(i).getString("ID");
                                        notification.type = notiArray.getJSONObject(i).getString("TYPE");
                                        notification.skuName = notiArray.getJSONObject(i).getString("SKUNAME");
                                        notification.infoText = notiArray.getJSONObject(i).getString("INFO_TEXT");
                                        notification.iDate = notiArray.getJSONObject(i).getString("I_DATE");
                                        notification.uDate = notiArray.getJSONObject(i).getString("U_DATE");
                                        notifications.add(notification);
                                    }
                                    errorLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // A new layout manager and adapter are installed on each
                                    // successful response, replacing any earlier ones.
                                    recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
                                    NotifyAdapter adapter = new NotifyAdapter(notifications);
                                    recyclerView.setAdapter(adapter);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors show the error layout, as status "false"
                            // does.
                            AppUtils.hideProgress(progressDialog);
                            AppLog.error(VolleyLog.TAG, "Error: " + error.getMessage());
                            errorLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }) {

                // Request headers: none are added
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    return headers;
                }

                // Request parameters; the key name comes from the native library
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> hashmap = new HashMap<String, String>();
                    // Volley calls getParams when it encodes the body, so the native method runs
                    // once for each request sent.
                    hashmap.put(FragNotificationJNI(), InitAPI.apiKey);
                    return hashmap;
                }
            };
            // The same tag string is used by the requests in the other fragments.
            RequestManager.getInstance(appContext).addToRequestQueue(postRequest, "AsyncCallShowAppList");
        } else {
            // Offline: nothing is queued, any dialog left over from an earlier load is hidden, and
            // both views keep their current state.
            AppUtils.hideProgress(progressDialog);
            AppUtils.showToast("Please check your internet connection");
        }
    }

    /**
     * Static adapter that keeps a reference to the list it is given; each row shows one
     * NotificationModel.
     */
    public static class NotifyAdapter extends RecyclerView.Adapter {
        private ArrayList<NotificationModel> items;
        /**
         * Overwritten on every bind, so it holds the most recently bound item, not a user choice.
         */
        NotificationModel selectedItem;
        // Provide a reference to the views for each data item
        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            public TextView messageView;
            public  TextView titleView;


            public NotificationViewHolder(View v) {
                super(v);
                // Both TextViews come from the cell_notification layout inflated in createHolder.
                messageView=(TextView) v.findViewById(R.id.txtMsg);
                titleView=(TextView) v.findViewById(R.id.txtTitle);
            }
        }
        public NotifyAdapter(ArrayList<NotificationModel>  data) {
            this.items = data;
        }

        public String emptyText = "";

        @Override
        public int getItemCount() {
            // An empty "data" array gives zero rows while the list stays visible and the error
            // layout stays hidden.
            int dataItemCount = items.size();
            return dataItemCount;
        }

        public NotificationViewHolder createHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification, parent, false);
            return new NotificationViewHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
              // The cast holds because onCreateViewHolder only produces NotificationViewHolder
              // through createHolder.
              bindItem((NotificationViewHolder) holder, position);
        }

        public void bindItem(NotificationViewHolder holder, final int position) {

            // RecyclerView passes a position between 0 and size-1, so get does not go out of
            // range.
            selectedItem = items.get(position);
            holder.messageView.setText(selectedItem.infoText);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            return createHolder(parent, viewType);
        }


    }

}
