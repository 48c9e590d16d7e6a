/*
 * Shows one web page inside the app, with its URL, a back-button flag and two optional statistic
 * strings passed in through newInstance's argument bundle. onCreateView reads those arguments and
 * sets up the WebView. A WebViewClient swaps a progress bar for the page while each page loads,
 * and a WebChromeClient swaps the page content for a full-screen custom view and back. The back
 * key steps through the page history first. onDestroyView tells an optional FragmentCallback that
 * the view is gone.
 */
package com.ldf.be.view.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ldf.be.view.R;
import com.ldf.be.view.ui.OnBackPressedListener;
import com.ldf.be.view.ui.fragment.details.AbstractDetailsFragment;
import com.ldf.be.view.utils.AnalyticsUtils;

/**
 * This fragment shows a web page.
 */

public class WebViewFragment extends BaseFragment implements OnBackPressedListener {

    /** Request url. */
    private static final String BUNDLE_REQUEST_URL = "request_url";
    /** Whether the back button is shown. */
    private static final String BUNDLE_LEFT_BUTTON = "left_button";

    /** Statistic tag, when fragment is opened. */
    private static final String BUNDLE_STAT_TAG = "stat_tag";

    /** Statistic level2, when fragment is opened. */
    private static final String BUNDLE_STAT_LEVEL2 = "stat_level2";

    /** Web view. */
    private WebView webView;

    /**
     * Shown instead of the web view from onPageStarted until onPageFinished.
     */
    protected ProgressBar progressBar;

    /**
     * Optional and may stay null; it is only called from onDestroyView.
     */
    private AbstractDetailsFragment.FragmentCallback fragmentCallback;

    public void setFragmentCallback(AbstractDetailsFragment.FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    /**
     * Constructor.
     */
    public WebViewFragment() {
        super();
    }

    @Override
    protected String getFragmentTitle() {
        return "";
    }

    /**
     * Everything onCreateView needs travels in the arguments bundle, so the fragment must be
     * created here rather than with the bare constructor. Either statistic string may be null, and
     * then no screen view is reported.
     */
    public static WebViewFragment newInstance(String requestUrl, boolean isBackButton, String statisticTag, String statisticLevel2) {
        WebViewFragment f = new WebViewFragment();

        Bundle args = new Bundle();
        args.putString(BUNDLE_REQUEST_URL, requestUrl);
        args.putBoolean(BUNDLE_LEFT_BUTTON, isBackButton);
        args.putString(BUNDLE_STAT_TAG, statisticTag);
        args.putString(BUNDLE_STAT_LEVEL2, statisticLevel2);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_screen, container, false);
        // getArguments() is null unless newInstance set it, so this line needs the fragment to
        // have come from newInstance.
        boolean isBackButton = getArguments().getBoolean(BUNDLE_LEFT_BUTTON);
        if (isBackButton) {
            setLeftButton(R.drawable.back_button_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popBackStack();
                }
            });
        }
        String url = getArguments().getString(BUNDLE_REQUEST_URL);
        mContentView = (FrameLayout) view.findViewById(R.id.main_content);
        mCustomViewContainer = (FrameLayout) view.findViewById(R.id.fullscreen_custom_content);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        webView = (WebView) view.findViewById(R.id.be_webview);
        // A scale of 1 percent together with the wide viewport opens the page at the smallest zoom
        // the WebView allows, so a wide page starts fully zoomed out.
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new WebViewClient() {
            // Returning false keeps every link navigation inside this WebView instead of passing
            // it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar and the web view are always toggled in opposite directions, so
                // only one of them is visible at a time; onPageFinished reverses this.
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // The custom view is shown on top while the page content is made INVISIBLE rather than
            // GONE, so the page keeps its layout space. The callback argument is not stored.
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                mCustomViewContainer.addView(view);
                mCustomViewContainer.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.INVISIBLE);
            }

            public void onHideCustomView() {
                // Hiding the custom view removes it, hides the whole container and shows the page
                // content again.
                mCustomViewContainer.removeAllViews();
                mCustomViewContainer.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
            }
        });

        // The load starts only after both clients are installed, so the first page's start and
        // finish already drive the progress bar.
        webView.loadUrl(url);
        setFragmentTitle("");
        hideRightButton();

        String statLevel2 = getArguments().getString(BUNDLE_STAT_LEVEL2);
        String statTag = getArguments().getString(BUNDLE_STAT_TAG);
        // A screen view is sent only when both statistic strings were given.
        if ((statLevel2 != null) && (statTag != null)) {
            AnalyticsUtils.screenView(statTag, statLevel2, getActivity().getApplication());
        }

        return view;
    }

    @Override
    public boolean onBackPressed() {
        // The press is used to go back one page when the web view has history, and the method then
        // returns false. With no history it returns true.
        boolean result = true;
        if (webView.canGoBack()) {
            webView.goBack();
            result = false;
        }
        return result;
    }

    /**
     * Both containers are assigned in onCreateView and are switched by the WebChromeClient between
     * page content and a full-screen custom view.
     */
    private FrameLayout mContentView;
    private FrameLayout mCustomViewContainer;

    public void onDestroyView() {
        // The callback is optional, so it is checked before the fragment's own teardown runs.
        if (fragmentCallback != null) {
            fragmentCallback.onFragmentDestroy();
        }
        super.onDestroyView();
    }
}
