import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.math.plot.Plot2DPanel;

/**
 * Create a Mandlelbrot fractal image on a JPanel
 */

public class MandelbrotPanel extends JPanel implements MouseListener {
	// Init all of the default values
	BufferedImage bi;
	
	public int w = 500;							// Image width
	public int h = 500;							// Image height
	/**
	 * ceil(log2(w*h)); for 500x500 that is ceil(17.93) = 18. Only printed, never applied to
	 * maxIter.
	 */
	public int recoIters = (int) Math.ceil(Math.log(w*h) / Math.log(2));	//recommended iterations
	
	public int maxIter = 29;					// max number of iterations
	/**
	 * Computed once from the initial maxIter; changing maxIter later does not update this unless
	 * setDefaultIterScales is called.
	 */
	public int maxIterColor = maxIter;			// max num iterations - to set colormap scaling
	public int minIterColor = 0;				// min num iterations - to set colormap scaling
	
	public boolean saveImage2File = false;			// save image to a file
	public boolean plotHistogram = false;			// plot histogram of convergence of fractal
	public double [] iterData =  new double[1];		// array to save plot histogram
	
	// Colors to use when points are in the set
	public int inSetColorRed = 0;
	public int inSetColorGreen = 0;
	public int inSetColorBlue = 0;
	
	
	// Set the range for the image - may change when zooming
	//Full set : -2 to 1 , -1 to 1
	public double xmin = -2;
	public double ymin = -2;
	public double xmax = 2;
	public double ymax = 2;
	/**
	 * Computed once from the initial range and size; setRange, setWidthHeight and
	 * zoomRecenterImage recompute it, but direct writes to w, h or the range fields do not.
	 */
	public double xscale = (xmax - xmin)/w; // Step in the x direction (based on xmax, xmin, and w)
	public double yscale = (ymax - ymin)/h; // Step in the y direction (based on ymax, ymin, and h)
	
	public float zoomFactor = 2;				// Zoom factor for images - may want to do 1.5 instead of 2
	
	
	public JLabel statusLabel = new JLabel();	// The status label
	
	public boolean continuousShading = true;		// continuous coloring option
	
	public String colorMapString = "0by1";		// colormap string
	public int colorMapLevels = 512;			// colormap levels
	public ColorMap colormap = new ColorMap(colorMapString, colorMapLevels);	// the colormap
	
	public int zoomClickCount = 1;			// number of mouse button clicks to zoom
	public int colorScalingType = 0;		// color scaling type: 0=linear, 1=log, 2=ln
	
	
	FractalOptionsPanel optPanel;
	
	/** Constructor */
	public MandelbrotPanel() {
		this.addMouseListener(this);	// add the mouse listner
		System.out.println("Iterations using: " + this.maxIter + ", Reco. iters: "+recoIters);
		this.setPreferredSize(new Dimension(w, h));	// set the panel size
		this.setBackground(Color.white);		// set the background
		
		createFractal();						// create the image
		
		
		if (saveImage2File){
			try{
				File file = new File("Mandelbrot_"+this.w+'x'+this.h+'_'+this.maxIter+"iter.png");
				ImageIO.write(bi, "png", file);
			}catch(IOException e){}
		}
		
		if (plotHistogram){
			showHistogramDialog();
		}
	}
	
	
	
	/**
	 * Show a dialog with histogram of convergence 
	 */
	public void showHistogramDialog(){
	    Plot2DPanel plot = new Plot2DPanel();
	    // Bins cover 0 to maxIter+1 with maxIter+1 bins, so each integer count falls in its own
	    // bin of width 1.
	    plot.addHistogramPlot("Mandelbrot Set Convergence", iterData , 0, maxIter+1, maxIter+1 );
	    
	    double [] b = plot.plotCanvas.base.getMaxBounds();
		
	    // Fixes the y axis (index 1) to start at 0 and end at the current upper bound.
	    plot.plotCanvas.setFixedBounds(1, 0.0, b[1]);
	    
	    // put the PlotPanel in a JFrame, as a JPanel
	    JFrame frame = new JFrame("Fractal Convergence");
	    frame.setSize(600, 600);
	    frame.setContentPane(plot);
	    frame.setVisible(true);
	}
	
	
	/**
	 * Create and draw the fractal (Mandelbrot) image
	 */
	public void createFractal(){
		// Init the image
		// If you want color you need to use TYPE_INT_RGB
		this.bi = new BufferedImage(this.w, this.h, BufferedImage.TYPE_INT_RGB);
		WritableRaster raster = bi.getRaster();

		int [] rgb = new int[3];
		int maxIterCount = 0;
		// Starts above any possible count (which is at most maxIter) so the first pixel always
		// sets the minimum.
		int minIterCount = maxIter + 10;
		int tempIterCount = 0;
		
		
		if (plotHistogram){
			// One entry per pixel, indexed row-major as i*w + j; only allocated when the histogram
			// is wanted.
			iterData = new double[this.w*this.h];
		}else{
			iterData = new double[1];
		}
		
		// Loop over the image (all pixels
		for (int i=0;i<this.h;i++){
			for (int j=0;j<this.w;j++){
				// map pixel to complex number
				// This use the scaling!
				double cr = xmin + j*xscale; 	// real part of number
				double ci = ymin + i*yscale;	// imag part of number
				
				// variable for iteration count
				int count = 0;
				double countf = 0;
				
				if (continuousShading){
					countf = iterCountCont(cr, ci);	// iter count - continuous shading
					// Reads the field set as a side effect of iterCountCont above, so this must
					// stay after that call.
					count = smoothIterCount;
					
				}else{
					count = iterCount(cr, ci);		// iter count
					countf = count;
				}
				
				double countD = countf;
				double minIterColorD = minIterColor;
				double maxIterColorD = maxIterColor;
				
				switch (colorScalingType){
					case 0: // linear
						break;
					case 1: // log10
						// countD may be 0 or below 1 here; log10 then gives negative infinity or a
						// negative value, left to linearColorMaping to handle.
						countD = Math.log10(countD);
						// Log of 0 is negative infinity, so the lower bound is clamped to 1 (log
						// value 0) before scaling.
						if (minIterColorD < 1) minIterColorD = 1;
						minIterColorD = Math.log10(minIterColorD);
						maxIterColorD = Math.log10(maxIterColorD);
						break;
					case 2: // ln
						countD = Math.log(countD);
						if (minIterColorD < 1) minIterColorD = 1;
						minIterColorD = Math.log(minIterColorD);
						maxIterColorD = Math.log(maxIterColorD);
						break;
				}
				
				Color pixelColor = this.colormap.linearColorMaping(countD, minIterColorD, maxIterColorD); // colors
				rgb[0]=pixelColor.getRed(); // red
				rgb[1]=pixelColor.getGreen(); // green
				rgb[2]=pixelColor.getBlue(); // blue
				
				
				
				// In-set, histogram and min/max statistics use the integer count even when
				// continuous shading is on.
				tempIterCount = count;
				
				// if in the set, color image
				if (tempIterCount >= maxIter){
					rgb[0] = inSetColorRed; // Used for inside set
					rgb[1] = inSetColorGreen; // Used for inside set
					rgb[2] = inSetColorBlue;// Used for inside set
				}
				
				// just double checking on safe values
				if (rgb[0] < 0) rgb[0] = 0;
				if (rgb[0] > 255) rgb[0] = 255;
				if (rgb[1] < 0) rgb[1] = 0;
				if (rgb[1] > 255) rgb[1] = 255;
				if (rgb[2] < 0) rgb[2] = 0;
				if (rgb[2] > 255) rgb[2] = 255;
				
				raster.setPixel(j, i, rgb);
				
				
				// Only escaped points count toward the reported max; in-set points would otherwise
				// always give maxIter.
				if (tempIterCount > maxIterCount && tempIterCount < maxIter){
					maxIterCount = tempIterCount;
				}
				if (tempIterCount < minIterCount){
					minIterCount = tempIterCount;
				}
				
				if (plotHistogram){
					iterData[i*this.w + j] = tempIterCount;
				}

			} // for cols
		}// for rows
		
		this.statusLabel.setText("Max Iter Count = " + maxIterCount 
				+ ", Min Iter Count = " + minIterCount);
	}
	
	
	
	
	/**
	 * Compute and count number of complex iterations for Mandelbrot Set
	 * z_{n+1} = z_{n}^2 + c
	 * @param cr      Real part of complex number
	 * @param ci      Imaginary part of complex number
	 * @return        Iteration count for complex number
	 */
	private int iterCount(double cr, double ci){
		int max = this.maxIter;
		
		// real part of the iteration
		double zr = 0;
		
		// imaginary part of iteration
		double zi = 0;
		
		// distance
		double lengthsq = 0;
		
		// num iterations for a point not in the set
		int count = 0;
		
		// perform iterations
		while(lengthsq < 4 && count < max){		
			// NOTE: z^2 = (x + i*y)*(x + i*y) = (x*x - y*y + 2*x*i*y)
			// update iteration values
			double temp = zr*zr - zi*zi + cr;
			zi = 2 * zr * zi + ci;	// Imaginary part
			zr = temp;				// Real part
			
			// the length of z
            lengthsq = zr*zr + zi*zi;
            
            // increment the iteration count
            count++;
		}
		return count;
	}
	
	
	private int smoothIterCount = 0;
	
	/**
	 * Compute and count number of complex iterations for Mandelbrot Set
	 * using continuous shading via logarithmic smoothing method
	 *   z_{n+1} = z_{n}^2 + c
	 * @param cr      Real part of complex number
	 * @param ci      Imaginary part of complex number
	 * @return        Iteration count for complex number
	 */
	private double iterCountCont(double cr, double ci){
		int max = this.maxIter;
		
		// real part of the iteration
		double zr = 0;
		
		// imaginary part of iteration
		double zi = 0;
		
		// distance
		double lengthsq = 0;
		
		// num iterations for a point not in the set
		int count = 0;
		
		// perform iterations
		while(lengthsq < 4 && count < max){		
			// NOTE: z^2 = (x + i*y)*(x + i*y) = (x*x - y*y + 2*x*i*y)
			// update iteration values
			double temp = zr*zr - zi*zi + cr;
			zi = 2 * zr * zi + ci;	// Imaginary part
			zr = temp;				// Real part
			
			// the length of z
            lengthsq = zr*zr + zi*zi;
            
            // increment the iteration count
            count++;
		}
		
		// Side result read by createFractal right after this call: the integer count before the
		// two extra smoothing steps, so the in-set test and the histogram use the same count as
		// iterCount would.
		this.smoothIterCount = count;
		
		// Two more iterations past escape, whether or not the point escaped; count ends at n+2, so
		// mu is offset by about 2 compared to the integer count.
		int i = 0;
		while (i < 2){
			double temp = zr*zr - zi*zi + cr;
			zi = 2 * zr * zi + ci;	// Imaginary part
			zr = temp;				// Real part
			
			// the length of z
            lengthsq = zr*zr + zi*zi;
            
            // increment the iteration count
            count++;
			
			i++;
		}
				
		// logarithmic smoothing (Escape time)
		double mu = count - Math.log(Math.log(Math.sqrt(lengthsq)))/Math.log(2);
		return mu;
	}
	
	
	
	
	File saveFile = new File("");		// default save file
	
	/**
	 * Save the Mandelbrot set image to a file
	 */
	public void saveImage2File(){
		try{
			String fileSaveAs = "";
			// create file dialog so user can save file
			JFileChooser fc = new JFileChooser(this.saveFile);
			ImageFilter pngFilter = new ImageFilter("png",
					"*.png");
			fc.addChoosableFileFilter(pngFilter);
			// open the dialog
			int returnVal = fc.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// set the file names, etc
				File file = fc.getSelectedFile();
				String extension = getExtension(file);
				// Any existing extension, not just png, is kept as typed; a name with no dot (or
				// ending in a dot) gets ".png" added.
				if (extension != null) {
					fileSaveAs = file.getAbsolutePath();
				} else {
					file = new File(file.getAbsolutePath()
							+ ".png");
					fileSaveAs = file.getAbsolutePath();
				}
				fileSaveAs = file.getAbsolutePath();
				
				// save the file
				this.saveFile = new File(fileSaveAs);
				// Always written as PNG whatever the chosen extension; the path is remembered as
				// the start location for the next dialog.
				ImageIO.write(this.bi, "png", this.saveFile);
			}// if return val
		}catch(IOException e){
			JOptionPane.showMessageDialog(this, "Image not saved: " + e.getMessage(), "Save Image", JOptionPane.ERROR_MESSAGE);
		}
	}//saveImage2FIle
	
	
	/*
	 * Get the extension of a file.
	 */
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');
		
		// A dot at index 0 (a hidden file name such as ".png") or at the end gives no extension.
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}
	
	
	/** Draw the image */
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		g.drawImage(this.bi,0,0,this);
	}
	
	/** Add zoom functiuonality
     * Mouse Pressed */
    public void mousePressed(MouseEvent e){
    	// Converts the click position to the complex plane using the scale in effect before
    	// zooming.
    	double cr = xmin + e.getX()*xscale;
    	double ci = ymin + e.getY()*yscale;
        // The button must match and the click count must equal zoomClickCount exactly; with 1, the
        // second press of a double click has count 2 and is ignored.
        if (e.getClickCount() == this.zoomClickCount && e.getButton() == MouseEvent.BUTTON1){
        	this.zoomRecenterImage(this.zoomFactor, cr, ci);
        	
        	// now draw next level of fractal
        	this.createFractal();
        	repaint();
        }else if (e.getClickCount() == this.zoomClickCount && e.getButton() == MouseEvent.BUTTON3){
        	// zoom out
        	this.zoomRecenterImage(1/(double) this.zoomFactor, cr, ci);
        	
        	// now draw next level of fractal
        	this.createFractal();
        	repaint();
        }else if (e.getClickCount() == this.zoomClickCount && e.getButton() == MouseEvent.BUTTON2){
        	// recenter without zooming
        	this.zoomRecenterImage(1, cr, ci);
        	
        	// now draw next level of fractal
        	this.createFractal();
        	repaint();
        }

    }
    
    
    /**
     * Zoom the mandelbrot set image and recenter on cr, ci
     * @param zoom     The zoom factor
     * @param cr       real part of complex plane to recenter
     * @param ci       imag part of complex plane to recenter
     */
    private void zoomRecenterImage(double zoom, double cr, double ci){
    	// scale the image
    	this.xscale = this.xscale/zoom;
    	this.yscale = this.yscale/zoom;
    	
    	// update the image
    	double dx = this.xscale * this.w;
    	this.xmin = cr - dx/2;
    	this.xmax = cr + dx/2;
    	
    	double dy = this.yscale * this.h;
    	this.ymin = ci - dy/2;
    	this.ymax = ci + dy/2;
    	
    	// update the other options panel
    	this.optPanel.setRangeFields(this.xmin, this.xmax, this.ymin, this.ymax);
    }
    
    
    public void mouseReleased(MouseEvent e){}

    public void mouseEntered(MouseEvent e){}

    public void mouseExited(MouseEvent e){}

    public void mouseClicked(MouseEvent e){}

    
    
    
    
    public void setStatusLabel(JLabel label){
    	this.statusLabel = label;
    }
    
    public void setWidthHeight(int w, int h){
    	this.w = w;
    	this.h = h;
    	// update the scaling factors
    	this.xscale = (this.xmax - this.xmin)/this.w;
    	this.yscale = (this.ymax - this.ymin)/this.h;

        // Increase the size of the viewing window (if needed)
        this.setPreferredSize(new Dimension(w, h));
    }
    
    
    public void setRange(double xmin, double xmax, double ymin, double ymax){
    	this.xmin = xmin;
    	this.xmax = xmax;
    	
    	this.ymin = ymin;
    	this.ymax = ymax;
    	
    	// update the scaling factors
    	this.xscale = (this.xmax - this.xmin)/this.w;
    	this.yscale = (this.ymax - this.ymin)/this.h;
    }
    
    
    public void setColorMap(String colorString, int colorLevels){
    	this.colorMapString = colorString;
    	this.colorMapLevels = colorLevels;
    	// A new ColorMap is built each time; it takes effect on the next createFractal.
    	this.colormap = new ColorMap(this.colorMapString, this.colorMapLevels);
    }
    
    public void setOptionsPanel(FractalOptionsPanel optPanel){
    	this.optPanel = optPanel;
    }
    
    public void setDefaultIterScales(){
    	this.maxIterColor = this.maxIter;
    	this.minIterColor = 0;
    }
    
    public void setIterScales(int minIterScale, int maxIterScale){
    	this.maxIterColor = maxIterScale;
    	this.minIterColor = minIterScale;
    }
    
    public void setColorScalingType(int type){
    	this.colorScalingType = type;
    }
    
    
    
    
    // ----------------------------------------------------------------
    /**
     * Get the settings for the fractal
     * @return FractalSettings
     */
    public FractalSettings getFractalSettings(){
    	FractalSettings fs = new FractalSettings();
    	
    	fs.w = this.w;
    	fs.h = this.h;
    	fs.maxIter = this.maxIter;
    	fs.maxIterColor = this.maxIterColor;
    	fs.minIterColor = this.minIterColor;
    	fs.inSetColorRed = this.inSetColorRed;
    	fs.inSetColorGreen = this.inSetColorGreen;
    	fs.inSetColorBlue = this.inSetColorBlue;
    	fs.xmin = this.xmin;
    	fs.ymin = this.ymin;
    	fs.xmax = this.xmax;
    	fs.ymax = this.ymax;
    	fs.xscale = this.xscale;
    	fs.yscale = this.yscale;
    	fs.zoomFactor = this.zoomFactor;
    	fs.continuousShading = this.continuousShading;
    	fs.colorMapString = this.colorMapString;
    	fs.colorMapLevels = this.colorMapLevels;
    	fs.zoomClickCount = this.zoomClickCount;
    	fs.colorScalingType = this.colorScalingType;
    	
    	return fs;
    }
    
    
    /**
     * Set the fractal settings
     * @param fs
     */
    public void setFractalSettings(FractalSettings fs){
    	this.w = fs.w;
    	this.h = fs.h;
    	this.maxIter = fs.maxIter;
    	this.maxIterColor = fs.maxIterColor;
    	this.minIterColor = fs.minIterColor;
    	this.inSetColorRed = fs.inSetColorRed;
    	this.inSetColorGreen = fs.inSetColorGreen;
    	this.inSetColorBlue = fs.inSetColorBlue;
    	this.xmin = fs.xmin;
    	this.ymin = fs.ymin;
    	this.xmax = fs.xmax;
    	this.ymax = fs.ymax;
    	// The scales are copied as stored rather than recomputed from the range and size, so fs
    	// must hold consistent values.
    	this.xscale = fs.xscale;
    	this.yscale = fs.yscale;
    	this.zoomFactor = fs.zoomFactor;
    	this.continuousShading = fs.continuousShading;
    	this.colorMapString = fs.colorMapString;
    	this.colorMapLevels = fs.colorMapLevels;
        // create colormap
    	this.colormap = new ColorMap(this.colorMapString, this.colorMapLevels);
    	
        this.zoomClickCount = fs.zoomClickCount;
    	this.colorScalingType = fs.colorScalingType;
    	
    	// draw the fractal
    	this.createFractal();
    	this.repaint();
    }
}
