/*
 * Base activity that keeps each instance on ActivityStack from onCreate until onDestroy and
 * reports resume and pause to the analytics agent. In onCreate it runs a fixed chain of init
 * hooks. Subclasses free resources in releaseResources, which runs once per instance: in onPause
 * when the activity is finishing, otherwise in onDestroy.
 */
package com.talnenia.lively.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import app.media.ActivityStack;
import app.media.MusLogger;

public abstract class LiveBaseActivity extends FragmentActivity {
    private static final String logTag = LiveBaseActivity.class.getSimpleName();
    /**
     * Set once releaseResources has run, which keeps onDestroy from calling it a second time;
     * isActive returns its inverse.
     */
    private boolean finished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        MusLogger.debugCaller("onCreate: 当前页面：%s", getClass().getSimpleName());
        // The hooks run inside super.onCreate. In LiveGenericActivity they therefore run before
        // setContentView, when the layout's views do not exist yet.
        initComponents();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (isFinishing()) {
            releaseResources();
            finished = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!finished){
            releaseResources();
            finished=true;
        }
        ActivityStack.getInstance().remove(this);
    }

    public int getThemeResId() {
        return 0;
    }

    protected void initParams(){}

    protected void initData(){}

    protected void initPresenter(){}

    protected void initCallbacks(){}

    protected void initViewState(){}

    @Deprecated
    private void initComponents() {
        initParams();
        initData();
        initPresenter();
        initCallbacks();
        initViewState();
    }

    protected void releaseResources() { }

    public boolean isActive() {
        return !finished;
    }
}
