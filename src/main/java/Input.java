/*
 * Turns key codes into bits of one int and paints the softkey labels. keyPressed maps a code
 * through keyTranslation and then sets one bit in keysPending. The game reads keysCurrent, and
 * reset clears both values. setReverseSoftkeys swaps which codes count as the left and right
 * softkeys.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class Input {
	// bits: 1 left softkey, 2 right softkey, 4 back, 8 << digit, 0x10000 << game action
	static final int UP = 0x10000 << Canvas.UP;
	static final int DOWN = 0x10000 << Canvas.DOWN;
	static final int FIRE = 0x10000 << Canvas.FIRE;
	static int leftKey;
	static int rightKey;
	static int backKey;
	static int[] keyTranslation;
	static int keysPending;
	static int keysCurrent;
	static String leftLabel;
	static String rightLabel;
	
	public static void setReverseSoftkeys(boolean reverse) {
		if(reverse) {
			int key = leftKey;
			leftKey = rightKey;
			rightKey = key;
		}
	}
	
	public static void keyPressed(int code) {
		// keyTranslation holds pairs of a from code and a to code; the first match wins, and a
		// null table means no mapping.
		for(int i = 0; keyTranslation != null && i < keyTranslation.length; i += 2) {
			if(keyTranslation[i] == code) {
				code = keyTranslation[i + 1];
				break;
			}
		}
		
		// Softkeys and back are checked before digits and game actions, so a code equal to a
		// softkey never counts as a digit.
		if(code == leftKey) {
			keysPending |= 1;
		} else if(code == rightKey) {
			keysPending |= 2;
		} else if(code == backKey) {
			keysPending |= 4;
		} else if(code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
			keysPending |= 8 << code - Canvas.KEY_NUM0;
		} else {
			// Any other code sets its game action's bit; a code with no game action gets action 0
			// and sets bit 0x10000.
			keysPending |= 0x10000 << GameEngine.canvas.getGameAction(code);
		}
	}
	
	public static void paint(Graphics g) {
		int y = GameEngine.canvas.getHeight();
		g.setColor(0xFFFFFF);
		
		if(leftLabel != null) {
			// Labels sit on the bottom edge, inset by softkeyXOffset from each side.
			g.drawString(leftLabel, GameEngine.softkeyXOffset, y, Graphics.LEFT | Graphics.BOTTOM);}
		
		if(rightLabel != null) {
			g.drawString(rightLabel, GameEngine.screenWidth - GameEngine.softkeyXOffset, y, Graphics.RIGHT | Graphics.BOTTOM);}
	}
	
	public static void reset() {
		keysPending = 0;
		keysCurrent = 0;
	}
}
