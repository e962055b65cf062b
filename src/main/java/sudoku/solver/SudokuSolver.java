package sudoku.solver;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sudoku.utils.Log;
import sudoku.utils.TextUtils;

public class SudokuSolver extends MIDlet {

  public GameCanvas            gameCanvas;
  public HelpForm              messageScreen;
  public boolean               useColors;
  protected static RecordStore recordStore        = null;
  private boolean              recordStoreOpen;
  static Hashtable             configHashTable;
  static boolean               isStartInstanceRunning;

  public void startMainApp() {
    // Runs only while nothing is on screen yet; when startApp is called again on resume, a screen
    // is already current, so the splash, resource load and restore are skipped.
    if (Display.getDisplay(this).getCurrent() == null)
    {
      // Initialize the instance var and display the GameCanvas.
      Display.getDisplay(this).setCurrent(gameCanvas);
      gameCanvas.repaint();
      gameCanvas.gameState = GameCanvas.SPLASH;
      gameCanvas.repaint();
      try {
        // This sleep blocks the calling thread, so the splash stays up for at least 2 seconds
        // before resources load.
        Thread.sleep(2000); // Keep the splash screen visible for a bit.
      } catch (InterruptedException ie) {}
      gameCanvas.loadResources();
      gameCanvas.gameState = GameCanvas.MAIN_MENU;
      try {
        // Any failure while checking or restoring is only logged, so startup always continues into
        // state MAIN_MENU.
        if (hasSavedGame()) {
          Log.debug("Loading game");
          restoreGame();
          gameCanvas.menuItems.insertElementAt("Continue", 0);
          gameCanvas.resetMainMenu();
        }
      } catch (Exception ex) {
        Log.error(ex.getMessage());
      }
      // An EXIT state is never resumed and falls back to MAIN_MENU.
      if (gameCanvas.gameState == GameCanvas.EXIT) {
        gameCanvas.gameState = GameCanvas.MAIN_MENU;
      }
      gameCanvas.repaint();
      // Free up some memory now that the resources are loaded.
      System.gc();
    }
  }
  public void pauseMainApp() {
  }

  public void destroyMainApp(boolean unconditional){
    gameCanvas.cleanUp();
    saveAndClose();
  }
  
  /**
   * Destroys the app and shows the ad at the end.
   */
  public void showEndAd() {
    // Game state is saved and the store closed before the end ad is shown.
    destroyApp(false);
    configHashTable = new Hashtable();
    configHashTable.put("appId", "3864");
    configHashTable.put("cancelLabel", "Quit");
    configHashTable.put("fetchDataMessage", "Loading");
    configHashTable.put("adTitle", "Spcl Offer");
    configHashTable.put("viewMandatory", "false");
    configHashTable.put("skipLabel", "Cancel");
    VservManager vservManager = new VservManager(this, configHashTable);
    vservManager.showAtEnd();
  }

  /**
   * Quits the app through the end ad.
   */
  public void exit() {
    showEndAd();
  }

  /**
   * Displays the specified message in the HelpForm.
   */
  public void showMessage(String message) {
    messageScreen = new HelpForm(this, Display.getDisplay(this), message);
    Display.getDisplay(this).setCurrent(messageScreen);
  }

  /**
   * Displays the game canvas.
   */
  public void showGameCanvas() {
    // The form reference is dropped before gc so it can be reclaimed.
    messageScreen = null;
    System.gc();
    // An existing canvas is reused, keeping its game state.
    if (gameCanvas == null) {
      gameCanvas = new GameCanvas(this, Display.getDisplay(this));
    }
    Display.getDisplay(this).setCurrent(gameCanvas);
  }

  /**
   * Attempts to open the RecordStore. If it's not there, creates it.
   */
  private static void openRecordStore() throws RecordStoreException {
    if (recordStore == null) {
      // The create flag makes the store if it is absent; the static handle is reused until
      // closeRecordStore sets it back to null.
      recordStore = RecordStore.openRecordStore("sud_solv", true);
    }
  }

  /**
   * Closes the RecordStore.
   */
  protected void closeRecordStore() throws RecordStoreException {
    if (recordStore != null) {
      recordStore.closeRecordStore();
      recordStore = null;
    }
    // Cleared even when no store was held, so the next save or load goes through ensureRecordStore
    // again.
    recordStoreOpen = false;
  }

  /**
   * Appends a new record in the RecordStore and saves the given string.
   */
  protected void appendRecord(String data) throws RecordStoreException {
    if ((data != null) && (data.length() != 0)) {
      // Null or empty data still adds a zero-length record, so record 1 exists for later updates
      // and loads.
      recordStore.addRecord(data.getBytes(), 0, data.length());
    } else {
      recordStore.addRecord(null, 0, 0);
    }
  }

  /**
   * Updates the specified record with the specified string.
   */
  protected void updateRecord(int recId, String data) throws RecordStoreException {
    byte[] buf = new byte[0];

    if ((data != null) && (data.length() != 0)) {
      recordStore.setRecord(recId, data.getBytes(), 0, data.length());
    } else {
      recordStore.setRecord(recId, buf, 0, 0);
    }
  }

  /**
   * Retrieves the first record in the RecordStore as a string.
   */
  protected String loadSaveRecord() throws RecordStoreException {
    // The save always lives in record ID 1, the first record of a new store. A record written with
    // no data comes back as null, which yields an empty string.
    byte[] b = recordStore.getRecord(1);

    if ((b != null) && (b.length != 0)) {
      return new String(b);
    } else {
      return "";
    }
  }

  /**
   * Saves any unfinished game and closes the RecordStore.
   */
  protected void saveAndClose() {
    try {
      saveGame();
    } catch (RecordStoreException rsEx) {
      Log.error(rsEx.getMessage());
    } catch (Exception e) {
      Log.error(e.getMessage());
    }
    try {
      closeRecordStore();
    } catch (RecordStoreException rsEx) {
      Log.error(rsEx.getMessage());
    } catch (Exception e) {
      Log.error(e.getMessage());
    }
  }

  /**
   * Reads our saved game string (if it exists) and tries to see if it contains
   * the correct number of tokens. Note that we don't verify whether the tokens
   * contain valid values.
   */
  private boolean hasSavedGame() throws Exception {
    // Load the saved game config string.
    String config    = "";
    Vector gameConfig = null;

    // Open errors are ignored here; loadSaveRecord then throws, the error is logged, config stays
    // empty and no saved game is reported.
    if (! recordStoreOpen) {
      try {
        ensureRecordStore();
      } catch (Exception ex) {}
    }
    try {
      config = loadSaveRecord();
    } catch (Exception ex) {
      Log.error("Record not found: " + ex.getMessage());
    }
    try {
      gameConfig = TextUtils.split(config, ":");
    } catch (Exception ex) {
      throw new Exception(ex.getMessage());
    }

    if ((gameConfig != null) && ( gameConfig.size() >= 5)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Restores a saved game.
   */
  private void restoreGame() throws Exception {
    // Load the saved game config string.
    String state     = "";
    Vector tokens    = null;

    if (! recordStoreOpen) {
      try {
        ensureRecordStore();
      } catch (Exception ex) {
        Log.error(ex.getMessage());
      }
    }
    try {
      state    = loadSaveRecord();
    } catch (Exception ex) {
      Log.error(ex.getMessage());
      throw new Exception(ex.getMessage());
    }

    Log.debug("Loaded state: " + state);

    // Restore all the variables.
    tokens = TextUtils.split(state, ":");
    String token     = null;

    // gameState
    gameCanvas.gameState = GameCanvas.MAIN_MENU;
    token = ((String) tokens.elementAt(1));
    gameCanvas.boardPosX = Integer.parseInt(token);
    token = ((String) tokens.elementAt(2));
    gameCanvas.boardPosY = Integer.parseInt(token);
    token = ((String) tokens.elementAt(3));
    gameCanvas.unusedCounter = Integer.parseInt(token);
    token = ((String) tokens.elementAt(4));
    
    Vector cellTokens = TextUtils.split(token, "-");
    for (int cg = 0; cg < 9; cg++) {
      for (int i = 0; i < 9; i++) {
        // Same token-to-cell mapping as buildSaveString.
        gameCanvas.cells[cg + i * 9].decode((String) cellTokens.elementAt(cg * 9 + i));
      }
    }
    state     = null;
    tokens    = null;

    // Free up some memory back, to be used elsewhere.
    closeRecordStore();
    System.gc();
  }

  /**
   * Saves ongoing game state to the RecordStore.
   */
  private void saveGame() throws RecordStoreException {
    String saveString = "";

    if (! recordStoreOpen) {
      try {
        ensureRecordStore();
      } catch (Exception ex) {
        Log.error(ex.getMessage());
      }
    }
    try {
      // Update the save string.
      saveString = buildSaveString();

      // A next record ID above 1 means a record was added before, so record 1 is overwritten
      // rather than a second record appended.
      if (recordStoreOpen && (recordStore.getNextRecordID() > 1)) {
        updateRecord(1, saveString);
      } else {
        appendRecord(saveString);
      }
    } catch (RecordStoreException rsEx) {
      Log.error(rsEx.getMessage());
    }
  }

  /**
   * Ensures that the record store is open. If it can't be opened, it is
   * deleted and created again.
   */
  private void ensureRecordStore() {
    // Try to create the RS first, which will be alright if it
    // already exists.
    recordStoreOpen = true;
    try {
      openRecordStore();
    } catch (RecordStoreException rsEx) {
      recordStoreOpen = false;
    }

    // If the RS is still not open, something went wrong, so do a reset.
    if (recordStoreOpen == false) {
      try {
        // Deleting the store discards any saved game before it is created empty.
        RecordStore.deleteRecordStore("sud_solv");
        openRecordStore();
        recordStoreOpen = true;
      } catch (RecordStoreException rsEx) {
        Log.error(rsEx.getMessage());
      }
    }
  }

  /**
   * Builds a save string with the current game state, according to the
   * following format.
   * <p>
   * <blockquote> <pre>
   *  0: gameState
   *  1: boardPosX
   *  2: boardPosY
   *  3: unusedCounter
   *  4: cells, separated by "-"
   * </pre> </blockquote>
   */
  private String buildSaveString() {
    StringBuffer data = new StringBuffer();

    // Save the important game state variables.
    data.append(gameCanvas.gameState).append(":");
    data.append(gameCanvas.boardPosX).append(":");
    data.append(gameCanvas.boardPosY).append(":");
    data.append(gameCanvas.unusedCounter).append(":");
    for (int cg = 0; cg < 9; cg++) {
      for (int i = 0; i < 9; i++) {
        // Token k = cg * 9 + i holds cell cg + i * 9; for example, token 11 (cg 1, i 2) is cell
        // 19. restoreGame must use the same mapping.
        data.append(gameCanvas.cells[cg + i * 9].encode()).append("-");
      }
    }
      // Drops the "-" left after the last cell.
      data.deleteCharAt(data.length()-1); 
    Log.debug("createSaveRecord: " + data);
    return data.toString();
  }


/* -------------------------------------------------------------------------
                         Standard MIDlet methods.
-------------------------------------------------------------------------
*/
  /**
   * Pauses the main app once it has been started.
   */
  public void pauseApp() {
     // Pause requests are ignored until the main app has been allowed to start.
     if(!VservManager.startMainApp) {
        return;
    } 
  pauseMainApp();
  }

  /**
   * Destroys the app.
   */
  public void destroyApp(boolean unconditional) {
     destroyMainApp(unconditional);
     }


  /**
   * Initializes the main app state.
   */
  public void constructorMainApp() {
    gameCanvas    = null;
    messageScreen = null;
    useColors     = false;
    recordStoreOpen = false;
    // Find out whether this device supports colors or not.
    useColors = Display.getDisplay(this).isColor();
    // Init display.
    if (gameCanvas == null) {
      // startMainApp and destroyMainApp use gameCanvas without a null check, so this must run
      // before them.
      gameCanvas = new GameCanvas(this, Display.getDisplay(this));
    }
  }

  /**
   * Creates a new SudokuSolver object.
   */
  public SudokuSolver() {
  }

  /**
   * Called when the MIDlet is started. Starts the main app if it may run,
   * otherwise shows the ad at the start.
   */
  protected void startApp() {
      if(VservManager.startMainApp) {
      startMainApp();
      return;
      }
      // Keeps the start ad from being shown twice if startApp is called again before the main app
      // starts.
      if(isStartInstanceRunning)
          return;
      isStartInstanceRunning = true;
      configHashTable = new Hashtable();
      configHashTable.put("cancelLabel", "Quit");
      configHashTable.put("fetchDataMessage", "Loading");
      configHashTable.put("adTitle", "Spcl Offer");
      configHashTable.put("appId", "3864");
      configHashTable.put("viewMandatory", "false");
      configHashTable.put("skipLabel", "Cancel");  
      VservManager vservManager=new VservManager(this,configHashTable);
      vservManager.showAtStart();
      
  }
}
