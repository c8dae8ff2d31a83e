/*
 * Full-screen MIDP canvas for typing a word with multi-tap digit keys and browsing a page of
 * dictionary entries matched to it, plus a pop-up menu drawn over its lower part. Presses from
 * keyPressed, keyRepeated and the KeyRepeatThread2 poller all go through handleKey. It edits the
 * text buffer, the cursor index and the pixel cursorX together, then asks KurdDict to recompute or
 * scroll the page. paint reads the same state, and menuOpen decides whether keys and painting
 * serve the input view or the menu. A Timer runs CursorBlinkTask every 500 ms to toggle
 * cursorVisible.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class T9InputCanvas extends Canvas
{

	private KurdDict dictionary;
	/**
	 * Time of the last digit key handled; the same digit less than 1000 ms later cycles the last
	 * letter instead of adding one. Setting it to -1001 makes now - lastKeyTime at least 1001, so
	 * the window is always expired.
	 */
	private long lastKeyTime;
	/**
	 * Extra presses of lastKey inside the window; taken modulo the key's letter count, it picks
	 * the letter shown.
	 */
	private int repeatCount;
	private int lastKey; // Tracks the last key pressed
	/**
	 * Letters cycled by each digit key, indexed by keyCode - KEY_NUM0; each string ends with the
	 * digit itself.
	 */
	private String keyChars[];
	private StringBuffer text;
	
	private boolean cursorVisible;
	private CursorBlinkTask blinkTask;
	/**
	 * Index in text where the next letter goes; handleKey reads text.charAt(cursor-1), so it must
	 * stay within 0..text.length().
	 */
	private int cursor;
	/**
	 * Pixel x of the drawn cursor: the 7 px text margin plus the widths of the characters before
	 * cursor, updated on each edit.
	 */
	private int cursorX;
	
	private Timer timer;
	
	private boolean menuOpen;
	private KeyRepeatThread2 keyRepeater;	
	/**
	 * True once the stream has been reopened or positioned for rows past the current file, so
	 * scrolling does not reopen it again; text edits clear it.
	 */
	private boolean chunkLoaded;
	
	private int menuWidth, menuHeight;
	/**
	 * Highlighted menu row, 0 to 3; it wraps both ways and goes back to 0 after FIRE or closing.
	 */
	private int menuSelection;
	
	/**
	 * Recomputed by paint: true while a digit was handled less than 1000 ms ago, which shows the
	 * letter popup.
	 */
	private boolean recentlyTyped;
	
	public T9InputCanvas(KurdDict dict) {
		dictionary = dict;
		
		// Initialize values
		lastKeyTime = 0L;
		lastKey = 0;
		repeatCount = 0;
		keyChars = new String[] {
				" 0",
				".-1",
				"abc2",
				"def3",
				"ghi4",
				"jkl5",
				"mno6",
				"pqrs7",
				"tuv8",
				"wxyz9"};
		
		cursorVisible = true;
		blinkTask = new CursorBlinkTask(this);
		cursor = 0;
		// 7 px is the left margin where paint draws the text, so empty input puts the cursor
		// there.
		cursorX = 7;
		
		timer = new Timer();
		menuOpen = false;
		
		chunkLoaded = false;
		
		menuWidth = 0;
		menuHeight = 0;
		
		menuSelection = 0;
		
		recentlyTyped = false;
		
		text = new StringBuffer("");
		// Blinks from the first tick, every 500 ms; the task only toggles while the dictionary is
		// open.
		timer.schedule(blinkTask, 0, 500);
		setFullScreenMode( true );
		// Fills the first page of words for empty input before the canvas is shown.
		dictionary.calcWords("");
		// The poller only gets keys from keyPressed when the platform lacks repeat events.
		keyRepeater = new KeyRepeatThread2(this);
		keyRepeater.start();
	}

	/**
	 * Replaces the text but leaves cursor and cursorX as they were, so callers set those to match
	 * through setCursor and setCursorX.
	 */
	public final void setText(String s) {
		text = new StringBuffer(s);
	}
	
	/**
	 * Closes the menu whatever the argument is.
	 */
	public final void closeMenu(boolean open) {
		menuOpen = false;
	}
	
	public final String getText() {
		return text.toString();
	}
	
	public final void setCursor(int index) {
		cursor = index;
	}
	
	public final void setCursorX(int newX) {
		cursorX = newX;
	}
	
	/**
	 * Draws either the input view (text box, word page and key popup) or, while menuOpen, only the
	 * menu strip.
	 */
	public final void paint( Graphics g )
	{
	if (!menuOpen) {
		g.translate( 0, 0 );
		g.setColor(0xffffff);
		g.fillRect(0, 0, dictionary.getScreenWidth(), dictionary.getScreenHeight());
		g.setColor(0x060e33);
		g.fillRect(0, 0, dictionary.getScreenWidth(), dictionary.getScreenHeight());
		g.setColor(0xffffff);
		// Input box: a white strip one font height plus 2 tall at (5,5), with a black frame one
		// pixel outside it.
		g.fillRect(5, 5, dictionary.getScreenWidth()-10, dictionary.getFontHeight()+2);
	 	g.setColor(0x000000);
		g.drawRect(4, 4, dictionary.getScreenWidth()-8, dictionary.getFontHeight()+3);
		
		// list background
		g.setColor(255, 255, 255);
		g.fillRect(5, 11+dictionary.getFontHeight(), dictionary.getScreenWidth()-8, dictionary.getScreenHeight()-20-2*dictionary.getFontHeight());
		
		// draw inputbox bg
		if (dictionary.isReady()) {
			// While the dictionary reports ready, a grey band as wide as the text marks it, since
			// the next digit replaces it.
			g.setColor(0xc9c9c9);
			g.fillRect(7, 7, dictionary.getStrWidth(text.toString()), dictionary.getFontHeight());
		}
		g.setColor(0x000000);
		g.drawString(text.toString(), 7, 7, Graphics.TOP | Graphics.LEFT);
		
		if (cursorVisible) {
			g.drawLine(cursorX, 7, cursorX, 5 + dictionary.getFontHeight());
		}
		// highlight selected
		g.setColor(0x000000);
		// Row i of the list starts at y = 15 + h + i*(1+h), where h = getFontHeight(). For example,
		// h=12 and wordIndex 2 give 53. The two lines below add an extra edge under and to the right
		// of the box.
		g.drawRect(7, 15 + dictionary.getFontHeight() + dictionary.getWordIndex() * (1 + dictionary.getFontHeight()), dictionary.getScreenWidth()-20, 1+dictionary.getFontHeight());
		g.drawLine(9, 16 + dictionary.getFontHeight() + dictionary.getWordIndex() * (1 + dictionary.getFontHeight()) + dictionary.getFontHeight() + 1, 9+dictionary.getScreenWidth()-21, 16 + dictionary.getFontHeight() + dictionary.getWordIndex() * (1 + dictionary.getFontHeight()) + dictionary.getFontHeight() + 1);
		g.drawLine(9+dictionary.getScreenWidth()-21, 16 + dictionary.getFontHeight() + dictionary.getWordIndex() * (1 + dictionary.getFontHeight()) + 1, 9+dictionary.getScreenWidth()-21, 16 + dictionary.getFontHeight() + dictionary.getWordIndex() * (1 + dictionary.getFontHeight()) + dictionary.getFontHeight() + 1);
		
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font fl = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		// Draws every page row, the selected one in the bold medium font and the rest small, at
		// the same row pitch as the frame above.
		for (int i=0;i<dictionary.getPageSize(); i++) {
			if (i == dictionary.getWordIndex()) g.setFont(fl); else g.setFont(f); 
			g.drawString(dictionary.getWords()[i], 10, 16 + dictionary.getFontHeight() + i * (1+dictionary.getFontHeight()), Graphics.TOP | Graphics.LEFT);
		}
        
		g.setFont(fl);
			
		g.setColor(0xffffff);
		g.drawString("Exit", dictionary.getScreenWidth()-5, dictionary.getScreenHeight()-5, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawString("Translate", dictionary.getScreenWidth()/2, dictionary.getScreenHeight()-5, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString("Menu", 5, dictionary.getScreenHeight()-5, Graphics.BOTTOM | Graphics.LEFT);
		
		g.setColor(0x000000);
		// Derived on each repaint, so the popup vanishes at the first repaint after the 1000 ms
		// window ends.
		if (System.currentTimeMillis() - lastKeyTime < 1000) {
			recentlyTyped = true;
		} else { recentlyTyped = false; }
		
		// lastKey starts at 0 and KEY_NUM0 is 48, so nothing shows before the first digit.
		if (recentlyTyped && lastKey >= KEY_NUM0) {
			String cx = keyChars[lastKey - KEY_NUM0];
			// Index of the chosen letter: for "pqrs7" and repeatCount 6, 6 % 5 = 1 picks 'q'.
			int cci = repeatCount % cx.length();
			g.setColor(0x000000);
			// The popup sits at the top right, sized to the key's letter string in the bold font,
			// with a one-pixel frame.
			g.drawRect(dictionary.getScreenWidth()-dictionary.getStrWidth(fl, cx)-10, dictionary.getFontHeight(), dictionary.getStrWidth(fl, cx)+2, dictionary.getFontHeight()+2);
			g.setColor(0xa0b46e);
			g.fillRect(dictionary.getScreenWidth()-dictionary.getStrWidth(fl, cx)-9, dictionary.getFontHeight()+1, dictionary.getStrWidth(fl, cx), dictionary.getFontHeight());
			g.setColor(0xc86414);
			String tmp = cx.substring(0,cci);
			// Orange block behind the chosen letter, offset by the width of the letters before it;
			// for "pqrs7" with 'r' chosen, by the width of "pq".
			g.fillRect(dictionary.getScreenWidth()-dictionary.getStrWidth(fl, cx)-9 + dictionary.getStrWidth(tmp), dictionary.getFontHeight()+1, dictionary.getChrWidth(cx.charAt(cci)), dictionary.getFontHeight());
			g.setColor(0x000000);
			g.drawString(cx, dictionary.getScreenWidth()-dictionary.getStrWidth(fl, cx)-9, dictionary.getFontHeight() + 1, 0);
		}
	} else {
		
		if (menuOpen) {
			// The menu is six rows of font height plus 1; translating to the screen bottom lets
			// all menu drawing use y from 0.
			g.translate(0, getHeight()-(6*(dictionary.getFontHeight()+1)));
			menuWidth = getWidth();
			menuHeight = (6*(dictionary.getFontHeight()+1));

			g.setColor(0x060e33);
			g.fillRect(0, 0, menuWidth, menuHeight-(dictionary.getFontHeight()+1));
			g.fillRect(0, menuHeight-(dictionary.getFontHeight()+1), menuWidth, dictionary.getFontHeight()+1);
			
			g.setColor(0x072ff0);
			// Row 0 is the title, so selection s is painted on row s+1, matching the labels below.
			g.fillRect(0, (1+menuSelection)*(dictionary.getFontHeight()+1), menuWidth, dictionary.getFontHeight()+1);
			
			g.setColor(0xffffff);
			g.drawString("Select:", 5, 0, 0);
			g.drawLine(0, dictionary.getFontHeight()+1, menuWidth, dictionary.getFontHeight()+1);
			g.drawString("Change Font", 10, dictionary.getFontHeight()+1, 0);
			g.drawString("Help", 10, 2*(dictionary.getFontHeight()+1), 0);
			g.drawString("About", 10, 3*(dictionary.getFontHeight()+1), 0);
			g.drawString("Exit", 10, 4*(dictionary.getFontHeight()+1), 0);

			g.drawLine(0, (5)*(dictionary.getFontHeight()+1), dictionary.getScreenWidth(), (5)*((dictionary.getFontHeight()+1)));

			g.drawString("BACK", menuWidth, menuHeight, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
	}
	
	/**
	 * Only platforms with repeat events send held keys here; the others rely on the poller set up
	 * in keyPressed.
	 */
	protected final void keyRepeated(int keyCode) {
		if (hasRepeatEvents()) {
			handleKey(keyCode);
		}
	}
	
	/**
	 * Hands the key to the poller first, then handles the press once right away.
	 */
	protected final void keyPressed(int keyCode) {
		if (!hasRepeatEvents()) {
			keyRepeater.setPendingKey(keyCode);
		}
		handleKey(keyCode);
	}
	
	/**
	 * The poller clears only if it still holds this key, so releasing an older key does not stop a
	 * newer one.
	 */
	protected final void keyReleased(int keyCode) {
		if (!hasRepeatEvents()) {
			keyRepeater.clearPendingKey(keyCode);
		}
	}
	
	/**
	 * Acts on one key for the view now in front. In the input view, digits edit the text and game
	 * actions move the cursor, scroll the page or open a word card; other codes delete, clear,
	 * open the menu or exit. In the menu view, keys move and pick a row.
	 */
	public final void handleKey(int keyCode) 
	{
		if (!menuOpen) {
			int n = 0;
			
			// KEY_NUM0..KEY_NUM9 are consecutive codes, so this range takes just the digit keys
			// and keyCode - KEY_NUM0 indexes keyChars.
			if (keyCode > KEY_NUM0-1 && keyCode < KEY_NUM9+1) {
				// While the dictionary reports ready, a digit starts new input: the text is
				// cleared and the cursor reset to the margin first.
				if (dictionary.isReady()) { cursorX = 7; cursor = 0; text.delete(0, text.length()); }
				
				long now = System.currentTimeMillis();

				// n equals the length of the key's keyChars entry, so repeatCount % n cycles
				// through its letters and digit.
				switch (keyCode) {
					// setup some values
					case KEY_NUM0: n = 2; break;
					case KEY_NUM1: n = 3; break;
					case KEY_NUM7:
					case KEY_NUM9: n = 5; break;
					case KEY_NUM4:
					case KEY_NUM5:
					case KEY_NUM6:
					case KEY_NUM8:
					case KEY_NUM2:
					case KEY_NUM3: n = 4; break;
				}

				// Same key again within 1000 ms swaps the letter just typed for the next one. With
				// key 2 pressed four times quickly, repeatCount goes 1, 2, 3 and the letter
				// becomes b, c, 2; a fifth press gives 4 % 4 = 0, back to a.
				if (now - lastKeyTime < 1000 && keyCode == lastKey) {
					repeatCount++;
					
					// With the cursor at the end the last character is swapped, else the one
					// before the cursor; cursorX drops the old width and adds the new one.
					if (cursor == text.length()) {
						cursorX -= dictionary.getChrWidth(text.charAt(text.length()-1));
						text.setCharAt(text.length()-1, keyChars[keyCode - KEY_NUM0].charAt(repeatCount % n));
						cursorX += dictionary.getChrWidth(text.charAt(text.length()-1));
					} else {
						cursorX -= dictionary.getChrWidth(text.charAt(cursor-1));
						text.setCharAt(cursor-1, keyChars[keyCode - KEY_NUM0].charAt(repeatCount % n));
						cursorX += dictionary.getChrWidth(text.charAt(cursor-1));
					}
					
					// Restarting the window on each repeat lets a key cycle as long as presses
					// come within 1000 ms of each other.
					lastKeyTime = now;
				} else if (now - lastKeyTime >= 1000 || keyCode != lastKey) {
									
					// Otherwise the key's first letter goes in at the cursor and the cycle
					// restarts at 0.
					if (cursor == text.length())
						text.append(keyChars[keyCode - KEY_NUM0].charAt(0));
					else
						text.insert(cursor, keyChars[keyCode - KEY_NUM0].charAt(0));
						
					cursorX += dictionary.getChrWidth(keyChars[keyCode - KEY_NUM0].charAt(0));
					cursor++;
					
					lastKeyTime = now;
					repeatCount = 0;
				}
				// Any digit resets the selection and paging state, then calcWords rebuilds the
				// page for the new text.
				dictionary.setWordIndex(0);
				lastKey = keyCode;
				dictionary.setReady(false);
				chunkLoaded = false;
				dictionary.setNextEntryCount(-1);
				dictionary.setDictLoaded(false);
				dictionary.calcWords(text.toString());
				recentlyTyped = true;
				repaint();
				return;
			}
			
			// Handle game action keys
			int action = getGameAction(keyCode);
			if (action == FIRE) {
				 // The card steps from the page's top entry, so the page is recomputed to start
				 // at the selected word.
				 dictionary.calcWords(dictionary.getWords()[dictionary.getWordIndex()]);
				 dictionary.setWordIndex(0);
				 chunkLoaded = false;
				 dictionary.getWordCardCanvas().setWord(dictionary.getWords()[dictionary.getWordIndex()]);
				 // drwStr draws the selected entry's translation into the content image, and its
				 // return value becomes the card's content height.
				 int sz = dictionary.drwStr(dictionary.getContentImage().getGraphics(), dictionary.getTrans(dictionary.getTranslations()[dictionary.getWordIndex()]), 2);
				 dictionary.getWordCardCanvas().setContentHeight(sz);
				 lastKeyTime = -1001;
				 repaint();
				 // Closing the dictionary stops CursorBlinkTask from toggling the cursor while the
				 // card is shown.
				 dictionary.setDictOpen(false);
				 dictionary.getDisplay().setCurrent(dictionary.getWordCardCanvas());
			} else if (action == LEFT) {
				// Moving the cursor clears ready, so the next digit edits the text instead of
				// replacing it. It also expires the timer, so the next digit goes in as a new
				// character at the cursor instead of changing the one before it.
				dictionary.setReady(false);
				lastKeyTime = -1001;
				if (cursor > 0) {
					cursorX -= dictionary.getChrWidth(text.charAt(cursor-1));
					cursor--;
				}
			} else if (action == RIGHT) {
				// Clears ready like LEFT but keeps the letter timer, so a digit within the window
				// still cycles the character before the new cursor.
				dictionary.setReady(false);
				if (cursor < text.length()) {
					cursor++;
					cursorX += dictionary.getChrWidth(text.charAt(cursor-1));
				}
			} else if (action == DOWN) {
				// change sel word
				if (dictionary.getWordIndex() < dictionary.getPageSize()-1) {
					dictionary.nextWordIndex();
					// Once nextEntryCount is known, the page holds rows past the end of this file,
					// and a row above entryCount - entryIndex - 1 is from the next file. With
					// entryCount 100 and entryIndex 97, rows 0 to 2 are from this file and row 3
					// from the next.
					if (dictionary.getNextEntryCount() != -1 && dictionary.getWordIndex() > dictionary.getEntryCount()-dictionary.getEntryIndex()-1) {
						if (!chunkLoaded) {
							try {
								dictionary.close();
								// Opens the next file, wrapping to file 0 after the last, and
								// reads past its first line, the entry count.
								dictionary.setStream(this.getClass().getResourceAsStream("/dbc/" + (dictionary.getFileIndex()+1)%dictionary.getDbFiles().length));
								dictionary.readline();
								// So are the next file's entries above the selected row, so that the
								// stream sits after the selected one.
								for (int i = dictionary.getEntryCount()-dictionary.getEntryIndex(); i < dictionary.getWordIndex(); i++) {
									dictionary.readline();
								}
	 						} catch(Exception e) { }
							chunkLoaded = true;
						}
						
						try {
							dictionary.readline();
						} catch(Exception e) { }
						dictionary.nextHitCount();
					} 
				} else 
				{
					// At the last row the page scrolls: the top entry moves on, rows shift up one
					// and a new entry is read into the last row.
					dictionary.nextEntryIndex();
					
					for (int i=1; i<dictionary.getPageSize();i++) {
                        dictionary.getTranslations()[i-1] = dictionary.getTranslations()[i];
                        dictionary.getWords()[i-1] = dictionary.getWords()[i];
					}
                    
                    // The top entry ran past this file: the next file's count becomes current,
                    // nextEntryCount goes back to -1 and the page starts at entry 0.
                    if (dictionary.getEntryIndex() == dictionary.getEntryCount()) {
                        dictionary.setEntryCount(dictionary.getNextEntryCount());
                        dictionary.setNextEntryCount(-1);
                        dictionary.setEntryIndex(0);
						// wrap file inc
                        try {
                            dictionary.setFileIndex((dictionary.getFileIndex() + 1) % dictionary.getDbFiles().length);
                            // If the stream was not already positioned in this file, it is
                            // reopened from /dbs/ and pageSize lines are read past.
                            if (!chunkLoaded) {
                                dictionary.close();
                                dictionary.setStream(this.getClass().getResourceAsStream("/dbs/" + dictionary.getFileIndex()));
                                for (int i=0;i<dictionary.getPageSize();i++) {
                                    dictionary.readline();
                                }
                            }
                            chunkLoaded = false;
                        } catch(Exception e) { }
                    }
					// Bottom row past the file's end: with entryCount 100 and pageSize 5,
					// entryIndex 96 puts entry 100, the next file's first, on the last row. The
					// next file's count is read once, which also leaves the stream at its first
					// entry.
					if (dictionary.getEntryIndex() > (dictionary.getEntryCount()-dictionary.getPageSize())) {
						if (dictionary.getNextEntryCount() == -1) {
							try {
								dictionary.close();
								dictionary.setStream(this.getClass().getResourceAsStream("/dbc/" + (dictionary.getFileIndex()+1) % dictionary.getDbFiles().length));
								dictionary.setNextEntryCount(Integer.parseInt(dictionary.readline()));
                            } catch(Exception e) { }
						}
						chunkLoaded = true;	
					}
					
					// UP's reopen leaves the stream just after the top row; skipping pageSize-1
					// lines makes the next read return the new last row.
					if (dictionary.isDictLoaded()) {
                        if (dictionary.getNextEntryCount() == -1 && dictionary.getEntryIndex() != 0) {
                            // skip
                            for (int ii=0; ii<dictionary.getPageSize()-1;ii++) {
                                try {
                                    dictionary.readline();
                                } catch(Exception e) { }
                            }
                        }
                        dictionary.setDictLoaded(false);
                    }
                    
                    try {
                        // The raw line goes into translations, and getWord extracts the word for
                        // the last row from it.
                        dictionary.getTranslations()[dictionary.getPageSize()-1] = dictionary.readline();
                        dictionary.getWords()[dictionary.getPageSize()-1] = dictionary.getWord(dictionary.getTranslations()[dictionary.getPageSize()-1]);
                    } catch(Exception e) { }
				}
				// The selected word replaces the input. The cursor goes to its end, with the 7 px
				// margin added to cursorX, and the timer expires, so the next digit adds a letter.
				text = new StringBuffer(dictionary.getWords()[dictionary.getWordIndex()]);
				cursor = text.length();
				cursorX = dictionary.getStrWidth(text.toString()) + 7;
				lastKeyTime = -1001;
				
				repaint();
			} else if (action == UP) {
				// change sel word
				if (dictionary.getWordIndex() > 0) { 
					dictionary.prevWordIndex();
					// The stream cannot step back with the selection, so the next move down into
					// the next file's rows reopens it.
					chunkLoaded = false;
				} else {
					// Marks that the stream is reopened at the top row below, which DOWN checks
					// before its next read.
					dictionary.setDictLoaded(true);
					// Rows shift down one to make room for the previous entry at row 0.
					for (int i=dictionary.getPageSize()-1;i>0;i--) {
                        dictionary.getWords()[i] = dictionary.getWords()[i-1];
						dictionary.getTranslations()[i] = dictionary.getTranslations()[i-1];
					}
					dictionary.prevEntryIndex();
					
					// Before the first entry, steps to the previous file (wrapping from 0 to the
					// last) and starts at its last entry. The old count is kept in nextEntryCount
					// before the new file's header count replaces it.
					if (dictionary.getEntryIndex() < 0) {
                        dictionary.setFileIndex((dictionary.getFileIndex() > 0) ? dictionary.getFileIndex() - 1 : dictionary.getDbFiles().length - 1);
                        // jump
                        try {
						dictionary.close();
                            dictionary.setStream(this.getClass().getResourceAsStream("/dbc/" + dictionary.getFileIndex()));
                            dictionary.setNextEntryCount(dictionary.getEntryCount());
                            dictionary.setEntryCount(Integer.parseInt(dictionary.readline()));
						dictionary.setEntryIndex(dictionary.getEntryCount()-1);
                        } catch(Exception e) { }
                    }
                    
                    // When the whole page fits in the current file, no row comes from the next
                    // one, so its count is dropped; with entryCount 100 and pageSize 5, entryIndex
                    // 95 or lower qualifies.
                    if (dictionary.getEntryIndex() <= (dictionary.getEntryCount()-dictionary.getPageSize()))
						dictionary.setNextEntryCount(-1);
					
                    try {
                        // The stream cannot go back, so the file is reopened, its count line read
                        // past and entryIndex entries skipped to reach the new top entry.
                        dictionary.close();
					dictionary.setStream(this.getClass().getResourceAsStream("/dbc/" + dictionary.getFileIndex()));
					
					dictionary.readline();
					for (int i=0;i<dictionary.getEntryIndex();i++) {
						dictionary.readline();
					}

						dictionary.getTranslations()[0] = dictionary.readline();

						dictionary.getWords()[0] = dictionary.getWord(dictionary.getTranslations()[0]);
                    } catch(Exception e) { }
				}
				text = new StringBuffer(dictionary.getWords()[dictionary.getWordIndex()]);
				cursor = text.length();
				cursorX = dictionary.getStrWidth(text.toString()) + 7;
				lastKeyTime = -1001;
				
				repaint();
			}
			
			else if (keyCode == KEY_STAR) {
				
				// Star deletes the character before the cursor, resets paging and recomputes the
				// page for the shorter text.
				lastKeyTime = -1001;  // Expire the timer
				
				// Delete the previous character from the StringBuffer
				if (cursor > 0) {
					cursorX -= dictionary.getChrWidth(text.charAt(cursor-1));
					text.deleteCharAt(cursor-1);
					cursor--;
					
					dictionary.setWordIndex(0); 
				}
				// Empty text puts the cursor back at the margin and the page at entry 0.
				if (text.length() <= 0) { cursorX = 7; dictionary.setEntryIndex(0); dictionary.setWordIndex(0); }
				
				dictionary.setNextEntryCount(-1);
				chunkLoaded = false;
				dictionary.setDictLoaded(false);
				dictionary.calcWords(text.toString());
				repaint();
			} // Clear the input
			else if (keyCode == KEY_POUND) {
				// Clears all input and rebuilds the page for empty text, as at start.
				if (text.length() > 0)
					text.delete(0, text.length());
				cursor = 0;
				dictionary.setWordIndex(0);
				cursorX = 7;
				lastKeyTime = -1001;  // Expire the timer
				dictionary.resetHitCount(0);
				dictionary.setNextEntryCount(-1);
				chunkLoaded = false;
				dictionary.setDictLoaded(false);
				dictionary.calcWords("");
				repaint();
			} // Handle backspace key 
			else if (keyCode == -8) {
				
				lastKeyTime = -1001;  // Expire the timer
				
				// Delete the previous character from the StringBuffer
				if (cursor > 0 && ! dictionary.isReady()) {
					cursorX -= dictionary.getChrWidth(text.charAt(cursor-1));
					text.deleteCharAt(cursor-1);
					cursor--;
					
				} else if (cursor > 0 && dictionary.isReady()) {
					// When ready, the shown word is dropped whole rather than one letter; with the
					// cursor at 0 nothing is removed.
					if (text.length() > 0)
						text.delete(0, text.length());
					cursor = 0;
					cursorX = 7;
					dictionary.resetHitCount(0);
				}
				dictionary.setWordIndex(0);
				
				dictionary.setNextEntryCount(-1);
				chunkLoaded = false;
				dictionary.setDictLoaded(false);
				dictionary.calcWords(text.toString());
				repaint();
			}
			else if (keyCode == -6) {
				// Key code -6 opens the menu; closing the dictionary pauses the cursor blink while
				// it is up.
				dictionary.setDictOpen(false);
				menuOpen = true;
				repaint();
			}
			else if ((keyCode == -7) ) {
					// Key code -7 ends the app; return skips any further handling.
					dictionary.destroyApp(true); 
					dictionary.notifyDestroyed();
					return;              
			}
		} // if (!menuOpen)
		else {
			if (menuOpen) {
				// -7 also closes the menu and reopens the dictionary so the blink resumes; the
				// game action check below still runs for the same code.
				if (keyCode == -7) {
					menuSelection = 0;
					dictionary.setDictOpen(true);
					menuOpen = false;
					repaint();
				}
				int action = getGameAction(keyCode);
				if (action == DOWN) {
					// Four rows wrap: DOWN from 3 goes to 0, and UP from 0 goes to 3.
					menuSelection = (menuSelection+1) % 4;
					repaint();
				} else if (action == UP) {
					if (menuSelection == 0) { menuSelection = 3; } else { menuSelection--; }
					repaint();
				} else if (action == FIRE) {
					// FIRE shows the screen for the row: 0 the settings canvas, 1 the language
					// menu, 2 the about canvas, 3 ends the app.
					menuOpen = false;
					repaint();
					
					// Show selected dialog
					if (menuSelection == 2) {
						dictionary.getDisplay().setCurrent( dictionary.getAboutCanvas() );
					} else if (menuSelection == 1) {
				 		dictionary.getDisplay().setCurrent( dictionary.getLanguageMenu() );
					} else if (menuSelection == 0) {
						menuOpen = false;
						repaint();
						dictionary.getDisplay().setCurrent( dictionary.getSettingsCanvas() );
					} else if (menuSelection == 3) {
						dictionary.destroyApp(true); 
						dictionary.notifyDestroyed();
					}
					// Reset selection
					menuSelection = 0; 
				}
			}
		}
	}

	/**
	 * Static accessors let CursorBlinkTask read the dictionary and toggle cursorVisible.
	 */
	static KurdDict getDict(T9InputCanvas canvas) {
		return canvas.dictionary;
	}

	/**
	 * Returns the value it was given.
	 */
	static boolean setCursorVisible(T9InputCanvas canvas, boolean visible) {
		canvas.cursorVisible = visible;
		return visible;
	}

	static boolean isCursorVisible(T9InputCanvas canvas) {
		return canvas.cursorVisible;
	}
}
