/*
 * Turns broadcasts into user notifications and runs a chain of free-trial reminders. onReceive
 * dispatches on the intent action. The round-end and tee-time actions show a fixed message. The
 * trial action maps the extra "com.taldatra.trial.data" to a title and message, shows it, then
 * uses AlarmManager to schedule the next stage as a broadcast back to this receiver. Every
 * notification opens NotificationActivity with the incoming extras and action, and all of them
 * share one channel and one notification id.
 */
package com.taldatra.receivers;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.taldatra.ui.R;
import com.taldatra.ui.home.NotificationActivity;

import java.util.Calendar;

import app.util.AnalyticsTracker;
import app.logging.Logger2;
import app.util.PermissionUtils;
import app.util.SubscriptionUtils;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String ROUND_END_ACTION = "com.taldatra.round.end.NOTIFICATION";

    public static final String TEE_TIMES_ACTION = "com.taldatra.course.TEETIMES";

    public static final String TRIAL_30_DAY_ACTION = "com.taldatra.trial.30Day";

    /**
     * Stage values carried in the trial extra; each stage's handler names the next one, giving the
     * sequence activated, 3 days, 15 days, 25 days, 30 days.
     */
    public static final String TRIAL_15_DAY_DATA = "trial_after_15_days";

    public static final String TRIAL_25_DAY_DATA = "trial_after_25_days";

    public static final String TRIAL_30_DAY_DATA = "trial_after_30_days";

    public static final String TRIAL_ACTIVATED_DATA = "trial_activated";

    public static final String TRIAL_AFTER_3_DAYS = "trial_after_3_days";

    /**
     * Registering an existing channel id again is allowed, so this runs on every notification. The
     * importance is set to default.
     */
    private String createChannel(String chanelId, String chanelName, Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = chanelId;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                chanelName,
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        // Private visibility hides the content on a secure lock screen while still showing that a
        // notification arrived.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return CHANNEL_ID;
    }

    private void showNotification(Context context,
                                  Intent intent,
                                  String action,
                                  String message,
                                  String title) {
        // check notification permission for android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PermissionUtils.hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)) return;

        // The pending intent carries the original extras, so NotificationActivity sees the same
        // data plus the action that tells it which kind of notification was tapped.
        Intent notificationIntent = new Intent(context, NotificationActivity.class);
        notificationIntent.putExtras(intent.getExtras());
        notificationIntent.setAction(action);

        // The current time truncated to an int serves as the request code, so each notification
        // gets its own pending intent rather than matching an earlier one that holds different
        // extras.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(),
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // Round-end and tee-time notices pass an empty title, so they show the app name.
        if (title.length() <= 0) title = context.getString(R.string.app_name);

        String CHANNEL_ID = "";
        // Channels exist only from Android 8.0 (API 26); on older versions the builder keeps the
        // empty channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = createChannel("channel_09", "GLX_NOTIFICATION", context);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(notificationPendingIntent)
                .setAutoCancel(true)
                .setColor((ContextCompat.getColor(context, R.color.green_theme_color)))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channel_09");
        }

        Notification notification = builder.build();

        NotificationManager myNotificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 0, a new notification of any kind replaces the one currently
        // shown instead of stacking beside it.
        myNotificationManager.notify(0, notification);
    }

    private void scheduleTrialReminder(Context context, String trialType) {
        // Delays are in days, counted from when the previous stage fires: 3 after activation, then
        // 12, 10 and 5, so the stages land on days 3, 15, 25 and 30; an unknown type leaves the
        // delay at 0.
        int delay = 0;
        switch (trialType) {
            case TRIAL_AFTER_3_DAYS:
                delay = 3;
                break;
            case TRIAL_15_DAY_DATA:
                delay = 12;
                break;
            case TRIAL_25_DAY_DATA:
                delay = 10;
                break;
            case TRIAL_30_DAY_DATA:
                delay = 5;
                break;
        }
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year boundaries, so 12 days from the 25th
        // lands in the next month.
        calendar.add(Calendar.DAY_OF_MONTH, delay);
        long trialTime = calendar.getTimeInMillis();

        Intent intent1 = new Intent(context, NotificationReceiver.class);
        // The alarm always uses the trial action, so it comes back to handleTrialNotification,
        // which reads the stage from the extra.
        intent1.setAction(TRIAL_30_DAY_ACTION);
        intent1.putExtra("com.taldatra.trial.data", trialType);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // The fixed request code 10002, together with the same action and component, makes every
        // stage match one pending intent; FLAG_UPDATE_CURRENT swaps in the new stage extra and
        // AlarmManager.set replaces any alarm still pending for it, so at most one reminder is
        // queued.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 10002, intent1, flags);

        // RTC_WAKEUP counts wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, trialTime, pendingIntent1);
    }

    private void notifyRoundEnd(Context context, Intent intent) {
        showNotification(
                context,
                intent,
                ROUND_END_ACTION,
                context.getString(R.string.you_have_an_open_round),
                ""
        );
    }

    private void notifyTeeTimes(Context context, Intent intent) {
        showNotification(
                context,
                intent,
                TEE_TIMES_ACTION,
                context.getString(R.string.discounted_tee_times),
                ""
        );
    }

    private void handleTrialNotification(Context context, Intent intent) {

        // During a promo period nothing is shown and no next stage is scheduled, so the reminder
        // chain ends here.
        if (SubscriptionUtils.isPromoPeriod()) return;

        if (intent.getExtras() != null) {
            String msg;
            String title;
            String nextTrial = null;
            // Stage names are matched ignoring case, and each branch sets the title, the message
            // and the next stage.
            boolean trialAfterActivation = intent.getExtras().getString("com.taldatra.trial.data").equalsIgnoreCase(TRIAL_ACTIVATED_DATA);
            if (trialAfterActivation) {
                title = context.getString(R.string.upgrade_during_free_trial);
                msg = context.getString(R.string.your_free_trial_has_begun);
                nextTrial = TRIAL_AFTER_3_DAYS;
            }
            else {
                boolean trialAfter3Days = intent.getExtras().getString("com.taldatra.trial.data").equalsIgnoreCase(TRIAL_AFTER_3_DAYS);
                if (trialAfter3Days) {
                    title = context.getString(R.string.upgrade_during_free_trial);
                    msg = context.getString(R.string.enjoy_your_free_trial);
                    nextTrial = TRIAL_15_DAY_DATA;
                }
                else {
                    boolean trialAfter15Days = intent.getExtras().getString("com.taldatra.trial.data").equalsIgnoreCase(TRIAL_15_DAY_DATA);
                    if (trialAfter15Days) {
                        title = context.getString(R.string.upgrade_during_free_trial);
                        msg = context.getString(R.string.free_trial_half_over);
                        nextTrial = TRIAL_25_DAY_DATA;
                    }
                    else {
                        boolean trialAfter25Days = intent.getExtras().getString("com.taldatra.trial.data").equalsIgnoreCase(TRIAL_25_DAY_DATA);
                        if (trialAfter25Days) {
                            title = context.getString(R.string.upgrade_during_free_trial);
                            msg = context.getString(R.string.only_5_days_rem);
                            nextTrial = TRIAL_30_DAY_DATA;
                        }
                        else {
                            // The 30-day stage is the last one: it shows the expiry message and
                            // leaves nextTrial null, so nothing more is scheduled; an unmatched
                            // value returns without notifying.
                            boolean trialAfter30Days = intent.getExtras().getString("com.taldatra.trial.data").equalsIgnoreCase(TRIAL_30_DAY_DATA);
                            if (trialAfter30Days) {
                                title = context.getString(R.string.upgrade_to_restore);
                                msg = context.getString(R.string.your_free_trial_expired);
                            } else {
                                return;
                            }
                        }
                    }
                }
            }

            // The next stage is scheduled even when showNotification returned early for lack of
            // the notification permission, so the chain keeps moving forward.
            showNotification(context, intent, TRIAL_30_DAY_ACTION, msg, title);
            if (nextTrial != null) {
                scheduleTrialReminder(context, nextTrial);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        // Logs each received action together with the analytics tracker's status before
        // dispatching.
        Logger2.logInfo("BROADCAST_RECEIVER", action + ", " + AnalyticsTracker.getInstance().getStatus());

        // Actions other than these three are ignored.
        if (ROUND_END_ACTION.equals(action)) {
            notifyRoundEnd(context, intent);
        } else if (TEE_TIMES_ACTION.equals(action)) {
            notifyTeeTimes(context, intent);
        } else if (TRIAL_30_DAY_ACTION.equals(action)) {
            handleTrialNotification(context, intent);
        }
    }
}
