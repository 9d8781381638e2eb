// Example standing in for the host application, which is not available here: it does the host's part for the t-SNE plug-in.
package host;

import com.fensaza.tsne.TSne;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.fcs.ParameterUtil;
import com.treestar.lib.xml.SElement;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the t-SNE plug-in on an events CSV (a header of parameter names, then one row of numbers
 * per event) as the host would: prompt, export the chosen parameters, run, until a prompt is
 * cancelled or changes nothing.
 * Usage: ExampleHost events.csv outputFolder
 */
public class ExampleHost {

	public static void main(String[] args) throws IOException {
		File events = new File(args[0]);
		File outdir = new File(args[1]);
		outdir.mkdirs();
		List<String> lines = Files.readAllLines(events.toPath());
		List<String> names = Arrays.asList(lines.get(0).replace("\"", "").split(","));
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : lines.subList(1, lines.size())) {
			rows.add(line.split(","));
		}

		TSne plugin = new TSne();
		while (plugin.promptForOptions(query(events, rows.size(), plugin), new ArrayList<String>(names))) {
			// The host keeps the plug-in's element in its node and hands that back to the plug-in
			SElement query = query(events, rows.size(), plugin);
			plugin.setElement(query.getChild("FcmlQuery").getChild("ExternalPopNode").getChild(plugin.getName()));
			File export = export(names, rows, plugin.getParameters(), new File(outdir, events.getName() + ".export.csv"));
			ExternalAlgorithmResults results = plugin.invokeAlgorithm(query, export, outdir);
			System.out.println(results.getErrorMessage() != null ? results.getErrorMessage()
					: "Derived parameters: " + results.getCSVFile());
		}
	}

	/** The query the plug-in reads: the data set, its event count and the plug-in's node */
	public static SElement query(File events, int totalEvents, TSne plugin) {
		SElement dataSet = new SElement("DataSet");
		dataSet.setString("uri", events.getAbsolutePath());
		dataSet.setString("totalEvents", "" + totalEvents);
		SElement node = new SElement("ExternalPopNode");
		node.setString("populationName", "All Events");
		node.setString("exportedEvents", "" + totalEvents);
		node.addContent(plugin.getElement());
		SElement fcmlQuery = new SElement("FcmlQuery");
		fcmlQuery.addContent(dataSet);
		fcmlQuery.addContent(node);
		SElement query = new SElement("Query");
		query.addContent(fcmlQuery);
		return query;
	}

	/** Writes the columns of the chosen parameters, then EventNumberDP (the row's number from 0) */
	public static File export(List<String> names, List<String[]> rows, List<String> parameters, File export)
			throws IOException {
		List<Integer> columns = new ArrayList<Integer>();
		List<String> header = new ArrayList<String>();
		for (int c = 0; c < names.size(); c++) {
			if (parameters.contains(ParameterUtil.stripStainName(names.get(c)))) {
				columns.add(c);
				header.add(names.get(c));
			}
		}
		header.add("EventNumberDP");
		PrintWriter out = new PrintWriter(export);
		out.println(String.join(",", header));
		for (int r = 0; r < rows.size(); r++) {
			for (int c : columns) {
				out.print(rows.get(r)[c] + ",");
			}
			out.println(r);
		}
		out.close();
		return export;
	}
}
