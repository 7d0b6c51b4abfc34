package tests;

import com.rits.cloning.Cloner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Vocabulary {
	
	/**
	 * Only plain files directly inside this folder are deleted when the constructor runs; the
	 * folder is created if it is missing.
	 */
	private File workingFolder = new File("vocabulary-tests"); // Write in this folder
    private Cloner cloner = new Cloner();
	/**
	 * Maps each gesture class name to its gesture blocks, each block being the lines from the
	 * opening Gesture line through the closing tag, newline-terminated; readFiles fills it and
	 * createTestCases only reads it.
	 */
	private HashMap<String,ArrayList<String>> lines = new HashMap<>();
	
	
	/**
	 * The order matters: createTestCases reads lines, so every file under datasets must be read
	 * before it is called.
	 */
	public Vocabulary(){
		// Delete the content of workingFolder for results creation 
		if(workingFolder.exists()){
			for(File file : workingFolder.listFiles()){
				file.delete();
			}
		}else{
			workingFolder.mkdir();
		}
		
		
		// Group the gestures of each dataset file by class name
		for(File file : new File("datasets").listFiles()){
			readFiles(file); // Read lines of each file
		}	
		
		createTestCases();
		System.out.println("All done! :D");
	}
	
	public void createTestCases(){
		try{
			int numIterations = 10;

			int numOfTrainingExamples= 10;
			// Holds the vocabulary sizes 1 to N, where N is the number of distinct classes; with
			// 16 classes, 16 sizes × 10 iterations give 160 train/test file pairs.
			int[] numClasses = new int[lines.keySet().size()];
			ArrayList<String> classNames = new ArrayList<>();
			int index = 0;
			for( String cls : lines.keySet()){
				classNames.add(cls);
				numClasses[index]= index+1; 
				index++;
			}

			String header= "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n<TALDEVIK>\n";
			for(int classCount : numClasses){
				for(int iteration=0; iteration<numIterations; iteration++){			
					File trainFile;
					File testFile;
			
					// Pads single-digit counts with a zero, so classCount 3 at iteration 0 gives
					// train-iteration0-03Class.xml.
					if(classCount<10){
						trainFile= new File(workingFolder, "train-iteration"+iteration+"-0"+classCount+"Class.xml");
						testFile= new File(workingFolder, "test-iteration"+iteration+"-0"+classCount+"Class.xml");
					}else{
						trainFile= new File(workingFolder, "train-iteration"+iteration+"-"+classCount+"Class.xml");
						testFile= new File(workingFolder, "test-iteration"+iteration+"-"+classCount+"Class.xml");
					}
					trainFile.createNewFile();
					testFile.createNewFile();
					
					BufferedWriter trainWriter= new BufferedWriter(new FileWriter(trainFile));
					BufferedWriter testWriter= new BufferedWriter(new FileWriter(testFile));
					
					trainWriter.write(header);
					testWriter.write(header);
					
					Random rand = new Random();
					// Picked classes are removed from this copy, so the classes chosen within one
					// file pair are all distinct.
					ArrayList<String> allClasses = cloner.deepClone(classNames);
					
					// Pick classCount distinct random classes
					for(int j=0; j<classCount; j++){
						int selectedIndex = rand.nextInt(allClasses.size());
						String selectedClass = allClasses.remove(selectedIndex);
						// This copy is consumed by the removals below, so lines keeps every
						// gesture for later iterations.
						ArrayList<String> classArrayList = cloner.deepClone(lines.get(selectedClass));
						int numOfElements = classArrayList.size();
						
						// Random gestures go to training, the remaining ones to testing
						for(int k=0; k<numOfTrainingExamples && numOfElements>0; k++){
							int x = rand.nextInt(numOfElements);
							trainWriter.write(classArrayList.remove(x));
							numOfElements--;
						}
						
						for(String line : classArrayList){
							testWriter.write(line);
						}					
					}
					trainWriter.write("</TALDEVIK>");
					testWriter.write("</TALDEVIK>");
					trainWriter.close();
					testWriter.close();
				}
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	public void readFiles(File path){
		try{
			BufferedReader br = new BufferedReader(new FileReader(path));
			String currentLine = "";
			while((currentLine = br.readLine()) != null){

				// Only Gesture lines indented by exactly one tab match, and the class name is the
				// text inside the first pair of double quotes.
				if(currentLine.startsWith("\t<Gesture Name=")){
					String className = currentLine.split("\"")[1];
					String gesture = "";

					if(!this.lines.containsKey(className)) this.lines.put(className, new ArrayList<String>());

					while(!currentLine.equals("\t</Gesture>")){
						gesture+= currentLine+"\n";
						currentLine= br.readLine();		
					}
					gesture+= currentLine+"\n";

					this.lines.get(className).add(gesture);
				}
			}
			br.close();
		}catch(Exception e){
			// A failing file is only reported, and the constructor goes on with the gestures
			// already collected.
			e.printStackTrace();
		}
	}
	
	
	
	public static void main(String[] args){
		new Vocabulary();
		
	}

}
