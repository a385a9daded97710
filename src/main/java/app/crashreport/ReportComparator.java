/*
 * Comparator that sorts crash reports by their own compareTo order; the shared INSTANCE is used
 * before upload.
 */
package app.crashreport;

import java.util.Comparator;

import com.facebook.internal.instrument.InstrumentData;

final class ReportComparator<T> implements Comparator<InstrumentData> {

    public static final ReportComparator INSTANCE = new ReportComparator();


    @Override
    public int compare(InstrumentData o1, InstrumentData o2) {
        return o1.compareTo(o2);
    }
}
