/*
 * Text field for bounded integers. A key filter drops non-digit characters, the document length is
 * capped at the digit count of max, and an input verifier clamps the text to [min, max] when focus
 * would leave.
 */
package fr.norroto.library.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class JIntegerTextField extends JFormattedTextField {
	
	public JIntegerTextField(final int min, final int max) {
        super();
        
        addKeyListener(new KeyAdapter() {
        	public void keyTyped(KeyEvent e) {
        		// The minus sign is a non-digit too, so it is consumed like any other letter.
        		if (!Character.isDigit(e.getKeyChar())) {
        			e.consume();
        		}
        	}
        });
        
        int length;
        if (max == 0) {
        	length = 1;
        } else {
        	// The cap is the number of digits in max: for 255, log10 is about 2.41, which
        	// truncates to 2, plus 1 gives 3. Max 0 is handled apart because log10(0) is negative
        	// infinity.
        	length = (int) Math.log10(Math.abs(max)) + 1;
        }
        
        setDocument(new MaxLengthDocument(length));
        setInputVerifier(new StrictInputVerifier(min, max));
    }
	
	private class StrictInputVerifier extends InputVerifier {
		private int m_Min;
		private int m_Max;
		private String validString;
		
		public StrictInputVerifier(final int min, final int max) {
			m_Min = min;
			m_Max = max;
		}
		
		@Override
		public boolean verify(JComponent input) {
			JFormattedTextField formattedTextField = (JFormattedTextField)input;
			String text = formattedTextField.getText();
			
			int value = 0;
			
			if( text != null ) {
				text = text.trim();
				// Empty text becomes min while value stays 0. With min 5 the check below then
				// rejects it; with min 0 it passes.
				if( text.equals("") ) {
					formattedTextField.setText(String.valueOf(m_Min));
				} else {
					try {
						value = Integer.valueOf(text);
					} catch (NumberFormatException e) {
						formattedTextField.setText(String.valueOf(m_Min));
						return false;
					}
				}
			} else {
				formattedTextField.setText(String.valueOf(m_Min));
			}
			
			// Out-of-range values are replaced by the nearest bound and the verifier returns
			// false, so Swing keeps focus in the field.
			if (value < m_Min) {
				formattedTextField.setText(String.valueOf(m_Min));
				return false;
			}
			if (value > m_Max) {
				formattedTextField.setText(String.valueOf(m_Max));
				return false;
			}
			
			return true;
		}
	}
}
