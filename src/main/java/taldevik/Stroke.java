package taldevik;

import java.util.ArrayList;
import java.util.List;

public class Stroke
{
	private List<Point> points = new ArrayList<Point>();
	/**
	 * This sentinel lets the first added point through unless it sits at (MAX_VALUE, MAX_VALUE).
	 */
	private Point lastPointAdded = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

	/*
	 * Initializes an empty stroke
	 */
	public Stroke()
	{
	}

	/*
	 * Make a deep copy of this stroke
	 * This is useful for the sub-polygon test, and allows rotation and translation without affecting other polygons
	 */
	public Stroke(Stroke s)
	{
		// Copies are not filtered for duplicates, but lastPointAdded tracks the last copied point.
		for(Point p: s.points)
			points.add(lastPointAdded = new Point(p));
	}

	/*
	 * Adds a Point to this stroke
	 */
	public void add(Point p)
	{
		// Only consecutive duplicates are skipped; repeats that are not consecutive are kept.
		if(p.x == lastPointAdded.x && p.y == lastPointAdded.y)
			return;

		points.add(p);
		lastPointAdded = p;
	}

	/*
	 * Gets the points of the stroke
	 * and returns a List containing the points in order
	 */
	public List<Point> getPoints()
	{
		// This is the live list; adding through it bypasses the duplicate check.
		return this.points;
	}

	/*
	 * Returns the number of points for this stroke
	 */
	public int getNumPoints()
	{
		return this.points.size();
	}

	/*
	 * Get the length of a stroke by mere summation of distances between points
	 */
	public float getLength()
	{
		float length = 0;
		for (int i=1; i<points.size(); i++)
		{
			length += points.get(i).distanceFrom(points.get(i-1));
		}
		return length;
	}
	
	/*
		Gets the centroid of a stroke as the mean of x and y values
		of the Point's position
	*/
	public Point getCentroid()
	{
		float x = 0, y = 0;

		for(Point p: points)
		{
			x += p.x;
			y +=p.y;
		}

		// The cast applies before the division, so this is integer division: x values 1 and 2 give
		// 1. An empty stroke throws ArithmeticException.
		return new Point((int)x/points.size(), (int)y/points.size());
	}

}
