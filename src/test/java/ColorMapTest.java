/*
 * Checks ColorMap's table length and its first, middle and last colors for "rgb". Also checks that
 * linearColorMaping clamps out-of-range values and gives the same color when the bounds are
 * swapped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

public class ColorMapTest {

	@Test
	public void tableRunsFromFirstToLastColor() {
		ColorMap map = new ColorMap("rgb", 301);
		assertEquals(301, map.table.length);
		assertEquals(Color.red, map.table[0]);
		assertEquals(Color.green, map.table[150]);
		Color last = map.table[300];
		assertTrue(last.getRed() == 0 && last.getGreen() <= 2 && last.getBlue() >= 253);
	}

	@Test
	public void linearMappingClampsAndTakesSwappedBounds() {
		ColorMap map = new ColorMap("0by1", 256);
		assertEquals(map.table[0], map.linearColorMaping(-5, 0, 10));
		assertEquals(map.table[255], map.linearColorMaping(50, 0, 10));
		// 5 is halfway through 0 to 10, and 0.5 × 255 = 127.5 lands on 127.
		assertEquals(map.table[127], map.linearColorMaping(5, 0, 10));
		assertEquals(map.table[127], map.linearColorMaping(5, 10, 0));
	}
}
