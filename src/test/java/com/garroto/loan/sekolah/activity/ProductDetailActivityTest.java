/*
 * Opens ProductDetailActivity for a product id passed as the productId extra and checks it against
 * the product data LenderApiStub serves. It covers the shown fields and the amount and term
 * spinners with the repayment they recompute. It also checks that an unknown or incomplete product
 * keeps its content and apply button hidden, and that applying records one application and then
 * opens a web page, a tracking link or a store page. open builds the activity through setup;
 * openShown also waits for the scroll view to become visible, which the tests treat as the sign
 * that a complete product has loaded; apply builds on openShown.
 */
package com.garroto.loan.sekolah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.loan.sekolah.Lender;
import com.garroto.loan.sekolah.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lender.LenderApiStub;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    private final LenderApiStub stub = Lender.stub;

    private ProductDetailActivity open(String productId) {
        // setup runs create, start, resume and visible, so the detail request has been made when
        // this returns, but its answer may not be shown yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", productId);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private ProductDetailActivity openShown(String productId) throws InterruptedException {
        ProductDetailActivity activity = open(productId);
        Lender.waitFor(() -> activity.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return activity;
    }

    private String text(ProductDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductAndRecomputesTheAmounts() throws InterruptedException {
        ProductDetailActivity activity = openShown("101");
        // The access report is matched on the id inside its JSON, so a report an earlier test left
        // for another product can't end the wait.
        Lender.waitFor(() -> stub.reports.stream().anyMatch(r -> r.startsWith("Stats.productAccess") && r.contains("\"id\":\"101\"")));
        assertEquals("Dana Kilat", text(activity, R.id.tv_title));
        assertEquals("Approval 4.5 · Speed 4.8 · Collection 4.1", text(activity, R.id.tv_score));
        assertEquals("ID card, selfie", text(activity, R.id.tv_cailiao));
        AppCompatSpinner amounts = activity.findViewById(R.id.sp_amount);
        AppCompatSpinner days = activity.findViewById(R.id.sp_day);
        // The amount spinner steps by 100,000 from 500,000 to 1,500,000: (1,500,000 − 500,000) /
        // 100,000 + 1 gives 11 entries.
        assertEquals(11, amounts.getCount());
        assertEquals("RP 500000", amounts.getItemAtPosition(0));
        assertEquals("RP 600000", amounts.getItemAtPosition(1));
        assertEquals("RP 1500000", amounts.getItemAtPosition(10));
        assertEquals("14 Hari", days.getItemAtPosition(1));
        // The expected repayments all equal amount plus amount × 0.5% × days: 500,000 over the
        // first term of 7 days adds 17,500 for 517,500; 600,000 adds 21,000 for 621,000; 600,000
        // over 14 days adds 42,000 for 642,000.
        assertEquals("Rp 517,500", text(activity, R.id.tv_pay_amount));
        amounts.setSelection(1);
        // Selection callbacks are delivered through the main looper, so it is idled before the
        // recomputed text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rp 621,000", text(activity, R.id.tv_pay_amount));
        days.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rp 642,000", text(activity, R.id.tv_pay_amount));
        assertEquals("Rp 600,000", text(activity, R.id.tv_loan_amount));
        assertEquals("Rp 42,000", text(activity, R.id.tv_rate_amount));
    }

    @Test
    public void anUnknownOrIncompleteProductStaysHidden() throws InterruptedException {
        ProductDetailActivity activity = open("999");
        // The server refuses an unknown id with this message, which the app shows as a toast; the
        // wait ends once that toast appears.
        Lender.waitFor(() -> "No such product".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_loan_now).getVisibility());

        // The server looks products up in this store on every request, so entries appended here
        // are served to the next open.
        JSONArray products = stub.store.getJSONArray("products");
        for (String missing : new String[]{"loan_amount_max", "loan_days"}) {
            // Parsing the serialized first product gives a separate copy, so removing a field
            // below leaves the original product intact.
            JSONObject incomplete = JSON.parseObject(products.getString(0));
            incomplete.put("id", missing);
            // An empty cate_id keeps the copies out of every category list; they are not removed
            // from the store afterwards.
            incomplete.put("cate_id", "");
            incomplete.remove(missing);
            products.add(incomplete);
            ProductDetailActivity shown = open(missing);
            // Waiting for the title shows that the detail answer has arrived and been partly
            // applied, so the hidden checks below can't pass merely because the answer is still
            // pending.
            Lender.waitFor(() -> "Dana Kilat".equals(text(shown, R.id.tv_title)));
            assertEquals(View.GONE, shown.findViewById(R.id.scrollView).getVisibility());
            assertEquals(View.GONE, shown.findViewById(R.id.tv_loan_now).getVisibility());
        }
    }

    /**
     * Reads the application count before clicking, so the check afterwards is relative and isn't
     * thrown off by applications that earlier tests left on the server.
     */
    private Intent apply(String productId) throws InterruptedException {
        ProductDetailActivity activity = openShown(productId);
        int applications = stub.applications.size();
        activity.findViewById(R.id.tv_loan_now).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still return it.
        Lender.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(applications + 1, stub.applications.size());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appliesThenOpensTheLenderPageOrStore() throws InterruptedException {
        // Set before applying so the tracking link for product 102 carries this value as
        // advertising_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The untouched defaults are submitted: the first amount, 500,000, and the first term, 7
        // days.
        Intent page = apply("101");
        assertEquals(JSON.parseObject("{\"id\":\"101\",\"loan_amount\":\"500000\",\"loan_days\":\"7\"}"),
                stub.applications.get(stub.applications.size() - 1));
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://lender.example/apply/101", page.getStringExtra("url"));

        // clickid is expected to be digits, an underscore and four word characters, so the pattern
        // checks its shape rather than a fixed value.
        String tracked = apply("102").getStringExtra("url");
        assertTrue(tracked, tracked.matches("https://app\\.appsflyer\\.com/com\\.example\\.rupiah\\?pid=sekolah&clickid=\\d+_\\w{4}&"
                + "&af_siteid=sekolah&advertising_id=a1b2c3"));

        // Product 103 is expected to open the store through an ACTION_VIEW market link instead of
        // WebActivity.
        Intent store = apply("103");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.uangsekolah", store.getDataString());
    }
}
