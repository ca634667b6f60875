package fr.norroto.library.networking.protocol;

import fr.norroto.library.Application;
import fr.norroto.library.KEY;
import fr.norroto.library.device.Camera;
import fr.norroto.library.networking.RET;
import fr.norroto.library.networking.SocketStream;
import fr.norroto.library.ui.component.dialog.event.CMCDateEvent;
import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.Version;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * Worker thread for the client side of the protocol. Each request method stores its arguments and
 * sets a state. run() performs that exchange on its next pass, posts the result code for answer()
 * and returns to IDLE. Only one request is held at a time.
 */
public class Protocol extends Thread
{
	// Protocol constants
	private static final String HEADER = "oboo";

	// -----------------------------
	// Image modes
	// -----------------------------
	public static final byte REAL_TIME = 0;
	public static final byte NEXT_IMAGE = 1;
	public static final byte PREVIOUS_IMAGE = 2;
	public static final byte NEXT_EVENT = 3;
	public static final byte PREVIOUS_EVENT = 4;
	public static final byte IMAGE_BY_DATE_FORWARD = 5;
	public static final byte IMAGE_BY_PIXEL = 6;
	public static final byte IMAGE_BY_DATE_BACKWARD = 7;
	public static final byte IMAGE_BY_DATE_GOV_BACKWARD = 8;
	public static final byte IMAGE_BY_DATE_GOV_FORWARD = 9;

	public static final byte CAMERA_PILOTING_MODE_CENTER = 0;
	public static final byte CAMERA_PILOTING_MODE_RELATIVE = 1;

	public static final byte EVENT_MATRIX_NB_LINE = 30;
	public static final byte EVENT_MATRIX_NB_COLUMN = 40;
	/**
	 * 30 x 40 = 1200 cells, which fits in a short; on the wire they are packed into 150 bytes.
	 */
	public static final short EVENT_MATRIX_LENGTH = (short) (EVENT_MATRIX_NB_LINE * EVENT_MATRIX_NB_COLUMN);

	// Max available memory for the JPEG graphics
	private static final int MAX_JPEG_SIZE = 512000;

	// Thread state
	private static final int IDLE = 0;
	/**
	 * Each value selects one pass of run(). The Q_ states only send and then move on to the
	 * matching R_ state, which reads the answers.
	 */
	private static final int TCP_CONNECT = 1;
	private static final int INFOS_VERSION = 2;
	private static final int BRAND = 3;
	private static final int CONNECTION_REQUEST = 4;
	private static final int CAMERAS_LIST = 5;
	private static final int Q_SESSION = 6;
	private static final int R_SESSION = 7;
	private static final int Q_GET_IMAGE = 8;
	private static final int R_GET_IMAGE = 9;
	private static final int CAMERA_PILOTING = 10;
	private static final int CAPTURE_IMAGE = 11;
	private static final int GET_FILE_BEGIN = 12;
	private static final int GET_FILE_NEXT_END = 13;
	private static final int SET_EVENT_MATRIX = 14;
	private static final int GET_EVENT_LIST = 15;
	private static final int RECORD_AVI_BEGIN = 16;
	private static final int RECORD_AVI_NEXT = 17;
	private static final int RECORD_AVI_END = 18;

	// ------------------------------------------------------------------
	// Private attributes
	// -------

	// Protocol data
	// -------
	// Socket
	private SocketStream m_p_SocketStream;
	/**
	 * Header of the last request, kept so readHeaderEcho can check that the server echoes it byte
	 * for byte.
	 */
	private byte[] m_Header;

	// Thread state
	private volatile int m_state = IDLE;
	/**
	 * Holds RET.WAIT while a request is pending; the worker writes the final code when the request
	 * finishes. answer() returns it.
	 */
	private volatile int m_Ret;


	// [infosVersion]
	private Version m_p_Version;

	// [infosVersion && brand]
	private byte[] m_p_Byte;

	// [connectionRequest && setEventMatrix]
	private String m_p_String;
	private String m_p_String2;
	private boolean[] m_p_Boolean;

	// [camerasList && managementSession && getImage]
	private Vector<Camera> m_p_CameraList;

	// [managementSession]
	private boolean m_Boolean;

	// [cameraPiloting]
	private int m_Int;

	// [cameraPiloting && captureImage && getFileBegin && getFileNext &&
	// getEventList && recordAviBegin && recordAviNext && recordAviEnd]
	private Camera m_p_Camera;


	// Miscellaneous -------
	// Server
	private String m_Host;
	private int m_Port;

	// Flag to stop the thread
	private boolean m_f_StopThread;

	// ------------------------------------------------------------------
	// Public methods
	// -------

	public Protocol(String host, int port)
	{
		// -------
		// Protocol data
		// -------
		// Server
		m_Host = host;
		m_Port = port;

		// Flag to stop the thread
		m_f_StopThread = false;

		// Thread state
		m_state = IDLE;
		// The thread stays IDLE until a request method sets a state; no connection is made until
		// tcpConnect().
		m_Ret = RET.WAIT;
	}

	@Override
	public void run()
	{
		// Thread.run() does nothing here, since no Runnable is passed to the thread.
		super.run();

		int ret;
		int i;
		// The stop flag is first read outside the lock; the read at the end of each pass is
		// synchronized, as stopThread() is.
		boolean end = m_f_StopThread;
		while(!end)
		{
			switch (m_state)
			{
				case TCP_CONNECT:
					{
						// Close the socket if opened
						if (m_p_SocketStream != null)
						{
							// Any earlier connection is dropped before a new one is made, so a
							// reconnect does not leave the old socket open.
							m_p_SocketStream.disconnect();
							m_p_SocketStream = null;
						}

						// Create and connect socket
						m_p_SocketStream = new SocketStream(m_Host, m_Port);
						ret = m_p_SocketStream.connect();

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				case INFOS_VERSION:
					// Send the request
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							// A session-less header is 7 bytes: the 4 header letters, 2, 0 and the
							// command byte (5 here). readHeaderEcho expects the same 7 bytes back.
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(0);
							dos.write(5);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered request
						ret = writeHeaderBuffered(bos.toByteArray());

						// Get application version
						Version version = Application.getInstance().getVersion();

						// Send the application ID
						if(ret == RET.OK)
						{
							// Each value is cast to a byte, so only its low 8 bits are sent.
							ret = m_p_SocketStream.writeJAVAByteBuffered((byte) Application.getInstance().getAppID());
						}

						// Send the major version
						if(ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAByteBuffered((byte) version.getMajor());
						}

						// Send the minor version
						if(ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAByteBuffered((byte) version.getMinor());
						}

						// Send the build version
						if(ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAByteBuffered((byte) version.getBuild());
						}

						// Send buffered data
						if(ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// Read server version
						byte[] major = new byte[1];
						byte[] minor = new byte[1];
						byte[] build = new byte[1];
						if (ret == RET.OK)
						{
							// The first reply byte goes into the caller's appID array, followed by
							// the server's major, minor and build.
							ret = m_p_SocketStream.readJAVAByte(m_p_Byte);
						}
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.readJAVAByte(major);
						}
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.readJAVAByte(minor);
						}
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.readJAVAByte(build);
						}
						// This runs even after a failed read, in which case the version holds the
						// zeros of the fresh arrays. m_p_Version is set only by infosVersion(), so
						// that request must run before any brand, image or piloting request, since
						// those call compare on it.
						m_p_Version.setVersion(major[0], minor[0], build[0]);

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				case BRAND:
					{
						// The request is sent only when compare returns less than 1; otherwise
						// NO_DATA is reported without contacting the server.
						if (m_p_Version.compare("4.4.7") < 1)
						{
							// Create the header
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							DataOutputStream dos = new DataOutputStream(bos);
							try
							{
								dos.write(HEADER.getBytes());
								dos.write(2);
								dos.write(0);
								dos.write(8);
								dos.flush();
								dos.close();
							}
							catch (IOException e)
							{
							}

							// Write buffered data
							ret = writeHeaderBuffered(bos.toByteArray());
							if (ret == RET.OK)
							{
								ret = m_p_SocketStream.sendBuffer();
							}

							// Compare to the received header
							if (ret == RET.OK)
							{
								ret = readHeaderEcho();
							}
							dos = null;
							bos = null;

							// Read brand
							if (ret == RET.OK)
							{
								ret = m_p_SocketStream.readJAVAByte(m_p_Byte);
							}
						}
						else
						{
							ret = RET.NO_DATA;
						}

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				case CONNECTION_REQUEST:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(0);
							dos.write(0);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered data
						ret = writeHeaderBuffered(bos.toByteArray());

						// [connectionRequest]
						if(ret == RET.OK)
						{
							// Login is sent first, then password. The single reply boolean goes
							// into the caller's status array.
							ret = m_p_SocketStream.writeJAVAStringBuffered(m_p_String);
						}
						if(ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAStringBuffered(m_p_String2);
						}

						// Send buffered data
						if(ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// Connection request answer
						if(ret == RET.OK)
						{
							ret = m_p_SocketStream.readJAVABool(m_p_Boolean);
						}

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				case CAMERAS_LIST:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(0);
							dos.write(4);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered data
						ret = writeHeaderBuffered(bos.toByteArray());

						// Send buffered data
						if(ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// [camerasList]
						short[] nb = new short[1];
						if (ret == RET.OK)
						{
							// List of cameras size
							ret = m_p_SocketStream.readJAVAWord(nb);
						}

						if (ret == RET.OK)
						{
							int[] identifier = new int[1];
							int[] rights = new int[1];
							String[] name = new String[1];
							// Each camera is read as ID, name, then rights. After a failed read
							// the loop still runs up to the count but adds nothing more. Cameras
							// are appended to the given list, which is not cleared first.
							for (i = 0; i < nb[0]; i++)
							{
								// Camera ID
								if (ret == RET.OK)
								{
									ret = m_p_SocketStream.readJAVAInt(identifier);
								}
								// Camera name
								if (ret == RET.OK)
								{
									ret = m_p_SocketStream.readJAVAString(name);
								}
								// Camera rights
								if (ret == RET.OK)
								{
									ret = m_p_SocketStream.readJAVAInt(rights);
								}

								// Everything is good
								if (ret == RET.OK)
								{
									Camera camera = new Camera();
									camera.setM_Identifier(identifier[0]);
									camera.setM_Name(name[0]);
									camera.setM_Rights(rights[0]);
									m_p_CameraList.addElement(camera);
								}
							}
							identifier = null;
							rights = null;
							name = null;
						}
						nb = null;

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				case Q_SESSION:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(0);
							dos.write(3);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Pseudo-random number generator
						Random random = new Random(System.currentTimeMillis());

						// [m_p_CameraList]
						for (i = 0; i < m_p_CameraList.size(); i++)
						{
							// Get the camera
							m_p_Camera = m_p_CameraList.elementAt(i);

							// Open a new session
							if (m_Boolean)
							{
								// Set the header
								m_p_Camera.setM_Header(bos.toByteArray());

								// Send the header
								ret = writeHeaderBuffered(m_p_Camera.getM_Header());

								// Session open
								if (ret == RET.OK)
								{
									// A byte of 0 opens a session. The close branch below sends 1
									// with the camera's stored session ID.
									ret = m_p_SocketStream.writeJAVAByteBuffered((byte) 0);
								}
								if (ret == RET.OK)
								{
									// Session ID
									ret = m_p_SocketStream.writeJAVAIntBuffered(random.nextInt());
								}
							}
							// Close the session
							else
							{
								// Set the header
								m_p_Camera.setM_Header(bos.toByteArray());

								// Send the header
								ret = writeHeaderBuffered(m_p_Camera.getM_Header());

								// Session close
								if (ret == RET.OK)
								{
									ret = m_p_SocketStream.writeJAVAByteBuffered((byte) 1);
								}
								if (ret == RET.OK)
								{
									// Session ID
									ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_SessionID());
								}
							}

							// Send the buffered request
							if (ret == RET.OK)
							{
								ret = m_p_SocketStream.sendBuffer();
							}
						}
						random = null;
						dos = null;
						bos = null;

						// Wait for the re-reading state
						m_state = R_SESSION;
					}
					break;
				case R_SESSION:
					{
						// Set return code
						ret = RET.OK;

						// Read data from the socket
						for (i = 0; i < m_p_CameraList.size(); i++)
						{
							// Get the camera
							m_p_Camera = m_p_CameraList.elementAt(i);

							// [getSession]
							byte[] sessionStatus = new byte[1];
							int[] sessionID = new int[1];

							// Compare to the received header
							if (ret == RET.OK)
							{
								// Every camera in Q_SESSION was sent the same session-less header
								// bytes, so the header saved by the last write in that loop
								// matches each echo read here. Answers are read in list order, one
								// per camera.
								ret = readHeaderEcho();
							}

							// Read the session status
							if (ret == RET.OK)
							{
								ret = m_p_SocketStream.readJAVAByte(sessionStatus);
							}

							// Read the session id
							if (ret == RET.OK)
							{
								// After a failed read, later cameras skip all reads, and their
								// status and ID are set to 0 from the fresh arrays.
								ret = m_p_SocketStream.readJAVAInt(sessionID);
							}

							// Set the session status
							m_p_Camera.setM_SessionStatus(sessionStatus[0]);

							// Set the session ID
							m_p_Camera.setM_SessionID(sessionID[0]);

							sessionStatus = null;
							sessionID = null;
						}

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				case Q_GET_IMAGE:
					// [m_p_CameraList]
					for (i = 0; i < m_p_CameraList.size(); i++)
					{
						// Get the camera
						m_p_Camera = m_p_CameraList.elementAt(i);
						// Requests for all cameras go out in this loop before any answer is read
						// in R_GET_IMAGE. Where compare returns below 1, command 23 is used, the
						// camera's own format is sent, and the reply carries width and height.
						// Otherwise command 22 and format 1 are sent, and the reply has no size.
						if (m_p_Version.compare("4.5.1") < 1)
						{
							// Create the header
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							DataOutputStream dos = new DataOutputStream(bos);
							try
							{
								// A session header is 11 bytes: the 4 header letters, 2, 1, the
								// 4-byte session ID and the command byte. readHeaderEcho expects
								// the same 11 bytes back.
								dos.write(HEADER.getBytes());
								dos.write(2);
								dos.write(1);
								dos.writeInt(m_p_Camera.getM_SessionID());
								dos.write(23);
								dos.flush();
								dos.close();
							}
							catch (IOException e)
							{
							}

							// Set the header
							m_p_Camera.setM_Header(bos.toByteArray());

							dos = null;
							bos = null;

							// Send the header
							ret = writeHeaderBuffered(m_p_Camera.getM_Header());

							// [getImage]
							if (ret == RET.OK)
							{
								// Image format
								ret = m_p_SocketStream.writeJAVAByteBuffered(m_p_Camera.getM_Format());
							}
							if (ret == RET.OK)
							{
								// Camera ID
								ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_Identifier());
							}
							if (ret == RET.OK)
							{
								// Image ref
								ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_ImageRef());
							}
							if (ret == RET.OK)
							{
								// Image mode
								byte mode = m_p_Camera.getM_Mode();
								// The GOV modes are mapped to the plain date modes only when
								// compare returns 1; in the other branch they are always mapped.
								if (m_p_Version.compare("4.5.19") == 1)
								{
									switch (mode)
									{
										case IMAGE_BY_DATE_GOV_BACKWARD:
											mode = IMAGE_BY_DATE_BACKWARD;
											break;
										case IMAGE_BY_DATE_GOV_FORWARD:
											mode = IMAGE_BY_DATE_FORWARD;
											break;
										default:
											break;
									}
								}
								ret = m_p_SocketStream.writeJAVAByteBuffered(mode);
							}
							if (ret == RET.OK)
							{
								// Image date
								ret = m_p_SocketStream.writeJAVALongBuffered(m_p_Camera.getM_Date());
							}
							if (ret == RET.OK)
							{
								// Image quality
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_Quality());
							}
							if (ret == RET.OK)
							{
								// Image width
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_Width());
							}
							if (ret == RET.OK)
							{
								// Image height
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_Height());
							}
							if (ret == RET.OK)
							{
								// Image center X
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_CenterX());
							}
							if (ret == RET.OK)
							{
								// Image center Y
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_CenterY());
							}
							if (ret == RET.OK)
							{
								// Zoom
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_Zoom());
							}
							if (ret == RET.OK)
							{
								// Rotate
								ret = m_p_SocketStream.writeJAVAByteBuffered(m_p_Camera.getM_Rotate());
							}

							// Send buffered data
							if (ret == RET.OK)
							{
								ret = m_p_SocketStream.sendBuffer();
							}
						}
						else
						{
							// Create the header
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							DataOutputStream dos = new DataOutputStream(bos);
							try
							{
								dos.write(HEADER.getBytes());
								dos.write(2);
								dos.write(1);
								dos.writeInt(m_p_Camera.getM_SessionID());
								dos.write(22);
								dos.flush();
								dos.close();
							}
							catch (IOException e)
							{
							}

							// Set the header
							m_p_Camera.setM_Header(bos.toByteArray());

							dos = null;
							bos = null;

							// Send the header
							ret = writeHeaderBuffered(m_p_Camera.getM_Header());

							// [getImage]
							if (ret == RET.OK)
							{
								// Image format
								ret = m_p_SocketStream.writeJAVAByteBuffered((byte) 1);
							}
							if (ret == RET.OK)
							{
								// Camera ID
								ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_Identifier());
							}
							if (ret == RET.OK)
							{
								// Image ref
								ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_ImageRef());
							}
							if (ret == RET.OK)
							{
								// Image mode
								byte mode = m_p_Camera.getM_Mode();
								// The GOV modes are always replaced by the plain date modes here.
								switch (mode)
								{
									case IMAGE_BY_DATE_GOV_BACKWARD:
										mode = IMAGE_BY_DATE_BACKWARD;
										break;
									case IMAGE_BY_DATE_GOV_FORWARD:
										mode = IMAGE_BY_DATE_FORWARD;
										break;
									default:
										break;
								}
								ret = m_p_SocketStream.writeJAVAByteBuffered(mode);
							}
							if (ret == RET.OK)
							{
								// Image date
								ret = m_p_SocketStream.writeJAVALongBuffered(m_p_Camera.getM_Date());
							}
							if (ret == RET.OK)
							{
								// Image quality
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_Quality());
							}
							if (ret == RET.OK)
							{
								// Image width
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_Width());
							}
							if (ret == RET.OK)
							{
								// Image height
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_Height());
							}
							if (ret == RET.OK)
							{
								// Image center X
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_CenterX());
							}
							if (ret == RET.OK)
							{
								// Image center Y
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_CenterY());
							}
							if (ret == RET.OK)
							{
								// Zoom
								ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_Zoom());
							}
							if (ret == RET.OK)
							{
								// Rotate
								ret = m_p_SocketStream.writeJAVAByteBuffered(m_p_Camera.getM_Rotate());
							}

							// Send buffered data
							if (ret == RET.OK)
							{
								ret = m_p_SocketStream.sendBuffer();
							}
						}
					}

					// Wait for the re-reading state
					m_state = R_GET_IMAGE;

					break;
				case R_GET_IMAGE:
					// Set return code
					ret = RET.OK;

					for (i = 0; i < m_p_CameraList.size(); i++)
					{
						// Get the camera
						m_p_Camera = m_p_CameraList.elementAt(i);

						if (m_p_Version.compare("4.5.1") < 1)
						{
							// Each camera's header carries its own session ID, so the saved header
							// is switched to this camera's header before its echo is checked.
							// Answers must come back in the order the requests went out.
							Vector<Bundle> underImage; // {offsetX, offsetY, size, buffer}
							// Set the header
							m_Header = m_p_Camera.getM_Header();

							// Compare to the received header
							if (ret == RET.OK)
							{
								ret = readHeaderEcho();
							}

							// [getImageAnswer]
							byte[] status = new byte[1];
							if (ret == RET.OK)
							{
								ret = m_p_SocketStream.readJAVAByte(status);
							}
							if(ret == RET.OK)
							{
								// Set the status
								m_p_Camera.setM_Status(status[0]);

								// One or more images follow
								underImage = new Vector<Bundle>();
								// Only status 1 carries image data; any other status stores an
								// empty sub-image list. If the status read fails, the camera keeps
								// its previous list.
								if(status[0] == (byte) 1)
								{
									// Image format
									byte[] format = new byte[1];
									if (ret == RET.OK)
									{
										ret = m_p_SocketStream.readJAVAByte(format);
									}
									// Set the image format
									m_p_Camera.setM_Format(format[0]);
									format = null;

									// Image ref
									int[] imageRef = new int[1];
									if (ret == RET.OK)
									{
										ret = m_p_SocketStream.readJAVAInt(imageRef);
									}
									// If a read fails partway through, the remaining fields are
									// stored as the 0 of their fresh arrays.
									m_p_Camera.setM_ImageRef(imageRef[0]);
									imageRef = null;

									// Image date
									long[] date = new long[1];
									if (ret == RET.OK)
									{
										ret = m_p_SocketStream.readJAVALong(date);
									}
									m_p_Camera.setM_Date(date[0]);
									date = null;

									// Image width
									short[] width = new short[1];
									if (ret == RET.OK)
									{
										ret = m_p_SocketStream.readJAVAWord(width);
									}
									m_p_Camera.setM_ImageWidth(width[0]);
									width = null;

									// Image height
									short[] height = new short[1];
									if (ret == RET.OK)
									{
										ret = m_p_SocketStream.readJAVAWord(height);
									}
									m_p_Camera.setM_ImageHeight(height[0]);
									height = null;

									// Read all under-images
									if(ret == RET.OK)
									{
										ret = readUnderImage(underImage);
									}
								}
								// Set the under-images
								m_p_Camera.setM_UnderImage(underImage);
								underImage = null;
							}
							status = null;
						}
						else
						{
							// The same per-camera header switch as above; the reply here has no
							// width or height fields.
							Vector<Bundle> underImage; // {offsetX, offsetY, size, buffer}
							// Set the header
							m_Header = m_p_Camera.getM_Header();

							// Compare to the received header
							if (ret == RET.OK)
							{
								ret = readHeaderEcho();
							}

							// [getImageAnswer]
							byte[] status = new byte[1];
							if (ret == RET.OK)
							{
								ret = m_p_SocketStream.readJAVAByte(status);
							}
							if(ret == RET.OK)
							{
								// Set the status
								m_p_Camera.setM_Status(status[0]);

								// One or more images follow
								underImage = new Vector<Bundle>();
								if(status[0] == (byte) 1)
								{
									// Image format
									byte[] format = new byte[1];
									if (ret == RET.OK)
									{
										ret = m_p_SocketStream.readJAVAByte(format);
									}
									// Set the image format
									m_p_Camera.setM_Format(format[0]);
									format = null;

									// Image ref
									int[] imageRef = new int[1];
									if (ret == RET.OK)
									{
										ret = m_p_SocketStream.readJAVAInt(imageRef);
									}
									m_p_Camera.setM_ImageRef(imageRef[0]);
									imageRef = null;

									// Image date
									long[] date = new long[1];
									if (ret == RET.OK)
									{
										ret = m_p_SocketStream.readJAVALong(date);
									}
									m_p_Camera.setM_Date(date[0]);
									date = null;

									// Read all under-images
									if(ret == RET.OK)
									{
										ret = readUnderImage(underImage);
									}
								}
								// Set the under-images
								m_p_Camera.setM_UnderImage(underImage);
								underImage = null;
							}
							status = null;

						}
					}

					// Save the result code
					m_Ret = ret;

					// Update the thread state
					m_state = IDLE;
					break;
				case CAMERA_PILOTING:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(0);
							dos.write(10);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered request
						ret = writeHeaderBuffered(bos.toByteArray());

						// [cameraPiloting]
						// Camera ID
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_Identifier());
						}
						// Mode
						if (ret == RET.OK)
						{
							// The mode goes out as a 4-byte int, even though the mode constants
							// are bytes.
							ret = m_p_SocketStream.writeJAVAIntBuffered(m_Int);
						}
						// Position X
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_PTZ_X());
						}
						// Position Y
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_PTZ_Y());
						}
						// Position Z
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_PTZ_Z());
						}

						// Send the buffered request
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// The server echoes the header only where compare returns below 1.
						// Otherwise there is no reply at all, and the connection state is the only
						// sign of failure.
						if (m_p_Version.compare("3.8.7") < 1)
						{
							// Compare to the received header
							if (ret == RET.OK)
							{
								ret = readHeaderEcho();
							}
						}
						dos = null;
						bos = null;

						// No acknowledgment message
						// If error => disconnection
						if (!m_p_SocketStream.isConnected())
						{
							// With no acknowledgment, a closed socket is the only failure signal,
							// and it overrides the result code.
							ret = RET.CONNECTION_CLOSED;
						}

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				// A date of 0 means live; no request is sent then, and NO_DATA is reported.
				case CAPTURE_IMAGE:
					// A capture needs a date (not the live)
					if (m_p_Camera.getM_Date() != 0)
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(1);
							dos.writeInt(m_p_Camera.getM_SessionID());
							dos.write(40);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered request
						ret = writeHeaderBuffered(bos.toByteArray());

						// [captureImage]
						// Camera ID
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_Identifier());
						}
						// Not the live
						if (ret == RET.OK)
						{
							// Date
							ret = m_p_SocketStream.writeJAVALongBuffered(m_p_Camera.getM_Date());
						}

						// Send the buffered request
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// Result
						String[] name = new String[1];
						if (ret == RET.OK)
						{
							// File name
							ret = m_p_SocketStream.readJAVAString(name);
						}
						// An empty file name from the server means no capture was made and is
						// reported as NO_DATA.
						if (ret == RET.OK)
						{
							if(name[0].length() > 0)
							{
								// Return the file name
								m_p_Camera.setM_FileName(name[0]);
							}
							else
							{
								ret = RET.NO_DATA;
							}
						}
						name = null;

						// Update the thread state
						m_state = IDLE;
					}
					else
					{
						// Abort => live
						ret = RET.NO_DATA;

						// Update the thread state
						m_state = IDLE;
					}

					// If error => disconnection
					if (!m_p_SocketStream.isConnected())
					{
						// A lost connection overrides NO_DATA or any other code.
						ret = RET.CONNECTION_CLOSED;
					}

					// Save the result code
					m_Ret = ret;

					break;
				case SET_EVENT_MATRIX:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(1);
							dos.writeInt(m_p_Camera.getM_SessionID());
							dos.write(33);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered request
						ret = writeHeaderBuffered(bos.toByteArray());

						// [setEventMatrix]
						// Pack the matrix 8 cells per byte, most significant bit first
						byte b = 0;
						// Cells are packed 8 per byte, the first cell in the most significant bit.
						// A byte is written only after all 8 of its bits are filled, so the cell
						// count must be a multiple of 8 for every cell to be sent; 1200 / 8 = 150
						// bytes.
						int bitCount = Byte.SIZE - 1;

						// m_p_Boolean must hold at least EVENT_MATRIX_LENGTH entries.
						for (i = 0; i < EVENT_MATRIX_LENGTH; i++)
						{
							if(bitCount < 0)
							{
								bitCount = Byte.SIZE - 1;
								b = 0;
							}
							if (m_p_Boolean[i])
							{
								b |= (1 << bitCount);
							}
							else
							{
								b |= (0 << bitCount);
							}
							bitCount--;

							if(bitCount < 0)
							{
								if (ret == RET.OK)
								{
									ret = m_p_SocketStream.writeJAVAByteBuffered(b);
								}
							}

							if(ret != RET.OK)
							{
								break;
							}
						}

						// Send the buffered request
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// If error => disconnection
						if (!m_p_SocketStream.isConnected())
						{
							ret = RET.CONNECTION_CLOSED;
						}

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				case GET_FILE_BEGIN:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(1);
							dos.writeInt(m_p_Camera.getM_SessionID());
							dos.write(38);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered request
						ret = writeHeaderBuffered(bos.toByteArray());

						// [getFileBegin]
						// File name
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAStringBuffered(m_p_Camera.getM_FileName());
						}

						// Send the buffered request
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// Read result
						int[] size = new int[1];
						if(ret == RET.OK)
						{
							// Size of buffer = JPEG doc buffer
							ret = m_p_SocketStream.readJAVAInt(size);
						}
						// Only sizes from 0 to MAX_JPEG_SIZE (512000 bytes) are accepted. Any
						// other size flushes the pending input and returns ERROR before a buffer
						// is allocated. The end flag below is set whenever the size is 0 or less.
						if (ret == RET.OK && (size[0] < 0 || size[0] > MAX_JPEG_SIZE))
						{
							// Flush the socket on error
							m_p_SocketStream.flushReadQueue();
							ret = RET.ERROR;
						}

						// There are no more file data to transfer to the client
						m_p_Camera.setM_f_FileEnd(size[0] <= 0);

						// Reset file buffer
						m_p_Camera.setM_FileBuffer(null);

						// A size of 0 ends the transfer with NO_DATA. Otherwise the data block is
						// followed by one progress byte. The file buffer was cleared above, so
						// after a failure the camera holds no block from an earlier request.
						if(ret == RET.OK)
						{
							if (size[0] == 0)
							{
								// Abort
								ret = RET.NO_DATA;

								// Update the state
								m_state = IDLE;
							}
							else
							{
								// Buffer
								byte[] buffer = new byte[size[0]];
								if (ret == RET.OK)
								{
									ret = m_p_SocketStream.readFully(buffer);
								}

								// Progress bar
								byte[] progressBar = new byte[1];
								if(ret == RET.OK)
								{
									ret = m_p_SocketStream.readJAVAByte(progressBar);
								}
								m_p_Camera.setM_FileProgress(progressBar[0]);
								progressBar = null;

								// Read result
								if(ret == RET.OK)
								{
									ByteArrayOutputStream b = new ByteArrayOutputStream();
									try
									{
										b.write(buffer);
									}
									catch (IOException e)
									{
									}

									// Set the file buffer
									m_p_Camera.setM_FileBuffer(b);
								}

								// Update the thread state
								m_state = IDLE;
							}
						}
						else
						{
							// Update the thread state
							m_state = IDLE;
						}
						size = null;
					}

					// If error => disconnection
					if (!m_p_SocketStream.isConnected())
					{
						ret = RET.CONNECTION_CLOSED;
					}

					// Save the result code
					m_Ret = ret;

					break;
				case GET_FILE_NEXT_END:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(1);
							dos.writeInt(m_p_Camera.getM_SessionID());
							dos.write(39);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered request
						ret = writeHeaderBuffered(bos.toByteArray());

						// Send the buffered request
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// Read result
						int[] size = new int[1];
						if(ret == RET.OK)
						{
							// Size of buffer = JPEG doc buffer
							ret = m_p_SocketStream.readJAVAInt(size);
						}
						// The same size range as in GET_FILE_BEGIN: 0 to 512000 bytes.
						if (ret == RET.OK && (size[0] < 0 || size[0] > MAX_JPEG_SIZE))
						{
							// Flush the socket on error
							m_p_SocketStream.flushReadQueue();
							ret = RET.ERROR;
						}

						// There are no more file data to transfer to the client
						m_p_Camera.setM_f_FileEnd(size[0] <= 0);

						byte[] buffer = null;
						// Unlike GET_FILE_BEGIN, the file buffer is not cleared here. With size 0
						// the progress byte is still read and the end flag is set, while the
						// previous block stays in place.
						if (ret == RET.OK && size[0] != 0)
						{
							// Buffer
							buffer = new byte[size[0]];
							if (ret == RET.OK)
							{
								ret = m_p_SocketStream.readFully(buffer);
							}
						}

						// Progress bar
						byte[] progressBar = new byte[1];
						if(ret == RET.OK)
						{
							ret = m_p_SocketStream.readJAVAByte(progressBar);
						}
						m_p_Camera.setM_FileProgress(progressBar[0]);
						progressBar = null;

						if(ret == RET.OK)
						{
							if(size[0] == 0)
							{
								// Update the thread state
								m_state = IDLE;
							}
							else
							{
								// Read result
								if(ret == RET.OK)
								{
									ByteArrayOutputStream b = new ByteArrayOutputStream();
									try
									{
										b.write(buffer);
									}
									catch (IOException e)
									{
									}

									// Set the file buffer
									m_p_Camera.setM_FileBuffer(b);
								}

								// Update the thread state
								m_state = IDLE;
							}
						}
						else
						{
							// Update the thread state
							m_state = IDLE;
						}
						size = null;
						buffer = null;
					}

					// If error => disconnection
					if (!m_p_SocketStream.isConnected())
					{
						ret = RET.CONNECTION_CLOSED;
					}

					// Save the result code
					m_Ret = ret;

					break;
				case GET_EVENT_LIST:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(1);
							dos.writeInt(m_p_Camera.getM_SessionID());
							dos.write(32);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered request
						ret = writeHeaderBuffered(bos.toByteArray());

						// [getEventList]
						// Camera ID
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_Identifier());
						}
						// Lower bound date
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVALongBuffered(m_p_Camera.getM_LowEventDate());
						}
						// Upper bound date
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVALongBuffered(m_p_Camera.getM_HighEventDate());
						}

						// Send the buffered request
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// [getEventListAnswer]
						long[] date = new long[1];
						if (ret == RET.OK)
						{
							// Low limit date
							ret = m_p_SocketStream.readJAVALong(date);
						}
						// The same one-cell array is reused for both limits and for every event
						// date. The limits the server returns replace the ones that were
						// requested.
						m_p_Camera.setM_LowEventDate(date[0]);
						if (ret == RET.OK)
						{
							// High limit date
							ret = m_p_SocketStream.readJAVALong(date);
						}
						m_p_Camera.setM_HighEventDate(date[0]);
						CMCDateEvent[] dateEvent = null;

						// Read data
						int[] nbEvent = new int[1];
						if(ret == RET.OK)
						{
							// Number of event
							ret = m_p_SocketStream.readJAVAInt(nbEvent);
						}
						// A count of zero or less stores null as the event list, not an empty
						// array. Each event is an 8-byte date followed by a 1-byte level.
						if(nbEvent[0] > 0)
						{
							dateEvent = new CMCDateEvent[nbEvent[0]];
							byte[] level = new byte[1];
							for (i = 0; i < nbEvent[0]; i++)
							{
								dateEvent[i] = new CMCDateEvent();

								if(ret == RET.OK)
								{
									ret = m_p_SocketStream.readJAVALong(date);
								}
								if(ret == RET.OK)
								{
									ret = m_p_SocketStream.readJAVAByte(level);
								}

								dateEvent[i].setDate(date[0]);
								dateEvent[i].setLevel(level[0]);
							}
							level = null;
						}
						m_p_Camera.setM_EventList(dateEvent);
						dateEvent = null;
						date = null;
						nbEvent = null;

						// If error => disconnection
						if (!m_p_SocketStream.isConnected())
						{
							ret = RET.CONNECTION_CLOSED;
						}

						// Save the result code
						m_Ret = ret;
					}

					// Update the thread state
					m_state = IDLE;

					break;
				case RECORD_AVI_BEGIN:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(1);
							dos.writeInt(m_p_Camera.getM_SessionID());
							dos.write(35);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered request
						ret = writeHeaderBuffered(bos.toByteArray());

						// [recordAviBegin]
						// Camera ID
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAIntBuffered(m_p_Camera.getM_Identifier());
						}
						// Date
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVALongBuffered(m_p_Camera.getM_Date());
						}
						// Image width
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_Width());
						}
						// Image height
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.writeJAVAWordBuffered(m_p_Camera.getM_Height());
						}
						// Send buffered data
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// [recordAviBeginAnswer]
						// Date
						long[] date = new long[1];
						if (ret == RET.OK)
						{
							// Date
							ret = m_p_SocketStream.readJAVALong(date);
						}
						m_p_Camera.setM_Date(date[0]);
						date = null;

						// Read all under-images
						Vector<Bundle> underImage = new Vector<Bundle>();
						if(ret == RET.OK)
						{
							ret = readUnderImage(underImage);
						}
						// An empty sub-image list leaves the camera's previous sub-images in
						// place.
						if(!underImage.isEmpty())
						{
							// Set the under-images
							m_p_Camera.setM_UnderImage(underImage);
						}
						underImage = null;

						// If error => disconnection
						if (!m_p_SocketStream.isConnected())
						{
							ret = RET.CONNECTION_CLOSED;
						}

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				case RECORD_AVI_NEXT:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(1);
							dos.writeInt(m_p_Camera.getM_SessionID());
							dos.write(36);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered request
						ret = writeHeaderBuffered(bos.toByteArray());

						// Send buffered data
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// [recordAviNextAnswer]
						// Date
						long[] date = new long[1];
						if (ret == RET.OK)
						{
							// Date
							ret = m_p_SocketStream.readJAVALong(date);
						}
						m_p_Camera.setM_Date(date[0]);
						date = null;

						// Read all under-images
						Vector<Bundle> underImage = new Vector<Bundle>();
						if(ret == RET.OK)
						{
							ret = readUnderImage(underImage);
						}
						// As in RECORD_AVI_BEGIN, an empty list keeps the previous sub-images.
						if(!underImage.isEmpty())
						{
							// Set the under-images
							m_p_Camera.setM_UnderImage(underImage);
						}
						underImage = null;

						// If error => disconnection
						if (!m_p_SocketStream.isConnected())
						{
							ret = RET.CONNECTION_CLOSED;
						}

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				case RECORD_AVI_END:
					{
						// Create the header
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(bos);
						try
						{
							dos.write(HEADER.getBytes());
							dos.write(2);
							dos.write(1);
							dos.writeInt(m_p_Camera.getM_SessionID());
							dos.write(37);
							dos.flush();
							dos.close();
						}
						catch (IOException e)
						{
						}

						// Write buffered request
						ret = writeHeaderBuffered(bos.toByteArray());

						// Send buffered data
						if (ret == RET.OK)
						{
							ret = m_p_SocketStream.sendBuffer();
						}

						// Compare to the received header
						if (ret == RET.OK)
						{
							ret = readHeaderEcho();
						}
						dos = null;
						bos = null;

						// [recordAviEndAnswer]
						// File name
						String[] name = new String[1];
						if (ret == RET.OK)
						{
							// File name
							ret = m_p_SocketStream.readJAVAString(name);
						}
						// An empty file name is reported as NO_DATA, as in CAPTURE_IMAGE.
						if (ret == RET.OK)
						{
							if(name[0].length() > 0)
							{
								// Return the file name
								m_p_Camera.setM_FileName(name[0]);
							}
							else
							{
								ret = RET.NO_DATA;
							}
						}
						name = null;

						// If error => disconnection
						if (!m_p_SocketStream.isConnected())
						{
							ret = RET.CONNECTION_CLOSED;
						}

						// Save the result code
						m_Ret = ret;

						// Update the thread state
						m_state = IDLE;
					}
					break;
				default:
					break;
			}

			// Pause the task
			try
			{
				// A 5 ms pause between passes keeps the loop from spinning while IDLE, so a
				// request starts up to about 5 ms after it is posted.
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// Check if stop thread is required
			synchronized (this)
			{
				// The flag is checked only between passes, so a running request finishes before
				// the thread exits and disconnects.
				end = m_f_StopThread;
			}
		}

		// Disconnect socket
		if (m_p_SocketStream != null)
		{
			m_p_SocketStream.disconnect();
			m_p_SocketStream = null;
		}
	}

	/**
	 * Stop the thread's main loop.
	 */
	public synchronized void stopThread()
	{
		// run() sees this only between passes.
		m_f_StopThread = true;
	}

	// ------------------------------------------------------------------
	// Private methods
	// -------

	/**
	 * Read all under-images from the socket.
	 * 
	 * @param underImage the list of under-images.
	 * @return the result code.
	 */
	private int readUnderImage(Vector<Bundle> underImage)
	{
		int ret;
		int i;

		// Number of under-images in the stream
		byte[] nbImage = new byte[1];
		ret = m_p_SocketStream.readJAVAByte(nbImage);
		// The count is a signed byte, so at most 127 sub-images are read; a value of 128 or more
		// reads as negative and reads none.
		for (i = 0; i < nbImage[0]; i++)
		{
			// offsetX, offsetY, size, buffer
			short[] offsetX = new short[1];
			short[] offsetY = new short[1];
			int[] size = new int[1];

			// Offset X
			if (ret == RET.OK)
			{
				ret = m_p_SocketStream.readJAVAWord(offsetX);
			}

			// Offset Y
			if (ret == RET.OK)
			{
				ret = m_p_SocketStream.readJAVAWord(offsetY);
			}

			// Size of buffer = JPEG doc buffer
			if (ret == RET.OK)
			{
				ret = m_p_SocketStream.readJAVAInt(size);
			}

			// Accepted sizes are 0 to 512000 bytes. Outside that range the pending input is
			// flushed and the loop stops, since the remaining sub-images can no longer be located
			// in the stream.
			if (size[0] < 0 || size[0] > MAX_JPEG_SIZE)
			{
				// Flush the socket on error
				m_p_SocketStream.flushReadQueue();

				// Update result code
				ret = RET.ERROR;

				// Ignore useless bytes
				break;
			}
			else
			{
				// Alloc buffer
				byte[] buffer = null;
				buffer = new byte[size[0]];

				// Buffer
				if (ret == RET.OK)
				{
					ret = m_p_SocketStream.readFully(buffer);
				}

				// Add under image to the list
				Bundle image = new Bundle();
				image.putShort(KEY.IMAGE_OFFSET_X, offsetX[0]);
				image.putShort(KEY.IMAGE_OFFSET_Y, offsetY[0]);
				image.putInt(KEY.IMAGE_SIZE, size[0]);
				image.putByteArray(KEY.IMAGE_BUFFER, buffer);
				// Each entry holds the offsets, size and data under the KEY image keys, in stream
				// order.
				underImage.add(image);
			}
		}

		return ret;
	}

	// ------------------------------------------------------------------
	// Public methods
	// -------

	/**
	 * Try to connect the socket to the server.
	 * 
	 * @see fr.norroto.library.networking.protocol.Protocol#answer()
	 */
	public void tcpConnect()
	{
		// The result is reset before the state is set, for the same reason as in the other request
		// methods.
		m_Ret = RET.WAIT;
		m_state = TCP_CONNECT;
	}

	/**
	 * Check if the socket is connected to the server.
	 * 
	 * @return <code>true</code> if the socket is connected, <code>false</code> otherwise.
	 */
	public boolean isConnected()
	{
		boolean connected = false;

		// Before the first tcpConnect there is no socket, so this reports false.
		if (m_p_SocketStream != null)
		{
			connected = m_p_SocketStream.isConnected();
		}

		return connected;
	}

	/**
	 * Ask the server to return its current version and the current application ID registered in the server directory.
	 * Results are returned by the {@link #answer} method.
	 * 
	 * @param version the server version.
	 * @param appID the application ID registered in the server directory.
	 * @see #answer
	 */
	public void infosVersion(Version version, byte[] appID)
	{
		// The result is reset before the new state is published. If the state were set first, the
		// worker could finish and post its code, WAIT would then overwrite it, and answer() would
		// stay at WAIT.
		m_Ret = RET.WAIT;
		m_p_Version = version;
		m_p_Byte = appID;
		// The arguments are stored before m_state, which is volatile, so the worker sees them once
		// it reads the new state.
		m_state = INFOS_VERSION;
	}

	/**
	 * Ask the server to return the company connected to the server.
	 * Results are returned by the {@link #answer} method.
	 * 
	 * @param brand the brand ID of the company connected to the server.
	 * @see #answer
	 */
	public synchronized void brand(byte[] brand)
	{
		m_Ret = RET.WAIT;
		m_p_Byte = brand;
		m_state = BRAND;
	}

	/**
	 * Ask the server to connect.
	 * Results are returned by the {@link #answer} method.
	 * 
	 * @param login the login.
	 * @param password the password.
	 * @param status the connection request answer.
	 * @see #answer
	 */
	public void connectionRequest(String login, String password, boolean[] status)
	{
		m_Ret = RET.WAIT;
		m_p_String = login;
		m_p_String2 = password;
		m_p_Boolean = status;
		m_state = CONNECTION_REQUEST;
	}

	/**
	 * Ask the server to return the current cameras list.
	 * Results are returned by the {@link #answer} method.
	 * 
	 * @param cameraList the cameras list.
	 * @see #answer
	 */
	public void camerasList(Vector<Camera> cameraList)
	{
		m_Ret = RET.WAIT;
		m_p_CameraList = cameraList;
		m_state = CAMERAS_LIST;
	}

	/**
	 * Start a management session.
	 * 
	 * @param cameraList the cameras list.
	 * @param open status of the session : {@code true} if it's a opening session, {@code false} if it's a closing
	 *        session.
	 */
	public void managementSession(Vector<Camera> cameraList, boolean open)
	{
		m_Ret = RET.WAIT;
		m_p_CameraList = cameraList;
		m_Boolean = open;
		m_state = Q_SESSION;
	}

	/**
	 * Ask the server for a camera image.
	 * 
	 * @param cameraList the cameras list.
	 */
	public void getImage(Vector<Camera> cameraList)
	{
		m_Ret = RET.WAIT;
		m_p_CameraList = cameraList;
		m_state = Q_GET_IMAGE;
	}

	/**
	 * Ask the server for a camera PTZ action.
	 * 
	 * @param camera the camera.
	 * @param mode the PTZ action.
	 * 
	 * @see #CAMERA_PILOTING_MODE_CENTER
	 * @see #CAMERA_PILOTING_MODE_RELATIVE
	 */
	public void cameraPiloting(Camera camera, int mode)
	{
		m_Ret = RET.WAIT;
		m_p_Camera = camera;
		m_Int = mode;
		m_state = CAMERA_PILOTING;
	}

	/**
	 * Ask the server for a JPEG capture.
	 * <p>
	 * <strong>Warning:</strong> the JPEG capture can only be made during a playback. Note that it is impossible to
	 * perform an image capture in live.
	 * </p>
	 * 
	 * @param camera the camera.
	 */
	public void captureImage(Camera camera)
	{
		m_Ret = RET.WAIT;
		m_p_Camera = camera;
		m_state = CAPTURE_IMAGE;
	}

	/**
	 * Ask the server to set its event matrix.
	 * 
	 * @param camera the camera, whose session receives its event matrix.
	 */
	public void setEventMatrix(Camera camera)
	{
		m_Ret = RET.WAIT;
		m_p_Camera = camera;
		m_p_Boolean = camera.getM_EventMatrix();
		m_state = SET_EVENT_MATRIX;
	}

	/**
	 * Ask the server to start a file transfer.
	 * 
	 * @param camera the camera.
	 * @see #getFileNext
	 */
	public void getFileBegin(Camera camera)
	{
		m_Ret = RET.WAIT;
		m_p_Camera = camera;
		m_state = GET_FILE_BEGIN;
	}

	/**
	 * Ask the server to return the next data block during a GetFile request.
	 * 
	 * @param camera the camera.
	 * @see #getFileBegin
	 */
	public void getFileNext(Camera camera)
	{
		m_Ret = RET.WAIT;
		m_p_Camera = camera;
		m_state = GET_FILE_NEXT_END;
	}

	/**
	 * You can ask the server to return events list that have occurred on this camera during the specific period.
	 * 
	 * @param camera the camera.
	 */
	public void getEventList(Camera camera)
	{
		m_Ret = RET.WAIT;
		m_p_Camera = camera;
		m_state = GET_EVENT_LIST;
	}

	/**
	 * Ask the server to start the recording process of an AVI video on the server.
	 * 
	 * @param camera the camera.
	 */
	public void recordAviBegin(Camera camera)
	{
		m_Ret = RET.WAIT;
		m_p_Camera = camera;
		m_state = RECORD_AVI_BEGIN;
	}

	/**
	 * Ask the server to return the next AVI record block during a recording started by {@link #recordAviBegin}.
	 * 
	 * @param camera the camera.
	 */
	public void recordAviNext(Camera camera)
	{
		m_Ret = RET.WAIT;
		m_p_Camera = camera;
		m_state = RECORD_AVI_NEXT;
	}

	/**
	 * Ask the server to stop the recording process of an AVI video.
	 * 
	 * @param camera the camera.
	 */
	public void recordAviEnd(Camera camera)
	{
		m_Ret = RET.WAIT;
		m_p_Camera = camera;
		m_state = RECORD_AVI_END;
	}

	/**
	 * Check the status of an asynchronous method.
	 * 
	 * @return the result code after the completion of the task.
	 * @see #tcpConnect
	 * @see #brand
	 * @see #connectionRequest
	 */
	public int answer()
	{
		// Returns RET.WAIT until the worker posts the result of the last request.
		return m_Ret;
	}

	// ------------------------------------------------------------------
	// Private methods
	// -------

	/**
	 * This method writes the header packet to the socket buffer. This packet will be used by the server
	 * to send back an answer packet.
	 * <p>
	 * The header will be saved.
	 * </p>
	 * <p>
	 * The method {@link #readHeaderEcho()} must be called after this method to compare the read answer header with the
	 * saved header.
	 * </p>
	 * 
	 * @param data the header to write.
	 * @return the result code.
	 * @see #readHeaderEcho
	 * @see #m_Header
	 */
	private int writeHeaderBuffered(byte[] data)
	{
		// Save the header for future comparison
		m_Header = data;

		// Write the header into the buffer
		return m_p_SocketStream.writeBuffered(data);
	}

	/**
	 * This method read the header answer packet from the socket. It also compare the read header packet with the one saved
	 * previously. If the two packets are different, an error is returned.
	 * 
	 * @return the result code.
	 * @see #writeHeaderBuffered
	 */
	private int readHeaderEcho()
	{
		// Check the answer header
		byte[] c = new byte[1];
		boolean err = false;
		int ret = RET.ERROR;

		// Reads back as many bytes as were last sent as header and compares them one by one. On
		// the first failed read or differing byte, the pending input is flushed and the loop
		// stops, so the rest of that answer is dropped. If the saved header were empty, the loop
		// would not run and the initial RET.ERROR would be returned.
		for (int i = 0; i < m_Header.length; i++)
		{
			ret = m_p_SocketStream.readJAVAByte(c);
			if (ret != RET.OK)
			{
				err = true;
			}
			else
			{
				if (c[0] != m_Header[i])
				{
					err = true;
					ret = RET.ERROR;
				}
			}

			// Flush the socket on error
			if (err)
			{
				m_p_SocketStream.flushReadQueue();

				// Ignore the answer
				break;
			}
		}

		return ret;
	}

}// Protocol
