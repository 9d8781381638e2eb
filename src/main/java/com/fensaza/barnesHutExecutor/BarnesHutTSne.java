/*
 * Reads a CSV export, embeds its rows in two dimensions with Barnes-Hut t-SNE, and writes the
 * input back with two derived columns appended. runTSne packs every column except the event-number
 * column into a row-major array and calls run. run normalises the data, builds sparse input
 * similarities from nearest neighbours found with a VpTree, then runs gradient descent in which
 * computeGradient adds attraction along those sparse entries to repulsion from a QuadTree. One
 * seeded Random feeds both the starting layout and the tree's vantage picks. tsneParameters
 * supplies the settings and gets the iteration count back when the time limit ends the run early.
 */
package com.fensaza.barnesHutExecutor;

import com.fensaza.tsne.TSneParameters;
import com.fensaza.tsne.exceptions.InvalidArgumentException;
import com.fensaza.utils.MatrixUtils;
import com.fensaza.utils.TSneML;
import com.fensaza.utils.UtilityVariablesIfc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Barnes-Hut t-SNE to two dimensions on the host's CSV export. Every column but EventNumberDP is a
 * dimension; the output is the input with the X and Y of each row appended.
 */
public class BarnesHutTSne implements UtilityVariablesIfc {

	/**
	 * Output dimension; y, dY, uY and gains hold n × 2 values, with point i at 2i and 2i + 1.
	 */
	private static final int NO_DIMS = 2;
	/**
	 * At iteration 250 the exaggeration of P is undone and momentum rises from .5 to .8 in the
	 * same step.
	 */
	private static final int STOP_LYING_ITER = 250;
	private static final int MOM_SWITCH_ITER = 250;
	private static final double EXAGGERATION = 12;
	private static final int MOVIE_FRAME_SIZE = 400;
	private Random random = new Random(1);
	private boolean debug = false;

	/**
	 * x64 chose a native build once; this run ignores it. When the time limit stops the run early,
	 * tsneParameters gets the number of iterations done.
	 */
	public void runTSne(File textFile, File outputFile, boolean x64, TSneParameters tsneParameters)
			throws InvalidArgumentException, IOException {
		// A null header means the file has no lines, so there is nothing to embed.
		String header = MatrixUtils.getHeader(textFile);
		if (header == null) {
			throw new InvalidArgumentException("No data in " + textFile);
		}
		String[] columns = header.split(TSneML.CommaString);
		// Stays -1 when no column matches, and then every column is a dimension; if several match,
		// the last one wins.
		int eventColumn = -1;
		for (int c = 0; c < columns.length; c++) {
			if (columns[c].replace(TSneML.DoubleQuote, TSneML.EmptyString).trim().equals(TSneML.EventNumberDP)) {
				eventColumn = c;
			}
		}
		MatrixUtils.containsHeader = true;
		float[][] rows = MatrixUtils.simpleRead2DMatrix(textFile, TSneML.CommaString);
		int n = rows.length;
		// For example, 5 columns including EventNumberDP give 4 dimensions.
		int dims = columns.length - (eventColumn < 0 ? 0 : 1);
		int perplexity = tsneParameters.getPerplexity();
		// Each row needs 3 × perplexity neighbours other than itself, so perplexity 30 needs at
		// least 91 rows.
		if (n == 0 || dims < 2 || n - 1 < 3 * perplexity) {
			throw new InvalidArgumentException(n + " rows of " + dims + " dimensions are too few for perplexity " + perplexity);
		}
		// Row-major layout: row i, dimension d is at i × dims + d. d advances only on kept
		// columns, so the event column leaves no gap.
		double[] data = new double[n * dims];
		for (int i = 0; i < n; i++) {
			for (int c = 0, d = 0; c < columns.length; c++) {
				if (c != eventColumn) {
					data[i * dims + d++] = rows[i][c];
				}
			}
		}
		double[] embedding = run(data, n, dims, tsneParameters);

		// lines[0] is the header, so data row i is lines[i + 1], written unchanged with its x and
		// y appended.
		String[] lines = MatrixUtils.simpleReadLines(textFile);
		String prefix = tsneParameters.getDerivedParametersPrefix();
		BufferedWriter wr = new BufferedWriter(new FileWriter(outputFile));
		wr.write(header + TSneML.CommaString + prefix + TSneML.BTSne_x + TSneML.CommaString + prefix + TSneML.BTSne_y);
		wr.newLine();
		for (int i = 0; i < n; i++) {
			wr.write(lines[i + 1] + TSneML.CommaString + embedding[NO_DIMS * i] + TSneML.CommaString + embedding[NO_DIMS * i + 1]);
			wr.newLine();
		}
		wr.close();
	}

	/**
	 * Normalises data in place, builds the sparse P, takes up to getNumberOfIterations descent
	 * steps and returns y.
	 */
	private double[] run(double[] data, int n, int dims, TSneParameters tsneParameters) throws IOException {
		// Used only for the debug timing; the time limit measures from getTSneStartTime instead.
		long start = System.currentTimeMillis();
		double theta = tsneParameters.getTheta();
		int eta = tsneParameters.getEta();
		int iterations = tsneParameters.getNumberOfIterations();

		// Zero-mean the data and scale it into [-1, 1]
		zeroMean(data, n, dims);
		// The largest absolute value after centring becomes the divisor; centred values -4 and 2,
		// for example, become -1 and 0.5.
		double max = 0;
		for (double value : data) {
			max = Math.max(max, Math.abs(value));
		}
		for (int i = 0; i < data.length; i++) {
			data[i] /= max;
		}

		// Input similarities over 3 x perplexity nearest neighbours, symmetrised and normalised
		int[][] cols = new int[n][];
		double[][] vals = new double[n][];
		computeGaussianPerplexity(data, n, dims, tsneParameters.getPerplexity(), cols, vals);
		symmetrize(cols, vals, n);
		// Early exaggeration: P is multiplied by 12 until STOP_LYING_ITER divides it back.
		scale(vals, EXAGGERATION);

		double[] y = new double[n * NO_DIMS];
		double[] dY = new double[n * NO_DIMS];
		double[] uY = new double[n * NO_DIMS];
		double[] gains = new double[n * NO_DIMS];
		for (int i = 0; i < y.length; i++) {
			// Points start in a small Gaussian cloud around the origin, with standard deviation
			// 1e-4.
			y[i] = random.nextGaussian() * .0001;
			gains[i] = 1;
		}
		double momentum = .5;
		int frame = 0;
		for (int iter = 0; iter < iterations; iter++) {
			computeGradient(cols, vals, y, n, theta, dY);
			for (int i = 0; i < y.length; i++) {
				// Because uY points against the gradient, differing signs mean the step keeps its
				// direction, and the gain grows by .2; otherwise it shrinks by a factor of .8,
				// never below .01. A gain of 1 becomes 1.2 or 0.8.
				gains[i] = (Math.signum(dY[i]) != Math.signum(uY[i])) ? gains[i] + .2 : gains[i] * .8;
				gains[i] = Math.max(gains[i], .01);
				// Momentum step: the update keeps a fraction of the previous one and moves against
				// the scaled gradient.
				uY[i] = momentum * uY[i] - eta * gains[i] * dY[i];
				y[i] += uY[i];
			}
			// Recentring leaves every pairwise difference unchanged, so forces and error are
			// unaffected while the layout stays at the origin.
			zeroMean(y, n, NO_DIMS);
			if (iter == STOP_LYING_ITER) {
				scale(vals, 1 / EXAGGERATION);
			}
			if (iter == MOM_SWITCH_ITER) {
				momentum = .8;
			}
			// Prints every 50 iterations from 50 on, and once at the last iteration.
			if ((iter > 0 && iter % 50 == 0) || iter == iterations - 1) {
				System.out.println(TSneML.Iterations + iter + TSneML.Colon_Error_Is + evaluateError(cols, vals, y, n, theta));
			}
			// With getMovieIterations 10, frames follow iterations 10, 20 and so on, numbered from
			// 1.
			if (tsneParameters.isMovieStatus() && (iter + 1) % tsneParameters.getMovieIterations() == 0) {
				writeFrame(y, n, new File(tsneParameters.getImagesPath()), ++frame);
			}
			if (tsneParameters.isBearableTimeActive()
					&& System.currentTimeMillis() - tsneParameters.getTSneStartTime() > tsneParameters.getBearableTime()) {
				// iter + 1 is the number of steps done, and the current y is returned.
				tsneParameters.setNumberOfIterations(iter + 1);
				break;
			}
		}
		if (debug)
			System.out.println("Fitting took " + (System.currentTimeMillis() - start) / CLOCKS_PER_SEC + " seconds");
		return y;
	}

	/**
	 * Subtracts each column's mean over the n rows of the row-major array.
	 */
	private void zeroMean(double[] data, int n, int dims) {
		for (int d = 0; d < dims; d++) {
			double mean = 0;
			for (int i = 0; i < n; i++) {
				mean += data[i * dims + d];
			}
			mean /= n;
			for (int i = 0; i < n; i++) {
				data[i * dims + d] -= mean;
			}
		}
	}

	/**
	 * Multiplies every stored value in place; rows may differ in length.
	 */
	private void scale(double[][] vals, double factor) {
		for (double[] row : vals) {
			for (int k = 0; k < row.length; k++) {
				row[k] *= factor;
			}
		}
	}

	/**
	 * Row i of cols and vals gets the 3 x perplexity nearest neighbours of i and their conditional
	 * probabilities, each point's Gaussian bandwidth found by binary search to the perplexity.
	 */
	private void computeGaussianPerplexity(double[] data, int n, int dims, double perplexity, int[][] cols, double[][] vals) {
		// k = 3 × perplexity, truncated; perplexity 30 gives 90. The search asks for k + 1 because
		// the point is usually its own nearest.
		int k = (int) (3 * perplexity);
		VpTree tree = new VpTree(data, n, dims, random);
		int[] indices = new int[k + 1];
		double[] distances = new double[k + 1];
		for (int i = 0; i < n; i++) {
			tree.search(i, k + 1, indices, distances);
			cols[i] = new int[k];
			double[] squared = new double[k];
			// The point itself is skipped; m < k stops at k entries when the point is not among
			// the results, as can happen when duplicates lie at distance 0.
			for (int j = 0, m = 0; j <= k && m < k; j++) {
				if (indices[j] != i) {
					cols[i][m] = indices[j];
					squared[m++] = distances[j] * distances[j];
				}
			}
			// Bisection on beta: both bounds start open at ±DBL_MAX, so beta doubles or halves
			// until the entropy crosses the target, then halves the interval.
			double beta = 1;
			double minBeta = -DBL_MAX;
			double maxBeta = DBL_MAX;
			double logPerplexity = Math.log(perplexity);
			double[] p = new double[k];
			double sumP = 0;
			// At most 200 steps; if the 1e-5 tolerance is never met, the last beta stands.
			for (int iter = 0; iter < 200; iter++) {
				// Starting at DBL_MIN keeps the divisor above zero even when every exp underflows.
				sumP = DBL_MIN;
				double entropy = 0;
				for (int m = 0; m < k; m++) {
					p[m] = Math.exp(-beta * squared[m]);
					sumP += p[m];
					entropy += beta * squared[m] * p[m];
				}
				// Entropy in nats of the normalised row, compared with ln(perplexity).
				entropy = entropy / sumP + Math.log(sumP);
				double diff = entropy - logPerplexity;
				if (Math.abs(diff) < 1e-5) {
					break;
				}
				// Entropy too high means the row is too flat, so beta, which narrows the Gaussian,
				// goes up.
				if (diff > 0) {
					minBeta = beta;
					beta = (maxBeta == DBL_MAX) ? beta * 2 : (beta + maxBeta) / 2;
				} else {
					maxBeta = beta;
					beta = (minBeta == -DBL_MAX) ? beta / 2 : (beta + minBeta) / 2;
				}
			}
			for (int m = 0; m < k; m++) {
				p[m] /= sumP;
			}
			// Each row of conditional probabilities sums to 1.
			vals[i] = p;
		}
	}

	/**
	 * Linear scan; returns -1 when value is absent.
	 */
	private static int indexOf(int[] row, int value) {
		for (int k = 0; k < row.length; k++) {
			if (row[k] == value) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * Replaces the rows by P + P transposed, normalised to sum to 1.
	 */
	private void symmetrize(int[][] cols, double[][] vals, int n) {
		// Each entry counts toward its own row, and also toward row j when j does not list i back.
		// A pair listed both ways is counted once in each row through that row's own loop.
		int[] counts = new int[n];
		for (int i = 0; i < n; i++) {
			for (int j : cols[i]) {
				counts[i]++;
				if (indexOf(cols[j], i) < 0) {
					counts[j]++;
				}
			}
		}
		int[][] symCols = new int[n][];
		double[][] symVals = new double[n][];
		for (int i = 0; i < n; i++) {
			symCols[i] = new int[counts[i]];
			symVals[i] = new double[counts[i]];
		}
		int[] filled = new int[n];
		double sum = 0;
		for (int i = 0; i < n; i++) {
			for (int k = 0; k < cols[i].length; k++) {
				int j = cols[i][k];
				int back = indexOf(cols[j], i);
				// A pair that is in both rows is added once, from the lower row
				if (back < 0 || i < j) {
					// Both rows get p_ij + p_ji and the sum grows by twice that. For example, .2
					// and .1 give .3 in each row and .6 in the sum, so the final scale makes all
					// entries total 1.
					double value = vals[i][k] + (back < 0 ? 0 : vals[j][back]);
					symCols[i][filled[i]] = j;
					symVals[i][filled[i]++] = value;
					symCols[j][filled[j]] = i;
					symVals[j][filled[j]++] = value;
					sum += 2 * value;
				}
			}
		}
		for (int i = 0; i < n; i++) {
			cols[i] = symCols[i];
			vals[i] = symVals[i];
		}
		scale(vals, 1 / sum);
	}

	/**
	 * Adds the repulsive forces on all points to forces and returns their normalisation sum.
	 */
	private double computeNonEdgeForces(double[] y, int n, double theta, double[] forces) {
		// The tree is rebuilt from the current y on every call.
		QuadTree tree = QuadTree.build(y, n);
		double sumQ = 0;
		for (int i = 0; i < n; i++) {
			sumQ += tree.computeNonEdgeForces(i, theta, forces);
		}
		return sumQ;
	}

	/**
	 * Attractive forces from the sparse P, repulsive forces from the quadtree.
	 */
	private void computeGradient(int[][] cols, double[][] vals, double[] y, int n, double theta, double[] dY) {
		// A fresh zeroed array, since the tree adds into it.
		double[] negF = new double[n * NO_DIMS];
		double sumQ = computeNonEdgeForces(y, n, theta, negF);
		for (int i = 0; i < n; i++) {
			double posX = 0, posY = 0;
			for (int k = 0; k < cols[i].length; k++) {
				int j = cols[i][k];
				double dx = y[NO_DIMS * i] - y[NO_DIMS * j];
				double dy = y[NO_DIMS * i + 1] - y[NO_DIMS * j + 1];
				// Attractive weight p_ij / (1 + d²) for the edge i–j.
				double q = vals[i][k] / (1 + dx * dx + dy * dy);
				posX += q * dx;
				posY += q * dy;
			}
			// Attraction minus repulsion, the latter normalised by sumQ.
			dY[NO_DIMS * i] = posX - negF[NO_DIMS * i] / sumQ;
			dY[NO_DIMS * i + 1] = posY - negF[NO_DIMS * i + 1] / sumQ;
		}
	}

	/**
	 * The Kullback-Leibler divergence of Q from P, Q approximated by the quadtree.
	 */
	private double evaluateError(int[][] cols, double[][] vals, double[] y, int n, double theta) {
		// Only sumQ is needed here, so the forces go into a throwaway array.
		double sumQ = computeNonEdgeForces(y, n, theta, new double[n * NO_DIMS]);
		double error = 0;
		for (int i = 0; i < n; i++) {
			for (int k = 0; k < cols[i].length; k++) {
				int j = cols[i][k];
				double dx = y[NO_DIMS * i] - y[NO_DIMS * j];
				double dy = y[NO_DIMS * i + 1] - y[NO_DIMS * j + 1];
				double q = 1 / (1 + dx * dx + dy * dy) / sumQ;
				// MINIMUM_FLOAT_VALUE keeps both the ratio and the log finite when an entry is 0.
				error += vals[i][k] * Math.log((vals[i][k] + MINIMUM_FLOAT_VALUE) / (q + MINIMUM_FLOAT_VALUE));
			}
		}
		return error;
	}

	/**
	 * Writes frame_<frame>_.png into folder: the embedding scaled to fill the picture.
	 */
	private void writeFrame(double[] y, int n, File folder, int frame) throws IOException {
		// Creates the folder, and any missing parents, before the first frame is written.
		folder.mkdirs();
		double minX = DBL_MAX, maxX = -DBL_MAX, minY = DBL_MAX, maxY = -DBL_MAX;
		for (int i = 0; i < n; i++) {
			minX = Math.min(minX, y[NO_DIMS * i]);
			maxX = Math.max(maxX, y[NO_DIMS * i]);
			minY = Math.min(minY, y[NO_DIMS * i + 1]);
			maxY = Math.max(maxY, y[NO_DIMS * i + 1]);
		}
		int size = MOVIE_FRAME_SIZE;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size, size);
		g.setColor(Color.BLACK);
		for (int i = 0; i < n; i++) {
			// Positions scale to 0 to size - 3 so a 3×3 dot fits. DBL_MIN keeps the divisor above
			// zero when all x are equal, and py is flipped so larger y is drawn higher.
			int px = (int) ((y[NO_DIMS * i] - minX) / (maxX - minX + DBL_MIN) * (size - 3));
			int py = (int) ((maxY - y[NO_DIMS * i + 1]) / (maxY - minY + DBL_MIN) * (size - 3));
			g.fillRect(px, py, 3, 3);
		}
		g.dispose();
		ImageIO.write(image, "png", new File(folder, "frame" + TSneML.UnderScore + frame + TSneML.UnderScore + ".png"));
	}
}
