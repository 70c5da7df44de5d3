/*
 * Drives the game screen as a player would: startGame saves a board size in "game_settings",
 * starts the launcher activity, taps New Game and builds Main from the intent it started. Helpers
 * read the board's buttons row by row as numbers, where the cell count (9 on a 3x3 board) marks
 * the blank, and move the main looper clock in 100 ms steps. solution finds a shortest tap
 * sequence for a 3x3 board, so tests can win a game and then check the best time and move scores
 * that the game writes back when paused.
 */
package com.dorrivel.game.nostalgic.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Sounds sounds;

	@Before
	public void setUp() {
		// A new Sounds per test registers the create listener that collects each media player, so
		// played() lists only this test's sounds.
		sounds = new Sounds();
	}

	/** Saves the board size, starts the app from the launcher and taps New Game. */
	static ActivityController<Main> startGame(int size) throws Exception {
		// Also used by AppRaterTest, so every game start here also passes through the app's launch
		// counting.
		MenuTest.settings().edit().putInt("BoardSize", size).commit();
		MenuTest.launch().get().findViewById(R.id.new_game).performClick();
		Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(Main.class, game).setup();
	}

	static LinearLayout board(Activity main) {
		return main.findViewById(R.id.board);
	}

	/** The tiles, row by row: the board's rows share ids with the tiles, so they are walked. */
	private static List<Button> tiles(Activity main) {
		List<Button> tiles = new ArrayList<>();
		for (int row = 0; row < board(main).getChildCount(); row++) {
			ViewGroup line = (ViewGroup) board(main).getChildAt(row);
			for (int col = 0; col < line.getChildCount(); col++) {
				tiles.add((Button) line.getChildAt(col));
			}
		}
		return tiles;
	}

	private static int[] numbers(Activity main) {
		// Every tile's text is parsed as a number, the blank included.
		return tiles(main).stream().mapToInt(b -> Integer.parseInt(b.getText().toString())).toArray();
	}

	private static int blank(Activity main) {
		int[] cells = numbers(main);
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] == cells.length) {
				return i;
			}
		}
		throw new AssertionError("no blank");
	}

	private static String text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Lets the time pass in small steps, so that the clock ticks on time; a clock that shows whole
	 * seconds is read half-way between two.
	 */
	private static void idle(int millis) {
		for (int step = 0; step < millis; step += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The cells to tap, each beside the blank, that order a 3x3 board: a breadth-first search. */
	private static List<Integer> solution(int[] cells) {
		// The state key is the digits joined, which works only for 3x3 where every number is one
		// digit and the blank is '9'.
		StringBuilder start = new StringBuilder();
		for (int cell : cells) {
			start.append(cell);
		}
		// Maps each reached state to the state it came from; the start maps to "", which ends the
		// walk back below.
		Map<String, String> parent = new HashMap<>();
		ArrayDeque<String> queue = new ArrayDeque<>();
		parent.put(start.toString(), "");
		queue.add(start.toString());
		// Stops once the ordered state is reached; if that state cannot be reached the queue
		// empties and remove throws NoSuchElementException.
		while (!parent.containsKey("123456789")) {
			String state = queue.remove();
			int blank = state.indexOf('9');
			// Up and down are 3 cells away, and left or right only when the blank is not on that
			// edge; -1 and cells off the board are dropped by the range check. Example: blank 3
			// gives 0, 6, -1 and 4.
			for (int next : new int[] {blank - 3, blank + 3, blank % 3 > 0 ? blank - 1 : -1,
					blank % 3 < 2 ? blank + 1 : -1}) {
				if (next >= 0 && next < 9) {
					char[] moved = state.toCharArray();
					// Swapping the blank with a neighbour is the state that tapping that neighbour
					// would give.
					moved[blank] = moved[next];
					moved[next] = '9';
					// putIfAbsent returns null only for a new state, so each state is queued once
					// and first reached by a shortest path.
					if (parent.putIfAbsent(new String(moved), state) == null) {
						queue.add(new String(moved));
					}
				}
			}
		}
		List<Integer> taps = new ArrayList<>();
		// Each state's blank position is the cell tapped to reach it from its parent; inserting at
		// the front puts the taps in play order.
		for (String state = "123456789"; !parent.get(state).isEmpty(); state = parent.get(state)) {
			taps.add(0, state.indexOf('9'));
		}
		return taps;
	}

	/** Orders a 3x3 board by tapping its tiles, and returns the number of taps. */
	private static int solve(Activity main) {
		List<Integer> taps = solution(numbers(main));
		for (int cell : taps) {
			tiles(main).get(cell).performClick();
		}
		return taps.size();
	}

	@Test
	public void startShowsAShuffledBoardOfTheSavedSizeWithItsBests() throws Exception {
		// 61000 ms is shown as 01:01; the size-3 time is saved too, so only the bests of the
		// board's own size may be shown.
		MenuTest.settings().edit().putInt("GameTimeScore4", 61000).putInt("GameMoveScore4", 77)
				.putInt("GameTimeScore3", 5000).commit();
		Main main = startGame(4).get();
		assertEquals(4, board(main).getChildCount());
		int[] cells = numbers(main);
		int[] sorted = cells.clone();
		Arrays.sort(sorted);
		int[] ordered = new int[16];
		Arrays.setAll(ordered, i -> i + 1);
		assertArrayEquals(ordered, sorted);
		assertFalse(Arrays.equals(ordered, cells));
		assertEquals("Best Time:\n01:01", text(main, R.id.scoretime));
		assertEquals("Best Move:\n77  moves", text(main, R.id.scoremove));
		assertEquals("00:00", text(main, R.id.chronometer));
		Typeface font = ((TextView) main.findViewById(R.id.scoretime)).getTypeface();
		assertNotEquals(Typeface.DEFAULT, font);
		for (TextView view : new TextView[] {tiles(main).get(0), main.findViewById(R.id.pause),
				main.findViewById(R.id.chronometer), main.findViewById(R.id.scoremoves)}) {
			assertEquals(font, view.getTypeface());
		}
		// One game start counts as one launch in the rating preferences.
		assertEquals(1, RuntimeEnvironment.getApplication()
				.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));
	}

	@Test
	public void tapBesideTheBlankSlidesWithAClickAndElsewhereBoings() throws Exception {
		Main main = startGame(3).get();
		// Drains the New Game click so the list below holds only this test's sounds.
		sounds.played(); // the menu's click for New Game
		int blank = blank(main);
		// The cell left of the blank, or right of it when the blank is in the first column;
		// example: blank 3 gives 4.
		int beside = blank % 3 > 0 ? blank - 1 : blank + 1;
		int[] before = numbers(main);
		tiles(main).get(beside).performClick();
		int[] after = numbers(main);
		assertEquals(before[beside], after[blank]);
		assertEquals(9, after[beside]);
		assertEquals("1 moves", text(main, R.id.scoremoves));

		// The blank itself, then a cell in neither the blank's row nor its column
		int off = (beside / 3 + 1) % 3 * 3 + (beside + 1) % 3;
		for (int cell : new int[] {beside, off}) {
			tiles(main).get(cell).performClick();
			assertArrayEquals(after, numbers(main));
		}
		// One click for the slide and one boing for each of the two refused taps.
		assertEquals(Arrays.asList(R.raw.click, R.raw.boing, R.raw.boing), sounds.played());
	}

	/** Taps a cell in the blank's row or column of a 4x4 board, and checks the tiles between. */
	private static int slide(Activity main, int tapped) {
		int blank = blank(main);
		// Steps of 1 along a row or 4 along a column, signed toward the tapped cell.
		int step = (tapped / 4 == blank / 4 ? 1 : 4) * (tapped > blank ? 1 : -1);
		int[] expected = numbers(main);
		int[] before = expected.clone();
		// Each cell from the blank toward the tapped one takes the tile one step further on, then
		// the tapped cell becomes the blank. Example: blank 0, tapped 2 gives cells 0 and 1 the
		// old tiles 1 and 2.
		for (int cell = blank; cell != tapped; cell += step) {
			expected[cell] = before[cell + step];
		}
		expected[tapped] = 16;
		tiles(main).get(tapped).performClick();
		assertArrayEquals(expected, numbers(main));
		// The number of tiles moved, which is how many moves one tap counts.
		return (tapped - blank) / step;
	}

	@Test
	public void aTapAlongTheRowOrColumnShiftsEveryTileBetween() throws Exception {
		Main main = startGame(4).get();
		int moves = 0;
		for (int step : new int[] {1, 4}) {
			int blank = blank(main);
			// A cell two away along the row (step 1) or column (step 4), forward when the blank's
			// column or row index is under 2 so it stays on the board; example: blank 5 on the row
			// pass gives 7.
			int far = blank + ((step == 1 ? blank % 4 : blank / 4) < 2 ? 2 : -2) * step;
			// There and back: both directions of the row, then of the column
			moves += slide(main, far) + slide(main, blank);
			assertEquals(moves + " moves", text(main, R.id.scoremoves));
		}
		assertEquals(8, moves);
	}

	@Test
	public void pauseStopsTheClockAndTheTilesUntilContinue() throws Exception {
		Main main = startGame(3).get();
		// 5.5 seconds show as 00:05.
		idle(5500);
		assertEquals("00:05", text(main, R.id.chronometer));
		View pause = main.findViewById(R.id.pause);
		pause.performClick();
		assertEquals(R.drawable.menu_continue, MenuTest.image(pause));
		idle(10000);
		assertEquals("00:05", text(main, R.id.chronometer));
		sounds.played();
		int[] board = numbers(main);
		int blank = blank(main);
		// A tile beside the blank neither moves nor plays a sound while paused.
		tiles(main).get(blank % 3 > 0 ? blank - 1 : blank + 1).performClick();
		assertArrayEquals(board, numbers(main));
		assertTrue(sounds.played().isEmpty());

		pause.performClick();
		assertEquals(R.drawable.menu_pause, MenuTest.image(pause));
		idle(3500);
		// The half second before the pause is not carried on: 5 seconds shown plus 3.5 seconds run
		// gives 00:08.
		assertEquals("00:08", text(main, R.id.chronometer));
	}

	@Test
	public void exitClosesTheGame() throws Exception {
		Main main = startGame(3).get();
		main.findViewById(R.id.exit).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void orderingTheBoardWinsAndKeepsTheBests() throws Exception {
		ActivityController<Main> controller = startGame(3);
		Main main = controller.get();
		idle(65500);
		int moves = solve(main);
		assertEquals("Congratulations!\nPUZZLE COMPLETED", ShadowToast.getTextOfLatestToast());
		idle(5000);
		// The clock stopped at the win: 65.5 seconds of play show as 01:05, and 5 more seconds
		// change nothing.
		assertEquals("01:05", text(main, R.id.chronometer));
		assertTrue(sounds.played().contains(R.raw.clap));
		ViewGroup menus = main.findViewById(R.id.gamemenus);
		// After a win Pause and Exit are hidden and the menu bar's third and fourth children show
		// Play Again and Exit.
		assertEquals(View.GONE, main.findViewById(R.id.pause).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.exit).getVisibility());
		assertEquals(R.drawable.menu_play_again,
				MenuTest.image(menus.getChildAt(2)));
		assertEquals(R.drawable.menu_exit,
				MenuTest.image(menus.getChildAt(3)));
		assertEquals("Best Time:\n01:05", text(main, R.id.scoretime));
		assertEquals("Best Move:\n" + moves + "  moves", text(main, R.id.scoremove));
		controller.pause();
		// The bests are written on pause, in whole seconds: 65.5 seconds are kept as 65000 ms.
		assertEquals(65000, MenuTest.settings().getInt("GameTimeScore3", 0));
		assertEquals(moves, MenuTest.settings().getInt("GameMoveScore3", 0));
	}

	@Test
	public void onlyALowerTimeOrMoveCountReplacesTheBestOfThatSize() throws Exception {
		// The saved move best of 1 cannot be beaten, the time best of 900000 can, and the size-4
		// best must stay untouched.
		MenuTest.settings().edit().putInt("GameTimeScore3", 900000).putInt("GameMoveScore3", 1)
				.putInt("GameTimeScore4", 1000).commit();
		ActivityController<Main> controller = startGame(3);
		idle(2500);
		solve(controller.get());
		controller.pause();
		// 2.5 seconds of play are kept as 2000 ms, below the old 900000.
		assertEquals(2000, MenuTest.settings().getInt("GameTimeScore3", 0));
		assertEquals(1, MenuTest.settings().getInt("GameMoveScore3", 0));
		assertEquals(1000, MenuTest.settings().getInt("GameTimeScore4", 0));
	}

	@Test
	public void playAgainRestartsWithANewShuffle() throws Exception {
		Main main = startGame(3).get();
		solve(main);
		ViewGroup menus = main.findViewById(R.id.gamemenus);
		menus.getChildAt(2).performClick();
		// Play Again finishes this screen and starts a fresh Main.
		assertTrue(main.isFinishing());
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Main.class.getName(), again.getComponent().getClassName());
		Main next = Robolectric.buildActivity(Main.class, again).setup().get();
		assertFalse(Arrays.equals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9}, numbers(next)));
		assertEquals("00:00", text(next, R.id.chronometer));
	}
}
