/*
 * Shows the bundled terms page from the app's assets in a WebView inside a retained fragment and
 * adds an always-visible Accept action. The page stays hidden behind a loading layout until the
 * first load finishes. Choosing Accept records 'Accepted' on the shared order in AppState and
 * finishes the activity with RESULT_OK and an empty intent, so callers read the acceptance from
 * AppState.
 */
package com.taldatra.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import app.state.AppState;
import ui.ToolbarActivity;

public class TermsAndConditionActivity extends ToolbarActivity {


    /**
     * Creates the fragment only when the tag lookup finds none, so recreation does not stack
     * copies; the retained instance survives configuration changes.
     */
    private void addFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        TermsAndConditionFragment fragment = (TermsAndConditionFragment)fragmentManager.findFragmentByTag("terms_and_conditions_fragment");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null)
        {
            fragment = new TermsAndConditionFragment();
            transaction.replace(R.id.flFragmentContainer, fragment, "terms_and_conditions_fragment");
            fragment.setRetainInstance(true);
            transaction.commitAllowingStateLoss();
        }
    }

    public static class TermsAndConditionFragment extends ui.BaseFragment {

        private WebView webView;
        private LinearLayout loadingLayout;

        /**
         * Used only after setupWebView binds both views, because setLoading needs loadingLayout
         * and webView.
         */
        private WebViewClient webViewClient = new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url){
                setLoading(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                super.onReceivedSslError(view, handler, error);
                // Cancelling stops a load that hit an SSL error, so that content is not displayed.
                handler.cancel();
            }

        };

        private void setupWebView(View rootView){

            loadingLayout = rootView.findViewById(R.id.lnno_terms_condition);

            webView = (WebView)rootView.findViewById(R.id.webviewtmscndtion);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(webViewClient);
            webView.loadUrl("file:///android_asset/toc.html");
            webView.setBackgroundColor(Color.TRANSPARENT);
            // loadUrl only starts the load, so this runs before onPageFinished can hide the
            // loading layout.
            setLoading(true);
        }


        private void setLoading(boolean isLoading){

            if(isLoading){
                loadingLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

            }
            else{

                webView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // With the client removed, later page finishes no longer call setLoading, so the
                // swap happens only once.
                webView.setWebViewClient(null);
            }
        }


        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // The item is added without an id, so onOptionsItemSelected recognizes it by its title.
            menu.add(R.string.accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_member_signup_terms_and_conditions, container, false);

            super.onCreateView(inflater, container, savedInstanceState);

            // Required so onCreateOptionsMenu adds the Accept item and selections reach
            // onOptionsItemSelected.
            setHasOptionsMenu(true);
            setupWebView(rootView);

            return rootView;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The title is compared, ignoring case, with the same string resource the item was
            // added with. The superclass result is returned even after accepting.
            if(item.getTitle().toString().equalsIgnoreCase(getString(R.string.accept))){

                AppState.getInstance().getOrder().termsAccepted = "Accepted";

                Intent resultIntent = new Intent();

                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            }
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addFragment();
        setupToolbarWithTitle(true, this.getResources().getString(R.string.terms_and_condition), true, false, true);
    }
}
