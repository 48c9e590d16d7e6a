package com.ixtanix.android.vdarsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * The activity of the internal browser. The intent gives the URL as its data, and as extras the local
 * directory of relative URLs (internalBrowserPath) and whether to show it full screen (fullScreen).
 */
public class VDARModalWebView extends Activity {

	private VDARWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().getBooleanExtra("fullScreen", false)){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		webView = new VDARWebView(getIntent(), this);
		setContentView(webView);
		webView.checkUpdateURLAndLayout(getIntent().getDataString(), true);
	}

	/**
	 * The back key goes back in the history of the page before leaving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
