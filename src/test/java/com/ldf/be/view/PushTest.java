/*
 * Checks push handling against a BackendServer that is shared by the whole class. A
 * received-message broadcast must post a notification whose saved content intent builds
 * MainActivity on the screen its URL names. MainActivity started with a message_url extra must
 * show the matching fragment, and an unknown URL falls back to Buzz. A registration broadcast must
 * send the id to the server, and PushPrefs must keep it only once the server accepts it. The
 * helpers idle the main looper so receivers and fragment transactions run, then read the fragment
 * in R.id.fragment_container.
 */
package com.ldf.be.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ldf.be.view.backend.model.buzz.BuzzResourceItem;
import com.ldf.be.view.ui.fragment.AstroFragment;
import com.ldf.be.view.ui.fragment.BuzzFragment;
import com.ldf.be.view.ui.fragment.WebViewFragment;
import com.ldf.be.view.ui.fragment.details.DetailsFragmentsFactory;
import com.ldf.be.view.ui.fragment.details.BuzzDetailFragment;
import com.ldf.lamosel.c2dm.PushPrefs;
import com.ldf.lamosel.c2dm.PushReceiver;
import com.ldf.lamosel.c2dm.PushRegister;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The server starts before the first test and stops after the last, so these tests build
	 * activities directly rather than through AppStart.launch.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void pushMessageBecomesNotificationWhoseTapOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVE).addCategory("com.ldf.be.view")
				.putExtra("message", "Votre horoscope est arrivé").putExtra("u", "be://astro"));
		// Idling runs the receiver on the main looper, so the notification exists before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();

		// get(0) requires the broadcast to have posted at least one notification; an empty list
		// throws here.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Votre horoscope est arrivé", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent returns the intent wrapped in the PendingIntent, which lets the tap be
		// replayed by building the activity with it.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top(main) instanceof AstroFragment);
		assertFalse(main.getSlidingMenu().isMenuShowing());

		// with the menu open, Back closes it and the activity stays
		main.toggle();
		// Both the down and the up event are dispatched, as a real key press delivers them, with
		// the menu opened by the toggle just before.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void pushUrlsOpenTheirScreenAndUnknownOnesFallBackToBuzz() throws Exception {
		// an article id opens its feed, which opens the article once the first page is in
		MainActivity main = open("be://buzz/102");
		// The detail fragment appears only after the feed's first page has loaded, so this waits
		// instead of checking once.
		AppStart.waitFor(() -> top(main) instanceof BuzzDetailFragment);
		Bundle args = top(main).getArguments();
		List<?> items = (List<?>) args.getSerializable(DetailsFragmentsFactory.BUNDLE_DETAIL_ITEMS);
		// The start page indexes the serialized item list; the item at that index must carry the
		// id given in the URL, 102.
		assertEquals(Integer.valueOf(102), ((BuzzResourceItem) items.get(args.getInt(DetailsFragmentsFactory.BUNDLE_START_PAGE))).getId());

		assertTrue(shownFor("be://buzz") instanceof BuzzFragment);
		assertTrue(shownFor("http://localhost:8777/pages/webapp.html") instanceof WebViewFragment);
		assertTrue(shownFor("be://nowhere") instanceof BuzzFragment);
	}

	@Test
	public void registrationSendsTheIdToThePushServerAndKeepsItOnceAccepted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Building MainActivity with no intent is enough to start the registration service, which
		// is read next as the first started service.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals(PushRegister.ACTION_REGISTER, register.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));

		// an id the server refuses is not kept, so the next start asks again
		register(app, "");
		// The refusal is only visible in the receiver's log, so the test polls that log until the
		// line shows.
		AppStart.waitFor(() -> ShadowLog.getLogsForTag("PushReceiver").stream()
				.anyMatch(log -> log.msg.startsWith("Push server refused")));
		assertNull(PushPrefs.get(app).getString(PushPrefs.REGISTRATION_ID, null));
		// With no id stored, the check starts registration again, as the next assertion shows.
		PushRegister.getInstance().checkPushRegister(main);
		assertEquals(PushRegister.ACTION_REGISTER, shadowOf(app).getNextStartedService().getAction());

		register(app, "APA91-test-device");
		// waitFor returns once a stored id is non-null, which means the server accepted it.
		AppStart.waitFor(() -> PushPrefs.get(app).getString(PushPrefs.REGISTRATION_ID, null));
		assertTrue(server.getPushRegistrations().contains("APA91-test-device"));
		assertEquals("APA91-test-device", PushPrefs.get(app).getString(PushPrefs.REGISTRATION_ID, null));

		PushRegister.getInstance().checkPushRegister(main);
		// getNextStartedService removes each service it returns, so null here means this check
		// started nothing now that an id is kept.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/**
	 * This helper broadcasts a registration result with the given id, then idles so the receiver
	 * handles it before returning.
	 */
	private static void register(Application app, String id) {
		app.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION).addCategory("com.ldf.be.view")
				.putExtra("registration_id", id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity open(String url) {
		// The URL goes in the message_url extra, not in the u extra that the push tap's intent
		// carries.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("message_url", url)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Each call builds a new MainActivity, so every URL is checked on a fresh screen.
	 */
	private static Fragment shownFor(String url) {
		return top(open(url));
	}
}
