/*
 * Opens the real application window and drives its trainer tab through the Swing components it
 * finds by type and label. It draws strokes with synthetic mouse events, keeps samples, browses
 * them with the arrow-key actions, toggles overlays and clears the canvas. The canvas is painted
 * into an offscreen image so that assertions can count or box the pixels of one exact colour. All
 * component work runs in a single invokeAndWait on the event thread.
 */
package taldevik;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/*
 * Drives the trainer tab of the window as App.main opens it (needs a display, such as xvfb-run's)
 */
public class AppTest
{
	/**
	 * This is the canvas that stroke, mouse and render act on; useTrainer first sets it to the
	 * second DrawCanvas in the content pane, then to the first.
	 */
	private DrawCanvas canvas;

	@Test
	public void trainerKeepsBrowsesChangesAndOverlaysSamples() throws Exception
	{
		App.main(new String[0]);
		// Swing components are touched directly, so the work runs on the event thread; the finally
		// block disposes the frame even when an assertion fails.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				useTrainer();
			}
			finally
			{
				App.frame.dispose();
			}
		});
	}

	private void useTrainer()
	{
		// an overlay over a drawing on a canvas that was never cleared
		canvas = all(DrawCanvas.class).get(1);
		stroke(100, 100, 100, 300, 250, 300);
		// Calls the canvas's item handler directly with SELECTED, as a ticked overlay box would,
		// without any checkbox being clicked.
		canvas.handleDrawingLines("Convex Hull", ItemEvent.SELECTED);
		// More than 100 exact-red pixels shows that the hull was painted over the stroke.
		assertTrue(pixels(render(), Color.RED) > 100);

		// changing a sample before any is kept keeps nothing
		button("New").doClick();
		button("Change saved shape").doClick();
		button("Save modified shape").doClick();
		// From here on, the test draws on the first DrawCanvas found in the content pane.
		canvas = all(DrawCanvas.class).get(0);
		JTextField name = all(JTextField.class).get(0);
		JComboBox<?> shapes = all(JComboBox.class).get(0), samples = all(JComboBox.class).get(1);
		// Takes the first label that reads "0"; the later assertions expect it to show how many
		// samples the selected shape has.
		JLabel count = all(JLabel.class).stream().filter(l -> l.getText().equals("0")).findFirst().get();

		stroke(100, 100, 100, 300, 250, 300);
		name.setText("ell");
		button("Add").doClick();
		stroke(120, 80, 120, 280, 300, 280);
		button("Add").doClick();
		stroke(100, 100, 300, 100, 300, 300, 100, 300, 100, 100);
		name.setText("square");
		button("Add").doClick();
		// After two ells and one square there are two names, and the count shows the shape just
		// added: square, with 1 sample.
		assertEquals(2, shapes.getItemCount());
		assertEquals("1", count.getText());
		stroke(50, 50, 50, 150, 120, 150);
		name.setText("ell");
		button("Add").doClick();
		assertEquals("ell", shapes.getSelectedItem());
		// Ell is selected again and has three samples: two added before the square and this one.
		assertEquals("3", count.getText());

		// browsing centres the kept sample on the canvas
		samples.setSelectedIndex(0);
		Dimension size = canvas.getPreferredSize();
		// The midpoint of the black pixels' box must lie within 3 pixels of the canvas centre on
		// each axis.
		int[] box = box(render(), Color.BLACK);
		assertEquals(size.width / 2, (box[0] + box[2]) / 2, 3);
		assertEquals(size.height / 2, (box[1] + box[3]) / 2, 3);
		App.ArrowKeyShortcuts keys = all(App.ArrowKeyShortcuts.class).get(0);
		// Three Right steps from ell's first sample pass its second and third and land on the
		// square's only sample; one Left step then returns to ell's last sample, index 2.
		for(int i = 0; i < 3; i++)
			keys.getActionMap().get("Right").actionPerformed(new ActionEvent(keys, 0, "Right"));
		assertEquals("square", shapes.getSelectedItem());
		keys.getActionMap().get("Left").actionPerformed(new ActionEvent(keys, 0, "Left"));
		assertEquals("ell", shapes.getSelectedItem());
		assertEquals(2, samples.getSelectedIndex());

		// overlays come and go with their checkboxes
		button("Convex Hull").doClick();
		assertTrue(pixels(render(), Color.RED) > 100);
		button("Enclosing Rectangle").doClick();
		assertTrue(pixels(render(), Color.PINK) > 100);
		button("Convex Hull").doClick();
		button("Enclosing Rectangle").doClick();
		// With both boxes unticked again, a fresh render holds no red and no pink.
		assertEquals(0, pixels(render(), Color.RED) + pixels(render(), Color.PINK));
		button("Alpha Shape").doClick();
		button("Normalised Length").doClick();
		JSlider slider = all(JSlider.class).get(0);
		// The orange overlay must cover more than 100 pixels at value 20 and a different number at
		// value 90, so the slider reaches what is drawn.
		slider.setValue(20);
		int narrow = pixels(render(), Color.ORANGE);
		slider.setValue(90);
		assertTrue(narrow > 100 && pixels(render(), Color.ORANGE) != narrow);

		// a changed sample keeps its shape's name
		samples.setSelectedIndex(0);
		button("Change saved shape").doClick();
		// A closed triangle of three legs records 1 press plus 3 × 10 drag or release events,
		// which is the 31 points checked below.
		stroke(100, 100, 300, 100, 200, 250, 100, 100);
		button("Save modified shape").doClick();
		// Selecting another sample and then index 0 again reloads the saved sample rather than
		// what is left on the canvas.
		samples.setSelectedIndex(1);
		samples.setSelectedIndex(0);
		assertEquals("ell", canvas.getCurrentGesture().getName());
		assertEquals(31, canvas.getCurrentGesture().getNumPoints());

		button("Largest Triangle").doClick();
		button("Clear").doClick();
		// Clear must untick the overlay boxes, empty the gesture and leave neither black nor blue
		// on the canvas.
		assertFalse(button("Largest Triangle").isSelected() || button("Alpha Shape").isSelected());
		assertEquals(0, canvas.getCurrentGesture().getNumPoints());
		assertEquals(0, pixels(render(), Color.BLACK) + pixels(render(), Color.BLUE));
	}

	// presses, drags through the corners and releases the mouse on the canvas
	private void stroke(int... xy)
	{
		// Presses at the first pair and reaches each later pair in ten integer steps; the very
		// last step is sent as the release. For example, stroke(100,100,100,300,250,300) sends 1
		// press, 19 drags and 1 release.
		mouse(MouseEvent.MOUSE_PRESSED, xy[0], xy[1]);
		for(int i = 2; i < xy.length; i += 2)
			for(int k = 1; k <= 10; k++)
				mouse(k == 10 && i == xy.length - 2 ? MouseEvent.MOUSE_RELEASED : MouseEvent.MOUSE_DRAGGED,
						xy[i - 2] + (xy[i] - xy[i - 2]) * k / 10, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * k / 10);
	}

	private void mouse(int id, int x, int y)
	{
		// Each event carries the current time, button 1 and a click count of 1, and goes through
		// dispatchEvent so that the canvas's own listeners handle it.
		canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private BufferedImage render()
	{
		Dimension size = canvas.getPreferredSize();
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		// Paints straight into an image of the canvas's preferred size, so pixels can be counted
		// without reading the screen.
		canvas.paintComponent(image.getGraphics());
		return image;
	}

	private static int pixels(BufferedImage image, Color color)
	{
		int n = 0;
		for(int x = 0; x < image.getWidth(); x++)
			for(int y = 0; y < image.getHeight(); y++)
				if(image.getRGB(x, y) == color.getRGB())
					n++;
		return n;
	}

	// the bounding box {minX, minY, maxX, maxY} of the pixels of a colour
	private static int[] box(BufferedImage image, Color color)
	{
		// Minimums start at MAX_VALUE and maximums at -1, so a colour that has no pixels gets this
		// array back unchanged.
		int[] b = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
		for(int x = 0; x < image.getWidth(); x++)
			for(int y = 0; y < image.getHeight(); y++)
				if(image.getRGB(x, y) == color.getRGB())
					b = new int[] {Math.min(b[0], x), Math.min(b[1], y), Math.max(b[2], x), Math.max(b[3], y)};
		return b;
	}

	private static AbstractButton button(String text)
	{
		// Returns the first button, in depth-first order, whose text matches exactly; get throws
		// if no button matches.
		return all(AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private static <T> List<T> all(Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		collect(App.frame.getContentPane(), type, found);
		return found;
	}

	private static <T> void collect(Container c, Class<T> type, List<T> found)
	{
		// The search is depth-first, and a matching container is added before its own children are
		// searched.
		for(Component child: c.getComponents())
		{
			if(type.isInstance(child))
				found.add(type.cast(child));
			if(child instanceof Container)
				collect((Container) child, type, found);
		}
	}
}
