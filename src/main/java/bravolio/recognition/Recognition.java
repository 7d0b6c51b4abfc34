package bravolio.recognition;

// A type the recognizer gave to a symbol, with how confident it is of it

public class Recognition
{
	private Type type;
	final double confidence;

	/*
	 * Initializes a recognition of the given type with the given confidence
	 */
	Recognition(Type type, double confidence)
	{
		this.type = type;
		this.confidence = confidence;
	}

	/*
	 * Returns the recognized type
	 */
	public Type getType()
	{
		return type;
	}
}
