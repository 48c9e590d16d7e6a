/*
 * Shows a paged, pull-to-refresh list of tests, wired into the base list fragment like the TV
 * list. It loads the cached feed, then network pages that go to refreshData on a completed
 * start-page refresh and to processResponseItems otherwise. Each row shows a title, a question
 * count, a thumbnail, and a right icon that depends on whether the local database holds the test.
 * Tapping a row passes the item list and the tapped position lowered by one to a test details
 * fragment.
 */
package com.ldf.be.view.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.BackendListener;
import com.ldf.be.view.backend.model.tests.TestsResourceItem;
import com.ldf.be.view.backend.model.tests.TestsResourceResponse;
import com.ldf.be.view.database.DatabaseDAO;
import com.ldf.be.view.ui.fragment.details.DetailsFragmentsFactory;
import com.ldf.be.view.ui.fragment.pulltorefresh.AbstractFeedListFragment;

import java.util.ArrayList;
import java.util.List;

public class TestsFragment  extends
		AbstractFeedListFragment<TestsResourceItem> {

	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent, Context context, int listItemLayoutId,
			List<TestsResourceItem> items) {

		View view = convertView;
		if (view == null) {

			LayoutInflater inflater = LayoutInflater.from(context);

			view = inflater.inflate(listItemLayoutId, parent, false);
		}

		// The right icon is set in both branches below, so a recycled row never keeps the previous
		// item's icon.
		ImageView rightIcon = ((ImageView) view.findViewById(R.id.right_icon));
		
		TextView title = ((TextView) view.findViewById(R.id.tests_list_item_title));
		TextView questions = ((TextView) view
				.findViewById(R.id.tests_list_item_questions_count));

		title.setText(items.get(position).getTitle());
		// The questions string resource is formatted with this item's question count.
		questions.setText(getString(R.string.questions, items.get(position)
				.getNumberOfQuestions()));

		AQuery aq = new AQuery(context);

		fixBackgroundRepeat(view.findViewById(R.id.tests_list_item_divider));
		
		aq.id(view.findViewById(R.id.tests_list_item_image)).image(
				items.get(position).getThumbnailImageUrl(), true, true);
		
		// The database is checked by item id on every bind; a match shows the ready icon, and
		// anything else shows the arrow.
		if(DatabaseDAO.getInstance().findTest(items.get(position).getId())){
			
			rightIcon.setImageResource(R.drawable.test_ready_icon);
			
		}else{
			
			rightIcon.setImageResource(R.drawable.list_right_arrow);
		}

		return view;
	}

	@Override
	protected void requestCachedFeed(String requestUrl) {

		BackendFacade backendFacade = new BackendFacade(getActivity());

		backendFacade.getCachedFeed(requestUrl, new BackendListener<TestsResourceResponse>() {

			@Override
			public void onSuccess(TestsResourceResponse value) {

				// Null or partial cached responses are skipped and cache failures are ignored, so
				// the list keeps its current content.
				if (value != null
						&& value.getResource() != null
						&& value.getResource()
								.getTestsResourceItem() != null) {

					processResponseItems(value.getResource()
							.getTestsResourceItem());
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

		// This is evaluated before the request is sent, so the current page at call time decides
		// which method receives the items.
		if (onCompleteRefresh && currentPage == DEFAULT_START_PAGE) {

			backendFacade.loadFeed(requestUrl, TestsResourceResponse.class,
					new BackendListener<TestsResourceResponse>() {

						@Override
						public void onSuccess(TestsResourceResponse value) {

							refreshData(value
									.getResource()
									.getTestsResourceItem());
						}

						@Override
						public void onFailure(Exception error) {

							// A failed load only ends the refresh indicator.
							getRefreshableView().onRefreshComplete();
						}
					});

		} else {

			backendFacade.loadFeed(requestUrl, TestsResourceResponse.class,
					new BackendListener<TestsResourceResponse>() {

						@Override
						public void onSuccess(TestsResourceResponse value) {

							processResponseItems(value
									.getResource()
									.getTestsResourceItem());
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

		return getString(R.string.tests_url);
	}

	@Override
	protected int getMenuItemsNamesArrayResourceId() {

		return R.array.tests_menu_names;
	}

	@Override
	protected int getMenuItemsUrlsArrayResourceId() {

		return R.array.tests_menu_urls;
	}

	@Override
	protected String getFragmentTitle() {

		return getString(R.string.menu_tests);
	}
	
	@Override
	protected int getItemLayoutId() {
		
		return R.layout.tests_list_item;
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
		
		// With the shift, list position 1 becomes item index 0. The feed URL and the current page
		// are passed along with it.
		detailsFragment = DetailsFragmentsFactory
				.getTestDetailFragment(
						(ArrayList<TestsResourceItem>) getAllItems(),
						(index - 1), feedUrl,
						currentPage);
		detailsFragment.setFragmentCallback(fragmentCallback);

		((MainActivity) getActivity()).showDetailFragment(detailsFragment);
	}

	@Override
	protected int getAdArrayId() {
		
		return R.array.ad_tests;
	}
	
	@Override
	protected String getStatisticTag() {
		// Screen tag and level value used for this fragment's analytics.
		return "Home_tests";
	}
	
	@Override
	protected String getStatisticLevel2() {
		return "6";
	}
}
