package com.taldatra.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.taldatra.ui.home.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import app.billing.InappBillingImpl;
import app.location.LocationTracker;
import app.state.AppState;
import app.util.LocalServer;
import broadcast.LocalBroadcast;
import golf.prefs.TaldaTraPrefs;

/**
 * A user's first launch from the launcher: the disclosure is accepted, every permission asked for
 * is granted, the splash plays while the load steps run, and the server's ValidateDevice reply
 * picks the next screen. Play Billing has no service here, so its queries answer with an error
 * and no purchases, as on a device without the Play Store.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static final String ANDROID_ID = "5f1c0a7e9b2d4c86";

    private LocalServer server;
    private ActivityController<StartActivity> controller;
    private final List<String> billingSteps = new ArrayList<String>();

    /**
     * Each test is a first launch in a new process: the singletons an earlier test left behind (the
     * session, the billing client, the broadcast manager) start empty. The device has an Android id.
     */
    @Before
    public void newProcess() {
        AppState.getInstance().reset();
        ReflectionHelpers.setStaticField(InappBillingImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcast.class, "instance", null);
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The member service's replies for a device of the given status; the profile of member 5150. */
    private static LocalServer.Replies replies(int deviceStatus) {
        return (path, body) -> {
            if (body.contains("<ValidateDevice "))
                return LocalServer.soapResult("ValidateDevice", "<Result><Status>Success</Status><DeviceStatus>"
                        + deviceStatus + "</DeviceStatus>"
                        + (deviceStatus == 1 ? "<RegistrationId>5150</RegistrationId><Email>ada@mail.example</Email>"
                        + "<MemberType>0</MemberType><Activated>1</Activated><Verified>1</Verified>" : "")
                        + "</Result>");
            if (body.contains("<GetProfiles "))
                return LocalServer.soapResult("GetProfiles", "<Profiles><Profile fname=\"Ada\" lname=\"Byron\""
                        + " email=\"ada@mail.example\" gender=\"0\" zip=\"93923\"/></Profiles>");
            if (path.contains("EventTrackerHandler"))
                return "OK";
            return LocalServer.soapResult("Result", "<Result><Status>Success</Status></Result>");
        };
    }

    @Test
    public void aNewDeviceGoesFromTheSplashToOnboarding() throws Exception {
        server = new LocalServer(replies(2));

        Intent next = firstLaunch();

        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        String requests = String.join("\n", server.requests);
        assertTrue(requests.contains("<androidId>" + ANDROID_ID + "</androidId>"));
        assertFalse(requests.contains("<GetProfiles "));
        assertEquals(new ArrayList<String>(), billingSteps);
        assertTrue(StartActivity.splashFinished);
        assertEquals(ANDROID_ID, TaldaTraPrefs.getStoredDeviceId(controller.get()));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aKnownDeviceRestoresNoPurchaseLoadsTheProfileAndOpensHome() throws Exception {
        server = new LocalServer(replies(1));

        Intent next = firstLaunch();

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertEquals("5150", AppState.getInstance().getSessionInfo().regId);
        // Prices, then the in-app and subscription purchases (none), then the profile.
        assertEquals(Arrays.asList("startup_query_glx_active_subs", "startup_query_glx_inapp_plans"), billingSteps);
        String requests = String.join("\n", server.requests);
        assertTrue(requests.contains("<registerId>5150</registerId>"));
        assertFalse(requests.contains("Subscription"));
        assertEquals("Ada", AppState.getInstance().getUserProfile().firstName);
        assertEquals("0", AppState.getInstance().getSessionInfo().memberType);
        assertTrue(StartActivity.splashFinished);
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Starts StartActivity as the launcher does and walks through the first launch; returns the
     * intent of the next screen it opens.
     */
    private Intent firstLaunch() throws Exception {
        LocalBroadcast.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                billingSteps.add(intent.getAction());
            }
        }, new IntentFilter("startup_query_glx_active_subs") {{
            addAction("startup_query_glx_inapp_plans");
        }});

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(StartActivity.class, launch).setup();
        StartActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        AlertDialog disclosure = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("disclosure dialog", disclosure);
        disclosure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Each request is granted on the system's permission screen, whose result comes back to
        // the activity as the platform delivers it: foreground location, background location,
        // notifications.
        List<String> granted = new ArrayList<String>();
        Intent asked;
        while ((asked = shadow.peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction())) {
            shadow.getNextStartedActivity();
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            granted.addAll(Arrays.asList(names));
            shadow.grantPermissions(names);
            shadow.receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.POST_NOTIFICATIONS"), granted);

        // The fused location provider has no service here: its fixes are handed to the tracker's
        // callback as the provider would, so the GPS step need not wait out its 60 s.
        Location fix = new Location("fused");
        fix.setLatitude(36.56);
        fix.setLongitude(-121.95);
        long deadline = System.currentTimeMillis() + 90000;
        while (shadow.peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            LocationCallback fixes = ReflectionHelpers.getField(LocationTracker.getInstance(), "locationCallback");
            if (fixes != null)
                fixes.onLocationResult(LocationResult.create(Arrays.asList(fix)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next = shadow.getNextStartedActivity();
        assertNotNull("no screen opened after the splash", next);
        return next;
    }
}
