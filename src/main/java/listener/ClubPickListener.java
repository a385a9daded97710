package listener;

import model.Club;
import model.Shot;

/**
 * Hears DialogHelper.showClubPicker: the chosen club and the shot the picker was shown for.
 */
public interface ClubPickListener {

    void onClubSelected(Club club, Shot shot);
}
