/*
 * Builds the fixed-size settings window as a two-column grid. The left column holds the tree panel
 * above the matrix panel, and the setting panel spans both rows on the right. The setting panel is
 * built with the tree panel. Outside code sets the shown matrix value through setMatrixDisplay.
 */
package fr.norroto.library.ui.component.dialog.setting;

import fr.norroto.library.utils.OSValidator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;

public class SettingDialog extends JDialog {
	
	/**
	 * Preferred size of the whole dialog, set before pack so that packing yields 560x340.
	 */
	private static final int PANEL_WIDTH = 560;
	private static final int PANEL_HEIGHT = 340;
	
	private TreePanel m_TreePanel;
	private SettingPanel m_SettingPanel;
	private MatrixPanel m_MatrixPanel;

	public SettingDialog(Frame parent_frame) {
		super(parent_frame);
		
		final Dimension dialogSize = new Dimension(SettingDialog.PANEL_WIDTH, SettingDialog.PANEL_HEIGHT);
		
		getContentPane().setLayout(new GridBagLayout());
		
		setPreferredSize(dialogSize);
		setResizable(false);
		
		if(OSValidator.isMac()){
			getRootPane().setBorder(BorderFactory.createLineBorder(Color.WHITE));
		}
				
		Image image =new ImageIcon(SettingDialog.class.getResource("/img/icon_setting.png")).getImage();
		setIconImage(image);		
		
		// Left column is held at 220 pixels wide; the second width entry of 0 leaves the right
		// column's width to its component.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWeights = new double[]{0.0, 0.0};
		gridBagLayout.columnWidths = new int[] {220, 0};
		
		
		
		getContentPane().setLayout(gridBagLayout);
		
		m_TreePanel = new TreePanel();
		m_TreePanel.setBackground(SystemColor.control);
		
		GridBagConstraints gbc_m_EbooBoxPanel = new GridBagConstraints();
		// Extra height goes to the rows in the ratio 9 to 1, tree row against matrix row.
		gbc_m_EbooBoxPanel.weighty = 0.9;
		gbc_m_EbooBoxPanel.fill = GridBagConstraints.BOTH;
		gbc_m_EbooBoxPanel.gridx = 0;
		gbc_m_EbooBoxPanel.gridy = 0;
		
		getContentPane().add(m_TreePanel, gbc_m_EbooBoxPanel);

		m_MatrixPanel = new MatrixPanel();
		m_MatrixPanel.setMinimumSize(new Dimension(38, 48));
		m_MatrixPanel.setBackground(SystemColor.control);
		
		GridBagConstraints gbc_m_MatrixPanel = new GridBagConstraints();
		gbc_m_MatrixPanel.weighty = 0.1;
		gbc_m_MatrixPanel.fill = GridBagConstraints.BOTH;
		gbc_m_MatrixPanel.gridx = 0;
		gbc_m_MatrixPanel.gridy = 1;
		
		getContentPane().add(m_MatrixPanel, gbc_m_MatrixPanel);
		
		m_SettingPanel = new SettingPanel(m_TreePanel);
		m_SettingPanel.setMinimumSize(new Dimension(324, 262));
		m_SettingPanel.setBackground(SystemColor.control);
		
		GridBagConstraints gbc_m_SettingPanel = new GridBagConstraints();
		gbc_m_SettingPanel.weightx = 0.6;
		// Spans both rows so the setting panel fills the whole right side.
		gbc_m_SettingPanel.gridheight = 2;
		gbc_m_SettingPanel.fill = GridBagConstraints.BOTH;
		gbc_m_SettingPanel.gridx = 1;
		gbc_m_SettingPanel.gridy = 0;
		
		getContentPane().add(m_SettingPanel, gbc_m_SettingPanel);			
		
		pack();
	}	
	
	/**
	 * Forwards to the matrix panel, which selects the matching combo entry.
	 */
	public void setMatrixDisplay(int matrix){
		m_MatrixPanel.setMatrixDisplay(matrix);
	}
}
