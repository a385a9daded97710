/*
 * Runs a golf-bag setup wizard inside one activity, swapping fragments into a single container and
 * pushing each swap onto the back stack. The first screen depends on the profile-wizard mode kept
 * in AppState and on how many clubs are stored: gender choice, default-or-custom choice, the
 * review grid, or, when opened from play, the distance grid editor. The custom path picks clubs,
 * asks for one distance, spreads yard ranges down the list, and saves. The review grid then lets
 * each club be edited, deleted or reset. Club changes are stored by deleting every stored club and
 * inserting the new list. onBackPressed chooses the back step from the visible fragment and the
 * mode, and queues a network-bound sync job whenever it finishes the activity.
 */
package com.taldatra.ui.more;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.adapter.ClubSelectionAdapter;
import app.adapter.ShotMarker;
import app.export.GolfService;
import app.logging.Logger2;
import app.state.AppState;
import app.util.BitmapUtils;
import app.util.CourseUtils;
import app.util.DecimalInputFilter;
import app.util.DialogHelper;
import util.NumberParser;
import app.util.PermissionUtils;
import app.util.ProfileWizardStatus;

import ads.ClubGridLayout;
import ads.DividerItemDecoration;
import ads.SpacingItemDecoration;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.ClubView;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.customcontrol.GlxVerticalSeekBar;
import com.taldatra.customcontrol.SliderHandleView;
import com.taldatra.sync.GlxSyncWorkManager;
import com.taldatra.ui.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import golf.prefs.TaldaTraPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import listener.ClubActionListener;
import listener.ClubHost;

import model.Club;
import model.ClubRecord;

import ui.BaseFragment;
import ui.ToolbarActivity;

import widget.VerticalSeekBar;

public class MyBagManageActivity extends ToolbarActivity {
    /**
     * Set true by ReviewListFragment.resetAllClubs after all clubs are reset; set false on each
     * onCreate and whenever ConfigureClubDistanceFragment saves a newly distributed bag.
     */
    public boolean isResetting = false;
    /**
     * Taken from the "isFromPlay" intent extra in onCreate, before the startup fragment is chosen.
     * When true and the mode is the clubs step, startup opens the grid editor directly, and Back
     * from that editor closes the activity instead of popping.
     */
    public boolean isFromPlay = false;

    /**
     * Queues one GlxSyncWorkManager run that WorkManager holds until a network connection is
     * available, so it can still run after this activity has finished. Each call enqueues a
     * separate request, and onBackPressed calls it right before every finish().
     */
    private void enqueueSync() {
        WorkManager workManager = WorkManager.getInstance(getApplicationContext());

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GlxSyncWorkManager.class)
                .setConstraints(constraints)
                .build();

        workManager.enqueue(request);
    }

    /**
     * The checks run in order, and that order decides ties. With mode
     * GL_PROFILE_WIZARD_STATUS_CLUBS but zero stored clubs, the second branch (clubCount <= 0)
     * matches first and the setup-type screen is shown, not the review list. A mode that matches
     * no branch leaves the container empty. Any exception is sent to Logger2 instead of crashing
     * the activity.
     */
    private void showStartupFragment() {
        try {
            BaseFragment startupFragment;
            String startupFragmentTag;
            // Read once per startup; a count of zero or below forces the setup-type step even when
            // the wizard mode says clubs are done.
            int clubCount = TaldaTraApp.getGeofenceManager().getClubCount();

            if (AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_NA.getCode() ||
                    AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_NONE.getCode()) {
                startupFragment = new UserTypeSelectionFragment();
                startupFragmentTag = "my_bag_user_type_selection_fragment";
            } else if (AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_GENDER.getCode() ||
                    clubCount <= 0) {
                startupFragment = new SetupTypeSelectionFragment();
                startupFragmentTag = "my_bag_setup_type_selection_fragment";
            } else if (AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_CLUBS.getCode()) {
                // The grid editor gets the intent's "clubId" (0 when the extra is missing) as its
                // "selectedClubId" argument. The method returns here because this branch does its
                // own replaceFragment with arguments, while the shared call at the end passes
                // null.
                if (isFromPlay) {
                    int clubId = 0;
                    if (getIntent() != null && getIntent().hasExtra("clubId")) {
                        clubId = getIntent().getIntExtra("clubId", 0);
                    }

                    Bundle args = new Bundle();
                    args.putInt("selectedClubId", clubId);

                    EditClubGridFragment editClubGridFragment = new EditClubGridFragment();
                    replaceFragment(editClubGridFragment, "my_bag_edit_club_grid_fragment", args);
                    return;
                }
                startupFragment = new ReviewListFragment();
                startupFragmentTag = "my_bag_review_list_fragment";
            } else {
                return;
            }

            replaceFragment(startupFragment, startupFragmentTag, null);
        } catch (Exception e) {
            Logger2.sendEvent(this, "Startup Log.txt", "MyBagManageActivity -> onCreate -> Handler - exception ==> " + e.getLocalizedMessage());
        }

    }

    /**
     * Arguments are attached before the transaction commits, so the new fragment finds them
     * through getArguments in its view callbacks. Every call adds a back-stack entry named by the
     * tag, so popBackStack returns to the fragment that was shown before. Repeated steps such as
     * review, edit, review each push a new entry rather than returning to an older one. commit()
     * is asynchronous; the swap happens on a later main-thread pass.
     */
    public void replaceFragment(Fragment fragment, String tag, Bundle args) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (args != null) {
            fragment.setArguments(args);
        }

        transaction.replace(R.id.flFragmentContainer, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }


    // setup custom toolbar
    public void setTitleBar(boolean showBackButton) {
        // Uses the golf_bag_setup string as the title; the back-arrow visibility comes from the
        // caller.
        String title = getResources().getString(R.string.golf_bag_setup);
        setupFriendlyToolbarWithBack(true, title, showBackButton, false, true);
    }

    /**
     * Every wizard fragment calls this with true from onResume, so the toolbar back control is
     * turned back on whenever a step becomes visible.
     */
    public void setHeaderVisible(boolean isVisible) {
        setupBackButton(isVisible);
    }

    /**
     * First wizard step. Tapping either gender image stores "Male" or "Female" in TaldaTraPrefs,
     * then runs SaveGenderTask, which reports the gender step to the server and moves on to the
     * setup-type screen. The stored gender is later used to choose which clubs are offered and
     * which default bag is loaded.
     */
    public static class UserTypeSelectionFragment extends BaseFragment implements View.OnClickListener {
        ImageView maleSelect;
        ImageView femaleSelect;
        CustomTextView stopButton;
        ProgressDialog progressDialog8;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_my_bag_user_type_selection, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Every fragment here casts its host to MyBagManageActivity, so each one assumes this
            // activity hosts it; any other host throws ClassCastException.
            MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
            myBagManageActivity.setHeaderVisible(true);
        }

        private void bindViews(View view) {

            maleSelect = view.findViewById(R.id.ivMaleSelect);
            femaleSelect = view.findViewById(R.id.ivFemaleSelect);
            stopButton = view.findViewById(R.id.btnStop1);
            stopButton.setVisibility(View.GONE);
            // MULTIPLY blends brand green into the image's existing pixels, tinting both choices
            // the same.
            maleSelect.setColorFilter(ContextCompat.getColor(requireContext(), R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
            femaleSelect.setColorFilter(ContextCompat.getColor(requireContext(), R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
            // Created per view; SaveGenderTask shows it in onPreExecute and dismisses it in
            // onPostExecute.
            progressDialog8 = new ProgressDialog(getActivity());
        }

        private void attachListeners() {
            maleSelect.setOnClickListener(this);
            femaleSelect.setOnClickListener(this);
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public void onClick(View v) {
            // Arrow-style cases do not fall through; a tap on any other view does nothing. The
            // preference is written before the task starts, so the gender is stored locally even
            // if the server call fails.
            switch (v.getId()) {
                case R.id.ivMaleSelect -> {
                    TaldaTraPrefs.setUserGender(getActivity(), "Male");
                    new MyBagManageActivity.UserTypeSelectionFragment.SaveGenderTask().execute();
                }
                case R.id.ivFemaleSelect -> {
                    TaldaTraPrefs.setUserGender(getActivity(), "Female");
                    new MyBagManageActivity.UserTypeSelectionFragment.SaveGenderTask().execute();
                }
            }
        }

        @Override
        public void onViewCreated(View view, Bundle args) {
            super.onViewCreated(view, args);
            bindViews(view);
            attachListeners();
        }

        /**
         * Pushes the setup-type step as a new back-stack entry; onBackPressed later maps Back on
         * that screen by mode, not by popping to this one.
         */
        private void openSetupTypeSelection() {
            MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
            SetupTypeSelectionFragment fragment = new SetupTypeSelectionFragment();
            myBagManageActivity.replaceFragment(fragment, "my_bag_setup_type_selection_fragment", null);
        }



        /**
         * Inner (non-static) task, so it can reach this fragment's dialog and
         * openSetupTypeSelection. doInBackground runs the server update on a worker thread;
         * onPreExecute and onPostExecute run on the main thread before and after it.
         */
        protected class SaveGenderTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                // getContext() is read on the worker thread and is null if the fragment has been
                // detached by then.
                return GolfService.updateProfileWzStatus(getContext(), ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_GENDER.getCode());
            }

            @Override
            protected void onPostExecute(String results) {
                super.onPostExecute(results);
                progressDialog8.dismiss();
                // The returned string is not examined; the mode moves to GENDER and navigation
                // happens whatever the server replied. From now on startup and Back treat the user
                // as past the gender step.
                AppState.getInstance().setMode(ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_GENDER.getCode());
                openSetupTypeSelection();
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is created in bindViews, so it exists only after the view has been
                // built.
                if (progressDialog8 != null) {
                    progressDialog8.setCancelable(false);
                    progressDialog8.show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment currently shown in the container, which is the one added by the most recent
        // replaceFragment or left after the last pop.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer);

        // The gender screen is the first step, so Back there skips this whole block and reaches
        // the sync-and-finish at the end. A null fragment enters the block, matches no instanceof
        // test and ends in the final popBackStack.
        if (!(currentFragment instanceof UserTypeSelectionFragment)) {
            // Setup-type screen before any gender has been saved (mode NA or NONE): a fresh gender
            // screen is pushed instead of popping.
            if (currentFragment instanceof SetupTypeSelectionFragment &&
                    (AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_NA.getCode() ||
                            AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_NONE.getCode())) {
                UserTypeSelectionFragment userTypeSelectionFragment = new UserTypeSelectionFragment();
                replaceFragment(userTypeSelectionFragment, "my_bag_user_type_selection_fragment", null);
                return;
            } else if (currentFragment instanceof SetupTypeSelectionFragment &&
                    (AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_GENDER.getCode() ||
                            AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_CLUBS.getCode())) {
                // Setup-type screen once gender or clubs are recorded: the wizard is left entirely
                // and a sync is queued.
                enqueueSync();
                finish();
                return;
            } else {
                // Review grid after the wizard is complete: Back closes the activity.
                if (currentFragment instanceof ReviewListFragment && AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_CLUBS.getCode()) {
                    enqueueSync();
                    finish();
                    return;
                } else if (currentFragment instanceof ReviewListFragment && AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_GENDER.getCode() &&
                        TaldaTraPrefs.getMyBagType(this).equals("custom")) {
                    // Custom bag not yet finished: popping returns to the entry under the review
                    // grid, the distance screen that pushed it.
                    getSupportFragmentManager().popBackStack();
                    return;
                } else if (currentFragment instanceof ReviewListFragment && AppState.getInstance().getMode() == ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_GENDER.getCode() &&
                        !TaldaTraPrefs.getMyBagType(this).equals("custom")) {
                    // Default or reset bag not yet finished: a new setup-type screen is pushed so
                    // the user can choose the bag type again. resetAllClubs clears the bag type to
                    // an empty string, so it also lands here.
                    SetupTypeSelectionFragment setupTypeSelectionFragment = new SetupTypeSelectionFragment();
                    replaceFragment(setupTypeSelectionFragment, "my_bag_setup_type_selection_fragment", null);
                    return;
                } else if (currentFragment instanceof EditClubGridFragment && isFromPlay) {
                    enqueueSync();
                    finish();
                    return;
                } else {
                    // Every remaining case, such as the edit screen or the custom club list, goes
                    // back one entry.
                    getSupportFragmentManager().popBackStack();
                    return;
                }
            }
        }

        // Reached only when the gender screen is showing. super.onBackPressed is never called
        // anywhere in this method, so these branches replace the default Back behaviour entirely.
        enqueueSync();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isFromPlay must be set before showStartupFragment runs, because its clubs branch reads
        // it.
        if (getIntent() != null && getIntent().hasExtra("isFromPlay")) {
            isFromPlay = getIntent().getBooleanExtra("isFromPlay", false);
        }

        isResetting = false;

        // The startup fragment is chosen in a later main-thread message, after onCreate and
        // setTitleBar have returned.
        new Handler(Looper.getMainLooper())
                .post(this::showStartupFragment);
        setTitleBar(true);
    }

    /**
     * Lists the clubs offered for the stored gender in a vertical RecyclerView. Every selection
     * change redraws the list and the "selected" count, and Next opens the distance step with the
     * selected clubs only when at least two non-wedge clubs pass the count.
     */
    public static class CustomClubSelectionFragment extends BaseFragment {
        // Static Fields
        public static ArrayList<Club> cachedClubs = new ArrayList<Club>();

        // Data
        ClubSelectionAdapter clubAdapter;
        RecyclerView clubList;
        CustomTextView nextButton;
        CustomTextView selectionPrompt;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_my_bag_custom_club_selection, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            ((MyBagManageActivity) requireActivity()).setHeaderVisible(true);
        }

        @Override
        public void onViewCreated(View view, Bundle args) {
            super.onViewCreated(view, args);
            bindViews(view);
            attachListeners();
        }

        private void bindViews(View view) {

            clubList = view.findViewById(R.id.clubList);
            nextButton = view.findViewById(R.id.btnNext1);
            selectionPrompt = view.findViewById(R.id.clubListPrompt);

            clubList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

            loadClubs();
        }

        private void attachListeners() {
            nextButton.setOnClickListener((v) -> onNextClicked(v));
        }

        // Events
        private void onNextClicked(View view) {

            if (clubAdapter != null) {
                // Uses the same two-club rule that ReviewListFragment applies when deleting, so a
                // bag never starts with fewer than two counted clubs.
                if (!hasEnoughNonWedgeClubs(clubAdapter)) {
                    DialogHelper.showOkDialog(getContext(), getString(R.string.club_selection_non_wedge_clubs_warning), getString(R.string.ok));
                    return;
                }
            }

            openConfigureClubFragment();
        }

        /**
         * Posting to the RecyclerView's queue runs notifyDataSetChanged after the adapter's own
         * callback has returned. The whole list is redrawn, so the club and index arguments are
         * not needed.
         */
        private void onClubSelectionChanged(Club club, int index) {
            clubList.post(this::refreshSelectionList);
        }

        private void refreshSelectionList() {
            clubAdapter.notifyDataSetChanged();
            updateSelectedCount();
        }

        /**
         * Counts selected clubs whose group is not "Wedge" (compared ignoring case) and whose
         * status is not 2. Example: Driver, 7 Iron, PW, SW gives 2 and passes; Driver, PW, SW
         * gives 1 and fails.
         */
        private boolean hasEnoughNonWedgeClubs(ClubSelectionAdapter adapter) {
            int count = 0;
            for (Club club : adapter.getSelectedClubs()) {
                if (!club.groupName.equalsIgnoreCase("Wedge") && club.status != 2) {
                    count++;
                }
            }

            return count >= 2;
        }

        private void loadClubs() {

            // cachedClubs is static, so one list is shared by every instance and outlives the
            // fragment; it is emptied here each time the view is built.
            cachedClubs.clear();

            // The gender string saved by UserTypeSelectionFragment picks the offered clubs.
            ArrayList<Club> clubs = TaldaTraApp.getGeofenceManager().getClubsForSelection(TaldaTraPrefs.getUserGender(getActivity()));
            clubAdapter = new ClubSelectionAdapter(getActivity(), clubs, this::onClubSelectionChanged);

            // loadClubs runs once per view creation on a new RecyclerView, so each list gets
            // exactly one divider decoration.
            clubList.addItemDecoration(new DividerItemDecoration(getContext()));
            clubList.setHasFixedSize(true);
            // Keeps up to 24 off-screen item views bound so scrolling back does not rebind them.
            clubList.setItemViewCacheSize(24);

            clubList.setAdapter(clubAdapter);

            // Shows the initial count straight away, before the user has touched any club.
            updateSelectedCount();
        }

        private void updateSelectedCount() {
            int count = clubAdapter != null ? clubAdapter.getSelectedClubs().size() : 0;
            // The count is formatted into the string resource, which is then parsed as HTML. API
            // 24 and up need the mode flag; older versions only have the one-argument fromHtml.
            String message = getString(R.string.no_of_club_selected_edit, count);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                selectionPrompt.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                selectionPrompt.setText(Html.fromHtml(message));
            }
        }

        /**
         * Each selected Club is copied to a ClubRecord so the list can travel as a parcelable in
         * the Bundle. Order is kept, and the distance screen treats the first entry as the club
         * whose distance the user types.
         */
        private void openConfigureClubFragment() {
            ArrayList<ClubRecord> parcelables = new ArrayList<>();
            List<Club> selectedClubs = clubAdapter.getSelectedClubs();

            for (Club club : selectedClubs) {
                ClubRecord pc = CourseUtils.copyClubToRecord(club);
                parcelables.add(pc);
            }

            MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
            ConfigureClubDistanceFragment fragment = new ConfigureClubDistanceFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("selectedClubs", parcelables);

            myBagManageActivity.replaceFragment(fragment, "my_bag_configure_club_fragment", bundle);
        }
    }

    /**
     * Asks how far the user hits the first selected club, then derives contiguous yard bands for
     * every selected club from that one number. A group-based spread is tried first and a fixed
     * 5-yard step second, and the first result that passes validation replaces the stored bag
     * before the review grid opens.
     */
    public static class ConfigureClubDistanceFragment extends BaseFragment {
        // Data
        CustomTextView avgPrompt;
        ClubView clubView;
        CustomTextView nextButton;
        CustomEditText yardsInput;
        TextView yardsLabel;

        /**
         * Refilled from the arguments in populateFields each time the view is built; the two
         * distribute methods later write distances straight into these Club objects.
         */
        ArrayList<Club> selectedClubs = new ArrayList<Club>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_my_bag_configure_club_distance, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            ((MyBagManageActivity) requireActivity()).setHeaderVisible(true);
        }

        @Override
        public void onStop() {
            super.onStop();
            // The keyboard was forced open in bindViews, so it is hidden explicitly when the
            // screen stops; any failure is printed and ignored.
            try {
                InputMethodManager im = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(yardsInput.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onViewCreated(View view, Bundle args) {
            super.onViewCreated(view, args);
            bindViews(view);
            attachListeners();
        }

        private void bindViews(View view) {

            yardsInput = view.findViewById(R.id.edtYards);
            nextButton = view.findViewById(R.id.btnNext2);
            clubView = view.findViewById(R.id.clubView);
            avgPrompt = view.findViewById(R.id.driverAvgPrompt);
            yardsLabel = view.findViewById(R.id.tvYds);

            yardsInput.requestFocus();
            yardsInput.setCursorVisible(true);

            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why onStop
            // and validateAndProceed call hideSoftInputFromWindow.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            populateFields();
        }

        private void populateFields() {
            // The "selectedClubs" argument is set by
            // CustomClubSelectionFragment.openConfigureClubFragment.
            ArrayList<ClubRecord> clubs = getArguments().getParcelableArrayList("selectedClubs");

            // The view is made again when Back returns here, so the list starts empty each time.
            selectedClubs.clear();
            for (ClubRecord pc : clubs) {
                Club club = CourseUtils.toClub(pc);
                selectedClubs.add(club);
            }

            Club driverClub = null;

            // With an empty list the prompt and colours stay unset and the Next button gets the
            // green disabled look.
            if (!selectedClubs.isEmpty()) {
                // The first selected club's group decides the input underline, the "yds" label
                // colour and the prompt text.
                int colorRes = CourseUtils.getClubColor(selectedClubs.get(0).groupName);
                yardsInput.getBackground().setColorFilter(ContextCompat.getColor(requireContext(), colorRes), PorterDuff.Mode.SRC_ATOP);
                yardsLabel.setTextColor(ContextCompat.getColor(requireContext(), colorRes));
                clubView.setClubData(selectedClubs.get(0), R.dimen.font_medium);

                String message = getString(R.string.how_far_do_you_hit, CourseUtils.getClubLabel(selectedClubs.get(0)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    avgPrompt.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    avgPrompt.setText(Html.fromHtml(message));
                }

                driverClub = selectedClubs.get(0);
            }

            // The button starts with its disabled look because no distance has been typed yet;
            // only its background changes, and its click listener stays attached.
            updateNextButton(false, driverClub);
        }


        private void attachListeners() {
            nextButton.setOnClickListener((v) -> onNextClicked(v));

            yardsInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any value above zero gives the enabled look in the first club's colour; zero
                    // or less gives the disabled look. A null club is passed only when the list is
                    // empty.
                    float iDistance = NumberParser.parseFloat(s.toString().trim());
                    if (iDistance > 0 && !selectedClubs.isEmpty()) {
                        updateNextButton(true, selectedClubs.get(0));
                    } else if (iDistance <= 0 && !selectedClubs.isEmpty()) {
                        updateNextButton(false, selectedClubs.get(0));
                    } else {
                        updateNextButton(false, null);
                    }
                }
            });
        }

        /**
         * Chooses the Next button background from the enabled flag and the club's group, ignoring
         * case: driver or wood green, hybrid or iron blue, wedge orange. Any other group leaves
         * the background as it is. An exception, such as a null club in the enabled branch, falls
         * back to the green disabled drawable.
         */
        private void updateNextButton(boolean bEnabled, Club driverClub) {
            try {
                if (bEnabled) {
                    if (driverClub.groupName.equalsIgnoreCase("driver") ||
                            driverClub.groupName.equalsIgnoreCase("wood")
                    ) {
                        nextButton.setBackgroundResource(R.drawable.roundcornergreen);
                    } else if (driverClub.groupName.equalsIgnoreCase("hybrid") ||
                            driverClub.groupName.equalsIgnoreCase("iron")
                    ) {
                        nextButton.setBackgroundResource(R.drawable.bg_rounded_corner_rect_blue_filled);
                    } else if (driverClub.groupName.equalsIgnoreCase("wedge")) {
                        nextButton.setBackgroundResource(R.drawable.bg_rounded_corner_rect_orange_filled);
                    }
                } else {
                    if (driverClub != null) {
                        if (driverClub.groupName.equalsIgnoreCase("driver") ||
                                driverClub.groupName.equalsIgnoreCase("wood")
                        ) {
                            nextButton.setBackgroundResource(R.drawable.rounded_corner_green_disabled);
                        } else if (driverClub.groupName.equalsIgnoreCase("hybrid") ||
                                driverClub.groupName.equalsIgnoreCase("iron")
                        ) {
                            nextButton.setBackgroundResource(R.drawable.bg_rounder_corner_rect_disabled_blue_filled);
                        } else if (driverClub.groupName.equalsIgnoreCase("wedge")) {
                            nextButton.setBackgroundResource(R.drawable.bg_rounded_corner_rect_disabled_orange_filled);
                        }
                    } else {
                        nextButton.setBackgroundResource(R.drawable.rounded_corner_green_disabled);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                nextButton.setBackgroundResource(R.drawable.rounded_corner_green_disabled);
            }
        }

        // Events
        private void onNextClicked(View view) {
            validateAndProceed();
        }

        /**
         * Tries distributeDistances first and keeps it when validation passes. Otherwise
         * distributeDistancesLinear is tried, and if that also fails a toast shows the shortfall.
         * Both methods write into the same Club objects in selectedClubs and return that same
         * list, so adjusted, linear and selectedClubs are one list and the linear pass overwrites
         * the grouped values.
         */
        private void validateAndProceed() {
            ArrayList<Club> adjusted = distributeDistances(
                    NumberParser.parseInt(yardsInput.getText().toString().trim()),
                    selectedClubs
            );

            Pair<Boolean, Integer> validation = validateHitDistances(
                    NumberParser.parseInt(yardsInput.getText().toString().trim()),
                    adjusted
            );

            if (validation.first) {
                InputMethodManager im = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(yardsInput.getWindowToken(), 0);
                // The save and the fragment swap run in a later main-thread message, after this
                // click handler has returned.
                new Handler(Looper.getMainLooper()).post(() -> saveClubsAndOpenReview(adjusted));
                return;
            }

            ArrayList<Club> linear = distributeDistancesLinear(
                    NumberParser.parseInt(yardsInput.getText().toString().trim()),
                    selectedClubs
            );

            validation = validateHitDistances(
                    NumberParser.parseInt(yardsInput.getText().toString().trim()),
                    linear
            );

            if (!validation.first) {
                // validation.second is the yard shortfall from validateHitDistances, inserted into
                // the message.
                Toast.makeText(
                        getContext(),
                        getString(R.string.min_hit_distance_not_met, validation.second),
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            InputMethodManager im = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(yardsInput.getWindowToken(), 0);
            // Plain alias of linear handed to the posted lambda.
            ArrayList<Club> finalDistribution = linear;
            new Handler(Looper.getMainLooper()).post(() -> saveAdjustedClubsAndOpenReview(finalDistribution));
        }


        /**
         * Walks the clubs in list order, giving each a band directly below the previous one. The
         * spread is split as up = spread / 2 and down = spread - up. The first club centres on the
         * typed yards; each later club's average is the previous low minus its own up. Example for
         * 250 with Driver, Wood and Iron: Driver 235-250-265, Wood 205-220-235, Iron 195-200-205.
         * Clubs with status 2 are skipped and keep their earlier distances.
         */
        private ArrayList<Club> distributeDistances(int yards, ArrayList<Club> clubs) {
            int high = yards;

            boolean isFirst = true;

            for (Club club : clubs) {
                if (club.status == 2) {
                    continue;
                }

                int spread = clubTypeSpread(club.groupName);
                int up = spread / 2;
                int down = spread - up;

                int avg;
                int low;

                if (isFirst) {
                    avg = high;
                    isFirst = false;
                } else {
                    avg = high - up;
                }

                // For later clubs this makes high equal the previous club's low, so consecutive
                // bands touch without gaps or overlap.
                high = avg + up;
                low = avg - down;

                club.midDistance = avg;
                club.endDistance = high;
                club.startDistance = low;

                // The next club's band starts where this one ends.
                high = low;
            }

            return clubs;
        }

        /**
         * Gives each active club a 5-yard band: midpoint, high = midpoint + 2, low = midpoint - 3,
         * and each next midpoint is the previous low minus 2. For 100 yards and three clubs:
         * 97-100-102, 92-95-97, 87-90-92. The k-th active club's low is yards - 5k + 2.
         */
        private ArrayList<Club> distributeDistancesLinear(int yards, ArrayList<Club> clubs) {
            int current = 0;
            boolean first = true;
            for (Club club : clubs) {

                if (club.status == 2) continue;

                if (first) {
                    current = yards;
                    first = false;
                } else {
                    current -= 2;
                }

                int high = current + 2;
                int low = current - 3;

                club.midDistance = current;
                club.endDistance = high;
                club.startDistance = low;

                current = low;
            }

            return clubs;
        }

        /**
         * Exact, case-sensitive match on the group name: Wedge 20, Hybrid or Iron 10, Driver or
         * Wood 30, any other spelling 0. A zero spread gives a zero-width band at the previous
         * club's low. Switching on a null string throws NullPointerException.
         */
        private int clubTypeSpread(String type) {
            return switch (type) {
                case "Wedge" -> 20;
                case "Hybrid", "Iron" -> 10;
                case "Driver", "Wood" -> 30;
                default -> 0;
            };
        }

        /**
         * Checks only the entry at index size - 2, whatever its status. When its start is below
         * zero the result is false plus yards - start, for example 60 and -12 give 72. The list
         * needs at least two entries, which the selection step's two non-wedge club rule provides.
         */
        private Pair<Boolean, Integer> validateHitDistances(int yards, ArrayList<Club> clubs) {
            Club lastNonHybrid = clubs.get(clubs.size() - 2);

            if (lastNonHybrid != null && lastNonHybrid.startDistance < 0) {
                return new Pair<>(false, yards - lastNonHybrid.startDistance);
            }

            return new Pair<>(true, 0);
        }

        /**
         * Replaces the stored bag with the distributed list, clears the activity's reset flag, and
         * pushes the review grid.
         */
        private void saveClubsAndOpenReview(ArrayList<Club> adjusted) {
            MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
            myBagManageActivity.isResetting = false;
            TaldaTraApp.getInstance().deleteAllClubs();
            TaldaTraApp.getInstance().insertClubs(adjusted);

            ReviewListFragment fragment = new ReviewListFragment();
            myBagManageActivity.replaceFragment(fragment, "my_bag_review_list_fragment", null);
        }

        /**
         * Same steps as saveClubsAndOpenReview, run for the list from the linear distribution.
         */
        private void saveAdjustedClubsAndOpenReview(ArrayList<Club> adjusted) {
            MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
            myBagManageActivity.isResetting = false;
            TaldaTraApp.getInstance().deleteAllClubs();
            TaldaTraApp.getInstance().insertClubs(adjusted);

            ReviewListFragment fragment = new ReviewListFragment();
            myBagManageActivity.replaceFragment(fragment, "my_bag_review_list_fragment", null);
        }
    }

    /**
     * Shows the stored bag as a three-column grid through a ShotMarker adapter, reloaded from
     * storage on every resume so edits made on other screens appear. The options menu switches a
     * delete mode on the adapter. Tapping a club opens its edit screen, and a reset callback can
     * wipe the bag. Until the wizard is complete a finish button runs SaveClubsTask to record the
     * clubs step.
     */
    public static class ReviewListFragment extends BaseFragment implements ClubHost {
        private ArrayList<Club> clubs = new ArrayList<>();
        RecyclerView clubReviewList;
        ShotMarker clubAdapter;
        CustomTextView finishButton;
        /**
         * Passed to each new adapter; true once the mode is the clubs step, which also hides the
         * finish button and the review text.
         */
        boolean isClubsWizard = false;
        boolean isDeleteMode = false;
        ProgressDialog progressDialog6;
        TextView reviewBagText;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_my_review_list, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            // Needed for onCreateOptionsMenu to be called for this fragment.
            setHasOptionsMenu(true);

            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            ((MyBagManageActivity) requireActivity()).setHeaderVisible(true);

            // A new adapter with a fresh list is built on every resume.
            loadClubAdapter();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Leaving the screen always turns delete mode off, so it returns with the delete menu
            // rather than the done menu.
            setDeleteMode(false);
        }

        @Override
        public void onViewCreated(View view, Bundle args) {
            super.onViewCreated(view, args);
            bindViews(view);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);

            // Inflate app-specific menu
            inflater.inflate(isDeleteMode ? R.menu.menu_club_done : R.menu.menu_club_delete, menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The two checks are independent, and the result always comes from the superclass.
            if (item.getItemId() == R.id.actionDelete) {
                setDeleteMode(true);
            }

            if (item.getItemId() == R.id.actionDone) {
                setDeleteMode(false);
            }


            return super.onOptionsItemSelected(item);
        }

        private void setDeleteMode(boolean enabled) {
            isDeleteMode = enabled;
            requireActivity().invalidateOptionsMenu();

            if (clubAdapter != null) {
                clubAdapter.setDeleteMode(enabled);
            }
        }


        private void bindViews(View view) {

            clubReviewList = view.findViewById(R.id.clubReviewList);
            finishButton = view.findViewById(R.id.btnFinish);
            reviewBagText = view.findViewById(R.id.tvReviewBag);

            // Three columns per row, matching the 3 given to the spacing decoration.
            clubReviewList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            clubReviewList.setHasFixedSize(true);
            clubReviewList.setItemViewCacheSize(24);
            clubReviewList.addItemDecoration(new SpacingItemDecoration(3, 48, true));

            progressDialog6 = new ProgressDialog(getActivity());

            // The wizard flag and the finish button's visibility are fixed here from the mode at
            // view creation, and changed later only by SaveClubsTask.
            if (AppState.getInstance().getMode() != ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_CLUBS.getCode()) {
                isClubsWizard = false;
                finishButton.setVisibility(View.VISIBLE);
                reviewBagText.setVisibility(View.VISIBLE);
            } else {
                isClubsWizard = true;
                finishButton.setVisibility(View.GONE);
                reviewBagText.setVisibility(View.GONE);
            }

            finishButton.setOnClickListener(v -> runSaveClubsTask(v));
        }

        private void runSaveClubsTask(View view) {
            new MyBagManageActivity.ReviewListFragment.SaveClubsTask().execute();
        }

        /**
         * Replaces the clubs field with a new list from storage and builds a new adapter on it. A
         * club tap is copied to a ClubRecord so it can travel in the edit screen's Bundle; a
         * delete request asks for confirmation first.
         */
        private void loadClubAdapter() {
            clubs = TaldaTraApp.getInstance().getMyClubs();

            clubAdapter = new ShotMarker(
                    getActivity(),
                    clubs,
                    new ClubActionListener() {
                        @Override
                        public void onClubClicked(Club club) {
                            ClubRecord pc = CourseUtils.copyClubToRecord(club);
                            MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
                            EditClubFragment fragment = new EditClubFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("selectedClub", pc);

                            myBagManageActivity.replaceFragment(fragment, "my_bag_edit_club_fragment", bundle);
                        }

                        @Override
                        public void onClubDeleteRequested(Club club, int index) {
                            showDeleteConfirmation(club, index);
                        }
                    },
                    () -> showResetConfirmation(),
                    isClubsWizard
            );

            clubReviewList.setAdapter(clubAdapter);
        }

        private void showDeleteConfirmation(Club club, int index) {
            // Not cancelable, so the dialog closes only through Yes or No.
            AlertDialog confirm = new AlertDialog.Builder(getContext())
                    .setMessage(getString(R.string.question_delete_club))
                    .setCancelable(false)
                    .setPositiveButton(
                            getString(R.string.yes),
                            (dialog, w) -> confirmDeleteClub(club, index, dialog, w)
                    )
                    .setNegativeButton(
                            getString(R.string.no),
                            (dialog, w) -> dismissDialog(dialog, w)
                    )
                    .create();
            confirm.show();
            // AlertDialog buttons exist only after show(), so the No text colour can only be set
            // at this point.
            Button button_negative = confirm.getButton(DialogInterface.BUTTON_NEGATIVE);
            button_negative.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        }

        /**
         * Called by DialogHelper with the choice code 2010 from showResetConfirmation; the code is
         * not checked, and the reset runs in a later main-thread message.
         */
        @Override
        public void onIndexPositive(int i) {
            new Handler(Looper.getMainLooper())
                    .post(() -> resetAllClubs());
        }

        @Override
        public void onIndexNegative(int i) {
        }


        private void showResetConfirmation() {
            DialogHelper.showIndexChoice(
                    getContext(),
                    getString(R.string.question_reset_club),
                    getString(R.string.yes),
                    getString(R.string.no),
                    this,
                    2010
            );
        }

        /**
         * Resets the clubs through the geofence manager, marks the activity as resetting, and
         * clears the bag type to an empty string. With an empty type, Back from a later review
         * grid in the gender mode goes to the setup-type screen. The setup-type screen is then
         * pushed.
         */
        private void resetAllClubs() {
            TaldaTraApp.getGeofenceManager().resetClubs();
            MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
            myBagManageActivity.isResetting = true;
            TaldaTraPrefs.setMyBagType(getContext(), "");
            SetupTypeSelectionFragment fragment = new SetupTypeSelectionFragment();
            myBagManageActivity.replaceFragment(fragment, "my_bag_setup_type_selection_fragment", null);
        }

        private void confirmDeleteClub(Club club, int index, DialogInterface dialog, int which) {
            deleteClub(club, index);

            dialog.dismiss();
        }

        private static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        /**
         * Builds the bag without this club from a fresh read of storage and checks the same two
         * non-wedge rule used on the selection screen. If the rule fails, a dialog explains and
         * nothing changes; otherwise the removal runs in a later main-thread message.
         */
        private void deleteClub(Club club, int index) {
            ArrayList<Club> newClubs =
                    CourseUtils.removeClub(TaldaTraApp.getInstance().getMyClubs(), club);

            if (!hasEnoughClubs(newClubs)) {
                DialogHelper.showOkDialog(
                        getContext(),
                        getString(R.string.error_delete_min_2_non_wedge_clubs_required),
                        getString(R.string.ok)
                );
                return;
            }

            new Handler(Looper.getMainLooper())
                    .post(() -> removeClubAndRefresh(newClubs, club, index));
        }

        /**
         * Stores the reduced list by deleting every stored club and inserting the rest, then
         * reports the removed club's status to the geofence manager. The clubs field is refilled
         * in place, not reassigned, before the adapter is told about the removal. The final
         * notifyDataSetChanged redraws every item after the positional notifications.
         */
        private void removeClubAndRefresh(
                ArrayList<Club> clubs,
                Club club,
                int index
        ) {
            TaldaTraApp.getInstance().deleteAllClubs();
            TaldaTraApp.getInstance().insertClubs(clubs);
            TaldaTraApp.getGeofenceManager().updateClubStatus(club, club.status);

            this.clubs.clear();
            this.clubs.addAll(
                    TaldaTraApp.getInstance().getMyClubs()
            );

            clubAdapter.notifyItemRemoved(index);
            clubAdapter.notifyItemRangeChanged(index, this.clubs.size());
            clubAdapter.notifyDataSetChanged();
        }

        /**
         * Same counting rule as hasEnoughNonWedgeClubs: not "Wedge" ignoring case, status not 2,
         * at least two.
         */
        private boolean hasEnoughClubs(ArrayList<Club> clubs) {
            int count = 0;
            for (Club club : clubs) {
                if (!club.groupName.equalsIgnoreCase("Wedge") && club.status != 2) {
                    count++;
                }
            }

            return count >= 2;
        }

        /**
         * Mirrors SaveGenderTask for the clubs step. Once the server call returns, the mode
         * becomes CLUBS regardless of the reply, the finish controls are hidden, the grid is
         * rebuilt in wizard mode, and delete mode is turned off.
         */
        protected class SaveClubsTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                return GolfService.updateProfileWzStatus(getContext(), ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_CLUBS.getCode());
            }

            @Override
            protected void onPostExecute(String results) {
                super.onPostExecute(results);
                progressDialog6.dismiss();
                AppState.getInstance().setMode(ProfileWizardStatus.GL_PROFILE_WIZARD_STATUS_CLUBS.getCode());
                isClubsWizard = true;
                finishButton.setVisibility(View.GONE);
                reviewBagText.setVisibility(View.GONE);

                loadClubAdapter();
                setDeleteMode(false);
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog6 != null) {
                    progressDialog6.setCancelable(false);
                    progressDialog6.show();
                }
            }
        }
    }

    /**
     * Second wizard step. Custom stores the bag type "custom" at once and opens the club list.
     * Default runs SetDefaultClubsTask, which swaps in the default bag for the stored gender and
     * stores the type "default" only after the swap is done.
     */
    public static class SetupTypeSelectionFragment extends BaseFragment implements View.OnClickListener {
        ImageView customSelect;
        ImageView defaultSelect;
        CustomTextView stopButton;
        ProgressDialog progressDialog7;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_my_bag_setup_type_selection, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            ((MyBagManageActivity) requireActivity()).setHeaderVisible(true);
        }


        @Override
        public void onViewCreated(View view, Bundle args) {
            super.onViewCreated(view, args);
            bindViews(view);
            attachListeners();
        }

        private void bindViews(View view) {
            defaultSelect = view.findViewById(R.id.ivDefaultSelect);
            customSelect = view.findViewById(R.id.ivCustomSelect);
            stopButton = view.findViewById(R.id.btnStop2);
            stopButton.setVisibility(View.GONE);
            progressDialog7 = new ProgressDialog(getActivity());
            // Same MULTIPLY brand-green tint as the gender images.
            defaultSelect.setColorFilter(ContextCompat.getColor(getContext(), R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
            customSelect.setColorFilter(ContextCompat.getColor(getContext(), R.color.glx_brand_green), PorterDuff.Mode.MULTIPLY);
        }

        private void attachListeners() {
            customSelect.setOnClickListener(this);
            defaultSelect.setOnClickListener(this);
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivCustomSelect -> {
                    TaldaTraPrefs.setMyBagType(getActivity(), "custom");
                    openCustomSelection();
                }
                case R.id.ivDefaultSelect -> {
                    // The bag type is not written here; onPostExecute writes "default" once the
                    // clubs are replaced.
                    new SetupTypeSelectionFragment.SetDefaultClubsTask().execute();
                }
            }
        }

        private void openCustomSelection() {
            MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
            CustomClubSelectionFragment fragment = new CustomClubSelectionFragment();
            myBagManageActivity.replaceFragment(fragment, "my_bag_custom_selection_fragment", null);
        }

        /**
         * doInBackground replaces the stored clubs on a worker thread, deleting through the
         * geofence manager and inserting through the app. onPostExecute then runs on the main
         * thread, dismisses the dialog, updates preferences and pushes the review grid. The null
         * result is not used.
         */
        public class SetDefaultClubsTask extends AsyncTask<String, Integer, String> {

            @Override
            protected String doInBackground(String... strings) {

                ArrayList<Club> defaultClubs =
                        TaldaTraApp.getGeofenceManager().getDefaultClubs(
                                TaldaTraPrefs.getUserGender(getActivity())
                        );

                TaldaTraApp.getGeofenceManager().deleteAllClubs();
                TaldaTraApp.getInstance().insertClubs(defaultClubs);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                progressDialog7.dismiss();
                TaldaTraPrefs.setFirstClickOnClubTracking(getActivity());
                TaldaTraPrefs.setMyBagType(getActivity(), "default");

                MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
                ReviewListFragment fragment = new ReviewListFragment();
                myBagManageActivity.replaceFragment(fragment, "my_bag_review_list_fragment", null);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is created in bindViews, so the task is started only from a bound
                // view.
                progressDialog7.show();
            }
        }
    }

    /**
     * Edits one stored club: photo, manufacturer, loft and start/end yard range, with a dropdown
     * to switch to another club in the bag. Changing a distance runs the whole bag through
     * CourseUtils.reorderClubs and saves it. Save flushes any pending distance edit and the loft,
     * then pushes the review grid.
     */
    public static class EditClubFragment extends BaseFragment implements View.OnClickListener, ClubHost {
        // Data
        ImageView addPhotoIcon;
        TextView addPhotoText;
        AutoCompleteTextView clubDropdown;
        AutoCompleteTextView manufacturerDropdown;
        TextInputEditText modelInput;
        TextInputEditText loftInput;
        TextInputEditText startDistanceInput;
        TextInputEditText endDistanceInput;
        TextInputLayout clubDropdownLayout;

        TextView avgDistanceText;
        TextView avgDistanceYdsText;
        CustomTextView gridButton;
        CustomTextView saveButton;
        ImageView clubImage;

        private ArrayList<Club> clubs = new ArrayList<>();
        private ArrayList<String> manufacturers = new ArrayList<>();
        private ArrayAdapter<Club> clubAdapter;
        private ArrayAdapter<String> manufacturerAdapter;
        private Club selectedClub;
        /**
         * -1 means no loft; saveAndReturn writes the loft only when it is zero or more.
         */
        float loft = -1.0f;
        /**
         * Set when a manufacturer is picked and cleared whenever the fields are filled for a club.
         */
        String selectedManufacturer = "";

        /**
         * Appended to the loft for display and stripped while the field has focus.
         */
        private String degreeSymbol = "\u00B0";
        private boolean useCamera = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_my_bag_edit_club, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            ((MyBagManageActivity) requireActivity()).setHeaderVisible(true);

            // Runs on every resume, so after a photo result, which Android delivers before
            // onResume, the club list and selection are read back from storage.
            selectInitialClub();
        }

        @Override
        public void onViewCreated(View view, Bundle args) {
            super.onViewCreated(view, args);
            bindViews(view);
            attachListeners();
        }

        private void bindViews(View view) {
            clubImage = view.findViewById(R.id.clubViewImg);
            clubDropdown = view.findViewById(R.id.tvDropdownClub);
            clubDropdownLayout = view.findViewById(R.id.tilDropdownClub);
            addPhotoIcon = view.findViewById(R.id.ivAddPhoto);

            manufacturerDropdown = view.findViewById(R.id.tvDropdownManufacturer);

            modelInput = view.findViewById(R.id.etModel);
            loftInput = view.findViewById(R.id.etLoft);
            avgDistanceText = view.findViewById(R.id.tvAverageDistanceValue);
            avgDistanceYdsText = view.findViewById(R.id.tvAverageDistanceValueYds);
            startDistanceInput = view.findViewById(R.id.etStartDistance);
            endDistanceInput = view.findViewById(R.id.etEndDistance);
            gridButton = view.findViewById(R.id.buttonViewClubDistanceGrid);
            saveButton = view.findViewById(R.id.buttonSave);
            addPhotoText = view.findViewById(R.id.tvAddPhoto);

        }

        private void attachListeners() {
            gridButton.setOnClickListener(this::openGridEditor);
            saveButton.setOnClickListener((v) -> onSaveClicked());
            clubImage.setOnClickListener(this::showPhotoOptions);
            addPhotoIcon.setOnClickListener(this::showPhotoOptions);

            clubDropdown.setOnItemClickListener(this::onClubSelected);
            manufacturerDropdown.setOnItemClickListener(this::onManufacturerSelected);
            loftInput.setOnFocusChangeListener(this::onLoftFocusChanged);
            startDistanceInput.setOnFocusChangeListener(this::onStartFocusChanged);
            endDistanceInput.setOnFocusChangeListener(this::onEndFocusChanged);
        }

        // Navigation
        private void openGridEditor(View view) {
            MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
            EditClubGridFragment fragment = new EditClubGridFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("selectedClubId", selectedClub.clubId);

            myBagManageActivity.replaceFragment(fragment, "my_bag_edit_club_grid_fragment", bundle);
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonViewClubDistanceGrid -> {
                    openGridEditor(v);
                }
                case R.id.buttonSave -> {
                    onSaveClicked();
                }
                case R.id.clubViewImg, R.id.ivAddPhoto -> {
                    showPhotoOptions(v);
                }
            }
        }

        private void selectInitialClub() {
            // Posted, so the club is loaded after onResume has returned.
            new Handler(Looper.getMainLooper())
                    .post(this::selectInitialClubFromList);
        }

        /**
         * Matches the incoming club by clubId against a fresh list from storage. With no incoming
         * club the first stored club is used. If no stored club has the id, selectedClub keeps its
         * earlier value, and populateClubFields returns early when that value is null.
         */
        private void selectInitialClubFromList() {
            clubs = TaldaTraApp.getInstance().getMyClubs();

            Club incoming = loadSelectedClub();
            if (incoming != null) {
                for (Club club : clubs) {
                    if (club.clubId == incoming.clubId) {
                        selectedClub = club;
                        break;
                    }
                }
            } else {
                selectedClub = clubs.get(0);
            }

            populateClubFields(selectedClub);
        }

        /**
         * Any exception, including missing arguments, is printed and gives null, which selects the
         * first club.
         */
        private Club loadSelectedClub() {
            try {
                ClubRecord pc = getArguments().getParcelable("selectedClub");

                return CourseUtils.toClub(pc);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Photos
        private void showPhotoOptions(View view) {
            // Inflated without a parent; the Dialog below supplies the window, sized full width
            // and anchored to the bottom.
            View sheet = requireActivity().getLayoutInflater()
                    .inflate(R.layout.my_photos_add_bottom, null);

            CustomTextView tvTakePhoto = sheet.findViewById(R.id.tvTakePhoto);
            CustomTextView tvUploadFromCamera = sheet.findViewById(R.id.tvUploadFromCamera);
            CustomTextView tvPhotoCancel = sheet.findViewById(R.id.tvPhotoCancel);

            Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
            dialog.setContentView(sheet);
            dialog.setCancelable(true);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();

            // Listeners are attached after show(); each option dismisses the dialog before acting.
            tvTakePhoto.setOnClickListener(v -> onCameraClicked(dialog, v));
            tvUploadFromCamera.setOnClickListener(v -> onGalleryClicked(dialog, v));
            tvPhotoCancel.setOnClickListener(v -> dismissPhotoDialog(dialog, v));
        }

        /**
         * The take-photo option goes through the camera permission check before the camera opens.
         */
        private void onCameraClicked(Dialog dialog, View view) {
            dialog.dismiss();
            useCamera = false;
            requestCameraPermission();
        }

        /**
         * The gallery option opens a picker straight away, without a permission request.
         */
        private void onGalleryClicked(Dialog dialog, View view) {
            dialog.dismiss();
            useCamera = true;
            openImagePicker();
        }

        private static void dismissPhotoDialog(Dialog dialog, View view) {
            dialog.dismiss();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // 3 is the code passed to requestFragmentPermission. On a grant,
            // requestCameraPermission runs again, now finds the permission and launches the
            // camera; a denial does nothing.
            if (requestCode == 3) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                }
            }
        }

        private void openImagePicker() {
            // Android 13 (TIRAMISU) and later use the system photo picker with code 10050; earlier
            // versions use ACTION_PICK on external images with code 10051.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                launchPhotoPicker();
            } else {
                launchLegacyGalleryPicker();
            }
        }

        /**
         * Three outcomes: permission already held opens the camera; a case that needs a rationale
         * shows a retry dialog with code 503; otherwise the permission is requested directly with
         * code 3.
         */
        private void requestCameraPermission() {
            if (PermissionUtils.hasPermission(
                    getActivity(),
                    Manifest.permission.CAMERA)
            ) {

                launchCamera();
                return;
            }

            if (PermissionUtils.shouldShowRationale(
                    getActivity(),
                    Manifest.permission.CAMERA)
            ) {

                DialogHelper.showIndexDialog(
                        getContext(),
                        503,
                        this,
                        getResources().getString(
                                R.string.dialog_permission_title),
                        getResources().getString(R.string.alert_camera_access_permission
                        ),
                        getResources().getString(
                                R.string.dialog_button_permission_retry
                        ),
                        getResources().getString(
                                R.string.dialog_button_permission_cancel
                        )
                );
                return;
            }

            PermissionUtils.requestFragmentPermission(
                    this,
                    Manifest.permission.CAMERA,
                    3
            );
        }

        @Override
        public void onIndexPositive(int requestCode
        ) {
            // Retry on the rationale dialog asks for the camera permission again; Cancel
            // (onIndexNegative) does nothing.
            if (503 == requestCode) {
                PermissionUtils.requestFragmentPermission(
                        this,
                        Manifest.permission.CAMERA,
                        3
                );
            }
        }

        @Override
        public void onIndexNegative(int i) {
        }

        private void launchCamera() {
            useCamera = false;
            // ACTION_IMAGE_CAPTURE with no EXTRA_OUTPUT returns only a small thumbnail Bitmap in
            // the result's "data" extra, which handleCameraResult reads.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 10052);
        }

        public void launchPhotoPicker() {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            startActivityForResult(intent, 10050);
        }

        private void launchLegacyGalleryPicker() {
            startActivityForResult(
                    new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    10051
            );
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);

            // requireActivity() throws IllegalStateException when the fragment is no longer
            // attached, so a late result stops here.
            requireActivity();
            // Cancelled or failed results leave the photo unchanged.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            if (requestCode == 10052) {
                handleCameraResult(intent);
                return;
            }

            // Every code other than the camera's, meaning both picker codes, goes through
            // handlePickedImage.
            handlePickedImage(intent, requestCode);
        }

        private void handleCameraResult(Intent intent) {
            // Assumes the result Intent and its extras are present.
            Bitmap bitmap = (Bitmap) intent.getExtras().get("data");

            if (bitmap == null) {
                showEmptyPhoto();
                return;
            }

            // If scaling produces no bitmap, the club icon placeholder is shown.
            bitmap = CourseUtils.scaleBitmap(bitmap);
            if (bitmap == null) {
                showEmptyPhoto();
                return;
            }

            // The file name comes from the current time in milliseconds. The saved file gets the
            // "club_img_" prefix, while the club record and showClubImage receive the name without
            // it.
            String fileName = System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveProfileImage(
                    requireActivity(),
                    bitmap,
                    CourseUtils.concat("club_img_", fileName)
            );

            TaldaTraApp.getGeofenceManager().updateClubImage(fileName, selectedClub.clubId);
            showClubImage(fileName);
        }

        @SuppressLint("NewApi")
        private void handlePickedImage(Intent intent, int requestCode) {
            // Request code 10050 is the system photo picker, which needs no persistable grant;
            // other codes come from the legacy picker, whose uri permission is taken from the
            // flags on the result when it grants one. Any exception is logged and the image is
            // left unchanged.
            if (intent == null || intent.getData() == null) {
                return;
            }

            try {
                Uri uri;

                if (requestCode == 10050) {
                    uri = intent.getData();
                } else {
                    uri = intent.getData();
                    // Keeps only the read and write grant bits carried by the result.
                    int takeFlags = intent.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    try {
                        // takePersistableUriPermission throws SecurityException when the uri
                        // offers no persistable grant; the exception is ignored and processing
                        // continues with the result's own grant.
                        requireActivity().getContentResolver()
                                .takePersistableUriPermission(uri, takeFlags);
                    } catch (SecurityException ignored) {
                    }
                }

                // The resolved path is used as a File; a null path makes the File constructor
                // throw, and the outer catch handles it.
                String path = BitmapUtils.getRealPathFromUri(
                        getContext(),
                        uri
                );

                File file = new File(path);

                if (!file.exists()) {
                    showEmptyPhoto();
                    return;
                }

                Bitmap bitmap = CourseUtils.decodeRotatedBitmap(
                        file.toString()
                );

                // A failed decode returns without showing the placeholder, unlike the camera path.
                if (bitmap == null) {
                    return;
                }

                String fileName = System.currentTimeMillis() + ".jpg";

                BitmapUtils.saveProfileImage(
                        requireActivity(),
                        bitmap,
                        CourseUtils.concat("club_img_", fileName)
                );

                TaldaTraApp.getGeofenceManager().updateClubImage(fileName, selectedClub.clubId);

                showClubImage(fileName);
            } catch (Exception e) {
                Logger2.logInfo("Gallery image error", e.getMessage());
            }
        }

        // Lists
        private void populateClubFields(Club club) {
            if (club == null) {
                return;
            }

            clubImage.setImageDrawable(
                    ContextCompat.getDrawable(
                            requireContext(),
                            CourseUtils.getClubIcon(
                                    club.groupName
                            )
                    )
            );

            if (club.groupName.equalsIgnoreCase("Driver") ||
                    club.groupName.equalsIgnoreCase("Wood")
            ) {
                // Same colour grouping as elsewhere: driver and wood green, hybrid and iron blue,
                // any other group orange.
                addPhotoIcon.setBackgroundResource(
                        R.drawable.rounded_corner_green_border_trans_filled
                );
                gridButton.setBackgroundResource(
                        R.drawable.roundcornergreen
                );
            } else if (club.groupName.equalsIgnoreCase("Hybrid") ||
                    club.groupName.equalsIgnoreCase("Iron")
            ) {
                addPhotoIcon.setBackgroundResource(
                        R.drawable.rounded_corner_blue_border_trans_filled
                );
                gridButton.setBackgroundResource(
                        R.drawable.bg_rounded_corner_rect_blue_filled
                );
            } else {
                addPhotoIcon.setBackgroundResource(
                        R.drawable.rounded_corner_orange_border_rtans_filled
                );
                gridButton.setBackgroundResource(
                        R.drawable.bg_rounded_corner_rect_orange_filled
                );
            }

            // The model field is cleared and not refilled from the club.
            modelInput.setText("");
            selectedManufacturer = "";

            // A stored loft of 10.5 shows as "10.5°", and 10 shows as "10.0°" because a float
            // prints with one decimal place.
            if (selectedClub.loft > 0) {
                loft = selectedClub.loft;
                loftInput.setText(
                        loft + degreeSymbol
                );
            } else {
                loftInput.setText("");
                loft = -1f;
            }

            // With no manufacturer the "optional" text is put in the field itself.
            if (selectedClub.manufacturer == null || selectedClub.manufacturer.isEmpty()) {
                manufacturerDropdown.setText(
                        getString(R.string.optional)
                );
            } else {
                manufacturerDropdown.setText(
                        selectedClub.manufacturer
                );
            }

            int color = ContextCompat.getColor(
                    requireContext(),
                    CourseUtils.getClubColor(
                            club.groupName
                    )
            );

            avgDistanceText.setTextColor(color);
            avgDistanceYdsText.setTextColor(color);
            startDistanceInput.setTextColor(color);
            endDistanceInput.setTextColor(color);

            avgDistanceText.setText(String.valueOf(club.midDistance));
            startDistanceInput.setText(String.valueOf(club.startDistance));
            endDistanceInput.setText(String.valueOf(club.endDistance));

            // imageName must not be null, since showClubImage calls isEmpty on it.
            showClubImage(club.imageName);
            applyClubStyle(club);
        }

        /**
         * Loads manufacturer names from the geofence manager; with none, no adapter is set. The
         * club's manufacturer is matched ignoring case. setText with false does not start dropdown
         * filtering. A match at index 0 leaves the text written by populateClubFields in place.
         */
        private void populateManufacturers(Club club) {
            manufacturers.clear();
            manufacturers.addAll(
                    TaldaTraApp.getGeofenceManager().getClubManufacturers()
            );

            if (manufacturers.isEmpty()) {
                return;
            }

            manufacturerAdapter = new ArrayAdapter<>(
                    getContext(),
                    android.R.layout.simple_spinner_dropdown_item,
                    manufacturers
            );

            manufacturerDropdown.setAdapter(manufacturerAdapter);

            int selectedIndex = 0;
            for (int i = 0; i < manufacturers.size(); i++) {
                if (club.manufacturer != null &&
                        !club.manufacturer.isEmpty() &&
                        club.manufacturer.equalsIgnoreCase(manufacturers.get(i))
                ) {
                    selectedIndex = i;
                    break;
                }
            }

            if (selectedIndex != 0) {
                manufacturerDropdown.setText(
                        manufacturerAdapter.getItem(selectedIndex),
                        false
                );
            }
        }

        /**
         * Gives the club dropdown a rounded background in the club's colour and rebuilds its
         * adapter over the current club list. ArrayAdapter shows each Club through toString in the
         * dropdown, while the field text is set from getLabel of the club found by id, or of the
         * first club when no id matches.
         */
        private void applyClubStyle(Club club) {
            int colorRes = CourseUtils.getClubColor(club.groupName);

            GradientDrawable shape = new GradientDrawable();
            // GradientDrawable takes the radius in pixels, not dp.
            shape.setCornerRadius(16);
            shape.setColor(
                    ContextCompat.getColor(requireContext(), colorRes)
            );

            clubDropdownLayout.setBackground(shape);

            if (!clubs.isEmpty()) {
                clubAdapter = new ArrayAdapter<>(
                        getContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        clubs
                );

                clubDropdown.setAdapter(clubAdapter);

                int selectedIndex = 0;
                for (int i = 0; i < clubs.size(); i++) {
                    if (clubs.get(i).clubId == club.clubId) {
                        selectedIndex = i;
                        break;
                    }
                }

                clubDropdown.setText(
                        clubAdapter.getItem(selectedIndex).getLabel(),
                        false
                );
            }

            populateManufacturers(club);
        }

        private void onClubSelected(AdapterView parent, View view, int position, long id) {
            // Both names get the same adapter item, so selectedClub and club are the same object.
            selectedClub = clubAdapter.getItem(position);
            Club club = clubAdapter.getItem(position);
            populateClubFields(club);
        }

        private void onManufacturerSelected(AdapterView parent, View view, int position, long id) {
            selectedManufacturer = manufacturerAdapter.getItem(position);

            // The manufacturer is written to storage in a later main-thread message, using the
            // chosen position.
            new Handler(Looper.getMainLooper())
                    .post(() -> saveClubName(position));
        }

        /**
         * On focus gain a DecimalInputFilter(4, 1) is set and the degree sign is stripped so the
         * number can be edited. On focus loss, empty text sets loft to -1, and all-digit text such
         * as "12" sets loft to 12.0 and posts saveLoft.
         */
        private void onLoftFocusChanged(View view, boolean hasFocus) {
            if (hasFocus) {
                loftInput.setFilters(new InputFilter[]{
                        new DecimalInputFilter(4, 1)
                });

                String loftText = loftInput.getText()
                        .toString()
                        .replace(
                                degreeSymbol,
                                ""
                        );
                loftInput.setText(loftText);
                return;
            }

            String loftText = loftInput.getText().toString();

            if (loftText.isEmpty() || TextUtils.isDigitsOnly(loftText)) {
                if (loftText.isEmpty()) {
                    loft = -1f;
                } else {
                    loft = Float.parseFloat(loftText);

                    new Handler(Looper.getMainLooper())
                            .post(this::saveLoft);
                }
            }

            if (!loftText.isEmpty()) {
                // The decimal filter is replaced by a 7-character length limit before the degree
                // sign is appended to the shown text.
                loftInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(7)
                });

                loftInput.setText(loftText + degreeSymbol);
            }
        }

        /**
         * The float is stored as text, for example 12.0 becomes "12.0".
         */
        private void saveLoft() {
            TaldaTraApp.getGeofenceManager().updateClubLoft(
                    String.valueOf(loft),
                    selectedClub.clubId
            );
        }

        private void saveClubName(int position) {
            TaldaTraApp.getGeofenceManager().updateClubManufacturer(
                    manufacturerAdapter.getItem(position),
                    selectedClub.clubId
            );
        }

        private void onEndFocusChanged(View view, boolean hasFocus) {
            handleEndFocusLost(hasFocus);
        }

        private void onStartFocusChanged(View view, boolean hasFocus) {
            handleStartFocusLost(hasFocus);
        }

        /**
         * Works only on focus loss. Empty text is refilled with the stored start, the end field
         * loses focus, a dialog is shown and focus returns to the start field. Text with non-digit
         * characters is ignored; digits go to validateStartDistance.
         */
        private void handleStartFocusLost(boolean hasFocus) {
            if (hasFocus) {
                return;
            }

            String startText = startDistanceInput.getText().toString().trim();

            if (startText.isEmpty()) {
                endDistanceInput.clearFocus();

                startDistanceInput.setText("" + selectedClub.startDistance);

                DialogHelper.showOkDialog(
                        getContext(),
                        getString(R.string.error_start_distance_empty),
                        getString(R.string.ok)
                );

                startDistanceInput.requestFocus();
                return;
            }

            if (TextUtils.isDigitsOnly(startText)) {
                validateStartDistance();
            }
        }

        /**
         * Mirror of handleStartFocusLost for the end field, refilling with the stored end when the
         * field is empty.
         */
        private void handleEndFocusLost(boolean hasFocus) {
            if (hasFocus) {
                return;
            }

            String endText = endDistanceInput.getText().toString().trim();

            if (endText.isEmpty()) {
                startDistanceInput.clearFocus();

                endDistanceInput.setText("" + selectedClub.endDistance);

                DialogHelper.showOkDialog(
                        getContext(),
                        getString(R.string.error_end_distance_empty),
                        getString(R.string.ok)
                );

                endDistanceInput.requestFocus();
                return;
            }

            if (TextUtils.isDigitsOnly(endText)) {
                validateEndDistance();
            }
        }

        /**
         * An unchanged end does nothing. An end below the stored start, or a range under 5 yards,
         * shows a dialog and leaves the typed value in the field. Example with start 150: 153
         * gives a range of 3 and is refused; 160 gives 10 and is saved.
         */
        private void validateEndDistance() {
            int endDistance =
                    Integer.parseInt(endDistanceInput.getText().toString().trim());

            // Same as current end
            if (endDistance == selectedClub.endDistance) {
                return;
            }

            // End must not be below start
            if (endDistance < selectedClub.startDistance) {
                DialogHelper.showOkDialog(
                        getContext(),
                        getString(R.string.end_distance_not_greater),
                        getString(R.string.ok)
                );
                return;
            }

            // Ensure minimum distance range
            if (endDistance - selectedClub.startDistance < 5) {
                DialogHelper.showOkDialog(
                        getContext(),
                        getString(R.string.min_club_distance_range_not_met),
                        getString(R.string.ok)
                );
                return;
            }

            int newEndDistance =
                    Integer.parseInt(endDistanceInput.getText().toString().trim());

            saveClubDistances(
                    selectedClub,
                    selectedClub.startDistance,
                    newEndDistance
            );
        }

        /**
         * An unchanged start does nothing. A start at or above the stored end, or a range under 5
         * yards, is refused. Example with end 170: 168 gives 2 and is refused; 160 gives 10 and is
         * saved.
         */
        private void validateStartDistance() {
            int startDistance =
                    Integer.parseInt(startDistanceInput.getText().toString().trim());

            // Same as current distance
            if (startDistance == selectedClub.startDistance) {
                return;
            }

            int parsedStart =
                    Integer.parseInt(startDistanceInput.getText().toString().trim());

            // Start must be smaller than end
            if (parsedStart >= selectedClub.endDistance) {
                DialogHelper.showOkDialog(
                        getContext(),
                        getString(R.string.start_distance_not_smaller),
                        getString(R.string.ok)
                );
                return;
            }

            // Minimum required range
            if (selectedClub.endDistance - parsedStart < 5) {
                DialogHelper.showOkDialog(
                        getContext(),
                        getString(R.string.min_club_distance_range_not_met),
                        getString(R.string.ok)
                );
                return;
            }

            int newStartDistance =
                    Integer.parseInt(startDistanceInput.getText().toString().trim());

            saveClubDistances(
                    selectedClub,
                    newStartDistance,
                    selectedClub.endDistance
            );
        }

        /**
         * Runs the whole bag through CourseUtils.reorderClubs with this club's new range, then
         * checks the start of the entry at size - 2. When it is below zero, the dialog shows start
         * - minAllowed, for example 40 and -6 give 46, and the start field is reset. Otherwise the
         * reordered copy of the club becomes selectedClub, the fields are refilled, and the bag is
         * stored in a later message.
         */
        private void saveClubDistances(
                Club club,
                int start,
                int end
        ) {

            ArrayList<Club> reordered =
                    CourseUtils.reorderClubs(
                            club.clubId,
                            start,
                            end,
                            TaldaTraApp.getInstance().getMyClubs()
                    );

            int minAllowed =
                    reordered
                            .get(reordered.size() - 2)
                            .startDistance;

            if (minAllowed < 0) {
                DialogHelper.showOkDialog(
                        getContext(),
                        getString(
                                R.string.min_start_distance_not_met,
                                start - minAllowed
                        ),
                        getString(R.string.ok)
                );

                startDistanceInput.setText(
                        "" + selectedClub.startDistance
                );
                return;
            }

            for (Club reorderedClub : reordered) {
                // The reordered list holds its own Club objects, so the selected club is looked up
                // again by id.
                if (reorderedClub.clubId == club.clubId) {
                    selectedClub = reorderedClub;
                    break;
                }
            }

            clubs.clear();
            clubs.addAll(reordered);
            populateClubFields(selectedClub);
            new Handler(Looper.getMainLooper())
                    .post(() -> persistClubs(reordered));
        }

        /**
         * Replaces every stored club with the given list.
         */
        private static void persistClubs(ArrayList<Club> clubs) {
            TaldaTraApp.getInstance().deleteAllClubs();
            TaldaTraApp.getInstance().insertClubs(clubs);
        }

        // Image
        private void showEmptyPhoto() {
            // Shows the club-type icon with padding, plus the add-photo controls.
            clubImage.setPadding(24, 24, 24, 24);
            clubImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Drawable iconDrawable = ContextCompat.getDrawable(requireContext(), CourseUtils.getClubIcon(
                    selectedClub.groupName
            ));
            clubImage.setImageDrawable(iconDrawable);

            addPhotoIcon.setVisibility(View.VISIBLE);
            addPhotoText.setVisibility(View.VISIBLE);
        }

        private void showClubImage(String imageName) {
            // An empty name and "no_image.jpg" both count as no photo.
            if (imageName.isEmpty() ||
                    imageName.equals("no_image.jpg")
            ) {
                showEmptyPhoto();
                return;
            }

            Bitmap bitmap = BitmapUtils.loadClubImage(
                    requireActivity(),
                    imageName
            );

            if (bitmap == null) {
                showEmptyPhoto();
                return;
            }

            clubImage.setPadding(24, 24, 24, 24);
            clubImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            clubImage.setImageBitmap(bitmap);
            // INVISIBLE keeps the add-photo controls' space in the layout while hiding them.
            addPhotoIcon.setVisibility(View.INVISIBLE);
            addPhotoText.setVisibility(View.INVISIBLE);
        }

        // Local storage
        private void onSaveClicked() {
            // Posted so the focus clearing runs after the click has been handled.
            new Handler(Looper.getMainLooper())
                    .post(this::clearDistanceFocusAndSave);
        }

        private void clearDistanceFocusAndSave() {
            // clearFocus fires the focus listeners at once, so a pending start or end edit is
            // validated and saved before saveAndReturn leaves the screen.
            if (startDistanceInput.hasFocus()) {
                startDistanceInput.clearFocus();
            }
            if (endDistanceInput.hasFocus()) {
                endDistanceInput.clearFocus();
            }
            saveAndReturn();
        }

        private void saveAndReturn() {
            modelInput.getText().toString().trim().isEmpty();

            // Only a loft of zero or more is written, so -1 (no loft) is never stored here.
            if (loft >= 0) {
                String loftString = String.valueOf(loft);
                TaldaTraApp.getGeofenceManager().updateClubLoft(loftString, selectedClub.clubId);
            }

            MyBagManageActivity myBagManageActivity = (MyBagManageActivity) requireActivity();
            ReviewListFragment fragment = new ReviewListFragment();
            // Pushes a new review grid rather than popping back to the one that opened this
            // screen.
            myBagManageActivity.replaceFragment(fragment, "my_bag_review_list_fragment", null);
        }
    }

    /**
     * Draws the bag as a vertical stack of rows, one per active club plus an extra row above and
     * below, each 60 pixels tall per yard of range. A two-thumb vertical seek bar covers the
     * selected row and its neighbours. Moving a thumb shifts the shared boundary between the
     * selected club and one neighbour, and releasing it saves the clubs. Row views use club ids as
     * view ids, and the label and line ids are derived from maxClubId.
     */
    public static class EditClubGridFragment extends BaseFragment {
        GlxVerticalSeekBar distanceSlider;
        FrameLayout loadingLayout;
        ScrollView scrollView;
        ConstraintLayout clubGrid;
        SliderHandleView topHandle;
        SliderHandleView bottomHandle;
        View viewTop;
        View viewBottom;

        /**
         * The last thumb values seen, used by onSliderChanged to work out how far a thumb moved.
         */
        int minProgress;
        int maxProgress;

        /**
         * allClubs is everything in storage; gridClubs is the top extra row, the active clubs,
         * then the bottom extra row, so real clubs are at indices 1 to size - 2.
         */
        List<Club> allClubs;
        List<Club> gridClubs = new ArrayList<Club>();
        int maxClubId;
        /**
         * 0 when no "selectedClubId" argument is given.
         */
        int selectedClubId;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_edit_club_grid, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle args) {
            super.onViewCreated(view, args);

            if(getArguments() != null && getArguments().containsKey("selectedClubId")) {
                selectedClubId = getArguments().getInt("selectedClubId");
            }
            bindViews(view);

            // The grid is built in a later main-thread message, after the view has been created.
            new Handler(Looper.getMainLooper())
                    .post(this::loadGridClubs);
        }

        private void bindViews(View view) {
            distanceSlider = view.findViewById(R.id.sliderClubDistance);
            scrollView = view.findViewById(R.id.scrollViewEditClubGrid);
            clubGrid = view.findViewById(R.id.clGrid);
            loadingLayout = view.findViewById(R.id.flLoading);
            topHandle = view.findViewById(R.id.topHandle);
            bottomHandle = view.findViewById(R.id.bottomHandle);
            viewTop = view.findViewById(R.id.viewTop);
            viewBottom = view.findViewById(R.id.viewBottom);
        }

        private void loadGridClubs() {
            allClubs = TaldaTraApp.getInstance().getMyClubs();
            // The highest club id is the base that keeps label and line view ids apart from row
            // ids.
            maxClubId = allClubs.stream().max(Comparator.comparingInt(club -> club.clubId
            )).get().clubId;

            // The layout listener is attached before the rows are added, so it sees the first
            // layout of the built grid.
            attachListeners();

            buildGrid(allClubs);
        }

        private void onGridClubClick(Club club, View v) {
            selectClub(club, false);
        }

        private void scheduleSelectClub(int index) {
            // The forced reselect runs 500 ms later, once the edge row's new height has been laid
            // out.
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            () -> selectClubAt(index),
                            500
                    );
        }

        private void selectClubAt(int index) {
            selectClub(
                    gridClubs.get(index),
                    true
            );
        }

        private void resumeTopSlider() {
            distanceSlider.setValueChangedImmediately(true);
        }

        private void resumeBottomSlider() {
            distanceSlider.setValueChangedImmediately(true);
        }

        /**
         * Finds the selected row's index; index 0 changes nothing except the stored thumb values.
         * A change in the min thumb shifts the boundary with the row above: going from 20 to 17
         * gives change 3, adding 3 to the upper row's start and to the selected end. A change in
         * the max thumb shifts the boundary with the row below: 40 to 43 takes 3 from the selected
         * start and from the lower row's end. Only one thumb is handled per call, min first.
         */
        private void onSliderChanged(int min, int max) {
            int clickedIndex = 0;
            for (int i = 0; i < gridClubs.size(); i++) {
                if (gridClubs.get(i).clubId == selectedClubId) {
                    clickedIndex = i;
                    break;
                }
            }
            if (clickedIndex < 0 || CourseUtils.isInvalidId(selectedClubId)) {
                return;
            }

            int i = clickedIndex;
            Club clubSelected;
            Club clubBottom;
            Club clubTop;
            ConstraintSet set = newConstraintSet();

            if (i > 0) {
                clubSelected = gridClubs.get(i);
                clubBottom = gridClubs.get(i + 1);
                clubTop = gridClubs.get(i - 1);
                if (minProgress != min) {
                    int change = minProgress - min;
                    clubTop.startDistance = clubTop.startDistance + change;
                    clubSelected.endDistance = clubSelected.endDistance + change;
                    applyClubDistance(clubTop, set);
                } else if (maxProgress != max) {
                    int change = max - maxProgress;
                    clubSelected.startDistance = clubSelected.startDistance - change;
                    clubBottom.endDistance = clubBottom.endDistance - change;
                    applyClubDistance(clubBottom, set);
                }

                applyClubDistance(clubSelected, set);

                // beginDelayedTransition records the current bounds before the new constraints are
                // applied; with a zero duration the rows jump straight to their new heights.
                animateLayout();

                set.applyTo(clubGrid);
            }

            // Stored even when nothing was changed, so the next call measures from these values.
            minProgress = min;
            maxProgress = max;
        }

        /**
         * Runs when a thumb is released. If the selected club is next to an extra row, that row is
         * resized back to 10 yards: for example, a first club whose end went from 250 to 255
         * leaves the top row at 255 to 265. The slider is repositioned, the club reselected after
         * 500 ms, and immediate updates resume after 400 ms. In every case the rows whose ids
         * CourseUtils.isInvalidId rejects are dropped and the rest saved.
         */
        private void adjustEdgeClub() {
            int clickedIndex = 0;
            for (int i = 0; i < gridClubs.size(); i++) {
                if (gridClubs.get(i).clubId == selectedClubId) {
                    clickedIndex = i;
                    break;
                }
            }

            if (clickedIndex == 1) {
                distanceSlider.setValueChangedImmediately(false);
                Club clubTop = gridClubs.get(0);
                Club above = gridClubs.get(clickedIndex);
                Club sentinel = createBottomSentinel(above);
                clubTop.endDistance = sentinel.endDistance;
                positionSliderAt(clickedIndex, clubTop);
                scheduleSelectClub(clickedIndex);
                new android.os.Handler(Looper.getMainLooper())
                        .postDelayed(
                                this::resumeTopSlider,
                                400
                        );
            } else if (clickedIndex == gridClubs.size() - 2) {
                distanceSlider.setValueChangedImmediately(false);
                Club clubBottom = gridClubs.get(gridClubs.size() - 1);
                Club below = gridClubs.get(clickedIndex);
                Club sentinel = createTopSentinel(below);
                clubBottom.startDistance = sentinel.startDistance;
                positionSliderAt(clickedIndex, clubBottom);
                scheduleSelectClub(clickedIndex);
                new android.os.Handler(Looper.getMainLooper())
                        .postDelayed(
                                this::resumeBottomSlider,
                                400
                        );
            }

            // The extra rows are left out of the saved list.
            ArrayList<Club> cleanedClubs = new ArrayList<>();

            for (Club club : gridClubs) {
                if (!CourseUtils.isInvalidId(club.clubId)) {
                    cleanedClubs.add(club);
                }
            }

            new Handler(Looper.getMainLooper())
                    .post(() -> saveClubs(cleanedClubs));
        }

        private void positionSliderAt(int index, Club club) {
            View slider = distanceSlider;
            Club aboveClub = gridClubs.get(index - 1);
            Club belowClub = gridClubs.get(index + 1);
            ConstraintSet constraints = newConstraintSet();

            constraints.connect(slider.getId(), ConstraintSet.TOP, aboveClub.clubId, ConstraintSet.TOP);
            constraints.connect(slider.getId(), ConstraintSet.BOTTOM, belowClub.clubId, ConstraintSet.BOTTOM);

            applyClubDistance(club, constraints);
            constraints.applyTo(clubGrid);
        }

        /**
         * Passes the list to insertClubs; no deleteAllClubs call is made first.
         */
        private static void saveClubs(ArrayList<Club> clubs) {
            TaldaTraApp.getInstance().insertClubs(clubs);
        }

        private void selectClub(Club club, boolean forceRefresh) {
            // Reselecting the current club is skipped unless forced, and sentinels are never
            // selected. The previously selected row, label and line are found by id and set back
            // to grey before the new one is coloured; with no club selected yet (id 0) there are
            // none.
            if ((club.clubId == selectedClubId &&
                    !forceRefresh) || CourseUtils.isInvalidId(club.clubId)) {
                return;
            }

            int clickedIndex = 0;
            for (int i = 0; i < gridClubs.size(); i++) {
                if (gridClubs.get(i).clubId == club.clubId) {
                    clickedIndex = i;
                    break;
                }
            }
            if (clickedIndex < 0) {
                return;
            }

            // Colour resource for the new club's group, applied to its label, line and slider
            // handles.
            int color = CourseUtils.getClubColor(club.groupName);
            ClubGridLayout existing =
                    clubGrid.findViewById(selectedClubId);
            if (existing != null) existing.setIsSelected(false);

            ClubView existingText =
                    clubGrid.findViewById(clubViewId(selectedClubId));
            if (existingText != null) existingText.setSelectedColor(R.color.text_color_grey, false);

            View existingLine =
                    clubGrid.findViewById(lineViewId(selectedClubId));
            if (existingLine != null) existingLine.setBackgroundColor(
                    ContextCompat.getColor(
                            requireContext(),
                            R.color.text_color_grey
                    )
            );

            ClubGridLayout selected =
                    clubGrid.findViewById(club.clubId);
            // The row, label and line for the new club are looked up by the ids buildGrid and
            // addClubView gave them.
            selected.setIsSelected(true);

            ClubView selectedText =
                    clubGrid.findViewById(clubViewId(club.clubId));
            selectedText.setSelectedColor(color, true);

            View selectedLine =
                    clubGrid.findViewById(lineViewId(club.clubId));
            selectedLine.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), color)
            );

            selectedClubId = club.clubId;

            ConstraintSet constraints = newConstraintSet();
            styleSliderHandles(constraints, club, ContextCompat.getColor(requireContext(), color));

            positionSlider(clickedIndex, constraints);

            // positionSlider has just set the thumbs, so these stored values are the baseline for
            // the first drag.
            minProgress = distanceSlider.getMinProgress();
            maxProgress = distanceSlider.getMaxProgress();
            constraints.applyTo(clubGrid);

            distanceSlider.setVisibility(View.VISIBLE);
            bottomHandle.setVisibility(View.VISIBLE);
            topHandle.setVisibility(View.VISIBLE);
        }

        /**
         * Connecting both vertical edges of a handle to the same anchor centres it on that line:
         * the top handle sits on the row's top edge and the bottom handle on its bottom edge.
         */
        private void styleSliderHandles(
                ConstraintSet constraints,
                Club club,
                int color
        ) {

            topHandle.setColor(color);
            bottomHandle.setColor(color);

            constraints.clear(topHandle.getId(), ConstraintSet.TOP);
            constraints.clear(bottomHandle.getId(), ConstraintSet.BOTTOM);

            constraints.connect(
                    topHandle.getId(),
                    ConstraintSet.TOP,
                    club.clubId,
                    ConstraintSet.TOP
            );

            constraints.connect(
                    topHandle.getId(),
                    ConstraintSet.BOTTOM,
                    club.clubId,
                    ConstraintSet.TOP
            );

            constraints.connect(
                    bottomHandle.getId(),
                    ConstraintSet.TOP,
                    club.clubId,
                    ConstraintSet.BOTTOM
            );

            constraints.connect(
                    bottomHandle.getId(),
                    ConstraintSet.BOTTOM,
                    club.clubId,
                    ConstraintSet.BOTTOM
            );
        }

        /**
         * Stretches the slider from the top of the row above to the bottom of the row below, with
         * one step per yard. Example: above 235-265, selected 205-235, below 195-205 gives
         * maxRange 70 and 71 steps. The max thumb is set to 70 - 10 = 60 and the min thumb to 265
         * - 235 = 30, the two edges of the selected row.
         */
        private void positionSlider(
                int index,
                ConstraintSet constraints
        ) {
            View slider = distanceSlider;
            Club belowClub = gridClubs.get(index + 1);
            Club aboveClub = gridClubs.get(index - 1);

            constraints.connect(
                    slider.getId(),
                    ConstraintSet.TOP,
                    aboveClub.clubId,
                    ConstraintSet.TOP
            );

            constraints.connect(
                    slider.getId(),
                    ConstraintSet.BOTTOM,
                    belowClub.clubId,
                    ConstraintSet.BOTTOM
            );

            // When the row below is the bottom extra row, the max thumb may go to the full range;
            // otherwise it stops 5 short, keeping at least 5 yards for the club below.
            boolean isMaxDistance = index == gridClubs.size() - 2;
            int maxRange = aboveClub.endDistance - belowClub.startDistance;
            int selectedRange = belowClub.endDistance - belowClub.startDistance;

            ((GlxVerticalSeekBar) slider).setCount(maxRange + 1);

            if (isMaxDistance) {
                ((GlxVerticalSeekBar) slider).setMaxProgressAllowed(maxRange);
            } else {
                ((GlxVerticalSeekBar) slider).setMaxProgressAllowed(
                        maxRange - 5
                );
            }

            // Next to the top extra row the min thumb may reach 0; otherwise it must stay at least
            // 5, keeping 5 yards for the club above.
            if (index == 1) {
                ((GlxVerticalSeekBar) slider).setMinProgressAllowed(0);
            } else {
                ((GlxVerticalSeekBar) slider).setMinProgressAllowed(5);
            }
            ((GlxVerticalSeekBar) slider).setMaxProgress(maxRange - selectedRange);
            ((GlxVerticalSeekBar) slider).setMinProgress(aboveClub.endDistance - aboveClub.startDistance);
        }

        private void attachListeners() {
            // Thumb changes are reported while dragging; adjustEdgeClub turns this off briefly
            // during its repositioning.
            distanceSlider.setValueChangedImmediately(true);

            scrollView.addOnLayoutChangeListener(layoutChangeListener);

            distanceSlider.setOnValueChangedListener(sliderListener);
        }

        /**
         * On each layout of the scroll view, scrolls so the selected row sits 250 pixels below the
         * top. Once selectedClubId matches a stored club, the listener removes itself and
         * force-selects that club, which places the slider; until then it stays attached.
         * Exceptions are printed, and the loading overlay is hidden after every call.
         */
        View.OnLayoutChangeListener layoutChangeListener =
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(
                            View v,
                            int left,
                            int top,
                            int right,
                            int bottom,
                            int oldLeft,
                            int oldTop,
                            int oldRight,
                            int oldBottom
                    ) {

                        try {
                            View clubGridLayout =
                                    clubGrid.findViewById(selectedClubId);
                            float yPosition = clubGridLayout.getY();

                            scrollView.scrollTo(
                                    0,
                                    Math.round(yPosition - 250f)
                            );

                            if (!allClubs.isEmpty()) {
                                Club selectedClub =
                                        allClubs.stream()
                                                .filter(club -> club.clubId == selectedClubId)
                                                .findFirst()
                                                .orElse(null);

                                if (selectedClub != null) {
                                    scrollView.removeOnLayoutChangeListener(this);

                                    allClubs.stream()
                                            .filter(club -> club.clubId == selectedClubId)
                                            .findFirst()
                                            .ifPresent(club -> selectClub(club, true));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        loadingLayout.setVisibility(View.GONE);
                    }
                };

        VerticalSeekBar.OnValueChangedListener sliderListener = new VerticalSeekBar.OnValueChangedListener() {

            @Override
            public void onSliderMoved(int min, int max, boolean fromUser) {
                // Only drags by the user move club boundaries; changes made in code only update
                // the thumbs.
                if (fromUser) {
                    onSliderChanged(min, max);
                }
            }

            @Override
            public void onSliderStopped(int min, int max) {
                // Every stop, from the user or not, resizes the edge rows and saves.
                adjustEdgeClub();
            }
        };

        /**
         * Adds a 60 dp label and a 40 dp line to the left of the given row, both centred
         * vertically on it: the line's end meets the row's start and the label's end meets the
         * line's start. Clubs whose ids CourseUtils.isInvalidId rejects get no label or line.
         */
        private void addClubView(Club club, ConstraintSet constraints, View topView) {
            if (CourseUtils.isInvalidId(club.clubId)) {
                return;
            }

            int lineId = lineViewId(club.clubId);
            int clubId = clubViewId(club.clubId);

            ClubView clubView = new ClubView(
                    requireContext()
            );

            clubView.setId(clubId);
            clubView.setLayoutParams(
                    new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
            );

            clubGrid.addView(clubView);

            constraints.connect(clubView.getId(), ConstraintSet.END, lineId, ConstraintSet.START);

            constraints.connect(clubView.getId(), ConstraintSet.TOP, topView.getId(), ConstraintSet.TOP);

            constraints.connect(clubView.getId(), ConstraintSet.BOTTOM, topView.getId(), ConstraintSet.BOTTOM);

            constraints.constrainHeight(clubView.getId(), (int) CourseUtils.dpToPx(getResources(), 60f));

            constraints.constrainWidth(clubView.getId(), (int) CourseUtils.dpToPx(getResources(), 60f));

            // Grey is the unselected colour; selectClub later recolours the label and line of the
            // chosen club.
            int color = ContextCompat.getColor(requireContext(), R.color.text_color_grey);
            clubView.setClubData(club, R.dimen.font_normal);

            clubView.setSelectedColor(R.color.text_color_grey, false);


            View lineView = new View(requireContext());

            lineView.setId(lineId);

            lineView.setLayoutParams(
                    new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            );

            lineView.setBackgroundColor(color);

            clubGrid.addView(lineView);

            constraints.connect(lineView.getId(), ConstraintSet.END, topView.getId(), ConstraintSet.START);

            constraints.connect(lineView.getId(), ConstraintSet.TOP, clubId, ConstraintSet.TOP);

            constraints.connect(lineView.getId(), ConstraintSet.BOTTOM, clubId, ConstraintSet.BOTTOM);

            constraints.constrainHeight(lineView.getId(), (int) getResources().getDimension(R.dimen.club_grid_line_size));

            constraints.constrainWidth(lineView.getId(), (int) CourseUtils.dpToPx(getResources(), 40f));
        }

        /**
         * Starts from a clone of the current constraints and adds one row per gridClubs entry,
         * with the row's view id set to its club id. Each row runs from the top handle's end to
         * the parent's end; ConstraintSet.PARENT_ID is 0. The rows are chained top to bottom,
         * sized by distanceHeight, and finally packed between viewTop and viewBottom.
         */
        private void buildGrid(List<Club> clubs) {
            buildClubList(clubs);

            ConstraintSet constraints = new ConstraintSet();
            constraints.clone(clubGrid);

            Integer lastGridId = null;
            for (Club club : gridClubs) {
                ClubGridLayout clubGridLayout = new ClubGridLayout(
                        requireContext()
                );

                clubGridLayout.setId(club.clubId);
                // Zero width and height mean match-constraints in ConstraintLayout; the real
                // height is set through the ConstraintSet.
                clubGridLayout.setLayoutParams(
                        new ConstraintLayout.LayoutParams(0, 0)
                );

                clubGrid.addView(clubGridLayout);

                constraints.connect(clubGridLayout.getId(), ConstraintSet.START, topHandle.getId(), ConstraintSet.END);

                constraints.connect(clubGridLayout.getId(), ConstraintSet.END, 0, ConstraintSet.END);

                if (lastGridId != null) {
                    constraints.connect(clubGridLayout.getId(), ConstraintSet.TOP, lastGridId, ConstraintSet.BOTTOM);
                } else {
                    constraints.connect(clubGridLayout.getId(), ConstraintSet.TOP, viewTop.getId(), ConstraintSet.TOP);
                }

                clubGridLayout.setOnClickListener((view) -> onGridClubClick(club, view));

                clubGridLayout.setClubData(club);

                int height = distanceHeight(club);
                constraints.constrainHeight(clubGridLayout.getId(), height);

                addClubView(club, constraints, clubGridLayout);

                lastGridId = clubGridLayout.getId();
            }

            int[] ids = new int[gridClubs.size()];
            float[] weights = new float[gridClubs.size()];

            for (int i = 0; i < gridClubs.size(); i++) {
                ids[i] = gridClubs.get(i).clubId;
                weights[i] = 1f;
            }

            constraints.createVerticalChain(viewTop.getId(), ConstraintSet.TOP, viewBottom.getId(), ConstraintSet.BOTTOM, ids, weights, ConstraintSet.CHAIN_PACKED);

            constraints.applyTo(clubGrid);
        }

        /**
         * Keeps only clubs whose status is not 2 and surrounds them with 10-yard extra rows,
         * treating the list as running from the longest club down. Example: first club 235-265
         * gives a top row 265-275, and last club 40-50 gives a bottom row 30-40. The first and
         * last get calls need at least one active club.
         */
        private void buildClubList(List<Club> source) {
            List<Club> clubs = new ArrayList<Club>();

            for (Club club : source) {
                if (club.status != 2) clubs.add(club);
            }

            gridClubs.clear();

            Club lastClub = clubs.get(clubs.size() - 1);
            Club topClub = clubs.get(0);
            Club topSentinel = createBottomSentinel(topClub);

            gridClubs.add(topSentinel);

            gridClubs.addAll(clubs);

            Club bottomSentinel = createTopSentinel(lastClub);

            gridClubs.add(bottomSentinel);
        }

        /**
         * Covers the 10 yards below the given club's start, floored at 0, with id
         * Integer.MAX_VALUE - 1 and empty names.
         */
        private Club createTopSentinel(Club from) {
            int top = from.startDistance - 10;
            if (top < 0) {
                top = 0;
            }

            Club club = new Club();
            club.clubId = Integer.MAX_VALUE - 1;
            club.groupName = "";
            club.name = "";
            club.sortOrder = 0;
            club.startDistance = top;
            club.endDistance = from.startDistance;
            club.status = 1;
            club.midDistance = CourseUtils.computeMidpoint(top, club.endDistance);

            return club;
        }

        /**
         * Covers the 10 yards above the given club's end, capped at 999, with id
         * Integer.MAX_VALUE.
         */
        private Club createBottomSentinel(Club from) {
            int bottom = from.endDistance + 10;
            if (bottom > 999) {
                bottom = 999;
            }

            Club club = new Club();
            club.clubId = Integer.MAX_VALUE;
            club.groupName = "";
            club.name = "";
            club.sortOrder = 0;
            club.startDistance = from.endDistance;
            club.endDistance = bottom;
            club.status = 1;
            club.midDistance = CourseUtils.computeMidpoint(club.startDistance, club.endDistance);

            return club;
        }

        /**
         * Recomputes the midpoint, refreshes the row's data and sets its height in the given set;
         * the caller applies the set.
         */
        private void applyClubDistance(Club club, ConstraintSet constraints) {
            club.midDistance = CourseUtils.computeMidpoint(club.startDistance, club.endDistance);
            ClubGridLayout gridLayout =
                    clubGrid.findViewById(club.clubId);

            gridLayout.setClubData(club);
            constraints.constrainHeight(gridLayout.getId(), distanceHeight(club));
        }

        private void animateLayout() {
            ChangeBounds transition = new ChangeBounds();
            transition.setDuration(0);

            new TransitionManager();
            TransitionManager.beginDelayedTransition(clubGrid, transition);
        }

        private ConstraintSet newConstraintSet() {
            ConstraintSet set = new ConstraintSet();
            // The clone starts from the grid's current constraints, so only what the caller
            // changes differs.
            set.clone(clubGrid);

            return set;
        }

        // View ids for a club's label and connector line, offset past the highest club id
        private int clubViewId(int id) {
            return maxClubId + 50000 + id;
        }

        private int lineViewId(int id) {
            return maxClubId + 800000 + id;
        }

        private int distanceHeight(Club club) {
            // 60 pixels per yard: a 235-265 band is 30 × 60 = 1800 pixels tall.
            return (club.endDistance - club.startDistance) * 60;
        }
    }

}
