/*
 * Checks the launched main screen through AppStart. The first test waits until the feed list holds
 * real rows, lets seven seconds of device time pass, then looks for the first item title from the
 * server's JSON data among the window's visible texts. The second opens the sliding menu, taps a
 * group found by its shown title, and expects the Magazine fragment in the container with the menu
 * closed.
 */
package com.ldf.be.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.ldf.be.view.menu.MainMenuItem;
import com.ldf.be.view.ui.fragment.MagazineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startShowsTheServersBuzzFeed() throws Exception {
		MainActivity main = AppStart.launch(null);
		AppStart.waitFor(() -> {
			ListView list = (ListView) main.findViewById(android.R.id.list);
			// getCount includes header and footer views, so only a count above both means feed
			// rows have arrived.
			return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		});
		// Seven seconds of frames let view animations finish before the texts are read.
		AppStart.pass(main, 7);
		String firstTitle;
		try (FileReader data = new FileReader("stubs/server/data/buzz.json")) {
			firstTitle = JsonParser.parseReader(data).getAsJsonObject().getAsJsonArray("items").get(0)
					.getAsJsonObject().get("title").getAsString();
		}
		assertTrue(AppStart.texts(main.getWindow().getDecorView()).contains(firstTitle));
	}

	@Test
	public void sideMenuOpensTheSectionOfTheGroupTapped() throws Exception {
		MainActivity main = AppStart.launch(null);
		main.findViewById(R.id.btn_menu).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());

		// without a camera the menu leaves Be Live out, so Magazine sits one place above its mode
		tapGroup(main, main.getString(R.string.menu_magazine));
		assertTrue(AppStart.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
				instanceof MagazineFragment);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	private static void tapGroup(MainActivity main, String title) {
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.menu_list);
		ExpandableListAdapter groups = menu.getExpandableListAdapter();
		for (int i = 0; i < groups.getGroupCount(); i++) {
			// Groups are matched on the string of their title resource rather than on an index,
			// because which groups the menu holds depends on the device.
			if (main.getString(((MainMenuItem) groups.getGroup(i)).getTitleId()).equals(title)) {
				menu.collapseGroup(i);
				// performItemClick takes a position in the flattened list of groups and children,
				// so the group's packed position is turned into a flat one first.
				assertTrue(menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i));
				return;
			}
		}
		// This line is reached only when no group matched, and the assertion then always fails
		// with a message naming the title.
		assertEquals("a group titled " + title, "none");
	}
}
