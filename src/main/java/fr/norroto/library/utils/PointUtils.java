/*
 * Euclidean distance between two points as a float: (0,0) to (3,4) gives 5.
 */
package fr.norroto.library.utils;

import java.awt.Point;

public class PointUtils {
	
	public static float distanceBetweenPoints(final Point start, final Point stop) {
		float dx, dy;
		dx = stop.x - start.x;
		dy = stop.y - start.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
