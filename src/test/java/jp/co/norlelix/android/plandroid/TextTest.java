/*
 * Checks the PlAndroidLib font helpers with native graphics. A string is measured, drawn into an
 * int RGBA buffer at x, y, and every pixel is checked against the measured box, including clipping
 * at the buffer's edges.
 */
package jp.co.norlelix.android.plandroid;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {
	@Test
	public void stringIsMeasuredAndDrawnIntoTheBufferAtXYInTheColour() {
		// The test only relies on a height of at least the size argument, 20, and on "AW" being
		// wider than "A".
		int h = PlAndroidLib.FontHeightFunc(0, 20, "AW");
		int w = PlAndroidLib.FontWidthFunc(0, 20, "AW");
		assertTrue(h >= 20);
		assertTrue(w > PlAndroidLib.FontWidthFunc(0, 20, "A"));

		int bw = 64, bh = 40, x = 10, y = 5;
		int[] rgba = new int[bw * bh];
		PlAndroidLib.FontDrawStringToImageFunc(rgba, bw, bh, 0, 20, x, y, 0x12, 0x34, 0x56, 255, "AW");
		int inked = 0;
		for (int row = 0; row < bh; row++) {
			for (int col = 0; col < bw; col++) {
				int p = rgba[row * bw + col];
				// The box runs from x to x+w-1 and from y to y+h-1. With x = 10 and y = 5 the
				// first inked column can be 10.
				boolean inside = col >= x && col < x + w && row >= y && row < y + h;
				if (!inside) {
					assertEquals("nothing outside the string's box", 0, p);
				} else {
					// Every pixel inside the box carries the colour 0x123456 in its low 24 bits,
					// whatever its alpha. inked counts only those pixels whose alpha is nonzero.
					assertEquals(0x123456, p & 0xFFFFFF);
					if ((p >>> 24) != 0) inked++;
				}
			}
		}
		assertTrue(inked > 20);

		// a string that runs past the right and bottom edges is cut there
		int[] cut = new int[bw * bh];
		PlAndroidLib.FontDrawStringToImageFunc(cut, bw, bh, 0, 20, bw - w / 2, bh - h / 2, 255, 255, 255, 255, "AW");
		// Index (bh - h/2) * bw - 1 is the last column of row bh - h/2 - 1, one row above the
		// string's top, so it stays 0. The very last pixel falls inside the clipped box and turns
		// white.
		assertEquals(0, cut[(bh - h / 2) * bw - 1]);
		assertEquals(0xFFFFFF, cut[bw * bh - 1] & 0xFFFFFF);

		// a buffer smaller than the string holds what fits
		int[] small = new int[8 * 8];
		PlAndroidLib.FontDrawStringToImageFunc(small, 8, 8, 0, 20, 0, 0, 255, 255, 255, 255, "AW");
		// small[63] is the bottom-right pixel of the 8x8 buffer, which the box covers when the
		// string is larger than the buffer.
		assertEquals(0xFFFFFF, small[63] & 0xFFFFFF);
	}
}
