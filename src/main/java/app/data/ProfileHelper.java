/*
 * Two static helpers for profile data. One downloads a profile image from a fixed web handler into
 * the app-private file "profile_" plus the image name, but skips the download when that file
 * already exists and deletes it again if the download fails. It returns false on every path, so
 * the outcome shows only in whether the file exists afterwards. The other returns a fixed list of
 * time zone labels.
 */
package app.data;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.ArrayList;

import app.export.GolfService;
import app.logging.Logger2;
import app.state.AppState;
import app.util.CourseUtils;
import app.util.DeviceInfo;

public class ProfileHelper {
    public static boolean downloadProfileImage(Context context, String imgName, int imgType, int width, int height) {

        // The file check means a saved image is never fetched again.
        if (CourseUtils.fileExistsIn(context.getFilesDir() + "/", CourseUtils.concat("profile_", imgName)))
            return false;

        String defaultUrl = "https://clubhouse.example/ClubhouseImageHandler.ashx";

        // The query carries the registration id, device id and type, the image name and type, and
        // the requested width and height.
        String webServiceUrl = defaultUrl
                + "?RegId=" + AppState.getInstance().getSessionInfo().regId
                + "&DeviceId=" + DeviceInfo.getDeviceId(context)
                + "&DeviceType=" + DeviceInfo.getDeviceType()
                + "&img=" + imgName
                + "&imgType=" + imgType
                + "&w=" + width
                + "&h=" + height;
        Logger2.logTaldaTra(webServiceUrl);
        FileOutputStream os = null;
        try {
            // The file is opened before the request so the response is written straight into it.
            os = context.openFileOutput((CourseUtils.concat("profile_", imgName)), Context.MODE_PRIVATE);
            // A failed request is not thrown but reported as -1 bytes.
            int received = GolfService.httpRequestWithProgress(null, null, webServiceUrl, null, os, null, 0, 0, 0);

            os.flush();
            os.close();
            // An empty or failed response deletes the file. Otherwise the existence check above
            // would block any retry.
            if (received <= 0)
                context.deleteFile(CourseUtils.concat("profile_", imgName));
        } catch (OutOfMemoryError | Exception e) {
            try {
                e.printStackTrace();
                if (os != null)
                    os.close();

            } catch (Exception e2) {
                Logger2.logTaldaTra(e2.getMessage());
            }
            context.deleteFile(CourseUtils.concat("profile_", imgName));
        }
        return false;
    }

    /**
     * Builds a new list on each call, in the fixed order below rather than sorted, so callers may
     * change it freely.
     */
    public static ArrayList<String> getTimeZones() {
        ArrayList<String> timeZoneNames = new ArrayList<String>();
        timeZoneNames.add("(GMT+04:30) Kabul");
        timeZoneNames.add("(GMT-09:00) Alaska");
        timeZoneNames.add("(GMT+03:00) Kuwait, Riyadh");
        timeZoneNames.add("(GMT+04:00) Abu Dhabi, Muscat");
        timeZoneNames.add("(GMT+03:00) Baghdad");
        timeZoneNames.add("(GMT-04:00) Atlantic Time (Canada)");
        timeZoneNames.add("(GMT+09:30) Darwin");
        timeZoneNames.add("(GMT+10:00) Canberra, Melbourne, Sydney");
        timeZoneNames.add("(GMT-01:00) Azores");
        timeZoneNames.add("(GMT-06:00) Saskatchewan");
        timeZoneNames.add("(GMT-01:00) Cape Verde Is.");
        timeZoneNames.add("(GMT+04:00) Baku, Tbilisi, Yerevan");
        timeZoneNames.add("(GMT+09:30) Adelaide");
        timeZoneNames.add("(GMT-06:00) Central America");
        timeZoneNames.add("(GMT+06:00) Astana, Dhaka");
        timeZoneNames.add("(GMT+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague");
        timeZoneNames.add("(GMT+01:00) Sarajevo, Skopje, Sofija, Vilnius, Warsaw, Zagreb");
        timeZoneNames.add("(GMT+11:00) Magadan, Solomon Is., New Caledonia");
        timeZoneNames.add("(GMT-06:00) Central Time (US & Canada)");
        timeZoneNames.add("(GMT+08:00) Beijing, Chongqing, Hong Kong, Urumqi");
        timeZoneNames.add("(GMT-12:00) Eniwetok, Kwajalein");
        timeZoneNames.add("(GMT+03:00) Nairobi");
        timeZoneNames.add("(GMT+10:00) Brisbane");
        timeZoneNames.add("(GMT+02:00) Bucharest");
        timeZoneNames.add("(GMT-03:00) Brasilia");
        timeZoneNames.add("(GMT-05:00) Eastern Time (US & Canada)");
        timeZoneNames.add("(GMT+02:00) Cairo");
        timeZoneNames.add("(GMT+05:00) Ekaterinburg");
        timeZoneNames.add("(GMT+12:00) Fiji, Kamchatka, Marshall Is.");
        timeZoneNames.add("(GMT+02:00) Helsinki, Riga, Tallinn");
        timeZoneNames.add("(GMT) Greenwich Mean Time : Dublin, Edinburgh, Lisbon, London");
        timeZoneNames.add("(GMT-03:00) Greenland");
        timeZoneNames.add("(GMT) Casablanca, Monrovia");
        timeZoneNames.add("(GMT+02:00) Athens, Istanbul, Minsk");
        timeZoneNames.add("(GMT-10:00) Hawaii");
        timeZoneNames.add("(GMT+05:30) Calcutta, Chennai, Mumbai, New Delhi");
        timeZoneNames.add("(GMT+03:30) Tehran");
        timeZoneNames.add("(GMT+02:00) Jerusalem");
        timeZoneNames.add("(GMT+09:00) Seoul");
        timeZoneNames.add("(GMT-06:00) Mexico City");
        timeZoneNames.add("(GMT-02:00) Mid-Atlantic");
        timeZoneNames.add("(GMT-07:00) Mountain Time (US & Canada)");
        timeZoneNames.add("(GMT+06:30) Rangoon");
        timeZoneNames.add("(GMT+06:00) Almaty, Novosibirsk");
        timeZoneNames.add("(GMT+05:45) Kathmandu");
        timeZoneNames.add("(GMT+12:00) Auckland, Wellington");
        timeZoneNames.add("(GMT-03:30) Newfoundland");
        timeZoneNames.add("(GMT+08:00) Irkutsk, Ulaan Bataar");
        timeZoneNames.add("(GMT+07:00) Krasnoyarsk");
        timeZoneNames.add("(GMT-04:00) Santiago");
        timeZoneNames.add("(GMT-08:00) Pacific Time (US & Canada); Tijuana");
        timeZoneNames.add("(GMT+01:00) Brussels, Copenhagen, Madrid, Paris");
        timeZoneNames.add("(GMT+03:00) Moscow, St. Petersburg, Volgograd");
        timeZoneNames.add("(GMT-03:00) Buenos Aires, Georgetown");
        timeZoneNames.add("(GMT-05:00) Bogota, Lima, Quito");
        timeZoneNames.add("(GMT-04:00) Caracas, La Paz");
        timeZoneNames.add("(GMT-11:00) Midway Island, Samoa");
        timeZoneNames.add("(GMT+07:00) Bangkok, Hanoi, Jakarta");
        timeZoneNames.add("(GMT+08:00) Kuala Lumpur, Singapore");
        timeZoneNames.add("(GMT+02:00) Harare, Pretoria");
        timeZoneNames.add("(GMT+06:00) Sri Jayawardenepura");
        timeZoneNames.add("(GMT+08:00) Taipei");
        timeZoneNames.add("(GMT+10:00) Hobart");
        timeZoneNames.add("(GMT+09:00) Osaka, Sapporo, Tokyo");
        timeZoneNames.add("(GMT+13:00) Nuku'alofa");
        timeZoneNames.add("(GMT-05:00) Indiana (East)");
        timeZoneNames.add("(GMT-07:00) Arizona");
        timeZoneNames.add("(GMT+10:00) Vladivostok");
        timeZoneNames.add("(GMT+08:00) Perth");
        timeZoneNames.add("(GMT+01:00) West Central Africa");
        timeZoneNames.add("(GMT+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna");
        timeZoneNames.add("(GMT+05:00) Islamabad, Karachi, Tashkent");
        timeZoneNames.add("(GMT+10:00) Guam, Port Moresby");
        timeZoneNames.add("(GMT+09:00) Yakutsk");
        return timeZoneNames;
    }


}
