import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one extension
 */
public class ImageFilter extends FileFilter {
	private String extension;		// extension without the dot, e.g. "png"
	private String description;		// text shown in the chooser
	
	public ImageFilter(String extension, String description){
		this.extension = extension;
		this.description = description;
	}
	
	@Override
	public boolean accept(File f){
		// getExtension returns lowercase or null, so extension must be given in lowercase, and a
		// file without an extension never matches.
		return f.isDirectory() || this.extension.equals(MandelbrotPanel.getExtension(f));
	}
	
	@Override
	public String getDescription(){
		return this.description;
	}
}
