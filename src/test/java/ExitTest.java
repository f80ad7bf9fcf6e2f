/*
 * Moves the menu cursor with key -1, sends -6, and waits for the emulator's current midlet to
 * change, expecting state 39.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Emu.start("");
		Emu.press(-1);
		GameEngine.canvas.keyPressed(-6);
		for(int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == GameEngine.midlet; ++i) Thread.sleep(25);
		assertEquals(39, GameState.state);
		assertNotSame(GameEngine.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
