/*
 * Vantage-point tree over the row indices of a row-major matrix that answers k-nearest queries.
 * Construction reorders the items list recursively: each node takes a random vantage point, orders
 * the rest around the median by distance to it, and keeps that median distance as its threshold.
 * search keeps a heap of the best k found and the field tau, the current k-th distance, to prune
 * subtrees. tau is shared state, so searches on one tree must not overlap.
 */
package com.fensaza.barnesHutExecutor;

import com.fensaza.utils.CollectionUtils;
import com.fensaza.utils.UtilityVariablesIfc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Random;

/**
 * Vantage-point tree over the rows of a row-major matrix, for the nearest neighbours of each row
 * by Euclidean distance.
 */
class VpTree implements UtilityVariablesIfc {

	private final double[] data;
	private final int dims;
	private final Random random;
	private final List<Integer> items = new ArrayList<Integer>();
	private final Node root;
	/**
	 * Radius of the current k-th best match, reset to DBL_MAX at the start of each search.
	 */
	private double tau;

	private static class Node {
		int index;
		double threshold;
		Node left;
		Node right;
	}

	VpTree(double[] data, int rows, int dims, Random random) {
		this.data = data;
		this.dims = dims;
		this.random = random;
		for (int i = 0; i < rows; i++) {
			items.add(i);
		}
		root = build(0, rows);
	}

	double distance(int a, int b) {
		double dd = 0;
		for (int d = 0; d < dims; d++) {
			double diff = data[a * dims + d] - data[b * dims + d];
			dd += diff * diff;
		}
		return Math.sqrt(dd);
	}

	// Items from lower up to upper: a random vantage point, nearer half to the left, the rest to the right
	private Node build(int lower, int upper) {
		// An empty range gives no node; a single item gives a leaf with threshold 0.
		if (upper == lower) {
			return null;
		}
		Node node = new Node();
		if (upper - lower > 1) {
			// A random item of the range is swapped to lower and becomes the vantage point.
			int i = (int) (random.nextInt((int) RAND_MAX) / RAND_MAX * (upper - lower - 1)) + lower;
			Collections.swap(items, lower, i);
			final int vantage = items.get(lower);
			// Items from lower + 1 to upper are ordered around median by distance to the vantage
			// point. The left subtree takes lower + 1 to median, the right takes median to upper,
			// and threshold is the distance to the item at median.
			int median = (upper + lower) / 2;
			CollectionUtils.nthElement(lower + 1, median, upper, items, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					return Double.compare(distance(vantage, a), distance(vantage, b));
				}
			});
			node.threshold = distance(vantage, items.get(median));
			node.left = build(lower + 1, median);
			node.right = build(median, upper);
		}
		node.index = items.get(lower);
		return node;
	}

	/**
	 * Fills indices and distances with the k rows nearest to target, nearest first (target itself
	 * included).
	 */
	void search(int target, int k, int[] indices, double[] distances) {
		// The comparator is reversed, so the head is the farthest kept match and polling drops it.
		PriorityQueue<double[]> heap = new PriorityQueue<double[]>(k + 1, new Comparator<double[]>() {
			@Override
			public int compare(double[] a, double[] b) {
				return Double.compare(b[0], a[0]);
			}
		});
		tau = DBL_MAX;
		search(root, target, k, heap);
		// Polling yields the farthest first, so the arrays fill from the back and end nearest
		// first at index 0.
		for (int i = heap.size() - 1; i >= 0; i--) {
			double[] item = heap.poll();
			distances[i] = item[0];
			indices[i] = (int) item[1];
		}
	}

	private void search(Node node, int target, int k, PriorityQueue<double[]> heap) {
		if (node == null) {
			return;
		}
		double dist = distance(node.index, target);
		if (dist < tau) {
			heap.add(new double[] { dist, node.index });
			// Keeps at most k; tau shrinks only once k matches are held.
			if (heap.size() == k + 1) {
				heap.poll();
			}
			if (heap.size() == k) {
				tau = heap.peek()[0];
			}
		}
		// The side the target falls on is searched first so tau shrinks sooner; the other side is
		// searched only if the radius-tau ball crosses the threshold.
		if (dist < node.threshold) {
			if (dist - tau <= node.threshold) {
				search(node.left, target, k, heap);
			}
			if (dist + tau >= node.threshold) {
				search(node.right, target, k, heap);
			}
		} else {
			if (dist + tau >= node.threshold) {
				search(node.right, target, k, heap);
			}
			if (dist - tau <= node.threshold) {
				search(node.left, target, k, heap);
			}
		}
	}
}
