package fr.norroto.library.device;

/**
 * Pour les informations sur une camera diffuses par la classe Camera.
 */

public interface CameraListener {

	/**
	 * Evenement sur une camera.
	 * 
	 * @param e the event.
	 */
	void cameraChanged(CameraEvent e);
}
