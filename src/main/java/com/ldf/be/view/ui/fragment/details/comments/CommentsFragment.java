/*
 * Shows an article's comments in a paged list. onStart loads the first page from the comments URL
 * and installs a CommentsAdapter. While fewer items are loaded than the server's total, the
 * adapter adds a progress row at the end and fetches the next page when that row is drawn. The
 * header's right button opens AddCommentFragment, first asking for a login when none is stored.
 * commentsUrl and currentPage are fields shared by onStart and the adapter.
 */
package com.ldf.be.view.ui.fragment.details.comments;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.BackendListener;
import com.ldf.be.view.backend.model.buzz.BuzzResourceItem;
import com.ldf.be.view.backend.model.buzz.BuzzResourceResponse;
import com.ldf.be.view.ui.dialog.LoginDialog;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.utils.AuthProvider;
import com.ldf.be.view.utils.DateFormatter;
import com.ldf.be.view.statistic.StatisticTag;

import java.util.List;

public class CommentsFragment extends BaseFragment {

	private static final String BUNDLE_COMMENTS_URL = "comments_url";
	private static final String BUNDLE_ARTICLE_TITLE = "article_title";
	private static final String BUNDLE_COMMENTS_AMOUNT = "comments_amount";
	private static final String BUNDLE_ARTICLE_URL = "article_url";
	private static final String BUNDLE_LEVEL2 = "level2";
	
	private TextView commentsAmountTextView;
	private ListView listView;
	private ProgressBar progressBar;
	private String commentsUrl;
	private String articleTitle;
	
	/**
	 * Number of the last page requested; loadMore increments it before building the next URL.
	 */
	private int currentPage = 1;

	public static CommentsFragment getInstance(String commentsUrl, String articleTitle, int commentsAmount, String articleUrl, String statLevel2) {
		CommentsFragment fragment = new CommentsFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_COMMENTS_URL, commentsUrl);
		bundle.putString(BUNDLE_ARTICLE_TITLE, articleTitle);
		bundle.putInt(BUNDLE_COMMENTS_AMOUNT, commentsAmount);
		bundle.putString(BUNDLE_ARTICLE_URL, articleUrl);
		bundle.putString(BUNDLE_LEVEL2, statLevel2);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected String getFragmentTitle() {
		return "";
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		commentsUrl = getArguments().getString(BUNDLE_COMMENTS_URL);
		articleTitle = getArguments().getString(BUNDLE_ARTICLE_TITLE);
		int commentsAmount = getArguments().getInt(BUNDLE_COMMENTS_AMOUNT);
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.comments_screen, container, false);
		fixBackgroundRepeat(view.findViewById(R.id.comments_divider));
		setLeftButton(R.drawable.close_button_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popBackStack();
			}
		});
		// Without a stored login the add-comment screen opens only after the login callback
		// reports success.
		setRightButton(R.drawable.filter_button_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AuthProvider.getLogin(getActivity()) == null) {
					((MainActivity)getActivity()).showLoginDialog(new LoginDialog.LoginCallback() {
						
						@Override
						public void onLoginSuccess() {
							showFragment(AddCommentFragment.getInstance(getArguments().getString(BUNDLE_ARTICLE_URL)), false);
						}
					});
				} else {
					showFragment(AddCommentFragment.getInstance(getArguments().getString(BUNDLE_ARTICLE_URL)), false);
				}
			}
		});
		TextView title = (TextView)view.findViewById(R.id.comments_title);
		commentsAmountTextView = (TextView)view.findViewById(R.id.comments_amount);
		listView = (ListView) view.findViewById(R.id.comments_listview);
		progressBar = (ProgressBar)view.findViewById(R.id.comments_progress_bar);
		title.setText(articleTitle);
		commentsAmountTextView.setText(String.valueOf(commentsAmount));
		// Spaces become underscores in the screen-view tag, e.g. "Mon titre" gives
		// "Articles::Commentaires::Mon_titre".
		String statString = "Articles::Commentaires::" + articleTitle.replace(" ", "_");
		AnalyticsUtils.screenView(statString, getArguments().getString(BUNDLE_LEVEL2), getActivity().getApplication());
		return view;
	}
	
	private void sendClickOnAddComment() {
		String statString = "Articles::Commentaires::" + articleTitle;
		AnalyticsUtils.onClick(statString, StatisticTag.BUZZ, getActivity().getApplication());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		BackendFacade backend = new BackendFacade(getActivity());
		// Comments are reloaded from page 1 on every start, and each success sets a new adapter.
		currentPage = 1;
		backend.loadComments(commentsUrl, new BackendListener<BuzzResourceResponse>() {

			@Override
			public void onSuccess(BuzzResourceResponse data) {
				// The spinner is hidden on both success and failure.
				progressBar.setVisibility(View.GONE);
				if (data != null) {
					// The server's total replaces the amount passed in the arguments. It also
					// decides whether the adapter shows a progress row.
					commentsAmountTextView.setText(String.valueOf(data.getResource().getTotalCount()));
					// The fragment may have been detached while the request was pending; without
					// an activity no adapter is built.
					if (getActivity() != null) {
						listView.setAdapter(new CommentsAdapter(getActivity(), R.layout.comments_item, data.getResource().getBuzzResourceItem(), data));
					}
				}
			}

			@Override
			public void onFailure(Exception e) {
				showNetworkErrorDialog(getActivity());
				progressBar.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Two row types: type 0 for comments, and type 1 for a single progress row after the last
	 * loaded item while more comments remain.
	 */
	private class CommentsAdapter extends ArrayAdapter<BuzzResourceItem> {

		private final int resId;
		private final Context context;
		private final List<BuzzResourceItem> items;
		private final BuzzResourceResponse buzzResourceResponse;
		/** True while a page request is pending, so a progress row bound again asks for nothing more. */
		private boolean loading;

		public CommentsAdapter(Context context, int textViewResourceId, List<BuzzResourceItem> objects, BuzzResourceResponse data) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.resId = textViewResourceId;
			this.items = objects;
			this.buzzResourceResponse = data;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// getViewTypeCount returns 2, so the list passes back only recycled views of the same
			// type; a comment row can safely reuse convertView.
			if (getItemViewType(position) == 0) {
				if (view == null) {
					view = LayoutInflater.from(context).inflate(resId, parent, false);
				} 
				TextView creationDate = (TextView)view.findViewById(R.id.comments_item_date);
				TextView creator = (TextView)view.findViewById(R.id.comments_item_name);
				TextView comments = (TextView)view.findViewById(R.id.comments_item_body);
				ImageView avatar = (ImageView)view.findViewById(R.id.comments_item_image);
				// OR-ing the flag leaves it unchanged when a recycled row already has the
				// underline.
				creator.setPaintFlags(creator.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
				creationDate.setText(DateFormatter.formatCommentsDate(items.get(position).getCreationDate(), context));
				creator.setText(items.get(position).getLinks().getAuthor().getName());
				comments.setText(items.get(position).getContent());
				AQuery aQuery = new AQuery(context);
				aQuery.id(avatar).image(items.get(position).getLinks().getAuthor().getImageUrl());
				fixBackgroundRepeat(view.findViewById(R.id.comment_item_divider));
			} else {
				// Binding the progress row is what triggers loading the next page; the loading
				// flag stops repeated binds from sending more requests.
				view = LayoutInflater.from(context).inflate(R.layout.item_progress, parent, false);
				loadMore();
			}
			return view;
		}
		
		private void loadMore() {
			if (loading) {
				return;
			}
			loading = true;
			BackendFacade backend = new BackendFacade(context);
			currentPage++;
			String url = commentsUrl;
			// The base URL must contain the literal "page=1" for the page to change, e.g.
			// "...?page=1" becomes "...?page=3" when currentPage is 3.
			url = url.replace("page=1", "page=" + String.valueOf(currentPage));
			backend.loadComments(url, new BackendListener<BuzzResourceResponse>() {
				
				@Override
				public void onSuccess(BuzzResourceResponse data) {
					loading = false;
					for (BuzzResourceItem buzzResourceItem : data.getResource().getBuzzResourceItem()) {
						// add appends to the list the adapter was built with, which is the same
						// list held in items. items.size() grows, so the progress row moves down
						// or disappears once the total is reached.
						add(buzzResourceItem);
					}
					notifyDataSetChanged();
				}
				
				@Override
				public void onFailure(Exception e) {
					BaseFragment.showNetworkErrorDialog(getActivity());
					// Lowering the total to the loaded count makes getCount drop the progress row,
					// so no further page is requested.
					buzzResourceResponse.getResource().setTotalCount(items.size());
					notifyDataSetChanged();
				}
			});
		}
		
		@Override
		public int getCount() {
			// With a total of 45 and 20 loaded items this returns 21, and row 20 is the progress
			// row; with all 45 loaded it returns 45.
			return buzzResourceResponse.getResource().getTotalCount() > items.size() ? items.size() + 1 : items.size();
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		};
		
		@Override
		public int getItemViewType(int position) {
			// Only the row just past the loaded items, and only while more remain, is the progress
			// type.
			return buzzResourceResponse.getResource().getTotalCount() > items.size() && (position == items.size()) ? 1 : 0;
		};
	}
}
