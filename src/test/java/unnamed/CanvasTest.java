/*
 * Drives the running MIDlet's canvas the way a user would, through Phone. Each test reuses the one
 * headless emulator and presses commands by label or sends key codes. It then reads the canvas's
 * private fields (mode, currentView, the text tables, scroll offsets) by reflection, or paints the
 * canvas to pixels. The emulator and the static City and PrayerStorage state persist across tests,
 * so any test that changes City.selected restores group 24 and refreshes in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The MIDlet started in the emulator and its canvas views. */
public class CanvasTest {
	/**
	 * Shared with RulesTest so both check the same six period names in the same order.
	 */
	private static final String[] PERIODS = RulesTest.PERIODS;
	private PrayerCanvas canvas;

	@Before
	public void start() throws Exception {
		// Phone.start launches the emulator only on the first call; later tests get the same
		// canvas and whatever state earlier tests left.
		canvas = Phone.start();
	}

	/** Which view the canvas shows: "qibla" or the name of the table view. */
	private String view() throws Exception {
		// Mode 0 is the compass; otherwise currentView is compared by reference with each view
		// field, and null comes back if none matches, which fails the caller's assert.
		if (Phone.number(canvas, "mode") == 0) {
			return "qibla";
		}
		Object current = Phone.get(canvas, "currentView");
		for (String name : new String[] { "todayView", "dayView", "menuView" }) {
			if (Phone.get(canvas, name) == current) {
				return name;
			}
		}
		return null;
	}

	private int scroll(String table) throws Exception {
		// Reads the vertical scroll offset from the TableView held in the named canvas field.
		return Phone.number(Phone.get(canvas, table), "scrollOffsetY");
	}

	private void key(int gameAction) {
		// Delivers a press with the key code the canvas maps to this game action; the digit tests
		// send raw key codes to keyReleased instead.
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	@Test
	public void startReadsTheDatabaseRestoresDefaultsAndShowsTheCanvas() throws Exception {
		// Each of the 81 cities has a group equal to its position, so position and group index
		// name the same city.
		assertEquals(81, City.cities.size());
		for (int i = 0; i < 81; i++) {
			assertEquals(i, ((City) City.cities.elementAt(i)).group);
		}
		assertEquals("Adana", City.cities.elementAt(0).toString());
		assertEquals("İstanbul", City.cities.elementAt(33).toString());
		assertEquals("Düzce", City.cities.elementAt(80).toString());
		assertEquals("Erzurum", City.selected.name);
		// These are the values the tests treat as defaults; RulesTest restores the same pair after
		// each of its tests.
		assertEquals(Long.MIN_VALUE, PrayerStorage.timeZoneOffset);
		assertEquals(2, PrayerStorage.dstMode);
		assertSame(canvas, Phone.current());
	}

	@Test
	public void nowViewShowsTheCurrentPeriod() throws Exception {
		Phone.press("Şimdi");
		assertEquals("todayView", view());
		// Expected values come from the same getTodayInfo call the view uses, so this checks how
		// they are copied into todayTexts; row 2 is only checked for its HH:MM form.
		DayInfo info = PrayerTimes.getInstance().getTodayInfo();
		String[][] texts = Phone.texts("todayTexts");
		assertEquals("Erzurum", texts[0][1]);
		assertEquals(info.name, texts[1][1]);
		assertTrue(Arrays.asList(PERIODS).contains(texts[1][1]));
		assertTrue(texts[2][1].matches("\\d\\d:\\d\\d"));
		assertEquals(info.startTime, texts[3][1]);
		assertEquals(info.extra, texts[4][1]);
		assertEquals(info.endTime, texts[5][1]);
		// Paints into an off-screen image; 0xff5555 is the colour the message asserts for the
		// period row.
		int[] pixels = Phone.paint(canvas);
		assertTrue("the period row is drawn in red", count(pixels, 0xff5555) > 0);
	}

	@Test
	public void allTimesListsTheSixTimesAndHighlightsThePeriod() throws Exception {
		Phone.press("Tüm Vakitler");
		assertEquals("dayView", view());
		String[][] texts = Phone.texts("dayTexts");
		for (int i = 0; i < 6; i++) {
			assertTrue(texts[i][0].startsWith(PERIODS[i]));
			assertTrue(texts[i][1].matches("\\d\\d:\\d\\d"));
			// Each time must be strictly later than the one before it in minutes of the day, so
			// all six fall in order within one day.
			assertTrue(i == 0 || Phone.minutes(texts[i - 1][1]) < Phone.minutes(texts[i][1]));
		}
		TableView table = (TableView) Phone.get(canvas, "dayView");
		int period = PrayerTimes.getInstance().getTodayInfo().kind;
		// The selected row starts on the kind of the current period.
		assertEquals(period, table.selected);
		// A down followed by an up must leave the scroll at 0 (all six rows fit) and leave the
		// selection on the period.
		key(Canvas.DOWN);
		key(Canvas.UP);
		assertEquals("the six rows fit the screen", 0, scroll("dayView"));
		assertEquals("scrolling keeps the period highlighted", period, table.selected);
	}

	@Test
	public void qiblaCompassTurnsNorthAwayFromTheQibla() throws Exception {
		// Group 33 is İstanbul, whose coordinates 41.01, 28.98 feed the reference bearing below.
		City.selected = City.get(33, 0);
		try {
			canvas.refresh();
			Phone.press("Kıble");
			assertEquals("qibla", view());
			// getQiblaAngle is in radians; it is converted to degrees and must match the
			// great-circle bearing within 1°.
			double qibla = Math.toDegrees(RulesTest.value(PrayerTimes.getQiblaAngle()));
			assertEquals(RulesTest.bearingToKaaba(41.01, 28.98), qibla, 1.0);

			// The red north arm points at minus the qibla angle, clockwise from the top.
			int[] pixels = Phone.paint(canvas);
			// Centre of the drawing area inset 3 pixels on each side; for a 176-pixel width, cx =
			// (176 − 6) / 2 + 3 = 88.
			int w = canvas.getWidth(), cx = (w - 6) / 2 + 3, cy = (canvas.getHeight() - 6) / 2 + 3;
			double sx = 0, sy = 0;
			int n = 0;
			for (int i = 0; i < pixels.length; i++) {
				// Summing the offset from the centre of every north-arm pixel gives the arm's mean
				// direction.
				if (pixels[i] == 0xdd0000) {
					sx += i % w - cx;
					sy += i / w - cy;
					n++;
				}
			}
			assertTrue(n > 50);
			// atan2(sx, −sy) measures clockwise from the top because screen y grows downward; an
			// arm pointing left gives atan2(−, 0) = −90, and (−90 + 360) % 360 = 270.
			double north = (Math.toDegrees(Math.atan2(sx, -sy)) + 360) % 360;
			// For a qibla of 150°, north must be drawn near 210°, within 5°.
			assertEquals(360 - qibla, north, 5.0);
			assertTrue("the kaaba marker is drawn", count(pixels, 0x44ff44) > 0);
		} finally {
			// Restores the default place even if an assert fails, because later tests expect it.
			City.selected = City.get(24, 0);
			canvas.refresh();
		}
	}

	@Test
	public void helpShowsTheShortcutsAndScrolls() throws Exception {
		Phone.press("Yardım");
		assertEquals("menuView", view());
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		// Help scrolls 10 pixels per press; three ups from 20 stop at 0 rather than going
		// negative.
		assertEquals(20, scroll("menuView"));
		key(Canvas.UP);
		key(Canvas.UP);
		key(Canvas.UP);
		assertEquals(0, scroll("menuView"));
	}

	@Test
	public void cycleStepsThroughTheViewsSkippingSettings() throws Exception {
		List<String> cycle = Arrays.asList("todayView", "dayView", "qibla", "menuView");
		// The first "#" leaves the start screen; after that, the "#" command and a released 1 key
		// alternate, and each must advance one step in the four-view cycle without opening
		// settings.
		Phone.press("#");
		for (int i = 0; i < 6; i++) {
			int from = cycle.indexOf(view());
			if (i % 2 == 0) {
				Phone.press("#");
			} else {
				canvas.keyReleased(Canvas.KEY_NUM1);
			}
			assertSame(canvas, Phone.current());
			// The modulo wraps menuView back to todayView.
			assertEquals(cycle.get((from + 1) % 4), view());
		}
	}

	@Test
	public void digitKeysFollowTheHelpNumbering() throws Exception {
		// Keys 2, 3, 4 and 6 open the four views; key 5 opens settings, so it is checked
		// separately and left with "Geri".
		int[] keys = { Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM6 };
		String[] views = { "todayView", "dayView", "qibla", "menuView" };
		for (int i = 0; i < keys.length; i++) {
			canvas.keyReleased(keys[i]);
			assertEquals(views[i], view());
		}
		canvas.keyReleased(Canvas.KEY_NUM5);
		// keyReleased does not wait for the display, unlike Phone.press, so the queued setCurrent
		// is flushed before checking the screen.
		Phone.settle();
		assertTrue(Phone.current() instanceof SettingsForm);
		Phone.press("Geri");
		assertSame(canvas, Phone.current());
	}

	@Test
	public void refreshTaskRecomputesWhenItWakes() throws Exception {
		Thread task = null;
		// Finds the thread whose current stack contains a RefreshTask frame; if several match, the
		// last one seen wins.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().equals(RefreshTask.class.getName())) {
					task = t;
				}
			}
		}
		assertTrue("RefreshTask runs", task != null);
		City.selected = City.get(34, 0);
		try {
			// Interrupting the task must make it recompute with the newly selected place; the loop
			// polls up to 100 × 50 ms, about 5 s.
			task.interrupt();
			for (int i = 0; i < 100 && !Phone.texts("todayTexts")[0][1].equals("İzmir"); i++) {
				Thread.sleep(50);
			}
			assertEquals("İzmir", Phone.texts("todayTexts")[0][1]);
		} finally {
			City.selected = City.get(24, 0);
			canvas.refresh();
		}
	}

	private static int count(int[] pixels, int color) {
		int n = 0;
		for (int p : pixels) {
			if (p == color) {
				n++;
			}
		}
		return n;
	}
}
