/**
 * Holds a delay bonus and a speed factor that defaults to 1024.
 */
final class Clock {
	static int delayBonus;
	static int speedFactor = 1024;
	
	public static int getSpeedFactor() {
		return speedFactor;
	}
}
