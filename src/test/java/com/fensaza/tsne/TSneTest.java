/*
 * Drives the TSne plug-in through ExampleHost the way the host would, checking prompting, the
 * stored element, results, caching, the movie, the time limit and error messages. Each test starts
 * from a 330-event CSV with no EventNumberDP column. store builds the element a dialog would
 * leave, with options on a nested TSne child and parameter names on the outer element, and hands
 * it to the plug-in. run then invokes it into the temporary folder, and option reads values back
 * from the plug-in's element afterwards.
 */
package com.fensaza.tsne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fensaza.EventsCsv;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.xml.SElement;

import host.ExampleHost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** TSne as the host calls it (headless), the host's part done by the example host */
public class TSneTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The stain suffix is part of the names given to the prompt; the first test expects the
	 * plug-in to keep only the part before it.
	 */
	private static final List<String> NAMES = Arrays.asList("FSC-A", "SSC-A", "FITC-A :: CD3", "PE-A :: CD4");
	private TSne plugin = new TSne();
	private File events;

	@Before
	public void writeEvents() throws IOException {
		events = folder.newFile("events.csv");
		// No EventNumberDP, so all four columns get values; only the first three separate the
		// groups.
		EventsCsv.write(events, String.join(",", NAMES), 330);
	}

	/** The element a dialog would have stored: these options and parameters */
	private void store(List<String> parameters, String... options) {
		SElement element = new SElement("TSne");
		SElement stored = new SElement("TSne");
		element.addContent(stored);
		// Options come as name, value pairs, so an odd count fails on the missing value; each pair
		// becomes its own Option with one attribute.
		for (int i = 0; i < options.length; i += 2) {
			SElement option = new SElement("Option");
			option.setString(options[i], options[i + 1]);
			stored.addContent(option);
		}
		for (String name : parameters) {
			SElement parameter = new SElement("Parameter");
			parameter.setString("name", name);
			element.addContent(parameter);
		}
		plugin.setElement(element);
	}

	private void store(String... options) {
		store(Arrays.asList("FSC-A", "SSC-A", "FITC-A", "PE-A"), options);
	}

	private ExternalAlgorithmResults run() throws IOException {
		return ExampleHost.run(plugin, events, folder.getRoot());
	}

	private String option(String name) {
		// Reads the plug-in's current element, so values it wrote back during a run show up here;
		// the first Option carrying the attribute wins, and null means none has it.
		for (SElement option : plugin.getElement().getChild("TSne").getChildren("Option")) {
			if (option.getAttribute(name) != null) {
				return option.getAttribute(name);
			}
		}
		return null;
	}

	@Test
	public void headlessPromptSelectsEveryParameterAndKeepsThem() {
		assertTrue(plugin.promptForOptions(ExampleHost.query(events, 330, plugin), new ArrayList<String>(NAMES)));
		assertEquals(Arrays.asList("FSC-A", "SSC-A", "FITC-A", "PE-A"), plugin.getParameters());
		assertEquals("20", option("Perplexity"));
		// nothing changed: false
		assertFalse(plugin.promptForOptions(ExampleHost.query(events, 330, plugin), new ArrayList<String>(NAMES)));

		// the host stores the element and hands it back to a new plug-in
		TSne restored = new TSne();
		// A new plug-in given the same element must hold the same parameters and options and must
		// prompt without reporting a change.
		restored.setElement(plugin.getElement());
		assertEquals(plugin.getParameters(), restored.getParameters());
		assertEquals(plugin.getElement().getChild("TSne").getChildren("Option").size(),
				restored.getElement().getChild("TSne").getChildren("Option").size());
		assertFalse(restored.promptForOptions(ExampleHost.query(events, 330, restored), new ArrayList<String>(NAMES)));
	}

	@Test
	public void runGivesXYForEveryEventWithGroupsApart() throws IOException {
		store("NumberOfIterations", "300", "MovieStatus", "false");
		ExternalAlgorithmResults results = run();
		assertNull(results.getErrorMessage());
		List<String> lines = Files.readAllLines(results.getCSVFile().toPath());
		// Only the two embedding columns come back, one row per event after the header.
		assertEquals("tSNE_X,tSNE_Y", lines.get(0));
		assertEquals(331, lines.size());
		List<double[]> xy = new ArrayList<double[]>();
		for (String line : lines.subList(1, lines.size())) {
			String[] v = line.split(",");
			xy.add(new double[] { Double.parseDouble(v[0]), Double.parseDouble(v[1]) });
		}
		EventsCsv.assertGroupsApart(xy);
	}

	@Test
	public void cacheIsReusedUnlessForcedOrParametersDiffer() throws IOException {
		store("NumberOfIterations", "300", "MovieStatus", "false");
		File epa = run().getCSVFile();
		// Overwriting the result marks it: a reused result still reads cached, while a recomputed
		// one has 331 lines.
		Files.write(epa.toPath(), "cached".getBytes());
		assertEquals(epa, run().getCSVFile());
		assertEquals("cached", new String(Files.readAllBytes(epa.toPath())));

		// ForceRecalcValue makes an identical run compute again despite the cached file.
		store("NumberOfIterations", "300", "MovieStatus", "false", "ForceRecalcValue", "true");
		assertEquals(331, Files.readAllLines(run().getCSVFile().toPath()).size());

		Files.write(epa.toPath(), "cached".getBytes());
		// Dropping PE-A changes the parameter set, so the cached result must not be served.
		store(Arrays.asList("FSC-A", "SSC-A", "FITC-A"), "NumberOfIterations", "300", "MovieStatus", "false");
		assertEquals(331, Files.readAllLines(run().getCSVFile().toPath()).size());
	}

	@Test
	public void movieIsMadeAndRecordedInTheNode() throws IOException {
		store("NumberOfIterations", "300", "MovieIterations", "100", "MovieStatus", "true");
		run();
		assertEquals(folder.getRoot().getAbsolutePath(), option("MoviePath"));
		// The folder is named from this run's settings: 330 events, perplexity 20, a frame every
		// 100 iterations and 300 iterations.
		File images = new File(folder.getRoot(), "events.csv_All Events_tSNE__Movie_Event_330_Perp_20_MIter_100_Eta_200_Iter_300_Theta_0.5");
		assertEquals(Arrays.asList(images.getName() + ".html"), Arrays.asList(images.list()));
		String movie = new String(Files.readAllBytes(new File(images, images.getName() + ".html").toPath()));
		assertEquals(4, movie.split("data:image/png").length);	// three frames
	}

	@Test
	public void timeLimitNamesFilesAfterIterationsDone() throws IOException {
		store("NumberOfIterations", "3000", "MovieStatus", "false", "TimeEnabledValue", "true", "BearableTime", "0.001",
				"TimeUnit", " Seconds");
		File epa = run().getCSVFile();
		String iterations = option("NumberOfIterations");
		// With 0.001 seconds allowed, the run stops short and stores the iterations it actually
		// did in NumberOfIterations, and the file name uses that count.
		assertTrue(Integer.parseInt(iterations) < 3000);
		assertTrue(epa.getName().contains("_Iter_" + iterations + "_"));
		assertEquals(331, Files.readAllLines(epa.toPath()).size());

		// no stored iteration count: the files keep the names the run began with
		store("MovieStatus", "false", "TimeEnabledValue", "true", "BearableTime", "0.001", "TimeUnit", " Seconds");
		assertEquals(331, Files.readAllLines(run().getCSVFile().toPath()).size());
	}

	@Test
	public void errorsGiveThePluginsMessages() throws IOException {
		// 299 is below the 300-event minimum, so the prompt refuses and writes its message to a
		// text file in the output folder.
		assertFalse(plugin.promptForOptions(ExampleHost.query(events, 299, plugin), new ArrayList<String>(NAMES)));
		File message = new File(folder.getRoot(), "events.csv_All Events_Event_299.txt");
		assertEquals("Events to Process are 299, TSne cannot process less than 300 events ",
				new String(Files.readAllBytes(message.toPath())));

		// Perplexity 1 is reported as an invalid argument when the run starts.
		store("Perplexity", "1");
		assertEquals("TSne processing faced Invalid Argument(s)", run().getErrorMessage());

		store("NumberOfIterations", "300");
		SElement query = ExampleHost.query(events, 330, plugin);
		// A missing input file gives the same invalid-argument message.
		assertEquals("TSne processing faced Invalid Argument(s)",
				plugin.invokeAlgorithm(query, new File(folder.getRoot(), "missing.csv"), folder.getRoot()).getErrorMessage());

		// the derived parameters cannot be written
		new File(folder.getRoot(), "tSNE_events.csv.export.csv_OutputEvent_330_Perp_20_Eta_200_Iter_300_Theta_0.5.csv.EPA.csv").mkdir();
		// A directory sits at the path where the derived-parameter CSV goes, so writing it fails,
		// and that must come back as an error message.
		assertNotNull(run().getErrorMessage());
	}
}
