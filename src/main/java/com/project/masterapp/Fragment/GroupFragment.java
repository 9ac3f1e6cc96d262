/*
 * Lists the user's team. onCreateView inflates the layout, loads a banner and calls loadTeamList.
 * loadTeamList POSTs the session contact to teamUrl under a parameter name supplied by TeamJNI. A
 * successful response becomes TeamMember objects, which TeamAdapter shows as each member's email
 * beside a 1-based position. The list's empty view appears while no adapter is set or the list is
 * empty, which covers offline, failure and "false" status.
 */
package com.project.masterapp.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.project.masterapp.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupFragment extends Fragment {

    static {
        System.loadLibrary("native-lib"); // Load native library at runtime
    }

    /**
     * Returns the string used as the single POST parameter name; it is called once for logging and
     * again inside getParams.
     */
    public native String TeamJNI();

    Context context;
    public ListView teamListView;
    /**
     * Filled by the response listener and handed to TeamAdapter; each onCreateView starts a new
     * list.
     */
    ArrayList<TeamMember> teamMembers;
    SessionManager session;
    Dialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_group, container, false);

        this.context = getContext();
        session = new SessionManager(context);

        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.linear_banner);
        BannerAds.loadBanner(context,linearLayout,"");

        teamMembers = new ArrayList<TeamMember>();

        teamListView = (ListView) root.findViewById(R.id.listview_team);

        View emptyView = root.findViewById(R.id.llError);

        // ListView shows this view instead of rows while it has no adapter or the adapter is
        // empty, so the failure paths below never touch it.
        teamListView.setEmptyView(emptyView);

        SessionManager session = new SessionManager(context);

        loadTeamList();

        return root;
    }


    private void loadTeamList() {

        // The dialog is shown before the connectivity check, so the offline branch must hide it
        // again.
        progressDialog = AppUtils.showProgress(context);

        if (AppUtils.isOnline(context)) {

            String secretKey = TeamJNI();

            AppLog.debug("JSON", secretKey);

            StringRequest request = new StringRequest(Request.Method.POST,
                    InitAPI.teamUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    AppLog.info(VolleyLog.TAG, response.toString());
                    AppLog.debug("response ", response + "");
                    AppUtils.hideProgress(progressDialog);

                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());

                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        // total_child is not used further, but getString throws if it is absent,
                        // so such a response shows no list.
                        String myTeam = jsonObject.getString("total_child");

                        if (status == "false" || status.equalsIgnoreCase("false")) {
                        } else {
                            // Each element must carry both EMAIL_ID and MOBILE_NO; one missing key
                            // ends the loop in the catch, and no adapter is set.
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {

                                TeamMember teamMember = new TeamMember();

                                teamMember.email = data.getJSONObject(i).getString("EMAIL_ID");
                                teamMember.mobile = data.getJSONObject(i).getString("MOBILE_NO");

                                teamMembers.add(teamMember);
                            }

                            // The adapter holds the same list object, so its rows are exactly the
                            // members added above.
                            teamListView.setAdapter(new TeamAdapter(context, teamMembers));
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
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    // Unlike the history and task detail requests, this request sends no auth
                    // token header.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // The single parameter maps the name supplied by TeamJNI to the session
                    // contact.
                    params.put(TeamJNI(), session.getContact());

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

    public class TeamAdapter extends BaseAdapter implements ListAdapter {
        private List<TeamMember> members;
        private Context context;

        public TeamAdapter(Context context, List<TeamMember> members) {
            this.members = members;
            this.context = context;


        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int pos) {
            return members.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @SuppressLint("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as is; only its two text views are overwritten below.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so any layout params on the root of cell_group are
                // ignored.
                view = inflater.inflate(R.layout.cell_group, null);
            }


            TextView nameTextView = (TextView) view.findViewById(R.id.tvName);

            TextView joiningTextView = (TextView) view.findViewById(R.id.tvJoining);

            nameTextView.setText(members.get(position).email);

            // Shows a 1-based position rather than any joining data: the first row reads "1" and
            // the tenth reads "10".
            int pos = position + 1;
            joiningTextView.setText(String.valueOf(pos));

            return view;
        }
    }
}
