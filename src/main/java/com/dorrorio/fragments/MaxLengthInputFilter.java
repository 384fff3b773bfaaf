package com.dorrorio.fragments;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthInputFilter implements InputFilter {
    private final int maxLength;

    public MaxLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Rejects the whole edit when current text plus new input exceeds maxLength code points; null
     * accepts the input unchanged. Example: 78 + 3 > 80 inserts nothing.
     */
    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        final StringBuilder sb = new StringBuilder();
        sb.append(dest);
        sb.append(source);

        final int length = sb.codePointCount(0, sb.length());
        final int keep = maxLength - length;
        if (keep < 0) {
            return "";
        } else {
            return null;
        }
    }
}
