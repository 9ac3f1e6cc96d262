/*
 * Fetches the user's request history and shows it in a RecyclerView. onCreateView loads a banner,
 * binds the list and the error view, and then calls loadHistory. loadHistory POSTs the session
 * contact under a parameter name from HistoryJNI and sends the session auth token as a header.
 * Each element of the response's "data" array becomes a HistoryItem, and HistoryAdapter shows its
 * mobile number, date, amount and status in one cell. A progress dialog runs from the start of
 * loadHistory until a listener fires or the offline branch hides it.
 */
package com.project.masterapp.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.onlinetrading.system.online.R;
import com.project.masterapp.Utill.AppLog;
import com.project.masterapp.Utill.AppUtils;
import com.project.masterapp.Utill.BannerAds;
import com.project.masterapp.Utill.InitAPI;
import com.project.masterapp.Utill.RequestManager;
import com.project.masterapp.Utill.SessionManager;
import com.project.masterapp.model.HistoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's request history from historyUrl in a RecyclerView. A "false" status swaps the
 * list for an error view, and so does a failed request.
 */
public class HistoryFragment extends Fragment {

    static {
        // Loaded when the class initializes, so HistoryJNI is available before getParams first
        // calls it.
        System.loadLibrary("native-lib"); // Load native library at runtime
    }

    /**
     * Public filter names; the request below sends none of them.
     */
    public static String filterPending = "pending";
    public static String filterTransfer = "transfer";
    public static String filterAll = "all";
    /**
     * Returns the POST parameter name under which the session contact is sent.
     */
    public native String HistoryJNI();
    Context context;
    Dialog progressDialog = null;
    /**
     * Shown instead of historyList after a "false" status or a failed request.
     */
    View errorView;

    RecyclerView historyList;

    SessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_history, container, false);

        context = getContext();
        session = new SessionManager(context);

        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.linear_banner);
        BannerAds.loadBanner(context,linearLayout,"");

        bindViews(root);
        loadHistory();
        return root;
    }

    /**
     * Must run before loadHistory, because both listeners toggle errorView and historyList.
     */
    private void bindViews(View root) {

        historyList = (RecyclerView) root.findViewById(R.id.lvData);

        errorView = root.findViewById(R.id.llError);

    }

    private void loadHistory() {

        // Shown before the connectivity check, so the offline branch has to hide it.
        progressDialog = AppUtils.showProgress(context);

        if (AppUtils.isOnline(context)) {

            // A final local that the request's header and parameter methods capture and read when
            // Volley builds the request; the request never reads the session field.
            final SessionManager sessionManager = new SessionManager(context);


        // A fresh list per call, captured by the listener, so a second load never appends to an
        // earlier result.
        final ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();

        StringRequest request = new StringRequest(Request.Method.POST,
                InitAPI.historyUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AppLog.debug("response ", response + "");

                // Hidden before parsing, so the dialog closes even when the JSON turns out to be
                // invalid.
                AppUtils.hideProgress(progressDialog);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    // This and a network error show the error view. A parse failure leaves both
                    // views as they were.
                    if (status == "false" || status.equalsIgnoreCase("false")) {

                        errorView.setVisibility(View.VISIBLE);
                        historyList.setVisibility(View.GONE);

                    } else {

                        // Each element must hold all seven keys; one missing key throws, skips the
                        // adapter below and leaves the views as they were.
                        JSONArray jsonHistoryArray;
                        jsonHistoryArray = jsonObject.getJSONArray("data");
                        for (int j = 0; j < jsonHistoryArray.length(); j++) {
                            HistoryItem historyItem = new HistoryItem();
                            historyItem.mobile = jsonHistoryArray.getJSONObject(j).getString("MOBILE_NO");
                            historyItem.id = jsonHistoryArray.getJSONObject(j).getString("ID");
                            historyItem.skuName = jsonHistoryArray.getJSONObject(j).getString("SKUNAME");
                            historyItem.requestCoin = jsonHistoryArray.getJSONObject(j).getString("REQUEST_COIN");
                            historyItem.status = jsonHistoryArray.getJSONObject(j).getString("STATUS");
                            historyItem.userId = jsonHistoryArray.getJSONObject(j).getString("USER_ID");
                            historyItem.requestDate = jsonHistoryArray.getJSONObject(j).getString("REQUEST_DATE");

                            historyItems.add(historyItem);
                        }

                        // Reset here because an earlier failure may have hidden the list.
                        errorView.setVisibility(View.GONE);
                        historyList.setVisibility(View.VISIBLE);

                        // A new layout manager, item animator and adapter are attached on every
                        // successful response.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                        historyList.setLayoutManager(mLayoutManager);
                        historyList.setItemAnimator(new DefaultItemAnimator());

                        HistoryAdapter adapter = new HistoryAdapter(historyItems);
                        historyList.setAdapter(adapter);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.hideProgress(progressDialog);
                AppLog.info(VolleyLog.TAG, "Error: " + error.getMessage());
                // Same visibility swap as a "false" status, so the user sees the error view
                // instead of an empty list.
                errorView.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.GONE);
            }
        }) {


            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The auth token is sent in the "Xfirefoken" header, the same header the task
                // details request uses.
                headers.put("Xfirefoken", sessionManager.getAuthToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The only parameter maps the name from HistoryJNI to the contact, and the next
                // line logs that contact.
                params.put(HistoryJNI(), sessionManager.getContact());

                AppLog.debug("HistoryJNI",sessionManager.getContact());

                return params;
            }

        };

        // Adding request to request queue
        RequestManager.getInstance(context).addToRequestQueue(request, "AsyncCallShowAppList");
        }else{
            AppUtils.hideProgress(progressDialog);
            AppUtils.showToast("Please check your internet connection");
        }
    }


    public class HistoryAdapter extends RecyclerView.Adapter{

        private List<HistoryItem> items;

        public HistoryAdapter(List<HistoryItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_history, parent, false);

            HistoryViewHolder vh = new HistoryViewHolder(view);

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The adapter is raw-typed, so the holder arrives as RecyclerView.ViewHolder; the cast
            // holds because onCreateViewHolder only creates HistoryViewHolder.
            bindViewHolder((HistoryViewHolder) holder,position);
        }

        public void bindViewHolder(HistoryViewHolder holder,int position) {

            HistoryItem historyItem = items.get(position);

            String mobile = historyItem.mobile;

            // Prefixes the requested coins with the rupee sign and a space, so a REQUEST_COIN of
            // "150" shows as "₹ 150".
            String amount = "\u20b9 "+  historyItem.requestCoin;

            String date = historyItem.requestDate;

            String status = historyItem.status;

            holder.mobileView.setText(mobile);
            holder.dateView.setText(date);
            holder.amountView.setText(amount);
            // ID, USER_ID and SKUNAME are parsed into the item but are not shown in the cell.
            holder.statusView.setText(status);

        }

        /**
         * Looks up the cell's views once when the holder is created, so binding only sets text.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout mainLayout;
            public TextView mobileView;
            public TextView dateView;
            public TextView amountView, statusView;
            public HistoryViewHolder (View root){
                super(root);

                mobileView = (TextView) root.findViewById(R.id.tvMobile);
                dateView = (TextView) root.findViewById(R.id.tvDate);
                amountView = (TextView) root.findViewById(R.id.tvAmount);
                mainLayout = (LinearLayout)root.findViewById(R.id.llMain);
                statusView = (TextView)root.findViewById(R.id.tvStatus);

            }
        }
    }

}
