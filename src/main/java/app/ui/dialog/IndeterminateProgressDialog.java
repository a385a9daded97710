package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.d_2;
import androidx.fragment.app.m_2;

import com.taldatra.ui.R;

public class IndeterminateProgressDialog extends d_2{

    TextView messageView;

    ProgressBar progressBar;

    /**
     * Text shown when q2 runs. Defaults to "Loading".
     */
    private String message = "Loading";
    public void dismissDialog() {
        if (B3() == null || !B3().isShowing()) {
            return;
        }
        y3();
    }

    public void setMessage(String m) {
        // An empty string keeps the previous message, and a null one throws NullPointerException.
        // The new text appears only on the next q2 call; use displayMessage for text already on
        // screen.
        if (!m.isEmpty())
            message = m;
    }

    public void showIfNotShowing(m_2 fragmentManager) {
        if (B3() != null && B3().isShowing()) {
            return;
        }
        fragmentManager.m().e(this, "GlxIndeterminateProgressDialog").i();
    }

    /**
     * Changes only the visible text, not the stored message. Needs the view to exist.
     */
    public void displayMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void R1(Bundle savedInstanceState) {
        super.R1(savedInstanceState);
        I3(false);

        K3(1, R.style.GlxDownlaodDialog);
    }

    @Override
    public View V1(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {

        super.V1(aInflater, aContainer, savedInstanceState);

        View v = aInflater.inflate(R.layout.layout_dialog_indetermnate_progress, aContainer, false);
        progressBar = (ProgressBar) v.findViewById(R.id.glProgress);
        messageView = (TextView) v.findViewById(R.id.loadingMessage);
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reset on dismiss so the next showing does not reuse a custom message.
        message = r1(R.string.text_glx_progress);
        super.onDismiss(dialog);
    }

    @Override
    public void q2(View view, Bundle savedInstanceState) {
        super.q2(view, savedInstanceState);
        displayMessage(message);
    }
}
