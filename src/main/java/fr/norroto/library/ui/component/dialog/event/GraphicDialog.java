/*
 * Shows a GraphicPanel over a time window, framed by previous and next buttons and a pair of zoom
 * buttons, and tells listeners registered with addActionListener when the window moves or the
 * panel is clicked. The window bounds live in the panel and are read with getPlageMin and
 * getPlageMax and written with setPlage. The buttons shift them by a quarter of their span or
 * rescale them around the panel's date. setDate recentres through ajust, which emits
 * ACTION_COMMAND_GRAPHIC_BOUNDS_CHANGED only on a shift, while every button click emits it; each
 * event carries this dialog as source.
 */
package fr.norroto.library.ui.component.dialog.event;

import fr.norroto.library.utils.OSValidator;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class GraphicDialog extends JDialog implements ActionListener, MouseListener {

	private static final int PANEL_HEIGHT = 110;
	private static final int PANEL_MIN_WIDTH = 640;
	public static final String ACTION_COMMAND_GRAPHIC_DATE = "graphic_date";
	public static final String ACTION_COMMAND_GRAPHIC_BOUNDS_CHANGED = "graphic_bounds_changed";
	private Color BACKGROUND_COLOR = Color.BLACK;

	private JButton precButton, suivButton;
	private GraphicPanel graph;
	private JPanel panelGraph;

	private JPanel zoomPanel;
	private JButton zoomInButton, zoomOutButton;

	/**
	 * Receives bounds-changed and date events; added only through addActionListener and never
	 * removed.
	 */
	private Vector<ActionListener> m_ActionListener = new Vector<ActionListener>(); 

	public GraphicDialog(Frame frame, long date) {
		super(frame);
		setLayout(new BorderLayout());
		setBackground(BACKGROUND_COLOR);
		if(OSValidator.isMac())
			this.getRootPane().setBorder(BorderFactory.createLineBorder(Color.WHITE));
		setResizable(false);
		
		this.setIconImage(new ImageIcon(GraphicDialog.class.getResource("/img/icon_graphic.png")).getImage());

		panelGraph = new JPanel();
		panelGraph.setBackground(BACKGROUND_COLOR);
		panelGraph.setLayout(new BorderLayout());
		{
			// Button precedent
			precButton = new JButton(new ImageIcon(GraphicDialog.class.getResource("/img/evenprec.png")));
			precButton.setRolloverIcon(new ImageIcon(GraphicDialog.class.getResource("/img/evenprec_rollover.png")));
			precButton.setPreferredSize(new Dimension(35, PANEL_HEIGHT));
			precButton.setBorderPainted(false);
			precButton.setContentAreaFilled(false);
			precButton.setFocusPainted(false);
			precButton.addActionListener(this);
			panelGraph.add(precButton, BorderLayout.WEST);

			// Graphic
			graph = new GraphicPanel(date);
			// Panel clicks come back to mouseClicked, which turns them into
			// ACTION_COMMAND_GRAPHIC_DATE events.
			graph.setMouseListener(this);
			panelGraph.add(graph, BorderLayout.CENTER);

			// Button suivant
			suivButton = new JButton(new ImageIcon(GraphicDialog.class.getResource("/img/evensuiv.png")));
			suivButton.setRolloverIcon(new ImageIcon(GraphicDialog.class.getResource("/img/evensuiv_rollover.png")));
			suivButton.setPreferredSize(new Dimension(35, PANEL_HEIGHT));
			suivButton.setBorderPainted(false);
			suivButton.setContentAreaFilled(false);
			suivButton.setFocusPainted(false);
			suivButton.addActionListener(this);
			panelGraph.add(suivButton, BorderLayout.EAST);
		}

		// Paints a white rounded frame around the zoom buttons after the normal background fill.
		zoomPanel = new JPanel()
		{
			protected void paintComponent(Graphics graphics) {
				super.paintComponent(graphics);
				paintBackground((Graphics2D) graphics);
			}

			private void paintBackground(Graphics2D graphics2D) {
				graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				graphics2D.setColor(Color.WHITE);
				graphics2D.setStroke(new BasicStroke(2));
				graphics2D.drawRoundRect(10, 4, getWidth() - 20, getHeight() - 10, 10, 10);
				// Antialiasing is switched off again so the hint is not left set on this Graphics
				// for the painting that follows.
				graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			}
			
		};
		zoomPanel.setBackground(BACKGROUND_COLOR);
		// Two rows: zoom in on top, zoom out below.
		zoomPanel.setLayout(new GridLayout(2,1));
		{
			// Button zoom
			zoomInButton = new JButton(new ImageIcon(GraphicDialog.class.getResource("/img/zoom_in.png")));
			zoomInButton.setRolloverIcon(new ImageIcon(GraphicDialog.class.getResource("/img/zoom_in_rollover.png")));
			zoomInButton.setBorderPainted(false);
			zoomInButton.setContentAreaFilled(false);
			zoomInButton.setFocusPainted(false);
			zoomInButton.addActionListener(this);
			zoomPanel.add(zoomInButton);

			// Button zoom
			zoomOutButton = new JButton(new ImageIcon(GraphicDialog.class.getResource("/img/zoom_out.png")));
			zoomOutButton.setRolloverIcon(new ImageIcon(GraphicDialog.class.getResource("/img/zoom_out_rollover.png")));
			zoomOutButton.setBorderPainted(false);
			zoomOutButton.setContentAreaFilled(false);
			zoomOutButton.setFocusPainted(false);
			zoomOutButton.addActionListener(this);
			zoomPanel.add(zoomOutButton);
			
		}
		
		add(panelGraph, BorderLayout.CENTER);
		add(zoomPanel, BorderLayout.EAST);
		
		// Three quarters of the owner's width, never below PANEL_MIN_WIDTH: a 1200-pixel frame
		// gives 900, while an 800-pixel frame gives 600, raised to 640.
		int width = 3*frame.getSize().width/4; 
		if(width<PANEL_MIN_WIDTH)
			width=PANEL_MIN_WIDTH;
		
		setPreferredSize(new Dimension(width, PANEL_HEIGHT));
		
    	pack();
	}

	public void addActionListener(ActionListener l) {
		m_ActionListener.add(l);
	}

	/**
	 * Toggles the five controls rather than the dialog window itself.
	 */
	@Override
	public void setEnabled(boolean b) {
		precButton.setEnabled(b);
		suivButton.setEnabled(b);
		graph.setEnabled(b);
		zoomInButton.setEnabled(b);
		zoomOutButton.setEnabled(b);
	}

	/**
	 * The value kept by setHoroDate only moves forward, so an earlier date leaves it unchanged;
	 * ajust then shifts the window so the new date stays clear of its edges.
	 */
	public void setDate(long date) {
		if(date > graph.getHoroDate()) {
			graph.setHoroDate(date);
		}
		
		graph.setM_Date(date);
		ajust();
	}

	/**
	 * Passes the panel's date through getDateProcheEvent rather than returning it directly.
	 */
	public long getDate() {
		return graph.getDateProcheEvent(graph.getDate());
	}

	public long getDateMin() {		
		return graph.getPlageMin();
	}

	public long getDateMax() {
		return graph.getPlageMax();
	}

	/**
	 * A null array is ignored; otherwise the events go to the panel together with their bounds.
	 */
	public void addEventList(CMCDateEvent[] eventList, long lDate, long hDate) {
		if(eventList!=null) {
			graph.addEventList(eventList, lDate, hDate);
		}
	}

	public void clear() {
		graph.reset();
	}
	
	/**
	 * Shifts the window in steps of a quarter of its span until the date lies more than half a
	 * step inside both edges. Example: window 0 to 4000, step 1000, date 200: since 200 <= 500 it
	 * moves once to -1000 to 3000, where 200 is clear of both edges. A zero date leaves the window
	 * untouched and sends nothing.
	 */
	public void ajust() {
		long lDate = graph.getPlageMin();
		long hDate = graph.getPlageMax();
		long date = graph.getDate();
		boolean dateBoundsChanged = false;
		
		if(date != 0) {
			long pas = (hDate - lDate)/4;

			while(date <= lDate + pas/2)
			{
				lDate -= pas;
				hDate -= pas;
				dateBoundsChanged = true;
			}

			while(date >= hDate - pas/2)
			{
				lDate += pas;
				hDate += pas;
				dateBoundsChanged = true;
			}

			graph.setPlage(lDate, hDate);
			
			if(dateBoundsChanged)
			{
				for(ActionListener listener : m_ActionListener) {
					ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ACTION_COMMAND_GRAPHIC_BOUNDS_CHANGED);
					listener.actionPerformed(actionEvent);
				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		long lDate = graph.getPlageMin();
		long hDate = graph.getPlageMax();

		// Previous and next slide the window by a quarter of its span, keeping its width.
		if(source == precButton) {
			long pas = (hDate - lDate)/4;

			lDate = lDate - pas;
			hDate = hDate - pas;

			graph.setPlage(lDate, hDate);
		} else if(source == suivButton) {
			long pas = (hDate - lDate)/4;

			lDate = lDate + pas;
			hDate = hDate + pas;

			graph.setPlage(lDate, hDate);
		} else if(source == zoomInButton) {
			if((hDate - lDate) / 2 >= 60 * 1000) // Plage ne doit pas être < à 60 secondes
			{
				// Halves the span around the panel's date: a 10-minute window becomes 5 minutes,
				// from 2.5 minutes before the date to 2.5 minutes after.
				long larg = (hDate - lDate);
				lDate = graph.getDate() - larg / 4;
				hDate = graph.getDate() + larg / 4;
	
				graph.setPlage(lDate, hDate);
			}
		} else if(source == zoomOutButton) {
			if(hDate - lDate < 4 * 60 * 60 * 1000) // Plage ne doit pas étre > à 4 heures
			{
				// Doubles the span around the panel's date: a 1-hour window becomes 2 hours
				// centred on the date. The limit is checked on the span before zooming, so a
				// window just under 4 hours can grow to almost 8.
				long larg = (hDate - lDate);
				lDate = graph.getDate() - larg;
				hDate = graph.getDate() + larg;	
	
				graph.setPlage(lDate, hDate);
			}
		}
		
		// Sent after every button click, even when a zoom limit left the window unchanged.
		for(ActionListener listener : m_ActionListener) {
			ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ACTION_COMMAND_GRAPHIC_BOUNDS_CHANGED);
			listener.actionPerformed(actionEvent);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only clicks from the panel become date events; the other mouse callbacks do nothing.
		if(e.getSource() == graph) {
			for(ActionListener listener : m_ActionListener) {
				ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ACTION_COMMAND_GRAPHIC_DATE);
				listener.actionPerformed(actionEvent);
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
