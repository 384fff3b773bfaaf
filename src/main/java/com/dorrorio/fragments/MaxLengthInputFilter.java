package com.dorrorio.fragments;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthInputFilter implements InputFilter {
    private final int maxLength;

    public MaxLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Rejects the whole edit when the text it would leave exceeds maxLength code points; null
     * accepts the input unchanged. Example: 78 + 3 > 80 inserts nothing. The replaced range of
     * dest is left out of the count, so a replacement or an IME's recomposed word is not counted
     * twice.
     */
    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        final StringBuilder sb = new StringBuilder();
        sb.append(dest, 0, dstart);
        sb.append(source, start, end);
        sb.append(dest, dend, dest.length());

        final int length = sb.codePointCount(0, sb.length());
        final int keep = maxLength - length;
        if (keep < 0) {
            return "";
        } else {
            return null;
        }
    }
}
