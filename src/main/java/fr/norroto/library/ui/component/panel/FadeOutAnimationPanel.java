/*
 * Provides a transparent panel whose content fades out. Subclasses draw in paintContent, which is
 * rendered with the current alpha, and a Swing timer lowers that alpha along a sine curve until
 * the panel removes itself from its parent. setAnimated(true) resets alpha and starts the fade.
 */
package fr.norroto.library.ui.component.panel;

import fr.norroto.library.utils.OSValidator;

import java.awt.AlphaComposite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

public class FadeOutAnimationPanel extends JPanel implements ActionListener {

	public static final int NORMAL_FADE_OUT_SPEED = 0;
	public static final int FAST_FADE_OUT_SPEED = 1;

	private float m_Alpha;
	private Timer m_Timer;
	private double m_Counter;

	public FadeOutAnimationPanel() {
		this(NORMAL_FADE_OUT_SPEED);
	}

	public FadeOutAnimationPanel(int speed) {
		setOpaque(false);
		init();
		
		int initialDelay, betweenDelay;
		
		// Unknown speeds fall back to normal, which waits 5000 ms and then ticks every 30 ms; fast
		// waits 1000 ms and then ticks every 15 ms.
		switch (speed) {
		case FAST_FADE_OUT_SPEED:
			initialDelay = 1000;
			betweenDelay = 15;
			break;
		case NORMAL_FADE_OUT_SPEED:
		default:
			initialDelay = 5000;
			betweenDelay = 30;
			break;
		}
		
		m_Timer = new Timer(betweenDelay, this);
		m_Timer.setInitialDelay(initialDelay);
	}

	private void init() {
		m_Alpha = 1.0f;
		// Starting at π/2 makes sin equal 1, so alpha begins at 1.
		m_Counter = Math.PI / 2;
	}

	public void paintComponent(Graphics g) {

		// Allocation of the image to be paint afterwards
		BufferedImage image = new BufferedImage(getWidth(), getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = image.createGraphics();
		g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				m_Alpha));
		paintContent(g2D);

		// Drawing of the image
		g.drawImage(image, getWidth() / 2 - image.getWidth(this) / 2,
				getHeight() / 2 - image.getHeight(this) / 2, null);

		image = null;
	}

	// Subclasses draw their content here
	public void paintContent(Graphics2D g2D) {

	}

	public void actionPerformed(ActionEvent e) {
		m_Alpha = (float) (Math.sin(m_Counter) / 2 + 0.5);

		if (m_Alpha <= 0f) {
			setAnimated(false);

			Container parent = getParent();
			if (parent != null) {
				parent.remove(this);
				parent.repaint();
			}
		}

		// Each tick adds π/100, so after 100 ticks the counter reaches 3π/2, where sin is −1 and
		// alpha bottoms out near 0. At normal speed that is about 3 s after the 5 s initial delay.
		m_Counter += 0.031415926535897934;

		if (OSValidator.isWindows()) {
			repaint();
		}
	}

	public void setAnimated(boolean animated) {
		if (animated) {
			init();
			m_Timer.start();
		} else {
			m_Timer.stop();
		}
	}
}
