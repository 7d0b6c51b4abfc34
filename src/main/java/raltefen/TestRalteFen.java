/*
 * Runs accuracy experiments for a point-based gesture recognizer over XML gesture datasets, with
 * one subfolder per dataset. Each test reads gestures with readXML into maps from class name to
 * lists of point lists. It then fills a fresh recognizer from a training map with trainRecognizer
 * and scores a test map with testRecognizer, which returns the fraction classified correctly. The
 * recognizer is held in one shared field, so trainRecognizer must run before each testRecognizer
 * call. Results print tab-separated to standard output, and constructing the class from main
 * starts the whole run.
 */
package raltefen;

import com.rits.cloning.Cloner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TestRalteFen{

	/**
	 * Shared recognizer: each trainRecognizer call replaces it with an empty instance, and
	 * testRecognizer reads it.
	 */
	private PDollarRecognizer raltefen;
	/**
	 * Root folder whose subfolders are the datasets.
	 */
	private File folder = new File("/home/user/datasets/CVFiles/");
	
	/**
	 * Training-set sizes tried by learningTests; each size prints one output row.
	 */
	int[] numberOfTrainingExamples = new int[]{1,3,5,7,10,13,15,18,20,25,30};
	int numIterations = 10;
	
	/**
	 * The constructor runs the full experiment, so creating an instance is enough to start it.
	 */
	private TestRalteFen(){
		
		testMultipleDatasets();
		
		System.out.println("All done! :D");
	}
	
	private void testMultipleDatasets(){
		System.out.println("$P");
		// Every subfolder except the listed names gets writer-dependent 10-fold cross-validation.
		for(File datasetFolder : folder.listFiles()){
			String name = datasetFolder.getName();
			if(!name.equals("laviola-wd") && !name.equals("nicicon2") && !name.equals("nicicon-wd") && 
					!name.equals("ilg") && !name.equals("nicicon-train") && !name.equals("nicicon-test"))
				writerDependentTests(datasetFolder,10);
		}
	}
	
	private void learningTests(File datasetFolder){
		// The dataset name is the folder name up to its first dot.
		String datasetName = datasetFolder.getName().split("\\.")[0];
		System.out.println("Testing learning files for dataset " + datasetName);
		
		for(int num : numberOfTrainingExamples){
			// For the dataset named laviola, only sizes of 30 or more are tested.
			if(!datasetName.equals("laviola") || num >= 30){
				System.out.print(num + " training examples:" + "\t");

				double iterationPercentages = 0;
				for(int iteration = 0; iteration < numIterations; iteration ++){
					File trainFile = null;
					File testFile = null;
					// Sizes below 10 are zero-padded in file names; for example, num 5 and
					// iteration 2 give "05Ex-iteration2-Train.xml".
					if(num < 10){
						trainFile = new File(datasetFolder,"0"+num+"Ex-iteration"+iteration+"-Train.xml");
						testFile = new File(datasetFolder,"0"+num+"Ex-iteration"+iteration+"-Test.xml");
					}
					else{
						trainFile = new File(datasetFolder,num+"Ex-iteration"+iteration+"-Train.xml");
						testFile = new File(datasetFolder,num+"Ex-iteration"+iteration+"-Test.xml");
					}
					raltefen = new PDollarRecognizer();

					HashMap<String, ArrayList<ArrayList<Point>>> testGestures = new HashMap<String, ArrayList<ArrayList<Point>>>();
					HashMap<String, ArrayList<ArrayList<Point>>> trainGestures = new HashMap<String, ArrayList<ArrayList<Point>>>();
					
					readXML(trainFile.getAbsolutePath(),trainGestures);
					readXML(testFile.getAbsolutePath(),testGestures);

					trainRecognizer(trainGestures);
					double pctCorrect = testRecognizer(testGestures);
					
					iterationPercentages += pctCorrect;
					System.out.print(pctCorrect + "\t");
				}
				// Mean of the per-iteration fractions over numIterations.
				System.out.println(iterationPercentages/numIterations);	
			}
		}
	}
	
	private void writerIndependentTests(File datasetFolder){
		System.out.println("Writer Independent Cross-Validation for dataset: " + datasetFolder.getName());
		
		File[] files = datasetFolder.listFiles();
		// Sorting fixes the output order by file name, since listFiles gives no order.
		Arrays.sort(files);
		
		for(File testFile : files){
			if(testFile.getName().startsWith("AllUsersWO"))
				continue;
			
			// Each per-user file "<user>.xml" is scored with a recognizer trained on the file
			// named "AllUsersWO-<user>.xml".
			if(testFile.getName().split("\\.")[1].equals("xml")){
				String user = testFile.getName().split("\\.")[0];
				File trainFile = new File(datasetFolder,"AllUsersWO-"+user+".xml");
				
				System.out.print("Train: " + trainFile.getName() + "; Test: " + testFile.getName() + "\t");
				
				raltefen = new PDollarRecognizer();

				HashMap<String, ArrayList<ArrayList<Point>>> testGestures = new HashMap<String, ArrayList<ArrayList<Point>>>();
				HashMap<String, ArrayList<ArrayList<Point>>> trainGestures = new HashMap<String, ArrayList<ArrayList<Point>>>();
				
				readXML(trainFile.getAbsolutePath(),trainGestures);
				readXML(testFile.getAbsolutePath(),testGestures);
				
				trainRecognizer(trainGestures);
				double pctCorrect = testRecognizer(testGestures);
				
				System.out.println(pctCorrect);
			}
		}
	}
	
	private void writerDependentTests(File datasetFolder, int numFolds){
		System.out.println("Writer Dependent "+numFolds+"-Fold Cross-Validation for dataset: " + datasetFolder.getName());
		
		// This dataset comes as train/test file pairs: each xml file whose name contains "train"
		// is paired with the same name with "train" replaced by "test", and the label printed is
		// the name part before the first hyphen.
		if(datasetFolder.getName().equals("ilg")){
			File[] files = datasetFolder.listFiles();
			Arrays.sort(files);
			
			for(File file : files){
				HashMap<String, ArrayList<ArrayList<Point>>> train = new HashMap<String, ArrayList<ArrayList<Point>>>();
				HashMap<String, ArrayList<ArrayList<Point>>> test = new HashMap<String, ArrayList<ArrayList<Point>>>();
				if(file.getName().split("\\.")[1].equals("xml")){
					if(file.getName().contains("train")){
						readXML(file.getAbsolutePath(),train);
						
						File testFile = new File(file.getParentFile().getAbsolutePath()+File.separator+file.getName().replace("train", "test"));
						readXML(testFile.getAbsolutePath(),test);
						
						trainRecognizer(train);
						double pctCorrect = testRecognizer(test);
						System.out.println(file.getName().split("-")[0] + "\t" + pctCorrect);
					}
				}
			}
		}
		else{

			Cloner cloner=new Cloner();
			
			File[] files = datasetFolder.listFiles();
			Arrays.sort(files);

			for(File file : files){
				if(file.getName().startsWith("AllUsersWO"))
					continue;
				
				if(file.getName().split("\\.")[1].equals("xml")){

					System.out.print(file.getName() + "\t");
					
					double average = 0;

					// Total gesture count over all classes, used to size the folds.
					int numGestures = 0;
					int numClassGest;
					
					HashMap<String, ArrayList<ArrayList<Point>>> gestures = new HashMap<String, ArrayList<ArrayList<Point>>>();
					readXML(file.getAbsolutePath(),gestures);

					for(String gestureClass : gestures.keySet()){
						numGestures += gestures.get(gestureClass).size();
					}
					
				
					List<Integer> pos = new ArrayList<Integer>();
					List<Integer> size = new ArrayList<Integer>();
					List<HashMap<String, ArrayList<ArrayList<Point>>>> folds =  
							new ArrayList<HashMap<String, ArrayList<ArrayList<Point>>>>();					
					List<HashMap<String, Integer>> counters = new ArrayList<HashMap<String, Integer>>();						
					
					// Integer division happens before Math.ceil, so quotient is numGestures /
					// numFolds rounded down, and the last remainder folds get a size one lower.
					// For example, 53 gestures in 10 folds give quotient 5 and remainder 3, so
					// folds 0–6 get size 5 and folds 7–9 get size 4.
					int quotient = (int) Math.ceil(numGestures / numFolds);
					int remainder = numGestures % numFolds;
					for(int i = 0; i < numFolds; i++){
						pos.add(i);
						size.add(quotient);
						folds.add(new HashMap<String, ArrayList<ArrayList<Point>>>());
						counters.add(new HashMap<String, Integer>());
					}
					for(int i = 0; i < remainder; i++){
						size.set(numFolds - i - 1, size.get(numFolds - i - 1) -1);	
					}
					// Each class is split on its own, so every fold gets a share of every class.
					// Every fold also gets a key for every class, even if that list stays empty.
					for(String gestureClass : gestures.keySet()){		
						for(int i = 0; i < numFolds; i++){
							folds.get(i).put(gestureClass, new ArrayList<ArrayList<Point>>());
							counters.get(i).put(gestureClass, 0);
						}
						
						ArrayList<ArrayList<Point>> gesturesByClass = gestures.get(gestureClass);
						numClassGest = gesturesByClass.size();

						quotient = numClassGest / numFolds;
						remainder = numClassGest % numFolds;						
						// A class with fewer gestures than folds gives one gesture to each fold in
						// order until it runs out; for example, 3 gestures go to folds 0, 1 and 2.
						// Setting remainder to -1 skips the leftover step below.
						if(quotient == 0){
							quotient = 1;
							remainder = -1;
						}						

						for(int i = 0; i < numFolds; i++){
							for(int j = 0; j < quotient && !gesturesByClass.isEmpty(); j++){
								// Gestures are taken from the front of the list held in the
								// gestures map, so that map is emptied as the folds fill.
								folds.get(i).get(gestureClass).add(gesturesByClass.remove(0));
								counters.get(i).put(gestureClass,counters.get(i).get(gestureClass) + 1);
							}
						}
						
						// Spread the leftover gestures of this class over randomly chosen folds
						Collections.shuffle(pos);
						// A leftover goes to a shuffled fold position only if this class's count
						// in that fold is below that fold's size entry; otherwise it stays in
						// gesturesByClass. For example, 23 gestures in 10 folds give 2 per fold,
						// and then the 3 leftovers are offered to the first three shuffled folds.
						for(int i = 0; i < remainder; i++){
							int selectedPos = pos.get(i);
							if(counters.get(selectedPos).get(gestureClass) < size.get(selectedPos)){
								for(int j = 0; j < 1; j++){
									folds.get(selectedPos).get(gestureClass).add(gesturesByClass.remove(0));
									counters.get(selectedPos).put(gestureClass,counters.get(selectedPos).get(gestureClass) + 1);
								}
							}
						}
					}
					
					HashMap<String, ArrayList<ArrayList<Point>>> test;
					HashMap<String, ArrayList<ArrayList<Point>>> train;
					boolean first;
					// Each fold serves once as the test set while all the other folds are merged
					// into the training map.
					for(int i = 0; i < numFolds; i++){
						test = folds.get(i);
						train = null;
						first = true;

						for(int j = 0; j < numFolds; j++){
							if(j != i){
								if(first){
									// The first training fold is deep-cloned, so the addAll calls
									// below extend a copy and not the fold's own lists. Those
									// lists must stay intact for the round in which that fold is
									// the test set.
									train = cloner.deepClone(folds.get(j));
									first = false;
								}
								else{
									HashMap<String, ArrayList<ArrayList<Point>>> fold = folds.get(j);
									for(String gestureName : fold.keySet()){
										// Every fold holds every class key, so train.get never
										// returns null here.
										train.get(gestureName).addAll(fold.get(gestureName));
									}
								}
							}
						}
						
						trainRecognizer(train);
						double pctCorrect = testRecognizer(test);
						
						average += pctCorrect;
						System.out.print(pctCorrect + "\t");
					}
					// Mean of the per-fold fractions.
					System.out.println("Average:"+"\t"+(average/numFolds));
				}
			}
		}
	}
	
	public void trainRecognizer(HashMap<String, ArrayList<ArrayList<Point>>> trainGestures){
		// A new recognizer for each call, so no templates from earlier training carry over.
		raltefen = new PDollarRecognizer();		
		for(String gestureName : trainGestures.keySet()){
			ArrayList<ArrayList<Point>> gestures = trainGestures.get(gestureName);
			int gesturesSize = gestures.size();
			
			for(int i = 0; i < gesturesSize; i++){
				// Every training gesture is added as a template under its class name.
				raltefen.addGesture(gestureName, gestures.get(i));
			}
		}
	}
	
	public double testRecognizer(HashMap<String, ArrayList<ArrayList<Point>>> testGestures){
		int correct = 0;
		int incorrect = 0;
		String gestureName;
		for(Iterator<String> classes = testGestures.keySet().iterator(); classes.hasNext();){
			gestureName = classes.next();
			int numOfGestures = testGestures.get(gestureName).size();
			for(int i = 0; i < numOfGestures; i++){
				ArrayList<Point> gesturePoints = testGestures.get(gestureName).get(i);
				// A prediction counts as correct only when the returned name equals the test class
				// key exactly.
				String prediction = raltefen.Recognize(gesturePoints).mName;
				if(gestureName.equals(prediction)){
					correct ++;
				}
				else{
					incorrect ++;
				}
			}
		}
		// Returns a fraction from 0 to 1; for example, 8 correct and 2 incorrect give 0.8. Because
		// the division is done in double, an empty map gives 0.0/0, which is NaN.
		return (double) correct/(correct+incorrect);
	}
	
	public void readXML(String path, HashMap<String, ArrayList<ArrayList<Point>>> map){
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// These features turn off external entities and the loading of external DTDs while
			// parsing.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = factory.newSAXParser();
			DefaultHandler handler = new DefaultHandler() {
						
				// Handler state carried between callbacks: the last coordinates read, the current
				// gesture's class, the stroke number (starting at 1) and the points of the gesture
				// being read.
				double x, y;
				String name="";
				int currentStrokeID = 1;
				ArrayList<Point> points = new ArrayList<Point>(); 
				
				public void startElement(String uri, String localName, String qName, 
				            Attributes attributes) throws SAXException {
					
					int length;
					// A GESTURE start records the class name and makes sure the map has a list for
					// it, so endElement can append to that list.
					if (qName.equalsIgnoreCase("GESTURE")) {
						length = attributes.getLength();
						for(int i=0; i<length; i++){
							if(attributes.getQName(i).equalsIgnoreCase("NAME")){
								name = attributes.getValue(i);
								if(!map.containsKey(name)){
									map.put(name, new ArrayList<ArrayList<Point>>());
								}
							}
						}
					}
					// If X or Y is missing from a POINT, the value from the previous point is
					// kept.
					if (qName.equalsIgnoreCase("POINT")) {
						length = attributes.getLength();
						for(int i=0; i<length; i++){
							if(attributes.getQName(i).equalsIgnoreCase("X"))
								x = Double.parseDouble(attributes.getValue(i));
							else if(attributes.getQName(i).equalsIgnoreCase("Y"))
								y = Double.parseDouble(attributes.getValue(i));
						}
						// Each point is tagged with its stroke number, so multi-stroke gestures
						// keep their stroke boundaries.
						points.add(new Point(x,y,currentStrokeID));
					}
				}
				
				public void endElement(String uri, String localName,
						String qName) throws SAXException {
					if (qName.equalsIgnoreCase("STROKE")) {
						// Closing a stroke advances the stroke number, so the next points belong
						// to a new stroke.
						currentStrokeID++;
					}
					if (qName.equalsIgnoreCase("GESTURE")){
						// The finished point list is appended to its class. A new list and a
						// stroke number reset to 1 then start the next gesture cleanly.
						map.get(name).add(points);
						points = new ArrayList<Point>();
						currentStrokeID = 1;
					}
				}	
			};

			saxParser.parse(path, handler);
		} catch (Exception e) {
			// Any parse or I/O failure is rethrown unchecked, with the path in the message.
			throw new IllegalArgumentException("Cannot read " + path, e);
		}
	}
	
	public static void main(String[] args){
		// The constructor does all the work.
		new TestRalteFen();
	}
}
