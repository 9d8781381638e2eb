package com.fensaza.tsne.demo;

import com.fensaza.barnesHutExecutor.BarnsHutTSne;
import com.fensaza.tsne.TSneParameters;
import com.fensaza.tsne.exceptions.InvalidArgumentException;

import java.io.File;

/**
 * Demo entry point that hands the whole run to BarnsHutTSne.
 */
public class BarnesHutTSneDemo  implements TSneDemoIfc{
	public BarnesHutTSneDemo() {
	}

	@Override
	public void execute(File textFile, File weights, boolean x64,
			TSneParameters tsneParameters) throws InvalidArgumentException, Exception {
		// A new runner is created on every call, so no state carries over between runs.
		BarnsHutTSne barnsHutTSne = new BarnsHutTSne();
		barnsHutTSne.runTSne(textFile, weights, x64, tsneParameters);
		
	}

	

}
