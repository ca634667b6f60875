/*
 * Callback through which an EbooFrame passes application console messages to its registered
 * listeners.
 */
package fr.norroto.library;

public interface EbooFrameListener {
	/**
	 * @param ebooFrameEvent
	 */
	public void EbooFrameChanged(EbooFrameEvent ebooFrameEvent);
}
