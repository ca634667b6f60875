/*
 * Lets the user pick a day on a JCalendar and a time of day on three spinners, and reports a click
 * on its single button to listeners registered with addActionListener. setDate spreads a
 * millisecond instant over the calendar and the spinners, read in the GMT+00:00 zone, and getDate
 * joins them back the same way, so a value returns unchanged down to the second. The dialog
 * listens to its own button and forwards that event as is, so listeners see the button as source
 * and ACTION_COMMAND_CALENDAR_DATE as command.
 */
package fr.norroto.library.ui.component.dialog.calendar;

import fr.norroto.library.Language;
import fr.norroto.library.utils.OSValidator;

import com.toedter.calendar.JCalendar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class CalendarDialog extends JDialog implements ActionListener {

	private static final int PANEL_WIDTH = 300;
	private static final int PANEL_HEIGHT = 320;
	/**
	 * Action command set on the button, which listeners can test to tell this dialog's event
	 * apart.
	 */
	public static final String ACTION_COMMAND_CALENDAR_DATE = "calendar_date";

	private JCalendar m_Calendar;
	private JSpinner m_Hour;
	private JSpinner m_Minute;
	private JSpinner m_Second;
	private JButton m_Research;

	/**
	 * Listeners that receive every button event, filled only through addActionListener.
	 */
	private Vector<ActionListener> m_ActionListener;

	public CalendarDialog(Frame frame) {
		super(frame);
		makeGUI();
		m_ActionListener = new Vector<ActionListener>();
	}

	private void makeGUI() {
		setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
		setResizable(false);
		if(OSValidator.isMac())
			this.getRootPane().setBorder(BorderFactory.createLineBorder(Color.WHITE));

		this.setIconImage(new ImageIcon(CalendarDialog.class.getResource("/img/icon_date.png")).getImage());

		// MAIN PANEL
		JPanel panelDialog = new JPanel();
		panelDialog.setLayout(new BoxLayout(panelDialog, BoxLayout.PAGE_AXIS));
		panelDialog.setBackground(Color.BLACK);
		this.add(panelDialog);
		{
			// PANEL CALENDAR
			m_Calendar = new JCalendar(null, null, false, false);
			m_Calendar.setBackground(Color.BLACK);
			m_Calendar.setDecorationBackgroundColor(Color.BLACK);
			m_Calendar.setDecorationBackgroundVisible(false);
			m_Calendar.setDecorationBordersVisible(true);
			m_Calendar.setWeekdayForeground(Color.WHITE);
			m_Calendar.setForeground(Color.WHITE);
			m_Calendar.setMaxDayCharacters(1);
			panelDialog.add(m_Calendar);

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
			panel.setBackground(Color.BLACK);
			{
				// SPINNER HOUR
				SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 23, 1);
				// The ranges 0 to 23 and 0 to 59 match Calendar.HOUR_OF_DAY, MINUTE and SECOND,
				// and the Integer values they hold are what getDate casts.
				m_Hour = new JSpinner(model);
				panel.add(m_Hour);

				// SPINNER MINUTE
				model = new SpinnerNumberModel(0, 0, 59, 1);
				m_Minute = new JSpinner(model);
				panel.add(m_Minute);

				// SPINNER SECOND
				model = new SpinnerNumberModel(0, 0, 59, 1);
				m_Second = new JSpinner(model);
				panel.add(m_Second);
			}
			panelDialog.add(panel);

			panel = new JPanel();
			panel.setBackground(Color.BLACK);
			{
				// BUTTON RESEARCH
				m_Research = new JButton(Language.getInstance().getString("BTN_RECHERCHER"));
				m_Research.setActionCommand(ACTION_COMMAND_CALENDAR_DATE);
				m_Research.addActionListener(this);
				panel.add(m_Research);
			}
			panelDialog.add(panel);
		}
		pack();
	}

	public void addActionListener(ActionListener l) {
		m_ActionListener.add(l);
	}

	/**
	 * The zone is set before the instant so the fields are read as GMT. Example: 90061000 is one
	 * day plus 3661 seconds after the epoch, giving 2 January 1970 on the calendar and 1, 1, 1 on
	 * the spinners.
	 */
	public void setDate(long date) {
		Calendar calendar = m_Calendar.getCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		calendar.setTimeInMillis(date);
		m_Calendar.setCalendar(calendar);

		m_Hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		m_Minute.setValue(calendar.get(Calendar.MINUTE));
		m_Second.setValue(calendar.get(Calendar.SECOND));
	}

	/**
	 * The zone is set before the fields so the spinner values are taken as GMT, and milliseconds
	 * are cleared, so the result is always a whole second.
	 */
	public long getDate() {
		Calendar calendar = m_Calendar.getCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		calendar.set(Calendar.HOUR_OF_DAY, (Integer) m_Hour.getValue());
		calendar.set(Calendar.MINUTE, (Integer) m_Minute.getValue());
		calendar.set(Calendar.SECOND, (Integer) m_Second.getValue());
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for(ActionListener listener : m_ActionListener)
			listener.actionPerformed(e);
	}

	/**
	 * Only the button is toggled, so the calendar and spinners stay editable and only the
	 * forwarded event is stopped.
	 */
	@Override
	public void setEnabled(boolean b) {
		m_Research.setEnabled(b);
	}
}
