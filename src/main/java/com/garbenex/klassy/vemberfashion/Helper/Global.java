/*
 * Static helpers used across the app: converting between date text, Date and Calendar, turning
 * bitmaps into PNG or JPEG bytes and Base64, checking text fields and strings, building a location
 * request, reading a string in another locale and reading an asset as text. The date helpers work
 * in the device's default time zone and locale, since each builds its Calendar with
 * Calendar.getInstance and its formatter from a pattern alone.
 * convertDateYesterdayTodayAndTomorrow and convertYesterdayTodayAndTomorrowToDate are a round trip
 * through the StringDate labels; the second falls back to convertStringToDate and getCalendar,
 * which pass null on for unparseable text.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.LocationRequest;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Global {
    public static boolean isTrueTimeInit = false;
    /**
     * Labels for the three days around now; convertDateYesterdayTodayAndTomorrow writes VALUE as
     * it stands, while convertYesterdayTodayAndTomorrowToDate compares it in lower case, so
     * "Today" is matched as "today".
     */
    public enum StringDate {
        TODAY("Today"),
        TOMORROW("Tomorrow"),
        YESTERDAY("Yesterday");
        public final String VALUE;
        StringDate(String v){
            VALUE = v;
        }
    }
    //get current device datetime
    public static Calendar getDateNow() {
        return Calendar.getInstance();
    }

    public static byte[] convertBitMapToByArray(Bitmap bitmap) {
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality of 75 here; convertBitmapToByteArray
        // instead writes JPEG at quality 80.
        bitmap.compress(Bitmap.CompressFormat.PNG, 75, blob);
        return blob.toByteArray();
    }

    public static Bitmap convertByArrayToBitMap(byte[] byArr) {
        // decodeByteArray returns null when the bytes are not a decodable image; a null array
        // fails on byArr.length.
        return BitmapFactory.decodeByteArray(byArr, 0, byArr.length);
    }

    public static String convertTimeToString(int hour, int minutes, String configTimeString) {
        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, out of
        // shared state.
        SimpleDateFormat hh_mm = new SimpleDateFormat(configTimeString);
        Calendar date = Calendar.getInstance();
        // Only hour and minute are set, so the date and seconds come from now; hour 9, minutes 5
        // and pattern "HH:mm" give "09:05".
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, minutes);
        return hh_mm.format(date.getTime());

    }

    public static String convertTimeToString(Date date, String format) {
        SimpleDateFormat hh_mm = new SimpleDateFormat(format);
        return hh_mm.format(date);
    }

    // returns null when the text cannot be parsed
    public static Date convertStringToDate(String Date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // This starting value is always replaced, by the parsed date or by null in the catch.
        Date dateTime = new Date();
        try {
            dateTime = formatter.parse(Date);
        } catch (ParseException e) {
            e.printStackTrace();
            dateTime = null;
        }

        return dateTime;
    }

    /**
     * monthOfYear is Calendar's zero-based month, so 0 is January: getDate(y, 0, 15) gives day 15
     * of January at 00:00:00.000 local time.
     */
    public static Calendar getDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        date.set(date.YEAR, year);
        date.set(date.MONTH, monthOfYear);
        date.set(date.DAY_OF_MONTH, dayOfMonth);
        // Clearing every time field makes two calendars for the same day equal in getTimeInMillis
        // and compareTo.
        date.set(date.HOUR_OF_DAY, 1-1);       // set zero
        date.set(date.MINUTE, 1-1);     // set zero
        date.set(date.SECOND, 1-1);     // set zero
        date.set(date.MILLISECOND, 1-1);// set zero
        return date;
    }

    // returns null for a null date, such as convertStringToDate gives for text it cannot parse
    public static Calendar getCalendar(Date date) {
        if (date == null) return null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    public static Calendar getTime(int hour, int minutes) {
        // Only hour and minute change; date, seconds and milliseconds stay those of now, so two
        // calls for the same time can differ in milliseconds.
        Calendar time = Calendar.getInstance();
        time.set(time.HOUR_OF_DAY, hour);
        time.set(time.MINUTE, minutes);
        return time;
    }




    /**
     * Builds the same local midnight as getDate, also with a zero-based month.
     */
    public static Calendar getDateWithDefaultTimeZone(int year, int monthOfYear, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        date.set(date.YEAR, year);
        date.set(date.MONTH, monthOfYear);
        date.set(date.DAY_OF_MONTH, dayOfMonth);
        date.set(date.HOUR_OF_DAY, 1-1);       // set zero
        date.set(date.MINUTE, 1-1);     // set zero
        date.set(date.SECOND, 1-1);     // set zero
        date.set(date.MILLISECOND, 1-1);// set zero
        return date;
    }

    /**
     * Like the three-argument overload but keeps the given time on the 24-hour clock, so hourOfDay
     * 14 and minute 30 give 14:30:00.000.
     */
    public static Calendar getDateWithDefaultTimeZone(int year, int monthOfYear, int dayOfMonth,int hourOfDay, int minute) {
        Calendar date = Calendar.getInstance();
        date.set(date.YEAR, year);
        date.set(date.MONTH, monthOfYear);
        date.set(date.DAY_OF_MONTH, dayOfMonth);
        date.set(date.HOUR_OF_DAY, hourOfDay);
        date.set(date.MINUTE, minute);
        date.set(date.SECOND, 1-1);     // set zero
        date.set(date.MILLISECOND, 1-1);// set zero
        return date;
    }
    // to string
    public static String convertDateToString(int year, int month, int day, String format) {
        // Formats local midnight of the given day; month is zero-based, so (y, 11, 31, "dd/MM")
        // gives "31/12".
        SimpleDateFormat hh_mm = new SimpleDateFormat(format);
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, day);
        date.set(date.HOUR_OF_DAY, 1-1);       // set zero
        date.set(date.MINUTE, 1-1);     // set zero
        date.set(date.SECOND, 1-1);     // set zero
        date.set(date.MILLISECOND, 1-1);// set zero
        return hh_mm.format(date.getTime());

    }

    public static String convertDateToString(Date date, String format) {
        // A null date, as convertStringToDate returns for bad text, gives an empty string instead
        // of an exception.
        if (date == null) return "";
        SimpleDateFormat hh_mm = new SimpleDateFormat(format);
        return hh_mm.format(date);

    }
    //param date text of field text
    // format text of field text
    //convert date to string yesterdate, today and tomorrow
    public static String convertDateYesterdayTodayAndTomorrow(String date,String format){
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date d = null;
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not parse comes back unchanged, as any other day does.
            return date;
        }
        Calendar calendars = Calendar.getInstance();
        calendars.setTime(d);
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        // add rolls over month and year ends, and the checks below compare YEAR together with
        // DAY_OF_YEAR, so at a year end tomorrow is matched as day 1 of the next year.
        tomorrow.add(today.DAY_OF_MONTH, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(yesterday.DAY_OF_MONTH, -1);

        // Matching by calendar day ignores the time of day: text parsed as today at 23:59 still
        // becomes the label.
        if (calendars.get(calendars.YEAR) == today.get(today.YEAR) && calendars.get(calendars.DAY_OF_YEAR) == today.get(today.DAY_OF_YEAR)) {
            // The label replaces the whole text, time included, and carries a trailing space that
            // the reverse conversion trims off.
            date = StringDate.TODAY.VALUE + " ";
        } else if (calendars.get(calendars.YEAR) == tomorrow.get(tomorrow.YEAR) && calendars.get(calendars.DAY_OF_YEAR) == tomorrow.get(tomorrow.DAY_OF_YEAR)) {
            date = StringDate.TOMORROW.VALUE + " ";
        }else if(calendars.get(calendars.YEAR) == yesterday.get(yesterday.YEAR) && calendars.get(calendars.DAY_OF_YEAR) == yesterday.get(yesterday.DAY_OF_YEAR)){
            date = StringDate.YESTERDAY.VALUE + " ";
        }
        // Any other day returns the caller's text unchanged, not reformatted.
        return date;
    }

    //convert yesterday,today,tomorrow to calendars
    public static Calendar convertYesterdayTodayAndTomorrowToDate(String date, String format){
        // Lower-casing and trimming let "Today " from convertDateYesterdayTodayAndTomorrow match
        // the label; other text reaches the parser in this lower-cased form.
        date = date.toLowerCase().trim();
        Calendar calendar = null;
        // These hold the current time of day, so a label yields now, now plus one day or now minus
        // one day, not midnight.
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(today.DAY_OF_MONTH,1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(yesterday.DAY_OF_MONTH,-1);
        if(StringDate.TODAY.VALUE.toLowerCase().equals( date)){
            calendar = today;
        }else if(StringDate.TOMORROW.VALUE.toLowerCase().equals(date)){
            calendar = tomorrow;
        }else if(StringDate.YESTERDAY.VALUE.toLowerCase().equals(date)){
            calendar = yesterday;
        }else{
            // Text that fails to parse gives null here, which getCalendar passes on.
            calendar = getCalendar(convertStringToDate(date,format));
        }
        return calendar;
    }

    public static boolean isTextEmpty(EditText editText) {
        // Trimming makes whitespace-only text count as empty.
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * An EditText argument picks the more specific EditText overload; both make the same check.
     */
    public static boolean isTextEmpty(TextView editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * Whole hours from date1 to date2, truncated toward zero and negative when date2 is earlier:
     * 90 minutes gives 1, minus 90 minutes gives -1, and a null date gives 0.
     */
    public static long getHourDifferenceDate(Date date1, Date date2) {
        long hour = 0;
        if (date1 == null || date2 == null) {
            return 0l;
        }
        long diff = date2.getTime() - date1.getTime();
        long second = diff / 1000;
        long minute = second / 60;
        hour = minute / 60;
        if (hour >= 24) {
            hour = diff / (1000 * 60 * 60);
        }
        return hour;
    }

    /**
     * Maps null and the text "null" in any letter case to an empty string; isStringNullOrEmpty, by
     * contrast, matches only lower-case "null".
     */
    public static String getStringWithoutNull(String string) {
        if (string == null) return "";
        if (string.toLowerCase().equals("null")) return "";
        return string;
    }

    /**
     * JPEG has no alpha channel, so transparent pixels lose their transparency; any exception,
     * such as one from a null bitmap, yields null.
     */
    public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return stream.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }

    public static Bitmap convertByteArrayToBitmap(byte[] byArr) {
        return BitmapFactory.decodeByteArray(byArr, 0, byArr.length);
    }

    public static String convertByteArrayToStringBase64(byte[] byArr) {
        // Base64.DEFAULT wraps the output with a line break every 76 characters and ends it with a
        // newline.
        return Base64.encodeToString(byArr, Base64.DEFAULT);
    }

    /**
     * A path beginning with the marker "*888*" loses those five characters and the marker is
     * stored in UserData, so "*888*abc" returns "abc"; any other non-empty path removes the stored
     * marker, and an empty path leaves it as it is. UserData gets
     * KlassyWatchesApplication.getInstance(), which is null until the application's onCreate has
     * set it.
     */
    public static String setTestState(String filePath) {

        UserData userData = new UserData(KlassyWatchesApplication.getInstance());
        if (filePath.length() > 0) {
            if (filePath.startsWith("*888*")) {
                filePath = filePath.substring(5);
                userData.setValue("*888*", "*888*");
            } else {
                userData.removeKey("*888*");
            }
        }
        return filePath;

    }

    public static void initTrueTime() {
    }

    /**
     * Asks for high-accuracy fixes about every 4000 ms and accepts fixes delivered as often as
     * every 1000 ms.
     */
    public static LocationRequest getLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(4000);
        locationRequest.setFastestInterval(1000);
        return locationRequest;
    }
    /**
     * Null, empty and "null" give false; integer text gives true only when positive, so "2" is
     * true and "0" or "-1" false; other text goes to Boolean.parseBoolean, so "TRUE" is true and
     * "yes" or " 1" false.
     */
    public static boolean toBool(String value){
        boolean isBool = false;
        if(Global.isStringNullOrEmpty(value)== true) return isBool;
        try{
            if(Integer.valueOf(value) > 0) isBool = true;
        }catch (Exception ex){
            try{
                isBool = Boolean.parseBoolean(value);
            }catch (Exception ex1){
                isBool =  false;
            }
        }
        return  isBool;
    }
    public static boolean isStringNullOrEmpty(String value){
        if(value == null) return true;
        // Case-sensitive and untrimmed: "NULL" and " " count as not empty.
        if(value.equals("null")) return  true;
        return  value.length() > 0 ? false: true;
    }

    public static String getStringByLocal(Context context, int resId, String language_code) {
        // Copying the configuration leaves the caller's context unchanged; the locale applies only
        // to the context created below, so language_code "fr" reads the French string when the
        // resource has one.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language_code));
        return context.createConfigurationContext(config).getResources().getString(resId);
    }

    /**
     * readLine drops line breaks, so lines are joined with nothing between them; on an IOException
     * the error is logged and whatever was read so far, possibly an empty string, is returned.
     */
    public static String getFileAsset(Context context, String url_json){
        StringBuilder buf=new StringBuilder();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(url_json),"UTF-8"));
            String str;
            while ((str=in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
            Log.e("Error: ",e.getMessage()+"");
        }finally {
            try {
                if(in!=null)
                    in.close();
            }catch (IOException e){
                Log.e("Error: ",e.getMessage()+"");
            }

        }
        return buf.toString();
    }
}
