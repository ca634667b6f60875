/*
 * Runs a step-by-step loop on its own thread that drives one video server through a Protocol
 * object: it connects over TCP, reads the software version and brand, logs in, fetches and merges
 * the camera list, opens sessions, and then alternates between fetching images and serving
 * requests flagged on each Camera. Most steps come in pairs: a Q_ step sends a request and an R_
 * step reads protocol.answer() to pick the next step. An error or a closed connection sends the
 * loop back to INIT, which rebuilds the protocol. Other threads change m_Step through synchronized
 * request methods, which accept work only at IDLE or FLAGS_TEST. Status and camera-list changes
 * reach registered listeners as EbooBoxEvent objects.
 */
package fr.norroto.library.device;

import fr.norroto.library.Application;
import fr.norroto.library.KEY;
import fr.norroto.library.networking.RET;
import fr.norroto.library.networking.protocol.Protocol;
import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.Version;

import java.util.Vector;

public class EbooBox extends Device
{
	/**
	 * Sleep time while waiting for the TCP connection (ms)
	 */
	private static final int LONG_SLEEP = 200;
	
	/**
	 * Sleep time once connected (ms)
	 */
	private static final int NORMAL_SLEEP = 5;
	
	private static final int DEFAULT_SLEEP = 5;
	
	/**
	 * Status of the Eboo Box
	 */
	public static final byte STATUS_INITIALISATION = -1;
	/**
	 * Reported through setStatus: UNAUTHORIZED follows a brand refusal and UNLOGGED follows a
	 * refused login, and both leave the loop at IDLE.
	 */
	public static final byte STATUS_CONNECTED = 0;
	public static final byte STATUS_DISCONNECTED = 1;
	public static final byte STATUS_LOGGED = 2;
	public static final byte STATUS_UNLOGGED = 3;
	public static final byte STATUS_UNAUTHORIZED = 4;
	
	/**
	 * STEP : Test the flags of the cameras and pick the pending request
	 */
	public static final int FLAGS_TEST = 2;
	
	/**
	 * STEP : TCP connect
	 */
	public static final int Q_TCP_CONNECT = 3;
	/**
	 * Each R_ value is its Q_ value plus one; the R_ step reads the answer to the request that the
	 * matching Q_ step sent.
	 */
	public static final int R_TCP_CONNECT = 4;
	
	/**
	 * STEP : Information about the software version
	 */
	public static final int Q_INFOS_VERSION = 5;
	public static final int R_INFOS_VERSION = 6;
	
	/**
	 * STEP : Information about the manufacturer of the video server
	 */
	public static final int Q_BRAND = 7;
	public static final int R_BRAND = 8;
	
	/**
	 * STEP : Connection request
	 */
	public static final int Q_CONNECTION_REQUEST = 9;
	public static final int R_CONNECTION_REQUEST = 10;
	
	/**
	 * STEP : Request a list of available cameras
	 */
	public static final int Q_CAMERAS_LIST = 11;
	public static final int R_CAMERAS_LIST = 12;
	
	/**
	 * STEP : Management of the connection to each camera
	 */
	public static final int Q_OPEN_SESSION = 13;
	public static final int R_OPEN_SESSION = 14;
	
	/**
	 * STEP : Capture the frames sent by the camera
	 */
	public static final int Q_GET_IMAGE = 15;
	public static final int R_GET_IMAGE = 16;
	
	/**
	 * STEP : Control the orientation of the camera
	 */
	public static final int Q_PTZ_SLIDE = 17;
	public static final int R_PTZ_SLIDE = 18;
	
	/**
	 * STEP : Control optical zoom
	 */
	public static final int Q_PTZ_ZOOM = 19;
	public static final int R_PTZ_ZOOM = 20;
	
	/**
	 * STEP : Capture a photo on the camera
	 */
	public static final int Q_SNAPSHOT = 21;
	public static final int R_SNAPSHOT = 22;
	
	/**
	 * STEP : Send the event matrix of the camera
	 */
	public static final int Q_SET_EVENT_MATRIX = 23;
	public static final int R_SET_EVENT_MATRIX = 24;
	
	/**
	 * STEP : Get the event list of the camera
	 */
	public static final int Q_GET_EVENT_LIST = 25;
	public static final int R_GET_EVENT_LIST = 26;
	
	/**
	 * STEP : Request the first few bytes of the file
	 */
	public static final int Q_GET_FILE_BEGIN = 27;
	public static final int R_GET_FILE_BEGIN = 28;
	
	/**
	 * STEP : Request the next bytes of the file
	 */
	public static final int Q_GET_FILE_NEXT = 29;
	public static final int R_GET_FILE_NEXT = 30;
	
	/**
	 * STEP : Start the AVI recording
	 */
	public static final int Q_RECORD_BEGIN = 31;
	public static final int R_RECORD_BEGIN = 32;
	
	/**
	 * STEP : Continue the AVI recording
	 */
	public static final int Q_RECORD_NEXT = 33;
	public static final int R_RECORD_NEXT = 34;
	
	/**
	 * STEP : Stop the AVI recording
	 */
	public static final int Q_RECORD_END = 35;
	public static final int R_RECORD_END = 36;
	
	/**
	 * STEP : Close the camera session
	 */
	public static final int Q_CLOSE_SESSION = 37;
	public static final int R_CLOSE_SESSION = 38;
	
	/**
	 * Listeners of the Eboo Box events
	 */
	private Vector<EbooBoxListener> m_EbooBoxListenerList;
	
	/**
	 * Network protocol
	 */
	private Protocol m_p_Protocol;
	
	/**
	 * Version number
	 */
	private Version m_Version;

	/**
	 * Application number
	 */
	private byte[] m_AppID = new byte[ 1 ];
	
	/**
	 * Manufacturer identifier
	 */
	private byte[] m_BrandID = new byte[ 1 ];
	
	/**
	 * Login status
	 */
	private boolean[] m_ConnectionStatus = new boolean[ 1 ];
	
	/**
	 * Image quality
	 */
	private short m_ImageQuality;
	
	/**
	 * Camera list
	 */
	private Vector<Camera> m_CameraList;
	
	/**
	 * Camera of the current request
	 */
	private Camera m_p_Camera;
	
	/**
	 * Sleep
	 */
	private int m_Sleep;
	
	/**
	 * Status of the Eboo Box
	 */
	private byte m_Status;
	
	/**
	 * The camera list is ready
	 */
	private boolean m_f_CameraList_ready;
	
	/**
	 * Starts at INIT, so the first pass of run builds the protocol before anything else happens;
	 * the device type is set here for the parent class.
	 */
	public EbooBox()
	{
		TYPE = EBOO_BOX;
		
		m_Version = new Version();
		m_CameraList = new Vector<Camera>();
		m_EbooBoxListenerList = new Vector<EbooBoxListener>();
		// Applied to each camera only when the camera list is fetched, so a later change waits for
		// the next list request.
		m_ImageQuality = 75;

		m_Status = STATUS_INITIALISATION;
		m_Step = INIT;
		m_Ret = RET.WAIT;
		m_f_StopThread = false;
	}
	
	/**
	 * Run method
	 */
	@Override
	public void run()
	{
		super.run();
		
		// If stopThread was called before the thread started, the loop never runs and no
		// connection is attempted.
		boolean end = m_f_StopThread;
		Camera camera;
		
		// Scratch list shared by the camera-list and get-image steps; each Q_ step clears it
		// first, so the R_ step sees exactly the cameras it sent.
		Vector<Camera> queryCameraList = new Vector<Camera>();
		
		while( end == false )
		{
			// One step runs per pass; in an R_ step, an answer code with no matching case leaves
			// m_Step unchanged, so the answer is polled again after the sleep.
			switch( m_Step )
			{
			// (Re)create the network protocol
			case INIT :
				setStatus( STATUS_INITIALISATION );
				
				// The old protocol thread is stopped before a new one starts, so a reconnect never
				// leaves two protocol threads running.
				if( m_p_Protocol != null )
				{
					m_p_Protocol.stopThread();
					m_p_Protocol = null;
				}
				
				m_p_Protocol = new Protocol( m_Host, m_Port );
				m_p_Protocol.start();
				// Stays false until the sessions are reopened after the camera list is fetched
				// again.
				m_f_CameraList_ready = false;
				m_Step = Q_TCP_CONNECT;
				break;

			// The first camera with any flag wins, and only its highest-priority flag is served,
			// in this order: event matrix, event list, slide, zoom, photo, file, record, image.
			// For example, if camera 0 has only the image flag and camera 1 has the photo flag,
			// the image request goes first and the photo waits for a later pass.
			case FLAGS_TEST :
				for( Camera requested : m_CameraList )
				{
					if( requested.isM_f_EventMatrix() )
					{
						m_p_Camera = requested;
						m_Step = Q_SET_EVENT_MATRIX;
						break;
					}
					
					if( requested.isM_f_EventList() )
					{
						m_p_Camera = requested;
						m_Step = Q_GET_EVENT_LIST;
						break;
					}
					
					if( requested.isM_f_PTZSlide() )
					{
						m_p_Camera = requested;
						m_Step = Q_PTZ_SLIDE;
						break;
					}
					
					if( requested.isM_f_PTZZoom() )
					{
						m_p_Camera = requested;
						m_Step = Q_PTZ_ZOOM;
						break;
					}
					
					if( requested.isM_f_Photo() )
					{
						m_p_Camera = requested;
						m_Step = Q_SNAPSHOT;
						break;
					}
					
					if( requested.getM_f_GetFile() == Camera.GET_FILE_BEGIN )
					{
						m_p_Camera = requested;
						m_Step = Q_GET_FILE_BEGIN;
						break;
					}
					
					if( requested.getM_f_GetFile() == Camera.GET_FILE_NEXT )
					{
						m_p_Camera = requested;
						m_Step = Q_GET_FILE_NEXT;
						break;
					}
					
					if( requested.getM_f_Record() == Camera.RECORD_BEGIN )
					{
						m_p_Camera = requested;
						m_Step = Q_RECORD_BEGIN;
						break;
					}
					
					if( requested.getM_f_Record() == Camera.RECORD_NEXT )
					{
						m_p_Camera = requested;
						m_Step = Q_RECORD_NEXT;
						break;
					}
					
					if( requested.getM_f_Record() == Camera.RECORD_END )
					{
						m_p_Camera = requested;
						m_Step = Q_RECORD_END;
						break;
					}
					
					// No camera is stored here because Q_GET_IMAGE gathers every flagged camera
					// itself.
					if( requested.isM_f_GetImage() )
					{
						m_Step = Q_GET_IMAGE;
						break;
					}
				}
				// With no flag set, the step stays FLAGS_TEST and polls again after the sleep;
				// request methods may take over at this point.
				break;

			case Q_TCP_CONNECT :
				m_p_Protocol.tcpConnect();
				// The long sleep paces the polling while the TCP answer is pending; R_TCP_CONNECT
				// drops back to the short sleep once connected.
				m_Sleep = LONG_SLEEP;
				m_Step = R_TCP_CONNECT;
				break;

			case R_TCP_CONNECT :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					setStatus( STATUS_CONNECTED );
					m_Step = Q_INFOS_VERSION;
					m_Sleep = NORMAL_SLEEP;
					break;

				case RET.TIMEOUT :
				case RET.ERROR :
				case RET.NO_NETWORK :
					// Any failure rebuilds the protocol at INIT, which loops back to Q_TCP_CONNECT
					// and its long sleep.
					setStatus( STATUS_DISCONNECTED );
					m_Step = INIT;
					break;
				}
				break;

			case Q_INFOS_VERSION :
				// m_Version and m_AppID are handed to the protocol and only read after an OK
				// answer, so they act as output slots.
				m_p_Protocol.infosVersion( m_Version, m_AppID );
				m_Step = R_INFOS_VERSION;
				break;

			case R_INFOS_VERSION :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					m_Step = Q_BRAND;
					break;

				case RET.TIMEOUT :
					// A timeout resends the same request; most later R_ steps retry the same way.
					m_Step = Q_INFOS_VERSION;
					break;

				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_Step = INIT;
					break;
				}
				break;

			case Q_BRAND :
				m_p_Protocol.brand( m_BrandID );
				m_Step = R_BRAND;
				break;

			case R_BRAND :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					// Accepted when the server brand matches the application brand, is the Eboo or
					// all-brands value, or when the application itself has the no-name brand;
					// otherwise login is never attempted.
					if( m_BrandID[ 0 ] == Application.getM_BrandID()
					|| m_BrandID[ 0 ] == Application.BRAND_EBOO
					|| m_BrandID[ 0 ] == Application.BRAND_ALL
					|| Application.getM_BrandID() == Application.BRAND_NONAME )
					{
						m_Step = Q_CONNECTION_REQUEST;
					}
					else
					{
						setStatus( STATUS_UNAUTHORIZED );
						m_Step = IDLE;
					}
					break;

				case RET.TIMEOUT :
					m_Step = Q_BRAND;
					break;

				// A brand answer with no data skips the check and goes straight to login.
				case RET.NO_DATA :
					m_Step = Q_CONNECTION_REQUEST;
					break;

				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_Step = INIT;
					break;
				}
				break;

			case Q_CONNECTION_REQUEST :
				// m_ConnectionStatus[0] is filled by the protocol and read below only after an OK
				// answer.
				m_p_Protocol.connectionRequest( m_Login, m_Password, m_ConnectionStatus );
				m_Step = R_CONNECTION_REQUEST;
				break;

			case R_CONNECTION_REQUEST :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					if( m_ConnectionStatus[ 0 ] == true )
					{
						setStatus( STATUS_LOGGED );
						m_Step = Q_CAMERAS_LIST;
					}
					else
					{
						setStatus( STATUS_UNLOGGED );
						// IDLE has no case in this switch, so the loop only sleeps until a request
						// method sets a new step.
						m_Step = IDLE;
					}
					break;

				case RET.TIMEOUT :
					m_Step = Q_CONNECTION_REQUEST;
					break;

				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_Step = INIT;
					break;
				}
				break;

			case Q_CAMERAS_LIST :
				queryCameraList.removeAllElements();
				m_p_Protocol.camerasList( queryCameraList );
				m_Step = R_CAMERAS_LIST;
				break;

			case R_CAMERAS_LIST :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					// Iterating from the end lets removeElementAt drop invisible cameras without
					// shifting the ones still to visit; with [A, B, C] and C hidden, i=2 removes C
					// and i=1, 0 still reach B and A.
					for( int i = queryCameraList.size() - 1; i >= 0 ; i-- )
					{
						camera = queryCameraList.elementAt( i );
						camera.setM_Quality( m_ImageQuality );
						camera.setM_f_Connected( true );
						// Each fetched camera is first registered as a listener, and invisible
						// ones are unregistered again right after.
						addListener( camera );
						
						if( camera.isVisible() == false )
						{
							removeListener( camera );
							queryCameraList.removeElementAt( i );
						}
					}
					
					if( m_CameraList != null )
					{
						Camera camera2;
						
						for( int i = 0; i < queryCameraList.size(); i++ )
						{
							camera = queryCameraList.elementAt( i );
							boolean add = true;
							
							for( int j = 0; j < m_CameraList.size(); j++ )
							{
								camera2 = m_CameraList.elementAt( j );
								
								// Cameras are matched on their identifier; a match updates the
								// existing object instead of replacing it, so any reference
								// already held to it stays valid.
								if( camera.getM_Identifier() == camera2.getM_Identifier() )
								{
									camera2.reset();
									camera2.setM_Name( camera.getM_Name() );
									camera2.setM_Rights( camera.getM_Rights() );
									camera2.setM_f_Connected( camera.isM_f_Connected() );
									addListener( camera2 );
									// The freshly fetched duplicate is unregistered so that only
									// the kept object receives events.
									removeListener( camera );
									add = false;
									break;
								}
							}
							
							if( add == true )
							{
								// Identifiers not yet known are appended; known cameras missing
								// from the new answer stay in the list.
								m_CameraList.add( camera );
							}
						}
					}
					else
					{
						m_CameraList = ( Vector<Camera> )queryCameraList.clone();
					}
					
					// Listeners are iterated over a copy so a callback may add or remove listeners
					// without breaking the loop.
					for( EbooBoxListener l : new Vector<EbooBoxListener>( m_EbooBoxListenerList ) )
					{
						l.ebooBoxChanged( new EbooBoxEvent( this, EbooBoxEvent.CAMERA_LIST_CHANGED ) );
					}
					
					if( m_CameraList.size() > 0 )
					{
						m_Step = Q_OPEN_SESSION;
					}
					else
					{
						// An empty list ends at IDLE with NO_DATA left in m_Ret for getM_ret
						// readers.
						m_Ret = RET.NO_DATA;
						m_Step = IDLE;
					}
					break;

				case RET.TIMEOUT :
					m_Step = Q_CAMERAS_LIST;
					break;
					
				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_Step = INIT;
					break;
				}
				break;

			case Q_OPEN_SESSION :
				// The session request covers the whole m_CameraList.
				m_p_Protocol.managementSession( m_CameraList, true );
				m_Step = R_OPEN_SESSION;
				break;

			case R_OPEN_SESSION :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					// Set once the sessions are open; INIT is the only step that clears it.
					m_f_CameraList_ready = true;
					
					m_Step = Q_GET_IMAGE;
					break;

				case RET.TIMEOUT :
					m_Step = Q_OPEN_SESSION;
					break;
					
				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_Step = INIT;
					break;
				}
				break;

			case Q_GET_IMAGE :
				queryCameraList.removeAllElements();
				
				for( int i = 0; i < m_CameraList.size(); i++ )
				{
					camera = m_CameraList.elementAt( i );
					
					if( camera.isM_f_GetImage() == true )
					{
						// Time and date of the request are stamped before sending, so each answer
						// can be related to the request that asked for it.
						camera.setM_TimeStamp( System.currentTimeMillis() );
						camera.setM_RequestedDate( camera.getM_Date() );
						queryCameraList.add( camera );
					}
				}
				
				m_p_Protocol.getImage( queryCameraList );
				m_Step = R_GET_IMAGE;
				break;

			case R_GET_IMAGE :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					// Only the cameras actually sent lose their flag; a camera flagged after
					// Q_GET_IMAGE keeps it for the next round.
					for( int i = 0; i < queryCameraList.size(); i++ )
					{
						camera = queryCameraList.elementAt( i );
						camera.setM_f_GetImage( false );
					}

					m_Step = FLAGS_TEST;
					break;
					
				// On timeout the flags stay set, so FLAGS_TEST picks the image request again.
				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;

				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					// Flags are cleared before reconnecting so the request is not replayed on the
					// new connection.
					for( int i = 0; i < queryCameraList.size(); i++ )
					{
						camera = queryCameraList.elementAt( i );
						camera.setM_f_GetImage( false );
					}
					
					m_Step = INIT;
					break;
				}
				break;

			case Q_PTZ_SLIDE :
				// Slide uses the center piloting mode, while zoom uses relative mode.
				m_p_Protocol.cameraPiloting( m_p_Camera, Protocol.CAMERA_PILOTING_MODE_CENTER );
				m_Step = R_PTZ_SLIDE;
				break;

			case R_PTZ_SLIDE :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					m_p_Camera.setM_f_PTZSlide( false );
					m_Step = FLAGS_TEST;
					break;

				// A timeout keeps the slide flag, so FLAGS_TEST sends the request again; errors
				// clear it before reconnecting.
				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;

				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_p_Camera.setM_f_PTZSlide( false );
					m_Step = INIT;
					break;
				}
				break;

			case Q_PTZ_ZOOM :
				m_p_Protocol.cameraPiloting( m_p_Camera, Protocol.CAMERA_PILOTING_MODE_RELATIVE );
				m_Step = R_PTZ_ZOOM;
				break;

			case R_PTZ_ZOOM :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					m_p_Camera.setM_f_PTZZoom( false );
					m_Step = FLAGS_TEST;
					break;

				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;

				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_p_Camera.setM_f_PTZZoom( false );
					m_Step = INIT;
					break;
				}
				break;

			case Q_SNAPSHOT :
				m_p_Protocol.captureImage( m_p_Camera );
				m_Step = R_SNAPSHOT;
				break;

			case R_SNAPSHOT :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
				// A snapshot with no data still counts as done and clears the flag.
				case RET.NO_DATA :
					m_p_Camera.setM_f_Photo( false );
					m_Step = FLAGS_TEST;
					break;

				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;

				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_p_Camera.setM_f_Photo( false );
					m_Step = INIT;
					break;
				}
				break;
				
			case Q_SET_EVENT_MATRIX :
				m_p_Protocol.setEventMatrix( m_p_Camera );
				m_Step = R_SET_EVENT_MATRIX;
				break;
				
			case R_SET_EVENT_MATRIX :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					m_p_Camera.setM_f_EventMatrix( false );
					m_Step = FLAGS_TEST;
					break;

				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;

				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_p_Camera.setM_f_EventMatrix( false );
					m_Step = INIT;
					break;
				}
				break;
				
			case Q_GET_EVENT_LIST :
				m_p_Protocol.getEventList( m_p_Camera );
				m_Step = R_GET_EVENT_LIST;
				break;
				
			case R_GET_EVENT_LIST :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					m_p_Camera.setM_f_EventList( false );
					m_Step = FLAGS_TEST;
					break;

				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;

				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_p_Camera.setM_f_EventList( false );
					m_Step = INIT;
					break;
				}
				break;
			
			case Q_GET_FILE_BEGIN :
				m_p_Protocol.getFileBegin( m_p_Camera );
				m_Step = R_GET_FILE_BEGIN;
				break;
				
			case R_GET_FILE_BEGIN :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
				case RET.NO_DATA :
					// OK or no data ends the file request; on error the camera is marked
					// GET_FILE_ERROR so its owner can see the failure after the reconnect.
					m_p_Camera.setM_f_GetFile( Camera.GET_FILE_NONE );
					m_Step = FLAGS_TEST;
					break;
					
				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;
					
				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_p_Camera.setM_f_GetFile( Camera.GET_FILE_ERROR );
					m_Step = INIT;
					break;
				}
				break;
				
			case Q_GET_FILE_NEXT :
				m_p_Protocol.getFileNext( m_p_Camera );
				m_Step = R_GET_FILE_NEXT;
				break;
				
			case R_GET_FILE_NEXT :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
				case RET.NO_DATA :
					m_p_Camera.setM_f_GetFile( Camera.GET_FILE_NONE );
					m_Step = FLAGS_TEST;
					break;
					
				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;
					
				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_p_Camera.setM_f_GetFile( Camera.GET_FILE_ERROR );
					m_Step = INIT;
					break;
				}
				break;
				
			case Q_RECORD_BEGIN: 
				m_p_Protocol.recordAviBegin( m_p_Camera );
				m_Step = R_RECORD_BEGIN;
				break;
				
			case R_RECORD_BEGIN :
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					// Record requests reset to RECORD_NONE when done, or to RECORD_ERROR on
					// failure, before a reconnect.
					m_p_Camera.setM_f_Record( Camera.RECORD_NONE );
					m_Step = FLAGS_TEST;
					break;
					
				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;
					
				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_p_Camera.setM_f_Record( Camera.RECORD_ERROR );
					m_Step = INIT;
					break;
				}
				break;
				
			case Q_RECORD_NEXT:
				m_p_Protocol.recordAviNext( m_p_Camera );
				m_Step = R_RECORD_NEXT;
				break;
			
			case R_RECORD_NEXT:
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					m_p_Camera.setM_f_Record( Camera.RECORD_NONE );
					m_Step = FLAGS_TEST;
					break;
					
				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;
					
				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_p_Camera.setM_f_Record( Camera.RECORD_ERROR );
					m_Step = INIT;
					break;
				}
				break;
				
			case Q_RECORD_END:
				m_p_Protocol.recordAviEnd( m_p_Camera );
				m_Step = R_RECORD_BEGIN;
				break;
				
			case R_RECORD_END:
				m_Ret = m_p_Protocol.answer();

				switch( m_Ret )
				{
				case RET.OK :
					m_p_Camera.setM_f_Record( Camera.RECORD_NONE );
					m_Step = FLAGS_TEST;
					break;
					
				case RET.TIMEOUT :
					m_Step = FLAGS_TEST;
					break;
					
				case RET.ERROR :
				case RET.CONNECTION_CLOSED :
					m_p_Camera.setM_f_Record( Camera.RECORD_ERROR );
					m_Step = INIT;
					break;
				}
				break;
			}
			
			try
			{
				// Runs after every step, so each request and each answer poll costs at least one
				// sleep period.
				Thread.sleep( m_Sleep );
			}
			catch ( InterruptedException e )
			{
				// An interrupt is only printed; the loop ends through m_f_StopThread alone.
				e.printStackTrace();
			}

			// Read under the same lock as the synchronized stopThread, so the flag set by another
			// thread is seen here.
			synchronized( this )
			{
				end = m_f_StopThread;
			}
		}
		
		// On exit the protocol thread is stopped and dropped, so isConnected then returns false.
		if( m_p_Protocol != null )
		{
			m_p_Protocol.stopThread();
			m_p_Protocol = null;
		}
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// Drops references to connection data and the camera list before the parent finalizer
		// runs.
		m_Host = null;
		m_Login = null;
		m_Password = null;
		m_CameraList = null;
		
		super.finalize();
	}

	/**
	 * To check if the device is connected
	 * @return true if connection ok
	 */
	public synchronized boolean isConnected()
	{
		// False before the first INIT pass and after the loop ends, when no protocol exists.
		return m_p_Protocol != null && m_p_Protocol.isConnected();
	}
	
	/**
	 * Request open session on the camera
	 * @param camera - The camera
	 * @return true if the request was accepted
	 */
	public synchronized boolean openSession( Camera camera )
	{
		// Each request method follows this pattern: refuse when busy, otherwise reset m_Ret to
		// WAIT, store the camera and jump the loop to the Q_ step.
		boolean state = !isBusy();
		
		if( state == true )
		{
			m_Ret = RET.WAIT;
			m_p_Camera = camera;
			m_Step = Q_OPEN_SESSION;
		}
		
		return state;
	}
	
	/**
	 * Get image request of the camera 
	 * @param camera - The camera
	 * @return true if the request was accepted
	 */
	public synchronized boolean getImage( Camera camera )
	{
		boolean state = !isBusy();
		
		if( state == true )
		{
			m_Ret = RET.WAIT;
			m_p_Camera = camera;
			m_Step = Q_GET_IMAGE;
		}
		
		return state;
	}
	
	/**
	 * Slide request for the PTZ camera
	 * @param camera - The camera
	 * @return true if the request was accepted
	 */
	public synchronized boolean PTZSlide( Camera camera )
	{
		boolean state = !isBusy();
		
		if( state == true )
		{
			m_Ret = RET.WAIT;
			m_p_Camera = camera;
			m_Step = Q_PTZ_SLIDE;
		}
		
		return state;
	}
	
	/**
	 * Zoom request on the PTZ camera
	 * @param camera - The camera
	 * @return true if the request was accepted
	 */
	public synchronized boolean PTZZoom( Camera camera )
	{
		boolean state = !isBusy();
		
		if( state == true )
		{
			m_Ret = RET.WAIT;
			m_p_Camera = camera;
			m_Step = Q_PTZ_ZOOM;
		}
		
		return state;
	}
	
	/**
	 * Snapshot request of the camera
	 * @param camera - The camera
	 * @return true if the request was accepted
	 */
	public synchronized boolean snapshot( Camera camera )
	{
		boolean state = !isBusy();
		
		if( state == true )
		{
			m_Ret = RET.WAIT;
			m_p_Camera = camera;
			m_Step = Q_SNAPSHOT;
		}
		
		return state;
	}
	
	/**
	 * Step 0 and the flags test (connected, polling) are the idle steps
	 */
	private boolean isBusy()
	{
		// Only IDLE and FLAGS_TEST count as free; during any connection step or request in flight,
		// request methods return false.
		boolean busy = m_Step != IDLE && m_Step != FLAGS_TEST;
		
		return busy;
	}
	
	/*************************************************
	 * GETTERS & SETTERS
	 *************************************************/

	public int getM_ret()
	{
		return m_Ret;
	}

	public void setM_ret( int mRet )
	{
		m_Ret = mRet;
	}

	public int getM_ImageQuality()
	{
		return m_ImageQuality;
	}

	public void setM_ImageQuality( short mImageQuality )
	{
		// Takes effect on cameras only at the next camera-list fetch.
		m_ImageQuality = mImageQuality;
	}

	public Vector<Camera> getM_CameraList()
	{
		return m_CameraList;
	}

	public void setM_CameraList( Vector<Camera> mCameraList )
	{
		m_CameraList = mCameraList;
	}
	
	public boolean isM_ConnectionStatus()
	{
		// Holds the last login answer; it stays false until a connection request returns OK.
		return m_ConnectionStatus[ 0 ];
	}
	
	public boolean isM_f_CameraList_ready()
	{
		// True once sessions have opened after the latest camera-list fetch.
		return m_f_CameraList_ready;
	}
	
	@Override
	public synchronized void stopThread()
	{
		// The loop sees the flag only after its current step and sleep finish, then stops the
		// protocol.
		m_f_StopThread = true;
	}
	
	public String getM_Version()
	{
		// Meaningful once the version step has answered OK; before that it reflects a new Version.
		return m_Version.toString();
	}
	
	/*************************************************
	 * EVENTS
	 *************************************************/
	
	public void addListener( EbooBoxListener ebooBoxListener )
	{
		// Duplicates are skipped, so adding a camera twice during list merging keeps one
		// registration.
		if( m_EbooBoxListenerList.contains( ebooBoxListener ) == false )
		{
			m_EbooBoxListenerList.add( ebooBoxListener );
		}
	}
	
	public void removeListener( EbooBoxListener ebooBoxListener )
	{
		m_EbooBoxListenerList.remove( ebooBoxListener );
	}

	public byte getStatus()
	{
		return m_Status;
	}

	public void setStatus( byte status )
	{
		m_Status = status;
		
		// Each listener gets its own Bundle carrying the new status under KEY.EBOO_BOX_STATUS, and
		// the list is copied so callbacks may change it.
		for( EbooBoxListener ebooBoxListener : new Vector<EbooBoxListener>( m_EbooBoxListenerList ) )
		{
			Bundle bundle = new Bundle();
			bundle.putByte( KEY.EBOO_BOX_STATUS, status );
			
			ebooBoxListener.ebooBoxChanged( new EbooBoxEvent( this, EbooBoxEvent.STATUS_CHANGED, bundle ) );
		}
	}
}
