package taldevik;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class DrawCanvas extends JComponent
{	
	private Frame parentFrame;					// parent frame
	private Gesture currentGesture; 			// gesture being drawn
	private Gesture translatedGesture;
	private GeneralPath drawLine;				// user's drawing
	private GeneralPath convexHull;
	private GeneralPath alphaShape;
	private GeneralPath largestQuad;
	private GeneralPath largestTri;
	private GeneralPath enclosingRect;
	private GeneralPath alphaShapeTest;
	private HashMap<String,GeneralPath> polygonsLines;// for easy retrieval of an specific polygon

	private long startTime, currentTime, firstPointTime;
	private int canvasCenterX, canvasCenterY; // canvas center is key to centering strokes
	/*
	 * Initializes drawing canvas where strokes and features will be drawn
	 */
	public DrawCanvas(Frame parentFrame)
	{
		this.parentFrame = parentFrame;
		
		// attaching handler to this component 
		Mouse handler = new Mouse();
		this.addMouseListener(handler);
		this.addMouseMotionListener(handler);		
		
		// Both fields start as the same object, so mouse input and the feature outlines work on
		// one gesture until drawGesture swaps in a centered copy.
		translatedGesture = currentGesture = new Gesture();
		
		drawLine = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 10);
		convexHull = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 10);
		alphaShape = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 10);
		alphaShapeTest = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 10);
		largestQuad = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 10);
		largestTri = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 10);
		enclosingRect = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 10);
		
		// initializing the hash map with the corresponding keys and values
		this.polygonsLines = new HashMap<String, GeneralPath>();
		// These keys must match the names that handleDrawingLines receives, because it looks the
		// path up by that name when a feature is switched off.
		this.polygonsLines.put("Convex Hull", convexHull);
		this.polygonsLines.put("Alpha Shape", alphaShape);
		this.polygonsLines.put("Alpha Shape Test", alphaShapeTest);
		this.polygonsLines.put("Largest Quad", largestQuad);
		this.polygonsLines.put("Largest Triangle", largestTri);
		this.polygonsLines.put("Enclosing Rectangle", enclosingRect);
	}

	/*
	 * returns current gesture being drawn
	 */
	public Gesture getCurrentGesture()
	{
		return currentGesture;
	}
	
	public void clear()
	{
		currentGesture = new Gesture();
		// After a clear, both fields again share one fresh gesture, as they do after construction.
		translatedGesture = currentGesture;
		drawLine.reset();
		
		// clearing all the polygons' lines in the canvas
		for(String s: polygonsLines.keySet())
		{
			polygonsLines.get(s).reset();
		}
		repaint();
	}
	
	/*
	 * Paints a list of strokes on screen
	 */
	public void drawGesture(Gesture g)
	{
		// For an empty gesture only the stroke line is cleared; the feature outlines keep their
		// current paths.
		if(g.getNumPoints() == 0)
		{
			drawLine.reset();
			repaint();
			return;
		}
		
		// centering the gesture
		Dimension dimension = getPreferredSize();
		// The center comes from the preferred size, which is the parent frame minus fixed margins,
		// not from the component's current size.
		canvasCenterX = dimension.width / 2;
		canvasCenterY = dimension.height / 2; 
		
		// centering is done on a copy so the original gesture stays unchanged
		translatedGesture = new Gesture(g);
		translatedGesture.translatePoints(canvasCenterX, canvasCenterY); 
		currentGesture = g;
		
		// starting then the drawing of the gesture
		drawLine.reset();
		
		for(Stroke s: translatedGesture.getStrokes())
		{	
			// Empty strokes are skipped because get(0) would throw on them.
			if(s.getPoints().size() != 0)
			{
				Point p1 = s.getPoints().get(0); // first point of the stroke
				// Each stroke starts with moveTo, so separate strokes are not joined by a
				// connecting line.
				drawLine.moveTo(p1.x, p1.y);
				for(Point p: s.getPoints())
				{
					drawLine.lineTo(p.x, p.y);
				}
			}
		}
		
		// calculating the features of the gesture
		translatedGesture.calcFeatures();
		
		// drawing lines for previously registered features, on a new and translated gesture
		if(this.convexHull.getCurrentPoint() != null) 
			drawPolygon(translatedGesture.getConvexHull(), this.convexHull);
		
		// An outline is rebuilt only when its path is non-empty, which getCurrentPoint reports as
		// null after a reset. Features that are switched off therefore stay hidden for the new
		// gesture.
		if(this.alphaShape.getCurrentPoint() != null)
			drawPolygon(translatedGesture.getAlphaShape(), this.alphaShape);
		
		if(this.largestQuad.getCurrentPoint() != null)
			drawPolygon(translatedGesture.getLargestQuad(), this.largestQuad);
		
		if(this.largestTri.getCurrentPoint() != null)
			drawPolygon(translatedGesture.getLargestTriangle(), this.largestTri);
		
		if(this.enclosingRect.getCurrentPoint() != null)
			drawPolygon(translatedGesture.getEnclosingRect(), this.enclosingRect);
		
		if(this.alphaShapeTest.getCurrentPoint() != null)
			drawPolygon(translatedGesture.getAlphaShapeTest(), this.alphaShapeTest);

		repaint();
	}
	
	
	/*
	 * Draws a polygon line denoted by a string (name)
	 * if the selection flag has been checked or not.
	 */
	public void handleDrawingLines(String polygon, int selected)
	{
		// Any state other than SELECTED clears the named outline instead of drawing it.
		if(selected == ItemEvent.SELECTED)
		{
			// features are recalculated before drawing any of the polygons
			translatedGesture.calcFeatures();
			switch(polygon)
			{
				case "Convex Hull":
					this.drawPolygon(translatedGesture.calcConvexHullByStrokes(translatedGesture.getStrokes()), this.convexHull);
					break;
				case "Alpha Shape":
					this.drawPolygon(translatedGesture.getAlphaShape(), this.alphaShape);
					break;
				case "Alpha Shape Test":
					this.drawPolygon(translatedGesture.getAlphaShapeTest(), this.alphaShapeTest);
					break;
				case "Largest Quad":
					this.drawPolygon(translatedGesture.calcLargestQuad(), this.largestQuad);
					break;
				case "Largest Triangle":
					this.drawPolygon(translatedGesture.calcLargestTriangle(), this.largestTri);
					break;
				case "Enclosing Rectangle":
					this.drawPolygon(translatedGesture.calcEnclosingRect(), this.enclosingRect);
					break;
			}
		}
		else
		{
			// The polygon name must be one of the keys put into polygonsLines; any other name gets
			// null here.
			this.polygonsLines.get(polygon).reset();
		}
		
		this.repaint();
	}
	
	/*
	 * Calculates an alpha shape for the given type and alpha value and draws it
	 */
	public void calcAndDrawAlphaShape(String type, int normalizedValue)
	{
		// The result goes into the alphaShape path, so it replaces the orange outline.
		this.drawPolygon(translatedGesture.calcAlphaShapeTest(type, normalizedValue), this.alphaShape);
		this.repaint();
	}
	

	/*
	 * Draws a Polygon line; a null polygon only clears the line
	 */
	public void drawPolygon(Polygon poly, GeneralPath line)
	{
		// The reset comes first, so a null polygon leaves the line empty.
		line.reset();
		
		if(poly != null)
		{
			// A non-null polygon must hold at least one point, or get(0) throws.
			Point2D p0 = poly.getPoints().get(0);
			line.moveTo(p0.x, p0.y);
			// No segment back to the first point is added, so the outline looks closed only when
			// the polygon's last point repeats its first.
			for(Point2D p: poly.getPoints())
				line.lineTo(p.x, p.y);			
		}
	}

	/*
	 * Draws all strokes of current gesture whenever 
	 * a repaint of component must occur
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(Color.WHITE);
		// The white fill erases the previous frame, because super.paintComponent is not called.
		g2d.fillRect(0,0,getWidth(),getHeight());
		g2d.setStroke(new BasicStroke(2.5f));
		
		// The paths are drawn in this order, so later outlines cover earlier ones and the strokes
		// lie underneath.
		g2d.setColor(Color.BLACK);
		g2d.draw(drawLine);
		g2d.setColor(Color.RED);
		g2d.draw(convexHull);
		g2d.setColor(Color.ORANGE);
		g2d.draw(alphaShape);
		g2d.setColor(Color.CYAN);
		g2d.draw(alphaShapeTest);
		g2d.setColor(Color.GREEN);
		g2d.draw(largestQuad);
		g2d.setColor(Color.BLUE);
		g2d.draw(largestTri);
		g2d.setColor(Color.PINK);
		g2d.draw(enclosingRect);
	}

	/*
	 * Returns preferred size of canvas
	 */
	@Override
	public Dimension getPreferredSize()
	{
		// For example, a 1000x700 frame gives a 780x555 canvas.
		return new Dimension(parentFrame.getWidth()-220,parentFrame.getHeight()-145);
	}

	/*
	 * Nested class for mouse handling
	 */
	class Mouse extends MouseAdapter implements MouseMotionListener
	{
		 /* Catches pressing the mouse button --- starts a new stroke
		  */		
		@Override
		public void mousePressed(MouseEvent e)
		{
			startTime = System.nanoTime();
			currentTime = System.nanoTime();
			// The first point of a gesture fixes the time origin, so timestamps count from there
			// across all of its strokes. A press 1.5 s after the first one gets 1500.
			if(currentGesture.getNumPoints() == 0) //first point
			{ 
				firstPointTime = startTime;
			}
			// TimeUnit.convert truncates, so the time has whole-millisecond resolution.
			Point p = new Point(e.getX(), e.getY(), TimeUnit.MILLISECONDS.convert(currentTime-firstPointTime, TimeUnit.NANOSECONDS));
			
			currentGesture.addPoint(p);
			// moveTo starts a new subpath for the new stroke.
			drawLine.moveTo(p.x, p.y);
			repaint();
		}

		 /* Catches dragging the mouse -- continues adding points to current stroke
		  */ 
		@Override
		public void mouseDragged(MouseEvent e)
		{
			currentTime = System.nanoTime();
			Point p = new Point(e.getX(), e.getY(),TimeUnit.MILLISECONDS.convert(currentTime-firstPointTime, TimeUnit.NANOSECONDS));
			currentGesture.addPoint(p);
			drawLine.lineTo(p.x,p.y);
			repaint();
		}

		 /* Catches releasing the mouse button -- completes a stroke
		  */
		@Override
		public void mouseReleased(MouseEvent e)
		{
			currentTime = System.nanoTime();
			Point p = new Point(e.getX(), e.getY(),TimeUnit.MILLISECONDS.convert(currentTime-firstPointTime, TimeUnit.NANOSECONDS));

			currentGesture.addPoint(p);
			drawLine.lineTo(p.x,p.y);
			// The release point is added before the stroke is finalized, so it belongs to this
			// stroke.
			currentGesture.finalizeStroke();
			repaint();
		}
	}
}
