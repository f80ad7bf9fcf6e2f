/**
 * Sleeps for ms milliseconds and returns early, without error, if interrupted.
 */
final class ThreadUtil {
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch(InterruptedException e) {}
	}
}
