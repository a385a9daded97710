/*
 * Shows a web page, taken from the intent extra "ezgourl", inside a fragment with a progress
 * overlay. The activity stores the URL in the static ezgoUrl, and the fragment reads that field
 * when it builds its WebView. Navigations inside the page are not loaded. A page with an SSL error
 * is cancelled. The overlay is shown while a page loads and hidden when it finishes or fails.
 */
package com.taldatra.ui.play;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;
import app.logging.Logger2;

public class EzgoFoodAndBeverageActivity extends ToolbarActivity {
    /**
     * Static, so it keeps the last URL across instances; when the extra is absent, the previous
     * value, or "" at first, is loaded.
     */
    public static String ezgoUrl = "";

    private void addEzgoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        EzgoFoodAndBeverageFragment ezgoFragment = (EzgoFoodAndBeverageFragment) fragmentManager
                .findFragmentByTag("ezgo_fandb_fragment");
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (ezgoFragment == null) {
            ezgoFragment = new EzgoFoodAndBeverageFragment();
            fragmentTransaction.add(R.id.flFragmentContainer,
                    ezgoFragment, "ezgo_fandb_fragment");
            ezgoFragment.setRetainInstance(true);
            // The commit runs asynchronously, so onCreateView, which reads ezgoUrl, runs after
            // onCreate has stored the extra below.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addEzgoFragment();
        setupToolbarWithTitle(true, "", true, false, true);
        if (getIntent().hasExtra("ezgourl"))
            ezgoUrl = getIntent().getExtras().getString("ezgourl");
    }

    public static class EzgoFoodAndBeverageFragment extends BaseFragment {
        private WebView webView;
        View rootView;
        private RelativeLayout progressHolder;
        private WebViewClient webClient = new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger2.log("***URL" + url);
                progressHolder.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                progressHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressHolder.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view,
                                            WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling the handler stops loading of any page whose certificate fails.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the URL itself, and nothing else is
                // done with it, so link navigations stay on the current page.
                return true;
            }
        };

        private WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_ezgo_food_and_bevg, container, false);
            // The superclass call's returned view is ignored; rootView inflated above is the one
            // returned.
            super.onCreateView(inflater, container, savedInstanceState);
            webView = rootView.findViewById(R.id.wvCommon);
            // Both clients must be set before loadUrl so the first page's start and finish
            // callbacks toggle the progress overlay.
            webView.setWebViewClient(webClient);
            webView.setWebChromeClient(chromeClient);
            progressHolder = rootView.findViewById(R.id.rlProgressHolder);
            WebSettings ws = webView.getSettings();
            ws.setSupportMultipleWindows(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setJavaScriptEnabled(true);
            ws.setGeolocationEnabled(true);
            ws.setSupportZoom(true);
            ws.setLoadsImagesAutomatically(true);
            ws.setLoadWithOverviewMode(true);
            ws.setUseWideViewPort(true);
            ws.setDomStorageEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Loads whatever ezgoUrl holds at this moment.
            webView.loadUrl(ezgoUrl);
            return rootView;
        }


    }
}
