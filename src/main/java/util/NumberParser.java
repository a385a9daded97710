package util;

import app.util.CourseUtils;

/**
 * Lenient number parsing for server, XML and form text. Surrounding blanks are ignored; null,
 * empty or unparseable text gives 0.
 */
public class NumberParser {

    public static int parseInt(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static float parseFloat(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0.0F;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0.0F;
        }
    }

    public static double parseDouble(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0.0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * The map views' point rotation: (x, y) turned by degrees around the centre of a width x
     * height area, clockwise on screen for positive degrees. Same computation as
     * CourseUtils.rotatePoint, which does the work.
     */
    public static int[] rotatePoint(int x, int y, double degrees, int width, int height) {
        return CourseUtils.rotatePoint(x, y, degrees, width, height);
    }
}
