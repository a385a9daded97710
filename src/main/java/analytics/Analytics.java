package analytics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.analytics.EventProperty;
import app.analytics.MixpanelTracker;

/**
 * Static event logging. Named events (with their properties) go to Mixpanel through
 * MixpanelTracker, which sends nothing until TaldaTraApp has initialized it. Screen views and
 * attribution go to Firebase Analytics once init has given the application context. Callers log
 * their own underscore-named Firebase events separately.
 */
public class Analytics {
    private static Context appContext;

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static void logEvent(String eventName, EventProperty<?>... params) {
        if (params == null || params.length == 0) {
            MixpanelTracker.trackEvent(eventName);
        } else {
            MixpanelTracker.trackEventWithProperties(eventName, new ArrayList<EventProperty<?>>(Arrays.asList(params)));
        }
    }

    public static void track(String eventName) {
        logEvent(eventName);
    }

    public static void trackEvent(String eventName) {
        logEvent(eventName);
    }

    /**
     * Each map entry becomes one event property.
     */
    public static void trackEvent(String eventName, Map<String, String> params) {
        ArrayList<EventProperty<?>> properties = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            properties.add(new EventProperty<>(entry.getKey(), entry.getValue()));
        }
        MixpanelTracker.trackEventWithProperties(eventName, properties);
    }

    public static void trackEventWithProperties(String eventName, List<EventProperty> properties) {
        ArrayList<EventProperty<?>> list = new ArrayList<>();
        for (EventProperty property : properties) {
            list.add(property);
        }
        MixpanelTracker.trackEventWithProperties(eventName, list);
    }

    public static void logEventWithParams(String eventName, Map<String, String> params) {
        trackEvent(eventName, params);
    }

    public static void logEventWithValue(String eventName, String key, double value) {
        logEvent(eventName, new EventProperty<>(key, value));
    }

    public static void trackScreen(String screenName) {
        if (appContext == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        FirebaseAnalytics.getInstance(appContext).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void logScreen(String screenName) {
        trackScreen(screenName);
    }

    /**
     * Sends the launch intent's extras (such as the "kochava" one StartActivity checks for) as a
     * Firebase campaign_details event, each extra as a text parameter.
     */
    public static void trackAttribution(Intent intent) {
        if (appContext == null || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        Bundle params = new Bundle();
        for (String key : extras.keySet()) {
            params.putString(key, String.valueOf(extras.get(key)));
        }
        FirebaseAnalytics.getInstance(appContext).logEvent(FirebaseAnalytics.Event.CAMPAIGN_DETAILS, params);
    }
}
