/*
 * Runs a small full-screen about viewer as a state machine of boolean flags: a two-item top menu,
 * an about-text page, a two-item partners submenu and two partner pages. Key events reach
 * handleKey, which switches flags, moves the selection or scrolls the page offsets, then asks for
 * a repaint; paint reads the same flags to pick what to draw. All text pages share the
 * dictionary's single page image, which is refilled with the chosen text just before its flag is
 * set. When the device lacks key repeat events, presses and releases are also passed to a
 * KeyHoldThread started in the constructor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class AboutCanvas extends Canvas {

    private final KurdDict dictionary;

    public AboutCanvas(KurdDict dictionary) {
        this.dictionary = dictionary;
        setFullScreenMode(true);
        // The repeater is created and started here, before any key event can arrive, because
        // keyPressed and keyReleased use it whenever hasRepeatEvents is false.
        keyRepeater = new KeyHoldThread(this);
        this.keyRepeater.start();
    }

    public final void paint(Graphics g) {
        // The white fill runs once per reset of backgroundDrawn; handleKey clears the flag on menu
        // moves, FIRE, LEFT, RIGHT and the -7 key so the next paint wipes the old view, while UP
        // and DOWN scrolling on a page leave it set.
        if (!backgroundDrawn) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, KurdDict.getScreenWidth(dictionary), KurdDict.getScreenHeight(dictionary));
            backgroundDrawn = true;
        }
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Kept in a field because the highlight and row positions are all computed from it.
        fontHeight = font.getHeight();
        g.setFont(font);

        if (showAbout) {
            g.setColor(128, 128, 255);
            // The bar is one row tall (fontHeight + 1) and reaches fontHeight / 3 below the
            // label's baseline; with fontHeight 12 and selectedIndex 0 it spans h/2 - 9 to h/2 + 4
            // around the first label at baseline h/2, and index 1 moves it down 13 pixels to the
            // second. Its width is that of the longer label, so both rows get the same bar.
            g.fillRect(KurdDict.getScreenWidth(dictionary) / 2 - dictionary.getStrWidth("About Kurd Dict") / 2, KurdDict.getScreenHeight(dictionary) / 2 + (this.selectedIndex - 1) * (fontHeight + 1) + fontHeight / 3, dictionary.getStrWidth("About Kurd Dict"), fontHeight + 1);
            g.setColor(0, 0, 0);
            g.drawString("About Kurd Dict", KurdDict.getScreenWidth(dictionary) / 2, KurdDict.getScreenHeight(dictionary) / 2, Graphics.HCENTER | Graphics.BASELINE);
            g.drawString("Partners", KurdDict.getScreenWidth(dictionary) / 2, KurdDict.getScreenHeight(dictionary) / 2 + fontHeight + 1, Graphics.HCENTER | Graphics.BASELINE);

        } else if (showImage) {
            // The about text and both partner pages draw the same page image at the scroll offset;
            // what it shows depends on the last drwStr call in handleKey.
            g.drawImage(KurdDict.getPageImage(dictionary), imageX, imageY, Graphics.LEFT | Graphics.TOP);
        } else if (showSubmenu) {
            if (showLabels) {
                g.setColor(128, 128, 255);
                g.fillRect(KurdDict.getScreenWidth(dictionary) / 2 - dictionary.getStrWidth("Programming") / 2, KurdDict.getScreenHeight(dictionary) / 2 + (this.selectedIndex - 1) * (fontHeight + 1) + fontHeight / 3, dictionary.getStrWidth("Programming"), fontHeight + 1);
                g.setColor(0, 0, 0);
                g.drawString("Database", KurdDict.getScreenWidth(dictionary) / 2, KurdDict.getScreenHeight(dictionary) / 2, Graphics.HCENTER | Graphics.BASELINE);
                g.drawString("Programming", KurdDict.getScreenWidth(dictionary) / 2, KurdDict.getScreenHeight(dictionary) / 2 + fontHeight + 1, Graphics.HCENTER | Graphics.BASELINE);

            } else if (showSecondPage) {
                g.drawImage(KurdDict.getPageImage(dictionary), imageX, imageY, Graphics.LEFT | Graphics.TOP);
            } else if (showFirstPage) {
                g.drawImage(KurdDict.getPageImage(dictionary), imageX, imageY, Graphics.LEFT | Graphics.TOP);
            }
        }
        g.setColor(0, 0, 0);
        // Drawn in every state, anchored at the bottom-right corner, as the label for the -7 key.
        g.drawString("BACK", KurdDict.getScreenWidth(dictionary), KurdDict.getScreenHeight(dictionary), Graphics.BOTTOM | Graphics.RIGHT);
    }
    private int fontHeight;
    /**
     * False makes the next paint clear the whole screen to white before drawing.
     */
    private boolean backgroundDrawn;
    /*Used to display the second page*/
    private boolean showSecondPage;
    /*Used to display the first page*/
    private boolean showFirstPage;
    /*Shows the top-level menu*/
    private boolean showAbout = true;
    /*Shows the partners submenu*/
    private boolean showSubmenu;
    /*Shows the about text image*/
    private boolean showImage;
    /*Shows the labels of the partners submenu*/
    private boolean showLabels;
    /**
     * Highlighted row of whichever two-item menu is showing, 0 or 1.
     */
    private int selectedIndex;
    private KeyHoldThread keyRepeater;

    protected final void keyRepeated(int keyCode) {
        // Only handle repeated keys if the device reports repeat events
        if (hasRepeatEvents()) {
            handleKey(keyCode);
        }
    }

    protected final void keyPressed(int keyCode) {
        // keyRepeated handles keys only when the platform supplies repeats; otherwise the held
        // code is registered here with keyRepeater, and keyReleased clears it.
        if (!hasRepeatEvents()) {
            keyRepeater.setKeyCode(keyCode);
        }
        handleKey(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        if (!hasRepeatEvents()) {
            keyRepeater.clearKeyCode(keyCode);
        }
    }
    /*Used to move the image to left or right*/
    private int imageX = 10;
    /*Used to move the image up or down*/
    private int imageY = 10;

    public final void handleKey(int keyCode) {
        int action = getGameAction(keyCode);
        // -7 acts as back: it resets the scroll offsets and goes one level up, from a partner page
        // to the partners submenu, from the about text or the submenu to the top menu, and from
        // the top menu out to the input canvas, marking the dictionary open with setDictOpen.
        if (keyCode == -7) {
            backgroundDrawn = false;
            imageY = 10;
            imageX = 10;
            if (showAbout) {
                // Every flag is reset and the top menu restored, so the next visit to this canvas
                // starts on the top menu.
                showSecondPage = false;
                showFirstPage = false;
                showAbout = true;
                showSubmenu = false;
                showImage = false;
                showLabels = false;
                this.selectedIndex = 0;
                KurdDict.getInputCanvas(dictionary).closeMenu(false);
                KurdDict.getDisplay(dictionary).setCurrent(KurdDict.getInputCanvas(dictionary));
                KurdDict.setDictOpen(dictionary, true);
            } else if (showImage) {
                showAbout = true;
                showImage = false;
                this.selectedIndex = 0;
            } else if (showSubmenu && showLabels) {
                showAbout = true;
                showSubmenu = false;
                showLabels = false;
                showSecondPage = false;
                showFirstPage = false;
                this.selectedIndex = 0;
            } else if (showSecondPage) {
                showAbout = false;
                showSubmenu = true;
                showLabels = true;
                showSecondPage = false;
                this.selectedIndex = 0;
            } else if (showFirstPage) {
                showAbout = false;
                showSubmenu = true;
                showLabels = true;
                showFirstPage = false;
                this.selectedIndex = 0;
            }
            this.repaint();
        }
        // Processing goes on after the -7 branch; a -7 code whose game action matches none below
        // ends at the final else and returns.
        if (action == Canvas.DOWN) {
            if (showFirstPage || showSecondPage || showImage) {
                // On a page, DOWN lowers imageY by 10 so the image moves up and lower text comes
                // into view; in a menu it toggles the two rows, since (0 + 1) % 2 = 1 and (1 + 1)
                // % 2 = 0.
                imageY -= 10;
            } else {
                this.backgroundDrawn = false;
                this.selectedIndex = (this.selectedIndex + 1) % 2;
            }
            this.repaint();
            return;
        } else if (action == Canvas.UP) {
            if (showFirstPage || showSecondPage || showImage) {
                imageY += 10;
            } else {
                this.backgroundDrawn = false;
                // With two rows, UP is the same toggle as DOWN.
                this.selectedIndex = this.selectedIndex == 1 ? 0 : 1;
            }
            this.repaint();
            return;
        } else if (action == Canvas.FIRE) {
            backgroundDrawn = false;
            /* Nothing to select while a page is shown */
            if (showFirstPage || showSecondPage) {
                return;
            }
            if (showAbout) {
                showAbout = false;
                if (this.selectedIndex == 0) {
                    // The text is rendered into the shared page image before showImage is set, so
                    // the next paint shows it; selectedIndex then returns to 0 for the next menu.
                    dictionary.drwStr(KurdDict.getPageImage(dictionary).getGraphics(), KurdDict.getAboutText(dictionary), 1);
                    showImage = true;
                } else if (this.selectedIndex == 1) {
                    showSubmenu = true;
                    showLabels = true;
                }
                this.selectedIndex = 0;
                this.repaint();
            } else if (showSubmenu) {
                // Clearing showLabels makes paint's submenu branch fall through to the page
                // drawing; index 0 fills the page image with the database text, index 1 with the
                // programming text.
                this.showLabels = false;
                if (this.selectedIndex == 0) {
                    dictionary.drwStr(KurdDict.getPageImage(dictionary).getGraphics(), KurdDict.getDatabaseText(dictionary), 2);
                    showFirstPage = true;
                } else if (this.selectedIndex == 1) {
                    dictionary.drwStr(KurdDict.getPageImage(dictionary).getGraphics(), KurdDict.getProgrammingText(dictionary), 2);
                    showSecondPage = true;
                    showFirstPage = false;
                }
                this.repaint();
                this.selectedIndex = 0;
            }
            return;
        } else if (action == Canvas.RIGHT) {
            backgroundDrawn = false;
            // repaint only requests a later paint, so the offset change made after it still
            // appears in that paint.
            repaint();
            if (showFirstPage || showSecondPage || showImage) {
                imageX += 10;
            }
            return;
        } else if (action == Canvas.LEFT) {
            backgroundDrawn = false;
            if (showFirstPage || showSecondPage || showImage) {
                imageX -= 10;
            }
        } else {
            return;
        }
        // LEFT is the only action that reaches this repaint; the others return earlier.
        this.repaint();
    }
}
