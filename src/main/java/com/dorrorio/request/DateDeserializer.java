/*
 * Parses a JSON string into a Date by trying a fixed list of patterns in order, all read as UTC.
 * When no pattern matches it falls back to the current time.
 */
package com.dorrorio.request;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Deserializes a date, trying each known format in turn.
 */
public class DateDeserializer implements JsonDeserializer<Date> {
    /**
     * Order matters: the longer patterns come first because SimpleDateFormat.parse(String) only
     * needs a prefix of the text to match, so a date-only pattern listed first would accept a
     * date-time string and drop its time.
     */
    private static final String[] DATE_FORMATS = new String[] {
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd hh:mm",
            "yyyy-MM-dd"
    };

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsString throws for JSON objects and arrays, and that exception propagates out of
        // this method because it happens before the try.
        String jsonString = json.getAsString();
        Date date;
        for (String format : DATE_FORMATS) {
            try {
                // A new formatter for each attempt means no SimpleDateFormat instance, which is
                // not thread-safe, is shared between calls.
                SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
                // The patterns carry no zone, so the text is read as UTC; a day-only value parses
                // as midnight UTC.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = formatter.parse(jsonString);
                return date;
            } catch (Exception ignore) {
                // try the next format
            }
        }
        // Reached when every pattern throws, so unparsable text becomes the current time instead
        // of an error.
        return new Date(); // returning default value
    }
}
