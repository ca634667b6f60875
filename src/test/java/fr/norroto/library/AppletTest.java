/*
 * Starts a local EbooServer with one user and one camera, then hosts an EbooApplet in an
 * AppletHost frame whose parameters point at that server. It checks that the application runs as
 * an applet, waits for the box's camera list and a first picture, and checks that the display
 * panel takes the WIDTH parameter. It then switches full screen on and off, checking that the
 * applet moves to another window and comes back into the host frame.
 */
package fr.norroto.library;

import static fr.norroto.library.TestUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import fr.norroto.library.device.EbooBox;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import applethost.AppletHost;
import ebooserver.EbooServer;

public class AppletTest {

	@Test
	void appletStartedByItsHostShowsTheServersCameras() throws Exception {
		EbooServer server = server("--user", "admin:secret", "--camera", "1:Entrance:15");
		EbooApplet applet = new EbooApplet();
		JFrame[] frame = new JFrame[1];
		// The one-element array lets the lambda, which runs on the event thread, hand the launched
		// frame back to the test. The assertion after it expects the English string even though
		// LANGUAGE=FR is passed.
		onEdt(() -> frame[0] = new AppletHost(applet, "WIDTH=700", "HEIGHT=500", "LANGUAGE=FR", "EB_NAME_1=Box",
				"EB_IP_1=127.0.0.1", "EB_PORT_1=" + server.getPort(), "EB_USER_1=admin", "EB_PWD_1=secret").launch());
		assertTrue(Application.getInstance().isApplet());
		assertEquals("not reachable", Language.getInstance().getString("CONSOLE_NOT_REACHABLE"), "falls back to English");
		EbooBox box = Application.getInstance().getEbooboxList().get(0);
		// Both the list-ready flag and a first picture for camera 0 must be set within 10 s before
		// the layout is checked.
		assertTrue(waitFor(() -> box.isM_f_CameraList_ready() && box.getM_CameraList().get(0).getImage() != null, 10000));
		assertEquals(700, Application.getInstance().getM_DisplayPanel().getWidth());

		onEdt(() -> Application.getInstance().setFullScreen(true));
		assertTrue(applet.getFullScreen());
		// In full screen the applet sits in a different window, so the test waits until its
		// ancestor is no longer the host frame and it is showing again.
		assertTrue(waitFor(() -> SwingUtilities.getWindowAncestor(applet) != frame[0] && applet.isShowing(), 3000), "in the full screen frame");
		onEdt(() -> Application.getInstance().setFullScreen(false));
		// Leaving full screen must give the applet back to the very frame the host launched, so
		// this is an identity check.
		assertSame(frame[0], SwingUtilities.getWindowAncestor(applet));
	}
}
