/**
 * Holds the game object whose drawable marks where finished units are painted.
 */
final class RenderContext {
	static GameObject current;
}
