package com.dorrorio.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorrorio.android.R;
import com.dorrorio.model.Stack;

/**
 * Location labels of stacks and feed rows.
 */
public class LocationFormatter {

    private LocationFormatter() {
    }

    public static String getLocationText(Context context, Stack stack) {
        return getLocationOrDefault(context, stack.getLocation());
    }

    /**
     * The location as given, or a default label when it is null or empty.
     */
    public static String getLocationOrDefault(Context context, String location) {
        return TextUtils.isEmpty(location) ? context.getString(R.string.location_default) : location;
    }
}
