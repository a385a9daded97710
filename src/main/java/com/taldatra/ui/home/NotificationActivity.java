/*
 * Handles a notification tap by its intent action, then closes itself. For each recognised action
 * it checks PendingSyncQueue. When the queue is empty, StartActivity is launched with the original
 * extras and action. When it has entries, analytics are flushed and a local selecttab broadcast
 * names the home tab to show. Tee-time notifications map to tab 2, round-end and geofence
 * notifications to tab 3, and the trial notification to tab 4; geofence taps also set the opted-in
 * flag in AppState first. An unrecognised action is only logged.
 */
package com.taldatra.ui.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.logging.Logger2;
import app.state.AppState;
import com.taldatra.ui.R;
import com.taldatra.ui.startup.StartActivity;

import app.sync.PendingSyncQueue;
import app.util.AnalyticsTracker;

import broadcast.LocalBroadcast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle _savedInstanceState) {

        super.onCreate(_savedInstanceState);


        setContentView(R.layout.activity_notification);


        Intent intent;
        boolean bPCQSuccess;

        String Action = getIntent().getAction();
        Logger2.logInfo("NOTIFICATIONACTIVITY",Action);
        // intent actions are interned, so reference comparison matches the literals
        if("com.taldatra.course.TEETIMES" == Action) {
            bPCQSuccess = PendingSyncQueue.getInstance().count()>0;
            if(bPCQSuccess == false) {
                intent = new Intent(NotificationActivity.this, StartActivity.class);
                // Copies every extra and the action, so StartActivity gets the same notification
                // data this activity received.
                intent.putExtras(getIntent().getExtras());
                intent.setAction(Action);
                startActivity(intent);
            }
            else {
                AnalyticsTracker.getInstance().flush();

                intent = new Intent();
                Date now = Calendar. getInstance(). getTime();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(now);

                Bundle extras = getIntent().getExtras();
                String fid = extras.getString("com.taldatra.round.fid");
                if(fid!=null) {
                    extras.getString("com.taldatra.round.fid");
                }

                intent.setAction("com.taldatra.homeaction.selecttab");
                // The extra carries the tab button's resource id, R.id.btnTab2.
                intent.putExtra("com.taldatra.homeaction.selecttab.tab",R.id.btnTab2);
                LocalBroadcast.getInstance(this).sendBroadcast(intent);
            }
        }
        else if("com.taldatra.round.end.NOTIFICATION" == Action) {
            bPCQSuccess = PendingSyncQueue.getInstance().count()>0;
            if(bPCQSuccess == false){
                intent = new Intent(NotificationActivity.this, StartActivity.class);
                intent.putExtras(getIntent().getExtras());
                intent.setAction(Action);
                startActivity(intent);
            }
            else {
                AnalyticsTracker.getInstance().flush();
                Intent selectTabIntent = new Intent();
                selectTabIntent.setAction("com.taldatra.homeaction.selecttab");
                selectTabIntent.putExtra("com.taldatra.homeaction.selecttab.tab",R.id.btnTab3);
                LocalBroadcast.getInstance(this).sendBroadcast(selectTabIntent);
            }
        }
        else if("com.taldatra.trial.30Day" == Action) {
            bPCQSuccess = PendingSyncQueue.getInstance().count()>0;
            // Same decision as the other branches, with the two outcomes written in reverse order.
            if(bPCQSuccess == true){
                AnalyticsTracker.getInstance().flush();
                Intent selectTabIntent = new Intent();
                selectTabIntent.setAction("com.taldatra.homeaction.selecttab");
                selectTabIntent.putExtra("com.taldatra.homeaction.selecttab.tab",R.id.btnTab4);
                LocalBroadcast.getInstance(this).sendBroadcast(selectTabIntent);
            }
            else {
                intent = new Intent(NotificationActivity.this, StartActivity.class);
                intent.putExtras(getIntent().getExtras());
                intent.setAction(Action);
                startActivity(intent);
            }
        }
        else if("com.taldatra.course.GEOFENCE".equals(Action.substring(0, Math.min(Action.length(), 28)))) {
            AppState.getInstance().setOptedIn(true);
            bPCQSuccess = PendingSyncQueue.getInstance().count() > 0;
            if (bPCQSuccess == false) {
                intent = new Intent(NotificationActivity.this, StartActivity.class);
                intent.putExtras(getIntent().getExtras());
                intent.setAction(Action);
                startActivity(intent);
            } else {
                AnalyticsTracker.getInstance().flush();
                intent = new Intent();
                intent.setAction("com.taldatra.homeaction.selecttab");
                intent.putExtra("com.taldatra.homeaction.selecttab.tab", R.id.btnTab3);
                LocalBroadcast.getInstance(this).sendBroadcast(intent);
            }
        }
        // Reached on every path, so this activity never stays on the back stack.
        finish();
    }
}
