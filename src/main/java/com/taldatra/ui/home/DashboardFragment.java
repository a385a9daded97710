/*
 * Builds the home dashboard: the user's name, membership badge, handicap, profile photo, three
 * stat percentages, a list of recent rounds and a bar graph of round scores. Round and stat data
 * come from TaldaTraApp.getGeofenceManager(), and profile and session data come from AppState.
 * onResume rebuilds every panel, and a local broadcast receiver registered in onCreateView
 * refreshes single panels when other screens change something. A profile photo goes from the
 * camera or gallery, through a load or download task, into CropperActivity, then is read back,
 * shown and uploaded. The graph flow is loadRoundData, computeBarHeights, findBestRoundIndex,
 * drawGraphBars; a pinch gesture redraws the bars wider or narrower.
 */
package com.taldatra.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomCircleImageView;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.more.AboutMeActivity;
import com.taldatra.ui.round.AllRoundActivity;
import com.taldatra.ui.round.RoundDetailActivity;
import com.taldatra.ui.stats.AllStatsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import analytics.Analytics;

import ui.BaseFragment;

import broadcast.LocalBroadcast;

import model.CourseData;

import app.db.tables.GameDao;

import listener.ActionListener;
import listener.ClubHost;
import app.callbacks.ImageSaveCallback;
import app.callbacks.PhotoResultListener;

import app.logging.Logger2;

import model.CourseEntry;
import model.UserProfile;

import golf.prefs.TaldaTraPrefs;

import app.soap.SoapHandler;
import app.soap.SoapRequestProcessor;

import app.state.AppState;

import app.tasks.DialogTask;
import app.tasks.ImageDownloadTask;
import app.tasks.PhotoLoadTask;

import app.util.ClubhouseImageUpload;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;
import app.util.PermissionUtils;
import app.util.SubscriptionUtils;

/**
 * Acts as its own click listener, dialog callback (ActionListener), progress-message source for
 * DialogTask, and result listener for the photo load and image save tasks, so most flows come back
 * into this class through those callbacks.
 */
public class DashboardFragment extends BaseFragment
        implements View.OnClickListener, ActionListener, DialogTask.ProgressCallback, ImageSaveCallback, PhotoResultListener, ClubHost {
    /**
     * Static, so it is shared by every instance of this fragment; startImageProcessing cancels it
     * if it is still running before it starts a new load.
     */
    private static PhotoLoadTask runningTask;
    /**
     * Request codes passed to startActivityForResult and matched in the onActivityResult switch;
     * requestGallery is also compared with the requestType given to onPhotoResult, so the values
     * must stay distinct.
     */
    private final int requestNone = 0;
    private final int requestGallery = 1;
    private final int requestCrop = 2;
    private final int requestCamera = 1337;
    /**
     * Final, so it is built once in the constructor; the same instance is registered and
     * unregistered with LocalBroadcast.
     */
    private final BroadcastReceiver imageReceiver;
    /**
     * Shown when a gallery pick returns; onPhotoResult, onImageSaved and onImageSaveFailed dismiss
     * it.
     */
    ProgressDialog progressDialog3;
    /**
     * Parallel to dates, scoreValues, scoreLabels and roundDetails: position i in each list
     * describes the same graph column.
     */
    ArrayList<CourseEntry> roundInfos;
    boolean zoomed = false;
    /**
     * Position of the starred graph column, or -1 for none; refreshRoundsPanel resets it and
     * findBestRoundIndex fills it.
     */
    private int selectedIndex = -1;
    /**
     * Written by ScaleListener.onScale with the most recent per-event factor and compared in
     * onScaleEnd.
     */
    private float scaleFactor = 1f;
    /**
     * Bar height in pixels per graph column, in the range 0 to 200, computed from scoreValues.
     */
    private List<Integer> roundScores;
    private ArrayList<String[]> roundDetails;
    private ScrollView scrollView;
    private View rootView;
    private LinearLayout graphLayout, roundsSection, roundsLayout, noRoundLayout, graphWithRoundsLayout, dummyGraphLayout;
    private LinearLayout roundsContainer;
    private ArrayList<String> dates, scoreValues, scoreLabels;
    private HorizontalScrollView graphScrollView;
    private CustomTextView roundCountText, averageScoreText;
    private CustomCircleImageView profileImage;
    private CustomImageView gdStatusImage, editHandicapImage;
    private CustomTextView userNameText, handicapValueText;
    private CustomTextView statusText;
    private CustomTextView fairwayHitText, greensInRegulationText, drivingDistanceText;
    private CustomButton addScoreButton;
    /**
     * Sum of the parsed scores, rebuilt by computeBarHeights and reset to 0 at the start of
     * onResume.
     */
    private int scoreTotal = 0;
    /**
     * Loaded in bindViews; updateDrivingDistance reads its distanceUnit, where 0 means metres and
     * any other value means yards.
     */
    private CourseData profile = null;
    /**
     * Set to false when the camera is chosen and to true when the gallery is chosen.
     */
    private boolean uploadFromCamera = false;
    private Uri imageUri;
    private String imagePath;
    private RelativeLayout handicapSection;
    private FrameLayout mystatSeeAll, myroundSeeAll;
    /**
     * Holds only the bar of the column most recently built by addGraphBar; each call replaces it.
     */
    private View graphBar;

    public DashboardFragment() {
        // One receiver handles every dashboard action; each action string here must also be added
        // to the filter in registerReceiver or it is never delivered.
        imageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("IMAGE_MODIFIED"))
                    updateProfileImage();
                else if (intent.getAction().equals("upgraded_to_champion"))
                    updateMembershipBadge();
                else if (intent.getAction().equals("update_graph")) {
                    // refreshRoundsPanel calls getResources and requireActivity, which need the
                    // fragment to be attached, so a broadcast that arrives while detached is
                    // ignored.
                    if (isAdded())
                        refreshRoundsPanel();
                } else if (intent.getAction().equals("name_changed"))
                    updateUserName();
                else if (intent.getAction().equals("handicap_changed"))
                    updateHandicapDisplay();
                else if (intent.getAction().equals("scroll_to_top"))
                    scrollToTop();
                else if (intent.getAction().equals("upgraded_to_gd")) {
                    // Exceptions from the badge update are printed and swallowed so they do not
                    // escape from onReceive.
                    try {
                        updateGdStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Switches between two states by course count: with courses it shows the round list, the real
     * graph and the average; without, it shows the placeholder graph and "not available" texts.
     */
    private void refreshRoundsPanel() {
        if (CourseUtils.getCourseCount() > 0) {
            // Clears the old star before the graph data is rebuilt, so a stale index is never used
            // with new lists.
            selectedIndex = -1;
            mystatSeeAll.setVisibility(View.VISIBLE);
            roundsLayout.setVisibility(View.VISIBLE);
            noRoundLayout.setVisibility(View.GONE);
            roundCountText.setText(CourseUtils.getCourseCount() > 0
                    ? String.valueOf(CourseUtils.getCourseCount())
                    : getResources().getString(R.string.not_available));
            graphWithRoundsLayout.setVisibility(View.VISIBLE);
            dummyGraphLayout.setVisibility(View.GONE);
            // Rebuilds the recent-rounds list rows before the graph is redrawn.
            populateCourseRows();
            // Old columns are removed first; without this each refresh would append a second set
            // of bars.
            graphLayout.removeAllViews();
            // The order matters: loadRoundData fills scoreValues, computeBarHeights turns them
            // into roundScores, findBestRoundIndex needs roundScores and roundInfos, and
            // drawGraphBars reads selectedIndex.
            loadRoundData();
            roundScores = computeBarHeights(scoreValues);
            selectedIndex = findBestRoundIndex();
            drawGraphBars();
            updateAverageScore();
            ArrayList<String[]> rounds = TaldaTraApp.getGeofenceManager().getAllRounds();
            // The "see all" link shows only with more than three rounds: 4 rounds make it visible,
            // 3 hide it.
            if (rounds != null && rounds.size() > 3) myroundSeeAll.setVisibility(View.VISIBLE);
            else myroundSeeAll.setVisibility(View.GONE);
        } else {
            mystatSeeAll.setVisibility(View.GONE);
            roundsLayout.setVisibility(View.GONE);
            noRoundLayout.setVisibility(View.VISIBLE);
            roundCountText.setText(getResources().getString(R.string.not_available));
            graphWithRoundsLayout.setVisibility(View.GONE);
            dummyGraphLayout.setVisibility(View.VISIBLE);
            averageScoreText.setText(getResources().getString(R.string.not_available));
        }
    }

    /**
     * Turns a "yyyy/MM/dd" value, optionally followed by 'T' and a time, into "MM/dd": the date
     * part is split on '/', rearranged as month/day/year, parsed by the "MM/dd" pattern, which
     * reads only the leading month and day, and formatted again.
     */
    private String formatShortDate(String raw) {
        String result = "";
        try {
            // Empty input returns the empty string; input with fewer than three '/'-separated
            // parts throws inside the try and also returns "".
            if (raw.length() > 0) {
                int idx = raw.indexOf('T');
                String datePart = (-1 != idx) ? raw.substring(0, idx) : raw;
                String[] tokens = datePart.split("/");
                SimpleDateFormat out = new SimpleDateFormat("MM/dd", Locale.US);
                result = out.format(out.parse(tokens[1] + "/" + tokens[2] + "/" + tokens[0]));
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Result comes back to onActivityResult under requestGallery, which hands the Intent to
     * PhotoLoadTask.
     */
    private void launchImagePicker() {
        Intent intent;
        // From API level 33 the system photo picker is used, with EXTRA_PICK_IMAGES_MAX set to 10;
        // older versions use ACTION_PICK on the external images collection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, requestGallery);
    }

    /**
     * Inflates one row per round from getRecentRounds into roundsContainer, which is cleared first
     * so refreshes do not stack rows. Each entry uses index 0 as the game id, 1 as the date, 2 as
     * the course name, 3 as the practice flag and 5 as the USGA flag.
     */
    private void populateCourseRows() {
        @SuppressLint("InflateParams") View courseItem;
        roundsContainer.removeAllViews();
        ArrayList<String[]> rounds = TaldaTraApp.getGeofenceManager().getRecentRounds();
        if (rounds.size() > 0) {
            for (int i = 0; i < rounds.size(); i++) {
                String[] entry = rounds.get(i);
                // Inflated without a parent, so the root layout parameters from the XML are not
                // applied; addView supplies default ones.
                courseItem = requireActivity().getLayoutInflater().inflate(R.layout.layout_course_row, null);
                final CustomTextView courseName = courseItem.findViewById(R.id.tvCourseOneName);
                CustomTextView courseDate = courseItem.findViewById(R.id.tvCourseOneDate);
                CustomTextView courseScore = courseItem.findViewById(R.id.tvCourseOneScore);
                CustomTextView courseUSGACert = courseItem.findViewById(R.id.tvUSGAInfo);
                ConstraintLayout parentRow = courseItem.findViewById(R.id.rlParentRow);
                Object val1 = TaldaTraApp.getGeofenceManager().getRoundScore(entry[0]);
                String val2 = TaldaTraApp.getGeofenceManager().getRoundFallbackScore(entry[0]).toString();
                String gameDate = "";
                String rawDate = entry[1];
                // The date keeps only the part before 'T' and is reordered to month/day/year for
                // the Date(String) constructor, then shown as "MMM dd, yyyy".
                if (rawDate.length() > 0) {
                    int ti = rawDate.indexOf('T');
                    if (-1 != ti) rawDate = rawDate.substring(0, ti);
                    String[] parts = rawDate.split("/");
                    gameDate = new SimpleDateFormat("MMM dd, yyyy", Locale.US)
                            .format(new Date(parts[1] + "/" + parts[2] + "/" + parts[0]));
                }
                String scoreText = val1.toString();
                int currentScore = 0, currentScoreDown = 0;
                try {
                    // Both values are parsed when either one has text; a parse exception leaves
                    // both at 0.
                    if ((scoreText != null && scoreText.length() > 0) || (val2 != null && val2.length() > 0)) {
                        currentScore = NumberParser.parseInt(scoreText);
                        currentScoreDown = NumberParser.parseInt(val2);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String name = entry[2];
                if (name != null) {
                    // Names longer than 40 characters are cut to 40 and get "..." added, so the
                    // longest shown text is 43 characters.
                    if (name.length() > 40) {
                        name = name.substring(0, 40) + "...";
                    }
                    courseName.setText(name);
                }
                // A practice flag of 1 appends the practice label to the date text.
                if (1 == NumberParser.parseInt(entry[3]))
                    gameDate = gameDate + " - " + getString(R.string.practice_round_label);
                courseDate.setText(gameDate);
                // Uses Integer.parseInt rather than NumberParser, so entry[5] must hold an integer
                // string; 1 shows the USGA line and anything else hides it.
                courseUSGACert.setVisibility(Integer.parseInt(entry[5]) == 1 ? View.VISIBLE : View.GONE);
                int resolved;
                // The primary score wins when it is positive or when the fallback is not positive:
                // primary 0 and fallback 88 shows 88, primary 0 and fallback 0 shows 0.
                if (currentScore > 0 || currentScoreDown <= 0) {
                    courseScore.setText(currentScore + "");
                    resolved = currentScore;
                } else {
                    courseScore.setText(currentScoreDown + "");
                    resolved = currentScoreDown;
                }
                // The shown score is also stored as the view tag, as an Integer.
                courseScore.setTag(resolved);
                // Each row opens its own round through openRoundFromRow, using the entry captured
                // for this iteration.
                parentRow.setOnClickListener(v -> openRoundFromRow(entry, v));
                roundsContainer.addView(courseItem);
            }
        }
    }

    /**
     * Must list exactly the actions the receiver handles. It is registered in onCreateView and
     * removed in onDestroy(), so the two stay paired per view.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMAGE_MODIFIED");
        filter.addAction("upgraded_to_champion");
        filter.addAction("upgraded_to_gd");
        filter.addAction("update_graph");
        filter.addAction("name_changed");
        filter.addAction("handicap_changed");
        filter.addAction("scroll_to_top");
        LocalBroadcast.getInstance(requireActivity()).registerReceiver(imageReceiver, filter);
    }

    /**
     * Scales each score against the highest one to a height out of 200 pixels and sums the scores
     * into scoreTotal. Scores 72 and 90 give a maximum of 90 and heights 160 and 200.
     */
    private List<Integer> computeBarHeights(List<String> scores) {
        List<Integer> heights = new ArrayList<>(scores.size());
        int maxVal = maxScore(scores);
        scoreTotal = 0;
        int i = 0;
        while (i < scores.size()) {
            scoreTotal += NumberParser.parseInt(scores.get(i));
            // When every score is 0, maxVal is 0 and each 0 divided by 0.0 is NaN, which casts to
            // 0, so every bar gets height 0. An empty list returns an empty list.
            heights.add(i, (int) ((double) NumberParser.parseInt(scores.get(i)) / maxVal * 200.0));
            i++;
        }
        return heights;
    }

    private void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Shows the second element of CourseUtils.getStats; with no scores the text keeps whatever it
     * already showed.
     */
    private void updateAverageScore() {
        ArrayList<Integer> scores = TaldaTraApp.getGeofenceManager().getScores(0);
        if (scores != null && scores.size() > 0) {
            int[] stats = CourseUtils.getStats(scores);
            averageScoreText.setText(String.valueOf(stats[1]));
        }
    }

    /**
     * Shows the integer mean of the driving distances, truncated, in metres or converted to yards;
     * distances 250 and 261 give 511 / 2 = 255. With no distances the text is left unchanged.
     */
    private void updateDrivingDistance() {
        List<Integer> distances = TaldaTraApp.getGeofenceManager().getDrivingDistances();
        int count = distances.size();
        if (count > 0) {
            int sum = 0;
            for (Integer d : distances) sum += d;
            int avg = sum / count;
            // Unit 0 keeps the stored value in metres; any other unit converts it with
            // CourseUtils.metersToYards.
            if (profile.distanceUnit == 0) {
                drivingDistanceText.setText(String.valueOf(avg));
                drivingDistanceText.append(makeUnitSpan(getResources().getString(R.string.m)));
            } else {
                int yd = (int) CourseUtils.metersToYards(avg, getActivity());
                drivingDistanceText.setText(String.valueOf(yd));
                drivingDistanceText.append(makeUnitSpan("yds"));
            }
        }
    }

    /**
     * Shows element 0 as a percentage of element 1 from getGreensInRegulation, rounded up. Values
     * 9 and 18 give 9 / 18 * 100 = 50.0, shown through formatOneDecimal with a "%" suffix.
     */
    private void updateGreensInRegulation() {
        String[] greensData = TaldaTraApp.getGeofenceManager().getGreensInRegulation(0);
        final int[] result = new int[2];
        result[0] = NumberParser.parseInt(greensData[0]);
        result[1] = NumberParser.parseInt(greensData[1]);
        // A zero denominator is replaced by 1, so the division never divides by zero; with 0 and 0
        // the result is 0 and "not available" is shown.
        int denom = result[1] != 0 ? result[1] : 1;
        double computed = CourseUtils.roundTwoDecimals((float) result[0] / denom * 100);
        if (computed > 0.0) {
            greensInRegulationText.setText("" + CourseUtils.formatOneDecimal(Math.ceil(computed)));
            greensInRegulationText.append(makeUnitSpan("%"));
        } else {
            greensInRegulationText.setText(getResources().getString(R.string.not_available));
        }
    }

    /**
     * Parses eight counts from getFairwayStats, sums them, and shows the first count's share of
     * the total rounded up to a whole number, so 35.7 becomes 36. The list must hold at least
     * eight entries.
     */
    private void updateStatsPanel() {
        ArrayList<String> statsData = TaldaTraApp.getGeofenceManager().getFairwayStats(0);
        final int[] statVals = new int[8];
        statVals[0] = NumberParser.parseInt(statsData.get(0));
        statVals[1] = NumberParser.parseInt(statsData.get(1));
        statVals[2] = NumberParser.parseInt(statsData.get(2));
        statVals[3] = NumberParser.parseInt(statsData.get(3));
        statVals[4] = NumberParser.parseInt(statsData.get(4));
        statVals[5] = NumberParser.parseInt(statsData.get(5));
        statVals[6] = NumberParser.parseInt(statsData.get(6));
        statVals[7] = NumberParser.parseInt(statsData.get(7));
        float totalShots = (float) (statVals[0] + statVals[1]
                + statVals[2] + statVals[3]
                + statVals[4]
                + statVals[5] + statVals[6]
                + statVals[7]);

        float teeShotPct = CourseUtils.toPercent(statVals[0], totalShots);
        float roundedFairway = CourseUtils.toPercent(
                statVals[0], totalShots);
        // A share of 0 or less shows "not available" instead of "0%".
        if (roundedFairway > 0.0) {
            double ceiled = Math.ceil((double) teeShotPct);
            String display = Double.valueOf(ceiled).intValue() + "";
            fairwayHitText.setText(display);
            fairwayHitText.append(makeUnitSpan("%"));
        } else {
            fairwayHitText.setText(getResources().getString(R.string.not_available));
        }

        // Greens and driving distance are only computed when courses exist; otherwise both show
        // "not available".
        if (CourseUtils.getCourseCount() > 0) {
            updateGreensInRegulation();
            updateDrivingDistance();
        } else {
            greensInRegulationText.setText(getResources().getString(R.string.not_available));
            drivingDistanceText.setText(getResources().getString(R.string.not_available));
        }
    }

    /**
     * Membership types 2 and 3 show the badge; any other type hides it with INVISIBLE, so it still
     * keeps its space in the layout.
     */
    private void updateGdStatus() {
        gdStatusImage.setVisibility(
                AppState.getInstance().getSessionInfo().gdMembershipType == 2
                        || AppState.getInstance().getSessionInfo().gdMembershipType == 3
                        ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A handicap of 100, "N/A" or empty counts as none set: the value is hidden and the edit icon
     * is shown instead.
     */
    private void showHandicapText() {
        String hcp = AppState.getInstance().getUserProfile().glxHandicap;
        if (NumberParser.parseDouble(hcp) == 100 || "N/A".equals(hcp) || "".equals(hcp)) {
            handicapValueText.setVisibility(View.GONE);
            editHandicapImage.setVisibility(View.VISIBLE);
        } else {
            handicapValueText.setVisibility(View.VISIBLE);
            editHandicapImage.setVisibility(View.GONE);
            handicapValueText.setText(hcp);
        }
    }

    /**
     * Adds one column per bar height; the star goes only to the selected column and only when that
     * round is not a practice round.
     */
    private void drawGraphBars() {
        for (int idx = 0; idx < roundScores.size(); idx++) {
            final int barIndex = idx;
            int score = roundScores.get(barIndex);
            boolean isHighlighted = selectedIndex != -1 && barIndex == selectedIndex
                    && roundInfos.get(barIndex).practice == 0;
            int barOffset = 60;
            boolean checkGreenIV = true;
            addGraphBar(barIndex, score, dates.get(barIndex), scoreLabels.get(barIndex),
                    barOffset, checkGreenIV, isHighlighted);
        }
    }

    private void updateHandicapDisplay() {
        // A useCalculatedHandicap of "1" routes through updateCalculatedHandicap, which may still
        // fall back to showHandicapText.
        if (AppState.getInstance().getUserProfile().useCalculatedHandicap.equals("1")) updateCalculatedHandicap();
        else showHandicapText();
    }

    /**
     * Every listener set here is this fragment, so all these taps arrive in onClick and are told
     * apart by view id.
     */
    private void setClickListeners() {
        mystatSeeAll.setOnClickListener(this);
        myroundSeeAll.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        addScoreButton.setOnClickListener(this);
        statusText.setOnClickListener(this);
        dummyGraphLayout.setOnClickListener(this);
        handicapSection.setOnClickListener(this);
        roundsSection.setOnClickListener(this);
        userNameText.setOnClickListener(this);
    }

    /**
     * Badge precedence is promo period, then trial period, then active promo code, then the
     * default club badge; the first true check wins. The last branch sets no text colour, so the
     * colour already on the view stays.
     */
    private void updateMembershipBadge() {
        String tier;
        if (SubscriptionUtils.isPromoPeriod()) {
            tier = getString(R.string.plus_member);
            statusText.setBackgroundResource(R.drawable.accounttype_green);
            statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        } else if (SubscriptionUtils.isTrialPeriod()) {
            tier = getString(R.string.champion_member);
            statusText.setBackgroundResource(R.drawable.accounttype_yellow);
            statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        } else if (SubscriptionUtils.isPromoCodeActive()) {
            tier = getString(R.string.putt_breaks_caps);
            statusText.setBackgroundResource(R.drawable.accounttype_orange);
            statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
        } else {
            tier = getString(R.string.club_member);
            statusText.setBackgroundResource(R.drawable.accounttype_white);
        }
        statusText.setText(tier);
    }

    /**
     * Guest users get their name from TaldaTraPrefs, others from the profile; names longer than 20
     * characters show the first 20 plus "...". A null profile leaves the text unchanged, even for
     * a guest.
     */
    private void updateUserName() {
        UserProfile info = AppState.getInstance().getUserProfile();
        Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "Dashboard ==> setName ==> MyProfileInfo ==> " + info);
        if (info != null) {
            if (!TaldaTraApp.isTempUser()) {
                String fullName = CourseUtils.formatName(info.firstName + " " + info.lastName);
                if (fullName.length() <= 20)
                    userNameText.setText(fullName);
                else userNameText.setText(fullName.substring(0, 20) + "...");
            } else {
                String fullName = CourseUtils.formatName(TaldaTraPrefs.getFirstName(getActivity()) + " "
                        + TaldaTraPrefs.getLastName(getActivity()));
                if (fullName.length() <= 20)
                    userNameText.setText(fullName);
                else userNameText.setText(fullName.substring(0, 20) + "...");
            }
        }
    }

    /**
     * Loads the saved profile file from internal storage, sampled to about 100 by 100 pixels. If
     * decoding runs out of memory, or no image name is stored, the default picture is shown; a
     * null profile changes nothing.
     */
    private void updateProfileImage() {
        if (AppState.getInstance().getUserProfile() != null) {
            String picName = AppState.getInstance().getUserProfile().profileImageName;
            if (picName != null && picName.length() > 0) {
                try {
                    String fullPath = requireContext().getFilesDir() + "/"
                            + CourseUtils.buildFileName(
                            "profile_",
                            picName);
                    profileImage.setImageBitmap(
                            decodeSampledBitmap(fullPath,
                                    100, 100));
                    return;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            profileImage.setImageResource(R.drawable.default_profile_pic);
        }
    }

    /**
     * Builds the small unit suffix appended after a number: black, normal weight and 60% of the
     * surrounding text size.
     */
    private Spannable makeUnitSpan(String unit) {
        Spannable span = new SpannableString(unit);
        span.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.black)), 0,
                span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.NORMAL), 0, span.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.6f), 0, span.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Walks rounds from last to first, so the graph order is the reverse of getAllRounds. dates,
     * scoreValues, scoreLabels and roundInfos gain one element per round that has entries, all at
     * the same position. roundDetails gains the same rounds, so its positions match the others.
     * scoreValues and scoreLabels hold the same string.
     */
    private void loadRoundData() {
        try {
            // New lists are created on every call, so the click lambdas on older columns cannot
            // see a mix of old and new data.
            scoreValues = new ArrayList<>();
            dates = new ArrayList<>();
            scoreLabels = new ArrayList<>();
            roundDetails = new ArrayList<>();
            scoreValues.clear();
            dates.clear();
            scoreLabels.clear();
            // Cleared so a caller cannot read heights that belong to the previous data;
            // refreshRoundsPanel sets it again right after.
            roundScores = null;
            ArrayList<String[]> allRounds = TaldaTraApp.getGeofenceManager().getAllRounds();
            roundInfos = new ArrayList<>();
            for (int i = allRounds.size() - 1; i >= 0; i--) {
                String[] game = allRounds.get(i);
                ArrayList<CourseEntry> courses = TaldaTraApp.getGeofenceManager().getRoundEntries(game[0]);
                // Rounds with no entries are skipped in every list, so graph positions can differ
                // from positions in getAllRounds.
                if (courses != null && courses.size() > 0) {
                    String s = String.valueOf(courses.get(0).score);
                    // Only the game id, score and practice flag of the round's first entry are
                    // copied into roundInfos.
                    CourseEntry cs = new CourseEntry();
                    try {
                        if (s != null && s.length() > 0) NumberParser.parseInt(s);
                    } catch (Exception ignored) {
                    }
                    cs.gameId = courses.get(0).gameId;
                    cs.score = courses.get(0).score;
                    cs.practice = courses.get(0).practice;
                    scoreValues.add(s);
                    scoreLabels.add(s);
                    roundInfos.add(cs);
                    dates.add(game[1]);
                    roundDetails.add(game);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The stats, add-score, rounds and handicap targets show the guest dialog and stop for
        // guest users; the profile picture, badge and placeholder graph work for everyone.
        switch (v.getId()) {
            case R.id.flMystatSeeAll:
                if (TaldaTraApp.isTempUser()) {
                    DialogHelper d = new DialogHelper();
                    d.showGuestDialog(getActivity(), 100, false);
                    return;
                }
                Analytics.logEvent("Stats");
                openStats();
                break;
            case R.id.ivProfilePicture:
                showPhotoDialog();
                break;
            case R.id.ibAddScore:
                if (TaldaTraApp.isTempUser()) {
                    DialogHelper d = new DialogHelper();
                    d.showGuestDialog(getActivity(), 100, false);
                    return;
                }
                Analytics.logEvent("Add Round");
                // The confirm dialog answers through onDialogPositive, which opens the play
                // screen.
                DialogHelper.showConfirmDialog(getContext(), this, getString(R.string.confirm_manually_add_score));
                break;
            case R.id.flMyroundSeeAll:
                if (TaldaTraApp.isTempUser()) {
                    DialogHelper d = new DialogHelper();
                    d.showGuestDialog(getActivity(), 100, false);
                    return;
                }
                Analytics.logEvent("Rounds");
                openRounds();
                break;
            case R.id.tvStatus:
            case R.id.btnUpgrade:
                openHomeMenu();
                break;
            // The empty-graph placeholder opens the same screen with the same extras as
            // onDialogPositive.
            case R.id.llDummyGraph:
                Bundle args = new Bundle();
                args.putString("isFrom", "DashBoard");
                args.putString(getResources().getString(R.string.text_heading), "");
                startActivityWithExtras(PlayGolfActivity.class, args, false);
                break;
            case R.id.rlHandicapSection:
                if (TaldaTraApp.isTempUser()) {
                    new DialogHelper().showGuestDialog(getActivity(), 100, false);
                    return;
                }
                openHandicap();
                break;
            case R.id.llRoundsSection:
                if (TaldaTraApp.isTempUser()) {
                    new DialogHelper().showGuestDialog(getActivity(), 100, false);
                    return;
                }
                Analytics.logEvent("Rounds");
                openRounds();
                break;
        }
    }

    /**
     * Uses the calculated handicap unless it is empty, ".", or above 36.4, in which case
     * showHandicapText decides. "12.3" is shown and saved with saveHandicap; "40" falls back.
     */
    private void updateCalculatedHandicap() {
        String calcHcp = AppState.getInstance().getUserProfile().calculatedHandicap;
        String appHcp = AppState.getInstance().getUserProfile().glxHandicap;
        if (calcHcp.length() == 0 || calcHcp.equalsIgnoreCase(".")
                || NumberParser.parseDouble(calcHcp) > 36.4) {
            showHandicapText();
        } else {
            editHandicapImage.setVisibility(View.GONE);
            handicapValueText.setVisibility(View.VISIBLE);
            double chVal = CourseUtils.parseHandicap(AppState.getInstance().getUserProfile().calculatedHandicap);
            handicapValueText.setText(String.valueOf(chVal));
            TaldaTraApp.getGeofenceManager().saveHandicap(chVal);
        }
    }

    /**
     * ImageSaveCallback success path: dismisses the wait dialog, keeps the path and opens the
     * cropper under requestCrop.
     */
    @Override
    public void onImageSaved(String imagePath1, Uri imageUri1) {
        if (null != progressDialog3) progressDialog3.dismiss();
        this.imagePath = imagePath1;
        Intent intent = new Intent(getActivity(), CropperActivity.class);
        intent.putExtra("imagepath", imagePath1);
        intent.putExtra("imageuri", imageUri1);
        startActivityForResult(intent, requestCrop);
    }

    /**
     * The camera writes to profile/profile_image.jpg in external app files through a FileProvider
     * URI; the requestCamera branch of onActivityResult reads the same path, so both names must
     * match.
     */
    private void launchCamera() {
        uploadFromCamera = false;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageDir = new File(requireContext().getExternalFilesDir(
                null), "profile");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        File imageFile = new File(imageDir,
                "profile_image.jpg");
        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for the app.
        Uri imgUri = FileProvider.getUriForFile(requireContext(),
                requireContext().getApplicationContext().getPackageName()
                        + ".provider", imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, requestCamera);
    }

    private void unregisterReceiver() {
        LocalBroadcast.getInstance(requireActivity()).unregisterReceiver(imageReceiver);
    }

    /**
     * Uploads the cropped file under the same name for file and image; request code 1002 ties this
     * to getProgressMessage and onResult.
     */
    private void uploadProfileImage(String filename) {
        ClubhouseImageUpload request = new ClubhouseImageUpload(getActivity());
        request.setImageHandlerType(2);
        request.setImageFileName(filename);
        request.setImageName(filename);
        SoapRequestProcessor processor = new SoapRequestProcessor();
        new DialogTask(getActivity(), processor, 1002, this, getChildFragmentManager())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Returns the largest power of two that keeps both halved sides above the target. A 4000 by
     * 3000 image at 100 by 100 doubles 1, 2, 4, 8, 16 and stops when 1500 / 16 = 93 is no longer
     * above 100, so 16 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqW, int reqH) {
        int sz = 1;
        final int H = opts.outHeight;
        final int W = opts.outWidth;
        if (H > reqH || W > reqW)
            while ((H / 2) / sz > reqH && (W / 2) / sz > reqW) sz *= 2;
        return sz;
    }

    /**
     * A previous task that has not finished is cancelled before the new one starts, so only the
     * latest gallery pick reaches onPhotoResult.
     */
    private void startImageProcessing(Intent data) {
        PhotoLoadTask task;
        if (runningTask != null) {
            if (runningTask.getStatus().equals(AsyncTask.Status.FINISHED))
                task = new PhotoLoadTask(getActivity(), this, data);
            else {
                runningTask.cancel(true);
                task = new PhotoLoadTask(getActivity(), this, data);
            }
        } else task = new PhotoLoadTask(getActivity(), this, data);
        runningTask = task;
        runningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Offers camera, gallery and cancel; each button dismisses the dialog after its action is
     * started.
     */
    private void showPhotoDialog() {
        Dialog dialog = new Dialog(requireContext(), R.style.UpgradeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dialog_play_camera_tap_popup);
        dialog.setCancelable(true);
        Button btnPhoto = dialog.findViewById(R.id.btnTakePhoto);
        Button btnGallery = dialog.findViewById(R.id.btnUpload);
        TextView btnCancel = dialog.findViewById(R.id.tvCancel);
        btnPhoto.setOnClickListener((View v) -> onTakePhotoChosen(dialog, v));
        btnGallery.setOnClickListener((View v) -> onUploadChosen(dialog, v));
        btnCancel.setOnClickListener((View v) -> dismissDialog(dialog, v));
        dialog.show();
    }

    /**
     * Returns the smaller of the rounded height and width ratios, not limited to powers of two. A
     * 4032-wide, 3024-high photo at 600 by 600 gives round(5.04) = 5 and round(6.72) = 7, so 5.
     */
    public int computeSampleSize(BitmapFactory.Options opts, int reqW, int reqH) {
        final int H = opts.outHeight, W = opts.outWidth;
        int inSampleSize = 1;
        if (H > reqH || W > reqW) {
            final int hR = Math.round((float) H / (float) reqH);
            final int wR = Math.round((float) W / (float) reqW);
            inSampleSize = (hR < wR) ? hR : wR;
        }
        return inSampleSize;
    }

    /**
     * When the prefs ask for a reset, every hint flag is set back to false and the dashboard hint
     * is marked pending; this runs on each onCreateView.
     */
    private void clearDashboardFlags() {
        if (TaldaTraPrefs.shouldResetDashboardHints(getContext())) {
            TaldaTraPrefs.setGpsHintShown(getContext(), false);
            TaldaTraPrefs.setScorecardHintShown(getContext(), false);
            TaldaTraPrefs.setStatsHintShown(getContext(), false);
            TaldaTraPrefs.setShotHintShown(getContext(), false);
            TaldaTraPrefs.setSwingHintShown(getContext(), false);
            TaldaTraPrefs.setRoundHintShown(getContext(), false);
            TaldaTraPrefs.setScoreHintShown(getContext(), false);
            TaldaTraPrefs.setSettingsHintShown(getContext(), false);
            TaldaTraPrefs.setMapHintShown(getContext(), false);
            TaldaTraPrefs.setHoleHintShown(getContext(), false);
            TaldaTraPrefs.setFlyoverHintShown(getContext(), false);
            TaldaTraPrefs.setGreenHintShown(getContext(), false);
            TaldaTraPrefs.setLayupHintShown(getContext(), false);
            TaldaTraPrefs.setHazardHintShown(getContext(), false);
            TaldaTraPrefs.setDistanceHintShown(getContext(), false);
            TaldaTraPrefs.setPuttHintShown(getContext(), false);
            TaldaTraPrefs.setDashboardHintPending(getContext(), true);
            TaldaTraPrefs.setUpgradeHintShown(getContext(), false);
            TaldaTraPrefs.setClubHintShown(getContext(), false);
            TaldaTraPrefs.setCourseHintShown(getContext(), false);
        }
    }

    /**
     * With the permission the camera opens; if a rationale is due, dialog 503 is shown and its
     * positive button requests the permission; otherwise the permission is requested with code 3,
     * and a grant brings the flow back here.
     */
    private void checkCameraPermission() {
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
            launchCamera();
        } else if (PermissionUtils.shouldShowRationale(getActivity(), Manifest.permission.CAMERA)) {
            DialogHelper.showIndexDialog(getContext(),
                    503, this,
                    getResources().getString(R.string.dialog_permission_title),
                    getResources().getString(R.string.alert_camera_access_permission),
                    getResources().getString(R.string.dialog_button_permission_retry),
                    getResources().getString(R.string.dialog_button_permission_cancel));
        } else {
            PermissionUtils.requestFragmentPermission(this,
                    Manifest.permission.CAMERA, 3);
        }
    }

    /**
     * Reads "yyyy/MM/dd HH:mm:ss" once every 'T' is replaced by a space, or "yyyy/MM/dd" when
     * there is no time part. Returns null when parsing fails, so callers must check.
     */
    private Date parseDate(String dateText) {
        String cleaned = dateText.replace("T", " ");
        SimpleDateFormat sdf = new SimpleDateFormat(cleaned.contains(":") ? "yyyy/MM/dd HH:mm:ss" : "yyyy/MM/dd", Locale.ENGLISH);
        // Strict parsing makes out-of-range fields such as month 13 fail instead of rolling over.
        sdf.setLenient(false);
        Date dt = null;
        try {
            dt = sdf.parse(cleaned);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return dt;
    }

    /**
     * Two passes: the first only reads the bounds, which calculateInSampleSize uses to pick a
     * power-of-two reduction; the second decodes the pixels at that reduction.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqW, int reqH) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = calculateInSampleSize(opts, reqW, reqH);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    private float toPx(int dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // COMPLEX_UNIT_PX returns the value unchanged, so the result equals the argument;
        // setTextSize(float) then reads it in its default sp unit.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dp, dm);
    }

    /**
     * Builds one graph column stacked from the bottom: star slot, "P" practice label, bar, a
     * 1-pixel separator, date and score label. idx selects the roundInfos entry that decides
     * practice styling; barH is the bar height in pixels.
     */
    private void addGraphBar(int idx, int barH, String date, String label, int barW,
                             boolean showDate, boolean marked) {
        LinearLayout itemRoot = new LinearLayout(getActivity());
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        itemRoot.setLayoutParams(ip);
        itemRoot.setPadding(10, 00, 00, 00);
        itemRoot.setOrientation(LinearLayout.VERTICAL);
        itemRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        View topSep = new View(getActivity());
        LinearLayout.LayoutParams sep1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        topSep.setLayoutParams(sep1);

        graphBar = new View(getActivity());
        CustomTextView practiceLabel = new CustomTextView(getActivity());
        LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pr.setMargins(0, 0, 0, 2);
        practiceLabel.setTextSize(8f);
        practiceLabel.setLayoutParams(pr);

        View photoView = new ImageView(getActivity());
        LinearLayout.LayoutParams iv = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iv.setMargins(0, 0, 0, 5);
        photoView.setLayoutParams(iv);

        // Non-practice rounds get the brand green bar; practice rounds get the practice background
        // and a "P" above the bar.
        if (roundInfos.get(idx).practice == 0) {
            graphBar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.glx_brand_green));
        } else {
            graphBar.setBackgroundResource(R.drawable.background_graph_ispractice);
            practiceLabel.setText("P");
        }

        CustomTextView dateTextView = new CustomTextView(getActivity());
        CustomTextView scoreTextView = new CustomTextView(getActivity());

        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 50);
        dp.setMargins(0, 10, 0, 0);
        dateTextView.setLayoutParams(dp);
        dateTextView.setTextColor(getResources().getColor(R.color.app_color_grey));
        dateTextView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams sv = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        sv.setMargins(0, 0, 0, 0);
        sv.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        Typeface tf = ResourcesCompat.getFont(requireContext(), R.font.urn);
        scoreTextView.setLayoutParams(sv);
        scoreTextView.setTextColor(getResources().getColor(R.color.black));

        float density = getResources().getDisplayMetrics().density;
        // getDimension already returns pixels and the value is multiplied by density again, so the
        // bar width grows with screen density twice.
        int barPx = (int) (getResources().getDimension(R.dimen.dimen_graph_view_width) * density);
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(barPx, barH);
        bp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        graphBar.setLayoutParams(bp);

        // The column is found again by its date string, which openRoundDetail looks up in dates.
        itemRoot.setOnClickListener(v -> openRoundDetail(date, v));

        // A marked column overrides the practice styling: the star is shown, the "P" is hidden and
        // the bar turns yellow.
        if (marked) {
            photoView.setBackgroundResource(R.drawable.star);
            practiceLabel.setVisibility(View.GONE);
            graphBar.setBackgroundColor(getResources().getColor(R.color.star_yellow));
        }

        // When showDate is false both texts are blanked, so the column shows only the bar.
        if (showDate) {
            dateTextView.setText(formatShortDate(date));
            dateTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    requireActivity().getResources().getDimension(R.dimen.dimen_graph_view_date_text_size));
            scoreTextView.setText(label);
            scoreTextView.setTypeface(tf, Typeface.BOLD);
            scoreTextView.setTextSize(toPx(18));
        } else {
            dateTextView.setText("");
            scoreTextView.setText("");
        }

        itemRoot.addView(photoView);
        itemRoot.addView(practiceLabel);
        itemRoot.addView(graphBar);
        itemRoot.addView(topSep);
        itemRoot.addView(dateTextView);
        itemRoot.addView(scoreTextView);
        graphLayout.addView(itemRoot);
    }

    /**
     * Opens the list of all rounds only when at least one round exists; otherwise the tap does
     * nothing.
     */
    private void openRounds() {
        ArrayList<String[]> roundList = TaldaTraApp.getGeofenceManager().getAllRounds();
        if (roundList != null && roundList.size() > 0) {
            openScreen(AllRoundActivity.class, false);
        }
    }

    /**
     * The bar is found by its date string, so when two rounds share a date the first one in the
     * list opens. Every graph column is disabled here; onResume re-enables them.
     */
    private void openRoundDetail(String key, View v) {
        for (int c = 0; c < graphLayout.getChildCount(); c++) graphLayout.getChildAt(c).setEnabled(false);
        // Positions in dates and roundDetails match because loadRoundData fills them together.
        int pos = dates.indexOf(key);
        Analytics.logEvent("Graph");
        Intent routeIntent;
        Bundle payload;
        // Manual rounds open AddRoundActivity with the date, type and course id read from GameDao
        // as columns 0 to 2; other rounds open RoundDetailActivity with only the game id, the same
        // routing as openRoundFromRow.
        if (TaldaTraApp.getGeofenceManager().isManualRound(roundDetails.get(pos)[0])) {
            String[] details = new GameDao(getActivity()).findRoundColumns
                    (roundDetails.get(pos)[0]);
            payload = new Bundle();
            payload.putString("gameId", roundDetails.get(pos)[0]);
            payload.putString("gameDate", details[0]);
            payload.putString(requireActivity().getString(R.string.text_type), details[1]);
            payload.putString(requireActivity().getString(R.string.text_course_id), details[2]);
            routeIntent = new Intent(getActivity(), AddRoundActivity.class);
            routeIntent.putExtras(payload);
        } else {
            payload = new Bundle();
            payload.putString("gameId",
                    roundDetails.get(pos)[0]);
            routeIntent = new Intent(getActivity(), RoundDetailActivity.class);
            routeIntent.putExtras(payload);
        }
        requireActivity().startActivity(routeIntent);
    }

    /**
     * Returns the highest parsed value, or 0 for an empty list.
     */
    public static int maxScore(List<String> v) {
        int maxV = 0;
        if (v.size() > 0) {
            maxV = NumberParser.parseInt(v.get(0));
            for (int i = 1; i < v.size(); i++)
                if (NumberParser.parseInt(v.get(i)) > maxV) maxV = NumberParser.parseInt(v.get(i));
        }
        return maxV;
    }

    // Lowest bar among eligible non-practice rounds; ties go to the latest date. -1 on failure.
    private int findBestRoundIndex() {
        int bestIndex = -1;
        try {
            List<Integer> bests = new ArrayList<>();
            for (int i = 0; i < roundScores.size(); i++) {
                if (TaldaTraApp.getGeofenceManager().isEligibleRound(roundInfos.get(i).gameId)) {
                    // Until the end, bestIndex holds a bar height, not a position. The first
                    // eligible round seeds it even when it is a practice round, and later rounds
                    // only replace or join it when they are not practice.
                    if (bestIndex == -1) {
                        bestIndex = roundScores.get(i);
                        bests.clear();
                        bests.add(i);
                    }
                    // Lower heights start a new tie list and equal heights join it. Heights 150,
                    // 120, 120 leave positions 1 and 2 tied.
                    if (roundScores.get(i) < bestIndex && roundInfos.get(i).practice == 0) {
                        bestIndex = roundScores.get(i);
                        bests.clear();
                        bests.add(i);
                    } else if (roundScores.get(i) == bestIndex && roundInfos.get(i).practice == 0) {
                        bests.add(i);
                    }
                }
            }
            // An empty tie list or a date that fails to parse throws here or below, and the catch
            // returns -1.
            Date newest = parseDate(dates.get(bests.get(0)));
            List<Integer> dPos = new ArrayList<>();
            for (int r : bests) {
                Date cDate = parseDate(dates.get(r));
                // The first tied round equals the seed, so it is always added; a later date
                // replaces the list and the same date joins it, and the first remaining position
                // wins.
                if (cDate.after(newest)) {
                    newest = cDate;
                    dPos.clear();
                    dPos.add(r);
                } else if (cDate.equals(newest)) dPos.add(r);
            }
            bestIndex = dPos.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            bestIndex = -1;
        }
        return bestIndex;
    }

    private void openHomeMenu() {
        // Only has an effect when the host activity is HomeActivity.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).selectPremiumTab();
        }
    }

    private void openHandicap() {
        Analytics.logEvent("Handicap");
        Bundle args = new Bundle();
        // The extra tells AboutMeActivity that it was opened from the handicap section.
        args.putBoolean("handicap_click", true);
        startActivityWithExtras(AboutMeActivity.class, args, false);
    }

    private void openStats() {
        openScreen(AllStatsActivity.class, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View rootView) {
        // The course data is loaded once per view creation; units changed elsewhere take effect
        // after the view is rebuilt.
        profile = TaldaTraApp.getSessionManager()
                .getCourseData(getContext());
        mystatSeeAll = rootView.findViewById(R.id.flMystatSeeAll);
        myroundSeeAll = rootView.findViewById(R.id.flMyroundSeeAll);
        fairwayHitText = rootView.findViewById(R.id.tvFairwayHitPercentage);
        greensInRegulationText = rootView.findViewById(R.id.tvGreensInRegulationPercentage);
        drivingDistanceText = rootView.findViewById(R.id.tvDrivingDistance);
        userNameText = rootView.findViewById(R.id.tvUserName);
        statusText = rootView.findViewById(R.id.tvStatus);
        CustomTextView upgradeBtn = rootView.findViewById(R.id.tvUpgrade);
        profileImage = rootView.findViewById(R.id.ivProfilePicture);
        LinearLayout mainContainer = rootView.findViewById(R.id.linearLayoutContainer);
        graphScrollView = rootView.findViewById(R.id.horizontalScrollView1);
        graphLayout = rootView.findViewById(R.id.linearLayoutGraph);
        handicapValueText = rootView.findViewById(R.id.tvHandicapValue);
        roundCountText = rootView.findViewById(R.id.tvRound);
        averageScoreText = rootView.findViewById(R.id.tvAverageScore);
        roundsLayout = rootView.findViewById(R.id.llRound);
        noRoundLayout = rootView.findViewById(R.id.llNoRound);
        graphWithRoundsLayout = rootView.findViewById(R.id.llGraphWithRounds);
        dummyGraphLayout = rootView.findViewById(R.id.llDummyGraph);
        addScoreButton = rootView.findViewById(R.id.ibAddScore);
        gdStatusImage = rootView.findViewById(R.id.ivGdStatus);
        editHandicapImage = rootView.findViewById(R.id.ivEditHandicap);
        handicapSection = rootView.findViewById(R.id.rlHandicapSection);
        roundsSection = rootView.findViewById(R.id.llRoundsSection);
        roundsContainer = rootView.findViewById(R.id.rvRoundsInDashboard);
        scrollView = rootView.findViewById(R.id.svDashBoard);

        // Every touch on the horizontal graph goes to the scale detector first.
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        graphScrollView.setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            // Asks the parent to stop intercepting, so the vertical dashboard scroll does not take
            // the gesture; returning false lets the horizontal scroll still handle it.
            return disallowParentIntercept(v, event);
        });
    }

    private void onTakePhotoChosen(Dialog d, View v) {
        uploadFromCamera = false;
        checkCameraPermission();
        d.dismiss();
    }

    private void onUploadChosen(Dialog d, View v) {
        uploadFromCamera = true;
        pickFromGallery();
        d.dismiss();
    }

    private static void dismissDialog(Dialog d, View v) {
        d.dismiss();
    }

    private static boolean disallowParentIntercept(View v, MotionEvent event) {
        // Called on every event, so each touch sequence keeps the parent from intercepting.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Same routing as openRoundDetail, but driven by the list row's entry instead of a graph
     * position.
     */
    private void openRoundFromRow(String[] source, View v) {
        Intent intent;
        if (TaldaTraApp.getGeofenceManager().isManualRound(source[0])) {
            String[] details = new GameDao(getActivity())
                    .findRoundColumns(source[0]);
            Bundle bundle = new Bundle();
            bundle.putString("gameId", source[0]);
            bundle.putString("gameDate", details[0]);
            bundle.putString(requireActivity().getString(R.string.text_type), details[1]);
            bundle.putString(requireActivity().getString(R.string.text_course_id), details[2]);
            intent = new Intent(getActivity(), AddRoundActivity.class);
            intent.putExtras(bundle);
        } else {
            Bundle b2 = new Bundle();
            b2.putString("gameId", source[0]);
            intent = new Intent(requireActivity(), RoundDetailActivity.class);
            intent.putExtras(b2);
        }
        requireActivity().startActivity(intent);
    }

    private void pickFromGallery() {
        launchImagePicker();
    }

    @Override
    public void onIndexPositive(int code) {
        switch (code) {
            // Dialog 503 is the camera rationale; its positive button requests the permission
            // again with code 3.
            case 503:
                PermissionUtils.requestFragmentPermission(this,
                        Manifest.permission.CAMERA,
                        3);
                break;
        }
    }

    @Override
    public void onDialogItemSelected(DialogType type, int which) {
        if (type == DialogType.DIALOG_ENUM_PROFILE_IMAGE_PICK) {
            // Item 0 takes a photo; any other item picks from the gallery.
            if (which == 0) {
                uploadFromCamera = false;
                checkCameraPermission();
            } else {
                uploadFromCamera = true;
                pickFromGallery();
            }
        }
    }

    @Override
    public void onDialogNegative(DialogType type) {
    }

    @Override
    public void onDialogPositive(DialogType type, String courseName) {
        // Disabled to stop repeated taps from opening several screens; onResume enables it again.
        addScoreButton.setEnabled(false);
        Bundle b = new Bundle();
        b.putString("isFrom", "DashBoard");
        b.putString(getResources().getString(R.string.text_heading), "");
        startActivityWithExtras(PlayGolfActivity.class, b, false);
    }

    @Override
    public void onResult(int requestCode, SoapHandler webRequest) {
        try {
            Intent intent = new Intent("IMAGE_MODIFIED");
            LocalBroadcast.getInstance(requireActivity()).sendBroadcast(intent);
            CourseUtils.saveRegisterNote(
                    AppState.getInstance().getUserProfile().profileImageName,
                    NumberParser.parseInt(AppState.getInstance().getSessionInfo().regId),
                    getActivity());
            File imageDir = new File(getContext().getExternalFilesDir(null), "profile");
            File imageFile = new File(imageDir, "Imagename.jpg");
            if (!imageFile.exists()) return;
            String filename = imageFile.getName();
            if (imageUri != null) CourseUtils.deleteFile(imageUri);
            CourseUtils.deleteFile(filename);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onImageSaveFailed() {
        if (progressDialog3 != null) progressDialog3.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results skip every branch; only the cropper flag below is still
        // cleared.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestGallery:
                    // The dialog stays up until onPhotoResult or onImageSaved dismisses it.
                    progressDialog3 = CourseUtils.showProgressDialog(getActivity(), "Please wait..");
                    startImageProcessing(data);
                    break;
                case requestCrop:
                    try {
                        // Reads the cropped image back from internal storage under the profile
                        // name, shows it and uploads it; any failure is only logged.
                        FileInputStream fis = getContext().openFileInput(CourseUtils.buildFileName(
                                "profile_",
                                AppState.getInstance().getUserProfile().profileImageName));
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        fis.close();
                        profileImage.setImageBitmap(bitmap);
                        uploadProfileImage(CourseUtils.buildFileName("profile_",
                                AppState.getInstance().getUserProfile().profileImageName));
                    } catch (Exception e) {
                        Logger2.logTaldaTra(e.toString());
                    }
                    break;
                case requestCamera:
                    // Decodes the camera file at about 600 by 600, rotates it upright from the
                    // EXIF orientation, saves it as JPEG quality 40 to Imagename.jpg, then opens
                    // the cropper on that copy.
                    File imageDir = new File(getContext().getExternalFilesDir(null),
                            "profile");
                    File imageFile = new File(imageDir, "profile_image.jpg");
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmOptions);
                    BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                    bmpOptions.inSampleSize = computeSampleSize(bmOptions, 600, 600);
                    bmpOptions.inJustDecodeBounds = false;
                    Bitmap scaled = null;
                    try {
                        FileInputStream camIn = new FileInputStream(imageFile
                                .getAbsolutePath());
                        scaled = BitmapFactory.decodeStream(camIn, null, bmpOptions);
                        camIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
                        String exifOrientation = exif
                                .getAttribute(ExifInterface.TAG_ORIENTATION);
                        int rotate = 0;
                        // A missing orientation counts as 1, the normal orientation, which leaves
                        // rotate at 0.
                        int exifRotation = exifOrientation != null ? NumberParser.parseInt(exifOrientation) : 1;
                        if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) rotate = 270;
                        else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) rotate = 180;
                        else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) rotate = 90;
                        Matrix matrix = new Matrix();
                        matrix.setRotate(rotate, (float) scaled.getWidth() / 2,
                                (float) scaled.getHeight() / 2);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(scaled, 0, 0,
                                scaled.getWidth(),
                                scaled.getHeight(), matrix, true);
                        File cropDir = new File(getContext()
                                .getExternalFilesDir(null), "profile");
                        if (!cropDir.exists()) cropDir.mkdir();
                        File cropFile = new File(cropDir, "Imagename.jpg");
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                        imagePath = cropFile.getAbsolutePath();
                        cropFile.createNewFile();
                        FileOutputStream fop = new FileOutputStream(cropFile);
                        fop.write(bos.toByteArray());
                        fop.close();
                        // Set before the cropper opens; cleared when any requestCrop result
                        // arrives.
                        HomeActivity.isCropperShowing = true;
                        Intent cropIntent = new Intent(getActivity(), CropperActivity.class);
                        cropIntent.putExtra("imagepath", cropFile.getAbsolutePath());
                        cropIntent.putExtra("imageuri", FileProvider.getUriForFile(
                                getContext(), getContext().getApplicationContext().getPackageName()
                                        + ".provider", cropFile));
                        startActivityForResult(cropIntent, requestCrop);
                        // The bytes are already written to the file, so the rotated bitmap can be
                        // freed.
                        rotatedBitmap.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        // Cleared for every crop result, including a cancelled one, because it sits outside the
        // RESULT_OK check.
        if (requestCode == requestCrop) HomeActivity.isCropperShowing = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_dashboard, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "Dashboard ==> onCreateView");
        // Views must be bound before listeners are set and before the receiver can call methods
        // that touch them.
        bindViews(rootView);
        setClickListeners();
        registerReceiver();
        clearDashboardFlags();
        Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "Dashboard ==> onCreateView ==> end");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantPermissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
        // Code 3 comes from checkCameraPermission; a grant calls it again, and that call now opens
        // the camera.
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCameraPermission();
                }
                break;
        }
    }

    @Override
    public String getProgressMessage(int reason) {
        // 1002 is the code uploadProfileImage gives to DialogTask; any other code gets null.
        if (reason == 1002) {
            return "Updating profile image...";
        }
        return null;
    }

    @Override
    public void onIndexNegative(int progress) {
    }

    /**
     * Rebuilds every panel each time the dashboard is shown and enables again the graph columns
     * and add button that openRoundDetail and onDialogPositive disabled. Any exception is logged
     * and the remaining steps are skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "Dashboard ==> onResume");
        try {
            Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "Dashboard ==> onResume ==> inside try");
            scoreTotal = 0;
            updateStatsPanel();
            for (int c = 0; graphLayout != null && c < graphLayout.getChildCount(); c++) graphLayout.getChildAt(c).setEnabled(true);
            if (null != addScoreButton) addScoreButton.setEnabled(true);
            updateUserName();
            updateMembershipBadge();
            updateGdStatus();
            updateHandicapDisplay();
            updateProfileImage();
            refreshRoundsPanel();
        } catch (Exception e) {
            Logger2.sendEventOnce(requireContext(), "Startup Log.txt", "Dashboard ==> onResume ==> Exception ==> " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onPhotoResult(int requestType, String filename, File file) {
        if (requestType == requestGallery) {
            if (null != progressDialog3) progressDialog3.dismiss();
            Intent i = new Intent(getActivity(), CropperActivity.class);
            i.putExtra("imagepath", file.getAbsolutePath());
            i.putExtra("imageuri", FileProvider.getUriForFile(requireContext(),
                    requireContext().getApplicationContext().getPackageName()
                            + ".provider", file));
            startActivityForResult(i, requestCrop);
        } else
            new ImageDownloadTask(getActivity(), filename, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decides direction by comparing the last factor reported before a pinch with the last factor
     * at its end; a rise redraws wide columns and a fall redraws narrow ones.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float previousScale = 0;
        float currentScale = 0;
        float focusX;
        float focusY;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor = detector.getScaleFactor();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            previousScale = scaleFactor;
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            currentScale = scaleFactor;
            if (currentScale > previousScale) {
                graphLayout.removeAllViews();
                for (int i = 0; i != roundScores.size(); i++) {
                    int selIndex = 1;
                    boolean found = false;
                    if (selectedIndex != -1) {
                        found = i == selectedIndex;
                    }
                    zoomed = true;
                    // Passes 1 as the column index, so addGraphBar takes the practice style for
                    // each column from roundInfos.get(1). Every column shows its date and label,
                    // and the selected one gets the star whatever its practice flag.
                    addGraphBar(selIndex,
                            roundScores.get(i), dates.get(i),
                            scoreLabels.get(i), 100, true, found);
                }
                // Scrolls to the pinch focus point so the enlarged area stays near the fingers.
                graphScrollView.scrollTo(Math.round(focusX), Math.round(focusY));
            }
            if (currentScale < previousScale) {
                graphLayout.removeAllViews();
                for (int i = 0; i != roundScores.size(); i++) {
                    zoomed = false;
                    boolean spotFound = false;
                    if (selectedIndex != -1) spotFound = i == selectedIndex;
                    // Zooming out labels only every fourth column, positions 0, 4, 8 and so on,
                    // and scrolls back to the start.
                    addGraphBar(1, roundScores.get(i), dates.get(i),
                            scoreLabels.get(i), 60, (i % 4 == 0), spotFound);
                }
                graphScrollView.scrollTo(0, 0);
            }
            super.onScaleEnd(detector);
        }
    }
}
