/*
 * Each test starts tests.ProgramData with a job name in a new JVM whose working directory is the
 * temporary folder, then parses what the child printed or wrote there. run merges stderr into
 * stdout, waits for the child, and fails on a non-zero exit or on any printed stack frame. runAt
 * wraps run for jobs that write under an absolute folder. It skips the test when that folder
 * already exists or cannot be created, and afterwards deletes the topmost folder it made. numbers
 * does the shared checking of accuracies: their count, their range and a mean above 60% of the
 * maximum.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import taldevik.Gesture;
import taldevik.Reader;
import weka.core.Instances;

/**
 * Runs each evaluation program of the package tests on small data (see
 * ProgramData) in a JVM of its own, whose working directory is a temporary
 * folder, and checks the accuracies or times it prints or writes
 */
public class ProgramsTest {

	/**
	 * JUnit makes a fresh folder for every test and removes it afterwards, so relative paths the
	 * child writes never outlive the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/* Runs ProgramData's job in the temporary folder and returns what it printed, without a stack trace */
	private String run(String job) throws Exception {
		// The surefire property holds the test classes and dependencies under Maven; elsewhere the
		// JVM's own class path is passed on.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// An en-US locale makes the child print decimals with a point, which the patterns in
		// numbers and the tests rely on.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.language=en",
				"-Duser.country=US", "-cp", cp, "tests.ProgramData", job).directory(tmp.getRoot())
				.redirectErrorStream(true).start();
		// The whole output is read before waitFor, so the child cannot block on a full pipe; with
		// the streams merged there is only one pipe to drain.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		// A caught exception printed with printStackTrace still fails the test, even when the exit
		// code is 0.
		assertFalse(out, out.contains("\tat "));
		return out;
	}

	/* Runs a job whose data go to an absolute folder, and removes the folders it made */
	private String runAt(String job, String folder) throws Exception {
		File top = new File(folder);
		// A skip rather than a failure, so a folder that was already there is never deleted in
		// finally.
		Assume.assumeFalse(folder + " is there already", top.exists());
		// Climbs to the highest missing ancestor; with only /home present and folder
		// /home/user/datasets/CVFiles, top ends as /home/user.
		while (!top.getParentFile().exists())
			top = top.getParentFile();
		Assume.assumeTrue(top.getParentFile().canWrite());
		try {
			return run(job);
		} finally {
			delete(top);
		}
	}

	/**
	 * Children go first because File.delete fails on a non-empty directory; listFiles gives null
	 * for a plain file, which is then deleted directly.
	 */
	private static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null)
			for (File g : files)
				delete(g);
		f.delete();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
	}

	/* The decimal numbers of the lines that match line, each between 0 and max, and their count checked */
	private static List<Double> numbers(String text, String line, double max, int count) {
		// Every decimal on a line that wholly matches line is collected, so a row of seven
		// accuracies adds seven numbers.
		List<Double> r = new ArrayList<Double>();
		for (String l : text.split("\n"))
			if (l.matches(line))
				for (Matcher m = Pattern.compile("\\d+\\.\\d+").matcher(l); m.find();)
					r.add(Double.parseDouble(m.group()));
		assertEquals(text, count, r.size());
		double sum = 0;
		for (double d : r) {
			assertTrue(text, d >= 0 && d <= max);
			sum += d;
		}
		// The mean divides by count, which the assert above has made equal to the list size; with
		// max 100 it must exceed 60.
		assertTrue("mean accuracy " + sum / count + " of\n" + text, sum / count > 0.6 * max);
		return r;
	}

	@Test
	public void dollar1PrintsTheConfusionMatrixOf10FoldCV() throws Exception {
		String out = run("Dollar1");
		assertTrue(out, out.contains("=== Confusion Matrix ===") && out.endsWith("All done! :D\n"));
		int right = 0, all = 0;
		// A confusion-matrix row has three counts, then "| a = " with its class letter.
		for (Matcher m = Pattern.compile("\n *(\\d+) +(\\d+) +(\\d+) \\| +([abc]) = ").matcher(out); m.find();) {
			for (int i = 1; i <= 3; i++)
				all += Integer.parseInt(m.group(i));
			// The letter picks the diagonal cell: a is column 1, b column 2, c column 3.
			right += Integer.parseInt(m.group(1 + "abc".indexOf(m.group(4))));
		}
		// Three shapes with ten samples each give 30 classified gestures.
		assertEquals(out, 30, all);
		assertTrue(out, right >= 20);
	}

	@Test
	public void independentTestsPrintsAUsersAccuracyFor1To30Examples() throws Exception {
		String out = run("IndependentTests");
		// Lines of two tab-ended four-place decimals, 22 of them, give 44 numbers.
		numbers(out, "(\\d\\.\\d{4}\t){2}", 1, 22 * 2);
		assertTrue(out.endsWith("All done! :D\n"));
	}

	@Test
	public void manualCVTestsPrints2FoldAccuracyOfEachDataset() throws Exception {
		String out = run("ManualCVTests");
		numbers(out, "(\\d\\.\\d{4}\t){2}", 1, 2);
		assertTrue(out.endsWith("All done! :D\n"));
	}

	@Test
	public void testWritesTheLearningCurvesOf11Classifiers() throws Exception {
		String out = run("Test");
		assertTrue(out, out.contains("Evaluating with vote-knn-rs-nb"));
		numbers(read("dataset-t-results"), "\\d\\.\\d{4}", 1, 11 * 14);
		// The dir folder the child leaves must hold 28 entries, two for each of the 14 numbers of
		// examples.
		assertEquals(2 * 14, new File(tmp.getRoot(), "dir").list().length);
	}

	@Test
	public void trainingTestWritesTheTrainingTimesOf11Classifiers() throws Exception {
		String out = run("TrainingTest");
		assertTrue(out.endsWith("All done! :D\n"));
		// the rows of results are in the order of the training files
		String order = "";
		for (Matcher m = Pattern.compile("Training with dataset-cali-1-(\\d+)-train.arff").matcher(out); m.find();)
			order += m.group(1) + " ";
		// The two-digit numbers keep the file names in sorted order, so the printed order is
		// numeric too.
		assertEquals("01 02 03 05 07 09 10 12 14 15 18 20 25 30 ", order);
		String results = read("results");
		assertTrue(results, results.startsWith("random-forest naive-bayes knn smo "));
		int rows = 0;
		for (String l : results.split("\n"))
			if (l.matches("(\\d+\t){11}"))
				rows++;
		assertEquals(results, 14, rows);
		assertTrue(results, results.matches("(?s).*[1-9].*"));
		assertEquals(14, new File(tmp.getRoot(), "datasets").list().length);
	}

	@Test
	public void testCVPrintsEachUsersAccuracy() throws Exception {
		String out = runAt("TestCV", "/home/researcher/datasets/CVFiles/nicicon-wd");
		numbers(out, "Train: u\\d-train.arff; Test: u\\d-test.arff\t\\S+", 1, 2);
		assertTrue(out.endsWith("All done! :D\n"));
	}

	@Test
	public void testClassifiersPrintsTheLearningCurvesOf7Classifiers() throws Exception {
		String out = runAt("TestClassifiers", "/home/researcher/datasets/train-test-files/imisketchsdb");
		List<Double> rows = numbers(out, "(\\d\\.\\d+\t){7}", 1, 11 * 7);
		// Equal lists mean that no decimal appears outside the seven-column rows.
		assertEquals(rows, numbers(out, "\\d\\.\\d+", 1, 11 * 7));
	}

	@Test
	public void testFeaturesPrintsTheAccuraciesOfVote1And2OnFeatureSubsets() throws Exception {
		String out = runAt("TestFeatures", "/home/jdoe/datasets/train-test-files");
		// 9 subsets for each iteration and their means, of 4 numbers of examples of 2 datasets
		numbers(out, "[a-z-]+\t\\S+\t\\S+", 1, 2 * 4 * 11 * 9 * 2);
	}

	@Test
	public void testLearningPrintsTheLearningCurveOfVote1() throws Exception {
		String out = runAt("TestLearning", "/media/jdoe/Dados/learning-files/dataset-l");
		// Eleven lines, each with eleven tab-separated values, give 121 numbers.
		numbers(out, "\\d+ training examples:\t(\\S+\t){10}\\S+", 1, 11 * 11);
		assertTrue(out.endsWith("All done! :D\n"));
	}

	@Test
	public void vocabularyWritesTrainAndTestFilesByVocabularySize() throws Exception {
		assertTrue(run("Vocabulary").endsWith("All done! :D\n"));
		File folder = new File(tmp.getRoot(), "vocabulary-tests");
		// Three vocabulary sizes, ten iterations, and a train and a test file each give 60 files.
		assertEquals(3 * 10 * 2, folder.list().length);
		TreeMap<String, List<Gesture>> train = new Reader().readXML(new File(folder, "train-iteration9-02Class.xml"));
		TreeMap<String, List<Gesture>> test = new Reader().readXML(new File(folder, "test-iteration9-02Class.xml"));
		assertEquals(train.keySet(), test.keySet());
		assertEquals(2, train.size());
		// Both shapes of the two-class vocabulary split 12 samples into 10 for training and 2 for
		// testing.
		for (String shape : train.keySet()) {
			assertEquals(10, train.get(shape).size());
			assertEquals(2, test.get(shape).size());
		}
	}

	@Test
	public void testBravoLioPrintsEachUsersAccuracy() throws Exception {
		String out = runAt("TestBravoLio", "/home/user/datasets/CVFiles");
		numbers(out, "u1\t\\S+", 1, 1);
		assertTrue(out.endsWith("All done! :D\n"));
	}

	@Test
	public void testRalteFenPrintsEachUsersTenFoldAccuracies() throws Exception {
		String out = runAt("TestRalteFen", "/home/user/datasets/CVFiles");
		numbers(out, "u1.xml\t.*Average:.*", 1, 11);
		assertTrue(out.endsWith("All done! :D\n"));
	}

	@Test
	public void crossValidationWrites10FoldAccuraciesOfFeatureSubsets() throws Exception {
		run("CrossValidation");
		String results = read("cv-10FoldCV-Results");
		assertTrue(results, results.startsWith("Order:\ncali\nall-exquad\nall-movs\nall-cov\nall-quads\nall\n\n"));
		assertTrue(results, results.contains("Classifier: IBk\n") && results.contains("Classifier: NaiveBayes\n"));
		// These accuracies are percentages, hence max 100: two classifiers times six feature
		// subsets.
		numbers(results, "\\d+\\.\\d{4}", 100, 2 * 6);
	}

	@Test
	public void learningWritesTheMeanAccuracyForEachNumberOfExamples() throws Exception {
		run("Learning");
		String results = read("ln-results");
		assertTrue(results, results.startsWith("Classifiers:\nknn, \nNumber of iterations = 1\n"));
		numbers(results, "\\d\\.\\d{4}", 1, 14);
	}

	@Test
	public void learningTrainsOnAllTheRowsOfAClassSmallerThanTheExamplesAsked() throws Exception {
		run("smallClass");
		// Six samples of two shapes make 12 rows, which are split into 10 for training and 2 for
		// testing.
		assertEquals(10, new Instances(new FileReader(new File(tmp.getRoot(), "sc-train.arff"))).numInstances());
		assertEquals(2, new Instances(new FileReader(new File(tmp.getRoot(), "sc-test.arff"))).numInstances());
	}

	@Test
	public void cvTestsReadsTheFilesThatCreateTrainingAndTestingDatasetsWrites() throws Exception {
		run("cvTests");
		String results = read("cvt-10FoldCV-Results");
		assertTrue(results, results.contains("Classifier: IBk\nTraining with 3ex\n"));
		// 10 iterations of 6 subsets for 4 numbers of examples, in percent; then the means
		numbers(results, "(\\d+: \\d+\\.\\d{4}; ){10}", 100, 10 * 6 * 4);
		// The means are printed as rows of four, one per number of examples, six rows for each of
		// the four numbers of examples.
		numbers(results, "(\\d\\.\\d{4}\t){4}", 1, 6 * 4);
	}
}
