/*
 * Runs a t-SNE embedding over an exported CSV for one population and hands the host a
 * derived-parameter file built from the result. The selected parameter names and run options live
 * in the instance (fParameters, tsneOptions); promptForOptions or setElement fills them, and
 * getElement serializes them back. executeTSNE copies the options into a fresh TSneParameters and
 * validates them. It then either reuses a cached output and its EPA file, or runs the algorithm,
 * renames the files if the run changed the iteration count, builds the derived parameter,
 * assembles the movie and cuts the output down to its header row. That remaining header is what
 * later calls compare with the current parameters to decide on reuse.
 */
package com.fensaza.tsne;

import com.fensaza.tsne.demo.TSneDemoIfc;
import com.fensaza.tsne.exceptions.InvalidArgumentException;
import com.fensaza.tsne.ui.utility.TSnePrompter;
import com.fensaza.utils.FileUtils;
import com.fensaza.utils.TSneML;
import com.treestar.fensaza.engine.utility.EPluginHelper;
import com.treestar.fensaza.engine.utility.RFlowCalculator;
import com.treestar.lib.PluginHelper;
import com.treestar.lib.application.ApplicationInfo;
import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.core.ExternalPopulationAlgorithmInterface;
import com.treestar.lib.data.AttributeValuePair;
import com.treestar.lib.fcs.ParameterUtil;
import com.treestar.lib.file.FJFileRef;
import com.treestar.lib.file.FJFileRefFactory;
import com.treestar.lib.gui.animation.MovieCreator;
import com.treestar.lib.xml.SElement;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * FensaZa population plugin that runs t-SNE on the exported CSV, caches results under a file name
 * built from the run options, and reuses them when the header still matches the selected
 * parameters.
 */
public class TSne extends SElement implements ExternalPopulationAlgorithmInterface {

	private static final long serialVersionUID = -8886982436527191785L;
	/**
	 * Copied into every TSneParameters by setTSneOptions.
	 */
	private String version = "0.20";
	/**
	 * Names of the selected parameters; replaced wholesale by setElement and compared with the
	 * cached output header in isTSneExecuted.
	 */
	private List<String> fParameters = new ArrayList<String>();
	/**
	 * Element named after this class whose Option children hold the run settings. setTSneOptions
	 * reads it and renameTSneFiles updates it in place, so setElement or promptForOptions must
	 * have set it before executeTSNE runs.
	 */
	private SElement tsneOptions;
	/**
	 * When true, executeTSNE prints the total run time in whole seconds.
	 */
	private boolean debug = false;

	@Override
	public String getName() {
		return TSneML.AlgorithmName;
	}

	@Override
	public SElement getElement() {
		// Builds a wrapper named after this class that holds a copy of tsneOptions (itself named
		// after this class), followed by one Parameter element per name. executeTSNE relies on
		// this double nesting when it looks up the options under the external population node.
		SElement element = new SElement(this.getClass().getSimpleName());
		if (tsneOptions != null) {
			element.addContent(new SElement(tsneOptions));
		}
		for (String p : fParameters) {
			SElement parameter = new SElement(TSneML.Parameter);
			parameter.setString(TSneML.NameAttribute, p);
			element.addContent(parameter);
		}
		return element;
	}

	/**
	 * Accepts either the nested form from getElement or bare Option children. A child named after
	 * this class becomes the options element, otherwise an empty one is created, and any Option
	 * children directly under the given element are appended to it. Parameter names replace the
	 * previous list.
	 */
	@Override
	public void setElement(SElement element) {
		if (element.getChild(this.getClass().getSimpleName()) == null) {
			this.tsneOptions = new SElement(this.getClass().getSimpleName());
		} else {
			this.tsneOptions = element.getChild(this.getClass().getSimpleName());
		}
		this.tsneOptions.addContent(element.getChildren(TSneML.Option));
		this.fParameters.clear();
		for (SElement e : element.getChildren(TSneML.Parameter)) {
			this.fParameters.add(e.getString(TSneML.NameAttribute));
		}
	}

	@Override
	public ExternalAlgorithmResults invokeAlgorithm(SElement fcsFile, File inputFile, File outdir) {
		return executeTSNE(fcsFile, inputFile, outdir);
	}

	/**
	 * Calls on one instance run one at a time. Each failure path returns a result that carries
	 * only an error message; on success the result has the cluster parameter attached.
	 */
	public synchronized ExternalAlgorithmResults executeTSNE(SElement fcsFile, File inputFile, File outdir) {
		ExternalAlgorithmResults algoResults = new ExternalAlgorithmResults();
		// Missing arguments or directories end the call before any file is touched.
		if (fcsFile == null || inputFile == null || !inputFile.exists() || (outdir == null) || !outdir.exists()) {
			algoResults.setErrorMessage(TSneML.MsgInvalidArgumentException);
			return algoResults;
		}
		long startTime = System.currentTimeMillis();
		SElement fcmlQuery = fcsFile.getChild(TSneML.FcmlQuery);
		String popName = fcmlQuery.getChild(TSneML.ExternalPopNode).getAttribute(TSneML.PopulationName);
		String datasetName = fcmlQuery.getChild(TSneML.Dataset).getAttribute(TSneML.Uri);
		String fcsFileName = new File(datasetName).getName();
		int numEvents = Integer.parseInt(fcmlQuery.getChild(TSneML.ExternalPopNode).getAttribute(TSneML.exportedEvents));
		// Below the minimum event count, headless runs write the message to a text file in outdir
		// named from the FCS file name, the population and the event count, while interactive runs
		// return it as the error message.
		if (numEvents < TSneML.MINIMUM_NUMBER_OF_EVENTS) {
			String errMsg = TSneML.MsgNumberOfEventsTSnePrefix + numEvents + TSneML.MsgNumberOfEventsTSneLimitation
					+ TSneML.MINIMUM_NUMBER_OF_EVENTS + TSneML.MsgNumberOfEventsTSnePostfix;
			if (ApplicationInfo.isHeadless()) {
				String fileName = fcsFileName + TSneML.UnderScore + popName + TSneML.UnderScore + TSneML.EventNumberUnderscore + numEvents + ".txt";
				FileUtils.saveFile(new File(outdir, fileName), errMsg);
			} else {
				algoResults.setErrorMessage(errMsg);
			}
			return algoResults;
		}
		TSneParameters tsneParams = new TSneParameters();
		// Validation runs only after every option has been read, so an out-of-range value from any
		// option rejects the run.
		setTSneOptions(tsneParams, startTime, popName, fcsFileName, numEvents);
		if (!verifyTSneInputOptions(tsneParams)) {
			algoResults.setErrorMessage(TSneML.MsgInvalidArgumentException);
			return algoResults;
		}
		// The name starts with the derived parameter prefix and the input name, and
		// createOutputFilePath appends the settings, so a run with different settings gets a
		// different cache file.
		String outputFileName = tsneParams.getDerivedParametersPrefix() + TSneML.UnderScore + inputFile.getName();
		// Kept to detect whether the algorithm changed the iteration count during execute.
		int previousNumberOfIterations = tsneParams.getNumberOfIterations();
		File outputFile = new File(outdir, createOutputFilePath(outputFileName, tsneParams));
		String imagesPath = "";
		// With a movie requested, a MoviePath option pointing at outdir is added once to the
		// options stored in the query, nested twice under the class name to match getElement. The
		// images folder path derived from the parameters is recorded for the run.
		if (tsneParams.isMovieStatus()) {
			SElement option = new SElement(TSneML.Option);
			AttributeValuePair moviePath = new AttributeValuePair(TSneML.MoviePath,
					EPluginHelper.makeHttpRef(outdir.getAbsolutePath()));
			List<AttributeValuePair> av = new ArrayList<AttributeValuePair>();
			av.add(moviePath);
			option.setAttributes(av);
			if (fcmlQuery.getChild(TSneML.ExternalPopNode).getChild(this.getClass().getSimpleName())
					.getChild(this.getClass().getSimpleName()).getChild(TSneML.Option, av) == null) {
				fcmlQuery.getChild(TSneML.ExternalPopNode).getChild(this.getClass().getSimpleName())
						.getChild(this.getClass().getSimpleName()).addContent(option);
			}
			imagesPath = FileUtils.createImagesFilePath(tsneParams, outdir.getAbsolutePath());
			tsneParams.setImagesPath(imagesPath);
		}
		File imagesFilePath = new File(imagesPath);
		String resultantDPName = outputFile.getName();
		File outputEPAFile = createEPAResultFile(outdir, resultantDPName);
		// Reuse needs the output, its EPA file, a header matching the current parameters and, for
		// movies, the images folder. A stale output is deleted only when its EPA file is gone, and
		// the run is flagged as a different parameter configuration. Forced recalculation first
		// removes the output, the EPA file and the images folder.
		if (!tsneParams.isForceRecalc()) {
			if (outputFile.exists()) {
				if (outputEPAFile.exists()
						&& isTSneExecuted(outputFile)
						&& !isCacheBypassed(tsneParams.isMovieStatus(), imagesFilePath)) {
					utilizeTSneOutput(algoResults, outdir, outputFile, fcsFile, resultantDPName, true);
					// The input CSV is no longer needed once the cached result is attached.
					inputFile.delete();
					return algoResults;
				} else {
					if (!outputEPAFile.exists()) {
						outputFile.delete();
					}
					tsneParams.setDifferentParamConfiguration(true);
				}
			}
		} else {
			if (outputFile.exists()) {
				outputFile.delete();
			}
			if (outputEPAFile.exists()) {
				outputEPAFile.delete();
			}
			if (imagesFilePath.exists()) {
				FileUtils.delete(imagesFilePath);
			}
		}
		// TSneFactory maps only the Barnes-Hut name, which is also the TSneParameters default
		// method.
		TSneDemoIfc tsne = TSneFactory.getInstance(tsneParams.getTSneMethod());
		try {
			tsne.execute(inputFile, outputFile, true, tsneParams);
			// If the iteration count changed, the files are renamed to the name the new count
			// produces, and the local references follow the returned map.
			if (previousNumberOfIterations != tsneParams.getNumberOfIterations()) {
				Map<String, File> files = renameTSneFiles(outdir, tsneParams, outputFileName, outputFile, outputEPAFile, imagesFilePath);
				// An empty map means nothing was renamed, so the files keep their names.
				if (!files.isEmpty()) {
					outputFile = files.get(TSneML.OutFileKey);
					imagesFilePath = files.get(TSneML.FilePathKey);
					resultantDPName = outputFile.getName();
					outputEPAFile = createEPAResultFile(outdir, resultantDPName);
				}
			}
			// Order matters here. The derived parameter is built from the full output before
			// persistParameterNames cuts that file down to its header, and the movie is assembled
			// only after the run has written the images.
			utilizeTSneOutput(algoResults, outdir, outputFile, fcsFile, resultantDPName, false);
			processMovieCreation(tsneParams.isMovieStatus(), imagesFilePath);
			persistParameterNames(inputFile, outputFile);
		} catch (InvalidArgumentException ex) {
			// Any failure deletes the input, output and EPA files, so a partial output cannot pass
			// the header check as a cached result on the next call. For other exceptions the error
			// message is the exception's own message.
			algoResults.setErrorMessage(TSneML.MsgInvalidArgumentException);
			handleTSneProcessingException(inputFile, outdir, outputFile, resultantDPName);
			return algoResults;
		} catch (Exception e) {
			handleTSneProcessingException(inputFile, outdir, outputFile, resultantDPName);
			algoResults.setErrorMessage(e.getMessage());
			return algoResults;
		}
		long endTime = System.currentTimeMillis();
		if (debug)
			System.out.println("Total time: " + ((endTime - startTime) / 1000l) + " seconds");
		return algoResults;
	}

	/**
	 * Removes only the files that exist; the images folder is left in place.
	 */
	private void handleTSneProcessingException(File inputFile, File outdir, File outputFile, String resultantDPName) {
		if (inputFile.exists())
			inputFile.delete();
		if (outputFile.exists())
			outputFile.delete();
		File epaFile = createEPAResultFile(outdir, resultantDPName);
		if (epaFile.exists())
			epaFile.delete();
	}
	
	/**
	 * Bounds are inclusive at both ends, and the non-short-circuit & evaluates every check. Movie
	 * iterations are checked only when a movie is requested.
	 */
	private boolean verifyTSneInputOptions(TSneParameters tsneParams) {
		int perplexity = tsneParams.getPerplexity();
		int eta = tsneParams.getEta();
		int numberOfIterations = tsneParams.getNumberOfIterations();
		double theta = tsneParams.getTheta();
		boolean result = ((perplexity >= TSneML.MINIMUM_PERPLEXITY) & (perplexity <= TSneML.MAXIMUM_PERPLEXITY))
				& ((eta >= TSneML.MINIMUM_ETA) & (eta <= TSneML.MAXIMUM_ETA))
				& ((numberOfIterations >= TSneML.MINIMUM_NUMBER_OF_ITERATIONS) & (numberOfIterations <= TSneML.MAXIMUM_NUMBER_OF_ITERATIONS))
				& (!(theta < TSneML.MINIMUM_THETA) & !(theta > TSneML.MAXIMUM_THETA));
		if (tsneParams.isMovieStatus()) 
			result &= ((tsneParams.getMovieIterations() >= TSneML.MINIMUM_MOVIE_ITERATIONS) & (tsneParams.getMovieIterations() <= TSneML.MAXIMUM_MOVIE_ITERATIONS));
		return result;
	}
	
	// The cache is bypassed when a movie is requested but its images folder is missing
	private boolean isCacheBypassed(boolean movieStatus, File imagesPath) {
		boolean isCacheBypassed = false;
		if (movieStatus) {
			if (imagesPath.exists()) { 
				isCacheBypassed = false;
			} else {
				isCacheBypassed = true;
			}
		}
		return isCacheBypassed;		
	}

	/**
	 * Appends the Output marker to the base name, then the event count, perplexity, eta, iteration
	 * count and theta in that order, ending in the CSV suffix. Theta uses Java's double
	 * formatting, so 0.5 is written as "0.5". Null parameters give an empty string.
	 */
	private String createOutputFilePath(String fileName, TSneParameters tsneParams) {
		return tsneParams != null ? fileName + TSneML.UnderScore + TSneML.Output + TSneML.EventNumberUnderscore
				+ tsneParams.getNumberOfEvents() + TSneML.UnderscorePerpUnderscore + tsneParams.getPerplexity()
				+ TSneML.UnderScore + TSneML.Eta + TSneML.UnderScore + tsneParams.getEta() + TSneML.UnderscoreIterUnderscore
				+ tsneParams.getNumberOfIterations() + TSneML.UnderScore + TSneML.Theta + TSneML.UnderScore
				+ tsneParams.getTheta() + TSneML.CSV_SUFFIX : TSneML.EmptyString;
	}
	
	/**
	 * Sets the NumIterations option in tsneOptions to the count the run ended with, so the stored
	 * settings describe the saved result. When the output exists, it moves the output, the EPA
	 * file and the images folder to names built from that count and returns the new output and
	 * folder under OutFileKey and FilePathKey.
	 */
	private synchronized Map<String, File> renameTSneFiles(File outdir, TSneParameters tsneParams, String fileName,
			File outputFile, File outputEPAFile, File imagesFilePath) {
		Map<String, File> outFiles = new HashMap<String, File>();
		for (SElement option : tsneOptions.getChildren(TSneML.Option)) {
			if (option.getAttributeName(0).equals(TSneML.NumIterations)) {
				option.setAttribute(TSneML.NumIterations, tsneParams.getNumberOfIterations() + "");
				if (outputFile.exists()) {
					File newOutputFile = new File(outdir, createOutputFilePath(fileName, tsneParams));
					File newEpaFile = createEPAResultFile(outdir, newOutputFile.getName());
					// The new images folder is based on the output file's parent directory.
					File newImagesFilePath = new File(FileUtils.createImagesFilePath(tsneParams, outputFile.getParent()));
					renameTo(outputFile, newOutputFile);
					renameTo(outputEPAFile, newEpaFile);
					renameTo(imagesFilePath, newImagesFilePath);
					outFiles.put(TSneML.OutFileKey, newOutputFile);
					outFiles.put(TSneML.FilePathKey, newImagesFilePath);
				}
			}
		}
		return outFiles;
	}
	
	// Falls back to copying line by line when a plain rename fails
	private void renameTo(File src, File dst) {
		// An existing destination is left alone and the source is not touched.
		if (dst.exists())
			return;
		boolean flag = src.renameTo(dst);
		// The fallback copy writes each line followed by the platform line separator and deletes
		// the source only after the whole copy succeeds. Read or write errors are printed and
		// leave the source in place.
		if (!flag && src.exists()) {
			BufferedReader rs = null;
			BufferedWriter wr = null;
			try {
				rs = new BufferedReader(new FileReader(src));
				wr = new BufferedWriter(new FileWriter(dst));
				String line;
				while ((line = rs.readLine()) != null) {
					wr.write(line);
					wr.newLine();
				}
				src.delete();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (rs != null)
						rs.close();
					if (wr != null)
						wr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Rewrites the output file so that only its header row remains
	private synchronized void persistParameterNames(File inputFile, File outputFile)
			throws FileNotFoundException, IOException{
		// Only the first row is kept because isTSneExecuted reads nothing else when deciding on
		// reuse; the input CSV is removed in the same step.
		BufferedReader rs = new BufferedReader(new FileReader(outputFile));
		String fileFirstRow = rs.readLine();
		rs.close();
		inputFile.delete();
		outputFile.delete();
		BufferedWriter wr = new BufferedWriter(new FileWriter(outputFile));
		wr.write(fileFirstRow);
		wr.close();
	}
	
	private synchronized void processMovieCreation(boolean movieStatus, File imagesPath)
			throws IOException, FileNotFoundException {
		// Runs only when a movie is requested, its images folder exists and no movie file named
		// after the folder is in it yet.
		if (imagesPath.exists() && movieStatus) {
			File movieFile = new File(imagesPath.getAbsolutePath(), imagesPath.getName() + TSneML.HtmlFileExtension);
			if (!movieFile.exists()) {
				List<BufferedImage> frames = new ArrayList<BufferedImage>();
				Map<Integer, BufferedImage> imgMap = new HashMap<Integer, BufferedImage>();
				File[] files = imagesPath.listFiles();
				for (File file : files) {
					int currentFrame = 0;
					String fileName = file.getName().toLowerCase();
					// The second underscore-separated token of each file name is parsed as its
					// frame number before the extension is checked; only PNG files are read and
					// then deleted.
					String[] fileToken = fileName.split(TSneML.UnderScore);
					currentFrame = fileToken != null ? Integer.parseInt(fileToken[1]) : 0;
					if (fileName.endsWith(".png")) {
						BufferedImage img = ImageIO.read(file);
						imgMap.put(currentFrame, img);
						file.delete();
					}
				}
				if (imgMap.size() > 0) {
					// Frames are taken by number from 1 up to the count of images read, so the
					// images are expected to be numbered 1 to n without gaps; with three images,
					// frames 1, 2 and 3 are added in that order.
					for (int i = 1; i <= imgMap.size(); i++) {
						BufferedImage buffImg = imgMap.get(i);
						frames.add(buffImg);
					}
				}
				MovieCreator movieCreator = new MovieCreator(frames);
				movieCreator.setFrameDelay(300);
				movieCreator.output(imagesPath.getAbsoluteFile());
			}
		}
	}
	
	/**
	 * Each Option is matched by its first attribute name only. Unknown names are ignored, and
	 * settings with no option keep the TSneParameters defaults. The datasetName argument receives
	 * the FCS file name from executeTSNE.
	 */
	private void setTSneOptions(TSneParameters tsneParams, long tsneStartTime, String popName, String datasetName, int numEvents) {
		double bearableTime = TSneML.DEFAULT_BEARABLE_TIME;
		String bearableTimeUnit = TSneML.TimeInHours;
		for (SElement option : tsneOptions.getChildren(TSneML.Option)) {
			if (option.getAttributeName(0).equals(TSneML.Perplexity)) {
				tsneParams.setPerplexity(option.getInt(TSneML.Perplexity));
			} else if (option.getAttributeName(0).equals(TSneML.NumIterations)) {
				tsneParams.setNumberOfIterations(option.getInt(TSneML.NumIterations));
			} else if (option.getAttributeName(0).equals(TSneML.BearableTime)) {
				bearableTime = option.getDouble(TSneML.BearableTime);
			} else if (option.getAttributeName(0).equals(TSneML.Eta)) {
				tsneParams.setEta(option.getInt(TSneML.Eta));
			} else if (option.getAttributeName(0).equals(TSneML.TimeUnit)) {
				bearableTimeUnit = option.getString(TSneML.TimeUnit);
			} else if (option.getAttributeName(0).equals(TSneML.MovieIterations)) {
				tsneParams.setMovieIterations(option.getInt(TSneML.MovieIterations));
			} else if (option.getAttributeName(0).equals(TSneML.MovieStatus)) {
				tsneParams.setMovieStatus(option.getBool(TSneML.MovieStatus));
			} else if (option.getAttributeName(0).equals(TSneML.TimeEnabledValue)) {
				tsneParams.setBearableTimeActivation(option.getBool(TSneML.TimeEnabledValue));
			} else if (option.getAttributeName(0).equals(TSneML.Theta)) {
				tsneParams.setTheta(option.getDouble(TSneML.Theta));
			} else if (option.getAttributeName(0).equals(TSneML.ForceRecalcValue)) {
				tsneParams.setForceRecalc(option.getBool(TSneML.ForceRecalcValue));
			} else if (option.getAttributeName(0).equals(TSneML.DerivedParameterPrefix)) {
				tsneParams.setDerivedParametersPrefix(option.getString(TSneML.DerivedParameterPrefix));
			}
		}
		tsneParams.setTSneStartTime(tsneStartTime);
		tsneParams.setPopulationName(popName);
		tsneParams.setDatasetName(datasetName);
		tsneParams.setNumberOfEvents(numEvents);
		// The bearable time unit defaults to hours when no TimeUnit option is present, and the
		// value is stored after conversion to milliseconds.
		bearableTime = setBearableTime(bearableTime, bearableTimeUnit);
		tsneParams.setBearableTime(bearableTime);
		tsneParams.setTSneVersion(version);
	}

	/**
	 * Compares the output header, with quotes removed and split on commas, against the selected
	 * parameters plus the event number column. The header may have 0 to 2 more columns than that
	 * list. Until every name is matched, each column must be a listed name, or must split on the
	 * trimmed DoubleColonWithSpaces separator with a listed name as its first part; any other
	 * column rejects the file. A header exactly one column longer than the parameters is also
	 * rejected. Example: parameters A and B, header A, B, event number column, X, Y gives 5 - 3 =
	 * 2, all names match, and 5 - 2 = 3, so the output is reused.
	 */
	private boolean isTSneExecuted(File tsneOutputFile) {
		boolean isTSneExecuted = false;
		try {
			BufferedReader rs = new BufferedReader(new FileReader(tsneOutputFile));
			String tsneFileFirstRow = rs.readLine();
			rs.close();
			String[] colNames = tsneFileFirstRow.replaceAll(TSneML.DoubleQuote, TSneML.EmptyString).trim().split(TSneML.CommaString);
			List<String> paramList = new ArrayList<String>(getParameters());
			if (paramList.size() != 0) {
				paramList.add(TSneML.EventNumberDP); // derived event number parameter is not in the parameter list
				boolean inRange = (colNames.length - paramList.size()) >= 0
						&& (colNames.length - paramList.size()) <= 2;
				if (inRange) {
					for (String colName : colNames) {
						if (paramList.size() == 0)
							break;
						if (paramList.contains(colName)) {
							isTSneExecuted = true;
							paramList.remove(colName);
						} else if (colName.contains(TSneML.DoubleColonWithSpaces.trim())) {
							String[] parameters = colName.split(TSneML.DoubleColonWithSpaces.trim());
							if (paramList.contains(parameters[0].replace(TSneML.DoubleQuote, TSneML.EmptyString).trim())) {
								isTSneExecuted = true;
								paramList.remove(parameters[0].replace(TSneML.DoubleQuote, TSneML.EmptyString).trim());
							} else {
								isTSneExecuted = false;
								break;
							}
						} else {
							isTSneExecuted = false;
							break;
						}
					}
				} else {
					isTSneExecuted = false;
				}
				if (isTSneExecuted && ((colNames.length - getParameters().size()) == 1))
					isTSneExecuted = false;
			} else {
				isTSneExecuted = false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return isTSneExecuted;
	}

	/**
	 * With fromEpa, the existing EPA file beside the output is attached. Otherwise RFlowCalculator
	 * builds a new derived-parameter CSV from the output, using the FCS file's total event count.
	 * An IOException is recorded as the result's error message instead of being thrown.
	 */
	private void utilizeTSneOutput(ExternalAlgorithmResults algoResults, File outdir, File outputFile, SElement fcsFile,
			String resultantDPName, boolean fromEpa) {
		FJFileRef outputFileRef = null;
		try {
			outputFileRef = FJFileRefFactory.make(outputFile.getAbsolutePath());
			FJFileRef epaFile = null;
			if (fromEpa) {
				epaFile = FJFileRefFactory.make(createEPAResultFile(outdir, resultantDPName).getAbsolutePath());
			} else {
				epaFile = new RFlowCalculator().generateDerivedParameterCSVFile(outputFileRef,
						PluginHelper.getNumTotalEvents(fcsFile), resultantDPName, outdir.getAbsolutePath());
			}
			PluginHelper.createClusterParameter(algoResults, "plugin", epaFile.getLocalFile());
		} catch (IOException ex) {
			ex.printStackTrace();
			algoResults.setErrorMessage(ex.getMessage());
		}
	}

	/**
	 * Same directory, with the output file name followed by the EPA suffix.
	 */
	private File createEPAResultFile(File outdir, String fileName) {
		return new File(outdir, fileName + TSneML.EPA_Suffix);
	}

	/**
	 * Converts the value to milliseconds: 2 hours gives 2 × 1000 × 60 × 60 = 7,200,000. An
	 * unrecognised unit leaves the value unchanged.
	 */
	private double setBearableTime(double bearableTimeValue, String bearableTimeUnit) {
		double bearableTime = bearableTimeValue;
		if (bearableTimeUnit.equals(TSneML.Seconds)) {
			bearableTime = bearableTimeValue * 1000l;
		} else if (bearableTimeUnit.equals(TSneML.TimeInMinutes)) {
			bearableTime = bearableTimeValue * 1000l * 60;
		} else if (bearableTimeUnit.equals(TSneML.TimeInHours)) {
			bearableTime = bearableTimeValue * 1000l * 60 * 60;
		}
		return bearableTime;
	}

	@Override
	public List<String> getParameters() {
		return fParameters;
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	/**
	 * Removes the dataset's derived parameters and the event number parameter from the caller's
	 * own paramNames list, then filters the rest into the list the prompter shows. The
	 * minimum-event check mirrors executeTSNE, but headless runs write the message next to the
	 * dataset file and interactive runs show a warning dialog. The options are stored through
	 * setElement only when the prompt is confirmed.
	 */
	@Override
	public boolean promptForOptions(SElement fcsFiles, List<String> paramNames) {
		SElement element = getElement();
		TSnePrompter prompter = new TSnePrompter(element);
		SElement fcmlElement = fcsFiles.getChild(TSneML.FcmlQuery);
		if ((paramNames != null) && (paramNames.size() > 0)) {
			for (SElement param : fcmlElement.getChild(TSneML.Dataset).getChildren(TSneML.DerivedParameter)) {
				paramNames.remove(param.getAttribute(TSneML.NameAttribute).trim());
			}
			paramNames.remove(TSneML.EventNum);
		}

		ArrayList<String> paramL = new ArrayList<String>();
		ParameterUtil.getFilteredParameterNames(fcsFiles, paramNames, paramL);
		String noOfExportedEvents = fcmlElement.getChild(TSneML.ExternalPopNode).getAttribute(TSneML.exportedEvents);
		String popName = fcmlElement.getChild(TSneML.ExternalPopNode).getAttribute(TSneML.PopulationName);
		String datasetName = fcmlElement.getChild(TSneML.Dataset).getAttribute(TSneML.Uri);
		String fcsFileName = new File(datasetName).getName();
		String path = new File(datasetName).getParent();
		int numEvents = Integer.parseInt(noOfExportedEvents);
		if (numEvents < TSneML.MINIMUM_NUMBER_OF_EVENTS) {
			String errMsg = TSneML.MsgNumberOfEventsTSnePrefix + numEvents + TSneML.MsgNumberOfEventsTSneLimitation
					+ TSneML.MINIMUM_NUMBER_OF_EVENTS + TSneML.MsgNumberOfEventsTSnePostfix;
			if (ApplicationInfo.isHeadless()) {
				String fileName = fcsFileName + TSneML.UnderScore + popName + TSneML.UnderScore + TSneML.EventNumberUnderscore + numEvents + ".txt";
				FileUtils.saveFile(new File(path, fileName), errMsg);
			} else {
				JOptionPane.showMessageDialog(null, errMsg, "Invalid Number of Events", JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		prompter.setParameterList(paramL);
		prompter.setNumberOfEvents(numEvents);
		prompter.setPopulationName(popName);
		prompter.setDataSetName(fcsFileName);
		boolean result = prompter.promptForOptions(null, paramNames, true);
		if (!result)
			return false;
		setElement(prompter.getElement());
		return true;
	}

	@Override
	public ExportFileTypes useExportFileType() {
		return ExportFileTypes.CSV_CHANNEL;
	}

	public String getVersion() {
		return version;
	}

}
