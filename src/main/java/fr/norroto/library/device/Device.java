package fr.norroto.library.device;

/**
 * Base class for a device run on its own thread. TYPE tells the device kind, and m_Step holds the
 * current step (IDLE, INIT, ...).
 */
public abstract class Device extends Thread {
	
	/**
	 * Type d'objet: Eboo box.
	 */
	public final static byte EBOO_BOX = 0;
	
	/**
	 * Type d'objet: camera en direct.
	 */
	public final static byte CAMERA_LIVE = 1;
	
	/**
	 * Etape de l'automate (m_Step) : au repos.
	 */
	public static final int IDLE = 0;
	
	/**
	 * Etape de l'automate (m_Step) : (re)création du protocole réseau.
	 */
	public static final int INIT = 1;
	
	/**
	 * Expected to be EBOO_BOX or CAMERA_LIVE. getType returns it widened to int.
	 */
	protected byte TYPE;
	
	protected int m_Step;
	
	protected String m_Name;

	protected String m_Host;

	protected int m_Port;

	protected String m_Login;

	protected String m_Password;
	
	/**
	 * Return code.
	 */
	protected int m_Ret;

	/**
	 * Written under the object lock by stopThread.
	 */
	protected boolean m_f_StopThread;
	
	/**
	 * Stop Thread by requesting the interruption of thread RUN
	 */
	public synchronized void stopThread() {
		// This only sets the flag. It does not call interrupt(), so a blocked thread keeps
		// waiting.
		m_f_StopThread = true;
		return ;
	}
	
	/**
	 * Return answer code.
	 */
	public synchronized int answer() {
		// Read under the same lock as stopThread.
		return m_Ret;
	}
	
	public String getM_Host() {
		return m_Host;
	}

	/**
	 * @param host
	 */
	public void setM_Host(String host) {
		m_Host = host;
	}

	public int getM_Port() {
		return m_Port;
	}

	/**
	 * @param port
	 */
	public void setM_Port(int port) {
		m_Port = port;
	}

	public String getM_Login() {
		return m_Login;
	}

	/**
	 * @param login
	 */
	public void setM_Login(String login) {
		m_Login = login;
	}

	public String getM_Password() {
		return m_Password;
	}

	/**
	 * @param password
	 */
	public void setM_Password(String password) {
		m_Password = password;
	}
	
	/**
	 * Retourne le type du device.
	 */
	public int getType() {
		return TYPE;
	}

	/**
	 * @return m_Step
	 */
	public int getM_Step() {
		return m_Step;
	}

	/**
	 * @param step
	 */
	public void setM_Step(int step) {
		m_Step = step;
	}

	/**
	 * @return m_Name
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
	
}
