/*
 * Shows and edits the signed-in user's profile. The activity hosts a single retained fragment and
 * hands back presses to it. The fragment first fills its fields from the profile held in AppState,
 * then refreshes them from a SOAP profile request. Edits collect in editedProfile, while profile
 * stays the reference for change detection. Back is the save trigger: an unchanged or read-only
 * profile just closes; a changed one is validated, checked for a taken email if the address
 * changed, copied into AppState and sent as a pipe-delimited update, and the activity closes when
 * that returns. When the fetched profile has no zip code, a location fix and postal code lookup
 * fill it in, going through the system location settings if needed.
 */
package com.taldatra.ui.more;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import broadcast.LocalBroadcast;
import app.data.ProfileHelper;
import listener.ActionListener;
import app.location.LocationTracker;
import app.location.OnLocationUpdateListener;
import app.logging.Logger2;
import model.UserProfile;
import app.soap.SoapHandler;
import app.soap.SoapRequestProcessor;
import app.state.AppState;
import app.tasks.DialogTask;
import app.tasks.PostalCodeTask;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import app.util.EmailUpdateRequest;
import util.NumberParser;
import app.util.PermissionUtils;
import app.util.ProfileUpdateRequest;
import app.util.ProfilesRequest;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * About Me screen
 */
public class AboutMeActivity extends ToolbarActivity {
    /**
     * Receiver for back presses, installed by the fragment from onCreateView. While it is null,
     * the default back behavior applies.
     */
    protected AboutMeActivity.BackHandler backHandler;

    /**
     * Lets the hosted fragment take over back handling, which on this screen is also where saving
     * starts.
     */
    public interface BackHandler {
        void handleBack();
    }

    public void setBackHandler(AboutMeActivity.BackHandler backHandler) {
        this.backHandler = backHandler;
    }

    /**
     * Routes back to the registered handler when there is one, so AboutMeFragment.handleBack
     * decides whether to save, cancel running work or simply finish.
     */
    @Override
    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the toolbar with the about-me title, then attaches the fragment that supplies all of
     * the screen's content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFriendlyToolbarWithBack(true,
                getResources().getString(R.string.about_me),
                true, false, true);

        showAboutMeFragment();
    }

    /**
     * Adds the fragment only when none with the "about_me_fragment" tag is attached, so a
     * recreated activity reuses the existing one instead of stacking a second copy in the
     * container.
     */
    private void showAboutMeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AboutMeFragment aboutMeFragment = (AboutMeFragment)
                fragmentManager.findFragmentByTag("about_me_fragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (aboutMeFragment == null) {
            aboutMeFragment = new AboutMeFragment();
            fragmentTransaction.add(R.id.flFragmentContainer,
                    aboutMeFragment, "about_me_fragment");
            // The instance is retained across configuration changes. onCreateView still runs again
            // for the new activity and repopulates the fields from AppState.
            aboutMeFragment.setRetainInstance(true);
            // commitAllowingStateLoss lets the add go ahead even after state has been saved, at
            // the cost that this transaction may not be restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Does all the work of the screen and is its own listener for clicks, popup menus, focus,
     * editor actions, the weight spinner, text changes, dialog buttons and the async task
     * callbacks. Each callback dispatches on the view, menu item or task id it receives.
     */
    public static class AboutMeFragment extends BaseFragment
            implements View.OnClickListener,
            PopupMenu.OnMenuItemClickListener, View.OnFocusChangeListener,
            BackHandler, DialogTask.ProgressCallback,
            PostalCodeTask.PostalCodeCallback, ActionListener,
            AdapterView.OnItemSelectedListener,
            TextWatcher, TextView.OnEditorActionListener {
        /**
         * Task ids passed to DialogTask. onResult and getProgressMessage switch on them to tell
         * the profile fetch, the email availability check and the profile update apart.
         */
        private static final int TASK_PROFILES = 1001;
        private static final int TASK_EMAIL_CHECK = 1002;
        private static final int TASK_PROFILE_UPDATE = 1003;
        /**
         * Request codes for startActivityForResult, matched again in onActivityResult.
         */
        private static final int GPS_SETTINGS_REQUEST = 3000;
        private static final int HANDICAP_INDEX_REQUEST = 10053;

        /**
         * The profile as last loaded: taken from AppState in populateFields and overwritten field
         * by field by the fetch in onResult. hasProfileChanged compares edits against it.
         */
        private  UserProfile profile;
        /**
         * Pending edits. The setters, pickers and spinner callback write the choice fields here as
         * they change. The typed fields are copied in only when changes are checked or saved.
         */
        private UserProfile editedProfile = new UserProfile();

        private  CustomEditText firstNameEdit,
                lastNameEdit,
                emailEdit,
                zipCodeEdit,
                usgaHandicapEdit;
        private CustomTextView membershipText,
                genderText,
                dominantHandText,
                birthDateText,
                weightUnitText,
                handicapIndexText,
                glxHandicapText;
        private Spinner weightSpinner;

        private LinearLayout membershipsLayout,
                handicapIndexLayout,
                birthDateLayout,
                genderLayout,
                dominantHandLayout,
                glxHandicapLayout;
        /**
         * Listener handed to the LocationTracker singleton. It is kept so that onDestroy can tell
         * whether the tracker still holds this screen's listener.
         */
        private OnLocationUpdateListener locationCallback = null;
        private RelativeLayout progressHolder;
        private View rootView;
        /**
         * Spinner data: the whole numbers 1 to 400 in order, so weight w sits at index w - 1 (180
         * is at index 179).
         */
        Integer weightValues[];
        private DatePickerDialog.OnDateSetListener dateSetListener;
        private Calendar calendar;
        private Context context;
        /**
         * Remembers which confirm dialog was shown, so the shared onDialogPositive and
         * onDialogNegative callbacks know how to react. Only the GPS-off dialog sets it here.
         */
        private DialogType dialogType;
        /**
         * USGA handicap as loaded in populateFields. saveProfile falls back to it when the
         * handicap box is left empty.
         */
        private String savedUsgaHandicap;
        /**
         * These task fields are static, so they outlive this fragment instance and any later
         * instance sees them. While either is non-null, handleBack treats its work as still in
         * progress. profileTask is cleared when the profile result arrives, and locationTask when
         * the postal code result arrives.
         */
        private static DialogTask profileTask;
        private static PostalCodeTask locationTask;
        private ScrollView mainScroll;

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

            super.onCreateOptionsMenu(menu, inflater);
        }

        /**
         * The context is kept for the dialogs, popups, messages and intents that later listener
         * callbacks create.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        /**
         * Order matters here. Views are bound before listeners attach. Listeners attach before
         * populateFields, because setOnClickListener makes a view clickable again and would undo
         * the setClickable(false) done in showGlxHandicap. The fetch starts only after the cached
         * profile is shown, so its result overwrites those values. The fragment also registers
         * itself as the activity's back handler.
         */
        @Override
        public View onCreateView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_about_me,
                    container,
                    false);
            super.onCreateView(inflater,
                    container,
                    savedInstanceState);
            ((AboutMeActivity) requireActivity()).setBackHandler(this);
            setHasOptionsMenu(true);
            bindViews();
            setListeners();
            populateFields();
            fetchProfile();
            // Runs last, so the fields filled above end up enabled or disabled according to the
            // read-only flag.
            disableAllFieldsIfNeeded();
            return rootView;
        }

        /*
         * Enables or disables every field depending on whether the profile may be edited
         */
        private void disableAllFieldsIfNeeded() {
            setEditable(firstNameEdit);
            setEditable(lastNameEdit);
            setEditable(emailEdit);
            setEditable(birthDateText);
            setEditable(membershipText);
            setEditable(genderText);
            setEditable(dominantHandText);
            setEditable(weightSpinner);
            setEditable(weightUnitText);
            setEditable(zipCodeEdit);
            setEditable(handicapIndexText);
            setEditable(usgaHandicapEdit);
            setEditable(glxHandicapText);
            setEditable(handicapIndexLayout);
            setEditable(membershipsLayout);
            setEditable(birthDateLayout);
            setEditable(genderLayout);
            setEditable(dominantHandLayout);
            setEditable(glxHandicapLayout);
            setEditable(progressHolder);
        }

        /**
         * The enabled state is the inverse of TaldaTraApp.isProfileReadOnly, so the same call
         * disables everything in read-only mode and re-enables it otherwise.
         */
        private void setEditable(View view) {
            view.setEnabled(!TaldaTraApp.isProfileReadOnly());
        }

        /**
         * Tries to find the profile
         */
        public void fetchProfile() {
            // Builds a profiles request for the session's registration id with force refresh off.
            // The response is handled in onResult under TASK_PROFILES.
            ProfilesRequest profilesRequest =
                    new ProfilesRequest(requireActivity());
            profilesRequest.setRegisterId(NumberParser.parseInt(AppState.getInstance().getSessionInfo().regId));
            profilesRequest.setForceRefresh(false);

            SoapRequestProcessor requestProcessor =
                    new SoapRequestProcessor();
            // Because profileTask is static, a fetch started by an earlier instance may still be
            // running. It is cancelled before the new task replaces it in the shared field.
            if (profileTask != null && profileTask.getStatus() !=
                    AsyncTask.Status.FINISHED) {
                profileTask.cancel(true);
                profileTask = null;
            }
            profileTask = new DialogTask(getActivity(), requestProcessor,
                    TASK_PROFILES, this, getChildFragmentManager());
            profileTask.execute(profilesRequest);
        }

        /**
         * Sets the listener for the UI elements
         */
        private void setListeners() {
            // The row layouts, not the text views inside them, take the taps, and onClick tells
            // them apart by id. The USGA box gets focus, editor-action and text watchers, so its
            // value is normalized on focus loss or Done and its length is capped while typing.
            handicapIndexLayout.setOnClickListener(this);
            membershipsLayout.setOnClickListener(this);
            birthDateLayout.setOnClickListener(this);
            genderLayout.setOnClickListener(this);
            dominantHandLayout.setOnClickListener(this);
            glxHandicapLayout.setOnClickListener(this);
            weightUnitText.setOnClickListener(this);
            usgaHandicapEdit.setOnFocusChangeListener(this);
            usgaHandicapEdit.setOnEditorActionListener(this);
            weightSpinner.setOnItemSelectedListener(this);
            usgaHandicapEdit.addTextChangedListener(this);
        }

        /**
         * Populates the fields in the layout from the profile
         */
        private void populateFields() {
            // Fills the fields from the cached profile in AppState right away, before the network
            // fetch returns. Nothing is shown if that profile is null.
            profile = AppState.getInstance().getUserProfile();
            if (profile != null) {
                // In read-only mode the name and email boxes stay empty. handleBack then skips the
                // change check, so those blanks are never compared or saved.
                if (!TaldaTraApp.isProfileReadOnly()){
                    firstNameEdit.setText(CourseUtils
                            .unescapeXml(profile.firstName));
                    firstNameEdit.setSelection(firstNameEdit.getText().length());
                    lastNameEdit.setText(CourseUtils
                            .unescapeXml(profile.lastName));
                    emailEdit.setText(profile.email);
                }
                zipCodeEdit.setText(profile.zipCode);
                usgaHandicapEdit.setText(profile.usgaHandicap);
                // Kept as the fallback that saveProfile uses when the user clears the handicap
                // box.
                savedUsgaHandicap = profile.usgaHandicap;
                showGlxHandicap();
                // The setters below also copy each value into editedProfile, so untouched choices
                // equal profile when hasProfileChanged compares them.
                formatBirthDateField(profile.dateOfBirth);
                setGender(profile.gender);
                setDominantHand(profile.leftHanded);
                String memberShip =  getString(R.string.taldaTra_free_member);
                // The champion label shows only when the session's memberType is "1" and the
                // session has not expired. Every other case shows the free member label.
                if (AppState.getInstance().getSessionInfo().memberType.equals("1") &&
                        !AppState.getInstance().getSessionInfo().expired) {
                    memberShip = getString(R.string.taldaTra_champion_member);
                }
                membershipText.setText(memberShip);
                setHandicapIndexType(profile.defaultHandicap);
                setWeight(profile.weight);
                setWeightUnit(profile.weightUnit);
            }
        }

        /**
         * Sets the glx handicap value
         */
        private void showGlxHandicap() {
            // When the value is 100, "N/A" or empty, the text and clickability are left as they
            // are, so the row still opens the rounds notice in onClick. Any other value is shown
            // and the row stops taking taps.
            if (NumberParser.parseDouble(profile.glxHandicap) == 100 ||
                    "N/A".equals(profile.glxHandicap) || "".equals(profile.glxHandicap)){

            } else {
                glxHandicapText.setText(profile.glxHandicap);
                glxHandicapLayout.setClickable(false);
            }
        }

        /**
         * Sets up the handicap index type GL/USGA
         *
         * @param handicapIndex The handicap index, "0" for taldatra and "1" for USGA
         */
        private void setHandicapIndexType(String handicapIndex) {
            // Recorded in editedProfile, so both the picker result and the fetched value reach
            // change detection and the saved update. Any value other than "1" shows the GLX label.
            editedProfile.defaultHandicap = handicapIndex;
            if (handicapIndex.equals("1"))
                handicapIndexText.setText(getString(R.string.usga));
            else
                handicapIndexText.setText(getString(R.string.glx));
        }

        /**
         * Sets up the gender type
         *
         * @param gender The gender type, "0" for Female and "1" for Male
         */
        private void setGender(String gender) {
            // Any value other than "1" displays as female. The comparison ignores case.
            editedProfile.gender = gender;
            if (gender.equalsIgnoreCase("1"))
                genderText.setText(getString(R.string.male));
            else
                genderText.setText(getString(R.string.female));

        }

        /**
         * Sets up the dominant hand type
         *
         * @param dominantHand "0" for Right Handed and "1" for Left Handed
         */
        private void setDominantHand(String dominantHand) {
            // Any value other than "1" displays as right-handed.
            editedProfile.leftHanded = dominantHand;
            if (dominantHand.equalsIgnoreCase("1"))
                dominantHandText.setText(getString(R.string
                        .left));
            else
                dominantHandText.setText(getString(R.string
                        .right));
        }

        /**
         * Formats the birth date field
         *
         * @param dob the date of birth in the form 12/02/1990
         */
        private void formatBirthDateField(String dob) {
            // Only a non-empty date is stored in editedProfile. An empty one shows today's date
            // without recording anything. Both callers pass profile.dateOfBirth, which is the
            // field formatted here.
            if (dob.length() > 0) {
                editedProfile.dateOfBirth = dob;
                String formattedDate = formatBirthDate(profile.dateOfBirth);
                birthDateText.setText(formattedDate);
            } else {
                String today = getTodayFormatted();
                birthDateText.setText(today);
            }
        }

        /**
         * Reformats a MM/dd/yyyy date for display, e.g. "12/02/1990" becomes "December 02, 1990".
         * If parsing fails, the stack trace is printed and the input is returned unchanged.
         */
        private String formatBirthDate(String originalDate) {
            String formatedDate = originalDate;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy",
                        Locale.US);
                Date date = sdf.parse(originalDate);
                formatedDate = new SimpleDateFormat("MMMM dd, yyyy",
                        Locale.US).format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return formatedDate;
        }

        /**
         * Returns today's date in the same long display form that formatBirthDate produces, such
         * as "December 02, 1990".
         */
        private String getTodayFormatted() {
            SimpleDateFormat currentDate = new SimpleDateFormat(getString(R.string.df_MM_dd_yyyy), Locale.US);
            currentDate = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            Date today = Calendar.getInstance().getTime();
            return currentDate.format(today);
        }

        /**
         * Sets up the weight display
         *
         * @param weight the weight value
         */
        private void setWeight(String weight) {
            // Picks the spinner index for a weight and stores the whole-number weight as a string
            // in editedProfile. Trace for "175.6": it parses to 175.6, is truncated to 175, is
            // stored as "175" and is found at index 174. A blank or zero weight stores "180" and
            // selects index 179. A weight outside 1 to 400, such as "500", is not found (-1) and
            // falls back to "180" at index 179 as well.
            try {
                editedProfile.weight = weight;
                // Arrays.asList over the Integer array finds the boxed 180 by equals, giving the
                // default index 179.
                int currentWeight = Arrays.asList(weightValues).indexOf(180);
                if (weight.length() > 0 &&
                        NumberParser.parseDouble(weight) != 0) {
                    currentWeight = (int)(NumberParser.parseDouble
                            (editedProfile.weight));
                    editedProfile.weight = currentWeight + "";
                    currentWeight =
                            Arrays.asList(weightValues).indexOf(currentWeight);
                } else {
                    editedProfile.weight = "180";
                }
                // -1 means the weight is not among the 1 to 400 spinner values.
                if (currentWeight != -1) {
                    weightSpinner.setSelection(currentWeight);
                } else {
                    weightSpinner.setSelection(Arrays.asList(weightValues).indexOf(180));
                    editedProfile.weight = "180";
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        /**
         * Sets up the weight unit type to kg/lb
         *
         * @param weightUnit "0" for Pounds and "1" for KG
         */
        private void setWeightUnit(String weightUnit) {
            // "1" shows kilograms. Any other value shows pounds.
            editedProfile.weightUnit = weightUnit;
            if (weightUnit.equalsIgnoreCase("1"))
                weightUnitText.setText(getString(R.string.kg));
            else
                weightUnitText.setText(getString(R.string.lbs));
        }

        /**
         * Handles the click from the UI elements
         */
        @Override
        @SuppressLint({"StringFormatMatches", "NonConstantResourceId"})
        public void onClick(View view) {
            // menuId is set only by the three popup rows, which break out of the switch. Every
            // other case returns before showPopupMenu.
            int menuId = 0;
            switch (view.getId()) {
                case R.id.llBirthdate:
                    showDatePicker();
                    return;
                case R.id.llMemberships:
                    openScreen(MembershipActivity.class, false);
                    return;
                // The current choice goes along so the picker can start on it. Its answer comes
                // back in onActivityResult under HANDICAP_INDEX_REQUEST, read with the same
                // string-resource key.
                case R.id.llHandicapIndex:
                    Intent openSettings = new Intent(context,
                            HandicapIndexActivity.class);
                    openSettings.putExtra(getString(R.string
                            .handicap_selected), editedProfile.defaultHandicap);
                    startActivityForResult(openSettings, HANDICAP_INDEX_REQUEST);
                    return;
                case R.id.llDominantHand:
                    menuId = R.menu.dominant_hand_menu;
                    break;
                case R.id.llGlxHandicap:
                    // Counts the rounds returned by getRounds(0). Below five, a notice tells the
                    // user how many they have, with the count filling the message's format
                    // argument. At five or more the tap does nothing.
                    int numberOfScores = TaldaTraApp.getGeofenceManager().getRounds(0).size();
                    String glxHandicap = AppState.getInstance().getUserProfile().glxHandicap;
                    if (numberOfScores < 5)
                        DialogHelper.showNotice(context, getString(R.string.enter_5_rounds,
                                numberOfScores));
                    return;
                case R.id.llGender:
                    menuId = R.menu.gender_menu;
                    break;
                case R.id.tvWeightUnit:
                    menuId = R.menu.weight_menu;
                    break;
                default:
                    return;
            }
            // Reached only for the dominant hand, gender and weight unit rows.
            showPopupMenu(view, menuId);
        }

        /**
         * Shows a popup menu
         *
         * @param view   The View that we use to anchor the menu
         * @param menuId The menu resource to inflate
         */
        private void showPopupMenu(View view, int menuId) {
            // The tapped view anchors the popup, and selections come back to onMenuItemClick on
            // this fragment.
            PopupMenu popup = new PopupMenu(context, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(menuId, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(this);
        }

        /* (non-Javadoc)
         * @see android.widget.PopupMenu.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Maps each item back to the codes the setters expect: "1" for left-handed, kg and
            // male, "0" for right-handed, lbs and female. Every click is reported as handled,
            // including unknown ids.
            switch (item.getItemId()) {
                case R.id.rightHanded:
                    setDominantHand("0");
                    break;
                case R.id.leftHanded:
                    setDominantHand("1");
                    break;
                case R.id.lbs:
                    setWeightUnit("0");
                    break;
                case R.id.kg:
                    setWeightUnit("1");
                    break;
                case R.id.male:
                    setGender("1");
                    break;
                case R.id.female:
                    setGender("0");
                    break;
            }
            return true;
        }

        /**
         * The listener forwards each fix to the static saveLocation. Registering it replaces
         * whatever listener the LocationTracker singleton held before.
         */
        private void requestLocation() {
            locationCallback = new OnLocationUpdateListener() {
                @Override
                public void onLocationUpdate(Location location, int updateType) {
                    saveLocation(location, updateType);
                }
            };
            registerLocationListener(locationCallback);
        }

        /**
         * Shows the date picker for birthdate
         */
        private void showDatePicker() {
            // The picker opens on today's date, and its maximum is set to now so a future birth
            // date cannot be chosen. This fresh calendar is reused by onDateChosen to hold the
            // chosen day.
            calendar = Calendar.getInstance();
            dateSetListener =
                    (view, year, month, day) -> onDateChosen(view,
                            year,
                            month,
                            day);


            DatePickerDialog datePickerDialog = new DatePickerDialog (
                    context,
                    dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }
        /**
         * The tracker is a singleton with one listener slot, so this call takes that slot. start
         * receives the hosting activity.
         */
        public void registerLocationListener(final OnLocationUpdateListener listener) {
            LocationTracker locationTracker = LocationTracker.getInstance();
            locationTracker.setListener(listener);
            LocationTracker.getInstance().start(getActivity());
        }

        @Override
        public void onDestroy() {
            // Cleared only while it is still this screen's listener, so a later screen keeps its own.
            if (locationCallback != null && LocationTracker.getInstance().getListener() == locationCallback) {
                LocationTracker.getInstance().setListener(null);
            }
            locationCallback = null;
            super.onDestroy();
        }
        /**
         * Only year, month and day are changed on the calendar. The month is zero-based as
         * DatePicker reports it, which matches Calendar.MONTH.
         */
        private void onDateChosen(DatePicker view, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            updateBirthDateField();
        }

        /**
         * Stores the date in editedProfile in the pattern given by the df_MM_dd_yyyy resource, and
         * displays it in the long form, e.g. "December 02, 1990".
         */
        private void updateBirthDateField() {
            SimpleDateFormat df = new SimpleDateFormat(getString(R.string.df_MM_dd_yyyy),
                    Locale.US);
            editedProfile.dateOfBirth = df.format(calendar.getTime());
            df = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            birthDateText.setText(df.format(calendar.getTime()));
        }


        /**
         * Reads off the text from the EditText
         *
         * @param id the identifier
         * @return the text corresponding to id
         */
        private String getTextById(int id) {
            // Looks the box up in rootView on every call. Each id passed must name a
            // CustomEditText in the layout, or the cast fails.
            return ((CustomEditText) rootView.findViewById(id)).getText().toString();
        }

        /**
         * Checks if the profile has changed
         *
         * @return true If it has changed, false if unchanged
         */
        private boolean hasProfileChanged() {
            // First copies the five typed fields into editedProfile, then compares all eleven
            // fields. The choice fields were written earlier by the setters, pickers and spinner.
            // One difference is enough to return true. The comparison is exact text, so "12.0" and
            // "12" count as different.
            editedProfile.firstName = getTextById(R.id.
                    etFirstName);
            editedProfile.lastName = getTextById(R.id.
                    etLastName);
            editedProfile.email = getTextById(R.id
                    .etEmail);
            editedProfile.zipCode = getTextById(R.id.
                    etHomeZipCode);
            editedProfile.usgaHandicap = getTextById(R.id.
                    etUsgaHandicap);

            return !(editedProfile.firstName.equals(profile.firstName) &&
                    editedProfile.lastName.equals(profile.lastName) &&
                    editedProfile.email.equals(profile.email) &&
                    editedProfile.gender.equals(profile.gender) &&
                    editedProfile.leftHanded.equals(profile.leftHanded) &&
                    editedProfile.dateOfBirth.equals(profile.dateOfBirth) &&
                    editedProfile.weight.equals(profile.weight) &&
                    editedProfile.weightUnit.equals(profile.weightUnit) &&
                    editedProfile.zipCode.equals(profile.zipCode) &&
                    editedProfile.defaultHandicap.equals(profile.defaultHandicap) &&
                    editedProfile.usgaHandicap.equals(profile.usgaHandicap));
        }

        private boolean emailChanged() {
            // Also records the current email in editedProfile before comparing it.
            editedProfile.email = getTextById(R.id
                    .etEmail);
            return (!editedProfile.email.equals(profile.email));
        }

        /**
         * Reads the "handicap_click" boolean extra from the launching intent. An intent without
         * extras counts as false.
         */
        private boolean isOpenedFromHandicapClick() {
            if (requireActivity().getIntent().getExtras() != null)
                return requireActivity().getIntent().getExtras().getBoolean("handicap_click");
            else
                return false;
        }

        /**
         * Compares the raw box text with profile.usgaHandicap, which refreshFields set to the
         * displayed form. Reformatting alone therefore does not count as a change.
         */
        private boolean usgaHandicapChanged() {
            return !(getTextById(R.id
                    .etUsgaHandicap)
                    .equals(profile.usgaHandicap));
        }

        /**
         * Checks if the first or last name has changed
         *
         * @return true if changed. else, false
         */
        private boolean nameChanged() {
            // True when either the first or the last name differs from the loaded profile.
            String firstName = getTextById(R.id.
                    etFirstName);
            String lastName = getTextById(R.id.
                    etLastName);
            return !(firstName.equals(profile.firstName) &&
                    lastName.equals(profile.lastName));
        }


        /**
         * Back press is the save path. If no shared task is pending, an unchanged or read-only
         * profile simply closes. Otherwise invalid fields keep the screen open with a message, a
         * changed email goes through the availability check first, and an unchanged email goes
         * straight to saveProfile. In the saving case, closing waits for the update result in
         * onResult.
         */
        @Override
        public void handleBack() {
            if (profileTask == null && locationTask == null) {
                if (!hasProfileChanged() || TaldaTraApp.isProfileReadOnly())
                    requireActivity().finish();
                else {
                    if (validateFields()) {
                        if (emailChanged())
                            checkEmailExists();
                        else
                            saveProfile();
                    }
                }
            } else {
                // If either shared task reference is still set, any unfinished task is cancelled
                // and the screen closes without saving the edits.
                if (profileTask != null &&
                        profileTask.getStatus() !=
                                AsyncTask.Status.FINISHED)
                    profileTask.cancel(true);
                if (locationTask != null &&
                        locationTask.getStatus() !=
                                AsyncTask.Status.FINISHED)
                    locationTask.cancel(true);
                requireActivity().finish();
            }
        }

        /**
         * Checks if all the fields are valid
         *
         * @return true if everything is all right. else, false
         */
        private boolean validateFields() {
            // Checks, in order: first name present, last name present, email present, email well
            // formed. It stops at the first failure, shows that failure's message and moves focus
            // to the box. Focus in touch mode is enabled before requestFocus so the box can take
            // focus on a touch screen. Exceptions from these view calls are printed, and the
            // method still returns false.
            if (getTextById(R.id
                    .etFirstName).equals("")) {
                CourseUtils.showMessage(context, getString(R.string
                        .enter_first_name));
                try {
                    rootView.findViewById(R.id.etFirstName)
                            .setFocusableInTouchMode(true);
                    rootView.findViewById(R.id.etFirstName)
                            .requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            if (getTextById(R.id
                    .etLastName).equals("")) {
                CourseUtils.showMessage(context, getString(R.string
                        .enter_last_name));
                try {
                    rootView.findViewById(R.id.etLastName)
                            .setFocusableInTouchMode(true);
                    rootView.findViewById(R.id.etLastName)
                            .requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            if (getTextById(R.id
                    .etEmail).equals("")) {
                CourseUtils.showMessage(context, getString(R.string
                        .tee_it_email_error));
                try {
                    rootView.findViewById(R.id.etEmail)
                            .setFocusableInTouchMode(true);
                    rootView.findViewById(R.id.etEmail)
                            .requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            if (!CourseUtils.isValidEmail(
                    getTextById(R.id
                            .etEmail))) {
                CourseUtils.showMessage(context, getString(R.string
                        .tee_it_valid_email_error));
                try {
                    rootView.findViewById(R.id.etEmail)
                            .setFocusableInTouchMode(true);
                    rootView.findViewById(R.id.etEmail)
                            .requestFocus();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            return true;
        }

        /**
         * Performs the email check against the API if the email has changed
         *
         */
        private void checkEmailExists() {
            // Starts TASK_EMAIL_CHECK. onResult calls saveProfile only if the server reports the
            // address as available; otherwise it shows the email-exists message and the screen
            // stays open.
            String email = getTextById(R.id
                    .etEmail);
            EmailUpdateRequest emailUpdateRequest =
                    new EmailUpdateRequest(requireActivity());
            emailUpdateRequest.setEmail("" + email);

            SoapRequestProcessor requestProcessor =
                    new SoapRequestProcessor();
            new DialogTask(requireActivity(), requestProcessor,
                    TASK_EMAIL_CHECK, this, getChildFragmentManager())
                    .execute(emailUpdateRequest);
        }

        /**
         * Saves the profile in the app state and submits it to the API
         *
         */
        private void saveProfile() {
            // Reads the boxes again and updates AppState's profile in place before sending, so
            // other screens see the new values while the request is still pending.
            editedProfile.firstName = firstNameEdit.getText().toString();
            editedProfile.lastName = lastNameEdit.getText().toString();
            editedProfile.email = emailEdit.getText().toString();
            editedProfile.zipCode = zipCodeEdit.getText().toString();
            // Normalizes the handicap box first, so the text read on the next line is already the
            // clamped, one-decimal form.
            validateUsgaHandicap(usgaHandicapEdit.getText().toString());
            editedProfile.usgaHandicap = usgaHandicapEdit.getText().toString().length()
                    > 0 ? usgaHandicapEdit.getText().toString() :
                    savedUsgaHandicap;

            // The "name_changed" local broadcast goes out only when a name differs from the loaded
            // profile.
            if (nameChanged()) {
                AppState.getInstance().getUserProfile().firstName = editedProfile.firstName;
                AppState.getInstance().getUserProfile().lastName = editedProfile.lastName;

                Intent intent = new Intent("name_changed");
                LocalBroadcast.getInstance(getActivity()).sendBroadcast(intent);
            }
            AppState.getInstance().getUserProfile().email =
                    editedProfile.email;
            AppState.getInstance().getUserProfile().gender =
                    editedProfile.gender;
            AppState.getInstance().getUserProfile().leftHanded =
                    editedProfile.leftHanded;
            AppState.getInstance().getUserProfile().dateOfBirth =
                    editedProfile.dateOfBirth;
            AppState.getInstance().getUserProfile().weight =
                    editedProfile.weight;
            AppState.getInstance().getUserProfile().weightUnit =
                    editedProfile.weightUnit;
            AppState.getInstance().getUserProfile().zipCode =
                    editedProfile.zipCode;
            AppState.getInstance().getUserProfile().defaultHandicap =
                    editedProfile.defaultHandicap;

            // When the screen was opened from a handicap tap and the user entered a different,
            // non-empty USGA value, the default handicap switches to USGA ("1").
            if (usgaHandicapChanged() && isOpenedFromHandicapClick() &&
            !getTextById(R.id
                    .etUsgaHandicap).equals("")) {
                AppState.getInstance().getUserProfile().defaultHandicap = "1";
                editedProfile.defaultHandicap = "1";
            }

            // The AppState usgaHandicap and the "handicap_changed" broadcast are updated only when
            // the box differs from the loaded value.
            if (usgaHandicapChanged()) {
                AppState.getInstance().getUserProfile().usgaHandicap =
                        editedProfile.usgaHandicap;
                Intent intent = new Intent("handicap_changed");
                LocalBroadcast.getInstance(requireActivity()).sendBroadcast(intent);
            }

            submitUpdate();
        }

        /**
         * Updates the back end with the new profile values
         *
         */
        private void submitUpdate() {
            // Writes the trimmed names and email, the zip and the default handicap into profile.
            // It blanks club, score, screen name, city, state, country and target score. It then
            // serializes profile as key=value segments, each ending in "|"; gender "1", for
            // example, contributes "gender=1|". The zip is sent twice, under both "zip" and
            // "c_zip".
            profile.golfClub = "";
            profile.lastScore = "";
            profile.firstName = firstNameEdit
                    .getText().toString().trim();
            profile.lastName = lastNameEdit
                    .getText().toString().trim();
            profile.email = emailEdit
                    .getText().toString().trim();
            profile.screenName = "";
            profile.golfClub = "";
            profile.city = "";
            profile.state = "";
            profile.country =  "";
            profile.zipCode =  zipCodeEdit.getText().toString();
            profile.targetScore = "";
            profile.defaultHandicap =  editedProfile.defaultHandicap;

            String firstName = "firstName=" + profile.firstName + "|";
            String lastName = "lastName=" + profile.lastName + "|";
            String gender = "gender=" + profile.gender + "|";
            String isLeft = "left=" + profile.leftHanded + "|";
            String city = "city=" + profile.city + "|";
            String state = "state=" + profile.state + "|";
            String country = "country=" + profile.country + "|";
            String hn = "HandicapIndex=" + profile.usgaHandicap + "|";
            String club = "club=" + profile.golfClub + "|";
            String courseId = "courseID=0|";            //course id is hard-coded to 0
            String zipCode = "zip=" + profile.zipCode + "|";
            String c_zipCode = "c_zip=" + profile.zipCode + "|";
            String birthDate = "datetime=" + profile.dateOfBirth + "|";
            String weight = "wght=" + profile.weight + "|";
            String weightUnit = "wghtunit=" + profile.weightUnit + "|";
            String score = "score=" + profile.lastScore + "|";
            String timeZoneId = "timeZoneId=" + profile.timeZoneId + "|";
            String dayLightSaving = "isDayLight=" + profile.dayLight + "|";
            String tscore = "tScore=" + profile.targetScore + "|";
            String screenName = "screenName=" + profile.screenName + "|";
            String isdhndcap = "defaultHandicap=" + profile.defaultHandicap + "|";
            String usetargetscore = "usetargetscore=" + profile.useTargetScore + "|";

            // Segments are sent in this order. Each carries its own "|" terminator, so the whole
            // string ends with one.
            String profileString = firstName + lastName + gender + isLeft + city
                    + state + country + hn + club + courseId + zipCode + c_zipCode
                    + birthDate + weight + weightUnit + score + timeZoneId + dayLightSaving
                    + tscore + screenName + isdhndcap + usetargetscore;

            // The string becomes the request's profile payload under TASK_PROFILE_UPDATE. onResult
            // closes the activity on any result for that task.
            ProfileUpdateRequest profileUpdateRequest =
                    new ProfileUpdateRequest(requireActivity());
            profileUpdateRequest.setProfileXml(profileString);

            SoapRequestProcessor requestProcessor =
                    new SoapRequestProcessor();
            new DialogTask(requireActivity(), requestProcessor,
                    TASK_PROFILE_UPDATE, this, getChildFragmentManager())
                    .execute(profileUpdateRequest);
        }

        /**
         * Scrolls the form to its end, then puts focus and the cursor at the end of the USGA
         * handicap box.
         */
        private void scrollToHandicap() {
            mainScroll.fullScroll(ScrollView.FOCUS_DOWN);
            usgaHandicapEdit.setFocusableInTouchMode(true);
            usgaHandicapEdit.requestFocus();
            usgaHandicapEdit.setSelection(usgaHandicapEdit.getText().length());

        }

        /**
         * Posted to the scroll view's message queue, so the scroll runs after the work that just
         * refreshed the fields. It is called only when the screen was opened with the
         * "handicap_click" extra.
         */
        private void scrollToHandicapIfRequested() {
            mainScroll.post(() -> scrollToHandicap());
        }


        @Override
        public String getProgressMessage(int taskId) {
            switch (taskId) {
                case TASK_EMAIL_CHECK:
                    return getString(R.string.sending_in_app_details);
                case TASK_PROFILE_UPDATE:
                    return getString(R.string.updating_data);
                case TASK_PROFILES:
                    return "";
                default:
                    return null;
            }
        }

        /**
         * Routes each task's result by id. The profile fetch copies the response into profile,
         * refreshes the screen and then handles a missing zip. The email check either saves or
         * reports a taken address. The update closes the activity.
         */
        @Override
        public void onResult(int taskId,
                             SoapHandler result) {
            switch (taskId) {
                case TASK_PROFILES:
                    ProfilesRequest profilesRequest =
                            (ProfilesRequest) result;
                    if (profilesRequest.isSuccess()) {
                        String timeZoneId = "";
                        int timeZoneIds = 0;
                        // tzoneid is a 1-based index into ProfileHelper.getTimeZones(): "3" picks
                        // element 2. An empty or "0" value leaves the name empty. timeZoneId later
                        // stores the number itself.
                        if (profilesRequest.getValue("tzoneid").length() > 0) {
                            timeZoneIds = NumberParser.parseInt(profilesRequest.getValue("tzoneid"));
                            if (timeZoneIds != 0) {
                                timeZoneId = ProfileHelper.getTimeZones().get
                                        (timeZoneIds - 1);
                            }
                        }
                        profile.firstName =
                                profilesRequest.getValue("fname");
                        profile.lastName =
                                profilesRequest.getValue("lname");
                        profile.email =
                                profilesRequest.getValue("email");
                        profile.gender =
                                profilesRequest.getValue("gender");
                        profile.leftHanded =
                                profilesRequest.getValue("isleft");
                        profile.timeZone = timeZoneId;
                        profile.weight =
                                profilesRequest.getValue("wght");
                        profile.weightUnit =
                                profilesRequest.getValue("wghtunit");
                        // Champion members (memberType "1") read the c_-prefixed city, state and
                        // country keys. Others, or a missing session, read the plain keys.
                        if (AppState.getInstance().getSessionInfo() != null &&

                                AppState.getInstance().getSessionInfo().memberType.equals("1")) {
                            profile.city =
                                    profilesRequest.getValue("c_city");
                            profile.state =
                                    profilesRequest.getValue("c_state");
                            profile.country =
                                    profilesRequest.getValue("c_country");

                        } else {
                            profile.city =
                                    profilesRequest.getValue("city");
                            profile.state =
                                    profilesRequest.getValue("state");
                            profile.country =
                                    profilesRequest.getValue("country");
                        }
                        profile.dateOfBirth =
                                profilesRequest.getValue("dob");
                        profile.golfClub =
                                profilesRequest.getValue("golfclb");
                        profile.usgaHandicap =
                                profilesRequest.getValue("usgahn");
                        // A USGA value above 36.4 from the server is dropped to empty, in line
                        // with the upper bound that validateUsgaHandicap applies.
                        if (NumberParser.parseDouble(profile.usgaHandicap) > 36.4)
                                profile.usgaHandicap = "";
                        profile.glxHandicap =
                                profilesRequest.getValue("glxhn");
                        profile.profileImageName =
                                profilesRequest.getValue("img");
                        profile.dayLight =
                                profilesRequest.getValue("dlight");
                        profile.lastScore =
                                profilesRequest.getValue("lscore");
                        profile.zipCode =
                                profilesRequest.getValue("c_zip");
                        profile.screenName =
                                profilesRequest.getValue("screen");
                        profile.defaultHandicap =
                                profilesRequest.getValue("isdhndcap");
                        // An empty default handicap is treated as USGA ("1").
                        if (profile.defaultHandicap.length() == 0)
                            profile.defaultHandicap = "1";

                        profile.targetScore =
                                profilesRequest.getValue("tScore");
                        profile.useTargetScore =
                                profilesRequest.getValue("usetargetscore");
                        profile.challenges =
                                profilesRequest.getValue("challenges");
                        profile.defaultHandicapSetting =
                                profilesRequest.getValue("isdhndcap");
                        // c_zip is preferred, and the plain zip key is used only when c_zip is
                        // empty.
                        if (profile.zipCode.length() == 0) {
                            profile.zipCode = profilesRequest.getValue("zip");
                        }
                        profile.timeZoneId = "" + timeZoneIds;

                        Logger2.log("tempZip" + profilesRequest.getValue("zip"));
                        // Splits the comma separated name into its parts
                        String displayProfileName = profile.displayName;
                        // Example: "A,B,C" gives displayName "A", displayNameMiddle "B", and "C"
                        // for both last and tail. With one comma, "A,B" gives "A" and "B" and
                        // leaves middle untouched. With no comma, the whole string stays as
                        // displayName and is also copied to last and tail.
                        int firstCommaPosition =
                                displayProfileName.indexOf(',');
                        if (-1 != firstCommaPosition) {
                            profile.displayName =
                                    displayProfileName
                                            .substring(0, firstCommaPosition);
                            displayProfileName = displayProfileName
                                    .substring(firstCommaPosition + 1);
                        }
                        int secondCommaPosition = displayProfileName.indexOf(',');
                        if (-1 != secondCommaPosition) {
                            profile.displayNameMiddle =
                                    displayProfileName.substring(0, secondCommaPosition);
                            displayProfileName = displayProfileName
                                    .substring(secondCommaPosition + 1);
                        }
                        profile.displayNameLast = displayProfileName;
                        profile.displayNameTail = displayProfileName;
                        // Only on success; after a failed fetch the cached values stay on screen.
                        refreshFields();
                    }
                    // Runs whether or not the fetch succeeded. If the zip box is empty, location
                    // is on and fine location permission is granted, a location listener is
                    // registered and a postal code lookup starts, after cancelling any earlier
                    // unfinished lookup. Otherwise the GPS-off confirm dialog asks the user, and
                    // the dialog callbacks continue from there. The progress overlay stays up
                    // until one of these paths hides it.
                    if (zipCodeEdit != null && zipCodeEdit.getText().length() < 1) {
                        int locationMode = CourseUtils.getLocationMode(requireActivity());
                        if (locationMode != 0 && PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            requestLocation();
                            if (locationTask != null &&
                                    locationTask.getStatus() !=
                                            AsyncTask.Status.FINISHED)
                                locationTask.cancel(true);
                            locationTask = new PostalCodeTask(getActivity(), this);
                            locationTask.execute(1);
                        } else {
                            dialogType = DialogType.DIALOG_ENUM_GPS_OFF;
                            DialogHelper.showConfirmDialog(getActivity(), this, getString(R.string
                                    .location_permission_required));
                        }
                    } else {
                        // With a zip already present, the overlay is hidden here and the requested
                        // scroll to the handicap box runs.
                        progressHolder.setVisibility(View.GONE);
                        if (requireActivity().getIntent().getExtras() != null &&
                                requireActivity().getIntent().getExtras().getBoolean("handicap_click"))
                            scrollToHandicapIfRequested();
                    }
                    // Clearing the shared reference tells handleBack that the fetch is done.
                    profileTask = null;
                    break;

                case TASK_EMAIL_CHECK:
                    if (((EmailUpdateRequest) result).isEmailAvailable())
                        saveProfile();
                    else
                        CourseUtils.showMessage(context, getString(R.string
                                .email_exists));
                    break;

                case TASK_PROFILE_UPDATE:
                    // The activity may already be gone when the update returns, so it is checked
                    // before finishing.
                    if (getActivity() != null) getActivity().finish();
            }
        }

        /**
         * The picker's answer is applied only on RESULT_OK; cancelling the picker keeps the
         * previous choice.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case HANDICAP_INDEX_REQUEST:
                    if (resultCode == Activity.RESULT_OK) {
                        setHandicapIndexType(data.getStringExtra(getString(R.string.handicap_selected)));
                    }
                    break;
                case GPS_SETTINGS_REQUEST:
                    int location_mode = CourseUtils.getLocationMode(requireActivity());
                    // After returning from location settings, a nonzero location mode starts a
                    // postal code lookup. This task is kept in locationTask.
                    if (location_mode != 0) {
                        locationTask = new PostalCodeTask(getActivity(), this);
                        locationTask.execute(1);
                    } else
                        progressHolder.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onPostalCodeResult(boolean success, String postalCode) {
            if (success && postalCode != null && postalCode.length() > 0)
                zipCodeEdit.setText(postalCode);
            else
                CourseUtils.showMessage(context, context.getString(R
                        .string.zip_code_not_found));
            progressHolder.setVisibility(View.GONE);
            if (requireActivity().getIntent().getExtras() != null &&
            requireActivity().getIntent().getExtras().getBoolean("handicap_click"))
                scrollToHandicapIfRequested();
            locationTask = null;
        }

        @Override
        public void onDialogNegative(DialogType dialogType) {
            // Declining the GPS-off dialog hides the overlay and ends loading without a zip.
            if (this.dialogType == DialogType.DIALOG_ENUM_GPS_OFF)
                progressHolder.setVisibility(View.GONE);
        }

        @Override
        public void onDialogPositive(DialogType dialogType, String message) {
            // Accepting opens the system location settings. Returning from them lands in
            // onActivityResult under GPS_SETTINGS_REQUEST.
            if (this.dialogType == DialogType.DIALOG_ENUM_GPS_OFF)
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        GPS_SETTINGS_REQUEST);
        }

        @Override
        public void onDialogItemSelected(DialogType dialogType, int progress) {
        }

        /**
         * Saves the location in the app state
         *
         * @param location   the new location
         * @param updateType the update type
         */
        private static void saveLocation(Location location, int updateType) {
            // Static, so it touches only the singletons. Latitude goes to the LocationTracker and
            // to AppState through setPriceA; longitude goes to both through setLongitude and
            // setPriceB. Null fixes change nothing.
            if (location != null) {
                LocationTracker.getInstance().setLatitude(location.getLatitude());
                LocationTracker.getInstance().setLongitude(location.getLongitude());
                AppState.getInstance().setPriceA(location.getLatitude());
                AppState.getInstance().setPriceB(location.getLongitude());
            }
        }

        /**
         * Refreshes the fields with the new profile values
         */
        private void refreshFields() {
            // Same filling as populateFields, but from the freshly fetched profile. It also moves
            // each cursor to the end of its box and leaves the membership label as it is.
            if (profile != null) {
                if (!TaldaTraApp.isProfileReadOnly()) {
                    firstNameEdit.setText(CourseUtils
                            .unescapeXml(profile.firstName));
                    firstNameEdit.setSelection(firstNameEdit.getText().length());
                    lastNameEdit.setText(CourseUtils
                            .unescapeXml(profile.lastName));
                    lastNameEdit.setSelection(lastNameEdit.getText().length());
                    emailEdit.setText(profile.email);
                    emailEdit.setSelection(emailEdit.getText().length());
                }
                setGender(profile.gender);
                setDominantHand(profile.leftHanded);
                formatBirthDateField(profile.dateOfBirth);
                setWeight(profile.weight);
                setWeightUnit(profile.weightUnit);
                setHandicapIndexType(profile.defaultHandicap);
                zipCodeEdit.setText(profile.zipCode);
                zipCodeEdit.setSelection(zipCodeEdit.getText().length());

                // Reformats the handicap through parseHandicap and String.valueOf, so a parsed
                // value of 12 shows as "12.0". The displayed text is then written back into
                // profile, so later comparisons see no change.
                if (profile.usgaHandicap.length() > 0) {
                    double handicapIndex =
                            CourseUtils.parseHandicap(profile.usgaHandicap);
                    usgaHandicapEdit.setText(String.valueOf(handicapIndex));
                    profile.usgaHandicap = usgaHandicapEdit.getText().toString();
                } else {
                    usgaHandicapEdit.setText("");
                }

                usgaHandicapEdit.setSelection(usgaHandicapEdit.getText().length());
                showGlxHandicap();
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Normalizes the handicap only when the box loses focus with text in it.
            switch (v.getId()) {
                case R.id.etUsgaHandicap:
                    if (hasFocus == false &&
                            usgaHandicapEdit.getText().toString().length() != 0)
                        validateUsgaHandicap(usgaHandicapEdit.getText().toString());
                    break;
            }
        }

        /**
         * Keeps the USGA handicap between -10.0 and 36.4 and shows it with one decimal
         */
        private void validateUsgaHandicap(String usgaHandicap) {
            // Examples: "12.34" becomes "12.3", "40" becomes "36.4" and "-12" becomes "-10.0". The
            // final branch maps a lone "." to "0.0". Locale.US keeps "." as the decimal separator
            // in the rewritten text.
            if (usgaHandicap.length() > 0 &&
                    !usgaHandicap.equalsIgnoreCase(".") &&
                    NumberParser.parseFloat(usgaHandicap) < 36.4 &&
                    NumberParser.parseFloat(usgaHandicap) >= -10)
                usgaHandicapEdit.setText(String.format(Locale.US, "%.1f",
                        NumberParser.parseDouble(usgaHandicap)));
            else if (!usgaHandicap.equalsIgnoreCase(".") && usgaHandicap.length() > 0
                    && NumberParser.parseFloat(usgaHandicap) > 36.4)
                usgaHandicapEdit.setText("36.4");
            else if (NumberParser.parseFloat(usgaHandicap) < -10) {
                usgaHandicapEdit.setText("-10.0");
            } else if (usgaHandicap.equalsIgnoreCase("."))
                usgaHandicapEdit.setText("0.0");
        }

        /* (non-Javadoc)
         * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.
         * widget.TextView, int, android.view.KeyEvent)
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            // Either the Enter key or the IME Done action normalizes the value and moves the
            // cursor to the end. Returning false leaves the default editor action in place.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || (actionId == EditorInfo.IME_ACTION_DONE)) {
                validateUsgaHandicap(usgaHandicapEdit.getText().toString());
                usgaHandicapEdit.setSelection(usgaHandicapEdit.getText().length());
            }
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View arg1,
                                   int position, long id) {
            // The spinner's items are the Integers from weightValues, so the stored weight is the
            // plain number, e.g. "175".
            Object item = parent.getItemAtPosition(position);
            editedProfile.weight = item.toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

        /**
         * Every view is looked up in rootView, so inflation must come first. The weight spinner is
         * filled here so that setWeight can find indexes when populateFields runs.
         */
        private void bindViews() {
            firstNameEdit = rootView.findViewById(R.id.etFirstName);
            lastNameEdit = rootView.findViewById(R.id.etLastName);
            emailEdit = rootView.findViewById(R.id.etEmail);
            genderText = rootView.findViewById(R.id.tvGender);
            membershipText = rootView.findViewById(R.id.tvMembershipGL);
            dominantHandText = rootView.findViewById(R.id.tvDominantHand);
            birthDateText = rootView.findViewById(R.id.tvBirthDate);
            weightSpinner = rootView.findViewById(R.id.spinnerWeight);
            weightUnitText = rootView.findViewById(R.id.tvWeightUnit);
            zipCodeEdit = rootView.findViewById(R.id.etHomeZipCode);
            handicapIndexText = rootView.findViewById(R.id.tvHandicapIndex);
            usgaHandicapEdit = rootView.findViewById(R.id.etUsgaHandicap);
            glxHandicapText = rootView.findViewById(R.id.tvTaldaTraHandicap);
            handicapIndexLayout = rootView.findViewById(R.id.llHandicapIndex);
            membershipsLayout = rootView.findViewById(R.id.llMemberships);
            birthDateLayout = rootView.findViewById(R.id.llBirthdate);
            genderLayout = rootView.findViewById(R.id.llGender);
            dominantHandLayout = rootView.findViewById(R.id.llDominantHand);
            glxHandicapLayout = rootView.findViewById(R.id.llGlxHandicap);
            progressHolder = rootView.findViewById(R.id.rlProgressHolder);
            mainScroll = rootView.findViewById(R.id.svMainScroll);
            setupWeightSpinner();
        }

        private void setupWeightSpinner() {
            // Index i holds weight i + 1, so index 0 is 1 and index 399 is 400. The dropdown uses
            // the platform's stock spinner layouts.
            int n = 400;
            weightValues = new Integer[n];
            for (int i = 0; i < n; i++)
                weightValues[i] = i + 1;

            ArrayAdapter<Integer> dataAdapter =
                    new ArrayAdapter<>(getContext(),
                            android.R.layout.simple_spinner_item, weightValues);
            dataAdapter.setDropDownViewResource(android.R.layout
                    .simple_spinner_dropdown_item);
            weightSpinner.setAdapter(dataAdapter);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Caps the length at five characters when the text starts with "-" and at four
            // otherwise, which fits "-10.0" and "36.4". The filter is replaced on every change,
            // and an empty box keeps whichever filter was last set.
            if (s.length() > 0)
                if (s.toString().charAt(0) == '-')
                    usgaHandicapEdit.setFilters(new InputFilter[]
                            {new InputFilter.LengthFilter(5)});
                else
                    usgaHandicapEdit.setFilters(new InputFilter[]
                            {new InputFilter.LengthFilter(4)});
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
