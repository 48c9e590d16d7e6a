/*
 * Shows a paged grid of photo items, using the same cached-then-network loading as the list
 * screens. Refresh versus append is chosen inside the network callback. Each cell shows a
 * thumbnail and a title cut to two lines by ellipsizeTextView, which waits for layout before
 * measuring the text. Tapping a cell passes the full item list and the unchanged cell index to a
 * photos details fragment.
 */
package com.ldf.be.view.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.BackendListener;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.backend.model.photos.PhotosResourceResponse;
import com.ldf.be.view.ui.fragment.details.DetailsFragmentsFactory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class PhotosFragment extends
		AbstractFeedGridViewFragment<PhotosResourceItem> {

	/**
	 * Suffix added after truncation; its length is also the number of characters cut from the end
	 * of the last kept line.
	 */
	private static final String END_LINE =  "...";
	
	private static final int ITEM_MAX_LINES = 2;
	
	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent, Context context, int listItemLayoutId,
			List<PhotosResourceItem> items) {

		View view = convertView;

		if (view == null) {

			LayoutInflater inflater = LayoutInflater.from(context);

			view = inflater.inflate(listItemLayoutId, parent, false);
		}

		TextView titleTextView = (TextView) view
				.findViewById(R.id.photo_gridview_item_title);
		
		titleTextView.setText(items.get(position).getTitle());

		// The text must be set first, because the listener measures whatever text the view holds
		// at its next layout.
		ellipsizeTextView(titleTextView, ITEM_MAX_LINES);
		
		AQuery aq = new AQuery(context);

		aq.id(view.findViewById(R.id.photo_gridview_item_image)).image(
				items.get(position).getThumbnailImageUrl(), true, true);

		return view;
	}

	/**
	 * Line counts exist only after layout, so the work waits for a one-shot global layout
	 * listener. With maxLines 2, suppose the text wraps to three lines and the second line ends at
	 * offset 40: the first 37 characters are kept and "..." is added, giving 40 characters.
	 */
	public static void ellipsizeTextView(final TextView titleTextView, final int maxLines){
		
		ViewTreeObserver vto = titleTextView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				ViewTreeObserver obs = titleTextView.getViewTreeObserver();
				// Removed first so the listener runs only once; the setText below triggers another
				// layout that would otherwise call it again.
				obs.removeGlobalOnLayoutListener(this);

				// If textview has more lines than needed, truncate and add "..." to text view
				if (titleTextView.getLineCount() > maxLines) {

					int lineEndIndex = titleTextView.getLayout().getLineEnd(
							maxLines - 1);
					
					String text = titleTextView.getText().subSequence(0,
							lineEndIndex - END_LINE.length()) + END_LINE;
					
					titleTextView.setText(text);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void requestCachedFeed(String requestUrl) {

		BackendFacade backendFacade = new BackendFacade(getActivity());

		backendFacade.getCachedFeed(requestUrl,
				new BackendListener<PhotosResourceResponse>() {

					@Override
					public void onSuccess(PhotosResourceResponse value) {

						// A missing or partial cached response shows nothing, and cache errors are
						// ignored.
						if (value != null
								&& value.getResource() != null
								&& value.getResource().getPhotosResourceItem() != null) {

							processResponseItems(value.getResource()
									.getPhotosResourceItem());
						}
					}

					@Override
					public void onFailure(Exception error) {

						// Do nothing
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void requestFeed(String requestUrl, final boolean onCompleteRefresh) {

		BackendFacade backendFacade = new BackendFacade(getActivity());

		backendFacade.loadFeed(requestUrl, PhotosResourceResponse.class,
				new BackendListener<PhotosResourceResponse>() {

					@Override
					public void onSuccess(PhotosResourceResponse value) {

						// Unlike the list screens, refresh versus append is decided when the
						// response arrives, using currentPage as it is at that moment.
						if (onCompleteRefresh && currentPage == DEFAULT_START_PAGE) {

							refreshData(value.getResource()
									.getPhotosResourceItem());
						} else {

							processResponseItems(value.getResource()
									.getPhotosResourceItem());

						}
					}

					@Override
					public void onFailure(Exception error) {

						// A failure only stops the refresh indicator.
						getRefreshableView().onRefreshComplete();
					}
				});
	}

	@Override
	protected String getInitializeFeedUrl() {

		return getString(R.string.photos_url);
	}

	@Override
	protected int getMenuItemsNamesArrayResourceId() {

		return R.array.photos_menu_names;
	}

	@Override
	protected int getMenuItemsUrlsArrayResourceId() {

		return R.array.photos_menu_urls;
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
		
		// The grid index is used directly as the item index, with no shift.
		detailsFragment = DetailsFragmentsFactory
				.getPhotosDetailFragment(
						(ArrayList<PhotosResourceItem>) getAllItems(),
						index, feedUrl,
						currentPage);
		detailsFragment.setFragmentCallback(fragmentCallback);

		((MainActivity) getActivity()).showDetailFragment(detailsFragment);
	}

	@Override
	protected int getAdArrayId() {
		
		return R.array.ad_photos;
	}
	
	@Override
	protected String getStatisticTag() {
		return "Home_photos";
	}
	
	@Override
	protected String getStatisticLevel2() {
		return "5";
	}

	@Override
	protected String getFragmentTitle() {
		return getString(R.string.menu_photos);
	}
}
