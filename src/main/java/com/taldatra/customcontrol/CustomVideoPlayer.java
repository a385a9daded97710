/*
 * A VideoView that tracks its own playback state (stopped, paused or playing) and reports each
 * transition to registered AdHost listeners. It also forwards player events from the
 * AdPlayerController and AdDisplayContainer interfaces to a PlaybackController. setController must
 * be called before completion or any forwarded event arrives, because those paths call the
 * controller directly. Completion and error handling are wired in setUp, and the public setters
 * for those listeners throw, so they cannot be replaced.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import core.AdPlayerController;
import app.logging.Logger2;
import player.AdDisplayContainer;
import player.PlayerEvent;

public class CustomVideoPlayer extends VideoView implements AdHost, AdPlayerController.PlayerEvents, AdDisplayContainer.PlaybackEventListener, AdPlayerController.PlayerStateListener {

    private final List<AdHost.HostListener> listeners = new ArrayList<>(1);
    private MediaController mediaController;
    /**
     * Lets start() tell a fresh start from a resume. Only this class's own overrides and handlers
     * change it.
     */
    private PlaybackState state;
    PlaybackController controller;

    /**
     * @desc Constructor
     */
    public CustomVideoPlayer(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        setUp();
    }

    /**
     * @desc Setup listeners.
     */
    private void setUp() {
        state = PlaybackState.STOPPED;

        mediaController = new MediaController(getContext());
        mediaController.setAnchorView(this);

        // This goes through super because this class's own setter throws. On completion the
        // controller is told first. The MediaPlayer is then reset and re-attached to this view's
        // surface holder, and the state returns to STOPPED, so the next start() reports onStarted
        // again.
        super.setOnCompletionListener((MediaPlayer mp) -> {
            controller.completed();
            mp.reset();
            mp.setDisplay(getHolder());
            state = PlaybackState.STOPPED;
            for (final AdHost.HostListener hostListener : listeners) {
                hostListener.onCompleted();
            }
        });

        // Returning true marks the error as handled, so VideoView skips its default error
        // handling; listeners only get onFailed.
        super.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            state = PlaybackState.STOPPED;
            for (HostListener hostListener : listeners) {
                hostListener.onFailed();
            }
            return true;
        });

    }

    @Override
    public void onReady(final PlayerEvent playerEvent) {
    }

    @Override
    public void onPause() {
        controller.pauseRequested();
    }

    @Override
    public void onStop(final PlayerEvent playerEvent) {

    }

    @Override
    public void onResume() {
        // Resuming goes through start(), so coming from PAUSED it reports onResume to listeners.
        start();
    }

    @Override
    public void onError2(final PlayerEvent playerEvent) {
        Logger2.log("onError");
    }

    @Override
    public void addListener(final AdHost.HostListener hostListener) {
        listeners.add(hostListener);
    }

    @Override
    public void onEnded() {
        controller.stopRequested();
    }

    @Override
    public void onSeek(PlayerEvent playerEvent) {
        controller.seekRequested();
    }

    @Override
    public void onPlay(PlayerEvent playerEvent) {
        Logger2.log("onPlay");
        controller.playRequested();
    }

    public void setController(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void pause() {
        super.pause();
        state = PlaybackState.PAUSED;
        for (AdHost.HostListener hostListener : listeners) {
            hostListener.onPaused();
        }
    }

    /**
     * Completion is handled internally; external listeners are not supported.
     */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Errors are handled internally; external listeners are not supported.
     */
    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        throw new UnsupportedOperationException();
    }



    @Override
    public void start() {
        super.start();
        // The state before this call picks the event: STOPPED gives onStarted, PAUSED gives
        // onResume, and PLAYING notifies no one. For example, pause() followed by start() yields
        // onPaused and then onResume.
        switch (state) {
            case STOPPED:
                for (final AdHost.HostListener hostListener : listeners) {
                    hostListener.onStarted();
                }
                break;
            case PAUSED:
                for (HostListener hostListener : listeners) {
                    hostListener.onResume();
                }
                break;
            default:
                // PLAYING
        }
        state = PlaybackState.PLAYING;
    }

    /**
     * @desc Stop playback.
     */
    @Override
    public void stopPlayback() {
        // No listener is notified here. The reset to STOPPED makes the next start() count as a
        // fresh start.
        super.stopPlayback();
        state = PlaybackState.STOPPED;
    }

    /**
     * @desc Playback states.
     */
    private enum PlaybackState {STOPPED, PAUSED, PLAYING}

    public interface PlaybackController {

        void playRequested();

        void pauseRequested();

        Void stopRequested();

        void seekRequested();

        void completed();
    }
}
