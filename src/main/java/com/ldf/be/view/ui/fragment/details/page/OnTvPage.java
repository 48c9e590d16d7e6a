/*
 * Builds the detail page for a TV video: the title, a preview image sized to the screen width, a
 * view count and a description. Tapping either the image or the play icon hands the stream URL to
 * an external video player and logs an analytics click. The play icon is only made visible here
 * once the image load callback runs, and getScroll returns null until getPageView has been called.
 */
package com.ldf.be.view.ui.fragment.details.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.tv.TvResourceItem;
import com.ldf.be.view.statistic.StatisticTag;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.ui.fragment.details.DetailScrollListener;
import com.ldf.be.view.ui.widget.FocusDisabledScrollView;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.utils.BitmapUtils;

public class OnTvPage extends AbstractDetailPage<TvResourceItem> {

    private FocusDisabledScrollView scrollView;

    public OnTvPage(TvResourceItem item, BaseFragment baseFragment, DetailScrollListener detailScrollListener) {
        super(item, baseFragment, detailScrollListener);
    }

    @Override
    public FocusDisabledScrollView getScroll() {
        return scrollView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getPageView() {
        View view = LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.on_tv_detail, null);

        scrollView = (FocusDisabledScrollView) view.findViewById(R.id.on_tv_detail_scrollview);
        scrollView.setDetailScrollListener(detailScrollListener);

        final TextView titleTextView = (TextView) view.findViewById(R.id.on_tv_detail_title);
        titleTextView.setText(item.getTitle().toUpperCase());

        // One listener instance serves both the play icon and the image, so both start the same
        // stream.
        final VideoClickListener videoClickListener = new VideoClickListener(item.getStreamUrl());
        final View playIconView = view.findViewById(R.id.on_tv_detail_play_icon);
        final ImageView imageView = (ImageView) view.findViewById(R.id.on_tv_detail_image);
        playIconView.setOnClickListener(videoClickListener);
        imageView.setOnClickListener(videoClickListener);


        AQuery aQuery = new AQuery(baseFragment.getActivity());
        int imageWidth = baseFragment.getActivity().getWindowManager().getDefaultDisplay().getWidth();

        // Loads with memory and file caching, target width equal to the display width and no
        // fallback image; the callback below runs when loading finishes.
        aQuery.id(imageView).image(item.getImageUrl(), true, true, imageWidth, 0, new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                playIconView.setVisibility(View.VISIBLE);
                iv.setBackgroundDrawable(null);
                int width = baseFragment.getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
                // The bitmap is resized to the window's display width before super.callback puts
                // it into the ImageView.
                bm = BitmapUtils.resizeBitmap(bm, width);
                super.callback(url, iv, bm, status);
            }

        });

        final TextView numberOfView = (TextView) view.findViewById(R.id.on_tv_detail_number_of_view);
        numberOfView.setText(baseFragment.getString(R.string.views, item.getNumberOfViews()));

        final TextView description = (TextView) view.findViewById(R.id.on_tv_detail_description);
        description.setText(item.getDescription());

        return view;
    }

    private class VideoClickListener implements View.OnClickListener {

        /**
         * Captured when the page view is built and used on every tap.
         */
        private final String streamUrl;

        private VideoClickListener(String streamUrl) {
            this.streamUrl = streamUrl;
        }

        @Override
        public void onClick(View view) {
            // The video/mp4 type lets apps that declare video playback handle the stream URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(streamUrl), "video/mp4");
            baseFragment.startActivity(intent);
            // The analytics label replaces spaces with underscores, e.g. a title Top Ten gives
            // Videos::Top_Ten.
            AnalyticsUtils.onClick("Videos::" + item.getTitle().replace(" ", "_"), StatisticTag.ON_TV, baseFragment.getActivity().getApplication());
        }
    }


}
