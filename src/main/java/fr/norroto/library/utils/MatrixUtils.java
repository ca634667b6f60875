/*
 * Builds a union of added rectangles minus deleted ones as an Area, then fills it in blue. Every
 * add rescales the area already built from the previous draw-space size to the new one, so the
 * area stays in the coordinates of the last size given to addRectangle. Each call is also recorded
 * as a Rect in one of two lists.
 */
package fr.norroto.library.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.Vector;

public class MatrixUtils {
	
	private Vector<Rect> m_RectangleList;
	private Vector<Rect> m_DeleteRectangleList;
	
	private int m_Width;
	private int m_Height;
	
	private Area m_Area;
	
	public MatrixUtils() {
		m_RectangleList = new Vector<Rect>();
		m_DeleteRectangleList = new Vector<Rect>();
		
		m_Area = new Area();
	}
	
	/**
	 * After clear the area is empty, so the next addRectangle takes its size as the reference
	 * again.
	 */
	public void clear() {
		m_RectangleList.clear();
		m_DeleteRectangleList.clear();
		
		m_Area.reset();
	}
	
	public void addRectangle(final Rectangle rectangle, final int width, final int height) {
		Rect rect = new Rect(rectangle, width, height);
		
		m_RectangleList.add(rect);
		
		// The first rectangle, or the first after the area has emptied, just sets the reference
		// size. Otherwise the area is scaled: built at 200x100, then given 400x300, it is scaled
		// by 2.0 and 3.0.
		if (m_Area.isEmpty()) {
			m_Width = width;
			m_Height = height;
		} else {
			// Recalcul de la surface
			AffineTransform affineTransform = new AffineTransform();
			affineTransform.scale((double) width / m_Width, (double) height / m_Height);
			m_Area.transform(affineTransform);
			m_Width = width;
			m_Height = height;
		}
		m_Area.add(new Area(rectangle));
	}
	
	public void deleteRectangle(final Rectangle rectangle, final int width, final int height){
		Rect rect = new Rect(rectangle, width, height);
		
		m_DeleteRectangleList.add(rect);
		
		// No rescale is done here, so the rectangle is taken to be in the current reference size.
		m_Area.subtract(new Area(rectangle));
	}
	
	public void paint(Graphics2D graphics2D, int width, int height) {
		// Affichage de la surface
		graphics2D.setColor(Color.BLUE);
		// The area is filled as stored, in the coordinates of the last size passed to
		// addRectangle.
		graphics2D.fill(m_Area);
	}
	
	/**
	 * Pairs a rectangle with the draw-space size it was given for.
	 */
	private class Rect {
		private Rectangle m_Rectangle;
		private int m_DrawSpaceWidth;	// Largeur de l'espace graphique
		private int m_DrawSpaceHeight;	// Hauteur de l'espace graphique
		
		public Rect(final Rectangle rectangle, int drawSpaceWidth, int drawSpaceHeight) {
			m_Rectangle = rectangle;
			m_DrawSpaceWidth = drawSpaceWidth;
			m_DrawSpaceHeight = drawSpaceHeight;
		}
		
		public int getM_DrawSpaceWidth() {
			return m_DrawSpaceWidth;
		}
		
		public int getM_DrawSpaceHeight() {
			return m_DrawSpaceHeight;
		}
		
		public Rectangle getRectangle() {
			return m_Rectangle;
		}
	}
}
