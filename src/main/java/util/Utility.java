/*
 * Static helpers check connectivity and handle dd/MM/yyyy date strings, and one instance method
 * counts days from a fixed start date.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utility 
{
	public static boolean isNetworkAvailable(Context context) 
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		// A null active network means there is no connection, so false is returned instead of
		// failing.
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		return isConnected;
	}

	public static String dateConversion(String date) 
	{
		DateFormat fromFormat = null;
		String result="";
		// Reads month-first input and writes it day-first; input that cannot be parsed leaves the
		// result empty.
		fromFormat = new SimpleDateFormat("MM/dd/yyyy");
		DateFormat toFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {


			// parse from one and format to another:

			Date date1 = fromFormat.parse(date);

			String outputDateStr = toFormat.format(date1);
			result = outputDateStr;

		} catch (ParseException e1) {

			e1.printStackTrace();
		}
		return result;
	}

	public static String convertStringToLongDate(String paramString){
		// DateFormat.parse ignores the appended time text, so the result is local midnight in
		// epoch milliseconds as a string, or "0" when parsing fails.
		String str = paramString+" 00:00";
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			Date localDate = localSimpleDateFormat.parse(str);
			return String.valueOf(localDate.getTime());
		}catch(android.net.ParseException ex){
			ex.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "0";
	}




 public  String GetDOL(String date)
 {
  String  dateStart="01/01/1900";
  String  dateStop=date;
  SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
  // UTC avoids daylight-saving shifts, so every day spans exactly 86,400,000 ms.
  format.setTimeZone(TimeZone.getTimeZone("UTC"));

  Date d1 = null;
  Date d2 = null;
String diffDays=""; 
try {
   d1 = format.parse(dateStart);
   d2 = format.parse(dateStop);

   //in milliseconds
   long diff = d2.getTime() - d1.getTime();

   // Integer division drops partial days, and then 2 is added; any parse failure returns an empty
   // string.
   diffDays = String.valueOf(2+diff / (24 * 60 * 60 * 1000));
 } catch (Exception e) {
     e.printStackTrace();
 }
return diffDays;
 }
	};
