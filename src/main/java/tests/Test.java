/*
 * Runs a set of Weka classifiers over every file found recursively under the datasets folder,
 * comparing them as the number of training examples per class varies. For each dataset, the shared
 * Learning object first writes all train/test splits and opens a results file headed by the
 * classifier names. Each classifier is then built from its name and passed to learningTests, which
 * evaluates it on every split and appends its mean accuracies. The results file is closed only
 * after the last classifier. Creating the splits and opening the writer must both happen before
 * any learningTests call.
 */
package tests;

import java.io.File;

import weka.attributeSelection.BestFirst;
import weka.attributeSelection.CfsSubsetEval;
import weka.classifiers.Classifier;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.functions.SMO;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.AdaBoostM1;
import weka.classifiers.meta.AttributeSelectedClassifier;
import weka.classifiers.meta.Bagging;
import weka.classifiers.meta.LogitBoost;
import weka.classifiers.meta.RandomSubSpace;
import weka.classifiers.meta.Vote;
import weka.classifiers.trees.RandomForest;
import weka.core.SelectedTag;

/**
 * 
 * Used to test the different classifiers with the variation regarding the
 * number of training examples.
 * 
 * @param learning
 *            the object used to analise the behaviour of the classifiers when
 *            the number of training examples varies
 * 
 */
public class Test {

	/**
	 * A single Learning serves all datasets. Its split directory is rebuilt for each dataset, and
	 * its per-iteration accuracy array is overwritten by each classifier.
	 */
	private Learning learning = new Learning();

	private Classifier currentClassifier;

	/**
	 * 
	 * Creates a new object Test. Loops the dataset folder runing all the
	 * classifiers in each file
	 * 
	 */
	public Test() {
		File currentFolder = new File("datasets");
		File[] filesToAnalyse = currentFolder.listFiles();
		// The datasets folder must exist, since listFiles returns null for a missing directory and
		// the loop would then fail.
		loopFolder(filesToAnalyse);
		System.out.println("All done! :D");
	}

	public void loopFolder(File[] files) {
		for (File file : files) {
			if (file.isDirectory()) {
				loopFolder(file.listFiles());
			} else {
				runClassifiers(file);
			}
		}
	}

	/**
	 * 
	 * Evaluates the parameter dataset with all the classifiers and writes the
	 * results
	 * 
	 * @param dataset
	 *            the dataset to be evaluated
	 */
	public void runClassifiers(File dataset) {
		// These names serve both as the labels in the results header and as the switch keys. Their
		// order fixes the order of result blocks in the file. A name without a matching case
		// leaves currentClassifier unchanged, so the previous classifier would be evaluated again.
		String[] classifiers = new String[] { "random-forest",
				"naive-bayes", "knn", "smo", "adaboost", "bagging",
				"attribute-select", "random-subspace", "logitboost",
				"vote-knn-rs-lb", "vote-knn-rs-nb" };
		String datasetFileName = dataset.getName();
		System.out.println("Analysing " + datasetFileName);
		System.out.println("Creating training and testing datasets");
		// The splits are created once per dataset, so every classifier below is trained and tested
		// on the same files.
		learning.createTrainingAndTestingDatasets(dataset);
		// The header must be written before learningTests appends its per-size mean lines to the
		// same writer.
		learning.createResultsWriter(dataset, classifiers);
		for (String classifier : classifiers) {
			System.out.println("Evaluating with " + classifier);
			switch (classifier) {
			case "random-forest":
				currentClassifier = new RandomForest();
				break;
			case "naive-bayes":
				currentClassifier = new NaiveBayes();
				break;
			case "knn":
				currentClassifier = new IBk();
				break;
			case "smo":
				currentClassifier = new SMO();
				break;
			case "adaboost":
				// Each ensemble case below uses RandomForest as its base learner.
				AdaBoostM1 boost = new AdaBoostM1();
				boost.setClassifier(new RandomForest());
				currentClassifier = boost;
				break;
			case "bagging":
				Bagging bagging = new Bagging();
				bagging.setClassifier(new RandomForest());
				currentClassifier = bagging;
				break;
			case "attribute-select":
				AttributeSelectedClassifier asc = new AttributeSelectedClassifier();
				asc.setClassifier(new RandomForest());
				asc.setEvaluator(new CfsSubsetEval());
				asc.setSearch(new BestFirst());
				currentClassifier = asc;
				break;
			case "random-subspace":
				RandomSubSpace rs = new RandomSubSpace();
				rs.setClassifier(new RandomForest());
				currentClassifier = rs;
				break;
			case "logitboost":
				LogitBoost lb = new LogitBoost();
				lb.setClassifier(new RandomForest());
				currentClassifier = lb;
				break;
			case "vote-knn-rs-lb":
				Vote v = new Vote();
				LogitBoost lb2 = new LogitBoost();
				lb2.setClassifier(new RandomForest());
				RandomSubSpace rs2 = new RandomSubSpace();
				rs2.setClassifier(new RandomForest());
				v.setClassifiers(new Classifier[] { new IBk(), rs2, lb2 });
				// With majority voting, the three members each cast one predicted class and the
				// most frequent class wins.
				v.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE,
						Vote.TAGS_RULES));
				currentClassifier = v;
				break;
			case "vote-knn-rs-nb":
				Vote v2 = new Vote();
				RandomSubSpace rs3 = new RandomSubSpace();
				rs3.setClassifier(new RandomForest());
				v2.setClassifiers(new Classifier[] { new IBk(), rs3,
						new NaiveBayes() });
				v2.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE,
						Vote.TAGS_RULES));
				currentClassifier = v2;
				break;
			}
			// learningTests reloads every split, retrains this classifier, records the accuracy
			// per iteration and training size, then writes one mean line per training size.
			learning.learningTests(dataset, currentClassifier);
		}
		// The writer is closed once per dataset, and the next dataset opens its own results file.
		learning.closeResultsWriter();
	}

	public static void main(String[] args) {
		new Test();
	}
}
