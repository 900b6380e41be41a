/*
 * Base activity that registers itself with ActivityStack on create and unregisters on destroy. It
 * runs the subclass init hooks inside onCreate and reports resume and pause to the Umeng analytics
 * agent. It also tells AppContext when the app leaves the foreground. onFinishing is called from
 * onPause when the activity is finishing, otherwise from onDestroy. The finished flag decides
 * between the two and also backs isActive.
 */
package com.talnenia.lively.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.talnenia.lively.common.util.AppContext;
import com.talnenia.lively.common.util.LogUtils;

public abstract class LiveBaseActivity extends FragmentActivity implements Identifiable {
    private static final String TAG = LiveBaseActivity.class.getSimpleName();
    /**
     * Set in onPause once the activity is finishing, so onDestroy does not call onFinishing a
     * second time.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().push(this);
        LogUtils.debug("onCreate: 当前页面：%s", getClass().getSimpleName());

        // The hooks run after super.onCreate, so subclasses can set the content view in initViews.
        // The order is views, data, listeners, presenter, then extras.
        initialize();
    }

    /**
     * Must run before the content view is set, because requestWindowFeature is rejected after
     * that.
     */
    protected void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if(isFinishing()) {
            onFinishing();
            finished = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Any activity that stops while the app is no longer in the foreground reports the move to
        // background.
        if (!AppContext.isForeground()) {
            LogUtils.debug("onStop: switch to background");
            AppContext.moveToBackground();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!finished) {
            onFinishing();
        }
        ActivityStack.getInstance().remove(this);
    }

    /**
     * call by onPause if it finishing, otherwise by onDestroy
     */
    protected void onFinishing() {

    }

    /**
     * whether activity is active
     * @return true active
     */
    public boolean isActive() {
        return !finished;
    }

    /**
     * Deprecated! Don't Override!
     */
    @Deprecated
    private void initialize() {
        initViews();
        initData();
        initListeners();
        initPresenter();
        initExtras();
    }

    /**
     * Init Extras ? Override This!
     */
    protected void initExtras() {}

    /**
     * Init Views ? Override This!
     */
    protected void initViews() {}

    /**
     * Init Data ? Override This!
     */
    protected void initData() {}

    /**
     * Init Listeners ? Override This!
     */
    protected void initListeners() {}

    /**
     * Init Presenter ? Override This!
     */
    protected void initPresenter() {}
}
