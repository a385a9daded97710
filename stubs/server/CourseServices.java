/*
 * Part of the stand-in server (see StubServer): the course map service of coursemaps.example, the sync service and the two outside search services.
 *
 * Courses come from CourseData (courses/courses.txt); what the app sends (favourites, usage,
 * error reports, putt break requests) is stored under the data folder, per account where it
 * belongs to one (accounts/<RegistrationId>/). The sync and round calls are in RoundStore.
 *
 * The green shapes zip holds plain shapefiles: the app's loader decrypts them with a key of its
 * own, which this server neither has nor makes.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import server.CourseData.Course;
import server.CourseData.Hole;
import server.CourseData.Tee;
import server.StubServer.Reply;
import server.StubServer.Request;

class CourseServices {

    private static final String SERVICE = "coursemaps.example/CourseService.asmx";
    private static final String HOST = "coursemaps.example/";

    static void register() {
        StubServer.soap(SERVICE, "GetCourseListByCountryState", r -> list(r, matching(r.arg("countryCode"), r.arg("stateCode"))));
        StubServer.soap(SERVICE, "GetCourseListByCourseId", r -> list(r, otherNines(r.arg("courseId"))));
        StubServer.soap(SERVICE, "GetUserFavoriteCourses", r -> list(r, favorites(r)));
        StubServer.soap(SERVICE, "GetCourseDetailsBySeqNo", CourseServices::detailsBySeqNo);
        StubServer.soap(SERVICE, "GetCourseDetails", CourseServices::details);
        StubServer.soap(SERVICE, "GetCombinedCourseID", r -> {
            Course course = CourseData.get(r.arg("courseId"));
            return Reply.soap(r.soapAction, course != null && course.parts != null ? course.parts[0] + "," + course.parts[1] : "");
        });
        StubServer.soap(SERVICE, "GetCourseImageUrl", r -> output(r, CourseData.get(r.arg("courseId")) == null ? ""
                : "https://" + HOST + "CourseImages/" + r.arg("courseId").trim() + ".jpg"));
        StubServer.soap(SERVICE, "GetCoursesForRegion", CourseServices::region);
        StubServer.soap(SERVICE, "GetTeeBoxes", CourseServices::teeBoxes);
        StubServer.soap(SERVICE, "GetCourseKML", r -> {
            Course course = CourseData.get(r.arg("courseId"));
            return course == null ? failure(r, "Unknown course")
                    : Reply.soap(r.soapAction, CourseData.kml(course, r.arg("isBoundsRequired").trim().equals("1")));
        });
        StubServer.soap(SERVICE, "GetShapeSpatialIndexes", CourseServices::shapeIndexes);
        StubServer.soap(SERVICE, "RequestPuttBreakCourse", r -> store(r, "putt-break-requests.txt", "Your request for putt breaks on this course has been received.",
                r.arg("courseId"), r.arg("email")));
        StubServer.soap(SERVICE, "InsertUsageStatistics", r -> store(r, "usage-statistics.txt", "",
                r.arg("courseId"), r.arg("gameId"), r.arg("timestamp")));
        StubServer.soap(SERVICE, "SubmitCourseErrorReport", r -> store(r, "course-error-reports.txt", "Thank you, your report has been sent.",
                r.arg("courseId"), r.arg("hole"), r.arg("reportType"), r.arg("message").replace('\n', ' ')));
        StubServer.soap(SERVICE, "FavoriteUnfavoriteCourse", CourseServices::favorite);

        StubServer.get(CourseServices::courseXml, HOST + "CourseDataHandler.ashx");
        StubServer.get(r -> file(r, c -> CourseData.shapefile(c, Integer.parseInt(r.param("ShapeType")))), HOST + "ShapeDownloadHandler.ashx");
        StubServer.get(r -> file(r, CourseData::greenShapes), HOST + "GreenShapeDownloadHandler.ashx");
        StubServer.get(CourseServices::holeImage, HOST + "HoleImageHandler.ashx");
        // A course without a playbook has no 3D files: a reply without CHOutput2, which CourseApi.download3d reads as none.
        // A course with one gets its front and back parts as zips for the Unity stand-in, which renders nothing: its green shapes.
        StubServer.get(r -> {
            Course course = CourseData.get(r.param("CourseId"));
            String zip = "https://" + HOST + "GreenShapeDownloadHandler.ashx?CourseId=" + r.param("CourseId").trim();
            return Reply.text(course != null && course.playbook.equals("1") ? "<Result><Status>Success</Status><CHOutput2>" + zip + "*|*" + zip
                    + "</CHOutput2></Result>" : "<Result><Status>Failure</Status><Description>No 3D data for this course</Description></Result>");
        }, HOST + "Course3DHandler.ashx");
        CourseData.load();
        for (Course course : CourseData.courses.values()) {
            StubServer.get(r -> Reply.bytes("image/jpeg", CourseData.holeImage(course.holes.get(0))),
                    HOST + "CourseImages/" + course.id + ".jpg");
        }

        StubServer.get(CourseServices::facilities, "api.gnsvc.com/rest/search/facilities");
        StubServer.get(CourseServices::places, "maps.googleapis.com/maps/api/place/autocomplete/json");
        RoundStore.register();
    }

    // ---------------------------------------------------------------------------------------
    // Replies

    static Reply result(Request r, String inner) {
        return Reply.soap(r.soapAction, "<Result><Status>Success</Status><ErrorCode>0</ErrorCode>" + inner + "</Result>");
    }

    static Reply failure(Request r, String description) {
        return Reply.soap(r.soapAction, "<Result><Status>Failure</Status><ErrorCode>1</ErrorCode><Description>"
                + StubServer.escape(description) + "</Description></Result>");
    }

    private static Reply output(Request r, String output) {
        return result(r, "<CHOutput>" + StubServer.escape(output) + "</CHOutput>");
    }

    /** The account's folder, accounts/<id>/, or null when the request carries no account that holds its device. */
    static String account(Request r) {
        Properties account = Accounts.of(r);
        return account == null ? null : Accounts.file(account, "");
    }

    /** Appends a line of the values to a file of the data folder; an unknown course is refused. */
    private static Reply store(Request r, String file, String description, String courseId, String... values) throws Exception {
        if (CourseData.get(courseId) == null)
            return failure(r, "Unknown course " + courseId.trim());
        String old = StubServer.readText(file);
        StringBuilder line = new StringBuilder(r.arg("RegistrationId") + "\t" + courseId.trim());
        for (String value : values)
            line.append('\t').append(value);
        StubServer.writeText(file, (old == null ? "" : old) + line + "\n");
        return Reply.soap(r.soapAction, "<Result><Status>Success</Status><ErrorCode>0</ErrorCode><Description>"
                + description + "</Description></Result>");
    }

    // ---------------------------------------------------------------------------------------
    // Course lists and details

    private static List<Course> matching(String countryCode, String stateCode) {
        CourseData.load();
        boolean here = countryCode.trim().equalsIgnoreCase(CourseData.countryCode)
                && (stateCode.trim().length() == 0 || stateCode.trim().equalsIgnoreCase(CourseData.state));
        return here ? new ArrayList<Course>(CourseData.courses.values()) : new ArrayList<Course>();
    }

    /** The nines a round on this course can go on with: the courses of its facility with as many holes. */
    private static List<Course> otherNines(String courseId) {
        Course course = CourseData.get(courseId);
        List<Course> list = new ArrayList<Course>();
        for (Course other : CourseData.courses.values()) {
            if (course != null && other.facilityId.equals(course.facilityId) && other.holes.size() == course.holes.size())
                list.add(other);
        }
        return list;
    }

    private static Reply list(Request r, List<Course> courses) {
        if (courses.isEmpty())
            return failure(r, "No courses found");
        StringBuilder list = new StringBuilder();
        for (Course c : courses) {
            Hole first = c.holes.get(0);
            list.append("<CS><C>").append(c.id).append("</C><N>").append(StubServer.escape(c.name)).append("</N><CN>")
                    .append(CourseData.countryName).append("</CN><S>").append(CourseData.state).append("</S><CT>")
                    .append(CourseData.city).append("</CT><HL>").append(c.holes.size()).append("</HL><LT>")
                    .append(CourseData.coordinate(first.teeLat)).append("</LT><LN>").append(CourseData.coordinate(first.teeLon))
                    .append("</LN><hasPB>").append(c.playbook).append("</hasPB><GNFId>").append(c.facilityId).append("</GNFId><ADDR>")
                    .append(StubServer.escape(c.address)).append("</ADDR><EV>0</EV></CS>");
        }
        return result(r, list.toString());
    }

    private static Reply detailsBySeqNo(Request r) {
        Course c = CourseData.get(r.arg("seqNo"));
        if (c == null)
            return failure(r, "Course not found");
        return result(r, "<C>" + c.id + "</C><N>" + StubServer.escape(c.name) + "</N><S>" + CourseData.state + "</S><HL>"
                + c.holes.size() + "</HL><LT>" + CourseData.coordinate(c.holes.get(0).teeLat) + "</LT><LN>"
                + CourseData.coordinate(c.holes.get(0).teeLon) + "</LN><GNFId>" + c.facilityId + "</GNFId><hasPB>" + c.playbook + "</hasPB>");
    }

    /** "json*|*.*|*.*|*.*|*practice*|*fid*|*flyover" as CourseDetailsActivity.parseCourseInfo reads it. */
    private static Reply details(Request r) {
        Course c = CourseData.get(r.arg("courseId"));
        if (c == null)
            return failure(r, "Course not found");
        String json = "{\"Name\":" + json(c.name) + ",\"Addr\":" + json(c.address) + ",\"City\":" + json(CourseData.city)
                + ",\"State\":" + json(CourseData.state) + ",\"Zip\":" + json(CourseData.zip) + ",\"Country\":"
                + json(CourseData.countryCode) + "}";
        return Reply.soap(r.soapAction, json + "*|**|**|**|*0*|*" + c.facilityId + "*|*" + c.flyover);
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The courses within 50 km as [{CourseId,Lat,Lon,IsSavedCourse}], saved meaning the account's favourite. */
    private static Reply region(Request r) throws Exception {
        double lat = Double.parseDouble(r.arg("latitude").trim());
        double lon = Double.parseDouble(r.arg("longitude").trim());
        Set<String> saved = favoriteIds(r);
        StringBuilder json = new StringBuilder();
        for (Course c : CourseData.courses.values()) {
            Hole first = c.holes.get(0);
            double km = Math.hypot(first.teeLat - lat, (first.teeLon - lon) * Math.cos(Math.toRadians(lat))) * 111.32;
            if (km <= 50)
                json.append(json.length() > 0 ? "," : "").append("{\"CourseId\":\"").append(c.id).append("\",\"Lat\":\"")
                        .append(CourseData.coordinate(first.teeLat)).append("\",\"Lon\":\"").append(CourseData.coordinate(first.teeLon))
                        .append("\",\"IsSavedCourse\":\"").append(saved.contains(c.id)).append("\"}");
        }
        return output(r, "[" + json + "]");
    }

    /** tBox elements with the attributes in the order TeeBoxHandler reads them: id, name, color, yardage, rating, slope. */
    private static Reply teeBoxes(Request r) {
        Course c = CourseData.get(r.arg("courseId"));
        if (c == null)
            return failure(r, "Course not found");
        StringBuilder boxes = new StringBuilder("<TeeBoxes>");
        int id = 1;
        for (Tee tee : c.tees) {
            boxes.append("<tBox id=\"").append(id++).append("\" name=\"").append(tee.name).append("\" color=\"").append(tee.color)
                    .append("\" yardage=\"").append(Math.round(c.yards() * tee.share)).append("\" rating=\"")
                    .append(String.format(Locale.US, "%.1f", tee.rating)).append("\" slope=\"").append((int) tee.slope).append("\"/>");
        }
        return Reply.soap(r.soapAction, boxes + "</TeeBoxes>");
    }

    /**
     * The shape indexes as elements inside the Result, not as text: CourseApi and CourseService
     * read the whole reply with HoleLayoutHandler, which takes hlno elements only.
     */
    private static Reply shapeIndexes(Request r) {
        Course c = CourseData.get(r.arg("courseId"));
        String inner = c == null ? "<Status>Failure</Status><Description>Course not found</Description>" : CourseData.shapeIndexes(c);
        return new Reply(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetShapeSpatialIndexesResponse "
                + "xmlns=\"https://www.coursemaps.example/\"><GetShapeSpatialIndexesResult>" + inner
                + "</GetShapeSpatialIndexesResult></GetShapeSpatialIndexesResponse></soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------
    // Favourites

    private static Set<String> favoriteIds(Request r) {
        Set<String> ids = new LinkedHashSet<String>();
        String text = account(r) == null ? null : StubServer.readText(account(r) + "favorites");
        for (String id : text == null ? new String[0] : text.split("\n")) {
            if (CourseData.get(id) != null)
                ids.add(id.trim());
        }
        return ids;
    }

    private static List<Course> favorites(Request r) {
        List<Course> list = new ArrayList<Course>();
        for (String id : favoriteIds(r))
            list.add(CourseData.get(id));
        return list;
    }

    private static Reply favorite(Request r) throws Exception {
        if (account(r) == null)
            return failure(r, "Please sign in to keep favourite courses");
        Course c = CourseData.get(r.arg("courseId"));
        if (c == null)
            return failure(r, "Course not found");
        Set<String> ids = favoriteIds(r);
        if (r.arg("isFavorite").trim().equals("1"))
            ids.add(c.id);
        else
            ids.remove(c.id);
        StubServer.writeText(account(r) + "favorites", String.join("\n", ids));
        return result(r, "");
    }

    // ---------------------------------------------------------------------------------------
    // Course files (GET ...?CourseId=)

    private interface CourseFile {
        byte[] make(Course course) throws Exception;
    }

    private static Reply file(Request r, CourseFile file) throws Exception {
        Course c = CourseData.get(r.param("CourseId"));
        return c == null ? null : Reply.bytes("application/octet-stream", file.make(c));
    }

    /** The course XML, or the refusal CourseApi shows (its Description) for a course not in the set. */
    private static Reply courseXml(Request r) {
        Course c = CourseData.get(r.param("CourseId"));
        return Reply.text(c == null ? "<Result><Status>Failure</Status><ErrorCode>31</ErrorCode><Description>This course is not mapped yet"
                + "</Description></Result>" : "<Courses>" + CourseData.courseXml(c) + "</Courses>");
    }

    private static Reply holeImage(Request r) throws Exception {
        Course c = CourseData.get(r.param("CourseId"));
        int hole = Integer.parseInt(r.param("Hole").trim());
        return c == null || hole < 1 || hole > c.holes.size() ? null : Reply.bytes("image/jpeg", CourseData.holeImage(c.holes.get(hole - 1)));
    }

    // ---------------------------------------------------------------------------------------
    // Searches

    private static boolean contains(String name, String typed) {
        return typed.trim().length() > 0 && name.toLowerCase(Locale.US).contains(typed.trim().toLowerCase(Locale.US));
    }

    /** The tee-time facility search: [{ID, Name}] of the facilities whose course names contain the input. */
    private static Reply facilities(Request r) {
        CourseData.load();
        int max = r.param("resultcount").length() > 0 ? Integer.parseInt(r.param("resultcount")) : 5;
        Set<String> seen = new LinkedHashSet<String>();
        StringBuilder json = new StringBuilder();
        for (Course c : CourseData.courses.values()) {
            if (contains(c.name, r.param("input")) && seen.size() < max && seen.add(c.facilityId))
                json.append(json.length() > 0 ? "," : "").append("{\"ID\":").append(json(c.facilityId)).append(",\"Name\":")
                        .append(json(c.name)).append('}');
        }
        return Reply.bytes("application/json", ("[" + json + "]").getBytes(StandardCharsets.UTF_8));
    }

    /** The place autocomplete: {"predictions":[{description}]} of the town and the course addresses that contain the input. */
    private static Reply places(Request r) {
        CourseData.load();
        String region = CourseData.city + ", " + CourseData.state + ", " + CourseData.countryName;
        Set<String> places = new LinkedHashSet<String>();
        places.add(region);
        for (Course c : CourseData.courses.values())
            places.add(c.address + ", " + region);
        StringBuilder json = new StringBuilder();
        for (String place : places) {
            // Matching is only a case-insensitive substring test on the input parameter. Unlike
            // the Google Places Autocomplete service, this stub ignores the key and any location,
            // radius or types parameters, so it refuses no request for a missing or invalid key.
            if (contains(place, r.param("input")))
                json.append(json.length() > 0 ? "," : "").append("{\"description\":").append(json(place)).append('}');
        }
        // Each prediction carries only a description, unlike the Google Places Autocomplete
        // service, whose predictions also carry fields such as place_id and structured_formatting.
        // The status here is only OK or ZERO_RESULTS, whereas Google can also answer with statuses
        // such as REQUEST_DENIED or INVALID_REQUEST.
        return Reply.bytes("application/json", ("{\"predictions\":[" + json + "],\"status\":\""
                + (json.length() > 0 ? "OK" : "ZERO_RESULTS") + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
