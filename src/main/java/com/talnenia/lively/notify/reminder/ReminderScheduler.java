/*
 * Contract for scheduling and cancelling reminders by cast id, cancelling all of them, and
 * restoring them.
 */
package com.talnenia.lively.notify.reminder;

import android.content.Context;

public interface ReminderScheduler {

    void scheduleReminder(Context context, long castId);

    void cancelReminder(Context context, long castId);

    void cancelAllReminders();

    void restoreReminders();
}
