/*
 * Static drawing helpers for a MIDP GameCanvas: centred option lists over a background image,
 * word-wrapped message boxes, a pop-up menu, the soft-key command set or a painted button bar,
 * image loading and the 9x9 board. Each method reads the canvas size, its midlet.useColors flag,
 * its images and its cell data, and draws straight onto the Graphics it is given. Several methods
 * save the current colour and set it back at the end. drawBoard and drawCellBackground share one
 * cell geometry, 19 px columns and 20 px rows, plus one extra pixel after each thick block line.
 */
package sudoku.solver;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sudoku.utils.Log;
import sudoku.utils.TextUtils;

/*
 * Draws on screen.
 * 
 * It has all the drawing functions, plus some functions
 * to handle GameCanvas's command buttons.
 */

public class Painter {
	static public void drawOptionList(GameCanvas p, Graphics g, String[] s, int sel,
			Image img) {
		int i, y, item, offset, x, spacing;
		g.setFont(Fonts.plainSmall);
		int currColor = g.getColor();

		Font f = g.getFont();
		int fontHeight = f.getHeight();
		g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);

		g.setColor(255, 255, 255);

		y = 30;
		item = 0;
		offset = 0;
		x = 0;
		spacing = 21;
		// The first line starts at y 30, at 50 for up to five items, and at 20 for exactly eight
		// items. A single item starts near mid-screen. For example, with eight items the last line
		// is at 20 + 7*21 = 167.
		if (s.length < 5) {
			y = 50;
		} else if (s.length <= 5) {
			y = 50;
		}
		if (s.length == 8) {
			y = y-10;
		}
		if (s.length == 1) {
			y = p.getHeight()/2 - 8;
		}
		
		g.setColor(255, 255, 255);
		
		for(i = 0; i< s.length; i++) {
			String itemText = s[i];
			// Centring, for example: a canvas 176 wide and text 60 wide give x = 58 - 1 = 57.
			x = (p.getWidth() - f.stringWidth(itemText)) / 2 - 1;
			if (i != sel) {
				// In monochrome mode a black box goes behind each unselected item so its white
				// text stays readable over the image.
				if (!p.midlet.useColors) {
					int itemWidth = f.stringWidth(itemText);
					g.setColor(0, 0, 0);
	
					g.fillRect(x-2,
							y + offset + item * spacing,
							itemWidth + 2, fontHeight - 1);
					g.setColor(255, 255, 255);
				}
				g.setColor(255, 255, 255);
				g.drawString(itemText, x,
						y + offset + item * spacing,
						Graphics.TOP | Graphics.LEFT);
	
			} else {
				
				
				int itemWidth = f.stringWidth(itemText);
				int oldColor = g.getColor();
	
				if (sel > -1) {
					// The highlight bar runs 4 px left of the text and 2 px past its end. It is
					// blue with white text in colour mode, or white with black text in monochrome.
					if (p.midlet.useColors) {
						g.setColor(0,102,255);
					} else {
						g.setColor(255, 255, 255);
					}
					g.fillRect(
							x-4,
							y + offset + item * spacing
									,
							itemWidth + 6, fontHeight + 1);
				}
				
	
				if (p.midlet.useColors) {
					g.setColor(255, 255, 255);
				} else {
					g.setColor(0, 0, 0);
				}
				g.drawString(itemText, x,
						y + offset + item * spacing,
						Graphics.TOP | Graphics.LEFT);
	
				g.setColor(oldColor);
				}
			
			item++;
		}
		g.setColor(currColor);

	}
		/**
		 * Wraps msg into at most six lines held in s, where a null slot means the line is unused.
		 * Words that do not fit in six lines are dropped. The lines are drawn either as a blue
		 * pop-up in the centre or as a bordered box at the bottom right, 12 px above the bottom
		 * edge.
		 */
		static public void drawMessageBox(GameCanvas p, Graphics g, String msg, boolean popup) {
		String s[] = new String[6];
		int height =0;
		int width = p.getWidth();
		Vector words;
		/* split the message into words */
		words = TextUtils.split(msg, " ");
		/* each word goes on the current line, or on the next one if it does not fit */
		if (g.getFont().stringWidth(msg) > width - 30
				&& g.getFont().stringWidth(msg) < width + width/2) {
			// j keeps the current line so a word never goes back to an earlier one. An empty slot
			// always takes the word, even if that word alone is wider than the limit.
			for (int k=0,j=0; k < words.size(); k++) {
				for (int n = j; n < s.length; n++) {
					j = n;
					if (s[n] == null) {
						s[n] = words.elementAt(k) + " ";
						break;
					}
					if (g.getFont().stringWidth(
							s[n] + words.elementAt(k).toString()) < g.getFont().stringWidth(msg)/2+20) {
						s[n] = s[n] + words.elementAt(k) + " ";
						break;
					}
				}
			}
		} else {
		for (int k=0,j=0; k < words.size(); k++) {
			for (int n = j; n < s.length; n++) {
				j = n;
				if (s[n] == null) {
					s[n] = words.elementAt(k) + " ";
					break;
				}
				if (g.getFont().stringWidth(s[n] + words.elementAt(k).toString()) < width -6 ) {
					s[n] = s[n] + words.elementAt(k) + " ";
					break;
				}
			}
		}}
		/* a single wide line is broken up into narrower ones */
		if (s[1]==null && g.getFont().stringWidth(s[0]) > width/2+10 ) {
			s[0] = null;
			for (int k=0,j=0; k < words.size(); k++) {
				for (int n = j; n < s.length; n++) {
					j = n;
					if (s[n] == null) {
						s[n] = words.elementAt(k) + " ";
						break;
					}
					if (g.getFont().stringWidth(s[n] + words.elementAt(k).toString()) < width/2+3) {
						s[n] = s[n] + words.elementAt(k) + " ";
						break;
					}
				}
			}
		}
		// The box width becomes the widest line plus 3 px. The height is the number of lines times
		// (font height + 3).
		width = g.getFont().stringWidth(s[0]);
		if (s[1] != null)
			if (width < g.getFont().stringWidth(s[1]))
				width = g.getFont().stringWidth(s[1]);
		if (s[2] != null)
			if (s[2].compareTo("") != 0)
				if (width < g.getFont().stringWidth(s[2]))
					width = g.getFont().stringWidth(s[2]);
		if (s[3] != null)
			if (s[3].compareTo("") != 0)
				if (width < g.getFont().stringWidth(s[3]))
					width = g.getFont().stringWidth(s[3]);
		if (s[4] != null)
			if (s[4].compareTo("") != 0)
				if (width < g.getFont().stringWidth(s[4]))
					width = g.getFont().stringWidth(s[4]);
		if (s[5] != null)
			if (s[5].compareTo("") != 0)
				if (width < g.getFont().stringWidth(s[5]))
					width = g.getFont().stringWidth(s[5]);
		width += 3;

		/* count significant lines */
		int lineCount = 1;
		
		// The line count comes from the highest filled slot, because slots are filled in order.
		if (s[1] != null)
			lineCount = 2;
		if (s[2] != null)
			lineCount = 3;
		if (s[3] != null)
			lineCount = 4;
		if (s[4] != null)
			lineCount = 5;
		if (s[5] != null)
			lineCount = 6;
		/* now we got how many lines to draw, and the widest string is "width" */
		height = lineCount * (g.getFont().getHeight() + 3);

		/* Draw the message box */
		if (popup) {
			// Centres the box, then moves it up 12 px. Line n is drawn at ypos - 12 + n*(font
			// height + 3), plus a small extra offset.
			int xpos = (p.getWidth() / 2) - (width / 2);
			
			int ypos = (p.getHeight() / 2) - (height / 2);
		
		
			g.setColor(0,102,255);
			g.fillRect(xpos, ypos - 12 - 2, width - 1, height + 4);
			g.setColor(255,255,255);
			g.drawString(s[0], xpos + 3,
					ypos + 2 - 12, Graphics.TOP | Graphics.LEFT);
			if ((s[1] != null) && (s[1].compareTo("") != 0))
				g.drawString(s[1], xpos + 3,
						ypos - 12 + (g.getFont().getHeight() + 3) + 2,
						Graphics.TOP | Graphics.LEFT);
			if ((s[2] != null) && (s[2].compareTo("") != 0))
				g.drawString(s[2], xpos + 3,
						ypos - 12 + ((g.getFont().getHeight() + 3) * 2) + 2,
						Graphics.TOP | Graphics.LEFT);
			if ((s[3] != null) && (s[3].compareTo("") != 0))
				g.drawString(s[3], xpos + 3,
						ypos - 12 + ((g.getFont().getHeight() + 3) * 3) + 3,
						Graphics.TOP | Graphics.LEFT);
			if ((s[4] != null) && (s[4].compareTo("") != 0))
				g.drawString(s[4], xpos + 3,
						ypos - 12 + ((g.getFont().getHeight() + 3) * 4) + 4,
						Graphics.TOP | Graphics.LEFT);
			if ((s[5] != null) && (s[5].compareTo("") != 0))
				g.drawString(s[5], xpos + 3,
						ypos - 12 + ((g.getFont().getHeight() + 3) * 5) + 5,
						Graphics.TOP | Graphics.LEFT);
		} else {
			// The corner box is a black frame around a near-white fill. Only the first three lines
			// are drawn in this case.
			g.setColor(0, 0, 0);
			g.fillRect(p.getWidth() - width, p.getHeight()
					- height - 12, width, height);
			g.setColor(254, 254, 254);
			g.fillRect(p.getWidth() - width + 1, p.getHeight()
					- height + 1 - 12, width - 2, height - 2);
			g.setColor(0, 0, 0);
			g.drawString(s[0], p.getWidth() - width + 3, p.getHeight()
					- height + 2 - 12, Graphics.TOP | Graphics.LEFT);
			if ((s[1] != null) && (s[1].compareTo("") != 0))
				g.drawString(s[1], p.getWidth() - width + 3, p
						.getHeight()
						- height - 12 + (g.getFont().getHeight() + 3) + 2,
						Graphics.TOP | Graphics.LEFT);
			if ((s[2] != null) && (s[2].compareTo("") != 0))
				g.drawString(s[2], p.getWidth() - width + 3, p
						.getHeight()
						- height - 12 + ((g.getFont().getHeight() + 3) * 2) + 2,
						Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Draws a menu box at the bottom-left. Its width is the widest item plus 11. Its top is set so
	 * that each item gets height+4 px. For example, a 14 px font with 3 items gives a top of
	 * getHeight() - 54. Items step by height+3, starting 4 px below the top, and the selected one
	 * gets a dark-blue bar.
	 */
	static public void drawMenu(GameCanvas p, Graphics g, String[] menuText, int menuSelected) {
		int height = g.getFont().getHeight();
		int length = 0;
		for(int i=0; i<menuText.length; i++) {
			length = Math.max(length,g.getFont().stringWidth(menuText[i]));
		}
		length = length + 11;
		int menuTop = p.getHeight()-(height+4)*menuText.length;
		int textX = 6;
		int menuBottom = p.getHeight();
		g.setColor(153,153,153);
		g.fillRect(0,menuTop,length,menuBottom -menuTop);
		g.setColor(255,255,255);
		g.fillRect(1,menuTop + 1,length - 2,menuBottom -menuTop - 2);
		g.setColor(0,0,0);
		for(int i=0; i<menuText.length; i++) {
			if ( i == menuSelected ) {
				g.setColor(0,0,153);
				g.fillRect(textX-3, menuTop+4+(height+3)*i-2, length-6, height + 3);
				g.setColor(255,255,255);
				g.drawString(menuText[i],textX, menuTop+4+(height+3)*i, Graphics.TOP | Graphics.LEFT);
				g.setColor(0,0,0);
			} else {
				g.drawString(menuText[i],textX, menuTop+4+(height+3)*i, Graphics.TOP | Graphics.LEFT);
			}
		}
	
	}
	
	/**
	 * Removes all eight commands so that updateCommands can add a new set without leaving older
	 * ones behind.
	 */
	private static void clearCommands(GameCanvas canvas) {
		canvas.removeCommand(canvas.selectCommand);
		canvas.removeCommand(canvas.backCommand);
		canvas.removeCommand(canvas.exitCommand);
		canvas.removeCommand(canvas.yesCommand);
		canvas.removeCommand(canvas.noCommand);
		canvas.removeCommand(canvas.moreCommand);
		canvas.removeCommand(canvas.penCommand);
		canvas.removeCommand(canvas.pencilCommand);
	}
	
	
	/**
	 * When the canvas has soft keys, the button indexes are mapped to Commands and the method
	 * returns without drawing. On the right, 4 or 9 is no, 1 is pen, 2 is pencil, 5 is back and 7
	 * is exit. On the left, 0 is more (or select in GAME_MENU), 3 or 8 is yes and 6 is select.
	 * Otherwise it paints a bar with buttonImages[index] in each corner, and -1 means no button on
	 * that side.
	 */
	static public void updateCommands(GameCanvas p, Graphics g, int leftButton, int rightButton, int barStyle) {
		if (!p.isNoSoftKeys()) {
			// leftButton and rightButton are indexes into buttonImages
			clearCommands(p);
			if (rightButton == 4) p.addCommand(p.noCommand);
			if (rightButton == 1) p.addCommand(p.penCommand);
			if (rightButton == 2) p.addCommand(p.pencilCommand);
			if (rightButton == 9) p.addCommand(p.noCommand);
			if (rightButton == 5) p.addCommand(p.backCommand);
			if (rightButton == 7) p.addCommand(p.exitCommand);
			if (leftButton == 0) {
				if (p.gameState != GameCanvas.GAME_MENU) {
					p.addCommand(p.moreCommand);
				} else  if (p.gameState == GameCanvas.GAME_MENU) {
					p.addCommand(p.selectCommand);
				}
			}
			if (leftButton == 3) p.addCommand(p.yesCommand);
			if (leftButton == 8) p.addCommand(p.yesCommand);
			if (leftButton == 6) p.addCommand(p.selectCommand);
			return;
		}
		
        int currentColor = g.getColor();
        int barHeight = 0;

        // barStyle picks the bar colour and height. Any other value leaves the height at 0.
        if (barStyle == 1) {
            g.setColor(0, 156, 0xe8);
            barHeight = 11;
        } else if (barStyle == 0) {
            g.setColor(0x8a, 0, 0x8a);
            barHeight = 16;
        }

        int cHeight = p.getHeight();
		int cWidth = p.getWidth();

        // With a bar height of 0 the rectangle starts at the bottom edge, so no bar shows, but the
        // button images are still drawn.
        g.fillRect(0, cHeight - barHeight, cWidth + 1, cHeight);
        if (rightButton > -1)
        	g.drawImage(p.buttonImages[rightButton], cWidth
                - p.buttonImages[rightButton].getWidth(), cHeight
                - p.buttonImages[rightButton].getHeight(),
                Graphics.TOP | Graphics.LEFT);
        if (leftButton > -1)
       	g.drawImage(p.buttonImages[leftButton], 1, cHeight
                - p.buttonImages[leftButton].getHeight(),
                Graphics.TOP | Graphics.LEFT);

        g.setColor(currentColor);
	}

	/**
	 * Loads the image on every call, since it passes null to loadImage, then calls System.gc once
	 * the image is no longer needed.
	 */
	static public void drawSplash(Graphics g, String splashFile)
	{
		g.drawImage(loadImage(null, splashFile), 0, 0, Graphics.TOP | Graphics.LEFT);
		System.gc();
	}
	
	/**
	 * Returns img unchanged when it is not null. Otherwise it loads the resource s. On an
	 * IOException it logs the error and returns null. A caller can pass its own field back in to
	 * load the image only once.
	 */
	static public Image loadImage(Image img, String s)
	{
		if (img == null)
		try
		{
			img = Image.createImage(s);
		}
		catch(IOException ioe) {
			Log.error("Image IO exception " + ioe.toString());
		}
		return img;
	}

	/**
	 * Type 0 is pink (used for the selected cell), 1 is blue (marked cells) and 2 is pale (plain
	 * cells). In colour mode any other type keeps the current colour. Monochrome always uses
	 * white. Example: col 4, row 2 gives x = 76 + 1 + 1 = 78, a fill starting at 79, and y = 41.
	 */
	static public void drawCellBackground(GameCanvas p, Graphics g, int col,
			int row, int type) {
		int oldColor = g.getColor();
		if (p.midlet.useColors) {
			if (type == 0) {
				g.setColor(0xf5, 0xa2, 0xff);
			} else if (type == 1) {
				g.setColor(0x94, 0xdb, 0xff);
			} else if (type == 2) {
				g.setColor(0xee, 0xee, 0xfd);
			}
		} else {
			g.setColor(255, 255, 255);
		}
		int x = col * 19;
		int y = row * 20;
		x += col / 3 + 1; // one extra pixel for each thick block line
		y += 1;
		int endspace = 0;
		// The last row of each block is drawn 1 px shorter so its fill stops short of the thick
		// line below. Row 8 is the board edge, so it keeps the full height.
		if ((row + 1) % 3 == 0 && row != 8)
			endspace = 1;
		g.fillRect(x + 1, y, 18, 19 - endspace);
		g.setColor(oldColor);
	}

	/**
	 * Fills the background and draws the thin grid and the two-pixel block lines. It then paints
	 * each cell: pink for the selection, pale for the others, and blue for marked ones. Cells are
	 * read as cells[col + row*9].
	 */
	static public void drawBoard(GameCanvas p, Graphics g, int selCol, int selRow) {
        int oldColor = g.getColor();
        g.setColor(0, 156, 0xe8);
        g.fillRect(0, 0, p.getWidth(), p.getHeight() );
		int blockLineX[] = new int[3];
		int blockLineCount = 0;
		int row = 9;
		int col = 9;
		int xend = 173;
		int yend = 179;

		for (int i = 0; i <= col; i++) {
			// Line x = i*19 + i/3 + 1, so i=3 gives 58, i=6 gives 117 and i=9 gives 175. The last
			// value is past xend (173), so it is not drawn. Only the first two block lines are
			// stored in blockLineX.
			int l = i * 19 + i / 3
					;
			l++;

			if (i % 3 == 0 && i > 0 && l < p.getWidth() && blockLineCount < 2) {
				blockLineX[blockLineCount++] = l;
				g.setColor(0, 0, 153);
				g.drawLine(l, 1, l, yend);
				g.drawLine(l - 1, 1, l - 1, yend);
			} else {
				if (l < xend) {
					g.setColor(0, 156, 0xe8);
					g.drawLine(l, 0, l, yend);
				}
			}
		}

		for (int i = 0; i <= row; i++) {
			int l = i * 20;
			// The thick horizontal lines fall at y 60/59 and 120/119. For i=9, l = 180 is past
			// yend (179) and is skipped.
			if (i % 3 == 0 && i > 0 && i != row) {
				g.setColor(0, 0, 153);
				g.drawLine(1, l, xend + 3, l);
				g.drawLine(1, l - 1, xend + 3, l - 1);
			} else {
				if (l <= yend) {
					g.setColor(0, 156, 0xe8);
					g.drawLine(1, l, xend, l);
				}
			}
		}

		g.setColor(0, 0, 153);

		// The thick vertical lines are drawn again after the horizontal pass so that the thin row
		// lines do not cross them.
		for (int i = 0; i < 2; i++) {
			g.drawLine(blockLineX[i], 0, blockLineX[i], yend);
			g.drawLine(blockLineX[i] - 1, 0, blockLineX[i] - 1, yend);
		}

// Repaints the top pixel row in the background colour, over the ends of the block lines just drawn
// from y 0.
g.setColor(0, 156, 0xe8);
g.fillRect(0,0,xend,1);
		drawCellBackground(p,g,selCol, selRow,0);
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++) {
				int num = p.cells[i + j * 9].value;
				int ans = p.cells[i + j * 9].level;
				int cellWidth = 19;
				int digitOffset = 4;
				int cellX = i * cellWidth + i / 3;
				int cellY = j * 20;
				if (num == 0) {
					if (i != selCol || j != selRow) {
						drawCellBackground(p, g, i, j, 2);
					}
				} else {
					if (i != selCol || j != selRow) {
						drawCellBackground(p, g, i, j, 2);
					}
					// The digit image is drawn only when value equals level. It sits 5 px right of
					// and 4 px below the cell's corner.
					if (num == ans) {
						if ( (i != selCol || j != selRow) && p.cells[i + j * 9].marked) {
							drawCellBackground(p, g, i, j, 1);
						}
                        g.drawImage(p.numberImages[-1 + num], cellX
                                + digitOffset + 1, cellY + digitOffset,
                                Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		g.setColor(oldColor);
	}
}
