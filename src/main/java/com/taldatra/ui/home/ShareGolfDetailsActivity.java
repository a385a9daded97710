/*
 * Shows a promotional share, referral, trial or upgrade screen chosen by an integer "mode" extra
 * on the launching intent. The activity hosts one fragment, adding it only when no fragment with
 * its tag exists yet. When the fragment's view is created it finds its views, wires three buttons,
 * then applyMode reads the mode, records in preferences that the matching prompt was shown, and
 * changes visibility, images and text. Trial and free-round modes close the screen on their own
 * after five seconds. Taps either close the screen, broadcast "NO_THANKS" and close, hand the mode
 * on to ShareTaldaTraActivity, or in mode 5 open a guest or membership-payment dialog whose
 * callbacks lead into the purchase handlers.
 */
package com.taldatra.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;
import broadcast.LocalBroadcast;
import listener.ActionListener;
import listeners.MapGestureListener;
import listeners.PurchaseListener;
import golf.prefs.TaldaTraPrefs;
import app.state.AppState;
import app.util.DialogHelper;
import app.util.DialogType;
import app.util.SubscriptionUtils;

public class ShareGolfDetailsActivity extends ToolbarActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithTitle(false, "", false, false, false);
        addShareFragment();
    }

    /**
     * Looks the fragment up by tag first, so a recreated activity reuses the instance the
     * FragmentManager already holds instead of stacking a second copy in the same container.
     */
    private void addShareFragment() {
        FragmentManager fm = getSupportFragmentManager();
        ShareGolfDetailsFragment fragment = (ShareGolfDetailsFragment) fm.findFragmentByTag("ShareGolfDetailsFragment");
        FragmentTransaction ft = fm.beginTransaction();
        if (null == fragment) {
            fragment = new ShareGolfDetailsFragment();
            ft.add(R.id.flFragmentContainer, fragment, "ShareGolfDetailsFragment");
            // Retaining the instance keeps fields such as screenMode across configuration changes,
            // and with the tag check above only one fragment is ever added.
            fragment.setRetainInstance(true);
            ft.commit();
        }

    }

    /**
     * The fragment implements the click, gesture, purchase and dialog callback interfaces itself,
     * so it can pass itself to dialogs and receive their results directly.
     */
    public static class ShareGolfDetailsFragment extends BaseFragment implements View.OnClickListener, MapGestureListener, PurchaseListener,
            ActionListener {

        /**
         * Static, so one value is shared by every instance and outlives fragment recreation;
         * onRestorePurchase sets it true and onPurchase sets it false.
         */
        private static boolean purchasePending;
        private View rootView;
        private CustomTextView shareButton;
        private CustomTextView noThanksButton;
        private CustomTextView continueButton;
        private CustomImageView shareImage;
        private CustomTextView headerText1;
        private CustomTextView headerText2;
        /**
         * Stays 0 when the intent has no extras, which hits the default branch of applyMode and
         * leaves the layout as inflated.
         */
        private int screenMode = 0;

        private RelativeLayout playItemsLayout;
        private RelativeLayout prItemsLayout;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.activity_share_golf_details, container, false);
            // rootView is inflated before the base call, and this method returns rootView rather
            // than the base class's result.
            super.onCreateView(inflater, container, savedInstanceState);
            findViews(rootView);
            setClickListeners();
            // Must run after findViews, because every mode branch touches the view fields it
            // fills.
            applyMode();
            return rootView;
        }

        private void findViews(View view) {
            shareButton = view.findViewById(R.id.tvShare);
            noThanksButton = view.findViewById(R.id.tvNoThanks);
            continueButton = view.findViewById(R.id.tvContinue);
            shareImage = view.findViewById(R.id.imgShare);
            headerText1 = view.findViewById(R.id.tvHeaderText1);
            headerText2 = view.findViewById(R.id.tvHeaderText2);
            playItemsLayout = view.findViewById(R.id.rlItemsForPlay);
            prItemsLayout = view.findViewById(R.id.rlItemsForPr);
        }

        private void setClickListeners() {
            shareButton.setOnClickListener(this);
            noThanksButton.setOnClickListener(this);
            continueButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tvContinue) {
                getActivity().finish();
            } else if (id == R.id.tvNoThanks) {
                // The broadcast goes out before finish so local receivers learn the prompt was
                // declined while the context is still attached.
                sendNoThanksBroadcast();
                getActivity().finish();
            } else if (id == R.id.tvShare) {
                // In upgrade mode the share button starts the membership flow and keeps the screen open
                if (screenMode == 5) {
                    startShare();
                    return;
                }
                Bundle extras = new Bundle();
                // The mode is forwarded so the next screen knows which prompt led there.
                extras.putInt("mode", screenMode);
                Intent i = new Intent(getActivity(), ShareTaldaTraActivity.class);
                i.putExtras(extras);
                startActivity(i);
                getActivity().finish();
            }
        }

        private void startShare() {
            // Temporary users get the guest dialog instead of payment options.
            if (TaldaTraApp.isTempUser()) {
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showGuestDialog(getActivity(), 100, false);
            } else {
                // This fragment is passed as the listener, so the dialog's choices arrive at the
                // callbacks further down.
                DialogHelper.showMembershipPaymentOptions(getActivity(), this);
            }
        }

        private void applyMode() {

            Intent intent = getActivity().getIntent();
            Bundle extras = intent.getExtras();
            if (null != extras) {
                // getInt returns 0 when the key is missing, so an intent with extras but no "mode"
                // behaves like one with no extras.
                screenMode = extras.getInt("mode");
            }
            // Example: mode 11 marks the PR trial as shown, hides the share and no-thanks buttons,
            // swaps in the PR items, and closes after five seconds; mode 2 only sets a preference
            // and keeps the inflated layout.
            switch (screenMode) {
                case 1:
                    TaldaTraPrefs.setTrialShown(getContext(), true);
                    showTrialLayout();
                    finishDelayed();
                    break;
                case 2:
                    TaldaTraPrefs.setFirstRoundReferralShown(getContext(), true);
                    break;
                case 3:
                    setReferFriendImage();
                    TaldaTraPrefs.setSecondRoundReferralShown(getContext(), true);
                    break;
                case 4:
                    showFreeRoundLayout();
                    finishDelayed();
                    break;
                case 5:
                    showUpgradeLayout();
                    break;
                case 11:
                    TaldaTraPrefs.setPrTrialShown(getContext(), true);
                    showTrialWithItems();
                    finishDelayed();
                    break;
                case 12:
                    showPrItems();
                    TaldaTraPrefs.setPrFirstRoundReferralShown(getContext(), true);
                    break;
                case 13:
                    showReferFriendLayout();
                    TaldaTraPrefs.setPrSecondRoundReferralShown(getContext(), true);
                    break;
                default:
                    break;
            }
        }


        private void showPrItems() {
            playItemsLayout.setVisibility(View.GONE);
            prItemsLayout.setVisibility(View.VISIBLE);
        }

        private void showTrialLayout() {
            shareButton.setVisibility(View.GONE);
            noThanksButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
            headerText1.setVisibility(View.GONE);
            headerText2.setVisibility(View.VISIBLE);
            shareImage.setImageResource(R.drawable.trial);
        }


        /**
         * Same changes as showTrialLayout plus the PR item swap done by showPrItems, so modes 1
         * and 11 differ only in which item group is visible.
         */
        private void showTrialWithItems() {
            shareButton.setVisibility(View.GONE);
            noThanksButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
            headerText1.setVisibility(View.GONE);
            headerText2.setVisibility(View.VISIBLE);
            shareImage.setImageResource(R.drawable.trial);
            playItemsLayout.setVisibility(View.GONE);
            prItemsLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Combines setReferFriendImage with the PR item swap; mode 3 uses only the image change
         * and keeps the play items.
         */
        private void showReferFriendLayout() {
            shareImage.setImageResource(R.drawable.refer_friend_2nd);
            playItemsLayout.setVisibility(View.GONE);
            prItemsLayout.setVisibility(View.VISIBLE);
        }

        private void setReferFriendImage() {
            shareImage.setImageResource(R.drawable.refer_friend_2nd);
        }

        /**
         * Unlike the trial layout, this changes the first header's text instead of hiding it, and
         * leaves the second header untouched.
         */
        private void showFreeRoundLayout() {
            shareButton.setVisibility(View.GONE);
            noThanksButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
            headerText1.setText(R.string.enjoy_access_to);
            shareImage.setImageResource(R.drawable.freeround);
        }

        /**
         * Keeps the share button visible with upgrade text, since in mode 5 onClick routes it to
         * startShare instead of the share screen.
         */
        private void showUpgradeLayout() {
            shareButton.setText(R.string.upgrade);
            headerText1.setText(R.string.become_a_premium_member_now);
            shareImage.setImageResource(R.drawable.upgrade);
        }

        private void sendNoThanksBroadcast() {
            Intent broadcastIntent = new Intent("NO_THANKS");
            LocalBroadcast.getInstance(getContext()).sendBroadcast(broadcastIntent);
        }

        /**
         * The no-argument Handler uses the looper of the calling thread, which here is the thread
         * running onCreateView, so the runnable runs there five seconds later.
         */
        private void finishDelayed() {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable is never cancelled, so by the time it runs the fragment may
                    // already be detached, for example after Continue closed the screen; the null
                    // check covers that.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            };
            handler.postDelayed(runnable, 5000L);
        }

        @Override
        public void onDialogNegative(DialogType dialogType) {
            // NOOP
        }

        @Override
        public void onDialogPositive(DialogType dialogType, String selectedOption) {
            // Any positive choice in a dialog shown from this screen closes the activity, whatever
            // the dialog type.
            getActivity().finish();
        }

        @Override
        public void onDialogItemSelected(DialogType dialogType, int actionId) {
            // NOOP
        }

        @Override
        public void onRestorePurchase(String sku) {
            // The flag is set before the SKU is checked, so an unknown SKU also sets it even
            // though nothing is restored.
            purchasePending = true;
            // Only these four subscription SKUs reach restorePurchases; any other SKU falls
            // through to the empty default.
            switch (sku) {
                case "golf_gd_sub_one_month":
                case "gd_yearly_subscription":
                case "glx_yearly_subscription_2016":
                case "glx_monthly_subscription_2016":
                    restorePurchases();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onRestorePurchase() {
            // The no-argument variant delegates with one of the listed SKUs, so it always reaches
            // restorePurchases.
            onRestorePurchase("glx_monthly_subscription_2016");
        }

        @Override
        public void onFirstPaymentOption() {
            // The first payment option maps to the monthly plus-putts SKU and the second to the
            // annual one, and both pass through the same promo check in onPurchase.
            onPurchase("glx_plus_putts_monthly_subscription");
        }

        @Override
        public void onSecondPaymentOption() {
            onPurchase("glx_plus_putts_annual_subscription");
        }

        @Override
        public void onConfirm() {
            // Confirmation goes straight to startInAppPurchase without checking a SKU or the
            // pending flag.
            startInAppPurchase();
        }

        @Override
        public void onPurchase(String sku) {
            // Starting a fresh purchase clears any pending restore flag that onRestorePurchase
            // set.
            purchasePending = false;
            switch (sku) {
                case "glx_plus_putts_monthly_subscription":
                    // With a session and an active promo period the user gets an already-premium
                    // notice and no purchase starts; for example, a logged-in user in the promo
                    // period who picks the monthly plan sees only the notice.
                    if (AppState.getInstance().getSessionInfo() != null &&
                            SubscriptionUtils.isPromoPeriod()) {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_premium_plus_putts_info));
                        return;
                    }
                    startPurchase("glx_plus_putts_monthly_subscription");
                    break;
                case "glx_plus_putts_annual_subscription":
                    if (AppState.getInstance().getSessionInfo() != null &&
                            SubscriptionUtils.isPromoPeriod()) {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_premium_plus_putts_info));
                        return;
                    }
                    // Same check as the monthly case; without a session or outside the promo
                    // period the purchase starts with the annual SKU, and any other SKU is
                    // ignored.
                    startPurchase("glx_plus_putts_annual_subscription");
                    break;
                default:
                    break;
            }
        }

    }


}
