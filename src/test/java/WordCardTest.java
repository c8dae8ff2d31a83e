/*
 * Tests of the word card share one MIDlet and the ordered word list from the data files; before
 * each, any open card is closed with Back and # clears the text. The card helper types a prefix
 * and moves the selection down before opening the card with FIRE. The step helper predicts each
 * card's word by wrapping an index over the whole list, and browse walks the list screen from the
 * current text's word, so each test checks that stepping and paging keep the dictionary order
 * across data files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The word card: its translation, scrolling, stepping to neighbouring entries and Back. */
public class WordCardTest {
    static T9InputCanvas input;
    static List<String> words;

    @BeforeClass
    public static void open() throws Exception {
        input = Phone.open();
        words = Phone.words();
    }

    @Before
    public void backToTheList() throws Exception {
        if (Phone.current() instanceof WordCardCanvas) Phone.press(Phone.SOFT_RIGHT);
        Phone.press('#');
    }

    /** Types the text, moves the selection down the given rows and opens the selected card. */
    private static WordCardCanvas card(String text, int rows) throws Exception {
        Phone.type(text);
        for (int i = 0; i < rows; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        return (WordCardCanvas) Phone.current();
    }

    /** Presses the key the given times and checks the card's word after each press. */
    private static int step(WordCardCanvas card, int index, int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Phone.press(key);
            index = (index + (key == Phone.RIGHT ? 1 : words.size() - 1)) % words.size();
            assertEquals("after " + (i + 1) + " presses", words.get(index), Phone.field(card, "word"));
        }
        return index;
    }

    private static void browse(int times) throws Exception {
        int index = words.indexOf(input.getText());
        for (int i = 0; i < times; i++) {
            Phone.press(Phone.DOWN);
            index = (index + 1) % words.size();
            assertEquals("after " + (i + 1) + " presses", words.get(index), input.getText());
        }
    }

    @Test
    public void fireOpensTheSelectedWordsCardWithItsTranslationDrawnRightToLeft() throws Exception {
        WordCardCanvas card = card("bl", 1);
        assertEquals("blood", Phone.field(card, "word"));
        String translation = null;
        // Records in /dbc/1 are a word, a tab and its translation; blood plus the tab is 6
        // characters, so substring(6) keeps the translation.
        for (String r : Phone.records("/dbc/1")) if (r.startsWith("blood\t")) translation = r.substring(6);
        Image text = KurdDict.getTextImage(Phone.dict);
        // Right-to-left drawing puts the first translated glyph at x 135, and the left 90 pixels
        // of the text image stay blank.
        assertTrue("its first letter at the right", Phone.glyph(text, 135, 5, translation.charAt(0)));
        assertEquals("none at the left", 0, Phone.ink(text, 0, 0, 90, 100));
        assertTrue("the card shows them", Phone.ink(Phone.screen(), 100, 30, 70, 19) > 20);
    }

    @Test
    public void downAndUpScrollALongTranslationByStepsAndStopAtItsEnds() throws Exception {
        WordCardCanvas card = card("wa", 0);
        Phone.screen();
        int end = (Integer) Phone.field(card, "contentHeight") - (Integer) Phone.field(card, "viewHeight");
        int offset = 0;
        while (offset < end) {
            Phone.press(Phone.DOWN);
            // Each DOWN scrolls one 19-pixel line, clamped at end, the content height minus the
            // view height; with end 50 the offsets are 19, 38, then 50.
            offset = Math.min(offset + 19, end);
            assertEquals(offset, Phone.field(card, "scrollOffset"));
        }
        Phone.press(Phone.DOWN);
        assertEquals(end, Phone.field(card, "scrollOffset"));
        Phone.press(Phone.UP);
        // UP from the end goes back a full 19, so with end 50 it lands at 31, not on a line
        // boundary.
        assertEquals(end - 19, Phone.field(card, "scrollOffset"));
        for (int i = 0; i < end / 19 + 1; i++) Phone.press(Phone.UP);
        assertEquals(0, Phone.field(card, "scrollOffset"));
    }

    @Test
    public void aTranslationThatFitsDoesNotScroll() throws Exception {
        WordCardCanvas card = card("bl", 0);
        Phone.screen();
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.field(card, "scrollOffset"));
    }

    @Test
    public void rightAndLeftStepThroughTheDictionaryAcrossFilesAndWrap() throws Exception {
        Phone.press(Phone.FIRE);
        WordCardCanvas card = (WordCardCanvas) Phone.current();
        // One LEFT from the first word wraps to the last, then 31 RIGHT steps cross the wrap and
        // go on, and 31 LEFT come back.
        int index = step(card, 0, Phone.LEFT, 1);
        index = step(card, index, Phone.RIGHT, 31);
        step(card, index, Phone.LEFT, 31);
    }

    @Test
    public void backReturnsToTheListAtTheCardsWordAndTheNextDigitStartsANewWord() throws Exception {
        // From black, two RIGHT steps reach blue, which Back then shows as the text and as the top
        // of the list.
        step(card("bl", 0), words.indexOf("black"), Phone.RIGHT, 2);
        Phone.press(Phone.SOFT_RIGHT);
        assertSame(input, Phone.current());
        assertEquals("blue", input.getText());
        assertEquals("blue", Phone.dict.getWords()[0]);
        assertEquals(0, Phone.dict.getWordIndex());
        // The card's word is not extended by the next digit: 2 replaces the text with a new word,
        // a.
        Phone.press('2');
        assertEquals("a", input.getText());
    }

    @Test
    public void stepsFromACardOpenedBelowThePageTopKeepTheOrder() throws Exception {
        WordCardCanvas card = card("bl", 3);
        // Three DOWN presses from black select boat, so the steps start below the top of the page
        // the list showed.
        int index = step(card, words.indexOf("boat"), Phone.RIGHT, 23);
        index = step(card, index, Phone.LEFT, 23);
        step(card, index, Phone.LEFT, 10);
    }

    @Test
    public void stepsPastAPageThatReachesIntoTheNextFileKeepTheOrder() throws Exception {
        WordCardCanvas card = card("ch", 0);
        int index = step(card, words.indexOf("child"), Phone.RIGHT, 12);
        step(card, index, Phone.LEFT, 12);
    }

    @Test
    public void browsingAfterBackFromAPageThatReachedIntoTheNextFileKeepsTheOrder() throws Exception {
        step(card("ch", 0), words.indexOf("child"), Phone.LEFT, 10);
        Phone.press(Phone.SOFT_RIGHT);
        // Browsing the whole list after Back checks that the page rebuilt at the card's word goes
        // on in order.
        browse(words.size());
    }

    @Test
    public void browsingAfterBackToTheSameWordPastThePageKeepsTheOrder() throws Exception {
        WordCardCanvas card = card("bear", 0);
        int index = step(card, words.indexOf("bear"), Phone.RIGHT, 23);
        step(card, index, Phone.LEFT, 23);
        Phone.press(Phone.SOFT_RIGHT);
        browse(words.size());
    }
}
