/*
 * Extends ProgressDialog with a Handler that rewrites the dialog's message from the messages
 * posted to it, so other code can report progress by sending through getProgressHandler. The
 * message's what code picks a label and arg1 supplies the percentage; code 2 instead shows msg.obj
 * as text. The labels are localized strings loaded at construction, plus the base message set by
 * setProgressMessage. Until setProgressMessage runs, the base message is empty, so code 1 would
 * show only the percentage.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taldatra.ui.R;

public class ProgressMessageDialog extends ProgressDialog {

	/**
	 * Set by setProgressMessage and used only by what code 1.
	 */
	private String    baseMessage                       = "";
	/**
	 * These nine labels are filled from resources in the constructor and shown by codes 3 to 11,
	 * in the order declared.
	 */
	private String    approachPuttLabel                 = "";
	private String    approachPuttLabelComb1            = "";
	private String    approachPuttLabelComb2            = "";
	private String    unityGridLabel                    = "";
	private String    unityGridLabelComb1               = "";
	private String    unityGridLabelComb2               = "";
	private String    flyoverLabel                      = "";
	private String    flyoverLabel1                     = "";
	private String    flyoverLabel2                     = "";

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the dialog. handleMessage and its setMessage calls run on that thread,
	 * whichever thread sends the message.
	 */
	private Handler   progressHandler                   = new Handler() {
		                                                    @Override
		                                                    public void handleMessage(Message msg) {
			                                                    // Each percent code prints its label, a blank line
			                                                    // and arg1; for example, what 6 with arg1 40 shows
			                                                    // the unity grid label followed by "40% completed".
			                                                    // Codes outside 1 to 11 fall through and change
			                                                    // nothing.
			                                                    switch (msg.what) {
				                                                    case 3 :
					                                                    setMessage("" + approachPuttLabel + "\n\n" + msg.arg1 + "% completed");
					                                                    break;
				                                                    case 4 :
					                                                    setMessage("" + approachPuttLabelComb1 + "\n\n" + msg.arg1 + "% completed");
					                                                    break;
				                                                    case 5 :
					                                                    setMessage("" + approachPuttLabelComb2 + "\n\n" + msg.arg1 + "% completed");
					                                                    break;
				                                                    case 6 :
					                                                    setMessage("" + unityGridLabel + "\n\n" + msg.arg1 + "% completed");
					                                                    break;
				                                                    case 7 :
					                                                    setMessage("" + unityGridLabelComb1 + "\n\n" + msg.arg1 + "% completed");
					                                                    break;
				                                                    case 8 :
					                                                    setMessage("" + unityGridLabelComb2 + "\n\n" + msg.arg1 + "% completed");
					                                                    break;
				                                                    case 9 :
					                                                    setMessage("" + flyoverLabel + "\n\n" + msg.arg1 + "% completed");
					                                                    break;
				                                                    case 10 :
					                                                    setMessage("" + flyoverLabel1 + "\n\n" + msg.arg1 + "% completed");
					                                                    break;
				                                                    case 11 :
					                                                    setMessage("" + flyoverLabel2 + "\n\n" + msg.arg1 + "% completed");
					                                                    break;
				                                                    case 1 :
					                                                    setMessage("" + baseMessage + "\n\n" + msg.arg1 + "% completed");
					                                                    break;
				                                                    case 2 :
					                                                    // Concatenating with "" turns a null obj into the
					                                                    // text "null" rather than throwing.
					                                                    String message = "" + msg.obj;
					                                                    setMessage(message);
					                                                    break;
			                                                    }
		                                                    }
	                                                    };

	/**
	 * Resource strings need the context, which is why the labels are filled here rather than where
	 * they are declared.
	 */
	public ProgressMessageDialog(Context context) {
		super(context);
		approachPuttLabel = context.getString(R.string.downloading_approach_putt);
		approachPuttLabelComb1 = context.getString(R.string.downloading_approach_putt_comb1);
		approachPuttLabelComb2 = context.getString(R.string.downloading_approach_putt_comb2);
		unityGridLabel = context.getString(R.string.downloading_unity_grid);
		unityGridLabelComb1 = context.getString(R.string.downloading_unity_grid_comb1);
		unityGridLabelComb2 = context.getString(R.string.downloading_unity_grid_comb2);
		flyoverLabel = context.getString(R.string.downloading_unity_flyover);
		flyoverLabel1 = context.getString(R.string.downloading_unity_flyover1);
		flyoverLabel2 = context.getString(R.string.downloading_unity_flyover2);
	}

	public Handler getProgressHandler() { return progressHandler; }

	/**
	 * Stores the message as the base for code 1. When displayCompleted is true, it shows the
	 * message at once with "0% completed" appended; otherwise it shows the bare message.
	 */
	public void setProgressMessage(String message, boolean displayCompleted) {

		baseMessage = message;
		message = displayCompleted ? message + "\n\n0% completed" : message;
		super.setMessage(message);
	}
}
