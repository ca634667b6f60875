/*
 * Unit checks of library parts. They cover the usage report sent through an HTTP proxy, the Crypto
 * round trip and refusals, Version parsing and comparison, CodecMJPEG reading a JPEG from a
 * socket, MatrixUtils adding, deleting and painting a zone across sizes, and SocketStream's
 * read-queue flush and reconnect. The socket tests use a local ServerSocket on port 0 as the peer.
 */
package fr.norroto.library;

import static org.junit.jupiter.api.Assertions.*;

import fr.norroto.library.codec.CodecMJPEG;
import fr.norroto.library.networking.SocketStream;
import fr.norroto.library.utils.Crypto;
import fr.norroto.library.utils.MatrixUtils;
import fr.norroto.library.utils.Version;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

public class LibraryTest {

	@Test
	void usageReportGoesThroughTheProxyEncoded() throws Exception {
		try (ServerSocket proxy = new ServerSocket(0)) {
			// The JVM's HTTP proxy properties send checkApp's request to this socket, and they are
			// cleared in the finally block so later connections do not use it.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
			proxy.setSoTimeout(10000);
			new Thread(() -> Application.getInstance().checkApp()).start();
			try (Socket client = proxy.accept()) {
				// Only the request line is read, and a minimal empty 200 answer lets the sender
				// finish.
				String request = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
				client.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
				// The P0 parameter is a run of lowercase letters; it is URL-decoded, then
				// XDecode'd into the report text.
				Matcher matcher = Pattern.compile("P0=([a-z]+)").matcher(request);
				assertTrue(matcher.find(), request);
				StringBuffer decoded = new StringBuffer();
				assertTrue(Crypto.XDecode(URLDecoder.decode(matcher.group(1), "UTF-8"), decoded));
				assertTrue(decoded.toString().startsWith("ACTION=TRACE&APP=7&version=4.0.11"), decoded.toString());
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	void cryptoRoundTripAndMalformedText() {
		// XDecode must return false for text of odd length or with letters outside its alphabet,
		// and a round trip with '=' and '&' must give the text back unchanged.
		StringBuffer out = new StringBuffer();
		assertTrue(Crypto.XDecode(Crypto.XEncode("Hello=1&b"), out));
		assertEquals("Hello=1&b", out.toString());
		assertFalse(Crypto.XDecode("acd", out), "odd length");
		assertFalse(Crypto.XDecode("aczz", out), "foreign letters");
	}

	@Test
	void versionParsesAndCompares() {
		// "-B2" is read as beta 2, and comparing with "4.5.19" gives 0 here.
		Version version = new Version("4.5.19-B2");
		assertEquals(Arrays.asList(4, 5, 19, 2),
				Arrays.asList(version.getMajor(), version.getMinor(), version.getBuild(), version.getBeta()));
		assertEquals("4.5.19-B2", version.toString());
		assertEquals(0, version.compare("4.5.19"));
		assertEquals(-1, version.compare("4.5.1"), "older");
		assertEquals(1, version.compare("4.6.0"), "newer");
		// compare gives 1 when the argument is newer and -1 when it is older. A build of 100
		// against 200 still gives 1, and a Version built with no arguments is older than 4.5.1.
		assertEquals(1, new Version(4, 5, 100).compare("4.5.200"), "newer, with a build over 127");
		assertEquals(1, new Version().compare("4.5.1"), "from no version yet");
	}

	private static byte[] jpeg() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpeg", bytes);
		return bytes.toByteArray();
	}

	/**
	 * A one-shot server thread writes the bytes and closes, so a cut stream ends instead of
	 * waiting. The returned codec reads from a SocketStream whose connect returned 1.
	 */
	private static CodecMJPEG codecReading(byte[] sent) throws Exception {
		ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			try (ServerSocket s = server; Socket socket = s.accept(); OutputStream out = socket.getOutputStream()) {
				out.write(sent);
			} catch (Exception e) {
				// the test fails on what it reads
			}
		}).start();
		SocketStream stream = new SocketStream("127.0.0.1", server.getLocalPort());
		assertEquals(1, stream.connect());
		return new CodecMJPEG(stream);
	}

	@Test
	void codecReadsAJpegFromTheStreamAndFailsOnACutOne() throws Exception {
		byte[] jpeg = jpeg();
		// The buffer holds 3 zero bytes, then the JPEG, then zeros up to twice its length plus 3.
		// The codec still reads the 32-wide picture and answers 1.
		byte[] two = new byte[jpeg.length * 2 + 3];
		System.arraycopy(jpeg, 0, two, 3, jpeg.length);
		CodecMJPEG codec = codecReading(two);
		BufferedImage image = codec.getImage();
		assertEquals(32, image.getWidth());
		assertEquals(1, codec.answer());

		// Half a JPEG followed by the close must give a null image and an answer other than 1.
		CodecMJPEG cut = codecReading(Arrays.copyOf(jpeg, jpeg.length / 2));
		assertNull(cut.getImage());
		assertNotEquals(1, cut.answer());
	}

	@Test
	void matrixZoneAddsDeletesAndPaints() {
		MatrixUtils matrix = new MatrixUtils();
		// A 50-pixel square at the corner of 100×100, with its left half deleted, leaves blue at x
		// 25–50 and y 0–50. So (30,10) is blue, while (10,10) and (70,70) are black.
		matrix.addRectangle(new Rectangle(0, 0, 50, 50), 100, 100);
		matrix.deleteRectangle(new Rectangle(0, 0, 25, 50), 100, 100);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		matrix.paint(g, 100, 100);
		assertEquals(Color.BLUE.getRGB(), image.getRGB(30, 10));
		assertEquals(Color.BLACK.getRGB(), image.getRGB(10, 10), "deleted part");
		assertEquals(Color.BLACK.getRGB(), image.getRGB(70, 70), "outside");

		MatrixUtils resized = new MatrixUtils();
		resized.addRectangle(new Rectangle(0, 0, 50, 50), 100, 100);
		// Adding at 200×200 rescales the first zone from 0–50 to 0–100, so (90,90) is blue. If the
		// zone were scaled again on the third add it would reach 0–200 and (120,120) would turn
		// blue.
		resized.addRectangle(new Rectangle(150, 150, 10, 10), 200, 200);
		resized.addRectangle(new Rectangle(150, 0, 10, 10), 200, 200);
		BufferedImage large = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		resized.paint(large.createGraphics(), 200, 200);
		assertEquals(Color.BLUE.getRGB(), large.getRGB(90, 90), "the first zone follows the new size");
		assertEquals(Color.BLACK.getRGB(), large.getRGB(120, 120), "once only");
		assertEquals(Color.BLUE.getRGB(), large.getRGB(155, 155));
	}

	@Test
	void socketStreamFlushesWhatItReadAheadAndConnectsAgain() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			SocketStream stream = new SocketStream("127.0.0.1", server.getLocalPort());
			assertEquals(1, stream.connect());
			// Three bytes are sent, and the test waits until the stream shows them. One byte is
			// read, then the flush must drop the other two, so the next read returns 9.
			try (Socket peer = server.accept()) {
				peer.getOutputStream().write(new byte[] { 1, 2, 3 });
				assertTrue(TestUtils.waitFor(() -> {
					try {
						return stream.getM_InputStream().available() == 3;
					} catch (java.io.IOException e) {
						return false;
					}
				}, 5000));
				byte[] read = new byte[1];
				assertEquals(1, stream.readJAVAByte(read));
				stream.flushReadQueue();
				peer.getOutputStream().write(9);
				assertEquals(1, stream.readJAVAByte(read));
				assertEquals(9, read[0], "the bytes read ahead are flushed too");
			}
			// After a disconnect, a new connect to the same listening server must return 1 again.
			stream.disconnect();
			assertEquals(1, stream.connect(), "connects again after a disconnect");
			stream.disconnect();
		}
	}
}
