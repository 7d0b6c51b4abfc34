package taldevik;

public class Point extends Point2D
{
	public long timestamp; // ms since the first point of the gesture

	/*
	 * Creates a stroke point with no timestamp
	 */
	public Point(double x, double y)
	{
		this(x, y, 0);
	}

	/*
	 * Creates a stroke point drawn at the given time
	 */
	public Point(double x, double y, long timestamp)
	{
		super(x, y);
		this.timestamp = timestamp;
	}

	/*
	 * Copies a stroke point
	 */
	public Point(Point p)
	{
		this(p.x, p.y, p.timestamp);
	}

	/*
	 * Returns the Euclidean distance to another point
	 */
	public double distanceFrom(Point p)
	{
		return distanceTo(p);
	}
}
