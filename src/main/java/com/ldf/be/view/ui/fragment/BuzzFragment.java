/*
 * Shows the buzz feed, which mixes ordinary articles with web-app banner items whose type equals
 * WEB_APP_BANNER. getItemView draws banners as full-width images and other items from the list
 * item layout. A tap on a banner opens a web view; a tap on any other item opens a detail pager
 * over the non-banner items. requestFeed passes a first-page refresh to refreshData and other
 * loads to processResponseItems, while requestCachedFeed fills the list from a cached response.
 * The right header button shows only between onStart and onStop.
 */
package com.ldf.be.view.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.BackendListener;
import com.ldf.be.view.backend.model.buzz.BuzzResourceItem;
import com.ldf.be.view.backend.model.buzz.BuzzResourceResponse;
import com.ldf.be.view.ui.dialog.TutorialDialog;
import com.ldf.be.view.ui.fragment.details.DetailsFragmentsFactory;
import com.ldf.be.view.ui.fragment.pulltorefresh.AbstractFeedListFragment;
import com.ldf.be.view.ui.widget.ExpandableTextView;
import com.ldf.be.view.utils.DateFormatter;
import com.ldf.be.view.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class BuzzFragment extends AbstractFeedListFragment<BuzzResourceItem>
{
    /**
     * Item type that marks a web-app banner; comparisons use TextUtils.equals, so a null type
     * simply fails to match.
     */
    public final static String  WEB_APP_BANNER = "opWebApp";
    /**
     * Item type whose thumbnail comes from getLinks().getPhotosDiaporama() instead of the item's
     * own thumbnail URL.
     */
    public final static String  CATEGORY       = "category";

    public BuzzFragment()
    {
        // Set in the constructor as well as in BaseFragment.onCreate, so retention is already in
        // place before the fragment is added.
        setRetainInstance(true);
    }

    @Override
    protected int getMenuItemsNamesArrayResourceId()
    {
        return R.array.buzz_menu_names;
    }

    @Override
    protected int getMenuItemsUrlsArrayResourceId()
    {
        return R.array.buzz_menu_urls;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ((MainActivity) getActivity()).showRightButton();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ((MainActivity) getActivity()).hideRightButton();
    }

    @Override
    protected String getInitializeFeedUrl()
    {
        return getString(R.string.buzz_url);
    }

    @Override
    protected int getItemLayoutId()
    {
        return R.layout.buzz_list_item;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent, Context context, int resource,
            List<BuzzResourceItem> items)
    {
        View view = convertView;
        if (view == null)
        {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(resource, parent, false);
        }

        AQuery aq = new AQuery(context);

        // Banner rows replace the inflated or recycled convertView with a new ImageView whose
        // height comes from a dimension resource.
        if (TextUtils.equals(WEB_APP_BANNER, items.get(position).getType()))
        {
            view = new ImageView(getActivity());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.list_item_full_height)));
            view.setBackgroundColor(Color.WHITE);
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The callback only delegates to the default, which puts the bitmap on the view; the
            // two zeros are AQuery's target-width and fallback-image arguments, both left unset.
            aq.id(view).image(items.get(position).getIconUrlWebApp(), true, true, 0, 0, new BitmapAjaxCallback()
            {

                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
                {
                    super.callback(url, iv, bm, status);
                }
            });
        }
        else
        {
            // A recycled banner ImageView has none of the item layout's children, so a new item
            // view is inflated before findViewById is used on it.
            if (view instanceof ImageView)
            {
                view = LayoutInflater.from(context).inflate(resource, parent, false);
            }

            fixBackgroundRepeat(view.findViewById(R.id.buzz_list_item_top_divider));
            fixBackgroundRepeat(view.findViewById(R.id.buzz_list_item_bottom_divider));

            ExpandableTextView title = (ExpandableTextView) view.findViewById(R.id.list_item_title);
            TextView date = (TextView) view.findViewById(R.id.list_item_date);
            title.setPreviewLines(3);
            title.setText(items.get(position).getTitle());
            String dateRawText = items.get(position).getPublicationDate();
            // A null date skips formatting and leaves the date text untouched.
            if (dateRawText != null)
                date.setText(DateFormatter.formatDate(dateRawText));

            if (TextUtils.equals(CATEGORY, items.get(position).getType()))
                aq.id(view.findViewById(R.id.list_item_image)).image(
                        items.get(position).getLinks().getPhotosDiaporama().getThumbnailImageUrl(), true, true);
            else
                aq.id(view.findViewById(R.id.list_item_image)).image(items.get(position).getThumbnailImageUrl(), true,
                        true);

            // First Time
            if (SharedPreferencesUtils.isFirstLaunch(getActivity(), SharedPreferencesUtils.IS_FIRST_LAUNCH))
            {
                // The tutorial appears the first time any non-banner row is bound, and the flag is
                // cleared right away so later rows skip it.
                new TutorialDialog(getActivity(), TutorialDialog.MODE_BUZZ).show();
                SharedPreferencesUtils.setIsFirstLaunch(getActivity(), SharedPreferencesUtils.IS_FIRST_LAUNCH, false);
            }
        }

        return view;
    }

    @Override
    protected void requestCachedFeed(String requestUrl)
    {
        BackendFacade backendFacade = new BackendFacade(getActivity());
        backendFacade.getCachedFeed(requestUrl, new BackendListener<BuzzResourceResponse>()
        {
            @Override
            public void onSuccess(BuzzResourceResponse response)
            {
                if (response != null && response.getResource() != null
                        && response.getResource().getBuzzResourceItem() != null)
                {
                    processResponseItems(response.getResource().getBuzzResourceItem());
                }
            }

            @Override
            public void onFailure(Exception exception)
            {
            }
        });
    }

    @Override
    protected void requestFeed(String requestUrl, boolean refreshAll)
    {
        BackendFacade backendFacade = new BackendFacade(getActivity());
        ((MainActivity) getActivity()).showInterstitial();

        // Only a refresh at the first page goes to refreshData; every other load, including later
        // pages, goes to processResponseItems. A failure in either branch only ends the
        // pull-to-refresh animation.
        if (refreshAll && currentPage == DEFAULT_START_PAGE)
        {
            backendFacade.loadFeed(requestUrl, BuzzResourceResponse.class, new BackendListener<BuzzResourceResponse>()
            {
                @Override
                public void onSuccess(BuzzResourceResponse response)
                {
                    refreshData(response.getResource().getBuzzResourceItem());
                }

                @Override
                public void onFailure(Exception exception)
                {
                    getRefreshableView().onRefreshComplete();
                }
            });
        }
        else
        {
            backendFacade.loadFeed(requestUrl, BuzzResourceResponse.class, new BackendListener<BuzzResourceResponse>()
            {
                @Override
                public void onSuccess(BuzzResourceResponse response)
                {
                    processResponseItems(response.getResource().getBuzzResourceItem());
                }

                @Override
                public void onFailure(Exception exception)
                {
                    getRefreshableView().onRefreshComplete();
                }
            });
        }
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener()
    {
        return new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                performItemClick(i);
            }
        };
    }

    @Override
    protected void performItemClick(int position)
    {
        List<BuzzResourceItem> allItems = getAllItems();

        // The tapped position is treated as one higher than the item index, so position 1 maps to
        // allItems.get(0).
        if (TextUtils.equals(allItems.get(position - 1).getType(), WEB_APP_BANNER))
        {
            ((MainActivity) getActivity()).showDetailFragment(WebViewFragment.newInstance(allItems.get(position - 1)
                    .getUrl(), true, null, null));
        }
        else
        {
            // The detail screen receives only non-banner items, so the index is lowered by the
            // number of banners above the tapped row. For example, with [A, banner, B], tapping B
            // at position 3 gives 3 - 1 - 1 = 1, which is B in [A, B].
            Pair<List<BuzzResourceItem>, Integer> items = removeWebAppsFromList(allItems);
            // removeWebAppsFromList runs twice: once on the whole list to build the detail pages,
            // and once on the items above the tapped row to count the banners skipped. The
            // ArrayList cast holds because that method builds an ArrayList.
            detailsFragment = DetailsFragmentsFactory.getBuzzDetailFragment((ArrayList<BuzzResourceItem>) items.first,
                    position - 1 - removeWebAppsFromList(allItems.subList(0, position - 1)).second, this.feedUrl, this.currentPage);

            // The detail fragment gets this fragment's callback and is kept in the inherited
            // detailsFragment field.
            detailsFragment.setFragmentCallback(this.fragmentCallback);
            ((MainActivity) getActivity()).showDetailFragment(detailsFragment);
        }
    }
    
    /**
     * Opens the URL in a web view through MainActivity.showFragment with three flags, unlike
     * banner taps, which go through showDetailFragment.
     */
    public void launchWebApp(String targetUrl) {
    	   	
    	WebViewFragment fragment =  WebViewFragment.newInstance(targetUrl, true, null, null);
    	fragment.setFragmentCallback(fragmentCallback);
    	
    	((MainActivity) getActivity()).showFragment(fragment, false, true, false);
    }

    /**
     * Builds the same web view fragment as launchWebApp, with the same callback, but returns it
     * for the caller to show.
     */
    public WebViewFragment getWebViewFragment(String targetUrl) {
    	
    	WebViewFragment fragment =  WebViewFragment.newInstance(targetUrl, true, null, null);
    	fragment.setFragmentCallback(fragmentCallback);
    	
    	return fragment;
    }

    /**
     * Returns the non-banner items in their original order, paired with the number of banners
     * dropped; [banner, A, banner] gives ([A], 2), and an empty list gives an empty list and 0.
     */
    private Pair<List<BuzzResourceItem>, Integer> removeWebAppsFromList(List<BuzzResourceItem> items)
    {

        List<BuzzResourceItem> feed = new ArrayList<BuzzResourceItem>();
        int removedItem = 0;
        for (BuzzResourceItem item : items)
        {
            if (!TextUtils.equals(item.getType(), WEB_APP_BANNER))
            {
                feed.add(item);
            }
            else
            {
                removedItem++;
            }
        }
        return new Pair<List<BuzzResourceItem>, Integer>(feed, removedItem);
    }

    @Override
    protected int getAdArrayId()
    {
        return R.array.ad_buzz;
    }
    
    @Override
    protected String getStatisticTag()
    {
        // The two statistics hooks return fixed strings that the base class reads.
        return "Home_buzz";
    }

    @Override
    protected String getStatisticLevel2() {
        return "4";
    }
    
    @Override
    protected String getFragmentTitle()
    {
        return getString(R.string.menu_buzz);
    }
}
