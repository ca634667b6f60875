package fr.norroto.library.control;

import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.Event;

/** Class ControlEvent.	 */
public class ControlEvent extends Event
{
	/** Control changed.	 */
	public static final int CONTROL_CHANGED = 0;

	/** Date changed.	 */
	public static final int DATE_CHANGED = 1;

    /** Bounds of visualisation changed.	 */
    public static final int GRAPHIC_EVENT_BOUNDS_CHANGED = 2;

    /** Event list changed.	 */
    public static final int EVENT_LIST_CHANGED = 3;

    /** Event list cleared.	 */
    public static final int EVENT_LIST_CLEARED = 4;

    /** File name changed.	 */
    public static final int FILENAME_CHANGED = 5;

    /** File progress changed.	 */
    public static final int FILE_PROGRESS_CHANGED = 6;

    /** File imported.	 */
    public static final int FILE_ENDED = 7;

    /** Record ended.	 */
    public static final int RECORD_ENDED = 8;

    /** Message raised.	 */
    public static final int INFO_MESSAGE_RAISED = 9;

    /** Error raised.	 */
    public static final int ERROR_MESSAGE_RAISED = 10;

    /** User interface enabled	 */
    public static final int USER_INTERFACE_ENABLED = 11;

    /** User interface disabled	 */
    public static final int USER_INTERFACE_DISABLED = 12;


	/**
	* Constructor of class ControlEvent
 	*
  	* @param source source of controlEvent
 	* @param id id of controlEvent
 	* @param arg arg of controlEvent
 	*/
	public ControlEvent(Object source, int id, Bundle arg)
	{
        // Variant carrying an argument Bundle. Control itself only uses the two-argument form.
        super(source, id, arg);
	}

	/**
	* Constructor of class ControlEvent
 	*
  	* @param source source of controlEvent
 	* @param id id of controlEvent
 	*/
	public ControlEvent(Object source, int id)
	{
        // Used for every notification sent by Control, which passes itself as the source.
        super(source, id);
	}

	/**
	* Get the source of the event as a Control.
 	*
  	* @return source
 	*/
	public Control getSource()
	{
		// The cast throws ClassCastException if the event was built with a source that is not a
		// Control.
		return (Control)super.getSource();
	}
}
