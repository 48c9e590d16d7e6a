/*
 * Builds the detail page for an article: title, date and author go into text views, while the HTML
 * body is wrapped in a page that loads style.css and script.js from the app assets and is shown in
 * a WebView. Link taps inside the WebView do not navigate by themselves; instead page scripts can
 * call the two Java objects registered on it, which open a zoomable image dialog or route a URL to
 * an external video app or an in-app web view fragment. getScroll returns null until getPageView
 * has run.
 */
package com.ldf.be.view.ui.fragment.details.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.buzz.BuzzResourceItem;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.ui.fragment.WebViewFragment;
import com.ldf.be.view.ui.fragment.details.DetailScrollListener;
import com.ldf.be.view.ui.widget.FocusDisabledScrollView;
import com.ldf.be.view.ui.widget.ScaleImageView;
import com.ldf.be.view.utils.DateFormatter;

public class BuzzPage extends AbstractDetailPage<BuzzResourceItem> {

    /**
     * Set only in getPageView; stays null before that.
     */
    private FocusDisabledScrollView scrollView;

    public BuzzPage(BuzzResourceItem item, BaseFragment baseFragment, DetailScrollListener detailScrollListener) {
        super(item, baseFragment, detailScrollListener);
    }

    @Override
    public FocusDisabledScrollView getScroll() {
        return scrollView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getPageView() {

        View view = LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.buzz_detail, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.buzz_detail_title);
        TextView creationDateTextView = (TextView) view.findViewById(R.id.buzz_detail_creation_date);
        TextView authorTextView = (TextView) view.findViewById(R.id.buzz_detail_author);
        baseFragment.fixBackgroundRepeat(view.findViewById(R.id.buzz_detail_divider));
        WebView bodyWebView = (WebView) view.findViewById(R.id.buzz_detail_body);
        scrollView = (FocusDisabledScrollView) view.findViewById(R.id.on_tv_detail_scrollview);
        scrollView.setDetailScrollListener(detailScrollListener);

        // The title is shown upper-cased; the author line is filled only when the item has links,
        // otherwise the layout's own text stays.
        titleTextView.setText(item.getTitle().toUpperCase());
        creationDateTextView.setText(DateFormatter.formatBuzzArticleDate(item.getPublicationDate(), baseFragment.getActivity()));
        if (item.getLinks() != null) {
            authorTextView.setText(baseFragment.getString(R.string.article_author, item.getLinks().getOwner().getTitle(), item.getLinks().getOwner().getPrefix()));
        }

        //Setting html content to WebView
        bodyWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        final String htmlContent = getHtmlString(item);
        // The asset base URL lets the relative style.css and script.js references from
        // getHtmlString resolve to files in the app's assets folder.
        bodyWebView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);
        bodyWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        bodyWebView.getSettings().setJavaScriptEnabled(true);
        // Page JavaScript reaches these objects under these exact names, so renaming them breaks
        // any script that calls them.
        bodyWebView.addJavascriptInterface(new AHrefInterface(), "AHrefInterface");
        bodyWebView.addJavascriptInterface(new ImageInterface(), "ImageInterface");
        // Returning true stops the WebView from loading any clicked URL itself, leaving link
        // handling to the script bridge.
        bodyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        return view;
    }

    /**
     * Wraps the item's HTML body in a minimal document; the body is appended as is, without
     * escaping.
     */
    private String getHtmlString(BuzzResourceItem item) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head>");
        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />");
        sb.append("<script type=\"text/javascript\" src=\"script.js\"></script>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append(item.getHtmlBody());
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Called from page JavaScript with an image URL; opens it in a dialog tagged with the dialog
     * class name.
     */
    private class ImageInterface {
        @JavascriptInterface
        public void showImage(String imageUrl) {
            ImageFragment imageFragment = ImageFragment.getInstance(imageUrl);
            imageFragment.show(baseFragment.getActivity().getSupportFragmentManager(), ImageFragment.class.toString());
        }
    }

    private class AHrefInterface {
        @JavascriptInterface
        public void showClickedUrl(String clickedUrl) {
            if (clickedUrl != null) {
                if (clickedUrl.contains(YOUTUBE_URL) || clickedUrl.contains(YOUTUBE_SHORT_URL)
                        || clickedUrl.contains(VIMEO_URL) || clickedUrl.contains(DAILYMOTION_URL)
                        || clickedUrl.contains(DAILYMOTION_SHORT_URL)) {
                    baseFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickedUrl)));
                } else {
                    baseFragment.showFragment(WebViewFragment.newInstance(clickedUrl, false, null, null));
                }
            }
        }
    }

    /**
     * Dialog that shows one remote image in a ScaleImageView; the URL travels in the arguments
     * bundle, so getInstance is the way to create it.
     */
    private static class ImageFragment extends DialogFragment {

        private static final String BUNDLE_URL = "image_url";

        public static ImageFragment getInstance(String imageUrl) {
            ImageFragment imageFragment = new ImageFragment();

            Bundle args = new Bundle();
            args.putString(BUNDLE_URL, imageUrl);

            imageFragment.setArguments(args);

            return imageFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.pinch_to_zoom, container, false);
            ScaleImageView imageView = (ScaleImageView) view.findViewById(R.id.image);
            // The title feature is removed and the window made transparent so that only the image
            // shows in the dialog.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            AQuery aQuery = new AQuery(getActivity());
            aQuery.id(imageView).image(getArguments().getString(BUNDLE_URL));
            return view;
        }
    }

    private static final String YOUTUBE_URL = "youtube.com";
    private static final String YOUTUBE_SHORT_URL = "youtu.be";
    private static final String VIMEO_URL = "vimeo.com";
    private static final String DAILYMOTION_URL = "dailymotion.com";
    private static final String DAILYMOTION_SHORT_URL = "dai.ly";
}
