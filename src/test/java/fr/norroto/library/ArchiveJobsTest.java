/*
 * Runs archive playback, event-zone drawing with its graph, zoom, slide and live piloting against
 * a local EbooServer, with the tests in method-name order. All tests share one running application
 * and one camera, so each test starts from whatever date, zone and zoom the earlier ones left. The
 * one-time setup reaches the display, the control panel, its Control and the first displayed
 * CameraPanel by type and by private field name, and waits for a first picture. The helpers click
 * tool buttons by action command, feed mouse strokes to the camera panel, and wait for the camera
 * date to stop moving.
 */
package fr.norroto.library;

import static fr.norroto.library.TestUtils.*;
import static org.junit.jupiter.api.Assertions.*;

import fr.norroto.library.control.Control;
import fr.norroto.library.control.ControlCamera;
import fr.norroto.library.device.Camera;
import fr.norroto.library.ui.component.dialog.calendar.CalendarDialog;
import fr.norroto.library.ui.component.dialog.event.CMCDateEvent;
import fr.norroto.library.ui.component.dialog.event.GraphicDialog;
import fr.norroto.library.ui.component.dialog.event.GraphicPanel;
import fr.norroto.library.ui.component.panel.CameraPanel;
import fr.norroto.library.ui.component.panel.ControlPanel;
import fr.norroto.library.ui.component.panel.DisplayPanel;
import fr.norroto.library.ui.component.panel.MultiCameraPanel;
import fr.norroto.library.utils.DateUtils;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ebooserver.EbooServer;

/** Archive playback, event matrix and graph, zoom and PTZ against the stand-in server, through EbooFrame. */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class ArchiveJobsTest {

	/**
	 * These are set once in start() and shared by the ordered tests.
	 */
	static EbooServer server;
	static DisplayPanel display;
	static ControlPanel controlPanel;
	static Control control;
	static Camera camera;
	static CameraPanel panel;

	@BeforeAll
	static void start() throws Exception {
		server = server("--user", "admin:secret", "--camera", "1:Entrance:15");
		camera = startOn(server);
		display = Application.getInstance().getM_DisplayPanel();
		controlPanel = find(display, ControlPanel.class);
		control = field(controlPanel, "m_Control");
		// Reads the multi-camera panel through its private field and waits until its first slot
		// shows the camera returned by startOn, because every later drag targets that panel.
		MultiCameraPanel multi = field(display, "m_MultiCameraPanel");
		assertTrue(waitFor(() -> !multi.getM_DisplayedCameraPanelList().isEmpty()
				&& multi.getM_DisplayedCameraPanelList().get(0).getM_Camera() == camera, 10000));
		panel = multi.getM_DisplayedCameraPanelList().get(0);
		assertTrue(waitFor(() -> camera.getImage() != null, 10000));
	}

	static void press(String actionCommand) throws Exception {
		// Looks the button up by action command anywhere inside the display and clicks it on the
		// event thread.
		onEdt(() -> button(display, actionCommand).doClick());
	}

	static void drag(Point from, Point to) throws Exception {
		// Press, drag and release are sent in one event-thread task, so the panel's handlers see
		// one whole stroke, with a click count of 1 on press and release.
		onEdt(() -> {
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, from.x, from.y, 1, false));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, 0, to.x, to.y, 0, false));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, to.x, to.y, 1, false));
		});
	}

	/**
	 * Reads a private boolean field for use inside waitFor lambdas, which cannot throw checked
	 * exceptions, so a reflection failure is rethrown unchecked.
	 */
	static boolean flag(Object object, String name) {
		try {
			return field(object, name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Samples the camera date, sleeps 400 ms and recurses until two samples match. For example,
	 * samples of 5000, 5250 and 5250 return 5250 after the third sample.
	 */
	static long settled() throws Exception {
		long date = camera.getM_Date();
		Thread.sleep(400);
		return camera.getM_Date() == date ? date : settled();
	}

	@Test
	void a_archivePlaybackFromTheCalendar() throws Exception {
		CalendarDialog calendar = field(controlPanel, "m_CalendarDialog");
		// One hour before now, in GMT milliseconds. The date is set in the calendar, then
		// confirmed with the calendar's date button.
		long asked = DateUtils.getTimeInMillisGMT() - 3600 * 1000;
		onEdt(() -> calendar.setDate(asked));
		onEdt(() -> button(calendar, CalendarDialog.ACTION_COMMAND_CALENDAR_DATE).doClick());
		// The camera must land within 1000 ms of the requested date within 5 s, and the control
		// panel's date label must then show that date formatted.
		assertTrue(waitFor(() -> Math.abs(camera.getM_Date() - asked) < 1000, 5000));
		JLabel label = field(controlPanel, "m_Date");
		assertTrue(waitFor(() -> label.getText().equals(DateUtils.timestampToHumanDate(camera.getM_Date())), 2000));

		press("play");
		long start = camera.getM_Date();
		// Two seconds of play at speed 1 must advance the archive between 1000 and 3000 ms, which
		// leaves room for request latency.
		Thread.sleep(2000);
		long played = camera.getM_Date() - start;
		assertTrue(played >= 1000 && played <= 3000, "plays in real time: " + played);
		press("forward");
		press("forward");
		// Each forward press doubles the speed from play's 1, giving 1 → 2 → 4.
		assertEquals(4, control.getM_Speed());
		press("pause");
		// A request already in flight can still move the date after the pause, so the test waits
		// for the date to settle before checking that it holds.
		long paused = settled();
		Thread.sleep(500);
		assertEquals(paused, camera.getM_Date(), "pause holds");
		press("next_image");
		// From the paused date, one image step moves exactly 1000 ms forward, and the
		// previous-image step returns exactly to the paused date.
		assertTrue(waitFor(() -> camera.getM_Date() == paused + 1000, 3000));
		press("previous_image");
		assertTrue(waitFor(() -> camera.getM_Date() == paused, 3000));
	}

	@Test
	void b_eventMatrixDrawnSentAndItsEventsGraphed() throws Exception {
		// With one camera filling the display, a corner-to-corner drag covers the whole picture,
		// so the server has events to list for the zone.
		Application.getInstance().setMatrixDisplay(1);
		press("matrix");
		drag(new Point(0, 0), new Point(panel.getWidth() - 1, panel.getHeight() - 1));
		assertTrue(waitFor(() -> !camera.isEventMatrixEmpty(), 3000));
		assertTrue(waitFor(() -> camera.getM_EventList() != null && camera.getM_EventList().length > 0, 15000),
				"the server lists the events of the zone");

		GraphicDialog graphic = field(controlPanel, "m_GraphicDialog");
		GraphicPanel graph = field(graphic, "graph");
		assertTrue(waitFor(graph::hasEvents, 5000), "the graph shows the events");
		CMCDateEvent[] events = camera.getM_EventList();
		long[] nearest = new long[1];
		// Sets the graph date 10 ms past the first event, reads which event date the dialog picks
		// as nearest, and clicks, all in one event-thread task so the click sees the same date.
		onEdt(() -> {
			graph.setM_Date(events[0].getDate() + 10);
			nearest[0] = graphic.getDate();
			graphic.mouseClicked(new MouseEvent(graph, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		assertTrue(java.util.Arrays.stream(events).anyMatch(e -> e.getDate() == nearest[0]), "the nearest event");
		assertTrue(waitFor(() -> camera.getM_Date() == nearest[0], 5000), "a click goes to the nearest event");
		// The next event must land strictly after the event just reached.
		long after = nearest[0] + 1;
		press("next_event");
		assertTrue(waitFor(() -> camera.getM_Date() > after, 5000), "next event");

		press("del_matrix");
		drag(new Point(0, 0), new Point(panel.getWidth() - 1, panel.getHeight() - 1));
		assertTrue(waitFor(camera::isEventMatrixEmpty, 3000), "delete empties the zone");
		// As a user's next stroke comes later, let the deleted zone's requests end before drawing again
		ControlCamera controlCamera = field(panel, "m_ControlCamera");
		assertTrue(waitFor(() -> !flag(controlCamera, "m_f_EventMatrix") && !flag(controlCamera, "m_f_EventList"), 3000));
		press("add_matrix");
		// This drag covers only the top-left twelfth of each side; on a 600-by-480 panel it runs
		// from 0,0 to 50,40. The server then answers with no event list, which the test sees as
		// null.
		drag(new Point(0, 0), new Point(panel.getWidth() / 12, panel.getHeight() / 12));
		assertTrue(waitFor(() -> camera.getM_EventList() == null, 15000), "a corner the shape never reaches has no events");
	}

	@Test
	void c_zoomInTheArchiveAndPtzInLive() throws Exception {
		press("zoom");
		// Dragging upward from the centre by a quarter of the height raises the zoom above 1.
		drag(new Point(panel.getWidth() / 2, panel.getHeight() / 2), new Point(panel.getWidth() / 2, panel.getHeight() / 4));
		assertTrue(waitFor(() -> camera.getM_Zoom() > 1, 3000));
		// With the zoom on, the slide tool turns a 50-pixel horizontal drag into a move of the
		// zoom centre X.
		press("slide");
		short centerX = camera.getM_CenterX();
		drag(new Point(100, 100), new Point(150, 100));
		assertTrue(waitFor(() -> camera.getM_CenterX() != centerX, 3000), "the slide moves within the zoomed picture");

		press("real_time");
		assertTrue(waitFor(camera::isEventMatrixEmpty, 3000), "back to live clears the zone beyond the zoomed view too");
		// Back in live, the same drag must change the server camera's pan X, and the zoom must be
		// back at 1.
		double pan = server.getCamera(1).panX;
		drag(new Point(100, 100), new Point(150, 100));
		assertTrue(waitFor(() -> server.getCamera(1).panX != pan, 3000), "live: the camera is piloted");
		assertEquals(1, camera.getM_Zoom());
	}
}
