package taldevik;

import java.io.File;
import java.util.List;

public class Recognizer extends Classifying
{
	/*
	 * Trains the chosen classifier ("Vote 1" or "Vote 2") on an ARFF file that Writer wrote
	 */
	public Recognizer(String classifier, File arff)
	{
		super(classifier, arff);
	}

	/*
	 * Prepares the chosen classifier for examples of these classes, to be trained later
	 */
	public Recognizer(String classifier, List<String> classes)
	{
		super(classifier, emptyDataset(classes));
	}

	/*
	 * Adds a gesture's features as an example of its name
	 */
	public void addExample(Gesture g)
	{
		addExample(g.getFeatures(), g.getName());
	}

	/*
	 * Builds the classifier on the examples added
	 */
	public void trainClassifier()
	{
		train();
	}

	/*
	 * Returns the name of the class recognised for a gesture
	 */
	public String classify(Gesture g)
	{
		g.calcFeatures();
		return classify(g.getFeatures());
	}
}
