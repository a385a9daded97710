/*
 * Loads golf course data for a round and runs the round's side work: course loading, round ending
 * and scoring, event logging, dialogs, zip extraction, and unit and coordinate maths. The course
 * loaders share one path. Each parses a course XML file (cached in app storage or downloaded) into
 * a CourseData, parses an optional shapes XML into greens, fairways and hazards for the shape
 * store, then gives the course, start hole and hole counts to the app's course manager; the shapes
 * need the parsed hole count, so the course is parsed first. State is shared through the session
 * singleton, the preference helpers, the app-wide database and two static fields here: the open
 * tee-box dialog and the event-upload task. Many methods catch every exception and fall back to 0,
 * -1, null or false, so callers must check those results rather than expect an exception.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.CourseDetailsActivity;
import com.taldatra.ui.home.HomeActivity;
import com.taldatra.ui.play.PlayActivity;
import com.taldatra.ui.round.RoundDetailActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

import app.adapter.StringListAdapter;
import analytics.Analytics;
import listener.ActionListener;
import app.callback.ResultCallback;
import app.callback.SurveyListener;
import app.db.tables.PlayerDao;
import app.dao.RegistrationDao;
import app.data.CouponBundle;
import model.CourseData;
import app.data.ProfileResponse;
import model.ScoreItem;
import golf.shapes.Shape;
import app.data.FavoriteCourseDb;
import app.data.EventTracker;
import app.data.GolfDataStore;
import app.data.FileCache;
import app.location.LocationTracker;
import app.logging.Logger2;
import util.NumberParser;
import model.Club;
import model.ClubRecord;
import model.Game;
import model.HoleRecord;
import model.HoleScore;
import model.Player;
import app.model.QueuedItem;
import app.model.Registration;
import app.model.SurveyQuestion;
import model.TeeBox;
import model.ClubInfo;
import app.network.CourseApi;
import golf.xml.CourseXmlHandler;
import app.parser.ShapesXmlHandler;
import golf.prefs.TaldaTraPrefs;
import app.session.Session;
import app.shapes.ShapeStore;
import storage.AbstractDao;
import app.tasks.ReverseGeocodeTask;

public class CourseUtils {
    /**
     * The tee-box dialog on screen now. showTeeBoxPicker clears it and then sets it to the picker,
     * and showAddTeeBoxDialog replaces it with the add form. The add form's show listener and the
     * picker's click handlers read it back to dismiss, so only one such dialog can be tracked at a
     * time.
     */
    static AlertDialog teeBoxDialog;
    /**
     * The one event-upload task kept between calls to startEventUpload, so a new task is created
     * only after the previous one has finished.
     */
    private static ReverseGeocodeTask uploadTask;
    private static Vector<QueuedItem> queuedItems = new Vector<>();

    /**
     * Deletes the files directly inside the named folder of the app's external files directory. A
     * missing folder makes listFiles return null and nothing happens. Subfolders are not emptied
     * first, and File.delete quietly fails on a non-empty folder.
     */
    public static void clearExternalFolder(Context context, String folder) {
        try {
            File[] files = new File(context.getExternalFilesDir(null), folder).listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the database and parses the last game id through its string form. With no database, or
     * on any exception, the result stays 0, so 0 doubles as "no game".
     */
    public static int getCurrentGameId() {
        int gameId = 0;
        try {
            if (TaldaTraApp.getDatabase() != null) {
                TaldaTraApp.getDatabase().open();
                gameId = NumberParser.parseInt(TaldaTraApp.getDatabase().getLastGameId().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameId;
    }

    /**
     * Deletes every file in the app's internal files folder whose name contains none of the keep
     * names. The match is by substring, so a keep name "course" also spares "firstcourse.xml". An
     * empty keepNames deletes every file, and an exception ends the loop quietly, leaving the
     * later files in place.
     */
    public static boolean deleteFilesExcept(Context context, String[] keepNames) {
        try {
            String[] files = context.fileList();
            for (int i = 0; i < files.length; i++) {
                boolean delete = true;
                for (String keepName : keepNames) {
                    if (files[i].contains(keepName)) {
                        delete = false;
                        break;
                    }
                }
                if (delete) {
                    context.deleteFile(files[i]);
                }
            }
        } catch (Exception e) {}
        return false;
    }

    // Converts latitude/longitude to UTM: zone, latitude band letter, easting and northing.
    public static String[] latLonToUtm(double latitude, double longitude) {
        String[] result = new String[4];
        // Zones are 6 degrees wide, counted from 180 W. Longitude -3.0 gives floor(-0.5 + 31) =
        // 30, and zone 30's central meridian is 30*6 - 183 = -3 degrees.
        int zone = (int) Math.floor(longitude / 6.0 + 31.0);
        System.out.println("Zone" + zone);
        // band holds a character code chosen by 8-degree latitude strips, and result[1] casts it
        // to a char. Everything below -72 shares the first code and everything at or above 72
        // shares the last. The codes 73 and 79 are never produced. Codes below 78 are chosen only
        // for negative latitudes, which the northing step relies on.
        int band;
        if (latitude < -72.0) {
            band = 67;
        } else if (latitude < -64.0) {
            band = 68;
        } else if (latitude < -56.0) {
            band = 69;
        } else if (latitude < -48.0) {
            band = 70;
        } else if (latitude < -40.0) {
            band = 71;
        } else if (latitude < -32.0) {
            band = 72;
        } else if (latitude < -24.0) {
            band = 74;
        } else if (latitude < -16.0) {
            band = 75;
        } else if (latitude < -8.0) {
            band = 76;
        } else if (latitude < 0.0) {
            band = 77;
        } else if (latitude < 8.0) {
            band = 78;
        } else if (latitude < 16.0) {
            band = 80;
        } else if (latitude < 24.0) {
            band = 81;
        } else if (latitude < 32.0) {
            band = 82;
        } else if (latitude < 40.0) {
            band = 83;
        } else if (latitude < 48.0) {
            band = 84;
        } else if (latitude < 56.0) {
            band = 85;
        } else if (latitude < 64.0) {
            band = 86;
        } else if (latitude < 72.0) {
            band = 87;
        } else {
            band = 88;
        }
        // Angles go into radians. Because zone comes from the same longitude, deltaLon, the offset
        // from the zone's central meridian, stays between -3 and just under +3 degrees.
        double latRad = latitude * 3.141592653589793 / 180.0;
        double cosLat = Math.cos(latRad);
        double deltaLon = longitude * 3.141592653589793 / 180.0 - (zone * 6 - 183) * 3.141592653589793 / 180.0;
        // 0.5*ln((1+B)/(1-B)) with B = cos(lat)*sin(deltaLon) is the inverse hyperbolic tangent of
        // B. It is scaled by the UTM factor 0.9996 and the ellipsoid terms, and the 500000 m false
        // easting is added. Multiplying by 100, rounding and multiplying by 0.01 keeps two
        // decimals. On the central meridian B is 0, so the easting is exactly 500000.0.
        double easting = Math.round((Math.log((cosLat * Math.sin(deltaLon) + 1.0) / (1.0 - Math.cos(latRad) * Math.sin(deltaLon))) * 0.5
                * 0.9996 * 6.39959362E06
                / Math.pow(Math.pow(0.0820944379, 2.0) * Math.pow(Math.cos(latRad), 2.0) + 1.0, 0.5)
                * (Math.pow(0.0820944379, 2.0) / 2.0 * Math.pow(Math.log((Math.cos(latRad) * Math.sin(deltaLon) + 1.0)
                / (1.0 - Math.cos(latRad) * Math.sin(deltaLon))) * 0.5, 2.0) * Math.pow(Math.cos(latRad), 2.0) / 3.0 + 1.0) + 500000.0)
                * 100.0) * 0.01;
        System.out.println("Easting" + easting);
        // The first northing term is atan(tan(lat)/cos(deltaLon)) minus lat, times the same kind
        // of correction factor. It is 0 whenever deltaLon is 0, so points on the central meridian
        // take their northing from the arc series alone.
        double northingBase = (Math.atan(Math.tan(latRad) / Math.cos(deltaLon)) - latRad) * 0.9996 * 6.399593625E06
                / Math.sqrt(Math.pow(Math.cos(latRad), 2.0) * 0.006739496742 + 1.0) * (Math.pow(Math.log((Math.cos(latRad)
                * Math.sin(deltaLon) + 1.0) / (1.0 - Math.cos(latRad) * Math.sin(deltaLon))) * 0.5, 2.0) * 0.003369748371
                * Math.pow(Math.cos(latRad), 2.0) + 1.0);
        // Twice the latitude in radians; it feeds the sin(2*lat) terms of the meridian-arc series.
        double twoLat = latitude * 2.0 * 3.141592653589793 / 180.0;
        // Adds the meridian-arc length from the equator, a series in lat and sin(2*lat), to
        // northingBase. At the equator on the central meridian both parts are 0, so the northing
        // there is 0.0 before any false northing.
        double northingRaw = northingBase + (latRad - (Math.sin(twoLat) / 2.0 + latRad) * 0.005054622556
                + ((latRad + Math.sin(twoLat) / 2.0) * 3.0 + Math.sin(twoLat) * Math.pow(Math.cos(latRad), 2.0)) * 4.258201531e-05 / 4.0
                - (((latRad + Math.sin(twoLat) / 2.0) * 3.0 + Math.sin(twoLat) * Math.pow(Math.cos(latRad), 2.0)) * 5.0 / 4.0
                + Math.sin(twoLat) * Math.pow(Math.cos(latRad), 2.0) * Math.pow(Math.cos(latRad), 2.0)) * 1.674057895e-07 / 3.0)
                * 6.3970337875500005E06;
        // Southern hemisphere bands get the false northing
        double northing = Math.round((band < 78 ? northingRaw + 1E07 : northingRaw) * 100.0) * 0.01;
        System.out.println("Northing" + northing);
        // All four results are strings: the zone number, the band letter, then easting and
        // northing in Java's default double text, such as "500000.0". They are neither padded nor
        // fixed to two decimals.
        result[0] = String.valueOf(zone);
        result[1] = String.valueOf((char) band);
        result[2] = "" + easting;
        result[3] = "" + northing;
        return result;
    }

    /**
     * Uses only the URI's path part. This works for file URIs, whose path is a local file path.
     */
    public static void deleteFile(Uri uri) {
        deleteFile(uri.getPath());
    }

    /**
     * Prepares a favourite course only when the session has no second course. With no stored XML
     * in the favourites store it downloads the course and caches its shape files under the course
     * id. Otherwise it parses the stored course and shapes XML, saves the XML to the database and
     * restores the cached shape files. The result is read from course.holes after either branch,
     * and is 0 when a second course is set or anything throws. Unlike the loaders below, it does
     * not hand the course to the course manager.
     */
    public static int downloadCourse(Context context, String courseId, Handler handler) {
        int holeCount = 0;
        try {
            CourseData course = new CourseData();
            if (Session.getInstance().getSecondCourseId().length() == 0) {
                if (FavoriteCourseDb.getInstance().hasCourse(courseId)) {
                    String courseXml = FavoriteCourseDb.getInstance().getCourseData(courseId);
                    if (courseXml == null || courseXml.length() <= 0) {
                        // The count taken from the download's returned object is replaced after
                        // the branch by course.holes.size().
                        holeCount = CourseApi.downloadManualCourse(context, courseId, course, false, false,
                                NumberParser.parseInt(courseId), 1, handler, 2, 0, courseId + "firstcourse.xml", true).holes.size();
                        Vector<Shape> shapes = course.shapes;
                        if (shapes != null && shapes.size() > 0) {
                            // Course files are copied to the cache under courseId only when the
                            // download produced shapes. The three fixed .shp names are then cached
                            // with the course id as a prefix in every case.
                            FileCache.getInstance().copyFilesToCache(context, courseId);
                        }
                        String[] shapeFiles = {"teebox.shp", "fairway.shp", "green.shp"};
                        FileCache.getInstance().copyNamedFilesToCache(context, shapeFiles, courseId + "_");
                    } else {
                        // Cached path: the course XML and the shape indexes both come from the
                        // favourites store, so no network is needed.
                        String shapesXml = FavoriteCourseDb.getInstance().getShapeIndexes(courseId);
                        CourseXmlHandler courseHandler = new CourseXmlHandler(context, course);
                        ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
                        CourseApi.parseXml(courseXml, courseHandler);
                        CourseApi.parseXml(shapesXml, shapesHandler);
                        course.courseId = courseId;
                        // Stores the raw course XML in the database under the numeric course id,
                        // so later loads can read it from there.
                        TaldaTraApp.getDatabase().saveCourseXml(NumberParser.parseInt(courseId), courseXml);
                        // The shape sets are sized by the parsed hole count, so the course XML
                        // must already be parsed when these calls run.
                        ShapeStore.getInstance().setGreens(context, shapesHandler.getGreens(), course.holes.size());
                        ShapeStore.getInstance().setFairways(context, shapesHandler.getFairways(), course.holes.size());
                        ShapeStore.getInstance().setHazards(context, shapesHandler.getHazards(), course.holes.size());
                        // When shape copying is not disabled in the session, cached files are
                        // restored in two steps: whatever copyFilesToCache stored for the course,
                        // then the three prefixed .shp files back to their plain names. This
                        // reverses the caching done in the download branch.
                        if (!Session.getInstance().isShapeCopyDisabled()) {
                            Vector<Shape> shapes = course.shapes;
                            if (shapes != null && shapes.size() > 0) {
                                FileCache.getInstance().restoreFilesFromCache(context, courseId);
                                String[] cachedFiles = {courseId + "_teebox.shp", courseId + "_fairway.shp", courseId + "_green.shp"};
                                String[] shapeFiles = {"teebox.shp", "fairway.shp", "green.shp"};
                                FileCache.getInstance().restoreNamedFiles(context, cachedFiles, shapeFiles);
                            }
                        }
                    }
                }
                holeCount = course.holes.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holeCount;
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Reverses the five predefined XML entities, and text must not be null. The array order
     * matters because each replacement sees the output of the earlier ones. &amp;lt; ends as &lt;
     * because &lt; is handled before &amp;, while &amp;quot; ends as a plain quote because &quot;
     * comes after.
     */
    public static String unescapeXml(String text) {
        String[] entities = {"&gt;", "&lt;", "&amp;", "&quot;", "&apos;"};
        String[] characters = {">", "<", "&", "\"", "'"};
        // The bound 5 matches the length of both arrays. Adding an entity means changing both
        // arrays and this bound together, keeping the order reasons given above.
        for (int i = 0; i < 5; i++) {
            text = text.replace(entities[i], characters[i]);
        }
        return text;
    }

    /**
     * Same as clearExternalFolder but under the app's internal files directory; saveRoundScore
     * uses it to empty the green shapes folder.
     */
    public static void clearInternalFolder(Context context, String folder) {
        try {
            File[] files = new File(context.getFilesDir(), folder).listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "input_method" is the InputMethodManager service name. The keyboard is hidden for the window
     * the view is attached to, and a null view does nothing, so callers can pass a field that may
     * not be bound yet.
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (view != null) {
            ((InputMethodManager) activity.getSystemService("input_method"))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the form for a new tee box with name, slope and rating fields. The OK button gets a
     * null listener here and is wired later in AddTeeBoxShowListener. An AlertDialog's own button
     * handler always closes the dialog, but this form must stay open when validation fails.
     */
    private static void showAddTeeBoxDialog(Context context, int gameId, String courseId, ResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.fragment_add_tee_box, null);
        builder.setView(view);
        // Not cancelable, so back presses and outside taps cannot close it. Only Cancel, or OK
        // after valid input, closes it.
        builder.setCancelable(false);
        builder.setTitle(R.string.add_New_Tee_Box2);
        CustomEditText nameText = (CustomEditText) view.findViewById(R.id.etTeeName);
        CustomEditText slopeText = (CustomEditText) view.findViewById(R.id.etSlope);
        CustomEditText ratingText = (CustomEditText) view.findViewById(R.id.etRating);
        (teeBoxDialog = builder.setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null)
                .create()).setOnShowListener(new AddTeeBoxShowListener(context, gameId, courseId, callback, nameText,
                slopeText, ratingText));
        // teeBoxDialog is assigned before show because the show listener reads the static field to
        // reach this dialog's OK button.
        teeBoxDialog.show();
    }

    /**
     * Writes a hole-1 row for player 1 only when the game has no scored row for that player yet.
     * It carries the round's total, which the sync's holes are all that hold; the stat fields get
     * -1 and the counters 0.
     */
    public static void createFirstHoleScore(Game game, int score) {
        HoleScore holeScore = new HoleScore();
        holeScore.setRevision(1);
        holeScore.holeNumber = 1;
        holeScore.gameId = game.gameId;
        holeScore.score = score;
        holeScore.putts = -1;
        holeScore.fairwayHit = -1;
        holeScore.greenInRegulation = -1;
        holeScore.greensideBunkers = -1;
        holeScore.penalties = -1;
        holeScore.upAndDown = -1;
        holeScore.drivingDistance = -1;
        holeScore.deleted = 0;
        // Player id 1 is the default player row that applyCourseSettings makes sure exists.
        holeScore.playerId = 1;
        holeScore.scored = 1;
        holeScore.teeClubId = -1;
        holeScore.approachClubId = -1;
        holeScore.chips = 0;
        holeScore.synced = 0;
        holeScore.firstPuttRange = 0;
        // gameId is an int, so only digits enter this query text. The check makes a second call
        // with a new total do nothing once any scored row for player 1 exists, so the first total
        // stays in place.
        String scoredQuery = "GameID = " + game.gameId + " AND PlayerID = 1 AND Deleted = 0  AND Scored = 1";
        if (TaldaTraApp.getDatabase().getScores(scoredQuery, null, null).isEmpty()) {
            String holeQuery = "GameID = " + holeScore.gameId + " AND HoleNum = " + holeScore.holeNumber + " AND PlayerID = "
                    + holeScore.playerId + " AND Deleted = 0";
            // An existing hole-1 row is updated, keeping its par and the drive tracked in play (the
            // drive's ShotID), rather than a second one being inserted.
            ArrayList<HoleScore> rows = TaldaTraApp.getDatabase().getScores(holeQuery, null, null);
            holeScore.scored = 1;
            if (rows.size() > 0) {
                // From the existing hole-1 row only par and drivingDistance are kept; every other
                // field, the score included, comes from the new object.
                holeScore.par = rows.get(0).par;
                holeScore.drivingDistance = rows.get(0).drivingDistance;
                TaldaTraApp.getDatabase().updateScore(holeScore, holeQuery, null);
            } else {
                TaldaTraApp.getDatabase().insertScore(holeScore);
            }
        }
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, message, null);
    }

    /**
     * True only when the folder holds elevation_data.json and at least one other file, because
     * files.length must exceed 1. A folder with the JSON alone, or a missing folder, gives false.
     */
    public static boolean hasElevationData(Context context, String folder) {
        File[] files = new File(context.getExternalFilesDir(null), folder).listFiles();
        boolean found = false;
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.getName().equals("elevation_data.json")) {
                    found = true;
                    break;
                }
            }
        }
        return files != null && files.length > 1 && found;
    }

    /**
     * One-button alert titled with the app name. When a callback is given it receives the button's
     * which value, DialogInterface.BUTTON_POSITIVE (-1), after the dialog is dismissed.
     */
    public static void showAlert(Context context, String message, ResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onResult(which);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Treats the two largest int values as "no id" markers. Every other value, 0 and negatives
     * included, counts as valid.
     */
    public static boolean isInvalidId(int value) {
        return value == Integer.MAX_VALUE || value == 2147483646;
    }

    /**
     * States 1 and 2 show the no-GPS message and 0 shows the GPS-off message. Any other state
     * returns without showing anything, so the listener is never called.
     */
    public static void showGpsAlert(Context context, ActionListener listener, int gpsState) {
        int messageId;
        if (2 != gpsState && 1 != gpsState) {
            if (gpsState != 0) {
                return;
            }
            messageId = R.string.gps_off;
        } else {
            messageId = R.string.no_gps;
        }
        DialogHelper.showConfirmDialog(context, listener, context.getString(messageId));
    }

    /**
     * Logs the file's name and byte length when it exists. A directory at the path also counts as
     * existing.
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        boolean exists = file.exists();
        if (exists) {
            Logger2.debug("FILELENGTH", file.getName() + ", " + file.length());
        }
        return exists;
    }

    /**
     * Lists the course's tee boxes, highest men's rating first, with a footer that opens the add
     * form. Picking a row stores that box's name, men's slope and men's rating on the game. A
     * pick, Cancel and the no-tee-box case all end with callback result 1, so the caller cannot
     * tell them apart. The add path reports 1 only from the add form's OK.
     */
    public static void showTeeBoxPicker(Context context, int gameId, String courseId, ResultCallback callback) {
        ArrayList<TeeBox> teeBoxes = TaldaTraApp.getDatabase().getTeeBoxes("" + courseId);
        CourseUtils.teeBoxDialog = null;
        // Descending by men's rating: with ratings 72.1 and 69.8, the 72.1 box is listed first.
        // Collections.sort is stable, so equal ratings keep their database order.
        Collections.sort(teeBoxes, new Comparator<TeeBox>() {
            @Override
            public int compare(TeeBox first, TeeBox second) {
                double firstRating = first.menRating;
                double secondRating = second.menRating;
                if (firstRating > secondRating) {
                    return -1;
                }
                if (firstRating < secondRating) {
                    return 1;
                }
                return 0;
            }
        });
        String[] labels = new String[teeBoxes.size()];
        Logger2.debug("TEEBOX", "Game ID: " + gameId);
        if (teeBoxes.size() > 0) {
            int index = 0;
            for (TeeBox teeBox : teeBoxes) {
                int next = index + 1;
                // Each label reads "name - rating / slope", for example "Blue - 72.1 / 131". The
                // label index equals the list position, which the item click relies on to find the
                // tee box in teeBoxes.
                labels[index] = teeBox.name + " - " + teeBox.menRating + " / " + teeBox.menSlope;
                Logger2.debug("TEEBOX", labels[next - 1].toString());
                index = next;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.layout_tee_box_list_popup, null);
            builder.setView(view);
            builder.setCancelable(false);
            builder.setTitle(R.string.select_teebox);
            ListView optionsList = (ListView) view.findViewById(R.id.lvOptions);
            View footer = layoutInflater.inflate(R.layout.frame_teebox_add_button, null);
            // The footer is added before setAdapter, which older Android versions require. Footer
            // rows come after the data rows, so data row positions still index teeBoxes directly.
            optionsList.addFooterView(footer);
            ((CustomTextView) footer.findViewById(R.id.txtRowItemCentral))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The picker is closed before the add form replaces teeBoxDialog. The add
                    // form's OK, not this click, reports back to the callback.
                    CourseUtils.teeBoxDialog.dismiss();
                    CourseUtils.showAddTeeBoxDialog(context, gameId, courseId, callback);
                }
            });
            optionsList.setAdapter(new StringListAdapter(context, labels));
            optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                    try {
                        CourseUtils.teeBoxDialog.dismiss();
                        Analytics.trackEvent("Select Teebox");
                        // The game id is passed as text; the selected box's values become the
                        // game's tee box, slope and rating.
                        TaldaTraApp.getDatabase().setGameTeeBox("" + gameId, teeBoxes.get(position).name,
                                teeBoxes.get(position).menSlope, teeBoxes.get(position).menRating);
                        if (callback != null) {
                            callback.onResult(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Cancel reports the same result, 1, as a pick, so the caller continues either way.
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onResult(1);
                    }
                }
            });
            (CourseUtils.teeBoxDialog = builder.create()).show();
        } else {
            // With no tee boxes the callback still fires with 1, so the caller's flow goes on
            // without a dialog.
            Logger2.debug("TEEBOX", "No Teebox fonud");
            if (callback != null) {
                callback.onResult(1);
            }
        }
    }

    /**
     * folder and name are joined by plain concatenation, so folder must end with a separator.
     * Without one, folder "cache" and name "a.xml" would test "cachea.xml".
     */
    public static boolean fileExists(String folder, String name) {
        String path = folder + name;
        File file = new File(path);
        boolean exists = file.exists();
        if (exists) {
            Logger2.debug("FILELENGTH", name + ", " + file.length());
        }
        return exists;
    }

    /**
     * Loads both halves of a combined course from cached XML or by download. It returns the
     * round's hole count (both halves), or -1 if any part fails. Progress is reported in four steps, two per
     * course.
     */
    public static int loadCombinedCourse(Context context, String courseId, String firstCourseUrl, String secondCourseUrl,
            int startHole, boolean download3d, Handler handler, boolean offline) {
        // step counts the progress messages sent so far. It advances only when a handler exists,
        // so without a handler it stays at 0 or its reset value.
        int step;
        CourseData firstCourse;
        CourseData secondCourse;
        try {
            firstCourse = new CourseData();
            secondCourse = new CourseData();
            // The folder is the app's files folder, which readFile opens through openFileInput. It
            // is joined by plain concatenation, so it ends with a slash.
            if (fileExists(context.getFilesDir() + "/", "firstcourse.xml")) {
                if (handler != null) {
                    // Progress messages use what -1 with the percent in arg1: getProgress(0, 4) is
                    // 0, (1, 4) is 25 and (2, 4) is 50.
                    handler.sendMessage(handler.obtainMessage(-1, getProgress(0, 4), 0));
                }
                // readFile returns null for an unreadable file, and new String(null) would throw.
                // The catch then turns that into a -1 result.
                byte[] courseBytes = readFile(context, "firstcourse.xml");
                String courseXml = new String(courseBytes);
                // shapes.xml is optional: when it is missing, the greens, fairways and hazards
                // already in the shape store are left as they were.
                byte[] shapeBytes = readFile(context, "shapes.xml");
                CourseApi.parseXml(courseXml, new CourseXmlHandler(context, firstCourse));
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(-1, getProgress(1, 4), 0));
                    step = 1;
                } else {
                    step = 0;
                }
                ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
                String shapesXml = shapeBytes != null ? new String(shapeBytes) : null;
                if (shapeBytes != null) {
                    CourseApi.parseXml(shapesXml, shapesHandler);
                    ShapeStore.getInstance().setGreens(context, shapesHandler.getGreens(), firstCourse.holes.size());
                    ShapeStore.getInstance().setFairways(context, shapesHandler.getFairways(), firstCourse.holes.size());
                    ShapeStore.getInstance().setHazards(context, shapesHandler.getHazards(), firstCourse.holes.size());
                }
                if (handler != null) {
                    step++;
                    handler.sendMessage(handler.obtainMessage(-1, getProgress(step, 4), 0));
                }
            } else {
                // With no cached file, the first course is downloaded and saved as
                // firstcourse.xml. It passes 4 and 0 in the positions where loadCourseData passes
                // its steps and startStep variables. A -1 result becomes an exception so the catch
                // returns -1.
                if (CourseApi.downloadCombinedCourse(context, firstCourseUrl, firstCourse, true, true,
                        NumberParser.parseInt(courseId), 1, handler, 4, 0, "firstcourse.xml", true, courseId) == -1) {
                    throw new Exception();
                }
                // After a download, step restarts at 0. A cached second course then reports 25 and
                // 50 percent.
                step = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        try {
            // The second course makes the same cached-or-download choice with its own file names,
            // and its shapes go into the shape store's second set.
            if (fileExists(context.getFilesDir() + "/", "secondcourse.xml")) {
                byte[] courseBytes = readFile(context, "secondcourse.xml");
                CourseApi.parseXml(new String(courseBytes), new CourseXmlHandler(context, secondCourse));
                if (handler != null) {
                    step++;
                    handler.sendMessage(handler.obtainMessage(-1, getProgress(step, 4), 0));
                }
                byte[] shapeBytes = readFile(context, "shapes_second.xml");
                ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
                String shapesXml = shapeBytes != null ? new String(shapeBytes) : null;
                if (shapeBytes != null) {
                    CourseApi.parseXml(shapesXml, shapesHandler);
                    ShapeStore.getInstance().setSecondGreens(context, shapesHandler.getGreens(), secondCourse.holes.size());
                    ShapeStore.getInstance().setSecondFairways(context, shapesHandler.getFairways(), secondCourse.holes.size());
                    ShapeStore.getInstance().setSecondHazards(context, shapesHandler.getHazards(), secondCourse.holes.size());
                }
                if (handler != null) {
                    step++;
                    handler.sendMessage(handler.obtainMessage(-1, getProgress(step, 4), 0));
                }
            } else {
                int courseNumber = NumberParser.parseInt(courseId);
                if (CourseApi.downloadCombinedCourse(context, secondCourseUrl, secondCourse, true, true, courseNumber, 10,
                        handler, 4, 24, "secondcourse.xml", false, courseId) == -1) {
                    // The exception only carries control to the catch, which returns -1 like any
                    // other failure.
                    throw new UnknownHostException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        try {
            Vector<HoleRecord> firstHoles = firstCourse.holes;
            // Only a first course with holes is installed; otherwise the manager's course is
            // cleared and the method goes on. An empty hole list then returns 0, and a null list
            // ends in the catch with -1.
            if (firstHoles != null && firstHoles.size() > 0) {
                Session.getInstance().setCourseId(courseId);
                ShapeStore.getInstance().setFirstHoleCount(context, firstCourse.holes.size());
                Vector<HoleRecord> secondHoles = secondCourse.holes;
                if (secondHoles != null && secondHoles.size() > 0) {
                    ShapeStore.getInstance().setSecondHoleCount(context, secondCourse.holes.size());
                }
                // The second nine follows the first in the round's course, which then holds both.
                TaldaTraApp.getCourseManager().setCourse(firstCourse, false, 0);
                if (secondHoles != null && secondHoles.size() > 0) {
                    TaldaTraApp.getCourseManager().setCourse(secondCourse, true, 0);
                }
                ShapeStore.getInstance().setTotalHoleCount(context, firstCourse.holes.size());
                TaldaTraApp.getCourseManager().setStartHole(startHole);
                TaldaTraApp.getCourseManager().saveCurrentHole(startHole, context);
                firstCourse.courseId = courseId;
                // The course name comes from a static field of the course details screen, so it is
                // whatever that screen last stored.
                firstCourse.courseName = CourseDetailsActivity.courseName;
            } else {
                TaldaTraApp.getCourseManager().setCourse(null, false, 0);
            }
            // 3D shapes are fetched only when online and requested. An empty result from
            // download3dShapes fails the whole load with -1, while the flyover result below is not
            // checked.
            if (download3d && !offline) {
                // handler is used here without a null check, so a caller that asks for 3D data
                // must pass a handler.
                handler.sendMessage(handler.obtainMessage(2, context.getString(R.string.downloading_3d_data)));
                if (CourseApi.download3dShapes(context, courseId, firstCourse, handler, "shape3d1", "shape3d2").equals("")) {
                    throw new UnknownHostException();
                }
            }
            if (!offline && TaldaTraPrefs.isFlyoverEnabled(context) && !TaldaTraPrefs.getFlyoverUrl(context).equals("")) {
                CourseApi.downloadFlyover(context, handler, "shape3DFly");
            }
            // The first course holds both nines by now.
            return firstCourse.holes.size();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Android gives firstInstallTime and lastUpdateTime the same value at install and moves
     * lastUpdateTime on each update. A difference therefore means the package has been updated at
     * least once.
     */
    public static boolean isAppUpdated(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime
                    != context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads a single course for a new round, from hole 1, or from hole 10 when the session says
     * the round starts on the back nine. Only the hole-1 path marks an ending trial for a user
     * with no credits. It also marks the round started, but only when holes loaded, the user has
     * no basic subscription and the round is not a demo.
     */
    public static Integer fetchCourse(Context context, String courseId, Handler handler) {
        if (!Session.getInstance().isBackNineStart()) {
            Integer holeCount = loadCourseData(context, courseId, 1, false, handler, false);
            if (TaldaTraPrefs.isTrialActive(context) && Session.getInstance().getUser().credits < 1) {
                TaldaTraPrefs.setTrialEnding(context, true);
            }
            if (holeCount.intValue() > 0 && !SubscriptionUtils.hasBasicSubscription() && !Session.getInstance().isDemoRound()) {
                markRoundStarted(context, false);
            }
            return holeCount;
        }
        return loadCourseData(context, courseId, 10, false, handler, false);
    }

    /**
     * A null result and an empty list both mean the name is still free for this course.
     */
    private static boolean teeBoxExists(String name, int courseId) {
        ArrayList<TeeBox> teeBoxes = TaldaTraApp.getDatabase().findTeeBoxes(name, courseId);
        return teeBoxes != null && teeBoxes.size() > 0;
    }

    /**
     * Like fetchCourse, but it follows the combined-course preference and can request 3D data. On
     * the hole-1 path the round is marked started whatever the load returned, and the trial check
     * runs afterwards. The back-nine path does neither.
     */
    public static Integer fetchCourseWithMode(Context context, String courseId, boolean download3d, Handler handler,
            boolean offline, boolean unused) {
        if (!Session.getInstance().isBackNineStart()) {
            Integer holeCount = TaldaTraPrefs.isCombinedCourse(context)
                    ? loadCombinedCourse(context, courseId, TaldaTraPrefs.getFirstCombinationCourseId(context),
                            TaldaTraPrefs.getSecondCombinationCourseId(context), 1, download3d, handler, offline)
                    : loadCourseData(context, courseId, 1, download3d, handler, offline);
            markRoundStarted(context, download3d);
            if (TaldaTraPrefs.isTrialActive(context) && Session.getInstance().getUser().credits < 1) {
                TaldaTraPrefs.setTrialEnding(context, true);
            }
            return holeCount;
        }
        return loadCourseData(context, courseId, 10, download3d, handler, offline);
    }

    /**
     * Uses the application context, so no screen is needed; "connectivity" is the
     * ConnectivityManager service name. No active network gives false.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) TaldaTraApp.getAppContext().getSystemService("connectivity"))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads the course for a new or resumed round and returns a hole count, or -1 on any
     * exception. With no second course in the session, it reads firstcourse.xml or downloads it,
     * adds 3D and flyover data when online, and installs it as the manager's only course. With a
     * second course set, it first makes sure a first course is installed, then loads the second
     * and appends it at the second nine's start.
     */
    public static int loadCourseData(Context context, String courseId, int startHole, boolean download3d, Handler handler,
            boolean offline) {
        int size;
        try {
            CourseData course = new CourseData();
            if (Session.getInstance().getSecondCourseId().length() == 0) {
                if (fileExists(context.getFilesDir() + "/", "firstcourse.xml")) {
                    if (handler != null) {
                        // Two progress steps here: 0 before parsing, 50 after the course, then 100
                        // after the shapes.
                        handler.sendMessage(handler.obtainMessage(-1, getProgress(0, 2), 0));
                    }
                    byte[] courseBytes = readFile(context, "firstcourse.xml");
                    CourseApi.parseXml(new String(courseBytes), new CourseXmlHandler(context, course));
                    int step;
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(-1, getProgress(1, 2), 0));
                        step = 1;
                    } else {
                        step = 0;
                    }
                    byte[] shapeBytes = readFile(context, "shapes.xml");
                    ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
                    String shapesXml = shapeBytes != null ? new String(shapeBytes) : null;
                    if (shapeBytes != null) {
                        CourseApi.parseXml(shapesXml, shapesHandler);
                        ShapeStore.getInstance().setGreens(context, shapesHandler.getGreens(), course.holes.size());
                        ShapeStore.getInstance().setFairways(context, shapesHandler.getFairways(), course.holes.size());
                        ShapeStore.getInstance().setHazards(context, shapesHandler.getHazards(), course.holes.size());
                    }
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(-1, getProgress(step + 1, 2), 0));
                    }
                } else if (CourseApi.downloadCourse(context, courseId, course, true, true, NumberParser.parseInt(courseId), 1,
                        handler, 2, 0, "firstcourse.xml", true) == -1) {
                    throw new Exception();
                }
                if (download3d && !offline) {
                    handler.sendMessage(handler.obtainMessage(2, context.getString(R.string.downloading_3d_data)));
                    if (CourseApi.download3dShapes(context, courseId, course, handler, "shape3d1", "shape3d2").equals("")) {
                        throw new UnknownHostException();
                    }
                }
                if (!offline && TaldaTraPrefs.isFlyoverEnabled(context) && !TaldaTraPrefs.getFlyoverUrl(context).equals("")) {
                    CourseApi.downloadFlyover(context, handler, "shape3DFly");
                }
                // The first hole's green position fills the details screen's coordinates only
                // while either value is exactly 0.0. An empty hole list throws here and the load
                // ends with -1.
                PointXY center = course.holes.elementAt(0).green.location;
                if (CourseDetailsActivity.latitude == 0.0 || CourseDetailsActivity.longitude == 0.0) {
                    // green.location keeps latitude in y and longitude in x; the other point
                    // helpers below read it the same way.
                    CourseDetailsActivity.latitude = center.y;
                    CourseDetailsActivity.longitude = center.x;
                }
                Vector<HoleRecord> holes = course.holes;
                if (holes != null && holes.size() > 0) {
                    Session.getInstance().setCourseId(courseId);
                    ShapeStore.getInstance().setFirstHoleCount(context, course.holes.size());
                    ShapeStore.getInstance().setTotalHoleCount(context, course.holes.size());
                    TaldaTraApp.getCourseManager().setCourse(course, false, 0);
                    TaldaTraApp.getCourseManager().setStartHole(startHole);
                    TaldaTraApp.getCourseManager().saveCurrentHole(startHole, context);
                    course.courseId = courseId;
                } else {
                    TaldaTraApp.getCourseManager().setCourse(null, false, 0);
                }
                size = course.holes.size();
            } else {
                // Second-course path: 4 progress steps when the first course still has to be
                // loaded, 2 when the manager already holds it.
                int steps;
                if (TaldaTraApp.getCourseManager().currentCourse == null) {
                    steps = 4;
                } else {
                    steps = 2;
                }
                int step;
                int startStep;
                if (TaldaTraApp.getCourseManager().currentCourse == null) {
                    // The first course's id here comes from the current game; the courseId
                    // argument is not read on this path.
                    Game game = TaldaTraApp.getCourseManager().getCurrentGame(context);
                    if (fileExists(context.getFilesDir() + "/", "firstcourse.xml")) {
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(-1, getProgress(0, steps), 0));
                        }
                        byte[] courseBytes = readFile(context, "firstcourse.xml");
                        CourseApi.parseXml(new String(courseBytes), new CourseXmlHandler(context, course));
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(-1, getProgress(1, steps), 0));
                            step = 1;
                        } else {
                            step = 0;
                        }
                        byte[] shapeBytes = readFile(context, "shapes.xml");
                        ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
                        String shapesXml = shapeBytes != null ? new String(shapeBytes) : null;
                        if (shapeBytes != null) {
                            CourseApi.parseXml(shapesXml, shapesHandler);
                            ShapeStore.getInstance().setGreens(context, shapesHandler.getGreens(), course.holes.size());
                            ShapeStore.getInstance().setFairways(context, shapesHandler.getFairways(), course.holes.size());
                            ShapeStore.getInstance().setHazards(context, shapesHandler.getHazards(), course.holes.size());
                        }
                        if (handler != null) {
                            step++;
                            handler.sendMessage(handler.obtainMessage(-1, getProgress(step, steps), 0));
                        }
                        // After a cached first course, size restarts at 0. Only a download, or a
                        // second course with holes, sets the count the caller sees.
                        size = 0;
                    } else {
                        size = CourseApi.downloadCourse(context, "" + game.courseId, course,
                                TaldaTraApp.getCourseManager().isShapesEnabled(context), true, game.courseId, 10, handler,
                                steps, 0, "firstcourse.xml", true);
                        step = 0;
                    }
                    TaldaTraApp.getCourseManager().setCourse(course, false, 0);
                    course.courseId = "" + game.courseId;
                    Session.getInstance().setCourseId(course.courseId);
                    // The second download is told that 2 of the 4 steps are already done.
                    startStep = 2;
                } else {
                    size = 0;
                    startStep = 0;
                    step = 0;
                }
                CourseData secondCourse = new CourseData();
                if (fileExists(context.getFilesDir() + "/", "secondcourse.xml")) {
                    byte[] courseBytes = readFile(context, "secondcourse.xml");
                    CourseApi.parseXml(new String(courseBytes), new CourseXmlHandler(context, secondCourse));
                    if (handler != null) {
                        step++;
                        handler.sendMessage(handler.obtainMessage(-1, getProgress(step, steps), 0));
                    }
                    byte[] shapeBytes = readFile(context, "shapes_second.xml");
                    ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
                    String shapesXml = shapeBytes != null ? new String(shapeBytes) : null;
                    if (shapeBytes != null) {
                        CourseApi.parseXml(shapesXml, shapesHandler);
                        ShapeStore.getInstance().setSecondGreens(context, shapesHandler.getGreens(), secondCourse.holes.size());
                        ShapeStore.getInstance().setSecondFairways(context, shapesHandler.getFairways(), secondCourse.holes.size());
                        ShapeStore.getInstance().setSecondHazards(context, shapesHandler.getHazards(), secondCourse.holes.size());
                    }
                    if (handler != null) {
                        // With the first course already held (2 steps), a cached second course
                        // reports 50 and then 100 percent.
                        handler.sendMessage(handler.obtainMessage(-1, getProgress(step + 1, steps), 0));
                    }
                } else {
                    // The second download uses the session's second course id and the manager's
                    // second-nine start.
                    size = CourseApi.downloadCourse(context, Session.getInstance().getSecondCourseId(), secondCourse, true,
                            true, TaldaTraApp.getCourseManager().getSecondNineStart(), 10, handler, steps, startStep,
                            "secondcourse.xml", false);
                }
                if (download3d && !offline) {
                    handler.sendMessage(handler.obtainMessage(2, context.getString(R.string.downloading_3d_data)));
                    if (CourseApi.download3dShapes(context, Session.getInstance().getSecondCourseId(), secondCourse,
                            handler, "shape3d3", "shape3d4").equals("")) {
                        throw new UnknownHostException();
                    }
                }
                if (!offline && TaldaTraPrefs.isFlyoverEnabled(context) && !TaldaTraPrefs.getFlyoverUrl(context).equals("")) {
                    CourseApi.downloadFlyover(context, handler, "shape3DFly2");
                }
                Vector<HoleRecord> holes = secondCourse.holes;
                // Hole counts combine both courses. A 9-hole first course and a 9-hole second give
                // first 9, second 9 and total 18, and the method returns the second course's 9.
                if (holes != null && holes.size() > 0) {
                    ShapeStore.getInstance().setFirstHoleCount(context,
                            TaldaTraApp.getCourseManager().currentCourse.holes.size());
                    ShapeStore.getInstance().setSecondHoleCount(context, secondCourse.holes.size());
                    ShapeStore.getInstance().setTotalHoleCount(context,
                            TaldaTraApp.getCourseManager().currentCourse.holes.size() + secondCourse.holes.size());
                    TaldaTraApp.getCourseManager().setCourse(secondCourse, true,
                            TaldaTraApp.getCourseManager().getSecondNineStart());
                    TaldaTraApp.getCourseManager().setStartHole(startHole);
                    size = secondCourse.holes.size();
                } else {
                    TaldaTraApp.getCourseManager().setCourse(null, false, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            size = -1;
        }
        return size;
    }

    /**
     * Longest end distance first: end distances 200 and 150 return -1, so the 200 club sorts
     * ahead.
     */
    private static int compareByEndDistance(Club first, Club second) {
        int firstEnd = first.endDistance;
        int secondEnd = second.endDistance;
        if (firstEnd > secondEnd) {
            return -1;
        }
        if (firstEnd < secondEnd) {
            return 1;
        }
        return 0;
    }

    /**
     * Loads the course, or both nines, for editing club tracking on a game into the manager's
     * scoring course, not the playing course. Each course comes from a file named after its id or
     * from a download. Shapes and the shape store's first hole count are refreshed only when the
     * manager has no game or a different one, which keeps the round in play's shapes. The result
     * is read from the manager's edit course, or 0 if anything throws.
     */
    public static int loadClubTrackingCourse(Context context, String firstCourseId, String secondCourseId, int startHole,
            Handler handler, int gameId) {
        int holeCount = 0;
        try {
            CourseData course = new CourseData();
            if (fileExists(context.getFilesDir() + "/", firstCourseId + "club_tracking_first_course.xml")) {
                byte[] courseBytes = readFile(context, firstCourseId + "club_tracking_first_course.xml");
                String courseXml = new String(courseBytes);
                byte[] shapeBytes = readFile(context, "shapes.xml");
                CourseXmlHandler courseHandler = new CourseXmlHandler(context, course);
                ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
                CourseApi.parseXml(courseXml, courseHandler);
                course.courseId = firstCourseId;
                String shapesXml = shapeBytes != null ? new String(shapeBytes) : null;
                if ((TaldaTraApp.getCourseManager().getGameId() == 0 || TaldaTraApp.getCourseManager().getGameId() != gameId)
                        && shapeBytes != null) {
                    CourseApi.parseXml(shapesXml, shapesHandler);
                    ShapeStore.getInstance().setGreens(context, shapesHandler.getGreens(), course.holes.size());
                    ShapeStore.getInstance().setFairways(context, shapesHandler.getFairways(), course.holes.size());
                    ShapeStore.getInstance().setHazards(context, shapesHandler.getHazards(), course.holes.size());
                }
            } else {
                // This count is replaced just below by course.holes.size().
                holeCount = CourseApi.downloadClubTrackingCourse(context, firstCourseId, course, true, true,
                        NumberParser.parseInt(firstCourseId), 1, handler, 2, 0,
                        firstCourseId + "club_tracking_first_course.xml", true).holes.size();
            }
            holeCount = course.holes.size();
            TaldaTraApp.getCourseManager().setScoringCourse(course, false, 0);
            if (TaldaTraApp.getCourseManager().getGameId() == 0 || TaldaTraApp.getCourseManager().getGameId() != gameId) {
                ShapeStore.getInstance().setFirstHoleCount(context, course.holes.size());
            }
            // A null or empty second id means a single course, and the scoring course stays the
            // first one.
            if (secondCourseId != null && secondCourseId.length() != 0) {
                CourseData secondCourse = new CourseData();
                if (fileExists(context.getFilesDir() + "/", secondCourseId + "club_tracking_second_course.xml")) {
                    byte[] courseBytes = readFile(context, secondCourseId + "club_tracking_second_course.xml");
                    CourseApi.parseXml(new String(courseBytes), new CourseXmlHandler(context, secondCourse));
                    // The second shapes file is applied without the game-id guard used for the
                    // first course.
                    byte[] shapeBytes = readFile(context, "shapes_second.xml");
                    ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
                    String shapesXml = shapeBytes != null ? new String(shapeBytes) : null;
                    if (shapeBytes != null) {
                        CourseApi.parseXml(shapesXml, shapesHandler);
                        ShapeStore.getInstance().setSecondGreens(context, shapesHandler.getGreens(), secondCourse.holes.size());
                        ShapeStore.getInstance().setSecondFairways(context, shapesHandler.getFairways(), secondCourse.holes.size());
                        ShapeStore.getInstance().setSecondHazards(context, shapesHandler.getHazards(), secondCourse.holes.size());
                    }
                } else if (secondCourseId.length() > 0) {
                    holeCount += CourseApi.downloadClubTrackingCourse(context, secondCourseId, secondCourse, true, true,
                            NumberParser.parseInt(firstCourseId), 10, handler, 2, 0,
                            secondCourseId + "club_tracking_second_course.xml", false).holes.size();
                }
                Vector<HoleRecord> holes = secondCourse.holes;
                if (holes != null && holes.size() > 0) {
                    // The second nine is appended at the manager's second-nine start, and the
                    // start hole is stored with it.
                    TaldaTraApp.getCourseManager().setScoringCourse(secondCourse, true,
                            TaldaTraApp.getCourseManager().getSecondNineStart());
                    TaldaTraApp.getCourseManager().setStartHole(startHole);
                } else {
                    TaldaTraApp.getCourseManager().setScoringCourse(null, false, 0);
                }
            }
            // Whatever holeCount added up to above, the final value is the edit course's hole
            // count.
            holeCount = TaldaTraApp.getCourseManager().getEditCourse().holes.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holeCount;
    }

    /**
     * Same ordering as compareByEndDistance, longest end distance first; reorderClubs sorts with
     * it.
     */
    private static int compareByEndDistanceDescending(Club first, Club second) {
        int firstEnd = first.endDistance;
        int secondEnd = second.endDistance;
        if (firstEnd > secondEnd) {
            return -1;
        }
        if (firstEnd < secondEnd) {
            return 1;
        }
        return 0;
    }

    /**
     * Follows the same flow as loadClubTrackingCourse, using the manual_first and manual_second
     * course file names and the manual download with its two flags false. A second course read
     * from its file also gets its courseId set.
     */
    public static int downloadManualCourse(Context context, String firstCourseId, String secondCourseId, int startHole,
            Handler handler, int gameId) {
        int holeCount = 0;
        try {
            CourseData course = new CourseData();
            if (fileExists(context.getFilesDir() + "/", firstCourseId + "manual_first_course.xml")) {
                byte[] courseBytes = readFile(context, firstCourseId + "manual_first_course.xml");
                String courseXml = new String(courseBytes);
                byte[] shapeBytes = readFile(context, "shapes.xml");
                CourseXmlHandler courseHandler = new CourseXmlHandler(context, course);
                ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
                CourseApi.parseXml(courseXml, courseHandler);
                course.courseId = firstCourseId;
                String shapesXml = shapeBytes != null ? new String(shapeBytes) : null;
                if ((TaldaTraApp.getCourseManager().getGameId() == 0 || TaldaTraApp.getCourseManager().getGameId() != gameId)
                        && shapeBytes != null) {
                    CourseApi.parseXml(shapesXml, shapesHandler);
                    ShapeStore.getInstance().setGreens(context, shapesHandler.getGreens(), course.holes.size());
                    ShapeStore.getInstance().setFairways(context, shapesHandler.getFairways(), course.holes.size());
                    ShapeStore.getInstance().setHazards(context, shapesHandler.getHazards(), course.holes.size());
                }
            } else {
                holeCount = CourseApi.downloadManualCourse(context, firstCourseId, course, false, false,
                        NumberParser.parseInt(firstCourseId), 1, handler, 2, 0, firstCourseId + "manual_first_course.xml",
                        true).holes.size();
            }
            holeCount = course.holes.size();
            TaldaTraApp.getCourseManager().setScoringCourse(course, false, 0);
            if (TaldaTraApp.getCourseManager().getGameId() == 0 || TaldaTraApp.getCourseManager().getGameId() != gameId) {
                ShapeStore.getInstance().setFirstHoleCount(context, course.holes.size());
            }
            if (secondCourseId != null && secondCourseId.length() != 0) {
                CourseData secondCourse = new CourseData();
                if (fileExists(context.getFilesDir() + "/", secondCourseId + "manual_second_course.xml")) {
                    byte[] courseBytes = readFile(context, secondCourseId + "manual_second_course.xml");
                    CourseApi.parseXml(new String(courseBytes), new CourseXmlHandler(context, secondCourse));
                    secondCourse.courseId = secondCourseId;
                    byte[] shapeBytes = readFile(context, "shapes_second.xml");
                    ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
                    String shapesXml = shapeBytes != null ? new String(shapeBytes) : null;
                    if (shapeBytes != null) {
                        CourseApi.parseXml(shapesXml, shapesHandler);
                        ShapeStore.getInstance().setSecondGreens(context, shapesHandler.getGreens(), secondCourse.holes.size());
                        ShapeStore.getInstance().setSecondFairways(context, shapesHandler.getFairways(), secondCourse.holes.size());
                        ShapeStore.getInstance().setSecondHazards(context, shapesHandler.getHazards(), secondCourse.holes.size());
                    }
                } else if (secondCourseId.length() > 0) {
                    holeCount += CourseApi.downloadManualCourse(context, secondCourseId, secondCourse, false, false,
                            NumberParser.parseInt(firstCourseId), 10, handler, 2, 0,
                            secondCourseId + "manual_second_course.xml", false).holes.size();
                }
                Vector<HoleRecord> holes = secondCourse.holes;
                if (holes != null && holes.size() > 0) {
                    TaldaTraApp.getCourseManager().setScoringCourse(secondCourse, true,
                            TaldaTraApp.getCourseManager().getSecondNineStart());
                    TaldaTraApp.getCourseManager().setStartHole(startHole);
                } else {
                    TaldaTraApp.getCourseManager().setScoringCourse(null, false, 0);
                }
            }
            holeCount = TaldaTraApp.getCourseManager().getEditCourse().holes.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holeCount;
    }

    /**
     * text must be what the field currently holds; setSelection throws for an index beyond the
     * field's length.
     */
    private static void moveCursorToEnd(CustomEditText editText, String text) {
        editText.setSelection(text.length());
    }

    /**
     * Hole-1 starts fetch approach and putt data; back-nine starts skip the fetch. Both give 0.
     */
    public static Integer loadApproachData(Context context, String courseId, boolean download3d, Handler handler,
            boolean offline, boolean unused) {
        Integer none = 0;
        return !Session.getInstance().isBackNineStart()
                ? Integer.valueOf(downloadApproachData(context, courseId, 1, download3d, handler, offline)) : none;
    }

    /**
     * Action id 6 is EditorInfo.IME_ACTION_DONE. The typed score is saved as confirmed (source 1)
     * and the dialog closes. Returning false lets the keyboard's own handling of the action go on.
     */
    private static boolean onScoreEditorAction(CustomEditText scoreText, Activity activity, ResultCallback callback,
            Dialog dialog, TextView view, int actionId, KeyEvent event) {
        if (actionId == 6) {
            int score = NumberParser.parseInt(scoreText.getText().toString());
            hideKeyboard(activity, scoreText);
            saveRoundScore(activity, score, 1, callback);
            dialog.dismiss();
        }
        return false;
    }

    /**
     * Fetches approach and putt 3D shapes only for a single course with no second id in the
     * session, and only when 3D is requested and online. Any error is printed, and the result is
     * always 0.
     */
    public static int downloadApproachData(Context context, String courseId, int startHole, boolean download3d,
            Handler handler, boolean offline) {
        try {
            CourseData course = new CourseData();
            if (Session.getInstance().getSecondCourseId().length() == 0 && download3d && !offline) {
                CourseApi.downloadApproachShapes(context, courseId, course, handler,
                        context.getString(R.string.downloading_approach_putt), "shape3d1", "shape3d2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same steps as pressing Done on the keyboard: parse the score, hide the keyboard, save with
     * source 1, close.
     */
    private static void onScoreConfirmClick(CustomEditText scoreText, Activity activity, ResultCallback callback,
            Dialog dialog, View view) {
        int score = NumberParser.parseInt(scoreText.getText().toString());
        hideKeyboard(activity, scoreText);
        saveRoundScore(activity, score, 1, callback);
        dialog.dismiss();
    }

    /**
     * The added 0.5 makes a later int cast round instead of truncate. 10 dp at density 1.37 is
     * 13.7, returned as 14.2, which casts to 14.
     */
    public static float dpToPx(Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density + 0.5F;
    }

    /**
     * Skip keeps a previously saved score: a positive saved value is stored again with source 0,
     * so the callback gets 2. Otherwise 0 is saved and the callback gets 0.
     */
    private static void onScoreSkipClick(Activity activity, CustomEditText scoreText, String savedScore,
            ResultCallback callback, Dialog dialog, View view) {
        hideKeyboard(activity, scoreText);
        if (NumberParser.parseInt(savedScore) > 0) {
            saveRoundScore(activity, NumberParser.parseInt(savedScore), 0, callback);
        } else {
            saveRoundScore(activity, 0, 0, callback);
        }
        dialog.dismiss();
    }

    // Rejects zip entries that would be written outside the target folder
    private static void checkZipPath(File file, String folderPath) throws Exception {
        String folderCanonicalPath = new File(folderPath).getCanonicalPath();
        String fileCanonicalPath = file.getCanonicalPath();
        // Both paths are canonical, so ".." segments are resolved before the prefix test. An entry
        // named "../x" under folder "shapes" resolves beside that folder and is rejected.
        if (!fileCanonicalPath.startsWith(folderCanonicalPath)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", fileCanonicalPath));
        }
    }

    /**
     * The chosen settings screen returns to the activity's onActivityResult with requestCode.
     */
    public static void openLocationSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), requestCode);
    }

    // Extracts .shp and .jpg entries; files that already exist are renumbered by adding 9
    public static void unzipShapes(Context context, String zipName, String folderName, CourseData course, int from, int to)
            throws IOException {
        // The shapes folder lives in internal storage and is created when missing. The zip is also
        // read from internal storage by name.
        File folder = new File(context.getFilesDir(), folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File zipFile = context.getFileStreamPath(zipName);
        FileInputStream fileStream = new FileInputStream(zipFile);
        ZipInputStream zipStream = new ZipInputStream(fileStream);
        byte[] buffer = new byte[8192];
        ArrayList<String> entryNames = new ArrayList<>();
        while (true) {
            ZipEntry nextEntry = zipStream.getNextEntry();
            if (nextEntry == null) {
                zipStream.close();
                return;
            }
            entryNames.add(nextEntry.getName());
            // Entries are filtered by the last three characters of their names; other entries are
            // skipped unread, which getNextEntry steps over. A name shorter than three characters
            // makes substring throw, and the exception leaves the method.
            if (!nextEntry.getName().substring(nextEntry.getName().length() - 3).equals("shp")
                    && !nextEntry.getName().substring(nextEntry.getName().length() - 3).equals("jpg")) {
                continue;
            }
            File target = new File(folder, nextEntry.getName());
            // An entry whose path resolves outside the folder stops the whole extraction after
            // closing the stream; files already written stay.
            try {
                checkZipPath(target, folder.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                zipStream.close();
                return;
            }
            int newNumber;
            // An existing file whose entry name starts with "H" is renamed by adding 9 to the
            // number after the last H: "H3.shp" becomes "H12.shp". An existing "4.jpg" becomes
            // "13.jpg". If the new name already exists too, it is overwritten.
            if (nextEntry.getName().substring(0, 1).equals("H") && target.exists()) {
                Logger2.debug("file already exist", target.getAbsolutePath());
                String baseName = nextEntry.getName().substring(0, nextEntry.getName().indexOf('.'));
                int number = NumberParser.parseInt(baseName.substring(baseName.lastIndexOf("H") + 1));
                Logger2.debug("filename", "" + number);
                newNumber = number + 9;
                target = new File(folder, "H" + newNumber + ".shp");
                Logger2.debug("file new name", "" + newNumber);
            } else if (nextEntry.getName().substring(nextEntry.getName().length() - 3).equals("jpg") && target.exists()) {
                Logger2.debug("file already exist", target.getAbsolutePath());
                int number = NumberParser.parseInt(nextEntry.getName().substring(0, nextEntry.getName().indexOf('.')));
                Logger2.debug("filename", "" + number);
                newNumber = number + 9;
                target = new File(folder, newNumber + ".jpg");
                Logger2.debug("file new name", "" + newNumber);
            }
            Logger2.debug("3DSHAPE", target.getAbsolutePath());
            // Copies the entry in 8 KB chunks until read returns -1 at the end of that entry.
            FileOutputStream outputStream = new FileOutputStream(target);
            while (true) {
                int read = zipStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            zipStream.closeEntry();
        }
    }

    /**
     * The camera app writes the photo into file through this app's FileProvider. The authority is
     * the package name plus ".provider", which must match the provider declared in the manifest.
     * The result arrives with request code 10052.
     */
    public static void launchCamera(Activity activity, File file) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output",
                FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file));
        activity.startActivityForResult(intent, 10052);
    }

    /**
     * Extracts every entry of an internal-storage zip into a folder of external storage, or into
     * the internal files directory when folderName is null. Only the target folder itself is
     * created, so entries inside nested paths need their parent folders to exist already.
     */
    public static void unzipFile(Context context, String zipName, String folderName) throws IOException {
        File folder;
        if (folderName != null) {
            folder = new File(context.getExternalFilesDir(null), folderName);
        } else {
            folder = context.getFilesDir();
        }
        File zipFile = context.getFileStreamPath(zipName);
        FileInputStream fileStream = new FileInputStream(zipFile);
        ZipInputStream zipStream = new ZipInputStream(fileStream);
        byte[] buffer = new byte[8192];
        ArrayList<String> entryNames = new ArrayList<>();
        folder.mkdirs();
        while (true) {
            ZipEntry nextEntry = zipStream.getNextEntry();
            if (nextEntry == null) {
                zipStream.close();
                return;
            }
            entryNames.add(nextEntry.getName());
            File target = new File(folder, nextEntry.getName());
            try {
                checkZipPath(target, folder.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                zipStream.close();
                return;
            }
            Logger2.debug("3DSHAPE", target.getAbsolutePath());
            FileOutputStream outputStream = new FileOutputStream(target);
            while (true) {
                int read = zipStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            zipStream.closeEntry();
        }
    }

    /**
     * TIRAMISU and later use the system photo picker, with at most 10 images and request code
     * 10050. Older versions use ACTION_PICK on the external image store with multiple selection
     * and request code 10051, so the result handler can tell which picker answered.
     */
    public static void pickImages(Activity activity) {
        Intent intent;
        int requestCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent("android.provider.action.PICK_IMAGES");
            intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 10);
            intent.setType("image/*");
            requestCode = 10050;
        } else {
            intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            requestCode = 10051;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Truncates rather than rounds to one decimal and drops a trailing ".0". 3.47 gives tenths 34
     * and "3.4", and 5.0 gives "5".
     */
    public static String formatOneDecimal(double value) {
        int tenths = (int) (value * 10.0);
        int decimal = tenths % 10;
        if (decimal == 0) {
            return "" + tenths / 10;
        }
        return tenths / 10 + "." + decimal;
    }

    /**
     * toggleSoftInput(2, 0) passes InputMethodManager.SHOW_FORCED. Because it toggles, calling it
     * while the keyboard is already open hides it.
     */
    public static void showKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService("input_method")).toggleSoftInput(2, 0);
    }

    /**
     * Uses the device's default time zone and adds no offset, giving text shaped
     * yyyy/MM/ddTHH:mm:ss. Readers must know which zone the device was in.
     */
    public static String formatIsoDate(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date).replace(" ", "T");
    }

    /**
     * Splits "name|type|days" on literal pipes; the pipe is escaped because split takes a regex.
     * days is optional and becomes "", while text with fewer than two parts throws
     * ArrayIndexOutOfBoundsException. The bundle is also stored on the session user, where
     * showCouponSuccessDialog reads it.
     */
    public static CouponBundle parseBundleInfo(String text) {
        String[] parts = text.split("\\|");
        CouponBundle bundle = new CouponBundle();
        bundle.setName(parts[0]);
        bundle.setType(parts[1]);
        bundle.setDays(parts.length > 2 ? parts[2] : "");
        Session.getInstance().getUser().couponBundle = bundle;
        return bundle;
    }

    /**
     * Returns the direction from "from" to "to" in degrees: 0 along +y, 180 along -y, +90 along +x
     * and -90 along -x. For example, (0,0) to (10,0) gives atan(10/0) = 90, then 180 - 90 = 90.
     * Identical points give 0/0 and so NaN.
     */
    public static double angleBetweenPoints(PointF from, PointF to) {
        PointF corner = new PointF();
        float x = from.x;
        corner.x = x;
        float toY = to.y;
        corner.y = toY;
        float fromY = from.y;
        float deltaY = fromY < toY ? toY - fromY : fromY - toY;
        float toX = to.x;
        double degrees = Math.toDegrees(Math.atan((toX < x ? x - toX : toX - x) / deltaY));
        if (from.y >= to.y) {
            degrees = 180.0 - degrees;
            if (!(from.x > to.x)) {
                return degrees;
            }
        } else if (!(from.x > to.x)) {
            return degrees;
        }
        degrees *= -1.0;
        return degrees;
    }

    /**
     * Parses the whole string with a namespace-aware SAX parser and feeds its events to the
     * handler. Parse errors are printed and swallowed, so the handler keeps only what it collected
     * before the error. getBytes uses the platform default charset, which is UTF-8 on Android.
     */
    public static void parseXml(String xml, DefaultHandler handler) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // Not every parser supports these features
            }
            factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes()), handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer mean that truncates: 7 and 8 give 7. getClubList sorts clubs by this value.
     */
    public static int average(int first, int second) {
        return (first + second) / 2;
    }

    // Result passed to the callback: 1 = score confirmed, 2 = saved score kept on skip, 0 = no score
    public static void saveRoundScore(Activity activity, int score, int source, ResultCallback callback) {
        // Records the total, the end date and the scored flag on the current game. It then clears
        // the round's preference, session and file state, and calls the callback only after that
        // cleanup.
        Game game = TaldaTraApp.getCourseManager().getCurrentGame(activity);
        TaldaTraApp.getDatabase().setGameScore(game.gameId, score);
        TaldaTraApp.getDatabase().setGameEndDate(game.gameId, new Date());
        GolfDataStore database = TaldaTraApp.getDatabase();
        int gameId = game.gameId;
        // A score of 0 or less marks the game unscored and writes no hole row.
        database.setGameScored(gameId, score > 0 ? 1 : 0);
        if (score > 0) {
            createFirstHoleScore(game, score);
        }
        TaldaTraPrefs.setAutoAdvanceShown(activity, false);
        TaldaTraPrefs.setScoreTipShown(activity, false);
        // Demo rounds advance the tutorial: finishing step one readies step two, and finishing
        // step three marks it done. Normal rounds instead clear the first-play tips.
        if (Session.getInstance().isDemoRound()) {
            TaldaTraPrefs.setDemoRoundActive(activity, false);
            if (TaldaTraPrefs.isDemoStepOne(activity)) {
                TaldaTraPrefs.setDemoStepOneDone(activity, true);
                TaldaTraPrefs.setDemoStepTwoReady(activity, true);
                TaldaTraPrefs.setDemoStepTwoDone(activity, false);
                TaldaTraPrefs.setHintVisible(activity, false);
            }
            if (TaldaTraPrefs.isDemoStepThree(activity)) {
                TaldaTraPrefs.setDemoStepThreeDone(activity, true);
                TaldaTraPrefs.setDemoStepFourReady(activity, false);
                TaldaTraPrefs.setHintVisible(activity, false);
            }
        } else {
            TaldaTraPrefs.setFirstRoundTip(activity, false);
            TaldaTraPrefs.setPlayTipShown(activity, false);
            TaldaTraApp.getTrackingManager().putBoolean(activity, "prefs_is_first_time_for_play_golf",
                    "isFirstTImeForPlayGolf", false);
        }
        if (TaldaTraPrefs.isFirstRound(activity)) {
            TaldaTraPrefs.setFirstRound(activity, false);
            TaldaTraPrefs.setOneRoundCompleted(activity, true);
        }
        Session.getInstance().setScoringStarted(false);
        TaldaTraApp.getCourseManager().clearRound(activity);
        Session.getInstance().getPendingShots().clear();
        // Removes the 3D and flyover data of both courses, the same folder names the loaders
        // download into.
        clearExternalFolder(activity, "shape3d1");
        clearExternalFolder(activity, "shape3d2");
        clearExternalFolder(activity, "shape3d3");
        clearExternalFolder(activity, "shape3d4");
        clearExternalFolder(activity, "shape3DFly");
        clearExternalFolder(activity, "shape3DFly2");
        clearInternalFolder(activity, "greenshapes");
        if (callback != null) {
            // Trace: score 72 with source 1 gives 1, score 72 with source 0 gives 2, and score 0
            // with any source gives 0. A positive score with a source other than 0 or 1 also gives
            // 0.
            callback.onResult(score <= 0 || source != 1 ? score > 0 && source == 0 ? 2 : 0 : 1);
        }
    }

    /**
     * Midpoint that rounds toward end: start 150 and end 175 give 175 - 12 = 163. A negative
     * result is clamped to 0.
     */
    public static int computeMidpoint(int start, int end) {
        int midpoint = end - (end - start) / 2;
        if (midpoint < 0) {
            return 0;
        }
        return midpoint;
    }

    /**
     * Closes a finished round in a fixed order. Non-subscribers outside demo mode are charged a
     * credit and the end-of-round server task starts. Round, combined-course, session and cart
     * state is reset, and the round is shared if enabled. The round details screen opens when the
     * source allows, refresh intents are broadcast, and the rate-prompt event may be logged.
     */
    public static void endRound(Context context, int gameId, String message, int source, boolean unused) {
        if (!SubscriptionUtils.hasBasicSubscription() && !Session.getInstance().isDemoRound()) {
            // Unlimited users keep their credit count. Otherwise the stored credit count becomes
            // the session user's count minus one.
            if (!TaldaTraPrefs.isUnlimited(context)) {
                TaldaTraPrefs.setRemainingCredits(context, Session.getInstance().getUser().credits - 1);
            }
            // The task runs in the background after the credit update and closes an ending trial
            // or refreshes the profile.
            new EndRoundTask().execute(new Context[]{context});
        }
        TaldaTraPrefs.setRoundCountForSurvey(context, TaldaTraPrefs.getRoundCountForSurvey(context) + 1);
        Session.getInstance().setInRound(false);
        if (TaldaTraPrefs.isRoundPaused(context)) {
            TaldaTraPrefs.setRoundPaused(context, false);
        }
        if (TaldaTraPrefs.isCombinedCourse(context)) {
            TaldaTraPrefs.setCombinedCourse(context, false);
            TaldaTraPrefs.setFirstCombinationCourseId(context, "");
            TaldaTraPrefs.setSecondCombinationCourseId(context, "");
        }
        TaldaTraApp.getCourseManager().setPlaying(context, false);
        Session.getInstance().setActiveRoundKey("");
        TaldaTraApp.getCourseManager().reset(context);
        TaldaTraPrefs.setHintVisible(context, false);
        Session.getInstance().setFirstCourseXml(context, "");
        Session.getInstance().setSecondCourseXml(context, "");
        Session.getInstance().setFirstShapesXml(context, "");
        Session.getInstance().setSecondShapesXml(context, "");
        Session.getInstance().setRoundSaved(context, false);
        TaldaTraPrefs.setFirstCourseName(context, "");
        TaldaTraPrefs.setSecondCourseName(context, "");
        // The game's course id is field 2 of getGameInfo. The number of games on that course is
        // passed to shareRound as text.
        int courseId = NumberParser.parseInt(TaldaTraApp.getDatabase().getGameInfo("" + gameId)[2]);
        int roundCount = TaldaTraApp.getDatabase().getCourseGameCount(courseId);
        if (TaldaTraPrefs.isShareEnabled(context)) {
            TaldaTraApp.getCourseManager().shareRound(context, courseId, gameId, "" + roundCount);
        }
        Intent graphIntent;
        Intent playTextIntent;
        // Logged-in users of account type 0 with scoring on get the details screen for every
        // source except 4, and the refresh broadcasts go out only along with it. Everyone else
        // gets the screen only for source 2, and the broadcasts always go out.
        if (Session.getInstance().isLoggedIn() && Session.getInstance().getUser().accountType == 0
                && Session.getInstance().getUser().scoringEnabled == 1) {
            if (4 != source) {
                Bundle bundle = new Bundle();
                Intent detailIntent = new Intent(context, RoundDetailActivity.class);
                bundle.putString("gameId", "" + gameId);
                // golf_played is set only when ending from the home or play screen, and not in a
                // demo round.
                if ((context instanceof HomeActivity || context instanceof PlayActivity)
                        && !Session.getInstance().isDemoRound()) {
                    bundle.putBoolean("golf_played", true);
                }
                detailIntent.putExtras(bundle);
                context.startActivity(detailIntent);
                graphIntent = new Intent("update_graph");
                playTextIntent = new Intent("com.taldatra.homeaction.updateplaytext");
                LocalBroadcastManager.getInstance(context).sendBroadcast(graphIntent);
                LocalBroadcastManager.getInstance(context).sendBroadcast(playTextIntent);
            }
        } else {
            if (2 == source) {
                Bundle bundle = new Bundle();
                Intent detailIntent = new Intent(context, RoundDetailActivity.class);
                bundle.putString("gameId", "" + gameId);
                if ((context instanceof HomeActivity || context instanceof PlayActivity)
                        && !Session.getInstance().isDemoRound()) {
                    bundle.putBoolean("golf_played", true);
                }
                detailIntent.putExtras(bundle);
                context.startActivity(detailIntent);
            }
            graphIntent = new Intent("update_graph");
            playTextIntent = new Intent("com.taldatra.homeaction.updateplaytext");
            LocalBroadcastManager.getInstance(context).sendBroadcast(graphIntent);
            LocalBroadcastManager.getInstance(context).sendBroadcast(playTextIntent);
        }
        // The rate-prompt event (id 90) is logged only once. The shown flag is set before the
        // event is logged.
        if (!TaldaTraPrefs.isRatePromptShown(context) && TaldaTraPrefs.isRatePromptEligible(context)) {
            TaldaTraPrefs.setRatePromptShown(context, true);
            logEvent(context, 90, "", PlayActivity.isRoundInProgress(), Session.getInstance().getCourseName(), 0);
        }
        // Zero coordinates mean "no fix" to readers of the tracker, such as waitForGps.
        LocationTracker.getInstance().setLatitude(0.0);
        LocationTracker.getInstance().setLongitude(0.0);
        // Turns tournament mode off in the preferences and tells the 3D green view to leave it
        // too.
        if (TaldaTraPrefs.isTournamentModeOn(context)) {
            TaldaTraPrefs.setTournamentModeOn(context, false);
            TaldaTraApp.sendUnityMessage("Green3DViewController", "NativeDectivateTournamentMode", "");
        }
        // Every cart setting is cleared whether or not a cart was connected. The closing log line
        // is written only when a cart log id exists.
        TaldaTraPrefs.setCartSessionStart(context, 0L);
        TaldaTraPrefs.setCartId(context, "");
        if (!TaldaTraPrefs.getCartLogId(context).isEmpty()) {
            Logger2.sendEvent(context, "Ezgo Log.txt", "\t****** Process End Round - Game End ******\n\n\n");
        }
        TaldaTraPrefs.setEzgoSessionId(context, "");
        TaldaTraPrefs.setCartFleetId(context, "");
        TaldaTraPrefs.setCartConnected(context, false);
        TaldaTraPrefs.setCartCourseId(context, "");
        TaldaTraPrefs.setCartBaseUrl(context, "");
        TaldaTraPrefs.setCartDeviceId(context, "");
        TaldaTraPrefs.setCartApiKey(context, "");
        TaldaTraPrefs.setCartModeEnabled(context, false);
    }

    // Intersections of the line through start and end with the circle of the given radius around center
    public static List<Point> circleIntersections(Point start, Point end, Point center, double radius) {
        int endX = end.x;
        int startX = start.x;
        double deltaX = endX - startX;
        int endY = end.y;
        int startY = start.y;
        double deltaY = endY - startY;
        // Works relative to start: the line is start + t*(dx, dy), and centerX and centerY are the
        // circle centre's offset from start.
        double centerX = center.x - startX;
        double centerY = center.y - startY;
        double lengthSquared = deltaX * deltaX + deltaY * deltaY;
        double projection = (deltaX * centerX + deltaY * centerY) / lengthSquared;
        // Solving |t*d - C| = radius gives t*t - 2*p*t + c = 0 with p = projection, so t = p ±
        // sqrt(discriminant). A negative discriminant means the line misses the circle, and null
        // is returned rather than an empty list.
        double discriminant = projection * projection
                - (centerX * centerX + centerY * centerY - radius * radius) / lengthSquared;
        if (discriminant < 0.0) {
            return null;
        }
        double sqrt = Math.sqrt(discriminant);
        double negProjection = -projection;
        double firstFactor = negProjection + sqrt;
        double secondFactor = negProjection - sqrt;
        // Points are start - d*factor with factor = -p ± sqrt. Start (0,0), end (10,0), centre
        // (5,0) and radius 3 give p = 0.5 and sqrt = 0.3, so the points are (2,0) and (8,0). The
        // int casts truncate toward zero.
        Point firstPoint = new Point((int) (start.x - deltaX * firstFactor), (int) (start.y - firstFactor * deltaY));
        // Exact tangency gives one point. With doubles an exact 0.0 is rare, so a nearly tangent
        // line usually gets two close points.
        if (discriminant == 0.0) {
            return Collections.singletonList(firstPoint);
        }
        return Arrays.asList(new Point[]{firstPoint,
                new Point((int) (start.x - deltaX * secondFactor), (int) (start.y - deltaY * secondFactor))});
    }

    /**
     * Reads the whole file in a single read of available() bytes. Any failure, a missing file
     * included, gives null, which the loaders use to treat the shapes files as optional.
     */
    public static byte[] readFile(Context context, String name) {
        byte[] result = null;
        try {
            FileInputStream stream = context.openFileInput(name);
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            stream.close();
            result = bytes;
        } catch (Exception e) {}
        return result;
    }

    /**
     * Maps the club type to a group number, then the group to a colour resource. Hybrid and Iron
     * are blue, Wedge is orange, Putter and the empty type are black, and Driver, Wood and unknown
     * types get the brand green. A null type throws from the string switch.
     */
    public static int getClubColor(String clubType) {
        int group;
        switch (clubType) {
            case "Hybrid":
                group = 0;
                break;
            case "Putter":
                group = 3;
                break;
            case "":
                group = 4;
                break;
            case "Iron":
                group = 1;
                break;
            case "Wood":
                group = 6;
                break;
            case "Wedge":
                group = 2;
                break;
            case "Driver":
                group = 5;
                break;
            default:
                group = -1;
                break;
        }
        return group != 0 && group != 1
                ? group != 2 ? group != 3 && group != 4 ? R.color.glx_brand_green : R.color.black : R.color.club_wedge_orange
                : R.color.my_bag_iron_hybrid_blue;
    }

    /**
     * Literal replacement, not regex, of each non-overlapping match from left to right: "aa" in
     * "aaa" with "b" gives "ba". target must not be empty, since an empty target is found at start
     * every time and the loop would not end.
     */
    public static String replaceAll(String text, String target, String replacement) {
        StringBuffer buffer = new StringBuffer();
        int indexOf = text.indexOf(target);
        int length = target.length();
        int start = 0;
        for (; indexOf != -1; indexOf = text.indexOf(target, start)) {
            buffer.append(text.substring(start, indexOf));
            buffer.append(replacement);
            start = indexOf + length;
        }
        return buffer.append(text.substring(start, text.length())).toString();
    }

    /**
     * Wood and Driver share one icon, as do Hybrid and Iron, and Putter and the empty type.
     * Unknown types give 0, meaning no drawable.
     */
    public static int getClubDrawable(String clubType) {
        clubType.hashCode();
        int icon = 0;
        switch (clubType) {
            case "Hybrid":
            case "Iron":
                icon = R.drawable.club_g2;
                break;
            case "Putter":
            case "":
                icon = R.drawable.icon_putter;
                break;
            case "Wood":
            case "Driver":
                icon = R.drawable.club_g1;
                break;
            case "Wedge":
                icon = R.drawable.club_g3;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Creates the shared wake lock if none exists, so the check below has an object; flag 10 is
     * PowerManager.SCREEN_BRIGHT_WAKE_LOCK. It releases only when the lock is held, because
     * releasing an unheld lock throws.
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void releaseWakeLock(Context context) {
        if (TaldaTraApp.wakeLock == null) {
            TaldaTraApp.wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(10, "AppWakeLock");
        }
        PowerManager.WakeLock wakeLock = TaldaTraApp.wakeLock;
        if (wakeLock != null && wakeLock.isHeld()) {
            TaldaTraApp.wakeLock.release();
        }
    }

    /**
     * Same grouping as getClubDrawable with a second icon set; unknown types give 0.
     */
    public static int getClubIcon(String clubType) {
        clubType.hashCode();
        int icon = 0;
        switch (clubType) {
            case "Hybrid":
            case "Iron":
                icon = R.drawable.club_iron_blue;
                break;
            case "Putter":
            case "":
                icon = R.drawable.icon_putter;
                break;
            case "Wood":
            case "Driver":
                icon = R.drawable.icon_driver;
                break;
            case "Wedge":
                icon = R.drawable.club_iron_orange;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Clears the per-hole approach and putts flags for holes 1 to 18, under keys such as
     * "3approach" and "3putts".
     */
    public static void resetApproachPutts(Context context) {
        for (int hole = 1; hole <= 18; hole++) {
            TaldaTraPrefs.setBooleanPrefKeyed(context, hole + "approach", false);
            TaldaTraPrefs.setBooleanPrefKeyed(context, hole + "putts", false);
        }
    }

    /**
     * Wedges show their own name. Other clubs show number and group, such as "7 Iron", or just the
     * group when the number is 0, such as "Driver".
     */
    public static String getClubLabel(Club club) {
        return club.groupName.equalsIgnoreCase("Wedge") ? club.name : club.clubNumber != 0 ? club.clubNumber + " " + club.groupName : club.groupName;
    }

    /**
     * Rounds by formatting with pattern 0.00 and US symbols, so the text always has a dot and
     * parses back on any device locale: 12.3456 becomes 12.35. On any error the result is 0.
     */
    @SuppressLint("UseValueOf")
    public static float roundTwoDecimals(double value) {
        double rounded = 0.0;
        try {
            NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            rounded = new Double(format.format(value)).floatValue();
        } catch (Exception e) {}
        return (float) rounded;
    }

    /**
     * Mode 6 is BigDecimal.ROUND_HALF_EVEN. new BigDecimal(double) keeps the exact binary value,
     * so 2.675, stored slightly below, rounds to 2.67 at scale 2.
     */
    public static double round(double value, int scale) {
        return new BigDecimal(value).setScale(scale, 6).doubleValue();
    }

    /**
     * Reads thermal zone 0 in millidegrees through a cat process and maps the Celsius value to
     * four state names: below 25, 25 to 50, 50 to 75, and 75 or above. Any failure, non-numeric
     * output included, gives the nominal name.
     */
    public static String getThermalState() {
        String state = "NSProcessInfoThermalStateNominal";
        try {
            Process process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            float temperature = Float.parseFloat(new BufferedReader(new InputStreamReader(process.getInputStream())).readLine())
                    / 1000.0F;
            if (temperature >= 75.0F) {
                state = "NSProcessInfoThermalStateCritical";
            } else if (temperature >= 50.0F) {
                state = "NSProcessInfoThermalStateSerious";
            } else if (temperature >= 25.0F) {
                state = "NSProcessInfoThermalStateFair";
            }
            return state;
        } catch (Exception e) {
            e.printStackTrace();
            return "NSProcessInfoThermalStateNominal";
        }
    }

    /**
     * The new photo id is one more than the highest stored PhotoId; with no cursor it is 1. The
     * inserted row has six values: id, path, caption, hole number, then two zeros.
     */
    public static int addRoundPhoto(String path, String caption, int holeNumber) {
        Cursor cursor = TaldaTraApp.database.rawQuery("SELECT max(PhotoId) FROM CHPhotos", null);
        int photoId;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            photoId = cursor.getInt(0) + 1;
        } else {
            photoId = 1;
        }
        if (cursor != null) {
            cursor.close();
        }
        TaldaTraApp.database.execSQL("INSERT INTO CHPhotos VALUES (?,?,?,?,?,?)",
                new String[]{"" + photoId, path, "" + caption, "" + holeNumber, "0", "0"});
        return photoId;
    }

    /**
     * Reads firstInstallTime by reflection and formats it in UTC as yyyy-MM-dd HH:mm:ss. Any
     * failure gives an empty string.
     */
    public static String getInstallDate(Context context) {
        try {
            long installTime = PackageInfo.class.getField("firstInstallTime")
                    .getLong(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(new Date(installTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fits the bitmap into 70x70, keeping its aspect ratio: 700x350 uses scale 0.1 and becomes
     * 70x35. Smaller images are scaled up to the same box.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        float scale = Math.min(70.0F / bitmap.getWidth(), 70.0F / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(scale * bitmap.getHeight()), true);
    }

    /**
     * Midpoint of the club's range, rounded toward the end distance: 150 to 175 gives 175 - 12 =
     * 163. It is the same formula as computeMidpoint, without the clamp.
     */
    private static int getMidDistance(Club club) {
        int end = club.endDistance;
        return end - (end - club.startDistance) / 2;
    }

    /**
     * Builds a distance event from the manager's round fields (second-nine start, game id, tee box
     * and round type) and the session user. It stamps the event with the time in seconds and the
     * session's position, records it, then tries to upload. The two empty strings fill the detail
     * slots.
     */
    public static void logRoundEvent(Context context, int eventId, String value, boolean playing, String courseName,
            int holeNumber, double distance) {
        double timestamp = System.currentTimeMillis() / 1000.0;
        String event = CourseApi.buildDistanceEvent(context, eventId, value,
                TaldaTraApp.getCourseManager().getSecondNineStart(), TaldaTraApp.getCourseManager().getGameId(),
                TaldaTraApp.getCourseManager().getTeeBoxId(), Session.getInstance().getUser().playerId, playing,
                TaldaTraApp.getCourseManager().getTeeBoxName(context), courseName,
                TaldaTraApp.getCourseManager().getRoundType(context), timestamp, holeNumber, "", "", distance);
        EventTracker.getInstance().logEvent(event, timestamp, Session.getInstance().getLatitude(),
                Session.getInstance().getLongitude());
        startEventUpload(context);
    }

    /**
     * Appends pseudo-clubs after the real clubs: an optional Penalty with id 0 and category 3,
     * then five shot types with ids -1111 to -1115 and category -1, then an optional In the Hole
     * with id -11. They appear in the list in that order.
     */
    public static void addShotTypes(ArrayList<Club> clubs, boolean addPenalty, boolean addInTheHole) {
        if (addPenalty) {
            Club penalty = new Club();
            penalty.name = "Penalty";
            penalty.clubId = 0;
            penalty.categoryId = 3;
            clubs.add(penalty);
        }
        Club punch = new Club();
        punch.name = "Punch";
        punch.clubId = -1111;
        punch.categoryId = -1;
        clubs.add(punch);
        Club pitch = new Club();
        pitch.name = "Pitch";
        pitch.clubId = -1112;
        pitch.categoryId = -1;
        clubs.add(pitch);
        Club chip = new Club();
        chip.name = "Chip";
        chip.clubId = -1113;
        chip.categoryId = -1;
        clubs.add(chip);
        Club flop = new Club();
        flop.name = "Flop";
        flop.clubId = -1114;
        flop.categoryId = -1;
        clubs.add(flop);
        Club sand = new Club();
        sand.name = "Sand";
        sand.clubId = -1115;
        sand.categoryId = -1;
        clubs.add(sand);
        if (addInTheHole) {
            Club inTheHole = new Club();
            inTheHole.name = "In the Hole";
            inTheHole.clubId = -11;
            inTheHole.categoryId = -1;
            clubs.add(inTheHole);
        }
    }

    /**
     * The fetch runs in the background. The listener is called from the task's onPostExecute only
     * when a question for locationId is due.
     */
    public static void loadQuestions(Context context, SurveyListener listener, String locationId) {
        new SurveyQuestionTask(listener, locationId).execute(new Context[]{context});
    }

    /**
     * Same flow as logRoundEvent, with two detail strings and no distance.
     */
    public static void logEvent(Context context, int eventId, String value, boolean playing, String courseName,
            int holeNumber, String firstDetail, String secondDetail) {
        double timestamp = System.currentTimeMillis() / 1000.0;
        String event = CourseApi.buildDetailEvent(context, eventId, value,
                TaldaTraApp.getCourseManager().getSecondNineStart(), TaldaTraApp.getCourseManager().getGameId(),
                TaldaTraApp.getCourseManager().getTeeBoxId(), Session.getInstance().getUser().playerId, playing,
                TaldaTraApp.getCourseManager().getTeeBoxName(context), courseName,
                TaldaTraApp.getCourseManager().getRoundType(context), timestamp, holeNumber, firstDetail, secondDetail);
        EventTracker.getInstance().logEvent(event, timestamp, Session.getInstance().getLatitude(),
                Session.getInstance().getLongitude());
        startEventUpload(context);
    }

    // Removes the club and splits its distance range between the neighbouring clubs
    public static ArrayList<Club> removeClub(ArrayList<Club> clubs, Club club) {
        // Only the list is copied; the Club objects are shared, so the neighbours' new distances
        // also show in the caller's objects.
        ArrayList<Club> sorted = new ArrayList<>(clubs);
        // Longest end distance first, so index - 1 is the next longer club and index + 1 the next
        // shorter one.
        Collections.sort(sorted, (first, second) -> compareByEndDistance(first, second));
        // If the club is not found, index stays 0, no neighbour changes, and the result is the
        // full sorted list.
        int index = 0;
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).clubId == club.clubId) {
                index = i;
                break;
            }
        }
        // The longest club, at index 0, has no longer neighbour, so removing it leaves every other
        // range unchanged.
        if (index > 0) {
            // Removing a club spanning 150 to 165 gives range 15, half 7 and rest 8. The longer
            // neighbour's start drops from 165 to 158 and the shorter one's end rises from 150 to
            // 158, closing the gap. Category 2 clubs are never extended.
            int range = club.endDistance - club.startDistance;
            int half = range / 2;
            int rest = range - half;
            sorted.get(index - 1).startDistance -= half;
            index++;
            if (index <= sorted.size() - 1 && sorted.get(index).categoryId != 2) {
                sorted.get(index).endDistance += rest;
            }
        }
        ArrayList<Club> result = new ArrayList<>();
        for (Club item : sorted) {
            if (item.clubId != club.clubId) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Case-insensitive lookup. A value not in the array returns 0, the same as a match at the
     * first index, so callers get the first entry as a default.
     */
    public static int indexOfIgnoreCase(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (value.equalsIgnoreCase(values[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Runs the full sync off the main thread on AsyncTask's default serial executor.
     */
    public static void startSync(Context context) {
        new BackgroundSyncTask().execute(new Context[]{context});
    }

    // Sets a club's range and shifts the ranges of the clubs around it
    public static ArrayList<Club> reorderClubs(int clubId, int newStart, int newEnd, ArrayList<Club> clubs) {
        ArrayList<Club> sorted = new ArrayList<>(clubs);
        // Longest end distance first: clubs after index are shorter, clubs before it longer.
        Collections.sort(sorted, (first, second) -> compareByEndDistanceDescending(first, second));
        Club target = null;
        // With repeated ids the last match wins; with no match the sorted copy comes back
        // unchanged.
        for (Club club : sorted) {
            if (club.clubId == clubId) {
                target = club;
            }
        }
        if (target != null) {
            int index = sorted.indexOf(target);
            int startDistance = target.startDistance;
            boolean adjustNextOnly = true;
            int delta;
            ArrayList<Club> affected;
            // A changed start moves the shorter clubs. Lowering it shifts each shorter club: 150
            // to 140 gives delta -10, and each one's start and end drop by 10. Raising it moves
            // only the next shorter club's end: 150 to 155 takes that end from 150 to 155.
            if (startDistance != newStart) {
                delta = newStart - startDistance;
                int remaining = sorted.size() - index - 1;
                affected = new ArrayList<>();
                if (remaining > 0) {
                    affected.addAll(sorted.subList(index + 1, sorted.size()));
                }
                if (target.startDistance >= newStart) {
                    adjustNextOnly = false;
                }
            } else {
                // The start is unchanged, so the end moved, and every longer club shifts by the
                // same delta: end 165 to 170 moves each one up by 5.
                delta = newEnd - target.endDistance;
                int remaining = sorted.size() - index - 1;
                affected = new ArrayList<>();
                if (index > 0) {
                    affected.addAll(sorted.subList(0, index));
                }
                adjustNextOnly = false;
            }
            if (!adjustNextOnly) {
                for (int i = 0; i < affected.size(); i++) {
                    // Category 2 clubs keep their ranges in every shift. Each moved club's mid
                    // distance is recomputed.
                    if (affected.get(i).categoryId != 2) {
                        affected.get(i).startDistance += delta;
                        affected.get(i).endDistance += delta;
                        affected.get(i).midDistance = getMidDistance(affected.get(i));
                    }
                }
            } else if (!affected.isEmpty()) {
                // Only the next shorter club's end moves, meeting the raised start; its mid
                // distance is left as it was.
                affected.get(0).endDistance = affected.get(0).endDistance + delta;
            }
            // The target takes its new range last, after its neighbours were shifted relative to
            // the old one.
            target.startDistance = newStart;
            target.endDistance = newEnd;
            target.midDistance = getMidDistance(target);
        }
        return sorted;
    }

    /**
     * Reads the secure "location_mode" setting, with 0, the off mode, when it is unset.
     */
    public static int getLocationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "location_mode", 0);
    }

    /**
     * Event 76 also stores the current time as the last share time before the event is built.
     */
    public static void logEvent(Context context, int eventId, String value, boolean playing, String courseName,
            int holeNumber) {
        if (eventId == 76) {
            TaldaTraPrefs.setLastShareTime(context, System.currentTimeMillis());
        }
        double timestamp = System.currentTimeMillis() / 1000.0;
        String event = CourseApi.buildEvent(context, eventId, value, TaldaTraApp.getCourseManager().getSecondNineStart(),
                TaldaTraApp.getCourseManager().getGameId(), TaldaTraApp.getCourseManager().getTeeBoxId(),
                Session.getInstance().getUser().playerId, playing, TaldaTraApp.getCourseManager().getTeeBoxName(context),
                courseName, TaldaTraApp.getCourseManager().getRoundType(context), timestamp, holeNumber);
        EventTracker.getInstance().logEvent(event, timestamp, Session.getInstance().getLatitude(),
                Session.getInstance().getLongitude());
        startEventUpload(context);
    }

    /**
     * Moves distance/2 units from the current hole's green toward its tee by interpolating
     * latitude and longitude linearly. On a 400-unit hole, distance 100 gives a point an eighth of
     * the way, 50 units, from the green.
     */
    public static PointXY getPointBetweenGreenAndTee(double distance, int unit) {
        // currentHole is 1-based, hence the - 1 when indexing holes.
        double greenLatitude = TaldaTraApp.getCourseManager().currentCourse.holes
                .elementAt(TaldaTraApp.getCourseManager().currentHole - 1).green.location.y;
        double greenLongitude = TaldaTraApp.getCourseManager().currentCourse.holes
                .elementAt(TaldaTraApp.getCourseManager().currentHole - 1).green.location.x;
        double teeLatitude = TaldaTraApp.getCourseManager().currentCourse.holes
                .elementAt(TaldaTraApp.getCourseManager().currentHole - 1).tee.location.y;
        double teeLongitude = TaldaTraApp.getCourseManager().currentCourse.holes
                .elementAt(TaldaTraApp.getCourseManager().currentHole - 1).tee.location.x;
        double holeLength = TaldaTraApp.getCourseManager().distanceBetweenPoints(teeLatitude, teeLongitude, greenLatitude,
                greenLongitude, unit);
        return new PointXY(greenLatitude - (greenLatitude - teeLatitude) / holeLength * distance / 2.0,
                greenLongitude - (greenLongitude - teeLongitude) / holeLength * distance / 2.0);
    }

    /**
     * Field-by-field copy between the two club models. toClub is its exact inverse, so a field
     * added to one must be added to both.
     */
    public static ClubRecord copyClubToRecord(Club club) {
        ClubRecord record = new ClubRecord();
        record.id = club.clubId;
        record.type = club.groupName;
        record.brand = club.manufacturer;
        record.model = club.model;
        record.loft = club.loft;
        record.shaft = club.shaft;
        record.name = club.name;
        record.startDistance = club.startDistance;
        record.endDistance = club.endDistance;
        record.sortOrder = club.sortOrder;
        record.enabled = club.enabled;
        record.number = club.clubNumber;
        record.deleted = club.deleted;
        record.category = club.categoryId;
        record.averageDistance = club.averageDistance;
        record.maxDistance = club.maxDistance;
        record.shotCount = club.shotCount;
        record.midDistance = club.midDistance;
        record.imageName = club.imageName;
        return record;
    }

    /**
     * Inverse of copyClubToRecord; the renamed pairs are type and groupName, brand and
     * manufacturer, number and clubNumber, category and categoryId.
     */
    public static Club toClub(ClubRecord record) {
        Club club = new Club();
        club.clubId = record.id;
        club.groupName = record.type;
        club.manufacturer = record.brand;
        club.model = record.model;
        club.loft = record.loft;
        club.shaft = record.shaft;
        club.name = record.name;
        club.startDistance = record.startDistance;
        club.endDistance = record.endDistance;
        club.sortOrder = record.sortOrder;
        club.enabled = record.enabled;
        club.clubNumber = record.number;
        club.deleted = record.deleted;
        club.categoryId = record.category;
        club.averageDistance = record.averageDistance;
        club.maxDistance = record.maxDistance;
        club.shotCount = record.shotCount;
        club.midDistance = record.midDistance;
        club.imageName = record.imageName;
        return club;
    }

    /**
     * When release is false, acquires the shared wake lock if it is not held; when true, hands off
     * to releaseWakeLock. acquire() has no timeout, so the lock stays held until a release call.
     * Any error is only logged.
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void setWakeLock(Context context, boolean release) {
        try {
            if (TaldaTraApp.wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService("power");
                if (powerManager != null) {
                    TaldaTraApp.wakeLock = powerManager.newWakeLock(10, "AppWakeLock");
                }
            }
            if (!release) {
                PowerManager.WakeLock wakeLock = TaldaTraApp.wakeLock;
                if (wakeLock != null && !wakeLock.isHeld()) {
                    TaldaTraApp.wakeLock.acquire();
                }
            } else {
                releaseWakeLock(context);
            }
        } catch (Throwable e) {
            Logger2.logError(e.getMessage());
        }
    }

    /**
     * Moves distance units from the given point toward the current hole's tee by interpolating
     * linearly. 50 units from a point 200 units from the tee lands a quarter of the way there.
     */
    public static PointXY getPointTowardTee(double distance, int unit, double latitude, double longitude) {
        double teeLatitude = TaldaTraApp.getCourseManager().currentCourse.holes
                .elementAt(TaldaTraApp.getCourseManager().currentHole - 1).tee.location.y;
        double teeLongitude = TaldaTraApp.getCourseManager().currentCourse.holes
                .elementAt(TaldaTraApp.getCourseManager().currentHole - 1).tee.location.x;
        double totalDistance = TaldaTraApp.getCourseManager().distanceBetweenPoints(teeLatitude, teeLongitude, latitude, longitude,
                unit);
        return new PointXY(latitude - (latitude - teeLatitude) / totalDistance * distance,
                longitude - (longitude - teeLongitude) / totalDistance * distance);
    }

    /**
     * Makes the whole text black, plain style (StyleSpan 0 is Typeface.NORMAL) and 60 percent
     * size. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and 18 is SPAN_INCLUSIVE_INCLUSIVE; they matter
     * only if the text is edited later.
     */
    public static Spannable makeStyledText(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, spannable.length(),
                33);
        spannable.setSpan(new StyleSpan(0), 0, spannable.length(), 18);
        spannable.setSpan(new RelativeSizeSpan(0.6F), 0, spannable.length(), 18);
        return spannable;
    }

    /**
     * Reuses the task until it finishes, because an AsyncTask can run only once. A finished task
     * is replaced, a pending one is started and a running one is left alone. It runs on the thread
     * pool, so it does not wait behind serial tasks. Without a network nothing starts.
     */
    public static void startEventUpload(Context context) {
        if (isNetworkAvailable()) {
            AsyncTask task = uploadTask;
            if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                uploadTask = new ReverseGeocodeTask(context);
            }
            if (uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
                uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    /**
     * "2" for a member type of "1" whose membership has not expired, "1" for everyone else.
     */
    public static String getPlayerType() {
        return Session.getInstance().getUser().memberType.equals("1") && !Session.getInstance().getUser().expired ? "2" : "1";
    }

    /**
     * Asks for the round's total in a transparent dialog without a title (feature 1 is
     * Window.FEATURE_NO_TITLE), prefilled with the game's saved score when it is positive. Done
     * and the confirm button save with source 1, and Skip saves with source 0. Each closes the
     * dialog after saveRoundScore ends the round, while back or an outside tap saves nothing.
     */
    public static void showScoreDialog(Activity activity, boolean unused, ResultCallback callback) {
        Dialog dialog = new Dialog(activity, R.style.UpgradeDialog);
        dialog.requestWindowFeature(1);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setContentView(R.layout.layout_dialog_confirm_score);
        dialog.setCancelable(true);
        CustomEditText scoreText = (CustomEditText) dialog.findViewById(R.id.editScore);
        View confirmButton = (Button) dialog.findViewById(R.id.btnCnfm);
        View skipText = (TextView) dialog.findViewById(R.id.tvSkip);
        String savedScore = (String) TaldaTraApp.getDatabase().getGameScore("" + TaldaTraApp.getCourseManager().getGameId());
        if (NumberParser.parseInt(savedScore) > 0) {
            scoreText.setText(savedScore);
            // Posted to this thread's looper, so the caret moves after the dialog setup has
            // finished.
            new Handler().post(() -> moveCursorToEnd(scoreText, savedScore));
        }
        scoreText.requestFocus();
        showKeyboard(activity);
        scoreText.setOnEditorActionListener((view, actionId, event) -> onScoreEditorAction(scoreText, activity, callback,
                dialog, view, actionId, event));
        confirmButton.setOnClickListener(view -> onScoreConfirmClick(scoreText, activity, callback, dialog, view));
        skipText.setOnClickListener(view -> onScoreSkipClick(activity, scoreText, savedScore, callback, dialog, view));
        dialog.show();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Returns the minimum, the truncated integer mean and the maximum, in that order: [3, 4] gives
     * 3, 3, 4. An empty list makes Collections.min throw, and all three stay 0.
     */
    public static int[] getStats(ArrayList<Integer> values) {
        int[] result = new int[3];
        int[] sorted = new int[values.size()];
        int total = 0;
        for (int i = 0; i < values.size(); i++) {
            total += values.get(i).intValue();
        }
        Arrays.sort(sorted);
        try {
            result[0] = Collections.min(values).intValue();
            result[1] = total / values.size();
            result[2] = Collections.max(values).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shows the bundle stored by parseBundleInfo. Types "1" and "2" choose the membership label,
     * and type "2" also replaces the three feature lines; any other type leaves the label empty.
     * The callback must not be null, because OK calls it without a check.
     */
    public static void showCouponSuccessDialog(Activity activity, ResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_coupon_code_success, null);
        ((CustomTextView) view.findViewById(R.id.tvBundleName))
                .setText(Session.getInstance().getUser().couponBundle.getName());
        String memberType;
        if (Session.getInstance().getUser().couponBundle.getType().equalsIgnoreCase("1")) {
            memberType = activity.getString(R.string.plus);
        } else if (Session.getInstance().getUser().couponBundle.getType().equalsIgnoreCase("2")) {
            memberType = activity.getString(R.string.prem_text);
            ((CustomTextView) view.findViewById(R.id.tvFeature1))
                    .setText(activity.getString(R.string.gps_to_any_text));
            ((CustomTextView) view.findViewById(R.id.tvFeature2)).setText(activity.getString(R.string.pin_positions));
            ((CustomTextView) view.findViewById(R.id.tvFeature3))
                    .setText(activity.getString(R.string.club_tracking_text));
        } else {
            memberType = "";
        }
        String description = activity.getString(R.string.you_get_days_of_features,
                Session.getInstance().getUser().couponBundle.getDays(), memberType);
        ((CustomTextView) view.findViewById(R.id.tvMemberDescription)).setText(description);
        builder.setView(view).setPositiveButton(activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onResult(1);
            }
        }).setCancelable(false);
        builder.show();
    }

    /**
     * Converts a club's range text from yards to meters in place, as whole numbers: "150" becomes
     * "137".
     */
    public static void convertToMeters(Context context, ClubInfo info) {
        info.rangeFrom = String.valueOf((int) yardsToMeters(NumberParser.parseDouble(info.rangeFrom), context));
        info.rangeTo = String.valueOf((int) yardsToMeters(NumberParser.parseDouble(info.rangeTo), context));
    }

    /**
     * DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, with Friday 6. On Saturday days is -1 and
     * becomes 6. On a Friday the result is today at 10:00, even if that time has passed, and
     * milliseconds keep their current value.
     */
    public static long getNextFridayMillis() {
        Calendar now = Calendar.getInstance();
        int days = 6 - now.get(Calendar.DAY_OF_WEEK);
        int daysToFriday = days < 0 ? days + 7 : days;
        Calendar calendar = (Calendar) now.clone();
        calendar.add(Calendar.DAY_OF_WEEK, daysToFriday);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Logger2.debug("NEXTFRIDAY",
                new StringBuilder().append("Next Friday is ").append(calendar.get(Calendar.YEAR)).append("-")
                .append(calendar.get(Calendar.MONTH) + 1).append("-").append(calendar.get(Calendar.DAY_OF_MONTH))
                .append(", ").append(calendar.get(Calendar.HOUR_OF_DAY)).append(" ")
                .append(calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM").append(" ").append(calendar.getTimeInMillis())
                .toString());
        return calendar.getTimeInMillis();
    }

    // Rotates a point by the given degrees around the centre of a width x height area
    public static int[] rotatePoint(int x, int y, double degrees, int width, int height) {
        int[] result = new int[2];
        int centerX = width / 2;
        int centerY = height / 2;
        int offsetX = x - centerX;
        int offsetY = y - centerY;
        // atan2 gets (x, y), not (y, x), so the angle is measured from +y, matching sin for x and
        // cos for y below. In a 0x0 area, (10, 0) rotated by 90 becomes (0, 10), which is
        // clockwise when y grows downward.
        double atan2 = Math.atan2(offsetX, offsetY);
        double radius = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        double angle = atan2 + -(degrees % 360.0) * 0.017453292519943295;
        int rotatedX = (int) Math.round(Math.sin(angle) * radius + centerX);
        int rotatedY = (int) Math.round(radius * Math.cos(angle) + centerY);
        result[0] = rotatedX;
        result[1] = rotatedY;
        return result;
    }

    /**
     * Inverse of convertToMeters: "137" becomes "150".
     */
    public static void convertToYards(Context context, ClubInfo info) {
        info.rangeFrom = String.valueOf((int) metersToYards(NumberParser.parseDouble(info.rangeFrom), context));
        info.rangeTo = String.valueOf((int) metersToYards(NumberParser.parseDouble(info.rangeTo), context));
    }

    /**
     * Number of games the database still has to sync; no game gives 0.
     */
    public static int getUnsyncedGameCount() {
        ArrayList games = TaldaTraApp.getDatabase().getUnsyncedGames();
        return games.size() > 0 ? games.size() : 0;
    }

    /**
     * Upserts the device token for a registration id: it updates the first row with that id, or
     * adds a new row, then closes the DAO.
     */
    public static void saveRegisterNote(String token, int registerId, Context context) {
        AbstractDao dao = new RegistrationDao(context);
        ArrayList records = (ArrayList) dao.findWhere("RegisterId=" + registerId, null, null);
        if (records != null && records.size() > 0) {
            Registration registration = (Registration) records.get(0);
            registration.deviceToken = token;
            dao.update(registration, "RegisterId=" + registration.registerId, null);
        } else {
            Registration registration = new Registration();
            registration.registerId = registerId;
            registration.deviceToken = token;
            dao.add(registration);
        }
        dao.close();
    }

    public static double milesToYards(double miles) {
        return miles * 1760.0;
    }

    /**
     * value as a percent of total, rounded to two decimals through roundTwoDecimals: 1 of 3 gives
     * 33.33.
     */
    public static float toPercent(float value, float total) {
        return roundTwoDecimals(NumberParser.parseDouble(String.valueOf(value * 100.0F / total)));
    }

    /**
     * Copies the profile's names, email, gender and handicap into the current game and saves it. A
     * strokes value of 0 is stored as 99 when updateStrokes is set. It then makes sure player 1
     * exists, adding it or updating its name, and puts the rows read before that step on the
     * session. With no current game nothing changes and null is returned.
     */
    public static Game applyCourseSettings(Context context, ProfileResponse profile, boolean updateStrokes) {
        Game game = TaldaTraApp.getCourseManager().getCurrentGame(context);
        if (game != null) {
            game.playerGender = profile.gender;
            game.playerHandicap = profile.handicap;
            game.playerLastName = profile.lastName;
            game.playerFirstName = profile.firstName;
            game.playerEmail = profile.email;
            if (updateStrokes) {
                int strokes = profile.strokes;
                game.handicapStrokes = strokes == 0 ? 99 : strokes;
            }
            TaldaTraApp.getCourseManager().saveGame(game, context);
            PlayerDao playerDao = new PlayerDao(context);
            Player player = new Player();
            player.name = game.playerFirstName;
            player.lastName = game.playerLastName;
            player.nickname = game.playerNickname;
            player.defaultPlayer = 1;
            player.deleted = 0;
            ArrayList players = (ArrayList) playerDao.findWhere("PlayerID = 1", null, null);
            if (players.size() <= 0) {
                player.id = 1;
                playerDao.add(player);
            } else {
                playerDao.updateName(player.name);
            }
            Session.getInstance().setPlayers(players);
            playerDao.close();
        }
        return game;
    }

    /**
     * Distance unit 1 multiplies by 3, the yards-to-feet factor; any other unit multiplies by
     * 3.2808399, the meters-to-feet factor.
     */
    public static double toFeet(double distance, Context context) {
        return distance * (TaldaTraApp.getCourseManager().getCourseData(context).distanceUnit == 1 ? 3.0 : 3.2808399);
    }

    /**
     * Whole percent, truncated: step 1 of 3 gives 33, and step 2 of 4 gives 50.
     */
    public static int getProgress(int step, int steps) {
        return (int) ((float) step / steps * 100.0F);
    }

    /**
     * Sets the session's round-started flag, then marks the manager's current game id active in
     * the database.
     */
    public static void markRoundStarted(Context context, boolean unused) {
        Session.getInstance().setRoundStarted(true);
        TaldaTraApp.getDatabase().setGameActive(TaldaTraApp.getCourseManager().getGameId(), true);
        // Before the round's game is stored (a course fetched to start a round) there is no game
        // to mark yet.
        Game game = TaldaTraApp.getCourseManager().getCurrentGame(context);
        if (game != null) {
            game.started = 1;
            TaldaTraApp.getDatabase().updateGame(game, null, null);
        }
    }

    /**
     * Whole meters as a double: 100 yards gives round(91.44) = 91.0.
     */
    public static double yardsToMeters(double yards, Context context) {
        return Math.round(yards / 1.0936133);
    }

    public static String getPreferredValue() {
        return Session.getInstance().getUser().regId;
    }

    public static boolean isValidEmail(String email) {
        // Flag 2 is Pattern.CASE_INSENSITIVE. matches() needs the whole string to fit, and the
        // top-level domain must have at least 2 letters.
        return Pattern.compile("\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b", 2).matcher(email).matches();
    }

    /**
     * Rounds miles to one decimal with the decimal separator forced to a dot, then parses the text
     * back. 1609 meters is 0.99978 miles, formatted as "1" and returned as 1.0.
     */
    public static double metersToMiles(double meters) {
        DecimalFormat format = new DecimalFormat("###.#");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);
        String miles = format.format(meters * 0.000621371);
        return new Double(miles);
    }

    /**
     * Number of games from getGames(0), not a count of distinct courses.
     */
    public static int getCourseCount() {
        new ArrayList<>();
        return TaldaTraApp.getDatabase().getGames(0).size();
    }

    // Parses a handicap and clamps it to the range -10..36.4
    public static double parseHandicap(String text) {
        double handicap = 0.0;
        if (text != null && text.length() > 0) {
            try {
                // Unparseable, null or empty text leaves 0.0, which is within range. "40" gives
                // 36.4, "-12" gives -10.0, and "+5" parses to 5.0.
                handicap = Double.parseDouble(text);
            } catch (Exception e) {}
            double limit = -10.0;
            if (!(handicap < -10.0)) {
                limit = 36.4;
                if (!(handicap > 36.4)) {
                    return handicap;
                }
            }
            handicap = limit;
        }
        return handicap;
    }

    /**
     * Whole yards as a double: 100 meters gives round(109.36) = 109.0.
     */
    public static double metersToYards(double meters, Context context) {
        return Math.round(meters * 1.0936133);
    }

    /**
     * Opens the database first, then counts every club getClubList returns. No database gives 0.
     */
    public static int getClubCount() {
        if (TaldaTraApp.getDatabase() != null) {
            TaldaTraApp.getDatabase().open();
            ArrayList clubs = TaldaTraApp.getDatabase().getClubList();
            if (clubs.size() > 0) {
                return clubs.size();
            }
        }
        return 0;
    }

    /**
     * Rejects text containing any of the 18 characters in the forbidden set, checked one at a
     * time, so "Pine & Oak" fails and "St. Andrews" passes. The bound 18 equals the set's length,
     * so the two must change together.
     */
    public static boolean isValidName(String text) {
        int next;
        for (int i = 0; i < 18; i = next) {
            next = i + 1;
            if (text.contains("$!~+/{}?%^*\\=&#|<>".subSequence(i, next))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes one line per hole index from fromHole up to, but not including, toHole into
     * coursedata.txt, replacing any earlier file. Each line holds the hole number (index + 1),
     * "center", green latitude and longitude, and the shape elevation when the shapes reach that
     * index. The file is then read back only to log each line.
     */
    public static void writeCourseData(Context context, String folder, int fromHole, int toHole) {
        TaldaTraApp.getCourseManager().currentCourse.holes.size();
        File file = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/" + folder, "coursedata.txt");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            FileOutputStream stream = new FileOutputStream(file);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            // A hole that throws is printed and skipped, so the file can have fewer lines than
            // holes.
            for (int hole = fromHole; hole < toHole; hole++) {
                try {
                    writer.write(TaldaTraApp.getCourseManager().currentCourse.shapes != null
                            && TaldaTraApp.getCourseManager().currentCourse.shapes.size() > hole
                            ? String.format("%d,%s,%f,%f,%f", Integer.valueOf(hole + 1), "center",
                            Double.valueOf(TaldaTraApp.getCourseManager().currentCourse.holes.elementAt(hole).green.location.y),
                            Double.valueOf(TaldaTraApp.getCourseManager().currentCourse.holes.elementAt(hole).green.location.x),
                            Double.valueOf(TaldaTraApp.getCourseManager().currentCourse.shapes.get(hole).elevation))
                            : String.format("%d,%s,%f,%f", Integer.valueOf(hole + 1), "center",
                            Double.valueOf(TaldaTraApp.getCourseManager().currentCourse.holes.elementAt(hole).green.location.y),
                            Double.valueOf(TaldaTraApp.getCourseManager().currentCourse.holes.elementAt(hole).green.location.x)));
                    writer.newLine();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            writer.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File written = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/" + folder, "coursedata.txt");
            FileInputStream stream = new FileInputStream(written);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                Logger2.debug("COURSEDATA3D", line);
            }
            reader.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns enabled, undeleted clubs of category 1, and also category 2 when asked. They are
     * sorted longest average distance first, shot-type pseudo-clubs are appended when addShots is
     * set, and at most one category 2 club is kept.
     */
    public static ArrayList<Club> getClubList(boolean includeCategoryTwo, boolean addShots, boolean addPenalty,
            boolean addInTheHole) {
        GolfDataStore database;
        String where;
        if (includeCategoryTwo) {
            database = TaldaTraApp.getDatabase();
            where = " (CategoryId = 1 or CategoryId = 2) AND Deleted = 0 AND Enabled = 1";
        } else {
            database = TaldaTraApp.getDatabase();
            where = " CategoryId = 1 AND Deleted = 0 AND Enabled = 1";
        }
        ArrayList<Club> clubs = database.queryClubs(where, null, "CategoryId ASC ,SortOrder ASC, EndDist DESC");
        // This sort replaces the database order. Being stable, it keeps clubs with equal averages
        // in database order, by category and sort order: 150 to 175 averages to 162.
        Collections.sort(clubs, new Comparator<Club>() {
            @Override
            public int compare(Club first, Club second) {
                if (CourseUtils.average(first.startDistance, first.endDistance)
                        > CourseUtils.average(second.startDistance, second.endDistance)) {
                    return -1;
                }
                if (CourseUtils.average(first.startDistance, first.endDistance)
                        < CourseUtils.average(second.startDistance, second.endDistance)) {
                    return 1;
                }
                return 0;
            }
        });
        if (addShots) {
            addShotTypes(clubs, addPenalty, addInTheHole);
        }
        // Keep only the first club of category 2
        boolean categoryTwoFound = false;
        for (int i = 0; i < clubs.size(); i++) {
            Logger2.debug("CLUB", "" + clubs.get(i).categoryId);
            if (clubs.get(i).categoryId == 2) {
                if (categoryTwoFound) {
                    // After a removal i steps back, so the element that moved into slot i is also
                    // checked.
                    clubs.remove(i);
                    i--;
                } else {
                    categoryTwoFound = true;
                }
            }
        }
        return clubs;
    }

    /**
     * Checks the add form in order (name, slope, rating) and stops at the first problem, showing
     * an alert and moving focus to that field. Values are only trimmed and tested for emptiness,
     * not parsed. A name already used on the course fails with its own message.
     */
    static boolean validateTeeBox(Context context, CustomEditText nameText, CustomEditText slopeText,
            CustomEditText ratingText, String courseId) {
        String name = nameText.getText().toString().trim();
        String slope = slopeText.getText().toString().trim();
        String rating = ratingText.getText().toString().trim();
        if (name.equals("")) {
            showAlert(context, context.getString(R.string.enter_teebox_details));
            try {
                nameText.setFocusableInTouchMode(true);
                nameText.requestFocus();
            } catch (Exception e) {}
            return false;
        }
        if (slope.equals("")) {
            showAlert(context, context.getString(R.string.enter_teebox_details));
            try {
                slopeText.setFocusableInTouchMode(true);
                slopeText.requestFocus();
            } catch (Exception e) {}
            return false;
        }
        if (rating.equals("")) {
            showAlert(context, context.getString(R.string.enter_teebox_details));
            try {
                ratingText.setFocusableInTouchMode(true);
                ratingText.requestFocus();
            } catch (Exception e) {}
            return false;
        }
        if (teeBoxExists(name, NumberParser.parseInt(courseId))) {
            showAlert(context, context.getString(R.string.name_exists));
            try {
                nameText.setFocusableInTouchMode(true);
                nameText.requestFocus();
            } catch (Exception e) {}
            return false;
        }
        return true;
    }

    /**
     * An indeterminate spinner (style 0 is ProgressDialog.STYLE_SPINNER) that the user cannot
     * cancel; the caller must dismiss the returned dialog.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setProgressStyle(0);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Sorts the given list in place by rating, highest first, and returns the same list.
     */
    public static ArrayList<ScoreItem> sortByScore(ArrayList<ScoreItem> items) {
        Collections.sort(items, new Comparator<ScoreItem>() {
            @Override
            public int compare(ScoreItem first, ScoreItem second) {
                if (Float.valueOf(first.getRating()) > Float.valueOf(second.getRating())) {
                    return -1;
                }
                if (Float.valueOf(first.getRating()) < Float.valueOf(second.getRating())) {
                    return 1;
                }
                return 0;
            }
        });
        return items;
    }

    // Busy-waits until a location fix arrives or the timeout in milliseconds passes
    public static boolean waitForGps(int timeout) {
        long start = System.currentTimeMillis();
        // The position is zeroed first, so only a fix that arrives after the call counts. A
        // latitude or longitude of exactly 0.0 is treated as no fix.
        LocationTracker.getInstance().setLatitude(0.0);
        LocationTracker.getInstance().setLongitude(0.0);
        boolean waiting = true;
        boolean found = false;
        // Spins without sleeping and blocks its thread for up to timeout ms, so it must not run on
        // the main thread.
        while (waiting) {
            if (LocationTracker.getInstance().getLatitude() != 0.0 && LocationTracker.getInstance().getLongitude() != 0.0) {
                found = true;
            } else if (System.currentTimeMillis() - start <= timeout) {
                continue;
            }
            waiting = false;
        }
        return found;
    }

    /**
     * A null path returns null at once.
     */
    public static Bitmap loadThumbnail(String path) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int sampleSize = 4;
            // A first pass reads only the size. The sample size starts at 4 and grows by one for
            // each halving that keeps both sides at least 70. A 4000x3000 photo halves five times
            // to 125x93, giving 9, which the decoder rounds down to a power of two.
            while (outWidth / 2 >= 70 && outHeight / 2 >= 70) {
                outWidth /= 2;
                outHeight /= 2;
                sampleSize++;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
            // EXIF orientations 3, 6 and 8 mean rotated by 180, 90 and 270 degrees, and the bitmap
            // is turned upright. Other values return it as decoded, and any failure gives null.
            int orientation = new ExifInterface(path).getAttributeInt("Orientation", 1);
            Matrix matrix = new Matrix();
            if (orientation == 3) {
                matrix.postRotate(180.0F);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (orientation == 6) {
                matrix.postRotate(90.0F);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (orientation == 8) {
                matrix.postRotate(270.0F);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the first address's admin area, or the first non-empty one among the others. A null or
     * empty list, or addresses with no admin area, give "".
     */
    public static String getAdminArea(List<Address> addresses) {
        String empty = "";
        String adminArea;
        if (addresses != null && addresses.size() > 0) {
            adminArea = addresses.get(0).getAdminArea();
            if (adminArea == null || adminArea.length() <= 0) {
                int size = addresses.size();
                for (int i = 1; i < size; i++) {
                    adminArea = addresses.get(i).getAdminArea();
                    if (adminArea != null && adminArea.length() > 0) {
                        break;
                    }
                }
            }
        } else {
            adminArea = "";
        }
        return adminArea != null ? adminArea : empty;
    }

    /**
     * Writes in private mode (0 is Context.MODE_PRIVATE), replacing any earlier content. Returns
     * true only when writing and closing succeed.
     */
    public static boolean writeFile(Context context, String name, byte[] data) {
        boolean written = false;
        try {
            FileOutputStream stream = context.openFileOutput(name, 0);
            stream.write(data);
            stream.flush();
            stream.close();
            written = true;
        } catch (Exception e) {}
        return written;
    }

    /**
     * Plain alias of the six-argument logEvent.
     */
    public static void logGameEvent(Context context, int eventId, String value, boolean playing, String courseName,
            int holeNumber) {
        logEvent(context, eventId, value, playing, courseName, holeNumber);
    }

    /**
     * Plain alias of the six-argument logEvent.
     */
    public static void logActivity(Context context, int eventId, String value, boolean playing, String courseName,
            int holeNumber) {
        logEvent(context, eventId, value, playing, courseName, holeNumber);
    }

    /**
     * Alias of the one-button alert without a callback.
     */
    public static void showMessage(Context context, String message) {
        showAlert(context, message);
    }

    public static double toYardsRounded(double meters, Context context) {
        return metersToYards(meters, context);
    }

    public static double toMetersRounded(double yards, Context context) {
        return yardsToMeters(yards, context);
    }

    public static boolean fileExistsIn(String folder, String name) {
        return fileExists(folder, name);
    }

    public static Bitmap decodeRotatedBitmap(String path) {
        return loadThumbnail(path);
    }

    public static String buildFileName(String first, String second) {
        return concat(first, second);
    }

    /**
     * Trims the name and capitalises the first letter of each space-separated word, so "john smith"
     * becomes "John Smith". The other letters stay as they are; null gives "".
     */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean wordStart = true;
        for (char c : name.trim().toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            // wordStart follows only spaces: "a  b" gives "A  B", while "mary-jane" gives
            // "Mary-jane" because a hyphen does not start a word.
            wordStart = c == ' ';
        }
        return builder.toString();
    }

    /**
     * Wires the add form's OK button once the dialog is on screen, since the button exists only
     * after show. A click validates the fields and closes the form, reporting 1, only when they
     * pass. It reads the static teeBoxDialog, so it must be attached to the dialog stored there.
     */
    static class AddTeeBoxShowListener implements DialogInterface.OnShowListener {
        private final Context context;
        private final int gameId;
        private final String courseId;
        private final ResultCallback callback;
        private final CustomEditText nameText;
        private final CustomEditText slopeText;
        private final CustomEditText ratingText;

        AddTeeBoxShowListener(Context context, int gameId, String courseId, ResultCallback callback,
                CustomEditText nameText, CustomEditText slopeText, CustomEditText ratingText) {
            this.context = context;
            this.gameId = gameId;
            this.courseId = courseId;
            this.callback = callback;
            this.nameText = nameText;
            this.slopeText = slopeText;
            this.ratingText = ratingText;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            teeBoxDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                if (validateTeeBox(context, nameText, slopeText, ratingText, courseId)) {
                    teeBoxDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(1);
                    }
                }
            });
        }
    }

    /**
     * Runs the server side of ending a round. An ending trial is closed: its flags are cleared,
     * event 121 is logged and a free round is consumed. Otherwise an unlimited user with credits
     * left gets a profile refresh. The result is always null.
     */
    protected static class EndRoundTask extends AsyncTask<Context, Void, Integer> {
        @Override
        protected Integer doInBackground(Context... contexts) {
            if (TaldaTraPrefs.isTrialEnding(contexts[0])) {
                TaldaTraPrefs.setTrialActive(contexts[0], false);
                TaldaTraPrefs.setTrialEnding(contexts[0], false);
                CourseUtils.logEvent(contexts[0], 121, "", PlayActivity.isRoundInProgress(),
                        Session.getInstance().getCourseName(), 0);
                CourseApi.consumeFreeRound(contexts[0], new ProfileResponse());
            } else if (Session.getInstance().getUser().credits > 0 && TaldaTraPrefs.isUnlimited(contexts[0])) {
                CourseApi.refreshProfile(contexts[0], new ProfileResponse());
            }
            return null;
        }
    }

    /**
     * Downloads survey questions and stores them in the session by location: "1", "2", or the
     * default slot for any other id. It then offers the question for locationId to the listener
     * unless that question's shown flag is set.
     */
    protected static class SurveyQuestionTask extends AsyncTask<Context, Void, String> {
        Context context = null;
        SurveyListener listener;
        String locationId;

        public SurveyQuestionTask(SurveyListener listener, String locationId) {
            this.listener = listener;
            this.locationId = locationId;
        }

        @Override
        protected String doInBackground(Context... contexts) {
            // The context is kept so onPostExecute, on the main thread, can read preferences with
            // it.
            String response = CourseApi.fetchSurveyQuestions(context = contexts[0]);
            Logger2.debug("temp", response);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // A malformed response stops parsing at the error. Questions stored before it stay
                // in the session, and the listener step below still runs with whatever the session
                // holds.
                JSONArray questions = new JSONArray(response);
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject questionObject = questions.getJSONObject(i);
                    String questionLocation = questionObject.getString("LocationId");
                    String questionId = questionObject.getString("QuestionId");
                    String questionText = questionObject.getString("Question");
                    String title = questionObject.getString("Title");
                    JSONArray answersArray = questionObject.getJSONArray("Answers");
                    ArrayList<HashMap<String, Object>> answers = new ArrayList<>();
                    for (int j = 0; j < answersArray.length(); j++) {
                        JSONObject answerObject = answersArray.getJSONObject(j);
                        String answerId = answerObject.getString("AnswerId");
                        String answer = answerObject.getString("Answer");
                        String answerOrder = answerObject.getString("AnswerOrder");
                        HashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("answerId", answerId);
                        map.put("answer", answer);
                        map.put("answerOrder", answerOrder);
                        answers.add(map);
                    }
                    SurveyQuestion question = new SurveyQuestion(questionLocation, questionId, title, questionText, answers);
                    // Several questions for the same location overwrite each other, so the last
                    // one wins.
                    if (questionLocation.equals("1")) {
                        Session.getInstance().setFirstSurvey(question);
                    } else if (questionLocation.equals("2")) {
                        Session.getInstance().setSecondSurvey(question);
                    } else {
                        Session.getInstance().setDefaultSurvey(question);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (context != null) {
                    SurveyQuestion question;
                    if (locationId.equals("1")) {
                        if (TaldaTraPrefs.isInAppSurveyPurchasedShown(context)) {
                            return;
                        }
                        question = Session.getInstance().getFirstSurvey();
                    } else if (locationId.equals("2")) {
                        if (TaldaTraPrefs.isInAppSurveyDeclinedShown(context)) {
                            return;
                        }
                        question = Session.getInstance().getSecondSurvey();
                    } else {
                        // The default question is offered only when its QuestionId minus 2 equals
                        // the survey round count that endRound increments. QuestionId 5 is offered
                        // after the third round ends, and never once its shown flag is set.
                        if (NumberParser.parseInt(Session.getInstance().getDefaultSurvey().getQuestionId()) - 2
                                != TaldaTraPrefs.getRoundCountForSurvey(context) || TaldaTraPrefs.isInAppSurveyEndRoundShown(context)) {
                            return;
                        }
                        question = Session.getInstance().getDefaultSurvey();
                    }
                    // The question comes from the session, so it may be one stored by an earlier
                    // fetch when this response had none for that location.
                    listener.onSurveyQuestion(question);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs a full sync off the main thread; its result is ignored.
     */
    protected static class BackgroundSyncTask extends AsyncTask<Context, Void, Integer> {
        @Override
        protected Integer doInBackground(Context... contexts) {
            app.sync.SyncManager.performSync(contexts[0]);
            return null;
        }
    }

    /**
     * Reloads a round's combined course (two nines) when a round is resumed: cached files or a
     * download, with its 3D data when withGreenContour. courseKey stands in for an empty courseId.
     * Returns the first nine's hole count, or -1 on failure; the round is not marked started again.
     */
    public static int syncCourseData(Context context, String courseId, String firstCourseId, String secondCourseId,
            String courseKey, boolean withGreenContour, Handler handler, boolean offline) {
        // Back-nine rounds reload with start hole 10, others with 1.
        return loadCombinedCourse(context, courseId.length() > 0 ? courseId : courseKey, firstCourseId, secondCourseId,
                Session.getInstance().isBackNineStart() ? 10 : 1, withGreenContour, handler, offline);
    }

    /**
     * Reloads a round's single course when a round is resumed, like syncCourseData.
     */
    public static int downloadCourseInternal(Context context, String courseId, String courseKey,
            boolean withGreenContour, Handler handler, boolean offline) {
        // Start hole 10 for a back-nine start, 1 otherwise.
        return loadCourseData(context, courseId.length() > 0 ? courseId : courseKey,
                Session.getInstance().isBackNineStart() ? 10 : 1, withGreenContour, handler, offline);
    }
}
