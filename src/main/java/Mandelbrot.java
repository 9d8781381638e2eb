/*
 * Entry point that builds the window on the Swing event thread, creates the fractal and the
 * options panel bound to it, and links them both ways. It then places the fractal, its status
 * label and the options, and packs.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Start the Mandelbrot explorer: the fractal, its status line and the options
 */
public class Mandelbrot {
	public static void main(String[] args){
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				JFrame frame = new JFrame("Mandelbrot Set");
				MandelbrotPanel fractal = new MandelbrotPanel();
				FractalOptionsPanel options = new FractalOptionsPanel(fractal);
				fractal.setOptionsPanel(options);
				
				frame.add(fractal, BorderLayout.CENTER);
				frame.add(fractal.statusLabel, BorderLayout.SOUTH);
				frame.add(options, BorderLayout.EAST);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
