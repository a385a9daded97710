/*
 * Helpers for geocoder results: one test tells whether a position moved, and four getters scan an
 * address list in order for the postal code, locality, country code or sub-admin area, stopping at
 * the first address where that field is set.
 */
package app.util;

import android.location.Address;

import java.util.List;

/**
 * Address fields picked from a geocoder result list: each getter returns the first non-empty
 * value, starting with the first address, or "" when none has one (CourseUtils.getAdminArea does
 * the same for the admin area).
 */
public class AddressUtils {

    /**
     * Compares exactly, with no tolerance: 40.0 against 40.0000001 counts as changed, and a NaN
     * coordinate always counts as changed because NaN never equals itself.
     */
    public static boolean isLocationChanged(double latitude, double longitude, double oldLatitude, double oldLongitude) {
        return latitude != oldLatitude || longitude != oldLongitude;
    }

    public static String getPostalCode2(List<Address> addresses) {
        // A null list is handled like an empty one and yields "".
        if (addresses != null) {
            for (Address address : addresses) {
                String value = address.getPostalCode();
                // An address whose field is null or empty is passed over, so a later one can still
                // supply it: postal codes [null, "10001"] give "10001".
                if (value != null && value.length() > 0) {
                    return value;
                }
            }
        }
        return "";
    }

    public static String getLocality2(List<Address> addresses) {
        if (addresses != null) {
            for (Address address : addresses) {
                String value = address.getLocality();
                if (value != null && value.length() > 0) {
                    return value;
                }
            }
        }
        return "";
    }

    public static String getCountryCode2(List<Address> addresses) {
        if (addresses != null) {
            for (Address address : addresses) {
                String value = address.getCountryCode();
                if (value != null && value.length() > 0) {
                    return value;
                }
            }
        }
        return "";
    }

    /**
     * The same scan as the other getters, applied to the sub-admin area.
     */
    public static String getSubAdminArea2(List<Address> addresses) {
        if (addresses != null) {
            for (Address address : addresses) {
                String value = address.getSubAdminArea();
                if (value != null && value.length() > 0) {
                    return value;
                }
            }
        }
        return "";
    }
}
