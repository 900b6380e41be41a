/*
 * Keeps one lazily created dispatcher that runs posted Runnables on a shared pool of five threads;
 * its onInit and onDestroy hooks do nothing.
 */
package com.easemob.chat;

import com.easemob.chat.core.r;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMMessageDispatcher implements r  {
	private static final String TAG = "EMMessageDispatcher";
	private static EMMessageDispatcher instance = null;
	/**
	 * Tasks posted while all five threads are busy wait in the pool's queue.
	 */
	ExecutorService sendThreadPool = Executors.newFixedThreadPool(5);

	private EMMessageDispatcher() 
	{
		
	}
	static EMMessageDispatcher getInstance()
	{
		if(instance == null)
			instance = new EMMessageDispatcher();
		return instance;
	}
	void postRunnable(Runnable runnable) {
		sendThreadPool.execute(runnable);
	}
	public void onInit() {
	}

	public void onDestroy() {
	}
}
