/*
 * Hosts the upgrade screen: three header tabs that each swap a plan fragment into
 * flUpgradeContainer, with selectedTab recording which one is showing. The purchase listener
 * methods open a purchase options dialog for a fixed product id, set the return URL in AppState
 * and start one-shot location requests whose results go into AppState and LocationTracker. The
 * callbacks onPurchase, onCancel and onPurchaseCompleted log game events, start the purchase, and
 * after success rebuild the current tab. The billing client is disconnected in onStop and location
 * updates are removed in onDestroy.
 */
package com.taldatra.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.play.PlayActivity;

import java.util.List;

import ui.BaseFragment;
import app.billing.InappBillingImpl;
import listeners.PurchaseListener;
import purchase.PurchaseListener2;
import app.location.LocationTracker;
import app.logging.Logger2;
import app.state.AppState;
import ui.upgrade.PremiumPlanFragment;
import ui.upgrade.PuttBreaksPlanFragment;
import ui.upgrade.UpgradePlusFragment;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.PermissionUtils;

public class UpgradeFragment extends BaseFragment implements OnClickListener, PurchaseListener2, PurchaseListener
{
	/**
	 * Set in onAttach and passed to CourseUtils.logGameEvent by the purchase callbacks.
	 */
	private Activity activity;
	private CustomTextView tabLeft;
	private CustomTextView tabCentre;
	private CustomTextView tabRight;
	/**
	 * Starts at 0 and becomes 1, 2 or 3 for left, centre and right once a tab is shown. The show
	 * methods set it and the select methods compare against it, so tapping the current tab does
	 * nothing.
	 */
	private int selectedTab = 0;
	/**
	 * The one location listener this fragment keeps; it is replaced on each tracking request and
	 * removed in onDestroy.
	 */
	private LocationListener locationListener = null;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host context is not an Activity.
		activity = (Activity) context;
	}

	private void purchaseMonthly()
	{
		DialogHelper.showPurchaseOptions(getActivity(), this, "glx_monthly_subscription_2016");
	}
	private void purchaseYearly()
	{
		DialogHelper.showPurchaseOptions(getActivity(), this, "glx_yearly_subscription_2016");
	}
	private void purchasePlusPutts2Day()
	{
		DialogHelper.showPurchaseOptions(requireActivity(), this, "glx_plus_putts_2_day_subscription");
	}
	private void purchasePlusPuttsMonthly()
	{
		DialogHelper.showPurchaseOptions(requireActivity(), this, "glx_plus_putts_monthly_subscription");
	}
	/**
	 * A session flagged limitedTimeOffer gets the discounted annual product id; any other session
	 * gets the regular annual id.
	 */
	private void purchasePlusPuttsAnnual()
	{
		boolean isPromo = AppState.getInstance().getSessionInfo().limitedTimeOffer;
		DialogHelper.showPurchaseOptions(requireActivity(), this, isPromo ? "glx_plus_putts_annual_limited_time_discount_subscription" : "glx_plus_putts_annual_subscription");
	}
	private void showPuttsMonthlyOptions()
	{
		DialogHelper.showPurchaseOptions(requireActivity(), this, "putts_monthly_subscription");
	}
	private void showPuttsAnnualOptions()
	{
		DialogHelper.showPurchaseOptions(requireActivity(), this, "putts_annual_subscription");
	}
	/**
	 * Highlights the left tab and whitens the other two before swapping in its fragment. It is
	 * skipped when selectedTab is already 1, so repeated taps do not rebuild the child fragment.
	 */
	private void selectTabLeft() {
		if (selectedTab != 1) {

			tabLeft.setBackgroundResource(R.drawable.play_header_left_clicked);
			tabCentre.setBackgroundResource(R.drawable.play_header_centre);
			tabRight.setBackgroundResource(R.drawable.play_header_right);

			tabLeft.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
			tabCentre.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
			tabRight.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));

			showFeaturesTab();
		}
	}

	/**
	 * Same pattern as selectTabLeft, guarded on selectedTab 2.
	 */
	private void selectTabCentre() {
		if (selectedTab != 2) {
			tabLeft.setBackgroundResource(R.drawable.play_header_left);
			tabCentre.setBackgroundResource(R.drawable.play_header_centre_clicked);
			tabRight.setBackgroundResource(R.drawable.play_header_right);

			tabLeft.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
			tabCentre.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
			tabRight.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));

			showCentreTab();
		}
	}

	/**
	 * Same pattern as selectTabLeft, guarded on selectedTab 3.
	 */
	private void selectTabRight() {
		if (selectedTab != 3) {

			tabLeft.setBackgroundResource(R.drawable.play_header_left);
			tabCentre.setBackgroundResource(R.drawable.play_header_centre);
			tabRight.setBackgroundResource(R.drawable.play_header_right_clicked);

			tabLeft.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
			tabCentre.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
			tabRight.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));

			showRightTab();
		}
	}
	private void bindTabViews(View view) {
		tabLeft = (CustomTextView) view.findViewById(R.id.tv_tab1);
		tabCentre = (CustomTextView) view.findViewById(R.id.tv_tab2);
		tabRight = (CustomTextView) view.findViewById(R.id.tv_tab3);
	}
	/**
	 * Called from onCreateView and from setUserVisibleHint, so the page returns to the left tab
	 * each time it becomes visible, unless that tab is already selected.
	 */
	private void selectDefaultTab(){
		selectTabLeft();
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void setTabClickListeners() {
		tabLeft.setOnClickListener(this);
		tabCentre.setOnClickListener(this);
		tabRight.setOnClickListener(this);
	}

	private void startLocationTracking() {
		requestLocationUpdates();
	}

	/**
	 * Removes the previous listener first, so repeated purchase taps leave only one listener from
	 * this fragment registered.
	 */
	private void requestLocationUpdates() {
		if (locationListener != null) {
			removeLocationUpdates(locationListener);
		}
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				// Each fix is written to AppState through setPriceA and setPriceB as latitude and
				// longitude, and to LocationTracker. One single update is requested per enabled
				// provider, so this can run several times, and the last fix wins.
				if(location!=null){
					AppState.getInstance().setPriceA(location.getLatitude());
					AppState.getInstance().setPriceB(location.getLongitude());
					LocationTracker.getInstance().setLatitude(location.getLatitude());
					LocationTracker.getInstance().setLongitude(location.getLongitude());
				}
			}
		};
		requestLocationFromProviders(locationListener);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Runs every time the fragment stops, not only when it is destroyed.
		InappBillingImpl.getInstance().disconnectBillingClient();
	}

	@Override
	public void onPurchase(String product) {
		// Logs a game event for every product before the switch decides whether a purchase starts.
		CourseUtils.logGameEvent(activity, 137, "", PlayActivity.getCurrentCourseId(), AppState.getInstance().getReceiptId(), 0);
		// Product ids missing from these cases only get the log above. Example: with
		// gdMembershipType 2, 'gd_yearly_subscription' ends at the notice, while with type 1 it
		// falls through to startPurchase.
		switch (product) {
			case "golf_gd_sub_one_month":
			case "gd_yearly_subscription":
				// Already a GD member: show a notice instead of purchasing
				if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 ||
						AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
					DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_gd_member_info));
					break;
				}
				// otherwise falls through to the purchase

			case "glx_monthly_subscription_2016":
			case "glx_yearly_subscription_2016":
			case "glx_plus_putts_2_day_subscription":
			case "glx_plus_putts_monthly_subscription":
			case "glx_plus_putts_6_month_subscription":
			case "glx_plus_putts_annual_subscription":
			case "glx_plus_putts_annual_limited_time_discount_subscription":
			case "putts_monthly_subscription":
			case "putts_annual_subscription":
			case "glx_plus_putts_discounted_annual_subscription":
			case "glx_plus_putts_discounted_for_30_day_trial_annual_subscription":
				startPurchase(product);
				break;
		}
	}

	@Override
	public void onCancel() {
		// Only logs a game event; the tab content stays as it is.
		CourseUtils.logGameEvent(activity, 139, "", PlayActivity.getCurrentCourseId(), AppState.getInstance().getReceiptId(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		// The tab views live in this layout, so binding, listeners and the default selection
		// follow inflation in this order; selectDefaultTab needs the bound views.
		View view = inflater.inflate(R.layout.fragment_upgrade_base, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		bindTabViews(view);
		setTabClickListeners();
		selectDefaultTab();
		return view;
	}

	@Override
	public void onRestorePurchase(String event)
	{
		restorePurchases();
	}

	/**
	 * Logs the request and passes it unchanged to handleActivityResult.
	 */
	public void handleActivityResult3(int requestCode, Intent response)
	{
		Logger2.logTaldaTra(" onActivityResult IN_APP_REQUEST_CODE ");
		handleActivityResult(requestCode, response);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// locationListener is still null if no purchase method ran; removeLocationUpdates catches
		// any exception from the manager, so onDestroy completes either way.
		removeLocationUpdates(locationListener);
	}

	@Override
	public void onPurchaseCompleted() {
		AppState.getInstance().setOffline(false);
		CourseUtils.logGameEvent(activity, 138, "", PlayActivity.getCurrentCourseId(), AppState.getInstance().getReceiptId(), 0);
		refreshPurchaseState();
	}

	/**
	 * The LocationManager is created on first use and shared through TaldaTraApp. Later calls
	 * reuse it.
	 */
	public void requestLocationFromProviders(LocationListener locationListener) {
		if (TaldaTraApp.getLocationManager() == null) {
			LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			TaldaTraApp.setLocationManager(locationManager);
		}
		// getProviders(true) returns only enabled providers, so a disabled provider gets no
		// request.
		List<String> providers = TaldaTraApp.getLocationManager()
				.getProviders(true);
		// Without fine location permission nothing is requested and the listener never fires. A
		// null Looper makes the callback arrive on the calling thread's looper.
		if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
			for (String provider : providers) {
				TaldaTraApp.getLocationManager().requestSingleUpdate(provider, locationListener, null);
			}
		}
	}

	public void removeLocationUpdates(LocationListener locationListener) {
		try {
			if (TaldaTraApp.getLocationManager() != null) {
				TaldaTraApp.getLocationManager().removeUpdates(locationListener);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces whatever child sits in flUpgradeContainer with a new UpgradePlusFragment.
	 * commitAllowingStateLoss lets this run even after state is saved, but the change is then lost
	 * if that state is restored.
	 */
	public void showFeaturesTab() {
		UpgradePlusFragment fragment = new UpgradePlusFragment();
		FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
		fragmentManager.replace(R.id.flUpgradeContainer, fragment);
		fragmentManager.commitAllowingStateLoss();
		selectedTab = 1;
	}

	/**
	 * Puts a fresh fragment into the tab showing now, so its plans reflect the completed purchase.
	 * Nothing happens before a tab has been selected.
	 */
	private void refreshPurchaseState() {
		// Example: with selectedTab 2, a completed purchase builds a new PuttBreaksPlanFragment in
		// place of the old one.
		switch (selectedTab) {
			case 1:
				showFeaturesTab();
				break;
			case 2:
				showCentreTab();
				break;
			case 3:
				showRightTab();
				break;
		}
	}

	/**
	 * Same swap as showFeaturesTab, with PremiumPlanFragment and tab 3.
	 */
	public void showRightTab() {
		PremiumPlanFragment fragment = new PremiumPlanFragment();
		FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
		fragmentManager.replace(R.id.flUpgradeContainer, fragment);
		fragmentManager.commitAllowingStateLoss();
		selectedTab = 3;
	}

	/**
	 * Same swap as showFeaturesTab, with PuttBreaksPlanFragment and tab 2.
	 */
	public void showCentreTab() {
		PuttBreaksPlanFragment fragment = new PuttBreaksPlanFragment();
		FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
		fragmentManager.replace(R.id.flUpgradeContainer, fragment);
		fragmentManager.commitAllowingStateLoss();
		selectedTab = 2;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id to the matching tab selector; other ids are ignored.
		switch (v.getId()) {
			case R.id.tv_tab1:
				selectTabLeft();
				break;
			case R.id.tv_tab2:
				selectTabCentre();
				break;
			case R.id.tv_tab3:
				selectTabRight();
				break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisible) {
		super.setUserVisibleHint(isVisible);
		// getView() is null before onCreateView, and selectDefaultTab needs the tab views bound
		// there, so the hint is ignored until a view exists.
		if (isVisible && getView() != null){
			selectDefaultTab();
		}
	}

	@Override
	public void purchasePremiumMonthly() {
		purchaseMonthly();
		AppState.getInstance().setReturnUrl("Upgrade Page");
		startLocationTracking();
	}

	@Override
	public void purchasePremiumAnnual() {
		purchaseYearly();
		AppState.getInstance().setReturnUrl("Upgrade Page");
		startLocationTracking();
	}

	@Override
	public void purchaseTwoDayPlan() {
		purchasePlusPutts2Day();
		AppState.getInstance().setReturnUrl("Upgrade Page");
		startLocationTracking();
	}

	@Override
	public void purchaseMonthlyPlan() {
		purchasePlusPuttsMonthly();
		AppState.getInstance().setReturnUrl("Upgrade Page");
		startLocationTracking();
	}

	@Override
	public void purchaseYearlyPlan() {
		purchasePlusPuttsAnnual();
		AppState.getInstance().setReturnUrl("Upgrade Page");
		startLocationTracking();
	}

	@Override
	public void purchasePuttsMonthly() {
		// Putts-only plans use product ids without the glx_ prefix.
		showPuttsMonthlyOptions();
		AppState.getInstance().setReturnUrl("Upgrade Page");
		startLocationTracking();
	}

	@Override
	public void purchasePuttsAnnual() {
		showPuttsAnnualOptions();
		AppState.getInstance().setReturnUrl("Upgrade Page");
		startLocationTracking();
	}
}
