package com.taldatra.customcontrol;

/**
 * The content video player that AdPlayerController plays content and ad media in. CustomVideoPlayer
 * implements it; the playback methods are the ones a VideoView already has.
 */
public interface AdHost {

    /**
     * Hears what happens to the media playing in the host.
     */
    interface HostListener {

        /** Playback started from the stopped state. */
        void onStarted();

        /** Playback went on after a pause. */
        void onResume();

        void onPaused();

        /** The media played to its end. */
        void onCompleted();

        /** The media could not be played. */
        void onFailed();
    }

    void addListener(HostListener hostListener);

    void setVideoPath(String path);

    void start();

    void pause();

    void stopPlayback();

    void seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();
}
