/*
 * Runs gesture-classification experiments with Weka on ARFF files kept in per-dataset folders, and
 * can also write those files from per-user XML gesture data through Reader, Gesture and Writer.
 * Constructing the class, which main does, runs only the writer-dependent train/test comparison
 * reached through singleDataset. Every experiment builds the same three-member majority Vote of
 * IBk, RandomSubSpace over RandomForest and LogitBoost over RandomForest. Each one uses attribute
 * 0 as the class when a file sets none, and prints accuracy as a fraction per user or file.
 */
package tests;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import taldevik.Gesture;
import taldevik.Reader;
import taldevik.Writer;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.LogitBoost;
import weka.classifiers.meta.RandomSubSpace;
import weka.classifiers.meta.Vote;
import weka.classifiers.trees.RandomForest;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.converters.ConverterUtils;

public class TestCV {

	/**
	 * The whole run happens inside the constructor, and the completion line prints once
	 * singleDataset returns.
	 */
	public TestCV(){
		singleDataset();

		System.out.println("All done! :D");
	}

	private void singleDataset(){
		nicIconWDTests();

	}

	/**
	 * Takes each XML file's name up to its first dot as the dataset name and writes
	 * leave-one-user-out files for it, skipping the names ilg and others. The folder must exist,
	 * since listFiles returns null otherwise.
	 */
	private void createTestFilesMultipleDatasets(){
		File folder = new File("/home/researcher/datasets/xml");
		for(File f : folder.listFiles()){
			String filename = f.getName().split("\\.")[0];
			if(!filename.equals("ilg") && !filename.equals("others"))
				createWriterIndependentTestFiles(filename);
		}
	}

	/**
	 * Each entry name in the folder is passed on as a dataset name, but writerDependentCV10Tests
	 * prints nothing for names outside its three accepted ones.
	 */
	private void runTestsMultipleDatasets(){
		File folder = new File("/home/researcher/datasets/CVFiles");
		for(File f : folder.listFiles()){
			String datasetName = f.getName();
			writerDependentCV10Tests(datasetName);
		}
	}

	/**
	 * For each user's own ARFF file, runs stratified 10-fold cross-validation within that file and
	 * prints the user id with its accuracy.
	 */
	private void writerDependentCV10Tests(String datasetName){
		int numFolds = 10;
		if(datasetName.equals("taldevik") || datasetName.equals("dollar1") || datasetName.equals("dollarpn-finger")){
			System.out.println("Writer Dependent 10-fold Cross-Validation for dataset: " + datasetName);

			File folder = new File("/home/researcher/datasets/CVFiles/" + datasetName);
			File[] files = folder.listFiles();
			// Sorting by path makes the printed user order the same on every run.
			Arrays.sort(files);

			for(File file : files){
				// Skips the pooled other-users files and anything not ending in arff. Every name
				// must contain a dot, because index 1 of the split is read here outside the try.
				if(file.getName().startsWith("AllUsersWO") || !file.getName().split("\\.")[1].equals("arff")) continue;

				try {
					// The user id is the name before the first dot, e.g. "u07.arff" gives "u07".
					String user = file.getName().split("\\.")[0];
					ConverterUtils.DataSource source = new ConverterUtils.DataSource(file.getAbsolutePath());
					Instances orig = source.getDataSet();
					if (orig.classIndex() == -1){
						orig.setClassIndex(0);
					}

					// A fixed seed of 1 makes the shuffle, and so the fold assignment, repeat
					// exactly between runs.
					Random rand = new Random(1);   // create seeded number generator
					Instances randData = new Instances(orig);   // create copy of original data
					randData.randomize(rand); 

					// Stratifying after shuffling spreads each class over the 10 folds in roughly
					// equal proportion.
					randData.stratify(numFolds);

					// One Evaluation gathers predictions from all folds, so pctCorrect at the end
					// is pooled accuracy over every instance, not a mean of per-fold accuracies.
					Evaluation eval = new Evaluation(randData);
					for(int fold = 0; fold < numFolds; fold++){
						Instances train = randData.trainCV(numFolds, fold);
						Instances test = randData.testCV(numFolds, fold);

						// A new ensemble is built for each fold so no model carries over training
						// from another fold.
						Vote v = new Vote();
						LogitBoost lb = new LogitBoost();
						lb.setClassifier(new RandomForest());
						RandomSubSpace rs = new RandomSubSpace();
						rs.setClassifier(new RandomForest());
						v.setClassifiers(new Classifier[] {new IBk(), rs, lb});
						v.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES));

						v.buildClassifier(train);
						eval.evaluateModel(v, test);
					}

					// pctCorrect is a percentage, so dividing by 100 gives a fraction, e.g. 92.5
					// becomes 0.925.
					double pctCorrect = eval.pctCorrect() / 100;
					System.out.println(user + "\t" + pctCorrect);

				} catch (Exception e) {
					// A failing user is logged and the loop goes on to the next file.
					e.printStackTrace();
				} 
			}

		}

	}

	/**
	 * Pairs each "<user>-test.arff" with "<user>-train.arff" in the same folder, trains on one and
	 * scores the other. The single try wraps the loop, so any failure stops all remaining users.
	 */
	private void ilgTests(){
		File folder = new File("/home/researcher/datasets/CVFiles/ilg");
		File[] files = folder.listFiles();
		Arrays.sort(files);
		try{
			for(File testFile : files){
				String filename = testFile.getName().split("\\.")[0];
				String[] split = filename.split("-");
				// Only test files drive the loop; train files are reached through the name built
				// below.
				if(split[1].equals("test")){
					Vote v = new Vote();
					LogitBoost lb = new LogitBoost();
					lb.setClassifier(new RandomForest());
					RandomSubSpace rs = new RandomSubSpace();
					rs.setClassifier(new RandomForest());
					v.setClassifiers(new Classifier[] {new IBk(), rs, lb});
					v.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES));

					File trainFile = new File(folder, split[0] + "-train.arff");
					
					// Printed without a newline so the accuracy lands on the same line after the
					// tab.
					System.out.print(split[0] + "\t");

					ConverterUtils.DataSource source = new ConverterUtils.DataSource(trainFile.getAbsolutePath());
					Instances origTrain = source.getDataSet();
					if (origTrain.classIndex() == -1)
						origTrain.setClassIndex(0);
					
					source = new ConverterUtils.DataSource(testFile.getAbsolutePath());
					Instances origTest = source.getDataSet();
					if (origTest.classIndex() == -1)
						origTest.setClassIndex(0);

					// The same range string goes to both sets so train and test keep matching
					// attributes for evaluateModel.
					Instances train = Utils.removeAttribute(origTrain, "13, 19-20");
					Instances test = Utils.removeAttribute(origTest, "13, 19-20");
					
					Evaluation eval = new Evaluation(train);
					v.buildClassifier(train);
					eval.evaluateModel(v, test);

					double pctCorrect = eval.pctCorrect() / 100;

					System.out.println(pctCorrect);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	/**
	 * Loads and filters one shared training file once, then scores every other file in the folder
	 * against a freshly trained ensemble.
	 */
	private void nicIconWITests(){
		File folder = new File("/home/researcher/datasets/CVFiles/nicicon2");
		File[] files = folder.listFiles();
		Arrays.sort(files);
		try{
			File trainFile = new File(folder, "nicicon-t+v.arff");

			ConverterUtils.DataSource source = new ConverterUtils.DataSource(trainFile.getAbsolutePath());
			Instances origTrain = source.getDataSet();
			if (origTrain.classIndex() == -1)
				origTrain.setClassIndex(0);


			Instances train = Utils.removeAttribute(origTrain, "13, 19-20");
			for(File testFile : files){
				// Skips the training file itself, and any other name starting with that prefix.
				if(testFile.getName().startsWith("nicicon-t+v")) continue;
				System.out.print("Train: " + trainFile.getName() + "; Test: " + testFile.getName() + "\t");

				Vote v = new Vote();
				LogitBoost lb = new LogitBoost();
				lb.setClassifier(new RandomForest());
				RandomSubSpace rs = new RandomSubSpace();
				rs.setClassifier(new RandomForest());
				v.setClassifiers(new Classifier[] {new IBk(), rs, lb});
				v.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES));

				source = new ConverterUtils.DataSource(testFile.getAbsolutePath());
				Instances origTest = source.getDataSet();
				if (origTest.classIndex() == -1)
					origTest.setClassIndex(0);

				Instances test = Utils.removeAttribute(origTest, "13, 19-20");

				Evaluation eval = new Evaluation(train);
				v.buildClassifier(train);
				eval.evaluateModel(v, test);

				double pctCorrect = eval.pctCorrect() / 100;

				System.out.println(pctCorrect);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	/**
	 * Writer-dependent variant: each user's test file is scored by a model trained only on that
	 * user's train file.
	 */
	private void nicIconWDTests(){
		File folder = new File("/home/researcher/datasets/CVFiles/nicicon-wd");
		File[] files = folder.listFiles();
		Arrays.sort(files);
		try{
			for(File testFile : files){
				// E.g. "u3-test.arff" gives filename "u3-test", extension "arff", user "u3" and
				// trainOrTest "test", so the train file is "u3-train.arff".
				String[] split = testFile.getName().split("\\.");
				String filename = split[0];
				String extension = split[1];
				
				String[] split2 = filename.split("-");
				String user = split2[0];
				String trainOrTest = split2[1];

				if(!trainOrTest.equals("test") || !extension.equals("arff"))
					continue;

					
				File trainFile = new File(folder, user + "-train.arff");

				// The inner try lets one unreadable pair be logged without stopping the rest. A
				// name lacking "-" or "." throws during the split above and ends the whole loop
				// through the outer catch.
				try {
					ConverterUtils.DataSource source = new ConverterUtils.DataSource(trainFile.getAbsolutePath());
					Instances origTrain = source.getDataSet();
					if (origTrain.classIndex() == -1)
						origTrain.setClassIndex(0);
					
					source = new ConverterUtils.DataSource(testFile.getAbsolutePath());
					Instances origTest = source.getDataSet();
					if (origTest.classIndex() == -1)
						origTest.setClassIndex(0);

					Instances train = Utils.removeAttribute(origTrain, "13, 19-20");
					Instances test = Utils.removeAttribute(origTest, "13, 19-20");
					
					// Printed only after both files load and filter, so a failed pair leaves just
					// its stack trace.
					System.out.print("Train: " + trainFile.getName() + "; Test: " + testFile.getName() + "\t");
					
					Vote v = new Vote();
					LogitBoost lb = new LogitBoost();
					lb.setClassifier(new RandomForest());
					RandomSubSpace rs = new RandomSubSpace();
					rs.setClassifier(new RandomForest());
					v.setClassifiers(new Classifier[] {new IBk(), rs, lb});
					v.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES));
					
					Evaluation eval = new Evaluation(train);
					v.buildClassifier(train);
					eval.evaluateModel(v, test);

					double pctCorrect = eval.pctCorrect() / 100;

					System.out.println(pctCorrect);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	/**
	 * Leave-one-user-out: each user's file is the test set and "AllUsersWO-<user>.arff" the
	 * training set, e.g. "u2.arff" pairs with "AllUsersWO-u2.arff".
	 */
	private void writerIndependentTests(String datasetName){
		System.out.println("Writer Independent Cross-Validation for dataset: " + datasetName);

		File folder = new File("/home/researcher/datasets/CVFiles/" + datasetName);
		File[] files = folder.listFiles();
		Arrays.sort(files);

		for(File testFile : files){
			// Same dot requirement as in the cross-validation method, checked outside the try.
			if(testFile.getName().startsWith("AllUsersWO") || !testFile.getName().split("\\.")[1].equals("arff")) continue;
			String user = testFile.getName().split("\\.")[0];

			File trainFile = new File(folder, "AllUsersWO-" + user + ".arff");
			System.out.print("Train: " + trainFile.getName() + "; Test: " + testFile.getName() + "\t");

			Vote v = new Vote();
			LogitBoost lb = new LogitBoost();
			lb.setClassifier(new RandomForest());
			RandomSubSpace rs = new RandomSubSpace();
			rs.setClassifier(new RandomForest());
			v.setClassifiers(new Classifier[] {new IBk(), rs, lb});
			v.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES));

			// The try is per user, so one failed pair does not stop the others.
			try {
				ConverterUtils.DataSource source = new ConverterUtils.DataSource(trainFile.getAbsolutePath());
				Instances origTrain = source.getDataSet();
				if (origTrain.classIndex() == -1)
					origTrain.setClassIndex(0);
				source = new ConverterUtils.DataSource(testFile.getAbsolutePath());
				Instances origTest = source.getDataSet();
				if (origTest.classIndex() == -1)
					origTest.setClassIndex(0);

				Instances train = Utils.removeAttribute(origTrain, "13, 19-20");
				Instances test = Utils.removeAttribute(origTest, "13, 19-20");

				Evaluation eval = new Evaluation(train);
				v.buildClassifier(train);
				eval.evaluateModel(v, test);
				double pctCorrect = eval.pctCorrect() / 100;
				System.out.println(pctCorrect);

			} catch (Exception e) {
				e.printStackTrace();
			} 

		}

	}

	/**
	 * mkdir creates a single level, so the parent folder is made before the dataset subfolder.
	 */
	private void createWriterIndependentTestFiles(String datasetName){
		File folder = new File("/home/researcher/datasets/CVFiles/");
		if(!folder.exists()){
			folder.mkdir();
		}

		File f = new File(folder, datasetName);

		if(!f.exists()){
			f.mkdir();
		}
		System.out.println("Creating CV files of dataset " + datasetName);

		File datasetPath = new File("/home/researcher/datasets/xml/" + datasetName + ".xml");
		// TreeMap keys come back sorted, so users are handled in name order.
		TreeMap<String, List<Gesture>> gesturesByUser = new Reader().readXMLAndReturnByUser(datasetPath);

		HashMap<String, Writer> userWriters = new HashMap<String, Writer>();
		HashMap<String, Writer> otherUsersWriters = new HashMap<String, Writer>();


		// Both maps get exactly the same keys, which the close loop relies on when it looks up
		// otherUsersWriters with userWriters' keys.
		for(String user : gesturesByUser.keySet()){
			userWriters.put(user, new Writer(new File(f, user).getAbsolutePath()));
			otherUsersWriters.put(user, new Writer(new File(f, "AllUsersWO-"+user).getAbsolutePath()));
		}

		for(String user : gesturesByUser.keySet()){ 	
			System.out.println(user);
			for(Gesture g : gesturesByUser.get(user)){
				// Features are calculated once per gesture, before it is handed to any writer.
				g.calcFeatures();
				// With users A, B and C, a gesture of A goes to A's own writer and to the
				// other-users writers of B and C, never to A's.
				for(String user2 : gesturesByUser.keySet()){ //add this gesture for either the same user or the others.
					if(user.equals(user2))
						userWriters.get(user).addGesture(g);
					else
						otherUsersWriters.get(user2).addGesture(g);
				}
			}
		}

		// Writers stay open through the loops and are closed only after every gesture is added.
		for(String user : userWriters.keySet()){
			userWriters.get(user).close();
			otherUsersWriters.get(user).close();
		}
	}

	/**
	 * Writes all of each user's gestures into a single "<user>-test" writer, with no other-users
	 * files.
	 */
	private void createWriterDependentTestFiles(String datasetName){
		File folder = new File("/home/researcher/datasets/CVFiles/");
		if(!folder.exists()){
			folder.mkdir();
		}

		File f = new File(folder, datasetName);

		if(!f.exists()){
			f.mkdir();
		}
		System.out.println("Creating CV files of dataset " + datasetName);

		File datasetPath = new File("/home/researcher/datasets/xml/" + datasetName + ".xml");
		TreeMap<String, List<Gesture>> gesturesByUser = new Reader().readXMLAndReturnByUser(datasetPath);

		for(String user : gesturesByUser.keySet()){	
			Writer userWriter = new Writer(new File(f, user + "-test").getAbsolutePath());

			for(Gesture g : gesturesByUser.get(user)){
				userWriter.addGesture(g);
			}
			userWriter.close();
		}

	}

	public static void main(String [] args){
		new TestCV();
	}
}
