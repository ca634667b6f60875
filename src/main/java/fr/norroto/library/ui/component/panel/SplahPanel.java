/*
 * Panel that turns animation on when it is built and, in paintContent, draws an image centred in
 * the panel and a version label below it. The label's right edge lines up with the image's right
 * edge, and its baseline sits just below the image's bottom. Nothing is painted until setImage is
 * called, and the version needs both the version and the image to be set.
 */
package fr.norroto.library.ui.component.panel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class SplahPanel extends FadeOutAnimationPanel {
	private static final Color VERSION_COLOR = Color.WHITE;
	
	private Image m_Image;
	private String m_Version;
	
	public SplahPanel() {
		super();
		
		this.setAnimated(true);
	}
	
	@Override
	public void paintContent(Graphics2D g2d) {
		paintImage(g2d);
		paintVersion(g2d);
	}
	
	private void paintImage(Graphics2D g2d) {
		if(m_Image == null) {
			return;
		}
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Centres the image by offsetting half its size from the panel centre. For example, a
		// 400-wide image in an 800-wide panel is drawn at x = 400 - 200 = 200.
		g2d.drawImage(m_Image, this.getWidth() / 2 - m_Image.getWidth(this) / 2, this.getHeight() / 2 - m_Image.getHeight(this) / 2, null);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	
	private void paintVersion(Graphics2D g2d) {
		// the version is placed relative to the image
		if(m_Version == null || m_Image == null) {
			return;
		}
		
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setFont(g2d.getFont().deriveFont(Font.PLAIN, 20));
		
		Rectangle2D fontBounds = g2d.getFont().getStringBounds(m_Version, g2d.getFontRenderContext());
		
		// Starts from the image's bottom-right corner. With an 800x600 panel, a 400x200 image and
		// text 50 wide and 24 high, x = 600 - 50 = 550 and the baseline is y = 400 + 16 = 416.
		int x = this.getWidth() / 2 + m_Image.getWidth(null) / 2;
		int y = this.getHeight() / 2 + m_Image.getHeight(null) / 2;
		
		x -= fontBounds.getWidth();
		y += 2 * fontBounds.getHeight() / 3;
		
		g2d.setColor(VERSION_COLOR);
		g2d.drawString(m_Version, x, y);
		
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
	
	public void setImage(Image image) {
		m_Image = image;
		repaint();
	}
	
	public void setVersion(String version) {
		// Prefixes a V, so setVersion("1.2") paints V1.2.
		m_Version = "V" + version;
		repaint();
	}
}
