/*
 * Each test starts a fresh MIDlet with Phone.open, presses keys through the emulator and passes
 * when the emulator's current MIDlet is its Launcher again.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** Exit ends the MIDlet, and MicroEmulator goes back to its launcher. */
public class ExitTest {

    @Test
    public void exitInTheMenuEndsTheMidlet() throws Exception {
        Phone.open();
        // UP from the first menu entry wraps to the last one, entry 3.
        Phone.press(Phone.SOFT_LEFT, Phone.UP, Phone.FIRE);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void theRightSoftKeyOnTheInputScreenEndsTheMidlet() throws Exception {
        Phone.open();
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
