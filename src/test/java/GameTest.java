/*
 * Drives the running game in MicroEmulator with a pt-BR locale, using one emulator start for every
 * test. After each test the menu is restored and the loop resumed. Tests either press keys through
 * the canvas and wait for the loop, or stop the loop and call GameState.update and Emu.paint
 * directly with chosen times and keys. They cover splash, loading, menu, locale, orientation,
 * pause, saved settings, creeps, towers, lives and sprite drawing.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
	@BeforeClass
	public static void start() throws Exception {
		// The locale is set before the start so the game picks its pt-BR texts.
		System.setProperty("microedition.locale", "pt-BR");
		Emu.start("");
	}
	
	@After
	public void backToTheMenu() {
		// toMenu runs under the same lock Emu.press uses to wait out a frame; resumeGame restarts
		// the loop if a test stopped it.
		synchronized(GameEngine.midlet) {
			GameState.toMenu();}
		GameEngine.resumeGame();
	}
	
	@Test
	public void startShowsTheSplashOnTheFullScreenCanvas() {
		assertEquals("1.0.0", GameEngine.version);
		assertSame(GameEngine.canvas, GameEngine.display.getCurrent());
		Emu.stop();
		// With the loop stopped, state 0 and needsInit bring back the splash, whose colour is
		// checked at x 88, the middle of the 176-pixel width.
		GameState.state = 0;
		GameEngine.needsInit = true;
		assertEquals(0xC87800, Emu.pixel(Emu.paint(), 88, 73));
	}
	
	@Test
	public void loadingShowsTheBarThenTheMenu() throws Exception {
		Emu.stop();
		GameState.state = 0;
		GameState.update(10);
		assertEquals(4, GameState.state);
		Emu.waitFor(5);
		// State is forced back to 4 once the menu is reached, so paint shows the loading screen
		// with white at (170, 113).
		GameState.state = 4;
		assertEquals(0xFFFFFF, Emu.pixel(Emu.paint(), 170, 113));
	}
	
	@Test
	public void menuKeysMoveSelectAndLabelTheSoftkeys() throws Exception {
		assertEquals(3, GameState.items.length);
		// Two presses of -1 reach the item on which -5 flips sound; the new value is saved at once
		// as byte 0 of record 0, with 1 for on.
		Emu.press(-1);
		Emu.press(-1);
		boolean sound = Options.soundEnabled;
		Emu.press(-5);
		assertEquals(!sound, Options.soundEnabled);
		assertEquals(sound ? 0 : 1, Storage.readRecord(0, 1)[0]);
		// The softkey label is looked for as white in the 40 by 15 area at the bottom-left, rows
		// 205 to 219.
		assertTrue(Emu.shows(Emu.paint(), 0, 205, 40, 15, 0xFFFFFF));
	}
	
	@Test
	public void thePhonesLocalePicksTheTexts() {
		assertEquals("o celular", Localization.getText(570360327));
	}
	
	@Test
	public void landscapeShowsTheMessageAndPausesUntilPortrait() {
		// 220 by 176 is wider than tall: the message shows as white in a 100 by 40 area, and audio
		// stays paused until 176 by 220 returns.
		GameEngine.canvas.sizeChanged(220, 176);
		assertTrue(Emu.shows(Emu.paint(), 60, 40, 100, 40, 0xFFFFFF));
		assertTrue(Localization.audioPaused);
		GameEngine.canvas.sizeChanged(176, 220);
		assertFalse(Localization.audioPaused);
	}
	
	@Test
	public void hideNotifyPausesAndShowNotifyResumes() throws Exception {
		GameEngine.canvas.hideNotify();
		// While hidden, key -2 is ignored and the cursor stays 0 after 200 ms; after showNotify
		// the same key moves it to 1.
		GameEngine.canvas.keyPressed(-2);
		ThreadUtil.sleep(200);
		assertEquals(0, GameState.cursor);
		GameEngine.canvas.showNotify();
		Emu.press(-2);
		assertEquals(1, GameState.cursor);
	}
	
	@Test
	public void settingsAreReadBackAndADamagedRecordIsDeleted() {
		Options.soundEnabled = true;
		SettingsIO.bestScore = 42;
		GameEngine.writeSavedSettings();
		Options.soundEnabled = false;
		SettingsIO.bestScore = 0;
		GameEngine.readSavedSettings();
		assertTrue(Options.soundEnabled);
		assertEquals(42, SettingsIO.bestScore);
		// A two-byte record of 1, 0 counts as damaged: reading throws a RuntimeException and
		// record 0 is deleted.
		Storage.writeRecord(0, 1, new byte[] {1, 0});
		try {
			GameEngine.readSavedSettings();
			fail();
		} catch(RuntimeException e) {
			assertFalse(Storage.hasRecord(0));
		}
	}
	
	@Test
	public void playBuildsTheLevelAndPaintsItsRouteAndScore() throws Exception {
		Emu.press(-5);
		Emu.waitFor(22);
		// After play reaches state 22, the loop is stopped and the state is set again so paint
		// shows the route colour at (17, 30) and the score text at the top-left.
		Emu.stop();
		GameState.state = 22;
		Image screen = Emu.paint();
		assertEquals(0xC8AA6E, Emu.pixel(screen, 17, 30));
		assertTrue(Emu.shows(screen, 2, 2, 40, 10, 0xFFFFFF));
	}
	
	@Test
	public void creepsEnterInTurnAndWalkTheRouteToItsEnd() {
		Emu.newLevel();
		GameObject level = GameState.level;
		// At 1999 ms the circular draw list holds only the level, whose next is itself; 301 ms
		// more, 2300 in all, adds the first creep at y 10.
		GameState.update(1999);
		assertSame(level.drawList, level.drawList.next);
		GameState.update(301);
		assertEquals(10, level.drawList.next.object.motion.startY);
		// Time runs in 100 ms steps, up to 30 s, until a life is lost; the last draw-list entry is
		// then at the route's layer cutoff.
		for(int t = 0; t < 30000 && GameState.lives == 10; t += 100) GameState.update(100);
		assertEquals(Routes.getLayerCutoff(level), level.drawList.prev.object.layer);
		assertEquals(9, GameState.lives);
	}
	
	@Test
	public void towersCostMoneyOneACellAndShootCreepsInRange() {
		Emu.newLevel();
		GameObject level = GameState.level;
		for(int key = 1; key <= 3; ++key) {
			// The masks are 16, 48 and 80 (8<<1 with 8<<key), one update each; after the three,
			// the money is spent to 0.
			Input.keysCurrent = 8 << 1 | 8 << key;
			GameState.update(0);
		}
		Input.keysCurrent = 0;
		assertEquals(0, GameState.money);
		GameObject far = level.drawList.next.object;
		GameObject near = level.drawList.next.next.object;
		assertEquals(88, far.motion.startX);
		// In 2000 ms the nearer creep's motion time goes back to 0 while the far one's runs to
		// 2000, and money 2 and score 1 are gained.
		GameState.update(2000);
		assertEquals(2, GameState.money);
		assertEquals(1, GameState.score);
		assertEquals(0, near.motion.time);
		assertEquals(2000, far.motion.time);
	}
	
	@Test
	public void theLastLifeEndsTheLevelAndKeepsTheBestScore() {
		Emu.newLevel();
		GameState.lives = 1;
		GameState.score = 5;
		for(int t = 0; t < 30000 && GameState.level.state != 31; t += 100) GameState.update(100);
		assertEquals(0xC83C3C, Emu.pixel(Emu.paint(), 17, 30));
		// The best score is cleared first, so the 5 can only come from the saved record.
		SettingsIO.bestScore = 0;
		GameEngine.readSavedSettings();
		assertEquals(5, SettingsIO.bestScore);
		Input.keysCurrent = 8;
		GameState.update(100);
		assertEquals(5, GameState.state);
	}
	
	@Test
	public void aPauseInPlayWaitsForAKeyAndCountsNoTimeAfter() {
		Emu.newLevel();
		GameEngine.resumeGame();
		GameEngine.canvas.hideNotify();
		assertEquals(23, GameState.state);
		int time = GameState.level.motion.time;
		// Neither the 100 ms keyed update nor the 500 ms idle one counts; only the last 10 ms is
		// added, and key 2 then leads to state 5.
		Input.keysCurrent = 8;
		GameState.update(100);
		Input.keysCurrent = 0;
		GameState.update(500);
		GameState.update(10);
		assertEquals(time + 10, GameState.level.motion.time);
		Input.keysCurrent = 2;
		GameState.update(10);
		assertEquals(5, GameState.state);
	}
	
	@Test
	public void moveDelayIsScaledBySpeedAndGetsTheBonusInMode3() {
		GameObject unit = new GameObject();
		// Speed 2048 in mode 3 with a bonus of 5 gives a delay of 65 for type 0 and 0 for type 1;
		// speed and mode are put back for the other tests.
		Clock.speedFactor = 2048;
		GameMode.mode = 3;
		Clock.delayBonus = 5;
		assertEquals(65, UnitStats.getMoveDelay(unit));
		unit.typeId = 1;
		assertEquals(0, UnitStats.getMoveDelay(unit));
		Clock.speedFactor = 1024;
		GameMode.mode = 0;
	}
	
	@Test
	public void spritesCopyARegionAndDrawTurnedAndByFrame() {
		Sprite creep = Assets.iconSprites[1];
		assertEquals(10, new Sprite(Assets.load("/creep.png"), 5).getHeight());
		Image image = Image.createImage(40, 40);
		// The region cut with 0, 4, 3 and drawn at (30, 30) is red at (33, 32) and leaves white at
		// (34, 32).
		new Sprite(creep, 0, 4, 3).draw(image.getGraphics(), 30, 30);
		assertEquals(0xDC2828, Emu.pixel(image, 33, 32));
		assertEquals(0xFFFFFF, Emu.pixel(image, 34, 32));
		creep.drawTransformed(image.getGraphics(), 0, 0, 20, 5);
		assertEquals(0xDC2828, Emu.pixel(image, 5, 19));
		assertEquals(0xFFFFFF, Emu.pixel(image, 15, 5));
		creep.drawFrame(image.getGraphics(), 10, 10, 10, 20, 0);
		assertEquals(0xDC2828, Emu.pixel(image, 29, 9));
		assertEquals(0xFFFFFF, Emu.pixel(image, 30, 5));
		new Sprite(new Sprite(Assets.load("/strip.png")), 1, 1, 1).draw(image.getGraphics(), 0, 39);
		assertEquals(0x0000FF, Emu.pixel(image, 0, 39));
	}
}
