/*
 * Shows a dialog for choosing parameters and t-SNE options, keeps the result in the inherited
 * option map and parameter-name list, and reports whether anything changed since the last prompt.
 * promptForOptions copies the stored options and the encoded current selection into a working map
 * and fills in defaults for missing keys. It records the prior values, then calls
 * getParameterList, which returns the permitted parameters unchanged when headless. Otherwise that
 * method seeds the panel from the remembered selection and options, or on first use from the list
 * given to setParameterList. The data set, population and event-count setters feed the movie file
 * name that is checked when options are restored, so they need to be called before prompting.
 */
package com.fensaza.tsne.ui.utility;

import com.fensaza.tsne.TSneParameters;
import com.fensaza.tsne.ui.dialogs.TSneSelectPanel;
import com.fensaza.utils.FileUtils;
import com.fensaza.utils.TSneML;
import com.treestar.fensaza.engine.utility.ClusterPrompter;
import com.treestar.lib.application.ApplicationInfo;
import com.treestar.lib.core.ParameterID;
import com.treestar.lib.data.AttributeValuePair;
import com.treestar.lib.data.StringUtil;
import com.treestar.lib.dialogs.ListSelectDialog;
import com.treestar.lib.fcs.ParameterUtil;
import com.treestar.lib.xml.SElement;

import java.awt.Component;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Prompter for TSne processing information.
 */

public class TSnePrompter extends ClusterPrompter {
    /**
     * Initial selection for a first prompt; getParameterList reads it only when no earlier
     * selection is encoded, then clears it.
     */
    private List<String> parameterList = new ArrayList<String>();
    /**
     * These three values are read only by setTSneParameters, which builds the movie file name
     * looked up in setMemoizedTSneOptions.
     */
    private int numberOfEvents = 0;
    private String populationName = "";
    private String dataSetName = "";
	/**
	 * Sets dataSetName by the caller
	 * @param dataSetName
	 */
	public void setDataSetName(String dataSetName)
	{
		this.dataSetName = dataSetName;
	}
	/**
	 * Sets number of events by the caller
	 * @param numberOfEvents
	 */
	public void setNumberOfEvents(int numberOfEvents)
	{
		this.numberOfEvents = numberOfEvents;
	}
	/**
	 * Sets parameter list by the caller
	 * @param params List of parameters
	 */
	public void setParameterList(List<String> params)
	{
		// Keeps the caller's list itself, so the clear() in getParameterList also empties the
		// caller's list.
		parameterList = params;
	}
	public TSnePrompter(SElement element)  
	{
		super(element);
	}

	/**
	 * Returns false when the dialog yields no parameters, and true when the selection or any
	 * option value differs from what was stored before this call.
	 */
	public boolean promptForOptions(Component parent, List<String> xmlPermittedParameters, boolean loading) {

		// The encoded selection is put in first, so an entry under the same key already in
		// fOptions replaces it through putAll.
		Map<String, String> tempOptionMap = new HashMap<String, String>();
		String selectedParametersValue = StringUtil.encodeStringArray(fParameterNames);
		tempOptionMap.put(selectedParameters, selectedParametersValue);
		tempOptionMap.putAll(fOptions);
		// execution method from last time (if there was a last time)
		String lastTsneMethod = getOrPutDefault(tempOptionMap, TSneML.TSneMethod, TSneML.BarnesHutTSne);

		// Each getOrPutDefault call both reads the earlier value and writes the default into the
		// map when the key is absent; for example, with no Perplexity entry the map gets "20" and
		// perplexity is 20, so later parses of map values never see null.
		int perplexity = Integer.parseInt(getOrPutDefault(tempOptionMap, TSneML.Perplexity, ""+TSneML.DEFAULT_PERPLEXITY));
		int numIterations = Integer.parseInt(getOrPutDefault(tempOptionMap, TSneML.NumIterations, ""+TSneML.DEFAULT_NUMBER_OF_ITERATIONS));
		int movieIterations = Integer.parseInt(getOrPutDefault(tempOptionMap, TSneML.MovieIterations, ""+TSneML.DEFAULT_MOVIE_ITERATIONS));
		int eta = Integer.parseInt(getOrPutDefault(tempOptionMap, TSneML.Eta, ""+TSneML.DEFAULT_ETA_VALUE));
		boolean timeEnabled = Boolean.parseBoolean(getOrPutDefault(tempOptionMap, TSneML.TimeEnabledValue, ""+TSneML.DEFAULT_TIME_ENABLED_VALUE));
		double bearableTime = Double.parseDouble(getOrPutDefault(tempOptionMap, TSneML.BearableTime, ""+TSneML.DEFAULT_BEARABLE_TIME));
		double theta = Double.parseDouble(getOrPutDefault(tempOptionMap, TSneML.Theta, ""+TSneML.DEFAULT_THETA_VALUE));
		String timeUnit = getOrPutDefault(tempOptionMap, TSneML.TimeUnit, TSneML.TimeInHours);

		boolean movie = Boolean.parseBoolean(getOrPutDefault(tempOptionMap, TSneML.MovieStatus, ""+TSneML.DEFAULT_MOVIE_STATUS));
		boolean movieEnabled = Boolean.parseBoolean(getOrPutDefault(tempOptionMap, TSneML.MovieEnabledValue, ""+TSneML.DEFAULT_MOVIE_STATUS));

		boolean forceRecalcValue = Boolean.parseBoolean(getOrPutDefault(tempOptionMap, TSneML.ForceRecalcValue, ""+TSneML.DEFAULT_DIFFERENT_CONFIGURATION_VALUE));
		String derivedParameterPrefix = getOrPutDefault(tempOptionMap, TSneML.DerivedParameterPrefix, TSneML.DerivedParameterPrefixValue);

		// When loading is true this call writes the panel's option values into tempOptionMap.
		List<String> newSelectedParams = getParameterList(parent, xmlPermittedParameters, tempOptionMap, loading);
		// The encoded selection was only needed by the dialog, so it is removed again
		tempOptionMap.remove(selectedParameters);
		// Returning here leaves fParameterNames and fOptions exactly as they were.
		if (newSelectedParams.isEmpty()) {
			return false;
		}

		fParameterNames.clear();
		for (String fullName : newSelectedParams) {
			fParameterNames.add(ParameterUtil.stripStainName(fullName));
		}

		// Defaults added by getOrPutDefault are stored too, so later prompts find every key
		// present.
		fOptions.clear();
		for (String key : tempOptionMap.keySet()) {
			fOptions.put(key, tempOptionMap.get(key));
		}

		// Compares the values captured before the dialog with the ones now in the map; for
		// example, perplexity 20 before and "30" after gives true. When the panel values are not
		// copied back (headless, or loading false), only the selection can differ.
		boolean shouldTsneExecute = (!selectedParametersValue.equals(StringUtil.encodeStringArray(fParameterNames)))
				|
				(lastTsneMethod != tempOptionMap.get(TSneML.TSneMethod)) | 
				(perplexity != Integer.parseInt(tempOptionMap.get(TSneML.Perplexity))) | 
				(numIterations != Integer.parseInt(tempOptionMap.get(TSneML.NumIterations))) |
				(eta != Double.parseDouble(tempOptionMap.get(TSneML.Eta))) | 
				(bearableTime != Double.parseDouble(tempOptionMap.get(TSneML.BearableTime))) | 
				(!timeUnit.equals(tempOptionMap.get(TSneML.TimeUnit))) | 
				(movieIterations != Integer.parseInt(tempOptionMap.get(TSneML.MovieIterations))) |
				(movieEnabled != Boolean.parseBoolean(tempOptionMap.get(TSneML.MovieEnabledValue))) |
				(movie != Boolean.parseBoolean(tempOptionMap.get(TSneML.MovieStatus))) |
				(timeEnabled != Boolean.parseBoolean(tempOptionMap.get(TSneML.TimeEnabledValue))) |
				(theta != Double.parseDouble(tempOptionMap.get(TSneML.Theta))) |
				(forceRecalcValue != Boolean.parseBoolean(tempOptionMap.get(TSneML.ForceRecalcValue))) | 
				(!derivedParameterPrefix.equals(tempOptionMap.get(TSneML.DerivedParameterPrefix)));

		return shouldTsneExecute;
	}

	/**
	 * Rebuilds name, options and parameter names from XML; each attribute of each child of every
	 * TSne element becomes an option, with a later attribute of the same name overwriting an
	 * earlier one.
	 */
	public void setElement(SElement element) {
		fName = element.getName();
		fOptions = new HashMap<String, String>();
		fParameterNames = new ArrayList<String>();
		for (SElement tSne : element.getChildren(TSneML.TSneClassName)) {
			for (SElement option : tSne.getChildren())
				for (AttributeValuePair av : option.getAttributeList())
					fOptions.put(av.getAttribute(), av.getValue());
		}
		for (SElement param : element.getChildren(TSneML.Parameter)) {
			fParameterNames.add(param.getString(TSneML.NameAttribute));
		}
	}

	/**
	 * A missing key and a key mapped to null are both treated as absent, and the default is
	 * written back so the map is complete afterwards.
	 */
	private String getOrPutDefault(Map<String, String> optionsMap, String key, String defaultValue) {

		String value = defaultValue; 

		if (optionsMap.get(key) == null)  {
			optionsMap.put(key, defaultValue);
		}
		else 	{
			value = optionsMap.get(key);
		}

		return value;
	}


	private List<String> getParameterList(Component parent, List<String> xmlPermittedParameters, Map<String, String> tempOptionMap, boolean loading) {

		// In headless mode no panel is shown, so the permitted list is returned as is and no
		// option is read back.
		if (ApplicationInfo.isHeadless()) 
			return xmlPermittedParameters;

		List<ParameterID> originalParams = convertStringsToIDs(xmlPermittedParameters);
		TSneSelectPanel panel = new TSneSelectPanel(originalParams);

		// promptForOptions always puts this key before calling, so the value is not null here.
		String lastParametersEncoded = tempOptionMap.get(selectedParameters);

		if (lastParametersEncoded.length() != 0) {

			List<String> decodedParams = StringUtil.decodeStringArray(lastParametersEncoded);
			// Short stored names are turned back into full presentation strings so they match the
			// panel's parameter IDs.
			decodedParams = getFullNames(originalParams, decodedParams);
			populateSelectedParameterList(panel, decodedParams);

			// Saved options are restored into the panel only when an earlier selection exists;
			// otherwise the panel keeps its own starting values.
			setMemoizedTSneOptions(panel, tempOptionMap);

		}
		else {	
			populateSelectedParameterList(panel, parameterList);
			// Clearing here means the seed list is used for one prompt only.
			parameterList.clear();
 		} 

		ListSelectDialog dialog = panel.asDialog(parent, null);

		// Size the dialog to three fifths of the screen height
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		DisplayMode mode = device.getDisplayMode();
		int heightOfScreen = mode.getHeight();
		// Example: screen height 1000 and dialog height 400 give target 600, difference 200, so
		// the dialog moves up 190 and widens by 30; a dialog taller than the target gives a
		// negative difference and moves down and narrows instead.
		int targetHeight = 3*heightOfScreen/5;
		int heightDifference = targetHeight - dialog.getHeight();				
		int movetheDialog = 95*(heightDifference)/100;
		int widthadjustment = 15 * (heightDifference) / 100;

		dialog.setBounds(dialog.getX(), dialog.getY() - movetheDialog, 
				dialog.getWidth() + widthadjustment, targetHeight);
		// The Select button starts enabled only when something is already selected.
		if (panel.getTable().getSelectedItems().size() != 0)  
			dialog.setSelectButtonState(true);  

		dialog.setVisible(true);
		// Without loading, the map keeps its earlier option values, so promptForOptions sees no
		// option change.
		if (loading) {
			// Store the values chosen in the panel
			populateSelectedTSneOptions(panel, tempOptionMap);
		}

		// The result is built from the dialog's selected items after setVisible returns.
		return convertIdsToString(dialog.getSelectedItems());

	}

	// Returns the full presentation names of the parameters whose short names are in decodedParams
	private List<String> getFullNames(List<ParameterID> originalParams,	List<String> decodedParams) {
		// For each known parameter the short name is the text before the first " :: ", or the
		// whole string when the separator is absent or at position 0; for example "CD4 :: FITC"
		// matches "CD4". Results follow the order of originalParams, and two entries with the same
		// short name are both added.
		List<String> fullNames = new ArrayList<String>();
		String presentationStringFullName = "";
		String presentationStringName = "";
		int posOfDelimiter = -1;

		for (int index = 0; index < originalParams.size(); index++) {
			presentationStringFullName = originalParams.get(index).getPresentationString();
			presentationStringName = originalParams.get(index).getPresentationString();
			posOfDelimiter = presentationStringFullName.indexOf(TSneML.DoubleColonWithSpaces);
			if (posOfDelimiter > 0) {
				presentationStringName = presentationStringFullName.substring(0, posOfDelimiter);
			}
			if (decodedParams.contains(presentationStringName))
				fullNames.add(presentationStringFullName);
		}

		return fullNames;
	}

	// Copies the options chosen in the panel into the option map
	private void populateSelectedTSneOptions(TSneSelectPanel panel,
			Map<String, String> tempOptionMap) {
		// Every option key is overwritten from the panel, so all of them take part in the change
		// test in promptForOptions.
		tempOptionMap.put(TSneML.DerivedParameterPrefix, panel.getDerivedParamPrefix());
		boolean forceRecalc = panel.getForceRecalcCheckboxValue();
		tempOptionMap.put(TSneML.ForceRecalcValue, ""+forceRecalc);
		int perplexity = panel.getPerplexity();
		tempOptionMap.put(TSneML.Perplexity, ""+perplexity);
		int numIterations = panel.getNumberOfIterations();
		tempOptionMap.put(TSneML.NumIterations, ""+numIterations);
		int eta = panel.getEta();
		tempOptionMap.put(TSneML.Eta, ""+eta);
		double theta = panel.getTheta();
		tempOptionMap.put(TSneML.Theta, ""+theta);

		boolean isTimeEnabled = panel.getTimeEnabledCheckboxValue();
		boolean isMovieEnabled = panel.getMovieCheckboxValue();
		tempOptionMap.put(TSneML.TimeEnabledValue, ""+isTimeEnabled);
		tempOptionMap.put(TSneML.MovieEnabledValue, ""+isMovieEnabled);
		if (isTimeEnabled) {
			double bearableTime = panel.getBearableTime();
			tempOptionMap.put(TSneML.BearableTime, ""+bearableTime);
			tempOptionMap.put(TSneML.TimeUnit, panel.getTimeUnit());
		} else {
			// With time limits off, the stored bearable time becomes Double.MAX_VALUE and the unit
			// "timeInMs", which differ from the defaults 5.0 and Hours, so turning time off counts
			// as a change.
			tempOptionMap.put(TSneML.BearableTime, "" + Double.MAX_VALUE);
			tempOptionMap.put(TSneML.TimeUnit, "timeInMs");	
		}
		int movieIterations = panel.getMovieIteration();
		tempOptionMap.put(TSneML.MovieIterations, ""+movieIterations);
		// MovieStatus always receives the same value as MovieEnabledValue.
		tempOptionMap.put(TSneML.MovieStatus , ""+isMovieEnabled);

		TSneParameters tsneParameters = new TSneParameters();
		tsneParameters.setEta(eta);
		tsneParameters.setPerplexity(perplexity);
		tsneParameters.setMovieIterations(movieIterations);
		tsneParameters.setNumberOfIterations(numIterations);
	}

	// Restores the remembered options into the panel
	private void setMemoizedTSneOptions(TSneSelectPanel panel,
			Map<String, String> tempOptionMap) 
	{
		
		boolean recalcCheckBox = false ;
		// Every key read here was filled in by getOrPutDefault except MoviePath, so these parses
		// get a value.
		boolean timeEnabled = Boolean.parseBoolean(tempOptionMap.get(TSneML.TimeEnabledValue));
		boolean movieEnabled = Boolean.parseBoolean(tempOptionMap.get(TSneML.MovieEnabledValue));
		
		recalcCheckBox = Boolean.parseBoolean(tempOptionMap.get(TSneML.ForceRecalcValue));
		panel.setForceRecalcCheckboxValue(recalcCheckBox);
		String derivedParametersPrefix = tempOptionMap.get(TSneML.DerivedParameterPrefix);
		panel.setDerivedParamPrefix(derivedParametersPrefix);
		String perplexity = tempOptionMap.get(TSneML.Perplexity);
		panel.setPerplexity(perplexity);
		String nIterations = tempOptionMap.get(TSneML.NumIterations);
		panel.setNumberOfIterations(nIterations);
		
		panel.setTimeEnabledCheckboxValue(timeEnabled);
		panel.setMovieCheckboxValue(movieEnabled);

		String eta = tempOptionMap.get(TSneML.Eta);
		panel.setEta(eta);
		String theta = tempOptionMap.get(TSneML.Theta);
		panel.setTheta(theta);

		
		// Bearable time and unit are pushed into the panel only when time limits are on.
		if (timeEnabled)   {
			double bearableTime = Double.parseDouble(tempOptionMap.get(TSneML.BearableTime));
			panel.setBearableTime(bearableTime);
			panel.setTimeUnit(tempOptionMap.get(TSneML.TimeUnit));
		}
		int movieIterations = Integer.parseInt(tempOptionMap.get(TSneML.MovieIterations));
		TSneParameters tsneParams = setTSneParameters(derivedParametersPrefix, perplexity, nIterations, eta, movieIterations, Double.parseDouble(theta));

		String movieFileName = FileUtils.createImagesFileName(tsneParams);            
		// When MoviePath is absent, createImagesFilePath returns an empty string.
		String movieFilePathName = FileUtils.createImagesFilePath(movieFileName, tempOptionMap.get(TSneML.MoviePath));

		File movieFilePathAsFile = new File(movieFilePathName);

		// The movie button is enabled only when the movie option is on and the file exists locally
		// or its path begins with "http".
		if (movieEnabled && (movieFilePathAsFile.exists() || (movieFilePathName.startsWith(TSneML.HTTP_SCHEME)))) {
			panel.setMovieIteration(movieIterations);
			panel.setFileString(movieFilePathName);
			panel.setMovieFileName(movieFileName);
			panel.setMovieButtonEnabled(true);
		}
		else {
			panel.setMovieButtonEnabled(false);
		}

	}
	/**
	 * Parses the string options to numbers and adds the stored event count, data set and
	 * population, so the file name matches one built from the same run settings.
	 */
	private TSneParameters setTSneParameters(String derivedParametersPrefix, String perplexity, String nIterations, String eta, int movieIterations, double theta)
	{
		TSneParameters tsneParams = new TSneParameters();
		tsneParams.setEta(Integer.parseInt(eta));
		tsneParams.setPerplexity(Integer.parseInt(perplexity));
		tsneParams.setMovieIterations(movieIterations);
		tsneParams.setNumberOfIterations(Integer.parseInt(nIterations));
		tsneParams.setNumberOfEvents(this.numberOfEvents);
		tsneParams.setDatasetName(this.dataSetName);
		tsneParams.setPopulationName(this.populationName);
		tsneParams.setTheta(theta);
		tsneParams.setDerivedParametersPrefix(derivedParametersPrefix);
		return tsneParams;
	}
	/**
	 * Loads list into panel
	 * @param panel panel to populate
	 * @param decodedParams list to populate with
	 */
	private void populateSelectedParameterList(TSneSelectPanel panel, List<String> decodedParams) {
		List<ParameterID> lastParams = convertStringsToIDs(decodedParams);
		// The selection is cleared first so that parameters chosen earlier do not stay selected.
		panel.getTable().clearSelection();
		panel.getTable().setSelectedItems(lastParams);
	}


	public void setPopulationName(String popName) {
		this.populationName = popName;

	}

}
