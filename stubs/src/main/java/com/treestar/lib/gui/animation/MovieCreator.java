// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.animation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/** Makes an HTML page that shows frames in turn */
public class MovieCreator {

	private final List<BufferedImage> fFrames;
	private int fFrameDelay = 100;

	public MovieCreator(List<BufferedImage> frames) {
		fFrames = frames;
	}

	public void setFrameDelay(int milliseconds) {
		fFrameDelay = milliseconds;
	}

	/** Writes folder/<folder name>.html, the frames inside it */
	public void output(File folder) throws IOException {
		PrintWriter out = new PrintWriter(new File(folder, folder.getName() + ".html"));
		out.println("<html><body><img id=\"frame\"><script>var frames = [");
		for (BufferedImage frame : fFrames) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(frame, "png", png);
			out.println("\"data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()) + "\",");
		}
		out.println("]; var i = 0; function show() { document.getElementById(\"frame\").src = frames[i]; i = (i + 1) % frames.length; }");
		out.println("show(); setInterval(show, " + fFrameDelay + ");</script></body></html>");
		out.close();
	}
}
