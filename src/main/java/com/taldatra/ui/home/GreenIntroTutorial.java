/*
 * Shows a four-slide tutorial with a looping video clip behind the slides, using the intro set or
 * the putt set depending on the isIntro intent extra. onCreate builds the clip lists, the surface
 * and the MediaPlayer, then the views, the click listeners and the pager adapter. The first clip
 * plays only once the surface exists. Swipes and the arrow buttons call playVideo, which reloads
 * the shared MediaPlayer on one background thread, and onPrepared then sizes the surface to the
 * clip and starts it. Close and done finish the activity, and onDestroy stops the executor and
 * releases the player.
 */
package com.taldatra.ui.home;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.taldatra.customcontrol.CirclePageIndicator;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import app.adapter.TutorialPagerAdapter3;
import golf.prefs.TaldaTraPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GreenIntroTutorial extends Activity
        implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, View.OnClickListener
{
    SurfaceView videoView;
    private MediaPlayer mediaPlayer;
    /**
     * A single thread runs queued clip loads one at a time, in the order the pages were requested.
     */
    private final ExecutorService videoExecutor = Executors.newSingleThreadExecutor();

    private CirclePageIndicator pageIndicator;
    private CustomImageView leftButton;
    private CustomImageView rightButton;
    private CustomImageView closeButton;
    private CustomTextView doneButton;
    private ViewPager pager;
    private TutorialPagerAdapter3 slideAdapter;
    private int currentPage = 0;
    private int maxSlides = 10;
    /**
     * Number of slides in each clip list and each slide-text array. The last index, slideCount - 1
     * = 3, is where the right arrow hides and the done button appears.
     */
    private int slideCount = 4;
    private ArrayList<String> currentVideos;
    private ArrayList<String> introVideos;
    private ArrayList<String> puttVideos;
    private boolean isIntro = false;

    /**
     * The extra is read inside a guard, so a missing intent or any exception leaves isIntro false
     * and selects the putt clips. The two lists share three clips; the intro list starts with the
     * approach clip and the putt list ends with the zoom clip. Entry i of currentVideos is the
     * clip for page i.
     */
    private void loadVideoLists(){
        try {
            if (getIntent() != null) {
                isIntro = getIntent().getBooleanExtra("isIntro", false);
            }
        }catch (Exception ex){ex.printStackTrace();}
        currentVideos = new ArrayList<>();
        introVideos = new ArrayList<>();
        puttVideos = new ArrayList<>();

        introVideos.add(0, "GreenCounterTutorial_Approach_5.5Inch.mp4");
        introVideos.add(1, "GreenCounterTutorial_DrawTheLine_5.5Inch.mp4");
        introVideos.add(2, "GreenCounterTutorial_MoveTheTarget_5.5Inch.mp4");
        introVideos.add(3, "GreenCounterTutorial_PuttSlide_5.5Inch.mp4");

        puttVideos.add(0, "GreenCounterTutorial_DrawTheLine_5.5Inch.mp4");
        puttVideos.add(1, "GreenCounterTutorial_MoveTheTarget_5.5Inch.mp4");
        puttVideos.add(2, "GreenCounterTutorial_PuttSlide_5.5Inch.mp4");
        puttVideos.add(3, "GreenCounterTutorial_PuttZoom_5.5Inch.mp4");

        currentVideos = isIntro ? introVideos:puttVideos;
    }
    @Override
    public void onBackPressed()
        {
            super.onBackPressed();
        }

    private void closeTutorial() {
        finish();
    }


    /* Setup Views */
    private void bindViews() {

        pager = (ViewPager) findViewById(R.id.vpPuttsTutorial);
        closeButton = (CustomImageView) findViewById(R.id.btnClose);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        leftButton = (CustomImageView) findViewById(R.id.ivLeft);
        rightButton = (CustomImageView) findViewById(R.id.ivRight);
        doneButton = (CustomTextView) findViewById(R.id.tvDone);
        // The pager starts on page 0, so there is no earlier page for this button to reach.
        leftButton.setVisibility(View.GONE);
    }

    /**
     * Each call queues a job that stops any playing clip, resets the player and points it at the
     * named file, then prepares it in the background. If the file is missing or unreadable, the
     * exception is printed and the slides stay usable without video.
     */
    private void playVideo(final String videoName) {
        videoExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clips are read from a com.taldatra.ui folder under the external storage
                    // root. The file name must match a downloaded clip exactly.
                    String sdcardPath = Environment.getExternalStorageDirectory() + File.separator + "com.taldatra.ui" + File.separator + videoName;

                    if(mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(GreenIntroTutorial.this, Uri.parse(sdcardPath));
                    // Returns at once; playback starts later in onPrepared, not here.
                    mediaPlayer.prepareAsync();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }
    /**
     * Runs before the other view setup. It creates the player in the same step that registers the
     * surface callback, because surfaceCreated and onPrepared both use mediaPlayer.
     */
    private void setupVideoSurface() {
        videoView = (SurfaceView) findViewById(R.id.svVideo);
        videoView.setClickable(false);
        videoView.setZOrderMediaOverlay(true);
        SurfaceHolder videoHolder = videoView.getHolder();
        videoHolder.addCallback(this);
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);

    }

    private void setClickListeners() {
        closeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    private void setupSlides(){
        int[] introSlides = new int[]{
                R.string.post_install_demo_slide1,
                R.string.post_install_demo_slide2,
                R.string.post_install_demo_slide3,
                R.string.post_install_demo_slide4
        };

        int [] puttsTutorials = new int []{
                R.string.putt_breaks_demo_slide1,
                R.string.putt_breaks_demo_slide2,
                R.string.putt_breaks_demo_slide3,
                R.string.putt_breaks_demo_slide4,
        };

            if(isIntro) {
                slideAdapter = new TutorialPagerAdapter3(this, introSlides);
            }
            else{
                slideAdapter = new TutorialPagerAdapter3(this, puttsTutorials);
            }

        pager.setAdapter(slideAdapter);
        pager.addOnPageChangeListener(pageListener);
        pageIndicator.setViewPager(pager);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Skips the reload when the page is already current. For example, the right arrow sets
            // currentPage to 2 and plays clip 2 before the pager reports page 2, so that clip is
            // not loaded a second time.
            if (position != currentPage) {
                playVideo(currentVideos.get(position));
            }
            currentPage = position;
            if(currentPage > 0){
                leftButton.setVisibility(View.VISIBLE);
            }else{
                leftButton.setVisibility(View.GONE);
            }
            if(currentPage == slideCount - 1){
                rightButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
            }else{
                rightButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivLeft:
                // These bounds keep currentPage within 0 to slideCount - 1, so a right tap on page
                // 3 or a left tap on page 0 does nothing.
                if(currentPage > 0){
                    currentPage--;
                    pager.setCurrentItem(currentPage, true);
                    playVideo(currentVideos.get(currentPage));
                }
                break;
            case R.id.ivRight:
                if(currentPage < slideCount - 1){
                    currentPage++;
                    pager.setCurrentItem(currentPage, true);
                    playVideo(currentVideos.get(currentPage));
                }
                break;
            case R.id.btnClose:
            case R.id.tvDone:
                closeTutorial();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_green_tutorial);

        // finish() only schedules the close, so the setup below still runs before the activity
        // goes away.
        if(!TaldaTraPrefs.isTutorialsDownloaded(this)){
            closeTutorial();
        }

        loadVideoLists();

        setupVideoSurface();
        bindViews();
        setClickListeners();
        setupSlides();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {

    }

    /**
     * Chooses the tighter side so the whole clip fits the surface. For example, with a 400x800
     * surface and a 1080x1920 clip, 400/1080 = 0.370 is not greater than 800/1920 = 0.417. The
     * else branch therefore sets width 400 and height 400/0.5625 = 711.
     */
    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        mediaplayer.setLooping(true);

        int videoViewWidth = videoView.getWidth();
        int videoViewHeight = videoView.getHeight();
        float videoWidth = (float) mediaPlayer.getVideoWidth();
        float videoHeight = (float) mediaPlayer.getVideoHeight();
        float videoProportion = videoWidth / videoHeight;

        ViewGroup.LayoutParams lp = videoView.getLayoutParams();

        // fit the video inside the view while keeping its aspect ratio
        if ((float) videoViewWidth / videoWidth > (float) videoViewHeight / videoHeight) {
            lp.width = (int) ((float) videoViewHeight * videoProportion);
            lp.height = videoViewHeight;
        } else {
            lp.width = videoViewWidth;
            lp.height = (int) ((float) videoViewWidth / videoProportion);
        }
        videoView.setLayoutParams(lp);

        if(!mediaPlayer.isPlaying())
            mediaPlayer.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is attached before the first load so frames have a target, and clip 0
        // matches the starting page 0.
        mediaPlayer.setDisplay(holder);
        playVideo(currentVideos.get(0));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onDestroy() {
        // Drops queued loads and interrupts a running one before the player is released.
        videoExecutor.shutdownNow();
        mediaPlayer.release();
        super.onDestroy();
    }
}
