/*
 * Exercises the account flows of the launched app against the server's data. These cover logging
 * in and out from the menu's first group, error messages in the login and registration dialogs,
 * and paged comments where adding one asks for a login. They also cover logins and registrations
 * left before their answer. The helpers open the connection dialog through
 * MainMenu.MODE_CONNECTION, fill and submit it through Steps, and read the first menu group's
 * title resource, which follows the login state. Server results are polled with waitFor, which
 * idles the main looper on each pass, because they do not show at once.
 */
package com.ldf.be.view.account;

import static com.ldf.be.view.AppStart.waitFor;
import static com.ldf.be.view.account.Steps.fill;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ldf.be.view.AppStart;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.menu.MainMenuItem;
import com.ldf.be.view.ui.fragment.details.comments.AddCommentFragment;
import com.ldf.be.view.ui.fragment.details.comments.CommentsFragment;
import com.ldf.be.view.utils.AuthProvider;
import com.ldf.be.view.utils.DeviceInfoUtils;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * While logged out, selecting the connection mode shows the dialog fragment tagged "dialog",
	 * and Steps.dialog returns its view.
	 */
	private static View openLogin(MainActivity main) throws Exception {
		main.selectMainMenuItem(MainMenu.MODE_CONNECTION);
		return Steps.dialog(main, "dialog");
	}

	private static void logIn(View dialog, String login, String password) {
		fill(dialog, R.id.login, login);
		fill(dialog, R.id.login_password, password);
		dialog.findViewById(R.id.login_button).performClick();
	}

	/**
	 * Group 0 of the menu adapter is the connection item, and its title resource switches between
	 * connection and disconnection.
	 */
	private static int menuItemText(MainActivity main) {
		return ((MainMenuItem) ((ExpandableListView) main.findViewById(R.id.menu_list)).getExpandableListAdapter().getGroup(0)).getTitleId();
	}

	private static void assertShows(View view, int id, int string) {
		assertEquals(view.getContext().getString(string), ((TextView) view.findViewById(id)).getText().toString());
	}

	@Test
	public void logInAndOutFromTheMenusFirstItem() throws Exception {
		MainActivity main = AppStart.launch(null);
		logIn(openLogin(main), "julie", "soleil2024");
		// The server's data gives this login the account id 1.
		waitFor(() -> AuthProvider.getId(main) == 1);
		assertEquals(R.string.menu_disconnection, menuItemText(main));

		// Selected again while logged in, the connection mode logs out at once without a dialog:
		// the id drops back to -1 and a logout notice shows.
		main.selectMainMenuItem(MainMenu.MODE_CONNECTION);
		assertEquals(-1, (int) AuthProvider.getId(main));
		assertEquals(R.string.menu_connection, menuItemText(main));
		assertEquals(singletonList(main.getString(R.string.logout_success)), Steps.notice(main));
	}

	@Test
	public void logInKeepsNoPasswordInPlainText() throws Exception {
		MainActivity main = AppStart.launch(null);
		logIn(openLogin(main), "julie", "soleil2024");
		waitFor(() -> AuthProvider.getId(main) == 1);
		// The password must not appear among any value of the "auth" preferences.
		assertFalse(main.getSharedPreferences("auth", 0).getAll().containsValue("soleil2024"));
	}

	/** A quiz's answers go to the server under the device's id. */
	@Test
	public void devicesThatHideTheirMacAddressGetIdsOfTheirOwn() {
		// ANDROID_ID is set through Robolectric's settings before each read, so the two device ids
		// must come out different.
		ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, "1f2e3d4c5b6a7980");
		String first = DeviceInfoUtils.getDeviceId(RuntimeEnvironment.getApplication());
		Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, "0a9b8c7d6e5f4031");
		assertNotEquals(first, DeviceInfoUtils.getDeviceId(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void loginErrorsShowInTheDialogAndForgotPasswordOpensItsPage() throws Exception {
		MainActivity main = AppStart.launch(null);
		View login = openLogin(main);
		// Submitting with empty fields fails in the dialog without a request.
		login.findViewById(R.id.login_button).performClick();
		assertShows(login, R.id.login_error_message, R.string.mandatory_fields);
		logIn(login, "julie", "soleil");
		// A wrong password gives both a notice and a message in the dialog, and no login is
		// stored.
		assertEquals(singletonList(main.getString(R.string.connection_failure)), waitFor(() -> Steps.notice(main)));
		assertShows(login, R.id.login_error_message, R.string.email_or_password_wrong);
		assertNull(AuthProvider.getLogin(main));

		login.findViewById(R.id.login_forgot_password).performClick();
		// Forgot password replaces the top of the container with a fragment tagged forgot_password
		// that carries the page URL in request_url.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("forgot_password") == Steps.top(main));
		assertEquals(main.getString(R.string.forgot_password_url), Steps.top(main).getArguments().getString("request_url"));
	}

	@Test
	public void registrationChecksItsFieldsThenCreatesTheAccount() throws Exception {
		MainActivity main = AppStart.launch(null);
		openLogin(main).findViewById(R.id.login_register).performClick();
		// The login dialog holds the "dialog" tag until the registration form replaces it, so the
		// test polls until the tagged dialog has the register button.
		View form = waitFor(() -> Steps.dialog(main, "dialog").findViewById(R.id.registrate_button) != null ? Steps.dialog(main, "dialog") : null);
		View register = form.findViewById(R.id.registrate_button);
		register.performClick();
		// Checks come one at a time in this order: empty fields first, then the email format, then
		// the password, where three letters are refused and six accepted.
		assertShows(form, R.id.password_error_message, R.string.mandatory_fields);
		fill(form, R.id.login, "Julie");
		fill(form, R.id.email, "nouvelle@");
		fill(form, R.id.password, "abc");
		register.performClick();
		assertShows(form, R.id.password_error_message, R.string.address_incorrect);
		fill(form, R.id.email, "nouvelle@example.org");
		register.performClick();
		assertShows(form, R.id.password_error_message, R.string.invalid_password);
		fill(form, R.id.password, "abcdef");
		register.performClick();
		// the server refuses a pseudo already taken
		assertEquals(singletonList(main.getString(R.string.wrong_email)), waitFor(() -> Steps.notice(main)));
		// The refusal also marks the login field in the form.
		assertShows(form, R.id.registration_login_error_message, R.string.login_must_be_unique);

		fill(form, R.id.login, "nouvelle");
		register.performClick();
		assertEquals(singletonList(main.getString(R.string.registration_successfull)), waitFor(() -> Steps.notice(main)));
		// Two seconds of looper time pass before the stored login and the menu title are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("nouvelle", AuthProvider.getLogin(main));
		assertTrue(AuthProvider.getId(main) > 2);
		assertEquals(R.string.menu_disconnection, menuItemText(main));
	}

	/**
	 * Returns the comments list only once CommentsFragment is on top and the list has exactly the
	 * given number of rows; null keeps waitFor polling.
	 */
	private static ListView comments(MainActivity main, int rows) throws Exception {
		return waitFor(() -> {
			ListView list = Steps.top(main) instanceof CommentsFragment ? (ListView) main.findViewById(R.id.comments_listview) : null;
			return list != null && list.getAdapter() != null && list.getCount() == rows ? list : null;
		});
	}

	@Test
	public void commentCountOpensPagedCommentsWhereAddingOneAsksToLogInFirst() throws Exception {
		MainActivity main = AppStart.launch(null);
		// article 101, with 7 comments, leads the Buzz feed
		Steps.openItem(main, MainMenu.MODE_BUZZ, 1);
		main.findViewById(R.id.details_comments_count).performClick();

		// 5 comments a page, newest first; the progress row under them fetches the next page
		ListView list = comments(main, 6);
		// There are six rows: a page of five comments and a progress row. Page two adds the last
		// two of the seven comments, so the list then has seven rows with no progress row.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(Arrays.asList("julie", "15/03/2025 - 08:00", "Rendez-vous samedi devant l'ordinateur."), AppStart.texts(first));
		assertNotNull(waitFor(() -> ((ImageView) first.findViewById(R.id.comments_item_image)).getDrawable()));
		// Asking the adapter for row 5, the progress row, is what requests the next page.
		list.getAdapter().getView(5, null, list);
		comments(main, 7);

		main.findViewById(R.id.btn_add_filter).performClick();
		// Adding a comment while logged out opens the login dialog first; after logging in,
		// AddCommentFragment shows.
		logIn(Steps.dialog(main, "dialog"), "marc", "marine");
		// The text is entered with surrounding spaces, and the check below expects it trimmed.
		fill(Steps.shown(main, AddCommentFragment.class), R.id.add_comment_text, " Quelle bonne nouvelle ! ");
		main.findViewById(R.id.add_comment_publish).performClick();
		// After publishing, the list starts again from page one, six rows, with the new comment
		// first.
		list = comments(main, 6);
		assertTrue(AppStart.texts(list.getAdapter().getView(0, null, list)).containsAll(Arrays.asList("marc", "Quelle bonne nouvelle !")));
	}

	@Test
	public void commentsAskEachPageOnceAndStartAgainFromTheFirstAfterAddCommentIsLeft() throws Exception {
		MainActivity main = AppStart.launch(null);
		Steps.openItem(main, MainMenu.MODE_BUZZ, 1);
		main.findViewById(R.id.details_comments_count).performClick();
		ListView list = comments(main, 6);
		// Row 5 is asked for twice, but commentPagesAsked must list page 2 only once.
		list.getAdapter().getView(5, null, list);
		list.getAdapter().getView(5, null, list);
		waitFor(() -> list.getCount() > 6);
		assertEquals(Arrays.asList("page=1", "page=2"), Steps.commentPagesAsked());

		main.findViewById(R.id.btn_add_filter).performClick();
		logIn(Steps.dialog(main, "dialog"), "marc", "marine");
		// Cancelling the add-comment screen returns to comments reloaded from page one, where page
		// 2 can be asked for again.
		Steps.shown(main, AddCommentFragment.class).findViewById(R.id.add_comment_cancel).performClick();
		ListView again = comments(main, 6);
		again.getAdapter().getView(5, null, again);
		waitFor(() -> again.getCount() > 6);
	}

	/** Backs out of the loading dialog, then of the form, before the answer comes; then lets 2 s pass. */
	private static void backOutWhilePending(MainActivity main) throws Exception {
		// This cancels the loading dialog, then dismisses the tagged form, and
		// executePendingTransactions applies the dismissal at once.
		ShadowDialog.getLatestDialog().cancel();
		((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
		main.getSupportFragmentManager().executePendingTransactions();
		long until = System.currentTimeMillis() + 2000;
		// waitFor idles the main looper on every pass, so answers arriving in these two seconds
		// are delivered after their screens are gone.
		waitFor(() -> System.currentTimeMillis() > until);
	}

	@Test
	public void loginAndRegistrationLeftBeforeTheirAnswerLeaveTheAppRunningLoggedOut() throws Exception {
		MainActivity main = AppStart.launch(null);
		logIn(openLogin(main), "julie", "soleil2024");
		backOutWhilePending(main);

		openLogin(main).findViewById(R.id.login_register).performClick();
		View form = waitFor(() -> Steps.dialog(main, "dialog").findViewById(R.id.registrate_button) != null ? Steps.dialog(main, "dialog") : null);
		fill(form, R.id.login, "julie");
		fill(form, R.id.email, "julie@example.net");
		fill(form, R.id.password, "abcdef");
		form.findViewById(R.id.registrate_button).performClick();
		backOutWhilePending(main);
		// Neither the login nor the registration that was left behind stores a login.
		assertNull(AuthProvider.getLogin(main));
	}
}
