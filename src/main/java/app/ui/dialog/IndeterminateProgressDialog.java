/*
 * A non-cancellable spinner dialog shows one line of text. setMessage stores the text that
 * onViewCreated displays, and displayMessage rewrites the text already on screen. showIfNotShowing
 * adds the fragment once, and onDismiss clears that guard and resets the stored text to a resource
 * default.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.taldatra.ui.R;

public class IndeterminateProgressDialog extends DialogFragment{

    TextView messageView;

    ProgressBar progressBar;

    /**
     * Text shown when onViewCreated runs. Defaults to "Loading".
     */
    private String message = "Loading";

    /**
     * Set when the add is committed and cleared in onDismiss, this flag blocks duplicate adds in
     * between.
     */
    private boolean showRequested;

    public void dismissDialog() {
        if (getDialog() == null || !getDialog().isShowing()) {
            return;
        }
        dismiss();
    }

    public void setMessage(String m) {
        // An empty string keeps the previous message, and a null one throws NullPointerException.
        // The new text appears only on the next onViewCreated call; use displayMessage for text already on
        // screen.
        if (!m.isEmpty())
            message = m;
    }

    public void showIfNotShowing(FragmentManager fragmentManager) {
        if (showRequested || (getDialog() != null && getDialog().isShowing())) {
            return;
        }
        showRequested = true;
        fragmentManager.beginTransaction().add(this, "GlxIndeterminateProgressDialog").commitAllowingStateLoss();
    }

    /**
     * messageView is null before onCreateView, so calling this earlier throws
     * NullPointerException.
     */
    public void displayMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);

        setStyle(1, R.style.GlxDownlaodDialog);
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {

        super.onCreateView(aInflater, aContainer, savedInstanceState);

        View v = aInflater.inflate(R.layout.layout_dialog_indetermnate_progress, aContainer, false);
        progressBar = (ProgressBar) v.findViewById(R.id.glProgress);
        messageView = (TextView) v.findViewById(R.id.loadingMessage);
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reset on dismissal, so the next show displays the resource text unless setMessage is
        // called again.
        message = getString(R.string.text_glx_progress);
        // Clearing the guard lets a later showIfNotShowing call add the fragment again.
        showRequested = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the stored message as soon as the view exists.
        displayMessage(message);
    }
}
