/*
 * Holds a partial wake lock only while both stayAwake and playing are true. The lock is created
 * lazily on the first setStayAwake(true), and every setter recomputes its state.
 */
package player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

final class WakeLockManager {
    private final PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private boolean stayAwake;
    private boolean playing;

    public WakeLockManager(Context context) {
        this.powerManager =  (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    @SuppressLint("WakelockTimeout")
    private void updateWakeLock() {
        if (this.wakeLock == null) {
            return;
        }
        // The lock is not reference counted, so one release undoes any number of acquires, and
        // acquire has no timeout.
        if (this.stayAwake && this.playing) {
            this.wakeLock.acquire();
        } else {
            this.wakeLock.release();
        }
    }

    public void setStayAwake(boolean stayAwake) {
        // If PowerManager is null, the method returns before storing stayAwake, so the flag keeps
        // its old value.
        if (stayAwake && this.wakeLock == null) {
            if (this.powerManager == null) {
                androidx.media3.common.util.Log.w("WakeLockManager", "PowerManager is null, therefore not creating the WakeLock.");
                return;
            }
            // 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while the screen
            // may turn off.
            this.wakeLock = this.powerManager.newWakeLock(1, "ExoPlayer:WakeLockManager");
            this.wakeLock.setReferenceCounted(false);
        }
        this.stayAwake = stayAwake;
        this.updateWakeLock();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        this.updateWakeLock();
    }
}
