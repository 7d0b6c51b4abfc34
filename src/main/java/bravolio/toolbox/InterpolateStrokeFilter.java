package bravolio.toolbox;

import bravolio.recognition.TimedStroke;

// Adds points to a stroke so that no two consecutive points lie further apart than a spacing

public class InterpolateStrokeFilter
{
	private double spacing;

	/*
	 * Initializes the filter with the largest distance allowed between consecutive points
	 */
	public InterpolateStrokeFilter(double spacing)
	{
		this.spacing = spacing;
	}

	/*
	 * Returns a new stroke with evenly spaced points (and times) added inside every gap wider than the spacing
	 */
	public TimedStroke apply(TimedStroke s)
	{
		TimedStroke out = new TimedStroke();
		for(int i = 0; i < s.getVertexCount(); i++)
		{
			if(i > 0)
			{
				double x0 = s.getX(i-1), y0 = s.getY(i-1);
				long t0 = s.getTimestamp(i-1);
				int parts = (int) Math.ceil(Math.hypot(s.getX(i) - x0, s.getY(i) - y0) / spacing);
				for(int k = 1; k < parts; k++)
				{
					double f = (double) k / parts;
					out.addVertex(x0 + f*(s.getX(i) - x0), y0 + f*(s.getY(i) - y0),
							t0 + Math.round(f*(s.getTimestamp(i) - t0)));
				}
			}
			out.addVertex(s.getX(i), s.getY(i), s.getTimestamp(i));
		}
		return out;
	}
}
