/*
 * Accepts file names made of error_log_, one or more digits and .json;
 * CrashReportManager.listReportFiles uses it to pick report files.
 */
package app.report;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import kotlin.text.Regex;

final class ErrorReportFilter implements FilenameFilter {

    public static final ErrorReportFilter instance = new ErrorReportFilter();

    @Override
    public final boolean accept(File dir, String name) {
        Intrinsics.checkNotNullExpressionValue(name, "name");
        StringCompanionObject companion = StringCompanionObject.INSTANCE;
        // The pattern is rebuilt on every call. Regex.matches requires the whole name to match, so
        // error_log_42.json passes, while error_log_.json (no digits) and old_error_log_42.json do
        // not.
        String format = String.format("^%s[0-9]+.json$", Arrays.copyOf(new Object[]{"error_log_"}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return new Regex(format).matches(name);
    }
}
