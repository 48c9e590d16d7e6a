/*
 * Runs the quiz listed second in the tests section through its question pages. begin() launches
 * the app and opens the first question, storing the activity and the question page in fields that
 * answer() and result() reuse for every later question. answer() ticks a radio button by index and
 * checks that the next button became enabled. result() does the same on the last question and
 * follows the result button to the answer page. Whether a login is saved through AuthProvider
 * decides whether the quiz runs as a logged-in user.
 */
package com.ldf.be.view.sections;

import static com.ldf.be.view.sections.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ldf.be.view.AppStart;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.ui.fragment.TestsFragment;
import com.ldf.be.view.ui.fragment.details.TestAnswerFragment;
import com.ldf.be.view.ui.fragment.details.TestDetailFragment;
import com.ldf.be.view.ui.fragment.details.TestQuestionFragment;
import com.ldf.be.view.utils.AuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Quiz "Quelle voyageuse êtes-vous ?" of the stand-in server: responses 0, 1, 2 point to aventure, detente, culture. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	private MainActivity main;
	/**
	 * One pager page serves every question, and only its texts and radio states change, as the
	 * question number checks show.
	 */
	private View page;

	@Test
	public void anonymousQuizShowsTheProfileAndIsMarkedDone() throws Exception {
		begin();
		answer(2, true);
		answer(0, true);
		// Responses 2, 0 and 2 give two culture answers out of three, hence La curieuse.
		View result = result(2);
		assertEquals("La curieuse", text(result, R.id.test_answer_name));
		assertEquals("Musées, ruelles et marchés : vous voulez tout voir.", text(result, R.id.test_answers_description));
		Screens.image(result, R.id.test_icon, "violet.png");

		// Leaving the result returns to the tests list, where the finished quiz's row must now
		// carry the ready icon.
		result.findViewById(R.id.test_btn_next_question).performClick();
		ListView list = list();
		ImageView mark = AppStart.waitFor(() -> list.getChildCount() > 0 ? (ImageView) list.getChildAt(0).findViewById(R.id.right_icon) : null);
		assertEquals(R.drawable.test_ready_icon, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	/** The question index's bounds, and an answer changed on the way back replaces the first in the answers sent. */
	@Test
	public void loggedInAnswerChangedOnTheWayBackCountsOnce() throws Exception {
		var app = RuntimeEnvironment.getApplication();
		// Saving a login, a password and an id makes the quiz run as a logged-in user.
		AuthProvider.saveLogin("julie", app);
		AuthProvider.savePassword("soleil2024", app);
		AuthProvider.saveId(1, app);
		begin();
		assertEquals(View.GONE, page.findViewById(R.id.test_btn_previous_question).getVisibility());
		answer(0, true);
		// Question 2 gets an answer without moving on, and going back must still show question 1's
		// first answer ticked.
		answer(2, false);
		page.findViewById(R.id.test_btn_previous_question).performClick();
		assertEquals("Question 1/3", text(page, R.id.question_number));
		assertTrue(((RadioButton) ((RadioGroup) page.findViewById(R.id.test_answers_list)).getChildAt(0)).isChecked());
		// Changing question 1 to 2, then passing question 2 with its 2 kept, gives culture,
		// culture, aventure. That yields La curieuse only if the change replaced the first answer.
		answer(2, true);
		page.findViewById(R.id.test_btn_next_question).performClick();
		assertEquals("Question 3/3", text(page, R.id.question_number));
		// aventure, culture, aventure had the first answer stayed
		assertEquals("La curieuse", text(result(0), R.id.test_answer_name));
	}

	@Test
	public void quizLeftWhileItsResultIsPendingStaysLeft() throws Exception {
		begin();
		answer(2, true);
		answer(0, true);
		answer(2, false);
		page.findViewById(R.id.test_btn_next_question).performClick();
		// Cancelling the progress dialog and pressing back leaves the quiz while its result is
		// still awaited.
		ShadowDialog.getLatestDialog().cancel();
		main.onBackPressed();
		main.getSupportFragmentManager().executePendingTransactions();
		// Two seconds of wall time give a late reply the chance to push the answer page, yet the
		// detail must still be shown.
		long until = System.currentTimeMillis() + 2000;
		AppStart.waitFor(() -> System.currentTimeMillis() > until);
		Screens.shown(main, TestDetailFragment.class);
	}

	private void begin() throws Exception {
		main = AppStart.launch(null);
		main.selectMainMenuItem(MainMenu.MODE_TESTS);
		ListView list = list();
		// The click is made inside the condition, once the list holds more than two rows. Position
		// 1 is the quiz whose title is checked next.
		AppStart.waitFor(() -> list.getCount() > 2 && list.performItemClick(null, 1, 0));
		View detail = Screens.page(Screens.shown(main, TestDetailFragment.class));
		assertEquals("QUELLE VOYAGEUSE ÊTES-VOUS ?", text(detail, R.id.test_title));
		detail.findViewById(R.id.test_begin).performClick();
		page = Screens.page(Screens.shown(main, TestQuestionFragment.class));
		// Next stays disabled until an answer is chosen.
		assertFalse(page.findViewById(R.id.test_btn_next_question).isEnabled());
	}

	private void answer(int response, boolean next) {
		View button = page.findViewById(R.id.test_btn_next_question);
		((RadioButton) ((RadioGroup) page.findViewById(R.id.test_answers_list)).getChildAt(response)).setChecked(true);
		assertTrue(button.isEnabled());
		if (next) {
			button.performClick();
		}
	}

	private View result(int response) throws Exception {
		answer(response, false);
		// On the last question, the next button is relabelled with the result text.
		assertEquals(main.getString(R.string.test_btn_result), text(page, R.id.test_btn_next_question));
		page.findViewById(R.id.test_btn_next_question).performClick();
		return Screens.page(Screens.shown(main, TestAnswerFragment.class));
	}

	private ListView list() throws Exception {
		TestsFragment tests = Screens.shown(main, TestsFragment.class);
		// The rows live in the ListView wrapped by the pull-to-refresh view.
		return ((PullToRefreshListView) tests.getView().findViewById(R.id.feed_list_view)).getRefreshableView();
	}
}
