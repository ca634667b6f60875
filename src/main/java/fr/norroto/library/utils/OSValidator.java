/*
 * Tells the running OS by a substring of the lower-cased os.name property, read once when the
 * class loads.
 */
package fr.norroto.library.utils;

public class OSValidator {
	
	private static final String OS = System.getProperty("os.name", "").toLowerCase();
	
	public static boolean isWindows() {
		return OS.contains("win");
	}
	
	public static boolean isMac() {
		return OS.contains("mac");
	}
}
