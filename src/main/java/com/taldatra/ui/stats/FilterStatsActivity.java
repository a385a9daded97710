/*
 * Lets the user filter statistics by either all data or a start and end date, then hands the
 * choice back to the launching activity. The activity adds one retained FilterStatsFragment. Its
 * two check boxes are kept mutually exclusive by checkedChangeListener, which also shows or hides
 * the date rows. Tapping a row records the target in currentDialogType and opens a
 * DatePickerFragment, and onDialogPositive writes the result into that row. The done item
 * validates the dates and then finishes the activity with RESULT_OK.
 */
package com.taldatra.ui.stats;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import listener.ActionListener;
import app.util.DatePickerFragment;
import app.util.DialogHelper;
import app.util.DialogType;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class FilterStatsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFilterFragment();
        setupCloseToolbar(getResources().getString(R.string.filter_stats), true);
    }


    /**
     * Looks the fragment up by tag first, so a recreated activity that still has the retained
     * fragment attached gets no second copy.
     */
    private void addFilterFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FilterStatsFragment filterStatsFragment = (FilterStatsFragment) fm.findFragmentByTag("filter_stats_fragment");
        FragmentTransaction ft = fm.beginTransaction();

        if (filterStatsFragment == null) {
            filterStatsFragment = new FilterStatsFragment();
            ft.replace(R.id.flFragmentContainer, filterStatsFragment, "filter_stats_fragment");
            // Retaining keeps this fragment object and its fields across configuration changes,
            // which is what lets the tag lookup find it again.
            filterStatsFragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }

    public static class FilterStatsFragment extends BaseFragment implements ActionListener{

        /**
         * The root view.
         */
        View rootView;
        private CheckBox allStatsCheckBox, dateRangeCheckBox;
        private CustomTextView startDateText, endDateText;
        private LinearLayout startDateLayout, endDateLayout, datePickersLayout;
        /**
         * Set by dateClickListener before a picker opens; onDialogPositive reads it, not its
         * dialogType argument, to choose the target row.
         */
        private DialogType currentDialogType;
        /**
         * Static, so one value is shared by every fragment instance; true means the start row was
         * tapped last.
         */
        static boolean isStartDateSelected = true;


        @Override
        public void onDialogItemSelected(DialogType dialogType, int value) {

        }

        @Override
        public void onDialogPositive(DialogType dialogType, String result) {
            // Any type but the start type, including null before any row was tapped, sends the
            // text to the end row.
            TextView dateTextView = currentDialogType == DialogType.DIALOG_ENUM_DATE_START ? startDateText : endDateText;
            dateTextView.setText(result);
        }

        @Override
        public void onDialogNegative(DialogType dialogType) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_filter_stats, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            // Needed for this fragment to receive onOptionsItemSelected, where the done action is
            // handled.
            setHasOptionsMenu(true);
            bindViews();
            // CompoundButton calls its listener only on a real change, so this triggers
            // checkedChangeListener only if the layout left the box unchecked, which then unchecks
            // the range box and hides the pickers.
            allStatsCheckBox.setChecked(true);

            return rootView;
        }

        /**
         * Keeps exactly one box checked and shows the date rows only with the range box. Example:
         * unchecking the all box sets the range box true, which re-enters this listener for
         * cbDateRange. Its setChecked(false) on the all box is a no-op because that box is already
         * unchecked, so the recursion stops after one extra call with the pickers visible.
         */
        private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                if (id == R.id.cbStatsAll) {
                    if (!isChecked) {
                        dateRangeCheckBox.setChecked(true);
                        datePickersLayout.setVisibility(View.VISIBLE);
                    } else {
                        dateRangeCheckBox.setChecked(false);
                        datePickersLayout.setVisibility(View.GONE);
                    }
                } else if (id == R.id.cbDateRange) {
                    if (dateRangeCheckBox.isChecked()) {
                        allStatsCheckBox.setChecked(false);
                        datePickersLayout.setVisibility(View.VISIBLE);
                    } else {
                        allStatsCheckBox.setChecked(true);
                        datePickersLayout.setVisibility(View.GONE);
                    }
                }
            }
        };

        /**
         * Passes the row's current text as the picker's preset, or null while the row still shows
         * its placeholder string, compared ignoring case.
         */
        private View.OnClickListener dateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dateToShow = null;
                int id = v.getId();
                if (id == R.id.llStartDate) {
                    isStartDateSelected = true;
                    currentDialogType = DialogType.DIALOG_ENUM_DATE_START;
                    if (startDateText == null || startDateText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.select_start_date))) {
                        dateToShow = null;
                    } else {
                        dateToShow = startDateText.getText().toString();
                    }
                } else if (id == R.id.llEndtDate) {
                    isStartDateSelected = false;
                    currentDialogType = DialogType.DIALOG_ENUM_DATE_END;
                    if (endDateText == null || endDateText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.select_end_date))) {
                        dateToShow = null;
                    } else {
                        dateToShow = endDateText.getText().toString();
                    }
                } else {
                    // Other views (the check boxes) open no picker.
                    return;
                }
                showDatePicker(dateToShow);
            }
        };

        /**
         * Uses the android.app fragment manager because DatePickerFragment is an
         * android.app.DialogFragment, not a support fragment.
         */
        private void showDatePicker(String dateString) {
            DialogFragment dFragment = new DatePickerFragment();
            DatePickerFragment.newInstance(this, dateString);
            dFragment.show(getActivity().getFragmentManager(), "date_picker_fragment");
        }

        /**
         * With the range box checked, a failed validation returns early so the screen stays open.
         * Otherwise the extras carry only isDateSelected=false.
         */
        private void returnResult() {
            Intent resultIntent = new Intent();
            Bundle b = new Bundle();
            if (dateRangeCheckBox.isChecked()) {
                if (!validateDates())
                    return;

                b.putBoolean("isDateSelected", true);
                b.putString("startDate", startDateText.getText().toString());
                b.putString("endDate", endDateText.getText().toString());

            } else {
                b.putBoolean("isDateSelected", false);
            }
            resultIntent.putExtras(b);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();
        }

        private String getTodayDate() {
            Date date = new Date(System.currentTimeMillis());
            // Same MM/dd/yyyy pattern validateDates parses, in the device's default locale and
            // time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
            String strDate = simpleDateFormat.format(date);

            return strDate;
        }

        /**
         * Both rows start at today's date, so an untouched range passes validation with start
         * equal to end.
         */
        private void bindViews() {
            allStatsCheckBox = (CheckBox) rootView.findViewById(R.id.cbStatsAll);
            dateRangeCheckBox = (CheckBox) rootView.findViewById(R.id.cbDateRange);
            startDateText = (CustomTextView) rootView.findViewById(R.id.tvStartDate);
            endDateText = (CustomTextView) rootView.findViewById(R.id.tvEndDate);
            startDateLayout = (LinearLayout) rootView.findViewById(R.id.llStartDate);
            endDateLayout = (LinearLayout) rootView.findViewById(R.id.llEndtDate);
            datePickersLayout = (LinearLayout) rootView.findViewById(R.id.llDatePickers);

            startDateText.setText(getTodayDate());
            endDateText.setText(getTodayDate());

            startDateLayout.setOnClickListener(dateClickListener);
            endDateLayout.setOnClickListener(dateClickListener);
            // The check boxes also get the click listener, where they hit its early return; their
            // state is handled by checkedChangeListener.
            allStatsCheckBox.setOnClickListener(dateClickListener);
            dateRangeCheckBox.setOnClickListener(dateClickListener);
            dateRangeCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            allStatsCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        }

        private boolean validateDates() {
            int error = -1;
            if (startDateText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.select_start_date))) {
                error = R.string.select_start_date;
            } else if (endDateText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.select_end_date))) {
                error = R.string.select_end_date;
            } else {
                // Text that fails to parse only logs the exception. That Calendar keeps the moment
                // getInstance captured, and the comparison goes on with it.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                Calendar startCalendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();
                Date startDate = new Date();
                Date endDate = new Date();
                try {
                    startDate = sdf.parse(startDateText.getText().toString());
                    startCalendar.setTime(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    endDate = sdf.parse(endDateText.getText().toString());
                    endCalendar.setTime(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // after is strict, so equal dates pass and only a start later than the end is
                // rejected.
                if (startCalendar.after(endCalendar)) {
                    error = R.string.to_date_greater_from_date;
                } else {
                    return true;
                }
            }
            // Reached only from the three error branches, so error always holds a string resource
            // id, never the initial -1.
            DialogHelper.showAlert(getActivity(), getResources().getString(error));
            return false;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.action_done) {
                returnResult();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

}
