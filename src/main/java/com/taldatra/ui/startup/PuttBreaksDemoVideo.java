/*
 * Plays a demo video from a file in the app's private demo_videos directory and closes the screen
 * when the video ends or the close text is tapped. The activity stores the application context in
 * a static field, which the fragment later uses to find the file, then adds one retained
 * DemoVideoFragment by tag. The fragment inflates its layout, creates a MediaPlayer and registers
 * itself as the surface callback. Once the surface exists, the player gets the display and starts
 * preparing the file, and onPrepared starts playback muted. Tapping the video shows a mute toggle
 * for about two seconds.
 */
package com.taldatra.ui.startup;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomVideoPlayer;
import com.taldatra.ui.R;

import java.io.File;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class PuttBreaksDemoVideo extends ToolbarActivity  {

	/**
	 * Set in onCreate before the fragment is added; playVideo reads it to find the video
	 * directory.
	 */
	private static Context appContext;
	/**
	 * Screen height and width in pixels, filled by readScreenMetrics when the fragment view is
	 * created.
	 */
	private static int screenHeight;


	private static int screenWidth;


	private static CustomVideoPlayer customVideoPlayer;

    /**
     * Adds the fragment only when none is found under the tag, so a recreated activity keeps the
     * retained one.
     */
    private void startFragment() {
        final FragmentManager m = getSupportFragmentManager();
        DemoVideoFragment dvfragment = (DemoVideoFragment) m.findFragmentByTag("app_launch_demo_video");
        final FragmentTransaction t = m.beginTransaction();
        if (dvfragment == null) {
            Fragment fragment = new DemoVideoFragment();
            t.add(R.id.flFragmentContainer, fragment, "app_launch_demo_video");
            fragment.setRetainInstance(true);
            t.commit();
        }
    }


    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setupToolbarWithTitle(false,"",false,false,false);
        // Must be set before playback, since playVideo resolves the file path through appContext.
        appContext = getApplicationContext();
        startFragment();
	}

    public static class DemoVideoFragment extends BaseFragment implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener , View.OnClickListener{

        protected MediaPlayer mediaPlayer;
        SurfaceView surfaceView;
        private View rootView;
        private CustomTextView closeDemoText;
        private LinearLayout muteLayout;
        private CustomImageView muteButton;
        /**
         * Toggle state for muteButton. It starts false, but onPrepared mutes the player, so
         * playback begins silent with the flag set to true.
         */
        private boolean muted = false;
        private String videoFileName = "" ;
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }

        /**
         * Look up the mute button, close text and mute layout; the mute button starts hidden
         *
         * @param rootView
         */
        private void bindCloseViews(View rootView) {
            muteButton = (CustomImageView) rootView.findViewById(R.id.btnClose);
            muteButton.setVisibility(View.GONE);
            closeDemoText = (CustomTextView) rootView.findViewById(R.id.closeDemo);
            muteLayout = (LinearLayout) rootView.findViewById(R.id.muteBtnLay);
        }

        @Override
        public void onClick(View view) {
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The player can draw only once the surface exists, so setting the display and loading
            // the file wait for this callback.
            mediaPlayer.setDisplay(holder);
            playVideo("PuttBreakDemo_4.7Inch.mp4");
        }

        private void setupVideoSurface(View view) {
            surfaceView = (SurfaceView) view.findViewById(R.id.svVideo);
            surfaceView.setClickable(false);
            surfaceView.setZOrderMediaOverlay(true);
            SurfaceHolder holderFullScreenVideo = surfaceView.getHolder();
            holderFullScreenVideo.addCallback(this);
            holderFullScreenVideo.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // Releases any player left from an earlier view of this retained fragment before
            // creating a new one.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // Preparation runs asynchronously; playback starts in onPrepared.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
        }

        /**
         * Set the device height and width into the class variables
         *
         */
        private void readScreenMetrics() {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }

        /**
         * Mute the video volume
         */
        public void mute() {
            // Volume errors are only logged; the icon and the flag still switch, so the toggle
            // follows the tap.
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            muteButton.setImageDrawable(getActivity().getDrawable(R.drawable.button_mute));
            muted = true;
        }

        /**
         * UnMute the video volume
         */
        private void unmute() {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            muteButton.setImageDrawable(getActivity().getDrawable(R.drawable.button_unmute));
            muted = false;
        }

        private void playVideo(String resID){
            try {

                // getDir gives the app-private demo_videos directory. A name such as "clip.mp4"
                // resolves to that directory's absolute path plus File.separator plus "clip.mp4".
                File videoDir = appContext.getDir("demo_videos", Context.MODE_PRIVATE);

                String videoFilePath = videoDir.getAbsolutePath() + File.separator+resID;
                // Stopping and then resetting returns the player to its idle state, which
                // setDataSource requires.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getActivity(), Uri.parse(videoFilePath));
                mediaPlayer.prepareAsync();

                // Hides the mute button 2 s after loading starts, even if a tap has made it
                // visible in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        muteButton.setVisibility(View.GONE);
                    }
                }, 2000);
            } catch (Exception e) {
                // Failures, such as a file that is not there, are only logged, and the screen
                // stays without video.
                e.printStackTrace();
            }
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_putt_break_demo_video, container, false);
            readScreenMetrics();
            // Views must be bound before the listeners below are attached, because those listeners
            // use muteButton and closeDemoText.
            bindCloseViews(rootView);
            setupVideoSurface(rootView);

            muteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (muted) {
                        unmute();
                    } else {
                        mute();
                    }
                }

            });

            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnClickListener makes the surface clickable again despite
                    // setClickable(false) above. Each tap shows the mute button and schedules
                    // hiding it after 2 s.
                    muteButton.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            muteButton.setVisibility(View.GONE);
                        }
                    }, 2000);

                }
            });
            // onPrepared later replaces this listener with the fragment itself; both finish the
            // activity when playback ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    getActivity().finish();
                }

            });

            closeDemoText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stops and releases the player only while it is playing; the activity is
                    // finished either way.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    getActivity().finish();
                }
            });
            return rootView;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts playback unless it is already running, then mutes at once, so the video
            // begins silent and muteButton shows the mute icon.
            if(!mediaPlayer.isPlaying()){
                mediaPlayer.start();
            }
            mediaPlayer.setOnCompletionListener(this);
            mute();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            getActivity().finish();
        }


        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onDestroy() {
            // Releases the player and clears the field when the fragment is destroyed.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            super.onDestroy();
        }
    }
}
