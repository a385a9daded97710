package com.taldatra.ui.round;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.imageio.ImageIO;

import android.database.DatabaseUtils;

import com.taldatra.app.TaldaTraApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.PhoneRun;
import model.Game;

/**
 * The jobs on the account's rounds (history and details, stats, calories, lessons and the
 * scorecard), each run from the app's start against the stand-in server. The account and its
 * rounds are on the server before the start, as a first phone's sync left them; the start of a
 * known phone downloads them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundsAndStatsTest {

    private static final String PHONE = "5a2b3c4d5e6f7a8b";
    /** From a known phone's start to the dashboard. */
    private static final String TO_DASHBOARD = PhoneRun.FIRST_START + "tap Stats\n";
    private static final String TO_ROUND = TO_DASHBOARD + "tap See all 2\nitem rvRoundsList 4\n";

    private static final int[] LINKS_PARS = {4, 5, 3, 4, 4, 3, 5, 4, 4, 4, 3, 5, 4, 4, 3, 5, 4, 4};

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void newProcess() throws Exception {
        PhoneRun.newProcess(data.getRoot());
        writeAccount();
    }

    @After
    public void stop() {
        PhoneRun.stop();
    }

    @Test
    public void theRoundsListNewestFirstAndARoundsDetailsTakeAPhotoThatIsSynced() throws Exception {
        File photo = data.newFile("green.jpg");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", photo);

        String out = PhoneRun.play(PHONE, TO_ROUND + "menu Add photos\ntap btnUpload\npick " + photo + "\nback\n");

        assertTrue(out.contains("tvHeader \"July 2026\"\n    #1\n      rlParentRow *\n      tvCourseOneName \"Corbel Pines Back Nine\"\n"
                + "      tvCourseOneDate \"Jul 01, 2026\"\n      tvCourseOneScore \"39\"\n    #2\n      rlParentRow *\n"
                + "      tvCourseOneName \"Corbel Pines Front Nine\""));
        assertTrue(out.contains("tvHeader \"June 2026\"\n    #4\n      rlParentRow *\n      tvCourseOneName \"Corbel Cove Links\"\n"
                + "      tvCourseOneDate \"Jun 14, 2026\"\n      tvCourseOneScore \"78\"\n    #5\n      tvHeader \"May 2026\""));
        assertFalse(out.contains("tvNoRounds"));
        assertTrue(out.contains("tvRoundDate \"06/14/2026\" *\n  \"Score\"\n  tvRoundScore \"78\" *"));
        assertTrue(out.contains("tvTeeBox \"Blue\""));
        assertTrue(out.contains("rvRoundphotos (1 items)"));
        // Back syncs the new photo: the server lists it under the round's game and course.
        String rounds = read("accounts/1/rounds.txt");
        assertTrue(rounds.contains("<CamImg gid=\"1002\" cid=\"4101\" photoId=\"1\" fileName=\"camera_"));
        assertTrue(new File(data.getRoot(), "accounts/1/photos").list().length == 1);
    }

    @Test
    public void aDownloadedRoundsShotsCountInItsClubsStats() throws Exception {
        Files.write(new File(data.getRoot(), "accounts/1/rounds.txt").toPath(), ("1\tfirst\t<Club clid=\"1\" name=\"DR\" del=\"0\""
                + " clno=\"0\" sds=\"225\" eds=\"235\" mft=\"\" ison=\"1\" gname=\"Driver\" catid=\"1\" deg=\"10.5\" tds=\"230\"/>\n"
                + "1\tfirst\t<HoleShots sid=\"1\" gid=\"1002\" hole=\"1\" clid=\"1\" dist=\"240\" slat=\"36.56\" slon=\"-121.95\""
                + " elat=\"36.562\" elon=\"-121.9497\" sno=\"1\" stype=\"0\" sstat=\"0\" stat=\"0\" ispenalty=\"0\" skip=\"0\"/>\n")
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);

        String out = PhoneRun.play(PHONE, PhoneRun.FIRST_START + "start com.taldatra.ui.more.WhatsInMyBagActivity\n"
                + "tap rlItemSelector\ntap btnStats\n");

        // The club as the app uploads it (its abbreviation as name) comes back under the download's abb.
        assertTrue(out, out.contains("tvItemName \"DR\""));
        assertTrue(out, out.contains("rvStats (1 items)\n        #0\n          tvDistance \"240 yds\""));
    }

    @Test
    public void theTwoNinesOfAMorningCombineIntoOneRound() throws Exception {
        String out = PhoneRun.play(PHONE, TO_DASHBOARD + "tap See all 2\nitem rvRoundsList 2\ntap tvCombineLbl\ntap ll9HoleRow\n"
                + "tap OK\nback\nback\ntap rlParentRow 1\ntap Scorecard\nswipe rvScoreCard left\nswipe rvScoreCard left\n"
                + "swipe rvScoreCard left\nswipe rvScoreCard left\nswipe rvScoreCard left\n"
                + "back\nback\ntap More\ntap Settings\ntap Sync Now\nback\ntap Stats\n");

        // The front nine's details offer the back nine of the same morning.
        assertTrue(out.contains("rv9HoleList (1 items)\n    #0\n      ll9HoleRow *\n      tvCourseName \"Corbel Pines Back Nine\"\n"
                + "      tvScore \"39\""));
        // One round of 79 is left in its place, its card the front nine's 40 and the back nine's 39.
        int details = out.indexOf("> tap rlParentRow 1");
        String dashboard = out.substring(out.lastIndexOf("> back", details), details);
        assertTrue(dashboard.contains("tvCourseOneName \"Corbel Pines Front Nine\"\n      tvCourseOneDate \"Jul 01, 2026\"\n"
                + "      tvCourseOneScore \"79\""));
        assertFalse(dashboard.contains("Corbel Pines Back Nine"));
        assertTrue(out.contains("tvRoundScore \"79\""));
        assertTrue(out.contains("tvHole \"Out\"\n      tvPar \"36\""));
        assertTrue(out.contains("tvHole \"In\"\n      tvPar \"35\""));
        assertTrue(out.contains("#19\n      llScoreOne *\n      tvScoreOne \"39\""));
        assertTrue(out.contains("#20\n      llScoreOne *\n      tvScoreOne \"79\""));
        // Sync Now keeps it one round: a server that missed the 18 holes or the back nine's deletion
        // sends the back nine again.
        String synced = out.substring(out.lastIndexOf("> tap Sync Now"));
        assertTrue(synced, synced.contains("tvCourseOneScore \"79\"") && !synced.contains("Corbel Pines Back Nine"));
    }

    @Test
    public void aRoundsStatsAndAllStatsNarrowedToTheFiltersDates() throws Exception {
        // A round today: par everywhere but a birdie on the first.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        int[] over = new int[18];
        over[0] = -1;
        Files.write(new File(data.getRoot(), "accounts/1/rounds.txt").toPath(), (game(1005, 4101, today + "T07:00:00", "Red")
                + scores(1005, LINKS_PARS, over)).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);

        String out = PhoneRun.play(PHONE, TO_DASHBOARD + "tap See all 1\ntap action_right_button\ntap cbDateRange\n"
                + "tap action_done\nback\ntap See all 2\nitem rvRoundsList 6\ntap Stat summary\n");

        // The dashboard's summary and all stats: five rounds, the 18-hole ones 81, 78 and 71.
        assertTrue(out.contains("tvFairwayHitPercentage \"70%\"\n      \"Fairways hit\"\n      tvGreensInRegulationPercentage \"70%\""));
        assertTrue(out.contains("tvRound \"5\"\n      \"Rounds\"\n      tvAverageScore \"76\""));
        String all = out.substring(out.indexOf("> tap See all 1"), out.indexOf("> tap action_right_button"));
        assertTrue(all.contains("tvRoundsPlayed \"5\"\n  \"Low score\"\n  tvLowScore \"71\"\n  \"Average score\"\n"
                + "  tvAvgScoreScore \"76\"\n  \"High score\"\n  tvHighScore \"81\""));
        assertTrue(all.contains("tvPuttPerRound \"31.6\""));
        // Today's dates narrow them to today's round: 71, two putts a hole.
        String filtered = out.substring(out.indexOf("> tap action_done"), out.indexOf("> back"));
        assertTrue(filtered.contains("tvRoundsPlayed \"1\"\n  \"Low score\"\n  tvLowScore \"71\""));
        assertTrue(filtered.contains("tvBirdies \"1\""));
        assertTrue(filtered.contains("tvPars \"17\""));
        assertTrue(filtered.contains("tvPuttPerRound \"36\"\n  PuttsPerHoleLbl \"Putts per hole\"\n  PuttsPerHole \"02\""));
        // The June round's own stats, from its scores.
        String round = out.substring(out.indexOf("> tap Stat summary"));
        assertTrue(round.contains("tvPars \"12\""));
        assertTrue(round.contains("tvBogeys \"6\""));
        assertTrue(round.contains("tvPar4 \"+4\"\n  \"Par 5\"\n  tvPar5 \"+2\""));
        assertTrue(round.contains("tvTotalGreenHit \"12/18\""));
        assertTrue(round.contains("tvPuttPerRound \"40\""));
    }

    @Test
    public void theCaloriesOfARoundAskForTheMissingWeightAndStoreIt() throws Exception {
        String out = PhoneRun.play(PHONE, TO_ROUND + "tap Calories burned\ntype etAge 40\nitem spinnerWeight 169\n"
                + "tap action_done\n");

        // Four hours of play, no weight yet: nothing burned until the weight is given.
        assertTrue(out.contains("tvRoundTime \"04:00:00\"\n  llTeeBoxSelector *\n  \"Tee box\"\n  tvTeeBox \"Blue\"\n"
                + "  llCaloriesBurned *\n  \"Calories burned\"\n  tvCalories \"0 cal\""));
        assertTrue(out.contains("spinnerWeight (400 items) *\n    #179\n      text1 \"180\""));
        // Carrying a bag for four hours at 40 years and 170 lbs.
        assertTrue(out.trim().endsWith("tvCalories \"2349 cal\"\n  tvScoreCardLbl \"Scorecard\" *\n"
                + "  tvStatSummaryLbl \"Stat summary\" *\n  tvClubTrackingLbl \"Club tracking\" *\n"
                + "  txtRoundPhotosLabel \"Round photos\"\n  rvRoundphotos (0 items)\n  tvNoPhotos \"No photos yet\""));
        assertTrue(read("accounts/1/account.properties").contains("p.wght=170"));
    }

    @Test
    public void theLessonsAnalysisSummaryComesFromTheServer() throws Exception {
        String out = PhoneRun.play(PHONE, TO_ROUND + "start com.taldatra.ui.round.LessonsAndAnalysisDownloadActivity GameId:int=1002"
                + " isGDAccess:bool=true\nwait 16\ntap rlMyLesson\nmenu Share\nback\nback\n"
                + "start com.taldatra.ui.round.LessonsAndAnalysisDownloadActivity GameId:int=1002\n"
                + "wait 16\ntap rlDrivingDistance\n");

        // A free account's round details offer no lessons; the screen that the label opens for a
        // premium member analyses the round as the server reports it.
        assertFalse(out.contains("tvLessonsAndAnalysisLbl"));
        assertTrue(out.contains("== LessonAndAnalysisActivity"));
        assertTrue(LessonAndAnalysisActivity.drivingDistance.equals("Not entered"));
        assertTrue(LessonAndAnalysisActivity.drivingAccuracy.equals("57"));
        assertTrue(LessonAndAnalysisActivity.greenInRegulations.equals("67"));
        assertTrue(LessonAndAnalysisActivity.totalPutting.equals("40"));
        // With the analysis (isGDAccess), My lesson's Share hands the round's link to the share chooser.
        assertTrue(out, out.contains("android.intent.extra.TEXT=https://stats-portal.example/GD_ShareHandler.ashx?regId=1&gameId=1002&"));
        // Without the analysis subscription a stat offers the upgrade.
        assertTrue(out.trim().endsWith("-- dialog \"Membership\"\n    alertTitle \"Membership\"\n    select_dialog_listview (2 items) *\n"
                + "      #0\n        text1 \"Upgrade Now\"\n      #1\n        text1 \"Restore Purchase\""));
    }

    @Test
    public void aRoundsScorecardSumsItsNinesAndItsSettingsHideRows() throws Exception {
        String out = PhoneRun.play(PHONE, TO_ROUND + "tap Scorecard\nswipe rvScoreCard left\nswipe rvScoreCard left\n"
                + "swipe rvScoreCard left\nswipe rvScoreCard left\nswipe rvScoreCard left\ntap Customize\ntap cbPutts\nback\n");

        // Each hole's number, par and handicap over its score and putts.
        assertTrue(out.contains("rvScoreCardHeader (21 items)\n    #0\n      tvHole \"1\"\n      tvPar \"4\" *\n      tvHandicap \"7\" *"));
        assertTrue(out.contains("rvScoreCard (21 items)\n    #0\n      llScoreOne *\n      tvScoreOne \"4\"\n      llPuttOne *\n"
                + "      tvPuttOne \"2\""));
        // The nines' and the round's sums: 39 over par 36 each way, 78 over 72 and 40 putts.
        assertTrue(out.contains("tvHole \"Out\"\n      tvPar \"36\" *"));
        assertTrue(out.contains("tvHole \"In\"\n      tvPar \"36\" *\n      tvHandicap \"-\" *\n    #20\n      tvHole \"Total\"\n"
                + "      tvPar \"72\" *"));
        assertTrue(out.contains("#20\n      llScoreOne *\n      tvScoreOne \"78\"\n      llPuttOne *\n      tvPuttOne \"40\""));
        // The round's settings without putts: the putts label and cells go together.
        String after = out.substring(out.lastIndexOf("> back"));
        assertTrue(after.contains("tvScore \"Score\"\n  \"Green in regulation\"\n  \"Fairway\""));
        assertFalse(after.contains("tvPuttOne"));
        assertTrue(after.contains("tvScoreOne \"4\"\n      flGreenOne *"));
    }

    @Test
    public void theDefaultScorecardSettingsAreKept() throws Exception {
        String settings = "tap layoutSetScorecardSettings\n";
        String out = PhoneRun.play(PHONE, PhoneRun.FIRST_START + "tap More\ntap Settings\nitem lvSettings 0\n" + settings
                + "tap cbPutts\nback\n" + settings);

        assertTrue(out.contains("cbPutts \"Putts\" [x] *"));
        assertTrue(out.trim().endsWith("cbScore \"Score\" [x] *\n  cbPutts \"Putts\" [ ] *\n  cbFairwayhit \"Fairway\" [x] *\n"
                + "  cbGreenInRegulation \"Green in regulation\" [x] *\n  cbDrivingDistance \"Driving distance\" [x] *\n"
                + "  cbFairwayBunker \"Fairway bunker\" [x] *\n  cbGreenSide \"Greenside bunker\" [x] *\n  cbPitches \"Pitches\" [x] *\n"
                + "  cbChips \"Chips\" [x] *\n  cbPenalties \"Penalties\" [x] *\n  cbMissedPutts \"Missed putts\" [ ] *"));
    }

    @Test
    @Config(shadows = phone.Phone.DeviceGeocoder.class)
    public void theScorecardDuringARoundAsksForTheHolesScore() throws Exception {
        // A first round: Corbel Cove Links from the course list, its scorecard as the play
        // screen's green view opens it (the stand-in's courses have no 3D green, so no tab shows it).
        Files.delete(new File(data.getRoot(), "accounts/1/rounds.txt").toPath());
        String out = PhoneRun.play(PHONE, PhoneRun.SCORECARD_ON_HOLE_ONE + "back\n" + PhoneRun.END_FIRST_ROUND + "tap Scorecard\n");

        assertTrue(out, out.contains("tvPopUpHeader \"Score\"\n    tvPopUpHole \"Hole 1\""));
        String card = out.substring(out.lastIndexOf("> tap rlBaseScoreShowcase"));
        assertTrue(card, card.contains("rvScoreCard (21 items)\n    #0\n      llScoreOne *\n      tvScoreOne \"5\""));
        assertTrue(card, card.contains("tvPlayNextHole \"Play hole 2\""));
        // Ended there, the round's details open its scorecard with hole 1's par and score kept.
        assertTrue(out, out.substring(out.lastIndexOf("> tap Scorecard")).contains("tvHole \"1\"\n      tvPar \"4\""));
        assertEquals("5 1", DatabaseUtils.stringForQuery(TaldaTraApp.database,
                "SELECT Score || ' ' || Scored FROM ScoreStatistics WHERE HoleNum = 1 AND PlayerID = 1 AND Deleted = 0", null));
    }

    @Test
    @Config(shadows = phone.Phone.DeviceGeocoder.class)
    public void aPlayerAddedDuringARoundGetsATabAndAColumnOnTheAllPlayersCard() throws Exception {
        Files.delete(new File(data.getRoot(), "accounts/1/rounds.txt").toPath());
        String out = PhoneRun.play(PHONE, PhoneRun.SCORECARD_ON_HOLE_ONE
                + "wait 2\nitem lvOptions 4\ntap action_add_player\ntap tvAddPlayer\ntype etPlayerName Byron Two\n"
                + "tap action_right_button\nback\ntap flPlayer2\nwait 2\nitem lvOptions 3\ntap flPlayerAll\n");

        // The players list leads with the user, named after the account's profile.
        assertTrue(out, out.contains("lvPlayers (2 items) *\n    #0\n      tvPlayerName \"Ada Byron\""));
        // The new player has the scorecard's default stats for the round, so a tab of their own.
        assertTrue(out, out.contains("tvPlayer2 \"BT\"\n  flPlayerAll *\n  tvPlayerAll \"All\""));
        String all = out.substring(out.lastIndexOf("> tap flPlayerAll"));
        assertTrue(all, all.contains("tvScore \"You\"") && all.contains("tvScore_two \"Byron Two\""));
        assertTrue(all, all.contains("    #0\n      tvScoreOne \"5\" *") && all.contains("tvScoreTwo \"4\" *"));
        assertFalse(all, all.contains("tvChipsOne \"5\"") || all.contains("tvPenaltiesOne \"5\""));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(data.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Account 1 (Ada Byron) holds the phone; its rounds (games, their settings and scores) are as
     * SubmitScoreDetails sent them: two rounds of Corbel Cove Links and the two nines of Corbel
     * Pines played on one morning.
     */
    private void writeAccount() throws Exception {
        PhoneRun.knownPhone(PHONE);
        StringBuilder rounds = new StringBuilder();
        rounds.append(game(1001, 4101, "2026-05-02T09:30:00", "White"));
        rounds.append(scores(1001, LINKS_PARS, new int[] {1, 0, 0, 1, 2, 0, 1, 0, -1, 0, 1, 1, 0, 0, 1, 0, 2, 0}));
        rounds.append(game(1002, 4101, "2026-06-14T08:00:00", "Blue"));
        rounds.append(scores(1002, LINKS_PARS, new int[] {0, 1, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0}));
        rounds.append("1\tfirst\t<Clock clkid=\"1\" gid=\"1002\" wt=\"0\" ptype=\"1\" ctype=\"0\" stime=\"2026-06-14T08:00:00\""
                + " durn=\"14400\" isstop=\"1\" age=\"0\"/>\n");
        rounds.append(game(1003, 4102, "2026-07-01T08:00:00", "White"));
        rounds.append(scores(1003, new int[] {4, 3, 5, 4, 4, 3, 4, 5, 4}, new int[] {0, 1, 0, 1, 0, 1, 0, 1, 0}));
        rounds.append(game(1004, 4103, "2026-07-01T10:30:00", "White"));
        rounds.append(scores(1004, new int[] {4, 4, 3, 5, 4, 3, 4, 4, 4}, new int[] {0, 1, 0, 1, 0, 1, 0, 1, 0}));
        Files.write(new File(data.getRoot(), "accounts/1/rounds.txt").toPath(), rounds.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String game(int gameId, int courseId, String start, String tee) {
        return "1\tfirst\t<Game gid=\"" + gameId + "\" cid=\"" + courseId + "\" scid=\"0\" sDt=\"" + start + "\" eDt=\"\" tName=\""
                + tee + "\" rt=\"70.3\" sl=\"128.0\" utl=\"0\" ischamp=\"0\" isPractice=\"0\" isMan=\"0\" prMode=\"0\"/>\n"
                + "1\tfirst\t<ScoreSetting gid=\"" + gameId + "\" pid=\"1\" stat=\"1\" score=\"1\" ptt=\"1\" penal=\"1\" schip=\"1\""
                + " pttOut=\"1\" pttType=\"0\" fh=\"1\" gchip=\"1\" tName=\"" + tee + "\" rt=\"70.3\" sl=\"128.0\" fbkr=\"1\" ptch=\"1\""
                + " gir=\"1\" drdist=\"1\" mptt=\"1\" isemail=\"0\"/>\n";
    }

    /**
     * Player 1's holes: score par + over; a hole at par or better is two putts, a green and (off
     * the par 3s) a fairway hit, a hole over par three putts on the even holes, a miss left and no
     * green; a double bogey has a penalty.
     */
    private static String scores(int gameId, int[] pars, int[] over) {
        StringBuilder scores = new StringBuilder();
        for (int hole = 0; hole < pars.length; hole++) {
            boolean good = over[hole] <= 0;
            scores.append("1\tfirst\t<Score gid=\"" + gameId + "\" hole=\"" + (hole + 1) + "\" score=\"" + (pars[hole] + over[hole])
                    + "\" par=\"" + pars[hole] + "\" puts=\"" + (good ? 2 : 2 + hole % 2) + "\" penal=\"" + (over[hole] == 2 ? 1 : 0)
                    + "\" chip=\"0\" gr=\"" + (good ? 1 : 0) + "\" fh=\"" + (pars[hole] == 3 ? 0 : good ? 2 : 1)
                    + "\" gchip=\"0\" fbkr=\"0\" ptch=\"0\" fbstat=\"0\" drdist=\"0\" pid=\"1\"/>\n");
        }
        return scores.toString();
    }

    @Test
    public void aTeeBoxChosenInARoundsDetailsStoresItsRatingAndSlope() throws Exception {
        String out = PhoneRun.play(PHONE, TO_ROUND + "tap llTeeBoxSelector\nitem rvTeeBox 1\ntap btnConfirmTBox\n");

        assertTrue(out, out.contains("textName \"Red\"\n      textValue \"0.0/71.2\""));
        Game game = TaldaTraApp.getCourseDao().findGame(1002, 4101, RuntimeEnvironment.getApplication());
        assertEquals(71.2, game.rating, 0);
        assertEquals(123, game.slope, 0);
    }
}
