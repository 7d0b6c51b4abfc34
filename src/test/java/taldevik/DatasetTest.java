/*
 * Writes gestures with Writer and reads them back through Reader's two groupings and through
 * Weka's ARFF loader. It then trains both classifier votes and a Recognizer on Shapes samples and
 * runs the tests.Example code against a dataset written into the working directory.
 */
package taldevik;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.core.Instances;
import weka.core.converters.ConverterUtils.DataSource;

public class DatasetTest
{
	/**
	 * Gives each test a fresh folder for the files it writes.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void whatWriterSavesReaderLoadsAndWekaReads() throws Exception
	{
		Random rnd = new Random(5);
		Gesture a = Shapes.sample(0, "ann", rnd), b = Shapes.sample(2, "bob", rnd), c = Shapes.sample(0, "bob", rnd);
		// c gets one extra point and then ends a stroke with it, so c has two strokes and the
		// second stroke starts at (7, 8) at 999 ms.
		c.addPoint(new Point(7, 8, 999));	// a second stroke
		c.finalizeStroke();
		File prefix = new File(folder.getRoot(), "mine");
		Writer w = new Writer(prefix.getAbsolutePath());
		for(Gesture g: new Gesture[] {a, b, c})
			w.addGesture(g);	// features never calculated before
		w.close();

		// readXML groups by name in a sorted TreeMap, so ell comes before square, and c is the
		// second square in file order.
		TreeMap<String, List<Gesture>> byName = new Reader().readXML(new File(folder.getRoot(), "mine.xml"));
		assertEquals("[ell, square]", byName.keySet().toString());
		Gesture read = byName.get("square").get(1);
		assertEquals(2, read.getNumStrokes());
		assertEquals(c.getNumPoints(), read.getNumPoints());
		Point last = read.getStrokes().get(1).getPoints().get(0);
		assertEquals(7, last.x, 0);
		assertEquals(999, last.timestamp);
		assertEquals("bob", read.getUser());
		// Grouped by user, bob owns b and c.
		assertEquals(2, new Reader().readXMLAndReturnByUser(new File(folder.getRoot(), "mine.xml")).get("bob").size());

		Instances data = DataSource.read(prefix.getAbsolutePath() + ".arff");
		// There is the class attribute first, then 33 features, which is why each feature's column
		// index is shifted by one below.
		assertEquals(34, data.numAttributes());
		assertEquals("ell", data.attribute(0).value(0));
		assertEquals(3, data.numInstances());
		// Row 2 is c, the third gesture written.
		double[] row = data.instance(2).toDoubleArray();
		double[] fromRead = read.getFeatures().getValues();
		for(int i = 0; i < 33; i++)
			assertEquals(fromRead[i], row[i + 1], 1e-9);	// a loaded gesture gives the same row again
	}

	@Test
	public void bothVotesRecogniseNewSamples()
	{
		Random rnd = new Random(7);
		File arff = Shapes.write(new File(folder.getRoot(), "three"), 8, rnd, "u1");
		for(String vote: new String[] {"Vote 1", "Vote 2"})
		{
			// Each vote trains on the same file and must label at least 10 of 12 fresh samples,
			// four per shape, drawn by a different user.
			Classifying classifier = new Classifying(vote, arff);
			int right = 0;
			for(int i = 0; i < 12; i++)
			{
				Gesture g = Shapes.sample(i % 3, "u2", rnd);
				// Features are calculated here because this classify takes the feature object
				// directly, while Recognizer.classify calculates them itself.
				g.calcFeatures();
				if(classifier.classify(g.getFeatures()).equals(g.getName()))
					right++;
			}
			assertTrue(vote + ": " + right, right >= 10);
		}
	}

	@Test
	public void recognizerLearnsFromExamples()
	{
		Random rnd = new Random(9);
		// Built from the class names alone; fifteen samples, five per shape, are added before
		// training.
		Recognizer r = new Recognizer("Vote 2", List.of("square", "triangle", "ell"));
		for(int i = 0; i < 15; i++)
			r.addExample(Shapes.sample(i % 3, "u", rnd));
		r.trainClassifier();
		assertEquals("ell", r.classify(Shapes.sample(2, "u", rnd)));
		assertEquals("triangle", r.classify(Shapes.sample(1, "u", rnd)));
	}

	@Test
	public void exampleRunsOnADatasetInTheWorkingDirectory() throws Exception
	{
		File dataset = new File("dataset.arff");
		// Stops early if a dataset.arff already exists, because the finally block deletes that
		// file.
		assertFalse(dataset.exists());
		Shapes.write(new File("dataset"), 5, new Random(11), "u1");
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// Captures standard output so that the lines the example prints can be checked; the
		// finally block restores it.
		System.setOut(new java.io.PrintStream(printed, true));
		try
		{
			tests.Example example = new tests.Example();
			example.trainWithDataset();
			example.iterationTraining();
		}
		finally
		{
			System.setOut(out);
			dataset.delete();
			new File("dataset.xml").delete();
		}
		String[] lines = printed.toString().trim().split("\\R");
		assertTrue(List.of(Shapes.NAMES).contains(lines[0]));
		assertEquals("square", lines[1]);
	}
}
