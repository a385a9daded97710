/*
 * Embeds a YouTube player as a child fragment inside youtube_layout and loads one fixed video into
 * it. onCreateView reuses an existing child fragment or adds a new one, then initializes it with
 * the key from resources. On success, a fresh (not restored) player gets the default style and
 * loads the video, and a playback listener pauses it the first time it starts. Initialization
 * failures are shown as a toast. Fullscreen changes reported through onFullscreen are kept in a
 * field.
 */
package com.taldatra.ui.play;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YoutubePlayerFragment extends Fragment implements YouTubePlayer.OnFullscreenListener {
    /**
     * Updated only through onFullscreen.
     */
    private boolean fullscreen;
    private Activity activity;
    /**
     * Stays null until onInitializationSuccess assigns it.
     */
    YouTubePlayer player;
    @Override
    public void onFullscreen(boolean ifIsFullscreen) {
        fullscreen = ifIsFullscreen;

    }

    @Override
    public void onAttach(Context context) {
        // The host must be a FragmentActivity, or this cast throws.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_youtube_player, container, false);
        // A child fragment restored by the child fragment manager is found by id and reused, so a
        // second player is not added.
        YouTubePlayerSupportFragment youTubePlayerFragment = (YouTubePlayerSupportFragment) getChildFragmentManager().findFragmentById(R.id.youtube_layout);
        if (youTubePlayerFragment == null) {
            youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // commit() is asynchronous, yet initialize is called on the new instance right away.
            transaction.add(R.id.youtube_layout, youTubePlayerFragment).commit();
        }

        youTubePlayerFragment.initialize(getResources().getString(R.string.youtube_developer_api_key),new YouTubePlayer.OnInitializedListener(){
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // The failure result's string form is shown to the user as a long toast.
                String errorMessage = youTubeInitializationResult.toString();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer youTubePlayer, boolean b) {
                player = youTubePlayer;
                if(player != null) {
                    player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        // Only the first playback event pauses the player
                        private boolean pauseOnce = true;

                        @Override
                        public void onPaused() {

                        }

                        @Override
                        public void onBuffering(boolean b) {

                        }

                        @Override
                        public void onStopped() {

                        }

                        @Override
                        public void onPlaying() {
                            // Only the first time onPlaying() fires does it pause the player. Later calls
                            // leave playback alone.
                            if (pauseOnce) {
                                player.pause();
                                pauseOnce = false;
                            }
                        }

                        @Override
                        public void onSeekTo(int i) {

                        }
                    });
                }
                // b is the wasRestored flag. A restored player keeps its state, so only a fresh
                // player gets the style and the video.
                if (!b) {
                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    // loadVideo starts playback at 1 ms. That fires onPlaying, where the listener
                    // pauses the player, so the video ends up loaded but paused.
                    player.loadVideo("uixMEx4-oRA",1);
                }
            }
        });
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are passed only to the superclass.
        super.onConfigurationChanged(newConfig);
    }

}
