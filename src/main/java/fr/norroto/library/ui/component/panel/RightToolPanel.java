/*
 * Builds a transparent vertical side bar with two rounded translucent boxes: a tool box whose
 * buttons pick the active tool, and a capture box with photo and record buttons. Button clicks
 * arrive in actionPerformed. Tool buttons go through setTool, which updates every tool icon and
 * passes the choice to the shared Control; the other buttons send a setting request to that
 * Control. The panel also listens to the Control: a file name event opens a save chooser and a
 * modal transfer dialog whose progress and closing follow later events, and a record-ended event
 * replays the stop click. The record button swaps its own action command, so the same button
 * starts and stops a recording.
 */
package fr.norroto.library.ui.component.panel;

import fr.norroto.library.Application;
import fr.norroto.library.Setting;
import fr.norroto.library.control.Control;
import fr.norroto.library.control.ControlEvent;
import fr.norroto.library.control.ControlListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class RightToolPanel extends JPanel implements ActionListener, ControlListener {
	/**
	 * Every box reports this fixed width and gives each button row CONTROL_HEIGHT pixels, so a box
	 * holding five buttons reports 5 * 55 = 275 pixels of height.
	 */
	private static final int PANEL_WIDTH = 80;
	private static final int CONTROL_HEIGHT = 55;
	
	/**
	 * Tool codes passed to setTool and on to Control.setTool. NONE matches no case there, so every
	 * tool shows its unchecked icon. DEFAULT is selected at construction and whenever the panel is
	 * enabled again.
	 */
	public static final int NONE = -1;
	public static final int ZOOM = 0;
	public static final int SLIDE = 1;
	public static final int MATRIX = 2;
	public static final int ADD_MATRIX = 3;
	public static final int DEL_MATRIX = 4;
	public static final int DEFAULT = MATRIX;
	
	/**
	 * Commands set on the tool buttons and matched in actionPerformed to tell which button fired.
	 */
	private static final String ACTION_COMMAND_ZOOM = "zoom";
	private static final String ACTION_COMMAND_SLIDE = "slide";
	private static final String ACTION_COMMAND_MATRIX = "matrix";
	private static final String ACTION_COMMAND_ADD_MATRIX = "add_matrix";
	private static final String ACTION_COMMAND_DEL_MATRIX = "del_matrix";
	
	/**
	 * Commands of the capture box. The record button carries RECORD_BEGIN while idle and
	 * RECORD_END while recording.
	 */
	private static final String ACTION_COMMAND_PHOTO = "photo";
	private static final String ACTION_COMMAND_RECORD_BEGIN = "record_begin";
	private static final String ACTION_COMMAND_RECORD_END = "record_end";
	
	/**
	 * Shared Control that receives tool choices and setting requests and sends back the events
	 * handled in controlPerformed.
	 */
	private Control m_Control;
	
	private JPanel m_ToolPanel;
	private JPanel m_CapturePanel;
	
	private JButton m_Zoom;
	private JButton m_Slide;
	private JButton m_Matrix;
	private JButton m_AddMatrix;
	private JButton m_DelMatrix;
	private JButton m_Photo;
	private JButton m_Record;
	private TransferDialog m_TransferDialog;

	/**
	 * makeGUI must run before setTool, because setTool sets icons on buttons that makeGUI creates.
	 */
	public RightToolPanel(Frame parent, Control control) {
		this.m_Control = control;
		this.m_Control.addControlListener(this);
		
		makeGUI(parent);
		
		setTool(DEFAULT);
	}

	/**
	 * Puts the tool box in grid row 0, anchored north with weighty 1 so it takes the spare height,
	 * and the capture box in row 1 below it. Each box uses a one-column GridLayout, so its buttons
	 * stack one per row.
	 */
	private void makeGUI(Frame parent) {
		setLayout(new GridBagLayout());
		setOpaque(false);
		
		// The size of this box comes from overrides, not from the layout: the width is fixed and
		// the height grows with the buttons actually added. With OPTION_NO_ZOOM and
		// OPTION_NO_SLIDE both set, three buttons remain and the height is 165.
		m_ToolPanel = new JPanel() {
			@Override
			public int getWidth() {
				return PANEL_WIDTH;
			}
			
			@Override
			public Insets getInsets() {
				// Insets of 20 keep the buttons inside the rounded frame, which is drawn 10 pixels
				// in from each edge.
				return new Insets(20, 20, 20, 20);
			}
			
			@Override
			public int getHeight() {
				return CONTROL_HEIGHT * this.getComponentCount();
			}
			
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				
				Graphics2D g2d = (Graphics2D) g;
				
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				
					// Fills and then outlines a rounded rectangle inset by 10 on every side, with
					// corners of 10. Alpha 102 of 255 makes the fill about 40% opaque black over
					// whatever lies behind it.
					g2d.setColor(new Color(0, 0, 0, 102));
					g2d.fillRoundRect(10, 10, this.getWidth() - 20, this.getHeight() - 20, 10, 10);
					
					g2d.setColor(Color.WHITE);
					g2d.setStroke(new BasicStroke(2));
					g2d.drawRoundRect(10, 10, this.getWidth() - 20, this.getHeight() - 20, 10, 10);
				
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			}
			
			@Override
			public Dimension getPreferredSize() {
				// The preferred size is built from the overridden getters, so GridBagLayout gives
				// the box exactly its button-count height.
				return new Dimension(this.getWidth(), this.getHeight());
			}
		};
		m_ToolPanel.setOpaque(false);
		GridBagConstraints gbc_toolPanel = new GridBagConstraints();
		gbc_toolPanel.anchor = GridBagConstraints.NORTH;
		gbc_toolPanel.weighty = 1;
		gbc_toolPanel.gridx = 0;
		gbc_toolPanel.gridy = 0;
		add(m_ToolPanel, gbc_toolPanel);
		m_ToolPanel.setLayout(new GridLayout(0, 1, 0, 0));
		
		m_Zoom = new JButton();
		m_Zoom.setOpaque(false);
		m_Zoom.setContentAreaFilled(false);
		m_Zoom.setBorderPainted(false);
		m_Zoom.setActionCommand(ACTION_COMMAND_ZOOM);
		m_Zoom.addActionListener(this);
		// The zoom button is always created and wired, so setTool can still set its icons, but it
		// joins the box only when the OPTION_NO_ZOOM setting is absent.
		if(!Setting.getInstance().contains("OPTION_NO_ZOOM")) {
			m_ToolPanel.add(m_Zoom);
		}
		
		m_Slide = new JButton();
		m_Slide.setOpaque(false);
		m_Slide.setContentAreaFilled(false);
		m_Slide.setBorderPainted(false);
		m_Slide.setActionCommand(ACTION_COMMAND_SLIDE);
		m_Slide.addActionListener(this);
		// The same rule as zoom, keyed on OPTION_NO_SLIDE.
		if(!Setting.getInstance().contains("OPTION_NO_SLIDE")) {
			m_ToolPanel.add(m_Slide);
		}
		
		m_Matrix = new JButton();
		m_Matrix.setOpaque(false);
		m_Matrix.setContentAreaFilled(false);
		m_Matrix.setBorderPainted(false);
		m_Matrix.setActionCommand(ACTION_COMMAND_MATRIX);
		m_Matrix.addActionListener(this);
		m_ToolPanel.add(m_Matrix);
		
		m_AddMatrix = new JButton();
		m_AddMatrix.setOpaque(false);
		m_AddMatrix.setContentAreaFilled(false);
		m_AddMatrix.setBorderPainted(false);
		m_AddMatrix.setActionCommand(ACTION_COMMAND_ADD_MATRIX);
		m_AddMatrix.addActionListener(this);
		m_ToolPanel.add(m_AddMatrix);
		
		m_DelMatrix = new JButton();
		m_DelMatrix.setOpaque(false);
		m_DelMatrix.setContentAreaFilled(false);
		m_DelMatrix.setBorderPainted(false);
		m_DelMatrix.setActionCommand(ACTION_COMMAND_DEL_MATRIX);
		m_DelMatrix.addActionListener(this);
		m_ToolPanel.add(m_DelMatrix);
		
		m_CapturePanel = new JPanel() {
			@Override
			public int getWidth() {
				return PANEL_WIDTH;
			}
			
			@Override
			public int getHeight() {
				return CONTROL_HEIGHT * this.getComponentCount();
			}
			
			@Override
			public Insets getInsets() {
				// The capture box uses insets of 10 at the top and bottom instead of 20, and the
				// same width and frame as the tool box.
				return new Insets(10, 20, 10, 20);
			}
			
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				
				Graphics2D g2d = (Graphics2D) g;
				
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				
					g2d.setColor(new Color(0, 0, 0, 102));
					g2d.fillRoundRect(10, 10, this.getWidth() - 20, this.getHeight() - 20, 10, 10);
					
					g2d.setColor(Color.WHITE);
					g2d.setStroke(new BasicStroke(2));
					g2d.drawRoundRect(10, 10, this.getWidth() - 20, this.getHeight() - 20, 10, 10);
				
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			}
			
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(this.getWidth(), this.getHeight());
			}
			
		};
		m_CapturePanel.setOpaque(false);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		add(m_CapturePanel, gbc_panel);
		m_CapturePanel.setLayout(new GridLayout(0, 1, 0, 0));
		
		m_Photo = new JButton();
		m_Photo.setBorderPainted(false);
		m_Photo.setContentAreaFilled(false);
		m_Photo.setFocusPainted(false);
		// Icons are loaded from the classpath under /img. The rollover icon shows while the
		// pointer is over the button.
		m_Photo.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/photo.png")));
		m_Photo.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/photo_rollover.png")));
		m_Photo.setActionCommand(ACTION_COMMAND_PHOTO);
		m_Photo.addActionListener(this);
		m_CapturePanel.add(m_Photo);
		
		m_Record = new JButton();
		m_Record.setBorderPainted(false);
		m_Record.setContentAreaFilled(false);
		m_Record.setFocusPainted(false);
		m_Record.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/movie_record.png")));
		m_Record.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/movie_record_rollover.png")));
		m_Record.setActionCommand(ACTION_COMMAND_RECORD_BEGIN);
		m_Record.addActionListener(this);
		m_CapturePanel.add(m_Record);
		
		// One modal transfer dialog is built up front and kept hidden. HIDE_ON_CLOSE lets it be
		// shown again for the next file, and its abort command comes back to actionPerformed.
		m_TransferDialog = new TransferDialog(parent, true);
		m_TransferDialog.addActionListener(this);
		m_TransferDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		m_TransferDialog.setLocationRelativeTo(null);
		m_TransferDialog.setVisible(false);
		
		validate();
	}
	
	@Override
	public int getWidth() {
		return PANEL_WIDTH;
	}
	
	@Override
	public int getHeight() {
		// The height of the whole bar is the sum of the two boxes' button-count heights.
		return m_ToolPanel.getHeight() + m_CapturePanel.getHeight();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatches on the action command: the five tool commands select a tool, and the rest
		// send setting requests to the Control.
		if(e.getActionCommand() == ACTION_COMMAND_ZOOM) {
			setTool(ZOOM);
		} else if(e.getActionCommand() == ACTION_COMMAND_SLIDE) {
			setTool(SLIDE);
		} else if(e.getActionCommand() == ACTION_COMMAND_MATRIX) {
			setTool(MATRIX);
		} else if(e.getActionCommand() == ACTION_COMMAND_ADD_MATRIX) {
			setTool(ADD_MATRIX);
		} else if(e.getActionCommand() == ACTION_COMMAND_DEL_MATRIX) {
			setTool(DEL_MATRIX);
		} else if(e.getActionCommand() == ACTION_COMMAND_PHOTO) {
			m_Control.handleSetting(Control.SETTING_PHOTO);
		} else if(e.getActionCommand() == ACTION_COMMAND_RECORD_BEGIN) {
			// Disables every button in both boxes except the record button that was clicked, so
			// only it can end the recording. Each child of this panel is cast to JPanel, which
			// holds for the two boxes added in makeGUI.
			for(Component panel : this.getComponents()) {
				for(Component control : ((JPanel) panel).getComponents()) {
					if(control != e.getSource()) {
						control.setEnabled(false);
					}
				}
			}
			
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.RECORD_BEGIN);
			
			// Turns the record button into a stop button by swapping its icons and giving it the
			// end command.
			m_Record.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/movie_stop.png")));
			m_Record.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/movie_stop_rollover.png")));
			m_Record.setActionCommand(ACTION_COMMAND_RECORD_END);
		} else if(e.getActionCommand() == ACTION_COMMAND_RECORD_END) {
			// Re-enables every other button in both boxes before the record button goes back to
			// its idle state.
			for(Component panel : this.getComponents()) {
				for(Component control : ((JPanel) panel).getComponents()) {
					if(control != e.getSource()) {
						control.setEnabled(true);
					}
				}
			}
			
			m_Control.handleSetting(Control.SETTING_CONTROL, Control.RECORD_END);
			
			m_Record.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/movie_record.png")));
			m_Record.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/movie_record_rollover.png")));
			m_Record.setActionCommand(ACTION_COMMAND_RECORD_BEGIN);
		} else if(e.getActionCommand() == TransferDialog.ACTION_COMMAND_TRANSFER_ABORT) {
			m_Control.handleSetting(Control.SETTING_ABORT_IMPORT_FILE);
		}
	}

	/**
	 * Resets every tool button to its unchecked icons, then gives the chosen one its checked
	 * icons, so at most one tool looks selected. NONE or any unknown code leaves all tools
	 * unchecked. The code is passed to the Control whether or not a case matched.
	 */
	private void setTool(int type) {
		m_Zoom.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/zoom.png")));
		m_Zoom.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/zoom_rollover.png")));
		
		m_Slide.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/slide.png")));
		m_Slide.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/slide_rollover.png")));
		
		m_Matrix.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/matrix.png")));
		m_Matrix.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/matrix_rollover.png")));
		
		m_AddMatrix.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/add_matrix.png")));
		m_AddMatrix.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/add_matrix_rollover.png")));
		
		m_DelMatrix.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/del_matrix.png")));
		m_DelMatrix.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/del_matrix_rollover.png")));
		
		switch (type) {
			case ZOOM:
				m_Zoom.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/zoom_checked.png")));
				m_Zoom.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/zoom_checked_rollover.png")));
				m_Zoom.setBackground(Color.BLACK);
			break;
			case SLIDE:
				m_Slide.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/slide_checked.png")));
				m_Slide.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/slide_checked_rollover.png")));
			break;
			case MATRIX:
				m_Matrix.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/matrix_checked.png")));
				m_Matrix.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/matrix_checked_rollover.png")));
			break;
			case ADD_MATRIX:
				m_AddMatrix.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/add_matrix_checked.png")));
				m_AddMatrix.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/add_matrix_checked_rollover.png")));
			break;
			case DEL_MATRIX:
				m_DelMatrix.setIcon(new ImageIcon(RightToolPanel.class.getResource("/img/del_matrix_checked.png")));
				m_DelMatrix.setRolloverIcon(new ImageIcon(RightToolPanel.class.getResource("/img/del_matrix_checked_rollover.png")));
			break;
		}
		
		m_Control.setTool(type);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if(enabled) {
			setTool(DEFAULT);
		} else {
			setTool(NONE);
		}
		
		super.setEnabled(enabled);
	}

	@Override
	public void controlPerformed(ControlEvent ev) {
		Control control = ev.getSource();
		
		switch(ev.getEvent()) {
			// a file is offered: ask where to save it
			case ControlEvent.FILENAME_CHANGED:
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// Prefills the chooser with the file name the Control offers. If the user cancels,
				// nothing is sent to the Control.
				fileChooser.setSelectedFile(new File(control.getM_FileName()));
				
				if(fileChooser.showSaveDialog((Component) Application.getInstance().getParent()) == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					
					// Sends the chosen path to the Control before the progress dialog is set up
					// for that file.
					control.handleSetting(Control.SETTING_IMPORT_FILE, file.getPath());
					
					m_TransferDialog.setFileName(file.getName());
					m_TransferDialog.setLocationRelativeTo(getParent());
					
					// The dialog is modal, so setVisible(true) blocks the thread that calls it.
					// Calling it on a new thread lets this listener return, and the progress and
					// end events can then reach the dialog.
					Thread t = new Thread() {
						public void run() {
							m_TransferDialog.setVisible(true);
						}
					};
					t.start();
				}
			break;
			// transfer progress
			case ControlEvent.FILE_PROGRESS_CHANGED:
				// Progress is read from m_Control rather than from the event's source.
				m_TransferDialog.setProgress(m_Control.getM_FileProgress());
			break;
			// transfer finished
			case ControlEvent.FILE_ENDED:
				m_TransferDialog.setVisible(false);
			break;
			// stop the running recording
			case ControlEvent.RECORD_ENDED:
				// A recording that the Control ends runs the same path as a click on the stop
				// button: the buttons are re-enabled, RECORD_END is sent and the record icon is
				// reset.
				ActionEvent e = new ActionEvent(m_Record, ActionEvent.ACTION_PERFORMED, ACTION_COMMAND_RECORD_END);
				this.actionPerformed(e);
			break;
		}
	}
	
	/**
	 * Hides or shows the whole capture box together with its enabled flag.
	 */
	public void setCaptureEnabled(boolean capture) {
		m_CapturePanel.setEnabled(capture);
		m_CapturePanel.setVisible(capture);
	}
}
