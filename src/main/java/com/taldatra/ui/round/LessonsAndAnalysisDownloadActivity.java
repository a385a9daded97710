/*
 * Shows a 15-second progress screen for one game while that game's lesson and analysis data is
 * synced and fetched, then opens LessonAndAnalysisActivity with the resulting statistics. The
 * activity copies the game id and access flag from its launch extras into static fields and hosts
 * a single retained fragment. The fragment runs three background steps in a chain: a sync, a
 * status request whose reply marks which statistics were tracked, and a summary fetch. Each step
 * reports to a Handler on the main thread, which starts the next step or shows an error dialog. A
 * countdown timer drives the progress bar at the same time, and the next screen opens only once
 * both the timer has finished and the summary has loaded, unless a purchase is in progress. The
 * same fragment also serves the upgrade and restore-purchase dialogs and receives in-app purchase
 * results forwarded by the activity.
 */
package com.taldatra.ui.round;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.BaseFragment;
import ui.ToolbarActivity;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomButton;
import com.taldatra.ui.R;

import app.export.GolfService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import listener.ActionListener;
import listeners.MapGestureListener;
import listeners.PurchaseListener;

import app.logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import app.state.AppState;

import app.sync.SyncManager;

import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;
import app.util.SecureUrlConnector;

import golf.xml.GolfStatsHandler;

/**
 * Keeps the launch extras in static fields so the nested static fragment class can read them
 * without holding a reference to the activity.
 */
public class LessonsAndAnalysisDownloadActivity extends ToolbarActivity {

    /**
     * Read from the "GameId" extra in onCreate, giving 0 if the extra is absent. The fragment uses
     * it in the status URL, in the summary request and in the bundle for the next screen. Because
     * it is static, a newer launch overwrites it for any fragment that is still running.
     */
    private static int gameId;
    /**
     * Defaults to true only until onCreate runs. Bundle.getBoolean then replaces it, giving false
     * when the "isGDAccess" extra is missing. It is passed unchanged to LessonAndAnalysisActivity.
     */
    private static boolean isGdAccess=true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LessonsAndAnalysisDownloadFragment fragment;
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 2000 is forwarded, and only when the tagged fragment exists. What
        // reaches the fragment is the result code, not the request code.
        if (requestCode == 2000 && (fragment = (LessonsAndAnalysisDownloadFragment) getSupportFragmentManager().findFragmentByTag("lessons_and_analysis_download")) != null) {
            fragment.handleActivityResult4(resultCode, intent);
        }
    }

    /**
     * Left empty without calling super, so the back button does nothing here. The screen is left
     * only through the cancel button or a confirmed error dialog, both of which finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupToolbarWithTitle(false, "", false, false, false);
        Bundle extras = getIntent().getExtras();
        gameId = extras.getInt("GameId");
        isGdAccess=extras.getBoolean("isGDAccess");

        addDownloadFragment();
    }

    private void addDownloadFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LessonsAndAnalysisDownloadFragment lessonsAndAnalysisDownloadFragment = (LessonsAndAnalysisDownloadFragment) fragmentManager.findFragmentByTag("lessons_and_analysis_download");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag lookup keeps a recreated activity from adding a second fragment, because the
        // retained one is still attached to the fragment manager.
        if (lessonsAndAnalysisDownloadFragment == null) {
            LessonsAndAnalysisDownloadFragment lessonsAndAnalysisDownloadFragment2 = new LessonsAndAnalysisDownloadFragment();
            transaction.add(R.id.flFragmentContainer, lessonsAndAnalysisDownloadFragment2, "lessons_and_analysis_download");
            // Retaining the instance keeps the fragment's flags, timer reference and fetched
            // values across configuration changes. Its view is still recreated, so onCreateView
            // runs again.
            lessonsAndAnalysisDownloadFragment2.setRetainInstance(true);
            // commitAllowingStateLoss lets the add go through even after the activity's state has
            // been saved, instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }



    /**
     * Runs the load sequence and the countdown, and implements the click, dialog and purchase
     * callbacks that this code hands to DialogHelper.
     */
    public static class LessonsAndAnalysisDownloadFragment extends BaseFragment implements View.OnClickListener, MapGestureListener, PurchaseListener, ActionListener {
        private TextView progressText;
        private View rootView;
        private static boolean purchaseStarted2;
        private LinearLayout freeMemberContainer;
        private LinearLayout otherMemberContainer;
        private CustomButton upgradeButton;
        private CustomButton cancelButton;
        private CustomButton viewSampleButton;
        private ImageView banner;
        private ProgressBar progressBar;
        /**
         * Written only by the posted tick runnable, on the thread that runs the timer callbacks.
         */
        private float progressPercent=0f;
        /**
         * Written on the status worker thread and read by gdStatusHandler after the message
         * arrives. It is null when fetchGdStatus failed.
         */
        JSONObject serverResponse=null;
        private  JSONObject serverGdStatus=null;
        /**
         * Each flag becomes true when the server reports 0 for its key. A flag left false makes
         * validateHandler store "Not entered" for that statistic.
         */
        private boolean drivingDistanceTracked=false;
        private boolean drivingAccuracyTracked=false;
        private boolean ballStrikingTracked=false;
        private boolean puttingTracked=false;
        private boolean chippingTracked=false;
        private boolean pitchingTracked=false;
        private boolean bunkerTracked=false;
        /**
         * Kept so the timer can be cancelled on restart, on cancel and when an error dialog is
         * confirmed. It is null until the first startCountdown.
         */
        private CountDownTimer countDownTimer=null;

        /**
         * These two flags form a gate. Whichever of onFinish and validateHandler sets its flag
         * second is the one that opens the next screen.
         */
        boolean gdLoaded=false;
        boolean timerFinished=false;

        private class ProgressCountdownTimer extends CountDownTimer{

            public ProgressCountdownTimer(long millisInFuture, long countdownInterval){

                super(millisInFuture, countdownInterval);
            }

            /**
             * Sets the timer half of the gate. If the summary has already loaded, the next screen
             * opens now; otherwise validateHandler opens it when the data arrives.
             */
            @Override
            public void onFinish() {
                timerFinished=true;
                if(gdLoaded){
                    openLessonsAndAnalysis();
                }
                this.cancel();
            }

            @Override
            public void onTick(final long leftTimeInMilliseconds) {
                // The Handler is created on the calling thread's looper with zero delay, so the
                // update runs on that thread after the current tick callback returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Map the elapsed seconds of the 15-second countdown onto 0-100%
                        long elapsedTime=15-(leftTimeInMilliseconds/1000);
                        // Each elapsed second adds 6.67 points. With 12000 ms left, elapsed is 3
                        // and the bar shows 20 (20.01 rounded). Integer division drops the
                        // remainder, so 12400 ms left also counts as 3.
                        progressPercent=(float)(elapsedTime*6.67);
                        progressBar.setProgress(Math.round(progressPercent));
                        // The label is white from 48 percent upward and black below it.
                        if(progressPercent>=48){
                            progressText.setTextColor(getResources().getColor(R.color.white));
                        }
                        else if(progressPercent>=100){
                            progressPercent=100;
                        }else{
                            progressText.setTextColor(getResources().getColor(R.color.black));
                        }

                        // The last whole-second step gives 14 × 6.67 = 93.38, which rounds to 93.
                        // This branch therefore snaps the bar and the label to 100% instead of
                        // leaving them at 93%.
                        if(Math.round(progressPercent)>=93){
                            progressBar.setProgress(100);
                            progressText.setText("100%");
                        }else{
                            progressText.setText(Math.round(progressPercent)+"%");
                        }
                    }
                },0);


            }

        }


    // Lessons and Analysis
    String drivingAccuracy="";
    /**
     * These values are filled by validateHandler, either from GolfStatsHandler or as "Not
     * entered". They are passed to the next screen under keys that match the field names.
     */
    String drivingDistance="";
    String greenInRegulations="";
    String totalPutting="";
    String pitching="";
    String chipping="";
    String blunker="";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_lessons_and_analysis_download, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            progressBar=(ProgressBar)rootView.findViewById(R.id.progressBarPdf);
            progressText=(TextView)rootView.findViewById(R.id.textViewProgress);
            bindViews(rootView);
            // The sync and the countdown start together, so the bar always runs for the full 15
            // seconds however quickly the data arrives. On a retained fragment this runs again
            // whenever the view is recreated.
            new Thread(syncRunnable).start();
            startCountdown();

            return rootView;
        }

        private void startCountdown() {

            // Cancelling the previous timer stops two timers from driving the same bar when
            // onCreateView runs a second time.
            if(countDownTimer!=null){
                countDownTimer.cancel();
            }
            countDownTimer=new ProgressCountdownTimer(15000,1000);
            countDownTimer.start();
        }

        private Runnable syncRunnable=new Runnable() {
            @Override
            public void run() {
                Logger2.logInfo("Lessons","Before starting sync");
                // Runs on a worker thread. The message to syncHandler is sent only after
                // performSync returns, and it always carries arg1 1.
                SyncManager.performSync(getActivity());
                Logger2.logInfo("Lessons","After starting sync");
                Message value=new Message();
                value.arg1=1;
                syncHandler.sendMessage(value);
            }
        };

        /**
         * Created during field initialisation, so it is bound to the looper of the thread that
         * constructs the fragment, and its dialog calls run on that thread.
         */
        Handler syncHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.arg1==1){
                    Logger2.logInfo("Lessons","Before starting GD from server");
                    new Thread(checkGdStatusRunnable).start();
                    Logger2.logInfo("Lessons","After starting GD from server");
                }else{
                    // Uses this fragment as the callback, so confirming the message finishes the
                    // activity through onDialogPositive.
                    DialogHelper.showMessageWithCallback(getActivity(),GolfStatsHandler.getDescription(),LessonsAndAnalysisDownloadFragment.this);
                }
            }
        };
        private Runnable checkGdStatusRunnable=new Runnable() {
            @Override
            public void run() {
                Logger2.logInfo("Lessons","Inside GD status from server before");
                // regId is read from the session when the request is built. memType comes from
                // getMemberType, and rnd is the current time in milliseconds, which makes each
                // request URL differ.
                String position = "https://www.stats-service.example/Partner/GD_GameValidforPRA.ashx?"
                        + "regid=" + AppState.getInstance().getSessionInfo().regId
                        + "&gameid=" + gameId
                        + "&deviceType=2"
                        + "&memType=" + getMemberType()
                        + "&rnd=" + System.currentTimeMillis();
                URL url = null;
                Message message = new Message();
                try {
                    url = new URL(position);
                    // Only a malformed URL yields arg1 0. Network or parse failures inside
                    // fetchGdStatus still send arg1 1 with a null serverResponse, which
                    // gdStatusHandler reports as a validation failure.
                    serverResponse=fetchGdStatus(url);
                    message.arg1=1;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    message.arg1=0;
                }
                Logger2.logInfo("Lessons","Inside GD status from server after");
                gdStatusHandler.sendMessage(message);
            }
        };


        Handler gdStatusHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.arg1==1){
                    try {
                        Logger2.logInfo("Lessons","Inside GD status from server on post before");
                        // A null response means fetchGdStatus failed. The validation-failed dialog
                        // that follows finishes the activity when it is confirmed.
                        if(serverResponse!=null){
                            serverResponse.getInt("GdStatus");
                                // Seven statistic keys are read here. If any of them is missing or
                                // is not an integer, getInt throws and the catch shows the
                                // subscription-ended alert instead of continuing.
                                if (serverResponse.getInt("DrivingDistance") == 0) {
                                    drivingDistanceTracked = true;
                                }
                                if (serverResponse.getInt("DrivingAccuracy") == 0) {
                                    drivingAccuracyTracked = true;
                                }
                                if (serverResponse.getInt("Putting") == 0) {
                                    puttingTracked = true;
                                }
                                if (serverResponse.getInt("ScramblingPitching") == 0) {
                                    pitchingTracked = true;
                                }
                                if (serverResponse.getInt("ScramblingChipping") == 0) {
                                    chippingTracked = true;
                                }
                                if (serverResponse.getInt("ScramblingBunker") == 0) {
                                    bunkerTracked = true;
                                }
                                if (serverResponse.getInt("BallStriking") == 0) {
                                    ballStrikingTracked = true;
                                }
                                ValueHolder valueHolder=new ValueHolder();
                                valueHolder.setValue(TaldaTraApp.getSessionManager().getGameId());
                                Logger2.logInfo("Lessons","Inside GD status from server on post before calling thread");

                                // The summary fetch starts only after every tracked flag has been
                                // set, so validateHandler reads a complete set.
                                new Thread(validateGameRunnable).start();

                        }else{
                            DialogHelper.showMessageWithCallback(getActivity(),getResources().getString(R.string.in_app_validation_failed),LessonsAndAnalysisDownloadFragment.this);
                        }
                    } catch (JSONException e) {
                        DialogHelper.showAlert(getActivity(),getResources().getString(R.string.golfnow_gd_guest_subscription_ended));
                    }
                }
            }
        };

        private Runnable validateGameRunnable=new Runnable() {
            @Override
            public void run() {
                // Uses the activity's static gameId. Any non-null result counts as success,
                // whatever it contains.
                String result=GolfService.getGdAnalysisOverallSummary(getActivity(),LessonsAndAnalysisDownloadActivity.gameId);
                Message value=new Message();
                value.arg1=result!=null?1:0;
                    validateHandler.sendMessage(value);
            }
        };

        Handler validateHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.arg1==1){
                    // Sets the data half of the gate. Note that the BallStriking flag decides
                    // whether the green-in-regulation value is shown.
                    gdLoaded=true;
                    if(drivingAccuracyTracked)
                        drivingAccuracy=GolfStatsHandler.getDrivingAccuracy();
                    else
                        drivingAccuracy="Not entered";

                    if(drivingDistanceTracked)
                        drivingDistance=GolfStatsHandler.getDrivingDistance();
                    else
                        drivingDistance="Not entered";

                    if(ballStrikingTracked)
                        greenInRegulations=GolfStatsHandler.getGreenInRegulation();
                    else
                        greenInRegulations="Not entered";

                    if(puttingTracked)
                        totalPutting=GolfStatsHandler.getTotalPutting();
                    else
                        totalPutting="Not entered";

                    if(pitchingTracked)
                        pitching=GolfStatsHandler.getPitching();
                    else
                        pitching="Not entered";

                    if(chippingTracked)
                        chipping = GolfStatsHandler.getChipping();
                    else
                        chipping="Not entered";

                    if(bunkerTracked){
                        blunker=GolfStatsHandler.getBunkerPlay();}
                    else
                        blunker="Not entered";

                    // If the timer has already finished, the next screen opens now; otherwise
                    // onFinish opens it. Either way the screen never opens before the 15 seconds
                    // have passed.
                    if(timerFinished){
                        openLessonsAndAnalysis();
                    }

                }else{
                    // Reached when the summary fetch returned null; confirming the dialog finishes
                    // the activity.
                    DialogHelper.showMessageWithCallback(getActivity(),getResources().getString(R.string.in_app_validation_failed),LessonsAndAnalysisDownloadFragment.this);
                }
            }
        };

        @Override
        public void onDialogItemSelected(DialogType dialogType, int which) {
        }

        @Override
        public void onDialogPositive(DialogType dialogType, String message) {
            // Shared positive action for every message dialog shown with this fragment as
            // callback. The timer is cancelled first so its onFinish cannot open the next screen
            // after the activity has finished.
            countDownTimer.cancel();
            getActivity().finish();
        }

        @Override
        public void onConfirm() {
            startInAppPurchase();
        }

        @Override
        public void onRestorePurchase(String productIdentifier) {
            // The static flag is set before the id is checked, so it becomes true even for an
            // unlisted id; in that case nothing else happens.
            purchaseStarted2 = true;
            switch(productIdentifier) {
                case "golf_gd_sub_one_month":
                case "gd_yearly_subscription":
                case "glx_yearly_subscription_2016":
                case "glx_monthly_subscription_2016":
                    restorePurchases();
                    break;
            }
        }

        @Override
        public void onPurchase(String productIdentifier) {
            // A GD product is refused with a notice when gdMembershipType is 2 or 3. A glx product
            // is refused when the session holds championStatus "1" and is not expired. Otherwise
            // startPurchase runs with the same id, and an unknown id does nothing.
            switch (productIdentifier) {
                case "golf_gd_sub_one_month":
                    if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_gd_member_info));
                    } else {
                        startPurchase("golf_gd_sub_one_month");
                    }
                    break;
                case "gd_yearly_subscription":
                    if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_gd_member_info));
                    } else {
                        startPurchase("gd_yearly_subscription");
                    }
                    break;
                case "glx_monthly_subscription_2016":
                    if (AppState.getInstance().getSessionInfo() != null && AppState.getInstance().getSessionInfo().championStatus.equals("1") && !AppState.getInstance().getSessionInfo().expired) {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_champion_info));
                    } else {
                        startPurchase("glx_monthly_subscription_2016");
                    }
                    break;
                case "glx_yearly_subscription_2016":
                    if (AppState.getInstance().getSessionInfo() != null && AppState.getInstance().getSessionInfo().championStatus.equals("1") && !AppState.getInstance().getSessionInfo().expired) {
                        DialogHelper.showNotice(getActivity(), getResources().getString(R.string.already_champion_info));
                    } else {
                        startPurchase("glx_yearly_subscription_2016");
                    }
                    break;
            }
        }

        @Override
        public void onCancel() {
            // Dismissing the purchase flow resumes the normal path to the next screen.
            resumeAfterCancel();
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btnCancel) {
                // Cancelling the timer before finishing keeps onFinish from opening the next
                // screen afterwards.
                countDownTimer.cancel();
                getActivity().finish();
            } else if (id == R.id.btnUpgradeNow) {
                // Temporary users get the guest dialog instead. Everyone else gets the upgrade
                // options with this fragment as listener, so each choice comes back through
                // onFirstPaymentOption, onSecondPaymentOption or onRestorePurchase.
                if(TaldaTraApp.isTempUser()){
                    DialogHelper dialog=new DialogHelper();
                    dialog.showGuestDialog(getActivity(),100,false);
                }else{
                    DialogHelper.showUpgradeOptions(getActivity(), this);}
            }
        }

        protected void resumeAfterCancel() {
            // Clears purchaseStarted, which blocks openLessonsAndAnalysis. Then it opens the next
            // screen if both the timer and the data completed while the purchase flow was showing.
            purchaseStarted = false;
            if(timerFinished && gdLoaded){
                openLessonsAndAnalysis();
            }
        }

        private void openLessonsAndAnalysis() {
            // Does nothing while a purchase is in progress. resumeAfterCancel retries once the
            // flag is cleared; otherwise the screen stays on the finished progress bar.
            if (!purchaseStarted) {
                Bundle bundle = new Bundle();
                bundle.putString("drivingAccuracy", drivingAccuracy);
                bundle.putString("drivingDistance",drivingDistance);
                bundle.putString("greenInRegulations",greenInRegulations);
                bundle.putString("totalPutting",totalPutting);
                bundle.putString("pitching",pitching);
                bundle.putString("chipping",chipping);
                bundle.putString("blunker",blunker);
                bundle.putInt("gameId",gameId);
                bundle.putBoolean("isGDAccess",isGdAccess);
                startActivityWithExtras(LessonAndAnalysisActivity.class, bundle, true);
            }


        }

        private void bindViews(View rootView) {
            freeMemberContainer = (LinearLayout) rootView.findViewById(R.id.llLowerContainerFreeMember);
            otherMemberContainer = (LinearLayout) rootView.findViewById(R.id.llLowerContainerOtherMember);

            viewSampleButton = (CustomButton) rootView.findViewById(R.id.btnViewSample);
            upgradeButton = (CustomButton) rootView.findViewById(R.id.btnUpgradeNow);
            cancelButton = (CustomButton) rootView.findViewById(R.id.btnCancel);
            banner = (ImageView) rootView.findViewById(R.id.rlBanner);

            viewSampleButton.setOnClickListener(this);
            upgradeButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            // The member layout and its banner require gdMembershipType 2 or 3 and an app state
            // that is not paused. The upgrade button, however, is hidden for those types even when
            // paused, so a paused member sees the free layout without it.
            if (!AppState.getInstance().isPaused() && (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3)) {
                otherMemberContainer.setVisibility(View.VISIBLE);
                freeMemberContainer.setVisibility(View.GONE);
                banner.setBackgroundResource(R.drawable.banner_a);
            } else {
                otherMemberContainer.setVisibility(View.GONE);
                freeMemberContainer.setVisibility(View.VISIBLE);
                banner.setBackgroundResource(R.drawable.banner);
            }
            if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 ||AppState.getInstance().getSessionInfo().gdMembershipType == 3){
                upgradeButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSecondPaymentOption() {
            // The second option maps to the yearly GD product and the first to the monthly one,
            // and both go through the membership check in onPurchase.
            onPurchase("gd_yearly_subscription");
        }

        @Override
        public void onFirstPaymentOption() {
            onPurchase("golf_gd_sub_one_month");
        }

        @Override
        public void onRestorePurchase() {
            // The no-argument restore always uses the glx monthly id, which is one of the four ids
            // that reach restorePurchases.
            onRestorePurchase("glx_monthly_subscription_2016");
        }

        /**
         * Returns null when the request or the parsing fails, because every exception is caught
         * and logged and the result stays unset. It also stores the parsed object in
         * serverGdStatus.
         */
        private JSONObject fetchGdStatus(URL url){
            HttpURLConnection urlConnection=null;
            JSONObject serverResponseJson=null;
            try{
                urlConnection= (HttpURLConnection) SecureUrlConnector.openSecureConnection(url);
                // The 15-second connect timeout equals the length of the countdown.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream serverStream = urlConnection.getInputStream();
                String serverResponse = readStream(serverStream);
                // Response parts are separated by "*|*": [1] GD status, [2] stats JSON
                String[] serverResponses = serverResponse.split("\\*\\|\\*");
                // Example: the body "a*|*1*|*{\"Putting\":0}" splits into three parts, giving
                // GdStatus 1 and a JSON object holding Putting 0 plus the added GdStatus key. A
                // body with fewer than three parts, or a third part that is not JSON, lands in the
                // catch blocks.
                int gdStatus = NumberParser.parseInt(serverResponses[1]);
                serverResponseJson = new JSONObject(serverResponses[2]);
                serverResponseJson.put("GdStatus",gdStatus);
                serverGdStatus=serverResponseJson;

            }catch (IOException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs on success and on failure, so the connection is always released.
                if(urlConnection!=null){
                    urlConnection.disconnect();
                }
            }
            return serverResponseJson;
        }
        /**
         * Joins the lines with no separator, so any line breaks in the body are dropped before
         * fetchGdStatus splits it.
         */
        public String readStream(InputStream in) throws IOException {
            InputStreamReader is = new InputStreamReader(in, "UTF-8");
            BufferedReader br = new BufferedReader(is);
            StringBuilder sb = new StringBuilder();

            String read = br.readLine();
            while (read != null) {
                sb.append(read);
                read = br.readLine();
            }
            return sb.toString();
        }

        private class ValueHolder{
            int value;

            public void setValue(int value){
                this.value=value;
            }
        }

        /**
         * Receives the result code that the activity forwards for request 2000, under the
         * parameter name requestCode, and passes it with the data to the base class handler.
         */
        public void handleActivityResult4(int requestCode, Intent data) {
            Logger2.logMessage(" onActivityResult IN_APP_REQUEST_CODE ");
            super.handleActivityResult(requestCode, data);
        }

        /**
         * The returned string is sent as the memType query parameter of the status request.
         */
        protected String getMemberType(){
            // An unexpired champion maps to "2" and everyone else maps to "1". The same rule
            // blocks the glx products in onPurchase.
            boolean champ=AppState.getInstance().getSessionInfo().championStatus.equals("1") && !AppState.getInstance().getSessionInfo().expired;
            if(champ){
                return "2";
            }else{
                return "1";
            }
        }

        @Override
        public void onDialogNegative(DialogType dialogType) {
        }
    }
}
