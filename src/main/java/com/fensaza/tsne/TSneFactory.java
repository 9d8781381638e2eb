/*
 * Maps a method name to a t-SNE implementation: the Barnes-Hut name yields an instance, any other
 * name yields null.
 */
package com.fensaza.tsne;

import com.fensaza.tsne.demo.BarnesHutTSneDemo;
import com.fensaza.tsne.demo.TSneDemoIfc;
import com.fensaza.utils.TSneML;

public class TSneFactory {

	public static TSneDemoIfc getInstance(String algoName) {
		TSneDemoIfc tsneDemoObj = null;
		if (algoName.equals(TSneML.BarnesHutTSne)) {
			tsneDemoObj = new BarnesHutTSneDemo();
		}
		return tsneDemoObj;
	}
}
