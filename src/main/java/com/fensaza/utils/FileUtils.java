package com.fensaza.utils;

import com.fensaza.tsne.TSneParameters;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
	/**
	 * The flag is always false.
	 */
	private static final boolean gUseShortImageFileName = false;
	public static void delete(File file)  {
		// Children are deleted first, because File.delete does not remove a directory that still
		// has entries.
		if (file.isDirectory()) {
			// listFiles returns null if the directory cannot be listed; then only the delete below is tried.
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					delete(f);
				}
			}

		}
		file.delete();
	}

	public static String createImagesFilePath(TSneParameters tsneParam, String moviePath) {
		return createImagesFilePath(createImagesFileName(tsneParam), moviePath);
	}

	/**
	 * Builds the movie image file name from the dataset name and the TSne settings.
	 * @param tsneParams
	 * @return the file name, starting with a slash
	 */
	public static String createImagesFileName(TSneParameters tsneParams) {
	    // The dataset name is read before the null check further down, so a null tsneParams throws
	    // here rather than returning the empty string.
	    String dataSetName = tsneParams.getDatasetName();

	    // Keep only the part after the last "_~_"
	    int indexOfTilde = dataSetName.lastIndexOf("_~_");
	    // A separator at index 0 is ignored. For "a_~_b.fcs" the result is "b.fcs".
	    if (indexOfTilde > 0) {
	      dataSetName = dataSetName.substring(indexOfTilde + "_~_".length());
	    }

	    // Example with dataset "s", population "p", prefix "tSNE", 1000 events, perplexity 20,
	    // movie iterations 5, eta 200, iterations 1000 and theta 0.5:
	    // "/s_p_tSNE__Movie_Event_1000_Perp_20_MIter_5_Eta_200_Iter_1000_Theta_0.5".
	    return tsneParams != null ? TSneML.ForwardSlash + dataSetName + TSneML.UnderScore +
	            tsneParams.getPopulationName() + TSneML.UnderScore +
	            tsneParams.getDerivedParametersPrefix() + TSneML.UnderScore +
	            TSneML.UnderscoreMovieUnderscore + TSneML.EventNumberUnderscore + tsneParams.getNumberOfEvents() +
	            TSneML.UnderscorePerpUnderscore + tsneParams.getPerplexity() +
	            TSneML.UnderscoreMIterUnderscore + tsneParams.getMovieIterations() + TSneML.UnderScore +
	            TSneML.Eta + TSneML.UnderScore + tsneParams.getEta() +
	            TSneML.UnderscoreIterUnderscore + tsneParams.getNumberOfIterations() + TSneML.UnderScore +
	            TSneML.Theta + TSneML.UnderScore + tsneParams.getTheta() : TSneML.EmptyString;
	}

	public static void saveFile(File file, String contents)
	{
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, false)))
		{
			// The file is opened with append set to false, so existing contents are replaced.
			// Failures are printed and not rethrown.
			bw.write(contents);
		}
		catch(IOException ioException)
		{
			ioException.printStackTrace();
		}
	}

	/**
	 * Returns an empty string when moviePath is null
	 * @param filename
	 * @param moviePath
	 * @return
	 */
	public static String createImagesFilePath(String filename, String moviePath) {
		// The name already begins with "/", so moviePath should not end with one.
		return (moviePath != null ? moviePath + filename : TSneML.EmptyString);
	}

}
