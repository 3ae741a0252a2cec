/*
 * Job that checks whether tomorrow is the user's birthday and, if it is, schedules a birthday
 * promotion notification. The UserData flag "is_notification_push" works as a latch: it is cleared
 * when the notification is scheduled and set back to true on any day that does not match. Repeated
 * runs on the matching day therefore schedule the notification only once. All work finishes inside
 * onStartJob.
 */
package com.garbenex.klassy.vemberfashion.Service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.garbenex.klassy.vemberfashion.R;
import com.garbenex.klassy.vemberfashion.SharePreference.UserData;
import com.garbenex.klassy.vemberfashion.utils.Utils;

import java.util.Calendar;

public class NotificationJobService extends JobService {
    // notification channel id
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    // default notification channel id for the app
    private static final String default_notification_channel_id = "default";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        String date_of_birth = UserData.getInstance(getApplicationContext()).getValue("date_of_birth");
        // With no birth date, or the literal text "null", there is nothing to do.
        if (date_of_birth == null || date_of_birth.equals("null")) {

        } else {
            // The date is expected as year-month-day. For example, "1990-07-15" yields month "07"
            // and day "15". A value with fewer than two hyphens throws
            // ArrayIndexOutOfBoundsException.
            String[] birth_date = date_of_birth.split("-");
            String year = birth_date[0];
            String month = birth_date[1];
            String day = birth_date[2];
            Log.e("tMain", "date_of_birth " + year + " - " + month + " - " + day);

            Calendar calendar = Calendar.getInstance();
            // Adding one day makes the comparison use tomorrow's date, and Calendar handles
            // rollovers such as Jan 31 to Feb 1.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            int currentYear = calendar.get(Calendar.YEAR);
            int currentmonth = calendar.get(Calendar.MONTH);
            int currentday = calendar.get(Calendar.DAY_OF_MONTH);
            Log.e("tMain", "current " + currentYear + " - " + currentmonth + " - " + currentday);

            // Calendar.MONTH is zero-based, hence the +1. For example, a run on July 14 sees
            // tomorrow as MONTH 6, so 6 + 1 = 7 matches Integer.valueOf("07").
            if (currentmonth + 1 == Integer.valueOf(month) && currentday == Integer.valueOf(day)) {
                if (UserData.getInstance(getApplicationContext()).getValueBolean("is_notification_push")) {
                    UserData.getInstance(getApplicationContext()).setValueBoolean("is_notification_push", false);
                    Utils.scheduleNotification(getApplicationContext().getString(R.string.klassy_birth_day), getApplicationContext(), getApplicationContext().getString(R.string.klassy_promotion), 5000L, 1);
                    Log.e("tMain", "push " + currentYear + " - " + currentmonth + " - " + currentday);

                }
            } else {
                UserData.getInstance(getApplicationContext()).setValueBoolean("is_notification_push", true);
            }
        }
        // Returning false tells the system the job is already finished, so jobFinished is not
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the system to reschedule the job if it is stopped early.
        return true;
    }
}
