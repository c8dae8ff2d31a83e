/*
 * Timer task that flips the canvas cursor's visibility and repaints, but only while the dictionary
 * is open, so the cursor blinks then.
 */
import java.util.TimerTask;

final class CursorBlinkTask extends TimerTask {
	
	private final T9InputCanvas t9InputCanvas;
	
	CursorBlinkTask(T9InputCanvas t9InputCanvas) {
		this.t9InputCanvas = t9InputCanvas;
	}
	
	public final void run() {
		if (KurdDict.isDictOpen(T9InputCanvas.getDict(t9InputCanvas))) {
			T9InputCanvas.setCursorVisible(t9InputCanvas, !T9InputCanvas.isCursorVisible(t9InputCanvas));
			t9InputCanvas.repaint();
		}
	}
}
