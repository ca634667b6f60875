package fr.norroto.library;

import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.Event;

/**
 * <p>ApplicationEvent extends Event to store input for the method applicationChanged(ApplicationEvent event) of ApplicationListener.</p>
 *
 */
public class ApplicationEvent extends Event
{

	/**
	 * Only CONSOLE events built with the message constructor carry text; all other events return
	 * null from getMessage.
	 */
	public static final int CONSOLE = 0;
	
	/** Event EBOO_BOX_LIST_CHANGED */
	public static final int EBOO_BOX_LIST_CHANGED = 1;
	
	/** Message */
	private String m_Message;
	
	/**
	 * Constructor.
	 */
	public ApplicationEvent(Object source, int event, String message)
	{
		super(source, event);
		
		m_Message = message;
	}
	
	/**
	 * Constructor.
	 */
	public ApplicationEvent(Object source, int event, Bundle bundle)
	{
		super(source, event, bundle);
	}
	
	/**
	 * Constructor.
	 */
	public ApplicationEvent(Object source, int event)
	{
		super(source, event);
	}
	
	@Override
	public Object getSource()
	{
		// The source must be an Application; any other source type throws ClassCastException here.
		return (Application)super.getSource();
	}
	
	public String getMessage()
	{
		return m_Message;
	}
}
