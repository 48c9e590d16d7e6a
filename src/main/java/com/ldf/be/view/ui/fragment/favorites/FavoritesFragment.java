/*
 * Lists the user's saved favorites from the local database. The list can be filtered by a search
 * query, an item is removed by long press, and a tap opens a detail pager. onCreateView loads
 * every favorite into allFavoriteArticles, builds the list through setAdapter and wires the search
 * box. Each non-empty query goes back to the database rather than filtering in memory. setAdapter
 * turns FavoriteArticle rows into resource items through getItems, and those items feed both
 * FavoritesAdapter and the detail fragment. onStart and onStop change the activity's shared title
 * bar and then undo the change.
 */
package com.ldf.be.view.ui.fragment.favorites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.backend.model.buzz.BuzzResourceItem;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.backend.model.tests.TestsResourceItem;
import com.ldf.be.view.backend.model.tv.TvResourceItem;
import com.ldf.be.view.database.DatabaseDAO;
import com.ldf.be.view.database.model.FavoriteArticle;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.ui.fragment.details.DetailsFragmentsFactory;
import com.ldf.be.view.ui.widget.ExpandableTextView;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.statistic.StatisticTag;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends BaseFragment {

    /**
     * With 0 or 1 favorites the search box is hidden.
     */
    private static final int MIN_ARTICLES_TO_ENABLE_SEARCH = 2;
    private View noFavoriteView;
    private ListView listView;
    private EditText searchEditText;
    /**
     * The unfiltered favorites, reloaded after every deletion. The long-press handler indexes into
     * this list by row position.
     */
    private List<FavoriteArticle> allFavoriteArticles;
    /**
     * Makes the search analytics fire once per non-empty query session. Clearing the box resets
     * it.
     */
    private boolean sendStatistic = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.favorites_layout, container, false);
        this.noFavoriteView = rootView.findViewById(R.id.no_favorites);
        this.listView = ((ListView) rootView.findViewById(R.id.favorites_listview));
        searchEditText = ((EditText) rootView.findViewById(R.id.favorites_search_edit_text));

        allFavoriteArticles = DatabaseDAO.getInstance().getFavoriteArticles();
        // Must follow the load above, because it reads the size of allFavoriteArticles.
        processSearchEditText();
        // Passing true makes an empty favorites list show the "no favorites" placeholder.
        setAdapter(allFavoriteArticles, true);

        hideRightButton();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // A non-empty query lists the database matches with the flag false. An empty
                // result then only hides the list and does not show the placeholder.
                if (!TextUtils.isEmpty(s)) {
                    List<FavoriteArticle> filteredArticles = DatabaseDAO.getInstance().findArticles(s.toString());
                    setAdapter(filteredArticles, false);
                    if (sendStatistic) {
                        AnalyticsUtils.screenView("Home_my_be::Home_my_be", StatisticTag.MY_BE, getActivity().getApplication());
                        sendStatistic = false;
                    }
                } else {
                    // Clearing the query restores the full list. This also re-enables long-press
                    // removal through setAdapter.
                    setAdapter(allFavoriteArticles, true);
                    sendStatistic = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemLongClickListener(longClickListener);
        // A screen view is recorded every time the view is created.
        AnalyticsUtils.screenView("Home_my_be::Home_my_be", StatisticTag.MY_BE, getActivity().getApplication());
        return rootView;
    }

    private void processSearchEditText() {
        // This only ever hides the box and nothing sets it back to visible. Once deletions drop
        // the count below two, search stays hidden for this view.
        if (allFavoriteArticles.size() < MIN_ARTICLES_TO_ENABLE_SEARCH) {
            searchEditText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final TextView titleTextView = ((MainActivity) getActivity()).getTitleTextView();
        // The title is shrunk to its text width so the star drawable sits right after the text.
        // onStop restores MATCH_PARENT and removes the drawable.
        titleTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.header_star, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        final TextView titleTextView = ((MainActivity) getActivity()).getTitleTextView();
        titleTextView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Each call builds a fresh adapter. An empty list hides the ListView and shows the placeholder
     * only when the flag is true; otherwise the placeholder's visibility is left untouched. A
     * non-empty list hides the placeholder.
     */
    private void setAdapter(final List<FavoriteArticle> favoriteArticles, final boolean showNoFavoritesIfListEmpty) {
        if (favoriteArticles.isEmpty()) {
            listView.setVisibility(View.GONE);
            if (showNoFavoritesIfListEmpty) {
                noFavoriteView.setVisibility(View.VISIBLE);
            }
        } else {
            noFavoriteView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The cast holds because getItems always builds an ArrayList.
            final ArrayList<BaseResourceItem> items = (ArrayList<BaseResourceItem>) getItems(favoriteArticles);
            final FavoritesAdapter favoritesAdapter = new FavoritesAdapter(getActivity(), R.layout.buzz_list_item, items);
            listView.setAdapter(favoritesAdapter);
            // The click listener captures this call's items. A tap at position 3 in a filtered
            // list therefore opens the fourth filtered item, with the whole shown list available
            // for paging.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                        long id) {
                    showFragment(DetailsFragmentsFactory.getFavoritesDetailFragment(items, position));
                }
            });
        }
        // Long-press removal is enabled only for the unfiltered list. That handler looks up
        // allFavoriteArticles by row position, and positions in a filtered list would not
        // correspond.
        if (showNoFavoritesIfListEmpty) {
            listView.setOnItemLongClickListener(longClickListener);
        } else {
            listView.setOnItemLongClickListener(null);
        }
    }

    private List<BaseResourceItem> getItems(final List<FavoriteArticle> favoriteArticles) {
        List<BaseResourceItem> list = new ArrayList<BaseResourceItem>();
        for (FavoriteArticle article : favoriteArticles) {
            // There is one database lookup per favorite, in order, so the item positions match the
            // positions in favoriteArticles.
            list.add(DatabaseDAO.getInstance().getResourceItem(article.getArticleId()));
        }
        return list;
    }

    /**
     * Draws each resource item as a buzz list row, choosing the thumbnail source and play icon by
     * item class.
     */
    private class FavoritesAdapter extends ArrayAdapter<BaseResourceItem> {

        private final Context context;
        private final int resId;
        private final List<BaseResourceItem> items;

        public FavoritesAdapter(final Context context, int textViewResourceId, List<BaseResourceItem> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.resId = textViewResourceId;
            this.items = objects;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused as is. Every view that could differ between items is
            // therefore reset below.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(resId, parent, false);
            }

            final ImageView imageView = (ImageView) view.findViewById(R.id.list_item_image);
            final ExpandableTextView titleTextView = (ExpandableTextView) view.findViewById(R.id.list_item_title);
            // Titles are previewed at three lines, and the date view is always hidden for
            // favorites.
            titleTextView.setPreviewLines(3);
            view.findViewById(R.id.list_item_date).setVisibility(View.GONE);

            final View iconView = view.findViewById(R.id.list_item_play);
            // The play icon is hidden first so a reused row from a TV item does not keep it. Only
            // the TV branch shows it again.
            iconView.setVisibility(View.GONE);

            final View topDividerView = view.findViewById(R.id.buzz_list_item_top_divider);
            // The top divider shows only on the first row and only when there are more than two
            // rows. With exactly two favorites, no row shows it.
            if (position == 0 && getCount() > 2) {
                topDividerView.setVisibility(View.VISIBLE);
            } else {
                topDividerView.setVisibility(View.GONE);
            }

            fixBackgroundRepeat(topDividerView);
            final View bottomDividerView = view.findViewById(R.id.buzz_list_item_bottom_divider);
            fixBackgroundRepeat(bottomDividerView);

            final BaseResourceItem item = items.get(position);

            // The two true arguments to AQuery's image call enable its memory cache and file cache
            // for the thumbnail.
            final AQuery aq = new AQuery(context);
            if (item instanceof BuzzResourceItem) {
                // Any media type other than 1 (plain article) takes its thumbnail from the photo gallery
                if (1 != ((BuzzResourceItem) item).getMediaType().intValue()) {
                    aq.id(imageView).image(((BuzzResourceItem) item).getLinks().getPhotosDiaporama().getThumbnailImageUrl(), true, true);
                } else {
                    aq.id(imageView).image(((BuzzResourceItem) item).getThumbnailImageUrl(), true, true);
                }
                titleTextView.setText(((BuzzResourceItem) item).getTitle());
            } else if (item instanceof PhotosResourceItem) {
                aq.id(imageView).image(((PhotosResourceItem) item).getThumbnailImageUrl(), true, true);
                titleTextView.setText(((PhotosResourceItem) item).getTitle());
            } else if (item instanceof TestsResourceItem) {
                aq.id(imageView).image(((TestsResourceItem) item).getThumbnailImageUrl(), true, true);
                titleTextView.setText(((TestsResourceItem) item).getTitle());
            } else if (item instanceof TvResourceItem) {
                aq.id(imageView).image(((TvResourceItem) item).getThumbnailImageUrl(), true, true);
                titleTextView.setText(((TvResourceItem) item).getTitle());
                iconView.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        // Returning true consumes the long press, so the normal item click does not also fire.
        public boolean onItemLongClick(AdapterView<?> adapterView, View itemView, final int position, long id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(getString(R.string.choose_action))
                    .setItems(R.array.favorite_menu_actions, new DialogInterface.OnClickListener() {
                        // Every menu entry leads to removal, because which is not examined here.
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsUtils.onClick("Home_my_be::Suppression_favori", StatisticTag.MY_BE, getActivity().getApplication());
                            DatabaseDAO.getInstance().removeFavoriteArticle(allFavoriteArticles.get(position).getArticleId());
                            // After the delete, the list is reloaded from the database, rebuilt,
                            // and checked again so search is hidden if fewer than two favorites
                            // remain.
                            allFavoriteArticles = DatabaseDAO.getInstance().getFavoriteArticles();
                            setAdapter(allFavoriteArticles, true);
                            processSearchEditText();
                        }
                    });
            builder.show();
            return true;
        }
    };

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.my_be);
    }
}
