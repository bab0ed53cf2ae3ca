/*
 * Robolectric tests that start Main, take the GameView that is the first child of its game layout,
 * and drive it with touch and key events sent through the activity. Checks read GameView's private
 * fields by reflection (screen number, flags, the tile grid, the registered touch rectangles)
 * rather than pixels. Screen changes come with time, so tests poll with waitFor before tapping.
 * Tests needing a known grid overwrite the view's blocks array in place with setBlocks.
 */
package sylezo.android.games.backtooriginal2;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives Main as its host starts it and as a player does, with taps and keys sent to the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	private ActivityController<Main> controller;
	private Main main;
	/**
	 * Every reflective read goes to this instance, so it is fetched again whenever launch runs.
	 */
	private GameView view;

	@Before
	public void launch()
	{
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		view = (GameView) ((LinearLayout) main.findViewById(R.id.gameLayout)).getChildAt(0);
	}

	@After
	public void stopTimer() throws Exception
	{
		// Most tests leave the activity running, so its animation timer is cancelled here.
		((Timer) get("animTimer")).cancel();
	}

	@Test
	public void launchShowsGameViewBannerAndLogoScreen() throws Exception
	{
		assertNotNull(view);
		LinearLayout ads = (LinearLayout) main.findViewById(R.id.adsLayout);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertEquals(Constants.LOGOSCREEN, get("screenNo"));
		Timer timer = (Timer) get("animTimer");
		// Timer.schedule on a cancelled Timer throws IllegalStateException, so reaching the catch
		// proves destroy cancelled the timer; the later cancel in stopTimer is harmless on a
		// cancelled timer.
		controller.pause().stop().destroy();
		try
		{
			timer.schedule(new TimerTask()
			{
				public void run() {}
			}, 0);
			fail("animation timer still running after destroy");
		}
		catch (IllegalStateException e) {}
	}

	@Test
	public void logoScreenGivesWayToMainScreenAfterTwoSeconds() throws Exception
	{
		// 1500 ms is short of the two-second switch, so the logo must still show; waitFor then
		// allows up to five more seconds.
		Thread.sleep(1500);
		assertEquals(Constants.LOGOSCREEN, get("screenNo"));
		waitFor("screenNo", Constants.MAINSCREEN);
	}

	@Test
	public void firstTapOnMainScreenOnlyRevealsSizeButtons() throws Exception
	{
		waitFor("screenNo", Constants.MAINSCREEN);
		// No size button is registered yet, so its slot is still null.
		assertNull(systemTouch(0));
		tap(160, 240); // where the 3x3 button will be
		assertEquals(Constants.MAINSCREEN, get("screenNo"));
		assertEquals(true, get("touched"));
		assertNotNull(systemTouch(0));
		assertNotNull(systemTouch(1));
	}

	@Test
	public void sizeButtonsStartSolvableShufflesOfThatSize() throws Exception
	{
		startGame(0);
		assertSolvableShuffle(3);
		// The first activity's timer is cancelled before launch replaces controller, main and
		// view; the @After method then cancels the second one.
		stopTimer();
		launch();
		startGame(1);
		assertSolvableShuffle(5);
	}

	@Test
	public void tapSlidesOnlyATileNextToTheEmptyCell() throws Exception
	{
		startGame(0);
		// Read once: the checks rely on the view moving tiles within this same array.
		int[][] blocks = blocks();
		// Cells are row-major, so tile 1 is (0,1), 3 is (1,0), 5 is (1,2) and 7 is (2,1).
		for (int tile : new int[] {1, 3, 5, 7}) // above, left, right and below the empty centre
		{
			// Reset on each pass so every tap starts with the empty cell in the centre.
			setBlocks(4, 1, 2, 3, 0, 5, 6, 7, 8);
			int value = blocks[tile / 3][tile % 3];
			tap(tileArea(tile));
			assertEquals("tile " + tile, value, blocks[1][1]);
			assertEquals("tile " + tile, 0, blocks[tile / 3][tile % 3]);
		}
		setBlocks(4, 1, 2, 3, 0, 5, 6, 7, 8);
		tap(tileArea(0)); // a corner, not next to the centre
		assertArrayEquals(new int[][] {{4, 1, 2}, {3, 0, 5}, {6, 7, 8}}, blocks);
	}

	@Test
	public void completingMoveWinsAndNextTapReshufflesSameSize() throws Exception
	{
		startGame(1);
		// Tapping cell 0 slides tile 1 into the empty cell 1, leaving 0, 1, 2 ... 24 in order,
		// which is the solved grid.
		setBlocks(1, 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24);
		tap(tileArea(0));
		assertEquals(true, get("gameEnd"));
		tap(tileArea(0));
		assertEquals(false, get("gameEnd"));
		assertEquals(Constants.GAMESCREEN, get("screenNo"));
		assertSolvableShuffle(5);
	}

	@Test
	public void reshuffleButtonGivesANewShuffle() throws Exception
	{
		startGame(0);
		setBlocks(1, 2, 0, 3, 4, 5, 6, 7, 8);
		tap(systemTouch(0));
		assertFalse(Arrays.deepEquals(new int[][] {{1, 2, 0}, {3, 4, 5}, {6, 7, 8}}, blocks()));
		assertSolvableShuffle(3);
	}

	@Test
	public void quitMenuResumesOrLeavesToMainScreen() throws Exception
	{
		startGame(0);
		tap(systemTouch(1));
		assertEquals(true, get("quitMenu"));
		tap(systemTouch(1));
		assertEquals(false, get("quitMenu"));
		assertEquals(Constants.GAMESCREEN, get("screenNo"));
		tap(systemTouch(1));
		tap(systemTouch(0));
		assertEquals(Constants.MAINSCREEN, get("screenNo"));
		assertEquals(false, get("touched"));
	}

	@Test
	public void hintPreviewGrowsToFullStepAndAnyTapClosesIt() throws Exception
	{
		startGame(0);
		setBlocks(4, 1, 2, 3, 0, 5, 6, 7, 8);
		tap(systemTouch(2));
		// Slot 2 starts the preview; the extra 300 ms shows zoomSpeed holds at 5 rather than
		// passing it.
		waitFor("zoomSpeed", 5);
		Thread.sleep(300);
		assertEquals(5, get("zoomSpeed"));
		// Tile 1 sits next to the empty centre, yet this tap only closes the preview, so the grid
		// stays unchanged.
		tap(tileArea(1));
		assertEquals(0, get("zoomSpeed"));
		assertArrayEquals(new int[][] {{4, 1, 2}, {3, 0, 5}, {6, 7, 8}}, blocks());
	}

	@Test
	public void backKeyEndsTheProcessWithStatusZero()
	{
		// Allows every permission but turns System.exit into a SecurityException that carries the
		// status, so the test process keeps running.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission permission) {}

			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("no exit");
		}
		catch (SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			System.setSecurityManager(null);
		}
	}

	private void startGame(int sizeButton) throws Exception
	{
		waitFor("screenNo", Constants.MAINSCREEN);
		// The first tap on the main screen only reveals the size buttons.
		tap(0, 0);
		tap(systemTouch(sizeButton));
		assertEquals(Constants.GAMESCREEN, get("screenNo"));
	}

	/**
	 * Every tile once; slides from the solved grid keep the permutation's parity equal to that of
	 * the empty cell's distance from the top left. Not solved, so the shuffle moved something.
	 */
	private void assertSolvableShuffle(int size) throws Exception
	{
		int[][] blocks = blocks();
		assertEquals(size, blocks.length);
		int[] cells = new int[size * size];
		boolean[] seen = new boolean[size * size];
		int distance = 0;
		for (int v = 0; v < size; v++)
		{
			for (int h = 0; h < size; h++)
			{
				cells[v * size + h] = blocks[v][h];
				// A repeated value would fail here before parity is checked.
				assertFalse(seen[blocks[v][h]]);
				seen[blocks[v][h]] = true;
				if (blocks[v][h] == 0) distance = v + h;
			}
		}
		int inversions = 0;
		boolean solved = true;
		for (int i = 0; i < cells.length; i++)
		{
			solved &= cells[i] == i;
			for (int j = i + 1; j < cells.length; j++)
			{
				if (cells[i] > cells[j]) inversions++;
			}
		}
		// Example: the solved grid has 0 inversions and distance 0; sliding tile 1 left gives 1,
		// 0, 2 ... with 1 inversion and distance 1, both odd.
		assertEquals(distance % 2, inversions % 2);
		assertFalse(solved);
	}

	private void tap(int x, int y)
	{
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void tap(Rect area)
	{
		tap(area.centerX(), area.centerY());
	}

	private Rect systemTouch(int slot) throws Exception
	{
		return ((Rect[]) get("registeredSystemTouch"))[slot];
	}

	private Rect tileArea(int tile) throws Exception
	{
		return ((Rect[]) get("registeredTouch"))[tile];
	}

	private int[][] blocks() throws Exception
	{
		return (int[][]) get("blocks");
	}

	private void setBlocks(int... tiles) throws Exception
	{
		int[][] blocks = blocks();
		for (int i = 0; i < tiles.length; i++)
		{
			// Row i / length, column i % length, so the grid is taken as square; fewer values
			// leave later cells untouched.
			blocks[i / blocks.length][i % blocks.length] = tiles[i];
		}
	}

	private void waitFor(String field, Object value) throws Exception
	{
		// At most 50 polls of 100 ms, about five seconds, before the final assert reports the last
		// value.
		for (int i = 0; i < 50 && !value.equals(get(field)); i++)
		{
			Thread.sleep(100);
		}
		assertEquals(value, get(field));
	}

	private Object get(String name) throws Exception
	{
		// Only fields declared in GameView itself are found; any other name throws
		// NoSuchFieldException.
		Field field = GameView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(view);
	}
}
