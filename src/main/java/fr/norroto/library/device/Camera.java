package fr.norroto.library.device;

import fr.norroto.library.KEY;
import fr.norroto.library.Setting;
import fr.norroto.library.networking.protocol.Protocol;
import fr.norroto.library.ui.component.dialog.event.CMCDateEvent;
import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.DateUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * State of one camera as seen by the client: rights, session, view and image parameters, and the
 * pending request flags. It reports changes to a single CameraListener and follows the connection
 * status of the box through ebooBoxChanged.
 */
public class Camera
implements EbooBoxListener
{
	/**
	 * There is only one listener. setCameraListener replaces it, and every notification is skipped
	 * while it is null.
	 */
	private CameraListener m_Listener;

	/**
	 * The default centre of 500 is the middle of the server coordinate space [0 ;
	 * SERVER_SPACE_MAX].
	 */
	public static final short DEFAULT_CENTER_X = 500;	
	public static final short DEFAULT_CENTER_Y = 500;
	public static final short SERVER_SPACE_MAX = 1000;
	/**
	 * Zoom bounds. setM_Zoom does not apply them.
	 */
	public static final short ZOOM_MIN = 1;
	public static final short ZOOM_MAX = 20;
	public static final short DEFAULT_ZOOM = 1;
	public static final short DEFAULT_WIDTH = 160;
	public static final short DEFAULT_HEIGHT = 120;
	public static final int IMAGE_WIDTH_MAX = 1024;
	public static final int IMAGE_HEIGHT_MAX = 1024;

	/**
	 * Droit de visualisation de l'image (oeil).
	 */
	public static final int VISUALISATION = 1;

	/**
	 * Droit de consultation de l'image (historique et evenements)
	 */
	public static final int CONSULTATION = 2;

	/**
	 * Droit de pilotage (cadrage, zoom)
	 */
	public static final int PILOTING = 4;

	/**
	 * Droit d'export des videos.
	 */
	public static final int EXPORTATION = 8;
	
	/**
	 * Erreur de récupération d'un fichier video.
	 */
	public static final byte RECORD_ERROR = -1;

	/**
	 * Aucun fichier video
	 */
	public static final byte RECORD_NONE = 0;

	/**
	 * Demande de lancement de creation d'un fichier video
	 */
	public static final byte RECORD_BEGIN = 1;

	/**
	 * Suite de paquets du fichier demande par l'utilisateur.
	 */
	public static final byte RECORD_NEXT = 2;
	
	/**
	 * Fin du fichier
	 */
	public static final byte RECORD_END = 3;

	/**
	 * Erreur de récupération d'un fichier
	 */
	public static final byte GET_FILE_ERROR = -1;

	/**
	 * File transfer states, stored in m_f_GetFile. Error and none are shared with the RECORD_
	 * values.
	 */
	public static final byte GET_FILE_NONE = 0;

	public static final byte GET_FILE_BEGIN = 1;

	public static final byte GET_FILE_NEXT = 2;

	/**
	 * Taille maximum de la barre de progression lors du chargemenet d'un fichier video.
	 */
	public static final byte FILE_PROGRESS_MAX = 100;

	/**
	 * States of an event list request, using the same numbering as the file transfer states.
	 */
	public static final byte EVENT_LIST_ERROR = -1;

	public static final byte EVENT_LIST_NONE = 0;

	public static final byte EVENT_LIST_BEGIN = 1;

	public static final byte EVENT_LIST_NEXT = 2;

	/**
	 * Nombre de trames successives sans image au-dela duquel l'absence d'image n'est plus filtree.
	 */
	public static final byte FILTER_SUCCESSIVE_NO_IMAGE_LIMIT = 50;

	/**
	 * Id.
	 */
	private int m_Identifier;

	/**
	 * Nom.
	 */
	private String m_Name;

	/**
	 * Droits.
	 */
	private int m_Rights;

	/**
	 * Session.
	 */
	private int m_SessionID;

	/**
	 * Session (octets, poids faible en premier).
	 */
	private byte[] m_SessionIDHex;

	/**
	 * Etat de la Session.
	 */
	private byte m_SessionStatus;
	
	/**
	 * Mode d'affichage.
	 */
	private byte m_Mode = 0;

	/**
	 * En-tete (voir CMDHeader).
	 */
	private byte[] m_Header;

	/**
	 * One flag per cell, SERVER_SPACE_MAX + SERVER_SPACE_MAX / 5 = 1000 + 200 = 1200 cells,
	 * allocated once in the constructor.
	 */
	private boolean[] m_EventMatrix;

	private long m_LowEventDate;

	private long m_HighEventDate;

	private CMCDateEvent[] m_EventList;

	/**
	 * May be null. getNbImage then returns 0.
	 */
	private Vector<Bundle> m_UnderImage;
	
	/**
	 * Angle de rotation de l'image de la camera.
	 */
	private byte m_Rotate;
	
	/**
	 * Etat d'une camera (connectee, active, nb d'image generees).
	 */
	private byte m_Status;

	/**
	 * Nombre de trames successive sans visionabilité de la caméra.
	 */
	private byte m_SuccessiveNoImageCount;

	/**
	 * Format des images (complete ou coefficients du discrete cosine transform).
	 */
	private byte m_Format;
	
	/**
	 * Facteur de compression de l'image.
	 */
	private short m_Quality;
	
	/**
	 * Numero de reference pour decompresser l'image (voir Setting --> Camera).
	 */
	private int m_ImageRef;
	
	/**
	 * Timestamp oid pour la demande multimedia.
	 */
	private long m_TimeStamp;

	/**
	 * Date Limite d'image sur le serveur.
	 */
	private long m_RequestedDate;

	/**
	 * La date de l'image.
	 */
	private long m_Date;

	/**
	 * L'ensemble des parametres est connu seulement lors de la decompression de l'image.
	 */
	private BufferedImage m_Image;

	/**
	 * Taille de la vue (en pixels).
	 */
	private short m_Width;
	
	/**
	 * Taille de la vue (en pixels).
	 */
	private short m_Height;

	/**
	 * Taille de l'image generee par la camera virtuelle.
	 */
	private short m_ImageWidth;

	private short m_ImageHeight;
	
	/**
	 * Coordonnees du centre de la vue (en pixels [0 ; 1000] ).
	 */
	private short m_CenterX;
	
	/**
	 * Coordonnees du centre de la vue (en pixels [0 ; 1000] ).
	 */
	private short m_CenterY;

	/**
	 * Niveau de zoom de la vue ( [1 ; .. ] ).
	 */
	private short m_Zoom;
	
	/**
	 * Panoramique de la camera monocoule.
	 */
	private int m_PTZ_X;

	/**
	 * Inclinaison de la camera monocoule.
	 */
	private int m_PTZ_Y;

	/**
	 * Zoom numerique de la camera monocoule.
	 */
	private int m_PTZ_Z;

	/**
	 * The file name, buffer and progress are only changed through their setters. reset() does not
	 * clear them.
	 */
	private String m_FileName;

	private ByteArrayOutputStream m_FileBuffer;

	private byte m_FileProgress;

	/**
	 * Request flags. reset() puts all of them back to their idle values, except m_f_Active.
	 */
	private boolean m_f_GetImage;

	private boolean m_f_PTZSlide;

	private boolean m_f_PTZZoom;

	private boolean m_f_EventMatrix;

	private boolean m_f_EventList;

	private boolean m_f_Photo;

	private byte m_f_Record;

	private byte m_f_GetFile;

	private boolean m_f_AbortGetFile;

	private boolean m_f_FileEnd;

	/**
	 * Etat de connexion de la camera au niveau de la box.
	 */
	private boolean m_f_Connected;

	/**
	 * Lie au temps max d'ecoute d'une machine en cours.
	 */
	private boolean m_f_Active;

	// Constructeur -------------------------------------------------------------
	public Camera() {
		super();
		m_Width = DEFAULT_WIDTH;
		m_Height = DEFAULT_HEIGHT;
		m_Image = null;
		m_ImageWidth = 0;
		m_ImageHeight = 0;
		m_CenterX = DEFAULT_CENTER_X;
		m_CenterY = DEFAULT_CENTER_Y;
		m_Zoom = DEFAULT_ZOOM;
		// The length is fixed here at 1200. isEventMatrixEmpty scans all of it.
		m_EventMatrix = new boolean[SERVER_SPACE_MAX + SERVER_SPACE_MAX / 5];
		m_Date = DateUtils.getTimeInMillisGMT();
		// Until a request date is set, requests use the creation time.
		m_RequestedDate = m_Date;
		// 0 : image complete, 1 : image differentielle
		if (Setting.getInstance().contains("OPTION_COMPLETE_JPEG"))
			m_Format = 0;
		else
			m_Format = 1;
		// reset() does not touch m_f_Active, so it is initialised here.
		m_f_Active = false;
		// This runs before any listener can be attached, so the initial m_f_Connected = false
		// sends no event.
		reset();
	}

	/**
	 * Clears the request flags and the connection state. It keeps rights, view, image, dates, file
	 * data and m_f_Active. m_f_Connected is written directly, so no CONNECTION_CHANGED event is
	 * sent even if the camera was connected.
	 */
	public void reset() {
		m_f_GetImage = false;
		m_f_PTZSlide = false;
		m_f_PTZZoom = false;
		m_f_EventMatrix = false;
		m_f_EventList = false;
		m_f_Photo = false;
		m_f_Record = RECORD_NONE;
		m_f_GetFile = GET_FILE_NONE;
		m_f_AbortGetFile = false;
		m_f_FileEnd = false;
		m_f_Connected = false;
	}

	/**
	 * Sans droit de visualisation, les autres droits sont retires.
	 * 
	 * @param value
	 */
	public void setM_Rights(int value) {
		// The stored value is masked afterwards. For example 6 (consultation + piloting) is stored
		// as 0 because bit 1 is absent, while 7 stays 7. Bits outside the four rights are kept.
		m_Rights = value;
		if (!isVisible()) {
			setConsultable(false);
			setPilotable(false);
			setExportable(false);
		}
	}

	public boolean isVisible() {
		// "> 0" is enough because each right is a single low bit of a positive int.
		return ((m_Rights & VISUALISATION) > 0) ? true : false;
	}

	/**
	 * @param value
	 */
	public void setVisible(boolean value) {
		// Unlike setM_Rights, clearing visualisation here leaves the other rights as they are.
		if (value)
			m_Rights |= VISUALISATION;
		else
			m_Rights &= ~VISUALISATION;
	}

	public boolean isConsultable() {
		return ((m_Rights & CONSULTATION) > 0) ? true : false;
	}

	/**
	 * @param value
	 */
	public void setConsultable(boolean value) {
		if (value)
			m_Rights |= CONSULTATION;
		else
			m_Rights &= ~CONSULTATION;
	}

	public boolean isPilotable() {
		return ((m_Rights & PILOTING) > 0) ? true : false;
	}

	/**
	 * @param value
	 */
	public void setPilotable(boolean value) {
		if (value)
			m_Rights |= PILOTING;
		else
			m_Rights &= ~PILOTING;
	}
	
	public boolean isExportable() {
		return ((m_Rights & EXPORTATION) > 0) ? true : false;
	}
	
	/**
	 * @param value
	 */
	public void setExportable(boolean value) {
		if (value)
			m_Rights |= EXPORTATION;
		else
			m_Rights &= ~EXPORTATION;
	}
	
	/**
	 * Hors mode direct (0), l'affichage demande le droit de consultation.
	 */
	public boolean isDisplayable() {
		boolean query = true;
		
		// In real-time mode the image is always displayable. In every other mode the consultation
		// right is also needed.
		if (m_Mode != Protocol.REAL_TIME) {
			if (!isConsultable())
				query = false;
		}
		return query;
	}
	
	/**
	 * True only in real-time mode, with an image already received, after 1 to 49 successive frames
	 * without an image. From 50 onwards, the absence of an image is no longer filtered.
	 */
	public boolean isFilterNoImage() {
		if (m_Mode == Protocol.REAL_TIME) {
			if (m_Image == null) {
				return false;
			}
			if (m_SuccessiveNoImageCount == 0) {
				return false;
			}
			if (m_SuccessiveNoImageCount < FILTER_SUCCESSIVE_NO_IMAGE_LIMIT) {
				return true;
			}
		}
		return false;
	}


	/**
	 * @return m_Identifier
	 */
	public int getM_Identifier() {
		return m_Identifier;
	}

	/**
	 * Identifier id.
	 * 
	 * @param identifier
	 */
	public void setM_Identifier(int identifier) {
		m_Identifier = identifier;
	}

	/**
	 * @return  m_Name
	 */
	public String getM_Name() {
		return m_Name;
	}

	/**
	 * @param name
	 */
	public void setM_Name(String name) {
		m_Name = name;
	}
	
	/**
	 * @return  m_Rights
	 */
	public int getM_Rights() {
		return m_Rights;
	}

	/**
	 * @return m_SessionID
	 */
	public int getM_SessionID() {
		return m_SessionID;
	}

	/**
	 * Session id.
	 * 
	 * @param session
	 */
	public void setM_SessionID(int session) {
		m_SessionID = session;
		// Little-endian split, low byte first. For example 0x12345678 gives {0x78, 0x56, 0x34,
		// 0x12}. The unsigned shift keeps negative ids to 4 bytes. A new array is built on every
		// call.
		byte[] b = new byte[4];
		b[0] = (byte) (m_SessionID & 0x000000ff);
		b[1] = (byte) ((m_SessionID >>> 8) & 0x000000ff);
		b[2] = (byte) ((m_SessionID >>> 16) & 0x000000ff);
		b[3] = (byte) ((m_SessionID >>> 24) & 0x000000ff);
		setM_SessionIDHex(b);
	}

	/**
	 * @return m_SessionStatus
	 */
	public byte getM_SessionStatus() {
		return m_SessionStatus;
	}

	/**
	 * Status de la session.
	 * 
	 * @param status
	 */
	public void setM_SessionStatus(byte status) {
		m_SessionStatus = status;
	}

	/**
	 * Numero de reference pour decompresser l'image (voir Setting --> Camera).
	 * 
	 * @param imageRef
	 */
	public void setM_ImageRef(int imageRef) {
		m_ImageRef = imageRef;
	}

	/**
	 * Numero de reference pour decompresser l'image (voir Setting --> Camera).
	 * 
	 * @return m_ImageRef
	 */
	public int getM_ImageRef() {
		return m_ImageRef;
	}
	
	/**
	 * @param width
	 */
	public synchronized void setM_Width(short width) {
		// Any width below 4, including zero and negative values, falls back to 160. There is no
		// upper bound.
		if (width < 4)
			width = DEFAULT_WIDTH;
		m_Width = width;
	}

	/**
	 * @return m_Width
	 */
	public synchronized short getM_Width() {
		return m_Width;
	}
	
	/**
	 * @param height
	 */
	public synchronized void setM_Height(short height) {
		// Any height below 4 falls back to 120. There is no upper bound.
		if (height < 4)
			height = DEFAULT_HEIGHT;
		m_Height = height;
	}

	/**
	 * @return m_Height
	 */
	public synchronized short getM_Height() {
		return m_Height;
	}
	/**
	 * @param centerX
	 */
	public void setM_CenterX(short centerX) {
		boolean changed = false;
		
		// The value is not clamped to [0 ; 1000]. CENTER_CHANGED is sent only when the value
		// actually differs.
		if (m_CenterX != centerX) {
			m_CenterX = centerX;
			changed = true;
		}
		if (changed && m_Listener != null)
			m_Listener.cameraChanged(new CameraEvent(this, CameraEvent.CENTER_CHANGED));
		
		return ;
	}

	/**
	 * @return m_CenterX
	 */
	public short getM_CenterX() {
		return m_CenterX;
	}

	/**
	 * @param centerY
	 */
	public void setM_CenterY(short centerY) {
		boolean changed = false;
		
		// Same rule as setM_CenterX, and both axes send the same CENTER_CHANGED event.
		if (m_CenterY != centerY) {
			m_CenterY = centerY;
			changed = true;
		}
		if (changed && m_Listener != null)
			m_Listener.cameraChanged(new CameraEvent(this, CameraEvent.CENTER_CHANGED));

		return ;
	}

	/**
	 * @return m_CenterY
	 */
	public short getM_CenterY() {
		return m_CenterY;
	}
	
	/**
	 * @param zoom
	 */
	public void setM_Zoom(short zoom) {
		boolean changed = false;
		
		// The value is not clamped to [ZOOM_MIN ; ZOOM_MAX]. ZOOM_CHANGED is sent only on a real
		// change.
		if (m_Zoom != zoom) {
			m_Zoom = zoom;
			changed = true;
		}
		if (changed && m_Listener != null)
			m_Listener.cameraChanged(new CameraEvent(this, CameraEvent.ZOOM_CHANGED));
			
		return ;
	}

	/**
	 * @return m_Zoom
	 */
	public short getM_Zoom() {
		return m_Zoom;
	}

	/**
	 * @param mode
	 */
	public void setM_Mode(byte mode) {
		m_Mode = mode;
		return ;
	}

	/**
	 * @return m_Mode
	 */
	public byte getM_Mode() {
		return m_Mode;
	}

	/**
	 * @return m_TimeStamp
	 */
	public long getM_TimeStamp() {
		return m_TimeStamp;
	}

	/**
	 * @param timestamp
	 */
	public void setM_TimeStamp(long timestamp) {
		m_TimeStamp = timestamp;
		return ;
	}

	/**
	 * @return m_RequestedDate
	 */
	public long getM_RequestedDate() {
		return m_RequestedDate;
	}

	/**
	 * @param date
	 */
	public void setM_RequestedDate(long date) {
		m_RequestedDate = date;
		return ;
	}

	/**
	 * @return m_Date
	 */
	public long getM_Date() {
		return m_Date;
	}

	/**
	 * Retourne la date de l'image.
	 * 
	 * @return String 
	 */
	public String getM_DateDescription() {
		Calendar cal;
		
		// The date is always printed in GMT, whatever the local zone. For example 0 gives
		// "01-01-1970 00:00:00.000".
		cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
		cal.setTimeInMillis(m_Date);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
		dateFormat.setCalendar(cal);
		
		// DateFormat.format accepts a Number and reads it as milliseconds.
		return (dateFormat.format(cal.getTimeInMillis()));
	}
	
	/**
	 * Date d'image decompressee.
	 * 
	 * @param date
	 */
	public void setM_Date(long date) {
		m_Date = date;
		return ;
	}

	/**
	 * @return m_Quality
	 */
	public short getM_Quality() {
		return m_Quality;
	}

	/**
	 * Facteur de compression.
	 * 
	 * @param mQuality
	 */
	public void setM_Quality(short mQuality) {
		m_Quality = mQuality;
		return ;
	}

	/**
	 * Rotation de l'image.
	 * 
	 * @return m_Rotate
	 */
	public byte getM_Rotate() {
		return m_Rotate;
	}

	/**
	 * Rotation de l'image.
	 * 
	 * @param mRotate
	 */
	public void setM_Rotate(byte mRotate) {
		m_Rotate = mRotate;
		return ;
	}

	/**
	 * Status pour l'image de la camera. Un status nul incremente le nombre
	 * de trames successives sans image.
	 * 
	 * @param status
	 *            the status to set
	 */
	public void setM_Status(byte status) {
		m_Status = status;
		if (m_Status == 0) {
			// Every frame with status 0 increments the counter, and any other status resets it to
			// 0.
			m_SuccessiveNoImageCount++;
			// The count is a byte. After 127 it wraps to -128 and is set back to 50. Once the
			// limit is reached it therefore never drops below it until a non-zero status arrives.
			if (m_SuccessiveNoImageCount < 0)
				m_SuccessiveNoImageCount = FILTER_SUCCESSIVE_NO_IMAGE_LIMIT;
		} else {
			m_SuccessiveNoImageCount = 0;
		}
		return ;
	}

	/**
	 * Status de l'image de la camera.
	 * 
	 * @return the status
	 */
	public byte getM_Status() {
		return m_Status;
	}
	
	/**
	 * Nombre de trames successive sans visionabilité de la caméra.
	 * 
	 * @return m_SuccessiveNoImageCount
	 */
	public byte getM_SuccessiveNoImageCount() {
		return m_SuccessiveNoImageCount;
	}

	/**
	 * Format des images de la camera.
	 * 
	 * @param format
	 *            the format to set
	 */
	public void setM_Format(byte format) {
		m_Format = format;
		return ;
	}

	/**
	 * Format des images de la camera.
	 * 
	 * @return the format
	 */
	public byte getM_Format() {
		return m_Format;
	}

	/**
	 * @param image
	 */
	public void setImage(BufferedImage image) {
		m_Image = null;
		m_Image = image;
		// Passing null clears the image but sends no IMAGE_CHANGED event.
		if (m_Image != null && m_Listener != null)
			m_Listener.cameraChanged(new CameraEvent(this, CameraEvent.IMAGE_CHANGED));
		return ;
	}

	/**
	 * @return m_Image
	 */
	public BufferedImage getImage() {
		return m_Image;
	}
	
	public int getM_PTZ_X() {
		return m_PTZ_X;
	}

	/**
	 * @param ptX
	 */
	public void setM_PTZ_X(int ptX) {
		m_PTZ_X = ptX;
		return ;
	}

	public int getM_PTZ_Y() {
		return m_PTZ_Y;
	}

	/**
	 * @param ptY
	 */
	public void setM_PTZ_Y(int ptY) {
		m_PTZ_Y = ptY;
		return ;
	}

	public int getM_PTZ_Z() {
		return m_PTZ_Z;
	}

	/**
	 * @param ptZ
	 */
	public void setM_PTZ_Z(int ptZ) {
		m_PTZ_Z = ptZ;
		return ;
	}

	/** 
	 * @return m_SessionIDHex
	 */
	public byte[] getM_SessionIDHex() {
		return m_SessionIDHex;
	}

	/** Set l'identifiant base 256
	 * @param sessionIDHex
	 */
	public void setM_SessionIDHex(byte[] sessionIDHex) {
		// The array is stored as given. When called directly it does not have to match
		// m_SessionID.
		m_SessionIDHex = sessionIDHex;
		return ;
	}

	/**
	 * @return m_f_GetImage
	 */
	public boolean isM_f_GetImage() {
		return m_f_GetImage;
	}
	
	/**
	 * @param e flag
	 */
	public void setM_f_GetImage(boolean e) {
		m_f_GetImage = e;
		return ;
	}

	/**
	 * Evenement sur une camera (l'image, la date).
	 */
	public void setCameraListener(CameraListener listener) {
		m_Listener = listener;
		return ;
	}
	
	public CameraListener getCameraListener() {
		return m_Listener;
	}
	
	/**
	 * @param list
	 */
	public void setM_UnderImage(Vector<Bundle> list) {
		m_UnderImage = list;
		return ;
	}

	/**
	 * @return m_UnderImage
	 */
	public Vector<Bundle> getM_UnderImage() {
		return m_UnderImage;
	}
	
	/**
	 * @return nbTotalImage
	 */
	public int getNbImage() {
		int nb;

		nb = 0;
		if (m_UnderImage != null)
			nb = m_UnderImage.size();
		return nb;
	}

	/**
	 * @param header
	 */
	public void setM_Header(byte[] header) {
		m_Header = header;
		return ;
	}

	/** 
	 * @return m_Header
	 */
	public byte[] getM_Header() {
		return m_Header;
	}
	
	public String getM_FileName() {
		return m_FileName;
	}

	/**
	 * @param fileName
	 */
	public void setM_FileName(String fileName) {
		m_FileName = fileName;
		return ;
	}

	public ByteArrayOutputStream getM_FileBuffer() {
		return m_FileBuffer;
	}

	/**
	 * @param fileBuffer
	 */
	public void setM_FileBuffer(ByteArrayOutputStream fileBuffer) {
		m_FileBuffer = fileBuffer;
		return ;
	}

	/**
	 *  Etat de la camera par rapport au serveur (connectee/non connectee).
	 *  
	 * @param connected
	 */
	public void setM_f_Connected(boolean connected) {
		boolean changed = false;
		
		// CONNECTION_CHANGED is sent only on a real change of state.
		if (m_f_Connected != connected) {
			m_f_Connected = connected;
			changed = true;
		}
		if (changed && m_Listener != null)
			m_Listener.cameraChanged(new CameraEvent(this, CameraEvent.CONNECTION_CHANGED));

		return ;
	}
	
	/**
	 * Etat de la camera par rapport au serveur (connectee/non connectee).
	 * 
	 * @return m_f_Connected
	 */
	public boolean isM_f_Connected() {
		return m_f_Connected;
	}

	/**
	 * @param f
	 */
	public void setM_f_Active(boolean f) {
		m_f_Active = f;
		return ;
	}

	/**
	 * @return m_f_Active
	 */
	public boolean isM_f_Active() {
		return m_f_Active;
	}

	/**
	 * @param f
	 */
	public void setM_f_PTZSlide(boolean f) {
		m_f_PTZSlide = f;
		return ;
	}

	/**
	 * @return m_f_PTZSlide
	 */
	public boolean isM_f_PTZSlide() {
		return m_f_PTZSlide;
	}

	/**
	 * @param f
	 */
	public void setM_f_PTZZoom(boolean f) {
		m_f_PTZZoom = f;
		return ;
	}

	/**
	 * @return m_f_PTZZoom
	 */
	public boolean isM_f_PTZZoom() {
		return m_f_PTZZoom;
	}
	
	/**
	 * Statut de la demande de la matrice d'evenement.
	 * 
	 * @param f
	 */
	public void setM_f_EventMatrix(boolean f) {
		m_f_EventMatrix = f;
		return ;
	}

	/**
	 * Statut de la demande de la matrice d'evenement.
	 * 
	 * @return m_f_EventMatrix
	 */
	public boolean isM_f_EventMatrix() {
		return m_f_EventMatrix;
	}
	
	/**
	 * Evenement sur une camera (matrice d'evenement).
	 * 
	 * @return m_EventMatrix
	 */
	public boolean[] getM_EventMatrix() {
		return m_EventMatrix;
	}

	/**
	 * @return isEventMatrixEmpty
	 */
	public boolean isEventMatrixEmpty() {
		boolean result;

		result = true;
		for (int i = 0; i < m_EventMatrix.length; i++) {
			if (m_EventMatrix[i]) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Statut de la demande de la liste d'evenement.
	 * @param f
	 */
	public void setM_f_EventList(boolean f) {
		m_f_EventList = f;
		return ;
	}

	/**
	 * Statut de la demande de la liste d'evenement.
	 * 
	 * @return m_f_EventList
	 */
	public boolean isM_f_EventList() {
		return m_f_EventList;
	}

	/**
	 * @param lowEventDate
	 */
	public void setM_LowEventDate(long lowEventDate) {
		m_LowEventDate = lowEventDate;
		return ;
	}

	/**
	 * @return m_LowEventDate
	 */
	public long getM_LowEventDate() {
		return m_LowEventDate;
	}

	/**
	 * @param highEventDate
	 */
	public void setM_HighEventDate(long highEventDate) {
		m_HighEventDate = highEventDate;
		return ;
	}

	/**
	 * @return m_HighEventDate
	 */
	public long getM_HighEventDate() {
		return m_HighEventDate;
	}

	/**
	 * Evenement sur une camera (liste d'evenement).
	 * 
	 * @param eventList
	 */
	public void setM_EventList(CMCDateEvent[] eventList) {
		m_EventList = eventList;
		return ;
	}

	/** 
	 * @return m_EventList
	 */
	public CMCDateEvent[] getM_EventList() {
		return m_EventList;
	}

	/**
	 * Statut de la demande de photo.
	 * 
	 * @param f
	 */
	public void setM_f_Photo(boolean f) {
		m_f_Photo = f;
		return ;
	}

	/**
	 * Statut de la demande de photo.
	 * 
	 * @return m_f_Photo
	 */
	public boolean isM_f_Photo() {
		return m_f_Photo;
	}
	
	/**
	 * Statut de la demande de transfer du fichier.
	 * 
	 * @param getFile
	 */
	public void setM_f_GetFile(byte getFile) {
		m_f_GetFile = getFile;
		return ;
	}

	/**
	 * Statut de la demande de transfer du fichier.
	 * 
	 * @return m_f_GetFile
	 */
	public byte getM_f_GetFile() {
		return m_f_GetFile;
	}
	
	/**
	 * Statut de la demande de film.
	 * 
	 * @param f
	 */
	public void setM_f_Record(byte f) {
		m_f_Record = f;
		return ;
	}

	/**
	 * Statut de la demande de film
	 * 
	 * @return m_f_Record
	 */
	public byte getM_f_Record() {
		return m_f_Record;
	}
	
	/**
	 * Statut de la demande d'annulation de transfer de film.
	 *  
	 * @return m_f_AbortGetFile
	 */
	public boolean isM_f_AbortGetFile() {
		return m_f_AbortGetFile;
	}

	/**
	 * Statut de la demande d'annulation de transfer de film.
	 * 
	 * @param f
	 */
	public void setM_f_AbortGetFile(boolean f) {
		m_f_AbortGetFile = f;
		return ;
	}

	/**
	 * @return m_FileProgress
	 */
	public byte getM_FileProgress() {
		return m_FileProgress;
	}

	/**
	 * @param fileProgress
	 */
	public void setM_FileProgress(byte fileProgress) {
		m_FileProgress = fileProgress;
		// FILE_PROGRESS_CHANGED is sent on every call, even for an unchanged value. The value is
		// not checked against FILE_PROGRESS_MAX.
		if (m_Listener != null)
			m_Listener.cameraChanged(new CameraEvent(this, CameraEvent.FILE_PROGRESS_CHANGED));
		return ;
	}

	/**
	 * @param f
	 */
	public void setM_f_FileEnd(boolean f) {
		m_f_FileEnd = f;
		return ;
	}

	/**
	 * @return m_f_FileEnd
	 */
	public boolean isM_f_FileEnd() {
		return m_f_FileEnd;
	}

	/**
	 * Met a jour l'etat de connexion selon le statut de la box
	 * (statut -1 ou 1 : non connectee).
	 */
	@Override
	public void ebooBoxChanged(EbooBoxEvent event) {
		// Only STATUS_CHANGED is handled. Any other box event is ignored.
		switch (event.getEvent()) {
		case EbooBoxEvent.STATUS_CHANGED:

			switch (event.getBundle().getByte(KEY.EBOO_BOX_STATUS)) {
			case EbooBox.STATUS_INITIALISATION:
			case EbooBox.STATUS_DISCONNECTED:
				setM_f_Connected(false);
				break;
			// Any status other than initialisation or disconnected counts as connected.
			default:
				setM_f_Connected(true);
				break;
			}
			break;
		}
	}

	/**
	 * Set to 0 by the constructor until the image size is known.
	 */
	public short getM_ImageWidth() {
		return m_ImageWidth;
	}

	public void setM_ImageWidth(short imageWidth) {
		m_ImageWidth = imageWidth;
		return ;
	}

	public short getM_ImageHeight() {
		return m_ImageHeight;
	}

	public void setM_ImageHeight(short imageHeight) {
		m_ImageHeight = imageHeight;
		return ;
	}

}
