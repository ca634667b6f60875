/*
 * Runs end-to-end checks of the desktop program against local EbooServer processes in threads.
 * start launches two servers, reserves a closed port and opens one EbooFrame with four boxes: a
 * good login, a wrong password, an unreachable port and a server of another brand. The tests run
 * in method-name order, a_ to e_, and share the static frame, servers, panel and message list set
 * once in start. That is why c_ ends on four panels again and d_ restores the box count and hides
 * its dialog.
 */
package fr.norroto.library;

import static fr.norroto.library.TestUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import fr.norroto.library.device.Camera;
import fr.norroto.library.device.EbooBox;
import fr.norroto.library.networking.protocol.Protocol;
import fr.norroto.library.ui.component.dialog.setting.CardServerPanel;
import fr.norroto.library.ui.component.dialog.setting.SettingDialog;
import fr.norroto.library.ui.component.panel.CameraPanel;
import fr.norroto.library.ui.component.panel.DisplayPanel;
import fr.norroto.library.ui.component.panel.MultiCameraPanel;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ebooserver.EbooServer;

/** Connection, live view, layout and settings against the stand-in server, through EbooFrame. */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class ServerJobsTest {

	/**
	 * Camera 4's rights 14 lack the low bit that 15, 3 and 1 all set, and b_ expects it to be left
	 * out of the list. otherBrand reports brand 7, which a_ expects to be refused as not
	 * compatible.
	 */
	static EbooServer server, otherBrand;
	/**
	 * A port taken from a throwaway ServerSocket that is closed at once, so the Closed box is
	 * expected to find nothing listening there.
	 */
	static int closedPort;
	static EbooFrame frame;
	static MultiCameraPanel multi;
	/**
	 * A concurrent list, because waitFor iterates it while the frame listener may still be adding
	 * messages.
	 */
	static final List<String> messages = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		// Camera options read id:name:rights, with an optional fourth part, disconnected, which
		// makes the server answer image requests for Yard with code 3.
		server = server("--user", "admin:secret", "--camera", "1:Entrance:15", "--camera", "2:Parking:3",
				"--camera", "3:Yard:1:disconnected", "--camera", "4:Hidden:14");
		otherBrand = server("--user", "admin:secret", "--camera", "1:Other:1", "--brand", "7");
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		onEdt(() -> {
			frame = new EbooFrame("WIDTH=800", "HEIGHT=600",
					"EB_NAME_1=Box", "EB_IP_1=127.0.0.1", "EB_PORT_1=" + server.getPort(), "EB_USER_1=admin", "EB_PWD_1=secret",
					"EB_NAME_2=Bad", "EB_IP_2=127.0.0.1", "EB_PORT_2=" + server.getPort(), "EB_USER_2=admin", "EB_PWD_2=wrong",
					"EB_NAME_3=Closed", "EB_IP_3=127.0.0.1", "EB_PORT_3=" + closedPort, "EB_USER_3=a", "EB_PWD_3=b",
					"EB_NAME_4=Brand", "EB_IP_4=127.0.0.1", "EB_PORT_4=" + otherBrand.getPort(), "EB_USER_4=admin", "EB_PWD_4=secret");
			frame.addListener(e -> messages.add(e.getMessage()));
			frame.pack();
			frame.setVisible(true);
		});
		// A private field, read through TestUtils.field, which searches superclasses as well.
		multi = field(Application.getInstance().getM_DisplayPanel(), "m_MultiCameraPanel");
	}

	/**
	 * Linear search by name that returns null when no box matches; d_ relies on that null to see a
	 * rename or a delete take effect.
	 */
	static EbooBox box(String name) {
		for (EbooBox box : Application.getInstance().getEbooboxList())
			if (box.getM_Name().equals(name))
				return box;
		return null;
	}

	static Vector<CameraPanel> displayed() {
		return multi.getM_DisplayedCameraPanelList();
	}

	@Test
	void a_statusMessagesReachTheFrameListener() throws Exception {
		// Box and Bad share server's port, so the "not logged in" message for that port can only
		// come from Bad's wrong password.
		String at = "INFO : server 127.0.0.1:";
		// waitFor polls every 50 ms for up to 10 s, and the collected messages are printed if it
		// fails.
		assertTrue(waitFor(() -> messages.contains(at + closedPort + " not reachable")
				&& messages.contains(at + server.getPort() + " not logged in")
				&& messages.contains(at + otherBrand.getPort() + " not compatible"), 10000), messages.toString());
		// Bad and Brand are checked once, after their messages have already arrived.
		assertTrue(waitFor(() -> box("Box").getStatus() == EbooBox.STATUS_LOGGED, 10000));
		assertEquals(EbooBox.STATUS_UNLOGGED, box("Bad").getStatus());
		assertEquals(EbooBox.STATUS_UNAUTHORIZED, box("Brand").getStatus());
	}

	@Test
	void b_liveViewShowsEveryVisibleCamera() throws Exception {
		assertTrue(waitFor(() -> box("Box").isM_f_CameraList_ready(), 10000));
		Vector<Camera> cameras = box("Box").getM_CameraList();
		assertEquals(3, cameras.size(), "the camera without the view right is not listed");
		// The list follows the server's order Entrance, Parking, Yard, so index 2 is the
		// disconnected Yard.
		Camera entrance = cameras.get(0), yard = cameras.get(2);
		// Status 1 for a live camera, 3 for Yard, matching the server's answer code for a
		// disconnected camera.
		assertTrue(waitFor(() -> entrance.getM_Status() == 1 && entrance.getImage() != null
				&& yard.getM_Status() == 3 && yard.getImage() != null, 10000));
		long first = entrance.getM_Date();
		// Later pictures must carry dates more than 500 ms past the first within 5 s.
		assertTrue(waitFor(() -> entrance.getM_Date() > first + 500, 5000), "live pictures follow each other");
	}

	@Test
	void c_layoutFollowsTheMatrixComboAndDoubleClick() throws Exception {
		assertTrue(waitFor(() -> box("Box").isM_f_CameraList_ready(), 10000));
		// Four panels to begin with; the combo's index 3 gives nine and index 2 gives four.
		assertTrue(waitFor(() -> displayed().size() == 4, 5000));
		SettingDialog dialog = field(field(Application.getInstance().getM_DisplayPanel(), "m_LeftToolPanel"), "m_SettingDialog");
		JComboBox<?> combo = find(dialog, JComboBox.class);
		// onEdt waits for the selection's listeners to finish, so the size is read after the
		// relayout.
		onEdt(() -> combo.setSelectedIndex(3));
		assertEquals(9, displayed().size());
		onEdt(() -> combo.setSelectedIndex(2));
		assertEquals(4, displayed().size());

		// Press on the second panel, drag, enter the first and release; the second camera is
		// expected to move into slot 0.
		CameraPanel first = displayed().get(0), second = displayed().get(1);
		Camera secondCamera = second.getM_Camera();
		onEdt(() -> {
			second.dispatchEvent(new MouseEvent(second, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
			second.dispatchEvent(new MouseEvent(second, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 5, 0, false));
			first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
			second.dispatchEvent(new MouseEvent(second, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
		});
		assertSame(secondCamera, displayed().get(0).getM_Camera(), "drag and drop swaps the panels");

		// A click count of 2 on the top panel shows only its camera, and a second double click on
		// the same panel brings back the four-panel layout.
		CameraPanel top = displayed().get(0);
		onEdt(() -> {
			top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		assertEquals(1, displayed().size());
		assertSame(secondCamera, displayed().get(0).getM_Camera());
		onEdt(() -> top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
		assertEquals(4, displayed().size());
	}

	@Test
	void d_settingsAddModifyAndDeleteServers() throws Exception {
		EbooServer third = server("--user", "u:p", "--camera", "7:Garden:1");
		DisplayPanel display = Application.getInstance().getM_DisplayPanel();
		// click uses invokeLater, so a modal dialog or message box opened by the button does not
		// block the test thread.
		click(button(display, "setting"));
		SettingDialog dialog = field(field(display, "m_LeftToolPanel"), "m_SettingDialog");
		assertTrue(waitFor(dialog::isShowing, 5000));
		CardServerPanel card = find(dialog, CardServerPanel.class);

		// With the name field still empty, Add only raises a message, which closeMessage waits
		// for, reads and disposes.
		click(button(card, CardServerPanel.ACTION_COMMAND_ADD));
		assertEquals("Please enter the server's name.", closeMessage());
		int count = Application.getInstance().getEbooboxList().size();
		// Reflection throws checked exceptions that a Runnable cannot declare, hence the
		// RuntimeException wrapper.
		onEdt(() -> {
			try {
				((JTextField) field(card, "m_NameTextField")).setText("Third");
				((JTextField) field(card, "m_IPTextField")).setText("127.0.0.1");
				((JTextField) field(card, "m_PortTextField")).setText(String.valueOf(third.getPort()));
				((JTextField) field(card, "m_LoginTextField")).setText("u");
				((JTextField) field(card, "m_PasswordField")).setText("p");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		click(button(card, CardServerPanel.ACTION_COMMAND_ADD));
		// The null check comes first because the new box appears asynchronously.
		assertTrue(waitFor(() -> box("Third") != null && box("Third").isM_f_CameraList_ready(), 10000));
		assertEquals(count + 1, Application.getInstance().getEbooboxList().size());
		Camera garden = box("Third").getM_CameraList().get(0);
		assertTrue(waitFor(() -> garden.getImage() != null, 10000), "the new server's camera is shown");

		JTree tree = find(dialog, JTree.class);
		// Modify and Delete act on the node selected in the tree.
		onEdt(() -> select(tree, box("Third")));
		onEdt(() -> {
			try {
				((JTextField) field(card, "m_NameTextField")).setText("Renamed");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		click(button(card, CardServerPanel.ACTION_COMMAND_MODIFY));
		assertTrue(waitFor(() -> box("Renamed") != null && box("Third") == null, 5000));
		// Three private fields deep, this is the control's listener list; the renamed box's camera
		// panel must no longer be in it.
		Vector<?> controlListeners = field(field(field(display, "m_ControlPanel"), "m_Control"), "m_ControlListenerList");
		assertFalse(controlListeners.stream().anyMatch(l -> l instanceof CameraPanel && ((CameraPanel) l).getM_Camera() == garden),
				"the removed camera's panel leaves the control");

		// The tree is searched again for the box now named Renamed before Delete.
		onEdt(() -> select(tree, box("Renamed")));
		click(button(card, CardServerPanel.ACTION_COMMAND_DELETE));
		assertTrue(waitFor(() -> box("Renamed") == null, 5000));
		assertEquals(count, Application.getInstance().getEbooboxList().size());
		onEdt(() -> dialog.setVisible(false));
	}

	@Test
	void e_boxTakesRequestsBetweenPicturesAndRecordsInTurn() throws Exception {
		assertTrue(waitFor(() -> box("Box").isM_f_CameraList_ready(), 10000));
		Camera entrance = box("Box").getM_CameraList().get(0);
		// snapshot is retried because the box takes a request only between pictures.
		assertTrue(waitFor(() -> box("Box").snapshot(entrance), 5000), "a logged in box takes a request");

		EbooBox idle = new EbooBox();
		assertFalse(idle.isConnected(), "not connected before its protocol exists");
		Camera recorded = new Camera(), viewed = new Camera();
		recorded.setM_f_Record(Camera.RECORD_BEGIN);
		viewed.setM_f_GetImage(true);
		idle.setM_CameraList(new Vector<Camera>(List.of(recorded, viewed)));
		// The box's Protocol is set directly, pointing at the closed port, so the thread's steps
		// run with nothing on the other end.
		Field protocol = EbooBox.class.getDeclaredField("m_p_Protocol");
		protocol.setAccessible(true);
		protocol.set(idle, new Protocol("127.0.0.1", closedPort));
		idle.setM_Step(EbooBox.FLAGS_TEST);
		idle.start();
		// Whichever of the two requests comes first stops the wait; the assertion after stopThread
		// requires the record request to have come first.
		assertTrue(waitFor(() -> idle.getM_Step() == EbooBox.R_RECORD_BEGIN || idle.getM_Step() == EbooBox.R_GET_IMAGE, 5000));
		idle.stopThread();
		assertEquals(EbooBox.R_RECORD_BEGIN, idle.getM_Step(), "the first camera's record is asked before the pictures");
	}

	/**
	 * Expands every row, then selects each row whose node holds that exact object; nodes must be
	 * DefaultMutableTreeNode or the cast fails.
	 */
	static void select(JTree tree, Object userObject) {
		// getRowCount is read again on each pass, so children revealed by an expansion are
		// expanded too.
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
		for (int row = 0; row < tree.getRowCount(); row++) {
			Object node = tree.getPathForRow(row).getLastPathComponent();
			if (((DefaultMutableTreeNode) node).getUserObject() == userObject)
				tree.setSelectionRow(row);
		}
	}
}
