// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.fensaza.engine.utility;

import com.treestar.lib.file.FJFileRef;
import com.treestar.lib.file.FJFileRefFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Turns a plug-in's output into the derived parameters of the whole sample */
public class RFlowCalculator {

	/**
	 * Writes outdir/name.EPA.csv: the columns after EventNumberDP, one row per event of the sample
	 * (row i for the event whose EventNumberDP is i; events not in the output get 0).
	 */
	public FJFileRef generateDerivedParameterCSVFile(FJFileRef output, int totalEvents, String name, String outdir)
			throws IOException {
		List<String> lines = Files.readAllLines(output.getLocalFile().toPath());
		List<String> header = Arrays.asList(lines.get(0).replace("\"", "").split(","));
		int eventColumn = header.indexOf("EventNumberDP");
		int columns = header.size() - eventColumn - 1;
		String[] rows = new String[totalEvents];
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split(",");
			int event = (int) Double.parseDouble(values[eventColumn]);
			rows[event] = String.join(",", Arrays.copyOfRange(values, eventColumn + 1, values.length));
		}
		File epaFile = new File(outdir, name + ".EPA.csv");
		PrintWriter out = new PrintWriter(epaFile);
		out.println(String.join(",", header.subList(eventColumn + 1, header.size())));
		for (String row : rows) {
			out.println(row != null ? row : String.join(",", Collections.nCopies(columns, "0")));
		}
		out.close();
		return FJFileRefFactory.make(epaFile.getAbsolutePath());
	}
}
