/*
 * Buffers statistic events in memory and uploads them in batches on a handler thread, keeping
 * failed batches in files for resending. addEvent queues events. flushEvents hands a copy of the
 * queue, tagged with the current file name, to the handler; it runs every 45 s from a Timer and
 * also whenever 20 events are queued. A failed batch is written to its file and remembered in
 * failedFiles. Each later successful upload deletes its file and resends one remembered file, so
 * resends go out one at a time. start posts a loss check first, which gathers files left from
 * earlier runs.
 */
package com.talnenia.lively.stats.base;

import android.os.Handler;

import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.lively.stats.event.SEvent;
import com.talnenia.lively.stats.event.SSystemEvent;
import com.talnenia.lively.stats.utils.SUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PendingEventStore implements EventStore {

	/**
	 * Every upload task runs on this handler's thread, so failedFiles is only changed there after
	 * start.
	 */
	private Handler handler;
	private String storageDir;
	private String deepDir;
	// size of deepDir
	private long deepDirSize;
	private String postUrl;
	private HashMap<String, Object> headers = new HashMap<String, Object>();

	// new generated file
	private String currentFile;
	/**
	 * The flush runs on the Timer's own thread, which is why flushEvents and the queue methods are
	 * synchronized.
	 */
	private Timer flushTimer;

	// files whose upload failed, kept for resending
	private LinkedList<String> failedFiles = new LinkedList<String>();
	private LinkedList<SEvent> pendingEvents = new LinkedList<SEvent>();

	PendingEventStore(Handler handler, String storageDir) {
		this.handler = handler;
		this.storageDir = storageDir;
		deepDir = this.storageDir + File.separator + "deep";
		flushTimer = new Timer();
	}

	@Override
	public void start() {
		// Posted before the first flush is scheduled, so the loss check is queued on the handler
		// ahead of any upload task.
		checkLoss();

		currentFile = SUtils.generateFilePath(storageDir, "statistic_");
		TimerTask flush = new TimerTask() {
			@Override
			public void run() {
				flushEvents();
			}
		};

		long delay = 0L;
		// Delay 0 makes the first flush run at once; later flushes come 45,000 ms apart.
		long interval = 45000L;
		flushTimer.schedule(flush, delay, interval);
	}

	@Override
	public void stop() {
		handler.removeCallbacksAndMessages(null);
		failedFiles.clear();

		// A cancelled Timer cannot be scheduled again, so calling start after stop throws
		// IllegalStateException.
		flushTimer.cancel();

		synchronized (this) {
			pendingEvents.clear();
		}
		// setHeaders keeps the caller's map object, so this also empties the map the owner passed
		// in.
		headers.clear();
	}

	@Override
	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	@Override
	public void setHeaders(Map headers) {
		if (headers != null) {
			// The caller's map is stored as is, not copied, and must be a HashMap or the cast
			// fails.
			this.headers = (HashMap<String, Object>) headers;
		}
	}

	@Override
	public synchronized LinkedList<SEvent> getPendingEvents() {
		// A copy is returned, so callers cannot change the live queue.
		return new LinkedList<SEvent>(pendingEvents);
	}

	@Override
	public synchronized void addEvent(SEvent event) {
		pendingEvents.offer(event);
		LogUtils.debug("onAddEvent: add event, total event count=%d",
				pendingEvents.size());

		// The 20th queued event flushes in the same call, so the queue never holds more than 19
		// events after addEvent returns.
		if (pendingEvents.size() >= 20) {
			flushEvents();
		}
	}

	public synchronized void flushEvents() {
		if (CollectionUtils.isEmpty(pendingEvents)) {
			LogUtils.debug("flushEvents: events are empty");
			return;
		} else {
			LogUtils.debug("flushEvents: flush events count=%d",
					pendingEvents.size());
		}

		// The upload task gets its own copy, because the queue is cleared right after posting.
		LinkedList<SEvent> cloned = new LinkedList<SEvent>(pendingEvents);
		postEvents(cloned, currentFile);
		// The next batch gets its own file, so its success does not delete this one if it failed.
		currentFile = SUtils.generateFilePath(storageDir, "statistic_");

		pendingEvents.clear();
	}

	private void postEvents(LinkedList<SEvent> pendingEvents, String fileName) {
		handler.post(new PostEventsTask(pendingEvents, fileName));
	}

	private void postFile(String fileName) {
		handler.post(new PostFileTask(fileName));
	}

	private void checkLoss() {
		handler.post(new LossCheckTask());
	}

	private void onPostResult(SUtils.PostResult result, String fileName) {
		// Any other result leaves the file neither deleted nor recorded.
		if (SUtils.PostResult.POST_SUCCESSED == result) {
			onFileSent(fileName);
		} else if (SUtils.PostResult.POST_FAILED == result) {
			recordFailure(fileName);
		}
	}

	/**
	 * Duplicates are ignored. Past 100 entries the oldest name is dropped from the list, though
	 * its file is left on disk.
	 */
	private void recordFailure(String fileName) {
		if (failedFiles.contains(fileName)) {
			return;
		}
		failedFiles.add(fileName);
		if (failedFiles.size() > 100) {
			failedFiles.removeFirst();
		}
	}

	// resend failed events when event sent successfully
	private void onFileSent(String fileName) {
		// check if saved failure file sent successfully
		failedFiles.remove(fileName);

		// no longer need to hold real time file
		SUtils.deleteFile(fileName);

		// resend
		if (failedFiles.size() > 0) {
			// One failed file is resent per success; if that resend fails, recordFailure puts the
			// file at the end of the list.
			String failfileName = failedFiles.remove();
			postFile(failfileName);
		}
	}

	class LossCheckTask implements Runnable {

		@Override
		public void run() {
			// Files found this way are reported once, as a SYS_LOG loss event carrying the
			// returned total.
			long totals = SUtils.collectFailedFiles(failedFiles, storageDir, "statistic_",
					100);
			deepDirSize = SUtils.getDirectorySize(deepDir);

			if (totals > 0L) {
				SSystemEvent event = new SSystemEvent("SYS_LOG", "loss");
				event.addParam("totals", totals);
				event.post();
			}
		}
	}

	class PostFileTask implements Runnable {

		private String fileName;

		PostFileTask(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void run() {
			// headers and postUrl are read when the task runs, not when it was posted.
			SUtils.PostResult result = SUtils.sendFile(headers, postUrl, fileName);
			onPostResult(result, fileName);
		}
	}

	class PostEventsTask implements Runnable {

		private LinkedList<SEvent> events;
		private String fileName;

		PostEventsTask(LinkedList<SEvent> pendingEvents, String fileName) {
			events = pendingEvents;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			SUtils.PostResult result = SUtils.sendEvents(events, headers, postUrl);
			// A failed batch is kept in its file, the name recordFailure keeps for resending.
			if (SUtils.PostResult.POST_FAILED == result) {
				// Each event is written to the batch's file before onPostResult records that file
				// name as failed.
				for (SEvent event : events) {
					SUtils.writeEvent(fileName, event);
				}
			}
			onPostResult(result, fileName);
		}
	}

}
