/*
 * Shows the user's wallet balances and lets them request a transfer, but only when the typed
 * amount matches the amount the server expects. onCreateView binds the views, shows the stored
 * mobile number and calls loadWalletDetails, which POSTs to walletUrl and fills the balance fields
 * and expectedAmount. A tap on the transfer view runs validateAmount, which calls submitTransfer
 * only when the text matches. submitTransfer POSTs to the same URL with an extra mobile parameter
 * and refreshes the same fields from the reply. Both requests send the session auth token as a
 * header and take their parameter names from the "Wallet" array in the JSON returned by
 * RequestJNI.
 */
package com.project.masterapp.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

/**
 * The fragment is its own click listener; bindViews registers it on the transfer view only.
 */
public class RequestFragment extends Fragment implements View.OnClickListener {
    Context appContext;
    /**
     * Shared by both requests; each new request overwrites it with a fresh dialog.
     */
    Dialog progressDialog = null;

    /**
     * transferButton is a TextView used as the tap target; the other views show balances.
     */
    TextView mobileView,currentBalanceView,selfIncomeView,referenceBalanceView,transferButton,transferAmountView,totalBalanceView;
    EditText amountInput;
    SessionManager session;

    /**
     * Value of EXPENSES_PRICE from the latest successful reply; it is null until one arrives, and
     * validateAmount compares the input against it.
     */
    String expectedAmount;

    /**
     * Its JSON text must hold a "Wallet" array: index 0 names the API key parameter, 1 the user id
     * and 2 the mobile number, which only submitTransfer uses.
     */
    public native String RequestJNI();

    static {
        // Loaded when the class is initialised, so RequestJNI can be resolved before getParams
        // calls it.
        System.loadLibrary("native-lib");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_request, container, false);
        appContext=getContext();
        // The session must exist before the mobile number is shown and before either request
        // builds its header and parameters.
        session=new SessionManager(appContext);
        LinearLayout adLayout=(LinearLayout)view.findViewById(R.id.linear_banner);
        BannerAds.loadBanner(appContext,adLayout,"");

        // bindViews must run first, because setText and both response handlers write to the fields
        // it assigns.
        bindViews(view);
        mobileView.setText(session.getMobile());
        loadWalletDetails();

        return view;
    }

    private void bindViews(View view) {

        mobileView=(TextView)view.findViewById(R.id.tvMobile);
        amountInput=(EditText) view.findViewById(R.id.edAmount);
        transferButton=(TextView) view.findViewById(R.id.cvTransfer);
        currentBalanceView=(TextView) view.findViewById(R.id.tvcurrent_bal);
        selfIncomeView=(TextView)view.findViewById(R.id.tvIncome_self);
        totalBalanceView=(TextView)view.findViewById(R.id.tvTotalBalance);
        referenceBalanceView=(TextView) view.findViewById(R.id.tvRefrence_bal);
        transferAmountView=(TextView) view.findViewById(R.id.tv_transfer_amount);
        amountInput.setTypeface(AppUtils.getTypeface(appContext));

        // Only this view gets the listener, so onClick only handles cvTransfer.
        transferButton.setOnClickListener(this);

    }

    private void loadWalletDetails(){

        if (AppUtils.isOnline(appContext)) {

            // Shown on every online call, without the progressEnabled check.
            progressDialog = AppUtils.showProgress(appContext);

            StringRequest postRequest = new StringRequest(Request.Method.POST, InitAPI.walletUrl,

                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String ServerResponse) {

                            // The raw reply is logged before the null check.
                            AppLog.log("with_details",ServerResponse);
                            AppUtils.hideProgress(progressDialog);

                            // A null or empty reply returns once the dialog is hidden, leaving
                            // every field untouched.
                            if(ServerResponse==null || ServerResponse == "")
                            { return;}

                            try {
                                JSONObject jResponse=new JSONObject(ServerResponse);
                                String status = jResponse.getString("status");
                                String message = jResponse.getString("message");
                                // On status "false" the method returns silently; expectedAmount
                                // stays null, so validateAmount then rejects every amount entered.
                                if (status == "false" || status.equalsIgnoreCase("false")) {
                                    return;
                                }

                                // "data" must be an object with all six keys. All are read before
                                // any setText, so one missing key throws and no view changes.
                                JSONObject jResponse1 = jResponse.getJSONObject("data");
                                expectedAmount =jResponse1.getString("EXPENSES_PRICE");
                                String balanceAmount =jResponse1.getString("TOTAL_AMOUNT");
                                String selfAmount =jResponse1.getString("SELF_AMOUNT");
                                String referenceAmount =jResponse1.getString("REFERENCE_AMOUNT");
                                String incomeAmount =jResponse1.getString("BONUS_AMOUNT");
                                String currentAmount =jResponse1.getString("CURRENT_AMOUNT");

                                // For example, EXPENSES_PRICE "500" shows "Request Transfer amount
                                // is Rs. 500", and the user must then type 500.
                                transferAmountView.setText("Request Transfer amount is Rs. "+expectedAmount);
                                currentBalanceView.setText(currentAmount);
                                selfIncomeView.setText(selfAmount);
                                totalBalanceView.setText(balanceAmount);
                                referenceBalanceView.setText(referenceAmount);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            AppUtils.hideProgress(progressDialog);
                            // Network and server errors are only logged; the fields keep their
                            // earlier values.
                            AppLog.log("VolleyError123", volleyError + "");
                        }
                    })
            {

                /**
                 * Passing some request headers
                 * */

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Carries the session auth token under the header name Xfirefoken;
                    // submitTransfer sends the same header.
                    headers.put("Xfirefoken", session.getAuthToken());
                    return headers;
                }



                // Request parameters; the key names come from the native library
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        // The native JSON is parsed again on each request. If it is malformed, or
                        // the array has fewer than two entries, JSONException is caught before any
                        // put and the body is sent empty.
                        String WalletData = RequestJNI();
                        JSONObject jResponse=new JSONObject(WalletData);
                        JSONArray walletKey=jResponse.getJSONArray("Wallet");
                        String apiKeyParam=walletKey.get(0).toString();
                        String userIdParam=walletKey.get(1).toString();

                        // Sends the API key under the first name and the session user id under the
                        // second.
                        params.put(apiKeyParam,InitAPI.apiKey);
                        params.put(userIdParam, session.getUserId());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return params;
                }


            };
            RequestManager.getInstance(appContext).addToRequestQueue(postRequest, "AsyncCallShowAppList");
        } else {
            // Offline: only a toast is shown and nothing is queued.
            AppUtils.showToast("Please check your internet connection");
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
         // The keyboard is hidden on every click, before the view id is checked.
         AppUtils.hideKeyboard(view);

        if (id == R.id.cvTransfer) {
            validateAmount();
        }

    }

    private void validateAmount(){

        // Only this emptiness test trims. The match below compares the raw text with
        // expectedAmount, ignoring case: with "500" expected, "500" submits, while " 500" or
        // "500.00" shows Invalid Amount, and a null expectedAmount rejects any input.
        if (amountInput.getText().toString().trim().isEmpty()) {
            amountInput.setError("Required");
        }else if(!amountInput.getText().toString().equalsIgnoreCase(expectedAmount))
        {
            AppUtils.showToast("Invalid Amount...!");
        } else {
            // Reached only when the entered text equals expectedAmount.
            submitTransfer();
        }

    }
    private void submitTransfer(){

        if (AppUtils.isOnline(appContext)) {

            // A new dialog replaces the reference, so hideProgress in this request's callbacks
            // acts on it.
            progressDialog = AppUtils.showProgress(appContext);

            StringRequest postRequest = new StringRequest(Request.Method.POST, InitAPI.walletUrl,

                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String ServerResponse) {

                            AppLog.log("wallate",ServerResponse);
                            AppUtils.hideProgress(progressDialog);

                            if(ServerResponse==null || ServerResponse == "")
                            {
                                return;}

                            try {

                                JSONObject jResponse=new JSONObject(ServerResponse);

                                String status = jResponse.getString("status");
                                String message = jResponse.getString("message");
                                // The server message is shown as a toast before status is checked,
                                // so the user sees it on both success and failure.
                                AppUtils.showToast(message);

                                // On failure nothing more happens after the toast; the balances
                                // keep their values.
                                if (status == "false" || status.equalsIgnoreCase("false")) {
                                    return;
                                }

                                // Parsed like loadWalletDetails. A successful reply also updates
                                // expectedAmount, so the next transfer must match the new value.
                                JSONObject jResponse1 = jResponse.getJSONObject("data");

                                expectedAmount =jResponse1.getString("EXPENSES_PRICE");
                                 String balanceAmount =jResponse1.getString("TOTAL_AMOUNT");
                                String selfAmount =jResponse1.getString("SELF_AMOUNT");
                                String referenceAmount =jResponse1.getString("REFERENCE_AMOUNT");
                                String incomeAmount =jResponse1.getString("BONUS_AMOUNT");
                                String currentAmount =jResponse1.getString("CURRENT_AMOUNT");

                                transferAmountView.setText("Request Transfer amount is Rs. "+expectedAmount);
                                currentBalanceView.setText(currentAmount);
                                selfIncomeView.setText(selfAmount);
                                totalBalanceView.setText(balanceAmount);
                                referenceBalanceView.setText(referenceAmount);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Errors only hide the dialog and are logged; no toast is shown.
                            AppUtils.hideProgress(progressDialog);
                            AppLog.log("VolleyError123", volleyError + "");
                        }
                    })
            {

                /**
                 * Passing some request headers
                 * */

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Xfirefoken", session.getAuthToken());
                    return headers;
                }



                // Request parameters; the key names come from the native library
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                    // At least three names are needed here. With fewer, JSONException is caught
                    // before any put and the body is sent empty.
                    JSONArray walletKey=new JSONObject(RequestJNI()).getJSONArray("Wallet");
                        String apiKeyParam=walletKey.get(0).toString();
                        String userIdParam=walletKey.get(1).toString();
                        String mobileParam=walletKey.get(2).toString();

                        params.put(apiKeyParam, InitAPI.apiKey);
                        params.put(userIdParam, session.getUserId());
                        // The mobile number is the one extra field that separates this body from
                        // the wallet-load request.
                        params.put(mobileParam, session.getMobile());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return params;
                }


            };
            // Queued under the same tag as the wallet-load request.
            RequestManager.getInstance(appContext).addToRequestQueue(postRequest, "AsyncCallShowAppList");
        } else {
            // Offline: any dialog from an earlier request is hidden and a toast is shown.
            AppUtils.hideProgress(progressDialog);
            AppUtils.showToast("Please check your internet connection");
        }

    }

}
