package tests;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.TreeMap;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.core.Instances;

/**
 * 
 * Used to analyse the behaviour of the classifiers selected when different
 * number of training examples are used. This class creates both the training
 * and the testing datasets, then uses those datasets and the parameter
 * classifier to evaluate the testing dataset and writes the results on files.
 * 
 * @param trainTestDir
 *            directory used to save the train and test datasets
 * @param numberOfTrainingExamples
 *            array with different values to use in the training datasets
 * @param numberOfIterations
 *            value with the number of iterations to be done for each proportion
 * @param percentages
 *            TreeMap to save the results of each evaluation
 * @param cv
 *            CrossValidation object
 * 
 */
public class Learning {

	private BufferedWriter resultsWriter;

	public CrossValidation cv;

	int[] numberOfTrainingExamples = new int[] { 1, 2, 3, 5, 7, 9, 10, 12, 14,
			15, 18, 20, 25, 30 };

	// default
	public int numberOfIterations = 10;

	/**
	 * here are saved all the results of the evaluations
	 * Double[] because each iteration has an element
	 */
	private TreeMap<Integer, Double[]> percentages = new TreeMap<Integer, Double[]>();

	private File trainTestDir;

	/**
	 * Creates an instance of Learning.
	 */
	public Learning() {
		cv = new CrossValidation();
		// The arrays are sized from numberOfIterations at this point; changing that public field
		// later leaves them at the old length until initPercentages runs again.
		initPercentages();
		// The folder is resolved against the working directory and is shared by every dataset, so
		// each new split replaces the previous one.
		trainTestDir = new File("dir");
	}

	/**
	 * 
	 * Initializes our TreeMap (percentages) with all our number of train
	 * examples as keys and with numberOfIteration elements in each
	 * 
	 * 
	 */
	public void initPercentages() {
		for (int numberOfTrainingEx : numberOfTrainingExamples) {
			// Putting an existing key replaces that size's array, so calling this again discards
			// all stored results.
			percentages.put(numberOfTrainingEx, new Double[numberOfIterations]);
		}
	}

	/**
	 * 
	 * Deletes all files that are in the files parameter
	 * 
	 * 
	 */
	public void delete(File[] files) {
		// Files are removed, but directories are only emptied, not removed.
		for (File file : files) {
			if (file.isDirectory())
				delete(file.listFiles());
			else
				file.delete();
		}
	}

	/**
	 * Creates train and test datasets where- in the training dataset- he number
	 * of training examples varies
	 * 
	 * 
	 */
	public void createTrainingAndTestingDatasets(File dataset) {
		// The name is cut at the first dot, so "iris.v2.arff" gives "iris". Datasets that share
		// that prefix produce the same train/test file names.
		String datasetName = dataset.getName().split("\\.")[0];
		// if one directory train-test already exists, delete ist and create a
		// new one
		if (trainTestDir.exists()) {
			delete(trainTestDir.listFiles());
			// The folder is recreated so it holds only the splits of the current dataset.
			trainTestDir.delete();
			trainTestDir.mkdir();
		} else {
			trainTestDir.mkdir();
		}
		// Each of the 10 iterations × 14 sizes = 140 pairs gets its own random split. These names
		// must match the ones built in learningTests and cvTests.
		for (int i = 0; i < numberOfIterations; i++) {
			for (int j = 0; j < numberOfTrainingExamples.length; j++) {
				int numberOfTrainingEx = numberOfTrainingExamples[j];
				File trainFile = new File(trainTestDir, datasetName
						+ "-train-iteration" + i + "-" + numberOfTrainingEx
						+ "ex.arff");
				File testFile = new File(trainTestDir, datasetName
						+ "-test-iteration" + i + "-" + numberOfTrainingEx
						+ "ex.arff");
				createNewTrainingAndTestingDataset(dataset, trainFile, testFile,
						numberOfTrainingEx);
			}
		}
	}

	/**
	 * 
	 * Trains the classifier on each training dataset, evaluates it on the
	 * matching testing dataset and writes the results.
	 * 
	 * @param dataset
	 *            the dataset to be evaluated
	 * @param classifier
	 *            the classifier used to evaluate
	 * 
	 */
	public void learningTests(File dataset, Classifier classifier) {
		String datasetName = dataset.getName().split("\\.")[0];
		try {
			for (int i = 0; i < numberOfIterations; i++) {
				for (int j = 0; j < numberOfTrainingExamples.length; j++) {
					int numberOfTrainingEx = numberOfTrainingExamples[j];
					// These files exist only after createTrainingAndTestingDatasets has run for
					// this same dataset.
					File trainFile = new File(trainTestDir, datasetName
							+ "-train-iteration" + i + "-" + numberOfTrainingEx
							+ "ex.arff");
					File testFile = new File(trainTestDir, datasetName
							+ "-test-iteration" + i + "-" + numberOfTrainingEx
							+ "ex.arff");
					BufferedReader trainReader = new BufferedReader(
							new FileReader(trainFile));
					BufferedReader testReader = new BufferedReader(
							new FileReader(testFile));
					Instances train = new Instances(trainReader);
					Instances test = new Instances(testReader);
					trainReader.close();
					testReader.close();
					// The class is the first attribute, matching the split code, which groups rows
					// by their first comma-separated field.
					train.setClassIndex(0);
					test.setClassIndex(0);
					Evaluation eval = new Evaluation(train);
					classifier.buildClassifier(train);
					eval.evaluateModel(classifier, test);
					// This is a percentage from 0 to 100 stored in slot i; writeResults averages
					// across the slots.
					percentages.get(numberOfTrainingEx)[i] = eval
							.pctCorrect();
				}
			}
			// Results are written once, after every pair; any exception skips writing for this
			// classifier.
			writeResults();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the cross validation on the subsets of each training and testing
	 * dataset and writes the subset results.
	 * 
	 * @param dataset
	 *            the dataset to be evaluated
	 * @param classifier
	 *            the classifier used to evaluate
	 * 
	 */
	public void cvTests(File dataset, Classifier classifier) {
		String datasetName = dataset.getName().split("\\.")[0];
		try {
			for (int i = 0; i < numberOfIterations; i++) {
				for (int j = 0; j < numberOfTrainingExamples.length; j++) {
					int numberOfTrainingEx = numberOfTrainingExamples[j];
					File trainFile = new File(trainTestDir, datasetName
							+ "-train-iteration" + i + "-" + numberOfTrainingEx
							+ "ex.arff");
					File testFile = new File(trainTestDir, datasetName
							+ "-test-iteration" + i + "-" + numberOfTrainingEx
							+ "ex.arff");
					BufferedReader trainReader = new BufferedReader(
							new FileReader(trainFile));
					BufferedReader testReader = new BufferedReader(
							new FileReader(testFile));
					Instances train = new Instances(trainReader);
					Instances test = new Instances(testReader);
					trainReader.close();
					testReader.close();
					train.setClassIndex(0);
					test.setClassIndex(0);
					cv.createTrainSubsets(train);
					cv.createTestSubsets(test);
					cv.cv10FoldForSubset(i, numberOfTrainingEx, classifier);
				}
			}
			// The classifier is identified only by its simple class name, for example
			// "RandomForest".
			cv.writeSubsetResults(classifier.getClass().getSimpleName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Creates file and writer in which the results obtained will be written
	 * 
	 * @param dataset
	 *            the dataset that will be evaluated
	 * @param classifiers
	 *            the classifiers that will be used
	 * 
	 */
	public void createResultsWriter(File dataset, String[] classifiers) {
		try {
			// The file goes in the working directory as "<prefix>-results", for example
			// "iris-results". FileWriter overwrites any existing file.
			resultsWriter = new BufferedWriter(new FileWriter(new File(
					dataset.getName().split("\\.")[0] + "-results")));
			resultsWriter.write("Classifiers:\n");
			for (String classifier : classifiers) {
				// Every name is followed by ", ", including the last one.
				resultsWriter.write(classifier + ", ");
			}
			resultsWriter.write("\nNumber of iterations = "
					+ numberOfIterations + "\n\n");
			resultsWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Closes the writer used for writing the final results.
	 * 
	 * 
	 */
	public void closeResultsWriter() {
		try {
			// Requires createResultsWriter to have opened the writer first.
			resultsWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Writes the results obtained into the file: for each number of training
	 * examples, the mean accuracy over all the iterations
	 * 
	 * 
	 */
	public void writeResults() {
		try {
			String means = "";
			// TreeMap iterates keys in ascending order, so the lines follow 1, 2, 3, 5 … 30 with
			// no label, one line per size.
			for (Integer numberOfTrainingEx : percentages.keySet()) {
				double totalPercentages = 0;
				Double[] iterationsPercentages = percentages
						.get(numberOfTrainingEx);
				for (int i = 0; i < iterationsPercentages.length; i++) {
					// Every slot must hold a value; a null slot cannot be unboxed.
					double iterationPercentage = iterationsPercentages[i];
					totalPercentages += iterationPercentage;
				}
				// The mean is turned into a fraction: with 2 iterations scoring 80 and 90, (170 /
				// 2) / 100 gives "0.8500". The default locale decides the decimal separator.
				means += String
						.format("%.4f", ((((totalPercentages)
								/ numberOfIterations) / 100)))
						+ "\n";
			}
			resultsWriter.write(means);
			resultsWriter.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Creates a new training dataset with the number of elements specified
	 * taken from each class, and a testing dataset with the rest
	 * 
	 * @param dataset
	 *            the original dataset
	 * @param trainFile
	 *            the file of the training dataset
	 * @param testFile
	 *            the file of the testing dataset
	 * @param numOfTrainingExamples
	 *            number of examples of each class that the new training
	 *            dataset will have (all of a class that has fewer)
	 * 
	 */
	public void createNewTrainingAndTestingDataset(File dataset, File trainFile,
			File testFile, int numOfTrainingExamples) {
		try {
			trainFile.createNewFile();
			testFile.createNewFile();
			BufferedReader datasetReader = new BufferedReader(new FileReader(
					dataset));
			BufferedWriter trainWriter = new BufferedWriter(new FileWriter(
					trainFile));
			BufferedWriter testWriter = new BufferedWriter(new FileWriter(
					testFile));
			String currentLine = "";
			String header = "";
			// Everything up to and including the @DATA line (any case) is copied as the header.
			// Without such a line, readLine returns null, and the exception lands in the catch
			// below.
			while (!currentLine.equalsIgnoreCase("@DATA")) {
				currentLine = datasetReader.readLine();
				header += currentLine + "\n";
			}
			trainWriter.write(header);
			testWriter.write(header);
			// The generator is unseeded, so every iteration draws a different split and runs
			// cannot be repeated.
			Random rand = new Random();
			HashMap<String, ArrayList<String>> entries = new HashMap<String, ArrayList<String>>();
			while ((currentLine = datasetReader.readLine()) != null) {
				// if current line is an example; and an example begins with its
				// class
				String className = currentLine.split(",")[0];
				if (!entries.containsKey(className)) {
					entries.put(className, new ArrayList<String>());
				}
				entries.get(className).add(currentLine);
			}
			// choose the training examples
			for (String cls : entries.keySet()) {
				ArrayList<String> classArrayList = entries.get(cls);
				int numOfElements = classArrayList.size();
				// At most numOfTrainingExamples rows are taken per class. A class with 3 rows and
				// size 5 puts all 3 in train and none in test.
				for (int k = 0; k < numOfTrainingExamples && numOfElements > 0; k++) {
					// Drawing without replacement: removing the pick keeps indices
					// 0..numOfElements-1 valid.
					int x = rand.nextInt(numOfElements);
					trainWriter.write(classArrayList.get(x) + "\n");
					classArrayList.remove(x);
					numOfElements--;
				}
			}

			// take the rest of the dataset as the test dataset
			for (String cls : entries.keySet()) {
				for (String line : entries.get(cls)) {
					testWriter.write(line + "\n");
				}
			}
			datasetReader.close();
			trainWriter.close();
			testWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Writes a new training dataset with the number of elements specified
	 * taken from each class
	 * 
	 * @param dataset
	 *            the original dataset
	 * @param numOfTrainingExamples
	 *            number of examples of each class that the new dataset will
	 *            have (all of a class that has fewer)
	 * @return null; the dataset obtained is only written to a file
	 */
	public Instances createNewTrainingDataset(File dataset,
			int numOfTrainingExamples) {
		Instances result = null;
		try {
			BufferedReader datasetReader = new BufferedReader(new FileReader(
					dataset));
			String file;
			// Values below 10 are padded to two digits, so 5 gives "iris-05-train.arff".
			if (numOfTrainingExamples < 10) {
				file = "0" + numOfTrainingExamples;
			} else {
				file = "" + numOfTrainingExamples;
			}
			// These files land in "datasets", the folder that Test and ManualCVTests scan.
			File trainFile = new File("datasets/"
					+ dataset.getName().split("\\.")[0] + "-" + file
					+ "-train.arff");
			BufferedWriter trainWriter = new BufferedWriter(new FileWriter(
					trainFile));
			String currentLine = "";
			String header = "";
			while (!currentLine.equalsIgnoreCase("@DATA")) {
				currentLine = datasetReader.readLine();
				header += currentLine + "\n";
			}
			trainWriter.write(header);
			Random rand = new Random();
			HashMap<String, ArrayList<String>> entries = new HashMap<String, ArrayList<String>>();
			while ((currentLine = datasetReader.readLine()) != null) {
				// if current line is an example; and an example begins with its
				// class
				String className = currentLine.split(",")[0];
				if (!entries.containsKey(className)) {
					entries.put(className, new ArrayList<String>());
				}
				entries.get(className).add(currentLine);
			}
			// choose the training examples and write them as train dataset
			for (String cls : entries.keySet()) {
				ArrayList<String> classArrayList = entries.get(cls);
				int numOfElements = classArrayList.size();
				for (int k = 0; k < numOfTrainingExamples && numOfElements > 0; k++) {
					int x = rand.nextInt(numOfElements);
					trainWriter.write(classArrayList.get(x) + "\n");
					classArrayList.remove(x);
					numOfElements--;
				}
			}
			datasetReader.close();
			trainWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void main(String[] args) {
		new Learning();
	}
}
