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
import org.robolectric.annotation.GraphicsMode;

import app.util.PhoneRun;

/**
 * The More tab's jobs run from the start on a known phone: its account is in the stand-in
 * server's data, so the start goes straight to Home, and the More tab is one tap away.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTabTest {

    private static final String ANDROID_ID = "7e2d41c09a5b3f68";
    /** From a known phone's start to the More tab, past Home's GPS notices. */
    private static final String MORE = PhoneRun.FIRST_START + "tap Cancel\ntap OK\ntap More\n";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void knownPhone() throws Exception {
        PhoneRun.newProcess(data.getRoot());
        write("accounts/1/account.properties", "id=1\nemail=ada@mail.example\npassword=\nmemberType=0\nplan=0\n"
                + "p.fname=Ada\np.lname=Byron\n");
        write("devices/" + ANDROID_ID + ".properties", "account=1\n");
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

        assertTrue(out.contains("message \"Please enter a valid email address.\""));
        assertTrue(out.contains("tvGLMembershipStatus \"Upgrade your account today\""));
        Properties account = account();
        assertEquals("adele@byron.net", account.getProperty("email"));
        assertEquals("Adele", account.getProperty("p.fname"));
        assertEquals("1", account.getProperty("p.gender"));
        assertEquals("93990", account.getProperty("p.zip"));
        assertEquals("12.3", account.getProperty("p.usgahn"));
        assertEquals("0", account.getProperty("p.isdhndcap"));

        PhoneRun.stop();
        PhoneRun.newProcess(data.getRoot());
        out = PhoneRun.play(ANDROID_ID, MORE + "tap Settings\ntap About Me\n");
        String aboutMe = out.substring(out.lastIndexOf("== AboutMeActivity"));
        assertTrue(aboutMe.contains("etFirstName \"Adele\""));
        assertTrue(aboutMe.contains("etEmail \"adele@byron.net\""));
        assertTrue(aboutMe.contains("tvGender \"Male\""));
        assertTrue(aboutMe.contains("etHomeZipCode \"93990\""));
        assertTrue(aboutMe.contains("etUsgaHandicap \"12.3\""));
        assertTrue(aboutMe.contains("tvHandicapIndex \"TaldaTra\""));
    }

    @Test
    public void aCustomBagSpreadsTheDriversYardageKeepsAClubPhotoAndResets() throws Exception {
        File photo = photo("club.png");
        String out = PhoneRun.play(ANDROID_ID, MORE + "tap What's in My Bag\ntap ivMaleSelect\ntap ivCustomSelect\n"
                + "item clubList 0\nitem clubList 1\nitem clubList 6\nitem clubList 9\ntap btnNext1\n"
                + "type edtYards 250\ntap btnNext2\ntap btnFinish\n"
                + "item clubReviewList 3\ntap ivAddPhoto\ntap tvUploadFromCamera\npick " + photo + "\n"
                + "type etStartDistance 170\ntap buttonSave\n"
                + "tap Reset\ntap Yes\n");

        String review = out.substring(out.indexOf("> tap btnNext2"), out.indexOf("> tap btnFinish"));
        assertTrue(review.contains("clubView \"Driver\"\n      tvClubDistance \"235 - 265\""));
        assertTrue(review.contains("clubView \"3 Wood\"\n      tvClubDistance \"205 - 235\""));
        assertTrue(review.contains("clubView \"7 Iron\"\n      tvClubDistance \"195 - 205\""));
        assertTrue(review.contains("clubView \"PW\"\n      tvClubDistance \"175 - 195\""));
        String edit = out.substring(out.indexOf("> pick"), out.indexOf("> type etStartDistance"));
        assertTrue(edit.contains("tvDropdownClub \"PW\""));
        assertTrue(!edit.contains("tvAddPhoto"));
        String saved = out.substring(out.indexOf("> tap buttonSave"), out.indexOf("> tap Reset"));
        assertTrue(saved.contains("clubView \"PW\"\n      tvClubDistance \"170 - 195\""));
        assertTrue(out.substring(out.indexOf("> tap Yes")).contains("\"How do you want to set up your bag?\""));
        assertEquals("3", account().getProperty("wizardStatus"));
    }

    @Test
    public void bagListsAddEditAndDeleteAClubAndAPutter() throws Exception {
        String out = PhoneRun.play(ANDROID_ID, MORE + "later 1m\nstart com.taldatra.ui.more.WhatsInMyBagActivity\n"
                + "tap fabAddClub\ntap btnRangeSelector\ntype etRangeFrom 220\ntype etRangeTo 250\ntap action_done\n"
                + "tap btnLoftSelector\ntype etCommon 10.5\ntap action_done\ntap btnManufactureSelector\ntap Links Line\n"
                + "tap action_done\ntap rlItemSelector\n"
                + "tap btnRangeSelector\ntype etRangeFrom 230\ntype etRangeTo 260\ntap action_done\n"
                + "tap btnAbbrevSelector\ntype etCommon D1\ntap action_done\nback\n"
                + "tap btnPutter\ntap fabAddPutter\ntap btnManufactureSelector\ntap Birdie Works\n"
                + "tap btnModelSelector\ntype etCommon Roller 2\ntap action_done\ntap action_done\n"
                + "tap rlItemSelector\ntap btnDeleteClub\ntap Yes\n");

        String club = out.substring(out.indexOf("> tap rlItemSelector"), out.indexOf("> tap btnRangeSelector", out.indexOf("> tap rlItemSelector")));
        assertTrue(club.contains("tvManufacturer \"Links Line\""));
        assertTrue(club.contains("tvDistanceRange \"220 - 250 yds\""));
        assertTrue(club.contains("tvClubLoft \"10.5°\""));
        String list = out.substring(out.indexOf("> back"), out.indexOf("> tap btnPutter"));
        assertTrue(list.contains("tvItemName \"D1\"\n          tvStatus \"245\""));
        String putter = out.substring(out.lastIndexOf("> tap rlItemSelector"), out.indexOf("> tap btnDeleteClub"));
        assertTrue(putter.contains("tvManufacturer \"Birdie Works\""));
        assertTrue(putter.contains("tvModel \"Roller 2\""));
        assertTrue(out.substring(out.indexOf("> tap Yes")).contains("rvPutter (0 items)"));
    }

    /** A small red picture, as a gallery holds it. */
    private File photo(String name) throws IOException {
        File file = data.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Properties account() throws IOException {
        Properties account = new Properties();
        try (FileInputStream in = new FileInputStream(new File(data.getRoot(), "accounts/1/account.properties"))) {
            account.load(in);
        }
        return account;
    }

    private void write(String path, String text) throws IOException {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
