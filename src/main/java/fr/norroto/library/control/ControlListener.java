package fr.norroto.library.control;

/**
* Listener for control events.
*/
public interface ControlListener{
	/**
	* Called when a control event is performed.
 	*
  * @param controlEvent the control event
	*/
	public void controlPerformed(ControlEvent controlEvent);
}
