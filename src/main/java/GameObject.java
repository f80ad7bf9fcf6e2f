/**
 * A level or a unit: its kind ids, route layer, state, route points, draw list, drawable and
 * motion.
 */
final class GameObject {
	int id;
	int type;
	int typeId;
	int layer;
	int state;
	int pointCount;
	int[] points;
	DrawNode drawList;
	Drawable drawable;
	ObjectState motion;
}
