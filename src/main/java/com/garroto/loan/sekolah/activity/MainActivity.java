/*
 * Lists loan products for the stored category in a RecyclerView, with pull-to-refresh, a drawer
 * showing the saved mobile number and a link to AboutActivty. loadProducts and loadAppConfig call
 * each other. When no "cate_id" is stored, loadProducts asks for app configuration but still posts
 * its own request with the fallback id "1"; a successful config response then stores the real id
 * and calls loadProducts again. Each product response replaces the adapter wholesale, and the
 * request's onEnd stops the refresh spinner.
 */
package com.garroto.loan.sekolah.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.adapter.ProductAdapter;
import com.garroto.loan.sekolah.base.BaseActivity;
import com.garroto.loan.sekolah.callback.DownloadCallback;
import com.garroto.loan.sekolah.model.AppInitResponse;
import com.garroto.loan.sekolah.model.HomeResponse;
import com.garroto.loan.sekolah.manage.HttpRequest;
import com.garroto.loan.sekolah.manage.RequestParams;
import com.garroto.loan.sekolah.util.PrefUtils;
import com.garroto.loan.sekolah.view.ProlicyDialog;

public class MainActivity extends BaseActivity {

    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView mobileText;
    private TextView aboutText;
    private DrawerLayout drawerLayout;

    private ProductAdapter productAdapter;

    /**
     * This page number is sent with each product request, and a pull-to-refresh resets it to 1.
     */
    private int page = 1;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void initActivity() {
        super.initActivity();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        aboutText = (TextView) findViewById(R.id.tv_about);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        recyclerView.setHasFixedSize(true);
        // The spinner covers the first load, which starts at the end of this method, and is
        // cleared in that request's onEnd.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadProducts();
            }
        });
        aboutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, AboutActivty.class));
            }
        });
        loadProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The number is reread on each resume so that one stored by LoginActivity appears. When
        // none is stored, the TextView keeps its layout text.
        if (!TextUtils.isEmpty(PrefUtils.getString(context, "mobile", ""))){
            mobileText.setText(PrefUtils.getString(context, "mobile", ""));
        }
    }

    private void loadProducts() {
        // loadAppConfig is asynchronous, so this request still goes out at once with the fallback
        // "1". The config callback then starts a second load with the stored id.
        if (TextUtils.isEmpty(PrefUtils.getString(context, "cate_id", ""))) {
            loadAppConfig();
        }
        String iv = RequestParams.getIV();
        String data = RequestParams.getParams(iv).setParams("cid", PrefUtils.getString(context, "cate_id", "1"))
                .setParams("page", page).build();
        new HttpRequest<>(HomeResponse.class).doPost("https://api.lender.example/center/transmit/2.0.1/index.index", iv, data, new DownloadCallback() {
            @Override
            public void onComplete(Object object) {
                if (object instanceof HomeResponse) {
                    HomeResponse response = (HomeResponse) object;
                    if (response.getProduct() != null) {
                        // A new adapter is built for every response instead of updating the old
                        // list, and 0 is passed as the list position that clicks report to
                        // ProductStats.
                        productAdapter = new ProductAdapter(context, response.getProduct(), PrefUtils.getString(context, "cate_id", "1"), 0);
                        recyclerView.setAdapter(productAdapter);
                        productAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // This stops the spinner started in initActivity or by a swipe once the request
                // reaches onEnd.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void loadAppConfig() {
        // When "is_show_policy" is true, no config request is made. An empty "cate_id" then stays
        // empty, and product loads keep using "1".
        if (PrefUtils.getBoolean(context, "is_show_policy", false)) {
            return;
        }
        String iv = RequestParams.getIV();
        String data = RequestParams.getParams(iv).setParams("company_name", getString(R.string.app_name))
                .setParams("product_name", getString(R.string.app_name)).build();
        new HttpRequest<>(AppInitResponse.class).doPost("https://api.lender.example/center/transmit/2.0.1/app.init", iv, data, new DownloadCallback() {
            @Override
            public void onComplete(Object object) {
                if (object instanceof AppInitResponse) {
                    AppInitResponse response = (AppInitResponse) object;
                    if (response.getCate_list() != null && response.getCate_list().size() > 0) {
                        // The id is stored before loadProducts is called, so that call finds
                        // "cate_id" set and doesn't ask for configuration again.
                        PrefUtils.putString(context, "cate_id", response.getCate_list().get(0).getId());
                        loadProducts();
                        if (!TextUtils.isEmpty(response.getPrivacy_policy())) {
                            // The dialog is shown and the URL saved only if "is_show_policy" is
                            // still false when the response arrives. The early return above
                            // checked the flag only when the request was sent.
                            if (!PrefUtils.getBoolean(context, "is_show_policy", false)) {
                                PrefUtils.putString(context, "private_prolicy", response.getPrivacy_policy());
                                ProlicyDialog prolicyDialog = new ProlicyDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", response.getPrivacy_policy());
                                prolicyDialog.setArguments(bundle);
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.add(prolicyDialog, "ProlicyDialog");
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }
                }
            }

            // keep retrying until the configuration arrives
            @Override
            public void onFail() {
                loadAppConfig();
            }
        });
    }

}
