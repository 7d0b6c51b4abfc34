package bravolio.toolbox;

import bravolio.recognition.TimedStroke;

// Simplifies a stroke by dropping the points that lie within a tolerance
// of the line through their neighbours

public class ApproximateStrokeFilter
{
	private double tolerance;

	/*
	 * Initializes the filter with the largest distance a dropped point may lie from the line
	 */
	public ApproximateStrokeFilter(double tolerance)
	{
		this.tolerance = tolerance;
	}

	/*
	 * Returns a new stroke without the points that lie within the tolerance of the line
	 * from the last kept point to the next point; the ends are always kept
	 */
	public TimedStroke apply(TimedStroke s)
	{
		TimedStroke out = new TimedStroke();
		int n = s.getVertexCount();
		int last = 0;
		for(int i = 0; i < n; i++)
		{
			if(i > 0 && i < n-1 && distanceToLine(s, i, last, i+1) <= tolerance)
				continue;
			out.addVertex(s.getX(i), s.getY(i), s.getTimestamp(i));
			last = i;
		}
		return out;
	}

	/*
	 * Distance from point p to the line through points a and b (to point a if they coincide)
	 */
	private static double distanceToLine(TimedStroke s, int p, int a, int b)
	{
		double dx = s.getX(b) - s.getX(a), dy = s.getY(b) - s.getY(a);
		double px = s.getX(p) - s.getX(a), py = s.getY(p) - s.getY(a);
		double length = Math.hypot(dx, dy);
		if(length == 0)
			return Math.hypot(px, py);
		return Math.abs(dx*py - dy*px) / length;
	}
}
