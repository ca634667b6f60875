/*
 * Shows one camera's image in a Swing panel and turns mouse drags into camera commands. Mouse
 * press, drag and release events go to a MotionGesture, which calls back onMotionGestureEvent.
 * While the gesture moves, the panel stores points and a draw command for a preview overlay. On
 * release it zooms, slides, or edits a boolean event matrix through the ControlCamera, depending
 * on the Control's current tool. Camera and Control events trigger repaints, matrix redraws and
 * settings updates, and drawMatrix and matrix read m_Camera directly, so they rely on setM_Camera
 * having been called first.
 */
package fr.norroto.library.ui.component.panel;

import fr.norroto.library.MotionGesture;
import fr.norroto.library.MotionGestureListener;
import fr.norroto.library.control.Control;
import fr.norroto.library.control.ControlCamera;
import fr.norroto.library.control.ControlEvent;
import fr.norroto.library.control.ControlListener;
import fr.norroto.library.device.Camera;
import fr.norroto.library.device.CameraEvent;
import fr.norroto.library.device.CameraListener;
import fr.norroto.library.networking.protocol.Protocol;
import fr.norroto.library.ui.dragdrop.DragAndDropHandler;
import fr.norroto.library.utils.PointUtils;
import fr.norroto.library.utils.Rect;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class CameraPanel extends JPanel implements CameraListener, ControlListener,
                                                   MouseListener, MouseMotionListener, MotionGestureListener {

	private static final Color       TITLE_BACKGROUND_COLOR  = Color.BLACK;
	private static final Color       TITLE_COLOR             = Color.WHITE;
	private static final Color 	     ACTIVE_COLOR            = Color.WHITE;

	/**
	 * Codes stored in m_DrawCommand and switched on by paintCommand; DRAW_CLEAN reaches the
	 * default branch, so nothing is drawn.
	 */
	private static final byte DRAW_CLEAN         = 0;
	private static final byte DRAW_ARROWS        = 1;
	private static final byte DRAW_CIRCLE_PLUS   = 2;
	private static final byte DRAW_CIRCLE_MINUS  = 3;
	private static final byte DRAW_RECTANGLE     = 4;

	private Camera        m_Camera;
	private ControlCamera m_ControlCamera;

	/**
	 * Reset to DRAW_CLEAN at the start of every gesture event, so a preview lasts only until the
	 * next event unless that event sets it again.
	 */
	private byte          m_DrawCommand;
	/**
	 * The meaning of the two points depends on the command: zoom centre and drag end for the
	 * circles, centre for the arrows, opposite corners for the rectangle.
	 */
	private Point         m_Pt1;
	private Point         m_Pt2;

	private Control          m_Control;
	private MotionGesture    m_MotionGesture;
	private DragAndDropHandler m_DragAndDropHandler;

	/**
	 * One flag per cell, stored row-major: the cell at row MY and column MX is at index MY *
	 * EVENT_MATRIX_NB_COLUMN + MX.
	 */
	private boolean[]        m_EventMatrix;
	/**
	 * Cached overlay rebuilt by drawMatrix; it stays null until the first rebuild, and paintMatrix
	 * skips it until then.
	 */
	private BufferedImage    m_EventMatrixImage;

	/**
	 * Constructor
	 *
	 * @param aControl - Control for this panel
	 */
	public CameraPanel(Control aControl) {
		super();

		m_Camera             = null;
		m_Pt1                = null;
		m_Pt2                = null;
		m_Control            = aControl;
		// The ControlCamera wraps the same Control and is registered with it below, so camera
		// commands from this panel go through that Control.
		m_ControlCamera      = new ControlCamera(m_Control);
		m_MotionGesture      = new MotionGesture();
		m_EventMatrix        = new boolean[Protocol.EVENT_MATRIX_LENGTH];

		setBackground(Color.BLACK);

		m_Control.addControlListener(this);
		m_Control.addControlCamera(m_ControlCamera);
		m_MotionGesture.setListener(this);

		addMouseListener(this);
		addMouseMotionListener(this);

		// The drag-and-drop handler receives the same mouse events as the panel, and
		// controlPerformed does not remove it when the user interface is disabled.
		m_DragAndDropHandler = new DragAndDropHandler();
		addMouseListener(m_DragAndDropHandler);
		addMouseMotionListener(m_DragAndDropHandler);
	}

	//-----------------------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------------------
	public Camera getM_Camera() {
		return m_Camera;
	}

	/**
	 * Stamps the camera with the Control's current date, makes this panel its listener and hands
	 * it to the ControlCamera; aCamera is dereferenced at once, so it must not be null.
	 */
	public void setM_Camera(Camera aCamera) {
		m_Camera = aCamera;
		m_Camera.setM_Date(m_Control.getDate());
		m_Camera.setCameraListener(this);
		m_ControlCamera.setM_Camera(m_Camera);

		repaint();
	}

	//-----------------------------------------------------------------------------
	// Paint method
	//-----------------------------------------------------------------------------
	@Override
	protected void paintComponent(Graphics aGraphics) {
		// Everything is drawn into a fresh ARGB image the size of the panel and copied to the
		// screen in one drawImage. The call order sets the layering: camera image at the bottom,
		// gesture preview on top.
		BufferedImage bufferedImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics2D = bufferedImage.createGraphics();

		super.paintComponent(graphics2D);

		paintImage(graphics2D);
		paintTitle(graphics2D);
		paintActive(graphics2D);
		paintMatrix(graphics2D);
		paintCommand(graphics2D);

		aGraphics.drawImage(bufferedImage, 0, 0, getWidth(), getHeight(), null);
		bufferedImage = null;
	}

	//-----------------------------------------------------------------------------
	// Paint Image
	//-----------------------------------------------------------------------------
	private void paintImage(Graphics2D aGraphics2D) {
		// Letterboxes the image, centred and with its aspect ratio kept.
		if (m_Camera == null)
			return;

		BufferedImage image = m_Camera.getImage();

		if (image != null) {
			Rect RectDest = new Rect();

			int destWidth  = getWidth();
			int destHeight = getHeight();

			int imageWidth  = image.getWidth();
			int imageHeight = image.getHeight();

			// Guards the two ratio divisions against zero sizes; if the guard fails, the image is
			// drawn with RectDest exactly as constructed.
			if (image.getWidth() != 0 && image.getHeight() != 0 && destWidth != 0 && destHeight != 0) {
				int tempWidth  = destWidth;
				int tempHeight = destHeight;

				float imageRatio = (float)imageWidth / (float)imageHeight;
				float destRatio = (float)destWidth / (float)destHeight;

				// Example: a 400x300 panel (ratio 1.33) and a 640x360 image (ratio 1.78) take the
				// else branch, so tempHeight = 400 / 1.78 = 225; the rectangle becomes left 0, top
				// 150 - 112 = 38, right 400, bottom 150 + 112 = 262.
				if (destRatio >= imageRatio)
					tempWidth = (int)(destHeight * imageRatio);
				else
					tempHeight = (int)(destWidth / imageRatio);

				RectDest.left   = destWidth /2 - tempWidth /2;
				RectDest.top    = destHeight/2 - tempHeight/2;
				RectDest.right  = destWidth /2 + tempWidth /2;
				RectDest.bottom = destHeight/2 + tempHeight/2;
			}

			aGraphics2D.drawImage(image, RectDest.left, RectDest.top, RectDest.width(), RectDest.height(), null);
		}
	}

	//-----------------------------------------------------------------------------
	// Paint Title
	//-----------------------------------------------------------------------------
	private void paintTitle(Graphics2D aGraphics2D) {
		if (m_Camera == null)
			return;

		// The strip height comes from the bounds of a sample string in the current font; the text
		// baseline sits at -getY() so the glyphs fit inside the strip.
		aGraphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		aGraphics2D.setColor(TITLE_BACKGROUND_COLOR);
		// The strip is tinted red instead of black while the camera is not connected; either way
		// it is filled at 25% opacity.
		if (!m_Camera.isM_f_Connected())
			aGraphics2D.setColor(Color.RED);
		aGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
		Rectangle2D fontBounds = aGraphics2D.getFont().getStringBounds("fontbounds", aGraphics2D.getFontRenderContext());
		aGraphics2D.fillRect(0, 0, getWidth(), (int)fontBounds.getHeight());

		aGraphics2D.setColor(TITLE_COLOR);
		aGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		aGraphics2D.drawString(" " + m_Camera.getM_Name(), 0, (int)-fontBounds.getY());
		// The hints and composite are put back because the same Graphics2D is reused by the later
		// paint steps.
		aGraphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	//-----------------------------------------------------------------------------
	// Paint Active
	//-----------------------------------------------------------------------------
	private void paintActive(Graphics2D aGraphics2D) {
		Container parent = this.getParent();

		// The highlight is drawn only when the parent holds more than one component, so a panel
		// shown alone never gets a border.
		if (m_Camera != null && m_Camera.isM_f_Active() && parent != null && parent.getComponentCount() > 1) {
			aGraphics2D.setColor(ACTIVE_COLOR);
			aGraphics2D.setStroke(new BasicStroke(2.0f));
			aGraphics2D.drawRect(1, 1, getWidth()-2, getHeight()-2);
		}
	}

	//-----------------------------------------------------------------------------
	// Paint command
	//-----------------------------------------------------------------------------
	private void paintCommand(Graphics2D aGraphics2D) {
		// Each preview is filled with black at 25% opacity, then outlined in white with a 3-pixel
		// stroke and antialiasing turned on only for the drawing.
		GeneralPath triangle = new GeneralPath(GeneralPath.WIND_NON_ZERO);

		switch (m_DrawCommand) {
		case DRAW_ARROWS:
			aGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Four triangles around m_Pt1, pointing left, right, up and down: each base is 30
			// pixels wide and 40 pixels from the centre, and each tip is 70 pixels out.
			int X_PTS[][] = {{m_Pt1.x - 40, m_Pt1.x - 40, m_Pt1.x - 70},
					{m_Pt1.x + 40, m_Pt1.x + 40, m_Pt1.x + 70},
					{m_Pt1.x - 15, m_Pt1.x + 15, m_Pt1.x},
					{m_Pt1.x - 15, m_Pt1.x + 15, m_Pt1.x}};
			int Y_PTS[][] = {{m_Pt1.y - 15, m_Pt1.y + 15, m_Pt1.y},
					{m_Pt1.y - 15, m_Pt1.y + 15, m_Pt1.y},
					{m_Pt1.y - 40, m_Pt1.y - 40, m_Pt1.y - 70},
					{m_Pt1.y + 40, m_Pt1.y + 40, m_Pt1.y + 70}};
			for (int i = 0; i < X_PTS.length; i++) {
				triangle = new GeneralPath(GeneralPath.WIND_NON_ZERO, X_PTS[i].length);
				triangle.moveTo(X_PTS[i][0], Y_PTS[i][0]);
				for (int index = 1; index < X_PTS[i].length; index++)
					triangle.lineTo(X_PTS[i][index], Y_PTS[i][index]);
				triangle.closePath();
				aGraphics2D.setColor(Color.BLACK);
				aGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
				aGraphics2D.fill(triangle);
				aGraphics2D.setStroke(new BasicStroke(3));
				aGraphics2D.setColor(Color.WHITE);
				aGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
				aGraphics2D.draw(triangle);
			}
			aGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			break;
		// Falls through on purpose: the plus adds its vertical stroke here, then the minus case
		// adds the horizontal stroke and draws both; the path named triangle holds only the sign
		// strokes.
		case DRAW_CIRCLE_PLUS:
			/* Draw the plus */
			triangle.moveTo(m_Pt1.x, m_Pt1.y - 6);
			triangle.lineTo(m_Pt1.x, m_Pt1.y + 6);
			/* Continue with the minus */
		case DRAW_CIRCLE_MINUS:
			triangle.moveTo(m_Pt1.x - 6, m_Pt1.y);
			triangle.lineTo(m_Pt1.x + 6, m_Pt1.y);
			// The circle's radius is the distance from m_Pt1 to m_Pt2; the inner ring around the
			// sign has a fixed radius of 13 pixels.
			float distance = PointUtils.distanceBetweenPoints(m_Pt1, m_Pt2);
			/* Draw the circle */
			aGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			aGraphics2D.setColor(Color.BLACK);
			aGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			aGraphics2D.fillOval((int)(m_Pt1.x - distance), (int)(m_Pt1.y - distance), (int)(distance * 2), (int)(distance * 2));
			aGraphics2D.setStroke(new BasicStroke(3));
			aGraphics2D.setColor(Color.WHITE);
			aGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			aGraphics2D.draw(triangle);
			aGraphics2D.drawOval(m_Pt1.x - 13, m_Pt1.y - 13, 26, 26);
			aGraphics2D.drawOval((int)(m_Pt1.x - distance), (int)(m_Pt1.y - distance), (int)(distance * 2), (int)(distance * 2));
			aGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			break;
		case DRAW_RECTANGLE:
			aGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			aGraphics2D.setColor(Color.BLACK);
			aGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			// Width and height are m_Pt2 minus m_Pt1; onMotionGestureEvent builds m_Pt2 as m_Pt1
			// plus the gesture rectangle's size.
			aGraphics2D.fillRect(m_Pt1.x, m_Pt1.y, m_Pt2.x - m_Pt1.x, m_Pt2.y - m_Pt1.y);
			aGraphics2D.setStroke(new BasicStroke(3));
			aGraphics2D.setColor(Color.WHITE);
			aGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			aGraphics2D.drawRect(m_Pt1.x, m_Pt1.y, m_Pt2.x - m_Pt1.x, m_Pt2.y - m_Pt1.y);
			aGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			break;
		default:
			break;
		}
	}

	//-----------------------------------------------------------------------------
	// Draw Matrix
	//-----------------------------------------------------------------------------
	private void drawMatrix() {
		// Rebuilds the overlay image from m_EventMatrix. Each set cell is mapped from cell indices
		// to server space, then into panel pixels. The view spans 2 * deltaXY server units centred
		// on the camera centre. With zoom 1 and the centre at half of SERVER_SPACE_MAX, the view
		// spans the whole server space and x = X * width / SERVER_SPACE_MAX.
		int MX, MY;
		int X, Y, x, y, deltaXY;
		int tileWidth, tileHeight;

		m_EventMatrixImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics2D = m_EventMatrixImage.createGraphics();

		graphics2D.setColor(new Color(0xCCCCFF));
		graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

		// Tile size grows with zoom: at zoom 2, each cell covers twice as many pixels as at zoom
		// 1.
		tileWidth  = getWidth()  * m_Camera.getM_Zoom() / Protocol.EVENT_MATRIX_NB_COLUMN;
		tileHeight = getHeight() * m_Camera.getM_Zoom() / Protocol.EVENT_MATRIX_NB_LINE;

		deltaXY = Camera.SERVER_SPACE_MAX / (2 * m_Camera.getM_Zoom());

		int indexPixelLeft, indexPixelUpper, indexPixelUpperLeft;
		boolean pixelDrawn;
		// All tiles are merged into one Area and filled once, so overlapping tiles do not stack
		// the 50% alpha.
		Area drawArea = new Area();

		for (int index = 0; index < m_EventMatrix.length; index++) {
			if (!m_EventMatrix[index])
				continue;

			MX = index % Protocol.EVENT_MATRIX_NB_COLUMN;
			MY = index / Protocol.EVENT_MATRIX_NB_COLUMN;

			X = Camera.SERVER_SPACE_MAX * MX / Protocol.EVENT_MATRIX_NB_COLUMN;
			Y = Camera.SERVER_SPACE_MAX * MY / Protocol.EVENT_MATRIX_NB_LINE;

			x = (X-(m_Camera.getM_CenterX()-deltaXY))*getWidth()/(2*deltaXY);
			y = (Y-(m_Camera.getM_CenterY()-deltaXY))*getHeight()/(2*deltaXY);

			// A left neighbour counts only if it is set and in the same row; at MX 0, its index
			// falls below the row start. The upper neighbour needs MY of at least 1. When the
			// upper neighbour is missing, its -1 makes the upper-left index negative, so that
			// neighbour is also dropped.
			indexPixelLeft  = (MX-1) + (MY*Protocol.EVENT_MATRIX_NB_COLUMN);
			if (indexPixelLeft < (0 + (MY*Protocol.EVENT_MATRIX_NB_COLUMN)) || !m_EventMatrix[indexPixelLeft])
				indexPixelLeft  = -1;
			indexPixelUpper = MX     + ((MY-1)*Protocol.EVENT_MATRIX_NB_COLUMN);
			if (indexPixelUpper < 0 || !m_EventMatrix[indexPixelUpper])
				indexPixelUpper = -1;
			indexPixelUpperLeft = indexPixelUpper - 1;
			if (indexPixelUpperLeft < 0 || !m_EventMatrix[indexPixelUpperLeft])
				indexPixelUpperLeft = -1;

			pixelDrawn = false;

			// Tiles are stretched by half a tile toward neighbours that are set, so adjacent cells
			// join without seams. All three neighbours set stretches left and up at once;
			// otherwise each neighbour found stretches its own side. An isolated cell keeps its
			// plain tile size.
			if (indexPixelLeft != -1 && indexPixelUpper != -1 && indexPixelUpperLeft != -1) {
				drawArea.add(new Area(new Rectangle(x - (tileWidth / 2), y - (tileHeight / 2), tileWidth + (tileWidth / 2), tileHeight + (tileHeight / 2))));
				pixelDrawn = true;
			} else {
				if (indexPixelLeft != -1) {
					drawArea.add(new Area(new Rectangle(x - (tileWidth / 2), y, tileWidth + (tileWidth / 2), tileHeight)));
					pixelDrawn = true;
				}

				if (indexPixelUpper != -1) {
					drawArea.add(new Area(new Rectangle(x, y - (tileHeight / 2), tileWidth, tileHeight + (tileHeight / 2))));
					pixelDrawn = true;
				}
			}

			if (!pixelDrawn) {
				drawArea.add(new Area(new Rectangle(x, y, tileWidth, tileHeight)));
			}
		}
		graphics2D.fill(drawArea);

		drawArea.reset();
		drawArea = null;

		graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		// Repaints so that paintMatrix shows the new image.
		repaint();
	}

	//-----------------------------------------------------------------------------
	// Paint Matrix
	//-----------------------------------------------------------------------------
	private void paintMatrix(Graphics2D aGraphics2D) {
		if (m_Camera == null || m_EventMatrixImage == null)
			return;

		// The cached image is scaled to the current panel size, so after a resize it is stretched
		// until the next drawMatrix.
		aGraphics2D.drawImage(m_EventMatrixImage,
				0,
				0,
				getWidth(),
				getHeight(),
				0,
				0,
				m_EventMatrixImage.getWidth(),
				m_EventMatrixImage.getHeight(),
				null);
	}

	//-----------------------------------------------------------------------------
	// Refresh
	//-----------------------------------------------------------------------------
	public void refresh() {
		// Does nothing until a camera is set.
		if (m_Camera != null)
			m_ControlCamera.g7();
	}

	//-----------------------------------------------------------------------------
	// Set Active of current CameraPanel
	//-----------------------------------------------------------------------------
	public void setActive(boolean aIsActive) {
		if (m_Camera != null) {
			// The old state is read before it is changed, so the work below runs only on an
			// inactive-to-active transition.
			boolean oldActiveState = isActive();
			m_Camera.setM_f_Active(aIsActive);

			if (!oldActiveState && aIsActive) {
				// On activation, the camera's date is pushed to the Control and its event list is
				// cleared. If the matrix has any set cell, the camera's event list is sent and
				// events between the Control's low and high dates are requested.
				m_Control.handleSetting(Control.SETTING_DATE, 		m_Camera.getM_Date());
				m_Control.handleSetting(Control.SETTING_CLEAR_EVENT_LIST);
				if (!isEventMatrixEmpty())
				{
					m_Control.handleSetting(Control.SETTING_EVENT_LIST, m_Camera.getM_EventList());
					m_ControlCamera.eventList(m_Control.getM_LowEventDate(), m_Control.getM_HighEventDate());
				}
			}

			repaint();
		}
	}

	//-----------------------------------------------------------------------------
	// Return if this camera is active or not
	//-----------------------------------------------------------------------------
	public boolean isActive() {
		return (m_Camera != null)?m_Camera.isM_f_Active():false;
	}

	//-----------------------------------------------------------------------------
	// Handle Motion events
	//-----------------------------------------------------------------------------
	@Override
	public void onMotionGestureEvent (MotionGesture aMotionGesture) {
		float distance, zoom;
		int height;

		// With any other status or tool the preview is cleared, and the repaint at the end removes
		// it.
		m_DrawCommand = DRAW_CLEAN;

		switch (aMotionGesture.getStatus()) {
		case MotionGesture.MOVED: /* gesture in progress: preview */
			switch (m_Control.getTool()) {
			case RightToolPanel.ZOOM: /* zoom */
				m_Pt1 = aMotionGesture.getPt1();
				m_Pt2 = aMotionGesture.getPt2();

				// Dragging downward shows the minus: with pt1.y = 100 and pt2.y = 150 the
				// difference is -50, which selects DRAW_CIRCLE_MINUS; dragging upward shows the
				// plus.
				if (m_Pt1.y-m_Pt2.y < 0)
					m_DrawCommand = DRAW_CIRCLE_MINUS;
				else
					m_DrawCommand = DRAW_CIRCLE_PLUS;
				break;
			case RightToolPanel.SLIDE: /* slide */
				m_DrawCommand = DRAW_ARROWS;
				m_Pt1 = aMotionGesture.getPt2();
				break;
			case RightToolPanel.MATRIX: /* matrix set */
			case RightToolPanel.ADD_MATRIX: /* matrix add */
			case RightToolPanel.DEL_MATRIX: /* matrix delete */
				m_DrawCommand = DRAW_RECTANGLE;
				Rectangle rec = aMotionGesture.getRectangle();
				m_Pt1 = rec.getLocation();
				m_Pt2 = new Point(m_Pt1.x + rec.width,
						m_Pt1.y + rec.height);
				break;
			default:
				break;
			}
			break;
		case MotionGesture.RELEASED: /* gesture finished: apply */
			m_Pt1 = aMotionGesture.getPt1();
			m_Pt2 = aMotionGesture.getPt2();

			Rectangle rec = aMotionGesture.getRectangle();
			int x = rec.x;
			int y = rec.y;
			// The gesture size is narrowed to short to match the matrix methods' parameters.
			short w = (short)rec.width;
			short h = (short)rec.height;

			// A gesture released where it started applies nothing but still repaints.
			if (m_Pt1.distance(m_Pt2) != 0)
				switch (m_Control.getTool()) {
				case RightToolPanel.ZOOM :
					// The drag length is capped at the panel height and made negative for a
					// downward drag, then zoom = 20^(distance / height). Example with height 300:
					// dragging up 150 gives about 4.47, dragging down 150 about 0.224, and a
					// full-height drag gives 20 or 0.05.
					distance = PointUtils.distanceBetweenPoints(m_Pt1, m_Pt2);
					height = getHeight();
					if (distance > height)
						distance = height;
					if (m_Pt1.y-m_Pt2.y < 0)
						distance = -distance;
					zoom = (float)Math.pow(20, distance / height);
					m_ControlCamera.zoom(m_Pt1, zoom);
					break;
				case RightToolPanel.SLIDE :
					m_ControlCamera.slide(m_Pt1, m_Pt2);
					break;
				case RightToolPanel.MATRIX:
					// Each matrix tool puts the Control in PAUSE before editing the matrix.
					m_Control.handleSetting(Control.SETTING_CONTROL, Control.PAUSE);
					setMatrix(x, y, w, h);
					break;
				case RightToolPanel.ADD_MATRIX:
					m_Control.handleSetting(Control.SETTING_CONTROL, Control.PAUSE);
					addMatrix(x, y, w, h);
					break;
				case RightToolPanel.DEL_MATRIX:
					m_Control.handleSetting(Control.SETTING_CONTROL, Control.PAUSE);
					delMatrix(x, y, w, h);
					break;
				default:
					break;
				}
			break;
		default:
			break;
		}

		repaint();
	}

	/**
	 * Clears every cell, then sets the cells under the rectangle; addMatrix sets without clearing
	 * and delMatrix clears only the cells under the rectangle.
	 */
	private void setMatrix(int x, int y, short w, short h) {
		int i;

		for (i = 0; i < m_EventMatrix.length; i++)
			m_EventMatrix[i] = false;

		matrix(x, y, w, h, true);
	}

	private void addMatrix(int x, int y, short w, short h) {
		matrix(x, y, w, h, true);
	}

	private void delMatrix(int x, int y, short w, short h) {
		matrix(x, y, w, h, false);
	}

	private void resetMatrix() {
		for (int i = 0; i < m_EventMatrix.length; i++)
			m_EventMatrix[i] = false;

		// All cells are already false here, so this call only sends the empty matrix, refreshes
		// the event list and redraws the overlay.
		matrix(0, 0, (short)getWidth(), (short)getHeight(), false);
	}

	/**
	 * Converts a pixel rectangle to server space with the same mapping drawMatrix uses in reverse,
	 * then to cell indices. Integer division truncates at each step. The bounds are inclusive, so
	 * even a 1-pixel rectangle covers the cell it falls in. Example at zoom 1 with the view
	 * covering the whole server space: x = 100 on a 400-pixel-wide panel gives X =
	 * SERVER_SPACE_MAX / 4, so MX1 is a quarter of the column count.
	 */
	private void matrix(int x, int y, short w, short h, boolean isSet) {
		int ML, MH, MX1, MY1, MX2, MY2, i, j, k, X, Y, L, H, deltaXY;

		deltaXY = Camera.SERVER_SPACE_MAX / (2 * m_Camera.getM_Zoom());
		X = m_Camera.getM_CenterX() - deltaXY + (2*x*deltaXY/getWidth());
		Y = m_Camera.getM_CenterY() - deltaXY + (2*y*deltaXY/getHeight());
		L = 2*w*deltaXY/getWidth();
		H = 2*h*deltaXY/getHeight();

		MX1 = (X*Protocol.EVENT_MATRIX_NB_COLUMN/Camera.SERVER_SPACE_MAX);
		MY1 = (Y*Protocol.EVENT_MATRIX_NB_LINE/Camera.SERVER_SPACE_MAX);
		ML  = (L*Protocol.EVENT_MATRIX_NB_COLUMN/Camera.SERVER_SPACE_MAX);
		MH  = (H*Protocol.EVENT_MATRIX_NB_LINE/Camera.SERVER_SPACE_MAX);
		MX2 = MX1+ML;
		MY2 = MY1+MH;

		k = 0;
		// k walks the cells in row-major order, matching index = i * EVENT_MATRIX_NB_COLUMN + j.
		for (i = 0; i < Protocol.EVENT_MATRIX_NB_LINE; i++)
			for (j = 0; j < Protocol.EVENT_MATRIX_NB_COLUMN; j++) {
				if (i >= MY1 && i <= MY2 &&
						j >= MX1 && j <= MX2)
					m_EventMatrix[k] = isSet;
				k++;
			}

		// After each edit, the whole matrix is sent, the Control's event list is cleared and
		// refetched for its date range, and the overlay is redrawn.
		m_ControlCamera.matrix(m_EventMatrix);
		m_Control.handleSetting(Control.SETTING_CLEAR_EVENT_LIST);
		m_ControlCamera.eventList(m_Control.getM_LowEventDate(), m_Control.getM_HighEventDate());

		drawMatrix();
	}

	//-----------------------------------------------------------------------------
	// handle Camera events
	//-----------------------------------------------------------------------------
	@Override
	public void cameraChanged(CameraEvent aCameraEvent) {
		switch (aCameraEvent.getEvent()) {
		// A new image repaints, and when this panel is active its date is also pushed to the
		// Control.
		case CameraEvent.IMAGE_CHANGED:
			repaint();
			if (isActive())
				m_Control.handleSetting(Control.SETTING_DATE, m_Camera.getM_Date());
			break;
		case CameraEvent.FILE_PROGRESS_CHANGED:
			m_Control.handleSetting(Control.SETTING_PROGRESS_IMPORT_FILE, m_Camera.getM_FileProgress());
			break;
		case CameraEvent.ZOOM_CHANGED:
		// The overlay's mapping depends on both zoom and centre, so either change rebuilds it.
		case CameraEvent.CENTER_CHANGED:
			drawMatrix();
			break;
		case CameraEvent.CONNECTION_CHANGED:
			repaint();
			break;
		default:
			break;
		}
	}

	//-----------------------------------------------------------------------------
	// Handle Control events
	//-----------------------------------------------------------------------------
	@Override
	public void controlPerformed(ControlEvent aControlEvent) {
		switch (aControlEvent.getEvent()) {
		case ControlEvent.CONTROL_CHANGED:
			// Switching the Control to REAL_TIME clears any non-empty matrix.
			if (m_Control.getControl() == Control.REAL_TIME && !isEventMatrixEmpty()) {
				resetMatrix();
				repaint();
			}
			break;
		case ControlEvent.USER_INTERFACE_ENABLED:
			// Enabling and disabling add or remove only this panel as a mouse listener, which
			// starts or stops gesture handling.
			addMouseListener(this);
			addMouseMotionListener(this);
			setEnabled(true);
			break;
		case ControlEvent.USER_INTERFACE_DISABLED:
			removeMouseListener(this);
			removeMouseMotionListener(this);
			setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Drags are forwarded as moves, so a gesture progresses only while a button is held; plain
		// moves are ignored.
		m_MotionGesture.mouseMoved(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {
		m_MotionGesture.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		m_MotionGesture.mouseReleased(e);
	}

	private boolean isEventMatrixEmpty() {
		boolean empty = true;

		// Stops at the first set cell.
		for (int i = 0; i < m_EventMatrix.length; i++)
			if (m_EventMatrix[i] == true) {
				empty = false;
				break;
			}

		return empty;
	}

	@Override
	protected void finalize() throws Throwable {
		// Unregisters the ControlCamera and this listener from the Control that registered them in
		// the constructor.
		m_Control.removeControlCamera(m_ControlCamera);
		m_Control.removeControlListener(this);

		super.finalize();
	}

	@Override
	public void doLayout() {

		// Asks the ControlCamera to resize only when the panel size differs from the camera's
		// stored size; sizes are narrowed to short.
		if (m_Camera != null) {
			short width  = (short)getWidth();
			short height = (short)getHeight();

			if (m_Camera.getM_Width() != width || m_Camera.getM_Height() != height)
				m_ControlCamera.resize(width, height);
		}
	}
}
