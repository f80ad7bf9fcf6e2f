/*
 * Reads resource files into byte arrays and loads the game's sprites into shared static fields.
 * loadSprites has to run before anything paints with these sprites, and a failed read becomes a
 * RuntimeException.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class Assets {
	static Sprite background;
	static Sprite altBackground;
	static Sprite foreground;
	static Sprite altForeground;
	// [0] the route's end, [1] a creep (two frames), [2] a tower
	static Sprite[] iconSprites;
	
	public static byte[] load(String name) {
		try {
			InputStream in = Assets.class.getResourceAsStream(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies byte by byte until read returns -1 at the end of the stream.
			for(int b; (b = in.read()) >= 0;) out.write(b);
			in.close();
			return out.toByteArray();
		} catch(IOException e) {
			throw new RuntimeException(e.toString());
		}
	}
	
	public static void loadSprites() {
		background = new Sprite(load("/background.png"));
		altBackground = new Sprite(load("/alt_background.png"));
		foreground = new Sprite(load("/foreground.png"));
		altForeground = new Sprite(load("/alt_foreground.png"));
		// The array order follows the comment above, so ObjectPainter can pick a sprite as typeId
		// + 1.
		iconSprites = new Sprite[] {new Sprite(load("/marker.png")), new Sprite(load("/creep.png")), new Sprite(load("/tower.png"))};
	}
}
