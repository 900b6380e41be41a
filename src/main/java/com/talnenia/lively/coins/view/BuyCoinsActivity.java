package com.talnenia.lively.coins.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.base.activity.LiveBaseActivity;
import com.talnenia.lively.coins.adapter.CoinAdapter;
import com.talnenia.lively.coins.presenter.CoinPayment;
import com.talnenia.lively.coins.presenter.CoinPaymentPresenter;
import com.talnenia.lively.livepay.util.SkuDetails;

import java.util.List;

/**
 * Lists the coin products and buys the one tapped. Subclasses pick the header layout that goes
 * above the list.
 */
public class BuyCoinsActivity extends LiveBaseActivity implements CoinsView, CoinAdapter.OnCoinClickListener {

    private CoinPayment payment;
    private CoinAdapter adapter;
    private TextView balanceView;
    private View loadingView;
    private View emptyView;
    private View errorView;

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
        errorView = findViewById(R.id.live_buy_coins_error);
        RecyclerView list = (RecyclerView) findViewById(R.id.live_buy_coins_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CoinAdapter();
        adapter.setOnCoinClickListener(this);
        list.setAdapter(adapter);

        payment = new CoinPaymentPresenter(this);
        showLoading(true);
        payment.queryProducts(this);
    }

    @Override
    protected void releaseResources() {
        if (payment != null) {
            payment.release();
        }
    }

    @Override
    public void onCoinClick(View v, SkuDetails skuDetails) {
        payment.purchase(this, skuDetails);
    }

    @Override
    public boolean isIdle() {
        return isActive();
    }

    @Override
    public void showBalance(long balance) {
        balanceView.setText(String.valueOf(balance));
    }

    @Override
    public void showCoins(List<SkuDetails> data) {
        showLoading(false);
        adapter.setCoins(data);
        showEmpty(data == null || data.isEmpty());
    }

    @Override
    public void setPurchaseEnabled(boolean enabled) {
        adapter.setClickEnabled(enabled);
    }

    @Override
    public void showLoading(boolean isShow) {
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmpty(boolean isShow) {
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(boolean isShow) {
        errorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
