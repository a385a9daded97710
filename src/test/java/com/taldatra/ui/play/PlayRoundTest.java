package com.taldatra.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.taldatra.app.TaldaTraApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PhoneRun;

import com.unity3d.player.UnityPlayer;

/** Playing a round: the jobs of the play screens, each run from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = phone.Phone.DeviceGeocoder.class)
public class PlayRoundTest {

    /** A known phone's start at Corbel Cove, with the geocoder's place: Home lists its courses. */
    private static final String KNOWN_START = PhoneRun.KNOWN_START;
    /** A bag of the default clubs, set up from the More tab. */
    private static final String BAG = "tap More\ntap What's in My Bag\ntap ivMaleSelect\ntap ivDefaultSelect\ntap btnFinish\n";
    /** Play on Corbel Cove Links and its hole 1 (tutorial closed). */
    private static final String HOLE_ONE = KNOWN_START + "item rvCourseList 0\ntap bntPlayGolf\nwait 10\ntap rlBase\n";

    private static final String SHOT = "TargetDistance=150 Unit=yds MaxDistance:int=250 ClubName=7_Iron Clubid:int=7"
            + " ClubCategoryId:int=1 courseId=4101 courseName=Corbel gameId:int=1 shotNum:int=1 path=straight\n";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void newProcess() throws Exception {
        PhoneRun.newProcess(data.getRoot());
    }

    @After
    public void stop() {
        PhoneRun.stop();
    }

    @Test
    public void theHoleMapShowsTheGreenFromThePlayerMeasuresATapChangesHolesAndSetsThePin() throws Exception {
        PhoneRun.knownPhone("4a2b3c4d5e6f7a8b");
        String out = PhoneRun.play("4a2b3c4d5e6f7a8b", HOLE_ONE + "gps 36.5615 -121.9497\nback\ntouch playMapView 181 49\n"
                + "tap tvMapNext\ntap tvMapPrev\ntap tvMapPin\ntap tvMapPin\n");

        // On the tee: the green's centre 392 yards up the hole, its front and back 15 yards either side (whole yards, cut).
        assertTrue(out, out.contains("tvMapHole \"Hole 1  PAR 4\"\n  tvMapNext \"Next\" *\n"
                + "  tvMapDistances \"Back 406  Center 391  Front 376\"\n"));
        // After the walk, and the tap on the flag; the next hole, and back.
        assertTrue(out, after(out, "> back").contains("\"Back 222  Center 207  Front 192\""));
        assertTrue(out, after(out, "> touch").contains("\"Back 222  Center 207  Front 192  Target 209\""));
        assertTrue(out, after(out, "> tap tvMapNext").contains("\"Hole 2  PAR 5\"\n  tvMapNext \"Next\" *\n"
                + "  tvMapDistances \"Back 747  Center 732  Front 717\"\n"));
        assertTrue(out, after(out, "> tap tvMapPrev").contains("\"Back 222  Center 207  Front 192\"\n"));
        // The pin, set where the player stands, is the round's pin of hole 1.
        assertEquals("1 36.5615 -121.9497", DatabaseUtils.stringForQuery(TaldaTraApp.database,
                "SELECT HoleNum || ' ' || round(Latitude, 4) || ' ' || round(Longitude, 4) FROM HolePins", null));
        assertEquals(36.5615, PlayActivity.pinPoint.latitude, 0.0001);
    }

    /** The printout from the command that starts so on, up to the next command. */
    private static String after(String out, String command) {
        String from = out.substring(out.indexOf(command) + command.length());
        return from.substring(0, from.indexOf("\n> "));
    }

    @Test
    public void aPracticeShotOfTheFingerSimulatorIsRecordedAndTheMotionScreensOpen() throws Exception {
        PhoneRun.knownPhone("5a2b3c4d5e6f7a8b");
        String out = PhoneRun.play("5a2b3c4d5e6f7a8b", KNOWN_START + BAG
                + "start com.taldatra.ui.play.PracticeMethod course_id=4101 courseName=Corbel\ntap Got it\ntap rl_finger\n"
                + "tap rlBase\ntap tvMapShot\ntap clClubDetail\ndrag ivBall 20 20 20 300\ndrag ivBall 20 200 20 20 3\n"
                + "start com.taldatra.ui.play.PracticeRoundMotionSimulatorActivity " + SHOT + "tap btnCancel\n"
                + "start com.taldatra.ui.play.CalibrationActivity course_id=4101 courseName=Corbel isfrom=method\n"
                + "tap btn_start_cali\ntap btn_ready_cali\nback\n");

        // The target is the pin from the tee; the marks grow down the meter of the driver.
        assertTrue(out, out.contains("tvTargetValue \"391yds\"\n  \"Club\"\n  tvClubValue \"Driver\""));
        assertTrue(out, out.contains("tvFirstDistanceRange \"47 yds\"\n  tvSecondDistanceRange \"94 yds\""));
        // The flick ends the simulator (the play screen, or its reminder over it, comes back).
        assertFalse(out, out.contains("> drag ivBall 20 200 20 20 3\n== PracticeRoundSimulatorActivity"));
        // The shot: the driver (club 1) from the tee toward the pin, its carry stored in metres.
        assertEquals("1 1 155.0 36.56 36.5614", DatabaseUtils.stringForQuery(TaldaTraApp.database,
                "SELECT HoleNum || ' ' || ClubID || ' ' || Distance || ' ' || StartLat || ' ' || round(EndLat, 4) FROM HoleShots", null));
        assertTrue(out, out.contains("tvShotValue \"Shot 1: 7_Iron\"\n  tvPathValue \"Shape: Straight\""));
        assertFalse(out, out.contains("> tap btnCancel\n== PracticeRoundMotionSimulatorActivity"));
        assertTrue(out, out.contains("btn_start_cali \"Start calibration\" *\n> tap btn_start_cali"));
        // Start shows the full swing step; Ready counts down to the swing.
        assertTrue(out, out.contains("tv_swing_info \"Full swing\""));
        assertTrue(out, after(out, "> tap btn_ready_cali").contains("tv_counter \"Swing\""));
        // Once the countdown is over, back leaves the screen.
        assertFalse(out, out.substring(out.lastIndexOf("> back")).contains("== CalibrationActivity"));
    }

    @Test
    public void theTutorialsShowAndClose() throws Exception {
        String out = PhoneRun.play("6a2b3c4d5e6f7a8b", PhoneRun.FIRST_START
                + "start com.taldatra.ui.play.PlayScreenShowCaseActivity hole:int=1\ntap rlBase\n"
                + "start com.taldatra.ui.play.FivesecondTutorial reminder_mode:int=226\ntap ivClose1\n"
                + "start com.taldatra.ui.play.PuttsShowCaseActivity mode=putts\ntap tvDontShowAgain\n");

        assertTrue(out.contains("== PlayScreenShowCaseActivity \"TaldaTra\"\n  rlBase *\n  IvDemoView (image)\n> tap rlBase\n"
                + "== OnboardingActivity"));
        assertTrue(out.contains("\"Tap the red flag\"\n  ivClose1 (image) *\n> tap ivClose1\n== OnboardingActivity"));
        assertTrue(out.contains("tvContent \"Time to putt! Tap Putts Break to read the green.\""));
        assertTrue(out.contains("> tap tvDontShowAgain\n== OnboardingActivity"));
    }

    @Test
    public void theCartLinkAuthenticatesSendsPositionsAndShowsTheCartsMessageAndOrderingPage() throws Exception {
        PhoneRun.knownPhone("7a2b3c4d5e6f7a8b");
        String out = PhoneRun.play("7a2b3c4d5e6f7a8b", HOLE_ONE + "gps 36.5605 -121.9499\nback\n"
                + PhoneRun.END_FIRST_ROUND + "wait 1\n");

        // The message stands under the tabs, above the hole's header.
        assertTrue(out, out.contains("tv_gps \"GPS\" *\n"
                + "  tvWeatherAlert \"Welcome to Corbel Cove: your cart is linked to your round.\"\n  tvMapPrev \"Previous\" *\n"));
        assertTrue(out, out.contains("> gps 36.5605 -121.9499\n== EzgoFoodAndBeverageActivity \"TaldaTra\"\n  toolbar_text \"\"\n"
                + "  \"Navigate up\" *\n  wvCommon (web page https://cart.example/glapp/fb/menu)\n> back\n== PlayActivity"));
        String cart = new String(Files.readAllBytes(new File(data.getRoot(), "ezgo.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(cart, cart.startsWith("open /glapp/api/comm?pid=7a2b3c4d5e6f7a8b\nreceived [{\"Auth\":\"\"}]\n"
                + "received [{\"MobileInfo\":{\"Platform\":\"Android\""));
        assertTrue(cart, cart.contains("received [{\"Position\":{\"Latitude\":\"36.5605\",\"Longitude\":\"-121.9499\","
                + "\"SiteId\":\"4101\",\"CourseId\":\"4101\"}}]"));
        // The ended round closes its link.
        assertTrue(cart, cart.endsWith("closed 1000\n"));
    }

    @Test
    public void endRoundAsksTheTeeBoxSavesTheRoundOpensItsDetailsAndSyncSendsIt() throws Exception {
        PhoneRun.knownPhone("8a2b3c4d5e6f7a8b");
        String out = PhoneRun.play("8a2b3c4d5e6f7a8b", HOLE_ONE + "wait 20\n" + PhoneRun.END_FIRST_ROUND + "tap Calories burned\nback\n"
                + "back\ntap Ok\nback\ntap btnTab3\nitem rvCourseList 0\ntap bntPlayGolf\nwait 10\ntap ivClose2\n" + PhoneRun.END_ROUND);

        assertTrue(out, out.contains("> tap btnCnfm\n== PlayTeeBoxActivity"));
        assertTrue(out, out.contains("textName \"Blue\"\n      textValue \"6626.0/72.6\""));
        assertTrue(out, out.contains("> tap btnConfirmTBox\n== RoundDetailActivity"));
        assertTrue(out, out.contains("tvRoundScore \"88\" *") && out.contains("tvTeeBox \"Blue\""));
        assertEquals("Blue 72.6 134.0", DatabaseUtils.stringForQuery(TaldaTraApp.database,
                "SELECT TeeBoxName || ' ' || Rating || ' ' || Slope FROM Game", null));
        // The next round's time is its own: shorter than the first round's, which waited 20 s more,
        // though the first round's calories were opened between them.
        int first = out.indexOf("tvRoundTime"), next = out.lastIndexOf("tvRoundTime");
        assertTrue(out, out.substring(next, next + 22).compareTo(out.substring(first, first + 22)) < 0);

        // The phone's next start: More, Settings, Sync Now.
        PhoneRun.play("8a2b3c4d5e6f7a8b", PhoneRun.FIRST_START + "tap More\ntap Settings\ntap Sync Now\n");
        String rounds = new String(Files.readAllBytes(new File(data.getRoot(), "accounts/1/rounds.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(rounds, rounds.contains("tName=\"Blue\" rt=\"72.6\" sl=\"134"));
        // The round's total goes with it, on hole 1 as the sync's holes carry a round's scores.
        assertTrue(rounds, rounds.contains("hole=\"1\" score=\"88\""));
    }

    @Test
    public void aFirstRoundsDetailsAskTheRoundQuestionAndTheAnswerGoesToTheEventTracker() throws Exception {
        PhoneRun.knownPhone("6a2b3c4d5e6f7a8b");
        String out = PhoneRun.play("6a2b3c4d5e6f7a8b", HOLE_ONE + PhoneRun.END_ROUND + "tap -\ntap doneBtn\n");

        assertTrue(out, after(out, "> tap btnConfirmTBox").contains("surveyDesc \"How did your first round with the app go?\""));
        String events = new String(Files.readAllBytes(new File(data.getRoot(), "events.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(events, events.contains("&id=214&") && events.contains("&d1=Great,&d2=3&"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-port-hdpi") // the phone of run/run.sh: the map's shots where the README finds them
    public void shotsAreTrackedWithTheBagsClubsAndTheRoundsClubTrackingMovesChangesAndDeletesThem() throws Exception {
        PhoneRun.knownPhone("9a2b3c4d5e6f7a8b");
        String out = PhoneRun.play("9a2b3c4d5e6f7a8b", KNOWN_START + BAG + "back\ntap Play Golf\nitem rvCourseList 0\ntap bntPlayGolf\n"
                + "wait 10\ntap rlBase\ntap tvMapShot\ntap clClubDetail\ngps 36.5615 -121.9497\nback\ntap tvMapShot\ntap clClubDetail\n"
                + "tap tvMapShot\nswipe clubSelectList left\nswipe clubSelectList left\nswipe clubSelectList left\nback\n"
                + PhoneRun.END_FIRST_ROUND + "tap Scorecard\nwait 2\nback\n"
                + "tap tvClubTrackingLbl\nwait 3\n"
                // The tee shot (on the map at 232,703) gets the 7 iron and is moved; the second shot (264,502) is deleted.
                + "touch flHoleMap 232 703\ntap rlClubType\nitem lvClubList 6\nback\ntouch flHoleMap 232 703\ntap rlClubMoveShot\n"
                + "drag flHoleMap 232 703 150 650 5\ntap tvMoveShotDone\ntouch flHoleMap 264 502\ntap rlClubDelete\ntap Yes\n"
                + "back\ntap Scorecard\nwait 2\n");

        // The bag's clubs and the shot types are offered; the first shot is measured to where the second starts.
        assertTrue(out, out.contains("clubSelectList (21 items)\n      #0\n        clClubDetail *\n        tvTitle \"Driver\""));
        // Past the clubs, the shot types show as framed names.
        String lastSwipe = out.substring(out.lastIndexOf("> swipe clubSelectList left"));
        assertTrue(out, after(lastSwipe, "> swipe clubSelectList left").contains("tvCustomClubSmall \"Penalty\""));
        String tracking = out.substring(out.indexOf("> tap tvClubTrackingLbl"));
        assertTrue(out, tracking.contains("tvHoleNumber \"Hole 1\"") && !tracking.contains("the app crashed"));
        assertTrue(tracking, tracking.contains("tvClubType \"DR\"\n  rlClubDistance *\n  \"Distance\"\n  tvClubDistance \"185 yd\""));
        // Moving shortens the tee shot to the second one; with that deleted, the hole's drive keeps its distance.
        assertTrue(tracking, tracking.contains("tvShotNumber \"Shot 1\"\n  tvShotClub \"7I\"\n  tvShotDistance \"168 y\""));
        // The scorecard's driving distance is the tee shot's: 185 yards as played, 168 once moved.
        assertTrue(out, after(out, "> tap Scorecard").contains("tvDrivingDistanceOne \"185\""));
        assertTrue(tracking, after(tracking, "> tap Scorecard").contains("tvDrivingDistanceOne \"168\""));
        assertEquals("1 7 1 0 1 36.5604|2 1 -1 1 0 36.5615", DatabaseUtils.stringForQuery(TaldaTraApp.database,
                "SELECT group_concat(ShotNum || ' ' || ClubID || ' ' || ShortType || ' ' || Deleted || ' ' || (Distance > 0) || ' ' || round(StartLat, 4)"
                        + ", '|') FROM HoleShots", null));
    }

    @Test
    public void theApproachAndGreenViewsOfACourseWithAPlaybookSendTheHoleAndPinToUnityAndShowTheHole() throws Exception {
        PhoneRun.knownPhone("3a2b3c4d5e6f7a8b");
        UnityPlayer.messages.clear();
        // Corbel Pines Front Nine has a playbook: its round downloads the 3D files, and the play screen has the 3D tabs.
        String out = PhoneRun.play("3a2b3c4d5e6f7a8b", KNOWN_START + "item rvCourseList 1\ntap bntPlayGolf\nwait 10\ntap rlBase\n"
                + "tap tv_approach\ntap txtSlopeNotice\ntap tv_pb\nwait 2\ntap ivClose\ntap Skip\ntap btnGotit\ntap btnGotit\ntap txtNextHole\n");

        assertTrue(out, after(out, "> tap rlBase").contains("tv_gps \"GPS\" *\n  tv_approach \"Approach\" *\n  tv_pb \"Putts Break\" *\n"));
        String messages = String.join("\n", UnityPlayer.messages);
        assertTrue(messages, messages.contains("Green3DViewController.SetCourseNameForCaching(Corbel Pines Front Nine)\n"));
        // The pin is hole 1's green centre, 360 yards north of its tee; the hole comes last.
        assertTrue(messages, messages.contains("Green3DViewController.SetPinLocation(36.571966,-121.938)\n"));
        assertTrue(messages, messages.contains("/shape3d1,1,Approach)\n"));
        // Unity's CourseHasLoaded closes the loading dialog: the hole, its par, the arrows' holes.
        String approach = after(out, "> tap tv_approach");
        assertTrue(out, approach.contains("txtHole \"1\"\n  txtPar \"PAR  4\"\n  txtHandicap \"Hdcp  5\"") && !approach.contains("-- dialog"));
        // The course's details tell it has elevation data: Unity hears so, and the slope toggle sets its mode.
        assertTrue(messages, messages.contains("Green3DViewController.SetHasElevationData(true)\n"));
        assertTrue(out, after(out, "> tap txtSlopeNotice").contains("txtSlopeNotice \"SLOPE ON\" *"));
        assertTrue(messages, messages.contains("Green3DViewController.SetSlopeMode(true)\n"));
        // The Green tab loads the same hole in its mode; Unity's answer reaches it too, which then offers the upgrade
        // and its tutorial; the next hole loads in turn.
        assertTrue(messages, messages.contains("/shape3d1,1,Green)\n"));
        assertTrue(out, after(out, "> wait 2").contains("tvUpgradePrompt"));
        assertTrue(out, after(out, "> tap btnGotit").contains("\"Follow the line to see how your putt will break.\""));
        assertTrue(out, out.substring(out.indexOf("> tap txtNextHole")).contains("txtHole \"2\"\n  txtPar \"PAR  3\"\n"));
        assertTrue(messages, messages.endsWith("/shape3d1,2,Green)"));
    }
}
