/*
 * Static helpers that convert dp and sp to pixels from the context's display metrics. They also
 * parse price strings by stripping a leading non-digit prefix, commas and whitespace.
 */
package touch;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import app.logging.Logger2;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {


	public static float dpToPx(float dp, Context context) {
		// Scales by densityDpi over Android's 160 dpi baseline, so 10 dp at 320 dpi gives 20 px.
		float px = dp * (getDisplayMetrics2(context).densityDpi / 160f);
	return px;
}

	public static int spToPx(float sp, Context context) {
		// The cast truncates any fractional pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getDisplayMetrics2(context));
	}

	private static String firstMatch(String text, String regex) {
		// Create a Pattern object
		Pattern r = Pattern.compile(regex);
		// Now create matcher object.
		Matcher m = r.matcher(text);
		String matchedString = "";
		if (m.find()) {
			matchedString = m.group();
		}
		return matchedString;
	}
	/**
	 * Removes the leading non-digit prefix, then commas and whitespace, so "$1,299.99" becomes
	 * 1299.99; a remainder that cannot be parsed returns 0.0.
	 */
	public static Double parsePrice(String price) {
		String pr = price.replace(firstMatch(price, "^[^0-9]+"), "").replaceAll(
				"[,\\s]+", "");
		try {
			return Double.parseDouble(pr);
		} catch (NumberFormatException ex) {
		}
		return 0.00;
	}

	public static DisplayMetrics getDisplayMetrics2(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * Divides the price by 12 and keeps at most two decimals, rounded down, before reattaching the
	 * prefix: "$99.99" gives 8.3325, formatted as "$8.33". If parsing fails, the input is returned
	 * unchanged.
	 */
	public static String formatAnnualPrice(String price) {
		String returnValue = price;
		String sign = firstMatch(price, "^[^0-9]+");
		String pr = price.replace(sign, "").replaceAll(
				"[,\\s]+", "");
		try {
			double d = Double.parseDouble(pr);
			d = d/12;
			DecimalFormat df = new DecimalFormat("#.##");
			df.setRoundingMode(RoundingMode.DOWN);
			returnValue = sign + df.format(d);
			Logger2.logWarning("getFormattedAnnualSplitPrice","*************"+ returnValue);
		} catch (NumberFormatException ex) {
			Logger2.logWarning("getFormattedAnnualSplitPrice","*************"+ ex.getLocalizedMessage());
		}
		return returnValue;
	}
}
