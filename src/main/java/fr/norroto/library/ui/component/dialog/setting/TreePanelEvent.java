/*
 * Tells TreePanel listeners which kind of node was selected, using one of four ids and an optional
 * Bundle that holds the chosen box or camera.
 */
package fr.norroto.library.ui.component.dialog.setting;

import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.Event;

public class TreePanelEvent
	extends Event
{
	// ============= //
	// == EVENTS == //
	// ============= //

	public static final int EBOO_BOX_LIST_SELECTED = 0;

	public static final int EBOO_BOX_SELECTED = 1;

	public static final int CAMERA_SELECTED = 2;

	public static final int ABOUT_SELECTED = 3;


	public TreePanelEvent( Object source, int id, Bundle bundle )
	{
		super( source, id, bundle );
	}



	public TreePanelEvent( Object source, int id )
	{
		super( source, id );
	}



	/**
	 * Narrows the source to TreePanel; any other source type fails here with a ClassCastException.
	 */
	@Override
	public TreePanel getSource()
	{
		return( ( TreePanel ) super.getSource() );
	}

}
