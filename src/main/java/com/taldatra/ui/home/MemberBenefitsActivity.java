/*
 * Shows the member-benefits web page inside the app. The activity adds one retained
 * BenefitsFragment, found again by tag, and sends the back button into that fragment's WebView
 * history while any remains. The fragment loads a fixed address with the preferred value as its
 * regId parameter. It keeps every followed link in the same WebView and hides the progress overlay
 * when a page finishes or fails.
 */
package com.taldatra.ui.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.BaseFragment;
import ui.ToolbarActivity;

import com.taldatra.ui.R;

import app.util.CourseUtils;

public class MemberBenefitsActivity extends ToolbarActivity {

    /**
     * Kept so onBackPressed can reach the fragment's WebView. It is set on every
     * showBenefitsFragment call, from the tag lookup or a new instance.
     */
    private BenefitsFragment benefitsFragment = null;

    /**
     * Show benefits fragment.
     */
    private void showBenefitsFragment() {
        FragmentTransaction ft;
        FragmentManager fm;
        fm = getSupportFragmentManager();
        benefitsFragment = (BenefitsFragment)fm.findFragmentByTag("member_benefits_fragment");
        ft = fm.beginTransaction();
        if (benefitsFragment == null) {
            benefitsFragment = new BenefitsFragment();
            ft.add(R.id.flFragmentContainer, benefitsFragment, "member_benefits_fragment");
            benefitsFragment.setRetainInstance(true);
            ft.commitAllowingStateLoss();
        }
    }
    @Override
    public void onBackPressed() {
        // Steps back through pages opened inside the WebView. Only when there is no history left
        // does the normal back action close the screen.
        if(benefitsFragment.webView.canGoBack()){
            benefitsFragment.webView.goBack();
            benefitsFragment.webView.invalidate();
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setupToolbarWithTitle(true, getResources().getString(R.string.exclusive_premium_member_benefits), true, false, true);
        showBenefitsFragment();
    }

    public static class BenefitsFragment extends BaseFragment {
        private View rootView;
        private RelativeLayout progressHolder;
        private WebView webView;
        private WebViewClient webViewClient=new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressHolder.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressHolder.setVisibility(View.GONE);
            }

            // Loading the link in this same WebView and returning true keeps navigation inside the
            // screen rather than handing links to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    webView.loadUrl(url);
                return true;
            }
        };

        /**
         * Formats the base address as base?regId=value. For example, a preferred value of 42 gives
         * the base followed by ?regId=42.
         */
        private String buildBenefitsUrl() {
            String url = "https://members.example/memberbenefits_mob.aspx";
            String _regId = CourseUtils.getPreferredValue();
            String urlWithParams = String.format("%s?regId=%s", url, _regId);
            return urlWithParams;
        }


        /**
         * Bind views.
         */
        private void setupWebView() {
            progressHolder=(RelativeLayout)rootView.findViewById(R.id.rlProgressHolder);
            webView=(WebView)rootView.findViewById(R.id.wvCommon);
            webView.setWebViewClient(webViewClient);
            webView.loadUrl(buildBenefitsUrl());
        }



        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflation has to come before setupWebView, because the progress holder and WebView
            // are looked up under rootView.
            rootView = inflater.inflate(R.layout.webview_common_layout, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
            setHasOptionsMenu(true);
            setupWebView();
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setSupportZoom(true);
            return rootView;
        }
    }
}
