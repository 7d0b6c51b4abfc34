/*
 * Compares Weka classifiers on pre-split train/test ARFF files as the number of training examples
 * grows. For each matching dataset folder, training size and classifier name, the constructor
 * averages accuracy over ten file pairs and prints one tab-separated row per size.
 * selectClassifier turns each name into a newly configured classifier. Every average is also
 * collected and printed again one per line at the end.
 */
package tests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.functions.LibSVM;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.LogitBoost;
import weka.classifiers.meta.RandomSubSpace;
import weka.classifiers.meta.Vote;
import weka.classifiers.trees.RandomForest;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.converters.ConverterUtils;

public class TestClassifiers {
		
	public TestClassifiers(){
		File workingFolder = new File("/home/researcher/datasets/train-test-files");
																	
		// Each size and iteration index form the file names, e.g. 5 and 3 give
		// "5Ex-iteration3-Train.arff" and "5Ex-iteration3-Test.arff".
		int[] numberOfTrainingExamples = {1, 3, 5, 7, 10, 13, 15, 18, 20, 25, 30};
		int numIterations = 10;
		// This order sets both the header and the column order of each row. Each name must match a
		// case in selectClassifier, which returns null otherwise.
		String[] classifiers = {"random-forest", "naive-bayes", "knn", "random-subspace", "logitboost", "vote-knn-rs-lb", "vote-knn-rs-nb"};
		
		// Averages are appended by folder, then size, then classifier, e.g. 11 sizes times 7
		// classifiers gives 77 values per matching folder.
		List<Double> results = new ArrayList<Double>();
		
		for(String classifier : classifiers){
			System.out.print(classifier + " - ");
		}
		System.out.println();
		for(File datasetFolder : workingFolder.listFiles()){
			
			// Only a folder named imisketchsdb, in any letter case, is evaluated.
			if(!datasetFolder.getName().equalsIgnoreCase("imisketchsdb"))
				continue;
			
			System.out.println("Evaluating " + datasetFolder);
			for(int num : numberOfTrainingExamples){				
				
				for(String classifier : classifiers){
					double sumOfResults = 0.0;
					int completed = 0;
					
					for(int j = 0; j < numIterations; j++){											
						
						// A new classifier per iteration keeps a trained model from carrying into
						// the next pair.
						Classifier currentClassifier = selectClassifier(classifier);
						
						File trainFile = new File(datasetFolder, num + "Ex-iteration" + j + "-Train.arff");
						File testFile = new File(datasetFolder, num + "Ex-iteration" + j + "-Test.arff");
						

						try {
							ConverterUtils.DataSource source = new ConverterUtils.DataSource(trainFile.getAbsolutePath());
							Instances train = source.getDataSet();
							if (train.classIndex() == -1)
								train.setClassIndex(0);
							
							source = new ConverterUtils.DataSource(testFile.getAbsolutePath());
							Instances test = source.getDataSet();
							if (test.classIndex() == -1)
								test.setClassIndex(0);

							Evaluation eval = new Evaluation(train);
							currentClassifier.buildClassifier(train);
							eval.evaluateModel(currentClassifier, test);
							double pctCorrect = eval.pctCorrect() / 100;
							sumOfResults += pctCorrect;
							// Only successful iterations are counted, so a failed pair does not
							// pull the average down.
							completed++;

							
						} catch (Exception e) {
							e.printStackTrace();
						} 
						
					}
					// Mean over completed iterations; if none complete, 0.0/0 gives NaN, which is
					// printed and stored.
					double result = sumOfResults/completed;
					results.add(result);
					System.out.print(String.valueOf(result) + "\t");

				}
				
				System.out.println();
			}
		}
		for(Double r : results){
			System.out.println(r);
		}
	}
	
	/**
	 * Builds a new, untrained classifier for the given name on every call, or returns null for a
	 * name with no case.
	 */
	public Classifier selectClassifier(String classifier){
		Classifier currentClassifier = null;
		switch(classifier){
		case "random-forest":
			currentClassifier = new RandomForest();
			break;
		case "knn":
			currentClassifier = new IBk();
			break;
		case "naive-bayes":
			currentClassifier = new NaiveBayes();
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
		case "svm":
			LibSVM svm = new LibSVM();
			// Gamma and cost are fixed values, not tuned per dataset.
			svm.setGamma(0.01);
			svm.setCost(100);
			
			currentClassifier = svm;
			break;
			
			
		case "vote-knn-rs-svm":
			Vote v1 = new Vote();
			RandomSubSpace rs1 = new RandomSubSpace();
			rs1.setClassifier(new RandomForest());
			LibSVM svm1 = new LibSVM();
			svm1.setGamma(0.01);
			svm1.setCost(100);
			
			v1.setClassifiers(new Classifier[] {new IBk(), rs1, svm1});
			// The three members each predict and the majority label wins.
			v1.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES));
			
			currentClassifier = v1;
			break;
			
			
		case "vote-knn-rs-nb":
			Vote v2 = new Vote();
			RandomSubSpace rs2 = new RandomSubSpace();
			rs2.setClassifier(new RandomForest());
			
			v2.setClassifiers(new Classifier[] {new IBk(), rs2, new NaiveBayes()});
			v2.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES));
			
			currentClassifier = v2;
			break;
			
		case "vote-knn-rs-lb":
			Vote v3 = new Vote();
			LogitBoost lb1 = new LogitBoost();
			lb1.setClassifier(new RandomForest());
			RandomSubSpace rs3 = new RandomSubSpace();
			rs3.setClassifier(new RandomForest());
			
			v3.setClassifiers(new Classifier[] {new IBk(), rs3, lb1});
			v3.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES));
			
			currentClassifier = v3;
			break;
		}
		
		return currentClassifier;
		
	}
		
	public static void main(String [] args){
		new TestClassifiers();
	}
	
}
