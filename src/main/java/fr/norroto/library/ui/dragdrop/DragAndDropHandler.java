package fr.norroto.library.ui.dragdrop;

import fr.norroto.library.device.Camera;
import fr.norroto.library.ui.component.panel.CameraPanel;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * All drag state and the listener are static, so every handler instance shares one drag in
 * progress and one listener.
 */
public class DragAndDropHandler extends MouseAdapter implements MouseMotionListener {
	
	// Aucun déplacement
	public static final int STATE_NONE = 0;
	
	// Déplace un élément de l'arbre
	public static final int STATE_DRAG_TREE = 1;
	
	// Déplace un élément du panel des caméras
	public static final int STATE_DRAG_PANEL = 2;
	
	// Etat de la souris lors d'un drag and drop
	private static int m_State;
	
	// Ecouteur d'évènements
	private static DragAndDropListener m_Listener;
	
	// Objet que l'on déplace
	private static Object m_ObjectDrag;
	// Objet qui acceuil la source
	private static Object m_ObjectDrop;
	// Objet sur lequel on a cliqué
	private static Object m_ObjectClick;
	
	// Position du curseur par rapport à l'écran
	private static Point m_LocationOnScreen;
	
	/**
	 * Creating another handler resets the shared drag state, which cancels any drag in progress.
	 * m_ObjectClick is left as it was.
	 */
	public DragAndDropHandler() {
		m_ObjectDrag = null;
		m_ObjectDrop = null;
		m_State = STATE_NONE;
		
		m_LocationOnScreen = new Point();
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		Object source = e.getSource();
		m_LocationOnScreen = e.getLocationOnScreen();
		
		// State is recomputed on every drag event. A tree drag only starts when the selected
		// node's user object is a Camera.
		m_State = STATE_NONE;
		
		if (source instanceof CameraPanel) {
			m_ObjectDrag = source;
			// On commence un DRAG AND DROP dans le panel des caméras
			m_State = STATE_DRAG_PANEL;
		} else if (source instanceof JTree) {
			Object object;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) source).getLastSelectedPathComponent();
			object = (node != null) ? node.getUserObject() : null;
			if (object instanceof Camera) {
				m_ObjectDrag = object;
				// On commence un DRAG AND DROP dans l'arbre des devices
				m_State = STATE_DRAG_TREE;
			}
		}
		
		// dragEnter fires on every drag motion, even when no drag state was set. setListener must
		// be called before any mouse event reaches this handler.
		m_Listener.dragEnter();
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		m_LocationOnScreen = e.getLocationOnScreen();
		
		// On lache le drag
		if (m_State != STATE_NONE && m_ObjectDrag != null) {
			// Il y a un drop
			if (m_ObjectDrop != null) {
				m_Listener.drop();
			} else {
				m_Listener.dropExit();
			}
		}
		
		m_ObjectDrag = null;
		m_ObjectDrop = null;
		m_State = STATE_NONE;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		Object source = e.getSource();
		
		// Events already consumed by another listener are ignored. Click counts other than 2 go to
		// the single-click branch, which only reacts to CameraPanel.
		if (e.getClickCount() == 2 && !e.isConsumed()) {
			if (source instanceof CameraPanel) {
				m_ObjectClick = source;
				// Double clic sur le panneau
				m_Listener.mouseDoubleClicked();
			} else if (source instanceof JTree) {
				Object object;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) source).getLastSelectedPathComponent();
				object = (node != null) ? node.getUserObject() : null;
				if (object instanceof Camera) {
					m_ObjectClick = object;
					// Double clic sur une camera dans l'arbre des devices
					m_Listener.mouseDoubleClicked();
				}
			}
		} else {
			if (source instanceof CameraPanel) {
				m_ObjectClick = source;
				// Clic simple
				m_Listener.mouseClicked();
			}
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
		// A CameraPanel becomes the drop target only while a drag is in progress.
		if (e.getSource() instanceof CameraPanel && m_State != STATE_NONE) {
			m_ObjectDrop = e.getSource();
			m_Listener.dragEnter();
		}
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving any component clears the drop target and notifies dragExit, even when no drag is
		// active.
		m_ObjectDrop = null;
		m_Listener.dragExit();
	}
	
	// Ajoute un écouteur sur les évènements
	public static void setListener(DragAndDropListener listener) {
		m_Listener = listener;
	}
	
	// Objet que l'on déplace
	public static Object getObjectDrag() {
		return m_ObjectDrag;
	}
	
	// Objet qui acceuil la source
	public static Object getObjectDrop() {
		return m_ObjectDrop;
	}
	
	// Objet sur lequel on a cliqué
	public static Object getObjectClick() {
		return m_ObjectClick;
	}
	
	/**
	 * Updated only on drag and release events.
	 */
	public static Point getLocationOnScreen() {
		return m_LocationOnScreen;
	}
}
