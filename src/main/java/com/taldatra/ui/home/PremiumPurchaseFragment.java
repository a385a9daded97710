/*
 * Shows a three-tab purchase screen whose tab labels, visible content panel and disabled tabs
 * follow the session held by AppState, and turns each purchase-row tap into a SKU-specific
 * purchase flow. onCreateView binds the views and click listeners. onResume calls updateTabs,
 * which sorts the session into one of three states and calls a select method; tab taps call those
 * same select methods directly. A purchase-row tap either shows the guest dialog for a temporary
 * user or opens DialogHelper's options dialog with this fragment as the PurchaseListener.
 * onPurchase checks ownership again for the chosen SKU and calls startPurchase only when the
 * product is not already held.
 */
package com.taldatra.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import listeners.PurchaseListener;
import app.state.AppState;
import ui.BaseFragment;
import app.util.DialogHelper;

/**
 * Purchase screen with three tabs whose labels, content and enabled state depend on the session's
 * premium, putt-breaks and fenneVoStatus values. Nothing in this class re-enables a tab once it
 * is disabled.
 */
public class PremiumPurchaseFragment extends BaseFragment implements View.OnClickListener, PurchaseListener {
    //---------------
    //MEMBERS
    //---------------

    private LinearLayout premiumPlusPuttBreaksLayout, premiumLayout, puttBreaksLayout, myFenneVoLayout;
    //need access to the scrollview, so we can scroll to top when changing between tabs
    private ScrollView scrollContainer;

    /**
     * Tab headers bound to tv_tab1 to tv_tab3. updateTabs changes their text, so tv_tab1 offers
     * the premium-plus-putt-breaks bundle when premium is not active and plain premium when it is.
     * The select methods restyle these tabs and may disable them.
     */
    private CustomTextView tabPremium, tabPuttBreaks, tabMyFenneVo;


    //---------------
    //METHODS
    //---------------
    private void startMonthlyPremiumPurchase(){
        // The SKU passed here must match a case in onPurchase, or choosing it in the
        // options dialog does nothing.
        DialogHelper.showPurchaseOptions(this.getActivity(),this, "glx_monthly_subscription_2016");
    }

    /**
     * Annual form of the premium-only flow. The same SKU literal is repeated in onPurchase and
     * onRestorePurchase, so a rename must change all three places.
     */
    private void startAnnualPremiumPurchase(){
        DialogHelper.showPurchaseOptions(this.getActivity(),this,"glx_yearly_subscription_2016");
    }

    /**
     * Monthly Gd flow. onPurchase refuses this SKU when gdMembershipType is 2 or 3 and shows a
     * notice instead.
     */
    private void startMonthlyGdPurchase(){
        DialogHelper.showPurchaseOptions(this.getActivity(),this,"golf_gd_sub_one_month");
    }

    /**
     * Annual Gd flow, with the same gdMembershipType guard in onPurchase as the monthly one.
     */
    private void startAnnualGdPurchase(){
        DialogHelper.showPurchaseOptions(this.getActivity(),this,"gd_yearly_subscription");
    }

    /**
     * onPurchase refuses this bundle only when premium is active and puttBreaksStatus is 1,
     * meaning both parts are already owned.
     */
    private void startMonthlyPremiumPlusPuttBreaksPurchase(){
        // Uses the shared constant so this call and the switch cases in onPurchase
        // cannot drift apart.
        DialogHelper.showPurchaseOptions(this.getActivity(),this, PurchasesMonthly);
    }

    /**
     * Annual bundle SKU, refused by onPurchase under the same condition as the monthly bundle.
     */
    private void startAnnualPremiumPlusPuttBreaksPurchase(){
        DialogHelper.showPurchaseOptions(this.getActivity(),this,PurchasesAnnual);
    }
    /**
     * onPurchase guards the putt-breaks-only SKUs by puttBreaksStatus alone and ignores premium
     * status.
     */
    private void startMonthlyPuttBreaksPurchase(){
        DialogHelper.showPurchaseOptions(this.getActivity(),this, PuttBreaksMonthly);
    }

    /**
     * Annual putt-breaks flow, refused in onPurchase when puttBreaksStatus is 1.
     */
    private void startAnnualPuttBreaksPurchase(){
        DialogHelper.showPurchaseOptions(this.getActivity(),this, PuttBreaksAnnual);
    }
    /**
     * Highlights tab1 and shows its panel when the session allows it. For example, with null
     * session info or expired premium the else branch runs and shows the bundle panel, which
     * matches the premium_and_puttbreaks_tab label that updateTabs gave tab1 in that state.
     */
    private void selectPremiumTab() {
        // All three tabs are reset to their normal look first, so the previously selected tab
        // loses its highlight. The disabled styling below must stay after this reset, or the reset
        // would overwrite it.
        tabPremium.setBackgroundResource(R.drawable.play_header_left_clicked);
        tabPuttBreaks.setBackgroundResource(R.drawable.play_header_centre);
        tabMyFenneVo.setBackgroundResource(R.drawable.play_header_right);
        tabPremium.setTextColor(getResources().getColor(R.color.black));
        tabPuttBreaks.setTextColor(getResources().getColor(R.color.white));
        tabMyFenneVo.setTextColor(getResources().getColor(R.color.white));

        // Premium active (premiumStatus "1" and not expired) with puttBreaksStatus 0: tab1 is the
        // premium product the user already owns, so it is disabled and the visible panel is left
        // as it was.
        if (AppState.getInstance().getSessionInfo() != null &&
                AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                !AppState.getInstance().getSessionInfo().premiumExpired && AppState.getInstance().getSessionInfo().puttBreaksStatus == 0) {
            tabPremium.setEnabled(false);
            tabPremium.setBackgroundResource(R.drawable.disabled_left_clicked);
            tabPremium.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));
        } else if (AppState.getInstance().getSessionInfo() != null &&
                AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                !AppState.getInstance().getSessionInfo().premiumExpired && AppState.getInstance().getSessionInfo().puttBreaksStatus == 1) {
            // Premium active with puttBreaksStatus 1: both products are owned. Only tab2 is
            // disabled here, and no panel switch happens.
            tabPuttBreaks.setEnabled(false);
            tabPuttBreaks.setBackgroundResource(R.drawable.disabled_centre_clicked);
            tabPuttBreaks.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));
        } else {
            // Every other state, including null session info: tab1 carries the bundle label, so
            // only the bundle panel is made visible and the other three are hidden.
            premiumPlusPuttBreaksLayout.setVisibility(View.VISIBLE);
            premiumLayout.setVisibility(View.GONE);
            puttBreaksLayout.setVisibility(View.GONE);
            myFenneVoLayout.setVisibility(View.GONE);

            // After the panel changes, the view scrolls to the top so the new content does not
            // open at the old scroll position.
            scrollContainer.fullScroll(ScrollView.FOCUS_UP);
        }

        //--disable the Golf Digest tab for existing members
        if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
            // This gdMembershipType check runs after the state branch in every select method and
            // in updateTabs, so tab3 is disabled for types 2 and 3 whichever tab is chosen.
            tabMyFenneVo.setEnabled(false);
            tabMyFenneVo.setBackgroundResource(R.drawable.disabled_right_clicked);
            tabMyFenneVo.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));

        }
    }

    /**
     * What tab2 shows depends on the state because its label does: putt breaks when premium is
     * active, plain premium otherwise.
     */
    private void selectPuttBreaksTab() {
        tabPremium.setBackgroundResource(R.drawable.play_header_left);
        tabPuttBreaks.setBackgroundResource(R.drawable.play_header_centre_clicked);
        tabMyFenneVo.setBackgroundResource(R.drawable.play_header_right);
        tabPremium.setTextColor(getResources().getColor(R.color.white));
        tabPuttBreaks.setTextColor(getResources().getColor(R.color.black));
        tabMyFenneVo.setTextColor(getResources().getColor(R.color.white));

        // Premium active with puttBreaksStatus 0 is the state in which updateTabs calls this
        // method. The putt-breaks panel is shown and the owned premium tab1 is disabled.
        if (AppState.getInstance().getSessionInfo() != null &&
                AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                !AppState.getInstance().getSessionInfo().premiumExpired && AppState.getInstance().getSessionInfo().puttBreaksStatus == 0) {
            premiumPlusPuttBreaksLayout.setVisibility(View.GONE);
            premiumLayout.setVisibility(View.GONE);
            puttBreaksLayout.setVisibility(View.VISIBLE);
            myFenneVoLayout.setVisibility(View.GONE);

            // Scrolls to the top before the tab is disabled. The two steps do not depend on each
            // other, but both must follow the panel switch above.
            scrollContainer.fullScroll(ScrollView.FOCUS_UP);
            tabPremium.setEnabled(false);
            tabPremium.setBackgroundResource(R.drawable.disabled_left_clicked);
            tabPremium.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));
        } else if (AppState.getInstance().getSessionInfo() != null &&
                AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                !AppState.getInstance().getSessionInfo().premiumExpired && AppState.getInstance().getSessionInfo().puttBreaksStatus == 1) {
            // Premium active with puttBreaksStatus 1: putt breaks are already owned, so tab2 is
            // disabled and no panel is switched for it.
            tabPuttBreaks.setEnabled(false);
            tabPuttBreaks.setBackgroundResource(R.drawable.disabled_centre_clicked);
            tabPuttBreaks.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));
        } else {
            // Otherwise tab2 carries the premium_tab label, so the premium-only panel becomes the
            // only one visible.
            premiumPlusPuttBreaksLayout.setVisibility(View.GONE);
            premiumLayout.setVisibility(View.VISIBLE);
            puttBreaksLayout.setVisibility(View.GONE);
            myFenneVoLayout.setVisibility(View.GONE);

            scrollContainer.fullScroll(ScrollView.FOCUS_UP);
        }

        //--disable the Golf Digest tab for existing members
        if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
            tabMyFenneVo.setEnabled(false);
            tabMyFenneVo.setBackgroundResource(R.drawable.disabled_right_clicked);
            tabMyFenneVo.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));
        }
    }

    /**
     * The first two tabs are disabled to match the ownership state. The content layout switches
     * only when fenneVoStatus is neither 2 nor 3.
     */
    private void selectMyFenneVoTab() {
        // Highlights tab3 first. The owned-product tabs are then disabled, using the same
        // three-state test as the other select methods.
        tabPremium.setBackgroundResource(R.drawable.play_header_left);
        tabPuttBreaks.setBackgroundResource(R.drawable.play_header_centre);
        tabMyFenneVo.setBackgroundResource(R.drawable.play_header_right_clicked);
        tabPremium.setTextColor(getResources().getColor(R.color.white));
        tabPuttBreaks.setTextColor(getResources().getColor(R.color.white));
        tabMyFenneVo.setTextColor(getResources().getColor(R.color.black));

        // Only premium is owned, so only tab1 is disabled and tab2 stays usable for buying putt
        // breaks.
        if (AppState.getInstance().getSessionInfo() != null &&
                AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                !AppState.getInstance().getSessionInfo().premiumExpired && AppState.getInstance().getSessionInfo().puttBreaksStatus == 0) {

            tabPremium.setEnabled(false);
            tabPremium.setBackgroundResource(R.drawable.disabled_left_clicked);
            tabPremium.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));

        } else if (AppState.getInstance().getSessionInfo() != null &&
                AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                !AppState.getInstance().getSessionInfo().premiumExpired && AppState.getInstance().getSessionInfo().puttBreaksStatus == 1) {

            // Both products are owned, so both earlier tabs are disabled. This is the state in
            // which updateTabs calls this method as the default.
            tabPremium.setEnabled(false);
            tabPremium.setBackgroundResource(R.drawable.disabled_left_clicked);
            tabPremium.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));

            tabPuttBreaks.setEnabled(false);
            tabPuttBreaks.setBackgroundResource(R.drawable.disabled_centre_clicked);
            tabPuttBreaks.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));
        }

        //--disable the Golf Digest tab for existing members
        if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
            // For gdMembershipType 2 or 3, tab3 is disabled and its panel is not shown, so
            // whatever panel was visible before stays.
            tabMyFenneVo.setEnabled(false);
            tabMyFenneVo.setBackgroundResource(R.drawable.disabled_right_clicked);
            tabMyFenneVo.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));
        } else {
            // Example: with gdMembershipType 0 the branch above is skipped, and myFenneVoLayout
            // becomes the only visible panel.
            premiumPlusPuttBreaksLayout.setVisibility(View.GONE);
            premiumLayout.setVisibility(View.GONE);
            puttBreaksLayout.setVisibility(View.GONE);
            myFenneVoLayout.setVisibility(View.VISIBLE);

            scrollContainer.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * Looks up the tab headers, the four content panels and the scroll container in the inflated
     * layout. It must run before setClickListeners, updateTabs or any select method, because all
     * of them dereference these fields.
     */
    private void bindViews(View view){
        tabPremium = (CustomTextView) view.findViewById(R.id.tv_tab1);
        tabPuttBreaks = (CustomTextView) view.findViewById(R.id.tv_tab2);
        tabMyFenneVo = (CustomTextView) view.findViewById(R.id.tv_tab3);

        premiumPlusPuttBreaksLayout =  (LinearLayout) view.findViewById(R.id.llPremiumPlusPuttBreaks);
        premiumLayout =  (LinearLayout) view.findViewById(R.id.llPremium);
        puttBreaksLayout =  (LinearLayout) view.findViewById(R.id.llPuttBreaks);
        myFenneVoLayout =  (LinearLayout) view.findViewById(R.id.llMyFenneVo);

        scrollContainer = (ScrollView) view.findViewById(R.id.svScrollContainer);
    }

    /**
     * Registers this fragment as the single click listener for the three tabs and the eight
     * purchase rows, and onClick tells them apart by view id. The purchase rows are not kept in
     * fields because only their clicks are used.
     */
    private void setClickListeners(View view){
        tabPremium.setOnClickListener(this);
        tabPuttBreaks.setOnClickListener(this);
        tabMyFenneVo.setOnClickListener(this);

        view.findViewById(R.id.rlAnnualPremiumPlusPuttBreaksPurchase).setOnClickListener(this);
        view.findViewById(R.id.rlMonthlyPremiumPlusPuttBreaksPurchase).setOnClickListener(this);

        view.findViewById(R.id.rlAnnualPremiumPurchase).setOnClickListener(this);
        view.findViewById(R.id.rlMonthlyPremiumPurchase).setOnClickListener(this);

        view.findViewById(R.id.rlAnnualGdPurchase).setOnClickListener(this);
        view.findViewById(R.id.rlMonthlyGdPurchase).setOnClickListener(this);

        view.findViewById(R.id.rlAnnualPuttBreaksPurchase).setOnClickListener(this);
        view.findViewById(R.id.rlMonthlyPuttBreaksPurchase).setOnClickListener(this);
    }

    /**
     * Sets the tab labels for the session state and picks the default tab. Premium active with
     * puttBreaksStatus 0 lands on selectPuttBreaksTab, the product not yet owned. Premium active
     * with puttBreaksStatus 1 lands on selectMyFenneVoTab. Anything else, such as null session
     * info, expired premium or a puttBreaksStatus of 2, gets the bundle label on tab1 and
     * selectPremiumTab.
     */
    private void updateTabs(){
        if (AppState.getInstance().getSessionInfo() != null &&
                AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                !AppState.getInstance().getSessionInfo().premiumExpired && AppState.getInstance().getSessionInfo().puttBreaksStatus == 0) {
            tabPremium.setText(getString(R.string.premium_tab));
            tabPuttBreaks.setText(getString(R.string.putt_breaks_tab));
            tabMyFenneVo.setText(getString(R.string.my_gd_tab));
            selectPuttBreaksTab();
        } else if (AppState.getInstance().getSessionInfo() != null &&
                AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                !AppState.getInstance().getSessionInfo().premiumExpired && AppState.getInstance().getSessionInfo().puttBreaksStatus == 1) {
            tabPremium.setText(getString(R.string.premium_tab));
            tabPuttBreaks.setText(getString(R.string.putt_breaks_tab));
            tabMyFenneVo.setText(getString(R.string.my_gd_tab));
            selectMyFenneVoTab();
        } else {
            // In this state tab1 offers the bundle and tab2 offers plain premium. The else
            // branches of selectPremiumTab and selectPuttBreaksTab show llPremiumPlusPuttBreaks
            // and llPremium to match these labels.
            tabPremium.setText(getString(R.string.premium_and_puttbreaks_tab));
            tabPuttBreaks.setText(getString(R.string.premium_tab));
            tabMyFenneVo.setText(getString(R.string.my_gd_tab));
            selectPremiumTab();
        }

        //--disable the Golf Digest tab for existing members
        if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
            // Repeats the check that each select method already made, so tab3 ends disabled for
            // types 2 and 3 whichever branch above ran.
            tabMyFenneVo.setEnabled(false);
            tabMyFenneVo.setBackgroundResource(R.drawable.disabled_right_clicked);
            tabMyFenneVo.setTextColor(ContextCompat.getColor(getContext(), R.color.color_disabled));
        }
    }

    //---------------
    //CLICK HANDLERS
    //---------------
    @Override
    public void onClick(View v) {
        // Only the guest paths assign this variable. One declaration serves every case because the
        // whole switch body is a single scope.
        DialogHelper dialogHelper;
        // Tab ids go straight to a select method. Every purchase-row id first checks
        // TaldaTraApp.isTempUser(). An id with no matching case does nothing.
        switch (v.getId()){
            //Tabs
            case R.id.tv_tab1:
                selectPremiumTab();
                break;
            case R.id.tv_tab2:
                selectPuttBreaksTab();
                break;
            case R.id.tv_tab3:
                selectMyFenneVoTab();
                break;

            case R.id.rlAnnualPremiumPlusPuttBreaksPurchase:
                // A temporary user gets the guest dialog instead of the options dialog, so that
                // tap never starts a purchase flow.
                if(TaldaTraApp.isTempUser()){
                     dialogHelper = new DialogHelper();
                    dialogHelper.showGuestDialog(this.getActivity(),100,false);
                }
                else
                    startAnnualPremiumPlusPuttBreaksPurchase();
                break;

            case R.id.rlMonthlyPremiumPlusPuttBreaksPurchase:
                if(TaldaTraApp.isTempUser()){
                     dialogHelper = new DialogHelper();
                    dialogHelper.showGuestDialog(this.getActivity(),100,false);
                }
                else
                    startMonthlyPremiumPlusPuttBreaksPurchase();
                break;

            case R.id.rlAnnualPremiumPurchase:
                if(TaldaTraApp.isTempUser()){
                     dialogHelper = new DialogHelper();
                    dialogHelper.showGuestDialog(this.getActivity(),100,false);
                }
                else
                    startAnnualPremiumPurchase();
                break;

            case R.id.rlMonthlyPremiumPurchase:
                if(TaldaTraApp.isTempUser()){
                     dialogHelper = new DialogHelper();
                    dialogHelper.showGuestDialog(this.getActivity(),100,false);
                }
                else
                    startMonthlyPremiumPurchase();
                break;

            case R.id.rlAnnualGdPurchase:
                if(TaldaTraApp.isTempUser()){
                     dialogHelper = new DialogHelper();
                    dialogHelper.showGuestDialog(this.getActivity(),100,false);
                }
                else
                    startAnnualGdPurchase();
                break;

            case R.id.rlMonthlyGdPurchase:
                if(TaldaTraApp.isTempUser()){
                     dialogHelper = new DialogHelper();
                    dialogHelper.showGuestDialog(this.getActivity(),100,false);
                }
                else
                    startMonthlyGdPurchase();
                break;

            case R.id.rlAnnualPuttBreaksPurchase:
                if(TaldaTraApp.isTempUser()){
                     dialogHelper = new DialogHelper();
                    dialogHelper.showGuestDialog(this.getActivity(),100,false);
                }
                else
                    startAnnualPuttBreaksPurchase();
                break;

            case R.id.rlMonthlyPuttBreaksPurchase:
                if(TaldaTraApp.isTempUser()){
                    dialogHelper = new DialogHelper();
                    dialogHelper.showGuestDialog(this.getActivity(),100,false);
                }
                else
                    startMonthlyPuttBreaksPurchase();
                break;
        }

    }
    //--------------------------------
    //LISTENERS
    //--------------------------------
    //--INTERFACE PURCHASE LISTENER
    @Override
    public void onConfirm() {
        // Delegates to startInAppPurchase without a SKU, so this path does not pass through the
        // ownership guards in onPurchase.
        startInAppPurchase();

    }

    /**
     * These four SKUs are constants so they can be used as switch case labels, which Java requires
     * to be compile-time constants. The start methods, onPurchase and onRestorePurchase then share
     * one spelling of each.
     */
    private static final String PurchasesAnnual = "glx_plus_putts_annual_subscription";
    private static final String PurchasesMonthly ="glx_plus_putts_monthly_subscription";
    private static final String PuttBreaksAnnual = "putts_annual_subscription";
    private static final String PuttBreaksMonthly = "putts_monthly_subscription";

    //--INTERFACE PurchaseListener
    @Override
    public void onPurchase(String which) {
        // A switch on a String matches by equals, and a null value throws NullPointerException.
        // For each known SKU, an already-owned product gets a notice and a return; otherwise
        // startPurchase runs with the same SKU. An unknown SKU matches no case and nothing
        // happens.
        switch(which){
            case "glx_yearly_subscription_2016":
                // Premium-only SKUs are refused whenever premium is active, whatever
                // puttBreaksStatus is. Example: premiumStatus "1" with premiumExpired true makes
                // the test false, so startPurchase runs and an expired premium can be bought
                // again.
                if(AppState.getInstance().getSessionInfo() != null &&
                        AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                        !AppState.getInstance().getSessionInfo().premiumExpired){
                    DialogHelper.showNotice(this.getActivity(),getResources().getString(R.string.already_champion_info));
                    // The return leaves onPurchase at once. Nothing follows the switch, so it acts
                    // like break here except that it skips startPurchase.
                    return;
                }

                startPurchase("glx_yearly_subscription_2016");
                break;

            case "glx_monthly_subscription_2016":
                if(AppState.getInstance().getSessionInfo() != null &&
                        AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                        !AppState.getInstance().getSessionInfo().premiumExpired){
                    DialogHelper.showNotice(this.getActivity(),getResources().getString(R.string.already_champion_info));
                    return;
                }

                startPurchase("glx_monthly_subscription_2016");
                break;

            case "gd_yearly_subscription":
                // Gd SKUs look only at gdMembershipType. Types 2 and 3 are refused and any other
                // value goes on to startPurchase.
                if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
                    DialogHelper.showNotice(this.getActivity(),getResources().getString(R.string.already_gd_member_info));
                    return;
                }
                startPurchase("gd_yearly_subscription");
                break;

            case "golf_gd_sub_one_month":
                if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
                    DialogHelper.showNotice(this.getActivity(),getResources().getString(R.string.already_gd_member_info));
                    return;
                }
                startPurchase("golf_gd_sub_one_month");
                break;

            case PurchasesAnnual:
            {
                // The bundle is refused only when both parts are owned. Example: premium active
                // with puttBreaksStatus 0 still reaches startPurchase(PurchasesAnnual).
                if (AppState.getInstance().getSessionInfo() != null &&
                        AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                        !AppState.getInstance().getSessionInfo().premiumExpired &&
                        AppState.getInstance().getSessionInfo().puttBreaksStatus == 1)
                {
                    DialogHelper.showNotice(this.getActivity(),getResources().getString(R.string.already_premium_plus_putts_info));
                    return;
                }
                startPurchase(PurchasesAnnual);
            }
            break;

            case PurchasesMonthly:
            {
                if (AppState.getInstance().getSessionInfo() != null &&
                        AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                        !AppState.getInstance().getSessionInfo().premiumExpired &&
                        AppState.getInstance().getSessionInfo().puttBreaksStatus == 1)
                {
                    DialogHelper.showNotice(this.getActivity(),getResources().getString(R.string.already_premium_plus_putts_info));
                    return;
                }
                startPurchase(PurchasesMonthly);
            }
            break;

            case PuttBreaksAnnual:
            {
                // Unlike the bundle, this test ignores premium, so puttBreaksStatus 1 alone
                // refuses the SKU, even when premium has expired.
                if (AppState.getInstance().getSessionInfo() != null &&
                        AppState.getInstance().getSessionInfo().puttBreaksStatus == 1)
                {
                    DialogHelper.showNotice(this.getActivity(),getResources().getString(R.string.already__putts_info));
                    return;
                }
                startPurchase(PuttBreaksAnnual);
            }
            break;

            case PuttBreaksMonthly:
            {
                if (AppState.getInstance().getSessionInfo() != null &&
                        AppState.getInstance().getSessionInfo().puttBreaksStatus == 1)
                {
                    DialogHelper.showNotice(this.getActivity(),getResources().getString(R.string.already__putts_info));
                    return;
                }
                startPurchase(PuttBreaksMonthly);
            }
            break;

            // Same guard as the bundle SKUs. This SKU is not in the onRestorePurchase
            // list, so a status change for it does not trigger restorePurchases here.
            case "glx_plus_putts_annual_limited_time_discount_subscription":
            {
                if (AppState.getInstance().getSessionInfo() != null &&
                        AppState.getInstance().getSessionInfo().premiumStatus.equals("1") &&
                        !AppState.getInstance().getSessionInfo().premiumExpired &&
                        AppState.getInstance().getSessionInfo().puttBreaksStatus == 1)
                {
                    DialogHelper.showNotice(this.getActivity(),getResources().getString(R.string.already_premium_plus_putts_info));
                    return;
                }
                startPurchase("glx_plus_putts_annual_limited_time_discount_subscription");
            }
            break;
        }
    }

    @Override
    public void onRestorePurchase(String subscriptionId) {
        // Every listed SKU leads to the same restorePurchases call with no argument.
        // subscriptionId only decides whether a restore happens at all.
        switch(subscriptionId){
            case PuttBreaksMonthly:
            case PurchasesMonthly:
            case PuttBreaksAnnual:
            case PurchasesAnnual:
            case "glx_monthly_subscription_2016":
            case "glx_yearly_subscription_2016":
            case "golf_gd_sub_one_month":
            case "gd_yearly_subscription":
                restorePurchases();
                break;
        }

    }

    /**
     * Does nothing when the options dialog is cancelled, so the tabs and panels keep their current
     * state.
     */
    @Override
    public void onCancel() {}

    //--------------------------------
    //LIFECYCLE
    //--------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view for the framework to
        // attach, rather than adding it to container itself.
        View view = inflater.inflate(R.layout.fragment_premium_purchase,container,false);
        // The return value of super.onCreateView is discarded; the view inflated above is the one
        // this fragment returns.
        super.onCreateView(inflater, container, savedInstanceState);

        // bindViews must run before setClickListeners, which uses the tab fields that bindViews
        // assigns.
        bindViews(view);
        setClickListeners(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateTabs runs on every resume, so labels, panels and disabled tabs follow the session
        // each time the screen comes back to the foreground.
        updateTabs();

        // The extras come from the hosting activity's intent and are read on every resume. A
        // "MyFenneVo" request is therefore applied each time, after updateTabs has chosen its
        // default tab.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            String upgradeTab = extras.getString("UpgradeTabName");
            // Only "MyFenneVo" (case-insensitive) has any effect. "Premium" or any other value
            // keeps the tab chosen by updateTabs. For an existing member, selectMyFenneVoTab
            // leaves the content unchanged.
            if (upgradeTab != null && !upgradeTab.equalsIgnoreCase("Premium")
                    && upgradeTab.equalsIgnoreCase("MyFenneVo")) {
                selectMyFenneVoTab();
            }
        }
    }

}
