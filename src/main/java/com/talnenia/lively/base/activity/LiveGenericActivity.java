/*
 * Adds a layout-driven onCreate on top of LiveBaseActivity. When getLayoutResId returns a positive
 * id, it sets the content view and calls initViews and initListeners. Unless shouldLoadData
 * returns false, it then calls loadInitialData, bindViewEvents and startTracking in that order. A
 * zero or negative id skips every one of these steps.
 */
package com.talnenia.lively.base.activity;

import android.os.Bundle;
import android.view.View;

public abstract class LiveGenericActivity extends LiveBaseActivity implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResId();
        if (layoutResId > 0) {
            setContentView(layoutResId);
            initViews();
            initListeners();
            if(shouldLoadData()){
                loadInitialData();
                bindViewEvents();
                startTracking();
            }
        }
    }

    protected boolean shouldLoadData(){
        return true;
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    public abstract int getLayoutResId();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void loadInitialData();

    public abstract void bindViewEvents();

    public abstract void startTracking();

    @Override
    public void onClick(View v) {

    }
}
