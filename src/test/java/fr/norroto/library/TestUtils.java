package fr.norroto.library;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ebooserver.EbooServer;

public class TestUtils {

	/** First component of the given class below root, depth first. */
	public static <T> T find(Component root, Class<T> type) {
		// The root itself counts when it is of the type.
		return find(root, type, found -> true);
	}

	/** First component of the given class below root that passes the test, depth first. */
	public static <T> T find(Component root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The button below root with the given action command. */
	public static JButton button(Component root, String actionCommand) {
		return find(root, JButton.class, button -> actionCommand.equals(button.getActionCommand()));
	}

	/** Clicks the button on the event thread without waiting (it may open a modal dialog). */
	public static void click(JButton button) {
		// doClick opening a modal dialog would block invokeAndWait until the dialog closes, so the
		// click is queued instead.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for a showing message dialog, returns its message and closes it. */
	public static String closeMessage() throws Exception {
		// An array, because the lambda can only capture effectively final locals. If no pane shows
		// within 10 s, pane[0] stays null and the next line throws NullPointerException.
		JOptionPane[] pane = new JOptionPane[1];
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && (pane[0] = find(window, JOptionPane.class)) != null)
					return true;
			return false;
		}, 10000);
		String message = String.valueOf(pane[0].getMessage());
		// Disposed later on the event thread, since the pane's window may be a modal dialog.
		SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(pane[0]).dispose());
		return message;
	}

	/** The private field of the object. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) throws Exception {
		Class<?> type = object.getClass();
		while (true) {
			try {
				// Walks up the superclasses. When no class declares the name, the exception from
				// the last class searched is thrown. A wrong T surfaces as ClassCastException at
				// the caller.
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null)
					throw e;
			}
		}
	}

	/** Runs on the event thread and waits. */
	public static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/** A stand-in server on a free local port. */
	public static EbooServer server(String... options) throws Exception {
		EbooServer server = new EbooServer();
		server.configure(options);
		// The port that configure returns is ignored; 0 always takes a free port.
		server.start(0);
		return server;
	}

	/** Starts the desktop program on one server of the stand-in (user admin:secret); returns its first camera once listed. */
	public static fr.norroto.library.device.Camera startOn(EbooServer server) throws Exception {
		onEdt(() -> new EbooFrame("WIDTH=800", "HEIGHT=600", "EB_NAME_1=Box", "EB_IP_1=127.0.0.1",
				"EB_PORT_1=" + server.getPort(), "EB_USER_1=admin", "EB_PWD_1=secret").setVisible(true));
		// Takes the first box in the application's list, so this assumes it is the one just
		// configured.
		fr.norroto.library.device.EbooBox box = Application.getInstance().getEbooboxList().get(0);
		if (!waitFor(box::isM_f_CameraList_ready, 10000))
			throw new AssertionError("the camera list did not arrive");
		return box.getM_CameraList().get(0);
	}

	/** Waits up to timeoutMs for the condition. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		// One last check after the deadline, so a condition met during the final sleep still
		// counts, and a timeout of 0 checks once.
		return condition.getAsBoolean();
	}
}
