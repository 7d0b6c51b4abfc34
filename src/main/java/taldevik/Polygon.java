package taldevik;

import java.util.ArrayList;
import java.util.List;

public class Polygon
{
	private List<Point2D> points;
	private double area;
	private double perim;
	
	/** Extremes of rectangle of enclosing polygon */
	private double minX;
	private double minY;
	private double maxX;
	private double maxY;	

	/*
	 * Create an empty polygon
	 */
	public Polygon()
	{
		// The extremes start reversed so the first point sets all four. An empty polygon keeps min
		// > max, and its boundingBoxCenter is (0,0).
		minX = Double.MAX_VALUE;
		maxX = -Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		maxY = -Double.MAX_VALUE;
		points = new ArrayList<Point2D>();
		area = 0d;
		perim = 0d;
	}

	/*
	 * Add a point to the polygon
	 * @param p The Point to add
	 */
	public void addPoint(Point2D p)
	{
		points.add(p);
		updateExtremes(p);
	}
	
	
	/*
	 * Get the points of the polygon
	 * @return The List of Points
	 */
	public List<Point2D> getPoints()
	{
		// This is the live list; points added through it skip updateExtremes.
		return points;
	}
	
	
	/*
	 * Gets the number of points in the polygon
	 */
	public int getNumPoints()
	{
		return points.size(); 
	}
	
	/*
	 * Get minimum X of the enclosing rectangle
	 * @return The coordinate
	 */
	public double getMinX()
	{
		return minX;
	}
	
	
	/*
	 * Get maximum X of the enclosing rectangle
	 * @return The coordinate
	 */
	public double getMaxX()
	{
		return maxX;
	}
	
	
	/*
	 * Get minimim Y of the enclosing rectangle
	 * @return The coordinate
	 */
	public double getMinY()
	{
		return minY;
	}
	
	
	/*
	 * Get maximum Y of the enclosing rectangle
	 * @return The coordinate
	 */
	public double getMaxY()
	{
		return maxY;
	}
	
	
	/*
	 * Update the extremes of the rectangle
	 */
	public void updateExtremes(Point2D p)
	{
		if(p.x() < minX) 
			minX = p.x();
		if(p.y() < minY)
			minY = p.y();
		if(p.x() > maxX)
			maxX = p.x();
		if(p.y() > maxY)
			maxY = p.y(); 
	}
	
	
	/* this center is used to translate the polygon;
	 * calculates the center of the polygon by finding the center of the rectangle 
	 * which encloses the polygon
	*/
	public Point2D boundingBoxCenter()
	{
		return new Point2D(((maxX + minX)/2), ((maxY + minY)/2));
	}
	
	/* 
	 * Calculates the centroid of the polygon as the average of the edge
	 * midpoints weighted by the edge lengths
	 * @return Returns a pair for the (x,y) centroid
	 */ 
	public Point2D getCentroid()
	{
		ArrayList<Double> lengths = new ArrayList<Double>();
		ArrayList<Point2D> midPoints = new ArrayList<Point2D>();
		Point2D p1, p2;
		
		int numPts = points.size();
		double sumLengths = 0.0, length = 0.0;
		
		// Only consecutive edges are summed, so the closing edge counts only if the last point
		// repeats the first. A single point gives 0/0, which is NaN.
		for(int i=0; i < numPts-1; i++)
		{
			p1 = points.get(i); p2 = points.get(i+1);
			
			length = p1.distanceTo(p2);
			sumLengths += length;
			
			lengths.add(length);
			
			midPoints.add(new Point2D((p1.x + p2.x)/2, (p1.y + p2.y)/2));
		}
		
		int arraysSize = lengths.size();
		
		double x = 0.0, y = 0.0;
		
		for(int i = 0; i < arraysSize; i ++)
		{	
			x += (lengths.get(i) * midPoints.get(i).x); 
			y += (lengths.get(i) * midPoints.get(i).y);
		}
		
		// Edges (0,0)-(2,0) and (2,0)-(2,4) have lengths 2 and 4, which gives (10/6, 8/6).
		return new Point2D((x/sumLengths), (y/sumLengths));
	}

	/*
	 * Calculates area of polygon; 
	 * If the polygon is composed of less than three points return 0 (for line strokes), 
	 * if the area is 0 (f.i. from co-linear points or lines) return 0 
	 * Formula taken from Wobbrock et al.
	 */
	public double area()
	{
		Point2D[] tempPoints = new Point2D[this.getNumPoints()];
		area = 0d;
		
		// The last point is assumed to repeat the first, so a closed square stored as 5 points
		// gives 4. Fewer than 4 stored points return 0.
		int numPoints = this.getNumPoints() - 1; 
			// Last point repeats as the first
		
		// Checking first condition, polygons composed of less than three points return 0 (mainly lines case)
		if(numPoints < 3)
		{
			area = 0d;
			return area;
		}

		tempPoints = this.getPoints().toArray(tempPoints);

		for(int i = 0; i < numPoints; i++)
		{
			area += ((tempPoints[i].x()) * (tempPoints[i+1].y())) 
			- ((tempPoints[i+1].x()) * (tempPoints[i].y()));
		}
			
		// Closing shoelace formula attaching the last point to the first
		
		area += ((tempPoints[numPoints].x()) * tempPoints[0].y()) 
		- ((tempPoints[0].x()) * (tempPoints[numPoints].y()));
		// When the last point equals the first, the closing term just above adds zero.
		area /= 2;
		
		if(area == 0.0)
			area = 0;
		
		// The absolute value makes the result independent of vertex orientation.
		return Math.abs(area); // Area should be positive
	}

	/*
	 * Calculates the Euclidean perimeter of this sub-polygon
	 * Solution obtained from Wobbrock et al. 
	 */
	public double perimeter()
	{
		this.perim = 0d;
		// Like area, this counts the closing edge only through the repeated last point.
		int numPoints = getNumPoints() - 1; // one single point given the current closure at the end
		
		for(int i = 0; i < numPoints; i++)
		{
			perim += this.points.get(i).distanceTo(this.points.get(i+1));
		}

		if(this.perim == 0.0)
			perim = 0;
	
		return perim;

	}

	/*
	 * Obtains a sub-polygon from this polygon.
	 * Assumes that the sub-polygon is a scaling of this 
	 * polygon about a constant point
	 *
	 * @param center A reference Point to scale with respect to
	 * @param factor The scalar
	 * @return The sub-polygon
	 */
	public Polygon getSubPolygon(Point2D center, float factor)
	{
		Polygon sub = new Polygon();
		Point2D newPoint;
		List<Point2D> tempPoints = new ArrayList<Point2D>(this.points);

		for(Point2D p: tempPoints)
		{
			newPoint = p.translate(-(center.x()), -(center.y()));
			newPoint = newPoint.scale(factor);
			// With center (0,0) and factor 0.5, (4,2) becomes (2,1).
			newPoint = newPoint.translate(center.x(), center.y());
			sub.addPoint(newPoint);
		}

		return sub;
	}
	
	/* 
	 * Translates the points of this polygon so that its center moves to
	 * (centerX, centerY); the offsets on each axis are truncated to integers.
	 */
	public void translatePoints(int centerX, int centerY)
	{
		// The bounding-box center is used here, not getCentroid.
		Point2D center = boundingBoxCenter(); // other points get translated relatively to this one	
		int signalX, signalY; 
		
		// to check whether we need to move the points to the right (+) or to the left (-) by x
		signalX = (center.x > centerX) ? -1 : 1; 
		// to check whether we need to move the points upwards (+) or downwards (-) by y
		signalY = (center.y > centerY) ? -1 : 1;
		
		// The offsets are truncated, so a center x of 100.7 moved to 50 ends at 50.7. minX..maxY
		// are not updated, so they still describe the old position.
		int difX = (int)Math.abs(center.x- centerX);
		int difY = (int)Math.abs(center.y- centerY);
		
		// position translation for each point of the polygon
		int numPts = points.size();
		Point2D p;
		
		for(int i = 0; i < numPts; i++)
		{
			p = points.get(i);
			points.set(i, p.translate(signalX*difX, signalY*difY));
		}
	}
}
