/**
 * Computes route geometry in fixed point with 10 fraction bits; segment seg runs from point seg to
 * point seg + 1. computePoint interpolates pos along a segment using long math. Points (0,0) to
 * (30,40) give length 51200, and pos 25600 gives (15, 20) shifted left by 10. The cutoff,
 * pointCount - 1, is the number of segments.
 */
final class Routes {
	private static Vec2 start = new Vec2();
	private static Vec2 end = new Vec2();
	
	public static int segmentLength(int seg, GameObject obj) {
		int[] p = obj.points;
		int dx = p[2 * seg + 2] - p[2 * seg];
		int dy = p[2 * seg + 3] - p[2 * seg + 1];
		return FixedMath.sqrt(dx * dx + dy * dy) << 10;
	}
	
	public static void computeSegment(Vec2 a, Vec2 b, int seg, GameObject obj) {
		int[] p = obj.points;
		a.x = p[2 * seg] << 10;
		a.y = p[2 * seg + 1] << 10;
		b.x = p[2 * seg + 2] << 10;
		b.y = p[2 * seg + 3] << 10;
	}
	
	public static void computePoint(Vec2 c, int pos, int seg, GameObject obj) {
		int length = segmentLength(seg, obj);
		computeSegment(start, end, seg, obj);
		c.x = start.x + (int) ((long) (end.x - start.x) * pos / length);
		c.y = start.y + (int) ((long) (end.y - start.y) * pos / length);
	}
	
	public static int getLayerCutoff(GameObject obj) {
		return obj.pointCount - 1;
	}
}
