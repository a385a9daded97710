/*
 * Provides the one shared comparator that CrashReportManager uses to order error reports before
 * sending.
 */
package app.report;

import com.facebook.internal.instrument.errorreport.ErrorReportData;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * Orders reports by ErrorReportData.compareTo. Anything that is not an ErrorReportData fails the cast.
 */
final class ErrorReportComparator<T> implements Comparator {

    public static final ErrorReportComparator instance = new ErrorReportComparator();

    /**
     * o2 is checked for null before delegating, so a null second argument fails in the check
     * rather than inside compareTo.
     */
    public final int compareReports(ErrorReportData o1, ErrorReportData o2) {
        Intrinsics.checkNotNullExpressionValue(o2, "o2");
        return o1.compareTo(o2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareReports((ErrorReportData) o1, (ErrorReportData) o2);
    }
}
