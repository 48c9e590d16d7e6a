/*
 * Shows a paged, pull-to-refresh list of TV video items, filling the base list fragment's hooks
 * for feed URL, menu arrays, row layout, ads and statistics. Feeds come through BackendFacade,
 * from the cache and from the network. Each response's item list goes to either refreshData or
 * processResponseItems. Each row shows a title, a view count and a thumbnail whose play icon
 * appears only after the image has loaded. Tapping a row hands the full item list and an index to
 * a details fragment that MainActivity shows.
 */
package com.ldf.be.view.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ldf.be.view.backend.model.tv.TvResourceItem;
import com.ldf.be.view.backend.model.tv.TvResourceResponse;
import com.ldf.be.view.ui.fragment.details.DetailsFragmentsFactory;
import com.ldf.be.view.ui.fragment.pulltorefresh.AbstractFeedListFragment;

import java.util.ArrayList;
import java.util.List;

public class OnTVFragment extends
		AbstractFeedListFragment<TvResourceItem> {
	
	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent, Context context, int listItemLayoutId,
			List<TvResourceItem> items) {
		
		// A recycled row is reused as it is, so every field set below must be set again for each
		// position, including the play icon.
		View view = convertView;
		
		if (view == null) {
			
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(listItemLayoutId, parent, false);
		}
		
		fixBackgroundRepeat(view.findViewById(R.id.tv_list_item_divider));
		
		TextView title = ((TextView) view.findViewById(R.id.tv_list_item_title));
		TextView viewsCount = ((TextView) view
				.findViewById(R.id.tv_list_item_questions_count));
		
		final View playIcon = view.findViewById(R.id.tv_list_item_play);
		// The icon stays hidden until the thumbnail callback fires, so a recycled row never shows
		// it before its new image arrives.
		playIcon.setVisibility(View.GONE);
		
		title.setText(items.get(position).getTitle());
		viewsCount.setText(getString(R.string.views, items.get(position)
				.getNumberOfViews()));

		AQuery aq = new AQuery(context);

		final ImageView imageView = ((ImageView) view.findViewById(R.id.tv_list_item_image));
		
		imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.on_tv_background_small));
		
		// Loads with memory and file caching, scaled to the on_tv_item_image_width dimension. The
		// 0 means no fallback image, and the callback runs once the load finishes.
		aq.id(imageView).image(items.get(position).getThumbnailImageUrl(),
				true, true, (int)getResources().getDimension(R.dimen.on_tv_item_image_width), 0, new BitmapAjaxCallback() {
					
					@Override
					protected void callback(String url, ImageView iv,
							Bitmap bm, AjaxStatus status) {
						
						// The superclass call puts the bitmap into the ImageView. The lines after
						// it replace the placeholder background with black and reveal the play
						// icon.
						super.callback(url, iv, bm, status);
						
						playIcon.setVisibility(View.VISIBLE);
						imageView.setBackgroundColor(Color.BLACK);
					}
				});
		return view;
	}

	@Override
	protected void requestCachedFeed(String requestUrl) {

		BackendFacade backendFacade = new BackendFacade(getActivity());

		backendFacade.getCachedFeed(requestUrl, new BackendListener<TvResourceResponse>() {

			@Override
			public void onSuccess(TvResourceResponse value) {

				// A cached response may be missing at any level, so each level is checked and
				// nothing happens if one is null. Cache failures are ignored.
				if (value != null
						&& value.getResource() != null
						&& value.getResource().getTvResourceItem() != null) {

					processResponseItems(value.getResource()
							.getTvResourceItem());
				}
			}

			@Override
			public void onFailure(Exception error) {

				// Do nothing
			}
		});
	}

	@Override
	protected void requestFeed(String requestUrl, boolean onCompleteRefresh) {

		BackendFacade backendFacade = new BackendFacade(getActivity());

		// The branch is chosen when the request starts. A completed refresh on the start page goes
		// to refreshData, and any other load goes to processResponseItems.
		if (onCompleteRefresh && currentPage == DEFAULT_START_PAGE) {

			backendFacade.loadFeed(requestUrl, TvResourceResponse.class,
					new BackendListener<TvResourceResponse>() {

						@Override
						public void onSuccess(TvResourceResponse value) {

							refreshData(value.getResource().getTvResourceItem());
						}

						@Override
						public void onFailure(Exception error) {

							// In both branches a failure only ends the refresh indicator, and the
							// items are left as they were.
							getRefreshableView().onRefreshComplete();
						}
					});

		} else {

			backendFacade.loadFeed(requestUrl, TvResourceResponse.class,
					new BackendListener<TvResourceResponse>() {

						@Override
						public void onSuccess(TvResourceResponse value) {

							processResponseItems(value
									.getResource().getTvResourceItem());
						}

						@Override
						public void onFailure(Exception error) {

							getRefreshableView().onRefreshComplete();
						}
					});
		}
	}

	@Override
	protected String getInitializeFeedUrl() {

		return getString(R.string.tv_url);
	}

	@Override
	protected int getMenuItemsNamesArrayResourceId() {

		return R.array.tv_menu_names;
	}

	@Override
	protected int getMenuItemsUrlsArrayResourceId() {

		return R.array.tv_menu_urls;
	}

	@Override
	protected int getItemLayoutId() {
		
		return R.layout.tv_list_item;
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				performItemClick(position);
			}
		};
	}
	
	@Override
	protected void performItemClick(int index) {
		
		// The tapped position is lowered by one to give the item index, so position 1 opens item
		// 0. The feed URL and the current page are passed along with it.
		detailsFragment = DetailsFragmentsFactory
				.getOnTvDetailFragment(
						(ArrayList<TvResourceItem>) getAllItems(),
						(index - 1), feedUrl,
						currentPage);
		detailsFragment.setFragmentCallback(fragmentCallback);

		((MainActivity) getActivity()).showDetailFragment(detailsFragment);
	}

	@Override
	protected int getAdArrayId() {
		
		return R.array.ad_on_tv;
	}
	
	@Override
	protected String getStatisticTag() {
		// Fixed analytics tag for this screen, paired with the level value below.
		return "Home_tv";
	}
	
	@Override
	protected String getStatisticLevel2() {
		return "7";
	}

	@Override
	protected String getFragmentTitle() {
		return getString(R.string.menu_tv);
	}

	@Override
	protected void setTitleOnRubricChange(String name, int position) {
		
		// The default rubric keeps the screen's own title, and any other rubric shows its menu
		// name.
		if(position == DEFAULT_MENU_POSITION){
			setFragmentTitle(getFragmentTitle());
		}else{
			setFragmentTitle(name);
		}
	}
}
