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
                    try {
                        Thread.sleep(250L);
                    } catch (Exception e) {}
                    owner.handleKey(pendingKey);
                }
            }
        }
    }
}
