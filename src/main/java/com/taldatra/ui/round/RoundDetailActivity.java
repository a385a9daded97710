/*
 * Shows the stored details of one golf round and the actions that can be taken on it. The activity
 * hosts a retained RoundDetailFragment, forwards activity results to it, and on back either syncs
 * pending photos or shows a prompt before closing. The fragment reads the round through the
 * "gameId" intent extra and fills the course, date, score, duration and calories views. It loads
 * photos, the header image and tee boxes in background tasks, and offers adding photos, sharing
 * through an upload, deleting, combining nine-hole rounds and changing the tee box. A local
 * broadcast receiver keeps the photo list, score and tee box list current while the fragment is
 * alive.
 */
package com.taldatra.ui.round;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PhotoGridAdapter;
import analytics.Analytics;
import app.data.PlayClock;
import app.db.tables.GameDao;
import app.ui.dialog.IndeterminateProgressDialog;
import model.ScoreItem;
import listener.ActionListener;
import listener.ClubHost;
import listeners.MapGestureListener;
import purchase.PurchaseCallback;
import listeners.PurchaseListener;
import app.logging.Logger2;
import model.AdConfig;
import model.CourseData;
import model.Game;
import model.HoleScore;
import model.Player;
import golf.prefs.TaldaTraPrefs;
import app.export.GolfService;
import app.state.AppState;
import app.sync.SyncManager;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.BitmapUtils;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;
import app.util.PermissionUtils;
import app.util.SubscriptionUtils;
import app.util.UpsellDialogs;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.ui.R;
import com.taldatra.ui.home.ShareTaldaTraActivity;
import com.taldatra.ui.more.MyPhotosFullScreenActivity;
import com.taldatra.ui.play.ClubTrackingActivity;
import com.taldatra.ui.play.PlayTeeBoxActivity;
import com.taldatra.ui.scorecard.ScoreCardActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity shell around RoundDetailFragment: it supplies the toolbar, routes results and back
 * presses, and owns the end-of-round sync and review prompt.
 */
public class RoundDetailActivity extends ToolbarActivity {

    @Override
    public int getContentLayoutId() {
        // The layout must contain tbCommon and flFragmentContainer, because setupToolbar and
        // setupFragment look both of them up.
        return R.layout.course_details_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is found by the same tag that setupFragment used when it added it.
        RoundDetailFragment fragment = (RoundDetailFragment) getSupportFragmentManager().findFragmentByTag(RoundDetailFragment.TAG);
        // Request code 2000 is sent to onInAppResult. Every other code goes to onPhotoResult,
        // which acts only on RESULT_OK and picks camera or gallery handling by code.
        if (requestCode == RoundDetailFragment.IN_APP_REQUEST_CODE) {
            if (fragment != null) {
                fragment.onInAppResult(resultCode, data);
            }
        } else {
            fragment.onPhotoResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Unsynced photos take priority. SyncRoundTask runs the same review check after the sync
        // and then finishes the activity itself, so the prompt can still appear on that path.
        if (hasUnsyncedPhotos()) {
            new SyncRoundTask().execute();
        } else if (TaldaTraPrefs.getSkipCountPref(this) < 5 && !TaldaTraPrefs.isRoundEndNotification(this) && shouldPromptReview()) {
            showReviewPrompt();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The method needs the "golf_played" extra to be true and the count of Game rows that are
     * neither practice nor manual rounds to leave remainder 1 when divided by 4. For example, 5
     * rows gives 5 % 4 = 1, so the prompt shows; 4 or 6 rows do not.
     */
    private boolean shouldPromptReview() {
        Bundle b = getIntent().getExtras();
        boolean golfPlayed = b != null && b.getBoolean("golf_played");
        int roundCount;
        Cursor cursor = TaldaTraApp.database.rawQuery("SELECT GameID FROM Game where isPracticeRound = 0  and isManualRound = 0", null);
        if (cursor != null) {
            roundCount = cursor.getCount();
            cursor.close();
        } else {
            roundCount = 0;
        }
        return golfPlayed && ((roundCount % 4) == 1);
    }

    /**
     * Returns true as soon as any CHPhotos row still has ImageSyncDone = 0. A failing query is
     * logged and treated as nothing pending.
     */
    private Boolean hasUnsyncedPhotos() {
        new ArrayList<>();
        boolean hasPending = false;
        try {
            Cursor notFinishedCursor = TaldaTraApp.database.rawQuery("select * from CHPhotos where ImageSyncDone = 0", null);
            if (notFinishedCursor != null && notFinishedCursor.getCount() > 0) {
                hasPending = true;
            }
            if (notFinishedCursor != null) {
                notFinishedCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPending;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment is set up before the toolbar, and the fragment's own onCreateView fills the
        // content.
        super.onCreate(savedInstanceState);
        setupFragment();
        setupToolbar();
    }

    private void onNavigationClick(final View v) {
        onBackPressed();
    }

    /**
     * After recreation the fragment already exists under its tag and is reused. Only a new
     * fragment is added, and it is marked retained before commit so its fields survive a
     * configuration change.
     */
    private void setupFragment() {
        FragmentManager fm = getSupportFragmentManager();
        RoundDetailFragment fragment = (RoundDetailFragment) fm.findFragmentByTag(RoundDetailFragment.TAG);
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment == null) {
            fragment = new RoundDetailFragment();
            ft.replace(R.id.flFragmentContainer, fragment, RoundDetailFragment.TAG);
            fragment.setRetainInstance(true);
            ft.commit();
        }
    }

    private void showReviewPrompt() {
        final DialogHelper dialogHelper = new DialogHelper();
        // The prompt reuses showGuestDialog with request code 101. The fragment calls the same
        // helper with 100 for its guest notices.
        dialogHelper.showGuestDialog(this, 101, false);
    }

    private void setupToolbar() {

        // The navigation icon calls onBackPressed, so the toolbar back goes through the same sync
        // and prompt path as the system back. The imgFav button is hidden and the title is
        // cleared.
        toolbar = (CustomToolBar) findViewById(R.id.tbCommon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        View filterButton = toolbar.findViewById(R.id.imgFav);
        filterButton.setVisibility(View.GONE);
        getSupportActionBar().setTitle(null);
    }

    /**
     * The fragment does all round-level work. It is the listener for dialogs, photo taps,
     * purchases and survey config, and it starts the background tasks declared inside it.
     */
    @SuppressLint("ValidFragment")
    public static class RoundDetailFragment extends BaseFragment implements View.OnClickListener, ActionListener, PhotoGridAdapter.Listener, PurchaseListener, ClubHost, PurchaseCallback, MapGestureListener {

        /**
         * The activity uses this tag to find the fragment when a result arrives.
         */
        public static final String TAG = "round_detail_fragment";
        /**
         * Compared against the request code in the activity's onActivityResult to route purchase
         * results.
         */
        protected static final int IN_APP_REQUEST_CODE = 2000;
        /**
         * Static, so it is shared by every instance. loadRoundData sets it from the parsed
         * "gameId" extra, and most queries, tasks and extras below read it.
         */
        public static int currentGameId;
        /**
         * Set by updateCombineVisibility to 0, 1 or 2 and read by combineRounds to choose which
         * other games to offer.
         */
        public static int combineState;
        /**
         * The raw "gameId" extra string. It is concatenated directly into SQL selections and
         * passed to the score DAO.
         */
        String gameIdText;
        /**
         * The task references are static so that a later instance can cancel a load still running
         * from an earlier one before it starts its own.
         */
        private static LoadPhotosTask photoLoadTask;
        /**
         * Holds either "name=rating / slope" built by loadTeeBox or the raw string returned by the
         * tee box picker.
         */
        private static String selectedTeeBox;
        private static LoadTeeBoxesTask courseLoadTask;
        private RecyclerView photoList;
        private LinearLayout teeBoxLayout;
        private CustomTextView teeBoxView;
        private PhotoGridAdapter photoAdapter;
        private ArrayList<String> photoPaths;
        private ArrayList<String> photoIds;
        private final int defaultMode = 120;
        /**
         * UploadScoreCardTask compares this with 120 to choose its progress text and whether to
         * open the share screen. uploadScoreCard always sets 120.
         */
        private int uploadMode = 120;
        private CustomTextView courseNameView;
        private CustomTextView courseTypeView;
        private CustomTextView secondCourseNameView;
        private CustomTextView secondCourseTypeView;
        private CustomTextView dateView;
        private CustomTextView usgaInfoView;
        private CustomTextView scoreView;
        private CustomTextView timeView;
        private CustomTextView caloriesView;

        private CustomTextView lessonsLabel;
        private CustomTextView scoreCardLabel;
        private CustomTextView statSummaryLabel;
        private CustomTextView clubTrackingLabel;
        private CustomTextView combineLabel;
        private CustomTextView noPhotosView;
        private LinearLayout caloriesLayout;
        /**
         * Filled by loadCourseDetails. UploadScoreCardTask reads homeScore and secondScore again
         * to decide which score the share text names.
         */
        private int homeScore = 0, secondScore = 0,
                finalScore = 0;
        /**
         * Row from getRoundInfo, indexed by position: 0 is the stored date, 1 the course name, 2
         * the id parsed both as course id and tee box id, 3 the second course id, 4 the practice
         * flag, and 5 the USGA flag.
         */
        private String[] roundData;
        private String dateString = "";
        private String courseName = "";
        private int courseId = 0;
        /**
         * Stays null until LoadTeeBoxesTask finishes. The tee box click only opens the picker once
         * it is non-empty.
         */
        private ArrayList<ScoreItem> teeBoxes = null;
        /**
         * Set by confirmDeleteRound and read by onDialogPositive. It carries the id between the
         * confirmation and the actual delete.
         */
        private int gameIdInt = 0;
        private Activity activity;
        private Game selectedTeeBoxData = null;
        private CourseData courseInfo;
        private int roundType = 0;
        private File cameraFile;
        private boolean fromCamera = false;
        private boolean isRequestPending = false;
        private final Bitmap courseHeader = null;
        /**
         * Handles three local actions. It is registered in onCreateView and unregistered and
         * nulled in onDestroy.
         */
        private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("round_image_modified")) {
                    String selectedId = intent.getExtras().getString("photoId");
                    // The index found in photoIds is used for both lists, so removal relies on the
                    // two lists sharing positions. An id that is not found gives -1, and the
                    // bounds checks skip it.
                    int position = photoIds.indexOf(selectedId);
                    if (position >= 0 && position < photoIds.size()) {
                        photoIds.remove(position);
                    }
                    if (position >= 0 && position < photoPaths.size()) {
                        photoPaths.remove(position);
                    }
                    photoAdapter.notifyDataSetChanged();
                } else if (intent.getAction().equals("update_score")) {
                    // A score change elsewhere refreshes the date, duration, USGA flag and score
                    // views.
                    loadRoundData();
                } else if (intent.getAction().equals("update_teebox")) {
                    // A tee box added elsewhere is built from the broadcast extras. The women's
                    // values are set only when present, and the item is appended and then
                    // re-sorted.
                    ScoreItem scoreItem = new ScoreItem();
                    scoreItem.setName(intent.getStringExtra("name"));
                    scoreItem.setSlope(intent.getStringExtra("slope"));
                    scoreItem.setRating(intent.getStringExtra("rating"));
                    if (intent.hasExtra("Wslope")) {
                        scoreItem.setWomensSlope(intent.getStringExtra("Wslope"));
                    }
                    if (intent.hasExtra("Wrating")) {
                        scoreItem.setWomensRating(intent.getStringExtra("Wrating"));
                    }
                    teeBoxes.add(scoreItem);
                    CourseUtils.sortByScore(teeBoxes);
                }
            }
        };

        /**
         * Reads course_default/course_overview.jpg from the app files directory. If it cannot be
         * loaded, the course image is left unchanged.
         */
        private void loadDefaultCourseImage() {
            String apiCoursePicturePath = requireActivity().getFilesDir() + "/course_default" + File.separator + "course_overview.jpg";
            Bitmap imageOverView = BitmapUtils.loadImageFile(requireActivity(), apiCoursePicturePath);
            if (imageOverView != null) {
                // The view is looked up through the attached activity rather than the fragment's
                // own view.
                CustomImageView courseImage = (CustomImageView) activity.findViewById(R.id.ivCourseImage);
                courseImage.setImageBitmap(imageOverView);
            }
        }

        /**
         * Reads from the same CourseHeaderImages directory that LoadCourseImageTask checks and
         * downloads into.
         */
        private void loadCourseHeaderImage(String imageName) {
            String courseFileHeaderPath = requireActivity().getFilesDir() + "/CourseHeaderImages" + File.separator + imageName;
            Bitmap overViewImage = BitmapUtils.loadImageFile(requireActivity(), courseFileHeaderPath);
            if (overViewImage != null) {
                CustomImageView courseImage = (CustomImageView) activity.findViewById(R.id.ivCourseImage);
                courseImage.setImageBitmap(overViewImage);
            }
        }

        /**
         * Runs only when the intent has extras. Each call re-reads gameIdText and currentGameId,
         * then fills the name, date, USGA, duration and score views.
         */
        private void loadRoundData() {
            Bundle b = requireActivity().getIntent().getExtras();
            if (b != null) {
                currentGameId = NumberParser.parseInt(gameIdText = b.getString("gameId"));
                roundData = TaldaTraApp.getCourseDao().getRoundInfo(getContext(), currentGameId);
                if (roundData != null) {
                    // Index 4 parsing to 1 marks a practice round, which appends a label to the
                    // date.
                    boolean isPracticeRound = 1 == NumberParser.parseInt(roundData[4]);
                    courseNameView.setText(roundData[1]);
                    String apName = roundData[0];
                    if (apName != null && apName.length() > 0) {
                        // the stored date is yyyy/MM/dd, optionally followed by a 'T' time part
                        int index = apName.indexOf('T');
                        String datePart = -1 != index ? apName.substring(0, index) : apName;
                        try {
                            String[] tokens = datePart.split("/");
                            // A stored value of the form Y/M/D is rebuilt as M/D/Y for the
                            // MM/dd/yyyy formatter.
                            String dt = tokens[1] + "/" + tokens[2] + "/" + tokens[0];
                            DateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            // Parsing and then formatting again normalises the digits, so "3/7/Y"
                            // becomes "03/07/Y". A ParseException leaves the date view with its
                            // previous text.
                            String newDateStr = curFormater.format(curFormater.parse(dt));
                            if (isPracticeRound) {
                                newDateStr = newDateStr + " - " + getString(R.string.practice_round_label);
                            }
                            dateView.setText(newDateStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The USGA label and the duration are updated only when a stored date
                        // exists, because both sit inside the non-empty date check.
                        int isUSGA = NumberParser.parseInt(roundData[5]);
                        usgaInfoView.setVisibility(isUSGA == 1 ? View.VISIBLE : View.GONE);

                        showDuration();
                    }

                    Object homeScoreObj = TaldaTraApp.getScoreDao().getHomeScore(gameIdText);
                    String secondScoreStr = TaldaTraApp.getScoreDao().getSecondScore(gameIdText).toString();
                    String homeScoreStr = homeScoreObj.toString();
                    int homeScoreInt = 0, secondScoreInt = 0;
                    try {
                        // Both strings are parsed only when at least one is non-empty. Otherwise
                        // both scores stay 0 and the view shows 0.
                        if (((null != homeScoreStr) && homeScoreStr.length() > 0) || ((null != secondScoreStr) && secondScoreStr.length() > 0)) {
                            homeScoreInt = NumberParser.parseInt(homeScoreStr);
                            secondScoreInt = NumberParser.parseInt(secondScoreStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The second score is shown only when the home score is not positive and the
                    // second one is. For example, home 0 and second 45 shows 45, while home 82 and
                    // second 45 shows 82.
                    if (homeScoreInt <= 0 && secondScoreInt > 0) {
                        scoreView.setText("" + secondScoreInt);
                    } else {
                        scoreView.setText("" + homeScoreInt);
                    }
                }
            }
        }

        private void registerReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("round_image_modified");
            filter.addAction("update_score");
            filter.addAction("update_teebox");
            // The receiver is registered with LocalBroadcastManager, so it hears only broadcasts
            // sent through that manager inside the app.
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(updateReceiver, filter);
        }

        private void addPhotoId(String fileName) {
            // CourseUtils.addRoundPhoto returns the new photo id. Appending it right after the
            // path keeps photoIds aligned with photoPaths for onPhotoClicked and the receiver.
            int i = CourseUtils.addRoundPhoto(fileName, gameIdText, courseId);
            photoIds.add(String.valueOf(i));
        }

        private void showCalories() {
            // A result of "N/A" or an empty string is shown as "0 cal". Any other value is shown
            // with " cal" appended.
            String calories = PlayClock.calculateCalories(currentGameId, 5);
            if (calories.equalsIgnoreCase("N/A") || calories.equalsIgnoreCase("")) {
                caloriesView.setText("0" + " cal");
            } else {
                caloriesView.setText(calories + " cal");
            }
        }

        /**
         * This reads player 1's undeleted hole scores. Nine holes, all scored, give
         * state 1. Eighteen holes, with the front nine all at 1 and the back nine none at 1, give
         * state 2. Anything else hides the label and resets the state to 0. When gameIdText parses
         * to 0, the label and combineState are left unchanged.
         */
        private void updateCombineVisibility() {

            if (NumberParser.parseInt(gameIdText) != 0) {
                String selection = "GameID = " + gameIdText + " AND PlayerId = " + 1 + " AND Deleted = 0";
                ArrayList<HoleScore> scoreHole = TaldaTraApp.getScoreDao().queryHoleScores(selection, null, null);
                // The size is checked before the content, so the fixed index loops in
                // isBackNineOnly only run on lists long enough for them.
                if (scoreHole.size() == 9 && isHalfGame(scoreHole)) {
                    combineLabel.setVisibility(View.VISIBLE);
                    combineState = 1;
                } else if (scoreHole.size() == 18 && isBackNineOnly(scoreHole)) {
                    combineLabel.setVisibility(View.VISIBLE);
                    combineState = 2;
                } else {
                    combineLabel.setVisibility(View.GONE);
                    combineState = 0;
                }
            }
        }

        private void setClickListeners() {
            // Every clickable view goes to onClick, which dispatches on the view id.
            lessonsLabel.setOnClickListener(this);
            scoreCardLabel.setOnClickListener(this);
            statSummaryLabel.setOnClickListener(this);
            clubTrackingLabel.setOnClickListener(this);
            combineLabel.setOnClickListener(this);
            teeBoxLayout.setOnClickListener(this);
            caloriesLayout.setOnClickListener(this);
            dateView.setOnClickListener(this);
            scoreView.setOnClickListener(this);
        }

        private void showDuration() {
            long millis = PlayClock.getGameDuration(currentGameId);

            // Practice games always show 00:00. Other games show the PlayClock duration formatted
            // by formatDuration.
            if (!TaldaTraApp.getScoreDao().isPracticeGame(gameIdText)) {
                String time = formatDuration(millis);
                timeView.setText("" + time);

            } else {
                timeView.setText("00:00");
            }
        }

        private void loadTeeBox(String teeBoxId) {

            // A null id leaves the tee box text unchanged. An empty tee box name is replaced by
            // the "optional" string.
            if (null != teeBoxId) {
                selectedTeeBoxData = TaldaTraApp.getCourseDao().findGame(currentGameId, NumberParser.parseInt(teeBoxId), requireActivity());
                // The built value has the form "name=rating / slope" and is stored in the static
                // selectedTeeBox.
                selectedTeeBox = selectedTeeBoxData.teeBoxName + "=" + selectedTeeBoxData.rating + " / " + selectedTeeBoxData.slope;
                teeBoxView.setText(selectedTeeBoxData.teeBoxName);
                if (teeBoxView.getText().length() == 0) {
                    teeBoxView.setText(getResources().getString(R.string.optional));
                }
            }
        }

        private void shareRound(String playerName, String playerHomeScore, String playerStrokeCount) {
            // The share screen receives the sentence built by UploadScoreCardTask under "message"
            // and the score card link under "url", plus the trimmed date, score and course name as
            // currently displayed.
            Bundle b = new Bundle();
            b.putInt("mode", 20);
            b.putString("message", playerHomeScore);
            b.putString("url", playerStrokeCount);
            b.putString("date", dateView.getText().toString().trim());
            b.putString("score", scoreView.getText().toString().trim());
            b.putString("name", courseNameView.getText().toString().trim());
            startActivityWithExtras(ShareTaldaTraActivity.class, b, false);
        }

        /**
         * The survey appears at most once. Without a cached config, the questions are loaded with
         * this fragment as the callback. onAdConfigReceived skips configs with no questions.
         */
        private void checkShareAccess() {
            if (!TaldaTraPrefs.isInAppSurveyEndRoundShown(requireActivity())) {
                if (null == AppState.getInstance().getTertiaryConfig()) {
                    CourseUtils.loadQuestions(activity, this, "0");
                } else {
                    UpsellDialogs.showSurveyDialog(requireActivity(), AppState.getInstance().getTertiaryConfig());
                }
            }
        }

        private void setupPhotoList() {
            // The photo row scrolls horizontally. The adapter is built over photoPaths, and the
            // lists are changed only in place afterwards, each time followed by
            // notifyDataSetChanged.
            photoList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            photoIds = new ArrayList<String>();
            photoPaths = new ArrayList<String>();
            photoAdapter = new PhotoGridAdapter(photoPaths, requireActivity());
            photoAdapter.setListener(this);
            photoList.setAdapter(photoAdapter);
            // The photo load starts only after courseId was set by loadCourseDetails, because
            // LoadPhotosTask filters CHPhotos by it.
            startPhotoLoad();
        }

        private void startSyncTask() {
            // A previous tee box load that has not finished is cancelled and dropped before a new
            // one runs. The thread pool executor lets it run alongside the photo load.
            if (courseLoadTask != null && courseLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
                courseLoadTask.cancel(true);
                courseLoadTask = null;
            }
            courseLoadTask = new LoadTeeBoxesTask();
            courseLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void startPhotoLoad() {
            // Same pattern for photos. It is called from setupPhotoList and again after a combine
            // result, so only the newest load fills the lists.
            if (photoLoadTask != null && photoLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
                photoLoadTask.cancel(true);
                photoLoadTask = null;
            }
            photoLoadTask = new LoadPhotosTask();
            photoLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void combineRounds() {
            // get all rounds and check for 9or18 and backnine only

            ArrayList<Integer> gameIds = loadOtherGameIds();
            // With state 1, the current round is a fully scored nine, so only other fully scored
            // nines are offered. With state 2, the current round has only its front nine scored,
            // so 18-hole games with only the back nine scored are offered, plus fully scored
            // nines. With state 0 the list stays empty.
            ArrayList<Integer> filteredGameIds = new ArrayList<>();
            if (combineState == 1) {
                filteredGameIds = filterHalfGames(gameIds);
            } else if (combineState == 2) {
                filteredGameIds = filterFullGames(gameIds);
                filteredGameIds.addAll(filterHalfGames(gameIds));
            }
            GameDao gameDao = new GameDao(requireActivity());

            // One entry is fetched per filtered id, so the branch below depends only on whether
            // any candidate passed the filters.
            ArrayList allRounds = new ArrayList<>();
            for (int i = 0;
                 i < filteredGameIds.size();
                 i++) {
                allRounds.add(gameDao.getRoundDetails(filteredGameIds.get(i)));
            }
            if (allRounds.size() > 0) {
                Bundle bundle = new Bundle();
                // The candidate ids, course, current game and combine state go to
                // Add9HoleActivity. Its result comes back under request code 2, which reloads this
                // screen.
                bundle.putIntegerArrayList("gameIds", filteredGameIds);
                bundle.putInt("currentCourseId", courseId);
                bundle.putInt("currentGameId", currentGameId);
                bundle.putInt("combine9HoleState", combineState);
                Intent intent = new Intent();
                intent.setClass(requireActivity(), Add9HoleActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("courseHeader", courseHeader);
                startActivityForResult(intent, 2);
            } else {
                CourseUtils.showMessage(getContext(), getString(R.string.no_course_found));
            }
        }

        private void deleteRound(int gameId) {
            // Scores, hole scores, notes and club data are removed for the game, then rows
            // matching gameid through deleteWhere. The update_graph broadcast lets listening
            // screens refresh before the activity closes.
            TaldaTraApp.getScoreDao().deleteScores(gameId);
            TaldaTraApp.getScoreDao().deleteHoleScores(gameId);
            TaldaTraApp.getScoreDao().deleteNotes(gameId);
            TaldaTraApp.getScoreDao().deleteClubData(gameId);
            TaldaTraApp.getScoreDao().deleteWhere("gameid = " + gameId, null);
            Intent updateGraphIntent = new Intent("update_graph");
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(updateGraphIntent);
            gameIdInt = 0;
            requireActivity().finish();
        }

        private String formatDuration(long durationInMillis) {
            String res = "";
            // The cast applies to durationInMillis before the division. For 3,725,000 ms, minutes
            // = 62, giving hour 1 and minute 2, and seconds = 3725 % 60 = 5, so the result is
            // "01:02:05".
            int minute = (int) durationInMillis / (60 * 1000);
            int hour = minute / 60;
            minute = minute % 60;
            int second = (int) (durationInMillis / 1000) % 60;

            // Each part below 10 gets a leading zero. Hours are not wrapped, so 100 hours shows as
            // "100:…".
            res = ((hour < 10) ? ("0" + hour) : hour + "") + ":" + ((minute < 10) ? ("0" + minute) : minute + "")
                    + ":" + ((second < 10) ? ("0" + second) : second + "");
            return res;
        }

        /**
         * This runs one hole-score query per game. It keeps only 18-hole games whose front nine
         * has no hole scored and whose back nine is all scored.
         */
        private ArrayList<Integer> filterFullGames(ArrayList<Integer> gameIds) {
            ArrayList<Integer> fullGameIds = new ArrayList<>();
            for (int i = 0;
                 i < gameIds.size();
                 i++) {

                String selection = "GameID = " + gameIds.get(i) + " AND PlayerId = " + 1 + " AND Deleted = 0";
                ArrayList<HoleScore> scoreHole = TaldaTraApp.getScoreDao().queryHoleScores(selection, null, null);
                // Checking the size first guarantees the 18 indices that isFullGame reads.
                if (scoreHole.size() == 18 && isFullGame(scoreHole)) {
                    fullGameIds.add(gameIds.get(i));
                }
            }
            return fullGameIds;
        }

        /**
         * Keeps only 9-hole games in which every hole is scored.
         */
        private ArrayList<Integer> filterHalfGames(ArrayList<Integer> gameIds) {
            ArrayList<Integer> halfGameIds = new ArrayList<>();
            for (int i = 0;
                 i < gameIds.size();
                 i++) {
                String selection = "GameID = " + gameIds.get(i) + " AND PlayerId = " + 1 + " AND Deleted = 0";
                ArrayList<HoleScore> scoreHole = TaldaTraApp.getScoreDao().queryHoleScores(selection, null, null);
                // Requiring exactly nine entries keeps 18-hole games out, since isHalfGame alone
                // only checks that every entry present is scored.
                if (scoreHole.size() == 9 && isHalfGame(scoreHole)) {
                    halfGameIds.add(gameIds.get(i));
                }
            }
            return halfGameIds;
        }

        /**
         * Must run after loadRoundData, since it reads currentGameId. It sets courseName, courseId
         * and finalScore, shows the second course when one exists, and loads the tee box.
         */
        private void loadCourseDetails() {

            if (TaldaTraApp.getCourseDao() != null) {
                String[] selectedTeeBoxRound = TaldaTraApp.getCourseDao().getRoundInfo(getContext(), currentGameId);
                // Index 3 holds the second course id. The second course views are shown only when
                // that id resolves to a non-empty name.
                if (selectedTeeBoxRound[3] != null && selectedTeeBoxRound[3].length() > 0) {
                    String secondCourseName = TaldaTraApp.getCourseDao().getCourseName(requireActivity(), NumberParser.parseInt(selectedTeeBoxRound[3]));

                    if (secondCourseName != null && secondCourseName.length() > 0) {
                        secondCourseNameView.setText(secondCourseName);
                        secondCourseTypeView.setVisibility(View.VISIBLE);
                        courseTypeView.setVisibility(View.VISIBLE);
                        secondCourseNameView.setVisibility(View.VISIBLE);
                    }
                }
                parseRoundDate(selectedTeeBoxRound);

                Object homeScoreObj = TaldaTraApp.getScoreDao().getHomeScore("" + currentGameId);
                Object secondScoreObj = TaldaTraApp.getScoreDao().getSecondScore("" + currentGameId);
                courseName = selectedTeeBoxRound[1];

                String homeScoreStr = homeScoreObj.toString();
                String secondScoreStr = secondScoreObj.toString();

                try {
                    courseId = NumberParser.parseInt(selectedTeeBoxRound[2]);

                    if (((null != homeScoreStr) && homeScoreStr.length() > 0) || ((null != secondScoreStr) && secondScoreStr.length() > 0)) {
                        homeScore = NumberParser.parseInt(homeScoreStr);
                        secondScore = NumberParser.parseInt(secondScoreStr);
                    }
                    // The home score wins when positive. Otherwise a positive second score is
                    // used, and failing both the home score is kept. For example, home 0 and
                    // second 47 gives 47, and home 0 and second 0 gives 0.
                    if (homeScore > 0) {
                        finalScore = homeScore;
                    } else if (homeScore <= 0 && secondScore > 0) {
                        finalScore = secondScore;
                    } else {
                        finalScore = homeScore;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // teebox loading
                String teeboxId = selectedTeeBoxRound[2];
                loadTeeBox(teeboxId);
            }
        }

        private ArrayList<Integer> loadOtherGameIds() {
            ArrayList<Integer> gameIds = new ArrayList<>();
            // Distinct ids of every undeleted game except the current one. These are the
            // candidates combineRounds filters.
            Cursor gamecursor = TaldaTraApp.database.rawQuery("SELECT DISTINCT GameID FROM Game Where GameID != " + currentGameId
                            + " AND Deleted = 0",
                    null);

            // The do-while is entered only when the count is positive, so an empty result returns
            // an empty list. Ids of 0 are skipped.
            gamecursor.moveToFirst();
            if (gamecursor.getCount() > 0) {
                do {
                    // convert cursor to item
                    if (gamecursor.getInt(0) != 0) {
                        gameIds.add(gamecursor.getInt(0));
                    }
                } while (gamecursor.moveToNext());
            }
            gamecursor.close();
            return gameIds;
        }

        private void parseRoundDate(String[] selectedTeeBoxRound) {
            String apName;
            // Fills dateString from index 0. With AppState enabled the value may carry a space;
            // otherwise only a 'T' tail is cut.
            if (selectedTeeBoxRound != null && selectedTeeBoxRound.length > 0) {
                apName = selectedTeeBoxRound[0];

                if (AppState.getInstance().enabled) {

                    // a space-separated value is kept in its order, a 'T'-separated one is reordered to MM/dd/yyyy
                    int index = apName.indexOf(' ');
                    if (-1 == index) {
                        index = apName.indexOf('T');
                        if (-1 != index) {
                            apName = apName.substring(0, index);
                        }

                    } else {
                        apName = apName.substring(0, index);
                    }
                    String[] tokens = apName.split("/");
                    // index is -1 only when the value has neither a space nor a 'T'. Only such a
                    // bare value is reordered from Y/M/D to M/D/Y; a value cut at a space or a 'T'
                    // keeps its stored token order.
                    if (-1 != index) {
                        dateString = tokens[0] + "/" + tokens[1] + "/" + tokens[2];
                    } else {
                        dateString = tokens[1] + "/" + tokens[2] + "/" + tokens[0];
                    }
                    dateString = dateString.split(" ")[0];
                } else {

                    // When AppState is not enabled, any non-empty value is cut at 'T' and always
                    // reordered from Y/M/D to M/D/Y.
                    if (apName != null && apName.length() > 0) {
                        int index = apName.indexOf('T');
                        if (-1 != index) {
                            apName = apName.substring(0, index);
                        }
                        String[] tokens = apName.split("/");
                        dateString = tokens[1] + "/" + tokens[2] + "/" + tokens[0];
                    }
                }
            }
        }

        @Override
        public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The order matters. Views are bound before anything writes to them, loadRoundData
            // sets the game id that loadCourseDetails needs, and loadCourseDetails sets the
            // courseId that the photo load filters by.
            View view = inflater.inflate(R.layout.fragment_my_round_detail, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            setHasOptionsMenu(true);
            bindViews(view);
            setClickListeners();

            // register receiver
            registerReceiver();
            loadRoundData();
            loadCourseDetails();
            setupPhotoList();
            checkShareAccess();
            // roundData is read here after loadRoundData has filled it. Value 1 marks a practice
            // round.
            roundType = NumberParser.parseInt(roundData[4]);
            if (1 == roundType) {
                // Practice rounds hide the tee box, time, calories, lessons and photo sections.
                // onPrepareOptionsMenu also removes the add-photo item for them.
                teeBoxLayout.setVisibility(View.GONE);
                view.findViewById(R.id.llRoundTime).setVisibility(View.GONE);
                view.findViewById(R.id.llCaloriesBurned).setVisibility(View.GONE);
                view.findViewById(R.id.tvLessonsAndAnalysisLbl).setVisibility(View.GONE);
                view.findViewById(R.id.txtRoundPhotosLabel).setVisibility(View.GONE);
                view.findViewById(R.id.rvRoundphotos).setVisibility(View.GONE);
                view.findViewById(R.id.tvNoPhotos).setVisibility(View.GONE);
                view.findViewById(R.id.viewDivider).setVisibility(View.GONE);
            } else {
                // For other rounds the lessons entry is shown only with a premium plan.
                if (SubscriptionUtils.hasPremiumPlan()) {
                    lessonsLabel.setVisibility(View.VISIBLE);
                } else {
                    lessonsLabel.setVisibility(View.GONE);
                }
            }
            // The header image task starts last. When it finishes it starts the tee box load for
            // non-practice rounds, so tee boxes load only after the image step.
            LoadCourseImageTask loadImageTask = new LoadCourseImageTask();
            loadImageTask.execute();

            return view;
        }

        /**
         * Looks up every view the fragment writes to, and loads courseInfo, which canDeleteRound
         * loads again before it is used.
         */
        private void bindViews(View view) {

            photoList = view.findViewById(R.id.rvRoundphotos);
            courseNameView = view.findViewById(R.id.tvCourseName);
            dateView = view.findViewById(R.id.tvRoundDate);
            usgaInfoView = view.findViewById(R.id.tvUSGAInfo);
            scoreView = view.findViewById(R.id.tvRoundScore);
            timeView = (CustomTextView) view.findViewById(R.id.tvRoundTime);
            lessonsLabel = view.findViewById(R.id.tvLessonsAndAnalysisLbl);
            scoreCardLabel = view.findViewById(R.id.tvScoreCardLbl);
            statSummaryLabel = view.findViewById(R.id.tvStatSummaryLbl);
            clubTrackingLabel = view.findViewById(R.id.tvClubTrackingLbl);
            combineLabel = view.findViewById(R.id.tvCombineLbl);
            photoList = view.findViewById(R.id.rvRoundphotos);
            courseNameView = (CustomTextView) view.findViewById(R.id.tvCourseName);
            courseTypeView = (CustomTextView) view.findViewById(R.id.tvCourseType);
            secondCourseNameView = (CustomTextView) view.findViewById(R.id.tvSecondCourseName);
            secondCourseTypeView = (CustomTextView) view.findViewById(R.id.tvSecondCourseType);
            dateView = (CustomTextView) view.findViewById(R.id.tvRoundDate);
            scoreView = (CustomTextView) view.findViewById(R.id.tvRoundScore);
            timeView = (CustomTextView) view.findViewById(R.id.tvRoundTime);
            statSummaryLabel = view.findViewById(R.id.tvStatSummaryLbl);
            teeBoxView = (CustomTextView) view.findViewById(R.id.tvTeeBox);
            teeBoxLayout = view.findViewById(R.id.llTeeBoxSelector);
            courseInfo = TaldaTraApp.getCourseDao().getCourseData(getContext());
            noPhotosView = (CustomTextView) view.findViewById(R.id.tvNoPhotos);
            caloriesLayout = (LinearLayout) view.findViewById(R.id.llCaloriesBurned);
            caloriesView = (CustomTextView) view.findViewById(R.id.tvCalories);
        }

        // front nine without status 1, back nine all with status 1
        private boolean isFullGame(ArrayList<HoleScore> scoreHole) {
            // Reads indices 0 to 17, so callers pass only lists of exactly 18.
            for (int i = 0; i < 9; i++) {
                if (scoreHole.get(i).scored == 1) return false;
            }

            for (int i = 9; i < 18; i++) {
                if (scoreHole.get(i).scored != 1) return false;
            }
            return true;
        }

        /**
         * A true result means the round may not be deleted: confirmDeleteRound then shows the
         * cannot-delete notice. It is true only when the game is the one just before
         * courseInfo.nextGameId and isRefreshing reports true.
         */
        private boolean canDeleteRound(int gameId) {
            // For example, with nextGameId 42 and isRefreshing true, gameId 41 returns true and
            // the cannot-delete notice is shown; gameId 40 returns false.
            courseInfo = TaldaTraApp.getCourseDao().getCourseData(getContext());
            int id = courseInfo.nextGameId;
            AppState.getInstance().isRefreshing();
            if (courseInfo.nextGameId - 1 == gameId && AppState.getInstance().isRefreshing()) {
                return true;
            }
            return false;
        }

        // front nine all with status 1, back nine without status 1
        private boolean isBackNineOnly(ArrayList<HoleScore> scoreHole) {
            for (int i = 0; i < 9; i++) {
                if (scoreHole.get(i).scored != 1) return false;
            }

            for (int i = 9; i < 18; i++) {
                if (scoreHole.get(i).scored == 1) return false;
            }
            return true;
        }

        /**
         * An empty list returns true, so callers also require exactly nine entries.
         */
        private boolean isHalfGame(ArrayList<HoleScore> scoreHole) {
            for (int i = 0; i < scoreHole.size(); i++) {
                if (scoreHole.get(i).scored != 1) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_round_detail, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Guest users get the guest dialog instead of adding photos or sharing. Deleting has
            // no guest check and goes straight to confirmDeleteRound.
            switch (item.getItemId()) {
                case R.id.add_round_photos:
                    if (!TaldaTraApp.isTempUser()) {
                        Analytics.trackEvent("Round Photos");
                        showPhotoOptions();
                    } else {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showGuestDialog(getActivity(), 100, false);
                    }

                    break;
                case R.id.round_share:
                    if (!TaldaTraApp.isTempUser()) {
                        Analytics.trackEvent("Round Share");
                        shareScoreCard();
                    } else {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showGuestDialog(getActivity(), 100, false);
                    }
                    break;
                case R.id.delete_round:
                    Analytics.trackEvent("Delete Round");
                    confirmDeleteRound();
                    break;
            }

            // The super result is returned even when an item was handled here.
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            // Practice rounds cannot add photos, matching the hidden photo section.
            if (1 == roundType) {
                menu.removeItem(R.id.add_round_photos);
            }
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public void onClick(View view) {
            // One bundle is shared by all cases. Each case fills only the keys its target screen
            // reads.
            Bundle b = new Bundle();
            switch (view.getId()) {
                case R.id.tvLessonsAndAnalysisLbl:
                    if (!TaldaTraApp.isTempUser()) {
                        Analytics.trackEvent("Round View Digest");

                        // In the paused state, isGDAccess is true only when the current game is
                        // one of the first two game ids. If fewer than two ids come back, nothing
                        // opens.
                        if (AppState.getInstance().isPaused()) {
                            GameDao gameDao = new GameDao(requireActivity());
                            int firstTwoGameIds[] = gameDao.getFirstTwoGameIds();

                            if (firstTwoGameIds != null && firstTwoGameIds.length > 1) {
                                if (currentGameId == firstTwoGameIds[0] || currentGameId == firstTwoGameIds[1]) {
                                    AppState.getInstance().setDelay(currentGameId);
                                    b.putInt("GameId", currentGameId);
                                    b.putBoolean("isGDAccess", true);
                                    startActivityWithExtras(LessonsAndAnalysisDownloadActivity.class, b, false);
                                } else {
                                    AppState.getInstance().setDelay(currentGameId);
                                    b.putInt("GameId", currentGameId);
                                    b.putBoolean("isGDAccess", false);
                                    startActivityWithExtras(LessonsAndAnalysisDownloadActivity.class, b, false);
                                }
                            }
                        } else if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo()
                                .gdMembershipType == 3) {
                            AppState.getInstance().setDelay(currentGameId);
                            b.putInt("GameId", currentGameId);
                            b.putBoolean("isGDAccess", true);
                            startActivityWithExtras(LessonsAndAnalysisDownloadActivity.class, b, false);
                        } else {
                            AppState.getInstance().setDelay(currentGameId);
                            b.putInt("GameId", currentGameId);
                            b.putBoolean("isGDAccess", false);
                            startActivityWithExtras(LessonsAndAnalysisDownloadActivity.class, b, false);
                        }
                    } else {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showGuestDialog(requireActivity(), 100, false);
                    }
                    break;
                case R.id.tvScoreCardLbl:
                    if (!TaldaTraApp.isTempUser()) {
                        b = new Bundle();
                        // The score card opens read-only for this game, tagged as coming from
                        // round detail.
                        b.putBoolean("Isplay", false);
                        b.putInt("GameId", currentGameId);
                        b.putString("isFromTag", "RoundDetail");
                        startActivityWithExtras(ScoreCardActivity.class, b, false);
                    } else {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showGuestDialog(requireActivity(), 100, false);
                    }
                    break;
                case R.id.tvStatSummaryLbl:
                    if (!TaldaTraApp.isTempUser()) {
                        Analytics.trackEvent("Round Stats");
                        // setDelay is set to the current game before RoundStatsActivity opens, as
                        // in the lessons path.
                        AppState.getInstance().setDelay(currentGameId);
                        openScreen(RoundStatsActivity.class, false);
                    } else {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showGuestDialog(requireActivity(), 100, false);
                    }
                    break;
                case R.id.tvClubTrackingLbl:
                    if (!TaldaTraApp.isTempUser()) {
                        Analytics.trackEvent("Round Club Tracking");
                        Intent clubTracking = new Intent(requireActivity(), ClubTrackingActivity.class);
                        // Round info is queried again so the extras carry the stored course id,
                        // name and second course id. Tracking starts at hole 1.
                        String[] selectedTeeBoxRound = TaldaTraApp.getCourseDao().getRoundInfo(getContext(), currentGameId);
                        clubTracking.putExtra("holenumber", 1);
                        clubTracking.putExtra("currentGameId", currentGameId);
                        clubTracking.putExtra(getResources().getString(R.string.text_course_id), selectedTeeBoxRound[2]);
                        clubTracking.putExtra("courseName", selectedTeeBoxRound[1]);
                        clubTracking.putExtra("secondCourseId", selectedTeeBoxRound[3]);
                        startActivity(clubTracking);
                    } else {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showGuestDialog(requireActivity(), 100, false);
                    }
                    break;
                // Combining has no guest check. combineRounds shows a message when no candidate
                // rounds exist.
                case R.id.tvCombineLbl: {
                    combineRounds();
                }
                break;
                case R.id.llTeeBoxSelector:
                    if (!TaldaTraApp.isTempUser()) {
                        // The picker opens only after tee boxes have loaded. Its choice returns
                        // under request code 1 to onActivityResult.
                        if (teeBoxes != null && teeBoxes.size() > 0) {
                            ArrayList<String> teeBoxList = new ArrayList<>();
                            for (int i = 0;
                                 i < teeBoxes.size();
                                 i++) {
                                // Each entry is built as
                                // "name=rating/slope,womensRating/womensSlope", as the picker reads it, and the
                                // current tee box text is passed as "pos".
                                teeBoxList.add(teeBoxes.get(i).getName() + "=" + teeBoxes.get(i).getRating() + "/" + teeBoxes
                                        .get(i).getSlope() + "," + teeBoxes.get(i).getWomensRating() + "/" + teeBoxes.get(i).getWomensSlope());
                            }
                            b.putStringArrayList("teeBoxList", teeBoxList);
                            b.putString("pos", teeBoxView.getText().toString());
                            b.putInt("currentCourseId", courseId);
                            b.putString("isFromTag", "AddRound");
                            Intent noteIntent = new Intent();
                            noteIntent.setClass(getActivity(), PlayTeeBoxActivity.class);
                            noteIntent.putExtras(b);
                            startActivityForResult(noteIntent, 1);
                        } else {
                            DialogHelper.showAlert(getActivity(), "No information available");
                        }
                    } else {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showGuestDialog(requireActivity(), 100, false);
                    }
                    break;
                case R.id.llCaloriesBurned:
                    if (!TaldaTraApp.isTempUser()) {
                        Analytics.trackEvent("Calorie Counter Form");
                        // The calories screen receives the game id and the caller name.
                        b.putInt("gameId", currentGameId);
                        b.putString("isFrom", "RoundDetailActivity");
                        startActivityWithExtras(CaloriesBurnedActivity.class, b, false);
                    } else {
                        DialogHelper dialogHelper = new DialogHelper();
                        dialogHelper.showGuestDialog(requireActivity(), 100, false);
                    }
                    break;

            }
        }

        @Override
        public void onIndexPositive(int requestCode) {
            // Request 503 is the rationale dialog shown by requestCameraPermission. Its positive
            // button asks for the camera permission with code 3.
            if (503 == requestCode) {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.CAMERA, 3);
            }
        }

        private void showPhotoOptions() {
            // A title-less dialog with a transparent background offers camera, upload or cancel.
            // Each button dismisses the dialog after its action.
            Dialog selectDialog = new Dialog(requireContext(), R.style.UpgradeDialog);
            selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (selectDialog.getWindow() != null) {
                selectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            selectDialog.setContentView(R.layout.layout_dialog_play_camera_tap_popup);
            selectDialog.setCancelable(true);
            Button btnTakePhoto = selectDialog.findViewById(R.id.btnTakePhoto);
            Button btnUpload = selectDialog.findViewById(R.id.btnUpload);
            TextView tvCancel = selectDialog.findViewById(R.id.tvCancel);
            btnTakePhoto.setOnClickListener(view -> onTakePhotoClicked(selectDialog, view));
            btnUpload.setOnClickListener(view -> onUploadClicked(selectDialog, view));
            tvCancel.setOnClickListener(view -> onCancelClicked(selectDialog, view));
            selectDialog.show();
        }

        private void onTakePhotoClicked(Dialog dialog, View v) {
            // The camera path needs permission first, so it goes through requestCameraPermission
            // rather than opening the camera directly.
            fromCamera = false;
            requestCameraPermission();
            dialog.dismiss();
        }

        @Override
        public void onPhotoLongClicked(int position) {

        }

        @Override
        public void onResume() {
            super.onResume();
            // The no-photos label is shown only for normal rounds with an empty list.
            // LoadPhotosTask only ever hides it.
            if (photoPaths.size() > 0) {
                noPhotosView.setVisibility(View.GONE);
            } else {
                if (roundType == 0) { // normal round
                    noPhotosView.setVisibility(View.VISIBLE);
                }
            }
            showCalories();
            // Hole scores may change on other screens, so combine eligibility and calories are
            // recomputed each time the fragment resumes.
            updateCombineVisibility();
        }

        private void onUploadClicked(Dialog dialog, View view) {
            fromCamera = true;
            openGallery();
            dialog.dismiss();
        }

        private static void onCancelClicked(Dialog dialog, View view) {
            dialog.dismiss();
        }

        public void openCamera() {
            fromCamera = false;
            // The capture file is named by the current millisecond in the public DCIM directory.
            // cameraFile keeps it for handleCameraResult.
            String dir = Environment.DIRECTORY_DCIM;
            File saveDir = Environment.getExternalStoragePublicDirectory(dir);
            String fileName = System.currentTimeMillis() + ".jpg";
            cameraFile = new File(saveDir, fileName);
            // The camera is launched through the activity, so its result arrives in the activity
            // and comes back through onPhotoResult.
            CourseUtils.launchCamera(requireActivity(), cameraFile);
        }

        private void handleCameraResult() {
            try {
                // The shot is decoded with rotation applied and copied into the private "camera"
                // directory, the same place LoadPhotosTask reads from. The path and id are added
                // only if that copy exists. Any failure, including an unset cameraFile, is logged
                // and adds nothing.
                Bitmap image = CourseUtils.decodeRotatedBitmap(cameraFile.toString());
                if (image != null) {
                    String cacheName = "camera_" + System.currentTimeMillis() + ".jpg";
                    String path = BitmapUtils.saveBitmapToCache(requireActivity(), image, cacheName);
                    File cacheDir = requireActivity().getDir("camera", Context.MODE_PRIVATE);
                    File outFile = new File(cacheDir, cacheName);
                    if (outFile.exists()) {
                        photoPaths.add(path);
                        photoAdapter.notifyDataSetChanged();
                        addPhotoId(cacheName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPhotoClicked(int position) {
            // The full-screen viewer receives both parallel lists and the tapped position, so it
            // can report removals by photo id.
            Bundle b = new Bundle();
            b.putStringArrayList("images", photoPaths);
            b.putStringArrayList("photoIds", photoIds);
            b.putInt("position", position);
            b.putString("from_name", "RoundDetailActivity");
            startActivityWithExtras(MyPhotosFullScreenActivity.class, b, false);

        }

        private void confirmDeleteRound() {
            // The parsed id is kept in gameIdInt, because the delete happens later in
            // onDialogPositive.
            gameIdInt = NumberParser.parseInt(gameIdText);
            boolean canDelete = canDeleteRound(gameIdInt);
            if (canDelete) {
                DialogHelper.showNotice(getContext(), getString(R.string.cannot_delete_round_msg));
            } else {
                DialogHelper.showOkCancel(activity, this, getString(R.string.delete_round), getString(R.string.delete_round_confirm));
            }
        }

        @SuppressLint("NewApi")
        private void handlePickedImages(Intent data, int requestCode) {
            try {
                Uri imageUri = null;

                // A multi-select arrives as ClipData. Each item is resolved to a file path,
                // decoded, cached and recorded, and the adapter is refreshed once after the loop.
                if (null != data && (null != data.getClipData())) {
                    String path;
                    Bitmap bitmap;
                    ClipData clipData = data.getClipData();
                    int count = clipData.getItemCount();
                    for (int i = 0; i < count; i++) {
                        path = BitmapUtils.getRealPathFromUri(getContext(), clipData.getItemAt(i).getUri());
                        File file = new File(path);
                        if (file.exists()) {
                            bitmap = CourseUtils.decodeRotatedBitmap(file.toString());
                            if (bitmap != null) {
                                // Each cached copy is named "camera_" plus the current
                                // millisecond, matching the camera path.
                                String cacheName = "camera_" + System.currentTimeMillis() + ".jpg";
                                path = BitmapUtils.saveBitmapToCache(requireActivity(), bitmap, cacheName);
                                photoPaths.add(path);
                                addPhotoId(cacheName);
                            }
                        }
                    }
                    photoAdapter.notifyDataSetChanged();

                } else if (null != data && (null != data.getData())) {
                    if (requestCode == 10050) {
                        imageUri = data.getData();
                    } else {
                        imageUri = data.getData();
                        // For single picks other than request 10050, the granted read/write flags
                        // are kept as a persistable permission on the URI when one can be taken.
                        final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            requireActivity().getContentResolver().takePersistableUriPermission(imageUri, takeFlags);
                        } catch (SecurityException ignored) {
                        }
                    }
                    // A single pick is resolved the same way as one ClipData item and is skipped
                    // when no file exists at the resolved path.
                    String path = BitmapUtils.getRealPathFromUri(getContext(), imageUri);
                    File file = new File(path);
                    if (file.exists()) {
                        Bitmap bitmap = CourseUtils.decodeRotatedBitmap(file.toString());
                        if (bitmap != null) {
                            String cacheName = "camera_" + System.currentTimeMillis() + ".jpg";
                            path = BitmapUtils.saveBitmapToCache(requireActivity(), bitmap, cacheName);
                            photoPaths.add(path);
                            photoAdapter.notifyDataSetChanged();
                            addPhotoId(cacheName);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void requestCameraPermission() {
            // Granted permission opens the camera. If a rationale is due, dialog 503 is shown.
            // Otherwise the permission is requested with code 3, whose grant re-enters this method
            // and reaches openCamera.
            if (PermissionUtils.hasPermission(requireActivity(), Manifest.permission.CAMERA)) {
                openCamera();
            } else if (PermissionUtils.shouldShowRationale(requireActivity(), Manifest.permission.CAMERA)) {
                DialogHelper.showIndexDialog(getContext(),
                        503,
                        this,
                        getResources().getString(R.string.dialog_permission_title),
                        getResources().getString(R.string.alert_camera_access_permission),
                        getResources().getString(R.string.dialog_button_permission_retry),
                        getResources().getString(R.string.dialog_button_permission_cancel));
            } else {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.CAMERA, 3);
            }
        }

        private void openGallery() {
            // The picker is launched through the activity, so its result also travels through
            // onPhotoResult.
            CourseUtils.pickImages(requireActivity());
        }

        private void uploadScoreCard() {
            uploadMode = 120;
            UploadScoreCardTask task = new UploadScoreCardTask();
            // roundData is passed as the single varargs element, and the task reads it back as
            // data[0].
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{roundData});
        }

        private void shareScoreCard() {
            uploadScoreCard();
        }

        @Override
        public void onDialogItemSelected(final DialogType dialogType, int positiveIndex) {
            // Only the profile image pick dialog is handled. Index 0 opens the camera and any
            // other index opens the picker.
            if (dialogType == DialogType.DIALOG_ENUM_PROFILE_IMAGE_PICK) {
                if (positiveIndex == 0) {
                    openCamera();
                } else {
                    CourseUtils.pickImages(getActivity());
                }
            }
        }

        public void onInAppResult(int resultCode, Intent data) {
            Logger2.log(" onActivityResult IN_APP_REQUEST_CODE ");
            // The in-app result is logged and then passed to handleActivityResult with its result
            // code and data.
            handleActivityResult(resultCode, data);
        }

        public void onPhotoResult(int requestCode, int resultCode, Intent data) {
            // requireActivity throws IllegalStateException if the fragment is detached, before any
            // result is handled.
            requireActivity();
            if (resultCode == Activity.RESULT_OK) {
                // Code 10052 is treated as a camera capture and read from cameraFile. Any other
                // code is read from the returned intent.
                if (requestCode == 10052) {
                    handleCameraResult();
                } else {
                    handlePickedImages(data, requestCode);
                }
            }
        }

        @Override
        public void onDialogPositive(DialogType dialogType, String tag) {
            // The delete confirmation shown by confirmDeleteRound ends here. It deletes gameIdInt
            // whatever dialogType is passed.
            deleteRound(gameIdInt);
        }

        @Override
        public void onDialogNegative(DialogType dialogType) {
        }

        /**
         * The four known SKUs trigger a restore and any other SKU is ignored.
         * onRestorePurchase() takes this path rather than a new purchase.
         */
        @Override
        public void onRestorePurchase(String sku) {
            switch (sku) {
                case "golf_gd_sub_one_month":
                case "gd_yearly_subscription":
                case "glx_yearly_subscription_2016":
                case "glx_monthly_subscription_2016":
                    restorePurchases();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFirstPaymentOption() {
            // The first option buys the monthly SKU and the second the yearly one. Both go through
            // onPurchase's checks.
            onPurchase("glx_monthly_subscription_2016");
        }

        @Override
        public void onSecondPaymentOption() {
            onPurchase("glx_yearly_subscription_2016");
        }

        @Override
        public void onRestorePurchase() {
            // Restoring passes the monthly SKU, which is one of the four that
            // onRestorePurchase(String) accepts.
            onRestorePurchase("glx_monthly_subscription_2016");
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The stored activity is used by the image loaders, dialogs and survey loading.
            this.activity = (Activity) context;
        }

        @Override
        public void onAdConfigReceived(AdConfig adConfig) {
            // A null config, a null answers list or an empty answers list returns without showing
            // the survey.
            if ((null == adConfig) || (null == adConfig.getAnswers()) || (adConfig.getAnswers().isEmpty())) {
                return;
            }
            UpsellDialogs.showSurveyDialog(getActivity(), adConfig);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 is the tee box picker. The returned string is
            // read as "name=a/b" with a stored as rating and b as slope. For example,
            // "Blue=71.2/128" gives the name Blue, rating 71.2 and slope 128, saved with
            // teeBoxFlag 0.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
                selectedTeeBox = data.getExtras().getString("selectedTeeBox");
                // The game row for this game and course is loaded, given the picked tee box values
                // with teeBoxFlag 0, and saved before the label changes.
                Game game = TaldaTraApp.getCourseDao().findGame(currentGameId, courseId, getActivity());
                game.teeBoxName = selectedTeeBox.split("=")[0];
                game.rating = Double.parseDouble(selectedTeeBox.split("=")[1].split("/")[0]);
                game.slope = Double.parseDouble(selectedTeeBox.split("=")[1].split("/")[1]);
                game.teeBoxFlag = 0;
                TaldaTraApp.getCourseDao().updateGame(game, getActivity());
                if (selectedTeeBox != null) {
                    teeBoxView.setText(selectedTeeBox.split("=")[0]);
                }
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                loadRoundData();
                loadCourseDetails();
                startPhotoLoad();
                Intent updateGraphIntent = new Intent("update_graph");
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(updateGraphIntent);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Running tasks are cancelled but their static references are kept. The start methods
            // check the status before reusing them.
            if (photoLoadTask != null && photoLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
                photoLoadTask.cancel(true);
            }
            if (updateReceiver != null) {
                // The receiver is nulled after unregistering, so a repeated call skips this step.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
                updateReceiver = null;
            }
            if (courseLoadTask != null && courseLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
                courseLoadTask.cancel(true);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // When code 3 is granted, requestCameraPermission runs again and now finds the
            // permission, so it opens the camera. A denial does nothing.
            if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            }
        }

        @Override
        public void onPurchase(String sku) {
            switch (sku) {
                case "glx_yearly_subscription_2016":
                    // The yearly and monthly SKUs are blocked only when a session exists,
                    // championStatus is "1" and the session has not expired. Without a session the
                    // purchase starts.
                    if (AppState.getInstance().getSessionInfo() != null) {
                        if (!AppState.getInstance().getSessionInfo().championStatus.equals("1") || AppState.getInstance()
                                .getSessionInfo().expired) {
                            startPurchase("glx_yearly_subscription_2016");
                        } else {
                            DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_champion_info));
                        }
                    } else {
                        startPurchase("glx_yearly_subscription_2016");

                    }
                    break;
                case "glx_monthly_subscription_2016":
                    if (AppState.getInstance().getSessionInfo() != null) {
                        if (!AppState.getInstance().getSessionInfo().championStatus.equals("1") || AppState.getInstance()
                                .getSessionInfo().expired) {
                            startPurchase("glx_monthly_subscription_2016");
                        } else {
                            DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_champion_info));
                        }
                    } else {
                        startPurchase("glx_monthly_subscription_2016");

                    }
                    break;
                case "golf_gd_sub_one_month":
                    // The two membership SKUs are blocked when gdMembershipType is 2 or 3. An
                    // unknown SKU does nothing.
                    if (AppState.getInstance().getSessionInfo().gdMembershipType != 2 && AppState.getInstance().getSessionInfo()
                            .gdMembershipType != 3) {
                        startPurchase("golf_gd_sub_one_month");
                    } else {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_gd_member_info));
                    }
                    break;
                case "gd_yearly_subscription":
                    if (AppState.getInstance().getSessionInfo().gdMembershipType != 2 && AppState.getInstance().getSessionInfo()
                            .gdMembershipType != 3) {
                        startPurchase("gd_yearly_subscription");
                    } else {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_gd_member_info));
                    }
                    break;
                default:
            }
        }

        /**
         * Shows a progress dialog, finds or downloads the course header image off the main thread,
         * then displays it or the default image and starts the tee box load.
         */
        protected class LoadCourseImageTask extends AsyncTask<String, Void, String> {
            IndeterminateProgressDialog progressDialog;

            @Override
            protected String doInBackground(String... image) {
                String courseFileHeaderPath = requireActivity().getFilesDir() + "/CourseHeaderImages" + File.separator;
                // The local header image is named after the course id, so course 314 looks for
                // "314.jpg" in CourseHeaderImages.
                String imageName = courseId + ".jpg";
                boolean appFile = CourseUtils.fileExistsIn(courseFileHeaderPath, imageName);
                if (appFile) {
                    return imageName;
                }
                String imageUrl = GolfService.getCourseImageUrl(getContext(), String.valueOf(courseId));
                if (!imageUrl.isEmpty()) {
                    // A download is saved under the last path segment of its URL, so a URL ending
                    // in "/header.jpg" is saved as "header.jpg". A failed save returns "" and the
                    // default image is used.
                    String downloadedName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                    if (BitmapUtils.saveCourseHeaderImage(requireActivity(), downloadedName, imageUrl)) {
                        return downloadedName;
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String fileName) {
                super.onPostExecute(fileName);
                if (!fileName.isEmpty()) {
                    loadCourseHeaderImage(fileName);
                } else {
                    loadDefaultCourseImage();
                }

                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                // Practice rounds never load tee boxes, so teeBoxes stays null for them. Their tee
                // box row is hidden.
                if (1 != roundType) {
                    startSyncTask();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(getString(R.string.text_glx_progress));
                progressDialog.showIfNotShowing(getChildFragmentManager());
            }
        }

        /**
         * Builds photo lists in task-local fields on a worker thread, then swaps them into the
         * shared lists on the main thread, so the adapter never sees a partly filled list.
         */
        private class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
            private final ArrayList<String> loadedPaths = new ArrayList<>();
            private final ArrayList<String> loadedIds = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... args) {
                Cursor cursor = TaldaTraApp.database.rawQuery("SELECT PhotoId,FileName FROM CHPhotos where GameID="
                        + gameIdText + " AND CourseID=" + courseId, null);
                File cacheDir = requireActivity().getDir("camera", Context.MODE_PRIVATE);
                String cacheFileName;
                // To Store the photo ids
                while (cursor.moveToNext()) {
                    // An id is recorded for every row, but a path only when the cached file exists
                    // and loads as a thumbnail, so the two lists can differ in length.
                    loadedIds.add(cursor.getString(0));
                    cacheFileName = cursor.getString(1);
                    File outFile = new File(cacheDir, cacheFileName);
                    // show photo only if the file exists and is a valid image
                    if (outFile.exists() && CourseUtils.loadThumbnail(outFile.getAbsolutePath()) != null) {
                        loadedPaths.add(outFile.getAbsolutePath());
                    }
                }
                cursor.close();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The lists are cleared and refilled in place rather than replaced, so existing
                // references keep pointing at the current data.
                photoPaths.clear();
                photoPaths.addAll(loadedPaths);
                photoIds.clear();
                photoIds.addAll(loadedIds);
                // The no-photos label is only hidden here, never shown. onResume shows it for normal
                // rounds with an empty list.
                if (photoPaths.size() > 0 && roundType == 0) {
                    noPhotosView.setVisibility(View.GONE);
                }
                photoAdapter.notifyDataSetChanged();
            }
        }

        private class LoadTeeBoxesTask extends AsyncTask<Void, Void, Void> {
            IndeterminateProgressDialog progressDialog;

            @Override
            protected Void doInBackground(Void... args) {
                // The remote tee boxes are fetched on a worker thread. The local ones are added
                // later on the main thread.
                teeBoxes = GolfService.getTeeBoxes(requireActivity(), String.valueOf(courseId));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Custom tee boxes stored for this course are appended to the remote ones, then
                // the combined list is sorted and kept.
                ArrayList<ScoreItem> localTeeBoxes = TaldaTraApp.getScoreDao().getCourseTeeBoxes(courseId);
                for (int i = 0;
                     i < localTeeBoxes.size();
                     i++) {
                    teeBoxes.add(localTeeBoxes.get(i));
                }
                teeBoxes = CourseUtils.sortByScore(teeBoxes);

                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(getString(R.string.text_glx_progress));
                progressDialog.showIfNotShowing(getChildFragmentManager());
            }
        }

        /**
         * Builds the game XML and shares the round off the main thread. On success it marks the
         * game synced and, in mode 120, opens the share screen with a sentence and a score card
         * link.
         */
        private class UploadScoreCardTask extends AsyncTask<String[], Void, Boolean> {
            private String[] scoreCardData;
            IndeterminateProgressDialog progressDialog;

            @Override
            protected Boolean doInBackground(String[]... data) {
                scoreCardData = data[0];
                // The game XML is built before the share call is made.
                SyncManager.buildGameXmlForGame(getContext(), currentGameId, true);
                return GolfService.shareRound(requireActivity().getApplicationContext(), AppState.getInstance()
                                .getPageNote(),
                        AppState.getInstance().getPageLabel(),
                        AppState.getInstance().getPageId(),
                        AppState.getInstance().getBrandName(), AppState.getInstance().getBrandId(),
                        AppState
                                .getInstance()
                                .getBrandCode(), AppState.getInstance().getStoreName(),
                        AppState.getInstance().getPageLink(),
                        AppState.getInstance()
                                .getPageCaption(), null, 0, 0, 1, AppState.getInstance().getLastPosition(),
                        NumberParser.parseInt(gameIdText));
            }

            @Override
            protected void onPostExecute(Boolean transferResult) {
                super.onPostExecute(transferResult);
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                if (transferResult) {
                    // The sync flag is set only when the transfer succeeds. The sync state is
                    // refreshed only when AppState is enabled.
                    TaldaTraApp.getScoreDao().updateGameSyncFlag(currentGameId, true);
                    if (AppState.getInstance().enabled) {
                        TaldaTraApp.getScoreDao().refreshSyncState();
                    }

                    String playerHomeScore, playerStrokeCount;
                    if (uploadMode == 120) {
                        // get player name
                        String playerName = TaldaTraApp.getScoreDao().getPlayers("(1)").get(0).name;
                        playerStrokeCount = "https://scorecards.example/ScoreCardEmail.aspx?_r=" + AppState.getInstance().getPageImage
                                () + "&_g=" + gameIdText + "&_p=1";
                        // determine home / away score
                        if (homeScore <= 0 && secondScore > 0) {
                            playerHomeScore = playerName + " scored " + TaldaTraApp.getScoreDao().getSecondScore(gameIdText) + " at " + scoreCardData[1];
                        } else {
                            playerHomeScore = playerName + " scored " + TaldaTraApp.getScoreDao().getHomeScore(gameIdText) + " at " + scoreCardData[1];
                        }
                        shareRound(playerName, playerHomeScore, playerStrokeCount);

                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new IndeterminateProgressDialog();
                // Mode 120 shows the please-wait text, and any other mode shows the sync text.
                if (uploadMode == 120) {
                    progressDialog.setMessage(getString(R.string.text_glx_progress_please_wait));
                } else {
                    progressDialog.setMessage(getString(R.string.text_glx_sync_progress));
                }
                progressDialog.showIfNotShowing(getChildFragmentManager());
            }

        }
    }

    /**
     * Inner task of the activity. It syncs everything, dismisses its progress dialog, then shows
     * the review prompt under the same conditions as onBackPressed or finishes the activity.
     */
    public class SyncRoundTask extends AsyncTask<Void, Void, Void> {

        /**
         * The message is read when the task is constructed on the main thread, while the
         * activity's resources are available.
         */
        String progressMessage = getString(R.string.text_glx_sync_progress);
        IndeterminateProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... args) {
            // The sync runs on a worker thread, and the progress dialog is shown on the activity's
            // fragment manager.
            SyncManager.performSync(RoundDetailActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismissDialog();
            }
            if ((TaldaTraPrefs.getSkipCountPref(RoundDetailActivity.this) < 5) && (!TaldaTraPrefs
                    .isRoundEndNotification
                            (RoundDetailActivity.this)) && shouldPromptReview()) {
                showReviewPrompt();
            } else {
                // finish is called directly instead of super.onBackPressed, since the back press
                // that started the task has already returned.
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new IndeterminateProgressDialog();
            progressDialog.setMessage(progressMessage);
            progressDialog.showIfNotShowing(getSupportFragmentManager());
        }
    }


}
