/*
 * Runs a word-building snake game for MIDP phones as one GameCanvas whose paint method is a state
 * machine keyed on the int field state: two intro animations, a stepwise loader, setup screens,
 * menus, paged text, an unlock-code check and the game itself. keyPressed stores each press in
 * lastKey and applies moves and menu choices at once, while paint consumes lastKey on soft-key
 * screens and clears it to 0 so one press acts once. Each paint ends with
 * display.callSerially(this), and run calls repaint, so frames follow one another without a loop
 * thread. Board, rack, scores and settings are written as one '|'-separated RecordStore record by
 * saveGame and parsed back by loadGame.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Many int fields such as temp, index, scan, col, row and value are shared scratch values that any
 * method may overwrite, and temp also passes results between methods (placeSpecials sets it to -1
 * so the state 19 handler shows an error page), so moving a call that touches these fields can
 * change what its caller sees.
 */
public final class WordsnakeCanvas extends GameCanvas implements Runnable {

	private WordsnakeME midlet;
	private Display display;
	/**
	 * Current screen number. paint runs each block whose number matches as separate if statements
	 * rather than else-ifs, so a block that changes state lets the later matching block run in the
	 * same frame.
	 */
	int state = 0;
	private int volumeEnabled = 1;
	private int spareG = 0;
	/**
	 * Count of accepted unlock codes, saved in the record; 0 means locked, which caps lives at 1
	 * in drawGame, shows the unlock item in the play menu and ends the run after each completed
	 * level.
	 */
	private int unlocked = 0;
	/**
	 * Saved game counter: state 17 adds one for each new game and shows the unlock prompt once it
	 * passes 25, an accepted code sets it to -100, and groupDecode uses it as its letter shift.
	 */
	private int stage = 0;
	/**
	 * Binding that state 7 is waiting for: 0 up, 1 down, 2 left, 3 right, 4 select, 5 reset, 6
	 * shuffle; 7 and above shows the confirm page, and -1 draws every binding without a flashing
	 * question mark.
	 */
	private int keyIndex = -1;
	/**
	 * Set to 1 by the '0' key during either intro; above 0 the loading screen prints loadIndex.
	 */
	private int showDebug = -1;
	private int animFrame = 0;
	/**
	 * pulse climbs 0 to 4 and back one step every 200 ms, with pulseUp marking the direction;
	 * drawGame uses it to pick the extra-life animation frame.
	 */
	private int pulse = 0;
	private int pulseUp = 0;
	/**
	 * Banner drawGame shows while effectUntil + 500 is ahead of the clock: 1 after a life is
	 * gained, 2 after one is lost, 3 when the target is first passed and 4 when the score falls
	 * back below it.
	 */
	private int effect = 0;
	private int camTargetX = 0;
	private int camTargetY = 0;
	/**
	 * Loop counters and scratch values kept as fields, so a method called inside a loop may change
	 * them under its caller.
	 */
	private int index;
	private int scan;
	private int col;
	private int row;
	private int value;
	private int cell;
	/**
	 * Cell of the level's start tile; both board painters draw it even when it holds a letter, and
	 * the reset key puts the head on the cell to its right.
	 */
	private int startCol;
	private int startRow;
	private int cursor = 0;
	private int camX = 0;
	private int camY = 0;
	/**
	 * Tile size in pixels. TILESIZE_WIDTH also serves as the timer value from which a rejected
	 * cell shrinks away and, plus 70, as the upper edge of the blinking range in drawGame.
	 */
	private int TILESIZE_WIDTH = 16;
	private int TILESIZE_HEIGHT = 16;
	/**
	 * Board size in cells; clearBoard turns row and column 0 and 24 into walls, so play happens in
	 * cells 1 to 23.
	 */
	private int COLUMNS = 25;
	private int ROWS = 25;
	/**
	 * Saved counter starting at 25; drawKeyMenu adds one each time the platform name contains SDK,
	 * and state 14 leaves for a web request or an error page once it is above 25.
	 */
	private int gate = 25;
	/**
	 * Head position in cells; the move keys clamp it to 1..COLUMNS-2 and 1..ROWS-2 so its four
	 * neighbours stay inside the arrays.
	 */
	private int headCol = 10;
	private int headRow = 10;
	private int spareA;
	private int spareB;
	private int level = 1;
	/**
	 * Number of letter tile ids, 10 to 35, used when drawing the next start tile.
	 */
	private int tileKinds = 26;
	/**
	 * Score needed to pass the level, recomputed by startLevel and resetTimers.
	 */
	private int targetScore;
	private int spareC = 0;
	/**
	 * Floor layout chosen by pickTiles (1 checkerboard of one tile, 2 checkerboard of two, 3 and 4
	 * diagonal bands) and the floor tile ids it uses.
	 */
	private int pattern;
	private int tileA;
	private int tileB;
	private int tileC;
	private int tileD;
	/**
	 * Image id drawn over the head cell: an arrow when exactly one letter touches the head,
	 * otherwise 41; select only enters placement mode when it is not 41.
	 */
	private int headTile;
	/**
	 * 1 once the score has passed targetScore in this level, so submitWord plays the target sound
	 * once and the lost sound only when falling back below.
	 */
	private int targetReached = 0;
	/**
	 * Number of times the licence link was followed in state 4; saved, and the later checks in
	 * states 14 and 21 and in placeSpecials open a web page when it is above 0 and show an error
	 * page otherwise.
	 */
	int linkOpened = 0;
	/**
	 * Position of SDK in the upper-cased platform name as set by detectPlatform, or -1 when absent
	 * or unreadable; it starts at 0, which placeSpecials treats as found until detectPlatform has
	 * run.
	 */
	private int sdkIndex = 0;
	/**
	 * Play mode: 0 steers the head, 1 places rack letters while the head walks in dir, and 2 is
	 * set by submitWord for one select press, which turns it back to 0.
	 */
	private int mode;
	/**
	 * Rack slot under the cursor in mode 1; left and right wrap it around 0 to 6.
	 */
	private int cursorSlot;
	/**
	 * shownScore and timeShown move one unit per frame toward score and timeLeft, so the counters
	 * roll rather than jump.
	 */
	private int shownScore;
	private int score;
	/**
	 * Points from accepted words in the current level; pendingGain is checked by the slide tick to
	 * decide when a life is lost.
	 */
	private int scoreGain;
	private int pendingGain;
	private int bestScore = 0;
	private int timeShown;
	private int timeLeft;
	private int lives;
	/**
	 * Direction codes 1 to 4 assigned in initCodes; dir 0 means no move yet.
	 */
	private int dirLeft;
	private int dirRight;
	private int dirUp;
	private int dirDown;
	private int dir;
	/**
	 * Letter id that sits on the start cell; state 19 shows it and the level begins with it.
	 */
	private int newTile;
	/**
	 * Rack of seven letter tile ids, 0 for empty; an id maps to the character letterBase + id -
	 * 10, so 10 is 'A' and 35 is 'Z'.
	 */
	private int[] slots = new int[7];
	private int[] shuffled = new int[7];
	/**
	 * Background tile id for each cell, drawn wherever board holds 0.
	 */
	private int[][] floor = new int[COLUMNS][ROWS];
	/**
	 * Tile ids per cell: 0 empty, 1 wall, 2 extra life, 5 time up, 6 time down, 10 to 35 letters.
	 * drawGame briefly writes animation frames and the head image into it while drawing and
	 * restores the stored ids afterwards.
	 */
	private int[][] board = new int[COLUMNS][ROWS];
	/**
	 * Per-cell lifetime in steps of stepDelay: positive values count down and a cell whose timer
	 * reaches 1 is emptied, values under TILESIZE_WIDTH draw the tile shrunk to that many pixels,
	 * and 0 or negative values never count down, which keeps walls, specials and the start tile in
	 * place.
	 */
	private int[][] cellTimer = new int[COLUMNS][ROWS];
	/**
	 * Clock times in ms: blinkAt paces animation frames, effectUntil ends the banner, stepTime and
	 * lastSlideTime mark the last timer step and the last time tick.
	 */
	private long blinkAt = 0;
	private long effectUntil = 0;
	private long stepTime;
	private long lastSlideTime;
	/**
	 * stepDelay paces the cellTimer countdown and slideDelay the one-unit drop of timeLeft; both
	 * shrink as the level rises.
	 */
	private long stepDelay;
	private long slideDelay;
	private long freeMem;
	/**
	 * Pieces joined into the 16-character string used by checkCode: codeHead 4 characters from
	 * loader steps 79 and 80, screenCode 5 from initCodes, memCode 3 from the menu and platCode 4
	 * from detectPlatform.
	 */
	private String codeHead;
	private String screenCode;
	/**
	 * Word under construction, always starting with a ',' marker that submitWord strips before
	 * lookup and restores afterwards.
	 */
	private String word;
	private String memCode;
	private String platCode;
	private String deviceCode;
	/**
	 * Text being paged; the paged screens replace it with the part not yet shown.
	 */
	private String message = "";
	/**
	 * Digits typed in state 11; it is saved, and set to "0" when empty before parsing or saving.
	 */
	private String enteredCode = "";
	/**
	 * Items of the txt resource split at commas; lines[0] is printed on the loading screen.
	 */
	private String[] lines = new String[23];
	private RecordStore recordStore = null;
	/**
	 * Raw save record; a length under 2 (no record or the one-space placeholder) marks a first
	 * run, which routes through soft-key setup and the licence text.
	 */
	private String saveData = " ";
	/**
	 * One prefetched MIDI player per sound effect with its stream and volume control; any of them
	 * stays null when loading fails, and every use checks for null first.
	 */
	private Player moveMusic;
	private InputStream moveStream;
	private VolumeControl moveVolume;
	private Player yesMusic;
	private InputStream yesStream;
	private VolumeControl yesVolume;
	private Player noMusic;
	private InputStream noStream;
	private VolumeControl noVolume;
	private Player targetMusic;
	private InputStream targetStream;
	private VolumeControl targetVolume;
	private Player lostMusic;
	private InputStream lostStream;
	private VolumeControl lostVolume;
	private Player lifeMusic;
	private InputStream lifeStream;
	private VolumeControl lifeVolume;
	private Player dieMusic;
	private InputStream dieStream;
	private VolumeControl dieVolume;
	private Player tupMusic;
	private InputStream tupStream;
	private VolumeControl tupVolume;
	private Player tdownMusic;
	private InputStream tdownStream;
	private VolumeControl tdownVolume;
	/**
	 * Tiles and interface images loaded from t0.png to t75.png by the loader, indexed by the ids
	 * stored in board, floor and slots.
	 */
	private Image[] tileImages = new Image[76];
	private Image logoImage;
	/**
	 * Intro animation state: introFrame counts 30 ms frames, spinFrame picks the spinning piece,
	 * and logoY1 and logoY2 hold the positions of the moving parts.
	 */
	private int introFrame = 0;
	private int spinFrame = 3;
	private int logoY1 = 128 + 32;
	private int logoY2 = -50;
	private long frameTime = System.currentTimeMillis();
	private int frameMs = 30;
	private Image lgImage;
	private Image otfImage;
	/**
	 * false while the pause overlay is up in state 20; any right soft key press clears it and the
	 * RESUME choice sets it again.
	 */
	boolean playing = false;
	/**
	 * paintCount 0 triggers the one-time setup at the top of state 0.
	 */
	int paintCount = 0;
	int drawCount = 0;
	int tickCount = 0;
	/**
	 * Loader progress: 0 to 75 load one tile image each, 77 to 83 do the remaining setup steps one
	 * per frame.
	 */
	private int loadIndex = 0;
	private int screenW = 0;
	private int screenH = 0;
	private int centerX = 0;
	private int centerY = 0;
	private Random random = new Random(System.currentTimeMillis());
	private char letterBase = 'A';
	private int volume = 100;
	/**
	 * Screen a paged message or key setup returns to when done.
	 */
	private int returnState = 0;
	/**
	 * Last word drawWrapped handled on the page it drew; the licence screen checks it for
	 * 'apply).' to offer the link key.
	 */
	private String lastWrapLine = "";
	/**
	 * Code of the latest key press, set by keyPressed and cleared to 0 by the screen that acts on
	 * it.
	 */
	private int lastKey = 0;
	/**
	 * Soft key codes learned in state 3 and saved, since their codes are read from the device
	 * rather than from fixed constants.
	 */
	private int leftSoft = 0;
	private int rightSoft = 0;
	/**
	 * Current bindings; mapKeys sets defaults, state 7 redefines them and loadGame restores them
	 * from the record.
	 */
	private int keyLeft;
	private int keyRight;
	private int keyUp;
	private int keyDown;
	private int keySelect;
	private int keyReset;
	private int keyShuffle;
	private int keyExtra1;
	private int keyExtra2;
	private Image scaledTile;
	private int temp = 0;
	String scratch = "";
	private String lineBuf = "";
	private Font font;
	private int fontHeight;
	private int pageIndex = 0;
	private boolean moreText = false;
	private int drawX = 0;
	private int drawY = 0;

	/**
	 * TickTask is run by timer every second, first after one second.
	 */
	private TimerTask tickTask = new TickTask(this);
	private Timer timer = new Timer();

	/**
	 * super(false) keeps key events coming to keyPressed; the constructor then goes full screen,
	 * sets default key bindings and starts the one-second timer task.
	 */
	public WordsnakeCanvas(Display display, WordsnakeME midlet) {
		super(false);
		this.midlet = midlet;
		this.display = display;

		setFullScreenMode(true);
		playing = true;
		mapKeys();
		timer.schedule(tickTask, 1000, 1000);
	}

	/**
	 * Loads the three images used by the intros and menus; an exception stops at the first image
	 * that fails and only prints a marker.
	 */
	private void loadImages() {

		try {
			logoImage = Image.createImage("/gfx/logo.png");
			lgImage = Image.createImage("/gfx/lg.png");
			otfImage = Image.createImage("/gfx/otf.png");
		}
		catch (Exception e) {
			System.out.println("OOPS");
		}
	}

	/**
	 * Resets play defaults and builds screenCode from one letter for the screen width, one for the
	 * height and three characters of the SMS centre property.
	 */
	private void initCodes() {
		headCol = 10;
		headRow = 10;
		mode = 0;
		cursorSlot = 0;
		dirLeft = 1;
		dirRight = 2;
		dirUp = 3;
		dirDown = 4;
		dir = 0;
		volume = 100;
		targetScore = 200;

		// Width in tens of pixels, clamped to 13..37 and offset by 13, picks 'A' to 'Y'; e.g.
		// width 176 gives 17, minus 13 is 4, so 'E'.
		temp = screenW / 10;
		if (temp < 13) temp = 13;
		if (temp > 37) temp = 37;
		temp -= 13;
		screenCode = "" + String.valueOf((char)(65 + temp));
		temp = screenH / 10;
		if (temp < 13) temp = 13;
		if (temp > 37) temp = 37;
		temp -= 13;
		screenCode = screenCode + String.valueOf((char)(65 + temp));

		try {
			// A missing property gives null, toUpperCase then throws, and the catch turns that
			// into NULL, which is replaced by 999 below.
			deviceCode = System.getProperty("wireless.messaging.sms.smsc");
			deviceCode = deviceCode.toUpperCase();
		}
		catch (Exception e) {
			deviceCode = "NULL";
		}
		if (deviceCode.equals("NULL")) deviceCode = "999";
		// Shorter values become 000 so the substring below always has three characters to take.
		if (deviceCode.length() < 3) deviceCode = "000";
		// Keeps the last three characters; e.g. +447 becomes 447.
		deviceCode = deviceCode.substring(deviceCode.length() - 3, deviceCode.length() - 1) + deviceCode.substring(deviceCode.length() - 1, deviceCode.length());
		screenCode = screenCode + deviceCode;

	}

	/**
	 * Clears the screen to black, then runs every state block whose number matches, consuming
	 * lastKey on the screens that wait for soft keys.
	 */
	public final void paint(Graphics gg) {
		// Cached for textWidth and drawWrapped, which read the font field rather than taking it
		// from Graphics.
		font = gg.getFont();
		fontHeight = font.getHeight();

		gg.setColor(0);
		gg.fillRect(0, 0, screenW, screenH);

		if (state == 0) {
			// First frame only: defaults and screenCode, the txt items and the intro images.
			if (paintCount == 0) {
				initCodes();
				scratch = readResource("txt");

				temp = 0;
				for (scan = 0; scan < 23; scan++) lines[scan] = "";
				lineBuf = "";
				// Appends characters until a comma arrives, then stores the item without that
				// comma; text after the last comma is dropped, and lines has room for only 23
				// items.
				for (scan = 0; scan < scratch.length(); scan++) {
					lineBuf = lineBuf + "" + scratch.charAt(scan);
					if (lineBuf.indexOf(",") > -1) {
						lines[temp] = lineBuf.substring(0, lineBuf.length() - 1);
						temp++;
						lineBuf = null;
						System.gc();
						lineBuf = "";
					}
				}
				System.gc();
				loadImages();
			}

			drawX = centerX;
			drawY = centerY;

			int frameLength = 70;

			// Screen size and centre are read on the first intro frame and reused by every later
			// screen.
			if (introFrame == 0) {
				screenW = getWidth();
				screenH = getHeight();

				centerX = (screenW >> 1);
				centerY = (screenH >> 1);
				logoY1 = centerY + 96;
				logoY2 = centerY - 113;
			}

			// The animation advances only once every frameMs (30 ms), so its speed does not follow
			// the paint rate.
			if (System.currentTimeMillis() > frameTime + frameMs) {

				introFrame = introFrame + 1;

				frameTime = System.currentTimeMillis();

				// During the first 70 frames the two parts close in at 2 and 1 pixels per frame up
				// to fixed stops, and spinFrame cycles 1 to 8.
				if (introFrame < frameLength) {
					logoY1 = logoY1 - 2;
					if (logoY1 < centerY - 42) logoY1 = centerY - 42;
					logoY2 = logoY2 + 1;
					if (logoY2 > centerY - 41) logoY2 = centerY - 41;
					spinFrame = spinFrame + 1;
					if (spinFrame > 8) spinFrame = 1;
				}
			}

			if (introFrame < frameLength) {
				drawRegion(gg, lgImage, 120, 42, 34, 30, centerX - 11, logoY1 + 15);
				drawRegion(gg, lgImage, 155, 41, 28, 31, centerX + 46, logoY2 + 15);
				// spinFrame picks a 32-pixel column of lgImage; e.g. spinFrame 3 starts at x 64.
				drawRegion(gg, lgImage, ((spinFrame - 1) << 5), 0, 32, 32, centerX + 20, centerY - 21);
			}

			// Frames 70 to 150 show the still logo; from frame 81 a caption and a small mark are
			// added, the mark held at least 4 pixels from the right edge.
			if (introFrame > frameLength - 1 && introFrame < 151) {
				drawRegion(gg, lgImage, 120, 42, 34, 30, centerX - 11, logoY1 + 15);
				drawRegion(gg, lgImage, 155, 41, 28, 31, centerX + 46, logoY2 + 15);
				drawRegion(gg, lgImage, 0, 0, 32, 32, centerX + 20, centerY - 21);
				drawRegion(gg, lgImage, 0, 42, 118, 42, centerX - 3, centerY + 11);
			}

			if (introFrame > (frameLength + 10)) {
				temp = centerX + 64;
				if (temp > screenW - 4) temp = screenW - 4;
				drawRegion(gg, lgImage, 0, 32, 124, 10, centerX + 1, centerY + 38);
				drawRegion(gg, lgImage, 124, 32, 15, 8, temp, centerY - 56);
			}

			// After 150 frames lgImage is released and the second intro begins; select does the
			// same early in keyPressed.
			if (introFrame > 150) {

				lgImage = null;
				System.gc();
				introFrame = 0;
				state = 1;
			}
		}
		// Second intro on white; when drawOtfIntro reports it is done, its image is released and
		// the loader starts.
		if (state == 1) {
			gg.setColor(0xFFFFFF);
			gg.fillRect(0, 0, getWidth(), getHeight());

			drawX = centerX;
			drawY = centerY;

			if (!drawOtfIntro(gg)) {
				otfImage = null;
				System.gc();
				state = 2;
			}

		}
		if (state == 2) {
			drawLoading(gg);
		}
		// Learns the soft keys: the first press is stored as left, the next as right, and the same
		// key twice clears both so setup starts over.
		if (state == 3) {
			gg.setColor(0xFFFFFF);
			drawX = centerX;
			drawY = centerY - centerY / 4;
			gg.drawString("SETUP", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
			drawY += fontHeight;
			if (leftSoft == 0) {
				gg.drawString("LEFT SOFT KEY", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				drawX = 1 + textWidth(gg, "PRESS~ME") / 2;
				drawY = screenH - fontHeight;
				gg.drawString("PRESS ME", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
			}
			else {
				gg.drawString("RIGHT SOFT KEY", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				drawX = screenW - (textWidth(gg, "PRESS~ME") / 2) - 1;
				drawY = screenH - fontHeight;
				gg.drawString("PRESS ME", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
			}

			if (leftSoft == 0) {
				if (lastKey != 0) {
					leftSoft = lastKey;
					lastKey = 0;
				}
			}
			else {
				if (lastKey != 0) {
					rightSoft = lastKey;
					lastKey = 0;
					if (leftSoft == rightSoft) {
						leftSoft = 0;
						rightSoft = 0;
					}
					else {
						pageIndex = 0;
						temp = 0;
						lastKey = 0;
						moreText = false;
						// No saved settings means a first run, so the licence text is shown before
						// sound setup; otherwise it goes straight to the sound choice.
						if (saveData.length() < 2) {
							message = readResource("eula.utf");
							state = 4;
						}
						else {
							state = 5;
						}
					}
				}
			}
		}

		// Pages the licence: temp remembers the page message starts with; when NEXT raises
		// pageIndex, this frame redraws that page and keeps only the unread rest in message, so
		// later frames show the next page.
		if (state == 4) {
			gg.setColor(0xFFFFFF);
			drawX = centerX;
			drawY = 0;
			if (pageIndex == temp) {
				drawWrapped(gg, message);
				System.gc();
			}
			else {
				message = drawWrapped(gg, message);
				drawY = 0;
				temp = pageIndex;
				System.gc();
			}

			// While more text follows, the right key pages on; on the last page the keys become
			// YES on the left and NO on the right.
			if (moreText) {
				drawY = screenH - fontHeight;
				drawX = screenW - textWidth(gg, "NEXT") / 2 - 1;
				gg.drawString("NEXT", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				// When the last word drawn on the page contains 'apply).', the left key is offered
				// as a link option.
				if (lastWrapLine.indexOf("apply).") > -1) {
					drawX = 1 + textWidth(gg, "WAP EULA") / 2;
					gg.drawString("WAP EULA", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				}
				System.gc();
			}
			else {
				drawY = screenH - fontHeight;
				drawX = screenW - textWidth(gg, "NO") / 2 - 1;
				gg.drawString("NO", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				drawX = 1 + textWidth(gg, "YES") / 2;
				gg.drawString("YES", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				System.gc();
			}
			// NO on the last page ends the MIDlet.
			if (lastKey == rightSoft) {
				lastKey = 0;
				if (moreText) {
					pageIndex++;
				}
				else {
					midlet.notifyDestroyed();
				}
			}
			// With the link offer shown, the left key counts the visit, builds a request carrying
			// platform and locale, starts LoadTask on a new thread and passes the address to
			// platformRequest, whose true result means the MIDlet must exit first; otherwise the
			// left key on the last page accepts and opens sound setup.
			if (lastKey == leftSoft) {
				lastKey = 0;
				if (lastWrapLine.indexOf("apply).") > -1) {
					linkOpened = 1 + linkOpened;
					scratch = "www.studio.example/cgi-bin/eula.cgi?";
					try {
						scratch = scratch + System.getProperty("microedition.platform") + ",";
						scratch = scratch + System.getProperty("microedition.locale");
						// An SDK platform name replaces the query with a fixed value.
						if (System.getProperty("microedition.platform").toUpperCase().indexOf("SDK") >= 0) {
							scratch = "www.studio.example/cgi-bin/eula.cgi?PC";
						}
					}
					catch (Exception e) {
						scratch = "www.studio.example/cgi-bin/eula.cgi?PLATLOCERROR";
					}

					Thread t = new Thread(new LoadTask(this));
					t.start();

					scratch = "http://" + scratch;
					try {
						if (midlet.platformRequest(scratch)) {
							midlet.notifyDestroyed();
						}
					}
					catch (Exception e) {
					}
				}
				else {
					if (moreText == false) {
						pageIndex = 0;
						state = 5;
					}
				}
			}

		}
		// Sound setup: the left key sets volume 100 and the right key 0, then both offer key
		// redefinition.
		if (state == 5) {
			gg.setColor(0xFFFFFF);
			drawX = centerX;
			drawY = centerY - centerY / 4;
			gg.drawString("SETUP", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
			drawY += fontHeight;
			gg.drawString("SOUND", drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			drawX = 1 + textWidth(gg, "ON") / 2;
			drawY = screenH - fontHeight;
			gg.drawString("ON", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
			drawX = screenW - textWidth(gg, "OFF") / 2 - 1;
			drawY = screenH - fontHeight;
			gg.drawString("OFF", drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			if (lastKey == leftSoft) {
				lastKey = 0;
				volume = 100;
				state = 6;
			}
			if (lastKey == rightSoft) {
				lastKey = 0;
				volume = 0;
				state = 6;
			}
		}
		// Offers key redefinition; NO saves and returns to returnState, which the callers that
		// open setup set to 16.
		if (state == 6) {
			gg.setColor(0xFFFFFF);
			drawX = centerX;
			drawY = 0;
			gg.drawString("REDEFINE CONTROLS", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
			drawKeyMenu(gg);

			drawX = 1 + textWidth(gg, "YES") / 2;
			drawY = screenH - fontHeight;
			gg.drawString("YES", drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			drawX = screenW - textWidth(gg, "NO") / 2 - 1;
			drawY = screenH - fontHeight;
			gg.drawString("NO", drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			if (lastKey == leftSoft) {
				lastKey = 0;
				keyIndex = 0;
				state = 7;
			}
			if (lastKey == rightSoft) {
				lastKey = 0;
				saveGame();
				state = returnState;
			}
		}

		// Binding screen; soft keys are handled at the end of keyPressed (left saves, right
		// restores defaults and saves) and leave this state before paint can bind them.
		if (state == 7) {
			gg.setColor(0xFFFFFF);
			if (keyIndex < 7) {
				drawX = centerX;
				drawY = 0;
				gg.drawString("DEFINE CONTROLS", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				drawKeyMenu(gg);
			}

			if (keyIndex > 6) {
				drawX = centerX;
				drawY = 0;
				gg.drawString("CONFIRM CONTROLS", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				drawKeyMenu(gg);

				drawX = 1 + textWidth(gg, "ACCEPT") / 2;
				drawY = screenH - fontHeight;
				gg.drawString("ACCEPT", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				drawX = screenW - textWidth(gg, "DEFAULTS") / 2 - 1;
				drawY = screenH - fontHeight;
				gg.drawString("DEFAULTS", drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			}

			// Each other press binds the next control in the order the menu lists them and
			// advances keyIndex; after the seventh, keyIndex 7 shows the confirm page.
			if (lastKey != 0) {
				if (keyIndex == 0) {
					keyUp = lastKey;
					lastKey = 0;
				}
				if (keyIndex == 1) {
					keyDown = lastKey;
					lastKey = 0;
				}
				if (keyIndex == 2) {
					keyLeft = lastKey;
					lastKey = 0;
				}
				if (keyIndex == 3) {
					keyRight = lastKey;
					lastKey = 0;
				}
				if (keyIndex == 4) {
					keySelect = lastKey;
					lastKey = 0;
				}
				if (keyIndex == 5) {
					keyReset = lastKey;
					lastKey = 0;
				}
				if (keyIndex == 6) {
					keyShuffle = lastKey;
					lastKey = 0;
				}
				keyIndex++;
			}
		}

		if (state == 8) {
			midlet.notifyDestroyed();
		}

		// Paged message with END, which returns to returnState; error paths set temp and pageIndex
		// both to -1 so the text is shown from its start.
		if (state == 9) {
			gg.setColor(0xFFFFFF);
			drawX = centerX;
			drawY = 0;
			if (pageIndex == temp) {
				drawWrapped(gg, message);
				System.gc();
			}
			else {
				message = drawWrapped(gg, message);
				drawY = 0;
				temp = pageIndex;
				System.gc();
			}

			if (moreText) {
				drawY = screenH - fontHeight;
				drawX = screenW - textWidth(gg, "NEXT") / 2 - 1;
				gg.drawString("NEXT", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				System.gc();
			}
			else {
				drawY = screenH - fontHeight;
				drawX = screenW - textWidth(gg, "END") / 2 - 1;
				gg.drawString("END", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				System.gc();
			}
			if (lastKey == rightSoft) {
				lastKey = 0;
				if (moreText) {
					pageIndex++;
				}
				else {
					pageIndex = 0;
					state = returnState;
				}
			}
		}



		// Unlock information pages; UNLOCK clears enteredCode and opens code entry, BACK on the
		// last page returns to the play menu (state 17).
		if (state == 10) {
			gg.setColor(0xFFFFFF);
			drawX = centerX;
			drawY = 0;
			if (pageIndex == temp) {
				drawWrapped(gg, message);
				System.gc();
			}
			else {
				message = drawWrapped(gg, message);
				drawY = 0;
				temp = pageIndex;
				System.gc();
			}

			if (moreText) {
				drawY = screenH - fontHeight;
				drawX = screenW - textWidth(gg, "NEXT") / 2 - 1;
				gg.drawString("NEXT", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				System.gc();
			}
			else {
				drawY = screenH - fontHeight;
				drawX = screenW - textWidth(gg, "UNLOCK") / 2 - 1;
				gg.drawString("UNLOCK", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				drawX = 1 + textWidth(gg, "BACK") / 2;
				gg.drawString("BACK", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				System.gc();
			}
			if (lastKey == rightSoft) {
				lastKey = 0;
				if (moreText) {
					pageIndex++;
				}
				else {
					pageIndex = 0;
					enteredCode = "";
					state = 11;
				}
			}
			if (lastKey == leftSoft) {
				lastKey = 0;
				if (moreText == false) {
					pageIndex = 0;
					state = 17;
				}
			}
		}


		// Code entry; digits arrive through keyPressed, ENTER checks and CANCEL returns to the
		// play menu.
		if (state == 11) {
			gg.setColor(0xFFFFFF);
			drawX = centerX;
			drawY = 0;
			drawWrapped(gg, "ENTER UNLOCK CODE");
			drawY = screenH - fontHeight;
			drawX = screenW - textWidth(gg, "ENTER") / 2 - 1;
			gg.drawString("ENTER", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
			drawX = 1 + textWidth(gg, "CANCEL") / 2;
			gg.drawString("CANCEL", drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			drawX = centerX;
			drawY = centerY;
			gg.drawString("" + enteredCode, drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			System.gc();
			if (lastKey == rightSoft) {
				lastKey = 0;
				state = 12;
			}
			if (lastKey == leftSoft) {
				lastKey = 0;
				state = 17;
			}

			// More than nine digits keeps the part from the sixth character on and checks it at
			// once; e.g. ten digits leave five, so Integer.parseInt stays within int range.
			if (enteredCode.length() > 9) {
				enteredCode = enteredCode.substring(5);
				state = 12;
			}

		}

		if (state == 12) {
			checkCode(gg);
		}

		// Shows the check result; an accepted code sets stage to -100, which keeps the game
		// counter from passing 25 in state 17, and NEXT saves before returning.
		if (state == 13) {
			gg.setColor(0xFFFFFF);
			drawX = centerX;
			drawY = screenH / 3;

			if (unlocked == 0) {
				drawWrapped(gg, "ERROR - INVALID CODE ENTERED");
			}
			else {
				drawWrapped(gg, "THANK YOU FOR PURCHASING WORDSNAKE");
				stage = -100;
			}

			drawY = screenH - fontHeight;
			drawX = screenW - textWidth(gg, "NEXT") / 2 - 1;
			gg.drawString("NEXT", drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			if (lastKey == rightSoft) {
				saveGame();
				lastKey = 0;
				state = 17;
			}

		}
		// Level complete screen over a fresh board; it moves on after ten seconds, or on select
		// after three, to the next level intro, or while locked straight to game over with lives
		// cleared.
		if (state == 14) {

			temp = screenH / 2 / 4;
			resetCamera();
			clearBoard();

			gg.setColor(0xFFFFFF);
			// Re-picks the floor only when a frame lands exactly on a multiple of 500 ms, so the
			// background changes now and then.
			if (System.currentTimeMillis() % 500 == 0) {
				pickTiles();
			}
			drawBoard(gg);

			drawX = centerX;
			drawY = screenH / 3;
			if (drawY - (logoImage.getHeight() / 2) < 0) drawY = logoImage.getHeight() / 2;
			gg.drawImage(logoImage, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

			drawX = centerX;
			drawY = screenH - screenH / 4;
			gg.drawImage(tileImages[63], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

			// With gate above 25 the screen leaves either for a web request, when linkOpened is
			// set, or for an error page whose END leads to state 8 and exits; the error path sets
			// temp to -1 so the timeout below is skipped.
			if (gate > 25) {

				if (linkOpened > 0) {

					scratch = "www.studio.example/cgi-bin/eula.cgi?pc";

					Thread t = new Thread(new SubmitTask(this));
					t.start();

					temp = 0;
					scratch = "http://" + scratch;
					try {
						if (midlet.platformRequest(scratch)) {
							midlet.notifyDestroyed();
						}
					}
					catch (Exception e) {
					}

				}
				else {
					message = readResource("err.utf");
					message = message + "" + state + "-" + "934";
					returnState = 8;
					temp = -1;
					pageIndex = temp;
					state = 9;

				}
			}

			if (temp >= 0 && System.currentTimeMillis() - stepTime > 10000) {
				level = level + 1;
				if (unlocked == 0) {
					lives = 0;
					saveGame();
					state = 21;
				}
				else {
					pickTiles();
					state = 19;
				}
			}

		}
		// Instruction pages; the last page adds the key list, and END goes to the main menu.
		if (state == 15) {
			gg.setColor(0xFFFFFF);
			drawX = centerX;
			drawY = 0;
			if (pageIndex == temp) {
				drawWrapped(gg, message);
				System.gc();
			}
			else {
				message = drawWrapped(gg, message);
				drawY = 0;
				temp = pageIndex;
				System.gc();
			}

			if (moreText) {
				drawY = screenH - fontHeight;
				drawX = screenW - textWidth(gg, "NEXT") / 2 - 1;
				gg.drawString("NEXT", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				System.gc();
			}
			else {
				drawKeyMenu(gg);
				drawY = screenH - fontHeight;
				drawX = screenW - textWidth(gg, "END") / 2 - 1;
				gg.drawString("END", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				System.gc();
			}
			if (lastKey == rightSoft) {
				lastKey = 0;
				if (moreText) {
					pageIndex++;
				}
				else {
					pageIndex = 0;
					state = 16;
				}
			}

		}
		if (state == 16) {
			drawMainMenu(gg);
		}
		// Play menu over a fresh board; the select handler maps cursor 0 to a new game, 1 to
		// continuing the saved one, 2 to unlock information and 3 back to the main menu.
		if (state == 17) {
			playing = true;
			gg.setColor(0);
			gg.fillRect(0, 0, getWidth(), getHeight());
			clearBoard();
			resetCamera();

			if (System.currentTimeMillis() % 500 == 0) {
				pickTiles();
			}

			drawBoard(gg);

			drawX = centerX;
			drawY = screenH / 4;
			if (drawY - (logoImage.getHeight() / 2) < 0) drawY = logoImage.getHeight() / 2;
			gg.drawImage(logoImage, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

			drawX = centerX + logoImage.getWidth() / 2 - (logoImage.getWidth() / 15);
			drawY = drawY - logoImage.getHeight() / 2;
			scratch = "TM";
			gg.setColor(0xFFFFFF);
			gg.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			temp = screenH / 2 / 5;

			// Each item image holds normal and highlighted halves side by side, sized by
			// tileImages[73]; the left half is always drawn and the right half is drawn over it
			// for the item under the cursor.
			if (cursor < 4) {
				gg.setColor(0xFFFFFF);

				drawX = centerX;
				drawY = screenH / 2 + temp;

				drawRegion(gg, tileImages[59],
					0, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
					drawX, drawY);

				if (cursor == 0) drawRegion(gg, tileImages[59],
					tileImages[73].getWidth() / 2, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
					drawX, drawY);


				drawX = centerX;
				drawY = screenH / 2 + (temp << 1);

				drawRegion(gg, tileImages[74],
					0, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
					drawX, drawY);

				if (cursor == 1) drawRegion(gg, tileImages[74],
					tileImages[73].getWidth() / 2, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
					drawX, drawY);

				// The unlock item is shown only while locked; the up and down keys skip cursor 2
				// once unlocked.
				if (unlocked == 0) {
					drawX = centerX;
					drawY += temp;
					drawRegion(gg, tileImages[72],
						0, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
						drawX, drawY);

					if (cursor == 2) drawRegion(gg, tileImages[72],
						tileImages[73].getWidth() / 2, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
						drawX, drawY);

				}

				drawX = centerX;
				drawY += temp;
				drawRegion(gg, tileImages[43],
					0, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
					drawX, drawY);

				if (cursor == 3) drawRegion(gg, tileImages[43],
					tileImages[73].getWidth() / 2, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
					drawX, drawY);

			}
			scratch = null;
			System.gc();
		}
		// Shown when the game counter has passed 25; select opens the unlock information.
		if (state == 18) {
			gg.setColor(0xFFFFFF);
			drawX = centerX;
			drawY = centerY - fontHeight;
			drawWrapped(gg, "PLEASE UNLOCK TO CONTINUE");
		}

		// Level intro: shows the level number, alternates the target score and the best score
		// every 1.5 s, and cycles the preview start tile; select starts the level with the tile
		// showing.
		if (state == 19) {
			gg.setColor(0xFFFFFF);
			resetCamera();
			if (System.currentTimeMillis() % 500 == 0) {
				pickTiles();
			}
			drawBoard(gg);
			drawX = centerX;
			drawY = tileImages[47].getHeight();
			gg.drawImage(tileImages[47], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
			drawY = screenH / 4;
			drawNumber(gg, level, 0);
			if (System.currentTimeMillis() % 3000 > 1500) {
				drawX = centerX;
				drawY = screenH - screenH / 4;
				gg.drawImage(tileImages[45], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				drawY += 32;
				if (drawY + tileImages[45].getHeight() > screenH) drawY = screenH - tileImages[45].getHeight();
				drawNumber(gg, targetScore, 5);
			}
			else {
				drawX = centerX - (TILESIZE_HEIGHT << 2) / 2 + TILESIZE_HEIGHT / 2;
				drawY = screenH - screenH / 4;
				gg.drawImage(tileImages[17], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				drawX += TILESIZE_WIDTH;
				gg.drawImage(tileImages[18], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				drawX += TILESIZE_WIDTH;
				gg.drawImage(tileImages[16], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				drawX += TILESIZE_WIDTH;
				gg.drawImage(tileImages[17], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

				drawY += TILESIZE_HEIGHT;
				drawX = centerX;
				drawNumber(gg, bestScore, 5);

			}
			scratch = null;
			System.gc();

			drawX = centerX;
			drawY = screenH / 2;

			// A new random letter replaces the preview every three step delays.
			if (System.currentTimeMillis() - stepTime > stepDelay * 3) {
				newTile = randomRange(10, 10 + tileKinds - 1);
				stepTime = System.currentTimeMillis();
			}
			if (newTile > 9) {
				gg.drawImage(tileImages[newTile], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
			}
		}

		if (state == 20) {
			drawGame(gg);
		}
		// Game over over a fresh board; the lower area alternates every 1.5 s between a row of
		// tiles and the score, shown with a best-score banner when score is at least bestScore and
		// no lives remain.
		if (state == 21) {
			gg.setColor(0xFFFFFF);
			resetCamera();

			clearBoard();

			if (System.currentTimeMillis() % 500 == 0) {
				pickTiles();
			}

			drawBoard(gg);

			drawX = centerX;
			drawY = screenH / 4;
			if (drawY - (logoImage.getHeight() / 2) < 0) drawY = logoImage.getHeight() / 2;
			gg.drawImage(logoImage, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

			if (System.currentTimeMillis() % 3000 < 1500) {
				drawX = centerX - (TILESIZE_HEIGHT << 1);
				drawY = screenH - screenH / 4 - TILESIZE_HEIGHT;
				gg.drawImage(tileImages[16], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				drawX += TILESIZE_HEIGHT + (TILESIZE_HEIGHT / 3);
				gg.drawImage(tileImages[10], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				drawX += TILESIZE_HEIGHT + (TILESIZE_HEIGHT / 3);
				gg.drawImage(tileImages[22], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				drawX += TILESIZE_HEIGHT + (TILESIZE_HEIGHT / 3);
				gg.drawImage(tileImages[14], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

				drawX = centerX - (TILESIZE_HEIGHT << 1);
				drawY += TILESIZE_HEIGHT + (TILESIZE_HEIGHT / 4);
				gg.drawImage(tileImages[24], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				drawX += TILESIZE_HEIGHT + (TILESIZE_HEIGHT / 3);
				gg.drawImage(tileImages[31], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				drawX += TILESIZE_HEIGHT + (TILESIZE_HEIGHT / 3);
				gg.drawImage(tileImages[14], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				drawX += TILESIZE_HEIGHT + (TILESIZE_HEIGHT / 3);
				gg.drawImage(tileImages[27], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (System.currentTimeMillis() % 3000 > 1500) {
				if (score >= bestScore && lives <= 0) {
					drawX = centerX - ((TILESIZE_HEIGHT * 3) / 2) + (TILESIZE_HEIGHT / 2);
					drawY = screenH - screenH / 4 - TILESIZE_HEIGHT;
					gg.drawImage(tileImages[23], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
					drawX += TILESIZE_WIDTH;
					gg.drawImage(tileImages[14], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
					drawX += TILESIZE_WIDTH;
					gg.drawImage(tileImages[32], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

					drawX = centerX - (TILESIZE_HEIGHT << 2) / 2 + TILESIZE_HEIGHT / 2;
					drawY += TILESIZE_HEIGHT;
					gg.drawImage(tileImages[17], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
					drawX += TILESIZE_WIDTH;
					gg.drawImage(tileImages[18], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
					drawX += TILESIZE_WIDTH;
					gg.drawImage(tileImages[16], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
					drawX += TILESIZE_WIDTH;
					gg.drawImage(tileImages[17], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

					drawY += TILESIZE_HEIGHT;
					drawX = centerX;
					drawNumber(gg, score, 5);
				}
				else {
					drawX = centerX;
					drawY = screenH - screenH / 4 - TILESIZE_HEIGHT;
					gg.drawImage(tileImages[44], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

					drawY += tileImages[44].getHeight();
					drawNumber(gg, score, 5);
				}
			}
			scratch = null;
			System.gc();
		}

		drawCount = drawCount + 1;

		paintCount = paintCount + 1;

		// Queues run, which calls repaint, so the next frame is requested as soon as this one is
		// done.
		display.callSerially(this);
	}

	/**
	 * Slides the even pixel rows of otfImage in from the right and the odd rows from the left at 4
	 * pixels per 30 ms frame until both reach centerX, and returns false after 150 frames,
	 * releasing the image.
	 */
	private boolean drawOtfIntro(Graphics g) {

		boolean looping = true;

		if (introFrame == 0) {
			logoY2 = -128;
			logoY1 = screenW + 128;
		}

		if (System.currentTimeMillis() > frameTime + frameMs) {

			introFrame = introFrame + 1;

			frameTime = System.currentTimeMillis();

			logoY1 = logoY1 - 4;
			logoY2 = logoY2 + 4;
			if (logoY1 < centerX) logoY1 = centerX;
			if (logoY2 > centerX) logoY2 = centerX;
		}

		// Each row is drawn as a one-pixel strip centred on its line, so the two halves interleave
		// into one picture as they meet.
		for (int yy = 0; yy < otfImage.getHeight(); yy += 2) {
			drawRegion(g, otfImage, 0, yy, otfImage.getWidth(), 1, logoY1, centerY - 70 + yy);
		}

		for (int yy = 1; yy < otfImage.getHeight(); yy += 2) {
			drawRegion(g, otfImage, 0, yy, otfImage.getWidth(), 1, logoY2, centerY - 70 + yy);
		}


		if (introFrame > 150) {
			otfImage = null;
			System.gc();
			introFrame = 0;
			looping = false;
		}

		return looping;
	}

	/**
	 * Performs one loader step per frame and draws the logo, the first txt item, the credit line
	 * and a progress bar. Steps 83 down to 77 are checked in descending order, so a step that
	 * raises loadIndex is not followed by the next one in the same frame; only the jump from 76 to
	 * 77 runs step 77 in that same frame.
	 */
	private void drawLoading(Graphics g) {

		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		drawX = centerX;
		drawY = screenH / 3;
		if (drawY - (logoImage.getHeight() / 2) < 0) drawY = logoImage.getHeight() / 2;
		g.drawImage(logoImage, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

		drawX = centerX + logoImage.getWidth() / 2 - (logoImage.getWidth() / 15);
		drawY = screenH / 3 - (logoImage.getHeight() / 2);
		scratch = "TM";
		g.setColor(0);
		g.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xFF);
		drawX = centerX;
		drawY = screenH / 10;
		g.drawString("" + lines[0], drawX, drawY, Graphics.HCENTER | Graphics.TOP);
		scratch = null;
		System.gc();
		drawX = centerX;
		drawY = screenH - screenH / 4 + TILESIZE_HEIGHT - 4;
		scratch = "\u00A9 2005-2008 Example Games";

		g.setColor(0);
		g.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);

		// A failed image load leaves loadIndex unchanged, so the same index is tried again on the
		// next frame.
		if (loadIndex < 76) {
			try {
				tileImages[loadIndex] = Image.createImage("/gfx/t" + loadIndex + ".png");
				loadIndex++;
				System.gc();
			}
			catch (Exception e) {
				System.out.println("SPL ERROR " + loadIndex);
			}
		}
		if (loadIndex > 75 && loadIndex < 77) {
			loadIndex = 77;
		}

		// Final step: a first run goes to soft-key setup with returnState 16, otherwise straight
		// to the main menu.
		if (loadIndex == 83) {
			if (saveData.length() < 2) {
				returnState = 16;
				state = 3;
			}
			else state = 16;
		}
		if (loadIndex == 82) {
			detectPlatform();
			loadIndex++;
		}

		if (loadIndex == 81) {
			loadGame();
			loadIndex++;
		}

		// Step 80 uses the locale read in step 79: hyphens are removed and its first two
		// characters are appended swapped, then N; e.g. en-GB becomes ENGB, giving codeHead ANEN.
		// Anything under two characters becomes UN.
		if (loadIndex == 80) {
			if (deviceCode.equals("NULL")) deviceCode = "UN";
			if (deviceCode.length() < 2) deviceCode = "UN";

			while (true) {
				temp = deviceCode.indexOf("-");
				if (temp > -1) deviceCode = deviceCode.substring(0, temp) + deviceCode.substring(temp + 1);
				else break;
			}

			deviceCode = deviceCode.substring(1, 2) + deviceCode.substring(0, 1);
			codeHead = codeHead + deviceCode;
			codeHead = codeHead + "N";

			loadIndex++;
		}

		// Step 79 starts codeHead and reads the locale; a missing value throws on toUpperCase and
		// becomes NULL, which step 80 replaces.
		if (loadIndex == 79) {
			loadIndex++;
			lastKey = 0;
			codeHead = "A";

			try {
				deviceCode = System.getProperty("microedition.locale");
				deviceCode = deviceCode.toUpperCase();
			}
			catch (Exception e) {
				deviceCode = "NULL";
			}
		}
		if (loadIndex == 78) {
			loadIndex++;
			refillLetters();
		}

		// Step 77 empties the rack and creates the sound players at the chosen volume.
		if (loadIndex == 77) {
			drawX = centerX;
			drawY = centerY;

			for (index = 0; index < 7; index++) slots[index] = 0;

			loadIndex++;

			String m = System.getProperty("microedition.media.version");
			// Without the media version property no players are created and volume is set to 0; a
			// player that fails to load stays null, and every later start checks for null.
			if (m != null) {

				moveMusic = null;
				try {
					moveStream = getClass().getResourceAsStream("move.mid");
					moveMusic = Manager.createPlayer(moveStream, "audio/midi");
					if (moveMusic != null) {
						moveMusic.prefetch();
						moveVolume = (VolumeControl) moveMusic.getControl("VolumeControl");
						if (moveVolume != null) {
							moveVolume.setLevel(volume);
						}
					}
				}
				catch (Exception e) {
				}

				yesMusic = null;
				try {
					yesStream = getClass().getResourceAsStream("yes.mid");
					yesMusic = Manager.createPlayer(yesStream, "audio/midi");
					if (yesMusic != null) {
						yesMusic.prefetch();
						yesVolume = (VolumeControl) yesMusic.getControl("VolumeControl");
						if (yesVolume != null) {
							yesVolume.setLevel(volume);
						}
					}
				}
				catch (Exception e) {
				}

				noMusic = null;
				try {
					noStream = getClass().getResourceAsStream("no.mid");
					noMusic = Manager.createPlayer(noStream, "audio/midi");
					if (noMusic != null) {
						noMusic.prefetch();
						noVolume = (VolumeControl) noMusic.getControl("VolumeControl");
						if (noVolume != null) {
							noVolume.setLevel(volume);
						}
					}
				}
				catch (Exception e) {
				}

				targetMusic = null;
				try {
					targetStream = getClass().getResourceAsStream("target.mid");
					targetMusic = Manager.createPlayer(targetStream, "audio/midi");
					if (targetMusic != null) {
						targetMusic.prefetch();
						targetVolume = (VolumeControl) targetMusic.getControl("VolumeControl");
						if (targetVolume != null) {
							targetVolume.setLevel(volume);
						}
					}
				}
				catch (Exception e) {
				}

				lostMusic = null;
				try {
					lostStream = getClass().getResourceAsStream("lost.mid");
					lostMusic = Manager.createPlayer(lostStream, "audio/midi");
					if (lostMusic != null) {
						lostMusic.prefetch();
						lostVolume = (VolumeControl) lostMusic.getControl("VolumeControl");
						if (lostVolume != null) {
							lostVolume.setLevel(volume);
						}
					}
				}
				catch (Exception e) {
				}

				lifeMusic = null;
				try {
					lifeStream = getClass().getResourceAsStream("life.mid");
					lifeMusic = Manager.createPlayer(lifeStream, "audio/midi");
					if (lifeMusic != null) {
						lifeMusic.prefetch();
						lifeVolume = (VolumeControl) lifeMusic.getControl("VolumeControl");
						if (lifeVolume != null) {
							lifeVolume.setLevel(volume);
						}
					}
				}
				catch (Exception e) {
				}

				dieMusic = null;
				try {
					dieStream = getClass().getResourceAsStream("die.mid");
					dieMusic = Manager.createPlayer(dieStream, "audio/midi");
					if (dieMusic != null) {
						dieMusic.prefetch();
						dieVolume = (VolumeControl) dieMusic.getControl("VolumeControl");
						if (dieVolume != null) {
							dieVolume.setLevel(volume);
						}
					}
				}
				catch (Exception e) {
				}

				tupMusic = null;
				try {
					tupStream = getClass().getResourceAsStream("tup.mid");
					tupMusic = Manager.createPlayer(tupStream, "audio/midi");
					if (tupMusic != null) {
						tupMusic.prefetch();
						tupVolume = (VolumeControl)
							tupMusic.getControl("VolumeControl");
						if (tupVolume != null) {
							tupVolume.setLevel(volume);
						}
					}
				}
				catch (Exception e) {
				}

				tdownMusic = null;
				try {
					tdownStream = getClass().getResourceAsStream("tdown.mid");
					tdownMusic = Manager.createPlayer(tdownStream, "audio/midi");
					if (tdownMusic != null) {
						tdownMusic.prefetch();
						tdownVolume = (VolumeControl)
							tdownMusic.getControl("VolumeControl");
						if (tdownVolume != null) {
							tdownVolume.setLevel(volume);
						}
					}
				}
				catch (Exception e) {
				}

			}
			else {
				volume = 0;
			}

		}
		// The bar shows loadIndex + 20 percent, e.g. 96 percent after the last image and 103 at
		// the final step.
		drawBar(g, 0, screenH - screenH / 4 - 6, screenW, TILESIZE_HEIGHT, loadIndex + 20);

		g.setColor(0xFFFFFF);
		if (showDebug > 0) g.drawString("loadcount=" + loadIndex, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
		scratch = null;
		System.gc();
	}

	/**
	 * Joins the four code pieces into a 16-character string, turns its digits into letters and
	 * derives a number that the typed code must equal; a match raises unlocked, clears lives and
	 * saves, and either way the result screen follows.
	 */
	private void checkCode(Graphics g) {
		scratch = codeHead + screenCode + memCode + platCode;
		encodeDigits();
		temp = 0;
		// Sums the character codes of every position except index 9.
		for (index = 0; index < 16; index++) {
			if (index != 9) {
				temp = temp + scratch.charAt(index);
			}

		}
		// Squares the sum, divides by 64 and multiplies by 8 until the value reaches 10000; e.g. a
		// sum of 1200 gives 22500, already large enough.
		temp = (temp * temp) / 64;
		while (temp < 10000) {
			temp <<= 3;
		}
		// An empty entry is treated as 0 so Integer.parseInt has a number to read.
		if (enteredCode.length() < 1) enteredCode = "0";
		if (temp == Integer.parseInt(enteredCode)) {
			unlocked = 1 + unlocked;
			lives = 0;
			saveGame();
		}
		cursor = 0;
		state = 13;
	}
	/**
	 * Draws the main menu over a fresh board and rebuilds memCode on every frame from stage and
	 * the runtime's total memory.
	 */
	private void drawMainMenu(Graphics gg) {
		playing = true;
		gg.setColor(0);
		gg.fillRect(0, 0, getWidth(), getHeight());
		clearBoard();
		resetCamera();

		if (System.currentTimeMillis() % 500 == 0) {
			pickTiles();
		}

		drawBoard(gg);

		drawX = centerX;
		drawY = screenH / 4;
		if (drawY - (logoImage.getHeight() / 2) < 0) drawY = logoImage.getHeight() / 2;
		gg.drawImage(logoImage, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

		drawX = centerX + logoImage.getWidth() / 2 - (logoImage.getWidth() / 15);
		drawY = drawY - logoImage.getHeight() / 2;
		scratch = "TM";
		gg.setColor(0xFFFFFF);
		gg.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);

		// stage is held at 25 at most and raised from 0 to 1, so the first letter is '@' + stage,
		// e.g. stage 1 gives 'A'.
		if (stage > 25) stage = 25;

		if (stage == 0) stage = 1;
		memCode = String.valueOf((char)(64 + stage));

		// Divides total memory by 8 until it is 25 or less and counts the divisions; e.g.
		// 2,000,000 takes six divisions to reach 7, adding 'H' for the remainder and 'G' for the
		// count.
		freeMem = Runtime.getRuntime().totalMemory();

		temp = 0;
		while (freeMem > 25) {
			freeMem /= 8;
			temp++;
		}
		if (temp > 26) temp = 26;

		memCode = memCode + String.valueOf((char)(65 + freeMem));
		memCode = memCode + String.valueOf((char)(65 + temp));

		temp = screenH / 2 / 5;
		// Items are drawn a tenth of the screen height apart below the middle; select maps cursor
		// 0 to the play menu, 1 to key setup, 2 to instructions and 3 to exit.
		if (cursor < 4) {
			gg.setColor(0xFFFFFF);

			drawX = centerX;
			drawY = screenH / 2 + temp;

			drawRegion(gg, tileImages[73],
				0, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
				drawX, drawY);

			if (cursor == 0) drawRegion(gg, tileImages[73],
				tileImages[73].getWidth() / 2, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
				drawX, drawY);


			drawX = centerX;
			drawY = screenH / 2 + (temp << 1);

			drawRegion(gg, tileImages[75],
				0, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
				drawX, drawY);

			if (cursor == 1) drawRegion(gg, tileImages[75],
				tileImages[73].getWidth() / 2, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
				drawX, drawY);


			drawX = centerX;
			drawY = screenH / 2 + temp * 3;

			drawRegion(gg, tileImages[60],
				0, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
				drawX, drawY);

			if (cursor == 2) drawRegion(gg, tileImages[60],
				tileImages[73].getWidth() / 2, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
				drawX, drawY);


			drawX = centerX;
			drawY = screenH / 2 + (temp << 2);
			drawRegion(gg, tileImages[71],
				0, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
				drawX, drawY);

			if (cursor == 3) drawRegion(gg, tileImages[71],
				tileImages[73].getWidth() / 2, 0, tileImages[73].getWidth() / 2, tileImages[73].getHeight(),
				drawX, drawY);

		}
		scratch = null;
		System.gc();

	}

	/**
	 * Draws and advances one frame of play: board, animations, banners, rack, time bar and
	 * counters, then steps cell timers, the camera and the level clock; with playing false it
	 * draws the pause overlay instead.
	 */
	private void drawGame(Graphics g) {

		// A locked game never holds more than one life.
		if (unlocked == 0 && lives > 1) lives = 1;

		if (playing) {

			if (shownScore < score) shownScore = shownScore + 1;
			if (shownScore > score) shownScore = shownScore - 1;
			if (timeShown < timeLeft) timeShown++;
			if (timeShown > timeLeft) timeShown--;

			// Every 200 ms animFrame cycles 0 to 3 and pulse moves one step along its 0 to 4
			// ping-pong.
			if (System.currentTimeMillis() > blinkAt) {
				animFrame = animFrame + 1;
				if (animFrame > 3) animFrame = 0;
				if (pulseUp == 0) {
					pulse++;
					if (pulse == 4) pulseUp = 1;
				}
				else {
					pulse--;
					if (pulse == 0) pulseUp = 0;
				}
				blinkAt = System.currentTimeMillis() + 200;
			}


			// Keeps the real head cell, writes the head image into board for drawing and restores
			// the real value after the draw loop.
			value = board[headCol][headRow];
			// Outside placement mode the head shows an arrow when exactly one letter touches it;
			// none, several, or the head standing on a letter or wall gives 41, which blocks
			// entering placement mode.
			if (mode != 1) {
				temp = 0;
				if (board[headCol - 1][headRow] > 9 && board[headCol - 1][headRow] < 36) {
					temp++;
					headTile = 4;
				}
				if (board[headCol + 1][headRow] > 9 && board[headCol - 1][headRow] < 36) {
					temp++;
					headTile = 8;
				}
				if (board[headCol][headRow - 1] > 9 && board[headCol - 1][headRow] < 36) {
					temp++;
					headTile = 7;
				}
				if (board[headCol][headRow + 1] > 9 && board[headCol - 1][headRow] < 36) {
					temp++;
					headTile = 3;
				}

				if (temp != 1) headTile = 41;
				if ((board[headCol][headRow] > 9 && board[headCol][headRow] < 36) | (board[headCol][headRow] == 1)) {
					headTile = 41;
				}
			}

			board[headCol][headRow] = headTile;

			// Cells are drawn relative to the camera; the world position of a cell centre is its
			// index times the tile size plus half a tile.
			for (row = 0; row < ROWS; row++) {
				for (col = 0; col < COLUMNS; col++) {
					drawY = row * TILESIZE_HEIGHT + TILESIZE_HEIGHT / 2 - camY;
					drawX = col * TILESIZE_WIDTH + TILESIZE_WIDTH / 2 - camX;
					cell = board[col][row];


					// Animated specials are swapped for their current frame only for drawing; cell
					// keeps the stored id, which is written back after the cell is drawn.
					if (cell == 2 && pulse > 0) {
						board[col][row] = 54 + pulse;
					}

					if (cell == 5 && animFrame > 0) {
						board[col][row] = 48 + animFrame;
					}

					if (cell == 6 && animFrame > 0) {
						board[col][row] = 51 + animFrame;
					}

					// Cells more than one tile outside the screen are skipped.
					if (drawX > -TILESIZE_WIDTH && drawY > -TILESIZE_HEIGHT && drawX < screenW + TILESIZE_WIDTH && drawY < screenH + TILESIZE_HEIGHT) {

						// Timers above TILESIZE_WIDTH + 70 (86) draw normally, 17 to 85 blink on
						// even values and values under 16 shrink; e.g. a placed letter starts at
						// 250 and with a 196 ms step stays solid for 164 steps, about 32 s.
						if (cellTimer[col][row] > TILESIZE_WIDTH + 70) {
							g.drawImage(tileImages[board[col][row]], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
						}

						if (cellTimer[col][row] < TILESIZE_WIDTH + 70 && cellTimer[col][row] > TILESIZE_WIDTH) {
							if (cellTimer[col][row] % 2 == 0) {
								if (cellTimer[col][row] > 2) {
									g.drawImage(tileImages[board[col][row]], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
								}
							}
						}
						if (cellTimer[col][row] < TILESIZE_WIDTH) {
							temp = board[col][row];
							if (temp == 0) {
								temp = floor[col][row];
							}
							// Empty cells show their floor tile; letters are drawn on this path
							// only on the start cell.
							if (board[col][row] < 10 | (startCol == col && startRow == row)) {
								g.drawImage(tileImages[temp], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
							}
							if (board[col][row] > 48) {
								g.drawImage(tileImages[temp], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
							}
							if (cellTimer[col][row] > 1) {
								// The scaled size equals the timer in pixels, minus the width and
								// height difference for the height, so the tile shrinks one pixel
								// per step.
								scaledTile = scaleImage(tileImages[temp], cellTimer[col][row], cellTimer[col][row] - (TILESIZE_WIDTH - TILESIZE_HEIGHT));
								g.drawImage(scaledTile, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
							}
							if (board[col][row] == headTile) g.drawImage(tileImages[headTile], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
					if (cell > 0) board[col][row] = cell;


				}
			}

			board[headCol][headRow] = value;

			// The banner position is the time left in ms divided by 10, starting near screenH:
			// effects 1 and 3 mirror positions above the centre so they rise to the middle and
			// fall back, 2 keeps rising and 4 descends from the top.
			if (effectUntil + 500 > System.currentTimeMillis()) {
				if (effect == 1) {
					drawX = centerX;
					drawY = (int)((effectUntil - System.currentTimeMillis()) / 10);
					if (drawY < centerY) drawY = centerY + (centerY - drawY);
					g.drawImage(tileImages[67], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (effect == 2) {
					drawX = centerX;
					drawY = (int)((effectUntil - System.currentTimeMillis()) / 10);
					g.drawImage(tileImages[68], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (effect == 3) {
					drawX = centerX;
					drawY = (int)((effectUntil - System.currentTimeMillis()) / 10);
					if (drawY < centerY) drawY = centerY + (centerY - drawY);
					g.drawImage(tileImages[69], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (effect == 4) {
					drawX = centerX;
					drawY = (int)(screenH - ((effectUntil - System.currentTimeMillis()) / 10));
					g.drawImage(tileImages[70], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				}
			}

			// letter slots
			g.setColor(0);
			// Rack: seven tiles centred in a row above the time bar; e.g. on a 176-pixel screen
			// the margin is (176 - 112) / 2 = 32, so slot 0 is centred at x 40.
			for (index = 0; index < 7; index++) {
				drawY = screenH - TILESIZE_HEIGHT + TILESIZE_HEIGHT / 2 - TILESIZE_HEIGHT - 4;

				if (index == 0) {
					drawX = centerX;
					g.drawImage(tileImages[39], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				}

				drawX = index * TILESIZE_WIDTH + TILESIZE_WIDTH / 2 + (screenW - TILESIZE_WIDTH * 7) / 2;
				if (slots[index] >= 9) {
					g.drawImage(tileImages[slots[index]], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				}
			}

			drawX = TILESIZE_HEIGHT / 2;
			drawY = screenH - drawX - 4;
			g.drawImage(tileImages[65], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
			drawX = screenW - TILESIZE_HEIGHT / 2;
			g.drawImage(tileImages[66], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

			// In placement mode a marker and a double magenta frame outline the chosen slot.
			if (mode == 1) {
				temp = (screenW - TILESIZE_WIDTH * 7) / 2;
				drawX = cursorSlot * TILESIZE_WIDTH + temp + TILESIZE_WIDTH / 2;
				drawY = screenH - TILESIZE_HEIGHT - TILESIZE_HEIGHT + TILESIZE_HEIGHT / 2 - 4;

				g.drawImage(tileImages[42], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(0xFF00FF);
				g.drawRect(cursorSlot * TILESIZE_WIDTH + temp, screenH - TILESIZE_HEIGHT - TILESIZE_HEIGHT - 4, TILESIZE_WIDTH, TILESIZE_HEIGHT);
				g.drawRect(cursorSlot * TILESIZE_WIDTH + temp + 1, screenH - TILESIZE_HEIGHT - TILESIZE_HEIGHT + 1 - 4, TILESIZE_WIDTH - 2, TILESIZE_HEIGHT - 2);
			}

			// time bar
			drawX = centerX;
			drawY = screenH - TILESIZE_HEIGHT + TILESIZE_HEIGHT / 2 - 4;
			drawTimeBar(g, tileImages[40], timeShown);

			drawX = 30;
			drawY = TILESIZE_HEIGHT / 2;
			g.setColor(0xFFFFFF);
			drawNumber(g, shownScore, 5);
			drawX = screenW - 30;
			drawNumber(g, targetScore, 5);
			drawX = centerX;
			if (TILESIZE_HEIGHT == 16) drawY += (TILESIZE_HEIGHT / 2);
			drawNumber(g, lives, 0);
			scratch = null;

			drawY = screenH - 4;
			drawX = screenW - 12;
			g.drawImage(tileImages[62], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
			System.gc();

			// Every stepDelay ms each positive timer drops by one, and a timer that reaches 1
			// empties its cell.
			if (System.currentTimeMillis() - stepTime > stepDelay) {

				for (col = 0; col < COLUMNS; col++) {
					for (row = 0; row < ROWS; row++) {
						if (cellTimer[col][row] > 0) cellTimer[col][row] = cellTimer[col][row] - 1;
						if (cellTimer[col][row] == 1) {
							cellTimer[col][row] = 0;
							board[col][row] = 0;
						}
					}
					stepTime = System.currentTimeMillis();
				}

			}

			// Target camera offset puts the head in mid-screen; e.g. headCol 10 on a 176-pixel
			// screen gives (10 - 5) * 16 = 80.
			camTargetX = (headCol - (screenW / TILESIZE_WIDTH / 2)) * TILESIZE_WIDTH;
			camTargetY = (headRow - (screenH / TILESIZE_HEIGHT / 2)) * TILESIZE_WIDTH;

			// Speed is one twenty-fifth of the larger distance plus one pixel, so the camera eases
			// in; e.g. 100 pixels away it moves 5.
			temp = Math.abs(camTargetX - camX) / 25;
			value = Math.abs(camTargetY - camY) / 25;
			if (value > temp) temp = value;
			temp = temp + 1;

			if (camX < camTargetX) camX += temp;
			if (camX > camTargetX) camX -= temp;
			if (camY < camTargetY) camY += temp;
			if (camY > camTargetY) camY -= temp;


			// Time tick every slideDelay ms: timeLeft drops by one and the letter tiles inside the
			// border are counted.
			if (System.currentTimeMillis() - lastSlideTime > slideDelay) {
				timeLeft--;
				temp = 0;
				for (col = 1; col < 24; col++) {
					for (row = 1; row < 24; row++) {
						if (board[col][row] > 9) temp++;
					}
				}

				// With points earned and only one letter tile left, a life is lost, the head goes
				// back beside the start tile and the game ends when no lives remain.
				if (pendingGain > 0 && temp == 1) {
					pendingGain = 0;
					lives--;
					effect = 2;
					effectUntil = System.currentTimeMillis() + screenH * 10;
					try {
						if (dieVolume != null) {
							dieVolume.setLevel(volume);
						}
					}
					catch (Exception e) {
					}
					try {
						if (dieMusic != null) {
							dieMusic.start();
						}
					}
					catch (Exception e) {
						volume = 0;
					}

					mode = 0;
					headCol = startCol + 1;
					headRow = startRow;

					if (lives <= 0) {
						saveGame();
						stepTime = System.currentTimeMillis();
						state = 21;
					}


				}


				// When time runs out below the target a life is lost and time refills to 100;
				// above the target the level is complete and state 14 follows.
				if (timeLeft < 0) {
					if (score < targetScore) {
						lives--;
						effect = 2;
						effectUntil = System.currentTimeMillis() + screenH * 10;
						try {
							if (dieVolume != null) {
								dieVolume.setLevel(volume);
							}
						}
						catch (Exception e) {
						}
						try {
							if (dieMusic != null) {
								dieMusic.start();
							}
						}
						catch (Exception e) {
							volume = 0;
						}
						timeLeft = 100;
						if (lives <= 0) {
							saveGame();
							stepTime = System.currentTimeMillis();
							state = 21;
						}
					}
					if (score > targetScore) {
						resetTimers();
						stepTime = System.currentTimeMillis();
						state = 14;
					}
				}

				lastSlideTime = System.currentTimeMillis();

			}
		}

		// Pause overlay: cursor 6 resume, 7 volume (left out when volumeEnabled is 0), 8 quit; the
		// up and down keys keep the cursor in 6 to 8.
		if (playing == false) {
			drawBoard(g);
			resetCamera();

			if (cursor < 6) cursor = 6;
			temp = screenW / 5;
			g.setColor(0);
			g.fillRect(temp, 0, screenW - (temp << 1), fontHeight + fontHeight / 2);
			g.fillRect(temp, temp, screenW - (temp << 1), screenH - (temp << 1));

			g.setColor(0xFF0000);
			g.drawRect(temp, temp, screenW - (temp << 1), screenH - (temp << 1));
			g.drawRect(temp, 0, screenW - (temp << 1), fontHeight + fontHeight / 2);

			drawX = centerX;
			drawY = TILESIZE_HEIGHT / 4;

			g.setColor(0xFFFF00);
			g.drawString("PAUSED", drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			drawX = centerX;
			drawY = temp + ((screenH - (temp << 1)) / 8);

			g.setColor(0xFFFFFF);
			if (cursor == 6) g.setColor(0x00FF00);
			g.drawString("RESUME", drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			drawX = centerX;
			drawY = temp + ((screenH - (temp << 1)) / 8) * 3;

			g.setColor(0xFFFFFF);
			if (volumeEnabled > 0) {
				if (cursor == 7) g.setColor(0x00FF00);
				if (volume > 0) g.drawString("VOLUME " + volume, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				if (volume == 0) g.drawString("VOLUME OFF", drawX, drawY, Graphics.HCENTER | Graphics.TOP);
			}


			drawX = centerX;
			drawY = temp + ((screenH - (temp << 1)) / 8) * 5;
			if (volumeEnabled == 0) {
				drawY = temp + ((screenH - (temp << 1)) / 8) * 3;
			}

			g.setColor(0xFFFFFF);
			if (cursor == 8) g.setColor(0x00FF00);
			g.drawString("QUIT", drawX, drawY, Graphics.HCENTER | Graphics.TOP);

			scratch = null;
			System.gc();
		}
	}


	public final void run() {
		repaint();
	}


	/**
	 * Stores the key for paint, then applies the key's immediate effect for the current state:
	 * code digits, head and cursor moves, select actions, soft keys, reset and shuffle.
	 */
	protected final void keyPressed(int keyCode) {
		lastKey = keyCode;
		// MIDP number keys report the character codes of '0' to '9', so the cast compares the code
		// with the digit.
		if ((char) keyCode == '0') {
			if (state == 0) {
				showDebug = 1;
			}
			if (state == 1) {
				showDebug = 1;
			}
			if (state == 11) {
				enteredCode = enteredCode + "0";
			}
		}
		if ((char) keyCode == '1') {
			if (state == 11) {
				enteredCode = enteredCode + "1";
			}
		}
		if ((char) keyCode == '2') {
			if (state == 11) {
				enteredCode = enteredCode + "2";
			}
		}
		if ((char) keyCode == '3') {
			if (state == 11) {
				enteredCode = enteredCode + "3";
			}
		}
		if ((char) keyCode == '4') {
			if (state == 11) {
				enteredCode = enteredCode + "4";
			}
		}
		if ((char) keyCode == '5') {
			if (state == 11) {
				enteredCode = enteredCode + "5";
			}
		}
		if ((char) keyCode == '6') {
			if (state == 11) {
				enteredCode = enteredCode + "6";
			}
		}
		if ((char) keyCode == '7') {
			if (state == 11) {
				enteredCode = enteredCode + "7";
			}
		}
		if ((char) keyCode == '8') {
			if (state == 11) {
				enteredCode = enteredCode + "8";
			}
		}
		if ((char) keyCode == '9') {
			if (state == 11) {
				enteredCode = enteredCode + "9";
			}
		}
		// Left in play: plays the move sound, then moves the head left and sets dir in mode 0 or
		// moves the rack cursor with wrap in mode 1; the head stays in column 1 or more.
		if (keyCode == keyLeft && state == 20 && playing) {

			try {
				if (moveVolume != null) {
					moveVolume.setLevel(volume);
				}
			}
			catch (Exception e) {
			}
			try {
				if (moveMusic != null) {
					moveMusic.start();
				}
			}
			catch (Exception e) {
				volume = 0;
			}


			if (mode == 0) {
				headCol--;
				dir = dirLeft;
			}
			if (mode == 1) {
				cursorSlot--;
			}
			if (headCol < 1) headCol = 1;
			if (cursorSlot < 0) cursorSlot = 6;
		}
		// Right in play mirrors left, keeping the head in COLUMNS - 2 or less and wrapping the
		// cursor from 6 to 0.
		if (keyCode == keyRight && state == 20 && playing) {
			try {
				if (moveVolume != null) {
					moveVolume.setLevel(volume);
				}
			}
			catch (Exception e) {
			}
			try {
				if (moveMusic != null) {
					moveMusic.start();
				}
			}
			catch (Exception e) {
				volume = 0;
			}


			if (mode == 0) {
				headCol++;
				dir = dirRight;
			}
			if (mode == 1) {
				cursorSlot++;
			}
			if (headCol > COLUMNS - 2) headCol = COLUMNS - 2;
			if (cursorSlot > 6) cursorSlot = 0;
		}
		// Up moves the main and play menu cursors with wrap from 0 to 3, skips the unlock item
		// when unlocked, steers the head in play and moves the pause cursor.
		if (keyCode == keyUp) {
			if (state == 16) {
				try {
					if (moveVolume != null) {
						moveVolume.setLevel(volume);
					}
				}
				catch (Exception e) {
				}
				try {
					if (moveMusic != null) {
						moveMusic.start();
					}
				}
				catch (Exception e) {
					volume = 0;
				}

				cursor--;
				if (cursor < 0) cursor = 3;
			}
			if (state == 17) {
				try {
					if (moveVolume != null) {
						moveVolume.setLevel(volume);
					}
				}
				catch (Exception e) {
				}
				try {
					if (moveMusic != null) {
						moveMusic.start();
					}
				}
				catch (Exception e) {
					volume = 0;
				}
				cursor--;
				if (cursor < 0) cursor = 3;
				if (unlocked > 0 && cursor == 2) cursor = 1;
			}

			if (state == 20) {
				if (playing) {
					try {
						if (moveVolume != null) {
							moveVolume.setLevel(volume);
						}
					}
					catch (Exception e) {
					}
					try {
						if (moveMusic != null) {
							moveMusic.start();
						}
					}
					catch (Exception e) {
						volume = 0;
					}

					if (mode == 0) {
						headRow--;
						dir = dirUp;
					}
					if (headRow < 1) headRow = 1;
				}
				if (playing == false && cursor == 9) cursor = 7;
				if (playing == false) cursor--;
				if (cursor < 6) cursor = 8;

				if (volumeEnabled == 0 && cursor == 7) {
					cursor = 6;
				}

			}
		}
		// Down mirrors up for the menus, the head and the pause cursor.
		if (keyCode == keyDown) {
			if (state == 16) {
				try {
					if (moveVolume != null) {
						moveVolume.setLevel(volume);
					}
				}
				catch (Exception e) {
				}
				try {
					if (moveMusic != null) {
						moveMusic.start();
					}
				}
				catch (Exception e) {
					volume = 0;
				}
				cursor = 1 + cursor;
				if (cursor > 3) cursor = 0;
			}
			if (state == 17) {
				try {
					if (moveVolume != null) {
						moveVolume.setLevel(volume);
					}
				}
				catch (Exception e) {
				}
				try {
					if (moveMusic != null) {
						moveMusic.start();
					}
				}
				catch (Exception e) {
					volume = 0;
				}

				cursor = 1 + cursor;
				if (cursor > 3) cursor = 0;
				if (unlocked > 0 && cursor == 2) cursor = 3;
			}

			if (state == 20) {
				if (playing) {
					try {
						if (moveVolume != null) {
							moveVolume.setLevel(volume);
						}
					}
					catch (Exception e) {
					}
					try {
						if (moveMusic != null) {
							moveMusic.start();
						}
					}
					catch (Exception e) {
						volume = 0;
					}

					if (mode == 0) {
						headRow++;
						dir = dirDown;
					}
					if (headRow > ROWS - 2) headRow = ROWS - 2;
				}
				if (playing == false && cursor == 9) cursor = 7;
				if (playing == false) cursor++;
				if (cursor > 8) cursor = 6;
				if (volumeEnabled == 0 && cursor == 7) {
					cursor = 8;
				}

			}
		}
		// Select runs the action of the current screen; states with empty blocks respond only to
		// soft keys.
		if (keyCode == keySelect) {
			if (state == 0) {
				lgImage = null;
				System.gc();
				introFrame = 0;
				state = 1;
			}
			else if (state == 1) {
				otfImage = null;
				if (stage > 25) stage = 25;
				if (stage == 0) stage = 1;
				memCode = "" + (char)(64 + stage);
				freeMem = Runtime.getRuntime().totalMemory();
				temp = 0;
				while (freeMem > 25) {
					freeMem /= 8;
					temp++;
				}
				if (temp > 26) temp = 26;

				memCode = memCode + "" + (char)(65 + freeMem);
				memCode = memCode + "" + (char)(65 + temp);

				System.gc();
				state = 2;
			}
			else if (state == 2) {
			}
			else if (state == 3) {
			}
			else if (state == 4) {
			}
			else if (state == 5) {
			}
			else if (state == 6) {
			}
			else if (state == 7) {
			}
			else if (state == 8) {
			}
			else if (state == 9) {
			}
			else if (state == 10) {
			}
			else if (state == 11) {
			}
			else if (state == 12) {
			}
			else if (state == 13) {
			}
			else if (state == 14) {

				try {
					if (yesVolume != null) {
						yesVolume.setLevel(volume);
					}
				}
				catch (Exception e) {
				}
				try {
					if (yesMusic != null) {
						yesMusic.start();
					}
				}
				catch (Exception e) {
					volume = 0;
				}

				// Select on the level complete screen counts only after three seconds.
				if (System.currentTimeMillis() - stepTime > 3000) {
					level = level + 1;
					if (unlocked == 0) {
						lives = 0;
						saveGame();
						state = 21;
					}
					else {
						pickTiles();
						state = 19;
					}
				}
			}
			else if (state == 15) {
			}
			else if (state == 16) {
				try {
					if (yesVolume != null) {
						yesVolume.setLevel(volume);
					}
				}
				catch (Exception e) {
				}
				try {
					if (yesMusic != null) {
						yesMusic.start();
					}
				}
				catch (Exception e) {
					volume = 0;
				}

				// Main menu actions: 0 play menu, 1 reload settings and open key setup, 2
				// instructions, 3 exit.
				if (cursor == 0) {
					playing = true;
					detectPlatform();
					state = 17;
				}
				if (cursor == 1) {
					loadGame();
					detectPlatform();
					returnState = 16;
					lastKey = 0;
					leftSoft = 0;
					rightSoft = 0;
					state = 3;
				}
				if (cursor == 2) {
					col = 200;
					row = 150;
					message = readResource("ins.utf");
					temp = 0;
					state = 15;
				}
				if (cursor == 3) {
					midlet.notifyDestroyed();
				}
			}
			else if (state == 17) {

				try {
					if (yesVolume != null) {
						yesVolume.setLevel(volume);
					}
				}
				catch (Exception e) {
				}
				try {
					if (yesMusic != null) {
						yesMusic.start();
					}
				}
				catch (Exception e) {
					volume = 0;
				}

				// Builds the code string and passes it through groupDecode, which leaves the
				// shifted text in deviceCode for the unlock information.
				scratch = codeHead + screenCode + memCode + platCode;
				encodeDigits();
				groupDecode();
				// New game: reloads the save, counts the game in stage and saves; past 25 games
				// the unlock prompt is shown instead of a game.
				if (cursor == 0) {
					loadGame();
					stage += 1;
					// A stage that reaches 0 from a negative value is pushed to -1, so an unlocked
					// counter never climbs back to the positive range.
					if (stage == 0) stage += -1;
					saveGame();

					if (stage > 25) {
						stage = 25;
						state = 18;
					}
					else {
						shownScore = 0;
						score = 0;
						lives = 3;
						level = 1;
						newTile = randomRange(10, 10 + tileKinds - 1);

						for (index = 0; index < 7; index++) slots[index] = 0;
						resetTimers();
						refillLetters();
						stepTime = System.currentTimeMillis();

						// While locked a message page is shown first and returns to the level
						// intro.
						if (unlocked == 0) {
							message = readResource("ad.utf");
							returnState = 19;
							temp = 0;
							state = 9;
						}
						else {
							state = 19;
						}
					}
				}
				// Continue is refused while locked; otherwise the save is reloaded and play
				// resumes, or game over follows when no lives are left.
				if (cursor == 1) {
					if (unlocked == 0) {
						message = readResource("nwu.utf");
						returnState = state;
						temp = 0;
						state = 9;
					}
					else {
						loadGame();
						detectPlatform();
						if (lives <= 0) {
							saveGame();
							state = 21;
						}
						else {
							loadGame();
							playing = true;
							state = 20;
						}
					}
				}
				if (cursor == 2) {
					col = 200;
					row = 150;
					message = readResource("lock.utf") + deviceCode;
					temp = 0;
					state = 10;
				}
				if (cursor == 3) {
					state = 16;
				}

			}
			else if (state == 18) {
				message = readResource("lock.utf") + deviceCode;
				temp = 0;
				state = 10;
			}
			else if (state == 19) {

				try {
					if (yesVolume != null) {
						yesVolume.setLevel(volume);
					}
				}
				catch (Exception e) {
				}
				try {
					if (yesMusic != null) {
						yesMusic.start();
					}
				}
				catch (Exception e) {
					volume = 0;
				}

				mode = 0;
				refillLetters();
				if (level == 1) {
					shownScore = 0;
					score = 0;
					lives = 3;
				}

				startLevel();
				board[startCol][startRow] = newTile;
				cellTimer[startCol][startRow] = -999999;

				headCol = startCol + 1;
				headRow = startRow;

				// Number of time specials: 50 minus two per level past the first, never below 5;
				// e.g. level 10 gives 32.
				temp = 50 - (level - 1 << 1);
				if (temp < 5) temp = 5;
				placeSpecials();
				targetReached = 0;
				playing = true;
				// placeSpecials sets temp to -1 when it has opened an error page, which keeps this
				// handler from starting play.
				if (temp < 0) {
					state = 9;
				}
				else {
					state = 20;
				}
			}

			else if (state == 20) {
				if (playing) {
					if (mode == 1) { // selecting
						// First letter in placement mode: the word must touch exactly one letter,
						// whose character is added and whose side sets dir so the word grows away
						// from it.
						if (word.equals(",")) {

							temp = 0;
							if (headCol - 1 > 0) {
								if (board[headCol - 1][headRow] > 7) {
									temp++;
									dir = dirRight;
									word = word + (char)(letterBase + board[headCol - 1][headRow] - 10);
								}
							}
							if (headCol + 1 < COLUMNS) {
								if (board[headCol + 1][headRow] > 7) {
									temp++;
									dir = dirLeft;
									word = word + (char)(letterBase + board[headCol + 1][headRow] - 10);
								}
							}
							if (headRow - 1 > 0) {
								if (board[headCol][headRow - 1] > 7) {
									temp++;
									dir = dirDown;
									word = word + (char)(letterBase + board[headCol][headRow - 1] - 10);
								}
							}
							if (headRow + 1 < ROWS) {
								if (board[headCol][headRow + 1] > 7) {
									temp++;
									dir = dirUp;
									word = word + (char)(letterBase + board[headCol][headRow + 1] - 10);
								}
							}
							// Zero or several neighbouring letters end the attempt at once with 5
							// points through submitWord's short-word path.
							if (temp != 1) {
								if (temp == 0) {
									word = ",X";
								}
								if (temp > 0) word = "," + word.charAt(1);
								score = score + 5;
								submitWord();
							}
						}


						// An empty slot, a wall or a letter under the head ends the word.
						if (slots[cursorSlot] == 0) {
							submitWord();
						}
						if (slots[cursorSlot] > 0 && mode < 2) {
							if (board[headCol][headRow] == 1 | board[headCol][headRow] > 7) {
								submitWord();
							}
						}
						if (slots[cursorSlot] >= 0 && mode < 2) {
							if (board[headCol][headRow] != 1) {
								// A letter can be placed on an empty cell or a special; the
								// special's effect applies first, with lives capped at 5 and time
								// at 100.
								if (board[headCol][headRow] < 8) {

									if (board[headCol][headRow] == 5) {
										timeLeft = timeLeft + 20;
										try {
											if (tupVolume != null) {
												tupVolume.setLevel(volume);
											}
										}
										catch (Exception e) {
										}
										try {
											if (tupMusic != null) {
												tupMusic.start();
											}
										}
										catch (Exception e) {
											volume = 0;
										}
									}
									if (board[headCol][headRow] == 6) {
										timeLeft = timeLeft - 20;
										try {
											if (tdownVolume != null) {
												tdownVolume.setLevel(volume);
											}
										}
										catch (Exception e) {
										}
										try {
											if (tdownMusic != null) {
												tdownMusic.start();
											}
										}
										catch (Exception e) {
											volume = 0;
										}
									}
									if (board[headCol][headRow] == 2) {
										lives++;
										effect = 1;
										effectUntil = System.currentTimeMillis() + screenH * 10;
										try {
											if (lifeVolume != null) {
												lifeVolume.setLevel(volume);
											}
										}
										catch (Exception e) {
										}
										try {
											if (lifeMusic != null) {
												lifeMusic.start();
											}
										}
										catch (Exception e) {
											volume = 0;
										}
									}
									if (lives > 5) lives = 5;
									if (timeLeft > 100) timeLeft = 100;

									// A placed letter starts with 250 timer steps before it blinks
									// and shrinks away.
									cellTimer[headCol][headRow] = 250;
									board[headCol][headRow] = slots[cursorSlot];

									word = word + (char)(letterBase + slots[cursorSlot] - 10);
									slots[cursorSlot] = 0;

									// The head advances in dir; stepping past the playable edge
									// ends the word and keeps the head in bounds.
									if (dir == dirLeft) {
										headCol--;
										if (headCol < 1) {
											headCol = 1;
											submitWord();
										}
									}
									if (dir == dirRight) {
										headCol++;
										if (headCol > COLUMNS - 2) {
											submitWord();
											headCol--;
										}
									}
									if (dir == dirUp) {
										headRow--;
										if (headRow < 1) {
											headRow = 1;
											submitWord();
										}
									}
									if (dir == dirDown) {
										headRow++;
										if (headRow > ROWS - 2) {
											submitWord();
											headRow--;
										}
									}
								}
							}
						}

					}
					// Select in steering mode enters placement only when the head shows an arrow;
					// mode 2 set by submitWord returns to steering.
					if (mode == 0) {
						if (headTile != 41) mode = 1;
					}
					if (mode == 2) {
						mode = 0;
					}
					if (headRow > ROWS - 2) headRow = ROWS - 2;
					if (headRow < 0) headRow = 0;
					if (headCol > COLUMNS - 2) headRow = COLUMNS - 2;
					if (headCol < 0) headCol = 0;
				}
				// Pause menu: 6 resumes and restarts the frame chain, 7 raises volume by 10 with a
				// wrap from above 100 to 0, 8 quits the game.
				if (playing == false) {
					if (cursor == 6) {
						playing = true;
						repaint();
						display.callSerially(this);
					}
					if (cursor == 7) {
						volume += 10;
					}
					if (volume > 100) volume = 0;

					// Quit derives a second number from the code pieces in another order, skipping
					// index 13; a match with enteredCode sets stage to -100, otherwise stage
					// becomes 25, then the game is saved and ends.
					if (cursor == 8) {

						scratch = screenCode + codeHead + platCode + memCode;
						encodeDigits();
						value = 0;
						for (index = 0; index < 16; index++) {
							if (index != 13) value = value + scratch.charAt(index);
						}
						value = (value * value) / 64;
						while (value < 10000) value <<= 3;

						if (enteredCode.length() < 1) enteredCode = "0";
						if (value == Integer.parseInt(enteredCode)) {
							stage = -100;
						}
						else stage = 25;

						saveGame();
						state = 21;

					}
				}
			}

			else if (state == 21) {
				try {
					if (yesVolume != null) {
						yesVolume.setLevel(volume);
					}
				}
				catch (Exception e) {
				}
				try {
					if (yesMusic != null) {
						yesMusic.start();
					}
				}
				catch (Exception e) {
					volume = 0;
				}
				if (System.currentTimeMillis() - stepTime > 1000) {

					if (score > bestScore && lives == 0) bestScore = score;
					saveGame();

					cursor = 0;

					// An unlocked save with a positive stage leads to a web request when
					// linkOpened is set, otherwise to an error page that exits.
					if (unlocked > 0 && stage > 0) {

						if (linkOpened > 0) {

							scratch = "ww";
							scratch += "w.stu";
							scratch += "dio.e";
							scratch += "xampl";
							scratch += "e/cg";
							scratch += "i-bi";
							scratch += "n/eu";
							scratch += "la.c";
							scratch += "gi?err";

							try {
								if (System.getProperty("microedition.platform").toUpperCase().indexOf("SDK") >= 0) {

									scratch = "ww";
									scratch += "w.stu";
									scratch += "dio.e";
									scratch += "xampl";
									scratch += "e/cg";
									scratch += "i-bi";
									scratch += "n/eu";
									scratch += "la.c";
									scratch += "gi?ERR";

								}
							}
							catch (Exception e) {
								scratch = "PLATERROR";
							}


							System.gc();


							Thread t = new Thread(new ResponseTask(this));
							t.start();

							temp = 0;
							scratch = "http://" + scratch;
							try {
								if (midlet.platformRequest(scratch)) {
									midlet.notifyDestroyed();
								}
							}
							catch (Exception e) {
							}

						}
						else {
							message = readResource("err.utf");
							message = message + "" + state + "-" + "2055";
							returnState = 8;
							temp = -1;
							pageIndex = temp;
							state = 9;
						}
					}
					if (temp > -1) state = 16;
				}
			}
		}
		// Left soft on the binding screen keeps the new keys and saves.
		if (keyCode == leftSoft && state == 7) {
			saveGame();
			state = returnState;
		}
		// Right soft restores default keys on the binding screen; in any state it clears playing,
		// which pauses a game in state 20.
		if (keyCode == rightSoft) {
			if (state == 7) {
				mapKeys();
				saveGame();
				state = returnState;
			}
			playing = false;

		}
		// Reset puts the head back beside the start tile, only while steering.
		if (keyCode == keyReset && state == 20 && mode == 0) {
			headCol = startCol + 1;
			headRow = startRow;
		}
		if (keyCode == keyShuffle && state == 20 && mode == 0) {
			shuffleTiles();
		}
	}


	/**
	 * Opens or creates the single-record store; a new empty store gets a one-space placeholder and
	 * makes this return false, so callers read saved data only when it returns true.
	 */
	private boolean openRecords() {
		boolean existing = true;
		try {
			recordStore =
				RecordStore.openRecordStore("snakeSave", true);
			if (recordStore.getNumRecords() == 0) {
				writeRecord(" ");
				existing = false;
			}
		}

		catch (Exception e) {
			System.out.println("RMS ERROR " + e.toString());
		}

		return existing;
	}

	private void closeRecords() {
		try {
			recordStore.closeRecordStore();
		}
		catch (Exception e2) {
			System.out.println("close " + e2.toString());
		}
	}

	/**
	 * The game keeps exactly one record, id 1: added when the store is empty and overwritten
	 * afterwards.
	 */
	private void writeRecord(String data) {
		byte[] bytes = data.getBytes();
		try {
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(bytes, 0, bytes.length);
			}
			else {
				recordStore.setRecord(1, bytes, 0, bytes.length);
			}
		}
		catch (Exception e2) {
			System.out.println("write " + e2.toString());
		}
	}

	/**
	 * Reads record 1 into a buffer at least its size and decodes it with the platform's default
	 * encoding; any error leaves an empty string.
	 */
	private String readRecord() {
		saveData = "";
		try {
			byte[] byteData = new byte[1];
			if (recordStore.getNumRecords() > 0) {
				if (recordStore.getRecordSize(1) > byteData.length) {
					byteData = new byte[recordStore.getRecordSize(1)];
				}
				recordStore.getRecord(1, byteData, 0);

				saveData = new String(byteData);
			}
		}
		catch (Exception e) {
			saveData = "";
			System.out.println("read " + e.toString());
		}
		return saveData;
	}

  /**
   * Draws the area of the given image that is defined by the
   * rectangle (<code>x_src</code>,<code>y_src</code>,<code>width</code>,<code>height</code>)
   * to the graphics context.
   * The part of the image that gets drawn is clipped and centered around a given point
   * (<code>x_dest</code>,<code>y_dest</code>).
   */
  private static void drawRegion(Graphics g, Image image, int x_src, int y_src, int width, int height, int x_dest, int y_dest)
  {
    int x0 = x_dest - (width >> 1);  // centered around (x_dest,y_dest) horizontally
    int y0 = y_dest - (height >> 1); // and vertically
    g.setClip(x0, y0, width, height);
    g.drawImage(image, -x_src + x0, -y_src + y0, Graphics.LEFT | Graphics.TOP);
    // Restores a wide clip so later drawing is not limited to the region.
    g.setClip(0, 0, 1000, 1000);
  }

	// Draws the time bar at (drawX, drawY); the image holds the empty and the full bar side by side.
	private void drawTimeBar(Graphics g, Image image, int amount) {
		// w is half the image width, the size of the visible bar; hidden is the part left
		// uncovered, e.g. w 80 and amount 50 hide 40 pixels.
		int w = image.getWidth() / 2;
		int h = image.getHeight();
		int hidden = w - w * amount / 100;
		// The first pass shows the image's right half across the full bar, centred on drawX,
		// drawY; the second shows its left half clipped to w - hidden pixels. drawY is moved to
		// the bottom edge for each draw and put back afterwards.
		g.setClip(drawX - w / 2, drawY - h / 2, w, h);
		drawY += h / 2;
		g.drawImage(image, drawX - w / 2, drawY, Graphics.HCENTER | Graphics.BOTTOM);
		drawY -= h / 2;
		g.setClip(drawX - w / 2, drawY - h / 2, w - hidden, h);
		drawY += h / 2;
		g.drawImage(image, drawX + w / 2, drawY, Graphics.HCENTER | Graphics.BOTTOM);
		g.setClip(0, 0, 1000, 1000);
		drawY -= h / 2;
	}

	// Nearest-neighbour resize, first the columns, then the rows.
	private static Image scaleImage(Image source, int width, int height) {
		if (width >= 1 && height >= 1) {
			int srcW = source.getWidth();
			int srcH = source.getHeight();

			// Two mutable images are created per call, and drawGame calls this for every shrinking
			// cell on every frame.
			Image columns = Image.createImage(width, srcH);
			Graphics cg = columns.getGraphics();
			// Steps are 16.16 fixed point starting half a step in, so each output column samples
			// the centre of its source span; e.g. 16 to 8 pixels gives a step of 2 and picks
			// source columns 1, 3, 5 and so on.
			int stepX = (srcW << 16) / width;
			int posX = stepX >> 1;
			for (int x = 0; x < width; x++) {
				cg.setClip(x, 0, 1, srcH);
				cg.drawImage(source, x - (posX >> 16), 0, Graphics.LEFT | Graphics.TOP);
				posX += stepX;
			}

			Image scaled = Image.createImage(width, height);
			Graphics sg = scaled.getGraphics();
			int stepY = (srcH << 16) / height;
			int posY = stepY >> 1;
			for (int y = 0; y < height; y++) {
				sg.setClip(0, y, width, 1);
				sg.drawImage(columns, 0, y - (posY >> 16), Graphics.LEFT | Graphics.TOP);
				posY += stepY;
			}
			return scaled;
		}
		else {
			return source;
		}
	}

	/**
	 * Reads a whole class resource into memory; a missing resource makes the read throw, the
	 * exception is swallowed, and an empty string comes back.
	 */
	private String readResource(String fileName) {
		InputStream is = getClass().getResourceAsStream(fileName);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		byte[] bytes = new byte[512];
		int bytesRead;

		try {
			while ((bytesRead = is.read(bytes)) > 0) {
				bos.write(bytes, 0, bytesRead);
			}
			is.close();

		}
		catch (Exception e) {
		}

		return bos.toString();
	}
	private int randomRange(int low, int high) {
		// The remainder of nextInt lies strictly between -n and n, so its absolute value is 0 to n
		// - 1; e.g. (10, 35) gives 10 to 35 inclusive.
		return Math.abs(random.nextInt() % (high - low + 1)) + low;
	}

	/**
	 * Draws a white-framed black bar across w pixels with a red fill of percent of w; e.g. 103
	 * percent fills slightly past the frame.
	 */
	private void drawBar(Graphics g, int x, int y, int w, int height, int percent) {

		if (w < 0) w = 0;
		g.setColor(0);
		for (int z = 0; z < height; z++) {
			g.drawLine(0, y + (z + 1), w, y + (z + 1));
		}
		g.setColor(0xFFFFFF);
		g.drawLine(0, y, w, y);
		g.drawLine(0, y + height + 1, w, y + height + 1);
		g.drawLine(0, y + 1, 0, y + height + 1);
		g.drawLine(w, y + 1, w, y + height + 1);

		g.setColor(0xFF0000);
		g.fillRect(1, y + 1, w * percent / 100, height - 1);
	}

	/**
	 * Draws text word-wrapped from drawX, drawY down the screen until two lines from the bottom,
	 * sets moreText when it stops early, and returns the part not drawn. Backslash escapes n, p
	 * and P give a new line, a blank line or an immediate page end.
	 */
	private String drawWrapped(Graphics g, String text) {

		char[] letters = new char[text.length()];
		text.getChars(0, text.length(), letters, 0);
		System.gc();
		int wrapW = 0;
		int waitW = 0;
		int width = 0;
		String wrapped = "";
		String line = "";
		String drawnSoFar = "";
		moreText = false;

		for (int zz = 0; zz < letters.length; zz++) {
			char newLetter = letters[zz];
			// An escape uses two characters: the pending line is drawn, the line position moves,
			// and "**" is added to drawnSoFar so its length still matches the characters consumed.
			if (newLetter == '\\' && moreText == false) {
				if (wrapW > 0) {
					g.drawString("" + line + wrapped, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
					drawnSoFar += (line + wrapped);
					System.gc();
				}
				zz++;
				newLetter = letters[zz];
				if (newLetter == 'n') {
					wrapW = 0;
					drawY += fontHeight;
				}
				if (newLetter == 'p') {
					wrapW = 0;
					drawY += fontHeight << 1;
				}
				if (newLetter == 'P') {
					wrapW = 0;
					drawY = screenH;
				}
				zz++;
				newLetter = letters[zz];
				wrapped = "";
				line = "";
				drawnSoFar += "**";
			}
			int wid = font.charWidth(newLetter);
			wrapW += wid;
			waitW += wid;
			// Near the bottom the page ends; wrapW is zeroed so the words still pending are not
			// drawn and stay in the returned rest.
			if (drawY + (fontHeight << 1) > screenH) {
				wrapW = 0;
				moreText = true;
				zz = letters.length;
			}
			else if (wrapW > screenW) {
				g.drawString("" + line, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
				drawnSoFar += line;
				System.gc();
				drawY += fontHeight;
				line = wrapped + newLetter;
				lastWrapLine = wrapped;
				wrapped = "";
				wrapW = waitW;
			}
			else {
				// Characters gather into the current word; a space moves the word into the line
				// and resets waitW.
				wrapped += newLetter;
				if (newLetter == ' ') {
					line += wrapped;
					lastWrapLine = wrapped;
					wrapped = "";
					waitW = 0;
				}
			}
		}
		if (wrapW > 0) {
			g.drawString("" + line + wrapped, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
			drawnSoFar += line + wrapped;
			lastWrapLine = wrapped;
			System.gc();
		}

		// The result starts right after everything drawn, which is how the paged screens reach the
		// next page.
		return text.substring(drawnSoFar.length());
	}

	/**
	 * Sums character widths from the font cached by the last paint, returning 0 for null.
	 */
	private int textWidth(Graphics g, String text) {
		int width = 0;
		if (text != null) {
			char[] letters = new char[text.length()];
			text.getChars(0, text.length(), letters, 0);
			for (int zz = 0; zz < letters.length; zz++) {
				width += font.charWidth(letters[zz]);
			}
		}
		return width;
	}

	/**
	 * Default bindings: the device's game action keys for directions and fire, and the number keys
	 * 1 and 3 for reset and shuffle.
	 */
	private void mapKeys() {
		keyLeft = this.getKeyCode(Canvas.LEFT);
		keyRight = this.getKeyCode(Canvas.RIGHT);
		keyUp = this.getKeyCode(Canvas.UP);
		keyDown = this.getKeyCode(Canvas.DOWN);
		keySelect = this.getKeyCode(Canvas.FIRE);
		keyReset = Canvas.KEY_NUM1;
		keyShuffle = Canvas.KEY_NUM3;
		keyExtra1 = Canvas.KEY_NUM7;
		keyExtra2 = Canvas.KEY_NUM9;
	}

	/**
	 * Fetches a page by HTTP GET, adding the scheme when missing, reads the body byte by byte as
	 * characters and returns the lower-cased text from its first http up to the end of the first
	 * .wml, or of the first .html when no .wml appears.
	 */
	public final String fetchUrl(String urlStr) throws IOException {

		if (urlStr.indexOf("http://") < 0) urlStr = "http://" + urlStr;

		HttpConnection c = null;
		InputStream is = null;

		StringBuffer sb = new StringBuffer();

		try {
			c = (HttpConnection) Connector.open(urlStr);
			c.setRequestMethod(HttpConnection.GET);
			// Fixed request headers are sent with every request.
			c.setRequestProperty("IF-Modified-Since", "10 Nov 2000 17:29:12 GMT");
			c.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Confirguration/CLDC-1.0");
			c.setRequestProperty("Content-Language", "en-CA");

			is = c.openDataInputStream();

			int ch;
			while ((ch = is.read()) != -1) {
				sb.append((char) ch);
			}
		}
		finally {
			if (is != null)
				is.close();
			if (c != null)
				c.close();
		}
		String head = sb.toString().toLowerCase();

		int first = head.indexOf("http");
		int last = head.indexOf(".wml") + 4;
		if (last < 4) last = head.indexOf(".html") + 5;

		head = head.substring(first, last);
		return head;
	}

	/**
	 * Checks and scores the finished word, or clears the placed letters if it fails, then restores
	 * the start tile, refills the rack and resets word for the next attempt.
	 */
	private void submitWord() {
		// A word needs at least three letters after the ',' marker to be looked up; shorter
		// attempts take the plain clearing path at the end.
		if (word.length() > 3) {
			word = word.substring(1);
			// Words built leftward or upward are stored in reverse, so they are flipped into
			// reading order.
			if (dir == dirLeft || dir == dirUp) {
				scratch = "";
				for (int i = word.length() - 1; i >= 0; i--) {
					scratch += word.charAt(i);
				}
				word = scratch;
			}
			// The word list for the first letter is read from /en/ plus that letter and searched
			// for the rest with only its first character lower-cased; e.g. CATS looks for aTS in
			// the C list.
			scratch = "/en/" + word.charAt(0);
			scratch = readResource(scratch);
			word = word.substring(1);
			word = word.substring(0, 1).toLowerCase() + word.substring(1);
			int found = scratch.indexOf(word);
			// Each letter is worth 10, with 10 more for the seventh and later, 10 more for the
			// eighth and later and 10 more for the ninth and later; e.g. a four-letter word scores
			// 40 and an eight-letter word 110.
			if (found >= 0) {
				word = word + "123";
				temp = score;
				for (index = 0; index < word.length() - 2; index++) {
					score += 10;
					if (index > 5) score += 10;
					if (index > 6) score += 10;
					if (index > 7) score += 10;
				}
				temp = score - temp;
				scoreGain += temp;
				pendingGain += temp;
				if (targetReached == 0 && score > targetScore) {
					try {
						if (targetVolume != null) {
							targetVolume.setLevel(volume);
						}
					}
					catch (Exception e) {
					}
					try {
						if (targetMusic != null) {
							targetMusic.start();
						}
					}
					catch (Exception e) {
						volume = 0;
					}
					targetReached = 1;
					effect = 3;
					effectUntil = System.currentTimeMillis() + screenH * 10;
				}
				else {
					try {
						if (yesVolume != null) {
							yesVolume.setLevel(volume);
						}
					}
					catch (Exception e) {
					}
					try {
						if (yesMusic != null) {
							yesMusic.start();
						}
					}
					catch (Exception e) {
						volume = 0;
					}
				}


				// When the word's first cell still has a counting timer below 255, it is set 5
				// steps below the letter next to it, so it vanishes just before the new letters.
				if (dir == dirLeft) {
					temp = cellTimer[headCol + word.length() - 2][headRow];
					if (temp < 255 && temp > 0) cellTimer[headCol + word.length() - 2][headRow] = cellTimer[headCol + word.length() - 3][headRow] - 5;
				}
				if (dir == dirRight) {
					temp = cellTimer[headCol - word.length() + 2][headRow];
					if (temp < 255 && temp > 0) cellTimer[headCol - word.length() + 2][headRow] = cellTimer[headCol - word.length() + 3][headRow] - 5;
				}
				if (dir == dirUp) {
					temp = cellTimer[headCol][headRow + word.length() - 2];
					if (temp < 255 && temp > 0) cellTimer[headCol][headRow + word.length() - 2] = cellTimer[headCol][headRow + word.length() - 3] - 5;
				}
				if (dir == dirDown) {
					temp = cellTimer[headCol][headRow - word.length() + 2];
					if (temp < 255 && temp > 0) cellTimer[headCol][headRow - word.length() + 2] = cellTimer[headCol][headRow - word.length() + 3] - 5;
				}

				found = -2;
			}


			// A rejected word loses 5 points per letter, never below 0, and its placed letters get
			// TILESIZE_WIDTH so they shrink away at once.
			if (found != -2) {
				word = word + "123";
				score -= (word.length() - 2) * 5;
				if (targetReached == 1 && score < targetScore) {
					try {
						if (lostVolume != null) {
							lostVolume.setLevel(volume);
						}
					}
					catch (Exception e) {
					}
					try {
						if (lostMusic != null) {
							lostMusic.start();
						}
					}
					catch (Exception e) {
						volume = 0;
					}
					targetReached = 0;
					effect = 4;
					effectUntil = System.currentTimeMillis() + screenH * 10;
				}
				else {
					try {
						if (noVolume != null) {
							noVolume.setLevel(volume);
						}
					}
					catch (Exception e) {
					}
					try {
						if (noMusic != null) {
							noMusic.start();
						}
					}
					catch (Exception e) {
						volume = 0;
					}
				}

				if (score < 0) score = 0;
				// The loops mark word length minus one cells behind the head; at the border the
				// head did not move past the last letter, so marking starts on the head cell
				// itself.
				if (dir == dirUp) {
					for (int i = 0; i < word.length() - 3; i++) {
						if (headRow == 1) {
							cellTimer[headCol][headRow + i] = TILESIZE_WIDTH;
						}
						else {
							cellTimer[headCol][headRow + i + 1] = TILESIZE_WIDTH;
						}
					}
				}
				if (dir == dirDown) {
					for (int i = 0; i < word.length() - 3; i++) {
						cellTimer[headCol][headRow - i - 1] = TILESIZE_WIDTH;
					}
				}
				if (dir == dirLeft) {
					for (int i = 0; i < word.length() - 3; i++) {
						if (headCol == 1) {
							cellTimer[headCol + i][headRow] = TILESIZE_WIDTH;
						}
						else {
							cellTimer[headCol + i + 1][headRow] = TILESIZE_WIDTH;
						}
					}
				}
				if (dir == dirRight) {
					for (int i = 0; i < word.length() - 3; i++) {
						cellTimer[headCol - i - 1][headRow] = TILESIZE_WIDTH;
					}
				}
			}
		}
		else {
			// A short attempt clears only the letter just behind the head.
			if (dir == dirUp) {
				if (headRow == 1) {
					cellTimer[headCol][headRow] = TILESIZE_WIDTH;
				}
				else {
					cellTimer[headCol][headRow + 1] = TILESIZE_WIDTH;
				}
			}
			if (dir == dirDown) {
				cellTimer[headCol][headRow - 1] = TILESIZE_WIDTH;
			}
			if (dir == dirLeft) {
				if (headCol == 1) {
					cellTimer[headCol][headRow] = TILESIZE_WIDTH;
				}
				else {
					cellTimer[headCol + 1][headRow] = TILESIZE_WIDTH;
				}
			}
			if (dir == dirRight) {
				cellTimer[headCol - 1][headRow] = TILESIZE_WIDTH;
			}
		}

		// The start tile is put back with a timer that never counts down.
		board[startCol][startRow] = newTile;
		cellTimer[startCol][startRow] = -1;

		mode = 2;
		refillLetters();
		word = ",";
	}

	/**
	 * Ensures the rack holds at least one vowel id (the ids that map to A, E, I, O and U) by
	 * filling up to two empty slots with vowels when none is present, then fills the remaining
	 * empty slots with random letters.
	 */
	private void refillLetters() {
		int count = 0;
		for (index = 0; index < 7; index++) {

			if (slots[index] == 10 | slots[index] == 14 | slots[index] == 18 | slots[index] == 24 | slots[index] == 30) {
				count++;
			}
		}
		if (count == 0) {
			for (index = 0; index < 7; index++) {
				if (slots[index] == 0) {
					slots[index] = randomRange(1, 5);
					if (slots[index] == 1) slots[index] = 10;
					if (slots[index] == 2) slots[index] = 14;
					if (slots[index] == 3) slots[index] = 18;
					if (slots[index] == 4) slots[index] = 24;
					if (slots[index] == 5) slots[index] = 30;
					count++;
					if (count == 2) index = 7;
				}
			}
		}
		for (index = 0; index < 7; index++) {
			if (slots[index] == 0) slots[index] = randomRange(10, 35);
		}
	}
	/**
	 * Places temp time specials, each randomly 5 or 6, on empty cells, then picks one more empty
	 * cell and puts an extra life there.
	 */
	private void placeSpecials() {
		for (index = 0; index < temp; index++) {
			col = randomRange(1, 23);
			row = randomRange(1, 23);
			scan = board[col][row];
			while (scan > 0) {
				col = randomRange(1, 23);
				row = randomRange(1, 23);
				scan = board[col][row];
			}
			board[col][row] = randomRange(5, 6);
			cellTimer[col][row] = 0;
		}
		// The extra-life cell is chosen here; the search relies on the board having empty interior
		// cells.
		do {
			col = randomRange(1, 23);
			row = randomRange(1, 23);
			scan = board[col][row];
		} while (scan > 0);

		// When sdkIndex is 0 or more, lives are cleared and, depending on linkOpened, either a web
		// request starts or an error page is opened with temp set to -1.
		if (sdkIndex >= 0) { // running on an emulator SDK
			lives = 0;
			if (linkOpened > 0) {
				scratch = "www.studio.example/cgi-bin/eula.cgi?SDK";
				Thread t = new Thread(new RetryTask(this));
				t.start();

				temp = 0;
				scratch = "http://" + scratch;
				try {
					if (midlet.platformRequest(scratch)) {
						midlet.notifyDestroyed();
					}
				}
				catch (Exception e) {
				}

			}
			else {
				message = readResource("err.utf");
				message = message + "" + state + "-" + "2461" + "-" + sdkIndex;
				returnState = 8;
				temp = -1;
				pageIndex = temp;
				state = 9;

			}
		}

		board[col][row] = 2;
		cellTimer[col][row] = 0;
	}

	/**
	 * Builds a fresh board for the current level: border, floor pattern and the wall layout for
	 * level modulo 17, new timing and target, and a random empty start cell between 5 and 20 on
	 * both axes.
	 */
	private void startLevel() {
		clearBoard();
		pickTiles();
		layoutWalls(level % 17);

		headCol = 1;
		headRow = 3;
		word = ",";
		stepTime = System.currentTimeMillis();
		lastSlideTime = System.currentTimeMillis();
		// stepDelay loses 2 ms per level down to 30 and slideDelay 100 ms per level down to 500;
		// e.g. level 3 gives 194 and 1700.
		stepDelay = 200 - (level << 1);
		if (stepDelay < 30) {
			stepDelay = 30;
		}
		timeLeft = 100;
		timeShown = 100;

		// The target adds (level + 1) * 100 plus score / level to the current score; e.g. score
		// 300 on level 2 gives 300 + 300 + 150 = 750.
		targetScore = score + (level + 1) * 100 + score / level;
		slideDelay = 2000 - (level * 100);
		if (slideDelay < 500) slideDelay = 500;

		do {
			col = randomRange(5, 20);
			row = randomRange(5, 20);
			scan = board[col][row];
		} while (scan > 0);

		startCol = col;
		startRow = row;

		headCol = 4;
		headRow = 2;

		scoreGain = 0;
		pendingGain = 0;
	}

	/**
	 * Each walls method sets col, row and temp (length) and calls wallH or wallV, which read those
	 * fields.
	 */
	private void wallsA() {
		col = 1;
		row = 12;
		temp = 7;
		wallH();
		col = 17;
		wallH();

		col = 12;
		row = 1;
		wallV();
		row = 17;
		wallV();
	}

	private void wallsB() {
		col = 5;
		row = 4;
		temp = 5;
		wallH();
		wallV();
		row = 19;
		wallH();

		col = 15;
		wallH();
		row = 4;
		wallH();

		col = 19;
		wallV();
		row = 15;
		wallV();
		col = 5;
		wallV();
	}

	private void wallsC() {
		col = 6;
		row = 1;
		temp = 8;
		wallV();
		row = 16;
		wallV();
		col = 12;
		wallV();
		row = 1;
		wallV();
		col = 18;
		wallV();
		row = 16;
		wallV();
	}

	private void wallsD() {
		col = 1;
		row = 5;
		temp = 8;
		wallH();
		row = 12;
		wallH();
		row = 19;
		wallH();
		col = 16;
		wallH();
		row = 5;
		wallH();
		row = 12;
		wallH();
	}

	private void wallsE() {
		col = 1;
		row = 5;
		temp = 19;
		wallH();
		row = 18;
		wallH();
		col = 5;
		row = 12;
		wallH();
	}
	private void wallsF() {
		temp = 6;
		col = 1;
		row = 5;
		wallH();

		col = 6;
		row = 18;
		wallV();

		col = 12;
		wallV();
		wallH();

		col = 18;
		row = 0;
		wallV();

		temp = 11;
		col = 12;
		wallV();

		col = 3;
		row = 12;
		wallH();

		col = 11;
		row = 11;
		wallH();

	}
	private void wallsG() {
		temp = 2;
		col = 5;
		row = 4;
		wallH();

		row = 5;
		wallH();

		row = 18;
		wallH();

		row = 19;
		wallH();

		col = 18;
		row = 4;
		wallH();

		row = 5;
		wallH();

		row = 18;
		wallH();

		row = 19;
		wallH();


		col = 3;
		row = 11;
		wallH();

		row = 12;
		wallH();

		col = 20;
		row = 11;
		wallH();

		row = 12;
		wallH();

		col = 12;
		row = 2;
		wallV();
		row = 21;
		wallV();


		temp = 4;
		col = 11;
		row = 10;
		wallV();

		col = 12;
		wallV();

		col = 13;
		wallV();

	}

	/**
	 * Restarts the level clock, timers and target with the same formulas as startLevel without
	 * touching the board.
	 */
	private void resetTimers() {
		stepTime = System.currentTimeMillis();
		lastSlideTime = System.currentTimeMillis();
		stepDelay = 200 - (level << 1);
		if (stepDelay < 30) {
			stepDelay = 30;
		}
		timeShown = 100;
		timeLeft = 100;

		targetScore = score + (level + 1) * 100 + score / level;
		slideDelay = 2000 - (level * 100);
		if (slideDelay < 500) slideDelay = 500;
	}
	/**
	 * Resets to level 1 with a fresh board, then, if the store already held a record, parses its
	 * '|'-separated fields by position into settings and game state; any parse error sets level
	 * and lives to 0.
	 */
	private void loadGame() {
		level = 1;
		startLevel();

		if (openRecords()) {

			try {
				saveData = readRecord();
				closeRecords();
				cursor = 0;
				if (saveData.length() < 2) saveData = "";
				if (saveData.length() > 2) {
					temp = 0;
					scratch = "";
					// Characters gather in scratch until a '|' arrives; the field is then stored
					// by its position and scratch starts over, so the field order must match
					// saveGame exactly.
					for (scan = 0; scan < saveData.length(); scan++) {
						scratch = scratch + "" + saveData.charAt(scan);
						if (scratch.indexOf("|") > -1) {
							scratch = scratch.substring(0, scratch.length() - 1);
							temp++;
							if (temp == 1) stage = Integer.parseInt(scratch);

							if (temp == 2) keyUp = Integer.parseInt(scratch);
							if (temp == 3) keyDown = Integer.parseInt(scratch);
							if (temp == 4) keyLeft = Integer.parseInt(scratch);
							if (temp == 5) keyRight = Integer.parseInt(scratch);
							if (temp == 6) keySelect = Integer.parseInt(scratch);
							if (temp == 7) keyReset = Integer.parseInt(scratch);
							if (temp == 8) keyShuffle = Integer.parseInt(scratch);
							if (temp == 9) leftSoft = Integer.parseInt(scratch);
							if (temp == 10) rightSoft = Integer.parseInt(scratch);
							if (temp == 11) unlocked = Integer.parseInt(scratch);
							if (temp == 12) enteredCode = scratch;
							if (temp == 13) sdkIndex = Integer.parseInt(scratch);
							if (temp == 14) gate = Integer.parseInt(scratch);
							if (temp == 15) linkOpened = Integer.parseInt(scratch);
							if (temp == 16) level = Integer.parseInt(scratch);
							if (temp == 17) lives = Integer.parseInt(scratch);
							if (temp == 18) score = Integer.parseInt(scratch);
							if (temp == 19) scoreGain = Integer.parseInt(scratch);
							if (temp == 20) pendingGain = Integer.parseInt(scratch);
							if (temp == 21) targetScore = Integer.parseInt(scratch);
							if (temp == 22) bestScore = Integer.parseInt(scratch);
							if (temp == 23) spareA = Integer.parseInt(scratch);
							if (temp == 24) spareB = Integer.parseInt(scratch);
							if (temp == 25) headCol = Integer.parseInt(scratch);
							if (temp == 26) headRow = Integer.parseInt(scratch);
							if (temp == 27) {
								// Field 27 holds the seven rack ids as one character each.
								for (index = 0; index < 7; index++) slots[index] = scratch.charAt(index);
							}
							if (temp == 28) {
								// Field 28 holds four characters per letter cell: column, row,
								// tile id and timer.
								for (index = 0; index < scratch.length(); index = index + 4) {
									col = scratch.charAt(index);
									row = scratch.charAt(index + 1);
									board[col][row] = scratch.charAt(index + 2);
									cellTimer[col][row] = scratch.charAt(index + 3);
								}
							}
							if (temp == 29) {
								for (index = 0; index < scratch.length(); index = index + 2) {
									col = scratch.charAt(index);
									row = scratch.charAt(index + 1);
									board[col][row] = 5;
								}
							}
							if (temp == 30) {
								for (index = 0; index < scratch.length(); index = index + 2) {
									col = scratch.charAt(index);
									row = scratch.charAt(index + 1);
									board[col][row] = 6;
								}
							}
							// Field 31 holds extra-life cells as column and row pairs; a column of
							// 0 is the placeholder saveGame writes when there are none.
							if (temp == 31) {
								for (index = 0; index < scratch.length(); index = index + 2) {
									col = scratch.charAt(index);
									row = scratch.charAt(index + 1);
									if (col > 0) {
										board[col][row] = 2;
									}
								}
							}
							if (temp == 32) timeLeft = Integer.parseInt(scratch);
							if (temp == 33) stepTime = Long.parseLong(scratch);
							if (temp == 34) lastSlideTime = Long.parseLong(scratch);
							if (temp == 35) stepDelay = Long.parseLong(scratch);
							if (temp == 36) slideDelay = Long.parseLong(scratch);
							if (temp == 37) startCol = Integer.parseInt(scratch);
							if (temp == 38) startRow = Integer.parseInt(scratch);
							if (temp == 39) spareC = Integer.parseInt(scratch);
							if (temp == 40) mode = Integer.parseInt(scratch);
							if (temp == 41) cursorSlot = Integer.parseInt(scratch);
							if (temp == 42) word = scratch;
							if (temp == 43) newTile = Integer.parseInt(scratch);
							if (temp == 44) volume = Integer.parseInt(scratch);

							scratch = "";
							System.gc();
						}
					}

					// The start tile and walls are restored after parsing because the fields hold
					// only letters and specials.
					board[startCol][startRow] = newTile;
					cellTimer[startCol][startRow] = -999999;
					layoutWalls(level % 17);

					scratch = null;
					System.gc();

				}
			}
			catch (Exception e) {
				level = 0;
				lives = 0;
				System.gc();
			}
		}
		else closeRecords();
	}

	/**
	 * Replaces each digit 0 to 9 in scratch with A to J, e.g. A44 becomes AEE, leaving temp at -1.
	 */
	private void encodeDigits() {
		temp = scratch.indexOf("0");
		while (true) {
			temp = scratch.indexOf("0");
			if (temp > -1) scratch = scratch.substring(0, temp) + "A" + scratch.substring(temp + 1);
			else break;
		}
		while (true) {
			temp = scratch.indexOf("1");
			if (temp > -1) scratch = scratch.substring(0, temp) + "B" + scratch.substring(temp + 1);
			else break;
		}
		while (true) {
			temp = scratch.indexOf("2");
			if (temp > -1) scratch = scratch.substring(0, temp) + "C" + scratch.substring(temp + 1);
			else break;
		}
		while (true) {
			temp = scratch.indexOf("3");
			if (temp > -1) scratch = scratch.substring(0, temp) + "D" + scratch.substring(temp + 1);
			else break;
		}
		while (true) {
			temp = scratch.indexOf("4");
			if (temp > -1) scratch = scratch.substring(0, temp) + "E" + scratch.substring(temp + 1);
			else break;
		}
		while (true) {
			temp = scratch.indexOf("5");
			if (temp > -1) scratch = scratch.substring(0, temp) + "F" + scratch.substring(temp + 1);
			else break;
		}
		while (true) {
			temp = scratch.indexOf("6");
			if (temp > -1) scratch = scratch.substring(0, temp) + "G" + scratch.substring(temp + 1);
			else break;
		}
		while (true) {
			temp = scratch.indexOf("7");
			if (temp > -1) scratch = scratch.substring(0, temp) + "H" + scratch.substring(temp + 1);
			else break;
		}
		while (true) {
			temp = scratch.indexOf("8");
			if (temp > -1) scratch = scratch.substring(0, temp) + "I" + scratch.substring(temp + 1);
			else break;
		}
		while (true) {
			temp = scratch.indexOf("9");
			if (temp > -1) scratch = scratch.substring(0, temp) + "J" + scratch.substring(temp + 1);
			else break;
		}
	}
	/**
	 * Writes all settings and the current game as one '|'-separated string into record 1, in the
	 * order loadGame reads it.
	 */
	private void saveGame() {

		openRecords();

		if (enteredCode.length() < 1) enteredCode = "0";
		saveData = "";
		saveData = saveData + stage + "|" +
			keyUp + "|" + keyDown + "|" + keyLeft + "|" + keyRight + "|" + keySelect + "|" + keyReset + "|" + keyShuffle + "|" +
			leftSoft + "|" + rightSoft + "|" +
			unlocked + "|" +
			enteredCode + "|" +
			sdkIndex + "|" +
			gate + "|" +
			linkOpened + "|" +
			level + "|" + lives + "|" +
			score + "|" + scoreGain + "|" + pendingGain + "|" + targetScore + "|" +
			bestScore + "|" + spareA + "|" + spareB + "|" +
			headCol + "|" + headRow + "|";
		System.gc();


		// The rack and the cell lists store numbers as single characters, so every stored value
		// must fit in one char.
		for (index = 0; index < 7; index++) {
			saveData = saveData + String.valueOf((char) slots[index]);
		}
		saveData = saveData + "|";
		for (row = 1; row < 24; row++) {
			for (col = 1; col < 24; col++) {
				if (board[col][row] > 9) {
					saveData = saveData + String.valueOf((char) col);
					saveData = saveData + String.valueOf((char) row);
					saveData = saveData + String.valueOf((char) board[col][row]);
					// A timer of 124 would be stored as '|', the field separator, so it is bumped
					// to 125.
					if (cellTimer[col][row] == 124) cellTimer[col][row]++;
					saveData = saveData + String.valueOf((char) cellTimer[col][row]);
					System.gc();
				}
			}
		}
		saveData = saveData + "|";
		for (row = 1; row < 24; row++) {
			for (col = 1; col < 24; col++) {
				if (board[col][row] == 5) {
					saveData = saveData + String.valueOf((char) col);
					saveData = saveData + String.valueOf((char) row);
					System.gc();
				}
			}
		}
		saveData = saveData + "|";
		for (row = 1; row < 24; row++) {
			for (col = 1; col < 24; col++) {
				if (board[col][row] == 6) {
					saveData = saveData + String.valueOf((char) col);
					saveData = saveData + String.valueOf((char) row);
					System.gc();
				}
			}
		}
		saveData = saveData + "|";
		scan = 0;
		for (row = 1; row < 24; row++) {
			for (col = 1; col < 24; col++) {
				if (board[col][row] == 2) {
					saveData = saveData + String.valueOf((char) col);
					saveData = saveData + String.valueOf((char) row);
					System.gc();
					scan++;
				}
			}
		}
		// With no extra-life cell two zero characters are written so the field is not empty;
		// loadGame skips a column of 0.
		if (scan == 0) {
			saveData = saveData + String.valueOf((char) 0);
			saveData = saveData + String.valueOf((char) 0);
		}
		saveData = saveData + "|";

		saveData = saveData + "" + timeLeft + "|";

		saveData = saveData + "" + stepTime + "|";
		saveData = saveData + "" + lastSlideTime + "|";
		saveData = saveData + "" + stepDelay + "|";
		saveData = saveData + "" + slideDelay + "|";
		saveData = saveData + "" + startCol + "|";
		saveData = saveData + "" + startRow + "|";
		saveData = saveData + "" + spareC + "|";
		saveData = saveData + "" + mode + "|";
		saveData = saveData + "" + cursorSlot + "|";
		saveData = saveData + "" + word + "|";
		saveData = saveData + "" + newTile + "|";
		saveData = saveData + "" + volume + "|";
		System.gc();


		writeRecord(saveData);
		closeRecords();
		System.gc();
	}

	/**
	 * Empties every cell with timer -1 and turns row and column 0 and 24 into walls with timer 0.
	 */
	private void clearBoard() {
		for (row = 0; row < ROWS; row++) {
			for (col = 0; col < COLUMNS; col++) {
				board[col][row] = 0;
				cellTimer[col][row] = -1;
				if (col < 1 || col > 23 || row < 1 || row > 23) {
					board[col][row] = 1;
					cellTimer[col][row] = 0;
				}
			}
		}
	}

	/**
	 * Draws only the floor, walls, specials and start tile, one row lower and shifted by the
	 * camera values, for menu backgrounds.
	 */
	private void drawBoard(Graphics g) {
		for (row = -2; row < ROWS; row++) {
			for (col = -2; col < COLUMNS; col++) {
				if (col >= 0 && col < COLUMNS && row >= 0 && row < ROWS) {
					drawY = (row + 1) * TILESIZE_HEIGHT + TILESIZE_HEIGHT / 2 + camY;
					drawX = col * TILESIZE_WIDTH + TILESIZE_WIDTH / 2 + camX;
					if (cellTimer[col][row] < TILESIZE_WIDTH) {
						temp = board[col][row];
						if (temp == 0) {
							temp = floor[col][row];
						}
						if (board[col][row] < 10 | (startCol == col && startRow == row)) {
							g.drawImage(tileImages[temp], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				}
			}
		}
	}


	/**
	 * Draws num centred on drawX with digits from a strip of ten cells in tileImages[48], padding
	 * on the left with zero cells up to digits; e.g. 42 with 5 digits and 8-pixel cells starts 16
	 * pixels left and draws 0, 0, 0, 4, 2. drawX ends past the last digit.
	 */
	private void drawNumber(Graphics g, int num, int digits) {
		int wide = tileImages[48].getWidth() / 10;
		int high = tileImages[48].getWidth() / 10;
		int span;
		String s = "" + num;

		if (s.length() < digits) span = wide * (digits - 1);
		else span = wide * (s.length() - 1);
		drawX -= (span / 2);

		if (s.length() < digits) {
			for (index = 0; index < digits - s.length(); index++) {
				drawRegion(g, tileImages[48],
					0, 0, wide, high,
					drawX, drawY);
				drawX += wide;
			}
		}

		for (index = 0; index < s.length(); index++) {

			drawRegion(g, tileImages[48],
			(s.charAt(index) - 48) * wide, 0, wide, high,
			drawX, drawY);
			drawX += wide;
		}
	}

	/**
	 * Lists the seven bindings below each other, showing a question mark that flashes red every
	 * 250 ms on the one being defined; reset sits at the left and shuffle at the right, each over
	 * its icon.
	 */
	private void drawKeyMenu(Graphics gg) {
		int extraV = (screenH - fontHeight * 11) / 6;

		if (extraV < 0) extraV = 0;

		// The block starts three lines above centerX and moves up until its last line clears the
		// soft key labels.
		drawY = centerX - fontHeight * 3;
		while (drawY + fontHeight * 6 + TILESIZE_HEIGHT > screenH - fontHeight) {
			drawY--;
		}

		gg.setColor(0xFFFFFF);
		if (keyIndex == 0) {
			scratch = "?";
			if (System.currentTimeMillis() % 500 > 250) gg.setColor(0xFF0000);
		}
		else {
			scratch = getKeyName(keyUp);
		}
		scratch = "UP=" + scratch;
		gg.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
		drawY += fontHeight + extraV;

		gg.setColor(0xFFFFFF);
		if (keyIndex == 1) {
			scratch = "?";
			if (System.currentTimeMillis() % 500 > 250) gg.setColor(0xFF0000);
		}
		else {
			scratch = getKeyName(keyDown);
		}
		scratch = "DOWN=" + scratch;
		gg.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
		drawY += fontHeight + extraV;

		gg.setColor(0xFFFFFF);
		if (keyIndex == 2) {
			scratch = "?";
			if (System.currentTimeMillis() % 500 > 250) gg.setColor(0xFF0000);
		}
		else {
			scratch = getKeyName(keyLeft);
		}
		scratch = "LEFT=" + scratch;
		gg.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
		drawY += fontHeight + extraV;

		gg.setColor(0xFFFFFF);
		if (keyIndex == 3) {
			scratch = "?";
			if (System.currentTimeMillis() % 500 > 250) gg.setColor(0xFF0000);
		}
		else {
			scratch = getKeyName(keyRight);
		}
		scratch = "RIGHT=" + scratch;
		gg.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
		drawY += fontHeight + extraV;

		gg.setColor(0xFFFFFF);
		if (keyIndex == 4) {
			scratch = "?";
			if (System.currentTimeMillis() % 500 > 250) gg.setColor(0xFF0000);
		}
		else {
			scratch = getKeyName(keySelect);
		}
		scratch = "SELECT=" + scratch;
		gg.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
		drawY += fontHeight + extraV;

		gg.setColor(0xFFFFFF);
		if (keyIndex == 5) {
			scratch = "?";
			if (System.currentTimeMillis() % 500 > 250) gg.setColor(0xFF0000);
		}
		else {
			scratch = getKeyName(keyReset);
		}
		scratch = "HOME=" + scratch;
		drawX = 1 + textWidth(gg, scratch) / 2;
		gg.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
		drawY += fontHeight + TILESIZE_HEIGHT / 2 + extraV;
		drawX = TILESIZE_WIDTH / 2;
		gg.drawImage(tileImages[65], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
		drawY -= (fontHeight + TILESIZE_HEIGHT / 2 + extraV);
		gg.setColor(0xFFFFFF);
		if (keyIndex == 6) {
			scratch = "?";
			if (System.currentTimeMillis() % 500 > 250) gg.setColor(0xFF0000);
		}
		else {
			scratch = getKeyName(keyShuffle);
		}
		scratch = "SHUFFFLE=" + scratch;
		drawX = screenW - textWidth(gg, scratch) / 2 - 1;
		gg.drawString("" + scratch, drawX, drawY, Graphics.HCENTER | Graphics.TOP);

		// The property name is built from pieces and read; the check that follows runs on every
		// call of this method.
		scratch = "micr";
		scratch += "oedit";
		scratch += "ion.pl";
		scratch += "atform";
		System.gc();


		try {
			scratch = System.getProperty(scratch);
			scratch = scratch.toUpperCase();
		}
		catch (Exception e) {
			scratch = "ERROR";
		}
		// True when the first SD is directly followed by the first DK, as in SDK, and raises gate.
		if (scratch.indexOf("SD") == (scratch.indexOf("DK") - 1)) {
			gate++;
		}

		scratch = deviceCode.toUpperCase();

		drawY += fontHeight + TILESIZE_HEIGHT / 2 + extraV;
		drawX = screenW - TILESIZE_WIDTH / 2;
		gg.drawImage(tileImages[66], drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

	}
	/**
	 * Chooses a random floor pattern and up to four floor tile ids, with tileA different from
	 * tileB, then fills floor.
	 */
	private void pickTiles() {
		int previous = tileA;
		pattern = randomRange(1, 4);
		while (previous == tileA) {
			tileA = randomRange(1, 4);
			tileB = randomRange(1, 4);
			tileC = randomRange(1, 4);
			tileD = randomRange(1, 4);
			while (tileA == tileB) {
				tileA = randomRange(1, 4);
				tileB = randomRange(1, 4);
				tileC = randomRange(1, 4);
				tileD = randomRange(1, 4);
			}
		}
		// Drawn values 1 to 4 map to tile 0 or to 36, 37 and 38.
		if (tileA == 1) tileA = 0;
		if (tileB == 1) tileB = 0;
		if (tileC == 1) tileC = 0;
		if (tileD == 1) tileD = 0;
		if (tileA > 1) tileA += 34;
		if (tileB > 1) tileB += 34;
		if (tileC > 1) tileC += 34;
		if (tileD > 1) tileD += 34;


		if (pattern == 1) { //one
			fillPattern(tileA, tileA);
		}
		if (pattern == 2) { //two
			fillPattern(tileA, tileB);
		}
		if (pattern == 3) { //three
			int first = tileA;
			int second = tileB;
			int third = tileC;

			// Pattern 3 repeats three rows of three tiles with the order shifted on each row.
			for (scan = 0; scan < 24; scan += 3) {
				for (index = 0; index < 24; index += 3) {
					floor[index][scan] = first;
					floor[index + 1][scan] = second;
					floor[index + 2][scan] = third;
				}
			}
			for (scan = 1; scan < 24; scan += 3) {
				for (index = 0; index < 24; index += 3) {
					floor[index][scan] = second;
					floor[index + 1][scan] = first;
					floor[index + 2][scan] = third;
				}
			}
			for (scan = 2; scan < 24; scan += 3) {
				for (index = 0; index < 24; index += 3) {
					floor[index][scan] = third;
					floor[index + 1][scan] = second;
					floor[index + 2][scan] = first;
				}
			}

		}
		if (pattern == 4) { //four
			int first = tileA;
			int second = tileB;
			int third = tileC;
			int fourth = tileD;
			for (scan = 0; scan < 24; scan += 4) {
				for (index = 0; index < 24; index += 4) {
					floor[index][scan] = first;
					floor[index + 1][scan] = second;
					floor[index + 2][scan] = third;
					floor[index + 3][scan] = fourth;
				}
			}
			for (scan = 1; scan < 24; scan += 4) {
				for (index = 0; index < 24; index += 4) {
					floor[index][scan] = second;
					floor[index + 1][scan] = third;
					floor[index + 2][scan] = fourth;
					floor[index + 3][scan] = first;
				}
			}
			for (scan = 2; scan < 24; scan += 4) {
				for (index = 0; index < 24; index += 4) {
					floor[index][scan] = third;
					floor[index + 1][scan] = second;
					floor[index + 2][scan] = first;
					floor[index + 3][scan] = fourth;
				}
			}
			for (scan = 3; scan < 24; scan += 4) {
				for (index = 0; index < 24; index += 4) {
					floor[index][scan] = fourth;
					floor[index + 1][scan] = first;
					floor[index + 2][scan] = second;
					floor[index + 3][scan] = third;
				}
			}
		}
	}

	/**
	 * Builds deviceCode from scratch: characters at even positions move forward by stage and those
	 * at odd positions back, wrapping within 'A' to 'Z', index 9 stays as it is, and a space
	 * follows every fourth character; e.g. with stage 2, 'Y' at an even position becomes 'A'.
	 */
	private void groupDecode() {
		deviceCode = "";
		for (index = 0; index < scratch.length(); index++) {
			if (index != 9) {
				if ((index % 2) == 0) {
					temp = scratch.charAt(index) + stage;
					if (temp > 90) temp -= 26;
				}
				else {
					temp = scratch.charAt(index) - stage;
					if (temp < 65) temp += 26;
				}
			}
			else {
				temp = scratch.charAt(index);
			}
			deviceCode = deviceCode + String.valueOf((char) temp);
			if ((index % 4) == 3) deviceCode = deviceCode + " ";
		}
	}

	/**
	 * Fills the 24 by 24 floor as a checkerboard of c and d.
	 */
	private void fillPattern(int c, int d) {
		for (scan = 0; scan < 24; scan += 2) {
			for (index = 0; index < 24; index += 2) {
				floor[index][scan] = c;
				floor[index + 1][scan] = d;
			}
		}
		for (scan = 1; scan < 24; scan += 2) {
			for (index = 0; index < 24; index += 2) {
				floor[index][scan] = d;
				floor[index + 1][scan] = c;
			}
		}
	}
	/**
	 * Draws a wall of temp cells rightward from col on row; wallV does the same downward from row
	 * on col.
	 */
	private void wallH() {
		for (index = col; index < col + temp; index++) {
			board[index][row] = 1;
			cellTimer[index][row] = 0;
		}
	}
	private void wallV() {
		for (index = row; index < row + temp; index++) {
			board[col][index] = 1;
			cellTimer[col][index] = 0;
		}
	}

	/**
	 * Puts the camera two tiles up and left, the offset the menu screens draw with.
	 */
	private void resetCamera() {
		camX = -TILESIZE_WIDTH << 1;
		camY = -TILESIZE_HEIGHT << 1;
	}

	/**
	 * Rebuilds the rack in a random order by drawing slots until seven non-empty ones are taken,
	 * so it needs all seven slots filled or the loop never ends.
	 */
	private void shuffleTiles() {
		temp = 0;
		while (temp < 7) {
			value = randomRange(0, 6);
			if (slots[value] > 0) {
				shuffled[temp] = slots[value];
				slots[value] = 0;
				temp++;
			}
		}
		for (index = 0; index < 7; index++) {
			slots[index] = shuffled[index];
		}

	}

	/**
	 * Reads the upper-cased platform name, records where SDK appears in sdkIndex, and reduces the
	 * name to four characters for platCode, then clears deviceCode.
	 */
	private void detectPlatform() {

		Runtime rt;
		Date date;

		try {
			// run the garbage collector
			rt = Runtime.getRuntime();
			rt.gc();

			date = new Date();
		}
		catch (Exception e) {
		}


		try {
			deviceCode = System.getProperty("microedition.platform").toUpperCase();
			sdkIndex = deviceCode.indexOf("SDK");
		}
		catch (Exception e) {
			deviceCode = "ERROR";
			sdkIndex = -1;
		}
		System.gc();
		// Hyphens and slashes are removed before the prefix checks.
		temp = deviceCode.indexOf("-");
		while (temp > -1) {
			deviceCode = deviceCode.substring(0, temp) + deviceCode.substring(temp + 1);
			temp = deviceCode.indexOf("-");
		}
		System.gc();
		temp = deviceCode.indexOf("/");
		while (temp > -1) {
			deviceCode = deviceCode.substring(0, temp) + deviceCode.substring(temp + 1);
			temp = deviceCode.indexOf("/");
		}
		System.gc();
		// When a listed maker name appears anywhere, that many leading characters are dropped,
		// whether or not the name is at the start.
		temp = deviceCode.indexOf("BENQ");
		if (temp > -1) deviceCode = deviceCode.substring(4);
		temp = deviceCode.indexOf("FLY");
		if (temp > -1) deviceCode = deviceCode.substring(3);
		temp = deviceCode.indexOf("LG");
		if (temp > -1) deviceCode = deviceCode.substring(2);
		temp = deviceCode.indexOf("NOKIA");
		if (temp > -1) deviceCode = deviceCode.substring(5);
		temp = deviceCode.indexOf("SEC");
		if (temp > -1) deviceCode = deviceCode.substring(3);
		temp = deviceCode.indexOf("SGH");
		if (temp > -1) deviceCode = deviceCode.substring(3);
		temp = deviceCode.indexOf("SIE");
		if (temp > -1) deviceCode = deviceCode.substring(3);
		temp = deviceCode.indexOf("SENDO");
		if (temp > -1) deviceCode = deviceCode.substring(5);
		temp = deviceCode.indexOf("SONYERICSSON");
		if (temp > -1) deviceCode = deviceCode.substring(12);
		temp = deviceCode.indexOf("VODAFONE");
		if (temp > -1) deviceCode = deviceCode.substring(8);

		temp = deviceCode.indexOf("AU");
		if (temp > -1) deviceCode = deviceCode.substring(2);
		temp = deviceCode.indexOf("MY");
		if (temp > -1) deviceCode = deviceCode.substring(2);


		while (deviceCode.length() < 4) deviceCode = deviceCode + "Z";
		// Short names are padded with Z, so platCode always has four characters; e.g. X-100/2
		// becomes X1002 and gives X100.
		platCode = deviceCode.substring(0, 4);

		deviceCode = "";
		System.gc();
	}

	/**
	 * Picks walls by level modulo 17: 0 and 1 have none, 2 to 8 use one layout each and 9 to 16
	 * combine two.
	 */
	private void layoutWalls(int whichWall) {

		if (whichWall == 2) wallsA();
		if (whichWall == 3) wallsB();
		if (whichWall == 4) wallsC();
		if (whichWall == 5) wallsD();
		if (whichWall == 6) wallsE();
		if (whichWall == 7) wallsF();
		if (whichWall == 8) wallsG();
		if (whichWall == 9) {
			wallsA();
			wallsB();
		}
		if (whichWall == 10) {
			wallsA();
			wallsC();
		}
		if (whichWall == 11) {
			wallsA();
			wallsD();
		}
		if (whichWall == 12) {
			wallsA();
			wallsG();
		}
		if (whichWall == 13) {
			wallsB();
			wallsG();
		}
		if (whichWall == 14) {
			wallsC();
			wallsG();
		}
		if (whichWall == 15) {
			wallsD();
			wallsG();
		}
		if (whichWall == 16) {
			wallsE();
			wallsG();
		}
		if (whichWall == 17) {
			wallsF();
			wallsG();
		}
	}

}
