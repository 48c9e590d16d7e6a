/*
 * Builds the detail page for a photo gallery: a header with title and description, a tiled divider
 * and a loading row are added to a vertical container, then the gallery feed is fetched in the
 * background. When the feed arrives the loading row is replaced by rows of four thumbnails, and
 * tapping a thumbnail opens the full gallery at that photo's index. The container and loadingView
 * fields are shared between getPageView and the feed callbacks, so loadPhotos has to run after
 * they are set, as it does at the end of getPageView.
 */
package com.ldf.be.view.ui.fragment.details.page;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.AbstractFeedBackendListener;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.backend.model.photos.PhotosResourceResponse;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.ui.fragment.details.DetailScrollListener;
import com.ldf.be.view.ui.fragment.details.PhotoGalleryFragment;
import com.ldf.be.view.ui.widget.FocusDisabledScrollView;
import com.ldf.be.view.utils.StringNormalizer;

import java.util.ArrayList;
import java.util.List;

public class PhotoPage extends AbstractDetailPage<PhotosResourceItem> {

    private LinearLayout container;
    private View loadingView;
    private FocusDisabledScrollView scrollView;

    public PhotoPage(PhotosResourceItem item, BaseFragment baseFragment, DetailScrollListener detailScrollListener) {
        super(item, baseFragment, detailScrollListener);
    }

    @Override
    public FocusDisabledScrollView getScroll() {
        return scrollView;
    }

    @Override
    public View getPageView() {
        View view = LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.photo_detail, null);

        container = (LinearLayout) view.findViewById(R.id.test_scrollview_container);
        scrollView = (FocusDisabledScrollView) view.findViewById(R.id.test_scrollview);
        scrollView.setDetailScrollListener(detailScrollListener);
        loadingView = LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.item_progress, null);

        //Add header
        View header = LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.photo_detail_header, null);
        TextView title = (TextView) header.findViewById(R.id.photo_detail_title);
        TextView subtitle = (TextView) header.findViewById(R.id.photo_detail_subtitle);
        title.setText(item.getTitle().toUpperCase());
        String description = item.getDescription();
        if (description != null) {
            // The description passes through StringNormalizer.removeHtmlTags and then
            // Html.fromHtml, so remaining markup and entities are rendered; a null description
            // sets null text.
            description = StringNormalizer.removeHtmlTags(description);
        }
        subtitle.setText(description != null ? Html.fromHtml(description) : null);

        View divider = new View(baseFragment.getActivity());
        BitmapDrawable background = (BitmapDrawable) view.getResources().getDrawable(R.drawable.listview_divider_repeat);
        // mutate gives this drawable its own state, so setting the horizontal repeat tile mode
        // does not change other users of the same resource drawable.
        background.mutate();
        background.setTileModeX(Shader.TileMode.REPEAT);
        divider.setBackgroundDrawable(background);
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) baseFragment.getResources().getDimension(R.dimen.divider_height));
        dividerLayoutParams.setMargins(0, (int) baseFragment.getResources().getDimension(R.dimen.divider_margin), 0, (int) baseFragment.getResources().getDimension(R.dimen.divider_margin));
        divider.setLayoutParams(dividerLayoutParams);

        container.addView(header);
        container.addView(divider);
        container.addView(loadingView);

        loadPhotos(baseFragment, item);

        return view;
    }

    private void loadPhotos(final BaseFragment baseFragment, final PhotosResourceItem resourceItem) {
        BackendFacade backendFacade = new BackendFacade(baseFragment.getActivity());
        String url = resourceItem.getLinks().getPhotosDiaporama().getPhotosFeedUrl();
        // The feed URL's page size is swapped for the diaporama count, e.g. results_per_page=32
        // with a count of 12 becomes results_per_page=12; if that exact substring is absent the
        // URL is used unchanged.
        url = url.replace("results_per_page=32", "results_per_page=" + resourceItem.getLinks().getPhotosDiaporama().getCount());
        backendFacade.loadFeed(url, PhotosResourceResponse.class, new AbstractFeedBackendListener<PhotosResourceResponse>() {
            @Override
            public void onSuccess(PhotosResourceResponse feed) {
                // If the fragment has been detached by the time the feed arrives, nothing is
                // added.
                if (baseFragment.getActivity() != null) {
                    container.removeView(loadingView);
                    final List<PhotosResourceItem> items = feed.getResource().getPhotosResourceItem();
                    AQuery aQuery = new AQuery(baseFragment.getActivity());
                    // i advances only inside the inner loop, once per slot, so each outer pass
                    // builds one row of ITEMS_PER_LINE slots. With 10 photos, rows hold indices
                    // 0-3, 4-7 and 8-9, and the last two slots of the third row become invisible;
                    // an empty list adds no rows.
                    for (int i = 0; i < items.size(); ) {
                        final View line = LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.photo_details_line, null);
                        container.addView(line);
                        ImageView item1 = (ImageView) line.findViewById(R.id.photo_details_line_item1);
                        ImageView item2 = (ImageView) line.findViewById(R.id.photo_details_line_item2);
                        ImageView item3 = (ImageView) line.findViewById(R.id.photo_details_line_item3);
                        ImageView item4 = (ImageView) line.findViewById(R.id.photo_details_line_item4);

                        final ImageView[] views = new ImageView[]{
                                item1,
                                item2,
                                item3,
                                item4
                        };

                        for (int j = 0; j < ITEMS_PER_LINE; ++j) {
                            if (i < items.size()) {
                                // Thumbnails use memory and file caching at their own size; the
                                // white background is set only once the load finishes.
                                aQuery.id(views[j]).image(items.get(i).getPreviewImageUrl(), true, true, 0, 0, new BitmapAjaxCallback() {
                                    @Override
                                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                        iv.setBackgroundResource(R.drawable.photo_details_image_background_white);
                                        super.callback(url, iv, bm, status);
                                    }
                                });


                                // A final copy of i is needed because the listener captures it;
                                // the click opens the gallery with the whole list at this photo's
                                // position.
                                final int finalI = i;
                                views[j].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        baseFragment.showFragment(PhotoGalleryFragment.getInstance((ArrayList) items, finalI, PhotoPage.this.item.getTitle()), false);
                                    }
                                });
                            } else {

                                views[j].setVisibility(View.INVISIBLE);
                            }
                            ++i;
                        }
                    }
                }
            }

            // Refreshed feed data is not shown on this page.
            @Override
            protected void onRefreshData(PhotosResourceResponse feed) {

            }

            @Override
            public void onFailure(Exception e) {
                // On failure the network error dialog is shown and the loading row removed,
                // leaving only the header and divider.
                BaseFragment.showNetworkErrorDialog(baseFragment.getActivity());
                container.removeView(loadingView);
            }
        });
    }

    /**
     * Must match the four ImageView slots read from photo_details_line, since views has exactly
     * four entries.
     */
    private static final int ITEMS_PER_LINE = 4;

}
