/*
 * A non-cancellable dialog fragment shows course download progress as either a spinner or a
 * percentage bar with a text line. Other threads post Messages to the handler returned by
 * getProgressHandler. On the main thread, the handler picks the text from message.what and the
 * percent from arg1, then calls updateProgress. Messages must arrive only after onCreateView,
 * because the view fields and most texts are filled there. showIfNotShowing adds the fragment at
 * most once, and the addRequested flag blocks further adds until onDestroy clears it.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.taldatra.ui.R;

public class CourseDownloadDialog extends DialogFragment {

    /**
     * These view references stay null until onCreateView, so updateProgress or a handled message
     * before then throws NullPointerException.
     */
    TextView messageView;
    TextView percentageView;
    ProgressBar courseProgressBar;
    ProgressBar progressBar;

    // These will be loaded from resources
    private String approachPuttMessage = "";
    /**
     * Each of these stays empty until onCreateView reads it from string resources.
     */
    private String approachPuttMessage1 = "";
    private String approachPuttMessage2 = "";
    private String unityGridMessage = "";
    private String unityGridMessage1 = "";
    private String unityGridMessage2 = "";
    private String unityFlyoverMessage = "";
    private String unityFlyoverMessage1 = "";
    private String unityFlyoverMessage2 = "";
    private String loadGreenMessage = "";
    /**
     * This is a fixed literal rather than a resource; it is the text for message codes 1 and 2.
     */
    private String loadingCourseMessage = "Loading Course";

    /**
     * True from the add commit until this fragment is destroyed.
     */
    private boolean addRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches cannot close the dialog, so only dismissDialog or
        // dismiss removes it.
        setCancelable(false);

        // Style 1 is DialogFragment.STYLE_NO_TITLE, so no title bar is drawn above the custom
        // layout.
        setStyle(1, R.style.GlxDownlaodDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets a later showIfNotShowing call add the fragment again.
        addRequested = false;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {

        // The value from the superclass is discarded; this layout replaces it.
        super.onCreateView(aInflater, aContainer, savedInstanceState);

        // attachToRoot is false because the dialog attaches the returned view itself.
        View v = aInflater.inflate(R.layout.layout_dialog_custom_download_progress, aContainer, false);
        courseProgressBar = (ProgressBar) v.findViewById(R.id.courseDwnProgress);
        progressBar = (ProgressBar) v.findViewById(R.id.glProgress);
        percentageView = (TextView) v.findViewById(R.id.tvPercentage);
        messageView = (TextView) v.findViewById(R.id.loadingMessage);
        // The dialog starts in spinner mode, and the bar and percentage stay hidden until the
        // first non-negative update.
        progressBar.setVisibility(View.VISIBLE);
        courseProgressBar.setVisibility(View.INVISIBLE);
        percentageView.setVisibility(View.INVISIBLE);
        
        // Load messages from string resources
        this.approachPuttMessage = requireContext().getString(R.string.downloading_approach_putt);
        // These strings are read again each time the view is created, so they follow the current
        // locale.
        this.approachPuttMessage1 = requireContext().getString(R.string.downloading_approach_putt_comb1);
        this.approachPuttMessage2 = requireContext().getString(R.string.downloading_approach_putt_comb2);
        this.unityGridMessage = requireContext().getString(R.string.downloading_unity_grid);
        this.unityGridMessage1 = requireContext().getString(R.string.downloading_unity_grid_comb1);
        this.unityGridMessage2 = requireContext().getString(R.string.downloading_unity_grid_comb2);
        this.unityFlyoverMessage = requireContext().getString(R.string.downloading_unity_flyover);
        this.unityFlyoverMessage1 = requireContext().getString(R.string.downloading_unity_flyover1);
        this.unityFlyoverMessage2 = requireContext().getString(R.string.downloading_unity_flyover2);
        this.loadGreenMessage = requireContext().getString(R.string.load_green_progress);
        
        return v;
    }

    public void dismissDialog() {
        // When there is no dialog or it is hidden, nothing happens, so calling before showing or
        // after dismissal is harmless.
        if (getDialog() == null || !getDialog().isShowing()) {
            return;
        }
        dismiss();
    }

    /**
     * Returns the handler that applies progress updates on the main thread.
     */
    public Handler getProgressHandler() {
        // The value of what selects the text (-1 to 12), and arg1 carries the percent for every
        // code except -1.
        return progressHandler;
    }
    
    /**
     * Handler for ensuring UI updates happen on the main thread
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // For example, what=7 and arg1=40 set the bar to 40, show "40%" and show
            // unityGridMessage1. Codes outside -1 to 12, including 0, fall through and are
            // ignored.
            switch (message.what) {
                case -1: // Loading course
                    // arg1 is ignored here, and the value -1 puts updateProgress in spinner mode.
                    // getString needs the fragment to be attached.
                    updateProgress(-1, getString(R.string.text_glx_progress_loading_course));
                    break;
                case 1:
                case 2:
                    updateProgress(message.arg1, loadingCourseMessage);
                    break;
                case 3:
                    updateProgress(message.arg1, approachPuttMessage);
                    break;
                case 4:
                    updateProgress(message.arg1, approachPuttMessage1);
                    break;
                case 5:
                    updateProgress(message.arg1, approachPuttMessage2);
                    break;
                case 6:
                    updateProgress(message.arg1, unityGridMessage);
                    break;
                case 7:
                    updateProgress(message.arg1, unityGridMessage1);
                    break;
                case 8:
                    updateProgress(message.arg1, unityGridMessage2);
                    break;
                case 9:
                    updateProgress(message.arg1, unityFlyoverMessage);
                    break;
                case 10:
                    updateProgress(message.arg1, unityFlyoverMessage1);
                    break;
                case 11:
                    updateProgress(message.arg1, unityFlyoverMessage2);
                    break;
                case 12:
                    updateProgress(message.arg1, loadGreenMessage);
                    break;
            }
        }
    };

    /**
     * A non-negative i switches to the bar, so i=75 sets progress 75 and shows "75%". A negative i
     * shows only the spinner, and the text is set in both cases.
     */
    public void updateProgress(int i, String message) {
        if (i >= 0) {
            // GONE, unlike the INVISIBLE used at creation, also frees the hidden view's layout
            // space.
            progressBar.setVisibility(View.GONE);
            courseProgressBar.setVisibility(View.VISIBLE);
            percentageView.setVisibility(View.VISIBLE);
            courseProgressBar.setProgress(i);
            percentageView.setText(i + "%");
        } else {
            progressBar.setVisibility(View.VISIBLE);
            courseProgressBar.setVisibility(View.GONE);
            percentageView.setVisibility(View.GONE);
        }
        messageView.setText(message);
    }

    public void showIfNotShowing(FragmentManager fragmentManager) {
        // Returns early when already showing or added, so repeated calls do nothing.
        if (addRequested || (getDialog() != null && getDialog().isShowing())) {
            return;
        }
        // The flag is set before the commit runs, so a second call made before the transaction
        // executes cannot add the fragment twice.
        addRequested = true;
        // commitAllowingStateLoss still commits after the activity saved its state, though the add
        // may then be missing after a state restore.
        fragmentManager.beginTransaction().add(this, "CourseDownloadDialog").commitAllowingStateLoss();
    }
}
