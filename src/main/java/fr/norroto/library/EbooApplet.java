/*
 * Hosts the Application in an applet and moves it between the page and an undecorated full-screen
 * frame. The applet borrows the content pane of a hidden JFrame, which getFrame hands out as the
 * parent for dialogs. start runs Application.init and stop runs Application.exit, so each start
 * after a stop rebuilds the display from the applet parameters. init records the page container
 * that setFullScreen later empties and refills.
 */
package fr.norroto.library;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * <p>EbooApplet is an Applet for NetDevice.</p>
 *
 */
public class EbooApplet extends JApplet
{
	private static final long serialVersionUID = -1L;
	
	/** Application. */
	private Application m_Application;
	
	// --------------------------------------------------------------------------------------
	
	/* Parent container. */
	Container m_ParentContainer;
	
	/* Fake invisible frame. */ 
	JFrame m_RootFrame;
	
	/** Full Screen frame. */
	JFrame m_FullScreenFrame;
	boolean m_FullScreen;
	
	/**
	 * Constructor.
	 */
	public EbooApplet()
	{
		this.m_RootFrame = new JFrame();
		// The applet and the hidden frame share one content pane, so the frame from getFrame holds
		// the same components.
		setContentPane(this.m_RootFrame.getContentPane());
		
		this.m_FullScreenFrame = new JFrame();
		this.m_FullScreenFrame.setUndecorated(true);
		this.m_FullScreenFrame.setResizable(false);
		this.m_FullScreen = false;
		
		this.m_Application = Application.getInstance();
	}
	
	/**
	 * Initialize the applet.
	 */
	@Override
	public void init()
	{
		// Each applet init replaces the full-screen frame and resets the mode to windowed.
		this.m_FullScreenFrame = new JFrame();
		this.m_FullScreenFrame.setUndecorated(true);
		this.m_FullScreenFrame.setResizable(false);
		this.m_FullScreen = false;
		
		this.m_ParentContainer = this.getParent();
	}
	
	/**
	 * Start the applet.
	 */
	@Override
	public void start()
	{
		this.m_Application.init(this);
	}
	
	/**
	 * Stop the applet.
	 */
	@Override
	public void stop()
	{
		this.m_Application.exit();
	}
	
	// --------------------------------------------------------------------------------------
	
	public Frame getFrame()
	{
		return this.m_RootFrame;
	}
	
	public String getParameterString(String name, String defaultValue)
	{
		String value = this.getParameter(name);
		
		// An empty value counts as missing: EB_USER_1 set to an empty string gives the default,
		// null for logins.
		if (value == null || value.length() == 0)
		{
			value = defaultValue;
		}
		
		return value;
	}
	
	public int getParameterInt(String name, int defaultValue)
	{
		String value = this.getParameter(name);
		
		if (value == null || value.length() == 0)
		{
			return defaultValue;
		}
		
		return Integer.parseInt(value);
	}

	public void setFullScreen(boolean fullScreen)
	{
		// Entering moves the applet into a screen-sized frame and empties the page container;
		// leaving puts it back and disposes the frame; asking for the current mode does nothing.
		if (this.m_FullScreen != fullScreen)
		{
			if (fullScreen)
			{
				this.m_FullScreenFrame.add(this);
				this.m_FullScreenFrame.validate();
				
				this.m_ParentContainer.removeAll();
				this.m_ParentContainer.validate();
				
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				this.m_FullScreenFrame.setSize(dim.width, dim.height);
				this.m_FullScreenFrame.setVisible(fullScreen);
			}
			else
			{
				this.m_ParentContainer.add(this);
				this.m_ParentContainer.validate();
				
				this.m_FullScreenFrame.dispose();
				this.m_FullScreenFrame.setVisible(fullScreen);
			}
			this.m_FullScreen = fullScreen;
		}
	}
	
	public boolean getFullScreen()
	{
		return this.m_FullScreen;
	}
}
