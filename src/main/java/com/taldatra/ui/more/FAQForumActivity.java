/*
 * Shows a forum page, whose address comes from a string resource, in a WebView hosted by a
 * retained fragment. The activity sets up the toolbar and adds the fragment only when none with
 * its tag exists. The fragment inflates a shared web layout, binds its views and starts loading,
 * then applies its WebView settings. Its WebViewClient hides the progress overlay when a load
 * finishes or fails, and it cancels loads that hit certificate errors.
 */
package com.taldatra.ui.more;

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
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import ui.BaseFragment;
import ui.ToolbarActivity;

/**
 * Displays the golf digest FAQ forum in a web view.
 */
public class FAQForumActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityUi();
    }

    private void initActivityUi() {
        setupToolbarWithTitle(true, getResources().getString(R.string.golf_digest_Forum), true, false, true);
        addFragment();
    }

    /**
     * The tag lookup keeps a recreated activity from adding a second retained fragment on top of
     * the restored one.
     */
    private void addFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        ForumFragment fragment = (ForumFragment) fragmentManager.findFragmentByTag("golf_faq_forum_fragment");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new ForumFragment();
            transaction.add(R.id.flFragmentContainer, fragment, "golf_faq_forum_fragment");
            fragment.setRetainInstance(true);
            transaction.commitAllowingStateLoss();
        }
    }

    public static class ForumFragment  extends BaseFragment {
        private View rootView;
        private RelativeLayout progressHolder;
        private WebView webView ;
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // rootView must be assigned before bindViews, which looks up its children.
            rootView = layoutInflater.inflate(R.layout.webview_common_layout, viewGroup, false);
            super.onCreateView(layoutInflater, viewGroup, bundle);
            setHasOptionsMenu(true);
            // bindViews calls loadUrl, so the settings below are applied after the load has been
            // requested.
            bindViews();
            WebSettings settings = webView.getSettings();
            // With multiple-window support on, a page's request for a new window goes to a
            // WebChromeClient instead of loading in this view.
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setSupportZoom(true);
            return rootView;
        }

        private void bindViews() {
            progressHolder = (RelativeLayout) rootView  .findViewById(R.id.rlProgressHolder);
            webView = (WebView) rootView.findViewById(R.id.wvCommon);
            webView.setWebViewClient(webViewClient);
            webView.loadUrl(getResources().getString(R.string.taldatra_faq_forum_url));
        }

        /**
         * As a field initializer this client exists from construction, so it is non-null when
         * bindViews attaches it.
         */
        private WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressHolder.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Hiding the overlay on error as well keeps it from covering the page when a load
                // fails.
                super.onReceivedError(webView, errorCode, description, failingUrl);
                progressHolder.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation also cancels the request.
                super.onReceivedSslError(view, handler, error);
                // pages with certificate errors are never loaded
                handler.cancel();
            }
        };
    }
}
