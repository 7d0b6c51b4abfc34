/*
 * Walks the datasets folder recursively and, for each fold count in allFolds, runs a manual
 * stratified cross-validation on every file. Each file is loaded as ARFF with the class in
 * attribute 0 and shuffled with a time-based seed. Each fold trains a fresh majority Vote of IBk,
 * RandomSubSpace over RandomForest and LogitBoost over RandomForest. The mean accuracy is printed
 * on one tab-separated line per fold count.
 */
package tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Random;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.LogitBoost;
import weka.classifiers.meta.RandomSubSpace;
import weka.classifiers.meta.Vote;
import weka.classifiers.trees.RandomForest;
import weka.core.Instances;
import weka.core.SelectedTag;

public class ManualCVTests {

	/**
	 * The constructor makes one full pass over the folder per value here and ends each pass with a
	 * newline, so each value yields one row of results.
	 */
	private int[] allFolds = new int[] { 2 };

	private int numFolds;

	public ManualCVTests() {
		File currentFolder = new File("datasets");
		for (int numFolds : allFolds) {
			// runTests reads numFolds, so it must be set before loopFolder starts.
			this.numFolds = numFolds;
			loopFolder(currentFolder.listFiles());
			System.out.println();
		}
		System.out.println("All done! :D");
	}

	public void loopFolder(File[] files) {
		for (File file : files) {
			if (file.isDirectory()) {
				loopFolder(file.listFiles());
			} else {
				runTests(file);
			}
		}
	}

	public void runTests(File dataset) {
		try (BufferedReader datasetReader = new BufferedReader(new FileReader(
				dataset))) {
			Instances data = new Instances(datasetReader);
			data.setClassIndex(0);
			Random rand = new Random(System.currentTimeMillis());
			data.randomize(rand);
			// Stratifying after randomizing keeps class proportions similar in each fold that
			// trainCV and testCV cut out.
			data.stratify(numFolds);
			double total = 0;
			for (int n = 0; n < numFolds; n++) {
				Evaluation eval = new Evaluation(data);
				// A new ensemble is built per fold so nothing trained on an earlier fold carries
				// over.
				Vote v = new Vote();

				LogitBoost lb = new LogitBoost();
				lb.setClassifier(new RandomForest());
				RandomSubSpace rs = new RandomSubSpace();
				rs.setClassifier(new RandomForest());
				v.setClassifiers(new Classifier[] { new IBk(), rs, lb });
				v.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE,
						Vote.TAGS_RULES));

				Instances train = data.trainCV(numFolds, n);
				Instances test = data.testCV(numFolds, n);
				v.buildClassifier(train);
				eval.evaluateModel(v, test);
				total += eval.pctCorrect();
			}
			// pctCorrect is on a 0–100 scale, so for example folds of 90 and 80 give (170 / 2) /
			// 100 = 0.8500.
			System.out.print(String.format("%.4f", (((total / numFolds) / 100)))
					+ "\t");
		} catch (Exception e) {
			e.printStackTrace();
			// Printing NaN keeps the tab-separated row aligned with the other datasets when one
			// fails.
			System.out.print("NaN\t");
		}
	}

	public static void main(String[] args) {
		new ManualCVTests();
	}
}
