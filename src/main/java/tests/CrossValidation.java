package tests;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;
import java.util.TreeMap;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

/**
 * Evaluate classifiers on several feature sub sets, either with 10-fold cross
 * validation or with separate train and test datasets, and write the results
 * into a file
 */
public class CrossValidation {

	/* The writer to write results into a file */
	private BufferedWriter resultsWriter;

	/* The sub feature set orders to run 10-fold meta cv */
	private String[] featuresSets;

	/* The array of feature sub sets */
	private Instances[] trainSubFeatures, testSubFeatures;

	/*
	 * The treemap to save data into. The first numbers are the number of
	 * training examples, the second the feature sub set. The double there is
	 * the percentage
	 */
	private TreeMap<Integer, TreeMap<Integer, Double[]>> percentages;

	/**
	 * Every training count (3, 5, 10, 20) gets one Double[10] per feature sub set index, with one
	 * slot per iteration 0-9. Slots stay null until cv10FoldForSubset fills them, and
	 * writeSubsetResults expects all of them to be filled.
	 */
	public CrossValidation() {
		percentages = new TreeMap<Integer, TreeMap<Integer, Double[]>>();

		// Order matters: index i here names the sub set stored at index i by createTrainSubsets
		// and createTestSubsets, and this order is written in the file header.
		this.featuresSets = new String[] { "cali", "all-exquad", "all-movs",
				"all-cov", "all-quads", "all" };

		this.trainSubFeatures = new Instances[this.featuresSets.length];
		this.testSubFeatures = new Instances[this.featuresSets.length];

		for (int numberOfTrainingEx : new int[] { 3, 5, 10, 20 }) {
			this.percentages.put(numberOfTrainingEx,
					new TreeMap<Integer, Double[]>());
			for (int i = 0; i < this.featuresSets.length; i++) {
				this.percentages.get(numberOfTrainingEx).put(i,
						new Double[10]);
			}
		}
	}

	/**
	 * Create the instance of the results writer
	 * 
	 * @param dataset
	 *            the dataset file, whose name (without extension) prefixes
	 *            the results file name
	 */
	public void createResultsWriter(File dataset) {
		try {
			// The file goes to the working directory, named after the dataset up to its first dot,
			// e.g. "gestures.v2.arff" gives "gestures-10FoldCV-Results".
			this.resultsWriter = new BufferedWriter(
					new FileWriter(new File(dataset.getName().split("\\.")[0]
							+ "-10FoldCV-Results")));

			this.resultsWriter.write("Order:\n");

			for (int i = 0; i < this.featuresSets.length; i++) {
				this.resultsWriter.write(this.featuresSets[i] + "\n");
			}

			this.resultsWriter.write("\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Close the results writer
	 */
	public void closeResultsWriter() {
		try {
			// Closing flushes the buffered text, so results may not be in the file until then.
			// createResultsWriter must have been called first.
			this.resultsWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeSubsetResults(String classifierName) {
		try {
			TreeMap<Integer, Double[]> means = new TreeMap<Integer, Double[]>();

			// Fill the means treemap with the features' sub sets (just an
			// array of doubles)
			for (int i = 0; i < this.featuresSets.length; i++) {
				// There is one mean slot per training count. Column n follows the ascending key
				// order of the percentages TreeMap, e.g. column 0 is 3 examples.
				means.put(i, new Double[this.percentages.keySet().size()]);
			}

			this.resultsWriter.write("Classifier: " + classifierName + "\n");

			// the "n" integer is just to mark the current position
			int n = 0;

			// Loop through the percentages treemap, to go through each percentage
			for (Integer numberOfTrainingEx : this.percentages.keySet()) {
				this.resultsWriter.write("Training with " + numberOfTrainingEx
						+ "ex\n");

				// Get all the 10 CV results
				// for each different feature sub set
				for (Integer subset : this.percentages
						.get(numberOfTrainingEx).keySet()) {

					// double to put the total percentage of all 10 CV
					// percentagens
					double totalPercentages = 0.0;

					// Write the percentages
					for (int i = 0; i < this.percentages
							.get(numberOfTrainingEx).get(subset).length; i++) {
						int iteration = i + 1;
						double percentage = this.percentages
								.get(numberOfTrainingEx).get(subset)[i];
						// Unboxing a slot that was never filled throws here. The mean below
						// divides by 10.0, so it assumes exactly ten iterations per sub set.
						totalPercentages += percentage;

						this.resultsWriter.write(iteration + ": "
								+ String.format("%.4f", percentage) + "; ");
					}

					// Save the mean on the means treemap at the current
					// position
					means.get(subset)[n] = totalPercentages / 10.0;

					this.resultsWriter.write("\n");
				}
				this.resultsWriter.write("\n");

				// increment the current position
				n++;
			}

			// The rows below are the per sub set means in featuresSets order, with columns in
			// training count order.
			this.resultsWriter.write("Medians:\nTraining with ");
			// write the training with XX examples
			for (Integer numberOfTrainingEx : this.percentages.keySet()) {
				this.resultsWriter.write(numberOfTrainingEx + "; ");
			}

			this.resultsWriter.write("examples\n");

			for (Integer subset : means.keySet()) {
				Double[] subsetMeans = means.get(subset);

				for (int i = 0; i < subsetMeans.length; i++) {
					// pctCorrect values run from 0 to 100, so this prints a fraction, e.g. 87.5
					// becomes 0.8750, while the per-iteration lines above stay percentages.
					this.resultsWriter.write(String.format("%.4f",
							subsetMeans[i] / 100) + "\t");
				}
				this.resultsWriter.write("\n");
			}
			this.resultsWriter.write("-----------------\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createTrainSubsets(Instances dataset) {
		try {
			// Remove indices are 1-based and ranges are inclusive: "13-24" drops attributes 13 to
			// 24 and keeps 1-12.
			Instances cali = removeAttribute(dataset, "13-24");
			Instances all_minus_exquad = removeAttribute(dataset, "13");
			Instances all_minus_movs = removeAttribute(dataset, "14-15");
			Instances all_minus_cov = removeAttribute(dataset, "19");
			Instances all_minus_quads = removeAttribute(dataset, "21-24");

			// Positions must follow featuresSets. A failed filter leaves null in its slot.
			this.trainSubFeatures[0] = cali;
			this.trainSubFeatures[1] = all_minus_exquad;
			this.trainSubFeatures[2] = all_minus_movs;
			this.trainSubFeatures[3] = all_minus_cov;
			this.trainSubFeatures[4] = all_minus_quads;
			// The unfiltered dataset itself fills the "all" slot.
			this.trainSubFeatures[5] = dataset;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This must build the same sub sets as createTrainSubsets, so that train and test at each
	 * index have matching attributes for evaluateModel.
	 */
	public void createTestSubsets(Instances dataset) {
		try {
			Instances cali = removeAttribute(dataset, "13-24");
			Instances all_minus_exquad = removeAttribute(dataset, "13");
			Instances all_minus_movs = removeAttribute(dataset, "14-15");
			Instances all_minus_cov = removeAttribute(dataset, "19");
			Instances all_minus_quads = removeAttribute(dataset, "21-24");

			this.testSubFeatures[0] = cali;
			this.testSubFeatures[1] = all_minus_exquad;
			this.testSubFeatures[2] = all_minus_movs;
			this.testSubFeatures[3] = all_minus_cov;
			this.testSubFeatures[4] = all_minus_quads;
			this.testSubFeatures[5] = dataset;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cv10Fold(Classifier classifier) {
		try {
			this.resultsWriter.write("Classifier: "
					+ classifier.getClass().getSimpleName() + "\n");

			for (int i = 0; i < this.trainSubFeatures.length; i++) {
				// A fixed seed gives the same folds on every run and for every sub set, so the sub
				// sets are compared on the same splits. The value written is a percentage from 0
				// to 100.
				Evaluation eval = new Evaluation(this.trainSubFeatures[i]);

				eval.crossValidateModel(classifier, this.trainSubFeatures[i],
						10, new Random(1));

				resultsWriter.write(String.format("%.4f", eval.pctCorrect())
						+ "\n");
			}
			resultsWriter.write("----------------------\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * iteration must be 0-9 and numOfEx one of 3, 5, 10, 20, otherwise the lookup fails and the
	 * error is only printed. The same classifier object is rebuilt for each sub set before testing
	 * on the matching test sub set.
	 */
	public void cv10FoldForSubset(int iteration, int numOfEx,
			Classifier classifier) {
		try {
			for (int i = 0; i < this.trainSubFeatures.length; i++) {
				Evaluation eval = new Evaluation(this.trainSubFeatures[i]);

				classifier.buildClassifier(this.trainSubFeatures[i]);

				eval.evaluateModel(classifier, this.testSubFeatures[i]);

				this.percentages.get(numOfEx).get(i)[iteration] = eval
						.pctCorrect();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the filter fails, so callers may receive null.
	 */
	public Instances removeAttribute(Instances dataset, String attributesToRemove) {

		Instances result = null;

		Remove remove = new Remove();

		remove.setAttributeIndices(attributesToRemove);
		// False means the listed attributes are removed, not kept.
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
		new CrossValidation();
	}
}
