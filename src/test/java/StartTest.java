/*
 * Each test launches a fresh MIDlet and waits for the input screen, then compares the MIDlet's
 * page of words with the words read straight from the data files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The splash screen, and the input screen that it opens with the first page of words. */
public class StartTest {

    @Test
    public void aKeyOnTheSplashOpensTheFirstPageWithTheFirstWordSelected() throws Exception {
        Phone.launch();
        Phone.press('5');
        T9InputCanvas input = (T9InputCanvas) Phone.await(T9InputCanvas.class, 2000);
        List<String> words = Phone.words();
        for (int i = 0; i < Phone.dict.getPageSize(); i++) {
            assertEquals(words.get(i), Phone.dict.getWords()[i]);
        }
        assertEquals(0, Phone.dict.getWordIndex());
        assertEquals("", input.getText());
        assertTrue("the list is drawn", Phone.ink(Phone.screen(), 10, 30, 150, 150) > 500);
    }

    @Test
    public void withoutAKeyTheSplashOpensTheInputScreenAfterFourSeconds() throws Exception {
        long start = System.currentTimeMillis();
        Phone.launch();
        Phone.await(T9InputCanvas.class, 6000);
        // Launch returns once the splash is shown, so at least 3.9 s measured from before launch
        // means the splash waited its four seconds, with 100 ms of slack.
        assertTrue(System.currentTimeMillis() - start >= 3900);
        assertEquals(Phone.words().get(0), Phone.dict.getWords()[0]);
    }
}
