/*
 * Part of the stand-in server (see StubServer): the member and clubhouse services of host service.example and the GET handlers beside them.
 *
 * Accounts and devices are kept by Accounts; a call made for an account needs the AuthHeader's
 * RegistrationId of an account that holds the header's DeviceId. Each SOAP reply is the action's
 * Result holding <Result> with Status ("Success" or "Failure"), on failure ErrorCode and
 * Description, and the call's own elements. Every account is a free member: no coupon is valid,
 * no purchase is validated, no free round is granted. The fixed lists (club makers, upsell
 * content, lesson ids, survey questions) come from the files in stubs/server/data.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer.Reply;
import server.StubServer.Request;

class MemberServices {

    private static final String MEMBER = "service.example/MemberService.asmx";
    private static final String CLUBHOUSE = "service.example/ClubhouseService.asmx";

    // Error codes: the app knows 3020 (a refused coupon, EmailSignupActivity) and 3022 (an
    // account with the email exists, FriendlyWelcomeActivity); it shows the Description of the others.
    private static final int NOT_SIGNED_IN = 3001;
    private static final int UNKNOWN_EMAIL = 3011;
    private static final int WRONG_PASSWORD = 3012;
    private static final int BAD_REQUEST = 3013;
    private static final int COUPON_REFUSED = 3020;
    private static final int EMAIL_TAKEN = 3021;
    private static final int ACCOUNT_EXISTS = 3022;
    private static final int NOT_VALIDATED = 3030;

    /** UpdateProfile's keys and the GetProfiles attributes they set. */
    private static final Map<String, String[]> PROFILE_KEYS = new HashMap<String, String[]>();

    static {
        String[] pairs = {"firstName fname", "lastName lname", "gender gender", "left isleft", "city city c_city",
                "state state c_state", "country country c_country", "HandicapIndex usgahn", "club golfclb", "zip zip",
                "c_zip c_zip", "datetime dob", "wght wght", "wghtunit wghtunit", "score lscore", "timeZoneId tzoneid",
                "isDayLight dlight", "tScore tScore", "screenName screen", "defaultHandicap isdhndcap",
                "usetargetscore usetargetscore"};
        for (String pair : pairs) {
            String[] names = pair.split(" ");
            PROFILE_KEYS.put(names[0], Arrays.copyOfRange(names, 1, names.length));
        }
    }

    /** A call made for the caller's account (see Accounts.of). */
    interface AccountHandler {
        Reply handle(Request request, Properties account) throws Exception;
    }

    static void register() throws IOException {
        // Start
        StubServer.soap(MEMBER, "ValidateDevice", MemberServices::validateDevice);
        StubServer.soap(MEMBER, "UpdateInstallationDate", r -> {
            Properties device = Accounts.device(r.arg("DeviceId"));
            device.setProperty("installDate", r.arg("installDate"));
            Accounts.saveDevice(r.arg("DeviceId"), device);
            return ok("UpdateInstallationDate", "");
        });
        StubServer.soap(MEMBER, "UpdateAndroidDeviceId", MemberServices::updateAndroidDeviceId);
        StubServer.soap(CLUBHOUSE, "GetProfiles", r -> {
            Properties account = Accounts.of(r);
            return Reply.soap("GetProfiles", account == null || !account.getProperty("id").equals(r.arg("registerId"))
                    ? "<Profiles/>" : "<Profiles>" + profile(account) + "</Profiles>");
        });

        // Account
        StubServer.soap(MEMBER, "RegisterFenneVoMembership", MemberServices::register);
        StubServer.soap(MEMBER, "TransferMembership", MemberServices::transferMembership);
        StubServer.soap(MEMBER, "TransferMembershipAutoLogin", MemberServices::autoLogin);
        StubServer.soap(MEMBER, "ForgotPassword", r -> {
            Properties account = Accounts.byEmail(r.arg("email"));
            if (account == null)
                return refuse("ForgotPassword", UNKNOWN_EMAIL, "No account uses this email address.");
            System.out.println("password reset asked for " + r.arg("email") + " (account " + account.getProperty("id")
                    + "); nothing is mailed");
            return ok("ForgotPassword", "");
        });
        clubhouse("UpdateProfile", (r, account) -> {
            for (String pair : r.arg("profileUpdateReq").split("\\|")) {
                int eq = pair.indexOf('=');
                String[] names = eq < 0 ? null : PROFILE_KEYS.get(pair.substring(0, eq));
                for (int i = 0; names != null && i < names.length; i++)
                    account.setProperty("p." + names[i], pair.substring(eq + 1));
            }
            return saved("UpdateProfile", account);
        });
        clubhouse("UpdateEmail", (r, account) -> {
            String email = r.arg("Email").trim();
            Properties other = Accounts.byEmail(email);
            if (other != null && !other.getProperty("id").equals(account.getProperty("id")))
                return refuse("UpdateEmail", EMAIL_TAKEN, "An account with this email address already exists.");
            if (!email.contains("@"))
                return refuse("UpdateEmail", BAD_REQUEST, "A valid email address is needed.");
            account.setProperty("email", email);
            return saved("UpdateEmail", account);
        });
        clubhouse("UpdateProfileWizardStatus", (r, account) -> {
            account.setProperty("wizardStatus", r.arg("wizardStatus"));
            return saved("UpdateProfileWizardStatus", account);
        });
        clubhouse("UpdateImageTypeAndMeasureUnit", (r, account) -> {
            account.setProperty("isAerial", r.arg("isAerial"));
            account.setProperty("measureUnit", r.arg("measureUnit"));
            return saved("UpdateImageTypeAndMeasureUnit", account);
        });
        StubServer.soap(CLUBHOUSE, "GetAllClubManufacturers", r -> Reply.soap("GetAllClubManufacturers",
                names(new String(content("manufacturers.txt"), "UTF-8").split("\n"))));
        StubServer.get(r -> {
            Properties account = Accounts.get(r.param("regId"));
            // Seven fields as the callers split them (id, member type, plan, activated, verified,
            // free rounds, member type); they read the seventh.
            return account == null ? null : Reply.text(account.getProperty("id") + "|" + memberType(account) + "|"
                    + account.getProperty("plan", "0") + "|1|1|0|" + memberType(account));
        }, "www.member-service.example/MemberType.ashx", "api.service.example/MemberType.ashx",
                "members.example/MemberType.ashx", "api.example/GLXGDMemberType.ashx");

        // Clubhouse photos and content
        clubhouse("UploadClubhouseImage", (r, account) -> {
            String name = fileName(r.arg("imageName"));
            StubServer.write(Accounts.file(account, "images/" + name), Base64.getMimeDecoder().decode(r.arg("imageBuffer")));
            if (r.arg("imageHandlerType").equals("2"))
                account.setProperty("p.img", name);
            return saved("UploadClubhouseImage", account);
        });
        StubServer.get(r -> {
            Properties account = Accounts.of(r);
            byte[] image = account == null ? null : StubServer.readBytes(Accounts.file(account,
                    (r.param("imgType").equals("11") ? "photos/" : "images/") + fileName(r.param("img"))));
            return image == null ? null : Reply.bytes("image/jpeg", image);
        }, "clubhouse.example/ClubhouseImageHandler.ashx");
        clubhouse("InsertContentLog", (r, account) -> {
            append(Accounts.file(account, "content-log.xml"), r.raw("favouriteLogs") + r.raw("contentViewLogs") + "\n");
            return ok("InsertContentLog", "");
        });
        StubServer.soap(CLUBHOUSE, "GetUpgradeScreenDetails", r -> chOutput("GetUpgradeScreenDetails", "upgradeScreen"));
        StubServer.soap(CLUBHOUSE, "GetCourseUpSellImages", r -> chOutput("GetCourseUpSellImages", "upsellImages"));
        // Each upsell image that the content names: one plain placeholder (data/upsell_placeholder.jpg).
        Matcher upsell = Pattern.compile("\"ImageName\":\"([^\"]+)\"").matcher(contents().getProperty("upsellImages", ""));
        while (upsell.find())
            StubServer.get(r -> Reply.bytes("image/jpeg", content("upsell_placeholder.jpg")), "images.example/UpsellImages/Android/" + upsell.group(1));
        StubServer.soap(CLUBHOUSE, "GetUpsellVideos", r -> Reply.soap("GetUpsellVideos",
                names(contents().getProperty("upsellVideos", "").split(","))));
        StubServer.soap(MEMBER, "GetActiveVideoLessonIds", r -> chOutput("GetActiveVideoLessonIds", "videoLessons"));
        StubServer.get(r -> {
            StringBuilder event = new StringBuilder();
            r.query.forEach((name, value) -> event.append(event.length() > 0 ? "&" : "").append(name).append('=').append(value));
            append("events.txt", event + "\n");
            return Reply.text("Success");
        }, "service.example/EventTrackerHandler.ashx");
        StubServer.get(r -> Reply.bytes("application/json; charset=utf-8", content("survey.json")),
                "service.example/SurveyQuestionsHandler.ashx");

        // Coupons, plans and credits: nothing is granted.
        for (String action : new String[] {"ValidateFenneVoCouponCode", "ActivateUserWithCouponCode"})
            StubServer.soap(MEMBER, action, r -> refuse(action, COUPON_REFUSED, "This coupon code is not valid."));
        // No account has used a coupon: no start date, as EnterCodeActivity reads it (code entry shown).
        StubServer.soap(MEMBER, "GetUsedCouponDetails", r -> ok("GetUsedCouponDetails", "<StartDate/><Duration>0</Duration>"));
        for (String action : new String[] {"UpdatePlusSubscription", "UpdateSubscription", "UpdateGdSubscription"}) {
            StubServer.soap(MEMBER, action, r -> {
                System.out.println(action + " for account " + r.arg("RegistrationId") + ": purchase not validated");
                return refuse(action, NOT_VALIDATED, "The purchase could not be validated.");
            });
        }
        StubServer.soap(MEMBER, "CreditVideoAdFreeRound", r -> refuse("CreditVideoAdFreeRound", NOT_VALIDATED,
                "No free round is credited."));
        StubServer.get(r -> Reply.text("<Credits status=\"" + (r.param("Action").equals("refresh") ? "Success" : "Failure")
                + "\" credits=\"0\"/>"), "service.example/MemberCreditsHandler.ashx");
    }

    // ---------------------------------------------------------------------------------------
    // Device and account

    private static Reply validateDevice(Request r) throws IOException {
        String deviceId = r.arg("deviceId");
        if (deviceId.length() == 0)
            return Reply.soap("ValidateDevice", "<Result><Status>Failure</Status><DeviceStatus>0</DeviceStatus>"
                    + element("Description", "No device id was sent.") + "</Result>");
        Properties account = Accounts.ofDevice(deviceId);
        if (account == null)
            account = Accounts.ofDevice(r.arg("androidId"));
        Accounts.attach(deviceId, account == null ? "" : account.getProperty("id"));
        return ok("ValidateDevice", "<DeviceStatus>" + (account == null ? 2 : 1) + "</DeviceStatus>"
                + (account == null ? "" : member(account)));
    }

    /** Moves the registration from the old device id to the new one; the signature is not checked. */
    private static Reply updateAndroidDeviceId(Request r) throws IOException {
        String json = r.arg("jsonData");
        String oldId = json("OldDeviceId", json);
        String newId = json("NewDeviceId", json);
        Properties account = Accounts.holding(json("registerid", json), oldId);
        if (account == null || newId.length() == 0)
            return refuse("UpdateAndroidDeviceId", NOT_SIGNED_IN, "The old device id is not registered to this account.");
        Accounts.attach(oldId, "");
        Accounts.attach(newId, account.getProperty("id"));
        return ok("UpdateAndroidDeviceId", "");
    }

    private static Reply register(Request r) throws IOException {
        String email = text(r, "Email").trim();
        String coupon = text(r, "CouponCode");
        if (text(r, "TrialCouponCode").length() > 0 || text(r, "PromoCode").length() > 0
                || !coupon.matches("|GUEST|TEMPTOGUEST"))
            return refuse("RegisterFenneVoMembership", COUPON_REFUSED, "This coupon code is not valid.");
        if (r.body.contains("<CcNumber"))
            return refuse("RegisterFenneVoMembership", NOT_VALIDATED, "Card payments are not taken.");
        if (!email.contains("@") || text(r, "RegisterPassword").length() == 0)
            return refuse("RegisterFenneVoMembership", BAD_REQUEST, "An email address and a password are needed.");
        if (Accounts.byEmail(email) != null)
            return refuse("RegisterFenneVoMembership", EMAIL_TAKEN, "An account with this email address already exists.");
        Properties account = Accounts.create(email, text(r, "RegisterPassword"));
        account.setProperty("p.fname", text(r, "FirstName"));
        account.setProperty("p.lname", text(r, "LastName"));
        account.setProperty("facebookId", text(r, "FacebookId"));
        account.setProperty("installDate", text(r, "InstallDate"));
        Accounts.save(account);
        Accounts.attach(r.arg("DeviceId"), account.getProperty("id"));
        return ok("RegisterFenneVoMembership", member(account));
    }

    private static Reply transferMembership(Request r) throws IOException {
        Properties account = Accounts.byEmail(r.arg("email").trim());
        if (account == null)
            return refuse("TransferMembership", UNKNOWN_EMAIL, "No account uses this email address.");
        if (!Accounts.passwordMatches(account, r.arg("password")))
            return refuse("TransferMembership", WRONG_PASSWORD, "The password is not correct.");
        Accounts.attach(r.arg("DeviceId"), account.getProperty("id"));
        return ok("TransferMembership", member(account));
    }

    /**
     * Facebook or Google sign-in (the tokens are not checked here): an account of that email, or
     * of that Facebook or Google id when no email is sent, signs in when it was linked to the id
     * before or the call is confirmed (then it is linked); else 3022. An unknown email gets a new
     * account.
     */
    private static Reply autoLogin(Request r) throws IOException {
        String email = r.arg("email").trim();
        String facebookId = r.arg("facebookId");
        String googleId = r.arg("googleId");
        Properties account = email.length() > 0 ? Accounts.byEmail(email)
                : facebookId.length() > 0 ? Accounts.find("facebookId", facebookId) : Accounts.find("googleId", googleId);
        if (account == null && !email.contains("@"))
            return refuse("TransferMembershipAutoLogin", UNKNOWN_EMAIL, "No account is linked to this sign-in.");
        boolean linked = account != null && (facebookId.length() > 0 && facebookId.equals(account.getProperty("facebookId"))
                || googleId.length() > 0 && googleId.equals(account.getProperty("googleId")));
        if (account != null && !linked && !r.arg("confirm").equals("true"))
            return refuse("TransferMembershipAutoLogin", ACCOUNT_EXISTS, "An account with this email address already exists.");
        if (account == null)
            account = Accounts.create(email, "");
        if (facebookId.length() > 0)
            account.setProperty("facebookId", facebookId);
        if (googleId.length() > 0)
            account.setProperty("googleId", googleId);
        Accounts.save(account);
        Accounts.attach(r.arg("DeviceId"), account.getProperty("id"));
        return ok("TransferMembershipAutoLogin", member(account));
    }

    // ---------------------------------------------------------------------------------------
    // Replies

    /** Registers a clubhouse action that needs the caller's account. */
    private static void clubhouse(String action, AccountHandler handler) {
        StubServer.soap(CLUBHOUSE, action, r -> {
            Properties account = Accounts.of(r);
            return account == null ? refuse(action, NOT_SIGNED_IN, "This device is not signed in.") : handler.handle(r, account);
        });
    }

    private static Reply ok(String action, String elements) {
        return Reply.soap(action, "<Result><Status>Success</Status>" + elements + "</Result>");
    }

    private static Reply saved(String action, Properties account) throws IOException {
        Accounts.save(account);
        return ok(action, "");
    }

    private static Reply refuse(String action, int errorCode, String description) {
        return Reply.soap(action, "<Result><Status>Failure</Status><ErrorCode>" + errorCode + "</ErrorCode>"
                + element("Description", description) + "</Result>");
    }

    /** The member elements ValidateDevice and the logins answer. */
    private static String member(Properties account) {
        return element("RegistrationId", account.getProperty("id")) + element("Email", account.getProperty("email"))
                + element("MemberType", memberType(account)) + "<Activated>1</Activated><Verified>1</Verified>";
    }

    private static String memberType(Properties account) {
        return account.getProperty("memberType", "0");
    }

    /** The Profile element of GetProfiles: email and every stored profile attribute. */
    private static String profile(Properties account) {
        StringBuilder profile = new StringBuilder("<Profile email=\"" + StubServer.escape(account.getProperty("email")) + "\"");
        for (String key : account.stringPropertyNames()) {
            if (key.startsWith("p."))
                profile.append(' ').append(key.substring(2)).append("=\"")
                        .append(StubServer.escape(account.getProperty(key))).append('"');
        }
        return profile.append("/>").toString();
    }

    private static Reply chOutput(String action, String key) throws IOException {
        return ok(action, "<CHOutput>" + textOf(contents().getProperty(key, "")) + "</CHOutput>");
    }

    private static String names(String[] names) {
        StringBuilder list = new StringBuilder("<Result>");
        for (String name : names) {
            if (name.trim().length() > 0)
                list.append(element("Name", name.trim()));
        }
        return list.append("</Result>").toString();
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + textOf(value) + "</" + name + ">";
    }

    /** Element text: quotes stay as they are, so the app's handlers get JSON in one piece. */
    private static String textOf(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------------------------------
    // Request text, storage and data files

    /** An element's text, without a CDATA wrapper. */
    private static String text(Request r, String name) {
        String raw = r.raw(name);
        return raw.startsWith("<![CDATA[") && raw.endsWith("]]>") ? raw.substring(9, raw.length() - 3) : StubServer.unescape(raw);
    }

    private static String json(String key, String json) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** A file name sent by the app, without any folder. */
    private static String fileName(String name) throws IOException {
        String bare = new File(name).getName();
        if (bare.length() == 0 || bare.startsWith("."))
            throw new IOException("bad file name " + name);
        return bare;
    }

    private static synchronized void append(String name, String text) throws IOException {
        String before = StubServer.readText(name);
        StubServer.writeText(name, (before == null ? "" : before) + text);
    }

    private static Properties contents() throws IOException {
        Properties contents = new Properties();
        contents.load(new StringReader(new String(content("content.properties"), "UTF-8")));
        return contents;
    }

    /** A file of stubs/server/data, which the build puts on the class path. */
    private static byte[] content(String name) throws IOException {
        try (InputStream in = MemberServices.class.getResourceAsStream("data/" + name)) {
            return in.readAllBytes();
        }
    }
}
