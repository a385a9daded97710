/*
 * The start (not a test: nothing here asserts): runs the app as a phone runs it, with Robolectric
 * as the host. It starts the manifest's application and then StartActivity from a MAIN/LAUNCHER
 * intent, and from then on does the system's part: it creates the activities the app starts and
 * brings back the one below when one finishes, with its result; it prints the intents for outside
 * apps; it lets the main looper and the app's background work run; and it reads typed commands,
 * one a line, from standard input (see README, "Run the app"). run/run.sh builds it and starts it
 * beside the stand-in server.
 */

package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import app.location.LocationTracker;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-port-hdpi", shadows = Phone.DeviceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    /**
     * The action of the intent that Activity.requestPermissions starts. The host matches outside
     * requests against it to tell the permission dialog apart from gallery, camera and other apps,
     * since that dialog is answered with allow or deny, only pauses the screen under it, and is
     * not printed as an outside-app event.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * The extra that holds the names of the permissions asked for. grant reads it and returns it
     * unchanged in the result, beside the results array, and the screen lists it on the "waiting
     * for permission" line.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * Runs only the `run` method through JUnitCore so that RobolectricTestRunner builds the
     * sandbox from the annotations above. Each failure's trace goes to standard error, and the
     * exit code is 0 only when the run succeeded, so a calling script can tell a crash of the host
     * from a normal quit.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Phone.class, "run"));
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An activity on the back stack, with who started it and how, to return its result. */
    private static final class Task {
        /**
         * Drives this activity through its lifecycle (setup, pause, stop, restart, resume,
         * destroy). activity() returns the same instance for the Task's whole life.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The intent as started, before it is parcelled. result passes it back to the caller's
         * receiveResult as the original request.
         */
        final Intent intent;
        /**
         * Null for the launcher start and for `open`. `start` and step set it to the activity that
         * was on top at the time.
         */
        final Task caller;
        /**
         * Negative means no result is expected: remove returns a result to the caller only when
         * this is 0 or more.
         */
        final int requestCode;

        Task(ActivityController<? extends Activity> controller, Intent intent, Task caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * An outside app the app opened for a result (permission screen, gallery, camera): it waits for
     * the user, over the screen that asked, which it pauses (and, but for the permission dialog, stops).
     */
    private static final class Outside {
        final Intent intent;
        final Task caller;
        /**
         * Set only by cover, and only when the caller was on top and alive. answer restarts and
         * resumes the caller only when this is true, so a request from a screen that was not in
         * front never brings that screen back.
         */
        boolean covers;

        Outside(Intent intent, Task caller) {
            this.intent = intent;
            this.caller = caller;
        }
    }

    /**
     * Bottom first, top last: top() reads the last entry and remove takes entries from either end.
     */
    private final List<Task> stack = new ArrayList<Task>();
    /**
     * In the order the requests were made. `back` cancels the last one, `pick` answers the last
     * non-permission one, and pending returns the first of a given action.
     */
    private final List<Outside> outside = new ArrayList<Outside>();
    /**
     * A copy-on-write list, because the crash handler adds to it from the app's own threads while
     * printScreen iterates over it and then clears it on the host thread.
     */
    private final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /**
     * Permissions refused at least once. Set.add returns true only on the first refusal of a name,
     * and grant uses that result as the rationale flag.
     */
    private final Set<String> refused = new HashSet<String>();
    /**
     * For each WebView, the last URL whose onPageFinished was sent. Weak keys let WebViews of
     * destroyed screens drop out.
     */
    private final Map<WebView, String> pagesLoaded = new WeakHashMap<WebView, String>();
    private Application app;
    private ShadowApplication system;
    /**
     * Null until the first `gps` command. After that, step hands a copy of this fix to the app on
     * every turn.
     */
    private Location fix;
    /**
     * The real time up to which the main looper has been advanced. step idles the looper by the
     * gap between this and now, and later resets it.
     */
    private long clock;
    /**
     * The active network and its info are kept from the start, so `network on` can restore what
     * `network off` removed.
     */
    private Network network;
    private NetworkInfo networkInfo;
    /** How far `later` has moved the phone's clock, and where it stood when each alarm was set. */
    private long moved;
    /**
     * For each alarm, the value of `moved` when the alarm was first seen. That value is the base
     * against which its RTC trigger time is judged.
     */
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> wallAlarms = new WeakHashMap<ShadowAlarmManager.ScheduledAlarm, Long>();
    /**
     * How many toasts and notifications have already been printed, so printScreen prints only the
     * new ones.
     */
    private int toastsSeen;
    private int notificationsSeen;

    /**
     * Standard output for `run`. play swaps in a buffer.
     */
    private PrintStream out = System.out;
    /**
     * Milliseconds without a screen change that settle needs before it may stop.
     */
    private long quiet = 1500;
    /**
     * Taken from the system property phone.androidId when it is set, else from this default.
     * session writes it into Settings.Secure.ANDROID_ID before the app starts.
     */
    private String androidId = System.getProperty("phone.androidId", "a1d2e3f4a5b6c7d8");

    /**
     * A JUnit test method only so that the runner calls it inside the sandbox. It reads commands
     * from standard input until end of input or `quit`.
     */
    @Test
    public void run() throws Exception {
        session(new BufferedReader(new InputStreamReader(System.in)));
    }

    /**
     * For tests, in their own Robolectric sandbox: the app's start on a phone of that Android id,
     * then the commands (one a line), settling sooner than by hand; returns what the session printed.
     */
    public static String play(String androidId, String commands) throws Exception {
        // The session prints into this buffer, which is decoded as UTF-8 once the commands run
        // out.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        Phone phone = new Phone();
        phone.out = new PrintStream(text, true, "UTF-8");
        // A shorter quiet spell, so each command settles after 400 ms of an unchanged screen
        // instead of 1500 ms.
        phone.quiet = 400;
        phone.androidId = androidId;
        phone.session(new BufferedReader(new StringReader(commands)));
        return text.toString("UTF-8");
    }

    /**
     * Sets up the phone, starts the app, then runs the command loop. Every setting is made before
     * the launcher intent, so the app already sees them in its first onCreate.
     */
    private void session(BufferedReader in) throws Exception {
        app = RuntimeEnvironment.getApplication();
        system = shadowOf(app);
        // With checking off, an intent that no activity resolves is recorded by the shadow instead
        // of throwing, so startActivity here can treat it as an outside app.
        system.checkActivities(false);
        // Alarms the app sets go off by themselves once the main looper's clock passes their time.
        // later handles wall-clock alarms on its own.
        ShadowAlarmManager.setAutoSchedule(true);
        // A crash on one of the app's threads is told, then handed to the app's own handler.
        Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();
        // The handler set before is kept in `crashes`, called after the event is recorded, and put
        // back at the end of the session.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            events.add("the app crashed in " + thread.getName() + ": " + rootCause(e));
            e.printStackTrace();
            if (crashes != null)
                crashes.uncaughtException(thread, e);
        });
        // The phone's network reaches the internet, so work that waits for a connection runs.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fresh capabilities with INTERNET and VALIDATED, attached to the active network, so a
        // check for a validated internet connection passes.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // Read after the capabilities are set, so both hold what network(true) has to restore.
        network = connectivity.getActiveNetwork();
        networkInfo = connectivity.getActiveNetworkInfo();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Location is on, as on a phone since Android 9 (Robolectric's default is GPS only).
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_ON);
        // The looper's time is counted from here. The first step moves it only by the real time
        // since this line.
        clock = real();
        // The app was installed just now (Robolectric's package has no install time).
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Install and update time are both set to the session's start.
        installed.firstInstallTime = installed.lastUpdateTime = clock;
        // A mail app is installed, as on most phones.
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailFilter = new IntentFilter(Intent.ACTION_SEND);
        mailFilter.addDataType("message/rfc822");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailFilter);
        // Install-time permissions are held without asking.
        system.grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.WAKE_LOCK, android.Manifest.permission.RECEIVE_BOOT_COMPLETED);

        // Caller null and request code -1: the launcher gets no result. The NEW_TASK flag is not
        // combined with CLEAR_TASK here, so nothing is cleared.
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, "com.taldatra.ui.startup.StartActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
        // Startup may take up to 30 seconds before the first screen is printed.
        settle(30000);
        printScreen();

        String line;
        // Blank lines and lines starting with # are skipped without an echo. Every other line is
        // echoed with "> " and followed by a settle and a printed screen, even when the command
        // fails; then only the exception's message is printed after "! " and the app settles for
        // up to 2 seconds.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            out.println("> " + line);
            if (line.equals("quit"))
                break;
            try {
                long wait = command(line);
                settle(wait);
            } catch (Exception e) {
                out.println("! " + e.getMessage());
                settle(2000);
            }
            printScreen();
        }
        // At the end, activities are removed from the top down, so each one's result reaches a
        // caller still on the stack.
        while (!stack.isEmpty())
            remove(stack.get(stack.size() - 1));
        // The app's process ends, and its windows with it.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            dialog.dismiss();
        // Restores the handler that was set before the session.
        Thread.setDefaultUncaughtExceptionHandler(crashes);
    }

    // -------------------------------------------------------------------------------------------
    // Commands

    /** Runs one command; returns the longest time to let the app settle after it. */
    private long command(String line) throws Exception {
        // Words split on runs of whitespace. `rest` is the whole line after the verb, trimmed, so
        // a name or path that contains single spaces survives.
        String[] words = line.split("\\s+");
        String verb = words[0];
        String rest = line.substring(verb.length()).trim();
        switch (verb) {
            case "screen":
                // Nothing is done: the app settles for up to a second and the screen is printed
                // again.
                return 1000;
            case "tap":
            case "hold": {
                int n = 1;
                String name = rest;
                // A trailing number counts as an index only if there are more than two words. "tap
                // 3" looks for a view called 3, "tap Save 2" becomes n 2 and name "Save", and "tap
                // Sign in" keeps n 1 with the name "Sign in".
                if (words.length > 2 && words[words.length - 1].matches("\\d+")) {
                    n = Integer.parseInt(words[words.length - 1]);
                    name = rest.substring(0, rest.lastIndexOf(' ')).trim();
                }
                // Only `tap` looks at an open popup menu first. `hold` always goes to the views.
                if (verb.equals("tap") && tapDialogOrMenu(name))
                    return 30000;
                View view = find(name, n);
                if (verb.equals("tap"))
                    click(view);
                else
                    longClick(view);
                return 30000;
            }
            case "item":
                // item NAME N: the view is found by name, and N counts from 0.
                item(find(words[1], 1), Integer.parseInt(words[2]));
                return 30000;
            case "type": {
                View view = find(words[1], 1);
                // The text is everything after the view's name: "type email a b" sets "a b".
                String text = rest.substring(words[1].length()).trim();
                // The field takes focus before its text is set, and the cursor then moves to the
                // end, as after typing on a keyboard.
                view.requestFocus();
                ((TextView) view).setText(text);
                if (view instanceof EditText)
                    ((EditText) view).setSelection(text.length());
                return 1000;
            }
            case "enter": {
                TextView view = (TextView) find(words[1], 1);
                // Only the action bits of imeOptions are kept. For example, actionSearch combined
                // with flagNoExtractUi yields IME_ACTION_SEARCH, while a field with no action gets
                // IME_ACTION_DONE.
                int action = view.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                view.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                return 30000;
            }
            case "touch": {
                View view = find(words[1], 1);
                float x = Float.parseFloat(words[2]), y = Float.parseFloat(words[3]);
                // A tap at the view's own coordinates: a down and an up at the same point, with no
                // move between them.
                gesture(view, new float[][] {{x, y}, {x, y}});
                return 30000;
            }
            case "drag":
            case "swipe": {
                View view = find(words[1], 1);
                // Swipes use fractions of the view's size. On a view 540 px wide, `swipe X left`
                // goes from x 432 to 108 at half the height; an unknown way leaves both points at
                // the centre.
                float w = view.getWidth(), h = view.getHeight();
                float[] from, to;
                // Ten steps, so eleven points, unless a drag gives a seventh word.
                int steps = 10;
                if (verb.equals("drag")) {
                    from = new float[] {Float.parseFloat(words[2]), Float.parseFloat(words[3])};
                    to = new float[] {Float.parseFloat(words[4]), Float.parseFloat(words[5])};
                    if (words.length > 6)
                        steps = Integer.parseInt(words[6]);
                } else {
                    String way = words[2];
                    from = new float[] {way.equals("left") ? w * 0.8f : way.equals("right") ? w * 0.2f : w / 2,
                            way.equals("up") ? h * 0.8f : way.equals("down") ? h * 0.2f : h / 2};
                    to = new float[] {way.equals("left") ? w * 0.2f : way.equals("right") ? w * 0.8f : w / 2,
                            way.equals("up") ? h * 0.2f : way.equals("down") ? h * 0.8f : h / 2};
                }
                // Points are spread evenly from start to end, both included. From (0,0) to
                // (100,50) in 10 steps, point 3 is (30,15).
                float[][] points = new float[steps + 1][];
                for (int i = 0; i <= steps; i++)
                    points[i] = new float[] {from[0] + (to[0] - from[0]) * i / steps, from[1] + (to[1] - from[1]) * i / steps};
                gesture(view, points);
                return 30000;
            }
            case "back":
                back();
                return 30000;
            case "up":
                up();
                return 30000;
            case "menu":
                menu(rest);
                return 30000;
            case "allow":
            case "deny":
                answerPermissions(verb.equals("allow"));
                return 30000;
            case "pick":
                pick(new File(rest));
                return 30000;
            case "gps":
                gps(words);
                return 30000;
            case "open":
                // A deep link with caller null. If it resolves to one of the app's activities that
                // activity opens; otherwise it is printed as an outside app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
                return 30000;
            case "link": {
                // A link tapped in the web page X: the page's client may take it, else the page loads it,
                // which starts that page (the client's onPageStarted, which the host's WebView never calls).
                WebView page = (WebView) find(words[1], 1);
                WebViewClient client = shadowOf(page).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(page, words[2])) {
                    page.loadUrl(words[2]);
                    if (client != null)
                        client.onPageStarted(page, words[2], null);
                }
                return 30000;
            }
            case "start":
                // Started from the top screen but with request code -1, so no result comes back.
                startActivity(intentFor(words), top(), -1);
                return 30000;
            case "network":
                // Only the word "on" turns the network on; any other word turns it off.
                network(words[1].equals("on"));
                return 30000;
            case "later":
                later(parseDuration(words[1]));
                return 30000;
            case "notification": {
                List<Notification> posted = notifications();
                // Notifications are numbered from 1, as printScreen prints them, and the chosen
                // one's content intent is sent.
                posted.get(Integer.parseInt(words[1]) - 1).contentIntent.send();
                return 30000;
            }
            case "shot":
                shot(new File(rest));
                // Zero makes the following settle run exactly one step.
                return 0;
            case "wait":
                // Seconds, which may be fractional: "wait 1.5" runs steps for 1500 ms, then the
                // zero return adds one more step.
                settleFor((long) (Double.parseDouble(words[1]) * 1000));
                return 0;
            default:
                throw new IllegalArgumentException("unknown command: " + verb);
        }
    }

    /**
     * Climbs from the view to the nearest clickable ancestor but stops at a direct child of an
     * AdapterView. A row that is not clickable itself then goes through the list's item click,
     * which is how such lists report taps.
     */
    private void click(View view) {
        AdapterView<?> list = parentList(view);
        View clickable = view;
        while (clickable != null && !clickable.isClickable() && clickable.getParent() instanceof View && clickable.getParent() != list)
            clickable = (View) clickable.getParent();
        if (clickable != null && clickable.isClickable()) {
            clickable.performClick();
        } else if (list != null) {
            View row = rowOf(view, list);
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            // When nothing on the way up is clickable and there is no list, the view's own
            // performClick still runs.
            view.performClick();
        }
    }

    /**
     * A list's item long-click listener wins. Otherwise the nearest long-clickable ancestor, or
     * the topmost view reached when there is none, gets performLongClick.
     */
    private void longClick(View view) {
        AdapterView<?> list = parentList(view);
        if (list != null && list.getOnItemLongClickListener() != null) {
            View row = rowOf(view, list);
            int position = list.getPositionForView(row);
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
            return;
        }
        View target = view;
        while (!target.isLongClickable() && target.getParent() instanceof View)
            target = (View) target.getParent();
        target.performLongClick();
    }

    /**
     * The nearest AdapterView ancestor, or null. The climb stops where the parent is no longer a
     * View, at the window's root.
     */
    private static AdapterView<?> parentList(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent())
            if (p instanceof AdapterView)
                return (AdapterView<?>) p;
        return null;
    }

    /**
     * The list's direct child that contains the view. Called only with a list returned by
     * parentList for the same view.
     */
    private static View rowOf(View view, AdapterView<?> list) {
        while (view.getParent() != list)
            view = (View) view.getParent();
        return view;
    }

    /** item X N: item N (from 0) of the list, grid, spinner or pager X, scrolled to it. */
    private void item(View view, int n) {
        // Spinner comes first because it is also an AdapterView. For a spinner, setSelection
        // reports a selection rather than an item click.
        if (view instanceof Spinner) {
            ((Spinner) view).setSelection(n);
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            list.setSelection(n);
            settleFor(300);
            // Children hold only the visible rows, so the index is shifted by the first visible
            // position: item 12 with row 10 first on screen is child 2.
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(row, n, list.getItemIdAtPosition(n));
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // The scroll is settled for 300 ms so the list can lay out and bind the row. Only a
            // bound row has a holder to click.
            list.scrollToPosition(n);
            settleFor(300);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n);
            if (holder == null)
                throw new IllegalArgumentException("no item " + n + " in " + name(view));
            click(holder.itemView);
        } else if (view instanceof ViewPager) {
            ((ViewPager) view).setCurrentItem(n);
        } else if (view instanceof ViewPager2) {
            ((ViewPager2) view).setCurrentItem(n);
        } else {
            throw new IllegalArgumentException(name(view) + " is no list");
        }
    }

    /** Touch input: down at the first point, moves, up at the last, in the view's own pixels. */
    private void gesture(View view, float[][] points) {
        // All events share one down time and are 16 ms apart, so eleven points span 160 ms. They
        // go straight to the view's dispatchTouchEvent in its own coordinates, and each is
        // recycled after use.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16L, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A tap on a shown dialog's list item or an open popup menu's item, by its text. */
    private boolean tapDialogOrMenu(String name) {
        // Only the latest popup menu, and only while it shows. A false result lets the caller look
        // among the views instead.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            MenuItem item = menuItem(popup.getMenu(), name);
            if (item != null) {
                // The popup is dismissed before the item's listener runs.
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the menu's top-level items are searched. The first title that equals the name, ignoring
     * case, wins.
     */
    private static MenuItem menuItem(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null && item.getTitle().toString().equalsIgnoreCase(title))
                return item;
        }
        return null;
    }

    private void back() {
        Dialog dialog = topDialog();
        // Back goes first to the newest outside request, which is cancelled with no data, then to
        // the top dialog, then to the top activity. With none of these, nothing happens.
        if (!outside.isEmpty()) {
            answer(outside.get(outside.size() - 1), Activity.RESULT_CANCELED, null);
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() != null) {
            top().activity().onBackPressed();
        }
    }

    private void up() {
        Activity activity = top().activity();
        // The first shown Toolbar with a navigation icon has its button clicked, through Toolbar's
        // private mNavButtonView field. Without such a toolbar, the home item goes to the options
        // menu.
        for (View view : shown(activity.getWindow().getDecorView())) {
            if (view instanceof Toolbar && ((Toolbar) view).getNavigationIcon() != null) {
                View button = ReflectionHelpers.getField(view, "mNavButtonView");
                button.performClick();
                return;
            }
        }
        shadowOf(activity).clickMenuItem(android.R.id.home);
    }

    /** An options-menu item by its title, as the overflow menu offers it. */
    private void menu(String title) {
        if (tapDialogOrMenu(title))
            return;
        Activity activity = top().activity();
        // A fresh menu is filled by the activity's own create and prepare callbacks, as when the
        // overflow opens. The chosen item then goes through onMenuItemSelected, which reaches
        // onOptionsItemSelected and the fragments.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = menuItem(menu, title);
        if (item == null)
            throw new IllegalArgumentException("no menu item " + title);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    /** allow / deny: the system's permission dialog, answered for every permission it asks. */
    private void answerPermissions(boolean allow) {
        // The earliest pending permission request is answered, since pending returns the first
        // match.
        Outside request = pending(PERMISSIONS);
        if (request == null)
            throw new IllegalStateException("no permission request is pending");
        grant(request, allow);
    }

    private void grant(Outside request, boolean allow) {
        String[] names = request.intent.getStringArrayExtra(PERMISSION_NAMES);
        // A new int array holds zeros, which equal PERMISSION_GRANTED, so allowing needs no fill.
        int[] results = new int[names.length];
        if (allow) {
            system.grantPermissions(names);
        } else {
            system.denyPermissions(names);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            // As from Android 11: after a first refusal the app may explain and ask again; a second is final.
            for (String name : names)
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, refused.add(name));
        }
        // The result carries the names and their results under the extras that Activity reads to
        // call onRequestPermissionsResult.
        answer(request, Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** pick FILE: the pending request for an image (gallery, camera, crop) gets that file. */
    private void pick(File file) throws Exception {
        // The last non-permission request wins.
        Outside request = null;
        for (Outside o : outside)
            if (!PERMISSIONS.equals(o.intent.getAction()))
                request = o;
        if (request == null)
            throw new IllegalStateException("no request for an image is pending");
        if (!file.isFile())
            throw new IllegalArgumentException("no file " + file);
        Intent asked = request.intent;
        // A chooser wraps the real request, so the inner intent is read to find the camera action
        // or EXTRA_OUTPUT.
        if (Intent.ACTION_CHOOSER.equals(asked.getAction()) && asked.getParcelableExtra(Intent.EXTRA_INTENT) != null)
            asked = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        // Three answers: with an output URI, the file's bytes are written there and that URI is
        // returned. A camera without an output returns a decoded bitmap in "data". Anything else,
        // such as a gallery, gets a file URI the app can read.
        if (output != null) {
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(file.toPath()));
            }
            data.setData(output);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            // Without an output the camera hands back a small picture in the "data" extra.
            byte[] picture = Files.readAllBytes(file.toPath());
            data.putExtra("data", BitmapFactory.decodeByteArray(picture, 0, picture.length));
        } else {
            Uri picked = Uri.fromFile(file.getAbsoluteFile());
            // The content resolver opens a new stream on the file each time the app reads that
            // URI.
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            data.setData(picked);
        }
        answer(request, Activity.RESULT_OK, data);
    }

    /** gps LAT LON [COUNTRY STATE CITY ZIP]: the fix the device reports and what its geocoder answers. */
    private void gps(String[] words) {
        // Accuracy is 5 m and the time is the current wall time. step sets the time again on every
        // delivery.
        fix = new Location("fused");
        fix.setLatitude(Double.parseDouble(words[1]));
        fix.setLongitude(Double.parseDouble(words[2]));
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Cleared on every gps command, so a fix without a place makes the geocoder answer with an
        // empty list.
        DeviceGeocoder.addresses.clear();
        if (words.length > 3) {
            Address address = new Address(Locale.US);
            address.setCountryCode(words[3]);
            // The country name comes from the code, as "US" gives "United States". Underscores
            // stand for spaces, so New_York becomes "New York".
            address.setCountryName(new Locale("", words[3]).getDisplayCountry(Locale.US));
            if (words.length > 4)
                address.setAdminArea(words[4].replace('_', ' '));
            if (words.length > 5)
                address.setLocality(words[5].replace('_', ' '));
            if (words.length > 6)
                address.setPostalCode(words[6]);
            address.setLatitude(fix.getLatitude());
            address.setLongitude(fix.getLongitude());
            // For "gps 40.7 -74.0 US NY New_York 10001" the line reads "New York, NY 10001". Parts
            // that were not given are left out.
            address.setAddressLine(0, (address.getLocality() == null ? "" : address.getLocality() + ", ")
                    + (address.getAdminArea() == null ? "" : address.getAdminArea() + " ")
                    + (address.getPostalCode() == null ? "" : address.getPostalCode()));
            DeviceGeocoder.addresses.add(address);
        }
        // This updates the LocationManager, whose listeners hear the fix now. The fused callback
        // of the app's tracker hears it in step.
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** start CLASS [KEY=VALUE ...]: extras are strings, or typed as KEY:int=, KEY:long=, KEY:bool=, KEY:double=, KEY:list= (at commas). */
    private Intent intentFor(String[] words) throws Exception {
        String name = words[1];
        // A short name without a dot is matched against the manifest's activities by its ending,
        // and the last match wins. An unmatched name is kept as it is and later reported as not in
        // the manifest.
        if (!name.contains(".")) {
            for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
                if (info.name.endsWith("." + name))
                    name = info.name;
        }
        Intent intent = new Intent().setClassName(app, name);
        // Each word after the class must contain '='. For example "count:int=3" puts the int extra
        // "count", and "tags:list=a,b" puts an ArrayList of "a" and "b".
        for (int i = 2; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            String key = words[i].substring(0, eq), value = words[i].substring(eq + 1);
            if (key.endsWith(":int"))
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long"))
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool"))
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.endsWith(":double"))
                intent.putExtra(key.substring(0, key.length() - 7), Double.parseDouble(value));
            else if (key.endsWith(":list"))
                intent.putStringArrayListExtra(key.substring(0, key.length() - 5), new ArrayList<>(Arrays.asList(value.split(","))));
            else
                intent.putExtra(key, value);
        }
        return intent;
    }

    /**
     * network off|on: what ConnectivityManager reports, and the word of the change that the system
     * gives the app: its network callbacks and the connectivity broadcast.
     */
    private void network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off reports no active network; on restores the info saved at start. The capabilities set
        // at start stay on the network either way.
        shadowOf(connectivity).setActiveNetworkInfo(on ? networkInfo : null);
        // Only the callbacks the app has registered are called, and each gets the same network
        // object.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (on) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, connectivity.getNetworkCapabilities(network));
            } else {
                callback.onLost(network);
            }
        }
        // Receivers registered for the connectivity broadcast hear every change, whether on or
        // off.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** later DURATION: the clock moves on; due alarms fire and due work runs. */
    private void later(Duration duration) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Alarms already set get the current `moved` as their base before the clock moves.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            wallAlarms.putIfAbsent(alarm, moved);
        // Moves the looper's clock, which runs delayed messages and lets elapsed-time alarms fire.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        moved += duration.toMillis();
        // Alarms on the wall clock (RTC), which the sandbox leaves at the real time: each is due
        // once the phone has moved as far past the time it was set as the app asked.
        for (ShadowAlarmManager.ScheduledAlarm due = dueWallAlarm(alarms); due != null; due = dueWallAlarm(alarms)) {
            alarms.fireAlarm(due);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The real time spent here is not added again by the next step.
        clock = real();
    }

    private ShadowAlarmManager.ScheduledAlarm dueWallAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm first seen here, for example one set while another fired, takes the current
            // move as its base, so it is judged from now on.
            wallAlarms.putIfAbsent(alarm, moved);
            if ((alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP)
                    && alarm.triggerAtTime + wallAlarms.get(alarm) <= real() + moved)
                return alarm;
        }
        return null;
    }

    private static Duration parseDuration(String text) {
        // Digits give the number and the rest gives the unit: "90m" is 90 minutes and "2h" is two
        // hours. Any other or missing unit means seconds, so "45" and "45s" are both 45 seconds.
        long n = Long.parseLong(text.replaceAll("[^0-9]", ""));
        switch (text.replaceAll("[0-9]", "")) {
            case "d":
                return Duration.ofDays(n);
            case "h":
                return Duration.ofHours(n);
            case "m":
                return Duration.ofMinutes(n);
            default:
                return Duration.ofSeconds(n);
        }
    }

    /** shot FILE.png: the foreground window with the dialogs over it, as the screen shows it. */
    private void shot(File file) throws Exception {
        View root = top().activity().getWindow().getDecorView();
        // The bitmap has the decor view's size: 540 by 1140 px for this phone's 360 by 760 dp at
        // hdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        drawPages(root, canvas);
        for (Dialog dialog : dialogs()) {
            View decor = dialog.getWindow().getDecorView();
            canvas.save();
            // Each dialog is centred over the window: a 480 by 300 dialog over 540 by 1140 is
            // drawn at (30, 420). Dialogs are drawn in the order they were shown, so later ones
            // cover earlier ones.
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as PNG, whose lossless format ignores the quality figure.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        out.println("  (screenshot " + file + ", " + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Draws the text of each shown WebView's page from the app's assets (pageText) where the WebView stands. */
    private static void drawPages(View view, Canvas canvas) {
        // A hidden view hides its whole subtree, as on screen.
        if (view.getVisibility() != View.VISIBLE)
            return;
        CharSequence page = view instanceof WebView ? pageText((WebView) view) : null;
        if (page != null) {
            if (view.getWidth() == 0 && view.getParent() instanceof View)
                view = (View) view.getParent(); // the host's WebView measures 0x0: its place is its parent's
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // At hdpi the density is 1.5, so the 8 dp padding is 12 px and the 14 sp text is 21 px
            // at normal font scale.
            int pad = Math.round(8 * view.getResources().getDisplayMetrics().density);
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(14 * view.getResources().getDisplayMetrics().scaledDensity);
            canvas.save();
            // The text is clipped to the view's rectangle in the window. The layout width is at
            // least 1, so StaticLayout always gets a positive width.
            canvas.clipRect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            canvas.translate(at[0] + pad, at[1] + pad);
            StaticLayout.Builder.obtain(page, 0, page.length(), paint, Math.max(1, view.getWidth() - 2 * pad)).build().draw(canvas);
            canvas.restore();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                drawPages(((ViewGroup) view).getChildAt(i), canvas);
        }
    }

    /**
     * The host's WebView draws no page (a renderer is not rebuilt here): an HTML page that the app loads
     * from its own assets stands in as its text, as Html.fromHtml reads it, in the screen's lines
     * and in shots. Other pages show only their URL.
     */
    private static CharSequence pageText(WebView view) {
        String url = shadowOf(view).getLastLoadedUrl();
        if (url == null || !url.startsWith("file:///android_asset/") || !url.endsWith(".html"))
            return null;
        try (InputStream in = view.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
            // Everything from <head> to </head>, across lines, is dropped, so the title and styles
            // do not show up as text.
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s)<head>.*</head>", "");
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } catch (IOException e) {
            return null;
        }
    }

    // -------------------------------------------------------------------------------------------
    // The system's part: activities, results, outside apps, time

    private Task top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** An intent the app started: one of its own activities, or an outside app. */
    private void startActivity(Intent intent, Task caller, int requestCode) {
        // An intent that names a component always goes to the app. An implicit one counts as an
        // outside app when nothing resolves it, when it resolves to another package, or when it is
        // a chooser.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null && (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)
                || Intent.ACTION_CHOOSER.equals(intent.getAction()))) {
            if (!PERMISSIONS.equals(intent.getAction()))
                events.add("outside app: " + describe(intent));
            // Only a request for a result with a known caller waits on the screen. Other outside
            // intents are just printed and forgotten.
            if (requestCode >= 0 && caller != null) {
                Outside request = new Outside(intent, caller);
                // The system answers a request for permissions that are all held without asking.
                if (PERMISSIONS.equals(intent.getAction()) && held(intent.getStringArrayExtra(PERMISSION_NAMES)))
                    grant(request, true);
                else
                    cover(request);
            }
            return;
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : resolved.activityInfo.name;
        // The intent is made explicit for the app's package, except for a launcher intent that
        // already names its class, which stays as given.
        if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER) || intent.getComponent() == null)
            intent.setClassName(app, name);
        // A phone hands the activity its intent through a Parcel: its extras are copies, not the caller's objects.
        Intent delivered = parcelled(intent);
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            // The launch mode is read from the manifest. An activity that is not declared there is
            // reported, and nothing opens.
            launchMode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            events.add("not in the manifest: " + name);
            return;
        }
        int flags = intent.getFlags();
        // As on Android, CLEAR_TASK counts only together with NEW_TASK. Every activity is then
        // removed from the top down.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty())
                remove(stack.get(stack.size() - 1));
        }
        Task existing = null;
        // The topmost activity of the same class, if any.
        for (Task task : stack)
            if (task.activity().getClass().getName().equals(name))
                existing = task;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        // With CLEAR_TOP or singleTask, everything above the existing activity is removed. A
        // single-top or singleTask activity then gets onNewIntent; otherwise it is removed too and
        // a fresh one is created below.
        if (existing != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
            while (top() != existing)
                remove(top());
            if (singleTop || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                existing.controller.newIntent(delivered);
                return;
            }
            remove(existing);
        } else if (existing != null && existing == top() && singleTop) {
            existing.controller.pause();
            existing.controller.newIntent(delivered).resume();
            return;
        }
        Task below = top();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, delivered);
            // The screen below pauses before the new one is created and stops only after the new
            // one has resumed, the order Android uses. It is stopped only if it is still on the
            // stack and not destroyed.
            if (below != null && !below.activity().isFinishing())
                below.controller.pause();
            stack.add(new Task(controller, intent, caller, requestCode));
            // Started for a result, it knows which activity asked.
            if (requestCode >= 0 && caller != null)
                shadowOf(controller.get()).setCallingActivity(caller.activity().getComponentName());
            // Runs create, start, post-create, resume and makes the activity visible.
            controller.setup();
            if (below != null && stack.contains(below) && !below.activity().isDestroyed())
                below.controller.stop();
        } catch (ClassNotFoundException e) {
            events.add("no class " + name);
        } catch (RuntimeException e) {
            events.add("the app stopped in " + name + ": " + rootCause(e));
            e.printStackTrace();
        }
    }

    private Intent parcelled(Intent intent) {
        // Writing and reading back through a Parcel gives the activity copies of the extras. The
        // read position must be reset to 0 before the copy is read.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // The app's class loader lets its own Parcelable extras be read back. The Parcel is
            // recycled even when parcelling throws.
            copy.setExtrasClassLoader(app.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * True when every name is already granted, and so also for an empty list.
     */
    private boolean held(String[] names) {
        for (String name : names)
            if (app.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /** The waiting outside request of that action, or null. */
    private Outside pending(String action) {
        for (Outside o : outside)
            if (action.equals(o.intent.getAction()))
                return o;
        return null;
    }

    private static boolean alive(Task task) {
        return task != null && !task.activity().isFinishing() && !task.activity().isDestroyed();
    }

    /** An outside app comes over the screen that asked it. */
    private void cover(Outside request) {
        // The request is always listed as waiting. The caller is covered only if it is the top
        // screen and alive; the permission dialog pauses it, any other app also stops it.
        outside.add(request);
        if (request.caller == top() && alive(request.caller)) {
            request.covers = true;
            request.caller.controller.pause();
            if (!PERMISSIONS.equals(request.intent.getAction()))
                request.caller.controller.stop();
        }
    }

    /** The outside app answers and goes: the screen that asked comes back with the result. */
    private void answer(Outside request, int code, Intent data) {
        // The request is removed first, so the screen no longer lists it. A non-permission caller
        // is restarted before the result and resumed after it, so the result arrives before
        // onResume, as on Android.
        outside.remove(request);
        boolean back = request.covers && stack.contains(request.caller) && alive(request.caller);
        if (back && !PERMISSIONS.equals(request.intent.getAction()))
            request.caller.controller.restart();
        result(request.caller, request.intent, code, data);
        if (back)
            request.caller.controller.resume();
    }

    private void result(Task caller, Intent request, int code, Intent data) {
        // The result is dropped when there is no caller or the caller has left the stack or been
        // destroyed.
        if (caller != null && stack.contains(caller) && !caller.activity().isDestroyed())
            shadowOf(caller.activity()).receiveResult(request, code, data);
    }

    /** Takes a finished activity off the stack; the one below gets its result and comes back. */
    private void remove(Task task) {
        // Whether the task was on top is read before removal, since only removing the top brings
        // back the one below.
        boolean wasTop = task == top();
        stack.remove(task);
        Activity activity = task.activity();
        try {
            // A task that is already destroyed is not driven again. Failures while closing are
            // reported, and the result and the return of the screen below still happen.
            if (!activity.isDestroyed())
                task.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            events.add("the app stopped closing " + activity.getClass().getSimpleName() + ": " + rootCause(e));
        }
        if (task.requestCode >= 0) {
            ShadowActivity shadow = shadowOf(activity);
            // The result is whatever the activity set with setResult, read from its shadow after
            // destroy.
            result(task.caller, task.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        Task below = top();
        if (wasTop && below != null && !below.activity().isFinishing()) {
            try {
                // The screen below comes back from stopped through restart and resume, unless it
                // is itself finishing.
                below.controller.restart().resume();
            } catch (RuntimeException e) {
                events.add("the app stopped in " + below.activity().getClass().getSimpleName() + ": " + rootCause(e));
            }
        }
        if (stack.isEmpty())
            events.add("(the app has no screen open)");
    }

    /** One turn of the system: time moves on with the real clock, fixes arrive, started activities open. */
    private void step() {
        long now = real();
        try {
            // The looper moves by the real time since the last turn, and by at least 1 ms: 45 ms
            // after the last step it moves 45 ms and runs what has come due. Exceptions thrown by
            // main-thread work are caught and reported.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - clock)));
        } catch (RuntimeException e) {
            events.add("the app crashed: " + rootCause(e));
            e.printStackTrace();
        }
        clock = now;
        // The fix is delivered only while fine location is granted and the tracker's private
        // locationCallback is set. Each delivery is a copy stamped with the current time, so the
        // app keeps getting fresh fixes.
        if (fix != null && app.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationCallback callback = ReflectionHelpers.getField(LocationTracker.getInstance(), "locationCallback");
            if (callback != null) {
                fix.setTime(System.currentTimeMillis());
                callback.onLocationResult(LocationResult.create(Arrays.asList(new Location(fix))));
            }
        }
        if (top() != null)
            finishPageLoads(top().activity().getWindow().getDecorView());
        for (Dialog dialog : dialogs())
            finishPageLoads(dialog.getWindow().getDecorView());
        ShadowActivity.IntentForResult started;
        // Activities the app started are taken in order and opened from the current top screen.
        // The plain queue's entry for the same start is taken too, so both queues stay in step.
        while ((started = system.getNextStartedActivityForResult()) != null) {
            system.getNextStartedActivity();
            startActivity(started.intent, top(), started.requestCode);
        }
        // Finishing or destroyed activities are removed from the top down. The bound is checked
        // again because each removal shortens the stack.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && (stack.get(i).activity().isFinishing() || stack.get(i).activity().isDestroyed()))
                remove(stack.get(i));
        }
    }

    /** A page that a WebView of the screen was told to load finishes loading (nothing is fetched). */
    private void finishPageLoads(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            WebViewClient client = shadowOf((WebView) view).getWebViewClient();
            // The previous URL comes back from put, so onPageFinished is sent once for each new
            // URL. Loading the same URL twice in a row finishes only once.
            if (url != null && !url.equals(pagesLoaded.put((WebView) view, url)) && client != null)
                client.onPageFinished((WebView) view, url);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                finishPageLoads(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Lets the app settle: until nothing on the screen has changed for a while and none of the
     * app's threads is at work, at most maxMillis.
     */
    private void settle(long maxMillis) {
        // The loop ends once the screen has been unchanged for `quiet` ms and no app thread is
        // busy, or when maxMillis has passed. With quiet 1500 and a last change at 200 ms, it ends
        // at about 1700 ms if nothing is busy. With 0 it runs one step.
        long start = real(), changed = start;
        String last = null;
        while (true) {
            step();
            long now = real();
            String state = screen();
            if (!state.equals(last)) {
                last = state;
                changed = now;
            }
            if (now - changed >= quiet && !busy() || now - start >= maxMillis)
                return;
            // The 30 ms pause lets the app's background threads run in real time between turns.
            sleep(30);
        }
    }

    /** The app's own packages: com.taldatra and the first commit's top-level ones. */
    private static final List<String> APP_CODE = Arrays.asList("ads", "analytics", "app", "base", "broadcast", "callback",
            "callbacks", "common", "core", "coursedata", "crashshield", "data", "encoding", "events", "files", "geofence", "golf",
            "images", "io", "items", "listener", "listeners", "map", "mapdata", "model", "player", "privacy", "purchase",
            "session", "storage", "touch", "ui", "util", "widget");

    /** Where each of the app's running threads was seen at work, and since when. */
    private final java.util.Map<Thread, String> workingIn = new java.util.WeakHashMap<Thread, String>();
    /**
     * Both maps are reset for a thread whenever its innermost app method changes, which restarts
     * its two-second grace.
     */
    private final java.util.Map<Thread, Long> workingSince = new java.util.WeakHashMap<Thread, Long>();

    /**
     * Whether one of the app's own threads is at work: waiting on the network (a request in flight),
     * or running the app's code, unless it has stayed in the same method for two seconds (a loop
     * that waits, such as the GPS wait).
     */
    private boolean busy() {
        boolean busy = false;
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The host's own thread and threads that are not RUNNABLE (blocked, waiting or
            // sleeping) count as idle.
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE)
                continue;
            String method = null;
            boolean network = false;
            // Frames run from the innermost outward, so `method` is the innermost app frame. A
            // frame in java.net, sun.net or sun.nio.ch anywhere on the stack marks a network wait.
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (method == null && (name.startsWith("com.taldatra.") || name.indexOf('.') > 0 && APP_CODE.contains(name.substring(0, name.indexOf('.')))))
                    method = name + "." + frame.getMethodName();
                network |= name.startsWith("java.net.") || name.startsWith("sun.net.") || name.startsWith("sun.nio.ch.");
            }
            // A thread with no app frame is ignored, even when it is on the network.
            if (method == null)
                continue;
            if (!method.equals(workingIn.put(thread.getKey(), method)))
                workingSince.put(thread.getKey(), real());
            // A thread is busy if it is on the network, or if it entered its current method less
            // than 2000 ms ago. One still in the same method at 2100 ms without network counts as
            // idle.
            busy |= network || real() - workingSince.get(thread.getKey()) < 2000;
        }
        return busy;
    }

    private void settleFor(long millis) {
        // Runs at least one step, even for 0 ms, with a 30 ms pause after each step.
        long end = real() + millis;
        do {
            step();
            sleep(30);
        } while (real() < end);
    }

    /** The real clock, which the sandbox leaves alone. */
    private static long real() {
        return java.time.Instant.now().toEpochMilli();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again, so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }

    // -------------------------------------------------------------------------------------------
    // The screen

    private void printScreen() {
        out.print(screen());
        List<Toast> toasts = system.getShownToasts();
        // Only toasts not printed before are shown. The count assumes the shadow's list only
        // grows.
        for (; toastsSeen < toasts.size(); toastsSeen++)
            out.println("  toast: \"" + toastText(toasts.get(toastsSeen)) + "\"");
        List<Notification> posted = notifications();
        // Numbered from 1 in the order of the manager's list, which is what the `notification N`
        // command counts.
        for (; notificationsSeen < posted.size(); notificationsSeen++) {
            Bundle extras = posted.get(notificationsSeen).extras;
            out.println("  notification " + (notificationsSeen + 1) + ": \"" + extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\" \"" + extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        }
        // Events are printed once and then cleared.
        for (String event : events)
            out.println("  " + event);
        events.clear();
        out.flush();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String toastText(Toast toast) {
        // The shadow's "text" field holds the text of a toast made from a string. A toast with its
        // own view has none, so the texts of its shown TextViews are joined with spaces.
        String text = ReflectionHelpers.getField(shadowOf(toast), "text");
        if (text == null && toast.getView() != null) {
            StringBuilder all = new StringBuilder();
            for (View view : shown(toast.getView()))
                if (view instanceof TextView)
                    all.append(((TextView) view).getText()).append(' ');
            text = all.toString().trim();
        }
        return text;
    }

    /** The foreground activity, its views, then the dialogs, menus and requests over it. */
    private String screen() {
        StringBuilder out = new StringBuilder();
        Task top = top();
        if (top == null)
            return "== (no screen)\n";
        Activity activity = top.activity();
        CharSequence title = activity.getTitle();
        out.append("== ").append(activity.getClass().getSimpleName())
                .append(title != null && title.length() > 0 ? " \"" + title + "\"" : "").append('\n');
        // The activity comes first, then the dialogs in the order they were shown, then only the
        // latest popup menu and popup window, then every waiting outside request with the commands
        // that answer it.
        describeViews(activity.getWindow().getDecorView(), out, "  ");
        for (Dialog dialog : dialogs()) {
            out.append("  -- dialog").append(dialogTitle(dialog)).append('\n');
            describeViews(dialog.getWindow().getDecorView(), out, "    ");
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            out.append("  -- menu:");
            for (int i = 0; i < popup.getMenu().size(); i++)
                out.append(" [").append(popup.getMenu().getItem(i).getTitle()).append(']');
            out.append('\n');
        }
        PopupWindow window = system.getLatestPopupWindow();
        if (window != null && window.isShowing() && window.getContentView() != null) {
            out.append("  -- popup\n");
            describeViews(window.getContentView(), out, "    ");
        }
        for (Outside o : outside)
            out.append("  waiting for ").append(PERMISSIONS.equals(o.intent.getAction())
                    ? "permission: " + String.join(", ", o.intent.getStringArrayExtra(PERMISSION_NAMES)) + " (allow / deny)"
                    : "outside app: " + describe(o.intent) + " (pick FILE / back)").append('\n');
        return out.toString();
    }

    private static String dialogTitle(Dialog dialog) {
        CharSequence title = shadowOf(dialog).getTitle();
        return title != null && title.length() > 0 ? " \"" + title + "\"" : "";
    }

    private static List<Dialog> dialogs() {
        List<Dialog> open = new ArrayList<Dialog>();
        // The shadow keeps dialogs that were shown at any time, so only those still showing are
        // kept, in the order they were shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                open.add(dialog);
        return open;
    }

    private static Dialog topDialog() {
        List<Dialog> open = dialogs();
        // The last dialog shown is taken as the one in front.
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    private static void describeViews(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String line = describe(view);
        if (line != null)
            out.append(indent).append(line).append('\n');
        // A WebView's children are not walked; its page is described on its own line.
        if (!(view instanceof ViewGroup) || view instanceof WebView)
            return;
        ViewGroup group = (ViewGroup) view;
        boolean list = isList(group);
        String inner = list ? indent + "  " : indent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // In a list only the children on screen are shown. Each is preceded by a "#position"
            // line and indented two more spaces, so "#4" marks adapter position 4 of a
            // RecyclerView.
            if (list && !child.getGlobalVisibleRect(new Rect()))
                continue;
            if (list) {
                out.append(inner).append('#').append(position(group, child)).append('\n');
                describeViews(child, out, inner + "  ");
            } else {
                describeViews(child, out, inner);
            }
        }
    }

    private static boolean isList(View view) {
        return view instanceof AdapterView || view instanceof RecyclerView || view instanceof ViewPager;
    }

    private static int position(ViewGroup list, View child) {
        if (list instanceof AdapterView)
            return ((AdapterView<?>) list).getPositionForView(child);
        if (list instanceof RecyclerView)
            return ((RecyclerView) list).getChildAdapterPosition(child);
        // A ViewPager child gets its index among the children, not its page number.
        return list.indexOfChild(child);
    }

    /** One line for a view worth showing, or null. */
    private static String describe(View view) {
        String id = name(view);
        StringBuilder line = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String value = text.getText() == null ? "" : text.getText().toString();
            // A TextView with no text, no id and no hint is left out. Newlines are shown as \n, so
            // each view stays on one line.
            if (value.isEmpty() && id.isEmpty() && text.getHint() == null)
                return null;
            line.append(id.isEmpty() ? "" : id + " ").append('"').append(value.replace("\n", "\\n")).append('"');
            if (view instanceof EditText)
                line.append(" (field").append(text.getHint() != null ? ", hint \"" + text.getHint() + "\"" : "").append(')');
            if (view instanceof CompoundButton)
                line.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
        } else if (view instanceof WebView) {
            line.append(id.isEmpty() ? "web" : id).append(" (web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(')');
            CharSequence page = pageText((WebView) view);
            if (page != null)
                line.append(" \"").append(page.toString().trim().replace("\n", "\\n")).append('"');
        } else if (isList(view)) {
            int count = view instanceof AdapterView ? ((AdapterView<?>) view).getCount()
                    : view instanceof RecyclerView ? (((RecyclerView) view).getAdapter() == null ? 0 : ((RecyclerView) view).getAdapter().getItemCount())
                    : ((ViewPager) view).getAdapter() == null ? 0 : ((ViewPager) view).getAdapter().getCount();
            line.append(id.isEmpty() ? "list" : id).append(" (").append(count).append(" items")
                    .append(view instanceof ViewPager ? ", page " + ((ViewPager) view).getCurrentItem() : "").append(')');
        } else if (view instanceof ViewPager2) {
            line.append(id.isEmpty() ? "pager" : id).append(" (page ").append(((ViewPager2) view).getCurrentItem()).append(')');
        } else if (!id.isEmpty() && (view instanceof ImageView || view.isClickable())) {
            line.append(id).append(view instanceof ImageView ? " (image)" : "");
        } else if (view.isClickable() && view.getContentDescription() != null) {
            line.append('"').append(view.getContentDescription()).append('"');
        } else {
            return null;
        }
        // A content description is added unless the line already begins with it, as in the
        // description-only case.
        if (view.getContentDescription() != null && !(line.charAt(0) == '"'))
            line.append(" \"").append(view.getContentDescription()).append('"');
        // " *" marks what can be tapped, except edit fields. A disabled view is marked
        // "(disabled)".
        if (view.isClickable() && !(view instanceof EditText))
            line.append(" *");
        if (!view.isEnabled())
            line.append(" (disabled)");
        return line.toString();
    }

    private static String name(View view) {
        if (view.getId() == View.NO_ID)
            return "";
        try {
            // The id's resource entry name, such as "save_button". An id with no resource name,
            // such as a generated one, gives "".
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String describe(Intent intent) {
        // Action, data, type, then each extra as key=value, with a nested intent described the
        // same way and arrays listed element by element. The result is trimmed, so an intent with
        // no action does not start with a space.
        StringBuilder text = new StringBuilder(intent.getAction() == null ? "" : intent.getAction());
        if (intent.getData() != null)
            text.append(' ').append(intent.getData());
        if (intent.getType() != null)
            text.append(" type ").append(intent.getType());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                if (value instanceof Intent)
                    value = describe((Intent) value);
                else if (value instanceof Object[])
                    value = Arrays.toString((Object[]) value);
                text.append(' ').append(key).append('=').append(value);
            }
        }
        return text.toString().trim();
    }

    /** Every shown view below root, in drawing order. */
    private static List<View> shown(View root) {
        List<View> all = new ArrayList<View>();
        collect(root, all);
        return all;
    }

    /**
     * Parents come before their children. The same pruning as describeViews applies: hidden
     * subtrees, WebView children and list children off screen are left out.
     */
    private static void collect(View view, List<View> all) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        all.add(view);
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!isList(group) || group.getChildAt(i).getGlobalVisibleRect(new Rect()))
                    collect(group.getChildAt(i), all);
            }
        }
    }

    /**
     * The N-th shown view whose id name, text or description is name: in an open popup, then in
     * the top dialog, else in the foreground activity; an exact match before a partial one.
     */
    private View find(String name, int n) {
        // Views of an open popup window come first, then those of the top dialog or, when there is
        // none, of the foreground activity.
        List<View> views = new ArrayList<View>();
        PopupWindow window = system.getLatestPopupWindow();
        if (window != null && window.isShowing() && window.getContentView() != null)
            views.addAll(shown(window.getContentView()));
        // A dialog is modal: what lies under it can't be reached.
        Dialog dialog = topDialog();
        if (dialog != null)
            views.addAll(shown(dialog.getWindow().getDecorView()));
        else if (top() != null)
            views.addAll(shown(top().activity().getWindow().getDecorView()));
        // All views are searched for an exact match before any partial one, and n counts within
        // each pass. With "Save draft" shown before "Save", "tap Save" gets "Save".
        for (boolean exact : new boolean[] {true, false}) {
            int seen = 0;
            for (View view : views) {
                if (matches(view, name, exact) && ++seen == n)
                    return view;
            }
        }
        throw new IllegalArgumentException("nothing shown is called " + name + (n > 1 ? " (" + n + ")" : ""));
    }

    private static boolean matches(View view, String name, boolean exact) {
        // A view is known by its id name, its trimmed text and its content description. Empty
        // names never match, and all comparisons ignore case.
        List<String> names = new ArrayList<String>();
        names.add(name(view));
        if (view instanceof TextView && ((TextView) view).getText() != null)
            names.add(((TextView) view).getText().toString().trim());
        if (view.getContentDescription() != null)
            names.add(view.getContentDescription().toString());
        for (String candidate : names) {
            if (candidate.isEmpty())
                continue;
            if (exact ? candidate.equalsIgnoreCase(name) : candidate.toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US)))
                return true;
        }
        return false;
    }

    private static String rootCause(Throwable e) {
        // The innermost cause's toString, such as the exception class and its message.
        while (e.getCause() != null)
            e = e.getCause();
        return String.valueOf(e);
    }

    /** The device's geocoder: it answers the place that the last gps command named. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so every geocoder instance answers the same list, which each gps command
         * replaces.
         */
        static final List<Address> addresses = new ArrayList<Address>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the app's check for one passes.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates asked for are ignored. It returns up to maxResults of the addresses
            // from the last gps command, as a new list.
            return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Any place name gets the same answer as a coordinate lookup.
            return getFromLocation(0, 0, maxResults);
        }
    }
}
