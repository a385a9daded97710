package listener;

/**
 * Hears OK in DialogHelper's place pickers, with the list id the picker was shown for.
 */
public interface PlaceSelectListener {

    void onPlaceSelected(int listId);
}
