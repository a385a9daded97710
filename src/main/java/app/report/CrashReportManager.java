/*
 * Collects error report files from the Facebook SDK's instrument directory, sends them through
 * InstrumentUtility, and clears the reports the server accepts. sendIfEnabled runs sendReports
 * only when the SDK's auto-log setting is on. sendReports lists files through ErrorReportFilter,
 * drops invalid ones, orders the rest with ErrorReportComparator and sends at most the first 1000.
 * saveReport writes a new report so that a later send can pick it up.
 */
package app.report;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.internal.Utility;

import com.facebook.internal.instrument.InstrumentUtility;
import com.facebook.internal.instrument.errorreport.ErrorReportData;

import kotlin.collections.CollectionsKt;

public final class CrashReportManager {

    public static final CrashReportManager instance = new CrashReportManager();

    private CrashReportManager() {
    }

    public static final void sendIfEnabled() {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            sendReports();
        }
    }

    /**
     * Returns an empty array rather than null when the SDK has no report directory, so callers can
     * loop without a null check.
     */
    public static final File[] listReportFiles() {
        File reportDir = InstrumentUtility.getInstrumentReportDir();

        if (reportDir != null) {
            File[] errorReports = reportDir.listFiles(ErrorReportFilter.instance);
            Intrinsics.checkNotNullExpressionValue(errorReports, "reportDir.listFiles { di\u2026OR_REPORT_PREFIX)))\n    }");
            return errorReports;
        } else {
            return new File[0];
        }
    }

    /**
     * Any failure building or saving the report is swallowed, so the message is simply lost.
     */
    public static final void saveReport(String message) {
        try {
            ErrorReportData report = new ErrorReportData(message);
            report.save();
        } catch (Exception e) {
        }
    }

    public static final void sendReports() {
        // When data processing is restricted, nothing is read or sent and all files stay on disk.
        if (Utility.isDataProcessingRestricted()) {
            return;
        }

        File[] errorReports = listReportFiles();
        ArrayList<ErrorReportData> reports = new ArrayList();

        for (File file : errorReports) {
            ErrorReportData report = new ErrorReportData(file);
            if (report.isValid()) {
                reports.add(report);
            }
        }
        // Sorting happens before the cap, so the order decides which reports make the first 1000.
        // With 1500 valid reports, the 500 that sort last stay on disk for the next call.
        CollectionsKt.sortWith(reports, ErrorReportComparator.instance);

        JSONArray reportsJson = new JSONArray();

        int reportCount = 0;

        // at most 1000 reports are sent at once
        for (int i = 0; i < reports.size(); ++i) {
            if (reportCount >= 1000) break;
            reportCount++;
            reportsJson.put(reports.get(i));
        }
        // Copied to a final local so the callback can use it, which limits clearing to exactly the
        // reports placed in the JSON array.
        final int sentCount = reportCount;
        InstrumentUtility.sendReports("error_reports", reportsJson, new GraphRequest.Callback() {
            @Override
            public final void onCompleted(GraphResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                try {
                    if (response.getError() == null) {
                        JSONObject jsonResult = response.getJSONObject();
                        // Files are deleted only when response.getError() is null and the result has
                        // success true. Otherwise they stay for the next send. A missing success
                        // key throws JSONException, which is caught, so nothing is deleted.
                        if (jsonResult != null && jsonResult.getBoolean("success")) {
                            for (ErrorReportData report : reports.subList(0, sentCount)) {
                                report.clear();
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
    }
}
