/*
 * Lays out and draws a grid of text cells in a fixed-size viewport, with a font and a color for
 * each cell indexed [row][col]. setData fixes column widths, wraps each cell by words and derives
 * row heights and offsets, which paint and the scrolling code then read. In mode 0, up and down
 * move a highlighted selected row and scroll to keep it visible; mode 2 scrolls by pixels and mode
 * 1 ignores keys.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TableView {
	public int selected = 0;
	private int rowCount = 0;
	private int colCount = 0;
	private int[] colWidths = null;
	private int[] rowHeights = null;
	private int[] colX = null;
	private int[] rowY = null;
	private String[][] cells = null;
	private String[][][] lines = null;
	
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int scrollX = 0;
	private int scrollY = 0;
	private int contentWidth = 0;
	private int contentHeight = 0;
	private int extra = 0;
	
	private Font[][] fonts;	
	private int[][] colors;
	
	private int selectionColor = 0x005500;
	private int lineSpacing = 2;
	private int cellPadding = 2;
	
	int mode = 0;
	private int scrollOffsetY = 0;
	
	public TableView(String[][] cells, Font[][] fonts, int[][] colors, int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.fonts = fonts;
		this.colors = colors;
		this.setData(cells);
	}
	
	/**
	 * cells needs at least one row, with every row as long as the first, and fonts must cover the
	 * same shape.
	 */
	public final void setData(String[][] cells) {
		this.cells = cells;
		rowCount = this.cells.length;
		colCount = this.cells[0].length;
		
		contentWidth = 0;
		contentHeight = 0;
		rowY = new int[rowCount];
		colX = new int[colCount];
		colWidths = new int[colCount];
		lines = new String[rowCount][][];
		// Each column gets an equal share of the view less padding; narrower columns keep their
		// natural width, and their surplus is split among the full ones. With a view of 228, two
		// columns and padding 2, the share is 110: widths 60 and 150 become 60 and 110 + 50 = 160,
		// then 64 and 164 with padding, filling 228.
		int defaultWidth = (viewWidth-(colCount*(cellPadding*2)))/colCount;
		int extraWidth = 0;
		int spreadColumns = 0;
		for(int col = 0; col < colCount; col++) {
			int width = 0;
			for(int row = 0; row < rowCount; row++) {
				width = Math.max(width, fonts[row][col].stringWidth(cells[row][col]));
			}
			if ( width < defaultWidth ) {
				colWidths[col] = width;
				extraWidth += defaultWidth-width;
			}
			else {
				colWidths[col] = defaultWidth;
				spreadColumns++;
			}
		}
		for(int col = 0; col < colCount; col++ ) {
			if (spreadColumns > 0 && extraWidth > 0 && colWidths[col] == defaultWidth) {
				colWidths[col] += (extraWidth/spreadColumns);
			}
			colX[col]=contentWidth;
			colWidths[col] += 2 * cellPadding;
			contentWidth += colWidths[col];
		}
		rowHeights = new int[rowCount];
		for(int row = 0; row < rowCount; row++) {
				lines[row] = new String[colCount][];
			for(int col = 0; col < colCount; col++) {
				// hücre metnini sütun genişliğine göre kelime kelime satırlara böl
				String text = cells[row][col];
				Font font = fonts[row][col];
				int maxWidth = colWidths[col] - 2 * cellPadding;
				int wordEnd = 0;
				int space = text.indexOf(' ');
				Vector wrapped = new Vector();
				StringBuffer buffer = new StringBuffer();
				String current = "";
				// Words are split on single spaces and empty words from repeated spaces are
				// skipped. A word that makes the line too wide starts a new line, and a single
				// word wider than the column stays alone on its line.
				while(wordEnd != -1) {
					int from = wordEnd == 0 ? wordEnd : wordEnd + 1;
					String word;
					if(space != -1) {
						word = text.substring(from, space);
					} else {
						word = text.substring(from);
					}
					wordEnd = space;
					space = text.indexOf(' ', wordEnd + 1);
					if(word.length() != 0) {
						if(buffer.length() > 0) {
							buffer.append(' ');
						}
						buffer.append(word);
						if(font.stringWidth(buffer.toString()) > maxWidth) {
							if(current.length() > 0) {
								wrapped.addElement(current);
							}
							buffer.setLength(0);
							buffer.append(word);
						}
						current = buffer.toString();
					}
				}
				if(current.length() > 0) {
					wrapped.addElement(current);
				}
				String[] wrappedLines = new String[wrapped.size()];
				wrapped.copyInto(wrappedLines);
				lines[row][col] = wrappedLines;
		    	// Row height is that of the tallest cell: n lines of font height plus spacing,
		    	// less one spacing. Two 16-pixel lines give 34, plus 4 padding makes 38; an empty
		    	// cell has no lines.
		    	rowHeights[row] = Math.max(rowHeights[row], (lines[row][col].length*(fonts[row][col].getHeight()+lineSpacing))-((lines[row][col].length > 0) ? lineSpacing : 0) );
			}
	    	rowHeights[row] += cellPadding * 2;
			rowY[row] = contentHeight;
			contentHeight += rowHeights[row];
		}
	}
	
	public final void paint(Graphics g) {
		
		g.setClip(0, 0, viewWidth, viewHeight);
		g.translate(-scrollX, -scrollY);
		if(mode == 2)
			g.translate(0, -scrollOffsetY);
		// Centres the content horizontally; every translation is undone at the end, so the
		// caller's origin is unchanged.
		g.translate((viewWidth-contentWidth)>>1, 0);
		g.setColor(0);
		g.fillRect(0, 0, contentWidth, contentHeight);
		int y = 0;
		for(int row = 0; row < rowCount; row++) {
			int x = 0;
			for(int col = 0; col < colCount; col++) {
				if(row == selected) {
					g.setColor(selectionColor);
					g.fillRect(x, y, colWidths[col], rowHeights[row]);
					g.setColor(colors[row][col]);
				}
				g.setColor(colors[row][col]);
				g.setFont(fonts[row][col]);
				for(int line = 0; line < lines[row][col].length; line++) {
					g.drawString(lines[row][col][line], x + cellPadding, y + cellPadding + line * ( fonts[row][col].getHeight() + lineSpacing ) , Graphics.LEFT | Graphics.TOP );
				}
				x += colWidths[col];
			}
			y += rowHeights[row];
		}
		g.translate(-((viewWidth-contentWidth)>>1), 0);
		if(mode == 2)
			g.translate(0, scrollOffsetY);
		g.translate(scrollX, scrollY);
	}
	
	public final void onKey(int gameAction) {
		switch(gameAction) {
			case Canvas.UP:
				moveSelection(-1);
				break;
			case Canvas.DOWN:
				moveSelection(1);
				break;
		}
	}
	
	/**
	 * Moves 25 pixels toward a selected row lying off-screen in the given direction, then clamps
	 * to the content; if the content is shorter than the view, the clamp gives 0.
	 */
	private boolean scrollRows(int direction) {
		boolean scrolled = false;
		if ( direction > 0 && rowY[selected] + rowHeights[selected]> scrollY + viewHeight) {
			scrollY += 25;
			scrolled = true;
		} else if ( direction < 0 && rowY[selected] < scrollY ) {
			scrollY -= 25;
			scrolled = true;
		}
		if(scrolled) {
			scrollX = Math.max(0, Math.min(scrollX, contentWidth-viewWidth));
			scrollY = Math.max(0, Math.min(scrollY, contentHeight-viewHeight));
		}
		return scrolled;
	}
	
	/**
	 * In mode 0 a press first scrolls if the selected row is not fully visible, and only otherwise
	 * moves the selection. In mode 2 the offset changes by 10 pixels and may run 30 pixels past
	 * the content: with content 300 and view 280, it stops at 50.
	 */
	private void moveSelection(int direction) {
		
		if(mode == 1)
			return;
		else if(mode == 2) {
			int newOffset = scrollOffsetY+(direction*10);
			if(newOffset >= 0 && (newOffset+viewHeight) <= (contentHeight+30)) {
				scrollOffsetY=newOffset;
			}
		} else if(!scrollRows(direction)) {
			int newSelected = selected+direction;
			if ( newSelected >= 0 && newSelected < rowCount ) {
				selected = newSelected;
				scrollRows(direction);
			}
		}
		
	}
}
