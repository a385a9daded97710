package app.report;

import com.facebook.q_2;
import com.facebook.t_2;
import com.facebook.w_2;

import gg.k_2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r5.j0_2;

import t5.f_2;

import vf.n_2;

/**
 * Keeps error reports as files and uploads them as one batch.
 */
public final class CrashReportManager {

    public static final CrashReportManager instance = new CrashReportManager();

    private CrashReportManager() {
    }

    public static final void sendIfEnabled() {
        if (q_2.i()) {
            sendReports();
        }
    }

    public static final File[] listReportFiles() {
        // With no report directory the caller gets an empty array, never null.
        File reportDir = f_2.c();

        if (reportDir != null) {
            File[] errorReports = reportDir.listFiles(ErrorReportFilter.instance);
            k_2.d(errorReports, "reportDir.listFiles { di\u2026OR_REPORT_PREFIX)))\n    }");
            return errorReports;
        } else {
            return new File[0];
        }
    }

    public static final void saveReport(String message) {
        // Any failure is swallowed so saving a report never throws to the caller.
        try {
            ErrorReport report = new ErrorReport(message);
            report.save();
        } catch (Exception e) {
        }
    }

    public static final void sendReports() {
        if (j0_2.S()) {
            return;
        }

        File[] errorReports = listReportFiles();
        ArrayList<ErrorReport> reports = new ArrayList();

        // Files that fail isValid are skipped and left on disk.
        for (File file : errorReports) {
            ErrorReport report = new ErrorReport(file);
            if (report.isValid()) {
                reports.add(report);
            }
        }
        n_2.o(reports, ErrorReportComparator.instance);

        JSONArray reportsJson = new JSONArray();

        int reportCount = 0;

        // at most 1000 reports are sent at once
        for (int i = 0; i < reports.size(); ++i) {
            if (reportCount >= 1000) break;
            reportCount++;
            reportsJson.put(reports.get(i));
        }
        f_2.l("error_reports", reportsJson, new t_2.b_2() {
            @Override
            public final void b(w_2 response) {
                k_2.e(response, "response");
                try {
                    if (response.b() == null) {
                        JSONObject jsonResult = response.d();
                        // Files are deleted only when response.b() is null and the result has
                        // success true. Otherwise they stay for the next send. A missing success
                        // key throws JSONException, which is caught, so nothing is deleted.
                        if (jsonResult != null && jsonResult.getBoolean("success")) {
                            for (ErrorReport report : reports) {
                                report.delete();
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
    }
}
