/*
 * Callbacks for the three choices of the report options dialog.
 */
package listener;

/**
 * Hears DialogHelper.showReportOptions.
 */
public interface MoreListener {

    void onReportMapError();

    void onReportScorecardError();

    void onContactSupport();
}
