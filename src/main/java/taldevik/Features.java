package taldevik;

import java.util.List;

public class Features
{
	// the 33 features, in the order of the attributes that Writer writes after the class
	private double[] values;

	/*
	 * Computes the features of a gesture whose polygons have been calculated
	 * (ch: convex hull, er: enclosing rectangle, lt and lq: largest triangle and quad,
	 * bb: bounding box, A: area, P: perimeter, Tl: total length of the strokes)
	 */
	public Features(Gesture g)
	{
		Polygon ch = g.getConvexHull(), er = g.getEnclosingRect(), lt = g.getLargestTriangle(), lq = g.getLargestQuad();
		double ach = ch.area(), pch = ch.perimeter(), aer = er.area(), per = er.perimeter();
		double alt = lt.area(), plt = lt.perimeter(), alq = lq.area(), plq = lq.perimeter();
		List<Point> pts = Gesture.allPoints(g.getStrokes());
		int n = pts.size();

		// total length and movement along each axis
		double tl = 0, movX = 0, movY = 0;
		for(Stroke s: g.getStrokes())
		{
			tl += s.getLength();
			for(int i = 1; i < s.getNumPoints(); i++)
			{
				movX += Math.abs(s.getPoints().get(i).x - s.getPoints().get(i - 1).x);
				movY += Math.abs(s.getPoints().get(i).y - s.getPoints().get(i - 1).y);
			}
		}

		// sides of the enclosing rectangle and of the largest triangle
		double side1 = er.getNumPoints() < 3 ? 0 : er.getPoints().get(0).distanceTo(er.getPoints().get(1));
		double side2 = er.getNumPoints() < 3 ? 0 : er.getPoints().get(1).distanceTo(er.getPoints().get(2));
		double shortest = Double.MAX_VALUE, longest = 0;
		for(int i = 0; i < lt.getNumPoints() - 1; i++)
		{
			double side = lt.getPoints().get(i).distanceTo(lt.getPoints().get(i + 1));
			shortest = Math.min(shortest, side);
			longest = Math.max(longest, side);
		}

		// share of the points inside the hull scaled about its centroid
		double[] inside = new double[3];
		Point2D centroid = ch.getCentroid();
		for(int k = 0; k < 3; k++)
		{
			Polygon sub = ch.getSubPolygon(centroid, 0.25f * (k + 1));
			for(Point p: pts)
				if(contains(sub, p))
					inside[k]++;
		}

		// correlation of x and y, and the points in each quarter of the bounding box
		double[] b = Gesture.bounds(g.getStrokes());
		double cx = (b[0] + b[2]) / 2, cy = (b[1] + b[3]) / 2;
		double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
		double[] quads = new double[4];
		for(Point p: pts)
		{
			sx += p.x; sy += p.y; sxx += p.x * p.x; syy += p.y * p.y; sxy += p.x * p.y;
			quads[p.x >= cx ? (p.y < cy ? 0 : 3) : (p.y < cy ? 1 : 2)]++;
		}
		double cov = n * sxy - sx * sy;
		double var = Math.sqrt(Math.max(0, n * sxx - sx * sx)) * Math.sqrt(Math.max(0, n * syy - sy * sy));

		// directions of the resampled segments and turning angles at their inner points
		double[] aa = new double[4], ra = new double[4];
		int segments = 0, inner = 0;
		Point xAxis = new Point(1, 0);
		for(Stroke s: g.resampled())
		{
			List<Point> r = s.getPoints();
			for(int i = 1; i < r.size(); i++, segments++)
				aa[quarter(Function.unsignedAngleFromVectors(new Point(r.get(i).x - r.get(i - 1).x, r.get(i).y - r.get(i - 1).y), xAxis))]++;
			for(int i = 1; i < r.size() - 1; i++, inner++)
				ra[quarter(Function.unsignedAngle(r.get(i), r.get(i + 1), r.get(i - 1)))]++;
		}

		values = new double[] {
			Gesture.divide(pch * pch, ach, true),
			Gesture.divide(ach, aer, true),
			Gesture.divide(pch, per, true),
			Gesture.divide(alq, aer, true),
			Gesture.divide(plq, per, true),
			Gesture.divide(alq, ach, true),
			Gesture.divide(alt, ach, true),
			Gesture.divide(alt, alq, true),
			Gesture.divide(plt, pch, true),
			Gesture.divide(Math.min(side1, side2), Math.max(side1, side2), true),
			Gesture.divide(tl, pch, true),
			Gesture.divide(shortest, longest, true),
			Gesture.divide(movX, tl, true),
			Gesture.divide(movY, tl, true),
			Gesture.divide(inside[0], n, true),
			Gesture.divide(inside[1], n, true),
			Gesture.divide(inside[2], n, true),
			Gesture.divide(cov, var, true),
			Gesture.divide(ach, (b[2] - b[0]) * (b[3] - b[1]), true),
			Gesture.divide(quads[0], n, true),
			Gesture.divide(quads[1], n, true),
			Gesture.divide(quads[2], n, true),
			Gesture.divide(quads[3], n, true),
			Gesture.divide(g.getAlphaShapeTest().area(), ach, true),
			Gesture.divide(pch, g.getAlphaShapeTest().perimeter(), true),
			Gesture.divide(aa[0], segments, true),
			Gesture.divide(aa[1], segments, true),
			Gesture.divide(aa[2], segments, true),
			Gesture.divide(aa[3], segments, true),
			Gesture.divide(ra[0], inner, true),
			Gesture.divide(ra[1], inner, true),
			Gesture.divide(ra[2], inner, true),
			Gesture.divide(ra[3], inner, true)
		};
	}

	/*
	 * Returns the quarter of 0 to pi that an angle falls in
	 */
	private static int quarter(double angle)
	{
		return Math.min(3, (int) (angle / Function.M_PI_2 * 2));
	}

	/*
	 * Tells whether a point lies inside a closed polygon (ray casting)
	 */
	private static boolean contains(Polygon poly, Point2D p)
	{
		boolean in = false;
		List<Point2D> v = poly.getPoints();
		for(int i = 0, j = v.size() - 1; i < v.size(); j = i++)
			if((v.get(i).y > p.y) != (v.get(j).y > p.y)
				&& p.x < (v.get(j).x - v.get(i).x) * (p.y - v.get(i).y) / (v.get(j).y - v.get(i).y) + v.get(i).x)
				in = !in;
		return in;
	}

	/*
	 * Returns the 33 values in the order that Writer writes them
	 */
	double[] getValues()
	{
		return values;
	}

	/* Pch^2 / Ach */
	public double getCircleR()
	{
		return values[0];
	}

	/* Ach / Aer */
	public double getRectR1()
	{
		return values[1];
	}

	/* Pch / Per */
	public double getRectR2()
	{
		return values[2];
	}

	/* Alq / Aer */
	public double getRectR3()
	{
		return values[3];
	}

	/* Plq / Per */
	public double getRectR4()
	{
		return values[4];
	}

	/* Alq / Ach */
	public double getRectR5()
	{
		return values[5];
	}

	/* Alt / Ach */
	public double getTriR1()
	{
		return values[6];
	}

	/* Alt / Alq */
	public double getTriR2()
	{
		return values[7];
	}

	/* Plt / Pch */
	public double getTriR3()
	{
		return values[8];
	}

	/* shorter side of the enclosing rectangle over its longer */
	public double getAspectR()
	{
		return values[9];
	}

	/* Tl / Pch */
	public double getFillingR()
	{
		return values[10];
	}

	/* shortest side of the largest triangle over its longest */
	public double getEqR1()
	{
		return values[11];
	}

	/* movement along x over Tl */
	public double getMovementX()
	{
		return values[12];
	}

	/* movement along y over Tl */
	public double getMovementY()
	{
		return values[13];
	}

	/* share of the points inside the hull scaled by 0.25 */
	public double getChR1()
	{
		return values[14];
	}

	/* share of the points inside the hull scaled by 0.5 */
	public double getChR2()
	{
		return values[15];
	}

	/* share of the points inside the hull scaled by 0.75 */
	public double getChR3()
	{
		return values[16];
	}

	/* Pearson correlation of the points' x and y */
	public double getCorrelation()
	{
		return values[17];
	}

	/* Ach / Abb */
	public double getBbchR()
	{
		return values[18];
	}

	/* share of the points in the upper right quarter of the bounding box */
	public double getQuad1FillR()
	{
		return values[19];
	}

	/* share of the points in the upper left quarter */
	public double getQuad2FillR()
	{
		return values[20];
	}

	/* share of the points in the lower left quarter */
	public double getQuad3FillR()
	{
		return values[21];
	}

	/* share of the points in the lower right quarter */
	public double getQuad4FillR()
	{
		return values[22];
	}

	/* share of the segments at 0 to pi/4 from the x axis */
	public double getAa1()
	{
		return values[25];
	}

	/* share of the segments at pi/4 to pi/2 */
	public double getAa2()
	{
		return values[26];
	}

	/* share of the segments at pi/2 to 3pi/4 */
	public double getAa3()
	{
		return values[27];
	}

	/* share of the segments at 3pi/4 to pi */
	public double getAa4()
	{
		return values[28];
	}

	/* share of the inner points whose angle is 0 to pi/4 */
	public double getRa1()
	{
		return values[29];
	}

	/* share of the inner points whose angle is pi/4 to pi/2 */
	public double getRa2()
	{
		return values[30];
	}

	/* share of the inner points whose angle is pi/2 to 3pi/4 */
	public double getRa3()
	{
		return values[31];
	}

	/* share of the inner points whose angle is 3pi/4 to pi */
	public double getRa4()
	{
		return values[32];
	}
}
