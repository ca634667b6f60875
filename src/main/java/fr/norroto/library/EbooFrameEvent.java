package fr.norroto.library;

import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.Event;

/**
 * Version Evenementielle
 *
 * Permet l'utilisation de listener comme "ApplicationListener"
 */
public class EbooFrameEvent extends Event {
	/**
	 * Set only by the message constructor, otherwise null.
	 */
	private String m_Message;

	/**
	 * Definition des evenements
	 */
	public static final int CONSOLE = 0;

	/**
	 * Constructeur EbooFrameEvent
	 *
	 * @param source
	 * @param event
	 * @param message
	 */
	public EbooFrameEvent(Object source, int event, String message) {
		super(source, event);
		m_Message = message;
	}

	/**
	 * Constructeur EbooFrameEvent
	 *
	 * @param source
	 * @param event
	 * @param param
	 */
	public EbooFrameEvent(Object source, int event, Bundle param) {
		super(source, event, param);
	}

	/**
	 * Constructeur EbooFrameEvent
	 *
	 * @param source
	 * @param event
	 */
	public EbooFrameEvent(Object source, int event) {
		super(source, event);
	}

	/**
	 * @return EbooFrame
	 */
	public Object getSource() {
		// The source must be an EbooFrame. Any other source throws ClassCastException here.
		return (EbooFrame) super.getSource();
	}

	/**
	 * @return m_Message
	 */
	public String getMessage() {
		return m_Message;
	}
}
