package taldevik;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Reader
{
	/*
	 * Reads the gestures of an XML file that Writer wrote, by their shape name, in file order
	 */
	public TreeMap<String, List<Gesture>> readXML(File file)
	{
		return read(file, "Name");
	}

	/*
	 * Reads the gestures of an XML file that Writer wrote, by their user, in file order
	 */
	public TreeMap<String, List<Gesture>> readXMLAndReturnByUser(File file)
	{
		return read(file, "User");
	}

	/*
	 * Reads every Gesture element, with its strokes and timed points, grouped by an attribute
	 */
	private TreeMap<String, List<Gesture>> read(File file, String key)
	{
		TreeMap<String, List<Gesture>> gestures = new TreeMap<String, List<Gesture>>();
		NodeList gestureNodes;
		try
		{
			gestureNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("Gesture");
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("Cannot read " + file, e);
		}

		for(int i = 0; i < gestureNodes.getLength(); i++)
		{
			Element ge = (Element) gestureNodes.item(i);
			Gesture g = new Gesture(ge.getAttribute("Name"));
			g.setUser(ge.getAttribute("User"));
			NodeList strokeNodes = ge.getElementsByTagName("Stroke");
			for(int j = 0; j < strokeNodes.getLength(); j++)
			{
				NodeList pointNodes = ((Element) strokeNodes.item(j)).getElementsByTagName("Point");
				for(int k = 0; k < pointNodes.getLength(); k++)
				{
					Element pe = (Element) pointNodes.item(k);
					g.addPoint(new Point(Double.parseDouble(pe.getAttribute("X")), Double.parseDouble(pe.getAttribute("Y")),
							Long.parseLong(pe.getAttribute("MS"))));
				}
				g.finalizeStroke();
			}

			String group = ge.getAttribute(key);
			if(!gestures.containsKey(group))
				gestures.put(group, new ArrayList<Gesture>());
			gestures.get(group).add(g);
		}
		return gestures;
	}
}
