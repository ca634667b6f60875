/*
 * Swing text model that caps its total length: an insertion that would push the text past the
 * maximum is dropped whole rather than cut, and a null string is ignored.
 */
package fr.norroto.library.utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class MaxLengthDocument extends PlainDocument {
	/**
	 * Largest character count allowed; an insertion that reaches exactly this length is still
	 * accepted.
	 */
	private int m_MaxLength;
	
	public MaxLengthDocument(final int maxLength) {
		m_MaxLength = maxLength;
	}
	
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// On refuse l'insertion si elle dépasse la longueur maximale
		if (str == null || getLength() + str.length() > m_MaxLength)
			return;
		super.insertString(offs, str, a);
	}
}
