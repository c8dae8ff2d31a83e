/**
 * Replays a held key every 250 ms for canvases without repeat events. pendingKey 0 means no key is
 * held.
 */
final class KeyRepeatThread2 extends Thread {
	private boolean stopRequested;
	private int pendingKey;
	private final T9InputCanvas t9InputCanvas;
	

	KeyRepeatThread2(T9InputCanvas t9m) {
		t9InputCanvas = t9m;
		stopRequested = false;
	}

	public final synchronized void setPendingKey(int keyCode) {
		pendingKey = keyCode;
	}

	/**
	 * Only releasing the pending key clears it, so letting go of another key keeps the repeat
	 * going.
	 */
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
					// handleKey runs inside the lock, so setPendingKey and clearPendingKey wait
					// until it returns. A held digit stays inside the 1000 ms window and cycles
					// through its letters. A key whose press moved to another screen is released
					// there, so it is dropped once this canvas is no longer shown.
					if (pendingKey != 0 && t9InputCanvas.isShown()) t9InputCanvas.handleKey(pendingKey); else pendingKey = 0;
	 			}
	 		}
		}
	}
}
