/*
 * Holds the major, minor, build and beta parts of a version number as public static fields.
 */
package fr.norroto.library;

/**
 * Versionning
 */
public class Versioning {
	static public int MAJOR = 4;
	static public int MINOR = 0;
	static public int BUILD = 11;
	static public int BETA = 0;

}
