/*
 * Mutable rectangle stored by its edges; width and height are edge differences, negative if the
 * edges are reversed.
 */
package fr.norroto.library.utils;

public class Rect {
	public int left;
	public int top;
	public int right;
	public int bottom;
	
	public int width() {
		return right - left;
	}
	
	public int height() {
		return bottom - top;
	}
}
