/*
 * Copies an image, scaled with its proportions kept to fit the given box times a factor, into a
 * new ARGB image with bilinear smoothing.
 */
package fr.norroto.library.utils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class BitmapUtils {
	
	// Redimensionne l'image, en gardant ses proportions, pour tenir dans ratio x (width, height)
	public static BufferedImage autoResize(BufferedImage img, int width, int height, float ratio) {
		// The smaller scale wins so both sides fit: a 400x200 image in a 100x100 box at ratio 1
		// gives min(0.25, 0.5) = 0.25, so 100x50.
		float scale = Math.min(width * ratio / img.getWidth(), height * ratio / img.getHeight());
		// Clamped to 1 because truncation can yield 0, which BufferedImage rejects as a size.
		int newWidth = Math.max(1, (int) (img.getWidth() * scale));
		int newHeight = Math.max(1, (int) (img.getHeight() * scale));
		
		BufferedImage out = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, newWidth, newHeight, null);
		g.dispose();
		return out;
	}
}
