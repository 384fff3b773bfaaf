/*
 * Reads single values from the context's theme (colors, color state lists, strings, gravity,
 * drawables, pixel dimensions and booleans) and returns a fallback when the attribute is unset.
 * Each reader obtains a one-entry TypedArray, reads index 0 and recycles the array in a finally
 * block. The class also scales alpha, judges whether a color is dark, picks API-level-dependent
 * calls, and shows or hides the keyboard for a MaterialDialog's input field. A plain color
 * attribute is turned into an enabled/disabled state list by getActionTextStateList.
 */
package com.afollestad.materialdialogs.a;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;

public class DialogUtils {

    /**
     * Scales only the alpha channel and rounds; RGB are kept. Example: alpha 255 with factor 0.4
     * gives round(102.0) = 102 (0x66).
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int resolveColor(Context context, int attr) {
        // With the fallback 0, an unset attribute yields fully transparent black.
        return resolveColor(context, attr, 0);
    }

    public static int resolveColor(Context context, int attr, int defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            // getColor returns defaultValue when the theme does not define the attribute.
            return ta.getColor(0, defaultValue);
        } finally {
            // The recycle sits in finally so the TypedArray is released even when the read throws.
            ta.recycle();
        }
    }

    @SuppressWarnings("deprecation")
    public static ColorStateList resolveActionTextColorStateList(Context context, int attr, ColorStateList defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            TypedValue value = ta.peekValue(0);
            // peekValue gives null when the attribute is missing from the theme.
            if (value == null) {
                return defaultValue;
            } else if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // A plain color value: build a state list from it.
                return getActionTextStateList(context, value.data);
            }
            // Otherwise the value is a reference, read as a color state list; a null result falls
            // back to defaultValue.
            final ColorStateList stateList = ta.getColorStateList(0);
            return stateList != null ? stateList : defaultValue;
        } finally {
            ta.recycle();
        }
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        // LOLLIPOP_MR1 is API 22; Context.getColor(int) exists only from API 23, so older devices
        // use the Resources call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return context.getResources().getColor(id);
        else return context.getColor(id);
    }

    public static String resolveString(Context context, int attr) {
        TypedValue tv = new TypedValue();
        // With resolveRefs true, references are followed to the final value.
        context.getTheme().resolveAttribute(attr, tv, true);
        // If the attribute is missing or is not a string, tv.string stays null and null is
        // returned.
        return (String) tv.string;
    }

    private static int gravityEnumToAttrInt(GravityEnum gravity) {
        // The 0/1/2 values match those decoded in resolveGravityEnum, so a default passed through
        // an unset attribute maps back to the same enum.
        switch (gravity) {
            default:
            case START: return 0;
            case CENTER: return 1;
            case END: return 2;
        }
    }

    public static GravityEnum resolveGravityEnum(Context context, int attr, GravityEnum defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            // The default goes in as its int code; an unset attribute therefore returns
            // defaultValue.
            switch (ta.getInt(0, gravityEnumToAttrInt(defaultValue))) {
                case 0: return GravityEnum.START;
                case 1: return GravityEnum.CENTER;
                case 2: return GravityEnum.END;
            }
            // Any int other than 0, 1 or 2 falls back to START.
            return GravityEnum.START;
        } finally {
            ta.recycle();
        }
    }

    public static Drawable resolveDrawable(Context context, int attr) {
        return resolveDrawable(context, attr, null);
    }

    private static Drawable resolveDrawable(Context context, int attr, Drawable defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            Drawable d = null;
            // A missing or non-drawable attribute gives null, and the caller's default is
            // returned.
            if ((d = ta.getDrawable(0)) == null) {
                return defaultValue;
            } else return d;
        } finally {
            ta.recycle();
        }
    }

    public static int resolveDimension(Context context, int attr) {
        // -1 is returned when the attribute is unset.
        return resolveDimension(context, attr, -1);
    }

    private static int resolveDimension(Context context, int attr, int defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            // The dimension is converted to whole pixels for the current display metrics.
            return ta.getDimensionPixelSize(0, defaultValue);
        } finally {
            ta.recycle();
        }
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            return ta.getBoolean(0, defaultValue);
        } finally {
            ta.recycle();
        }
    }

    public static boolean resolveBoolean(Context context, int attr) {
        return resolveBoolean(context, attr, false);
    }

    // True when the perceived luminance of the color is low.
    public static boolean isColorDark(int color) {
        // Uses weights 0.299/0.587/0.114 on each channel. Example: pure red gives 1 − 0.299 =
        // 0.701, so it is dark; grey 128 gives 1 − 128/255 ≈ 0.498, so it is not dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable d) {
        // View.setBackground(Drawable) exists only from API 16 (JELLY_BEAN).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            view.setBackgroundDrawable(d);
        else
            view.setBackground(d);
    }

    public static void showKeyboard(final DialogInterface dialog, Builder builder) {
        // The dialog must be a MaterialDialog; otherwise the cast throws ClassCastException.
        final MaterialDialog md = (MaterialDialog) dialog;
        // Deferred through post on md.getInputEditText(); nothing happens when it is null.
        if (md.getInputEditText() != null)
            md.getInputEditText().post(new b_2(md, builder));
    }

    public static void hideKeyboard(DialogInterface dialog, Builder builder) {
        final MaterialDialog md = (MaterialDialog) dialog;
        if (md.getInputEditText() == null) return;
        // The input method service is looked up through the builder's context.
        InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view focused, e.g. while the dialog is dismissed, the input field's window is used.
        View focus = md.getCurrentFocus();
        // getSystemService may return null, in which case nothing is hidden.
        if (imm != null)
            imm.hideSoftInputFromWindow((focus != null ? focus : md.getInputEditText()).getWindowToken(), 0);
    }

    // Full color when enabled, faded color when disabled.
    public static ColorStateList getActionTextStateList(Context context, int color) {
        // A color of 0 means "not given" and is replaced by the theme's primary text color, so a
        // fully transparent color cannot be requested.
        int textColor = resolveColor(context, android.R.attr.textColorPrimary);
        if (color == 0) color = textColor;
        // ColorStateList uses the first matching entry, so the disabled state must come before the
        // empty catch-all.
        final int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled },
                new int[] {}
        };
        // Example: color 0xFF2196F3 gives 0x662196F3 when disabled and 0xFF2196F3 otherwise.
        final int[] states_colors = new int[] {
                adjustAlpha(color, 0.4f),
                color
        };
        return new ColorStateList(states, states_colors);
    }
}
