package bravolio.recognition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Labelled examples of symbols to train a recognizer on

public class MSTrainingModel
{
	final Map<String, List<TimedStroke[]>> examples = new LinkedHashMap<String, List<TimedStroke[]>>();

	/*
	 * Initializes a model with no examples
	 */
	public MSTrainingModel()
	{
	}

	/*
	 * Keeps the strokes as an example of a symbol of the given type
	 */
	public void addPositiveExample(String type, TimedStroke[] strokes)
	{
		if(!examples.containsKey(type))
			examples.put(type, new ArrayList<TimedStroke[]>());
		examples.get(type).add(strokes);
	}
}
