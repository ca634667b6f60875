/*
 * Shows a combo box of camera-grid choices and passes the chosen count to Application. The entries
 * are the indexes 0 to 6, and the renderer draws each one as its icon. Each index maps through
 * LOOKUP_TABLE to the matrix value, with 0 for the auto entry. setMatrixDisplay goes the other
 * way, selecting the entry for a given value.
 */
package fr.norroto.library.ui.component.dialog.setting;

import fr.norroto.library.Application;
import fr.norroto.library.KEY;
import fr.norroto.library.ui.component.panel.MultiCameraPanelEvent;
import fr.norroto.library.ui.component.panel.MultiCameraPanelListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class MatrixPanel extends JPanel implements ActionListener, MultiCameraPanelListener{
	
	/**
	 * Parallel arrays: index i names icon /img/<IMAGE_PATH[i]>camera.png and stands for matrix
	 * LOOKUP_TABLE[i], e.g. index 2 gives /img/4camera.png and the value 4.
	 */
	private static final String[] IMAGE_PATH = { "auto", "1", "4", "9", "16", "25", "36" };
	private static final int[] LOOKUP_TABLE = { 0, 1, 4, 9, 16, 25, 36 };
	private static final String ACTION_COMMAND_MATRIX = "matrix";
	/**
	 * Icons by entry index; an entry whose image resource is missing holds null and renders
	 * without an icon.
	 */
	ImageIcon[] m_ImageIconArray;
	private JComboBox m_ComboBox;
	
	public MatrixPanel() {
		setLayout(new BorderLayout());
		
		setBorder(new EmptyBorder(0, 15, 15, 0));
		
		m_ImageIconArray = new ImageIcon[MatrixPanel.IMAGE_PATH.length];
		Integer[] intArray = new Integer[MatrixPanel.IMAGE_PATH.length];
		
		for (int i = 0; i < MatrixPanel.IMAGE_PATH.length; i++) {
			
			// The combo items are the indexes themselves, not the matrix values.
			intArray[i] = new Integer(i);
			
			m_ImageIconArray[i] = MatrixPanel.createImageIcon("/img/"+MatrixPanel.IMAGE_PATH[i]+"camera.png");
		
		}
		
		m_ComboBox = new JComboBox(intArray);
		
		ComboBoxRenderer renderer = new ComboBoxRenderer();
		
		m_ComboBox.setRenderer(renderer);
		m_ComboBox.setActionCommand(MatrixPanel.ACTION_COMMAND_MATRIX);
		m_ComboBox.addActionListener(this);
		
		add(m_ComboBox);
		
	}

	private static ImageIcon createImageIcon(String path) {
		
		URL imgURL = MatrixPanel.class.getResource(path);
		
		if(imgURL != null)
			return new ImageIcon(imgURL);
		else		
			return null;

	}
	
	@SuppressWarnings("rawtypes")
	class ComboBoxRenderer extends JLabel implements ListCellRenderer{

		public ComboBoxRenderer() {
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			setVerticalAlignment(CENTER);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			// The item is an entry index and picks the icon directly from m_ImageIconArray.
			int selectedIndex = ((Integer)value).intValue();
	
	        // Copies the list's selection colours so the label looks selected like a default cell.
	        if (isSelected) {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	        } else {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	        }
			
	        ImageIcon icon = m_ImageIconArray[selectedIndex];
	        	        
	        setBorder(new EmptyBorder(5, 0, 5, 0));
	        setIcon(icon);

	        return this;
		}
		
	}

	/*
	 * Action Listener Implementation.
	 */
	
	public void actionPerformed(ActionEvent e) {
		
		
		// Matches by reference, which holds because the combo's command was set from this same
		// constant.
		if(e.getActionCommand() == ACTION_COMMAND_MATRIX){
			JComboBox cb = (JComboBox)e.getSource();
			int index = cb.getSelectedIndex();
			// Index to matrix value, e.g. index 0 sends 0 for auto and index 4 sends 16.
			int matrix = LOOKUP_TABLE[index];
			Application.getInstance().setMatrixDisplay(matrix);	
		}
	}

	/*
	 * MultiCameraPanelListener Implementation.
	 */
	
	public void multiCameraPanelChanged(MultiCameraPanelEvent e) {

		e.getBundle().getInt(KEY.MATRIX_DISPLAY);
	}
	
	/**
	 * Set the current matrix display
	 * 
	 * @param matrix
	 *            the matrix display
	 */

	public void setMatrixDisplay(int matrix) {
		
		// Searches the table for the value, e.g. 9 selects index 3, while a value not in the table
		// leaves the selection as it is. JComboBox fires its action event on this programmatic
		// selection, so actionPerformed also sends the value to Application.
		for (int i = 0; i < LOOKUP_TABLE.length; i++) {
			if (matrix == LOOKUP_TABLE[i]) {
				m_ComboBox.setSelectedIndex(i);
			}
		}
	}

}
