/*
 * A full-screen canvas that hands painting, the loop thread, key presses and resizes to GameEngine
 * and Input. It keeps cellSize at a third of the width. Hiding and showing pause and resume the
 * game, and launchUrl asks the platform to open a URL and then ends the app.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {
	public static int cellSize;
	
	public GameCanvas() {
		setFullScreenMode(true);
		// Cell size of the 3 by 3 grid; a 240 pixel wide screen gives 80.
		cellSize = getWidth() / 3;
	}
	
	public void run() {
		GameEngine.runLoop();
	}
	
	protected void paint(Graphics g) {
		GameEngine.paint(g);
	}
	
	protected void keyPressed(int code) {
		// Locking the midlet keeps key bits from changing during the loading thread's synchronized
		// steps.
		synchronized(GameEngine.midlet) {
			Input.keyPressed(code);}
	}
	
	protected void sizeChanged(int width, int height) {
		cellSize = width / 3;
		GameEngine.onResize(width, height);
	}
	
	protected void hideNotify() {
		// While ignoreNotify is set, screen changes neither pause nor resume the game.
		if(!GameEngine.ignoreNotify) GameEngine.pauseGame(true);
	}
	
	protected void showNotify() {
		if(!GameEngine.ignoreNotify) GameEngine.resumeGame();
	}
	
	public static void launchUrl(MIDlet midlet, String url) {
		try {
			midlet.platformRequest(url);
		} catch(ConnectionNotFoundException e) {
			ErrorLog.report(e.toString(), false);
		}
		
		// The app exits whether or not the request succeeded.
		midlet.notifyDestroyed();
	}
}
