/*
 * Builds a fixed-width, see-through side panel that holds one photo button over a translucent
 * rounded background with a white border. The constructor stores the control and then calls
 * makeGUI. makeGUI creates the photo button and a movie button. Both buttons report to
 * actionPerformed, but only the photo button is placed in the layout.
 */
package fr.norroto.library.ui.component.panel;

import fr.norroto.library.control.Control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class CapturePanel extends JPanel implements ActionListener {
	/**
	 * getWidth returns this value in place of the laid-out width, so paintBackground always works
	 * with 80 pixels.
	 */
	private static final int PANEL_WIDTH = 80;
	
	private static final int CONTROL_HEIGHT = 55;
	private static final String ACTION_COMMAND_PHOTO = "photo";
	private static final String ACTION_COMMAND_MOVIE = "movie";
	
	private Control m_Control;
	
	// controls
	private JButton m_Photo;
	private JButton m_Movie;
	
	public CapturePanel(Control control) {
		m_Control = control;
		makeGUI();
	}
	
	private void makeGUI() {
		// A 1x1 grid stretches the photo button over the whole area inside the 20-pixel insets.
		// setOpaque(false) lets the translucent fill from paintBackground show through.
		this.setLayout(new GridLayout(1, 1));
		this.setOpaque(false);
		
		// build the photo button
		m_Photo = new JButton(new ImageIcon(ControlPanel.class.getResource("/img/zoom.png")));
		m_Photo.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/zoom_rollover.png")));
		m_Photo.setBorderPainted(false);
		m_Photo.setContentAreaFilled(false);
		m_Photo.setFocusPainted(false);
		m_Photo.setActionCommand(ACTION_COMMAND_PHOTO);
		m_Photo.addActionListener(this);
		this.add(m_Photo);
		
		// build the movie button (not added to the panel)
		m_Movie = new JButton();
		m_Movie.setBorderPainted(false);
		m_Movie.setContentAreaFilled(false);
		m_Movie.setFocusPainted(false);
		m_Movie.setActionCommand(ACTION_COMMAND_MOVIE);
		m_Movie.addActionListener(this);
		this.validate();
		
	}
	
	public Insets getInsets() {
		return new Insets(20, 20, 20, 20);
	}
	
	public int getWidth() {
		return PANEL_WIDTH;
	}

	/**
	 * Commands are compared with ==, so a branch matches only an event that carries the same
	 * String instance that was passed to setActionCommand.
	 */
	public void actionPerformed(ActionEvent event) {
		// no action is performed for either button
		if (event.getActionCommand() == ACTION_COMMAND_PHOTO) {
			
		} else if (event.getActionCommand() == ACTION_COMMAND_MOVIE) {
			
		}
		
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintBackground((Graphics2D) g);
	}
	
	private void paintBackground(Graphics2D g) {
		// set anti analiasing
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// create the background
		g.setColor(new Color(0, 0, 0, 102));
		// The shape is inset 10 pixels on each side. With the fixed width of 80 and a height of
		// 100, it spans x 10 to 70 and y 10 to 90. Alpha 102 of 255 gives black that is about 40
		// percent opaque.
		g.fillRoundRect(10, 10, this.getWidth() - 20, this.getHeight() - 20, 10, 10);
		
		// draw the border
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(2.0f));
		g.drawRoundRect(10, 10, this.getWidth() - 20, this.getHeight() - 20, 10, 10);
		
		// turn anti aliasing off again
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
							RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	
	/**
	 * The buttons are updated before the panel, so the unplaced movie button follows the same
	 * enabled state.
	 */
	public void setEnabled(boolean enabled) {
		m_Photo.setEnabled(enabled);
		m_Movie.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
}
