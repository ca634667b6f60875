package fr.norroto.library;

/**
 * Reçoit les évènements de MotionGesture
 */
public interface MotionGestureListener {

	/**
	 * Appelé à chaque étape du geste (pressed, moved, released)
	 *
	 * @param motionGesture
	 */
	public void onMotionGestureEvent(MotionGesture motionGesture);
}
