/*
 * Drives whole app sessions through PhoneRun and checks what they leave behind. Each test hands
 * play a device id and a script of input lines (tap, type, allow or deny, gps, wait, back, start,
 * menu), then searches the returned transcript, where "== Name" marks a screen, "> command" echoes
 * a step and view ids carry their quoted text. Some tests also read the files a run writes under
 * the temporary folder's accounts directory. Calling play again with the same device id shows what
 * survives a restart, and PhoneRun.newPhone before a play under a new id lets a second device
 * reach an account the first one created.
 */
package com.taldatra.ui.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import app.util.PhoneRun;

/**
 * The start, account and membership jobs, each run from the app's start against the stand-in server:
 * nothing is paid and no plan is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    /**
     * Fills each step of the email sign-up and presses that step's button after typing; tests
     * append it to FIRST_START, and the email and password here are the ones later scripts log in
     * with.
     */
    private static final String SIGN_UP = "tap Sign Up\ntype etFirstName Ada\ntap btnGetFirstName\n"
            + "type etLastName Byron\ntap btnGetLastName\ntype etEmail ada@mail.test\ntap btnGetEmail\n"
            + "type etPassword secret12\ntap btnGetPassword\n";

    /**
     * A new root for every test, so an account written under accounts/1 by one test is never seen
     * by the next, and every file check reads from here.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void newProcess() throws Exception {
        // Must run before any play call so that the run's data lands under this test's root.
        PhoneRun.newProcess(data.getRoot());
    }

    @After
    public void stop() {
        PhoneRun.stop();
    }

    @Test
    public void aRefusedLocationIsExplainedAndAskedAgainBeforeOnboarding() throws Exception {
        // OK accepts the disclosure and the first location prompt is denied; Retry on the
        // explanation brings the prompt back, and three allows plus a GPS fix let the splash
        // finish.
        String out = PhoneRun.play("1a2b3c4d5e6f7a8b", "tap OK\ndeny\ntap Retry\nallow\nallow\nallow\ngps 36.56 -121.95\n");

        assertTrue(out.contains("Location access is needed to find courses near you"));
        assertTrue(out.contains("== OnboardingActivity"));
        assertTrue(out.trim().endsWith("tvOnboardingGuest \"Try as Guest\" *"));
    }

    @Test
    public void aRefusedNotificationPermissionStillLeadsToOnboarding() throws Exception {
        // Only the third permission prompt is denied, and the run still ends on the onboarding
        // screen.
        String out = PhoneRun.play("1b2b3c4d5e6f7a8b", "tap OK\nallow\nallow\ndeny\ngps 36.56 -121.95\n");

        assertTrue(out.contains("== OnboardingActivity"));
        assertTrue(out.trim().endsWith("tvOnboardingGuest \"Try as Guest\" *"));
    }

    @Test
    public void aNewPhoneSignsUpByEmailAndItsSecondStartGoesHome() throws Exception {
        // The first name is confirmed, then the last-name button is pressed while the field is
        // empty, then pressed again after typing. An email without a domain suffix is answered by
        // a message that OK closes before the corrected address is entered.
        String out = PhoneRun.play("2a2b3c4d5e6f7a8b", PhoneRun.FIRST_START + "tap Sign Up\ntype etFirstName Ada\n"
                + "tap btnGetFirstName\ntap btnGetLastName\ntype etLastName Byron\ntap btnGetLastName\n"
                + "type etEmail ada@mail\ntap btnGetEmail\ntap OK\ntype etEmail ada@mail.test\ntap btnGetEmail\n"
                + "type etPassword secret12\ntap btnGetPassword\nwait 2\ntap OK\ntap Stats\n");

        // An empty last name keeps its step; a malformed email gets the app's message.
        assertTrue(out.contains("> tap btnGetLastName\n== EmailSignupActivity \"TaldaTra\"\n  customToolbarBack *\n"
                + "  navIcon (image) \"Back\"\n  btnText \"Back\"\n  toolbar_text \"Sign Up with Email\"\n"
                + "  \"Sign Up with Email\"\n  etLastName \"\""));
        // The message expected for the malformed email typed above.
        assertTrue(out.contains("message \"Please enter a valid email address.\""));
        assertTrue(out.contains("tvUserName \"Ada Byron\""));
        // The account file that the sign-up wrote, read back to check that the typed email was
        // stored.
        String account = new String(Files.readAllBytes(new File(data.getRoot(), "accounts/1/account.properties").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(account.contains("email=ada@mail.test"));
        assertFalse(account.contains("installDate=1970"));

        // Same device id and no sign-up steps: the run must skip onboarding and show the stored
        // name.
        out = PhoneRun.play("2a2b3c4d5e6f7a8b", PhoneRun.FIRST_START + "wait 2\ntap OK\ntap Stats\n");

        assertFalse(out.contains("OnboardingActivity"));
        assertTrue(out.contains("tvUserName \"Ada Byron\" *\n      tvStatus \"Club Member\""));
    }

    @Test
    public void aTakenEmailIsRefusedAndTheEmailLoginDownloadsTheAccountsRounds() throws Exception {
        // The first device creates account 1, which the second device below logs in to.
        PhoneRun.play("3a2b3c4d5e6f7a8b", PhoneRun.FIRST_START + SIGN_UP);
        // A round that another phone of the account synced before.
        StringBuilder rounds = new StringBuilder("1\tother\t<Game gid=\"7\" cid=\"4101\" scid=\"0\" sDt=\"2026-12-01T08:30:00\""
                + " tName=\"Blue\" rt=\"71.9\" sl=\"131\" isPractice=\"0\" isMan=\"0\" prMode=\"0\"/>\n");
        // Hole scores alternate with hole % 2: the nine odd holes score 5 and the nine even holes
        // score 4, so the round totals 45 + 36 = 81, the score checked below.
        for (int hole = 1; hole <= 18; hole++)
            rounds.append("1\tother\t<Score gid=\"7\" pid=\"1\" hole=\"" + hole + "\" par=\"4\" score=\"" + (4 + hole % 2)
                    + "\" puts=\"2\"/>\n");
        // Written straight into the account's rounds file, so the only way the second device can
        // show this round is by downloading it when it logs in.
        Files.write(new File(data.getRoot(), "accounts/1/rounds.txt").toPath(), rounds.toString().getBytes(StandardCharsets.UTF_8));

        PhoneRun.newPhone();
        // The second device first tries to sign up with the taken email and backs out four
        // screens. It then logs in by email, with a wrong password before the right one.
        String out = PhoneRun.play("4a2b3c4d5e6f7a8b", PhoneRun.FIRST_START + SIGN_UP + "tap OK\nback\nback\nback\nback\n"
                + "tap Log In with Email\ntype etEmail ada@mail.test\ntap btnGetEmail\ntype etPassword wrong12\n"
                + "tap btnGetPassword\ntap OK\ntype etPassword secret12\ntap btnGetPassword\nwait 2\ntap OK\ntap Stats\n");

        assertTrue(out.contains("message \"An account with this email address already exists.\""));
        assertTrue(out.contains("message \"The password is not correct.\""));
        assertTrue(out.contains("tvUserName \"Ada Byron\""));
        // The downloaded round appears on the stats screen with the 81 worked out from the hole
        // scores above.
        assertTrue(out.contains("tvCourseOneName \"Corbel Cove Links\"\n      tvCourseOneDate \"Dec 01, 2026\"\n"
                + "      tvCourseOneScore \"81\""));
    }

    @Test
    public void facebookAndGoogleSignInFindNoServiceAndComeBackToTheWelcome() throws Exception {
        // Opens the sign-in screen from onboarding and tries both social buttons; back closes the
        // first one's screen.
        String out = PhoneRun.play("5a2b3c4d5e6f7a8b", PhoneRun.FIRST_START + "tap btnOnboardingSignIn\ntap fb\nback\n"
                + "tap ggl\n");

        // The library's own sign-in screen opens (web login: no Facebook app here); back cancels it.
        assertTrue(out.contains("> tap fb\n== FacebookActivity"));
        // Each attempt must leave the user on the welcome screen, not past it.
        assertTrue(out.contains("> back\n== FriendlyWelcomeActivity"));
        assertTrue(out.contains("> tap ggl\n== FriendlyWelcomeActivity"));
    }

    @Test
    public void theLegacyChooserOpensTheTermsAndItsLoginResetsAPasswordAndLogsIn() throws Exception {
        // Creates the account on one device so that the second device can reset its password and
        // log in.
        PhoneRun.play("6a2b3c4d5e6f7a8b", PhoneRun.FIRST_START + SIGN_UP);
        PhoneRun.newPhone();

        // Opens the chooser screen directly with start. The first reset uses an email with no
        // account and must fail; the second uses the real one.
        String out = PhoneRun.play("7a2b3c4d5e6f7a8b", PhoneRun.FIRST_START + "start SigninSignupActivity\n"
                + "tap btnTermsAndConditions\nback\ntap tvLogin\ntap tvForgotPassword\n"
                + "type etEmailAddress nobody@mail.test\ntap btnSend\ntap Back\ntap tvForgotPassword\n"
                + "type etEmailAddress ada@mail.test\ntap btnSend\ntap OK\ntype etPasswordLogin secret12\ntap btnLogin\n"
                + "wait 2\ntap OK\ntap Stats\n");

        assertTrue(out.contains("> tap btnTermsAndConditions\n== TermsAndConditionActivity"));
        assertTrue(out.contains("message \"We could not reset your password. Please try again or email support.\""));
        assertTrue(out.contains("message \"We have emailed you a link to reset your password.\""));
        // The log-in screen arrives with the reset email already filled in, so only the password
        // is typed.
        assertTrue(out.contains("etEmailLogin \"ada@mail.test\""));
        assertTrue(out.contains("tvUserName \"Ada Byron\""));
    }

    @Test
    public void aCardSignUpGetsItsAddressAndTermsBackButItsCouponAndCardAreRefused() throws Exception {
        // start passes typed extras to the screen (an int and a double). The script enters a
        // coupon, the address, the terms and a card; each form is closed with the Done menu.
        String out = PhoneRun.play("8a2b3c4d5e6f7a8b", PhoneRun.FIRST_START
                + "start MemberSignUpActivity type:int=2 amount:double=19.99\ntap lndiscountcoupn\n"
                + "type couponcode FREE2026\nmenu Done\ntap OK\nback\ntype edtfirstname Grace\ntype edtlstname Hopper\n"
                + "type edtemail grace@mail.test\ntype edtemailpwd secret12\ntap lnbllingaddress\n"
                + "type edtstreet 1 Shore Road\ntap lncountry\ntap OK\ntap lnprovince\ntap California\ntap OK\n"
                + "type edtcity Corbel Cove\ntype edtpostalcode 93990\ntype edttelephone 5550100\nmenu Done\n"
                + "tap toggle_use_samecontact\ntap lncardtype\ntap Visa\ntype edtcardnumber 4111111111111111\n"
                + "type edtcvscsc 123\ntap lnexpiration\ntap OK\ntap lntermsandcond\nmenu Accept\nmenu Done\n");

        assertTrue(out.contains("message \"This coupon code is not valid.\""));
        assertTrue(out.contains("edtblngadrs \"1 Shore Road\""));
        assertTrue(out.contains("edttermscondition \"Accepted\""));
        assertTrue(out.contains("message \"Card payments are not taken.\""));
        // With the card refused, no account directory may exist.
        assertFalse(new File(data.getRoot(), "accounts/1").exists());
    }

    @Test
    public void aPlanBoughtOrRestoredFindsNoStoreAndTheAccountStaysFree() throws Exception {
        // Signs up, opens the upgrade screen and makes two purchase attempts and one restore, with
        // OK closing each result.
        String out = PhoneRun.play("9a2b3c4d5e6f7a8b", PhoneRun.FIRST_START + SIGN_UP + "wait 2\ntap OK\ntap Upgrade\n"
                + "tap yearlyPlanLay\ntap btnContinue\ntap Purchase\ntap Confirm\ntap OK\ntap btnContinue\ntap Purchase\n"
                + "tap Confirm\ntap OK\ntap btnContinue\ntap Restore Purchase\ntap OK\ntap tv_tab2\ntap tv_tab3\ntap Stats\n");

        assertTrue(out.contains("tvYearlyPlanPrice \"$4.99\"\n      tvYearlyPlanDur \"a month, billed yearly\""));
        assertTrue(out.contains("message \"Update to Plus membership for 1 year at $59.99?\""));
        assertTrue(out.contains("> tap Restore Purchase\n== HomeActivity"));
        assertFalse(out.contains("the app crashed"));
        assertFalse(out.contains("Verifying your purchase"));
        // split returns one more piece than there are matches when the text does not end with the
        // message, so more than 3 pieces means at least three messages, one per attempt.
        assertTrue(out.split("Could not connect to the Play Store").length > 3);
        assertTrue(out.contains("\"See how every putt breaks on the green.\""));
        assertTrue(out.contains("tvPremiumAnnual \"Annual\""));
        assertTrue(out.contains("tvStatus \"Club Member\""));
    }

    @Test
    public void myInfoAndAPhotoReachTheServerAreReadBackAfterARestartAndACourseLinkOpensItsCourse() throws Exception {
        // Saves gender, weight and zip code, then picks the first item of the photo dialog and a
        // drawable from the source tree as the new profile picture.
        PhoneRun.play("aa2b3c4d5e6f7a8b", PhoneRun.FIRST_START + SIGN_UP + "wait 2\ntap OK\nstart MyInfoActivity\n"
                + "tap llGender\ntap Female\ntype etWeightInfo 150\ntype etZipCodeInfo 93990\ntap btnSubmitInfo\nback\n"
                + "start DashboardLandingActivity\ntap ivProfilePic\nitem select_dialog_listview 0\n"
                + "pick src/main/res/drawable/down.png\n");
        String account = new String(Files.readAllBytes(new File(data.getRoot(), "accounts/1/account.properties").toPath()),
                StandardCharsets.UTF_8);
        // (?s) lets .* run across lines, so only the value of the p.img line remains. If that line
        // is missing, the whole text stays and the isFile check fails.
        String photo = account.replaceAll("(?s).*\\np\\.img=([^\\n]*)\\n.*", "$1");
        assertTrue(new File(data.getRoot(), "accounts/1/images/" + photo).isFile());

        // Restarts under the same id, reads the profile back and opens a course link, waiting for
        // the course screen.
        String out = PhoneRun.play("aa2b3c4d5e6f7a8b", PhoneRun.FIRST_START + "wait 2\ntap OK\nstart AboutMeActivity\n"
                + "back\nopen https://www.company.example/course?courseId=4101\nwait 3\n");

        assertTrue(out.contains("tvGender \"Female\""));
        assertTrue(out.contains("etHomeZipCode \"93990\""));
        assertTrue(out.contains("== CourseDetailsActivity"));
        assertTrue(out.contains("tvCourseName \"Corbel Cove Links\""));
    }

    @Test
    public void theTutorialsShowTheirPagesAndCloseAndTheTermsAndPrivacyPagesLoad() throws Exception {
        // Steps through the demo pages, swipes the putt tutorial and closes it and the video, then
        // loads the terms and privacy screens.
        String out = PhoneRun.play("ba2b3c4d5e6f7a8b", PhoneRun.FIRST_START + "start ExistingUserDemoActivity\n"
                + "tap ivNext\ntap ivNext\ntap ivNext\ntap ivNext\nstart PuttsBreakSlidesTutorial\n"
                + "swipe vpPuttsTutorial left\ntap btnClose\nstart PuttBreaksDemoVideo\ntap closeDemo\n"
                + "start TermsAndConditionsActivity\nback\nstart PrivacyPolicyActivity\n");

        assertTrue(out.contains("tvDesciption \"See exactly how your ball will break\""));
        assertTrue(out.contains("> tap ivNext\n== OnboardingActivity"));
        assertTrue(out.contains("tvSlideDescription \"See distances to the green on every hole.\""));
        assertTrue(out.contains("> tap btnClose\n== OnboardingActivity"));
        assertTrue(out.contains("> tap closeDemo\n== OnboardingActivity"));
        // The page it loads ships in the app's assets, and the screen shows its text.
        assertTrue(out.contains("webviewTermsAndConditions (web page file:///android_asset/toc.html) \"Terms and Conditions\\n"));
        // The privacy screen loads a remote page, so only its address is checked and not its text.
        assertTrue(out.contains("(web page https://www.sample-company.example/page/privacy-policy)"));
    }
}
