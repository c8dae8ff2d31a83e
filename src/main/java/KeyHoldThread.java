/**
 * Repeats a held key for AboutCanvas by calling handleKey every 250 ms until the key is cleared.
 */
final class KeyHoldThread extends Thread {
    private boolean stopped;
    private int keyCode;
    private final AboutCanvas handler;

    KeyHoldThread(AboutCanvas handler) {
        this.handler = handler;
        this.stopped = false;
    }

    public final synchronized void setKeyCode(int key) {
        this.keyCode = key;
    }

    public final synchronized void clearKeyCode(int key) {
        if (key == this.keyCode) {
            this.keyCode = 0;
        }
    }

    public final void run() {
        while(true) {
            while(this.keyCode == 0) {
                Thread.yield();
            }

            synchronized(this) {
                // wait lets go of the lock, so a key released meanwhile is cleared at once and
                // not handled again.
                try {
                    wait(250L);
                } catch (Exception e) {
                }

                // The lock is held here, so setKeyCode and clearKeyCode wait until this call
                // returns. A key whose press moved to another screen is released there, so it is
                // dropped once this canvas is no longer shown.
                if (this.keyCode != 0 && this.handler.isShown()) {
                    this.handler.handleKey(this.keyCode);
                } else {
                    this.keyCode = 0;
                }
            }
        }
    }
}
