/*
 * Shows two ways to use Recognizer: training from an ARFF file, or from gestures added one by one
 * and then trained. Each gesture is built by adding points and closing each stroke with
 * finalizeStroke before it is classified.
 */
package tests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taldevik.Gesture;
import taldevik.Recognizer;

/** 
 * Examples of how to use the API of TALDEVIK
 */
public class Example {
	public void trainWithDataset() {
		File training = new File("dataset.arff");
		Recognizer taldevik1 = new Recognizer("Vote 1", training);
		Gesture g = new Gesture("triangle");
		g.addPoint(10.0, 10.0);
		g.finalizeStroke();
		g.addPoint(10.0, 9.0);
		g.finalizeStroke();
		String result = taldevik1.classify(g);
		System.out.println(result);
	}

	public void iterationTraining() {
		List<String> classes = new ArrayList<String>();
		classes.add("square");

		Recognizer taldevik1 = new Recognizer("Vote 1", classes);
		Gesture g = new Gesture("square");

		g.addPoint(10.0, 10.0);
		g.finalizeStroke();
		g.addPoint(10.0, 9.0);
		g.finalizeStroke();
		// Features are computed before the gesture is added as an example, and training runs only
		// after the examples are added.
		g.calcFeatures();

		taldevik1.addExample(g);
		taldevik1.trainClassifier();

		// The candidate has no class name, since classify returns the label.
		Gesture candidate = new Gesture();

		candidate.addPoint(10.0, 10.0);
		candidate.finalizeStroke();

		String result = taldevik1.classify(candidate);

		System.out.println(result);
	}
}
