/*
 * Starts EbooFrame with a box given a name, address and port but no login or password, so a
 * LoginDialog opens. The test enters only the login and expects a message asking for the password,
 * with the dialog staying open. It then enters the password and waits for the box to reach logged
 * status and the dialog to close.
 */
package fr.norroto.library;

import static fr.norroto.library.TestUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import fr.norroto.library.device.EbooBox;
import fr.norroto.library.ui.component.dialog.login.LoginDialog;
import fr.norroto.library.ui.component.dialog.setting.CardServerPanel;

import java.awt.Window;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import ebooserver.EbooServer;

public class LoginTest {

	@Test
	void serverWithoutPasswordAsksForItAndRefusesAnEmptyOne() throws Exception {
		EbooServer server = server("--user", "admin:secret", "--camera", "1:Entrance:15");
		onEdt(() -> new EbooFrame("EB_NAME_1=Box", "EB_IP_1=127.0.0.1", "EB_PORT_1=" + server.getPort()).setVisible(true));
		LoginDialog[] dialog = new LoginDialog[1];
		// Scans all windows for up to 10 s until a showing LoginDialog is found.
		assertTrue(waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof LoginDialog && window.isShowing())
					dialog[0] = (LoginDialog) window;
			return dialog[0] != null;
		}, 10000));
		CardServerPanel card = find(dialog[0], CardServerPanel.class);
		JTextField login = field(card, "m_LoginTextField"), password = field(card, "m_PasswordField");
		onEdt(() -> login.setText("admin"));
		click(button(card, CardServerPanel.ACTION_COMMAND_VALID));
		assertEquals("Please enter the password.", closeMessage());
		assertTrue(dialog[0].isShowing(), "the dialog stays");

		onEdt(() -> password.setText("secret"));
		click(button(card, CardServerPanel.ACTION_COMMAND_VALID));
		// The box is read from the application's list only after validation; its status must reach
		// STATUS_LOGGED within 10 s.
		EbooBox box = Application.getInstance().getEbooboxList().get(0);
		assertTrue(waitFor(() -> box.getStatus() == EbooBox.STATUS_LOGGED, 10000));
		assertFalse(dialog[0].isShowing());
	}
}
