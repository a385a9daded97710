/*
 * Edits one attribute of a club or equipment entry, picked by the "item" intent extra: range,
 * loft, abbrev, model, name, desc or other. The activity sets the toolbar title from that extra,
 * adds a retained fragment, and keeps a reference so the toolbar's done action can call save on
 * it. The fragment inflates either the two-input range layout or the shared single-value layout
 * and fills it from intent extras. On save it validates the input and writes to the geofence
 * manager only when "mode" is "edit" ("other" writes for any non-null mode). It then returns the
 * entered text in a RESULT_OK intent and finishes.
 */
package com.taldatra.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.List;

import model.Club;
import ui.BaseFragment;
import ui.ToolbarActivity;
import util.NumberParser;
import app.util.CourseUtils;

/**
 * The activity holds no edited data itself; everything is read from the launching intent, and
 * saving happens only in the fragment.
 */
public class EquipmentEditActivity extends ToolbarActivity {

    /**
     * Set from the "item" extra in initActivityUi; it becomes null when that extra is absent,
     * which is why every comparison checks for null first.
     */
    private String itemType = "";
    private EquipmentEditFragment editFragment;

    /**
     * Looks the fragment up by tag first, so a retained instance from before a configuration
     * change is reused instead of a second one being stacked; editFragment is assigned in both
     * cases so onOptionsItemSelected can reach it.
     */
    private void addFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        EquipmentEditFragment fragment = (EquipmentEditFragment) fragmentManager.findFragmentByTag("range_edit_fragment");
        this.editFragment = fragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new EquipmentEditFragment();
            this.editFragment = fragment;
            transaction.replace(R.id.flFragmentContainer, fragment, "range_edit_fragment");
            // Retaining keeps the fragment object, with its bound view fields, across activity
            // recreation.
            fragment.setRetainInstance(true);
            // The transaction is committed only when a new fragment was created; allowing state
            // loss lets it go through even after state has been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The launching intent must carry extras, since getExtras() is dereferenced directly. A
     * missing or unrecognized item leaves the title empty, but the fragment is still added.
     */
    private void initActivityUi() {
        itemType = getIntent().getExtras().getString("item");
        String title = "";
        if (itemType != null && itemType.equalsIgnoreCase("range")) {
            title = getResources().getString(R.string.distance_range);
        } else if (itemType != null && itemType.equalsIgnoreCase("loft")) {
            title = getResources().getString(R.string.club_loft);
        } else if (itemType != null && itemType.equalsIgnoreCase("abbrev")) {
            title = getResources().getString(R.string.abbreviation);
        } else if (itemType != null && itemType.equalsIgnoreCase("model")) {
            title = getResources().getString(R.string.model);
        } else if (itemType != null && itemType.equalsIgnoreCase("name")) {
            title = getResources().getString(R.string.other_name);
        } else if (itemType != null && itemType.equalsIgnoreCase("desc")) {
            title = getResources().getString(R.string.other_description);
        } else if (itemType != null && itemType.equalsIgnoreCase("other")) {
            title = getResources().getString(R.string.custom_entry);
        }
        setupCloseToolbar(title, true);
        addFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the support fragment manager has restored any retained
        // fragment before addFragment looks it up by tag.
        super.onCreate(savedInstanceState);
        initActivityUi();
    }

    @Override
    public void onBackPressed() {
        // Every item branch falls through to super.onBackPressed, so leaving by back sets no
        // result here and the caller receives RESULT_CANCELED.
        if (itemType != null && itemType.equalsIgnoreCase("range")) {

        } else if (itemType != null && itemType.equalsIgnoreCase("loft")) {

        } else if (itemType != null && itemType.equalsIgnoreCase("abbrev")) {

        } else if (itemType != null && itemType.equalsIgnoreCase("model")) {

        } else if (itemType != null && itemType.equalsIgnoreCase("name")) {

        } else if (itemType != null && itemType.equalsIgnoreCase("desc")) {

        } else if (itemType != null && itemType.equalsIgnoreCase("other")) {

        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_done is handled here; any other menu item, such as the close button, goes to
        // the superclass.
        if (item.getItemId() != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        }
        // Returns true even when no fragment is bound. If save fails validation it returns without
        // finishing, so the screen stays open for correction.
        if (this.editFragment != null) {
            this.editFragment.save();
        }
        return true;
    }


    /**
     * Lets the activity start a save without knowing which fields the fragment uses.
     */
    public interface Saveable {
        void save();
    }

    /**
     * Which views get bound depends on the item: range binds the club name and the two range
     * inputs, and every other item binds valueLabel and valueInput. The group that is not bound
     * stays null, so save must branch on the same item value that onCreateView used.
     */
    public static class EquipmentEditFragment extends BaseFragment implements Saveable {
        private CustomTextView valueLabel;
        private CustomEditText valueInput;

        private CustomTextView clubNameView;
        private CustomEditText rangeFromInput;
        private CustomEditText rangeToInput;


        private void bindCommonViews(View view) {
            valueLabel = (CustomTextView) view.findViewById(R.id.tvCommon);
            valueInput = (CustomEditText) view.findViewById(R.id.etCommon);
        }

        private void bindRangeViews(View view) {
            clubNameView = (CustomTextView) view.findViewById(R.id.tvClubName);
            rangeFromInput = (CustomEditText) view.findViewById(R.id.etRangeFrom);
            rangeToInput = (CustomEditText) view.findViewById(R.id.etRangeTo);
        }

        /**
         * Limits input to decimal numbers of up to four characters, such as "10.5", then prefills
         * the current loft. The filter is set before setText and TextView applies filters to set
         * text, so a stored "10.25" would show as "10.2".
         */
        private void setupLoftField() {
            valueLabel.setText(getResources().getString(R.string.club_loft));
            String loft = getActivity().getIntent().getExtras().getString("loft");
            valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            valueInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            valueInput.setText(loft);
            // The cursor is moved to the end only when there is text; null or empty extras leave
            // the field empty.
            if (valueInput.getText().length() > 0) {
                valueInput.setSelection(valueInput.getText().length());
            }
        }

        private void setupAbbrevField() {
            valueLabel.setText(getResources().getString(R.string.abbreviation));
            String abbrev = getActivity().getIntent().getExtras().getString("abbrev");
            // setFilters replaces any filters from the layout; with two characters allowed, a
            // longer stored abbreviation is cut to its first two characters when it is prefilled.
            valueInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            valueInput.setText(abbrev);
            if (valueInput.getText().length() > 0) {
                valueInput.setSelection(valueInput.getText().length());
            }
        }

        /**
         * Model, name and description set no filter or input type, so the layout's defaults apply
         * and there is no length limit.
         */
        private void setupModelField() {
            valueLabel.setText(getResources().getString(R.string.model));
            String model = getActivity().getIntent().getExtras().getString("model");
            valueInput.setText(model);
            if (valueInput.getText().length() > 0) {
                valueInput.setSelection(valueInput.getText().length());
            }
        }

        private void setupNameField() {
            valueLabel.setText(getResources().getString(R.string.other_name));
            String name = getActivity().getIntent().getExtras().getString("name");
            valueInput.setText(name);
            if (valueInput.getText().length() > 0) {
                valueInput.setSelection(valueInput.getText().length());
            }
        }

        private void setupDescField() {
            valueLabel.setText(getResources().getString(R.string.other_description));
            String desc = getActivity().getIntent().getExtras().getString("desc");
            valueInput.setText(desc);
            if (valueInput.getText().length() > 0) {
                valueInput.setSelection(valueInput.getText().length());
            }
        }

        /**
         * Reads no extra, so the field starts empty; it enables sentence capitalization and reuses
         * the other_name label.
         */
        private void setupOtherField() {
            valueLabel.setText(getResources().getString(R.string.other_name));
            valueInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }

        /**
         * Matches the entered text in all-lowercase and all-uppercase forms, so "pw" finds a
         * stored "PW" or "pw" but not "Pw". Only rows with Deleted = 0 count. In edit mode the
         * second query's result is the one checked: it compares the trimmed text and excludes the
         * row whose ClubId is the "id" extra, so a club keeping its own abbreviation is not
         * reported as a duplicate.
         */
        private boolean abbrevExists(String string) {
            String mode = getActivity().getIntent().getExtras().getString("mode");
            ArrayList<Club> collection = new ArrayList<>();
            collection.clear();
            collection = TaldaTraApp.getGeofenceManager().queryClubs(" Deleted = 0  AND ( Abbrev = ?  or  Abbrev = ? )  ", new String[]{string.toLowerCase(), string.toUpperCase()}, null);
            if (mode != null && mode.equalsIgnoreCase("edit")) {
                // when editing, the club itself is left out of the check
                collection = TaldaTraApp.getGeofenceManager().queryClubs(" Deleted = 0  AND ( Abbrev = ?  or  Abbrev = ? )  AND ClubId <> ?",
                        new String[]{string.trim().toLowerCase(), string.trim().toUpperCase(), Integer.toString(getActivity().getIntent().getExtras().getInt("id"))}, null);
            }
            // Any match at all, even one row, counts as a clash.
            if (collection.size() > 0) {
                return true;
            }
            return false;
        }

        /**
         * Scans the manufacturer names in order with a case-insensitive comparison, so "abc"
         * clashes with "ABC". A null or empty list means no clash.
         */
        private boolean nameExists(String string) {
            List list = TaldaTraApp.getGeofenceManager().getManufacturerNames();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (((String) list.get(i)).equalsIgnoreCase(string)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Shows the message, then moves focus back to the single-value input. In range mode
         * valueInput is null, so the focus call throws and the catch absorbs it, leaving only the
         * message.
         */
        private void showError(String string) {
            CourseUtils.showMessage(getContext(), string);
            try {
                valueInput.setFocusableInTouchMode(true);
                valueInput.requestFocus();
            } catch (Exception ignored) {}
        }

        /**
         * Checks that the entered name is not empty and not already in use.
         *
         * @return true if the name can be saved
         */
        private boolean validateName() {
            // Trimming first means whitespace-only input such as "   " counts as empty.
            String name = valueInput.getText().toString().trim();
            if (name.equals("")) {
                showError(getString(R.string.validation_message_for_name));
                try {
                    valueInput.setFocusableInTouchMode(true);
                    valueInput.requestFocus();
                } catch (Exception e) {
                }
                return false;
            } else if (nameExists(name)) {
                CourseUtils.showMessage(getContext(), getString(R.string.name_exists));
                try {
                    valueInput.setFocusableInTouchMode(true);
                    valueInput.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }
            return true;
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // The range item gets the two-input layout, and the six single-value items share one
            // layout; no other item value inflates a layout.
            View rootView = null;
            String item = getActivity().getIntent().getExtras().getString("item");
            if (item != null && item.equalsIgnoreCase("range")) {
                rootView = layoutInflater.inflate(R.layout.fragment_equipment_range_edit, viewGroup, false);
            } else if ((item != null && item.equalsIgnoreCase("loft"))
                    || (item != null && item.equalsIgnoreCase("abbrev"))
                    || (item != null && item.equalsIgnoreCase("model"))
                    || (item != null && item.equalsIgnoreCase("name"))
                    || (item != null && item.equalsIgnoreCase("desc"))
                    || (item != null && item.equalsIgnoreCase("other"))) {
                rootView = layoutInflater.inflate(R.layout.fragment_equipment_loft_abbrev_edit, viewGroup, false);
            }
            // The superclass result is discarded; the view returned is the one inflated above.
            super.onCreateView(layoutInflater, viewGroup, bundle);
            if (item != null && item.equalsIgnoreCase("range")) {
                bindRangeViews(rootView);
                setupRangeFields();
            } else {
                bindCommonViews(rootView);
                if (item != null && item.equalsIgnoreCase("abbrev")) {
                    setupAbbrevField();
                } else if (item != null && item.equalsIgnoreCase("model")) {
                    setupModelField();
                } else if (item != null && item.equalsIgnoreCase("name")) {
                    setupNameField();
                } else if (item != null && item.equalsIgnoreCase("desc")) {
                    setupDescField();
                } else if (item != null && item.equalsIgnoreCase("other")) {
                    setupOtherField();
                } else {
                    setupLoftField();
                }
            }
            return rootView;
        }

        /**
         * Unlike the single-value setups, the cursor is moved without a length check; position 0
         * is valid for empty text, so this is allowed.
         */
        private void setupRangeFields() {
            clubNameView.setText(getActivity().getIntent().getExtras().getString("clubName"));
            rangeFromInput.setText(getActivity().getIntent().getExtras().getString("rangeFrom"));
            rangeToInput.setText(getActivity().getIntent().getExtras().getString("rangeTo"));
            rangeFromInput.setSelection(rangeFromInput.getText().length());
            rangeToInput.setSelection(rangeToInput.getText().length());
        }

        /**
         * Re-reads "item" so it picks the same branch that onCreateView used. Each branch
         * validates, returns early on failure so the screen stays open, persists only in edit
         * mode, and puts its result key. Only successful branches reach the shared tail that sets
         * RESULT_OK and finishes.
         */
        @Override
        public void save() {

            String item = getActivity().getIntent().getExtras().getString("item");

            int actionResult = Activity.RESULT_OK;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // Read for every item; Bundle.getInt yields 0 when the extra is absent.
            int id = getActivity().getIntent().getExtras().getInt("id");
            if (item != null && item.equalsIgnoreCase("range")) {
                String rangeFrom = rangeFromInput.getText().toString();
                String rangeTo = rangeToInput.getText().toString();

                // The two blank checks use the trimmed text, while the order check compares the
                // parsed values. For example, from "150" and to "120" is rejected, but equal
                // values are accepted.
                if (rangeFromInput.getText().toString().trim().length() == 0) {
                    showError(getString(R.string.validation_message_for_from_distance));
                    return;
                } else if (rangeToInput.getText().toString().trim().length() == 0) {
                    showError(getString(R.string.validation_message_for_end_distance));
                    return;
                } else if (NumberParser.parseInt(rangeFrom) > NumberParser.parseInt(rangeTo)) {
                    showError(getString(R.string.validation_message_for_difference_between_distance));
                    return;
                }

                String mode = getActivity().getIntent().getExtras().getString("mode");
                if (mode != null && mode.equalsIgnoreCase("edit")) {

                    // When distanceUnit is 0, both values are converted with toYardsRounded and
                    // cut to int before storage; any other unit stores the text exactly as typed.
                    int units = TaldaTraApp.getSessionManager().getSettings(getContext()).distanceUnit;
                    if (units == 0) {
                        rangeFrom = String.valueOf((int) CourseUtils.toYardsRounded(NumberParser.parseDouble(rangeFrom), getContext()));
                        rangeTo = String.valueOf((int) CourseUtils.toYardsRounded(NumberParser.parseDouble(rangeTo), getContext()));
                    }
                    TaldaTraApp.getGeofenceManager().updateClubRange(id, rangeFrom, rangeTo);
                }
                // The result carries the text as typed, not the converted values, and it is filled
                // in both add and edit mode.
                bundle.putString("updatedRangeFrom", rangeFromInput.getText().toString());
                bundle.putString("updatedRangeTo", rangeToInput.getText().toString());

            } else if (item != null && item.equalsIgnoreCase("loft")) {

                // A blank loft returns with no message, unlike every other item, so pressing done
                // appears to do nothing.
                if (valueInput.getText().toString().trim().length() == 0) {
                    return;
                }

                String mode = getActivity().getIntent().getExtras().getString("mode");
                if (mode != null && mode.equalsIgnoreCase("edit")) {
                    TaldaTraApp.getGeofenceManager().updateClubLoft(id, valueInput.getText().toString());
                }
                bundle.putString("updatedLoftValue", valueInput.getText().toString());

            } else if (item != null && item.equalsIgnoreCase("abbrev")) {

                if (valueInput.getText().toString().trim().length() == 0) {
                    showError(getString(R.string.validation_message_for_abbreviation));
                    return;
                }

                // The duplicate check runs after the blank check, so the query only ever sees
                // non-blank input.
                if (abbrevExists(valueInput.getText().toString())) {
                    showError(getString(R.string.abbreviation_exists));
                    return;
                }

                String mode = getActivity().getIntent().getExtras().getString("mode");
                if (mode != null && mode.equalsIgnoreCase("edit")) {
                    TaldaTraApp.getGeofenceManager().updateClubAbbrev(id, valueInput.getText().toString());
                }
                bundle.putString("updatedAbbrevValue", valueInput.getText().toString());

            } else if (item != null && item.equalsIgnoreCase("model")) {

                if (valueInput.getText().toString().trim().length() == 0) {
                    showError(getString(R.string.validation_message_for_model));
                    return;
                }

                String mode = getActivity().getIntent().getExtras().getString("mode");
                if (mode != null && mode.equalsIgnoreCase("edit")) {
                    // A ball (type 3) keeps its model as its name; a putter keeps it as its abbrev.
                    if (getActivity().getIntent().getExtras().getInt("type") == 3)
                        TaldaTraApp.getGeofenceManager().updateOtherName(id, valueInput.getText().toString());
                    else
                        TaldaTraApp.getGeofenceManager().updateClubAbbrev(id, valueInput.getText().toString());
                }
                // The model value is returned under its own key whichever column was updated
                // above.
                bundle.putString("updatedModelValue", valueInput.getText().toString());

            } else if (item != null && item.equalsIgnoreCase("name")) {

                if (valueInput.getText().toString().trim().length() == 0) {
                    showError(getString(R.string.validation_message_for_name));
                    return;
                }

                String mode = getActivity().getIntent().getExtras().getString("mode");
                if (mode != null && mode.equalsIgnoreCase("edit")) {
                    TaldaTraApp.getGeofenceManager().updateOtherName(id, valueInput.getText().toString());
                }
                bundle.putString("updatedNameValue", valueInput.getText().toString());

            } else if (item != null && item.equalsIgnoreCase("desc")) {

                if (valueInput.getText().toString().trim().length() == 0) {
                    showError(getString(R.string.validation_message_for_desc));
                    return;
                }

                String mode = getActivity().getIntent().getExtras().getString("mode");
                if (mode != null && mode.equalsIgnoreCase("edit")) {
                    TaldaTraApp.getGeofenceManager().updateOtherDescription(id, valueInput.getText().toString());
                }
                bundle.putString("updatedDescValue", valueInput.getText().toString());

            } else if (item != null && item.equalsIgnoreCase("other")) {

                // validateName shows its own messages and refocuses the field, so this branch only
                // stops here.
                if (!validateName()) {
                    return;
                }
                String mode = getActivity().getIntent().getExtras().getString("mode");
                // Any non-null mode adds the manufacturer, not just "edit", so the name is stored
                // in add mode as well.
                if (mode != null) {
                    TaldaTraApp.getGeofenceManager().addManufacturer(valueInput.getText().toString());
                }
                // Returns the untrimmed text that was just passed to addManufacturer.
                bundle.putString("manufacturerName", valueInput.getText().toString());

            } else {
                // An unrecognized item leaves without a result, and the activity stays open.
                return;
            }
            // Reached only by a branch that passed validation.
            intent.putExtras(bundle);
            getActivity().setResult(actionResult, intent);
            getActivity().finish();
        }
    }
}
