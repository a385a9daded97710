/*
 * Re-registers the stored geofences when it receives a broadcast, but only if preferences record
 * that they were added. It calls initialize before addGeofences and prints any failure.
 */
package com.taldatra.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import geofence.GeofenceManager;
import golf.prefs.TaldaTraPrefs;

public class GeofenceBootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      if (TaldaTraPrefs.isGeofencesAdded(context)) {
        GeofenceManager gm = new GeofenceManager(
                context,
                TaldaTraPrefs.getGeofenceCourses(context)
        );

        gm.initialize();
        gm.addGeofences();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
