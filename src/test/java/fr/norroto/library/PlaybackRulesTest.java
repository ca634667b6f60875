/*
 * Checks playback rules on Control and ControlCamera without a server. It covers how forward and
 * backward step the speed, which mode byte a date request gets from direction and speed,
 * event-list requests repeated in chunks up to the high date, and the ZoomUtils limits.
 * ControlCamera is stepped by calling g7 by hand, and the test fills the Camera fields as an
 * answer would.
 */
package fr.norroto.library;

import static org.junit.jupiter.api.Assertions.*;

import fr.norroto.library.control.Control;
import fr.norroto.library.control.ControlCamera;
import fr.norroto.library.device.Camera;
import fr.norroto.library.ui.component.dialog.event.CMCDateEvent;
import fr.norroto.library.utils.ZoomUtils;

import java.awt.Point;

import org.junit.jupiter.api.Test;

public class PlaybackRulesTest {

	@Test
	void forwardAndBackwardDoubleTheSpeedAndWrap() {
		Control control = new Control();
		// From speed 1, each FORWARD doubles the speed up to 64, and the next one wraps to 2.
		// BACKWARD switches to -2, doubles down to -64 and then wraps to -2.
		int[] forward = { 2, 4, 8, 16, 32, 64, 2 };
		for (int speed : forward) {
			control.handleSetting(Control.SETTING_CONTROL, Control.FORWARD);
			assertEquals(speed, control.getM_Speed());
		}
		control.handleSetting(Control.SETTING_CONTROL, Control.BACKWARD);
		assertEquals(-2, control.getM_Speed(), "backward starts again at x2");
		for (int i = 0; i < 5; i++)
			control.handleSetting(Control.SETTING_CONTROL, Control.BACKWARD);
		assertEquals(-64, control.getM_Speed());
		control.handleSetting(Control.SETTING_CONTROL, Control.BACKWARD);
		assertEquals(-2, control.getM_Speed());
		assertTrue(control.isM_f_Play() && !control.isM_f_Pause());
		control.handleSetting(Control.SETTING_CONTROL, Control.PAUSE);
		assertTrue(control.isM_f_Pause() && !control.isM_f_Play());
		control.handleSetting(Control.SETTING_CONTROL, Control.PLAY);
		// PAUSE and PLAY swap the two flags, and PLAY resets the speed to 1.
		assertEquals(1, control.getM_Speed());
	}

	/**
	 * Uses a fresh ControlCamera each call with the camera date at 1000000, requests the given
	 * date, steps g7 twice and returns the mode byte chosen for the request.
	 */
	private static byte modeFor(Control control, Camera camera, long date) {
		ControlCamera controlCamera = new ControlCamera(control);
		controlCamera.setM_Camera(camera);
		camera.setM_Date(1000000);
		controlCamera.date(date);
		controlCamera.g7();
		controlCamera.g7();
		return camera.getM_Mode();
	}

	@Test
	void dateRequestModeFollowsDirectionAndSpeed() {
		Control control = new Control();
		Camera camera = new Camera();
		control.handleSetting(Control.SETTING_CONTROL, Control.PAUSE);
		// Paused, an earlier date gives mode 5 and a later one mode 7. Playing forward at speed 2
		// gives 9, and backward at -2 gives 8.
		assertEquals(5, modeFor(control, camera, 500000), "earlier date: first picture at or after");
		assertEquals(7, modeFor(control, camera, 2000000), "later date: last picture at or before");
		control.handleSetting(Control.SETTING_CONTROL, Control.PLAY);
		assertEquals(5, modeFor(control, camera, 500000));
		control.handleSetting(Control.SETTING_CONTROL, Control.FORWARD);
		assertEquals(9, modeFor(control, camera, 500000));
		control.handleSetting(Control.SETTING_CONTROL, Control.BACKWARD);
		assertEquals(8, modeFor(control, camera, 500000));
	}

	@Test
	void eventListIsAskedAgainUntilTheHighDate() {
		Control control = new Control();
		ControlCamera controlCamera = new ControlCamera(control);
		Camera camera = new Camera();
		camera.setM_f_Active(true);
		camera.getM_EventMatrix()[0] = true;
		controlCamera.setM_Camera(camera);
		controlCamera.eventList(1000, 9000);
		// Each row is {low date expected in the request, high date the answer reports}. The first
		// answer stops at 4000, so the next request starts there, and an answer reaching 9000 ends
		// the requests.
		long[][] answers = { { 1000, 4000 }, { 4000, 9000 } };
		for (long[] answer : answers) {
			for (int i = 0; i < 3 && !camera.isM_f_EventList(); i++)
				controlCamera.g7();
			assertEquals(answer[0], camera.getM_LowEventDate());
			assertEquals(9000, camera.getM_HighEventDate());
			CMCDateEvent event = new CMCDateEvent();
			event.setDate(answer[0] + 500);
			camera.setM_HighEventDate(answer[1]);
			camera.setM_EventList(new CMCDateEvent[] { event });
			camera.setM_f_EventList(false);
			controlCamera.g7();
		}
		for (int i = 0; i < 3; i++)
			controlCamera.g7();
		assertFalse(camera.isM_f_EventList(), "no request past the high date");
		// The two one-event answers accumulate, so the list holds the events at 1500 and 4500.
		assertEquals(2, camera.getM_EventList().length);
		assertEquals(4500, camera.getM_EventList()[1].getDate());
	}

	@Test
	void zoomStaysWithinItsLimits() {
		// Results are clamped to the last two arguments: 15 with 3 gives 20, and 2 with 0.1 gives
		// 1. 2 with 1.2 still moves up one step to 3.
		assertEquals(20, ZoomUtils.calculateZoom(15, 3f, (short) 1, (short) 20));
		assertEquals(1, ZoomUtils.calculateZoom(2, 0.1f, (short) 1, (short) 20));
		assertEquals(3, ZoomUtils.calculateZoom(2, 1.2f, (short) 1, (short) 20), "a small motion still moves one step");
		Point center = new Point(0, 990);
		// At zoom 4 on a 1000 range the view's half-size is 1000/4/2 = 125, so the centre is held
		// within 125 to 875 and (0,990) becomes (125,875).
		ZoomUtils.centerLimit(center, 4, 1000);
		assertEquals(new Point(125, 875), center);
	}
}
