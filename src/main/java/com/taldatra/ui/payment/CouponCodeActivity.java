/*
 * Lets the user enter a coupon code and have it validated by a remote service. The activity adds a
 * retained CouponCodeFragment and sets the title. On Done the fragment trims the code and rejects
 * an empty one with an alert; otherwise it shows a progress dialog and runs the check on a
 * background thread. That thread posts 1 or 0 to a main-thread Handler, which finishes with
 * RESULT_OK on success or shows the service's status message on failure. onResult handles a
 * ValidateCouponRequest result of type 1001 through DialogTask.ProgressCallback in a similar way.
 */
package com.taldatra.ui.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.BaseFragment;
import ui.ToolbarActivity;
import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.ui.R;
import app.fennevo.membership.ValidateCouponRequest;
import app.export.GolfService;
import app.soap.SoapHandler;
import app.tasks.DialogTask;
import app.util.CourseUtils;
import app.util.DialogHelper;

public class CouponCodeActivity extends ToolbarActivity {

    /**
     * The tag lookup means a re-created activity reuses the retained fragment instead of adding a
     * duplicate.
     */
    private void addFragment() {

        FragmentManager fm = getSupportFragmentManager();
        CouponCodeFragment fragment = (CouponCodeFragment)
                fm.findFragmentByTag("coupon_code_fragment");
        FragmentTransaction trans = fm.beginTransaction();

        if (fragment == null) {
            fragment = new CouponCodeFragment();

            trans.add(R.id.flFragmentContainer, fragment, "coupon_code_fragment");
            fragment.setRetainInstance(true);
            trans.commit();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addFragment();
        setupTitleToolbar(getResources().getString(R.string.coupon_code), true);
    }

    public static class CouponCodeFragment extends BaseFragment
            implements View.OnClickListener, DialogTask.ProgressCallback {

        private CustomEditText couponEdit;

        private ProgressDialog progressDialog9;
        private String couponCode;

        /**
         * The value that ValidateCouponRequest.isValid must equal in onResult for the coupon to
         * count as accepted.
         */
        private boolean succeeded = true;
        /**
         * Runs on the worker thread: it wraps the code in a couponCode element and calls the
         * service. Any exception leaves bSuccess false, so it is reported like a rejected coupon.
         */
        private final Runnable submitTask = new Runnable() {

            @Override
            public void run() {
                StringBuilder str = new StringBuilder();

                str.append("<couponCode>" + couponCode + "</couponCode>");

                boolean bSuccess = false;
                try {
                    bSuccess = GolfService.validateCouponCode(getContext(), str.toString());
                } catch (Exception e) {
                }

                Message m = new Message();
                // arg1 carries the outcome to the handler: 1 for accepted, 0 for rejected or
                // failed.
                m.arg1 = bSuccess ? 1 : 0;

                resultHandler.sendMessage(m);
            }
        };

        /**
         * The progress dialog is shown before the thread starts and is dismissed in resultHandler
         * when the result arrives.
         */
        private void submitCoupon() {
            progressDialog9 = CourseUtils.showProgressDialog(getContext(), "Your request is being processed...");

            Thread t = new Thread(submitTask, "User Update Thread");
            t.start();
        }

        private void bindViews(View view) {
            couponEdit = (CustomEditText) view.findViewById(R.id.couponcode);
        }

        // Handler Message from Thread

        private Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // stop	progress
                try {
                    progressDialog9.dismiss();
                } catch (Exception e) {
                }
                if (msg.arg1 == 0) {
                    String msgText = GolfService.getStatusMessage();
                    // A null or empty status message from the service falls back to
                    // coupon_invalid.
                    if (msgText == null || msgText.length() <= 0) {
                        msgText = getString(R.string.coupon_invalid);
                    }
                    DialogHelper.showNotice(getActivity(), msgText);
                } else {

                    finishWithResult();
                }
            }
        };

        /**
         * Sends an empty intent, so the caller learns only RESULT_OK.
         */
        private void finishWithResult() {

            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

        /**
         * Stores the trimmed code in couponCode for submitTask to read; for example "  ABC "
         * becomes "ABC", while "   " becomes empty and triggers the coupon_error alert.
         */
        private boolean validateInput() {

            couponCode = couponEdit.getText().toString().trim();

            if (couponCode.trim().equals("")) {
                DialogHelper.showAlert(getContext(), getString(R.string.coupon_error));
                try {
                    couponEdit.setFocusableInTouchMode(true);
                    couponEdit.requestFocus();
                } catch (Exception e) {
                }
                return false;
            }

            return true;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInsances) {

            View view = inflater.inflate(R.layout.fragment_coupon_code, container, false);
            super.onCreateView(inflater, container, savedInsances);
            setHasOptionsMenu(true);

            bindViews(view);

            return view;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_done:
                    // Validation must pass before the network call starts; an empty code leaves
                    // the screen open with the field focused.
                    if (validateInput()) {
                        submitCoupon();
                    }

                    break;

                default:
                    break;
            }

            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * Only type 1001 is handled. An accepted coupon finishes the activity; otherwise the
         * request's description is shown, or network_error when that description is empty.
         */
        @Override
        public void onResult(int type, SoapHandler handler) {

            if (type == 1001) {
                try {
                    progressDialog9.dismiss();
                } catch (Exception e) {
                }
                ValidateCouponRequest result = (ValidateCouponRequest) handler;

                if (result.isValid() == succeeded) {
                    finishWithResult();
                } else {
                    String msgText = result.getDescription();
                    if (msgText.length() <= 0) {
                        msgText = getString(R.string.network_error);
                    }
                    try {
                        DialogHelper.showAlert(getActivity(), msgText);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        @Override
        public String getProgressMessage(int type) {

            return null;
        }
    }

}
