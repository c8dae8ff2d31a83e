/*
 * Shows three dictionary options as a right-aligned list with a radio box beside each and lets the
 * user pick one. paint gets each label by setting the dictionary's current option and reading its
 * label, renders it through drawText into one shared off-screen strip, and copies that strip to
 * its row. keyPressed moves the selection with wrap-around and, on confirm, stores the chosen
 * option in the dictionary and returns the display to the input canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class MainMenuCanvas extends Canvas {

    private final KurdDict dictionary;
    private int selectedIndex;
    private Image textImage;

    // Draws the text right to left using the bitmap font, one 10x19 glyph per character
    private void drawText(Graphics g, String text, int x) {
        g.setColor(255, 255, 255);
        // Only the area up to x is cleared, since glyphs are placed from x leftwards.
        g.fillRect(0, 0, x, 19);
        g.setColor(0, 0, 0);
        int xPos = x;

        if (text.length() > 0) {
            for (int i = 0; i < text.length(); ++i) {
                char textChar = text.charAt(i);
                // Glyphs sit in a 16-column grid in the font image: char 65 is column 65 % 16 = 1,
                // row 65 / 16 = 4, so its cell starts at (10, 76). Each glyph is right-anchored at
                // xPos, so the first character ends at x and later ones step 10 pixels left; text
                // longer than x / 10 characters runs past the left edge.
                g.drawRegion(KurdDict.getFontImage(dictionary), textChar % 16 * 10, textChar / 16 * 19, 10, 19, Sprite.TRANS_NONE, xPos, 0, Graphics.TOP | Graphics.RIGHT);
                xPos -= 10;
            }
        }
    }

    public MainMenuCanvas(KurdDict dictionary) {
        this.dictionary = dictionary;
        selectedIndex = 0;
        // Make this Canvas full-screen.
        this.setFullScreenMode(true);

        try {
            // One screen-wide strip, a single glyph tall, is reused for all three labels.
            textImage = Image.createImage(KurdDict.getScreenWidth(dictionary), 19);
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, KurdDict.getScreenWidth(dictionary), KurdDict.getScreenHeight(dictionary));
        // Draw each of the visible menu items
        KurdDict.setOption(dictionary, KurdDict.getFirstOption(dictionary));
        // setOption must run before getOptionLabel, which reads the current option. The x argument
        // rounds the width down to a multiple of 10 and subtracts 20, so a 176-pixel screen gives
        // 150, room for 15 glyphs. paint leaves the third option current.
        this.drawText(textImage.getGraphics(), KurdDict.getOptionLabel(dictionary), KurdDict.getScreenWidth(dictionary) / 10 * 10 - 20);
        // The strip's right edge is 20 pixels from the screen edge, and the rows are 20 pixels
        // apart.
        g.drawImage(textImage, KurdDict.getScreenWidth(dictionary) - 20, 20, Graphics.TOP | Graphics.RIGHT);

        KurdDict.setOption(dictionary, KurdDict.getSecondOption(dictionary));
        this.drawText(textImage.getGraphics(), KurdDict.getOptionLabel(dictionary), KurdDict.getScreenWidth(dictionary) / 10 * 10 - 20);
        g.drawImage(textImage, KurdDict.getScreenWidth(dictionary) - 20, 40, Graphics.TOP | Graphics.RIGHT);

        KurdDict.setOption(dictionary, KurdDict.getThirdOption(dictionary));
        this.drawText(textImage.getGraphics(), KurdDict.getOptionLabel(dictionary), KurdDict.getScreenWidth(dictionary) / 10 * 10 - 20);
        g.drawImage(textImage, KurdDict.getScreenWidth(dictionary) - 20, 60, Graphics.TOP | Graphics.RIGHT);

        g.setColor(0, 0, 0);
        g.drawRect(KurdDict.getScreenWidth(dictionary) - 18, 20 + 8, 6, 6);
        g.drawRect(KurdDict.getScreenWidth(dictionary) - 18, 40 + 8, 6, 6);
        g.drawRect(KurdDict.getScreenWidth(dictionary) - 18, 60 + 8, 6, 6);
        // The 3x3 dot sits 2 pixels inside the selected box: index 1 gives y = 50, inside the box
        // spanning 48 to 54.
        g.fillRect(KurdDict.getScreenWidth(dictionary) - 16, 30 + this.selectedIndex * 20, 3, 3);
        g.drawString("Back", KurdDict.getScreenWidth(dictionary), KurdDict.getScreenHeight(dictionary) - 5, Graphics.BOTTOM | Graphics.RIGHT);
        
    }

    // Handles menu navigation and selection
    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);

        // Handle select (right soft key or fire)
        if (keyCode == -7 || action == Canvas.FIRE) {
            // The option is set again here because paint leaves the third one current regardless
            // of the selection.
            if (this.selectedIndex == 0) {
                KurdDict.setOption(dictionary, KurdDict.getFirstOption(dictionary));
            } else if (this.selectedIndex == 1) {
                KurdDict.setOption(dictionary, KurdDict.getSecondOption(dictionary));
            } else if (this.selectedIndex == 2) {
                KurdDict.setOption(dictionary, KurdDict.getThirdOption(dictionary));
            }
            KurdDict.getInputCanvas(dictionary).closeMenu(false);
            KurdDict.getDisplay(dictionary).setCurrent(KurdDict.getInputCanvas(dictionary));
            return;
        }

        // Handle down arrow
        if (action == Canvas.DOWN) {
            // DOWN wraps from 2 to 0 and UP from 0 to 2 over the three rows.
            this.selectedIndex = (this.selectedIndex + 1) % 3;
        } // Handle up arrow
        else if (action == Canvas.UP) {
            this.selectedIndex = this.selectedIndex > 0 ? this.selectedIndex - 1 : 2;
        }

        // Have the screen redrawn with the new menu item highlighted
        this.repaint();

    }
}
