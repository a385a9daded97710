/*
 * Builds and places an ad banner in a top container and a bottom container that the caller
 * supplies. attachViews stores the containers and listener, then initViews inflates two banner
 * views into static fields on TaldaTraApp. moveToAdView then empties the old containers,
 * setAdvertiseView swaps in the new containers and sets their visibility, and showAd adds the
 * inflated views to them. The static adShowing flag, the timers and TaldaTraApp.pendingFlag are
 * shared by every instance, and reset clears them.
 */
package app.ads2;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;

import java.util.Timer;

import app.logging.Logger2;
import app.state.AppState;

public class AdBannerController {
	private BannerListener callback;
	private LayoutInflater inflater;
	private Context context;
	private Handler handler;
	/**
	 * Static, so it is shared by all instances; setAdvertiseView creates it on its first pass and
	 * stopTimers cancels it.
	 */
	public static Timer refreshTimer;
    public static Timer retryTimer;
	private Runnable refreshTask;
	/**
	 * Static flag: showAd sets it and reset clears it. It controls whether the listener fires and
	 * which branch attachViews takes.
	 */
	public static boolean adShowing = false;
	private LinearLayout bottomContainer, topContainer;

	/**
	 * Listener that notifies the owner when the banner is shown
	 */
	public interface BannerListener {
		void onBannerShown();
	}

	public AdBannerController(Context context) {
		this.context = context;
	}

	private void clearShownFlag() {
		adShowing = false;
	}

	/**
	 * Each call inflates fresh top and bottom banner views. Passing false keeps them unattached to
	 * the parents used for layout params. NullPointerException and other exceptions are printed
	 * and swallowed, so a failure leaves the earlier static views in place.
	 */
	private void initViews(LayoutInflater inflater) {
		try {

			Logger2.logTaldaTra("initializeViews");

			this.inflater = inflater;
			TaldaTraApp.toolbarLayout = (LinearLayout) inflater
					.inflate(R.layout.add_banner,
							TaldaTraApp.contentLayout, false);

			TaldaTraApp.rootLayout = (LinearLayout) this.inflater.inflate(
					R.layout.add_banner,
					TaldaTraApp.footerLayout, false);

			handler = new Handler();
			refreshTask = new Runnable() {
				public void run() {
					refreshAd();
				}
			};


				moveToAdView();

		} catch (NullPointerException ne) {
			ne.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks if ad-free mode is enabled based on user Subscription or Trial Active
	 * 
	 * @return true if ad-free or trial is active
	 */
	private boolean isAdFree() {
		return TaldaTraApp.getSessionManager().isSubscribed(context)
				|| TaldaTraApp.getSessionManager().isTrialActive(context);
	}

	private void moveToAdView() {
		Logger2.logTaldaTra("moveToADView");

		// The banner views live in static fields and may still sit in the previous containers.
		// Emptying those containers detaches the views, because Android throws
		// IllegalStateException when a view that already has a parent is added again in showAd.
		if (TaldaTraApp.contentLayout != null)
			TaldaTraApp.contentLayout.removeAllViews();
		if (TaldaTraApp.footerLayout != null) {
			TaldaTraApp.footerLayout.removeAllViews();
		}
		setAdvertiseView(topContainer, bottomContainer);
		showAd();

	}

	/**
	 * The listener must be non-null before any path reaches showAd while adShowing is false, since
	 * showAd calls it without a null check.
	 */
	public void attachViews(LinearLayout topContainer,
			LinearLayout bottomContainer, LayoutInflater inflater,
			BannerListener callback) {
		this.topContainer = topContainer;
		this.bottomContainer = bottomContainer;
		this.callback = callback;

		initViews(inflater);

		// When the user is ad-free, only the first initViews call above runs. Otherwise adShowing
		// picks between inflating again and reusing the current views.
		if (adShowing == false && !isAdFree()) {
			initViews(inflater);
		} else
		if (adShowing == true && !isAdFree()) {
			moveToAdView();
		}
	}

	public void setAdvertiseView(LinearLayout topContainer,
			LinearLayout bottomContainer) {

		Logger2.logTaldaTra("setAdvertiseView");

		TaldaTraApp.contentLayout = topContainer;
		TaldaTraApp.footerLayout = bottomContainer;

		// First pass since start or since reset: the top container stays hidden and AppState is
		// marked checked, so later passes can show it.
		if (TaldaTraApp.pendingFlag == false) {
			TaldaTraApp.pendingFlag = true;
			refreshTimer = new Timer();
			AppState.getInstance().setChecked(true);
            TaldaTraApp.contentLayout.setVisibility(View.GONE);
		} else {

			// Later passes do nothing until AppState reports checked. After that, the top banner
			// shows unless the user is subscribed or on trial.
			if (!AppState.getInstance().isChecked()) {
				return;
			}

				if (!isAdFree()) {
                    TaldaTraApp.contentLayout.setVisibility(View.VISIBLE);
				} else {
                    TaldaTraApp.contentLayout.setVisibility(View.GONE);
				}
                TaldaTraApp.footerLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * Cancels scheduled timers and clears the shown flags
	 */
	public void reset() {
		stopTimers();
		clearShownFlag();
		TaldaTraApp.pendingFlag = false;
		adShowing = false;
	}

	/**
	 * Shows the ad & notifies listener
	 */
	private void showAd() {
		Logger2.logTaldaTra("showAd");

		// The listener fires only when adShowing changes from false to true, not on each refresh.
		if (adShowing == false) {
			callback.onBannerShown();
		}

		adShowing = true;

		try {
			if (TaldaTraApp.contentLayout != null) {
				TaldaTraApp.contentLayout.removeAllViews();
				TaldaTraApp.contentLayout.addView(TaldaTraApp.toolbarLayout);
			}

			if (TaldaTraApp.footerLayout != null) {
				TaldaTraApp.footerLayout.removeAllViews();
				TaldaTraApp.footerLayout.addView(TaldaTraApp.rootLayout);
			}
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels any running timers
	 */
	private void stopTimers() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		if (retryTimer != null) {
			retryTimer.cancel();
		}
	}

	/**
	 * Rebuilds the banner views, ignoring any error
	 */
	protected void refreshAd() {
		try {
			moveToAdView();
		} catch (Exception e) {
		}
	}
}
