package listener;

/**
 * Hears DialogHelper's putt break request dialogs.
 */
public interface PuttRequestListener {

    void onReferRequest();

    void onSubmitRequest(String email);
}
