package fr.norroto.library.control;

import fr.norroto.library.ui.component.dialog.event.CMCDateEvent;
import fr.norroto.library.utils.DateUtils;

import java.util.Vector;

/**
* Centralize and dispatch user interactions up to the pattern views, for
* communication needs between the user interface and the pattern model.
*/
public class Control
{
	/** Listening to changes in control.	 */
	public static final int	SETTING_CONTROL			    = 0;

	/** Listening for a new date to enter the control.	 */
	public static final int	SETTING_DATE				= 1;

	/** Listening for a new date for synchronize the control.	 */
	public static final int	SETTING_SYNCHRO_DATE		= 2;

	/** Listening for the date bounds of the events requested from the cameras.	 */
	public static final int	SETTING_BOUNDS_DATE_EVENT	= 3;

	/** Listening for a new event list to enter the control.	 */
	public static final int	SETTING_EVENT_LIST			= 4;

	/** Listening for clearing the event list.	 */
	public static final int	SETTING_CLEAR_EVENT_LIST	= 5;

	/** Listening for photo.	 */
	public static final int	SETTING_PHOTO				= 6;

	/** Listening for filename.	 */
	public static final int	SETTING_FILENAME			= 7;

	/** Listening for import of a file.	 */
	public static final int	SETTING_IMPORT_FILE			= 8;

	/** Listening for progress of import.	 */
	public static final int	SETTING_PROGRESS_IMPORT_FILE= 9;

	/** Listening for abort the import of a file.	 */
	public static final int	SETTING_ABORT_IMPORT_FILE	= 10;

	/** Listening for the end of import of a file.	 */
	public static final int	SETTING_END_OF_IMPORT_FILE	= 11;

	/** Listening for the end of a record.	 */
	public static final int SETTING_END_OF_RECORD	= 12;

	/** Listening to display a message.	 */
	public static final int	SETTING_DISPLAY_INFO		= 13;

	/** Listening to display an error.	 */
	public static final int	SETTING_DISPLAY_ERROR		= 14;

	//********************************
	/** Play speed	 */
	public static final int PLAY_SPEED = 1;

	/** Backward and forward speed	 */
	public static final int XWARD_SPEED = 2;

	/** Fast backward and forward speed	 */
	public static final int FAST_XWARD_SPEED = 8;

	/** Limit speed	 */
	public static final int LIMIT_SPEED = 64;

	public static final int DEFAULT_SPEED = PLAY_SPEED;

    /** Real time.	 */
	public static final int REAL_TIME				 = 0;
	
	/** Calendar.	 */
	public static final int CALENDAR_DATE = 1;
	
	/** Graphic mode.	 */
	public static final int GRAPHIC_DATE	 = 2;

	/** Reverse the flow of events. */
	public static final int PREVIOUS_EVENT	 = 3;
	
	/** Reverse the flow of images. */
	public static final int BACKWARD	     = 4;
	
	/** Previous image. */
	public static final int PREVIOUS_IMAGE	 = 5;
	
	/** Start the image flow. */
	public static final int PLAY	   = 6;
	
	/** End image flow. */
    public static final int PAUSE	   = 7;

    /** Next image. */
	public static final int NEXT_IMAGE		 = 8;
	
	/** Moves the flow of images forward.	 */
	public static final int FORWARD = 9;
	
	/** Move the flow of events forward.	 */
	public static final int NEXT_EVENT	 = 10;

	/** Start record.	 */
	public static final int RECORD_BEGIN	 = 11;

	/** End record.	 */
	public static final int RECORD_END	     = 12;

	private Vector<ControlCamera> m_ControlCameraList = new Vector<ControlCamera>();
	private Vector<ControlListener> m_ControlListenerList = new Vector<ControlListener>();

	/**
	 * Last value passed to setControl. FORWARD and BACKWARD compare against it to decide whether
	 * to double the speed.
	 */
	private int m_Control;
	private int m_Tool;
	private int m_Speed;
	/**
	 * m_RequestedDate is the date pushed to cameras; m_Date is the date reported to listeners
	 * through SETTING_DATE.
	 */
	private long m_RequestedDate;
	private long m_Date;
	private long m_LowEventDate;
	private long m_HighEventDate;
	private CMCDateEvent[] m_EventList;
	private String m_FileName;
	private byte m_FileProgress;
	private String m_Message;

	/**
	 * setControl clears all the flags below, then sets them from the chosen control.
	 */
	private boolean m_f_RealTime;

	/** Calendar or Graphic */
	private boolean m_f_Date;

	private boolean m_f_Play;
	private boolean m_f_Pause;
	private boolean m_f_PreviousImage;
	private boolean m_f_NextImage;
	private boolean m_f_PreviousEvent;
	private boolean m_f_NextEvent;
	private boolean m_f_Record;

	/**
	 * setControl runs before any camera or listener can be registered, so it notifies nobody.
	 * REAL_TIME pushes no date, so the unset m_RequestedDate is never sent.
	 */
	public Control()
	{
		/////////////////////////////////
		setControl(REAL_TIME);

		/////////////////////
		m_Speed = PLAY_SPEED;

		/////////////////////////////////////////
		m_RequestedDate = DateUtils.getTimeInMillisGMT();
		// Both dates start at the current GMT time.
		m_Date = m_RequestedDate;

	}

	/**
******************************************************************************************************************
	* Settings class Control
   *
   * @param settingID a setting ID
	* @param params the setting arguments
******************************************************************************************************************
	*/
	public void handleSetting(int settingID, Object... params)
	{
	    //////////////////////
		switch(settingID)
		{
	      ///////////////////////
		  case SETTING_CONTROL:
	        // Parameters are cast without checks: a missing argument throws
	        // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. Unknown
	        // setting IDs are ignored.
	        setControl(((Number)params[0]).intValue());
		  break;
	      ///////////////////////
		  case SETTING_DATE:
			m_Date = ((Number)params[0]).longValue();

			////////////////////////////////////////
            for(ControlListener controlListener : getControlListenerList())
            {
                controlListener.controlPerformed(new ControlEvent(this, ControlEvent.DATE_CHANGED));
            }
		  break;
	      ///////////////////////
		  case SETTING_SYNCHRO_DATE:
            /////////////////
			Object source = params[0];
            // params[0] is the object that raised the change. It is skipped by identity so it is
            // not sent its own date again.
            m_RequestedDate = ((Number)params[1]).longValue();

			/////////////////////////////////
			for(ControlCamera control : getControlCameraList())
			{
			   if (control != source)
			   {
					control.date(m_RequestedDate);
			   }
			}
          break;
		  // The bounds are stored and every camera is asked for the events between them.
		  case SETTING_BOUNDS_DATE_EVENT:
            m_LowEventDate = ((Number)params[0]).longValue();
            m_HighEventDate = ((Number)params[1]).longValue();

			for(ControlCamera control : getControlCameraList())
            {
               control.eventList(m_LowEventDate, m_HighEventDate);
            }
          break;
          // The whole varargs array is cast, so the caller must pass a CMCDateEvent[]. Separate
          // arguments build an Object[] and fail the cast. The array is kept by reference.
          case SETTING_EVENT_LIST:
            // List of event dates from a day
            m_EventList = (CMCDateEvent[]) params;

            /////////////////////////////////////
			for(ControlListener controlListener : getControlListenerList())
			{
				controlListener.controlPerformed(new ControlEvent(this, ControlEvent.EVENT_LIST_CHANGED));
			}
          break;
          // After this, getEventList returns null.
          case SETTING_CLEAR_EVENT_LIST:
            // Clear the list of event dates from a day
            m_EventList = null;

            /////////////////////////////////////
			for(ControlListener controlListener : getControlListenerList())
			{
				controlListener.controlPerformed(new ControlEvent(this, ControlEvent.EVENT_LIST_CLEARED));
			}
          break;
		  case SETTING_PHOTO:
			///////////////////////////////////
			for(ControlCamera control : getControlCameraList())
			{
                control.photo();
			}
          break;
          case SETTING_FILENAME:
            // Filename of the filestream
            m_FileName = (String) params[0];

            /////////////////////////////////////
			for(ControlListener controlListener : getControlListenerList())
			{
				controlListener.controlPerformed(new ControlEvent(this, ControlEvent.FILENAME_CHANGED));
			}
          break;
		  // Uses the name stored by SETTING_FILENAME, which stays null if that setting was never
		  // sent.
		  case SETTING_IMPORT_FILE:
            /////////////////////////////////////
			for(ControlCamera control : getControlCameraList())
			{
                control.getFile(m_FileName, (String)params[0]);
			}
          break;
		  // byteValue keeps only the low 8 bits, so a progress of 200 is stored as -56.
		  case SETTING_PROGRESS_IMPORT_FILE:
            // Progress of the file stream
            m_FileProgress = ((Number) params[0]).byteValue();

			for(ControlListener controlListener : getControlListenerList())
			{
				controlListener.controlPerformed(new ControlEvent(this, ControlEvent.FILE_PROGRESS_CHANGED));
			}
          break;
          case SETTING_ABORT_IMPORT_FILE:
			for(ControlCamera control : getControlCameraList())
			{
                control.abortGetFile();
			}
          break;
		  case SETTING_END_OF_IMPORT_FILE:

            for(ControlListener controlListener : getControlListenerList())
            {
                  controlListener.controlPerformed(new ControlEvent(this, ControlEvent.FILE_ENDED));
            }
          break;
          case SETTING_END_OF_RECORD:
            for(ControlListener controlListener : getControlListenerList())
            {
                  controlListener.controlPerformed(new ControlEvent(this, ControlEvent.RECORD_ENDED));
            }
          break;
		  // Info and error share m_Message; only the event id tells them apart.
		  case SETTING_DISPLAY_INFO:
            m_Message = (String) params[0];
            for(ControlListener controlListener : getControlListenerList())
            {
                controlListener.controlPerformed(new ControlEvent(this, ControlEvent.INFO_MESSAGE_RAISED));
            }
          break;
		  case SETTING_DISPLAY_ERROR:
			m_Message = (String) params[0];
            for(ControlListener controlListener : getControlListenerList())
            {
                controlListener.controlPerformed(new ControlEvent(this, ControlEvent.ERROR_MESSAGE_RAISED));
            }
          break;
		  ///////////
		  default:
		}
	}

	/**
	 * Order matters. Flags are cleared, the new control is applied and pause is derived. m_Control
	 * is updated only afterwards, because FORWARD and BACKWARD read the previous value.
	 */
	private void setControl(int control)
	{
		m_f_RealTime = false;

		/////////////////////////
		m_f_Date = false;

		m_f_Play = false;
		m_f_Pause = false;
		m_f_PreviousImage = false;
		m_f_NextImage = false;
		m_f_PreviousEvent = false;
		m_f_NextEvent = false;

		m_f_Record = false;

		// PAUSE and unknown values fall to the default branch. Every flag stays false, so
		// m_f_Pause becomes true, and the value is still stored and announced.
		switch (control)
		{
		    /////////////////////
			case REAL_TIME:
				m_f_RealTime = true;
			break;
			/////////////////////
			case CALENDAR_DATE:
			// Both date modes push m_RequestedDate, set by SETTING_SYNCHRO_DATE or
			// setRequestedDate, to every camera.
			case GRAPHIC_DATE:
				m_f_Date = true;
				for (ControlCamera p_Control: getControlCameraList())
				{
					///////////////////////////////////
					p_Control.date(m_RequestedDate);
				}
			break;
			/////////////////////////
			case PLAY:
				///////////////
				m_Speed = PLAY_SPEED;
				////////////////////
				m_f_Play = true;
			break;
			////////////////////
			case FORWARD:
				// Repeated FORWARD doubles the speed: 2, 4, 8, 16, 32, 64, then 128 exceeds
				// LIMIT_SPEED and the speed wraps to 2. Coming from any other control restarts at
				// 2.
				if (m_Control == FORWARD)
				{
					///////////////
					m_Speed *= 2;
					///////////////////////////
					if (m_Speed > LIMIT_SPEED)
					{
						/////////////////////////////
						m_Speed = XWARD_SPEED;
					}
				}
				else
				{
					///////////////////////
					m_Speed = XWARD_SPEED;
				}
				////////////////////////
				m_f_Play = true;
			break;
			//////////////////////////
			case BACKWARD:
				// Same cycle with negative speeds: -2, -4 ... -64, then -128 wraps to -2. Doubling
				// a negative value keeps its sign.
				if (m_Control == BACKWARD)
				{
					///////////////
					m_Speed *=2;
					///////////////////////////
					if (m_Speed < -LIMIT_SPEED)
					{
						/////////////////////////////
						m_Speed = -XWARD_SPEED;
					}
				}
				else
				{
					///////////////////////
					m_Speed = -XWARD_SPEED;
				}
				////////////////////////
				m_f_Play = true;
			break;
			///////////////////////////
			case PREVIOUS_EVENT:
				m_f_PreviousEvent = true;
			break;
			/////////////////////////
			case NEXT_EVENT:
				m_f_NextEvent = true;
			break;
			//////////////////////////
			case PREVIOUS_IMAGE:
				// Image stepping is not in the pause expression, so m_f_Pause stays true; the
				// cameras are flagged directly.
				m_f_PreviousImage = true;
				///////////////////////////////////////
				for (ControlCamera p_Control: getControlCameraList())
                {
                   	p_Control.setM_f_PreviousImage(true);
                }
			break;
			//////////////////////////
			case NEXT_IMAGE:
				m_f_NextImage = true;
				///////////////////////////////////////
				for (ControlCamera p_Control: getControlCameraList())
                {
                   	p_Control.setM_f_NextImage(true);
                }
			break;
			//////////////////////
			case RECORD_BEGIN:
				// Cameras start recording before listeners are told to disable the user interface.
				// CONTROL_CHANGED follows at the end.
				m_f_Record = true;
				/////////
				for (ControlCamera p_Control: getControlCameraList())
                {
                	p_Control.recordBegin();
                }
				////////////////////////////////////////
                for(ControlListener controlListener : getControlListenerList())
                {
                	controlListener.controlPerformed(new ControlEvent(this, ControlEvent.USER_INTERFACE_DISABLED));
                }
            break;
            ////////////////////
			case RECORD_END:
			    /////////
                for (ControlCamera p_Control: getControlCameraList())
                {
                	// m_f_Record was already cleared above, so the pause flag is true after
                	// RECORD_END.
                	p_Control.recordEnd();
                }
                ////////////////////////////////////////
                for(ControlListener controlListener : getControlListenerList())
                {
                	controlListener.controlPerformed(new ControlEvent(this, ControlEvent.USER_INTERFACE_ENABLED));
                }
            break;
		  //////////
		  default:
        }

        /////////////////////////////////////////////////////////////////
		m_f_Pause = !(m_f_RealTime | m_f_Play | m_f_NextEvent | m_f_PreviousEvent | m_f_Record);
		/////////////////////
		m_Control = control;

		/////////////////////////////////////
		for(ControlListener controlListener : getControlListenerList())
        {
            // Sent on every call, even when the control value did not change.
            controlListener.controlPerformed(new ControlEvent(this, ControlEvent.CONTROL_CHANGED));
        }
	}

	/**
	* Get the value of control.
  	*
  	* @return The current value of variable control in use in the control class.
 	*/
	public int getControl()
	{
		return m_Control;
	}

	/**
 	* Get the value of date.
 	*
  	* @return true if calendar or graphic date mode is started, false otherwise.
 	*/
	public boolean isM_f_Date()
	{
		return m_f_Date;
	}

	/**
   	* Get the current value of speed.
   	*
   * @return The current speed, negative when going backward.
*/
	public int getM_Speed()
	{
		return m_Speed;
	}

	/**
* Get the current value of the f_play variable.
*
   * @return true if the flow of images is playing (play, forward or backward), false otherwise.
*/
	public boolean isM_f_Play()
	{
		return m_f_Play;
	}

	/**
* Get the current value of the f_pause variable. It is set when neither real time,
  	* play, event navigation nor record is active.
*
   * @return The current value of variable pause.
*/
	public boolean isM_f_Pause()
	{
		return m_f_Pause;
	}

	/**
* Get the current value of the f_previousImage variable. This variable is updated if
   * PREVIOUS_IMAGE is selected.
   *
   * @return The current value of variable f_previousImage.
*/
	public boolean isM_f_PreviousImage()
	{
		return m_f_PreviousImage;
	}

	/**
* Get the current value of the f_nextImage variable. This variable is updated if NEXT_IMAGE
   * is selected.
   *
   * @return The current value of variable f_nextImage.
*/
	public boolean isM_f_NextImage()
	{
		return m_f_NextImage;
	}

	/**
* Get the current value of f_previous_Event variable.
   *
   * @return The current value of variable f_previous_Event.
   *
*/
	public boolean isM_f_PreviousEvent()
	{
		return m_f_PreviousEvent;
	}

	/**
* Get the current value of f_next_Event variable.
   *
   * @return The current value of variable f_next_Event.
   *
*/
	public boolean isM_f_NextEvent()
	{
		return m_f_NextEvent;
	}

	/**
* Get the current value of f_realTime variable.
   *
   * @return The current value of variable f_realTime.
   *
*/
   	public boolean isM_f_RealTime()
    {
      return m_f_RealTime;
    }

	/**
	* Set the current value of requestedDate variable.
 	*
  	*/
  	public void setRequestedDate(long requestedDate)
	{
		// Only stores the date. Cameras receive it on the next CALENDAR_DATE or GRAPHIC_DATE
		// control.
		m_RequestedDate = requestedDate;
	}

    /**
* Get the current date of the control.
   *
   * @return The current date.
*/
	public long getDate() {
		return m_Date;
	}

    /**
* Get the tool selected by the user from the UI Control.
   *
   * @return The tool value.
*/
	public int getTool() {
		return m_Tool;
	}

	/**
	* set the tool value.
 	*
  	* @param tool
 	*/
	public void setTool(int tool) {
		// No listener is notified of a tool change.
		m_Tool = tool;
	}

	/**
	 * Registration and the copies below share this object's lock.
	 */
	public synchronized void addControlCamera(ControlCamera controlCamera)
    {
          m_ControlCameraList.add(controlCamera);
	}

	public synchronized void removeControlCamera(ControlCamera controlCamera)
    {
        m_ControlCameraList.remove(controlCamera);
    }

	public synchronized void addControlListener(ControlListener controlListener)
    {
          m_ControlListenerList.add(controlListener);
	}

	public synchronized void removeControlListener(ControlListener controlListener)
    {
        m_ControlListenerList.remove(controlListener);
    }

	private synchronized Vector<ControlListener> getControlListenerList()
	{
	    // Dispatch iterates a copy, so a callback may add or remove listeners without disturbing
	    // the loop in progress. Such changes apply from the next dispatch.
	    return new Vector<ControlListener>(m_ControlListenerList);
	}

	private synchronized Vector<ControlCamera> getControlCameraList()
	{
	    // Same copy rule for cameras.
	    return new Vector<ControlCamera>(m_ControlCameraList);
	}

    public CMCDateEvent[] getEventList()
    {
        // Returns the stored array itself. It is null before any list arrives and after
        // SETTING_CLEAR_EVENT_LIST.
        return m_EventList;
    }

    /**
     * Set the low event date bound.
     * @param lowEventDate The low event date bound.
     */
    public void setM_LowEventDate(long lowEventDate) {
        // Unlike SETTING_BOUNDS_DATE_EVENT, these setters do not ask cameras for events.
        m_LowEventDate = lowEventDate;
    }

    /**
     * Get the value of the low event date bound.
     * @return The value of the low event date bound.
     */
    public long getM_LowEventDate() {
        return m_LowEventDate;
    }

    /**
     * Set the high event date bound.
     * @param highEventDate The high event date bound.
     */
    public void setM_HighEventDate(long highEventDate) {
        m_HighEventDate = highEventDate;
    }

    /**
     * Get the value of the high event date bound.
     * @return The value of the high event date bound.
     */
    public long getM_HighEventDate() {
        return m_HighEventDate;
    }

    /**
     * Set the filename
     * @param fileName the filename
     */
    public void setM_FileName(String fileName) {
        // Sends no FILENAME_CHANGED event.
        m_FileName = fileName;
    }

    /**
     * Get the value of the filename.
     * @return The value of the filename.
     */
    public String getM_FileName() {
        return m_FileName;
    }

    /**
     * Get the message
     * @return The value of the message
     */
    public String getM_Message()
    {
        return m_Message;
    }

    /**
     * Set the message
     * @param message the message
     */
    public void setM_Message(String message)
    {
        // Sends no message event.
        m_Message = message;
    }

    /**
     * Get the value of file progress
     * @return The value of file progress
     */
    public byte getM_FileProgress()
    {
        // Last value from SETTING_PROGRESS_IMPORT_FILE, truncated to a byte.
        return m_FileProgress;
    }
}
