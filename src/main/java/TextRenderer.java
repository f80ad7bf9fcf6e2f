/*
 * Draws text using the game's own anchor bits, and measures text in the default font.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextRenderer {
	// own anchors: 16 centres, 32 aligns the bottom; 0 is top-left
	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		// Anchor 16 maps to HCENTER and TOP, 48 to HCENTER and BOTTOM, and 32 to LEFT and BOTTOM.
		g.drawString(s, x, y, ((anchor & 16) != 0 ? Graphics.HCENTER : Graphics.LEFT) | ((anchor & 32) != 0 ? Graphics.BOTTOM : Graphics.TOP));
	}
	
	public static int textWidth(String s) {
		return Font.getDefaultFont().stringWidth(s);
	}
	
	public static int textHeight() {
		return Font.getDefaultFont().getHeight();
	}
}
