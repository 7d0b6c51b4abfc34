/*
 * Measures how the accuracy of one vote ensemble changes with the number of training examples per
 * class, across folders of pre-split ARFF files. The constructor passes each entry of the source
 * folder, except two named ones, to learningTests. For each training size, that method averages
 * accuracy over ten splits after dropping attributes 13, 19 and 20. createLearningFiles builds
 * such splits from a gesture XML file by shuffling each class, then writing the first num examples
 * to a training file and the rest to a test file.
 */
package tests;

import java.io.File;
import java.util.Collections;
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

public class TestLearning {

	/**
	 * Output root used by createLearningFiles; learningTests reads from the folder it is given
	 * instead.
	 */
	File workingFolder = new File( "/home/jdoe/datasets/learning-files" );
	File folder = new File( "/media/jdoe/Dados/learning-files" );
	
	/* Set variables for important arguments of the creating files tests */
	int[] numberOfTrainingExamples = { 1, 3, 5, 7, 10, 13, 15, 18, 20, 25, 30 };
	int numIterations = 10;
	
	private TestLearning() {
		
		for ( File datasetFile : folder.listFiles() )
			
			if ( !( datasetFile.getName().equals( "nicicon-train" ) ||
					datasetFile.getName().equals( "nicicon-test" ) ) )
				learningTests( datasetFile );
			
		System.out.println( "All done! :D" );
	}
	
	private void learningTests( File datasetFolder ) {
		
		/* Get current dataset name */
		String datasetName = datasetFolder.getName().split( "\\." )[ 0 ];
		
		System.out.println( "taldeVik" );
	
		System.out.println( "Testing learning files for dataset " + datasetName );
		
		/* For each number of training examples */
		for( int num : numberOfTrainingExamples ) {

			System.out.print( num + " training examples:\t" );

			double iterationPercentages = 0;
			int completed = 0;
			
			/* For each iteration */
			for ( int iteration = 0; iteration < numIterations; iteration++ ) {

				File trainFile;
				File testFile;
				
				/* For 1 to 9 training examples, the name of files is 07Ex, otherwise is 31Ex for example */
				if ( num < 10 ) {
					
					trainFile = new File( datasetFolder, "0" + num + "Ex-iteration" + iteration +
							"-Train.arff" );
					testFile = new File( datasetFolder, "0" + num + "Ex-iteration" + iteration +
							"-Test.arff" );
				} else {
					
					trainFile = new File( datasetFolder, num + "Ex-iteration" + iteration +
							"-Train.arff" );
					testFile = new File( datasetFolder, num + "Ex-iteration" + iteration +
							"-Test.arff" );
				}
				
				// A fresh ensemble is built for each iteration: IBk with default settings, Random
				// Subspace over Random Forest, and LogitBoost over Random Forest, combined by
				// majority vote.
				Vote v = new Vote();
				LogitBoost lb = new LogitBoost();
				lb.setClassifier( new RandomForest() );
				RandomSubSpace rs = new RandomSubSpace();
				rs.setClassifier( new RandomForest() );
				v.setClassifiers( new Classifier[] { new IBk(), rs, lb } );
				v.setCombinationRule( new SelectedTag( Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES ) );
				
				try {
					
					/* Train and test files */
					ConverterUtils.DataSource source = new ConverterUtils.DataSource( trainFile.getAbsolutePath() );
					Instances origTrain = source.getDataSet();
					if ( origTrain.classIndex() == -1 )
						origTrain.setClassIndex( 0 );
					
					source = new ConverterUtils.DataSource( testFile.getAbsolutePath() );
					Instances origTest = source.getDataSet();
					if ( origTest.classIndex() == -1 )
						origTest.setClassIndex( 0 );
					
					// Drops attributes 13, 19 and 20 (1-based Remove indices) from both sets, so
					// train and test keep matching headers.
					Instances train = Utils.removeAttribute( origTrain, "13, 19-20" );
					Instances test = Utils.removeAttribute( origTest, "13, 19-20" );
					
					Evaluation eval = new Evaluation( train );
					v.buildClassifier( train );
					eval.evaluateModel( v, test );
					// Converts the percentage to a fraction, e.g. 92.0 becomes 0.92.
					double pctCorrect = eval.pctCorrect() / 100;
					iterationPercentages += pctCorrect;
					completed++;
					
					System.out.print( pctCorrect + "\t" );
					
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
			
			// Averages only the iterations that ran without an exception; if none did, the double
			// division by zero prints NaN.
			System.out.println( iterationPercentages / completed );
		}
	}
	
	private void createLearningFiles( File file ) {
		
		/* Get current dataset name */
		String datasetName = file.getName().split( "\\." )[ 0 ];
		
		System.out.println( "Creating learning files for dataset " + datasetName );
		
		/* Read dataset file */
		Reader read = new Reader();
		// Gestures are grouped by class name, and the TreeMap visits the classes in sorted key
		// order.
		TreeMap< String, List<Gesture> > gestures = read.readXML( file );
		
		/* Create folder for dataset */
		File datasetFolder = new File( workingFolder, datasetName );
		// mkdir creates only the last level, so workingFolder itself must already exist.
		if ( !datasetFolder.exists() )
			datasetFolder.mkdir();
		
		/* For each number of training examples */
		for ( int num : numberOfTrainingExamples ) {
			
			/* For each iteration */
			for ( int iteration = 0; iteration < numIterations; iteration++ ) {
				
				System.out.println( "Creating files for iteration " + iteration + " with " +
						num + " training examples" );
				
				/* Train writer */
				Writer training;
				
				/* Test writer */
				Writer test;
				
				/* For 1 to 9 training examples, the name of files is 07Ex, otherwise is 31Ex for example */
				if ( num < 10 ) {
					
					training = new Writer( new File( datasetFolder, "0" + num + "Ex-iteration" +
							iteration + "-Train" ).getAbsolutePath() );
					test = new Writer( new File( datasetFolder, "0" + num + "Ex-iteration" +
							iteration + "-Test" ).getAbsolutePath() );				
				} else {
					
					training = new Writer( new File( datasetFolder, num + "Ex-iteration" +
							iteration + "-Train" ).getAbsolutePath() );
					test = new Writer( new File( datasetFolder, num + "Ex-iteration" +
							iteration + "-Test" ).getAbsolutePath() );					
				}
				
				/* Create random seeded with the iteration number */
				Random rand = new Random( iteration );
				
				/* For each class */
				for ( String className : gestures.keySet() ) {
					
					/* Get gestures of current class */
					List<Gesture> gesturesClass = gestures.get( className );
					
					/* Get number of examples in the class */
					int numExamples = gesturesClass.size();
					
					/* Shuffle list */
					Collections.shuffle( gesturesClass, rand );
					
					/* Write examples in proper file */
					for ( int j = 0; j < num && j < numExamples; j++ )
						training.addGesture( gesturesClass.get( j ) );
					
					// Test gets index num onward, so a class with num or fewer examples adds
					// nothing here; e.g. 12 examples with num 5 give 5 training and 7 test.
					for ( int j = num; j < numExamples; j++ )					
						test.addGesture( gesturesClass.get( j ) );					
				}
				
				training.close();
				test.close();
			}
		}
	}
	
	public static void main( String[] args ) {
		
		new TestLearning();
	}
}
