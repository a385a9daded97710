/*
 * Records the objects whose code threw, in a weak set, and may report the throwable. handleError
 * does nothing until enable has been called. After that it adds the object to the set. Analysis
 * and saving instrument data run only when automatic app-event logging is on. It then passes the
 * throwable to rethrowOnMainThread.
 */
package crashshield;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookSdk;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.facebook.internal.instrument.InstrumentData;

public final class CrashShieldHandler {
    public static final CrashShieldHandler INSTANCE;
    private static boolean enabled;
    /**
     * Backed by a WeakHashMap, so an entry disappears once its object is no longer strongly
     * reachable elsewhere.
     */
    private static final Set<Object> shieldedObjects;

    private CrashShieldHandler() {
    }

    public static final void enable() {
        enabled = true;
    }

    public static final void handleError(Throwable throwable, Object o) {
        if(!enabled) return;
        shieldedObjects.add(o);
        if(FacebookSdk.getAutoLogAppEventsEnabled()) {
            com.facebook.internal.instrument.ExceptionAnalyzer.execute(throwable);

        InstrumentData.Builder.build(throwable, InstrumentData.Type.CrashShield).save();
        }

        rethrowOnMainThread(throwable);
    }

    public static final boolean shouldCrash() {
        return false;
    }

    public static final boolean isShielded(Object o) {
        return CrashShieldHandler.shieldedObjects.contains(o);
    }

    /**
     * The throw is posted to the main looper only if shouldCrash returns true. Wrapping in
     * RuntimeException lets any Throwable be thrown from run.
     */
    public static final void rethrowOnMainThread(Throwable throwable) {
        if(CrashShieldHandler.shouldCrash()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    throw new RuntimeException(throwable);
                }
            });
        }
    }

    static {
        INSTANCE = new CrashShieldHandler();
        shieldedObjects = Collections.newSetFromMap(new WeakHashMap<>());
    }
}
