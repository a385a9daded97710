package listener;

/**
 * Hears DialogHelper.showMyBagClubDialog: the position of the picked club.
 */
public interface ClubPickerFragment {

    void onClubPositionSelected(int position);
}
