/*
 * Plays a single YouTube video in a YouTubePlayerView. onCreate sets the layout and calls
 * initPlayer, which starts player initialization with the API key from resources and reads the
 * video id from the "tag" intent extra. When initialization succeeds, the player is stored,
 * allowed to control orientation and system UI in fullscreen, given this activity as its
 * fullscreen listener, and told to load the video unless it was restored. loadVideo falls back to
 * a built-in id when the extra is null or empty.
 */
package com.taldatra.ui.more;

import android.content.res.Configuration;
import android.os.Bundle;

import com.taldatra.ui.R;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import app.bag.lists.YouTubeActivity;

public class YoutubeVideoActivity extends YouTubeActivity  implements YouTubePlayer.OnFullscreenListener{


    private String videoTag = "";
    private YouTubePlayer player;
    private YouTubePlayerView playerView;
    /**
     * Mirrors the player's fullscreen state as last reported through onFullscreen.
     */
    private boolean fullscreen;

    /**
     * Passes this activity as the initialization listener, so onInitializationSuccess receives the
     * player.
     */
    private void initPlayer(){

        playerView = findViewById(R.id.videoviewDemo);
        playerView.initialize(getResources().getString(R.string.youtube_developer_api_key), this);
        videoTag = getIntent().getStringExtra("tag");

    }

    /** Hands the current video tag, or a default one when it is empty, to the player. */
    private void loadVideo() {
        // Called only from onInitializationSuccess, after player has been assigned.
        if (playerView != null) {
            if (videoTag != null && videoTag.length() > 0) {
                player.loadVideo(videoTag);
            } else {
                player.loadVideo("ZASh83FiihQ");
            }
        }
    }

    @Override
    public void onFullscreen(boolean b) {
        fullscreen = b;
    }

    /**
     * The two flags are OR-ed into one bit mask, letting the player rotate the screen and hide
     * system bars when it enters fullscreen.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION
                | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        player.setOnFullscreenListener(this);

        // A restored player already carries its earlier video state, so a new load is made only on
        // a fresh initialization.
        if (!wasRestored) {
            loadVideo();
        }
    }

    /**
     * Hands the player view to the base YouTubeActivity as its provider.
     */
    @Override
    protected YouTubePlayer.Provider getYouTubePlayer() {
        return playerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_demo_video_detail_view);

        initPlayer();

    }

}
