package com.fensaza.tsne;

import com.fensaza.tsne.demo.BarnesHutTSneDemo;
import com.fensaza.tsne.demo.TSneDemoIfc;

public class TSneFactory {

	/**
	 * Matches the exact method name string; any other name, including different case, yields null.
	 */
	public static TSneDemoIfc getInstance(String algoName) {
		TSneDemoIfc tsneDemoObj = null;
		if (algoName.equals("BarnesHut TSne")) {
			tsneDemoObj = new BarnesHutTSneDemo();
		}
		return tsneDemoObj;
	}
}
