/*
 * Streams recorded gestures into two files at once: an ARFF dataset with one numeric feature row
 * per gesture, and an XML file listing each stroke's timed points. The constructor truncates both
 * files and writes their headers; addGesture then appends the XML entry, then the ARFF row, then
 * advances the shared gesture counter. The ARFF header starts with an empty class set, so gesture
 * names are collected in classes and written into that header only when close rewrites the file
 * through addClasses. close must follow the last addGesture, since it closes both writers and ends
 * the XML root element.
 */
package taldevik;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Writer {
	private File arff;
	private File xml;
	private BufferedWriter writerARFF;
	private BufferedWriter writerXML;
	/**
	 * Distinct gesture names in order of first appearance; addClasses sorts this list in place.
	 */
	private ArrayList<String> classes;
	/**
	 * Scratch text reused by the constructor, addGestureToXML and close; it carries nothing
	 * between calls.
	 */
	private String line;
	/**
	 * Zero-based ID written into each XML Gesture element; it equals the number of gestures added
	 * so far.
	 */
	private int gestID;
  
	public Writer(String path) {
		this.arff = new File(path + ".arff");
		this.xml = new File(path + ".xml");
		this.classes = new ArrayList<String>();
		this.gestID = 0;
	    
	    try {
	    	this.writerARFF = new BufferedWriter(new FileWriter(this.arff));
	    	this.writerXML = new BufferedWriter(new FileWriter(this.xml));
	    	
	    	// write the ARFF header to the file
	    	this.line = "% taldeVik dataset\n";
	    	this.line += "@RELATION taldeVik\n\n";
	    	// The class set is left empty because names are unknown until gestures arrive; the
	    	// attribute order here must match the value order in addGestureToARFF.
	    	this.line += "@ATTRIBUTE class {}\n";
	    	this.line += "@ATTRIBUTE circleR NUMERIC\n";
	    	this.line += "@ATTRIBUTE rectR1 NUMERIC\n";
	    	this.line += "@ATTRIBUTE rectR2 NUMERIC\n";
	    	this.line += "@ATTRIBUTE rectR3 NUMERIC\n";
	    	this.line += "@ATTRIBUTE rectR4 NUMERIC\n";
	    	this.line += "@ATTRIBUTE rectR5 NUMERIC\n";
	    	this.line += "@ATTRIBUTE triR1 NUMERIC\n";
	    	this.line += "@ATTRIBUTE triR2 NUMERIC\n";
	    	this.line += "@ATTRIBUTE triR3 NUMERIC\n";
	    	this.line += "@ATTRIBUTE aspectR NUMERIC\n";
	    	this.line += "@ATTRIBUTE fillingR NUMERIC\n";
	    	this.line += "@ATTRIBUTE eqR NUMERIC\n";
	    	this.line += "@ATTRIBUTE MovX NUMERIC\n";
	    	this.line += "@ATTRIBUTE MovY NUMERIC\n";
	    	this.line += "@ATTRIBUTE chR1 NUMERIC\n";
	    	this.line += "@ATTRIBUTE chR2 NUMERIC\n";
	    	this.line += "@ATTRIBUTE chR3 NUMERIC\n";
	    	this.line += "@ATTRIBUTE Correlation NUMERIC\n";
	    	this.line += "@ATTRIBUTE bbchR NUMERIC\n";
	    	this.line += "@ATTRIBUTE quad1FillR NUMERIC\n";
	    	this.line += "@ATTRIBUTE quad2FillR NUMERIC\n";
	    	this.line += "@ATTRIBUTE quad3FillR NUMERIC\n";
	    	this.line += "@ATTRIBUTE quad4FillR NUMERIC\n";
	    	this.line += "@ATTRIBUTE astchAR NUMERIC\n";
	    	this.line += "@ATTRIBUTE astchPR NUMERIC\n";
	    	this.line += "@ATTRIBUTE f1 NUMERIC\n";
	    	this.line += "@ATTRIBUTE f2 NUMERIC\n";
	    	this.line += "@ATTRIBUTE f3 NUMERIC\n";
	    	this.line += "@ATTRIBUTE f4 NUMERIC\n";
	    	this.line += "@ATTRIBUTE f5 NUMERIC\n";
	    	this.line += "@ATTRIBUTE f6 NUMERIC\n";
	    	this.line += "@ATTRIBUTE f7 NUMERIC\n";
	    	this.line += "@ATTRIBUTE f8 NUMERIC\n";
	    	this.line += "\n@DATA\n";
	    	this.writerARFF.write(this.line);
	    	this.writerARFF.flush();
	    	
	    	// write the XML header to the file
	    	this.line = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n" +
	    				"<TALDEVIK>\n";
	    	this.writerXML.write(this.line);
	    	this.writerXML.flush();
	    } catch(IOException e) {
	    	// FileWriter truncates existing files; any open or write failure is rethrown unchecked
	    	// with the path.
	    	throw new IllegalArgumentException("Cannot write " + path, e);
	    }	    
	}

	public void addGesture(Gesture g) {
		this.addGestureToXML(g);
		this.addGestureToARFF(g);
		// Incremented after the XML entry is written, so the first gesture gets GestID 0.
		this.gestID++;
	}
	  
	public void addGestureToARFF(Gesture g) {
		// Duplicates are skipped so each name appears once in the class set.
		if(!this.classes.contains(g.getName()))
			this.classes.add(g.getName());
		
		try {
			String fileContent = "";
			Features f = g.getFeatures();
			
			fileContent += g.getName() + ",";
			fileContent += f.getCircleR() + ",";
			fileContent += f.getRectR1() + ",";
			fileContent += f.getRectR2() + ",";
			fileContent += f.getRectR3() + ",";
			fileContent += f.getRectR4() + ",";
			fileContent += f.getRectR5() + ",";
			fileContent += f.getTriR1() + ",";
			fileContent += f.getTriR2() + ",";
			fileContent += f.getTriR3() + ",";
			fileContent += f.getAspectR() + ",";
			fileContent += f.getFillingR() + ",";
			fileContent += f.getEqR1() + ",";
			fileContent += f.getMovementX() + ",";
			fileContent += f.getMovementY() + ",";
			fileContent += f.getChR1() + ",";
			fileContent += f.getChR2() + ",";
			fileContent += f.getChR3() + ",";
			fileContent += f.getCorrelation() + ",";
			fileContent += f.getBbchR() + ",";
			fileContent += f.getQuad1FillR() + ",";
			fileContent += f.getQuad2FillR() + ",";
			fileContent += f.getQuad3FillR() + ",";
			fileContent += f.getQuad4FillR() + ",";
			// These two ratios are computed from the alpha shape and convex hull rather than read
			// from Features; they fill astchAR and astchPR.
			fileContent += Gesture.divide(g.getAlphaShapeTest().area(), g.getConvexHull().area(), true) + ",";
			fileContent += Gesture.divide(g.getConvexHull().perimeter(), g.getAlphaShapeTest().perimeter(), true) + ",";
			fileContent += f.getAa1() + ",";
			fileContent += f.getAa2() + ",";
			fileContent += f.getAa3() + ",";
			fileContent += f.getAa4() + ",";
			fileContent += f.getRa1() + ",";
			fileContent += f.getRa2() + ",";
			fileContent += f.getRa3() + ",";
			// 34 values in all, class name first, in the header's attribute order; changing one
			// side without the other shifts every later column.
			fileContent += f.getRa4() + "\n";
			
			this.writerARFF.write(fileContent);
			this.writerARFF.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	  
	public void addGestureToXML(Gesture g) {
		try {
			this.line = "	<Gesture Name=\"" + g.getName() + 
					    "\" NumStrokes=\"" + g.getNumStrokes() + 
					    "\" NumPts=\"" + g.getNumPoints() +
					    "\" User=\"" + g.getUser() + 
					    "\" GestID=\"" + this.gestID + 
					    "\">\n";
			this.writerXML.write(this.line);

			// Stroke IDs count from 1 and restart in each gesture.
			int i = 1;
			List<Stroke> strokes = g.getStrokes();
			for(Stroke s : strokes) {
				this.line = "		<Stroke ID=\"" + i + "\">\n";
				this.writerXML.write(this.line);
				for(Point p : s.getPoints()) {
					this.line = "			<Point X=\"" + p.x + "\" Y=\"" + p.y + "\" MS=\"" + p.timestamp + "\"/>\n";
					this.writerXML.write(this.line);
				}
				this.line = "		</Stroke>\n";
				this.writerXML.write(this.line);
				i++;
			}
			this.line = "	</Gesture>\n";
			this.writerXML.write(this.line);
			this.writerXML.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void close() {
		try {			
			// The ARFF writer is closed first so its buffered rows are on disk before addClasses
			// reads the file back.
			this.writerARFF.close();
			this.addClasses();
			
			// Without close the XML file stays without its closing root tag.
			this.line = "</TALDEVIK>";
			this.writerXML.write(this.line);
			this.writerXML.flush();
			
			this.writerXML.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public void addClasses() {
		try {
			// Relative path, so the temporary file lands in the working directory before being
			// moved over the ARFF file.
			File newARFF = new File("new-dataset.arff");
			newARFF.createNewFile();	
			BufferedReader reader = new BufferedReader(new FileReader(this.arff), 8192);
			BufferedWriter writer = new BufferedWriter(new FileWriter(newARFF));

			String newClasses = "";
			// Copies the comment, @RELATION and blank line from the constructor; the fourth line
			// is the class attribute.
			for(int i = 0; i < 3; i++) {
				String currentLine = reader.readLine();
				writer.write(currentLine + "\n");
			}
			
			// some gestures have been added
			if(this.classes.size() != 0) {				
				// When no gesture was added this block is skipped and the copy loop below passes
				// the class line through unchanged as {}.
				Collections.sort(this.classes);
				
				String currentLine = reader.readLine();
				// split the class attribute line at its braces
				String[] splitByBrackets = currentLine.split("[{.*?}]");
				if(splitByBrackets.length == 1) {
					// no classes yet		
					for(String c : this.classes) {
						newClasses += "," + c;
					}
					// Example: classes b then a sort to a, b; newClasses becomes ",a,b" and
					// substring(1) drops the leading comma, giving {a,b}.
					writer.write("@ATTRIBUTE class {" + newClasses.substring(1) + "}\n");
				} else {
					// classes yet present
					String[] splitByCommas = splitByBrackets[1].split(",");
					boolean isPresent = false;
					
					for(String c : this.classes) {					
						for(int i = 0; i < splitByCommas.length; i++) {
							if(splitByCommas[i].equals(c)) {
								isPresent = true;
								break;
							}
						}
						
						if(!isPresent)
							newClasses += "," + c;
								
						isPresent = false;
					}
					
					writer.write("@ATTRIBUTE class {" + splitByBrackets[1] + newClasses + "}\n");
				}
			}
			
			String currentLine;
			// Copies the remaining attribute lines, @DATA and every data row.
			while((currentLine = reader.readLine()) != null) {
				writer.write(currentLine + "\n");
			}
				
			reader.close();
			writer.close();
	
			// The rebuilt file replaces the original ARFF file in place.
			Files.move(newARFF.toPath(), this.arff.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
