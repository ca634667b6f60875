/*
 * Stand-in for an applet host (a browser's Java plug-in), none of which runs on Java 17 here. It does the
 * host's part for EbooApplet and no more: NAME=VALUE arguments become the applet's parameters, the applet sits
 * in a frame of WIDTH x HEIGHT, init() then start() are called, and stop() when the frame closes. Of the applet
 * context it only serves showDocument, by printing the address it was asked to show.
 *
 * java -cp target/netdevice-explorer.jar applethost.AppletHost WIDTH=1024 HEIGHT=700 LANGUAGE=EN EB_NAME_1=Box ...
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import fr.norroto.library.EbooApplet;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

	private final Map<String, String> m_Parameters = new HashMap<>();
	private final Applet m_Applet;
	private final JFrame m_Frame = new JFrame("EbooApplet");
	private boolean m_Active;

	public AppletHost(Applet applet, String... parameters) {
		m_Applet = applet;
		for (String parameter : parameters) {
			int equal = parameter.indexOf('=');
			if (equal > 0)
				m_Parameters.put(parameter.substring(0, equal), parameter.substring(equal + 1));
		}
	}

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> new AppletHost(new EbooApplet(), args).launch());
	}

	/** Puts the applet in its frame, then calls init() and start(); stop() when the frame closes. */
	public JFrame launch() {
		m_Applet.setStub(this);
		m_Applet.setSize(parameter("WIDTH", 640), parameter("HEIGHT", 480));
		m_Frame.add(m_Applet);
		m_Frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				m_Active = false;
				m_Applet.stop();
				m_Applet.destroy();
				m_Frame.dispose();
			}
		});
		m_Applet.init();
		m_Applet.start();
		m_Active = true;
		m_Frame.pack();
		m_Frame.setVisible(true);
		return m_Frame;
	}

	private int parameter(String name, int defaultValue) {
		String value = m_Parameters.get(name);
		return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
	}

	// AppletStub
	public boolean isActive() { return m_Active; }
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase() {
		return AppletHost.class.getProtectionDomain().getCodeSource().getLocation();
	}
	public String getParameter(String name) { return m_Parameters.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { m_Applet.setSize(width, height); }

	// AppletContext: only showDocument is served
	public void showDocument(URL url) { System.out.println("showDocument " + url); }
	public void showDocument(URL url, String target) { showDocument(url); }
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(m_Applet)); }
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
