/*
 * Adds EventBusUtils registration to the subscription lifecycle, registering after the base
 * onStart and unregistering after the base onStop.
 */
package com.talnenia.lively.base.lifecycle;

import app.media.EventBusUtils;

/**
 * Description：自动注册EventBus的BasePresenter .
 */

public class EventPresenter extends BasePresenter {

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }
}
