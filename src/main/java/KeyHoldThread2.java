/**
 * Does the same replay for LanguageMenu, every 250 ms while a key is held. pendingKey 0 means none
 * is held.
 */
final class KeyHoldThread2 extends Thread {
	private boolean stopRequested;
	private int pendingKey;
	private final LanguageMenu menu;
	

	KeyHoldThread2(LanguageMenu menu) {
		this.menu = menu;
		stopRequested = false;
	}

	public final synchronized void setPendingKey(int keyCode) {
		pendingKey = keyCode;
	}

	public final synchronized void clearPendingKey(int keyCode) {
		if (keyCode == pendingKey) {
			pendingKey = 0;
		}
	}

	public final void run() {
		for (;;) {
	 		if (pendingKey == 0) {
	 			Thread.yield();
	 		} else {
	 			synchronized (this) {
					// wait lets go of the lock, so a key released meanwhile is cleared at once and
					// not handled again.
	 				try {
	 				wait( 250 );
	 				} catch (Exception e) { };
	 			}
				// This is called outside the lock, so key presses and releases are not held up by
				// handleKey. A key whose press moved to another screen is released there, so it is
				// dropped once this canvas is no longer shown.
				int key = pendingKey;
				if (key != 0 && menu.isShown()) menu.handleKey(key); else clearPendingKey(key);
	 		}
		}
	}
}
