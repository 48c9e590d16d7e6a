/*
 * Checks VersionApplication's start-up check against a BackendServer that runs for the whole class
 * on its default port. A test can raise the server's version code. Before each test, a plain
 * activity is built and a market package is installed in the shadow package manager.
 * checkVersion() runs the singleton's check and polls for the popup activity it starts. popup()
 * builds that activity from the captured intent and takes its AlertDialog, and click() presses a
 * button and lets the main looper run what it posted.
 */
package com.ldf.lamosel.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ldf.lamosel.voting.VotingApplicationPopup;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BackendServer;

/** The version check against the stand-in server and the two popups it may open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VersionApplicationTest {

	/**
	 * One server is shared by every test of the class; it starts before them and stops after them.
	 */
	private static BackendServer server;
	private Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void installMarket() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		market.applicationInfo = new ApplicationInfo();
		market.applicationInfo.packageName = market.packageName;
		shadowOf(activity.getPackageManager()).installPackage(market);
	}

	/** Runs the check and the popup's 10 s delay; returns the popup started, or null. */
	private Intent checkVersion() throws InterruptedException {
		VersionApplication.getInstance().checkVersion(activity, activity);
		Intent started = null;
		// The loop runs at most 200 rounds of 50 ms real time, about 10 s. Each round also
		// advances the main looper by 10 s of simulated time so the popup's delay elapses, and the
		// loop stops at the first started activity.
		for (int i = 0; i < 200 && started == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			started = shadowOf(activity).getNextStartedActivity();
		}
		return started;
	}

	private static AlertDialog popup(Class<? extends Activity> type, Intent intent) {
		// Building the popup activity with the captured intent through setup() shows its dialog,
		// which is then the latest alert dialog.
		Robolectric.buildActivity(type, intent).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionOpensUpdatePopupWhoseOkOpensTheMarket() throws Exception {
		// A server version code of 2 makes the app look outdated. The finally block puts back 1 so
		// the other test finds the app up to date.
		server.setVersionCode(2);
		try {
			Intent started = checkVersion();
			assertEquals(VersionApplicationPopup.class.getName(), started.getComponent().getClassName());
			AlertDialog dialog = popup(VersionApplicationPopup.class, started);
			assertEquals("A new version of the app is available. Do you want to download it?",
					shadowOf(dialog).getMessage().toString());
			click(dialog, AlertDialog.BUTTON_POSITIVE);
			// The market intent is started from the application, not from the test activity.
			Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
			assertEquals("market://details?id=com.ldf.be.view", market.getDataString());
		} finally {
			server.setVersionCode(1);
		}
	}

	@Test
	public void upToDateVersionLetsVotingOpenItsPopupAndStoresTheAnswers() throws Exception {
		SharedPreferences prefs = activity.getSharedPreferences("version", 0);
		// version1 at 1, today's date, 3 visits and 60000 ms match the thresholds that
		// VotingApplicationTest shows opening the voting popup.
		prefs.edit().putInt("version1", 1).putString("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()))
				.putInt("nombre", 3).putLong("time", 60000).commit();
		Intent started = checkVersion();
		assertEquals(VotingApplicationPopup.class.getName(), started.getComponent().getClassName());

		// later: everything counts again from zero
		click(popup(VotingApplicationPopup.class, started), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(prefs.getBoolean("enable", false));
		assertEquals(0, prefs.getInt("nombre", -1));
		assertEquals(0, prefs.getLong("time", -1));
		// never: no more popup, no market
		click(popup(VotingApplicationPopup.class, started), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prefs.getBoolean("enable", true));
		// OK: the server's rating link, no more popup
		prefs.edit().putBoolean("enable", true).commit();
		AlertDialog ok = popup(VotingApplicationPopup.class, started);
		assertEquals("Enjoying the app?", shadowOf(ok).getTitle().toString());
		click(ok, AlertDialog.BUTTON_POSITIVE);
		assertFalse(prefs.getBoolean("enable", true));
		assertEquals("market://details?id=com.ldf.be.view",
				shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
	}
}
