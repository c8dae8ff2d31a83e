/*
 * Tests of the input screen share one MIDlet, opened once for the class, and the full word list
 * read from the data files; each test starts from empty text, as # clears it first. The walk
 * helper predicts the selected word's index by wrapping it over the whole list. It then checks
 * both the shown text and the word at the MIDlet's word index in its page, so paging across data
 * files must keep the dictionary order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Typing on the keypad and browsing the word list. */
public class InputScreenTest {
    static T9InputCanvas input;
    static List<String> words;

    @BeforeClass
    public static void open() throws Exception {
        input = Phone.open();
        words = Phone.words();
    }

    @Before
    public void clear() throws Exception {
        Phone.press('#');
    }

    /** Presses the key the given times and checks the selected word after each press. */
    private static int walk(int index, int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Phone.press(key);
            // UP adds size - 1, which modulo the size is one step back: with 100 words, index 0
            // goes to 99 rather than -1.
            index = (index + (key == Phone.DOWN ? 1 : words.size() - 1)) % words.size();
            assertEquals("after " + (i + 1) + " presses", words.get(index), input.getText());
            assertEquals(words.get(index), Phone.dict.getWords()[Phone.dict.getWordIndex()]);
        }
        return index;
    }

    @Test
    public void typingShowsTheListFromTheFirstWordAtOrAfterTheText() throws Exception {
        Phone.type("bl");
        assertEquals("bl", input.getText());
        assertEquals("black", Phone.dict.getWords()[0]);
        assertEquals(0, Phone.dict.getWordIndex());
        assertTrue("the text and list are drawn", Phone.ink(Phone.screen(), 5, 5, 160, 180) > 500);
    }

    @Test
    public void aKeyPressedAgainWithinASecondStepsThroughItsLettersAndDigit() throws Exception {
        Phone.press('2', '2', '2');
        assertEquals("c", input.getText());
        Phone.press('2');
        assertEquals("2", input.getText());
        Phone.press('2');
        assertEquals("a", input.getText());
        // Waits past the one-second multi-tap window, so the next 2 starts a new letter instead of
        // cycling.
        Thread.sleep(1100);
        Phone.press('2');
        assertEquals("aa", input.getText());
    }

    @Test
    public void leftAndRightMoveTheCursorStarDeletesBeforeItAndPoundClears() throws Exception {
        Phone.type("bo");
        Phone.press(Phone.LEFT, '*');
        assertEquals("o", input.getText());
        assertEquals("water", Phone.dict.getWords()[0]);
        Phone.press(Phone.RIGHT, '*');
        assertEquals("", input.getText());
        Phone.type("b");
        // LEFT puts the cursor before b, so the three presses of 2 insert c at the front, giving
        // cb.
        Phone.press(Phone.LEFT, '2', '2', '2');
        assertEquals("cb", input.getText());
        Phone.press('#');
        assertEquals("", input.getText());
        assertEquals("about", Phone.dict.getWords()[0]);
    }

    @Test
    public void aWordAfterTheLastWordLeavesTheList() throws Exception {
        Phone.type("w");
        String[] before = Phone.dict.getWords().clone();
        // A second press of 9 within the window turns w into x, and the list keeps the words it
        // showed for w.
        Phone.press('9');
        assertEquals("x", input.getText());
        assertArrayEquals(before, Phone.dict.getWords());
    }

    @Test
    public void downAndUpSelectEachWordInOrderAcrossFilesAndWrap() throws Exception {
        // Walking size + 5 steps passes every word, wraps at the end and goes five further, then
        // the same count back.
        int index = walk(0, Phone.DOWN, words.size() + 5);
        walk(index, Phone.UP, words.size() + 5);
    }

    @Test
    public void downAfterScrollingUpPastThePageTopGoesOnInOrder() throws Exception {
        int index = walk(0, Phone.DOWN, 40);
        index = walk(index, Phone.UP, 25);
        walk(index, Phone.DOWN, 25);
    }

    @Test
    public void upAndDownAmongTheNextFilesRowsKeepTheOrder() throws Exception {
        int index = walk(0, Phone.DOWN, 31);
        index = walk(index, Phone.UP, 1);
        walk(index, Phone.DOWN, 3);
    }
}
