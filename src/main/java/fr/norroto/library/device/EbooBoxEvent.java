/*
 * Event raised by EbooBox with STATUS_CHANGED plus a status bundle, or CAMERA_LIST_CHANGED with no
 * data; getSource returns the device typed as EbooBox.
 */
package fr.norroto.library.device;

import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.Event;

public class EbooBoxEvent extends Event
{
	public static final int STATUS_CHANGED = 0;
	public static final int CAMERA_LIST_CHANGED = 1;
	
	public EbooBoxEvent( Object source, int id )
	{
		super( source, id );
	}
	
	public EbooBoxEvent( Object source, int id, Bundle data )
	{
		super( source, id, data );
	}

	@Override
	public EbooBox getSource()
	{
		return (EbooBox)super.getSource();
	}
}
