/*
 * Checks the menu started the way the launcher starts the app: its board-size and sound images
 * come from "game_settings", taps cycle and toggle them, and the values are saved back once the
 * menu pauses or stops. The link buttons are run against Robolectric's package manager, where
 * checkActivities(true) makes an intent with nothing to resolve it fail, so each fallback can be
 * reached in turn. Sounds records the clicks the menu plays.
 */
package com.dorrivel.game.nostalgic.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static final String SITE = "http://www.puzzle-studio.example/";

	private Sounds sounds;
	private Application app;

	@Before
	public void setUp() {
		sounds = new Sounds();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Shared with MainTest, which saves the board size here before starting a game.
	 */
	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences("game_settings", Context.MODE_PRIVATE);
	}

	/** Starts the app the way the launcher does: the activity of the manifest's MAIN/LAUNCHER. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		// The package manager resolves the manifest's launcher activity; its class is loaded by
		// name so the test runs whatever activity the manifest names.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(start, launcher).setup();
	}

	/** The drawable resource that a view's background was made from. */
	static int image(View view) {
		// Robolectric's drawable shadow records the resource id each drawable was created from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static void tap(Activity menu, int id) {
		menu.findViewById(id).performClick();
	}

	@Test
	public void startShowsTheSavedSettingsOrTheDefaults() throws Exception {
		Activity menu = launch().get();
		assertTrue(menu instanceof Menu);
		// With nothing saved, the defaults are size 3 and sound on.
		assertEquals(R.drawable.menu_board_size_3, image(menu.findViewById(R.id.board_size)));
		assertEquals(R.drawable.menu_sound_fx_on, image(menu.findViewById(R.id.soundfx)));

		settings().edit().putInt("BoardSize", 5).putBoolean("SoundFX", false).commit();
		menu = launch().get();
		assertEquals(R.drawable.menu_board_size_5, image(menu.findViewById(R.id.board_size)));
		assertEquals(R.drawable.menu_sound_fx_off, image(menu.findViewById(R.id.soundfx)));
	}

	@Test
	public void boardSizeCyclesAndTheGameReadsIt() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity menu = controller.get();
		// From the default 3, taps go 4, 5, 6, wrap to 3, then 4.
		int[] images = {R.drawable.menu_board_size_4, R.drawable.menu_board_size_5,
				R.drawable.menu_board_size_6, R.drawable.menu_board_size_3, R.drawable.menu_board_size_4};
		for (int expected : images) {
			tap(menu, R.id.board_size);
			assertEquals(expected, image(menu.findViewById(R.id.board_size)));
		}
		tap(menu, R.id.new_game);
		// Pausing writes the size the cycle ended on, 4.
		controller.pause();
		assertEquals(4, settings().getInt("BoardSize", 0));

		Intent game = shadowOf(app).getNextStartedActivity();
		Main main = Robolectric.buildActivity(Main.class, game).setup().get();
		// The game built from the started intent reads the saved size: 4 rows.
		assertEquals(4, MainTest.board(main).getChildCount());
	}

	@Test
	public void soundToggleClicksWhileOnAndIsSaved() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity menu = controller.get();
		tap(menu, R.id.soundfx);
		assertEquals(R.drawable.menu_sound_fx_off, image(menu.findViewById(R.id.soundfx)));
		tap(menu, R.id.board_size);
		tap(menu, R.id.soundfx);
		assertEquals(R.drawable.menu_sound_fx_on, image(menu.findViewById(R.id.soundfx)));
		tap(menu, R.id.board_size);
		// The click sounds for taps made while sound was on: the first toggle and the last size tap.
		assertEquals(Arrays.asList(R.raw.click, R.raw.click), sounds.played());

		tap(menu, R.id.soundfx);
		// Pausing and stopping saves the last toggle, sound off.
		controller.pause().stop();
		assertFalse(settings().getBoolean("SoundFX", true));
	}

	@Test
	public void newGameOpensTheGame() throws Exception {
		Activity menu = launch().get();
		tap(menu, R.id.new_game);
		assertEquals(Main.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void howToPlayShowsTheHelpText() throws Exception {
		Activity menu = launch().get();
		tap(menu, R.id.howtoplay);
		Intent help = shadowOf(app).getNextStartedActivity();
		assertEquals(HowtoPlay.class.getName(), help.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(HowtoPlay.class, help).setup().get();
		TextView text = screen.findViewById(R.id.help_instructions);
		assertEquals(app.getString(R.string.help_msg), text.getText().toString());
	}

	@Test
	public void moreAppsOpensTheMarketThenTheSiteThenNothing() throws Exception {
		Activity menu = launch().get();
		tap(menu, R.id.more_apps);
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market", market.getData().getScheme());
		// The market intent names its package, so only that app may handle it.
		assertEquals("com.android.vending", market.getPackage());

		// No market app, but a browser
		shadowOf(app).checkActivities(true);
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(SITE));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = shadowOf(app.getPackageManager())
				.addActivityIfNotPresent(new ComponentName("browser", "browser.View"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
		tap(menu, R.id.more_apps);
		assertEquals(Uri.parse(SITE), shadowOf(app).getNextStartedActivity().getData());

		// Neither: only logged
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(browser, "browser");
		tap(menu, R.id.more_apps);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void mobileSiteOpensTheBrowserOrOnlyLogs() throws Exception {
		Activity menu = launch().get();
		tap(menu, R.id.mobile_site);
		assertEquals(Uri.parse(SITE), shadowOf(app).getNextStartedActivity().getData());

		shadowOf(app).checkActivities(true);
		// Without a resolving browser the site link starts nothing.
		tap(menu, R.id.mobile_site);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void exitClosesTheMenuAndSavesTheSettings() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity menu = controller.get();
		tap(menu, R.id.board_size);
		tap(menu, R.id.exit_game);
		assertTrue(menu.isFinishing());
		// One size tap from the default 3 gives 4, saved as the menu is taken through pause, stop
		// and destroy.
		controller.pause().stop().destroy();
		assertEquals(4, settings().getInt("BoardSize", 0));
	}
}
