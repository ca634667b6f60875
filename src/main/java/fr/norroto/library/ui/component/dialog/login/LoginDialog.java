/*
 * Shows a fixed-size, non-resizable dialog that hosts a CardServerPanel bound to the given
 * EbooBox, and hides itself when that panel sends the "valid" action command.
 */
package fr.norroto.library.ui.component.dialog.login;

import fr.norroto.library.device.EbooBox;
import fr.norroto.library.ui.component.dialog.setting.CardServerPanel;
import fr.norroto.library.utils.OSValidator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;

public class LoginDialog 
	extends JDialog
	implements ActionListener {

	private static final int PANEL_WIDTH 	= 324;
	private static final int PANEL_HEIGHT 	= 340;
	
	private CardServerPanel	m_CardServerPanel;

	/**
	 * @param frame
	 * @param modal
	 * @param ebooBox
	 */
	public LoginDialog(Frame frame, boolean modal, EbooBox ebooBox) {
		super(frame, modal);
		setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
		setResizable(false);
		
		// On macOS a white line border is drawn around the dialog's root pane.
		if (OSValidator.isMac()) {
			getRootPane().setBorder(BorderFactory.createLineBorder(Color.WHITE));
		}
		
		//préparation de la fenêtre
		setIconImage(new ImageIcon(LoginDialog.class.getResource("/img/icon_login.png")).getImage());
		
		m_CardServerPanel = new CardServerPanel();
		m_CardServerPanel.setBackground(Color.BLACK);
		
		//ajout des panel
		m_CardServerPanel.setServer(ebooBox);
		m_CardServerPanel.setMode(2);
		m_CardServerPanel.setActionListener(this);
		// This dialog registers itself as the panel's action listener, so the panel's commands
		// come back to actionPerformed.
		getContentPane().add(m_CardServerPanel);
		
		//dimensionnement de la fenêtre
		this.pack();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only "valid" hides the dialog, and it is hidden, not disposed; other commands are
		// ignored.
		if (e.getActionCommand().equals("valid")) {
			this.setVisible(false);
		}		
	}

}
