package app.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts numbers with at most maxDigits before the decimal point and maxDecimals after it, for
 * example 4 and 1 allow "1234.5" but not "12345" or "12.34".
 */
public class DecimalInputFilter implements InputFilter {
    private final int maxDigits;
    private final int maxDecimals;

    public DecimalInputFilter(int maxDigits, int maxDecimals) {
        this.maxDigits = maxDigits;
        this.maxDecimals = maxDecimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (!result.matches("[0-9]{0," + maxDigits + "}(\\.[0-9]{0," + maxDecimals + "})?")) {
            // Rejects the edit by putting back the text it would replace.
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
