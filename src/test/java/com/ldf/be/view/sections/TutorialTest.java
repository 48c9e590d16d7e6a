/*
 * Finds which tutorials appeared through ShadowDialog's list of every dialog shown. It keeps only
 * the TutorialDialog ones and reads their private mode field by reflection, so the order of
 * showing is preserved. The first test runs in landscape and opens two rows of the home feed, then
 * the menu. It checks that each tutorial comes once and that the menu tutorial's list scrolls in
 * step with the menu under a drag. The second test checks the Savoir plus rows: the legal web
 * page, the rating row's market intent, and the switch that lets the menu tutorial show again.
 */
package com.ldf.be.view.sections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ldf.be.view.AppStart;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.ui.dialog.TutorialDialog;
import com.ldf.be.view.ui.fragment.SavoirPlusFragment;
import com.ldf.be.view.ui.fragment.details.BuzzDetailFragment;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

/** The tutorials of a first start (modes 0, 1 and 2, each once), and Savoir plus, whose switch brings them back. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	@Test
	public void eachTutorialShowsOnceAndTheMenuTutorialScrollsWithTheMenu() throws Exception {
		// The landscape qualifier is set before launch so that it applies to the activity.
		RuntimeEnvironment.setQualifiers("+land");
		MainActivity main = AppStart.launch(null);
		// Two detail openings and two backs must still leave tutorials 0 and 1 shown once each.
		for (int row = 1; row < 3; row++) {
			ListView feed = AppStart.waitFor(() -> (ListView) main.findViewById(android.R.id.list));
			AppStart.waitFor(() -> feed.getChildCount() > 1);
			feed.performItemClick(null, row, 0);
			Screens.shown(main, BuzzDetailFragment.class);
			main.onBackPressed();
		}
		assertEquals(List.of(0, 1), tutorials());
		Dialog buzz = ShadowDialog.getShownDialogs().get(0);
		assertTrue(AppStart.texts(buzz.getWindow().getDecorView()).contains(main.getString(R.string.tutorial_buzz_swipe_hint)));
		// A single touch down on the buzz tutorial is enough to dismiss it.
		buzz.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(buzz.isShowing());

		main.toggle();
		AppStart.waitFor(() -> tutorials().size() == 3);
		ListView hints = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tutorial_menu_list);
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		// a finger drags the tutorial: its row i stays beside menu entry i + 1 (row 0 stands for entries 0 and 1)
		for (int y = 300; y >= 20; y -= 20) {
			// The drag runs from y 300 up to 20 in 20-pixel steps: DOWN at the start, UP at the
			// end and MOVE between, with event times from 0 to 280 ms.
			int action = y == 300 ? MotionEvent.ACTION_DOWN : y == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(0, 300 - y, action, 100, y, 0));
		}
		AppStart.pass(main, 2);
		assertEquals(menu.getCount() - 1, hints.getCount());
		assertTrue(hints.getFirstVisiblePosition() > 0);
		// After the drag both lists have scrolled, the menu one row further because hint row 0
		// covers two entries, and every visible pair of rows shares its bottom edge.
		assertEquals(hints.getFirstVisiblePosition() + 1, menu.getFirstVisiblePosition());
		for (int i = 0; i < hints.getChildCount(); i++) {
			assertEquals(hints.getChildAt(i).getBottom(), menu.getChildAt(i).getBottom());
		}
		// Closing and reopening the menu must not bring the menu tutorial back.
		main.toggle();
		main.toggle();
		AppStart.pass(main, 1);
		assertEquals(List.of(0, 1, 2), tutorials());
	}

	@Test
	public void savoirPlusBringsTheTutorialsBackRatesTheAppAndShowsTheLegalPage() throws Exception {
		MainActivity main = AppStart.launch(null);
		main.selectMainMenuItem(MainMenu.MODE_INFO);
		SavoirPlusFragment savoir = Screens.shown(main, SavoirPlusFragment.class);
		assertEquals("http://mobiles.publisher.example/var/storage/BE/cgu_be_vidi.htm",
				shadowOf((WebView) savoir.getView().findViewById(R.id.legal_mentions)).getLastLoadedUrl());
		ViewGroup rows = (ViewGroup) savoir.getView().findViewById(R.id.savoir_menu);
		// Row 4 is the rating row, and it must start a view intent on the app's market page.
		rows.getChildAt(4).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.ldf.be.view", market.getAction() + " " + market.getDataString());

		AppStart.waitFor(() -> tutorials().contains(2));
		rows.getChildAt(0).performClick();
		assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.switcher)).isChecked());
		main.toggle();
		main.toggle();
		// Two entries of mode 2 mean the switch made the menu tutorial show again once the menu
		// was reopened.
		AppStart.waitFor(() -> tutorials().lastIndexOf(2) > tutorials().indexOf(2));
	}

	/** The modes of the tutorials shown so far, in order. */
	private static List<Integer> tutorials() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TutorialDialog)
				.map(d -> (Integer) ReflectionHelpers.getField(d, "mode")).collect(Collectors.toList());
	}
}
