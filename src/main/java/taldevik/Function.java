package taldevik;

import java.util.ArrayList;
import java.util.List;

public class Function 
{
	/**
	 * Equals pi/2, about 1.5708.
	 */
	public static final double M_PI_2 = (Math.PI/2);
	/*	
	 * Determines the normalized area of a triangle by considering its three Points
	 * Used for Triangle and Quad
	 */
	public static double triangleArea(Point2D p1, Point2D p2, Point2D p3)
	{
		double area;
		
		// This is the shoelace formula. Half the absolute sum is the area in either orientation;
		// (0,0),(4,0),(0,3) gives 6.
		area = (p1.x() * p2.y() - p2.x() * p1.y());
		area += (p2.x() * p3.y() - p3.x() * p2.y());
		area += (p3.x() * p1.y() - p1.x() * p3.y());
		area = Math.abs(area/2);
		
		return area;
	}
	
	/*
	 * Very similar to {@link #triangleArea}
	 */
	public static double quadArea(Point2D p1, Point2D p2, Point2D p3, Point2D p4)
	{
		double area;
		
		// The vertices must be in order around the boundary; a crossing order gives a smaller,
		// different value.
		area = (p1.x() * p2.y() - p2.x() * p1.y());
		area += (p2.x() * p3.y() - p3.x() * p2.y());
		area += (p3.x() * p4.y() - p4.x() * p3.y());
		area += (p4.x() * p1.y() - p1.x() * p4.y());
		area = Math.abs(area/2);
		
		return area;
	}
	
	/*
	 * Compute the largest triangle rooted at a point p0 in a set of points P
	 * Points between p0 and the third point are disregarded
	 * No points may appear in more than one triangle
	 * Account for time constraints by keeping track of accumulative area
	 *
	 * @param pts The points of the polygon
	 * @param ripa Index of first point
	 * @param ripb Index of second point
	 * @param ripc Index where the search for the third point starts
	 * @param np The number of Points in the polygon
	 * @return the largest area found and the index of the third point
	 */
	public static Object[] compRootedTri(List<Point2D> pts, int ripa, int ripb, int ripc, int np)
	{
		Point2D a, b, c;
		// Starting at zero means a degenerate first candidate returns area 0 with ripc unchanged.
		double _trigArea = 0; // First one is also rooted p0, instead of any pair of points (ia, ib)
		int ia, ib, ic; //triangle search
		
		ia = ripa;
		ib = ripb;
		// The search climbs while the area grows and stops at the first candidate that does not
		// grow it. Index np-1 is never tried.
		for(ic = ripc; ic < np - 1; ic++)
		{
			a = pts.get(ia);
			b = pts.get(ib);
			c = pts.get(ic);
			
			double area;
			if((area = Function.triangleArea(a, b, c)) > _trigArea)
			{
				ripc = ic;
				_trigArea = area;
			}
			else
			{
				break;
			}
		}
		
		// The result is autoboxed as {Double, Integer}, and callers must cast in that order.
		return new Object[]{_trigArea, ripc};
	}
	
	/*
	 * Compute the largest quad rooted at a point p0 in a set of points P
	 * Points between p0 and the third point are disregarded
	 * No points may appear in more than one quad
	 * Account for time constraints by keeping track of accumulative area
	 *
	 * @param pts The points of the polygon
	 * @param ripa Index of first point (a)
	 * @param ripb Index of second point (b)
	 * @param ripc Index of third point (c)
	 * @param ripd Index where the search for the fourth point (d) starts
	 * @param np The number of Points in the polygon
	 * @return the largest area found and the index of the fourth point
	 */
	public static Object[] compRootedQuad(List<Point2D> pts, int ripa, int ripb, int ripc, int ripd, int np)
	{
		Point2D a, b, c, d;
		double _quadArea = 0; // First one is also rooted p0, instead of any pair of points (ia, ib)
		int ia, ib, ic, id; //quad search
		
		ia = ripa;
		ib = ripb;
		ic = ripc;
		
		a = pts.get(ia);
		b = pts.get(ib);
		c = pts.get(ic);
		
		// The same climb as in compRootedTri applies to the fourth point, with index np-1 never
		// tried.
		for(id = ripd; id < np - 1; id++)
		{
			d = pts.get(id);
			
			double area;
			if((area = Function.quadArea(a, b, c, d)) > _quadArea)
			{
				ripd = id;
				_quadArea = area;
			}
			else
			{
				break;
			}
		}
		
		return new Object[]{_quadArea, ripd};
	}
	
	/*
	 * Computes the angle between p and q relative to x-axis
	 * @param p
	 * @param q
	 * @return 	angle between 0 and 360
	 */
	public static double theta(Point p, Point q)
	{
		// Linear function
		double dx = q.x - p.x;
		double ax = Math.abs(dx);
		double dy = q.y - p.y;
		double ay = Math.abs(dy);
		// t = dy/(|dx|+|dy|) lies in [-1,1]. It is a pseudo-angle that grows with the true angle
		// but is exact only at multiples of 45 degrees. For (1,2) it gives 60 where the true angle
		// is 63.4.
		double t = ax+ay == 0 ? 0:dy/(ax+ay);  /* if p==q (edge case) t = 0 */
		
		// The quadrant shifts map t into [0,4), giving [0,360) degrees. For example, (-1,0) gives
		// 180 and (0,-1) gives 270.
		if (dx < 0)
		{
			t = 2 - t;
		}
		else if(dy < 0)
		{
			t += 4;
		}
		
		return t * 90; // Convert to degreees
	}
	
	/*
	 * Computes the distance between two Points
	 * @param p
	 * @param q
	 * @return	double  distance
	 */
	public static double distance(Point2D p, Point2D q)
	{
		double distance = Math.sqrt(Math.pow((q.x()-p.x()), 2) + Math.pow((q.y()-p.y()), 2));
		return distance;
	}
	
	/*
	 * Determines whether two vectors form an inside (left) or outside
	 * (right) turn.
	 * 
	 * @param a Start Point of first vector @param b End Point of first
	 * vector and start Point of second
	 * @param c End Point of second vector 
     * @return true if the vectors form a turn to the inside (left) or outside 
     * (right) of the convex hull.
	 */
	public static boolean left(Point a, Point b, Point c)
	{
		// This is the cross product (b-a)x(c-a). It is positive when c lies left of a->b in y-up
		// axes, and collinear points return false.
		if(a.x*b.y-a.y*b.x+a.y*c.x-a.x*c.y+b.x*c.y-c.x*b.y > 0)
			return true;
		
		return false;
	}
	
	/*
	 * Returns the angle formed between two vectors in radians
	 */
	public static double angle(Vector a, Vector b)
	{
		// Signed angle from a to b in (-pi, pi]; for a=(1,0), b=(0,1) it is pi/2.
		return Math.atan2(Function.cross(a, b), Function.dot(a, b));
	}
	
	/*
	 * Finds the angle formed between two points (for a convex hull vertex p, 
	 * this is the angle for the two vertices adjacent to p when the origin is 
	 * {0,0}). The angle is based on an arc tangent operation. 
	 * @param a First point 
	 * @param b Second Point 
	 * @return Returns the angle (in radians) between the two points
	 */
	public static double angle(Point a, Point b)
	{
		// Direction of a->b in [-pi, pi].
		return Math.atan2(b.y-a.y, b.x-a.x);
	}
	
	/*
	 * Finds the closest point to p3 on the line formed by p1 and p2
	 */
	public static Point2D closest(Point2D p1, Point2D p2, Point2D p3)
	{
		// Vertical lines are handled first so that d below is never zero; 1e-10 is the tolerance.
		if(Math.abs(p2.x-p1.x) < 1e-10)
			return new Point2D(p1.x, p3.y);
		else if(p1.equals(p3) || p2.equals(p3))
			return p3;
		else if(Math.abs(p2.y-p1.y) < 1e-10)
			return new Point2D(p3.x, p1.y);
	
		double d = p2.x - p1.x;
		double m = (p2.y - p1.y)/d;
		double b1 = p2.y - m * p2.x;
		// The perpendicular through p3 has slope -1/m, and x solves m*x+b1 = -x/m+b2. For
		// p1=(0,0), p2=(2,2), p3=(2,0) this gives (1,1).
		double b2 = p3.y + 1/m * p3.x;
		double x = (b2 - b1)/(m + 1/m);
		double y = m * x + b1; 
		return new Point2D(x, y);
	}
	
	/*
	 * Returns the cross product of two vectors 
	 */
	public static double cross(Vector a, Vector b)
	{
		double dx1, dx2, dy1, dy2;
		dx1 = a.endp.x - a.startp.x;
		dx2 = b.endp.x - b.startp.x;
		dy1 = a.endp.y - a.startp.y;
		dy2 = b.endp.y - b.startp.y;		
		return dx1*dy2 - dy1*dx2;
	}
	
	/*
	 * Returns the dot product of two vectors
	 */
	public static double dot(Vector a, Vector b)
	{
		double dx1, dx2, dy1, dy2;
		dx1 = a.endp.x - a.startp.x;
		dx2 = b.endp.x - b.startp.x;
		dy1 = a.endp.y - a.startp.y;
		dy2 = b.endp.y - b.startp.y;		
		
		return dx1*dx2 + dy1*dy2;
	}
	
	/*
	 * Returns the intersection point of the segments (x1,y1)-(x2,y2) and
	 * (x3,y3)-(x4,y4), or null if they do not intersect
	 */
	public static Point2D intersection(double x1, double y1, double x2, double y2,
									   double x3, double y3, double x4, double y4)
	{
        double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        // Parallel segments, including overlapping collinear ones, give null.
        if (d == 0) return null;
 
        double xi = ((x3 - x4) * (x1 * y2 - y1 * x2) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d;
        double yi = ((y3 - y4) * (x1 * y2 - y1 * x2) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d;
 
        Point2D p = new Point2D(xi, yi);

        // The bounds are inclusive, so touching endpoints count as an intersection.
        if (xi < Math.min(x1, x2) || xi > Math.max(x1, x2)) return null;
        if (xi < Math.min(x3, x4) || xi > Math.max(x3, x4)) return null;
        
        if (yi < Math.min(y1, y2) || yi > Math.max(y1, y2)) return null;
        if (yi < Math.min(y3, y4) || yi > Math.max(y3, y4)) return null;

        return p;
	}
	
	
	/*
	 * Resample a stroke according to distance between points;
	 * adds or removes points as necessary (from Wobbrock et al.)
	 * Keeps strokes separated
	 */
	public static void resampleDistPts(int interval, List<Stroke>origStrokes,
                                       List<Stroke>resampledStrokes)
	{
		// The output list is cleared first. The input points are copied at 625, so origStrokes is
		// left unmodified.
		resampledStrokes.clear();

		for (Stroke s: origStrokes)
		{
			List<Point> pts = new ArrayList<Point>(s.getPoints());

			// Empty strokes are dropped, so the output can hold fewer strokes than the input.
			if (pts.size() == 0) continue;

			Stroke resampledStroke = new Stroke();
			resampledStroke.add(pts.get(0));

			double dist = 0;

			for (int i=1;i<pts.size();i++)
			{
				Point prevPoint = pts.get(i-1);
				Point currPoint = pts.get(i);
				double d = prevPoint.distanceFrom(currPoint);

				// interval must be positive; with zero, q equals prevPoint and is inserted again
				// every pass.
				if (dist + d > interval)
				{
					double qx = prevPoint.x+((interval-dist)/d)*(currPoint.x-prevPoint.x);
					double qy = prevPoint.y+((interval-dist)/d)*(currPoint.y-prevPoint.y);
					Point q = new Point(qx, qy); // create new Point q
					resampledStroke.add(q);
					// Inserting q before the current point makes the next step measure from q. A
					// 25-unit segment with interval 10 yields points at 10 and 20 and carries 5.
					pts.add(i, q); // set p' <- prev Point
					dist = 0;
				}
				else
				{
					dist += d;
				}
			}

			// A stroke no longer than interval keeps only its first point; otherwise the last
			// original point is appended.
			if (resampledStroke.getPoints().size() != 1)
			{
				resampledStroke.add(pts.get(pts.size()-1));
	        }
	        resampledStrokes.add(resampledStroke);
		}
	}

	/*
	 * Returns the signed angle, in degrees, from previous to current
	 * around center
	 */
	public static double signedAngle(Point center, Point current, Point previous)
	{
		double angle1 = Math.atan2(current.y-center.y, current.x-center.x);
		double angle2 = Math.atan2(previous.y-center.y, previous.x-center.x);

		// The difference is not wrapped, so it lies in (-360, 360). Current at 170 degrees and
		// previous at -170 gives 340, not -20.
		double rad = angle1-angle2;
		double deg = Math.toDegrees(rad);

		return deg;
	}

	//This function returns an angle between 0 and PI radians
	public static double unsignedAngle(Point center, Point current, Point previous)
	{
		double v1x = current.x-center.x;
		double v1y = current.y-center.y;

		// A point equal to center makes l1 zero and the result NaN.
		double l1 = Math.sqrt(v1x*v1x+v1y*v1y);
		double v1xNorm = v1x/l1;
		double v1yNorm = v1y/l1;

		double v2x = previous.x-center.x;
		double v2y = previous.y-center.y;

		double l2 = Math.sqrt(v2x*v2x+v2y*v2y);
		double v2xNorm = v2x/l2;
		double v2yNorm = v2y/l2;

		double result = v1xNorm*v2xNorm+v1yNorm*v2yNorm;

		// The clamp keeps rounding error from pushing acos outside [-1,1].
		if(result > 1)
		{
			result = 1;
		}
		else if(result < -1)
		{
			result = -1;
		}

		double rad = Math.acos(result);

		return rad;
	}

	//Given two vectors calculate the corresponding unsigned angle in radians
	public static double unsignedAngleFromVectors(Point v1, Point v2)
	{
		// v1 and v2 are read as vectors from the origin.
		double v1x = v1.x;
		double v1y = v1.y;

		double l1 = Math.sqrt(v1x*v1x+v1y*v1y);
		double v1xNorm = v1x/l1;
		double v1yNorm = v1y/l1;

		double v2x = v2.x;
		double v2y = v2.y;

		double l2 = Math.sqrt(v2x*v2x+v2y*v2y);
		double v2xNorm = v2x/l2;
		double v2yNorm = v2y/l2;

		double result = v1xNorm*v2xNorm+v1yNorm*v2yNorm;

		if(result > 1)
		{
			result = 1;
		}
		else if(result < -1)
		{
			result = -1;
		}

		double rad = Math.acos(result);

		return rad;
	}
}
