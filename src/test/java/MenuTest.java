/*
 * Tests of the menu share one MIDlet opened for the class, and the NUL-separated records of
 * /data/xdata, whose first characters the Help and About pages are expected to draw. They read
 * private fields by reflection, sample pixels of a fresh paint of the current canvas and match
 * glyphs of the current font sheet at fixed cells. The last test switches off the device's repeat
 * events and restores them in a finally block, so later tests run with repeats on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;

/** The menu over the input screen, and its Change Font, Help and About screens. */
public class MenuTest {
    static T9InputCanvas input;
    static String[] xdata;

    @BeforeClass
    public static void open() throws Exception {
        input = Phone.open();
        xdata = Phone.records("/data/xdata");
    }

    /** Opens the menu and picks its entry. */
    private static Object menu(int entry) throws Exception {
        Phone.press(Phone.SOFT_LEFT);
        for (int i = 0; i < entry; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        return Phone.current();
    }

    /** Holds the key for 100 ms, as a finger does, then waits out a repeat that should not come. */
    private static void tap(int key) throws Exception {
        // Going through the display access directly, not Phone.press, leaves a 100 ms gap between
        // press and release, long enough for a key-repeat thread to start if one is running.
        DisplayAccess access = MIDletBridge.getMIDletAccess(Phone.dict).getDisplayAccess();
        access.keyPressed(key);
        Thread.sleep(100);
        access.keyReleased(key);
        // The 300 ms wait lets any replayed key arrive before the events are settled and checked.
        Thread.sleep(300);
        Phone.settle();
    }

    private static int[] pixels(Image img) {
        int[] px = new int[img.getWidth() * img.getHeight()];
        img.getRGB(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return px;
    }

    @Test
    public void theLeftSoftKeyOpensTheMenuArrowsMoveAndWrapAndBackClosesIt() throws Exception {
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(true, Phone.field(input, "menuOpen"));
        assertFalse(KurdDict.isDictOpen(Phone.dict));
        // The sampled pixel sits five row heights (font height plus 1) above the bottom edge, plus
        // 2, which the test expects inside the highlighted Change Font row.
        int row = input.getHeight() - 5 * (Phone.dict.getFontHeight() + 1) + 2;
        int[] px = new int[1];
        Phone.screen().getRGB(px, 0, 1, 1, row, 1, 1);
        assertEquals("Change Font is highlighted", 0x072ff0, px[0] & 0xffffff);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(3, Phone.field(input, "menuSelection"));
        // From entry 3, DOWN wraps to 0 and UP from 0 wraps back to 3, so the menu holds four
        // entries.
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.field(input, "menuSelection"));
        Phone.press(Phone.UP);
        assertEquals(3, Phone.field(input, "menuSelection"));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(false, Phone.field(input, "menuOpen"));
        assertTrue("the cursor blinks", KurdDict.isDictOpen(Phone.dict));
        assertSame(input, Phone.current());
    }

    @Test
    public void changeFontShowsTheLabelInEachSheetAndThePickedOneDrawsTheNextCard() throws Exception {
        Phone.press('#', Phone.FIRE);
        int[] before = pixels(KurdDict.getTextImage(Phone.dict));
        Phone.press(Phone.SOFT_RIGHT);

        assertTrue(menu(0) instanceof MainMenuCanvas);
        Image screen = Phone.screen();
        int w = screen.getWidth();
        int[][] rows = new int[3][];
        for (int i = 0; i < 3; i++) {
            rows[i] = new int[150 * 19];
            // Label rows are 19 pixels tall and 20 apart, in a 150-pixel band ending 20 pixels
            // from the right edge; pixel rows that differ show each label drawn with its own
            // sheet.
            screen.getRGB(rows[i], 0, 150, w - 170, 20 + 20 * i, 150, 19);
            assertTrue("label " + i + " is drawn", Phone.ink(screen, w - 170, 20 + 20 * i, 150, 19) > 50);
        }
        assertFalse(Arrays.equals(rows[0], rows[1]));
        assertFalse(Arrays.equals(rows[1], rows[2]));
        assertEquals("the mark", 3 * 3, Phone.ink(screen, w - 17, 29, 5, 5));
        // Ending at the second row (y 49) shows that UP from the first of three rows wraps to the
        // third, then DOWN wraps to the first and moves to the second.
        Phone.press(Phone.UP, Phone.DOWN, Phone.DOWN);
        assertEquals("the mark moved", 3 * 3, Phone.ink(Phone.screen(), w - 17, 49, 5, 5));
        Phone.press(Phone.FIRE);
        assertSame(input, Phone.current());
        // Picking the second row makes the second font sheet the current one.
        assertSame(KurdDict.getSecondOption(Phone.dict), KurdDict.getFontImage(Phone.dict));

        Phone.press(Phone.FIRE);
        assertFalse(Arrays.equals(before, pixels(KurdDict.getTextImage(Phone.dict))));
        Phone.press(Phone.SOFT_RIGHT);
        menu(0);
        // Back after moving UP to the first row still sets the first sheet, so the marked row is
        // applied without FIRE.
        Phone.press(Phone.UP, Phone.SOFT_RIGHT);
        assertSame(KurdDict.getFirstOption(Phone.dict), KurdDict.getFontImage(Phone.dict));
    }

    @Test
    public void helpDrawsEnglishLeftToRightAndKurdishRightToLeftAndTheArrowsPanIt() throws Exception {
        assertTrue(menu(1) instanceof LanguageMenu);
        assertTrue("the two entries", Phone.ink(Phone.screen(), 40, 60, 100, 100) > 50);
        Phone.press(Phone.FIRE);
        // English help is drawn left to right, so record 3's first character is expected in the
        // cell at x 10; the Kurdish page puts record 4's near the right edge at x 145.
        assertTrue(Phone.glyph(Phone.screen(), 10, 15, xdata[3].charAt(0)));
        Phone.press(Phone.RIGHT, Phone.DOWN);
        assertTrue(Phone.glyph(Phone.screen(), 20, 5, xdata[3].charAt(0)));
        Phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.glyph(Phone.screen(), 145, 15, xdata[4].charAt(0)));
        Phone.press(Phone.LEFT, Phone.UP);
        assertTrue(Phone.glyph(Phone.screen(), 135, 25, xdata[4].charAt(0)));
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.current() instanceof LanguageMenu);
        Phone.press(Phone.SOFT_RIGHT);
        assertSame(input, Phone.current());
    }

    @Test
    public void aboutShowsItsTextAndPartnersOpensTheDatabaseAndProgrammingTexts() throws Exception {
        assertTrue(menu(2) instanceof AboutCanvas);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.glyph(Phone.screen(), 10, 15, xdata[0].charAt(0)));
        Phone.press(Phone.DOWN);
        assertTrue(Phone.glyph(Phone.screen(), 10, 5, xdata[0].charAt(0)));
        // Back, DOWN and FIRE open the partners entry, and the second FIRE opens its first item,
        // the database text from record 1.
        Phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertTrue(Phone.glyph(Phone.screen(), 145, 15, xdata[1].charAt(0)));
        Phone.press(Phone.LEFT);
        assertTrue(Phone.glyph(Phone.screen(), 135, 15, xdata[1].charAt(0)));
        Phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.glyph(Phone.screen(), 145, 15, xdata[2].charAt(0)));
        Phone.press(Phone.FIRE);
        assertTrue("FIRE on a page changes nothing", Phone.glyph(Phone.screen(), 145, 15, xdata[2].charAt(0)));
        Phone.press(Phone.SOFT_RIGHT, Phone.FIRE);
        assertTrue(Phone.glyph(Phone.screen(), 145, 15, xdata[1].charAt(0)));
        Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
        assertTrue(Phone.current() instanceof AboutCanvas);
        Phone.press(Phone.SOFT_RIGHT);
        assertSame(input, Phone.current());
    }

    /**
     * Without repeat events each screen's key-repeat thread replays a held key: a tap is handled
     * once, and a key whose press opened another screen is not replayed on the one it left.
     */
    @Test
    public void onADeviceWithoutRepeatEventsATapActsOnceAndOnlyOnItsOwnScreen() throws Exception {
        // The emulator keeps this flag in a private field of its device, so it is flipped by
        // reflection on the shared device object.
        Field repeats = DeviceImpl.class.getDeclaredField("hasRepeatEvents");
        repeats.setAccessible(true);
        repeats.set(DeviceFactory.getDevice(), false);
        try {
            Phone.press('#');
            tap('2');
            // One tap of 2 must give a single a; a replayed press within the window would cycle it
            // on to b.
            assertEquals("a", input.getText());
            tap(Phone.FIRE);
            tap(Phone.RIGHT);
            assertEquals(Phone.words().get(1), Phone.field(Phone.current(), "word"));
            tap(Phone.SOFT_RIGHT);
            assertSame(input, Phone.current());
            // For Help (entry 1) and About (entry 2), the FIRE tap that opens the screen must not
            // be replayed there, and one DOWN must move its selection from 0 to 1.
            for (int entry = 1; entry <= 2; entry++) {
                tap(Phone.SOFT_LEFT);
                assertEquals(true, Phone.field(input, "menuOpen"));
                for (int i = 0; i < entry; i++) tap(Phone.DOWN);
                tap(Phone.FIRE);
                tap(Phone.DOWN);
                assertEquals(1, Phone.field(Phone.current(), "selectedIndex"));
                Phone.press(Phone.UP);
                tap(Phone.SOFT_RIGHT);
                assertSame(input, Phone.current());
            }
            tap(Phone.SOFT_LEFT);
            assertEquals(true, Phone.field(input, "menuOpen"));
            Phone.press(Phone.SOFT_RIGHT);
        } finally {
            repeats.set(DeviceFactory.getDevice(), true);
        }
    }
}
