/**
 * The settings of a Mandelbrot fractal image, as read and written by
 * MandelbrotPanel.getFractalSettings and setFractalSettings
 */
public class FractalSettings {
	public int w;
	public int h;
	public int maxIter;
	public int maxIterColor;
	public int minIterColor;
	public int inSetColorRed;
	public int inSetColorGreen;
	public int inSetColorBlue;
	public double xmin;
	public double ymin;
	public double xmax;
	public double ymax;
	/**
	 * Copied as is by setFractalSettings, so these must equal the range width over w and the range
	 * height over h.
	 */
	public double xscale;
	public double yscale;
	public float zoomFactor;
	public boolean continuousShading;
	public String colorMapString;
	public int colorMapLevels;
	public int zoomClickCount;
	public int colorScalingType;
}
