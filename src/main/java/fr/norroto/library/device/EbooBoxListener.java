/*
 * Callback that EbooBox calls for each status or camera-list change.
 */
package fr.norroto.library.device;

public interface EbooBoxListener
{
	public void ebooBoxChanged( EbooBoxEvent event );
}
