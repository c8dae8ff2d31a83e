/*
 * Repaints the splash canvas on each timer run, first requesting start once the canvas reports
 * ready.
 */
import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	
	private final SplashCanvas splashCanvas;
	
	RefreshTask(SplashCanvas splashCanvas) {
		this.splashCanvas = splashCanvas;
	}
	
	public final void run() {
		if(SplashCanvas.isReady(splashCanvas)) { SplashCanvas.requestStart(splashCanvas, true); }
		splashCanvas.repaint();
	}
}
