package taldevik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class Gesture
{
	private String name;
	private String user;
	private List<Stroke> strokes = new ArrayList<Stroke>();
	private Stroke currentStroke;			// stroke being drawn, null once finalized
	private Features features;				// null until calculated, and again once the gesture changes
	private Polygon convexHull, largestTriangle, largestQuad, enclosingRect, alphaShape, alphaShapeTest;

	/*
	 * Creates an empty gesture with no name
	 */
	public Gesture()
	{
	}

	/*
	 * Creates an empty gesture of the given shape name
	 */
	public Gesture(String name)
	{
		this.name = name;
	}

	/*
	 * Makes a deep copy of a gesture's strokes, name and user
	 */
	public Gesture(Gesture g)
	{
		this(g.name);
		this.user = g.user;
		for(Stroke s: g.strokes)
			strokes.add(new Stroke(s));
	}

	/*
	 * Adds a point to the stroke being drawn, starting one if needed
	 */
	public void addPoint(Point p)
	{
		if(currentStroke == null)
		{
			currentStroke = new Stroke();
			strokes.add(currentStroke);
		}
		currentStroke.add(p);
		features = null;
	}

	/*
	 * Adds a point with no timestamp to the stroke being drawn
	 */
	public void addPoint(double x, double y)
	{
		addPoint(new Point(x, y));
	}

	/*
	 * Ends the stroke being drawn; the next point starts a new one
	 */
	public void finalizeStroke()
	{
		currentStroke = null;
	}

	/*
	 * Returns the strokes of the gesture
	 */
	public List<Stroke> getStrokes()
	{
		return strokes;
	}

	/*
	 * Returns the number of strokes
	 */
	public int getNumStrokes()
	{
		return strokes.size();
	}

	/*
	 * Returns the number of points of all strokes
	 */
	public int getNumPoints()
	{
		int n = 0;
		for(Stroke s: strokes)
			n += s.getNumPoints();
		return n;
	}

	/*
	 * Returns the shape name of the gesture
	 */
	public String getName()
	{
		return name;
	}

	/*
	 * Sets the shape name of the gesture
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/*
	 * Returns the user that drew the gesture
	 */
	public String getUser()
	{
		return user;
	}

	/*
	 * Sets the user that drew the gesture
	 */
	public void setUser(String user)
	{
		this.user = user;
	}

	/*
	 * Moves the gesture so that the centre of its bounding box lies on (centerX, centerY);
	 * the offsets are truncated to integers, as Polygon.translatePoints does
	 */
	public void translatePoints(int centerX, int centerY)
	{
		double[] b = bounds(strokes);
		int dx = (int)(centerX - (b[0] + b[2]) / 2);
		int dy = (int)(centerY - (b[1] + b[3]) / 2);
		for(Stroke s: strokes)
			for(Point p: s.getPoints())
			{
				p.x += dx;
				p.y += dy;
			}
		features = null;
	}

	/*
	 * Returns a / b, or 0 where b is 0 and zeroIfUndefined is set
	 */
	public static double divide(double a, double b, boolean zeroIfUndefined)
	{
		return (zeroIfUndefined && b == 0) ? 0 : a / b;
	}

	/*
	 * Calculates the polygons of the gesture and its features
	 */
	public void calcFeatures()
	{
		calcConvexHullByStrokes(strokes);
		calcLargestTriangle();
		calcLargestQuad();
		calcEnclosingRect();
		alphaShape = alphaShapeTest = alphaShape("MST", -1);
		features = new Features(this);
	}

	/*
	 * Returns the features, calculating them if the gesture changed since
	 */
	public Features getFeatures()
	{
		if(features == null)
			calcFeatures();
		return features;
	}

	/*
	 * Calculates the convex hull of every point of the strokes (Graham scan),
	 * counter-clockwise from its lowest point and closed
	 */
	public Polygon calcConvexHullByStrokes(List<Stroke> strokes)
	{
		List<Point> pts = new ArrayList<Point>(new LinkedHashSet<Point>(allPoints(strokes)));
		convexHull = new Polygon();
		if(pts.isEmpty())
			return null;

		Point p0 = pts.get(0);
		for(Point p: pts)
			if(p.y < p0.y || (p.y == p0.y && p.x < p0.x))
				p0 = p;
		final Point root = p0;
		pts.remove(root);
		Collections.sort(pts, new Comparator<Point>()
		{
			// by angle around the root, then by distance from it
			public int compare(Point p, Point q)
			{
				int c = Double.compare(Function.theta(root, p), Function.theta(root, q));
				return c != 0 ? c : Double.compare(p.distanceFrom(root), q.distanceFrom(root));
			}
		});

		List<Point> hull = new ArrayList<Point>();
		hull.add(root);
		for(Point p: pts)
		{
			while(hull.size() > 1 && !Function.left(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p))
				hull.remove(hull.size() - 1);
			hull.add(p);
		}
		hull.add(root);
		for(Point p: hull)
			convexHull.addPoint(p);
		return convexHull;
	}

	/*
	 * Returns the convex hull
	 */
	public Polygon getConvexHull()
	{
		return convexHull;
	}

	/*
	 * Calculates the triangle of largest area whose corners are vertices of the convex hull
	 */
	public Polygon calcLargestTriangle()
	{
		calcConvexHullByStrokes(strokes);
		List<Point2D> pts = convexHull.getPoints();
		int np = pts.size();
		int[] best = null;
		double bestArea = -1;
		for(int ia = 0; ia < np - 3; ia++)
		{
			int ripc = ia + 2;
			for(int ib = ia + 1; ib < np - 2; ib++)
			{
				Object[] r = Function.compRootedTri(pts, ia, ib, Math.max(ripc, ib + 1), np);
				ripc = (Integer) r[1];
				if((Double) r[0] > bestArea)
				{
					bestArea = (Double) r[0];
					best = new int[]{ia, ib, ripc};
				}
			}
		}
		largestTriangle = corners(pts, best);
		return drawable(largestTriangle);
	}

	/*
	 * Returns the largest triangle
	 */
	public Polygon getLargestTriangle()
	{
		return largestTriangle;
	}

	/*
	 * Calculates the quadrilateral of largest area whose corners are vertices of the convex hull
	 */
	public Polygon calcLargestQuad()
	{
		calcConvexHullByStrokes(strokes);
		List<Point2D> pts = convexHull.getPoints();
		int np = pts.size();
		int[] best = null;
		double bestArea = -1;
		for(int ia = 0; ia < np - 4; ia++)
			for(int ib = ia + 1; ib < np - 3; ib++)
			{
				int ripd = ib + 2;
				for(int ic = ib + 1; ic < np - 2; ic++)
				{
					Object[] r = Function.compRootedQuad(pts, ia, ib, ic, Math.max(ripd, ic + 1), np);
					ripd = (Integer) r[1];
					if((Double) r[0] > bestArea)
					{
						bestArea = (Double) r[0];
						best = new int[]{ia, ib, ic, ripd};
					}
				}
			}
		largestQuad = corners(pts, best);
		return drawable(largestQuad);
	}

	/*
	 * Returns the largest quadrilateral
	 */
	public Polygon getLargestQuad()
	{
		return largestQuad;
	}

	/*
	 * Calculates the rectangle of smallest area, at any angle, that holds the convex hull:
	 * one of its sides lies on an edge of the hull
	 */
	public Polygon calcEnclosingRect()
	{
		calcConvexHullByStrokes(strokes);
		List<Point2D> pts = convexHull.getPoints();
		Vector xAxis = new Vector(0, 0, 1, 0);
		double bestArea = Double.MAX_VALUE;
		enclosingRect = new Polygon();
		for(int i = 0; i < pts.size() - 1; i++)
		{
			// rotate the hull so that this edge lies along the x axis
			double a = Function.angle(new Vector(pts.get(i), pts.get(i + 1)), xAxis);
			double cos = Math.cos(a), sin = Math.sin(a);
			double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			for(Point2D p: pts)
			{
				double x = p.x * cos - p.y * sin, y = p.x * sin + p.y * cos;
				minX = Math.min(minX, x); maxX = Math.max(maxX, x);
				minY = Math.min(minY, y); maxY = Math.max(maxY, y);
			}
			double area = (maxX - minX) * (maxY - minY);
			if(area < bestArea)
			{
				bestArea = area;
				enclosingRect = new Polygon();
				double[][] rotated = {{minX, minY}, {maxX, minY}, {maxX, maxY}, {minX, maxY}, {minX, minY}};
				for(double[] c: rotated)	// rotate the corners back
					enclosingRect.addPoint(new Point2D(c[0] * cos + c[1] * sin, -c[0] * sin + c[1] * cos));
			}
		}
		return drawable(enclosingRect);
	}

	/*
	 * Returns the enclosing rectangle
	 */
	public Polygon getEnclosingRect()
	{
		return enclosingRect;
	}

	/*
	 * Returns the alpha shape calculated with the features
	 */
	public Polygon getAlphaShape()
	{
		return alphaShape;
	}

	/*
	 * Calculates the alpha shape for a choice of alpha: "Normalised" (normalizedValue,
	 * 0 to 100, as a share of the bounding box diagonal), "MST" (the longest edge of the
	 * minimum spanning tree of the points) or "STE" (the longest edge along the strokes)
	 */
	public Polygon calcAlphaShapeTest(String type, int normalizedValue)
	{
		alphaShapeTest = alphaShape(type, normalizedValue);
		features = null; // features are taken with their own choice of alpha
		return drawable(alphaShapeTest);
	}

	/*
	 * Returns the alpha shape last calculated
	 */
	public Polygon getAlphaShapeTest()
	{
		return alphaShapeTest;
	}

	/*
	 * Resamples the strokes at a fortieth of the bounding box diagonal
	 */
	List<Stroke> resampled()
	{
		double[] b = bounds(strokes);
		List<Stroke> resampled = new ArrayList<Stroke>();
		Function.resampleDistPts(Math.max(1, (int) Math.round(Math.hypot(b[2] - b[0], b[3] - b[1]) / 40)), strokes, resampled);
		return resampled;
	}

	/*
	 * Returns every point of the strokes
	 */
	static List<Point> allPoints(List<Stroke> strokes)
	{
		List<Point> pts = new ArrayList<Point>();
		for(Stroke s: strokes)
			pts.addAll(s.getPoints());
		return pts;
	}

	/*
	 * Returns the bounding box of the strokes as {minX, minY, maxX, maxY}, zeros when empty
	 */
	static double[] bounds(List<Stroke> strokes)
	{
		List<Point> pts = allPoints(strokes);
		if(pts.isEmpty())
			return new double[4];
		double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		for(Point p: pts)
		{
			b[0] = Math.min(b[0], p.x); b[1] = Math.min(b[1], p.y);
			b[2] = Math.max(b[2], p.x); b[3] = Math.max(b[3], p.y);
		}
		return b;
	}

	/*
	 * Returns the closed polygon of the given corners of the hull, or the hull itself
	 * when it has too few vertices
	 */
	private Polygon corners(List<Point2D> pts, int[] indices)
	{
		if(indices == null)
			return convexHull;
		Polygon poly = new Polygon();
		for(int i: indices)
			poly.addPoint(pts.get(i));
		poly.addPoint(pts.get(indices[0]));
		return poly;
	}

	/*
	 * Returns null for a polygon with nothing to draw
	 */
	private static Polygon drawable(Polygon poly)
	{
		return poly.getNumPoints() == 0 ? null : poly;
	}

	/*
	 * Calculates the alpha shape of the resampled points as its one outer boundary, closed:
	 * an edge belongs to the alpha shape when a disc of radius alpha through its two ends
	 * holds no other point, and the outer boundary is walked from the leftmost point
	 */
	private Polygon alphaShape(String type, int normalizedValue)
	{
		List<Stroke> resampled = resampled();
		List<Point> pts = new ArrayList<Point>();
		for(Point p: allPoints(resampled))	// a point that all but repeats another would break the walk
		{
			boolean repeated = false;
			for(Point q: pts)
				repeated |= q.distanceFrom(p) < 1e-6;
			if(!repeated)
				pts.add(p);
		}
		Polygon shape = new Polygon();
		int n = pts.size();
		if(n == 0)
			return shape;

		double alpha = 0;
		if(type.equals("Normalised"))
		{
			double[] b = bounds(strokes);
			alpha = normalizedValue / 100.0 * Math.hypot(b[2] - b[0], b[3] - b[1]);
		}
		else if(type.equals("MST"))
		{
			// Prim's algorithm
			double[] dist = new double[n];
			boolean[] inTree = new boolean[n];
			Arrays.fill(dist, Double.MAX_VALUE);
			dist[0] = 0;
			for(int k = 0; k < n; k++)
			{
				int u = -1;
				for(int i = 0; i < n; i++)
					if(!inTree[i] && (u == -1 || dist[i] < dist[u]))
						u = i;
				inTree[u] = true;
				alpha = Math.max(alpha, dist[u]);
				for(int i = 0; i < n; i++)
					dist[i] = Math.min(dist[i], pts.get(u).distanceFrom(pts.get(i)));
			}
		}
		else if(type.equals("STE"))
		{
			for(Stroke s: resampled)
				for(int i = 1; i < s.getNumPoints(); i++)
					alpha = Math.max(alpha, s.getPoints().get(i).distanceFrom(s.getPoints().get(i - 1)));
		}

		// the edges whose disc of radius alpha is empty on at least one side
		List<List<Integer>> adjacent = new ArrayList<List<Integer>>();
		for(int i = 0; i < n; i++)
			adjacent.add(new ArrayList<Integer>());
		int edges = 0;
		for(int i = 0; i < n; i++)
			for(int j = i + 1; j < n; j++)
			{
				Point p = pts.get(i), q = pts.get(j);
				double d = p.distanceFrom(q);
				if(d > 2 * alpha)
					continue;
				double h = Math.sqrt(alpha * alpha - d * d / 4);
				double nx = -(q.y - p.y) / d * h, ny = (q.x - p.x) / d * h;
				double mx = (p.x + q.x) / 2, my = (p.y + q.y) / 2;
				if(emptyDisc(pts, mx + nx, my + ny, alpha, i, j) || emptyDisc(pts, mx - nx, my - ny, alpha, i, j))
				{
					adjacent.get(i).add(j);
					adjacent.get(j).add(i);
					edges++;
				}
			}

		int start = 0;
		for(int i = 1; i < n; i++)
			if(pts.get(i).x < pts.get(start).x || (pts.get(i).x == pts.get(start).x && pts.get(i).y < pts.get(start).y))
				start = i;
		shape.addPoint(pts.get(start));

		// at each point take the first edge counter-clockwise from the one it came by
		int current = start, next = nextEdge(pts, adjacent, start, Math.PI), first = next;
		for(int step = 0; next != -1 && step <= 2 * edges; step++)
		{
			shape.addPoint(pts.get(next));
			Point from = pts.get(current);
			current = next;
			next = nextEdge(pts, adjacent, current, Function.angle(pts.get(current), from));
			if(current == start && next == first)
				break;
		}
		if(!shape.getPoints().get(shape.getNumPoints() - 1).equals(pts.get(start)))
			shape.addPoint(pts.get(start));
		return shape;
	}

	/*
	 * Tells whether the disc of centre (cx, cy) and radius r holds no point but i and j
	 */
	private static boolean emptyDisc(List<Point> pts, double cx, double cy, double r, int i, int j)
	{
		for(int k = 0; k < pts.size(); k++)
			if(k != i && k != j && Math.hypot(pts.get(k).x - cx, pts.get(k).y - cy) < r - 1e-9)
				return false;
		return true;
	}

	/*
	 * Returns the neighbour of v reached by turning counter-clockwise from the direction back,
	 * or -1 when v has none
	 */
	private static int nextEdge(List<Point> pts, List<List<Integer>> adjacent, int v, double back)
	{
		int best = -1;
		double bestTurn = Double.MAX_VALUE;
		for(int w: adjacent.get(v))
		{
			double turn = Function.angle(pts.get(v), pts.get(w)) - back;
			turn = ((turn % (2 * Math.PI)) + 2 * Math.PI) % (2 * Math.PI);
			if(turn == 0)
				turn = 2 * Math.PI;
			if(turn < bestTurn)
			{
				bestTurn = turn;
				best = w;
			}
		}
		return best;
	}
}
