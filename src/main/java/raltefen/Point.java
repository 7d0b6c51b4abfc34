package raltefen;

public class Point{

	double x, y;
	int strokeID;
	
	// A point (x, y) drawn as part of stroke strokeID
	public Point(double x, double y, int strokeID){
		this.x = x;
		this.y = y;
		this.strokeID = strokeID;
	}
}
