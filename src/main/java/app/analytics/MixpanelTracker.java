/*
 * Sends analytics events and a user profile to Mixpanel through one static client. initialize must
 * run first: until then the three track methods do nothing, and identify would fail on the null
 * client. Each track method packs its key/value pairs into a JSONObject, hands it to sendEvent and
 * logs the event. identify ties later events to the session's registration id, then pushes profile
 * properties read from AppState.
 */
package app.analytics;

import android.app.Application;

import java.util.ArrayList;

import model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import app.util.SubscriptionUtils;

import app.logging.Logger2;

import app.state.AppState;

public class MixpanelTracker {
    private static MixpanelAPI mixpanel;

    public static void initialize(Application application) {
        mixpanel = MixpanelAPI.getInstance(application, "YOUR_MIXPANEL_TOKEN", true);
        // Stops Mixpanel from deriving a location from the device's IP address for events from
        // this client.
        mixpanel.setUseIpAddressForGeolocation(false);
    }

    public static void trackEvent(String eventName) {
        if (mixpanel != null) {
            mixpanel.hasOptedOutTracking();
            // Passing null makes sendEvent use the property-less track overload.
            sendEvent(eventName,null);
            Logger2.logWarning("MixpanelUtils", eventName);
        }
    }

    public static void trackEventWithProperty(String event, EventProperty property) {
        if (mixpanel != null) {
            try {
                JSONObject properties = new JSONObject();
                // Builds a single-key object. With org.json a null value removes the key, so the
                // event goes out with empty properties.
                properties.put(property.key, property.value);
                sendEvent(event, properties);
                Logger2.logWarning("MixpanelUtils", event + "--> " + properties.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.logInfo("MixpanelUtils","MixpanelEvent Exception - " + e.getLocalizedMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.logInfo("MixpanelUtils","MixpanelEvent Exception - " + e.getLocalizedMessage());
            }
        }
    }

    public static void trackEventWithProperties(String event, ArrayList<? extends EventProperty> eventProperties) {
        if (mixpanel != null) {
            try {
                JSONObject properties = new JSONObject();
                // Keys are put in list order, so a repeated key keeps the last value:
                // [(a,1),(a,2)] sends {a:2}. An empty list still sends an empty object, not null.
                for (EventProperty<?> property : eventProperties) {
                    properties.put(property.key, property.value);
                }
                sendEvent(event, properties);
                Logger2.logWarning("MixpanelUtils", event + "--> " + properties);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.logInfo("MixpanelUtils","MixpanelEvent Exception - " + e.getLocalizedMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.logInfo("MixpanelUtils","MixpanelEvent Exception - " + e.getLocalizedMessage());
            }
        }
    }
    private static void sendEvent(String event, JSONObject properties) {

        if (properties != null) {
            mixpanel.track(event, properties);
        } else {
            mixpanel.track(event);
        }
    }

    public static void identify() {
        // Unlike the track methods, this does not check for a null client, so initialize must have
        // run.
        mixpanel.identify(AppState.getInstance().getSessionInfo().regId);
        updateUserProfile();
    }
    private static void updateUserProfile() {
        String myname;
        UserProfile profile = AppState.getInstance().getUserProfile();
        JSONObject properties = null;
        try
        {
            properties = new JSONObject();
            myname = profile.firstName+" "+profile.lastName;
            // Custom properties mapping
            properties.put("$email", AppState.getInstance().getSessionInfo().email);
            properties.put("$name", myname);
            properties.put("$first_name", profile.firstName);
            properties.put("$last_name", profile.lastName);
            // Gender "1" maps to Male and every other non-null value to Female. A null gender or
            // profile throws, leaving only the keys put before it.
            properties.put("Gender", profile.gender.equals("1") ? "Male" : "Female");
            properties.put("Membership Type", SubscriptionUtils.getPlanName());
            properties.put("Number of 2 day passes", AppState.getInstance().getSessionInfo().twoDayPassCount);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Logger2.logInfo("MixpanelUtils","MixpanelEvent Exception - " + e.getLocalizedMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.logInfo("MixpanelUtils","MixpanelEvent Exception - " + e.getLocalizedMessage());
        }
        // Runs even after a caught failure, so a partly filled object is still sent as the
        // profile.
        mixpanel.getPeople().set(properties);
    }
}
