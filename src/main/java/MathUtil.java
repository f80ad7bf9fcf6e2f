/**
 * Scales a value by a factor in 1024ths: 100 with factor 512 gives 50.
 */
final class MathUtil {
	public static int scaleValue(int value, int factor) {
		return value * factor >> 10;
	}
}
