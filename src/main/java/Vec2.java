/**
 * Holds a pair of int coordinates, x and y, with no behaviour.
 */
final class Vec2 {
	int x;
	int y;
}
