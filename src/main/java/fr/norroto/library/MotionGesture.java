/*
 * Tracks a press, drag and release gesture: the start and current points, the straight-line
 * distance between them, their bounding rectangle and a status. The listener is notified after
 * each step. setListener must be called before any mouse method, since each one calls the listener
 * without a check.
 */
package fr.norroto.library;

import fr.norroto.library.utils.PointUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class MotionGesture {
    // Defintions
	public static final byte NO_DATA_AVAILABLE = 0;
	public static final byte PRESSED = 1;
	public static final byte MOVED = 2;
	public static final byte RELEASED = 3;

	private byte  m_Status;
	private MotionGestureListener m_Listener;

	Point   	m_Pt1;
	Point   	m_Pt2;
	Rectangle   m_Rectangle;
	float 		m_Distance = 0;

	public MotionGesture ( ) {  
		m_Rectangle = new Rectangle();
		m_Status = NO_DATA_AVAILABLE;
	}

	public void mousePressed ( MouseEvent e ) {  
		m_Pt1 = e.getPoint();
		m_Pt2 = m_Pt1;		
		m_Distance = 0;
		// The rectangle starts with zero size at the press point.
		m_Rectangle.setFrame(m_Pt1, new Dimension());
		m_Status = PRESSED;
		m_Listener.onMotionGestureEvent( this );
	}

	public void mouseMoved ( MouseEvent e ) {  
		m_Pt2 = e.getPoint();
		m_Distance = PointUtils.distanceBetweenPoints(m_Pt1, m_Pt2);

		// Worked example: a press at (10,20) and a move to (4,30) give a rectangle at (4,20) with
		// width 6 and height 10.
		int x= Math.min(m_Pt1.x ,m_Pt2.x);
		int y= Math.min(m_Pt1.y ,m_Pt2.y);
		short w = (short) Math.abs(m_Pt2.x - m_Pt1.x);
		short h = (short) Math.abs(m_Pt2.y - m_Pt1.y);
		m_Rectangle.setFrame(new Point (x, y), new Dimension (w, h));
		m_Status = MOVED;
		m_Listener.onMotionGestureEvent( this );	
	}

	public void mouseReleased ( MouseEvent e ) {  
		// A release keeps the points, distance and rectangle from the last move.
		m_Status = RELEASED;
		m_Listener.onMotionGestureEvent( this );
	}

	public void setListener(MotionGestureListener mListener) {  
		m_Listener = mListener;
	}

	public byte getStatus() {
		return (m_Status);
	}

	public Point getPt1() {
		return (m_Pt1);
	}

	public Point getPt2() {
		return (m_Pt2);
	}

	public float getDistance() {
		return (m_Distance);
	}

	public Rectangle getRectangle() {
		return (m_Rectangle);
	}
}
