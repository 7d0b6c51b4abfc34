/*
 * Chains two stroke filters on an L-shaped stroke. Approximation first cuts it down to its two
 * ends and its corner, then interpolation refills each leg, and the test checks the endpoints, the
 * bound on spacing, the time order and the exact vertex count.
 */
package bravolio.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bravolio.toolbox.ApproximateStrokeFilter;
import bravolio.toolbox.InterpolateStrokeFilter;

public class HHRecognizerTest
{
	/**
	 * Built with 1.0, this filter must reduce an L whose points lie exactly on its two legs to
	 * three vertices.
	 */
	private ApproximateStrokeFilter approx = new ApproximateStrokeFilter(1.0);

	/*
	 * Interpolation leaves no gap wider than the spacing; approximation drops collinear points but keeps the corner
	 */
	@Test
	public void filtersBoundSpacingAndKeepCorners()
	{
		// There are eleven points along y = 0 from x 0 to 50, then ten more up x = 50 to y 50, and
		// each timestamp equals the distance travelled, so the corner (50, 0) is vertex 10 at time
		// 50.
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
		// Each leg is 50 long and must keep every step within 3, so it needs ceil(50 / 3) = 17
		// steps of about 2.94; two legs give 34 segments and 35 vertices.
		assertEquals(2 * 17 + 1, interpolated.getVertexCount());
	}
}
