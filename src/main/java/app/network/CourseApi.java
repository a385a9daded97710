package app.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.FileOutputStream;
import java.util.Vector;

import org.xml.sax.helpers.DefaultHandler;

import app.export.FileExporter;
import app.export.GolfService;
import app.logging.Logger2;
import golf.xml.CourseXmlHandler;
import app.parser.ShapesXmlHandler;
import app.shapes.ShapeStore;
import app.state.AppState;
import app.util.CourseUtils;
import app.util.DeviceInfo;
import golf.model.CourseData2;
import golf.prefs.TaldaTraPrefs;
import golf.service.CourseService;
import golf.xml.CourseMapHandler;
import golf.xml.ProfilesHandler;
import golf.xml.StatusHandler;
import model.CourseData;
import model.ScoreItem;
import model.TeeBox;
import util.NumberParser;

/**
 * Downloads what a round needs of a course into the app's files, as CourseUtils' loaders read
 * them: the course XML (fileName), the shape indexes (shapes.xml, or shapes_second.xml for the
 * second course), the tee box, fairway and green shapefiles (teebox.shp ... or teebox_second.shp
 * ...), the per-hole green shapes (greenshapes/H<n>.shp), the hole images (<courseId>_<hole>.jpg)
 * and the 3D and fly-over files in the external files folders. Requests go through GolfService:
 * - GET coursemaps.example/CourseDataHandler.ashx?CourseId: the course XML, or a document with
 *   Status and Description when the server refuses the course (the Description goes to
 *   GolfService.courseKmlData);
 * - SOAP GetShapeSpatialIndexes (as golf.service.CourseService sends it): the shape indexes;
 * - SOAP GetCourseKML (CourseService.downloadCourseKml): the hole map placements, cached as
 *   <courseId>_course.kml;
 * - GET ShapeDownloadHandler.ashx?CourseId&ShapeType=1 tee, 2 fairway, 3 green: a shapefile;
 * - GET GreenShapeDownloadHandler.ashx?CourseId: a zip of H<n>.shp;
 * - GET HoleImageHandler.ashx?CourseId&Hole: a hole image;
 * - GET Course3DHandler.ashx?CourseId&Type=green|approach: CHOutput and CHOutput1, the URLs of the
 *   elevation_data.json of the front and back nine, and CHOutput2 "front shape zips*|*back shape
 *   zips[*|*front grid zips*|*back grid zips]", each list of URLs joined by "#sep#".
 * All GETs carry RegId, DeviceId and DeviceType too. It also builds the usage events CourseUtils
 * queues and fetches the in-app survey questions.
 */
public class CourseApi {

    private static final String SERVER = "https://coursemaps.example/";

    public static void parseXml(String xml, DefaultHandler handler) {
        CourseUtils.parseXml(xml, handler);
    }

    private static String url(Context context, String handlerName, String courseId) {
        return SERVER + handlerName + "?CourseId=" + courseId + "&RegId=" + AppState.getInstance().getSessionInfo().regId
                + "&DeviceId=" + DeviceInfo.getDeviceId(context) + "&DeviceType=" + DeviceInfo.getDeviceType();
    }

    /**
     * Downloads a GET into a file of the app's private files; false on failure.
     */
    private static boolean download(Context context, String url, String fileName) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            int count = GolfService.httpRequestWithProgress(null, null, url, null, out, null, 0, 0, 0);
            out.flush();
            out.close();
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }

    private static void progress(Handler handler, int step, int steps) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(1, Math.min(100, CourseUtils.getProgress(step, steps)), 0));
    }

    /**
     * Downloads and parses one course into course, and stores its files for play: the course XML
     * under fileName, with withShapes the shape indexes and shapefiles (first: the first course's
     * names, else the _second ones) and the green shapes, with withImages the hole images, named
     * <imageCourseId>_<n>.jpg with n counted from startHole. Progress goes to handler as steps
     * startStep and startStep + 1 of steps. Returns the hole count, or -1 on failure.
     */
    public static int downloadCourse(Context context, String courseId, CourseData course, boolean withShapes,
            boolean withImages, int imageCourseId, int startHole, Handler handler, int steps, int startStep,
            String fileName, boolean first) {
        try {
            progress(handler, startStep, steps);
            String courseXml = GolfService.httpRequest(context, null, null, url(context, "CourseDataHandler.ashx", courseId),
                    null, null);
            if (courseXml.length() == 0)
                return -1;
            parseXml(courseXml, new CourseXmlHandler(context, course));
            if (course.holes == null || course.holes.size() == 0) {
                StatusHandler status = new StatusHandler();
                parseXml(courseXml, status);
                GolfService.courseKmlData = status.getDescription();
                return -1;
            }
            CourseUtils.writeFile(context, fileName, courseXml.getBytes());
            course.courseId = courseId;
            // The course's tee boxes, which RoundManager.resetCustomHoles stores for the round.
            if (first)
                AppState.getInstance().setTeeBoxes(teeBoxes(context, courseId));
            // The hole map placements (GetCourseKML), cached for RoundManager.setCourse.
            CourseService.downloadCourseKml(context, courseId, new CourseData2(), true, false, 0, 1, 0,
                    context.getFileStreamPath(courseId + "_course.kml"));
            int holes = course.holes.size();
            if (withShapes && !downloadShapes(context, courseId, holes, first))
                return -1;
            if (withShapes) {
                if (first)
                    CourseUtils.clearInternalFolder(context, "greenshapes");
                if (download(context, url(context, "GreenShapeDownloadHandler.ashx", courseId), "greenshapes.zip"))
                    CourseUtils.unzipShapes(context, "greenshapes.zip", "greenshapes", course, startHole,
                            startHole + holes - 1);
            }
            if (withImages) {
                for (int i = 0; i < holes; i++) {
                    download(context, url(context, "HoleImageHandler.ashx", courseId) + "&Hole=" + (i + 1),
                            imageCourseId + "_" + (startHole + i) + ".jpg");
                }
            }
            progress(handler, startStep + 1, steps);
            return holes;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** The course's tee boxes from GetTeeBoxes, highest rating first. */
    private static Vector<TeeBox> teeBoxes(Context context, String courseId) {
        Vector<TeeBox> teeBoxes = new Vector<TeeBox>();
        for (ScoreItem item : GolfService.getTeeBoxes(context, courseId)) {
            TeeBox teeBox = new TeeBox();
            teeBox.courseId = NumberParser.parseInt(courseId);
            teeBox.name = item.getName();
            teeBox.length = NumberParser.parseDouble(item.getYardage());
            teeBox.menRating = NumberParser.parseDouble(item.getRating());
            teeBox.menSlope = NumberParser.parseDouble(item.getSlope());
            teeBox.womenRating = NumberParser.parseDouble(item.getWomensRating());
            teeBox.womenSlope = NumberParser.parseDouble(item.getWomensSlope());
            teeBoxes.add(teeBox);
        }
        return teeBoxes;
    }

    private static boolean downloadShapes(Context context, String courseId, int holes, boolean first) {
        String suffix = first ? "" : "_second";
        String soapBody = "<soap:Body><GetShapeSpatialIndexes xmlns=\"https://www.coursemaps.example/\">"
                + "<courseId>" + courseId + "</courseId></GetShapeSpatialIndexes></soap:Body>";
        String shapesXml = GolfService.postSoapRequest(context, "GetShapeSpatialIndexes",
                GolfService.wrapInSoapEnvelope(context, soapBody));
        if (shapesXml.length() == 0)
            return false;
        CourseUtils.writeFile(context, "shapes" + suffix + ".xml", shapesXml.getBytes());
        ShapesXmlHandler shapesHandler = new ShapesXmlHandler();
        parseXml(shapesXml, shapesHandler);
        if (first) {
            ShapeStore.getInstance().setGreens(context, shapesHandler.getGreens(), holes);
            ShapeStore.getInstance().setFairways(context, shapesHandler.getFairways(), holes);
            ShapeStore.getInstance().setHazards(context, shapesHandler.getHazards(), holes);
        } else {
            ShapeStore.getInstance().setSecondGreens(context, shapesHandler.getGreens(), holes);
            ShapeStore.getInstance().setSecondFairways(context, shapesHandler.getFairways(), holes);
            ShapeStore.getInstance().setSecondHazards(context, shapesHandler.getHazards(), holes);
        }
        String[] shapeFiles = {"teebox", "fairway", "green"};
        for (int i = 0; i < shapeFiles.length; i++) {
            download(context, url(context, "ShapeDownloadHandler.ashx", courseId) + "&ShapeType=" + (i + 1),
                    shapeFiles[i] + suffix + ".shp");
        }
        return true;
    }

    /**
     * downloadCourse for a manual round; returns the course.
     */
    public static CourseData downloadManualCourse(Context context, String courseId, CourseData course,
            boolean withShapes, boolean withImages, int imageCourseId, int startHole, Handler handler, int steps,
            int startStep, String fileName, boolean first) {
        downloadCourse(context, courseId, course, withShapes, withImages, imageCourseId, startHole, handler, steps,
                startStep, fileName, first);
        return course;
    }

    /**
     * downloadManualCourse under the name the club tracking screen calls.
     */
    public static CourseData downloadClubTrackingCourse(Context context, String courseId, CourseData course,
            boolean withShapes, boolean withImages, int imageCourseId, int startHole, Handler handler, int steps,
            int startStep, String fileName, boolean first) {
        return downloadManualCourse(context, courseId, course, withShapes, withImages, imageCourseId, startHole,
                handler, steps, startStep, fileName, first);
    }

    /**
     * downloadCourse for one nine (partCourseId) of the combined course combinedCourseId; the
     * course keeps the combined course's id, under which its hole images are named.
     */
    public static int downloadCombinedCourse(Context context, String partCourseId, CourseData course,
            boolean withShapes, boolean withImages, int imageCourseId, int startHole, Handler handler, int steps,
            int startStep, String fileName, boolean first, String combinedCourseId) {
        Logger2.logInfo("COURSE", "Combined course " + combinedCourseId + ", part " + partCourseId);
        int holes = downloadCourse(context, partCourseId, course, withShapes, withImages, imageCourseId, startHole,
                handler, steps, startStep, fileName, first);
        course.courseId = combinedCourseId;
        // The round is on the combined course: its tee boxes, not the first part's.
        if (first && holes > 0)
            AppState.getInstance().setTeeBoxes(teeBoxes(context, combinedCourseId));
        return holes;
    }

    /**
     * Downloads the 3D green files of the front nine into frontFolder and of the back nine into
     * backFolder (external files). Returns the file list the server sent, or "" on failure.
     */
    public static String download3dShapes(Context context, String courseId, CourseData course, Handler handler,
            String frontFolder, String backFolder) {
        return download3d(context, courseId, "green", handler, 6, frontFolder, backFolder);
    }

    /**
     * Like download3dShapes, for the approach and putt view; message is shown on the progress
     * dialog first.
     */
    public static String downloadApproachShapes(Context context, String courseId, CourseData course, Handler handler,
            String message, String frontFolder, String backFolder) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(2, message));
        return download3d(context, courseId, "approach", handler, 3, frontFolder, backFolder);
    }

    private static String download3d(Context context, String courseId, String type, Handler handler,
            int requestType, String frontFolder, String backFolder) {
        try {
            String reply = GolfService.httpRequest(context, null, null,
                    url(context, "Course3DHandler.ashx", courseId) + "&Type=" + type, null, null);
            if (reply.length() == 0)
                return "";
            CourseMapHandler files = new CourseMapHandler(new CourseData2());
            parseXml(reply, files);
            if (files.getChOutput2First().length() == 0)
                return "";
            CourseUtils.clearExternalFolder(context, frontFolder);
            CourseUtils.clearExternalFolder(context, backFolder);
            FileExporter.exportShapefilesCount(context, files.getChOutput2First(), requestType, frontFolder, handler, 0, 25);
            FileExporter.exportShapefilesCount(context, files.getChOutput2Second(), requestType, backFolder, handler, 25,
                    50);
            FileExporter.exportGridFilesCount(context, files.getChOutput2Third(), requestType, frontFolder, handler, 50, 75);
            FileExporter.exportGridFilesCount(context, files.getChOutput4Part(), requestType, backFolder, handler, 75, 100);
            FileExporter.saveElevationData(context, files.getChOutput(), requestType, frontFolder, handler);
            FileExporter.saveElevationData(context, files.getChOutput1(), requestType, backFolder, handler);
            return files.getChOutput2First() + "*|*" + files.getChOutput2Second();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * One usage event as the event queue stores it and ReverseGeocodeTask sends it: the GET URL of
     * EventTrackerHandler.ashx with the event id, its value and the round's state (second nine
     * start, game, tee box, player, whether a round is being played, tee box and course names,
     * round type), the time in seconds and the hole. The location parameters hold the #GPS_...#
     * placeholders, which the upload fills from the event's geocoded position.
     */
    public static String buildEvent(Context context, int eventId, String value, int secondNineStart, int gameId,
            int teeBoxId, int playerId, boolean playing, String teeBoxName, String courseName, int roundType,
            double timestamp, int holeNumber) {
        return eventUrl(context) + attributes(eventId, value, secondNineStart, gameId, teeBoxId, playerId, playing,
                teeBoxName, courseName, roundType, timestamp, holeNumber) + EVENT_LOCATION;
    }

    /**
     * buildEvent with two detail values.
     */
    public static String buildDetailEvent(Context context, int eventId, String value, int secondNineStart, int gameId,
            int teeBoxId, int playerId, boolean playing, String teeBoxName, String courseName, int roundType,
            double timestamp, int holeNumber, String firstDetail, String secondDetail) {
        return eventUrl(context) + attributes(eventId, value, secondNineStart, gameId, teeBoxId, playerId, playing,
                teeBoxName, courseName, roundType, timestamp, holeNumber) + attribute("d1", firstDetail)
                + attribute("d2", secondDetail) + EVENT_LOCATION;
    }

    /**
     * buildEvent with two detail values and a distance.
     */
    public static String buildDistanceEvent(Context context, int eventId, String value, int secondNineStart,
            int gameId, int teeBoxId, int playerId, boolean playing, String teeBoxName, String courseName,
            int roundType, double timestamp, int holeNumber, String firstDetail, String secondDetail,
            double distance) {
        return eventUrl(context) + attributes(eventId, value, secondNineStart, gameId, teeBoxId, playerId, playing,
                teeBoxName, courseName, roundType, timestamp, holeNumber) + attribute("d1", firstDetail)
                + attribute("d2", secondDetail) + attribute("dist", distance) + EVENT_LOCATION;
    }

    private static final String EVENT_LOCATION = "&lat=#GPS_LATITUDE#&lon=#GPS_LONGITUDE#&city=#GPS_CITY#"
            + "&state=#GPS_STATE#&zip=#GPS_ZIP#&country=#GPS_COUNTRY#&county=#GPS_COUNTY#";

    private static String eventUrl(Context context) {
        return "https://service.example/EventTrackerHandler.ashx?RegId=" + AppState.getInstance().getSessionInfo().regId
                + "&DeviceId=" + DeviceInfo.getDeviceId(context) + "&DeviceType=" + DeviceInfo.getDeviceType();
    }

    private static String attributes(int eventId, String value, int secondNineStart, int gameId, int teeBoxId,
            int playerId, boolean playing, String teeBoxName, String courseName, int roundType, double timestamp,
            int holeNumber) {
        return attribute("id", eventId) + attribute("val", value) + attribute("sns", secondNineStart)
                + attribute("gid", gameId) + attribute("tid", teeBoxId) + attribute("pid", playerId)
                + attribute("play", playing ? 1 : 0) + attribute("tname", teeBoxName) + attribute("cname", courseName)
                + attribute("rtype", roundType) + attribute("ts", timestamp) + attribute("hole", holeNumber);
    }

    private static String attribute(String name, Object value) {
        return "&" + name + "=" + Uri.encode(String.valueOf(value));
    }

    /**
     * The in-app survey questions as JSON [{LocationId, QuestionId, Title, Question, Answers:
     * [{AnswerId, Answer, AnswerOrder}]}] (GET SurveyQuestionsHandler.ashx), or "".
     */
    public static String fetchSurveyQuestions(Context context) {
        return GolfService.httpRequest(context, null, null, "https://service.example/SurveyQuestionsHandler.ashx?RegId="
                + AppState.getInstance().getSessionInfo().regId + "&DeviceId=" + DeviceInfo.getDeviceId(context)
                + "&DeviceType=" + DeviceInfo.getDeviceType(), null, null);
    }

    /**
     * Tells the server that the trial's free round was played (GET MemberCreditsHandler.ashx
     * ?Action=consume, reply an element with the attributes status and credits). The credits
     * left go into the session. profile, the caller's reply holder, is not read. True on Success.
     */
    public static boolean consumeFreeRound(Context context, Object profile) {
        return updateCredits(context, "consume");
    }

    /**
     * Reloads the member's round credits into the session, as consumeFreeRound (Action=refresh).
     */
    public static boolean refreshProfile(Context context, Object profile) {
        return updateCredits(context, "refresh");
    }

    private static boolean updateCredits(Context context, String action) {
        String reply = GolfService.httpRequest(context, null, null, "https://service.example/MemberCreditsHandler.ashx"
                + "?Action=" + action + "&RegId=" + AppState.getInstance().getSessionInfo().regId + "&DeviceId="
                + DeviceInfo.getDeviceId(context) + "&DeviceType=" + DeviceInfo.getDeviceType(), null, null);
        ProfilesHandler member = new ProfilesHandler();
        if (reply.length() > 0)
            parseXml(reply, member);
        if (!member.getProfile("status").equalsIgnoreCase("Success"))
            return false;
        AppState.getInstance().getSessionInfo().credits = NumberParser.parseInt(member.getProfile("credits"));
        return true;
    }

    /**
     * Downloads the fly-over files of the URLs in the fly-over setting ("shape zip*|*elevation
     * data") into folder (external files).
     */
    public static void downloadFlyover(Context context, Handler handler, String folder) {
        String[] urls = TaldaTraPrefs.getFlyoverUrl(context).replace("*|*", "#sep#").split("#sep#");
        CourseUtils.clearExternalFolder(context, folder);
        FileExporter.saveShapeZip(context, urls[0], 9, folder, handler);
        if (urls.length > 1)
            FileExporter.saveElevationData(context, urls[1], 9, folder, handler);
    }
}
