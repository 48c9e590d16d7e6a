/*
 * Drives MainActivity under Robolectric. Each test launches it through AppStart, picks a section
 * with selectMainMenuItem, and uses the Screens helpers to wait until the wanted fragment fills
 * the container and its pager page is laid out. The astro tests never hard-code a prediction:
 * horoscope() downloads today's XML from the local server on port 8777, and prediction() pulls a
 * sign's text out of it with a regex, so the checks follow whatever the server holds. The web page
 * tests drive Robolectric's WebView shadow by pushing history entries and calling the page and
 * chrome client callbacks by hand, then check what each back press does.
 */
package com.ldf.be.view.sections;

import static com.ldf.be.view.sections.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.ldf.be.view.AppStart;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.astro.Person;
import com.ldf.be.view.backend.model.astro.ZodiacalList;
import com.ldf.be.view.backend.model.astro.ZodiacalSign;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.ui.fragment.AstroFragment;
import com.ldf.be.view.ui.fragment.BeLiveFragment;
import com.ldf.be.view.ui.fragment.MagazineFragment;
import com.ldf.be.view.ui.fragment.WebViewFragment;
import com.ldf.be.view.ui.fragment.details.AstroDetailsFragment;
import com.ldf.be.view.ui.fragment.details.DetailsFragmentsFactory;
import com.ldf.be.view.utils.DateFormatter;

import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Astro, the magazine and Be Live entry screens, and the web view screens (the WebView engine's calls are the host's part). */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Test
	public void signOpensItsTabsCelebritiesAndTodaysPrediction() throws Exception {
		MainActivity main = AppStart.launch(null);
		main.selectMainMenuItem(MainMenu.MODE_ASTRO);
		// The grid fills asynchronously, so its child count is awaited before its items are read.
		GridView signs = (GridView) Screens.shown(main, AstroFragment.class).getView().findViewById(R.id.grid_astro_menu);
		AppStart.waitFor(() -> signs.getChildCount() > 0);
		assertEquals(12, signs.getCount());
		TypedArray icons = main.getResources().obtainTypedArray(R.array.astro_icons);
		// Item i must carry the resource at index i of astro_icons, so the sign order and the icon
		// array order must match for all 12 signs.
		for (int i = 0; i < 12; i++) assertEquals(icons.getResourceId(i, 0), ((ZodiacalSign) signs.getItemAtPosition(i)).getIcon());
		assertTrue(AppStart.texts(signs.getChildAt(0)).contains("Bélier"));
		// Position 2 is the third sign. With Bélier at 0 and Taureau at 1, as the pager test also
		// shows, it opens Gémeaux.
		signs.performItemClick(null, 2, 0);

		AstroDetailsFragment astro = Screens.shown(main, AstroDetailsFragment.class);
		View page = Screens.page(astro);
		// The detail shows the name in capitals, and its description tab is the one selected
		// first.
		assertEquals("GÉMEAUX", text(page, R.id.zodiac_name));
		assertTrue(text(page, R.id.astro_group_description).startsWith("Curieuse de tout"));
		// Each tab button rewrites the same description view rather than bringing up another view.
		page.findViewById(R.id.btn_style).performClick();
		assertTrue(text(page, R.id.astro_group_description).startsWith("Des imprimés joyeux"));
		page.findViewById(R.id.btn_celebrites).performClick();
		GridView persons = (GridView) page.findViewById(R.id.grid_persons);
		assertEquals(View.VISIBLE, persons.getVisibility());
		assertEquals(" Elles sont nées Gémeaux ", text(page, R.id.persons_title));
		assertEquals(R.drawable.astro_person, ((Person) persons.getItemAtPosition(0)).getIcon());

		// The XML names the sign without its accent, as Gemeaux. The prediction is filled in
		// asynchronously, hence the wait.
		String expected = prediction(horoscope(), "Gemeaux");
		AppStart.waitFor(() -> expected.equals(text(page, R.id.today_prediction)));
		astro.getView().findViewById(R.id.detail_share).performClick();
		// This wait ends once the fragment manager holds a fragment tagged Share. The shared
		// description must then be exactly the shown prediction, and the title starts with the
		// accented name.
		AppStart.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Share"));
		assertEquals(expected, astro.getSharedContent().getDescription());
		assertTrue(astro.getSharedContent().getTitle().startsWith("Gémeaux: Horoscope du "));
	}

	@Test
	public void eachSignsPageOfTheWholeListKeepsItsOwnTabsPredictionAndShare() throws Exception {
		MainActivity main = AppStart.launch(null);
		main.selectMainMenuItem(MainMenu.MODE_ASTRO);
		Screens.shown(main, AstroFragment.class);
		// The whole sign list is copied into a new ArrayList and handed to the detail factory, so
		// the pager has one page per sign and opens on the first, Bélier.
		main.showDetailFragment(DetailsFragmentsFactory.getAstroDetailFragment(new ArrayList<>(ZodiacalList.getZodiacalList(main))));
		AstroDetailsFragment astro = Screens.shown(main, AstroDetailsFragment.class);
		ViewPager pager = (ViewPager) astro.getView().findViewById(R.id.detail_view_pager);
		View page = Screens.page(astro);
		// A ViewPager keeps one page on each side of the current one by default. The first page
		// therefore has 2 children, and the second page has 3 once it is reached.
		AppStart.waitFor(() -> pager.getChildCount() == 2);
		page.findViewById(R.id.btn_beauty).performClick();
		assertTrue(text(page, R.id.astro_group_description).startsWith("Une routine express"));
		String xml = horoscope();
		// The wait ends only when the first page's prediction matches the Belier entry of the XML,
		// which is read once and reused for Taureau.
		AppStart.waitFor(() -> prediction(xml, "Belier").equals(text(page, R.id.today_prediction)));

		// Jumps to page 1 without animation. The shared content must follow the page that is now
		// current, not the first one.
		pager.setCurrentItem(1, false);
		AppStart.waitFor(() -> "TAUREAU".equals(text(Screens.page(astro), R.id.zodiac_name)) && pager.getChildCount() == 3);
		assertEquals(prediction(xml, "Taureau"), astro.getSharedContent().getDescription());
		assertTrue(astro.getSharedContent().getTitle().startsWith("Taureau: "));
	}

	@Test
	public void predictionIsTheTextAfterTheSignsNameInTheServersXml() throws Exception {
		// The local server must be up before horoscope() reads from it.
		AppStart.server();
		String xml = horoscope();
		// The sign's name carries an accent while the XML entry does not, so getPrediction must
		// match Bélier against Belier.
		assertEquals(prediction(xml, "Belier"), sign("Bélier").getPrediction(xml));
		assertEquals(prediction(xml, "Poissons"), sign("Poissons").getPrediction(xml));
		// A name absent from the XML and an entry cut off before its closing tag both give null
		// rather than an exception.
		assertNull(sign("Ophiuchus").getPrediction(xml));
		assertNull(sign("Lion").getPrediction("<horoscope><nom>Lion</nom><prevision>"));
	}

	@Test
	public void aSignsDateThatIsNotDayAndMonthShowsEmpty() {
		// A day/month string is formatted, so 21/03 becomes 21 mars, while an empty string comes
		// back empty instead of throwing.
		assertEquals("21 mars", DateFormatter.formatDateWithMonth("21/03"));
		assertEquals("", DateFormatter.formatDateWithMonth(""));
	}

	@Test
	public void backFromTheMagazinesPageThenBackClosesTheApp() throws Exception {
		MainActivity main = AppStart.launch(null);
		main.selectMainMenuItem(MainMenu.MODE_MAGAZINE);
		// The magazine button opens a web view fragment. With no history in it, the first back
		// pops that fragment and the second finishes the activity.
		Screens.shown(main, MagazineFragment.class).getView().findViewById(R.id.btn_magazine).performClick();
		Screens.shown(main, WebViewFragment.class);
		main.onBackPressed();
		Screens.shown(main, MagazineFragment.class);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAfterTheHeaderClosedALinksPageLeavesTheDetailUnder() throws Exception {
		MainActivity main = AppStart.launch(null);
		main.selectMainMenuItem(MainMenu.MODE_ASTRO);
		GridView signs = (GridView) Screens.shown(main, AstroFragment.class).getView().findViewById(R.id.grid_astro_menu);
		// The condition performs the click itself, so it happens only once the grid has rows.
		// performItemClick returns true when a listener handled it, which ends the wait.
		AppStart.waitFor(() -> signs.getChildCount() > 0 && signs.performItemClick(null, 2, 0));
		// a page opened over the detail, as an article's link opens one, left by the header's back button with history in it
		Screens.shown(main, AstroDetailsFragment.class).showFragment(WebViewFragment.newInstance("http://localhost:8777/pages/webapp.html", false, null, null));
		WebView web = (WebView) Screens.shown(main, WebViewFragment.class).getView().findViewById(R.id.be_webview);
		// Two history entries give the web view an earlier page to go back to, and the header's
		// button must close the page regardless of that history.
		shadowOf(web).pushEntryToHistory("http://localhost:8777/pages/webapp.html");
		shadowOf(web).pushEntryToHistory("http://localhost:8777/pages/other.html");
		main.findViewById(R.id.btn_menu).performClick();
		Screens.shown(main, AstroDetailsFragment.class);
		// Only the detail remains above the grid, so one back returns to the astro grid.
		main.onBackPressed();
		Screens.shown(main, AstroFragment.class);
	}

	@Test
	public void magazinePageShowsProgressGoesBackThroughItsHistoryAndFullScreen() throws Exception {
		MainActivity main = AppStart.launch(null);
		main.selectMainMenuItem(MainMenu.MODE_BE_LIVE);
		// Both the Be Live entry and the magazine entry must end up showing the cover image served
		// by the local server.
		Screens.image(Screens.shown(main, BeLiveFragment.class).getView(), R.id.magazine_capture, "magazine_cover.png");
		main.selectMainMenuItem(MainMenu.MODE_MAGAZINE);
		View magazine = Screens.shown(main, MagazineFragment.class).getView();
		Screens.image(magazine, R.id.magazine_capture, "magazine_cover.png");
		magazine.findViewById(R.id.btn_magazine).performClick();

		WebViewFragment page = Screens.shown(main, WebViewFragment.class);
		WebView web = (WebView) page.getView().findViewById(R.id.be_webview);
		View progress = page.getView().findViewById(R.id.progress_bar);
		assertEquals(main.getString(R.string.magazine_url), shadowOf(web).getLastLoadedUrl());
		String link = "http://localhost:8777/pages/webapp.html";
		// The client callbacks are called by hand. Page start hides the web view behind the
		// progress bar, and page finish swaps them back.
		shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
		assertTrue(progress.isShown() && !web.isShown());
		shadowOf(web).getWebViewClient().onPageFinished(web, link);
		assertTrue(!progress.isShown() && web.isShown());

		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		View content = page.getView().findViewById(R.id.main_content);
		// The loop runs twice to show that a full-screen view can be shown again after being
		// hidden. The video replaces the page content, and hiding it detaches it again.
		for (int i = 0; i < 2; i++) {
			View video = new View(main);
			chrome.onShowCustomView(video, null);
			assertTrue(video.isShown() && !content.isShown());
			chrome.onHideCustomView();
			assertTrue(content.isShown() && video.getParent() == null);
		}

		// a link followed in the page, then back twice
		shadowOf(web).pushEntryToHistory(main.getString(R.string.magazine_url));
		shadowOf(web).pushEntryToHistory(link);
		// With an earlier entry in the history, back calls goBack once and keeps the same
		// fragment. After that the shadow has no earlier entry, so the second back pops to the
		// magazine.
		main.onBackPressed();
		assertSame(page, Screens.shown(main, WebViewFragment.class));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		main.onBackPressed();
		Screens.shown(main, MagazineFragment.class);
	}

	@Test
	public void socialEntriesOfTheMenuOpenTheirPages() throws Exception {
		MainActivity main = AppStart.launch(null);
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.menu_list);
		// The follow group is the second to last. With the groups above it collapsed, its flat
		// position is follow, and its children take positions follow + 1 onwards.
		int follow = menu.getExpandableListAdapter().getGroupCount() - 2;
		int[] urls = {R.string.facebook_url, R.string.twitter_url, R.string.instagram_url, R.string.pinterest_url, R.string.google_plus_url};
		for (int i = 0; i < urls.length; i++) {
			main.toggle();
			menu.expandGroup(follow);
			menu.performItemClick(null, follow + 1 + i, 0);
			WebViewFragment page = Screens.shown(main, WebViewFragment.class);
			// Each entry's fragment tag is its mode, so the five social modes must be consecutive
			// from MODE_FACEBOOK, in the order of the urls array.
			assertEquals(String.valueOf(MainMenu.MODE_FACEBOOK + i), page.getTag());
			assertEquals(main.getString(urls[i]), shadowOf((WebView) page.getView().findViewById(R.id.be_webview)).getLastLoadedUrl());
		}
	}

	private static ZodiacalSign sign(String name) {
		// Only the name matters to getPrediction. The dates are any valid day/month pair, and the
		// other fields stay empty.
		return new ZodiacalSign(name, "01/01", "31/01", "", "", "");
	}

	private static String horoscope() throws Exception {
		// The path ends in today's date as formatted by the app's own DateFormatter, and the bytes
		// are decoded as UTF-8 so accented text survives.
		return new String(new URL("http://localhost:8777/astro/" + DateFormatter.formatTodayDate()).openStream().readAllBytes(), "UTF-8");
	}

	private static String prediction(String xml, String name) {
		// The name goes into the pattern unquoted, so it must hold no regex metacharacters. The
		// group stops at the first '<', and the assertion fails the test when the sign has no
		// entry.
		Matcher m = Pattern.compile("<nom>" + name + "</nom>\\s*<prevision>([^<]*)</prevision>").matcher(xml);
		assertTrue(m.find());
		return m.group(1);
	}
}
