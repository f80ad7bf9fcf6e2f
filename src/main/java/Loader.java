/*
 * Draws the loading bar. drawLoader only stores the bar's place and progress, and paint draws
 * them, first redrawing the background and logo when needsRedraw is set.
 */
import javax.microedition.lcdui.Graphics;

final class Loader {
	static boolean needsRedraw;
	private static int left;
	private static int top;
	private static int width;
	private static int progress;
	private static int total;
	
	public static void drawLoader(int centerX, int centerY, int barWidth, int done, int all) {
		left = centerX - barWidth / 2;
		top = centerY;
		width = barWidth;
		progress = done;
		total = all;
	}
	
	public static void paint(Graphics g) {
		if(needsRedraw) {
			Splash.drawBackground(g);
			Splash.drawLogo(g);
			needsRedraw = false;
		}
		
		g.setColor(0xFFFFFF);
		g.drawRect(left, top, width - 1, 6);
		// The fill is the width scaled by progress over total: a 238 pixel bar at 144 of 432 fills
		// 79 pixels.
		g.fillRect(left, top, width * progress / total, 6);
	}
}
