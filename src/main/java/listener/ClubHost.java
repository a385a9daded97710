package listener;

/**
 * Hears the two buttons of DialogHelper's index dialogs (showIndexDialog, showIndexChoice), each
 * with the index the dialog was shown for. The negative button does nothing unless overridden.
 */
public interface ClubHost {

    void onIndexPositive(int index);

    default void onIndexNegative(int index) {
    }
}
