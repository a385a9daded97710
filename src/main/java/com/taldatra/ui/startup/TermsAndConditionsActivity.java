/*
 * Shows a terms page bundled in the app's assets in a web view, inside one retained fragment
 * tagged terms_conditions_fragment under a close-style toolbar. Once the host activity exists, the
 * fragment binds the web view from its own view, attaches a scroll callback, and then loads the
 * page. It also hides the done action in the options menu it asks for.
 */
package com.taldatra.ui.startup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.customcontrol.ObservableWebView;

import ui.BaseFragment;
import ui.ToolbarActivity;

public class TermsAndConditionsActivity extends ToolbarActivity {
    private void addFragmentIfNeeded() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment already registered under the tag, so recreation does not stack a
        // second copy.
        TermsAndConditionsFragment fragment = (TermsAndConditionsFragment)
                fragmentManager.findFragmentByTag("terms_conditions_fragment");

        // Create the fragment and add it to our app.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = new TermsAndConditionsFragment();
            fragmentTransaction.replace(com.taldatra.ui.R.id.flFragmentContainer, fragment,
                    "terms_conditions_fragment");
            fragment.setRetainInstance(true);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragmentIfNeeded();
        setupCloseToolbar(getResources().getString(com.taldatra.ui.R.string.terms_and_condition), true);
    }
    public static class TermsAndConditionsFragment extends BaseFragment {
        private ObservableWebView webView;


        /**
         * Called from onActivityCreated, after onCreateView has inflated the layout that holds the web view.
         */
        private void bindWebView(){
            webView = (ObservableWebView)getView().findViewById(com.taldatra.ui.R.id.webviewTermsAndConditions);
        }

        private void loadTermsPage(){
            // Setting a plain WebViewClient makes links load inside this web view rather than
            // being handed to a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl("file:///android_asset/toc.html");
        }

        private void setScrollListener(){
            webView.setOnScrollChangedCallback(new ObservableWebView.ScrollListener() {
                @Override
                public void onScrolled(int l, int t, int oldl, int oldt) {

                }
            });
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Bound first, because the scroll listener and the page load both use webView.
            bindWebView();
            setScrollListener();
            loadTermsPage();
        }


        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // The menu must contain action_done, since setVisible is called on the result of
            // findItem without a check.
            MenuItem done = menu.findItem(com.taldatra.ui.R.id.action_done);
            done.setVisible(false);
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(com.taldatra.ui.R.layout.fragment_terms_conditions, container, false);
            // This call is what makes the fragment's onCreateOptionsMenu run.
            setHasOptionsMenu(true);
            super.onCreateView(inflater, container, savedInstanceState);
            return view;
        }
    }
}
