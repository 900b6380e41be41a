/*
 * Runs a task repeatedly via one-shot AlarmManager broadcasts: each start registers a receiver for
 * its own action and arms an alarm, and each firing runs the task on a new thread and re-arms the
 * alarm. Calling stop increments a counter, so every earlier loop's receiver unregisters on its
 * next firing.
 */
package com.mob.tools.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

/**
 * 循环器
 */
public class MobLooper {
	private Context context;
	private boolean goingToStop;
	private int stopCount;
	
	/**
	 * 构造一个循环器
	 * @param context 上下文实例
	 */
	public MobLooper(Context context) {
		// The receiver is registered and unregistered on this same application context.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * 按照一定的时间间隔开始循环运行
	 * @param task 要重复执行的内容
	 * @param interval 间隔时间，以毫秒为单位
	 */
	public void start(final Runnable task, final long interval) {
		start(task, interval, 0);
	}
	
	/**
	 * 延迟一定时间后，按照一定的时间间隔开始循环运行
	 * @param task 要重复执行的内容
	 * @param interval 间隔时间，以毫秒为单位
	 * @param delay 首次运行前的延迟时间，以毫秒为单位
	 */
	public synchronized void start(final Runnable task, final long interval, long delay) {
		goingToStop = false;
		// A snapshot for this loop; any later stop makes stopCount differ, even after a new start
		// resets goingToStop.
		final int stops = stopCount;
		
		final Object lock = new Object();
		// The timestamp suffix gives each start its own action.
		final String action = getClass().getName() + "." + SystemClock.elapsedRealtime();
		Intent i = new Intent(action);
		final PendingIntent operation = PendingIntent.getBroadcast(context, 0, i, 0);
		
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, operation);
		context.registerReceiver(new BroadcastReceiver() {
			
			public void onReceive(Context context, Intent intent) {
				// After stop, the pending alarm still fires once and only unregisters this receiver.
				if (!goingToStop && stops == stopCount) {
					new Thread() {
						public void run() {
							// Each start has its own lock, so a run that outlasts the interval
							// delays the next run of this loop.
							synchronized (lock) {
								task.run();
							}
						}
					}.start();
					// Re-armed right after the thread starts, so the interval counts from the
					// firing, not from the end of the task.
					am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, operation);
				} else {
					MobLooper.this.context.unregisterReceiver(this);
				}
			}
			
		}, new IntentFilter(i.getAction()));
	}
	
	/**
	 * 停止运行
	 */
	public synchronized void stop() {
		goingToStop = true;
		stopCount++;
	}
	
}
