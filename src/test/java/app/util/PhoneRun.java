package app.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.billing.InappBillingImpl;
import app.startup.StartupLoader;
import app.state.AppState;
import broadcast.LocalBroadcast;
import phone.Phone;
import server.StubServer;
import ui.ToolbarActivity;

/**
 * A job run from the app's start in a test, as a user runs it with run/run.sh: a new process (the
 * app's singletons that an earlier test left behind start empty), the stand-in server of stubs/
 * on a free port with its data in the given folder, and the start's session (phone.Phone) driven
 * by the test's commands. Call newProcess from @Before and stop from @After.
 */
public final class PhoneRun {

    /** A new phone's first start, up to the screen after the splash. */
    public static final String FIRST_START = "tap OK\nallow\nallow\nallow\ngps 36.56 -121.95\n";
    /** A known phone's start with its GPS fix in the made-up place (Corbel Cove), up to Home. */
    public static final String KNOWN_START = "tap OK\nallow\nallow\nallow\ngps 36.56 -121.95 US California Corbel_Cove 93990\n";
    /**
     * A known phone's start, Corbel Cove Links played from the course list, and on hole 1 its
     * scorecard as the play screen's 3D view opens it (the Unity stand-in draws no button), scored 5.
     */
    public static final String SCORECARD_ON_HOLE_ONE = KNOWN_START + "item rvCourseList 0\ntap bntPlayGolf\nwait 10\ntap rlBase\n"
            + "start com.taldatra.ui.scorecard.ScoreCardActivity GameId:int=1 Isplay:bool=true isLastHole:bool=false playMode=Green\n"
            + "wait 2\nitem lvOptions 4\ntap rlBaseScoreShowcase\n";
    /** From the hole map: end the round with a total of 88 on the first tee box, which opens its details. */
    public static final String END_ROUND = "tap tvMapEndRound\ntap Yes\ntype editScore 88\ntap btnCnfm\nitem rvTeeBox 0\ntap btnConfirmTBox\n";
    /** END_ROUND for the phone's first round, whose details then ask the stand-in's round question: skipped. */
    public static final String END_FIRST_ROUND = END_ROUND + "tap Skip\n";

    private static HttpServer server;

    private PhoneRun() {
    }

    public static void newProcess(File data) throws Exception {
        resetSingletons();
        StubServer.data = data;
        server = StubServer.start(0);
        System.setProperty("taldatra.server", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("taldatra.ezgo", StubServer.ezgo);
    }

    /**
     * Another phone, later in the same test: a new process whose preferences are empty and whose
     * permissions are not granted, as where the app never ran (the app resets its database itself
     * when the server does not know the phone).
     */
    public static void newPhone() throws Exception {
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        String[] prefs = new File(app.getDataDir(), "shared_prefs").list();
        for (String name : prefs == null ? new String[0] : prefs)
            app.getSharedPreferences(name.replaceAll("\\.xml$", ""), Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app).denyPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    private static void resetSingletons() {
        AppState.getInstance().reset();
        ReflectionHelpers.setStaticField(InappBillingImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcast.class, "instance", null);
        ToolbarActivity.searchView = null;
        // FileProvider's shared folders and WorkManager are per process: a new process finds the
        // folders anew and the application starts WorkManager on itself, as its onCreate does.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        StartupLoader.init(RuntimeEnvironment.getApplication());
    }

    public static void stop() {
        System.clearProperty("taldatra.server");
        System.clearProperty("taldatra.ezgo");
        server.stop(0);
    }

    /**
     * A phone the server knows, so that its start opens Home: account 1 (Ada Byron,
     * ada@mail.test, a free member, no password) holds the device, in the files of the
     * stand-in server's account store (server.Accounts).
     */
    public static void knownPhone(String androidId) throws Exception {
        write("accounts/1/account.properties", "id=1\nemail=ada@mail.test\npassword=\nmemberType=0\nplan=0\n"
                + "created=" + System.currentTimeMillis() / 1000 + "\np.fname=Ada\np.lname=Byron\n");
        write("devices/" + androidId + ".properties", "account=1\n");
    }

    private static void write(String name, String text) throws Exception {
        File file = new File(StubServer.data, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The start on a phone of that Android id, then the commands; returns what the session printed, which the test's output also gets. */
    public static String play(String androidId, String commands) throws Exception {
        String out = Phone.play(androidId, commands);
        System.out.print(out);
        return out;
    }
}
