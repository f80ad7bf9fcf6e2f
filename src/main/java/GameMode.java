/**
 * Holds a mode number and a flag; when set, the flag makes the next play update run with zero
 * elapsed time.
 */
final class GameMode {
	static int mode;
	static boolean needsReset;
}
