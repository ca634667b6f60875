/*
 * Callback for MultiCameraPanel layout changes, registered through addListener.
 */
package fr.norroto.library.ui.component.panel;

public interface MultiCameraPanelListener
{
	public void multiCameraPanelChanged(MultiCameraPanelEvent event);
}
