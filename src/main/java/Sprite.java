/*
 * Wraps one Image with a packed int holding its size and one flag per loaded frame. Images come
 * from encoded bytes or from a frame-sized region copied out of another Sprite. Drawing uses
 * drawImage, or drawRegion when a transform or frame region is given.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
	private Image image;
	/**
	 * Bits 0 to 11 hold the width, bits 12 to 23 the height, and bit 24 + n marks frame n; a 32x16
	 * sprite packs to 65568.
	 */
	private int flags;
	
	public final int getWidth() {
		return flags & 0xFFF;
	}
	
	public final int getHeight() {
		return (flags & 0xFFF000) >>> 12;
	}
	
	private void setSize(int width, int height) {
		this.flags = width | (height << 12);
	}
	
	private void setFlag(int index) {
		this.flags |= 1 << (index + 24);
	}
	
	protected Sprite() { }
	
	protected Sprite(byte[] imageData) {
		loadFrame(imageData, 0);
	}
	
	protected Sprite(byte[] imageData, int frameSet) {
		// Decodes the image only on the first set bit among 0 to 3; later bits only mark their
		// frames.
		for(int i = 4; --i >= 0;) {
			if((frameSet & 0x1 << i) != 0) {
				loadFrame(imageData, i);
			}
		}
	}
	
	protected Sprite(Sprite source, int frame, int width, int height) {
		setSize(width, height);
		setFlag(0);
		
		int[] rgbMap = new int[width * height];
		// Copies the region starting at x = frame * width in the source, and the new RGB image
		// keeps alpha.
		source.image.getRGB(rgbMap, 0, getWidth(), frame * width, 0, width, height);
		image = Image.createRGBImage(rgbMap, width, height, true);
	}
	
	private void loadFrame(byte[] imageData, int index) {
		if(image == null) {
			image = Image.createImage(imageData, 0, imageData.length);
			setSize(image.getWidth(), image.getHeight());
		}
		
		setFlag(index);
	}
	
	public final void draw(Graphics g, int x, int y) {
		drawTransformed(g, x, y, 20, 0);
	}
	
	public final void drawAnchored(Graphics g, int x, int y, int anchor) {
		drawTransformed(g, x, y, anchor, 0);
	}
	
	public final void drawTransformed(Graphics g, int x, int y, int anchor, int transform) {
		if(transform != 0) {
			g.drawRegion(image, 0, 0, getWidth(), getHeight(), transform, x, y, anchor);
		} else {
			g.drawImage(image, x, y, anchor);
		}
	}
	
	public final void drawFrame(Graphics g, int xOffset, int frameWidth, int frameHeight, int x, int y) {
		g.drawRegion(image, xOffset, 0, frameWidth, frameHeight, 0, x, y, 20);
	}
}
