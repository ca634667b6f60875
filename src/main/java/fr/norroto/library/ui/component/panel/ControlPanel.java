/*
 * Builds the playback control bar: a row of icon buttons around a date and mode indicator, plus a
 * calendar dialog and a graphic dialog that stay hidden until their buttons are pressed. Button
 * presses, dialog actions and timer ticks all arrive in actionPerformed. It turns each press into
 * a handleSetting call on the shared Control and sets the play button to show play or pause. The
 * panel also listens to the Control: controlPerformed refreshes the date label, the mode icon and
 * the speed text, passes dates and event lists to the graphic dialog, and enables or disables the
 * bar. A Swing timer blinks the mode icon while recording.
 */
package fr.norroto.library.ui.component.panel;

import fr.norroto.library.control.Control;
import fr.norroto.library.control.ControlEvent;
import fr.norroto.library.control.ControlListener;
import fr.norroto.library.ui.component.dialog.calendar.CalendarDialog;
import fr.norroto.library.ui.component.dialog.event.GraphicDialog;
import fr.norroto.library.utils.DateUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class ControlPanel extends JPanel implements ActionListener,
													ControlListener{
	/**
	 * getHeight returns this value instead of the laid-out height, so the painted background is
	 * always 60 pixels tall (80 minus 10 on each side).
	 */
	private static final int PANEL_HEIGHT = 80;
	
	private static final String ACTION_COMMAND_SETTINGS = "settings";
	private static final String ACTION_COMMAND_PLAY = "play";
	private static final String ACTION_COMMAND_PAUSE = "pause";
	private static final String ACTION_COMMAND_BACKWARD = "backward";
	private static final String ACTION_COMMAND_FORWARD = "forward";
	private static final String ACTION_COMMAND_PREVIOUS_IMAGE = "previous_image";
	private static final String ACTION_COMMAND_NEXT_IMAGE = "next_image";
	private static final String ACTION_COMMAND_PREVIOUS_EVENT = "previous_event";
	private static final String ACTION_COMMAND_NEXT_EVENT = "next_event";
	private static final String ACTION_COMMAND_DATE = "date";
	private static final String ACTION_COMMAND_REAL_TIME = "real_time";
	private static final String ACTION_COMMAND_TIMER_INDICATOR = "timer_indicator";
	
	
	/**
	 * Swing Timer delay in milliseconds. Each tick flips the mode icon's visibility, so one full
	 * on-off blink takes 1200 ms.
	 */
	private static final int TIMER_INDICATOR_DELAY = 600;
	
	
	private Control m_Control;
	
	private CalendarDialog m_CalendarDialog;
	private GraphicDialog m_GraphicDialog;
	
	// controls
	private JLabel m_Date;
	private JLabel m_IndicatorIcon;
	private Timer m_IndicatorTimer;
	private JLabel m_Speed;
	/**
	 * A single button whose action command and icons are swapped by configurePlayButton, so one
	 * press sends PLAY and the next sends PAUSE.
	 */
	private JButton m_Play;
	
	public ControlPanel(Frame frame, Control control) {
		
		super();
		
		// keep the control and listen to it
		m_Control = control;
		// Registering here means that later ControlEvents from this control reach
		// controlPerformed.
		m_Control.addControlListener(this);
		
		
		// build the main controls
		this.setLayout(new GridBagLayout());
		// One constraints object is reused for every add. Because gridx stays RELATIVE, each
		// component lands to the right of the previous one in a single row, and components differ
		// only in the fields changed before their add.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		this.setOpaque(false);
		
		// the settings button
		JButton settings = new JButton(new ImageIcon(ControlPanel.class.getResource("/img/graphic_event.png")));
		settings.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/graphic_event_rollover.png")));
		settings.setBorderPainted(false);
		settings.setContentAreaFilled(false);
		settings.setFocusPainted(false);
		settings.setActionCommand(ACTION_COMMAND_SETTINGS);
		settings.addActionListener(this);
		this.add(settings, c);
		
		// build the indications part
		JPanel indicator = new JPanel();		
		indicator.setLayout(new GridLayout(2, 1, 0, 0));
		indicator.setOpaque(false);
		
		// the date
		m_Date = new JLabel();
		m_Date.setForeground(Color.WHITE);
		// Shows the current GMT time until the control reports its own date through DATE_CHANGED.
		setDate(DateUtils.getTimeInMillisGMT());
		indicator.add(m_Date);
		
		JPanel modeIndicator = new JPanel();
		BoxLayout boxLayout = new BoxLayout(modeIndicator, BoxLayout.X_AXIS);
		modeIndicator.setLayout(boxLayout);
		modeIndicator.setOpaque(false);
		
		m_IndicatorIcon = new JLabel();
		m_IndicatorIcon.setAlignmentX(Component.LEFT_ALIGNMENT);
		m_IndicatorIcon.setAlignmentY(Component.CENTER_ALIGNMENT);
		modeIndicator.add(m_IndicatorIcon);
		modeIndicator.add(Box.createHorizontalStrut(5));
		
		// the playback speed
		m_Speed = new JLabel();
		m_Speed.setForeground(Color.WHITE);
		modeIndicator.add(m_Speed);
		
		// add the mode indicator to the indicator
		indicator.add(modeIndicator);
		
		// add the info panel to the main part
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.gridwidth = 2;
		this.add(indicator, c);
		
		// the previous event button
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridwidth = 1;
		JButton previousEvent = new JButton(new ImageIcon(ControlPanel.class.getResource("/img/previous_event.png")));
		previousEvent.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/previous_event_rollover.png")));
		previousEvent.setBorderPainted(false);
		previousEvent.setContentAreaFilled(false);
		previousEvent.setFocusPainted(false);
		previousEvent.setActionCommand(ACTION_COMMAND_PREVIOUS_EVENT);
		previousEvent.addActionListener(this);
		this.add(previousEvent, c);
		
		// the backward button
		JButton backward = new JButton(new ImageIcon(ControlPanel.class.getResource("/img/backward.png")));
		backward.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/backward_rollover.png")));
		backward.setBorderPainted(false);
		backward.setContentAreaFilled(false);
		backward.setFocusPainted(false);
		backward.setActionCommand(ACTION_COMMAND_BACKWARD);
		backward.addActionListener(this);
		this.add(backward, c);
		
		// the previous image button
		JButton previousImage = new JButton(new ImageIcon(ControlPanel.class.getResource("/img/previous_image.png")));
		previousImage.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/previous_image_rollover.png")));
		previousImage.setBorderPainted(false);
		previousImage.setContentAreaFilled(false);
		previousImage.setFocusPainted(false);
		previousImage.setActionCommand(ACTION_COMMAND_PREVIOUS_IMAGE);
		previousImage.addActionListener(this);
		this.add(previousImage, c);
		
		// the play button
		m_Play = new JButton();
		m_Play.setBorderPainted(false);
		m_Play.setContentAreaFilled(false);
		m_Play.setFocusPainted(false);
		m_Play.addActionListener(this);
		// This call sets the action command as well as the icons, so no separate setActionCommand
		// is needed.
		configurePlayButton(ACTION_COMMAND_PLAY);
		
		this.add(m_Play, c);
		
		// the next image button
		JButton nextImage = new JButton(new ImageIcon(ControlPanel.class.getResource("/img/next_image.png")));
		nextImage.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/next_image_rollover.png")));
		nextImage.setBorderPainted(false);
		nextImage.setContentAreaFilled(false);
		nextImage.setFocusPainted(false);
		nextImage.setActionCommand(ACTION_COMMAND_NEXT_IMAGE);
		nextImage.addActionListener(this);
		this.add(nextImage, c);
		
		// the forward button
		JButton forward = new JButton(new ImageIcon(ControlPanel.class.getResource("/img/forward.png")));
		forward.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/forward_rollover.png")));
		forward.setBorderPainted(false);
		forward.setContentAreaFilled(false);
		forward.setFocusPainted(false);
		forward.setActionCommand(ACTION_COMMAND_FORWARD);
		forward.addActionListener(this);
		this.add(forward, c);
		
		// the next event button
		JButton nextEvent = new JButton(new ImageIcon(ControlPanel.class.getResource("/img/next_event.png")));
		nextEvent.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/next_event_rollover.png")));
		nextEvent.setBorderPainted(false);
		nextEvent.setContentAreaFilled(false);
		nextEvent.setFocusPainted(false);
		nextEvent.setActionCommand(ACTION_COMMAND_NEXT_EVENT);
		nextEvent.addActionListener(this);
		this.add(nextEvent, c);
		
		// the date button
		JButton date = new JButton(new ImageIcon(ControlPanel.class.getResource("/img/date.png")));
		date.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/date_rollover.png")));
		date.setBorderPainted(false);
		date.setContentAreaFilled(false);
		date.setFocusPainted(false);
		date.setActionCommand(ACTION_COMMAND_DATE);
		date.addActionListener(this);
		this.add(date, c);
		
		// build the calendar dialog
		m_CalendarDialog = new CalendarDialog(frame);
		// The dialog reports a chosen date with CalendarDialog.ACTION_COMMAND_CALENDAR_DATE, which
		// is handled in actionPerformed.
		m_CalendarDialog.addActionListener(this);
		m_CalendarDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		m_CalendarDialog.setAlwaysOnTop(true);
		m_CalendarDialog.setLocationRelativeTo(null);
		m_CalendarDialog.setVisible(false);
		
		
		// the real time  button
		JButton realtime = new JButton(new ImageIcon(ControlPanel.class.getResource("/img/realtime.png")));
		realtime.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/realtime_rollover.png")));
		realtime.setBorderPainted(false);
		realtime.setContentAreaFilled(false);
		realtime.setFocusPainted(false);
		realtime.setActionCommand(ACTION_COMMAND_REAL_TIME);
		realtime.addActionListener(this);
		this.add(realtime, c);
		
		
		// build the graphic dialog
		m_GraphicDialog = new GraphicDialog(frame, m_Control.getDate());
		m_GraphicDialog.addActionListener(this);
		m_GraphicDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		m_GraphicDialog.setAlwaysOnTop(true);
		m_GraphicDialog.setLocationRelativeTo(null);
		m_GraphicDialog.setVisible(false);
		
		// set the loading bounds from the graphic dialog
		m_Control.handleSetting(Control.SETTING_BOUNDS_DATE_EVENT, 
								m_GraphicDialog.getDateMin(), 
								m_GraphicDialog.getDateMax());
		
		// build the timer
		m_IndicatorTimer = new Timer(TIMER_INDICATOR_DELAY, this);
		// Timer ticks reuse actionPerformed, so this command is what separates them from button
		// presses.
		m_IndicatorTimer.setActionCommand(ACTION_COMMAND_TIMER_INDICATOR);
		
		// by default select realtime
		this.actionPerformed(new ActionEvent(realtime, 
											 ActionEvent.ACTION_PERFORMED, 
											 ACTION_COMMAND_REAL_TIME));
		
	}
	
	public Insets getInsets() {
		return new Insets(20, 20, 20, 20);
	}
	
	public int getHeight() {
		return PANEL_HEIGHT;
	}

	/**
	 * Commands are compared by identity with ==, so each branch matches only events carrying the
	 * same String constant that was set as the command. Actions that start continuous motion
	 * (play, backward, forward, event jumps, real time) leave the play button showing pause.
	 * Pause, image steps and date jumps leave it showing play.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand() == ACTION_COMMAND_SETTINGS) {
			
			// open the graphic dialog
			m_GraphicDialog.setVisible(true);
			m_GraphicDialog.requestFocus();
			
		} else if (event.getActionCommand() == ACTION_COMMAND_PLAY) {
			
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.PLAY);
			configurePlayButton(ACTION_COMMAND_PAUSE);
			
		} else if (event.getActionCommand() == ACTION_COMMAND_PAUSE) {
			
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.PAUSE);
			configurePlayButton(ACTION_COMMAND_PLAY);
			
		} else if (event.getActionCommand() == ACTION_COMMAND_BACKWARD) {
			
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.BACKWARD);
			configurePlayButton(ACTION_COMMAND_PAUSE);
			
		} else if (event.getActionCommand() == ACTION_COMMAND_FORWARD) {
			
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.FORWARD);
			configurePlayButton(ACTION_COMMAND_PAUSE);
			
		} else if (event.getActionCommand() == ACTION_COMMAND_PREVIOUS_IMAGE) {
			
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.PREVIOUS_IMAGE);
			configurePlayButton(ACTION_COMMAND_PLAY);
			
		} else if (event.getActionCommand() == ACTION_COMMAND_NEXT_IMAGE) {
				
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.NEXT_IMAGE);
			configurePlayButton(ACTION_COMMAND_PLAY);
				
		} else if (event.getActionCommand() == ACTION_COMMAND_PREVIOUS_EVENT) {
			
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.PREVIOUS_EVENT);
			configurePlayButton(ACTION_COMMAND_PAUSE);
			
		} else if (event.getActionCommand() == ACTION_COMMAND_NEXT_EVENT) {
				
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.NEXT_EVENT);
			configurePlayButton(ACTION_COMMAND_PAUSE);
				
		} else if (event.getActionCommand() == ACTION_COMMAND_DATE) {
			
			m_CalendarDialog.setDate(m_Control.getDate());
			m_CalendarDialog.setVisible(true);
			m_CalendarDialog.requestFocus();
			
		} else if (event.getActionCommand() == ACTION_COMMAND_REAL_TIME) {
			
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.REAL_TIME);
			configurePlayButton(ACTION_COMMAND_PAUSE);
			
		} else if (event.getActionCommand() == CalendarDialog.ACTION_COMMAND_CALENDAR_DATE) {
			
			// The requested date is stored before CALENDAR_DATE is sent, so the control can read
			// it while handling that setting.
			m_Control.setRequestedDate(m_CalendarDialog.getDate());
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.CALENDAR_DATE);
			configurePlayButton(ACTION_COMMAND_PLAY);
			
		} else if (event.getActionCommand() == GraphicDialog.ACTION_COMMAND_GRAPHIC_DATE) {
			
			m_Control.setRequestedDate(m_GraphicDialog.getDate());
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.GRAPHIC_DATE);
			configurePlayButton(ACTION_COMMAND_PLAY);
			
		} else if (event.getActionCommand() == GraphicDialog.ACTION_COMMAND_GRAPHIC_BOUNDS_CHANGED) {
				
			// Only passes on the new range; the play button is left unchanged.
			m_Control.handleSetting(Control.SETTING_BOUNDS_DATE_EVENT, 
									m_GraphicDialog.getDateMin(), 
									m_GraphicDialog.getDateMax());
			
		} else if (event.getActionCommand() == ACTION_COMMAND_TIMER_INDICATOR) {
			
			// Runs on each timer tick; toggling visibility is what makes the icon blink.
			m_IndicatorIcon.setVisible(!m_IndicatorIcon.isVisible());
			
		}
		
	}
	
	/**
	 * Zero clears the label by setting null text. Any other value gets a prefix: 4 becomes "X 4"
	 * and -2 becomes "X -2".
	 */
	private void setSpeedIndicator(int speed) {
		String text = null;
		if (speed != 0) {
			text = new StringBuilder("X ").append(String.valueOf(speed)).toString();
		}
		m_Speed.setText(text);
	}
	
	/**
	 * Any command other than ACTION_COMMAND_PLAY, compared by identity, gives the pause state. The
	 * icons are loaded again from the classpath on each call.
	 */
	private void configurePlayButton(String actionCommand) {
		if (actionCommand == ACTION_COMMAND_PLAY) {
			m_Play.setIcon(new ImageIcon(ControlPanel.class.getResource("/img/play.png")));
			m_Play.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/play_rollover.png")));
			m_Play.setActionCommand(ACTION_COMMAND_PLAY);
		} else {
			m_Play.setIcon(new ImageIcon(ControlPanel.class.getResource("/img/pause.png")));
			m_Play.setRolloverIcon(new ImageIcon(ControlPanel.class.getResource("/img/pause_rollover.png")));
			m_Play.setActionCommand(ACTION_COMMAND_PAUSE);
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
		// With the fixed height of 80 and a width of 900, for example, the shape spans x 10 to 890
		// and y 10 to 70. Alpha 102 of 255 is about 40 percent opaque black.
		g.fillRoundRect(10, 10, this.getWidth() - 20, this.getHeight() - 20, 10, 10);
		
		// draw the border
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(2.0f));
		g.drawRoundRect(10, 10, this.getWidth() - 20, this.getHeight() - 20, 10, 10);
		
		// turn anti aliasing off again
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
							RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	
	public void setDate(long date) {
		// Changes only the label text; controlPerformed updates the graphic dialog separately.
		m_Date.setText(DateUtils.timestampToHumanDate(date));
	}

	public void controlPerformed(ControlEvent event) {

		
		Control ctrl = event.getSource();
		
		switch (event.getEvent()) {
		
			case ControlEvent.CONTROL_CHANGED:
				
				// chose the state of the indicator
				int speed;
				// Stopping the blink first leaves the icon visible and the timer idle for each
				// state; only RECORD_BEGIN starts it again below.
				blinkIndicator(false);
				switch (ctrl.getControl()) {
					case Control.REAL_TIME:
						// Real time shows neither a mode icon nor speed text.
						m_IndicatorIcon.setIcon(null);
						speed = 0;
						break;
					case Control.PLAY:
						m_IndicatorIcon.setIcon(new ImageIcon(ControlPanel.class.getResource("/img/indicator_play.png")));
						// Only play, forward and backward show the control's speed. Every other
						// state passes 0, which clears the speed label.
						speed = m_Control.getM_Speed();
						break;
					case Control.FORWARD:
						m_IndicatorIcon.setIcon(new ImageIcon(ControlPanel.class.getResource("/img/indicator_forward.png")));
						speed = m_Control.getM_Speed();
						break;
					case Control.BACKWARD:
						m_IndicatorIcon.setIcon(new ImageIcon(ControlPanel.class.getResource("/img/indicator_backward.png")));
						speed = m_Control.getM_Speed();
						break;
					case Control.RECORD_BEGIN:
						// Recording resets the play button to its play state, as the default
						// branch does.
						configurePlayButton(ACTION_COMMAND_PLAY);
						m_IndicatorIcon.setIcon(new ImageIcon(ControlPanel.class.getResource("/img/indicator_record.png")));
						speed = 0;
						// start blinking the indicator;
						blinkIndicator(true);
						break;
					case Control.NEXT_EVENT:
						m_IndicatorIcon.setIcon(new ImageIcon(ControlPanel.class.getResource("/img/indicator_next_event.png")));
						speed = 0;
						break;
					case Control.PREVIOUS_EVENT:
						m_IndicatorIcon.setIcon(new ImageIcon(ControlPanel.class.getResource("/img/indicator_previous_event.png")));
						speed = 0;
						break;
					default:
						// Any control value not listed above, such as PAUSE, shows the pause icon
						// and resets the play button.
						configurePlayButton(ACTION_COMMAND_PLAY);
						m_IndicatorIcon.setIcon(new ImageIcon(ControlPanel.class.getResource("/img/indicator_pause.png")));
						speed = 0;
						break;
				}
				// set the speed indicator
				setSpeedIndicator(speed);
				break;
				
			// The date goes to both the label and the graphic dialog, so the two show the same
			// time.
			case ControlEvent.DATE_CHANGED:
				// update the date label
				setDate(ctrl.getDate());
				// tell the graphic dialog
				m_GraphicDialog.setDate(ctrl.getDate());
				break;
				
			// The dialog receives the whole list together with the control's low and high event
			// dates.
			case ControlEvent.EVENT_LIST_CHANGED:
				// tell the graph dialog
				m_GraphicDialog.addEventList(m_Control.getEventList(), 
						  m_Control.getM_LowEventDate(), 
						  m_Control.getM_HighEventDate());
				break;
				
			case ControlEvent.EVENT_LIST_CLEARED:
				// tell the graph dialog
				m_GraphicDialog.clear();
				
				break;
				
			case ControlEvent.USER_INTERFACE_ENABLED:
				// getComponents returns only direct children, so the labels inside the indicator
				// panel are not changed here. The two dialogs are windows, not children, so they
				// are enabled separately.
				for (Component component : this.getComponents()) {
					component.setEnabled(true);
				}
				m_CalendarDialog.setEnabled(true);
				m_GraphicDialog.setEnabled(true);
				this.setEnabled(true);
				break;
				
			case ControlEvent.USER_INTERFACE_DISABLED:
				// Mirrors the enabled case with false.
				for (Component component : this.getComponents()) {
					component.setEnabled(false);
				}
				m_CalendarDialog.setEnabled(false);
				m_GraphicDialog.setEnabled(false);
				this.setEnabled(false);
				break;
		}
		
	}
	
	/**
	 * restart clears any pending tick, so the first toggle comes a full 600 ms after the call.
	 * Stopping also makes the icon visible, so an odd number of ticks never leaves it hidden.
	 */
	private void blinkIndicator(boolean blinking) {
		if (blinking) {
			m_IndicatorTimer.restart();
		} else {
			m_IndicatorTimer.stop();
			m_IndicatorIcon.setVisible(true);
		}
	}
	
	
}
