/*
 * Drives a client that reads device boxes from its host's parameters, shows their cameras in one
 * DisplayPanel and passes box status messages to registered listeners. init fills m_EbooboxList
 * from EbooApplet or EbooFrame parameters, builds the panel, starts a background tracking report
 * and starts a Swing Timer. Each tick runs g7, a state machine that asks for missing credentials,
 * starts a ConnectEbooBox thread per box with a login and password, then refreshes the panel on
 * later ticks. ConnectEbooBox threads add cameras to the panel while the timer is paused. exit
 * switches to EXIT so the next tick stops box threads and clears the lists.
 */
package fr.norroto.library;

import fr.norroto.library.device.Camera;
import fr.norroto.library.device.EbooBox;
import fr.norroto.library.device.EbooBoxEvent;
import fr.norroto.library.device.EbooBoxListener;
import fr.norroto.library.ui.component.dialog.login.LoginDialog;
import fr.norroto.library.ui.component.panel.DisplayPanel;
import fr.norroto.library.ui.component.panel.SplahPanel;
import fr.norroto.library.ui.component.panel.ToastPanel;
import fr.norroto.library.utils.Crypto;
import fr.norroto.library.utils.Version;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * <p>Application is a NetDevice Desktop Application.</p>
 *
 */
public class Application implements ActionListener, EbooBoxListener
{
	/**
	 * Last constructed instance; a newly constructed Application stops this one's timer and box
	 * threads before taking its place.
	 */
	private static Application SHARED_INSTANCE;
	
	/** Debug mode flag. */
	public static final boolean DEBUG = false;
		
	/** Application. NetDevice Explorer version ID. */
	public static final int ID_EBOO_EXPLORER = 7;
	
	/** Application. NetDevice Explorer ASP version ID. */
	public static final int ID_EBOO_EXPLORER_ASP = 17;
	
	/** Application ID on the server. */
	private static int APP_ID;
	
	/** Brand */
	public static final int BRAND_NONAME = -1;
	
	/** Brand ID. */
	public static final int BRAND_EBOO = 0;
	
	/** Flag ALL Brand */
	public static final int BRAND_ALL = 15;
	
	/** Brand ID. */
	private static int BRAND_ID;
	
	// --------------------------------------------------------------------------------------
	
	/** G7. IDLE state. */
	private static final int IDLE = 0;
	
	/** G7. INITIALIZATION state. */
	private static final int INIT = 1;
	
	/** G7. Connection query state. */
	private static final int Q_CONNECT = 2;
	
	/** G7. Connection response state. */
	private static final int R_CONNECT = 3;
	
	/** G7. DISPLAY. */
	private static final int DISPLAY = 4;

	/** G7. EXIT state. */
	private static final int EXIT = 5;

	/** Screen tracking. PLTF. Desktop version. */
	private static final int PLTF = 1;
	
	/** Timer Delay 5ms. */
	private static final int TIMER_G7_DELAY = 5;
	
	// --------------------------------------------------------------------------------------

	/** Parent of the application.*/
	private Object m_Parent;
	
	/** Automatique state. */
	private int m_G7;
	
	/** BaseContainer. */
	private Container m_BaseContainer;
	
	/** The list of NetDevice. */
	private Vector<EbooBox> m_EbooboxList;
	
	/** DisplayPanel. */
	private DisplayPanel m_DisplayPanel;
	
    /** Automatic g7. */
	private Timer m_Timer;
	
	/** Application version. */
	private Version m_Version;
    
	/** ApplicationListener list. */
	private Vector<ApplicationListener> m_ApplicationListenerList;
	
	// --------------------------------------------------------------------------------------
	
	private static class ApplicationHolder
	{
		/**
		 * Holder-class idiom: the instance is created on the first getInstance call, and class
		 * initialization makes that creation happen once across threads.
		 */
		private static final Application instance = new Application();
	}
	
	public static Application getInstance()
	{
		return ApplicationHolder.instance;
	}
	
	/**
	 * Constructor.
	 * 
	 */
	private Application()
	{
		// Both IDs come from Setting, so Setting must hold APPLICATION_ID and BRAND_ID before the
		// first getInstance call.
		APP_ID = Setting.getInstance().getInteger("APPLICATION_ID");
		
		this.BRAND_ID = Setting.getInstance().getInteger("BRAND_ID");
		
		this.m_Version = new Version(Versioning.MAJOR, Versioning.MINOR, Versioning.BUILD, Versioning.BETA);
		
		this.m_EbooboxList = new Vector<EbooBox>();
		this.m_ApplicationListenerList = new Vector<ApplicationListener>();
		
		// IDLE matches no case in g7, so ticks do nothing until init sets INIT; the timer itself
		// only starts when init calls resumeG7.
		this.m_G7 = IDLE;
		
		// Once started, the timer calls actionPerformed on the Swing event thread about every 5
		// ms, and each call runs one g7 step.
		this.m_Timer = new Timer(TIMER_G7_DELAY, this);
		
		if (SHARED_INSTANCE != null)
		{
			SHARED_INSTANCE.m_Timer.stop();
			SHARED_INSTANCE.m_Timer = null;
			for (EbooBox ebooBox : SHARED_INSTANCE.m_EbooboxList)
			{
				ebooBox.stopThread();
			}
		}
		SHARED_INSTANCE = this;
	}
	
	// --------------------------------------------------------------------------------------
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		g7();
	}

	/**
	 * INIT runs once per init and then hands over to DISPLAY, which refreshes the panel on every
	 * tick; EXIT tears down and stops the timer; IDLE, Q_CONNECT and R_CONNECT match no case and
	 * do nothing.
	 */
	private void g7()
	{
		switch (this.m_G7)
		{	
			case INIT:
					for (int i = 0; i < m_EbooboxList.size(); ++i)
					{
						EbooBox ebooBox = m_EbooboxList.get(i);
						if (ebooBox.getM_Login() == null || ebooBox.getM_Password() == null)
						{
							// The dialog is modal, so this call returns only once the user closes
							// it and boxes are asked one after another; a box still lacking a
							// login or password afterwards is skipped by the next loop.
							LoginDialog loginDialog = new LoginDialog(getParentFrame(), true, ebooBox);
							loginDialog.setLocationRelativeTo(null);
							loginDialog.setVisible(true);
						}
					}
					
					for (int i = 0; i < m_EbooboxList.size(); ++i)
					{
						EbooBox ebooBox = m_EbooboxList.get(i);
						if (ebooBox.getM_Login() != null && ebooBox.getM_Password() != null)
						{
							// Registered before the thread starts so status changes raised while
							// connecting reach ebooBoxChanged.
							ebooBox.addListener(this);
							
							Runnable connectEbooBox = new ConnectEbooBox(ebooBox);
							Thread thread = new Thread(connectEbooBox);
							thread.start();
						}
					}
					
					this.m_G7 = DISPLAY;
				break;
				
			case DISPLAY:
					this.m_DisplayPanel.refresh();
				break;
				
			// Stops every box thread, empties the content pane and clears boxes and listeners so a
			// later init starts from empty lists; the state returns to IDLE and the timer stops
			// until init runs again.
			case EXIT:
					for (EbooBox ebox : this.m_EbooboxList)
					{
						ebox.stopThread();
					}
					
					if (m_BaseContainer != null)
					{
						this.m_BaseContainer.removeAll();
						this.m_BaseContainer = null;
					}
					
					this.m_EbooboxList.removeAllElements();
					this.m_ApplicationListenerList.removeAllElements();
					this.m_G7 = IDLE;
					
					pauseG7();
				break;
		}
	}
	
	/**
	 * Initialization of the application.
	 * @param parent
	 */
	public void init(Object parent)
	{
		// The parent must be an EbooApplet or EbooFrame, since only those branches set the
		// container, size and frame used below.
		this.m_Parent = parent;
		Container baseContainer = null;
		Frame rootFrame = null;
		Dimension containerSize = null;
		Language language = Language.getInstance();

		try 
		{
			// Set Look&Feel
	        	    
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) 
			{
				// Picks Nimbus if installed; if it is missing or fails to load, the exceptions are
				// swallowed and the current look and feel stays.
				if ("Nimbus".equals(info.getName())) 
				{
		            UIManager.setLookAndFeel(info.getClassName());
		            break;
				}
			}
		}
		catch (ClassNotFoundException ex) {}
		catch (InstantiationException ex) {}
		catch (IllegalAccessException ex) {}
		catch (UnsupportedLookAndFeelException ex) {}
		
		// Parse parameters
		if (this.m_Parent instanceof EbooApplet)
		{
			EbooApplet ebooApplet = (EbooApplet)this.m_Parent;

			// Language
			language.load(ebooApplet.getParameterString("LANGUAGE", "EN"));

			// ebooBox
			int i = 1;
			// Boxes come from numbered parameters scanned until the first missing name: with
			// EB_NAME_1 and EB_NAME_2 set but EB_NAME_3 absent, two boxes are read even if
			// EB_NAME_4 exists.
			while (ebooApplet.getParameter("EB_NAME_"+i) != null)
			{
				EbooBox ebooBox = new EbooBox();
				ebooBox.setM_Name(ebooApplet.getParameterString("EB_NAME_"+i, ""));
				ebooBox.setM_Host(ebooApplet.getParameterString("EB_IP_"+i, ""));
				// An absent or empty port gives 0, while a non-numeric port makes Integer.parseInt
				// throw; an absent login or password stays null so g7 asks for it.
				ebooBox.setM_Port(ebooApplet.getParameterInt("EB_PORT_"+i, 0));
				ebooBox.setM_Login(ebooApplet.getParameterString("EB_USER_"+i, null));
				ebooBox.setM_Password(ebooApplet.getParameterString("EB_PWD_"+i, null));
				
				this.m_EbooboxList.add(ebooBox);
				
				i++;
			}
			
			containerSize = ebooApplet.getSize();
			baseContainer = ebooApplet.getContentPane();
			rootFrame = ebooApplet.getFrame();
		}
		else if (this.m_Parent instanceof EbooFrame)
		{
			EbooFrame ebooFrame = (EbooFrame)this.m_Parent;
			
			// Language
			language.load(Locale.getDefault().getCountry());

			// ebooBox
			int i = 1;
			// Same numbered-parameter scan as the applet branch, but the language comes from the
			// default locale's country code.
			while (ebooFrame.getParameter("EB_NAME_"+i) != null)
			{
				EbooBox ebooBox = new EbooBox();
				ebooBox.setM_Name(ebooFrame.getParameterString("EB_NAME_"+i, ""));
				ebooBox.setM_Host(ebooFrame.getParameterString("EB_IP_"+i, ""));
				ebooBox.setM_Port(ebooFrame.getParameterInt("EB_PORT_"+i, 0));
				ebooBox.setM_Login(ebooFrame.getParameterString("EB_USER_"+i, null));
				ebooBox.setM_Password(ebooFrame.getParameterString("EB_PWD_"+i, null));

				this.m_EbooboxList.add(ebooBox);

				i++;
			}
			
			containerSize = ebooFrame.getPreferredSize();
			baseContainer = ebooFrame.getContentPane();
			rootFrame = ebooFrame;
		}
		
		// Load splash screen
		if (!Setting.getInstance().contains("OPTION_NO_SPLASH_SCREEN"))
		{
			// The splash is shown only when the setting is absent and the image resource is found;
			// setGlassPane makes it visible over the content.
			URL imagePath = Application.class.getResource("/img/logo_splash.png");
			if (imagePath != null)
			{
				SplahPanel splashPanel = new SplahPanel();
				splashPanel.setImage(new ImageIcon(imagePath).getImage());
				splashPanel.setVersion(getVersion().toString());

				setGlassPane(splashPanel);
			}
		}

		baseContainer.setSize(containerSize);
		this.m_BaseContainer = baseContainer;

		// Create DisplayPanel
		this.m_DisplayPanel = new DisplayPanel(rootFrame);
		// The panel takes the container's size, which was just set from the host's size.
		this.m_DisplayPanel.setPreferredSize(this.m_BaseContainer.getSize());
		this.m_BaseContainer.add(this.m_DisplayPanel);
			
		// Send the tracking report in background
		Thread thread = new Thread()
		{
			public void run()
		    {
				checkApp();
			}
		};
		// checkApp does network I/O, so it runs on its own thread and init does not wait for it.
		thread.start();

		// State is set before the timer starts so the first tick runs INIT.
		this.m_G7 = INIT;
		
		resumeG7();
	}
	
	/**
	 * Stop the application.
	 */
	public void exit()
	{
		// Ticks stop while the state changes, then the restarted timer runs EXIT on its next tick,
		// which stops the timer again.
		pauseG7();
		this.m_G7 = EXIT;
		resumeG7();
	}
	
	/**
	 * Stops the automatic.
	 */
	private synchronized void pauseG7()
	{
		this.m_Timer.stop();
	}
	
	/**
	 * Start the automatic.
	 */
	private synchronized void resumeG7()
	{
		// Starts the timer only when stopped; pauseG7 and resumeG7 share this instance's lock and
		// are called from both the event thread and ConnectEbooBox threads.
		if (!this.m_Timer.isRunning())
		{
			this.m_Timer.start();
		}
	}
	
	// --------------------------------------------------------------------------------------
	
	private class ConnectEbooBox implements Runnable
	{
		/**
		 * Step of this thread's loop: 1 moves to 2, 2 starts the box once, 3 polls until the box
		 * reports its camera list or is no longer alive.
		 */
		int g7;
		boolean end;
		
		EbooBox ebooBox = null;
		
		public ConnectEbooBox(EbooBox ebooBox)
		{
			this.ebooBox = ebooBox;
		}
		
		@Override
		public void run()
		{
			this.g7 = 1;
			end = false;
			
			while (!end)
			{
				switch (this.g7)
				{
					case 1:
							this.g7 = 2;
						break;
						
					case 2:
							ebooBox.start();
							this.g7 = 3;
						break;
						
					case 3:
							// A box that is no longer alive ends the loop without adding any
							// camera.
							if (ebooBox.isAlive())
							{
								if (ebooBox.isM_f_CameraList_ready())
								{
									// The timer is paused so no DISPLAY refresh runs while cameras
									// are being added; reading index 0 needs a ready camera list
									// with at least one entry.
									pauseG7();
									
									// Add the first camera
									m_DisplayPanel.addCamera(ebooBox.getM_CameraList().get(0));
									
									for (int j = 0; j < ebooBox.getM_CameraList().size(); ++j)
									{
										// Add all the cameras
										m_DisplayPanel.addCamera(ebooBox.getM_CameraList().get(j));
									}

									resumeG7();
									
									end = true;
								}
							}
							else
							{
								end = true;
							}
						break;
				}
				
				try 
				{
					// Each pass waits 200 ms, so the ready check runs about five times a second;
					// an interrupt is ignored and the loop goes on.
					Thread.sleep(200);
				}
				catch (InterruptedException e1) {}
			}
		}		
	}
	
	/**
	 * Set the EbooBox at the given index.
	 * Remove the previous EbooBox and its cameras.
	 * Add the new EbooBox to the application (index -1 appends it).
	 * Launch the thread of the new EbooBox to find cameras.
	 *
	 * @param index
	 * @param ebooBox
	 */
	private void setEbooBox(int index, EbooBox ebooBox)
	{
		// Index -1 appends; otherwise the slot is overwritten, the old box stopped and its cameras
		// removed, and a null replacement then removed. Example: removeEbooBox(b) with b at index
		// 2 sets slot 2 to null, stops b, drops its cameras, then removes slot 2.
		pauseG7();
			
		if (index != -1)
		{
			// Stop the previous EbooBox
			EbooBox oldEbooBox = this.m_EbooboxList.set(index, ebooBox);
			oldEbooBox.stopThread();
			
			// Remove all Cameras linked to this EbooBox
			for (Camera camera : oldEbooBox.getM_CameraList())	
			{
				this.m_DisplayPanel.removeCamera(camera);
			}
			
			// Remove ebooBox if null
			if (ebooBox == null)
			{
				this.m_EbooboxList.remove(index);
			}
		}
		else
		{
			this.m_EbooboxList.add(ebooBox);
		}

		resumeG7();
		
		// Same listener registration and connection thread as INIT, but without asking for
		// credentials.
		if (ebooBox != null)
		{
			ebooBox.addListener(this);
			
			Runnable connectEbooBox = new ConnectEbooBox(ebooBox);
			Thread thread = new Thread(connectEbooBox);
			thread.start();
		}
		
		// Notify all listeners
		for (ApplicationListener applicationListener : this.m_ApplicationListenerList)
		{
			applicationListener.applicationChanged(new ApplicationEvent(this, ApplicationEvent.EBOO_BOX_LIST_CHANGED));
		}
	}
	
	/**
	 * Add new EbooBox.
	 */
	public void addEbooBox(EbooBox ebooBox)
	{
		setEbooBox(-1, ebooBox);
	}
	
	/**
	 * Remove an EbooBox.
	 */
	public void removeEbooBox(EbooBox ebooBox)
	{
		// indexOf matches by equals; the null argument tells setEbooBox to remove the slot.
		setEbooBox(this.m_EbooboxList.indexOf(ebooBox), null);
	}
	
	/**
	 * Replace an EbooBox.
	 */
	public void replaceEbooBox(EbooBox oldEbooBox, EbooBox ebooBox)
	{
		// If oldEbooBox is not in the list, indexOf gives -1 and the new box is appended instead.
		setEbooBox(this.m_EbooboxList.indexOf(oldEbooBox), ebooBox);
	}
	
	/**
	 * Modify the layout of the dashboard display.
	 * @param dimension
	 */
	public void setMatrixDisplay(int dimension)
	{
		this.m_DisplayPanel.setMatrixDisplay(dimension);
	}

	public int getAppID()
	{
		return APP_ID;
	}
	
	public static int getM_BrandID()
	{
		return BRAND_ID;
	}

	/**
	 * Returns the live Vector itself, so changes made through it show directly in the application.
	 */
	public synchronized Vector<EbooBox> getEbooboxList()
	{
		return this.m_EbooboxList;
	}
	
	public void addListener(ApplicationListener applicationPanelListener)
	{
		// Duplicates are ignored, so each listener gets each event once.
		if (!this.m_ApplicationListenerList.contains(applicationPanelListener))
		{
			this.m_ApplicationListenerList.add(applicationPanelListener);
		}
	}
	
	public void removeListener(ApplicationListener applicationPanelListener)
	{
		this.m_ApplicationListenerList.remove(applicationPanelListener);
	}
		
	public void setBaseContainer(Container m_BaseContainer)
	{
		this.m_BaseContainer = m_BaseContainer;
	}

	public Version getVersion()
	{
		return this.m_Version;
	}

	public Object getParent()
	{
		return this.m_Parent;
	}
	
	public boolean isApplet()
	{
		if (this.m_Parent instanceof EbooApplet)
		{
			return true;
		}
		return false;
	}

	public DisplayPanel getM_DisplayPanel()
	{
		return this.m_DisplayPanel;
	}

	public Frame getParentFrame()
	{
		if (isApplet())
		{
			return ((EbooApplet)this.m_Parent).getFrame();
		}
		// Any parent that is not an applet is cast to EbooFrame, so another type throws
		// ClassCastException.
		return ((EbooFrame)this.m_Parent);
	}
	
	/**
	 * Set Glass Pane.
	 * @param component
	 */
	public void setGlassPane(Component component)
	{
		// Null does nothing, so setFullScreen(false) passes a null toast and leaves the current
		// glass pane as it is.
		if (component == null) return;
		
		if (isApplet())
		{
			((EbooApplet)this.m_Parent).setGlassPane(component);
		}
		else
		{
			((EbooFrame)this.m_Parent).setGlassPane(component);
		}
		component.setVisible(true);
	}

	/**
	 * Set full screen.
	 * @param fullScreen
	 */
	public void setFullScreen(boolean fullScreen)
	{
		ToastPanel toastPanel = null;
		if (fullScreen)
		{
			toastPanel = new ToastPanel(Language.getInstance().getString("TOAST_EXIT_FULL_SCREEN"));
		}
		setGlassPane(toastPanel);
		
		if (isApplet())
		{
			((EbooApplet)this.m_Parent).setFullScreen(fullScreen);
		}
		else
		{
			((EbooFrame)this.m_Parent).setFullScreen(fullScreen);
		}
	}
	
	// --------------------------------------------------------------------------------------
	
	/**
	 * Tracking application version.
	 */

	public void checkApp()
	{
		// Builds key=value pairs (action, app ID, version, MAC address, OS name and version,
		// platform 1, user language, brand, local time), encodes them with Crypto.XEncode and
		// sends them as the P0 parameter of one HTTP GET.
		StringBuffer sBuffer = new StringBuffer();
		
		// Action
		sBuffer.append("ACTION=TRACE");
		
		// AppID
		sBuffer.append("&APP="+String.valueOf(APP_ID));
		
		// Version
		sBuffer.append("&version="+this.m_Version.toString());
		
        // Mac address
        NetworkInterface network = null;
        byte[] mac = null;
        try 
        {
        	// The MAC is left out when no interface has the local host address or the lookup
        	// fails.
        	network = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
        	if (network != null) mac = network.getHardwareAddress();
		}
        catch (SocketException ex) {}
        catch (UnknownHostException ex) {}
		
        if (mac != null)
        {
        	sBuffer.append("&MAC1=");
        	for (int i = 0; i < mac.length; i++)
        	{
        		// Each byte becomes two uppercase hex digits, hyphen-joined with none after the
        		// last: bytes 0x0A and 0x1B give 0A-1B.
        		sBuffer.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
        	}
        }
	    
	    // OS version
	    sBuffer.append("&OSVER="+System.getProperty("os.name")+" "+System.getProperty("os.version"));

	    // Platform n°1
	    sBuffer.append("&PLTF="+String.valueOf(PLTF));
	    
	    // Language
	    sBuffer.append("&LANG="+System.getProperty("user.language"));

	    // Brand
	    sBuffer.append("&MQB="+Setting.getInstance().getString("BRAND_ID"));
	    
	    // Date
        Date date = new Date();
        sBuffer.append("&HLOC="+date.toString());
        date = null;
        
	    try
		{
	    	StringBuffer cryptoBuffer = new StringBuffer();
	    	cryptoBuffer.append(Crypto.XEncode(sBuffer.toString()));
			URL url =  new URL("http://tracking.example/app/boom.awp?P0="+cryptoBuffer.toString());
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
	    	// getInputStream sends the request and waits for the response, which is not read; an
	    	// I/O failure is printed and the report is dropped.
	    	urlConnection.getInputStream();
	    	urlConnection.disconnect();
	    	cryptoBuffer = null;
	    	urlConnection = null;
	    	url = null;
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		sBuffer = null;
	}
	
	// --------------------------------------------------------------------------------------
	
	@Override
	public void ebooBoxChanged(EbooBoxEvent e)
	{
		// Only STATUS_CHANGED with a disconnected, unlogged or unauthorized status yields a
		// message: host h on port 8000 disconnected gives "INFO : " plus the server label, "
		// h:8000 " and the not-reachable text.
		switch (e.getEvent())
		{			
			case EbooBoxEvent.STATUS_CHANGED:
					String message = null;
					switch (e.getSource().getStatus())
					{
						case EbooBox.STATUS_DISCONNECTED:
							message = Language.getInstance().getString("CONSOLE_NOT_REACHABLE");
							break;
							
						case EbooBox.STATUS_UNLOGGED:
							message = Language.getInstance().getString("CONSOLE_NOT_LOGGED_IN");
							break;
							
						case EbooBox.STATUS_UNAUTHORIZED:
							message = Language.getInstance().getString("CONSOLE_NOT_COMPATIBLE");
							break;
					}
					
					if (message != null)
					{
						message = Language.getInstance().getString("CONSOLE_SERVER")+" "+e.getSource().getM_Host()+":"+e.getSource().getM_Port()+" "+message;
						message = "INFO : "+message;
						
						// Notify all listeners
						for (ApplicationListener applicationListener : this.m_ApplicationListenerList)
						{
							applicationListener.applicationChanged(new ApplicationEvent(this, ApplicationEvent.CONSOLE, message));
						}
					}	
				break;
		}
	}
}
