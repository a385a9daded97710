package app.util;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.util.ReflectionHelpers;

import app.billing.InappBillingImpl;
import app.state.AppState;
import broadcast.LocalBroadcast;
import phone.Phone;
import server.StubServer;

/**
 * A job run from the app's start in a test, as a user runs it with run/run.sh: a new process (the
 * app's singletons that an earlier test left behind start empty), the stand-in server of stubs/
 * on a free port with its data in the given folder, and the start's session (phone.Phone) driven
 * by the test's commands. Call newProcess from @Before and stop from @After.
 */
public final class PhoneRun {

    /** A new phone's first start, up to the screen after the splash. */
    public static final String FIRST_START = "tap OK\nallow\nallow\nallow\ngps 36.56 -121.95\n";

    private static HttpServer server;

    private PhoneRun() {
    }

    public static void newProcess(File data) throws Exception {
        AppState.getInstance().reset();
        ReflectionHelpers.setStaticField(InappBillingImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcast.class, "instance", null);
        StubServer.data = data;
        server = StubServer.start(0);
        System.setProperty("taldatra.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static void stop() {
        System.clearProperty("taldatra.server");
        server.stop(0);
    }

    /**
     * A phone the server knows, so that its start opens Home: account 1 (Ada Byron,
     * ada@mail.example, a free member, no password) holds the device, in the files of the
     * stand-in server's account store (server.Accounts).
     */
    public static void knownPhone(String androidId) throws Exception {
        write("accounts/1/account.properties", "id=1\nemail=ada@mail.example\npassword=\nmemberType=0\nplan=0\n"
                + "created=" + System.currentTimeMillis() / 1000 + "\np.fname=Ada\np.lname=Byron\n");
        write("devices/" + androidId + ".properties", "account=1\n");
    }

    private static void write(String name, String text) throws Exception {
        File file = new File(StubServer.data, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The start on a phone of that Android id, then the commands; returns what the session printed. */
    public static String play(String androidId, String commands) throws Exception {
        return Phone.play(androidId, commands);
    }
}
