/*
 * Tests the demo limits with JAD values of two plays, two games and a 3000 ms time limit. The loop
 * is stopped once, so each test drives GameState.update itself, and play() enters the game from
 * the menu with key bit 1.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DemoTest {
	@BeforeClass
	public static void start() throws Exception {
		Emu.start("Glu-Demo-Enabled: true\nGlu-Wap-Type: 2\nGlu-Demo-URL: http://localhost/demo\nGlu-Demo-Play-Limit: 2\nGlu-Demo-Game-Limit: 2\nGlu-Demo-Time-Limit: 3000\n");
		Emu.stop();
	}
	
	@Before
	public void menu() {
		GameState.plays = 0;
		GameEngine.demoPlaysLeft = 2;
	}
	
	private static void play() {
		GameState.toMenu();
		Input.keysCurrent = 1;
		GameState.update(0);
	}
	
	@Test
	public void eachPlaySpendsOneThatIsKeptUntilNoneIsLeft() throws Exception {
		play();
		// The spent play is saved, so reading the settings back gives 1 left; with none left, play
		// leads to state 6 instead.
		Emu.waitFor(22);
		GameEngine.readSavedSettings();
		assertEquals(1, GameEngine.demoPlaysLeft);
		GameEngine.demoPlaysLeft = 0;
		GameState.plays = 0;
		play();
		assertEquals(6, GameState.state);
	}
	
	@Test
	public void aPlayEndsAtTheTimeLimitAndTheGameLimitStopsPlays() {
		Emu.newLevel();
		// The update that reaches 3000 ms hits the time limit, and the next one moves to state 6;
		// two plays already counted also block a new one.
		GameState.update(3000);
		GameState.update(1);
		assertEquals(6, GameState.state);
		GameState.plays = 2;
		play();
		assertEquals(6, GameState.state);
	}
	
	@Test
	public void demoOverOpensTheDemoUrlOrQuits() {
		GameState.state = 6;
		Input.keysCurrent = 1;
		GameState.update(0);
		assertEquals("http://localhost/demo", GameEngine.pendingLaunch);
		GameEngine.pendingLaunch = null;
		// In mode 1 the same key on state 6 gives state 39 and opens nothing; the mode goes back
		// to 2 before the asserts, so a failure does not leave it changed.
		GameEngine.demoMode = 1;
		GameState.state = 6;
		GameState.update(0);
		GameEngine.demoMode = 2;
		assertEquals(39, GameState.state);
		assertNull(GameEngine.pendingLaunch);
	}
	
	@Test
	public void theBestScoreIsNotKept() {
		SettingsIO.bestScore = 9;
		// With the demo enabled, a saved best score reads back as 0.
		GameEngine.writeSavedSettings();
		GameEngine.readSavedSettings();
		assertEquals(0, SettingsIO.bestScore);
	}
}
