/*
 * Checks that exceptions reach the user as an Alert whose text names where they were thrown: a
 * level with no motion breaks the loop, and a null level breaks paint.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class ErrorTest {
	private static String alert() throws InterruptedException {
		for(int i = 0; i < 100 && !(GameEngine.display.getCurrent() instanceof Alert); ++i) Thread.sleep(25);
		return ((Alert) GameEngine.display.getCurrent()).getString();
	}
	
	@Test
	public void errorsInTheLoopAndInPaintAreReported() throws Exception {
		Emu.start("");
		synchronized(GameEngine.midlet) {
			Emu.level();
			GameState.level.motion = null;
		}
		assertTrue(alert().startsWith("Ex in Control.run()"));
		GameEngine.display.setCurrent(GameEngine.canvas);
		// Waits for the canvas to be current again, so alert() finds the paint alert and not the
		// loop's.
		for(int i = 0; i < 100 && GameEngine.display.getCurrent() != GameEngine.canvas; ++i) Thread.sleep(25);
		GameState.level = null;
		Emu.paint();
		assertTrue(alert().startsWith("Ex in Control.paint()"));
	}
}
