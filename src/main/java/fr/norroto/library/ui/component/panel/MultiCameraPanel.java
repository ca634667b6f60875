/*
 * Lays out a square grid of camera view panels and tracks which cameras are shown, which panel is
 * active, and how many cells the grid has. Each added camera gets a CameraPanel in a master list.
 * setMatrixDisplay copies a slice of that list, or a remembered grid, into the displayed list and
 * pads it with blank panels up to the cell count. renderGUI then places the displayed list row by
 * row. Drag, drop and click callbacks come from DragAndDropHandler, which reports the dragged,
 * dropped and clicked objects; they swap or assign panels, or toggle a single-camera view whose
 * previous grid is kept in a backup list.
 */
package fr.norroto.library.ui.component.panel;

import fr.norroto.library.KEY;
import fr.norroto.library.control.Control;
import fr.norroto.library.device.Camera;
import fr.norroto.library.ui.dragdrop.DragAndDropHandler;
import fr.norroto.library.ui.dragdrop.DragAndDropListener;
import fr.norroto.library.utils.Bundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class MultiCameraPanel extends JPanel implements DragAndDropListener
{
	/**
	 * Automatic display, adapted to the number of cameras
	 */
	public static final int MATRIX_DISPLAY_AUTO = 0;
	/**
	 * Single display
	 */
	public static final int MATRIX_DISPLAY_1 = 1;
	/**
	 * 2x2 display
	 */
	public static final int MATRIX_DISPLAY_4 = 4;
	/**
	 * 3x3 display
	 */
	public static final int MATRIX_DISPLAY_9 = 9;
	/**
	 * 4x4 display
	 */
	public static final int MATRIX_DISPLAY_16 = 16;
	/**
	 * 5x5 display
	 */
	public static final int MATRIX_DISPLAY_25 = 25;
	/**
	 * 6x6 display
	 */
	public static final int MATRIX_DISPLAY_36 = 36;

	/**
	 * Registered listeners, held without duplicates (see addListener); each one gets a
	 * MATRIX_DISPLAY_CHANGED event after every layout change made by setMatrixDisplay.
	 */
	private Vector<MultiCameraPanelListener> m_MultiCameraPanelListenerList;

	/**
	 * Holds one panel per added camera, in the order added. Grids are filled from the front of
	 * this list, so when there are more cameras than cells, setMatrixDisplay leaves the later ones
	 * out.
	 */
	private CameraPanelList m_CameraPanelList;
	/**
	 * Panels currently laid out, in row-major grid order. It may hold blank padding panels that
	 * are not in m_CameraPanelList, and renderGUI reads only from this list.
	 */
	private CameraPanelList m_DisplayedCameraPanelList;
	/**
	 * Memorise la liste des camera qui etait affiche quand l'affichage tout
	 * passe a l'affichage 1 camera
	 */
	private CameraPanelList m_BackupDisplayedCameraPanelList;

	private Control m_Control;

	/**
	 * Current cell count (1, 4, 9, 16, 25, 36, or the size of a restored backup grid). It holds
	 * MATRIX_DISPLAY_AUTO only briefly while setMatrixDisplay recurses.
	 */
	private int m_MatrixDisplay;

	/**
	 * Shown while a Camera is dragged over the grid, with its hotspot at 16,16; m_CursorDragSwap
	 * is shown while a panel is dragged.
	 */
	private Cursor m_CursorDragSet;
	private Cursor m_CursorDragSwap;

	public MultiCameraPanel(Control control)
	{
		m_Control = control;

		this.setBackground(Color.BLACK);
		this.setLayout(new GridBagLayout());
		
		Toolkit tk = Toolkit.getDefaultToolkit();
		m_CursorDragSet = tk.createCustomCursor(
			new ImageIcon(DragAndDropHandler.class.getResource("/img/set_camera.png")).getImage(),
			new Point(16, 16), "drag_simple");
		m_CursorDragSwap = tk.createCustomCursor(
			new ImageIcon(DragAndDropHandler.class.getResource("/img/swap_camera.png")).getImage(),
			new Point(0, 0), "drag_multi");

		// Routes the handler's drag, drop and click callbacks to this panel; the handler's static
		// getters then report which objects are involved.
		DragAndDropHandler.setListener(this);

		m_MultiCameraPanelListenerList = new Vector<MultiCameraPanelListener>();

		m_CameraPanelList = new CameraPanelList();
		m_DisplayedCameraPanelList = new CameraPanelList();
		m_BackupDisplayedCameraPanelList = new CameraPanelList();
		
		m_MatrixDisplay = MATRIX_DISPLAY_AUTO;
	}

	/**
	 * Ajoute une camera
	 * 
	 * @param camera
	 */
	public void addCamera(Camera camera)
	{
		// Adding a camera that already has a panel does nothing, and the layout is not recomputed.
		if (!m_CameraPanelList.hasCamera(camera))
		{
			// A listed panel found for a null camera is reused; only when none is found is a new
			// panel created and added to the master list.
			CameraPanel cameraPanel = m_CameraPanelList.getCameraPanelForCamera(null);
			if(cameraPanel == null)
			{
				cameraPanel = new CameraPanel(m_Control);
				m_CameraPanelList.add(cameraPanel);
			}
			cameraPanel.setM_Camera(camera);
			
			if (m_CameraPanelList.size() > 0)
			{
				// After each addition the first listed panel becomes active, which is not
				// necessarily the new camera's panel.
				setActiveCameraPanel(m_CameraPanelList.firstElement());
			}

			// Recomputes the grid size for the new camera count; for example, a fifth camera moves
			// the layout from 2x2 to 3x3.
			setMatrixDisplay(MATRIX_DISPLAY_AUTO);
			cameraPanel = null;
		}
	}

	/**
	 * Supprime une camera
	 * 
	 * @param camera
	 */
	public void removeCamera(Camera camera)
	{
		CameraPanel cameraPanel = m_CameraPanelList.getCameraPanelForCamera(camera);
		if (cameraPanel != null)
		{
			m_CameraPanelList.removeElement(cameraPanel);
			// Le contrôle garde le panel : on le désinscrit ici, finalize ne serait jamais appelé
			try
			{
				cameraPanel.finalize();
			}
			catch (Throwable e) {}
			
			// isActive is read after removal. If the removed panel was active, the first remaining
			// panel takes over.
			if (cameraPanel.isActive() && m_CameraPanelList.size() > 0)
			{
				setActiveCameraPanel(m_CameraPanelList.firstElement());
			}

			setMatrixDisplay(MATRIX_DISPLAY_AUTO);
		}
		cameraPanel = null;
	}

	/**
	 * Selectionne l'affichage matriciel
	 * 
	 * @param dimension
	 *            Si cette valeur est a 0 l'affichage s'adapte selon le nombre
	 *            de cameras
	 */
	public void setMatrixDisplay(int dimension)
	{
		int cameraPanelListSize = m_CameraPanelList.size();

		// Passes only for AUTO or for a size different from the current one. Asking again for the
		// current size does nothing: no re-render and no event.
		if (!(dimension == MATRIX_DISPLAY_AUTO || m_MatrixDisplay != dimension))
		{
			return;
		}

		switch (dimension)
		{
			default:
				m_DisplayedCameraPanelList.removeAllElements();

				// Returning from the single view: when the requested size equals the backup grid's
				// length, that grid is restored as it was, for example a 2x2 grid of 4 panels
				// after a double-click back.
				if (m_MatrixDisplay == MATRIX_DISPLAY_1 && dimension == m_BackupDisplayedCameraPanelList.size())
				{
					m_DisplayedCameraPanelList = (CameraPanelList) m_BackupDisplayedCameraPanelList.clone();
				}
				else
				{
					// Otherwise the first dimension panels of the master list are shown; for
					// example, 6 cameras at size 4 show cameras 0 to 3.
					for (int i = 0; i < cameraPanelListSize; i++)
					{
						if (i < dimension)
						{
							m_DisplayedCameraPanelList.add(m_CameraPanelList.elementAt(i));
						}
					}
				}
				break;

			case MATRIX_DISPLAY_AUTO:
				// Ajuste le matrice d'affichage dans l'optique ou seul une
				// partie des cameras seulement seront affichees
				m_DisplayedCameraPanelList.removeAllElements();
				// Every panel is displayed first, so that case MATRIX_DISPLAY_1 can back them all
				// up as the grid to restore.
				for (int i = 0; i < cameraPanelListSize; i++)
				{
					m_DisplayedCameraPanelList.add(m_CameraPanelList.elementAt(i));
				}
				// Setting AUTO here lets the recursive call below pass the guard even when the
				// chosen size equals the previous one, so the rebuilt list is trimmed and padded
				// again.
				m_MatrixDisplay = dimension;
				// Picks the smallest square grid that holds all cameras: 0 or 1 give 1, 2 to 4
				// give 4, 5 to 9 give 9, 10 to 16 give 16, 17 to 25 give 25, and more give 36.
				if (cameraPanelListSize < 2)
				{
					setMatrixDisplay(MATRIX_DISPLAY_1);
				}
				else if (cameraPanelListSize < 5)
				{
					setMatrixDisplay(MATRIX_DISPLAY_4);
				}
				else if (cameraPanelListSize < 10)
				{
					setMatrixDisplay(MATRIX_DISPLAY_9);
				}
				else if (cameraPanelListSize < 17)
				{
					setMatrixDisplay(MATRIX_DISPLAY_16);
				}
				else if (cameraPanelListSize < 26)
				{
					setMatrixDisplay(MATRIX_DISPLAY_25);
				}
				else
				{
					setMatrixDisplay(MATRIX_DISPLAY_36);
				}
				
				// The recursive call has already rendered and notified the listeners, so this call
				// must not do it again.
				return;
				
			case MATRIX_DISPLAY_1:
				// Saves the current grid as the backup, then shows only the active panel. If no
				// panel is active, the displayed list is left untouched.
				if (m_MatrixDisplay != MATRIX_DISPLAY_1)
				{
					for (int i = 0; i < cameraPanelListSize; i++)
					{
						CameraPanel cameraPanel = (CameraPanel) m_CameraPanelList.elementAt(i);
						if (cameraPanel.isActive())
						{
							m_BackupDisplayedCameraPanelList = (CameraPanelList) m_DisplayedCameraPanelList.clone();
							m_DisplayedCameraPanelList.removeAllElements();
							m_DisplayedCameraPanelList.add(cameraPanel);
							break;
						}
					}
				}
				break;
		}
		
		m_MatrixDisplay = dimension;

		// Pads with new blank panels up to the cell count; for example, 3 cameras in a 2x2 grid
		// get one blank panel. These panels are not added to the master list, and a negative count
		// adds none.
		int panelStuffing = dimension - m_DisplayedCameraPanelList.size();
		for (int i = 0; i < panelStuffing; i++)
		{
			CameraPanel cameraPanel = new CameraPanel(m_Control);
			m_DisplayedCameraPanelList.add(cameraPanel);
		}
		
		// If the active panel is no longer displayed, the first displayed panel becomes active.
		for (CameraPanel cameraPanel : m_CameraPanelList)
		{
			if (cameraPanel.isActive() && !m_DisplayedCameraPanelList.contains(cameraPanel))
			{
				setActiveCameraPanel(m_DisplayedCameraPanelList.firstElement());
				break;
			}
		}

		renderGUI();

		// Informe les listeners que l'affichage a changé
		for (MultiCameraPanelListener listener : m_MultiCameraPanelListenerList)
		{
			// Each listener gets a fresh bundle carrying the new size under KEY.MATRIX_DISPLAY.
			Bundle bundle = new Bundle();
			bundle.putInt(KEY.MATRIX_DISPLAY, m_MatrixDisplay);
			listener.multiCameraPanelChanged(new MultiCameraPanelEvent(
				this,
				MultiCameraPanelEvent.MATRIX_DISPLAY_CHANGED,
				bundle));
		}
	}

	/**
	 * Enleve un panel d'affichage de camera
	 * {@link MultiCameraPanel#m_DisplayedCameraPanelList}
	 * 
	 * @param cameraPanel
	 */
	public void removeCameraPanel(CameraPanel cameraPanel)
	{
		// The panel must be displayed; otherwise indexOf gives -1 and setElementAt throws. Its
		// cell is refilled with a blank panel so the grid keeps its size.
		int index = m_DisplayedCameraPanelList.indexOf(cameraPanel);
		m_DisplayedCameraPanelList.setElementAt(new CameraPanel(m_Control), index);
		renderGUI();
	}

	private void renderGUI()
	{
		// The whole layout is rebuilt from the displayed list on every call.
		removeAll();

		int cameraPanelCount = m_DisplayedCameraPanelList.size();

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		// Equal weights give every cell the same share of space.
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;

		// The grid side is the floor of the square root, and only side*side panels are placed. For
		// example, 9 panels give 3x3 with panel k at row k/3, column k%3, while 3 panels give a
		// 1x1 grid showing panel 0.
		int division = (int) Math.sqrt((double) cameraPanelCount);

		for (int i = 0, k = 0; i < division; i++)
		{
			for (int j = 0; j < division; j++)
			{
				gridBagConstraints.gridx = j;
				gridBagConstraints.gridy = i;
				this.add(m_DisplayedCameraPanelList.get(k), gridBagConstraints);
				k++;
			}
		}

		// validate lays out the children added after removeAll.
		validate();
	}

	public void refresh()
	{
		for (int i = 0; i < m_DisplayedCameraPanelList.size(); i++)
		{
			CameraPanel cameraPanel = m_DisplayedCameraPanelList.get(i);
			cameraPanel.refresh();
		}
	}

	/**
	 * definit le panel actif
	 * 
	 * @param cameraPanel
	 */
	private void setActiveCameraPanel(CameraPanel cameraPanel)
	{
		// Clears every active flag in the master list, remembering the last active panel found.
		CameraPanel oldActiveCameraPanel = null;
		for (CameraPanel cPanel : m_CameraPanelList)
		{
			if (cPanel.isActive())
			{
				oldActiveCameraPanel = cPanel;
				oldActiveCameraPanel.setActive(false);
			}
		}

		cameraPanel.setActive(true);
		// If the target refused activation, the previously active panel is activated again.
		if (oldActiveCameraPanel != null && !cameraPanel.isActive())
		{
			oldActiveCameraPanel.setActive(true);
		}
	}

	// ====================================================================
	// INTERFACE DragAndDropListener
	// ====================================================================
	/**
	 * Doit adapter le curseur en fonction du drag du DragAndDrop
	 * 
	 */
	@Override
	public void dragEnter()
	{
		Object drag = DragAndDropHandler.getObjectDrag();

		Cursor cursor = null;
		// In the single view, dragging a panel leaves the cursor unchanged.
		if (m_MatrixDisplay == MATRIX_DISPLAY_1 && drag instanceof CameraPanel)
		{
			return;
		}
		else if (drag instanceof CameraPanel)
		{
			cursor = m_CursorDragSwap;
		}
		else if (drag instanceof Camera)
		{
			cursor = m_CursorDragSet;
		}

		// A null cursor, set when any other object is dragged, makes this component use its
		// parent's cursor.
		this.setCursor(cursor);
	}

	@Override
	public void dragExit()
	{
		this.setCursor(Cursor.getDefaultCursor());
	}

	@Override
	public void dragOver()
	{

	}

	/**
	 * Affecte la camera souhaite au CameraPanel {@link MultiCameraPanel}
	 * 
	 */
	@Override
	public void drop()
	{
		this.setCursor(Cursor.getDefaultCursor());

		Object drag = DragAndDropHandler.getObjectDrag();
		Object drop = DragAndDropHandler.getObjectDrop();
		// Dropping an object on itself changes nothing.
		if (drag == drop)
		{
			return;
		}

		if (drag instanceof CameraPanel)
		{
			// Panel dropped on panel: the two exchange grid positions. The drop target is cast to
			// CameraPanel.
			m_DisplayedCameraPanelList.swapCameraPanel((CameraPanel) drag, (CameraPanel) drop);
			renderGUI();
		}
		else if (drag instanceof Camera)
		{
			// Camera dropped on panel: the camera's panel takes or swaps into the dropped-on
			// panel's place.
			setCameraForCameraPanel((Camera) drag, (CameraPanel) drop);
		}
	}

	/**
	 * Affecte la camera souhaite au CameraPanel {@link MultiCameraPanel}
	 * situe sous la position du curseur
	 * 
	 */
	@Override
	public void dropExit()
	{
		this.setCursor(Cursor.getDefaultCursor());

		Object drag = DragAndDropHandler.getObjectDrag();
		if (!(drag instanceof CameraPanel) && drag instanceof Camera)
		{
			// Converts the release point from screen coordinates to this panel's coordinates so
			// that getComponentAt can find the cell under it.
			Point cursorLocationOnScreen = DragAndDropHandler.getLocationOnScreen();
			Point frameLocationOnScreen = getLocationOnScreen();
			Point cursorRelative = new Point();
			cursorRelative.x = cursorLocationOnScreen.x - frameLocationOnScreen.x;
			cursorRelative.y = cursorLocationOnScreen.y - frameLocationOnScreen.y;
			Component component = this.getComponentAt(cursorRelative);
			// getComponentAt returns this panel itself, or null, when no cell is hit; the
			// instanceof test filters both out.
			if (component != null && component instanceof CameraPanel)
			{
				setCameraForCameraPanel((Camera) drag, (CameraPanel) component);
			}
		}
	}

	/**
	 * Selectionne le CameraPanel a activer
	 * 
	 */
	@Override
	public void mouseClicked()
	{
		// The clicked object is cast to CameraPanel, so any other type fails here.
		CameraPanel cameraPanel = (CameraPanel) DragAndDropHandler.getObjectClick();
		setActiveCameraPanel(cameraPanel);
	}

	/**
	 * Passe du mode affichage matriciel au mode affichage 1 camera.
	 * 
	 */
	@Override
	public void mouseDoubleClicked()
	{
		Object click = DragAndDropHandler.getObjectClick();
		if (click instanceof CameraPanel)
		{
			CameraPanel cameraPanel = (CameraPanel) DragAndDropHandler.getObjectClick();

			// Double-clicking an empty panel does nothing.
			if (cameraPanel.getM_Camera() == null)
			{
				return;
			}

			if (m_MatrixDisplay != MATRIX_DISPLAY_1)
			{
				setMatrixDisplay(MATRIX_DISPLAY_1);
			}
			else
			{
				// Returns to the backup grid by requesting its size, which setMatrixDisplay
				// recognises and restores.
				setMatrixDisplay(m_BackupDisplayedCameraPanelList.size());
			}
		}
		else if (click instanceof Camera)
		{
			Camera camera = (Camera) click;
			CameraPanel cameraPanel = m_CameraPanelList.getCameraPanelForCamera(camera);
			
			if (m_MatrixDisplay != MATRIX_DISPLAY_1)
			{
				// Activating first makes the switch to one camera show this camera's panel.
				setActiveCameraPanel(cameraPanel);
				setMatrixDisplay(MATRIX_DISPLAY_1);
			}
			else
			{
				// Already in the single view: shows this camera instead, and also places it in the
				// backup grid.
				setCameraForCameraPanel(camera, cameraPanel);
			}
		}
	}

	/**
	 * In the single view, edits the backup grid so that returning to it shows the camera where
	 * drop was, and makes the camera's panel the only cell. In a grid, the camera's panel swaps
	 * with drop if it is already shown, or else replaces drop, which must then be in the displayed
	 * list.
	 */
	private void setCameraForCameraPanel(Camera camera, CameraPanel drop)
	{
		if (m_MatrixDisplay == MATRIX_DISPLAY_1)
		{
			CameraPanel cameraPanel = m_BackupDisplayedCameraPanelList.getCameraPanelForCamera(camera);
			if (cameraPanel != null)
			{
				m_BackupDisplayedCameraPanelList.swapCameraPanel(cameraPanel, drop);
			}
			else
			{
				cameraPanel = m_CameraPanelList.getCameraPanelForCamera(camera);

				int index = m_BackupDisplayedCameraPanelList.indexOf(drop);
				// If drop is not in the backup grid, that grid is left as it is.
				if (index >= 0)
				{
					m_BackupDisplayedCameraPanelList.setElementAt(cameraPanel, index);
				}
			}
			
			// Pour la remise en place du main panel
			setActiveCameraPanel(cameraPanel);
			// The single cell always shows the camera's panel.
			m_DisplayedCameraPanelList.setElementAt(cameraPanel, 0);
		}
		else
		{
			CameraPanel cameraPanel = m_DisplayedCameraPanelList.getCameraPanelForCamera(camera);
			if (cameraPanel != null)
			{
				m_DisplayedCameraPanelList.swapCameraPanel(cameraPanel, drop);
			}
			else
			{
				cameraPanel = m_CameraPanelList.getCameraPanelForCamera(camera);

				int index = m_DisplayedCameraPanelList.indexOf(drop);
				m_DisplayedCameraPanelList.setElementAt(cameraPanel, index);
			}
		}
		
		renderGUI();
	}

	// ====================================================================
	// EVENT
	// ====================================================================

	public void addListener(MultiCameraPanelListener multiCameraPanelListener)
	{
		// A listener added twice is kept only once.
		if (!m_MultiCameraPanelListenerList.contains(multiCameraPanelListener))
		{
			m_MultiCameraPanelListenerList.add(multiCameraPanelListener);
		}
	}

	public void removeListener(MultiCameraPanelListener multiCameraPanelListener)
	{
		m_MultiCameraPanelListenerList.remove(multiCameraPanelListener);
	}
	
	//====================================================================
	//GETTERS / SETTERS
	//====================================================================
	public CameraPanelList getM_DisplayedCameraPanelList()
	{
		// Returns the live list, not a copy; changes made through it appear at the next renderGUI.
		return m_DisplayedCameraPanelList;
	}
}
