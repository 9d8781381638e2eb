/*
 * Shared strings and numbers for t-SNE: option-map keys, XML names, labels, pieces of file names,
 * and default and limit values. TSnePrompter uses the keys and DEFAULT_ values to fill and compare
 * options, and FileUtils joins the pieces into movie file names.
 */
package com.fensaza.utils;

public interface TSneML {

	String UnderScore = "_";
	String CommaString = ",";
	
	/**
	 * Built from UnderScore, so these read "_X" and "_Y".
	 */
	String BTSne_x = UnderScore + "X";
	String BTSne_y = UnderScore + "Y";
	
	String Colon_Error_Is = ": error is ";
	String Iterations = "Iteration(s) ";
	/**
	 * Default execution method stored under TSneMethod when none is saved.
	 */
	String BarnesHutTSne = "BarnesHut TSne";
	String RegularTSne   = "Regular TSne";
	String TSneMethod  =   "TSneExecutionMethod";
	
	String Perplexity = "Perplexity";
	String NumIterations = "NumberOfIterations";
	String MovieIterations = "MovieIterations";
	
	String BearableTime = "BearableTime";
	String TimeEnabledValue = "TimeEnabledValue";
	String TimeUnit = "TimeUnit";
	String Theta = "Theta";
	
	String ForceRecalcValue = "ForceRecalcValue";
	
	String DerivedParameterPrefix = "DerivedParameterPrefix";
	String DerivedParameterPrefixValue = "tSNE";	
	
	
	String HtmlFileExtension = ".html";
	String HTTP_SCHEME = "http";


	
	String TimeInMinutes = "Minutes";
	String TimeInHours   = "Hours";
	String Seconds = " Seconds";
	/**
	 * Used both as an option key and as a piece of the movie file name, so renaming it changes
	 * both.
	 */
	String Eta = "Eta";
	String Option = "Option";
	String Parameter = "Parameter";
	String MovieEnabledValue = "MovieEnabledValue";
	String MovieStatus = "MovieStatus";
	String TSneMoviePathName = "TSneMoviePathName";
	
	String TSneClassName = "TSne";
	String exportedEvents = "exportedEvents";
	
	String ExternalPopNode = "ExternalPopNode";
	String FcmlQuery = "FcmlQuery";
	String Dataset = "DataSet";
	String Uri = "uri";
	String Algorithm = "algorithm";
	String PopulationName = "populationName";
	String DerivedParameter ="DerivedParameter";
	String NameAttribute = "name";
	String AlgorithmName = "TSne";
	
	String MoviePath =  "MoviePath";
	String EventNumberDP = "EventNumberDP";
	String EventNum = "Event #";
	/**
	 * Separates a parameter's short name from the rest of its presentation string; getFullNames
	 * splits on it.
	 */
	String DoubleColonWithSpaces = " :: ";
	String DoubleQuote           = "\"";
	
	String EmptyString = "";
	String DefaultImagePath = "./";
	String ForwardSlash = "/";
	String Output = "Output";
	// Used in FileUtils
	String UnderscoreMovieUnderscore = "_Movie_";
	/**
	 * Example of the name FileUtils builds from these pieces: data set DS, population P, prefix
	 * tSNE, 500 events, perplexity 20, 5 movie iterations, eta 200, 1000 iterations and theta 0.5
	 * give "/DS_P_tSNE__Movie_Event_500_Perp_20_MIter_5_Eta_200_Iter_1000_Theta_0.5".
	 */
	String UnderscoreIterUnderscore = "_Iter_";
	String EventNumberUnderscore =  "Event_";  
	String UnderscorePerpUnderscore = "_Perp_";
	String UnderscoreMIterUnderscore = "_MIter_";
	
	String OutFileKey = "outFile";
	String FilePathKey = "filePath";
	String MsgNumberOfEventsTSnePrefix = "Events to Process are ";
	
	String MsgNumberOfEventsTSneLimitation = ", TSne cannot process less than ";
	String MsgNumberOfEventsTSnePostfix = " events ";
	
	String MsgInvalidArgumentException = "TSne processing faced Invalid Argument(s)";
	
	
	String CSV_EXTENSION = "csv";
	String CSV_SUFFIX = "." + CSV_EXTENSION;
	String EPA  = "EPA";
	/**
	 * Composes to ".EPA.csv".
	 */
	String EPA_Suffix = "." + EPA + CSV_SUFFIX;
	/**
	 * The default unit paired with this value is TimeInHours.
	 */
	double DEFAULT_BEARABLE_TIME = 5.0;
	double MAXIMUM_BEARABLE_TIME = 1000.0;
	double ACCEPTABLE_CHANGE_IN_ERROR = 0.01;
	int ZERO = 0;
	int ONE = 1;
	int TWO = 2;
	int THREE = 3;
	int FIVE = 5;
	int FIFTEEN = 15;
	int FIFTY   = 50;
	int NINETY_FIVE = 95;
	int HUNDRED = 100;
	int TWO_THOUSAND = 2000;
	int DEFAULT_NUMBER_OF_ITERATIONS = 1000;
	/**
	 * The default perplexity lies within the range set by the minimum and maximum below, 2 to 100.
	 */
	int DEFAULT_PERPLEXITY = 20;
	int MINIMUM_PERPLEXITY = 2;
	int MAXIMUM_PERPLEXITY = 100;
	
	int MINIMUM_MOVIE_ITERATIONS = 1;
	int MAXIMUM_MOVIE_ITERATIONS = 100;
	int DEFAULT_MOVIE_ITERATIONS = 5;
	
	int MINIMUM_NUMBER_OF_ITERATIONS = 300;
	int MAXIMUM_NUMBER_OF_ITERATIONS = 3000;
	int MINIMUM_NUMBER_OF_EVENTS = 300;
	/**
	 * Default for both MovieStatus and MovieEnabledValue.
	 */
	boolean DEFAULT_MOVIE_STATUS = true;
	/**
	 * Default for ForceRecalcValue.
	 */
	boolean DEFAULT_DIFFERENT_CONFIGURATION_VALUE = false;		
	boolean DEBUG_FLAG = false;
	
	// Default value of Time Enabled 	
	boolean DEFAULT_TIME_ENABLED_VALUE = false;
	
	/**
	 * Eta is stored as an integer string; its default of 200 lies within MINIMUM_ETA to
	 * MAXIMUM_ETA, and the theta default of 0.5 lies within 0.2 to 0.8.
	 */
	int DEFAULT_ETA_VALUE = 200;
	double DEFAULT_THETA_VALUE = 0.5;
	int MINIMUM_ETA = 2; 
	int MAXIMUM_ETA = 20000;
		
	double MAXIMUM_THETA = 0.8;
	double MINIMUM_THETA = 0.2;
}
