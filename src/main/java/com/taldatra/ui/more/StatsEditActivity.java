/*
 * Edits one recorded shot passed in through intent extras: its distance, whether it counts in the
 * average, and the game's start date. The distance is stored in meters. It is shown rounded in
 * meters, or converted to yards when distanceUnit is 1, and converted back on save. The in-average
 * checkbox writes through to the geofence manager as soon as it is clicked. The distance and start
 * time are written to the HoleShots and Game tables only when Done is pressed and hasChanges finds
 * a difference. Done always finishes the activity.
 */
package com.taldatra.ui.more;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import model.CourseData;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.CourseUtils;

/**
 * The type Stats edit activity.
 * Activity for editing stats.
 */
public class StatsEditActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addStatsFragment();
        setupCloseToolbar(getResources().getString(R.string.edit_stats), true);
    }

    private void addStatsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        StatsEditFragment editStatFragment = (StatsEditFragment) fragmentManager.findFragmentByTag("edit_stats_fragment");

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (editStatFragment == null) {
            editStatFragment = new StatsEditFragment();
            ft.add(R.id.flFragmentContainer, editStatFragment, "edit_stats_fragment");
            editStatFragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The type Stats edit fragment.
     * Fragment for editing stats.
     */
    public static class StatsEditFragment extends BaseFragment implements View.OnClickListener {

        private View view;
        /**
         * Static, so it is shared by every instance of this fragment and reloaded in each
         * onCreateView.
         */
        private static CourseData roundSettings;
        private CustomTextView startDateView;
        private CustomEditText distanceEdit;
        /**
         * Holds the extra's value after loadShot, then the edited text once saveShot runs.
         */
        private String shotDistance = "";
        /**
         * The distance text as first shown, compared in hasChanges.
         */
        private String loadedDistanceText = "";
        /**
         * startDateText is the displayed date. startTime is an ISO string set only after a date is
         * picked; while it is null the game's start time is left unchanged.
         */
        private String startDateText, startTime;
        private CheckBox inAverageCheckBox;
        /**
         * 0 means the shot counts in the average and the checkbox is checked; 1 means it is
         * excluded.
         */
        private int inAverageFlag;
        private int shotId;
        private LinearLayout startDateLayout;
        private DatePickerDialog.OnDateSetListener date;

        private Calendar calendar;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_stats_edit, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            roundSettings = TaldaTraApp.getSessionManager().getCourseData(getActivity());
            bindViews();
            setClickListeners();
            setHasOptionsMenu(true);
            loadShot();
            return view;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.action_done) {
                saveShot();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }


        private void bindViews() {
            startDateView = view.findViewById(R.id.tvStartDate);
            distanceEdit = view.findViewById(R.id.etShotDistance);
            inAverageCheckBox = view.findViewById(R.id.cbIsInAverage);
            startDateLayout = view.findViewById(R.id.llStartDate);
        }

        private void loadShot() {
            // Without extras, shotId stays 0, the distance stays empty and the start date stays
            // null.
            Bundle statsBundle = getActivity().getIntent().getExtras();
            if (statsBundle != null) {
                shotId = statsBundle.getInt("shotId");
                shotDistance = statsBundle.getString("shotDistance");
                startDateText = statsBundle.getString("startDate");
                inAverageFlag = statsBundle.getInt("isInAverage");
            }
            startDateView.setText(startDateText);
            double shotData = 0;
            try {
                // Text that does not parse leaves a distance of 0.
                shotData = Float.parseFloat(shotDistance);
            } catch (NumberFormatException e) {
            }
            // Unit 0 shows meters rounded, e.g. 152.6 shows 153. Any other unit converts to yards
            // and truncates to an int.
            if (roundSettings.distanceUnit == 0) {
                distanceEdit.setText("" + Math.round(shotData));
            } else {
                double distance = CourseUtils.toYardsRounded(shotData, getActivity());
                distanceEdit.setText("" + (int) distance);
            }
            // The mapping is inverted: the checkbox is checked when the flag is 0.
            inAverageCheckBox.setChecked(inAverageFlag == 0);
            // The snapshot is taken after formatting, so hasChanges compares against the text the
            // user saw rather than the raw extra.
            loadedDistanceText = distanceEdit.getText().toString();
            // Puts the cursor at the end of the distance text.
            distanceEdit.setSelection(distanceEdit.getText().length());
        }

        private void updateShotInAverage() {
            TaldaTraApp.getGeofenceManager().updateShotInAverage(shotId, inAverageFlag);
        }

        private void saveShot() {
            // The edited text is parsed again; in yards mode it is converted back to meters before
            // storing.
            shotDistance = distanceEdit.getText().toString();
            double shotData = 0;
            try {
                shotData = Double.parseDouble(shotDistance);
            } catch (NumberFormatException e) {
            }

            if (roundSettings.distanceUnit == 1) {
                shotData = CourseUtils.toMetersRounded(shotData, getActivity());
            }

            if (hasChanges()) {
                // Writes the distance truncated to an int, e.g. 153.7 meters is stored as 153, and
                // sets SyncDone to 0 on the shot.
                String qry = "Update HoleShots set Distance = " + (int) shotData + ",SyncDone = 0 where ShotId = " + shotId;
                TaldaTraApp.database.execSQL(qry);
                String gameQry = "SELECT GameID FROM HoleShots where ShotId = " + shotId;
                Cursor cursor = TaldaTraApp.database.rawQuery(gameQry, null);
                int gameId = 0;
                // Keeps the last GameID returned; it stays 0 if no row matches the shot.
                while (cursor.moveToNext()) {
                    gameId = cursor.getInt(0);
                }
                cursor.close();
                // The game's start time is written only when a date was picked during this edit.
                if (startTime != null) {
                    qry = "Update Game set StartTime = '" + startTime + "' ,SyncDone = 0 where GameID = " + gameId;
                    TaldaTraApp.database.execSQL(qry);
                }
            }
            getActivity().finish();
        }

        /**
         * Compares the loaded distance text, the startDate extra and the isInAverage extra against
         * the current values. For example, loaded "153" and saved "153" with the same date and
         * flag gives false. Toggling in-average makes it true even though that flag was already
         * written. Without extras it returns false.
         */
        private boolean hasChanges() {
            boolean result;
            Bundle statsBundle = getActivity().getIntent().getExtras();
            if (statsBundle != null) {
                String oldShotDistance = loadedDistanceText;
                String oldStartDate = statsBundle.getString("startDate");
                int oldIsInAverageFlag = statsBundle.getInt("isInAverage");
                result = !oldShotDistance.equalsIgnoreCase(shotDistance) ||
                        !oldStartDate.equalsIgnoreCase(startDateText) ||
                        oldIsInAverageFlag != inAverageFlag;
            } else {
                result = false;
            }
            return result;
        }

        private void setClickListeners() {
            inAverageCheckBox.setOnClickListener(this);
            startDateLayout.setOnClickListener(this);
        }

        private void showDatePicker() {
            calendar = Calendar.getInstance();
            date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateDateDisplay();
                }
            };

            DatePickerDialog dialog = new DatePickerDialog(getContext(), date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Dates after today cannot be picked.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cbIsInAverage) {
                toggleInAverage();
            } else if (id == R.id.llStartDate) {
                showDatePicker();
            }
        }

        private void toggleInAverage() {
            // Checked maps to 0, unchecked to 1. The value is written at once rather than waiting
            // for Done.
            inAverageFlag = inAverageCheckBox.isChecked() ? 0 : 1;
            updateShotInAverage();
        }

        /**
         * Only the year, month and day were replaced, so the time of day is when the picker
         * opened. startTime is kept as an ISO string, and the display uses the MM_dd_yyyy pattern
         * with the US locale.
         */
        private void updateDateDisplay() {
            String dateFormat = getString(R.string.df_MM_dd_yyyy);
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
            startTime = CourseUtils.formatIsoDate(calendar.getTime());
            startDateText = sdf.format(calendar.getTime());
            startDateView.setText(sdf.format(calendar.getTime()));
        }

    }
}
