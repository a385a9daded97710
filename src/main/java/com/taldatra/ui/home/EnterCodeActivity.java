/*
 * Lets the user redeem a coupon code and shows their coupon trial status. The activity adds a
 * single retained fragment, found by its tag or created once. When its view is created, the
 * fragment loads used-coupon details in the background, then shows either the code entry row or a
 * trial description. Pressing Done on the keyboard submits the trimmed code through a second task.
 * A successful redemption shows a dialog that can close the activity, and a failed load shows a
 * message whose positive button also closes it.
 */
package com.taldatra.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import listener.ActionListener;
import callback.ClickCallback;
import app.export.GolfService;
import app.state.AppState;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;

import com.taldatra.customcontrol.CustomEditText;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

/**
 * Lets the user enter a coupon code. Displays the user membership
 * (trial) status if available.
 *
 */
public class EnterCodeActivity extends ToolbarActivity {
    private void showEnterCodeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses the retained fragment after recreation, so only one copy is ever added.
        EnterCodeFragment enterCodeFragment = (EnterCodeFragment) fragmentManager.findFragmentByTag("enter_code_fragment");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (enterCodeFragment == null) {
            enterCodeFragment = new EnterCodeFragment();
            transaction.add(R.id.flFragmentContainer, enterCodeFragment, "enter_code_fragment");
            enterCodeFragment.setRetainInstance(true);
            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showEnterCodeFragment();
        setupToolbarWithTitle(true, getString(R.string.enter_code), true, false, true);
    }

    /**
     * A fragment for entering a coupon code.
     */
    public static class EnterCodeFragment extends BaseFragment implements
            View.OnClickListener,
            TextView.OnEditorActionListener,
            ActionListener
    {
        private View rootView;
        private Context context;
        private com.taldatra.customcontrol.CustomEditText couponEditText;

        private void findViews(View view) {
            couponEditText = (CustomEditText) view.findViewById(R.id.etCouponCode);
        }

        /**
         * An empty code, or one of only spaces, starts no request.
         */
        private void submitCoupon() {
            String couponCode = couponEditText.getText().toString().trim();
            if (couponCode.length() > 0) {
                CouponApplyTask couponApplyTask = new CouponApplyTask();
                couponApplyTask.execute(couponCode);
            }
        }

        private void setEditorListener() {
            couponEditText.setOnEditorActionListener(this);
        }

        private void updateMembershipState() {
            // The trial row is shown only when the start date is non-empty and the duration is not
            // "0"; for example, duration "0" keeps the code entry row visible and the details
            // hidden.
            if (!AppState.getInstance().getSessionInfo().couponInfo.getStartDate().equalsIgnoreCase("")
                    && !AppState.getInstance().getSessionInfo().couponInfo.getDuration().equalsIgnoreCase("0")) {
                ((LinearLayout) rootView.findViewById(R.id.llEnterCode)).setVisibility(View.GONE);
                ((LinearLayout) rootView.findViewById(R.id.llCouponUserDetails)).setVisibility(View.VISIBLE);
                String description = getString(R.string.your_trial_from, AppState.getInstance().getSessionInfo().couponInfo.getStartDate(), AppState.getInstance().getSessionInfo().couponInfo.getDuration());
                ((CustomTextView) rootView.findViewById(R.id.tvMemberDescription)).setText(description);
            } else {
                ((LinearLayout) rootView.findViewById(R.id.llEnterCode)).setVisibility(View.VISIBLE);
                ((LinearLayout) rootView.findViewById(R.id.llCouponUserDetails)).setVisibility(View.GONE);
            }
        }

        /**
         * Used as the callback for a failed membership load, so confirming that message closes the
         * screen.
         */
        @Override
        public void onDialogPositive(DialogType type, String message) {
            getActivity().finish();
        }

        @Override
        public void onDialogNegative(DialogType type) {

        }

        @Override
        public void onDialogItemSelected(DialogType type, int result) {

        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
            rootView = inflater.inflate(R.layout.layout_enter_code, parent, false);
            super.onCreateView(inflater, parent, bundle);

            findViews(rootView);
            setEditorListener();

            // The load runs every time the view is created, including after recreation of the
            // retained fragment.
            MembershipLoadTask membershipLoadTask = new MembershipLoadTask();
            membershipLoadTask.execute();

            return rootView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    break;
            }
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the Done action submits; the keyboard is hidden first.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                CourseUtils.hideKeyboard(getActivity(), couponEditText);
                submitCoupon();
            }

            // Returning false leaves the event unconsumed, so the keyboard's default Done handling
            // still runs.
            return false;
        }

        protected class MembershipLoadTask extends AsyncTask<Void, Void, Boolean> {
            /**
             * The dialog created here is replaced in onPreExecute by the one actually shown.
             */
            ProgressDialog progressDialog = new ProgressDialog(getContext());

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CourseUtils.showProgressDialog(getContext(), getString(R.string.loading));
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return GolfService.getUsedCouponDetails(getActivity());
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A screen left while the request ran has no activity to show the result on.
                if (!isAdded())
                    return;
                progressDialog.dismiss();
                if (result) {
                    updateMembershipState();
                } else {
                    DialogHelper.showMessageWithCallback(getActivity(), getString(R.string.in_app_validation_failed), EnterCodeFragment.this);
                }
            }
        }

        protected class CouponApplyTask extends AsyncTask<String, Void, Boolean> {
            ProgressDialog progressDialog = new ProgressDialog(getContext());

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = CourseUtils.showProgressDialog(getContext(), getString(R.string.loading));
            }

            @Override
            protected Boolean doInBackground(String... params) {
                // Sends the submitted code as the only parameter, with false as the third
                // argument.
                return GolfService.activateUserWithCouponCode(getActivity(), params[0], false);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!isAdded())
                    return;

                progressDialog.dismiss();

                if (result) {
                    // The activity closes only when the success dialog reports result 1; other
                    // results leave it open.
                    CourseUtils.showCouponSuccessDialog(getActivity(), new ClickCallback() {
                        @Override
                        public void onResult(int result) {
                            if (result == 1) {
                                getActivity().finish();
                            }
                        }
                    });
                } else {
                    // A failed redemption shows GolfService's status message and keeps the screen
                    // open for another try.
                    DialogHelper.showNotice(getActivity(), GolfService.getStatusMessage());
                }
            }
        }
    }
}
