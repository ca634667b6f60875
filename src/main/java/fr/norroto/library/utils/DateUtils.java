/*
 * Static helpers that shift the current time by the local zone offset and format millisecond
 * timestamps in GMT.
 */
package fr.norroto.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	
	// Retourne l'heure courante en ms, décalée du fuseau horaire local
	public static long getTimeInMillisGMT() {
		Date date = new Date();
		long timeInMillis = date.getTime();
		// In a zone at UTC+2 this adds 7,200,000 ms, giving local wall-clock time counted as if it
		// were UTC.
		timeInMillis += TimeZone.getDefault().getOffset(timeInMillis);
		return timeInMillis;
	}
	
	public static String timestampToHumanDate(long timestampMillis) {
		Calendar calendar;
		SimpleDateFormat sdf;
		
		// Formatting in GMT undoes no offset, so a value from getTimeInMillisGMT prints as local
		// wall time. For example, 0 gives "01-01-1970 00:00:00.000".
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
		calendar.setTimeInMillis(timestampMillis);
		
		sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
		sdf.setCalendar(calendar);
		
		return sdf.format(calendar.getTimeInMillis());
	}
}
