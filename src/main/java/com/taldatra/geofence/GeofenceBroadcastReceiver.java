/*
 * Handles geofencing events from Google Play services. onReceive decodes the intent, logs error
 * codes through GeofenceErrors, and for enter (1) or exit (2) builds a "transition: id1, id2" text
 * that it logs and may show as a notification. A notification appears only if the tool setting is
 * on (default true), getUnityActive is false, and, on Android 13 and later, POST_NOTIFICATIONS is
 * granted. Other transition types are logged as invalid.
 */
package com.taldatra.geofence;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;
import com.taldatra.ui.home.NotificationActivity;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import app.util.PermissionUtils;
import golf.prefs.TaldaTraPrefs;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * BroadcastReceiver for handling geofence transition events.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

  /**
   * For example, an enter event with ids "A" and "B" gives the entered text followed by ": A, B".
   * Any exception, such as a null list, falls back to the unknown-transition text.
   */
  private String describeTransition(int transitionType, List<Geofence> triggeredGeofences, Context context) {
    try {
      // Get the transition type.
      String geofenceTransitionString = getTransitionText(transitionType, context);
      // Get the Ids of each geofence that was triggered.
      ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
      for (Geofence geofence : triggeredGeofences) {
        triggeringGeofencesIdsList.add(geofence.getRequestId());
      }
      String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);

      return geofenceTransitionString + ": " + triggeringGeofencesIdsString;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return context.getString(R.string.unknown_geofence_transition);
  }

  /**
   * 1 and 2 match Geofence.GEOFENCE_TRANSITION_ENTER and GEOFENCE_TRANSITION_EXIT; dwell and any
   * other value map to the unknown text.
   */
  private String getTransitionText(int transitionType, Context context) {
    switch (transitionType) {
      case 1:
        return context.getString(R.string.geofence_transition_entered);
      case 2:
        return context.getString(R.string.geofence_transition_exited);
      default:
        return context.getString(R.string.unknown_geofence_transition);
    }
  }

  /**
   * Receiver for geofence transition changes.
   * Receives a list of geofences that were triggered and logs the event.
   */

  private void handleGeofenceEvent(Context context, Intent intent) {
    // Get the geofencing intent.
    try {
      // A null event, for an intent without geofencing data, is ignored.
      GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

      if (geofencingEvent != null) {
        // Handling errors.
        if (geofencingEvent.hasError()) {
          String errorMessage = GeofenceErrors.getErrorMessage(context, geofencingEvent.getErrorCode());
          Logger2.logInfo("GeofenceReceiver", errorMessage);

          return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Check if the transition type is of interest (enter or exit).
        if (geofenceTransition == 1 ||
                geofenceTransition == 2) {

          String geofenceTransitionDetails = describeTransition(
                  geofenceTransition,
                  geofencingEvent.getTriggeringGeofences(),
                  context
          );

          boolean activateGeofenceNotif = TaldaTraPrefs.getToolSettingBoolean(
                  context,
                  "activate_geofence_notification",
                  true
          );

          // The transition is still logged below when the notification is suppressed.
          if (activateGeofenceNotif && TaldaTraApp.getUnityActive() == false) {
            showNotification(geofenceTransitionDetails, context);
          }

          // Log the transition details.
          Logger2.logInfo("GeofenceReceiver", geofenceTransitionDetails);
        } else {
          // The message is formatted with the numeric transition type.
          String msg = context.getString(R.string.geofence_transition_invalid_type, geofenceTransition);

          // Log the error.
          Logger2.logInfo("GeofenceReceiver", msg);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void showNotification(String msg, Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (!PermissionUtils.hasPermission(context, android.Manifest.permission.POST_NOTIFICATIONS)) {
        return;
      }
    }

    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

    Intent i = new Intent(context, NotificationActivity.class);
    i.putExtra("fromGeofence", true);

    final String ACTION = "com.taldatra.course.GEOFENCE";

    // A random suffix makes each action distinct, so Intent.filterEquals differs and every call
    // gets a new PendingIntent even though the request code is fixed.
    i.setAction(ACTION + Math.random());

    // The same id is used for notify, so a new geofence notification replaces the one shown
    // earlier instead of stacking.
    int requestID = 10025;

    // FLAG_IMMUTABLE is required for PendingIntents on apps that target Android 12 or later.
    PendingIntent contentIntent = PendingIntent.getActivity(
        context,
        requestID,
        i,
        PendingIntent.FLAG_IMMUTABLE
    );

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_01");
    builder.setSmallIcon(R.drawable.notification_icon);
    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.golficon));
    builder.setColor(ContextCompat.getColor(context, R.color.glx_brand_green));
    builder.setContentTitle(context.getString(R.string.app_name));
    builder.setStyle(
        new NotificationCompat.BigTextStyle()
            .bigText(context.getString(R.string.geofence_transition_notification_text))
            .setBigContentTitle(context.getString(R.string.geofence_transition_notification_title))
    );
    builder.setChannelId("channel_01");
    // -1 is DEFAULT_ALL (sound, vibration, lights), priority 1 is PRIORITY_HIGH, and "msg" is
    // CATEGORY_MESSAGE.
    builder.setDefaults(-1);
    builder.setPriority(1);
    builder.setCategory("msg");
    builder.setAutoCancel(true);
    builder.setContentIntent(contentIntent);

    notificationManager.notify(requestID, builder.build());
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Every exception is caught inside handleGeofenceEvent, so the receiver never throws.
    handleGeofenceEvent(context, intent);
  }
}
