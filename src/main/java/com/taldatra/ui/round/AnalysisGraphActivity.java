/*
 * Displays a web page named in the launching intent inside a WebView, with a loading dialog and a
 * Done button that closes the screen. The activity copies the url and count extras into static
 * fields, then adds one retained GraphAnalysisFragment under a tag. The fragment reads those
 * statics when its view is created, so onCreate must set them first. On view creation the fragment
 * derives a paging interval from count, configures the WebView, starts the load and shows a
 * progress dialog, which the page client dismisses when loading finishes. Load errors replace the
 * content with an inline error page.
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
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;
import ads.SwipeWebView;

public class AnalysisGraphActivity extends ToolbarActivity {

    static Bundle extras;
    /**
     * Static, so the fragment can read the values and they outlive the activity instance. An
     * intent without a url extra leaves url and count as an earlier launch set them.
     */
    private static String url;
    private static int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        if (getIntent() != null && getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
            // count falls back to 1 when the intent carries no count extra.
            count = getIntent().getIntExtra("count", 1);
        }
        showGraphFragment();
    }

    private void showGraphFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        GraphAnalysisFragment mGraphFragment = (GraphAnalysisFragment) fragmentManager.findFragmentByTag("graph_analysis");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag lookup stops a recreated activity from adding a second fragment on top of the
        // retained one.
        if (mGraphFragment == null) {
            // if Fragment is not created, create a new fragment and initialize it.
            mGraphFragment = new GraphAnalysisFragment();
            fragmentTransaction.add(R.id.flFragmentContainer, mGraphFragment, "graph_analysis");
            mGraphFragment.setRetainInstance(true);
            // commitAllowingStateLoss lets the add go ahead even after the activity state has been
            // saved; if that state is later restored, the add may be lost.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public static class GraphAnalysisFragment extends BaseFragment implements SwipeWebView.SwipeListener {

        private View rootView;
        private WebView webView;
        private SwipeWebView primaryWebView;
        private SwipeWebView secondaryWebView;
        private ProgressDialog progressDialog12;
        /**
         * Shadows the activity's static url and is copied from it in readUrlAndInterval.
         */
        private String url = "";
        private int interval = 1;
        private int pageIndex = 0;
        private int lastInterval = 0;

        private ViewSwitcher viewSwitcher = null;

        /**
         * Starts at 1, so activeWebView picks secondaryWebView until the index changes.
         */
        private int activeWebIndex = 1;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_analysis_graph, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            setHasOptionsMenu(true);
            readUrlAndInterval(rootView);

            return rootView;
        }


        /**
         * For counts above 10, interval is one tenth of count, raised to 2 when the division gives
         * 1. Count 15 gives 15/10 = 1, raised to 2; count 35 gives 3; any count of 10 or less
         * gives 1. lastInterval starts equal to interval.
         */
        private void readUrlAndInterval(View rootView) {


            if (count > 10) {
                interval = count / 10;

                if (interval == 1)
                    interval += 1;
            } else {
                interval = 1;
            }

            lastInterval = interval;

            url = AnalysisGraphActivity.url;

            setupWebView();
        }

        /**
         * Created as a field initializer, so it exists before setupWebView attaches it.
         */
        private WebViewClient pageClient = new WebViewClient() {

            // A reported load error swaps the page for the inline error page.
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                showLoadError();
            }

            // The load is cancelled on an SSL certificate error, so such pages are not shown.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            }

            public void onPageFinished(WebView view, String url) {
                dismissProgress3();
            }

            // Returning false lets the WebView follow links itself, inside this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };

        /**
         * The isShowing check skips dismissing a dialog that is already closed.
         */
        private void dismissProgress3() {
            if (progressDialog12 != null && progressDialog12.isShowing()) {
                progressDialog12.dismiss();
            }
        }

        @Override
        public void onDestroyView() {
            // The dialog is dismissed and dropped because the retained fragment outlives the
            // activity the dialog was built with; showProgress builds a new one for the next view.
            dismissProgress3();
            progressDialog12 = null;
            super.onDestroyView();
        }

        private void setupWebView() {

            webView = (WebView) rootView.findViewById(R.id.webViewLessons);

            WebSettings webSettings = webView.getSettings();

            webSettings.setSupportMultipleWindows(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);

            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(true);


            webView.setWebViewClient(pageClient);

            // Reads the activity's static url directly. The progress dialog is shown after the
            // load starts and stays up until onPageFinished or onDestroyView.
            if (AnalysisGraphActivity.url != null) {
                webView.loadUrl(AnalysisGraphActivity.url);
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
         * Creates the dialog lazily and reuses it. Any exception while creating or showing it is
         * printed and swallowed, so view setup carries on.
         */
        private void showProgress() {
            try {
                if (progressDialog12 == null) {

                    progressDialog12 = new ProgressDialog(getActivity());

                    progressDialog12.setMessage("Loading. Please wait...");


                }
                if (!progressDialog12.isShowing()) {
                    progressDialog12.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * An even index selects primaryWebView and an odd one selects secondaryWebView.
         */
        private WebView activeWebView() {
            return ((activeWebIndex % 2 == 0) ? primaryWebView : secondaryWebView);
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
            WebView targetView = activeWebView();
            // Falls back to the layout's webView when the selected swipe view is null.
            if (targetView == null) {
                targetView = webView;
            }
            // A null base URL loads the markup as plain data, with no origin for relative links.
            targetView.loadDataWithBaseURL(null, errorPage, "text/html",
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
