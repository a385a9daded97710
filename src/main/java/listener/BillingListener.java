package listener;

/**
 * Hears the in-app purchase confirm dialog (DialogHelper.showCancelableConfirm) and the end of a
 * purchase.
 */
public interface BillingListener {

    /** The user confirmed the purchase. */
    void onConfirm();

    /** The user declined, by the button, back or an outside tap. */
    void onCancel();

    void onPurchaseCompleted();
}
