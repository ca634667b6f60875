/*
 * Stand-in for the video server device (the "Eboo box" / NetDevice server), which cannot be had here.
 * It answers the client's TCP protocol (see Protocol.java) for real: logins, cameras, sessions, pictures
 * rendered from each request over a scene in which a shape moves with the date, an archive of one picture a
 * second from 24 h before its start up to now, piloting, event matrices and lists, captures, recordings and
 * file transfers. It is a plain stand-in, not the device's software.
 *
 * java -cp target/netdevice-explorer.jar ebooserver.EbooServer --port 5555 --user admin:secret
 *      --camera 1:Entrance:15 --camera 2:Parking:3 [--camera 3:Yard:1:disconnected] [--version 4.6.0] [--brand 0]
 */
package ebooserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class EbooServer {

	/** Length of the archive before the server's start. */
	static final long ARCHIVE_SPAN = 24L * 3600 * 1000;
	/** Longest stretch of archive one event list answer covers. */
	static final long EVENT_LIST_STRETCH = 3600 * 1000;
	static final int COLUMNS = 40, ROWS = 30;
	/** Radius of the moving shape, as a share of the scene's width. */
	static final double SHAPE_RADIUS = 0.06;
	static final int FILE_CHUNK = 16 * 1024;
	static final int CAPTURE_WIDTH = 640, CAPTURE_HEIGHT = 480;

	/** A camera of the server, with its PTZ position (scene centre and optical zoom). */
	public static class Cam {
		final int id;
		final String name;
		final int rights;
		final boolean disconnected;
		public volatile double panX = 0.5, panY = 0.5, ptzZoom = 1;

		Cam(int id, String name, int rights, boolean disconnected) {
			this.id = id;
			this.name = name;
			this.rights = rights;
			this.disconnected = disconnected;
		}
	}

	/** What one session keeps: its event matrix, recording and file transfer. */
	static class Session {
		boolean[] matrix;
		Cam recordCamera;
		long recordDate;
		int recordWidth, recordHeight;
		ByteArrayOutputStream record;
		byte[] file;
		int fileOffset;
	}

	final Map<String, String> m_Users = new HashMap<>();
	final Map<Integer, Cam> m_Cameras = new LinkedHashMap<>();
	final Map<String, byte[]> m_Files = new HashMap<>();
	final Map<Integer, Session> m_Sessions = new HashMap<>();
	int[] m_Version = { 4, 6, 0 };
	int m_Brand = 0;
	final long m_Start = now();
	private ServerSocket m_ServerSocket;

	/** The client's clock: milliseconds of the local wall clock counted as GMT. */
	static long now() {
		long t = System.currentTimeMillis();
		return t + TimeZone.getDefault().getOffset(t);
	}

	public static void main(String[] args) throws IOException {
		EbooServer server = new EbooServer();
		int port = server.configure(args);
		server.start(port);
		System.out.println("EbooServer listening on port " + server.getPort());
	}

	/** Reads the command line options; returns the port asked for. */
	public int configure(String... args) {
		int port = 5555;
		for (int i = 0; i + 1 < args.length; i += 2) {
			String value = args[i + 1];
			switch (args[i]) {
				case "--port": port = Integer.parseInt(value); break;
				case "--user": m_Users.put(value.substring(0, value.indexOf(':')), value.substring(value.indexOf(':') + 1)); break;
				case "--brand": m_Brand = Integer.parseInt(value); break;
				case "--version":
					String[] v = value.split("\\.");
					m_Version = new int[] { Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]) };
					break;
				case "--camera":
					String[] c = value.split(":");
					int id = Integer.parseInt(c[0]);
					m_Cameras.put(id, new Cam(id, c[1], Integer.parseInt(c[2]), c.length > 3 && c[3].equals("disconnected")));
					break;
				default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		return port;
	}

	/** Listens on the port (0: a free one) and serves each connection in a thread of its own. */
	public void start(int port) throws IOException {
		m_ServerSocket = new ServerSocket(port);
		Thread acceptor = new Thread(() -> {
			while (!m_ServerSocket.isClosed()) {
				try {
					Socket socket = m_ServerSocket.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		acceptor.start();
	}

	public int getPort() {
		return m_ServerSocket.getLocalPort();
	}

	public void stop() throws IOException {
		m_ServerSocket.close();
	}

	public Cam getCamera(int id) {
		return m_Cameras.get(id);
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				ByteArrayOutputStream header = new ByteArrayOutputStream();
				byte[] start = new byte[6];
				in.readFully(start);
				header.write(start);
				int sessionId = 0;
				if (start[5] == 1) {
					sessionId = in.readInt();
					new DataOutputStream(header).writeInt(sessionId);
				}
				int command = in.readUnsignedByte();
				header.write(command);
				out.write(header.toByteArray());
				answer(command, sessionId, in, out);
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private synchronized Session session(int id) {
		return m_Sessions.computeIfAbsent(id, k -> new Session());
	}

	private void answer(int command, int sessionId, DataInputStream in, DataOutputStream out) throws IOException {
		Session session = session(sessionId);
		switch (command) {
			case 5: // infos version
				int appId = in.readByte();
				in.readFully(new byte[3]);
				out.writeByte(appId);
				for (int v : m_Version)
					out.writeByte(v);
				break;
			case 8: // brand
				out.writeByte(m_Brand);
				break;
			case 0: // connection
				String login = in.readUTF();
				String password = in.readUTF();
				out.writeBoolean(password.equals(m_Users.get(login)));
				break;
			case 4: // cameras list
				out.writeShort(m_Cameras.size());
				for (Cam cam : m_Cameras.values()) {
					out.writeInt(cam.id);
					out.writeUTF(cam.name);
					out.writeInt(cam.rights);
				}
				break;
			case 3: // session open (0) or close (1)
				boolean close = in.readByte() == 1;
				int id = in.readInt();
				synchronized (this) {
					if (close)
						m_Sessions.remove(id);
					else
						m_Sessions.put(id, new Session());
				}
				out.writeByte(0);
				out.writeInt(id);
				break;
			case 22:
			case 23: // image
				in.readByte();
				Cam cam = m_Cameras.get(in.readInt());
				int imageRef = in.readInt();
				int mode = in.readByte();
				long date = in.readLong();
				int quality = in.readShort();
				int width = in.readShort(), height = in.readShort();
				int centerX = in.readShort(), centerY = in.readShort(), zoom = in.readShort();
				in.readByte();
				if (cam == null || cam.disconnected) {
					out.writeByte(3);
					break;
				}
				long found = archiveDate(cam, session, mode, date);
				if (found < 0) {
					out.writeByte(0);
					break;
				}
				out.writeByte(1);
				out.writeByte(1);
				out.writeInt(imageRef + 1);
				out.writeLong(found);
				if (command == 23) {
					out.writeShort(width);
					out.writeShort(height);
				}
				writeUnderImage(out, render(cam, found, width, height, centerX, centerY, zoom, quality));
				break;
			case 10: // piloting
				pilot(m_Cameras.get(in.readInt()), in.readInt(), in.readInt(), in.readInt(), in.readInt());
				break;
			case 40: { // capture
				Cam c = m_Cameras.get(in.readInt());
				long at = archiveDate(c, session, 7, in.readLong());
				String name = "";
				if (c != null && !c.disconnected && at >= 0) {
					name = fileName(c, at, ".jpg");
					keep(name, render(c, at, CAPTURE_WIDTH, CAPTURE_HEIGHT, 500, 500, 1, 90));
				}
				out.writeUTF(name);
				break;
			}
			case 33: // event matrix: 40 x 30 cells, 8 a byte, most significant bit first
				byte[] packed = new byte[COLUMNS * ROWS / 8];
				in.readFully(packed);
				boolean[] matrix = new boolean[COLUMNS * ROWS];
				for (int i = 0; i < matrix.length; i++)
					matrix[i] = (packed[i / 8] & (0x80 >> (i % 8))) != 0;
				session.matrix = matrix;
				break;
			case 32: { // event list
				Cam c = m_Cameras.get(in.readInt());
				long low = in.readLong(), high = in.readLong();
				long reach = Math.min(high, low + EVENT_LIST_STRETCH);
				List<long[]> events = new ArrayList<>();
				if (c != null && session.matrix != null) {
					for (long t = Math.max(ceilSecond(low), archiveStart()); t <= reach && t <= now(); t += 1000) {
						int cells = coveredCells(c, session.matrix, t);
						if (cells > 0)
							events.add(new long[] { t, Math.min(127, cells * 127 / maxCells()) });
					}
				}
				out.writeLong(low);
				out.writeLong(reach);
				out.writeInt(events.size());
				for (long[] e : events) {
					out.writeLong(e[0]);
					out.writeByte((int) e[1]);
				}
				break;
			}
			case 38: // file begin
				String fileName = in.readUTF();
				synchronized (m_Files) {
					session.file = m_Files.get(fileName);
				}
				session.fileOffset = 0;
				if (session.file == null || session.file.length == 0) {
					out.writeInt(0);
					break;
				}
				writeChunk(out, session);
				break;
			case 39: // file next
				if (session.file == null) {
					out.writeInt(0);
					out.writeByte(100);
					break;
				}
				writeChunk(out, session);
				break;
			case 35: { // record begin
				Cam c = m_Cameras.get(in.readInt());
				long from = in.readLong();
				session.recordWidth = in.readShort();
				session.recordHeight = in.readShort();
				session.recordCamera = c;
				session.record = new ByteArrayOutputStream();
				session.recordDate = ceilSecond(Math.max(from, archiveStart()));
				writeRecordImage(out, session);
				break;
			}
			case 36: // record next
				if (session.record != null)
					session.recordDate = Math.min(session.recordDate + 1000, floorSecond(now()));
				writeRecordImage(out, session);
				break;
			case 37: { // record end
				String name = "";
				if (session.record != null && session.record.size() > 0) {
					name = fileName(session.recordCamera, session.recordDate, ".mjpeg");
					keep(name, session.record.toByteArray());
				}
				session.record = null;
				out.writeUTF(name);
				break;
			}
			default:
				throw new IOException("unknown command " + command);
		}
	}

	// ---------------------------------------------------------------- archive

	long archiveStart() {
		return floorSecond(m_Start - ARCHIVE_SPAN);
	}

	static long floorSecond(long date) {
		return Math.floorDiv(date, 1000) * 1000;
	}

	static long ceilSecond(long date) {
		return -Math.floorDiv(-date, 1000) * 1000;
	}

	/** The date of the picture that the mode asks for, or -1 where there is none. */
	long archiveDate(Cam cam, Session session, int mode, long date) {
		long now = now();
		long found;
		switch (mode) {
			case 0: return now;
			case 1: found = floorSecond(date) + 1000; break;
			case 2: found = ceilSecond(date) - 1000; break;
			case 3:
			case 4: return nextEvent(cam, session.matrix, date, mode == 3 ? 1000 : -1000);
			case 7:
			case 8: found = floorSecond(date); break;
			default: found = ceilSecond(date); break;
		}
		return (found < archiveStart() || found > now) ? -1 : found;
	}

	/** The next (step > 0) or previous event after date, within the archive, or -1. */
	long nextEvent(Cam cam, boolean[] matrix, long date, long step) {
		if (cam == null || matrix == null)
			return -1;
		long t = step > 0 ? floorSecond(date) + step : ceilSecond(date) + step;
		for (; t >= archiveStart() && t <= now(); t += step) {
			if (coveredCells(cam, matrix, t) > 0)
				return t;
		}
		return -1;
	}

	/** Where the shape's centre stands in the scene at the date, each coordinate in 0..1. */
	static double[] shape(Cam cam, long date) {
		double a = 2 * Math.PI * (date % 60000) / 60000.0 + cam.id;
		return new double[] { 0.5 + 0.35 * Math.cos(a), 0.5 + 0.3 * Math.sin(2 * a) };
	}

	static int maxCells() {
		return (int) Math.ceil(2 * SHAPE_RADIUS * COLUMNS + 1) * (int) Math.ceil(2 * SHAPE_RADIUS * 4 / 3 * ROWS + 1);
	}

	/** How many of the matrix's cells the shape covers at the date, in the camera's view from its PTZ position. */
	static int coveredCells(Cam cam, boolean[] matrix, long date) {
		double[] p = shape(cam, date);
		p[0] = 0.5 + (p[0] - cam.panX) * cam.ptzZoom;
		p[1] = 0.5 + (p[1] - cam.panY) * cam.ptzZoom;
		double radius = SHAPE_RADIUS * cam.ptzZoom;
		int count = 0;
		int rowReach = (int) Math.ceil(radius * 4 / 3 * ROWS) + 1, colReach = (int) Math.ceil(radius * COLUMNS) + 1;
		for (int row = Math.max(0, (int) (p[1] * ROWS) - rowReach); row < Math.min(ROWS, (int) (p[1] * ROWS) + rowReach); row++) {
			for (int col = Math.max(0, (int) (p[0] * COLUMNS) - colReach); col < Math.min(COLUMNS, (int) (p[0] * COLUMNS) + colReach); col++) {
				if (!matrix[row * COLUMNS + col])
					continue;
				double dx = (col + 0.5) / COLUMNS - p[0], dy = ((row + 0.5) / ROWS - p[1]) * 3 / 4;
				if (dx * dx + dy * dy <= radius * radius)
					count++;
			}
		}
		return count;
	}

	// ---------------------------------------------------------------- pictures

	/** Renders the part of the scene that centre and zoom choose, as seen from the camera's PTZ position. */
	static byte[] render(Cam cam, long date, int width, int height, int centerX, int centerY, int zoom, int quality)
			throws IOException {
		width = Math.max(16, Math.min(width, 1024));
		height = Math.max(16, Math.min(height, 1024));
		zoom = Math.max(1, zoom);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Scene unit square -> picture: PTZ first (the camera's view of the scene), then the digital zoom
		AffineTransform view = new AffineTransform();
		view.scale(width, height);
		view.translate(0.5, 0.5);
		view.scale(zoom, zoom);
		view.translate(-centerX / 1000.0, -centerY / 1000.0);
		view.translate(0.5, 0.5);
		view.scale(cam.ptzZoom, cam.ptzZoom);
		view.translate(-cam.panX, -cam.panY);
		AffineTransform base = g.getTransform();
		g.transform(view);
		g.setPaint(new GradientPaint(0, 0, new Color(40, 70, 110), 1, 1, new Color(90, 130, 80)));
		g.fill(new java.awt.geom.Rectangle2D.Double(-1, -1, 3, 3));
		g.setColor(new Color(255, 255, 255, 70));
		g.setStroke(new BasicStroke(0.003f));
		for (int i = 0; i <= 10; i++) {
			g.draw(new java.awt.geom.Line2D.Double(i / 10.0, 0, i / 10.0, 1));
			g.draw(new java.awt.geom.Line2D.Double(0, i / 10.0, 1, i / 10.0));
		}
		double[] p = shape(cam, date);
		g.setColor(new Color(230, 80, 40));
		double r = SHAPE_RADIUS;
		g.fill(new Ellipse2D.Double(p[0] - r, p[1] - r * 4 / 3, 2 * r, 2 * r * 4 / 3));
		g.setTransform(base);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(9, height / 14)));
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		g.drawString(cam.name, 4, g.getFont().getSize() + 2);
		g.drawString(format.format(date), 4, height - 6);
		g.dispose();
		return jpeg(image, quality);
	}

	static byte[] jpeg(BufferedImage image, int quality) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(Math.max(10, Math.min(quality <= 0 ? 75 : quality, 100)) / 100f);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(bytes)) {
			writer.setOutput(stream);
			writer.write(null, new IIOImage(image, null, null), param);
		}
		writer.dispose();
		return bytes.toByteArray();
	}

	/** One whole picture at 0,0. */
	static void writeUnderImage(DataOutputStream out, byte[] jpeg) throws IOException {
		out.writeByte(1);
		out.writeShort(0);
		out.writeShort(0);
		out.writeInt(jpeg.length);
		out.write(jpeg);
	}

	private void writeRecordImage(DataOutputStream out, Session session) throws IOException {
		if (session.record == null || session.recordCamera == null) {
			out.writeLong(0);
			out.writeByte(0);
			return;
		}
		byte[] jpeg = render(session.recordCamera, session.recordDate, session.recordWidth, session.recordHeight,
				500, 500, 1, 75);
		session.record.write(jpeg);
		out.writeLong(session.recordDate);
		writeUnderImage(out, jpeg);
	}

	// ---------------------------------------------------------------- piloting and files

	/** Mode 0 centres the camera on x,y (0..1000 of its current view); mode 1 zooms by z (-1000..1000). */
	static void pilot(Cam cam, int mode, int x, int y, int z) {
		if (cam == null)
			return;
		if (mode == 0) {
			cam.panX = Math.max(0, Math.min(1, cam.panX + (x - 500) / 1000.0 / cam.ptzZoom));
			cam.panY = Math.max(0, Math.min(1, cam.panY + (y - 500) / 1000.0 / cam.ptzZoom));
		} else if (mode == 1) {
			double factor = z >= 0 ? 1000.0 / Math.max(1, 1000 - z) : (1000.0 + z) / 1000.0;
			cam.ptzZoom = Math.max(1, Math.min(10, cam.ptzZoom * factor));
		}
	}

	static String fileName(Cam cam, long date, String extension) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return "cam" + cam.id + "_" + format.format(date) + extension;
	}

	private void keep(String name, byte[] content) {
		synchronized (m_Files) {
			m_Files.put(name, content);
		}
	}

	/** Size, bytes and progress of the session's file's next chunk; size 0 at its end. */
	private static void writeChunk(DataOutputStream out, Session session) throws IOException {
		int length = Math.min(FILE_CHUNK, session.file.length - session.fileOffset);
		out.writeInt(length);
		out.write(session.file, session.fileOffset, length);
		session.fileOffset += length;
		out.writeByte((int) (100L * session.fileOffset / session.file.length));
	}
}
