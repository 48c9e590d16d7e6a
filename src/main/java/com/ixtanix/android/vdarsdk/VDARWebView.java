package com.ixtanix.android.vdarsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URL;

/**
 * This class represents an internal web browser that can be used in the application to show web information.
 *
 */

public class VDARWebView extends WebView {
	
	private static final String TAG = "VDARWebView";
	private String internalBrowserPath;
	private final Handler mPrivateHandler = new Handler();
	private final long ZOOM_CONTROLS_TIMEOUT =
			ViewConfiguration.getZoomControlsTimeout() + 1000;
	private Runnable mZoomControlRunnable;

	public VDARWebView(Intent internalBrowserIntent, Context context) {
		super(context);

		try {
			CookieSyncManager.getInstance();
		} catch (final Exception e) {
			CookieSyncManager.createInstance(context);
			CookieSyncManager.getInstance().startSync();
		}

		if (internalBrowserIntent != null) {
			final Bundle extras = internalBrowserIntent.getExtras();
			this.internalBrowserPath = extras.getString("internalBrowserPath");
		} else {
			this.internalBrowserPath = "";
		}

		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setAllowFileAccess(true);
		this.getSettings().setLoadWithOverviewMode(true);
		this.getSettings().setUseWideViewPort(true);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.setScrollbarFadingEnabled(true);
		this.getSettings().setBuiltInZoomControls(true);
		this.getSettings().setSupportZoom(true);

		addJavascriptInterface(new Object() {

			// These methods will be called from within JavaScript on a web page.
			@JavascriptInterface
			@SuppressWarnings("unused") // This method is called from Javascript
			public void playMovie(String url) {
				PlatformHelper.playMovie(url,null,0.0);
			}

			@JavascriptInterface
			@SuppressWarnings("unused") // This method is called from Javascript
			public void alert(String text, String title) {
				PlatformHelper.showAlert(text, title);
			}

			// This method gets called from the JavaScript on the page
			@JavascriptInterface
			@SuppressWarnings("unused") // This method is called from Javascript
			public int getAPIVersion() {
				return 1;
			}
		}, "vdarsdk");
		
		// Clear SSL preferences
		clearSslPreferences();

		// Use the internal client to handle URL loading
		super.setWebViewClient(new InternalCustomWebViewClient());
	}

	public String checkUpdateURLAndLayout(String url, Boolean loadPage) {

		if (url == null) {
			return url;
		}
		String urlToCheck;
		URL urlObject = null;

		if (url.length() > 8 && url.toLowerCase().substring(0, 8).equals("external")) {
			// It's a direct call to the browser
			if(getContext() instanceof Activity){
				((Activity)getContext()).finish();
			}
			urlToCheck = url.substring(8, url.length());
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToCheck));
			VDARModelManager.getAndroidActivity().startActivity(browserIntent);
			return null;
		}
		if (url.length() > 8 && url.toLowerCase().substring(0, 8).equals("js-frame")) {
			Log.v(TAG, "JS call successfully aborted by browser");
			return null;
		}

		try {
			urlObject = new URL(url);
		} catch (final Exception e) {
			urlObject = null;
		}

		if (urlObject == null) {
			// Relative path: resolve it against the internal browser path
			try {
				url = "file://" + this.internalBrowserPath + "/" + url;
				urlObject = new URL(url);
			} catch (final Exception e) {}
		}

		// Load the page
		if (loadPage) {
			loadUrl(url);
		}
		return url;
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		if (client == null) {
			super.setWebViewClient(new InternalCustomWebViewClient());
			return;
		}

		super.setWebViewClient(client);
	}
	
	public VDARWebView(Context context, AttributeSet attrs) {
		this(null, context);
	}

	public VDARWebView(Context context) {
		this(null, context);
	}
	
	@Override
    protected void onDetachedFromWindow() {
		getSettings().setBuiltInZoomControls(false);
        super.onDetachedFromWindow();
    }
	
	@Override
		public void destroy() {
			CookieSyncManager.getInstance().sync();
			// Cancel any pending delayed destruction
			if (mZoomControlRunnable != null) {
				mPrivateHandler.removeCallbacks(mZoomControlRunnable);
			}

			// Destroy the WebView after the zoom controls timeout
			mZoomControlRunnable = new Runnable() {
				public void run() {
					VDARWebView.super.destroy();
				}
			};
			mPrivateHandler.postDelayed(mZoomControlRunnable, ZOOM_CONTROLS_TIMEOUT);
		}
	
	private class InternalCustomWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String currentUrl) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String currentUrl) {
			checkUpdateURLAndLayout(currentUrl, true);
			return true;
		}

	}

}
