/**
 * A node of a circular doubly linked draw list that has a sentinel head.
 */
final class DrawNode {
	DrawNode prev;
	DrawNode next;
	GameObject object;
}
