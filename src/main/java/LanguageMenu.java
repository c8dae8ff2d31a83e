/*
 * Shows a two-entry language menu and, once an entry is chosen, a scrollable image of the matching
 * text. FIRE renders the app's English or Kurdish text into the shared contentImage through
 * drwStr, and paint then draws that image at a pan offset moved by the arrow keys. Key -7 goes
 * back from the text to the menu, or from the menu to the app's inputCanvas. Key presses reach
 * handleKey directly, through keyRepeated when the platform has repeat events, and are also passed
 * to keyRepeater when it does not.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class LanguageMenu extends Canvas {
    private int selectedIndex;
    private String[] languages;
    private boolean onMenu;
    private boolean englishOpen;
    private boolean kurdishOpen;
    /**
     * Started in the constructor, so each LanguageMenu runs its own repeater for its whole
     * lifetime.
     */
    private KeyHoldThread2 keyRepeater;
    /**
     * Pan offset of the text image; it starts at 10,10 and each arrow press moves it by 10 pixels.
     */
    private int imageY;
    private int imageX;
    private final KurdDict app;

    public LanguageMenu(KurdDict app) {
        this.app = app;
        this.selectedIndex = 0;
        this.onMenu = true;
        this.englishOpen = false;
        this.kurdishOpen = false;
        this.imageY = 10;
        this.imageX = 10;
        this.setFullScreenMode(true);
        this.languages = new String[]{"English", "Kurdish"};
        this.keyRepeater = new KeyHoldThread2(this);
        this.keyRepeater.start();
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        int idx;
        if (this.onMenu) {
            g.setColor(128, 128, 255);
            // The highlight is as wide as the selected label plus one pixel and moves down fontHeight
            // + 1 pixels per index.
            g.fillRect(this.app.screenWidth / 2 - this.app.getStrWidth(this.languages[this.selectedIndex]) / 2, this.app.screenHeight / 2 - 2 * (this.app.fontHeight - 1) + this.selectedIndex * (this.app.fontHeight + 1), this.app.getStrWidth(this.languages[this.selectedIndex]) + 1, this.app.fontHeight + 1);
            g.setColor(0, 0, 0);
            // Each label's baseline is fontHeight + 1 below the last; with screenHeight 320 and
            // fontHeight 16, the labels sit at 143 and 160, and the highlights span 130–147 and
            // 147–164.
            for(idx = 0;idx<this.languages.length;idx++) {
                g.drawString(this.languages[idx], this.app.screenWidth / 2, this.app.screenHeight / 2 - (this.app.fontHeight + 1) + idx * (this.app.fontHeight + 1), Graphics.BASELINE | Graphics.HCENTER);
            }
        } else if (this.englishOpen) {
            // Both text states draw the same contentImage, because FIRE redrew it with the chosen
            // text just before setting the flag.
            g.drawImage(this.app.contentImage, this.imageX, this.imageY, Graphics.TOP | Graphics.LEFT);
        } else if (this.kurdishOpen) {
            g.drawImage(this.app.contentImage, this.imageX, this.imageY, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(0, 0, 0);
        g.drawString("BACK", this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected final void keyRepeated(int key) {
        if (this.hasRepeatEvents()) {
            this.handleKey(key);
        }
    }

    /**
     * The key is handled once at once; without platform repeats it is also registered with
     * keyRepeater, which keyReleased must clear with the same code.
     */
    protected final void keyPressed(int key) {
        if (!this.hasRepeatEvents()) {
            this.keyRepeater.setPendingKey(key);
        }

        this.handleKey(key);
    }

    protected final void keyReleased(int key) {
        if (!this.hasRepeatEvents()) {
            this.keyRepeater.clearPendingKey(key);
        }
    }

    public final void handleKey(int key) {
        int action = this.getGameAction(key);
        // Key -7 resets the pan offset so the next text opens at 10,10; from the menu it switches
        // to inputCanvas, otherwise it returns to the menu.
        if (key == -7) {
            this.imageX = 10;
            this.imageY = 10;
            if (this.onMenu) {
                // dictOpen is set before the switch so the input canvas sees it on its first
                // repaint.
                this.app.dictOpen = true;
                this.app.inputCanvas.closeMenu(false);
                this.app.inputCanvas.repaint();
                this.app.display.setCurrent(this.app.inputCanvas);
                return;
            }

            this.onMenu = true;
            this.kurdishOpen = false;
            this.englishOpen = false;
        } else {
            if (action == DOWN) {
                if (this.onMenu) {
                    // Wraps around: with two labels, index 1 moves to (1 + 1) % 2 = 0.
                    this.selectedIndex = (this.selectedIndex + 1) % this.languages.length;
                } else {
                    if (this.kurdishOpen || this.englishOpen) {
                        // Lowering imageY moves the image up, bringing later lines into view.
                        this.imageY -= 10;
                    }
                }

                this.repaint();
                return;
            } else if (action == UP) {
                if (this.onMenu) {
                    this.selectedIndex = this.selectedIndex == 0 ? this.languages.length - 1 : this.selectedIndex - 1;
                } else if (this.kurdishOpen || this.englishOpen) {
                    this.imageY += 10;
                }

                this.repaint();
                return;
            } else if (action == RIGHT) {
                if (this.kurdishOpen || this.englishOpen) {
                    this.imageX += 10;
                }
                this.repaint();
                return;
            } else if (action == LEFT) {
                if (this.kurdishOpen || this.englishOpen) {
                    this.imageX -= 10;
                }
                this.repaint();
                return;
            } else {
                // FIRE acts only on the menu; any other key, or FIRE while a text is shown,
                // returns without a repaint.
                if (action == FIRE &&
                this.onMenu) {
                    this.onMenu = false;
                    if (this.selectedIndex == 0) {
                        // English is drawn left to right from x = 10, Kurdish right to left from
                        // the rounded width minus 25 (screenWidth 176 gives 170 − 25 = 145);
                        // drwStr first whitens the image's top-left area, and its returned height
                        // is not used.
                        this.app.drwStr(this.app.contentImage.getGraphics(), this.app.englishText, 1);
                        this.englishOpen = true;
                    } else if (this.selectedIndex == 1) {
                        this.app.drwStr(this.app.contentImage.getGraphics(), this.app.kurdishText, 2);
                        this.kurdishOpen = true;
                    }
                } else {
                    return;
                }
            }
        }
        this.repaint();
    }
}
