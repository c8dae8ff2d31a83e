/*
 * Shows a splash image chosen by screen width and, on its first paint, fills the shared KurdDict
 * state with the screen size, font height, lines per page, the dictionary index and six text
 * lines. The constructor also allocates the off-screen text image that other screens draw into,
 * and starts a timer running a RefreshTask. A key press counts only after a paint has finished.
 * The repaint it requests then cancels the timer and task and switches the display to a new
 * T9InputCanvas. isReady and requestStart let other classes reach the two start flags.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends Canvas {
    private final KurdDict dict;
    private Image splashImage;
    /**
     * startRequested is set by a key press or by requestStart and is acted on by the next paint;
     * canStart becomes true only at the end of a paint, so a press before that only repaints.
     */
    private boolean startRequested, dataLoaded, canStart;
    private Timer timer;
    private RefreshTask tickTask;

    public SplashCanvas(KurdDict kd) {
        dict = kd;
        splashImage = null;
        startRequested = false;
        timer = new Timer();
        tickTask = new RefreshTask(this);
        canStart = false;
        setFullScreenMode(true);
        // First run after 4 seconds, then every 500 ms, until paint cancels both the timer and the
        // task.
        timer.schedule(tickTask, 4000L, 500L);
        
        KurdDict.setScreenWidth(dict, getWidth());
        KurdDict.setFontHeight(dict, Font.getDefaultFont().getHeight());
        
        try {
            // pick the splash image matching the screen width
            if (KurdDict.getScreenWidth(dict) > 230) {
                splashImage = Image.createImage("/data/sp1");
            } else if (KurdDict.getScreenWidth(dict) <= 230 && KurdDict.getScreenWidth(dict) > 170) {
                splashImage = Image.createImage("/data/sp2");
            } else {
                splashImage = Image.createImage("/data/sp3");
            }
            // Text image width is the screen width rounded down to a multiple of 10, less 20: a
            // 240 px screen gives 220 and a 176 px screen gives 150, each 950 px tall.
            KurdDict.setTextImage(dict, Image.createImage(KurdDict.getScreenWidth(dict) / 10 * 10 - 20, 950));
        } catch (Exception e) {}
        
        dataLoaded = false;
    }

    public final void paint(Graphics g) {
        KurdDict.setScreenHeight(dict, getHeight());
        // Height minus two font rows and 17 px of margins, over rows of font height plus 1, less
        // one: height 320 and font 16 give 271 / 17 = 15, so 14 lines.
        KurdDict.setLinesPerPage(dict, (KurdDict.getScreenHeight(dict) - KurdDict.getFontHeight(dict) - 16 - 
            KurdDict.getFontHeight(dict) - 1) / (KurdDict.getFontHeight(dict) + 1) - 1);
        
        if (splashImage != null) {
            g.drawImage(splashImage, 
                (KurdDict.getScreenWidth(dict) - splashImage.getWidth()) / 2, 
                (KurdDict.getScreenHeight(dict) - splashImage.getHeight()) / 2, 0);
        }
        
        if (!dataLoaded) {
            try {
                KurdDict.setInputStream(dict, getClass().getResourceAsStream("/dbc/index"));
                // The index starts with the file count, then one name per file, then one more line
                // stored as the last word.
                KurdDict.setFileCount(dict, Integer.parseInt(dict.readline()));
                KurdDict.setFileNames(dict, new String[KurdDict.getFileCount(dict)]);
                
                for (int i = 0; i < KurdDict.getFileCount(dict); i++) {
                    KurdDict.getFileNames(dict)[i] = dict.readline();
                }
                
                KurdDict.setLastWord(dict, dict.readline());
                dict.close();
                KurdDict.setInputStream(dict, getClass().getResourceAsStream("/data/xdata"));
                KurdDict.setAboutText(dict, dict.readline());
                KurdDict.setDatabaseText(dict, dict.readline());
                KurdDict.setProgrammingText(dict, dict.readline());
                KurdDict.setEnglishText(dict, dict.readline());
                KurdDict.setKurdishText(dict, dict.readline());
                KurdDict.setOptionLabel(dict, dict.readline());
                dict.close();
            } catch (Exception e) {}
            // Set even when an exception stopped the reading, so these resources are read at most
            // once.
            dataLoaded = true;
        }
        
        canStart = true;
        
        if (startRequested) {
            timer.cancel();
            timer = null;
            // Handled once: a later paint of this screen starts nothing more.
            startRequested = false;
            KurdDict.setDictOpen(dict, true);
            tickTask.cancel();
            KurdDict.setInputCanvas(dict, new T9InputCanvas(dict));
            KurdDict.getInputCanvas(dict).closeMenu(false);
            KurdDict.getInputCanvas(dict).repaint();
            KurdDict.getDisplay(dict).setCurrent(KurdDict.getInputCanvas(dict));
        }
    }

    protected final void keyPressed(int k) {
        if (canStart) {
            startRequested = true;
        }
        repaint();
    }

    static boolean isReady(SplashCanvas canvas) {
        return canvas.canStart;
    }

    /**
     * The value argument is not read; the flag is always set and true returned.
     */
    static boolean requestStart(SplashCanvas canvas, boolean value) {
        canvas.startRequested = true;
        return true;
    }
}
