package com.fensaza.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MatrixUtils {

    /** Does the input file contain a header? If containsHeader is set to true in the simple readeres, we assume a header.
     */
    public static boolean containsHeader = false; 
    /** 
     * Read a matrix using a space as delimiter. Throws IllegalArgumentException on I/O error
	 * @param infile File to read from
	 * @return Matrix of floats
	 */
    public static float[][] simpleRead2DMatrix(File infile)
    {
    	return simpleRead2DMatrix(infile, " ");
    }
    
    /**
     * Returns the first line, or null when the file is empty, blank or unreadable. Read errors are
     * printed, not thrown.
     */
    public static String getHeader(File csvFile) {
    	String header = "";
    	try (BufferedReader br = new BufferedReader(new FileReader(csvFile))) {
			header = br.readLine();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (header == null || header.trim().length() <= 0)
			return null;
		return header;
    }
    
    /** 
     * Read a matrix, providing the  delimiter string for the values. Throws IllegalArgumentException on I/O error
	 * @param infile File to read from
	 * @param delimiter delimiter between values
	 * @return Matrix of floats
	 */
    public static float[][] simpleRead2DMatrix(File infile, String delimiter)
    {
    	List<float[]> sourceList = new ArrayList<float[]>();
    	try (BufferedReader br = new BufferedReader(new FileReader(infile)))
    	{
    		String strLine;
    		
    		if (containsHeader)
    			br.readLine();  

    		/* read each line into its own float vector.
    		 *  Constructing a list of float[] because as we don't have information about
    		 *  the number of vectors and the length of each a priori. Also, need to end up with a float[][]. 
    		 */
    		while ((strLine = br.readLine()) != null && ! strLine.matches("\\s*"))
    		{
    			// The delimiter is passed to split as a regular expression. Empty fields are left
    			// as 0 rather than dropped, so rows keep their split length, and that length can
    			// differ from row to row.
    			String[] argsInString = strLine.trim().split(delimiter);
    			float argsInFloat[] = new float[argsInString.length];
    			for (int idx = 0; idx < argsInString.length; ++idx)
    			{
    				if (argsInString[idx].length() == 0)
    				{
    					continue;
    				}
    				// A token that is not numeric throws NumberFormatException, which is not
    				// wrapped in IllegalArgumentException.
    				argsInFloat[idx] = Float.parseFloat(argsInString[idx].trim());
    			}
    			sourceList.add(argsInFloat);
    		}
    	}
    	catch(IOException e)
    	{
    		throw new IllegalArgumentException(e);
    	}
    	
    	/* construct a float[][] */
    	float[][] sourceAsFloat2D = new float[sourceList.size()][];
    	int idx=0;
    	for(float[] floatArray : sourceList)
    	{
    		sourceAsFloat2D[idx++] = floatArray;
    	}
    	return sourceAsFloat2D;
    }
    
    /** Simply reads lines from a file. Throws IllegalArgumentException on I/O error
	 * @param infile File to read from
	 * @return Trimmed lines of the file
	 */
    public static String[] simpleReadLines(File infile)
    {
    	List<String> result = new ArrayList<String>();
    	try (BufferedReader br = new BufferedReader(new FileReader(infile)))
    	{
    		String strLine;

		// Unlike simpleRead2DMatrix, this ignores containsHeader and keeps blank lines, storing
		// them as empty strings.
		while ((strLine = br.readLine()) != null)
    		{
    			result.add(strLine.trim());
    		}
    	}
    	catch(IOException e)
    	{
    		throw new IllegalArgumentException(e);
    	}
    	/* construct a String[] */
    	String[] asStrings = new String[result.size()];
    	int idx=0;
    	for(String line : result)
    	{
    		asStrings[idx++] = line;
    	}
    	return asStrings;
    }
}
