package tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.LogitBoost;
import weka.classifiers.meta.RandomSubSpace;
import weka.classifiers.meta.Vote;
import weka.classifiers.trees.RandomForest;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SelectedTag;

/**
 * Split the datasets just by user, and get the amount of examples of each
 * gesture class as training dataset
 * <p>
 * All datasets are read from the "datasets" folder
 */
public class IndependentTests {

	/* The numbers of training examples per class to test with */
	private int[] numberOfTrainingExamples = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
			11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 25, 30 };

	/* The datasets list (from all user's files) */
	private ArrayList<Instances> datasetList;

	/**
	 * All work happens in the constructor. The "datasets" folder must exist under the working
	 * directory, since listFiles returns null otherwise.
	 */
	public IndependentTests() {
		File workingFolder = new File("datasets");

		this.datasetList = new ArrayList<Instances>();

		this.loopFolder(workingFolder.listFiles());

		for (int num : this.numberOfTrainingExamples) {
			// Run independent tests with this number of training examples
			this.runTests(num);

			System.out.println();
		}

		System.out.println("All done! :D");
	}

	/**
	 * Run the independent tests, and print out the results
	 * 
	 * @param numOfTrainEx
	 *            the number of training examples per class
	 */
	public void runTests(int numOfTrainEx) {
		try {
			Instances train = null;
			Instances test = null;
			// Leave one user out: each file is one user, and user i is tested against examples
			// drawn from all other users.
			int numFiles = this.datasetList.size();

			// The user which will be used as test dataset
			for (int i = 0; i < numFiles; i++) {
				// Test dataset is the current user's dataset
				test = new Instances(this.datasetList.get(i));

				// The training dataset
				train = new Instances(test);
				// Copying and then clearing keeps the header and class index with no instances, so
				// train and test share one format.
				train.clear();

				// The instances hashmap, to get a random instance
				HashMap<String, ArrayList<Instance>> instances = new HashMap<String, ArrayList<Instance>>();

				// The other users that are not i, which will be the training
				// dataset. For every user
				for (int j = 0; j < numFiles; j++) {
					if (j != i) {
						Instances userDataset = this.datasetList.get(j);

						// Get all the instances of the current user
						int size = userDataset.size();

						for (int k = 0; k < size; k++) {
							// The instance and its class
							Instance instance = userDataset.get(k);
							// Attribute 0 is the class and groups the instances.
							String cls = instance.stringValue(0);

							if (!instances.containsKey(cls)) {
								instances.put(cls, new ArrayList<Instance>());
							}

							// Put the instance into the training category
							instances.get(cls).add(instance);
						}
					}
				}

				// The random object, to get one random examples
				Random rand = new Random();

				// Add the random training instances for each category to the
				// train dataset
				for (ArrayList<Instance> clsInstances : instances.values()) {
					// For every category, add _numOfTrainEx_ examples to the
					// training dataset
					for (int k = 0; k < numOfTrainEx; k++) {
						// Draws with replacement from an unseeded Random, so an instance may
						// repeat and results change between runs. With 5 classes and numOfTrainEx
						// 3, train gets 15 instances. Classes seen only in the test user get none.
						int numOfInstances = clsInstances.size();

						train.add(clsInstances.get(rand
								.nextInt(numOfInstances)));
					}
				}

				Vote v = new Vote();
				LogitBoost lb = new LogitBoost();
				lb.setClassifier(new RandomForest());

				RandomSubSpace rs = new RandomSubSpace();
				rs.setClassifier(new RandomForest());

				v.setClassifiers(new Classifier[] { new IBk(), rs, lb });
				v.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE,
						Vote.TAGS_RULES));

				Evaluation eval = new Evaluation(train);

				v.buildClassifier(train);
				eval.evaluateModel(v, test);
				// Prints a 0-1 fraction per test user, tab-separated. The constructor ends the row
				// for each training count.
				System.out.print(String.format("%.4f", eval.pctCorrect() / 100)
						+ "\t");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readFiles(File file) {
		try (BufferedReader datasetReader = new BufferedReader(new FileReader(
				file))) {
			Instances dataset = new Instances(datasetReader);

			// Attribute 0 is the class in every file.
			dataset.setClassIndex(0);

			this.datasetList.add(dataset);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loop through a files and folder array, recursing into folders and
	 * reading every file that is not a directory as a dataset
	 * 
	 * @param files
	 *            the File array
	 */
	public void loopFolder(File[] files) {
		// Every non-directory file, at any depth, is parsed as ARFF. Files that fail are printed
		// and skipped.
		for (File file : files) {
			if (file.isDirectory()) {
				this.loopFolder(file.listFiles());
			} else {
				this.readFiles(file);
			}
		}
	}

	public static void main(String[] args) {
		new IndependentTests();
	}
}
