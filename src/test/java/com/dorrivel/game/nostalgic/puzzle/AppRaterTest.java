/*
 * Checks the rating prompt through real launches: each game is started from the launcher and the
 * menu, which moves the launch count and first-launch date in the "apprater" preferences, and the
 * tests seed those two values to put a launch just before or just past the thresholds. A launch's
 * prompt is told apart by comparing the latest alert dialog before and after the start. Buttons
 * are tapped and the main looper drained before preferences or started activities are read.
 */
package com.dorrivel.game.nostalgic.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	/**
	 * Milliseconds in one day, 86,400,000, built the same way as AppRater's wait; the L keeps the
	 * product in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Application app;

	@Before
	public void setUp() {
		// Installs the media info provider before any game starts, since the menu and the game
		// play sounds during launchGame.
		new Sounds();
		app = RuntimeEnvironment.getApplication();
	}

	private SharedPreferences rater() {
		// Same file name and mode as AppRater, so the test reads and seeds the very values the
		// prompt logic keeps.
		return app.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	}

	/** Starts a game from the launcher and returns the rating prompt that it showed, if any. */
	private AlertDialog launchGame() throws Exception {
		// The latest dialog stays the same object across launches, so if this launch made none the
		// identity check below returns null.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		MainTest.startGame(3);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		return prompt == before ? null : prompt;
	}

	/** Six launches made more than three days ago: the next one passes both thresholds. */
	private void passTheThresholds() {
		// Count 6 becomes 7 on the next launch, meeting the launch threshold, and four days back
		// is past the three-day wait.
		rater().edit().putLong("launch_count", 6)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
	}

	/** Taps one of the prompt's buttons; the dialog hands the tap on through the main looper. */
	private static void answer(AlertDialog prompt, int button) {
		prompt.getButton(button).performClick();
		// The click handler runs only once the main looper is drained, so preferences and started
		// intents are read after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void asksOnceEnoughLaunchesAndDaysHavePassed() throws Exception {
		for (int launch = 1; launch <= 6; launch++) {
			assertNull(launchGame());
		}
		assertEquals(6, rater().getLong("launch_count", 0));
		// The seventh launch comes too soon
		assertNull(launchGame());
		// The seventh launch stored count 7 with a first launch of just now; setting the count
		// back to 6 and the date back exactly three days makes the next launch count 7 again, and
		// now is at or past the three-day mark.
		rater().edit().putLong("launch_count", 6)
				.putLong("date_firstlaunch", rater().getLong("date_firstlaunch", 0) - 3 * DAY).commit();
		AlertDialog prompt = launchGame();
		assertNotNull(prompt);
		assertTrue(prompt.isShowing());
	}

	@Test
	public void rateOpensTheMarketPageAndStopsAsking() throws Exception {
		passTheThresholds();
		answer(launchGame(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.dorrivel.game.nostalgic.puzzle",
				shadowOf(app).getNextStartedActivity().getDataString());
		passTheThresholds();
		// The Rate answer set the stop flag, so even past both thresholds no prompt appears.
		assertNull(launchGame());
	}

	@Test
	public void rateWithNoMarketAppOnlyLogs() throws Exception {
		passTheThresholds();
		AlertDialog prompt = launchGame();
		// From here an intent that nothing resolves makes startActivity throw
		// ActivityNotFoundException, which the Rate handler catches, so nothing is recorded as
		// started.
		shadowOf(app).checkActivities(true);
		answer(prompt, AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void laterCountsAnew() throws Exception {
		passTheThresholds();
		// Later sets the count to 0 and the first launch to now, so the next launch counts 1 and
		// is too soon.
		answer(launchGame(), AlertDialog.BUTTON_NEUTRAL);
		assertNull(launchGame());
		assertEquals(1, rater().getLong("launch_count", 0));
		passTheThresholds();
		assertNotNull(launchGame());
	}

	@Test
	public void noThanksNeverAsksAgain() throws Exception {
		passTheThresholds();
		answer(launchGame(), AlertDialog.BUTTON_NEGATIVE);
		passTheThresholds();
		assertNull(launchGame());
	}
}
