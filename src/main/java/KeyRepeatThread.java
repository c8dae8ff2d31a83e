/**
 * Emulates key repeat where the platform lacks it: a held key is re-handled every 250 ms on this
 * thread.
 */
final class KeyRepeatThread extends Thread {
    private final WordCardCanvas owner;
    private int pendingKey;
    private boolean active;

    KeyRepeatThread(WordCardCanvas o) {
        owner = o;
        active = false;
    }

    public final synchronized void setPendingKey(int key) {
        pendingKey = key;
    }

    public final synchronized void clearPendingKey(int key) {
        // Only releasing the most recently pressed key stops the repeat.
        if (key == pendingKey) {
            pendingKey = 0;
        }
    }

    public final void run() {
        while (true) {
            if (pendingKey == 0) {
                Thread.yield();
            } else {
                synchronized (this) {
                    // wait lets go of the lock, so a key released meanwhile is cleared at once
                    // and not handled again. A key whose press moved to another screen is
                    // released there, so it is dropped once this canvas is no longer shown.
                    try {
                        wait(250L);
                    } catch (Exception e) {}
                    if (pendingKey != 0 && owner.isShown()) {
                        owner.handleKey(pendingKey);
                    } else {
                        pendingKey = 0;
                    }
                }
            }
        }
    }
}
