package bravolio.recognition;

// The class (type) of a symbol, named by its ID

public class Type
{
	private String id;

	/*
	 * Initializes a type with the given name
	 */
	Type(String id)
	{
		this.id = id;
	}

	/*
	 * Returns the name of the type
	 */
	public String getID()
	{
		return id;
	}
}
