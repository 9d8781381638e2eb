/*
 * Runs the Barnes-Hut t-SNE executor from TSneFactory on generated event files and checks its CSV
 * output, its argument check, its time limit and its movie frames. Each test sets up parameters
 * and then calls run once; run writes the input into a fresh temporary folder, executes, and reads
 * back every output line.
 */
package com.fensaza.barnesHutExecutor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensaza.EventsCsv;
import com.fensaza.tsne.TSneFactory;
import com.fensaza.tsne.TSneParameters;
import com.fensaza.tsne.exceptions.InvalidArgumentException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BarnesHutTSneTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String HEADER = "\"FSC-A\",\"SSC-A\",\"CD3\",\"EventNumberDP\"";

	private TSneParameters parameters() {
		TSneParameters p = new TSneParameters();
		p.setNumberOfIterations(300);
		p.setMovieStatus(false);
		return p;
	}

	private List<String> run(int rows, TSneParameters p) throws Exception {
		// newFile fails on a name that already exists, so run can be called only once per test.
		File in = folder.newFile("in.csv");
		File out = new File(folder.getRoot(), "out.csv");
		EventsCsv.write(in, HEADER, rows);
		TSneFactory.getInstance("BarnesHut TSne").execute(in, out, true, p);
		return Files.readAllLines(out.toPath());
	}

	@Test
	public void groupsComeOutApart() throws Exception {
		List<String> lines = run(330, parameters());
		assertEquals(HEADER + ",tSNE_X,tSNE_Y", lines.get(0));
		assertEquals(331, lines.size());
		List<double[]> xy = new ArrayList<double[]>();
		for (String line : lines.subList(1, lines.size())) {
			String[] v = line.split(",");
			// Three values, then EventNumberDP, then tSNE_X and tSNE_Y.
			assertEquals(6, v.length);
			assertEquals(xy.size(), Integer.parseInt(v[3]));	// EventNumberDP carried through
			xy.add(new double[] { Double.parseDouble(v[4]), Double.parseDouble(v[5]) });
		}
		EventsCsv.assertGroupsApart(xy);
	}

	@Test(expected = InvalidArgumentException.class)
	public void tooFewRowsForPerplexity() throws Exception {
		run(60, parameters());	// 59 < 3 x 20
	}

	@Test
	public void timeLimitStopsEarly() throws Exception {
		TSneParameters p = parameters();
		p.setBearableTimeActivation(true);
		p.setBearableTime(1);
		// The start is set 1000 ms in the past; the test expects the run to stop after one
		// iteration, which the executor writes back into the parameters, while still writing every
		// row.
		p.setTSneStartTime(System.currentTimeMillis() - 1000);
		assertEquals(331, run(330, p).size());
		assertEquals(1, p.getNumberOfIterations());
	}

	@Test
	public void movieFramesNumberedFromOne() throws Exception {
		TSneParameters p = parameters();
		p.setMovieStatus(true);
		// 300 iterations with a frame every 100 should give three frames.
		p.setMovieIterations(100);
		File images = new File(folder.getRoot(), "images");
		p.setImagesPath(images.getPath());
		run(330, p);
		String[] frames = images.list();
		// File.list returns names in no set order, so they are sorted before comparing.
		java.util.Arrays.sort(frames);
		assertArrayEquals(new String[] { "frame_1_.png", "frame_2_.png", "frame_3_.png" }, frames);
		assertTrue(javax.imageio.ImageIO.read(new File(images, frames[0])).getWidth() > 0);
	}
}
