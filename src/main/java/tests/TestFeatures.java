/*
 * Compares two majority-vote ensembles on several attribute subsets of pre-split gesture datasets,
 * for a range of training-set sizes. For each dataset and size, it loads ten train/test ARFF pairs
 * and strips the listed attributes from both sides. It then rebuilds both ensembles on each
 * stripped training set and scores them on the matching test set. Accuracies are summed per subset
 * and averaged over the iterations that ran without an exception.
 */
package tests;

import java.io.File;
import java.util.HashMap;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.LogitBoost;
import weka.classifiers.meta.RandomSubSpace;
import weka.classifiers.meta.Vote;
import weka.classifiers.trees.RandomForest;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.converters.ConverterUtils;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

public class TestFeatures {

	public TestFeatures() {
			
		File workingFolder = new File( "/home/jdoe/datasets/train-test-files" );
 		
		/* Set variables for important arguments of the tests */
		String[] datasetNames = { "taldeVik", "dollarpn-finger" };
		int numIterations = 10;
		int[] numberOfTrainingExamples = { 3, 5, 10, 20 };
		
		// Each value is a Weka Remove index list (1-based, with commas and ranges) naming
		// attributes that are dropped, not kept; "13,19,20, 14-15" drops five attributes.
		HashMap<String, String> featuresToTest = new HashMap<>();
		featuresToTest.put( "cali", "13-34" );
		featuresToTest.put( "all", "13,19,20");
		featuresToTest.put( "all-aa", "13,19,20, 27-30" );
		featuresToTest.put( "all-movs", "13,19,20, 14-15" );
		featuresToTest.put( "all-quads", "13,19,20, 21-24" );
		featuresToTest.put( "all-aa-movs", "13,19,20, 14-15, 27-30");
		featuresToTest.put( "all-aa-quads", "13,19,20, 21-24, 27-30");
		featuresToTest.put( "all-movs-quads", "13,19,20, 21-24, 14-15");
		featuresToTest.put( "all-aa-movs-quads", "13,19,20, 21-24, 14-15, 27-30");

		
		for ( String datasetName : datasetNames ) {
			
			System.out.println( "Evaluating dataset: " + datasetName );
		
			/* Initialize variables to calculate accuracy */
			HashMap<String, Double> iterationAvgV1 = new HashMap<>();
			HashMap<String, Double> iterationAvgV2 = new HashMap<>();
			
			/* Create classifiers for testing */
			Vote v1 = new Vote();
			LogitBoost lb = new LogitBoost();
			lb.setClassifier( new RandomForest() );
			RandomSubSpace rs = new RandomSubSpace();
			rs.setClassifier( new RandomForest() );
			v1.setClassifiers( new Classifier[] { new IBk( 1 ), rs, lb } );
			v1.setCombinationRule( new SelectedTag( Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES ) );
			
			Vote v2 = new Vote();
			RandomSubSpace rs2 = new RandomSubSpace();
			rs2.setClassifier( new RandomForest() );
			v2.setClassifiers( new Classifier[] { new IBk( 1 ), rs2, new NaiveBayes() } );
			v2.setCombinationRule( new SelectedTag( Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES ) );
			
			/* Testing the classifiers */
			for( int num : numberOfTrainingExamples ) {
				
				System.out.println( "Testing with " + num + " training examples." );
				
				/* Initialize variables to calculate current number of training samples accuracy */
				iterationAvgV1.clear();
				iterationAvgV2.clear();
				for ( String key : featuresToTest.keySet() ) {
					
					iterationAvgV1.put( key, 0.0 );
					iterationAvgV2.put( key, 0.0 );
				}
				int completed = 0;
				
				for( int iteration = 0; iteration < numIterations; iteration++ ) {
					
					System.out.println( "Iteration " + iteration );
					
					/* Train and test files of current iteration */
					File trainFile = new File( workingFolder, datasetName + "-" + num + "Ex-iteration" + iteration + "-Train.arff" );
					File testFile = new File( workingFolder, datasetName + "-" + num + "Ex-iteration" + iteration + "-Test.arff" );
					
					try {
						
						/* Read train and test files */
						ConverterUtils.DataSource source = new ConverterUtils.DataSource( trainFile.getAbsolutePath() );
						Instances train = source.getDataSet();
						// When the file declares no class attribute, the first attribute becomes
						// the class; no Remove list includes index 1, so it survives stripping.
						if ( train.classIndex() == -1 )
							train.setClassIndex( 0 );
						
						source = new ConverterUtils.DataSource( testFile.getAbsolutePath() );
						Instances test = source.getDataSet();
						if ( test.classIndex() == -1 )
							test.setClassIndex( 0 );
						
						for ( String featureSet : featuresToTest.keySet() ) {
							
							Instances trainSet = removeAttribute( train, featuresToTest.get( featureSet ) );
							Instances testSet = removeAttribute( test, featuresToTest.get( featureSet ) );
							
							/* Test Vote Classifier 1 */
							Evaluation eval1 = new Evaluation( trainSet );
							v1.buildClassifier( trainSet );
							eval1.evaluateModel( v1, testSet );	
							
							// pctCorrect is a percentage, so dividing by 100 gives a fraction,
							// e.g. 87.5 becomes 0.875.
							double pctV1 = eval1.pctCorrect() / 100;
							iterationAvgV1.put( featureSet, iterationAvgV1.get( featureSet ) + pctV1 );	
							
							/* Test Vote Classifier 2 */
							Evaluation eval2 = new Evaluation( trainSet );
							v2.buildClassifier( trainSet );
							eval2.evaluateModel( v2, testSet );		
							
							double pctV2 = eval2.pctCorrect() / 100;
							iterationAvgV2.put( featureSet, iterationAvgV2.get( featureSet ) + pctV2 );
							
							System.out.println( featureSet + "\t" + pctV1 + "\t" + pctV2 );
						}
						// Reached only after every subset ran; an exception skips this increment,
						// but sums already added in that iteration stay in the totals.
						completed++;
						
					} catch ( Exception e ) {
						e.printStackTrace();
					}					
				}
				
				System.out.println( "------------------" );
				
				// Averages divide by completed; if none completed, the double division yields NaN.
				// Rows appear in HashMap iteration order, not insertion order.
				for ( String featureSet : featuresToTest.keySet() ) 
					System.out.println( featureSet + "\t" + iterationAvgV1.get( featureSet ) / completed
							+ "\t" + iterationAvgV2.get( featureSet ) / completed );
				
				
				System.out.println( "------------------" );
			}
		}
	}

	/**
	 * Applies a Weka Remove filter that drops the listed attributes and returns the filtered
	 * dataset, or null if setting the input format or filtering throws.
	 */
	public Instances removeAttribute( Instances dataset, String attributesToRemove ) {
		
		Instances result = null;
		
		Remove remove = new Remove();
		remove.setAttributeIndices( attributesToRemove );
		remove.setInvertSelection( false );
		try {
			remove.setInputFormat( dataset );
			result = Filter.useFilter( dataset, remove );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static void main( String[] args ) {
		
		new TestFeatures();
	}
}
