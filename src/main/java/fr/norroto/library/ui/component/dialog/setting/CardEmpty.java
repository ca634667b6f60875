/*
 * A blank JPanel with default settings and no content.
 */
package fr.norroto.library.ui.component.dialog.setting;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class CardEmpty extends JPanel {

	/**
	 * Constructor
	 */
	public CardEmpty() {
		super();
	}
}
