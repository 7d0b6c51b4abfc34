package bravolio.recognition;

import java.util.ArrayList;
import java.util.List;

// The recognitions of a symbol, one for each type the recognizer knows

public class RecognitionSet
{
	final List<Recognition> recognitions = new ArrayList<Recognition>();

	/*
	 * Returns the recognition with the highest confidence, or null if there is none
	 */
	public Recognition getHighestValueRecognition()
	{
		Recognition best = null;
		for(Recognition r: recognitions)
		{
			if(best == null || r.confidence > best.confidence)
				best = r;
		}
		return best;
	}
}
