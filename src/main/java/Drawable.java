/**
 * A sprite with a place and an age; it is visible when its place lies inside the screen buffer.
 */
final class Drawable {
	Sprite sprite;
	int x;
	int y;
	int age;
	
	public boolean isVisible() {
		return x >= 0 && y >= 0 && x < GameEngine.screenWidth && y < GameEngine.bufferHeight;
	}
}
