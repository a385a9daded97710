/*
 * Robolectric tests that drive the More tab's screens through scripted commands with
 * PhoneRun.play, then check both the text dump the run returns and the files the server side keeps
 * under the temporary folder. Each test gets a fresh process on a new temporary root with the
 * known phone registered, and is stopped afterwards. Some tests stop and start a new process on
 * the same root mid-test, so what they then see has to come from the files on that root. In a
 * script each line is one command; in the dump a command is echoed after "> " and each screen
 * starts with "== ".
 */
package com.taldatra.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.util.PhoneRun;
import phone.Phone;

/**
 * The More tab's jobs run from the start on a known phone: its account is in the stand-in
 * server's data, so the start goes straight to Home, and the More tab is one tap away.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTabTest {

    /**
     * Passed to knownPhone and to every play call. The account the tests read back is the one kept
     * under accounts/1 of the temporary root.
     */
    private static final String ANDROID_ID = "7e2d41c09a5b3f68";
    /** From a known phone's start to the More tab. */
    private static final String MORE = PhoneRun.FIRST_START + "tap More\n";

    /**
     * A new folder for each test, so accounts, uploaded images and picked photos never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void knownPhone() throws Exception {
        // The process has to exist before the phone is made known; the @After stop closes it even
        // when a test has already restarted it.
        PhoneRun.newProcess(data.getRoot());
        PhoneRun.knownPhone(ANDROID_ID);
    }

    @After
    public void stop() {
        PhoneRun.stop();
    }

    @Test
    public void aboutMeSavesTheProfileToTheServerAndReadsItBackAfterARestart() throws Exception {
        // No zip code is stored and the geocoder knows no place here: the app says so.
        String out = PhoneRun.play(ANDROID_ID, MORE + "tap Settings\ntap About Me\ntap OK\n"
                + "type etFirstName Adele\ntap llGender\ntap Male\ntype etHomeZipCode 93990\ntype etUsgaHandicap 12.3\n"
                + "tap llHandicapIndex\ntap radio_glx\ntype etEmail adele@mail\nback\n"
                + "tap OK\ntype etEmail adele@byron.net\nback\n"
                + "tap About Me\ntap llMemberships\n");

        // The first email, without a dot after the at sign, is refused with this message. OK
        // closes it, and the corrected address is typed before going back again.
        assertTrue(out.contains("message \"Please enter a valid email address.\""));
        assertTrue(out.contains("tvGLMembershipStatus \"Upgrade your account today\""));
        // Read after the first run, so these values were saved on the server, not just in the app.
        // Choosing Male is stored as gender "1", and the radio_glx handicap choice is stored as
        // p.isdhndcap "0".
        Properties account = account();
        assertEquals("adele@byron.net", account.getProperty("email"));
        assertEquals("Adele", account.getProperty("p.fname"));
        assertEquals("1", account.getProperty("p.gender"));
        assertEquals("93990", account.getProperty("p.zip"));
        assertEquals("12.3", account.getProperty("p.usgahn"));
        assertEquals("0", account.getProperty("p.isdhndcap"));

        // Stop and start a new process on the same root, so the About Me screen below is filled
        // from the saved account.
        PhoneRun.stop();
        PhoneRun.newProcess(data.getRoot());
        out = PhoneRun.play(ANDROID_ID, MORE + "tap Settings\ntap About Me\n");
        // Checks only the last About Me dump, the screen as it is after the restart.
        String aboutMe = out.substring(out.lastIndexOf("== AboutMeActivity"));
        assertTrue(aboutMe.contains("etFirstName \"Adele\""));
        assertTrue(aboutMe.contains("etEmail \"adele@byron.net\""));
        assertTrue(aboutMe.contains("tvGender \"Male\""));
        assertTrue(aboutMe.contains("etHomeZipCode \"93990\""));
        assertTrue(aboutMe.contains("etUsgaHandicap \"12.3\""));
        // The radio_glx choice saved above is shown here as the handicap index label.
        assertTrue(aboutMe.contains("tvHandicapIndex \"TaldaTra\""));
    }

    @Test
    public void aCustomBagSpreadsTheDriversYardageKeepsAClubPhotoAndResets() throws Exception {
        // Picked later through the camera option as the photo for the fourth club.
        File photo = photo("club.png");
        // Clubs 0, 1, 6 and 9 make a four-club bag. The first Next with no yardage brings the
        // toast. After 250 is typed, back from the review and retyping 250 reaches the review
        // again. Review item 3 (PW) then gets a photo and a start distance of 170.
        String out = PhoneRun.play(ANDROID_ID, MORE + "tap What's in My Bag\ntap ivMaleSelect\ntap ivCustomSelect\n"
                + "item clubList 0\nitem clubList 1\nitem clubList 6\nitem clubList 9\ntap btnNext1\n"
                + "tap btnNext2\ntype edtYards 250\ntap btnNext2\nback\ntype edtYards 250\ntap btnNext2\ntap btnFinish\n"
                + "item clubReviewList 3\ntap ivAddPhoto\ntap tvUploadFromCamera\npick " + photo + "\n"
                + "type etStartDistance 170\ntap buttonSave\nback\ntap What's in My Bag\n"
                + "tap Reset\ntap Yes\n");

        // Next with no yardage asks for one; back from the review and Next again keeps the four clubs.
        assertTrue(out.contains("toast: \"Please enter a distance of at least"));
        // The text from the last Next up to Finish, which is the review reached after going back.
        String review = out.substring(out.lastIndexOf("> tap btnNext2"), out.indexOf("> tap btnFinish"));
        assertTrue(review.contains("clubReviewList (4 items)"));
        // Driver at 250 yards gives 235 to 265, fifteen each side. Each shorter club's upper end
        // equals the lower end of the club above it: 235, 205, 195.
        assertTrue(review.contains("clubView \"Driver\"\n      tvClubDistance \"235 - 265\""));
        assertTrue(review.contains("clubView \"3 Wood\"\n      tvClubDistance \"205 - 235\""));
        assertTrue(review.contains("clubView \"7 Iron\"\n      tvClubDistance \"195 - 205\""));
        assertTrue(review.contains("clubView \"PW\"\n      tvClubDistance \"175 - 195\""));
        // The PW edit screen after the photo is picked: the dropdown names the club, and the
        // add-photo prompt is gone.
        String edit = out.substring(out.indexOf("> pick"), out.indexOf("> type etStartDistance"));
        assertTrue(edit.contains("tvDropdownClub \"PW\""));
        assertTrue(!edit.contains("tvAddPhoto"));
        String saved = out.substring(out.indexOf("> tap buttonSave"), out.indexOf("> tap Reset"));
        // Saving a start distance of 170 moves only PW's lower end; its upper 195 stays.
        assertTrue(saved.contains("clubView \"PW\"\n      tvClubDistance \"170 - 195\""));
        // After Reset is confirmed, the bag setup question comes back.
        assertTrue(out.substring(out.indexOf("> tap Yes")).contains("\"How do you want to set up your bag?\""));
        // The wizard status is read from the server's copy of the account.
        assertEquals("3", account().getProperty("wizardStatus"));
        // Leaving the bag synced it: the club's photo went up as the app saved it.
        assertImageUploaded("club_img_");
        // No sync sent an image that the phone has no file for (a stock image, another phone's photo) as nothing.
        assertEquals(0, new File(data.getRoot(), "accounts/1/images").listFiles(image -> image.length() == 0).length);
    }

    @Test
    public void bagListsAddEditAndDeleteAClubAndAPutter() throws Exception {
        // "later 1m" runs first, then the bag screen is started directly. The two allow lines
        // answer the permission prompts before the photo is picked. The club is added with a range
        // of 220 to 250, reopened, then changed to 230 to 260 and named D1.
        String out = PhoneRun.play(ANDROID_ID, MORE + "later 1m\nstart com.taldatra.ui.more.WhatsInMyBagActivity\n"
                + "tap fabAddClub\ntap btnEditImage\ntap tvUploadFromCamera\nallow\nallow\npick " + photo("driver.png") + "\n"
                + "tap btnRangeSelector\ntype etRangeFrom 220\ntype etRangeTo 250\ntap action_done\n"
                + "tap btnLoftSelector\ntype etCommon 10.5\ntap action_done\ntap btnManufactureSelector\ntap Links Line\n"
                + "tap action_done\ntap rlItemSelector\n"
                + "tap btnRangeSelector\ntype etRangeFrom 230\ntype etRangeTo 260\ntap action_done\n"
                + "tap btnAbbrevSelector\ntype etCommon D1\ntap action_done\nback\n"
                + "tap btnPutter\ntap fabAddPutter\ntap btnManufactureSelector\ntap Birdie Works\n"
                + "tap btnModelSelector\ntype etCommon Roller 2\ntap action_done\ntap action_done\n"
                + "tap rlItemSelector\ntap btnDeleteClub\ntap Yes\nback\ntap Settings\ntap Sync Now\n");

        // From the first reopening of the club to its next range edit, so the details still show
        // the first values.
        String club = out.substring(out.indexOf("> tap rlItemSelector"), out.indexOf("> tap btnRangeSelector", out.indexOf("> tap rlItemSelector")));
        assertTrue(club.contains("tvManufacturer \"Links Line\""));
        assertTrue(club.contains("tvDistanceRange \"220 - 250 yds\""));
        assertTrue(club.contains("tvClubLoft \"10.5°\""));
        String list = out.substring(out.indexOf("> back"), out.indexOf("> tap btnPutter"));
        // The list status 245 is the middle of the edited 230 to 260 range.
        assertTrue(list.contains("tvItemName \"D1\"\n          tvStatus \"245\""));
        // The last reopening is the putter's, just before it is deleted.
        String putter = out.substring(out.lastIndexOf("> tap rlItemSelector"), out.indexOf("> tap btnDeleteClub"));
        assertTrue(putter.contains("tvManufacturer \"Birdie Works\""));
        assertTrue(putter.contains("tvModel \"Roller 2\""));
        assertTrue(out.substring(out.indexOf("> tap Yes")).contains("rvPutter (0 items)"));
        // Unlike the bag wizard's photo, the photo taken here is saved under the profile_ prefix.
        assertImageUploaded("profile_");

        // A later start gets the bag from the server: the deleted putter stays deleted.
        PhoneRun.stop();
        // The restarted process has only the server's bag to go on, so D1 shows up and the putter
        // list is empty.
        PhoneRun.newProcess(data.getRoot());
        out = PhoneRun.play(ANDROID_ID, MORE + "start com.taldatra.ui.more.WhatsInMyBagActivity\ntap btnPutter\n");
        assertTrue(out.contains("tvItemName \"D1\""));
        assertTrue(out.substring(out.indexOf("> tap btnPutter")).contains("rvPutter (0 items)"));
    }

    @Test
    public void roundSettingsReachTheServerAndSyncNowSendsTheBagsNewBall() throws Exception {
        // Toggles auto zoom and putts, picks Meters and Aerial, then adds a ball whose model is
        // changed from Tour 3 to Tour 4 before Sync Now.
        String out = PhoneRun.play(ANDROID_ID, MORE + "tap Settings\ntap Round Settings\ntap cbAutoZoom\ntap layoutSetUnitOfDistance\n"
                + "tap Meters\ntap layoutSetGFImagery\ntap Aerial\ntap layoutSetScorecardSettings\ntap cbPutts\nback\nback\n"
                + "start com.taldatra.ui.more.WhatsInMyBagActivity\ntap btnBall\ntap fabAddBall\ntap btnManufactureSelector\n"
                + "tap Acme Golf\ntap btnModelSelector\ntype etCommon Tour 3\ntap action_done\ntap action_done\n"
                + "tap rlItemSelector\ntap btnModelSelector\ntype etCommon Tour 4\ntap action_done\nback\nback\n"
                + "tap Sync Now\ntap Round Settings\ntap layoutSetScorecardSettings\n");

        assertTrue(out.contains("tvDistanceUnitText \"Meters\""));
        assertTrue(out.contains("tvGreenFairwayImagery \"Aerial\""));
        // The putts box is shown unticked when the scorecard settings are opened again after the
        // sync.
        assertTrue(out.substring(out.lastIndexOf("== ScoreCardGeneralSettingActivity")).contains("cbPutts \"Putts\" [ ]"));
        // After Sync Now, auto zoom is ticked and auto lock is not.
        assertTrue(out.substring(out.lastIndexOf("> tap Round Settings"))
                .contains("cbAutoLock \"Auto Lock\" [ ] *\n  cbAutoZoom \"Auto Zoom\" [x] *"));
        Properties account = account();
        // Aerial imagery is stored as "1", and Meters as measure unit "0".
        assertEquals("1", account.getProperty("isAerial"));
        assertEquals("0", account.getProperty("measureUnit"));
        String rounds = read("accounts/1/rounds.txt");
        // The ball's model, edited after it was added, is its name.
        assertTrue(rounds.contains("name=\"Tour 4\" imgname=\"golf-ball.jpeg\" mftype=\"Acme Golf\""));
    }

    @Test
    @Config(shadows = Phone.DeviceGeocoder.class)
    public void inMetresAShotPlayedWithTheDriverIsEditedFromItsStats() throws Exception {
        // A default bag is set up and Meters chosen first. A course is then played, and the map
        // shot is put down with the Driver before its stats are opened and the shot set to 210.
        String out = PhoneRun.play(ANDROID_ID, PhoneRun.KNOWN_START
                + "tap More\ntap What's in My Bag\ntap ivMaleSelect\ntap ivDefaultSelect\ntap btnFinish\nback\n"
                + "tap Settings\ntap Round Settings\ntap layoutSetUnitOfDistance\ntap Meters\nback\nback\n"
                + "tap btnTab3\nitem rvCourseList 0\ntap bntPlayGolf\nwait 10\nback\ntap tvMapShot\ntap Driver\n"
                + "start com.taldatra.ui.more.WhatsInMyBagActivity\ntap DR\ntap btnStats\ntap btnStatsSelector\n"
                + "type etShotDistance 210\ntap action_done\n");

        // The club's range is stored in yards and shown in metres; the shot is stored in metres.
        assertTrue(out.contains("tvDistanceRange \"206 - 215 m\""));
        // The dump after the last done, when the edited shot has been saved.
        String stats = out.substring(out.lastIndexOf("> tap action_done"));
        // The 210 typed is shown unchanged as 210 m, one entry in the stats list.
        assertTrue(stats.contains("rvStats (1 items)\n        #0\n          tvDistance \"210 m\""));
    }

    @Test
    public void theFaqSearchNarrowsItsQuestionsOrSaysNoneMatchAndTheForumLoads() throws Exception {
        // One search that matches and one that matches nothing, then the forum action.
        String out = PhoneRun.play(ANDROID_ID, MORE + "tap FAQ\ntap action_search\ntype search_src_text GPS\n"
                + "enter search_src_text\ntype search_src_text zebra\nenter search_src_text\ntap action_Forum\n");

        // The unfiltered list, before any search.
        assertTrue(out.contains("rvFaq (11 items)"));
        // The result of the GPS search, up to the point where zebra is typed.
        String found = out.substring(out.indexOf("> enter search_src_text"), out.indexOf("> type search_src_text zebra"));
        assertTrue(found.contains("rvFaq (2 items)\n    #0\n      llHeaderRow *\n      tvFaqParentRow \"How accurate is the GPS?\""));
        // An empty list also shows the no-match text under it.
        assertTrue(out.contains("rvFaq (0 items)\n  \"No matching questions found.\""));
        assertTrue(out.contains("wvCommon (web page https://www.company.example/forum)"));
    }

    @Test
    @Config(shadows = Phone.DeviceGeocoder.class)
    public void anErrorReportNeedsAMessageAndTheServerTakesIt() throws Exception {
        // Starts from KNOWN_START with the geocoder shadow, picks the first course, and presses
        // Send once before hole and message are filled.
        String out = PhoneRun.play(ANDROID_ID, PhoneRun.KNOWN_START
                + "tap More\ntap Report an Error\ntap Report a Map Error\nitem rvCourseList 0\ntap Send\ntap OK\n"
                + "type edHole 7\ntype edEmailMessage The green is drawn too far left.\ntap Send\n");

        // The course name is filled in from the course picked in the list.
        assertTrue(out.contains("edCourseName \"Corbel Cove Links\""));
        assertTrue(out.contains("message \"Please fill in all details.\""));
        assertTrue(out.contains("toast: \"Thank you! Your report has been sent.\""));
        String reports = read("course-error-reports.txt");
        // One tab-separated line per report: course id 4101, hole 7, a 0 field, then the message.
        assertTrue(reports.contains("4101\t7\t0\tThe green is drawn too far left."));
    }

    @Test
    public void aPhotoIsAddedSyncedSharedAndDeletedHereAndOnTheServer() throws Exception {
        File photo = photo("green.png");
        // Two photos are uploaded. Going back and reopening My Photos opens the first photo's
        // viewer, where it is shared and then deleted.
        String out = PhoneRun.play(ANDROID_ID, MORE + "tap My Photos\ntap fabAddPhoto\ntap btnUpload\npick " + photo + "\n"
                + "tap fabAddPhoto\ntap btnUpload\npick " + photo("fairway.png") + "\n"
                + "back\ntap My Photos\ntap ivPhoto\ntap myPhotoShare\ntap myPhotoDelete\ntap OK\nback\n");

        assertTrue(out.contains("rvMyPhotos (2 items)"));
        // Sharing leaves the app as a chooser that wraps a SEND intent of a JPEG.
        assertTrue(out.contains("outside app: android.intent.action.CHOOSER android.intent.extra.INTENT=android.intent.action.SEND"
                + " type image/jpeg"));
        // The viewer's delete leaves My Photos with the other photo.
        String after = out.substring(out.lastIndexOf("> tap OK"));
        // The dump is the failure message, so a failed check shows what the screen held.
        assertTrue(after, after.contains("rvMyPhotos (1 items)") && !after.contains("the app crashed"));
        // The photos went up with the sync on leaving My Photos; the delete took one off again.
        assertEquals(1, new File(data.getRoot(), "accounts/1/photos").list().length);
        String rounds = read("accounts/1/rounds.txt");
        // The first and last positions match, so rounds.txt holds at most one CamImg element.
        assertEquals(rounds.indexOf("<CamImg"), rounds.lastIndexOf("<CamImg"));
    }

    @Test
    public void lessonsAndTipsLoadTheirPagesAndAYoutubeLinkShowsThePlayersError() throws Exception {
        // Both screens are started directly, and each link command follows a link inside the named
        // web view.
        String out = PhoneRun.play(ANDROID_ID, MORE + "start com.taldatra.ui.more.FenneVoTipsActivity\n"
                + "link wvCommon https://www.youtube.com/watch?v=abc12\nback\n"
                + "start com.taldatra.ui.more.DemoVideosActivity\nlink wvDemoVideos https://www.youtube.com/v/abc12?rel=0\n");

        assertTrue(out.contains("wvCommon (web page https://www.tipsfeed.example/FenneVo/fennevo-attheRange.aspx?regId=1&gdType=3"));
        assertTrue(out.contains("wvDemoVideos (web page https://lessons.example/InAppVideoLessons.aspx?buildtype=2)"));
        // The video screen opens but shows a toast with the player's SERVICE_MISSING result.
        assertTrue(out.contains("== YoutubeVideoActivity \"TaldaTra\"\n  toast: \"Could not start the video player.\nSERVICE_MISSING\""));
        // The video screen follows straight after each link command, for both kinds of video link.
        assertTrue(out.contains("> link wvCommon https://www.youtube.com/watch?v=abc12\n== YoutubeVideoActivity"));
        assertTrue(out.contains("> link wvDemoVideos https://www.youtube.com/v/abc12?rel=0\n== YoutubeVideoActivity"));
    }

    @Test
    public void notificationSettingsKeepTheirSwitchesAndTheOtherScreensOpen() throws Exception {
        // Two switches are flipped and the screen is reopened. The upgrade, distance unit and
        // imagery screens are then each opened and closed.
        String out = PhoneRun.play(ANDROID_ID, MORE + "start com.taldatra.ui.more.NotificationsActivity\n"
                + "tap cbGlfLgxNewsTips\ntap cbGolfNowTeeTimes\nback\nstart com.taldatra.ui.more.NotificationsActivity\nback\n"
                + "start com.taldatra.ui.more.MembershipUpgradeActivity\nback\nstart com.taldatra.ui.more.DistanceUnitActivity\nback\n"
                + "start com.taldatra.ui.more.GreenFairwayImagerySelectionActivity\nback\n");

        // The reopened notifications screen, which shows the switch states that were kept.
        String again = out.substring(out.lastIndexOf("== NotificationsActivity"));
        assertTrue(again.contains("cbMembershipStatus \"Membership Status\" [ ] *\n  cbGlfLgxNewsTips \"News and Tips\" [x] *"));
        assertTrue(again.contains("cbGolfNowTeeTimes \"Tee Time Offers\" [x] *"));
        assertTrue(out.contains("tv_tab1 \"Premium + Putt Breaks\" *"));
        // Opened directly, the distance unit screen has neither box ticked.
        assertTrue(out.contains("cbYards \"Yards\" [ ] *\n  cbMeters \"Meters\" [ ] *"));
        assertTrue(out.contains("== GreenFairwayImagerySelectionActivity"));
        // None of the screens opened here stopped the app.
        assertTrue(!out.contains("the app stopped"));
    }

    /** The bag photo that the app saved under that prefix is the server's image of its name. */
    private void assertImageUploaded(String prefix) {
        // Files in the app's files directory whose names start with the prefix; exactly one is
        // expected.
        File[] saved = RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.startsWith(prefix));
        assertEquals(1, saved.length);
        // The server keeps the image under the local name with the prefix removed.
        File image = new File(data.getRoot(), "accounts/1/images/" + saved[0].getName().substring(prefix.length()));
        // A non-empty file whose size matches the server's copy, so the whole image went up.
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0].length(), image.length());
    }

    /** A small red picture, as a gallery holds it. */
    private File photo(String name) throws IOException {
        File file = data.newFile(name);
        // 64 by 48 pixels, filled red and written as PNG, a lossless format for which the quality
        // argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private String read(String path) throws IOException {
        // Paths are relative to the temporary root, read as UTF-8.
        return new String(Files.readAllBytes(new File(data.getRoot(), path).toPath()), StandardCharsets.UTF_8);
    }

    private Properties account() throws IOException {
        Properties account = new Properties();
        // The account the tests check, read with Properties.load, which decodes the stream as ISO
        // 8859-1.
        try (FileInputStream in = new FileInputStream(new File(data.getRoot(), "accounts/1/account.properties"))) {
            account.load(in);
        }
        return account;
    }
}
