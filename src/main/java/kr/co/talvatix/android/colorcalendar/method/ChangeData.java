/*
 * Static helpers that turn Calendar dates into eight-digit yyyyMMdd strings and back, add dashes
 * to such strings, and scale dp to pixels using the shared screen density.
 */
package kr.co.talvatix.android.colorcalendar.method;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import kr.co.talvatix.android.colorcalendar.DataStand;

public class ChangeData {
	
	private static TimeZone tz = TimeZone.getDefault();

	
	
	public static String dateToString(Calendar c){
		String temp = Integer.toString(c.get(GregorianCalendar.YEAR));
		
		// The month is 0-based, so 1 is added before padding to two digits. For example, March 5,
		// 2024 gives "2024" + "03" + "05" = "20240305".
		if((c.get(GregorianCalendar.MONTH)+1)/10<1)
			temp += '0';
		temp += Integer.toString(c.get(GregorianCalendar.MONTH)+1);
		if(c.get(GregorianCalendar.DAY_OF_MONTH)/10<1)
			temp += '0';
		temp += Integer.toString(c.get(GregorianCalendar.DAY_OF_MONTH));
	
		return temp;
	}
		
	public static Calendar stringToDate(String s){
		int tyear;
		int tmonth;
		int tdate;
		
		// Input shorter than eight characters makes substring throw. Non-digit characters make
		// parseInt throw NumberFormatException.
		tyear = Integer.parseInt(s.substring(0, 4));
		tmonth = Integer.parseInt(s.substring(4, 6));
		// Converts back to the 0-based month, so "03" becomes 2.
		tmonth--;
		tdate = Integer.parseInt(s.substring(6, 8));
		
		Calendar c = new GregorianCalendar(tyear, tmonth, tdate);
		c.setTimeZone(tz);
		return c;
	}
	
	public static String StringToRFC3339(String s){
		// "20240305" becomes "2024-03-05". The input needs at least eight characters.
		return s.substring(0, 4)+"-"+s.substring(4, 6)+"-"+s.substring(6, 8);
	}
	
	public static float pxFromDp(final float dp) {
	    // Example: 2 dp at density 1.5 gives 3 px.
	    return dp * DataStand.getInstance().density;
	}
}
