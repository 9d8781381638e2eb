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

		TSne plugin = new TSne();
		while (plugin.promptForOptions(query(events, lines.size() - 1, plugin), names(lines))) {
			ExternalAlgorithmResults results = run(plugin, events, outdir);
			System.out.println(results.getErrorMessage() != null ? results.getErrorMessage()
					: "Derived parameters: " + results.getCSVFile());
		}
	}

	private static List<String> names(List<String> lines) {
		return new ArrayList<String>(Arrays.asList(lines.get(0).replace("\"", "").split(",")));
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

	/**
	 * One run: the host hands the plug-in its node back, exports the columns of the chosen
	 * parameters, then EventNumberDP (the row's number from 0), and invokes the plug-in.
	 */
	public static ExternalAlgorithmResults run(TSne plugin, File events, File outdir) throws IOException {
		List<String> lines = Files.readAllLines(events.toPath());
		List<String> names = names(lines);
		SElement query = query(events, lines.size() - 1, plugin);
		plugin.setElement(query.getChild("FcmlQuery").getChild("ExternalPopNode").getChild(plugin.getName()));

		List<Integer> columns = new ArrayList<Integer>();
		List<String> header = new ArrayList<String>();
		for (int c = 0; c < names.size(); c++) {
			if (plugin.getParameters().contains(ParameterUtil.stripStainName(names.get(c)))) {
				columns.add(c);
				header.add(names.get(c));
			}
		}
		header.add("EventNumberDP");
		File export = new File(outdir, events.getName() + ".export.csv");
		PrintWriter out = new PrintWriter(export);
		out.println(String.join(",", header));
		for (int r = 1; r < lines.size(); r++) {
			String[] row = lines.get(r).split(",");
			for (int c : columns) {
				out.print(row[c] + ",");
			}
			out.println(r - 1);
		}
		out.close();
		return plugin.invokeAlgorithm(query, export, outdir);
	}
}
