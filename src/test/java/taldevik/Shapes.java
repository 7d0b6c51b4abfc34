package taldevik;

import java.io.File;
import java.util.Random;

/*
 * Hand-drawn-like shapes for the tests: polylines through corners, scaled, moved and jittered
 */
public class Shapes
{
	public static final double[][] SQUARE = {{0, 0}, {100, 0}, {100, 100}, {0, 100}, {0, 0}};
	public static final double[][] TRIANGLE = {{0, 0}, {100, 0}, {50, 85}, {0, 0}};
	/**
	 * ELL is open: two legs, three corners.
	 */
	public static final double[][] ELL = {{0, 0}, {0, 100}, {70, 100}};
	public static final String[] NAMES = {"square", "triangle", "ell"};
	public static final double[][][] CORNERS = {SQUARE, TRIANGLE, ELL};

	/*
	 * One stroke through the corners, 15 points an edge, scaled and moved, with a jitter of the given size
	 */
	public static Gesture draw(String name, double[][] corners, double scale, double x, double y, double jitter, Random rnd)
	{
		Gesture g = new Gesture(name);
		long t = 0;
		for(int i = 0; i < corners.length - 1; i++)
			for(int k = 0; k <= 15; k++)
			{
				double u = k / 15.0;
				// Coordinates are rounded to whole numbers and timestamps run 10, 20, and so on.
				// The jitter is drawn even when it is 0.
				g.addPoint(new Point(Math.round(x + scale * (corners[i][0] + (corners[i + 1][0] - corners[i][0]) * u) + jitter * rnd.nextGaussian()),
						Math.round(y + scale * (corners[i][1] + (corners[i + 1][1] - corners[i][1]) * u) + jitter * rnd.nextGaussian()), t += 10));
			}
		g.finalizeStroke();
		return g;
	}

	/*
	 * A random sample of shape c by a user
	 */
	public static Gesture sample(int c, String user, Random rnd)
	{
		// Scale 0.6 to 2.6, offset 50 to 350 on each axis, jitter 1.5.
		Gesture g = draw(NAMES[c], CORNERS[c], 0.6 + rnd.nextDouble() * 2, 50 + rnd.nextDouble() * 300, 50 + rnd.nextDouble() * 300, 1.5, rnd);
		g.setUser(user);
		return g;
	}

	/*
	 * Writes PREFIX.xml and PREFIX.arff through Writer: for each user, n samples of each shape
	 */
	public static File write(File prefix, int n, Random rnd, String... users)
	{
		Writer w = new Writer(prefix.getAbsolutePath());
		for(String user: users)
			for(int c = 0; c < NAMES.length; c++)
				for(int i = 0; i < n; i++)
					w.addGesture(sample(c, user, rnd));
		w.close();
		return new File(prefix.getAbsolutePath() + ".arff");
	}
}
