/*
 * Abstract carrier of a source object, an integer id and an optional Bundle, all read back
 * unchanged.
 */
package fr.norroto.library.utils;

public abstract class Event {
	private Object m_Component;
	private int m_Id;
	private Bundle m_Bundle;
	
	public Event(final Object source, final int id, final Bundle bundle) {
		m_Component = source;
		m_Id = id;
		m_Bundle = bundle;
	}
	
	public Event(final Object source, final int id) {
		// Events built this way return null from getBundle.
		this(source, id, null);
	}
	
	public Object getSource() {
		return m_Component;
	}
	
	public int getEvent() {
		return m_Id;
	}
	
	public Bundle getBundle() {
		return m_Bundle;
	}
}
