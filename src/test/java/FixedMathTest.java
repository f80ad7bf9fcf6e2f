/*
 * Pins FixedMath's results: angles go in as degrees shifted left 10 bits, sine and cosine use 1024
 * as one, and arcTan and vectorAngle return whole degrees.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FixedMathTest {
	@Test
	public void sinAndCosInEachQuadrant() {
		assertEquals(512, FixedMath.sin(30 << 10));
		assertEquals(1024, FixedMath.sin(90 << 10));
		assertEquals(-512, FixedMath.sin(210 << 10));
		assertEquals(-512, FixedMath.sin(-30 << 10));
		assertEquals(-1024, FixedMath.cos(180 << 10));
	}
	
	@Test
	public void arcTanAndSqrt() {
		assertEquals(30, FixedMath.arcTan(512));
		assertEquals(-90, FixedMath.arcTan(-5000));
		assertEquals(1, FixedMath.sqrt(2));
		// 37 squared is 1369 and 38 squared is 1444, so 1440 rounds down to 37.
		assertEquals(37, FixedMath.sqrt(1440));
		assertEquals(65535, FixedMath.sqrt(-1));
	}
	
	@Test
	public void vectorsAndTheirAngle() {
		int[] v = new int[2];
		FixedMath.addVectors(v, new int[] {3, 4}, new int[] {1, -1});
		// v is (4, 3) after the add, then (3, 2) after subtracting (1, 1) in place.
		FixedMath.subtractVectors(v, v, new int[] {1, 1});
		assertArrayEquals(new int[] {3, 2}, v);
		// 512 is one half, so (2048, -1024) scales to (1024, -512).
		FixedMath.scaleVector(v, new int[] {2048, -1024}, 512);
		assertArrayEquals(new int[] {1024, -512}, v);
		assertEquals(0, FixedMath.vectorAngle(new int[] {1024, 0}));
		assertEquals(180, FixedMath.vectorAngle(new int[] {-1024, 0}));
		assertEquals(270, FixedMath.vectorAngle(new int[] {0, -1024}));
	}
}
