/**
 * Integer fixed-point helpers for trigonometry, square root and two-element vectors, sharing two
 * lookup tables built lazily on first use. Angles for sin and cos carry 10 fractional bits, and
 * vectorAngle chains sqrt and arcTan to return a whole angle from 0 to 359.
 */
public final class FixedMath {
	private static byte[] sinTable;
	private static int[] arcTable;
	
	public static final int sin(int angle) {
		angle >>= 10;
		boolean negative = false;
		
		if(angle < 0) {
			angle = -angle;
			negative = true;}
		
		while(angle >= 360) angle -= 360;
		boolean invert = false;
		
		if(angle > 180) {
			angle = 360 - angle;
			invert = true;
		}
		
		// Folds the angle into 0..90 so the table needs nothing larger, and 90 takes the fixed
		// 256. Example: 270 << 10 becomes 90 with invert set and returns -256 << 2 = -1024.
		if(angle > 90 && angle <= 180) angle = 180 - angle;
		int value;
		
		if(angle >= 90) {
			value = 256;
		} else {
			if(sinTable == null) sinTable = new byte[] {
				0,4,8,13,17,22,26,31,
				35,40,44,48,53,57,61,66,
				70,74,79,83,87,91,95,100,
				104,108,112,116,120,124,-128,-125,
				-121,-117,-113,-110,-106,-102,-99,-95,
				-92,-89,-85,-82,-79,-75,-72,-69,
				-66,-63,-60,-58,-55,-52,-49,-47,
				-44,-42,-39,-37,-35,-33,-30,-28,
				-26,-24,-23,-21,-19,-18,-16,-14,
				-13,-12,-10,-9,-8,-7,-6,-5,
				-4,-4,-3,-2,-2,-1,-1,-1,
				-1,-1,-1
			};
			value = sinTable[angle];
			// Table bytes are signed, so negative entries are shifted back into 0..255.
			if(value < 0) value += 256;
		}
		
		if(invert) value = -value;
		if(negative) value = -value;
		return value << 2;
	}
	
	public static final int cos(int angle) {
		return sin(angle + 92160);
	}
	
	public static final int arcTan(int value) {
		boolean negative = false;
		
		if(value < -1024) {
			value = -1024;
		} else if(value > 1024) {
			value = 1024;
		}
		
		if(value < 0) {
			value = -value;
			negative = true;
		}
		
		if(arcTable == null) {
			arcTable = new int[] {
				0,1,2,3,4,5,6,8,
				9,10,11,12,13,15,16,17,
				18,19,21,22,23,24,26,27,
				28,30,31,32,34,35,36,38,
				39,41,42,44,46,47,49,51,
				53,55,57,59,61,64,66,70,
				73,78,90
			};
		}
		
		// With 51 entries, an input of 1024 maps to index 50 and 512 maps to 512 * 50 >> 10 = 25.
		int index = value * (arcTable.length - 1) >> 10;
		int result = arcTable[index];
		if(negative) result = -result;
		return result;
	}
	
	public static final int sqrt(int value) {
		if(value < 0) return 65535;
		if(value == 0) return 0;
		// Newton iteration on value << 2, halved at the end
		int scaled = value << 2;
		int guess = scaled;
		int lastGuess = 0;
		
		while(true) {
			lastGuess = guess;
			guess = (guess + scaled / guess) / 2;
			
			// Stops once the guess stops falling; for 16 the guesses run 64, 32, 17, 10, 8, 8, and
			// the method returns 4.
			if(lastGuess <= guess) break;
		}
		
		return guess >>> 1;
	}
	
	public static final void addVectors(int[] result, int[] v0, int[] v1) {
		result[0] = v0[0] + v1[0];
		result[1] = v0[1] + v1[1];
	}
	
	public static final void subtractVectors(int[] result, int[] v0, int[] v1) {
		result[0] = v0[0] - v1[0];
		result[1] = v0[1] - v1[1];
	}
	
	public static final void scaleVector(int[] result, int[] v0, int scale) {
		result[0] = v0[0] * scale >> 10;
		result[1] = v0[1] * scale >> 10;
	}
	
	public static final int vectorAngle(int[] vector) {
		int[] norm = new int[2];
		// Components are shifted right by 5 before squaring to stay within int range, and the root
		// is shifted back afterwards.
		int length = FixedMath.sqrt(
			(vector[0] >> 5) * (vector[0] >> 5) + (vector[1] >> 5) * (vector[1] >> 5)
		) << 5;
		
		if(length != 0) {
			norm[0] = (vector[0] << 10) / length;
			norm[1] = (vector[1] << 10) / length;
		} else {
			norm[0] = norm[1] = 0;
		}
		
		int angle = 90 - FixedMath.arcTan(norm[0]);
		
		if(vector[1] < 0 && angle != 0) {
			angle = 360 - angle;
		}
		
		return angle;
	}
}
