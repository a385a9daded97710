/*
 * Plays a looping video from the app's private "demo_videos" directory on a SurfaceView, with an
 * optional overlay shown while loading. setupPlayer makes a fresh MediaPlayer and a surface
 * callback; once the surface exists, playVideoAsync loads the file on a background thread.
 * onPrepared then seeks to any saved position, starts playback and hides the overlay. The position
 * is saved when the surface is destroyed or an error occurs, so a later start resumes there.
 * release frees the player and stops any pending download polling.
 */
package app.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import app.logging.Logger2;
import app.state.AppState;

import com.taldatra.app.TaldaTraApp;

import golf.prefs.TaldaTraPrefs;

import java.io.File;

public class VideoPlayerView {
    private Context context;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private LinearLayout overlayLayout;
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Kept so that release and a repeated scheduleVideoPlayback can drop pending poll runs.
     */
    private Handler retryHandler;
    /**
     * Playback position in milliseconds. It is written on surface destruction and on error,
     * cleared by play(true) and read in onPrepared; 0 means start from the beginning.
     */
    int savedPosition = 0;

    public VideoPlayerView(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
    }

    public VideoPlayerView(Context context, SurfaceView surfaceView, LinearLayout linearLayout) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.overlayLayout = linearLayout;
    }

    private void setupPlayer(final String videoFileName) {
        // The old player and callback are dropped so a stale surface callback cannot drive a
        // released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        mediaPlayer = new MediaPlayer();
        surfaceView.setClickable(false);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
                mediaPlayer.setScreenOnWhilePlaying(true);
                playVideoAsync(videoFileName);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                try {
                    savedPosition = mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);

        mediaPlayer.setOnPreparedListener(this::onPrepared);
        mediaPlayer.setOnErrorListener(this::onPlayerError);
        // A callback added after the surface already exists gets no surfaceCreated, so it is
        // called here by hand.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            surfaceCallback.surfaceCreated(surfaceView.getHolder());
        }
    }

    private void onPrepared(MediaPlayer mediaPlayer1) {
        mediaPlayer1.setLooping(true);
        if (!mediaPlayer.isPlaying()) {
            // With savedPosition 4200, playback resumes at 4.2 seconds; at 0 no seek is made.
            if (savedPosition > 0) {
                mediaPlayer.seekTo(savedPosition);
            }
            mediaPlayer.start();
            if (overlayLayout != null) {
                if (overlayLayout.isShown()) {
                    overlayLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
        savedPosition = mediaPlayer.getCurrentPosition();
        // Returning false marks the error as unhandled, so MediaPlayer goes on to its completion
        // listener, though none is set here.
        return false;
    }

    private void playVideoAsync(final String fileName) {
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
        // Each call starts its own thread, so file access and prepare don't block the caller.
        new Thread(() -> loadVideoFile(fileName)).start();
    }

    private void loadVideoFile(String videoFileName) {
        try {
            // getDir creates the directory when needed. If the file is missing nothing is loaded
            // and the overlay stays visible.
            String videoPath = context.getDir("demo_videos", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + videoFileName;
            if (CourseUtils.fileExists(videoPath)) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Resetting to the idle state makes setDataSource legal even after earlier
                // playback. prepareAsync later fires onPrepared.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, Uri.fromFile(new File(videoPath)));
                mediaPlayer.prepareAsync();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void play(boolean loop) {
        // A true argument restarts from the beginning, while false keeps the saved position.
        if (loop) {
            savedPosition = 0;
        }
        // The first call builds the player; later calls reuse it and only reload the file.
        if (surfaceView == null || mediaPlayer == null) {
            setupPlayer(TaldaTraPrefs.getFileNameUpgradeTabVideo(context));
        } else {
            playVideoAsync(TaldaTraPrefs.getFileNameUpgradeTabVideo(context));
        }
    }

    public void release() {
        try {
            // Pending polls are removed first so none can reach the player after it is nulled.
            if (retryHandler != null) {
                retryHandler.removeCallbacksAndMessages(null);
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                // Nulling the field makes the next play() rebuild everything through setupPlayer.
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger2.sendEventOnce(context, "Startup Log.txt", "PlusUpgradeVideoView.java: " + e.getLocalizedMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.sendEventOnce(context, "Startup Log.txt", "PlusUpgradeVideoView.java: " + e.getLocalizedMessage());
        }
    }

    public void resume() {
        scheduleVideoPlayback();
    }

    public void loadDefaultVideo() {
        String videoFileName;
        int type = AppState.getInstance().getSessionInfo().type;
        int version = TaldaTraApp.getSessionManager().currentHole;

        // True for type 1 up to hole 9, or for any type 2. In a trial, type 1 at hole 10 gets the
        // rounds-over video, and type 1 at hole 5 gets the upgrade video.
        boolean upgradeVideoFlag = (type == 1 && version <= 9) || type == 2;

        if (SubscriptionUtils.isTrialPeriod() && !upgradeVideoFlag && version == 10)
            videoFileName = TaldaTraPrefs.getFileNameTrialRoundsOverVideo(context);
        else
            videoFileName = TaldaTraPrefs.getFileNameTrialRoundsUpgradeVideo(context);

        setupPlayer(videoFileName);
    }

    public void scheduleVideoPlayback() {
        String videoPath = context.getDir("demo_videos", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        // One-element arrays let the anonymous Runnable change flags it can only capture as final.
        final boolean[] videoPlayedFlag = {false};
        final boolean[] initPlayFlag = {false};
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        // The player is set up even when the file is not there yet, in which case loadVideoFile
        // simply does nothing.
        setupPlayer(TaldaTraPrefs.getFileNameRetentionVideo(context));

        // When the file is present and flagged complete, playback needs no polling.
        if (CourseUtils.fileExistsIn(videoPath, TaldaTraPrefs.getFileNameRetentionVideo(context)) && TaldaTraPrefs.isRetentionVideoDownloadCompleted(context)) {
            return;
        }

        // Poll until the retention video has been downloaded, then play it
        final Handler videoRetryHandler = new Handler();
        // The no-argument Handler binds to the calling thread's Looper, so each poll runs on that
        // thread.
        retryHandler = videoRetryHandler;
        videoRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CourseUtils.fileExistsIn(videoPath, TaldaTraPrefs.getFileNameRetentionVideo(context)) && TaldaTraPrefs.isRetentionVideoDownloadCompleted(context)) {
                    if (!videoPlayedFlag[0]) {
                        videoPlayedFlag[0] = true;
                        initPlayFlag[0] = true;
                        playVideoAsync(TaldaTraPrefs.getFileNameRetentionVideo(context));
                    }
                } else if (CourseUtils.fileExistsIn(videoPath, TaldaTraPrefs.getFileNameRetentionVideo(context)) && !initPlayFlag[0]) {
                    initPlayFlag[0] = true;
                    playVideoAsync(TaldaTraPrefs.getFileNameRetentionVideo(context));
                }
                // Re-posts itself every 3000 ms until the completed video has been played.
                if (!videoPlayedFlag[0]) {
                    videoRetryHandler.postDelayed(this, 3 * 1000);
                }
            }
        }, 3 * 1000);
    }
}
