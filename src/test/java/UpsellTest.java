/*
 * Starts with upsell enabled so the third menu item is more games, selects it with two -1 presses
 * and -5, then waits until the launch is taken and the midlet has ended in state 39.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class UpsellTest {
	@Test
	public void moreGamesOpensTheUpsellUrlAndEndsTheMidlet() throws Exception {
		Emu.start("Glu-Wap-Type: 2\nGlu-Upsell-Enabled: true\nGlu-Upsell-URL: http://localhost/more\n");
		assertEquals(GameState.MORE_GAMES, GameState.items[2]);
		Emu.press(-1);
		Emu.press(-1);
		GameEngine.canvas.keyPressed(-5);
		for(int i = 0; i < 100 && (GameEngine.pendingLaunch != null || MIDletBridge.getCurrentMIDlet() == GameEngine.midlet); ++i) Thread.sleep(25);
		assertEquals(39, GameState.state);
		assertNotSame(GameEngine.midlet, MIDletBridge.getCurrentMIDlet());
		assertNull(GameEngine.pendingLaunch);
	}
}
