package com.fensaza.barnesHutExecutor;

import com.fensaza.utils.UtilityVariablesIfc;

/**
 * Quadtree over the points of a two-dimensional embedding (x, y pairs), whose cells summarise the
 * points they hold by count and centre of mass for the Barnes-Hut repulsive forces.
 */
class QuadTree implements UtilityVariablesIfc {

	/**
	 * Shared by the root and every child; entries 2 * i and 2 * i + 1 are the x and y of point i.
	 */
	private final double[] points;
	private final double centerX;
	private final double centerY;
	private final double halfWidth;
	private final double halfHeight;
	private double massX = 0;
	private double massY = 0;
	private int cumulativeSize = 0;
	private int size = 0;
	/**
	 * Point indices held while this cell is a leaf. size counts them; cumulativeSize counts every
	 * point that entered the cell.
	 */
	private final int[] index = new int[QUADTREE_NODE_CAPACITY];
	private QuadTree[] children;

	private QuadTree(double[] points, double centerX, double centerY, double halfWidth, double halfHeight) {
		this.points = points;
		this.centerX = centerX;
		this.centerY = centerY;
		this.halfWidth = halfWidth;
		this.halfHeight = halfHeight;
	}

	/**
	 * A tree holding the first n points, its root cell just large enough for all of them.
	 */
	static QuadTree build(double[] points, int n) {
		double meanX = 0, meanY = 0;
		for (int i = 0; i < n; i++) {
			meanX += points[2 * i] / n;
			meanY += points[2 * i + 1] / n;
		}
		double width = 0, height = 0;
		for (int i = 0; i < n; i++) {
			width = Math.max(width, Math.abs(points[2 * i] - meanX));
			height = Math.max(height, Math.abs(points[2 * i + 1] - meanY));
		}
		// The 1e-5 margin keeps both half-sizes above zero when all points share an x or y value,
		// so subdivided cells still have area.
		QuadTree tree = new QuadTree(points, meanX, meanY, width + 1e-5, height + 1e-5);
		for (int i = 0; i < n; i++) {
			tree.insert(i);
		}
		return tree;
	}

	private boolean insert(int point) {
		double x = points[2 * point];
		double y = points[2 * point + 1];
		if (Math.abs(x - centerX) > halfWidth || Math.abs(y - centerY) > halfHeight) {
			return false;
		}
		cumulativeSize++;
		// Running mean, updated before the duplicate check, so a duplicate still adds to count and
		// mass. Inserting x = 2 then x = 4 gives 2, then 2 + (4 - 2) / 2 = 3.
		massX += (x - massX) / cumulativeSize;
		massY += (y - massY) / cumulativeSize;
		if (children == null && size < QUADTREE_NODE_CAPACITY) {
			index[size++] = point;
			return true;
		}
		// A point already held here is not stored twice
		for (int i = 0; i < size; i++) {
			if (points[2 * index[i]] == x && points[2 * index[i] + 1] == y) {
				return true;
			}
		}
		if (children == null) {
			subdivide();
		}
		for (QuadTree child : children) {
			if (child.insert(point)) {
				return true;
			}
		}
		return false;
	}

	private void subdivide() {
		children = new QuadTree[4];
		for (int i = 0; i < 4; i++) {
			// Bit 0 of i picks the x side and bit 1 the y side, so child 3 is the +x, +y quadrant.
			children[i] = new QuadTree(points, centerX + ((i & 1) == 0 ? -halfWidth : halfWidth) / 2,
					centerY + ((i & 2) == 0 ? -halfHeight : halfHeight) / 2, halfWidth / 2, halfHeight / 2);
		}
		for (int i = 0; i < size; i++) {
			for (QuadTree child : children) {
				if (child.insert(index[i])) {
					break;
				}
			}
		}
		// The held points now live in the children, so this cell stores none and its duplicate
		// check finds nothing.
		size = 0;
	}

	/**
	 * Adds the repulsive force on point to forces (at 2 * point) and returns this cell's share of
	 * the normalisation sum; a cell that is small or far enough (width / distance below theta)
	 * counts as one body.
	 */
	double computeNonEdgeForces(int point, double theta, double[] forces) {
		// A leaf holding only the query point is skipped, so a point does not repel itself.
		if (cumulativeSize == 0 || (children == null && size == 1 && index[0] == point)) {
			return 0;
		}
		double dx = points[2 * point] - massX;
		double dy = points[2 * point + 1] - massY;
		// This is the squared distance, despite the name.
		double distance = dx * dx + dy * dy;
		if (children == null || Math.max(halfWidth, halfHeight) / Math.sqrt(distance) < theta) {
			// Worked case: squared distance 3 and 2 points give q = 0.25 and mult = 0.5, so the
			// force gains 0.125 * dx.
			double q = 1 / (1 + distance);
			double mult = cumulativeSize * q;
			forces[2 * point] += mult * q * dx;
			forces[2 * point + 1] += mult * q * dy;
			return mult;
		}
		double sumQ = 0;
		for (QuadTree child : children) {
			sumQ += child.computeNonEdgeForces(point, theta, forces);
		}
		return sumQ;
	}
}
