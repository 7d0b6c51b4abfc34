/*
 * Swing desktop tool with two tabs for building and testing a gesture recognizer. In the Trainer
 * tab the user draws on a DrawCanvas, names each drawing and keeps the samples in a map from name
 * to an ordered sample list; the map can be read from and written to XML through Reader and
 * Writer. In the Recognizer tab a Classifying object is trained from an ARFF file, and a drawn
 * gesture's computed features are then classified. Combo-box listeners, the change-shape toggle
 * and the arrow-key bindings all share the map, the selected name and the selected sample index.
 * main builds the window on the event dispatch thread, and the Trainer controls stay disabled
 * until New or Load is pressed.
 */
package taldevik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main window and sole controller; every Swing listener below calls back into its methods and
 * fields.
 */
public class App extends JFrame 
{
	private static final long serialVersionUID = 2250139601728570050L;
	/**
	 * Assigned in createAndShowGUI before any tab is built, and handed to both DrawCanvas
	 * instances.
	 */
	public static App frame;
	/**
	 * Window geometry set by the constructor; also used for tab label margins (width/6) and split
	 * divider positions (width-210).
	 */
	private static int width, height, posx, posy;
	private DrawCanvas trainerDrawCanvas, recoDrawCanvas;
	private JPanel buttonsPanel;
	private JLabel savedShapes, numSamplesText, numSamples, newShape, chArea, asArea, title, trainerTitle;
	private JButton changeButton, addButton, clearButton, saveButton, loadButton, newButton, recoClearButton, recoButton, trainButton;
	private DefaultComboBoxModel<String> savedGesturesCB;
	private JComboBox<String> jSavedGesturesCB, iterationCB;
	private JTextField shapeName;
	private ButtonGroup classifierGroup;
	private Classifying classifier;
	private File loadedFile;
	private Writer writer;
	/**
	 * TreeMap keeps names sorted, so load and save walk them alphabetically. Position i in a list
	 * is the sample shown as label i+1 in iterationCB.
	 */
	private TreeMap<String, List<Gesture>> gestures;
	/**
	 * Set by the saved-shapes combo listener; it names the list that changeNumOfGestures,
	 * changeGesture and the arrow keys operate on.
	 */
	private String selectedGestureName;
	/**
	 * Index into the selected name's list; becomes -1 when iterationCB is emptied, because its
	 * listener stores getSelectedIndex before checking for items.
	 */
	private int selectedIteration;
	/**
	 * True between the first and second press of changeButton.
	 */
	private boolean changing;

	/**
	 * Pairs each arrow key with a text that serves as InputMap key, ActionMap key and action
	 * command.
	 */
	enum Direction {
		LEFT ("Left", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0)),
		RIGHT ("Right", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));

		private String text;
		private KeyStroke keyStroke;

		Direction(String text, KeyStroke keyStroke) {
			this.text = text;
			this.keyStroke = keyStroke;
		}

		public String getText() {
			return this.text;
		}

		public KeyStroke getKeyStroke() {
			return this.keyStroke;
		}

		public String toString() {
			return this.text;
		}
	}
	
	/**
	 * With width 1200 and height 800 the window opens at x 400 and y 800/4 = 200.
	 */
	public App(String name) {
		super(name);
		
		setResizable(true);
		width=1200; height=800;
		posx = 400; posy = height/4;
			
		init();
	}

	/**
	 * Only resets data fields, so it can run before any component exists.
	 */
	public void init()
	{
		gestures = new TreeMap<String, List<Gesture>>();
		changing = false;
		loadedFile = null;
	}
	
	/**
	 * Requires the Trainer tab to be built, since it touches its canvas and combos. Emptying the
	 * combo models can fire their action listeners; both listeners return early on an empty model.
	 */
	public void reset() 
	{
		trainerDrawCanvas.clear();
		gestures = new TreeMap<String, List<Gesture>>();
		shapeName.setText("ShapeName");
		changing = false;
		changeButton.setText("Change saved shape");
		savedGesturesCB.removeAllElements();
		iterationCB.removeAllItems();
		numSamples.setText("0");
		loadedFile = null;
	}
	
	/**
	 * Called by the iteration combo listener to show a stored sample on the Trainer canvas.
	 */
	public void setCurrentGesture(Gesture g)
	{
		trainerDrawCanvas.drawGesture(g);
	}
	
	/**
	 * controlComponents enables everything in buttonsPanel; saveButton lives in commandsPanel, so
	 * it is enabled separately.
	 */
	public void newFile() 
	{
		reset();
		trainerTitle.setText("Created new file");
		controlComponents(true);
		saveButton.setEnabled(true);
	}
	
	/**
	 * reset runs only after the dialog is approved, so cancelling keeps the current data
	 * untouched.
	 */
	public void load()
	{
		// Input elements
		FileNameExtensionFilter filter = new FileNameExtensionFilter("XML file", "xml");
		JFileChooser fc = new JFileChooser();
	    
		// Configure input selector
	    fc.setFileFilter(filter);
	    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    fc.setDialogTitle("Select dataset file to analyze");
	    fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
	    
	    // If a file is not selected then leave
	    int returnVal = fc.showOpenDialog(App.this);
	    if(returnVal != JFileChooser.APPROVE_OPTION) return;
	    
    	// Read the gestures of the selected file
	    reset();
    	loadedFile = fc.getSelectedFile();
		// Replaces the whole map with what readXML returns for the chosen file.
		gestures = new Reader().readXML(loadedFile);


		jSavedGesturesCB.setEnabled(true);
		iterationCB.setEnabled(true); changeButton.setEnabled(true); saveButton.setEnabled(true);

		// Adding to an empty DefaultComboBoxModel selects the first element, which fires the combo
		// listener and so sets selectedGestureName and fills iterationCB.
		for(String name: gestures.keySet()) savedGesturesCB.addElement(name);

		controlComponents(true);
	    saveButton.setEnabled(true);
	}

	
	/**
	 * Opens in the working directory, or in the loaded file's folder with its base name suggested:
	 * "shapes.v2.xml" splits on dots and suggests "shapes".
	 */
	public void saveGestures()
	{
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Save as...");
		if (loadedFile == null) {
			fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
		} else {
			fc.setCurrentDirectory(loadedFile.getParentFile());
			fc.setSelectedFile(new File(loadedFile.getName().split("\\.")[0]));
		}

		int result = fc.showSaveDialog(null);
			
		if(result == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fc.getSelectedFile();

			// The chosen path is passed to Writer exactly as selected; no extension is appended
			// here.
			writer = new Writer(selectedFile.getAbsolutePath());
			
			// Insert all gestures
			for(String gestureName: gestures.keySet()) 
			{
				List<Gesture> allGestures = gestures.get(gestureName);
			
				// Iterate over all the saved gestures with this name
				int numOfGestures = allGestures.size();
				for(int i=0; i < numOfGestures; i++)
					writer.addGesture(allGestures.get(i));
			}
			
			// Flush the changes
			writer.close();
			trainerTitle.setText("Saved as " + selectedFile.getName());
		}
	}
	
	/**
	 * Appends the current drawing as a new sample under the text-field name, creating that name's
	 * list on first use.
	 */
	public void add()
	{
		Gesture g = trainerDrawCanvas.getCurrentGesture();
		String currentName = shapeName.getText();
		g.setName(currentName);
		if(!gestures.containsKey(currentName)) 
			gestures.put(currentName, new ArrayList<Gesture>());
		gestures.get(currentName).add(g);
		this.selectedIteration = gestures.get(currentName).size()-1;
		
		// If a new gesture is added then update cbox
		if(savedGesturesCB.getIndexOf(currentName) == -1)
		{
			savedGesturesCB.addElement(currentName);
		}
		// When this changes the selection, the combo listener updates selectedGestureName, which
		// changeNumOfGestures below reads.
		savedGesturesCB.setSelectedItem(currentName);
		
		// Rebuilding iterationCB fires its listener, which resets selectedIteration to the combo's
		// selection and draws that sample; the clear that follows wipes the drawing.
		changeNumOfGestures();
		trainerDrawCanvas.clear();
	}
	
	/**
	 * Two-press protocol: the first press clears the canvas for a redraw, and the second stores
	 * the drawing in place of the selected sample.
	 */
	public void changeGesture()
	{
		// If not in change state
		if(!changing) 
		{
			changing = true;
			changeButton.setText("Save modified shape");
			trainerDrawCanvas.clear();
			// Add is disabled while changing, so a redraw cannot be appended as a new sample.
			addButton.setEnabled(false);
		}
		// If in change state
		else
		{	
			// Get the modified gesture
			Gesture g = trainerDrawCanvas.getCurrentGesture();
			g.setName(selectedGestureName);
			
			// Replace the selected, if a saved shape is selected
			if(selectedGestureName != null && selectedIteration >= 0)
			{
				// Removing and then inserting at the same index keeps both the list size and the
				// position of every other sample. Example: with samples [a,b,c] and index 1, the
				// list becomes [a,g,c].
				gestures.get(selectedGestureName).remove(selectedIteration);
				gestures.get(selectedGestureName).add(selectedIteration, g);
			}

			// Unlock add button
			addButton.setEnabled(true);
			
			// Exit change state
			changing = false;
			changeButton.setText("Change saved shape");
		}
	}
	
	/**
	 * Needs selectedGestureName to be a key in gestures. Labels are 1-based: three samples give
	 * "1","2","3".
	 */
	public void changeNumOfGestures() 
	{
		// How many gestures are saved
		int numOfGestures = gestures.get(selectedGestureName).size();

		// Update the # of samples text
		numSamples.setText(String.valueOf(numOfGestures));
		
		// Update iteration combobox
		iterationCB.removeAllItems();
		for(int i=0; i < numOfGestures; i++)
			iterationCB.addItem(String.valueOf(i+1));
	}
	
	/**
	 * Acts on every direct child of buttonsPanel, including struts and alpha-shape controls, and
	 * not on the New, Load or Save buttons.
	 */
	public void controlComponents(boolean b)
	{
		for(Component c: buttonsPanel.getComponents()) 
			c.setEnabled(b);
	}

	public void addComponentsToPane(final Container pane) 
	{
		final JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setFont(new Font("Dialog", Font.PLAIN, 24));

		// 1200/6 = 200 px of HTML margin, which widens each tab header.
		int tabSize = width/6;

		// Create trainer tab
		JComponent trainerTab = addComponentsToTrainerTab();
		tabbedPane.addTab("<html><body marginwidth="+tabSize+" marginheight=5>Trainer</body></html>", null, trainerTab, "Create, edit or load a dataset");

		// Create recognizer tab
		JComponent recognizerTab = addComponentsToRecognizerTab();
		tabbedPane.addTab("<html><body marginwidth="+tabSize+" marginheight=5>Recognizer</body></html>", null, recognizerTab, "Train and test the taldeVik Recognizer on a specific dataset");

		// The Trainer tab must already exist, because the combos passed here are created in it.
		// The key actions read App's fields at key-press time.
		ArrowKeyShortcuts at = new ArrowKeyShortcuts(gestures, savedGesturesCB, jSavedGesturesCB,
				iterationCB, selectedGestureName, selectedIteration);

		pane.add(at);
		pane.add(tabbedPane);
	}

	/**
	 * The left side is a fixed vertical split, a 50 px command strip over the canvas. Resize
	 * weight 1 gives all extra width to it, and buttonsPanel keeps a column of about 210 px.
	 */
	public JSplitPane addComponentsToTrainerTab()
	{
		JPanel commandsPanel = new JPanel();
		JPanel canvasPanel = new JPanel();
		buttonsPanel = new JPanel();
		
		trainerTitle = new JLabel("taldeVik Trainer");
		savedShapes = new JLabel("Saved shapes:");
		numSamplesText = new JLabel("# of samples recorded:");
		numSamples = new JLabel("0");
		newShape = new JLabel("New shape:");
		chArea = new JLabel("CH area: 0");
		asArea = new JLabel("AS area: 0");
		savedGesturesCB = new DefaultComboBoxModel<String>();
		jSavedGesturesCB = new JComboBox<String>(savedGesturesCB);
		iterationCB = new JComboBox<String>();	
		shapeName = new JTextField("ShapeName");
		saveButton = new JButton("Save");
		loadButton = new JButton("Load");
		newButton = new JButton("New");
		changeButton = new JButton("Change saved shape");
		addButton = new JButton("Add");
		clearButton = new JButton("Clear");

		// Main split pane
		final JSplitPane canvasSplitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, commandsPanel, canvasPanel);
		canvasSplitPane.setDividerLocation(50);
		canvasSplitPane.setEnabled(false);
		canvasSplitPane.setDividerSize(0);
		final JSplitPane base = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, canvasSplitPane, buttonsPanel);
		base.setDividerLocation(width-210);
		base.setResizeWeight(1);
		base.setEnabled(false);

		// Add commands
		commandsPanel.add(newButton);
		commandsPanel.add(loadButton);
		commandsPanel.add(saveButton);
		commandsPanel.add(trainerTitle);
		
		// Add sample pad
		trainerDrawCanvas = new DrawCanvas(frame);
		canvasPanel.add(trainerDrawCanvas);
		
		// Setup the layouts
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
		layout.setVgap(10);
		buttonsPanel.setLayout(layout);
		layout = new FlowLayout(FlowLayout.CENTER);
		layout.setHgap(50);
		commandsPanel.setLayout(layout);
		
// Create checkBoxes

		// Alpha Shape
		final JCheckBox alphaShapeCB = new JCheckBox("Alpha Shape"); // Setup in the end

		// Alpha Shape Normalised Length radio button and slider
		final JRadioButton normalised = new JRadioButton("Normalised Length"); // Setup in the end
		normalised.setActionCommand("Normalised");
		final JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
		slider.setMajorTickSpacing(25);
		slider.setMinorTickSpacing(5);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setPreferredSize(new Dimension( 170, 50 ));

		// Alpha Shape Maximum Edge of Minimum Spanning Tree radio button
		final JRadioButton mst = new JRadioButton("Max Edge of MST");
		mst.setActionCommand("MST");
		mst.setSelected(true);

		// Alpha Shape Max of STE radio button
		final JRadioButton ste = new JRadioButton("Max of STE");
		ste.setActionCommand("STE");

		// Group the radio buttons.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(normalised);
		buttonGroup.add(mst);
		buttonGroup.add(ste);

		// Add listener for radiobuttons
		ActionListener radiobuttonListener = new ActionListener() {
			@Override
      		public void actionPerformed(ActionEvent e) {
		        if (e.getActionCommand().equals("Normalised")) {
		        	slider.setEnabled(true);
		        	trainerDrawCanvas.calcAndDrawAlphaShape("Normalised", slider.getValue());
		        }
		        else {
		        	slider.setEnabled(false);
		        	if (e.getActionCommand().equals("MST")) {
		        		trainerDrawCanvas.calcAndDrawAlphaShape("MST", -1);
		        	}
		        	if (e.getActionCommand().equals("STE"))
		        		trainerDrawCanvas.calcAndDrawAlphaShape("STE", -1);
		        }
			}
		};
		// Add listener for radio buttons
		normalised.addActionListener(radiobuttonListener);
		mst.addActionListener(radiobuttonListener);
		ste.addActionListener(radiobuttonListener);

		// Add listener for slider
		slider.addChangeListener(new ChangeListener() {
			@Override
		    public void stateChanged(ChangeEvent changeEvent) {
		        trainerDrawCanvas.calcAndDrawAlphaShape("Normalised", slider.getValue());
			}
		});

		// Add listener for alphaShape CheckBox
		alphaShapeCB.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {

				// If checkbox is selected
				if (e.getStateChange() == ItemEvent.SELECTED) {

			        normalised.setEnabled(true);
		        	slider.setEnabled(true);
		        	mst.setEnabled(true);
		        	ste.setEnabled(true);

		        	if (normalised.isSelected())
		        		trainerDrawCanvas.calcAndDrawAlphaShape("Normalised", slider.getValue());
		        	
		        	if (mst.isSelected()) {
		        		trainerDrawCanvas.calcAndDrawAlphaShape("MST", -1);
		        	}
		        	else {
		        		trainerDrawCanvas.calcAndDrawAlphaShape("STE", -1);	        	}
		      	}
				else {
		
					// Unticking hides both alpha-shape line sets on the canvas and greys out the
					// mode controls.
					trainerDrawCanvas.handleDrawingLines("Alpha Shape", ItemEvent.DESELECTED);
					trainerDrawCanvas.handleDrawingLines("Alpha Shape Test", ItemEvent.DESELECTED);
					normalised.setEnabled(false);
		        	slider.setEnabled(false);
		        	mst.setEnabled(false);
		        	ste.setEnabled(false);
				}

			}
		});

		// Create checkboxes for Convex hull, largest quadrilateral, largest triangle and enclosing rectangle
		List<JCheckBox> checkboxes = new ArrayList<JCheckBox>();
		checkboxes.add(new JCheckBox("Convex Hull"));
		checkboxes.add(new JCheckBox("Largest Quad"));
		checkboxes.add(new JCheckBox("Largest Triangle"));
		checkboxes.add(new JCheckBox("Enclosing Rectangle"));

		// Register a listener for checkboxes
		ItemListener checkboxListener = new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
	            String checkboxText = ((JCheckBox) e.getItemSelectable()).getText();
	            int state = e.getStateChange();
	            
	            trainerDrawCanvas.handleDrawingLines(checkboxText, state);
			}
		};

		// Add listener for each checkBox
		for (JCheckBox cb: checkboxes) {
			cb.setSelected(false);
			cb.addItemListener(checkboxListener);
		}
			
		// Add components to panel
		buttonsPanel.add(savedShapes);
		buttonsPanel.add(jSavedGesturesCB);
		buttonsPanel.add(iterationCB);
		buttonsPanel.add(numSamplesText);
		buttonsPanel.add(numSamples);
		// Pairs of 200 px struts in a column of about 210 px force FlowLayout to break onto a new
		// row, grouping the controls.
		buttonsPanel.add(Box.createHorizontalStrut(200));
		buttonsPanel.add(Box.createHorizontalStrut(200));

		buttonsPanel.add(newShape);
		buttonsPanel.add(shapeName);
		buttonsPanel.add(Box.createHorizontalStrut(200));
		buttonsPanel.add(Box.createHorizontalStrut(200));

		buttonsPanel.add(changeButton);
		buttonsPanel.add(addButton);
		buttonsPanel.add(clearButton);
		buttonsPanel.add(Box.createHorizontalStrut(200));
		buttonsPanel.add(Box.createHorizontalStrut(200));

		// Add alpha shape components
		buttonsPanel.add(alphaShapeCB);
		buttonsPanel.add(normalised);
		buttonsPanel.add(slider);
		buttonsPanel.add(mst);
		buttonsPanel.add(ste);

		// Add checkBoxes components
		for (JCheckBox cb: checkboxes)
			buttonsPanel.add(cb);					
		
		// Trainer controls stay unusable until New or Load enables them.
		saveButton.setEnabled(false);
		controlComponents(false);
		
// Define actions
		jSavedGesturesCB.setPreferredSize(new Dimension(115, 20));
		iterationCB.setPreferredSize(new Dimension(50, 20));
		shapeName.setPreferredSize(new Dimension( 170, 20 ));
		changeButton.setPreferredSize(new Dimension( 170, 50 ));
		addButton.setPreferredSize(new Dimension( 170, 50 ));
		clearButton.setPreferredSize(new Dimension( 170, 50 ));
		saveButton.setPreferredSize(new Dimension( 150, 40 ));
		newButton.setPreferredSize(new Dimension(150, 40 ));
		loadButton.setPreferredSize(new Dimension(150, 40 ));
		
		changeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeGesture();
			}
		});
		
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				add();
			}
		});
		
		clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				trainerDrawCanvas.clear();
				// Unticking fires the item listeners for boxes that were ticked, which removes
				// their overlays from the canvas.
				alphaShapeCB.setSelected(false);
				for (JCheckBox cb: checkboxes)
					cb.setSelected(false);
			}
		});

		newButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				newFile();
				// newFile enabled every control in buttonsPanel; the alpha mode controls are
				// greyed again because the alpha checkbox is left unticked.
				normalised.setEnabled(false);
	        	slider.setEnabled(false);
	        	mst.setEnabled(false);
	        	ste.setEnabled(false);
			}
		});
		
		loadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				load();
			}
		});
		
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveGestures();
			}
		});
		
		jSavedGesturesCB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				
				// Don't change anything if empty files are loaded
				if(savedGesturesCB.getSize() == 0) return;
				
				// Change the selected gesture's name
				selectedGestureName = jSavedGesturesCB.getSelectedItem().toString();
				
				// Update corresponding components
				changeNumOfGestures();
				// Copying the name into the text field makes a following Add append to this name's
				// list.
				shapeName.setText(selectedGestureName);
			}
		});
		
		iterationCB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				
				// Don't change anything if empty gestures are loaded
				selectedIteration = iterationCB.getSelectedIndex();
				if(iterationCB.getItemCount() == 0) return;
				
				// Change the iteration of the selected gesture (if any exists)
				setCurrentGesture(gestures.get(selectedGestureName).get(selectedIteration));
			}
		});

		return base;
	}
	
	/**
	 * Same split geometry as the Trainer tab, with the status label above the canvas. The local
	 * buttonsPanel hides the field, so controlComponents never reaches these buttons.
	 */
	public JSplitPane addComponentsToRecognizerTab()
	{
		JPanel canvasPanel = new JPanel();
		JPanel buttonsPanel = new JPanel();
		title = new JLabel();
		JLabel classifierLabel = new JLabel("Classifier to use:");
		classifierLabel.setPreferredSize(new Dimension(200, 20));
		recoButton = new JButton("Recognize");
		recoClearButton = new JButton("Clear");
		trainButton = new JButton("Train");
		
		// Main split pane
		final JSplitPane canvasSplitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, title, canvasPanel);
		canvasSplitPane.setDividerLocation(50);
		canvasSplitPane.setEnabled(false);
		canvasSplitPane.setDividerSize(0);
		final JSplitPane base = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, canvasSplitPane, buttonsPanel);
		base.setDividerLocation(width-210);
		base.setResizeWeight(1);
		base.setEnabled(false);
		
		// Add sample pad
		recoDrawCanvas = new DrawCanvas(frame);
		canvasPanel.add(recoDrawCanvas);
		
		// Add and group radio buttons
		final JRadioButton vote1 = new JRadioButton("Vote 1");
		vote1.setActionCommand("Vote 1");
		vote1.setSelected(true);
		final JRadioButton vote2 = new JRadioButton("Vote 2");
		vote2.setActionCommand("Vote 2");
		classifierGroup = new ButtonGroup();
		classifierGroup.add(vote1);
		classifierGroup.add(vote2);
		
		// Add components to panel
		buttonsPanel.add(classifierLabel);
		buttonsPanel.add(vote1);
		buttonsPanel.add(vote2);
		buttonsPanel.add(Box.createHorizontalStrut(200));
		buttonsPanel.add(Box.createHorizontalStrut(200));
		buttonsPanel.add(trainButton);
		buttonsPanel.add(recoButton);
		buttonsPanel.add(recoClearButton);

		
// Define actions
		title.setFont(new Font("Tahoma 11", Font.PLAIN, 18));
		title.setHorizontalAlignment(SwingConstants.CENTER);
		title.setText("Please train the recognizer with an ARFF File");
		trainButton.setPreferredSize(new Dimension(170, 50));
		recoButton.setPreferredSize(new Dimension(170, 50));
		recoClearButton.setPreferredSize(new Dimension(170, 50));
		// Recognize and Clear stay disabled until train has created a classifier, so recognize
		// never sees a null classifier.
		recoButton.setEnabled(false);
		recoClearButton.setEnabled(false);
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
		layout.setVgap(20);
		buttonsPanel.setLayout(layout);
		
		trainButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				train();
			}
		});
		
		recoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recognize();
			}
		});
		
		recoClearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recoClear();
			}
		});
		
		return base;
	}

	/**
	 * vote1 starts selected and the two radios share a group, so getSelection returns a button.
	 * Its action command ("Vote 1" or "Vote 2") picks the classifier.
	 */
	public void train() 
	{		
		// Find the selected classifier
		String selectedClassifier = classifierGroup.getSelection().getActionCommand();
		
		// Input elements
		FileNameExtensionFilter filter = new FileNameExtensionFilter("ARFF file", "arff");
		JFileChooser fc = new JFileChooser();
	    
		// Configure input selector
	    fc.setFileFilter(filter);
	    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    fc.setDialogTitle("Select the dataset that is going to train the recognizer");
	    // Starts in the folder of the loaded XML file when there is one.
	    if(loadedFile == null)
	    	fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
	    else
	    	fc.setCurrentDirectory(loadedFile.getParentFile());

	    // If a dataset is not selected then leave
	    int returnVal = fc.showOpenDialog(App.this);
	    // Cancelling keeps any previously trained classifier.
	    if(returnVal != JFileChooser.APPROVE_OPTION) return;
	    
	    // Train the classifier and clear the previous input
	    File arffFile = fc.getSelectedFile();
		// A new Classifying replaces the old one; the recognize canvas and label are cleared
		// afterwards.
		classifier = new Classifying(selectedClassifier, arffFile);
		recoClear();
		title.setText("Recognizer trained with " + arffFile.getName());
		
		recoButton.setEnabled(true);
		recoClearButton.setEnabled(true);
	}
	
	/**
	 * calcFeatures must run before getFeatures so that the classifier receives features of the
	 * current drawing.
	 */
	public void recognize()
	{
		// Extract all the features
		Gesture g = recoDrawCanvas.getCurrentGesture();
		g.calcFeatures();
		String result = classifier.classify(g.getFeatures());
		
		title.setText("Recognized as: " + result);
	}
	
	public void recoClear()
	{
		title.setText("");
		recoDrawCanvas.clear();
	}

	/**
	 * Create the GUI and show it. For thread safety, this method should be invoked from the event dispatch
	 * thread.
	 */
	private static void createAndShowGUI() 
	{
		// Create and set up the window
		frame = new App("taldeVik");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Set up the content pane
		frame.addComponentsToPane(frame.getContentPane());

		// Display the window
		frame.setPreferredSize(new Dimension(width, height));
		frame.setLocation(posx, posy);
		frame.pack();
		frame.setVisible(true);
		frame.setResizable(true);		
	}

	/**
	 * The look and feel is set before any component is created; on any failure the stack trace is
	 * printed and the default look stays.
	 */
	public static void main(String[] args) 
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(UnsupportedLookAndFeelException ex) 
		{
			ex.printStackTrace();
		}
		catch(IllegalAccessException ex) 
		{
			ex.printStackTrace();
		}
		catch(InstantiationException ex) 
		{
			ex.printStackTrace();
		}
		catch(ClassNotFoundException ex) 
		{
			ex.printStackTrace();
		}
		
		// Affects only the Metal look and feel, turning off its bold fonts.
		UIManager.put("swing.boldMetal", Boolean.FALSE);

		// Schedule a job for the event dispatch thread: Creating and showing the application's GUI.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}

	/**
	 * Invisible panel whose WHEN_IN_FOCUSED_WINDOW bindings let the arrow keys step through
	 * samples from any component in the window.
	 */
	class ArrowKeyShortcuts extends JPanel
	{
		public ArrowKeyShortcuts(TreeMap<String, List<Gesture>> gestures, DefaultComboBoxModel<String> savedShapesCB,
								 JComboBox<String> jSavedGesturesCB, JComboBox<String> shapeIterationsCB,
								 String selectedShapeName, int selectedShapeIteration)
		{
			ActionMap actionMap = getActionMap();
			int condition = WHEN_IN_FOCUSED_WINDOW;
			InputMap inputMap = getInputMap(condition);

			for (Direction direction: Direction.values())
			{
				inputMap.put(direction.getKeyStroke(), direction.getText());
				actionMap.put(direction.getText(), new MyArrowBinding(direction.getText()));
			}
		}

		/**
		 * Putting the text as ACTION_COMMAND_KEY makes it the event's action command, which
		 * actionPerformed branches on.
		 */
		private class MyArrowBinding extends AbstractAction
		{
			private static final long serialVersionUID = -3037132887002656065L;

			public MyArrowBinding(String text)
			{
				super(text);
				putValue(ACTION_COMMAND_KEY, text);
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				String actionCommand = e.getActionCommand();

				// With no saved names there is nothing to step through.
				if(savedGesturesCB.getSize() == 0) return;

				if(actionCommand.equals("Left"))
				{
					// Reduce the gesture iteration
					if(selectedIteration == 0)
					{
						int selected = jSavedGesturesCB.getSelectedIndex();
						int numOfGestures = savedGesturesCB.getSize();
						int newSelection = (selected-1+numOfGestures) % numOfGestures;
						jSavedGesturesCB.setSelectedIndex(newSelection);
						iterationCB.setSelectedIndex((gestures.get(selectedGestureName).size()-1));
					}
					else
					{
						// Moving the iteration combo fires its listener, which updates
						// selectedIteration and draws the sample.
						int selected = iterationCB.getSelectedIndex()-1;
						iterationCB.setSelectedIndex(selected);
					}
				}
				else
				if(actionCommand.equals("Right"))
				{
					// Increase the gestures iteration
					if(selectedIteration != (gestures.get(selectedGestureName).size()-1))
					{
						int selected = iterationCB.getSelectedIndex()+1;
						iterationCB.setSelectedIndex(selected);
					}
					else
					{
						int selected = jSavedGesturesCB.getSelectedIndex();
						int numOfGestures = savedGesturesCB.getSize();
						int newSelection = (selected+1+numOfGestures) % numOfGestures;
						jSavedGesturesCB.setSelectedIndex(newSelection);
						// With one name the wrap lands on the same name, so this line returns to
						// its first sample.
						if(savedGesturesCB.getSize() == 1) iterationCB.setSelectedIndex(0);
					}
				}
			}
		}
	}

}
