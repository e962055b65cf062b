/*
 * Runs the sudoku screen as a state machine: gameState holds one of the screen constants, key
 * presses and soft-key commands change it and the board fields, and paint redraws whatever screen
 * the current state names. The 81 CellState entries in cells hold what the user entered, and
 * marked cells are the givens that solvePuzzle copies into a Board and that revertBoard keeps.
 * Long tasks such as solving first set a message state and force a repaint with serviceRepaints,
 * then do the work on the calling thread and restore BOARD. The constructor runs initBoard so
 * cells are filled before any key or paint reaches them.
 */
package sudoku.solver;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sudoku.board.Board;
import sudoku.board.CellState;
import sudoku.utils.Log;

public class GameCanvas
	extends BaseCanvas
	implements CommandListener
{

	/**
	 * Screen states stored in gameState; paint and commandAction branch on these values, so each
	 * must stay distinct.
	 */
	public static final int SPLASH = 100;
	public static final int MAIN_MENU = 150;

	public static final int BOARD = 300;
	public static final int EXIT = 199;
	public static final int SAVE_CONFIRM = 399;

	public static final int REVERT_CONFIRM = 330;
	public static final int CREATE_GRID = 250;
	public static final int GAME_MENU = 320;

	/**
	 * Message states that solvePuzzle and showSolution hold for two seconds through sleep before
	 * returning to BOARD.
	 */
	public static final int INCORRECT_BOARD = 315;
	public static final int CANT_SOLVE = 316;
	public static final int SEVERAL_SOLUTIONS = 317;
	public static final int NOT_ENOUGH_NUMBERS = 318;
	public static final int SOLUTION_WRITTEN = 319;

	public static final int SOLVING_PUZZLE = 313;

	private final Display display;

	/**
	 * Set by cleanUp; paint has no branch for it, so after shutdown only the white background is
	 * drawn.
	 */
	private final static int TSTATE_SHUTDOWN = 997;
	public final SudokuSolver midlet;
	/**
	 * Starts at 0, which matches no screen constant, so paint draws only the white background
	 * until a state is assigned.
	 */
	public int gameState = 0;

	/**
	 * Main menu labels; activateMainMenuItem dispatches on the label text, so the labels double as
	 * action keys.
	 */
	public Vector menuItems = new Vector(7);
	public int menuIndex = 0;

	public Vector gameMenuItems = new Vector(5);
	public int gameMenuIndex = 0;

	/**
	 * Cursor cell on the board, kept in 0..8 by the wraparound in the movement handlers.
	 */
	public int boardPosY = 0;
	public int boardPosX = 0;

	public Image mainMenuImage = null;
	/**
	 * Non-null only when the platform lacks double buffering; paint then draws into it and copies
	 * it to the screen.
	 */
	public Image offscreenImage = null;
	public Image[] numberImages = new Image[9];
	/**
	 * Slots are fixed by loadResources: 0 More, 1 Pen, 2 Pencil, 3/4 grid Yes/No, 5 Back, 6
	 * Select, 7 Exit, 8/9 menu Yes/No; the updateCommands calls pass these same numbers.
	 */
	public Image[] buttonImages = new Image[10];

	/**
	 * Row-major grid: cell (x, y) lives at x + y*9, so (2, 1) is index 11.
	 */
	public CellState[] cells = new CellState[9 * 9];

	public Board board = new Board();

	/**
	 * puzzleValues holds the entered digits 1..9 with -1 where a cell is not marked; both arrays
	 * are rebuilt on each solve.
	 */
	int[] puzzleValues;
	int[] solutionValues;
	int unusedCounter = 0;

	public Command selectCommand;
	public Command backCommand;
	public Command exitCommand;
	public Command yesCommand;
	public Command noCommand;
	public Command moreCommand;
	public Command penCommand;
	public Command pencilCommand;

	public GameCanvas(SudokuSolver m, Display d)
	{

		display = d;
		midlet = m;

		resetMainMenu();

		gameMenuItems.addElement("Solve");
		gameMenuItems.addElement("New puzzle");
		gameMenuItems.addElement("Clear cell");
		gameMenuItems.addElement("Reset board");
		gameMenuItems.addElement("Main menu");
		gameMenuItems.addElement("Cancel");


		Log.info("Screen width: " + this.getWidth() + ", height: " + this.getHeight());

		// The commands exist only when soft keys are in use; otherwise these fields stay null and
		// the c == command tests in commandAction never match.
		if (!isNoSoftKeys()) {
			selectCommand = new Command("Select", Command.EXIT, 1);
			backCommand = new Command("Back", Command.OK, 1);
			exitCommand = new Command("Exit", Command.OK, 1);
			yesCommand = new Command("Yes", Command.EXIT, 1);
			noCommand = new Command("No", Command.OK, 1);
			moreCommand = new Command("More", Command.EXIT, 1);
			penCommand = new Command("Pen", Command.OK, 1);
			pencilCommand = new Command("Pencil", Command.OK, 1);
		}

		initBoard();

	}

	public void loadResources()
	{

		int i;

		Log.debugMemory("initResources begin");

		// When the platform already double-buffers, no offscreen image is made and paint draws
		// straight into the screen Graphics.
		if (!this.isDoubleBuffered()) {
			Log.info("Double buffering enabled.");
			offscreenImage = Image.createImage(getWidth(), getHeight());
		}

		Log.debugMemory("initResources offscreen");

		mainMenuImage = Painter.loadImage(null, "/main_menu.png");

		Log.debugMemory("initResources fulsscreen images");

		buttonImages[0] = Painter.loadImage(null, "/more_button.png");

		buttonImages[1] = Painter.loadImage(null, "/pen_button.png");
		buttonImages[2] = Painter.loadImage(null, "/pencil_button.png");

		buttonImages[4] = Painter.loadImage(null, "/no_grid_button.png");
		buttonImages[3] = Painter.loadImage(null, "/yes_grid_button.png");

		buttonImages[9] = Painter.loadImage(null, "/no_menu_button.png");
		buttonImages[8] = Painter.loadImage(null, "/yes_menu_button.png");

		buttonImages[5] = Painter.loadImage(null, "/back_button.png");
		buttonImages[7] = Painter.loadImage(null, "/exit_button.png");
		buttonImages[6] = Painter.loadImage(null, "/select_button.png");

		Log.debugMemory("initResources buttons");

		//initialize numbers
		for (i = 1; i <= 9; ++i)
		{
			// Digit d goes to slot d-1, e.g. /5_l.png into numberImages[4].
			numberImages[i-1] = Painter.loadImage(null, "/" + i + "_l.png");
		}

		Log.debugMemory("initResources end");

	}

	/**
	 * Moves to the shutdown state first so later paints draw no screen, then drops the images
	 * loadResources created and requests garbage collection.
	 */
	public void cleanUp() {

		int i;

		Log.debug("cleanUp begin");

		gameState = TSTATE_SHUTDOWN;

		for (i = 1; i <= 9; ++i)
		{
			numberImages[i-1] = null;
		}

		for (i=0;i<buttonImages.length;i++)
		{
			buttonImages[i] = null;
		}

		mainMenuImage = null;

		System.gc();

		Log.debug("cleanUp end");

	}

	/**
	 * Offers the key to each handler in turn and stops at the first that claims it, so on the
	 * board the digits 2, 4, 6 and 8 enter numbers through handleNumberKey instead of moving the
	 * cursor. Repaints after every key, handled or not.
	 */
	protected void keyPressed(int keyCode) {

        Log.debug("keyPressed(), keyCode: " + keyCode + ", gameState: " + gameState);

		if (handleNumberKey(keyCode)) {
		} else if (handleKeyUp(keyCode)) {
		} else if (handleKeyDown(keyCode)) {
		} else if (handleKeyLeft(keyCode)) {
		} else if (handleKeyRight(keyCode)) {
		}

		Log.debug("position - boardPosX: " + boardPosX + ", boardPosY: " + boardPosY);

		repaint();

		System.gc();
	}

	/**
	 * Acts only on the board screen. 0 empties the cursor cell and unmarks it; 1..9 stores the
	 * digit as both level and value and marks it, which makes it a given for solvePuzzle and
	 * revertBoard. E.g. KEY_NUM7 gives number 7.
	 */
	private boolean handleNumberKey(int keyCode) {

		if (gameState != BOARD) {
			return false;
		}

		// The number keys have consecutive key codes, so number runs 0..9.
		if ((keyCode >= KEY_NUM0) && (keyCode <= KEY_NUM9)) {
			Log.debug("keyNumber selected");

			int number = keyCode - KEY_NUM0;

			if (number == 0) {
				cells[boardPosX + boardPosY *9].clear();
				cells[boardPosX + boardPosY *9].marked = false;
			} else {
				cells[boardPosX + boardPosY *9].level = number;
				cells[boardPosX + boardPosY *9].value = number;
				cells[boardPosX + boardPosY *9].marked = true;
			}
			return true;
		} else {
			return false;
		}

	}

	// the key code is compared with the digit key, and its game action with the joystick's
	private boolean handleKeyUp(int keyCode) {

		// Claims the key in every state, even where nothing moves, so later handlers are skipped.
		// Wraps upward: row 0 goes to row 8 and menu index 0 to the last item.
		if ((keyCode == Canvas.KEY_NUM2) || (getGameAction(keyCode) == Canvas.UP)) {
			Log.debug("keyUp selected");

			if (gameState == BOARD) {

				boardPosY--;
				if (boardPosY < 0) {
					boardPosY = 9-1;
				}

			} else if (gameState == MAIN_MENU) {
				menuIndex--;
				if (menuIndex < 0)
					menuIndex = menuItems.size()-1;

			} else if (gameState == GAME_MENU) {
				gameMenuIndex--;
				if (gameMenuIndex < 0)
					gameMenuIndex = gameMenuItems.size()-1;

			}

			return true;
		} else {
			return false;
		}

	}

	/**
	 * Moves down with modulo wraparound, e.g. row 8 becomes 9 % 9 = 0. Both menus are filled
	 * before use, so the modulo divisor is never zero.
	 */
	private boolean handleKeyDown(int keyCode) {

		if ((keyCode == Canvas.KEY_NUM8) || (getGameAction(keyCode) == Canvas.DOWN)) {
			Log.debug("keyDown selected");

			if (gameState == BOARD) {

				boardPosY++;
				boardPosY %= 9;

			} else if (gameState == MAIN_MENU) {
				menuIndex++;
				menuIndex %= menuItems.size();


			} else if (gameState == GAME_MENU) {
				gameMenuIndex++;
				gameMenuIndex %= gameMenuItems.size();

			}

			return true;
		} else {
			return false;
		}

	}

	private boolean handleKeyLeft(int keyCode) {

		// Left and right move only the board cursor; in menus the key is still claimed but changes
		// nothing. Column 0 wraps to 8.
		if ((keyCode == KEY_NUM4) || (getGameAction(keyCode) == LEFT)) {
			Log.debug("keyLeft selected");

			if (gameState == BOARD) {

				boardPosX--;
				if (boardPosX < 0) {
					boardPosX = 9-1;
				}

			}

			return true;
		} else {
			return false;
		}

	}

	private boolean handleKeyRight(int keyCode) {

		if ((keyCode == Canvas.KEY_NUM6) || (getGameAction(keyCode) == Canvas.RIGHT)) {
			Log.debug("keyRight selected");

			if (gameState == BOARD) {

				// Column 8 becomes 0 through the modulo.
				boardPosX++;
				boardPosX %= 9;

			}

			return true;
		} else {
			return false;
		}

	}

	/**
	 * Dispatches on the label at menuIndex rather than the index, so reordering menuItems keeps
	 * each action. The contains check appends Exit only once, and its presence later changes what
	 * a non-Select command does in commandAction and which exit button drawMainMenu shows.
	 */
	private void activateMainMenuItem()
	{

		//activate an item from the main menu
		if (menuItems.elementAt(menuIndex).equals("Continue")) {

			gameState = BOARD;

		} else if (menuItems.elementAt(menuIndex).equals("New puzzle")) {

			newGame();
			gameState = BOARD;

			if (!menuItems.contains("Exit"))
				menuItems.addElement("Exit");

		} else if (menuItems.elementAt(menuIndex).equals("Exit")) {

			gameState = EXIT;

		} else if (menuItems.elementAt(menuIndex).equals("About")) {

			// About, Rules and Help pass the label to the midlet and leave gameState unchanged.
			midlet.showMessage("About");

		} else if (menuItems.elementAt(menuIndex).equals("Rules")) {

			midlet.showMessage("Rules");

		} else if (menuItems.elementAt(menuIndex).equals("Help")) {

			midlet.showMessage("Help");

		}

	}

	private void activateGameMenuItem() {



		if (gameMenuItems.elementAt(gameMenuIndex).equals("Solve")) {

			// The forced repaint puts the wait message on screen before solvePuzzle blocks this
			// thread.
			gameState = SOLVING_PUZZLE;
			repaint();
			serviceRepaints();
			solvePuzzle();
			gameState = BOARD;

		} else if (gameMenuItems.elementAt(gameMenuIndex).equals("New puzzle")) {

			newGame();
			gameState = BOARD;


		} else if (gameMenuItems.elementAt(gameMenuIndex).equals("Clear cell")) {

			cells[boardPosX+boardPosY*9].clear();
			gameState = BOARD;

		} else if (gameMenuItems.elementAt(gameMenuIndex).equals("Reset board")) {

			// Only asks for confirmation; revertBoard runs when commandAction gets Yes in
			// REVERT_CONFIRM.
			gameState = REVERT_CONFIRM;

		} else if (gameMenuItems.elementAt(gameMenuIndex).equals("Cheat")) {

			cells[boardPosX+boardPosY*9].level = cells[boardPosX+boardPosY*9].value;
			gameState = BOARD;

		} else if (gameMenuItems.elementAt(gameMenuIndex).equals("Main menu")) {

			gameState = MAIN_MENU;
			// resetMainMenu refills the list only if it is empty, so an Exit added earlier stays.
			resetMainMenu();

		} else if (gameMenuItems.elementAt(gameMenuIndex).equals("Cancel")) {

			gameState = BOARD;

		}



	}

	/**
	 * Writes solutionValues only into unmarked cells, leaving the user's givens as entered, then
	 * shows the success message for two seconds. solutionValues must hold 81 entries.
	 */
	private void showSolution()
	{
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				if (!cells[x+y*9].marked) {
					cells[x+y*9].level = solutionValues[x+y*9];
					cells[x+y*9].value = solutionValues[x+y*9];
				}
			}
		}
		gameState = SOLUTION_WRITTEN;
		sleep(2000);
		gameState = BOARD;
	}

	/**
	 * Copies marked cells into the Board and stops at the first given that isCandidate refuses;
	 * otherwise tries board.solve, and if that returns null falls back to solveWithLimit on a
	 * copy. Each outcome shows its message state through sleep. The early returns keep the current
	 * board; only the fallback paths reach the end, where board is replaced.
	 */
	private void solvePuzzle() {

		puzzleValues = new int[9*9];
		solutionValues = new int[9*9];

		// reset the board
		board.reset(board.values);

		int filled = 0;
		for (int x=0; x < 9; x++) {
			for (int y=0; y < 9; y++) {
				// -1 marks a cell with no given.
				puzzleValues[x+y*9] = -1;
				if (cells[x+y*9].marked) {
					filled++;

					// Board digits are 0-based, hence level-1: a 5 is tested and placed as 4. Each
					// accepted given is placed before the next is tested, so later checks see the
					// earlier givens.
					if (!(board.isCandidate(x, y, cells[x+y*9].level-1))) {
						// puzzle is not solvable
						Log.debug("board is incorrect");
						gameState = INCORRECT_BOARD;
						sleep(2000);
						gameState = BOARD;
						return;
					} else {
						puzzleValues[x+y*9] = cells[x+y*9].level;
						board.place(x, y, cells[x+y*9].level-1);
					}
				}
			}
		}

		if (filled < -1) {
			Log.debug("too few numbers");
			gameState = NOT_ENOUGH_NUMBERS;
			sleep(2000);
			gameState = BOARD;
			return;
		} else {
			Log.debug("board is correct");
		}

		// try to solve the puzzle using the non-recursive solver
		solutionValues = board.solve(puzzleValues);
		if (solutionValues != null) {
			Log.debug("puzzle solved");
			showSolution();
			return;
		} else {
			Log.debug("unable to solve puzzle in non-recursive way");

			Log.debug("trying to solve in recursive way");

			// The fallback works on a copy, so puzzleValues keeps the original givens.
			solutionValues = new int[9*9];
			for (int x=0; x < 9; x++) {
				for (int y=0; y < 9; y++) {
					solutionValues[x+y*9] = puzzleValues[x+y*9];
				}
			}
			System.gc();

			// try to solve the puzzle using the recursive solver
			Log.debugMemory("solving in recursive way");
			int result = board.solveWithLimit(solutionValues, 2);
			Log.debugMemory("finished solving in recursive way");
			System.gc();

			if (result == 1) { // exactly one solution found
				Log.debug("puzzle solved in recursive way");
				// firstSolution is converted with toOneBased so it matches the 1..9 digits that
				// cells hold.
				solutionValues = board.toOneBased(board.firstSolution);
				showSolution();
			} else if (result == -1) { // no solutions
				Log.debug("unable to solve puzzle");
				gameState = CANT_SOLVE;
				sleep(2000);
				gameState = BOARD;
			} else if (result == -2) { // more than one solution found
				Log.debug("too many solutions, writing the first one");
				// The first solution is still written; showSolution's success message is then
				// followed by the several-solutions notice.
				solutionValues = board.toOneBased(board.firstSolution);
				showSolution();
				gameState = SEVERAL_SOLUTIONS;
				sleep(2000);
				gameState = BOARD;
			}

		}

		// Discards the Board used for this attempt so the next solve starts from a new instance.
		board = null;
		System.gc();
		board = new Board();

	}

	/**
	 * Draws into offscreenImage when one exists, otherwise into the supplied Graphics, and copies
	 * the image to the screen at the end. Clears to white, then draws the screen for gameState;
	 * message states draw the board or menu first and a message box on top.
	 */
	public void paint(Graphics g1)
	{

		Graphics g = g1;

		Log.debug("paint(), gameState: " + gameState);
		Log.debugMemory("paint()");
		System.gc();

		if (offscreenImage != null) {
			g = offscreenImage.getGraphics();
		}

		int width = this.getWidth();
		int height = this.getHeight();
		g.setColor(0x00ffffff);
		g.fillRect(0, 0, width, height);
		g.setColor(0x00000000);


		g.setFont(Fonts.plainSmall);

		if (gameState == SPLASH) {

			drawSplash(g);

		} else if (gameState == MAIN_MENU) {

			//main menu is active
			drawMainMenu(g);

		} else if (gameState == BOARD) {

			//view the game board
			drawBoard(g);

		} else if (gameState == GAME_MENU) {

			//the board menu is active
			drawGameMenu(g);

		} else if (gameState == SAVE_CONFIRM) {

			drawBoard(g);
			// 8 and 9 select the menu Yes/No images in buttonImages.
			Painter.updateCommands(this, g, 8, 9, 0);
			Painter.drawMessageBox(this, g, "Leave the game Yes/No?", true);

		} else if (gameState == EXIT) {

			//exit confirmation screen

			drawMainMenu(g);
			Painter.drawMessageBox(this, g, "Quit Yes/No?", true);

		} else if (gameState == REVERT_CONFIRM) {

			drawBoard(g);
			Painter.drawMessageBox(this, g, "Revert to unsolved board?", true);
			// 3 and 4 select the grid Yes/No images, passed after drawBoard's own button call.
			Painter.updateCommands(this, g, 3, 4, 1);

		} else if (gameState == CREATE_GRID) {

			drawMainMenu(g);
			Painter.drawMessageBox(this, g, "Creating new grid, please wait...", true);

		} else if (gameState == CANT_SOLVE) {

			drawBoard(g);
			Painter.drawMessageBox(this, g, "Unable to solve this puzzle.", true);

		} else if (gameState == INCORRECT_BOARD) {

			drawBoard(g);
			Painter.drawMessageBox(this, g, "This puzzle is unsolvable.", true);

		} else if (gameState == SEVERAL_SOLUTIONS) {

			drawBoard(g);
			Painter.drawMessageBox(this, g, "This puzzle has more than one solution.", true);

		} else if (gameState == NOT_ENOUGH_NUMBERS) {

			drawBoard(g);
			Painter.drawMessageBox(this, g, "Too few numbers on the board (insert at least -1).", true);

		} else if (gameState == SOLVING_PUZZLE) {

			drawBoard(g);
			Painter.drawMessageBox(this, g, "Solving puzzle, please wait...", true);

		} else if (gameState == SOLUTION_WRITTEN) {

			drawBoard(g);
			Painter.drawMessageBox(this, g, "Sudoku puzzle was successfully solved!", true);
		}


		// g differs from g1 only when offscreenImage was used, so the copy happens only then.
		if (g != g1) {
			g1.drawImage(offscreenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		}

		Log.debugMemory("afterPaint()");
		System.gc();

	}

	// Call this when we want to pause game play for a little while.
	protected void sleep(long ms) {

		// serviceRepaints returns only after the pending paint is done, so the current message is
		// on screen before the thread sleeps.
		repaint();
		serviceRepaints();

		try {
			// Blocks the calling thread for ms milliseconds; an interrupt only ends the wait
			// early.
			Thread.sleep(ms);
		} catch (InterruptedException ignored) {
		}

		repaint();
		serviceRepaints();

	}

	private void drawSplash(Graphics g) {
		Painter.drawSplash(g, "/splash.png");
	}

	/**
	 * Used by the MAIN_MENU, EXIT and CREATE_GRID screens; buttons are set only for the first two,
	 * with 5 (Back) when Exit is in the list and 7 (Exit) otherwise.
	 */
	void drawMainMenu(Graphics g) {

		String[] items = new String[menuItems.size()];

		for (int i = 0; i < menuItems.size(); i++) {
			items[i] = menuItems.elementAt(i).toString();
		}

		// newGame drops mainMenuImage to free memory. Here it is passed back to loadImage with
		// its path before each draw.
		mainMenuImage = Painter.loadImage(mainMenuImage, "/main_menu.png");
		Painter.drawOptionList(this, g, items, menuIndex, mainMenuImage);

		if (gameState == MAIN_MENU) {

			int exitCommandIndex = 0;

			if (menuItems.contains("Exit")) {
				exitCommandIndex = 5;
			} else {
				exitCommandIndex = 7;
			}

			Painter.updateCommands(this, g, 6, exitCommandIndex, 0);

		} else if (gameState == EXIT) {

			Painter.updateCommands(this, g, 8, 9, 0);

		}

	}

	/**
	 * Draws the board first so the menu appears over it.
	 */
	private void drawGameMenu(Graphics g) {

		drawBoard(g);

		String[] items = new String[gameMenuItems.size()];
		for (int i = 0; i < gameMenuItems.size(); i++) {
			items[i] = gameMenuItems.elementAt(i).toString();
		}

		Painter.drawMenu(this, g, items, gameMenuIndex);

	}

	private void drawBoard(Graphics g) {

		Painter.drawBoard(this, g, boardPosX, boardPosY);

		// 0 selects the More image; -1 lies outside buttonImages' 0..9 slots.
		Painter.updateCommands(this, g, 0, -1, 1);

	}

	/**
	 * Adds the four starting items only when the list is empty, so calling it again never
	 * duplicates entries and keeps an added Exit.
	 */
	public void resetMainMenu() {
		if (menuItems == null || menuItems.size() < 1) {
			menuItems.addElement("New puzzle");
			menuItems.addElement("Help");
			menuItems.addElement("Rules");
			menuItems.addElement("About");
		}
	}

	/**
	 * Keeps marked cells, both givens and typed digits, and empties all others. This removes a
	 * written solution because showSolution never marks cells. The cursor returns to the top-left.
	 */
	public void revertBoard() {
		for (int x=0; x < 9; x++) {
			for (int y=0; y < 9; y++) {
				if (cells[x+y*9].marked) {
					int oldValue = cells[x+y*9].value;
					cells[x+y*9].clear();
					cells[x+y*9].value = oldValue;
					cells[x+y*9].level = oldValue;
					cells[x+y*9].marked = true;
				} else {
					cells[x+y*9].clear();
				}
			}
		}

		boardPosY = 0;
		boardPosX = 0;

		System.gc();

	}

	/**
	 * Drops the menu image to free memory, shows CREATE_GRID at once, then rebuilds cells and
	 * marks as a given every board.emptyBoard entry above -1. Leaves gameState at CREATE_GRID, and
	 * both callers set BOARD afterwards.
	 */
	public void newGame() {

		Log.debugMemory("newGame()");

		int x;
		int y;

		mainMenuImage = null;
		System.gc();

		gameState = CREATE_GRID;

		repaint();
		serviceRepaints();

		// initBoard replaces all 81 CellState objects, so references taken before this point refer
		// to the old cells.
		initBoard();

		int[] grid = board.emptyBoard;

		for (x=0; x < 9; x++) {
			for (y=0; y < 9; y++) {
				cells[x+y*9].clear();
				cells[x+y*9].marked = false;
				if (grid[x+y*9] > -1) { // show the puzzle hint squares
					cells[x+y*9].value = grid[x+y*9];
					cells[x+y*9].level = grid[x+y*9];
					cells[x+y*9].marked = true;
				}
			}
		}

		boardPosY = 0;
		boardPosX = 0;

		System.gc();

	}

	/**
	 * Allocates a fresh CellState for every index, so cells holds no nulls once it returns.
	 */
	public void initBoard() {

		int x;
		int y;

		Log.debug("initBoard: " + Runtime.getRuntime().freeMemory() + "  " + Runtime.getRuntime().totalMemory());

		for (x=0; x < 9; x++) {
			for (y=0; y < 9; y++) {
				cells[x+y*9] = new CellState();
				cells[x+y*9].clear();
			}
		}

		Log.debug("after initBoard: " + Runtime.getRuntime().freeMemory() + "  " + Runtime.getRuntime().totalMemory());

	}

	/**
	 * Returns true only when markDefault equals markMistakes; with markDefault set from
	 * markNothing this is false while markMistakes keeps its initial value.
	 */
	public boolean isNoSoftKeys() {
		if (MarkOptions.markDefault == MarkOptions.markMistakes) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Specific state and command pairs are tested first; any other command then acts as cancel or
	 * back for the current state, e.g. No in EXIT returns to MAIN_MENU and No in REVERT_CONFIRM
	 * returns to BOARD.
	 */
	public void commandAction(Command c, Displayable d) {

		Log.debug("CommandAction: " + c + ", displayable: " + d);

		if ((gameState == MAIN_MENU) && (c == selectCommand)) {

			activateMainMenuItem();

		} else if ((gameState == EXIT) && (c == yesCommand)) {

			midlet.exit();

		} else if ((gameState == GAME_MENU) && (c == selectCommand)) {

			activateGameMenuItem();

		} else if ((gameState == SAVE_CONFIRM) && (c == yesCommand)) {

			gameState = MAIN_MENU;
			resetMainMenu();

		} else if ((gameState == BOARD) && (c == moreCommand)) {

			// Opening the game menu highlights its last item, Cancel, so an immediate Select just
			// closes it.
			gameMenuIndex = gameMenuItems.size()-1;
			gameState = GAME_MENU;

		} else if ((gameState == REVERT_CONFIRM) && (c == yesCommand)) {

			revertBoard();
			gameState = BOARD;

		} else if (gameState == MAIN_MENU) {

			// In MAIN_MENU any command other than Select lands here: without an Exit item it asks
			// to quit, otherwise it returns to the board.
			if (!menuItems.contains("Exit"))
				gameState = EXIT;
			else
				gameState = BOARD;

		} else if (gameState == EXIT) {

			gameState = MAIN_MENU;

		} else if (gameState == SAVE_CONFIRM) {

			gameState = BOARD;

		} else if (gameState == REVERT_CONFIRM) {

			gameState = BOARD;

		} else if (gameState == 390) {

			gameState = BOARD;

		}

		// Repaints after every command, since most branches change gameState.
		repaint();

	}
}
