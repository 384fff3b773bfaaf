package com.dorrorio.utils;

import java.util.concurrent.TimeUnit;

public class TimeUtils {

    private static final long[] UNIT_MILLIS = {
            TimeUnit.DAYS.toMillis(1), TimeUnit.HOURS.toMillis(1), TimeUnit.MINUTES.toMillis(1),
            TimeUnit.SECONDS.toMillis(1)};
    private static final String[] UNIT_NAMES = {"day", "hour", "minute", "second"};
    private static final String[] UNIT_ABBREVIATIONS = {"d", "h", "m", "s"};

    /**
     * Formats a duration with its two largest non-zero units, e.g. 3,900,000 ms gives
     * "1 hour 5 minutes", or "1h 5m" when abbreviated. Anything under a second gives
     * "0 seconds" ("0s").
     */
    public static String formatDuration(long durationMillis, boolean abbreviated) {
        StringBuilder text = new StringBuilder();
        int parts = 0;
        long rest = Math.max(0, durationMillis);
        for (int i = 0; i < UNIT_MILLIS.length && parts < 2; i++) {
            long count = rest / UNIT_MILLIS[i];
            rest %= UNIT_MILLIS[i];
            if (count > 0) {
                appendUnit(text, count, i, abbreviated);
                parts++;
            } else if (parts > 0) {
                // "1 hour", not "1 hour 0 minutes" or "1 hour 5 seconds".
                break;
            }
        }
        if (parts == 0) {
            appendUnit(text, 0, UNIT_MILLIS.length - 1, abbreviated);
        }
        return text.toString();
    }

    private static void appendUnit(StringBuilder text, long count, int unit, boolean abbreviated) {
        if (text.length() > 0) {
            text.append(' ');
        }
        text.append(count);
        if (abbreviated) {
            text.append(UNIT_ABBREVIATIONS[unit]);
        } else {
            text.append(' ').append(UNIT_NAMES[unit]).append(count == 1 ? "" : "s");
        }
    }
}
