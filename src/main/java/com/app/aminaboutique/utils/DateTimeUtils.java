/*
 * Static helpers that turn date strings or timestamps in seconds into display text. Each helper
 * returns "" when its input cannot be handled.
 */
package com.app.aminaboutique.utils;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	/**
	 * Converts "yyyy-MM-dd HH:mm:ss" to "dd MMM, yyyy hh:mm a". Null, blank or unparseable input
	 * returns "".
	 */
	public static String getFormatedDateSimple(String dateinput){
		if(dateinput==null || dateinput.trim().equals("")) return "";
		SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfoutput = new SimpleDateFormat("dd MMM, yyyy hh:mm a");

		try {
			return sdfoutput.format(sdfinput.parse(dateinput));
			 
		} catch (ParseException e) {
			
		}

		return "";
	}

	
	/**
	 * Treats the input as seconds and multiplies it by 1000 for milliseconds; for example, "86400"
	 * gives 02 Jan, 1970 in UTC. The result is "Today" when it matches the current date in the
	 * same format. Non-numeric or null input throws inside the try, and the method returns "".
	 */
	public static String getDateByTimestamp(String timestamp) {
		String date = "";
		try {
			long t = Long.valueOf(timestamp);
			Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
			calendar.setTimeInMillis(t * 1000);
			date = DateFormat.format("dd MMM, yyyy", calendar).toString();
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
			String currentDate = sdf.format(new Date());
			
			if(date!=null && date.equalsIgnoreCase(currentDate)){
				date="Today";
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Converts seconds to milliseconds as getDateByTimestamp does, but formats only the 12-hour
	 * time with an AM/PM marker; bad input returns "".
	 */
	public static String getTimeByTimestamp(String timestamp) {
		String time = "";
		try {
			long t = Long.valueOf(timestamp);
			Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
			calendar.setTimeInMillis(t * 1000);
			time = DateFormat.format("hh:mm a", calendar).toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

}
