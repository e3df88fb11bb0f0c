package cn.brilelix.goa.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static String timeStamp2Date(long millis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /**
     * A numeric string is taken as epoch milliseconds; any other text is already a date and is
     * returned as it is; null or blank gives "".
     */
    public static String timeStamp2Date(String timeStamp, String format) {
        if (timeStamp == null || timeStamp.trim().isEmpty() || "null".equals(timeStamp)) {
            return "";
        }
        try {
            return timeStamp2Date(Long.parseLong(timeStamp.trim()), format);
        } catch (NumberFormatException e) {
            return timeStamp;
        }
    }
}
