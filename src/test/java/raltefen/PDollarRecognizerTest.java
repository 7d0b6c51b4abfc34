package raltefen;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;

public class PDollarRecognizerTest{

	/**
	 * Each stroke is a polyline of x, y pairs: here two diagonals, (-1, -1) to (1, 1) and (1, -1)
	 * to (-1, 1).
	 */
	private static final double[][] X = {{-1, -1, 1, 1}, {1, -1, -1, 1}};

	// Points along the polylines of the strokes, one stroke ID each, moved, scaled and jittered
	private static ArrayList<Point> draw(double[][] strokes, double scale, double dx, double dy, Random noise){
		ArrayList<Point> points = new ArrayList<Point>();
		for(int s = 0; s < strokes.length; s++){
			double[] c = strokes[s];
			// i + 3 stays inside the array, so each segment has both ends; 11 points a segment,
			// both ends included.
			for(int i = 0; i + 3 < c.length; i += 2){
				for(int k = 0; k <= 10; k++){
					double x = c[i] + k / 10.0 * (c[i + 2] - c[i]);
					double y = c[i + 1] + k / 10.0 * (c[i + 3] - c[i + 1]);
					// The noise has a standard deviation of 3% of the scale; stroke IDs start at
					// 1.
					points.add(new Point(dx + scale * x + noise.nextGaussian() * scale * 0.03,
							dy + scale * y + noise.nextGaussian() * scale * 0.03, s + 1));
				}
			}
		}
		return points;
	}

	// An x drawn with its strokes in the other order and direction is still an x, not the decoy
	// that follows its point order (first stroke the same, second one along the right side)
	@Test
	public void ignoresStrokeOrderAndDirection(){
		PDollarRecognizer recognizer = new PDollarRecognizer();
		recognizer.addGesture("x", draw(X, 1, 0, 0, new Random(1)));
		recognizer.addGesture("decoy", draw(new double[][]{{-1, 1, 1, -1}, {1, 1, 1, -1}}, 1, 0, 0, new Random(2)));
		// The other diagonal drawn first, then the first one reversed. Scale 5 and offset 10 mean
		// a match cannot rest on size or position.
		double[][] swapped = {{-1, 1, 1, -1}, {1, 1, -1, -1}};
		assertEquals("x", recognizer.Recognize(draw(swapped, 5, 10, 10, new Random(3))).mName);
	}
}
