/*
 * Exercises ControlCamera's file import and recording steps with no network: the test calls g7 by
 * hand to advance the control and answers each request itself by setting the camera's buffer and
 * flags, as the box thread would. JUnit builds a fresh instance, and so a fresh Control,
 * ControlCamera and active Camera, for each test. Info and error messages are gathered in order
 * and compared with the English texts loaded in the constructor.
 */
package fr.norroto.library;

import static org.junit.jupiter.api.Assertions.*;

import fr.norroto.library.control.Control;
import fr.norroto.library.control.ControlCamera;
import fr.norroto.library.control.ControlEvent;
import fr.norroto.library.device.Camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TransferRulesTest {

	@TempDir
	File folder;

	private final Control control = new Control();
	private final ControlCamera controlCamera = new ControlCamera(control);
	private final Camera camera = new Camera();
	private final List<String> messages = new ArrayList<>();

	TransferRulesTest() {
		// English texts, so messages can be compared with literal strings.
		Language.getInstance().load("EN");
		camera.setM_f_Active(true);
		controlCamera.setM_Camera(camera);
		control.addControlCamera(controlCamera);
		control.addControlListener(e -> {
			if (e.getEvent() == ControlEvent.INFO_MESSAGE_RAISED || e.getEvent() == ControlEvent.ERROR_MESSAGE_RAISED)
				messages.add(e.getSource().getM_Message());
		});
	}

	/** Drives the control until it asks for the next chunk, then answers it as EbooBox would. */
	private void chunk(String content, boolean end) {
		// Calls g7 at most four times until the camera's file flag turns positive, meaning a chunk
		// was requested.
		for (int i = 0; i < 4 && camera.getM_f_GetFile() <= 0; i++)
			controlCamera.g7();
		assertTrue(camera.getM_f_GetFile() > 0);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.writeBytes(content.getBytes());
		camera.setM_FileBuffer(buffer);
		camera.setM_f_FileEnd(end);
		// Clearing the flag to 0 marks the chunk as delivered; the last g7 makes the control take
		// it in.
		camera.setM_f_GetFile((byte) 0);
		controlCamera.g7();
	}

	@Test
	void chunksAreWrittenUntilTheEnd() throws Exception {
		File file = new File(folder, "a.jpg");
		control.handleSetting(Control.SETTING_IMPORT_FILE, file.getPath());
		chunk("first,", false);
		chunk("second", false);
		// An empty final chunk ends the transfer, leaving "first," plus "second" in the file and
		// one saved message.
		chunk("", true);
		assertEquals("first,second", Files.readString(file.toPath()));
		assertEquals(List.of("The file was saved."), messages);
	}

	@Test
	void unknownFileAndCancelledTransfer() throws Exception {
		File file = new File(folder, "b.jpg");
		control.handleSetting(Control.SETTING_IMPORT_FILE, file.getPath());
		// Ending on the very first chunk with no bytes is reported as not found, and no file is
		// created.
		chunk("", true);
		assertEquals(List.of("The file was not found on the server."), messages);
		assertFalse(file.exists());

		control.handleSetting(Control.SETTING_IMPORT_FILE, file.getPath());
		chunk("part", false);
		assertTrue(file.exists());
		// After the cancel, g7 is driven until the partial file is gone; the cancel text becomes
		// message index 1.
		control.handleSetting(Control.SETTING_ABORT_IMPORT_FILE);
		for (int i = 0; i < 4 && file.exists(); i++)
			controlCamera.g7();
		assertFalse(file.exists(), "the partial file is deleted");
		assertEquals("The transfer was canceled; the partial file was deleted.", messages.get(1));

		control.handleSetting(Control.SETTING_IMPORT_FILE, file.getPath());
		// A cancel before any chunk still raises the same message, here at index 2.
		control.handleSetting(Control.SETTING_ABORT_IMPORT_FILE);
		for (int i = 0; i < 4 && messages.size() < 3; i++)
			controlCamera.g7();
		assertEquals("The transfer was canceled; the partial file was deleted.", messages.get(2), "before the first chunk");
	}

	@Test
	void recordBeginsGoesOnAndEnds() {
		// The record flag is expected to go BEGIN, NEXT, NEXT; the test resets it to NONE each
		// time to act as the answer.
		control.handleSetting(Control.SETTING_CONTROL, Control.RECORD_BEGIN);
		byte[] expected = { Camera.RECORD_BEGIN, Camera.RECORD_NEXT, Camera.RECORD_NEXT };
		for (byte step : expected) {
			for (int i = 0; i < 4 && camera.getM_f_Record() == Camera.RECORD_NONE; i++)
				controlCamera.g7();
			assertEquals(step, camera.getM_f_Record());
			camera.setM_f_Record(Camera.RECORD_NONE);
		}
		control.handleSetting(Control.SETTING_CONTROL, Control.RECORD_END);
		for (int i = 0; i < 4 && camera.getM_f_Record() == Camera.RECORD_NONE; i++)
			controlCamera.g7();
		assertEquals(Camera.RECORD_END, camera.getM_f_Record());
		// The name is set before the flag is cleared, so the next g7 hands it to the control as
		// the file to offer.
		camera.setM_FileName("cam1.mjpeg");
		camera.setM_f_Record(Camera.RECORD_NONE);
		controlCamera.g7();
		assertEquals("cam1.mjpeg", control.getM_FileName(), "the recorded file is offered");
	}
}
