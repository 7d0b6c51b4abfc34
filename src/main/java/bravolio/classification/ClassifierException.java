package bravolio.classification;

// Represents and exception due to an invalid operation performed
// on a Classifier object

public class ClassifierException extends Exception
{
	/*
	 * Constructs a classifier exception with null as its error detail message
	 */
	public ClassifierException()
	{
		super();
	}
	
	/*
	 * Constructs a classifier exception with the specified detail message
	 */
	public ClassifierException(String s)
	{
		// The message becomes the detail text that getMessage returns.
		super(s);
	}
}
