/*
 * Draws a game object's path and the objects in its draw list. paintSprites lays background tiles
 * and then foreground tiles along each path segment, using the alternate sprites in state 31.
 * paintLayer sets RenderContext.current while painting and clears it on both exit paths.
 */
import javax.microedition.lcdui.Graphics;

public final class SceneRenderer {
	private static Vec2 pointA = new Vec2();
	private static Vec2 pointB = new Vec2();
	private static Vec2 pointC = new Vec2();
	
	public static void paintSprites(GameObject obj, Graphics g) {
		Sprite tile = Assets.background;
		
		if(obj.state == 31) {
			tile = Assets.altBackground;
		}
		
		paintTiles(obj, tile, g);
		tile = Assets.foreground;
		
		if(obj.state == 31) {
			tile = Assets.altForeground;
		}
		
		paintTiles(obj, tile, g);
	}
	
	public static void paintLayer(Graphics g, GameObject obj) {
		if(obj.state == 31) {
			RenderContext.current = obj;
			ObjectPainter.paintNode(obj.drawList, g);
			RenderContext.current = null;
			return;
		}
		
		RenderContext.current = obj;
		
		if(obj.drawable.isVisible()) {
			Drawable d = obj.drawable;
			// The sprite is drawn only once age exceeds 716, but age is reset on every visible
			// call, drawn or not.
			if(d.age > 716) {
				if(d.sprite != null) {
					d.sprite.draw(g, d.x, d.y);
				} else {
					Assets.iconSprites[0].drawAnchored(g, d.x, d.y, 3);
				}
			}
			d.age = 0;
		}
		
		DrawNode node = obj.drawList.prev;
		
		// Walks back from the last node over the trailing run at or above the layer cutoff, then
		// steps forward once so only the first node of that run is painted.
		if(node != null && node != obj.drawList && node.object.layer >= Routes.getLayerCutoff(obj)) {
			while(node != null && node != obj.drawList && node.object.layer >= Routes.getLayerCutoff(obj)) {
				node = node.prev;
			}
			
			if((node = node.next) != null && node != obj.drawList) {
				ObjectPainter.paintObject(node.object, g);}
		}
		
		// Forward pass paints nodes until one reaches the cutoff. Types 0 and 14 are activated, 11
		// is left unchanged, and the others are deactivated.
		for(node = obj.drawList.next; node != null && node != obj.drawList; node = node.next) {
			int type = node.object.type;
			
			if(node.object.layer >= Routes.getLayerCutoff(obj)) {
				Animator.deactivate(node.object.id);
				break;
			}
			
			if(type == 0) {
				Animator.activate(node.object.id);
			} else if(type == 14) {
				Animator.activate(node.object.id);
			} else if(type != 11) {
				Animator.deactivate(node.object.id);
			}
			
			ObjectPainter.paintObject(node.object, g);
		}
		
		RenderContext.current = null;
	}
	
	private static void paintTiles(GameObject obj, Sprite tile, Graphics g) {
		int half = tile.getWidth() / 2;
		
		for(int seg = 0; seg < obj.pointCount - 1; ++seg) {
			int pos = 0;
			int end = Routes.segmentLength(seg, obj);
			Routes.computeSegment(pointA, pointB, seg, obj);
			
			// Positions use 10 fractional bits, so a 16-pixel tile steps 8<<10 along the segment,
			// and >>10 converts back to pixels.
			for(; pos < end; pos += half << 10) {
				Routes.computePoint(pointC, pos, seg, obj);
				tile.drawAnchored(g, pointC.x >> 10, pointC.y >> 10, 3);
			}
		}
	}
}
