/*
 * Player interfaces the app compiles against; PlayerStyle here lists only DEFAULT, while the
 * library's enum also has MINIMAL and CHROMELESS.
 */
package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player (see YouTubeInitializationResult). No
 * player is ever handed out, since initialization always fails.
 */
public interface YouTubePlayer {

    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;

    enum PlayerStyle { DEFAULT }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean buffering);

        void onSeekTo(int newPositionMillis);
    }

    void loadVideo(String videoId);

    void loadVideo(String videoId, int startMillis);

    void pause();

    void setFullscreenControlFlags(int flags);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStyle(PlayerStyle style);
}
