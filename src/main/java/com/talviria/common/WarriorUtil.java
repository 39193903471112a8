/*
 * Stateless static helpers: the locale's country, the installed app's version name, and a
 * millisecond time formatted in a given zone.
 */
package com.talviria.common;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WarriorUtil {
    /**
     * The device's country, as its locale gives it, e.g. "BR".
     */
    public static String GetCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The app's versionName, "" when it cannot be read.
     */
    public static String GetAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null in the package info, so it is mapped to "", the same as a
            // failed lookup.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @param ms a time in milliseconds
     * @param timeZone a zone id such as "GMT+8:00"
     * @return the time as "yyyy-MM-dd HH:mm:ss" in that zone
     */
    public static String GetDateFormat(long ms, String timeZone) {
        // A new formatter on each call, since SimpleDateFormat is not thread safe; Locale.US keeps
        // the digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a malformed
        // zone string formats in GMT.
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date(ms));
    }
}
