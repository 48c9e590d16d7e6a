/*
 * Tests VotingApplication's rules for showing the voting popup, which it reads from and writes to
 * the version shared preferences. Its chrono counts a visit and adds the active time only when a
 * session lasts at least APP_VISIT_MIN_TIME.
 */
package com.ldf.lamosel.voting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VotingApplicationTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("version", 0);
	private final VotingApplication voting = VotingApplication.getInstance();

	@After
	public void restoreMinTime() {
		// The minimum time is a static field, so without this reset to 10 s a lowered value would
		// leak into later tests.
		VotingApplication.APP_VISIT_MIN_TIME = 10 * 1000;
	}

	@Test
	public void popupNeedsVisitsTimeAndEnableAndANewVersionResetsThem() {
		prefs.edit().putInt("nombre", 5).putLong("time", 100000).commit();
		// No stored version matches here, so the check treats this as a new version: it returns
		// false and resets the visit count to 0.
		assertFalse(voting.checkPopupVoting(context, null));
		assertEquals(0, prefs.getInt("nombre", -1));

		// The thresholds are 3 visits and 60000 ms. One millisecond or one visit short gives
		// false, and enable set to false blocks the popup even when both are met.
		prefs.edit().putInt("nombre", 3).putLong("time", 59999).commit();
		assertFalse(voting.checkPopupVoting(context, null));
		prefs.edit().putLong("time", 60000).commit();
		assertTrue(voting.checkPopupVoting(context, null));
		prefs.edit().putInt("nombre", 2).commit();
		assertFalse(voting.checkPopupVoting(context, null));
		prefs.edit().putInt("nombre", 3).putBoolean("enable", false).commit();
		assertFalse(voting.checkPopupVoting(context, null));
	}

	@Test
	public void anUnreadableStoredDateCountsFromToday() throws Exception {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		// version1 matches the installed version code, so nothing is reset, and a date in another
		// format still lets the popup show.
		prefs.edit().putInt("version1", versionCode).putString("date", "14.03.2025").putInt("nombre", 3).putLong("time", 60000).commit();
		assertTrue(voting.checkPopupVoting(context, null));
	}

	@Test
	public void chronoCountsLongSessionsOnlyAndLeavesPausedTimeOut() throws Exception {
		// With the minimum lowered to 100 ms, an immediate start and stop falls short and counts
		// no visit.
		VotingApplication.APP_VISIT_MIN_TIME = 100;
		voting.startChrono(context);
		voting.stopChrono(context);
		assertEquals(0, prefs.getInt("nombre", 0));

		voting.startChrono(context);
		Thread.sleep(150);
		// The session is active for 150 ms, then paused for 300 ms. The stored time must include
		// the first span and leave out the second, with one visit counted.
		voting.pauseChrono(context);
		Thread.sleep(300);
		voting.stopChrono(context);
		assertEquals(1, prefs.getInt("nombre", 0));
		long time = prefs.getLong("time", 0);
		assertTrue(time + " ms", time >= 150 && time < 300);
	}
}
