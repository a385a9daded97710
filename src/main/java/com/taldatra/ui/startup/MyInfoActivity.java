/*
 * Collects gender, birth date, weight with its unit and a zip code, then sends them to the server
 * as a profile update. The activity adds one retained MyInfoFragment under a tag, so a recreated
 * activity reuses it and the fragment's fields keep the user's choices. The fragment binds its
 * views in onActivityCreated, starts location tracking and a postal code lookup that can fill the
 * zip field, and sends taps and popup menu picks to setters that keep each code and its label in
 * step. Submitting copies the values into the shared user profile in AppState, builds a
 * pipe-separated key=value string and runs it through a DialogTask. Its result, like the Skip menu
 * item, opens UpgradeActivity.
 */
package com.taldatra.ui.startup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.customcontrol.CustomButton;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.location.LocationTracker;
import app.location.OnLocationUpdateListener;
import app.util.ProfileUpdateRequest;
import app.soap.SoapHandler;
import app.soap.SoapRequestProcessor;
import app.state.AppState;
import app.tasks.DialogTask;
import app.tasks.PostalCodeTask;
import ui.BaseFragment;
import ui.ToolbarActivity;

public class MyInfoActivity extends ToolbarActivity {
    /**
     * Looks the fragment up by tag first, so a recreated activity whose fragment manager still
     * holds the retained fragment does not get a second copy; a new one is added and committed
     * only when none is found.
     */
    private void startFragment() {
        final FragmentManager m = getSupportFragmentManager();
        MyInfoFragment myInfoFragment = (MyInfoFragment) m.findFragmentByTag("my_info_fragment");
        final FragmentTransaction t = m.beginTransaction();
        if (myInfoFragment == null) {
            Fragment fragment = new MyInfoFragment();
            t.add(R.id.flFragmentContainer, fragment, "my_info_fragment");
            fragment.setRetainInstance(true);
            t.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFragment();
        setupToolbarWithTitle(true,getResources().getString(R.string.my_info),false,false,true);
    }

    public static class MyInfoFragment extends BaseFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, PostalCodeTask.PostalCodeCallback, DialogTask.ProgressCallback {
        private View rootView;
        /**
         * Gender code as sent to the server: "1" male, "0" female.
         */
        private String gender;
        /**
         * Birth date as text from updateDobText; this string is stored in the profile and sent as
         * datetime.
         */
        private String dob;

        private Context context;
        /**
         * Weight unit code as set from the weight popup: "0" for pounds, "1" for kilograms.
         */
        private String weightUnit;

        private CustomButton submitButton;
        private LinearLayout genderLayout;
        private LinearLayout birthdateLayout;
        private LinearLayout zipLayout;
        private CustomTextView genderText;
        private CustomTextView dobText;
        private CustomEditText weightInput;
        private CustomTextView weightUnitText;
        private CustomEditText zipInput;
        /**
         * Holds the chosen birth date. It is created only on the first bindViews, and the date
         * picker both reads its start values from it and writes the pick back into it.
         */
        private Calendar dobCalendar;
        private DatePickerDialog.OnDateSetListener dateSetListener;
        private LocationListener locationListener = null;
        /**
         * Kept so onDestroy can tell whether the tracker still holds this fragment's listener.
         */
        private OnLocationUpdateListener locationCallback = null;

        private void onBirthdateClick() {
            showDatePicker();
        }

        private void onGenderClick(View view) {
            showPopupMenu(view,R.menu.gender_menu);
        }

        /**
         * isInputValid returns true for any input, so each tap stores the form in the profile and
         * submits it.
         */
        private void onSubmitClick() {
            if(isInputValid()){
                AppState.getInstance().getUserProfile().gender = gender;
                AppState.getInstance().getUserProfile().dateOfBirth = dob;
                AppState.getInstance().getUserProfile().weight = weightInput.getText().toString();
                AppState.getInstance().getUserProfile().weightUnit = weightUnit;
                AppState.getInstance().getUserProfile().zipCode = zipInput.getText().toString();
                submitInfo();
            }
        }

        private void onWeightUnitClick(View view) {
            showPopupMenu(view,R.menu.weight_menu);
        }


        /**
         * Runs from onActivityCreated, after onCreateView has set rootView. The first call sets the
         * form to its defaults: male, today's date and pounds; later calls show the kept choices.
         */
        private void bindViews() {
            submitButton = (CustomButton) rootView.findViewById(R.id.btnSubmitInfo);
            genderLayout = (LinearLayout) rootView.findViewById(R.id.llGender);
            birthdateLayout = (LinearLayout) rootView.findViewById(R.id.llBirthdate);
            zipLayout = (LinearLayout) rootView.findViewById(R.id.llHomeZipCode);
            genderText =(CustomTextView) rootView.findViewById(R.id.tvGenderInfo);
            dobText =(CustomTextView) rootView.findViewById(R.id.tvDobInfo);
            weightInput =(CustomEditText) rootView.findViewById(R.id.etWeightInfo);
            weightUnitText =(CustomTextView) rootView.findViewById(R.id.tvWeightUnitInfo);
            zipInput = (CustomEditText) rootView.findViewById(R.id.etZipCodeInfo);
            if (gender == null) {
                gender = "1";
                dobCalendar = Calendar.getInstance();
                weightUnit = "0";
            }
            // setGender keeps code and label together.
            setGender(gender);
            updateDobText();
            // Puts the cursor after any text already in the weight field.
            weightInput.setSelection(weightInput.getText().length());
            setWeightUnit(weightUnit);

            // Each bindViews call creates a new location callback and hands it to the tracker
            // before the postal code lookup starts.
            startLocationUpdates();
            PostalCodeTask postalCodeTask = new PostalCodeTask(getActivity(), MyInfoFragment.this);
            // The lookup reports back through onPostalCodeResult, which replaces whatever is in
            // the zip field when the lookup succeeded.
            postalCodeTask.execute(1);

        }

        private void setListeners() {
            submitButton.setOnClickListener(this);
            genderLayout.setOnClickListener(this);
            birthdateLayout.setOnClickListener(this);
            weightUnitText.setOnClickListener(this);
            zipLayout.setOnClickListener(this);
        }

        private void showDatePicker(){
            // A new listener is made each time the picker opens. It writes the picked year, month
            // and day into dobCalendar, leaving its time of day as it was, then refreshes both the
            // label and dob.
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    dobCalendar.set(Calendar.YEAR, year);
                    dobCalendar.set(Calendar.MONTH, monthOfYear);
                    dobCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateDobText();
                }
            };
            // The dialog opens on the date already held, so reopening it shows the last pick
            // rather than today.
            DatePickerDialog datePickerDialog =new DatePickerDialog(context, dateSetListener, dobCalendar.get(Calendar.YEAR),
                    dobCalendar.get(Calendar.MONTH),dobCalendar.get(Calendar.DAY_OF_MONTH));
            // The limit is taken when the dialog opens, so no future birth date can be picked.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime()); //Set Current date as maximum date
            datePickerDialog.show();
        }

        private void showPopupMenu(View view, int menu) {
            // Both popups are built here from different menu resources; the pick comes back
            // through this fragment's onMenuItemClick.
            PopupMenu popup = new PopupMenu(context, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(menu, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(this);
        }

        private void startLocationUpdates() {
            // Only non-null fixes are stored as the tracker's latitude and longitude; the status
            // argument is not read.
            locationCallback = new OnLocationUpdateListener(){
                @Override
                public void onLocationUpdate(Location location, int status) {
                    if (location != null) {
                        LocationTracker.getInstance().setLatitude(location.getLatitude());
                        LocationTracker.getInstance().setLongitude(location.getLongitude());
                    }
                }
            } ;
            registerLocationCallback(locationCallback);
        }

        private void updateDobText() {
            // Formats with the df_MMM_dd_yyyy pattern in Locale.US, so month names do not follow
            // the device language. The same text is shown in the field and kept in dob, which
            // submitInfo sends.
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.df_MMM_dd_yyyy), Locale.US);
            dobText.setText(sdf.format(dobCalendar.getTime()));
            dob = new SimpleDateFormat(getString(R.string.df_MMM_dd_yyyy), Locale.US).format(dobCalendar.getTime());
        }

        private void setGender(String gender) {
            this.gender = gender;
            // Any value other than "1" is shown as female.
            genderText.setText(gender.equalsIgnoreCase("1") ? getString(R.string.male) : getString(R.string.female));
        }

        private void submitInfo() {

            // Writes the form into the shared profile again, so submitInfo leaves the profile
            // current even when it is reached without onSubmitClick.
            AppState.getInstance().getUserProfile().gender = gender;
            AppState.getInstance().getUserProfile().dateOfBirth = dob;
            AppState.getInstance().getUserProfile().weight = weightInput.getText().toString();
            AppState.getInstance().getUserProfile().weightUnit = weightUnit;
            AppState.getInstance().getUserProfile().zipCode = zipInput.getText().toString();


            // Each pair ends with "|". For example, gender "1", zip 12345, weight 180 and unit "0"
            // give gender=1|zip=12345|datetime=(dob)|wght=180|wghtunit=0| with the trailing bar
            // kept.
            StringBuilder sb = new StringBuilder();
            sb.append("gender=").append(gender).append("|");
            sb.append("zip=").append(AppState.getInstance().getUserProfile().zipCode).append("|");
            sb.append("datetime=").append(dob).append("|");
            sb.append("wght=").append(weightInput.getText().toString()).append("|");
            sb.append("wghtunit=").append(weightUnit).append("|");


            ProfileUpdateRequest request = new ProfileUpdateRequest(getActivity());
            request.setProfileXml(sb.toString());

            SoapRequestProcessor soapRequestProcessor = new SoapRequestProcessor();
            // 1003 identifies the profile update task in the progress and result callbacks
            DialogTask dialogTask = new DialogTask(getActivity(), soapRequestProcessor, 1003,this,getFragmentManager());
            // The same 1003 code is what getProgressMessage and onResult switch on.
            dialogTask.execute(request);

        }

        /**
         * Any code other than "1" is shown as pounds, the same way setGender treats anything but
         * "1" as female.
         */
        private void setWeightUnit(String weightUnit) {
            this.weightUnit = weightUnit;
            weightUnitText.setText(weightUnit.equalsIgnoreCase("1") ? getString(R.string.kg) : getString(R.string.lbs));
        }

        private boolean isInputValid() {
            return true;
        }

        @Override
        public void onPostalCodeResult(boolean status, String message) {
            // Only a successful lookup puts the message into the field.
            if (status) {
                zipInput.setText(message);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Binding runs here because it needs rootView from onCreateView and context from
            // onAttach, and both have been set by this point.
            bindViews();
            setListeners();

        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Kept for building the date picker dialog and the popup menus.
            this.context = context;
        }
        /**
         * Register callback to location service and start location updates
         *
         * @param callback
         */
        public void registerLocationCallback(OnLocationUpdateListener callback) {
            // The listener is set before the tracker starts, so the first fix already reaches it.
            LocationTracker.getInstance().setListener(callback);
            LocationTracker.getInstance().start(getActivity());

        }

        @Override
        public void onDestroy() {
            // Cleared only while it is still this screen's listener, so a later screen keeps its own.
            if (locationCallback != null && LocationTracker.getInstance().getListener() == locationCallback) {
                LocationTracker.getInstance().setListener(null);
            }
            super.onDestroy();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // Reuses a one-item menu and relabels the item Skip; onOptionsItemSelected then opens
            // UpgradeActivity without submitting.
            inflater.inflate(R.menu.menu_single_right_item, menu);
            MenuItem item = menu.findItem(R.id.action_right_button);
            item.setTitle(R.string.skip);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // inflate the resource layout
            rootView = inflater.inflate(R.layout.fragment_my_info, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            // Without this call onCreateOptionsMenu would not run for this fragment, and the Skip
            // item would not appear.
            setHasOptionsMenu(true);
            return rootView;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            if (item.getItemId() == R.id.action_right_button) {
                openScreen(UpgradeActivity.class,true);
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public String getProgressMessage(int callingTask) {
            // Only the profile update task has a message; any other code gets null.
            switch (callingTask) {
                case 1003:
                    return getResources().getString(R.string.updating_data);
            }
            return null;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnSubmitInfo:
                    onSubmitClick();
                    break;
                case R.id.llGender:
                    onGenderClick(view);
                    break;
                case R.id.llBirthdate:
                    onBirthdateClick();
                    break;

                case R.id.tvWeightUnitInfo:
                    onWeightUnitClick(view);
                    break;

                default:
                    break;

            }

        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // The gender and weight popups share this handler, and the item id decides which
            // setter runs. Every click is reported as handled, whichever item it was.
            switch (menuItem.getItemId()) {


                case R.id.male:
                    setGender("1");
                    break;
                case R.id.female:
                    setGender("0");
                    break;

                case R.id.lbs:
                    setWeightUnit("0");
                    break;
                case R.id.kg:
                    setWeightUnit("1");
                    break;

            }
            return true;
        }

        @Override
        public void onResult(int callingTask, SoapHandler soapHandler) {
            // Moves on to UpgradeActivity when the 1003 task returns; soapHandler is not read
            // here.
            switch (callingTask) {
                case 1003:
                    openScreen(UpgradeActivity.class,true);
                    break;
            }
        }
    }
}
