/*
 * Shows a screen of per-statistic tiles (driving distance, driving accuracy, greens, putting,
 * chipping, pitching, bunker) plus a lessons tile, and routes each tap to a scorecard or an
 * analysis screen. The activity copies stat strings, a game id and an access flag from its launch
 * extras into static fields, then attaches one retained fragment that reads those fields to pick
 * each tile's image. When the extras mark the game as edited from the scorecard, the fragment runs
 * three background tasks in order: a sync, a game-validity request, then a stats load that
 * rewrites the static stat strings and redraws the tiles. Without access, a tap opens guest or
 * upgrade dialogs, whose callbacks lead to the purchase and restore methods. Purchase results
 * arrive in the activity and are handed to the fragment by tag.
 */
package com.taldatra.ui.round;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.Analytics;
import app.export.GolfService;
import listener.ActionListener;
import listeners.MapGestureListener;
import listeners.PurchaseListener;
import app.logging.Logger2;
import app.state.AppState;
import app.sync.SyncManager;
import app.util.CourseUtils;
import app.util.DialogHelper;
import app.util.DialogType;
import util.NumberParser;
import app.util.SecureUrlConnector;
import golf.xml.GolfStatsHandler;
import ui.BaseFragment;
import ui.ToolbarActivity;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.ui.R;
import com.taldatra.ui.scorecard.ScoreCardActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the options for the user to select Driving Distance,
 * Driving Accuracy and My Lessons.
 * 
 */
public class LessonAndAnalysisActivity extends ToolbarActivity {

	/**
	 * Static, so the activity and the nested static fragment share these values, and they outlive
	 * any single instance. The "test" defaults hold only until onCreate finds extras; each value
	 * is then replaced by the extra of the same name, and StatsLoadTask may rewrite them again
	 * later.
	 */
	static String drivingDistance = "test";
	static String drivingAccuracy = "test";
	static String greenInRegulations = "test";
	static String totalPutting = "";
	static String pitching = "test";
	static String chipping = "test";
	static String blunker = "test";
	/**
	 * Game id sent in every request URL; set from the launch extras, from an int "GameId" in the
	 * fragment's extras when non-zero, and read by StatsLoadTask.
	 */
	static int gameId = 0;
	/**
	 * Gates both the reload chain in onCreateView and, together with the membership type, every
	 * tile tap.
	 */
	static boolean isGDAccess = true;
	/**
	 * Launch extras, handed by reference to the fragment, which adds keys to this same Bundle
	 * before starting the next screen.
	 */
	Bundle extras;

	/**
	 * Adds a new Lesson and Analysis fragment when none is attached yet.
	 */
	private void addLessonFragment() {
		// Lookup by tag so that a fragment already attached, for example one retained across
		// recreation, is not added a second time.
		FragmentManager fm = getSupportFragmentManager();

		LessonAndAnalysisFragment lafOld = (LessonAndAnalysisFragment) fm.findFragmentByTag("lesson_and_analysis_fragment");

		FragmentTransaction transaction = fm.beginTransaction();

		// Only a new fragment gets the extras; an existing one keeps the Bundle it was given
		// earlier.
		if (lafOld == null) {
			LessonAndAnalysisFragment laf = new LessonAndAnalysisFragment();
			transaction.replace(R.id.flFragmentContainer, laf, "lesson_and_analysis_fragment");
			// Retaining the instance keeps the fragment object and its fields, including the needs
			// flags and savedExtras, across configuration changes.
			laf.setRetainInstance(true);
			// Must happen before the transaction runs, because onCreateView reads savedExtras.
			laf.setSavedExtras(extras);
			// Allows the commit even after the activity state has been saved; in that case the
			// transaction can be lost on restore.
			transaction.commitAllowingStateLoss();
		}

	}

	/**
	 * This method is used to handle the result of purchase
	 * @param requestCode  Inapp request code
	 * @param resultcode   Result code
	 * @param data         Intent data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent data) {
		// Only request code 2000 is acted on here; all other results stop after the superclass
		// call.
		super.onActivityResult(requestCode, resultcode, data);
		// 2000 is the in-app purchase request code
		if (requestCode == 2000) {
			// Same tag as addLessonFragment, so the result goes to the fragment added there.
			LessonAndAnalysisFragment laf = (LessonAndAnalysisFragment)
				this.getSupportFragmentManager().findFragmentByTag("lesson_and_analysis_fragment");

			// With no fragment attached the purchase result is dropped.
			if (laf != null) {
				laf.onPurchaseResult(resultcode, data);
			}
		}
	}
	/**
	 * Initializes this Activity instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Toolbar is set up before the fragment is added, with the header string as its title.
		setupToolbarWithTitle(true, getResources().getString(R.string.my_golf_digest_header), true, 
				false, true);

		// With no extras the static fields keep whatever values they already hold, such as the
		// defaults or those from an earlier launch.
		extras = getIntent().getExtras();
		if (extras != null) {
			drivingDistance = extras.getString("drivingDistance");
			drivingAccuracy = extras.getString("drivingAccuracy");
			greenInRegulations = extras.getString("greenInRegulations");
			totalPutting = extras.getString("totalPutting");
			pitching = extras.getString("pitching");
			chipping = extras.getString("chipping");
			blunker = extras.getString("blunker");
			gameId = extras.getInt("gameId");
			isGDAccess = extras.getBoolean("isGDAccess");
		}
		// Called after the static fields are filled, because bindViews reads them to choose the
		// tile images.
		addLessonFragment();
	}

	/**
	 * Provides all the functionality of the Lesson and Analysis fragment.
	 */
	public static class LessonAndAnalysisFragment 
		extends BaseFragment
		implements View.OnClickListener, ActionListener, MapGestureListener, PurchaseListener {

		/**
		 * Tap targets; each one is wired to onClick in bindViews.
		 */
		private RelativeLayout myLessonLayout, drivingAccuracyLayout,
				greensLayout, totalPuttingLayout, drivingDistanceLayout, 
				chippingLayout, pitchingLayout, bunkerLayout;
		/**
		 * Same Bundle object as the activity's extras; onClick adds keys to it, so keys from one
		 * tap, such as "isFrom", are still present when a later tap starts another screen.
		 */
		Bundle savedExtras;
		/**
		 * Tile images whose backgrounds come from the matching static stat string.
		 */
		private CustomImageView myLessonImage, drivingAccuracyImage, drivingDistanceImage, totalPuttingImage, 
		greensImage, chippingImage, pitchingImage, bunkerImage;
		private View rootView;
		/**
		 * Progress dialog opened by GameValidityTask and closed by whichever later step ends the
		 * chain: a null validity result, a JSON error, or StatsLoadTask finishing.
		 */
		private ProgressDialog progressDialog14 = null;
		/**
		 * Last parsed validity response, with the status code added under "GdStatus"; written from
		 * the background thread.
		 */
		private JSONObject gameJson = null;

		/**
		 * Set true when the validity response reports 0 for the matching key. Nothing in this
		 * class sets them back to false, so once set they stay set for the life of the retained
		 * fragment.
		 */
		private boolean needsDrivingDistance = false;
		private boolean needsDrivingAccuracy = false;
		private boolean needsBallStriking = false;
		private boolean needsPutting = false;
		private boolean needsChipping = false;
		private boolean needsPitching = false;
		private boolean needsBunker = false;

		/**
		 * Stores the reference only; later changes to the Bundle are seen by both the activity and
		 * the fragment.
		 */
		private void setSavedExtras(Bundle extras){
			savedExtras = extras;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);

		}

		/**
		 * Prompts the user to subscribe.
		 */
		private void promptSubscription() {

			// Temporary users get the guest dialog with code 100; all other users get upgrade
			// options with this fragment as listener, so their choices arrive in
			// onFirstPaymentOption, onSecondPaymentOption, onRestorePurchase or onConfirm.
			if (TaldaTraApp.isTempUser()) {
				new DialogHelper().showGuestDialog(getActivity(),100, false);

			} else {

				DialogHelper.showUpgradeOptions(getActivity(), LessonAndAnalysisFragment.this);

			}

		}

		/**
		 * Creates the view for the Lesson and Analysis options.
		 * 
		 * @param inflater
		 *            Blueprint for creating view.
		 * @param container
		 *            The parent view.
		 * @param savedInstanceState
		 *            The saved instance state.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			final int layout = R.layout.fragment_lesson_and_analysis;
			// rootView must be assigned before bindViews, which finds every view through it.
			rootView = inflater.inflate(layout, container, false);

			super.onCreateView(inflater, container, savedInstanceState);

			bindViews();
			setHasOptionsMenu(true);

			// Without access the screen only shows images chosen from the launch values and starts
			// no background work.
			if(isGDAccess){
				boolean isEdited = savedExtras.getBoolean("isEdited");
				boolean isFromScoreCard = savedExtras.getBoolean("isFromScoreCard");

				// Read as an int; onClick stores "GameId" as a String in this same Bundle, and
				// Bundle.getInt returns the default 0 for a value of another type, so only an int
				// value can replace gameId here.
				if(savedExtras.getInt("GameId") != 0){
					gameId = savedExtras.getInt("GameId");
				}
				

				// Both flags are needed. The analysis launches in onClick write both as false, so
				// a fragment built from those extras does not reload.
				if(isEdited && isFromScoreCard){

					// First step of the chain LoadDataTask, then GameValidityTask, then
					// StatsLoadTask; each step starts the next from its onPostExecute.
					new LoadDataTask().execute();	

				}
			}


			return rootView;
		}

		/**
		 * Checks to see if the game is valid.
		 */
		private void checkGameValidity() {

			// Builds the validity URL from the registration id, the static gameId, a device type
			// of 2, the member type from getMemberType and the current time; the time makes each
			// request URL different.
			final StringBuilder sb = new StringBuilder();
			sb.append("https://www.validation.example/FenneVo/GD_GameValidforPRA.ashx?regid=");
			sb.append(AppState.getInstance().getSessionInfo().regId);
			sb.append("&gameid="+gameId);
			sb.append("&deviceType=2");
			sb.append("&memType=" + this.getMemberType());
			sb.append("&rnd=" + System.currentTimeMillis());

		    String urlstr = sb.toString();

			try {

				// Any URL error stops the chain here, before a task or a progress dialog is
				// started.
				URL url = new URL(urlstr);

				GameValidityTask task = new GameValidityTask();
				task.execute(url);

			} catch (MalformedURLException e) {

				// Only logged; the user sees no message and the tiles keep their current images.
				e.printStackTrace();

			}

		}

		/**
		 * Step one of the reload chain: syncs in the background behind a progress dialog, then
		 * starts the validity check.
		 */
		public class LoadDataTask extends AsyncTask<Void, Void, Void> {
			ProgressDialog progressDialog = null;
			// Syncs the data in a background thread.
			@Override
			protected Void doInBackground(Void... arg0) {

				// Runs off the main thread; the result is not inspected, so the validity check
				// runs whether or not the sync succeeded.
				SyncManager.performSync(getActivity());

				return null;
			}

			/**
			 * Dismisses the progress dialog and checks the game validity.
			 */
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// The dialog is created in onPreExecute, which runs before doInBackground, so it
				// is normally set by this point.
				if(progressDialog != null){
					progressDialog.dismiss();
				}

				// Called only after the sync has finished, so the server is asked about the game
				// after the local data was sent.
				checkGameValidity();

			}
			/**
			 * Pre execute before data connection.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shown on the main thread before the sync starts.
				progressDialog = CourseUtils
						.showProgressDialog(getContext(),
								getActivity().getString(
										R.string.please_wait));
			}
		}
		/**
		 * This background task makes a game validity request.
		 *
		 */
		class GameValidityTask extends AsyncTask<URL, Void, JSONObject> {

			@Override
			protected JSONObject doInBackground(URL... params) {
				// Stays null on every failure before the JSON object is built, which onPostExecute
				// treats as the end of the chain.
				JSONObject jObj = null;
				InputStream is = null;
				String json = "";
				HttpURLConnection conn = null;

				try {

					// The connection comes from the app's connector, then is configured as a GET
					// with a connect timeout of 15000 ms.
					conn = (HttpURLConnection)SecureUrlConnector.openSecureConnection(params[0]);

					conn.setConnectTimeout(15000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);

					conn.connect();

					is = conn.getInputStream();

					// The whole body is read into a single string before splitting.
					json = readStream(is);

					// The response holds "*|*"-separated parts: the status code and the JSON data
					String[] jsonArray = json.split("\\*\\|\\*");

					// Part 0 is ignored, part 1 is the status code and part 2 is the JSON text;
					// for a body like "a*|*1*|*{...}" the status is 1 and the JSON is "{...}". A
					// body with fewer than three parts throws here and ends in the general catch.
					String statusCodeStr = jsonArray[1];

					// The parsed status is stored in the object under "GdStatus" rather than being
					// checked here.
					int statusCodeInt = NumberParser.parseInt(statusCodeStr);
					
					String jsonStr = jsonArray[2];
					
					jObj = new JSONObject(jsonStr);
					jObj.put("GdStatus", statusCodeInt);
					gameJson = jObj;

				} catch (IOException e) {
					// Network failures are only logged, and null is returned.
					e.printStackTrace();
				} catch (Exception e) {
					// Parse, index and JSON failures end the same way as network errors: logged,
					// with null returned.
					e.printStackTrace();
				} finally {

					// Runs after both success and failure, so the connection is released before
					// the result is handed back.
					conn.disconnect();
				}

				return jObj;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				
				super.onPostExecute(result);

					// A null result ends the chain: the dialog is closed, the needs flags are
					// unchanged and no stats load starts.
					if (result == null) {
						if (progressDialog14 != null) {
							progressDialog14.dismiss();
						}
						return;
					}

					try {

						// Each key is read with getInt, so a missing or non-numeric key throws and
						// jumps to the catch, skipping the later checks and the stats load. A
						// value of 0 marks the stat as needed; any other value leaves its flag as
						// it was.
						if(result.getInt("DrivingDistance") == 0){
							needsDrivingDistance = true;
						}if(result.getInt("DrivingAccuracy") == 0){
							needsDrivingAccuracy = true;
						}if(result.getInt("Putting") == 0){
							needsPutting = true;
						}if(result.getInt("ScramblingPitching") == 0){
							needsPitching = true;
						}if(result.getInt("ScramblingChipping") == 0){
							needsChipping = true;
						}if(result.getInt("ScramblingBunker") == 0){
							needsBunker = true;
						}if(result.getInt("BallStriking") == 0){
							needsBallStriking = true;
						}

						// The holder is the task parameter; StatsLoadTask itself queries by the
						// static gameId.
						PlayerIdHolder playerIdHolder = new PlayerIdHolder();

						playerIdHolder.setPlayerId(
								TaldaTraApp.getSessionManager().getPlayerId());

						StatsLoadTask statsLoadTask = new StatsLoadTask();

						// Step three starts while progressDialog14 is still showing; StatsLoadTask
						// closes it.
						statsLoadTask.execute(playerIdHolder);


					} catch (JSONException e) {
						
						// Closed here because StatsLoadTask, which would otherwise close it, is
						// not started on this path.
						if (progressDialog14 != null) {
							progressDialog14.dismiss();
						}
						// Every JSONException on this path shows this one fixed message, whatever
						// the reason.
						DialogHelper.showAlert(getActivity(), "The Guest User's subscription period has ended.");
						
					}

			}
			@Override
			protected void onPreExecute() {

				super.onPreExecute();

				// Kept in a field rather than a local so that onPostExecute here and StatsLoadTask
				// can dismiss it.
				progressDialog14 = CourseUtils.showProgressDialog(getContext(),
						getActivity().getString(R.string.please_wait));

			}

		}


		/**
		 * used to read the data from the stream.
		 *
		 * @param stream InputStream
		 * @return String containing JSON data.
		 *
		 * @throws IOException
		 */
		public String readStream(InputStream stream) throws IOException {
			// Read the stream
			StringBuilder builder = new StringBuilder();
			// Decodes the bytes as UTF-8.
			InputStreamReader is = new InputStreamReader(stream, "UTF-8");
			BufferedReader reader = new BufferedReader(is);

			String inputStr = null;
			// readLine drops line terminators, so a body of several lines is joined with no
			// separator; the split in GameValidityTask therefore works on one line.
			while ((inputStr = reader.readLine()) != null) {
				builder.append(inputStr);
			}

			return builder.toString();
		}

		/**
		 * Binds the views from the XML.
		 */
		private void bindViews() {

			// Each lookup relies on the ids in fragment_lesson_and_analysis; the casts assume
			// those view types.
			myLessonLayout = (RelativeLayout) rootView.findViewById(R.id.rlMyLesson);
			drivingAccuracyLayout = (RelativeLayout) rootView.findViewById(R.id.rlDrivingAccuracy);
			greensLayout = (RelativeLayout) rootView.findViewById(R.id.rlGreensInRegulation);
			totalPuttingLayout = (RelativeLayout) rootView.findViewById(R.id.rlTotalPutting);
			drivingDistanceLayout = (RelativeLayout) rootView.findViewById(R.id.rlDrivingDistance);
			chippingLayout = (RelativeLayout) rootView.findViewById(R.id.rlUpandDownChipping);
			pitchingLayout = (RelativeLayout) rootView.findViewById(R.id.rlUpDownPitching);
			bunkerLayout = (RelativeLayout) rootView.findViewById(R.id.rlUpDownBunker);

			myLessonImage = (CustomImageView) rootView.findViewById(R.id.ivMyLesson);
			drivingAccuracyImage = (CustomImageView) rootView.findViewById(R.id.ivDrivingAccuracy);
			drivingDistanceImage = (CustomImageView) rootView.findViewById(R.id.ivDrivingDistance);
			greensImage = (CustomImageView) rootView.findViewById(R.id.ivGreensInRegulation);
			totalPuttingImage = (CustomImageView) rootView.findViewById(R.id.ivTotalPutting);
			chippingImage = (CustomImageView) rootView.findViewById(R.id.ivUpandDownChipping);
			pitchingImage = (CustomImageView) rootView.findViewById(R.id.ivUpDownPitching);
			bunkerImage = (CustomImageView) rootView.findViewById(R.id.ivUpDownBunker);
			// This background is set before setBunkerImage below, which sets the bunker tile's
			// background again from the blunker value.
			bunkerImage.setBackgroundResource(R.drawable.lessons);

			// Images come from the current static values: the launch extras on first display, or
			// values from an earlier stats load when the fragment view is created again.
			setDrivingAccuracyImage(drivingAccuracyImage);
			setDrivingDistanceImage(drivingDistanceImage);
			setGreensImage(greensImage);
			setPuttingImage(totalPuttingImage);
			setChippingImage(chippingImage);
			setPitchingImage(pitchingImage);
			setBunkerImage(bunkerImage);

			// All eight layouts share this fragment as the listener; onClick tells them apart by
			// view id.
			myLessonLayout.setOnClickListener(this);
			drivingAccuracyLayout.setOnClickListener(this);
			greensLayout.setOnClickListener(this);
			totalPuttingLayout.setOnClickListener(this);
			drivingDistanceLayout.setOnClickListener(this);
			chippingLayout.setOnClickListener(this);
			pitchingLayout.setOnClickListener(this);
			bunkerLayout.setOnClickListener(this);

		}

		/**
		 * The same three-way choice is used for every stat: "Not entered" in any letter case gives
		 * the enter-stats image, exactly "0" gives the view-lesson image, and any other text gives
		 * the congratulations image. For example "NOT ENTERED" gives enter_stats, "0" gives
		 * view_lesson_a, and "0.0" or "12" gives congratulations.
		 */
		private void setBunkerImage(CustomImageView bunkerImages) {
			bunkerImages.setBackgroundResource((blunker.equalsIgnoreCase("Not entered") ? R.drawable.enter_stats : blunker
					.equalsIgnoreCase("0") ? R.drawable.view_lesson_a : R.drawable.congratulations));

		}

		/**
		 * Same three-way choice, driven by the chipping value.
		 */
		private void setChippingImage(CustomImageView chippingImages) {
			chippingImages.setBackgroundResource((chipping.equalsIgnoreCase("Not entered") ? R.drawable.enter_stats : chipping
					.equalsIgnoreCase("0") ? R.drawable.view_lesson_a : R.drawable.congratulations));

		}

		/**
		 * Same three-way choice, driven by the drivingAccuracy value.
		 */
		private void setDrivingAccuracyImage(CustomImageView drivingAccuracyImages) {
			drivingAccuracyImages.setBackgroundResource((drivingAccuracy.equalsIgnoreCase("Not entered") ? R.drawable.enter_stats : drivingAccuracy
					.equalsIgnoreCase("0") ? R.drawable.view_lesson_a : R.drawable.congratulations));

		}

		/**
		 * Same three-way choice, driven by the drivingDistance value.
		 */
		private void setDrivingDistanceImage(CustomImageView drivingDistanceImages) {
			drivingDistanceImages.setBackgroundResource((drivingDistance.equalsIgnoreCase("Not entered") ? R.drawable.enter_stats : drivingDistance
					.equalsIgnoreCase("0") ? R.drawable.view_lesson_a : R.drawable.congratulations));

		}

		/**
		 * Of the seven setters only this one checks for null; with a null value the greens tile
		 * keeps its current background.
		 */
		private void setGreensImage(CustomImageView greensImages) {
			if(greenInRegulations != null){
				greensImages.setBackgroundResource((greenInRegulations.equalsIgnoreCase("Not entered") ? R.drawable.enter_stats : greenInRegulations
						.equalsIgnoreCase("0") ? R.drawable.view_lesson_a : R.drawable.congratulations));
			}

		}

		/**
		 * Same three-way choice, driven by the pitching value.
		 */
		private void setPitchingImage(CustomImageView pitchingImages) {
			pitchingImages.setBackgroundResource((pitching.equalsIgnoreCase("Not entered") ? R.drawable.enter_stats : pitching
					.equalsIgnoreCase("0") ? R.drawable.view_lesson_a : R.drawable.congratulations));

		}

		/**
		 * Same three-way choice, driven by the totalPutting value; its static default is "" rather
		 * than "test", which also gives congratulations.
		 */
		private void setPuttingImage(CustomImageView totalPuttingImages) {
			totalPuttingImages.setBackgroundResource((totalPutting.equalsIgnoreCase("Not entered") ? R.drawable.enter_stats : totalPutting
					.equalsIgnoreCase("0") ? R.drawable.view_lesson_a : R.drawable.congratulations));

		}

		/**
		 * Can be used to respond to various clicks within this fragment.
		 * 
		 * @param v
		 *            The view that has been clicked.
		 */
		@Override
		public void onClick(View v) {
			// Membership types 2 and 3 grant access even when isGDAccess is false; any other type
			// depends on isGDAccess alone.
			boolean isGd = AppState.getInstance().getSessionInfo().gdMembershipType == 2 ||
					AppState.getInstance().getSessionInfo().gdMembershipType == 3;
			switch (v.getId()) {
			// The lessons tile opens the analysis screen whatever the stat values are, and unlike
			// the stat tiles it does not write "isEdited" or "isFromScoreCard".
			case R.id.rlMyLesson:
				if (isGDAccess || isGd ) {
					Analytics.trackEvent("GD Lessons");
					final StringBuilder sb = new StringBuilder();
					// URL carries the registration id, the static gameId and a timestamp, so each
					// tap produces a different URL.
					sb.append("https://lessons.example/fennevo/GD_MyLessons.aspx?regId=");

					sb.append(this.getRegId());
					sb.append("&gameId=");
					sb.append(String.valueOf(gameId));
					sb.append("&rnd=" + System.currentTimeMillis());
					String urlstr = sb.toString();

					// All seven current stat strings are copied into the Bundle so that the next
					// screen receives them with the URL and heading.
					savedExtras.putString("url", urlstr);
					savedExtras.putBoolean("isFromLessons", true);
					savedExtras.putString("GameId", String.valueOf(gameId));
					savedExtras.putString("heading", "My Lessons");
					savedExtras.putString("drivingAccuracy", drivingAccuracy);
					savedExtras.putString("drivingDistance", drivingDistance);
					savedExtras.putString("greenInRegulations", greenInRegulations);
					savedExtras.putString("totalPutting", totalPutting);
					savedExtras.putString("pitching", pitching);
					savedExtras.putString("chipping", chipping);
					savedExtras.putString("blunker", blunker);
					this.startActivityWithExtras(MyFenneVoAnalysisActivity.class, savedExtras, true);
				} else {
					this.promptSubscription();
				}

		break;
	// Each stat tile below follows the same pattern: a stat marked "Not entered" opens the
	// scorecard for this game; otherwise the stat's analysis page opens with its own URL path and
	// heading.
	case R.id.rlDrivingDistance:
		if (isGDAccess || isGd) {
					Analytics.trackEvent("GD Driving Distance");
					// A "Not entered" value, set by StatsLoadTask or passed in the launch extras,
					// means there is no stat to analyse, so the scorecard is opened instead.
					if(drivingDistance.equalsIgnoreCase("Not entered")){

						// "isFrom" stays in the shared Bundle afterwards and goes along with any
						// later launch from this fragment.
						savedExtras.putString("isFrom", "Lessons");
						savedExtras.putString("GameId", String.valueOf(gameId));
						this.startActivityWithExtras(ScoreCardActivity.class, savedExtras, true);

					}else {

				final StringBuilder sb = new StringBuilder();
				// Driving distance analysis page, with the same query parameters as every other
				// tile.
				sb.append("https://lessons.example/fennevo/GD_DrivingDistance.aspx?regId=");
				sb.append(this.getRegId());
				sb.append("&gameId=");
				sb.append(String.valueOf(gameId));
				sb.append("&rnd=" + System.currentTimeMillis());
				String urlstr = sb.toString();

				savedExtras.putString("url", urlstr);
				savedExtras.putString("GameId", String.valueOf(gameId));
				savedExtras.putBoolean("isFromLessons", true);
				// With isEdited and isFromScoreCard false, a fragment built from these extras does
				// not start the reload chain in onCreateView.
				savedExtras.putBoolean("isEdited", false);
				savedExtras.putBoolean("isFromScoreCard", false);
				savedExtras.putString("heading", "Driving Distance");
				savedExtras.putString("drivingAccuracy", drivingAccuracy);
				savedExtras.putString("drivingDistance", drivingDistance);
				savedExtras.putString("greenInRegulations", greenInRegulations);
				savedExtras.putString("totalPutting", totalPutting);
				savedExtras.putString("pitching", pitching);
				savedExtras.putString("chipping", chipping);
				savedExtras.putString("blunker", blunker);
				this.startActivityWithExtras(MyFenneVoAnalysisActivity.class, savedExtras, true);
			}
		} else {
					this.promptSubscription();
				}

				break;

			// Driving accuracy tile: the scorecard opens when the accuracy value is "Not entered",
			// otherwise its analysis page.
			case R.id.rlDrivingAccuracy:
				if (isGDAccess || isGd) {
					Analytics.trackEvent("GD Driving Accuracy");
					if(drivingAccuracy.equalsIgnoreCase("Not entered")){

						savedExtras.putString("isFrom", "Lessons");
						savedExtras.putString("GameId", String.valueOf(gameId));
						this.startActivityWithExtras(ScoreCardActivity.class, savedExtras, true);

					}else {


						final StringBuilder sb = new StringBuilder();
						sb.append("https://lessons.example/fennevo/GD_DrivingAccuracy.aspx?regId=");
						sb.append(this.getRegId());
						sb.append("&gameId=");
						sb.append(String.valueOf(gameId));
						sb.append("&rnd=" + System.currentTimeMillis());
						String urlstr = sb.toString();

						savedExtras.putString("url", urlstr);
						savedExtras.putString("GameId", String.valueOf(gameId));
						savedExtras.putBoolean("isFromLessons", true);
						savedExtras.putBoolean("isEdited", false);
						savedExtras.putBoolean("isFromScoreCard", false);
						savedExtras.putString("heading", "Driving Accuracy");
						savedExtras.putString("drivingAccuracy", drivingAccuracy);
						savedExtras.putString("drivingDistance", drivingDistance);
						savedExtras.putString("greenInRegulations", greenInRegulations);
						savedExtras.putString("totalPutting", totalPutting);
						savedExtras.putString("pitching", pitching);
						savedExtras.putString("chipping", chipping);
						savedExtras.putString("blunker", blunker);
						this.startActivityWithExtras(MyFenneVoAnalysisActivity.class, savedExtras, true);


					}
				} else {
					this.promptSubscription();
				}

				break;

			// Greens tile; StatsLoadTask fills greenInRegulations only when the BallStriking key
			// was 0.
			case R.id.rlGreensInRegulation:
				if (isGDAccess || isGd) {
					Analytics.trackEvent("GD Greens in Regulation");
					if(greenInRegulations.equalsIgnoreCase("Not entered")){

						savedExtras.putString("isFrom", "Lessons");
						savedExtras.putString("GameId", String.valueOf(gameId));
						this.startActivityWithExtras(ScoreCardActivity.class, savedExtras, true);

					}else {

						final StringBuilder sb = new StringBuilder();
						sb.append("https://lessons.example/fennevo/GD_GreensInRegulations.aspx?regId=");
						sb.append(this.getRegId());
						sb.append("&gameId=");
						sb.append(String.valueOf(gameId));
						sb.append("&rnd=" + System.currentTimeMillis());
						String urlstr = sb.toString();

						savedExtras.putString("url", urlstr);
						savedExtras.putString("GameId", String.valueOf(gameId));
						savedExtras.putBoolean("isFromLessons", true);
						savedExtras.putBoolean("isEdited", false);
						savedExtras.putBoolean("isFromScoreCard", false);
						savedExtras.putString("heading", "Green In Regulations");
						savedExtras.putString("drivingAccuracy", drivingAccuracy);
						savedExtras.putString("drivingDistance", drivingDistance);
						savedExtras.putString("greenInRegulations", greenInRegulations);
						savedExtras.putString("totalPutting", totalPutting);
						savedExtras.putString("pitching", pitching);
						savedExtras.putString("chipping", chipping);
						savedExtras.putString("blunker", blunker);
						this.startActivityWithExtras(MyFenneVoAnalysisActivity.class, savedExtras, true);
					}
				} else {
					this.promptSubscription();
				}

				break;

			// Total putting tile, driven by the totalPutting value.
			case R.id.rlTotalPutting:
				if (isGDAccess || isGd) {
					Analytics.trackEvent("GD Total Putting");
					if(totalPutting.equalsIgnoreCase("Not entered")){

						savedExtras.putString("isFrom", "Lessons");
						savedExtras.putString("GameId", String.valueOf(gameId));
						this.startActivityWithExtras(ScoreCardActivity.class, savedExtras, true);

					}else {

						final StringBuilder sb = new StringBuilder();
						sb.append("https://lessons.example/fennevo/GD_TotalPutting.aspx?regId=");
						sb.append(this.getRegId());
						sb.append("&gameId=");
						sb.append(String.valueOf(gameId));
						sb.append("&rnd=" + System.currentTimeMillis());
						String urlstr = sb.toString();

						savedExtras.putString("url", urlstr);
						savedExtras.putString("GameId", String.valueOf(gameId));
						savedExtras.putBoolean("isFromLessons", true);
						savedExtras.putBoolean("isEdited", false);
						savedExtras.putBoolean("isFromScoreCard", false);

						savedExtras.putString("heading", "Total Putting");
						savedExtras.putString("drivingAccuracy", drivingAccuracy);
						savedExtras.putString("drivingDistance", drivingDistance);
						savedExtras.putString("greenInRegulations", greenInRegulations);
						savedExtras.putString("totalPutting", totalPutting);
						savedExtras.putString("pitching", pitching);
						savedExtras.putString("chipping", chipping);
						savedExtras.putString("blunker", blunker);
						this.startActivityWithExtras(MyFenneVoAnalysisActivity.class, savedExtras, true);
					}
				} else {
					this.promptSubscription();
				}

				break;

			// Chipping tile, driven by the chipping value.
			case R.id.rlUpandDownChipping:
				if (isGDAccess || isGd) {
					Analytics.trackEvent("GD Chipping");
					if(chipping.equalsIgnoreCase("Not entered")){

						savedExtras.putString("isFrom", "Lessons");
						savedExtras.putString("GameId", String.valueOf(gameId));
						this.startActivityWithExtras(ScoreCardActivity.class, savedExtras, true);

					}else {

						final StringBuilder sb = new StringBuilder();
						sb.append("https://lessons.example/fennevo/GD_UpAndDownChipping.aspx?regId=");
						sb.append(this.getRegId());
						sb.append("&gameId=");
						sb.append(String.valueOf(gameId));
						sb.append("&rnd=" + System.currentTimeMillis());
						String urlstr = sb.toString();

						savedExtras.putString("url", urlstr);
						savedExtras.putString("GameId", String.valueOf(gameId));
						savedExtras.putBoolean("isFromLessons", true);
						savedExtras.putBoolean("isEdited", false);
						savedExtras.putBoolean("isFromScoreCard", false);
						savedExtras.putString("heading", "Up And Down Chipping");
						savedExtras.putString("drivingAccuracy", drivingAccuracy);
						savedExtras.putString("drivingDistance", drivingDistance);
						savedExtras.putString("greenInRegulations", greenInRegulations);
						savedExtras.putString("totalPutting", totalPutting);
						savedExtras.putString("pitching", pitching);
						savedExtras.putString("chipping", chipping);
						savedExtras.putString("blunker", blunker);
						this.startActivityWithExtras(MyFenneVoAnalysisActivity.class, savedExtras, true);
					}
				} else {
					this.promptSubscription();
				}

				break;

			// Pitching tile, driven by the pitching value.
			case R.id.rlUpDownPitching:
				if (isGDAccess || isGd) {
					Analytics.trackEvent("GD Pitching");
					if(pitching.equalsIgnoreCase("Not entered")){

						savedExtras.putString("isFrom", "Lessons");
						savedExtras.putString("GameId", String.valueOf(gameId));
						this.startActivityWithExtras(ScoreCardActivity.class, savedExtras, true);

					}else {

						final StringBuilder sb = new StringBuilder();
						sb.append("https://lessons.example/fennevo/GD_UpAndDownPitching.aspx?regId=");
						sb.append(this.getRegId());
						sb.append("&gameId=");
						sb.append(String.valueOf(gameId));
						sb.append("&rnd=" + System.currentTimeMillis());
						String urlstr = sb.toString();

						savedExtras.putString("url", urlstr);
						savedExtras.putString("GameId", String.valueOf(gameId));
						savedExtras.putBoolean("isFromLessons", true);
						savedExtras.putBoolean("isEdited", false);
						savedExtras.putBoolean("isFromScoreCard", false);
						savedExtras.putString("heading", "Up And Down Pitching");
						savedExtras.putString("drivingAccuracy", drivingAccuracy);
						savedExtras.putString("drivingDistance", drivingDistance);
						savedExtras.putString("greenInRegulations", greenInRegulations);
						savedExtras.putString("totalPutting", totalPutting);
						savedExtras.putString("pitching", pitching);
						savedExtras.putString("chipping", chipping);
						savedExtras.putString("blunker", blunker);
						this.startActivityWithExtras(MyFenneVoAnalysisActivity.class, savedExtras, true);
					}
				} else {
					this.promptSubscription();
				}

				break;

			// Bunker tile, driven by the blunker value and its own URL path.
			case R.id.rlUpDownBunker:
				if (isGDAccess || isGd ) {
					Analytics.trackEvent("GD Bunkers");
					if(blunker.equalsIgnoreCase("Not entered")){

						savedExtras.putString("isFrom", "Lessons");
						savedExtras.putString("GameId", String.valueOf(gameId));
						this.startActivityWithExtras(ScoreCardActivity.class, savedExtras, true);

					}else {

						final StringBuilder sb = new StringBuilder();
						sb.append("https://lessons.example/fennevo/GD_UpAndDownBunkerPlay.aspx?regId=");
						sb.append(this.getRegId());
						sb.append("&gameId=");
						sb.append(String.valueOf(gameId));
						sb.append("&rnd=" + System.currentTimeMillis());
						String urlstr = sb.toString();

						savedExtras.putString("url", urlstr);
						savedExtras.putString("GameId", String.valueOf(gameId));
						savedExtras.putBoolean("isFromLessons", true);
						savedExtras.putBoolean("isEdited", false);
						savedExtras.putBoolean("isFromScoreCard", false);
						savedExtras.putString("heading", "Up And Down Bunkers");
						savedExtras.putString("drivingAccuracy", drivingAccuracy);
						savedExtras.putString("drivingDistance", drivingDistance);
						savedExtras.putString("greenInRegulations", greenInRegulations);
						savedExtras.putString("totalPutting", totalPutting);
						savedExtras.putString("pitching", pitching);
						savedExtras.putString("chipping", chipping);
						savedExtras.putString("blunker", blunker);
						this.startActivityWithExtras(MyFenneVoAnalysisActivity.class, savedExtras, true);
					}
				} else {
					this.promptSubscription();
				}

				break;

			default:
				break;
			}

		}

		/**
		 * Return the Member Type for the current user.
		 * @return The Member Type for the current user, as a String.
		 */
		protected String getMemberType() {
			String memberTypeStr;

			// "2" only when championStatus is "1" and the session has not expired; for example
			// status "1" with expired true gives "1", and status "0" always gives "1".
			if (AppState.getInstance().getSessionInfo().championStatus.equals("1")
					&& !AppState.getInstance().getSessionInfo().expired) {
				memberTypeStr = "2";
			} else {
				memberTypeStr = "1";
			}

			return memberTypeStr;

		}

		/**
		 * Retrieve this user's Registration Id.
		 * 
		 * @return User's Registration Id.
		 */
		protected String getRegId() {

			// Read fresh from the session each time, so URLs built after the session changes use
			// the new id.
			return AppState.getInstance().getSessionInfo().regId;

		}
		
		/**
		 * Starts the in-app purchase flow.
		 */
		@Override
		public void onConfirm() {
			// Reached from the upgrade dialog opened by promptSubscription.
			startInAppPurchase();
		}

		

		/**
		 * Called when a dialog choice is made; nothing to do here.
		 */
		@Override
		public void onDialogItemSelected(DialogType type, int id) {

		}

		/**
		 * Callback after the Yearly GD option is clicked. Call onPurchase method
		 */
		@Override
		public void onSecondPaymentOption() {
			// Yearly option; onPurchase first checks the membership type before starting a
			// purchase.
			onPurchase("gd_yearly_subscription");
		}

		/**
		 * Callback to restore the Monthly GD subscription. Call onRestorePurchase(String) method
		 */
		@Override
		public void onRestorePurchase() {
			// The monthly id is passed, but onRestorePurchase treats every listed id the same.
			onRestorePurchase("golf_gd_sub_one_month");
		}

		/**
		 * Callback after the MonthlyGD option is clicked. Call onPurchase method
		 */
		@Override
		public void onFirstPaymentOption() {
			// Monthly option; goes through the same membership check as the yearly one.
			onPurchase("golf_gd_sub_one_month");
		}

		/**
		 * Callback after a dialog button is clicked; prompts the user to subscribe.
		 */
		@Override
		public void onDialogPositive(DialogType type, String buttonTitle) {
			// Any positive button, of any dialog type, brings the subscription prompt up again.
			promptSubscription();

		}

		@Override
		public void onResume() {
			super.onResume();
		}

		/**
		 * Called when the dialog is dismissed; nothing to do here.
		 */
		@Override
		public void onDialogNegative(DialogType type) {

		}

		/**
		 * This method is used to handle purchase
		 * @param productId  type of package
		 */
		@Override
		public void onPurchase(String productId) {
			// The first two ids, when the membership type is already 2 or 3, only show a notice;
			// the last two do the same when the user is an unexpired champion. Any other id does
			// nothing.
			switch (productId) {
			case "golf_gd_sub_one_month":
				if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
					DialogHelper.showNotice(
							getActivity(), getResources().getString(R.string.already_gd_member_info));
					return;
				}

				startPurchase("golf_gd_sub_one_month");

				break;

			case "gd_yearly_subscription":

				if (AppState.getInstance().getSessionInfo().gdMembershipType == 2 || AppState.getInstance().getSessionInfo().gdMembershipType == 3) {
					DialogHelper.showNotice(
							getActivity(), getResources().getString(R.string.already_gd_member_info));
					return;
				}

				startPurchase("gd_yearly_subscription");

				break;

			case "glx_monthly_subscription_2016":

				// These two cases check the session for null first; the first two cases read it
				// without that check.
				if (AppState.getInstance().getSessionInfo() != null
						&& AppState.getInstance().getSessionInfo().championStatus.equals("1")
						&& !AppState.getInstance().getSessionInfo().expired) {
					DialogHelper.showNotice(
							getActivity(), getResources().getString(R.string.already_champion_info));
					return;
				}

				startPurchase("glx_monthly_subscription_2016");

				break;

			case "glx_yearly_subscription_2016":

				if (AppState.getInstance().getSessionInfo() != null
						&& AppState.getInstance().getSessionInfo().championStatus.equals("1")
						&& !AppState.getInstance().getSessionInfo().expired) {
					DialogHelper.showNotice(
							getActivity(), getResources().getString(R.string.already_champion_info));
					return;
				}

				startPurchase("glx_yearly_subscription_2016");
				break;

			default:
				break;
			}
		}

		/**
		 * This method is used to handle purchase result
		 * @param resultCode   Result code
		 * @param data         Intent data
		 */
		public void onPurchaseResult(final int resultCode, final Intent data) {

			// Reached through the activity's onActivityResult for request code 2000; the result
			// handling itself is in handleActivityResult.
			Logger2.log(" onActivityResult IN_APP_REQUEST_CODE ");
			// Passes the result code and intent on unchanged.
			this.handleActivityResult(resultCode, data);

		}

		/**
		 * This method is used to handle restore query
		 * @param productId  type of package
		 */
		@Override
		public void onRestorePurchase(String productId) {
			// Each of the four known ids leads to the same restorePurchases call; an unknown id
			// does nothing.
			switch (productId) {
			case "golf_gd_sub_one_month":

				this.restorePurchases();

				break;

			case "gd_yearly_subscription":

				this.restorePurchases();

				break;

			case "glx_monthly_subscription_2016":

				this.restorePurchases();

				break;

			case "glx_yearly_subscription_2016":

				this.restorePurchases();

				break;

			default:
				break;
			}

		}

		
		/**
		 * Step three of the chain: loads the analysis summary for the static gameId, then sets
		 * each stat from the parsed data or to "Not entered" and redraws the tiles.
		 */
		class StatsLoadTask extends AsyncTask<PlayerIdHolder, String, String> {

			/**
			 * Loads the overall Golf Digest analysis summary for the current game.
			 */
			@Override
			protected String doInBackground(PlayerIdHolder... params) {

				// The holder is read here, but the request itself uses
				// LessonAndAnalysisActivity.gameId.
				PlayerIdHolder playerIdHolder = params[0];

				// Runs off the main thread; the returned description decides between updating the
				// tiles and showing a message.
				String description = GolfService.getGdAnalysisOverallSummary(
						getActivity(), LessonAndAnalysisActivity.gameId);

				return description;

			}

			/**
			 * Updates the stats and their images after a successful load.
			 */
			@Override
			protected void onPostExecute(String description) {

				super.onPostExecute(description);

				// Closes the dialog opened by GameValidityTask, which stays showing through both
				// steps.
				progressDialog14.dismiss();

				// Compared ignoring case. For example, a response with DrivingDistance 0 set
				// needsDrivingDistance, so the distance comes from GolfStatsHandler; a non-zero
				// value leaves the flag unset, so the stat becomes "Not entered", its tile shows
				// the enter-stats image and a tap opens the scorecard.
				if (description.equalsIgnoreCase("Success")) {


					if(needsDrivingAccuracy){
						drivingAccuracy = GolfStatsHandler.getDrivingAccuracy();
					}else{
						drivingAccuracy = "Not entered";
					}
					if(needsDrivingDistance){
						drivingDistance = GolfStatsHandler.getDrivingDistance();
					}else{
						drivingDistance = "Not entered";
					}
					// Greens depends on the BallStriking flag, not on a greens-named key.
					if(needsBallStriking){
						greenInRegulations = GolfStatsHandler.getGreenInRegulation();
					}else{
						greenInRegulations = "Not entered";
					}
					if(needsPutting){
						totalPutting = GolfStatsHandler.getTotalPutting();
					}else{
						totalPutting = "Not entered";
					}
					if(needsPitching){
						pitching = GolfStatsHandler.getPitching();
					}else{
						pitching = "Not entered";
					}
					if(needsChipping){
						chipping = GolfStatsHandler.getChipping();
					}else{
						chipping = "Not entered";
					}
					if(needsBunker){
						blunker = GolfStatsHandler.getBunkerPlay();
					}else{
						blunker = "Not entered";
					}

					// Tiles are redrawn with the same three-way choice used in bindViews, now
					// applied to the new values.
					setDrivingAccuracyImage(drivingAccuracyImage);
					setDrivingDistanceImage(drivingDistanceImage);
					setGreensImage(greensImage);
					setPuttingImage(totalPuttingImage);
					setChippingImage(chippingImage);
					setPitchingImage(pitchingImage);
					setBunkerImage(bunkerImage);

				} else {
					
					// With no description available nothing is shown, and the tiles keep their
					// previous images.
					if (GolfStatsHandler.getDescription() != null && GolfStatsHandler.getDescription().length() > 0) {
						// This fragment is passed as the dialog listener, so its dialog callbacks,
						// such as onDialogPositive, receive the user's response.
						DialogHelper.showMessageWithCallback(getActivity(), GolfStatsHandler.getDescription(), LessonAndAnalysisFragment.this);
					}

				}

			}
		}

		/**
		 * Carries the player id from the session as the parameter of StatsLoadTask.
		 */
		private class PlayerIdHolder {
			int playerId;

			public void setPlayerId(int playerId) {
				this.playerId = playerId;
			}
		}


	}

}
