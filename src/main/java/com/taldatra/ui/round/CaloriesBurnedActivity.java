/*
 * Shows the calories burned during a round: the activity places one retained fragment, which reads
 * the game id from the launching intent, loads that game's saved clock entry and fills one working
 * ClockEntry from it and from the user profile. Each committed change to age, gender, weight or
 * weight unit recomputes the four per-activity calorie figures and then refreshes the headline for
 * the chosen activity, so updateCalorieTexts must run before showActivityDetails. While this game
 * is the active round and the shared clock runs, clock ticks drive the same refresh. Done pushes
 * the settings into the shared PlayClock, saves them for the game and sends gender and weight to
 * the profile service; the activity closes when that request returns.
 */
package com.taldatra.ui.round;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;

import ui.BaseFragment;
import ui.ToolbarActivity;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import model.ClockEntry;

import app.soap.SoapHandler;
import app.soap.SoapRequestProcessor;

import app.data.PlayClock;

import app.state.AppState;

import app.tasks.DialogTask;

import util.NumberParser;
import app.util.ProfileUpdateRequest;

public class CaloriesBurnedActivity extends ToolbarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is placed before the toolbar is set up, once the base class has built the
        // layout holding flFragmentContainer.
        showCaloriesFragment();
        setupToolbarWithTitle(true,
                getResources().getString(R.string.calories_burned),
                true,false,true);
    }

    private void showCaloriesFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup finds a fragment that survived a configuration change, so the screen is
        // not stacked with a second copy.
        CaloriesBurnedFragment fragment = (CaloriesBurnedFragment) fragmentManager.findFragmentByTag("calories_burned");

        FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();

        // If fragment does not exist
        if (fragment == null) {
            CaloriesBurnedFragment calorieFragment = new CaloriesBurnedFragment();

            fragmentTransaction.add(R.id.flFragmentContainer, calorieFragment,
                    "calories_burned");
            // Retaining the instance keeps its fields, such as gameId, the chosen activity and the
            // working entry, across recreation, and the tag check above then finds it instead of
            // adding another.
            calorieFragment.setRetainInstance(true);
            // Allows the commit even after state was saved, so a late call does not throw; the add
            // may then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @SuppressLint("ValidFragment")
    public static class CaloriesBurnedFragment extends BaseFragment
            implements View.OnClickListener, PopupMenu.OnMenuItemClickListener,
            View.OnFocusChangeListener, View.OnKeyListener, DialogTask.ProgressCallback, AdapterView.OnItemSelectedListener {

        private View rootView;
        /**
         * Zero means the intent carried no game; readArguments then skips the course lookup.
         */
        private int gameId = 0;
        String originScreen = "";
        /**
         * Activity code of the chosen row, using the codes listed at showActivityDetails; -1 means
         * none is chosen.
         */
        private int activityType = -1;
        /**
         * Working entry that every calorie calculation reads; its age, weight, gender, unit and
         * duration are updated in place by the listeners and the tick handler.
         */
        private ClockEntry calorieProfile = new ClockEntry();
        private CustomTextView roundTimeText;
        private CustomTextView caloriesBurnedText;
        private CustomTextView activityNameText;
        private CustomTextView carryBagCalorieText;
        private CustomTextView pullCartCalorieText;
        private CustomTextView caddyCalorieText;
        private CustomTextView golfCartCalorieText;
        private LinearLayout genderLayout;
        private CustomTextView genderText;
        private CustomEditText ageInput;
        private Spinner weightSpinner;
        private CustomTextView weightUnitText;
        private CustomTextView changeAnswerText;
        private CustomTextView selectActivityText;
        private RelativeLayout carryBagLayout;
        private  RelativeLayout pullCartLayout;
        private RelativeLayout caddyLayout;
        private RelativeLayout golfCartLayout;
        private RadioButton carryBagRadio;
        private RadioButton pullCartRadio;
        private RadioButton caddyRadio;
        private RadioButton golfCartRadio;
        /**
         * Holds the shared PlayClock instance; it supplies elapsed time for ticks and receives the
         * settings on save.
         */
        private PlayClock calorieCalculator;
        /**
         * Set true in bindViews and false in onDestroy; tick updates are ignored while false.
         */
        private boolean isVisibleToUser = true;
        /**
         * Boxed Integer rather than int, so Arrays.asList yields a list of weights and indexOf can
         * find a value such as 180.
         */
        Integer[] weightOptions;
        /**
         * Chosen weight as a whole-number string, for example "180", used for the calculation and
         * sent to the profile service.
         */
        private String weightValue;
        /**
         * "1" means male; any other value is treated as female.
         */
        private String genderCode;
        /**
         * "1" means kilograms; any other value is treated as pounds.
         */
        private String weightUnitCode;

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // Adds the done action; its tap is handled in onOptionsItemSelected.
            getActivity().getMenuInflater().inflate(R.menu.menu_done, menu);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The root view must exist before bindViews, which looks every widget up inside it.
            rootView = inflater.inflate(R.layout.fragment_calories_burned, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            bindViews();
            setListeners();

            setHasOptionsMenu(true);

            // Order matters: readArguments sets gameId before loadCalories queries by it, and
            // loadCalories sets activityType before showActivityDetails reads it.
            readArguments();
            loadCalories();
            // Gender and unit come from the user profile, so they replace whatever loadCalories
            // put into the working entry.
            setGender(AppState.getInstance().getUserProfile().gender);
            setWeightUnit(AppState.getInstance().getUserProfile().weightUnit);
            selectWeight();
            showActivityDetails(activityType);

            // Registered last, so the first tick finds every view bound and the working entry
            // already filled.
            registerCalorieListener();
            return rootView;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            isVisibleToUser = false;
            if (calorieCalculator != null) {
                // Detaches this fragment from the shared clock, which outlives it, so ticks are no
                // longer posted to a destroyed fragment.
                calorieCalculator.setTickHandler(null);
            }
        }

        protected void registerCalorieListener() {
            // Live ticks are wanted only when the round being played is this game; for any other
            // game the time shown stays the saved duration.
            if (TaldaTraApp.getRoundManager() != null &&
                    TaldaTraApp.getRoundManager().getActiveGameId() == gameId) {
                if (calorieCalculator != null && calorieCalculator.isRunning()) {
                    calorieCalculator.setTickHandler(updateHandler);
                }
            }
        }

        /**
         * Runs on each tick the clock posts; the message content is unused and the elapsed time is
         * read again from the clock.
         */
        public Handler updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updateRoundTime(calorieCalculator.getElapsedTime());
                // Stored in milliseconds as a string, the same form loadCalories parses with
                // Long.parseLong.
                calorieProfile.duration = ""+calorieCalculator.getElapsedTime();
            }
        };

        public void updateRoundTime(long time) {
            // onDestroy clears this flag, so ticks stop touching the views. The handler still updates
            // calorieProfile.roundTime after this call returns.
            if (!isVisibleToUser) {
                return;
            }
            roundTimeText.setText(formatTime(time));
            // Recomputes all four figures from the working entry and copies the chosen one into
            // the headline.
            refreshCalories();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_done:
                    // Any failure in saveCalories is caught there, so the event is logged even
                    // when nothing was saved.
                    saveCalories();
                    Analytics.logEvent("Calorie Save");
                    return true;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        private void readArguments() {
            // Resets AppState's minimum to 0 before any game data is read.
            AppState.getInstance().setMinimum(0);

            Bundle bundle = getActivity().getIntent().getExtras();

            if (bundle != null) {
                gameId = bundle.getInt("gameId");
                // A bundle without "isFrom" leaves originScreen null, which loadCalories compares
                // against "PlayActivity".
                originScreen = bundle.getString("isFrom");
            }

            if (gameId != 0) {
                // Course info comes back as an array; index 0 goes to the label, 1 to the code and
                // 2 to the email in AppState.
                String[] params = TaldaTraApp.getRoundManager().getCourseInfo(getContext(), gameId);
                AppState.getInstance().setEmail(params[2]);
                AppState.getInstance().setCode(params[1]);
                AppState.getInstance().setLabel(params[0]);
            }
        }

        private void bindViews() {

            roundTimeText = (CustomTextView) rootView.findViewById(R.id.tvRoundTime);
            caloriesBurnedText = (CustomTextView) rootView.findViewById(R.id.tvCaloriesBurned);
            activityNameText = (CustomTextView) rootView.findViewById(R.id.tvActivityName);
            carryBagCalorieText = (CustomTextView) rootView.findViewById(R.id.tvCarryBagcalorie);
            pullCartCalorieText = (CustomTextView) rootView.findViewById(R.id.tvPullCartCalorie);
            caddyCalorieText = (CustomTextView) rootView.findViewById(R.id.tvCaddyCalorie);
            golfCartCalorieText = (CustomTextView) rootView.findViewById(R.id.tvGolfCartCalorie);
            genderLayout = (LinearLayout) rootView.findViewById(R.id.llGender);
            genderText = (CustomTextView) rootView.findViewById(R.id.tvGender);
            ageInput = (CustomEditText) rootView.findViewById(R.id.etAge);
            weightSpinner = (Spinner) rootView.findViewById(R.id.spinnerWeight);
            weightUnitText = (CustomTextView) rootView.findViewById(R.id.tvWeightUnit);
            changeAnswerText = (CustomTextView) rootView.findViewById(R.id.tvChangeMyAnswer);
            carryBagLayout = (RelativeLayout) rootView.findViewById(R.id.rlCarryBag);
            pullCartLayout = (RelativeLayout) rootView.findViewById(R.id.rlPullCart);
            caddyLayout = (RelativeLayout) rootView.findViewById(R.id.rlCaddy);
            golfCartLayout = (RelativeLayout) rootView.findViewById(R.id.rlGolfCart);
            selectActivityText = (CustomTextView) rootView.findViewById(R.id.tvSelectActivity);
            carryBagRadio = (RadioButton) rootView.findViewById(R.id.rbCarryBag);
            pullCartRadio = (RadioButton) rootView.findViewById(R.id.rbPullCart);
            caddyRadio = (RadioButton) rootView.findViewById(R.id.rbCaddy);
            golfCartRadio = (RadioButton) rootView.findViewById(R.id.rbGolfCart);

            // One shared clock instance is used, so the tick handler set here is the one the clock
            // calls.
            calorieCalculator = PlayClock.getInstance();
            isVisibleToUser = true;
            // The spinner is filled here so that selectWeight, called later, can look up positions
            // in it.
            setupWeightSpinner();
        }

        private void setupWeightSpinner() {
            // Offers whole weights 1 to 400; position i holds weight i+1, so weight 180 sits at
            // position 179.
            weightOptions = new Integer[400];
            for (int i = 0; i < 400; i++){
                weightOptions[i] = i+1;
            }

            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, weightOptions);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            weightSpinner.setAdapter(spinnerArrayAdapter);
        }

        private void setListeners() {
            genderLayout.setOnClickListener(this);
            weightUnitText.setOnClickListener(this);
            carryBagLayout.setOnClickListener(this);
            pullCartLayout.setOnClickListener(this);
            caddyLayout.setOnClickListener(this);
            golfCartLayout.setOnClickListener(this);
            ageInput.setOnFocusChangeListener(this);
            ageInput.setOnKeyListener(this);
            changeAnswerText.setOnClickListener(this);
            carryBagRadio.setOnClickListener(this);
            pullCartRadio.setOnClickListener(this);
            caddyRadio.setOnClickListener(this);
            golfCartRadio.setOnClickListener(this);
            // Selection changes, including those made by selectWeight, reach onItemSelected, which
            // updates the working entry.
            weightSpinner.setOnItemSelectedListener(this);
        }

        private void selectWeight(){

            // Picks the spinner position for the profile weight and falls back to 180 when the
            // weight is empty, zero or outside 1 to 400.
            weightValue = AppState.getInstance().getUserProfile().weight;
            try {
                int selectedWeight = Arrays.asList(weightOptions).indexOf(180);
                if(weightValue.length() > 0 && NumberParser.parseDouble(weightValue) != 0) {
                    // The weight is truncated to a whole number: "72.6" becomes 72 and selects
                    // position 71.
                    int weight = (int) NumberParser.parseDouble(weightValue);
                    weightValue = ""+weight;
                    selectedWeight = Arrays.asList(weightOptions).indexOf(weight);
                }else
                    weightValue = "180";
                // indexOf returns -1 for weights above 400 or below 1, for example 500, which
                // falls back to 180.
                if (selectedWeight != -1) {
                    weightSpinner.setSelection(selectedWeight);
                }else {
                    weightSpinner.setSelection(Arrays.asList(weightOptions).indexOf(180));
                    weightValue = "180";
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        /**
         * Returns 0 when no birth date is stored or it does not parse with the resource date
         * pattern.
         */
        private int calculateAge(){
            String birthDateStr = AppState.getInstance().getUserProfile().dateOfBirth;
            if(birthDateStr == null || birthDateStr.trim().length() <= 0)
                return 0;
            Calendar dobCalendar = Calendar.getInstance();
            Calendar nowCalendar = Calendar.getInstance();
            DateFormat dobDateFormat = new SimpleDateFormat(getString(R.string.df_MM_dd_yyyy));
            int ageInt;
            try {
                dobCalendar.setTime(dobDateFormat.parse(birthDateStr));
                // The calendar years are compared, less one if this year's birthday has not yet come.
                ageInt = nowCalendar.get(Calendar.YEAR) - dobCalendar.get(Calendar.YEAR);
                if (nowCalendar.get(Calendar.MONTH) < dobCalendar.get(Calendar.MONTH)
                        || (nowCalendar.get(Calendar.MONTH) == dobCalendar.get(Calendar.MONTH)
                        && nowCalendar.get(Calendar.DAY_OF_MONTH) < dobCalendar.get(Calendar.DAY_OF_MONTH))) {
                    ageInt--;
                }
            } catch (ParseException e) {
                ageInt = 0;
                e.printStackTrace();
            }
            return  ageInt;
        }

        private String formatTime(long time) {
            // Converts milliseconds to HH:MM:SS: 3,723,000 ms gives 62 minutes, so 1 hour 2
            // minutes, and 3723 seconds mod 60 gives 3, shown as "01:02:03".
            int diffMins = (int) time / (1000 * 60);
            // Hours are not wrapped at 24; values of 100 or more print three digits.
            int hours = diffMins / 60;
            int minutes = diffMins % 60;
            int seconds = (int) (time / 1000);
            seconds = seconds % 60;


            String roundTimeStr = "";
            roundTimeStr = roundTimeStr + (hours < 10 ? "0" + hours : "" + hours);
            roundTimeStr = roundTimeStr + ":";
            roundTimeStr = roundTimeStr + (minutes < 10 ? "0" + minutes : "" + minutes);
            roundTimeStr = roundTimeStr + ":";
            roundTimeStr = roundTimeStr + (seconds < 10 ? "0" + seconds : "" + seconds);
            return new String(roundTimeStr);
        }

        private void loadCalories(){
            // Only the first matching row is used when the game has several entries.
            List<ClockEntry> list =  TaldaTraApp.getDatabase().queryClockEntries("GameId = "
                    + gameId, null, null);

            if(list != null && list.size() > 0){
                long roundTime;
                // When opened from the play screen the live clock time is shown; otherwise the
                // stored duration string is parsed as milliseconds.
                if(originScreen.equalsIgnoreCase("PlayActivity")){
                    roundTime = PlayClock.getInstance().getElapsedTime();
                }else{
                    roundTime = Long.parseLong(list.get(0).duration);
                }
                int age = list.get(0).age;
                // A stored age of 0 means none was entered, so the age is worked out from the
                // profile's birth date.
                if(age == 0){
                    age = calculateAge();
                }
                activityType = list.get(0).playingType;
                ageInput.setText(""+age);
                // Run again so weightValue holds the profile weight before it is copied into the
                // working entry.
                selectWeight();
                roundTimeText.setText(formatTime(roundTime));
                calorieProfile.duration = ""+roundTime;
                calorieProfile.age = age;
                calorieProfile.weight = NumberParser.parseInt(weightValue);
                calorieProfile.gender = NumberParser.parseInt(genderCode);

                // Codes passed to the calculator match the activity codes: 3 golf cart, 1 carry
                // bag, 2 pull cart, 4 caddy.
                String golfCartCaloriesBurned = PlayClock.calculateCalorieValue(calorieProfile,
                        3);
                // Results "N/A" and "0" leave the row's previous text in place instead of showing
                // them.
                if(!(golfCartCaloriesBurned.equalsIgnoreCase("N/A") || golfCartCaloriesBurned.equalsIgnoreCase("0")))
                    golfCartCalorieText.setText(golfCartCaloriesBurned+" cal");

                String carryBagCaloriesBurned = PlayClock.calculateCalorieValue(calorieProfile,
                        1);
                if(!(carryBagCaloriesBurned.equalsIgnoreCase("N/A") || carryBagCaloriesBurned.equalsIgnoreCase("0")))
                    carryBagCalorieText.setText(carryBagCaloriesBurned+" cal");

                String pullCartCaloriesBurned = PlayClock.calculateCalorieValue(calorieProfile,
                        2);
                if(!(pullCartCaloriesBurned.equalsIgnoreCase("N/A") || pullCartCaloriesBurned.equalsIgnoreCase("0")))
                    pullCartCalorieText.setText(pullCartCaloriesBurned+" cal");

                String caddyCaloriesBurned = PlayClock.calculateCalorieValue(calorieProfile,
                        4);
                if(!(caddyCaloriesBurned.equalsIgnoreCase("N/A") || caddyCaloriesBurned.equalsIgnoreCase("0")))
                    caddyCalorieText.setText(caddyCaloriesBurned+" cal");

            }else{

                // With no saved entry only the age field is filled; the time and calorie rows keep
                // their layout text.
                int age = calculateAge();
                int weight = NumberParser.parseInt(weightValue);
                // A weight that parses to 0 falls back to the 180 default.
                if(weight == 0){
                    weightValue = "180";
                }
                ageInput.setText(""+age);
            }
        }

        // Shows all activity rows, then hides the chosen one or resets the choice for "change my answer"
        private void showActivityChoice(int id){
            carryBagLayout.setVisibility(View.VISIBLE);
            pullCartLayout.setVisibility(View.VISIBLE);
            caddyLayout.setVisibility(View.VISIBLE);
            golfCartLayout.setVisibility(View.VISIBLE);

            // All radios are unchecked here, so the clicked radio is cleared as its row is hidden.
            carryBagRadio.setChecked(false);
            pullCartRadio.setChecked(false);
            caddyRadio.setChecked(false);
            golfCartRadio.setChecked(false);

            if(id != R.id.tvChangeMyAnswer) {
                selectActivityText.setText(getString(R.string.with_other_activity));
                RelativeLayout layout = (RelativeLayout) rootView.findViewById(id);
                layout.setVisibility(View.GONE);
                changeAnswerText.setVisibility(View.VISIBLE);
                setActivityRadiosEnabled(false);
            }else{
                selectActivityText.setText(getString(R.string.select_an_activity));
                changeAnswerText.setVisibility(View.GONE);
                // Clears the headline to "-" and an empty name; callers then set activityType to
                // -1.
                showActivityDetails(-1);
                setActivityRadiosEnabled(true);
            }
        }

        /**
         * Only clickability changes, so the radios stay visible but ignore taps until the choice
         * is reset.
         */
        private void setActivityRadiosEnabled(boolean enabled){
            carryBagRadio.setClickable(enabled);
            caddyRadio.setClickable(enabled);
            pullCartRadio.setClickable(enabled);
            golfCartRadio.setClickable(enabled);
        }

        @Override
        public String getProgressMessage(int requestType) {
            switch (requestType) {
                // 1003 is the request type saveWeightAndGender gives its DialogTask; other types
                // show no message.
                case 1003:
                    return getString(R.string.updating_data);
                default:
                    return null;
            }
        }

        @Override
        public void onResult(int requestType, SoapHandler result) {
            switch (requestType) {
                case 1003:
                    if (getActivity() != null) {
                        // The screen closes once the profile request completes; the result content
                        // is not checked, and getActivity is tested because the fragment may
                        // already be detached.
                        getActivity().finish();
                    }
                    break;

                default:
                    break;
            }
        }

        private void saveCalories()
        {
            try {
                // An empty age field saves 0; non-numeric text throws and is caught below,
                // skipping the whole save.
                int age = ageInput.getText().toString().length() > 0 ? Integer.valueOf(ageInput.getText().toString()) : 0;
                calorieCalculator.setAge(age);
                calorieCalculator.setWeight(NumberParser.parseInt(weightValue));
                calorieCalculator.setPlayingType(activityType);
                // Only code "1" maps to male, matching setGender.
                calorieCalculator.setGender(genderCode.equalsIgnoreCase("1") ?
                        PlayClock.Gender.MALE : PlayClock.Gender.FEMALE);
                // Settings are saved for the game before the profile request; if either step
                // throws, the request is not sent and the screen stays open.
                calorieCalculator.saveSettings(gameId);
                saveWeightAndGender(genderCode, weightValue, weightUnitCode);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private void saveWeightAndGender(String genderCode, String weightValue, String weightUnitCode){
            // The in-memory profile is updated first, so later screens see the new values even
            // before the server answers.
            AppState.getInstance().getUserProfile().gender = genderCode;
            AppState.getInstance().getUserProfile().weight = ""+weightValue;
            AppState.getInstance().getUserProfile().weightUnit = weightUnitCode;

            // Produces pipe-ended key=value pairs, for example "gender=1|wght=180|wghtunit=0|".
            String genderXML = "gender="+genderCode+"|";
            String weightXML = "wght="+weightValue+"|";
            String weightUnitXML = "wghtunit="+weightUnitCode+"|";

            ProfileUpdateRequest req =
                    new ProfileUpdateRequest(getActivity());
            req.setProfileXml(genderXML+
                    weightXML+
                    weightUnitXML);

            SoapRequestProcessor processor = new SoapRequestProcessor();
            // The task runs the request through the processor and reports back to this fragment
            // with type 1003, which drives getProgressMessage and onResult.
            DialogTask task = new DialogTask(getActivity(), processor,
                    1003,
                    this, getChildFragmentManager());

            task.execute(new SoapHandler[]{req});
        }

        /**
         * Runs when the age field loses focus or Enter is pressed; both branches write into the
         * same working entry, with an empty field giving age 0.
         */
        private void ageChanged(){
            ClockEntry entry;
            if(ageInput.getText().toString().length() != 0){
                calorieProfile.age = Integer.valueOf(ageInput.getText().toString());
                entry = calorieProfile;
            }else{
                entry = calorieProfile;
                entry.age = 0;
            }
            updateCalorieTexts(entry);
            showActivityDetails(activityType);
        }

        private void refreshCalories(){
            updateCalorieTexts(calorieProfile);
            showActivityDetails(activityType);
        }

        // Activity codes: 1 carry bag, 2 pull cart, 3 golf cart, 4 caddy
        private void showActivityDetails(int activityId){
            // The chosen row is hidden because its figure moves to the headline above the other
            // rows.
            RelativeLayout selectedActivity;
            switch (activityId){
                case 1 :
                    activityNameText.setText(getString(R.string.walking_and_carrying_bag));
                    // The headline copies the row's current text, so the row must already hold the
                    // fresh figure from updateCalorieTexts.
                    caloriesBurnedText.setText(carryBagCalorieText.getText().toString());
                    selectedActivity = carryBagLayout;
                    selectedActivity.setVisibility(View.GONE);
                    selectActivityText.setText(getString(R.string.with_other_activity));
                    setActivityRadiosEnabled(false);
                    break;

                case 2 :
                    activityNameText.setText(getString(R.string.walking_and_using_pull_cart));
                    caloriesBurnedText.setText(pullCartCalorieText.getText().toString());
                    selectedActivity = pullCartLayout;
                    selectedActivity.setVisibility(View.GONE);
                    selectActivityText.setText(getString(R.string.with_other_activity));
                    setActivityRadiosEnabled(false);
                    break;

                case 4 :
                    activityNameText.setText(getString(R.string.walking_with_caddy));
                    caloriesBurnedText.setText(caddyCalorieText.getText().toString());
                    selectedActivity = caddyLayout;
                    selectedActivity.setVisibility(View.GONE);
                    selectActivityText.setText(getString(R.string.with_other_activity));
                    setActivityRadiosEnabled(false);
                    break;

                case 3 :
                    activityNameText.setText(getString(R.string.riding_in_golf_cart));
                    caloriesBurnedText.setText(golfCartCalorieText.getText().toString());
                    selectedActivity = golfCartLayout;
                    selectedActivity.setVisibility(View.GONE);
                    selectActivityText.setText(getString(R.string.with_other_activity));
                    setActivityRadiosEnabled(false);
                    break;

                // Reached for -1 or any unknown code; it does not show rows again, which
                // showActivityChoice does.
                default:
                    activityNameText.setText("");
                    caloriesBurnedText.setText("-");
                    setActivityRadiosEnabled(true);
                    changeAnswerText.setVisibility(View.GONE);
                    selectActivityText.setText(getString(R.string.select_an_activity));
                    break;
            }

        }
        /**
         * Used for the gender and weight-unit menus; item taps arrive at onMenuItemClick.
         */
        private void showPopupMenu(View anchor, int menuResource){
            PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(menuResource, popupMenu.getMenu());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(this);
        }

        private void setGender(String gender){
            // Stored as given, so saveCalories and the profile request send the same code.
            genderCode = gender;
            if(gender.equalsIgnoreCase("1")){
                genderText.setText(getString(R.string.male));
                calorieProfile.gender = 1;
            }else {
                genderText.setText(getString(R.string.female));
                calorieProfile.gender = 0;
            }
            // Recomputed because the calorie figures depend on gender.
            updateCalorieTexts(calorieProfile);
            showActivityDetails(activityType);
        }

        private void setWeightUnit(String unit){
            weightUnitCode = unit;
            if(unit.equalsIgnoreCase("1")){
                weightUnitText.setText(getString(R.string.kg));
                // The unit is stored in the working entry so the calculator can read the weight as
                // kilograms or pounds.
                calorieProfile.weightUnit = 1;
            }else {
                weightUnitText.setText(getString(R.string.lbs));
                calorieProfile.weightUnit = 0;
            }
            updateCalorieTexts(calorieProfile);
            showActivityDetails(activityType);
        }

        public void updateCalorieTexts(ClockEntry entry){
            // Same per-activity pattern as in loadCalories, working on whichever entry is passed,
            // which here is always the working entry.
            String golfCartCaloriesBurned = PlayClock.calculateCalorieValue(entry,
                    3);
            if(!(golfCartCaloriesBurned.equalsIgnoreCase("N/A") || golfCartCaloriesBurned.equalsIgnoreCase("0")))
                golfCartCalorieText.setText(golfCartCaloriesBurned+" cal");

            String carryBagCaloriesBurned = PlayClock.calculateCalorieValue(entry,
                    1);
            if(!(carryBagCaloriesBurned.equalsIgnoreCase("N/A") || carryBagCaloriesBurned.equalsIgnoreCase("0")))
                carryBagCalorieText.setText(carryBagCaloriesBurned+" cal");

            String pullCartCaloriesBurned = PlayClock.calculateCalorieValue(entry,
                    2);
            if(!(pullCartCaloriesBurned.equalsIgnoreCase("N/A") || pullCartCaloriesBurned.equalsIgnoreCase("0")))
                pullCartCalorieText.setText(pullCartCaloriesBurned+" cal");

            String caddyCaloriesBurned = PlayClock.calculateCalorieValue(entry,
                    4);
            if(!(caddyCaloriesBurned.equalsIgnoreCase("N/A") || caddyCaloriesBurned.equalsIgnoreCase("0")))
                caddyCalorieText.setText(caddyCaloriesBurned+" cal");

        }

        // Listeners

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvChangeMyAnswer:
                    // Resets the rows and headline, then clears the choice so saving stores -1
                    // until a new activity is picked.
                    showActivityChoice(v.getId());
                    activityType = -1;
                    break;
                case R.id.llGender:
                    showPopupMenu(v, R.menu.gender_menu);
                    Analytics.logEvent("Gender");
                    break;
                case R.id.tvWeightUnit:
                    showPopupMenu(v, R.menu.weight_menu);
                    break;
                case R.id.rbCarryBag:
                    // Each radio passes its own row's layout id so that row is hidden, then sets
                    // the code and refreshes the headline with that row's figure.
                    showActivityChoice(R.id.rlCarryBag);
                    activityType = 1;
                    showActivityDetails(activityType);
                    Analytics.logEvent("Calorie Activity");
                    break;
                case R.id.rbPullCart:
                    showActivityChoice(R.id.rlPullCart);
                    activityType = 2;
                    showActivityDetails(activityType);
                    Analytics.logEvent("Calorie Activity");
                    break;
                case R.id.rbCaddy:
                    showActivityChoice(R.id.rlCaddy);
                    activityType = 4;
                    showActivityDetails(activityType);
                    Analytics.logEvent("Calorie Activity");
                    break;
                case R.id.rbGolfCart:
                    showActivityChoice(R.id.rlGolfCart);
                    activityType = 3;
                    showActivityDetails(activityType);
                    Analytics.logEvent("Calorie Activity");
                    break;
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The age is recalculated only when focus leaves the field, so partial input does not
            // trigger updates while typing.
            if(v.getId() == R.id.etAge && !hasFocus)
                ageChanged();
            else if(v.getId() == R.id.etAge && hasFocus)
                Analytics.logEvent("Age");
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                case R.id.male:
                    // Menu items map to the codes used elsewhere: gender "1" male, "0" female;
                    // unit "1" kilograms, "0" pounds.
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
            // Every tap is reported as handled, including items not matched above.
            return true;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Spinner items are Integers, so toString gives a whole number such as "72".
            weightValue = parent.getItemAtPosition(position).toString();
            calorieProfile.weight = NumberParser.parseInt(weightValue);
            updateCalorieTexts(calorieProfile);
            showActivityDetails(activityType);
            Analytics.logEvent("Weight");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is consumed, so the field does not also act on it; all
            // other keys pass through.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER))
            {
                if(v.getId() == R.id.etAge)
                    ageChanged();
                return true;
            }
            return false;
        }
    }
}
