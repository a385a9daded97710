/*
 * Shows a web page of video lessons in a retained fragment and hands YouTube links to
 * YoutubeVideoActivity. The fragment inflates its layout, binds a WebView to a custom
 * WebViewClient, requests the lesson page and enables JavaScript, popup windows, plugins and zoom.
 * The client intercepts any URL containing "youtube", cuts a video tag out of it and starts the
 * player with extras "source" and "tag". A finished page or a load error hides the progress
 * holder.
 */
package com.taldatra.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import ui.BaseFragment;
import ui.ToolbarActivity;
import com.taldatra.ui.R;

public class DemoVideosActivity extends ToolbarActivity 
{
	private void showDemoVideosFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		// Finding a fragment under this tag means the retained one is back after recreation, so
		// nothing new is added.
		DemoVideosFragment vdF = (DemoVideosFragment) fm.findFragmentByTag("demo_videos_fragment");		
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
				
		if (vdF == null) 
		{
			vdF = new DemoVideosFragment();			
			// add, unlike replace in the sibling screens, leaves any fragment already in the
			// container in place.
			fragmentTransaction.add(R.id.flFragmentContainer, vdF,  "demo_videos_fragment");		
			vdF.setRetainInstance(true);		
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		showDemoVideosFragment();
		// The toolbar is configured after the transaction is committed; commitAllowingStateLoss
		// schedules the transaction rather than running it at once.
		setupToolbarWithTitle(true, getResources().getString(R.string.free_video_lessons), true,false,true);
	}
	
	public static class DemoVideosFragment extends BaseFragment
	{
		View rootView;
		
		private Activity hostActivity;

		private RelativeLayout progressHolder;

		private WebView webView;
		
		
		private void bindDemoViews() 
		{			
			progressHolder = (RelativeLayout) rootView.findViewById(R.id.rlProgressHolder);
			
			webView= (WebView) rootView.findViewById(R.id.wvDemoVideos);
			// The client is a field initialiser, so it already exists when onCreateView reaches
			// this method.
			webView.setWebViewClient(webViewClient);
		}
		
		private WebViewClient webViewClient = new WebViewClient() 
		{  
	        @Override  
	        public boolean shouldOverrideUrlLoading(WebView webView,String url) 
	        {  
	        	// Returning true stops the WebView from loading the link itself; every other URL
	        	// gets the default handling.
	        	if(url.contains("youtube"))
	        	{
	        		openYoutubeVideo(url);
	        		return true;
	        	}
	        	
	        	return super.shouldOverrideUrlLoading(webView, url);  
	        }
	        
	        private void openYoutubeVideo(String url)
	        {
				// indexOf finds the first "v" anywhere in the URL, and the tag starts two
				// characters later. A "?" at least that far along ends the tag. Otherwise the next
				// "&" after the start ends it, and failing that the URL's end. If no characters
				// remain, no activity starts.
				if(url.contains("v"))
				{
					int start=url.indexOf("v");
					int end=url.indexOf("?");
					if(end<start+2)
						end=url.indexOf("&", start+2);
					if(end<0)
						end=url.length();
					if(end<start+2)
						return;
					
					// the video tag sits between the two characters after "v" and the query string;
					// a watch link ("watch?v=abc12&t=5") ends it at the next "&", or at the URL's end
					String tag =url.substring(start+2, end);
					
					Intent intent=new Intent(getActivity(),YoutubeVideoActivity.class);
					intent.putExtra("source", "ViewDemo");
					intent.putExtra("tag",tag);
					startActivity(intent);
				}
	        }
	        
	        @Override  
	        public void onPageStarted(WebView view, String url, Bitmap favicon)  
	        {  
	            super.onPageStarted(view, url, favicon);  	  
	        }  
	        
	        @Override  
	        public void onPageFinished(WebView view, String url)  
	        {
	        	super.onPageFinished(view, url);  
	        	// Hiding happens on both finish and error (below), so a failed load does not leave
	        	// the progress view up.
	        	progressHolder.setVisibility(View.GONE);
	        }  
	        
	        @Override  
	        public void onLoadResource(WebView view, String url)  
	        {  
	        	super.onLoadResource(view, url);  
	        }  
	        
	        @Override  
	        public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error)
	        {  
	        	super.onReceivedSslError(view, handler, error);  
	        	// Cancelling stops the load on any certificate error, so such pages never display.
	        	handler.cancel();  
	        }  
	        
	        @Override  
	        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
	        {  
	        	super.onReceivedError(view, errorCode, description, failingUrl);
	        	progressHolder.setVisibility(View.GONE);
	        }  
    	};  
		
		@Override
		public void onAttach(Context activity) 
		{	
			super.onAttach(activity);
			hostActivity = (Activity) activity;
		}
		

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{

			// rootView must be set before bindDemoViews, which finds its views through it. The
			// value BaseFragment's onCreateView returns is discarded.
			rootView=inflater.inflate(R.layout.fragment_view_demo_list, container, false);
			
			super.onCreateView(inflater, container, savedInstanceState);
			
			bindDemoViews();
				
				webView.loadUrl("https://lessons.example/InAppVideoLessons.aspx?buildtype=2");
				
				WebSettings webSettings = webView.getSettings();	
				// Multiple windows plus automatic window opening let page JavaScript open new
				// windows, whose links still pass through the client above.
				webSettings.setSupportMultipleWindows(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setPluginState(WebSettings.PluginState.ON);
				
				webSettings.setSupportZoom(true);
				
			return rootView;
		}
	}
}
