/*
 * Integer status codes that SocketStream methods return instead of throwing: socket timeouts
 * become TIMEOUT, end of stream CONNECTION_CLOSED, other I/O failures ERROR.
 */
package fr.norroto.library.networking;

public class RET {
	public static final int WAIT = 0;
	public static final int OK = 1;
	public static final int TIMEOUT = 2;
	public static final int ERROR = 3;
	public static final int NO_DATA = 4;
	public static final int NO_NETWORK = 5;
	/**
	 * SocketStream.read also returns this when the read count comes back as -1.
	 */
	public static final int CONNECTION_CLOSED = 6;
	public static final int IDENTIFICATION_ERROR = 7;
	public static final int PHOTO_NOT_SHOT = 8;
}
