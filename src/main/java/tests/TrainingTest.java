package tests;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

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
import weka.core.Instances;
import weka.core.SelectedTag;

/**
 * Times buildClassifier for each listed classifier on every file under datasets, writing one row
 * per file and one column per classifier.
 */
public class TrainingTest {

	private Classifier currentClassifier;
	
	/* Arrays of all classifiers used to easy iterate through everything */
	private String[] classifiers = { "random-forest", "naive-bayes", "knn", "smo", "adaboost",
			"bagging", "attribute-select", "random-subspace", "logitboost", "vote-knn-rs-lb",
			"vote-knn-rs-nb" };
	
	/* Classifiers training time */
	private HashMap<String,Long[]> results = new HashMap<>();
	
	/**
	 * Row index into each results array; trainingTime advances it once per file, whether or not
	 * the builds succeeded.
	 */
	int i;
	
	private Learning learning = new Learning();
	
	/**
	 * Calculates the training time of all classifiers used by taldeVik.
	 */
	public TrainingTest() {

		// Its length also fixes the number of result rows; a file beyond that count gets an
		// out-of-bounds index, which the catch in trainingTime prints.
		int[] numberOfTrainingExamples = { 1, 2, 3, 5, 7, 9, 10, 12, 14, 15, 18, 20, 25, 30 };

		/* Delete files inside datasets folder */
		deleteFiles( new File( "datasets/" ).listFiles() );
		
		/* Create datasets of training examples */
		for ( int num : numberOfTrainingExamples )
			learning.createNewTrainingDataset( new File( "dataset-cali-1.arff" ), num );

		i = 0;
		
		/* Store training time of all classifiers */
		for ( String clsf : classifiers )
			results.put( clsf, new Long[ numberOfTrainingExamples.length ] );
		
		
		File workingFolder = new File( "datasets" );
		loopFolder( workingFolder.listFiles() );
		
		/* Write in the results file */
		writeResults();
		
		System.out.println( "All done! :D" );
	}

	/**
	 * Deletes the received files.
	 * @param files Files inside the folder for deleting
	 */
	public void deleteFiles( File[] files ) {
		
		for ( File file : files )
			file.delete();
	}
	
	/**
	 * Loops recursively through the received files, measuring the training time of each one.
	 * @param files Files and folders to go through
	 */
	public void loopFolder( File[] files ) {

		// Sorting fixes the row order, so rows follow sorted path names rather than the order of
		// numberOfTrainingExamples.
		Arrays.sort( files );
		for ( File file : files ) {

			if ( file.isDirectory() )
				loopFolder( file.listFiles() );
			else
				trainingTime( file );
		}
	}
	
	/**
	 * Calculates the training time over the received file for all classifiers used by taldeVik.
	 * @param file Dataset file
	 */
	public void trainingTime( File file ) {
		
		System.out.println( "Training with " + file.getName() );

		for ( String classifier : classifiers ) {
			
			System.out.println( "Calculating training time of " + classifier );
			
			/* Select proper classifier */
			switch ( classifier ) {

				/* Vote with kNN, Random Subspace (RF) and Logitboost (RF) */
				case "vote-knn-rs-lb":

					/* Ensamble of classifiers */
					Vote v = new Vote();

					/* Base classifier of LB is RF */
					LogitBoost lb = new LogitBoost();
					lb.setClassifier( new RandomForest() );

					/* Base classifier of RS is RF */
					RandomSubSpace rs = new RandomSubSpace();
					rs.setClassifier( new RandomForest() );

					/* Set kNN, RS and LB as ensemble classifiers */
					v.setClassifiers( new Classifier[] { new IBk(), rs, lb } );
					v.setCombinationRule( new SelectedTag( Vote.MAJORITY_VOTING_RULE,
							Vote.TAGS_RULES ) );

					currentClassifier = v;
					break;

					/* Vote with kNN, Random Subspace (RF) and Naive Bayes */
				case "vote-knn-rs-nb":

					/* Ensamble of classifiers */
					Vote v2 = new Vote();

					/* Base classifier of RS is RF */
					RandomSubSpace rs2 = new RandomSubSpace();
					rs2.setClassifier( new RandomForest() );

					/* Set kNN, RS and NB as ensemble classifiers */
					v2.setClassifiers( new Classifier[] { new IBk(), rs2, new NaiveBayes() } );
					v2.setCombinationRule( new SelectedTag( Vote.MAJORITY_VOTING_RULE,
							Vote.TAGS_RULES ) );

					currentClassifier = v2;
					break;

					/* Classifier selection with reduction of attributes by subset
					 * evaluator and Best First search and classification by Random Forest. */
				case "attribute-select":

					AttributeSelectedClassifier asc = new AttributeSelectedClassifier();
					asc.setClassifier( new RandomForest() );
					asc.setEvaluator( new CfsSubsetEval() );
					asc.setSearch( new BestFirst() );

					currentClassifier = asc;
					break;


					/* Bagging algorithm with RF as default base classifier */
				case "bagging":

					Bagging bagging = new Bagging();
					bagging.setClassifier( new RandomForest() );

					currentClassifier = bagging;
					break;

					/* Boosting algorithm with RF as default base classifier */
				case "adaboost":

					AdaBoostM1 boost = new AdaBoostM1();
					boost.setClassifier( new RandomForest() );

					currentClassifier = boost;
					break;

					/* Boosting algorithm with RF as default base classifier */
				case "logitboost":

					/* Boosting algorithm */
					LogitBoost lb2 = new LogitBoost();

					/* Change classifier from Decision Stump to RF */
					lb2.setClassifier( new RandomForest() );

					currentClassifier = lb2;
					break;

					/* Random Subspace with RF as default base classifier */
				case "random-subspace":

					RandomSubSpace rs3 = new RandomSubSpace();
					rs3.setClassifier( new RandomForest() );

					currentClassifier = rs3;
					break;

					/* kNN with k = 1 */
				case "knn":

					currentClassifier = new IBk();
					break;

					/* SVM with SMO algorithm */
				case "smo":

					currentClassifier = new SMO();
					break;

					/* Bayes classifier */
				case "naive-bayes":

					currentClassifier = new NaiveBayes();
					break;

					/* Random Forest */
				case "random-forest":

					currentClassifier = new RandomForest();
					break;
			}

			try {
				
				/* Train arff file */
				BufferedReader trainReader = new BufferedReader( new FileReader( file ) );
				Instances train = new Instances( trainReader );
				// The class is always taken from the first attribute, regardless of any class set
				// in the file.
				train.setClassIndex( 0 );
				trainReader.close();
				
				/* Calculate training time */
				long startTime = System.nanoTime();
				currentClassifier.buildClassifier( train );
				long endTime = System.nanoTime();
				// The conversion truncates, so 1,999,999 ns becomes 1 ms. A failed build leaves
				// its cell null, which is written as "null".
				results.get( classifier )[ i ] = TimeUnit.MILLISECONDS.convert( ( endTime - startTime ),
						TimeUnit.NANOSECONDS );
				
			} catch ( Exception e ) {				
				e.printStackTrace();
			}
		}
		
		i++;
	}
	
	/**
	 * Writes the results of the training time tests into a file.
	 */
	public void writeResults() {
		
		try {
			
			// Opening the file this way replaces any earlier results.
			BufferedWriter resultsWriter = new BufferedWriter( new FileWriter( new File( "results" ) ) );
			
			/* Write header */
			String line = "";
			// The header is separated by spaces, while the rows below use tabs.
			for ( String clsf : classifiers )
				line += clsf + " ";
			line += "\n";
			resultsWriter.write( line );
			
			/* Write results */
			int N = results.get( classifiers[ 0 ] ).length;
			for ( int i = 0; i < N; i++ ) {
				
				line = "";
				for ( String clsf : classifiers )
					line += results.get( clsf )[ i ] + "\t";
				line += "\n";
				
				resultsWriter.write( line );
			}
			
			resultsWriter.flush();
			resultsWriter.close();
			
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		
	}
	
	public static void main( String[] args ) {
		
		new TrainingTest();
	}
}
