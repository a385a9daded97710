/*
 * A bottom sheet that lists either countries or the states of the current country, filters the
 * list as the user types, and writes the chosen place into the shared AppState before calling back
 * and closing. Country mode reads countries from the database and shows their localized names.
 * State mode builds states from string arrays, keyed by the country code that an earlier country
 * pick stored as the page title. Both modes feed showCourseList, which rebuilds the adapter and
 * preselects the entry whose name matches the value kept in AppState. Sizing and full expansion
 * wait until the dialog is shown.
 */
package com.taldatra.ui.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CourseFilterAdapter;
import app.logging.Logger2;
import model.CountryEntry;
import model.StateRecord;
import app.items.PlaceItem;
import app.state.AppState;
import app.util.AppDefaults;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoursePlaceFilterSheet extends BottomSheetDialogFragment {

  /**
   * When false the sheet lists countries and reports through newCourseListener; when true it lists
   * states and reports through savedCourseListener.
   */
  boolean stateMode = false;
  EditText searchField;
  RecyclerView courseRecycler;
  RecyclerView.LayoutManager layoutManager;

  public OnNewCourseListener newCourseListener;

  public interface OnNewCourseListener {
    void onSelected();
  }

  public OnSavedCourseListener savedCourseListener;

  public interface OnSavedCourseListener {
    void onSelected();
  }

  /**
   * For the system, which makes a sheet again after a configuration change or process death.
   * Such a sheet has no listener or mode, so onCreate closes it.
   */
  public CoursePlaceFilterSheet() {
  }

  public CoursePlaceFilterSheet(OnNewCourseListener newCourseListener) {
    this.newCourseListener = newCourseListener;
  }

  public CoursePlaceFilterSheet(OnSavedCourseListener savedCourseListener, boolean stateMode) {
    this.savedCourseListener = savedCourseListener;
    this.stateMode = stateMode;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (newCourseListener == null && savedCourseListener == null) {
      dismiss();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The sheet's container view is only there once the dialog is shown, so sizing and expanding
    // wait for the show event.
    dialog.setOnShowListener(this::onDialogShow);
    return dialog;
  }

  private void onDialogShow(DialogInterface dialog) {
    BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
    expandSheet(bottomSheetDialog);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.layout_bottom_sheet_course_place_filter, container, false);

    this.searchField = view.findViewById(R.id.searchCourse);
    this.courseRecycler = view.findViewById(R.id.rvItemFilter);

    this.layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
    courseRecycler.setLayoutManager(layoutManager);

    if (!stateMode) {
      showCountryFilter();
    } else {
      showStateFilter();
    }

    return view;
  }

  private void showStateFilter() {
    searchField.setHint(getString(R.string.text_glx_filter_course_enter_state_name));
    // The country code is whatever a country pick stored with setPageTitle. loadStates knows only
    // "US" and "CA" (case ignored), so any other code gives an empty list and no adapter is set.
    String countryCode = AppState.getInstance().getPageTitle();
    ArrayList<StateRecord> stateRecords = loadStates(countryCode);
    ArrayList<PlaceItem> items = new ArrayList<PlaceItem>();
    for (StateRecord state : stateRecords) {
      // type 2: state entry
      items.add(new PlaceItem(state.stateName, state.stateCode, 2));
    }
    // The watcher holds the full list, so each query filters all entries rather than the previous
    // result.
    addSearchWatcher(items);
    int totalItem = items.size();
    if (totalItem > 0) {
      int selectedPosition = -1;
      // The loop runs to the end, so if two names match the stored state name the last one is
      // preselected; no match leaves -1 and nothing is selected.
      for (int i = 0; i < totalItem; i++) {
        if (items.get(i).name.equalsIgnoreCase(AppState.getInstance().getPageKey())) {
          selectedPosition = i;
        }
      }
      showCourseList(items, selectedPosition);
    }
  }

  private void showCountryFilter() {
    searchField.setHint(getString(R.string.text_glx_filter_course_enter_country_name));
    ArrayList<CountryEntry> countries = loadCountries();
    ArrayList<PlaceItem> items = new ArrayList<PlaceItem>();
    for (CountryEntry country : countries) {
      // type 1: country entry
      items.add(new PlaceItem(country.countryName, country.countryCode, 1));
    }
    addSearchWatcher(items);
    int totalItem = items.size();
    if (totalItem > 0) {
      int selectedPosition = -1;
      for (int i = 0; i < totalItem; i++) {
        // Preselection compares names, not codes, against the country name stored by an earlier
        // pick.
        if (items.get(i).name.equalsIgnoreCase(AppState.getInstance().getPageName())) {
          selectedPosition = i;
        }
      }
      showCourseList(items, selectedPosition);
    }
  }

  private void addSearchWatcher(ArrayList<PlaceItem> items) {
    searchField.addTextChangedListener(
        new TextWatcher() {

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void afterTextChanged(Editable s) {
            filterCourses(s.toString(), items);
          }
        });
  }

  private void showCourseList(ArrayList<PlaceItem> courseList, int selectedPosition) {

    // A new adapter is built on every call, including each keystroke, so the selection is set
    // again from selectedPosition each time.
    CourseFilterAdapter listAdapter =
        new CourseFilterAdapter(
            courseList,
            requireContext(),
            (item, position, isFromSelection) ->
                onCourseSelected(item, position, isFromSelection));

    courseRecycler.setAdapter(listAdapter);

    if (selectedPosition > -1) {
      listAdapter.setSelectedPosition(selectedPosition);
      // The scroll is posted 100 ms later so it runs after the new adapter has had a chance to lay
      // out its rows; offset 0 puts the selected row at the top.
      courseRecycler.postDelayed(() -> scrollToPosition(selectedPosition), 100);
    }
  }

  private void scrollToPosition(int position) {
    LinearLayoutManager linearLayoutManager =
        (LinearLayoutManager) courseRecycler.getLayoutManager();
    if (linearLayoutManager != null) {
      linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }
  }

  private void filterCourses(String query, ArrayList<PlaceItem> items) {

    Vector<PlaceItem> matches = new Vector<PlaceItem>();
    if (null != items) {
      if (items.size() > 0) {
        for (int k = 0; k < items.size(); ++k) {
          Logger2.logInfo("SEARCHCOURSE", items.get(k).name);
          // Pattern.quote makes characters such as "." or "(" literal, and CASE_INSENSITIVE with
          // find gives a case-blind substring test: "york" matches "New York". An empty or blank
          // query matches every name and so brings back the full list.
          Pattern p = Pattern.compile(Pattern.quote(query.trim()), Pattern.CASE_INSENSITIVE);
          Matcher m = p.matcher(items.get(k).name);
          if (m.find()) {
            matches.add(items.get(k));
          }
        }
      }
    }

    Logger2.log("Course Count: " + matches.size());
    // When nothing matches, the adapter is not replaced, so a query with no hits keeps showing the
    // previous results.
    if (matches.size() > 0) {
      ArrayList<PlaceItem> filteredItems = new ArrayList<PlaceItem>();
      filteredItems.addAll(matches);
      PlaceItem place;
      int selected = -1;
      for (int i = 0; i < filteredItems.size(); i++) {
        place = filteredItems.get(i);
        // && binds tighter than ||, so the test reads as country mode with a page-name match, or
        // state mode with a page-key match.
        if (!stateMode && place.name.equalsIgnoreCase(AppState.getInstance().getPageName())
            || stateMode && place.name.equalsIgnoreCase(AppState.getInstance().getPageKey())) {
          selected = i;
        }
      }
      showCourseList(filteredItems, selected);
    }
  }

  private void onCourseSelected(PlaceItem item, int position, boolean fromList) {
    // fromList is the adapter's third callback argument. When it is false, or the type is neither
    // 1 nor 2, the method returns and the sheet stays open.
    if (fromList && item.type == 1) {
      AppState.getInstance().setPageName(item.name);
      AppState.getInstance().setPageTitle(item.code);
      // Choosing a country clears the stored state name and code, because they belonged to the
      // previous country.
      AppState.getInstance().setPageKey("");
      AppState.getInstance().setPageUrl("");
      new AppDefaults().applyDefaultState(requireContext());
      newCourseListener.onSelected();
    } else if (fromList && item.type == 2) {
      // For a state, the name goes into the page key and the code into the page URL; state-mode
      // preselection and filtering read the key back.
      AppState.getInstance().setPageKey(item.name);
      AppState.getInstance().setPageUrl(item.code);
      savedCourseListener.onSelected();
    } else {
      return;
    }
    dismiss();
  }

  private ArrayList<StateRecord> loadStates(String code2) {
    String[] stateNames = {};
    String[] stateCodes = {};
    if (code2.equalsIgnoreCase("US")) {
      stateNames = getResources().getStringArray(R.array.stateName_US);
      stateCodes = getResources().getStringArray(R.array.stateCode_US);
    } else if (code2.equalsIgnoreCase("CA")) {
      stateNames = getResources().getStringArray(R.array.stateName_CA);
      stateCodes = getResources().getStringArray(R.array.stateCode_CA);
    }
    ArrayList<StateRecord> items = new ArrayList<StateRecord>();
    // Names and codes are paired by index, so both arrays must list states in the same order; the
    // loop length follows the code array.
    for (int i = 0; i < stateCodes.length; i++) {
      StateRecord r = new StateRecord();
      r.stateCode = stateCodes[i];
      r.stateName = stateNames[i];
      r.countryCode = code2;
      items.add(r);
    }
    return items;
  }

  private ArrayList<CountryEntry> loadCountries() {
    ArrayList<CountryEntry> items =
        TaldaTraApp.getDatabase().findCountriesOrdered("CountryName ASC");
    // Each stored name is replaced by the country's display name in the device language, built
    // from its code. The database's alphabetical order may not hold for these names, so the list
    // is sorted again below, ignoring case.
    for (int i = 0; i < items.size(); i++) {
      CountryEntry c = items.get(i);
      Locale loc = new Locale(Locale.getDefault().getLanguage(), c.countryCode);
      c.countryName = loc.getDisplayCountry();
    }
    Collections.sort(items, (c1, c2) -> compareCountryNames(c1, c2));
    return items;
  }

  private static int compareCountryNames(CountryEntry c1, CountryEntry c2) {
    return c1.countryName.compareToIgnoreCase(c2.countryName);
  }

  private void expandSheet(BottomSheetDialog bottomBSD) {
    FrameLayout bottomSheet =
        (FrameLayout) bottomBSD.findViewById(R.id.design_bottom_sheet);
    BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
    ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
    // The sheet takes the computed height instead of wrapping its content, and STATE_EXPANDED
    // opens it to that height at once.
    layoutParams.height = computeSheetHeight();
    bottomSheet.setLayoutParams(layoutParams);
    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  /** Screen height minus the action bar height and the extra margin. */
  private int computeSheetHeight() {
    int actionBarHeight = 0;
    TypedArray typedArray =
        getContext().getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
    actionBarHeight = (int) typedArray.getDimension(0, 0);
    typedArray.recycle();
    int random_marg = (int) getResources().getDimension(R.dimen.random_marg);
    // For example, a 2000 px screen, a 168 px action bar and a 40 px margin give a 1792 px sheet;
    // all three values are in pixels.
    int height = screenHeight() - actionBarHeight - random_marg;
    return height;
  }

  private int screenHeight() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics.heightPixels;
  }
}
