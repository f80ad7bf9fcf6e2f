/*
 * Paints the units of a draw list, each as one animation frame of the sprite for its kind, centred
 * on its place.
 */
import javax.microedition.lcdui.Graphics;

final class ObjectPainter {
	// a unit is painted centred on its place, one square frame of its sprite
	public static void paintObject(GameObject obj, Graphics g) {
		// typeId 0 (creep) uses sprite 1, and typeId 1 (tower) uses sprite 2.
		Sprite sprite = Assets.iconSprites[obj.typeId + 1];
		int size = sprite.getHeight();
		int x = obj.motion.startX;
		int y = obj.motion.startY;
		
		// Units past the last segment are drawn at RenderContext.current's drawable, the end of
		// the route.
		if(obj.layer >= Routes.getLayerCutoff(RenderContext.current)) {
			x = RenderContext.current.drawable.x;
			y = RenderContext.current.drawable.y;
		}
		
		// The frame count is the sprite's width over its height; the animation frame is taken
		// modulo that count and stays 0 unless Animator has activated the id.
		sprite.drawFrame(g, size * (Animator.frame(obj.id) % (sprite.getWidth() / size)), size, size, x - size / 2, y - size / 2);
	}
	
	public static void paintNode(DrawNode head, Graphics g) {
		for(DrawNode node = head.next; node != head; node = node.next) {
			paintObject(node.object, g);}
	}
}
