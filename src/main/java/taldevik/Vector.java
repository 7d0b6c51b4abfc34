package taldevik;

public class Vector 
{
	public Point2D startp;
	public Point2D endp;
	
	/*
	 * Creates a Vector from start and end coordinates
	 */
	public Vector(int sx, int sy, int ex, int ey)
	{
		// The int coordinates are stored as Point2D.
		this.startp = new Point2D(sx, sy);
		this.endp = new Point2D(ex, ey);
	}
	
	/*
	 * Creates a zero Vector
	 */
	public Vector()
	{
		this(0, 0, 0, 0);
	}
	
	/**
	 * Creates a rectangulare Vector from two Points
	 * 
	 * @param a
	 * @param b
	 */
	public Vector(Point2D a, Point2D b)
	{
		// The given points themselves are stored, so later changes to them show in this vector.
		this.startp = a;
		this.endp = b;
	}
	
	/*
	 * Computes the norm of a given Vector 
	 */
	public double length()
	{
		return Function.distance(this.startp, this.endp);
	}
	
}
