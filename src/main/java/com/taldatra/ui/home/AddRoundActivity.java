/*
 * Lets the user enter a golf round by hand or edit a stored one. The activity hosts a single
 * retained fragment that reads the course and game from intent extras, shows the date, tee box,
 * score and photos, and writes the round to the local database. A new round is saved in two
 * chained steps: SaveRoundTask downloads the manual course, then SaveScoreTask creates the game,
 * player setting, hole stats and photo records. An edited round is written back by updateRound
 * when back is pressed. Static fields hold state shared by the activity, the fragment and its
 * tasks, and onCreateView starts the course image load, which then starts the tee box load.
 */
package com.taldatra.ui.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.more.MyPhotosFullScreenActivity;
import com.taldatra.ui.play.PlayTeeBoxActivity;
import com.taldatra.ui.scorecard.ScoreCardActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import app.adapter.PhotoGridAdapter;
import analytics.Analytics;
import broadcast.LocalBroadcast;
import listener.ActionListener;
import listener.ClubHost;
import app.db.tables.HoleDao;
import app.ui.dialog.CourseDownloadDialog;
import app.ui.dialog.IndeterminateProgressDialog;
import model.Champion;
import model.CourseData;
import model.Game;
import model.HoleRecord;
import model.HoleScore;
import model.Player;
import model.ScoreSetting;
import model.TeeBox;
import app.logging.Logger2;
import model.ScoreItem;
import app.export.GolfService;
import app.state.AppState;
import storage.AbstractDao;
import app.sync.SyncManager;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.BitmapUtils;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;
import app.util.PermissionUtils;

/**
 * Hosts AddRoundFragment under the tag "add_round_fragment" and lets the fragment veto the back
 * press. The static fields below are read and written by both the activity and the fragment's
 * tasks, so they act as one shared state for the current screen, and onCreate resets them.
 */
public class AddRoundActivity extends ToolbarActivity {
    /**
     * Id of the round created on this screen by saveRoundData, or -1 until a new round is saved.
     * updateRound deletes that game again on back, and the scorecard is opened with it.
     */
    static int currentGameId = -1;
    /**
     * True when the intent has no "gameId" extra, which means a new round. It is passed on to the
     * tee box and scorecard screens as "isFromTag" "AddRound", and as "RoundDetail" otherwise.
     */
    static boolean fromAddRound = false;
    /**
     * Set when a scorecard tap starts the save, so SaveScoreTask opens the scorecard instead of
     * finishing the activity.
     */
    static boolean openScorecardAfterSave = false;
    /**
     * Marks that a save was started or done, so the done action finishes instead of saving again,
     * and a later scorecard tap opens the scorecard directly.
     */
    static boolean roundSaved = false;
    /**
     * Game id as the raw string extra. It is parsed separately for loading scores, deleting and
     * sharing.
     */
    static String gameIdValue;

    /**
     * Adds the fragment only when none with the tag exists, so calling this on every onResume does
     * not stack copies. setRetainInstance keeps the same instance, with its fields and running
     * tasks, across configuration changes.
     */
    private void showAddRoundFragment() {
        FragmentManager fm = getSupportFragmentManager();
        AddRoundFragment fragment = (AddRoundFragment) fm.findFragmentByTag("add_round_fragment");
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment == null) {
            fragment = new AddRoundFragment();
            ft.replace(R.id.flFragmentContainer, fragment, "add_round_fragment");
            fragment.setRetainInstance(true);
            ft.commit();
        }
    }

    /**
     * Back goes through only when there is no fragment or updateRound returns true. It returns
     * false when an edited round has an empty score, which keeps the user on the screen with an
     * alert.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        AddRoundFragment fragment = (AddRoundFragment) fm.findFragmentByTag("add_round_fragment");
        if (fragment == null || fragment.updateRound()) {
            super.onBackPressed();
        }
    }

    /**
     * The extras bundle must be present. A missing "gameId" means add mode with the add-a-round
     * title, and a present one means edit mode with an empty title. The save flags and
     * currentGameId are reset here because they are static and would otherwise carry over from an
     * earlier use of the screen.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getIntent().getExtras().getString("gameId") == null) {
            setupTitleToolbar(getResources().getString(R.string.add_a_round), true);
            fromAddRound = true;
        } else {
            setupToolbarWithTitle(true, "", true, false, true);
            gameIdValue = getIntent().getExtras().getString("gameId");
            fromAddRound = false;
        }
        openScorecardAfterSave = false;
        roundSaved = false;
        currentGameId = -1;
    }

    /**
     * The fragment is attached here, after onCreate has set the static mode flags that it reads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showAddRoundFragment();
    }

    /**
     * Owns the whole screen. The field gameId is -1 in add mode and holds the edited game's id
     * otherwise, and most branches below choose their behaviour from it. onCreateView binds the
     * views, reads the extras and starts CourseImageTask, whose completion starts
     * LoadTeeBoxesTask, while setupPhotoList starts LoadPhotosTask.
     */
    @SuppressLint("ValidFragment")
    public static class AddRoundFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PhotoGridAdapter.Listener, ActionListener, ClubHost, View.OnFocusChangeListener {

        private CustomButton dateButton, teeBoxButton;
        private CustomTextView dateView, courseNameView, courseTypeView, secondCourseNameView, secondCourseTypeView, roundDateView, roundScoreView;
        private CustomTextView teeBoxView;
        private CustomEditText scoreEdit;
        private RelativeLayout progressHolder;
        private CustomImageView courseImageView;
        private RecyclerView photosRecycler;
        private LinearLayout photosLayout, scorecardLayout;
        private CustomTextView photosLabel;
        private ProgressBar progressBar;
        /**
         * File the camera app writes to. launchCamera sets it and handleCameraResult reads it when
         * request 10052 returns.
         */
        private File cameraFile;
        /**
         * Paths shown in the photo strip. LoadPhotosTask puts stored photos at the front and new
         * picks are appended, and the adapter holds this same list.
         */
        private ArrayList<String> imagePaths;
        /**
         * Photo ids as strings, filled from CHPhotos rows and by savePhotoRecord. They are passed
         * with the paths to the full-screen viewer.
         */
        private ArrayList<String> photoIds;
        /**
         * File names of photos added during this visit. saveRoundData writes a CHPhotos row for
         * each once a new round has its id.
         */
        private ArrayList<String> pendingImageNames;
        private PhotoGridAdapter photoAdapter;
        /**
         * The three task references are static, so a later fragment instance can cancel a task
         * that an earlier one started.
         */
        private static LoadPhotosTask photosTask;
        private static LoadTeeBoxesTask teeBoxesTask;
        private static SaveScoreTask saveTask;
        /**
         * holeMode and roundType are copied into the game's manual, scored, practice and
         * tournament fields on save, and this class only reads them.
         */
        public int holeMode = 1;
        public int roundType = 0;
        /**
         * Selected tee box string. The save code takes the name before "=", the rating before "/"
         * and the slope after it. It is static, so it survives fragment recreation.
         */
        private static String teeBoxSelection;
        /**
         * Only index 0 is filled, with the course id extra, and the array is handed to
         * ShareRoundTask.
         */
        private String[] courseIds = new String[3];
        final int CAMERA_PERMISSION = 503;
        /**
         * Read from the game details in loadExistingScores and stored in each CHPhotos row that
         * savePhotoRecord writes.
         */
        private int roundCategory = 0;
        /**
         * Null until LoadTeeBoxesTask has run, and the tee box button opens nothing while it is
         * null.
         */
        private ArrayList<ScoreItem> teeBoxes = null;
        /**
         * Static chosen day. In add mode it is null until the user picks one, and both save paths
         * refuse to start without it.
         */
        private static Calendar selectedDate;
        private int gameId = -1;
        private String gameDate;
        private Game currentGame = null;
        private String secondCourseId, courseType;
        private Activity activity;
        /**
         * deleteGameId is set by confirmDelete and consumed by onDialogPositive.
         */
        private int courseId, holeCount, deleteGameId = 0;
        /**
         * syncMode decides the ShareRoundTask progress text and whether a successful share goes on
         * to the share screen. startShareTask resets it to the default.
         */
        private final int defaultSyncId = 120;
        private int syncMode = defaultSyncId;
        private CourseData course;
        private int gameIdValueInt = 0;
        /**
         * Scores read for the game through getPlayerByName and getProfileByName. totalScore is the
         * value that gets displayed.
         */
        private int frontScore = 0, backScore = 0, totalScore = 0;
        private Bitmap cachedBitmap = null;
        private Handler handler = new Handler();
        /**
         * Set in saveRoundData from the edit course's hole list. After a save the scorecard opens
         * only when holes were found.
         */
        int playerCount = 0;
        boolean hasPlayers = false;
        /**
         * True after SaveRoundTask fails, so that the next positive dialog answer resets the save
         * flags instead of deleting the round.
         */
        boolean saveFailed = false;
        private boolean receiverRegistered = false;

        /**
         * Also loads the course data whose nextGameId isRoundInUse reads and saveRoundData
         * advances. The views must be bound before readArguments writes into them.
         */
        private void bindViews(View v) {
            course = TaldaTraApp.getSessionManager().loadProfile(getContext());
            dateButton = v.findViewById(R.id.btnDateSelector);
            dateView = v.findViewById(R.id.tvDate);
            courseNameView = v.findViewById(R.id.tvCourseName);
            roundDateView = v.findViewById(R.id.tvRoundDate);
            roundScoreView = v.findViewById(R.id.tvRoundScore);
            teeBoxView = v.findViewById(R.id.tvTeeBox);
            teeBoxButton = v.findViewById(R.id.btnTeeBoxSelector);
            progressHolder = v.findViewById(R.id.rlProgressHolder);
            scoreEdit = v.findViewById(R.id.etScore);
            progressBar = v.findViewById(R.id.pbProgress);
            courseImageView = v.findViewById(R.id.ivCourseImage);
            photosLayout = v.findViewById(R.id.llAddRoundPhotos);
            photosRecycler = v.findViewById(R.id.rvRoundphotos);
            photosLabel = v.findViewById(R.id.tvRoundPhotosLbl);
            courseTypeView = v.findViewById(R.id.tvCourseType);
            secondCourseNameView = v.findViewById(R.id.tvSecondCourseName);
            secondCourseTypeView = v.findViewById(R.id.tvSecondCourseType);
            scorecardLayout = v.findViewById(R.id.llScorecard);
        }

        /**
         * Runs on SaveScoreTask's worker thread. It ensures a Champion row for the main course
         * and, when a second course id is present, for that course too, named from the
         * "secondCourseName" extra.
         */
        private void saveCourse() {
            ensureCourse(courseId);
            if (secondCourseId != null && secondCourseId.length() > 0) {
                int cId = NumberParser.parseInt(secondCourseId);
                String name = getActivity().getIntent().getExtras().getString("secondCourseName");
                ensureCourseNamed(cId, name);
            }
        }

        /**
         * A round counts as in use when it is the session's active game, or when it is the latest
         * created game (nextGameId minus one) while a refresh is running. Example: with nextGameId
         * 15 and a refresh in progress, game 14 cannot be deleted but game 13 can.
         */
        private boolean isRoundInUse(int gameID) {
            int activeGameID = TaldaTraApp.getSessionManager().getActiveGameId();
            int nextGameId = course.nextGameId;
            boolean refreshing = AppState.getInstance().isRefreshing();
            int sessionGameID = TaldaTraApp.getSessionManager().getActiveGameId();
            return (sessionGameID == gameID) || (((course.nextGameId - 1) == gameID) && AppState.getInstance().isRefreshing());
        }

        /**
         * The camera choice goes through the permission check before anything launches, and the
         * popup closes either way.
         */
        private void onCameraChosen(Dialog dialog, View view) {
            fromCamera = false;
            checkCameraPermission();
            dialog.dismiss();
        }

        /**
         * Opens the system picker, which can return one image or several.
         */
        private void onGalleryChosen(Dialog dialog, View view) {
            fromCamera = true;
            openGallery();
            dialog.dismiss();
        }

        private static void dismissDialog(Dialog dialog, View view) {
            dialog.dismiss();
        }

        /**
         * Fallback when no course header image is available: shows the overview image from the
         * files directory. Nothing changes if that file cannot be decoded.
         */
        private void loadDefaultCourseImage() {
            String imagePath = getActivity().getFilesDir() + "/course_default" + File.separator + "course_overview.jpg";
            Bitmap defaultImage = BitmapUtils.loadImageFile(getActivity(), imagePath);
            if (defaultImage != null) {
                CustomImageView iImage = activity.findViewById(R.id.ivCourseImage);
                iImage.setImageBitmap(defaultImage);
            }
        }

        /**
         * Shows a header image that CourseImageTask saved under CourseHeaderImages, looked up by
         * the file name the task returned.
         */
        private void loadCourseImage(String url) {
            String imagePath = getActivity().getFilesDir() + "/CourseHeaderImages" + File.separator + url;
            Bitmap defaultImage = BitmapUtils.loadImageFile(getActivity(), imagePath);
            if (defaultImage != null) {
                CustomImageView iImage = activity.findViewById(R.id.ivCourseImage);
                iImage.setImageBitmap(defaultImage);
            }
        }

        /**
         * Listens for three local broadcast actions: a removed photo, score changes and an added
         * tee box. receiverRegistered lets onDestroyView unregister exactly once.
         */
        private void registerReceiver() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("add_round_image_removed");
            intentFilter.addAction("UPDATE_SCORE_CHANGES");
            intentFilter.addAction("update_teebox");
            LocalBroadcast.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
            receiverRegistered = true;
        }

        /**
         * The next photo id is one above the largest PhotoId in CHPhotos, so a largest value of 7
         * gives 8, and it stays 1 when the query yields no row. The six columns are the id, file
         * name, game id, roundCategory and two zeros. The id is also appended to photoIds so the
         * viewer receives it.
         */
        private void savePhotoRecord(String fileName, int gameId) {
            String sql = "SELECT max(PhotoId) FROM CHPhotos";
            Cursor c = TaldaTraApp.database.rawQuery(sql, null);
            int id = 1;
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                id = c.getInt(0) + 1;
            }
            if (c != null) c.close();
            String formatSql = "INSERT INTO CHPhotos VALUES (?,?,?,?,?,?)";
            TaldaTraApp.database.execSQL(formatSql,
                    new String[]{
                            id + "", fileName, gameId + "", roundCategory + "", "0",
                            "0"
                    });
            photoIds.add(String.valueOf(id));
        }

        private void showCourseName() {
            courseNameView.setText(courseType);
        }

        /**
         * Stores the calendar as the selected date and shows it as the full month name, the day, a
         * comma and the year.
         */
        private void showDate(Calendar c) {
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            Date date = c.getTime();
            selectedDate = c;
            CharSequence monthName = DateFormat.format("MMMM", date);
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EE", Locale.ENGLISH); // the day of the week abbreviated
            String dayofTheWeek = simpleDateformat.format(date.getTime());
            dateView.setText(monthName + " " + day + ", " + year);
        }

        /**
         * Fills the summary date as MM/dd/yyyy. Only edit mode calls this, because add mode hides
         * the summary views.
         */
        private void showRoundDate(Calendar calendar) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            String strdate = sdf.format(calendar.getTime());
            roundDateView.setText(strdate);
        }

        /**
         * Reads the extras in a fixed order: game id string, course id and type, optional second
         * course, then either add-mode defaults or the stored game. For a stored game it rebuilds
         * teeBoxSelection as "name=rating / slope". For example, Blue with 71.2 and 128 gives
         * "Blue=71.2 / 128", which the save parser splits back into those numbers because
         * Double.valueOf ignores the surrounding spaces.
         */
        private void readArguments() {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                gameIdValue = bundle.getString("gameId");
                gameIdValueInt = NumberParser.parseInt(gameIdValue);
            }
            if (getActivity().getIntent().getExtras() != null) {
                courseIds[0] = getActivity().getIntent().getExtras().getString(getResources().getString(R.string.text_course_id));
                courseType = getActivity().getIntent().getExtras().getString(getResources().getString(R.string.text_type));
                courseId = NumberParser.parseInt(getActivity().getIntent().getExtras().getString(getResources().getString(R.string.text_course_id)));
                secondCourseId = getActivity().getIntent().getExtras().getString("secondCourseId");
                // The second course name is shown only when its id parses above 0 and a non-empty
                // name came with it.
                if (secondCourseId != null && NumberParser.parseInt(secondCourseId) > 0) {
                    String name = getActivity().getIntent().getExtras().getString("secondCourseName");
                    if (name != null && name.length() > 0) {
                        secondCourseNameView.setText(name);
                        courseTypeView.setVisibility(View.VISIBLE);
                        secondCourseTypeView.setVisibility(View.VISIBLE);
                        secondCourseNameView.setVisibility(View.VISIBLE);
                    }
                }

                if (getActivity().getIntent().getExtras().getString("gameId") == null) {
                    gameId = -1;
                    currentGame = null;
                    // holeCount is taken from the extras only in add mode.
                    holeCount = getActivity().getIntent().getExtras().getInt(getResources().getString(R.string.text_hole_count));
                } else {
                    gameId = NumberParser.parseInt(getActivity().getIntent().getExtras().getString("gameId"));
                    currentGame = TaldaTraApp.getSessionManager().getGame(gameId, courseId, getActivity());
                    gameDate = getActivity().getIntent().getExtras().getString("gameDate");
                    teeBoxSelection = currentGame.teeBoxName + "=" + currentGame.rating + " / " + currentGame.slope;
                    scoreEdit.setText(String.valueOf(currentGame.score));
                    roundScoreView.setText(String.valueOf(currentGame.score));
                    scoreEdit.setSelection(scoreEdit.getText().length());
                    teeBoxView.setText(currentGame.teeBoxName);
                    // An empty tee box name shows the "optional" text, which the save code treats
                    // as no tee box chosen.
                    if (teeBoxView.getText().length() == 0) {
                        teeBoxView.setText(getResources().getString(R.string.optional));
                    }
                }
            }
        }

        /**
         * The fragment handles clicks on the date, tee box, photos and scorecard areas, and focus
         * changes on the score field.
         */
        private void setListeners() {
            dateButton.setOnClickListener(this);
            teeBoxButton.setOnClickListener(this);
            photosLayout.setOnClickListener(this);
            scorecardLayout.setOnClickListener(this);
            scoreEdit.setOnFocusChangeListener(this);
        }

        /**
         * Three outcomes. If the permission is held, the camera launches. In the rationale case a
         * retry dialog appears, and its positive answer in onIndexPositive makes the request.
         * Otherwise the permission is requested at once with code 3. A grant returns in
         * onRequestPermissionsResult, which calls this method again and so reaches the first
         * branch.
         */
        private void checkCameraPermission() {
            if (PermissionUtils.hasPermission(getActivity(), "android.permission.CAMERA")) {
                launchCamera();
            } else if (PermissionUtils.shouldShowRationale(getActivity(), "android.permission.CAMERA")) {

                String strTitle = getResources().getString(R.string.dialog_permission_title);
                String strMsg = getResources().getString(R.string.alert_camera_access_permission);
                String strYes = getResources().getString(R.string.dialog_button_permission_retry);
                String strNo = getResources().getString(R.string.dialog_button_permission_cancel);

                DialogHelper.showIndexDialog(getContext(), CAMERA_PERMISSION, this, strTitle, strMsg, strYes, strNo);
            } else {
                PermissionUtils.requestFragmentPermission(this, "android.permission.CAMERA", 3);
            }
        }

        /**
         * Reacts only to the camera rationale dialog, identified by CAMERA_PERMISSION.
         */
        public @Override void onIndexPositive(int requestId) {
            if (CAMERA_PERMISSION == requestId) {
                PermissionUtils.requestFragmentPermission(this, "android.permission.CAMERA", 3);
            }
        }

        public @Override void onDialogItemSelected(DialogType type, int result) {
            //By default no action performed
        }

        public @Override void onDialogNegative(DialogType type) {
            //No action performed
        }

        private void openGallery() {
            pickImages();
        }

        /**
         * On API 33 and later the photo picker allows up to 10 images and answers with code 10050.
         * Earlier versions use ACTION_PICK on external images with multi-select and code 10051.
         * onActivityResult sends both codes to handleImageResult.
         */
        public void pickImages(){

            Intent galleryIntent;
            int REQ_PHOTO;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                galleryIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                galleryIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10);
                galleryIntent.setType("image/*");
                REQ_PHOTO = 10050;
            }else {
                galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                REQ_PHOTO = 10051;
            }

            startActivityForResult(galleryIntent, REQ_PHOTO);

        }

        private void shareRound() {
            startShareTask();
        }

        /**
         * Resets syncMode, so ShareRoundTask shows the please-wait text and opens the share screen
         * after a successful upload.
         */
        private void startShareTask() {
            syncMode = defaultSyncId;
            new ShareRoundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{courseIds});
        }

        /**
         * Edit mode hides the add-photos row, and LoadPhotosTask shows it again only in add mode.
         */
        private void hidePhotosLayout() {
            photosLayout.setVisibility(View.GONE);
        }

        /**
         * In add mode there is no stored score or date yet, so the summary fields are made
         * invisible but keep their layout space.
         */
        private void hideRoundSummaryViews() {
            roundScoreView.setVisibility(View.INVISIBLE);
            roundDateView.setVisibility(View.INVISIBLE);
        }

        /**
         * Edit mode only. Index 3 of the game's course info is the second course id, shown by name
         * when one is found, and index 2 becomes roundCategory. Front and back scores are fetched
         * with the game id string and reduced to totalScore.
         */
        private void loadExistingScores() {
            if (TaldaTraApp.getSessionManager() != null) {
                gameIdValueInt = NumberParser.parseInt(gameIdValue);
                String[] gameDetails = TaldaTraApp.getSessionManager().getCourseInfo(getContext(), gameIdValueInt);
                String secondCourseId = gameDetails[3];
                if (secondCourseId != null && secondCourseId.length() > 0) {
                    String name = TaldaTraApp.getSessionManager().getCourseName(getActivity(), NumberParser.parseInt(gameDetails[3]));
                    if (name != null && name.length() > 0) {
                        secondCourseNameView.setText(name);
                        courseTypeView.setVisibility(View.VISIBLE);
                        secondCourseTypeView.setVisibility(View.VISIBLE);
                        secondCourseNameView.setVisibility(View.VISIBLE);
                    }
                }

                Object frontObj = TaldaTraApp.getGolfDataStore().getPlayerByName(gameIdValueInt + "");
                Object backObj = TaldaTraApp.getGolfDataStore().getProfileByName(gameIdValueInt + "");

                String frontString = frontObj.toString();
                String backString = backObj.toString();
                // Any parse failure is swallowed and leaves the earlier score fields as they were.
                try {
                    roundCategory = NumberParser.parseInt(gameDetails[2]);
                    if ((frontString != null && frontString.length() > 0) || (backString != null && backString.length() > 0)) {
                        frontScore = NumberParser.parseInt(frontString);
                        backScore = NumberParser.parseInt(backString);
                    }
                    // The front value is used unless it is 0 or less while the back value is
                    // positive. Front 40 with back 44 gives 40, and front 0 with back 42 gives 42.
                    if (frontScore > 0 || backScore <= 0) totalScore = frontScore;
                    else totalScore = backScore;

                } catch (Exception ex) {
                }
            }

        }

        /**
         * Creates the three photo lists before LoadPhotosTask and the pick handlers use them. The
         * adapter shares imagePaths, so any change followed by notifyDataSetChanged shows in the
         * strip.
         */
        private void setupPhotoList() {
            photosRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            photoIds = new ArrayList<>();
            imagePaths = new ArrayList<>();
            pendingImageNames = new ArrayList<>();
            photoAdapter = new PhotoGridAdapter(imagePaths, getActivity());
            photoAdapter.setListener(this);
            photosRecycler.setAdapter(photoAdapter);
            startPhotoLoad();
        }

        /**
         * An unfinished save is cancelled before a fresh one starts, so the static reference
         * always points at the newest SaveScoreTask.
         */
        private void startSaveTask() {
            if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
                saveTask.cancel(true);
                saveTask = null;
            }
            saveTask = new SaveScoreTask();
            saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Cancels a running tee box load before starting a new one, which then replaces the
         * teeBoxes list.
         */
        private void startTeeBoxLoad() {
            if (teeBoxesTask != null && teeBoxesTask.getStatus() != AsyncTask.Status.FINISHED) {
                teeBoxesTask.cancel(true);
                teeBoxesTask = null;
            }
            teeBoxesTask = new LoadTeeBoxesTask();
            teeBoxesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Same replace-the-running-task pattern for the stored photo load.
         */
        private void startPhotoLoad() {
            if (photosTask != null && photosTask.getStatus() != AsyncTask.Status.FINISHED) {
                photosTask.cancel(true);
                photosTask = null;
            }
            photosTask = new LoadPhotosTask();
            photosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        /**
         * Inserts a Champion for the course id only when no row with that CourseID exists, so
         * repeated saves add no duplicates. It is named with the course type text and carries the
         * page title and url from AppState.
         */
        private void ensureCourse(int cId) {
            String wCond = "CourseID = " + cId;
            ArrayList<Champion> p = TaldaTraApp.getGolfDataStore().getChampionsWhere(wCond, null, null);
            if (p.size() == 0) {
                Champion champion = new Champion();
                champion.courseId = cId;
                champion.name = courseType;
                champion.pageTitle = AppState.getInstance().getPageTitle();
                champion.pageUrl = AppState.getInstance().getPageUrl();
                TaldaTraApp.getGolfDataStore().saveChampion(champion);
            }
        }

        /**
         * Same check-then-insert as ensureCourse, but with the given name, and used for the second
         * course.
         */
        private void ensureCourseNamed(int cId, String name) {
            String wCond = "CourseID = " + cId;
            ArrayList<Champion> p = TaldaTraApp.getGolfDataStore().getChampionsWhere(wCond, null, null);
            if (p.size() == 0) {
                Champion champion = new Champion();
                champion.courseId = cId;
                champion.name = name;
                champion.pageTitle = AppState.getInstance().getPageTitle();
                champion.pageUrl = AppState.getInstance().getPageUrl();
                TaldaTraApp.getGolfDataStore().saveChampion(champion);
            }
        }

        /**
         * Shows the take-photo, upload and cancel popup on a transparent window. Each button
         * closes the dialog through the handlers above.
         */
        private void showPhotoOptions() {

            final Dialog dialog = new Dialog(requireContext(), R.style.UpgradeDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            
            dialog.setContentView(R.layout.layout_dialog_play_camera_tap_popup);
            dialog.setCancelable(true);
            
            Button cameraBtn =  dialog.findViewById(R.id.btnTakePhoto);
            Button galleryBtn =  dialog.findViewById(R.id.btnUpload);
            TextView cancelBtn =  dialog.findViewById(R.id.tvCancel);
            
            cameraBtn.setOnClickListener(e -> onCameraChosen(dialog, e));
            galleryBtn.setOnClickListener(e -> onGalleryChosen(dialog, e));
            cancelBtn.setOnClickListener(e -> dismissDialog(dialog, e));

            dialog.show();
        }
        private boolean fromCamera = false;

        /**
         * Turns each picked content uri into a file path, decodes it with rotation applied, saves
         * a copy named "camera_" plus the current milliseconds, and adds that copy to the strip.
         * In edit mode the CHPhotos row is written at once, and the name is also queued in
         * pendingImageNames. Items without a file or that fail to decode are skipped. An exception
         * is printed and stops the remaining items.
         */
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.KITKAT)
        private void handleImageResult(Intent data, int requestCode) {
            try {
                if (data != null && data.getClipData() == null && data.getData() != null) {
                    Uri imageUri;
                    // Results from the API 33 picker (10050) are used directly. The older
                    // ACTION_PICK result (10051) first tries to take its granted read/write flags
                    // as a persistable permission, and is used as is when none can be taken.
                    if (requestCode == 10050) {
                        imageUri = data.getData();
                    } else {
                        imageUri = data.getData();
                        int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            getActivity().getContentResolver().takePersistableUriPermission(imageUri, takeFlags);
                        } catch (SecurityException ignored) {
                        }
                    }

                    String realPath = BitmapUtils.getRealPathFromUri(getContext(), imageUri);
                    File file = new File(realPath);
                    if(file.exists()) {
                        Bitmap imageBitmap = CourseUtils.decodeRotatedBitmap(file.toString());
                        if (imageBitmap != null) {
                            String fileName = "camera_" + System.currentTimeMillis() + ".jpg";
                            String filePath = BitmapUtils.saveBitmapToCache(getActivity(), imageBitmap, fileName);
                            imagePaths.add(filePath);
                            photoAdapter.notifyDataSetChanged();
                            if (gameId != -1) {
                                savePhotoRecord(fileName, gameId);
                            }
                            pendingImageNames.add(fileName);
                        }
                    }

                } else if (data != null && data.getClipData() != null) {
                    // Several images picked at once in the system gallery
                    ClipData imageClipData = data.getClipData();
                    int itemCount = imageClipData.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        ClipData.Item imagesItem = imageClipData.getItemAt(i);
                        Uri uri = imagesItem.getUri();
                        String realPath = BitmapUtils.getRealPathFromUri(getContext(), uri);
                        File file = new File(realPath);
                        if(file.exists()) {
                            Bitmap imageBitmap = CourseUtils.decodeRotatedBitmap(file.toString());
                            if (imageBitmap != null) {
                                String fileName = "camera_" + System.currentTimeMillis() + ".jpg";
                                String filePath = BitmapUtils.saveBitmapToCache(getActivity(), imageBitmap, fileName);
                                imagePaths.add(filePath);
                                if (gameId != -1) {
                                    savePhotoRecord(fileName, gameId);
                                }
                                pendingImageNames.add(fileName);
                            }
                        }
                    }

                    photoAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Decodes the file the camera wrote and stores a copy through saveBitmapToCache. The copy
         * is added only if a file of that name exists in the private "camera" directory, which is
         * the directory LoadPhotosTask reads from.
         */
        private void handleCameraResult() {
            try {
                String bmpname = cameraFile.toString();
                Bitmap imageBitmap = CourseUtils.decodeRotatedBitmap(bmpname);
                if (imageBitmap != null) {
                    String fileName = "camera_" + System.currentTimeMillis() + ".jpg";
                    String filePath = BitmapUtils.saveBitmapToCache(getActivity(), imageBitmap, fileName);
                    File dir = requireActivity().getDir("camera", Context.MODE_PRIVATE);
                    File fullPath = new File(dir, fileName);
                    if (fullPath.exists()) {
                        imagePaths.add(filePath);
                        if (gameId != -1) {
                            savePhotoRecord(fileName, gameId);
                        }
                        photoAdapter.notifyDataSetChanged();
                        pendingImageNames.add(fileName);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        /**
         * Routes results by request code. Code 1 is the tee box picker and needs data. Code 10052
         * is the camera, whose output is cameraFile rather than data. Any other successful code is
         * treated as an image pick. The tee box view shows only the part before "=", so
         * "Blue=71.2/128" shows as "Blue".
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
                teeBoxSelection = data.getExtras().getString("selectedTeeBox");
                if (teeBoxSelection != null) {
                    teeBoxView.setText(teeBoxSelection.split("=")[0]);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 10052) {
                    handleCameraResult();
                } else {
                    handleImageResult(data, requestCode);
                }
            }
        }
        /**
         * The photo goes to a new timestamp-named jpg in the public DCIM directory. It is shared
         * with the camera app through the FileProvider authority made of the package name plus
         * ".provider", and the result returns as 10052.
         */
        public void launchCamera() {
            fromCamera = false;
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File photoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            cameraFile = new File(photoDirectory, String.valueOf(System.currentTimeMillis()) + ".jpg");
            Uri photoi = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", cameraFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoi);
            startActivityForResult(cameraIntent, 10052);
        }

        /**
         * Opens on the selected day, or on today when none is chosen yet, and the answer comes
         * back in onDateSet.
         */
        private void showDatePicker() {
            Calendar c = Calendar.getInstance();
            int year = (selectedDate == null) ? c.get(Calendar.YEAR) : selectedDate.get(Calendar.YEAR);
            int month = (selectedDate == null) ? c.get(Calendar.MONTH) : selectedDate.get(Calendar.MONTH);
            int day = (selectedDate == null) ? c.get(Calendar.DAY_OF_MONTH) : selectedDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            dialog.show();
            Analytics.track("Add Round Date");
        }

        /**
         * Remembers which game to delete. The OK answer arrives in onDialogPositive, which removes
         * the game and closes the screen.
         */
        private void confirmDelete() {
            deleteGameId = NumberParser.parseInt(gameIdValue);
            DialogHelper.showOkCancel(activity, this, getString(R.string.delete_round), getString(R.string.delete_round_confirm));
        }

        /**
         * Starts the two-step save only when both a score and a date are present. Otherwise the
         * alert names a missing date first and a missing score second.
         */
        private void saveRound() {
            Analytics.track("Add Round Save");
            if (scoreEdit.getText().length() > 0 && selectedDate != null) {
                Analytics.track("Add Round Score");
                SaveRoundTask saveRoundTask = new SaveRoundTask();
                saveRoundTask.execute();
            } else {

                String error = (selectedDate == null) ? getString(R.string.select_date) : getString(R.string.enter_score);
                DialogHelper.showAlert(getActivity(), error);
            }
        }

        /**
         * Opens the share screen in mode 20 with the message, the scorecard link, and the date,
         * score and course name as currently displayed.
         */
        private void shareScore(String playername, String msg, String scorecardUrl) {
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 20);
            bundle.putString("message", msg);
            bundle.putString("url", scorecardUrl);
            bundle.putString("date", roundDateView.getText().toString().trim());
            bundle.putString("score", roundScoreView.getText().toString().trim());
            bundle.putString("name", courseNameView.getText().toString().trim());
            startActivityWithExtras(ShareTaldaTraActivity.class, bundle, false);
        }

        /**
         * Shows the photo strip and its label only when there are paths. onStart runs after
         * onCreateView, so imagePaths already exists here.
         */
        @Override
        public void onStart() {
            super.onStart();
            if (imagePaths.size() <= 0) {
                photosRecycler.setVisibility(View.GONE);
                photosLabel.setVisibility(View.GONE);
            } else if (imagePaths.size() > 0) {
                photosRecycler.setVisibility(View.VISIBLE);
                photosLabel.setVisibility(View.VISIBLE);
            }
        }

        /**
         * One callback serves two dialogs. After a failed save it only clears the flags, so the
         * user can try again. Otherwise it confirms the delete: the round is removed unless it is
         * in use, and the activity finishes in both cases.
         */
        @Override
        public void onDialogPositive(DialogType type, String input) {
            if(saveFailed) {
                saveFailed = false;
                openScorecardAfterSave = false;
                roundSaved = false;
            } else {
                deleteRound(deleteGameId);
                deleteGameId = 0;
                getActivity().finish();
            }
        }

        /**
         * Back handler. In edit mode it requires a score and copies the date, score, mode flags
         * and tee box into currentGame, then compares them with the stored game. If nothing
         * differs it finishes without writing. Otherwise it updates the game, broadcasts
         * "update_graph", sets RESULT_OK and finishes. In add mode a round already saved here is
         * deleted with its stats and round data, and two broadcasts go out. It returns false only
         * after the empty-score alert.
         */
        public boolean updateRound() {
            if (gameId != -1) {
                String date1 = "";
                String date2 = "";
                int score1 = 0;
                int score2 = 0;
                String teebox1 = "";
                String teebox2 = "";
                double slope = 0;
                double rating = 0;
                double slope2 = 0;
                double rating2 = 0;

                if (scoreEdit.getText().length() > 0) {
                    // In edit mode onCreateView sets selectedDate from the stored game date, so it
                    // is present here.
                    currentGame.startDate = CourseUtils.formatIsoDate(selectedDate.getTime());
                    currentGame.endDate = CourseUtils.formatIsoDate(selectedDate.getTime());
                    currentGame.score = NumberParser.parseInt(scoreEdit.getText().toString());
                    currentGame.isPractice = roundType;
                    currentGame.isManualRound = holeMode;
                    currentGame.scored = holeMode;
                    currentGame.isTournamentGame = roundType;
                    currentGame.syncStatus = 0;
                    // The "optional" text means no tee box, and slope and rating are then zero.
                    // For "Blue=71.2 / 128", the rating is 71.2, taken before "/", and the slope
                    // is 128, taken after it.
                    if (!teeBoxView.getText().toString().equalsIgnoreCase(getResources().getString(R.string.optional))) {
                        currentGame.teeBoxName = teeBoxSelection.split("=")[0];
                        slope = Double.valueOf(teeBoxSelection.split("=")[1].split("/")[1]);
                        rating = Double.valueOf(teeBoxSelection.split("=")[1].split("/")[0]);
                        currentGame.slope = slope;
                        currentGame.rating = rating;
                    } else {
                        currentGame.teeBoxName = "";
                        currentGame.slope = 0;
                        currentGame.rating = 0;

                    }

                    Game storedGame = TaldaTraApp.getSessionManager().getGame(gameId, courseId, getActivity());
                    // Only the day part before "T" is compared, together with score, tee box name,
                    // slope and rating, so the other copied fields alone do not trigger a write.
                    String[] gamedate2split = storedGame.startDate.split("T");
                    String[] gamedate1split = currentGame.startDate.split("T");
                    date1 = gamedate1split[0];
                    date2 = gamedate2split[0];
                    score1 = currentGame.score;
                    score2 = storedGame.score;
                    teebox1 = currentGame.teeBoxName;
                    teebox2 = storedGame.teeBoxName;
                    slope2 = storedGame.slope;
                    rating2 = storedGame.rating;

                    if (date2.equalsIgnoreCase(date1) && score1 == score2 && teebox1.equalsIgnoreCase(teebox2) && slope2 == currentGame.slope && rating2 == currentGame.rating) {
                        TaldaTraApp.getGolfDataStore().countUnsyncedPhotos(gameId);
                        getActivity().finish();
                        return true;
                    }
                    TaldaTraApp.getSessionManager().updateGame(currentGame,
                        getContext());

                    Intent graphIntent = new Intent("update_graph");
                    LocalBroadcast.getInstance(getActivity()).sendBroadcast(graphIntent);
                    getActivity().setResult(Activity.RESULT_OK);

                    getActivity().finish();
                } else {
                    DialogHelper.showAlert(getActivity(), getString(R.string.enter_score));
                    return false;
                }
            } else {
                if (currentGameId != -1) {
                    TaldaTraApp.getGolfDataStore().deleteGame(currentGameId);
                    TaldaTraApp.getGolfDataStore().deleteStats(currentGameId);
                    TaldaTraApp.getGolfDataStore().deleteRound(currentGameId);
                    Intent graphIntent = new Intent("update_graph");
                    Intent CompositeIntent = new Intent("update_score");
                    LocalBroadcast.getInstance(getActivity()).sendBroadcast(graphIntent);
                    LocalBroadcast.getInstance(getActivity()).sendBroadcast(CompositeIntent);
                }
                return true;
            }
            return true;
        }

        /**
         * Only edit mode gets the round detail menu, with delete and share. Add mode inflates
         * nothing here.
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            if (gameId != -1) {
                inflater.inflate(R.menu.menu_round_detail, menu);
                super.onCreateOptionsMenu(menu, inflater);
            }
        }

        /**
         * Order matters here. Views are bound before readArguments fills them, and readArguments
         * sets gameId before the branch below picks add or edit setup. In edit mode gameDate is
         * read as year/month/day before a "T", and the month is lowered by one for Calendar, so 7
         * becomes index 6.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_add_round, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            bindViews(view);
            readArguments();
            setHasOptionsMenu(true);
            showCourseName();
            int COUNT = 0;
            if (gameId == -1) {
                // A new round starts without a date, so the save checks force the user to pick
                // one.
                selectedDate = null;
                hideRoundSummaryViews();
                if (currentGameId != -1) {
                    String WCONDP = "GameID = " + gameIdValue + " AND PlayerId = " + 1 + " AND Deleted = 0";
                    ArrayList<HoleScore> scores = TaldaTraApp.getGolfDataStore().getStats(WCONDP, null, null);
                    if (scores != null) {
                        COUNT = scores.size();
                    }
                }
            } else {
                String[] splitdate = gameDate.split("T");
                String date = splitdate[0];
                int year = NumberParser.parseInt(date.split("/")[0]);
                int month = NumberParser.parseInt(date.split("/")[1]) - 1;
                int day = NumberParser.parseInt(date.split("/")[2]);
                Calendar c = Calendar.getInstance();
                c.set(year, month, day);
                showDate(c);
                showRoundDate(c);
                loadExistingScores();
                hidePhotosLayout();
            }
            // Listeners, the receiver and the photo list are set up in both modes. CourseImageTask
            // starts last and then chains into the tee box load.
            setListeners();
            registerReceiver();
            setupPhotoList();
            CourseImageTask task = new CourseImageTask();
            task.execute();
            return view;
        }

        /**
         * Cancels whichever static tasks are still running, since their callbacks touch this
         * fragment's views and dialogs.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (photosTask != null && photosTask.getStatus() != AsyncTask.Status.FINISHED) {
                photosTask.cancel(true);
            }
            if (teeBoxesTask != null && teeBoxesTask.getStatus() != AsyncTask.Status.FINISHED) {
                teeBoxesTask.cancel(true);
            }
            if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
                saveTask.cancel(true);
            }
            // The flag is cleared so a second onDestroyView does not unregister twice; the
            // receiver itself is kept for the next onCreateView of the retained fragment.
            if (updateReceiver != null && receiverRegistered) {
                LocalBroadcast.getInstance(getActivity()).unregisterReceiver(updateReceiver);
                receiverRegistered = false;
            }
        }
        /**
         * Sends usage statistics with the game count and the course id in the background.
         * SaveRoundTask starts it after a successful course download.
         */
        public class ScoreCardSyncTask extends AsyncTask<Void, Void, String> {
            ProgressDialog progressDialog = null;

            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                GolfService.sendUsageStatistics(getActivity(), TaldaTraApp.getGolfDataStore().getGameCount(), String.valueOf(courseId));
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
        /**
         * The done action saves once, and after roundSaved is set it only closes the screen.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_done:
                    if (!roundSaved) {
                        saveRound();
                    } else {

                        getActivity().finish();
                    }
                    break;
                case R.id.add_round_photos:
                    showPhotoOptions();
                    break;
                case R.id.delete_round:
                    confirmDelete();
                    break;
                case R.id.round_share:
                    shareRound();
                    break;
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * A day that is accepted is stored as a new Calendar set to that day, keeping the current
         * time of day.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar currentDate = Calendar.getInstance();
            int currentYear = currentDate.get(Calendar.YEAR);
            int currentMonth = currentDate.get(Calendar.MONTH);
            int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);

            try{
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // A day judged after today is refused with an alert and the previous selection
                // stays. A parse failure is swallowed with the same effect. Both strings are built
                // the same way, with the 1-based month.
                Date currDate = dateFormat.parse(currentYear+"-"+(currentMonth+1)+"-"+currentDay);
                Date SelectedDate = dateFormat.parse(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);

                // reject dates after today
                if (SelectedDate.after(currDate)) {

                    DialogHelper.showAlert(getActivity(),getResources().getString(R.string.invalid_date_validation_msg));
                }else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    selectedDate = calendar;
                    showDate(calendar);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Dispatches taps on the four areas: date, tee box, photos and scorecard.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnDateSelector: {
                    showDatePicker();
                    break;
                }
                case R.id.btnTeeBoxSelector: {
                    // The picker opens only once tee boxes are loaded. It receives the list, the
                    // current tee box text as "pos" and the course id, and its answer returns as
                    // request 1.
                    if (teeBoxes != null) {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        ArrayList<String> teeBoxList = new ArrayList<>();
                        for (int i = 0; i < teeBoxes.size(); i++) {
                            String teebox = "";
                            // The list handed to the picker uses the form
                            // "name=rating/slope,wrating/wslope", as the picker reads it.
                            teebox = teeBoxes.get(i).getName() + "=" + teeBoxes.get(i).getRating() + "/" + teeBoxes.get(i).getSlope() + "," + teeBoxes.get(i).getWomensRating() + "/" + teeBoxes.get(i).getWomensSlope();
                            teeBoxList.add(teebox);
                        }
                        b.putStringArrayList("teeBoxList", teeBoxList);
                        b.putString("pos", teeBoxView.getText().toString());
                        b.putInt("currentCourseId", courseId);
                        if(fromAddRound) {
                            b.putString("isFromTag", "AddRound");
                        }else  {
                            b.putString("isFromTag", "RoundDetail");
                        }
                        intent.setClass(getActivity(), PlayTeeBoxActivity.class);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1);
                    }
                    Analytics.track((gameId == -1) ? "Add Round Tee Box" : "Edit Teebox");
                    break;
                }
                case R.id.llAddRoundPhotos: {
                    Analytics.track("Add Round Photos");
                    showPhotoOptions();
                    break;
                }
                case R.id.llScorecard: {
                    // Temporary users get the guest dialog instead of the scorecard.
                    if(TaldaTraApp.isTempUser()){
                        new DialogHelper().showGuestDialog(getActivity(), 100, false);
                        break;
                    }

                    // In add mode the first tap saves the round and lets SaveScoreTask open the
                    // scorecard. A date is required but a score is not, because saveRoundData
                    // saves an empty score as 0. Later taps open the scorecard for currentGameId
                    // when the save created hole stats.
                    if(gameId == -1 ) {
                        if(!roundSaved) {
                            if (selectedDate != null) {
                                openScorecardAfterSave = true;
                                roundSaved = true;

                                SaveRoundTask saveRoundTask = new SaveRoundTask();
                                saveRoundTask.execute(); // the scorecard opens once the round is saved
                            } else {
                                DialogHelper.showAlert(getActivity(), getString(R.string.select_date));
                            }
                            break;
                        } else {
                            if(hasPlayers) {
                                Bundle bundleAddRound = new Bundle();
                                bundleAddRound.putBoolean("Isplay", false);
                                bundleAddRound.putInt("GameId", currentGameId);
                                if (!fromAddRound) {
                                    bundleAddRound.putString("isFromTag", "RoundDetail");
                                } else  {
                                    bundleAddRound.putString("isFromTag", "AddRound");
                                }
                                startActivityWithExtras(ScoreCardActivity.class, bundleAddRound, false);
                            }
                            break;
                        }

                    }

                    // Edit mode opens the scorecard for the edited game id.
                    Bundle b = new Bundle();
                    b.putBoolean("Isplay", false);
                    b.putInt("GameId", gameIdValueInt);
                    if (!fromAddRound) {
                        b.putString("isFromTag", "RoundDetail");
                    } else {
                        b.putString("isFromTag", "AddRound");
                    }
                    startActivityWithExtras(ScoreCardActivity.class, b, false);
                    break;
                }
            }
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.etScore: {
                        break;
                    }
                }
            }
        }

        /**
         * Keeps the host as an Activity for the image loaders, the photo list and the delete
         * dialog.
         */
        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
            this.activity = (Activity) activity;
        }

        /**
         * Gives the full-screen viewer the path and id lists with the tapped position. The mode
         * tells it whether the round exists yet.
         */
        @Override
        public void onPhotoClicked(int position) {
            Bundle b = new Bundle();
            b.putStringArrayList("images", imagePaths);
            b.putStringArrayList("photoIds",photoIds);
            b.putInt("position", position);
            b.putString("from_name", "AddRoundActivity");
            if (gameId == -1) {
                b.putString("mode", "Add");
            } else {
                b.putString("mode", "Edit");
            }
            startActivityWithExtras(MyPhotosFullScreenActivity.class, b, false);
        }

        @Override
        public void onPhotoLongClicked(int postion) {

        }

        /**
         * Code 3 is the camera request. On a grant checkCameraPermission runs again and now
         * launches the camera, and a denial does nothing.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case 3:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        checkCameraPermission();
                    }
                    break;
            }
        }

        /**
         * Reacts to the three actions registered in registerReceiver and updates the fragment's
         * lists and views in place.
         */
        private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Removes the photo at the given position from the strip. In add mode its file
                // name is also dropped from pendingImageNames, so the save writes no CHPhotos row
                // for it.
                if (intent.getAction().equals("add_round_image_removed")) {
                    Bundle extras = intent.getExtras();
                    int imagePosition = extras.getInt("position");
                    if (imagePaths.size() > 0) {
                        String removedPath = imagePaths.remove(imagePosition);
                        if (gameId == -1) {
                            pendingImageNames.remove(new File(removedPath).getName());
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                }else if(intent.getAction().equals("update_teebox")){
                    // A tee box sent with name, slope and rating, plus the women's values when
                    // present, is added to the loaded list, which is then re-sorted.
                    ScoreItem teeBox = new ScoreItem();
                    teeBox.setName(intent.getStringExtra("name"));
                    teeBox.setSlope(intent.getStringExtra("slope"));
                    teeBox.setRating(intent.getStringExtra("rating"));
                    if(intent.hasExtra("Wslope")) {
                        teeBox.setWomensSlope(intent.getStringExtra("Wslope"));
                    }if(intent.hasExtra("Wrating")) {
                        teeBox.setWomensRating(intent.getStringExtra("Wrating"));
                    }
                    teeBoxes.add(teeBox);
                    CourseUtils.sortByScore(teeBoxes);
                }else  if (intent.getAction().equals("UPDATE_SCORE_CHANGES") && scoreEdit != null) {
                    // Re-reads the scores for the round shown: currentGameId in add mode and the
                    // edited game id otherwise. The same front-or-back rule as loadExistingScores
                    // picks the total that goes into both score views.
                    Object objFront = (gameId == -1) ? TaldaTraApp.getGolfDataStore().getPlayerByName(currentGameId + "") : TaldaTraApp.getGolfDataStore().getPlayerByName(gameIdValueInt + "");
                    Object objBack =  (gameId == -1) ? TaldaTraApp.getGolfDataStore().getProfileByName(currentGameId + ""): TaldaTraApp.getGolfDataStore().getProfileByName(gameIdValueInt + "");
                    String frontText = objFront.toString();
                    String backText = objBack.toString();
                    try {
                        if ((frontText != null && frontText.length() > 0) || (backText != null && backText.length() > 0)) {
                            frontScore = NumberParser.parseInt(frontText);
                            backScore = NumberParser.parseInt(backText);
                        }
                        if (frontScore > 0 || backScore <= 0) totalScore = frontScore;
                        else totalScore = backScore;

                        scoreEdit.setText("" + totalScore);
                        roundScoreView.setText("" + totalScore);
                    } catch (Exception ex) {
                    }
                }
            }
        };

        /**
         * A game in use only produces a notice. Otherwise the game record, accessory rows, holes,
         * shots and the games rows matching that gameid are removed, and "update_graph" is
         * broadcast.
         */
        private void deleteRound(int iGame) {
            boolean gameInUse = isRoundInUse(iGame);
            if (gameInUse) {
                String msg = getString(R.string.cannot_delete_round_msg);
                DialogHelper.showNotice(getActivity(), msg);
            } else {
                TaldaTraApp.getGolfDataStore().deleteGameRecord(iGame);
                TaldaTraApp.getGolfDataStore().deleteAccessory(iGame);
                TaldaTraApp.getGolfDataStore().deleteHolesForGame(iGame);
                TaldaTraApp.getGolfDataStore().deleteShotsForClub(iGame);
                String wCond = "gameid = " + iGame;
                TaldaTraApp.getGolfDataStore().deleteGames(wCond, null);
                Intent graphIntent = new Intent("update_graph");
                LocalBroadcast.getInstance(getActivity()).sendBroadcast(graphIntent);
            }
        }

        /**
         * Builds the game XML and shares the round using the page and brand values from AppState.
         * The progress text depends on syncMode.
         */
        private class ShareRoundTask extends AsyncTask<String[], Void, Boolean> {
            IndeterminateProgressDialog shareProgress;
            private String[] courseIds;
            private int gameId;

            protected void onPreExecute() {
                super.onPreExecute();
                gameId = Integer.valueOf(gameIdValue);
                shareProgress = new IndeterminateProgressDialog();
                if (syncMode == defaultSyncId) {
                    shareProgress.setMessage(getString(R.string.text_glx_progress_please_wait));
                } else {
                    shareProgress.setMessage(getString(R.string.text_glx_sync_progress));
                }
                shareProgress.showIfNotShowing(getParentFragmentManager());

            }

            @Override
            protected Boolean doInBackground(String[]... params) {
                courseIds = params[0];
                SyncManager.buildGameXmlForGame(getContext(), gameId, true);
                boolean gameShared = GolfService.shareRound(getActivity().getApplicationContext(),
                        AppState.getInstance().getPageNote(),
                        AppState.getInstance().getPageLabel(),
                        AppState.getInstance().getPageId(),
                        AppState.getInstance().getBrandName(),
                        AppState.getInstance().getBrandId(),
                        AppState.getInstance().getBrandCode(),
                        AppState.getInstance().getStoreName(),
                        AppState.getInstance().getPageLink(),
                        AppState.getInstance().getPageCaption(),
                        null,
                        0,
                        0,
                        1,
                        AppState.getInstance().getLastPosition(),
                        NumberParser.parseInt(gameIdValue));
                return gameShared;


            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (shareProgress != null) {
                    shareProgress.dismissDialog();
                }
                // On success the game's tee box is marked active and, when AppState.enabled is
                // set, all sessions are cleared. In the default mode the share screen then opens
                // with player 1's name, a score picked by the same front-or-back rule as
                // totalScore, and a scorecard link for this game and player 1.
                if (result) {
                    TaldaTraApp.getGolfDataStore().setTeeBoxActive(gameId, true);

                    if (AppState.getInstance().enabled) {
                        TaldaTraApp.getGolfDataStore().deleteAllSessions();
                    }
                    if (syncMode == defaultSyncId) {

                        ArrayList<Player> players = TaldaTraApp.getGolfDataStore().getPlayersByIds("(" + 1 + ")");
                        String name = players.get(0).name;
                       String url= "https://scorecard.example/ScoreCardEmail.aspx?_r=" + AppState.getInstance().getPageImage() + "&_g=" + gameIdValue + "&_p=" + 1 ;
                        String message = null;
                        if (frontScore <= 0 && backScore > 0)
                            message = name + getString(R.string.scored) + TaldaTraApp.getGolfDataStore().getProfileByName(gameIdValue) + " at " + courseType;
                        else
                            message = name + getString(R.string.scored) + TaldaTraApp.getGolfDataStore().getPlayerByName(gameIdValue) + " at " + courseType;
                        shareScore(name, message, url);
                    }
                }
            }
        }

        /**
         * Fetches the course's tee boxes from the service in the background. On the main thread it
         * appends the locally stored ones and sorts the combined list, which the tee box button
         * then offers.
         */
        private class LoadTeeBoxesTask extends AsyncTask<Void, Void, Void> {
            IndeterminateProgressDialog loadingDialog;

            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = new IndeterminateProgressDialog();
                loadingDialog.setMessage(getString(R.string.text_glx_progress));
                loadingDialog.showIfNotShowing(getParentFragmentManager());
            }

            @Override
            protected Void doInBackground(Void... params) {
                teeBoxes = GolfService.getTeeBoxes(getActivity(), String.valueOf(courseId));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                ArrayList<ScoreItem> localTeeBoxes = TaldaTraApp.getGolfDataStore().getLocalTeeBoxes(courseId);
                for (int i = 0; i < localTeeBoxes.size(); i++) {
                    teeBoxes.add(localTeeBoxes.get(i));
                }
                teeBoxes = CourseUtils.sortByScore(teeBoxes);
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog();
                }
            }
        }

        /**
         * Reads the CHPhotos rows for gameId, which is -1 in add mode, in the background. Every
         * row id goes into photoIds, but a path is kept only when its file exists in the private
         * "camera" directory and a thumbnail loads. On the main thread the paths go in front of
         * any already in the strip, and in add mode the add-photos row is shown.
         */
        private class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
            private final ArrayList<String> loadedPaths = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... params) {
                String sql = "SELECT PhotoId,FileName FROM CHPhotos where GameID=" + gameId;
                Cursor c = TaldaTraApp.database.rawQuery(sql, null);
                loadedPaths.clear();
                File dir = getActivity().getDir("camera", Context.MODE_PRIVATE);
                while (c.moveToNext()) {
                    photoIds.add(c.getString(0));
                    File fullPaths = new File(dir, c.getString(1));
                    if(fullPaths.exists()) {
                        if(CourseUtils.loadThumbnail(fullPaths.getAbsolutePath())!=null) {
                            loadedPaths.add(fullPaths.getAbsolutePath());
                        }
                    }
                    Logger2.logInfo("ROUNDIMAGES", c.getString(0) + ", " + c.getString(1));
                }
                c.close();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                imagePaths.addAll(0, loadedPaths);
                photoAdapter.notifyDataSetChanged();
                if (imagePaths.size() <= 0) {
                    photosRecycler.setVisibility(View.GONE);
                    photosLabel.setVisibility(View.GONE);
                } else if (imagePaths.size() > 0) {
                    photosRecycler.setVisibility(View.VISIBLE);
                    photosLabel.setVisibility(View.VISIBLE);
                }
                if (gameId == -1) photosLayout.setVisibility(View.VISIBLE);
            }
        }

       /**
        * Second save step, run after the course download succeeded. Behind a please-wait dialog it
        * writes the course rows and the round in the background. It then broadcasts "update_graph"
        * and sets RESULT_OK. It opens the scorecard for the new round if the save came from the
        * scorecard tap and holes were found, and finishes the activity otherwise.
        */
       private class SaveScoreTask extends AsyncTask<Void, Void, Void> {
            ProgressDialog progressDialog = null;

            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CourseUtils.showProgressDialog(getActivity(), getString(R.string.please_wait));
            }
            @Override
            protected Void doInBackground(Void... params) {
                saveCourse();
                saveRoundData();
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Intent graphIntent = new Intent("update_graph");
                LocalBroadcast.getInstance(getActivity()).sendBroadcast(graphIntent);
                getActivity().setResult(Activity.RESULT_OK);
                progressDialog.dismiss();
                if(openScorecardAfterSave) {
                    // With no holes found the scorecard does not open, and the activity stays open
                    // too, because finish is only called in the other branch.
                    if(playerCount > 0) {
                        openScorecardAfterSave = false;
                        roundSaved = true;
                        Bundle bundleAddRound = new Bundle();
                        bundleAddRound.putBoolean("Isplay", false);
                        bundleAddRound.putInt("GameId", currentGameId);
                        if (!fromAddRound) {
                            bundleAddRound.putString("isFromTag", "RoundDetail");
                        } else {
                            bundleAddRound.putString("isFromTag", "AddRound");
                        }
                        startActivityWithExtras(ScoreCardActivity.class, bundleAddRound, false);
                    }
                }else {
                    getActivity().finish();
                }
            }
        }
        /***
         * Saves the new round in the local db and adds a hole score record for each of its 9 or 18 holes
         */
        public void saveRoundData() {
            // countHole starts at 18 and drops to 9 below when the edit course lists 9 to 16
            // holes.
            int countHole=18;
            Game game = new Game();
            // The new game id is the current game count, so 14 stored games give id 14. This local
            // shadows the field, which stays -1, and the id is published through currentGameId and
            // course.nextGameId, which becomes 15 in that example.
            int gameId = TaldaTraApp.getGolfDataStore().getGameCount();

            game.gameId = gameId;
            game.courseId = courseId;
            game.startDate = CourseUtils.formatIsoDate(selectedDate.getTime());
            // An empty score field is saved as 0, which lets the scorecard path save without a
            // score.
            int score = NumberParser.parseInt(scoreEdit.getText().toString().length() > 0 ? scoreEdit.getText().toString() : "0");
            game.score = score;
            game.endDate = CourseUtils.formatIsoDate(selectedDate.getTime());
            game.isPractice = roundType;
            game.secondCourseId = 0;
            game.isManualRound = holeMode;
            game.step = AppState.getInstance().getStep();
            game.isTournamentGame = roundType;
            game.scored = holeMode;
            game.syncStatus = 0;

            Logger2.log("Game started with GameID = " + game.gameId + ", and CourseID=" + game.courseId);
             // Same parsing as updateRound: the name before "=", the rating before "/" and the
             // slope after it. The "optional" text means no tee box.
             if (!teeBoxView.getText().toString().equalsIgnoreCase(getResources().getString(R.string.optional))) {
                game.teeBoxName = teeBoxSelection.split("=")[0];
                double rating = Double.valueOf(teeBoxSelection.split("=")[1].split("/")[0]);
                double slope = Double.valueOf(teeBoxSelection.split("=")[1].split("/")[1]);
                game.slope = slope;
                game.rating = rating;
            } else {
                game.teeBoxName = "";
                game.slope = 0;
                game.rating = 0;
            }
            // SaveRoundTask turns a missing second course id into an empty string, so only a given
            // id reaches the game.
            if (secondCourseId != null && secondCourseId.length() > 0) {
                int cId = NumberParser.parseInt(secondCourseId);
                game.secondCourseId = cId;
            }
            TaldaTraApp.getSessionManager().saveGame(game, getContext());
            // The first session player is saved as player 1. When a tee box was chosen, its name
            // goes into the player's score setting with the men's slope and rating of the first
            // stored tee box of that name.
            Player firstPlayer = TaldaTraApp.getSessionManager().getPlayers().get(0);

            ScoreSetting setting;
            firstPlayer.id = 1;
            if (game.teeBoxName != null && game.teeBoxName.length() > 0) {
                firstPlayer.scoreSetting.teeBoxName = game.teeBoxName;
                ArrayList<TeeBox> teeboxes = TaldaTraApp.getGolfDataStore().getTeeBoxesByName(game.teeBoxName);
                if (teeboxes != null && teeboxes.size() > 0) {
                    firstPlayer.scoreSetting.slope = teeboxes.get(0).menSlope;
                    firstPlayer.scoreSetting.rating = teeboxes.get(0).menRating;
                }
            }

            // The setting is tied to this game with scoring mode 1 and hole count 0 before it is
            // stored.
            setting = firstPlayer.scoreSetting;
            setting.playerId = 1;
            setting.gameId = game.gameId;
            setting.scoringMode = 1;
            setting.holeCount = 0;
            TaldaTraApp.getGolfDataStore().saveGame(setting);
            AbstractDao holeDao = new HoleDao(getContext());

            Vector<HoleRecord>  holse2List = TaldaTraApp.getSessionManager().getEditCourse().holes;
            ArrayList<HoleRecord> courseHoleRecords = null;
            ArrayList<HoleRecord> secondCourseHoleRecords = null;
            String wcond = "CourseID = " + game.courseId;
            // Hole records come from both courses ordered by HoleNum and are joined with the main
            // course first. Two 9-hole courses give 18 records, and the second course's records at
            // positions 9 to 17 supply par for holes 10 to 18.
            courseHoleRecords = (ArrayList<HoleRecord>) holeDao.findWhere(wcond, null, "HoleNum");
            String wcond2 = "CourseID = " + game.secondCourseId;
            secondCourseHoleRecords = (ArrayList<HoleRecord>) holeDao.findWhere(wcond2, null, "HoleNum");

            ArrayList<HoleRecord> holeRecords = new ArrayList<HoleRecord>();
            holeRecords.addAll(courseHoleRecords);
            if (secondCourseHoleRecords != null && secondCourseHoleRecords.size() > 0) {
                holeRecords.addAll(secondCourseHoleRecords);
            }

            if (holse2List != null && holse2List.size() > 0){
                playerCount = holse2List.size();
                // Example: 9 edit-course holes give 9 stats and 18 give 18, while sizes 1 to 8 or
                // above 16 keep 18.
                if (playerCount > 8 && playerCount < 17) {
                    countHole = 9;
                }
                hasPlayers = true;
                for (int i = 0; i < countHole; i++) {
                    HoleScore stat = new HoleScore();
                    stat.gameId = game.gameId;
                    stat.holeNumber = i + 1;
                    stat.playerId = firstPlayer.id;
                    stat.par = holeRecords.get(i).par;
                    // A hole starts unscored, as a played round's do (RoundManager); the scorecard
                    // marks those it scores, and the stats and the sync take only those.
                    stat.scored = 0;
                    TaldaTraApp.getGolfDataStore().saveStat(stat);
                }
            }
            // A round entered as a total keeps it on hole 1, as a round ended with a total does.
            if (score > 0) {
                CourseUtils.createFirstHoleScore(game, score);
            }

            // Photos picked before the game existed get their CHPhotos rows now, under the new
            // game id.
            if(pendingImageNames != null) {
                for (int i = 0; i < pendingImageNames.size(); i++) {
                    savePhotoRecord(pendingImageNames.get(i), game.gameId);
                }
            }
            // Advancing nextGameId makes isRoundInUse treat this game as the latest one.
            // currentGameId lets the scorecard and updateRound find it.
            course.nextGameId  = game.gameId + 1;
            TaldaTraApp.getSessionManager().saveCourseData(course,getActivity());
            currentGameId  = game.gameId;
        }

        /**
         * First save step. It downloads the manual course data for the main course and the
         * optional second course, with progress reported through the dialog's handler. A positive
         * result records the sync time, sends usage statistics, links the courses and starts
         * SaveScoreTask. Otherwise saveFailed is set and the service's status message, or a
         * no-network text, is shown with this fragment as the callback.
         */
        protected class SaveRoundTask extends AsyncTask<String, Void, Integer> {
            CourseDownloadDialog saveProgress;

            protected void onPreExecute() {
                super.onPreExecute();
                saveProgress = new CourseDownloadDialog();
                saveProgress.showIfNotShowing(getParentFragmentManager());
            }

            @Override
            protected Integer doInBackground(String... params) {
                // A null second course id becomes an empty string, both for the download and for
                // the later linkCourses call.
                if (secondCourseId == null) secondCourseId = "";
                return CourseUtils.downloadManualCourse(getActivity(), String.valueOf(courseId), secondCourseId, 0, saveProgress.getProgressHandler(), 0);
            }

            @Override
            protected void onPostExecute(Integer result) {
                 super.onPostExecute(result);
                saveProgress.dismissDialog();
                if (result > 0) {
                    TaldaTraApp.setLastSyncTime(System.currentTimeMillis());
                    ScoreCardSyncTask task = new ScoreCardSyncTask();
                    task.execute();
                    TaldaTraApp.getSessionManager().linkCourses(getActivity(),courseId + "",secondCourseId);

                   startSaveTask();
                } else {
                    saveFailed = true;
                    String errorMsg = " ";

                    if(!GolfService.getStatusMessage().isEmpty()){
                        errorMsg = GolfService.getStatusMessage();
                        DialogHelper.showMessageWithCallback(getActivity(), errorMsg, AddRoundFragment.this);
                    } else {
                        errorMsg = "No Network Available";
                        DialogHelper.showMessageWithCallback(getActivity(), errorMsg, AddRoundFragment.this);
                    }
                }
            }
        }

        /**
         * Finds the course header image. A cached courseId plus ".jpg" under CourseHeaderImages is
         * used first. Otherwise the service url is downloaded and saved under its last path
         * segment, so a url ending "/77.jpg" saves as "77.jpg". An empty result falls back to the
         * default image, and the tee box load starts only after this task ends.
         */
        protected class CourseImageTask extends AsyncTask<String, Void, String> {
            IndeterminateProgressDialog progressDialog;

            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new IndeterminateProgressDialog();
                progressDialog.setMessage(getString(R.string.text_glx_progress));
                progressDialog.showIfNotShowing(getParentFragmentManager());
            }

            @Override
            protected String doInBackground(String... params) {
                String fileName = "";
                if (CourseUtils.fileExistsIn(getActivity().getFilesDir() + "/CourseHeaderImages" + File.separator, courseId + ".jpg"))
                    return courseId + ".jpg";
                String imageUrl = GolfService.getCourseImageUrl(getContext(), String.valueOf(courseId));
                if (!imageUrl.isEmpty()) {
                    fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                    if (BitmapUtils.saveCourseHeaderImage(getActivity(), fileName, imageUrl)) {
                        return fileName;
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (!result.isEmpty()) {
                    loadCourseImage(result);
                } else {
                    loadDefaultCourseImage();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                startTeeBoxLoad();
            }
        }
    }


}
