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
	 				try {
	 				sleep( 250 );
	 				} catch (Exception e) { };
					// handleKey runs inside the lock, so setPendingKey and clearPendingKey wait
					// until it returns. A held digit stays inside the 1000 ms window and cycles
					// through its letters.
					t9InputCanvas.handleKey(pendingKey);
	 			}
	 		}
		}
	}
}
