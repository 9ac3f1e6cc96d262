package com.project.masterapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.onlinetrading.system.online.R;
import com.project.masterapp.Activity.MainActivity;
import com.project.masterapp.Utill.SessionManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletShareTest extends BackendTest {

    @Test
    public void transferNeedsTheServersAmountAndEnoughBalanceAndShowsInHistory() throws Exception {
        final MainActivity activity = open(R.id.action_wallet);
        waitFor(() -> text(activity, R.id.tv_transfer_amount).length() > 0);
        EditText amount = activity.findViewById(R.id.edAmount);
        int before = backend.requestCount();
        amount.setText(" ");
        activity.findViewById(R.id.cvTransfer).performClick();
        assertEquals("Required", amount.getError().toString());
        amount.setText("400");
        activity.findViewById(R.id.cvTransfer).performClick();
        assertEquals("Invalid Amount...!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.requestCount());

        amount.setText("500");
        activity.findViewById(R.id.cvTransfer).performClick();
        waitFor(() -> "150".equals(text(activity, R.id.tvcurrent_bal)));
        assertEquals("Transfer request sent", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.findViewById(R.id.cvTransfer).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
        assertEquals("150", text(activity, R.id.tvcurrent_bal));

        shadowOf(activity).clickMenuItem(R.id.action_history);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView history = activity.findViewById(R.id.lvData);
        waitFor(() -> history.getChildCount() == 2);
        assertEquals(Arrays.asList("paid", "pending"), rows(history, R.id.tvStatus));
        assertEquals("\u20b9 500", rows(history, R.id.tvAmount).get(1));
    }

    @Test
    public void shareSendsTheInvitationAndTappingTheCodeCopiesIt() {
        MainActivity activity = open(R.id.action_share);
        assertEquals("REF-1", text(activity, R.id.tvReferal));
        activity.findViewById(R.id.cvShare).performClick();
        assertEquals("Hello,  This is Master App about Finance, I Wish that you install it...\n\n"
                + " Url : https://play.google.com/store/apps/details?id=com.onlinetrading.system.online\n\n"
                + " Referral Code : REF-1", sharedText(activity));

        activity.getSharedPreferences(SessionManager.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("app_link", "Join me: http://localhost/app").commit();
        activity.findViewById(R.id.cvShare).performClick();
        assertEquals("Join me: http://localhost/app\n\n Referral Code : REF-1", sharedText(activity));

        activity.findViewById(R.id.tvReferal).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("REF-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Referal Code Copied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String sharedText(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }
}
