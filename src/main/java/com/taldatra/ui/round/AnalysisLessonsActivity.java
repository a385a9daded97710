/*
 * Shows a web page from the launching intent's url extra inside a WebView, with a loading dialog
 * and a Done button that closes the screen. The activity stores the url in a static field and adds
 * one retained LessonsAnalysisFragment under a tag. The fragment reads that field when its view is
 * created, so onCreate sets it first. Links followed inside the page load into the same WebView,
 * SSL errors cancel the load, and other load errors show an inline error page.
 */
package com.taldatra.ui.round;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class AnalysisLessonsActivity extends ToolbarActivity {

    static Bundle extras;
    /**
     * Static so the nested fragment can read it directly; an intent without a url extra keeps the
     * value from an earlier launch.
     */
    private static String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        if (getIntent() != null && getIntent().getStringExtra("url")!= null) {
            url = getIntent().getStringExtra("url");
        }

        showLessonsFragment();
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so back always ends this screen.
        super.onBackPressed();
        finish();
    }

    private void showLessonsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LessonsAnalysisFragment mLessonsFragment = (LessonsAnalysisFragment) fragmentManager.findFragmentByTag("lessons_analysis");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment is only added when none with this tag exists, so a recreated activity keeps
        // the retained one.
        if (mLessonsFragment == null) {
            // if Fragment is not created, create a new fragment and initialize it.
            mLessonsFragment = new LessonsAnalysisFragment();
            fragmentTransaction.add(R.id.flFragmentContainer, mLessonsFragment, "lessons_analysis");
            mLessonsFragment.setRetainInstance(true);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }




    public static class LessonsAnalysisFragment extends BaseFragment {

        private View rootView;
        private WebView webView;
        private ProgressDialog progressDialog13;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_analysis_lessons, container, false);

            super.onCreateView(inflater, container, savedInstanceState);

            setHasOptionsMenu(true);

            setupWebView(rootView);

            return rootView;
        }

        @Override
        public void onDestroyView() {
            // Dismissed and dropped on view teardown, since the retained fragment outlives the
            // activity the dialog was built with; the next view gets a new dialog.
            dismissProgress4();
            progressDialog13 = null;
            super.onDestroyView();
        }

        private WebViewClient webClient = new WebViewClient() {

            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                showLoadError();
            }

                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling the handler stops pages that fail SSL checks from loading.
                handler.cancel();
            }

            public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            }

            public void onPageFinished(WebView view, String url) {
                dismissProgress4();
            }

            // Each link is loaded into this same webView, and returning true marks the navigation
            // as handled, so links stay inside this screen.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        };

        /**
         * Dismisses whenever a dialog exists, whether or not it is showing.
         */
        private void dismissProgress4() {
            if (progressDialog13 != null) {
                progressDialog13.dismiss();
            }
        }

        /**
         * Uses the activity's static url. The progress dialog appears after the load starts and
         * closes in onPageFinished or onDestroyView.
         */
        private void setupWebView(View rootView) {


            webView = (WebView) rootView.findViewById(R.id.webViewLessons);

            WebSettings webSettings = webView.getSettings();

            webSettings.setSupportMultipleWindows(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);

            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(true);


            webView.setWebViewClient(webClient);

            if (url != null) {
                webView.loadUrl(url);
            }
            showProgress();
            rootView.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeScreen();
                }
            });
        }

        /**
         * Lazily creates one dialog per view and reuses it; show is skipped when the dialog is
         * already visible.
         */
        private void showProgress() {

            if (progressDialog13 == null) {

                progressDialog13 = new ProgressDialog(getActivity());

                progressDialog13.setMessage("Loading. Please wait...");


            }
            if (!progressDialog13.isShowing()) {
                progressDialog13.show();
            }
        }

        protected void showLoadError() {
            String errorPage = "<html>"
                    + "<head><style type='text/css'>"
                    + "html,body {margin: 0;padding: 0;"
                    + "width: 100%;height: 100%;}"
                    + "html {display: table;}body {display: table-cell;"
                    + "vertical-align: middle;text-align: center;"
                    + "font-size: 16PT;font-style: bold;}"
                    + "</style></head>"
                    + "<body><p>Unable to retrieve content."
                    + "Please try again.</p></body></html>";
            // Always targets the single webView. A null base URL loads the markup as data, with no
            // origin for relative links.
            webView.loadDataWithBaseURL(null, errorPage, "text/html",
                    "utf-8", null);
        }

        /**
         * Finishing the host activity also tears down this fragment.
         */
        protected void closeScreen() {

            FragmentActivity activity = getActivity();

            activity.finish();
        }
    }
}
