/**
 * Mutable holder of start and end coordinates plus timing, index, flag and state integers.
 */
final class ObjectState {
	int startX;
	int startY;
	int endX;
	int endY;
	int time;
	int duration;
	int index;
	int flags;
	int state;
}
