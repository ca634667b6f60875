package fr.norroto.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import fr.norroto.library.device.EbooBox;
import fr.norroto.library.ui.component.panel.ControlPanel;
import fr.norroto.library.ui.component.panel.DisplayPanel;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

public class EbooFrameTest {

	@Test
	public void desktopStartShowsDisplayAndHoldsServer() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		EbooFrame frame = new EbooFrame("WIDTH=800", "HEIGHT=600", "EB_NAME_1=Box", "EB_IP_1=127.0.0.1",
				"EB_PORT_1=" + port, "EB_USER_1=admin", "EB_PWD_1=secret");
		frame.pack();
		frame.setVisible(true);

		DisplayPanel display = TestUtils.find(frame.getContentPane(), DisplayPanel.class);
		assertNotNull(display);
		assertNotNull(TestUtils.find(display, ControlPanel.class));

		EbooBox box = Application.getInstance().getEbooboxList().get(0);
		assertEquals("Box", box.getM_Name());
		assertEquals("127.0.0.1", box.getM_Host());
		assertEquals(port, box.getM_Port());
		assertEquals("admin", box.getM_Login());
		frame.dispose();
	}
}
