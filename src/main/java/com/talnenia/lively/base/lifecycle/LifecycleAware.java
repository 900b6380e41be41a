package com.talnenia.lively.base.lifecycle;

import com.talnenia.lively.common.commonutils.EventBusRegistry;

/**
 * onStart时注册EventBus，onStop时注销.
 */
public class LifecycleAware {

	/**
	 * Registers the subclass instance, so every onStart needs a matching onStop.
	 */
	public void onStart() {
		EventBusRegistry.register(this);
	}

	public void onStop() {
		EventBusRegistry.unregister(this);
	}
}
