/*
 * Exports a photo and then a video from the camera of a local EbooServer through the display's
 * tools and checks the saved files. Each export opens a save dialog, which save() finds among the
 * showing windows and answers with a file in a JUnit temporary folder. The tests then close the
 * confirmation message. They run in name order and share one application, one camera and the
 * single-camera layout set in start().
 */
package fr.norroto.library;

import static fr.norroto.library.TestUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import fr.norroto.library.device.Camera;
import fr.norroto.library.ui.component.panel.DisplayPanel;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import ebooserver.EbooServer;

/** Photo and video export with their file transfer against the stand-in server, through EbooFrame. */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class ExportJobsTest {

	static DisplayPanel display;
	static Camera camera;
	@TempDir
	static File folder;

	@BeforeAll
	static void start() throws Exception {
		EbooServer server = server("--user", "admin:secret", "--camera", "1:Entrance:15");
		camera = startOn(server);
		display = Application.getInstance().getM_DisplayPanel();
		assertTrue(waitFor(() -> camera.isM_f_Active() && camera.getImage() != null, 10000));
		onEdt(() -> Application.getInstance().setMatrixDisplay(1));
	}

	/** Answers the save dialog with a file of the folder; returns the name it offered. */
	static String save(File file) throws Exception {
		// Polls every window for up to 10 s for a showing one that holds a JFileChooser; the array
		// carries the chooser out of the lambda.
		JFileChooser[] chooser = new JFileChooser[1];
		assertTrue(waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && (chooser[0] = find(window, JFileChooser.class)) != null)
					return true;
			return false;
		}, 10000));
		// The offered name is read before the selection is replaced, so it is the name the
		// application proposed.
		String offered = chooser[0].getSelectedFile().getName();
		onEdt(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
		});
		return offered;
	}

	@Test
	void a_photoIsCapturedOfferedAndTransferred() throws Exception {
		click(button(display, "photo"));
		File file = new File(folder, "photo.jpg");
		String offered = save(file);
		// The offered name must equal the file name the camera received for the capture.
		assertEquals(camera.getM_FileName(), offered, "the name the server gave the capture is offered");
		assertEquals("The file was saved.", closeMessage());
		assertNotNull(ImageIO.read(file), "the file saved reads as a picture");
	}

	@Test
	void b_videoIsRecordedThenTransferred() throws Exception {
		click(button(display, "record_begin"));
		// Starting a recording swaps in the record_end button, so the test waits for it to appear.
		assertTrue(waitFor(() -> button(display, "record_end") != null, 3000));
		assertFalse(button(display, "photo").isEnabled(), "the other tools are disabled while recording");
		long begin = camera.getM_Date();
		assertTrue(waitFor(() -> camera.getM_Date() >= begin + 2000, 10000), "the pictures advance");
		click(button(display, "record_end"));
		File file = new File(folder, "video.mjpeg");
		assertTrue(save(file).endsWith(".mjpeg"));
		assertEquals("The file was saved.", closeMessage());
		byte[] bytes = Files.readAllBytes(file.toPath());
		int pictures = 0;
		// Counts the bytes FF D8 FF, which open each JPEG picture, so at least 3 matches means at
		// least three pictures were recorded over the wait.
		for (int i = 0; i + 2 < bytes.length; i++)
			if ((bytes[i] & 0xff) == 0xff && (bytes[i + 1] & 0xff) == 0xd8 && (bytes[i + 2] & 0xff) == 0xff)
				pictures++;
		assertTrue(pictures >= 3, pictures + " pictures");
		assertNotNull(ImageIO.read(file), "its first picture reads back");
		assertTrue(button(display, "photo").isEnabled());
	}
}
