/*
 * Opens the sign-in page in a WebView inside a retained fragment and closes the activity as soon
 * as a load of the tee-time search page starts, which returns the user to the screen that opened
 * it. The client shows a progress panel until a page finishes or fails, cancels loads that hit SSL
 * errors, and logs each URL it sees. When the fragment's view is destroyed, the WebView is
 * destroyed and the view references are dropped, so the retained fragment holds nothing from an
 * old view.
 */
package com.taldatra.ui.home;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.ui.R;

import app.logging.Logger2;
import ui.BaseFragment;
import ui.ToolbarActivity;

public class TeeTimesSignupActivity extends ToolbarActivity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupToolbarWithTitle(true, getResources().getString(R.string.golf_now_login), true, false, true);
		showSignupFragment();
	}
	
	 private void showSignupFragment(){
	    	FragmentManager manager = getSupportFragmentManager();
	    	// The tag lookup stops a second fragment from being added over the retained one after
	    	// recreation.
	    	TeeTimesSignupFragment  fragmentInManager = (TeeTimesSignupFragment ) manager.findFragmentByTag("golf_digest_tips_fragment");
	    	FragmentTransaction transaction = manager.beginTransaction();
	    	if (fragmentInManager == null) {
	    		Fragment fragment = new TeeTimesSignupFragment ();
	    		transaction.add(R.id.flFragmentContainer, fragment, "golf_digest_tips_fragment");
	    		fragment.setRetainInstance(true);
	    		transaction.commitAllowingStateLoss();
	    	}
	 }
	 
		public static class TeeTimesSignupFragment extends BaseFragment {

			/**
			 * Holds the WebView of this fragment's current view.
			 */
			private WebView webView;
			private RelativeLayout progressHolder;
			private View rootView;
			protected final String pdfHandlerPage = "gdarticlepdfhandler.ashx";
			private String currentUrl = "";
			private boolean loaded =false;


			private void bindViews(){
				progressHolder = (RelativeLayout)rootView.findViewById(R.id.rlProgressHolder);
				webView = (WebView)rootView.findViewById(R.id.wvCommon);
				webView.setWebViewClient(webClient);
				// The load starts here, before onCreateView applies the WebSettings below.
				webView.loadUrl("https://webapp.example/gnmob/golfnow_sign-in_mob.aspx");
			}

			public TeeTimesSignupFragment () {

			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				rootView = inflater.inflate( R.layout.webview_common_layout, container, false);
				super.onCreateView(inflater, container, savedInstanceState);

				setHasOptionsMenu(true);

				bindViews();

				final WebSettings settings = webView.getSettings();
				settings.setSupportMultipleWindows(true);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				settings.setJavaScriptEnabled(true);
				settings.setPluginState(WebSettings.PluginState.ON);
				settings.setSupportZoom(true);

				return rootView;
			}

			@Override
			public void onDestroyView() {
				// The fragment is retained across recreation, so dropping these references keeps
				// it from holding the destroyed view and its WebView.
				if (webView != null) {
					webView.destroy();
					webView = null;
				}
				progressHolder = null;
				rootView = null;
				super.onDestroyView();
			}


			private WebViewClient webClient = new WebViewClient() {

				public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);

				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					progressHolder.setVisibility(View.GONE);
				}

				// Close the screen once the sign-in flow returns to the tee times search page.
				public void onPageStarted(WebView view,String url,Bitmap favicon) {
					Logger2.logInfo("SIGNUPURL",url);
					// The match is case-sensitive, so only URLs containing exactly
					// "SearchTeeTimes_mob.aspx" close the screen.
					if(url.contains("SearchTeeTimes_mob.aspx")) {
						getActivity().finish();
					}
				}

				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					progressHolder.setVisibility(View.GONE);
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					super.onReceivedSslError(view, handler, error);
					handler.cancel();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,String url) {
					Logger2.logInfo("SIGNUPURL",url);

					// Only logs; the default result lets the WebView load the URL itself.
					return super.shouldOverrideUrlLoading(view, url);
				}
			};
		}
}
