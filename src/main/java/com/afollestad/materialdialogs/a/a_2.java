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

import com.afollestad.materialdialogs.f_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;

public class a_2 {

    /**
     * Scales only the alpha channel; e.g. alpha 255 with factor 0.4 gives 102, and RGB stays the
     * same.
     */
    public static int a(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int a(Context context, int attr) {
        return a(context, attr, 0);
    }

    public static int a(Context context, int attr, int defaultValue) {
        int[] attrs = new int[] {attr};
        // Every TypedArray here is recycled in finally, so it is released even when a getter
        // throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            return ta.getColor(0, defaultValue);
        } finally {
            ta.recycle();
        }
    }

    @SuppressWarnings("deprecation")
    public static ColorStateList a(Context context, int attr, ColorStateList defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            TypedValue value = ta.peekValue(0);
            // The theme does not define this attribute.
            if (value == null) {
                return defaultValue;
            } else if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // A plain color value: build a state list from it.
                return g(context, value.data);
            }
            // Non-color values go through getColorStateList; a null result falls back to
            // defaultValue.
            final ColorStateList stateList = ta.getColorStateList(0);
            return stateList != null ? stateList : defaultValue;
        } finally {
            ta.recycle();
        }
    }

    @SuppressWarnings("deprecation")
    public static int b(Context context, int id) {
        // Context.getColor exists only from API 23, so API 22 and below use the deprecated
        // Resources call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return context.getResources().getColor(id);
        else return context.getColor(id);
    }

    public static String c(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        // Null when the attribute does not resolve to a string value.
        return (String) tv.string;
    }

    /**
     * Integer form stored in the attribute: START 0, CENTER 1, END 2; the default branch also maps
     * to START.
     */
    private static int a(f_2 gravity) {
        switch (gravity) {
            default:
            case START: return 0;
            case CENTER: return 1;
            case END: return 2;
        }
    }

    public static f_2 a(Context context, int attr, f_2 defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            // Unknown integers map to START, not to defaultValue.
            switch (ta.getInt(0, a(defaultValue))) {
                case 0: return f_2.START;
                case 1: return f_2.CENTER;
                case 2: return f_2.END;
            }
            return f_2.START;
        } finally {
            ta.recycle();
        }
    }

    public static Drawable d(Context context, int attr) {
        return a(context, attr, (Drawable) null);
    }

    private static Drawable a(Context context, int attr, Drawable defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            Drawable d = null;
            if ((d = ta.getDrawable(0)) == null) {
                return defaultValue;
            } else return d;
        } finally {
            ta.recycle();
        }
    }

    public static int e(Context context, int attr) {
        // Returns -1 when the theme does not define the dimension.
        return b(context, attr, -1);
    }

    private static int b(Context context, int attr, int defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            return ta.getDimensionPixelSize(0, defaultValue);
        } finally {
            ta.recycle();
        }
    }

    public static boolean a(Context context, int attr, boolean defaultValue) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        try {
            return ta.getBoolean(0, defaultValue);
        } finally {
            ta.recycle();
        }
    }

    public static boolean f(Context context, int attr) {
        return a(context, attr, false);
    }

    // True when the perceived luminance of the color is low.
    public static boolean a(int color) {
        // Weighted RGB sum, green heaviest; e.g. pure red (255,0,0) gives 1 - 0.299 = 0.701, so it
        // counts as dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    @SuppressWarnings("deprecation")
    public static void a(View view, Drawable d) {
        // setBackground exists only from API 16; older versions only have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16)
            view.setBackgroundDrawable(d);
        else
            view.setBackground(d);
    }

    public static void a(final DialogInterface dialog, m inputType) {
        final h md = (h) dialog;
        // Deferred through post on md.f(); nothing happens when md.f() is null.
        if (md.f() != null)
            md.f().post(new b_2(md, inputType));
    }

    public static void b(DialogInterface dialog, m inputType) {
        final h md = (h) dialog;
        if (md.f() == null) return;
        InputMethodManager imm = (InputMethodManager) inputType.a().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view focused, e.g. while the dialog is dismissed, the input field's window is used.
        View focus = md.getCurrentFocus();
        if (imm != null)
            imm.hideSoftInputFromWindow((focus != null ? focus : md.f()).getWindowToken(), 0);
    }

    // Full color when enabled, faded color when disabled.
    public static ColorStateList g(Context context, int color) {
        int textColor = a(context, android.R.attr.textColorPrimary);
        // A color of 0 is treated as unset and replaced by the theme's textColorPrimary.
        if (color == 0) color = textColor;
        // Order matters: the first matching state set wins, so the disabled set must precede the
        // empty catch-all.
        final int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled },
                new int[] {}
        };
        // Disabled keeps the RGB at 40% of the alpha; e.g. 0xFF2196F3 becomes alpha 102.
        final int[] states_colors = new int[] {
                a(color, 0.4f),
                color
        };
        return new ColorStateList(states, states_colors);
    }
}
