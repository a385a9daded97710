package app.crashreport;

import java.util.Comparator;

import reports.ReportData;

/**
 * Orders reports by their own compareTo. A single shared instance is used for sorting.
 */
final class ReportComparator<T> implements Comparator<ReportData> {

    public static final ReportComparator INSTANCE = new ReportComparator();


    @Override
    public int compare(ReportData o1, ReportData o2) {
        return o1.compareTo(o2);
    }
}
