/*
 * Full-screen photo gallery in which a ViewPager shows one ImageView per PhotosResourceItem. A
 * header, a scrollable footer with title and description, and a counter follow the selected page.
 * getInstance packs the item list, start index and gallery title into the arguments. onCreateView
 * unpacks them, wires the pager, listeners and share button, and starts an interstitial ad load.
 * Page changes go through onPageSelected, tapping a photo toggles the header and footer together,
 * and sharing reads the pager's current item at call time.
 */
package com.ldf.be.view.ui.fragment.details;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.sharing.ShareHelper;
import com.ldf.be.view.sharing.Shared;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.ui.fragment.PhotosFragment;
import com.ldf.be.view.ui.widget.PhotoGalleryCounterWidget;
import com.ldf.be.view.utils.AdUtils;
import com.ldf.be.view.utils.StringNormalizer;
import com.smartadserver.android.library.SASInterstitialView;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryFragment extends BaseFragment implements Shared {

    /**
     * Argument keys; getInstance writes them and onCreateView reads them back.
     */
    private static final String BUNDLE_PHOTO_ITEMS = "photo_items";
    private static final String BUNDLE_START_POSITION = "start_position";
    private static final String BUNDLE_TITLE = "title";

    private ViewPager viewPager;
    private TextView itemTitle;
    private TextView itemDescription;
    private List<PhotosResourceItem> items;
    private PhotoGalleryCounterWidget counterWidget;
    
    private ScrollView footerView;
    private View headerView;
    private View footerBar;

    /**
     * putSerializable boxes the start position to an Integer, and getInt later reads that Integer
     * back. The list parameter is an ArrayList so it can be stored as a Serializable.
     */
    public static PhotoGalleryFragment getInstance(ArrayList<PhotosResourceItem> items, int startPosition, String title) {
        final PhotoGalleryFragment photoGalleryFragment = new PhotoGalleryFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_PHOTO_ITEMS, items);
        bundle.putSerializable(BUNDLE_START_POSITION, startPosition);
        bundle.putString(BUNDLE_TITLE, title);

        photoGalleryFragment.setArguments(bundle);
        return photoGalleryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.gallery_photo, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.photo_gallery_view_pager);
        TextView headerTextView = (TextView) rootView.findViewById(R.id.gallery_photo_title);
        itemTitle = (TextView) rootView.findViewById(R.id.photo_gallery_item_title);
        itemDescription = (TextView) rootView.findViewById(R.id.photo_gallery_item_description);
        // The unchecked cast relies on getInstance having stored an ArrayList under this key;
        // without that argument items would be null and the size() call below would throw.
        items = (ArrayList<PhotosResourceItem>) getArguments().getSerializable(BUNDLE_PHOTO_ITEMS);
        counterWidget = (PhotoGalleryCounterWidget) rootView.findViewById(R.id.photo_gallery_counter);
        counterWidget.setTotalCount(items.size());

        headerView = rootView.findViewById(R.id.photo_gallery_header_layout);
        footerView = (ScrollView) rootView.findViewById(R.id.photo_gallery_footer_layout);
        footerBar = rootView.findViewById(R.id.photo_gallery_footer);

        // The adapter is set before setCurrentItem so that the start page exists to be selected.
        viewPager.setAdapter(new PhotoGalleryPagerAdapter(items));

        final int startPosition = getArguments().getInt(BUNDLE_START_POSITION);
        viewPager.setCurrentItem(startPosition);

        // The title argument must be non-null, since it is upper-cased directly before being
        // passed to PhotosFragment.ellipsizeTextView.
        headerTextView.setText(getArguments().getString(BUNDLE_TITLE).toUpperCase());
        PhotosFragment.ellipsizeTextView(headerTextView, 1);

        // Called by hand for the start page because the page-change listener is attached only
        // afterwards; this fills the footer and counter for the first photo shown.
        onPageSelected(items, startPosition);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Qualified call to the outer private method, which the listener's own
                // onPageSelected(int) would otherwise shadow.
                PhotoGalleryFragment.this.onPageSelected(items, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rootView.findViewById(R.id.photo_gallery_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        SASInterstitialView sasInterstitialView = new SASInterstitialView(getActivity());
        AdUtils.addGeolocationTargeting(sasInterstitialView, getActivity());
        // ad_overlay needs at least three entries: the first and third are passed as ints and the
        // second as a string.
        final int[] ad = getResources().getIntArray(R.array.ad_overlay);
        sasInterstitialView.loadAd(ad[0], String.valueOf(ad[1]), ad[2], true, "");

        rootView.findViewById(R.id.gallery_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showShareDialog(getSharedContent(), getShareMode());
            }
        });

        return rootView;
    }

    /**
     * Index 0 clears the title and description; any other index shows that item's text, with tags
     * stripped by StringNormalizer before Html.fromHtml renders what remains. The counter is
     * 1-based, so position 2 shows photo 3.
     */
    private void onPageSelected(final List<PhotosResourceItem> items, final int position) {
        // Resets the footer scroll so a new description starts at its top.
        footerView.scrollTo(0, 0);
        if (position != 0) {
            itemTitle.setText(items.get(position).getTitle());
            itemDescription.setText(Html.fromHtml(StringNormalizer.removeHtmlTags(items.get(position).getDescription())));
        } else {
            itemTitle.setText("");
            itemDescription.setText("");
        }
        counterWidget.setCurrentPhoto(position + 1);
    }

    @Override
    public SharedContentBean getSharedContent() {
        SharedContentBean sharedContentBean = new SharedContentBean();
        // Each lookup uses the pager's current item, so the shared title, description and link all
        // belong to the photo on screen.
        sharedContentBean.setTitle(items.get(viewPager.getCurrentItem()).getTitle());
        sharedContentBean.setDescription(StringNormalizer.removeHtmlTags(items.get(viewPager.getCurrentItem()).getDescription()));
        // The article URL is set only when the item has one; otherwise it is left unset on the
        // bean.
        if (items.get(viewPager.getCurrentItem()).getWebUrl() != null) {
            sharedContentBean.setUrlArticle(items.get(viewPager.getCurrentItem()).getWebUrl());
        }
        return sharedContentBean;
    }

    @Override
    public int getShareMode() {
        return ShareHelper.FEED_MODE;
    }

    @Override
    protected String getFragmentTitle() {
        return "";
    }

    @Override
    public void onStop() {
        super.onStop();
        // Shows the base header again once the gallery stops; onStart hides it.
        showHeader(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        hideHeader(false);
    }

    /**
     * The page objects are the ImageViews themselves. Because instantiateItem returns the view it
     * adds, isViewFromObject can compare by equality and destroyItem can remove the object
     * directly.
     */
    private class PhotoGalleryPagerAdapter extends PagerAdapter {

        private final List<PhotosResourceItem> items;

        private PhotoGalleryPagerAdapter(List<PhotosResourceItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(getActivity());
            // A placeholder background is set first; AQuery then loads the item's image URL into
            // the view asynchronously.
            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo_gallery_cap));
            final AQuery aQuery = new AQuery(getActivity());
            aQuery.id(imageView).image(items.get(position).getImageUrl());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header's visibility decides the toggle, and all three bars are switched
                    // together so they stay in step.
                    if (headerView.getVisibility() == View.VISIBLE) {
                        headerView.setVisibility(View.GONE);
                        footerView.setVisibility(View.GONE);
                        footerBar.setVisibility(View.GONE);
                    } else {
                        headerView.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                        footerBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            container.addView(imageView, 0);
            return imageView;
        }
    }
}
