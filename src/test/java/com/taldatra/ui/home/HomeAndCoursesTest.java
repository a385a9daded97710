package com.taldatra.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.geofence.GeofenceBroadcastReceiver;
import com.taldatra.receivers.NotificationReceiver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.FavoriteCourseDb;
import app.util.PhoneRun;
import golf.prefs.TaldaTraPrefs;

/**
 * The jobs of Home and the courses, each from the start of a phone the server knows, at the
 * made-up courses of Corbel Cove.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = phone.Phone.DeviceGeocoder.class)
public class HomeAndCoursesTest {

    /** The first start at Corbel Cove, with the geocoder's place: Home's Play Golf tab lists its courses. */
    static final String HOME = PhoneRun.KNOWN_START;

    /** Add Score on Corbel Cove Links, today, the Blue tees, and the scorecard opened. */
    static final String ADD_ROUND = HOME + "tap btnTab1\ntap ibAddScore\ntap OK\nitem rvCourseList 0\n"
            + "tap btnDateSelector\ntap OK\ntap btnTeeBoxSelector\nitem rvTeeBox 0\ntap btnConfirmTBox\ntap action_done\n"
            + "tap OK\ntap llScorecard\n";

    /** A round on Corbel Cove Links from Play Golf, on hole 1. */
    private static final String PLAY = "item rvCourseList 0\ntap bntPlayGolf\nwait 10\nback\n";

    private static final String PHONE = "c0a5e5c0a5e5c0a5";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void newProcess() throws Exception {
        PhoneRun.newProcess(data.getRoot());
        PhoneRun.knownPhone(PHONE);
    }

    @After
    public void stop() {
        PhoneRun.stop();
    }

    @Test
    public void playOnALinksCourseDownloadsItStoresItsTeeBoxesAndOpensHoleOne() throws Exception {
        File details = new File(data.getRoot(), "details.png");
        String out = PhoneRun.play(PHONE, HOME + "item rvCourseList 0\nwait 2\nshot " + details + "\ntap bntPlayGolf\nwait 10\n"
                + "back\ntap rlBase\nback\n");

        assertTrue(out, out.contains("tvCourseName \"Corbel Cove Links\"\n  txtAddress1 \"1 Gannet Point Rd, Corbel Cove, CA\""));
        // The header shows the course's image (its first hole on the course's dark green), read
        // from the app's files folder.
        Color header = new Color(ImageIO.read(details).getRGB(20, 300));
        assertTrue(header.toString(), Math.abs(header.getRed() - 0x2F) + Math.abs(header.getGreen() - 0x6B)
                + Math.abs(header.getBlue() - 0x34) < 12);
        assertTrue(out, out.contains("== PlayActivity") && out.contains("tvMapHole \"Hole 1  PAR 4\""));
        assertEquals(3, TaldaTraApp.getDatabase().getTeeBoxes("4101").size());
        // The details asked Home (homeaction.selecttab) for the Stats tab, which shows on the way back.
        assertTrue(out, out.substring(out.lastIndexOf("> back")).contains("vpMain (5 items, page 0)"));
    }

    @Test
    public void theCombinedCourseIsPlayedOverBothNines() throws Exception {
        String out = PhoneRun.play(PHONE, HOME + "item rvCourseList 2\ntap bntPlayGolf\nwait 10\nback\ntap rlBase\n");

        assertTrue(out, out.contains("tvMapHole \"Hole 1  PAR 4\""));
        // Loaded as its two nines, which the round's course then holds one after the other.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "secondcourse.xml").exists());
        assertEquals(18, TaldaTraApp.getSessionManager().course.holes.size());
    }

    @Test
    public void aRoundAddedByHandShowsInTheHistoryWithItsTotalAndItsScoresCanBeEdited() throws Exception {
        String out = PhoneRun.play(PHONE, ADD_ROUND + "tap llScoreOne\nitem lvOptions 3\nback\ntap action_done\n"
                + "tap rlParentRow\ntap llScorecard\ntap llScoreOne\nitem lvOptions 4\nback\nback\n"
                + "tap ibAddScore\ntap OK\nitem rvCourseList 3\ntap No\ntap btnDateSelector\ntap OK\ntype etScore 41\ntap action_done\n"
                + "tap btnTab5\ntap Settings\ntap Sync Now\nback\ntap btnTab1\ntap See all 1\n");

        // The tee boxes as the server rates them (rating / slope), highest rating first.
        assertTrue(out, out.contains("textName \"Blue\"\n      textValue \"0.0/72.6\""));
        assertTrue(out, out.contains("message \"Please enter your score.\""));
        assertTrue(out, out.contains("== ScoreCardActivity"));
        assertTrue(out, out.contains("tvCourseOneName \"Corbel Cove Links\"\n      tvCourseOneDate")
                && out.contains("tvCourseOneScore \"4\""));
        assertTrue(out, out.contains("tvTeeBox \"Blue\""));
        assertTrue(out, out.substring(out.lastIndexOf("> back")).contains("tvCourseOneScore \"5\""));
        // Sync Now sends the edited hole 1 and the round it downloads back keeps it and its total.
        assertTrue(new String(Files.readAllBytes(new File(data.getRoot(), "accounts/1/rounds.txt").toPath()),
                StandardCharsets.UTF_8).contains("<Score gid=\"1\" hole=\"1\" score=\"5\""));
        String synced = out.substring(out.lastIndexOf("> tap btnTab1"), out.lastIndexOf("> tap See all 1"));
        assertTrue(out, synced.contains("tvAverageScore \"5\""));
        // A round entered as its total keeps it, and the holes left unscored stay out of the stats.
        assertTrue(synced, synced.contains("tvCourseOneName \"Corbel Pines Back Nine\"\n      tvCourseOneDate")
                && synced.contains("tvCourseOneScore \"41\""));
        assertTrue(out, out.substring(out.lastIndexOf("> tap See all 1")).contains("tvHoleInOnes \"0\""));
    }

    @Test
    public void eachTabShowsItsScreen() throws Exception {
        String out = PhoneRun.play(PHONE, HOME + "tap btnTab2\ntap btnTab4\ntap btnTab5\ntap btnTab1\ntap btnTab3\n");

        assertTrue(out, out.contains("vpMain (5 items, page 1)\n    #1\n      wvCommon (web page https://app.example/gnmob/"
                + "FacilitySearch.aspx?regid=1&lat=36.56&lng=-121.95&ts="));
        assertTrue(out, out.contains("tv_tab1 \"Plus\"") && out.contains("btnContinue \"Buy Now\""));
        assertTrue(out, out.contains("lvMoreTabs (6 items) *\n        #0\n          ivMore (image)\n          txtRowItem \"My Photos\""));
        assertTrue(out, out.contains("tvUserName \"Ada Byron\"") && out.contains("\"No rounds yet.\""));
        assertTrue(out, out.substring(out.lastIndexOf("> tap btnTab3")).contains("tvCourseName \"Corbel Cove Links\""));
    }

    @Test
    public void theCourseSearchListsNearestFirstFiltersByNameAndByPlace() throws Exception {
        String out = PhoneRun.play(PHONE, HOME + "type searchCourse Pines\ntype searchCourse zzz\ntap tvSelectedState\n"
                + "type searchCourse Ore\ntap Oregon\n");

        assertTrue(out, out.contains("tvCourseName \"Corbel Cove Links\"\n          txtDistance \"0.0 Miles Away\""));
        assertTrue(out, out.contains("rvCourseList (3 items)\n        #0\n          tvCourseName \"Corbel Pines Front Nine\""));
        assertTrue(out, out.contains("searchCourse \"zzz\"") && out.contains("tvNoFavCourse \"No courses found.\""));
        assertTrue(out, out.endsWith("tvSelectedState \"Oregon\" *\n      btnAllCourses \"All Courses\" *\n"
                + "      btnFavCourses \"Favorites\" *\n      tvNoFavCourse \"No courses found.\"\n"
                + out.substring(out.lastIndexOf("  ivTabSection1"))));
    }

    @Test
    public void aFavoriteIsListedKeptByTheServerAndRemoved() throws Exception {
        String out = PhoneRun.play(PHONE, HOME + "item rvCourseList 0\ntap imgFav\nback\ntap btnFavCourses\n");
        assertTrue(out, out.contains("rvFavCourseList (1 items)\n        #0\n          tvCourseName \"Corbel Cove Links\""));

        // A fresh start of the same phone: the favourites come from the server.
        PhoneRun.newPhone();
        FavoriteCourseDb.getInstance().deleteCourse("4101");
        out = PhoneRun.play(PHONE, HOME + "tap btnFavCourses\nitem rvFavCourseList 0\ntap imgFav\nback\ntap btnFavCourses\n");
        assertTrue(out, out.contains("rvFavCourseList (1 items)\n        #0\n          tvCourseName \"Corbel Cove Links\""));
        assertTrue(out, out.substring(out.lastIndexOf("> tap btnFavCourses")).contains("\"You have no favorite courses yet.\""));
    }

    @Test
    public void theTeeTimesSearchListsFacilitiesAndPlacesAndLoadsTheChosenOne() throws Exception {
        String out = PhoneRun.play(PHONE, HOME + "tap btnTab2\ntap action_search\ntype search_src_text Corbel\nwait 4\n"
                + "item lvAutofill 1\n");

        assertTrue(out, out.contains("autocompleteText \"Corbel Cove Links\"")
                && out.contains("autocompleteText \"Corbel Cove, CA, United States\""));
        assertTrue(out, out.contains("wvCommon (web page https://app.example/gnmob/searchteetimes_mob.aspx?regid=1&fid=7101)"));
    }

    @Test
    public void theDashboardCountsTheRoundsOpensTheProfileAndShowsTheUploadedPhoto() throws Exception {
        File photo = new File(data.getRoot(), "photo.png");
        BufferedImage red = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics paint = red.getGraphics();
        paint.setColor(Color.RED);
        paint.fillRect(0, 0, 64, 64);
        ImageIO.write(red, "png", photo);
        String out = PhoneRun.play(PHONE, ADD_ROUND + "tap llScoreOne\nitem lvOptions 3\nback\ntap action_done\n"
                + "tap rlHandicapSection\nback\ntap ivProfilePicture\ntap btnUpload\npick " + photo + "\ntap Button_crop\n");

        assertTrue(out, out.contains("tvRound \"1\"\n      \"Rounds\"\n      tvAverageScore \"4\""));
        assertTrue(out, out.contains("== AboutMeActivity") && out.contains("etEmail \"ada@mail.test\""));
        assertTrue(out, out.contains("== CropperActivity"));
        // UploadClubhouseImage stored the cropped photo; the dashboard reads it from the app's files.
        assertEquals(1, new File(data.getRoot(), "accounts/1/images").list().length);
        assertEquals(1, RuntimeEnvironment.getApplication().getFilesDir().list((folder, name) -> name.startsWith("profile_")).length);
    }

    @Test
    public void playersAreAddedFromTheScorecardAndTheSecondIsRemoved() throws Exception {
        String out = PhoneRun.play(PHONE, PhoneRun.SCORECARD_ON_HOLE_ONE + "wait 2\nitem lvOptions 4\ntap action_add_player\n"
                + "tap tvAddPlayer\ntype etPlayerName Byron Two\ntap action_right_button\ntap tvAddPlayer\ntype etPlayerName Cora Three\n"
                + "tap action_right_button\ntap ivDeletePlayer 2\ntap Yes\nback\n");

        assertTrue(out, out.contains("lvPlayers (3 items) *\n    #0\n      tvPlayerName \"Ada Byron\"") && out.contains("tvPlayerName \"Cora Three\""));
        // Removing the second leaves the user and the first, who has a tab on the round's scorecard.
        String removed = out.substring(out.lastIndexOf("> tap Yes"));
        assertTrue(removed, removed.contains("lvPlayers (2 items) *") && !removed.contains("Cora Three"));
        assertTrue(out, out.substring(out.lastIndexOf("> back")).contains("tvPlayer2 \"BT\"\n  flPlayerAll *"));
    }

    @Test
    public void aPlayedRoundIsSharedByMailTextFacebookAndMoreWithTheServersReference() throws Exception {
        String out = PhoneRun.play(PHONE, HOME + "item rvCourseList 0\ntap bntPlayGolf\nwait 10\nback\ntap rlBase\n"
                + PhoneRun.END_FIRST_ROUND + "menu Share\ntap ivEmail\nback\ntap ivText\nback\ntap ivFb\nback\ntap ivMore\n");

        // The server stored the round and gave the share its reference.
        assertTrue(new String(Files.readAllBytes(new File(data.getRoot(), "shares.txt").toPath())).startsWith("1\t1\t1\t"));
        assertTrue(out, out.contains("tvHeader \"Share Round\"") && out.contains("tvScoreSecond \"88\""));
        assertTrue(out, out.contains("Ada Byron scored 88 at Corbel Cove Links"));
        String link = "https://scorecards.example/ScoreCardEmail.aspx?_r=1&_g=1&_p=1";
        assertTrue(out, out.contains("outside app: android.intent.action.CHOOSER android.intent.extra.INTENT=android.intent.action.SENDTO"
                + " mailto: android.intent.extra.SUBJECT=Parline scorecard is ready to view and share"));
        assertTrue(out, out.contains(link + " android.intent.extra.TITLE=Choose Email client."));
        assertTrue(out, out.contains("outside app: android.intent.action.SEND type image/jpeg android.intent.extra.TEXT="));
        assertTrue(out, out.contains("link=https%3A%2F%2Fscorecards.example%2FScoreCardEmail.aspx%3F_r%3D1%26_g%3D1%26_p%3D1"));
        assertTrue(out, out.contains("View my Scorecard:\n" + link + " android.intent.extra.STREAM=content://com.taldatra.ui.provider/scorecard/"));
        assertTrue(out, out.contains(".jpg android.intent.extra.TITLE=Share via"));
    }

    @Test
    public void aCouponCodeIsRefusedWithTheServersMessageAndMemberBenefitsLoadsItsPage() throws Exception {
        String out = PhoneRun.play(PHONE, HOME + "start EnterCodeActivity\ntype etCouponCode FREE1\nenter etCouponCode\n"
                + "tap OK\nstart MemberBenefitsActivity\nback\nstart TrialRemainingActivity\n");

        assertTrue(out, out.contains("etCouponCode \"FREE1\" (field, hint \"Coupon Code\")\n  -- dialog \"TaldaTra\"\n"
                + "    alertTitle \"TaldaTra\"\n    message \"This coupon code is not valid.\""));
        assertTrue(out, out.contains("wvCommon (web page https://members.example/memberbenefits_mob.aspx?regId=1)"));
        // The account's session holds no trial days, so the screen shows its zero layout.
        assertTrue(out, out.endsWith("== TrialRemainingActivity \"TaldaTra\"\n  rlMainView *\n  ivTapClose (image) \"Close\" *\n"
                + "  \"Your free trial has ended\"\n  tvDayCount \"0\"\n  \"days left in your trial\"\n  btnUpgrade \"Upgrade\" *\n"));
    }

    @Test
    public void theVideoAdScreenGetsNoAdAndClosingItCreditsNoFreeRound() throws Exception {
        String out = PhoneRun.play(PHONE, HOME + "start PlusUpgradeVideoAdActivity isFrom=Upgrade\nwait 15\ntap btnCloseAd\n");

        // The ad SDK is loaded and asked for the ad; none comes, so the placeholder and Close stay.
        assertTrue(out, out.contains("> wait 15\n== PlusUpgradeVideoAdActivity \"TaldaTra\"\n  btnCloseAd (image) \"Close\" *\n> "));
        assertTrue(out, out.substring(out.lastIndexOf("> tap btnCloseAd")).contains("== HomeActivity"));
        assertFalse(TaldaTraPrefs.isFreeRoundAvailable(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void thePreRollLoadsItsCourseAndTheCourseProfileAndTheDownloadProgressOpenThePlayScreen() throws Exception {
        // The pre-roll loads its course and starts the round, then waits for its video, which the ad SDK never hands on here.
        String out = PhoneRun.play(PHONE, HOME + "start CourseProfileVideoActivity courseId=4102 courseName=Pines\nwait 5\n");
        assertTrue(out, out.endsWith("== CourseProfileVideoActivity \"TaldaTra\"\n  tvCourseName \"Pines\"\n  tvMessage \"Loading course…\"\n"));
        assertEquals(9, TaldaTraApp.getSessionManager().course.holes.size());

        PhoneRun.newPhone();
        out = PhoneRun.play(PHONE, HOME + "start CourseProfileActivity courseId=4101 courseName=Corbel fid=0\nwait 5\n"
                + "tap rlBase\nback\nstart DownloadProgressActivity courseId=4101 courseName=Corbel fid=0\nwait 5\n");
        assertTrue(out, out.contains("> tap rlBase\n== PlayActivity") && out.contains("tvMapHole \"Hole 1  PAR 4\""));
        assertTrue(out, out.substring(out.lastIndexOf("> start DownloadProgressActivity")).contains("== PlayActivity"));
    }

    @Test
    public void anOpenRoundsReminderTheTrialChainAndACourseEntryNotifyAndOpenTheirScreensAfterTheEssentials() throws Exception {
        // The first round ended, its details offer the reminder (Ok); the next round is left open
        // and the app is left: a day later the reminder shows, and its tap offers the round.
        String out = PhoneRun.play(PHONE, HOME + PLAY + "tap rlBase\n" + PhoneRun.END_FIRST_ROUND + "back\ntap Ok\nback\ntap btnTab3\n" + PLAY + "back\nback\ntap OK\n"
                + "later 23h\nlater 2h\nnotification 1\nwait 5\ntap tvCancel\nback\ntap OK\n");
        String reminder = out.substring(out.indexOf("> later 23h"));
        assertFalse(out, reminder.substring(0, reminder.indexOf("> later 2h")).contains("notification 1"));
        assertTrue(out, reminder.contains("> later 2h\n== (no screen)\n  notification 1: \"TaldaTra\" "
                + "\"You have an open round. Tap to resume or end it.\""));
        assertTrue(out, reminder.contains("\"Round in progress\"\n    tvCourseName \"Corbel Cove Links\""));

        // The alarm that starts the trial chain and the system's word of an entry into course 4101's
        // geofence, both while the app is not in use (left again).
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, NotificationReceiver.class).setAction(NotificationReceiver.TRIAL_30_DAY_ACTION)
                .putExtra("com.taldatra.trial.data", NotificationReceiver.TRIAL_ACTIVATED_DATA));
        Geofence course = new Geofence.Builder().setRequestId("4101").setCircularRegion(36.56, -121.95, 150f)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        ArrayList<byte[]> entered = new ArrayList<byte[]>();
        entered.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) course));
        app.sendBroadcast(new Intent(app, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", entered));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        int entry = shown.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT) != null ? 1 : 2;
        assertEquals("Golf course nearby: You are near a golf course. Open the app to start a round.",
                shown.get(entry - 1).extras.getCharSequence(Notification.EXTRA_TITLE_BIG) + ": "
                        + shown.get(entry - 1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT));

        // The next start: the course entry's tap opens Play Golf (its round), the trial's stages
        // follow at 3, 15, 25 and 30 days, the last one's tap opens Upgrade.
        out = PhoneRun.play(PHONE, HOME + "tap tvCancel\ntap btnTab1\nnotification " + entry + "\ntap tvCancel\n"
                + "later 3d\nlater 12d\nlater 10d\nlater 5d\nnotification " + (3 - entry) + "\n");
        assertTrue(out, out.contains("\"Upgrade during your free trial\" \"Your free trial has begun!\""));
        String tapped = out.substring(out.indexOf("> notification " + entry));
        assertTrue(out, tapped.substring(0, tapped.indexOf("> tap tvCancel")).contains("\"Round in progress\""));
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Your free trial has expired.", shown.get(2 - entry).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(out, out.substring(out.lastIndexOf("> notification")).contains("vpMain (5 items, page 3)"));
        // The essentials download of the starts: the club makers (the server's four, one the app
        // adds, and Other) and the courses around the phone for the geofences, fetched from where it stood.
        assertEquals(6, TaldaTraApp.getGeofenceManager().getManufacturers().size());
        assertEquals("36.56", TaldaTraPrefs.getGeofenceReferenceLat(app));
    }

    @Test
    public void aRoundSavedOfflineIsSentWhenTheNetworkComesBack() throws Exception {
        String out = PhoneRun.play(PHONE, HOME + "network off\n" + ADD_ROUND.substring(HOME.length())
                + "tap llScoreOne\nitem lvOptions 3\nback\ntap action_done\nnetwork on\nwait 3\n");

        assertTrue(out, out.contains("tvCourseOneScore \"4\""));
        assertEquals("1", DatabaseUtils.stringForQuery(TaldaTraApp.database, "SELECT SyncDone FROM Game", null));
        String rounds = new String(Files.readAllBytes(new File(data.getRoot(), "accounts/1/rounds.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(rounds, rounds.contains("<Game "));
    }
}
