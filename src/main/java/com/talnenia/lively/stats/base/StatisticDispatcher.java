/*
 * Routes statistic events by post strategy and owns the worker thread and event store that do the
 * work. dispatch sends immediate-post events and queued events to WorkerHandler as messages, so
 * both run on the worker thread. Immediate-write events are written to a new file on the caller's
 * thread. The constructor starts the thread and builds the store on its handler, so start, stop
 * and the setters only need to forward.
 */
package com.talnenia.lively.stats.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.media.BuildVersion;
import com.talnenia.lively.stats.event.SEvent;
import com.talnenia.lively.stats.utils.SUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class StatisticDispatcher {

	private String storageDir;
	private String postUrl;
	private EventStore store;
	private HashMap<String, Object> headers;

	private WorkerHandler workerHandler;
	/**
	 * The name includes the creation time, so each dispatcher's thread gets a distinct name.
	 */
	private HandlerThread workerThread = new HandlerThread("Statistic_"
			+ System.currentTimeMillis());

	class WorkerHandler extends Handler {
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 11 sends one event directly. Message 12 adds it to the store, which then
			// batches it.
			switch (msg.what) {
			// post immediately
			case 11:
				SEvent event1 = (SEvent) msg.obj;
				SUtils.sendEvent(event1, headers, postUrl);
				break;
			// queue
			case 12:
				SEvent event2 = (SEvent) msg.obj;
				store.addEvent(event2);
			}
		}
	}

	public StatisticDispatcher(String storageDir) {
		this.storageDir = storageDir;

		workerThread.start();
		// getLooper waits until the started thread has a looper, so workerThread.start() must come
		// first.
		workerHandler = new WorkerHandler(workerThread.getLooper());

		// The store posts its uploads to the same handler, so its uploads and these messages run
		// on one thread in order.
		store = new PendingEventStore(workerHandler, storageDir);
	}

	// start scheduled work
	public void start() {
		store.start();
	}

	// cancel scheduled work and stop the worker thread
	public void stop() {
		workerHandler.removeCallbacksAndMessages(null);
		// quitSafely lets messages that are already due finish; quit drops every pending message.
		if (BuildVersion.isAtLeastApi18()) {
			workerThread.quitSafely();
		} else {
			workerThread.quit();
		}
		store.stop();
	}

	// set post service http end url
	public void setPostUrl(String _postUrl) {
		postUrl = _postUrl;
		store.setPostUrl(postUrl);
	}

	public LinkedList<SEvent> getPendingEvents() {
		return store.getPendingEvents();
	}

	// http headers attached in every request
	public void setHeaders(Map _headers) {
		// Must be a HashMap or the cast fails; the same map object is shared with the store.
		headers = (HashMap<String, Object>) _headers;
		store.setHeaders(headers);
	}

	// append statistic events for send
	public void dispatch(SEvent event) {
		if (SPostStrategy.IMMEDIATELAY_POST == event.getPostStrategy()) {
			postImmediately(event);
		} else if (SPostStrategy.IMMEDIATELAY_WRITE_FILE == event.getPostStrategy()) {
			writeImmediately(event);
		} else {
			enqueueEvent(event);
		}
	}

	private void enqueueEvent(SEvent event) {
		Message msg = new Message();
		msg.what = 12;
		msg.obj = event;

		workerHandler.sendMessage(msg);
	}

	private void postImmediately(SEvent event) {
		Message msg = new Message();
		msg.what = 11;
		msg.obj = event;

		workerHandler.sendMessage(msg);
	}

	private void writeImmediately(SEvent event) {
		// Runs on the caller's thread and writes one event to a newly generated file.
		SUtils.writeEvent(SUtils.generateFilePath(storageDir, "statistic_"), event);
	}

}
