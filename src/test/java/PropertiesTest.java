/*
 * Starts the game with JAD properties for a French locale, test localisation, swapped softkeys,
 * key 35 translated to -5, cheats, double buffering, no settings, ignored notify and a 1000 ms
 * idle threshold, then checks what each changes.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PropertiesTest {
	@BeforeClass
	public static void start() throws Exception {
		Emu.start("Glu-Locale: fr\nGlu-Test-Localisation: true\nGlu-Softkey-Reverse: true\nGlu-Key-Trans: 35 -5\nGlu-Cheats-Enable: true\nGlu-Use-Double-Buffer: true\nGlu-No-Settings: true\nGlu-Ignore-Notify: true\nGlu-Idle-Threshold: 1000\n");
	}
	
	@Test
	public void softkeysAreSwappedAndKeyCodesTranslated() {
		synchronized(GameEngine.midlet) {
			// With softkeys swapped, -7 sets bit 1, and 35 becomes -5, adding FIRE; pending keys
			// are cleared under the lock so the loop never handles them.
			GameEngine.canvas.keyPressed(-7);
			assertEquals(1, Input.keysPending);
			GameEngine.canvas.keyPressed(35);
			assertEquals(1 | Input.FIRE, Input.keysPending);
			Input.keysPending = 0;
		}
	}
	
	@Test
	public void theLocaleIsLoadedAndTestModeShowsIds() {
		assertEquals(1, Localization.localeIndex);
		assertEquals("Jouer", Localization.texts.get(new Integer(1)));
		// In test mode getText returns the text id itself as a string.
		assertEquals("570359809", Localization.getText(GameState.PLAY));
	}
	
	@Test
	public void noSettingsHidesSoundAndIgnoreNotifyKeepsPlaying() {
		assertEquals(2, GameState.items.length);
		GameEngine.canvas.hideNotify();
		assertFalse(Localization.audioPaused);
	}
	
	@Test
	public void aLongFramePausesThePlayAndCheatCellsShowThroughTheBuffer() throws Exception {
		Emu.stop();
		Emu.level();
		assertEquals(0xFF0000, Emu.pixel(Emu.paint(), 0, 30));
		assertEquals(0xC8AA6E, Emu.pixel(Emu.paint(), 17, 30));
		GameEngine.resumeGame();
		// Holding the lock for 1200 ms makes a frame longer than the 1000 ms threshold, so play
		// pauses in state 23.
		synchronized(GameEngine.midlet) {
			Thread.sleep(1200);}
		Emu.waitFor(23);
	}
}
