package com.talnenia.lively.coins.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.base.activity.LiveBaseActivity;
import com.talnenia.lively.coins.adapter.CoinAdapter;
import com.talnenia.lively.livepay.util.SkuDetails;

import java.util.List;

import app.media.CoinBuyActions;
import app.media.CoinBuyPresenter;
import app.media.CoinBuyView;
import app.media.PaymentManager;

/**
 * Lists the coin products and buys the one tapped. Subclasses pick the header layout that goes
 * above the list.
 */
public class BuyCoinsActivity extends LiveBaseActivity implements CoinBuyView, CoinAdapter.OnCoinClickListener {

    private CoinBuyActions payment;
    private CoinAdapter adapter;
    private TextView balanceView;
    private View loadingView;
    private View emptyView;

    protected int getLayoutId() {
        return R.layout.live_layout_arrow_back_black;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_buy_coins);
        ViewGroup header = (ViewGroup) findViewById(R.id.live_buy_coins_header);
        getLayoutInflater().inflate(getLayoutId(), header, true);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        balanceView = (TextView) findViewById(R.id.live_buy_coins_balance);
        loadingView = findViewById(R.id.live_buy_coins_loading);
        emptyView = findViewById(R.id.live_buy_coins_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.live_buy_coins_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CoinAdapter();
        adapter.setOnCoinClickListener(this);
        list.setAdapter(adapter);

        // Billing setup queries the products itself once it is ready.
        payment = new CoinBuyPresenter(this, this);
        showLoading(true);
        payment.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!PaymentManager.getInstance().onActivityResult2(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void releaseResources() {
        if (payment != null) {
            payment.destroy();
        }
    }

    @Override
    public void onCoinClick(View v, SkuDetails skuDetails) {
        payment.purchase(this, skuDetails);
    }

    @Override
    public void showCoinBalance(long balance) {
        balanceView.setText(String.valueOf(balance));
    }

    @Override
    public void showProducts(List<SkuDetails> products) {
        showLoading(false);
        adapter.setCoins(products);
        emptyView.setVisibility(products == null || products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPurchaseEnabled(boolean enabled) {
        adapter.setClickEnabled(enabled);
    }

    @Override
    public void showLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
