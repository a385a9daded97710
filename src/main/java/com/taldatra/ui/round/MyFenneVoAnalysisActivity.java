/*
 * Shows a web page in a retained fragment and turns some of its links into app screens: video
 * links open a player, scorecard and edit-stats links open the scorecard, graph links open an
 * analysis page picked by the "heading" extra, lesson links open a lesson screen, and
 * club-tracking links load the game's course data on a background thread before opening the
 * scorecard. The activity and fragment share static state (the intent extras Bundle, game id and
 * origin flags); the fragment's initViews fills it from the intent, and back navigation and link
 * handling write into the Bundle before passing it on. Links to the PDF handler are downloaded by
 * an AsyncTask and handed to a PDF viewer.
 */
package com.taldatra.ui.round;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.ui.R;
import com.taldatra.ui.more.YoutubeVideoActivity;
import com.taldatra.ui.scorecard.ScoreCardActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import golf.service.CourseService;
import golf.model.CourseData2;
import model.Champion;
import model.Game;
import golf.shapes.CourseMapManager;
import app.state.AppState;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.DialogHelper;
import util.NumberParser;
import app.util.SecureUrlConnector;
import app.export.GolfService;
import golf.xml.HoleLayoutHandler;
import golf.xml.KmlHandler;

public class MyFenneVoAnalysisActivity extends ToolbarActivity {
	/**
	 * These statics are shared with FenneVoWebFragment, which overwrites them in initViews.
	 * Both classes read and write the same Bundle.
	 */
	static Bundle extras;

	/**
	 * Set only in the fragment's initViews from the "isFromScoreCard" extra; it picks the branch
	 * taken in onBackPressed.
	 */
	private static boolean isFromScoreCard;

	/**
	 * Read from the "GameId" extra; used to build analysis and share links, to query the game row
	 * and as the "GameId" value put back into the Bundle.
	 */
	private static String gameId;

	/**
	 * Copied back into the Bundle only when leaving a screen that was opened from the scorecard.
	 */
	private static boolean isEdited;

	static boolean isFromLessons;

	/**
	 * For scorecard and lesson origins the web view takes one step back and the
	 * lessons-and-analysis screen is then opened whether or not there was history; the scorecard
	 * origin keeps its edited flag, the lessons origin clears both flags. Otherwise back walks the
	 * web history and leaves only when none is left. The static webView is assigned in the
	 * fragment's initViews, so this relies on the fragment having built its view.
	 */
	@Override
	public void onBackPressed() {

		if (isFromScoreCard) {
			FenneVoWebFragment.webView.goBack();
			extras.putBoolean("isEdited", isEdited);
			extras.putBoolean("isFromScoreCard", true);
		} else if (isFromLessons) {
			FenneVoWebFragment.webView.goBack();
			extras.putBoolean("isEdited", false);
			extras.putBoolean("isFromScoreCard", false);
		} else {
			if (FenneVoWebFragment.webView.canGoBack()) {
				FenneVoWebFragment.webView.goBack();
				return;
			}
			super.onBackPressed();
			return;
		}
		// Only the two origin branches reach here; the plain branch has already returned.
		extras.putString("GameId", gameId);
		openActivityWithExtras(LessonAndAnalysisActivity.class, extras, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the intent has no extras, isFromLessons keeps whatever value the static already
		// held.
		Bundle extras2 = getIntent().getExtras();
		extras = extras2;
		if (extras2 != null) {
			isFromLessons = extras2.getBoolean("isFromLessons");
		}
		if (isFromLessons) {
			// Lesson pages use the "heading" extra as the toolbar title; every other page gets the
			// fixed header string.
			setupShareToolbar(extras.getString("heading"), true);
		} else {
			setupToolbarWithTitle(true, getResources().getString(R.string.my_golf_digest_header), true, false, true);
		}
		showTipsFragment();
	}

	/**
	 * The tag lookup keeps a re-created activity from adding a second fragment. The fragment is
	 * retained across configuration changes, and commitAllowingStateLoss lets the commit go
	 * through even after the activity state has been saved.
	 */
	private void showTipsFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FenneVoWebFragment fenneVoWebFragment = (FenneVoWebFragment) fragmentManager.findFragmentByTag("golf_digest_tips_fragment");
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (fenneVoWebFragment == null) {
			Fragment fragment = new FenneVoWebFragment();
			transaction.add(R.id.flFragmentContainer, fragment, "golf_digest_tips_fragment");
			fragment.setRetainInstance(true);
			transaction.commitAllowingStateLoss();
		}
	}


	public static class FenneVoWebFragment extends BaseFragment {

		/**
		 * A page whose URL contains this text is treated as a PDF and downloaded in onPageStarted.
		 */
		protected final String pdfHandlerPath = "gdarticlepdfhandler.ashx";

		/**
		 * Static so the outer activity's onBackPressed can reach it; each call to initViews
		 * replaces it with the current layout's view.
		 */
		private static WebView webView;

		private View rootView;


		protected void openAnalysisGraph(final String url) {
			Intent i = new Intent(getActivity(), AnalysisGraphActivity.class);
			i.putExtra("url", url);
			startActivity(i);
		}

		protected void openLessonAnalysis(final String url) {
			Intent i = new Intent(getActivity(), AnalysisLessonsActivity.class);
			i.putExtra("url", url);
			startActivity(i);
		}

		private RelativeLayout progressHolder;

		/**
		 * Holds the most recent PDF link seen, even while a download is still running.
		 */
		private String lastPdfUrl = "";

		/**
		 * Set once a PdfDownloadTask starts and cleared in its onPostExecute, so PDF links seen
		 * meanwhile start no second task.
		 */
		private boolean downloading = false;

		/**
		 * Filled by getCourseInfo; entries 0, 1 and 2 go to the AppState label, code and email
		 * fields in loadGameAndRoute.
		 */
		private String[] courseIds = null;

		/**
		 * The game row loaded in loadGameAndRoute; courseDataLoader reads its secondCourseId, so
		 * it must be set before the loader thread starts.
		 */
		private Game course;

		private ProgressDialog loadingDialog;

		protected void downloadPdf(final String url) {
			new PdfDownloadTask().execute(url);
		}

		/**
		 * The page URL from the extras; it is loaded into the web view and passed on to the
		 * scorecard screen.
		 */
		private String url;

		public FenneVoWebFragment() {
			super();
		}

		@Override
		public boolean onOptionsItemSelected(final MenuItem item) {
			// The done action shares the scorecard link and still passes the item to the base
			// class.
			if (item.getItemId() == R.id.action_done) {
				shareScorecard();
			}
			return super.onOptionsItemSelected(item);
		}

		/**
		 * Runs on the thread started by downloadCourseData. It builds the first course from a
		 * cached KML file or a download, then its shape data from cache or a fetch, makes it the
		 * active course, and does the same for a second course when the game has one. The outcome
		 * goes to messageHandler in arg1. All cache names and the first course id come from the
		 * AppState email value, which loadGameAndRoute sets from courseIds[2].
		 */
		private final Runnable courseDataLoader = new Runnable() {
			@Override
			public void run() {
				// 0 and -1 show an error, any other value opens the scorecard
				int downloadResults = 0;
				try {

					// Two attempts for a one-course game, four when a second course exists; the
					// same count goes to both course downloads.
					int attempts = 2;
					if (course.secondCourseId != 0)
						attempts = 4;

					final CourseData2 firstCourse = new CourseData2();

					final ContextWrapper cw = new ContextWrapper(getActivity());
					final File downloadPath = cw.getDir("downloads", Context.MODE_PRIVATE);
					// Every cache file name starts with the AppState email value, so each course
					// gets its own files in the private "downloads" directory.
					final String filePath1 = AppState.getInstance().getEmail() + "_firstcourse.xml";
					final File file1 = new File(downloadPath, filePath1);
					final String filePath = AppState.getInstance().getEmail() + "_shapes.xml";
					final File shapesFile = new File(downloadPath, filePath);

					// Shape file names for greens, fairways and tee boxes
					String[] gtfFes = new String[3];
					gtfFes[0] = AppState.getInstance().getEmail() + "_green.shp";
					gtfFes[1] = AppState.getInstance().getEmail() + "_fairway.shp";
					gtfFes[2] = AppState.getInstance().getEmail() + "_teebox.shp";
					int kmlResult = 1;
					// A cached file is parsed without the network and kmlResult stays 1, the
					// success value, unless the course turns out to have no holes.
					if (file1.exists()) {
						byte[] kmlRawContent = CourseService.readFileBytes(file1);
						String kmlData = new String(kmlRawContent);
						KmlHandler handler = new KmlHandler(getActivity(), firstCourse);
						GolfService.parseXml(kmlData, handler);

					} else {
						kmlResult = CourseService.downloadCourseKml(getContext(), AppState.getInstance().getEmail(), firstCourse, true,
								false, NumberParser.parseInt(AppState.getInstance().getEmail()), 1, attempts, file1);
					}
					// A failure while loading the first course reports 0
					downloadResults = kmlResult;

					// Green, fairway and tee box indexes are set for the hole count before
					// loadCourse reads the three shape files; if the cached bytes come back null,
					// none of these steps runs.
					if (shapesFile.exists()) {
						byte[] greenRawData = CourseService.readFileBytes(shapesFile);
						String greenContent = null;
						if (greenRawData != null) {
							greenContent = new String(greenRawData);
						}
						HoleLayoutHandler hlh;
						hlh = new HoleLayoutHandler();
						if (greenRawData != null) {

							GolfService.parseXml(greenContent, hlh);
							CourseMapManager.getInstance().setGreenIndexes(getActivity(),
									hlh.getGreens(), firstCourse.holes.size());
							CourseMapManager.getInstance().setFairwayIndexes(getActivity(),
									hlh.getFairways(), firstCourse.holes.size());
							CourseMapManager.getInstance().setTeeboxIndexes(getActivity(),
									hlh.getTeeboxes(), firstCourse.holes.size());
							CourseMapManager.getInstance().loadCourse(getActivity(),
									firstCourse.holes.size(), gtfFes);
						}

					} else {
						// Without cached shapes, fetchShapeIndexes gets the target file and hole
						// count, and the shape files are then loaded the same way.
						CourseService.fetchShapeIndexes(getContext(), AppState.getInstance().getEmail(),
								firstCourse.holes.size(), shapesFile);
						CourseMapManager.getInstance().loadCourse(getActivity(),
								firstCourse.holes.size(), gtfFes);
					}
					firstCourse.id = AppState.getInstance().getEmail();
					// A course with no holes clears the active course and forces the result to 0,
					// so the user sees an error alert even when the download reported success.
					if (firstCourse.holes != null && firstCourse.holes.size() > 0) {
						TaldaTraApp.getCourseManager().setActiveCourse(firstCourse, false, 0);
					} else {
						TaldaTraApp.getCourseManager().setActiveCourse(null, false, 0);
						downloadResults = 0;
					}

					// For a second course, the result of its download replaces the first one; for
					// example, a first result of 1 and a second result of 0 shows an error even
					// though the first course is active. A cached second file leaves the earlier
					// result as it was.
					if (course.secondCourseId != 0) {
						final CourseData2 secondCourse = new CourseData2();

						final String filePath2 = String.valueOf(course.secondCourseId) + "_secondcourse.xml";
						final File file2 = new File(downloadPath, filePath2);
						if (file2.exists()) {
							byte[] kmlRawContent = CourseService.readFileBytes(file2);
							String kmlData = new String(kmlRawContent);
							KmlHandler handler = new KmlHandler(getActivity(), secondCourse);
							GolfService.parseXml(kmlData, handler);

						} else {
							downloadResults = CourseService.downloadCourseKml(getContext(), String.valueOf(course.secondCourseId), secondCourse, true,
									false, NumberParser.parseInt(firstCourse.id), 10, attempts, file2);
						}

						// A second course without holes leaves the first course in place.
						if (secondCourse.holes != null && secondCourse.holes.size() > 0) {
							TaldaTraApp.getCourseManager().setActiveCourse(secondCourse, true, 0);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					downloadResults = 0;
				}
				// The result is posted to messageHandler, which runs it on the looper of the
				// thread that built the handler, where dialogs and activity starts are made.
				Message m = new Message();
				m.arg1 = downloadResults;
				messageHandler.sendMessage(m);
			}
		};

		/**
		 * Builds a two-digit month, two-digit day and two-digit year: month 3 gives "03", day 15
		 * gives "15", and a four-digit year loses its first two characters, giving a name part
		 * such as "0315" followed by the last two year digits.
		 */
		private String buildDateStamp() {
			Date today = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(today);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);

			String dateStamp = month < 10 ? "0" + month : "" + month;
			dateStamp += day < 10 ? "0" + day : "" + day;
			String strYear = "" + cal.get(Calendar.YEAR);
			strYear = strYear.substring(2);
			dateStamp += strYear;

			return dateStamp;
		}

		private WebViewClient webViewClient = new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String resourceUrl) {
				super.onLoadResource(view, resourceUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress overlay is hidden both when a page finishes and when it fails.
				progressHolder.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The page load itself goes on; only the first PDF link while no download runs
				// starts a task.
				if (url.contains(pdfHandlerPath)) {
					lastPdfUrl = url;
					if (!downloading) {
						downloadPdf(lastPdfUrl);
					}
					downloading = true;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressHolder.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			// Returning true keeps the web view from loading the link itself; only links that
			// match no case fall through to the default handling.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("youtube")) {
					openYoutubeVideo(url);
					return true;
				} else if (url.contains("glx-editstats.aspx") || url.contains("glx-scorecard.aspx")) {
					// The shared Bundle is marked as coming from the web, carries the current game
					// id and page URL, and has the lessons flag cleared before the scorecard
					// opens.
					extras.putString("isFrom", "web");
					extras.putString("GameId", gameId);
					extras.putString("url", FenneVoWebFragment.this.url);
					extras.putBoolean("isFromLessons", false);
					startActivityWithExtras(ScoreCardActivity.class, extras, true);
				} else if (url.contains("glx-viewgraph.aspx")) {
					// The "heading" extra decides which analysis page opens; each link carries the
					// session regId, the game id, the current time in milliseconds and mode 1. A
					// heading that matches none opens nothing, yet the link is still consumed.
					if (extras.getString("heading").equalsIgnoreCase("My Lessons")) {
						openAnalysisGraph("https://stats-portal.example/fennevo/GD_MyLessons.aspx?regId="
								+ AppState.getInstance().getSessionInfo().regId + "&gameId=" + gameId + "&rnd="
								+ System.currentTimeMillis() + "&mode=" + 1);
					} else if (extras.getString("heading").equalsIgnoreCase("Driving Accuracy")) {
						openAnalysisGraph(
								"https://stats-portal.example/fennevo/GD_DrivingAccuracy.aspx?regId="
										+ AppState.getInstance().getSessionInfo().regId
										+ "&gameId=" + gameId + "&rnd=" + System.currentTimeMillis() + "&mode="
										+ 1);
					} else if (extras.getString("heading").equalsIgnoreCase("Green In Regulations")) {
						openAnalysisGraph("https://stats-portal.example/fennevo/GD_GreensInRegulations.aspx?regId="
								+ AppState.getInstance().getSessionInfo().regId + "&gameId=" + gameId + "&rnd="
								+ System.currentTimeMillis() + "&mode=" + 1);
					} else if (extras.getString("heading").equalsIgnoreCase("Total Putting")) {
						openAnalysisGraph("https://stats-portal.example/fennevo/GD_TotalPutting.aspx?regId="
								+ AppState.getInstance().getSessionInfo().regId + "&gameId=" + gameId + "&rnd="
								+ System.currentTimeMillis() + "&mode=" + 1);
					} else if (extras.getString("heading").equalsIgnoreCase("Driving Distance")) {
						openAnalysisGraph("https://stats-portal.example/fennevo/GD_DrivingDistance.aspx?regId="
								+ AppState.getInstance().getSessionInfo().regId + "&gameId=" + gameId + "&rnd="
								+ System.currentTimeMillis() + "&mode=" + 1);
					} else if (extras.getString("heading").equalsIgnoreCase("Up And Down Chipping")) {

						openAnalysisGraph("https://stats-portal.example/fennevo/GD_UpAndDownChipping.aspx?regId="
								+ AppState.getInstance().getSessionInfo().regId + "&gameId=" + gameId + "&rnd="
								+ System.currentTimeMillis() + "&mode=" + 1);
					} else if (extras.getString("heading").equalsIgnoreCase("Up And Down Pitching")) {
						openAnalysisGraph("https://stats-portal.example/fennevo/GD_UpAndDownPitching.aspx?regId="
								+ AppState.getInstance().getSessionInfo().regId + "&gameId=" + gameId + "&rnd="
								+ System.currentTimeMillis() + "&mode=" + 1);
					} else if (extras.getString("heading").equalsIgnoreCase("Up And Down Bunkers")) {
						openAnalysisGraph("https://stats-portal.example/fennevo/GD_UpAndDownBunkerPlay.aspx?regId="
								+ AppState.getInstance().getSessionInfo().regId + "&gameId=" + gameId + "&rnd="
								+ System.currentTimeMillis() + "&mode=" + 1);
					}
				} else if (url.contains("glx-viewlesson")) {
					// split("_v=")[1] is the text between the first and second "_v=": for "a_v=b"
					// it gives "b". Lesson links without "_v=" are consumed and open nothing.
					if (url.contains("_v=")) {
						String[] stringId = url.split("_v=");
						openLessonAnalysis(stringId[1]);
					}
				} else if (url.contains("glx-viewclubtracking")) {
					loadGameAndRoute();
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}
		};

		/**
		 * Replaces the shared statics with the values in this activity's intent, so they match the
		 * current page before it is loaded.
		 */
		private void initViews() {
			progressHolder = (RelativeLayout) rootView.findViewById(R.id.rlProgressHolder);
			webView = (WebView) rootView.findViewById(R.id.wvCommon);

			webView.setWebViewClient(webViewClient);

			extras = getActivity().getIntent().getExtras();
			if (extras != null) {
				url = extras.getString("url");
				gameId = extras.getString("GameId");
				isEdited = extras.getBoolean("isEdited");
				isFromScoreCard = extras.getBoolean("isFromScoreCard");
				isFromLessons = extras.getBoolean("isFromLessons");
			}
			webView.loadUrl(url);
		}

		private void openYoutubeVideo(final String url) {
			if (url.contains("v")) {
				// This skips the "v=" after the first "v" and reads up to the first "&". For
				// example, "watch?v=abc123&t=5" gives "abc123". A link with no "&" after the id
				// reads to the end of the URL.
				int end = url.indexOf("&");
				String tag = url.substring(url.indexOf("v") + 2, end != -1 ? end : url.length());
				// The extracted id goes to the player as "tag", with "ViewDemo" as the source.
				Intent intent = new Intent(getActivity(), YoutubeVideoActivity.class);
				intent.putExtra("source", "ViewDemo");
				intent.putExtra("tag", tag);
				startActivity(intent);
			}
		}

		/**
		 * Receives the course loader result: -1 and 0 both show the GolfService status message, or
		 * the network error string when that is null or empty; any other value opens the scorecard
		 * with the shared Bundle updated.
		 */
		private Handler messageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				switch (msg.arg1) {
					case -1: {
						String text = GolfService.getStatusMessage();
						if (text == null || text.length() <= 0) {
							text = getString(R.string.network_error);
						}

						DialogHelper.showAlert(getContext(), text);
					}

					break;
					case 0: {
						String text = GolfService.getStatusMessage();
						if (text == null || text.length() <= 0) {
							text = getString(R.string.network_error);
						}

						DialogHelper.showAlert(getContext(), text);
					}
					break;

					default: {
						dismissProgressDialog();
						extras.putString("isFrom", "web");
						extras.putString("GameId", gameId);
						extras.putString("url", url);
						extras.putBoolean("isFromLessons", false);
						startActivityWithExtras(ScoreCardActivity.class, extras, true);
					}
					break;
				}
			}
		};

		/**
		 * Shares a plain-text link built from the session regId and the game id through the system
		 * chooser.
		 */
		private void shareScorecard() {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Scorepad scorecard is ready to view and share");
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					"https://stats-portal.example/GD_ShareHandler.ashx?regId=" + AppState.getInstance().getSessionInfo().regId
							+ "&gameId=" + gameId + "&isPRA=0&gdURL=2");
			startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
		}

		/**
		 * Loads the game row by id and takes the first match. For the active game with one course,
		 * it restores the edit course at the current index and opens the scorecard at once.
		 * Otherwise it stores the course info in AppState, looks up the matching champion row and
		 * starts the background course load, whose result later decides whether the scorecard
		 * opens.
		 */
		private void loadGameAndRoute() {

			String gameId2 = "gameid = " + gameId;

			List<?> gameList = TaldaTraApp.getDatabase().queryGames(gameId2, null, null);
			course = (Game) gameList.get(0);

			courseIds = TaldaTraApp.getCourseManager().getCourseInfo(getContext(), NumberParser.parseInt(gameId));

			if (NumberParser.parseInt(gameId) == TaldaTraApp.getCourseManager().getActiveGameId() && course.secondCourseId == 0) {
				TaldaTraApp.getCourseManager().setActiveCourse(TaldaTraApp.getCourseManager().getEditCourse(), false,
						TaldaTraApp.getCourseManager().getActiveCourseIndex());
				extras.putString("isFrom", "web");
				extras.putString("GameId", gameId);
				extras.putString("url", url);
				extras.putBoolean("isFromLessons", false);

				startActivityWithExtras(ScoreCardActivity.class, extras, true);
			} else {
				if (courseIds != null && courseIds.length > 0) {

					// The email field holds courseIds[2], which the loader uses as the course id
					// and as the cache file prefix.
					AppState.getInstance().setEmail(courseIds[2]);
					AppState.getInstance().setCode(courseIds[1]);
					AppState.getInstance().setLabel(courseIds[0]);
					String where = "Courseid = " + NumberParser.parseInt(courseIds[2]);
					List<?> champions = TaldaTraApp.getDatabase().queryChampions(where, null, null);
					Champion search = (Champion) champions.get(0);
					downloadCourseData(String.valueOf(search.courseId));
				}
			}
		}

		/**
		 * The dialog is shown on the calling thread before the loader starts; messageHandler
		 * dismisses it when the result arrives.
		 */
		private void downloadCourseData(String code) {
			showProgressDialog();
			Thread courseDataLoaderThread = new Thread(courseDataLoader, "Download Course Data Thread");
			courseDataLoaderThread.start();
		}

		/**
		 * One dialog is built lazily and reused; any exception while showing it, such as from a
		 * finishing activity, is printed and ignored.
		 */
		private void showProgressDialog() {
			try {
				if (loadingDialog == null) {
					loadingDialog = new ProgressDialog(getActivity());
					loadingDialog.setMessage("Loading. Please wait...");
				}
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void dismissProgressDialog() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onDestroyView() {
			dismissProgressDialog();
			// The fragment is retained, so the dialog is dropped here and the next show builds one
			// on the new activity.
			loadingDialog = null;
			super.onDestroyView();
		}

		@SuppressWarnings("deprecation")
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.webview_common_layout, container, false);
			super.onCreateView(inflater, container, savedInstanceState);

			setHasOptionsMenu(true);
			// initViews assigns webView, so it must run before the settings below are read.
			initViews();

			WebSettings webSettings = webView.getSettings();
			webSettings.setSupportMultipleWindows(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setSupportZoom(true);

			return rootView;
		}

		/**
		 * onPreExecute shows a horizontal dialog, doInBackground saves the PDF to a "MyFenneVo"
		 * folder on external storage and reports percent progress, and onPostExecute clears the
		 * downloading flag and opens the file in a PDF viewer.
		 */
		private class PdfDownloadTask extends AsyncTask<String, Integer, Boolean> {

			private ProgressDialog progressDialog = null;
			private File pdfFile;

			@Override
			protected Boolean doInBackground(String... sUrl) {
				final File downloadPath = new File(Environment.getExternalStorageDirectory().getPath(),
						"MyFenneVo");
				// An existing folder is emptied on every run, so only the newest PDF is kept.
				if (!downloadPath.exists())
					downloadPath.mkdir();
				else {
					File[] list = downloadPath.listFiles();
					for (File f : list) {
						f.delete();
					}
				}

				String fileName = "MyFenneVo" + buildDateStamp() + ".pdf";
				pdfFile = new File(downloadPath, fileName);
				if (pdfFile.exists())
					pdfFile.delete();

				try {
					URL url = new URL(sUrl[0]);
					URLConnection connection = SecureUrlConnector.openSecureConnection(url);
					// The connection gets 10 seconds to connect.
					connection.setConnectTimeout(10000);
					connection.connect();
					int fileLength = connection.getContentLength();

					if (pdfFile.exists()) {
						if (pdfFile.length() == fileLength)
							return true;
						else
							pdfFile.delete();
					}

					InputStream input = new BufferedInputStream(connection.getInputStream());
					try {
						OutputStream output = new FileOutputStream(pdfFile);
						try {
							byte data[] = new byte[1024];
							int total = 0;
							int count = -1;
							while ((count = input.read(data)) != -1) {
								total += count;
								// getContentLength returns -1 when the size is unknown, so no
								// progress is published then. With 512 of 2048 bytes read the
								// dialog shows 25; the long multiply keeps total times 100 from
								// overflowing an int on large files.
								if (fileLength > 0) {
									publishProgress((int) (total * 100L / fileLength));
								}
								output.write(data, 0, count);
							}

							output.flush();
						} finally {
							output.close();
						}
					} finally {
						input.close();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				downloading = false;
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}

				// The file is opened through a file URI with the PDF MIME type; a device with no
				// PDF viewer gets an alert instead.
				if (result && pdfFile != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try {
						FenneVoWebFragment.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						DialogHelper.showAlert(getContext(), "No Application available for viewing PDF");
					}
				}
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
				// Called on the main thread with the percentage published by doInBackground.
				progressDialog.setProgress(progress[0]);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A dialog that is already showing is reused instead of a second one being built.
				if (progressDialog != null && progressDialog.isShowing())
					return;
				else {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage(getResources().getString(R.string.downloading));
					progressDialog.setIndeterminate(false);
					progressDialog.setMax(100);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		}

	}
}
