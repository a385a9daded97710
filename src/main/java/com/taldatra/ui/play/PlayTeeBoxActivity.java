/*
 * Lets the user pick a tee box for a course, or add a new one, in one activity that swaps two
 * nested fragments in a single container. onCreate reads intent extras into static fields (tag,
 * course id, game id), which the static fragments then read directly. The list and the men's and
 * women's tabs also share the static selectedGender and savedGender, and onDestroy resets all of
 * these statics. With an empty tag the list comes from the course database and confirming writes
 * the choice to the game; with a tag it is parsed from the intent and returned as a result string.
 */
package com.taldatra.ui.play;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TeeBoxAdapter;
import app.util.CourseUtils;
import util.NumberParser;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.CustomToolBar;
import com.taldatra.ui.R;

import model.TeeBox;

import analytics.Analytics;

import ui.BaseFragment;
import ui.ToolbarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayTeeBoxActivity extends ToolbarActivity {

    /**
     * Empty means database mode: load tee boxes for the course and save the choice to the game.
     * Non-empty means the list and preselected name come from the intent and the choice goes back
     * as a result. Static, so both nested fragments read it without a reference to the activity.
     */
    public static String fromTag = "";
    /**
     * Kept as a string and parsed with NumberParser where an int is needed; set in onCreate before
     * either fragment is created.
     */
    private static String courseId = "";
    private static String gameId = "";

    /**
     * 1 for the men's tab, 2 for the women's tab. compareTeeBoxes and the list filter read it, so
     * it must be set before refreshTeeBoxList runs.
     */
    public static int selectedGender = 1;
    /**
     * Gender that was active when a tee box was chosen or added. It decides which rating and slope
     * go into the result string, and whether a preselection is restored on the current tab.
     */
    public static int savedGender = 1;
    TextView mensTab;
    TextView womensTab;

    /**
     * Instance created in onCreate; the tab handlers compare the displayed fragment against this
     * exact reference.
     */
    AddTeeBoxFragment addFragment;

    SelectTeeBoxFragment selectFragment;
    protected CustomToolBar toolbar2;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_play_tee_box;
    }



    /**
     * Helper method to set result and finish the activity.
     */
    public void finishWithResult(Intent intent) {
        // RESULT_OK is set even with no intent, so the caller tells "nothing chosen" apart by the
        // missing extras, not by the result code.
        if (intent != null) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The select fragment is the bottom screen, so back finishes here instead of popping it,
        // even though onCreate put it on the back stack.
        if (getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof SelectTeeBoxFragment) {
            finishWithResult(null);

        } else {
            // Leaves the add screen; its onCreateView had changed the title, so the select title
            // is restored here.
            getSupportFragmentManager().popBackStack();
            setToolbarTitle(getResources().getString(com.taldatra.ui.R.string.select_teebox));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(getResources().getString(com.taldatra.ui.R.string.select_teebox));

        // Get passed data
        try {
            Bundle b = getIntent().getExtras();
            // Tag mode carries the course id as an int extra; a "courseid" string extra, checked
            // next, overrides it if present.
            if (b != null && b.getString("isFromTag") != null) {
                fromTag = b.getString("isFromTag");
                courseId = String.valueOf(b.getInt("currentCourseId"));
            }
            if (getIntent() != null && getIntent().hasExtra("courseid")) {
                courseId = getIntent().getStringExtra("courseid");
            }
            if (getIntent() != null && getIntent().hasExtra("gameid")) {
                // An int extra stored as text; a missing value cannot reach here because hasExtra
                // is checked, but 0 is the fallback.
                gameId = String.valueOf(getIntent().getIntExtra("gameid", 0));
            }

        } catch (Exception ex) {
            // Any failure reading extras is logged and the screen still opens with whatever
            // statics were set so far.
            ex.printStackTrace();
        }

        bindTabViews();
        setTabListeners();

        selectFragment = new SelectTeeBoxFragment();
        addFragment = new AddTeeBoxFragment();
        // Resets the tab choice because the static may still hold the value from an earlier screen
        // in the same process.
        selectedGender = 1;
        // Uses the shared replaceFragment, so the select screen also gets a back-stack entry;
        // onBackPressed handles that by finishing.
        replaceFragment(selectFragment, "play_teebox_select_fragment", null);

    }

    private void bindTabViews() {
        mensTab = findViewById(R.id.mensTab);
        womensTab = findViewById(R.id.womensTab);
    }


    private void setTabListeners() {
        mensTab.setOnClickListener(this::onMensTabClicked);
        womensTab.setOnClickListener(this::onWomensTabClicked);
    }

    /**
     * Wired to the custom toolbar back button, which always finishes, unlike the system back that
     * pops the add screen first.
     */
    private void onBackClicked(View v) {
        finishWithResult(null);
    }

    /**
     * Sets the gender first, because refreshTeeBoxList and compareTeeBoxes read the static rather
     * than the string argument.
     */
    private void onMensTabClicked(View v) {
        selectedGender = 1;
        mensTab.setBackgroundResource(R.drawable.rounded_corner_rect_white_filled);
        mensTab.setTextColor(ContextCompat.getColor(this, R.color.black));
        // Only the fragment in the container is told about the change; after refreshing, the other
        // tab is restyled and the method returns early.
        if (selectFragment != null && getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) == selectFragment) {
            selectFragment.onGenderChanged("men");
            womensTab.setBackgroundResource(0);
            womensTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            return;
        } else if (addFragment != null && getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) == addFragment) {
            addFragment.setGender("men");
        }
        womensTab.setBackgroundResource(0);
        womensTab.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Mirror of the men's handler with gender 2 and the women's tab highlighted.
     */
    private void onWomensTabClicked(View v) {
        selectedGender = 2;
        womensTab.setBackgroundResource(R.drawable.rounded_corner_rect_white_filled);
        womensTab.setTextColor(ContextCompat.getColor(this, R.color.black));
        if (selectFragment != null && getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) == selectFragment) {
            selectFragment.onGenderChanged("women");
            mensTab.setBackgroundResource(0);
            mensTab.setTextColor(ContextCompat.getColor(this, R.color.white));
            return;
        } else if (addFragment != null && getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) == addFragment) {
            addFragment.setGender("women");
        }
        mensTab.setBackgroundResource(0);
        mensTab.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Fragment 1: Select tee box
     */
    public static class SelectTeeBoxFragment extends BaseFragment {

        TextView noDataView;
        RecyclerView teeBoxRecycler;
        TeeBoxAdapter teeBoxAdapter;
        CustomTextView addButton, confirmButton;

        /**
         * Full, unfiltered list for the course; refreshTeeBoxList sorts it in place and builds a
         * per-gender view from it.
         */
        ArrayList<TeeBox> teeBoxes = new ArrayList<>();
        /**
         * Raw intent entries, each in the form name=menRating/menSlope,womenRating/womenSlope.
         */
        private ArrayList<String> teeBoxNames;
        /**
         * Name to preselect in tag mode, from the "pos" extra; stays null in database mode, so
         * equalsIgnoreCase never matches then.
         */
        private String selectedTeeBoxName;
        /**
         * Position of the preselected name within the filtered list, or -1 while no name has
         * matched.
         */
        private int selectedIndex = -1;
        TeeBox selectedTeeBox;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View view = inflater.inflate(com.taldatra.ui.R.layout.fragment_play_select_teebox, container, false);
            // The superclass result is ignored; this fragment's own inflated view is what is
            // returned.
            super.onCreateView(inflater, container, savedInstanceState);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            addButton = view.findViewById(R.id.btnAddTBox);
            confirmButton = view.findViewById(R.id.btnConfirmTBox);
            teeBoxRecycler = view.findViewById(R.id.rvTeeBox);
            noDataView = view.findViewById(R.id.tvNodata);

            // The tag set in onCreate picks the data source before the first list render.
            if (fromTag.isEmpty()) {
                loadTeeBoxesFromDatabase();
            } else {
                loadTeeBoxesFromIntent();
            }

            // Builds the list for whichever tab is active, translating the numeric gender into the
            // adapter's string.
            refreshTeeBoxList(selectedGender == 1 ? "men" : "women");

            confirmButton.setOnClickListener(this::onConfirmClicked);
            addButton.setOnClickListener(this::onAddClicked);
        }

        private void loadTeeBoxesFromDatabase() {
            // Replaces the list object with whatever the manager returns for the course id given
            // as text.
            teeBoxes = TaldaTraApp.getGeofenceManager().getTeeBoxesForCourse("" + courseId);
        }

        private void loadTeeBoxesFromIntent() {
            try {
                // Both extras are read from the host activity's intent, not from fragment
                // arguments.
                teeBoxNames = getActivity().getIntent().getExtras().getStringArrayList("teeBoxList");
                selectedTeeBoxName = getActivity().getIntent().getExtras().getString("pos");

                teeBoxes.clear();
                for (int i = 0; i < teeBoxNames.size(); i++) {
                    // Example: "Blue=72.1/131,70.5/125" gives name Blue, men 72.1 rating and 131
                    // slope, women 70.5 rating and 125 slope. An entry missing any part throws out
                    // of the loop into the catch, keeping only the entries already added.
                    String[] nameAndValues = teeBoxNames.get(i).split("=");
                    String teeBoxName = nameAndValues[0];
                    String ratingsText = nameAndValues[1];
                    String[] ratingsByGender = ratingsText.split(",");

                    String menValues = ratingsByGender[0];
                    String womenValues = ratingsByGender[1];

                    String[] mens = menValues.split("/");
                    String[] womens = womenValues.split("/");

                    String menRating = mens[0];
                    String menSlope = mens[1];
                    String womenRating = womens[0];
                    String womenSlope = womens[1];

                    TeeBox teeBoxData = new TeeBox();
                    // Id and length are zero because intent entries carry neither; locallyAdded is
                    // also 0.
                    teeBoxData.teeBoxId = 0;
                    teeBoxData.courseId = NumberParser.parseInt(courseId);
                    teeBoxData.name = teeBoxName;
                    teeBoxData.length = 0;
                    teeBoxData.menSlope = NumberParser.parseDouble(menSlope);
                    teeBoxData.menRating = NumberParser.parseDouble(menRating);
                    teeBoxData.womenSlope = NumberParser.parseDouble(womenSlope);
                    teeBoxData.womenRating = NumberParser.parseDouble(womenRating);
                    teeBoxData.locallyAdded = 0;

                    teeBoxes.add(teeBoxData);
                }

                // Builds a comma-separated list of SQL-quoted names; for Blue and O'Neil it is
                // 'Blue','O''Neil', since sqlEscapeString wraps each name in single quotes and
                // doubles any inner quote.
                String quotedNames = "";
                for (int k = 0; k < teeBoxes.size(); k++) {
                    if (k < teeBoxes.size() - 1) {
                        quotedNames = quotedNames + DatabaseUtils.sqlEscapeString(teeBoxes.get(k).name) + ",";
                    } else {
                        quotedNames = quotedNames + DatabaseUtils.sqlEscapeString(teeBoxes.get(k).name);
                    }
                }
                // The quoted names and course id go to getOtherTeeBoxes, and whatever it returns
                // is appended after the parsed entries.
                List<TeeBox> allOtherTeebox = TaldaTraApp.getGeofenceManager().getOtherTeeBoxes("" + courseId, quotedNames);

                if (allOtherTeebox.size() > 0) {
                    teeBoxes.addAll(allOtherTeebox);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Sorts by the active gender's course rating, highest first: with men ratings 72.1 and
         * 69.4, the 72.1 box comes first. Equal ratings, or a gender value other than 1 or 2, give
         * 0, and the stable sort then keeps their existing order.
         */
        private static int compareTeeBoxes(TeeBox a, TeeBox b) {
            if (selectedGender == 1) {
                if (a.menRating > b.menRating) {
                    return -1;
                }
            } else if (selectedGender == 2) {
                if (a.womenRating > b.womenRating) {
                    return -1;
                }
            }
            if (selectedGender == 1) {
                if (a.menRating < b.menRating) {
                    return 1;
                }
            } else if (selectedGender == 2) {
                if (a.womenRating < b.womenRating) {
                    return 1;
                }
            }
            return 0;
        }

        private void onConfirmClicked(View v) {
            Intent intent = null;
            // With nothing selected the tap does nothing, and the screen stays open.
            if (selectedTeeBox != null) {
                if (fromTag.isEmpty()) {
                    Analytics.trackEvent("Select Teebox");
                    // Database mode stores the men's slope and rating on the game whatever tab is
                    // active.
                    TaldaTraApp.getGeofenceManager().updateGameTeeBox("" + gameId, selectedTeeBox.name, selectedTeeBox.menSlope, selectedTeeBox.menRating);
                } else {
                    intent = new Intent();
                    Bundle bb = new Bundle();

                    // Uses the gender active at selection time, not the current tab. Example: Blue
                    // with men 72.1 and 131 becomes "Blue=72.1 / 131.0", since doubles print with
                    // a decimal part.
                    if (savedGender == 1) {
                        bb.putString("selectedTeeBox", selectedTeeBox.name + "=" + selectedTeeBox.menRating + " / " + selectedTeeBox.menSlope);
                    } else {
                        bb.putString("selectedTeeBox", selectedTeeBox.name + "=" + selectedTeeBox.womenRating + " / " + selectedTeeBox.womenSlope);
                    }

                    intent.putExtras(bb);
                }
                ((PlayTeeBoxActivity) getActivity()).finishWithResult(intent);
            }
        }

        /**
         * Shows a fresh add fragment rather than the instance held by the activity.
         */
        private void onAddClicked(View v) {
            ((PlayTeeBoxActivity) getActivity()).replaceFragment(new AddTeeBoxFragment(), "play_teebox_add_fragment", null);
        }

        /**
         * Callback from the adapter; the position is not used here. Selecting records the gender
         * so onConfirmClicked formats the matching values.
         */
        private void onTeeBoxSelected(TeeBox teeBox, int position, boolean isSelected) {
            if (isSelected) {
                selectedTeeBox = teeBox;
                savedGender = selectedGender;
                confirmButton.setText(getString(R.string.confirm_teebox));
                confirmButton.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
            } else {
                selectedTeeBox = null;
                confirmButton.setText(getString(R.string.select_teebox_above));
                confirmButton.setBackgroundResource(R.drawable.oval_bg_grey_fill);
            }
        }

        public void onGenderChanged(String gender) {
            refreshTeeBoxList(gender);
        }

        /**
         * Recreates the adapter on every call, so any earlier row selection is cleared unless the
         * preselection below restores it.
         */
        private void refreshTeeBoxList(String gender) {
            try {
                // Greys the button at the start of every refresh; it is turned blue again only if
                // a preselection is restored.
                confirmButton.setBackgroundResource(R.drawable.oval_bg_grey_fill);
                teeBoxRecycler.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.INVISIBLE);

                if (!teeBoxes.isEmpty()) {
                    // Sorts the shared list in place, so it keeps the latest gender's order across
                    // refreshes.
                    Collections.sort(teeBoxes, (a, b) -> compareTeeBoxes(a, b));

                    ArrayList<TeeBox> filteredList = new ArrayList<>();

                    for (int i = 0; i < teeBoxes.size(); i++) {
                        // A box is shown only when both rating and slope for the active gender are
                        // above zero, so boxes with data for only one gender appear under one tab
                        // only.
                        if (selectedGender == 1 && teeBoxes.get(i).menRating > 0 && teeBoxes.get(i).menSlope > 0) {
                            filteredList.add(teeBoxes.get(i));
                        } else if (selectedGender == 2 && teeBoxes.get(i).womenRating > 0 && teeBoxes.get(i).womenSlope > 0) {
                            filteredList.add(teeBoxes.get(i));
                        }
                    }

                    for (int j = 0; j < filteredList.size(); j++) {
                        // Finds the name passed in tag mode. savedGender becomes the first gender
                        // with complete values, men checked first, so a box with both sets counts
                        // as men's.
                        if (filteredList.get(j).name.equalsIgnoreCase(selectedTeeBoxName)) {
                            selectedIndex = j;
                            selectedTeeBox = filteredList.get(j);
                            if (selectedTeeBox.menRating > 0 && selectedTeeBox.menSlope > 0) {
                                savedGender = 1;
                            } else if (selectedTeeBox.womenRating > 0 && selectedTeeBox.womenSlope > 0) {
                                savedGender = 2;
                            }
                            break;
                        }
                    }

                    if (!filteredList.isEmpty()) {
                        teeBoxAdapter = new TeeBoxAdapter(requireContext(), filteredList, gender,
                                (teeBox, position, isSelected) -> onTeeBoxSelected(teeBox, position, isSelected));

                        teeBoxRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),
                                LinearLayoutManager.VERTICAL, false));
                        teeBoxRecycler.setAdapter(teeBoxAdapter);

                        // The preselection is restored only in tag mode, when the name matched and
                        // its gender equals the current tab. Otherwise the selection is cleared,
                        // so confirm does nothing until a row is tapped.
                        if (!fromTag.isEmpty() && selectedIndex > -1 &&
                                savedGender == selectedGender) {
                            teeBoxAdapter.setSelectedPosition(selectedIndex);
                            confirmButton.setText(getString(R.string.confirm_teebox));
                            confirmButton.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
                        } else {
                            selectedTeeBox = null;
                        }

                        // teeBoxes is already known to be non-empty on this path, so the button is
                        // made visible.
                        if (teeBoxes.isEmpty()) {
                            confirmButton.setVisibility(View.GONE);
                        } else {
                            confirmButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The full list has entries, but none has complete values for this gender,
                        // so the no-data view shows instead.
                        teeBoxRecycler.setVisibility(View.INVISIBLE);
                        noDataView.setVisibility(View.VISIBLE);
                    }

                } else {
                    teeBoxRecycler.setVisibility(View.INVISIBLE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                // Parsing or view errors are logged and leave the list as it was.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fragment 2: Add tee box
     */
    public static class AddTeeBoxFragment extends BaseFragment {

        CustomTextView confirmButton;
        CustomEditText teeNameField, ratingField, slopeField;
        /**
         * Overwritten from selectedGender in onConfirmClicked before it is used to save.
         */
        String gender = "men";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View view = inflater.inflate(com.taldatra.ui.R.layout.fragment_play_add_teebox, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            ((PlayTeeBoxActivity) getActivity()).setToolbarTitle(getResources().getString(com.taldatra.ui.R.string.add_new_teebox));
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            teeNameField = view.findViewById(R.id.etTeeName);
            ratingField = view.findViewById(R.id.etRating);
            slopeField = view.findViewById(R.id.etSlope);
            confirmButton = view.findViewById(R.id.btnConfirmTBox);

            addTextWatchers();
            confirmButton.setOnClickListener(this::onConfirmClicked);
        }

        private void onConfirmClicked(View v) {
            String name = teeNameField.getText().toString().trim();
            String slope = slopeField.getText().toString().trim();
            String rating = ratingField.getText().toString().trim();

            // The fields are read before validation, but nothing is saved unless every check
            // passes.
            if (!validateInput()) {
                return;
            }

            if (selectedGender == 1) {
                gender = "men";
            } else {
                gender = "women";
            }

            // Slope is passed before rating here, the reverse of the field order read above.
            TaldaTraApp.getGeofenceManager().saveTeeBoxForGender(requireContext(), NumberParser.parseInt(courseId), name,
                    NumberParser.parseDouble(slope), NumberParser.parseDouble(rating), gender);

            if (!fromTag.isEmpty()) {
                // Makes the broadcast values and a later restored preselection follow the tab that
                // was active when adding.
                savedGender = selectedGender;

                // The gender not being saved is sent as "0.0" for both values, so receivers get
                // all four keys every time.
                String wSlope = "0.0", wRating = "0.0";
                String _slope = "0.0";
                String _rating = "0.0";

                if (gender.equals("men")) {
                    _slope = slope;
                    _rating = rating;
                } else {
                    wSlope = slope;
                    wRating = rating;
                }

                Intent intent = new Intent("update_teebox");
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("slope", _slope);
                bundle.putString("rating", _rating);
                bundle.putString("Wslope", wSlope);
                bundle.putString("Wrating", wRating);
                intent.putExtras(bundle);
                // Sent only in tag mode, through LocalBroadcastManager, so only receivers in this
                // app process hear it.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

            ((PlayTeeBoxActivity) getActivity()).onBackPressed();
        }

        private void setGender(String gender) {
            this.gender = gender;
        }

        /**
         * All three watchers run the same check, so the button reflects all fields whichever one
         * changed. It turns blue only when none is blank after trimming, but the tap is handled
         * even while it is grey.
         */
        private void addTextWatchers() {
            teeNameField.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (!teeNameField.getText().toString().trim().isEmpty() &&
                            !ratingField.getText().toString().trim().isEmpty() &&
                            !slopeField.getText().toString().trim().isEmpty()) {
                        confirmButton.setText(getString(R.string.add_Tee_Box));
                        confirmButton.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
                    } else {
                        confirmButton.setText(getString(R.string.enter_teebox_data));
                        confirmButton.setBackgroundResource(R.drawable.oval_bg_grey_fill);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            ratingField.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (!teeNameField.getText().toString().trim().isEmpty() &&
                            !ratingField.getText().toString().trim().isEmpty() &&
                            !slopeField.getText().toString().trim().isEmpty()) {
                        confirmButton.setText(getString(R.string.add_Tee_Box));
                        confirmButton.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
                    } else {
                        confirmButton.setText(getString(R.string.enter_teebox_data));
                        confirmButton.setBackgroundResource(R.drawable.oval_bg_grey_fill);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            slopeField.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (!teeNameField.getText().toString().trim().isEmpty() &&
                            !ratingField.getText().toString().trim().isEmpty() &&
                            !slopeField.getText().toString().trim().isEmpty()) {
                        confirmButton.setText(getString(R.string.add_Tee_Box));
                        confirmButton.setBackgroundResource(R.drawable.oval_bg_theme_blue_fill);
                    } else {
                        confirmButton.setText(getString(R.string.enter_teebox_data));
                        confirmButton.setBackgroundResource(R.drawable.oval_bg_grey_fill);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

        /**
         * Checks run in order name, slope, rating, then a duplicate name; only the first failure
         * is shown, and focus moves to that field.
         */
        private boolean validateInput() {
            String name = teeNameField.getText().toString().trim();
            String slope = slopeField.getText().toString().trim();
            String rating = ratingField.getText().toString().trim();

            if (name.equals("")) {
                showErrorDialog(requireContext(), requireContext().getString(R.string.enter_teebox_details));
                // Focus errors are swallowed; the message was already shown and the method still
                // returns false.
                try {
                    teeNameField.setFocusableInTouchMode(true);
                    teeNameField.requestFocus();
                } catch (Exception ex) {
                }
                return false;

            } else if (slope.equals("")) {
                showErrorDialog(requireContext(), requireContext().getString(R.string.enter_teebox_details));
                try {
                    slopeField.setFocusableInTouchMode(true);
                    slopeField.requestFocus();
                } catch (Exception ex) {
                }
                return false;

            } else if (rating.equals("")) {
                // Rating and duplicate-name failures use CourseUtils.showMessage rather than the
                // dialog used for name and slope.
                CourseUtils.showMessage(requireContext(), requireContext().getString(R.string.enter_teebox_details));
                try {
                    ratingField.setFocusableInTouchMode(true);
                    ratingField.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            } else if (teeBoxNameExists(name)) {
                CourseUtils.showMessage(requireContext(), requireContext().getString(R.string.name_exists));
                try {
                    teeNameField.setFocusableInTouchMode(true);
                    teeNameField.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }

            return true;
        }

        /**
         * Static because it needs only the shared course id; a null or empty result from the
         * manager means the name is free.
         */
        private static boolean teeBoxNameExists(String name) {
            ArrayList<TeeBox> teeBoxes = TaldaTraApp.getGeofenceManager().getTeeBoxesByNameForCourse(name, NumberParser.parseInt(courseId));
            return teeBoxes != null && teeBoxes.size() > 0;
        }

        /**
         * Modal message with the app name as title; the OK button just dismisses it.
         */
        public static void showErrorDialog(Context context, String message) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(context.getString(R.string.app_name));
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton(android.R.string.ok,
                    (dialog, which) -> dismissDialog(dialog, which));
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }

        private static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * The tag is used both as the fragment tag and as the back-stack entry name. Arguments are set
     * only when a bundle is given, leaving any existing ones untouched otherwise.
     */
    public void replaceFragment(Fragment fragment, String tag, Bundle bundle) {
        FragmentTransaction fragmentTxt = getSupportFragmentManager().beginTransaction();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        fragmentTxt.replace(R.id.flFragmentContainer, fragment, tag);
        fragmentTxt.addToBackStack(tag);
        // commit schedules the transaction, so the new fragment is not in the container until the
        // main thread runs it.
        fragmentTxt.commit();
    }

    public void setToolbarTitle(String title) {
        // Looks the toolbar up again, so it also works when called from a fragment before
        // setupToolbar has stored it.
        toolbar2 = findViewById(R.id.tbTbox);
        CustomTextView titleText = toolbar2.findViewById(R.id.toolbar_text);
        titleText.setText(title);
    }

    private void setupToolbar(String title) {
        toolbar2 = findViewById(R.id.tbTbox);
        setSupportActionBar(toolbar2);
        // Only toolbar_text shows the title, not the action bar's own (the app's name).
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        CustomTextView titleText = toolbar2.findViewById(R.id.toolbar_text);
        titleText.setText(title);

        // The custom back button always finishes the activity with an empty OK result, even from
        // the add screen.
        LinearLayout backBtn = toolbar2.findViewById(R.id.customToolbarBack);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> onBackClicked(v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics outlive this activity instance, so they are cleared to keep the next launch
        // from inheriting this course, game, mode or gender.
        fromTag = "";
        courseId = "";
        gameId = "";

        selectedGender = 1;
        savedGender = 1;
    }
}
