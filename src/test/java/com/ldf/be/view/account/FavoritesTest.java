/*
 * Checks favourites kept in the ORMLite database. These cover starring items in the Buzz details,
 * searching and removing them in My Be, and the DAO's search ranking and keyword cleanup. clear
 * re-initialises DatabaseDAO on the helper and empties the three tables. find polls the DAO
 * search, because keywords are written in the background. star taps the detail footer's star and
 * reports which title drawable its notice used, which tells an add from a removal.
 */
package com.ldf.be.view.account;

import static com.ldf.be.view.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;
import com.ldf.be.view.AppStart;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.photos.PhotosResourceItem;
import com.ldf.be.view.database.DatabaseDAO;
import com.ldf.be.view.database.DatabaseHelper;
import com.ldf.be.view.database.model.ArticleKeywords;
import com.ldf.be.view.database.model.FavoriteArticle;
import com.ldf.be.view.database.model.Keywords;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.ui.fragment.favorites.FavoritesDetailFragment;
import com.ldf.be.view.ui.fragment.favorites.FavoritesFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * These are the titles of the two starred Buzz items as My Be lists them; the detail shows
	 * them upper-cased.
	 */
	private static final String VERNIS = "Le vernis pastel, mode d'emploi";
	private static final String BASKETS = "Les baskets blanches, toujours au top";

	/** Empties the favourites: the database helper outlives a test in the shared sandbox. */
	private static DatabaseDAO clear(Context context) throws Exception {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		DatabaseDAO.initialize(helper);
		// The link table is emptied along with the keyword and article tables, so no links from an
		// earlier test remain.
		for (Class<?> table : new Class<?>[] {ArticleKeywords.class, Keywords.class, FavoriteArticle.class}) {
			TableUtils.clearTable(helper.getConnectionSource(), table);
		}
		return DatabaseDAO.getInstance();
	}

	/** Keywords are stored in the background: waits until the search finds this many favourites. */
	private static List<Integer> find(String query, int count) throws Exception {
		List<Integer> ids = new ArrayList<>();
		// On success the search runs twice, once to test the count and once for the list that is
		// returned.
		for (FavoriteArticle article : waitFor(() -> DatabaseDAO.getInstance().findArticles(query).size() == count
				? DatabaseDAO.getInstance().findArticles(query) : null)) {
			ids.add(article.getArticleId());
		}
		return ids;
	}

	/** Taps the star of the detail footer; returns the title image of the notice it shows. */
	private static int star(MainActivity main) {
		main.findViewById(R.id.detail_favorite).performClick();
		ImageView title = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.notification_dialog_title_image);
		// getCreatedFromResId gives the resource id of the drawable, which the tests compare with
		// the added and removed title drawables.
		return shadowOf(title.getDrawable()).getCreatedFromResId();
	}

	private static ListView favorites(MainActivity main) throws Exception {
		return (ListView) Steps.shown(main, FavoritesFragment.class).findViewById(R.id.favorites_listview);
	}

	@Test
	public void starKeepsTheItemInMyBeWhichSearchesOpensAndRemovesIt() throws Exception {
		MainActivity main = AppStart.launch(null);
		DatabaseDAO dao = clear(main);
		// Position 8 of the Buzz feed is article 108, as the check after the removal shows.
		Steps.openItem(main, MainMenu.MODE_BUZZ, 8);
		assertEquals(R.drawable.favorite_dialog_title, star(main));
		find("vernis", 1);
		// A second tap on the same item removes it from the favourites.
		assertEquals(R.drawable.favorite_dialog_removed_title, star(main));
		assertFalse(dao.isArticleFavorite(108));
		star(main);
		((ViewPager) main.findViewById(R.id.detail_view_pager)).setCurrentItem(7);
		// The pager has moved to another item, so this second star leaves two favourites.
		star(main);
		find("vernis baskets", 2);

		main.selectMainMenuItem(MainMenu.MODE_MY_BE);
		ListView list = favorites(main);
		assertEquals(Arrays.asList(BASKETS, VERNIS), AppStart.texts(list));
		((EditText) main.findViewById(R.id.favorites_search_edit_text)).setText("Vernis");
		// One second of device time lets the filter run and the list redraw.
		AppStart.pass(main, 1);
		assertEquals(Arrays.asList(VERNIS), AppStart.texts(list));
		list.performItemClick(null, 0, 0);
		Steps.shown(main, FavoritesDetailFragment.class);
		AppStart.pass(main, 1);
		// Only the upper-cased title is looked for in the detail pager.
		assertTrue(AppStart.texts(main.findViewById(R.id.detail_view_pager)).contains(VERNIS.toUpperCase()));

		// back in My Be the search still holds "Vernis"; long press works on the whole list
		main.onBackPressed();
		// The fragment is looked up again because going back shows My Be afresh.
		list = favorites(main);
		EditText search = (EditText) main.findViewById(R.id.favorites_search_edit_text);
		search.setText("");
		// With the search emptied, row 0 is the basket item, and the first dialog entry removes
		// it, leaving only the other title.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		AppStart.pass(main, 1);
		assertEquals(Arrays.asList(VERNIS), AppStart.texts(list));
		assertFalse(dao.isArticleFavorite(109));
		// After the removal, the search field is expected to be hidden.
		assertEquals(View.GONE, search.getVisibility());
	}

	private static DatabaseDAO addTwo() throws Exception {
		DatabaseDAO dao = clear(RuntimeEnvironment.getApplication());
		// Each row holds a title, a description and a publication date; the second item is the
		// newer one.
		String[][] items = {{"Un chat noir", "<p>Le chaton dort</p>", "2025-03-01 10:00:00"}, {"Chat blanc", "Été", "2025-03-02 10:00:00"}};
		for (int id = 1; id <= 2; id++) {
			PhotosResourceItem item = new PhotosResourceItem();
			item.setId(id);
			item.setTitle(items[id - 1][0]);
			item.setDescription(items[id - 1][1]);
			item.setPublicationDate(items[id - 1][2]);
			dao.addFavoriteArticle(item, RuntimeEnvironment.getApplication());
			// Each title contains "chat", so after adding item n the search must find n favourites
			// before the next is added.
			find("chat", id);
		}
		return dao;
	}

	@Test
	public void searchRanksByQueryWordsMatchedAsPrefixThenNewest() throws Exception {
		addTwo();
		// Item 1 matches both query words and item 2 only "chat", so 1 ranks first.
		assertEquals(Arrays.asList(1, 2), find("chat noir", 2));
		// Both items match one word regardless of case, so the newer item 2 comes first.
		assertEquals(Arrays.asList(2, 1), find("CHAT", 2));
		// "ete" finds the description "Été" with case and accent ignored.
		assertEquals(Arrays.asList(2), find("ete", 1));
		// The search expects no result for "le", although item 1's description starts with "Le".
		assertEquals(Arrays.asList(), find("le", 0));
	}

	@Test
	public void removalKeepsTheKeywordsAnotherFavoriteStillUses() throws Exception {
		DatabaseDAO dao = addTwo();
		dao.removeFavoriteArticle(1);
		assertFalse(dao.isArticleFavorite(1));
		TreeSet<String> words = new TreeSet<>();
		for (Keywords keyword : dao.getAllKeywords()) {
			words.add(keyword.getWord());
		}
		// "chat" stays because item 2 still uses it, and the three remaining links all belong to
		// item 2.
		assertEquals(new TreeSet<>(Arrays.asList("blanc", "chat", "ete")), words);
		assertEquals(3, dao.getAllArticleKeywords().size());
	}
}
