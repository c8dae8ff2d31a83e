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
                try {
                    sleep(250L);
                } catch (Exception e) {
                }

                // The lock is held here, so setKeyCode and clearKeyCode wait until this call
                // returns.
                this.handler.handleKey(this.keyCode);
            }
        }
    }
}
