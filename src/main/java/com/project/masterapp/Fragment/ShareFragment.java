/*
 * Shows the user's referral code and either copies it to the clipboard or shares an invitation
 * through the system chooser. onCreateView binds the two views, then creates the SessionManager
 * and fills in the code. onClick reads the session, which by then is set, because clicks only
 * arrive after onCreateView returns. The shared text uses session.getAppLink() when it is not
 * empty, otherwise a Play Store link built from the package name, and appends the referral code in
 * both cases.
 */
package com.project.masterapp.Fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onlinetrading.system.online.R;
import com.project.masterapp.Utill.AppUtils;
import com.project.masterapp.Utill.BannerAds;
import com.project.masterapp.Utill.SessionManager;

public class ShareFragment extends Fragment implements View.OnClickListener {

    Context appContext;
    SessionManager session;

    LinearLayout shareCard;
    TextView referralText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_share, container, false);
        appContext=getContext();
        LinearLayout adLayout=(LinearLayout)view.findViewById(R.id.linear_banner);
        BannerAds.loadBanner(appContext,adLayout,"");

        bindViews(view);

        session=new SessionManager(appContext);

        referralText.setText(session.getReferralCode());

        return view;
    }

    private void bindViews(View view) {

        shareCard=(LinearLayout)view.findViewById(R.id.cvShare);
        referralText=(TextView)view.findViewById(R.id.tvReferal);

        referralText.setOnClickListener(this);
        shareCard.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Built on every click, including the copy action, which does not use it.
        String textToShare="";
        AppUtils.hideKeyboard(view);
        // An empty stored link selects the Play Store fallback; otherwise the text is the stored
        // link, a blank line and " Referral Code : " followed by the trimmed code.
        if (session.getAppLink().isEmpty()){

           textToShare = "Hello,  This is " + getString(R.string.app_name) +
                   " about Finance, I Wish that you install it...\n\n Url : https://play.google.com/store/apps/details?id=" +
                    appContext.getPackageName() +
                    "\n\n Referral Code : " +
                    referralText.getText().toString().trim();

        }else{

            textToShare = session.getAppLink() +
                    "\n\n Referral Code : " +
                    referralText.getText().toString().trim();

          }

        if (id == R.id.cvShare) {

            AppUtils.hideKeyboard(shareCard);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The flag clears the chooser target from the task when the user relaunches the app
            // from the launcher.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) );
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textToShare);
            // The chooser lets the user pick any app that accepts text/plain, with the app name as
            // subject.
            startActivity(Intent.createChooser(shareIntent, "Share App"));


        } else if (id == R.id.tvReferal) {
// Gets a handle to the clipboard service.
            ClipboardManager clipboard = (ClipboardManager)appContext.getSystemService(Context.CLIPBOARD_SERVICE);
// Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText("label", referralText.getText());
// Set the clipboard's primary clip.
            clipboard.setPrimaryClip(clip);

            // The copied clip is the referral text exactly as displayed, under the label "label".
            AppUtils.showToast("Referal Code Copied");

        }
    }

}
