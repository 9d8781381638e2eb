/*
 * Mutable holder for one t-SNE run's settings, starting from TSneML defaults. TSne.setTSneOptions
 * fills it from the stored options and the run context; TSne then validates it and builds the
 * cache file name from it. The same instance is passed to the algorithm's execute, and TSne
 * compares the iteration count before and after that call to detect a change.
 */
package com.fensaza.tsne;

import com.fensaza.utils.TSneML;

public class TSneParameters {

	private int eta = TSneML.DEFAULT_ETA_VALUE;
	private double theta = TSneML.DEFAULT_THETA_VALUE;
	private int perplexity = TSneML.DEFAULT_PERPLEXITY;
	private String tSneMethod = TSneML.BarnesHutTSne;
	/**
	 * Part of the cache file name; when the count differs after the run, TSne renames the output
	 * files to match.
	 */
	private int numberOfIterations = TSneML.DEFAULT_NUMBER_OF_ITERATIONS;
	/**
	 * TSne always overwrites this with a millisecond value converted from the option's unit.
	 */
	private double bearableTime = TSneML.DEFAULT_BEARABLE_TIME;
	private int movieIterations = TSneML.DEFAULT_MOVIE_ITERATIONS;
	/**
	 * Movie output stays on unless an option turns it off.
	 */
	private boolean movieStatus = true;
	/**
	 * Replaced with the movie images folder when a movie is requested.
	 */
	private String imagesPath = TSneML.DefaultImagePath;
	/**
	 * Set by TSne when a cached output exists but cannot be reused.
	 */
	private boolean isDifferentParamConfiguration = false;
	/**
	 * Overwritten by TSne with the time executeTSNE started.
	 */
	private long tsneStartTime = System.currentTimeMillis();
	/**
	 * Set from the TimeEnabledValue option and read through isBearableTimeActive.
	 */
	private boolean timeEnabledValue = false;
	private String tsneVersion;
	/**
	 * Package-private, unlike the other fields; read through getPopulationName.
	 */
	String popName;
	private String datasetName;
	/**
	 * Exported event count, which is also part of the cache file name.
	 */
	private int numberOfEvents;
	private boolean includeNumEvents = false;
	private boolean forceRecalc = false; // Default value is false
	/**
	 * Forms the start of the output file name.
	 */
	private String derivedParametersPrefix = TSneML.DerivedParameterPrefixValue;
	
	public boolean isForceRecalc() {
		return forceRecalc;
	}

	public void setForceRecalc(boolean forceRecalc) {
		this.forceRecalc = forceRecalc;
	}

	public String getDerivedParametersPrefix() {
		return derivedParametersPrefix;
	}

	public void setDerivedParametersPrefix(String derivedParametersPrefix) {
		this.derivedParametersPrefix = derivedParametersPrefix;
	}

	public boolean isBearableTimeActive() {
		return timeEnabledValue;
	}

	public void setBearableTimeActivation(boolean timeEnabledValue) {
		this.timeEnabledValue = timeEnabledValue;
	}

	public long getTSneStartTime() {
		return tsneStartTime;
	}

	public void setTSneStartTime(long tsneStartTime) {
		this.tsneStartTime = tsneStartTime;
	}

	public String getTSneMethod() {
		return tSneMethod;
	}

	public void setTSneMethod(String tSneMethod) {
		this.tSneMethod = tSneMethod;
	}

	public int getEta() {
		return eta;
	}

	public void setEta(int eta) {
		this.eta = eta;
	}

	public double getTheta() {
		return theta;
	}

	public void setTheta(double theta) {
		this.theta = theta;
	}

	public boolean isDifferentParamConfiguration() {
		return isDifferentParamConfiguration;
	}

	public void setDifferentParamConfiguration(boolean isDifferentParamConfiguration) {
		this.isDifferentParamConfiguration = isDifferentParamConfiguration;
	}

	public boolean isMovieStatus() {
		return movieStatus;
	}

	public void setMovieStatus(boolean movieStatus) {
		this.movieStatus = movieStatus;
	}

	public int getMovieIterations() {
		return movieIterations;
	}

	public void setMovieIterations(int movieIterations) {
		this.movieIterations = movieIterations;
	}

	public String getImagesPath() {
		return imagesPath;
	}

	public void setImagesPath(String imagesPath) {
		this.imagesPath = imagesPath;
	}

	/**
	 * @return the numberOfIterations
	 */
	public int getNumberOfIterations() {
		return numberOfIterations;
	}

	/**
	 * @param numberOfIterations
	 *            the numberOfIterations to set
	 */
	public void setNumberOfIterations(int numberOfIterations) {
		this.numberOfIterations = numberOfIterations;
	}

	/**
	 * @return the perplexity
	 */
	public int getPerplexity() {
		return perplexity;
	}

	/**
	 * @param perplexity
	 *            the perplexity to set
	 */
	public void setPerplexity(int perplexity) {
		this.perplexity = perplexity;
	}

	/**
	 * @return the bearable time
	 */
	public double getBearableTime() {
		return bearableTime;
	}

	/**
	 * @param bearableTime
	 *            the bearable time to set
	 */
	public void setBearableTime(double bearableTime) {
		this.bearableTime = bearableTime;
	}

	public String getTSneVersion() {
		return tsneVersion;
	}

	public void setTSneVersion(String tsneVersion) {
		this.tsneVersion = tsneVersion;
	}

	public void setPopulationName(String populationName) {
		this.popName = populationName;
	}

	public String getPopulationName() {
		return this.popName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public String getDatasetName() {
		return this.datasetName;
	}

	public void setNumberOfEvents(int number) {
		this.numberOfEvents = number;
	}

	public int getNumberOfEvents() {
		return this.numberOfEvents;
	}

	/**
	 * @return the includeNumEvents
	 */
	public boolean isIncludeNumEvents() {
		return includeNumEvents;
	}

	/**
	 * @param includeNumEvents
	 *            the includeNumEvents to set
	 */
	public void setIncludeNumEvents(boolean includeNumEvents) {
		this.includeNumEvents = includeNumEvents;
	}

}
