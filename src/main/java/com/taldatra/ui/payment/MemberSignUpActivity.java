/*
 * Runs a member sign-up and payment form: a toolbar activity hosts one retained fragment that
 * binds the form, fills it from the shared order held in AppState, and gathers the coupon, billing
 * and contact addresses, and terms from sub-screens whose results return through onActivityResult.
 * The card expiry comes from a month/year picker, and the card type from a popup menu. When the
 * done menu item is chosen, validateForm copies every field into the order and checks it in a
 * fixed sequence. submitUpdate then builds a user XML document and either runs a SOAP DialogTask
 * for type 32, answered in onResult, or registers on a background thread whose outcome reaches
 * updateHandler. The order object is the state shared with the sub-screens, and its focusIndex
 * tells a rebuilt view which field to refocus.
 */
package com.taldatra.ui.payment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;
import broadcast.LocalBroadcast;
import model.CourseData;
import listener.ActionListener;
import app.fennevo.membership.RegisterMembershipRequest;
import model.Account;
import model.Order;
import model.UserProfile;
import app.export.GolfService;
import app.soap.SoapHandler;
import app.soap.SoapRequestProcessor;
import app.state.AppState;
import app.tasks.DialogTask;
import app.util.CourseUtils;
import app.util.DatePickerFragment2;
import app.util.DeviceInfo;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only adds the sign-up fragment and sets the toolbar title; all form handling is in the nested
 * fragment.
 */
public class MemberSignUpActivity extends ToolbarActivity {

    /**
     * Looks the fragment up by its tag first, so a recreated activity reuses the existing fragment
     * instead of adding a second copy on top of it. A transaction is begun either way, but it is
     * committed only when a new fragment was added.
     */
    private void addSignUpFragment() {
        FragmentManager fm = getSupportFragmentManager();
        MemberSignUpFragment mapFragment = (MemberSignUpFragment) fm.findFragmentByTag("member_sign_up_fragment");
        FragmentTransaction ft = fm.beginTransaction();
        if (mapFragment == null) {
            mapFragment = new MemberSignUpFragment();
            ft.add(R.id.flFragmentContainer, mapFragment, "member_sign_up_fragment");
            // The fragment is retained across configuration changes, so its plain fields such as
            // couponApplied, existingUser and amount survive while only its view is rebuilt.
            mapFragment.setRetainInstance(true);
            // commitAllowingStateLoss commits even after the activity has saved its state,
            // accepting that the add may be lost instead of throwing.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added before the toolbar is set up; the tag lookup keeps repeated
        // onCreate calls from stacking fragments.
        addSignUpFragment();
        setupTitleToolbar(getResources().getString(R.string.member_sign_up), true);
    }

    /**
     * Holds the whole form. As ProgressCallback it receives the SOAP registration result for
     * request code 1001, as ActionListener it gets the dialog button callbacks that finish the
     * activity, and as OnDateSetListener it receives the expiry month and year.
     */
    public static class MemberSignUpFragment extends BaseFragment implements DialogTask.ProgressCallback, ActionListener, DatePickerDialog.OnDateSetListener {

        private View rootView;
        private LinearLayout firstNameLayout;
        private LinearLayout lastNameLayout;
        private LinearLayout billingAddressLayout;
        private LinearLayout contactAddressLayout;
        private LinearLayout cardTypeLayout;
        private LinearLayout cardNumberLayout;
        private LinearLayout securityCodeLayout;
        private LinearLayout expirationLayout;
        private LinearLayout termsLayout;
        private LinearLayout discountCouponLayout;
        private LinearLayout sameContactAddressLayout;
        private LinearLayout memberTermsLayout;
        private LinearLayout cardDetailsLayout;
        private ScrollView scrollView;
        private LinearLayout emailLayout;
        private LinearLayout passwordLayout;
        private CheckBox sameContactCheckBox;
        private EditText firstNameEdit;
        private EditText lastNameEdit;
        private EditText cardNumberEdit;
        private EditText securityCodeEdit;
        private EditText emailEdit;
        private EditText billingAddressEdit;
        private EditText passwordEdit;
        private EditText memberTermsEdit;
        private EditText cardTypeEdit;
        private EditText expiryDateEdit;
        private EditText termsEdit;

        private EditText contactAddressEdit;
        private TextView couponCodeText;
        private TextView discountArrowText;
        private TextView termsArrowText;
        private TextView memberTermsArrowText;

        // Indexed by Order.focusIndex
        private ArrayList<EditText> focusableFields;
        /**
         * Created in submitUpdate and dismissed by updateHandler or onResult; each dismissal sits
         * in a try block, and an exception there is ignored.
         */
        private ProgressDialog progressDialog = null;

        /**
         * These strings cache the trimmed field text; validateForm refreshes them on every submit
         * attempt.
         */
        private String email = "";
        private String password = "";
        private String firstName = "";
        private String lastName = "";
        private String billingAddress = "";
        private String contactAddress = "";
        private String cardType = "";
        private String cardNumber = "";
        private String securityCode = "";
        private String expiryDate = "";
        private String termsText = "";
        /**
         * Base price used for PaymentAmount; onCreateView replaces this default with the "amount"
         * intent extra.
         */
        private double amount = 19.99;
        private String accountType = "GUEST";
        private String statusText = "";
        /**
         * Parsed from order.discount in applyPromoCode. Below 1 with a coupon it selects coupon
         * mode, above 1 without one it selects promo mode, and buildUserXml subtracts it from
         * amount.
         */
        private double discountAmount = 0;
        /**
         * True when order.couponStatus is "1". It hides the billing and card rows, skips their
         * checks in validateForm and leaves the card tags out of the XML.
         */
        private boolean couponApplied = false;
        /**
         * Set once promo text is shown, and chooses the PromoCode tag over CouponCode in
         * buildUserXml.
         */
        private boolean promoApplied = false;
        /**
         * Set in populateFields when the saved course data holds a non-blank email. It hides the
         * email and password rows, skips their checks and sends HandiCap instead of UserName and
         * RegisterPassword for type 2.
         */
        private boolean existingUser = false;
        /**
         * When true, validateForm skips the address and card checks and onSignUpSuccess takes the
         * free-plan branch.
         */
        private boolean freeSignUp = false;
        /**
         * onResult treats the SOAP registration as a success when request.isRegistered() equals
         * this value.
         */
        private boolean expectedRegistration = true;
        /**
         * Loaded in populateFields; buildUserXml copies its email into the order when existingUser
         * is set.
         */
        private CourseData courseData;
        /**
         * Built once in onCreateView by showCardTypeMenu and shown from the click listener.
         */
        private PopupMenu cardTypeMenu;
        /**
         * onDateSet indexes this array with month - 1, so month 1 gives "January".
         */
        private String[] monthNames={"January","February","March","April","May","June","July","August","September","October","November","December"};
        /**
         * One listener serves the rows and their fields and tells them apart by identity. Typed
         * fields get focus and the keyboard. Fields filled from elsewhere hide the keyboard,
         * disable themselves and store focusIndex before opening their screen or picker, so a
         * rebuilt view can refocus them. The stored indexes are positions in focusableFields: 1
         * member terms, 2 billing, 3 contact, 4 card type, 5 expiry, 6 terms.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == firstNameLayout || view == firstNameEdit) {
                    // Clearing every field first leaves the tapped field as the only one holding
                    // focus.
                    clearAllFocus();
                    firstNameEdit.setFocusableInTouchMode(true);
                    firstNameEdit.requestFocus();
                    showKeyboard(firstNameEdit);
                } else if (view == lastNameLayout || view == lastNameEdit) {
                    clearAllFocus();
                    lastNameEdit.setFocusableInTouchMode(true);
                    lastNameEdit.requestFocus();
                    showKeyboard(lastNameEdit);
                } else if (view == discountCouponLayout && !couponApplied) {
                    openCouponCode();
                } else if (view == billingAddressLayout || view == billingAddressEdit) {
                    hideKeyboard(billingAddressEdit);
                    billingAddressEdit.setEnabled(false);
                    AppState.getInstance().getOrder().focusIndex = 2;
                    // Request code 102 marks the billing address. onActivityResult uses it to copy
                    // order.billingAddressText into the field.
                    openBillingAddress(102);
                } else if (view == contactAddressLayout || view == contactAddressEdit) {
                    hideKeyboard(contactAddressEdit);
                    contactAddressEdit.setEnabled(false);
                    contactAddressEdit.requestFocus();
                    AppState.getInstance().getOrder().focusIndex = 3;

                    // The same address screen is reused with request code 104, so the result fills
                    // the contact field from order.contactAddressText.
                    openBillingAddress(104);
                } else if (view == cardTypeLayout || view == cardTypeEdit) {
                    hideKeyboard(cardTypeEdit);
                    cardTypeEdit.setEnabled(false);
                    AppState.getInstance().getOrder().focusIndex = 4;
                    // The menu exists only after onCreateView has run showCardTypeMenu. Dismissing
                    // first closes an open menu before it is shown again.
                    if(cardTypeMenu != null) {
                        cardTypeMenu.dismiss();
                        cardTypeMenu.show();
                    }
                } else if (view == cardNumberLayout) {
                    // The card number and security code rows only raise the keyboard; those fields
                    // have no click listener of their own, so a direct tap on them gets the
                    // default handling.
                    showKeyboard(cardNumberEdit);
                } else if (view == securityCodeLayout) {
                    showKeyboard(securityCodeEdit);
                } else if (view == expirationLayout || view == expiryDateEdit) {
                    hideKeyboard(expiryDateEdit);
                    expiryDateEdit.setEnabled(false);
                    AppState.getInstance().getOrder().focusIndex = 5;
                    showExpiryPicker();
                } else if (view == termsLayout || view == termsEdit) {
                    AppState.getInstance().getOrder().focusIndex = 6;
                    termsEdit.setEnabled(false);
                    hideKeyboard(termsEdit);
                    // The terms screen opens only while no acceptance text is stored in the order;
                    // once terms are accepted, further taps leave them as they are.
                    if (AppState.getInstance().getOrder().termsAccepted.length() == 0) {
                        openTerms();
                    }
                } else if (view == memberTermsLayout || view == memberTermsEdit) {
                    hideKeyboard(memberTermsEdit);
                    memberTermsEdit.setEnabled(false);
                    if (AppState.getInstance().getOrder().termsAccepted.length() == 0) {
                        // The member terms field stores focusIndex 1 only when it actually opens
                        // the terms screen.
                        AppState.getInstance().getOrder().focusIndex = 1;
                        openTerms();
                    }
                } else if (view != discountCouponLayout && view == sameContactCheckBox) {
                    // The checkbox shows or hides the contact address row and writes the choice to
                    // order.sameContactAddress.
                    toggleContactAddress();
                }
            }

        };
        /**
         * Reapplies length filters whenever a field gains or loses focus. The card number is
         * capped at 15 or 16 in both directions, the security code at 3 or 4 only on gaining
         * focus, and the picker-filled fields get 0, which removes every filter. Billing, contact
         * and expiry also store their focusIndex on any focus change.
         */
        private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view == cardNumberEdit && hasFocus == true) {
                    limitCardNumberLength();
                } else if (view == cardNumberEdit && hasFocus == false) {
                    limitCardNumberLength();
                } else if (view == securityCodeEdit && hasFocus == true) {
                    limitSecurityCodeLength();
                } else if (view == billingAddressEdit) {
                    limitInputLength(0, billingAddressEdit);
                    AppState.getInstance().getOrder().focusIndex = 2;
                } else if (view == contactAddressEdit) {
                    limitInputLength(0, contactAddressEdit);
                    AppState.getInstance().getOrder().focusIndex = 3;
                } else if (view == cardTypeEdit) {
                    limitInputLength(0, cardTypeEdit);
                    AppState.getInstance().getOrder().focusIndex = 4;
                } else if (view == expiryDateEdit) {
                    limitInputLength(0, expiryDateEdit);
                    AppState.getInstance().getOrder().focusIndex = 5;
                } else if (view == termsEdit) {
                    limitInputLength(0, termsEdit);
                } else if (view == memberTermsEdit) {
                    limitInputLength(0, memberTermsEdit);
                }
            }
        };

        /**
         * Builds the card type popup anchored on the card type field, but does not show it. The
         * four titles must keep their exact spelling, because "American Express" is compared by
         * string in the length limits and in isValidCardNumber.
         */
        private void showCardTypeMenu(View anchor) {

            cardTypeMenu = new PopupMenu(getActivity(), anchor);
            cardTypeMenu.getMenu().add("Visa");
            cardTypeMenu.getMenu().add("Master Card");
            cardTypeMenu.getMenu().add("American Express");
            cardTypeMenu.getMenu().add("Discover");

            cardTypeMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The chosen title goes both into order.cardType and into the field, and
                    // validateForm later reads it back from the field.
                    AppState.getInstance().getOrder().cardType = item.getTitle().toString();
                    cardTypeEdit.setText(item.getTitle());
                    return false;
                }
            });
        }

        /**
         * Reads the chosen card type from the field. A blank type leaves the card number's filters
         * untouched; "American Express" caps it at 15 characters and any other type, such as
         * "Visa", at 16.
         */
        private void limitCardNumberLength() {
            String mystring = cardTypeEdit.getText().toString();
            if (mystring.trim().length() > 0) {
                int tempstr = mystring.equals("American Express") ? 15 : 16;
                limitInputLength(tempstr, cardNumberEdit);
            }
        }

        /**
         * Caps the security code at 4 characters for "American Express" and at 3 for every other
         * non-blank type; a blank type changes nothing.
         */
        private void limitSecurityCodeLength() {
            String mystring = cardTypeEdit.getText().toString();
            if (mystring.trim().length() > 0) {
                int tempstr = mystring.equals("American Express") ? 4 : 3;
                limitInputLength(tempstr, securityCodeEdit);
            }
        }

        /**
         * Hides the contact address row while the same-address box is checked and shows it
         * otherwise, without touching the order.
         */
        private void updateContactAddressVisibility() {

            if (sameContactCheckBox.isChecked()) {
                contactAddressLayout.setVisibility(View.GONE);

            } else {
                contactAddressLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Forwards the plan type to TaldaTraApp.setValidationResult; the free sign-up path passes
         * 1.
         */
        public static void setPlanType(int type) {
            TaldaTraApp.setValidationResult(type);
        }

        /**
         * Shows the progress dialog, then picks the route from the activity's "type" extra. The
         * intent must carry extras, and a missing "type" reads as 0. Only types 2 and 32 produce
         * user fields in buildUserXml; any other type sends an empty User element.
         */
        private void submitUpdate() {
            progressDialog = CourseUtils.showProgressDialog(getContext(), "Your request is being processed...");
            Bundle bundle = getActivity().getIntent().getExtras();
            int type = bundle.getInt("type");
            // Type 32 is registered through the SOAP request task, the others on a plain thread
            if (type == 32) {
                RegisterMembershipRequest registerMembership = new RegisterMembershipRequest(getActivity());
                registerMembership.setBody(buildUserXml(type));
                SoapRequestProcessor requestProcessor = new SoapRequestProcessor();
                // Request code 1001 comes back in onResult, which dismisses the progress dialog
                // and reports the outcome.
                DialogTask task = new DialogTask(getActivity(), requestProcessor, 1001, this, getChildFragmentManager());
                task.execute(new SoapHandler[]{registerMembership});
            } else {
                // The thread runs updateUserRunnable, which reports back by posting to
                // updateHandler.
                Thread thread = new Thread(updateUserRunnable, "User Update Thread");
                thread.start();
            }

        }

        /**
         * Sets the contact row's visibility and order.sameContactAddress from the checkbox, then
         * applies the same visibility rule again through updateContactAddressVisibility.
         * onCreateView calls it to bring the order flag in line with the restored checkbox.
         */
        private void toggleContactAddress() {

            if (sameContactCheckBox.isChecked()) {
                contactAddressLayout.setVisibility(View.GONE);
                AppState.getInstance().getOrder().sameContactAddress = true;
            } else {
                contactAddressLayout.setVisibility(View.VISIBLE);
                AppState.getInstance().getOrder().sameContactAddress = false;
            }

            updateContactAddressVisibility();
        }

        /**
         * Reads the coupon status and discount that the coupon screen stored in the order. An
         * empty status or discount leaves the current flag or amount as it was. Only two
         * combinations change the form: a coupon with a discount below 1, and no coupon with a
         * discount above 1. Others, such as a coupon with a discount of 5 or a discount of exactly
         * 1, leave the views alone.
         */
        private void applyPromoCode() {
            if (AppState.getInstance().getOrder().couponStatus != null && AppState.getInstance().getOrder().couponStatus.length() > 0) {
                if (AppState.getInstance().getOrder().couponStatus.equals("1"))
                    couponApplied = true;
                else
                    couponApplied = false;
            }
            if (AppState.getInstance().getOrder().discount != null && AppState.getInstance().getOrder().discount.length() > 0) {
                discountAmount = NumberParser.parseDouble(AppState.getInstance().getOrder().discount);
            }
            // Coupon mode hides billing, card and same-address rows and leaves the contact row and
            // terms visible, so the contact address becomes the only address entered.
            if (couponApplied && discountAmount < 1) {
                couponCodeText.setText(R.string.discount_coupon_accepted);
                billingAddressLayout.setVisibility(View.GONE);
                sameContactAddressLayout.setVisibility(View.GONE);
                contactAddressLayout.setVisibility(View.VISIBLE);
                // Because the billing rows are hidden, the contact address is not taken from
                // billing, and validateForm requires it whenever couponApplied is set.
                AppState.getInstance().getOrder().sameContactAddress = false;
                cardTypeLayout.setVisibility(View.GONE);
                cardNumberLayout.setVisibility(View.GONE);
                securityCodeLayout.setVisibility(View.GONE);
                expirationLayout.setVisibility(View.GONE);
                termsLayout.setVisibility(View.VISIBLE);
                sameContactCheckBox.setChecked(true);
                discountArrowText.setVisibility(View.INVISIBLE);
                // Clears the billing address parts in the order; buildUserXml clears them again
                // for coupons before building the XML.
                AppState.getInstance().getOrder().address = "";
                AppState.getInstance().getOrder().suite = "";
                AppState.getInstance().getOrder().country = "";
                AppState.getInstance().getOrder().state = "";
                AppState.getInstance().getOrder().city = "";
                AppState.getInstance().getOrder().zip = "";
                AppState.getInstance().getOrder().phone = "";
                sameContactCheckBox.setChecked(false);
            } else if (!couponApplied && discountAmount > 1) {
                StringBuilder sb = new StringBuilder(512);
                sb.append("PROMO[");
                sb.append(AppState.getInstance().getOrder().couponCode);
                sb.append("]");
                sb.append(" - ");
                sb.append("$");
                // BigDecimal built from the double and set to scale 2 with half-even rounding
                // prints cents, so 7.5 shows as 7.50.
                sb.append(new BigDecimal(discountAmount).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                sb.append(" ");
                sb.append("USD off.");
                discountArrowText.setVisibility(View.VISIBLE);
                couponCodeText.setText(sb);
                promoApplied = true;
            }


        }

        /**
         * Checks only the length. "American Express" passes with 15 characters, and any type,
         * including that one, passes with 16; "Visa" with 15 characters fails.
         */
        private boolean isValidCardNumber(String cardnumber, String cardtype) {
            if (cardtype.equals("American Express") && cardnumber.length() == 15)
                return true;
            else if (cardnumber.length() == 16)
                return true;
            return false;
        }

        /**
         * Copies every trimmed field into the fragment's strings and into the order before any
         * check, so the order holds the latest entries even when validation fails. Checks run in a
         * fixed sequence, and the first failure shows a notice, moves focus to its field and
         * returns false. Email and password are skipped for existing users. Billing and card
         * checks are skipped for coupons or free sign-up, and terms are always required.
         */
        private boolean validateForm() {

            email = emailEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            firstName = firstNameEdit.getText().toString().trim();
            lastName = lastNameEdit.getText().toString().trim();
            billingAddress = billingAddressEdit.getText().toString().trim();
            contactAddress = contactAddressEdit.getText().toString().trim();
            cardType = cardTypeEdit.getText().toString().trim();
            cardNumber = cardNumberEdit.getText().toString().trim();
            securityCode = securityCodeEdit.getText().toString().trim();
            expiryDate = expiryDateEdit.getText().toString().trim();
            termsText = termsEdit.getText().toString().trim();
            AppState.getInstance().getOrder().firstName = firstName;
            AppState.getInstance().getOrder().lastName = lastName;
            AppState.getInstance().getOrder().email = email;
            AppState.getInstance().getOrder().password = password;
            // order.address receives the whole billing field text, which is the
            // order.billingAddressText placed there by populateFields or onActivityResult.
            AppState.getInstance().getOrder().address = billingAddress;
            AppState.getInstance().getOrder().contactAddress = contactAddress;
            AppState.getInstance().getOrder().cardNumber = cardNumber;
            AppState.getInstance().getOrder().cardType = cardType;
            AppState.getInstance().getOrder().cardCode = securityCode;

            if (firstName.equals("")) {

                showErrorDialog(getString(R.string.enter_first_name));
                // Focus changes are wrapped in try blocks, and any exception is ignored, so the
                // method still returns false after showing the notice.
                try {

                    firstNameEdit.setFocusableInTouchMode(true);
                    firstNameEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            if (lastName.equals("")) {

                showErrorDialog(getString(R.string.enter_last_name));
                try {

                    lastNameEdit.setFocusableInTouchMode(true);
                    lastNameEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            if (email.equals("") && !existingUser) {

                showErrorDialog(getString(R.string.tee_it_email_error));
                try {

                    emailEdit.setFocusableInTouchMode(true);
                    emailEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            // Empty email is caught just above, so this branch reports only a malformed address;
            // for example "name@host" fails isValidEmail.
            if (!isValidEmail(email) && !existingUser) {

                showErrorDialog(getString(R.string.tee_it_valid_email_error));
                try {
                    emailEdit.setFocusableInTouchMode(true);
                    emailEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            if (password.equals("") && !existingUser) {

                showErrorDialog(getString(R.string.transfer_it_pwd_error));
                try {
                    passwordEdit.setFocusableInTouchMode(true);
                    passwordEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            if (billingAddress.equals("") && !couponApplied && !freeSignUp) {

                showErrorDialog(getString(R.string.enter_billing_adress));
                try {
                    billingAddressEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            // A contact address is required only when the box is unchecked and the sign-up is not
            // free; checked means the billing parts are copied over in buildUserXml.
            if (!sameContactCheckBox.isChecked() && contactAddress.equals("") && !freeSignUp) {
                showErrorDialog(getString(R.string.enter_contact_adress));
                try {
                    contactAddressEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            if (cardType.equals("") && !couponApplied && !freeSignUp) {

                showErrorDialog(getString(R.string.select_card_type));
                try {
                    cardTypeEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            if (cardNumber.equals("") && !couponApplied && !freeSignUp) {

                showErrorDialog(getString(R.string.enter_card_number));
                try {
                    cardNumberEdit.setFocusableInTouchMode(true);
                    cardNumberEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            // A card number of the wrong length is cleared from the field before focus returns to
            // it.
            if (!isValidCardNumber(cardNumber, cardType) && !couponApplied && !freeSignUp) {

                showErrorDialog(getString(R.string.invalid_card_number));
                try {
                    cardNumberEdit.setText("");
                    cardNumberEdit.setFocusableInTouchMode(true);
                    cardNumberEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            if (securityCode.equals("") && !couponApplied && !freeSignUp) {

                showErrorDialog(getString(R.string.enter_cvb_csc_code));
                try {

                    securityCodeEdit.setFocusableInTouchMode(true);
                    securityCodeEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            // The expiry is checked through the field's display text; the value actually sent is
            // order.cardExpiry, set at the same time in onDateSet.
            if (expiryDate.equals("") && !couponApplied && !freeSignUp) {

                showErrorDialog(getString(R.string.select_expire_date));
                try {

                    expiryDateEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            // In coupon mode the billing row is hidden and the same-address box is left unchecked,
            // so this check makes the contact address required.
            if (contactAddress.equals("") && couponApplied && !freeSignUp) {

                showErrorDialog(getString(R.string.enter_contact_adress));
                try {

                    contactAddressEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }
            // Terms are required in every mode; the field holds order.termsAccepted once the terms
            // screen returns.
            if (termsText.equals("")) {

                showErrorDialog(getString(R.string.terms_condition_accept));
                try {
                    termsEdit.requestFocus();
                } catch (Exception ex) {
                }
                return false;
            }

            return true;
        }

        /**
         * Clears focus from every text field on the form.
         */
        private void clearAllFocus() {

            firstNameEdit.clearFocus();
            lastNameEdit.clearFocus();
            emailEdit.clearFocus();
            passwordEdit.clearFocus();
            termsEdit.clearFocus();
            cardTypeEdit.clearFocus();
            billingAddressEdit.clearFocus();
            memberTermsEdit.clearFocus();
            cardNumberEdit.clearFocus();
            securityCodeEdit.clearFocus();
            expiryDateEdit.clearFocus();
            contactAddressEdit.clearFocus();
        }

        /**
         * Restores the form from the shared order, which outlives the sub-screens and view
         * rebuilds, and takes the email from the user profile. Terms arrows are hidden once terms
         * are accepted, and the expiry is filled only when text exists. Saved course data decides
         * existingUser and supplies the handicap. It ends with applyPromoCode, so a coupon or
         * promo accepted earlier reapplies its layout to the fresh views.
         */
        private void populateFields() {
            String email = AppState.getInstance().getUserProfile().email;
            AppState.getInstance().getOrder().email = AppState.getInstance().getUserProfile().email;
            emailEdit.setText(email);
            passwordEdit.setText(AppState.getInstance().getOrder().password);
            firstNameEdit.setText(AppState.getInstance().getOrder().firstName);
            lastNameEdit.setText(AppState.getInstance().getOrder().lastName);
            billingAddressEdit.setText(AppState.getInstance().getOrder().billingAddressText);
            contactAddressEdit.setText(AppState.getInstance().getOrder().contactAddressText);
            cardNumberEdit.setText(AppState.getInstance().getOrder().cardNumber);
            securityCodeEdit.setText(AppState.getInstance().getOrder().cardCode);
            cardTypeEdit.setText(AppState.getInstance().getOrder().cardType);
            termsEdit.setText(AppState.getInstance().getOrder().termsAccepted);
            memberTermsEdit.setText(AppState.getInstance().getOrder().termsAccepted);
            if (AppState.getInstance().getOrder().termsAccepted != null && AppState.getInstance().getOrder().termsAccepted.trim().length() > 0) {
                termsArrowText.setVisibility(View.INVISIBLE);
                memberTermsArrowText.setVisibility(View.INVISIBLE);
            }

            if (AppState.getInstance().getOrder().expiryText != null && AppState.getInstance().getOrder().expiryText.length() > 0) {
                expiryDateEdit.setText(AppState.getInstance().getOrder().expiryText);
            }

            // Overrides the checked default set in bindViews with the stored choice, and the
            // contact row follows it.
            if (AppState.getInstance().getOrder().sameContactAddress)
                sameContactCheckBox.setChecked(true);
            else
                sameContactCheckBox.setChecked(false);
            contactAddressLayout.setVisibility(AppState.getInstance().getOrder().sameContactAddress ? View.GONE : View.VISIBLE);

            courseData = TaldaTraApp.getInstance().getCourseData(getContext());
            if (courseData != null) {
                String email1 = courseData.email;
                String handicap1 = String.valueOf(courseData.handicap);
                if (email1.trim() != null && email1.trim().length() > 0)
                    existingUser = true;
                // Existing users already have an account email, so the email and password rows are
                // hidden and their checks skipped.
                emailLayout.setVisibility(existingUser ? View.GONE : View.VISIBLE);
                passwordLayout.setVisibility(existingUser ? View.GONE : View.VISIBLE);
                if (handicap1.trim() != null && handicap1.trim().length() > 0) {
                    // The handicap stored here is sent as HandiCap for existing users of type 2.
                    AppState.getInstance().getOrder().handicap = handicap1;
                }
            }
            applyPromoCode();


        }

        /**
         * Finds every view and attaches the shared click and focus listeners. Picker-filled fields
         * get TYPE_NULL, so the keyboard cannot type into them and their text comes only from
         * sub-screens and pickers. focusableFields fixes the indexes 0 email, 1 member terms, 2
         * billing, 3 contact, 4 card type, 5 expiry, 6 terms, 7 password. Reordering it changes
         * which field each stored focusIndex refocuses.
         */
        private void bindViews(View parent) {
            firstNameLayout = (LinearLayout) parent.findViewById(R.id.lnfirstname);
            firstNameLayout.setOnClickListener(clickListener);
            lastNameLayout = (LinearLayout) parent.findViewById(R.id.lnlastname);
            lastNameLayout.setOnClickListener(clickListener);
            billingAddressLayout = (LinearLayout) parent.findViewById(R.id.lnbllingaddress);
            billingAddressLayout.setOnClickListener(clickListener);
            contactAddressLayout = (LinearLayout) parent.findViewById(R.id.lncontactaddress);
            contactAddressLayout.setOnClickListener(clickListener);
            cardTypeLayout = (LinearLayout) parent.findViewById(R.id.lncardtype);
            cardTypeLayout.setOnClickListener(clickListener);
            cardNumberLayout = (LinearLayout) parent.findViewById(R.id.lncardnumber);
            cardNumberLayout.setOnClickListener(clickListener);
            securityCodeLayout = (LinearLayout) parent.findViewById(R.id.lncvscsc);
            securityCodeLayout.setOnClickListener(clickListener);
            expirationLayout = (LinearLayout) parent.findViewById(R.id.lnexpiration);
            expirationLayout.setOnClickListener(clickListener);
            termsLayout = (LinearLayout) parent.findViewById(R.id.lntermsandcond);
            termsLayout.setOnClickListener(clickListener);
            discountCouponLayout = (LinearLayout) parent.findViewById(R.id.lndiscountcoupn);
            discountCouponLayout.setOnClickListener(clickListener);
            sameContactAddressLayout = (LinearLayout) parent.findViewById(R.id.lnusesamecontactadrs);

            cardDetailsLayout = (LinearLayout) parent.findViewById(R.id.lncarddetails);
            scrollView = (ScrollView) parent.findViewById(R.id.scrtsheet);
            memberTermsLayout = (LinearLayout) parent.findViewById(R.id.lnmembertermsandcond);
            memberTermsLayout.setOnClickListener(clickListener);
            emailLayout = (LinearLayout) parent.findViewById(R.id.lnemail);
            passwordLayout = (LinearLayout) parent.findViewById(R.id.lnpwd);
            passwordLayout.setOnClickListener(clickListener);
            sameContactCheckBox = (CheckBox) parent.findViewById(R.id.toggle_use_samecontact);
            sameContactCheckBox.setOnClickListener(clickListener);
            // Checked by default here; populateFields then replaces this with
            // order.sameContactAddress.
            sameContactCheckBox.setChecked(true);
            firstNameEdit = (EditText) parent.findViewById(R.id.edtfirstname);
            lastNameEdit = (EditText) parent.findViewById(R.id.edtlstname);
            contactAddressEdit = (EditText) parent.findViewById(R.id.edtblngcntataddress);
            contactAddressEdit.setOnClickListener(clickListener);
            cardTypeEdit = (EditText) parent.findViewById(R.id.edtcardType);
            cardTypeEdit.setOnClickListener(clickListener);
            expiryDateEdit = (EditText) parent.findViewById(R.id.edtexpirdate);
            expiryDateEdit.setOnClickListener(clickListener);
            cardNumberEdit = (EditText) parent.findViewById(R.id.edtcardnumber);
            securityCodeEdit = (EditText) parent.findViewById(R.id.edtcvscsc);
            emailEdit = (EditText) parent.findViewById(R.id.edtemail);
            emailEdit.setOnClickListener(clickListener);
            passwordEdit = (EditText) parent.findViewById(R.id.edtemailpwd);
            // The transformation method masks the password as it is typed.
            passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
            passwordEdit.setOnClickListener(clickListener);
            termsArrowText = (TextView) parent.findViewById(R.id.txttermcndarrow);
            memberTermsArrowText = (TextView) parent.findViewById(R.id.txtnewmember_termcndarrow);

            discountArrowText = (TextView) parent.findViewById(R.id.txtdiscountarrow);
            couponCodeText = (TextView) parent.findViewById(R.id.txtcouponcode);
            billingAddressEdit = (EditText) parent.findViewById(R.id.edtblngadrs);
            billingAddressEdit.setOnClickListener(clickListener);
            memberTermsEdit = (EditText) parent.findViewById(R.id.edtmember_termscondition);
            memberTermsEdit.setOnClickListener(clickListener);
            termsEdit = (EditText) parent.findViewById(R.id.edttermscondition);
            termsEdit.setOnClickListener(clickListener);
            firstNameEdit.setOnFocusChangeListener(focusChangeListener);
            lastNameEdit.setOnFocusChangeListener(focusChangeListener);
            passwordEdit.setOnFocusChangeListener(focusChangeListener);
            emailEdit.setOnFocusChangeListener(focusChangeListener);
            billingAddressEdit.setOnFocusChangeListener(focusChangeListener);
            termsEdit.setOnFocusChangeListener(focusChangeListener);
            memberTermsEdit.setOnFocusChangeListener(focusChangeListener);
            contactAddressEdit.setOnFocusChangeListener(focusChangeListener);
            expiryDateEdit.setOnFocusChangeListener(focusChangeListener);
            cardNumberEdit.setOnFocusChangeListener(focusChangeListener);
            securityCodeEdit.setOnFocusChangeListener(focusChangeListener);
            focusableFields = new ArrayList<EditText>();
            focusableFields.add(emailEdit);
            focusableFields.add(memberTermsEdit);
            focusableFields.add(billingAddressEdit);
            focusableFields.add(contactAddressEdit);
            focusableFields.add(cardTypeEdit);
            focusableFields.add(expiryDateEdit);
            focusableFields.add(termsEdit);
            focusableFields.add(passwordEdit);
            billingAddressEdit.setInputType(InputType.TYPE_NULL);
            cardTypeEdit.setInputType(InputType.TYPE_NULL);
            contactAddressEdit.setInputType(InputType.TYPE_NULL);
            termsEdit.setInputType(InputType.TYPE_NULL);
            memberTermsEdit.setInputType(InputType.TYPE_NULL);
            expiryDateEdit.setInputType(InputType.TYPE_NULL);
        }

        /**
         * The no-argument Handler binds to the looper of the thread that creates the fragment, the
         * main thread here, so handleMessage can touch views and show dialogs. arg1 carries 1 for
         * success and 0 for failure.
         */
        private Handler updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {

                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                if (msg.arg1 == 0) {
                    // On failure the service's status message is shown, or the generic failure
                    // string when that message is null or empty.
                    String errorString = GolfService.getStatusMessage();
                    if (errorString == null || errorString.length() <= 0) {
                        errorString = getString(R.string.user_registration_failed);
                    }

                    showErrorDialog(errorString);
                } else {
                    CourseData data = TaldaTraApp.getInstance().getCourseData(getContext());
                    data.syncState = 0;
                    // First and last name are joined with no separator, so "Ann" and "Lee" give
                    // "AnnLee".
                    data.fullName = AppState.getInstance().getOrder().firstName + AppState.getInstance().getOrder().lastName;
                    data.phone = AppState.getInstance().getOrder().phone;
                    AppState.getInstance().getSessionInfo().championStatus = "1";
                    TaldaTraApp.getInstance().saveCourseData(data, getContext());
                    onSignUpSuccess();
                }
            }
        };
        /**
         * Runs on the background thread started by submitUpdate. Any exception during registration
         * is swallowed, leaving registered false and skipping the later steps. The message to
         * updateHandler is always sent, and the total is reset to 0 before it.
         */
        private final Runnable updateUserRunnable = new Runnable() {
            @Override
            public void run() {

                Bundle bundle = getActivity().getIntent().getExtras();
                int type = bundle.getInt("type");
                String user = buildUserXml(type);

                boolean registered = false;
                try {
                    Account acc = new Account();
                    registered = GolfService.registerUser(getContext(), user, acc);
                    // The session ids are replaced only when the returned registrationId parses to a
                    // positive number. A failed call keeps the previous session.
                    if (NumberParser.parseInt(acc.registrationId) > 0) {

                        AppState.getInstance().getSessionInfo().regId = acc.registrationId;
                        AppState.getInstance().getSessionInfo().userToken = acc.userToken;
                        AppState.getInstance().getSessionInfo().sessionId = acc.sessionId;
                    }
                    UserProfile profile = AppState.getInstance().getUserProfile();
                    if (profile == null) {
                        profile = new UserProfile();
                    }
                    // The profile takes the untrimmed field text, unlike the trimmed values in the
                    // order.
                    profile.firstName = firstNameEdit.getText().toString();
                    profile.lastName = lastNameEdit.getText().toString();
                    AppState.getInstance().setUserProfile(profile);

                    // The parsed registration id is also stored as the selected index, even when
                    // the call failed and no session ids were replaced.
                    AppState.getInstance().setSelectedIndex(NumberParser.parseInt(acc.registrationId));

                } catch (Exception err) {
                }
                Message msg = new Message();
                msg.arg1 = registered ? 1 : 0;
                AppState.getInstance().setTotal(0);
                updateHandler.sendMessage(msg);
            }
        };

        /**
         * Escapes the three characters that would break element text; quotes are left as they are.
         * A null value becomes the four-letter text "null".
         */
        private static String escapeXml(String value) {
            if (value == null) {
                return "null";
            }
            // The ampersand must be replaced first. If it came later, the "&lt;" produced for "<"
            // would become "&amp;lt;". For example, "A&B<C" becomes "A&amp;B&lt;C".
            return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        /**
         * Updates the order before building. An existing user's email comes from course data, a
         * checked box copies billing parts into contact parts, a coupon clears the billing parts
         * and takes the contact phone, and a null coupon code becomes "". Because the copy runs
         * before the clear, contact parts keep the billing values. Type 2 and type 32 differ in
         * tag order, account tags and subscription tag, and any other type gives an empty User
         * element.
         */
        private String buildUserXml(int type) {
            if (existingUser) {
                AppState.getInstance().getOrder().email = courseData.email;
            }
            if (sameContactCheckBox.isChecked()) {
                AppState.getInstance().getOrder().contactAddress = AppState.getInstance().getOrder().address;
                AppState.getInstance().getOrder().contactSuite = AppState.getInstance().getOrder().suite;
                AppState.getInstance().getOrder().contactCountry = AppState.getInstance().getOrder().country;
                AppState.getInstance().getOrder().contactState = AppState.getInstance().getOrder().state;
                AppState.getInstance().getOrder().contactCity = AppState.getInstance().getOrder().city;
                AppState.getInstance().getOrder().contactZip = AppState.getInstance().getOrder().zip;
                AppState.getInstance().getOrder().contactPhone = AppState.getInstance().getOrder().phone;
            }
            if (couponApplied) {
                AppState.getInstance().getOrder().address = "";
                AppState.getInstance().getOrder().suite = "";
                AppState.getInstance().getOrder().country = "";
                AppState.getInstance().getOrder().state = "";
                AppState.getInstance().getOrder().city = "";
                AppState.getInstance().getOrder().zip = "";
                AppState.getInstance().getOrder().phone = "";
                // Phone is first cleared with the other billing parts and then set to the contact
                // phone, so the Phone tag repeats ContactPhone in coupon mode.
                AppState.getInstance().getOrder().phone = AppState.getInstance().getOrder().contactPhone;

            }
            if (AppState.getInstance().getOrder().couponCode == null) {
                AppState.getInstance().getOrder().couponCode = "";
            }
            StringBuilder userXML = new StringBuilder(256);

            userXML.append("<userDetailsXML>");
            userXML.append("<User>");
            int subType = 2;
            if (type == 2) {
                userXML.append("<FirstName>" + escapeXml(AppState.getInstance().getOrder().firstName) + "</FirstName>");
                userXML.append("<LastName>" + escapeXml(AppState.getInstance().getOrder().lastName) + "</LastName>");
                // PromoCode wins when both flags are set; with neither flag, no code tag is
                // written.
                if (promoApplied) {

                    userXML.append("<PromoCode>");
                    userXML.append(escapeXml(AppState.getInstance().getOrder().couponCode));
                    userXML.append("</PromoCode>");
                } else if (couponApplied) {
                    userXML.append("<CouponCode>");
                    userXML.append(escapeXml(AppState.getInstance().getOrder().couponCode));
                    userXML.append("</CouponCode>");
                }
                if (!existingUser) {

                    userXML.append("<UserName>" + escapeXml(AppState.getInstance().getOrder().email) + "</UserName>");
                    userXML.append("<RegisterPassword>" + escapeXml(AppState.getInstance().getOrder().password) + "</RegisterPassword>");
                } else {
                    // The handicap is parsed as a double and truncated toward zero by intValue, so
                    // "12.7" sends 12 and "-2.5" sends -2.
                    userXML.append("<HandiCap>" + Double.valueOf(NumberParser.parseDouble(AppState.getInstance().getOrder().handicap)).intValue() + "</HandiCap>");
                }
                userXML.append("<Email>" + escapeXml(AppState.getInstance().getOrder().email) + "</Email>");
                userXML.append("<DeviceType>" + DeviceInfo.getDeviceType() + "</DeviceType>");
                userXML.append("<Address>" + escapeXml(AppState.getInstance().getOrder().address) + "</Address>");
                userXML.append("<Suite>" + escapeXml(AppState.getInstance().getOrder().suite) + "</Suite>");
                userXML.append("<Country>" + escapeXml(AppState.getInstance().getOrder().country) + "</Country>");
                userXML.append("<State>" + escapeXml(AppState.getInstance().getOrder().state) + "</State>");
                userXML.append("<City>" + escapeXml(AppState.getInstance().getOrder().city) + "</City>");
                userXML.append("<Zip>" + escapeXml(AppState.getInstance().getOrder().zip) + "</Zip>");
                userXML.append("<Phone>" + escapeXml(AppState.getInstance().getOrder().phone) + "</Phone>");
                // HasContactAddr is the inverse of the same-address box: true means a separate
                // contact address was entered.
                userXML.append("<HasContactAddr>" + !sameContactCheckBox.isChecked() + "</HasContactAddr>");
                userXML.append("<ContactAddress>" + escapeXml(AppState.getInstance().getOrder().contactAddress) + "</ContactAddress>");
                userXML.append("<ContactSuite>" + escapeXml(AppState.getInstance().getOrder().contactSuite) + "</ContactSuite>");
                userXML.append("<ContactCountry>" + escapeXml(AppState.getInstance().getOrder().contactCountry) + "</ContactCountry>");
                userXML.append("<ContactState>" + escapeXml(AppState.getInstance().getOrder().contactState) + "</ContactState>");
                userXML.append("<ContactCity>" + escapeXml(AppState.getInstance().getOrder().contactCity) + "</ContactCity>");
                userXML.append("<ContactZip>" + escapeXml(AppState.getInstance().getOrder().contactZip) + "</ContactZip>");
                userXML.append("<ContactPhone>" + escapeXml(AppState.getInstance().getOrder().contactPhone) + "</ContactPhone>");

                // Card tags are left out in coupon mode; CcExpiry is the "year-month" text from
                // onDateSet.
                if (!couponApplied) {
                    userXML.append("<CcType>" + escapeXml(AppState.getInstance().getOrder().cardType) + "</CcType>");
                    userXML.append("<CcNumber>" + escapeXml(AppState.getInstance().getOrder().cardNumber) + "</CcNumber>");
                    userXML.append("<CcCode>" + escapeXml(AppState.getInstance().getOrder().cardCode) + "</CcCode>");
                    userXML.append("<CcExpiry>" + escapeXml(AppState.getInstance().getOrder().cardExpiry) + "</CcExpiry>");
                }

                // With any positive discount the amount minus the discount is sent as a double,
                // for example 19.99 minus 5. With a zero discount and no coupon the full amount is
                // sent, and a coupon with no positive discount sends no PaymentAmount.
                if (discountAmount > 0) {
                    userXML.append("<PaymentAmount>").append(amount - discountAmount).append("</PaymentAmount>");
                } else if (!couponApplied && discountAmount < 1)
                    userXML.append("<PaymentAmount>").append(amount).append("</PaymentAmount>");
                // GLX_SubscriptionType is 1 when AppState reports dirty and 2 otherwise.
                if (AppState.getInstance().isDirty())
                    subType = 1;
                userXML.append("<GLX_SubscriptionType>").append(subType).append("</GLX_SubscriptionType>");
            } else if (type == 32) {
                // The type 32 layout puts the code tag first and has no UserName, RegisterPassword
                // or HandiCap.
                if (promoApplied) {

                    userXML.append("<PromoCode>");
                    userXML.append(escapeXml(AppState.getInstance().getOrder().couponCode));
                    userXML.append("</PromoCode>");
                } else if (couponApplied) {
                    userXML.append("<CouponCode>");
                    userXML.append(escapeXml(AppState.getInstance().getOrder().couponCode));
                    userXML.append("</CouponCode>");
                }
                userXML.append("<FirstName>" + escapeXml(AppState.getInstance().getOrder().firstName) + "</FirstName>");
                userXML.append("<LastName>" + escapeXml(AppState.getInstance().getOrder().lastName) + "</LastName>");
                userXML.append("<Email>" + escapeXml(AppState.getInstance().getOrder().email) + "</Email>");
                userXML.append("<DeviceType>" + DeviceInfo.getDeviceType() + "</DeviceType>");
                userXML.append("<Address>" + escapeXml(AppState.getInstance().getOrder().address) + "</Address>");
                userXML.append("<Suite>" + escapeXml(AppState.getInstance().getOrder().suite) + "</Suite>");
                userXML.append("<Country>" + escapeXml(AppState.getInstance().getOrder().country) + "</Country>");
                userXML.append("<State>" + escapeXml(AppState.getInstance().getOrder().state) + "</State>");
                userXML.append("<City>" + escapeXml(AppState.getInstance().getOrder().city) + "</City>");
                userXML.append("<Zip>" + escapeXml(AppState.getInstance().getOrder().zip) + "</Zip>");
                userXML.append("<Phone>" + escapeXml(AppState.getInstance().getOrder().phone) + "</Phone>");
                userXML.append("<HasContactAddr>" + !sameContactCheckBox.isChecked() + "</HasContactAddr>");
                userXML.append("<ContactAddress>" + escapeXml(AppState.getInstance().getOrder().contactAddress) + "</ContactAddress>");
                userXML.append("<ContactSuite>" + escapeXml(AppState.getInstance().getOrder().contactSuite) + "</ContactSuite>");
                userXML.append("<ContactCountry>" + escapeXml(AppState.getInstance().getOrder().contactCountry) + "</ContactCountry>");
                userXML.append("<ContactState>" + escapeXml(AppState.getInstance().getOrder().contactState) + "</ContactState>");
                userXML.append("<ContactCity>" + escapeXml(AppState.getInstance().getOrder().contactCity) + "</ContactCity>");
                userXML.append("<ContactZip>" + escapeXml(AppState.getInstance().getOrder().contactZip) + "</ContactZip>");
                userXML.append("<ContactPhone>" + escapeXml(AppState.getInstance().getOrder().contactPhone) + "</ContactPhone>");
                if (!couponApplied) {
                    userXML.append("<CcType>" + escapeXml(AppState.getInstance().getOrder().cardType) + "</CcType>");
                    userXML.append("<CcNumber>" + escapeXml(AppState.getInstance().getOrder().cardNumber) + "</CcNumber>");
                    userXML.append("<CcCode>" + escapeXml(AppState.getInstance().getOrder().cardCode) + "</CcCode>");
                    userXML.append("<CcExpiry>" + escapeXml(AppState.getInstance().getOrder().cardExpiry) + "</CcExpiry>");
                }
                if (discountAmount > 0) {
                    userXML.append("<PaymentAmount>").append(amount - discountAmount).append("</PaymentAmount>");
                } else if (!couponApplied && discountAmount < 1)
                    userXML.append("<PaymentAmount>").append(amount).append("</PaymentAmount>");
                // GD_SubscriptionType is 1 when AppState reports confirmed and 2 otherwise.
                subType = 2;
                if (AppState.getInstance().isConfirmed())
                    subType = 1;
                userXML.append("<GD_SubscriptionType>").append(subType).append("</GD_SubscriptionType>");
            }
            userXML.append("</User>");
            userXML.append("</userDetailsXML>");

            return userXML.toString();
        }

        /**
         * Request code 100 is handled in onActivityResult, which reapplies the coupon or promo
         * state.
         */
        private void openCouponCode() {
            Intent intent = new Intent(getActivity(), CouponCodeActivity.class);
            startActivityForResult(intent, 100);
        }

        /**
         * The request code also travels as an extra, so the one address screen knows whether it
         * fills billing (102) or contact (104).
         */
        private void openBillingAddress(int requestCode) {
            Intent intent = new Intent(getActivity(), BillingAddressActivity.class);
            intent.putExtra("requestCode", requestCode);
            startActivityForResult(intent, requestCode);
        }

        /**
         * The fragment is the date listener, so the picked month and year arrive in onDateSet.
         */
        private void showExpiryPicker() {
            DatePickerFragment2 date = new DatePickerFragment2();
            date.setOnDateSetListener(this);
            date.show(getParentFragmentManager(), "MonthYearPickerDialog");
        }

        /**
         * The free path switches to the free membership type, clears champion status, saves course
         * data with the field email, and replaces the order with a fresh one; it shows no dialog.
         * The paid path marks the session as champion, sets IsChamp to 1 on every Game row,
         * broadcasts "upgraded_to_champion" locally, and shows a dialog whose positive button
         * finishes the activity.
         */
        private void onSignUpSuccess() {

            if (freeSignUp) {
                AppState.getInstance().getSessionInfo().gdMembershipType = 2;
                AppState.getInstance().getSessionInfo().championStatus = "0";
                setPlanType(1);
                AppState.getInstance().setPaused(false);
                CourseData data = TaldaTraApp.getInstance().getCourseData(getContext());
                data.loginState = 0;
                data.email = emailEdit.getText().toString();
                data.trialState = 0;
                TaldaTraApp.getInstance().saveCourseData(data, getActivity());
                resetSignUpSession();
                AppState.getInstance().getUserProfile().pendingStatus = "0";
            } else {
                AppState.getInstance().getSessionInfo().championStatus = "1";
                AppState.getInstance().getSessionInfo().trialActive = false;
                AppState.getInstance().getSessionInfo().upgradeState = 1;
                AppState.getInstance().setPaused(false);

                try {
                    // Any exception from the update is ignored, so the broadcast and dialog still
                    // follow.
                    TaldaTraApp.database.execSQL("update Game set " + " IsChamp = " + 1);
                } catch (Exception e) {
                }
                Intent intent = new Intent("upgraded_to_champion");

                LocalBroadcast.getInstance(getActivity()).sendBroadcast(intent);

                DialogHelper.showMessageWithCallback(getActivity(), getResources().getString(R.string.champion_success_dialog), this);

            }


        }

        /**
         * Request code 105 copies order.termsAccepted into the terms field on return.
         */
        private void openTerms() {
            Intent intent = new Intent(getActivity(), TermsAndConditionActivity.class);

            startActivityForResult(intent, 105);

        }

        protected boolean isValidEmail(String email) {
            // The whole string must match, because matches() is used and CASE_INSENSITIVE allows
            // lower case. The part after the last dot must be at least 2 letters.
            String pattern = "\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b";
            Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(email);
            return m.matches();
        }

        /**
         * Each request code reads the value its screen wrote into the shared order; a result other
         * than RESULT_OK leaves the fields unchanged.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {


                emailEdit.setText(AppState.getInstance().getOrder().email);
            } else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {

                termsEdit.setText(AppState.getInstance().getOrder().termsAccepted);
            } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {

                billingAddressEdit.setText(AppState.getInstance().getOrder().billingAddressText);
            } else if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
                contactAddressEdit.setText(AppState.getInstance().getOrder().contactAddressText);
            } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                // applyPromoCode runs first. When it accepted a coupon, the coupon layout is
                // already in place and the method stops.
                applyPromoCode();
                if (couponApplied) {
                    return;
                }
                // Otherwise promo text is built for any discount, including one below 1 that
                // applyPromoCode would not display, so a discount of 0.5 shows "$0.50 USD off."
                // and sets promoApplied.
                StringBuilder sb = new StringBuilder(512);
                sb.append("PROMO[");
                sb.append(AppState.getInstance().getOrder().couponCode);
                sb.append("]");
                sb.append(" - ");
                sb.append("$");
                sb.append(new BigDecimal(discountAmount).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                sb.append(" ");
                sb.append("USD off.");
                discountArrowText.setVisibility(View.VISIBLE);
                couponCodeText.setText(sb);
                promoApplied = true;
            }
        }

        /**
         * Returns no progress message for any request code.
         */
        @Override
        public String getProgressMessage(int requestCode) {

            return null;
        }

        /**
         * The step order matters: views are bound before populateFields fills them, focus is
         * cleared before the stored focusIndex is restored, and toggleContactAddress runs after
         * the checkbox has its stored state. A focusIndex of -1 means no field. Any other value
         * must be 0 to 7 or the list lookup throws. The amount extra reads as 0.0 when absent.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_member_signup, container, false);
            setHasOptionsMenu(true);
            bindViews(rootView);
            populateFields();
            clearAllFocus();
            if (AppState.getInstance().getOrder().focusIndex > -1) {
                EditText ed = focusableFields.get(AppState.getInstance().getOrder().focusIndex);
                ed.setFocusable(true);
                ed.setFocusableInTouchMode(true);
                ed.requestFocus();
            }
            showCardTypeMenu(cardTypeEdit);
            toggleContactAddress();
            amount = getActivity().getIntent().getExtras().getDouble("amount");
            return rootView;

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The done item validates first, and only a fully valid form is submitted; the item is
            // passed to the superclass either way.
            if (item.getItemId() == R.id.action_done) {
                if (validateForm()) {
                    submitUpdate();
                }
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onResume() {
            super.onResume();
        }


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfyr, int dayOfMnth) {
            // monthOfyr is treated as 1 to 12 and indexes the zero-based monthNames. A value of 0
            // would index -1 and throw. DatePickerFragment2 passes 0 as year and the picked year
            // in dayOfMnth, so month 3 of 2027 gives expiryText "2027, March" and cardExpiry
            // "2027-3".
            AppState.getInstance().getOrder().expiryText = dayOfMnth+ ", " + monthNames[monthOfyr - 1];
            // cardExpiry is the value sent as CcExpiry, while expiryText is only shown in the
            // field and restored by populateFields.
            AppState.getInstance().getOrder().cardExpiry = dayOfMnth + "-" + monthOfyr;
            expiryDateEdit.setText(AppState.getInstance().getOrder().expiryText);
        }

        @Override
        public void onDialogNegative(DialogType type) {
            // Not used in this screen
        }
        @Override
        public void onDialogItemSelected(DialogType type, int buttonId) {
            // Not used here
        }

        /**
         * Both success dialogs call back here. isAdded avoids calling finish through a fragment
         * that is no longer attached to its activity.
         */
        @Override
        public void onDialogPositive(DialogType type, String inputText) {
            if (isAdded()) {
                getActivity().finish();
            }
        }
        /**
         * Replaces the shared order with a new Order, so the next sign-up starts from that order's
         * defaults.
         */
        public void resetSignUpSession() {
            AppState.getInstance().setOrder(null);
            AppState.getInstance().setOrder(new Order());
        }
        /**
         * This replaces every filter already on the field with a single length filter; a length
         * of 0 (the fields that sub-screens and pickers fill) leaves the field without a limit.
         */
        protected void limitInputLength(int length, EditText ed) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(length);
            ed.setFilters(length > 0 ? FilterArray : new InputFilter[0]);
        }

        /**
         * Every validation and registration error is shown as a notice dialog through
         * DialogHelper.
         */
        public void showErrorDialog(String msg)
        {
            DialogHelper.showNotice(getActivity(), msg);
        }

        /**
         * Handles only request code 1001 and ignores any other code. An empty description from the
         * request falls back to the network error string.
         */
        @Override
        public void onResult(int requestCode, SoapHandler object) {

            switch (requestCode) {
                case 1001:
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {

                    }
                    RegisterMembershipRequest request = (RegisterMembershipRequest) object;
                    if (request.isRegistered() == expectedRegistration) {
                        DialogHelper.showMessageWithCallback(getActivity(), getResources().getString(R.string.gd_success_dialog), this);
                    } else {
                        String errorText = request.getDescription();
                        if(!(errorText.length() > 0))
                            errorText = getString(R.string.network_error);
                        try {
                            DialogHelper.showNotice(getActivity(),errorText);
                        }
                        catch(Exception ex)
                        {}
                    }

                    break;
            }
        }

        /**
         * The field takes focus before the soft keyboard is hidden for its window.
         */
        @Override
        protected void hideKeyboard(final EditText editText) {
            editText.requestFocus();
            editText.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        /**
         * SHOW_FORCED raises the keyboard even without an explicit user request, and it stays up
         * until it is explicitly hidden.
         */
        @Override
        protected void showKeyboard(final EditText editText) {
            editText.requestFocus();
            editText.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }


    }
}
