package bravolio.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import bravolio.toolbox.ApproximateStrokeFilter;
import bravolio.toolbox.InterpolateStrokeFilter;

public class HHRecognizerTest
{
	private static final String[] SHAPES = {"circle", "triangle", "square", "line"};
	private ApproximateStrokeFilter approx = new ApproximateStrokeFilter(1.0);
	private InterpolateStrokeFilter interp = new InterpolateStrokeFilter(10.0);

	/*
	 * A noisy, randomly sized and placed sample of a shape, drawn as one stroke through its corners
	 */
	private static TimedStroke[] sample(String shape, Random rnd)
	{
		int corners = shape.equals("circle") ? 24 : shape.equals("triangle") ? 3 : shape.equals("square") ? 4 : 1;
		double size = 40 + 80 * rnd.nextDouble(), ox = 300 * rnd.nextDouble(), oy = 300 * rnd.nextDouble();
		double start = shape.equals("line") ? 0 : Math.PI / 4 + 0.2 * rnd.nextGaussian();
		TimedStroke s = new TimedStroke();
		long t = 0;
		for(int c = 0; c <= corners; c++)
		{
			double a = start + (shape.equals("line") ? Math.PI * c : 2 * Math.PI * c / corners);
			double x = ox + size * Math.cos(a), y = oy + size * Math.sin(a);
			// a few noisy points on the way to the next corner
			for(int k = 0; k < (c == corners ? 1 : 60 / corners + 1); k++, t += 10)
				s.addVertex(x + size * 0.02 * rnd.nextGaussian(), y + size * 0.02 * rnd.nextGaussian(), t);
		}
		return new TimedStroke[] {s};
	}

	/*
	 * Trained on a few samples of each shape, the recognizer gives new samples their shape
	 */
	@Test
	public void recognisesNewSamplesOfTrainedShapes()
	{
		Random rnd = new Random(7);
		MSTrainingModel model = new MSTrainingModel();
		for(String shape: SHAPES)
			for(int i = 0; i < 6; i++)
				model.addPositiveExample(shape, HHRecognizer.preprocess(sample(shape, rnd), approx, interp, null));
		HHRecognizer recognizer = new HHRecognizer();
		recognizer.train(model);

		for(String shape: SHAPES)
		{
			for(int i = 0; i < 3; i++)
			{
				RecognitionSet set = recognizer.sessionCompleted(HHRecognizer.preprocess(sample(shape, rnd), approx, interp, null));
				assertEquals(SHAPES.length, set.recognitions.size());
				assertEquals(shape, set.getHighestValueRecognition().getType().getID());
			}
		}
	}

	/*
	 * Interpolation leaves no gap wider than the spacing; approximation drops collinear points but keeps the corner
	 */
	@Test
	public void filtersBoundSpacingAndKeepCorners()
	{
		TimedStroke corner = new TimedStroke();
		for(int i = 0; i <= 50; i += 5)
			corner.addVertex(i, 0, i);
		for(int i = 5; i <= 50; i += 5)
			corner.addVertex(50, i, 50 + i);

		TimedStroke approximated = approx.apply(corner);
		assertEquals(3, approximated.getVertexCount());
		assertEquals(50, approximated.getX(1), 0);
		assertEquals(0, approximated.getY(1), 0);

		TimedStroke interpolated = new InterpolateStrokeFilter(3.0).apply(approximated);
		assertEquals(0, interpolated.getX(0), 0);
		assertEquals(50, interpolated.getY(interpolated.getVertexCount() - 1), 0);
		for(int i = 1; i < interpolated.getVertexCount(); i++)
		{
			assertTrue(Math.hypot(interpolated.getX(i) - interpolated.getX(i - 1),
					interpolated.getY(i) - interpolated.getY(i - 1)) <= 3.0 + 1e-9);
			assertTrue(interpolated.getTimestamp(i) >= interpolated.getTimestamp(i - 1));
		}
		assertEquals(2 * 17 + 1, interpolated.getVertexCount());
	}
}
