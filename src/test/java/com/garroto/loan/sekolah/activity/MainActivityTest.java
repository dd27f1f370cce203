/*
 * Drives MainActivity under Robolectric against the LenderApiStub server that Lender.stub refers
 * to. It checks the product cards of the stored category, the drawer, the About link, a
 * pull-to-refresh reload, fetching a category when none is stored, and the position report a card
 * click sends. Every test goes through open, which stores the category, lets the activity's
 * startup requests settle, and waits until the list holds two cards and the refresh spinner has
 * stopped. The tests then read views and started intents through the activity and list fields that
 * open fills.
 */
package com.garroto.loan.sekolah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.loan.sekolah.Lender;
import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.net.HttpClient;
import com.garroto.loan.sekolah.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import lender.LenderApiStub;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Nothing in this class clears the server's recorded reports, so checks search them for a
     * matching entry instead of expecting a fixed count.
     */
    private final LenderApiStub stub = Lender.stub;
    private MainActivity activity;
    private RecyclerView list;

    /**
     * A null cateId leaves the preference unset, which is how
     * withNoCategoryFetchesOneAndLoadsAgain makes the activity obtain a category itself.
     */
    private void open(String cateId) throws Exception {
        if (cateId != null) {
            PrefUtils.putString(RuntimeEnvironment.getApplication(), "cate_id", cateId);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // The answers to onCreate's requests are all let in before the main looper runs any of
        // them, so a slow first list answer (cid "1") can't land after the reload's and empty the
        // list, which the app allows.
        Field client = HttpClient.class.getDeclaredField("okHttpClient");
        // okHttpClient is private in HttpClient, so reflection is used to reach the singleton's
        // dispatcher and see whether calls are still running.
        client.setAccessible(true);
        OkHttpClient okHttpClient = (OkHttpClient) client.get(HttpClient.getInstance());
        // Polls every 50 ms for at most 200 rounds, about 10 seconds; if calls are still running
        // after that, the test carries on rather than failing here.
        for (int i = 0; i < 200 && okHttpClient.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        activity = controller.start().postCreate(null).resume().visible().get();
        list = activity.findViewById(R.id.recyclerView);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // The condition assumes the shown category lists exactly two products; also requiring
        // isRefreshing to be false keeps assertions off a list that a pending reload could still
        // replace.
        Lender.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && !refresh.isRefreshing());
        // Advances the paused main looper a further second so work the activity posted with a
        // delay has run before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the card has no such view.
     */
    private String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCategoryWithDrawerAndRefresh() throws Exception {
        // Stored before open so the drawer header, checked below, has this number to show.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "mobile", "0811999888");
        open("7");
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this relies on open having let the list lay out its two cards.
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dana Kilat", text(card, R.id.tv_title));
        assertEquals("Up to Rp 1,500,000", text(card, R.id.tv_loan_amount));
        assertEquals("1200 approved", text(card, R.id.tv_pass));
        assertEquals("Daily rate 0.5%", text(card, R.id.tv_rate));
        assertEquals("Funds within 10 minutes", text(card, R.id.tv_descript));

        Lender.clickNavigation(activity.findViewById(R.id.toolBar));
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Robolectric draws no frames, so computeScroll is called by hand to let the drawer's
        // slide settle; 50 frames of 20 ms advance one simulated second.
        for (int frame = 0; frame < 50; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("0811999888", text(activity.getWindow().getDecorView(), R.id.tv_mobile));
        activity.findViewById(R.id.tv_about).performClick();
        // getNextStartedActivity also removes the intent from the queue, so a later check sees
        // only intents started after this one.
        assertEquals(AboutActivty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The adapter object is kept so the reload can be detected by identity: the wait below
        // ends only once the activity sets a new adapter rather than updating this one.
        RecyclerView.Adapter first = list.getAdapter();
        // mListener is private in SwipeRefreshLayout; calling its onRefresh directly triggers the
        // same reload a swipe would, without simulating the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        Lender.waitFor(() -> list.getAdapter() != first);
    }

    @Test
    public void withNoCategoryFetchesOneAndLoadsAgain() throws Exception {
        // With no stored category, open still waits for two cards, so the activity must first
        // obtain a category, store it and load its list; the stored id is expected to be 7.
        open(null);
        assertEquals("7", PrefUtils.getString(activity, "cate_id", ""));
    }

    @Test
    public void aCardClickReportsAndOpensTheDetail() throws Exception {
        open("7");
        // Position 1 is the second card, which is expected to be product 102.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("productId"));
        // The report is sent asynchronously after the click, so it is waited for first; because
        // the wait saw a match, findFirst().get() below cannot fail.
        Lender.waitFor(() -> stub.reports.stream().anyMatch(r -> r.startsWith("Stats.productPosition")));
        String report = stub.reports.stream().filter(r -> r.startsWith("Stats.productPosition")).findFirst().get();
        // LenderApiStub records each report as the call name, a space and the JSON body, so
        // everything after the first space is parsed back into the fields the app sent.
        JSONObject sent = JSON.parseObject(report.substring(report.indexOf(' ') + 1));
        assertEquals("7", sent.getString("cate_id"));
        assertEquals("102", sent.getString("id"));
        assertEquals(0, sent.getIntValue("position"));
        assertEquals(1, sent.getIntValue("index"));
    }
}
