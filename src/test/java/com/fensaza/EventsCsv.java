/*
 * Writes seeded CSV test events in three groups and checks that a two-column embedding of them
 * keeps the groups apart. write puts row i in group i % 3, and assertGroupsApart regroups the
 * points by that same index, so the embedding must keep rows in input order.
 */
package com.fensaza;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Random;

/** Test data: events in three well-separated groups (row i in group i % 3) */
public class EventsCsv {

	public static void write(File file, String header, int rows) throws IOException {
		// A header naming EventNumberDP gets that column filled with the row index, so it is not
		// counted; a four-column header with it gives 3.
		int dims = header.split(",").length - (header.contains("EventNumberDP") ? 1 : 0);
		Random random = new Random(7);
		PrintWriter out = new PrintWriter(file);
		out.println(header);
		for (int i = 0; i < rows; i++) {
			StringBuilder row = new StringBuilder();
			for (int d = 0; d < dims; d++) {
				// Row i gets about 100 in column i % 3 and Gaussian noise elsewhere: row 4 lands
				// near (0, 100, 0).
				row.append(d == 0 ? "" : ",").append(100 * ((i % 3) == d ? 1 : 0) + (float) random.nextGaussian());
			}
			out.println(header.contains("EventNumberDP") ? row + "," + i : row);
		}
		out.close();
	}

	/** The groups' centres lie more than twice the groups' mean radius apart in X/Y */
	public static void assertGroupsApart(List<double[]> xy) {
		double[][] centre = new double[3][2];
		for (int i = 0; i < xy.size(); i++) {
			// Weighting by 3 / size gives each group's mean only when size is a multiple of 3, as
			// 330 is.
			centre[i % 3][0] += xy.get(i)[0] * 3 / xy.size();
			centre[i % 3][1] += xy.get(i)[1] * 3 / xy.size();
		}
		double radius = 0;
		for (int i = 0; i < xy.size(); i++) {
			radius += distance(xy.get(i), centre[i % 3]) / xy.size();
		}
		// Each centre is compared with the next, wrapping from 2 to 0, so all three pairs are
		// checked.
		for (int g = 0; g < 3; g++) {
			assertTrue(distance(centre[g], centre[(g + 1) % 3]) > 2 * radius);
		}
	}

	private static double distance(double[] a, double[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}
}
