/*
 * Builds the main viewing area as a layered pane with the camera grid on the bottom layer and the
 * left tool bar, right tool bar and control bar floating above it. One Control object is shared by
 * all these panels, and it also reports info and error messages back here to be shown in dialogs.
 * The bars hide after a period without mouse movement and reappear on mouse motion anywhere in the
 * application. Changes to the camera grid decide whether the right tool bar is offered.
 */
package fr.norroto.library.ui.component.panel;

import fr.norroto.library.KEY;
import fr.norroto.library.Setting;
import fr.norroto.library.control.Control;
import fr.norroto.library.control.ControlEvent;
import fr.norroto.library.control.ControlListener;
import fr.norroto.library.device.Camera;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

public class DisplayPanel extends JPanel implements ActionListener,
		ControlListener, MultiCameraPanelListener, AWTEventListener {

	private static int DELAY_AUTO_HIDE_BAR = 20000;
	private static String ACTION_COMMAND_AUTO_HIDE_BAR = "auto_hide_bar";

	private JLayeredPane m_LayeredPane;
	private MultiCameraPanel m_MultiCameraPanel;
	private ControlPanel m_ControlPanel;
	private LeftToolPanel m_LeftToolPanel;
	private RightToolPanel m_RightToolPanel;
	private Timer m_DisplayBarTimer;

	private Frame m_Frame;

	public DisplayPanel(Frame frame) {
		m_Frame = frame;

		// Timer to auto-close bar
		m_DisplayBarTimer = new Timer(DELAY_AUTO_HIDE_BAR, this);
		m_DisplayBarTimer.setActionCommand(ACTION_COMMAND_AUTO_HIDE_BAR);
		m_DisplayBarTimer.start();

		setLayout(new BorderLayout());

		m_LayeredPane = new JLayeredPane();
		add(m_LayeredPane, BorderLayout.CENTER);

		Control control = new Control();
		control.addControlListener(this);

		// Left Tool panel
		m_LeftToolPanel = new LeftToolPanel(frame, control);
		if (!Setting.getInstance().contains("OPTION_NO_LEFT_TOOL")) {
			// Layer 2 is painted above layer 0, so the bars overlay the camera grid. The left
			// panel is still built when the option is set, because showBar and
			// multiCameraPanelChanged use it either way.
			m_LayeredPane.add(m_LeftToolPanel, new Integer(2));
		}

		// Right Tool panel
		m_RightToolPanel = new RightToolPanel(frame, control);
		m_LayeredPane.add(m_RightToolPanel, new Integer(2));
		// The right tool bar starts hidden and disabled; only multiCameraPanelChanged turns it on.
		showTool(false);

		// Control Panel
		m_ControlPanel = new ControlPanel(frame, control);
		m_LayeredPane.add(m_ControlPanel, new Integer(2));

		// Multicamera displayer
		m_MultiCameraPanel = new MultiCameraPanel(control);
		m_LayeredPane.add(m_MultiCameraPanel, new Integer(0));

		// Add listener to show/hide bar
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_MOTION_EVENT_MASK);

		m_MultiCameraPanel.addListener(this);

		validate();
	}

	@Override
	public void setPreferredSize(Dimension size) {
		super.setPreferredSize(size);

		// Resize the layers; the control panel sits at the bottom
		m_LayeredPane.setPreferredSize(size);

		m_LeftToolPanel.setBounds(0, 0, m_LeftToolPanel.getWidth(),
				m_LeftToolPanel.getHeight());

		m_RightToolPanel.setBounds(size.width - m_RightToolPanel.getWidth(),
				0, m_RightToolPanel.getWidth(), m_RightToolPanel.getHeight());

		m_ControlPanel.setBounds(0, size.height - m_ControlPanel.getHeight(),
				size.width, m_ControlPanel.getHeight());

		m_MultiCameraPanel.setBounds(0, 0, size.width, size.height);
	}

	public synchronized void addCamera(Camera camera) {
		m_MultiCameraPanel.addCamera(camera);
	}

	public synchronized void removeCamera(Camera camera) {
		m_MultiCameraPanel.removeCamera(camera);
	}

	public void setMatrixDisplay(int display) {
		m_MultiCameraPanel.setMatrixDisplay(display);
	}

	public void showTool(boolean enabled) {
		m_RightToolPanel.setEnabled(enabled);
		m_RightToolPanel.setVisible(enabled);
	}

	public void showCaptureTool(boolean enabled) {
		m_RightToolPanel.setCaptureEnabled(enabled);
	}

	public void showBar(boolean enabled) {
		m_ControlPanel.setVisible(enabled);
		m_LeftToolPanel.setVisible(enabled);

		// The right bar follows showBar only while it is enabled, so showTool(false) keeps it
		// hidden through later mouse movement.
		if (m_RightToolPanel.isEnabled()) {
			m_RightToolPanel.setVisible(enabled);
		}
	}
	
	public void refresh() {
		m_MultiCameraPanel.refresh();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() == ACTION_COMMAND_AUTO_HIDE_BAR) {
			showBar(false);
		}
	}

	public void controlPerformed(ControlEvent controlEvent) {
		switch (controlEvent.getEvent()) {
		// Other event types are ignored; each message opens a modal, untitled dialog over the
		// parent.
		case ControlEvent.INFO_MESSAGE_RAISED:
			JOptionPane.showMessageDialog(getParent(), controlEvent.getSource()
					.getM_Message(), null, JOptionPane.INFORMATION_MESSAGE);
			break;
		case ControlEvent.ERROR_MESSAGE_RAISED:
			JOptionPane.showMessageDialog(getParent(), controlEvent.getSource()
					.getM_Message(), null, JOptionPane.ERROR_MESSAGE);
			break;
		}
	}

	public Frame getM_Frame() {
		return m_Frame;
	}

	public void eventDispatched(AWTEvent event) {
		if (event instanceof MouseEvent && ((MouseEvent) event).getID() == MouseEvent.MOUSE_MOVED) {
			// Each move shows the bars and restarts the countdown. While the pointer is on a
			// button, the timer is stopped so the bars cannot hide under it.
			showBar(true);
			m_DisplayBarTimer.restart();

			if (((MouseEvent) event).getComponent() instanceof JButton) {
				m_DisplayBarTimer.stop();
			}
		}
	}

	public void doLayout() {
		// After a resize, the size and the preferred size differ, so setPreferredSize repositions
		// the layers; once they match, later layouts skip this step.
		if (this.getPreferredSize().width != this.getSize().width
				|| this.getPreferredSize().height != this.getSize().height) {
			setPreferredSize(this.getSize());
		}
		super.doLayout();
	}

	public void multiCameraPanelChanged(MultiCameraPanelEvent e) {
		int method = e.getBundle().getInt(KEY.MATRIX_DISPLAY);

		m_LeftToolPanel.setMatrixDisplay(method);

		Camera cam = m_MultiCameraPanel.getM_DisplayedCameraPanelList()
				.firstElement().getM_Camera();
		// The right bar appears only in MATRIX_DISPLAY_1 mode with a camera in the first displayed
		// slot, and capture follows whether that camera is exportable.
		if (method == MultiCameraPanel.MATRIX_DISPLAY_1) {
			if (cam != null) {
				showCaptureTool(cam.isExportable());
				showTool(true);
			} else {
				showTool(false);
			}
		} else {
			showTool(false);
		}
	}
}
