package fr.norroto.library.control;

import fr.norroto.library.KEY;
import fr.norroto.library.Language;
import fr.norroto.library.device.Camera;
import fr.norroto.library.networking.protocol.Protocol;
import fr.norroto.library.ui.component.dialog.event.CMCDateEvent;
import fr.norroto.library.utils.BitmapUtils;
import fr.norroto.library.utils.Bundle;
import fr.norroto.library.utils.ZoomUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ControlCamera {

	// Epsilon
	private static final int EPSILON = 2;
	// Delai appliqué entre 2 commandes des flèches
	private static final int DELAY_BETWEEN_CONTROL = 750;
	
	// Etats du pilote d'une caméra
	public static final int IDLE = 0;
	public static final int INIT = 1;
	public static final int RESIZE = 2;
	public static final int FLAGS_TEST = 3;
	public static final int Q_GET_IMAGE = 5;
	public static final int R_GET_IMAGE = 6;
	public static final int ROTATION = 7;
	public static final int SLIDE = 8;
	public static final int Q_PTZ_SLIDE = 9;
	public static final int R_PTZ_SLIDE = 10;
	public static final int ZOOM = 11;
	public static final int Q_PTZ_ZOOM = 12;
	public static final int R_PTZ_ZOOM = 13;
	
	public static final int DATE = 14;
	public static final int PLAY = 15;
	public static final int PREVIOUS_IMAGE = 16;
	public static final int NEXT_IMAGE = 17;
	public static final int PREVIOUS_EVENT = 18;
	public static final int NEXT_EVENT = 19;
	public static final int Q_SNAPSHOT = 20;
	public static final int R_SNAPSHOT = 21;
	public static final int SNAPSHOT = 22;
	public static final int Q_SET_EVENT_MATRICE = 23;
	public static final int R_SET_EVENT_MATRICE = 24;
	public static final int Q_GET_EVENT_LIST = 25;
	public static final int R_GET_EVENT_LIST = 26;
	public static final int Q_GET_FILE = 27;
	public static final int R_GET_FILE = 28;
	public static final int Q_RECORD = 29;
	public static final int R_RECORD = 30;
	
	// Références sur l'affihage et une caméra
	private Control m_Control;
	private Camera m_Camera;
	// Associé à la commande resize
	private short m_Width;
	private short m_Height;
	// Associé à la commande slide
	private Point m_Pt1;
	private Point m_Pt2;
	// Associé à la commande eventList
	private long m_DateMin;
	private long m_DateMax;
	// Associé à la commande date
	private long m_Date;
	// Associé à la commande matrix
	private boolean m_Matrix[];
	private boolean m_Bool;
	// Associé à la commande getFile
	private String m_ServerFileName;
	private String m_UserFileName;
	// Associé à la commande zoom
	private float m_Zoom;
	
	/**
	 * 0 means play has not timed a frame yet, and play() then uses 2.
	 */
	private long m_Lag;
	
	// Etat du pilote d'une caméra
	private int m_State;
	// Pour processus de storage
	private byte m_RecordState;
	private byte m_GetFileState;
	private byte m_EventListState;
	// Fichier sur la machine locale qui reçoit le fichier en cours de téléchargement
	private FileOutputStream m_File;
	// Liste des évènements accumulée
	private CMCDateEvent m_EventList[];
	
	// Commutateur pour retenir les entrées de contrôle
	private boolean m_f_Resize;
	private boolean m_f_Date;
	private boolean m_f_PreviousImage;
	private boolean m_f_NextImage;
	private boolean m_f_EventMatrix;
	private boolean m_f_EventList;
	private boolean m_f_Zoom;
	private boolean m_f_Slide;
    private boolean m_f_Photo;
    private boolean m_f_RecordBegin;
	private boolean m_f_RecordEnd;
    private boolean m_f_GetFile;
	
	/**
	 * Constructeur
	 */	
	public ControlCamera(Control Control) {
		m_Control = Control;
		m_Camera = new Camera();
		// The first pass of g7 moves straight to FLAGS_TEST.
		m_State = INIT;
		m_Lag = 0;
		m_RecordState = Camera.RECORD_NONE;
		m_GetFileState = Camera.GET_FILE_NONE;
		m_EventListState = Camera.EVENT_LIST_NONE;
		m_f_Resize = false;
		m_f_Date = false;
		m_f_Zoom = false;
		m_f_Slide = false;
		m_f_EventMatrix = false;
		m_f_EventList = false;
		m_f_Photo = false;
		m_f_RecordBegin = false;
		m_f_RecordEnd = false;
		m_f_GetFile = false;
	}
	
	/**
	 * Pilote le composant selon son état
	 */
	public void g7() {
		// Runs one transition per call. Public request methods only set fields and flags, and this
		// loop acts on them later. Each Q_ state raises a flag on the Camera and moves to its R_
		// state. The R_ state returns its own state, and so is polled again, until that Camera
		// flag drops.
		switch (m_State) {
			case INIT: 			m_State = FLAGS_TEST; break;
			// Pending requests are served in this fixed priority, one per pass. Lower ones stay
			// flagged and wait, so a long transfer or event list can be interleaved with resize,
			// slide or zoom requests between its packets.
			case FLAGS_TEST:	if (m_f_Resize) m_State = resize();
		 						else if (m_f_EventMatrix) m_State = Q_SET_EVENT_MATRICE;
			 					else if (m_f_EventList) m_State = Q_GET_EVENT_LIST;
		 						else if (m_f_Slide) {
		 							m_State = SLIDE;
		 							if (m_Control.isM_f_RealTime() && m_Camera.isPilotable()) m_State = Q_PTZ_SLIDE;
		 						} else if (m_f_Zoom) {
		 							m_State = ZOOM;
		 							if (m_Control.isM_f_RealTime() && m_Camera.isPilotable()) m_State = Q_PTZ_ZOOM;
		 						} else if (m_f_Photo) m_State = Q_SNAPSHOT;
		 						else if (m_f_RecordBegin || m_f_RecordEnd) m_State = Q_RECORD;
		 						else if (m_f_GetFile) m_State = Q_GET_FILE;
		 						else {
			 						// Leaving play resets the lag, so the next play() starts from
			 						// the 2 ms default rather than a stale timestamp.
			 						m_Lag = (m_Control.isM_f_Play()) ? m_Lag : 0;
		 							if (m_f_Date) m_State = date();
		 							else if (m_Control.isM_f_RealTime()) m_State = realTime();
		 							else if (m_Control.isM_f_Play() && m_Camera.isM_f_Active()) m_State = play();
		 							else if (m_Control.isM_f_PreviousEvent() && m_Camera.isM_f_Active()) m_State = previousEvent();
		 							else if (m_f_PreviousImage) m_State = previousImage();
		 							else if (m_f_NextImage) m_State = nextImage();
		 							else if (m_Control.isM_f_NextEvent() && m_Camera.isM_f_Active()) m_State = nextEvent();
		 						}
		 						break;
	 		
			// Processus péréanne de récupération d'images au format JPEG sur le réseau
			case Q_GET_IMAGE:   m_State = qGetImage(); break;
			case R_GET_IMAGE:   m_State = rGetImage(); break;
			
			// Déplacement dans l'image zoomée
			case SLIDE:   m_State = slide(); break;
			
			// Processus d'enchaineement des états pour piloter une caméra pilotable
			case Q_PTZ_SLIDE:   m_State = qPTZSlide(); break;
			case R_PTZ_SLIDE:   m_State = rPTZSlide(); break;
			
			// Zoom numérique sur l'image
			case ZOOM:   m_State = zoom(); break;
			
			// Processus d'enchaineement des états pour piloter une caméra pilotable
			case Q_PTZ_ZOOM:   m_State = qPTZZoom(); break;
			case R_PTZ_ZOOM:   m_State = rPTZZoom(); break;
			
			// Processus d'enchaineement des états pour récupérer une image snapshot
			case Q_SNAPSHOT:   m_State = qSnapshot(); break;
			case R_SNAPSHOT:   m_State = rSnapshot(); break;

			// Processus d'enchaineement des états pour envoyer une matrice
			case Q_SET_EVENT_MATRICE:   m_State = qSetEventMatrice(); break;
			case R_SET_EVENT_MATRICE:   m_State = rSetEventMatrice(); break;

			// Processus d'enchaineement des états pour récupérer une liste d'évènements
			case Q_GET_EVENT_LIST:   m_State = qGetEventList(); break;
			case R_GET_EVENT_LIST:   m_State = rGetEventList(); break;

			// Processus d'enchaineement des états pour récupérer un fichier sur le serveur de l'architecture
			case Q_GET_FILE:   m_State = qGetFile(); break;
			case R_GET_FILE:   m_State = rGetFile(); break;

			// Processus d'enchaineement des états pour commander un enregistrement
			case Q_RECORD:   m_State = qRecord(); break;
			case R_RECORD:   m_State = rRecord(); break;
		}
	}
	
	/**
	 * Accesseur sur la camera
	 * @param Camera
	 */
	public void setM_Camera(Camera Camera) {
		// The state machine is not reset. An R_ state in progress then polls the new camera.
		m_Camera = Camera;
	}
	
	/*
     * ##################################################
     * Requetes                                         =
     * ##################################################
     */
	
	/**
	 * Adopte le conteneur sur valeurs dans la commande
	 * @return
	 */
	private int resize() {
		m_Camera.setM_Width(m_Width);
		m_Camera.setM_Height(m_Height);
		m_Camera.setM_CenterX(Camera.DEFAULT_CENTER_X);
        m_Camera.setM_CenterY(Camera.DEFAULT_CENTER_Y);
		m_Camera.setM_Zoom(Camera.DEFAULT_ZOOM);
		m_f_Resize = false;			
 		// While paused, the mode is forced to date-forward so the refresh refetches by date.
 		// slide() and zoom() do the same.
 		if (m_Control.isM_f_Pause()) m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_FORWARD);
		return Q_GET_IMAGE;
	}
	
	/**
	 * Envoi une requete au serveur pour récupération d'image JPEG
	 * @return
	 */
	private int qGetImage() {
		int state;
		
		// Activation de la caméra
		if (m_Camera.isDisplayable()) {
			m_Camera.setM_f_GetImage(true);
			state = R_GET_IMAGE;
		} else {
			// On remplace la caméra d'erreur par une image représentative
			BufferedImage bi = new BufferedImage(m_Camera.getM_Width(), m_Camera.getM_Height(), BufferedImage.TYPE_INT_RGB);
			Graphics g = bi.createGraphics();
			
			BufferedImage img = null;
			try {
				// If reading fails, img stays null and the placeholder stays black, since a new
				// TYPE_INT_RGB image starts zero-filled.
				img = ImageIO.read(ControlCamera.class.getResource("/img/forbidden.png"));
			} catch (IOException e) {}
			if (img != null) {
				img = BitmapUtils.autoResize(img, bi.getWidth(), bi.getHeight(), 0.75f);
				// The icon is centred. A 200-wide icon in a 640-wide frame starts at x = 220.
				g.drawImage(img,
							(bi.getWidth()-img.getWidth())/2,
							(bi.getHeight()-img.getHeight())/2,
							img.getWidth(),
							img.getHeight(),
							null);
				img = null;
			}
			m_Camera.setM_ImageRef(0);
			m_Camera.setImage(bi);
			state = FLAGS_TEST;
		}
		
		return state;
	}
	
	/**
	 * Réponse à la requete d'image au serveur
	 * @return
	 */
	private int rGetImage() {
		int state = m_State;
		
		// Attente de l'image
		if (m_Camera.isM_f_GetImage()) return state;
		// Si un rafraichissement est demandé avec un filtre du type camera
		if (m_Camera.isFilterNoImage()) return FLAGS_TEST;
		
		// Construction d'une image de remplacement, intégrable dans un historique
		BufferedImage bi = null;
		Graphics g = null;
		BufferedImage img = null;
		
		// Statuses other than 0, 1 and 3 leave the previous image in place.
		switch (m_Camera.getM_Status()) {
			default:
				break;
			case 1:
				if (m_Camera.getNbImage() > 0) {
					// Zero or negative server image sizes fall back to the container size.
					short Width = (m_Camera.getM_ImageWidth() > 0) ? m_Camera.getM_ImageWidth() : m_Camera.getM_Width();
					short Height = (m_Camera.getM_ImageHeight() > 0) ? m_Camera.getM_ImageHeight() : m_Camera.getM_Height();
					bi = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
					g = bi.createGraphics();
					img = m_Camera.getImage();

					if (img != null) {
						g.drawImage(img, 0, 0, img.getWidth(), img.getHeight(), null);
						img = null;
					}
					
					// Incrustation des morceaux d'image reçus
					Vector<Bundle> vImage = m_Camera.getM_UnderImage(); 
					for (int i=0; i < vImage.size(); i++) {
						Bundle b = vImage.elementAt(i);
						short x = b.getShort(KEY.IMAGE_OFFSET_X);
						short y = b.getShort(KEY.IMAGE_OFFSET_Y);
						byte buffer[] = b.getByteArray(KEY.IMAGE_BUFFER);
						Image part =  (new ImageIcon(buffer)).getImage();
						if (part != null) {
							g.drawImage(part, x, y, part.getWidth(null), part.getHeight(null), null);
							part = null;
						}
					}
					vImage.removeAllElements();
					vImage = null;
					m_Camera.setM_UnderImage(null);
					
					m_Camera.setImage(bi);
				}
				break;
				
			case 0:
				bi = new BufferedImage(m_Camera.getM_Width(), m_Camera.getM_Height(), BufferedImage.TYPE_INT_RGB);
				g = bi.createGraphics();
				
				m_Camera.setM_ImageRef(0);

				try {
					img = ImageIO.read(ControlCamera.class.getResource("/img/no_image.png"));
				} catch (IOException e) {}
				if (img != null) {
					img = BitmapUtils.autoResize(img, bi.getWidth(), bi.getHeight(), 0.75f);
					g.drawImage(img,
								(bi.getWidth()-img.getWidth())/2,
								(bi.getHeight()-img.getHeight())/2,
								img.getWidth(),
								img.getHeight(),
								null);
					img = null;
				}
				
				m_Camera.setImage(bi);
				break;
				
			case 3:
				bi = new BufferedImage(m_Camera.getM_Width(), m_Camera.getM_Height(), BufferedImage.TYPE_INT_RGB);
				g = bi.createGraphics();
				
				m_Camera.setM_ImageRef(0);

				try {
					img = ImageIO.read(ControlCamera.class.getResource("/img/camera_disconnected.png"));
				} catch (IOException e) {}
				if (img != null) {
					img = BitmapUtils.autoResize(img, bi.getWidth(), bi.getHeight(), 0.75f);
					g.drawImage(img,
								(bi.getWidth()-img.getWidth())/2,
								(bi.getHeight()-img.getHeight())/2,
								img.getWidth(),
								img.getHeight(),
								null);
					img = null;
				}
				m_Camera.setImage(bi);
				break;
		}
		
		// Only the active camera broadcasts its image date, and only while playing or stepping
		// between events.
		if (m_Camera.isM_f_Active() && (m_Control.isM_f_Play() || m_Control.isM_f_PreviousEvent() || m_Control.isM_f_NextEvent())) m_Control.handleSetting(Control.SETTING_SYNCHRO_DATE, this, m_Camera.getM_Date());
		
		state = FLAGS_TEST;
		
		return state;
	}
	
	/**
	 * Passe la caméra en mode temps réel et recentre une caméra pilotable
	 * @return étape suivante
	 */
	private int realTime() {
		// Only a pilotable camera drops digital zoom and centre, because its view is moved by the
		// camera itself.
		if (m_Camera.isPilotable()) {
			m_Camera.setM_Zoom(Camera.DEFAULT_ZOOM);
			m_Camera.setM_CenterX(Camera.DEFAULT_CENTER_X);
            m_Camera.setM_CenterY(Camera.DEFAULT_CENTER_Y);
		}
		m_Camera.setM_Mode(Protocol.REAL_TIME);
		return Q_GET_IMAGE;
	}
	
	private int date() {
		long date = m_Date;
		
		// Mode supersonique
		// Mode sonique
		if (m_Control.isM_f_Play()) {
	    	int speed = m_Control.getM_Speed();

	    	if (speed > 0) {
	    		switch (speed) {
			        // PLAY_SPEED exactly uses plain forward by date. Other positive speeds use the
			        // GOV forward mode, and zero or negative speeds use GOV backward.
			        default: m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_GOV_FORWARD); break;
			        case Control.PLAY_SPEED: m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_FORWARD); break;
				}
	    	} else m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_GOV_BACKWARD);
	    } else if (date < m_Camera.getM_Date()) m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_FORWARD);
	    else m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_BACKWARD);

		
		m_Camera.setM_Date(date);
		m_f_Date = false;
		return Q_GET_IMAGE;
	}
	
	private int play() {
		long lag = m_Lag;
		int speed = m_Control.getM_Speed();
		long refDate = m_Camera.getM_Date();
		
		// Durée entre la réception d'une image, d'un champ date et l'affichage d'une autre image et d'un autre champ date
		if (lag > 0) lag = System.currentTimeMillis()-m_Camera.getM_TimeStamp();
		else lag = 2;
		m_Lag = lag;
		
		// Temps à additionner à la référence archive
		int clock = (int)(speed*lag);
		
		long date = m_Camera.getM_RequestedDate()+clock;
		
		if (speed > 0) {
			// Mode supersonique
			switch (speed) {
		        default: m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_GOV_FORWARD); break;
		        case Control.PLAY_SPEED: m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_FORWARD); break;
			}
			// Si merge de plusieurs archives
			if (date < refDate && refDate-date > speed*1000) date = m_Camera.getM_Date()+EPSILON;
		} else {
			// Mode sonique
			m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_GOV_BACKWARD);
			// Si merge de plusieurs archives
			if (date > refDate && date-refDate > -speed*1000) date = m_Camera.getM_Date()-EPSILON;
		}
		
		m_Camera.setM_Date(date);
		
		return Q_GET_IMAGE;
	}
	
	private int previousImage() {
		m_Camera.setM_Mode(Protocol.PREVIOUS_IMAGE);
		m_f_PreviousImage = false;
		return Q_GET_IMAGE;
	}

	private int nextImage() {
		m_Camera.setM_Mode(Protocol.NEXT_IMAGE);
		m_f_NextImage = false;
		return Q_GET_IMAGE;
	}
	
	/**
	 * Déplace le centre de l'image zoomée
	 * @return étape suivante
	 */
	private int slide() {
		int state;
		// Déplacement en fonction du zoom
		if (m_Camera.getM_Zoom() > 1) {
			Point camCenter = new Point();
			Point ptCap = new Point();
			// The capture point is m_Pt2 shifted by the offset of m_Pt1 from the view centre.
			// Example with width 640, m_Pt1.x 300, m_Pt2.x 340: 340 + (320 - 300) = 360.
			ptCap.x = m_Pt2.x+(m_Camera.getM_Width()/2-m_Pt1.x);
			ptCap.y = m_Pt2.y+(m_Camera.getM_Height()/2-m_Pt1.y);
			camCenter.x = m_Camera.getM_CenterX();
			camCenter.y = m_Camera.getM_CenterY();
			ZoomUtils.calculateCenterZoom(camCenter, ptCap, m_Camera.getM_Width(), m_Camera.getM_Height(), m_Camera.getM_Zoom());
			camCenter.x = m_Camera.getM_CenterX()-camCenter.x;
			camCenter.y = m_Camera.getM_CenterY()-camCenter.y;
			ZoomUtils.centerLimit(camCenter, m_Camera.getM_Zoom(), Camera.SERVER_SPACE_MAX);
			m_Camera.setM_CenterX((short)camCenter.x);
			m_Camera.setM_CenterY((short)camCenter.y);
    		if (m_Control.isM_f_Pause()) m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_FORWARD);
			state = Q_GET_IMAGE;
		} else state=FLAGS_TEST;
		m_f_Slide = false;
		return state;
	}
	
	/**
	 * Exécute une commande de rotation et l'envoi au serveur
	 * @return étape suivante
	 */
	private int qPTZSlide() {
		Point ptCenter = new Point();
		int maxZoom = Camera.SERVER_SPACE_MAX;

		int Width = m_Camera.getM_Width();
		int Height = m_Camera.getM_Height();
		
		// m_f_Zoom set means this slide follows a PTZ zoom: the zoom point m_Pt1 is scaled
		// straight to camera space. Otherwise the drag vector is turned into a target and
		// mirrored. Example with width 640, m_Pt1.x 300 and m_Pt2.x 340: x = 340 + (320 - 300) =
		// 360, xf = 360*maxZoom/640, centre x = maxZoom - xf.
		if (!m_f_Zoom) {
			// Coordonnées de la commande
			int x = m_Pt2.x+(Width/2-m_Pt1.x);
			int y = m_Pt2.y+(Height/2-m_Pt1.y);
			// Ramenées à l'échelle caméra
			float xf = (float)x*maxZoom/Width;
			float yf = (float)y*maxZoom/Height;
			// Inversion
			ptCenter.x = (int)(maxZoom-xf);
			ptCenter.y = (int)(maxZoom-yf);
		} else {
			int x = m_Pt1.x;
			int y = m_Pt1.y;
			// Ramenées à l'échelle caméra
			ptCenter.x = x*maxZoom/Width;
			ptCenter.y = y*maxZoom/Height;
		}
		
		ZoomUtils.centerLimitPTZ(ptCenter, maxZoom);
		
		// A PTZ camera moves itself, so digital zoom and centre go back to defaults. Otherwise
		// they would apply on top of the new view.
		m_Camera.setM_CenterX(Camera.DEFAULT_CENTER_X);
		m_Camera.setM_CenterY(Camera.DEFAULT_CENTER_Y);
		m_Camera.setM_Zoom(Camera.DEFAULT_ZOOM);
    	
		m_Camera.setM_PTZ_X(ptCenter.x);
		m_Camera.setM_PTZ_Y(ptCenter.y);
		m_Camera.setM_PTZ_Z(0);
		m_Camera.setM_f_PTZSlide(true);
		return R_PTZ_SLIDE;
	}
	
	/**
	 * Attend une réponse à la commande de déplacement
	 * @return étape suivante
	 */
	private int rPTZSlide() {
		int state = m_State;
		if (!m_Camera.isM_f_PTZSlide()) {
			m_f_Slide = false;
			m_f_Zoom = false;
			state = Q_GET_IMAGE;
		}
		return state;
	}
	
	/**
	 * Exécute une commande de zoom
	 * @return étape suivante
	 */
	private int zoom() {
		int zoom = m_Camera.getM_Zoom();
		m_Camera.setM_Zoom((short)ZoomUtils.calculateZoom(zoom, m_Zoom, Camera.ZOOM_MIN, Camera.ZOOM_MAX));
		// Déplacement automatique de la caméra
		if (m_Camera.getM_Zoom() == 1) {
			m_Camera.setM_CenterX(Camera.DEFAULT_CENTER_X);
            m_Camera.setM_CenterY(Camera.DEFAULT_CENTER_Y);
		} else {
			Point camCenter = new Point();
			camCenter.x = m_Camera.getM_CenterX();
			camCenter.y = m_Camera.getM_CenterY();
			// The centre offset is computed with the zoom before this command, then limited with
			// the new one. At zoom 1 the centre is simply reset.
			ZoomUtils.calculateCenterZoom(camCenter, m_Pt1, m_Camera.getM_Width(), m_Camera.getM_Height(), zoom);
			camCenter.x = m_Camera.getM_CenterX()+camCenter.x;
			camCenter.y = m_Camera.getM_CenterY()+camCenter.y;
			ZoomUtils.centerLimit(camCenter, m_Camera.getM_Zoom(), Camera.SERVER_SPACE_MAX);
			m_Camera.setM_CenterX((short)camCenter.x);
			m_Camera.setM_CenterY((short)camCenter.y);
			camCenter = null;
		}
		m_f_Zoom = false;
		if (m_Control.isM_f_Pause()) m_Camera.setM_Mode(Protocol.IMAGE_BY_DATE_FORWARD);
		return Q_GET_IMAGE;
	}
	
	/**
	 * Exécute une commande de zoom et l'envoi au serveur
	 * @return étape suivante
	 */
	private int qPTZZoom() {
		m_Camera.setM_CenterX(Camera.DEFAULT_CENTER_X);
		m_Camera.setM_CenterY(Camera.DEFAULT_CENTER_Y);
		m_Camera.setM_Zoom(Camera.DEFAULT_ZOOM);

		// Zero pan values send a pure zoom. The recentre follows in the slide command.
		m_Camera.setM_PTZ_X(0);
		m_Camera.setM_PTZ_Y(0);
		m_Camera.setM_PTZ_Z((int)ZoomUtils.calculateZoomPTZ(m_Zoom));
		m_Camera.setM_f_PTZZoom(true);
		return R_PTZ_ZOOM;
	}

	/**
	 * Attend une réponse à la commande de zoom
	 * @return étape suivante
	 */
	private int rPTZZoom() {
		int state = m_State;
		// A PTZ zoom is two server commands. Once the zoom answer arrives the machine goes to
		// Q_PTZ_SLIDE with m_f_Zoom still set, so qPTZSlide recentres on the zoom point. rPTZSlide
		// then clears both flags.
		if (!m_Camera.isM_f_PTZZoom()) state = Q_PTZ_SLIDE;
		return state;
	}

	
	/**
	 * Envoi une requete au serveur pour envoyer la matrice
	 * @return
	 */
	private int qSetEventMatrice() {
		// Construction de la matrice
		boolean matrix[] = m_Camera.getM_EventMatrix();
		// The length comes from the Camera array, so m_Matrix must be at least as long. The
		// caller's array is read only now, so changes it makes before this pass are sent.
		for (int i=0; i < matrix.length; i++) matrix[i] = m_Matrix[i];
		m_Camera.setM_f_EventMatrix(true);
		return R_SET_EVENT_MATRICE;
	}
	
	/**
	 * Attend la réponse du serveur sur le réception de la matrice
	 * @return
	 */
	private int rSetEventMatrice() {
		int state = m_State;
		if (!m_Camera.isM_f_EventMatrix()) {
			m_f_EventMatrix = false;
			state = FLAGS_TEST;
		}
		return state;
	}
	
	/**
	 * Exécute une commande de navigation entre les évènements
	 * @return étape suivante
	 */
	private int previousEvent() {
		int state = m_State;
		m_Camera.setM_Mode(Protocol.PREVIOUS_EVENT);
		long lag = System.currentTimeMillis()-m_Camera.getM_TimeStamp();
		// The mode is set on every pass, but a new request leaves only once 750 ms have passed
		// since the last image. Until then the state stays FLAGS_TEST and a held control is
		// throttled. The control flags live in Control and are not cleared here.
		if (lag > DELAY_BETWEEN_CONTROL) state = Q_GET_IMAGE;
		return state;
	}	
	
	/**
	 * Exécute une commande de navigation entre les évènements
	 * @return étape suivante
	 */
	private int nextEvent() {
		int state = m_State;
		m_Camera.setM_Mode(Protocol.NEXT_EVENT);
		long lag = System.currentTimeMillis()-m_Camera.getM_TimeStamp();
		if (lag > DELAY_BETWEEN_CONTROL) state = Q_GET_IMAGE;
		return state;
	}
	
	/**
	 * Envoi une requete au serveur pour récupération de la liste d'évènements
	 * @return
	 */
	private int qGetEventList() {
		// Refus plus tôt fait si le filtre d'évènements est vide
		if (m_Camera.isEventMatrixEmpty()) {
			m_f_EventList = false;
			return FLAGS_TEST;
		}
		// The first request replaces the accumulated list and later ones extend it. While the list
		// is incomplete, m_f_EventList stays set, so FLAGS_TEST comes back here for the next page.
		switch (m_EventListState) {
			// Préparation requête 1
			case Camera.EVENT_LIST_NONE:
				m_EventList = null;
				m_Camera.setM_LowEventDate(m_DateMin);
				m_Camera.setM_HighEventDate(m_DateMax);
				m_EventListState = Camera.EVENT_LIST_BEGIN;
				m_Camera.setM_f_EventList(true);
				break;
				
			// Préparation requete 2
			case Camera.EVENT_LIST_BEGIN:
				m_EventListState = Camera.EVENT_LIST_NEXT;
				m_Camera.setM_LowEventDate(m_Camera.getM_HighEventDate());
				m_Camera.setM_HighEventDate(m_DateMax);
				m_Camera.setM_f_EventList(true);
				break;
				
			case Camera.EVENT_LIST_NEXT:
				m_Camera.setM_LowEventDate(m_Camera.getM_HighEventDate());
				m_Camera.setM_HighEventDate(m_DateMax);
				m_Camera.setM_f_EventList(true);
				break;
		}
		
		return R_GET_EVENT_LIST;
	}
	
	private int rGetEventList() {
		int state = m_State;
		boolean abort = false;
		
		// Attente de la fin de requete
		if (m_Camera.isM_f_EventList()) return state;
		
		// Construction d'une liste d'évènements accumulée
		switch (m_EventListState) {
			default:	abort = false;
		                break;
			
			// Traitement requête 1
			case Camera.EVENT_LIST_BEGIN:		m_EventList = m_Camera.getM_EventList();
						// The server may return fewer events than asked. The next request then
						// starts at the returned high date, and paging stops once that date
						// reaches m_DateMax.
						abort = (m_Camera.getM_HighEventDate() >= m_DateMax);
						break;
				
			// Traitement requête 2
			case Camera.EVENT_LIST_NEXT:		m_EventList = CMCDateEvent.concat(m_EventList, m_Camera.getM_EventList());
						abort = (m_Camera.getM_HighEventDate() >= m_DateMax);
						break;
		}

		// Affichage des infos dès réception
	    if (m_Camera.isM_f_Active()) m_Control.handleSetting(Control.SETTING_EVENT_LIST, m_EventList);
		
	    // Soit on rappelle la requête, soit on quitte la commande d'obtention d'évènements
		if (abort) {
			m_Camera.setM_EventList(m_EventList);
			m_EventListState = Camera.EVENT_LIST_NONE;
			m_f_EventList = false;
		}

		state = FLAGS_TEST;
		
		return state;
	}

	/*
     * ##################################################
     * Requetes utilisateur                             =
     * ##################################################
     */

	/**
	 * Envoi une requete au serveur pour envoyer une commande qui prépare le snapshot
	 * @return
	 */
	private int qSnapshot() {
		m_Camera.setM_f_Photo(true);
		return R_SNAPSHOT;
	}
	
	/**
	 * Attend la réponse du serveur à la commande de snapshot
	 * @return
	 */
	private int rSnapshot() {
		int state = m_State;
		// Attente de la fin de requete
		if (m_Camera.isM_f_Photo()) return state;
		String fileName = m_Camera.getM_FileName();
		if (fileName != null) m_Control.handleSetting(Control.SETTING_FILENAME, fileName);
		else m_Control.handleSetting(Control.SETTING_DISPLAY_ERROR, Language.getInstance().getString("MSG_DIALOG_PHOTO_NONE"));
		m_f_Photo = false;
		state = FLAGS_TEST;
		return state;
	}
	
	/**
	 * Envoi une requête au serveur pour commander un enregistrement
	 * @return
	 */
	private int qRecord() {
		
		// An end request overrides any recording step in progress.
		if (m_f_RecordEnd) m_RecordState = Camera.RECORD_END;
		
		switch (m_RecordState) {
			case Camera.RECORD_NONE:
				m_RecordState = Camera.RECORD_BEGIN;
				m_Camera.setM_f_Record(Camera.RECORD_BEGIN);
				break;
				
			case Camera.RECORD_BEGIN:
				m_RecordState = Camera.RECORD_NEXT;
				m_Camera.setM_f_Record(Camera.RECORD_NEXT);
				break;
				
			case Camera.RECORD_NEXT:
				m_Camera.setM_f_Record(Camera.RECORD_NEXT);
				break;
				
			case Camera.RECORD_END:
				m_Camera.setM_f_Record(Camera.RECORD_END);
				break;
		}
		
		return R_RECORD;
	}
	
	/**
	 * Reçoit les paquets concernant l'enregistrement du serveur de l'architecture
	 * @return
	 */
	private int rRecord() {
		int state = m_State;
		
		// Etat d'attente de l'enregistrement
		if (m_Camera.getM_f_Record() == Camera.RECORD_ERROR) {
			// Désactivation de dialogue
			m_Control.handleSetting(Control.SETTING_END_OF_RECORD);
			m_Control.handleSetting(Control.SETTING_DISPLAY_ERROR, Language.getInstance().getString("MSG_DIALOG_RECORD_ABORTED"));
			// Initialisations
			m_RecordState = Camera.RECORD_NONE;
			m_f_RecordBegin = false;
			m_f_RecordEnd = false;
			state = FLAGS_TEST;
		}
		
		// Etat d'attente d'une réponse de serveur
		if (m_Camera.getM_f_Record() == Camera.RECORD_NONE) switch (m_RecordState) {
			case Camera.RECORD_BEGIN:
			case Camera.RECORD_NEXT:
				// While recording, a response carrying images is shown through R_GET_IMAGE.
				// m_f_RecordBegin stays set, so FLAGS_TEST keeps sending RECORD_NEXT until
				// recordEnd is called or an error occurs.
				if (m_Camera.getNbImage() > 0) state = R_GET_IMAGE;
				else state = FLAGS_TEST;
				break;
			
			case Camera.RECORD_END:
				String fileName = m_Camera.getM_FileName();
				if (fileName != null) m_Control.handleSetting(Control.SETTING_FILENAME, fileName);
				else m_Control.handleSetting(Control.SETTING_DISPLAY_ERROR, Language.getInstance().getString("MSG_DIALOG_RECORD_NONE"));
		
				m_RecordState = Camera.RECORD_NONE;
				m_f_RecordBegin = false;
				m_f_RecordEnd = false;
				state = FLAGS_TEST;
				break;

		}
		
		return state;		
	}
	
	/**
	 * Envoi une requête au serveur pour récupérer un fichier
	 * @return
	 */
	private int qGetFile() {
		switch (m_GetFileState) {
			// Premier paquet
			case Camera.GET_FILE_NONE:
				m_GetFileState = Camera.GET_FILE_BEGIN;
				m_Camera.setM_f_GetFile(Camera.GET_FILE_BEGIN);
				break;
				
			// Paquets suivants
			case Camera.GET_FILE_BEGIN:
				m_GetFileState = Camera.GET_FILE_NEXT;
				m_Camera.setM_f_GetFile(Camera.GET_FILE_NEXT);				
				break;
				
			case Camera.GET_FILE_NEXT:
				m_Camera.setM_f_GetFile(Camera.GET_FILE_NEXT);				
				break;
		}
		return R_GET_FILE;
	}
	
	/**
	 * Reçoit les paquets concernant le téléchargement du serveur de l'architecture
	 * @return
	 */
	private int rGetFile() {
		int state = m_State;
		
		// Etat d'annulation de téléchargement
		if (m_Camera.isM_f_AbortGetFile()) {
			// Fermeture du fichier et suppression (s'il a été ouvert)
			if (m_File != null) {
				try {m_File.close();} catch(IOException e) {};
				m_File = null;
				(new File(m_UserFileName)).delete();
			}
			// Affichage de dialogue
			m_Control.handleSetting(Control.SETTING_DISPLAY_ERROR, Language.getInstance().getString("MSG_DIALOG_TRANSFER_CANCELED"));
			// Initialisations
			m_Camera.setM_f_AbortGetFile(false);
			m_GetFileState = Camera.GET_FILE_NONE;
			m_f_GetFile = false;
			state = FLAGS_TEST;
		// Etat d'attente d'un fichier
		} else if (m_Camera.getM_f_GetFile() == Camera.GET_FILE_ERROR) {
			// Fermeture du fichier partiel et suppression
			if (m_File != null) {
				try {m_File.close();} catch(IOException e) {};
				m_File = null;
				(new File(m_UserFileName)).delete();
			}
			// Désactivation de dialogue
			m_Control.handleSetting(Control.SETTING_END_OF_IMPORT_FILE);
			m_Control.handleSetting(Control.SETTING_DISPLAY_ERROR, Language.getInstance().getString("MSG_DIALOG_TRANSFER_ABORTED"));
			// Initialisations
			m_GetFileState = Camera.GET_FILE_NONE;
			m_f_GetFile = false;
			state = FLAGS_TEST;
		// Etat d'attente d'une réponse de serveur
		} else if (m_Camera.getM_f_GetFile() == Camera.GET_FILE_NONE) {
			// Affichage de l'avancement du téléchargement
			m_Control.handleSetting(Control.SETTING_PROGRESS_IMPORT_FILE, m_Camera.getM_FileProgress());
			// Affichage du statut
			switch (m_GetFileState) {
				default: break;
		    	// Dialogue message et tête de fichier
				case Camera.GET_FILE_BEGIN:
					// Si le fichier ne contient aucun élément, on ne l'enregistre pas
					if (m_Camera.isM_f_FileEnd()) {
						m_Control.handleSetting(Control.SETTING_END_OF_IMPORT_FILE);
						m_Control.handleSetting(Control.SETTING_DISPLAY_ERROR, Language.getInstance().getString("MSG_DIALOG_TRANSFER_FILE_NOT_FOUND"));
						// Initialisations
						m_GetFileState = Camera.GET_FILE_NONE;
						m_f_GetFile = false;							
					} else {
						try {
							// The local file is opened, or truncated, only on the first packet.
							// Later packets append through the same stream until the end flag.
							m_File = new FileOutputStream(m_UserFileName);
							m_Camera.getM_FileBuffer().writeTo(m_File);
						} catch (IOException e) {
							// Le fichier n'a pas pu être ouvert si m_File est null
							if (m_File != null) {
								try {m_File.close();} catch(IOException e1) {};
							}
							m_File = null;
							(new File(m_UserFileName)).delete();
							// Désactivation de dialogue
							m_Control.handleSetting(Control.SETTING_END_OF_IMPORT_FILE);
							m_Control.handleSetting(Control.SETTING_DISPLAY_INFO, Language.getInstance().getString("MSG_DIALOG_TRANSFER_FILE_NOT_SAVED"));
							// Initialisations
							m_GetFileState = Camera.GET_FILE_NONE;
							m_f_GetFile = false;
						}
					}
					break;

				// Dialogue messsage
				case Camera.GET_FILE_NEXT:
					String saved = "MSG_DIALOG_TRANSFER_FILE_SAVED";
					// Packets keep being written until the end flag. On the last packet the stream
					// is closed, and a failed close deletes the file and reports it as not saved.
					if (m_Camera.isM_f_FileEnd() == false) {
						try {
							m_Camera.getM_FileBuffer().writeTo(m_File);
						} catch (IOException e) {
							try {m_File.close();} catch(IOException e1) {};
							m_File = null;
							(new File(m_UserFileName)).delete();
							// Désactivation de dialogue
							m_Control.handleSetting(Control.SETTING_END_OF_IMPORT_FILE);
							m_Control.handleSetting(Control.SETTING_DISPLAY_ERROR, Language.getInstance().getString("MSG_DIALOG_TRANSFER_FILE_NOT_SAVED"));
							// Initialisations
							m_GetFileState = Camera.GET_FILE_NONE;
							m_f_GetFile = false;
							}
						break;
					} else try {
							m_File.close();
						} catch (IOException e) {
							(new File(m_UserFileName)).delete();
							saved = "MSG_DIALOG_TRANSFER_FILE_NOT_SAVED";
						}
						m_File = null;
						// Désactivation de dialogue
						m_Control.handleSetting(Control.SETTING_END_OF_IMPORT_FILE);
						m_Control.handleSetting(Control.SETTING_DISPLAY_INFO, Language.getInstance().getString(saved));
						// Initialisations
						m_GetFileState = Camera.GET_FILE_NONE;
						m_f_GetFile = false;
						break;
				}
			// Every server answer goes back to FLAGS_TEST. m_f_GetFile stays set while the
			// transfer continues, so the next pass re-enters Q_GET_FILE and asks for the next
			// packet.
			state = FLAGS_TEST;
		}
		return state;
	}	
	
	/*
     * ##################################################
     * Demandes                                         =
     * ##################################################
     */
	
	/**
	 * Redimensionne la caméra
	 * @param width et height
	 */
	public void resize(short width, short height) {
		m_Width = width;
		m_Height = height;
		m_f_Resize = true;
	}

	
	/**
	 * Demande l'affichage de l'image précédente
	 * @param b
	 */
	public void setM_f_PreviousImage(boolean b) {
		m_f_PreviousImage = b;
	}
	
	/**
	 * Demande l'affichage de l'image suivante
	 * @param b
	 */
	public void setM_f_NextImage(boolean b) {
		m_f_NextImage = b;
	}
	
	/**
	 * Date de l'image à afficher
	 * @param date
	 */
	public void date(long date) {
		m_Date = date;
		m_f_Date = true;
	}

	
	/**
	 * Enregistre les coordonnées absolues des points de la page pour effectuer une rotation
	 * @param pt1 première coordonnée
	 * @param pt2 deuxième coordonnée
	 */
	public void slide(Point pt1, Point pt2) {
		// The points are kept by reference and read on a later pass of g7.
		m_Pt1 = pt1;
		m_Pt2 = pt2;
		m_f_Slide = true;
	}

	/**
	 * Enregistre une commande de zoom
	 * @param pt1 point de référence du zoom
	 * @param zoom facteur de zoom
	 */
	public void zoom(Point pt1, float zoom) {
		m_Pt1 = pt1;
		m_Zoom = zoom;
		m_f_Zoom = true;
	}

	/**
	 * Paramètre la matrice d'évènements pour un enregistrement
	 * @param matrice
	 */
	public void matrix(boolean matrix[]) {
		m_Matrix = matrix;
		m_f_EventMatrix = true;
	}

	/**
	 * Demande la liste des évènements entre deux dates
	 * @param dateMin
	 * @param dateMax
	 */
    public void eventList(long dateMin, long dateMax) {
		// Requests are ignored unless the camera is active. photo, record and file requests follow
		// the same rule.
		if (m_Camera.isM_f_Active()) {
			m_DateMin = dateMin;
			m_DateMax = dateMax;
	    	// A new range asked for while a list is being paged restarts paging from the first
	    	// request.
	    	if (m_f_EventList) m_EventListState = Camera.EVENT_LIST_NONE;
		    m_f_EventList = true;
		}
    }
	
    // *****************************************
    // Handle utilisateur
    // *****************************************
    
    public void photo() {
		if (m_Camera.isM_f_Active()) {
			m_f_Photo = true;
		}
    }
    
    public void recordBegin() {
		if (m_Camera.isM_f_Active()) {
			m_f_RecordBegin = true;
		}
    }
    
    public void recordEnd() {
		if (m_Camera.isM_f_Active()) m_f_RecordEnd = true;
    }

    public void getFile(String serverFileName, String userFileName) {
		if (m_Camera.isM_f_Active()) {
			m_ServerFileName = serverFileName;
			m_UserFileName = userFileName;
			m_f_GetFile = true;
		}
    }
    
    public void abortGetFile() {
		if (m_Camera.isM_f_Active()) m_Camera.setM_f_AbortGetFile(true);
    }
	
}
