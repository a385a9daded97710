package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import com.taldatra.ui.R;

import app.ui.dialog.IndeterminateProgressDialog;
import app.soap.RequestProcessor;
import app.soap.SoapHandler;

/**
 * Runs a request processor on a worker thread and shows a progress dialog
 * while it runs.
 */
public class DialogTask extends AsyncTask<SoapHandler, Integer, SoapHandler>
{
    /** Processor that does the work in the background */
    private RequestProcessor worker;

    /** Progress dialog while worker is running */
    IndeterminateProgressDialog progressFragment;

    /** FragmentManager for showing dialog */
    FragmentManager fragmentManager;

    /** Callback that receives the result and supplies progress messages */
    private ProgressCallback callback;

    /** Request code passed back to the callback */
    private int requestCode;

    /** Result code returned by the processor */
    private int resultCode = -1;

    /** Context passed to the processor */
    private Context context;

    /**
     * Protocol for handling events from background thread
     * and associated progress messages shown in dialog
     */
    public static interface ProgressCallback {
    	/**
    	 * Called on the main thread from onPreExecute, and never for request code 1001.
    	 */
    	String getProgressMessage(int requestCode);
        void onResult(int requestCode, SoapHandler result);
    }

    public DialogTask(Context context, RequestProcessor worker, int requestCode,
                      ProgressCallback callback, FragmentManager fragmentManager)
    {
        this.context = context;
        this.worker = worker;
        this.requestCode = requestCode;
        this.callback = callback;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only the first handler is used, so execute needs at least one. The same handler is returned
     * for onResult.
     */
    @Override
    protected SoapHandler doInBackground(SoapHandler... inparams) {
        if (worker != null)
            resultCode = worker.process(context,inparams[0]);
        return inparams[0];
    }

    @Override
    protected void onPostExecute(SoapHandler result)
    {
        // The result is delivered before the dialog is dismissed.
        if (callback != null) {
            callback.onResult(requestCode, result);
        }
        if (progressFragment != null) progressFragment.dismissDialog();
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        // Without a callback no dialog is shown.
        if (callback != null) {
            // Request code 1001 always shows the default progress text
            String progressMessage = requestCode == 1001 ?
                    "" : callback.getProgressMessage(requestCode);

            // Reuses the fragment only while its dialog is showing. Otherwise a fresh one is
            // created.
            if (progressFragment == null || progressFragment.getDialog() == null || !progressFragment.getDialog().isShowing())
                progressFragment = new IndeterminateProgressDialog();
            // A null or empty message falls back to the default progress string.
            if (progressMessage != null && progressMessage.length() > 0) {
                progressFragment.setMessage(progressMessage);
            } else {
                progressFragment.setMessage(context.getString(R.string.text_glx_progress));
            }
            progressFragment.showIfNotShowing(fragmentManager);
        }
        super.onPreExecute();
    }
}
