/*
 * Panel that passes 1 to its parent constructor, turns animation on and paints one message. The
 * message is centred in a 20-point font over a translucent black rounded box padded 10 pixels
 * around the text. A null message paints nothing.
 */
package fr.norroto.library.ui.component.panel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class ToastPanel extends FadeOutAnimationPanel {
	private static final Color TEXT_COLOR = Color.WHITE;

	String m_Message;
	
	public ToastPanel(String message) {
		super(1);
		
		m_Message = message;
		
		this.setAnimated(true);
	}
	

	@Override
	public void paintContent(Graphics2D g2d) {
		if(m_Message == null) {
			return;
		}
		
		g2d.setFont(g2d.getFont().deriveFont(Font.PLAIN, 20));
		Rectangle2D fontBounds = g2d.getFont().getStringBounds(m_Message, g2d.getFontRenderContext());
		
		// Centres the text around the panel centre. For a 400x200 panel and text 100 wide and 24
		// high, x = 200 - 50 = 150, and the baseline is y = 100 + 6 = 106.
		int x = (int) (this.getWidth() / 2 - fontBounds.getWidth() / 2.f);
		int y = (int) (this.getHeight() / 2 + fontBounds.getHeight() / 4.f);
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(new Color(0, 0, 0, 102));
		// The box's top is y + h/4 - h - 10. With the numbers above that is 106 + 6 - 24 - 10 =
		// 78, with a height of 44 and a width of 120 starting at x = 140.
		g2d.fillRoundRect(x - 10, y + (int) (fontBounds.getHeight() / 4.f) - (int) fontBounds.getHeight() - 10, (int) fontBounds.getWidth() + 20, (int) fontBounds.getHeight() + 20, 10, 10);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setColor(TEXT_COLOR);
		g2d.drawString(m_Message, x, y);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
}
