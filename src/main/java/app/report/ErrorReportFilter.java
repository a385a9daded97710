package app.report;

import gg.k_2;
import gg.u_2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import ng.e_2;

final class ErrorReportFilter implements FilenameFilter {

    public static final ErrorReportFilter instance = new ErrorReportFilter();

    @Override
    public final boolean accept(File dir, String name) {
        k_2.d(name, "name");
        u_2 companion = u_2.a;
        // Accepts names like error_log_123.json: the prefix, one or more digits, then json.
        String format = String.format("^%s[0-9]+.json$", Arrays.copyOf(new Object[]{"error_log_"}, 1));
        k_2.d(format, "java.lang.String.format(format, *args)");
        return new e_2(format).a(name);
    }
}
