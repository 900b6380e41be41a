/*
 * Reads a token and account ids from the starting intent, shows the ids in a list, and on a tap
 * forwards both to password reset. initComponents reads the extras before the adapter is filled.
 */
package com.talnenia.musically.activity;

import android.graphics.Color;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.AccountListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.media.AppNavigator;

/**
 * Lists the account ids passed in. Tapping one passes the token and that id to
 * AppNavigator.openResetPassword.
 */
public class SelectAccountActivity extends BaseTitlebarFragmentActivity {
    /**
     * Taken from the TOKEN extra and passed on unchanged; it is null when that extra is absent.
     */
    private String token;
    /**
     * Taken from the list extra. The intent must carry extras, and this value must be an ArrayList
     * of Long.
     */
    private List<Long> accountIds;
    private AccountListAdapter adapter;

    @BindView(R.id.account_list_view)
    ListView mAccountListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_account;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        setTitleRes(R.string.select_account_cap);
        hideShadow();
        // Order matters: the extras are read first, then the adapter is created, then it receives
        // the ids.
        readIntentExtras();
        initAdapter();
        loadAccounts();
        mLoadingView.setNeedBlackBg(true);
        mLoadingView.setColor(Color.WHITE);
    }

    private void readIntentExtras() {
        token = getIntent().getStringExtra("TOKEN");
        accountIds = (ArrayList<Long>) getIntent().getExtras().getSerializable("list");
    }

    private void initAdapter() {
        adapter = new AccountListAdapter(currentActivity);
        mAccountListView.setAdapter(adapter);
    }

    private void loadAccounts() {
        adapter.setItems(accountIds);
    }

    @OnItemClick(R.id.account_list_view)
    public void onListViewItemClick(int position) {
        // The list has no header, so position indexes the adapter directly and yields the chosen
        // id.
        AppNavigator.openResetPassword(currentActivity, token, adapter.getItem(position));
    }
}
