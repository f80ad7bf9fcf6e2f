final class Animator {
	// one bit an object id (ids taken modulo 64)
	private static long active;
	
	public static void activate(int id) {
		active |= 1L << id;
	}
	
	public static void deactivate(int id) {
		active &= ~(1L << id);
	}
	
	public static int frame(int id) {
		return (active & 1L << id) != 0 ? (int) (System.currentTimeMillis() / 200L) : 0;
	}
}
