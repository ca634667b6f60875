/*
 * Starts EbooFrame as a desktop window from KEY=VALUE arguments. It checks the box built from them
 * and the display and control panels shown, then switches full screen on and off through its
 * buttons. For full screen it checks the size, the decoration and the toast panel on the glass
 * pane.
 */
package fr.norroto.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.norroto.library.device.EbooBox;
import fr.norroto.library.ui.component.panel.ControlPanel;
import fr.norroto.library.ui.component.panel.DisplayPanel;
import fr.norroto.library.ui.component.panel.ToastPanel;

import java.awt.Dimension;
import java.awt.Toolkit;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

public class EbooFrameTest {

	@Test
	public void desktopStartShowsDisplayAndHoldsServer() throws Exception {
		// A free port is found by binding port 0 and closing it at once; the test only reads this
		// port back from the box.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		EbooFrame[] frame = new EbooFrame[1];
		TestUtils.onEdt(() -> {
			frame[0] = new EbooFrame("WIDTH=800", "HEIGHT=600", "EB_NAME_1=Box", "EB_IP_1=127.0.0.1",
					"EB_PORT_1=" + port, "EB_USER_1=admin", "EB_PWD_1=se=cret");
			frame[0].pack();
			frame[0].setVisible(true);
		});

		DisplayPanel display = TestUtils.find(frame[0].getContentPane(), DisplayPanel.class);
		assertNotNull(display);
		assertNotNull(TestUtils.find(display, ControlPanel.class));

		EbooBox box = Application.getInstance().getEbooboxList().get(0);
		assertEquals("Box", box.getM_Name());
		assertEquals("127.0.0.1", box.getM_Host());
		assertEquals(port, box.getM_Port());
		assertEquals("admin", box.getM_Login());
		// The password value keeps its own '=', so only the first '=' separates the key from the
		// value.
		assertEquals("se=cret", box.getM_Password(), "a value may hold an equals sign");
		assertTrue(Setting.getInstance().contains("APPLICATION_NAME"), "a default setting counts as set");
	}

	@Test
	public void fullScreenOnAndOff() throws Exception {
		EbooFrame[] frame = new EbooFrame[1];
		TestUtils.onEdt(() -> {
			frame[0] = new EbooFrame("WIDTH=640", "HEIGHT=480");
			frame[0].setVisible(true);
		});
		TestUtils.onEdt(() -> TestUtils.button(frame[0], "full_screen_on").doClick());
		assertTrue(frame[0].getFullScreen() && frame[0].isUndecorated());
		// Full screen is undecorated and takes the whole screen size; turning it off restores the
		// 640 by 480 given by WIDTH and HEIGHT.
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), frame[0].getSize());
		assertNotNull(TestUtils.find(frame[0].getGlassPane(), ToastPanel.class));
		TestUtils.onEdt(() -> TestUtils.button(frame[0], "full_screen_off").doClick());
		assertFalse(frame[0].getFullScreen() || frame[0].isUndecorated());
		assertEquals(new Dimension(640, 480), frame[0].getSize());
	}
}
