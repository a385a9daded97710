/*
 * Edits either the billing address or the contact address of the shared current order, chosen by
 * the "requestCode" intent extra: 102 selects billing, any other value selects contact. The
 * activity hosts a retained BillingAddressFragment and sets a matching title. The fragment fills
 * its fields from the order in AppState and offers database-backed pickers for the country and,
 * for US or CA only, the state. On Done it requires every field except the optional street line,
 * writes the fields back into the order and finishes with RESULT_OK. Picker choices return through
 * onPlaceSelected, which reloads the country and state fields from the order.
 */
package com.taldatra.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.BaseFragment;
import ui.ToolbarActivity;
import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;
import listener.PlaceSelectListener;
import model.CountryEntry;
import model.StateRecord;
import app.state.AppState;
import app.util.AppDefaults;
import app.util.CourseUtils;
import app.util.DialogHelper;

import java.util.ArrayList;

public class BillingAddressActivity extends ToolbarActivity {

    /**
     * Static so the static nested fragment can read it; set in onCreate from the launching intent
     * and read by populateFields and saveAddress.
     */
    private static int requestCode;

    /**
     * Looks the fragment up by tag first, so re-creating the activity (for example after rotation)
     * reuses the retained instance instead of stacking a second one; setRetainInstance keeps its
     * fields across configuration changes.
     */
    private void addFragment() {

        FragmentManager fm = getSupportFragmentManager();
        BillingAddressFragment fragment = (BillingAddressFragment)
                fm.findFragmentByTag("billing_address_fragment");
        FragmentTransaction trans = fm.beginTransaction();

        if (fragment == null) {
            fragment = new BillingAddressFragment();

            trans.replace(R.id.flFragmentContainer, fragment, "billing_address_fragment");
            fragment.setRetainInstance(true);
            trans.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The transaction is committed asynchronously, so requestCode is already set by the time
        // the fragment builds its view and calls populateFields.
        addFragment();
        Bundle extras = getIntent().getExtras();
        requestCode = extras.getInt("requestCode");
        // Example: requestCode 102 gives the billing_address title; any other value, such as 0,
        // gives contact_address.
        int caption = (requestCode == 102) ? R.string.billing_address
                : R.string.contact_address;
        setupTitleToolbar(getResources().getString(caption), true);

    }

    /**
     * Implements PlaceSelectListener so the country and state picker dialogs can report a
     * selection back to it.
     */
    public static class BillingAddressFragment extends BaseFragment implements PlaceSelectListener {

        private EditText streetEdit;
        private EditText streetOptionalEdit;
        private EditText countryEdit;
        private EditText provinceEdit;
        private EditText cityEdit;
        private EditText postalCodeEdit;
        private EditText telephoneEdit;

        private LinearLayout streetLayout;
        private LinearLayout streetOptionalLayout;
        private LinearLayout countryLayout;
        private LinearLayout provinceLayout;
        private LinearLayout cityLayout;
        private LinearLayout postcodeLayout;
        private LinearLayout telephoneLayout;

        /**
         * Cache the rows from the last database query, so each picker opening reloads them.
         */
        private ArrayList<StateRecord> states;
        private ArrayList<CountryEntry> countries;
        /**
         * For US and CA the state is shown in provinceLabel with provinceArrow and chosen from a
         * list; for other countries it is typed into provinceEdit.
         */
        private TextView provinceArrow;
        private TextView provinceLabel;
        private int pendingCount = 0;

        /**
         * Reads every country sorted by name, stores the list in countries and returns it for the
         * picker.
         */
        private ArrayList<CountryEntry> loadCountries() {
            countries = TaldaTraApp.getDatabase().queryCountries("CountryName ASC");
            return countries;
        }

        /**
         * Builds a where clause on CountryCode, for example CountryCode = 'US', and returns the
         * matching states sorted by name.
         */
        private ArrayList<StateRecord> loadStates(String countryCode) {
            states = TaldaTraApp.getDatabase().queryStates("CountryCode = '" + countryCode + "'", null,
                    "StateName ASC");
            return states;
        }

        /**
         * One listener is shared by all rows, but only the country and province rows react; clicks
         * on the street, city, postcode and telephone rows do nothing.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view == countryLayout || view == countryEdit) {
                    showCountryPicker();
                } else if (view == provinceLayout || view == provinceEdit) {
                    // The state picker opens only when the order's country code is US or CA; for
                    // other countries the province is typed freely.
                    if (AppState.getInstance().getOrder().countryCode.equals("US")
                            || AppState.getInstance().getOrder().countryCode.equals("CA")) {
                        showStatePicker();
                    }
                }

            }
        };

        /**
         * Copies the billing fields (requestCode 102) or the contact fields into the form; the
         * province mode in both branches depends on the order's countryCode.
         */
        private void populateFields() {
            if (requestCode == 102) {
                streetEdit.setText(AppState.getInstance().getOrder().address);
                streetOptionalEdit.setText(AppState.getInstance().getOrder().suite);
                cityEdit.setText(AppState.getInstance().getOrder().city);
                countryEdit.setText(AppState.getInstance().getOrder().country);
                provinceEdit.setText(AppState.getInstance().getOrder().state);
                provinceLabel.setText(AppState.getInstance().getOrder().state);
                postalCodeEdit.setText(AppState.getInstance().getOrder().zip);
                telephoneEdit.setText(AppState.getInstance().getOrder().phone);

                // US/CA mode hides and disables the edit box and shows the label with the arrow;
                // in the other branch both province views are cleared, so the province starts
                // empty for other countries.
                if (AppState.getInstance().getOrder().countryCode.equals("US") || AppState.getInstance().getOrder().countryCode.equals("CA")) {
                    provinceArrow.setVisibility(View.VISIBLE);
                    provinceEdit.setVisibility(View.GONE);
                    hideKeyboard(provinceEdit);
                    provinceEdit.setEnabled(false);
                    provinceLabel.setVisibility(View.VISIBLE);

                } else {
                    provinceEdit.setVisibility(View.VISIBLE);
                    provinceEdit.setEnabled(true);
                    provinceEdit.setText("");
                    provinceLabel.setText("");
                    provinceLabel.setVisibility(View.GONE);

                    provinceArrow.setVisibility(View.GONE);
                }

            } else {
                streetEdit.setText(AppState.getInstance().getOrder().contactAddress);
                streetOptionalEdit.setText(AppState.getInstance().getOrder().contactSuite);
                cityEdit.setText(AppState.getInstance().getOrder().contactCity);
                countryEdit.setText(AppState.getInstance().getOrder().contactCountry);
                provinceEdit.setText(AppState.getInstance().getOrder().contactState);
                provinceLabel.setText(AppState.getInstance().getOrder().contactState);
                postalCodeEdit.setText(AppState.getInstance().getOrder().contactZip);
                telephoneEdit.setText(AppState.getInstance().getOrder().contactPhone);

                if (AppState.getInstance().getOrder().countryCode.equals("US") || AppState.getInstance().getOrder().countryCode.equals("CA")) {
                    provinceArrow.setVisibility(View.VISIBLE);

                    provinceEdit.setVisibility(View.GONE);
                    provinceLabel.setVisibility(View.VISIBLE);

                } else {
                    provinceEdit.setVisibility(View.VISIBLE);
                    provinceEdit.setText("");
                    provinceLabel.setText("");
                    provinceLabel.setVisibility(View.GONE);
                    provinceArrow.setVisibility(View.GONE);
                }
            }

            // The province row is clickable only when a country is filled in.
            if (countryEdit.getText().toString().length() > 0) {
                provinceLayout.setClickable(true);

            } else {
                provinceLayout.setClickable(false);

            }
        }

        /**
         * Must run before setClickListeners and populateFields, which dereference every field
         * bound here.
         */
        private void bindViews(View view) {
            streetEdit = (EditText) view.findViewById(R.id.edtstreet);
            streetOptionalEdit = (EditText) view.findViewById(R.id.edtstreetoptional);
            provinceEdit = (EditText) view.findViewById(R.id.edtprovince);
            cityEdit = (EditText) view.findViewById(R.id.edtcity);
            postalCodeEdit = (EditText) view.findViewById(R.id.edtpostalcode);
            telephoneEdit = (EditText) view.findViewById(R.id.edttelephone);

            streetLayout = (LinearLayout) view.findViewById(R.id.lnstreet);
            streetOptionalLayout = (LinearLayout) view.findViewById(R.id.lnstreetoptional);
            countryLayout = (LinearLayout) view.findViewById(R.id.lncountry);
            provinceLayout = (LinearLayout) view.findViewById(R.id.lnprovince);
            cityLayout = (LinearLayout) view.findViewById(R.id.lncity);
            postcodeLayout = (LinearLayout) view.findViewById(R.id.lnpostcode);
            telephoneLayout = (LinearLayout) view.findViewById(R.id.lntelephone);
            countryEdit = (EditText) view.findViewById(R.id.edtcountry);

            // make	country non-editable	to	avoid the keyboard
            countryEdit.setInputType(InputType.TYPE_NULL);

            provinceArrow = (TextView) view.findViewById(R.id.provincearrow);
            provinceLabel = (TextView) view.findViewById(R.id.txtprovince);
        }

        /**
         * Writes the form back into the billing or contact fields of the shared order; the street
         * is also copied into billingAddressText or contactAddressText.
         */
        private void saveAddress() {

            if (requestCode == 102) {
                AppState.getInstance().getOrder().address = streetEdit.getText().toString();
                AppState.getInstance().getOrder().suite = streetOptionalEdit.getText().toString();
                AppState.getInstance().getOrder().city = cityEdit.getText().toString();
                AppState.getInstance().getOrder().country = countryEdit.getText().toString();
                // The state is read from provinceEdit in both modes; restoreFields writes the
                // chosen state into the edit box as well as the label.
                AppState.getInstance().getOrder().state = provinceEdit.getText().toString();
                AppState.getInstance().getOrder().zip = postalCodeEdit.getText().toString();
                AppState.getInstance().getOrder().phone = telephoneEdit.getText().toString();
                AppState.getInstance().getOrder().billingAddressText = streetEdit.getText().toString();

            } else {
                AppState.getInstance().getOrder().contactAddress = streetEdit.getText().toString();
                AppState.getInstance().getOrder().contactSuite = streetOptionalEdit.getText().toString();
                AppState.getInstance().getOrder().contactCity = cityEdit.getText().toString();
                AppState.getInstance().getOrder().contactCountry = countryEdit.getText().toString();
                AppState.getInstance().getOrder().contactState = provinceEdit.getText().toString();
                AppState.getInstance().getOrder().contactZip = postalCodeEdit.getText().toString();
                AppState.getInstance().getOrder().contactPhone = telephoneEdit.getText().toString();
                AppState.getInstance().getOrder().contactAddressText = streetEdit.getText().toString();
            }
        }

        /**
         * The country and province edit boxes get the listener along with their rows, so tapping
         * either the box or the row opens the picker.
         */
        private void setClickListeners() {
            provinceEdit.setOnClickListener(clickListener);
            streetLayout.setOnClickListener(clickListener);
            streetOptionalLayout.setOnClickListener(clickListener);
            countryLayout.setOnClickListener(clickListener);
            provinceLayout.setOnClickListener(clickListener);
            cityLayout.setOnClickListener(clickListener);
            postcodeLayout.setOnClickListener(clickListener);
            telephoneLayout.setOnClickListener(clickListener);
            countryEdit.setOnClickListener(clickListener);

        }

        /**
         * Runs after a picker choice. AppDefaults.applyDefaultCountry is called first, then the
         * country and state are read back from the order's country and state fields rather than
         * from the dialog.
         */
        private void restoreFields() {
            AppDefaults appDefaults = new AppDefaults();
            appDefaults.applyDefaultCountry();

            countryEdit.setText(AppState.getInstance().getOrder().country);

            if (AppState.getInstance().getOrder().countryCode.equals("US") || AppState.getInstance().getOrder().countryCode.equals("CA")) {
                provinceArrow.setVisibility(View.VISIBLE);
                provinceEdit.setVisibility(View.GONE);
                hideKeyboard(provinceEdit);
                provinceEdit.setEnabled(false);
                provinceLabel.setVisibility(View.VISIBLE);

            } else {
                provinceEdit.setVisibility(View.VISIBLE);
                provinceEdit.setEnabled(true);
                provinceEdit.setText("");
                provinceLabel.setText("");
                provinceLabel.setVisibility(View.GONE);
                provinceArrow.setVisibility(View.GONE);
            }
            // Set after the mode switch, so the stored state survives even in the branch that just
            // cleared both province views.
            provinceEdit.setText(AppState.getInstance().getOrder().state);
            provinceLabel.setText(AppState.getInstance().getOrder().state);

            if (countryEdit.getText().toString().length() > 0) {
                provinceLayout.setClickable(true);

            } else {
                provinceLayout.setClickable(false);
            }
        }

        /**
         * Checks the fields in screen order and stops at the first empty one, showing its message
         * and focusing it. Example: street filled, country empty gives enter_country, focus on
         * country and false, and later fields are not checked. There is no trim, so a blank-only
         * value counts as filled, and the optional street line is never checked.
         */
        private boolean validateInput() {
            String street = streetEdit.getText().toString();
            String country = countryEdit.getText().toString();
            String province = provinceEdit.getText().toString();
            String city = cityEdit.getText().toString();
            String postalCode = postalCodeEdit.getText().toString();
            String telephone = telephoneEdit.getText().toString();

            if (street.equals("")) {
                CourseUtils.showMessage(getContext(), getString(R.string.enter_street));
                try {
                    streetEdit.setFocusableInTouchMode(true);
                    streetEdit.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }
            if (country.equals("")) {
                CourseUtils.showMessage(getContext(), getString(R.string.enter_country));
                try {
                    countryEdit.setFocusableInTouchMode(true);
                    countryEdit.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }
            if (province.equals("")) {
                CourseUtils.showMessage(getContext(), getString(R.string.enter_state_province));
                try {
                    provinceEdit.setFocusableInTouchMode(true);
                    provinceEdit.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }
            if (city.equals("")) {
                CourseUtils.showMessage(getContext(), getString(R.string.enter_city));
                try {
                    cityEdit.setFocusableInTouchMode(true);
                    cityEdit.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }
            if (postalCode.equals("")) {
                CourseUtils.showMessage(getContext(), getString(R.string.enter_postal_code));
                try {
                    postalCodeEdit.setFocusableInTouchMode(true);
                    postalCodeEdit.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }
            if (telephone.equals("")) {
                CourseUtils.showMessage(getContext(), getString(R.string.enter_postal_telephone));
                try {
                    telephoneEdit.setFocusableInTouchMode(true);
                    telephoneEdit.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }
            return true;
        }

        /**
         * setHasOptionsMenu lets the Done item reach onOptionsItemSelected; the views are bound,
         * then wired, then filled.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInsances) {

            View view = inflater.inflate(R.layout.fragment_member_signup_billling_address, container, false);
            super.onCreateView(inflater, container, savedInsances);
            setHasOptionsMenu(true);

            bindViews(view);
            setClickListeners();

            populateFields();

            return view;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_done:
                    // The order is updated and the activity finished only when validation passes;
                    // otherwise the screen stays open with the focused field. The result intent is
                    // empty, so the caller reads the address from AppState.
                    if (validateInput()) {
                        saveAddress();

                        Intent intent = new Intent();

                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }

                    break;

                default:
                    break;
            }

            return super.onOptionsItemSelected(item);
        }

        /**
         * The type is ignored, so a country choice (1) and a state choice (2) both refresh both
         * fields.
         */
        @Override
        public void onPlaceSelected(int type) {

            restoreFields();
        }

        /**
         * Type 1 marks the country picker; the list is reloaded from the database on each opening.
         */
        private void showCountryPicker() {
            DialogHelper helper = new DialogHelper();
            helper.showCountryPicker(this, 1, loadCountries());

        }

        /**
         * Type 2 marks the state picker, loaded with the states of the order's current country
         * code.
         */
        private void showStatePicker() {
            DialogHelper helper = new DialogHelper();
            helper.showAreaPicker(this, 2, loadStates(AppState.getInstance().getOrder().countryCode));
        }
    }
}
