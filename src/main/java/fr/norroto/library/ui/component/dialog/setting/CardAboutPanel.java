package fr.norroto.library.ui.component.dialog.setting;

import fr.norroto.library.Application;
import fr.norroto.library.EbooApplet;
import fr.norroto.library.Language;
import fr.norroto.library.Setting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CardAboutPanel 
	extends JPanel 
	implements ActionListener {

	/**
	 * Constant
	 */
	private static final String ACTION_COMMAND_WEB = "web";
	
	/**
	 * Adresse du site web
	 */
	private String m_Web;
	
	/**
	 * Constructor
	 */
	public CardAboutPanel() {
		// The 15-pixel left inset lets the control-coloured panel show as a margin beside the
		// black content.
		setBorder(new EmptyBorder(0, 15, 0, 0));
		setBackground(SystemColor.control);
		setLayout(new BorderLayout(0, 0));
		
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(20, 15, 5, 15));
		mainPanel.setBackground(Color.BLACK);
		add(mainPanel);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		Box vBox = Box.createVerticalBox();
		mainPanel.add(vBox);
		//logo
		JLabel lblLogo = new JLabel("");
		java.net.URL imgURL = CardAboutPanel.class.getResource("/img/logo_about.png");
		// When the logo resource is missing, the label stays empty and the rest of the layout is
		// unchanged.
		if (imgURL != null) lblLogo.setIcon(new ImageIcon(imgURL));
		lblLogo.setAlignmentX(Component.CENTER_ALIGNMENT);
		vBox.add(lblLogo);

		//space
		Component vStrut = Box.createVerticalStrut(20);
		vBox.add(vStrut);
		
		//version
		Language language = Language.getInstance();
		String applicationName = Setting.getInstance().getString("APPLICATION_NAME");
		String version 		= Application.getInstance().getVersion().toString();
		JLabel lblVersion 	= new JLabel(applicationName + " " + "V" + version);
		lblVersion.setForeground(Color.WHITE);
		lblVersion.setFont(new Font("Dialog", Font.PLAIN, 20));
		lblVersion.setAlignmentX(Component.CENTER_ALIGNMENT);
		vBox.add(lblVersion);
		
		//space
		Component vStrut_1 = Box.createVerticalStrut(20);
		vBox.add(vStrut_1);
		
		//copyright
		JLabel lblLabelcopy = new JLabel("Copyright © 2016 Example Software");
		lblLabelcopy.setForeground(Color.WHITE);
		lblLabelcopy.setAlignmentX(Component.CENTER_ALIGNMENT);
		vBox.add(lblLabelcopy);
		//all rights
		JLabel lblRights = new JLabel(language.getString("RIGHTS"));
		lblRights.setForeground(Color.WHITE);
		lblRights.setAlignmentX(Component.CENTER_ALIGNMENT);
		vBox.add(lblRights);
		
		//space
		Component vStrut_2 = Box.createVerticalStrut(20);
		vBox.add(vStrut_2);
		
		m_Web = Setting.getInstance().getString("WEB_URL");
		JButton lblWeb 		= new JButton(m_Web);
		lblWeb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// With no fill, no border and no focus ring, the button looks like a link.
		lblWeb.setOpaque(false);
		lblWeb.setForeground(SystemColor.textHighlight);
		lblWeb.setFont(new Font("Dialog", Font.PLAIN, 14));
		lblWeb.setFocusPainted(false);
		lblWeb.setContentAreaFilled(false);
		lblWeb.setBorderPainted(false);
		lblWeb.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblWeb.setActionCommand(ACTION_COMMAND_WEB);
		lblWeb.addActionListener(this);
		vBox.add(lblWeb);

		
		// The glue pushes the Java version row to the bottom of the panel.
		Component verticalGlue = Box.createVerticalGlue();
		mainPanel.add(verticalGlue);
		
		Box infoBox = Box.createHorizontalBox();
		mainPanel.add(infoBox);
		
		// This glue pushes the Java version label to the right edge.
		Component horizontalGlue = Box.createHorizontalGlue();
		infoBox.add(horizontalGlue);
		
		JLabel lblVersionJava = new JLabel("Java version " + System.getProperty("java.version"));
		lblVersionJava.setForeground(Color.WHITE);
		lblVersionJava.setAlignmentX(0.5f);
		infoBox.add(lblVersionJava);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if (actionCommand.equals(ACTION_COMMAND_WEB)){
        	String url = "http://"+m_Web+"/";
        	// In an applet the page opens in a new browser window through the applet context;
        	// otherwise the system's default browser is used.
        	if (Application.getInstance().isApplet()){
        		try {
        			((EbooApplet)Application.getInstance().getParent()).getAppletContext().showDocument(new URL(url), "_blank");
        		} catch (MalformedURLException e1) {
        		}
        	} else {
        		// A malformed address or a browser failure is caught and ignored, so the click
        		// then does nothing.
        		Desktop desktop = java.awt.Desktop.getDesktop();
        		try {
        			URI oURL = new URI(url);
        			desktop.browse(oURL);
        		} catch (URISyntaxException | IOException e1) {
        		}
        	}
        }
	}

}
