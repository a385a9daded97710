/*
 * Runs in-app purchases and subscription restores through the Android billing library and turns
 * each confirmed purchase into app state. A connect call opens a BillingClient.
 * onBillingSetupFinished then either restores, querying in-app purchases and then subscriptions,
 * or buys the SKU held in TaldaTraApp.pendingMessage, replacing the user's current subscription
 * when one is found. Purchases coming back through onPurchasesUpdated are acknowledged or
 * consumed, passed to GolfService update calls on a background thread, recorded locally, and
 * applied to AppState on the UI thread, with local broadcasts for other screens. The fromSplash
 * flag swaps dialogs for startup-completion broadcasts, and a main-thread Handler carries progress
 * and error dialogs from any thread.
 */
package app.billing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.taldatra.app.TaldaTraApp;
import com.taldatra.receivers.NotificationReceiver;
import com.taldatra.ui.R;
import com.taldatra.ui.home.UpgradeFragment;
import com.google.common.collect.ImmutableList;

import app.ui.dialog.IndeterminateProgressDialog;

import java.util.Iterator;
import java.util.List;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.ConsumeParams;

import util.NumberParser;
import app.util.SubscriptionUtils;
import app.util.DialogHelper;
import app.util.CourseUtils;
import app.util.AnalyticsTracker;
import app.util.DeviceInfo;

import listener.BillingListener;
import app.data.PurchaseStatus;
import app.state.AppState;
import golf.prefs.TaldaTraPrefs;
import app.logging.Logger2;
import broadcast.LocalBroadcast;
import app.export.GolfService;
import touch.AppUtils;

/**
 * One object acts as the client's purchase listener, connection listener and purchase-query
 * listener, so every billing callback lands here and reads the same mutable fields; reach it
 * through getInstance.
 */
public class InappBillingImpl implements PurchasesUpdatedListener,
        BillingClientStateListener, PurchasesResponseListener {

    /**
     * Shared instance returned by getInstance; restorePurchase also reaches
     * handleManagedProductPurchase and sendProductConsumedStatus through it.
     */
    private static InappBillingImpl instance = null;
    /**
     * Null until the first connect call builds it, and again after disconnectBillingClient.
     * onBillingServiceDisconnected ends the connection but keeps the reference, so the next
     * connect call takes the not-ready branch instead of building a new client.
     */
    private BillingClient billingClient;
    /**
     * Context for every log, dialog, broadcast, alarm and UI-thread hop, replaced by each connect
     * call. The query methods and onBillingSetupFinished do nothing while it is null, but most
     * other methods use it without a check.
     */
    private Activity activity;
    /**
     * Set to the SKU being replaced just before a replacement flow starts; trackPurchaseEvent
     * passes it to the analytics calls.
     */
    private String pendingSku = null;
    /**
     * Fallback dialog, used by showProgress and hideProgress only when fragmentManager is null.
     */
    private ProgressDialog progressDialog;

    /**
     * Codes carried in Message.arg1 by sendUiMessage and matched by uiHandler; a new code has no
     * effect until uiHandler gets a case for it.
     */
    private final int MSG_IDLE = 1;
    private final int MSG_SHOW_PROGRESS = 2;
    private final int MSG_HIDE_PROGRESS = 3;
    private final int MSG_VALIDATION_FAILED = 4;
    private final int MSG_CONSUME_FAILED = 5;
    private final int MSG_NO_PURCHASE_FOUND = 7;

    /**
     * True after connectBillingServiceFromStart and false after connectBillingService. When it is
     * true, onBillingSetupFinished starts nothing, and later steps report through startup
     * broadcasts instead of progress and dialogs.
     */
    private boolean fromSplash = false;
    /**
     * True for a restore: purchases the store returns are compared with the stored membership, and
     * nothing new is bought.
     */
    private boolean managedMode = false;
    /**
     * pendingRestore and restoreDone drive a two-step restore. The first empty in-app result sets
     * restoreDone and moves on to subscriptions, and an empty result after that shows the
     * no-purchase notice. connectBillingService resets both.
     */
    private boolean pendingRestore = false;
    private boolean restoreDone = false;
    /**
     * Dialog fragment used by showProgress when a FragmentManager was supplied; a new one is made
     * only when the current one is not on screen.
     */
    IndeterminateProgressDialog progressFragment;
    androidx.fragment.app.FragmentManager fragmentManager = null;

    public InappBillingImpl() {
    }

    /**
     * Moves a subscription purchase on to the server step. A purchased one that is not yet
     * acknowledged is acknowledged first, and only a successful onAcknowledgeResponse continues.
     * An acknowledged one goes straight to a new thread. In any other state the purchase is logged
     * and goes no further.
     */
    private void handleSubscriptionPurchase(final Purchase purchase) {
        int pPurchaseState = purchase.getPurchaseState();
        boolean isAcknowledged = purchase.isAcknowledged();

        Logger2.sendEvent(this.activity, "Startup Log.txt", "InappBillingImpl" +
                "->handleSubscriptionPurchase->purchase-> " +
                "\n***\npPurchaseState = " +
                pPurchaseState
                + "\nisAcknowledged = " +
                isAcknowledged);

        // purchase state 1: purchased
        if (pPurchaseState == 1
                && !isAcknowledged)
            acknowledgePurchase(purchase);
        else if (pPurchaseState == 1
                && isAcknowledged)
            new Thread(() -> sendProductConsumedStatusAsync(purchase)).start();
    }

    /**
     * Launches the purchase sheet for one product with no replacement. Progress is hidden before
     * the sheet opens, except on a splash run, where none was shown. When the product has no
     * subscription offers, the offer token stays empty.
     */
    private void initiateBilling(ProductDetails skuDetails) {
        if (!fromSplash) sendUiMessage(MSG_HIDE_PROGRESS);

        String skuDetailsLog = "\n***Billing:" +
                "\n\tProduct - SKU: **"
                + skuDetails.getTitle()
                + "** :- "
                + skuDetails.getProductId()
                + " | "
                + skuDetails.getProductType();
        Logger2.sendEvent(activity, "Startup Log.txt", "InappBillingImpl->initiateBilling->"
                + skuDetailsLog);

        String mOfferToken = "";
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();
        // Takes the first offer only. With several base plans or offers, which one is bought
        // depends on the order the library returns them in.
        if (offerDetails != null && !offerDetails.isEmpty()) {
            ProductDetails.SubscriptionOfferDetails freeTrial = offerDetails.get(0);
            mOfferToken = freeTrial.getOfferToken();
            Logger2.sendEvent(this.activity, "Startup Log.txt",
                    "InappBillingImpl->initiateBilling->" +
                            " Offer Token: " + mOfferToken);
        }

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
        // Any exception while building or launching is only printed, so no flow starts and
        // onPurchasesUpdated is never called for it.
        try {
            productDetailsParamsList = ImmutableList
                    .of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(skuDetails)
                                    .setOfferToken(mOfferToken).build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList).build();

            // The outcome arrives later in onPurchasesUpdated, because this object was set as the
            // client's listener.
            billingClient.launchBillingFlow(this.activity, billingFlowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like initiateBilling but swaps the user's current subscription: the old purchase token
     * goes into SubscriptionUpdateParams with replacement mode 1. onSubscriptionSkuDetails calls
     * it only when a previous SKU was found, after saving that SKU in pendingSku.
     */
    private void initiateBillingWithProration(ProductDetails skuDetails,
                                              String oldSku, String oldPurchaseToken) {

        if (!fromSplash) sendUiMessage(MSG_HIDE_PROGRESS);

        String skuDetailsLog = "\n***Billing:" +
                "\n\tNew Product - SKU: **"
                + skuDetails.getTitle()
                + "** :- "
                + skuDetails.getDescription()
                + " | "
                + skuDetails.getProductId()
                + " | "
                + skuDetails.getProductType()
                + "\n\tPrevious Sku: " + oldSku
                + "\n\tOld Token: " + oldPurchaseToken;

        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->initiateBillingWithProration->"
                        + skuDetailsLog);

        String mOfferToken = "";
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();
        if (offerDetails != null && !offerDetails.isEmpty()) {
            ProductDetails.SubscriptionOfferDetails freeTrial = offerDetails.get(0);
            mOfferToken = freeTrial.getOfferToken();
            Logger2.sendEvent(this.activity, "Startup Log.txt",
                    "InappBillingImpl->initiateBilling->" +
                            " Offer Token: " + mOfferToken);
        }

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = null;
        try {
            productDetailsParamsList = ImmutableList
                    .of(BillingFlowParams.ProductDetailsParams
                            .newBuilder().setProductDetails(skuDetails)
                            .setOfferToken(mOfferToken).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built and launched outside the try, so an exception from here on reaches the caller,
        // unlike in initiateBilling.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchaseToken)
                        .setSubscriptionReplacementMode(1)
                        .build())
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();


        billingClient.launchBillingFlow(this.activity, billingFlowParams);
    }


    /**
     * Thread body started after a successful acknowledgement. It passes false, so the run uses
     * progress and dialogs rather than startup broadcasts.
     */
    private void sendConsumedStatusAsync(Purchase purchase) {
        sendProductConsumedStatus(purchase, false);
    }

    /**
     * Only response code 0 (OK) moves on; any other code is only logged. The next step runs on a
     * new thread because sendProductConsumedStatus waits for the GolfService results before it
     * returns.
     */
    private void onAcknowledgeResponse(Purchase purchase, BillingResult billingResult) {
        Logger2.sendEvent(this.activity, "Startup Log.txt", "InappBillingImpl->acknowledgePurchase->onAcknowledgePurchaseResponse->"
                + "\n***\nResponseCode: "
                + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0)
            new Thread(() -> sendConsumedStatusAsync(purchase)).start();
    }

    /**
     * Runs on a worker thread after a consume succeeds. The first product id is used only for the
     * log in performTwoDayPurchaseUpdate, which moves the state change onto the UI thread.
     */
    private void onConsumeSucceeded(Purchase purchase, boolean fromSpalash) {
        performTwoDayPurchaseUpdate(purchase.getProducts().get(0), fromSpalash);
    }

    /**
     * Ends the consume that performSubscriptionUpgrade started for the 2-day product; success
     * applies the upgrade on a new thread. On failure, a splash run still broadcasts
     * startup_2day_query_completed, the same action performTwoDayUpgrade sends on success, so a
     * startup listener hears back either way. A live run in managedMode shows the validation
     * notice, and any other live run ends once progress is hidden.
     */
    private void onConsumeResponse(boolean fromSpalash, Purchase purchase, BillingResult billingResult, String s) {
        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->consumePurchase->onConsumeResponse->"
                        + "\n***\nResponseCode: "
                        + billingResult.getResponseCode());

        if (!fromSpalash)
            sendUiMessage(MSG_HIDE_PROGRESS);
        if (billingResult.getResponseCode() == 0)
            new Thread(() -> onConsumeSucceeded(purchase, fromSpalash)).start();
        else if (fromSpalash) {
            Intent consumedBroadcastIntent = new Intent(
                    "startup_2day_query_completed");
            LocalBroadcast
                    .getInstance(this.activity)
                    .sendBroadcast(consumedBroadcastIntent);
        } else if (managedMode) sendUiMessage(MSG_VALIDATION_FAILED);
    }

    /**
     * Thread body for handleManagedProductPurchase. The 2-day purchase is not acknowledged on this
     * path; performSubscriptionUpgrade decides later whether to consume it.
     */
    private void handleManagedProductAsync(Purchase purchase, boolean fromSpalash) {
        sendProductConsumedStatus(purchase, fromSpalash);
    }

    /**
     * Thread body for a subscription that handleSubscriptionPurchase found already acknowledged;
     * it makes the same live, non-splash call as sendConsumedStatusAsync.
     */
    private void sendProductConsumedStatusAsync(Purchase purchase) {
        sendProductConsumedStatus(purchase, false);
    }

    /**
     * Applies the 2-day pass: session flags, every Game row marked IsChamp, the pass preference,
     * and cancelling a scheduled notification. Live purchases get broadcasts and the survey
     * dialog, and a splash run ends with startup_2day_query_completed. performTwoDayPurchaseUpdate
     * runs it on the UI thread.
     */
    private void performTwoDayUpgrade(boolean isFromSplash) {
        AppState.getInstance().getSessionInfo().memberType = "1";
        AppState.getInstance().getSessionInfo().trialActive = false;
        AppState.getInstance().setPaused(false);

        AppState.getInstance().getSessionInfo().puttBreaksStatus = 1;

        AppState.getInstance().getSessionInfo().noAdsActive = 1;

        // A database failure is logged as a warning and does not stop the remaining steps.
        try {
            TaldaTraApp.database.execSQL("update Game set  IsChamp = 1");
        } catch (Exception e) {
            Logger2.logWarning("perform2DayPurchaseInternalUpdate", e.getLocalizedMessage());
        }


        Intent upgradeToChampionIntent = new Intent(
                "upgraded_to_champion");

        Intent upgradeToPuttsIntent = new Intent(
                "upgraded_to_putts");

        if (!isFromSplash) {
            LocalBroadcast.getInstance(this.activity)
                    .sendBroadcast(upgradeToChampionIntent);
            LocalBroadcast.getInstance(this.activity)
                    .sendBroadcast(upgradeToPuttsIntent);
            DialogHelper.showInAppSurveyDialog(this.activity, this.activity
                    .getResources()
                    .getString(R.string.champion_putt_success_dialog));
        }

        TaldaTraPrefs.set2DayPassActive(this.activity, true);

        // cancel finds an alarm only through a PendingIntent with the same request code and an
        // equal intent, so 10002 and the NotificationReceiver target must stay in step with the
        // code that schedules it.
        if (AppState.getInstance().getSessionInfo().alarmActive == 1) {
            AlarmManager alarmManager = (AlarmManager) this.activity
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent2 = new Intent(this.activity,
                    NotificationReceiver.class);
            alarmManager.cancel(PendingIntent.getBroadcast(this.activity,
                    10002, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }

        if (isFromSplash) {
            Intent startupIntent = new Intent(
                    "startup_2day_query_completed");
            LocalBroadcast.getInstance(this.activity).sendBroadcast(
                    startupIntent);
        }
    }

    /**
     * Maps a SKU to its entitlement on the UI thread; performInternalPurchaseUpdate calls it after
     * the server step succeeded. Each branch updates session fields and then either notifies
     * screens and shows a dialog on a live run, or sends a startup completion broadcast on a
     * splash run. An unlisted SKU changes nothing, but trackPurchase still runs for it.
     */
    private void performSubscriptionUpgrade(String purchaseSKU, boolean isFromSplash, Purchase purchase) {
        switch (purchaseSKU) {
            // The 2-day product is consumable. A purchased one not yet acknowledged is consumed
            // first, and onConsumeResponse applies the upgrade; otherwise the upgrade is applied
            // at once.
            case "glx_plus_putts_2_day_subscription":

                if (purchase.getPurchaseState() == 1
                        && !purchase.isAcknowledged()) {
                    consumePurchase(purchase, isFromSplash);
                } else performTwoDayPurchaseUpdate(purchaseSKU, isFromSplash);

                break;
            // The GD SKUs only set gdMembershipType to 2; they leave memberType, the pass flags
            // and the Game table alone.
            case "gd_yearly_subscription":
            case "golf_gd_sub_one_month": {
                AppState.getInstance().getSessionInfo().gdMembershipType = 2;

                if (!isFromSplash) {
                    Intent gdUpgradeIntent = new Intent(
                            "upgraded_to_gd");
                    LocalBroadcast.getInstance(this.activity).sendBroadcast(
                            gdUpgradeIntent);
                    DialogHelper.showNotice(this.activity, this.activity
                            .getString(R.string.gd_success_dialog));
                }

                if (isFromSplash) {
                    Intent subscriptionIntent =
                            new Intent("startup_subs_query_completed");
                    LocalBroadcast.getInstance(this.activity).sendBroadcast(subscriptionIntent);
                }

            }
            break;
            case "glx_plus_putts_annual_subscription":
            case "glx_plus_putts_annual_limited_time_discount_subscription":
            case "glx_plus_putts_discounted_annual_subscription":
            case "glx_plus_putts_discounted_for_30_day_trial_annual_subscription":
            case "glx_plus_retention_annual_sub":
            case "glx_plus_putts_6_month_subscription":
            // These plus SKUs grant the same session flags and Game update as the 2-day pass,
            // without the pass preference. Here the splash branch and the live branch exclude each
            // other.
            case "glx_plus_putts_monthly_subscription": {
                AppState.getInstance().getSessionInfo().memberType = "1";
                AppState.getInstance().getSessionInfo().trialActive = false;
                AppState.getInstance().setPaused(false);

                AppState.getInstance().getSessionInfo().puttBreaksStatus = 1;

                AppState.getInstance().getSessionInfo().noAdsActive = 1;

                try {
                    TaldaTraApp.database.execSQL("update Game set  IsChamp = 1");
                } catch (Exception e) {
                    Logger2.logWarning("performInternalPurchaseUpdate", e.getLocalizedMessage());
                }

                if (AppState.getInstance().getSessionInfo().alarmActive == 1) {
                    AlarmManager alarmManager = (AlarmManager) this.activity.getSystemService(
                            Context.ALARM_SERVICE);
                    Intent intent2 = new Intent(this.activity, NotificationReceiver.class);
                    alarmManager.cancel(PendingIntent.getBroadcast(this.activity, 10002,
                            intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                }

                if (isFromSplash) {
                    Intent subscriptionIntent = new Intent("startup_subs_query_completed");
                    LocalBroadcast.getInstance(this.activity).sendBroadcast(subscriptionIntent);
                } else {
                    Intent championUpgradeIntent = new Intent("upgraded_to_champion");
                    Intent puttsUpgradeIntent = new Intent("upgraded_to_putts");

                    LocalBroadcast.getInstance(this.activity).sendBroadcast(championUpgradeIntent);
                    LocalBroadcast.getInstance(this.activity).sendBroadcast(puttsUpgradeIntent);
                    DialogHelper.showInAppSurveyDialog(this.activity, this.activity.getResources().getString(R.string.champion_putt_success_dialog));
                }

            }
            break;
            // The no-ads SKU only sets noAdsActive; a live run gets just a notice and no
            // broadcast.
            case "glx_no_ads_version_annual": {
                AppState.getInstance().getSessionInfo().noAdsActive = 1;

                if (!isFromSplash) {
                    DialogHelper.showNotice(this.activity, this.activity
                            .getResources().getString(R.string.no_ads_purchase_success_dialog));
                } else {
                    Intent subscriptionIntent =
                            new Intent("startup_subs_query_completed");
                    LocalBroadcast.getInstance(this.activity).sendBroadcast(subscriptionIntent);
                }

            }
            break;
            // The putts-only SKUs set puttBreaksStatus alone and broadcast upgraded_to_putts on a
            // live run.
            case "putts_annual_subscription":
            case "putts_monthly_subscription":
                AppState.getInstance().getSessionInfo().puttBreaksStatus = 1;

                if (!isFromSplash) {
                    Intent puttUpgradeIntent = new Intent(
                            "upgraded_to_putts");
                    LocalBroadcast.getInstance(this.activity).sendBroadcast(
                            puttUpgradeIntent);
                    DialogHelper.showNotice(this.activity, this.activity
                            .getResources().getString(R.string.putts_success_dialog));
                }

                if (isFromSplash) {
                    Intent subscriptionIntent =
                            new Intent("startup_subs_query_completed");
                    LocalBroadcast.getInstance(this.activity).sendBroadcast(subscriptionIntent);
                }

                break;
            // The older plans grant member type 1 and the Game update, without the putts or no-ads
            // flags.
            case "glx_yearly_subscription_2016":
            case "glx_monthly_subscription_2016": {
                AppState.getInstance().getSessionInfo().memberType = "1";
                AppState.getInstance().getSessionInfo().trialActive = false;
                AppState.getInstance().setPaused(false);

                try {
                    TaldaTraApp.database.execSQL("update Game set  IsChamp = 1");
                } catch (Exception e) {
                    Logger2.logWarning("performInternalPurchaseUpdate", e.getLocalizedMessage());
                }

                if (!isFromSplash) {
                    Intent upgradeToChampionIntent = new Intent(
                            "upgraded_to_champion");
                    LocalBroadcast
                            .getInstance(this.activity)
                            .sendBroadcast(upgradeToChampionIntent);
                    DialogHelper.showNotice(this.activity, this.activity
                            .getResources().getString(R.string.champion_success_dialog));
                }

                if (isFromSplash) {
                    Intent subscriptionIntent = new Intent(
                            "startup_subs_query_completed");
                    LocalBroadcast.getInstance(this.activity).sendBroadcast(subscriptionIntent);
                }

            }
            break;
            default:
                break;
        }
        // Analytics run for every SKU that reaches this method, splash runs and unlisted SKUs
        // included.
        trackPurchase(purchaseSKU);
    }


    /**
     * Callback of purchaseManagedProduct's query. It launches billing for the first product
     * returned, so the query must have found the SKU.
     */
    private void onManagedSkuDetails(BillingResult billingResult, List skuDetailsList) {
        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->purchaseManagedProduct->onSkuDetailsResponse->"
                        + "\n***\nskuDetails(JSON): "
                        + ((ProductDetails) skuDetailsList.get(0)).toString());
        initiateBilling((ProductDetails) skuDetailsList.get(0));
    }

    /**
     * Chooses between a replacement and a plain purchase. oldSku comes from
     * onQueryPurchasesResponse, which clears it to empty for GD and 2-day purchases. For example,
     * an active monthly plus plan with annual pending gives a replacement using the monthly token,
     * while no active subscription gives a plain purchase.
     */
    private void onSubscriptionSkuDetails(String oldSku, String purchaseToken, BillingResult billingResult, List list) {

        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->purchaseSubscription->onSkuDetailsResponse->"
                        + "\n***\nskuDetails: "
                        + ((ProductDetails) list.get(0)).toString());

        if (oldSku != null && !oldSku.isEmpty()) {
            this.pendingSku = oldSku;
            initiateBillingWithProration((ProductDetails) list.get(0), oldSku, purchaseToken);
        } else initiateBilling((ProductDetails) list.get(0));

    }

    /**
     * Startup price lookup for the 2-day product. A formatted price such as "$4.99" is kept as the
     * label and, stripped to digits and dots, parsed by NumberParser into 4.99 for the monthly
     * price slot. An error on one product is printed and the loop moves on.
     */
    private void onActiveInAppPlansDetails(BillingResult billingResult,
                                           List skuDetailsList) {
        for (int i = 0; i < skuDetailsList.size(); i++) {
            try {
                Logger2.sendEvent(this.activity, "Startup Log.txt",
                        "InappBillingImpl->queryGlxActiveInAppPlans->onSkuDetailsResponse->"
                                + "\n***\nskuDetails: \n"
                                + "1. "
                                + ((ProductDetails) skuDetailsList.get(0)).toString());

                ProductDetails skuDetails = (ProductDetails) skuDetailsList.get(i);
                String sku = skuDetails.getProductId();

                // Only products with one-time offer details are priced here; a product without
                // them is skipped.
                ProductDetails.OneTimePurchaseOfferDetails offerDetail = skuDetails.getOneTimePurchaseOfferDetails();
                if (offerDetail != null) {
                    switch (sku) {
                        case "glx_plus_putts_2_day_subscription":
                            String priceMonthlyLabel = offerDetail.getFormattedPrice();
                            // Removes everything but digits and dots, so a grouped price such as
                            // "1,299.00" becomes "1299.00" before parsing.
                            String productMonthlyPrice = priceMonthlyLabel.replaceAll("[^\\d.]",
                                    "");
                            Logger2.sendEvent(this.activity, "Startup Log.txt",
                                    "InappBillingImpl->queryGlxActiveInAppPlans->" +
                                            "onSkuDetailsResponse->"
                                            + " Product Price ("
                                            + sku
                                            + "): "
                                            + productMonthlyPrice);

                            AppState.getInstance().setPriceMonthly(NumberParser
                                    .parseDouble(productMonthlyPrice));
                            AppState.getInstance().setPriceMonthlyLabel(
                                    priceMonthlyLabel);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sent after the loop whatever each entry gave, including when no product came back.
        final Intent queryInappPlansCompleteIntent =
                new Intent("startup_query_glx_inapp_plans");
        LocalBroadcast.getInstance(this.activity).sendBroadcast(
                queryInappPlansCompleteIntent);
    }

    /**
     * Startup price lookup for the three subscriptions that queryActiveSubscriptions asks for. The
     * annual price goes to the full slots, monthly to the sale slots and no-ads to the bundle
     * slots, which initInAppPurchase and getPlanPrice read later. The completion broadcast follows
     * the loop, even for an empty list.
     */
    private void onActiveSubscriptionDetails(BillingResult billingResult,
                                             List skuDetailsList) {

        for (int i = 0; i < skuDetailsList.size(); i++) {
            try {
                Logger2.sendEvent(this.activity, "Startup Log.txt",
                        "InappBillingImpl->queryGlxActiveSubscriptions->onSkuDetailsResponse->"
                                + "\n***\nskuDetails: \n"
                                + (i + 1)
                                + ". "
                                + ((ProductDetails) skuDetailsList.get(i)).toString());

                ProductDetails skuDetails = (ProductDetails) skuDetailsList.get(i);
                String sku = skuDetails.getProductId();

                List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();
                if (offerDetails != null && !offerDetails.isEmpty()) {
                    ProductDetails.SubscriptionOfferDetails freeTrial = offerDetails.get(0);
                    freeTrial.getBasePlanId();

                    switch (sku) {
                        case "glx_plus_putts_annual_subscription":
                        case "glx_plus_putts_monthly_subscription":
                        case "glx_no_ads_version_annual": {
                            // The price is the formatted price of the first pricing phase of the
                            // first offer; later phases of the same offer are ignored.
                            String priceLabel = ((ProductDetails.PricingPhase) freeTrial.getPricingPhases()
                                    .getPricingPhaseList().get(0)).getFormattedPrice();
                            String productPrice = priceLabel.replaceAll("[^\\d.]",
                                    "");

                            Logger2.sendEvent(this.activity, "Startup Log.txt",
                                    "InappBillingImpl->queryGlxActiveSubscriptions->" +
                                            "onSkuDetailsResponse->"
                                            + " Product Price ("
                                            + sku
                                            + "): "
                                            + productPrice);

                            switch (sku) {
                                case "glx_plus_putts_annual_subscription":
                                    AppState.getInstance().setPriceFull(NumberParser
                                            .parseDouble(productPrice));
                                    AppState.getInstance()
                                            .setPriceFullLabel(priceLabel);
                                    AppUtils.parsePrice(priceLabel);
                                    AppUtils.formatAnnualPrice(priceLabel);
                                    break;
                                case "glx_plus_putts_monthly_subscription":
                                    AppState.getInstance().setPriceSale(NumberParser
                                            .parseDouble(productPrice));
                                    AppState.getInstance()
                                            .setPriceSaleLabel(priceLabel);
                                    break;
                                case "glx_no_ads_version_annual":
                                    AppState.getInstance().setPriceBundle(NumberParser
                                            .parseDouble(productPrice));
                                    AppState.getInstance().setPriceBundleLabel(
                                            priceLabel);
                                    break;
                            }
                        }
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final Intent querySubscriptionsCompleteIntent = new Intent(
                "startup_query_glx_active_subs");
        LocalBroadcast.getInstance(this.activity).sendBroadcast(
                querySubscriptionsCompleteIntent);
    }

    /**
     * Logs, then hands performTwoDayUpgrade to the UI thread, which its dialogs and broadcasts
     * need. runOnUiThread runs it at once when the caller is already on that thread, as
     * performSubscriptionUpgrade is.
     */
    private void performTwoDayPurchaseUpdate(String purchaseSKU, boolean fromSplash) {
        Logger2.sendEvent(this.activity,
                "Startup Log.txt",
                "InappBillingImpl->perform2DayPurchaseInternalUpdate->purchase-> "
                        + "\n***\npurchaseSku = "
                        + purchaseSKU + "\nisFromSplash = "
                        + fromSplash);
        activity.runOnUiThread(() ->
                performTwoDayUpgrade(fromSplash));
    }

    /**
     * Final step after GolfService accepted a purchase. It records status 0 for the SKU, updates
     * membershipPlan, hides progress on a live run, then applies the entitlement on the UI thread.
     * The SKU is the purchase's first product.
     */
    private void performInternalPurchaseUpdate(Purchase purchase, boolean isFromSplash) {
        String purchaseSKU = purchase.getProducts().get(0);
        Logger2.sendEvent(this.activity,
                "Startup Log.txt",
                "InappBillingImpl->performInternalPurchaseUpdate->purchase-> "
                        + "\n***\npurchaseSku = "
                        + purchaseSKU + "\nisFromSplash = "
                        + isFromSplash +"\nupdateProductConsumedStatusToLocalDB--->invoke ");

        // Done before the UI step is posted, so membershipPlan is already current when
        // performSubscriptionUpgrade runs.
        updateProductConsumedStatusToLocalDB(purchaseSKU, 0);

        if (!isFromSplash) sendUiMessage(MSG_HIDE_PROGRESS);

        // The purchase itself goes along so that the 2-day branch can check its state and consume
        // it.
        activity.runOnUiThread(() ->
                performSubscriptionUpgrade(purchaseSKU, isFromSplash, purchase));
    }


    /**
     * Replays a purchase that a restore found out of step with the stored membership. A 2-day
     * purchase still unacknowledged takes the managed path, on a new thread and consumed later.
     * Anything else goes straight to sendProductConsumedStatus on the current thread, with live
     * dialogs.
     */
    private void restorePurchase(Purchase purchase) {
        String purchaseSKU = purchase.getProducts().get(0);
        if (purchaseSKU.equals("glx_plus_putts_2_day_subscription")
                && purchase.getPurchaseState() == 1
                && !purchase.isAcknowledged())
            getInstance().handleManagedProductPurchase(purchase, false);
        else
            getInstance().sendProductConsumedStatus(purchase, false);
    }

    /**
     * Looks up a single in-app product and hands the result to onManagedSkuDetails, which launches
     * billing. Both callers use it only when the pending SKU is the 2-day product.
     */
    private void purchaseManagedProduct(String skuToSell) {
        Logger2.sendEvent(this.activity,
                "Startup Log.txt",
                "InappBillingImpl->purchaseManagedProduct->"
                        + "\n***\nskuToSell = "
                        + skuToSell);
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList
                .of(QueryProductDetailsParams.Product.newBuilder().setProductId(skuToSell)
                        .setProductType("inapp").build());

        QueryProductDetailsParams mDetailsParms = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(mDetailsParms, (billingResult, list) ->
                onManagedSkuDetails(billingResult, list));
    }

    /**
     * Looks up skuToSell as a subscription. skuToReplace and oldPurchaseToken ride along to
     * onSubscriptionSkuDetails and decide whether the flow replaces a plan; empty strings mean a
     * plain purchase.
     */
    private void purchaseSubscription(String skuToSell, String skuToReplace, String oldPurchaseToken) {
        Logger2.sendEvent(this.activity,
                "Startup Log.txt",
                "InappBillingImpl->purchaseSubscription->"
                        + "\n***\nskuToSell = "
                        + skuToSell
                        + "\nskuToReplace = "
                        + skuToReplace
                        + "\npreviousPurchaseToken = "
                        + oldPurchaseToken);

        ImmutableList<QueryProductDetailsParams.Product> mProduchtParmsList = ImmutableList
                .of(QueryProductDetailsParams.Product
                        .newBuilder().setProductId(skuToSell).setProductType("subs").build());

        QueryProductDetailsParams mDetailsParms = QueryProductDetailsParams.newBuilder()
                .setProductList(mProduchtParmsList)
                .build();

        billingClient.queryProductDetailsAsync(mDetailsParms, (billingResult, skuDetailsList) ->
                onSubscriptionSkuDetails(skuToReplace, oldPurchaseToken, billingResult, skuDetailsList));
    }

    private void trackPurchase(String sku) {
        AnalyticsTracker.trackSubscriptionPurchase(this.activity, sku);
    }


    /**
     * Posts a UI code to the main-thread handler, so worker threads and billing callbacks can
     * drive dialogs. The code goes in arg1, which is the field uiHandler switches on; what stays
     * 0.
     */
    private void sendUiMessage(int what) {
        Message msg = new Message();
        msg.arg1 = what;
        uiHandler.sendMessage(msg);
    }


    /**
     * Bound to the main looper, so every case runs on the UI thread in the order posted; a hide
     * posted after a show is handled after that show.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case MSG_SHOW_PROGRESS:
                    String msgDlg = activity
                            .getString(R.string.sending_in_app_details);
                    showProgress(msgDlg);
                    break;
                case MSG_HIDE_PROGRESS:
                    hideProgress();
                    break;
                case MSG_CONSUME_FAILED:
                    showPlayStoreConnectionFailed("Product consumption  failed.");
                    break;
                case MSG_VALIDATION_FAILED:
                    showValidationFailed();
                    break;
                case MSG_NO_PURCHASE_FOUND:
                    showNoPurchaseFound();
                    break;
                case MSG_IDLE:
                    break;
            }
        }
    };


    /**
     * Sends the analytics event for a SKU, with pendingSku passed as the replaced plan. The fixed
     * amounts 34.99 and 39.99 match getPlanPrice, and the full annual amount is parsed from the
     * stored label. Afterwards it resets the active index to -1 and clears the offline flag.
     */
    private void trackPurchaseEvent(String sku) {
        switch (sku) {
            case "glx_plus_putts_annual_limited_time_discount_subscription":
                AnalyticsTracker.trackAnnualUpgrade(this.activity,
                        this.pendingSku, 34.99);
                break;

            case "glx_plus_putts_monthly_subscription":
                AnalyticsTracker.trackMonthlyUpgrade(this.activity,
                        this.pendingSku);
                break;

            case "glx_plus_putts_discounted_annual_subscription":
                AnalyticsTracker.trackAnnualUpgrade(this.activity,
                        this.pendingSku, 39.99);
                break;

            case "glx_plus_putts_annual_subscription":
                AnalyticsTracker.trackAnnualUpgrade(
                        this.activity,
                        this.pendingSku, AppUtils.parsePrice(AppState
                                .getInstance().getPriceFullLabel())
                );
                break;

            case "glx_no_ads_version_annual":
                AnalyticsTracker.trackCreditPurchase(this.activity);
                break;

            case "glx_plus_putts_2_day_subscription":
                AnalyticsTracker.trackTwoDayPassUpgrade(this.activity);
                break;
        }

        AppState.getInstance().setActiveIndex(-1);
        AppState.getInstance().setOffline(false);
    }

    /**
     * Runs on the UI thread through MSG_SHOW_PROGRESS. With a FragmentManager, a fragment dialog
     * already on screen is reused and only its message changes, so repeated shows do not stack;
     * without one, a plain ProgressDialog is created. Exceptions are printed and ignored.
     */
    public void showProgress(String message) {
        try {
            if (fragmentManager != null) {
                if (progressFragment == null || progressFragment.getDialog() == null ||
                        !progressFragment.getDialog().isShowing())
                    progressFragment = new IndeterminateProgressDialog();
                progressFragment.setMessage(message);
                progressFragment.showIfNotShowing(fragmentManager);
            } else
                this.progressDialog = CourseUtils.showProgressDialog(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPlayStoreConnectionFailed(String message) {
        DialogHelper.showNotice(this.activity, this.activity.getResources()
                .getString(R.string.play_store_connection_failed));
    }

    private void showValidationFailed() {
        DialogHelper.showNotice(this.activity, this.activity.getResources()
                .getString(R.string.in_app_validation_failed));
    }

    private void showNoPurchaseFound() {
        DialogHelper.showNotice(this.activity, this.activity.getResources()
                .getString(R.string.in_app_validation_no_purchase_found));
    }

    /**
     * Stores the plan code for a SKU in the session. onQueryPurchasesResponse compares this code
     * with getMembershipType to spot a mismatch. The no-ads SKU only clears the pending check, and
     * unlisted SKUs leave the plan unchanged; the log shows whatever plan is current.
     */
    private void updateMembershipPlan(String sku) {

        switch (sku) {
            case "glx_plus_putts_6_month_subscription":
                AppState.getInstance().getSessionInfo().membershipPlan = 10;
                break;
            case "glx_plus_putts_annual_limited_time_discount_subscription":
            case "glx_plus_putts_annual_subscription":
            case "glx_plus_putts_discounted_for_30_day_trial_annual_subscription":
            case "glx_plus_putts_discounted_annual_subscription":
            case "glx_plus_retention_annual_sub":
                AppState.getInstance().getSessionInfo().membershipPlan = 11;
                break;
            case "glx_plus_putts_monthly_subscription":
                AppState.getInstance().getSessionInfo().membershipPlan = 9;
                break;
            case "glx_yearly_subscription_2016":
                AppState.getInstance().getSessionInfo().membershipPlan = 7;
                break;
            case "glx_monthly_subscription_2016":
                AppState.getInstance().getSessionInfo().membershipPlan = 8;
                break;
            case "putts_annual_subscription":
                AppState.getInstance().getSessionInfo().membershipPlan = 16;
                break;
            case "putts_monthly_subscription":
                AppState.getInstance().getSessionInfo().membershipPlan = 17;
                break;
            case "glx_no_ads_version_annual":
                AppState.getInstance().setPendingCheck(false);
                break;
            case "glx_plus_putts_2_day_subscription":
                AppState.getInstance().getSessionInfo().membershipPlan = 19;
                break;
        }

        Logger2.sendEvent(this.activity,
                "Startup Log.txt",
                "InappBillingImpl->updateMembershipPlan->"
                        + "memberShipPlan-> "
                        + AppState.getInstance().getSessionInfo().membershipPlan);
    }

    /**
     * Amount sent with the plus-family server update. Three SKUs use fixed amounts, and the others
     * parse the labels stored by the startup price lookups, so they reflect whatever those lookups
     * last saved. An unlisted SKU gives 0.0, which updateUserFromAndroid sends as the string
     * "0.0".
     */
    public double getPlanPrice(String sku) {
        double amount = 0.0;
        switch (sku) {
            case "glx_plus_putts_annual_limited_time_discount_subscription":
                amount = 34.99;
                break;
            case "glx_plus_putts_annual_subscription":
                amount = AppUtils
                        .parsePrice(AppState.getInstance()
                                .getPriceFullLabel());
                break;
            case "glx_plus_putts_monthly_subscription":
                amount = AppUtils
                        .parsePrice(AppState.getInstance()
                                .getPriceSaleLabel());
                break;
            case "glx_plus_putts_discounted_annual_subscription":
                amount = 39.99;
                break;
            case "glx_no_ads_version_annual":
                amount = AppUtils
                        .parsePrice(AppState.getInstance()
                                .getPriceBundleLabel());
                break;
            case "glx_plus_putts_2_day_subscription":
                amount = AppUtils.parsePrice(AppState.getInstance()
                        .getPriceMonthlyLabel());
                break;
            case "glx_plus_retention_annual_sub":
                amount = 29.99;
                break;
        }
        return amount;
    }

    /**
     * Extra server request for the retention SKU, sent only after its plus update succeeded and on
     * the thread calling sendProductConsumedStatus. It carries the registration id, device type
     * and member type, with the current time used for both rnd and lastTS. The response is only
     * logged, and any exception is printed.
     */
    private void sendRetentionPurchase() {
        try {
            long currentTimeStamp = System.currentTimeMillis();
            String regId = AppState.getInstance().getSessionInfo().regId;

            // A missing or blank memberType is sent as 0; otherwise NumberParser parses it, so "1"
            // gives 1.
            int memType = 0;
            if (AppState.getInstance().getSessionInfo().memberType != null
                    && AppState.getInstance().getSessionInfo().memberType.trim()
                    .length() > 0)
                memType = NumberParser.parseInt(AppState.getInstance()
                        .getSessionInfo().memberType);

            String gdUrl = "https://www.member-service.example/MemberType.ashx?regId="
                    + regId
                    + "&deviceType="
                    + DeviceInfo.getDeviceType()
                    + "&memType="
                    + memType
                    + "&rnd="
                    + currentTimeStamp
                    + "&lastTS="
                    + currentTimeStamp
                    + "&ver=5.2"
                    + "&pBy=1"
                    + "&paceOfPlay=" + 1 + "&"
                    + "SubscribedFreeMember"
                    + "=" + 2;

            Logger2.logTaldaTra("gdUrl" + gdUrl);
            // The request runs on the calling thread, and its result only goes to the log.
            Logger2.logInfo("RETENTION_PURCHASE", GolfService.httpRequest(activity, null, null, gdUrl, null, null));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acknowledges a subscription purchase by its token, and onAcknowledgeResponse continues only
     * on success. The 2-day product goes through consumePurchase instead.
     */
    private void acknowledgePurchase(Purchase purchase) {

        Logger2.sendEvent(this.activity, "Startup Log.txt", "InappBillingImpl->acknowledgePurchase->"
                + "\n***\nPurchaseToken: "
                + purchase.getPurchaseToken());

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, (billingResult ->
                onAcknowledgeResponse(purchase, billingResult)));
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object with
     * whatever fields earlier calls left.
     */
    public static InappBillingImpl getInstance() {
        if (instance == null) {
            instance = new InappBillingImpl();
        }
        return instance;
    }

    /**
     * Entry for a 2-day purchase from onPurchasesUpdated or restorePurchase. The state is only
     * logged here; the server step runs on a new thread, and performSubscriptionUpgrade decides on
     * consumption later.
     */
    public void handleManagedProductPurchase(Purchase purchase, boolean isFromSplashScreen) {
        int pPurchaseState = purchase.getPurchaseState();
        boolean isAcknowledged = purchase.isAcknowledged();

        Logger2.sendEvent(this.activity, "Startup Log.txt", "InappBillingImpl->handleManagedProductPurchase->purchase-> "
                + "\n***\npPurchaseState = "
                + pPurchaseState
                + "\nisAcknowledged = "
                + isAcknowledged
                + "\nisFromSplashScreen = "
                + isFromSplashScreen);
        new Thread(()
                -> handleManagedProductAsync(purchase, isFromSplashScreen)).start();
    }

    /**
     * Shows the confirmation for a purchase type and records that type as the pending SKU.
     * TaldaTraApp.pendingMessage is set before any check, and connectBillingService,
     * onBillingSetupFinished and onQueryPurchasesResponse read it later to choose what to buy.
     * Dynamic prompts insert stored price labels. An unlisted type leaves the message empty, so no
     * dialog appears, though the pending SKU is still set.
     */
    public void initInAppPurchase(Fragment fragment,
                                  String purchaseType,
                                  BillingListener callback) {
        Logger2.logTaldaTra("initInAppPurchase MainActivity");
        TaldaTraApp.pendingMessage = purchaseType;

        Context ctx = fragment.requireContext();

        // On UpgradeFragment the text says the subscription is being updated, and elsewhere it
        // confirms a new purchase; it fills the first placeholder of the plus prompts.
        String updateType = ctx
                .getString(fragment instanceof  UpgradeFragment ?
                        R.string.update_subscription :
                        R.string.purchase_new_confirm);
        String message = "";

        switch (purchaseType) {
            case "putts_annual_subscription":
                message = ctx.getString(R.string.putts_1_year_dialog);

                break;

            case "glx_no_ads_version_annual": {

                message = String.format(
                        ctx
                                .getString(R.string.no_ads_annual_subscription__dialog_dynamic),
                        AppState.getInstance().getPriceBundleLabel());
            }

            break;

            case "putts_monthly_subscription":
                message = ctx.getString(R.string.putts_1_month_dialog);
                break;

            case "glx_yearly_subscription_2016":
                message = ctx.getString(R.string.premium_1_year_dialog);

                break;

            case "glx_monthly_subscription_2016":
                message = ctx.getString(R.string.premium_1_month_dialog);

                break;

            case "golf_gd_sub_one_month":
                message = ctx.getString(R.string.gd_1_month_dialog);

                break;
            case "gd_yearly_subscription":
                message = ctx.getString(R.string.gd_1_year_dialog);

                break;

            case "glx_plus_putts_annual_subscription":
                message = String.format(
                        ctx.getString(R.string.plus_1_year_dialog_dynamic),
                        updateType,
                        AppState.getInstance().getPriceFullLabel());

                break;

            case "glx_plus_putts_6_month_subscription":
                message = ctx.getString(R.string.plus_6_month_dialog);

                break;

            case "glx_plus_putts_monthly_subscription":
                message = String.format(
                        ctx.getString(R.string.plus_1_month_dialog_dynamic),
                        updateType,
                        AppState.getInstance().getPriceSaleLabel());

                break;

            case "glx_plus_putts_annual_limited_time_discount_subscription":
                message = String.format(
                        ctx.getString(R.string.plus_1_year_limited_time_discount_dialog),
                        updateType,
                        34.99);

                break;

            case "glx_plus_putts_discounted_annual_subscription":
                message = ctx.getString(R.string.plus_1_year_discounted_dialog);

                break;
            case "glx_plus_putts_discounted_for_30_day_trial_annual_subscription":
                message = ctx.getString(R.string.plus_1_year_discounted_for_trial_dialog);


                break;

            case "glx_plus_putts_2_day_subscription":
                message = String.format(
                        ctx.getString(R.string.plus_2_day_dialog_dynamic),
                        AppState.getInstance().getPriceMonthlyLabel());

                break;
            case "glx_plus_retention_annual_sub":
                message = String.format(
                        ctx.getString(R.string.retention_annual_subscription__dialog),
                        29.99,
                        59.99);
                break;
        }

        // No dialog opens for a type without a prompt, so the callback is never invoked for it.
        if (!message.isEmpty()) {
            DialogHelper.showCancelableConfirm(ctx, callback, message, purchaseType);
        }
    }

    /**
     * Handles both the restore queries and the lookup of the current subscription before a
     * purchase. In managedMode it hides progress and, with pendingRestore, walks through in-app
     * purchases and then subscriptions. Outside managedMode it ends in purchaseSubscription for
     * the pending SKU every time, with the first purchase found as the plan to replace.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {

        String skuPurchase = "";
        String purchaseToken = "";

        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->onQueryPurchasesResponse -> purchaseList size ->"
                        + purchaseList.size());

        if (managedMode) {
            sendUiMessage(MSG_HIDE_PROGRESS);
            // With an empty list, the first pass moves on to subscriptions and the second shows
            // the no-purchase notice; outside a restore, an empty list falls through with nothing
            // to replay.
            if (purchaseList.isEmpty() && pendingRestore && restoreDone) {
                sendUiMessage(MSG_NO_PURCHASE_FOUND);
                return;
            } else if (purchaseList.isEmpty() && pendingRestore) {
                restoreDone = true;
                querySubscriptions(this);
                return;
            }
        }

        // only the first returned purchase is inspected
        Iterator<Purchase> iterator = purchaseList.iterator();
        if (iterator.hasNext()) {
            Purchase purchase = iterator.next();
            skuPurchase = purchase.getProducts().get(0);
            String purchasePayLoad = purchase.getDeveloperPayload();
            String purchaseOrderId = purchase.getOrderId();
            purchaseToken = purchase.getPurchaseToken();

            String purchasesResultLog =
                    "\n***Purchase Data:" +
                            "\n\tSku: " + skuPurchase
                            + "\n\tPayLoad: " + purchasePayLoad
                            + "\n\tOrderId: " + purchaseOrderId
                            + "\n\tPurchaseToken: " + purchaseToken
                            + "\n\tPurchaseTime: " + purchase.getPurchaseTime()
                            + "\n\tPurchaseState: " + purchase.getPurchaseState()
                            + "\n\tisAcknowledged: " + purchase.isAcknowledged()
                            + "\n\tisAutoRenewing: " + purchase.isAutoRenewing();

            Logger2.sendEvent(this.activity, "Startup Log.txt",
                    "InappBillingImpl->onQueryPurchasesResponse->purchasesResult-> "
                            + purchasesResultLog);

            // Restores when the store holds a plan the session lacks. For example, session plan 9
            // with an active glx_plus_putts_annual_subscription (type 11) differs, so the purchase
            // is replayed. A SKU of type 0 never triggers a restore and falls to the same two-step
            // fallback used for an empty list.
            if (managedMode) {
                if ((SubscriptionUtils.isFreeAccount() && getMembershipType(skuPurchase) != 0) ||
                        (AppState.getInstance().getSessionInfo().membershipPlan != getMembershipType(skuPurchase)
                                && getMembershipType(skuPurchase) != 0)) {
                    Logger2.sendEvent(this.activity, "Startup Log.txt",
                            "InappBillingImpl->onQueryPurchasesResponse->" +
                                    "RestorePurchase->membership missmatch->sku-> "
                                    + skuPurchase);
                    restorePurchase(purchase);
                } else if (pendingRestore && restoreDone)
                    sendUiMessage(MSG_NO_PURCHASE_FOUND);
                else if (pendingRestore) {
                    restoreDone = true;
                    querySubscriptions(this);
                }

                // In managedMode these are cleared only for the log below, since
                // purchaseSubscription is not called in that mode.
                skuPurchase = "";
                purchaseToken = "";

            } else if (skuPurchase.equals("gd_yearly_subscription")
                    || skuPurchase.equals("golf_gd_sub_one_month")
                    || skuPurchase.equals("glx_plus_putts_2_day_subscription")) {

                // GD and 2-day purchases are never passed on as the plan to replace, so the next
                // flow is a plain purchase.
                skuPurchase = "";
                purchaseToken = "";
            }
        }

        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->onQueryPurchasesResponse->purchasesResult-> "
                        + "\nactiveSku = "
                        + skuPurchase
                        + "\npreviousPurchaseToken = "
                        + purchaseToken);

        // Also runs when no purchase was found; an empty skuPurchase and token then give a plain
        // purchase in onSubscriptionSkuDetails.
        if (!managedMode)
            purchaseSubscription(TaldaTraApp.pendingMessage, skuPurchase, purchaseToken);

    }

    /**
     * Startup price lookup for the 2-day product, skipped while activity is null; billingClient
     * must already exist. The result goes to onActiveInAppPlansDetails.
     */
    public void queryActiveInAppPlans() {
        if (this.activity != null) {

            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList
                    .of(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("glx_plus_putts_2_day_subscription")
                            .setProductType("inapp").build());

            QueryProductDetailsParams mDetailsParms = QueryProductDetailsParams.newBuilder().setProductList(productList)
                    .build();

            billingClient.queryProductDetailsAsync(mDetailsParms, (billingResult, skuDetailsList) ->
                    onActiveInAppPlansDetails(billingResult, skuDetailsList));
        }
    }

    /**
     * Startup price lookup for the annual plus, monthly plus and no-ads subscriptions in one
     * query, skipped while activity is null; the result goes to onActiveSubscriptionDetails.
     */
    public void queryActiveSubscriptions() {
        if (this.activity != null) {

            ImmutableList<QueryProductDetailsParams.Product> productList =
                    ImmutableList
                            .of(QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId("glx_plus_putts_annual_subscription")
                                            .setProductType("subs")
                                            .build(),
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId("glx_plus_putts_monthly_subscription")
                                            .setProductType("subs")
                                            .build(),
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId("glx_no_ads_version_annual")
                                            .setProductType("subs")
                                            .build());

            QueryProductDetailsParams mDetailsParms = QueryProductDetailsParams.newBuilder().setProductList(productList)
                    .build();

            billingClient.queryProductDetailsAsync(mDetailsParms, (billingResult, skuDetailsList) ->
                    onActiveSubscriptionDetails(billingResult, skuDetailsList));
        }
    }

    /**
     * Entry for the outcome of a launched billing flow. Only code 0 is processed, and other codes
     * are only logged. Each purchase is routed by its first product id: the 2-day product takes
     * the managed path, and everything else the subscription path.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->onPurchasesUpdated->ResponseCode-> " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0) {
            Logger2.sendEvent(this.activity, "Startup Log.txt",
                    "InappBillingImpl->onPurchasesUpdated->purchaseList size ->"
                            + purchaseList.size());

            for (Purchase purchase : purchaseList) {
                String purchaseSKU = purchase.getProducts().get(0);
                if (purchaseSKU.equals("glx_plus_putts_2_day_subscription"))
                    handleManagedProductPurchase(purchase, false);
                else
                    handleSubscriptionPurchase(purchase);
            }
        }

    }


    /**
     * Queries owned in-app purchases into the given listener. Callers in this class pass this
     * object, so the results reach onQueryPurchasesResponse as the first restore step.
     */
    public void queryManagedProducts(PurchasesResponseListener intentLauncher) {
        if (this.activity != null) {
            Logger2.sendEvent(this.activity, "Startup Log.txt",
                    "InappBillingImpl->queryManagedProducts->"
                            + "billingClient.queryPurchases---> invoke");
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType("inapp").build(),
                    intentLauncher);

        }
    }


    /**
     * Connection callback for both connect methods. A splash connection does nothing more here. A
     * live one starts the restore in managedMode, or else buys the pending SKU: the 2-day product
     * directly, anything else after looking up the current subscription. On this path
     * TaldaTraApp.pendingMessage must not be null.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Returns before logging, because every log call here uses the activity as its context.
        if (this.activity == null) return;
        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->onBillingSetupFinished->ResponseCode-> " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0) {
            Logger2.sendEvent(this.activity, "Startup Log.txt",
                    "InappBillingImpl->onBillingSetupFinished->BillingResponseCode.OK->"
                            + "\n***\nisFromSplashScreen: "
                            + fromSplash);

            if (!this.fromSplash) {
                if (managedMode) {
                    pendingRestore = true;
                    queryManagedProducts(this);
                } else {
                    String curSKU = TaldaTraApp.pendingMessage;
                    if (curSKU.equalsIgnoreCase("glx_plus_putts_2_day_subscription"))
                        purchaseManagedProduct(TaldaTraApp.pendingMessage);
                    else querySubscriptions(this);
                }
            }
        } else if (!this.fromSplash) {
            // No store to connect to: the purchase or restore cannot start.
            sendUiMessage(MSG_HIDE_PROGRESS);
            showPlayStoreConnectionFailed(billingResult.getDebugMessage());
        }

    }

    /**
     * Queries owned subscriptions into the given listener; used for the second restore step and
     * for finding the plan to replace before a purchase.
     */
    public void querySubscriptions(PurchasesResponseListener intentLauncher) {
        if (this.activity != null) {
            Logger2.sendEvent(this.activity, "Startup Log.txt",
                    "InappBillingImpl->querySubscriptions->billingClient.queryPurchases---> invoke");
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType("subs").build(),
                    intentLauncher);
        }

    }

    /**
     * Ends the connection but keeps the client reference, so isReady reports false and the next
     * connect call restarts this client instead of building one.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->onBillingServiceDisconnected");
        if (this.billingClient != null) this.billingClient.endConnection();
    }


    /**
     * Server step shared by every purchase path: it waits for updateUserFromAndroid and branches
     * on the result. On success it may send the retention request and analytics, resets the active
     * index and offline flag on a live run, and continues to performInternalPurchaseUpdate. On
     * failure, a live run hides progress and shows the validation notice, while a splash run sends
     * the same completion broadcast that success would send later.
     */
    public void sendProductConsumedStatus(Purchase purchase, boolean isFromSplash) {

        if (!isFromSplash) sendUiMessage(MSG_SHOW_PROGRESS);

        String purchaseSKU = purchase.getProducts().get(0);
        boolean isGolfServerUpdated = updateUserFromAndroid(purchase);

        if (isGolfServerUpdated
                && purchaseSKU.equals("glx_plus_retention_annual_sub"))
            sendRetentionPurchase();

        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->sendProductConsumedStatus->purchase-> "
                        + "\n***\npurchaseSku = "
                        + purchaseSKU + "\nisGolfServerUpdated = "
                        + isGolfServerUpdated + "\nisFromSplash = "
                        + isFromSplash);
        if (isGolfServerUpdated) {
            // Analytics only when the active index is 1 outside a restore; trackPurchaseEvent also
            // resets the index itself.
            if (AppState.getInstance().getActiveIndex() == 1 && !managedMode)
                trackPurchaseEvent(purchaseSKU);

            if (!isFromSplash) {
                AppState.getInstance().setActiveIndex(-1);
                AppState.getInstance().setOffline(false);
            }

            performInternalPurchaseUpdate(purchase, isFromSplash);

        } else if (!isFromSplash) {
            sendUiMessage(MSG_HIDE_PROGRESS);
            sendUiMessage(MSG_VALIDATION_FAILED);
        } else if (isFromSplash) {
            // The test SKU shares the 2-day broadcast. updateUserFromAndroid has no case for it
            // and returns false, so on a splash run it always reaches this branch.
            Intent intent = null;
            if (purchaseSKU.equals("glx_plus_putts_2_day_subscription")
                    || purchaseSKU.equals("test_glx_plus_putts_2_day_subscription")) {
                intent = new Intent(
                        "startup_2day_query_completed");
            } else {
                intent = new Intent(
                        "startup_subs_query_completed");
            }
            LocalBroadcast.getInstance(this.activity).sendBroadcast(intent);
        }
    }

    /**
     * Loads the stored PurchaseStatus, sets the field for the SKU's plan to status, saves it, then
     * updates membershipPlan. Three annual plus SKUs share plusAnnualStatus. The no-ads SKU and
     * unlisted SKUs change no field, but the record is still saved. The only caller in this class
     * passes 0.
     */
    public void updateProductConsumedStatusToLocalDB(String sku, int status) {
        PurchaseStatus purchaseStatus = TaldaTraApp.getGeofenceManager().getPurchaseStatus(this.activity);

        switch (sku) {
            case "glx_plus_putts_annual_limited_time_discount_subscription":
            case "glx_plus_putts_annual_subscription":
            case "glx_plus_retention_annual_sub":
                purchaseStatus.plusAnnualStatus = status;
                break;
            case "putts_monthly_subscription":
                purchaseStatus.puttsMonthlyStatus = status;
                break;
            case "glx_plus_putts_2_day_subscription":
                purchaseStatus.twoDayPassStatus = status;
                break;
            case "golf_gd_sub_one_month":
                purchaseStatus.gdMonthlyStatus = status;
                break;
            case "glx_plus_putts_discounted_for_30_day_trial_annual_subscription":
                purchaseStatus.plusDiscountedTrialStatus = status;
                break;
            case "glx_plus_putts_discounted_annual_subscription":
                purchaseStatus.plusDiscountedStatus = status;
                break;
            case "gd_yearly_subscription":
                purchaseStatus.gdAnnualStatus = status;
                break;
            case "glx_yearly_subscription_2016":
                purchaseStatus.premiumAnnualStatus = status;
                break;
            case "putts_annual_subscription":
                purchaseStatus.puttsAnnualStatus = status;
                break;
            case "glx_plus_putts_monthly_subscription":
                purchaseStatus.plusMonthlyStatus = status;
                break;
            case "glx_monthly_subscription_2016":
                purchaseStatus.premiumMonthlyStatus = status;
                break;
            case "glx_plus_putts_6_month_subscription":
                purchaseStatus.plusSixMonthStatus = status;
                break;
            default:
                break;
        }

        TaldaTraApp.getDataManager().savePurchaseStatus(purchaseStatus, null, null);
        updateMembershipPlan(sku);
    }

    /**
     * Sends the purchase JSON and signature to one of three GolfService calls, chosen by SKU, and
     * returns that call's boolean. Plus-family SKUs also send the account flag and the price from
     * getPlanPrice, such as "29.99" for the retention SKU. Any SKU not listed returns false
     * without a call. It runs on whatever thread calls sendProductConsumedStatus.
     */
    public boolean updateUserFromAndroid(Purchase purchase) {
        List<String> products = purchase.getProducts();
        boolean isGolfServerUpdated = false;
        String purchaseSKU = products.get(0);
        String purchaseData = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        String purchaseLog = "\n***\nSku: " + purchaseSKU
                + "\nPurchase Data: " + purchaseData
                + "\nSignature: " + signature;
        Logger2.logWarning("updateUserFromAndroid", purchaseLog);
        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->updateUserFromAndroid->" + purchaseLog);

        // account type 2 is sent as 1, account type 1 as 2, anything else as 0
        int accountFlag;
        if (AppState.getInstance().getSessionInfo().accountType == 2)
            accountFlag = 1;
        else if (AppState.getInstance().getSessionInfo().accountType == 1)
            accountFlag = 2;
        else
            accountFlag = 0;

        switch (purchaseSKU) {
            case "glx_plus_putts_annual_limited_time_discount_subscription":
            case "glx_plus_putts_2_day_subscription":
            case "glx_no_ads_version_annual":
            case "glx_plus_putts_discounted_annual_subscription":
            case "glx_plus_retention_annual_sub":
            case "glx_plus_putts_annual_subscription":
            case "glx_plus_putts_monthly_subscription":
                isGolfServerUpdated = GolfService.updatePlusSubscription(this.activity, purchaseData,
                        signature, false, String.valueOf(accountFlag),
                        String.valueOf(getPlanPrice(purchaseSKU)));
                break;
            case "putts_monthly_subscription":
            case "glx_plus_putts_discounted_for_30_day_trial_annual_subscription":
            case "glx_yearly_subscription_2016":
            case "putts_annual_subscription":
            case "glx_monthly_subscription_2016":
            case "glx_plus_putts_6_month_subscription":
                isGolfServerUpdated = GolfService.updateSubscription(this.activity, purchaseData,
                        signature, false);
                break;
            case "golf_gd_sub_one_month":
            case "gd_yearly_subscription":
                isGolfServerUpdated = GolfService.updateGdSubscription(this.activity, purchaseData,
                        signature);
                break;
            default:
                break;
        }

        Logger2.sendEvent(this.activity, "Startup Log.txt",
                "InappBillingImpl->updateUserFromAndroid->isGolfServerUpdated-> " + isGolfServerUpdated);
        return isGolfServerUpdated;
    }

    /**
     * Runs on the UI thread through MSG_HIDE_PROGRESS and dismisses whichever kind of dialog
     * showProgress used. With nothing showing it has no effect, and exceptions are printed.
     */
    public void hideProgress() {
        try {
            if (fragmentManager != null) {
                // A dialog whose adding is still pending is shown first, so that it can go.
                fragmentManager.executePendingTransactions();
                if (this.progressFragment != null)
                    this.progressFragment.dismissDialog();
            } else if (this.progressDialog != null
                    && this.progressDialog.isShowing())
                this.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a live purchase or restore. The restore flags are reset, fragmentManager is stored
     * before the show message is posted, and managedMode is set before any query reads it. The
     * query starts here for a ready client, or from onBillingSetupFinished otherwise.
     */
    public void connectBillingService(Activity activity,
                                      boolean managedMode,
                                      androidx.fragment.app.FragmentManager fragmentManager) {

        pendingRestore = false;
        restoreDone = false;
        this.fragmentManager = fragmentManager;
        sendUiMessage(MSG_SHOW_PROGRESS);
        this.managedMode = managedMode;

        Logger2.sendEvent(activity, "Startup Log.txt", "InappBillingImpl->connectBillingService");

        this.activity = activity;
        // Cleared so that every later step of this run uses dialogs instead of startup broadcasts,
        // even if a splash connection came before.
        this.fromSplash = false;

        // An existing client that has disconnected is restarted here; like a new client, it queries
        // from onBillingSetupFinished.
        if (this.billingClient != null && !this.billingClient.isReady()) {
            Logger2.sendEvent(activity, "Startup Log.txt",
                    "InappBillingImpl->connectBillingService->billingClient not ready");

            this.billingClient.startConnection(this);
        }

        // A new client queries only from onBillingSetupFinished, which repeats the dispatch in the
        // ready branch. Changes to one must be made to the other.
        if (this.billingClient == null) {

            try {
                Logger2.sendEvent(activity, "Startup Log.txt",
                        "InappBillingImpl->connectBillingService->billingClient is null & initialize");

                // Pending purchases are enabled, so purchases can arrive in states other than
                // purchased; handleSubscriptionPurchase acts only on the purchased state.
                billingClient = BillingClient.newBuilder(activity)
                        .setListener(this)
                        .enablePendingPurchases()
                        .build();

                billingClient.startConnection(this);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.sendEvent(activity, "Startup Log.txt",
                        "InappBillingImpl ->connectBillingService->Exception-> " + "\n***\n"
                                + e.getMessage());
            }

        } else if (this.billingClient.isReady()) {

            Logger2.sendEvent(activity, "Startup Log.txt",
                    "InappBillingImpl->connectBillingService->billingClient running");

            if (managedMode) {
                pendingRestore = true;
                queryManagedProducts(this);
            } else {
                String curSKU = TaldaTraApp.pendingMessage;
                if (curSKU.equalsIgnoreCase("glx_plus_putts_2_day_subscription"))
                    purchaseManagedProduct(TaldaTraApp.pendingMessage);
                else querySubscriptions(this);
            }
        }
    }

    /**
     * Startup connection. It sets fromSplash, so onBillingSetupFinished starts nothing and later
     * purchase steps broadcast instead of showing dialogs. Unlike connectBillingService, it shows
     * no progress, leaves managedMode and the restore flags as they were, and starts no query even
     * for a ready client; the query methods must be called separately.
     */
    public void connectBillingServiceFromStart(Activity activity) {
        Logger2.sendEvent(activity, "Startup Log.txt", "InappBillingImpl->connectBillingServiceFromStart");

        this.activity = activity;
        this.fromSplash = true;

        if (this.billingClient != null && !this.billingClient.isReady()) {
            Logger2.sendEvent(activity, "Startup Log.txt",
                    "InappBillingImpl->connectBillingServiceFromStart-" +
                            ">billingClient not ready");

            billingClient.startConnection(this);
        }

        if (this.billingClient == null) {
            try {
                Logger2.sendEvent(activity, "Startup Log.txt",
                        "InappBillingImpl->connectBillingServiceFromStart->billingClient is null & initialize");

                this.billingClient = BillingClient
                        .newBuilder(activity)
                        .setListener(this)
                        .enablePendingPurchases()
                        .build();

                billingClient.startConnection(this);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.sendEvent(activity, "Startup Log.txt",
                        "InappBillingImpl->connectBillingServiceFromStart->Exception->" + "\n***\n"
                                + e.getMessage());
            }
        }
    }

    /**
     * Consumes the 2-day purchase by its token so the product can be bought again;
     * onConsumeResponse then applies or rejects the upgrade. A live run shows progress here, and
     * onConsumeResponse hides it.
     */
    public void consumePurchase(Purchase purchase, boolean isFromSplash) {

        if (!isFromSplash) sendUiMessage(MSG_SHOW_PROGRESS);

        Logger2.sendEvent(this.activity, "Startup Log.txt", "InappBillingImpl->consumePurchase->"
                + "\n***\nPurchaseToken: " + purchase.getPurchaseToken());

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.consumeAsync(consumeParams, (billingResult, s) ->
                onConsumeResponse(isFromSplash, purchase, billingResult, s));
    }

    /**
     * Ends the connection and drops the client, so the next connect call builds a fresh one;
     * failures are logged and printed.
     */
    public void disconnectBillingClient() {

        try {
            if (this.billingClient != null) {
                Logger2.sendEvent(this.activity, "Startup Log.txt",
                        "InappBillingImpl->disconnectBillingClient->"
                                + "billingClient.endConnection ---> invoke");
                this.billingClient.endConnection();
                this.billingClient = null;
            }
        } catch (Exception e) {
            Logger2.sendEvent(this.activity, "Startup Log.txt",
                    "InappBillingImpl->disconnectBillingClient->Exception-> " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Plan code for a SKU, which onQueryPurchasesResponse compares with the session's
     * membershipPlan. 0 means a SKU with no plan, such as the GD ones, and never triggers a
     * restore. The codes equal those set by updateMembershipPlan for the SKUs that method gives a
     * plan, and add 26 for no-ads.
     */
    public int getMembershipType(String sku) {
        int memberShipType = 0;
        switch (sku) {
            case "glx_plus_putts_6_month_subscription":
                memberShipType = 10;
                break;
            case "glx_plus_putts_annual_subscription":
            case "glx_plus_putts_annual_limited_time_discount_subscription":
            case "glx_plus_putts_discounted_for_30_day_trial_annual_subscription":
            case "glx_plus_putts_discounted_annual_subscription":
            case "glx_plus_retention_annual_sub":
                memberShipType = 11;
                break;
            case "glx_plus_putts_monthly_subscription":
                memberShipType = 9;
                break;
            case "glx_yearly_subscription_2016":
                memberShipType = 7;
                break;
            case "glx_monthly_subscription_2016":
                memberShipType = 8;
                break;
            case "putts_annual_subscription":
                memberShipType = 16;
                break;
            case "putts_monthly_subscription":
                memberShipType = 17;
                break;
            case "glx_no_ads_version_annual":
                memberShipType = 26;
                break;
            case "glx_plus_putts_2_day_subscription":
                memberShipType = 19;
                break;
            default:
                break;
        }

        return memberShipType;
    }
}
