package com.fensaza.tsne.demo;

import com.fensaza.tsne.TSneParameters;
import com.fensaza.tsne.exceptions.InvalidArgumentException;

import java.io.File;

/**
 * Contract for demo runners: one call runs t-SNE on a text file with the given parameters and
 * writes the result to the output file.
 */
public interface TSneDemoIfc {
	public void execute(File textFile, File outputFile, boolean x64, TSneParameters tsneParameters) throws InvalidArgumentException, Exception;
}
