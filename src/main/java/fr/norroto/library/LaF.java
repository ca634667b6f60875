/*
 * Adjusts Swing UI defaults: a plain 12-point SansSerif label font, and a null put that removes
 * the FileChooserUI entry.
 */
package fr.norroto.library;

import java.awt.Font;

import javax.swing.UIDefaults;

/**
 * Gère le LaF
 */
public class LaF {
	
	static void setLookAndFeel(UIDefaults uiDefaults) {
        uiDefaults.put("Label.font", new Font("SansSerif", Font.PLAIN, 12));
        uiDefaults.put("FileChooserUI", null);
	}

}
