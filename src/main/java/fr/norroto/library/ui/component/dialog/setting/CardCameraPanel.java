/*
 * Shows a camera's settings as read only: its name in a non-editable field and four disabled check
 * boxes for visualization, consultation, piloting and export. The panel is filled when it receives
 * a CAMERA_SELECTED tree panel event, which carries the Camera under KEY.CAMERA in its bundle;
 * other event types leave the display unchanged. Labels come from Language, and custom check and
 * uncheck images replace the default check box look.
 */
package fr.norroto.library.ui.component.dialog.setting;

import fr.norroto.library.KEY;
import fr.norroto.library.Language;
import fr.norroto.library.device.Camera;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class CardCameraPanel 
	extends JPanel 
	implements TreePanelListener{

	/**
	 * Component
	 */
	private JTextField m_NameTextField;
	/**
	 * Each box mirrors one camera permission and is set only from the selected camera.
	 */
	private JCheckBox m_VisibleCheckBox;
	private JCheckBox m_ConsultableCheckBox;
	private JCheckBox m_PilotableCheckBox;
	private JCheckBox m_ExportableCheckBox;
	/**
	 * The struts are kept as fields, though only the constructor adds them to the box.
	 */
	private Box verticalBox;
	private Component verticalStrut;
	private Component visibleStrut;
	private Component consultableStrut;
	private Component pilotableStrut;
	
	/**
	 * Constructor
	 */
	public CardCameraPanel() {
		Language language = Language.getInstance();
		
		setBorder(new EmptyBorder(15, 15, 15, 15));
		setLayout(new BorderLayout(0, 0));
		
		verticalBox = Box.createVerticalBox();
		add(verticalBox);
		JLabel m_NameCameraLabel = new JLabel(language.getString("CAMERA_NAME"));
		verticalBox.add(m_NameCameraLabel);
		m_NameTextField = new JTextField();
		m_NameTextField.setHorizontalAlignment(SwingConstants.CENTER);
		// Preferred 140, minimum 130 and maximum 140 by 28 keep BoxLayout from stretching the
		// field across the panel width.
		m_NameTextField.setPreferredSize(new Dimension(140, 28));
		m_NameTextField.setMinimumSize(new Dimension(130, 28));
		m_NameTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
		m_NameTextField.setMaximumSize(new Dimension(140, 28));
		verticalBox.add(m_NameTextField);
		m_NameTextField.setBackground(Color.LIGHT_GRAY);
		// Not focusable and not editable, so the name is display only and changes only through
		// treePanelChanged.
		m_NameTextField.setFocusable(false);
		m_NameTextField.setEditable(false);
		
		verticalStrut = Box.createVerticalStrut(20);
		// Created as a 20-pixel strut, then given a preferred and maximum height of 40, so the gap
		// under the name is 40 pixels.
		verticalStrut.setMaximumSize(new Dimension(32767, 40));
		verticalStrut.setPreferredSize(new Dimension(0, 40));
		verticalBox.add(verticalStrut);
		
		m_VisibleCheckBox = new JCheckBox(language.getString("CAMERA_VISUALIZATION"));
		m_VisibleCheckBox.setForeground(Color.BLACK);
		// The disabled icons reuse the enabled images, so the disabled boxes still show checked or
		// unchecked in the custom art instead of the greyed default.
		m_VisibleCheckBox.setIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/uncheck.png")));
		m_VisibleCheckBox.setSelectedIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/check.png")));
		m_VisibleCheckBox.setDisabledIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/uncheck.png")));
		m_VisibleCheckBox.setDisabledSelectedIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/check.png")));
		verticalBox.add(m_VisibleCheckBox);
		// Disabled so the user cannot change the value; only camera selection does.
		m_VisibleCheckBox.setEnabled(false);
		m_VisibleCheckBox.setIconTextGap(10);
		
		visibleStrut = Box.createVerticalStrut(20);
		// The 5-pixel maximum height caps the gap between consecutive check boxes.
		visibleStrut.setMaximumSize(new Dimension(32767, 5));
		verticalBox.add(visibleStrut);
		
		m_ConsultableCheckBox = new JCheckBox(language.getString("CAMERA_CONSULTATION"));
		m_ConsultableCheckBox.setForeground(Color.BLACK);
		m_ConsultableCheckBox.setIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/uncheck.png")));
		m_ConsultableCheckBox.setSelectedIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/check.png")));
		m_ConsultableCheckBox.setDisabledSelectedIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/check.png")));
		m_ConsultableCheckBox.setDisabledIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/uncheck.png")));
		verticalBox.add(m_ConsultableCheckBox);
		m_ConsultableCheckBox.setEnabled(false);
		m_ConsultableCheckBox.setIconTextGap(10);
		
		// Same 5-pixel cap as the strut above.
		consultableStrut = Box.createVerticalStrut(20);
		consultableStrut.setMaximumSize(new Dimension(32767, 5));
		verticalBox.add(consultableStrut);
		
		m_PilotableCheckBox = new JCheckBox(language.getString("CAMERA_PILOTING"));
		m_PilotableCheckBox.setForeground(Color.BLACK);
		m_PilotableCheckBox.setIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/uncheck.png")));
		m_PilotableCheckBox.setSelectedIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/check.png")));
		m_PilotableCheckBox.setDisabledSelectedIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/check.png")));
		m_PilotableCheckBox.setDisabledIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/uncheck.png")));
		verticalBox.add(m_PilotableCheckBox);
		m_PilotableCheckBox.setEnabled(false);
		m_PilotableCheckBox.setIconTextGap(10);
		
		// Same 5-pixel cap, placed before the last check box.
		pilotableStrut = Box.createVerticalStrut(20);
		pilotableStrut.setMaximumSize(new Dimension(32767, 5));
		verticalBox.add(pilotableStrut);
		
		m_ExportableCheckBox = new JCheckBox(language.getString("CAMERA_EXPORT"));
		m_ExportableCheckBox.setForeground(Color.BLACK);
		m_ExportableCheckBox.setIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/uncheck.png")));
		m_ExportableCheckBox.setSelectedIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/check.png")));
		m_ExportableCheckBox.setDisabledSelectedIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/check.png")));
		m_ExportableCheckBox.setDisabledIcon(new ImageIcon(CardCameraPanel.class.getResource("/img/uncheck.png")));
		verticalBox.add(m_ExportableCheckBox);
		m_ExportableCheckBox.setEnabled(false);
		m_ExportableCheckBox.setIconTextGap(10);
	}
	
	/* (non-Javadoc)
	 * @see fr.norroto.library.ui.component.dialog.setting.TreePanelListener#treePanelChanged(fr.norroto.library.ui.component.dialog.setting.TreePanelEvent)
	 */
	@Override
	public void treePanelChanged(TreePanelEvent e) {
		// Only CAMERA_SELECTED is handled; any other event type falls through with no effect.
		switch(e.getEvent()){
		//On sélectionne une caméra
			case TreePanelEvent.CAMERA_SELECTED :
				// The bundle must hold a Camera under KEY.CAMERA; the calls below assume it is
				// present.
				Camera camera = (Camera) e.getBundle().get(KEY.CAMERA);
				m_NameTextField.setText(camera.getM_Name());
				// Each permission flag of the camera sets its check box, replacing whatever the
				// previous camera showed.
				m_VisibleCheckBox.setSelected(camera.isVisible());
				m_ConsultableCheckBox.setSelected(camera.isConsultable());
				m_PilotableCheckBox.setSelected(camera.isPilotable());
				m_ExportableCheckBox.setSelected(camera.isExportable());
				
				break;
		}
		
	}

}
