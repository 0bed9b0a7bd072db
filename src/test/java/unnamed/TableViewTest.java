/*
 * Builds TableViews directly, with one white cell per row in the default font, and reads their
 * private lines, rowHeights and scroll fields by reflection. Phone.start runs first so the MIDP
 * classes have the emulator behind them. One test checks word wrapping. The other checks that up
 * and down move the selection by default, do nothing to it in mode 1, and scroll in steps of 10 in
 * mode 2.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

/** TableView's word wrapping and its three ways of answering up and down. */
public class TableViewTest {
	private Font font;

	@Before
	public void start() throws Exception {
		Phone.start();
		font = Font.getDefaultFont();
	}

	private TableView table(String[] rows, int width, int height) {
		String[][] cells = new String[rows.length][];
		Font[][] fonts = new Font[rows.length][];
		int[][] colors = new int[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			cells[i] = new String[] { rows[i] };
			fonts[i] = new Font[] { font };
			colors[i] = new int[] { 0xffffff };
		}
		return new TableView(cells, fonts, colors, width, height);
	}

	@Test
	public void cellsWrapAtWordsWithinTheColumn() throws Exception {
		// The doubled space must collapse, and the column fits "dört beş" plus 8 pixels.
		String text = "bir iki  üç dört beş altı yedi";
		String wide = "çokuzunbirkelimeçokuzunbirkelime";
		int width = font.stringWidth("dört beş") + 8;
		TableView table = table(new String[] { text, " ", "", wide }, width, 400);
		String[][][] lines = (String[][][]) Phone.get(table, "lines");
		StringBuffer joined = new StringBuffer();
		for (String line : lines[0][0]) {
			assertTrue(line, font.stringWidth(line) <= width);
			joined.append(joined.length() > 0 ? " " : "").append(line);
		}
		assertTrue(lines[0][0].length > 2);
		assertEquals("bir iki üç dört beş altı yedi", joined.toString());
		// A single-space cell keeps one line " ", an empty cell has no lines, and a word wider
		// than the column is not broken.
		assertArrayEquals(new String[] { " " }, lines[1][0]);
		assertEquals(0, lines[2][0].length);
		assertArrayEquals("a word wider than the column stays whole", new String[] { wide }, lines[3][0]);
		int[] heights = (int[]) Phone.get(table, "rowHeights");
		int h = font.getHeight();
		// Row height is lines × (font height + 2) − 2 + 4: three lines of a 16-pixel font give 3 ×
		// 18 − 2 + 4 = 56, and an empty cell gives 4.
		assertEquals(lines[0][0].length * (h + 2) - 2 + 4, heights[0]);
		assertEquals(h + 4, heights[1]);
		assertEquals(4, heights[2]);
	}

	@Test
	public void upAndDownFollowTheMode() throws Exception {
		String[] rows = new String[12];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = "satır " + i;
		}
		// A one-line row is font height + 4, and the view holds three such rows.
		int rowHeight = font.getHeight() + 4;
		TableView table = table(rows, 100, rowHeight * 3);

		for (int i = 0; i < 2; i++) {
			table.onKey(Canvas.DOWN);
		}
		assertEquals(2, table.selected);
		assertEquals("no scroll while the row is in view", 0, Phone.number(table, "scrollY"));
		table.onKey(Canvas.DOWN);
		assertEquals(3, table.selected);
		assertEquals(25, Phone.number(table, "scrollY"));
		for (int i = 0; i < 20; i++) {
			table.onKey(Canvas.DOWN);
		}
		assertEquals(11, table.selected);
		// On the last of 12 rows, scrolling by 9 rows shows rows 9 to 11.
		assertEquals(rowHeight * 9, Phone.number(table, "scrollY"));
		for (int i = 0; i < 40; i++) {
			table.onKey(Canvas.UP);
		}
		assertEquals(0, table.selected);
		assertEquals(0, Phone.number(table, "scrollY"));

		// Mode 1 leaves the selection where it is.
		table.mode = 1;
		table.onKey(Canvas.DOWN);
		assertEquals(0, table.selected);

		table.mode = 2;
		// In mode 2, up at the top keeps the offset at 0.
		table.onKey(Canvas.UP);
		assertEquals(0, Phone.number(table, "scrollOffsetY"));
		for (int i = 0; i < 100; i++) {
			table.onKey(Canvas.DOWN);
		}
		int last = Phone.number(table, "scrollOffsetY");
		assertEquals(0, last % 10);
		// Down stops at the last 10-pixel step whose view stays within the content height plus 30;
		// one more step would pass it.
		assertTrue(last + rowHeight * 3 <= rowHeight * 12 + 30 && last + 10 + rowHeight * 3 > rowHeight * 12 + 30);
		// Scrolling in mode 2 does not move the selection.
		assertEquals(0, table.selected);
	}
}
