/*
 * Paints the dark blue background over the screen buffer and the logo, which is loaded on first
 * use and centred a third of the way down.
 */
import javax.microedition.lcdui.Graphics;

final class Splash {
	private static Sprite logo;
	
	public static void drawBackground(Graphics g) {
		g.setColor(0x000040);
		g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.bufferHeight);
	}
	
	public static void drawLogo(Graphics g) {
		if(logo == null) logo = new Sprite(Assets.load("/logo.png"));
		logo.drawAnchored(g, GameEngine.screenWidth / 2, GameEngine.bufferHeight / 3, Graphics.HCENTER | Graphics.VCENTER);
	}
}
