package fr.norroto.library.ui.component.dialog.setting;

/**
 * Listeners are called in the order they were added.
 */
public interface TreePanelListener
{
	/**
	 * Tree selection has changed
	 *
	 * @param treeEvent The new event
	 */
	public void treePanelChanged( TreePanelEvent treeEvent );

}
