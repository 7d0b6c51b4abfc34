package tests;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.logging.LogManager;

import taldevik.Shapes;
import taldevik.Writer;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.lazy.IBk;
import weka.core.Instances;

/**
 * Small gesture data (taldevik's Shapes) written through taldevik's Writer, at the paths an
 * evaluation program reads, and the child program (run by ProgramsTest in a
 * working directory of its own) that writes them and runs that program
 */
public class ProgramData {

	/* Writes n gestures of each of the first shapes for each user to PREFIX.arff and .xml, keeping the one of extension keep */
	static void write(String prefix, int n, int shapes, String keep, String... users) {
		// getAbsoluteFile gives a bare name a parent, so getParentFile is not null.
		new File(prefix).getAbsoluteFile().getParentFile().mkdirs();
		// Seeded from the prefix, so the same path gets the same data on every run.
		Random r = new Random(prefix.hashCode());
		Writer w = new Writer(prefix);
		for (String user : users)
			for (int c = 0; c < shapes; c++)
				for (int i = 0; i < n; i++)
					w.addGesture(Shapes.sample(c, user, r));
		w.close();
		// Writer writes both files; the one not kept is deleted.
		new File(prefix + (keep.equals(".xml") ? ".arff" : ".xml")).delete();
	}

	/* Train files of n gestures a shape and test files of 1 a shape, for each n and 10 iterations, named by format */
	static void trainTest(String folder, int[] ns, String format) {
		for (int n : ns)
			for (int i = 0; i < 10; i++) {
				// For each n and iteration: n training gestures a shape for 2 shapes by u1, and 1
				// test gesture a shape by u2. The format gets n, the iteration and "Train" or
				// "Test".
				write(folder + String.format(format, n, i, "Train"), n, 2, ".arff", "u1");
				write(folder + String.format(format, n, i, "Test"), 1, 2, ".arff", "u2");
			}
	}

	public static void main(String[] args) throws Exception {
		LogManager.getLogManager().reset(); // netlib's warnings about native code
		// Eleven numbers of training examples.
		int[] eleven = { 1, 3, 5, 7, 10, 13, 15, 18, 20, 25, 30 };
		// args[0] picks the job and all args go on to the program's main. An unknown job does
		// nothing.
		switch (args[0]) {
		case "Dollar1":
			// Where '/' is the separator, backslashes are plain characters, so this is one file
			// name in the working directory.
			write("C:\\workspace\\datasets\\arff\\dataset-dollar1", 10, 3, ".arff", "u1");
			Dollar1.main(args);
			break;
		case "IndependentTests":
			write("datasets/u1", 4, 2, ".arff", "u1");
			write("datasets/u2", 4, 2, ".arff", "u2");
			IndependentTests.main(args);
			break;
		case "ManualCVTests":
			write("datasets/a", 6, 2, ".arff", "u1");
			write("datasets/b", 6, 2, ".arff", "u2");
			ManualCVTests.main(args);
			break;
		case "Test": // its Learning with 1 iteration instead of 10
			new File("datasets").mkdir();
			Test test = new Test();
			// The private field is read through reflection, and its iteration count is set before
			// initPercentages, as in the Learning case.
			Field f = Test.class.getDeclaredField("learning");
			f.setAccessible(true);
			Learning learning = (Learning) f.get(test);
			learning.numberOfIterations = 1;
			learning.initPercentages();
			write("datasets/dataset-t", 31, 2, ".arff", "u1");
			// The folder holds only the dataset just written.
			test.loopFolder(new File("datasets").listFiles());
			break;
		case "TrainingTest":
			new File("datasets").mkdir();
			write("dataset-cali-1", 30, 2, ".arff", "u1");
			TrainingTest.main(args);
			break;
		case "TestCV":
			for (String user : new String[] { "u1", "u2" })
				for (String part : new String[] { "-train", "-test" })
					write("/home/researcher/datasets/CVFiles/nicicon-wd/" + user + part, 4, 2, ".arff", user);
			TestCV.main(args);
			break;
		case "TestClassifiers":
			trainTest("/home/researcher/datasets/train-test-files/imisketchsdb/", eleven, "%dEx-iteration%d-%s");
			TestClassifiers.main(args);
			break;
		case "TestFeatures":
			for (String name : new String[] { "taldeVik", "dollarpn-finger" })
				trainTest("/home/jdoe/datasets/train-test-files/" + name, new int[] { 3, 5, 10, 20 }, "-%dEx-iteration%d-%s");
			TestFeatures.main(args);
			break;
		case "TestLearning":
			trainTest("/media/jdoe/Dados/learning-files/dataset-l/", eleven, "%02dEx-iteration%d-%s");
			TestLearning.main(args);
			break;
		case "Vocabulary":
			write("datasets/v", 12, 3, ".xml", "u1");
			Vocabulary.main(args);
			break;
		case "TestBravoLio":
			write("/home/user/datasets/CVFiles/ilg/u1-train", 6, 3, ".xml", "u1");
			write("/home/user/datasets/CVFiles/ilg/u1-test", 3, 3, ".xml", "u1");
			bravolio.TestBravoLio.main(args);
			break;
		case "TestRalteFen":
			write("/home/user/datasets/CVFiles/shapes/u1", 10, 3, ".xml", "u1");
			raltefen.TestRalteFen.main(args);
			break;
		case "CrossValidation": {
			write("cv", 10, 2, ".arff", "u1");
			Instances data = new Instances(new FileReader("cv.arff"));
			// Writer puts the class first.
			data.setClassIndex(0);
			CrossValidation cv = new CrossValidation();
			cv.createResultsWriter(new File("cv.arff"));
			cv.createTrainSubsets(data);
			cv.cv10Fold(new IBk());
			cv.cv10Fold(new NaiveBayes());
			cv.closeResultsWriter();
			break;
		}
		case "Learning": { // 1 iteration instead of 10
			write("ln", 31, 2, ".arff", "u1");
			Learning l = new Learning();
			l.numberOfIterations = 1;
			l.initPercentages();
			l.createTrainingAndTestingDatasets(new File("ln.arff"));
			l.createResultsWriter(new File("ln.arff"), new String[] { "knn" });
			l.learningTests(new File("ln.arff"), new IBk());
			l.closeResultsWriter();
			break;
		}
		case "smallClass": { // a blank last line makes a class of one row, fewer than the 5 examples asked
			write("sc", 6, 2, ".arff", "u1");
			// Opened in append mode, so the file keeps its rows and gains a blank line.
			try (FileWriter w = new FileWriter("sc.arff", true)) {
				w.write("\n");
			}
			new Learning().createNewTrainingAndTestingDataset(new File("sc.arff"), new File("sc-train.arff"),
					new File("sc-test.arff"), 5);
			break;
		}
		case "cvTests": { // the numbers of examples CrossValidation keeps results of
			write("cvt", 21, 2, ".arff", "u1");
			Learning l = new Learning();
			// Set before the datasets are made, so only these four numbers of examples are used.
			l.numberOfTrainingExamples = new int[] { 3, 5, 10, 20 };
			l.createTrainingAndTestingDatasets(new File("cvt.arff"));
			l.cv.createResultsWriter(new File("cvt.arff"));
			l.cvTests(new File("cvt.arff"), new IBk());
			l.cv.closeResultsWriter();
			break;
		}
		}
	}
}
