package app.report;

import gg.k_2;

import java.util.Comparator;

/**
 * Orders reports by ErrorReport.compareTo. Anything that is not an ErrorReport fails the cast.
 */
final class ErrorReportComparator<T> implements Comparator {

    public static final ErrorReportComparator instance = new ErrorReportComparator();

    public final int compareReports(ErrorReport o1, ErrorReport o2) {
        k_2.d(o2, "o2");
        return o1.compareTo(o2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareReports((ErrorReport) o1, (ErrorReport) o2);
    }
}
