package bravolio.recognition;

import java.util.ArrayList;
import java.util.List;

// A stroke made of points, each with the time (in ms) it was drawn at

public class TimedStroke
{
	private List<double[]> points = new ArrayList<double[]>();
	private List<Long> timestamps = new ArrayList<Long>();

	/*
	 * Initializes an empty stroke
	 */
	public TimedStroke()
	{
	}

	/*
	 * Adds a point drawn at the given time to the end of the stroke
	 */
	public void addVertex(double x, double y, long timestamp)
	{
		points.add(new double[] {x, y});
		timestamps.add(timestamp);
	}

	/*
	 * Returns the number of points of the stroke
	 */
	public int getVertexCount()
	{
		return points.size();
	}

	/*
	 * Returns the x coordinate of the i-th point
	 */
	public double getX(int i)
	{
		return points.get(i)[0];
	}

	/*
	 * Returns the y coordinate of the i-th point
	 */
	public double getY(int i)
	{
		return points.get(i)[1];
	}

	/*
	 * Returns the time the i-th point was drawn at
	 */
	public long getTimestamp(int i)
	{
		return timestamps.get(i);
	}
}
