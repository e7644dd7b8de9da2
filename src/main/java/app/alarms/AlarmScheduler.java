package app.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.SystemAlarmService;

import androidx.room.RoomDatabase;

import androidx.work.impl.model.Preference;
import androidx.work.impl.model.PreferenceDao;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao;

import androidx.work.impl.WorkManagerImpl;

import androidx.work.impl.utils.IdGenerator;

/**
 * Schedules and cancels exact wake-up alarms for work specs. The stored system id doubles as the
 * PendingIntent request code, so cancelling and rescheduling address the same alarm.
 */
public final class AlarmScheduler {
    public static final String TAG = Logger.tagWithPrefix("Alarms");

    /**
     * Sets an exact alarm for the given work spec id, reusing its stored system id or
     * allocating a new one.
     *
     * @param context         The application context
     * @param workRuntime     The instance holding the work database
     * @param workSpecId      The work spec id
     * @param triggerAtMillis The wall clock time at which the alarm fires
     */
    public static void scheduleAlarm(
            Context context, WorkManagerImpl workRuntime,
            String workSpecId,
            long triggerAtMillis) {

        final WorkDatabase workDatabase = workRuntime.getWorkDatabase();
        SystemIdInfoDao systemIdInfoDao = workDatabase.systemIdInfoDao();

        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);

        if (systemIdInfo != null) {
            // There is already an Alarm set for this WorkSpec, so cancel it first
            cancelAlarm(context, systemIdInfo.systemId, workSpecId);
            int systemId = systemIdInfo.systemId;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The stored id is reused as the request code. FLAG_UPDATE_CURRENT replaces the extras
            // of a matching PendingIntent instead of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getService(
                    context,
                    systemId,
                    delayMetIntent(context, workSpecId),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // If the alarm service is unavailable, no alarm is set and nothing is reported.
            if (alarmManager != null) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }

        } else {
            int alarmId;
            // Take the next alarm id from the preference table and store its successor
            synchronized (IdGenerator.class) {
                workDatabase.beginTransaction();
                try {
                    // A missing key starts the counter at 0.
                    Long storedId = workDatabase.preferenceDao().getLongValue("next_alarm_manager_id");
                    if (storedId != null) {
                        alarmId = storedId.intValue();
                    } else {
                        alarmId = 0;
                    }
                    // For example, stored 41 gives alarm id 41 and stores 42. Integer.MAX_VALUE
                    // wraps to 0 instead of overflowing to Integer.MIN_VALUE.
                    int nextId = alarmId == Integer.MAX_VALUE ? 0 : alarmId + 1;
                    PreferenceDao preferenceStore = workDatabase.preferenceDao();
                    Preference entry = new Preference("next_alarm_manager_id", nextId);
                    preferenceStore.insertPreference(entry);
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
            }
            // The counter is already committed before this insert. A failed insert leaves that id
            // skipped, never reused.
            SystemIdInfo newRecord = new SystemIdInfo(workSpecId, alarmId);
            RoomDatabase database = workDatabase;
            database.assertNotSuspendingTransaction();
            database.beginTransaction();
            try {
                // The record links the work spec to its id, so later reschedules and cancellations
                // find the same request code. It is stored even when the alarm service is null.
                systemIdInfoDao.insertSystemIdInfo(newRecord);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(
                    context,
                    alarmId,
                    delayMetIntent(context, workSpecId),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (alarmManager != null) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
        }
    }

    /**
     * Cancels the Alarm for the given Id.
     *
     * @param context    The application {@link Context}
     * @param alarmIdKey The key for the Alarm - obtained from {@link SystemIdInfo}
     * @param workSpecId The work spec id
     */
    public static void cancelAlarm(
            Context context,
            int alarmIdKey,
            String workSpecId) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Only look up an existing PendingIntent, never create one
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                alarmIdKey,
                delayMetIntent(context, workSpecId),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        // A match needs the same request code and an equal intent, so workSpecId must be the one
        // used when scheduling. With no match, nothing is cancelled or logged.
        if (pendingIntent != null && alarmManager != null) {
            Logger.get().debug(
                    TAG,
                    String.format(
                            "Cancelling existing alarm with (workSpecId, systemId) (%s, %s)",
                            workSpecId,
                            Integer.valueOf(alarmIdKey)),
                    new Throwable[0]);

            alarmManager.cancel(pendingIntent);
        }
    }

    /** The intent that tells the system alarm service the delay of workSpecId is met. */
    private static Intent delayMetIntent(Context context, String workSpecId) {
        Intent intent = new Intent(context, SystemAlarmService.class);
        intent.setAction("ACTION_DELAY_MET");
        intent.putExtra("KEY_WORKSPEC_ID", workSpecId);
        return intent;
    }
}
