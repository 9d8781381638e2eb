/*
 * Demo runner that builds a new BarnesHutTSne on each call and passes the input file, output file,
 * x64 flag and parameters straight to its runTSne. Any exception goes back to the caller.
 */
package com.fensaza.tsne.demo;

import com.fensaza.barnesHutExecutor.BarnesHutTSne;
import com.fensaza.tsne.TSneParameters;
import com.fensaza.tsne.exceptions.InvalidArgumentException;

import java.io.File;

/**
 * Demo entry point that hands the whole run to BarnesHutTSne.
 */
public class BarnesHutTSneDemo  implements TSneDemoIfc{
	public BarnesHutTSneDemo() {
	}

	@Override
	public void execute(File textFile, File outputFile, boolean x64,
			TSneParameters tsneParameters) throws InvalidArgumentException, Exception {
		BarnesHutTSne barnesHutTSne = new BarnesHutTSne();
		barnesHutTSne.runTSne(textFile, outputFile, x64, tsneParameters);
		
	}

	

}
