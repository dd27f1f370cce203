/*
 * Drives the login screen against LenderApiStub: the input checks, registering and then refusing a
 * changed password, and the policy dialog with its consent flag.
 */
package com.garroto.loan.sekolah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.webkit.WebView;

import com.garroto.loan.sekolah.Lender;
import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.util.PrefUtils;
import com.garroto.loan.sekolah.view.ProlicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lender.LenderApiStub;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final LenderApiStub stub = Lender.stub;

    /**
     * Waits for the policy dialog; the tests below rely on this wait for init data such as cate_id
     * and the policy link to be stored.
     */
    private LoginActivity open() throws InterruptedException {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Lender.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ProlicyDialog") != null);
        return activity;
    }

    private void login(LoginActivity activity, String loan, String mobile, String password) {
        ((EditText) activity.findViewById(R.id.et_loan)).setText(loan);
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void checksTheInputInOrder() throws InterruptedException {
        LoginActivity activity = open();
        // Each row passes every earlier check so that the next one fails: an empty loan, a 5-digit
        // and a 21-digit mobile, an empty password, then a 5-character one. The six-digit 081234
        // passes the mobile check.
        Object[][] cases = {{"", "12345", "", R.string.please_input_real_loan_num},
                {"1000000", "12345", "", R.string.please_input_real_telephone},
                {"1000000", "081234567890123456789", "", R.string.please_input_real_telephone},
                {"1000000", "081234", "", R.string.input_password}, {"1000000", "081234", "12345", R.string.please_input_real_password}};
        for (Object[] c : cases) {
            login(activity, (String) c[0], (String) c[1], (String) c[2]);
            assertEquals(activity.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
        }
        // No refused input may open another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logsInAndRefusesAWrongPasswordLater() throws InterruptedException {
        LoginActivity activity = open();
        // cate_id comes from the stub's data through the init reply.
        assertEquals("7", PrefUtils.getString(activity, "cate_id", ""));
        login(activity, "1000000", "0811222333", "secret1");
        Lender.waitFor(activity::isFinishing);
        // The stub records the password first given for a mobile, so this login registers the
        // number.
        assertEquals("secret1", stub.users.get("0811222333"));
        assertEquals("0811222333", PrefUtils.getString(activity, "mobile", ""));
        assertTrue(PrefUtils.getBoolean(activity, "is_login", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The stub keeps its users, so the same mobile with another password is refused by the
        // server, shown as a toast, and the screen stays open.
        LoginActivity again = open();
        login(again, "1000000", "0811222333", "secret2");
        Lender.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void showsThePolicyUntilAgreed() throws InterruptedException {
        LoginActivity activity = open();
        String policy = PrefUtils.getString(activity, "private_prolicy", "");
        // The stored link points at the stub, so the WebView load below can be matched exactly.
        assertEquals(stub.url() + "/policy", policy);
        ProlicyDialog dialog = (ProlicyDialog) activity.getSupportFragmentManager().findFragmentByTag("ProlicyDialog");
        assertEquals(policy, shadowOf((WebView) dialog.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // Agreeing must both close the dialog and store the consent flag.
        dialog.getView().findViewById(R.id.btn_agree).performClick();
        Lender.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ProlicyDialog") == null);
        assertTrue(PrefUtils.getBoolean(activity, "is_show_policy", false));
    }
}
