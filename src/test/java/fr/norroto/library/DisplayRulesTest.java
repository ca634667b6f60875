package fr.norroto.library;

import static org.junit.jupiter.api.Assertions.*;

import fr.norroto.library.control.Control;
import fr.norroto.library.control.ControlCamera;
import fr.norroto.library.device.Camera;
import fr.norroto.library.ui.component.panel.MultiCameraPanel;
import fr.norroto.library.utils.Bundle;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

public class DisplayRulesTest {

	@Test
	void cameraWithoutViewRightLosesTheOtherRights() {
		Camera camera = new Camera();
		camera.setM_Rights(Camera.CONSULTATION | Camera.PILOTING | Camera.EXPORTATION);
		assertFalse(camera.isVisible() || camera.isConsultable() || camera.isPilotable() || camera.isExportable());
		camera.setM_Rights(Camera.VISUALISATION | Camera.PILOTING);
		assertTrue(camera.isVisible() && camera.isPilotable());
		assertFalse(camera.isConsultable());
	}

	/** Drives the camera control up to its image request and answers it as EbooBox would. */
	private static BufferedImage answer(ControlCamera control, Camera camera, int status, Vector<Bundle> underImage) {
		for (int i = 0; i < 4 && !camera.isM_f_GetImage(); i++)
			control.g7();
		assertTrue(camera.isM_f_GetImage());
		camera.setM_Status((byte) status);
		camera.setM_UnderImage(underImage);
		camera.setM_f_GetImage(false);
		control.g7();
		return camera.getImage();
	}

	@Test
	void imageStatusBranches() throws Exception {
		Control live = new Control();
		ControlCamera control = new ControlCamera(live);
		Camera camera = new Camera();
		camera.setM_Rights(Camera.VISUALISATION | Camera.CONSULTATION);
		control.setM_Camera(camera);

		Bundle part = new Bundle();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpeg", bytes);
		byte[] jpeg = bytes.toByteArray();
		part.putShort("offsetX", (short) 0);
		part.putShort("offsetY", (short) 0);
		part.putInt("size", jpeg.length);
		part.putByteArray("buffer", jpeg);
		Vector<Bundle> parts = new Vector<Bundle>();
		parts.add(part);
		camera.setM_ImageWidth((short) 40);
		camera.setM_ImageHeight((short) 30);
		BufferedImage picture = answer(control, camera, 1, parts);
		assertEquals(40, picture.getWidth(), "status 1: the picture received");

		assertSame(picture, answer(control, camera, 0, null), "live: a missing picture keeps the last one");

		camera.setM_ImageRef(9);
		BufferedImage disconnected = answer(control, camera, 3, null);
		assertEquals(Camera.DEFAULT_WIDTH, disconnected.getWidth(), "status 3: the disconnected placeholder");
		assertEquals(0, camera.getM_ImageRef());

		live.handleSetting(Control.SETTING_CONTROL, Control.PAUSE);
		control.setM_f_PreviousImage(true);
		assertNotSame(disconnected, answer(control, camera, 0, null), "archive: the no image placeholder");

		camera.setM_Rights(0);
		control.setM_f_PreviousImage(true);
		control.g7();
		control.g7();
		assertFalse(camera.isM_f_GetImage(), "no consult right: the forbidden picture, no request");
	}

	@Test
	void automaticMatrixFitsTheCameraCount() {
		MultiCameraPanel panel = new MultiCameraPanel(new Control());
		int[][] expected = { { 1, 1 }, { 2, 4 }, { 5, 9 }, { 10, 16 }, { 17, 25 }, { 26, 36 } };
		int added = 0;
		for (int[] step : expected) {
			while (added < step[0]) {
				Camera camera = new Camera();
				panel.addCamera(camera);
				added++;
			}
			assertEquals(step[1], panel.getM_DisplayedCameraPanelList().size(), step[0] + " cameras");
		}
	}
}
