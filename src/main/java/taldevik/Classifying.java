package taldevik;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weka.classifiers.Classifier;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.LogitBoost;
import weka.classifiers.meta.RandomSubSpace;
import weka.classifiers.meta.Vote;
import weka.classifiers.trees.RandomForest;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.converters.ConverterUtils.DataSource;

public class Classifying
{
	private Vote classifier;
	private Instances dataset;

	/*
	 * Builds the chosen classifier ("Vote 1" or "Vote 2") on an ARFF file that Writer wrote
	 */
	public Classifying(String classifier, File arff)
	{
		this(classifier, read(arff));
		train();
	}

	/*
	 * Prepares the chosen classifier for a dataset whose class is its first attribute
	 */
	Classifying(String classifier, Instances dataset)
	{
		this.classifier = vote(classifier);
		this.dataset = dataset;
		dataset.setClassIndex(0);
	}

	/*
	 * Builds the majority vote of IBk, RandomSubSpace over RandomForest and, for "Vote 1",
	 * LogitBoost over RandomForest or, for "Vote 2", NaiveBayes
	 */
	static Vote vote(String name)
	{
		Classifier third;
		if(name.equals("Vote 1"))
		{
			LogitBoost lb = new LogitBoost();
			lb.setClassifier(new RandomForest());
			third = lb;
		}
		else	// "Vote 2"
			third = new NaiveBayes();

		RandomSubSpace rs = new RandomSubSpace();
		rs.setClassifier(new RandomForest());
		Vote v = new Vote();
		v.setClassifiers(new Classifier[] {new IBk(1), rs, third});
		v.setCombinationRule(new SelectedTag(Vote.MAJORITY_VOTING_RULE, Vote.TAGS_RULES));
		return v;
	}

	/*
	 * Reads an ARFF file
	 */
	private static Instances read(File arff)
	{
		try
		{
			return DataSource.read(arff.getAbsolutePath());
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("Cannot read " + arff, e);
		}
	}

	/*
	 * Returns an empty dataset whose class takes these names, followed by the 33 features
	 */
	static Instances emptyDataset(List<String> classes)
	{
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		attributes.add(new Attribute("class", classes));
		for(int i = 1; i <= 33; i++)
			attributes.add(new Attribute("f" + i));
		return new Instances("taldeVik", attributes, 0);
	}

	/*
	 * Adds the features of an example of a class to the dataset
	 */
	void addExample(Features f, String className)
	{
		Instance inst = instance(f);
		inst.setValue(0, className);
		dataset.add(inst);
	}

	/*
	 * Builds the classifier on the dataset; Vote cannot take a class of a single value,
	 * which classify then answers alone
	 */
	void train()
	{
		if(dataset.numClasses() < 2)
			return;
		try
		{
			classifier.buildClassifier(dataset);
		}
		catch(Exception e)
		{
			throw new IllegalStateException("Cannot train the classifier", e);
		}
	}

	/*
	 * Returns the name of the class predicted for a gesture's features
	 */
	public String classify(Features f)
	{
		if(dataset.numClasses() < 2)
			return dataset.classAttribute().value(0);
		try
		{
			return dataset.classAttribute().value((int) classifier.classifyInstance(instance(f)));
		}
		catch(Exception e)
		{
			throw new IllegalStateException("Cannot classify", e);
		}
	}

	/*
	 * Makes an instance of the dataset from features, in the order that Writer writes them
	 */
	private Instance instance(Features f)
	{
		double[] values = new double[f.getValues().length + 1];
		System.arraycopy(f.getValues(), 0, values, 1, f.getValues().length);
		Instance inst = new DenseInstance(1, values);
		inst.setDataset(dataset);
		inst.setClassMissing();
		return inst;
	}
}
