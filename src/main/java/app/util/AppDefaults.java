package app.util;

import android.content.Context;

import java.util.Locale;

import app.state.AppState;
import model.Order;

/**
 * Fills in the course-search and billing location when the user has not picked one, from the
 * device's country.
 */
public class AppDefaults {

    /**
     * With no country picked yet, the device's country becomes the search country. Courses are
     * searched by state only in the US and Canada, so elsewhere no state stays selected.
     */
    public void applyDefaultState(Context context) {
        AppState state = AppState.getInstance();
        if (state.getPageName() == null || state.getPageName().length() == 0) {
            Locale locale = context.getResources().getConfiguration().locale;
            state.setPageName(locale.getDisplayCountry());
            state.setPageTitle(locale.getCountry());
        }
        if (!"US".equalsIgnoreCase(state.getPageTitle()) && !"CA".equalsIgnoreCase(state.getPageTitle())) {
            state.setPageKey("");
            state.setPageUrl("");
        }
    }

    /**
     * With no billing country on the order yet, the device's country is used.
     */
    public void applyDefaultCountry() {
        Order order = AppState.getInstance().getOrder();
        if (order.countryCode == null || order.countryCode.length() == 0) {
            Locale locale = Locale.getDefault();
            order.country = locale.getDisplayCountry();
            order.countryCode = locale.getCountry();
        }
    }
}
