/*
 * Shows a remote privacy policy page in a WebView with JavaScript enabled, inside a retained
 * fragment. A loading layout stays visible until the first page finishes, then the two views swap.
 * A page that raises an SSL error is cancelled rather than shown.
 */
package com.taldatra.ui.payment;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import ui.ToolbarActivity;

public class PrivacyPolicyActivity extends ToolbarActivity {

    private void addFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag is the same one the terms screen uses, which does not clash because each
        // activity has its own fragment manager; the lookup only prevents a second copy after
        // recreation.
        PrivacyPolicyFragment fragment = (PrivacyPolicyFragment) fragmentManager.findFragmentByTag("terms_and_conditions_fragment");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new PrivacyPolicyFragment();
            transaction.replace(R.id.flFragmentContainer, fragment, "terms_and_conditions_fragment");
            fragment.setRetainInstance(true);
            transaction.commitAllowingStateLoss();
        }
    }

    public static class PrivacyPolicyFragment extends ui.BaseFragment {

        private WebView webView;
        private LinearLayout loadingLayout;

        /**
         * Built with the fragment but only used once setupWebView has bound both views, since
         * setLoading touches loadingLayout and webView.
         */
        private WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                setLoading(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling stops the load, so content with a certificate error is never
                // displayed.
                handler.cancel();
            }

        };

        private void setupWebView(View rootView) {

            loadingLayout = rootView.findViewById(R.id.lnno_terms_condition);

            webView = (WebView) rootView.findViewById(R.id.webviewtmscndtion);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(webViewClient);
            webView.loadUrl("https://www.sample-company.example/page/privacy-policy");
            webView.setBackgroundColor(Color.TRANSPARENT);
            // loadUrl only starts the load, so the loading state set here comes before
            // onPageFinished switches it off.
            setLoading(true);
        }


        private void setLoading(boolean isLoading) {

            if (isLoading) {
                loadingLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

            } else {

                webView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // Detaching the client means later page loads no longer reach onPageFinished or
                // onReceivedSslError here, so only the first finished page toggles the views.
                webView.setWebViewClient(null);
            }
        }


        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_member_signup_terms_and_conditions, container, false);

            super.onCreateView(inflater, container, savedInstanceState);

            setHasOptionsMenu(true);
            setupWebView(rootView);

            return rootView;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment();

        setupToolbarWithTitle(true, this.getResources().getString(R.string.privacy_policy), true, false, true);
    }
}
