package raltefen;

import java.util.ArrayList;

/**
 * The $P point-cloud recognizer (Vatavu, Anthony and Wobbrock, 2012)
 */
public class PDollarRecognizer{

	private static final int NUM_POINTS = 32;
	private static final double EPSILON = 0.5;
	
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<Point[]> templates = new ArrayList<Point[]>();
	
	public static class Result{
		public String mName;
	}
	
	// Keeps the normalized cloud of the points as a template named name
	public void addGesture(String name, ArrayList<Point> points){
		names.add(name);
		templates.add(normalize(points));
	}
	
	// Names the template at the least cloud distance from the points
	public Result Recognize(ArrayList<Point> points){
		Point[] cloud = normalize(points);
		Result result = new Result();
		double best = Double.POSITIVE_INFINITY;
		for(int i = 0; i < templates.size(); i++){
			double d = greedyCloudMatch(cloud, templates.get(i));
			if(d < best){
				best = d;
				result.mName = names.get(i);
			}
		}
		return result;
	}
	
	// Resamples, scales and translates the points to a cloud of NUM_POINTS points
	private Point[] normalize(ArrayList<Point> points){
		return translateToCentroid(scale(resample(points)));
	}
	
	// Spreads NUM_POINTS points evenly along all strokes
	private Point[] resample(ArrayList<Point> points){
		double interval = pathLength(points) / (NUM_POINTS - 1);
		Point[] cloud = new Point[NUM_POINTS];
		cloud[0] = points.get(0);
		int count = 1;
		double walked = 0;
		Point prev = points.get(0);
		for(int i = 1; i < points.size(); i++){
			Point p = points.get(i);
			if(p.strokeID == prev.strokeID){
				double d = distance(prev, p);
				while(interval > 0 && walked + d >= interval && count < NUM_POINTS){
					double t = (interval - walked) / d;
					prev = new Point(prev.x + t * (p.x - prev.x), prev.y + t * (p.y - prev.y), p.strokeID);
					cloud[count++] = prev;
					d = distance(prev, p);
					walked = 0;
				}
				walked += d;
			}
			prev = p;
		}
		// rounding may leave the last point out
		while(count < NUM_POINTS)
			cloud[count++] = points.get(points.size() - 1);
		return cloud;
	}
	
	// Scales the cloud uniformly so that its larger side is 1
	private Point[] scale(Point[] cloud){
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		for(Point p : cloud){
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		double size = Math.max(maxX - minX, maxY - minY);
		if(size == 0)
			size = 1;
		Point[] scaled = new Point[cloud.length];
		for(int i = 0; i < cloud.length; i++)
			scaled[i] = new Point((cloud[i].x - minX) / size, (cloud[i].y - minY) / size, cloud[i].strokeID);
		return scaled;
	}
	
	// Moves the cloud so that its centroid is at the origin
	private Point[] translateToCentroid(Point[] cloud){
		double cx = 0, cy = 0;
		for(Point p : cloud){
			cx += p.x / cloud.length;
			cy += p.y / cloud.length;
		}
		Point[] moved = new Point[cloud.length];
		for(int i = 0; i < cloud.length; i++)
			moved[i] = new Point(cloud[i].x - cx, cloud[i].y - cy, cloud[i].strokeID);
		return moved;
	}
	
	// Least cloud distance over several start points, matching in both directions
	private double greedyCloudMatch(Point[] a, Point[] b){
		int step = (int) Math.floor(Math.pow(NUM_POINTS, 1 - EPSILON));
		double min = Double.POSITIVE_INFINITY;
		for(int start = 0; start < NUM_POINTS; start += step)
			min = Math.min(min, Math.min(cloudDistance(a, b, start), cloudDistance(b, a, start)));
		return min;
	}
	
	// Matches each point of a, from start on, to its nearest unmatched point of b; earlier matches weigh more
	private double cloudDistance(Point[] a, Point[] b, int start){
		boolean[] matched = new boolean[NUM_POINTS];
		double sum = 0;
		for(int k = 0; k < NUM_POINTS; k++){
			Point p = a[(start + k) % NUM_POINTS];
			int nearest = -1;
			double min = Double.POSITIVE_INFINITY;
			for(int j = 0; j < NUM_POINTS; j++){
				if(!matched[j] && distance(p, b[j]) < min){
					min = distance(p, b[j]);
					nearest = j;
				}
			}
			matched[nearest] = true;
			sum += (1 - (double) k / NUM_POINTS) * min;
		}
		return sum;
	}
	
	// Length of all strokes, not counting the jumps between them
	private double pathLength(ArrayList<Point> points){
		double length = 0;
		for(int i = 1; i < points.size(); i++)
			if(points.get(i).strokeID == points.get(i - 1).strokeID)
				length += distance(points.get(i - 1), points.get(i));
		return length;
	}
	
	// Euclidean distance between two points
	private double distance(Point a, Point b){
		return Math.hypot(a.x - b.x, a.y - b.y);
	}
}
