/*
 * Checks the geometry that Gesture derives from its strokes and the feature values built from it.
 * The geometry covers the convex hull, the largest triangle and quad, the smallest enclosing
 * rectangle and the alpha shapes. The inputs are Shapes drawings with known areas, degenerate
 * gestures, a scaled copy and a moved copy.
 */
package taldevik;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class GestureTest
{
	/**
	 * Uses a fixed seed, so every call at one scale gives the same points.
	 */
	private static Gesture ell(double scale)
	{
		return Shapes.draw("ell", Shapes.ELL, scale, 100, 100, 0, new Random(1));
	}

	private static double[] values(Gesture g)
	{
		// The values are cloned so that callers get their own array, and features 23 and 24 must
		// equal the alpha-shape and hull area and perimeter ratios as divide computes them.
		Features f = g.getFeatures();
		double[] v = f.getValues().clone();
		assertEquals(Gesture.divide(g.getAlphaShapeTest().area(), g.getConvexHull().area(), true), v[23], 0);
		assertEquals(Gesture.divide(g.getConvexHull().perimeter(), g.getAlphaShapeTest().perimeter(), true), v[24], 0);
		return v;
	}

	@Test
	public void polygonsOfAnEllLieOnItsHull()
	{
		Gesture g = ell(1);
		g.calcFeatures();
		Polygon hull = g.getConvexHull();
		// The hull closes back on its first point and is a right triangle with legs 70 and 100, so
		// its area is 70 × 100 / 2 = 3500.
		assertEquals(Arrays.asList(new Point2D(100, 100), new Point2D(170, 200), new Point2D(100, 200), new Point2D(100, 100)), hull.getPoints());
		assertEquals(3500, hull.area(), 1e-9);
		assertEquals(hull.area(), g.getLargestTriangle().area(), 1e-9);
		assertTrue(hull.getPoints().containsAll(g.getLargestTriangle().getPoints()));
		assertEquals(7000, g.getEnclosingRect().area(), 1e-6);	// a right triangle fills half of its smallest rectangle
		// This is four corners plus the repeated first point, as in the closed hull list.
		assertEquals(5, g.getEnclosingRect().getNumPoints());
	}

	@Test
	public void largestQuadAndTiltedRectangleOfASquare()
	{
		// Rotates each corner of SQUARE by 0.5 radians about the origin before it is drawn.
		double c = Math.cos(0.5), s = Math.sin(0.5);
		double[][] tilted = new double[5][];
		for(int i = 0; i < 5; i++)
			tilted[i] = new double[] {Shapes.SQUARE[i][0] * c - Shapes.SQUARE[i][1] * s, Shapes.SQUARE[i][0] * s + Shapes.SQUARE[i][1] * c};
		Gesture g = Shapes.draw("square", tilted, 1, 300, 100, 0, new Random(1));
		g.calcFeatures();
		assertEquals(g.getConvexHull().area(), g.getLargestQuad().area(), 200);
		assertEquals(g.getConvexHull().area() / 2, g.getLargestTriangle().area(), 200);
		assertEquals(g.getConvexHull().area(), g.getEnclosingRect().area(), 200);	// the axis-aligned box would be far larger
		// An aspect ratio near 1 shows that the enclosing rectangle turns with the square.
		assertEquals(1, g.getFeatures().getAspectR(), 0.01);
	}

	@Test
	public void alphaShapeFollowsTheInnerCornerAndItsAlpha()
	{
		Gesture g = ell(2);
		g.calcFeatures();
		double hull = g.getConvexHull().area();
		// Normalised alphas of 10, 30 and 100 must give growing areas, and 100 must reach the
		// hull's area to within 1%.
		double a30 = g.calcAlphaShapeTest("Normalised", 30).area(), a10 = g.calcAlphaShapeTest("Normalised", 10).area();
		assertTrue(a30 > 0 && a30 < hull / 2);
		assertTrue(a10 < a30);
		assertEquals(hull, g.calcAlphaShapeTest("Normalised", 100).area(), hull * 0.01);
		assertTrue(g.calcAlphaShapeTest("MST", -1).area() < a10);	// an open stroke: its alpha shape has next to no area
		// a closed L outline: with the longest step along the stroke its alpha shape is the L (7500), not its hull (8750)
		Gesture outline = Shapes.draw("L", new double[][] {{0, 0}, {100, 0}, {100, 50}, {50, 50}, {50, 100}, {0, 100}, {0, 0}}, 1, 100, 100, 0, new Random(1));
		// The L is a 100 × 100 square minus a 50 × 50 notch, 10000 − 2500 = 7500; its hull adds
		// the 50 × 50 / 2 = 1250 triangle across the notch.
		assertEquals(7500, outline.calcAlphaShapeTest("STE", -1).area(), 75);

		Gesture circle = new Gesture("circle");
		// Sixty-one points at 6-degree steps on a radius of 80, with the last point repeating the
		// first, so both alpha-shape ratios should come close to 1.
		for(int i = 0; i <= 60; i++)
			circle.addPoint(200 + 80 * Math.cos(i * Math.PI / 30), 200 + 80 * Math.sin(i * Math.PI / 30));
		circle.calcFeatures();
		assertEquals(1, circle.getFeatures().getValues()[23], 0.02);
		assertEquals(1, circle.getFeatures().getValues()[24], 0.02);
	}

	@Test
	public void degenerateGesturesGiveFiniteFeaturesAndNothingToDraw()
	{
		Gesture empty = new Gesture();
		// With no points these calculations return null, while a single click still gives a
		// triangle and an alpha shape.
		assertNull(empty.calcConvexHullByStrokes(empty.getStrokes()));
		assertNull(empty.calcLargestQuad());
		assertNull(empty.calcEnclosingRect());
		assertNull(empty.calcAlphaShapeTest("MST", -1));
		Gesture click = new Gesture();
		click.addPoint(5, 5);
		click.finalizeStroke();
		assertNotNull(click.calcLargestTriangle());
		assertNotNull(click.calcAlphaShapeTest("Normalised", 50));
		Gesture twoClicks = new Gesture();
		twoClicks.addPoint(10, 10);
		twoClicks.finalizeStroke();
		twoClicks.addPoint(10, 9);
		twoClicks.finalizeStroke();
		assertEquals(2, twoClicks.getNumStrokes());
		// Each degenerate gesture must still pass the ratio checks in values, and every one of its
		// features must be finite.
		for(Gesture g: new Gesture[] {empty, click, twoClicks})
			for(double v: values(g))
				assertTrue(Double.isFinite(v));
	}

	@Test
	public void featuresAreScaleFreeAndTellShapesApart()
	{
		Random rnd = new Random(3);
		double[] square = values(Shapes.draw("s", Shapes.SQUARE, 1, 50, 50, 0, rnd));
		// Drawn twice as large at another place with fresh jitter, the square changes no feature
		// by more than 0.05.
		assertArrayEquals(square, values(Shapes.draw("s", Shapes.SQUARE, 2, 200, 90, 0, rnd)), 0.05);
		double[] triangle = values(Shapes.draw("t", Shapes.TRIANGLE, 1, 50, 50, 0, rnd));
		assertEquals(16, square[0], 0.1);	// Pch^2/Ach of a square
		// 20.8 matches 36 / √3 ≈ 20.78, the ratio for an equilateral triangle.
		assertEquals(20.8, triangle[0], 0.5);
		assertEquals(1, triangle[6], 0.03);	// the largest triangle of a triangle is itself
	}

	@Test
	public void aCopyIsCentredWithoutMovingTheOriginal()
	{
		Gesture g = ell(1);
		Gesture copy = new Gesture(g);
		copy.translatePoints(400, 300);
		// bounds is read as {minX, minY, maxX, maxY}, so the midpoints show the copy centred on
		// (400, 300).
		double[] b = Gesture.bounds(copy.getStrokes());
		assertEquals(400, (b[0] + b[2]) / 2, 1);
		assertEquals(300, (b[1] + b[3]) / 2, 1);
		assertEquals(100, g.getStrokes().get(0).getPoints().get(0).x, 0);
		assertEquals("ell", copy.getName());
	}
}
