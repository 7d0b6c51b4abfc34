/*
 * Loads a gesture dataset from a fixed ARFF path, uses the first attribute as the class, and
 * builds seven feature subsets by removing attribute ranges through removeAttribute. It then runs
 * 10-fold cross-validation of a majority-vote ensemble (IBk, RandomSubSpace over RandomForest,
 * LogitBoost over RandomForest) and prints each confusion matrix. All work runs in the
 * constructor, which main just instantiates.
 */
package tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Random;

import weka.classifiers.Classifier;
import weka.classifiers.evaluation.Evaluation;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.LogitBoost;
import weka.classifiers.meta.RandomSubSpace;
import weka.classifiers.meta.Vote;
import weka.classifiers.trees.RandomForest;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

/**
 * Test the $1's dataset with the exquads and other subsets
 */
public class Dollar1 {

	public Dollar1() {
		try {
			File datasetFile = new File(
					"C:\\workspace\\datasets\\arff\\dataset-dollar1.arff");
			BufferedReader reader = new BufferedReader(new FileReader(
					datasetFile));
			Instances dataset = new Instances(reader);
			reader.close();
			// The class is attribute 0, and the Remove ranges below are 1-based, so "13-24" drops
			// the 13th to 24th attributes and always keeps the class.
			dataset.setClassIndex(0);

			Instances cali = removeAttribute(dataset, "13-24");
			Instances all_minus_exquad = removeAttribute(dataset, "13");
			Instances all_minus_movs = removeAttribute(dataset, "14-15");
			Instances all_minus_cov = removeAttribute(dataset, "19");
			Instances all_minus_quads = removeAttribute(dataset, "21-24");

			Instances[] subFeatures = new Instances[7];

			subFeatures[0] = cali;
			subFeatures[1] = all_minus_exquad;
			subFeatures[2] = all_minus_movs;
			subFeatures[3] = all_minus_cov;
			subFeatures[4] = all_minus_quads;
			subFeatures[5] = dataset;
			// Drops the union of the ranges removed in subsets 1 to 4.
			subFeatures[6] = removeAttribute(dataset, "13-15,19,21-24");

			Vote v = new Vote();
			LogitBoost lb = new LogitBoost();
			lb.setClassifier(new RandomForest());

			RandomSubSpace rs = new RandomSubSpace();
			rs.setClassifier(new RandomForest());

			v.setClassifiers(new Classifier[] { new IBk(), rs, lb });
			v.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE,
					Vote.TAGS_RULES));

			// Starting at 6 means only subFeatures[6] is cross-validated; subsets 0 to 5 are built
			// but not evaluated.
			for (int i = 6; i < subFeatures.length; i++) {
				Evaluation eval = new Evaluation(subFeatures[i]);

				// The fixed seed 1 gives the same fold split on every run.
				eval.crossValidateModel(v, subFeatures[i], 10, new Random(1));

				System.out.println(eval.toMatrixString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("All done! :D");
	}

	/**
	 * Returns null if the filter throws, after printing the stack trace.
	 */
	public Instances removeAttribute(Instances dataset, String attributesToRemove) {

		Instances result = null;

		Remove remove = new Remove();

		remove.setAttributeIndices(attributesToRemove);
		// False means the listed attributes are removed rather than kept.
		remove.setInvertSelection(false);

		try {
			remove.setInputFormat(dataset);
			result = Filter.useFilter(dataset, remove);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void main(String[] args) {
		new Dollar1();
	}
}
