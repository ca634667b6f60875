/*
 * Event that MultiCameraPanel sends to its listeners. getSource returns the panel already cast,
 * and the bundle carries details such as the new size under KEY.MATRIX_DISPLAY.
 */
package fr.norroto.library.ui.component.panel;

import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.Event;

public class MultiCameraPanelEvent extends Event
{
	/**
	 * Indique à l'utilisateur que l'affichage a été redéfini
	 * 
	 */
	public static final int MATRIX_DISPLAY_CHANGED = 0;
	
	public MultiCameraPanelEvent(Object source, int id)
	{
		super(source, id);
	}
	public MultiCameraPanelEvent(Object source, int id, Bundle bundle)
	{
		super(source, id, bundle);
	}
	
	@Override
	public MultiCameraPanel getSource()
	{
		return (MultiCameraPanel)super.getSource();
	}
}
