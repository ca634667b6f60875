package fr.norroto.library.device;

import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.Event;

/**
 * Evenement emis par la classe Camera.
 */
public class CameraEvent extends Event {

	/**
	 * Un nouvelle image video est disponible.
	 */
	public static final int IMAGE_CHANGED = 0;

	/**
	 * La progression du transfer du fichier a change.
	 */
	public static final int FILE_PROGRESS_CHANGED = 1;
	
	/**
	 * Le zoom de l'image a change
	 */
	public static final int ZOOM_CHANGED = 2;
	
	/**
	 * Le centre de l'image a change
	 */
	public static final int CENTER_CHANGED = 3;
	
	/**
	 * Le status de la connection caméra-box a changé.
	 */
	public static final int CONNECTION_CHANGED = 4;
	
	/**
	 * Constructeur pour des evenements standards.
	 * 
	 * @param event
	 * @param b
	 */
	public CameraEvent(Object source, int event, Bundle b) {
		super(source, event, b);
	}

	/**
	 * Constructeur pour des evenements standards.
	 * 
	 * @param event
	 */
	public CameraEvent(Object source, int event) {
		super(source, event);
	}

	/**
	 * @return la camera source de l'evenement
	 */
	@Override
	public Camera getSource() {
		// The cast throws ClassCastException if the source is not a Camera. Camera always passes
		// itself as the source.
		return (Camera) super.getSource();
	}
}
