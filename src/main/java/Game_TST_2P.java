/*
 * The MIDlet entry point. The first startApp records this midlet in GameEngine, loads settings and
 * saved data, and shows the canvas; later calls only resume the game. Pause and destroy both pause
 * the game. run does the background work in one of two modes chosen by GameEngine.threadIndex.
 * Loading ends by opening the menu through toMenu, and level building ends through buildLevel.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game_TST_2P extends MIDlet implements Runnable {
	/**
	 * Reads an application property and falls back to the default when it is absent.
	 */
	public String getProperty(String key, String defaultValue) {
		String value = getAppProperty(key);
		return value == null ? defaultValue : value;
	}
	
	protected void startApp() {
		if(GameEngine.midlet == this) {
			GameEngine.resumeGame();
			return;
		}
		
		GameEngine.midlet = this;
		GameEngine.loadSettings();
		GameEngine.readSavedSettings();
		Display.getDisplay(this).setCurrent(GameEngine.initCanvas());
	}
	
	protected void pauseApp() {
		GameEngine.pauseGame(true);
	}
	
	protected void destroyApp(boolean unconditional) {
		GameEngine.pauseGame(true);
	}
	
	// thread 0 loads texts, images and unit stats; thread 1 builds a level
	public void run() {
		try {
			if(GameEngine.threadIndex == 1) {
				int[] route = Props.parseInts(new String(Assets.load("/route.txt")));
				// Holding the midlet's lock, as key handling does, keeps key presses out while the
				// state switches.
				synchronized(this) {
					GameState.buildLevel(route);}
				return;
			}
			
			// Texts load only once; a later loading run keeps the locale already chosen.
			if(Localization.localeIndex < 0) {
				String phone = System.getProperty("microedition.locale");
				phone = phone == null ? "en" : phone.toLowerCase();
				// Locales such as pt-br map to ptbr, and others use their first two letters, so
				// fr-fr gives fr. An unlisted language leaves localeIndex at -1 and falls back to
				// en.
				Localization.setLocale(phone.startsWith("pt") && phone.endsWith("br") ? "ptbr" : phone.substring(0, Math.min(2, phone.length())));
				if(Localization.localeIndex < 0) Localization.setLocale("en");
				LocaleLoader.load();
			}
			
			// The progress marks split 432 into thirds.
			GameState.progress(144);
			Assets.loadSprites();
			GameState.progress(288);
			// Each line of units.txt becomes one row of numbers.
			String[] rows = Props.split(new String(Assets.load("/units.txt")).trim(), '\n');
			int[][] table = new int[rows.length][];
			for(int i = 0; i < rows.length; ++i) {
				table[i] = Props.parseInts(rows[i]);}
			UnitStats.statTable = table;
			GameState.progress(432);
			
			synchronized(this) {
				GameState.toMenu();}
		} catch(Exception e) {
			e.printStackTrace();
			// Any failure is shown to the user in an alert.
			ErrorLog.report(new StringBuffer().append("Ex in loading thread ").append(GameEngine.threadIndex).append(": ").append(e.toString()).toString(), true);
		}
	}
}
