/*
 * Draws a time line of events as vertical bars over a visible window [dateDebut, dateFin] and lets
 * the user pick a position on it. The window, the latest known date horoDate and the selected date
 * m_Date together drive each paint: black up to horoDate, grey after it, then date, hour,
 * quarter-hour and minute ticks chosen by the window width, then the event bars, then a green
 * marker at m_Date. getX and getDate convert between times and pixels using the same window, so
 * setPlage changes both the drawing and the mapping of mouse positions. A click moves m_Date only
 * up to horoDate and then notifies the optional extra listener. Hovering shows the time under the
 * cursor as a tooltip, with the shared tooltip delays changed on entry and restored on exit.
 */
package fr.norroto.library.ui.component.dialog.event;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class GraphicPanel 
	extends 	JPanel
	implements 	MouseListener, MouseMotionListener {

	/**
	 * Public per-instance colours; paintComponent reads them on every paint, so a change shows at
	 * the next repaint.
	 */
	public Color GRAPH_BACKGROUND_COLOR 	= new Color(0x000000);
	public Color GRAPH_BACKGROUND_NO_COLOR 	= new Color(0xC0C0C0);
	public Color GRAPH_COURBE_COLOR 		= new Color(0xCCCCFF);
	public Color GRAPH_ECHELLE_COLOR		= new Color(0xFFFFFF);
	public Color GRAPH_POS_COLOR			= new Color(0x00FF00);
	
	/**
	 * An event whose level equals this value fills the full panel height.
	 */
	private final static int MAX_LEVEL	    = 128;
	
	// configuration du graphic
	public final static int LARG_EVENT			= 2;		// nombre de pixel d'un event du graph
	public final static int LARG_CURRENTDATE 	= 3;		// nombre de pixel de la date courante du graph
	
	public final static  long JOUR				= 1000 * 60 * 60 * 24;		// 1 jour
	public final static  long HEURE				= 1000 * 60 * 60;			// 1 heure
	public final static  long QUART_HEURE		= 1000 * 60 * 15;			// 1 quart d'heure
	public final static  long MINUTE			= 1000 * 60;				// 1 minute
	public final static  long ZOOM_MAX			= 1000 * 60 * 240;          // 4 heure
	public final static  long ZOOM_MIN			= 1000 * 60;	            // 1 minute

	/**
	 * Day of month followed by the full month name, used for the day labels.
	 */
	private static String DATE_FORMAT		= "dd MMMM";
	
	public CMCGraphEvent 	graphEvent;
	private long 			dateDebut;
	private long 			dateFin;
	/**
	 * Fixed to GMT, so day labels, hour labels and tooltips are in UTC; the same instance is
	 * reused by paintComponent and mouseMoved.
	 */
	private GregorianCalendar 	calendar;
	
	/**
	 * Selected position; 0 means no marker is drawn.
	 */
	private long m_Date;
	private long 	horoDate; 			// date du dernier event

	/**
	 * delais du ToolTipManager sauvegardes a l'entree de la souris
	 */
	private int 		init;	
	private int 		reshow;	
	private int 		dismiss;	
	
	
	/**
	 * Extra listener that receives only the clicks accepted by mouseClicked.
	 */
	private MouseListener m_MouseListener;
	

	// ---------------------------------------------------------------
	// 	Constructeur
	// ---------------------------------------------------------------
	public GraphicPanel(final long date) {
		super();
		horoDate = date;
		
		m_Date = date;
		// The initial window spans one hour, from 45 minutes before date to 15 minutes after; for
		// date 10:00 it is 9:15 to 10:15.
		dateDebut	= date - HEURE + QUART_HEURE;
		dateFin 	= date + QUART_HEURE;
		// The event store gets the initial window; setPlage later changes only the window drawn
		// here.
		graphEvent 	= new CMCGraphEvent(dateDebut, dateFin); 
		calendar    = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"));
		addMouseListener(this);
		
		addMouseMotionListener(this);

	}
	
	// ---------------------------------------------------------------
	// 	Methodes
	// ---------------------------------------------------------------

	public void setM_Date(long date){
		m_Date = date;
		repaint();
	}
	public void setHoroDate(long date){
		horoDate = date;
		repaint();
	}
	
	public long getDate(){
		return m_Date;
	}
	
	public long getHoroDate(){
		return horoDate;
	}
	
	
	/**
	 * Methode alimentant le graphi
	 */
	public void addEventList(CMCDateEvent[] dateEventList, long lDate, long hDate) {
		// horoDate only ever moves forward here: it takes the most recent event date when that is
		// later than the current value.
		graphEvent.addEventList(new CMCEventList(dateEventList, lDate, hDate));
		long date = graphEvent.getMostRecentDate();
		if(horoDate < date) horoDate = date;
		repaint();
	}
		
	
	public boolean hasEvents(){
		return !graphEvent.isEmpty();
	}



	/**
	 * Changes the visible window, which also rescales getX and getDate and decides which tick
	 * levels paintComponent draws.
	 */
	public  void setPlage(long lDebut,long lFin){
		this.dateDebut = lDebut;
		this.dateFin = lFin;
		repaint();
	}

	
	/**
	 * @return plage min
	 */
	public  long getPlageMin(){
		return this.dateDebut;
	}
	
	/**
	 * @return plage max
	 */
	public  long getPlageMax(){
		return this.dateFin;
	}
		
	public void reset(){
		graphEvent.clear();
		repaint();
	}
	
	@Override
	public void paintComponent(Graphics	g){
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		long i;
		//fond du graphi avec date
		g2.setColor(GRAPH_BACKGROUND_COLOR);
		// The black area ends at the x of horoDate; the rest of the width is painted grey to mark
		// time not yet covered.
		g2.fillRect(0, 0, getX(horoDate - dateDebut, 0) ,getHeight());
		g2.setColor(GRAPH_BACKGROUND_NO_COLOR);
		g2.fillRect(getX(horoDate - dateDebut, 0), 0, getWidth() - getX(horoDate - dateDebut, 0) ,getHeight());

		// Echelle des dates 
		g2.setColor(GRAPH_ECHELLE_COLOR);
		// les jours
		for (i = (int)(dateDebut / JOUR + 1) * JOUR; i < dateFin; i += JOUR){
			// The loop starts at the first whole day (in epoch milliseconds, so a UTC midnight)
			// after dateDebut and steps one day at a time.
			g2.fillRect(getX(i - dateDebut, LARG_CURRENTDATE), 0, 3, 12);
			calendar.setTimeInMillis(i);
			SimpleDateFormat date = new SimpleDateFormat(DATE_FORMAT);
			date.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			g2.drawString(date.format(calendar.getTime()) ,getX(i - dateDebut,LARG_CURRENTDATE)+3, 12);
		}
		
		// le heures
		for (i = (int)(dateDebut / HEURE + 1) * HEURE; i < dateFin; i += HEURE){
			g2.fillRect(getX(i - dateDebut, LARG_EVENT), 0, 2, 10);
			calendar.setTimeInMillis(i);
			// Hour labels appear only when the window is at most 15 hours; midnight is skipped
			// because the day label is drawn at that spot.
			if(dateFin - dateDebut <= 15 * HEURE){
				if(calendar.get(Calendar.HOUR_OF_DAY) != 0){
					g2.drawString(new Integer(calendar.get(Calendar.HOUR_OF_DAY)).toString() + "h" ,getX(i - dateDebut, LARG_EVENT)+3, 12);
				}
			}
		}

		// les quart d'heure 
		if (dateFin - dateDebut <= 6 * HEURE){
			// Quarter-hour ticks are drawn only for windows of at most 6 hours, starting at the
			// first quarter after dateDebut.
			for (i = (dateDebut / QUART_HEURE + 1) * QUART_HEURE; i < dateFin; i += QUART_HEURE){
				g2.fillRect(getX(i - dateDebut, 1), 0, 1, 5);
			}
		}
		
		// les minutes
		if (dateFin - dateDebut <= 1 * HEURE){
			// Minute ticks are drawn only for windows of at most one hour.
			for (i = (dateDebut / MINUTE + 1) * MINUTE; i < dateFin; i += MINUTE){
				g2.fillRect(getX(i - dateDebut, 1), 0, 1, 3);
				
			}
		}
		
		// les évenement du graph
		if(!graphEvent.isEmpty()){
			// Only events inside the current window are drawn; each bar rises from the bottom
			// edge.
			Vector eventList = graphEvent.get(dateDebut, dateFin);
			g2.setColor(GRAPH_COURBE_COLOR);
			if 	(eventList != null) {
				for (int j = 0; j < eventList.size(); j++){
					CMCDateEvent event 	= (CMCDateEvent) eventList.get(j);
					// Example: level 64 in a 100-pixel-high panel gives 100 * 64 / 128 = 50
					// pixels.
					int iHaut				= getHauteur(event.getLevel());
					g2.fillRect(getX(event.getDate() - dateDebut, LARG_EVENT),getHeight() - iHaut ,LARG_EVENT, iHaut); 
				}
			}
		}
		
		// la position courante
		g2.setColor(GRAPH_POS_COLOR);
		// The marker is centred on m_Date by getX subtracting half its width.
		if(m_Date != 0) g2.fillRect(getX(m_Date - dateDebut, LARG_CURRENTDATE), 0,LARG_CURRENTDATE, getHeight());
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	
	
	/**
	 * retourne la position X d'un évenement 
	 */
	private int getX(long lDate, int iLarg){
		int x;
		try{
			// Maps a time offset from dateDebut to pixels, then shifts left by half the mark width
			// to centre it; for a one-hour window 600 pixels wide, offset 1,800,000 ms and width 2
			// give 300 - 1 = 299. A zero-length window throws on the division and yields 0.
			x = (int)(lDate * getWidth() / (dateFin - dateDebut)) - (iLarg / 2);
		} catch (ArithmeticException e){
			x = 0;	
		}
		return x;
	}
	
	
	/**
	 * return la hauteur d'un event
	 */
	private int getHauteur(int level){
		int h;
		try{
			// Integer division truncates, so very low levels may give a zero-height bar.
			h = (getHeight() * level / MAX_LEVEL);
		} catch (ArithmeticException e){
			h = 0;	
		}
		return h;

	}
	
	/**
	 * return la date à partir d'un position X
	 */
	private long getDate(int x) {
		// Inverse of getX without the half-width shift: x 300 in a 600-pixel, one-hour window from
		// 9:15 gives 9:45.
		return dateDebut + (x * (dateFin - dateDebut) / getWidth());
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Disabled panels ignore clicks entirely.
		if (!isEnabled()) return;
		long lDate = getDate(e.getX());
		// Clicks after horoDate neither move the marker nor reach the extra listener, but the
		// panel still repaints.
		if(lDate <= getHoroDate() ){
			m_Date = lDate;
			if (m_MouseListener != null) m_MouseListener.mouseClicked(e);
		}
		repaint();
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
		toolTipManager.setEnabled(true);
		long date = getDate(e.getX());
		calendar.setTimeInMillis(date);
		// The tooltip text is rebuilt on every move, giving the UTC time under the cursor as
		// HH:mm:ss.
		setToolTipText(formateHeure(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
	}
	
	
	private String formateHeure(int h, int m, int s){
		String heure 	= String.valueOf(h);
		String minute 	= String.valueOf(m);
		String seconde 	= String.valueOf(s);

		// Each part is padded to two digits: 9, 5, 0 gives "09:05:00".
		if(heure.length()<2){
			heure = "0"  + heure;
		}
		if(minute.length()<2){
			minute = "0" + minute;
		}
		if(seconde.length()<2){
			seconde = "0" + seconde;
		}
		return  heure  + ":" + minute + ":" + seconde;
	}
	
	
	public long getDateProcheEvent(long lDate){
		// The search margin is 1% of the window: 36,000 ms for a one-hour window.
		long marge = (dateFin - dateDebut) / 100;
		long date = lDate;
		long event_find = 0;
		CMCDateEvent event;
		
		Vector eventList = graphEvent.get(dateDebut, dateFin);
		for (int j = 0; j < eventList.size(); j++) {
			event = (CMCDateEvent) eventList.elementAt(j);
			if ((lDate >= event.getDate() - marge) &&
				(lDate <= event.getDate() + marge)) {
				// Among events within the margin, the highest level wins, and on a tie the first
				// one found is kept; with no event of level above 0 nearby, the input date is
				// returned unchanged.
				if ((event.getLevel() > event_find)){
					date = event.getDate();
					event_find = event.getLevel();
				}
			}
		}
		return date;
	}
	

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		
		// ToolTipManager is shared by the whole application, so the current delays are saved
		// before being changed.
		init 	= ToolTipManager.sharedInstance().getInitialDelay();
		reshow 	= ToolTipManager.sharedInstance().getReshowDelay();
		dismiss 	= ToolTipManager.sharedInstance().getDismissDelay();
		ToolTipManager.sharedInstance().setInitialDelay(0);
		ToolTipManager.sharedInstance().setReshowDelay(0);
		// Tooltips appear at once and stay until the mouse leaves, when mouseExited puts the saved
		// delays back.
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		// Restores the values saved in mouseEntered; an exit without a prior entry would restore
		// the zero defaults of these fields.
		ToolTipManager.sharedInstance().setInitialDelay(init);
		ToolTipManager.sharedInstance().setReshowDelay(reshow);
		ToolTipManager.sharedInstance().setDismissDelay(dismiss);
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	/**
	 * @return the m_MouseListener
	 */
	public MouseListener getMouseListener() {
		return m_MouseListener;
	}

	/**
	 * @param m_MouseListener the m_MouseListener to set
	 */
	public void setMouseListener(MouseListener m_MouseListener) {
		this.m_MouseListener = m_MouseListener;
	}



}
