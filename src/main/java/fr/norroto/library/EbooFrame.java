/*
 * Main application window, configured from KEY=value strings. Every constructor ends in the
 * varargs one, which parses the strings into a parameter map, sets up close and optional Escape
 * handling, then the icon, title and size, and finally initialises the Application singleton with
 * this frame and registers with it as a listener. Console messages from the Application arrive in
 * applicationChanged and are passed on to each registered EbooFrameListener. setFullScreen
 * switches between a decorated window and an undecorated, always-on-top, screen-sized one, and
 * restores the saved bounds on the way back.
 */
package fr.norroto.library;

import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Le composant EbooFrame est l'écran principale d'une application EboO.
 */
public class EbooFrame extends JFrame implements ApplicationListener {
	/**
	 * Variables Globales
	 */
	static private final int DEF_PANEL_WIDTH = 640;
	static private final int DEF_PANEL_HEIGHT = 480;

	/**
	 * Variables membre
	 */
	private Application			m_Application;
	private boolean				m_FullScreen;
	private Rectangle			m_Bounds;
	private Map<String, String>	m_Parameters = new HashMap<String, String>();
	private Vector<EbooFrameListener> m_EbooFrameListenerList;

	/**
	 * Constructeurs
	 */
	public EbooFrame() {
		this("");
	}

	public EbooFrame(String ip, int port, String user, String pwd) {
		this("", ip, port, user, pwd);
	}

	public EbooFrame(int width, int height, String ip, int port, String user, String pwd) {
		this(width, height, "", ip, port, user, pwd);
	}

	public EbooFrame(String name, String ip, int port, String user, String pwd) {
		// Width and height of 0 make the main constructor fall back to 640x480.
		this(0, 0, name, ip, port, user, pwd);
	}

	public EbooFrame(int width, int height, String name, String ip, int port, String user, String pwd) {
		this(new String[] {
				  "WIDTH=" + width
				, "HEIGHT=" + height
				, "EB_NAME_1=" + name
				, "EB_IP_1=" + ip
				, "EB_PORT_1=" + port
				, "EB_USER_1=" + user
				, "EB_PWD_1=" + pwd
				});
	}

	public EbooFrame(String... parameters) {
		for (int i = 0; i < parameters.length; i++) {
			if ((parameters[i] != "") && (parameters[i] != null)) {
				StringTokenizer value = new StringTokenizer(parameters[i], "=");
				// The token count is capped at 2. One token means a key with no value, and two or
				// more mean a key with a value. A string with no tokens, such as "=", is ignored.
				switch (Math.min(value.countTokens(), 2)) {
					case 1: {
						m_Parameters.put(value.nextToken(), "");
						break;
					}
					case 2: {
						// The value is everything after the first '=', so any later '=' characters
						// are kept: "EB_PWD_1=a=b" stores "a=b" under "EB_PWD_1".
						m_Parameters.put(value.nextToken(), parameters[i].substring(parameters[i].indexOf('=') + 1));
						break;
					}
					default:
						break;
				}
			}
		}
		
	    // Closing the window lets the Application exit first and then releases the frame.
	    // m_Application is only assigned at the end of this constructor.
	    addWindowListener(new WindowAdapter() {
	        public void windowClosing(WindowEvent windowEvent){
				m_Application.exit();
				dispose();
	        }        
	    });	    

	    if (Setting.getInstance().contains("OPTION_ESC_TO_EXIT"))
		    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
		        @Override
		        public boolean dispatchKeyEvent(KeyEvent e) {
		            // Only a released Escape key exits, and only outside full screen. The
		            // dispatcher is registered with the global focus manager, so it sees key
		            // events from every window. Returning false lets normal dispatch continue.
		            if (e.getID() == KeyEvent.KEY_RELEASED)
		            	if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
		            		if ((m_FullScreen ==  false)) {
		        				m_Application.exit();
		        				dispose();
		            		}
		            return false;
		        }
		    });

	    m_EbooFrameListenerList = new Vector<EbooFrameListener>();

		// initialize application environment
	    URL imagePath = Application.class.getResource("/img/icon_application.png");
	    if (imagePath != null)
	    {
	    	ImageIcon icon = new ImageIcon(imagePath);
	    	setIconImage(icon.getImage());
	    }

		// The version is read from Application.getInstance() directly because m_Application is not
		// assigned yet at this point.
		String title = Setting.getInstance().getString("APPLICATION_NAME") + " V" +  Application.getInstance().getVersion().toString();
		setTitle(title);  

		int width = getParameterInt("WIDTH", DEF_PANEL_WIDTH);
		// A missing, empty or non-positive size falls back to 640x480. A non-numeric value makes
		// getParameterInt throw NumberFormatException.
		width = (width > 0) ? width : DEF_PANEL_WIDTH;

		int height = getParameterInt("HEIGHT", DEF_PANEL_HEIGHT);
		height = (height > 0) ? height : DEF_PANEL_HEIGHT;

		setPreferredSize(new Dimension(width, height));
		setSize(getPreferredSize());
		// Passing null centres the frame on the screen.
		setLocationRelativeTo(null);

		// onCloseOperation initialization
		if (Setting.getInstance().contains("OPTION_NO_EXIT_ON_CLOSE") == false)
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		m_Application = Application.getInstance();
		m_Application.init(this);
		m_Application.addListener(this);

		m_FullScreen = false;
	}	  


	/**
	 * function main()
	 * Builds the frame from the command line arguments
	 */
    public static void main(String[] argv) {
      // Arguments are used as given, e.g. WIDTH=800 HEIGHT=600.
      EbooFrame ebooFrame = new EbooFrame(argv);
      ebooFrame.pack();
      ebooFrame.setVisible(true);
    }


	/**
	 * Add a listener to the list
	 */
	public void addListener(EbooFrameListener ebooFrameListener) {
		// Duplicate registrations, compared with equals, are ignored.
		if (m_EbooFrameListenerList.contains(ebooFrameListener) == false)
			m_EbooFrameListenerList.add(ebooFrameListener);
	}


	/**
	 * Remove a listener from the list
	 */
	public void removeListener(EbooFrameListener ebooFrameListener) {
		m_EbooFrameListenerList.remove(ebooFrameListener);
	}


	/**
	 * @param name
	 * @return
	 *
	 *         Get a parameter from the command line
	 */
	public String getParameter(String name) {
		return m_Parameters.get(name);
	}


	/**
	 * @param name
	 * @param defaultValue
	 * @return
	 *
	 *         Get a parameter from the command line
	 */
	public String getParameterString(String name, String defaultValue) {
		String value = m_Parameters.get(name);
		// An empty value counts as missing, so "NAME=" yields defaultValue.
		if ((value == null) || (value.length() == 0))
			value = defaultValue;
		
		return value;
	}


	/**
	 * @param name
	 * @param defaultValue
	 * @return
	 *
	 *         Get a parameter from the command line
	 */
	public int getParameterInt(String name, int defaultValue) {
		String value = m_Parameters.get(name);
		if ((value == null) || (value.length() == 0))
			return defaultValue;

		return Integer.parseInt(value);
	}	

	public void setFullScreen(boolean fullScreen) {
		// A call with the current state does nothing, so m_Bounds is only overwritten when
		// entering full screen.
		if (m_FullScreen != fullScreen) {
			if (fullScreen) {
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				// The bounds are saved so that leaving full screen restores the earlier position
				// and size.
				m_Bounds = getBounds();
				setSize(dim.width, dim.height);
				setLocation(0, 0);

				// The frame is disposed first because Swing rejects setUndecorated on a
				// displayable frame. setVisible(true) then shows it again.
				dispose();
				setUndecorated(true);
				setResizable(false);
				setAlwaysOnTop(true);
				setVisible(true);
			}
			else {
				setBounds(m_Bounds);
				dispose();
				setUndecorated(false);
				setResizable(true);
				setAlwaysOnTop(false);
				setVisible(true);
			}
			m_FullScreen = fullScreen;
		}
	}	  

	public boolean getFullScreen() {
		return m_FullScreen;
	}	  


	/**
	 * Overrides ApplicationListener.applicationChanged
	 *
	 */
    @Override
    public void applicationChanged(ApplicationEvent e) {
		// Only CONSOLE events are handled, and each listener gets its own new EbooFrameEvent
		// carrying the message.
		switch(e.getEvent()) {
			case ApplicationEvent.CONSOLE: // console message
				for (EbooFrameListener ebooFrameListener : m_EbooFrameListenerList)
					ebooFrameListener.EbooFrameChanged(new EbooFrameEvent(this, EbooFrameEvent.CONSOLE, e.getMessage()));
				break;
		}
    }
}
