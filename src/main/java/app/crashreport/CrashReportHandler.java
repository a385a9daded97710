package app.crashreport;

import android.util.Log;

import com.facebook.FacebookSdk;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.ranges.RangesKt;

import org.json.JSONArray;

import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.InstrumentUtility;

import com.facebook.internal.Utility;

/**
  *  Default uncaught exception handler that stores a crash report for qualifying
  *  exceptions and then passes the exception on to the previous handler.  When
  *  enabled, stored crash reports are uploaded first.
  */
public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
        /**
         * Tag for this handler's log lines; it is also exposed through getLogTag().
         */
        private static final String LOG_TAG = CrashReportHandler.class.getCanonicalName();

        /**
         * Handler that was the default before enable() ran; it may be null, and then the exception
         * is not passed on.
         */
        private final Thread.UncaughtExceptionHandler defaultHandler;
        private static CrashReportHandler instance;

        private CrashReportHandler(Thread.UncaughtExceptionHandler defaultHandler) {
            this.defaultHandler = defaultHandler;
        }

        @Override
        public void uncaughtException(Thread thread, final Throwable e) {
            // Only exceptions accepted by isSDKRelatedException are analyzed and saved. All exceptions
            // still reach the previous handler.
            if (InstrumentUtility.isSDKRelatedException(e)) {
                ExceptionAnalyzer.execute(e);
                // The report is saved before the previous handler runs, because that handler may
                // end the process.
                final InstrumentData report = InstrumentData.Builder.build(e, InstrumentData.Type.CrashReport);
                report.save();
            }

            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, e);
            }
        }

        /**
         * Installs the handler and uploads stored reports. Calls to enable() are serialized on the
         * shared companion instance.
         */
        public final static class Installer {

            private Installer() {}

            private void sendCrashReports() {
                // When restricted, nothing is listed or uploaded, and the stored files stay on
                // disk.
                if (Utility.isDataProcessingRestricted()) {
                    return;
                }

                File[] allCrashReportFiles = InstrumentUtility.listExceptionReportFiles();

                List<InstrumentData> reports = new ArrayList<>(allCrashReportFiles.length);
                for (File file : allCrashReportFiles) {
                    InstrumentData report = InstrumentData.Builder.load(file);
                    reports.add(report);
                }
                // Reports that fail isValid() are left out of both the upload and the deletion
                // list.
                List<InstrumentData> validReports = new ArrayList<>();
                for (InstrumentData report : reports) {
                    if (report.isValid()) {
                        validReports.add(report);
                    }
                }
                // The order comes from InstrumentData.compareTo, so it decides which five are sent.
                reports = CollectionsKt.sortedWith(validReports, ReportComparator.INSTANCE);

                // Upload at most the first five reports
                JSONArray jsonArray = new JSONArray();
                // Example: 8 valid reports give min(8, 5) = 5 entries. With no valid reports, an
                // empty array is still sent.
                for(int i : RangesKt.until(0, Math.min(reports.size(), 5))) {
                    jsonArray.put(reports.get(i));
                }

                InstrumentUtility.sendReports("crash_reports", jsonArray, new UploadCallback(reports));
            }

            /**
             * Uploads stored crash reports and installs the handler as the default uncaught exception handler.
             */
            public final synchronized void enable() {
                // This runs on every enable() call, even when the handler is already installed.
                if (FacebookSdk.getAutoLogAppEventsEnabled()) { sendCrashReports(); }

                // A second install would wrap this handler around itself, so every crash would be
                // handled twice.
                if (getInstance() != null) {
                    Log.w(getLogTag(), "Already enabled!");
                    return;
                }

                Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
                setInstance(new CrashReportHandler(previousHandler));
                Thread.setDefaultUncaughtExceptionHandler(getInstance());
            }
        }
    /**
     * Static access to the single installed handler. instance stays null until enable() sets it.
     */
    public static final Installer companion = new Installer(); public static final CrashReportHandler getInstance() { return instance; } public static final String getLogTag() { return LOG_TAG; } public static final void setInstance(CrashReportHandler handler) { instance = handler; }
}
