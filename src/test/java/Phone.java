import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode and presses its keys through the
 * emulator's display, as the phone does.
 */
final class Phone {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static KurdDict dict;

    /** Starts a new instance of the MIDlet; its splash screen is then current. */
    static KurdDict launch() throws Exception {
        System.setProperty("java.awt.headless", "true");
        MIDlet old = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "KurdDict"});
        for (int i = 0; i < 200; i++) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m instanceof KurdDict && m != old && current() instanceof SplashCanvas) {
                dict = (KurdDict) m;
                return dict;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    /** Starts the MIDlet and opens its input screen with a key on the splash. */
    static T9InputCanvas open() throws Exception {
        launch();
        press('5');
        return (T9InputCanvas) await(T9InputCanvas.class, 5000);
    }

    static Displayable await(Class<?> screen, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; !screen.isInstance(current()); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + screen.getName() + " but " + current());
        }
        return current();
    }

    /** The dictionary's words in order, read from the data files. */
    static List<String> words() throws Exception {
        List<String> words = new ArrayList<String>();
        int files = Integer.parseInt(records("/dbc/index")[0]);
        for (int f = 0; f < files; f++) {
            String[] r = records("/dbc/" + f);
            for (int i = 1; i < r.length; i++) words.add(r[i].substring(0, r[i].indexOf('\t')));
        }
        return words;
    }

    /** The NUL-ended records of a data file, one char a byte. */
    static String[] records(String name) throws Exception {
        InputStream in = Phone.class.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) out.write(b);
        return new String(out.toByteArray(), "ISO-8859-1").split("\0");
    }

    static Displayable current() {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    /** Waits until the events posted so far, and the repaints they asked for, have run. */
    static void settle() throws Exception {
        // twice, as a screen change that an event makes is itself posted as an event
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(dict).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            for (int t = 0; !done.await(100, TimeUnit.MILLISECONDS); t++) {
                // A MIDlet that has ended runs no more events.
                if (MIDletBridge.getCurrentMIDlet() != dict) return;
                if (t == 100) throw new AssertionError("the display hangs");
            }
        }
    }

    static void press(int... keys) throws Exception {
        DisplayAccess access = MIDletBridge.getMIDletAccess(dict).getDisplayAccess();
        for (int k : keys) {
            access.keyPressed(k);
            access.keyReleased(k);
            settle();
        }
    }

    /** Types text by multi-tap, waiting out the 1 s window between letters on the same key. */
    static void type(String text) throws Exception {
        String keys = "22233344455566677778889999";
        int last = 0;
        for (char c : text.toCharArray()) {
            int key = keys.charAt(c - 'a');
            if (key == last) Thread.sleep(1100);
            for (int i = keys.indexOf(key); i <= c - 'a'; i++) press(key);
            last = key;
        }
    }

    static Image screen() {
        Canvas c = (Canvas) current();
        Image img = Image.createImage(c.getWidth(), c.getHeight());
        try {
            c.getClass().getMethod("paint", Graphics.class).invoke(c, img.getGraphics());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return img;
    }

    /** Counts the pixels of the given area that are not white. */
    static int ink(Image img, int x, int y, int w, int h) {
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, x, y, w, h);
        int n = 0;
        for (int p : px) if ((p & 0xffffff) != 0xffffff) n++;
        return n;
    }

    /**
     * Whether the glyph of c in the current font sheet, and nothing else, stands in the 10x19 cell
     * at x, y of the image, or one pixel right of it: MicroEmulator draws a region anchored at its
     * right edge one pixel further right.
     */
    static boolean glyph(Image img, int x, int y, char c) {
        int[] sheet = new int[190];
        KurdDict.getFontImage(dict).getRGB(sheet, 0, 10, c % 16 * 10, c / 16 * 19, 10, 19);
        for (int dx = 0; dx < 2; dx++) {
            int[] shown = new int[190];
            img.getRGB(shown, 0, 10, x + dx, y, 10, 19);
            boolean same = true, any = false;
            for (int i = 0; i < 190; i++) {
                boolean ink = sheet[i] >>> 24 != 0;
                same &= ink == ((shown[i] & 0xffffff) != 0xffffff);
                any |= ink;
            }
            if (same && any) return true;
        }
        return false;
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
