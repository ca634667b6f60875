/*
 * Shows a vertical bar of icon buttons drawn over a translucent rounded background. One button
 * toggles full screen through the Application singleton, and the other opens a settings dialog
 * that is built once and reused. The bar reports a fixed width and height from constants, so a
 * hosting layered pane can place it by those values. It follows the shared Control's interface
 * enable and disable events, and a global Escape handler leaves full screen.
 */
package fr.norroto.library.ui.component.panel;

import fr.norroto.library.Application;
import fr.norroto.library.Setting;
import fr.norroto.library.control.Control;
import fr.norroto.library.control.ControlEvent;
import fr.norroto.library.control.ControlListener;
import fr.norroto.library.ui.component.dialog.setting.SettingDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class LeftToolPanel extends JPanel implements ActionListener,
		ControlListener {

	private static final int PANEL_WIDTH = 80;
	private static final int CONTROL_HEIGHT = 55;

	private static final String ACTION_COMMAND_FULL_SCREEN_ON = "full_screen_on";
	private static final String ACTION_COMMAND_FULL_SCREEN_OFF = "full_screen_off";
	private static final String ACTION_COMMAND_SETTING = "setting";

	private Control m_Control;

	private JButton m_Setting;
	private JButton m_FullScreen;

	private SettingDialog m_SettingDialog;

	private boolean m_MouseOver;

	public LeftToolPanel(Frame frame, Control control) {
		m_Control = control;
		m_Control.addControlListener(this);

		makeGUI(frame);

		// Escape leaves full screen
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(new KeyEventDispatcher() {
					public boolean dispatchKeyEvent(KeyEvent e) {
						if (e.getID() == KeyEvent.KEY_RELEASED) {
							if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
								ActionEvent actionEvent = new ActionEvent(this,
										ActionEvent.ACTION_FIRST,
										ACTION_COMMAND_FULL_SCREEN_OFF);
								actionPerformed(actionEvent);
							}
						}
						return false;
					}
				});
	}

	private void makeGUI(Frame frame) {
		// One column with as many rows as buttons, so omitting the settings button shrinks the
		// bar.
		setLayout(new GridLayout(0, 1, 0, 0));

		setOpaque(false);

		this.m_FullScreen = new JButton();
		this.m_FullScreen.setBorderPainted(false);
		this.m_FullScreen.setContentAreaFilled(false);
		this.m_FullScreen.setFocusPainted(false);
		this.m_FullScreen.setIcon(new ImageIcon(LeftToolPanel.class
				.getResource("/img/full_screen_on.png")));
		this.m_FullScreen
				.setRolloverIcon(new ImageIcon(LeftToolPanel.class
						.getResource("/img/full_screen_on_rollover.png")));
		this.m_FullScreen.setActionCommand(ACTION_COMMAND_FULL_SCREEN_ON);
		this.m_FullScreen.addActionListener(this);
		add(this.m_FullScreen);

		this.m_Setting = new JButton();
		this.m_Setting.setBorderPainted(false);
		this.m_Setting.setContentAreaFilled(false);
		this.m_Setting.setFocusPainted(false);
		this.m_Setting.setIcon(new ImageIcon(LeftToolPanel.class
				.getResource("/img/setting.png")));
		this.m_Setting.setRolloverIcon(new ImageIcon(LeftToolPanel.class
				.getResource("/img/setting_rollover.png")));
		this.m_Setting.setActionCommand(ACTION_COMMAND_SETTING);
		this.m_Setting.addActionListener(this);
		// With the option set, the button is built but not added, so getComponentCount, and
		// therefore the height, drops by one button.
		if (!Setting.getInstance().contains("OPTION_NO_SETTING")) {
			add(this.m_Setting);
		}

		this.m_SettingDialog = new SettingDialog(frame);
		this.m_SettingDialog
				.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.m_SettingDialog.setAlwaysOnTop(true);
		this.m_SettingDialog.setLocationRelativeTo(null);
		this.m_SettingDialog.setVisible(false);

		validate();
	}

	/**
	 * These fixed values override the real size, so DisplayPanel's setBounds and paintComponent
	 * use them: two buttons give 80 x 110, and one gives 80 x 55.
	 */
	public int getWidth() {
		return PANEL_WIDTH;
	}

	public int getHeight() {
		return CONTROL_HEIGHT * this.getComponentCount();
	}

	public Insets getInsets() {
		// The padding keeps the buttons inside the rounded background, which is inset 10 px on
		// each side; for 80 x 110 the background is a 60 x 90 rectangle.
		return new Insets(10, 20, 10, 20);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2D = (Graphics2D) g;

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// 40 * 255 / 100 is 102 in integer arithmetic, giving black at about 40 % opacity.
		g2D.setColor(new Color(0, 0, 0, 40 * 255 / 100));
		g2D.fillRoundRect(10, 10, this.getWidth() - 20, this.getHeight() - 20,
				10, 10);
		g2D.setColor(Color.WHITE);
		g2D.setStroke(new BasicStroke(2));
		g2D.drawRoundRect(10, 10, this.getWidth() - 20, this.getHeight() - 20,
				10, 10);

		// Turning antialiasing back off keeps it from affecting painting that follows on this
		// Graphics.
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	public Dimension getPreferredSize() {
		return new Dimension(getWidth(), getHeight());
	}

	public void actionPerformed(ActionEvent e) {
		// The full screen button toggles: each press swaps its icons and its action command, so
		// the next press does the opposite.
		if (e.getActionCommand() == ACTION_COMMAND_FULL_SCREEN_ON) {
			// Enter full screen
			m_FullScreen.setIcon(new ImageIcon(LeftToolPanel.class
					.getResource("/img/full_screen_off.png")));
			m_FullScreen
					.setRolloverIcon(new ImageIcon(LeftToolPanel.class
							.getResource("/img/full_screen_off_rollover.png")));
			m_FullScreen.setActionCommand(ACTION_COMMAND_FULL_SCREEN_OFF);
			Application.getInstance().setFullScreen(true);
		} else if (e.getActionCommand() == ACTION_COMMAND_FULL_SCREEN_OFF) {
			// Restore window
			m_FullScreen.setIcon(new ImageIcon(LeftToolPanel.class
					.getResource("/img/full_screen_on.png")));
			m_FullScreen
					.setRolloverIcon(new ImageIcon(LeftToolPanel.class
							.getResource("/img/full_screen_on_rollover.png")));
			m_FullScreen.setActionCommand(ACTION_COMMAND_FULL_SCREEN_ON);
			Application.getInstance().setFullScreen(false);
		} else if (e.getActionCommand() == ACTION_COMMAND_SETTING) {
			m_SettingDialog.setVisible(true);
		}
	}

	public void controlPerformed(ControlEvent controlEvent) {
		// The buttons, the settings dialog and the panel are enabled or disabled together; other
		// events are ignored.
		switch (controlEvent.getEvent()) {
		case ControlEvent.USER_INTERFACE_ENABLED:
			for (Component c : getComponents()) {
				c.setEnabled(true);
			}
			m_SettingDialog.setEnabled(true);
			setEnabled(true);
			break;
		case ControlEvent.USER_INTERFACE_DISABLED:
			for (Component c : getComponents()) {
				c.setEnabled(false);
			}
			m_SettingDialog.setEnabled(false);
			setEnabled(false);
			break;
		}

	}

	public void setMatrixDisplay(int method) {
		// Passes the grid mode received from DisplayPanel on to the settings dialog.
		m_SettingDialog.setMatrixDisplay(method);
	}
}
