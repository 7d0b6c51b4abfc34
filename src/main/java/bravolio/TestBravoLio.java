/*
 * Runs gesture-recognition accuracy experiments and prints the results. Gesture sets are read from
 * XML into maps from gesture name to a list of examples, where each example is an array of timed
 * strokes preprocessed with the two shared filters. Each experiment trains a fresh HHRecognizer on
 * one map and scores it on another. Construction drives the whole run, so main only creates an
 * instance. trainRecognizer must run before testRecognizer, because it replaces the recognizer
 * field that scoring reads.
 */
package bravolio;

import com.rits.cloning.Cloner;

import bravolio.recognition.HHRecognizer;
import bravolio.recognition.MSTrainingModel;
import bravolio.recognition.RecognitionSet;
import bravolio.recognition.TimedStroke;
import bravolio.toolbox.ApproximateStrokeFilter;
import bravolio.toolbox.InterpolateStrokeFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TestBravoLio {
	/**
	 * Recognizer from the most recent trainRecognizer call; it stays null until the first
	 * training, so scoring before that fails.
	 */
	private HHRecognizer hhr;	
	
	/**
	 * Root folder whose entries are the datasets; each entry is itself a folder of XML gesture
	 * files.
	 */
	private File folder = new File("/home/user/datasets/CVFiles/");
	/**
	 * Training-set sizes tried by learningTests; each size has numIterations train/test file
	 * pairs.
	 */
	int[] numberOfTrainingExamples = {1,3,5,7,10,13,15,18,20,25,30};
	int numIterations = 10;	
	
	/**
	 * Both filters are applied to every gesture in readXML, so training and test data always get
	 * the same preprocessing.
	 */
	private ApproximateStrokeFilter _approx = new ApproximateStrokeFilter(1.0);
	private InterpolateStrokeFilter _interp = new InterpolateStrokeFilter(10.0);		
	
	/**
	 * The whole experiment runs inside the constructor, before the final message is printed.
	 */
	private TestBravoLio(){
		testMultipleDatasets();
		System.out.println("All done! :D");
	}
	
	private void testMultipleDatasets(){
		System.out.println("BravoLio");
		// Only the entry named ilg is tested, with 10 folds; because writerDependentTests returns
		// early for that name, this run uses the paired train/test files and not the k-fold split.
		for(File f: folder.listFiles()){
			String name = f.getName();
			if(name.equals("ilg")){
				writerDependentTests(f, 10);
			}			
		}
	}
	
	private void learningTests(File f){
		// The dataset name is the folder name up to its first dot.
		String datasetName = f.getName().split("\\.")[0];
		System.out.println("Testing learning files for dataset "+datasetName);		
		for(int num : numberOfTrainingExamples){
			System.out.print(num+" training examples:\t");
			double iterationPercentages = 0;
			for(int i = 0; i < numIterations; i++){
				File trainFile;
				File testFile;
				// Sizes below ten are zero-padded in file names: num 5, iteration 2 reads
				// 05Ex-iteration2-Train.xml, while num 13 reads 13Ex-iteration2-Train.xml.
				if(num < 10){
					trainFile = new File(f, "0"+num+"Ex-iteration"+i+"-Train.xml");
					testFile = new File(f, "0"+num+"Ex-iteration"+i+"-Test.xml");
				}else{
					trainFile = new File(f, num+"Ex-iteration"+i+"-Train.xml");
					testFile = new File(f, num+"Ex-iteration"+i+"-Test.xml");
				}
				HashMap<String, ArrayList<TimedStroke[]>> testGestures = new HashMap<String, ArrayList<TimedStroke[]>>();
				HashMap<String, ArrayList<TimedStroke[]>> trainGestures = new HashMap<String, ArrayList<TimedStroke[]>>();
				readXML(trainFile.getAbsolutePath(), trainGestures);
				readXML(testFile.getAbsolutePath(), testGestures);

				trainRecognizer(trainGestures);
				double pctCorrect = testRecognizer(testGestures);				
				
				iterationPercentages += pctCorrect;
				System.out.print(pctCorrect+"\t");
			}
			// Prints the mean accuracy over the numIterations runs for this training size.
			System.out.println(iterationPercentages/numIterations);
		}
	}
	
	private void writerIndependentTests(File f){
		System.out.println("Writer Independent Cross-Validation for dataset: "+ f.getName());
		File[] users = f.listFiles();
		Arrays.sort(users);
		for(File test : users){			
			// The leave-one-out training files and non-XML files are skipped, so each remaining
			// file is one user's test set.
			if(test.getName().startsWith("AllUsersWO") || !test.getName().split("\\.")[1].equals("xml")) continue;
			String testUser = test.getName().split("\\.")[0];
			// The training set for user u1 is AllUsersWO-u1.xml, the file expected to hold every
			// other user's gestures.
			File train = new File(f, "AllUsersWO-"+testUser+".xml");
			System.out.print("Train: "+train.getName()+"; Test: "+test.getName()+"\t"); 
			HashMap<String, ArrayList<TimedStroke[]>> testGestures = new HashMap<String, ArrayList<TimedStroke[]>>();
			HashMap<String, ArrayList<TimedStroke[]>> trainGestures = new HashMap<String, ArrayList<TimedStroke[]>>();
			readXML(train.getAbsolutePath(), trainGestures);
			readXML(test.getAbsolutePath(), testGestures);
			
			trainRecognizer(trainGestures);
			double pctCorrect = testRecognizer(testGestures);
			System.out.println(pctCorrect);
		}
	}
	
	@SuppressWarnings({"unused", "rawtypes"})
	private void writerDependentTests(File f, int numFolds){		
		System.out.println("Writer Dependent "+numFolds+"-Fold Cross-Validation for dataset: "+ f.getName());				
		
		if(f.getName().equals("ilg")){
			File[] users = f.listFiles();
			Arrays.sort(users);
			for(File test : users){
				HashMap<String, ArrayList<TimedStroke[]>> train = new HashMap<String, ArrayList<TimedStroke[]>>();
				HashMap<String, ArrayList<TimedStroke[]>> testGestures = new HashMap<String, ArrayList<TimedStroke[]>>();
				// Only XML files whose names contain train are used; each is paired with the file
				// whose name has train replaced by test.
				if(!test.getName().split("\\.")[1].equals("xml") || !test.getName().contains("train")) continue;
				readXML(test.getAbsolutePath(), train);
				File testFile = new File(test.getParentFile().getAbsolutePath()+File.separator+test.getName().replace("train", "test"));
				readXML(testFile.getAbsolutePath(), testGestures);
				trainRecognizer(train);
				double pctCorrect = testRecognizer(testGestures);
				// Labels the result with the file name up to its first hyphen.
				System.out.println(test.getName().split("-")[0]+"\t"+pctCorrect);
			}
			return;
		}
		
		//numFold-fold writer-dependent cross-validation
		Cloner cloner = new Cloner();
		File[] users = f.listFiles();
		Arrays.sort(users);
		for(File user : users){			
			if(user.getName().startsWith("AllUsersWO") || !user.getName().split("\\.")[1].equals("xml")) continue;
			System.out.print(user.getName()+"\t");
			//For each user, separates the gestures into numFolds groups of about the same size
			int numGestures = 0; 
			HashMap<String, ArrayList<TimedStroke[]>> gestures = new HashMap<String, ArrayList<TimedStroke[]>>();		
			readXML(user.getAbsolutePath(), gestures);			
			for(String gestureClass : gestures.keySet()){
				numGestures += gestures.get(gestureClass).size();				
			}			
			List<Integer> pos = new ArrayList<Integer>();
			List<Integer> size = new ArrayList<Integer>();
			List<HashMap<String, ArrayList<TimedStroke[]>>> folds = new ArrayList<HashMap<String, ArrayList<TimedStroke[]>>>();
			List<HashMap<String, Integer>> counters = new ArrayList<HashMap<String, Integer>>();
			int quotient = (int) Math.ceil(numGestures/numFolds);
			int remainder = numGestures%numFolds;
			for(int i = 0; i < numFolds; i++){
				pos.add(i);
				size.add(quotient);
				folds.add(new HashMap<String, ArrayList<TimedStroke[]>>());
				counters.add(new HashMap<String, Integer>());
			}
			for(int i = 0; i < remainder; i++){
				size.set(numFolds-i-1, size.get(numFolds-i-1)-1);
			}			
			// Each class is spread over the folds separately, so every fold holds gestures of
			// every class, and every fold map has every class key, even if its list is empty.
			for(String gestureClass : gestures.keySet()){				
				for(int i = 0; i < numFolds; i++){
					folds.get(i).put(gestureClass, new ArrayList<TimedStroke[]>());
					counters.get(i).put(gestureClass, 0);
				}
				ArrayList<TimedStroke[]> gesturesByClass = gestures.get(gestureClass);
				int numClassGest = gesturesByClass.size();
				// With 23 examples and 10 folds, each fold first takes 2 from the head of the
				// list, and the 3 left over go to randomly chosen folds.
				quotient = numClassGest/numFolds;
				remainder = numClassGest%numFolds;
				// With fewer examples than folds, e.g. 4 in 10, each of the first folds takes one
				// until the list runs out, and remainder -1 skips the leftover loop.
				if(quotient == 0){
					quotient = 1;
					remainder = -1;					
				}				
				for(int i = 0; i < numFolds; i++){					
					for(int j = 0; j < quotient && !gesturesByClass.isEmpty(); j++){
						folds.get(i).get(gestureClass).add(gesturesByClass.remove(0));
						counters.get(i).put(gestureClass, counters.get(i).get(gestureClass)+1);
					}
				}
				// Shuffling the fold order spreads the leftover examples over random folds instead
				// of always the first ones.
				Collections.shuffle(pos);
				for(int i = 0; i < remainder; i++){					
					int selectedPos = pos.get(i);
					// A leftover example is placed only if the chosen fold is under its cap, so it
					// may stay unassigned.
					if(counters.get(selectedPos).get(gestureClass) < size.get(selectedPos)){
						for(int j = 0; j < 1; j++){
							folds.get(selectedPos).get(gestureClass).add(gesturesByClass.remove(0));
							counters.get(selectedPos).put(gestureClass, counters.get(selectedPos).get(gestureClass)+1);
						}
					}
				}				
			} 
			
			double average = 0;					
			//Iteratively separate testing fold and training folds
			for(int i = 0; i < numFolds; i++){
				HashMap<String, ArrayList<TimedStroke[]>> test = folds.get(i);
				HashMap<String, ArrayList<TimedStroke[]>> train = null;
				boolean first = true;
				// Builds the training set from all folds except the test fold i.
				for(int j = 0; j < numFolds; j++){
					if(j != i){
						if(!first){
							HashMap<String, ArrayList<TimedStroke[]>> foldMap = folds.get(j);
							for(String gestureName : foldMap.keySet()){
								ArrayList<TimedStroke[]> gests = foldMap.get(gestureName);								
								train.get(gestureName).addAll(gests);
							}
						}else{
							// The first training fold is deep-cloned so that appending the other
							// folds' lists below does not change the folds reused by later
							// iterations.
							train = cloner.deepClone(folds.get(j));
							first = false;							
						}
					}
				}				
				trainRecognizer(train);							
				double pctCorrect = testRecognizer(test);
				average += pctCorrect;
				System.out.print(pctCorrect+"\t");						
			}
			System.out.println("Average:\t"+(average/numFolds));
		}				
	}
	
	@SuppressWarnings("unused")
	public void trainRecognizer(HashMap<String, ArrayList<TimedStroke[]>> trainGestures){						
		// A new recognizer is created on each call, so nothing learned from earlier training sets
		// carries over.
		hhr = new HHRecognizer();
		MSTrainingModel train = new MSTrainingModel();
		for(String gestureName : trainGestures.keySet()){
			ArrayList<TimedStroke[]> gestures = trainGestures.get(gestureName);
			int gesturesSize = gestures.size();
			for(int i = 0; i < gesturesSize; i++){				
				// Every stored example is added as a positive example of its gesture name.
				train.addPositiveExample(gestureName, gestures.get(i));				
			}			
		}
		hhr.train(train);
	}
	
	public double testRecognizer(HashMap<String, ArrayList<TimedStroke[]>> testGestures){		
		int correct = 0, incorrect = 0;		
		// A prediction counts as correct only when the ID of the highest-valued recognition equals
		// the gesture's map key.
		for(String gestureName : testGestures.keySet()){
			int numOfGestures = testGestures.get(gestureName).size();
			for(int i = 0; i < numOfGestures; i++){
				TimedStroke[] gesture = testGestures.get(gestureName).get(i);
				RecognitionSet rset = hhr.sessionCompleted(gesture);
				String prediction = rset.getHighestValueRecognition().getType().getID();
				if(gestureName.equals(prediction)){					
					correct++;
				}else{					
					incorrect++;
				}
			}			
		}		
		// Accuracy is a fraction between 0 and 1; an empty map gives 0/0 in double arithmetic,
		// which is NaN.
		return (double)correct/(correct+incorrect);
	}
	
	public void readXML(String path, HashMap<String, ArrayList<TimedStroke[]>> list){
		try{
			final SAXParserFactory factory = SAXParserFactory.newInstance();   
			// Turns off loading of external general and parameter entities while parsing.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final SAXParser saxParser = factory.newSAXParser();         
			// The handler keeps parse state between callbacks: name holds the current gesture, and
			// stroke collects points until its STROKE element closes.
			DefaultHandler handler = new DefaultHandler() {                 	
				double x;
				double y;
				long timestamp;
				// Map key of the current gesture, set by each GESTURE start tag.
				String name = "";
				ArrayList<TimedStroke> strokes;
				TimedStroke stroke = new TimedStroke();

				public void startElement(String uri,String localName,String qName,Attributes attributes)
						throws SAXException {

					if (qName.equalsIgnoreCase("GESTURE")) {
						strokes = new ArrayList<TimedStroke>();
						int length = attributes.getLength();
						for (int i = 0; i < length; i++) {
							if (attributes.getQName(i).equalsIgnoreCase("NAME")) {									
								name = attributes.getValue(i);
								//If it is the first time this symbol appears
								if(!list.containsKey(name)){
									list.put(name, new ArrayList<TimedStroke[]>());									
								}
							}
						}
					}

					// A point that lacks X, Y or MS reuses the value from the previous point,
					// since these fields are only overwritten when the attribute is present.
					if (qName.equalsIgnoreCase("POINT")) {
						int length = attributes.getLength();
						for (int i = 0; i < length; i++) {
							if (attributes.getQName(i).equalsIgnoreCase("X")) {
								x = Double.parseDouble(attributes.getValue(i));
							}else if (attributes.getQName(i).equalsIgnoreCase("Y")) {
								y = Double.parseDouble(attributes.getValue(i));
							}else if (attributes.getQName(i).equalsIgnoreCase("MS")){
								timestamp = Long.parseLong(attributes.getValue(i));
							}
						}
						stroke.addVertex(x, y, timestamp);
					}
				}

				public void endElement(String uri, String localName, String qName) throws SAXException {
					if(qName.equalsIgnoreCase("STROKE")){
						strokes.add(stroke);
						// A new stroke is started so that later points do not go into the stroke
						// just stored.
						stroke = new TimedStroke();
					}

					if(qName.equalsIgnoreCase("GESTURE")){					
						TimedStroke[] gesture = strokes.toArray(new TimedStroke[strokes.size()]);
						// Preprocessing runs once per gesture, before it is stored, using the
						// shared filter instances.
						gesture = HHRecognizer.preprocess(gesture, _approx, _interp, null);
						list.get(name).add(gesture);										
					}
				}                
			};

			saxParser.parse(path, handler);             
		}catch(Exception e){
			// Any parsing or reading failure is rethrown with the path, keeping the original
			// exception as the cause.
			throw new IllegalArgumentException("Cannot read " + path, e);
		}
	}
	
	
	public static void main(String[] args){
		// Constructing the object runs every experiment, so the reference is not kept.
		new TestBravoLio();
	}
	
}
