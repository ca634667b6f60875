/*
 * Checks display rules without a server. It covers the camera's rights, how ControlCamera turns an
 * image answer's status into a picture, how many slots the automatic matrix shows for a given
 * camera count, where a camera dropped from the tree lands, and the port verifier on a server card
 * built under a dark background. The image test steps ControlCamera by calling g7 by hand until it
 * raises the camera's image request. It then plays the answering side by filling the Camera's
 * status and image parts and clearing that flag.
 */
package fr.norroto.library;

import static org.junit.jupiter.api.Assertions.*;

import fr.norroto.library.control.Control;
import fr.norroto.library.control.ControlCamera;
import fr.norroto.library.device.Camera;
import fr.norroto.library.ui.component.dialog.setting.CardServerPanel;
import fr.norroto.library.ui.component.panel.CameraPanel;
import fr.norroto.library.ui.component.panel.MultiCameraPanel;
import fr.norroto.library.ui.dragdrop.DragAndDropHandler;
import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.JIntegerTextField;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

public class DisplayRulesTest {

	@Test
	void cameraWithoutViewRightLosesTheOtherRights() {
		// Without VISUALISATION every other right reads false. With it, only the rights actually
		// granted read true.
		Camera camera = new Camera();
		camera.setM_Rights(Camera.CONSULTATION | Camera.PILOTING | Camera.EXPORTATION);
		assertFalse(camera.isVisible() || camera.isConsultable() || camera.isPilotable() || camera.isExportable());
		camera.setM_Rights(Camera.VISUALISATION | Camera.PILOTING);
		assertTrue(camera.isVisible() && camera.isPilotable());
		assertFalse(camera.isConsultable());
	}

	/** Drives the camera control up to its image request and answers it as EbooBox would. */
	private static BufferedImage answer(ControlCamera control, Camera camera, int status, Vector<Bundle> underImage) {
		// Steps g7 up to four times until the image request flag is raised, writes the status and
		// image parts, clears the flag, and steps g7 once more so the control takes the answer. It
		// returns the camera's current picture.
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

		// A single part covering the whole picture: a 40×30 JPEG at offset 0,0 with its byte size,
		// matching the image size set on the camera below.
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

		// In live mode, status 0 with no parts must return the very same image object.
		assertSame(picture, answer(control, camera, 0, null), "live: a missing picture keeps the last one");

		// The image reference is set to 9 so that the status 3 answer's reset to 0 can be seen.
		camera.setM_ImageRef(9);
		BufferedImage disconnected = answer(control, camera, 3, null);
		assertEquals(Camera.DEFAULT_WIDTH, disconnected.getWidth(), "status 3: the disconnected placeholder");
		assertEquals(0, camera.getM_ImageRef());

		// Pausing the shared Control moves to archive. With the previous-image flag set, status 0
		// then yields a picture other than the disconnected one.
		live.handleSetting(Control.SETTING_CONTROL, Control.PAUSE);
		control.setM_f_PreviousImage(true);
		assertNotSame(disconnected, answer(control, camera, 0, null), "archive: the no image placeholder");

		// With rights 0, two g7 steps must not raise an image request.
		camera.setM_Rights(0);
		control.setM_f_PreviousImage(true);
		control.g7();
		control.g7();
		assertFalse(camera.isM_f_GetImage(), "no consult right: the forbidden picture, no request");
	}

	@Test
	void automaticMatrixFitsTheCameraCount() {
		MultiCameraPanel panel = new MultiCameraPanel(new Control());
		// Each pair is {cameras added so far, slots displayed}. For example, 5 cameras give 9
		// slots, a 3×3 grid, and 10 cameras give 16.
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

	@Test
	void cameraDraggedFromTheTreeIntoTheSingleViewKeepsItsSlot() {
		MultiCameraPanel panel = new MultiCameraPanel(new Control());
		List<Object> sources = new ArrayList<>();
		// The listener records each event source; the first layout event must come from the panel
		// itself.
		panel.addListener(e -> sources.add(e.getSource()));
		Camera[] cameras = new Camera[5];
		for (int i = 0; i < cameras.length; i++)
			panel.addCamera(cameras[i] = new Camera());
		assertSame(panel, sources.get(0), "the layout event comes from the panel");
		// Shows the 4-slot grid to capture the panel in the first slot, then returns to single
		// view.
		panel.setMatrixDisplay(4);
		CameraPanel first = panel.getM_DisplayedCameraPanelList().get(0);
		panel.setMatrixDisplay(1);

		JTree tree = new JTree(new DefaultMutableTreeNode(cameras[4]));
		DragAndDropHandler handler = new DragAndDropHandler();
		// A drag and a double click with nothing selected in the tree must leave the first slot's
		// panel in place.
		handler.mouseDragged(new MouseEvent(tree, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 5, 0, false));
		handler.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		assertSame(first, panel.getM_DisplayedCameraPanelList().get(0), "nothing selected in the tree: nothing happens");

		// With the root node holding cameras[4] selected, the sequence drag, enter the first slot,
		// release drops that camera there. It stays in slot 0 after going back to the 4-slot grid.
		tree.setSelectionRow(0);
		handler.mouseDragged(new MouseEvent(tree, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 5, 0, false));
		handler.mouseEntered(new MouseEvent(first, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
		handler.mouseReleased(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
		assertSame(cameras[4], panel.getM_DisplayedCameraPanelList().get(0).getM_Camera());
		panel.setMatrixDisplay(4);
		assertSame(cameras[4], panel.getM_DisplayedCameraPanelList().get(0).getM_Camera(), "back in the grid, in the first slot");
	}

	@Test
	void serverCardOnADarkBackgroundRefusesALetterInThePort() throws Exception {
		// UIManager defaults are global, so the dark background applies only while the card is
		// built and is restored in the finally block.
		Object background = UIManager.get("Panel.background");
		UIManager.put("Panel.background", new ColorUIResource(Color.DARK_GRAY));
		CardServerPanel card;
		try {
			card = new CardServerPanel();
		} finally {
			UIManager.put("Panel.background", background);
		}
		JIntegerTextField port = TestUtils.field(card, "m_PortTextField");
		// A letter in the port text must make the input verifier refuse the field.
		port.setText("8a");
		assertFalse(port.getInputVerifier().verify(port));
	}
}
