package core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.taldatra.customcontrol.AdHost;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import player.AdDisplayContainer;
import player.PlayerEvent;

/**
 * Glue between the content video player (an AdHost) and the IMA SDK. It hands IMA a VideoAdPlayer
 * that plays ad media in the same host, reports the host's playback to IMA's callbacks, and
 * switches the host between content and ads.
 *
 * <p>A host that also implements PlayerStateListener or AdDisplayContainer.PlaybackEventListener
 * is told about ad pauses, resumes, stops and the other events those interfaces name.
 */
public class AdPlayerController {

    private static final String TAG = "AdPlayerController";
    /** How often, in milliseconds, ad progress is reported to IMA while an ad plays. */
    private static final long PROGRESS_INTERVAL_MS = 250;

    /**
     * Receives playAds() when the content has played to its end, so ads due after the content
     * (post-rolls) can play.
     */
    public interface PlayerEvents {
        default void playAds() {
        }
    }

    /**
     * Ad state changes asked of the host by IMA.
     */
    public interface PlayerStateListener {

        /** The ad was paused. */
        void onPause();

        /** The paused ad should play on; the host restarts playback itself. */
        void onResume();

        /** The ad was stopped. */
        void onEnded();
    }

    private final AdHost host;
    private final ViewGroup adUiContainer;
    private final PlayerStateListener stateListener;
    private final AdDisplayContainer.PlaybackEventListener eventListener;
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<>(1);
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            VideoProgressUpdate progress = videoAdPlayer.getAdProgress();
            for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                callback.onAdProgress(currentAd, progress);
            }
            progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private VideoAdPlayer videoAdPlayer;
    private AdsRenderingSettings adsRenderingSettings;
    private PlayerEvents playerEvents;
    private AdMediaInfo currentAd;
    private String contentUrl;
    private int savedPosition;
    private boolean adDisplayed;
    private boolean adPaused;

    public AdPlayerController(AdHost host, ViewGroup adUiContainer) {
        this.host = host;
        this.adUiContainer = adUiContainer;
        this.stateListener = host instanceof PlayerStateListener ? (PlayerStateListener) host : null;
        this.eventListener = host instanceof AdDisplayContainer.PlaybackEventListener
                ? (AdDisplayContainer.PlaybackEventListener) host : null;
    }

    /**
     * Builds the VideoAdPlayer and starts listening to the host. Call once, before the other
     * methods.
     */
    public void init() {
        adDisplayed = false;
        adPaused = false;
        savedPosition = 0;

        videoAdPlayer = new VideoAdPlayer() {
            @Override
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                currentAd = adMediaInfo;
                adDisplayed = true;
                adPaused = false;
                host.setVideoPath(adMediaInfo.getUrl());
                if (eventListener != null) {
                    eventListener.onReady(event());
                }
            }

            @Override
            public void playAd(AdMediaInfo adMediaInfo) {
                currentAd = adMediaInfo;
                startTracking();
                if (adPaused) {
                    adPaused = false;
                    if (stateListener != null) {
                        stateListener.onResume();
                    } else {
                        host.start();
                    }
                } else {
                    host.start();
                    if (eventListener != null) {
                        eventListener.onPlay(event());
                    }
                }
            }

            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {
                stopTracking();
                host.pause();
                adPaused = true;
                if (stateListener != null) {
                    stateListener.onPause();
                }
            }

            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {
                stopTracking();
                host.stopPlayback();
                adPaused = false;
                if (stateListener != null) {
                    stateListener.onEnded();
                }
            }

            @Override
            public void release() {
                stopTracking();
                if (eventListener != null) {
                    eventListener.onStop(event());
                }
            }

            @Override
            public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
                adCallbacks.add(callback);
            }

            @Override
            public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
                adCallbacks.remove(callback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                if (!adDisplayed || host.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(host.getCurrentPosition(), host.getDuration());
            }

            @Override
            public int getVolume() {
                AudioManager audioManager =
                        (AudioManager) adUiContainer.getContext().getSystemService(Context.AUDIO_SERVICE);
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
            }
        };

        // Only playback of an ad is reported to IMA; content playback is not.
        host.addListener(new AdHost.HostListener() {
            @Override
            public void onStarted() {
                if (adDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onPlay(currentAd);
                    }
                }
            }

            @Override
            public void onResume() {
                if (adDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onResume(currentAd);
                    }
                }
            }

            @Override
            public void onPaused() {
                if (adDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onPause(currentAd);
                    }
                }
            }

            @Override
            public void onCompleted() {
                if (adDisplayed) {
                    stopTracking();
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onEnded(currentAd);
                    }
                } else if (playerEvents != null) {
                    playerEvents.playAds();
                }
            }

            @Override
            public void onFailed() {
                if (adDisplayed) {
                    stopTracking();
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onError(currentAd);
                    }
                    if (eventListener != null) {
                        eventListener.onError2(event());
                    }
                }
            }
        });
    }

    public void setPlayerEvents(PlayerEvents playerEvents) {
        this.playerEvents = playerEvents;
    }

    /** The view group IMA draws its ad UI in. */
    public ViewGroup getAdUiContainer() {
        return adUiContainer;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public AdsRenderingSettings getAdsRenderingSettings() {
        if (adsRenderingSettings == null) {
            adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
        }
        return adsRenderingSettings;
    }

    /**
     * Stops the content so an ad can play in the host, remembering where the content was.
     */
    public void pauseContent() {
        savePosition();
        host.stopPlayback();
    }

    /**
     * Leaves ad mode and plays the content from its saved position. Without a content URL the
     * host is left as it is.
     */
    public void resumeContent() {
        stopTracking();
        adDisplayed = false;
        adPaused = false;
        if (contentUrl == null || contentUrl.isEmpty()) {
            Logger2.logWarning(TAG, "No content URL set; content not resumed");
            return;
        }
        host.setVideoPath(contentUrl);
        host.seekTo(savedPosition);
        if (eventListener != null) {
            eventListener.onSeek(new PlayerEvent(contentUrl, savedPosition));
        }
        host.start();
    }

    public void savePosition() {
        savedPosition = host.getCurrentPosition();
    }

    public void restorePosition() {
        host.seekTo(savedPosition);
    }

    public boolean isAdDisplayed() {
        return adDisplayed;
    }

    public void setContentUrl(String url) {
        contentUrl = url;
    }

    private PlayerEvent event() {
        return new PlayerEvent(currentAd != null ? currentAd.getUrl() : null, host.getCurrentPosition());
    }

    private void startTracking() {
        stopTracking();
        progressHandler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    private void stopTracking() {
        progressHandler.removeCallbacks(progressTick);
    }
}
