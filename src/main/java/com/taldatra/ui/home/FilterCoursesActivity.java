/*
 * Runs a course-filter screen where the user picks a country and, if the country has them, a state
 * or province, then confirms with a toolbar action. The activity only attaches a retained
 * CourseFilterFragment. The fragment opens picker dialogs through DialogHelper and passes itself
 * as the PlaceSelectListener. After each pick it re-reads the country name and state key from the
 * AppState singleton and redraws both rows. The done action ends the activity with RESULT_OK and
 * an extras bundle whose isDateSelected flag is false.
 */
package com.taldatra.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.BaseFragment;
import ui.ToolbarActivity;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import model.CountryEntry;
import model.StateRecord;

import analytics.Analytics;

import listener.PlaceSelectListener;

import app.state.AppState;

import app.util.AppDefaults;
import app.util.DialogHelper;

public class FilterCoursesActivity extends ToolbarActivity {

    /**
     * Looks up the fragment by its tag first and builds a new one only when none is found, so a
     * fragment the manager already holds is reused instead of stacked. The retain flag and
     * commitAllowingStateLoss are applied only in that creation branch.
     */
    private void showFilterFragment() {
        FragmentTransaction ft;
        CourseFilterFragment fragment;
        FragmentManager fm;

        fm = getSupportFragmentManager();
        fragment = (CourseFilterFragment)fm.findFragmentByTag("filter_course_fragment");
        ft = fm.beginTransaction();
        if (fragment == null) {
            fragment = new CourseFilterFragment();
            ft.replace(R.id.flFragmentContainer, fragment, "filter_course_fragment");
            fragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }


    @Override
    protected void onCreate(final Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        showFilterFragment();
        setupCloseToolbar(getResources().getString(R.string.filter_courses), true);
    }


    public static class CourseFilterFragment extends BaseFragment implements PlaceSelectListener{

        View rootView;
        private CustomTextView countryText;
        private CustomTextView stateText;

        private LinearLayout countryLayout;
        private LinearLayout stateLayout;
        private ArrayList<CountryEntry> countries;
        private ArrayList<StateRecord> states;

        /**
         * One listener serves both rows and branches on the clicked view's id. Each branch logs
         * its analytics event before opening the picker, so the event is recorded even if the
         * dialog is dismissed.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.llCountryLayout:
                        Analytics.logEvent("Select Country");
                        pickCountry();
                        break;

                    case R.id.llStateLayout:
                        Analytics.logEvent("Select State");
                        pickState();
                        break;
                }
            }
        };

        /**
         * The result intent carries no place data, only isDateSelected set to false. The activity
         * is finished right after setting it, so the caller receives it in onActivityResult.
         */
        private void returnResult() {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putBoolean("isDateSelected", false);
            i.putExtras(b);
            getActivity().setResult(android.app.Activity.RESULT_OK, i);
            getActivity().finish();
        }
        /**
         * Fetches countries ordered by their stored name, then overwrites each countryName with a
         * localized display name. The list must be sorted again afterwards because the stored
         * order no longer matches the new names. The returned list is also kept in the countries
         * field.
         */
        private ArrayList<CountryEntry> loadCountries() {
            String CountryName;
            Locale spanish;

            countries = TaldaTraApp.getGeofenceManager().getCountries("CountryName ASC");
            // localize each country name before sorting by it
            for (int i = 0; i < countries.size(); i++) {
                CountryEntry ce = countries.get(i);
                // Only the country code shapes the name here, because getDisplayCountry() renders
                // it in the default display locale. For example, code DE on an English-language
                // device gives Germany.
                spanish = new Locale(Locale.getDefault().getLanguage(), ce.countryCode);
                CountryName = spanish.getDisplayCountry();
                ce.countryName = CountryName;
            }
            Collections.sort(countries, new Comparator<CountryEntry>() {
                @Override
                public int compare(CountryEntry lhs, CountryEntry rhs) {
                    return lhs.countryName.compareToIgnoreCase(rhs.countryName);
                }
            });
            return countries;
        }

        /**
         * Builds state records only for US and CA, each from a pair of string-array resources. For
         * any other code both arrays stay empty, the loop runs zero times and an empty list is
         * returned. Names and codes are read by the same index, so each pair of arrays must have
         * equal length and matching order. The result also replaces the states field.
         */
        private ArrayList<StateRecord> loadStates(String CountryCode) {
            String StateName[] = new String[] {};
            String StateCode[] = new String[] {};

            if(CountryCode.equalsIgnoreCase("US")){
                StateName = getResources().getStringArray(R.array.stateName_US);
                StateCode = getResources().getStringArray(R.array.stateCode_US);
            }
            else if(CountryCode.equalsIgnoreCase("CA")){
                StateName=getResources().getStringArray(R.array.stateName_CA);
                StateCode=getResources().getStringArray(R.array.stateCode_CA);
            }
            states = new ArrayList<StateRecord>();
            for (int i = 0; i < StateCode.length; i++){
                StateRecord StateObj = new StateRecord();
                StateObj.stateCode = StateCode[i];
                StateObj.stateName = StateName[i];
                StateObj.countryCode = CountryCode;
                states.add(StateObj);
            }
            return states;
        }
        private void pickCountry() {
            DialogHelper dh = new DialogHelper();
            dh.showPlacePicker(this, 1, loadCountries());
        }
        private void pickState() {
            DialogHelper dh = new DialogHelper();
            // The country code comes from AppState.getPageTitle(). Only a value equal to US or CA,
            // ignoring case, gives the picker any entries.
            dh.showLocationPicker(this, 2, loadStates(AppState.getInstance().getPageTitle()));
        }

        /* Setup Views */
        private void bindViews() {

            countryText = (CustomTextView) rootView.findViewById(R.id.tvCountry);
            stateText = (CustomTextView) rootView.findViewById(R.id.tvStateProvince);
            countryLayout=  (LinearLayout) rootView.findViewById(R.id.llCountryLayout);
            stateLayout = (LinearLayout) rootView.findViewById(R.id.llStateLayout);

            countryLayout.setOnClickListener(clickListener);
            stateLayout.setOnClickListener(clickListener);
        }
        /**
         * Applies AppDefaults to the context before reading AppState, so the rows show the
         * resulting page name as the country and page key as the state. An empty key hides the
         * whole state row. This runs when the view is created and again after every pick.
         */
        private void refreshLocation() {
            AppDefaults ad = new AppDefaults(); ;

            ad.applyDefaultState(getContext());
            // update UI
            countryText.setText(AppState.getInstance().getPageName());
            if(AppState.getInstance().getPageKey().equalsIgnoreCase("")) {
                stateLayout.setVisibility(View.GONE);
            }
            else {
                stateLayout.setVisibility(View.VISIBLE);
                stateText.setText(AppState.getInstance().getPageKey());
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Must run before bindViews, because every view lookup there goes through rootView.
            rootView = inflater.inflate(R.layout.fragment_filter_courses, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            setHasOptionsMenu(true);
            bindViews();
            refreshLocation();

            return rootView;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_done:
                    returnResult();
                    return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onPlaceSelected(int listId) {
            refreshLocation();
        }
    }
}
