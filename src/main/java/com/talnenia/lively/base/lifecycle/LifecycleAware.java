/*
 * Registers itself with EventBusUtils in onStart and unregisters in onStop.
 */
package com.talnenia.lively.base.lifecycle;

import app.media.EventBusUtils;

/**
 * onStart时注册EventBus，onStop时注销.
 */
public class LifecycleAware {

	public void onStart() {
		EventBusUtils.register(this);
	}

	public void onStop() {
		EventBusUtils.unregister(this);
	}
}
