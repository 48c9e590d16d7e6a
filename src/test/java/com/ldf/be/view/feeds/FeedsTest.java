/*
 * Robolectric tests of the four feed sections, driven as a user would through taps, scrolls, pulls
 * and the rubric menu, then read back through adapters, views, the disk cache, BE_BACKEND shadow
 * logs and started intents. The private helpers at the bottom find the pull-to-refresh feed in the
 * fragment container, whether it wraps a list or a grid. They read item ids from its adapter with
 * the trailing progress row left out, and after most actions call `AppStart.pass` before checking.
 * Tests rely on the backend that `AppStart` runs, whose items carry fixed ids, and several stop it
 * to reach the offline paths.
 */
package com.ldf.be.view.feeds;

import static com.ldf.be.view.AppStart.waitFor;
import static com.ldf.be.view.ui.fragment.AbstractFeedFragment.getRequestUrl;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.ldf.be.view.AppStart;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.backend.model.buzz.BuzzResourceItem;
import com.ldf.be.view.backend.model.buzz.BuzzResourceResponse;
import com.ldf.be.view.database.DatabaseDAO;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.ui.fragment.AbstractFeedFragment;
import com.ldf.be.view.ui.fragment.WebViewFragment;
import com.ldf.be.view.ui.fragment.details.AbstractDetailsFragment;
import com.ldf.be.view.ui.fragment.details.BuzzDetailFragment;
import com.ldf.be.view.ui.fragment.details.PhotoGalleryFragment;
import com.ldf.be.view.ui.fragment.details.TestDetailFragment;
import com.ldf.be.view.ui.fragment.details.page.BuzzPage;
import com.ldf.be.view.ui.widget.ExpandableTextView;
import com.noveogroup.android.cache.disk.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Buzz, Photos, Tests and On TV sections against the stand-in server, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	@Test
	public void buzzPagesShowsTheCacheFirstRefreshesOnPullAndFiltersByRubric() throws Exception {
		MainActivity main = AppStart.launch(null);
		// The first page holds ids 101 to 110; reaching the progress row then loads five more, for
		// fifteen in all.
		assertEquals(asList(101, 102, 103, 104, 105, 106, 107, 108, 109, 110), waitFor(() -> ids(main)));
		scrollToEnd(main);
		waitFor(() -> ids(main).size() == 15);
		scrollToEnd(main); // the third page is empty: paging ends and the progress row hides
		// Index 15 is just past the last item, so `row` returns the progress row, which hides once
		// paging ends.
		waitFor(() -> row(main, 15).getVisibility() == View.INVISIBLE);

		// offline, the section shows what the cache kept of its first page (here less its first two items)
		String url = main.getString(R.string.buzz_url);
		// Cuts the first two items from the cached first page, so rows read from the cache can be
		// told from fresh ones.
		BuzzResourceResponse cached = (BuzzResourceResponse) BackendFacade.getDiskCache().get(url);
		cached.getResource().getBuzzResourceItem().subList(0, 2).clear();
		BackendFacade.getDiskCache().put(url, cached);
		// With the server stopped, reopening the section can only show the trimmed cache, and the
		// failed request shows up as a BE_BACKEND log carrying a throwable.
		AppStart.server().stop();
		section(main, MainMenu.MODE_BUZZ);
		assertEquals(asList(103, 104, 105, 106, 107, 108, 109, 110), ids(main));
		waitFor(() -> ShadowLog.getLogsForTag("BE_BACKEND").stream().anyMatch(log -> log.throwable != null));
		TextView label = (TextView) feed(main).findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text);
		// The pull header's sub label shows when the feed was last updated, even after the failed
		// request.
		assertTrue(label.getText().toString().startsWith("Mis à jour le "));
		// back online, a pull puts the new items above those shown
		AppStart.server();
		pull(main);
		// Waits for the list to be back to ten items, with 101 and 102 restored above 103.
		assertEquals(asList(101, 102, 103), waitFor(() -> ids(main).size() == 10 ? ids(main).subList(0, 3) : null));

		main.findViewById(R.id.btn_add_filter).performClick();
		ListView rubrics = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_listview);
		// Takes the second rubric of the popup; the filtered feed holds just four items, and the
		// title bar changes with the rubric.
		rubrics.getAdapter().getView(1, null, rubrics).performClick();
		assertEquals(asList(102, 104, 109, 114), waitFor(() -> ids(main).size() == 4 ? ids(main) : null));
		assertEquals(" Buzz  Mode ", main.getTitleTextView().getText().toString());
	}

	@Test
	public void buzzRowsOpenTheArticleTheSlideshowAndTheWebApp() throws Exception {
		MainActivity main = AppStart.launch(null);
		waitFor(() -> ids(main));
		// Position 1 is item 102, so the comment count read next is that item's.
		tap(main, 1);
		assertTrue(top(main) instanceof BuzzDetailFragment);
		assertEquals("1", text(main, R.id.details_comments_count)); // 102 has one comment, 101 seven
		WebView body = (WebView) page(main, "LE TRENCH REVIENT EN COULEURS VIVES").findViewById(R.id.buzz_detail_body);
		// The body is loaded as HTML data with a base URL; it must reference the page's stylesheet
		// and script and contain the article text.
		String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("style.css") && html.contains("script.js") && html.contains("couleurs acidulées"));
		// Opening and closing these assets proves the files the HTML refers to are packaged; a
		// missing one makes `open` throw.
		main.getAssets().open("style.css").close();
		main.getAssets().open("script.js").close();
		// the page's script hands image taps and link taps to the two bridges
		bridge(body, "ImageInterface", "showImage", "http://localhost:8777/images/tns3/rose.png");
		// The image dialog is tagged with "class " plus the nested class name, which is what
		// `Class.toString` gives.
		DialogFragment image = (DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("class " + BuzzPage.class.getName() + "$ImageFragment");
		// Waits until the dialog's image view has a drawable, meaning the tapped image loaded.
		waitFor(() -> ((ImageView) image.getView().findViewById(R.id.image)).getDrawable());
		image.dismiss();
		bridge(body, "AHrefInterface", "showClickedUrl", "https://www.youtube.com/watch?v=trench");
		// An outside link leaves the app through an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
		bridge(body, "AHrefInterface", "showClickedUrl", "http://localhost:8777/pages/magazine.html");
		// A link on the app's own server opens inside the app in a web view fragment.
		assertTrue(top(main) instanceof WebViewFragment);

		section(main, MainMenu.MODE_BUZZ);
		tap(main, 3); // a "category" row: its six photos, four to a line
		ViewGroup lines = (ViewGroup) page(main, "LES LOOKS DE LA SEMAINE EN IMAGES").findViewById(R.id.test_scrollview_container);
		waitFor(() -> lines.getChildCount() == 4); // title, divider, two lines
		// The second line holds only the last two of the six photos, so this slot of it is hidden.
		assertEquals(View.INVISIBLE, lines.getChildAt(3).findViewById(R.id.photo_details_line_item3).getVisibility());
		main.popBackStack();
		waitFor(() -> ids(main));
		// Row 6 opens the web app page in the activity's web view instead of a detail pager.
		tap(main, 6);
		assertEquals("http://localhost:8777/pages/webapp.html", shadowOf((WebView) main.findViewById(R.id.be_webview)).getLastLoadedUrl());
	}

	@Test
	public void photosGridOpensTheSlideshowWhoseThumbnailsOpenTheGallery() throws Exception {
		MainActivity main = AppStart.launch(null);
		section(main, MainMenu.MODE_PHOTOS);
		assertEquals(asList(201, 202, 203, 204, 205, 206, 207), ids(main));
		scrollToEnd(main);
		// Seven photos fill the grid, so index 7 is the progress row, hidden once the next page
		// comes back empty.
		waitFor(() -> row(main, 7).getVisibility() == View.INVISIBLE);

		tap(main, 0);
		ViewGroup lines = (ViewGroup) page(main, "LES LOOKS DE LA SEMAINE").findViewById(R.id.test_scrollview_container);
		waitFor(() -> lines.getChildCount() == 4);
		// This item is flagged with no ad, so the ad container stays empty.
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.detail_ad_container)).getChildCount()); // "no ad"
		// Child 2 is the first photo line, after the title and divider; tapping one of its
		// thumbnails opens the gallery on that photo.
		lines.getChildAt(2).findViewById(R.id.photo_details_line_item2).performClick();
		AppStart.pass(main, 1);
		assertTrue(top(main) instanceof PhotoGalleryFragment);
		assertEquals("Mardi", text(main, R.id.photo_gallery_item_title));
		assertEquals("Total look denim .", text(main, R.id.photo_gallery_item_description));
		((ViewPager) main.findViewById(R.id.photo_gallery_view_pager)).setCurrentItem(2);
		// Paging the gallery changes the title shown below it.
		AppStart.pass(main, 1);
		assertEquals("Mercredi", text(main, R.id.photo_gallery_item_title));
		// The gallery's share button opens the same dialog tagged "Share", which is dismissed
		// straight away.
		main.findViewById(R.id.gallery_share).performClick();
		AppStart.pass(main, 1);
		((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Share")).dismiss();
		// The back button leaves the gallery and shows the slideshow page again.
		main.findViewById(R.id.photo_gallery_back_button).performClick();
		AppStart.pass(main, 1);
		assertTrue(page(main, "LES LOOKS DE LA SEMAINE").isShown());
	}

	@Test
	public void testsRowsShowQuestionCountsAndTheDoneMarkAndOpenTheQuiz() throws Exception {
		MainActivity main = AppStart.launch(null);
		// Marking 402 as done before the section loads gives its row the ready icon, while the
		// others keep the arrow.
		DatabaseDAO.getInstance().addReadyTest(402);
		section(main, MainMenu.MODE_TESTS);
		assertEquals(asList(401, 402, 403, 404, 405, 406), ids(main));
		// A row shows the test's title and its number of questions.
		assertEquals(asList("Quelle voyageuse êtes-vous ?", "3 questions"), AppStart.texts(row(main, 0)));
		assertEquals(R.drawable.list_right_arrow, mark(main, 0));
		assertEquals(R.drawable.test_ready_icon, mark(main, 1));
		scrollToEnd(main);
		// Six tests, so index 6 is the progress row.
		waitFor(() -> row(main, 6).getVisibility() == View.INVISIBLE);

		tap(main, 1);
		assertTrue(top(main) instanceof TestDetailFragment);
		assertTrue(AppStart.texts(page(main, "ÊTES-VOUS FLEUR BLEUE ?")).contains("2"));
	}

	@Test
	public void onTvListShowsViewCountsAndTheDetailImageSendsTheClipToAPlayer() throws Exception {
		MainActivity main = AppStart.launch(null);
		section(main, MainMenu.MODE_TV);
		assertEquals(asList(301, 302, 303, 304, 305, 306, 307), ids(main));
		// Each row shows a view count.
		assertTrue(AppStart.texts(rows(main)).contains("15230 vues"));
		scrollToEnd(main);
		waitFor(() -> row(main, 7).getVisibility() == View.INVISIBLE);

		tap(main, 1);
		// Tapping the detail image starts a video intent on the clip's mp4 URL instead of playing
		// it inside the app.
		page(main, "LE MEILLEUR DU PRIME DE SAMEDI").findViewById(R.id.on_tv_detail_image).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals("http://localhost:8777/videos/302.mp4", play.getDataString());
	}

	@Test
	public void laterPagesAddThePageToTheUrlAndOnlyAskedRefreshesDropTheCachedPage() {
		// Constructing the facade with the application prepares the static disk cache that the
		// next line reads.
		new BackendFacade(RuntimeEnvironment.getApplication());
		DiskCache<String> cache = BackendFacade.getDiskCache();
		String feed = "http://localhost:8777/feeds/buzz/";
		cache.put(feed, "page 1");
		cache.put(feed + "?page=2", "page 2");
		// Page 1 keeps the bare URL, and with refresh false the cached entry stays.
		assertEquals(feed, getRequestUrl(false, feed, 1));
		assertEquals("page 1", cache.get(feed));
		// A URL that already has a query gets "&page=3"; one without a query gets "?page="
		// instead, as the last check shows.
		assertEquals(feed + "people/?cat=2&page=3", getRequestUrl(false, feed + "people/?cat=2", 3));
		assertEquals(feed, getRequestUrl(true, feed, 1));
		// With refresh true, the cache entry for the returned URL is removed, both for page 1 and
		// for page 2.
		assertNull(cache.get(feed));
		assertEquals(feed + "?page=2", getRequestUrl(true, feed, 2));
		assertNull(cache.get(feed + "?page=2"));
	}

	@Test
	public void offlineAPullEndsAtOnceWithTheNetworkErrorDialog() throws Exception {
		MainActivity main = AppStart.launch(null);
		waitFor(() -> ids(main));
		// A null active network makes the app see no connection before it sends any request.
		shadowOf((ConnectivityManager) main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		pull(main);
		// The pull starts a refresh, and one pass later the refresh has ended with the network
		// error dialog on screen.
		assertTrue(feed(main).isRefreshing());
		AppStart.pass(main, 1);
		assertFalse(feed(main).isRefreshing());
		Dialog error = ShadowDialog.getLatestDialog();
		error.findViewById(R.id.connection_error_ok).performClick();
		assertFalse(error.isShowing());
		// closed with Back, it shows again at the next pull
		for (int i = 0; i < 2; i++) {
			pull(main);
			AppStart.pass(main, 1);
			// Each later pull must show a new dialog instance, not leave the one closed with Back
			// hidden.
			assertTrue(ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog().isShowing());
			error = ShadowDialog.getLatestDialog();
			error.onBackPressed();
			AppStart.pass(main, 1);
		}
	}

	@Test
	public void theProgressRowAsksForANextPageOnceAndEveryRubricPagesToItsEnd() throws Exception {
		MainActivity main = AppStart.launch(null);
		waitFor(() -> ids(main));
		ShadowLog.clear();
		AbsListView rows = rows(main);
		for (int i = 0; i < 2; i++) { // the list binds its progress row again before the page comes
			// Position headers + 10 is the progress row after the first ten items; binding it is
			// what asks for the next page, so two bindings must still send a single "?page="
			// request.
			rows.getAdapter().getView(headers(rows) + 10, null, rows);
		}
		waitFor(() -> ids(main).size() == 15);
		AppStart.pass(main, 1);
		assertEquals(1, ShadowLog.getLogsForTag("BE_BACKEND").stream().filter(log -> log.msg.contains("?page=")).count());

		// a tap outside the filter menu goes to the screen (the window manager tells a popup only if it asks)
		main.findViewById(R.id.btn_add_filter).performClick();
		// The popup's root view holds the window flags the menu was shown with.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View window = menu.getContentView().getRootView();
		if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
			// Either way, the menu and the dark overlay must stay up after an outside touch.
			window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		}
		assertTrue(menu.isShowing() && main.findViewById(R.id.shadow_overlay).isShown());
		// A second tap on the filter button closes both the menu and the overlay.
		main.findViewById(R.id.btn_add_filter).performClick();
		assertFalse(menu.isShowing() || main.findViewById(R.id.shadow_overlay).isShown());

		rubric(main, 0); // People: one page, then its end
		waitFor(() -> ids(main).size() == 4);
		scrollToEnd(main);
		// Four items, so index 4 is the progress row, hidden once the rubric's next page is empty.
		waitFor(() -> row(main, 4).getVisibility() == View.INVISIBLE);
		rubric(main, 5); // all of Buzz: two pages
		waitFor(() -> ids(main).size() == 10);
		scrollToEnd(main);
		// Scrolling to the end loads the second page of the whole feed, bringing it to fifteen
		// items.
		waitFor(() -> ids(main).size() == 15);
	}

	@Test
	public void aDetailsLoadingPageBuiltAgainAsksForItsPageOnce() throws Exception {
		MainActivity main = AppStart.launch(null);
		waitFor(() -> ids(main));
		// With the server stopped, the page 2 request made from the details screen fails.
		AppStart.server().stop();
		ShadowLog.clear();
		tap(main, 9); // the page's last item: the loading page beside it asks for page 2
		for (int i = 0; i < 2; i++) { // the pager builds its pages again as the feed's list grows
			((AbstractDetailsFragment<?>) top(main)).notifyDataSetChanged();
		}
		AppStart.pass(main, 1);
		// Rebuilding the pager twice still leaves a single "?page=" request in the log.
		assertEquals(1, ShadowLog.getLogsForTag("BE_BACKEND").stream().filter(log -> log.msg.contains("?page=")).count());
		ShadowDialog.getShownDialogs().forEach(Dialog::dismiss); // the photo grid page's network error, with the server gone
		AppStart.pass(main, 1);
	}

	@Test
	public void aRefreshPutsItsNewItemsAboveThoseShownInItsOrderPastAnItemWithoutId() throws Exception {
		MainActivity main = AppStart.launch(null);
		waitFor(() -> ids(main));
		// The first item sits after any header rows.
		BuzzResourceItem first = (BuzzResourceItem) rows(main).getItemAtPosition(headers(rows(main)));
		// `refreshData` is not public, so it is reached by reflection with access opened.
		Method refresh = AbstractFeedFragment.class.getDeclaredMethod("refreshData", List.class);
		refresh.setAccessible(true);
		// Passes an item with no id, 112, 111, then the item already first. The result starts 112,
		// 111, 101, 102: new items are put above the shown ones in the order given, and the item
		// without an id does not appear among them.
		refresh.invoke(top(main), asList(copy(first, null), copy(first, 112), copy(first, 111), first));
		assertEquals(asList(112, 111, 101, 102), ids(main).subList(0, 4));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // lines broken as on a device
	public void aClippedTitleIsClippedAgainFromItsWholeTextAndShowsItWholeExpanded() {
		ExpandableTextView title = new ExpandableTextView(RuntimeEnvironment.getApplication());
		title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Sixty copies of "mot" are measured as one line; a sixth of that width forces the text to
		// be clipped.
		String whole = String.join(" ", Collections.nCopies(60, "mot"));
		title.setText(whole);
		int width = (int) title.getPaint().measureText(whole);
		layout(title, width / 6);
		String narrow = title.getText().toString();
		// At twice the width more text fits and it still ends with "...", so it was clipped again
		// from the whole text, not from the shorter clipped one.
		layout(title, width / 3); // turned to landscape
		assertTrue(title.getText().length() > narrow.length() && title.getText().toString().endsWith("mot..."));
		title.setExpanded(true);
		layout(title, width / 3);
		// Once expanded, the same layout keeps the whole text.
		assertEquals(whole, title.getText().toString());
	}

	/** Chooses a rubric in the filter menu. */
	private static void rubric(MainActivity main, int index) {
		main.findViewById(R.id.btn_add_filter).performClick();
		ListView rubrics = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_listview);
		rubrics.getAdapter().getView(index, null, rubrics).performClick();
	}

	private static BuzzResourceItem copy(BuzzResourceItem item, Integer id) {
		// The Gson round trip makes a separate object, so `setId` changes only the copy.
		BuzzResourceItem copy = new Gson().fromJson(new Gson().toJson(item), BuzzResourceItem.class);
		copy.setId(id);
		return copy;
	}

	private static void layout(View view, int width) {
		// An exact width and an unspecified height let the view choose its height from how its
		// lines wrap.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, width, view.getMeasuredHeight());
	}

	/** Opens a section (a MainMenu mode) from the side menu and waits for its first rows. */
	private static void section(MainActivity main, int mode) throws Exception {
		// The side menu is opened before a section is picked from it, as a user would.
		main.toggle();
		main.selectMainMenuItem(mode);
		// Waits both for a feed fragment and for its first rows, since `ids` is null until items
		// show.
		waitFor(() -> top(main) instanceof AbstractFeedFragment && ids(main) != null);
	}

	private static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static PullToRefreshAdapterViewBase<?> feed(MainActivity main) {
		View list = main.findViewById(R.id.feed_list_view);
		// List sections use the list view id and grid sections the grid id, so whichever is
		// present is returned.
		return (PullToRefreshAdapterViewBase<?>) (list != null ? list : main.findViewById(R.id.feed_grid_view));
	}

	private static AbsListView rows(MainActivity main) {
		return (AbsListView) feed(main).getRefreshableView();
	}

	private static int headers(AbsListView rows) {
		// Only a ListView can have header rows; grids count none.
		return rows instanceof ListView ? ((ListView) rows).getHeaderViewsCount() : 0;
	}

	/** The ids of the feed's items (the progress row left out), or null while it shows none. */
	private static List<Integer> ids(MainActivity main) {
		ListAdapter adapter = feed(main) == null ? null : rows(main).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<Integer> ids = new ArrayList<>();
		// Stopping at count - 1 leaves out the last adapter row, which is the progress row.
		for (int i = 0; adapter != null && i < adapter.getCount() - 1; i++) {
			ids.add(((BaseResourceItem) adapter.getItem(i)).getId());
		}
		return ids.isEmpty() ? null : ids;
	}

	/** The row of the item at this index (past the last item: the progress row). */
	private static View row(MainActivity main, int index) {
		// `getChildAt` counts only attached children, so the position is shifted by the headers
		// and the first visible position; for example, index 15 with one header and first visible
		// position 10 gives child 6.
		return rows(main).getChildAt(index + headers(rows(main)) - rows(main).getFirstVisiblePosition());
	}

	private static void scrollToEnd(MainActivity main) throws Exception {
		AbsListView rows = rows(main);
		// Selects the last row before any footers, bringing the progress row into view so it
		// binds.
		rows.setSelection(rows.getCount() - 1 - (rows instanceof ListView ? ((ListView) rows).getFooterViewsCount() : 0));
		AppStart.pass(main, 1);
	}

	/** Pulls the list down from its top, as a finger does. */
	private static void pull(MainActivity main) {
		// Touch down at y 20, then moves in steps of 40 up to 400, then lift after 500 ms: a
		// 380-pixel drag from the top.
		long t = SystemClock.uptimeMillis();
		feed(main).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 400; y += 40) {
			feed(main).dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		feed(main).dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private static void tap(MainActivity main, int index) throws Exception {
		// The click position is shifted past any header rows, and the pass lets the detail screen
		// open.
		rows(main).performItemClick(null, index + headers(rows(main)), 0);
		AppStart.pass(main, 1);
	}

	/** The page of the detail pager whose texts hold this title. */
	private static View page(MainActivity main, String title) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.detail_view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (AppStart.texts(pager.getChildAt(i)).contains(title)) {
				return pager.getChildAt(i);
			}
		}
		// Fails the test when no page built so far shows the title.
		throw new AssertionError("no page " + title);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static int mark(MainActivity main, int index) {
		// Returns the resource id the row's right icon was created from, so it can be compared
		// with R.drawable ids.
		return shadowOf(((ImageView) row(main, index).findViewById(R.id.right_icon)).getDrawable()).getCreatedFromResId();
	}

	private static void bridge(WebView view, String name, String method, String argument) throws Exception {
		// The shadow keeps the object registered under the script's name; the method is called by
		// reflection as the page's script would call it, with access opened in case it is not
		// public.
		Object bridge = shadowOf(view).getJavascriptInterface(name);
		Method call = bridge.getClass().getDeclaredMethod(method, String.class);
		call.setAccessible(true);
		call.invoke(bridge, argument);
		AppStart.pass((MainActivity) view.getContext(), 1);
	}
}
