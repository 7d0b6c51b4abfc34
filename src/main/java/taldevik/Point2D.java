package taldevik;

public class Point2D
{
	public double x;
	public double y;

	/*
	 * Creates a point at (x, y)
	 */
	public Point2D(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	/*
	 * Returns the x coordinate
	 */
	public double x()
	{
		return x;
	}

	/*
	 * Returns the y coordinate
	 */
	public double y()
	{
		return y;
	}

	/*
	 * Returns the Euclidean distance to another point
	 */
	public double distanceTo(Point2D p)
	{
		return Function.distance(this, p);
	}

	/*
	 * Returns a new point moved by (dx, dy)
	 */
	public Point2D translate(double dx, double dy)
	{
		return new Point2D(x + dx, y + dy);
	}

	/*
	 * Returns a new point scaled about the origin by a factor
	 */
	public Point2D scale(float factor)
	{
		return new Point2D(x * factor, y * factor);
	}

	/*
	 * Two points are equal when their coordinates are
	 */
	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof Point2D))
			return false;
		Point2D p = (Point2D) o;
		return x == p.x && y == p.y;
	}

	/*
	 * Hash code consistent with equals
	 */
	@Override
	public int hashCode()
	{
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}
}
