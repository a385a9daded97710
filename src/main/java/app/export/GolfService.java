package app.export;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.taldatra.app.TaldaTraApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.logging.Logger2;
import app.model.AutocompleteItem;
import app.model.SessionInfo;
import app.soap.SoapRequestHandler;
import app.soap.SoapRequestProcessor;
import app.state.AppState;
import app.sync.ScoreDetails;
import app.util.ClubhouseImageUpload;
import app.util.CourseUtils;
import app.util.DeviceInfo;
import app.util.SecureUrlConnector;
import golf.xml.ChOutputHandler2;
import golf.xml.ChOutputStatusHandler;
import golf.xml.ClubRegistrationHandler;
import golf.xml.CombinedCourseIdHandler;
import golf.xml.CouponHandler;
import golf.xml.CourseBySeqNoHandler;
import golf.xml.CourseDetailsHandler;
import golf.xml.CourseListHandler;
import golf.xml.CourseXmlHandler;
import golf.xml.ForgotPasswordHandler;
import golf.xml.GolfStatsHandler;
import golf.xml.ImageListHandler;
import golf.xml.NameListHandler;
import golf.xml.ProfilesHandler;
import golf.xml.StatusHandler;
import golf.xml.StatusSuccessHandler;
import golf.xml.SubmitReportHandler;
import golf.xml.SyncXmlHandler;
import golf.xml.TeeBoxHandler;
import model.Account;
import model.Catalog;
import model.CourseItem;
import model.CourseSummary;
import model.ScoreItem;
import model.UpsellImage;
import model.UserProfile;
import util.NumberParser;

/**
 * Every server call of the app. SOAP calls post an envelope built like SoapRequestHandler's (the
 * same AuthHeader) and read the text of the action's Result element; that text is itself XML
 * (Status, ErrorCode, Description, CHOutput and the call's own elements) or a plain value, and is
 * read with the golf/xml handlers. Plain downloads are GETs. All requests go through
 * SecureUrlConnector, so the system property taldatra.server sends them to a local server.
 *
 * Services (namespace https://www.company.example/ unless noted), action: request elements ->
 * what the client reads from the result:
 * - MemberService.asmx: ValidateDevice -> DeviceStatus (0 error, 1/4 known device, 2/3 new) and
 *   the member elements (RegistrationId, Email, MemberType, Activated, Verified; flags "1");
 *   UpdateInstallationDate installDate; UpdateAndroidDeviceId jsonData signature -> Status;
 *   RegisterFenneVoMembership (raw user XML) -> Status, registrationId, UserToken, SessionId,
 *   AccountId, AccountToken, AccountStatus (ClubRegistrationHandler);
 *   TransferMembership email password couponCode confirm, TransferMembershipAutoLogin email
 *   password facebookToken facebookId googleId googleToken confirm -> Status, ErrorCode (3022 =
 *   account exists), member elements; ForgotPassword email (ForgotPasswordHandler);
 *   ValidateFenneVoCouponCode couponCode (CouponHandler); GetUsedCouponDetails -> Status,
 *   CouponCode, StartDate, Duration; ActivateUserWithCouponCode couponCode isTrial (StatusHandler);
 *   UpdatePlusSubscription/UpdateSubscription/UpdateGdSubscription purchaseData signature
 *   isRestore [accountType price] (StatusHandler); CreditVideoAdFreeRound
 *   (ClubRegistrationHandler); GetActiveVideoLessonIds -> CHOutput "id,id,...".
 * - ClubhouseService.asmx: GetProfiles registerId detailed (ProfilesHandler);
 *   UpdateProfileWizardStatus wizardStatus -> Status; GetAllClubManufacturers -> Name*
 *   (NameListHandler); UpdateImageTypeAndMeasureUnit isAerial measureUnit (StatusSuccessHandler);
 *   DeleteCHPhoto fileName; UploadClubhouseImage (ClubhouseImageUpload); UploadCHPhotoChunk
 *   fileName holeNumber courseId photoType chunkIndex isLastChunk imageBuffer (StatusHandler);
 *   GetUpgradeScreenDetails -> CHOutput "<version digit>premium image*|*fennevo image"
 *   (ChOutputHandler2);
 *   GetCourseUpSellImages -> CHOutput "*version*|[{ImgId,Title,ImageName,Message,Order}]"
 *   (ImageListHandler); GetUpsellVideos -> Name*; InsertContentLog favouriteLogs contentViewLogs;
 *   GetGDAnalysisOverallSummary gameId (GolfStatsHandler).
 * - SyncService.asmx: SubmitScoreDetails scoreDetails (the sections as raw XML) (StatusHandler);
 *   GetChangedRounds, GetRounds -> the sync XML SyncXmlHandler reads; GetCoursesPlayed ->
 *   Courses/Course (golf.xml.CourseXmlHandler); ShareRound scoreDetails gameId position
 *   -> Status, CHOutput (round reference of the share link), CourseRounds
 *   (ChOutputStatusHandler).
 * - coursemaps.example/CourseService.asmx (namespace https://www.coursemaps.example/):
 *   GetCourseListByCountryState countryCode stateCode, GetCourseListByCourseId courseId,
 *   GetUserFavoriteCourses -> CS* (CourseListHandler); GetCourseDetailsBySeqNo seqNo -> C N S HL
 *   LT LN GNFId hasPB (CourseBySeqNoHandler); GetCourseDetails courseId -> the '*|*'-joined text
 *   (CourseDetailsHandler); GetCombinedCourseID courseId -> "first,second" or ""; GetCourseImageUrl
 *   courseId, GetCoursesForRegion latitude longitude -> CHOutput; RequestPuttBreakCourse courseId
 *   email, FavoriteUnfavoriteCourse courseId isFavorite -> Status; InsertUsageStatistics gameId
 *   courseId; GetTeeBoxes courseId -> tBox* with the attributes id, name, color, yardage, rating, slope in
 *   this order (TeeBoxHandler reads them by position); SubmitCourseErrorReport courseId hole
 *   reportType message (SubmitReportHandler); GetCourseKML, GetShapeSpatialIndexes
 *   (golf.service.CourseService, app.network.CourseApi).
 */
public class GolfService {

    private static final String NAMESPACE = "https://www.company.example/";
    private static final String COURSE_NAMESPACE = "https://www.coursemaps.example/";
    private static final String MEMBER_SERVICE = "https://service.example/MemberService.asmx";
    private static final String CLUBHOUSE_SERVICE = "https://service.example/ClubhouseService.asmx";
    private static final String SYNC_SERVICE = "https://service.example/SyncService.asmx";
    private static final String COURSE_SERVICE = "https://coursemaps.example/CourseService.asmx";

    /**
     * Photos go up in pieces of this many bytes.
     */
    private static final int CHUNK_SIZE = 256 * 1024;

    /**
     * A server message left by a course download that the server refused; CourseDetailsActivity
     * shows it instead of retrying.
     */
    public static String courseKmlData = "";

    /**
     * The Description of the last reply that did not succeed, or "" (never null).
     */
    private static String statusMessage = "";

    public static String getStatusMessage() {
        return statusMessage;
    }

    // ---------------------------------------------------------------------------------------
    // Transport

    /**
     * A SOAP POST of body when action is given, else a GET. With out given, the reply is written
     * there and "" is returned; otherwise the reply text is returned. Any failure returns "".
     */
    public static String httpRequest(Context context, String action, String body, String url,
            HashMap<String, String> headers, FileOutputStream out) {
        return request(action, body, url, headers, out, null, 0, 0, 0, null);
    }

    /**
     * As httpRequest, reporting progress 0 to 100 to handler as messages of what requestType.
     */
    public static String httpRequestPlain(Context context, String action, String body, String url,
            HashMap<String, String> headers, FileOutputStream out, Handler handler, int requestType) {
        return request(action, body, url, headers, out, handler, requestType, 0, 100, null);
    }

    /**
     * Downloads into out, reporting progress from progressStart to progressEnd to handler as
     * messages of what requestType. Returns the number of bytes received, or -1 on failure.
     */
    public static int httpRequestWithProgress(String action, String body, String url,
            HashMap<String, String> headers, FileOutputStream out, Handler handler, int requestType,
            int progressStart, int progressEnd) {
        int[] count = new int[1];
        request(action, body, url, headers, out, handler, requestType, progressStart, progressEnd, count);
        return count[0];
    }

    private static String request(String action, String body, String url, HashMap<String, String> headers,
            OutputStream out, Handler handler, int requestType, int progressStart, int progressEnd, int[] count) {
        HttpURLConnection connection = null;
        if (count != null)
            count[0] = -1;
        try {
            connection = (HttpURLConnection) SecureUrlConnector.openSecureConnection(new URL(url));
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (action != null) {
                byte[] data = (body == null ? "" : body).getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                connection.setRequestProperty("SOAPAction",
                        "\"" + (action.contains("/") ? action : NAMESPACE + action) + "\"");
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream os = connection.getOutputStream();
                os.write(data);
                os.close();
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                Logger2.logInfo("HTTP", code + " " + url);
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            OutputStream target = out != null ? out : text;
            int total = connection.getContentLength();
            byte[] buffer = new byte[8192];
            long received = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                target.write(buffer, 0, read);
                received += read;
                if (handler != null && total > 0 && progressEnd > progressStart) {
                    int progress = progressStart + (int) (received * (progressEnd - progressStart) / total);
                    if (progress != lastProgress) {
                        handler.sendMessage(handler.obtainMessage(requestType, progress, 0));
                        lastProgress = progress;
                    }
                }
            }
            in.close();
            if (count != null)
                count[0] = (int) received;
            return out != null ? "" : text.toString("UTF-8");
        } catch (Exception e) {
            Logger2.logInfo("HTTP", url + ": " + e);
            return "";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Posts an envelope from wrapInSoapEnvelope to the course map service.
     */
    public static String postSoapRequest(Context context, String action, String envelope) {
        return httpRequest(context, COURSE_NAMESPACE + action, envelope, COURSE_SERVICE, null, null);
    }

    /**
     * Wraps a "<soap:Body>...</soap:Body>" in the envelope and AuthHeader SoapRequestHandler sends.
     */
    public static String wrapInSoapEnvelope(Context context, String soapBody) {
        return SoapRequestHandler.wrapInSoapEnvelope(context, soapBody);
    }

    public static void parseXml(String xml, DefaultHandler handler) {
        CourseUtils.parseXml(xml, handler);
    }

    /**
     * Sends action with the inner elements to a service and returns the text of its Result
     * element: the inner reply XML, or a plain value. When the Result holds child elements rather
     * than text, the whole reply is returned, which the handlers read just as well.
     */
    private static String call(Context context, String service, String namespace, String action, String inner) {
        statusMessage = "";
        String body = "<soap:Body>" + (inner == null ? "<" + action + " xmlns=\"" + namespace + "\"/>"
                : "<" + action + " xmlns=\"" + namespace + "\">" + inner + "</" + action + ">") + "</soap:Body>";
        String response = httpRequest(context, namespace + action, wrapInSoapEnvelope(context, body), service, null, null);
        if (response.length() == 0)
            return "";
        ResultHandler result = new ResultHandler(action + "Result");
        parseXml(response, result);
        return result.nested ? response : result.text.toString().trim();
    }

    private static String member(Context context, String action, String inner) {
        return call(context, MEMBER_SERVICE, NAMESPACE, action, inner);
    }

    private static String clubhouse(Context context, String action, String inner) {
        return call(context, CLUBHOUSE_SERVICE, NAMESPACE, action, inner);
    }

    private static String sync(Context context, String action, String inner) {
        return call(context, SYNC_SERVICE, NAMESPACE, action, inner);
    }

    private static String course(Context context, String action, String inner) {
        return call(context, COURSE_SERVICE, COURSE_NAMESPACE, action, inner);
    }

    /**
     * Parses a reply only when it is XML, so a plain value or an empty reply raises no parse error.
     */
    private static void read(String reply, DefaultHandler handler) {
        if (reply != null && reply.trim().startsWith("<"))
            parseXml(reply, handler);
    }

    private static ReplyHandler fields(String reply) {
        ReplyHandler fields = new ReplyHandler();
        read(reply, fields);
        return fields;
    }

    /**
     * True when the reply's Status is Success; otherwise its Description becomes the status
     * message.
     */
    private static boolean succeeded(ReplyHandler reply) {
        if (reply.get("Status").equalsIgnoreCase("Success"))
            return true;
        statusMessage = reply.get("Description");
        return false;
    }

    private static String element(String name, Object value) {
        return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------------------------------
    // Device and account

    /**
     * 0 on an error (the Description is the status message), 1 or 4 for a known device, 2 or 3
     * for a new one. The member elements of the reply go into the session.
     */
    public static int validateDevice(Context context, SessionInfo session) {
        ReplyHandler reply = fields(member(context, "ValidateDevice",
                element("deviceId", DeviceInfo.getDeviceId(context))
                        + element("androidId", DeviceInfo.getAndroidId(context))
                        + element("deviceType", DeviceInfo.getDeviceType())));
        int status = NumberParser.parseInt(reply.get("DeviceStatus"));
        if (status == 0)
            statusMessage = reply.get("Description");
        else
            applyMember(reply, session);
        return status;
    }

    public static void updateInstallationDate(Context context) {
        succeeded(fields(member(context, "UpdateInstallationDate",
                element("installDate", CourseUtils.getInstallDate(context)))));
    }

    /**
     * Returns the reply's Status text ("Success" when the server took the new id).
     */
    public static String updateAndroidDeviceId(Context context, String jsonData, String signature) {
        ReplyHandler reply = fields(member(context, "UpdateAndroidDeviceId",
                element("jsonData", jsonData) + element("signature", signature)));
        succeeded(reply);
        return reply.get("Status");
    }

    /**
     * Loads the member's profile into AppState's UserProfile and names player 1, the user, after
     * it. Returns 1 when the server sent one, else 0.
     */
    public static int getProfiles(Context context, int registerId, boolean detailed) {
        statusMessage = "";
        String body = "<soap:Body><GetProfiles xmlns=\"" + NAMESPACE + "\">" + element("registerId", registerId)
                + element("detailed", detailed ? "1" : "0") + "</GetProfiles></soap:Body>";
        String response = httpRequest(context, NAMESPACE + "GetProfiles", wrapInSoapEnvelope(context, body),
                CLUBHOUSE_SERVICE, null, null);
        ProfilesHandler profiles = new ProfilesHandler();
        read(response, profiles);
        if (profiles.getProfile("fname").length() == 0 && profiles.getProfile("email").length() == 0)
            return 0;
        UserProfile profile = AppState.getInstance().getUserProfile();
        profile.userId = String.valueOf(registerId);
        profile.firstName = profiles.getProfile("fname");
        profile.lastName = profiles.getProfile("lname");
        profile.email = profiles.getProfile("email");
        profile.gender = profiles.getProfile("gender");
        profile.leftHanded = profiles.getProfile("isleft");
        profile.timeZoneId = profiles.getProfile("tzoneid");
        profile.weight = profiles.getProfile("wght");
        profile.weightUnit = profiles.getProfile("wghtunit");
        profile.city = profiles.getProfile("city");
        profile.state = profiles.getProfile("state");
        profile.country = profiles.getProfile("country");
        profile.dateOfBirth = profiles.getProfile("dob");
        profile.golfClub = profiles.getProfile("golfclb");
        profile.usgaHandicap = profiles.getProfile("usgahn");
        profile.glxHandicap = profiles.getProfile("glxhn");
        profile.profileImageName = profiles.getProfile("img");
        profile.dayLight = profiles.getProfile("dlight");
        profile.lastScore = profiles.getProfile("lscore");
        profile.zipCode = profiles.getProfile("c_zip").length() > 0 ? profiles.getProfile("c_zip")
                : profiles.getProfile("zip");
        profile.screenName = profiles.getProfile("screen");
        profile.defaultHandicap = profiles.getProfile("isdhndcap");
        profile.defaultHandicapSetting = profiles.getProfile("isdhndcap");
        profile.targetScore = profiles.getProfile("tScore");
        profile.useTargetScore = profiles.getProfile("usetargetscore");
        profile.challenges = profiles.getProfile("challenges");
        AppState.getInstance().setUserProfile(profile);
        TaldaTraApp.getGeofenceManager().setUserName(profile.firstName + " " + profile.lastName);
        return 1;
    }

    /**
     * Registers the user from the raw user XML and fills account from the reply. True on Success;
     * otherwise account.description and the status message hold the server's text.
     */
    public static boolean registerUser(Context context, String userXml, Account account) {
        String reply = member(context, "RegisterFenneVoMembership", userXml);
        read(reply, new ClubRegistrationHandler(account));
        ReplyHandler fields = fields(reply);
        if (fields.get("UserToken").length() > 0)
            account.userToken = fields.get("UserToken");
        if (fields.get("SessionId").length() > 0)
            account.sessionId = fields.get("SessionId");
        if (fields.get("AccountId").length() > 0)
            account.accountId = fields.get("AccountId");
        if (fields.get("AccountToken").length() > 0)
            account.accountToken = fields.get("AccountToken");
        if (fields.get("AccountStatus").length() > 0)
            account.accountStatus = fields.get("AccountStatus");
        return succeeded(fields);
    }

    /**
     * Signs in with email and password. 0 on success (the member goes into the session), else the
     * server's ErrorCode, or -1 when there was no reply.
     */
    public static int transferMembership(Context context, String email, String password, String couponCode,
            boolean confirm, SessionInfo session) {
        return login(session, member(context, "TransferMembership",
                element("email", email) + element("password", password) + element("couponCode", couponCode)
                        + element("confirm", confirm)));
    }

    /**
     * Signs in through Facebook or Google. 0 on success, 3022 when an account with the email
     * exists (sent again with confirm true to take it over), another ErrorCode, or -1 without
     * reply.
     */
    public static int transferMembershipAutoLogin(Context context, String email, String password,
            String facebookToken, String facebookId, String googleId, String googleToken, SessionInfo session,
            boolean confirm) {
        return login(session, member(context, "TransferMembershipAutoLogin",
                element("email", email) + element("password", password)
                        + element("facebookToken", facebookToken) + element("facebookId", facebookId)
                        + element("googleId", googleId) + element("googleToken", googleToken)
                        + element("confirm", confirm)));
    }

    private static int login(SessionInfo session, String result) {
        if (result.length() == 0)
            return -1;
        ReplyHandler reply = fields(result);
        if (succeeded(reply)) {
            applyMember(reply, session);
            return 0;
        }
        int errorCode = NumberParser.parseInt(reply.get("ErrorCode"));
        return errorCode != 0 ? errorCode : -1;
    }

    private static void applyMember(ReplyHandler reply, SessionInfo session) {
        if (NumberParser.parseInt(reply.get("RegistrationId")) > 0)
            session.regId = reply.get("RegistrationId");
        if (reply.has("Email"))
            session.email = reply.get("Email");
        if (reply.has("MemberType"))
            session.memberType = reply.get("MemberType");
        if (reply.has("Activated"))
            session.activated = reply.get("Activated").equals("1");
        if (reply.has("Verified"))
            session.verified = reply.get("Verified").equals("1");
    }

    /**
     * 1 when the server sent the reset mail, else 0.
     */
    public static int requestPasswordReset(Context context, String email) {
        statusMessage = "";
        String body = "<soap:Body><ForgotPassword xmlns=\"" + NAMESPACE + "\">" + element("email", email)
                + "</ForgotPassword></soap:Body>";
        ForgotPasswordHandler handler = new ForgotPasswordHandler();
        read(httpRequest(context, NAMESPACE + "ForgotPassword", wrapInSoapEnvelope(context, body), MEMBER_SERVICE,
                null, null), handler);
        if (handler.isSuccess())
            return 1;
        statusMessage = handler.getMessage();
        return 0;
    }

    /**
     * couponXml is the request's inner XML (a couponCode element). An accepted coupon's details
     * go onto AppState's order.
     */
    public static boolean validateCouponCode(Context context, String couponXml) {
        CouponHandler coupon = new CouponHandler();
        read(member(context, "ValidateFenneVoCouponCode", couponXml), coupon);
        if (coupon.getStatus().equalsIgnoreCase("Success"))
            return true;
        statusMessage = coupon.getDescription();
        return false;
    }

    /**
     * Loads the coupon the member used into the session's couponInfo.
     */
    public static boolean getUsedCouponDetails(Context context) {
        ReplyHandler reply = fields(member(context, "GetUsedCouponDetails", null));
        if (!succeeded(reply))
            return false;
        AppState.getInstance().getSessionInfo().couponInfo.setStartDate(reply.get("StartDate"));
        AppState.getInstance().getSessionInfo().couponInfo.setDuration(reply.get("Duration"));
        return true;
    }

    public static boolean activateUserWithCouponCode(Context context, String couponCode, boolean trial) {
        StatusHandler status = new StatusHandler();
        read(member(context, "ActivateUserWithCouponCode", element("couponCode", couponCode) + element("isTrial", trial)),
                status);
        if (status.isSuccess())
            return true;
        statusMessage = status.getDescription();
        return false;
    }

    /**
     * The manufacturer names as a list the caller may change, or null without a reply.
     */
    public static List<String> getClubManufacturers(Context context) {
        String reply = clubhouse(context, "GetAllClubManufacturers", null);
        if (reply.length() == 0)
            return null;
        NameListHandler names = new NameListHandler();
        read(reply, names);
        return names(names.getNames());
    }

    /**
     * Blank names are left out, and each name is trimmed.
     */
    private static ArrayList<String> names(List<String> names) {
        ArrayList<String> result = new ArrayList<String>();
        for (String name : names) {
            if (name.trim().length() > 0)
                result.add(name.trim());
        }
        return result;
    }

    /**
     * Returns the reply's Status text.
     */
    public static String updateProfileWzStatus(Context context, int wizardStatus) {
        ReplyHandler reply = fields(clubhouse(context, "UpdateProfileWizardStatus", element("wizardStatus", wizardStatus)));
        succeeded(reply);
        return reply.get("Status");
    }

    /**
     * The ids of the active video lessons, comma separated, or "".
     */
    public static String getActiveVideoLessonIds(Context context) {
        return fields(member(context, "GetActiveVideoLessonIds", null)).get("CHOutput");
    }

    // ---------------------------------------------------------------------------------------
    // Purchases: each is checked by the server; only its Success counts.

    public static boolean updatePlusSubscription(Context context, String purchaseData, String signature,
            boolean restore, String accountType, String price) {
        return purchase(member(context, "UpdatePlusSubscription", element("purchaseData", purchaseData)
                + element("signature", signature) + element("isRestore", restore) + element("accountType", accountType)
                + element("price", price)));
    }

    public static boolean updateSubscription(Context context, String purchaseData, String signature, boolean restore) {
        return purchase(member(context, "UpdateSubscription", element("purchaseData", purchaseData)
                + element("signature", signature) + element("isRestore", restore)));
    }

    public static boolean updateGdSubscription(Context context, String purchaseData, String signature) {
        return purchase(member(context, "UpdateGdSubscription", element("purchaseData", purchaseData)
                + element("signature", signature)));
    }

    private static boolean purchase(String reply) {
        StatusHandler status = new StatusHandler();
        read(reply, status);
        if (status.isSuccess())
            return true;
        statusMessage = status.getDescription();
        return false;
    }

    /**
     * Asks the server to credit the free round earned by watching an ad. 1 when credited, else 0;
     * the reply's account fields go into account.
     */
    public static int creditVideoAdFreeRound(Context context, Account account) {
        ClubRegistrationHandler reply = new ClubRegistrationHandler(account);
        read(member(context, "CreditVideoAdFreeRound", null), reply);
        if (reply.getStatus().equalsIgnoreCase("Success"))
            return 1;
        statusMessage = reply.getDescription();
        return 0;
    }

    // ---------------------------------------------------------------------------------------
    // Courses

    /**
     * Fills AppState's course list with the courses of a country and, for US and CA, a state.
     */
    public static void getCourseListByCountryState(Context context, String countryCode, String stateCode,
            Handler handler) {
        Vector<CourseSummary> courses = new Vector<CourseSummary>();
        CourseListHandler list = new CourseListHandler(courses);
        read(course(context, "GetCourseListByCountryState", element("countryCode", countryCode)
                + element("stateCode", stateCode)), list);
        if (courses.size() == 0)
            statusMessage = list.getDescription();
        AppState.getInstance().setCourseSummaries(courses);
    }

    /**
     * Fills AppState's course list with the courses listed for a course id (its other nines).
     */
    public static void getCourseListByCourseId(Context context, String courseId, Handler handler) {
        Vector<CourseSummary> courses = new Vector<CourseSummary>();
        CourseListHandler list = new CourseListHandler(courses);
        read(course(context, "GetCourseListByCourseId", element("courseId", courseId)), list);
        if (courses.size() == 0)
            statusMessage = list.getDescription();
        AppState.getInstance().setCourseSummaries(courses);
    }

    public static Vector<CourseSummary> getUserFavoriteCourses(Context context) {
        Vector<CourseSummary> courses = new Vector<CourseSummary>();
        read(course(context, "GetUserFavoriteCourses", null), new CourseListHandler(courses));
        return courses;
    }

    /**
     * The course of a deep link's sequence number, or null when the server sent none.
     */
    public static CourseItem getCourseDetailsBySeqNo(Context context, String seqNo) {
        CourseBySeqNoHandler details = new CourseBySeqNoHandler();
        read(course(context, "GetCourseDetailsBySeqNo", element("seqNo", seqNo)), details);
        CourseItem item = details.getCourse();
        if (item.id != null && item.id.length() > 0)
            return item;
        statusMessage = details.getDescription();
        return null;
    }

    /**
     * The course details as "json*|*...*|*practice*|*fid*|*flyover" (see
     * CourseDetailsActivity.parseCourseInfo), or "".
     */
    public static String getCourseDetails(Context context, String courseId) {
        statusMessage = "";
        String body = "<soap:Body><GetCourseDetails xmlns=\"" + COURSE_NAMESPACE + "\">" + element("courseId", courseId)
                + "</GetCourseDetails></soap:Body>";
        CourseDetailsHandler details = new CourseDetailsHandler();
        read(httpRequest(context, COURSE_NAMESPACE + "GetCourseDetails", wrapInSoapEnvelope(context, body),
                COURSE_SERVICE, null, null), details);
        if (details.getCourseDetails().length() == 0)
            statusMessage = details.getDescription();
        return details.getCourseDetails();
    }

    /**
     * The details of the course of the current round.
     */
    public static String getCourseDetails(Context context) {
        int courseId = TaldaTraApp.getSessionManager().getCourseId();
        return courseId > 0 ? getCourseDetails(context, String.valueOf(courseId)) : "";
    }

    /**
     * "first,second" for a course combined from two nines, else "".
     */
    public static String getCombinedCourseId(Context context, String courseId) {
        statusMessage = "";
        String body = "<soap:Body><GetCombinedCourseID xmlns=\"" + COURSE_NAMESPACE + "\">"
                + element("courseId", courseId) + "</GetCombinedCourseID></soap:Body>";
        CombinedCourseIdHandler combined = new CombinedCourseIdHandler();
        read(httpRequest(context, COURSE_NAMESPACE + "GetCombinedCourseID", wrapInSoapEnvelope(context, body),
                COURSE_SERVICE, null, null), combined);
        return combined.getCombinedCourseId().trim();
    }

    /**
     * The URL of the course's header image, or "".
     */
    public static String getCourseImageUrl(Context context, String courseId) {
        return fields(course(context, "GetCourseImageUrl", element("courseId", courseId))).get("CHOutput");
    }

    /**
     * The courses near a point as JSON [{CourseId,Lat,Lon,IsSavedCourse}], or "".
     */
    public static String getCoursesForRegion(Context context, String latitude, String longitude) {
        return fields(course(context, "GetCoursesForRegion", element("latitude", latitude)
                + element("longitude", longitude))).get("CHOutput");
    }

    /**
     * Asks for putt break data of a course on the member's behalf; returns the reply's Description.
     */
    public static String requestPuttBreakCourse(Context context, int courseId, String email) {
        ReplyHandler reply = fields(course(context, "RequestPuttBreakCourse", element("courseId", courseId)
                + element("email", email)));
        succeeded(reply);
        return reply.get("Description");
    }

    public static void sendUsageStatistics(Context context, int gameId, String courseId) {
        succeeded(fields(course(context, "InsertUsageStatistics", element("gameId", gameId)
                + element("courseId", courseId) + element("timestamp", System.currentTimeMillis() / 1000))));
    }

    /**
     * Returns the reply's Status text ("Success" when the favourite was stored).
     */
    public static String favoriteUnfavoriteCourse(Context context, int courseId, boolean favorite) {
        ReplyHandler reply = fields(course(context, "FavoriteUnfavoriteCourse", element("courseId", courseId)
                + element("isFavorite", favorite ? "1" : "0")));
        succeeded(reply);
        return reply.get("Status");
    }

    /**
     * The course's tee boxes, highest rating first; empty (never null) without a reply.
     */
    public static ArrayList<ScoreItem> getTeeBoxes(Context context, String courseId) {
        TeeBoxHandler teeBoxes = new TeeBoxHandler();
        read(course(context, "GetTeeBoxes", element("courseId", courseId)), teeBoxes);
        return teeBoxes.getTeeBoxes();
    }

    /**
     * Reports a map (type 0) or scorecard (type 1) error. 1 when the server took it, else 0.
     */
    public static int sendErrorReport(Context context, int courseId, String hole, int type, String message) {
        statusMessage = "";
        String body = "<soap:Body><SubmitCourseErrorReport xmlns=\"" + COURSE_NAMESPACE + "\">"
                + element("courseId", courseId) + element("hole", hole) + element("reportType", type)
                + element("message", message) + "</SubmitCourseErrorReport></soap:Body>";
        SubmitReportHandler report = new SubmitReportHandler();
        read(httpRequest(context, COURSE_NAMESPACE + "SubmitCourseErrorReport", wrapInSoapEnvelope(context, body),
                COURSE_SERVICE, null, null), report);
        if (report.isSuccess())
            return 1;
        statusMessage = report.getDescription();
        return 0;
    }

    /**
     * Searches the tee-time provider's facilities (a GET of url, a JSON array of {ID, Name}). The
     * list starts with a "Header" item as PlacesAutocompleteClient's does; empty on failure.
     */
    public static ArrayList<AutocompleteItem> getFacilities(Context context, String url) {
        String reply = httpRequest(context, null, null, url, null, null);
        ArrayList<AutocompleteItem> facilities = new ArrayList<AutocompleteItem>();
        if (reply.length() == 0)
            return facilities;
        try {
            JSONArray array = new JSONArray(reply);
            if (array.length() > 0)
                facilities.add(new AutocompleteItem("Header", "COURSES"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject facility = array.getJSONObject(i);
                facilities.add(new AutocompleteItem(facility.optString("ID"), facility.optString("Name")));
            }
        } catch (Exception e) {
            Logger2.log(e.toString());
        }
        return facilities;
    }

    // ---------------------------------------------------------------------------------------
    // Sync, rounds and uploads

    private static String scoreXml(String games, String clubs, String shots, String puttDistances, String puttStats,
            String scoreSettings, String players, String balls, String appSessions, String clocks, String holeNotes) {
        return "<scoreDetails>" + games + clubs + shots + puttDistances + puttStats + scoreSettings + players + balls
                + appSessions + clocks + holeNotes + "</scoreDetails>";
    }

    /**
     * Uploads the pending records. True when the server stored them.
     */
    public static boolean submitScoreDetails(Context context, ScoreDetails details, Handler handler,
            int progressStart, int progressEnd) {
        StatusHandler status = new StatusHandler();
        read(sync(context, "SubmitScoreDetails", scoreXml(details.games, details.clubs, details.shots,
                details.puttDistances, details.puttStats, details.scoreSettings, details.players, details.balls,
                details.appSessions, details.clocks, details.holeNotes)), status);
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(1, progressEnd, 0));
        if (status.isSuccess())
            return true;
        statusMessage = status.getDescription();
        return false;
    }

    /**
     * Uploads one round's records and asks for a share link. True on Success; the round reference
     * of the link goes to AppState's page image.
     */
    public static boolean shareRound(Context context, String games, String clubs, String shots,
            String puttDistances, String puttStats, String scoreSettings, String players, String balls,
            String appSessions, Handler handler, int progressStart, int progressEnd, int playerId, int position,
            int gameId) {
        ChOutputStatusHandler reply = new ChOutputStatusHandler();
        read(sync(context, "ShareRound", scoreXml(games, clubs, shots, puttDistances, puttStats, scoreSettings,
                players, balls, appSessions, "", "") + element("gameId", gameId) + element("playerId", playerId)
                + element("position", position)), reply);
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(1, progressEnd, 0));
        if (reply.getStatus().equalsIgnoreCase("Success"))
            return true;
        statusMessage = reply.getDescription();
        return false;
    }

    /**
     * The rounds changed on the server since the last sync, as the XML SyncXmlHandler reads.
     */
    public static String downloadChangedRounds(Context context) {
        return sync(context, "GetChangedRounds", null);
    }

    /**
     * Replaces the local rounds with the member's rounds on the server.
     */
    public static void downloadRounds(Context context) {
        read(sync(context, "GetRounds", null), new SyncXmlHandler(context, true));
    }

    /**
     * Stores the courses the member has played (Course and Holes tables).
     */
    public static void downloadCoursePlayed(Context context) {
        downloadCoursePlayedWithProgress(context, null, 0, 0);
    }

    public static void downloadCoursePlayedWithProgress(Context context, Handler handler, int progressStart,
            int progressEnd) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(1, progressStart, 0));
        read(sync(context, "GetCoursesPlayed", null), new CourseXmlHandler(context));
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(1, progressEnd, 0));
    }

    public static boolean insertContentLog(Context context, String favouriteLogs, String contentViewLogs) {
        return succeeded(fields(clubhouse(context, "InsertContentLog",
                "<favouriteLogs>" + favouriteLogs + "</favouriteLogs><contentViewLogs>" + contentViewLogs
                        + "</contentViewLogs>")));
    }

    /**
     * Uploads an image under its name from the file that the app saved for it in its private
     * files, club_img_ or profile_ and the name; imageType is the server's image handler type
     * (5 for bag images).
     * A name with no such file here (a photo that another phone of the account took, a stock
     * image) is not sent, so that the server's image is not replaced with nothing; there is
     * nothing to upload, so it counts as done. Otherwise true when the server took the image.
     */
    public static boolean uploadProfileImage(Context context, String imageName, int imageType) {
        ClubhouseImageUpload upload = new ClubhouseImageUpload(context);
        upload.setImageHandlerType(imageType);
        upload.setImageName(imageName);
        upload.setImageFileName((new File(context.getFilesDir(), "club_img_" + imageName).exists() ? "club_img_" : "profile_") + imageName);
        if (!new File(context.getFilesDir(), upload.getImageFileName()).exists())
            return true;
        new SoapRequestProcessor().process(context, upload);
        return upload.isSuccess();
    }

    /**
     * Uploads a photo of the private "camera" directory in pieces. True when every piece was
     * taken.
     */
    public static boolean uploadFileInChunks(Context context, String fileName, int holeNumber, int courseId,
            int photoType) {
        File file = new File(context.getDir("camera", Context.MODE_PRIVATE), fileName);
        try {
            FileInputStream in = new FileInputStream(file);
            long remaining = file.length();
            byte[] buffer = new byte[CHUNK_SIZE];
            int chunk = 0;
            boolean done = false;
            while (!done) {
                int read = 0;
                int n;
                while (read < buffer.length && (n = in.read(buffer, read, buffer.length - read)) != -1)
                    read += n;
                remaining -= read;
                done = remaining <= 0;
                StatusHandler status = new StatusHandler();
                read(clubhouse(context, "UploadCHPhotoChunk", element("fileName", fileName)
                        + element("holeNumber", holeNumber) + element("courseId", courseId)
                        + element("photoType", photoType) + element("chunkIndex", chunk)
                        + element("isLastChunk", done)
                        + element("imageBuffer", Base64.encodeToString(buffer, 0, read, Base64.NO_WRAP))), status);
                if (!status.isSuccess()) {
                    in.close();
                    statusMessage = status.getDescription();
                    return false;
                }
                chunk++;
            }
            in.close();
            return true;
        } catch (Exception e) {
            Logger2.log(e.toString());
            return false;
        }
    }

    public static boolean deletePhoto(Context context, String fileName) {
        return succeeded(fields(clubhouse(context, "DeleteCHPhoto", element("fileName", fileName))));
    }

    /**
     * Stores the imagery (aerial or artistic) and the distance unit (1 yards, 0 meters).
     */
    public static boolean updateArtisticImageTypeAndMeasureUnit(Context context, boolean aerial, int measureUnit) {
        StatusSuccessHandler status = new StatusSuccessHandler();
        read(clubhouse(context, "UpdateImageTypeAndMeasureUnit", element("isAerial", aerial ? "1" : "0")
                + element("measureUnit", measureUnit)), status);
        return status.isSuccess();
    }

    public static Catalog getUpgradeOrOnboardingImages(Context context) {
        ChOutputHandler2 catalog = new ChOutputHandler2();
        read(clubhouse(context, "GetUpgradeScreenDetails", null), catalog);
        return catalog.getResult();
    }

    public static ArrayList<UpsellImage> getCourseUpsellImages(Context context) {
        ImageListHandler images = new ImageListHandler(context);
        read(clubhouse(context, "GetCourseUpSellImages", null), images);
        return images.getImages();
    }

    public static ArrayList<String> getUpsellVideoNames(Context context) {
        NameListHandler names = new NameListHandler();
        read(clubhouse(context, "GetUpsellVideos", null), names);
        return names(names.getNames());
    }

    /**
     * Loads the Golf Digest analysis of a round into GolfStatsHandler's fields and returns the
     * reply's Status ("Success"), or null without a reply.
     */
    public static String getGdAnalysisOverallSummary(Context context, int gameId) {
        String response = clubhouse(context, "GetGDAnalysisOverallSummary", element("gameId", gameId));
        if (response.length() == 0)
            return null;
        GolfStatsHandler stats = new GolfStatsHandler();
        read(response, stats);
        statusMessage = GolfStatsHandler.getDescription();
        return stats.getStatus() != null ? stats.getStatus() : "";
    }

    // ---------------------------------------------------------------------------------------

    /**
     * Keeps the text of one element; notes when it holds child elements instead.
     */
    private static class ResultHandler extends DefaultHandler {
        private final String name;
        private boolean inside = false;
        private boolean nested = false;
        private final StringBuilder text = new StringBuilder();

        ResultHandler(String name) {
            this.name = name;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (inside)
                nested = true;
            else if (localName.equalsIgnoreCase(name))
                inside = true;
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (inside)
                text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (localName.equalsIgnoreCase(name))
                inside = false;
        }
    }

    /**
     * The text of each element and the value of each attribute of a reply by name, ignoring case;
     * a later one of the same name wins.
     */
    private static class ReplyHandler extends DefaultHandler {
        private final HashMap<String, String> values = new HashMap<String, String>();
        private StringBuilder text = new StringBuilder();

        String get(String name) {
            String value = values.get(name.toLowerCase());
            return value == null ? "" : value.trim();
        }

        boolean has(String name) {
            return values.containsKey(name.toLowerCase());
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            text = new StringBuilder();
            for (int i = 0; i < attributes.getLength(); i++)
                values.put(attributes.getLocalName(i).toLowerCase(), attributes.getValue(i));
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (text.toString().trim().length() > 0 || !values.containsKey(localName.toLowerCase()))
                values.put(localName.toLowerCase(), text.toString());
            text = new StringBuilder();
        }
    }
}
