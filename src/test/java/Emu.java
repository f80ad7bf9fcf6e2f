import java.io.FileWriter;

import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.app.Headless;

// Starts the game in MicroEmulator, in the test's JVM, with the project's JAD and the given lines.
class Emu {
	static void start(String jadLines) throws Exception {
		java.io.File jad = java.io.File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		// The given lines go after the project's JAD text, so each needs its own trailing newline.
		out.write(new String(java.nio.file.Files.readAllBytes(new java.io.File("Game_TST_2P.jad").toPath())) + jadLines);
		out.close();
		// The system class loader puts the game's classes in the test's loader, so tests read and
		// set the same statics.
		Headless.main(new String[] {"--appclassloader", "system", "Game_TST_2P", "--propertiesjad", jad.getPath()});
		waitFor(5);
	}
	
	static void waitFor(int state) throws InterruptedException {
		// Waits at most 200 × 25 ms, about 5 s, then the assert reports the last state.
		for(int i = 0; i < 200 && GameState.state != state; ++i) Thread.sleep(25);
		Assert.assertEquals(state, GameState.state);
	}
	
	// a key as the phone hands it on, then the frame that takes it
	static void press(int code) throws InterruptedException {
		GameEngine.canvas.keyPressed(code);
		// keysPending goes back to 0 once a frame takes the key.
		for(int i = 0; i < 200 && Input.keysPending != 0; ++i) Thread.sleep(5);
		// An empty block on the midlet's lock returns only when the loop is not holding it.
		synchronized(GameEngine.midlet) {}
	}
	
	// ends the loop, so that the test alone calls GameState.update
	static void stop() {
		GameEngine.pauseGame(true);
		// The 200 ms gives the loop time to see the pause before the test touches any state.
		ThreadUtil.sleep(200);
	}
	
	static void level() {
		GameState.buildLevel(Props.parseInts(new String(Assets.load("/route.txt"))));
	}
	
	static void newLevel() {
		stop();
		level();
		GameState.update(0);
	}
	
	static Image paint() {
		Image screen = Image.createImage(176, 220);
		GameEngine.needsPaint = true;
		GameEngine.paint(screen.getGraphics());
		return screen;
	}
	
	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is dropped so that colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}
	
	static boolean shows(Image image, int x, int y, int width, int height, int colour) {
		// Scans row by row: i % width is the x offset and i / width the y offset, so for width 40,
		// i = 45 is (5, 1).
		for(int i = 0; i < width * height; ++i) {
			if(pixel(image, x + i % width, y + i / width) == colour) return true;}
		return false;
	}
}
