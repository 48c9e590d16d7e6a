/*
 * Base for paged, pull-to-refresh feed screens. Subclasses supply the views, the adapter and the
 * network and cache requests, and they pass the results back to processResponseItems for pages or
 * refreshData for pull-to-refresh merges. On the first resume it shows the cached page 1 and then
 * requests page 1 from the network. After that, the adapter's extra last row asks for the next
 * page each time it is drawn, until an empty page clears loadMore. A side menu built from two
 * parallel resource arrays switches feedUrl, resets paging, logs a screen view and reloads the
 * feed. A banner is added to the ad container once it loads, and the scroll position and title are
 * kept across onStop and onResume.
 */
package com.ldf.be.view.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.database.DatabaseDAO;
import com.ldf.be.view.database.model.RequestsTime;
import com.ldf.be.view.ui.MenuItem;
import com.ldf.be.view.ui.fragment.details.AbstractDetailsFragment;
import com.ldf.be.view.utils.AdUtils;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.utils.DateFormatter;
import com.zalvetia.android.http.utils.NetworkUtils;
import com.zalvetia.android.task.AdvancedHandler;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.List;

public abstract class AbstractFeedFragment<T extends BaseResourceItem> extends
		BaseFragment {

	protected static final int DEFAULT_START_PAGE = 1;
	/**
	 * When currentMenuPosition equals this, onAttach adds no rubric to the title; the analytics
	 * default comes from getMenuDefaultPosition, which subclasses can override.
	 */
	protected static final int DEFAULT_MENU_POSITION = 5;

	protected String feedUrl = null;
	/**
	 * Counted from 1: page 1 replaces the adapter, and later pages are appended to it.
	 */
	protected int currentPage = DEFAULT_START_PAGE;
	protected int currentMenuPosition = DEFAULT_MENU_POSITION;
	/**
	 * Cleared when a page comes back empty; the progress row then stops asking for pages until a
	 * rubric change sets it again.
	 */
	protected boolean loadMore = true;
	/*
	 * Set while the page the progress row asked for is loading, so that row asks for it once.
	 */
	private boolean isPageLoading = false;
	/*
	 * Title saved in onStop and restored in onStart.
	 */
	private String lastTitle;

	protected String currentRubricName;

	/**
	 * Details fragment currently shown over the feed, notified of data changes
	 */
	protected AbstractDetailsFragment detailsFragment;
	/**
	 * Its items list grows with every page and is read by getAllItems and findArticleToOpen.
	 */
	protected AbstractFeedFragment<T>.FeedAdapter adapter;
	private View progressView;
	/**
	 * -1 means no saved position; it is reset whenever a rubric is chosen.
	 */
	private int firstVisiblePosition = -1;
	/**
	 * Makes the first onResume load data, while later resumes only reattach the adapter and
	 * restore the scroll position.
	 */
	private boolean isFeedLoaded = false;
	/**
	 * Stays pending across pages until a loaded item has this id; it is then cleared.
	 */
	protected Integer idToOpen = null;
	
	/**
	 * Set a item to open when the feed is been loaded.
	 * @param id Corresponding ID of the article to open
	 */
	public void setArticleIdToOpen(Integer id){
		idToOpen = id;
	}
	
	protected abstract String getInitializeFeedUrl();

	protected int getMenuDefaultPosition(){
		return DEFAULT_MENU_POSITION;
	}
	protected abstract View getItemView(int position, View child,
			ViewGroup parent, Context context, int resourceId, List<T> items);

	protected abstract AbstractFeedFragment<T>.FeedAdapter getListAdapter(
			List<T> items);

	protected abstract PullToRefreshAdapterViewBase getRefreshableView();

	protected abstract ProgressBar getProgressBar();

	protected abstract int getItemLayoutId();

	protected abstract int getMenuItemsUrlsArrayResourceId();

	protected abstract int getMenuItemsNamesArrayResourceId();

	protected abstract String getStatisticLevel2();

	protected abstract String getStatisticTag();

	protected abstract int getFirstVisiblePosition();

	protected abstract void setRefreshableViewPosition(int position);

	/**
	 * processResponse receives loadFeed's onCompleteRefresh flag unchanged.
	 */
	protected abstract void requestFeed(final String url,
			boolean processResponse);

	protected abstract void requestCachedFeed(final String url);

	protected abstract int getAdArrayId();

	protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

	protected abstract View inflateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected void performItemClick(int position) {
	}

	/**
	 * Once a details fragment is destroyed, puts back the menu and filter buttons, but only while
	 * the feed is still attached.
	 */
	protected AbstractDetailsFragment.FragmentCallback fragmentCallback = new AbstractDetailsFragment.FragmentCallback() {

		@Override
		public void onFragmentDestroy() {
			if (getActivity() != null) {
				setLeftButton(R.drawable.menu_button_selector,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((MainActivity) getActivity()).toggle();
							}
						});
				setRightButton(R.drawable.filter_button_selector,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((MainActivity) getActivity()).onMenuClick();
							}
						});
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Dropped each time the feed starts again, so page loads after that only notify the list.
		detailsFragment = null;
		if (lastTitle != null && lastTitle.trim().length() > 0) {
			setFragmentTitle(lastTitle);
		}
	}

	/**
	 * Loads feed for the current url and page
	 *
	 * @param showProgressBar
	 *            <p>
	 *            True if feed updating will be shown
	 */

	protected void loadFeed(final boolean ignoreCache,
			final boolean showProgressBar, final boolean onCompleteRefresh) {
		// When offline, no request is made: the refresh indicator is stopped through a posted
		// runnable and an error dialog is shown.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			if (showProgressBar) {
				getProgressBar().setVisibility(View.VISIBLE);
				getRefreshableView().setVisibility(View.GONE);
			}
			// With ignoreCache, getRequestUrl removes the disk-cache entry before the request is
			// made.
			final String requestUrl = getRequestUrl(ignoreCache, feedUrl,
					currentPage);
			requestFeed(requestUrl, onCompleteRefresh);
		} else {
			AdvancedHandler handler = new AdvancedHandler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					getRefreshableView().onRefreshComplete();
				}
			});
			showNetworkErrorDialog(getActivity());
		}
	}

	protected void getCachedFeed() {
		getProgressBar().setVisibility(View.VISIBLE);
		getRefreshableView().setVisibility(View.GONE);
		final String requestUrl = getRequestUrl(false, feedUrl, currentPage);
		requestCachedFeed(requestUrl);
	}

	/**
	 * For example, "feed" on page 3 gives "feed?page=3", and "feed?cat=2" gives
	 * "feed?cat=2&page=3". Page 1 keeps the bare URL and, when ignoring the cache, removes that
	 * URL's cache entry.
	 */
	public static String getRequestUrl(final boolean ignoreCache,
									   String feedUrl, final int currentPage) {
		String requestUrl = feedUrl;
		if (ignoreCache && currentPage == DEFAULT_START_PAGE) {
			BackendFacade.getDiskCache().remove(feedUrl);
		} else if (currentPage > DEFAULT_START_PAGE) {
			if (feedUrl.contains("?")) {
				requestUrl = feedUrl + "&page=" + currentPage;
			} else {
				requestUrl = feedUrl + "?page=" + currentPage;
			}
			if (ignoreCache) {
				BackendFacade.getDiskCache().remove(requestUrl);
			}
		}
		return requestUrl;
	}

	/**
	 * Process response items
	 *
	 * @param items
	 *            Response items
	 */
	protected void processResponseItems(List<T> items) {
		// Cleared before the attachment check, so the progress row can ask again even if this
		// response is discarded.
		isPageLoading = false;
		/*
		 * getActivity returns null when the fragment is not attached
		 */
		if (getActivity() != null) {
			if (items != null && !items.isEmpty()) {
				// Page 1 replaces any earlier list with a new adapter, shows the list, hides the
				// spinner and updates the last-updated label.
				if (currentPage == DEFAULT_START_PAGE) {
					adapter = getListAdapter(items);
					getRefreshableView().setAdapter(adapter);
					getRefreshableView().onRefreshComplete();
					getRefreshableView().setVisibility(View.VISIBLE);
					getProgressBar().setVisibility(View.GONE);
					updateFeedUrl(feedUrl);
				} else {
					for (T item : items) {
						adapter.add(item);
					}
					adapter.notifyDataSetChanged();
					// If exist a detailsFragment loaded, notify
					// datasetChanges
					if (detailsFragment != null) {
						detailsFragment.notifyDataSetChanged();
					}
				}
				findArticleToOpen();
			} else {
				// A null or empty page ends paging and hides the progress row.
				loadMore = false;
				if (progressView != null) {
					progressView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Searches the loaded items in order for idToOpen; photo items are clicked at their index, and
	 * other items at their index plus one.
	 */
	private void findArticleToOpen() {
		if (idToOpen != null){
			for (int i = 0; i < adapter.items.size() ; i++) {
				BaseResourceItem item = adapter.items.get(i);
				if (idToOpen.equals(item.getId())){
					if (item instanceof PhotosResourceItem){
						performItemClick(i);
					}else{
						performItemClick(i+1);
					}
					idToOpen = null;
					return;
				}
			}
		}
	}

	/**
	 * Refresh data to the adapter
	 *
	 * @param items
	 *            Response items
	 */
	protected void refreshData(List<T> items) {
		// A response that arrives while the fragment is detached is dropped.
		if (getActivity() == null) {
			Log.d("ActivityNULL", "");
		} else {
			List<T> currentItems = getAllItems();
			if (currentItems != null) {
				getRefreshableView().onRefreshComplete();

				/*
				 * Get the first non-null identifier of the current items
				 */
				Integer lastId = -1;
				T currentItem;
				for (int i = 0; i < currentItems.size(); i++) {
					currentItem = currentItems.get(i);
					if (currentItem.getId() != null) {
						lastId = currentItem.getId();
						break;
					}
				}

				// New items are inserted at the top, in their order, until one matches lastId. For
				// example, if the list starts with 7 and the refresh returns 9, 8, 7, 6, then 9
				// and 8 go to positions 0 and 1. Items with null ids are skipped, and if nothing
				// matches, every item with an id is inserted.
				int position = 0;
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getId() != null) {
						if (items.get(i).getId().equals(lastId)) {
							break;
						} else {
							adapter.insert(items.get(i), position++);
						}
					}
				}
				adapter.notifyDataSetChanged();
				if (detailsFragment != null) {
					detailsFragment.notifyDataSetChanged();
				}
			} else {
				// With no adapter yet, the refresh result becomes the whole list.
				adapter = getListAdapter(items);
				getRefreshableView().setAdapter(adapter);
				getRefreshableView().onRefreshComplete();
				getRefreshableView().setVisibility(View.VISIBLE);
				getProgressBar().setVisibility(View.GONE);

			}
			findArticleToOpen();
		}
	}

	protected List<T> getAllItems() {
		return adapter == null ? null : adapter.items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the first creation sets the URL, so a rubric chosen earlier survives onCreate on
		// the same instance.
		if (feedUrl == null) {
			feedUrl = getInitializeFeedUrl();
		}
		currentPage = DEFAULT_START_PAGE;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The menu and filter button are set up only when the host activity has a custom menu.
		if (((MainActivity) getActivity()).getCustomMenu() != null) {
			initializeMenu();
			setRightButton(R.drawable.filter_button_selector,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((MainActivity) getActivity()).onMenuClick();
						}
					});
			((MainActivity) getActivity())
					.setSelectedMenuItem(currentMenuPosition);
			if (currentMenuPosition != DEFAULT_MENU_POSITION) {
				// A non-default rubric is appended to the title again when the fragment
				// reattaches.
				setTitleOnRubricChange(((MainActivity) getActivity())
						.getMenuItem(currentMenuPosition), currentMenuPosition);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflateView(inflater, container, savedInstanceState);
		// A container id of 0 turns the banner off; subclasses change it through getAdContainerId.
		if (getAdContainerId() != 0) {
			final FrameLayout adContainer = (FrameLayout) view
					.findViewById(getAdContainerId());
			final SASBannerView bannerView = new SASBannerView(getActivity());
			AdUtils.addGeolocationTargeting(bannerView, getActivity());
			// The first three integers of the array are passed to loadAd, the second one as a
			// string.
			int[] ids = getResources().getIntArray(getAdArrayId());

			bannerView.loadAd(ids[0], String.valueOf(ids[1]), ids[2], true, "",
					new SASAdView.AdResponseHandler() {
						@Override
						public void adLoadingCompleted(SASAdElement adElement) {
							// Added through post on the container, at a height of 50dp; for
							// example, a display density of 2.0 gives 100 pixels.
							adContainer.post(new Runnable() {
								@Override
								public void run() {
									int px = (int) TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													50, adContainer.getResources()
															.getDisplayMetrics());
									
									bannerView
											.setLayoutParams(new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.MATCH_PARENT,
													px));
									adContainer.addView(bannerView);
								}
							});
						}

						// A failed load leaves the container empty.
						@Override
						public void adLoadingFailed(Exception e) {
						}
					});
		}

		return view;
	}

	protected int getAdContainerId() {
		return R.id.ad_container;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume, the cached page 1 is shown behind the spinner, and then page 1 is
		// requested from the network without dropping the cache.
		if (!isFeedLoaded) {
			currentPage = DEFAULT_START_PAGE;
			getCachedFeed();
			loadFeed(false, false, true);
			isFeedLoaded = true;
		} else {
			getProgressBar().setVisibility(View.GONE);
			PullToRefreshAdapterViewBase refreshableView = getRefreshableView();
			refreshableView.setVisibility(View.VISIBLE);
			refreshableView.setAdapter(adapter);
			setRefreshableViewPosition(firstVisiblePosition);
		}
	}

	@Override
	public void onStop() {
		// Saves the scroll position and title before super.onStop, for onResume and onStart to
		// restore.
		firstVisiblePosition = getFirstVisiblePosition();
		lastTitle = ((MainActivity) getActivity()).getTitleTextView()
				.getText().toString();
		super.onStop();
	}

	protected void initializeMenu() {
		String[] names = getResources().getStringArray(
				getMenuItemsNamesArrayResourceId());
		String[] urls = getResources().getStringArray(
				getMenuItemsUrlsArrayResourceId());
		// The two arrays are paired by index, so their lengths must match.
		if (names.length != urls.length) {
			throw new IllegalArgumentException(
					"Names array and URLs array must have same length");
		}
		((MainActivity) getActivity()).clearMenu();
		for (int i = 0; i < names.length; i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.setName(names[i].toUpperCase());
			menuItem.setOnClickListener(new MenuItemClickListener(urls[i], i,
					(i == names.length - 1) ? "" : names[i]));
			((MainActivity) getActivity()).addMenuItem(menuItem);
		}
	}

	protected class MenuItemClickListener implements View.OnClickListener {
		private final String feedUrl;
		private final int position;
		private final String feedName;

		public MenuItemClickListener(String feedUrl, int position, String feedName) {
			super();
			this.feedUrl = feedUrl;
			this.position = position;
			this.feedName = feedName;
		}

		@Override
		public void onClick(View v) {
			// Choosing a rubric restarts at page 1, with paging on, and forgets the scroll position. A
			// default-position choice logs "tag::tag". Others log e.g. "news::news_filtrée_sport"
			// for tag "news" and name "Sport".
			AbstractFeedFragment.this.feedUrl = feedUrl;
			((MainActivity) getActivity()).setSelectedMenuItem(position);
			// Choosing a rubric restarts paging, so the next load replaces the adapter instead of
			// appending.
			currentPage = DEFAULT_START_PAGE;
			loadMore = true;
			setTitleOnRubricChange(feedName, position);
			currentMenuPosition = position;
			firstVisiblePosition = -1;
			if (position == getMenuDefaultPosition()) {
				AnalyticsUtils.screenView(getStatisticTag() + "::"
						+ getStatisticTag(), getStatisticLevel2(), getActivity()
						.getApplication());
				currentRubricName = getStatisticTag();
			} else {
				AnalyticsUtils
						.screenView(getStatisticTag() + "::"
				+ getStatisticTag() + "_filtr\u00e9e_"
								+ feedName.toLowerCase(), getStatisticLevel2(),
								getActivity().getApplication());
				currentRubricName = feedName.toLowerCase();
			}
			// Shows the spinner and reads from the cache, since ignoreCache is false.
			loadFeed(false, true, false);
		}
	}

	/**
	 * For example, the title "News" with feedName "Sport" gives "News  Sport", and an empty
	 * feedName leaves "News".
	 */
	protected void setTitleOnRubricChange(String feedName, int position) {
		// Appends the rubric name to the current title
		setFragmentTitle((getFragmentTitle() + "  " + feedName).trim());
	}

	/**
	 * The last-updated label changes only when the database has a request time stored for this
	 * URL.
	 */
	private void updateFeedUrl(String newFeedUrl) {
		feedUrl = newFeedUrl;
		RequestsTime lastUpdate = DatabaseDAO.getInstance().getLastRequestTime(
				newFeedUrl);
		if (lastUpdate != null) {
			getRefreshableView().getLoadingLayoutProxy().setLastUpdatedLabel(
					getString(R.string.pull_to_refresh_last_updated,
							DateFormatter.formatLastRequestDate(lastUpdate
									.getTime())));
		}
	}

	/**
	 * Adds one progress row after the items: the last position has view type 1 and the others type
	 * 0, so with 20 items the count is 21 and position 20 is the progress row.
	 */
	public class FeedAdapter extends ArrayAdapter<T> {
		protected final Context context;
		protected final int resourceId;
		protected final List<T> items;

		public FeedAdapter(Context context, int textViewResourceId,
				List<T> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.resourceId = textViewResourceId;
			this.items = objects;
		}

		@Override
		public View getView(int position, View child, ViewGroup parent) {
			View view;
			if (getItemViewType(position) == 0) {
				view = getItemView(position, child, parent, context,
						resourceId, items);
			} else {
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					LayoutInflater inflater = LayoutInflater.from(context);
					view = inflater.inflate(R.layout.item_progress, parent,
							false);
					// Kept so that an empty page can hide the row in processResponseItems.
					progressView = view;
					// Drawing the progress row moves to the next page, unless that page is still
					// loading.
					if (!isPageLoading) {
						// For example, on page 2 with loadMore set, drawing the row moves to page
						// 3 and requests it with ignoreCache set to true.
						currentPage++;
						if (loadMore) {
							isPageLoading = true;
							loadFeed(true, false, false);
						} else {
							view.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					LayoutInflater inflater = LayoutInflater.from(context);
					view = inflater.inflate(R.layout.item_progress, parent,
							false);
					// When offline, the row is hidden and the error dialog is shown each time the
					// row is drawn.
					view.setVisibility(View.GONE);
					showNetworkErrorDialog(getActivity());
				}
			}
			return view;
		}

		@Override
		public int getCount() {
			return super.getCount() + 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return (position == getCount() - 1 ? 1 : 0);
		}
	}

}
