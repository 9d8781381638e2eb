/*
 * Tests MandelbrotPanel with its options panel on the default 500×500 image. The panels are joined
 * before each test as main joins them. Covers the start image and status text, the in-set color,
 * click zooms with the range fields following, log scaling, histogram counts, Draw applying the
 * fields, the colormap preview and the image file filter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class MandelbrotPanelTest {
	MandelbrotPanel fractal;
	FractalOptionsPanel options;

	@Before
	public void joinPanels() {
		// as Mandelbrot.main joins them
		fractal = new MandelbrotPanel();
		options = new FractalOptionsPanel(fractal);
		fractal.setOptionsPanel(options);
	}

	private int pixel(int x, int y) {
		// Masking drops alpha so pixels compare against 0xRRGGBB values.
		return fractal.bi.getRGB(x, y) & 0xffffff;
	}

	private int maxCount() {
		String text = fractal.statusLabel.getText();
		// Keeps the digits between "Max Iter Count = " and the first comma; the start text gives
		// 28.
		return Integer.parseInt(text.replaceAll("Max Iter Count = (\\d+),.*", "$1"));
	}

	@Test
	public void startShowsSetAndCounts() {
		assertEquals(500, fractal.bi.getWidth());
		assertEquals(0, pixel(250, 250));	// 0+0i is in the set
		assertEquals("Max Iter Count = 28, Min Iter Count = 1", fractal.statusLabel.getText());
		assertEquals("-2.0", options.xminField.getText());
	}

	@Test
	public void inSetPointsTakeInSetColor() {
		fractal.inSetColorRed = 10;
		fractal.inSetColorGreen = 20;
		fractal.inSetColorBlue = 30;
		fractal.createFractal();
		// 10, 20 and 30 are 0x0a, 0x14 and 0x1e.
		assertEquals(0x0a141e, pixel(250, 250));
		assertTrue(pixel(0, 0) != 0x0a141e);
	}

	private void press(int button) {
		// Presses at pixel (375, 250) with click count 1; over the start range -2 to 2 that is x =
		// -2 + 375 × 4/500 = 1.
		fractal.mousePressed(new MouseEvent(fractal, MouseEvent.MOUSE_PRESSED, 0, 0, 375, 250, 1, false, button));
	}

	@Test
	public void clicksZoomAndRangeFieldsFollow() {
		press(MouseEvent.BUTTON1);	// zoom in on 1+0i
		assertEquals(0, fractal.xmin, 1e-9);
		assertEquals(2, fractal.xmax, 1e-9);
		// The zoom halves the width around 1+0i, giving x from 0 to 2 and y up to 1.
		assertEquals("0.0", options.xminField.getText());
		assertEquals("1.0", options.ymaxField.getText());
		press(MouseEvent.BUTTON3);	// zoom out on 1.5+0i
		// In 0 to 2, pixel 375 is 375 × 2/500 = 1.5; the width doubles to 4 around it.
		assertEquals(-0.5, fractal.xmin, 1e-9);
		assertEquals(3.5, fractal.xmax, 1e-9);
		press(MouseEvent.BUTTON2);	// recentre on 2.5+0i
		// Pixel 375 over -0.5 to 3.5 is 2.5, and recentring keeps the width 4.
		assertEquals(0.5, fractal.xmin, 1e-9);
		assertEquals("4.5", options.xmaxField.getText());
		fractal.mousePressed(new MouseEvent(fractal, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
		assertEquals(0.5, fractal.xmin, 1e-9);	// a double click is not the zoom click count
	}

	@Test
	public void logScalingMapsLogOfCount() {
		// one pixel at 0.3+0i, integer counts
		fractal.setWidthHeight(1, 1);
		// Equal bounds make the one pixel land at 0.3.
		fractal.setRange(0.3, 0.3, 0, 0);
		fractal.continuousShading = false;
		fractal.setColorScalingType(1);
		fractal.createFractal();
		int n = maxCount();
		assertTrue(n > 1 && n < fractal.maxIter);
		// Log scaling maps log10 of the count over 0 to log10(maxIter).
		Color expected = fractal.colormap.linearColorMaping(Math.log10(n), 0, Math.log10(fractal.maxIter));
		assertEquals(expected.getRGB() & 0xffffff, pixel(0, 0));
		fractal.setColorScalingType(0);
		fractal.createFractal();
		// Full ARGB is compared, so linear scaling must give another color.
		assertFalse(expected.getRGB() == fractal.bi.getRGB(0, 0));
	}

	@Test
	public void histogramDataHoldsCounts() {
		fractal.plotHistogram = true;
		fractal.createFractal();
		assertEquals(500 * 500, fractal.iterData.length);
		// iterData is row-major, so pixel (250, 250) is at 250 × 500 + 250.
		assertEquals(29, fractal.iterData[250 * 500 + 250], 0);
		assertEquals(1, fractal.iterData[0], 0);
	}

	@Test
	public void drawAppliesChangedFields() {
		options.widthField.setText("200");
		options.heightField.setText("100");
		options.maxIterField.setText("50");
		options.xminField.setText("-1");
		options.colorMapField.setText("rgb");
		options.scalingBox.setSelectedIndex(2);
		options.shadingBox.setSelected(false);
		options.inSetGreenField.setText("255");
		options.zoomFactorField.setText("4");
		options.drawButton.doClick();
		assertEquals(200, fractal.bi.getWidth());
		assertEquals(100, fractal.bi.getHeight());
		assertEquals(50, fractal.maxIter);
		// xmax stays at 2 while xmin is -1, giving a width of 3 over 200 pixels.
		assertEquals(3.0 / 200, fractal.xscale, 1e-12);
		assertEquals("rgb", fractal.colorMapString);
		assertEquals(2, fractal.colorScalingType);
		assertFalse(fractal.continuousShading);
		assertEquals(4f, fractal.zoomFactor, 0);
		// Pixel 33 is -1 + 33 × 0.015 = -0.505.
		assertEquals(0x00ff00, pixel(100 * 1 / 3, 50));	// -0.5+0i is in the set

		options.defaultScaleButton.doClick();
		assertEquals("50", options.maxIterColorField.getText());
	}

	@Test
	public void previewShowsColorMapOfFields() {
		options.colorMapField.setText("rb");
		options.colorLevelsField.setText("4");
		options.colorMapPreview.setSize(100, 100);
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		options.colorMapPreview.paint(img.getGraphics());
		ColorMap map = new ColorMap("rb", 4);
		// The preview is painted into an image; with 4 levels, (5, 5) is expected to show table[0]
		// and (60, 60) table[3].
		assertEquals(map.table[0].getRGB(), img.getRGB(5, 5));
		assertEquals(map.table[3].getRGB(), img.getRGB(60, 60));
	}

	@Test
	public void imageFilterTakesFoldersAndItsExtension() {
		ImageFilter filter = new ImageFilter("png", "*.png");
		// accept compares with "png", so getExtension must return "png" for "a.PNG".
		assertTrue(filter.accept(new File("a.PNG")));
		assertFalse(filter.accept(new File("a.jpg")));
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertEquals("*.png", filter.getDescription());
		assertNull(MandelbrotPanel.getExtension(new File("image")));
		// Only text after the last dot counts, and a name starting with its only dot has no
		// extension.
		assertNull(MandelbrotPanel.getExtension(new File(".png")));
		assertEquals("png", MandelbrotPanel.getExtension(new File("x.y.png")));
	}
}
